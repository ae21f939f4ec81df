package syncstrategy;

import java.util.List;

import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.db.AbstractDao;
import vn.com.cyretro.qlnh.mobile.db.strategy.IInsertSyncStrategy;

/**
 * Writes a batch from sync by updating each row, and inserting it when no row was updated; no
 * sync records are queued. False when a row could be written neither way.
 */
public class UpdateOrInsertStrategy<T> implements IInsertSyncStrategy<T> {

    private final AbstractDao<T> dao;
    private final MSDBManager db;

    public UpdateOrInsertStrategy(AbstractDao<T> dao, MSDBManager db) {
        this.dao = dao;
        this.db = db;
    }

    @Override
    public boolean insertSync(List<T> entities) {
        boolean result = true;
        for (T entity : entities) {
            if (!dao.queryUpdate(db, entity, false) && !dao.queryInsert(db, entity, false)) {
                result = false;
            }
        }
        return result;
    }
}
