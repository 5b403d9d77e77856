package com.torrotro.deployit.booter.remote;

/**
 * Where the server is: protocol, host and port.
 */
public class BooterConfig {
    private String protocol = "http";
    private String host = "localhost";
    private int port = 4516;

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUrl() {
        return protocol + "://" + host + ":" + port;
    }

    /**
     * The root of the server's services.
     */
    public String getContext() {
        return "/deployit";
    }

    public String getExtensionApiUrl() {
        return getUrl() + "/api/extension";
    }
}
