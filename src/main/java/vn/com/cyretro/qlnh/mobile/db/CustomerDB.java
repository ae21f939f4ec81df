/*
 * Maps CustomerBase entities onto the Customer table through AbstractDao. The constructor sets the
 * inherited table name and a delete clause keyed on CustomerID. getInstance returns one shared
 * object, made on first use. createContent turns an entity into ContentValues with formatted date
 * text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CustomerBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the Customer table, keyed by CustomerID.
 */
public class CustomerDB extends AbstractDao<CustomerBase> {

    private static CustomerDB instance;

    public CustomerDB() {
        TB_Name = "Customer";
        // No update strategy is given, only the delete one.
        updateClauseStragory = null;
        // If getCustomerID returns a null reference, String.valueOf yields the text null and the
        // clause becomes CustomerID='null'.
        deleteClauseStragory = new ClauseStragory<CustomerBase>() {
            @Override
            public String getClause(CustomerBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "CustomerID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getCustomerID()));
            }
        };
    }

    @Keep
    public static CustomerDB getInstance() {
        if (instance == null) {
            instance = new CustomerDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final CustomerBase item) {
        // Returns null when conversion throws; dates are written as yyyy-MM-dd HH:mm:ss.
        ContentValues content = null;
        try {
            content = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // Printing is the only handling here; nothing is rethrown to the caller.
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<CustomerBase> getClassType() {
        return CustomerBase.class;
    }

    /**
     * Returns the entity's array class; despite the name this is an array type, not a List.
     */
    @Override
    public Class<CustomerBase[]> getClassTypeList() {
        return CustomerBase[].class;
    }
}
