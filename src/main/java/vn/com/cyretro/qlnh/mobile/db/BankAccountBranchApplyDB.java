/*
 * Singleton data access object built on AbstractDao. Its createContent converts
 * BankAccountBranchApplyBase entities into ContentValues. It passes genericContentValues a
 * formatter that turns each Date into yyyy-MM-dd HH:mm:ss text. Its class-token methods tell the
 * base class which entity and array types it handles.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BankAccountBranchApplyBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access writing to the table named "BankAccountBranchApply". Deletes use the column
 * BankAccountBranchApplyID, filled with the entity's getBankAccountBranchApplyID value as a quoted literal.
 * No update clause is set.
 */
public class BankAccountBranchApplyDB extends AbstractDao<BankAccountBranchApplyBase> {

    /**
     * Private, so the only instance is the one getInstance hands out.
     */
    private BankAccountBranchApplyDB() {
        this.TB_Name = "BankAccountBranchApply";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<BankAccountBranchApplyBase>() {

            @Override
            public String getClause(BankAccountBranchApplyBase t) {
                // For an ID of 3 the clause is BankAccountBranchApplyID='3'. The quotes are added
                // whatever the ID type.
                return "BankAccountBranchApplyID=" + '\'' + t.getBankAccountBranchApplyID() + '\'';
            }
        };
    }

    private static BankAccountBranchApplyDB instance;

    @Keep
    public static BankAccountBranchApplyDB getInstance() {
        // The instance is constructed on the first call and cached in instance.
        if (instance == null) {
            instance = new BankAccountBranchApplyDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(BankAccountBranchApplyBase e) {
        ContentValues values = null;
        try {
            values = genericContentValues(e, new IParserDateString() {

                @Override
                public String parserStringToDateTime(Date value) {
                    return DateUtils2.formatDate(value, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e1) {
            // Any exception is printed, and the method returns null instead of values.
            e1.printStackTrace();
        }
        return values;
    }

    @Override
    public Class<BankAccountBranchApplyBase> getClassType() {
        return BankAccountBranchApplyBase.class;
    }

    /**
     * Array class token for this entity, paired with getClassType.
     */
    @Override
    public Class<BankAccountBranchApplyBase[]> getClassTypeList() {
        return BankAccountBranchApplyBase[].class;
    }
}
