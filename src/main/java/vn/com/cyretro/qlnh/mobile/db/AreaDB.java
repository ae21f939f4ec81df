/*
 * Connects AreaBase entities to the Area table through the shared DAO base, as one lazily created
 * instance. It supplies only the table name, a delete clause on AreaID, the entity classes and
 * date formatting; the base class performs all reads and writes.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AreaBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * CLass dao xử lý đối tượng Area
 */
public class AreaDB extends AbstractDao<AreaBase> {
    private static AreaDB instance;

    private AreaDB() {
        super();
        TB_Name = "Area";
        // With no update strategy, queryUpdate uses idal.update.
        updateClauseStragory=null;
        deleteClauseStragory=new ClauseStragory<AreaBase>() {
            @Override
            public String getClause(AreaBase area) {
                // Quotes inside the ID are doubled: an AreaID of x'y yields AreaID='x''y'.
                return "AreaID='"+String.valueOf(area.getAreaID()).replace("'", "''")+"'";
            }
        };
    }

    @Keep
    public static AreaDB getInstance() {
        if (instance == null) {
            instance = new AreaDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(AreaBase entity) {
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
    public Class<AreaBase> getClassType() {
        return AreaBase.class;
    }


    @Override
    public Class<AreaBase[]> getClassTypeList() {
        return AreaBase[].class;
    }
}
