/*
 * Shows the cashier's open orders as a card grid split into tabs: waiting payment, take away,
 * delivery and bookings. The tabs become two, take away and delivery, when only online ordering is
 * allowed. Each tab's list is read from the local SQLite stores on a background loader, then
 * narrowed by an optional ownership filter and the search box before the adapter shows it. Tab
 * clicks, swipe refresh, lifecycle callbacks and many EventBus events all end in reloadOrders,
 * which recounts the tabs, queries the store for the selected tab and passes the result through
 * applyOrderList. Event handlers also patch the adapter's displayed and original lists in place
 * first, so a card changes before the reload lands. Per-order actions from a popup menu open
 * dialogs, some behind an admin confirmation, and report back through callbacks that reload the
 * list. State shared across these paths includes the orders list, the selected tab in
 * orderTypeAdapter and two popup flags that hold back reloads.
 */
package vn.com.cyretro.qlnh.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import callback.PrintResultCallback;
import async.AsyncLoader;

import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter3;
import vn.com.cyretro.qlnh.adapter.RecycleViewAllTableCashierDynamicAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewOrderTypeAdapter;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.CancelOrderFlow;
import vn.com.cyretro.qlnh.business.CancelOrderViaTabletBusiness;
import vn.com.cyretro.qlnh.business.KitchenBarPrinter;
import vn.com.cyretro.qlnh.business.OrderChangeChecker;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.MergeOrderDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.MoveTableDialog;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnh.dialog.ShowCaseAddOrderDialog;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OwnershipFilter;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SearchType;
import vn.com.cyretro.qlnh.enums.SourceScreen;
import vn.com.cyretro.qlnh.enums.SystemFeatureFlag;
import vn.com.cyretro.qlnh.enums.TableOrderAction;
import vn.com.cyretro.qlnh.enums.TableOrderState;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.event.OnOrderListChanged;
import vn.com.cyretro.qlnh.event.OnPrintDirectComplete;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnh.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnh.listener.MoveTableListener;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.login.LoginV2Activity;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderControlActivity;
import vn.com.cyretro.qlnh.object.IRecycleViewAllTableAdapterFilterFinish;
import vn.com.cyretro.qlnh.object.ItemOrderType;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderTypeCount;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnh.object.event.OnExchangeItemEvent;
import vn.com.cyretro.qlnh.object.event.OnMergeOrderEvent;
import vn.com.cyretro.qlnh.object.event.OnOrderChanged;
import vn.com.cyretro.qlnh.object.event.OnOrderSaved;
import vn.com.cyretro.qlnh.object.event.OnServedOrderDetail;
import vn.com.cyretro.qlnh.popup.PopupMenuOrder;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.BaseAhaMoveData;
import vn.com.cyretro.qlnh.service.entites.CancelOrderAhaMoveParam;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The fragment receives search-box changes through textSearchAction, popup visibility through
 * onPopupViewChange, and loading requests through showLoadingDialog and hideLoadingDialog. The
 * layout and view setup come from the overridden getLayoutId and initViews hooks. Views are bound
 * with ButterKnife, and EventBus subscriptions are active from onCreate until onDestroy, so events
 * arrive even while the fragment is hidden or paused.
 */
