/*
 * Provides the data-access object for stored events: a single shared instance that AbstractDao
 * drives against the "Event" table. getInstance creates the instance once and, on each call,
 * re-binds the event-sourcing data layer from the application and the event-sourcing database
 * manager before returning it. Rows are deleted by EventID, no update clause strategy is supplied,
 * and createContent turns an EventBase into ContentValues with its dates written as "yyyy-MM-dd
 * HH:mm:ss".
 */
package vn.com.cyretro.qlnh.eventsourcing.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnh.eventsourcing.entities.EventBase;
import vn.com.cyretro.qlnh.mobile.db.AbstractDao;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

public class EventDB extends AbstractDao<EventBase> {
    private static EventDB INSTANCE;

    private EventDB() {
        TB_Name = "Event";

        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<EventBase>() {
            @Override
            public String getClause(EventBase eventBase) {
                // For an event whose EventID is "abc" the clause is EventID='abc'; the ID is
                // placed between single quotes as given.
                String where = "EventID='" + eventBase.getEventID() + "'";
                return where;
            }
        };
    }

    @Keep
    public static EventDB getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EventDB();
        }

        // These two setters run on every call, not only when the instance is first created, so the
        // shared instance is re-bound each time it is fetched.
        INSTANCE.setIdal(MyApplication.getInstance().getEventSourcingDal(false));
        INSTANCE.setDb(MSDBManagerEventSourcing.getSingleton());
        return INSTANCE;
    }

    @Override
    protected ContentValues createContent(EventBase eventBase) {
        ContentValues values = null;
        try {
            values = genericContentValues(eventBase, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }

            });
        } catch (Exception e) {
            // On failure the stack trace is printed and null is returned to AbstractDao in place
            // of the content values.
            e.printStackTrace();
        }
        return values;
    }

    @Override
    public Class<EventBase> getClassType() {
        return EventBase.class;
    }

    @Override
    public Class<EventBase[]> getClassTypeList() {
        return EventBase[].class;
    }
}
