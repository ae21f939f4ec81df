/*
 * Runs stored procedures that are JSON files describing SQL with @-prefixed parameter names, and
 * maps cursor rows onto objects by reflection. getProceduresFromAsset reads a procedure from the
 * app's private update folder if one is there, or else from assets, and caches it by name.
 * getParameterName and convertListParamToListString then turn the named placeholders into an
 * ordered array of bind values. parserCursorToObject fills one field from the current row,
 * resolving the column from the field or its annotation. openDB keeps a single shared database
 * handle.
 */
package libraries.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import libraries.sqlite.entities.CursorField;
import libraries.sqlite.entities.Parameter;
import libraries.sqlite.entities.Procedure;
import libraries.sqlite.entities.Procedures;

/**
 * @category     DALHelper helps DAL
 */
public class DALHelper {
    /**
     * Name of the app-private folder that is searched for a procedure file before the bundled
     * assets.
     */
    public static final String QUICKSUPPORT_DIR = "updatestore";
    private ArrayList<String> listSpace;
    /**
     * Format template with one %s, which is filled with the procedure name and its parameter list
     * when more names are given than parameters.
     */
    private String messageException = "Số lượng tham số truyền vào không phù hợp với store (%s)";
    private String messageExceptionExcuteDataSet = "Store yêu cầu định nghĩa rõ %s type của cursor";
    /**
     * parentDir and extendName build the asset path, so "Orders" loads "proc/Orders.proc".
     */
    private String parentDir = "proc/";
    private String extendName = ".proc";
    private String characterNamed = "@";
    /**
     * Maps procedure name to parsed Procedures and is never evicted except by
     * resetListCacheProcedures.
     */
    private HashMap<String, Procedures> listCacheProcedures = new HashMap<>();
    /**
     * Shared handle that openDB returns while it stays open.
     */
    private SQLiteDatabase database;

    public DALHelper() {
        listCacheProcedures = new HashMap<>();
        // Characters treated as token boundaries around SQL words; getListSpace hands out this
        // same list, so changes made by callers affect later users.
        listSpace = new ArrayList<>();
        listSpace.add(" ");
        listSpace.add("(");
        listSpace.add(")");
        listSpace.add(";");
        listSpace.add("+");
        listSpace.add("-");
        listSpace.add("*");
        listSpace.add("/");
        listSpace.add("=");
        listSpace.add(",");
        listSpace.add("\n");
        listSpace.add("\r");
        listSpace.add("\t");
    }

    /**
     * Set property object by Field of Object
     *
     * @param entity object is added
     * @param param  Field is param of entity
     * @param val    value need to init to field of entity
     */
    private void setProperty(Object entity, Field param, Object val) {
        try {
            // setAccessible lets private fields be written; any failure is printed and the field
            // is left unchanged.
            param.setAccessible(true);
            param.set(entity, val);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setPropertyToObject(Cursor cursor, Object item, Field entry, IPaserDateTime paserDateTime, Class<?> typeObj, String columnName) {
        // If the column is absent, the field keeps whatever value the object already had.
        if (cursor.getColumnIndex(columnName) != -1 /*kiểm tra có cột này trong cursor*/) {
            /*kiểm tra nhanh với clasname*/
            if (typeObj.isAssignableFrom(double.class) || typeObj.isAssignableFrom(Double.class)) {
                //check nếu phải double thì check thêm null
                if (typeObj.isAssignableFrom(Double.class) && ((cursor.isNull(cursor.getColumnIndex(columnName))) || (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(columnName)))))) {
                    // For a boxed Double, a NULL or empty-text column leaves the field untouched
                    // instead of writing a number.
                    return;
                }
                setProperty(item, entry, cursor.getDouble(cursor.getColumnIndex(columnName)));
            } else if (typeObj.isAssignableFrom(int.class) || typeObj.isAssignableFrom(Integer.class)) {
                setProperty(item, entry, cursor.getInt(cursor.getColumnIndex(columnName)));
            } else if (typeObj.isAssignableFrom(String.class)) {
                setProperty(item, entry, cursor.getString(cursor.getColumnIndex(columnName)));
            } else if (typeObj.isAssignableFrom(boolean.class) || typeObj.isAssignableFrom(Boolean.class)) {
                // Booleans are stored as integers: 1 gives true, while 0 or any negative value
                // gives false.
                setProperty(item, entry, cursor.getInt(cursor.getColumnIndex(columnName)) > 0);
            } else if (typeObj.isAssignableFrom(long.class) || typeObj.isAssignableFrom(Long.class)) {
                setProperty(item, entry, cursor.getLong(cursor.getColumnIndex(columnName)));
            } else if (typeObj.isAssignableFrom(short.class) || typeObj.isAssignableFrom(Short.class)) {
                setProperty(item, entry, cursor.getShort(cursor.getColumnIndex(columnName)));
            } else if (typeObj.isAssignableFrom(float.class) || typeObj.isAssignableFrom(Float.class)) {
                // Field types not matched by any branch, and Date fields without a parser, are
                // skipped.
                setProperty(item, entry, cursor.getFloat(cursor.getColumnIndex(columnName)));
            } else if (typeObj.isAssignableFrom(Date.class)) {
                if (paserDateTime != null) {
                    ITimeAnnotation timeAnnotation = entry.getAnnotation(ITimeAnnotation.class);
                    // With or without an annotation on the field, the column is looked up by
                    // columnName.
                    // Without a parser, Date fields stay unset.
                    setProperty(item, entry, timeAnnotation != null ? (timeAnnotation.isDateTime() ? (timeAnnotation.isHaveMilisecond() ? paserDateTime.parserStringToDateTimeWithMinisecond(cursor.getString(cursor.getColumnIndex(columnName))) : paserDateTime.parserStringToDateTime(cursor.getString(cursor.getColumnIndex(columnName)))) : paserDateTime.parserStringToDate(cursor.getString(cursor.getColumnIndex(columnName)))) : paserDateTime.parserStringToDate(cursor.getString(cursor.getColumnIndex(columnName))));
                }
            }
        }
    }

