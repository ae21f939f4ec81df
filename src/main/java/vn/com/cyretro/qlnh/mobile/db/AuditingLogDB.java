/*
 * Maps audit log entities to rows of the AuditingLog table through the shared AbstractDao base.
 * The constructor sets the table name and a delete clause keyed on AuditingLogID. createContent
 * turns an entity into ContentValues and writes dates as yyyy-MM-dd HH:mm:ss text. saveAuditingLog
 * copies a plain AuditingLog into the base entity type before passing it to saveData.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AuditingLogBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;
import vn.com.cyretro.qlnh.object.AuditingLog;

public class AuditingLogDB extends AbstractDao<AuditingLogBase> {

	/**
	 * Private, so callers go through getInstance. Only the delete clause is supplied; the update
	 * clause is left null.
	 */
	private AuditingLogDB() {
		this.TB_Name = "AuditingLog";
		updateClauseStragory = null;
		deleteClauseStragory = new ClauseStragory<AuditingLogBase>() {

			@Override
			public String getClause(AuditingLogBase t) {
				// For ID abc the clause reads AuditingLogID='abc', and a null ID yields
				// AuditingLogID='null'.
				return "AuditingLogID=" + '\'' + t.getAuditingLogID() + '\'';
			}
		};
	}

	private static AuditingLogDB instance;

	@Keep
	public static AuditingLogDB getInstance() {
		// The instance is created on the first call and reused on every later one.
		if (instance == null) {
			instance = new AuditingLogDB();
		}

		return instance;
	}

	@Override
	protected ContentValues createContent(AuditingLogBase e) {
		ContentValues values = null;
		try {
			values = genericContentValues(e, new IParserDateString() {

				@Override
				public String parserStringToDateTime(Date value) {
					return DateUtils2.formatDate(value, "yyyy-MM-dd HH:mm:ss");
				}
			});
		} catch (Exception e1) {
			// On failure the stack trace is printed and null is returned instead of values.
			e1.printStackTrace();
		}
		return values;
	}

	public void saveAuditingLog(AuditingLog auditingLog) {
		// Null input is ignored and nothing is written.
		if(auditingLog == null) {
			return;
		}

		try {
			AuditingLogBase auditingLogBase = new AuditingLogBase();
			// Fields are copied from the AuditingLog into a new base entity, because this DAO is
			// typed to AuditingLogBase.
			ObjectFieldCopier.copyFields(auditingLogBase, auditingLog);

			saveData(auditingLogBase, false);
		} catch (Exception ex) {
			// Exceptions from copying or saving are logged and not rethrown.
			CommonUtils.logException(ex);
		}
	}

	@Override
	public Class<AuditingLogBase> getClassType() {
		return AuditingLogBase.class;
	}

	@Override
	public Class<AuditingLogBase[]> getClassTypeList() {
		return AuditingLogBase[].class;
	}
}
