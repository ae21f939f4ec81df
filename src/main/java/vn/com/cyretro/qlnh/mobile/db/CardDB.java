/*
 * Maps CardBase entities to the Card table by configuring AbstractDao with the table name, a
 * delete clause keyed on CardID, a ContentValues conversion and the entity class and array class.
 * No update clause is set. The constructor is private, so getInstance is the only way to obtain
 * this DAO.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CardBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * DAO for the Card table, which the sync fills; rows are deleted by CardID.
 */
public class CardDB extends AbstractDao<CardBase> {

    /**
     * The single instance, created on the first getInstance call.
     */
    private static CardDB instance;

    /**
     * Private, so no code outside this class can create a second CardDB.
     */
    private CardDB() {
        super();
        TB_Name = "Card";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CardBase>() {
            @Override
            public String getClause(CardBase item) {
                return "CardID=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getCardID()));
            }
        };
    }

    @Override
    protected ContentValues createContent(CardBase item) {
        ContentValues values;
        try {
            values = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            values = null;
        }
        return values;
    }

    @Keep
    public static CardDB getInstance() {
        if (instance == null) {
            instance = new CardDB();
        }
        return instance;
    }

    /**
     * Returns the class objects that AbstractDao can't recover from its erased type argument.
     */
    @Override
    public Class<CardBase> getClassType() {
        return CardBase.class;
    }

    @Override
    public Class<CardBase[]> getClassTypeList() {
        return CardBase[].class;
    }
}
