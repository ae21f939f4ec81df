/*
 * Provides the shared data-access logic for entity tables. Each public operation opens the shared
 * database manager, runs a query helper and closes the manager in a finally block; exceptions are
 * caught, so callers get false or null instead. Writes go through the IDAL layer. When the sync
 * flag is set, a successful write also queues a SynchronizeData record (table name, primary key,
 * ref ID and JSON) through SynchronizeDataDB, unless checkIsNeedToUpload excludes the table.
 * Subclasses supply createContent and the entity class types, and may install ClauseStragory
 * objects. Reflection over declared fields finds key values and builds ContentValues.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import syncstrategy.InsertOrUpdateStrategy;
import syncstrategy.UpdateOrInsertStrategy;

import libraries.sqlite.IDAL;
import libraries.sqlite.SQLiteUtils;
import libraries.sqlite.entities.EnumEditMode;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.database.IDao;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.db.strategy.IInsertSyncStrategy;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.IObjectBaseDAO;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.IPrimaryKeyAnnotation;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.IRefIDAnnotation;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncAction;

public abstract class AbstractDao<T extends Object> implements IDao<T> {

	/**
	 * Layer that performs entity inserts, updates, deletes, saves and cursor mapping. It starts as
	 * the application's default DAL and can be replaced with setIdal.
	 */
	protected IDAL idal;
	/**
	 * Shared manager; rawQuery calls read its database field, so it must be opened before the
	 * query helpers run.
	 */
	protected MSDBManager db;
	/**
	 * Used by insertSync(list, true).
	 */
	private IInsertSyncStrategy<T> insertOrUpdate;
	/**
	 * Used by insertSync(list, false), which is also the default path of insertSync(list).
	 */
	private IInsertSyncStrategy<T> updateOrInsert;
	/**
	 * Field names matched exactly in genericContentValues: the first gets a fresh timestamp and
	 * the second is never written.
	 */
	private String ModifiedDate = "ModifiedDate";
	private String EditModeSym = "EditModeSym";
	/**
	 * Set by each subclass constructor and returned by getTB_Name; stays empty until then.
	 */
	protected String TB_Name = "";
	protected abstract ContentValues createContent(T entity);

	/**
	 * When it yields a non-empty clause, queryUpdate calls idal.excuteNonQuery with it instead of
	 * idal.update.
	 */
	protected ClauseStragory<T> updateClauseStragory;
	protected ClauseStragory<T> deleteClauseStragory;

	/**
	 * Needs the application instance and the MSDBManager singleton to exist. The strategies
	 * receive this DAO before the subclass constructor sets TB_Name and the clause strategies.
	 */
	public AbstractDao() {
		idal = MyApplication.getInstance().getDefaultDal();
		db = MSDBManager.getSingleton();
		insertOrUpdate = new InsertOrUpdateStrategy<T>(this, db);
		updateOrInsert = new UpdateOrInsertStrategy<T>(this, db);
	}

	@Override
	public boolean delete(T entity) {
		try {
			db.openDB();
			return queryDelete(db, entity, true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.closeDB();
		}
		return false;
	}

	@Override
	public boolean deleteSync(T entity) {
		boolean result = false;
		try {
			db.openDB();
			result = queryDelete(db, entity, false);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.closeDB();
		}
		return result;
	}

	/**
	 * Uses each field of the entity's own class as a column (getDeclaredFields does not return
	 * inherited fields). Double, int, String, boolean, long and short values are copied as they
	 * are, nulls included. Date values are formatted only when a parser is given and the value is
	 * non-null. Fields of any other type are skipped. Example: a String field AreaID holding "A1"
	 * becomes the entry AreaID → "A1".
	 */
	public ContentValues genericContentValues(T t, IParserDateString parserDateString) throws IllegalAccessException {
		ContentValues toInsert = new ContentValues();
		Field[] declaredFields = t.getClass().getDeclaredFields();
		for (int x = 0; x < declaredFields.length; x++) {
			Field field = declaredFields[x];
			// Without this, reading a private field throws IllegalAccessException, which this
			// method passes on to its caller.
			field.setAccessible(true);
			Class<?> tp = field.getType();
			// ModifiedDate is stamped with the current time when a parser is given, whatever the
			// entity holds, and EditModeSym is never written as a column.
			if (field.getName().equals(ModifiedDate)) {
				if (parserDateString != null)
					toInsert.put(field.getName(),parserDateString.parserStringToDateTime(new Date()));
				continue;
			} else if (field.getName().equals(EditModeSym)) {
				continue;
			}
			if (tp.isAssignableFrom(double.class) || tp.isAssignableFrom(Double.class)) {
				toInsert.put(field.getName(), (Double) field.get(t));
			} else if (tp.isAssignableFrom(int.class) || tp.isAssignableFrom(Integer.class)) {
				toInsert.put(field.getName(), (Integer) field.get(t));
			} else if (tp.isAssignableFrom(String.class)) {
				toInsert.put(field.getName(), (String) field.get(t));
			} else if (tp.isAssignableFrom(boolean.class) || tp.isAssignableFrom(Boolean.class)) {
				toInsert.put(field.getName(), (Boolean) field.get(t));
			} else if (tp.isAssignableFrom(long.class) || tp.isAssignableFrom(Long.class)) {
				toInsert.put(field.getName(), (Long) field.get(t));
			} else if (tp.isAssignableFrom(short.class) || tp.isAssignableFrom(Short.class)) {
				toInsert.put(field.getName(), (Short) field.get(t));
			} else if (tp.isAssignableFrom(Date.class) && parserDateString != null) {
				Object temp = field.get(t);
				if (temp != null && temp instanceof Date) {
					toInsert.put(field.getName(),
							parserDateString.parserStringToDateTime((Date) field.get(t)));
				}
			}
		}
		return toInsert;
	}

	@Override
	public List<T> getAll(String sql) {
		List<T> list = null;
		try {
			db.openDB();
			list = queryGetAll(db, sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.closeDB();
		}
		return list;
	}

	/** getAll with the values bound to the statement's ? marks. */
	public List<T> getAll(String sql, String... args) {
		List<T> list = null;
		try {
			db.openDB();
			// Each value in args binds, in order, to the next ? placeholder in sql.
			list = getFromCursor(db.database.rawQuery(sql, args));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.closeDB();
		}
		return list;
	}

	/**
	 * Maps the cursor rows to instances of getClassType(). Any exception during mapping gives
	 * null.
	 */
	protected List<T> getFromCursor(Cursor cursor) {
		try {
			return idal.getFromCursor(cursor, getClassType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the value of the first declared field whose IPrimaryKeyAnnotation has isPrimaryKey
	 * true. If the field is not a String, the cast throws, the exception is caught and the method
	 * returns null; it also returns null when no such field exists.
	 */
	public String getPrimaryKeyOfObject(T t) {
		try {
			Field[] declaredFields = t.getClass().getDeclaredFields();
			for (int x = 0; x < declaredFields.length; x++) {
				Field field = declaredFields[x];
				IPrimaryKeyAnnotation primaryKey = field.getAnnotation(IPrimaryKeyAnnotation.class);

				if (primaryKey != null) {
					if (primaryKey.isPrimaryKey()) {
						field.setAccessible(true);
						return (String) field.get(t);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Same search as getPrimaryKeyOfObject, but returns the field's name, which is also its column
	 * name.
	 */
	public String getPrimaryNameOfObject(T t) {
		try {
			Field[] declaredFields = t.getClass().getDeclaredFields();
			for (int x = 0; x < declaredFields.length; x++) {
				Field field = declaredFields[x];
				IPrimaryKeyAnnotation primaryKey = field.getAnnotation(IPrimaryKeyAnnotation.class);

				if (primaryKey != null) {
					if (primaryKey.isPrimaryKey()) {
						field.setAccessible(true);
						return field.getName();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns the first String field marked by IRefIDAnnotation with isRefID true; otherwise null,
	 * as with the primary key.
	 */
	protected String getRefKeyOfObject(T t) {
		try {
			Field[] declaredFields = t.getClass().getDeclaredFields();
			for (int x = 0; x < declaredFields.length; x++) {
				Field field = declaredFields[x];
				IRefIDAnnotation refKeyAnnotation = field.getAnnotation(IRefIDAnnotation.class);

				if (refKeyAnnotation != null) {
					if (refKeyAnnotation.isRefID()) {
						field.setAccessible(true);
						return (String) field.get(t);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean insert(T entity) {
		boolean result = false;
		try {
			db.openDB();
			result = queryUpdate(db, entity, false);
			if (!result)
				result = queryInsert(db, entity, true);
			else
				result = insertOrUpdateToSyncData(entity, EnumSyncAction.UPDATE);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			db.closeDB();
		}
		return result;
	}

	/**
	 * An edit mode stored on the entity, when non-zero, overrides the given action. Returns true
	 * without queuing anything when the table is excluded or the entity has no primary key value.
	 * Otherwise the result of SynchronizeDataDB.insertSync decides the return value.
	 */
	public boolean insertOrUpdateToSyncData(T entity, EnumSyncAction action) {
		// Drop the last four characters (the "Base" suffix) to get the table name
		String className = entity.getClass().getSimpleName();
		// Example: "AreaBase" has 8 characters, so substring(0, 4) gives "Area". A simple name
		// shorter than four characters makes substring throw.
		String tableName = className.substring(0, className.length() - 4);
		if (checkIsNeedToUpload(tableName)) {
			String values = getPrimaryKeyOfObject(entity);
			String refKey = getRefKeyOfObject(entity);
			if (values != null) {
				SynchronizeData syncData = new SynchronizeData();
				int editMode = SQLiteUtils.getEditModeOfObject(entity);
				if (editMode != 0) {
					syncData.setAction(editMode);
				} else
					syncData.setAction(action.getValue());
				syncData.setTableName(tableName);
				// The payload is the whole entity serialized by the default Gson instance.
				syncData.setData(GsonHelper.getDefaultGson().toJson(entity));
				syncData.setObjectID(values);
				syncData.setSynchronizeID(CommonUtils.generateUuid());
				syncData.setRefID(refKey);
				return SynchronizeDataDB.getInstance().insertSync(syncData);
			}
		} else {
			return true;
		}
		return true;
	}

	/**
	 * Queues a DELETE record with no data payload, through SynchronizeDataDB.insert rather than
	 * insertSync. An excluded table or a missing key returns true.
	 */
	protected boolean deleteToSyncData(T entity) {
		// Drop the last four characters (the "Base" suffix) to get the table name
		String className = entity.getClass().getSimpleName();
		String tableName = className.substring(0, className.length() - 4);
		if (checkIsNeedToUpload(tableName)) {
			String values = getPrimaryKeyOfObject(entity);
			String refKey = getRefKeyOfObject(entity);
			if (values != null) {
				SynchronizeData syncData = new SynchronizeData();
				syncData.setAction(EnumSyncAction.DELETE.getValue());
				syncData.setTableName(tableName);
				syncData.setObjectID(values);
				syncData.setSynchronizeID(CommonUtils.generateUuid());
				syncData.setRefID(refKey);
				return SynchronizeDataDB.getInstance().insert(syncData);
			} else
				return true;
		} else {
			return true;
		}
	}

	@Override
	public boolean insertSync(T entity) {
		boolean result = false;
		try {
			db.openDB();
			result = queryUpdate(db, entity, false);
			if (!result)
				result = queryInsert(db, entity, false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.closeDB();
		}
		return result;
	}

	@Override
	public boolean insertSync(List<T> list, boolean useStrategy) {
		boolean result = false;
		try {
			db.openDB();
			if (!useStrategy)
				result = updateOrInsert.insertSync(list);
			else
				result = insertOrUpdate.insertSync(list);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.closeDB();
		}
		return result;
	}

	@Override
	public boolean insertSync(List<T> list) {
		return insertSync(list, false);
	}

	/**
	 * The queued DELETE record's result replaces the delete result, so a failed queue makes the
	 * method return false even though the row is gone.
	 */
	protected boolean queryDelete(MSDBManager db, T entity, boolean isSync) {
		boolean result = false;
		try {
			result = idal.delete(entity);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		if (result) {
			if (isSync)
				result = deleteToSyncData(entity);
		}
		return result;
	}

    /**
     * Runs sql with no bound arguments on the already opened database.
     */
    protected List<T> queryGetAll(MSDBManager db, String sql) {

        Cursor oCursor = db.database.rawQuery(sql, null);
        List<T> oList = getFromCursor(oCursor);
        return oList;
    }

	/**
	 * Stamps the created and modified audit fields, inserts through idal, then, only if the insert
	 * succeeded and isSync is set, queues an INSERT record.
	 */
	public boolean queryInsert(MSDBManager db, T entity, boolean isSync) {
		boolean result = false;
		try {
			updatePropertyManager(entity, isSync, EnumEditMode.INSERT);
			result = idal.insert(entity);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		if (result) {
			if (isSync)
				result = insertOrUpdateToSyncData(entity, EnumSyncAction.INSERT);
		}
		return result;
	}

	/**
	 * The clause is taken from the entity before the audit stamp is applied. A null or empty
	 * clause falls back to idal.update. A sync record is queued only after a successful update.
	 */
	public boolean queryUpdate(MSDBManager db, T entity, boolean isSync) {
		boolean result = false;
		String clause = whereClauseUpdate(entity);
		try {
			updatePropertyManager(entity, isSync, EnumEditMode.UPDATE);
			if (clause == null || clause.equals(""))
				result = idal.update(entity);
			else
				result = idal.excuteNonQuery(clause, entity);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		if (result) {
			if (isSync)
				result = insertOrUpdateToSyncData(entity, EnumSyncAction.UPDATE);
		}
		return result;
	}

	@Override
	public boolean saveData(T entity) {
		boolean result = false;
		try {
			result = saveData(entity, true);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean update(T entity) {
		boolean result = false;
		try {
			db.openDB();
			result = queryUpdate(db, entity, true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.closeDB();
		}
		return result;
	}

	/**
	 * Stamps only IObjectBaseDAO entities, and only while AppController.currentEmployee is set.
	 * INSERT fills the created and modified fields; UPDATE fills only the modified fields; other
	 * modes change nothing. Failures are logged, not rethrown.
	 */
	protected void updatePropertyManager(T entity, boolean isSync, EnumEditMode editMode) {
		try {
			if (entity instanceof IObjectBaseDAO && AppController.currentEmployee != null) {
				IObjectBaseDAO object = (IObjectBaseDAO) entity;
				if (editMode == EnumEditMode.INSERT) {
					object.setCreatedDate(new Date());
					object.setCreatedBy(AppController.currentEmployee.getEmployeeCode());
					object.setModifiedDate(new Date());
					object.setModifiedBy(AppController.currentEmployee.getEmployeeCode());
				} else if (editMode == EnumEditMode.UPDATE) {
					object.setModifiedDate(new Date());
					object.setModifiedBy(AppController.currentEmployee.getEmployeeCode());
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	@Override
	public boolean updateSync(List<T> list) {
		boolean result = false;
		try {
			db.openDB();
			result = true;
			// Every item is updated; the result is false if any item fails.
			for (int i = 0; i < list.size(); i++)
				result = queryUpdate(db, list.get(i), false) && result;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			db.closeDB();
		}
		return result;

	}

	/**
	 * Null when no delete strategy is installed.
	 */
	protected String whereClauseDelete(T entity) {
		if (deleteClauseStragory == null)
			return null;
		return deleteClauseStragory.getClause(entity);
	}

	/**
	 * Null when no update strategy is installed, which sends queryUpdate to idal.update.
	 */
	protected String whereClauseUpdate(T entity) {
		if (updateClauseStragory == null)
			return null;
		return updateClauseStragory.getClause(entity);
	}

	@Override
	public boolean updateSync(T entity) {
		boolean result = false;
		try {
			db.openDB();
			result = queryUpdate(db, entity, false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.closeDB();
		}
		return result;
	}

	/**
	 * The caller decides through isSync whether a sync record is queued.
	 */
	public boolean update(T entity, boolean isSync) {
		boolean result = false;
		try {
			db.openDB();
			result = queryUpdate(db, entity, isSync);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.closeDB();
		}
		return result;
	}

	@Override
	public boolean update(List<T> list) {
		boolean result = false;
		try {
			db.openDB();
			result = true;
			for (int i = 0; i < list.size(); i++)
				result = queryUpdate(db, list.get(i), true) && result;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			db.closeDB();
		}
		return result;
	}

	@Override
	public boolean saveData(List<T> list) {
		boolean result = true;
		for (T t : list) {
			result = saveData(t);
			if (!result)
				return false;
		}
		return result;
	}

	/**
	 * The entity's stored edit mode picks the audit stamp, and the same mode decides which sync
	 * record follows idal.saveData. This method does not open or close db itself.
	 */
	protected boolean saveData(T entity, boolean isSync) {
		boolean result = false;
		try {
			int editMode = SQLiteUtils.getEditModeOfObject(entity);
			EnumEditMode oMyEditMode = EnumEditMode.getEditMode(editMode);
			updatePropertyManager(entity, isSync, oMyEditMode);
			result = idal.saveData(entity);
			if (isSync && result) {
				switch (oMyEditMode) {
					case INSERT:
						// When isSync is true and the local save succeeded, this result replaces
						// the result of idal.saveData.
						result = insertOrUpdateToSyncData(entity, EnumSyncAction.INSERT);
						break;
					case UPDATE:
						result = insertOrUpdateToSyncData(entity, EnumSyncAction.UPDATE);
						break;
					case DELETE:
						result = deleteToSyncData(entity);
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean saveData(List<T> list, boolean isSync) {
		boolean result = true;
		for (T t : list) {
			result = saveData(t, isSync);
			if (!result)
				return false;
		}
		return result;
	}

	@Override
	public boolean deleteSync(List<T> list) {
		boolean result = false;
		try {
			db.openDB();
			result = true;
			// Like the update loops, the result is false if any item fails; an empty list returns
			// true.
			for (T object : list) {
				result = queryDelete(db, object, false) && result;
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			db.closeDB();
		}
		return result;

	}

	@Override
	public boolean delete(List<T> list) {
		boolean result = false;
		try {
			db.openDB();
			result = true;
			for (T object : list)
				result = queryDelete(db, object, true) && result;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			db.closeDB();
		}
		return result;

	}

	@Override
	public boolean insert(List<T> list) {
		boolean result = false;
		try {
			db.openDB();
			result = true;
			for (int i = 0; i < list.size(); i++) {
				boolean itemResult = queryUpdate(db, list.get(i), false);
				if (!itemResult)
					itemResult = queryInsert(db, list.get(i), true);
				else
					itemResult = insertOrUpdateToSyncData(list.get(i), EnumSyncAction.UPDATE);
				result = itemResult && result;
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			db.closeDB();
		}
		return result;
	}

	public void setUpdateClauseStragory(ClauseStragory<T> updateClauseStragory) {
		this.updateClauseStragory = updateClauseStragory;
	}

	public void setDeleteClauseStragory(ClauseStragory<T> deleteClauseStragory) {
		this.deleteClauseStragory = deleteClauseStragory;
	}

	public void setIdal(IDAL idal) {
		// Replaces the layer used by all query helpers and cursor mapping.
		this.idal = idal;
	}

	public void setDb(MSDBManager db) {
		this.db = db;
	}

	public String getTB_Name() {
		return TB_Name;
	}

    /**
     * Tables whose changes are never queued, matched exactly (case-sensitive) against the derived
     * table name.
     */
    private static final String[] IGNORE_TABLE_NAME_INSERT_QUEUE = {
            "SAInvoice",
            "SAInvoiceDetail",
            "SAInvoicePayment",
            "SAInvoiceCoupon",
            "AuditingLog"
    };

    /**
     * Returns false only for a name in the ignore list. Any other name returns true, whether the
     * stored procedure result has rows, is empty or null, or the call throws.
     */
    public boolean checkIsNeedToUpload(String tableName) {
        try {
            for (String ignoreTableName : IGNORE_TABLE_NAME_INSERT_QUEUE) {
                // StringUtils.equals accepts null, so a null table name simply matches nothing.
                if (StringUtils.equals(tableName, ignoreTableName)) {
                    return false;
                }
            }

            List<String> params = new ArrayList<>();
            params.add(tableName);
            List<SynchronizeData> result = MyApplication.getInstance().getDefaultDal().excuteDataTable("dbo.Proc_CheckSendToBackEndByTableName", params, SynchronizeData.class);
            if (result != null) {
                List<SynchronizeData> resultTable = result;
                if (resultTable.size() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
