/*
 * Shows a "serve items" dialog for order details named in an intent. onStartCommand parses the
 * JSON id list in "DetailCookList", joins the ids with ';', loads the matching details from SQLite
 * for the first branch and narrows them with filterDetails. A non-empty result is posted to a
 * Handler with a one-second delay. The Handler then calls showDialog, which shows a ServeDialog
 * only when none of the payment, add-order, inventory-item or particular-payment screens is
 * visible, checking the Philippines payment fragment instead of the standard one when that market
 * applies.
 */
package vn.com.cyretro.qlnh.appservice;

import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.business.OrderServeHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.ItemIdListBase;
import vn.com.cyretro.qlnh.common.OrderDetailGrouper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ServeDialog;
import vn.com.cyretro.qlnh.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentFragment;
import vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnh.mobile.controller.InventoryItemFragmentMobile;
import vn.com.cyretro.qlnh.module.paymentparticular.mobile.view.impl.PaymentParticularMobileActivity;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class MessageServeItemService extends IntentService {
    /**
     * Holds the service weakly; there is no null check, so a cleared reference throws inside the
     * try and the dialog is skipped with a log entry.
     */
    static class ServeItemHandler extends Handler {
        WeakReference<MessageServeItemService> serviceRef;

        public ServeItemHandler(MessageServeItemService service) {
            super();
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == showWhat) {
                    MessageServeItemService service = serviceRef.get();
                    service.showDialog((List<OrderDetail>) msg.obj);
                }
            }catch (Exception ex){
                CommonUtils.logException(ex);
            }
        }
    }
    private ServeItemHandler handler;
    /**
     * Message code 2, checked in handleMessage; the delay is 1000 ms.
     */
    private static int showWhat = 2;
    private static int delayMillis = 1000;
    /**
     * Keeps top-level details, groups them by order, takes the detail ids of the first group only,
     * collects those details from the full list, builds their descriptions and merges them by
     * item. When no group is formed, get(0) throws, and onStartCommand's catch stops the dialog
     * from being posted.
     */
    private List<OrderDetail> filterDetails(List<OrderDetail> details)
    {
        List<OrderDetail> filteredDetails = new ArrayList<>();
        new InventoryItemListUtils();
        OrderDetailGrouper orderDetailGrouper = new OrderDetailGrouper();
        InventoryItemListUtils.fillTopLevelOrderDetails(details, filteredDetails);
        OrderServeHelper helper = new OrderServeHelper();
        List<OrderDetail> grouped = orderDetailGrouper.groupOrderDetailsByOrder(filteredDetails);
        List<OrderDetail> fullDetails = new ArrayList<>(details);
        List<OrderDetail> list = new ArrayList<>();
        InventoryItemListUtils.fillOrderDetailsByIds(fullDetails,
                grouped.get(0).getListOrderDetailID(),
                list);
        helper.buildDescriptions(list);
        filteredDetails = orderDetailGrouper.mergeOrderDetailsByItem(list);
        return filteredDetails;
    }
    /**
     * The dialog is built first, but it is shown only when none of the four screens is visible;
     * otherwise it is dropped without notice.
     */
    private void showDialog(List<OrderDetail> details) {
        Dialog dialog = new ServeDialog(getApplicationContext(), details);
        // In the Philippines market, PaymentFragmentPhilippines stands in for PaymentFragment in
        // the visibility check; the other three checks are the same in both branches.
        if (PermissionManager.getInstance().isPhilippines()) {
            if(!PaymentFragmentPhilippines.isInstanceVisible()
            && !AddOrderFragmentMobile.isAlive()
            && !InventoryItemFragmentMobile.isFragmentVisible()
            && !PaymentParticularMobileActivity.checkPaymentParticularActivityIsVisible())
            dialog.show();
        }
        else {
            if(!PaymentFragment.isFragmentShowing()
            && !AddOrderFragmentMobile.isAlive()
            && !InventoryItemFragmentMobile.isFragmentVisible()
            && !PaymentParticularMobileActivity.checkPaymentParticularActivityIsVisible())
            dialog.show();
        }
    }

    public MessageServeItemService() {
        super(MessageServeItemService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        try {

            handler = new ServeItemHandler(this);
            // A JSON array of order-detail id strings; a missing extra makes the code below throw,
            // and the catch logs it.
            String strNotifyReceivedList = intent.getStringExtra("DetailCookList");
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> inProcessOrders = GsonHelper.getDefaultGson().fromJson(strNotifyReceivedList, type);
            // Joins the parsed ids into a single string with ';' as the separator, for the SQLite
            // lookup below.
            String detailIdList = new ItemIdListBase<String>(inProcessOrders, ';') {
                @Override
                public String getItemId(int i) {
                    return inProcessOrders.get(i);
                }
            }.getIdListAsString();
            List<OrderDetail> details = SQLiteOrderBL.getInstance().getListOrderDetailFromListId(CommonUtils.getFirstBranchId(), detailIdList);
            details = filterDetails(details);
            // A null or empty result posts nothing, so no dialog appears.
            if(details != null && !details.isEmpty()) {
                Message msg = new Message();
                msg.what = showWhat;
                msg.obj = details;
                handler.sendMessageDelayed(msg, delayMillis);
            }

        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
        // The base call queues the intent for onHandleIntent, which is empty, so all the work is
        // done above.
        return super.onStartCommand(intent, flags, startId);
    }
}
