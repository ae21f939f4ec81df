/*
 * Maps CAReceiptBase entities to the CAReceipt table by filling in the settings AbstractDao works
 * from: the table name, a delete clause built from each entity's RefID, a conversion of an entity
 * into ContentValues, and the entity's class and array class. No update clause is given. Callers
 * usually get the shared instance from getInstance, but the public constructor also allows
 * separate instances.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CAReceiptBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the CAReceipt table, keyed by RefID.
 */
public class CAReceiptDB extends AbstractDao<CAReceiptBase> {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static CAReceiptDB instance;

    public CAReceiptDB() {
        TB_Name = "CAReceipt";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CAReceiptBase>() {
            // For a RefID of R'7 the clause is RefID='R''7', because sqlEscapeString wraps the
            // text in single quotes and doubles any quote inside it.
            @Override
            public String getClause(CAReceiptBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "RefID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getRefID()));
            }
        };
    }

    @Keep
    public static CAReceiptDB getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (instance == null) {
            instance = new CAReceiptDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final CAReceiptBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // The anonymous IParserDateString is how genericContentValues turns Date values into
            // text. Any exception during conversion is caught below, leaving content null.
            content = genericContentValues(item, new IParserDateString() {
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

    /**
     * getClassType and getClassTypeList give AbstractDao the entity class and its array class.
     * Generic code can't get these at run time because type arguments are erased.
     */
    @Override
    public Class<CAReceiptBase> getClassType() {
        return CAReceiptBase.class;
    }

    @Override
    public Class<CAReceiptBase[]> getClassTypeList() {
        return CAReceiptBase[].class;
    }
}
