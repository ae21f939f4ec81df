/*
 * Runs a two-page screen of partner delivery orders. Page 0 holds unconfirmed orders and page 1
 * confirmed ones, and a radio group, a time spinner and a search box all steer the pager and its
 * two fragments. Choosing an order fetches its lines into a header, lines and footer list. For an
 * unconfirmed order it also keeps the order and its raw lines in grabOrder and grabOrderDetails,
 * which the confirm and cancel buttons then use. Confirming calls the status service, builds a
 * local Order, stores it by posting or straight to SQLite, prints to the kitchen and reloads the
 * unconfirmed tab; rejecting sends a reason and reloads the same tab.
 */
package vn.com.cyretro.qlnh.mobile.controller.grab;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.grab.OrderGrabAdapter;
import app.grab.OrderGrabFooter;
import app.grab.OrderGrabHeader;

import events.TimeFilterChangedEvent;
import vn.com.cyretro.qlnh.business.KitchenBarPrinter.PrintCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.GrabOrderBusiness;
import vn.com.cyretro.qlnh.business.KitchenBarPrinter;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.ToastUtils;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.DateFilter;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.controller.grab.confirmed.GrabConfirmedTabFragment;
import vn.com.cyretro.qlnh.mobile.controller.grab.unconfirm.ListOrderGrabUnconfirmFragmentForTab;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailGrab;
import vn.com.cyretro.qlnh.object.OrderGrab;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.event.OnReloadListOrderQS;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.BaseAhaMoveResponse;
import vn.com.cyretro.qlnh.service.entites.GetListOrderDetailGrabParam;
import vn.com.cyretro.qlnh.service.entites.OrderGrabResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import static vn.com.cyretro.qlnh.common.CommonUtils.disableViewBriefly;
import static vn.com.cyretro.qlnh.common.CommonUtils.getCachedBranchId;
import static vn.com.cyretro.qlnh.common.CommonUtils.getCachedEmployee;
import static vn.com.cyretro.qlnh.common.CommonUtils.hideKeyboardFromView;
import static vn.com.cyretro.qlnh.common.CommonUtils.logException;
import androidx.fragment.app.FragmentPagerAdapter;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableObserver;

/**
 * Every handler below uses fields that initView fills. initView creates both fragments before it
 * sets the pager adapter, which hands out those same two instances.
 */
public class GrabOrderActivityForTab extends BaseActivity {

    /**
     * Pane for the detail list and buttons; showOrderDetail shows it for a non-null order and
     * hides it for null.
     */
    LinearLayout detailLayout;
    ViewPager viewPager;
    ImageView imgBack;
    ListOrderGrabUnconfirmFragmentForTab unconfirmFragment;
    GrabConfirmedTabFragment confirmedFragment;
    private ProgressDialog progressDialog;
    private OrderGrabAdapter detailAdapter;
    /**
     * Counts onItemSelected calls on the time spinner. Only counts above 1 post a filter event.
     */
    int spinnerChangeCount = 0;
    Button cancelButton;
    Button confirmButton;
    /**
     * Value of the "FOOD_ORDER_DELIVERY_ID" intent extra, read once in initView.
     */
    String foodOrderDeliveryId;
    /**
     * Last unconfirmed order whose lines loaded. Only loadOrderDetail sets it, and only when
     * isConfirm is false, so viewing a confirmed order leaves it unchanged. confirmOrder,
     * cancelOrder and the cancel button read it.
     */
    private OrderGrab grabOrder;
    /**
     * Ungrouped lines returned by the service for grabOrder. confirmOrder turns these into
     * OrderDetail rows and does nothing while this list is null or empty.
     */
    private List<OrderDetailGrab> grabOrderDetails;
    private RadioButton unConfirmRadio;
    private RadioButton confirmRadio;
    private RadioGroup viewTypeGroup;
    private Spinner timeSpinner;
    private RecyclerView detailRecyclerView;
    private LinearLayout buttonLayout;
    private TextView noDataText;
    private MISAAutoCompleteTextViewSearch searchView;
    private ItemSpinnerAdapter2 timeAdapter;

