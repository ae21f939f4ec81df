/*
 * Contract that turns an object of type T into a clause string.
 */
package vn.com.cyretro.qlnh.database;

public interface ClauseStragory<T> {
    String getClause(T objectReference);
}
