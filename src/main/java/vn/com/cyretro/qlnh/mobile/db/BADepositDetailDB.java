/*
 * Singleton DAO for the BADepositDetail table, sharing its behaviour with AbstractDao. Its delete
 * clause targets single detail rows by RefDetailID rather than the parent RefID. createContent
 * maps an entity to ContentValues and formats dates as yyyy-MM-dd HH:mm:ss.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BADepositDetailBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

public class BADepositDetailDB extends AbstractDao<BADepositDetailBase> {

    private BADepositDetailDB() {
        this.TB_Name = "BADepositDetail";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<BADepositDetailBase>() {

            @Override
            public String getClause(BADepositDetailBase t) {
                // This matches one detail row: a RefDetailID of d9 becomes RefDetailID='d9'.
                return "RefDetailID=" + '\'' + t.getRefDetailID() + '\'';
            }
        };
    }

    private static BADepositDetailDB instance;

    @Keep
    public static BADepositDetailDB getInstance() {
        // The instance is created once on first use, and later calls return the same object.
        if (instance == null) {
            instance = new BADepositDetailDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(BADepositDetailBase e) {
        ContentValues values = null;
        try {
            values = genericContentValues(e, new IParserDateString() {

                @Override
                public String parserStringToDateTime(Date value) {
                    // Receives a Date and returns it with a four-digit year and a 24-hour clock.
                    return DateUtils2.formatDate(value, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e1) {
            // On any exception values stays null, and that null is returned.
            e1.printStackTrace();
        }
        return values;
    }

    @Override
    public Class<BADepositDetailBase> getClassType() {
        return BADepositDetailBase.class;
    }

    @Override
    public Class<BADepositDetailBase[]> getClassTypeList() {
        return BADepositDetailBase[].class;
    }
}
