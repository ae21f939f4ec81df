package libraries.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

/**
 * Data access contract for running named procedures and mapping cursor rows onto entity classes by
 * reflection.
 */
public interface IDAL {
    /**
     * excute no query for insert, update, del with an entity
     * @param query
     * @return
     * @throws UnsupportedEncodingException
     */
    <T> boolean excuteNonQuery(String query, T entity) throws UnsupportedEncodingException;

    /**
     * get the last cursor
     * @param query
     * @param listParam
     * @param nextParser
     * @return
     */
    Cursor excuteCursor(String query, List<String> listParam, IParserCursor nextParser) throws UnsupportedEncodingException;

    /**
     * if call remember close cursor
     * @param query
     * @param listParam
     * @param nextParser
     * @return
     * @throws UnsupportedEncodingException
     */
    List<Cursor> excuteListCursor(String query, List<String> listParam, IParserCursor nextParser) throws UnsupportedEncodingException;

    /**
     * Excute scalar and return the object is first cursor result
     * @param query
     * @param listParam
     * @param nextParser
     * @return
     */
    Object excuteScalar(String query, List<String> listParam, IParserCursor nextParser) throws UnsupportedEncodingException;

    /**
     * excute data table
     * @param query
     * @param listParam
     * @return
     */
    <T> List<T> excuteDataTable(String query, List<String> listParam, Class<T> classInfo) throws UnsupportedEncodingException;

    /**
     * @param query
     * @param listParam
     * @param classInfo
     * @param <T>
     * @param <K>
     * @return
     */
    <T, K> List<T> excuteDataTableWithDefineField(String query, List<String> listParam, Class<T> classInfo, Class<K> typeEnum) throws UnsupportedEncodingException;

    /**
     * get the good obj item by cursor
     * @param cursor
     * @param classInfo
     * @return
     */
    <T> List<T> getFromCursor(Cursor cursor, Class<T> classInfo);
    <T, K> List<T> getFromCursorWithDefineField(Cursor cursor, Class<T> classInfo, Class<K> typeEnum);

    /**
     * Runs a query that yields several cursors and maps each one to the class at the same position
     * in listInfo. Results are keyed by name in the returned map.
     */
    HashMap<String, Object> excuteDataSet(String query, List<String> listParam, List<Class<?>> listInfo) throws Exception;

    /**
     * Runs a statement that returns no rows. The boolean reports whether it succeeded.
     */
    boolean excuteNonQuery(String query, List<String> listParam);
    /**
     * Same as the two-argument form, with the outcome also passed to the callback.
     */
    boolean excuteNonQuery(String query, List<String> listParam, IResultNonQuery result);

    /**
     * Save data by Inteface
     * if this element have key auto is insert, else if this element not have key is update
     * @param classObj
     * @param <T>
     * @return
     * @throws UnsupportedEncodingException
     */
    <T> boolean saveData(T classObj) throws UnsupportedEncodingException;

    /**
     * auto update the object by model
     * @param classObj
     * @param <T>
     * @return
     * @throws UnsupportedEncodingException
     */
    <T> boolean update(T classObj) throws UnsupportedEncodingException;

    /**
     * auto insert the object to table by model
     * @param classObj
     * @param <T>
     * @return
     * @throws UnsupportedEncodingException
     */
    <T> boolean insert(T classObj) throws UnsupportedEncodingException;

    /**
     * auto delete the object from table by model
     * @param classObj
     * @param <T>
     * @return
     * @throws UnsupportedEncodingException
     */
    <T> boolean delete(T classObj) throws UnsupportedEncodingException;

    /**
     * get current database
     * @return
     */
    SQLiteDatabase getCurrentDatabase();

    /**
     * get db with database porperty  SQLiteDatabase.NO_LOCALIZED_COLLATORS)
     * @return
     */
    SQLiteDatabase getCurrentDatabaseWithNoLocalizedCollators();
}
