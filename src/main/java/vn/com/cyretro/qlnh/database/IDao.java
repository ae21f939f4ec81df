/*
 * Generic data-access contract for type T. Insert, update, delete and save each come in
 * single-object and list forms, most with a Sync twin, plus a clause-based query that returns a
 * list.
 */
package vn.com.cyretro.qlnh.database;

import java.util.List;

public interface IDao<T> {

    Class<T> getClassType();

    boolean insert(T mObject);

    boolean insert(List<T> mObjects);

    boolean insertSync(T mObject);

    boolean insertSync(List<T> mObjects);

    boolean insertSync(List<T> mObjects, boolean isRollback);

    boolean update(T mObject);

    boolean update(List<T> mObjects);

    boolean updateSync(T mObject);

    boolean updateSync(List<T> mObjects);

    boolean delete(T mObject);

    boolean deleteSync(T mObject);

    boolean delete(List<T> mObjects);

    boolean deleteSync(List<T> mObjects);

    List<T> getAll(String clause);

    boolean saveData(T mObject);

    boolean saveData(List<T> mObjects);

    boolean saveData(List<T> mObjects, boolean isRollback);

    /**
     * Array-class counterpart of getClassType.
     */
    Class<T[]> getClassTypeList();
}
