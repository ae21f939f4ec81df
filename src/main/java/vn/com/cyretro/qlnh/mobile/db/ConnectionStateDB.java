/*
 * Binds ConnectionStateBase entities to the ConnectionState table through AbstractDao. The
 * constructor names the table and leaves both clause strategies empty. getInstance shares one
 * object, created on first use. createContent builds ContentValues with dates rendered as text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ConnectionStateBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the ConnectionState table.
 */
public class ConnectionStateDB extends AbstractDao<ConnectionStateBase> {

    private static ConnectionStateDB instance;

    public ConnectionStateDB() {
        TB_Name = "ConnectionState";
        updateClauseStragory = null;
        // Both strategies stay null, so this class supplies no key-based update or delete clause.
        deleteClauseStragory = null;
    }

    @Keep
    public static ConnectionStateDB getInstance() {
        // Built on the first call only; later calls return the same object.
        if (instance == null) {
            instance = new ConnectionStateDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final ConnectionStateBase item) {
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
     * Entity class for the base class; getClassTypeList below gives its array form.
     */
    @Override
    public Class<ConnectionStateBase> getClassType() {
        return ConnectionStateBase.class;
    }

    @Override
    public Class<ConnectionStateBase[]> getClassTypeList() {
        return ConnectionStateBase[].class;
    }
}
