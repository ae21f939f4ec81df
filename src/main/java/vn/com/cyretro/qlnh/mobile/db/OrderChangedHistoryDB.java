/*
 * Lets the generic AbstractDao write and delete OrderChangedHistoryBase rows. The constructor sets
 * the table name and an id-based delete clause, createContent turns an entity into ContentValues,
 * and the two class getters expose the concrete types. getInstance hands out one shared instance,
 * built on first use.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderChangedHistoryBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the OrderChangedHistory table, keyed by OrderChangedHistoryID.
 */
public class OrderChangedHistoryDB extends AbstractDao<OrderChangedHistoryBase> {

    private static OrderChangedHistoryDB instance;

    public OrderChangedHistoryDB() {
        TB_Name = "OrderChangedHistory";
        // No update clause is supplied, so updates rely on however the base class treats a null
        // strategy.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<OrderChangedHistoryBase>() {
            @Override
            public String getClause(OrderChangedHistoryBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "OrderChangedHistoryID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getOrderChangedHistoryID()));
            }
        };
    }

    /**
     * The first call builds the instance and every later call returns that same object. The
     * constructor is public, so new still makes separate instances.
     */
    @Keep
    public static OrderChangedHistoryDB getInstance() {
        if (instance == null) {
            instance = new OrderChangedHistoryDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final OrderChangedHistoryBase item) {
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

    /**
     * The class tokens give the generic base its element and array types at run time, which
     * erasure of T would otherwise hide.
     */
    @Override
    public Class<OrderChangedHistoryBase> getClassType() {
        return OrderChangedHistoryBase.class;
    }

    @Override
    public Class<OrderChangedHistoryBase[]> getClassTypeList() {
        return OrderChangedHistoryBase[].class;
    }
}