    public String[] convertListParamToListString(List<String> listPram, List<Parameter> listOfParam, Procedure procedure) {
        // Returns null when there are no names or no parameters, or when there are more names than
        // parameters; only that last case is logged.
        if (listPram == null || listOfParam == null || listOfParam.size() == 0 || listPram.size() == 0 || listPram.size() > listOfParam.size()) {
            if (listPram.size() > listOfParam.size()) {
                Log.d("Error", String.format(messageException, procedure.getName() + " " + listOfParam.toString()));
            }

            return null;
        }

        /*check store*/
        int i = 0;
        /*đầu tiên clear list sau khi check*/
        String[] listParam = new String[listPram.size()];
        // An explicit iterator is used so that names with no matching Parameter can be removed
        // from the caller's list while looping, which changes that list.
        Iterator nameParameters = listPram.iterator();
        while (nameParameters.hasNext()) {
            String keyParameter = (String) nameParameters.next();
            boolean isExits = false; //check exits trong list param
            for (Parameter parameter : listOfParam) {
                if (parameter.getName().equals(keyParameter)) {
                    isExits = true;
                    // The literal text "null" becomes a real null bind value; the first Parameter
                    // with a matching name wins.
                    if (parameter.getValue().equals("null"))
                        listParam[i++] = null;
                    else
                        listParam[i++] = parameter.getValue();
                    break;
                }
            }

            /*nếu k tìm thấy thì clear*/
            if (!isExits) {
                /*remove key*/
                nameParameters.remove();
            }
        }

        // Trims unused slots: names ["@a","@b","@c"] with parameters @a=1 and @c="null" give ["1",
        // null], and the list becomes ["@a","@c"].
        return i < listParam.length ? Arrays.copyOf(listParam, i) : listParam;
    }

    /**
     * Get list parameters in store need to init for param
     *
     * @param fullstore
     * @param listUsedPrams
     * @return
     */
    public List<String> getParameterName(String fullstore, List<String> listUsedPrams) {
        List<String> lstName = new ArrayList<>();
        // Matches @ followed by letters or digits, so "@name_x" yields "@name", because the
        // underscore ends the match.
        Pattern p = Pattern.compile("@[A-Za-z0-9]+([A-Za-z0-9]+)?");
        Matcher m = p.matcher(fullstore);
        while (m.find()) {
            String group = fullstore.substring(m.start(), m.end());
            // Keeps only the first occurrence of each name in order of appearance: "a=@id OR b=@id
            // AND c=@k" gives ["@id","@k"].
            if (!lstName.contains(group)) {
                lstName.add(group);
            }
        }

        return lstName;
    }

