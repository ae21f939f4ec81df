/*
 * Plain holder that pairs a version number with a list of script strings, set and read through its
 * accessors without any checks.
 */
package vn.com.cyretro.qlnh.database;

import java.util.List;

public class DBVersion {
    private List<String> Scripts;
    private int Version;

    public List<String> getScripts() {
        return Scripts;
    }

    public int getVersion() {
        return Version;
    }

    public void setScripts(List<String> scripts) {
        Scripts = scripts;
    }

    public void setVersion(int version) {
        Version = version;
    }
}
