/*
 * Connects AccessTimeBase entities to the AccessTime table through the shared DAO base, as one
 * lazily created instance. The base class does every read and write; this class only supplies the
 * table name, a delete clause keyed on EmployeeID, the entity classes and date formatting.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AccessTimeBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * CLass dao xử lý đối tượng AccessTime
 */
public class AccessTimeDB extends AbstractDao<AccessTimeBase> {
    private static AccessTimeDB instance;

    private AccessTimeDB() {
        super();
        TB_Name = "AccessTime";
        // Null makes whereClauseUpdate return null, so updates go through idal.update.
        updateClauseStragory=null;
        deleteClauseStragory=new ClauseStragory<AccessTimeBase>() {
            @Override
            public String getClause(AccessTimeBase accessTime) {
                // Each single quote is doubled, so an ID a'b gives EmployeeID='a''b'.
                return "EmployeeID='"+String.valueOf(accessTime.getEmployeeID()).replace("'", "''")+"'";
            }
        };
    }

    @Keep
    public static AccessTimeDB getInstance() {
        if (instance == null) {
            instance = new AccessTimeDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(AccessTimeBase entity) {
        try {
            return genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Class<AccessTimeBase> getClassType() {
        return AccessTimeBase.class;
    }


    @Override
    public Class<AccessTimeBase[]> getClassTypeList() {
        return AccessTimeBase[].class;
    }
}
