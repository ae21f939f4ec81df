/*
 * Declares one operation that inserts a list of entities and returns a boolean result.
 */
package vn.com.cyretro.qlnh.mobile.db.strategy;

import java.util.List;

public interface IInsertSyncStrategy<T> {
    boolean insertSync(List<T> entities);
}
