/*
 * A server's address, port, identifier and name, read-only through getters. The port is kept as a
 * String, so callers convert it before numeric use.
 */
package vn.com.cyretro.qlnh.object;

public class ServerIP {
    private String ServerAddress;
    private String ServerPort;
    private String ServerIdentifier;
    private String ServerName;

    public String getServerAddress() {
        return ServerAddress;
    }

    public String getServerPort() {
        return ServerPort;
    }

    public String getServerIdentifier() {
        return ServerIdentifier;
    }

    public String getServerName() {
        return ServerName;
    }
}
