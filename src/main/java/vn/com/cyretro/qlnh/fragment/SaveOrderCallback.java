/*
 * Handles the result of saving an order. On success it writes the order and its updated and
 * deleted detail lists to the local database in one transaction. It then logs an audit entry,
 * sends an order event asynchronously and reports success to the wrapped IProcessOrderCallback. On
 * either failure it shows a dialog whose listener can rerun prepareAndSaveOrder with the same
 * details and callback, or report failure. Those dialog listeners read this object's fields.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;

class SaveOrderCallback implements ISavingOrderResultCallback {
    final CheckProductFragment fragment;
    final PrepareOrderData prepareOrderData;
    final List orderDetails;
    final IProcessOrderCallback callback;

    SaveOrderCallback(CheckProductFragment fragment, PrepareOrderData prepareOrderData, List orderDetails, IProcessOrderCallback callback) {
        this.fragment = fragment;
        this.prepareOrderData = prepareOrderData;
        this.orderDetails = orderDetails;
        this.callback = callback;
    }

    @Override
    public void onSaveOrderFailed() {
        // Both failure methods show the same dialog type with listeners that behave alike; the int
        // error type below is not used.
        fragment.showNotAllowRetryDialog(new SaveOrderFailedDialogListener(this));
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int i) {
        try {
            // If the dialog cannot be shown, failure is reported at once so the caller is not left
            // waiting.
            fragment.showNotAllowRetryDialog(new SaveOrderRetryListener(this));
        } catch (Exception ex) {
            callback.onFaild();
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> list, List<OrderDetail> list1, EnumEventType.EnumOrderEventType enumOrderEventType) {
        try {
            try {
                // Every local write below shares this transaction, so either all of them are
                // committed or none are.
                MSDBManager.getSingleton().database.beginTransaction();

                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(prepareOrderData.getOrder().getOrderID());

                // The order is wrapped in a one-element list because saveData takes a list.
                List orders = new ArrayList<>();
                orders.add(prepareOrderData.getOrderBaseToSync());
                OrderDB.getInstance().saveData(orders, false);
                PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
                // Each detail list is optional, and a null result or null list skips that write.
                if (prepareOrderDetailDataResult != null && prepareOrderDetailDataResult.getDetailUpdateLocalList() != null) {
                    OrderDetailDB.getInstance().saveData(prepareOrderDetailDataResult.getDetailUpdateLocalList(), false);
                }

                if (prepareOrderDetailDataResult != null && prepareOrderDetailDataResult.getDetailDeleteLocalList() != null) {
                    OrderDetailDB.getInstance().saveData(prepareOrderDetailDataResult.getDetailDeleteLocalList(), false);
                }

                // Without this mark, endTransaction in the finally block rolls every write back.
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception ex) {
                // A failed local write is reported as a failure, so the audit log, the event and
                // onSuccess below do not run.
                CommonUtils.logException(ex);
                callback.onFaild();
                return;
            } finally {
                // Runs on every path, including the early return after a failed write.
                MSDBManager.getSingleton().database.endTransaction();
            }
            // Reached only after the commit, so the audit log and event describe data already
            // stored locally.
            AuditLogHelper.logOrderSave(prepareOrderData);

            /*
             * Gọi sự kiện cập nhật phiếu
             */
            OrderEventBuilder.create()
                    .withOrderData(prepareOrderData.getOrder())
                    .withOrderDetails(orderDetails)
                    .setIncludeDinningTables(true)
                    .withEventType(enumOrderEventType)
                    .withEmployee(AppController.currentEmployee)
                    .sendAsync();

            callback.onSuccess();
        } catch (Exception ex) {
            // This covers failures in the audit log, the event send and callback.onSuccess itself;
            // if onSuccess throws, onFaild is called too.
            callback.onFaild();
            CommonUtils.logException(ex);
        }
    }
}
