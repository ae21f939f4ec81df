package libraries.sqlite;

/**
 * Called after each non-select statement with the rows it changed and its number among them.
 */
public interface IResultNonQuery {
    void rowEffect(long rowEffect, int numberOfSQL);
}
