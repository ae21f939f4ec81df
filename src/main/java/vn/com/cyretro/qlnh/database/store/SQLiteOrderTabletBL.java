/*
 * Saves orders taken on the table-ordering screen into the local SQLite store and runs the
 * follow-up work around that save. saveOrderTablet does the full local save inside one database
 * transaction: the order row, its details, the dining table links, a sync-data record and kitchen
 * data. After the transaction it updates used counts and, on success, sends an order event.
 * handleUpdateAfterSaveOrderTabletFromServiceSuccess runs only the follow-up steps, without
 * writing the order row. prepareOrderDataBeforeSaveOrderTablet builds the data for a save without
 * writing the order. The remaining methods handle table links, order history, auto IDs and booking
 * change history, mostly through SQLiteOrderBL and other store classes.
 */
package vn.com.cyretro.qlnh.database.store;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.business.OrderHistoryHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ToastUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SaveDinningTableReferenceResult;
import vn.com.cyretro.qlnh.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.sync.syncdatacreator.SyncDataCreator;

public class SQLiteOrderTabletBL {

    /**
     * Created lazily by the first getInstance call and returned on every later call.
     */
    private static SQLiteOrderTabletBL INSTANCE;
    private IDAL baseDao;

    /**
     * Private, so instances come only from getInstance. MSDBManager.getSingleton() is called
     * before the DAL is read, and its return value is not used.
     */
    private SQLiteOrderTabletBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteOrderTabletBL getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new SQLiteOrderTabletBL();
        }

        return INSTANCE;
    }

    /**
     * Loads the invoice for the order and sets its RefreshSAInvoice flag. It then copies the
     * invoice into an SAInvoiceBase and inserts that. If the order has no invoice, nothing is
     * written. Exceptions are logged and not passed to the caller.
     */
    private void updateRefreshSAInvoice(String orderID) {
        try {
            SAInvoice saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderID);
            if (saInvoice != null) {
                saInvoice.setRefreshSAInvoice(true);
                SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
                ObjectFieldCopier.copyFields(saInvoiceBase, saInvoice);
                SAInvoiceDB.getInstance().insert(saInvoiceBase);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void handleUpdateAfterSaveOrderTabletFromServiceSuccess(Order order, List<OrderDetail> lstOrderDetail, List<DinningTableReference> lstDinningTableReference, EnumEventType.EnumOrderEventType eventType) {
        // No transaction is opened here, so each step commits on its own. An exception stops the
        // steps that follow it.
        try {
            // Lưu bảng tham chiếu bàn ăn
            SQLiteOrderBL.getInstance().saveDinningTableReference(lstDinningTableReference, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());

            // Cập nhật lại trường RefreshSAInvoice
            updateRefreshSAInvoice(order.getOrderID());

            // Update used_count của product, extra_group, extra_item dựa theo thời gian mới nhất
            // Update used_count của promotion, combo, material_item dựa theo thời gian mới nhất
            SQLiteOrderBL.getInstance().updateUsedCount(lstOrderDetail);

            // Gửi message lên server để thực hiện đồng bộ dữ liệu
            if (eventType != EnumEventType.EnumOrderEventType.NONE)
                OrderEventBuilder
                        .create()
                        .withOrderData(order)
                        .withOrderDetails(lstOrderDetail)
                        .withDinningTables(lstDinningTableReference)
                        .withEventType(eventType)
                        .withEmployee(AppController.currentEmployee)
                        .send();

            // The toast gets the gap between these two clock readings, which are taken one right
            // after the other.
            long start = Calendar.getInstance().getTimeInMillis();
            long end = Calendar.getInstance().getTimeInMillis();


            ToastUtils.showLossToast(end - start);
        } catch (Exception ex) {
            // Failures are logged only. The method returns normally, so the caller cannot tell
            // whether every step ran.
            CommonUtils.logException(ex);
        }
    }

    public PrepareOrderData prepareOrderDataBeforeSaveOrderTablet(Order order, List<OrderDetail> lstOrderDetail) {
        PrepareOrderData prepareOrderData = null;
        try {
            prepareOrderData = new PrepareOrderData();
            // These calls change the caller's order object. The flag is set and the total rounded
            // before the copy, so orderBase carries the rounded total.
            order.setRefreshSAInvoice(true);
            order.setTotalAmount(CommonUtils.roundAmount(order.getTotalAmount()));

            OrderBase orderBase = new OrderBase();
            ObjectFieldCopier.copyFields(orderBase, order);
            prepareOrderData.setOrder(order);
            prepareOrderData.setOrderBaseToSync(orderBase);
            prepareOrderData.setPrepareOrderDetailDataResult(SQLiteOrderBL.getInstance().prepareOrderDetailData(lstOrderDetail));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // Returns null on any exception, even if some fields of prepareOrderData were already
            // set.
            return null;
        }
        return prepareOrderData;
    }

    public SaveDinningTableReferenceResult saveDinningTableReference(List<DinningTableReference> dinningTableReferenceList, String refID) {
        // Passes true for isSyncData, so the links are saved through saveData rather than
        // insertSync.
        return saveDinningTableReference(dinningTableReferenceList, refID, true);
    }

    public void saveOrderHistory(Order order, SaveActionType saveActionType, List<OrderDetail> listOrderDetail) {
        // Passes true for isTransaction, so the history save begins and ends its own transaction.
        saveOrderHistory(order, saveActionType, listOrderDetail, true);
    }

    /**
     * Lưu order của màn hình gọi bàn
     */
    public boolean saveOrderTablet(Order order, List<OrderDetail> lstOrderDetail, List<DinningTableReference> lstDinningTableReference, EnumEventType.EnumOrderEventType eventType, SaveActionType saveActionType, List<OrderDetail> orderDetailSentKitchenList) {
        // Becomes true only if the order row insert and the detail save both succeed. It is the
        // return value and also decides whether the order event is sent.
        boolean isSaveSuccess = false;
        // Start of the span shown by showLossToast at the end. The span covers the transaction,
        // the used-count update and the event send.
        long start = Calendar.getInstance().getTimeInMillis();

        try {
            // The total is rounded before the copy below, so the stored order row and the caller's
            // order hold the same value.
            order.setRefreshSAInvoice(true);
            order.setTotalAmount(CommonUtils.roundAmount(order.getTotalAmount()));

            // Writes from here up to setTransactionSuccessful run inside this transaction. The
            // finally block ends the transaction on every path.
            MSDBManager.getSingleton().database.beginTransaction();

            OrderBase orderBase = ObjectFieldCopier.copyFields(new OrderBase(), order);

            SaveOrderDetailResult saveOrderDetailResult = null;

            //chỉ ra những orderdetail nào thay đổi trạng thái thành hủy => dùng để update lại dữ liệu trong bếp
            List<OrderDetail> orderDetailChangeToCancelStatusList = new ArrayList<>();
            //Danh sách orderdetail hủy
            List<OrderDetail> lstCanceledOrderDetail = new ArrayList<>();
            // If collecting canceled details fails, the error is logged and the save goes on.
            // lstCanceledOrderDetail then stays empty, so no CANCELED kitchen data is written.
            try {
                for (OrderDetail detail :
                        lstOrderDetail) {
                    if (detail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                        orderDetailChangeToCancelStatusList.add(detail);
                    }
                }

                // The first list only decides whether filterCanceledOrderDetails runs. For
                // example, three details with one CANCELED trigger the call, and three with none
                // skip it.
                if (!orderDetailChangeToCancelStatusList.isEmpty()) {
                    //Danh sách orderdetail hủy
                    lstCanceledOrderDetail = KitchenDateManager.filterCanceledOrderDetails(order, lstOrderDetail);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

            // Details are saved only after the order row insert succeeds. A failed insert skips
            // the details, table links, sync data and kitchen data, but still reaches the invoice
            // flag update and setTransactionSuccessful.
            isSaveSuccess = OrderDB.getInstance().insertSync(orderBase);
            if (isSaveSuccess) {
                saveOrderDetailResult = SQLiteOrderBL.getInstance().saveListOderDetail(lstOrderDetail, false);
                isSaveSuccess = saveOrderDetailResult != null && saveOrderDetailResult.isResult();

                if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                    // A null detail result or a false result also skips the tables, sync data and
                    // kitchen steps. In that case isSaveSuccess is false.
                    isSaveSuccess = saveOrderDetailResult.isResult();
                    // Replaces the order's table links. When isAllowStoreDinningInOrderTemp is
                    // true, they go through insertSync instead of saveData. The result is ignored
                    // and does not affect isSaveSuccess.
                    saveDinningTableReference(lstDinningTableReference, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());
                    //Tạo dữ liệu để insert vào SynDataBase
                    SyncDataCreator syncData = new SyncDataCreator.SyncDataBuilder()
                            .setSyncGroupName("OrderData")
                            .set(orderBase)
                            .withDetailList(saveOrderDetailResult.getDetailSavedToSyncList(), saveOrderDetailResult.getDetailDeletedSavedToSyncList())
                            .build();

                    // Writes one sync record under the OrderData group. It holds the order plus
                    // the saved and deleted details returned by the detail save.
                    syncData.insertNow();

                    try {
                        // Canceled details are written to kitchen data as CANCELED. For a newly
                        // added order with a booking ID, every detail in lstOrderDetail is then
                        // written as SENT_KITCHEN.
                        if (!lstCanceledOrderDetail.isEmpty()) {
                            KitchenDateManager.saveOrderKitchenData(order, lstCanceledOrderDetail, KitchenItemStatus.CANCELED);
                        }
                        if (!TextUtils.isEmpty(order.getBookingID()) && order.getEEditMode() == EditMode.ADD) {
                            KitchenDateManager.saveOrderKitchenData(order, lstOrderDetail, KitchenItemStatus.SENT_KITCHEN);
                        }
                    } catch (Exception ex) {
                        // Kitchen data errors are logged here and do not stop the rest of the save
                        // or the commit.
                        CommonUtils.logException(ex);
                    }
                }
            }

            // Runs whether or not the save succeeded, inside the same transaction.
            updateRefreshSAInvoice(order.getOrderID());

            // Reached whenever nothing threw, even if isSaveSuccess is false. The writes already
            // made, such as the order row, are kept.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            // The transaction is ended through MSDBManager's endTransaction, not the database
            // object's.
            MSDBManager.getSingleton().endTransaction();
        }

        // Update used_count của product, extra_group, extra_item dựa theo thời gian mới nhất
        // Update used_count của promotion, combo, material_item dựa theo thời gian mới nhất
        try {
            // Runs outside the transaction and regardless of isSaveSuccess. Its errors are logged
            // separately so they cannot change the return value.
            SQLiteOrderBL.getInstance().updateUsedCount(lstOrderDetail);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }


        // Gửi message lên server để thực hiện đồng bộ dữ liệu
        if (isSaveSuccess && eventType != EnumEventType.EnumOrderEventType.NONE)
            OrderEventBuilder
                    .create()
                    .withOrderData(order)
                    .withOrderDetails(lstOrderDetail)
                    .withDinningTables(lstDinningTableReference)
                    .withEventType(eventType)
                    .withEmployee(AppController.currentEmployee)
                    .send();

        long end = Calendar.getInstance().getTimeInMillis();


        ToastUtils.showLossToast(end - start);
        // True only when the order row and all details were saved. The table, sync and kitchen
        // steps do not affect it.
        return isSaveSuccess;
    }

    public void updateAutoID() {
        // Passes true, so the auto ID update is wrapped in its own transaction.
        updateAutoID(true);
    }

    public void updateOrderChangedHistoryWhenCheckInBooking(Order order) throws UnsupportedEncodingException {
        // Passes true, so the booking history save handles its own transaction.
        updateOrderChangedHistoryWhenCheckInBooking(order, true);
    }

    /**
     * Lưu bảng tham chiếu bàn ăn
     */
    public SaveDinningTableReferenceResult saveDinningTableReference(List<DinningTableReference> lstDinningTableReference, String orderID, boolean isSyncData) {
        // A null orderID returns null before any delete or insert.
        if (orderID == null)
            return null;

        try {
            // All existing links for the order are deleted first, so the passed list replaces
            // them. An empty list leaves the order with no links.
            List<DinningTableReferenceBase> listDinningTableHardDelete
                    = getDinningTableRefByOrderID(orderID);

            deleteDinningTableReference(listDinningTableHardDelete);

            List<DinningTableReferenceBase> lstDinningTableReferenceBase = new ArrayList<>();
            for (DinningTableReference dinningTableReference : lstDinningTableReference) {
                //Set mode trước khi thực hiện convert sang base
                dinningTableReference.setEEditMode(EditMode.ADD);

                DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                ObjectFieldCopier.copyFields(dinningTableReferenceBase, dinningTableReference);
                lstDinningTableReferenceBase.add(dinningTableReferenceBase);
            }
            // Stays true when there is nothing to insert, so an empty list reports success after
            // the delete.
            boolean result = true;
            if (!lstDinningTableReferenceBase.isEmpty()) {
                // Chooses saveData when isSyncData is true and insertSync when it is false.
                result = isSyncData ?
                        DinningTableReferenceDB.getInstance().saveData(lstDinningTableReferenceBase) :
                        DinningTableReferenceDB.getInstance().insertSync(lstDinningTableReferenceBase);
            }
            // The result holds both the rows inserted and the rows deleted above.
            return new SaveDinningTableReferenceResult(result, lstDinningTableReferenceBase, listDinningTableHardDelete);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Reached only after an exception, which has already been logged.
        return null;
    }

    /**
     * With isTransaction false, no transaction is begun or ended here. With true, it begins one,
     * marks it successful if nothing throws, and always ends it in the finally block.
     */
    public void saveOrderHistory(Order order, SaveActionType saveActionType, List<OrderDetail> listOrderDetail, boolean isTransaction) {

        try {
            if (isTransaction)
                MSDBManager.getSingleton().database.beginTransaction();

            // Other fields come from the stored row. If no row exists, orderLastest stays null and
            // is still passed on.
            Order orderLastest = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());//chính là order.getOrderID()
            //Cập nhật tên + sđt khách hàng từ order vào orderLastest
            if (orderLastest != null) {
                orderLastest.setCustomerName(order.getCustomerName());
                orderLastest.setCustomerTel(order.getCustomerTel());
            }
            SQLiteOrderBL.getInstance().saveOrderHistoryInGetTaleBooking(orderLastest, listOrderDetail);//orderLastest.getOrderID() - order trong db

            //Tạo lịch sử đặt món
            if (saveActionType == SaveActionType.SENT_KITCHEN || CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()) && saveActionType == SaveActionType.PAYMENT) {
                //Lấy listOrderDetail từ DB
                listOrderDetail = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());

                // Reached for SENT_KITCHEN, or for PAYMENT when the order type auto-sends to
                // kitchen or bar. Because && binds tighter than ||, SENT_KITCHEN qualifies for any
                // order type. From here the details used are the ones reloaded from the database,
                // not the argument.
                OrderHistory orderHistory;
                // If no history for the order has been printed yet, a hidden CHANGE_ORDER entry
                // flagged for printing is built. Otherwise a change history is built, and the null
                // check below skips the save if none is returned.
                if (!SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(order.getOrderID())) {
                    //Nếu chưa có dòng nào ở lịch sử đặt món -> tạo
                    OrderHistory orderHistory2 = OrderHistoryHelper.buildHistory(order.getOrderID(), new DataContent(orderLastest, listOrderDetail),
                            OrderHistory.EActionType.CHANGE_ORDER, false, 0, false);

                    orderHistory2.setDisplay(false);
                    orderHistory2.setPrint(true);

                    orderHistory = orderHistory2;
                } else {
                    //thì cập nhật
                    orderHistory = OrderHistoryHelper.createOrderChangeHistory(orderLastest, listOrderDetail);
                }

                if (orderHistory != null) {
                    List<OrderHistory> orderHistoryList = new ArrayList<>();
                    orderHistoryList.add(orderHistory);
                    SQLiteOrderHistoryBL.getInstance().saveOrderHistory(orderHistoryList, false);
                    // When printing is not available, updateIsPrintOfOrderHistoryByRefID is called
                    // for the order right after its history is saved.
                    if (!PrintCommon.isPrintAvailable()) {
                        SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(order.getOrderID());
                    }
                }

            }

            // The commit mark is reached for every action type when no error was thrown.
            if (isTransaction)
                MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            // endTransaction has its own try, so an error there is logged rather than thrown out
            // of the finally block.
            try {
                if (isTransaction)
                    MSDBManager.getSingleton().endTransaction();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }


    /**
     * Uses the same isTransaction switch as saveOrderHistory. On success the transaction is marked
     * successful and ended inside the try. On an exception it is ended in the catch without being
     * marked successful.
     */
    public void updateAutoID(boolean isTransaction) {
        try {
            if (isTransaction)
                MSDBManager.getSingleton().database.beginTransaction();

            SQLiteOrderBL.getInstance().updateAutoID();

            if (isTransaction) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
                MSDBManager.getSingleton().endTransaction();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (isTransaction) {
                MSDBManager.getSingleton().endTransaction();
            }
        }
    }

    public void updateOrderChangedHistoryWhenCheckInBooking(Order order, boolean isTransaction) throws UnsupportedEncodingException {
        // Returns with no change when serving multiple dishes is not allowed now, when order is
        // null, or when it has no booking ID.
        if (!PermissionManager.getInstance().canServeMultiDishNow() || order == null || TextUtils.isEmpty(order.getBookingID()))
            return;
        OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(order.getBookingID());

        // Moves the booking's change history onto the order: RefID becomes the order ID, RefType
        // the order type, and edit mode EDIT. If no history is found, nothing is saved.
        if (orderChangedHistory != null) {
            orderChangedHistory.setRefID(order.getOrderID());
            orderChangedHistory.setRefType(order.getOrderType());
            orderChangedHistory.setEditMode(EditMode.EDIT.getValue());

            SQLiteOrderChangedHistoryBL.getInstance().saveOrderChangedHistory(orderChangedHistory, isTransaction);
        }
    }

    /**
     * Xóa danh sách dinning table reference
     */
    public boolean deleteDinningTableReference(List<DinningTableReferenceBase> listDinningTableReferenceBase) {
        // Returns whatever DinningTableReferenceDB.delete reports for the list.
        return DinningTableReferenceDB.getInstance().delete(listDinningTableReferenceBase);
    }

    public List<DinningTableReferenceBase> getDinningTableRefByOrderID(String orderID) {
        // Nhân đôi dấu nháy đơn để giá trị không phá vỡ câu truy vấn
        return DinningTableReferenceDB.getInstance().getAll("Select * FROM DinningTableReference where RefID = '" + String.valueOf(orderID).replace("'", "''") + "'");
    }

}
