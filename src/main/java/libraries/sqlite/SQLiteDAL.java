/*
 * Runs named SQL procedures against an SQLite database and maps their results onto objects by
 * reflection. DALHelper loads the procedures from assets. Each query method goes through
 * preProcedure, which takes the first procedure loaded for the name, checks the parameter count
 * and hands it to excuteProcedure. excuteProcedure splits the body on semicolons. It runs each
 * select statement as a cursor and each other statement with execSQL, which reports row counts
 * through IResultNonQuery. Object-level insert, update and delete build a procedure name from the
 * schema and class name, and SQLiteUtils reads the parameter values from the object's fields.
 * DaoBuilder collects the settings, and the private constructor defaults the schema to "dbo" and
 * opens a database handle.
 */
package libraries.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import libraries.sqlite.entities.CursorField;
import libraries.sqlite.entities.EnumEditMode;
import libraries.sqlite.entities.Parameter;
import libraries.sqlite.entities.Procedure;
import lombok.SneakyThrows;

public class SQLiteDAL implements IDAL {

    /**
     * Loads procedures, opens and closes handles, finds parameter names in statements and copies
     * cursor columns onto object fields.
     */
    private DALHelper baseDaoHelper;
    private String urlDatabase;

    private Context context;
    private String procFolder;
    private IPaserDateTime paserDateTime;
    protected String schema;
    /**
     * Set by the constructor and by the getCurrentDatabase methods; excuteProcedure opens its own
     * local handle and does not use this field.
     */
    private SQLiteDatabase db;

    /**
     * Compared with each statement after lowercasing and trimming, to choose between returning a
     * cursor and executing for a row count.
     */
    private String SELECT = "select";

    //<editor-fold desc="Enum">
    private <T> boolean excuteQueryWithObjectByEditMode(T obj, EnumEditMode mode) throws UnsupportedEncodingException {
        // The class name with any trailing "Base" removed, so with schema "dbo" an INSERT for a
        // CustomerBase object becomes "dbo.Proc_InsertCustomer".
        String procName = SQLiteUtils.getTableNameByClass(obj);
        String sql = "";

        // Any other mode, such as NONE, leaves sql empty, and String.format then yields an empty
        // procedure name.
        switch (mode) {
            case INSERT:
                sql = "%s.Proc_Insert%s";
                break;

            case UPDATE:
                sql = "%s.Proc_Update%s";
                break;

            case DELETE:
                sql = "%s.Proc_Delete%s";
                break;
        }
        sql = String.format(sql, schema, procName);
        // The object's fields supply the values by matching each procedure parameter name, so one
        // object drives the whole call.
        return excuteNonQuery(sql, obj);
    }
    //</editor-fold>

    private Procedure prepareProcedure(String procName) throws UnsupportedEncodingException {
        return baseDaoHelper.getProceduresFromAsset(procName, context).getProcedures().get(0);
    }

    //<editor-fold desc="Execute">
    protected Cursor excuteCursor(String sql, SQLiteDatabase db, String[] param) {
        return db.rawQuery(sql, param);
    }

    @Override
    public <T> boolean excuteNonQuery(String procName, T obj) throws UnsupportedEncodingException {
        // Holds exactly one string per procedure parameter, in declared order, with "null" for
        // values that could not be read.
        List<String> listParams = SQLiteUtils.getListParams(procName, obj, context, baseDaoHelper, paserDateTime);
        // A one-element array so the anonymous callback below can change the result.
        final boolean[] rs = {true};

        boolean ran = excuteNonQuery(procName, listParams, new IResultNonQuery() {
            @Override
            public void rowEffect(long rowEffect, int numberOfSQL) {
                // Any counted non-select statement that reports 0 or fewer rows makes the call
                // false. With body "update ...; insert ...", an update that matches no rows gives
                // false even when the insert succeeds. The (0, 0) failure signal is skipped here
                // because numberOfSQL is 0.
                if (numberOfSQL != 0 && rowEffect <= 0)
                    rs[0] = false;
            }
        });

        // True only when the procedure ran without an exception and no statement reported zero
        // rows.
        return ran && rs[0];
    }

    //</editor-fold>

