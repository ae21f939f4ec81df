/*
 * Maps TimeSlotBase entities to rows of the TimeSlot table, deletes by TimeSlotID, and stores
 * dates as yyyy-MM-dd HH:mm:ss text.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TimeSlotBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

public class TimeSlotDB extends AbstractDao<TimeSlotBase> {

    private static TimeSlotDB instance;

    //region Contructor
    private TimeSlotDB() {
        super();
        TB_Name = "TimeSlot";
        updateClauseStragory = null;
        // Each delete selects a single time slot by its ID, quoted with sqlEscapeString after
        // String.valueOf turns it into text.
        deleteClauseStragory = new ClauseStragory<TimeSlotBase>() {
            @Override
            public String getClause(TimeSlotBase item) {
                return "TimeSlotID=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getTimeSlotID()));
            }
        };
    }
    //endregion

    //region Override Dao
    @Override
    protected ContentValues createContent(TimeSlotBase item) {
        ContentValues values;
        try {
            // The callback turns each Date field into yyyy-MM-dd HH:mm:ss text through
            // DateUtils2.formatDate.
            values = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeZone(TimeZone.getTimeZone("GMT+07:00"));
                    cal.setTime(date);
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            // A failure while building values is printed and null returned.
            ex.printStackTrace();
            values = null;
        }
        return values;
    }

    @Keep
    public static TimeSlotDB getInstance() {
        // Created on the first call; later calls get the same instance, shared by all callers.
        if (instance == null) {
            instance = new TimeSlotDB();
        }
        return instance;
    }

    /**
     * These Class objects let the base class refer to TimeSlotBase and its array type.
     */
    @Override
    public Class<TimeSlotBase> getClassType() {
        return TimeSlotBase.class;
    }

    @Override
    public Class<TimeSlotBase[]> getClassTypeList() {
        return TimeSlotBase[].class;
    }
    //endregion


}
