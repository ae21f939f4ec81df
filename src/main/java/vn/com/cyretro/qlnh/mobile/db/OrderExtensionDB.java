package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for OrderExtension, keyed by OrderExtensionID. The constructor is public, so
 * instances outside the singleton can exist.
 */
public class OrderExtensionDB extends AbstractDao<OrderExtensionBase> {

    private static OrderExtensionDB instance;

    public OrderExtensionDB() {
        TB_Name = "OrderExtension";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<OrderExtensionBase>() {
            @Override
            public String getClause(OrderExtensionBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "OrderExtensionID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getOrderExtensionID()));
            }
        };
    }

    @Keep
    public static OrderExtensionDB getInstance() {
        if (instance == null) {
            instance = new OrderExtensionDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final OrderExtensionBase item) {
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
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<OrderExtensionBase> getClassType() {
        return OrderExtensionBase.class;
    }

    @Override
    public Class<OrderExtensionBase[]> getClassTypeList() {
        return OrderExtensionBase[].class;
    }
}
