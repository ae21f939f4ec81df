/*
 * Maps InventoryItemBranchApplyBase entities onto the InventoryItemBranchApply table through
 * AbstractDao. The key column is ItemApplyID, whose name differs from the table name. getInstance
 * shares one object, created on first use. createContent turns an entity into ContentValues with
 * dates as text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBranchApplyBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the InventoryItemBranchApply table, keyed by ItemApplyID.
 */
public class InventoryItemBranchApplyDB extends AbstractDao<InventoryItemBranchApplyBase> {

    /**
     * Holds the single instance that getInstance builds on demand.
     */
    private static InventoryItemBranchApplyDB instance;

    public InventoryItemBranchApplyDB() {
        TB_Name = "InventoryItemBranchApply";
        updateClauseStragory = null;
        // The delete clause matches on ItemApplyID; for id ab'c it reads ItemApplyID='ab''c', with
        // inner quotes doubled by the escaper.
        deleteClauseStragory = new ClauseStragory<InventoryItemBranchApplyBase>() {
            @Override
            public String getClause(InventoryItemBranchApplyBase entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "ItemApplyID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getItemApplyID()));
            }
        };
    }

    @Keep
    public static InventoryItemBranchApplyDB getInstance() {
        // Only a call made while instance is null builds a new object; all later calls reuse it.
        if (instance == null) {
            instance = new InventoryItemBranchApplyDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final InventoryItemBranchApplyBase item) {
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
    public Class<InventoryItemBranchApplyBase> getClassType() {
        return InventoryItemBranchApplyBase.class;
    }

    /**
     * Returns the entity's array class for the base class, not a List type.
     */
    @Override
    public Class<InventoryItemBranchApplyBase[]> getClassTypeList() {
        return InventoryItemBranchApplyBase[].class;
    }
}
