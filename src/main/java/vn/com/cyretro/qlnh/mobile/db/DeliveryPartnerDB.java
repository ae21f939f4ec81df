/*
 * Maps DeliveryPartner objects from the object package, not an entitiesbase class, onto the
 * DeliveryPartner table through AbstractDao. The constructor sets the table name and a delete
 * clause keyed on DeliveryPartnerID. getInstance shares one instance, built on first use.
 * createContent converts an object to ContentValues with dates as text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the DeliveryPartner table, keyed by DeliveryPartnerID.
 */
public class DeliveryPartnerDB extends AbstractDao<DeliveryPartner> {

    private static DeliveryPartnerDB instance;

    public DeliveryPartnerDB() {
        TB_Name = "DeliveryPartner";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<DeliveryPartner>() {
            // The id is turned into a String first, so a numeric id is also written quoted; an id
            // of 7 gives DeliveryPartnerID='7'.
            @Override
            public String getClause(DeliveryPartner entity) {
                // Delete clause escapes the id as an SQL string literal.
                return "DeliveryPartnerID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getDeliveryPartnerID()));
            }
        };
    }

    @Keep
    public static DeliveryPartnerDB getInstance() {
        if (instance == null) {
            // Created only while instance is still null.
            instance = new DeliveryPartnerDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final DeliveryPartner item) {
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
     * Entity class handed to the base class; getClassTypeList gives the matching array class.
     */
    @Override
    public Class<DeliveryPartner> getClassType() {
        return DeliveryPartner.class;
    }

    @Override
    public Class<DeliveryPartner[]> getClassTypeList() {
        return DeliveryPartner[].class;
    }
}
