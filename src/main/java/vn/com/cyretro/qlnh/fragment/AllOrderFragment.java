/*
 * Shows orders as a grid of cards split into tabs (serving, payment requested, take-away,
 * delivery, bookings) and keeps the grid matched to the local database and to EventBus events.
 * reloadOrders and loadOrdersByType read the selected tab's orders into orderList through
 * AsyncLoader. loadOrderList then narrows them by the ownership filter and hands them to
 * OrderListAdapter, which the search box filters further. Event handlers patch the adapter's
 * displayed list and listOriginal in place by order ID, then usually request a full reload.
 * Reloads requested while a card's popup menu is open wait until it closes, and most handlers read
 * the tab adapter's selected index.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.firebase.AnalyticsTracker;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewOrderTypeAdapter;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter3;
import vn.com.cyretro.qlnh.adapter.OrderListAdapter;
import vn.com.cyretro.qlnh.business.CancelOrderViaTabletBusiness;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.OrderChangeChecker;
import vn.com.cyretro.qlnh.business.KitchenBarPrinter;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmPrivacyPolicyAndUseTermDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnh.dialog.ShowCaseAddOrderDialog;
import vn.com.cyretro.qlnh.dialog.MergeOrderDialog;
import vn.com.cyretro.qlnh.dialog.MoveTableDialog;
import vn.com.cyretro.qlnh.dialog.DraftBillFiveFoodDialog;
import vn.com.cyretro.qlnh.enums.OwnershipFilter;
import vn.com.cyretro.qlnh.enums.SystemFeatureFlag;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.TableOrderState;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SearchType;
import vn.com.cyretro.qlnh.enums.SourceScreen;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderSource;
import vn.com.cyretro.qlnh.enums.TableOrderAction;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.event.OnOrderListChanged;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnh.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.listener.MoveTableListener;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderControlActivity;
import vn.com.cyretro.qlnh.object.IRecycleViewAllTableAdapterFilterFinish;
import vn.com.cyretro.qlnh.object.ItemOrderType;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderTypeCount;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnh.object.event.OnExchangeItemEvent;
import vn.com.cyretro.qlnh.object.event.OnMergeOrderEvent;
import vn.com.cyretro.qlnh.object.event.OnOrderChanged;
import vn.com.cyretro.qlnh.object.event.OnOrderSaved;
import vn.com.cyretro.qlnh.object.event.OnServedOrderDetail;
import vn.com.cyretro.qlnh.object.service.checklicesenv2.CheckLicenseV2Response;
import vn.com.cyretro.qlnh.popup.PopupMenuOrder;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.BaseAhaMoveData;
import vn.com.cyretro.qlnh.service.entites.CancelOrderAhaMoveParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Màn hình danh sách order
 */
public class AllOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange, IOrderButtonMenuPopup, IHandleLoadingCallback {
    /**
     * Set in onAttach by casting the host context, so the fragment can only attach to a
     * MainActivity. refreshTabBadge and showPaymentNoteDialog read it, and refreshTabBadge does
     * nothing while it is still null.
     */
    private MainActivity mainActivity;
    private PopupMenuOrder popupMenu;
    /**
     * Search box bound to the current orderAdapter and gridRecycler, so it must be rebound
     * whenever loadOrderList or reloadOrderList builds a new adapter. Non-blank text here makes
     * showEmptyMessage hide the empty layout and makes removeOrderFromLists skip showing it.
     */
    private AutoCompleteForRecycleViewAllOrder searchAutoComplete;
    //recyclerview danh sách order
    private RecyclerView gridRecycler;
    /**
     * Orders last read from the database for the selected tab. Each reload replaces the whole
     * reference, while filter changes and reloadOrderList reuse it without a database read. When
     * the ownership filter is off, this same list object is passed to the adapter as its
     * listOriginal.
     */
    private List<Order> orderList;
    // Adapter hiển thị danh sách order
    private OrderListAdapter orderAdapter;
    // loại order đang chọn
    private TableOrderState currentOrderType;
    // list hiển thị theo order type
    private RecycleViewOrderTypeAdapter orderTypeAdapter;
    // list hiển thị theo order type
    private RecyclerView orderTypeRecycler;

    private LinearLayout emptyLayout;
    private LinearLayout loadingLayout;
    private TextView emptyText;
    /**
     * Created on the first showLoadingDialog call and reused afterwards; hideLoadingDialog only
     * dismisses it.
     */
    private ProgressDialog loadingDialog;
    /**
     * Grid manager created in onActivityCreated; the scroll listener asks it for the first visible
     * position to decide whether swipe-to-refresh is allowed.
     */
    GridLayoutManager gridLayoutManager;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Parent fragment cast in onCreate. It opens the full add-order screen, and onHiddenChanged
     * reads and clears its need-reload flag.
     */
    public OrderFirstFragment2 parentListener;
    private ImageView clearImage;
    /**
     * Ownership filter. loadOrderList and reloadOrderList map the selected item's id through
     * OwnershipFilter.getStatus, while refreshOrderTypeCounts looks only at its position.
     */
    public Spinner filterSpinner;
    /**
     * Chooses which field the search text matches on the serving and payment tabs. Its position is
     * saved under SEARCH_TYPE_ORDER and restored whenever those tabs are shown.
     */
    private Spinner searchTypeSpinner;
    private ItemSpinnerAdapter3 searchTypeAdapter;
    private ItemSpinnerAdapter filterSpinnerAdapter;

    /**
     * A Spinner delivers one onItemSelected callback when its adapter is first laid out. This flag
     * lets setupFilterSpinner ignore that call, so setup neither clears the search nor re-filters
     * the list.
     */
    private boolean firstSelection = true;
    // Đường kẻ phân cách spinner tìm kiếm
    private View dividerView;

    /**
     * onOrderTypeSelected passes this to reloadOrders as resetAdapter and then sets it back to
     * true. A false value stored by the saved-order handler therefore affects only the next tab
     * selection, which reuses the existing adapter instead of building a new one.
     */
    private boolean resetScroll = true;

