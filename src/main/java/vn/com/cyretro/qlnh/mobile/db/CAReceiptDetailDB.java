/*
 * Maps CAReceiptDetailBase entities to the CAReceiptDetail table by setting what AbstractDao
 * needs: the table name, a delete clause built from RefDetailID, a ContentValues conversion that
 * formats dates through a callback, and the entity class and array class. updateClauseStragory is
 * left null, so this class supplies no update clause. getInstance returns one shared object, while
 * the public constructor still lets callers build their own.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CAReceiptDetailBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the CAReceiptDetail table, keyed by RefDetailID.
 */
public class CAReceiptDetailDB extends AbstractDao<CAReceiptDetailBase> {

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static CAReceiptDetailDB instance;

    public CAReceiptDetailDB() {
        TB_Name = "CAReceiptDetail";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CAReceiptDetailBase>() {
            // Because String.valueOf runs first, the id is always compared as a quoted string. For
            // an id of D5 the clause is RefDetailID='D5'.
            @Override
            public String getClause(CAReceiptDetailBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "RefDetailID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getRefDetailID()));
            }
        };
    }

    @Keep
    public static CAReceiptDetailDB getInstance() {
        // The instance is built only on the first call, and later calls reuse it.
        if (instance == null) {
            instance = new CAReceiptDetailDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final CAReceiptDetailBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            // genericContentValues uses this callback for each Date field. If that conversion
            // throws, the exception is printed and content stays null.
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
     * The class objects are passed back explicitly because erasure hides the type argument of
     * AbstractDao at run time.
     */
    @Override
    public Class<CAReceiptDetailBase> getClassType() {
        return CAReceiptDetailBase.class;
    }

    @Override
    public Class<CAReceiptDetailBase[]> getClassTypeList() {
        return CAReceiptDetailBase[].class;
    }
}
