/*
 * Singleton DAO for the BookingDetail table, built on AbstractDao. Deletes target one detail row
 * by BookingDetailID, and no update clause is set. createContent converts an entity into
 * ContentValues with dates as yyyy-MM-dd HH:mm:ss.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingDetailBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

public class BookingDetailDB extends AbstractDao<BookingDetailBase> {
	private BookingDetailDB() {
		this.TB_Name = "BookingDetail";
		updateClauseStragory = null;
		deleteClauseStragory = new ClauseStragory<BookingDetailBase>() {

			@Override
			public String getClause(BookingDetailBase t) {
				// A BookingDetailID of d2 yields BookingDetailID='d2', and a null ID yields
				// BookingDetailID='null'.
				return "BookingDetailID=" + '\'' + t.getBookingDetailID() + '\'';
			}
		};
	}

	private static BookingDetailDB instance;

	@Keep
	public static BookingDetailDB getInstance() {
		// Created on first use and cached in instance.
		if (instance == null) {
			instance = new BookingDetailDB();
		}

		return instance;
	}

	@Override
	protected ContentValues createContent(BookingDetailBase e) {
		ContentValues values = null;
		try {
			values = genericContentValues(e, new IParserDateString() {

				@Override
				public String parserStringToDateTime(Date value) {
					return DateUtils2.formatDate(value, "yyyy-MM-dd HH:mm:ss");
				}
			});
		} catch (Exception e1) {
			// The error is printed, not rethrown, and the method returns null after an exception.
			e1.printStackTrace();
		}
		return values;
	}

	@Override
	public Class<BookingDetailBase> getClassType() {
		return BookingDetailBase.class;
	}

	@Override
	public Class<BookingDetailBase[]> getClassTypeList() {
		return BookingDetailBase[].class;
	}
}
