/*
 * Displays one online self-booking order, read from the JSON intent extra, and its unconfirmed
 * detail lines fetched from the service. Staff can remove lines, then accept or reject the
 * booking. Accept resolves a local order on the booked tables: none creates a new one, one is
 * reused, and several prompt a choice. It then sends line statuses to the server and, on success,
 * saves locally and sends to kitchen and print before closing. Reject asks for a reason and marks
 * everything cancelled. orderOnlineDetails (kept lines) and orderOnlineDetailsDelete (removed
 * lines) are the shared state sent together on either path.
 */
package vn.com.cyretro.qlnh.module.selfbooking.phone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.business.KitchenBarPrinter.PrintCallback;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.enums.ConfirmStatus;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.module.bookingdelivery.dialog.CancelBookingDeliveryDialog;
import vn.com.cyretro.qlnh.module.selfbooking.ChooseOrderForSelfBookingDialog;
import vn.com.cyretro.qlnh.module.selfbooking.ListSelfBookingDetailAdapter;
import vn.com.cyretro.qlnh.module.selfbooking.SelfBookingBusiness;
import vn.com.cyretro.qlnh.module.selfbooking.SelfBookingPackage;
import vn.com.cyretro.qlnh.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.OrderOnlineDetail;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class SelfBookingDetailMobileActivity extends BaseActivity {

    @BindView(R.id.btnBack)
    ImageButton btnBack;

    @BindView(R.id.layoutEmpty)
    View layoutEmpty;

    @BindView(R.id.btnRetry)
    Button btnRetry;

    @BindView(R.id.layoutContent)
    View layoutContent;

    /**
     * Bound to the btn_print_invoice id, but it opens the reject-with-reason flow.
     */
    @BindView(R.id.btn_print_invoice)
    Button btnReject;

    @BindView(R.id.btnAccept)
    Button btnAccept;

    @BindView(R.id.tvTimeBooking)
    TextView tvTimeBooking;

    @BindView(R.id.tvTableName)
    TextView tvTableName;

    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;

    @BindView(R.id.rvData)
    RecyclerView rvData;

    /**
     * Kept detail lines. Null until loadData receives a non-empty response.
     */
    List<OrderOnlineDetail> orderOnlineDetails;

    /**
     * Lines the user removed, with their children. They are appended to every server update with
     * Cancel status.
     */
    List<OrderOnlineDetail> orderOnlineDetailsDelete = new ArrayList<>();

    SelfBookingBusiness selfBookingBusiness = new SelfBookingBusiness();

    OrderOnline orderOnline;

    private Unbinder unbinder;

    public static final String ORDER_ONLINE_DATA = "ORDER_ONLINE_DATA";
    private LoadingDialog loadingDialog;
    /**
     * Delete handler for the detail list. Removes a line together with its direct children and
     * moves them to orderOnlineDetailsDelete.
     */
    private final ListSelfBookingDetailAdapter listSelfBookingDetailAdapter = new ListSelfBookingDetailAdapter(new ListSelfBookingDetailAdapter.IActionHandle() {
        @Override
        public void onDeleteItem(int pos, OrderOnlineDetail itemDelete) {
            // Refuses removal if it would leave no lines. isLastLine is true when every line is
            // the tapped line or its child, e.g. a main dish M plus its child C: removing M would
            // empty the list.
            if (orderOnlineDetails.size() <= 1 || isLastLine(orderOnlineDetails.get(pos))) {
                MessageDialog2 dialog = new MessageDialog2(SelfBookingDetailMobileActivity.this, getString(R.string.self_booking_require_min_one_item), 0);
                dialog.show();
                return;
            }
            OrderOnlineDetail item = orderOnlineDetails.get(pos);
            List<OrderOnlineDetail> listTemp = new ArrayList<>();
            for (OrderOnlineDetail detail : orderOnlineDetails) {
                // Matches the tapped line and its direct children (parentID equal to its ID).
                // Grandchildren are not collected.
                if ((detail.getParentID() != null && detail.getParentID().equals(item.getOrderOnlineDetailID()))
                        || detail.getOrderOnlineDetailID().equals(item.getOrderOnlineDetailID())) {

                    orderOnlineDetailsDelete.add(detail);
                    listTemp.add(detail);
                }
            }
            orderOnlineDetails.removeAll(listTemp);
            listSelfBookingDetailAdapter.notifyDataSetChanged();
            // Recomputes the header total from the remaining lines.
            updateViewInfo();
        }
    });

    /**
     * Reuses the chosen local order: packages it with the online order and kept lines, saves, then
     * hands the same order to handleResult.
     */
    private void confirmAndSaveExistOrder(Order existOrder) {
        SelfBookingPackage package1 = selfBookingBusiness.wrapToPackage(existOrder, orderOnline, orderOnlineDetails);
        selfBookingBusiness.saveOrder(package1, isSuccess -> {
            handleResult(isSuccess, existOrder);
        });
    }

    /**
     * Links the online order to a local order ID (a new UUID when none exists) and sets the final
     * status of every line. The server update must succeed before anything is saved locally, so a
     * failed confirmation leaves no local order. On failure the loading dialog is dismissed here.
     * On success it is dismissed later in handleResult.
     */
    private void confirmSelfBooking(Order existOrder) {

        if (existOrder == null) {
            orderOnline.setOrderID(CommonUtils.generateUuid());
        } else {
            orderOnline.setOrderID(existOrder.getOrderID());
        }
        orderOnline.setConfirmStatus(DeliveryConfirmStatus.Confirm.getValue());
        for (OrderOnlineDetail detail : orderOnlineDetails) {
            detail.setOrderStatus(ConfirmStatus.Confirm.getValue());
        }
        for (OrderOnlineDetail detail : orderOnlineDetailsDelete) {
            detail.setOrderStatus(ConfirmStatus.Cancel.getValue());
        }
        // Kept lines (Confirm) and removed lines (Cancel) go to the server in one list.
        List<OrderOnlineDetail> listDetail = new ArrayList<>();
        listDetail.addAll(orderOnlineDetails);
        listDetail.addAll(orderOnlineDetailsDelete);
        CommonService.getInstance().updateSelfOrder(orderOnline, listDetail, isSuccess -> {
            try {
                if (isSuccess) {
                    if (existOrder != null) {
                        confirmAndSaveExistOrder(existOrder);
                    } else
                        handleCreateNewOrder();
                } else {
                    loadingDialog.dismissDialog();
                    Toast.makeText(this, getString(R.string.common_msg_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        });
    }

    /**
     * Sums price × quantity with PreciseNumber over top-level lines and over child lines that
     * carry an addition ID. Other child lines are excluded. Example: main 50,000 × 2 plus an
     * addition child 5,000 × 2 gives 110,000. Returns 0 for null or empty details.
     */
    private double getTotalAmount() {
        double totalPrice = 0;
        if (orderOnlineDetails == null || orderOnlineDetails.isEmpty()) return totalPrice;
        for (OrderOnlineDetail item : orderOnlineDetails) {
            // Child items count only when they are additions
            if (CommonUtils.isNullOrBlank(item.getParentID()) || !CommonUtils.isNullOrBlank(item.getInventoryItemAdditionID())) {
                totalPrice = PreciseNumber.add(totalPrice, PreciseNumber.multiply(item.getPrice(), item.getQuantity()).getValue()).getValue();
            }
        }
        return totalPrice;
    }

    /**
     * Marks the online order cancelled with the chosen reason and every line, kept or removed, as
     * Cancel. Sends them, then closes the screen on success or shows an error toast.
     */
    private void handleCancelSelfBooking(CancelBookingDeliveryReason reason) {
        loadingDialog.showDialog();
        orderOnline.setConfirmStatus(DeliveryConfirmStatus.Cancel.getValue());
        orderOnline.setCancelReasonName(reason.getTitle());
        orderOnline.setCancelReasonID(reason.getType().getType());

        for (OrderOnlineDetail detail : orderOnlineDetails) {
            detail.setOrderStatus(ConfirmStatus.Cancel.getValue());
        }
        for (OrderOnlineDetail detail : orderOnlineDetailsDelete) {
            detail.setOrderStatus(ConfirmStatus.Cancel.getValue());
        }
        List<OrderOnlineDetail> listDetail = new ArrayList<>();
        listDetail.addAll(orderOnlineDetails);
        listDetail.addAll(orderOnlineDetailsDelete);
        CommonService.getInstance().updateSelfOrder(orderOnline, listDetail, isSuccess -> {
            try {
                loadingDialog.dismissDialog();
                if (isSuccess) {
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.common_msg_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        });
    }

    /**
     * Passing null lets the package build a new order. handleResult then receives the order stored
     * in that package.
     */
    private void handleCreateNewOrder() {
        final SelfBookingPackage package1 = selfBookingBusiness.wrapToPackage(null, orderOnline, orderOnlineDetails);
        selfBookingBusiness.saveOrder(package1, isSuccess -> {
            handleResult(isSuccess, package1.getOrder());
        });
    }

    /**
     * After a successful save, sends the order to kitchen and bar and prints. All print callbacks
     * but onPrintSettingFailed close the screen. A failed save only shows a toast.
     */
    private void handleResult(Boolean isSuccess, Order order) {
        loadingDialog.dismissDialog();
        if (isSuccess) {
            MobileOrderHelper.sendOrderToKitchenAndPrint(true,
                    order, this,
                    EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android,
                    new PrintCallback() {
                        @Override
                        public void cancelPrintSetting() {
                            finish();
                        }

                        @Override
                        public void goPrintSetting() {
                            finish();
                        }

                        @Override
                        public void onFailed() {
                            finish();
                        }

                        @Override
                        public void onPrintSettingFailed() {

                        }

                        @Override
                        public void onSuccess() {
                            finish();
                        }
                    });

        } else
            Toast.makeText(this, getString(R.string.common_msg_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the unconfirmed detail lines for this online order. An error or an empty result
     * shows the empty layout, whose retry button calls this again.
     */
    private void loadData() {
        loadingDialog.showDialog();
        CommonService.getInstance().getUnconfirmedSelfOrders(orderOnline.getOrderOnlineID(), new IRequestListener<List<OrderOnlineDetail>>() {
            @Override
            public void onError(RequestError requestError, String method) {
                loadingDialog.dismissDialog();
                layoutEmpty.setVisibility(View.VISIBLE);
                layoutContent.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(List<OrderOnlineDetail> obj) {
                loadingDialog.dismissDialog();
                if (obj != null && obj.size() > 0) {
                    layoutEmpty.setVisibility(View.GONE);
                    layoutContent.setVisibility(View.VISIBLE);
                    // Stored before updateViewInfo, because the total is computed from this list.
                    orderOnlineDetails = obj;
                    updateViewInfo();
                    listSelfBookingDetailAdapter.setData(obj);
                } else {
                    layoutEmpty.setVisibility(View.VISIBLE);
                    layoutContent.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Opens the cancel-reason dialog. Accepting dismisses it and starts cancellation. Dismissing
     * the dialog does nothing, since no loading dialog has been shown yet.
     */
    private void pickupReasonCancelSelfBooking() {
        final CancelBookingDeliveryDialog dialog = new CancelBookingDeliveryDialog();
        dialog.registerActionHandler(new CancelBookingDeliveryDialog.IActionHandler() {
            @Override
            public void onAccept(CancelBookingDeliveryReason reason) {
                try {
                    dialog.dismissAllowingStateLoss();
                    handleCancelSelfBooking(reason);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show(getSupportFragmentManager(), CancelBookingDeliveryDialog.class.getSimpleName());
    }

    /**
     * The loading dialog stays visible while the user chooses. Cancelling dismisses it, and
     * picking continues confirmation with that order.
     */
    private void showDialogChooseOrder(List<Order> listOrderPickup, String tableName) {
        new ChooseOrderForSelfBookingDialog(listOrderPickup, tableName, new ChooseOrderForSelfBookingDialog.ChooseOrderListener() {
            @Override
            public void cancel() {
                loadingDialog.dismissDialog();
            }

            @Override
            public void picked(Order order) {
                confirmSelfBooking(order);
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * Returns false as soon as any line is neither the item nor a direct child of it. Otherwise
     * returns true.
     */
    private boolean isLastLine(OrderOnlineDetail item) {
        for (OrderOnlineDetail detail : orderOnlineDetails) {
            if (!item.getOrderOnlineDetailID().equals(detail.getOrderOnlineDetailID())
                    && !item.getOrderOnlineDetailID().equals(detail.getParentID())) return false;
        }
        return true;
    }

    /**
     * Fills the header from orderOnline and the total from the current kept lines. Nothing is set
     * when orderOnline is null.
     */
    private void updateViewInfo() {
        if (orderOnline != null) {
            tvTableName.setText(orderOnline.getTableName());
            tvTimeBooking.setText(CommonUtils.formatDateWithPattern(orderOnline.getCreatedDate(), "dd/MM/yyyy hh:mm a"));
            tvTotalAmount.setText(CommonUtils.formatAmount(getTotalAmount()));
        }
    }

    /**
     * orderOnline must be parsed from the intent before loadData, which reads its ID. The adapter
     * and buttons are wired first so the response can be shown.
     */
    @Override
    public void initView() {
        unbinder = ButterKnife.bind(this, this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        rvData.setAdapter(listSelfBookingDetailAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        String json = getIntent().getStringExtra(ORDER_ONLINE_DATA);

        orderOnline = GsonHelper.getDefaultGson().fromJson(json, OrderOnline.class);

        btnReject.setOnClickListener(view -> {
            pickupReasonCancelSelfBooking();
        });

        btnAccept.setOnClickListener(view -> {
            pickupOrderForSelfBooking();
        });

        btnRetry.setOnClickListener(v -> {
            loadData();

        });

        btnBack.setOnClickListener(v -> {
            finish();
        });
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Loads the online order's table references from JSON and joins their mapObjectIDs with
     * trailing commas, e.g. "t1,t2,", to query local orders. With no table references, a new order
     * is created. If the references parse to nothing, the loading dialog is dismissed and nothing
     * else happens.
     */
    public void pickupOrderForSelfBooking() {
        try {
            loadingDialog.showDialog();
            if (!CommonUtils.isNullOrBlank(orderOnline.getTableRef())) {
                List<DinningTableReference> listDinningTableRef = GsonHelper.fromJsonList(orderOnline.getTableRef(), DinningTableReference.class);
                if (listDinningTableRef == null || listDinningTableRef.isEmpty()) {
                    loadingDialog.dismissDialog();
                    return;
                }
                StringBuilder sb = new StringBuilder();
                for (DinningTableReference ref : listDinningTableRef) {
                    sb.append(ref.getMapObjectID());
                    sb.append(",");
                }
                List<Order> listOrderPickup = SQLiteOrderBL.getInstance().getListOrderForSelfBooking(sb.toString());
                if (listOrderPickup == null || listOrderPickup.isEmpty()) {
                    confirmSelfBooking(null);
                    return;
                }
                // Exactly one candidate order is used without asking. Several open the chooser.
                if (listOrderPickup.size() == 1) {
                    confirmSelfBooking(listOrderPickup.get(0));
                } else {
                    showDialogChooseOrder(listOrderPickup, orderOnline.getTableName());
                }
            } else
                confirmSelfBooking(null);
        } catch (Exception e) {
            // Any failure while resolving the order hides the loading dialog and reports a generic
            // error.
            loadingDialog.dismissDialog();
            CommonUtils.logException(e);
            Toast.makeText(this, getString(R.string.common_msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_self_booking_detail_mobile;
    }
}
