/*
 * Singleton DAO for the Bank table, built on AbstractDao. Deletes match BankID, and no update
 * clause is set. createContent maps an entity to ContentValues with dates in yyyy-MM-dd HH:mm:ss
 * form.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BankBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

public class BankDB extends AbstractDao<BankBase> {
	private BankDB() {
		this.TB_Name = "Bank";
		updateClauseStragory = null;
		deleteClauseStragory = new ClauseStragory<BankBase>() {

			@Override
			public String getClause(BankBase t) {
				// A BankID of 12 becomes BankID='12' in the delete clause.
				return "BankID=" + '\'' + t.getBankID() + '\'';
			}
		};
	}

	private static BankDB instance;

	@Keep
	public static BankDB getInstance() {
		// Made on the first request and reused after that.
		if (instance == null) {
			instance = new BankDB();
		}

		return instance;
	}

	@Override
	protected ContentValues createContent(BankBase e) {
		ContentValues values = null;
		try {
			values = genericContentValues(e, new IParserDateString() {

				@Override
				public String parserStringToDateTime(Date value) {
					return DateUtils2.formatDate(value, "yyyy-MM-dd HH:mm:ss");
				}
			});
		} catch (Exception e1) {
			// On error the trace is printed and null is returned.
			e1.printStackTrace();
		}
		return values;
	}

	@Override
	public Class<BankBase> getClassType() {
		return BankBase.class;
	}

	@Override
	public Class<BankBase[]> getClassTypeList() {
		return BankBase[].class;
	}
}
