/*
 * Connects AreaServiceBase entities to the AreaService table through the shared DAO base, as one
 * lazily created instance. It gives the base class the table name, a delete clause on
 * AreaServiceID, the entity classes and date formatting, and the base class carries out every
 * query.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AreaServiceBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * CLass dao xử lý đối tượng AreaService
 */
public class AreaServiceDB extends AbstractDao<AreaServiceBase> {
    private static AreaServiceDB instance;

    private AreaServiceDB() {
        super();
        TB_Name = "AreaService";
        // Leaving this null keeps updates on idal.update, because no custom clause is produced.
        updateClauseStragory=null;
        deleteClauseStragory=new ClauseStragory<AreaServiceBase>() {
            @Override
            public String getClause(AreaServiceBase areaService) {
                // Doubling quotes keeps the literal intact: an AreaServiceID of p'q gives
                // AreaServiceID='p''q'.
                return "AreaServiceID='"+String.valueOf(areaService.getAreaServiceID()).replace("'", "''")+"'";
            }
        };
    }

    @Keep
    public static AreaServiceDB getInstance() {
        if (instance == null) {
            instance = new AreaServiceDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(AreaServiceBase entity) {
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
    public Class<AreaServiceBase> getClassType() {
        return AreaServiceBase.class;
    }


    @Override
    public Class<AreaServiceBase[]> getClassTypeList() {
        return AreaServiceBase[].class;
    }
}
