/*
 * Singleton DAO for the Booking table, built on AbstractDao. The constructor sets the table name
 * and a delete clause on BookingID. createContent converts a booking entity to ContentValues and
 * writes dates as yyyy-MM-dd HH:mm:ss.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

public class BookingDB extends AbstractDao<BookingBase> {
	private BookingDB() {
		this.TB_Name = "Booking";
		updateClauseStragory = null;
		deleteClauseStragory = new ClauseStragory<BookingBase>() {

			@Override
			public String getClause(BookingBase t) {
				// A booking with ID k5 is deleted through BookingID='k5'.
				return "BookingID=" + '\'' + t.getBookingID() + '\'';
			}
		};
	}

	private static BookingDB instance;

	@Keep
	public static BookingDB getInstance() {
		// Created lazily, and later calls share it.
		if (instance == null) {
			instance = new BookingDB();
		}

		return instance;
	}

	@Override
	protected ContentValues createContent(BookingBase e) {
		ContentValues values = null;
		try {
			values = genericContentValues(e, new IParserDateString() {

				@Override
				public String parserStringToDateTime(Date value) {
					return DateUtils2.formatDate(value, "yyyy-MM-dd HH:mm:ss");
				}
			});
		} catch (Exception e1) {
			// Exceptions end in a printed trace and a null result.
			e1.printStackTrace();
		}
		return values;
	}

	@Override
	public Class<BookingBase> getClassType() {
		return BookingBase.class;
	}

	@Override
	public Class<BookingBase[]> getClassTypeList() {
		return BookingBase[].class;
	}
}
