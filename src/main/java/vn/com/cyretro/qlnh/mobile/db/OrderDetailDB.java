package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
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
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncAction;

/**
 * Data access for OrderDetail; lazily created singleton with an unsynchronized getInstance.
 */
public class OrderDetailDB extends AbstractDao<OrderDetailBase> {

    private static OrderDetailDB instance;

    private OrderDetailDB() {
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
    public static OrderDetailDB getInstance() {
        if (instance == null) {
            instance = new OrderDetailDB();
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
        // Overwrites any CreatedDate on the object with the insert time.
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
        // Strips the last four characters of the class name, so OrderDetailBase gives the table
        // name OrderDetail. A subclass with another suffix would yield a different name.
        String tableName = classTypeName.substring(0, classTypeName.length() - 4);
        if (checkIsNeedToUpload(tableName)) {
            String orderDetailId = getPrimaryKeyOfObject(orderDetailBase);
            String orderId = getRefKeyOfObject(orderDetailBase);
            // A null primary key skips the sync record yet still returns true.
            if (orderDetailId != null) {
                SynchronizeData data = new SynchronizeData();
                data.setAction(editModeEntity.getValue());
                data.setTableName(tableName);
                // Canceled items go out as OrderDetailSync with default Gson; others go out with
                // the sync Gson.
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
                    }
                    // Branch id is set even when the order lookup failed.
                    detailSync.setBranchID(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
                    data.setData(GsonHelper.getDefaultGson().toJson(detailSync));
                } else {
                    // Adjusts the print flag on the object before it is serialized.
                    updatePrintCheckOrderStatus(orderDetailBase);
                    data.setData(GsonHelper.getSyncGson().toJson(orderDetailBase));
                }
                data.setObjectID(orderDetailId);
                data.setSynchronizeID(CommonUtils.generateUuid());
                data.setRefID(orderId);
                return SynchronizeDataDB.getInstance().insertSync(data);
            }
        }
        return true;
    }

    /**
     * Sets printCheckOrderStatus from permissions and settings. Both inner branches at 401 give
     * false. Where no select-print option applies, a true flag is cleared only if it was not set
     * explicitly.
     */
    public void updatePrintCheckOrderStatus(OrderDetailBase orderDetail) {
        boolean isGoFoodEnabled = PermissionManager.getInstance().canServeMultiDish();
        boolean isSelectPrintOrder = CommonUtils.isSelectPrintOrderEnabled();
        boolean isPrintAvailable = PrintCommon.isPrintAvailable();
        boolean isMultiServe = PermissionManager.getInstance().isMultiServeDishAllowed();

        if (isGoFoodEnabled) {
            if (isMultiServe) {
                if (isSelectPrintOrder) {
                    if (isPrintAvailable) {
                        orderDetail.setPrintCheckOrderStatus(false);
                    } else {
                        orderDetail.setPrintCheckOrderStatus(false);
                    }
                } else {
                    orderDetail.setPrintCheckOrderStatus(true);
                }
            } else {
                if (isSelectPrintOrder) {
                    orderDetail.setPrintCheckOrderStatus(true);
                } else {
                    if (orderDetail.isPrintCheckOrderStatus() && !orderDetail.isSetPrintCheckOrderStatusTrue()) {
                        orderDetail.setPrintCheckOrderStatus(false);
                    }
                }
            }
        } else {
            // Reads the setting again instead of using isSelectPrintOrder; the result is the same.
            if (CommonUtils.isSelectPrintOrderEnabled()) {
                orderDetail.setPrintCheckOrderStatus(true);
            } else {
                if (orderDetail.isPrintCheckOrderStatus() && !orderDetail.isSetPrintCheckOrderStatusTrue()) {
                    orderDetail.setPrintCheckOrderStatus(false);
                }
            }
        }
    }


    @Override
    public boolean saveData(OrderDetailBase orderDetailBase) {
        return super.saveData(orderDetailBase);
    }
}
