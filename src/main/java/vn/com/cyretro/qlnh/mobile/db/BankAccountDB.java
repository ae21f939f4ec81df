/*
 * Singleton DAO for the BankAccount table, built on AbstractDao. It deletes rows by BankAccountID
 * and sets no update clause. It builds ContentValues from entities with dates written as
 * yyyy-MM-dd HH:mm:ss.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BankAccountBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

public class BankAccountDB extends AbstractDao<BankAccountBase> {

	private BankAccountDB() {
		this.TB_Name = "BankAccount";
		updateClauseStragory = null;
		deleteClauseStragory = new ClauseStragory<BankAccountBase>() {

			@Override
			public String getClause(BankAccountBase t) {
				// A BankAccountID of b7 gives BankAccountID='b7', and a null ID gives
				// BankAccountID='null'.
				return "BankAccountID=" + '\'' + t.getBankAccountID() + '\'';
			}
		};
	}

	private static BankAccountDB instance;

	@Keep
	public static BankAccountDB getInstance() {
		// Created lazily, and the same instance is returned afterwards.
		if (instance == null) {
			instance = new BankAccountDB();
		}

		return instance;
	}

	@Override
	protected ContentValues createContent(BankAccountBase e) {
		ContentValues values = null;
		try {
			values = genericContentValues(e, new IParserDateString() {

				@Override
				public String parserStringToDateTime(Date value) {
					return DateUtils2.formatDate(value, "yyyy-MM-dd HH:mm:ss");
				}
			});
		} catch (Exception e1) {
			// Failures are printed and null is returned in place of values.
			e1.printStackTrace();
		}
		return values;
	}

	@Override
	public Class<BankAccountBase> getClassType() {
		return BankAccountBase.class;
	}

	@Override
	public Class<BankAccountBase[]> getClassTypeList() {
		return BankAccountBase[].class;
	}
}