    /**
     * Does nothing when the dialog was never created. A dismiss error is only logged, so the
     * caller's next steps still run.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Rejects grabOrder through the same status endpoint that confirmOrder uses, sending the
     * chosen reason name. Nothing is sent when no unconfirmed order is loaded. On a reply whose
     * success flag is set, the order's notification is deleted, a dialog shows the bill number and
     * the unconfirmed tab reloads. A null or unsuccessful reply, or a transport failure, shows the
     * generic error dialog instead.
     */
    private void cancelOrder(CancelReason reason) {
        try {
            if (grabOrder != null) {
                showProgressDialog();
                GetListOrderDetailGrabParam param = new GetListOrderDetailGrabParam();
                param.setFoodOrderDeliveryID(grabOrder.getFoodOrderDeliveryID());
                // accept false marks this call as a rejection; confirmOrder sends true to the same
                // service method.
                param.setAccept(false);
                param.setSearchAccept(false);
                param.setBranchID(getCachedBranchId());
                param.setOrderID(grabOrder.getPartnerOrderID());
                param.setCancelReasonName(reason.getCancelReasonName());

                // The cancelling employee's id and name are added only when a cached employee
                // exists; otherwise they are left unset.
                EmployeeBase employeeBase = getCachedEmployee();
                if (employeeBase != null) {
                    param.setCancelEmployeeID(employeeBase.getEmployeeID());
                    param.setCancelEmployeeName(employeeBase.getFullName());
                }

                CommonService.getInstance().updateStatusOrderGrab(param, new ICommonListener<BaseAhaMoveResponse>() {
                    @Override
                    public void onSuccess(BaseAhaMoveResponse response) {
                        try {
                            // The notification is deleted only after the service reports success,
                            // so a failed reject leaves it in place.
                            dismissProgressDialog();
                            if (response != null && response.isSuccess()) {
                                SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(grabOrder.getFoodOrderDeliveryID());
                                showMessageCancelOrderGrabSuccess(grabOrder.getBillNo());
                                // Asks the unconfirmed tab to reload after the status change.
                                unconfirmFragment.loadData(null);
                            } else {
                                showMessageWhenSaveOrderFailed();
                            }
                        } catch (Exception e) {
                            logException(e);
                        }
                    }

                    @Override
                    public void onFailed() {
                        try {
                            dismissProgressDialog();
                            showMessageWhenSaveOrderFailed();
                        } catch (Exception e) {
                            logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Accepts grabOrder only when the order and at least one raw line are loaded. After a
     * successful reply, the notification is deleted and a local Order is built from the partner
     * order. Its lines are converted and its total is set from those converted lines. A permission
     * then picks the storage path: posting through acceptAndSaveOrder, or a direct SQLite write
     * followed by printing. Both paths reload the unconfirmed tab once printing reports back.
     */
    private void confirmOrder() {
        try {
            if (grabOrder != null && grabOrderDetails != null && grabOrderDetails.size() > 0) {
                showProgressDialog();
                GetListOrderDetailGrabParam param = new GetListOrderDetailGrabParam();
                param.setFoodOrderDeliveryID(grabOrder.getFoodOrderDeliveryID());
                param.setBranchID(getCachedBranchId());
                param.setOrderID(grabOrder.getPartnerOrderID());
                param.setAccept(true);
                param.setSearchAccept(false);
                CommonService.getInstance().updateStatusOrderGrab(param, new ICommonListener<BaseAhaMoveResponse>() {
                    @Override
                    public void onSuccess(BaseAhaMoveResponse response) {
                        try {
                            dismissProgressDialog();
                            if (response != null) {
                                // The whole reply is shown as JSON in a toast before its success
                                // flag is checked.
                                ToastUtils.showToast(GsonHelper.getDefaultGson().toJson(response));
                                if (response.isSuccess()) {
                                    SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(grabOrder.getFoodOrderDeliveryID());
                                    ToastUtils.showToast("Gọi service xác nhận đơn thành công");
                                    Order order = GrabOrderBusiness.createOrderFromGrab(grabOrder);
                                    List<OrderDetail> orderDetails = GrabOrderBusiness.createOrderDetails(order, grabOrderDetails);
                                    // The total comes from the lines built by createOrderDetails,
                                    // so the stored total follows the converted lines rather than
                                    // any total on the partner order.
                                    order.setTotalAmount(CommonUtils.calculateOrderTotal(orderDetails));

                                    // With mobile order saving allowed, the order is posted and
                                    // then stored; without it, the order is stored only on the
                                    // device.
                                    if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                                        acceptAndSaveOrder(order, orderDetails);
                                    } else {
                                        // saveOrderLocally returns nothing and logs its own
                                        // errors, so printing follows whatever the save outcome.
                                        saveOrderLocally(order, orderDetails);
                                        // Each of the three print outcomes does the same thing: it
                                        // reloads the unconfirmed tab.
                                        printOrder(order, new PrintCallback() {
                                            @Override
                                            public void onPrintSettingFailed() {
                                                try {
                                                    unconfirmFragment.loadData(null);
                                                } catch (Exception e) {
                                                    logException(e);
                                                }
                                            }

                                            @Override
                                            public void onFailed() {
                                                try {
                                                    unconfirmFragment.loadData(null);
                                                } catch (Exception e) {
                                                    logException(e);
                                                }
                                            }

                                            @Override
                                            public void onSuccess() {
                                                try {
                                                    unconfirmFragment.loadData(null);
                                                } catch (Exception e) {
                                                    logException(e);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // A reply without the success flag shows both the error dialog
                                    // and a failure toast; the notification is kept.
                                    showMessageWhenSaveOrderFailed();
                                    ToastUtils.showToast("Gọi service xác nhận đơn thất bại");
                                }
                            } else {
                                showMessageWhenSaveOrderFailed();
                                ToastUtils.showToast("Gọi service xác nhận đơn thất bại");
                            }
                        } catch (Exception e) {
                            logException(e);
                        }
                    }

                    @Override
                    public void onFailed() {
                        // A transport failure closes the dialog and reports the failure by toast
                        // and by the error dialog.
                        dismissProgressDialog();
                        ToastUtils.showToast("Gọi service xác nhận đơn thất bại");
                        showMessageWhenSaveOrderFailed();
                    }
                });
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Used for the confirmed page: the time filter appears, the confirmed radio's text turns white
     * and the unconfirmed one blue.
     */
    private void showTimeSpinner() {
        try {
            timeSpinner.setVisibility(View.VISIBLE);
            confirmRadio.setTextColor(getResources().getColor(R.color.white));
            unConfirmRadio.setTextColor(getResources().getColor(R.color.my_blue));
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Used for the unconfirmed page, which has no time filter; the radio text colours are the
     * reverse of showTimeSpinner.
     */
    private void hideTimeSpinner() {
        try {
            timeSpinner.setVisibility(View.GONE);
            unConfirmRadio.setTextColor(getResources().getColor(R.color.white));
            confirmRadio.setTextColor(getResources().getColor(R.color.my_blue));
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * A null order hides the detail pane. A non-null order shows the pane and starts the
     * asynchronous line load, which fills the list when the reply arrives. isConfirm tells that
     * load whether to keep the order for the action buttons.
     */
    public void showOrderDetail(OrderGrab orderGrab, boolean isConfirm) {
        if (orderGrab != null) {
            detailLayout.setVisibility(View.VISIBLE);
            loadOrderDetail(orderGrab, isConfirm);
        } else {
            detailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list and buttons and shows the empty label; detailLayout itself keeps its
     * visibility.
     */
    public void showNoData() {
        try {
            noDataText.setVisibility(View.VISIBLE);
            detailRecyclerView.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            logException(e);
        }

    }
    @Override
    public void initView() {
        try {
            // Read before any view work.
            foodOrderDeliveryId = getIntent().getStringExtra("FOOD_ORDER_DELIVERY_ID");
            detailLayout = (LinearLayout) findViewById(R.id.lnDetail);
            viewPager = (ViewPager) findViewById(R.id.vp);
            imgBack = (ImageView) findViewById(R.id.imgBack);
            imgBack.setOnClickListener(v -> finish());
            confirmRadio = (RadioButton) findViewById(R.id.rbConfirm);
            unConfirmRadio = (RadioButton) findViewById(R.id.rbUnConfirm);
            viewTypeGroup = (RadioGroup) findViewById(R.id.ragViewType);
            timeSpinner = (Spinner) findViewById(R.id.spnTime);
            detailRecyclerView = (RecyclerView) findViewById(R.id.rvDetail);
            buttonLayout = (LinearLayout) findViewById(R.id.layoutButton);
            cancelButton = (Button) findViewById(R.id.btnCancel);
            confirmButton = (Button) findViewById(R.id.btnConfirm);
            noDataText = (TextView) findViewById(R.id.tvNoData);
            searchView = (MISAAutoCompleteTextViewSearch) findViewById(R.id.edtSearch);
            // Spinner, search and radio listener are wired here. The radio listener only reacts to
            // later changes, by which time the pager and its fragments exist.
            initSpinnerTime();
            initSearchView();
            bindViewTypeListener();
            unconfirmFragment = ListOrderGrabUnconfirmFragmentForTab.newInstance();
            confirmedFragment = GrabConfirmedTabFragment.newInstance();
            // The adapter returns the two fragment fields, so both must be created on the lines
            // above before this call.
            viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        switch (position) {
                            case 0:
                                try {
                                    // The radio listener is detached while the radios are set in
                                    // code. Otherwise onViewTypeChanged would fire and call
                                    // setCurrentItem again for the page already being shown. It is
                                    // rebound at the end of each case.
                                    viewTypeGroup.setOnCheckedChangeListener(null);
                                    unConfirmRadio.setChecked(true);
                                    confirmRadio.setChecked(false);
                                    hideTimeSpinner();
                                    // Shows the detail of the first order marked selected in the
                                    // unconfirmed list, or the empty state when the list is empty.
                                    // When orders exist but none is marked selected, the detail
                                    // pane is left as it was.
                                    if (unconfirmFragment != null && unconfirmFragment.getOrders().size() > 0) {
                                        List<OrderGrab> allOrders = unconfirmFragment.getOrders();
                                        if (allOrders != null && allOrders.size() > 0) {
                                            for (OrderGrab orderGrab : allOrders) {
                                                if (orderGrab.isSelected()) {
                                                    showOrderDetail(orderGrab, false);
                                                    break;
                                                }
                                            }
                                        } else {
                                            showNoData();
                                        }
                                    } else {
                                        showNoData();
                                    }
                                    bindViewTypeListener();
                                } catch (Exception e) {
                                    logException(e);
                                }
                                break;
                            case 1:
                                try {
                                    // Same steps for the confirmed page, passing isConfirm true so
                                    // the buttons hide and grabOrder is not replaced.
                                    viewTypeGroup.setOnCheckedChangeListener(null);
                                    unConfirmRadio.setChecked(false);
                                    confirmRadio.setChecked(true);
                                    showTimeSpinner();
                                    if (confirmedFragment != null && confirmedFragment.getOrders().size() > 0) {
                                        List<OrderGrab> allOrder = confirmedFragment.getOrders();
                                        if (allOrder != null && allOrder.size() > 0) {
                                            for (OrderGrab orderGrab : allOrder) {
                                                if (orderGrab.isSelected()) {
                                                    showOrderDetail(orderGrab, true);
                                                    break;
                                                }
                                            }
                                        } else {
                                            showNoData();
                                        }
                                    } else {
                                        showNoData();
                                    }
                                    bindViewTypeListener();
                                } catch (Exception e) {
                                    logException(e);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        logException(e);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Starts with no items; loadOrderDetail later supplies the header, the lines and the
            // footer.
            detailAdapter = new OrderGrabAdapter(this, null);
            detailRecyclerView.setAdapter(detailAdapter);
            detailRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

            // Builds a temporary Order holding only the bill number for the dialog to display. A
            // positive click passes the chosen reason to cancelOrder; a negative click does
            // nothing.
            cancelButton.setOnClickListener(v -> {
                disableViewBriefly(v);
                Order order = new Order();
                order.setOrderNo(grabOrder.getBillNo());
                CancelOrderDialog showCancelOrder = new CancelOrderDialog(this, order,
                        true, new CancelOrderDialog.OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int tag, CancelReason cancelReason) {
                        cancelOrder(cancelReason);
                    }

                    @Override
                    public void clickButtonNegative(int tag) {

                    }
                });
                showCancelOrder.setUseCommonReasons(true);
                showCancelOrder.show(getSupportFragmentManager());
            });

            // The confirm button acts on whatever grabOrder and grabOrderDetails the last
            // unconfirmed detail load stored.
            confirmButton.setOnClickListener(v -> {
                disableViewBriefly(v);
                confirmOrder();
            });

        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Formats the bill number into the reject-success string and shows it in a dialog built on the
     * application context.
     */
    public void showMessageCancelOrderGrabSuccess(String billNo) {
        MessageDialog2 messageDialog = new MessageDialog2(MyApplication.getAppContext(), String.format(getResources().getString(R.string.reject_order_grab_success), billNo));
        messageDialog.show();
    }

    /**
     * Called at setup and again after onPageSelected has set the radios without a listener.
     */
    private void bindViewTypeListener() {
        viewTypeGroup.setOnCheckedChangeListener((group, checkedId) -> onViewTypeChanged(group, checkedId));
    }

    /**
     * The unconfirmed radio goes to page 0 and hides the time filter; any other checked id goes to
     * page 1 and shows it. setCurrentItem then fires onPageSelected, which sets the radios again
     * with the listener detached.
     */
    private void onViewTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbUnConfirm) {
            hideTimeSpinner();
            viewPager.setCurrentItem(0, true);
        } else {
            showTimeSpinner();
            viewPager.setCurrentItem(1, true);
        }
    }
    /**
     * Fetches the lines of one order, groups them and flattens the groups for display. The list is
     * built as the order header, then the lines, then the footer. A null order does nothing, and a
     * missing line list or a failed call shows the empty state. Only for an unconfirmed order does
     * it store the order and its lines and show the action buttons.
     */
    private void loadOrderDetail(OrderGrab orderGrab, boolean isConfirm) {
        if (orderGrab != null) {
            showProgressDialog();
            GetListOrderDetailGrabParam param = new GetListOrderDetailGrabParam();
            param.setFoodOrderDeliveryID(orderGrab.getFoodOrderDeliveryID());
            param.setAccept(false);
            param.setSearchAccept(false);
            CommonService.getInstance().getOrderGrabDetail(param, new ICommonListener<OrderGrabResponse>() {
                @Override
                public void onSuccess(OrderGrabResponse response) {
                    try {
                        dismissProgressDialog();
                        if (response != null && response.getListFoodOrderDeliveryDetail() != null) {
                            List<OrderDetailGrab> finalDetails = GrabOrderBusiness.flattenOrderDetailGrabs(
                                    GrabOrderBusiness.groupOrderDetailGrabs(response.getListFoodOrderDeliveryDetail()));
                            // For the INDO locale, totals on orderGrab are recomputed from the
                            // flattened lines before the header and footer wrap it, so both show
                            // those totals.
                            if (PermissionManager.getNational() == NationalLocale.INDO) {
                                GrabOrderBusiness.applyGrabTotals(orderGrab, finalDetails);
                            }

                            List<Object> lstOrderDetailGrab = new ArrayList<>();
                            lstOrderDetailGrab.add(new OrderGrabHeader(orderGrab));
                            lstOrderDetailGrab.addAll(finalDetails);
                            lstOrderDetailGrab.add(new OrderGrabFooter(orderGrab));
                            detailAdapter.updateItems(lstOrderDetailGrab);
                            noDataText.setVisibility(View.GONE);
                            detailRecyclerView.setVisibility(View.VISIBLE);
                            if (!isConfirm) {
                                grabOrder = orderGrab;
                                // Stores the ungrouped reply list rather than finalDetails;
                                // confirmOrder builds the order lines from this list.
                                grabOrderDetails = response.getListFoodOrderDeliveryDetail();
                                buttonLayout.setVisibility(View.VISIBLE);
                                // Cancel is offered only when the accepted type is not "AUTO" and
                                // the locale is not INDO. For example, an "AUTO" order, or a
                                // manual order in the INDO locale, shows the confirm button alone.
                                if (!StringUtils.equals(orderGrab.getOrderAcceptedType(), "AUTO")
                                        && PermissionManager.getNational() != NationalLocale.INDO) {
                                    cancelButton.setVisibility(View.VISIBLE);
                                } else {
                                    cancelButton.setVisibility(View.GONE);
                                }
                            } else {
                                buttonLayout.setVisibility(View.GONE);
                            }
                        } else {
                            showNoData();
                        }
                    } catch (Exception e) {
                        logException(e);
                    }
                }

                @Override
                public void onFailed() {
                    try {
                        dismissProgressDialog();
                        showNoData();
                    } catch (Exception e) {
                        logException(e);
                    }
                }
            });
        }
    }

    /**
     * Writes the order and its lines in one transaction and returns true only if every step ran.
     * Any exception skips setTransactionSuccessful, so the transaction ends in finally without the
     * success mark and the method returns false. When the order has no online id, updateAutoID
     * also runs inside the same transaction.
     */
    private boolean saveOrderToDb(BookingDeliveryPackage bookingDelivery) {
        boolean success = false;
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            OrderBase orderBase = bookingDelivery.getOrderData().getOrder();
            List<OrderDetailBase> orderDetailBaseList = bookingDelivery.getOrderData().getOrderDetailList();

            // saveData takes a list, so the single order is wrapped in one.
            List<OrderBase> data = new ArrayList<>();
            data.add(orderBase);
            //save order base
            OrderDB.getInstance().saveData(data, false);
            //save order detail base
            OrderDetailDB.getInstance().saveData(orderDetailBaseList, false);

            if (TextUtils.isEmpty(orderBase.getOrderOnlineID())) {
                resetOrderAutoId();
            }

            MSDBManager.getSingleton().database.setTransactionSuccessful();
            success = true;
        } catch (Exception exception) {
            logException(exception);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return success;
    }

    /**
     * Converts the order and lines to their base forms and posts them as a new order. Only when
     * the post succeeds does it write them locally, in one transaction, then print and reload the
     * unconfirmed tab. A failed post closes the dialog and shows the error dialog without storing
     * or printing anything.
     */
    private void acceptAndSaveOrder(Order order, List<OrderDetail> orderDetails) {
        try {
            showProgressDialog();
            OrderBase orderBase = OrderConverter.toOrderBase(order);
            List<OrderDetailBase> orderDetailBaseList = OrderConverter.toOrderDetailBases(orderDetails);
            OrderData orderData = new OrderData(orderBase, orderDetailBaseList);
            saveOrderData(orderData, new ISavingOrderResultCallback() {
                @Override
                public void onSaveOrderSuccess(Order order, List<OrderDetail> addedOrderDetails, List<OrderDetail> updatedOrderDetails, EnumEventType.EnumOrderEventType eventType) {
                    try {
                        //save order
                        BookingDeliveryPackage saveResult = new BookingDeliveryPackage(orderData, order, orderDetails);
                        boolean isSaved = saveOrderToDb(saveResult);

                        // In debug mode a successful transaction also creates an SAInvoice; a
                        // failed transaction skips it but printing still follows.
                        if (isSaved) {
                            if (AppConfig.isDebugMode) {
                                // save SAInvoice
                                saveSAInvoice(saveResult.getOrder(), saveResult.getOrderDetailList());
                            }
                        }
                        // The dialog is closed before printing, and the print outcomes only reload
                        // the unconfirmed tab.
                        dismissProgressDialog();
                        printOrder(order, new PrintCallback() {
                            @Override
                            public void onPrintSettingFailed() {
                                try {
                                    unconfirmFragment.loadData(null);
                                } catch (Exception e) {
                                    logException(e);
                                }
                            }

                            @Override
                            public void onFailed() {
                                try {
                                    unconfirmFragment.loadData(null);
                                } catch (Exception e) {
                                    logException(e);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                try {
                                    unconfirmFragment.loadData(null);
                                } catch (Exception e) {
                                    logException(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        logException(e);
                        // If the local handling throws before printing, the progress dialog is
                        // closed here.
                        dismissProgressDialog();
                        showMessageWhenSaveOrderFailed();
                    }
                }

                @Override
                public void onSaveOrderFailedWithErrorType(int error) {
                    // The error type is not shown; this ends the same way as onSaveOrderFailed.
                    dismissProgressDialog();
                    showMessageWhenSaveOrderFailed();
                }

                @Override
                public void onSaveOrderFailed() {
                    dismissProgressDialog();
                    showMessageWhenSaveOrderFailed();
                }
            });
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Stores the order through SQLiteOrderBL. In debug mode an SAInvoice is added only when that
     * save reports success; otherwise the result is ignored. Errors are logged, not passed to the
     * caller.
     */
    private void saveOrderLocally(Order order, List<OrderDetail> orderDetails) {
        try {
            if (AppConfig.isDebugMode) {
                boolean isSaved = SQLiteOrderBL.getInstance().saveOrder(order, orderDetails);
                if (isSaved) {
                    saveSAInvoice(order, orderDetails);
                }
            } else {
                SQLiteOrderBL.getInstance().saveOrder(order, orderDetails);
            }
        } catch (Exception e) {
            logException(e);
        }

    }

    /**
     * Posts the order and lines as ADD_ORDER with the check-order event type. The outcome arrives
     * through callback, and acceptAndSaveOrder's handlers act on it.
     */
    private void saveOrderData(OrderData orderData, ISavingOrderResultCallback callback) {
        try {
            SaveOrderDataBussines.getInstance().postOrderMasterAndDetail(
                    EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android,
                    orderData.getOrder(), orderData.getOrderDetailList(), null,
                    OrderActionType.ADD_ORDER, callback);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Created on first use and reused for later requests. It cannot be cancelled by back or by
     * touching outside, so it stays up until dismissProgressDialog runs.
     */
    private void showProgressDialog() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            }
            progressDialog.show();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * The order of items matters: onItemSelected maps positions 0, 1 and 2 to TODAY, YESTERDAY and
     * WEEK, so both places must change together.
     */
    private List<ItemSpinner> getItemSpinner() {
        List<ItemSpinner> timeList = new ArrayList<>();
        try {
            timeList.add(new ItemSpinner(DateFilter.TODAY.getValue(), getString(R.string.common_label_today)));
            timeList.add(new ItemSpinner(DateFilter.YESTERDAY.getValue(), getString(R.string.common_label_yesterday)));
            timeList.add(new ItemSpinner(DateFilter.WEEK.getValue(), getString(R.string.common_label_seven_day_before)));
        } catch (Exception e) {
            logException(e);
        }
        return timeList;
    }

    /**
     * Filters the current page's list from the search text. distinctUntilChanged drops repeated
     * text, and debounce waits one second after the last change. skip(1) then drops the first
     * value to get through, which at startup is the box's initial text. For example, typing "p",
     * "ph" and "pho" within a second sends only "pho".
     */
    private void initSearchView() {
        try {
            RxTextView.textChanges(searchView.getAutoCompleteTextView())
                    .map(CharSequence::toString)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread()).distinctUntilChanged()
                    .debounce(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .skip(1L)
                    .subscribeWith(new DisposableObserver<String>() {
                        @Override
                        public void onNext(@NonNull String s) {
                            try {
                                hideKeyboardFromView(searchView);

                                // Page 0 is the unconfirmed list and any other page the confirmed
                                // one, matching OrderPagerAdapter.
                                if (viewPager.getCurrentItem() == 0) {
                                    unconfirmFragment.filterOrders(s);
                                } else {
                                    confirmedFragment.filterOrders(s);
                                }
                            } catch (Exception e) {
                                logException(e);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                        }
                    });
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Fills the time spinner and turns later user choices into a TimeFilterChangedEvent on the
     * default EventBus; the shown code has no direct call to either fragment.
     */
    private void initSpinnerTime() {
        try {
            timeAdapter = new ItemSpinnerAdapter2(this, getItemSpinner());
            timeSpinner.setAdapter(timeAdapter);
            timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (timeAdapter.getItem(position) != null) {
                            // Starts as TODAY, so a position outside 0 to 2 would still post a
                            // filter, for today.
                            DateFilter dateFilter = DateFilter.TODAY;
                            switch (position) {
                                case 0:
                                    dateFilter = DateFilter.TODAY;
                                    break;
                                case 1:
                                    dateFilter = DateFilter.YESTERDAY;
                                    break;
                                case 2:
                                    dateFilter = DateFilter.WEEK;
                                    break;
                            }

                            // Example: setting the adapter selects position 0 and makes the count
                            // 1, so nothing is posted. When the user then picks position 1, the
                            // count becomes 2 and YESTERDAY is posted.
                            spinnerChangeCount++;
                            // the first selection happens when the spinner is set up
                            if (spinnerChangeCount > 1) {
                                EventBus.getDefault().post(new TimeFilterChangedEvent(dateFilter));
                            }
                        }
                    } catch (Exception e) {
                        logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            logException(e);
        }
    }
    /**
     * Generic error dialog shared by the failure paths of confirm, cancel and save.
     */
    private void showMessageWhenSaveOrderFailed() {
        MessageDialog2 messageDialog = new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.common_msg_something_were_wrong));
        messageDialog.show();
    }
    /**
     * Builds a sales invoice from the order with a new UUID ref id, the next invoice number, and
     * the device, branch and shift ids. Created date and creator are filled only when the
     * converter left them empty; modified date and user are always set to now. Lines with a tax
     * rate and untaxed lines are grouped into tax rows that drive the invoice amounts, and order
     * type decides VAT. The invoice is stored at once, or after a coupon lookup when the order has
     * a coupon code.
     */
    public void saveSAInvoice(Order order, List<OrderDetail> listOrderDetail) {
        try {
            SAInvoice saInvoice = OrderConverter.toSAInvoice(order);
            String refID = CommonUtils.generateUuid();
            final String refNo = SQLiteOrderBL.getInstance().getInvoiceNo();
            saInvoice.setRefID(refID);
            saInvoice.setRefNo(refNo);
            saInvoice.setEEditMode(EditMode.ADD);
            saInvoice.setDeviceID(CommonUtils.getAndroidId());
            saInvoice.setBranchID(CommonUtils.getCachedBranchId());
            Date date = CommonUtils.getCurrentGmtDate();

            if (saInvoice.getCreatedDate() == null) {
                saInvoice.setCreatedDate(date);
            }
            if (TextUtils.isEmpty(saInvoice.getCreatedBy())) {
                saInvoice.setCreatedBy(CommonUtils.getCachedUserFullName());
            }

            saInvoice.setModifiedDate(date);
            saInvoice.setModifiedBy(CommonUtils.getCachedUserFullName());
            saInvoice.setShiftRecordID(CommonUtils.getCurrentShiftRecordId());

            // The order number doubles as the waiting number only while isAutoWaitingNoGenerated
            // is on.
            if (PermissionManager.getInstance().isAutoWaitingNoGenerated()) {
                saInvoice.setWaitingNumber(order.getOrderNo());
            }
            List listSAInvoiceDetail = OrderConverter.toSAInvoiceDetails(listOrderDetail, saInvoice);
            
            List listDetailAmountTaxRate = PaymentBusiness.filterDetailsWithTaxRate(listSAInvoiceDetail);
            List listDetailAmountNoTaxObject = PaymentBusiness.getUntaxedDetailsWithoutInvoice(listSAInvoiceDetail);
            List listSAInvoiceTaxRate = PaymentBusiness.groupTaxWrappers(saInvoice, listDetailAmountTaxRate, listDetailAmountNoTaxObject);
            boolean vatApplicable = PaymentBusiness.isVatApplicable(order.getOrderType());
            PaymentBusiness.calculateInvoiceAmountsDefault(saInvoice, listSAInvoiceDetail, listSAInvoiceTaxRate, vatApplicable, true);

            // Passed empty, so no receipt rows are written with the invoice here.
            List listSAInvoiceReceipt = new ArrayList<>();
            // Stays null for every save except the coupon-found branch, which builds its own
            // coupon object.
            SAInvoiceCoupon saInvoiceCoupon = null;
            // With a coupon code, saving waits for the coupon lookup. A reply with a coupon saves
            // with it and posts a reload event; a null reply or an error saves without a coupon
            // and without the event.
            if (!TextUtils.isEmpty(order.getCouponCode())) {
                CommonService.getInstance().getCouponInfo(order.getCouponCode(),
                        order.getOrderID(), false, new IRequestListener<CouponFiveFoodOutput>() {
                            @Override
                            public void onResponse(CouponFiveFoodOutput couponFiveFoodOutput) {
                                if (couponFiveFoodOutput != null) {
                                    try {
                                        // The coupon is linked to the invoice through the
                                        // invoice's ref id.
                                        SAInvoiceCoupon saInvoiceCoupon = OrderConverter.toSAInvoiceCouponFromOutput(saInvoice.getRefID(), couponFiveFoodOutput);
                                        SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice,
                                                listSAInvoiceDetail, saInvoiceCoupon,
                                                listSAInvoiceReceipt, null, null, false);
                                        EventBus.getDefault().post(new OnReloadListOrderQS());
                                    } catch (Exception ex) {
                                        logException(ex);
                                    }
                                } else {
                                    try {
                                        SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice,
                                                listSAInvoiceDetail, saInvoiceCoupon,
                                                listSAInvoiceReceipt, null, null, false);
                                    } catch (Exception ex) {
                                        logException(ex);
                                    }
                                }
                            }

                            @Override
                            public void onError(RequestError requestError, String message) {
                                try {
                                    SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice,
                                            listSAInvoiceDetail, saInvoiceCoupon,
                                            listSAInvoiceReceipt, null, null, false);
                                } catch (Exception ex) {
                                    logException(ex);
                                }
                            }
                        });
            } else {
                SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(saInvoice,
                        listSAInvoiceDetail, saInvoiceCoupon,
                        listSAInvoiceReceipt, null, null, false);

            }
        } catch (Exception e) {
            logException(e);
        }
    }
    /**
     * Called from saveOrderToDb inside its transaction when the saved order has no online id.
     */
    public void resetOrderAutoId() {
        SQLiteOrderBL.getInstance().updateAutoID();
    }

    /**
     * Prints the order to the kitchen through MobileOrderHelper and maps its via-PC outcome to
     * callback: failure calls onFailed and success calls onSuccess. A null callback is allowed.
     * This method itself never calls onPrintSettingFailed.
     */
    void printOrder(Order order, PrintCallback callback) {
        MobileOrderHelper.printOrderKitchenSimple(order, this,
                getSupportFragmentManager(), new KitchenBarPrinter.PrintViaPCCallback() {
                    @Override
                    public void printViaPCFailed() {
                        try {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        } catch (Exception e) {
                            logException(e);
                        }
                    }

                    @Override
                    public void printViaPCSuccess() {
                        try {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } catch (Exception e) {
                            logException(e);
                        }
                    }
                });
    }
    /**
     * Layout resource whose view ids initView looks up.
     */
    @Override
    public int getLayout() {
        return R.layout.activity_grab_order_for_tab;
    }

    /**
     * Fixed two-page adapter: position 0 is the unconfirmed fragment and 1 the confirmed one. It
     * returns the instances held in the activity's fields, so the activity's direct calls reach
     * the same fragments the pager shows. Any other position returns null, but getCount limits the
     * pager to 0 and 1.
     */
    class OrderPagerAdapter extends FragmentPagerAdapter {
        public OrderPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return unconfirmFragment;
                case 1:
                    return confirmedFragment;
                default:
                    break;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
