/*
 * Supplies the generic DAO with the SendKitchenHistory table's details. The constructor sets the
 * table name, leaves updates without a clause strategy and adds a delete strategy that quotes one
 * record's SendKitchenHistoryID. createContent converts a history entity to ContentValues with
 * formatted dates. The two Class getters give the entity and array types, and getInstance returns
 * a shared instance created the first time it is asked for.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SendKitchenHistoryBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the SendKitchenHistory table, keyed by SendKitchenHistoryID.
 */
public class SendKitchenHistoryDB extends AbstractDao<SendKitchenHistoryBase> {

    /**
     * Null until getInstance first creates the object.
     */
    private static SendKitchenHistoryDB instance;

    public SendKitchenHistoryDB() {
        TB_Name = "SendKitchenHistory";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SendKitchenHistoryBase>() {
            // Only the id field reaches the clause; an id of 9 gives SendKitchenHistoryID='9'.
            @Override
            public String getClause(SendKitchenHistoryBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "SendKitchenHistoryID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getSendKitchenHistoryID()));
            }
        };
    }

    @Keep
    public static SendKitchenHistoryDB getInstance() {
        if (instance == null) {
            instance = new SendKitchenHistoryDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final SendKitchenHistoryBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            content = genericContentValues(item, new IParserDateString() {
                // Callback that genericContentValues uses for Date values; it is recreated on each
                // createContent call.
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<SendKitchenHistoryBase> getClassType() {
        return SendKitchenHistoryBase.class;
    }

    @Override
    public Class<SendKitchenHistoryBase[]> getClassTypeList() {
        return SendKitchenHistoryBase[].class;
    }
}
