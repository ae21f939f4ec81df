/*
 * Lists the locally stored quick-service orders and lets the user filter, search, cancel, edit or
 * take payment for each one. loadOrders reads every order from SQLiteOrderBL and hands it to
 * RecyclerViewListOrderAdapter. The order-type spinner, the search-type spinner and the search box
 * then narrow that list through the fields viewOrderType and searchType. Adapter button callbacks
 * lead to three paths: cancellation (a plain confirm, or a deposit-aware flow), editing in
 * EditOrderActivity under request code 101, and payment through TakeMoneyDialogQS. The payment
 * path marks the order paid, saves the invoice with the current shift, and may then commit a
 * coupon, send an introduction SMS or push the invoice to the member service. The fragment is
 * registered on EventBus between onCreate and onDestroy, so an OnReloadListOrderQS event re-reads
 * the list while it is alive.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter3;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.business.CancelFlowHelper;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.SAInvoiceFoodConverter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderBookingHasDepositDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.RejectReasonType;
import vn.com.cyretro.qlnh.enums.TableOrderState;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.listener.IProcessCancelDepositListener;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoice5Food;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.VoucherCardInfo;
import vn.com.cyretro.qlnh.object.event.OnLoadDataOrderQS;
import vn.com.cyretro.qlnh.object.event.OnReloadListOrderQS;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.editorder.EditOrderActivity;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Supplies its layout through getLayout and binds views in initView. onViewCreated builds the
 * adapter with the context field that initView sets, so context must already be assigned when
 * onViewCreated runs.
 */
public class ListOrderFragment extends BaseFragment {

    /**
     * Created in onViewCreated before any spinner listener or the text watcher is attached, so
     * every callback that filters or removes orders finds it non-null.
     */
    private RecyclerViewListOrderAdapter orderAdapter;
    /**
     * Latest result of loadOrders, which is null when the store query threw; that null is passed
     * to the adapter as it is.
     */
    private List<Order> orders;
    @BindView(R.id.rcvListOrder)
    RecyclerView mRcvListOrder;
    @BindView(R.id.rlNoOrder)
    RelativeLayout mRlNoOrder;
    @BindView(R.id.rlOrderRoot)
    RelativeLayout mRlOrderRoot;
    /**
     * The selected item's TableOrderState, not its position, drives the type filter, because
     * positions shift when the wait-payment item is left out.
     */
    @BindView(R.id.spinnerOrderType)
    public Spinner spnOrderType;
    @BindView(R.id.spinnerSearchType)
    Spinner mSpinnerSearchType;
    @BindView(R.id.tvOrderServingNumber)
    TextView mTvOrderServingNumber;
    @BindView(R.id.tvNoOrder)
    TextView mTvNoOrder;
    /**
     * Typing here fires searchTextWatcher, which filters the adapter with the current searchType
     * on every change.
     */
    @BindView(R.id.autoTextSearch)
    AutoCompleteForRecycleViewAllOrder mAutoTextSearch;
    @BindView(R.id.btnAddOrder)
    Button btnAddOrder;
    @BindView(R.id.imgBtnClearSearchText)
    ImageButton imgBtnClearSearchText;
    @BindView(R.id.imgSearch)
    ImageView imgSearch;
    /**
     * Taken from the fragment's view in initView; used for resource strings, message dialogs and
     * the adapter.
     */
    private Context context;

    private ItemSpinnerAdapter2 orderTypeAdapter;
    private ItemSpinnerAdapter3 searchTypeAdapter;

    /**
     * Kept as a field so the positive callback built inside showCancelOrderDialog can dismiss the
     * same dialog; each call replaces it.
     */
    private ConfirmDialog confirmDialog;

    /**
     * Type filter applied at the moment, set only by orderTypeListener. loadOrdersByType compares
     * against it to choose between refiltering in place and moving the spinner, and
     * updateNoOrderView picks its empty-list text from it.
     */
    private TableOrderState viewOrderType;
    /**
     * Passed to orderAdapter.filter together with the search key; it starts in queue-number mode
     * to match the first search-type item.
     */
    private int searchType = SEARCH_BY_QUEUE_NUMBER;
    /**
     * The values 0 and 1 equal the ItemSpinner ids built in setupSearchTypeSpinner, which
     * searchTypeListener switches on.
     */
    public static int SEARCH_BY_QUEUE_NUMBER = 0;
    public static int SEARCH_BY_ORDER_NUMBER = 1;

