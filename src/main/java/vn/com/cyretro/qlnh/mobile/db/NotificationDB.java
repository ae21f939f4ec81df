/*
 * Stores notifications in the Notification table through the shared AbstractDao helpers, writing
 * dates as yyyy-MM-dd HH:mm:ss text and matching deletes on NotificationID. Beyond the generic
 * save, it adds an insert that first checks for a stored NotificationID, and a batch update that
 * finds stored rows by ISMACID instead of by key. Both of these open the database for their own
 * work and close it in a finally block, even when an error occurs.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the Notification table, keyed by NotificationID.
 */
public class NotificationDB extends AbstractDao<NotificationBase> {

    private static NotificationDB instance;

    public NotificationDB() {
        TB_Name = "Notification";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<NotificationBase>() {
            @Override
            public String getClause(NotificationBase entity) {
                return "NotificationID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getNotificationID()));
            }
        };
    }

    @Keep
    public static NotificationDB getInstance() {
        if (instance == null) {
            instance = new NotificationDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final NotificationBase item) {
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
    public Class<NotificationBase> getClassType() {
        return NotificationBase.class;
    }

    @Override
    public Class<NotificationBase[]> getClassTypeList() {
        return NotificationBase[].class;
    }

    /**
     * Saves the notification by its edit mode, without a sync record.
     */
    public boolean saveNotification(NotificationBase notification) {
        return saveData(notification, false);
    }

    /**
     * Inserts the notification unless a row with its NotificationID is already stored; true only
     * when it was inserted.
     */
    public boolean insertIfNotExists(NotificationBase notification) {
        boolean exists;
        try {
            db.openDB();
            // The ID goes in as a bound argument rather than being joined into the SQL, and SELECT
            // 1 only shows whether any row matches.
            Cursor cursor = db.database.rawQuery("SELECT 1 FROM [Notification] WHERE NotificationID = ?",
                    new String[]{notification.getNotificationID()});
            try {
                // moveToFirst is true exactly when at least one row matched; the cursor is closed
                // even if this call throws.
                exists = cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A query error counts as not inserted, and the finally below still closes the
            // database.
            return false;
        } finally {
            db.closeDB();
        }
        // When a row already exists, insert is never called and false is returned; otherwise the
        // result is whatever insert returns.
        return !exists && insert(notification);
    }

    /**
     * Writes each notification over the stored row with the same ISMAC ID; false when one of them
     * fails.
     */
    public boolean updateByISMACID(List<NotificationBase> list) {
        boolean result = true;
        try {
            db.openDB();
            for (NotificationBase notification : list) {
                ContentValues content = createContent(notification);
                // The key column is dropped, so the stored row keeps its own NotificationID and
                // only its other columns take the incoming values.
                content.remove("NotificationID");
                int rows = db.database.update(TB_Name, content, "ISMACID = ?", new String[]{notification.getISMACID()});
                // A notification whose ISMACID matches no row marks the batch as failed, but the
                // loop goes on. For example, with three items where only the second has no stored
                // row, the first and third are still written and false is returned.
                if (rows <= 0) {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception stops the loop, so later items are not written. This includes a null
            // from createContent, which throws at content.remove. An empty list returns true.
            result = false;
        } finally {
            db.closeDB();
        }
        return result;
    }
}
