package clause;

import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;

/**
 * No clause: sync records are updated by the DAL's own update procedure, by their key.
 */
public class DefaultClauseStragory implements ClauseStragory<SynchronizeData> {
    @Override
    public String getClause(SynchronizeData objectReference) {
        return "";
    }
}
