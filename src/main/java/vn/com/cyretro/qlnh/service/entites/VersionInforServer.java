/*
 * Wraps one version string, which stays null until set, and nothing checks its format.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * The version of the local server.
 */
public class VersionInforServer {
    private String VersionServer;

    public String getVersionServer() {
        return VersionServer;
    }

    public void setVersionServer(String versionServer) {
        this.VersionServer = versionServer;
    }
}
