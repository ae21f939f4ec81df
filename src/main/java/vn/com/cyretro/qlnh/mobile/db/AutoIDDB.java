/*
 * Singleton data access for the AutoID table, built on AbstractDao. The constructor sets the table
 * name and a delete clause keyed on the AutoID column. createContent converts an entity into
 * ContentValues and renders dates as yyyy-MM-dd HH:mm:ss text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

public class AutoIDDB extends AbstractDao<AutoIDBase> {
	private AutoIDDB() {
		this.TB_Name = "AutoID";
		updateClauseStragory = null;
		deleteClauseStragory = new ClauseStragory<AutoIDBase>() {

			@Override
			public String getClause(AutoIDBase t) {
				// An AutoID value of 7 gives the clause AutoID='7'. The value is wrapped in single
				// quotes whatever its type.
				return "AutoID=" + '\'' + t.getAutoID() + '\'';
			}
		};
	}

	private static AutoIDDB instance;

	@Keep
	public static AutoIDDB getInstance() {
		if (instance == null) {
			instance = new AutoIDDB();
		}

		return instance;
	}

	@Override
	protected ContentValues createContent(AutoIDBase e) {
		ContentValues values = null;
		try {
			values = genericContentValues(e, new IParserDateString() {

				@Override
				public String parserStringToDateTime(Date value) {
					return DateUtils2.formatDate(value, "yyyy-MM-dd HH:mm:ss");
				}
			});
		} catch (Exception e1) {
			// Errors are only printed, and the method then returns null.
			e1.printStackTrace();
		}
		return values;
	}

	@Override
	public Class<AutoIDBase> getClassType() {
		return AutoIDBase.class;
	}

	@Override
	public Class<AutoIDBase[]> getClassTypeList() {
		return AutoIDBase[].class;
	}
}
