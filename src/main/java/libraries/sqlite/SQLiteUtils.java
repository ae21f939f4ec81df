/*
 * Reflection helpers that read an entity's edit mode and table name and turn its fields into
 * positional string values for procedure parameters. Both getListParams variants walk the
 * parameters in order, drop the first character of each name and read the declared field with that
 * name. Dates are formatted by IPaserDateTime as ITimeAnnotation directs, booleans become "1" or
 * "0", and null values and any failure become the literal string "null", so the list always has
 * one entry per parameter. The variant that takes procName first loads the procedure through
 * DALHelper; the other takes the parameter list directly.
 */
package libraries.sqlite;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.entities.Parameter;
import libraries.sqlite.entities.Procedure;

public class SQLiteUtils {
    public static <T> int getEditModeOfObject(T obj) {
        int editMode = 0;
        try {
            Field[] fields = obj.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                IEditMode annotationEdit = field.getAnnotation(IEditMode.class);
                if (annotationEdit != null) {
                    field.setAccessible(true);
                    return field.getInt(obj);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return editMode;
    }

    public static <T> String getTableNameByClass(T obj) {
        String className = obj.getClass().getSimpleName();
        // "OrderBase" becomes "Order", while a class named just "Base" gives an empty string.
        if (className.endsWith("Base")) className = className.substring(0, className.length() - 4);
        return className;
    }

    public static <T> List<String> getListParams(T obj, List<Parameter> parameterList, IPaserDateTime paserDateTime) {
        List<String> listParams = new ArrayList<>();
        // Adds exactly one entry per parameter, so the count check in SQLiteDAL.preProcedure holds
        // for lists built here.
        for (int i = 0; i < parameterList.size(); i++) {
            Parameter param = parameterList.get(i);
            try {
                /*moi tham so phai dat ten la ten cua field*/
                Field field = obj.getClass().getDeclaredField(param.getName().substring(1));
                field.setAccessible(true);
                Object fieldValue = null;
                Class<?> fieldType = field.getType();
                // True for Date and for any supertype of Date; an Object-typed field that holds a
                // non-Date value fails the cast and gives "null".
                if (fieldType.isAssignableFrom(Date.class)) {
                    if (paserDateTime == null) {
                        // Caught below, so a missing parser gives "null" for the date rather than
                        // failing the call.
                        throw new Exception("Chưa khởi tạo parser date interface. Class IPaserDateTime");
                    }
                    fieldValue = field.get(obj);
                    Date fieldDateValue = (Date) fieldValue;
                    if (fieldValue != null) {
                        ITimeAnnotation annotation = field.getAnnotation(ITimeAnnotation.class);

                        // Milliseconds are kept only when isDateTime and isHaveMilisecond are both
                        // set. isDateTime alone gives date and time, and a false isDateTime gives
                        // the date only. A date field with no annotation is formatted as date and
                        // time.
                        if (annotation != null) {
                            if (annotation.isDateTime()) {
                                if (annotation.isHaveMilisecond()) {
                                    listParams.add(paserDateTime.parserDateTimeToStringWithMinisecond(fieldDateValue));
                                } else {
                                    listParams.add(paserDateTime.parserDateTimeToString(fieldDateValue));
                                }
                            } else {
                                listParams.add(paserDateTime.parserDateToString(fieldDateValue));
                            }
                        } else {
                            listParams.add(paserDateTime.parserDateTimeToString(fieldDateValue));
                        }

                    } else {
                        listParams.add("null");
                    }
                } else {
                    if (fieldType.isAssignableFrom(Boolean.class) || fieldType.isAssignableFrom(boolean.class)) {
                        // A null Boolean fails when unboxed, and the catch turns it into "null".
                        listParams.add((((Boolean) field.get(obj)) ? 1 : 0) + "");
                    } else {
                        fieldValue = field.get(obj);
                        if (fieldValue == null)
                            listParams.add("null");
                        else
                            listParams.add(fieldValue.toString());
                    }
                }

            } catch (Exception ex) {
                // Keeps the value's position so the later parameters still line up with their
                // placeholders.
                listParams.add("null");
            }
        }
        return listParams;
    }

    public static <T> List<String> getListParams(String procName, T obj, Context context, DALHelper daoBaseHelper, IPaserDateTime paserDateTime) throws UnsupportedEncodingException {
        // Uses the first procedure loaded for the name, the same one that SQLiteDAL.preProcedure
        // runs.
        Procedure procedure = daoBaseHelper.getProceduresFromAsset(procName, context).getProcedures().get(0);
        List<String> listParams = new ArrayList<>();
        for (int i = 0; i < procedure.getParameters().size(); i++) {
            Parameter param = procedure.getParameters().get(i);
            try {
                /*moi tham so phai dat ten la ten cua field*/
                Field field = obj.getClass().getDeclaredField(param.getName().substring(1, param.getName().length()));
                field.setAccessible(true);
                Object fieldValue = null;
                Class<?> fieldType = field.getType();
                if (fieldType.isAssignableFrom(Date.class)) {

                    if (paserDateTime == null) {
                        throw new Exception("Chưa khởi tạo parser date interface. Class IPaserDateTime");
                    }
                    fieldValue = field.get(obj);
                    Date fieldDateValue = (Date) fieldValue;
                    if (fieldValue != null) {
                        ITimeAnnotation annotation = field.getAnnotation(ITimeAnnotation.class);

                        if (annotation != null) {
                            if (annotation.isDateTime()) {
                                if (annotation.isHaveMilisecond()) {
                                    listParams.add(paserDateTime.parserDateTimeToStringWithMinisecond(fieldDateValue));
                                } else {
                                    listParams.add(paserDateTime.parserDateTimeToString(fieldDateValue));
                                }
                            } else {
                                listParams.add(paserDateTime.parserDateToString(fieldDateValue));
                            }
                        } else {
                            listParams.add(paserDateTime.parserDateTimeToString(fieldDateValue));
                        }

                    } else {
                        listParams.add("null");
                    }
                } else {
                    if (fieldType.isAssignableFrom(Boolean.class) || fieldType.isAssignableFrom(boolean.class)) {
                        listParams.add((((Boolean) field.get(obj)) ? 1 : 0) + "");
                    } else {
                        fieldValue = field.get(obj);
                        if (fieldValue == null)
                            listParams.add("null");
                        else
                            listParams.add(fieldValue.toString());
                    }
                }


            } catch (NoSuchFieldException ex) {
                listParams.add("null");
            } catch (Exception ex) {
                listParams.add("null");
            }
        }
        return listParams;
    }
}
