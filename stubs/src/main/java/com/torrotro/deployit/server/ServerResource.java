package com.torrotro.deployit.server;

import com.torrotro.deployit.engine.api.ServerService;
import com.torrotro.deployit.engine.api.dto.ServerInfo;

/**
 * Stand-in server: the server's own information and the end of a session.
 */
public class ServerResource implements ServerService {
    private final StandInServer server;

    ServerResource(StandInServer server) {
        this.server = server;
    }

    @Override
    public void logout() {
        server.security.endSession();
    }

    @Override
    public ServerInfo getInfo() {
        return new ServerInfo("stand-in");
    }
}