public class AllOrderCashierFragment extends BaseFragment implements OnKeySearchChange, IOrderButtonMenuPopup,
        IHandleLoadingCallback {

    /**
     * Created in initViews with columnCount columns. The scroll listener asks it for the first
     * visible position to decide whether pull-to-refresh is allowed.
     */
    GridLayoutManager gridLayoutManager;
    /**
     * Holds 4 only until onCreate replaces it with the num_column_all_order resource integer,
     * which happens before initViews builds the grid.
     */
    private int columnCount = 4;
    /**
     * Set in onAttach by casting the host context. Attaching this fragment to any other activity
     * type fails there with a ClassCastException.
     */
    private MainActivity mainActivity;
    /**
     * Created empty in onCreate and given to the first adapter as its original list. reloadOrders
     * clears and refills this same object, while loadOrdersByType assigns the list returned by the
     * store to the field.
     */
    private List<Order> orders;
    /**
     * popupShowing follows onPopupViewChange. While it is true, reloadOrders only sets
     * pendingReload and returns, and the deferred reload runs once when the popup reports it
     * closed.
     */
    private boolean popupShowing = false, pendingReload = false;
    private RecycleViewAllTableCashierDynamicAdapter adapter;
    private ItemSpinnerAdapter3 spinnerSearchTypeAdapter;
    private ProgressDialog loadingDialog;
    /**
     * The ownership spinner calls onItemSelected once when its adapter and first selection are
     * set. This flag swallows that first call so setup does not reset the search or refilter the
     * list.
     */
    private boolean skipFirstFilter = true;
    /**
     * Raised by the OnSAInvoiceChanged event and consumed in onResume. Any reloadOrders call
     * clears it, because that reload already covers the request.
     */
    private boolean needReload = false;
    /**
     * True only while the per-order PopupMenuOrder is on screen. The background part of
     * reloadOrders checks it and loads nothing, so fillData reapplies the current list unchanged.
     */
    private boolean popupOpen = false;
    @BindView(R.id.imgBtnClearSearchText)
    ImageButton imgBtnClearSearchText;
    @BindView(R.id.fabAddOrder)
    FloatingActionButton fabAddOrder;
    @BindView(R.id.rcOrderType)
    RecyclerView rcOrderType;
    @BindView(R.id.imgSearch)
    ImageView imgSearch;
    @BindView(R.id.dividerSpinner)
    protected View dividerSpinner;
    @BindView(R.id.spn_order_filter)
    Spinner spnOrderFilter;

    /**
     * khởi tạo các view đối tượng
     */
    @BindView(R.id.autoTextSearch)
    protected AutoCompleteForRecycleViewAllOrder autoTextSearch;
    /**
     * Tab strip adapter. The item at its selected index is the tab reloadOrders, setupAdapter,
     * onEvent(OnOrderSaved) and getOrderById treat as current, so its item order must match the
     * count order used in reloadOrderTypeCounts.
     */
    private RecycleViewOrderTypeAdapter orderTypeAdapter;

    @BindView(R.id.layoutOrderLoading)
    protected View layoutOrderLoading;
    @BindView(R.id.recyclerOrderList)
    protected RecyclerView recyclerOrderList;
    @BindView(R.id.spinnerSearchType)
    protected Spinner spinnerSearchType;


    /**
     * layout để send key tới order first fragment
     */
    public OrderFirstFragment2 listener;

    @BindView(R.id.layoutEmptyData)
    protected View layoutEmptyData;
    @BindView(R.id.tvNoDataMessage)
    protected TextView tvNoDataMessage;
    @BindView(R.id.swipeRefreshingLayoutOrderList)
    protected SwipeRefreshLayout swipeRefreshingLayoutOrderList;

    /**
     * Adapter of the ownership spinner, built in setupOrderFilter. While it is null, setupAdapter
     * and applyOrderList fall back to the first option from OptionListFactory.
     */
    private ItemSpinnerAdapter orderFilterAdapter;

    /**
     * One callback instance is shared by every list adapter this fragment creates and by
     * CancelOrderFlow, so a cancel started from a card button or from the popup menu ends up in
     * the same handlers. Each handler catches exceptions, because getString and dialog creation
     * throw once the fragment is no longer attached.
     */
    private CancelOrderViaTabletBusiness.CancelOrderCallback cancelOrderCallback = new CancelOrderViaTabletBusiness.CancelOrderCallback() {
        @Override
        public void cancelBookingSuccess(Order order) {
            try {
                new MessageDialog2(getActivity(), getString(R.string.order_list_msg_booking_success)).show();
                // removeOrderFromList matches bookings by BookingID, so the local removal only
                // runs when the cancelled order carries one. The reload that follows still
                // corrects the list either way.
                if (!CommonUtils.isNullOrEmpty(order.getBookingID())) {
                    removeOrderFromList(order);
                }
                EventBus.getDefault().post(new OnChangeDetailOrder());
                // After the list is reloaded, the map areas are refreshed through
                // refreshOrderBadge, and an auto-logout is posted if CANCEL_ORDER is configured
                // for it.
                reloadOrders();
                refreshOrderBadge();
                checkAutoLogout(PosActionType.CANCEL_ORDER);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void cancelBookingFailed() {
            try {
                new MessageDialog2(getActivity(), getString(R.string.order_list_msg_delete_booking_not_success)).show();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        // Cancellation of a real order goes through onCancelOrderSuccess, which also handles the
        // audit log, the map refresh and the delivery-partner cancel.
        @Override
        public void cancelOrderSuccess(Order order) {
            try {
                onCancelOrderSuccess(order);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void cancelOrderFailed() {
            try {
                new MessageDialog2(getActivity(), getString(R.string.order_list_msg_delete_order_failed)).show();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        // Called once an admin confirmation finishes inside the cancel flow. Only a reload is
        // needed here, since the flow has already changed the stored data.
        @Override
        public void loadAllOrderAfterConfirmAdmin() {
            try {
                reloadOrders();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    @BindView(R.id.layoutOrderList)
    View layoutOrderList;
    private boolean loadingOrders = false;
    private TableOrderState currentViewOrderType;

    /**
     * Shown through the child fragment manager, so it lives and dies with this fragment. Failures
     * such as a detached fragment are only logged.
     */
    private void showAhaMoveCancelError() {
        try {
            MessageDialog.newInstance(
                            getString(R.string.message_error_cancel_order_ahamove))
                    .show(getChildFragmentManager(), "MessageDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showSpinnerSearchType() {
        spinnerSearchType.setVisibility(View.VISIBLE);
        dividerSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * The whole order is serialized to JSON with the shared Gson instance and passed as the
     * KEY_BUNDLE_ORDER extra. The split screen therefore works on its own copy rather than on the
     * object held in this list.
     */
    private void openSplitOrder(final Order order) {
        Intent intent = new Intent(getActivity(), SplitOrderControlActivity.class);
        intent.putExtra("KEY_BUNDLE_ORDER", GsonHelper.getDefaultGson().toJson(order));
        startActivity(intent);
    }

    /**
     * Each tab gets its own search behaviour. Bookings hide the search-type spinner and search ALL
     * fields. Take away and delivery hide it and use FOR_DELIVERY. The three table states show it,
     * restore the last saved spinner position and use that item's hint. Any other state leaves the
     * search settings as they were.
     */
    private void applySearchTypeForOrderType(TableOrderState viewType) {
        switch (viewType) {
            case BOOKING:
                hideSpinnerSearchType();
                autoTextSearch.setHint(getString(R.string.order_list_hint_find_by_customer_info));
                adapter.setSearchType(SearchType.ALL);
                break;
            case TAKE_AWAY:
            case DELIVERY:
                hideSpinnerSearchType();
                autoTextSearch.setHint(getString(R.string.order_list_hint_find_delivery));
                adapter.setSearchType(SearchType.FOR_DELIVERY);
                break;
            case SERVING:
            case WAIT_PAYMENT:
            case REQUEST_PAYMENT:
                showSpinnerSearchType();
                // The position is read from the SEARCH_TYPE_ORDER preference, which the spinner
                // listener in initViews writes each time the user picks a search type.
                spinnerSearchType.setSelection(CachedPreferences.getInstance().getIntOrMinusOne("SEARCH_TYPE_ORDER"));
                ItemSpinner item = spinnerSearchTypeAdapter.getItem(spinnerSearchType.getSelectedItemPosition());
                autoTextSearch.setHint(item.getHint());
                // getChildAt(0) is the view the Spinner currently shows for its selection. It is
                // null until the spinner has been laid out, hence the two null checks before the
                // title is recolored black.
                View first = spinnerSearchType.getChildAt(0);
                if (first != null) {
                    TextView ordinaryTextView = (TextView) first.findViewById(R.id.view_spinner_txtTitle);
                    if (ordinaryTextView != null){
                        ordinaryTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                        ordinaryTextView.invalidate();
                    }
                }
                break;
        }
    }

    /**
     * Visibility follows the adapter's current item count, so an empty tab shows the placeholder.
     * The text follows currentViewOrderType: SERVING, WAIT_PAYMENT and REQUEST_PAYMENT share the
     * waiting-payment wording. A null tab, or a state with no case, leaves the previous text.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() > 0) {
            layoutEmptyData.setVisibility(View.GONE);
            tvNoDataMessage.setVisibility(View.GONE);
        } else {
            layoutEmptyData.setVisibility(View.VISIBLE);
            tvNoDataMessage.setVisibility(View.VISIBLE);
        }

        if (currentViewOrderType != null) {
            switch (currentViewOrderType) {
                case BOOKING:
                    tvNoDataMessage.setText(getString(R.string.order_list_hint_no_booking));
                    break;
                case TAKE_AWAY:
                    tvNoDataMessage.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_take_away)));
                    break;
                case DELIVERY:
                    tvNoDataMessage.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_delivery)));
                    break;
                case SERVING:
                case WAIT_PAYMENT:
                case REQUEST_PAYMENT:
                    tvNoDataMessage.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_waiting_payment)));
                    break;
            }
        }

    }

    private void syncOrders() {
        // The loadingOrders flag is set before the request goes out. The license-agreement check
        // for the cached user id runs through CommonService, and its answer goes to a
        // CheckLicenseResponseListener built around this fragment.
        try {
            loadingOrders = true;
            //Call api check cap nhat trang thai thoa thuan
            CommonService.getInstance().checkLicenseAgreement(CommonUtils.getCachedUserId(), new CheckLicenseResponseListener(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Maps an order to the tab it belongs on. BOOKING, DELIVERY and BRING_HOME map to their own
     * tabs, and every other order type, AT_RESTAURANT included, yields WAIT_PAYMENT whatever its
     * status. For example, a BRING_HOME order maps to TAKE_AWAY, so a save event for it only
     * touches the list while the take-away tab is selected.
     */
    private TableOrderState getOrderTypeOf(Order or) {
        TableOrderState orderType = TableOrderState.WAIT_PAYMENT;
        switch (or.getEOrderType()) {
            case BOOKING:
                orderType = TableOrderState.BOOKING;
                break;
            case DELIVERY:
                orderType = TableOrderState.DELIVERY;
                break;
            case BRING_HOME:
                orderType = TableOrderState.TAKE_AWAY;
                break;
            case AT_RESTAURANT:
                if (or.getEOrderStatus() != OrderStatus.SERVING) {
                    or.getEOrderStatus();
                }
                break;
            default:
                break;


        }
        return orderType;
    }

    /**
     * Goi sang api hủy đơn ahamove
     *
     * @param order
     */
    private void cancelAhaMoveOrder(final Order order) {
        // Only orders whose delivery form is "AHM" and which have a bill number reach the partner
        // cancel. All other orders return here with nothing sent. This runs after the local cancel
        // has already succeeded, so a partner failure only produces an error dialog and does not
        // restore the order.
        if (!TextUtils.equals(order.getDeliveryForm(), "AHM") || TextUtils.isEmpty(order.getBillNo()))
            return;
        CancelOrderAhaMoveParam param = new CancelOrderAhaMoveParam();
        param.setBranchID(CommonUtils.getCachedBranchId());
        param.setCompanyCode(CommonUtils.getOfflineCompanyCode());
        param.setIntegrationApplication(2);
        param.setPartner("AHM");
        // The bill number is the partner's waybill code, so it is the key the partner uses to find
        // the shipment.
        param.setOrderCode(order.getBillNo());//Mã vận đơn
        // The loading dialog is hidden in both callbacks. Without that, its non-cancellable setup
        // would leave the screen blocked after the call.
        showLoadingDialog();
        CommonService.getInstance().cancelAhaMoveOrder(param, new ICommonListener<BaseAhaMoveData>() {
            @Override
            public void onSuccess(BaseAhaMoveData baseAhaMoveData) {
                try {
                    hideLoadingDialog();
                    // A response can arrive normally yet report isSuccess false. That case shows
                    // the same error as a failed call.
                    if (!baseAhaMoveData.isSuccess()) {
                        showAhaMoveCancelError();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onFailed() {
                try {
                    hideLoadingDialog();
                    showAhaMoveCancelError();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    private void hideOrderLoading() {
        // The bound view is checked for null before it is hidden, since this can run outside the
        // period when views are bound.
        if (layoutOrderLoading != null)
            layoutOrderLoading.setVisibility(View.GONE);
    }

    private void hideSpinnerSearchType() {
        dividerSpinner.setVisibility(View.GONE);
        spinnerSearchType.setVisibility(View.GONE);
    }

    private void selectOrderTypeTab(int position) {
        // Online-only mode lists take away (0) and delivery (1) only; other tabs keep the selection.
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            // Example: loadOrdersByType(DELIVERY) calls this with 2, which selects index 1, the
            // delivery tab of the online-only list. A call with 0 or 3 selects nothing in that
            // mode.
            if (position == 1 || position == 2) {
                orderTypeAdapter.setSelected(position - 1);
            }
        } else {
            orderTypeAdapter.setSelected(position);
        }
    }

    private void setupOrderTypeList() {
        // Must run after onCreate has created adapter, because the online-only branch sets its
        // search type. The tab items are added in the order that reloadOrderTypeCounts and the
        // tab-position switches rely on.
        orderTypeAdapter = new RecycleViewOrderTypeAdapter(getContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rcOrderType.setLayoutManager(layoutManager);
        rcOrderType.setAdapter(orderTypeAdapter);
        List<ItemOrderType> itemOrderTypes = new ArrayList<>();
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            itemOrderTypes.add(new ItemOrderType(0, getString(R.string.order_list_spn_take_away), 0, TableOrderState.TAKE_AWAY));
            itemOrderTypes.add(new ItemOrderType(0, getString(R.string.order_list_spn_waiting_delivery), 0, TableOrderState.DELIVERY));
            hideSpinnerSearchType();
            autoTextSearch.setHint(getString(R.string.order_list_hint_find_delivery));
            // With only two tabs and no table orders, the search box starts in delivery mode and
            // the table search-type spinner stays hidden.
            adapter.setSearchType(SearchType.FOR_DELIVERY);
        } else {
            itemOrderTypes.add(new ItemOrderType(0, getString(R.string.order_list_spn_waiting_payment), 0, TableOrderState.WAIT_PAYMENT));
            itemOrderTypes.add(new ItemOrderType(0, getString(R.string.order_list_spn_take_away), 0, TableOrderState.TAKE_AWAY));
            itemOrderTypes.add(new ItemOrderType(0, getString(R.string.order_list_spn_waiting_delivery), 0, TableOrderState.DELIVERY));
            itemOrderTypes.add(new ItemOrderType(0, getString(R.string.order_list_spn_reserved), 0, TableOrderState.BOOKING));
        }

        orderTypeAdapter.addAll(itemOrderTypes);
        orderTypeAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                try {
                    // The selection is updated before onOrderTypeClicked runs, because
                    // reloadOrders inside it reads the current tab from orderTypeAdapter's
                    // selected item.
                    orderTypeAdapter.setSelected(position);
                    onOrderTypeClicked(orderTypeAdapter.getItem(position));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

        });
        // A tab passed to the constructor is loaded and selected through loadOrdersByType.
        // Otherwise the plain reload uses whatever tab is selected.
        if (currentViewOrderType != null) {
            loadOrdersByType(currentViewOrderType);
        } else {
            reloadOrders();
        }
    }

    private void setupSearchTypeSpinner() {
        // The ids 0 to 4 are what the spinner listener in initViews switches on: 0 table, 1 order,
        // 2 dish, 3 customer, 4 waiting number. The saved preference stores the spinner position,
        // not the id. So position 2 means id 4 when waiting numbers are enabled and id 2 when they
        // are not.
        List<ItemSpinner> itemSpinners = new ArrayList<>();
        itemSpinners.add(new ItemSpinner(0, getString(R.string.order_list_spn_find_table), getString(R.string.order_list_hint_find_by_no_table)));
        itemSpinners.add(new ItemSpinner(1, getString(R.string.order_list_spn_find_order), getString(R.string.order_list_hint_find_by_no_order)));
        if(PermissionManager.getInstance().isWaitingNumberEnabled()){
            itemSpinners.add(new ItemSpinner(4, getString(R.string.order_list_spn_find_waiting_number), getString(R.string.order_list_hint_find_by_waiting_number)));
        }
        itemSpinners.add(new ItemSpinner(2, getString(R.string.order_list_spn_find_inventory), getString(R.string.order_list_hint_find_by_inventory_name)));
        itemSpinners.add(new ItemSpinner(3, getString(R.string.order_list_spn_find_customer), getString(R.string.order_list_hint_find_by_customer_name)));


        spinnerSearchTypeAdapter = new ItemSpinnerAdapter3(getActivity(), itemSpinners);
    }

    private void setupOrderFilter() {
        // The options come from OptionListFactory. Each real selection resets the search,
        // reapplies the in-memory orders through applyOrderList's ownership filter and recounts
        // the tabs, without querying the store again.
        try {
            List<ItemSpinner> list = OptionListFactory.getOrderSourceSpinnersWithIcons(getActivity());

            orderFilterAdapter = new ItemSpinnerAdapter(getActivity(), list);

            spnOrderFilter.setAdapter(orderFilterAdapter);

            spnOrderFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (skipFirstFilter) {
                            skipFirstFilter = false;
                            return;
                        }
                        autoTextSearch.resetSearch();
                        applyOrderList(orders);
                        reloadOrderTypeCounts();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs on the RxJava io thread from sendKitchenAfterPrint. It returns the order's detail lines
     * that are still to be sent to the kitchen or bar.
     */
    private static List getKitchenOrderDetails(Order order) throws UnsupportedEncodingException {
        return SQLiteOrderBL.getInstance().getOrderDetailListForSendKitchenBar(order.getOrderID());
    }

    /**
     * Cập nhật trạng thái gửi bếp sau khi lấy danh sách món cần gửi
     *
     * @param order
     * @param details
     */
    private void onKitchenDetailsLoaded(Order order, List details) {
        // The card's send-kitchen flag becomes 1 if any lines are still unsent and 0 if the list
        // came back empty. For example, after a complete send the list is empty and the flag
        // becomes 0. An auto-logout configured for SEND_KITCHEN_BAR wins; otherwise a booking
        // still in NOT_GET_TABLE status is checked against the ADD_BOOKING auto-logout setting.
        order.setEnableSendKitchen(!details.isEmpty() ? 1 : 0);
        refreshOrder(order);
        if (CommonUtils.isAutoLogoutSelected(PosActionType.SEND_KITCHEN_BAR)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        } else if (!TextUtils.isEmpty(order.getBookingID()) && order.getBookingStatus() == BookingStatus.NOT_GET_TABLE.getValue()) {
            // đó là 1 đơn đặt bàn
            checkAutoLogout(PosActionType.ADD_BOOKING);
        }
    }


    public AllOrderCashierFragment() {
        // Required empty public constructor
    }

    @SuppressLint("ValidFragment")
    public AllOrderCashierFragment(OrderFirstFragment2 listener) {
        this.listener = listener;
    }

    @SuppressLint("ValidFragment")
    public AllOrderCashierFragment(OrderFirstFragment2 listener, TableOrderState viewOrderType) {
        this.listener = listener;
        this.currentViewOrderType = viewOrderType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_order_list;
    }

    @Override
    public void initData() {

    }

    /**
     * get all các dối tượng
     */
    @Override
    public void initViews() {
        // search tuy vao ma dong
        autoTextSearch.setupSearch(true, this, getActivity());
        // Called after the views are bound. It wires the search box to this adapter and the grid,
        // shows the ownership spinner only when the hand-over feature is on, builds the tab strip
        // and search-type spinner, handles the current shift and finally starts syncOrders. Each
        // block catches its own exceptions so a failure in one does not skip the shift check.
        adapter.setTitleView(tvNoDataMessage);
        // an loading don hang
        hideOrderLoading();
        // Each card gets 2 pixels of padding on every side, so two neighbouring cards end up 4
        // pixels apart.
        recyclerOrderList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                outRect.set(2, 2, 2, 2);
            }
        });
        recyclerOrderList.setItemAnimator(new DefaultItemAnimator());
        layoutOrderList.setVisibility(View.VISIBLE);

        // setupOrderFilter runs whatever the feature state. applyOrderList and setupAdapter only
        // consult the ownership selection while ORDER_HAND_OVER_FEATURE is enabled.
        if (PermissionManager.getInstance().isFeatureEnabled(SystemFeatureFlag.ORDER_HAND_OVER_FEATURE)) {
            spnOrderFilter.setVisibility(View.VISIBLE);
        } else {
            spnOrderFilter.setVisibility(View.GONE);
        }
        setupOrderFilter();
        // The adapter reports its item total after data changes. A total of 0 shows the generic
        // no-data text and anything above hides it.
        adapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {

            @Override
            public void onChangedData(int total) {
                try {
                    if (total > 0) {
                        hideNoDataMessage();
                    } else {
                        showNoDataMessage();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        try {
            gridLayoutManager = new GridLayoutManager(getActivity(), columnCount);
            recyclerOrderList.setLayoutManager(gridLayoutManager);
            recyclerOrderList.setAdapter(adapter);
            recyclerOrderList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Pull-to-refresh stays on only while the first card is visible: position 0,
                    // or -1 when the grid is empty. This stops a downward scroll in the middle of
                    // the list from starting a refresh.
                    if (gridLayoutManager.findFirstVisibleItemPosition() <= 0)
                        swipeRefreshingLayoutOrderList.setEnabled(true);
                    else
                        swipeRefreshingLayoutOrderList.setEnabled(false);
                }
            });
            // gan view cho adapter
            autoTextSearch.setAdapter(adapter);
            autoTextSearch.setRecyclerView(recyclerOrderList);
            setupOrderTypeList();
            // Every pick is saved under SEARCH_TYPE_ORDER, and applySearchTypeForOrderType and
            // startAddOrder later restore it. The switch goes by the item id rather than the
            // position, because the list positions move when the waiting-number option is absent.
            spinnerSearchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        autoTextSearch.resetSearch();
                        ItemSpinner item = spinnerSearchTypeAdapter.getItem(position);
                        CachedPreferences.getInstance().putInt("SEARCH_TYPE_ORDER", position);
                        switch (item.getId()) {
                            case 0:
                                autoTextSearch.setHint(item.getHint());
                                adapter.setSearchType(SearchType.TABLE);
                                break;
                            case 1:
                                autoTextSearch.setHint(item.getHint());
                                adapter.setSearchType(SearchType.ORDER);
                                break;
                            case 2:
                                autoTextSearch.setHint(item.getHint());
                                adapter.setSearchType(SearchType.DISH);
                                break;
                            case 3:
                                autoTextSearch.setHint(item.getHint());
                                adapter.setSearchType(SearchType.CUSTOMER);
                                break;
                            case 4:
                                autoTextSearch.setHint(item.getHint());
                                adapter.setSearchType(SearchType.WAITING_NUMBER);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            setupSwipeRefresh();
            setupSearchTypeSpinner();
            // The adapter must be set before the saved position is restored. Restoring it triggers
            // the listener above, which applies that search type and hint.
            spinnerSearchType.setAdapter(spinnerSearchTypeAdapter);
            spinnerSearchType.setSelection(CachedPreferences.getInstance().getIntOrMinusOne("SEARCH_TYPE_ORDER"));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        try {
            // Table mode starts off and is turned on only when a shift record with an id exists.
            // With no shift record and opening required, the open-shift dialog is shown instead;
            // its accept path sets the same flags.
            AppController.setTableMode(false);
            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (shiftRecord == null) {
                if (PermissionManager.getInstance().isOpenShiftRequired()) {
                    showOpenShiftDialog();
                }
            } else {
                if (!TextUtils.isEmpty(shiftRecord.getShiftRecordID())) {
                    AppController.setTableMode(true);
                    AppController.setShiftOpened(true);
                    CachedPreferences.getInstance().putString("CURRENT_SHIFT_RECORD", shiftRecord.getShiftRecordID());
                }
            }
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    if (CommonUtils.isShiftCloseRequired()) {
                        mainActivity.showCloseShiftDialog();
                    }
                    mainActivity.showConnectionSuccessDialog();
                }
            }
            // Runs last, after the shift state and the activity dialogs have been handled.
            syncOrders();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void setupSwipeRefresh() {
        // The reload started here is asynchronous. The posted Runnable runs on the next pass of
        // the main looper and stops the spinner before the data arrives, then asks
        // SynchronizeController for a data sync.
        swipeRefreshingLayoutOrderList.setColorSchemeResources(R.color.my_primary);//sets the colors of progress bar
        swipeRefreshingLayoutOrderList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The isShown check skips the refresh when the layout is not actually on screen.
                if (swipeRefreshingLayoutOrderList.isShown()) {
                    reloadOrders();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshingLayoutOrderList.setRefreshing(false);
                            SynchronizeController.getInstance().syncData(2);
                        }
                    });
                }
            }
        });
    }

    /**
     * Xu ly viec confirm admin khi chuyen ban
     *
     * @param order
     * @param listener
     */
    private void confirmMoveTable(final Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        // The move-table, merge and split confirmations all use the same ConfirmCancelOrderDialog
        // with the order id, order number and a message of their own. The dialog holds the given
        // listener, which opens the real action.
        try {
            ConfirmCancelOrderDialog confirmCancelOrderDialog =
                    ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false,
                            true, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_move_table));
            confirmCancelOrderDialog.setConfirmListener(listener);
            confirmCancelOrderDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xử lý việc confirm admin khi ghép đơn
     *
     * @param order
     * @param listener
     */
    private void confirmMergeOrder(final Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        // Built the same way as the move-table confirmation except for its message. The listener
        // from mergeOrder opens the merge dialog.
        try {
            ConfirmCancelOrderDialog confirmCancelOrderDialog =
                    ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false,
                            true, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_merge_order));
            confirmCancelOrderDialog.setConfirmListener(listener);
            confirmCancelOrderDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xu ly viec confirm admin khi mo dialog tach mon
     *
     * @param order
     * @param listener
     */
    private void confirmSplitOrder(final Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // Differs from the other two confirmations in its fourth flag and in reading strings
            // through getContext(). The listener from splitOrder opens the split screen.
            ConfirmCancelOrderDialog confirmCancelOrderDialog =
                    ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false,
                            false, getContext().getString(R.string.concurency_dialog_title), getContext().getString(R.string.confirm_admin_when_split_order));
            confirmCancelOrderDialog.setConfirmListener(listener);
            confirmCancelOrderDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị dialog chuyển bàn
     *
     * @param order
     * @param confirm true: đã confirm admin, false: chưa confirm admin
     */
    private void showMoveTableDialog(final Order order, boolean confirm) {
        // The confirm flag is passed to MoveTableDialog.newInstanceConfirmed so the dialog knows
        // an admin has already confirmed. On success, with auto-send on change enabled, the order
        // is read again from the store because the move changed it. The order is sent to the
        // kitchen only if it is neither PAID nor CANCELED and OrderChangeChecker reports a change.
        try {
            MoveTableDialog moveTableDialog = MoveTableDialog.newInstanceConfirmed(order.getOrderID(), confirm);
            moveTableDialog.setMoveTableListener(new MoveTableListener() {
                @Override
                public void onSuccess() {
                    try {
                        if (PermissionManager.getInstance().isAutoSendKitchenOnChange()) {
                            Order entity = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                            if (entity != null && entity.getOrderStatus() != OrderStatus.PAID.getValue() && entity.getOrderStatus() != OrderStatus.CANCELED.getValue()) {
                                if (OrderChangeChecker.isOrderChanged(entity))
                                //Nếu có sự thay đổi thì mới gửi bếp
                                {
                                    printOrder(entity, null);
                                }
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            moveTableDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void moveTableAfterConfirm(Order order) {
        try {
            // Reached only from the admin confirmation lambda in moveTable, so the dialog is
            // opened with confirm set to true.
            showMoveTableDialog(order, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showOpenShiftDialog() {
        // The open-shift dialog has three outcomes. Cancel closes it, and any role other than
        // ADMIN is sent to the login screen while this activity finishes. Accept with success
        // turns on table mode and the opened-shift flag. Accept with failure keeps the dialog open
        // and shows a generic error. A forced finish is ignored.
        OpenShiftDialog openShiftDialog = new OpenShiftDialog();
        openShiftDialog.setListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onForceFinish(OpenShiftDialog dialog) {
            }

            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                try {
                    dialog.dismiss();
                    if (AppController.currentRole != AppUserRole.ADMIN) {
                        Intent resultIntent = new Intent(getActivity(), LoginV2Activity.class);
                        startActivity(resultIntent);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean isOpenShiftSuccessful, ShiftRecord shiftRecord) {
                if (isOpenShiftSuccessful) {
                    AppController.setTableMode(true);
                    AppController.setShiftOpened(true);
                    dialog.dismiss();
                } else {
                    new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                }
            }
        });
        openShiftDialog.show(getChildFragmentManager());
    }

    /**
     * Xử lý sau khi hủy đơn thành công
     *
     * @param order
     */
    private void onCancelOrderSuccess(Order order) {
        // The steps run in order: audit log, close the loading dialog, success message, map area
        // refresh, local removal, OnChangeDetailOrder broadcast, full reload, delivery-partner
        // cancel and finally the CANCEL_ORDER auto-logout check. mainActivity is read without a
        // null check, so this relies on onAttach having run; the catch only logs.
        try {
            AuditLogHelper.logOrderDelete(order);
            hideLoadingDialog();
            new MessageDialog2(getActivity(), getString(R.string.order_list_msg_delete_order_success)).show();
            MapContainerFragment pagerAdapter = mainActivity.getPagerAdapter();
            if (pagerAdapter != null) {
                DiagramFragment mapFragment = pagerAdapter.getMapFragment();
                if (mapFragment != null) {
                    mapFragment.reloadAreas();
                }
            }
            removeOrderFromList(order);
            EventBus.getDefault().post(new OnChangeDetailOrder());
            reloadOrders();
            cancelAhaMoveOrder(order);
            checkAutoLogout(PosActionType.CANCEL_ORDER);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị menu thao tác cho 1 order
     *
     * @param layout
     * @param order
     * @param editable
     */
    public void showOrderPopupMenu(LinearLayout layout, Order order, boolean editable) {
        // Public entry point that simply delegates to showPopupMenuOrder with the same arguments.
        showPopupMenuOrder(layout, order, editable);
    }

    public void showPopupMenuOrder(LinearLayout layout, Order order, boolean editable) {
        // popupOpen goes true before the menu appears and back to false in the dismiss listener.
        // While it is true, any reloadOrders call loads nothing from the store.
        popupOpen = true;
        PopupMenuOrder popupMenuOrder = new PopupMenuOrder(getActivity(), layout, order, editable, AppUserRole.CASHIER,
                new PopupMenuOrder.MenuOrderListener() {
                    @Override
                    public void onMergeOrder() {
                        try {
                            mergeOrder(order);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onMoveTable() {
                        try {
                            moveTable(order);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onRequestPayment() {
                        try {
                            requestPayment(order);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onRequestPaymentNote() {
                        // The payment-note dialog is shown on the activity's fragment manager, not
                        // this fragment's child manager. When the note succeeds, the noted order
                        // is taken out of this list.
                        PaymentNoteDialog dialog = PaymentNoteDialog.newInstance(order.getOrderID());
                        dialog.setCompleteListener(new PaymentNoteDialog.ICompleteNote() {
                            @Override
                            public void onSucces(Order notedOrder) {
                                try {
                                    new MessageDialog2(getActivity(), getString(R.string.order_list_msg_request_payment_success)).show();
                                    removeOrderFromList(notedOrder);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                        dialog.show(mainActivity.getSupportFragmentManager());
                    }

                    @Override
                    public void onSendKitchen() {
                        try {
                            printOrder(order, null);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onDelete() {
                        // Cancellation is handed to CancelOrderFlow, which reports back through
                        // the shared cancelOrderCallback.
                        CancelOrderFlow.cancelOrder(getContext(), getChildFragmentManager(), order, cancelOrderCallback);
                    }
                });
        popupMenuOrder.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                popupOpen = false;
            }
        });
        popupMenuOrder.show();
    }

    public void setupAdapter() {
        // Builds a fresh list adapter for the selected tab and replaces this.adapter with it. The
        // new adapter's original list is either a new list holding only the current user's orders
        // (hand-over on and MINE selected) or the shared orders object itself.
        RecycleViewAllTableCashierDynamicAdapter tmp;
        List<Order> origins = new ArrayList<>();
        RecycleViewOrderTypeAdapter orderTypeAdapter = this.orderTypeAdapter;
        TableOrderState orderType = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
        ItemSpinnerAdapter orderFilterAdapter = this.orderFilterAdapter;
        // With no ownership adapter yet, the first option from OptionListFactory decides the
        // filter, the same fallback applyOrderList uses.
        OwnershipFilter role = orderFilterAdapter == null ? OwnershipFilter.getStatus(OptionListFactory.getOrderSourceSpinners(getContext()).get(0).getId()) : OwnershipFilter.getStatus(orderFilterAdapter.getItem(spnOrderFilter.getSelectedItemPosition()).getId());
        if (orderType != null) {
            tmp = new RecycleViewAllTableCashierDynamicAdapter(getActivity(), this, cancelOrderCallback);
            tmp.setMenuPopupListener(this);
            if (PermissionManager.getInstance().isFeatureEnabled(SystemFeatureFlag.ORDER_HAND_OVER_FEATURE)) {
                if (role == OwnershipFilter.MINE) {
                    InventoryItemListUtils.filterOrdersByEmployee(CommonUtils.getCachedUserId(), orders, origins);
                } else {
                    origins = orders;
                }
            } else {
                origins = orders;
            }
            tmp.setListOriginal(origins);
            tmp.setFilterFinishListener(filterFinishListener);
            tmp.setTitleView(tvNoDataMessage);
            // Bookings turn searching off and REQUEST_PAYMENT turns it on. Other tabs keep the new
            // adapter's default.
            if (orderType == TableOrderState.BOOKING) {
                tmp.setSearchable(false);
            } else if (orderType == TableOrderState.REQUEST_PAYMENT) {
                tmp.setSearchable(true);
            }
            // The take-away tab uses ORDER search, as does a current view of DELIVERY. The three
            // table states use TABLE search and bookings use ALL.
            if (orderType == TableOrderState.TAKE_AWAY || currentViewOrderType == TableOrderState.DELIVERY)
                tmp.setSearchType(SearchType.ORDER);
            else if (orderType == TableOrderState.REQUEST_PAYMENT || orderType == TableOrderState.SERVING || orderType == TableOrderState.WAIT_PAYMENT) {
                tmp.setSearchType(SearchType.TABLE);
            } else if (orderType == TableOrderState.BOOKING) {
                tmp.setSearchType(SearchType.ALL);
            }
            tmp.loadMenuButtons(orderType);
            recyclerOrderList.setAdapter(tmp);
            this.adapter = tmp;

            // gan view cho adapter
            autoTextSearch.setAdapter(adapter);
            autoTextSearch.setRecyclerView(recyclerOrderList);
            //gán lại giá trị tìm kiếm nếu có vì khi thêm món ở màn kế sẽ bị reset
            autoTextSearch.setText(autoTextSearch.getText().toString());
            autoTextSearch.setSelection(autoTextSearch.getText().toString().length());

            tmp.setOnChangedData(new AbstractListAdapter.IOnChangedData() {

                @Override
                public void onChangedData(int total) {
                    try {
                        if (total > 0) {
                            hideNoDataMessage();
                        } else {
                            showNoDataMessage();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            // Counts are recomputed because the ownership filter in use may differ from the one
            // behind the current badges.
            reloadOrderTypeCounts();

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Everything later that uses mainActivity (the cancel flow, the payment-note dialog,
        // refreshOrderBadge) depends on this cast having succeeded.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are delivered for the whole
        // life of the fragment, not only while it is visible.
        EventBus.getDefault().register(this);
        MyApplication.getInstance().getAnalytics().setCurrentScreen(getActivity(), "Màn hình danh sách order",
                "Màn hình danh sách order");
        // Read before any view exists so that initViews builds the grid with the configured number
        // of columns.
        columnCount = getResources().getInteger(R.integer.num_column_all_order);
        // sets adapter
        adapter = new RecycleViewAllTableCashierDynamicAdapter(getActivity(), this, cancelOrderCallback);
        adapter.setMenuPopupListener(this);
        orders = new ArrayList<>();
        adapter.setListOriginal(orders);
        adapter.setFilterFinishListener(filterFinishListener);
    }

    @Override
    public void onDestroy() {
        try {
            // The periodic redraw is stopped and the EventBus subscription is removed, so neither
            // keeps reaching a fragment that is already destroyed.
            handler.removeCallbacks(reloadRunnable);
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(OnPrintDirectComplete event) {
        try {
            reloadOrders();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            // Reloads only when the fragment becomes visible and the parent has flagged it as
            // selected. Clearing the flag afterwards means one flag causes exactly one reload.
            if (listener != null && !hidden && listener.getSelected()) {
                reloadOrders();
                listener.setSelected(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPause() {
        // Remove the Runnable from Handler
        handler.removeCallbacks(reloadRunnable);
        super.onPause();
    }

    @Override
    public void onPopupViewChange(boolean showing) {
        // Closing a popup runs the single reload that reloadOrders put off while the popup was
        // showing, then clears the pending flag.
        popupShowing = showing;
        if (!showing && pendingReload) {
            reloadOrders();
            pendingReload = false;
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Restarts the periodic redraw that onPause stopped. An invoice change flagged while
            // the fragment was paused is then reloaded once.
            handler.postDelayed(reloadRunnable, 100);
            if (needReload) {
                reloadOrders();
                needReload = false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Yêu cầu thanh toán
     *
     * @param order
     * @return
     */
    public boolean requestPayment(Order order) {
        // The status is set on the object before saving. If the save fails, the previous status is
        // restored in memory so the card does not show a state that was never stored. The method
        // returns true only after a successful save; a failed save or an exception returns false.
        try {
            OrderStatus previousStatus = order.getEOrderStatus();
            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            if (SQLiteOrderBL.getInstance().saveOrder(order)) {
                new MessageDialog2(getActivity(), getString(R.string.order_list_msg_request_payment_success)).show();
                reloadOrders();
                return true;
            } else {
                order.setEOrderStatus(previousStatus);
                new MessageDialog2(getActivity(), getString(R.string.order_list_msg_request_payment_failed)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * In món cho 1 order
     *
     * @param order
     */
    public void printOrder(final Order order, final PrintResultCallback callback) {
        // Both outcomes update the card. A successful print calls sendKitchenAfterPrint, which
        // works out the send-kitchen flag again from the store. A failed print calls
        // refreshOrderAfterSend, which sets the flag to 1 so the card still offers sending.
        // callback may be null, as it is from the popup menu and the move-table dialog.
        try {
            MobileOrderHelper.printOrderKitchenSimple(order, getActivity(), getChildFragmentManager(), new KitchenBarPrinter.PrintCallback() {
                @Override
                public void printViaPCSuccess() {
                    try {
                        sendKitchenAfterPrint(order);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void printViaPCFailed() {
                    try {
                        refreshOrderAfterSend(order);
                        if (callback != null) {
                            callback.onFailed();
                        }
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
    public void showLoadingDialog() {
        try {
            // Built once and reused on later calls. It cannot be cancelled by the back key or by
            // touching outside, so it stays up until hideLoadingDialog dismisses it.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void textSearchAction(final int totalCount, String searchString) {
        // Non-empty text swaps the search icon for the clear button, and empty text swaps them
        // back.
        try {
            if (!TextUtils.isEmpty(searchString)) {
                imgBtnClearSearchText.setVisibility(View.VISIBLE);
                imgSearch.setVisibility(View.GONE);
            } else {
                imgBtnClearSearchText.setVisibility(View.GONE);
                imgSearch.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thực hiện việc tách đơn
     *
     * @param order
     */
    public void splitOrder(final Order order) {
        // Orders that carry a self-order id are refused with a message. When the configuration
        // asks for admin confirmation and the current user is not an admin, the split screen opens
        // only through the confirmation dialog; otherwise it opens directly.
        try {
            if (!CommonUtils.isNullOrEmpty(order.getSelfOrderID())) {
                new MessageDialog2(getActivity(), getString(R.string.self_order_msg_cannot_split_order_5food_was_created)).show();
                return;
            }
            if (PermissionManager.getInstance().isConfirmAdminWhenSplitOrder() && !PermissionManager.getInstance().hasAdminRole()) {
                confirmSplitOrder(order, () -> openSplitOrderSafely(order));

            } else {
                openSplitOrder(order);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Mở dialog ghép đơn
     *
     * @param order
     */
    public void mergeOrder(final Order order) {
        // Orders with a self-order id are refused, just as in splitOrder. When the store reports
        // -1 as the status for this order id, nothing happens at all. The admin-confirmation rule
        // works as in splitOrder, and both paths end in the same MergeOrderDialog.
        try {
            if (!CommonUtils.isNullOrEmpty(order.getSelfOrderID())) {
                new MessageDialog2(getActivity(), getString(R.string.self_order_msg_cannot_merge_order_5food_was_created)).show();
                return;
            }
            int orderStatus = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
            if (orderStatus == -1) {
                return;
            }
            if (PermissionManager.getInstance().isConfirmAdminWhenMergeOrder() && !PermissionManager.getInstance().hasAdminRole()) {
                confirmMergeOrder(order, () -> showMergeOrderDialog(order));
            } else {
                MergeOrderDialog.newInstance(order.getOrderID()).show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Show dialog merge order
     *
     * @param order
     */
    private void showMergeOrderDialog(Order order) {
        // Used as the action behind the admin confirmation; exceptions while showing the dialog
        // are only logged.
        try {
            MergeOrderDialog.newInstance(order.getOrderID()).show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Mở màn hình chuyển bàn
     *
     * @param order
     */
    public void moveTable(final Order order) {
        // As in mergeOrder, a stored status of -1 stops the action silently. Admin confirmation is
        // only asked for when the order has a non-empty table name, so orders without a table go
        // straight to the move dialog with confirm set to false.
        try {
            int orderStatus = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
            if (orderStatus == -1) {
                return;
            }
            if (PermissionManager.getInstance().isConfirmAdminWhenMoveTable() && !CommonUtils.isNullOrEmpty(order.getTableName()) && !PermissionManager.getInstance().hasAdminRole()) {
                confirmMoveTable(order, () -> moveTableAfterConfirm(order));
            } else {
                showMoveTableDialog(order, false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnSAInvoiceChanged pEvent) {
        // Only flags the change here; the list is reloaded later by onResume or by the next
        // reloadOrders call.
        try {
            needReload = true;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnServedOrderDetail pEvent) {
        try {
            reloadOrders();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnOrderListChanged pEvent) {
        try {
            // Besides reloading, this asks the activity to recount its booking and delivery
            // badges.
            reloadOrders();
            // đếm danh sách order, booking, delivery
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null)
                    mainActivity.refreshBookingDeliveryCount();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnSAInvoiceSaveDraft pEvent) {
        // The matching displayed card is updated straight away before the reload. An AT_RESTAURANT
        // order that is not yet in REQUEST_PAYMENT is switched to it and only that item is
        // redrawn. The reload then replaces the in-memory data with the stored state.
        try {
            if (adapter == null) {
                return;
            }
            if (pEvent != null) {
                List<Order> orders = adapter.getData();
                if (orders != null && !orders.isEmpty()) {
                    for (int i = 0; i < orders.size(); i++) {
                        Order o = orders.get(i);
                        if (TextUtils.equals(pEvent.getOrderID(), o.getOrderID())) {
                            if (o.getEOrderType() == OrderType.AT_RESTAURANT && o.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT)
                                o.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
                reloadOrders();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnOrderChanged orderChanged) {
        // Each action is handled by its own rule. Kitchen send, serve, move and product check
        // replace the card in place. DELETE_BOOKING removes only orders of BOOKING type,
        // DELETE_ORDER removes any order, and the three booking actions go through getOrderById.
        // Whenever both order and action are present, a full reload follows.
        if (orderChanged != null) {
            try {
                Order order = orderChanged.getOrder();
                TableOrderAction action = orderChanged.getAction();
                if (order != null && action != null) {
                    switch (action) {
                        case SENT_KITCHEN_BAR:
                        case SERVE:
                        case MOVE_TABLE:
                        case CHECK_PRODUCT:
                            refreshOrder(order);
                            break;
                        case DELETE_BOOKING:
                            if (order.getEOrderType() == OrderType.BOOKING)
                                removeOrderFromList(order);
                            break;
                        case DELETE_ORDER:
                            removeOrderFromList(order);
                            break;
                        case ARRANGE_TABLE_BOOKING:
                        case CHANGE_BOOKING:
                        case RECEIVE_TABLE_BOOKING:
                            getOrderById(order);
                            break;
                        default:
                            break;
                    }
                    reloadOrders();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    @Subscribe
    public void onEvent(OnExchangeItemEvent pEvent) {
        // The old order replaces its own card. A NEW_ORDER exchange in ADD mode appends the new
        // order to both lists, but only if getOrderTypeOf places it on the current tab. Any other
        // exchange type replaces the new order's existing card instead. With a null type, only the
        // old order is replaced, and the reload always follows.
        try {
            if (adapter == null) {
                return;
            }
            if (pEvent != null) {
                Order orderOld = pEvent.getOldOrder();
                Order orderNew = pEvent.getNewOrder();
                OnExchangeItemEvent.ExChangeItemType type = pEvent.getType();
                if (orderOld != null && orderNew != null) {
                    List<Order> orders = adapter.getData();
                    replaceOrderInList(orderOld, orders);
                    // Add order mới nếu là chỉ định hoặc ghép vào
                    if (type != null) {
                        if (type == OnExchangeItemEvent.ExChangeItemType.NEW_ORDER) {
                            if (orderNew.getEEditMode() == EditMode.ADD) {
                                TableOrderState orderStates = getOrderTypeOf(orderNew);
                                RecycleViewOrderTypeAdapter orderTypeAdapter = this.orderTypeAdapter;
                                if (orderStates == orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType()) {
                                    adapter.getListOriginal().add(orderNew);
                                    orders.add(orderNew);
                                    int newSize = orders.size();
                                    if (adapter != null) {
                                        // The new item sits at size-1, so this notifies the last
                                        // position; getOrderById does the same.
                                        adapter.notifyItemInserted(orders.size() - 1);
                                        updateEmptyLayout();
                                    }
                                    if (recyclerOrderList != null)
                                        recyclerOrderList.scrollToPosition(newSize);
                                }
                            }
                        } else {
                            replaceOrderInList(orderNew, orders);
                        }
                    }
                }
                reloadOrders();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnMergeOrderEvent pEvent) {
        // The merge target replaces its card in the displayed list. Each merged source order is
        // then removed once from both the displayed and the original lists by order id, searching
        // from the end. The whole grid is redrawn and then reloaded.
        if (pEvent != null) {
            try {
                Order mergeTo = pEvent.getOrder();
                List<Order> mergerOrders = pEvent.getOrderMergerList();
                if (mergeTo == null || mergerOrders == null || mergerOrders.isEmpty())
                    return;
                if (adapter == null) {
                    return;
                }
                List<Order> orders = adapter.getData();
                List<Order> orderOriginal = adapter.getListOriginal();
                //Cập nhật lại thông tin đơn gộp vào
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (TextUtils.equals(mergeTo.getOrderID(), orders.get(i).getOrderID())) {
                        orders.set(i, mergeTo);
                        break;
                    }
                }
                for (int k = 0; k < mergerOrders.size(); k++) {
                    for (int i = adapter.getData().size() - 1; i >= 0; i--) {
                        if (TextUtils.equals(mergerOrders.get(k).getOrderID(), orders.get(i).getOrderID())) {
                            orders.remove(i);
                            break;
                        }
                    }
                    for (int i = adapter.getListOriginal().size() - 1; i >= 0; i--) {
                        if (TextUtils.equals(mergerOrders.get(k).getOrderID(), orderOriginal.get(i).getOrderID())) {
                            orderOriginal.remove(i);
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                reloadOrders();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    @Subscribe
    public void onEvent(OnOrderSaved pEvent) {
        try {
            if (orderTypeAdapter == null || adapter == null) {
                return;
            }
            if (pEvent != null) {
                Order order = pEvent.getOrder();
                TableOrderState orderType = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
                List<Order> orders = adapter.getData();
                if (order != null) {
                    try {
                        SAInvoice saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
                        if (saInvoice != null && !CommonUtils.isNullOrEmpty(saInvoice.getRefID())) {
                            order.setPrintTemporary(true);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    EditMode editMode = EditMode.NONE;
                    if (getOrderTypeOf(order) == orderType) {
                        if (orderType == TableOrderState.WAIT_PAYMENT) {
                            if (order.getEOrderType() == OrderType.AT_RESTAURANT) {
                                // Example: a SERVING at-restaurant order arrives in ADD mode, but
                                // a card with the same order id, or the same non-empty booking id,
                                // is already listed. Its mode becomes EDIT, so the branch below
                                // copies its fields into the existing card instead of adding a
                                // duplicate.
                                if (order.getEOrderStatus() == OrderStatus.SERVING || order.getEOrderStatus() == OrderStatus.ADD_MORE) {
                                    // đơn đã có trong danh sách thì chuyển sang sửa
                                    for (int i = 0; i < orders.size(); i++) {
                                        Order item = orders.get(i);
                                        if (TextUtils.equals(item.getOrderID(), order.getOrderID())
                                                || (!CommonUtils.isNullOrEmpty(order.getBookingID())
                                                && TextUtils.equals(item.getBookingID(), order.getBookingID()))) {
                                            if (order.getEEditMode() == EditMode.ADD) {
                                                order.setEEditMode(EditMode.EDIT);
                                            }
                                            break;
                                        }
                                    }
                                    if (order.getEEditMode() == EditMode.ADD) {
                                        editMode = EditMode.ADD;
                                    } else if (pEvent.isAddMoreRequestPayment()) {
                                        if (order.getEOrderStatus() == OrderStatus.ADD_MORE) {
                                            removeOrderFromList(order);
                                            adapter.getListOriginal().add(order);
                                            orders.add(order);
                                            adapter.notifyItemInserted(orders.size());
                                            updateEmptyLayout();
                                            editMode = EditMode.NONE;
                                        }
                                    } else {
                                        editMode = EditMode.EDIT;
                                    }
                                } else if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                                    if (order.getEEditMode() == EditMode.EDIT) {
                                        editMode = EditMode.EDIT;
                                    }
                                }
                            }
                        } else if ((orderType == TableOrderState.TAKE_AWAY || orderType == TableOrderState.DELIVERY)
                                && (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY)) {
                            // Take-away and delivery tabs accept only BRING_HOME and DELIVERY
                            // orders and take the event's own ADD or EDIT mode unchanged.
                            if (order.getEEditMode() == EditMode.ADD) {
                                editMode = EditMode.ADD;
                            } else if (order.getEEditMode() == EditMode.EDIT) {
                                editMode = EditMode.EDIT;
                            }
                        }
                    }
                    if (editMode == EditMode.EDIT) {
                        // The existing list objects are updated through ObjectFieldCopier rather
                        // than being swapped for the saved order, in the displayed list and in the
                        // original list alike. Only the displayed item is redrawn.
                        for (int i = 0; i < orders.size(); i++) {
                            Order item = orders.get(i);
                            if (TextUtils.equals(order.getOrderID(), item.getOrderID())) {
                                item.setEnableSendKitchen(order.getEnableSendKitchen());
                                ObjectFieldCopier.copy(item, order);
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                        List<Order> orderOriginal = adapter.getListOriginal();
                        for (int i = 0; i < adapter.getListOriginal().size(); i++) {
                            Order item = orderOriginal.get(i);
                            if (TextUtils.equals(order.getOrderID(), item.getOrderID())) {
                                item.setEnableSendKitchen(order.getEnableSendKitchen());
                                ObjectFieldCopier.copy(item, order);
                                break;
                            }
                        }
                    } else if (editMode == EditMode.ADD) {
                        // A new order goes into both the original list and the displayed list, so
                        // it survives the next refilter and shows at once.
                        adapter.getListOriginal().add(order);
                        orders.add(order);
                        int newSize = orders.size();
                        if (adapter != null) {
                            adapter.notifyItemInserted(orders.size() - 1);
                            updateEmptyLayout();
                        }
                        if (recyclerOrderList != null) {
                            recyclerOrderList.scrollToPosition(newSize);
                        }
                    }
                    // Uses the same tab positions as loadOrdersByType. In the online-only mode,
                    // selectOrderTypeTab maps them onto the two-tab list.
                    if (pEvent.getViewOrderType() != null) {
                        switch (pEvent.getViewOrderType()) {
                            case SERVING:
                            case WAIT_PAYMENT:
                            case REQUEST_PAYMENT:
                                orderTypeAdapter.setSelected(0);
                                break;
                            case DELIVERY:
                                selectOrderTypeTab(2);
                                break;
                            case TAKE_AWAY:
                                selectOrderTypeTab(1);
                                break;
                            case BOOKING:
                                selectOrderTypeTab(3);
                                break;
                            default:
                                break;
                        }
                    }
                    //gán lại giá trị tìm kiếm nếu có
                    if (autoTextSearch != null && !CommonUtils.isNullOrEmpty(autoTextSearch.getText().toString())) {
                        // Setting the existing text again reruns the search filter, so the added
                        // or edited card is filtered like the rest.
                        autoTextSearch.setText(autoTextSearch.getText().toString());
                    }
                }
                reloadOrderTypeCounts();
                applySearchTypeForOrderType(orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xóa đơn khỏi danh sách.
     *
     * @param order
     */
    private void removeOrderFromList(Order order) {
        // Order matching follows a fixed rule. In the displayed list a non-booking order with an
        // order id is matched by order id; anything else is matched by a non-empty booking id. In
        // the original list the order id is used whenever it is present, with the booking id as
        // the fallback. Only the first match from the end is removed from each list.
        try {
            if (adapter == null) {
                return;
            }
            List<Order> orders = adapter.getData();
            List<Order> orderOriginal = adapter.getListOriginal();
            if (orders != null && !orders.isEmpty()) {
                for (int i = adapter.getData().size() - 1; i >= 0; i--) {
                    if (!CommonUtils.isNullOrEmpty(order.getOrderID()) && order.getEOrderType() != OrderType.BOOKING) {
                        if (TextUtils.equals(order.getOrderID(), orders.get(i).getOrderID())) {
                            orders.remove(i);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    } else if (!CommonUtils.isNullOrEmpty(order.getBookingID())
                            && TextUtils.equals(order.getBookingID(), orders.get(i).getBookingID())) {
                        orders.remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            if (orderOriginal != null && !orderOriginal.isEmpty()) {
                for (int i = adapter.getListOriginal().size() - 1; i >= 0; i--) {
                    if (CommonUtils.isNullOrEmpty(order.getOrderID())) {
                        if (!CommonUtils.isNullOrEmpty(order.getBookingID())) {
                            if (TextUtils.equals(order.getBookingID(), orderOriginal.get(i).getBookingID())) {
                                orderOriginal.remove(i);
                                break;
                            }
                        }

                    } else {

                        if (TextUtils.equals(order.getOrderID(), orderOriginal.get(i).getOrderID())) {
                            orderOriginal.remove(i);
                            break;
                        }
                    }
                }
            }
            // When the list is now empty and no search text is entered, the tab-specific empty
            // message is shown, using the same texts as updateEmptyState. With search text
            // present, the message stays hidden, since the emptiness comes from the filter. Tab
            // counts are only recomputed in this empty case.
            if (adapter.getItemCount() > 0) {
                hideNoDataMessage();
                layoutEmptyData.setVisibility(View.GONE);
            } else {
                if (CommonUtils.isNullOrEmpty(autoTextSearch.getText().toString())) {
                    showNoDataMessage();
                    layoutEmptyData.setVisibility(View.VISIBLE);
                    if (currentViewOrderType != null) {
                        switch (currentViewOrderType) {
                            case BOOKING:
                                tvNoDataMessage.setText(getString(R.string.order_list_hint_no_booking));
                                break;
                            case TAKE_AWAY:
                                tvNoDataMessage.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_take_away)));
                                break;
                            case DELIVERY:
                                tvNoDataMessage.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_delivery)));
                                break;
                            case SERVING:
                            case WAIT_PAYMENT:
                            case REQUEST_PAYMENT:
                                tvNoDataMessage.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_waiting_payment)));
                                break;
                        }
                    }
                }
                reloadOrderTypeCounts();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tab counts are recomputed first and the current tab is taken from the strip's selection. The
     * reload is then either held back until a popup closes or started on the background loader.
     * The add-order showcase at the end is skipped when the reload is held back, because the early
     * return leaves the method.
     */
    public void reloadOrders() {

        // A reload running now satisfies any reload that OnSAInvoiceChanged asked for, so the flag
        // is cleared.
        if (needReload) {
            needReload = false;
        }

        reloadOrderTypeCounts();

        // Before any tab exists, SERVING is used. It shares the waiting-payment query with the
        // other two table states.
        if (orderTypeAdapter.getData() == null || orderTypeAdapter.getData().isEmpty()) {
            currentViewOrderType = TableOrderState.SERVING;
        } else {
            RecycleViewOrderTypeAdapter orderTypeAdapter = this.orderTypeAdapter;
            currentViewOrderType = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
        }

        try {
            if (popupShowing) {
                pendingReload = true;
                return;
            }
            // Brings the empty placeholder up to date right away from the current adapter, before
            // the loaded data replaces it.
            updateEmptyState();
            AsyncLoader.execute(null, new ILoadDataAsync() {
                private List<Order> loaded;

                @Override
                public void loadData() {
                    try {
                        // With the order popup open, nothing is loaded and loaded stays null.
                        // fillData then reapplies the current list unchanged.
                        if (popupOpen || currentViewOrderType == null) {
                            return;
                        }
                        List<Order> list = null;
                        switch (currentViewOrderType) {
                            case SERVING:
                            case WAIT_PAYMENT:
                            case REQUEST_PAYMENT:
                                list = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByWaitPayment();
                                break;
                            case DELIVERY:
                                list = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByDelivery();
                                break;
                            case TAKE_AWAY:
                                list = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByTakeAway();
                                break;
                            case BOOKING:
                                list = OrderConverter.toOrdersFromBookings(SQLiteBookingBL.getInstance().getAllListBooking());
                                break;
                        }
                        // The result is handed to fillData, which clears and refills the shared
                        // orders list in place on the main thread rather than replacing it,
                        // because the adapter created in onCreate and setupAdapter may hold this
                        // same list as its original list. If a tab value other than the four
                        // handled cases reached here, list would stay null and the shared list
                        // keeps its old content.
                        loaded = list;
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void fillData() {
                    try {
                        // loaded is also null after an exception in loadData, and then the current
                        // list is kept.
                        if (loaded != null) {
                            orders.clear();
                            orders.addAll(loaded);
                        }
                        // The loader may finish after the fragment has been detached.
                        // applyOrderList needs the context and the bound views, so it only runs
                        // while the fragment is added.
                        if (isAdded())
                            applyOrderList(orders);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        CommonUtils.showAddOrderShowcase(getChildFragmentManager());
    }

    public void applyOrderList(List<Order> orders) {
        // The ownership filter applies only while the hand-over feature is on. Example: five
        // orders, two of them belonging to the cached user, with MINE selected, give the adapter a
        // new list of those two. Any other choice hands over the same list object unfiltered.
        OwnershipFilter role = orderFilterAdapter == null ? OwnershipFilter.getStatus(OptionListFactory.getOrderSourceSpinners(getContext()).get(0).getId()) : OwnershipFilter.getStatus(orderFilterAdapter.getItem(spnOrderFilter.getSelectedItemPosition()).getId());
        List<Order> filteredOrders = new ArrayList<>();
        if (PermissionManager.getInstance().isFeatureEnabled(SystemFeatureFlag.ORDER_HAND_OVER_FEATURE)) {
            if (role == OwnershipFilter.MINE) {
                InventoryItemListUtils.filterOrdersByEmployee(CommonUtils.getCachedUserId(), orders, filteredOrders);
            } else {
                filteredOrders = orders;
            }
        } else {
            filteredOrders = orders;
        }
        adapter.setListOriginal(filteredOrders);
        //gán lại giá trị tìm kiếm nếu có vì khi thêm món ở màn kế sẽ bị reset
        autoTextSearch.setText(autoTextSearch.getText().toString());
        autoTextSearch.setSelection(autoTextSearch.getText().toString().length());
        if (currentViewOrderType != null) {
            adapter.setDisplayType(currentViewOrderType);
        }
        updateEmptyState();
    }

    public void loadOrdersByType(TableOrderState orderType) {
        // Unlike reloadOrders, the tab is given by the caller. The query result is assigned to the
        // orders field, and once loaded the matching tab is selected, the list is applied and that
        // tab's search mode is set.
        try {
            reloadOrderTypeCounts();
            if (layoutEmptyData != null) {
                layoutEmptyData.setVisibility(View.GONE);
            }
            updateEmptyState();
            AsyncLoader.execute(null, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        switch (orderType) {
                            case SERVING:
                            case WAIT_PAYMENT:
                            case REQUEST_PAYMENT:

                                orders = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByWaitPayment();
                                break;
                            case DELIVERY:
                                orders = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByDelivery();
                                break;
                            case TAKE_AWAY:
                                orders = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByTakeAway();
                                break;
                            case BOOKING:
                                orders = OrderConverter.toOrdersFromBookings(SQLiteBookingBL.getInstance().getAllListBooking());
                                break;
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void fillData() {
                    try {
                        // Tab positions here follow the four-item list built in setupOrderTypeList
                        // for the normal mode: 0 wait payment, 1 take away, 2 delivery, 3 booking.
                        // The same mapping is repeated in onEvent(OnOrderSaved); if the tab order
                        // changes, both places have to change with it. In the online-only mode
                        // only two tabs exist, and selectOrderTypeTab maps positions onto them.
                        switch (orderType) {
                            case SERVING:
                            case WAIT_PAYMENT:
                            case REQUEST_PAYMENT:
                                orderTypeAdapter.setSelected(0);
                                break;
                            case DELIVERY:
                                selectOrderTypeTab(2);
                                break;
                            case TAKE_AWAY:
                                selectOrderTypeTab(1);
                                break;
                            case BOOKING:
                                selectOrderTypeTab(3);
                                break;
                        }
                        applyOrderList(orders);
                        applySearchTypeForOrderType(orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        CommonUtils.showAddOrderShowcase(getChildFragmentManager());
    }

    @Override
    public void hideLoadingDialog() {
        try {
            // Safe to call before any dialog exists, since nothing has been built yet in that
            // case.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void onFinish(int total) {

    }

    /**
     * add order
     *
     * @param orderType
     * @param view
     */
    private void startAddOrder(View view, OrderType orderType) {

        // Opens the add-order screen through the parent listener for the given order type. The
        // button is briefly disabled to block double taps and the keyboard is hidden first. The
        // search box then returns to table search with the saved spinner position, and the spinner
        // title is recolored. Any exception, such as from the spinner child lookup, is logged.
        try {
            Bundle params = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("ListOrder_AddOrder", params);
            CommonUtils.disableViewBriefly(view);
            CommonUtils.hideKeyboardFromActivity(getActivity());
            listener.openAddOrderFull(true, null, orderType, null, SourceScreen.ALL_ORDER_CASHIER_FRAGMENT);
            // mo search table khi tao order
            showSpinnerSearchType();
            spinnerSearchType.setSelection(CachedPreferences.getInstance().getIntOrMinusOne("SEARCH_TYPE_ORDER"));
            ItemSpinner item = spinnerSearchTypeAdapter.getItem(spinnerSearchType.getSelectedItemPosition());
            autoTextSearch.setHint(item.getHint());
            adapter.setSearchType(SearchType.TABLE);
            TextView ordinaryTextView = (TextView) spinnerSearchType.getChildAt(0).findViewById(R.id.view_spinner_txtTitle);
            ordinaryTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            ordinaryTextView.invalidate();
            autoTextSearch.resetSearch();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.fabAddOrder)
    void addOrder(View view) {
        try {
            // When only online ordering is allowed, the add button always starts a delivery order.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                addOrderDelivery(view);
                return;
            }
            // When the quick-type preference is on, a full-screen chooser asks for at-restaurant,
            // bring-home or delivery. The preference defaults to CommonUtils.isGermanyCountry().
            // When it is off, an at-restaurant order starts directly.
            if (CachedPreferences.getInstance().getBoolean(
                    "QUICK_TYPE_ORDER_WHEN_ADD_ORDER", CommonUtils.isGermanyCountry())) {
                CommonUtils.disableViewBriefly(view);
                ShowCaseAddOrderDialog dialog = new ShowCaseAddOrderDialog();
                dialog.setFullScreen(true);
                dialog.setListener(new ShowCaseAddOrderDialog.IAddOrderClickListener() {
                    @Override
                    public void clickAddOrderAtRestaurant() {
                        addOrderAtRestaurant(view);
                    }

                    @Override
                    public void clickAddOrderBringHome() {
                        addOrderBringHome(view);
                    }

                    @Override
                    public void clickAddOrderDelivery() {
                        addOrderDelivery(view);
                    }
                });
                dialog.show(getFragmentManager());
            } else {
                startAddOrder(view, OrderType.AT_RESTAURANT);

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static void logException(Throwable pEx) {
        // Wraps any Throwable from the Rx error path in an Exception before it is passed to
        // CommonUtils.logException.
        CommonUtils.logException(new Exception(pEx));
    }

    /**
     * xu ly sau khi in(sau khi nhan dc ls callback thanh cong)
     *
     * @param order:
     */
    public void sendKitchenAfterPrint(Order order) {
        // CommonUtils.prepareSendKitchen runs first on the calling thread. The pending detail
        // lines are then read on the io scheduler, and the result is handed to
        // onKitchenDetailsLoaded on the main thread. A failure in the read is only logged, and the
        // card keeps its current flag.
        try {
            CommonUtils.prepareSendKitchen();
            Single.fromCallable(() -> getKitchenOrderDetails(order)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(details -> onKitchenDetailsLoaded(order, details), throwable -> logException(throwable));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * refresh order after send kitchen bar
     *
     * @param order
     */
    public void refreshOrderAfterSend(Order order) {
        try {
            // After a failed print, the flag is set to 1 so the card keeps offering the kitchen
            // send.
            order.setEnableSendKitchen(1);
            refreshOrder(order);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * thực hiện một số hành động sau khi change orderDetail
     *
     * @param pOrder  : order thay
     */
    private void refreshOrder(final Order pOrder) {
        // Replaces the matching card and recounts the tabs, since a changed order can move between
        // the counted categories.
        try {
            if (adapter != null) {
                replaceOrderInList(pOrder, adapter.getData());
            }
            reloadOrderTypeCounts();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thực hiện replace một item vào danh sách
     *
     * @param pOrder
     * @param pUpdatedOrders
     */
    private void replaceOrderInList(final Order pOrder, List<Order> pUpdatedOrders) {
        // A BOOKING order replaces a BOOKING entry with the same booking id. Every other case
        // matches on order id. For example, a served dine-in order replaces the entry whose order
        // id equals its own. Only the first match is replaced, in the given list and in the
        // adapter's original list. The given instance itself goes into both lists, and the whole
        // grid is redrawn.
        try {
            if (adapter == null) {
                return;
            }
            if (pUpdatedOrders == null || pUpdatedOrders.isEmpty()) {
                return;
            }
            for (int i = 0; i < pUpdatedOrders.size(); i++) {
                Order order = pUpdatedOrders.get(i);
                if (pOrder.getEOrderType() == OrderType.BOOKING && order.getEOrderType() == OrderType.BOOKING) {
                    if (TextUtils.equals(pOrder.getBookingID(), order.getBookingID())) {
                        pUpdatedOrders.set(i, pOrder);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                } else {
                    if (TextUtils.equals(pOrder.getOrderID(), order.getOrderID())) {
                        pUpdatedOrders.set(i, pOrder);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            List<Order> orders = adapter.getListOriginal();
            for (int i = 0; i < adapter.getListOriginal().size(); i++) {
                Order order = orders.get(i);
                if (pOrder.getEOrderType() == OrderType.BOOKING && order.getEOrderType() == OrderType.BOOKING) {
                    if (TextUtils.equals(pOrder.getBookingID(), order.getBookingID())) {
                        orders.set(i, pOrder);
                        break;
                    }
                } else {
                    if (TextUtils.equals(pOrder.getOrderID(), order.getOrderID())) {
                        orders.set(i, pOrder);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * show or hide the empty layout
     */
    private void updateEmptyLayout() {
        // Unlike updateEmptyState, only the layout's visibility is changed. The message text and
        // its visibility stay as they are.
        try {
            if (layoutEmptyData != null)
                if (adapter.getItemCount() > 0) {
                    layoutEmptyData.setVisibility(View.GONE);
                } else
                    layoutEmptyData.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * post auto logout event if the action is configured for auto logout
     */
    private void checkAutoLogout(PosActionType type) {
        // Posts AutoLogoutEvent only when the settings select this action type.
        try {
            if (CommonUtils.isAutoLogoutSelected(type)) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Khi nhấn những view type khác
     *
     * @param item
     */
    private void onOrderTypeClicked(ItemOrderType item) {

        // Sets the current tab, logs an analytics event for it and sets whether searching is
        // allowed. BOOKING, TAKE_AWAY, SERVING and DELIVERY turn searching off, REQUEST_PAYMENT
        // turns it on and WAIT_PAYMENT keeps the adapter's value. It then applies the tab's search
        // mode and display type, resets the search and reloads.
        Bundle params;
        currentViewOrderType = item.getViewOrderType();
        params = new Bundle();
        switch (currentViewOrderType) {
            case SERVING:
                MyApplication.getInstance().getAnalytics().logEvent("ListOrder_Serving", params);
                break;
            case WAIT_PAYMENT:
                MyApplication.getInstance().getAnalytics().logEvent("ListOrder_WaitingPayment", params);
                break;
            case REQUEST_PAYMENT:
                MyApplication.getInstance().getAnalytics().logEvent("ListOrder_RequestPayment", params);
                break;
            case BOOKING:
                MyApplication.getInstance().getAnalytics().logEvent("ListOrder_Reservation", params);
                break;
            case TAKE_AWAY:
                MyApplication.getInstance().getAnalytics().logEvent("ListOrder_TakeAway", params);
                break;
            case DELIVERY:
                MyApplication.getInstance().getAnalytics().logEvent("ListOrder_WaitingDelivery", params);
                break;
        }

        switch (currentViewOrderType) {
            case BOOKING:
                adapter.setSearchable(false);
                break;
            case TAKE_AWAY:
            case SERVING:
            case DELIVERY:
                adapter.setSearchable(false);
                break;
            case REQUEST_PAYMENT:
                adapter.setSearchable(true);
                break;
        }
        applySearchTypeForOrderType(currentViewOrderType);
        adapter.setDisplayType(currentViewOrderType);
        autoTextSearch.resetSearch();
        reloadOrders();
    }

    //  reload số lượng order theo từng loại
    private void reloadOrderTypeCounts() {
        // The counts query gets the cached user id only when the hand-over feature is on and the
        // ownership spinner is at position 0; otherwise it gets an empty id. Results are used only
        // when exactly four entries come back.
        try {
            AsyncLoader.execute(null, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        String cashierId = PermissionManager.getInstance().isFeatureEnabled(SystemFeatureFlag.ORDER_HAND_OVER_FEATURE) && spnOrderFilter.getSelectedItemPosition() == 0 ? CommonUtils.getCachedUserId() : "";
                            List<OrderTypeCount> orderTypeCounts = SQLiteOrderBL.getInstance().getCountByOrderListTypeForCashier(cashierId);
                            if (orderTypeCounts != null && orderTypeCounts.size() == 4) {
                                // In the online-only mode, count entries 1 and 2 go to tabs 0 and
                                // 1. For example, entry 2 updates tab 1, the delivery tab. In the
                                // normal mode, entry i updates tab i. The tab items are changed on
                                // the loader thread, and the strip is redrawn in fillData.
                                if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                                    for (int i = 1; i < 3; i++) {

                                        OrderTypeCount item = orderTypeCounts.get(i);
                                        orderTypeAdapter.getItem(i - 1).setId(item.getType());
                                        orderTypeAdapter.getItem(i - 1).setQuantity(item.getCount());
                                    }
                                } else
                                    for (int i = 0; i < orderTypeCounts.size(); i++) {
                                        OrderTypeCount item = orderTypeCounts.get(i);
                                        orderTypeAdapter.getItem(i).setId(item.getType());
                                        orderTypeAdapter.getItem(i).setQuantity(item.getCount());
                                    }
                            }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void fillData() {

                    try {
                        orderTypeAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnSAInvoicePaid pEvent) {
        try {
            // The paid order's card is removed from the displayed list at once with a remove
            // animation. The reload then rebuilds the list from the store.
            List<Order> data = adapter.getData();
            if (!(data == null || data.isEmpty())) {
                for (int i = 0; i < data.size(); i++) {
                    Order order = data.get(i);
                    if (TextUtils.equals(pEvent.getOrderID(), order.getOrderID())) {
                        data.remove(i);
                        adapter.notifyItemRemoved(i);
                        break;
                    }
                }
            }
            reloadOrders();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void openSplitOrderSafely(Order order) {
        // Used as the action behind the split confirmation lambda. Exceptions from opening the
        // split screen are only logged.
        try {
            openSplitOrder(order);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.imgBtnClearSearchText)
    void clearSearchText() {
        // Clearing the text reruns the search filter with an empty query.
        try {
            autoTextSearch.setText("");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void getOrderById(final Order pOrder) {
        // Despite the name, no order is read from the store. Something happens only while the
        // bookings tab is selected and the order maps to BOOKING. An ADD appends it to both lists.
        // An EDIT removes it when its booking status is RECEIVED and otherwise replaces its card.
        try {
            RecycleViewOrderTypeAdapter orderTypeAdapter = this.orderTypeAdapter;
            TableOrderState orderType = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
            if (getOrderTypeOf(pOrder) == orderType && orderType == TableOrderState.BOOKING) {
                if (pOrder.getEEditMode() == EditMode.ADD) {
                    List<Order> orders = adapter.getData();
                    adapter.getListOriginal().add(pOrder);
                    orders.add(pOrder);
                    int newSize = orders.size();
                    if (adapter != null) {
                        adapter.notifyItemInserted(orders.size() - 1);
                        updateEmptyLayout();
                    }
                    recyclerOrderList.scrollToPosition(newSize);
                } else {
                    if (pOrder.getEEditMode() == EditMode.EDIT) {
                        if (pOrder.getEBookingStatus() == BookingStatus.RECEIVED)
                            removeOrderFromList(pOrder);
                        else
                            refreshOrder(pOrder);
                    }
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Every time_reload milliseconds the Runnable redraws all cards, then schedules itself again.
     * onResume starts it, and onPause and onDestroy remove it.
     */
    private Handler handler = new Handler();
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
            handler.postDelayed(reloadRunnable, getResources().getInteger(R.integer.time_reload));
        }
    };
    /**
     * Called when the adapter finishes filtering. With items, the empty layout is hidden. With no
     * items and search text entered, both the layout and the message are hidden. With no items and
     * no search text, both are shown.
     */
    private IRecycleViewAllTableAdapterFilterFinish filterFinishListener = new IRecycleViewAllTableAdapterFilterFinish() {

        @Override
        public void onFilterFinish() {
            try {
                if (adapter.getItemCount() > 0) {
                    layoutEmptyData.setVisibility(View.GONE);
                } else if (autoTextSearch != null && autoTextSearch.getText() != null) {
                    if (autoTextSearch.getText().toString().length() > 0) {
                        layoutEmptyData.setVisibility(View.GONE);
                        tvNoDataMessage.setVisibility(View.GONE);
                    } else {
                        layoutEmptyData.setVisibility(View.VISIBLE);
                        tvNoDataMessage.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    public void showNoDataMessage() {
        // Puts the generic no-data text in place. updateEmptyState and removeOrderFromList may
        // replace it later with the tab-specific wording.
        if (tvNoDataMessage != null) {
            tvNoDataMessage.setText(getString(R.string.common_no_data));
            tvNoDataMessage.setVisibility(View.VISIBLE);
        }
    }

    public void hideNoDataMessage() {
        if (tvNoDataMessage != null) {
            tvNoDataMessage.setText(getString(R.string.common_no_data));
            tvNoDataMessage.setVisibility(View.GONE);
        }
    }

    /**
     * These three helpers serve the add-order chooser dialog and the online-only path, and each
     * passes its order type on to startAddOrder.
     */
    void addOrderAtRestaurant(View view) {
        startAddOrder(view, OrderType.AT_RESTAURANT);
    }

    void addOrderBringHome(View view) {
        startAddOrder(view, OrderType.BRING_HOME);

    }

    void addOrderDelivery(View view) {
        startAddOrder(view, OrderType.DELIVERY);

    }

    public void refreshOrderBadge() {
        // Reloads the map areas through the activity's pager adapter; if the activity or any step
        // in that chain is null, it does nothing.
        try {
            MainActivity mainAct = mainActivity;
            if (mainAct == null)
                return;
            MapContainerFragment pagerAdapter = mainAct.getPagerAdapter();
            if (pagerAdapter != null) {
                DiagramFragment mapFragment = pagerAdapter.getMapFragment();
                if (mapFragment != null) {
                    mapFragment.reloadAreas();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns whichever adapter is current at the moment; setupAdapter can replace it.
     */
    public RecycleViewAllTableCashierDynamicAdapter getAdapter() {
        return adapter;
    }
}
