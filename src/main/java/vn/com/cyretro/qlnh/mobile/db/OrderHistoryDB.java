package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderHistoryBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncAction;

/**
 * Data access for OrderHistory. Sets print flags before sync and timestamps rows on write.
 */
public class OrderHistoryDB extends AbstractDao<OrderHistoryBase> {

    private static OrderHistoryDB instance;

    private OrderHistoryDB() {
        TB_Name = "OrderHistory";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<OrderHistoryBase>() {
            @Override
            public String getClause(OrderHistoryBase entity) {
                return "OrderHistoryID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getOrderHistoryID()));
            }
        };
    }

    @Keep
    public static OrderHistoryDB getInstance() {
        if (instance == null) {
            instance = new OrderHistoryDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final OrderHistoryBase item) {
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
     * khi insert vào bảng dữ liệu khớp ở localhost cần tự động insert vào bảng SynchronizeData
     */
    @Override
    public boolean insertOrUpdateToSyncData(OrderHistoryBase regionBase, EnumSyncAction editModeEntity) {
        // nếu hủy thì ko cần kiểm tra giá trị is_display
        if (regionBase.getEditMode() != EditMode.DELETE.getValue() &&
                (regionBase.isDisplay() || (!TextUtils.isEmpty(regionBase.getParentID()) && !regionBase.getParentID().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")))) {
            // cập nhật theo lựa chọn yêu cầu in
            if (CommonUtils.isSelectPrintOrderEnabled()) {
                // isNotUpdateIsPrint keeps an unprinted row unprinted even when select-print is
                // enabled.
                if (!regionBase.isPrint() && !regionBase.isNotUpdateIsPrint()) {
                    regionBase.setPrint(true);
                }
            } else {
                // không bật lựa chọn in => có cho phép lặp lại yêu cầu in hay ko?
                if (regionBase.isReprint()) {
                    regionBase.setPrint(true);
                    // tự trừ số lần in đi 1
                    if (regionBase.getReprintCount() > 0) {
                        regionBase.setReprintCount(regionBase.getReprintCount() - 1);
                    }
                } else if (regionBase.isPrint()) {
                    regionBase.setPrint(false);
                }
            }
        }
        return super.insertOrUpdateToSyncData(regionBase, editModeEntity);
    }

    /**
     * set created date khi insert mới
     */
    @Override
    public boolean queryInsert(MSDBManager mdbManager, OrderHistoryBase obj, boolean check) {
        // Both dates are overwritten with the insert time.
        obj.setCreatedDate(new Date());
        obj.setHistoryDate(new Date());
        return super.queryInsert(mdbManager, obj, check);
    }

    @Override
    public boolean queryUpdate(MSDBManager mdbManager, OrderHistoryBase obj, boolean check) {
        // HistoryDate is refreshed only on unchecked updates.
        if (!check) {
            obj.setHistoryDate(new Date());
        }
        return super.queryUpdate(mdbManager, obj, check);
    }

    @Override
    public boolean saveData(OrderHistoryBase orderDetailBase) {
        return super.saveData(orderDetailBase);
    }


    @Override
    public Class<OrderHistoryBase> getClassType() {
        return OrderHistoryBase.class;
    }

    @Override
    public Class<OrderHistoryBase[]> getClassTypeList() {
        return OrderHistoryBase[].class;
    }
}
