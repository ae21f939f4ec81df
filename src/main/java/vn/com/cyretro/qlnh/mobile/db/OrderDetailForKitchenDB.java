package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;
import java.util.List;

import libraries.sqlite.SQLiteUtils;
import libraries.sqlite.entities.EnumEditMode;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailSync;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;
import vn.com.cyretro.qlnh.object.service.CommonParam;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncAction;

/**
 * Kitchen-side access to the same OrderDetail table. It differs by saving the print flag inverted
 * and by serializing non-canceled items with default Gson and no print check adjustment.
 */
public class OrderDetailForKitchenDB extends AbstractDao<OrderDetailBase> {

    private static OrderDetailForKitchenDB instance;

    private OrderDetailForKitchenDB() {
        TB_Name = "OrderDetail";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<OrderDetailBase>() {
            @Override
            public String getClause(OrderDetailBase entity) {
                return "OrderDetailID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getOrderDetailID()));
            }
        };
    }

    @Keep
    public static OrderDetailForKitchenDB getInstance() {
        if (instance == null) {
            instance = new OrderDetailForKitchenDB();
        }

        return instance;
    }

    @Override
    protected ContentValues createContent(final OrderDetailBase item) {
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
    public Class<OrderDetailBase> getClassType() {
        return OrderDetailBase.class;
    }

    @Override
    public Class<OrderDetailBase[]> getClassTypeList() {
        return OrderDetailBase[].class;
    }

    /**
     * add createddate
     */
    @Override
    public boolean queryInsert(MSDBManager mdbManager, OrderDetailBase obj, boolean check) {
        obj.setCreatedDate(new Date());
        return super.queryInsert(mdbManager, obj, check);
    }

    /**
     * Hàm xử lý thêm mới hoặc cập nhật món vào SynchronData
     *
     * @param editModeEntity:  Cập nhật trạng thái thực thể của chi tiêt
     */
    @Override
    public boolean insertOrUpdateToSyncData(OrderDetailBase orderDetailBase, EnumSyncAction editModeEntity) {
        String classTypeName = orderDetailBase.getClass().getSimpleName();
        // OrderDetailBase minus four characters gives OrderDetail, matching TB_Name.
        String tableName = classTypeName.substring(0, classTypeName.length() - 4);
        if (checkIsNeedToUpload(tableName)) {
            String orderDetailId = getPrimaryKeyOfObject(orderDetailBase);
            String orderId = getRefKeyOfObject(orderDetailBase);
            if (orderDetailId != null) {
                SynchronizeData data = new SynchronizeData();
                data.setAction(editModeEntity.getValue());
                data.setTableName(tableName);
                if (orderDetailBase.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                    // Nếu là món hủy, chuyển sang DTO và thay đổi tên cho phù hợp với server
                    OrderDetailSync detailSync = new OrderDetailSync();
                    try {
                        ObjectFieldCopier.copyFields(detailSync, orderDetailBase);
                        // Lấy thông tin OrderID, OrderNo ở bảng Order
                        String selectQuery = "SELECT OrderID,OrderNo,EmployeeName,EmployeeID FROM [Order] where OrderID = " + DatabaseUtils.sqlEscapeString(String.valueOf(orderDetailBase.getOrderID()));
                        List<OrderBase> lsOrder = OrderDB.getInstance().getAll(selectQuery);
                        if (lsOrder != null && lsOrder.size() > 0) {
                            OrderBase orderBase = lsOrder.get(0);
                            detailSync.setOrderNo(orderBase.getOrderNo());
                            detailSync.setEmployeeID(orderBase.getEmployeeID());
                            detailSync.setEmployeeName(orderBase.getEmployeeName());
                            // Người hủy món lấy theo CommonParam
                            CommonParam commonParam = DetailHelper.getCommonParam();
                            detailSync.setCancelEmployeeID(commonParam.getUserID());
                            detailSync.setCancelEmployeeName(commonParam.getFullName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    detailSync.setBranchID(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
                    data.setData(GsonHelper.getDefaultGson().toJson(detailSync));
                } else {
                    data.setData(GsonHelper.getDefaultGson().toJson(orderDetailBase));
                }
                data.setObjectID(orderDetailId);
                data.setSynchronizeID(CommonUtils.generateUuid());
                data.setRefID(orderId);
                return SynchronizeDataDB.getInstance().insertSync(data);
            }
        }
        return true;
    }

    @Override
    protected boolean saveData(OrderDetailBase obj, boolean isInsertToSyncData) {
        // The DB stores the inverse of the select-print setting, while the sync payload carries
        // the real value. The object is restored before serializing, so this order must hold.
        boolean printStatus = CommonUtils.isSelectPrintOrderEnabled();
        try {
            EnumEditMode editMode = EnumEditMode.getEditMode(SQLiteUtils.getEditModeOfObject(obj));
            updatePropertyManager(obj, isInsertToSyncData, editMode);
            obj.setPrintStatus(!printStatus);//lưu trạng thái in ngược lại vào DB
            boolean res = idal.saveData(obj);
            obj.setPrintStatus(printStatus); //trả lại trạng thái yêu cầu in
            // When sync runs after a successful local save, its result replaces the local save result.
            if (isInsertToSyncData && res) {
                // Nếu cho phép đồng bộ, insert vào bảng SynchronizeData
                obj.setPrintStatus(printStatus); //trả lại trạng thái yêu cầu in
                switch (editMode) {
                    case INSERT:
                        return insertOrUpdateToSyncData(obj, EnumSyncAction.INSERT);
                    case UPDATE:
                        return insertOrUpdateToSyncData(obj, EnumSyncAction.UPDATE);
                    case DELETE:
                        // Any other edit mode falls through and returns the local save result.
                        return deleteToSyncData(obj);
                }
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean saveData(OrderDetailBase orderDetailBase) {
        return super.saveData(orderDetailBase);
    }
}