    /**
     * Set when reloadOrders is called while the card popup is open. onPopupViewChange runs one
     * reload once the popup closes and clears the flag, so several blocked requests collapse into
     * a single reload.
     */
    private boolean pendingReload = false;
    /**
     * Passed to every OrderListAdapter this fragment creates, so cancel results from any card come
     * back here. Each method catches its own exceptions because getString and dialog calls can
     * throw once the fragment is detached.
     */
    private CancelOrderViaTabletBusiness.CancelOrderCallback cancelCallback = new CancelOrderViaTabletBusiness.CancelOrderCallback() {
        @Override
        public void cancelOrderSuccess(Order order) {
            try {
                onCancelOrderSuccess(order);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void loadAllOrderAfterConfirmAdmin() {
            try {
                reloadOrderData();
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

        @Override
        public void cancelBookingSuccess(Order order) {
            try {
                new MessageDialog2(getActivity(), getString(R.string.order_list_msg_booking_success)).show();
                // xoá order khỏi các list có chứa
                if (!CommonUtils.isNullOrBlank(order.getBookingID())) {
                    removeOrderFromLists(order);
                }
                // Other subscribers listening on EventBus for detail changes are told here that an
                // order's details changed.
                EventBus.getDefault().post(new OnChangeDetailOrder());
                reloadOrderData();
                refreshTabBadge();
                checkAutoLogout(PosActionType.CANCEL_ORDER);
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
    };
    /**
     * Default filter-finish listener. After the adapter filters, it shows the selected tab's empty
     * layout when no card is left and hides it otherwise.
     */
    private IRecycleViewAllTableAdapterFilterFinish filterFinishCallback = new IRecycleViewAllTableAdapterFilterFinish() {
        @Override
        public void onFilterFinish() {
            try {
                if (orderAdapter.getItemCount() > 0) {
                    hideEmptyMessage();
                } else {
                    // The tab state is read from the tab adapter's selection rather than from
                    // currentOrderType, so the message follows the highlighted tab.
                    TableOrderState tableOrderState = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
                    showEmptyMessage(tableOrderState);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler();
    // Định kỳ cập nhật lại danh sách khi popup menu không hiển thị
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            // While the popup is open no redraw happens, but the repost below still runs, so the
            // first tick after the popup closes redraws the grid.
            if (popupMenu == null || !popupMenu.isShowing()) {
                orderAdapter.notifyDataSetChanged();
            }
            // The interval is the time_reload integer resource, read on every run. The runnable
            // keeps rescheduling itself until it is removed from the handler.
            handler.postDelayed(reloadRunnable, getResources().getInteger(R.integer.time_reload));
        }
    };

    /**
     * Runs after an admin has confirmed the move; the true flag is the only difference from the
     * unconfirmed path in moveTable.
     */
    private void moveTableAfterConfirm(Order order) {
        showMoveTableDialog(order, true);
    }

    /**
     * Opens the move-table dialog for the order. On success, and only when the
     * send-kitchen-after-move permission is on, the order is read again from SQLite because the
     * move changed the stored row. A missing, paid or canceled order is skipped, and the
     * kitchen/bar slip prints only when OrderChangeChecker reports a change.
     */
    private void showMoveTableDialog(Order order, boolean movedForeground) {
        try {
            MoveTableDialog dialog = MoveTableDialog.newInstanceConfirmed(order.getOrderID(), movedForeground);
            dialog.setMoveTableListener(new MoveTableListener() {
                @Override
                public void onSuccess() {
                    try {
                        if (PermissionManager.getInstance().isSendKitchenAfterMoveTable()) {
                            Order newOrderChanged = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                            if (newOrderChanged != null && newOrderChanged.getOrderStatus() != OrderStatus.PAID.getValue() && newOrderChanged.getOrderStatus() != OrderStatus.CANCELED.getValue()) {
                                boolean change = OrderChangeChecker.isOrderChanged(newOrderChanged);
                                if (change) {
                                    printKitchenBar(newOrderChanged);
                                }
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shown when the delivery-partner cancel request fails or answers unsuccessfully; by then the
     * order has already been canceled locally.
     */
    private void showCancelAhaMoveError() {
        try {
            MessageDialog.newInstance(getString(R.string.message_error_cancel_order_ahamove)).show(getChildFragmentManager(), "MessageDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Connection-lost prompt whose retry button calls the given listener. requestPaymentOnServer
     * passes a listener that calls itself again, so each retry re-checks the local server
     * connection. The prompt is shown on getFragmentManager, not the child manager.
     */
    private void showConnectionRetryDialog(OnClickDialogListener confirmConnectionListener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    confirmConnectionListener);
            dialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Grid span count. It is 4 until onCreate reads the num_column_all_order resource, and
     * onCreate sets it to 3 if anything in that try block throws.
     */
    private int columnCount = 4;

    /**
     * hiển thị spinner cho tìm kiếm
     */
    private void showSearchTypeSpinner() {
        searchTypeSpinner.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the order to the split screen as a JSON string under KEY_BUNDLE_ORDER. The activity
     * therefore works on a deserialized copy, and changes there do not touch the objects in this
     * list.
     */
    private void openSplitOrder(Order order) {
        Intent intent = new Intent(getActivity(), SplitOrderControlActivity.class);
        intent.putExtra("KEY_BUNDLE_ORDER", GsonHelper.getGson().toJson(order));
        startActivity(intent);
    }

    /**
     * sự kiện khi click vào 1 phần tử ở enum order type
     *
     * @param data
     */
    private void onOrderTypeSelected(ItemOrderType data) {
        // Sets currentOrderType and logs an analytics event named after the tab. It then sets
        // kitchen mode and the search bar, installs a fresh grid manager and reloads the tab's
        // orders.
        currentOrderType = data.getViewOrderType();
        // A new vertical manager with columnCount spans replaces the current one on each tab
        // change.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), columnCount, GridLayoutManager.VERTICAL, false);

        // log sự kiện
        Bundle bundle = new Bundle();
        switch (currentOrderType) {
            case SERVING:
                MyApplication.getInstance().getAppRepository().logEvent("ListOrder_Serving", bundle);
                break;
            case REQUEST_PAYMENT:
                MyApplication.getInstance().getAppRepository().logEvent("ListOrder_RequestPayment", bundle);
                break;
            case TAKE_AWAY:
                MyApplication.getInstance().getAppRepository().logEvent("ListOrder_TakeAway", bundle);
                break;
            case DELIVERY:
                MyApplication.getInstance().getAppRepository().logEvent("ListOrder_WaitingDelivery", bundle);
                break;
            case BOOKING:
                MyApplication.getInstance().getAppRepository().logEvent("ListOrder_Reservation", bundle);
                break;
            case WAIT_PAYMENT:
                MyApplication.getInstance().getAppRepository().logEvent("ListOrder_WaitingPayment", bundle);
                break;
        }
        // Kitchen mode is on only for the payment-request tab. WAIT_PAYMENT keeps whatever mode
        // the previous tab left.
        switch (currentOrderType) {
            case REQUEST_PAYMENT:
                orderAdapter.setKitchenMode(true);
                break;
            case WAIT_PAYMENT:
                break;
            case SERVING:
            case TAKE_AWAY:
            case DELIVERY:
            case BOOKING:
                orderAdapter.setKitchenMode(false);
                break;
        }
        // The search UI is updated before the text is cleared, so the hint matches the new tab
        // once the box is empty.
        updateSearchUi(currentOrderType);
        searchAutoComplete.clearText();
        manager.setSpanCount(columnCount);
        gridRecycler.setLayoutManager(manager);
        // When resetScroll is true, reloadOrders builds a new adapter. If the popup is open it
        // returns early and only sets pendingReload.
        reloadOrders(resetScroll);
        // Restores the default, so only the one selection after a saved-order event reuses the
        // adapter.
        resetScroll = true;
    }

    /**
     * cập nhật lại thanh tìm kiếm
     *
     * @param orderType
     */
    private void updateSearchUi(TableOrderState orderType) {
        // Serving and payment tabs show the search-type spinner with the saved choice. Take-away
        // and delivery hide it and search delivery fields. Bookings hide it, search all fields,
        // and also hide the ownership filter unless hand-over is enabled.
        filterSpinner.setVisibility(View.VISIBLE);
        switch (orderType) {
            case SERVING:
            case REQUEST_PAYMENT:
            case WAIT_PAYMENT:
                showSearchTypeSpinner();
                // Restores the position stored by the spinner listener. setSelection may fire that
                // listener again, which clears the search text and rewrites the preference.
                searchTypeSpinner.setSelection(CachedPreferences.getInstance().getIntOrMinusOne("SEARCH_TYPE_ORDER"));
                ItemSpinner spinnerItem = searchTypeAdapter.getItem(searchTypeSpinner.getSelectedItemPosition());
                searchAutoComplete.setHint(spinnerItem.getHint());
                // The spinner's first child is the view showing the selected item. It can be null
                // before the spinner is laid out, hence the check; when present, its title is
                // recoloured black.
                View view = searchTypeSpinner.getChildAt(0);
                if (view != null) {
                    TextView txt_title = (TextView) view.findViewById(R.id.view_spinner_txtTitle);
                    if (txt_title != null) {
                        txt_title.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                        txt_title.invalidate();
                    }
                }
                break;
            case DELIVERY:
            case TAKE_AWAY:
                hideSearchTypeViews();
                searchAutoComplete.setHint(getString(R.string.order_list_hint_find_delivery));
                orderAdapter.setSearchType(SearchType.FOR_DELIVERY);
                break;
            case BOOKING:
                // Without the hand-over feature the ownership filter is hidden on bookings. This
                // matches loadOrderList, which ignores the filter for bookings in that case.
                if (!PermissionManager.getInstance().isFeatureEnabled(SystemFeatureFlag.ORDER_HAND_OVER_FEATURE)) {
                    filterSpinner.setVisibility(View.GONE);
                }
                hideSearchTypeViews();
                searchAutoComplete.setHint(getString(R.string.order_list_hint_find_by_customer_info));
                orderAdapter.setSearchType(SearchType.ALL);
                break;
        }
    }

    private void checkPrivacyPolicy() {
        try {
            // Asks the license service, for the cached user ID, whether terms must be accepted.
            // Only a response with a non-empty accept URI opens the consent dialog. Its links open
            // the privacy and terms URIs with ACTION_VIEW, and accept passes the response to
            // CommonUtils.acceptPrivacyPolicy.
            CommonService.getInstance().checkLicenseV2(CommonUtils.getCachedUserId(), new IRequestListener<CheckLicenseV2Response>() {
                @Override
                public void onResponse(CheckLicenseV2Response response) {
                    try {
                        if (response != null && response.getAcceptUri() != null && !response.getAcceptUri().isEmpty()) {
                            ConfirmPrivacyPolicyAndUseTermDialog.newInstance(new ConfirmPrivacyPolicyAndUseTermDialog.OnClickListener() {
                                @Override
                                public void onClickPrivacy() {
                                    try {
                                        // The link opens only when the response carries a privacy
                                        // object. If no app can handle the URI, startActivity
                                        // throws and the exception is logged.
                                        if (response.getPrivacy() != null) {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.getPrivacy().getUri() != null ? response.getPrivacy().getUri() : ""));
                                            startActivity(browserIntent);
                                        }
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void onClickUseAgreement() {
                                    try {
                                        if (response.getTermOfService() != null) {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.getTermOfService().getUri() != null ? response.getTermOfService().getUri() : ""));
                                            startActivity(browserIntent);
                                        }
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void onClickAccept() {
                                    CommonUtils.acceptPrivacyPolicy(response, getContext(), getActivity().getWindowManager());
                                }
                            }, response).show(getChildFragmentManager());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                // Request errors are ignored, so no consent dialog appears and nothing is
                // reported.
                @Override
                public void onError(RequestError error, String message) {
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Khởi tạo view
     */
    @Override
    protected void initView(View view) {
        // log màn hình
        new AnalyticsTracker(getContext()).setCurrentScreen(getActivity(), "M\u00e0n h\u00ecnh danh s\u00e1ch order", "M\u00e0n h\u00ecnh danh s\u00e1ch order");
        // Looks up every view this fragment uses. onActivityCreated and onViewCreated dereference
        // these fields and would throw if this had not run first.
        gridRecycler = (RecyclerView) view.findViewById(R.id.frag_all_table_recycleview_grid);
        searchTypeSpinner = (Spinner) view.findViewById(R.id.spnChooseAllOrder);
        gridRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Every cell gets a 2 px inset on each side, so neighbouring cards sit 4 px apart.
                outRect.set(2, 2, 2, 2);
            }
        });
        searchAutoComplete = (AutoCompleteForRecycleViewAllOrder) view.findViewById(R.id.frag_all_product_txtSearch);
        gridRecycler.setItemAnimator(new DefaultItemAnimator());

        orderTypeRecycler = (RecyclerView) view.findViewById(R.id.rcOrderType);

        filterSpinner = (Spinner) view.findViewById(R.id.spn_order_filter);
        emptyText = (TextView) view.findViewById(R.id.frag_all_table_tvNodata);
        emptyLayout = (LinearLayout) view.findViewById(R.id.frag_all_table_lnNodata);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.frag_all_table_layout_grid);
        loadingLayout = (LinearLayout) view.findViewById(R.id.frag_all_table_layout_loading_grid);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.frag_order_srlOrder);
        clearImage = (ImageView) view.findViewById(R.id.frag_add_order_imgClear);
        dividerView = view.findViewById(R.id.view_divider_spinner);
        clearImage.setOnClickListener(this);
        FloatingActionButton fab = view.findViewById(R.id.frag_order_first_fabAddOrder);
        fab.setOnClickListener(this);
        // The grid container and ownership filter are made visible here; updateSearchUi may hide
        // the filter again on the booking tab.
        layout.setVisibility(View.VISIBLE);
        filterSpinner.setVisibility(View.VISIBLE);
        try {
            // showConnectionSuccessDialog runs only when the host is a MainActivity. A failure
            // there is logged without stopping view setup.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showConnectionSuccessDialog();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * lấy danh sách chi tiết order cần gửi bếp bar
     *
     * @param order
     * @return
     * @throws UnsupportedEncodingException
     */
    private static List getKitchenBarDetails(Order order) throws UnsupportedEncodingException {
        // Static and free of fragment state, so updateSendKitchenState can call it on an RxJava io
        // thread. Returns the order's details that SQLiteOrderBL selects for sending to the
        // kitchen/bar.
        return SQLiteOrderBL.getInstance().getOrderDetailListForSendKitchenBar(order.getOrderID());
    }

    private void onKitchenBarSent(Order order, List list) {
        // Handles the detail list read after a successful print: an empty list sets the
        // send-kitchen flag to 0, and any entry sets it to 1. The card is updated in place.
        order.setEnableSendKitchen(list.isEmpty() ? 0 : 1);
        updateOrderInList(order);
        // If auto-logout after sending to the kitchen/bar is on, logout is requested. Otherwise a
        // booking that has not yet taken a table gets the add-booking auto-logout check.
        if (CommonUtils.isAutoLogoutAfter(PosActionType.SEND_KITCHEN_BAR)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        } else if (!TextUtils.isEmpty(order.getBookingID()) && order.getBookingStatus() == BookingStatus.NOT_GET_TABLE.getValue()) {
            checkAutoLogout(PosActionType.ADD_BOOKING);
        }
    }

    private static void logError(Throwable throwable) {
        // RxJava error handler. The Throwable is wrapped in an Exception so it can be passed to
        // CommonUtils.logException.
        CommonUtils.logException(new Exception(throwable));
    }

    private void splitOrderCallback(Order order) {
        // Used after admin confirmation, so an exception while starting the split screen is logged
        // instead of escaping the dialog callback.
        try {
            openSplitOrder(order);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showMergeOrderDialog(Order order) {
        // Opens the same merge dialog as the unconfirmed path in mergeOrder, wrapped for use from
        // the confirmation callback.
        try {
            MergeOrderDialog.newInstance(order.getOrderID()).show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void checkAutoLogout(PosActionType action) {
        // Posts AutoLogoutEvent only when the settings ask for logout after the given action.
        if (CommonUtils.isAutoLogoutAfter(action)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    public static AllOrderFragment newInstance(TableOrderState data) {
        // Stores the initial tab under ORDER_TYPE. onCreate reads it into currentOrderType, and
        // setupOrderTypeList then opens that tab through loadOrdersByType instead of the default
        // reload.
        AllOrderFragment instance = new AllOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("ORDER_TYPE", data);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Hiển thị message trong fragment
     */
    public void showEmptyMessage(TableOrderState orderType) {
        // Does nothing unless the fragment is attached and both views exist. With search text
        // present both views are hidden, so an empty search result shows a blank grid instead of
        // the no-order text. The text is still set per tab, and WAIT_PAYMENT keeps whatever text
        // was there.
        if (getActivity() != null) {
            if (isAdded()) {
                if (emptyText != null && emptyLayout != null) {
                    if (searchAutoComplete.getText().toString().length() > 0) {
                        emptyText.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    switch (orderType) {
                        case SERVING:
                            emptyText.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_serving)));
                            break;
                        case REQUEST_PAYMENT:
                            emptyText.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_request_payment)));
                            break;
                        case TAKE_AWAY:
                            emptyText.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_take_away)));
                            break;
                        case DELIVERY:
                            emptyText.setText(getString(R.string.order_list_hint_no_order, getString(R.string.order_list_spn_waiting_delivery)));
                            break;
                        case BOOKING:
                            emptyText.setText(getString(R.string.order_list_hint_no_booking));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Buil grid bàn - reset adapter khi cần
     *
     * @param list
     * @param orderType
     * @param resetAdapter
     */
    public void loadOrderList(List<Order> list, TableOrderState orderType, boolean resetAdapter) {
        // Applies the ownership filter. With resetAdapter true it builds a new adapter wired to
        // this fragment; otherwise it swaps the existing adapter's source list. Finally it shows
        // or hides the empty layout.
        try {
            ItemSpinnerAdapter spinnerAdapter = filterSpinnerAdapter;
            OwnershipFilter filterType;
            if (spinnerAdapter == null) {
                // Before setupFilterSpinner has run there is no spinner adapter, so the first
                // default filter option decides the filter.
                filterType = OwnershipFilter.getStatus(OptionListFactory.getDefaultFilterOptions(getContext()).get(0).getId());
            } else {
                filterType = OwnershipFilter.getStatus(spinnerAdapter.getItem(filterSpinner.getSelectedItemPosition()).getId());
            }
            // For the MINE filter, filterOrdersByEmployee writes into this new list the orders it
            // matches to the cached user ID, leaving the loaded list as it is. For any other
            // filter the loaded list itself is used.
            List<Order> inventoryItemsListCloned = new ArrayList<>();
            // The booking tab applies the ownership filter only when the hand-over feature is
            // enabled. For example, with the booking tab, filter MINE and the feature off, the
            // whole loaded list is passed on.
            if (orderType != TableOrderState.BOOKING) {
                if (filterType == OwnershipFilter.MINE) {
                    InventoryItemListUtils.filterOrdersByEmployee(CommonUtils.getCachedUserId(), list, inventoryItemsListCloned);
                } else {
                    inventoryItemsListCloned = list;
                }
            } else if (PermissionManager.getInstance().isFeatureEnabled(SystemFeatureFlag.ORDER_HAND_OVER_FEATURE)) {
                if (filterType == OwnershipFilter.MINE) {
                    InventoryItemListUtils.filterOrdersByEmployee(CommonUtils.getCachedUserId(), list, inventoryItemsListCloned);
                } else {
                    inventoryItemsListCloned = list;
                }
            } else {
                inventoryItemsListCloned = list;
            }
            if (resetAdapter) {
                // The new adapter replaces the field, so the search box is rebound to it below.
                orderAdapter = new OrderListAdapter(getActivity(), this, cancelCallback);
                orderAdapter.setLoadingCallback(this);
                orderAdapter.setMenuPopupListener(this);
                orderAdapter.setListOriginal(inventoryItemsListCloned);
                orderAdapter.setFilterFinishListener(filterFinishCallback);
                // A null type leaves kitchen mode, search type and screen type at the adapter's
                // defaults. SERVING, TAKE_AWAY and DELIVERY do not set kitchen mode here either.
                if (orderType != null) {
                    if (orderType == TableOrderState.BOOKING) {
                        orderAdapter.setKitchenMode(false);
                    } else if (orderType == TableOrderState.REQUEST_PAYMENT) {
                        orderAdapter.setKitchenMode(true);
                    }
                    if (orderType == TableOrderState.TAKE_AWAY || orderType == TableOrderState.DELIVERY) {
                        orderAdapter.setSearchType(SearchType.FOR_DELIVERY);
                    } else if (orderType == TableOrderState.REQUEST_PAYMENT || orderType == TableOrderState.SERVING || orderType == TableOrderState.WAIT_PAYMENT) {
                        orderAdapter.setSearchType(SearchType.TABLE);
                    } else if (orderType == TableOrderState.BOOKING) {
                        orderAdapter.setSearchType(SearchType.ALL);
                    }
                    orderAdapter.setScreenType(orderType);
                }

                if (searchAutoComplete != null) {
                    searchAutoComplete.setAdapter(orderAdapter);
                    searchAutoComplete.setRecyclerView(gridRecycler);
                    // Writing the current text back and moving the cursor to its end keeps the
                    // user's query in the box after the adapter is swapped.
                    searchAutoComplete.setText(searchAutoComplete.getText().toString());
                    searchAutoComplete.setSelection(searchAutoComplete.getText().toString().length());
                }
                orderAdapter.setFilterFinishListener(new IRecycleViewAllTableAdapterFilterFinish() {
                    @Override
                    public void onFilterFinish() {
                        try {
                            if (orderAdapter.getItemCount() > 0) {
                                hideEmptyMessage();
                            } else {
                                TableOrderState tableOrderState = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
                                showEmptyMessage(tableOrderState);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                // Unlike the filter-finish listeners, this one null-checks the selected tab item
                // before reading its state.
                orderAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
                    @Override
                    public void onChangedData(int itemCount) {
                        try {
                            if (itemCount > 0) {
                                hideEmptyMessage();
                            } else {
                                ItemOrderType orderType = orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
                                if (orderType != null) {
                                    TableOrderState tableOrderState = orderType.getViewOrderType();
                                    showEmptyMessage(tableOrderState);
                                }
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                // The reuse path keeps the adapter and its listeners. Only the source list and
                // screen type change, and the search text is written back as in the rebuild path.
                orderAdapter.setListOriginal(inventoryItemsListCloned);
                orderAdapter.setScreenType(orderType);
                searchAutoComplete.setText(searchAutoComplete.getText().toString());
                searchAutoComplete.setSelection(searchAutoComplete.getText().toString().length());
            }
            // Checked after the list is set, so the empty layout matches the new content.
            // showEmptyMessage still hides the layout while search text is present.
            if (orderAdapter.getItemCount() > 0) {
                hideEmptyMessage();
            } else {
                showEmptyMessage(orderType);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * đánh dấu order được phép gửi bếp và cập nhật lại danh sách
     *
     * @param order
     */
    public void sendToKitchen(Order order) {
        try {
            // Called when printing through the PC fails. It sets the order's send-kitchen flag to
            // 1 and copies the order into its matching card.
            order.setEnableSendKitchen(1);
            updateOrderInList(order);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Ẩn layout empty message
     */
    public void hideEmptyMessage() {
        // Resets the text to the generic no-data string before hiding. emptyLayout is not
        // null-checked because initView sets it together with emptyText.
        if (getActivity() != null) {
            if (isAdded()) {
                if (emptyText != null) {
                    emptyText.setText(getString(R.string.common_no_data));
                    emptyText.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void loadOrderListWithoutReset(List<Order> list, TableOrderState orderType) {
        loadOrderList(list, orderType, false);
    }

    /**
     * getOrderAdapter.
     *
     * @return OrderListAdapter
     */
    public OrderListAdapter getOrderAdapter() {
        return orderAdapter;
    }

    /**
     * load danh sách order
     *
     * @param orderType loại order cần load
     */
    public void loadOrdersByType(TableOrderState orderType) {
        // Refreshes the tab counts and reads the orders for the given type in loadData. In
        // fillData it selects that tab by its fixed index in the five-tab layout (0 serving to 4
        // booking). It then applies the list without rebuilding the adapter and updates the search
        // bar.
        try {
            refreshOrderTypeCounts();
            AsyncLoader.execute(null, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    try {
                        // Only the payment-request case turns kitchen mode on, and only serving
                        // turns it off; other types keep the current mode.
                        switch (orderType) {
                            case SERVING:
                                orderAdapter.setKitchenMode(false);
                                orderTypeAdapter.setSelected(0);
                                break;
                            case REQUEST_PAYMENT:
                                orderAdapter.setKitchenMode(true);
                                orderTypeAdapter.setSelected(1);
                                break;
                            case TAKE_AWAY:
                                orderTypeAdapter.setSelected(2);
                                break;
                            case DELIVERY:
                                orderTypeAdapter.setSelected(3);
                                break;
                            case BOOKING:
                                orderTypeAdapter.setSelected(4);
                                break;
                        }
                        loadOrderListWithoutReset(orderList, orderType);
                        updateSearchUi(orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void loadData() {
                    try {
                        // Types without a case here, such as WAIT_PAYMENT, leave orderList as it
                        // was, so the previously loaded orders are applied again.
                        switch (orderType) {
                            case SERVING:
                                orderList = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByInService();
                                break;
                            case REQUEST_PAYMENT:
                                orderList = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByRequestCheckOut();
                                break;
                            case TAKE_AWAY:
                                orderList = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByTakeAway();
                                break;
                            case DELIVERY:
                                orderList = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByDelivery();
                                break;
                            case BOOKING:
                                // Bookings come from their own store and are converted into Order
                                // objects. removeOrderFromLists therefore matches booking cards by
                                // booking ID.
                                orderList = OrderConverter.toOrdersFromBookings(SQLiteBookingBL.getInstance().getAllListBooking());
                                break;
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // The progress dialog in the child manager is dismissed right after AsyncLoader.execute
        // returns.
        CommonUtils.dismissProgressDialog(getChildFragmentManager());
    }

    public void reloadOrders(boolean resetAdapter) {
        // Reloads the selected tab from the database, or only sets pendingReload while the popup
        // menu is open. The loaded list is applied only if the fragment is visible at fill time. A
        // hidden fragment keeps its old list until a later reload, such as the one in
        // onHiddenChanged.
        try {
            if (popupVisible) {
                pendingReload = true;
                return;
            }
            refreshOrderTypeCounts();
            // Before setupOrderTypeList has filled the tabs there is nothing to select, so SERVING
            // is assumed.
            if (orderTypeAdapter.getData() == null || orderTypeAdapter.getData().size() == 0) {
                currentOrderType = TableOrderState.SERVING;
            } else {
                currentOrderType = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
            }
            if (!popupVisible) {
                AsyncLoader.execute(null, new ILoadDataAsync() {
                    @Override
                    public void fillData() {
                        try {
                            // isVisible is false while the fragment is hidden or not attached, so
                            // in that case the loaded list is not put into the views.
                            if (isVisible()) {
                                loadOrderList(orderList, currentOrderType, resetAdapter);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void loadData() {
                        try {
                            // Kitchen mode is set on the current adapter before the read. If
                            // loadOrderList builds a new adapter, it sets the mode again for
                            // bookings and payment requests.
                            switch (currentOrderType) {
                                case SERVING:
                                    orderAdapter.setKitchenMode(false);
                                    orderList = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByInService();
                                    break;
                                case REQUEST_PAYMENT:
                                    orderAdapter.setKitchenMode(true);
                                    orderList = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByRequestCheckOut();
                                    break;
                                case TAKE_AWAY:
                                    orderList = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByTakeAway();
                                    break;
                                case DELIVERY:
                                    orderList = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByDelivery();
                                    break;
                                case BOOKING:
                                    orderList = OrderConverter.toOrdersFromBookings(SQLiteBookingBL.getInstance().getAllListBooking());
                                    break;
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        CommonUtils.dismissProgressDialog(getChildFragmentManager());
    }

    /**
     * hàm khởi tạo adapter tìm kiếm
     */
    private void setupSearchSpinnerData() {
        // Item ids, not positions, pick the SearchType in the spinner listener, but the saved
        // preference is a position. The waiting-number item is added third only when that option
        // is on. With it, position 2 is waiting number and 3 is dish; without it, position 2 is
        // dish.
        List<ItemSpinner> items = new ArrayList<>();
        items.add(new ItemSpinner(0, getString(R.string.order_list_spn_find_table), getString(R.string.order_list_hint_find_by_no_table)));
        items.add(new ItemSpinner(1, getString(R.string.order_list_spn_find_order), getString(R.string.order_list_hint_find_by_no_order)));
        if (PermissionManager.getInstance().isUseWaitingNumber()) {
            items.add(new ItemSpinner(4, getString(R.string.order_list_spn_find_waiting_number), getString(R.string.order_list_hint_find_by_waiting_number)));
        }
        items.add(new ItemSpinner(2, getString(R.string.order_list_spn_find_inventory), getString(R.string.order_list_hint_find_by_inventory_name)));
        items.add(new ItemSpinner(3, getString(R.string.order_list_spn_find_customer), getString(R.string.order_list_hint_find_by_customer_name)));
        searchTypeAdapter = new ItemSpinnerAdapter3(getActivity(), items);
    }

    /**
     * setup adapter cho spinner kiểu lọc
     */
    private void setupFilterSpinner() {
        try {
            // Fills the ownership spinner from OptionListFactory. Each later user selection clears
            // the search, re-filters the cached orderList without a database read and refreshes
            // the counts.
            List<ItemSpinner> list = OptionListFactory.getFilterOptions(getActivity());
            filterSpinnerAdapter = new ItemSpinnerAdapter(getActivity(), list);
            filterSpinner.setAdapter(filterSpinnerAdapter);
            filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        if (firstSelection) {
                            firstSelection = false; // Khi khởi tạo không load
                        } else {
                            searchAutoComplete.clearText();
                            TableOrderState tableOrderState = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
                            loadOrderListWithoutReset(orderList, tableOrderState);
                            refreshOrderTypeCounts();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * setup adppter orderType
     */
    private void setupOrderTypeList() {
        // Builds the horizontal tab strip. Delivery-only accounts get two tabs (take-away,
        // delivery) and a delivery search. Others get five tabs in a fixed order that
        // loadOrdersByType, the saved-order handler and refreshOrderTypeCounts address by index.
        orderTypeAdapter = new RecycleViewOrderTypeAdapter(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        orderTypeRecycler.setLayoutManager(linearLayoutManager);
        orderTypeRecycler.setAdapter(orderTypeAdapter);
        List<ItemOrderType> itemOrderTypeList = new ArrayList<>();
        if (PermissionManager.getInstance().isDeliveryOnly()) {
            itemOrderTypeList.add(new ItemOrderType(0, getString(R.string.order_list_spn_take_away), 0, TableOrderState.TAKE_AWAY));
            itemOrderTypeList.add(new ItemOrderType(0, getString(R.string.order_list_spn_waiting_delivery), 0, TableOrderState.DELIVERY));
            hideSearchTypeViews();
            searchAutoComplete.setHint(getString(R.string.order_list_hint_find_delivery));
            orderAdapter.setSearchType(SearchType.FOR_DELIVERY);
        } else {
            itemOrderTypeList.add(new ItemOrderType(0, getString(R.string.order_list_spn_serving), 0, TableOrderState.SERVING));
            itemOrderTypeList.add(new ItemOrderType(0, getString(R.string.handover_order_spn_request_payment), 0, TableOrderState.REQUEST_PAYMENT));
            itemOrderTypeList.add(new ItemOrderType(0, getString(R.string.order_list_spn_take_away), 0, TableOrderState.TAKE_AWAY));
            itemOrderTypeList.add(new ItemOrderType(0, getString(R.string.order_list_spn_waiting_delivery), 0, TableOrderState.DELIVERY));
            itemOrderTypeList.add(new ItemOrderType(0, getString(R.string.order_list_spn_reserved), 0, TableOrderState.BOOKING));
        }

        // Items go straight into the adapter's own data list; refreshOrderTypeCounts later writes
        // counts into these same objects.
        orderTypeAdapter.getData().addAll(itemOrderTypeList);
        orderTypeAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int pos) {
                try {
                    orderTypeAdapter.setSelected(pos);
                    onOrderTypeSelected(orderTypeAdapter.getItem(pos));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

            }
        });
        // A tab type passed through newInstance opens that tab; otherwise the currently selected
        // tab is reloaded.
        if (currentOrderType != null) {
            loadOrdersByType(currentOrderType);
        } else {
            reloadOrderData();
        }
    }

    private void hideSearchTypeViews() {
        dividerView.setVisibility(View.GONE);
        searchTypeSpinner.setVisibility(View.GONE);
    }

    /**
     * update lại các tab số lượng và icon delivery booking
     */
    private void refreshOrderTypeCounts() {
        try {
            // Reads one count per tab type in loadData and writes each type and quantity into the
            // tab items. The tab strip is redrawn in fillData.
            AsyncLoader.execute(null, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    try {
                        orderTypeAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void loadData() {
                    try {
                        // The count query's second argument is the inverse of the hand-over
                        // feature flag.
                        boolean showDeliveryAndBring = PermissionManager.getInstance().isFeatureEnabled(SystemFeatureFlag.ORDER_HAND_OVER_FEATURE) ? false : true;
                        // Position 0 of the ownership spinner passes the cached user ID to the
                        // count query; any other position passes an empty string.
                        List<OrderTypeCount> orderTypeCountList = SQLiteOrderBL.getInstance().getCountByOrderListType(filterSpinner.getSelectedItemPosition() == 0 ? CommonUtils.getCachedUserId() : "", showDeliveryAndBring);
                        // Exactly five counts are expected, in the order of the full five-tab
                        // layout. Any other result leaves the tabs showing their previous numbers.
                        if (orderTypeCountList == null || orderTypeCountList.size() != 5) {
                            return;
                        }
                        // Delivery-only mode has just two tabs, so counts 2 and 3 (the take-away
                        // and delivery slots) go to tabs 0 and 1. For example, i = 2 writes tab 0
                        // and i = 3 writes tab 1.
                        if (PermissionManager.getInstance().isDeliveryOnly()) {
                            for (int i = 2; i < 4; i++) {
                                OrderTypeCount orderTypeCount = orderTypeCountList.get(i);
                                orderTypeAdapter.getItem(i - 2).setId(orderTypeCount.getType());
                                orderTypeAdapter.getItem(i - 2).setQuantity(orderTypeCount.getCount());
                            }
                        } else {
                            // Otherwise count i goes to tab i, so the counts list must follow the
                            // tab order.
                            for (int i = 0; i < orderTypeCountList.size(); i++) {
                                OrderTypeCount orderTypeCount = orderTypeCountList.get(i);
                                orderTypeAdapter.getItem(i).setId(orderTypeCount.getType());
                                orderTypeAdapter.getItem(i).setQuantity(orderTypeCount.getCount());
                            }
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
    protected int getLayout() {
        return R.layout.fragment_all_table;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets up the grid, the filter and the tabs, and binds the search box to the adapter from
        // onCreate. It then sets up swipe-to-refresh and the search-type spinner. Last, it
        // replaces the adapter's listeners with ones that read the selected tab.
        try {
            gridLayoutManager = new GridLayoutManager(getActivity(), columnCount);
            gridRecycler.setLayoutManager(gridLayoutManager);
            gridRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when
                    // nothing is shown, which also enables refresh. Only a grid scrolled past its
                    // first item disables it, so pulling down mid-list scrolls instead of
                    // refreshing.
                    int firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                    if (firstItemPosition > 0) {
                        swipeRefresh.setEnabled(false);
                    } else {
                        swipeRefresh.setEnabled(true);
                    }
                }
            });
            // setup data spinner onder
            setupFilterSpinner();
            // setupOrderTypeList starts the first load, which reads filterSpinnerAdapter. Because
            // setupFilterSpinner has already run, that load uses the spinner's selection rather
            // than the default option.
            setupOrderTypeList();
            searchAutoComplete.setAdapter(orderAdapter);
            searchAutoComplete.setRecyclerView(gridRecycler);
            // Starts the adapter on the serving screen type; tab changes and loadOrderList set it
            // again later.
            orderAdapter.setScreenType(TableOrderState.SERVING);
            searchTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        searchAutoComplete.clearText(); // Xoá text trên searchView
                        ItemSpinner spinnerItem = searchTypeAdapter.getItem(i);
                        // Switches on the item id rather than the position, because the optional
                        // waiting-number entry shifts positions. Id 4 is the waiting-number
                        // search.
                        switch (spinnerItem.getId()) {
                            case 0:
                                searchAutoComplete.setHint(spinnerItem.getHint());
                                orderAdapter.setSearchType(SearchType.TABLE);
                                break;
                            case 1:
                                searchAutoComplete.setHint(spinnerItem.getHint());
                                orderAdapter.setSearchType(SearchType.ORDER);
                                break;
                            case 2:
                                searchAutoComplete.setHint(spinnerItem.getHint());
                                orderAdapter.setSearchType(SearchType.DISH);
                                break;
                            case 3:
                                searchAutoComplete.setHint(spinnerItem.getHint());
                                orderAdapter.setSearchType(SearchType.CUSTOMER);
                                break;
                            case 4:
                                searchAutoComplete.setHint(spinnerItem.getHint());
                                orderAdapter.setSearchType(SearchType.WAITING_NUMBER);
                        }
                        // Saves the position, which updateSearchUi and addOrder later restore.
                        CachedPreferences.getInstance().putInt("SEARCH_TYPE_ORDER", i);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            setupSwipeRefresh();
            // The search-type items must exist before the adapter is set on the spinner. The saved
            // position is applied only once the adapter is in place.
            setupSearchSpinnerData();
            searchTypeSpinner.setAdapter(searchTypeAdapter);
            searchTypeSpinner.setSelection(CachedPreferences.getInstance().getIntOrMinusOne("SEARCH_TYPE_ORDER"));
            // These listeners replace the ones set in onCreate for this adapter instance. An
            // adapter built later gets its own set in loadOrderList or reloadOrderList.
            orderAdapter.setFilterFinishListener(new IRecycleViewAllTableAdapterFilterFinish() {
                @Override
                public void onFilterFinish() {
                    try {
                        if (orderAdapter.getItemCount() > 0) {
                            hideEmptyMessage();
                        } else {
                            TableOrderState tableOrderState = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
                            showEmptyMessage(tableOrderState);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            orderAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
                @Override
                public void onChangedData(int itemCount) {
                    try {
                        if (itemCount > 0) {
                            hideEmptyMessage();
                        } else {
                            TableOrderState tableOrderState = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
                            showEmptyMessage(tableOrderState);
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

    private void setupSwipeRefresh() {
        swipeRefresh.setColorSchemeResources(R.color.my_primary);
        // A pull reloads the current tab, then posts a task that stops the refresh indicator and
        // starts a data sync. The indicator is released without waiting for the load.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulls are ignored while the layout is not shown on screen.
                if (swipeRefresh.isShown()) {
                    reloadOrderData(); // load lại source view mỗi lần kéo refresh
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                            //Đồng bộ dữ liệu
                            SynchronizeController.getInstance().syncData(2);
                        }
                    });
                }
            }
        });
    }

    private void onAddOrderClick(View view) {
        try {
            // Delivery-only accounts always create a delivery order. Otherwise the
            // QUICK_TYPE_ORDER_WHEN_ADD_ORDER preference, defaulting to
            // CommonUtils.getDefaultQuickTypeOrder(), decides. When it is on, a full-screen
            // chooser offers dine-in, delivery or take-home; when off, a dine-in order starts
            // directly.
            if (PermissionManager.getInstance().isDeliveryOnly()) {
                addOrder(view, OrderType.DELIVERY);
            } else {
                if (CachedPreferences.getInstance().getBoolean("QUICK_TYPE_ORDER_WHEN_ADD_ORDER", CommonUtils.getDefaultQuickTypeOrder())) {
                    // Disables the button briefly so a quick second tap cannot open a second
                    // chooser.
                    CommonUtils.disableViewBriefly(view);
                    ShowCaseAddOrderDialog showCaseDialog = new ShowCaseAddOrderDialog();
                    showCaseDialog.setFullScreen(true);
                    showCaseDialog.setListener(new ShowCaseAddOrderDialog.IAddOrderClickListener() {
                        @Override
                        public void clickAddOrderAtRestaurant() {
                            addOrder(view, OrderType.AT_RESTAURANT);
                        }

                        @Override
                        public void clickAddOrderDelivery() {
                            addOrder(view, OrderType.DELIVERY);
                        }

                        @Override
                        public void clickAddOrderBringHome() {
                            addOrder(view, OrderType.BRING_HOME);
                        }
                    });
                    showCaseDialog.show(getFragmentManager());
                } else {
                    addOrder(view, OrderType.AT_RESTAURANT);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void addOrder(final View view, final OrderType orderType) {
        try {
            // Logs the tap, hides the keyboard and asks the parent to open the full add-order
            // screen with no preset order. The search bar is then reset to the search-type
            // spinner, with table search and the saved spinner position, and the search text is
            // cleared.
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("ListOrder_AddOrder", bundle);
            CommonUtils.hideKeyboard(getActivity());
            CommonUtils.disableViewBriefly(view);
            parentListener.openAddOrderFull(true, null, orderType, null, SourceScreen.ALL_ORDER_FRAGMENT);
            // The spinner's first child holds the title that is recoloured black below; it is
            // looked up before the spinner is made visible.
            TextView tvTitle = (TextView) searchTypeSpinner.getChildAt(0).findViewById(R.id.view_spinner_txtTitle);
            showSearchTypeSpinner();
            searchTypeSpinner.setSelection(CachedPreferences.getInstance().getIntOrMinusOne("SEARCH_TYPE_ORDER"));
            ItemSpinner spinnerItem = searchTypeAdapter.getItem(searchTypeSpinner.getSelectedItemPosition());
            searchAutoComplete.setHint(spinnerItem.getHint());
            orderAdapter.setSearchType(SearchType.TABLE);
            tvTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            tvTitle.invalidate();
            searchAutoComplete.clearText();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Loading-status callbacks passed through this interface are ignored.
     */
    @Override
    public void onFinish(int status) {
    }

    private void hideLoadingLayout() {
        // Ẩn layout loading
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment as the search box's key listener, so textSearchAction receives
        // text changes. The loading layout is then hidden before the terms check runs.
        searchAutoComplete.setupSearch(true, this, getActivity());
        hideLoadingLayout();

        try {
            checkPrivacyPolicy();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showLoadingDialog() {
        try {
            // Non-cancelable and immune to outside taps, so it stays on screen until
            // hideLoadingDialog is called.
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
    public void hideLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void textSearchAction(int searchtype, String search) {
        // The clear icon shows a cancel icon while there is text and a search icon when the box is
        // empty. The search type argument is not used.
        if (!TextUtils.isEmpty(search)) {
            clearImage.setImageResource(R.drawable.ic_action_cancel);
        } else {
            clearImage.setImageResource(R.drawable.ic_search);
        }
    }

    @Override
    public void onClick(View view) {
        // The clear icon has two roles: with an empty box it focuses the search and shows the
        // keyboard, otherwise it clears the text. The keyboard call is posted, so it runs after
        // the focus request has been handled.
        switch (view.getId()) {
            case R.id.frag_add_order_imgClear:
                try {
                    if (TextUtils.isEmpty(searchAutoComplete.getText().toString())) {
                        searchAutoComplete.requestFocus();
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.showKeyboard(searchAutoComplete, getActivity());
                            }
                        });
                    } else {
                        searchAutoComplete.clearText();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            case R.id.frag_order_first_fabAddOrder:
                onAddOrderClick(view);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registering here and unregistering in onDestroy keeps the subscriber methods
            // receiving events for the fragment's whole life, including while it is hidden.
            EventBus.getDefault().register(this);
            MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "M\u00e0n h\u00ecnh danh s\u00e1ch order", "M\u00e0n h\u00ecnh danh s\u00e1ch order");
            columnCount = getResources().getInteger(R.integer.num_column_all_order);
        } catch (Exception e) {
            CommonUtils.logException(e);
            columnCount = 3;
        }
        // This fragment must sit inside OrderFirstFragment2; any other parent makes this cast throw.
        parentListener = (OrderFirstFragment2) getParentFragment();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument leaves currentOrderType null, and setupOrderTypeList then reloads
            // the selected tab instead of opening a given one.
            this.currentOrderType = (TableOrderState) bundle.getSerializable("ORDER_TYPE");
        }
        // From here on an adapter exists with an empty list, so setup code and event handlers can
        // use orderAdapter before the first load. loadOrderList and reloadOrderList may replace it
        // later.
        this.orderAdapter = new OrderListAdapter(getActivity(), this, cancelCallback);
        this.orderAdapter.setLoadingCallback(this);
        this.orderList = new ArrayList<>();
        this.orderAdapter.setListOriginal(orderList);
        this.orderAdapter.setScreenType(currentOrderType);
        this.orderAdapter.setFilterFinishListener(filterFinishCallback);
        this.orderAdapter.setMenuPopupListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host is any other activity.
        this.mainActivity = (MainActivity) context;
    }

    @Override
    public void onDestroy() {
        try {
            // Ends event delivery; any exception raised by unregister is only logged.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    /**
     * xử lý nhận thông tin cập nhật order khi thay đỏi thông tin order
     *
     * @param onOrderSaved
     */
    @Subscribe
    public void onEvent(OnOrderSaved onOrderSaved) {
        // Inserts or updates the saved order in place when it belongs to the selected tab. It may
        // then switch the selected tab to the event's view type, and refreshes the counts and
        // search bar. The edit mode starts as NONE; for example, a dine-in REQUEST_PAYMENT order
        // in ADD mode on the payment tab stays NONE and is not inserted.
        try {
            if (orderAdapter == null) {
                return;
            }
            if (onOrderSaved != null) {
                Order order = onOrderSaved.getOrder();
                List<Order> orderCurrentList = orderAdapter.getData();
                // Orders that belong to a tab other than the selected one are not inserted here;
                // only the counts refresh below.
                ItemOrderType orderType = orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
                TableOrderState currentViewOrderType = orderType.getViewOrderType();
                if (order != null) {
                    EditMode editMode = EditMode.NONE;
                    if (getOrderViewTypeOf(order) == currentViewOrderType) {
                        if (currentViewOrderType == TableOrderState.SERVING) {
                            // On the serving tab both SERVING and ADD_MORE dine-in orders qualify.
                            // ADD_MORE maps to the serving view because getOrderViewTypeOf falls
                            // back to SERVING for it.
                            if (order.getEOrderType() == OrderType.AT_RESTAURANT && (order.getEOrderStatus() == OrderStatus.SERVING || order.getEOrderStatus() == OrderStatus.ADD_MORE)) {
                                if (order.getEEditMode() == EditMode.ADD) {
                                    editMode = EditMode.ADD;
                                } else if (order.getEEditMode() == EditMode.EDIT) {
                                    editMode = EditMode.EDIT;
                                }
                            }
                        } else if (currentViewOrderType == TableOrderState.REQUEST_PAYMENT) {
                            if (order.getEOrderType() == OrderType.AT_RESTAURANT && order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                                if (order.getEEditMode() == EditMode.EDIT) {
                                    editMode = EditMode.EDIT;
                                }
                            }
                        } else if (currentViewOrderType == TableOrderState.TAKE_AWAY || currentViewOrderType == TableOrderState.DELIVERY) {
                            if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
                                if (order.getEEditMode() == EditMode.ADD) {
                                    editMode = EditMode.ADD;
                                } else if (order.getEEditMode() == EditMode.EDIT) {
                                    editMode = EditMode.EDIT;
                                }
                            }
                        }
                    }
                    if (editMode == EditMode.EDIT) {
                        int itemCount;
                        if (order.getEEditMode() == EditMode.EDIT) {
                            itemCount = orderCurrentList.size();
                            for (int i = 0; i < itemCount; i++) {
                                Order orderItem = orderCurrentList.get(i);
                                if (TextUtils.equals(order.getOrderID(), orderItem.getOrderID())) {
                                    // EDIT swaps in the event's object at the matching order ID,
                                    // in both the displayed list and listOriginal, and redraws
                                    // only that position.
                                    orderCurrentList.set(i, order);
                                    orderAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                            List<Order> currentOrderOriginalList = orderAdapter.getListOriginal();
                            itemCount = currentOrderOriginalList.size();
                            for (int i = 0; i < itemCount; i++) {
                                Order orderItem = currentOrderOriginalList.get(i);
                                if (TextUtils.equals(order.getOrderID(), orderItem.getOrderID())) {
                                    currentOrderOriginalList.set(i, order);
                                    break;
                                }
                            }
                        }
                    } else if (editMode == EditMode.ADD) {
                        // ADD appends the order to listOriginal and to the displayed list, then
                        // reports the new last position to the adapter.
                        orderAdapter.getListOriginal().add(order);
                        orderCurrentList.add(order);
                        int itemCount = orderCurrentList.size();
                        // The position passed is the index of the inserted item.
                        orderAdapter.notifyItemInserted(orderCurrentList.size() - 1);
                        // Updates the empty layout and the counts after the insert.
                        refreshListOrShowEmpty();
                        if (gridRecycler != null) {
                            gridRecycler.scrollToPosition(itemCount);
                        }
                    }
                    // When the event names a tab, resetScroll records whether that tab is already
                    // selected. True lets the next tab selection build a new adapter, and false
                    // keeps the current one.
                    if (onOrderSaved.getViewOrderType() != null) {
                        if (orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType()
                                == onOrderSaved.getViewOrderType()) {
                            resetScroll = true;
                        } else {
                            resetScroll = false;
                        }
                        switch (onOrderSaved.getViewOrderType()) {
                            case SERVING:
                                orderAdapter.setKitchenMode(false);
                                // The same fixed tab indices as in loadOrdersByType for the
                                // full five-tab layout; delivery-only mode uses tabs 0 and 1.
                                orderTypeAdapter.setSelected(0);
                                break;
                            case REQUEST_PAYMENT:
                                orderAdapter.setKitchenMode(true);
                                orderTypeAdapter.setSelected(1);
                                break;
                            case TAKE_AWAY:
                                orderTypeAdapter.setSelected(PermissionManager.getInstance().isDeliveryOnly() ? 0 : 2);
                                break;
                            case DELIVERY:
                                orderTypeAdapter.setSelected(PermissionManager.getInstance().isDeliveryOnly() ? 1 : 3);
                                break;
                            case BOOKING:
                                orderTypeAdapter.setSelected(4);
                                break;
                        }
                    }
                    // Non-blank search text is written back after the lists change, as
                    // loadOrderList does after swapping data; blank text is left alone.
                    if (searchAutoComplete != null && !CommonUtils.isNullOrBlank(searchAutoComplete.getText().toString())) {
                        searchAutoComplete.setText(searchAutoComplete.getText().toString());
                    }
                }
                refreshOrderTypeCounts();
                // The search bar follows the possibly changed tab selection.
                updateSearchUi(orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType());
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Lấy kiểu order
     */
    private TableOrderState getOrderViewTypeOf(Order order) {
        // Maps type and status to a tab. Dine-in SERVING and REQUEST_PAYMENT go to those tabs, and
        // any other dine-in status, such as ADD_MORE, stays on the SERVING default. Take-home maps
        // to TAKE_AWAY, booking to BOOKING and delivery to DELIVERY; WAIT_PAYMENT is never
        // returned.
        TableOrderState orderViewType = TableOrderState.SERVING;
        OrderType orderType = order.getEOrderType();
        switch (orderType) {
            case AT_RESTAURANT:
                if (order.getEOrderStatus() == OrderStatus.SERVING) {
                    orderViewType = TableOrderState.SERVING;
                } else if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                    orderViewType = TableOrderState.REQUEST_PAYMENT;
                }
                break;
            case BRING_HOME:
                orderViewType = TableOrderState.TAKE_AWAY;
                break;
            case BOOKING:
                orderViewType = TableOrderState.BOOKING;
                break;
            case DELIVERY:
                orderViewType = TableOrderState.DELIVERY;
                break;
        }
        return orderViewType;
    }

    /**
     * xử lý khi order thay đổi theo từng thao tác
     */
    @Subscribe
    public void onEvent(OnOrderChanged onOrderChanged) {
        try {
            if (orderAdapter == null) {
                return;
            }
            if (onOrderChanged != null) {
                Order order = onOrderChanged.getOrder();
                TableOrderAction action = onOrderChanged.getAction();
                if (order != null && action != null) {
                    // Kitchen sends, product checks, table moves and serving update the card in
                    // place. A payment request or a delete removes the card. Other actions change
                    // nothing before the reload.
                    switch (action) {
                        case SENT_KITCHEN_BAR:
                        case CHECK_PRODUCT:
                        case MOVE_TABLE:
                        case SERVE:
                            updateOrderInList(order);
                            break;
                        case REQUEST_PAYMENT:
                        case DELETE_ORDER:
                            removeOrderFromLists(order);
                            break;
                        default:
                            break;
                    }
                    // The full reload runs for every action, including unhandled ones, so any
                    // in-place change lasts only until the database read replaces the list.
                    reloadOrderData();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * xử lý đổi món
     * sự kiện được bắn khi đã đổi món xong
     */
    @Subscribe
    public void onEvent(OnExchangeItemEvent event) {
        try {
            if (orderAdapter == null) {
                return;
            }
            if (event != null) {
                // Handles a completed item exchange. Missing old or new order stops at once.
                // Otherwise the old order's card is updated, and a missing type stops there.
                // NEW_ORDER appends a new order in ADD mode when it belongs to the selected tab;
                // other types update the new order's existing card instead.
                Order oldOrder = event.getOldOrder();
                Order newOrder = event.getNewOrder();
                OnExchangeItemEvent.ExChangeItemType type = event.getType();
                if (oldOrder == null || newOrder == null) {
                    return;
                }
                List<Order> dataCurrent = orderAdapter.getData();
                replaceOrderInLists(oldOrder, dataCurrent);
                if (type == null) {
                    return;
                }

                if (type == OnExchangeItemEvent.ExChangeItemType.NEW_ORDER) {
                    if (newOrder.getEEditMode() == EditMode.ADD) {
                        TableOrderState tableOrderType = getOrderViewTypeOf(newOrder);
                        if (tableOrderType == orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType()) {
                            orderAdapter.getListOriginal().add(newOrder);
                            dataCurrent.add(newOrder);
                            int itemCount = dataCurrent.size();
                            if (orderAdapter != null) {
                                orderAdapter.notifyItemInserted(dataCurrent.size() - 1);
                                refreshListOrShowEmpty();
                            }
                            gridRecycler.scrollToPosition(itemCount);
                        }
                    }
                } else {
                    replaceOrderInLists(newOrder, dataCurrent);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateOrderInList(Order newOrder) {
        try {
            // Updates the card with the same order ID, searching the adapter's currently displayed
            // list first.
            List<Order> dataCurrent = orderAdapter.getData();
            replaceOrderInLists(newOrder, dataCurrent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cập nhật lại thông tin order mới nhận được từ order cũ trong danh sách
     */
    private void replaceOrderInLists(Order newOrder, List<Order> dataCurrent) {
        // Finds the first entry with the order's ID in the displayed list, then in listOriginal,
        // and passes that entry and newOrder to ObjectFieldCopier.copyFields. The entry object
        // keeps its place instead of being swapped. listOriginal is searched only when the
        // displayed list has entries, and counts refresh even when nothing matched.
        try {
            if (dataCurrent != null && !dataCurrent.isEmpty()) {
                // Cập nhật dữ liệu trong list hiện tại và list origin
                int itemCount = dataCurrent.size();
                for (int i = 0; i < itemCount; i++) {
                    Order orderItem = dataCurrent.get(i);
                    if (TextUtils.equals(newOrder.getOrderID(), orderItem.getOrderID())) {
                        ObjectFieldCopier.copyFields(orderItem, newOrder);
                        // Redraws the whole grid rather than only the matched position.
                        orderAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                List<Order> currentOrderOriginalList = orderAdapter.getListOriginal();
                itemCount = currentOrderOriginalList.size();
                for (int i = 0; i < itemCount; i++) {
                    Order orderItem = currentOrderOriginalList.get(i);
                    if (TextUtils.equals(newOrder.getOrderID(), orderItem.getOrderID())) {
                        ObjectFieldCopier.copyFields(orderItem, newOrder);
                        break;
                    }
                }
            }
            refreshOrderTypeCounts();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Update lại cả list nếu khác 0
     * Còn không hiển thị empty
     */
    private void refreshListOrShowEmpty() {
        try {
            if (orderAdapter.getItemCount() > 0) {
                hideEmptyMessage();
            } else {
                ItemOrderType itemOrderType = orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
                TableOrderState tableOrderState = itemOrderType.getViewOrderType();
                showEmptyMessage(tableOrderState);
            }
            // Counts are refreshed after either branch.
            refreshOrderTypeCounts();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sự kiện khi món trong order được phục vụ
     */
    @Subscribe
    public void onEvent(OnServedOrderDetail onServedOrderDetail) {
        try {
            reloadOrderData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * khi nhận được event thay đỏi order
     *
     * @param orderEvent
     */
    @Subscribe
    public void onEvent(OnOrderListChanged orderEvent) {
        try {
            reloadOrderData();// load lại data source khi có sự kiện thay đổi danh sách order
            // MainActivity also refreshes its booking and delivery counters; any other host skips
            // this step.
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.refreshBookingDeliveryCount();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnMergeOrderEvent event) {
        // Replaces the selected order's card with the merged order object. Then, for each merged
        // order, it removes the first entry with that ID from the displayed list and from
        // listOriginal, scanning from the end. Last it redraws and reloads from the database.
        try {
            if (orderAdapter == null) {
                return;
            }
            if (event != null) {
                Order selectedOrder = event.getOrder();
                List<Order> mergeOrderList = event.getOrderMergerList();
                if (selectedOrder != null && mergeOrderList != null && !mergeOrderList.isEmpty()) {
                    List<Order> dataCurrent = orderAdapter.getData(); // lấy list dataCurrent
                    List<Order> originOrderList = orderAdapter.getListOriginal();
                    int size = orderAdapter.getData().size();
                    for (int i = 0; i < size; i++) {
                        Order order = dataCurrent.get(i);
                        // Nếu đơn được chọn nằm trong danh sách hiện tại thì thay bằng đơn sau khi gộp
                        if (TextUtils.equals(selectedOrder.getOrderID(), order.getOrderID())) {
                            dataCurrent.set(i, selectedOrder);
                            break;
                        }
                    }
                    int itemCounts = mergeOrderList.size();
                    for (int j = 0; j < itemCounts; j++) {
                        // The index restarts from the current size for each merged order, so
                        // earlier removals cannot push it past the end.
                        for (int i = orderAdapter.getData().size() - 1; i >= 0; i--) {
                            String id = mergeOrderList.get(j).getOrderID();
                            String order = dataCurrent.get(i).getOrderID();
                            if (TextUtils.equals(id, order)) {
                                dataCurrent.remove(i);
                                break;
                            }
                        }
                        for (int i = orderAdapter.getListOriginal().size() - 1; i >= 0; i--) {
                            String id = mergeOrderList.get(j).getOrderID();
                            String order = originOrderList.get(i).getOrderID();
                            if (TextUtils.equals(id, order)) {
                                originOrderList.remove(i);
                                break;
                            }
                        }
                    }
                    orderAdapter.notifyDataSetChanged();
                    reloadOrderData();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /*
     *  reset -- reload lại trạng thái thực
     * */
    public void reloadOrderData() {
        // Keeps the current adapter and its listeners; only the source list is reloaded.
        reloadOrders(false);
    }

    /**
     * [SetUp] refresh list order.
     */
    public void reloadOrderList() {
        // Builds a new adapter from the cached orderList without a database read, using the same
        // ownership-filter and booking rules as loadOrderList. It then rebinds the search box and
        // refreshes the counts. Nothing is rebuilt when the selected tab has no state.
        try {
            ItemOrderType itemOrderType = orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
            TableOrderState tableOrderState = itemOrderType.getViewOrderType();
            ItemSpinnerAdapter spinnerAdapter = filterSpinnerAdapter;
            OwnershipFilter filterType;
            if (spinnerAdapter == null) {
                filterType = OwnershipFilter.getStatus(OptionListFactory.getDefaultFilterOptions(getContext()).get(0).getId());
            } else {
                filterType = OwnershipFilter.getStatus(spinnerAdapter.getItem(filterSpinner.getSelectedItemPosition()).getId());
            }
            List<Order> inventoryItemsListCloned = new ArrayList<>();
            if (tableOrderState != null) {
                if (tableOrderState != TableOrderState.BOOKING) {
                    if (filterType == OwnershipFilter.MINE) {
                        InventoryItemListUtils.filterOrdersByEmployee(CommonUtils.getCachedUserId(), orderList, inventoryItemsListCloned);
                    } else {
                        inventoryItemsListCloned = orderList;
                    }
                } else if (PermissionManager.getInstance().isFeatureEnabled(SystemFeatureFlag.ORDER_HAND_OVER_FEATURE)) {
                    if (filterType == OwnershipFilter.MINE) {
                        InventoryItemListUtils.filterOrdersByEmployee(CommonUtils.getCachedUserId(), orderList, inventoryItemsListCloned);
                    } else {
                        inventoryItemsListCloned = orderList;
                    }
                } else {
                    inventoryItemsListCloned = orderList;
                }

                orderAdapter = new OrderListAdapter(getActivity(), this, cancelCallback);
                orderAdapter.setLoadingCallback(this);
                orderAdapter.setMenuPopupListener(this);
                orderAdapter.setListOriginal(inventoryItemsListCloned);
                orderAdapter.setFilterFinishListener(filterFinishCallback);
                if (tableOrderState == TableOrderState.BOOKING) {
                    orderAdapter.setKitchenMode(false);
                } else if (tableOrderState == TableOrderState.REQUEST_PAYMENT) {
                    orderAdapter.setKitchenMode(true);
                }
                if (tableOrderState == TableOrderState.TAKE_AWAY || tableOrderState == TableOrderState.DELIVERY) {
                    orderAdapter.setSearchType(SearchType.FOR_DELIVERY);
                } else if (tableOrderState == TableOrderState.REQUEST_PAYMENT || tableOrderState == TableOrderState.SERVING || tableOrderState == TableOrderState.WAIT_PAYMENT) {
                    orderAdapter.setSearchType(SearchType.TABLE);
                } else if (tableOrderState == TableOrderState.BOOKING) {
                    orderAdapter.setSearchType(SearchType.ALL);
                }
                orderAdapter.setScreenType(tableOrderState);
                searchAutoComplete.setAdapter(orderAdapter);
                searchAutoComplete.setRecyclerView(gridRecycler);
                searchAutoComplete.setText(searchAutoComplete.getText().toString());
                searchAutoComplete.setSelection(searchAutoComplete.getText().toString().length());
                orderAdapter.setFilterFinishListener(new IRecycleViewAllTableAdapterFilterFinish() {
                    @Override
                    public void onFilterFinish() {
                        if (orderAdapter.getItemCount() > 0) {
                            hideEmptyMessage();
                        } else {
                            TableOrderState tableOrderState = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
                            showEmptyMessage(tableOrderState);
                        }
                    }
                });
                orderAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
                    @Override
                    public void onChangedData(int itemCount) {
                        try {
                            if (itemCount > 0) {
                                hideEmptyMessage();
                            } else {
                                TableOrderState tableOrderState = orderTypeAdapter.getItem(orderTypeAdapter.getSelected()).getViewOrderType();
                                showEmptyMessage(tableOrderState);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
            refreshOrderTypeCounts();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Whether a card popup menu is open, reported through onPopupViewChange because this fragment
     * is each adapter's menu listener. reloadOrders defers while it is true.
     */
    private boolean popupVisible = false;

    // Callback hiển thị/ẩn PopupMenu
    @Override
    public void onPopupViewChange(boolean isVisible) {
        popupVisible = isVisible;
        // A reload deferred while the popup was open runs once it closes, and the flag is cleared
        // after the call.
        if (!isVisible && pendingReload) {
            reloadOrderData();
            pendingReload = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            OrderFirstFragment2 parent = this.parentListener;
            // Showing the fragment again reloads only when the parent has asked for a reload. The
            // flag is then cleared, so the next show does not reload again.
            if (parent != null && !hidden && parent.isNeedReload()) {
                reloadOrderData();
                this.parentListener.setNeedReload(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void refreshTabBadge() {
        try {
            // Goes from MainActivity's pager fragment to its map fragment and reloads its areas.
            // Any missing link in that chain skips the refresh.
            if (mainActivity == null)
                return;
            MapContainerFragment serveTabFragment = mainActivity.getPagerAdapter();
            if (serveTabFragment != null) {
                DiagramFragment diagramFragment = serveTabFragment.getMapFragment();
                if (diagramFragment != null) {
                    diagramFragment.reloadAreas();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * cập nhật trạng thái gửi bếp của order sau khi in
     *
     * @param order
     */
    public void updateSendKitchenState(Order order) {
        try {
            CommonUtils.prepareSendKitchenBar();
            // Reads the pending kitchen/bar details on an io thread and passes them to
            // onKitchenBarSent on the main thread. Read errors go to logError and leave the order
            // unchanged.
            Single.fromCallable(() -> getKitchenBarDetails(order))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(orders -> onKitchenBarSent(order, orders), AllOrderFragment::logError);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * in báo bếp bar
     *
     * @param order
     */
    public void printKitchenBar(final Order order) {
        try {
            // Prints through MobileOrderHelper. After a PC print succeeds, it re-reads which
            // details still need sending; after a PC print fails, it keeps the order flagged for
            // sending.
            MobileOrderHelper.printOrderToKitchenBar(order, getActivity(), getChildFragmentManager(), new KitchenBarPrinter.PrintCallback() {
                @Override
                public void printViaPCSuccess() {
                    updateSendKitchenState(order);
                }

                @Override
                public void printViaPCFailed() {
                    sendToKitchen(order);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * yêu cầu thanh toán qua máy chủ
     *
     * @param order
     */
    public void requestPaymentOnServer(final Order order) {
        try {
            // Requires a connection to the local server. The progress dialog cannot be cancelled,
            // and each outcome dismisses it before showing a message; only success reloads the
            // list. Without a connection, the retry dialog calls this method again, which checks
            // the connection anew.
            if (CommonUtils.isConnectedLocalServer(getContext())) {
                final ProgressDialog progress = new ProgressDialog(getContext());
                progress.setCancelable(false);
                progress.setMessage(getString(R.string.common_msg_processing));
                progress.show();
                SaveOrderDataBussines.getInstance().requestPaymentById(order.getOrderID(), new ISavingOrderResultCallback() {
                    @Override
                    public void onSaveOrderFailedWithErrorType(int errorType) {
                        try {
                            progress.dismiss();
                            new MessageDialog2(getActivity(), getString(R.string.order_list_msg_request_payment_failed)).show();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onSaveOrderFailed() {
                        try {
                            progress.dismiss();
                            new MessageDialog2(getActivity(), getString(R.string.order_list_msg_request_payment_failed)).show();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onSaveOrderSuccess(Order order, List<OrderDetail> listOrderDetail, List<OrderDetail> listOrderDetailRemove, EnumEventType.EnumOrderEventType orderEventType) {
                        try {
                            progress.dismiss();
                            new MessageDialog2(getActivity(), getString(R.string.order_list_msg_request_payment_success)).show();
                            // Reload order list
                            reloadOrderData();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                // Show dialog hỏi lại khi mất kết nối
                showConnectionRetryDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int orderId) {
                        try {
                            requestPaymentOnServer(order);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int orderId) {

                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * tách order
     *
     * @param order
     */
    public void splitOrder(final Order order) {
        try {
            // Orders that carry a self-order ID are refused with a message. Non-admins need admin
            // credentials when the confirm-on-split setting is on; everyone else goes straight to
            // the split screen.
            if (!CommonUtils.isNullOrBlank(order.getSelfOrderID())) {
                new MessageDialog2(getActivity(), getString(R.string.self_order_msg_cannot_split_order_5food_was_created)).show();
                return;
            }
            if (PermissionManager.getInstance().isConfirmAdminWhenSplitOrder() && !PermissionManager.getInstance().isAdmin()) {
                confirmSplitOrder(order, new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                    @Override
                    public void onCredentialSuccess() {
                        splitOrderCallback(order);
                    }
                });
            } else {
                openSplitOrder(order);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * gop order tablet
     */
    public void mergeOrder(final Order order) {
        try {
            // Orders with a self-order ID are refused here too, and the stored status is read
            // before anything opens.
            if (!CommonUtils.isNullOrBlank(order.getSelfOrderID())) {
                new MessageDialog2(getActivity(), getString(R.string.self_order_msg_cannot_merge_order_5food_was_created)).show();
                return;
            }
            int orderStatus = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
            // A status of -1 ends the merge without a message, whereas showPaymentNoteDialog
            // reports the same value as an error.
            if (orderStatus != -1) {
                if (PermissionManager.getInstance().isConfirmAdminWhenMergeOrder() && !PermissionManager.getInstance().isAdmin()) {
                    confirmMergeOrder(order, new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                        @Override
                        public void onCredentialSuccess() {
                            showMergeOrderDialog(order);
                        }
                    });
                } else {
                    MergeOrderDialog.newInstance(order.getOrderID()).show(getChildFragmentManager());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * đổi bàn bên tablet
     *
     * @param order
     */
    public void moveTable(final Order order) {
        try {
            int orderStatus = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
            if (orderStatus != -1) {
                // Confirmation is skipped when the setting is off, when the order has no table
                // name, or when the user is an admin. The confirmed path passes true as the
                // dialog's foreground flag.
                if (!PermissionManager.getInstance().isConfirmAdminWhenMoveTable() || CommonUtils.isNullOrBlank(order.getTableName()) || PermissionManager.getInstance().isAdmin()) {
                    // không cần admin xác nhận
                    showMoveTableDialog(order, false);
                } else {
                    // có yêu cầu admin xác nhận
                    confirmMoveTable(order, new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                        @Override
                        public void onCredentialSuccess() {
                            moveTableAfterConfirm(order);
                        }
                    });
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void showDraftBillDialog(Order order) {
        // The draft bill dialog is told that the request comes from the order list.
        DraftBillFiveFoodDialog dialog = DraftBillFiveFoodDialog.newInstance(order.getOrderID(), OrderSource.FROM_ORDER_LIST);
        dialog.show(getChildFragmentManager());
    }

    private void confirmSplitOrder(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // Both boolean flags are false here, while merge and move pass false then true. The
            // listener runs only after the credentials check succeeds.
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(),
                    false,
                    false,
                    getString(R.string.concurency_dialog_title),
                    getString(R.string.confirm_admin_when_split_order));
            confirmCancelOrderDialog.setConfirmListener(listener);
            confirmCancelOrderDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void confirmMergeOrder(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // Same confirmation dialog as for split, but with the second flag true and the merge
            // message.
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(),
                    false,
                    true,
                    getString(R.string.concurency_dialog_title),
                    getString(R.string.confirm_admin_when_merge_order));
            confirmCancelOrderDialog.setConfirmListener(listener);
            confirmCancelOrderDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void confirmMoveTable(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // Same confirmation dialog as for merge, with the move-table message.
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(),
                    false,
                    true,
                    getString(R.string.concurency_dialog_title),
                    getString(R.string.confirm_admin_when_move_table));
            confirmCancelOrderDialog.setConfirmListener(listener);
            confirmCancelOrderDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * hiển thị dialog ghi chú yêu cầu thanh toán
     *
     * @param order
     */
    public void showPaymentNoteDialog(final Order order) {
        // Re-reads the stored status first; -1 shows a generic error instead of the dialog. The
        // dialog uses the activity's support fragment manager, so mainActivity must be set. On
        // success the card is removed from this tab's lists.
        int currentOrderStatus = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
        if (currentOrderStatus == -1) {
            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
            return;
        }
        PaymentNoteDialog paymentNoteDialog = PaymentNoteDialog.newInstance(order.getOrderID());
        paymentNoteDialog.setCompleteListener(new PaymentNoteDialog.ICompleteNote() {
            @Override
            public void onSucces(Order orderLocal) {
                try {
                    new MessageDialog2(getActivity(), getString(R.string.order_list_msg_request_payment_success)).show();
                    removeOrderFromLists(orderLocal);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        paymentNoteDialog.show(mainActivity.getSupportFragmentManager());
    }

    public boolean requestPayment(Order order) {
        try {
            // The status is set on the passed object before saving and set back when the save
            // fails.
            OrderStatus previousStatus = order.getEOrderStatus();
            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            // Returns true only when the local save succeeds, after which the list reloads. A
            // failed save restores the previous status and returns false; any exception also
            // returns false.
            if (SQLiteOrderBL.getInstance().saveOrder(order)) {
                new MessageDialog2(getActivity(), getString(R.string.order_list_msg_request_payment_success)).show();
                // Reload order list
                reloadOrderData();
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

    private void onCancelOrderSuccess(Order order) {
        try {
            // Steps run in order: audit log, hide the loading dialog, message, map refresh, card
            // removal, detail event and reload. The partner delivery cancel follows, and the
            // auto-logout check runs last, after every local update.
            AuditLogHelper.logOrderDelete(order);
            hideLoadingDialog();
            new MessageDialog2(getActivity(), getString(R.string.order_list_msg_delete_order_success)).show();
            refreshTabBadge();
            removeOrderFromLists(order);
            EventBus.getDefault().post(new OnChangeDetailOrder());
            // Reload order list
            reloadOrderData();
            cancelAhaMoveOrder(order);
            checkAutoLogout(PosActionType.CANCEL_ORDER);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Sau khi cancel order thì remove khỏi adapter nếu có
    private void removeOrderFromLists(Order orderRemove) {
        try {
            // Matches by order ID when the order has one and is not a booking; otherwise it
            // matches by booking ID, and a blank booking ID matches nothing. Each list is scanned
            // from the end, and only the first match is removed.
            if (orderAdapter == null)
                return;
            List<Order> dataCurrent = orderAdapter.getData();
            List<Order> listOriginal = orderAdapter.getListOriginal();
            if (dataCurrent != null && !dataCurrent.isEmpty()) {
                int total = dataCurrent.size();
                for (int i = total - 1; i >= 0; i--) {
                    // Example: a BOOKING order with both IDs set fails this type check, so it is
                    // matched on its booking ID in the else branch.
                    if (!CommonUtils.isNullOrBlank(orderRemove.getOrderID()) && orderRemove.getEOrderType() != OrderType.BOOKING) {
                        if (TextUtils.equals(orderRemove.getOrderID(), dataCurrent.get(i).getOrderID())) {
                            dataCurrent.remove(i);
                            orderAdapter.notifyDataSetChanged();
                            break;
                        }
                    } else {
                        if (!CommonUtils.isNullOrBlank(orderRemove.getBookingID()) && TextUtils.equals(orderRemove.getBookingID(), dataCurrent.get(i).getBookingID())) {
                            dataCurrent.remove(i);
                            orderAdapter.notifyDataSetChanged();
                            break;
                        }
                    }

                }
            }
            if (listOriginal != null && !listOriginal.isEmpty()) {
                int total = listOriginal.size();
                for (int i = total - 1; i >= 0; i--) {
                    if (!CommonUtils.isNullOrBlank(orderRemove.getOrderID()) && orderRemove.getEOrderType() != OrderType.BOOKING) {
                        if (TextUtils.equals(orderRemove.getOrderID(), listOriginal.get(i).getOrderID())) {
                            listOriginal.remove(i);
                            break;
                        }
                    } else {
                        if (!CommonUtils.isNullOrBlank(orderRemove.getBookingID()) && TextUtils.equals(orderRemove.getBookingID(), listOriginal.get(i).getBookingID())) {
                            listOriginal.remove(i);
                            break;
                        }
                    }

                }
            }
            // The empty layout is shown only when the displayed list is empty and the search box
            // is blank; with search text the layout is left as it was.
            if (dataCurrent != null && dataCurrent.size() > 0) {
                hideEmptyMessage();
            } else if (CommonUtils.isNullOrBlank(searchAutoComplete.getText().toString())) {
                ItemOrderType itemOrderType = orderTypeAdapter.getItem(orderTypeAdapter.getSelected());
                TableOrderState tableOrderState = itemOrderType.getViewOrderType();
                showEmptyMessage(tableOrderState);
            }
            refreshOrderTypeCounts();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Hủy đơn trên Ahamove
    private void cancelAhaMoveOrder(Order orderRemove) {
        // Runs only for orders whose delivery form equals the AHM code and that have a bill
        // number. The request carries the branch, company code, partner code and bill number, and
        // a loading dialog covers the call.
        boolean isAhamove = TextUtils.equals(orderRemove.getDeliveryForm(), "AHM") && !TextUtils.isEmpty(orderRemove.getBillNo());
        if (isAhamove) {
            CancelOrderAhaMoveParam param = new CancelOrderAhaMoveParam();
            param.setBranchID(CommonUtils.getCachedBranchId());
            param.setCompanyCode(CommonUtils.getCompanyCode());
            param.setIntegrationApplication(2);
            param.setPartner("AHM");
            param.setOrderCode(orderRemove.getBillNo());

            showLoadingDialog();
            CommonService.getInstance().cancelOrderAhaMove(param, new ICommonListener<BaseAhaMoveData>() {
                @Override
                public void onSuccess(BaseAhaMoveData data) {
                    try {
                        hideLoadingDialog();
                        // A reply that is not successful shows the error dialog; a successful
                        // reply shows nothing.
                        if (!data.isSuccess()) {
                            showCancelAhaMoveError();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFailed() {
                    try {
                        hideLoadingDialog();
                        showCancelAhaMoveError();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }
    }
}
