package vn.com.cyretro.changesetmanager;

import java.util.ArrayList;
import java.util.List;

/**
 * One release in the changeset file: its name, its build and the bugs and backlog items it
 * holds. Fields are named as in the file.
 */
public class DataSet {

    private String Release;
    private String Version;
    private Change Change;

    public String getRelease() {
        return Release;
    }

    public String getVersion() {
        return Version;
    }

    public Change getChange() {
        return Change != null ? Change : new Change();
    }

    public static class Change {

        private List<String> Bug;
        private List<String> PBI;

        public List<String> getBug() {
            return Bug != null ? Bug : new ArrayList<>();
        }

        public List<String> getPBI() {
            return PBI != null ? PBI : new ArrayList<>();
        }
    }
}
