package com.torrotro.deployit.cli.api;

import com.torrotro.deployit.booter.remote.BooterConfig;
import com.torrotro.deployit.booter.remote.DeployitCommunicator;
import com.torrotro.deployit.server.StandInServer;

import java.io.IOException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the server stand-in on a free port with stubs/seed.properties, and signs in as admin
 * through the CLI's own objects.
 */
public abstract class StandInTest {
    protected static StandInServer server;
    protected static ProxiesInstance proxies;

    @BeforeAll
    static void startServer() throws IOException {
        server = new StandInServer(0, "stubs/seed.properties");
        proxies = newProxies();
        new SecurityClient(proxies).login("admin", "admin");
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    /**
     * Proxies of a new session, not signed in.
     */
    protected static ProxiesInstance newProxies() {
        BooterConfig config = new BooterConfig();
        config.setPort(server.getPort());
        return new ProxiesInstance(new DeployitCommunicator(config));
    }
}
