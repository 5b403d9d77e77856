/*
 * Holds the server version reported by GET server/info in a final field that is set once by the
 * constructor.
 */
package com.torrotro.deployit.engine.api.dto;

public class ServerInfo {
    private final String version;

    public ServerInfo(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "ServerInfo{" + "version=" + version + "}";
    }
}
