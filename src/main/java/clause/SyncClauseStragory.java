package clause;

import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;

/**
 * Writes a sync record over the queued record of the same object and table, so an object is
 * queued once however often it changes.
 */
public class SyncClauseStragory implements ClauseStragory<SynchronizeData> {
    @Override
    public String getClause(SynchronizeData objectReference) {
        return "dbo.Proc_UpdateSynchronizeDataByObjectID";
    }
}
