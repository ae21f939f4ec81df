/*
 * Singleton DAO for the CAPayment table, built on AbstractDao. Rows are deleted by RefID, and no
 * update clause is supplied. createContent turns an entity into ContentValues with dates formatted
 * as yyyy-MM-dd HH:mm:ss.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CAPaymentBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

public class CAPaymentDB extends AbstractDao<CAPaymentBase> {

	private CAPaymentDB() {
		this.TB_Name = "CAPayment";
		updateClauseStragory = null;
		deleteClauseStragory = new ClauseStragory<CAPaymentBase>() {

			@Override
			public String getClause(CAPaymentBase t) {
				// A RefID of p3 gives the clause RefID='p3'.
				return "RefID=" + '\'' + t.getRefID() + '\'';
			}
		};
	}

	private static CAPaymentDB instance;

	@Keep
	public static CAPaymentDB getInstance() {
		// The instance is made on the first call, then reused.
		if (instance == null) {
			instance = new CAPaymentDB();
		}

		return instance;
	}

	@Override
	protected ContentValues createContent(CAPaymentBase e) {
		ContentValues values = null;
		try {
			values = genericContentValues(e, new IParserDateString() {

				@Override
				public String parserStringToDateTime(Date value) {
					return DateUtils2.formatDate(value, "yyyy-MM-dd HH:mm:ss");
				}
			});
		} catch (Exception e1) {
			// Any exception is printed and null is returned.
			e1.printStackTrace();
		}
		return values;
	}

	@Override
	public Class<CAPaymentBase> getClassType() {
		return CAPaymentBase.class;
	}

	/**
	 * Array class token for this entity, paired with getClassType for the base class.
	 */
	@Override
	public Class<CAPaymentBase[]> getClassTypeList() {
		return CAPaymentBase[].class;
	}
}