    /**
     * Thông báo cho order Online biết là đơn hàng đã bị hủy ở FOOD
     */
    private void cancelOrderOnline(Order order) {
        try {
            // An order with no online order ID was created locally, so no status update is sent
            // for it.
            if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam = new UpdateStatusOrderOnlineParam();
                updateStatusOrderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.Cancel);
                updateStatusOrderOnlineParam.setOrderOnlineID(order.getOrderOnlineID());
                // Every cancellation from this screen reports the out-of-stock reject reason,
                // whatever the user's real reason was.
                updateStatusOrderOnlineParam.setCancelReasonID(RejectReasonType.OUT_OF_STOCK.getType());
                updateStatusOrderOnlineParam.setCancelReasonName(RejectReasonType.OUT_OF_STOCK.getTitle());
                // A null listener is passed, so the outcome of the remote update is not checked
                // here, and deleteOrder goes on regardless of it.
                CommonService.getInstance().updateOrderOnlineStatus(updateStatusOrderOnlineParam, null);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kiểm tra đơn hàng có thanh toán online không
     *
     * @param order
     * @return
     */
    private boolean isOrderPaidOnline(Order order) {
        // Both conditions must hold: for example, an order marked PAID with an online payment
        // amount of 0 returns false, and a null order returns false before any getter is called.
        return order != null && order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()
                && order.getPaymentAmountOrderOnline() > 0;
    }

    /**
     * Returns null rather than an empty list when the query throws; the exception is only logged.
     */
    private List<Order> loadOrders() {
        List<Order> result = null;
        try {
            result = SQLiteOrderBL.getInstance().getAllOrderForQuickService();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return result;
    }

    /**
     * *** SPINNER *******************
     */
    /**
     * Build các loại đơn hàng & trạng thái của đơn hàng
     */
    private void setupOrderTypeSpinner() {
        // Called from both initView and onViewCreated, and each call builds and sets a fresh
        // adapter. The listener that reads it is attached only in onViewCreated.
        try {
            List<ItemSpinner> itemSpinnerList = buildOrderTypeItems();
            orderTypeAdapter = new ItemSpinnerAdapter2(getActivity(), itemSpinnerList);
            spnOrderType.setAdapter(orderTypeAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds the adapter but does not attach it; onViewCreated sets it on mSpinnerSearchType. Each
     * item carries a hint that searchTypeListener copies into the search box.
     */
    private void setupSearchTypeSpinner() {
        try {
            List<ItemSpinner> itemSpinnerList = new ArrayList<>();
            itemSpinnerList.add(new ItemSpinner(0, getString(R.string.qs_order_list_queue_number),
                    getString(R.string.qs_order_list_input_queue_number)));
            itemSpinnerList.add(new ItemSpinner(1, getString(R.string.qs_order_list_order_number),
                    getString(R.string.qs_order_list_input_order_number)));
            searchTypeAdapter = new ItemSpinnerAdapter3(getActivity(), itemSpinnerList);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private List<ItemSpinner> buildOrderTypeItems() {
        List<ItemSpinner> itemSpinners = new ArrayList<>();
        // When only online ordering is allowed, the wait-payment item is omitted, so take-away
        // moves to position 0 while keeping id 1. Code that maps between types and positions
        // therefore goes through getViewOrderType.
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            itemSpinners.add(new ItemSpinner(0,
                    context.getResources().getString(R.string.common_wait_payment), TableOrderState.WAIT_PAYMENT));
        }
        itemSpinners.add(new ItemSpinner(1,
                context.getResources().getString(R.string.common_take_away), TableOrderState.TAKE_AWAY));
        itemSpinners.add(new ItemSpinner(2,
                context.getResources().getString(R.string.common_delivery), TableOrderState.DELIVERY));
        return itemSpinners;
    }

    /**
     * Switches the search mode and the hint of the search box. It runs resetSearch before the mode
     * changes, so input typed for the old mode is not matched against the new one.
     */
    private AdapterView.OnItemSelectedListener searchTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                mAutoTextSearch.resetSearch();
                ItemSpinner item = searchTypeAdapter.getItem(position);
                // Ids other than 0 or 1 leave both searchType and the hint unchanged.
                switch (item.getId()) {
                    case 0:
                        mAutoTextSearch.setHint(item.getHint());
                        searchType = SEARCH_BY_QUEUE_NUMBER;
                        break;
                    case 1:
                        searchType = SEARCH_BY_ORDER_NUMBER;
                        mAutoTextSearch.setHint(item.getHint());
                        break;
                }
                CommonUtils.hideKeyboard(getActivity());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Applies the chosen TableOrderState to the adapter and then re-applies the current text
     * search under that type.
     */
    private AdapterView.OnItemSelectedListener orderTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Reads the spinner's own selected position rather than the callback's position
                // argument. The item is looked up in orderTypeAdapter, so the adapter and spinner
                // must come from the same setupOrderTypeSpinner call.
                viewOrderType = orderTypeAdapter.getItem(spnOrderType.getSelectedItemPosition()).getViewOrderType();
                orderAdapter.setOrderTypeFilter(viewOrderType);
                // Setting the trimmed text back into the field fires searchTextWatcher, which
                // re-runs the text filter under the new type filter.
                mAutoTextSearch.setText(mAutoTextSearch.getText().toString().trim());
                // setText replaces the content, so the cursor is put back at the end of the text
                // for further typing.
                Selection.setSelection(mAutoTextSearch.getEditableText(), mAutoTextSearch.getText().length());
                CommonUtils.hideKeyboard(getActivity());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * *** Watcher *************************
     **/
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Non-blank input shows the clear button in place of the search icon; blank or
                // whitespace-only input shows the search icon again.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    imgBtnClearSearchText.setVisibility(View.VISIBLE);
                    imgSearch.setVisibility(View.GONE);
                } else {
                    imgBtnClearSearchText.setVisibility(View.GONE);
                    imgSearch.setVisibility(View.VISIBLE);
                }
                // The key is trimmed and lower-cased before normalization; for example "  A12 "
                // becomes "a12" first. An empty key is still passed to the adapter, which is how
                // clearing the box restores the unfiltered list.
                String key = CommonUtils.normalizeSearchText(editable.toString().trim().toLowerCase());
                orderAdapter.filter(key, searchType);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * xóa đơn hàng
     *
     * @param order
     */
    private void deleteOrder(Order order) {
        // Every follow-up step depends on the local delete succeeding. On failure only an error
        // message shows, and the order stays in the list and is not cancelled online.
        try {
            String orderID = order.getOrderID();
            boolean isDeleteSuccess = SQLiteOrderBL.getInstance().deleteOrderWrapper(orderID);
            if (isDeleteSuccess) {
                // The online cancel is sent only after the local delete succeeded, so a failed
                // delete never reports the order as cancelled remotely.
                cancelOrderOnline(order);
                // Xóa Thành Công
                new MessageDialog2(context, context.getString(R.string.common_msg_delete_order_success)).show();
                orderAdapter.removeOrder(order);
                // The event carries false and the deleted order's ID so that other subscribers can
                // drop the same order.
                EventBus.getDefault().post(new OnLoadDataOrderQS(false, orderID));
            } else {
                // Xóa Thất Bại
                new MessageDialog2(context, context.getString(R.string.common_msg_delete_order_not_success)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Positive confirms delete and then dismiss the dialog; negative does nothing. The dialog
     * cannot be cancelled by back or an outside tap, so one of the two buttons must be chosen.
     */
    private void showCancelOrderDialog(Order order) {
        confirmDialog = new ConfirmDialog(
                context,
                String.format(context.getResources().getString(R.string.common_msg_cancel_order), CommonUtils.getOrderNoPrefix() + order.getOrderNo()),
                true, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int position) {
                deleteOrder(order);
                confirmDialog.dismiss();
            }

            @Override
            public void clickButtonNegative(int position) {
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Xóa bản ghi đơn hàng có chứng từ khoán cọc
     *
     * @param order Đơn Hàng
     */
    private void cancelOrderWithDeposit(Order order) {
        // Only cashiers and admins may cancel an order with a deposit; any other role just sees
        // the deposit message and the order stays.
        if (AppController.currentRole == AppUserRole.CASHIER || AppController.currentRole == AppUserRole.ADMIN) {
            // When deposit confirmation is required the flag passed to the helper is always true;
            // otherwise it comes from isDepositEditBlocked. Both branches delete the order on OK,
            // and the chosen refund option is not used here.
            if (BookingBusiness.isDepositConfirmRequired()) {
                CancelFlowHelper.cancelOrderConfirmWithShiftCheck(getContext(), getChildFragmentManager(), order, true,
                        new IProcessCancelDepositListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption) {
                                deleteOrder(order);
                            }
                        });
            } else {
                boolean hasDepositPermission = PermissionManager.getInstance().isDepositEditBlocked();
                CancelFlowHelper.cancelOrderConfirmWithShiftCheck(getContext(), getChildFragmentManager(), order, hasDepositPermission,
                        new IProcessCancelDepositListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption) {
                                deleteOrder(order);
                            }
                        });
            }
        } else {
            CancelFlowHelper.showHasDepositMessage(getContext(), getFragmentManager(), false);
        }
    }

    /**
     * Sends the introduction request only for a customer found in the local store whose SMS flag
     * is not yet set, so each customer is sent it at most once after a successful response.
     */
    private void sendIntroduceSms(String customerID, final String customerTel) {

        try {
            final Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(customerID);
            if (customer != null && !customer.isSmsSent()) {
                // Only onResponse acts on the result. Errors, start and finish are ignored, so a
                // failed send leaves the flag unset and a later payment tries again.
                CommunicateService communicateService = new CommunicateService() {
                    @Override
                    public String getTag() {
                        return "sendIntroduce5Food";
                    }

                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        handleIntroduceResponse(customer, response.toString());
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onErrorService(String errorMsg) {

                    }
                };
                // The customer's phone number is sent along with the listener above, which
                // identifies itself with the tag "sendIntroduce5Food".
                CommonService.getInstance().sendRequest(customerTel, communicateService);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Gửi SMS giới thiệu nếu hóa đơn có khách hàng và số điện thoại
     */
    private void sendIntroduceIfNeeded(SAInvoice saInvoice) {
        // Both the customer ID and the phone number must be non-empty, since the customer is
        // looked up by ID and the request is addressed to the phone number.
        if (!CommonUtils.isNullOrEmpty(saInvoice.getCustomerID()) && !CommonUtils.isNullOrEmpty(saInvoice.getCustomerTel())) {
            sendIntroduceSms(saInvoice.getCustomerID(), saInvoice.getCustomerTel());
        }
    }

    /**
     * Parses the JSON response with the shared Gson. The customer is marked as sent and saved only
     * when the parsed output reports success; an empty response or a failure leaves the stored
     * customer unchanged.
     */
    private void handleIntroduceResponse(Customer customer, String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                FiveFoodServiceOutput serviceOutput = GsonHelper.getDefaultGson().fromJson(response, FiveFoodServiceOutput.class);
                if (serviceOutput != null && serviceOutput.isSuccess()) {
                    customer.setSmsSent(true);
                    SQLiteOrderBL.getInstance().saveCustomer(customer);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A customer counts as a member only with a non-null, non-zero membership ID. For example, a
     * null customer or membership ID 0 sends nothing. Conversion or send errors are logged, and
     * the payment already saved is not affected.
     */
    private void sendInvoiceIfMember(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailList,
                                     List<SAInvoicePayment> saInvoicePaymentList, SAInvoiceCoupon saInvoiceCoupon, Customer customer) {
        try {
            boolean isMember = customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0L;
            if (isMember) {
                sendInvoiceTo5Food(saInvoice, saInvoiceDetailList, saInvoicePaymentList, saInvoiceCoupon, customer);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    protected void initView(View view) {
        try {
            // Context is assigned before setupOrderTypeSpinner, because buildOrderTypeItems reads
            // its labels through context.
            context = view.getContext();
            ButterKnife.bind(this, view);
            setupOrderTypeSpinner();
            // Returning true consumes touches that reach the root view without being handled by a
            // child, so they do not pass through to views beneath the fragment.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used when opening EditOrderActivity from onItemClick; other
        // codes and non-OK results are ignored.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            try {
                // A missing extra defaults to 0. BRING_HOME maps to the take-away list, DELIVERY
                // to the delivery list, and any other type keeps wait-payment. A null result from
                // getOrderType skips the reload entirely.
                OrderType orderType = OrderType.getOrderType(data.getIntExtra("OrderType", 0));
                TableOrderState viewType = TableOrderState.WAIT_PAYMENT;
                if (orderType != null) {
                    switch (orderType) {
                        case BRING_HOME:
                            viewType = TableOrderState.TAKE_AWAY;
                            break;
                        case DELIVERY:
                            viewType = TableOrderState.DELIVERY;
                            break;
                    }
                    loadOrdersByType(viewType);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_order_quick_services;
    }

    @OnClick(R.id.btnAddOrder)
    void onClickAddOrder() {
        CommonUtils.hideKeyboard(getActivity());
        openAddOrder();
    }

    /**
     * Assumes the host activity is QSAddOrderActivity. Any other host throws ClassCastException,
     * which is caught and logged, and then nothing opens.
     */
    private void openAddOrder() {
        try {
            CommonUtils.hideKeyboard(getActivity());
            ((QSAddOrderActivity) getActivity()).handleMenuSelection(1);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgBtnClearSearchText)
    void onClickClearSearchText() {
        try {
            if (mAutoTextSearch != null) {
                mAutoTextSearch.setText("");
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.rlOrderRoot)
    void onClickRoot() {
        try {
            CommonUtils.hideKeyboard(getActivity());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so onEvent can run
        // whenever the fragment exists, even while its view is being rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        try {
            // A failed unregister is logged rather than thrown, so super.onDestroy still runs.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Any non-null reload event re-reads the store for the type currently selected in the spinner.
     */
    @Subscribe
    public void onEvent(OnReloadListOrderQS event) {
        if (event != null) {
            try {
                reloadOrders();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            // The steps run in dependency order: load orders, create the adapter and its button
            // listener, attach it with a vertical layout manager, and only then attach the spinner
            // adapters and listeners that call orderAdapter.
            super.onViewCreated(view, savedInstanceState);
            orders = loadOrders();
            // The fragment itself is passed to the adapter along with the loaded list, which may
            // be null.
            orderAdapter = new RecyclerViewListOrderAdapter(context, orders, this);
            setupOrderItemButtons();


            mRcvListOrder.setAdapter(orderAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            mRcvListOrder.setLayoutManager(layoutManager);

            setupSearchTypeSpinner();
            mSpinnerSearchType.setAdapter(searchTypeAdapter);
            mAutoTextSearch.addTextChangedListener(searchTextWatcher);
            mSpinnerSearchType.setOnItemSelectedListener(searchTypeListener);

            // Rebuilds the order-type adapter after the one set in initView, then attaches the
            // listener. The spinner reports its initial selection through that listener, which is
            // what first sets viewOrderType.
            setupOrderTypeSpinner();
            spnOrderType.setOnItemSelectedListener(orderTypeListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /// <summary>
    /// Hàm tiến hành tiến hành gửi coupon discount lên CukCuk xác nhận "Sử dụng"
    /// </summary>
    private void commitCouponIfAny(SAInvoice saInvoice, SAInvoiceCoupon saInvoiceCoupon) {
        // A null coupon means no coupon was used on the invoice, so nothing is sent.
        if (saInvoiceCoupon != null) {
            commitCouponCukCuk(saInvoice, saInvoiceCoupon);
        }
    }

    /**
     * Reloads for the type selected in the spinner. Once orderTypeListener has run, that type
     * equals viewOrderType, so loadOrdersByType refilters in place instead of moving the spinner.
     */
    public void reloadOrders() {
        try {
            loadOrdersByType(orderTypeAdapter.getItem(spnOrderType.getSelectedItemPosition()).getViewOrderType());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void loadOrdersByType(TableOrderState viewOrderType) {
        // A null type is ignored, and the list is not reloaded.
        if (viewOrderType == null) return;
        try {
            // The list is always re-read from the store and replaced in the adapter before the
            // filter is chosen.
            orders = loadOrders();
            orderAdapter.setOrders(orders);
            // For the type already shown, only the text filter is re-applied. For another type the
            // spinner is moved, and its listener sets viewOrderType and reapplies filtering. For
            // example, after an edit returns DELIVERY while wait-payment is shown, the loop
            // selects position 2, or 1 when wait-payment is hidden.
            if (viewOrderType == this.viewOrderType) {
                orderAdapter.filter(CommonUtils.normalizeSearchText(mAutoTextSearch.getText().toString().trim().toLowerCase()), searchType);
            } else {
                // If no spinner item carries the requested type, as with wait-payment when only
                // online ordering is allowed, the selection stays and only the refreshed list is
                // applied.
                for (int i = 0; i < orderTypeAdapter.getCount(); i++) {
                    if (orderTypeAdapter.getItem(i).getViewOrderType() == viewOrderType) {
                        spnOrderType.setSelection(i);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Converts the invoice and its details, payments, coupon and customer into the member-service
     * format. A null conversion sends nothing, and the outcome is only written to the debug log
     * under CUKCUK_SALE_R45.
     */
    public void sendInvoiceTo5Food(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailList,
                                   List<SAInvoicePayment> saInvoicePaymentList, SAInvoiceCoupon saInvoiceCoupon,
                                   Customer customer) {
        try {
            SAInvoice5Food saInvoice5Food = SAInvoiceFoodConverter.createFoodInvoice(saInvoice, customer,
                    saInvoiceDetailList, saInvoicePaymentList, saInvoiceCoupon);
            if (saInvoice5Food != null) {
                CommonService.getInstance().sendInvoiceTo5Food(saInvoice5Food, new IRequestListener<FiveFoodServiceOutput>() {
                    @Override
                    public void onResponse(FiveFoodServiceOutput response) {
                        try {
                            if (response != null && response.isSuccess()) {
                                Log.d("CUKCUK_SALE_R45", "Send Invoice 2 5Food successfully!");
                            } else {
                                Log.d("CUKCUK_SALE_R45", "Send Invoice 2 5Food failed!");
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        Log.d("CUKCUK_SALE_R45", "Send Invoice 2 5Food failed! Error: "
                                + message);
                    }

                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The empty placeholder shows only when loading has finished and the count is 0; its text
     * depends on viewOrderType. Otherwise the placeholder is hidden and the count fills the
     * serving label; for example, 3 is formatted as "3" into qs_order_list_order_serving.
     */
    public void updateNoOrderView(int numberOrder, boolean isDoneOrdersLoading) {
        try {
            if (isDoneOrdersLoading && numberOrder == 0) {
                mRlNoOrder.setVisibility(View.VISIBLE);
                switch (viewOrderType) {
                    case WAIT_PAYMENT:
                        mTvNoOrder.setText(getString(R.string.qs_order_list_not_have_order));
                        break;
                    case TAKE_AWAY:
                        mTvNoOrder.setText(getString(R.string.qs_order_list_not_have_order_take_away));
                        break;
                    case DELIVERY:
                        mTvNoOrder.setText(getString(R.string.qs_order_list_not_have_order_delivery));
                        break;
                    default:
                        mTvNoOrder.setText(getString(R.string.qs_order_list_not_have_order));
                        break;
                }

            } else {
                mRlNoOrder.setVisibility(View.GONE);
                mTvOrderServingNumber.setText(String.format(getString(R.string.qs_order_list_order_serving), numberOrder + ""));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Ham commit Coupon trên CUkCuk
     */
    private void commitCouponCukCuk(SAInvoice saInvoice, SAInvoiceCoupon saInvoiceCoupon) {
        // The request pairs the coupon's code and ID with the invoice's order ID, ref ID and ref
        // number. The success flag or the error is only logged under CommitCoupon, so a failed
        // commit does not undo the payment.
        UpdateCouponCukCukParam updateCouponCukCukParam = new UpdateCouponCukCukParam();
        updateCouponCukCukParam.setCouponCode(saInvoiceCoupon.getCouponCode());
        updateCouponCukCukParam.setCouponCodeId(saInvoiceCoupon.getCouponID());
        updateCouponCukCukParam.setOrderId(saInvoice.getOrderID());
        updateCouponCukCukParam.setSARefId(saInvoice.getRefID());
        updateCouponCukCukParam.setSARefNo(saInvoice.getRefNo());
        CommonService.getInstance().useCouponCode(updateCouponCukCukParam, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput fiveFoodServiceOutput) {
                try {
                    if (fiveFoodServiceOutput != null) {
                        Log.d("CommitCoupon", fiveFoodServiceOutput.isSuccess() + "");
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

            }

            @Override
            public void onError(RequestError requestError, String s) {
                Log.d("CommitCoupon", "onError");
            }
        });
    }

    /**
     * Wires the adapter's three row actions: delete, open for editing, and take payment.
     */
    private void setupOrderItemButtons() {
        orderAdapter.setOnButtonClickListener(new RecyclerViewListOrderAdapter.IOnButtonClick() {
            @Override
            public void onDeleteOrder(View view, Order order, int position) {
                try {
                    // An order already paid online first needs the user to confirm deleting it.
                    // After that it follows the same choice as other orders: the deposit flow when
                    // a deposit exists, otherwise the plain cancel confirm.
                    if (isOrderPaidOnline(order)) {
                        showConfirmDeletePaidOnlineOrder(order, new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int position) {
                                // Any positive deposit amount routes to the role- and
                                // deposit-aware flow instead of the plain confirm.
                                if (order.getDepositAmount() > 0) {
                                    cancelOrderWithDeposit(order);
                                } else {
                                    showCancelOrderDialog(order);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int position) {
                            }
                        });
                    } else {
                        if (order.getDepositAmount() > 0) {
                            // Nếu đơn có cọc thì hiện dialog có lựa chọn
                            cancelOrderWithDeposit(order);
                        } else {
                            showCancelOrderDialog(order);
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onItemClick(View view, Order order, int position) {
                try {
                    // An order paid online needs an extra confirmation before editing. Both
                    // branches open EditOrderActivity with the order ID under request code 101,
                    // whose result onActivityResult handles.
                    if (isOrderPaidOnline(order)) {
                        showConfirmEditPaidOnlineOrder(order, new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int position1) {
                                CommonUtils.hideKeyboard(getActivity());
                                Intent intent = new Intent(getActivity(), EditOrderActivity.class);
                                intent.putExtra("QSOrderID", order.getOrderID());
                                startActivityForResult(intent, 101);
                            }

                            @Override
                            public void clickButtonNegative(int position) {
                            }
                        });
                        // Returns so the editor is opened only from the confirm callback, not also
                        // immediately below.
                        return;
                    }

                    CommonUtils.hideKeyboard(getActivity());
                    Intent intent = new Intent(getActivity(), EditOrderActivity.class);
                    intent.putExtra("QSOrderID", order.getOrderID());
                    startActivityForResult(intent, 101);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onTakeMoney(View view, Order order, int position) {
                // An admin outside table mode must open a shift first, and the payment dialog
                // follows only if that save succeeds. Every other case goes straight to payment.
                if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
                    showOpenShiftDialog(order, true);
                } else {
                    showTakeMoneyDialog(order);
                }
            }
        });
    }

    /**
     * The message names the order's online payment type, falling back to the generic transfer
     * label only when order is null. The caller's listener receives the button presses, so the
     * delete itself happens in the caller's positive callback.
     */
    private void showConfirmDeletePaidOnlineOrder(Order order, OnClickDialogListener listener) {
        try {
            String sTransferPaymentType = getString(R.string.take_money_item_title_tranfer);
            // Nếu có thì lấy tên loại hình thanh toán
            if (order != null) {
                sTransferPaymentType = TransferPaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
            }
            String confirmMsg = String.format(getString(R.string.message_confirm_reject_order_online_had_payment), sTransferPaymentType);
            String noTxt = getString(R.string.common_btn_no_1);
            String yesTxt = getString(R.string.order_list_btn_delete_order);
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), confirmMsg, yesTxt, noTxt, listener);
            confirmDialog.setTitleText(getString(R.string.order_list_btn_delete_order));
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same structure as the delete confirmation, but with edit wording; the caller's positive
     * callback opens the editor.
     */
    private void showConfirmEditPaidOnlineOrder(Order order, OnClickDialogListener listener) {
        try {
            String sTransferPaymentType = getString(R.string.take_money_item_title_tranfer);
            // Nếu có thì lấy tên loại hình thanh toán
            if (order != null) {
                sTransferPaymentType = TransferPaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
            }
            String confirmMsg = String.format(getString(R.string.message_confirm_edit_order_online_had_payment), sTransferPaymentType);
            String noTxt = getString(R.string.common_btn_no_1);
            String yesTxt = getString(R.string.check_item_btn_edit_order);
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), confirmMsg, yesTxt, noTxt, listener);
            confirmDialog.setTitleText(getString(R.string.check_item_btn_edit_order));
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị dialog mở ca
     */
    private void showOpenShiftDialog(Order order, boolean isTakeMoney) {
        // A successful save turns table mode on, so a later take-money click no longer asks for a
        // shift. It then continues to payment when isTakeMoney is true and order is non-null, or
        // to add-order otherwise. A failed save shows an error and leaves the dialog open.
        OpenShiftDialog openShiftDialog = new OpenShiftDialog();
        openShiftDialog.setOnClickListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog openShiftDialog, boolean isSave, ShiftRecord shiftRecord) {
                if (isSave) {// Mở ca thành công
                    AppController.setTableMode(true);
                    openShiftDialog.dismiss();
                    // Nếu là thanh toán đơn hàng
                    if (isTakeMoney) {
                        // Tiến hành thanh toán
                        if (order != null) {
                            showTakeMoneyDialog(order);
                        }
                    } else {
                        openAddOrder();
                    }
                } else {
                    // Nếu save thất bại
                    new MessageDialog2(getContext(), getString(R.string.common_msg_error_when_save)).show();
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog openShiftDialog) {
                try {
                    openShiftDialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onForceFinish(OpenShiftDialog openShiftDialog) {

            }
        });
        openShiftDialog.show(getChildFragmentManager());
    }

    /**
     * Hiển thị dialog thanh toán
     */
    private void showTakeMoneyDialog(Order order) {
        // The cash drawer is opened, if that setting is enabled, before the payment dialog
        // appears.
        CommonUtils.openCashBoxIfEnabled(getContext());
        // The dialog is given only the order ID. onSaveSAInvoice persists the paid order and the
        // invoice and returns whether both saved, while onFinish handles the coupon, the SMS and
        // removing the row.
        TakeMoneyDialogQS takeMoneyDialog = new TakeMoneyDialogQS(order.getOrderID(),
                new TakeMoneyDialogQS.IPaymentCallback() {
                    @Override
                    public void onFinish(TakeMoneyDialogQS orderDialog4Anim) {
                        try {
                            // Mã Coupon đã lưu lại chưa?
                            SAInvoiceCoupon saInvoiceCoupon = orderDialog4Anim.getInvoiceCoupon();
                            SAInvoice saInvoice = orderDialog4Anim.getSAInvoice();
                            // notifyInvoiceSaved calls back at once, passing true only when a
                            // coupon exists. The callback below ignores that flag and checks the
                            // invoice and coupon itself.
                            notifyInvoiceSaved(orderDialog4Anim.isFinished(), saInvoiceCoupon, new TakeMoneyDialogQS.ICommitCouponListener() {
                                @Override
                                public void onSAInvoiceSaved(boolean commit) {
                                    try {
                                        // The dialog's progress indicator is dismissed before the
                                        // network follow-ups start.
                                        if (orderDialog4Anim.getProgressDialog() != null) {
                                            orderDialog4Anim.getProgressDialog().dismiss();
                                        }
                                        // The coupon commit and the introduction SMS run only when
                                        // the dialog holds an invoice. The order row is removed
                                        // from the list either way.
                                        if (saInvoice != null) {
                                            // Gửi coupon lên để lấy kết quả
                                            commitCouponIfAny(saInvoice, saInvoiceCoupon);
                                            // Gửi SMS giới thiệu
                                            sendIntroduceIfNeeded(saInvoice);
                                        }
                                        // Xóa đơn khỏi danh sách đơn hàng
                                        orderAdapter.removeOrder(order);
                                        // The payment dialog is closed last, after the list has
                                        // been updated.
                                        orderDialog4Anim.dismiss();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public boolean onSaveSAInvoice(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailList,
                                                   List<SAInvoicePayment> saInvoicePaymentList, SAInvoiceCoupon saInvoiceCoupon,
                                                   Customer customer, boolean isNewCustomer, boolean isBill) {
                        // Re-reads the order and its details from the store so the saved state
                        // reflects the database, not the list row. It returns true only when both
                        // the order save and the invoice save succeed.
                        try {
                            boolean isSave = false;
                            // If the order is no longer stored, isSave stays false: the invoice is
                            // not saved and the failure message shows.
                            Order orderReload = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                            if (orderReload != null) {
                                List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderReload.getOrderID());
                                if (orderDetails != null) {
                                    for (OrderDetail orderDetail : orderDetails) {
                                        orderDetail.setEEditMode(EditMode.EDIT);
                                        // Lines still NOT_SEND are marked SENT because the order
                                        // is being closed as paid. Every line is also set to EDIT
                                        // mode so the save updates existing rows.
                                        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                        }
                                    }
                                    AddOrderBusiness.updateNumberOfPeople(orderReload, orderDetails);
                                }
                                // The order is saved even when its details came back null, and in
                                // that case the null list is passed to saveOrder.
                                orderReload.setEEditMode(EditMode.EDIT);
                                orderReload.setEOrderStatus(OrderStatus.PAID);
                                isSave = SQLiteOrderBL.getInstance().saveOrder(orderReload, orderDetails);
                            }

                            // The voucher card data is derived from the invoice and payments
                            // before the save check, and is used only if the order save succeeded.
                            VoucherCardInfo voucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(saInvoice, saInvoicePaymentList, false);
                            if (isSave) {
                                // Tạo hóa đơn
                                if (saInvoice.getEPaymentStatus() != PaymentStatus.DEBIT) {
                                    saInvoice.setEPaymentStatus(PaymentStatus.PAID);
                                }
                                // Copies the head count that updateNumberOfPeople may have
                                // recalculated from the order details.
                                saInvoice.setNumberOfPeople(orderReload.getNumberOfPeople());
                                try {
                                    // The shift record is looked up for each payment and kept in
                                    // the field. A null result
                                    // leaves the invoice without a shift ID, and a lookup error is
                                    // logged without stopping the save.
                                    currentShiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
                                    if (currentShiftRecord != null)
                                        saInvoice.setShiftRecordID(currentShiftRecord.getShiftRecordID());
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }

                                // This second save overwrites isSave, so the result reported to
                                // the dialog is the invoice save when the order save succeeded.
                                isSave = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice,
                                        saInvoiceDetailList,
                                        saInvoiceCoupon,
                                        saInvoicePaymentList, voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), isBill);
                            }
                            // The failure message covers a missing order, a failed order save and
                            // a failed invoice save alike.
                            if (!isSave) { // Thất bại
                                MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.common_msg_failed));
                                messageDialog.show();
                            } else { // Thành công
                                MessageDialog2 messageDialog = new MessageDialog2(getContext(),
                                        getString(R.string.common_msg_payment_success));
                                messageDialog.show();
                                // Hủy đơn hàng này trên màn hình
                                EventBus.getDefault().post(new OnLoadDataOrderQS(false, order.getOrderID()));
                                // Gửi hóa đơn lên 5Food nếu là hội viên
                                sendInvoiceIfMember(saInvoice, saInvoiceDetailList, saInvoicePaymentList, saInvoiceCoupon, customer);
                            }
                            // Tells the payment dialog whether saving succeeded. On success an
                            // OnLoadDataOrderQS event removes the order elsewhere, and the invoice
                            // goes to the member service for members.
                            return isSave;
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        // Any exception in the block above is logged and reported as a failed
                        // save, so neither result message is shown.
                        return false;
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
        takeMoneyDialog.show(getChildFragmentManager());
    }

    /// <summary>
    /// Báo hóa đơn đã lưu, có coupon hay không
    /// </summary>
    void notifyInvoiceSaved(final boolean isFinished, SAInvoiceCoupon saInvoiceCoupon, TakeMoneyDialogQS.ICommitCouponListener commitCouponListener) {
        // Without a listener nothing happens. Otherwise it is called exactly once: with false for
        // a null coupon and true otherwise.
        if (commitCouponListener == null) return;
        if (saInvoiceCoupon == null) {
            commitCouponListener.onSAInvoiceSaved(false);
            return;
        }
        commitCouponListener.onSAInvoiceSaved(true);
    }

    /**
     * Written in onSaveSAInvoice on each payment. If the lookup throws, the previous value
     * remains, and a null result means the invoice got no shift ID.
     */
    ShiftRecord currentShiftRecord;
}