    /**
     * Get proceduce from Assets folder by procedureName
     *
     * @param procedureName name of procedure
     * @param context
     * @return
     * @throws UnsupportedEncodingException
     */
    public Procedures getProceduresFromAsset(String procedureName, Context context) throws UnsupportedEncodingException {
        try {
            Gson gson = new Gson();
            // A cached procedure is returned even if its file has since changed or parentDir has
            // been changed.
            if (listCacheProcedures.containsKey(procedureName)) {
                return listCacheProcedures.get(procedureName);
            }

            InputStream is = null;
            try {
                // A file named procedureName plus ".proc" in the private folder overrides the
                // asset of the same name; errors here are printed and the lookup falls back to
                // assets.
                File docs = context.getDir(QUICKSUPPORT_DIR, Context.MODE_PRIVATE);
                File f = new File(docs.getAbsolutePath() + "/" + procedureName + extendName);
                if (f.exists()) is = new FileInputStream(f);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            StringBuilder procedureStore = new StringBuilder();
            /*gán lại file proc theo folder khác*/
            if (is == null) {
                // A missing asset throws an IOException, which reaches the caller unchecked
                // through sneakyThrow.
                String dir = parentDir + procedureName + extendName;
                is = context.getAssets().open(dir);
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            try {
                // Lines are joined with no separator, so a line break inside the JSON text
                // disappears rather than becoming a space.
                while ((line = reader.readLine()) != null) {
                    procedureStore.append(line);
                }
            } finally {
                reader.close();
            }

            Procedures procedure = gson.fromJson(procedureStore.toString(), Procedures.class);
            // Parsed results are cached even when Gson returns null, for example for an empty
            // file.
            listCacheProcedures.put(procedureName, procedure);
            return procedure;
        } catch (Throwable ex) {
            // rethrow checked I/O errors without declaring them
            throw sneakyThrow(ex);
        }
    }

    /**
     * Get value by column ind col id cursor
     *
     * @param cursor cursor
     * @param indCol col id
     * @return
     */
    public Object getValueByType(Cursor cursor, int indCol) {
        // Chooses the getter from the column's storage type in this row, so values in one column
        // can come back as different Java types from row to row.
        int type = cursor.getType(indCol);
        switch (type) {
            case Cursor.FIELD_TYPE_NULL:
                return null;
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(indCol);
            // getDouble keeps REAL values at full precision.
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(indCol);
            case Cursor.FIELD_TYPE_INTEGER:
                // INTEGER values come back as Integer via getInt.
                return cursor.getInt(indCol);
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(indCol);
        }

        // Reached only for type codes not listed above, which are read as text.
        return cursor.getString(indCol);
    }

    /**
     * open db with default flags
     *
     * @param DBPath path database
     */
    public SQLiteDatabase openDB(String DBPath) {
        return openDB(DBPath, true);
    }

    /**
     * parserCursorToObject the cursor to object set property for object
     *
     * @param cursor
     * @param entity
     * @param entry
     * @param paserDateTime
     * @param fieldDefine   if null are not build define else do it
     */
    public CursorField parserCursorToObject(Cursor cursor, Object entity, Field entry, IPaserDateTime paserDateTime, CursorField fieldDefine) {
        // Without an annotation, the column name is the field's own name, matched exactly.
        Class<?> typeOfField = entry.getType();
        String fieldName = entry.getName(); //column Name khong bi bien doi

        // When fieldDefine is null, a CursorField is built and returned for each field that is not
        // ignored; passing it back as fieldDefine for later rows skips the annotation lookups, and
        // that path returns null.
        if (fieldDefine == null) {
            IIgnoreAnnotation ignoreAnnotation = entry.getAnnotation(IIgnoreAnnotation.class);
            if (ignoreAnnotation == null) { //k phai ignore
                IFieldAnnotation annotation = entry.getAnnotation(IFieldAnnotation.class);
                CursorField builder = new CursorField();
                builder.setField(entry);
                if (annotation != null)
                    fieldName = annotation.columnName();
                builder.setColumnName(fieldName);
                setPropertyToObject(cursor, entity, entry, paserDateTime, typeOfField, fieldName);
                return builder;
            }
        } else {
            setPropertyToObject(cursor, entity, entry, paserDateTime, typeOfField, fieldDefine.getColumnName());
        }

        // Ignored fields return null and are never filled.
        return null;
    }

    public void resetListCacheProcedures() {
        try {
            if (listCacheProcedures != null) {
                listCacheProcedures.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * open db read-write, or with no localized collators when isQuickSearch is false
     *
     * @param DBPath
     * @param isQuickSearch
     */
    public SQLiteDatabase openDB(String DBPath, boolean isQuickSearch) {
        // A new connection is opened only when none exists or the previous one was closed;
        // otherwise the existing handle is returned and isQuickSearch has no effect.
        if (database == null || (database != null && !database.isOpen())) {
            if (isQuickSearch) {
                database = SQLiteDatabase.openDatabase(DBPath, null, SQLiteDatabase.OPEN_READWRITE);
            } else {
                // OPEN_READWRITE is zero on the platform, so this branch also opens read-write but
                // without localized collators.
                database = SQLiteDatabase.openDatabase(DBPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
        }
        return database;
    }

    public void closeDB(SQLiteDatabase database) {
        database.isDbLockedByCurrentThread();
    }

    /**
     * @return list used space
     */
    public ArrayList<String> getListSpace() {
        return listSpace;
    }

    public String getMessageException() {
        return messageException;
    }

    public String getMessageExceptionExcuteDataSet() {
        return messageExceptionExcuteDataSet;
    }

    /**
     * update parrent dir
     *
     * @param parentDir
     */
    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }

    /**
     * Generics are erased, so the cast does nothing at run time and the original Throwable is
     * rethrown as-is. Declaring a RuntimeException return type lets callers write "throw
     * sneakyThrow(ex)" even though the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