    protected List<Cursor> excuteProcedure(Procedure procedure, List<String> listParamObjects, IParserCursor parserCursorList, IResultNonQuery resultNonQuery) {
        // Cursors are returned still open; closing them is left to the callers, such as
        // excuteCursor and getFromCursor.
        List<Cursor> cursorList = new ArrayList<>();
        SQLiteDatabase db = null;
        try {

            // Values are assigned by position, so the list must follow the order of the
            // procedure's parameters. preProcedure checks that the two counts match before this
            // runs. The procedure is cached and shared by every thread, so the values go on this
            // call's own copies of its parameters.
            List<Parameter> parameters = new ArrayList<>();
            if (listParamObjects != null) {
                for (int i = 0; i < procedure.getParameters().size(); i++) {
                    Parameter parameter = new Parameter();
                    parameter.setName(procedure.getParameters().get(i).getName());
                    parameter.setValue(listParamObjects.get(i));
                    parameters.add(parameter);
                }
            }

            // This opens a handle for this call only, and the finally block closes it. A database
            // handed out earlier by getCurrentDatabase may be the same handle.
            db = baseDaoHelper.openDB(urlDatabase);


            String body = procedure.getBody();
            body = body.trim();
            // Java's split drops trailing empty strings, and trim removes whitespace after the
            // last ';'. For example, "select a; update b;" gives two statements, not three.
            String[] listSubSQL = body.split(";");
            // Counts only non-select statements, starting at 1, so the callback can tell which
            // write reported each count.
            int numberOfSQL = 0;
            for (int i = 0; i < listSubSQL.length; i++) {
                String sql = listSubSQL[i];
                /*Tim cac parame co trong sql*/
                List<String> listSpace = baseDaoHelper.getListSpace();
                // The placeholders are found separately in each statement, using the separators
                // the helper supplies.
                List<String> listParamSQL = baseDaoHelper.getParameterName(sql, listSpace);

                /*tao 1 param co gtri*/
                String[] paramValue = baseDaoHelper.convertListParamToListString(listParamSQL, parameters, procedure);

                /*Kiem tra select*/
                if (sql.toLowerCase().trim().startsWith(SELECT)) {
                    Cursor cursor = excuteCursor(sql, db, paramValue);
                    cursorList.add(cursor);
                    // The parser gets each cursor together with its 1-based position among the
                    // cursors produced so far.
                    if (parserCursorList != null)
                        parserCursorList.parserCursor(cursor, cursorList.size());

                } else {
                    numberOfSQL++;
                    execSQL(db, sql, paramValue, resultNonQuery, numberOfSQL);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Rethrown after logging so preProcedure and the public methods see the failure; the
            // finally block still closes the handle.
            throw ex;

        } finally {
            if (db != null)
                this.baseDaoHelper.closeDB(db);
        }
        return cursorList;
    }

    /**
     * With a callback, failures are caught here and reported as 0 rows, so a failing statement
     * does not stop the statements after it. Without one, the failure is thrown on to the caller.
     */
    protected void execSQL(SQLiteDatabase db, String sql, String[] params, IResultNonQuery resultNonQuery, int numberOfSQL) {
        try {
            // Both branches report the count the same way; they differ only in whether arguments
            // are bound.
            if (params == null) {
                db.execSQL(sql);
                if (resultNonQuery != null)
                    resultNonQuery.rowEffect(getAffectedRowCount(db), numberOfSQL);
            } else {
                db.execSQL(sql, params);
                if (resultNonQuery != null)
                    resultNonQuery.rowEffect(getAffectedRowCount(db), numberOfSQL);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (resultNonQuery != null)
                resultNonQuery.rowEffect(0, numberOfSQL);
            else
                throw ex;
        }
    }

    /**
     * The literal string "null", which SQLiteUtils produces for missing values, is bound as SQL
     * NULL; every other value is bound as text, at 1-based positions.
     */
    private void bindStatementParam(SQLiteStatement stmt, List<String> params) {
        for (int i = 0; i < params.size(); i++) {
            String param = params.get(i);
            if (param.equals("null"))
                stmt.bindNull(i + 1);
            else
                stmt.bindString(i + 1, param);
        }
    }

    /**
     * SQLite's changes() gives the rows changed by the most recent INSERT, UPDATE or DELETE on
     * this connection, so it must run on the same handle straight after the statement. It returns
     * -1 when the query fails or yields no row.
     */
    public long getAffectedRowCount(SQLiteDatabase db)
    {
        long result = -1;
        Cursor rsCursor = null;
        try
        {
            rsCursor = db.rawQuery("SELECT changes() AS affected_row", null);

            if (rsCursor != null && rsCursor.getCount()>0 && rsCursor.moveToFirst())
            {
                return rsCursor.getLong(rsCursor.getColumnIndex("affected_row"));
            }
        }
        catch (Exception ex)
        {
            return -1;
        }
        finally {
            if (rsCursor != null)
                rsCursor.close();
        }
        return result;
    }

    @Override
    public boolean excuteNonQuery(String procName, List<String> listParamObjects, IResultNonQuery resultNonQuery) {
        try {
            // Runs with no cursor parser; the returned cursor list is not used here.
            preProcedure(procName, listParamObjects, null, resultNonQuery);
        } catch (Exception ex) {
            // rowEffect(0, 0) marks a failure before any statement was counted. The object
            // overload ignores it because numberOfSQL is 0, and takes the failure from the false
            // return instead.
            if (resultNonQuery != null)
                resultNonQuery.rowEffect(0, 0);
            ex.printStackTrace();
            return false;
        }
        // True means no exception escaped; row counts reach the caller only through the callback.
        return true;
    }

    @Override
    public boolean excuteNonQuery(String procName, List<String> listParamObjects) {
        // With no callback, execSQL rethrows the first failing statement, and the catch above
        // turns that into false.
        return excuteNonQuery(procName, listParamObjects, null);
    }

    @Override
    public <T> boolean delete(T obj) throws UnsupportedEncodingException {
        return excuteQueryWithObjectByEditMode(obj, EnumEditMode.DELETE);
    }

    @Override
    public <T> List<T> excuteDataTable(String procName, List<String> listParamObjects, Class<T> dataTableOf) throws UnsupportedEncodingException {

        // Only the first select's cursor is mapped; excuteCursor closes any others.
        Cursor cursor = excuteCursor(procName, listParamObjects, null);
        return getFromCursor(cursor, dataTableOf);
    }

    @SneakyThrows
    @Override
    public Object excuteScalar(String procName, List<String> listParamObjects, IParserCursor parserCursor) throws UnsupportedEncodingException {
        Cursor cursor = null;
        try {
            cursor = excuteCursor(procName, listParamObjects, parserCursor);

            // Returns on the first row, reading column 0 by its type; gives null when there is no
            // cursor or no row.
            while (cursor != null && cursor.moveToNext()) {
                return baseDaoHelper.getValueByType(cursor, 0);
            }
        } catch (Exception ex) {
            // @SneakyThrows lets this and other checked exceptions pass to the caller without
            // being declared.
            throw ex;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    @SneakyThrows
    @Override
    public <T> List<T> getFromCursor(Cursor cursor, Class<T> dataTableOf) {
        // Stays null until the first row, which builds the field list once so later rows skip
        // matching fields by name.
        List<CursorField> fieldList = null;
        List<T> t = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {

                // newInstance needs a no-argument constructor that this code can reach.
                T object = dataTableOf.newInstance();
                if (fieldList == null) {
                    /*Lay danh sach cursor field*/
                    fieldList = new ArrayList<>();
                    Field[] fields = dataTableOf.getDeclaredFields();
                    for (int i = 0; i < fields.length; i++) {
                        /*tat ca cac cot deu dc phan tich*/
                        Field field = fields[i];
                        // Fills the field from the current row and returns a descriptor for reuse,
                        // or null when the field cannot be matched; null fields are then skipped
                        // for every later row.
                        CursorField mField = baseDaoHelper.parserCursorToObject(cursor, object, field, paserDateTime, null);
                        if (mField != null)
                            fieldList.add(mField);

                    }
                } else {
                    /*phan tich ngay lap tuc*/
                    for (int i = 0; i < fieldList.size(); i++) {
                        CursorField cursorField = fieldList.get(i);
                        // Later rows reuse the cached descriptor instead of matching the field
                        // again.
                        baseDaoHelper.parserCursorToObject(cursor, object, cursorField.getField(), paserDateTime, cursorField);
                    }
                }
                t.add(object);
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            // Closed in every case, so passing a cursor here hands its ownership to this method.
            cursor.close();
        }
        return t;
    }

    @SneakyThrows
    @Override
    public <T, K> List<T> getFromCursorWithDefineField(Cursor cursor, Class<T> dataTableOf, Class<K> field) {
        List<CursorField> fieldList = null;
        List<T> t = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {

                T object = dataTableOf.newInstance();
                if (fieldList == null) {
                    /*Lay danh sach cursor field*/
                    fieldList = new ArrayList<>();
                    Field[] fields = dataTableOf.getDeclaredFields();

                    // The declared fields of K decide which fields of T are filled and in what
                    // order.
                    Field[] defineFields = field.getDeclaredFields();
                    Field[] realFields = new Field[defineFields.length];

                    /*Sap xep lai thu tu dung voi field cursor dua ve*/
                    for (int i = 0; i < defineFields.length; i++) {
                        Field mField = defineFields[i];
                        for (Field f : fields) {
                            if (f.getName().equals(mField.getName())) {
                                realFields[i] = f;
                                break;
                            }
                        }
                    }


                    for (int i = 0; i < realFields.length; i++) {
                        /*tat ca cac cot deu dc phan tich*/
                        Field realField = realFields[i];
                        CursorField mField = baseDaoHelper.parserCursorToObject(cursor, object, realField, paserDateTime, null);
                        if (mField != null)
                            fieldList.add(mField);

                    }
                } else {
                    /*phan tich ngay lap tuc*/
                    for (int i = 0; i < fieldList.size(); i++) {
                        CursorField mField = fieldList.get(i);
                        baseDaoHelper.parserCursorToObject(cursor, object, mField.getField(), paserDateTime, mField);
                    }
                }
                t.add(object);
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            cursor.close();
        }
        return t;
    }

    @Override
    public <T, K> List<T> excuteDataTableWithDefineField(String procName, List<String> listParamObjects, Class<T> returnType, Class<K> fieldType) throws UnsupportedEncodingException {
        Cursor cursor = excuteCursor(procName, listParamObjects, null);
        return getFromCursorWithDefineField(cursor, returnType, fieldType);
    }

    @SneakyThrows
    protected List<Cursor> preProcedure(String procName, List<String> listParamObjects, IParserCursor parserCursorList, IResultNonQuery resultNonQuery) throws UnsupportedEncodingException {
        try {
            // Takes only the first procedure loaded for the name.
            Procedure procedure = baseDaoHelper.getProceduresFromAsset(procName, context).getProcedures().get(0);
            // A procedure with no parameter list counts as having zero parameters.
            int numberParam = procedure.getParameters() != null ? procedure.getParameters().size() : 0;
            int numberParamRequire = listParamObjects != null ? listParamObjects.size() : 0;
            // The counts must match exactly: a procedure that declares 3 parameters but gets 2
            // values throws before any statement runs.
            if (numberParamRequire != numberParam)
                throw new Exception(String.format(baseDaoHelper.getMessageException(), procName));
            return excuteProcedure(procedure, listParamObjects, parserCursorList, resultNonQuery);
        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public <T> boolean saveData(T obj) throws UnsupportedEncodingException {
        // The value of the object's @IEditMode field, or 0 when there is none, is mapped to an
        // edit mode.
        EnumEditMode editMode = EnumEditMode.getEditMode(SQLiteUtils.getEditModeOfObject(obj));
        switch (editMode) {
            case INSERT:
                return insert(obj);
            case UPDATE:
                return update(obj);
            case DELETE:
                // The result of the delete does not change the return value: DELETE and NONE both
                // end with true.
                if (!delete(obj)) {
                    TextUtils.equals(obj.getClass().getSimpleName(), "OrderDetailBase");
                }
                break;
            case NONE:
                break;
            default:
                // Only a mode that none of the cases above covers returns false.
                return false;
        }
        return true;
    }

    @Override
    public Cursor excuteCursor(String procName, List<String> listParamObjects, IParserCursor parserCursor) throws UnsupportedEncodingException {
        // No row-count callback, so a failing non-select statement throws instead of being
        // reported.
        List<Cursor> cursorList = preProcedure(procName, listParamObjects, parserCursor, null);
        if (cursorList != null && cursorList.size() > 0) {
            // Every cursor after the first is closed here, so only the first select's result
            // reaches the caller; null when the procedure has no select.
            for (int i = 1; i < cursorList.size(); i++)
                cursorList.get(i).close();
            return cursorList.get(0);
        }
        return null;
    }

    @Override
    public SQLiteDatabase getCurrentDatabase() {
        // Each call opens a handle through the helper and overwrites the stored one.
        db = baseDaoHelper.openDB(urlDatabase);
        return db;
    }

    @Override
    public SQLiteDatabase getCurrentDatabaseWithNoLocalizedCollators() {
        // Differs from getCurrentDatabase only by passing false to openDB.
        db = baseDaoHelper.openDB(urlDatabase, false);
        return db;
    }

    @Override
    public <T> boolean insert(T obj) throws UnsupportedEncodingException {
        return excuteQueryWithObjectByEditMode(obj, EnumEditMode.INSERT);
    }

    @Override
    public <T> boolean update(T obj) throws UnsupportedEncodingException {
        return excuteQueryWithObjectByEditMode(obj, EnumEditMode.UPDATE);
    }

    @Override
    public List<Cursor> excuteListCursor(String procName, List<String> listParamObjects, IParserCursor parserCursor) throws UnsupportedEncodingException {
        // All cursors are returned open, in statement order; the caller must close each one.
        return preProcedure(procName, listParamObjects, parserCursor, null);
    }

    @Override
    public HashMap<String, Object> excuteDataSet(String procName, List<String> listParamObjects, List<Class<?>> listReturnType) throws Exception {

        List<Cursor> cursorList = excuteListCursor(procName, listParamObjects, null);
        // The number of result sets must equal the number of classes given, matched by position.
        if (cursorList.size() != listReturnType.size())
            throw new Exception(String.format(baseDaoHelper.getMessageExceptionExcuteDataSet(), cursorList.size()));

        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < cursorList.size(); i++) {
            Cursor cursor = cursorList.get(i);
            Class<?> returnType = listReturnType.get(i);
            List<?> listValues = getFromCursor(cursor, returnType);
            // Keyed by fully qualified class name, so two result sets mapped to the same class
            // leave only the later list.
            map.put(returnType.getName(), listValues);
        }
        return map;
    }

    /**
     * Collects settings without checking them; any value left unset reaches the constructor as
     * null.
     */
    public static class DaoBuilder {
        private String urlDatabase;
        private Context context;
        private String procFolder;
        private IPaserDateTime paserDateTime;
        private String schema;

        public DaoBuilder(String urlDatabase, Context context) {
            this.urlDatabase = urlDatabase;
            this.context = context;
        }

        public DaoBuilder() {
        }

        /**
         * Each call builds a new instance, and each instance opens its own handle in the
         * constructor.
         */
        public IDAL build() {
            return new SQLiteDAL(urlDatabase, this.context, this.procFolder, this.paserDateTime, this.schema);
        }

        public DaoBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DaoBuilder setPaserDateTime(IPaserDateTime paserDateTime) {
            this.paserDateTime = paserDateTime;
            return this;
        }

        public DaoBuilder setProcFolder(String procFolder) {
            this.procFolder = procFolder;
            return this;
        }

        public DaoBuilder setSchema(String schema) {
            this.schema = schema;
            return this;
        }

        public DaoBuilder setUrlDatabase(String urlDatabase) {
            this.urlDatabase = urlDatabase;
            return this;
        }
    }

    private SQLiteDAL(String urlDatabase, Context context, String procFolder, IPaserDateTime paserDateTime, String schema) {
        // A null schema becomes "dbo", which is then used in the procedure names built for insert,
        // update and delete.
        if (schema == null)
            this.schema = "dbo";
        else
            this.schema = schema;
        this.urlDatabase = urlDatabase;
        this.context = context;
        this.procFolder = procFolder;
        this.baseDaoHelper = new DALHelper();
        // Set before any procedure is loaded, so assets are read from procFolder.
        baseDaoHelper.setParentDir(this.procFolder);
        this.db = baseDaoHelper.openDB(this.urlDatabase);
        this.paserDateTime = paserDateTime;
    }
}
