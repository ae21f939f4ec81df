/*
 * Shows one tab of the order list, chosen by orderListType: orders in service, orders requesting
 * payment, take-away, delivery, or bookings. AsyncLoader runs an ILoadDataAsync whose loadData
 * reads rows through SQLiteOrderBL or SQLiteBookingBL into allOrders. Its fillData then calls
 * displayOrders or refreshOrders, which filter allOrders into displayedOrders and give them to
 * OrderListAdapter and the search view. Pull-to-refresh, the closing of a popup and EventBus
 * events trigger a reload or a redisplay. For the serving and payment-request tabs, a spinner
 * picks the search field, and CachedPreferences keeps its position per tab. The fragment also
 * opens the split-order, draft-bill and checklist-printing flows for an order.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter3;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.enums.OrderListType;
import vn.com.cyretro.qlnh.enums.OrderSource;
import vn.com.cyretro.qlnh.enums.SearchType;
import vn.com.cyretro.qlnh.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnh.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.adapter.MapAdapterMobile;
import vn.com.cyretro.qlnh.mobile.adapter.OrderListAdapter;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.mobile.event.OnReloadDataChanged;
import vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity;
import vn.com.cyretro.qlnh.module.splitorder.model.event.OnSplitOrderEvent;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.printer.printchecklistitem.PrintCheckListItemHelper;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * fragment chua du lieu danh sach don hang
 */
public class OrderListFragment2 extends BaseFragment implements OnKeySearchChange, IOrderButtonMenuPopup, IHandleLoadingCallback, MapAdapterMobile.IPrintCheckingListener {
    /**
     * Static registry keyed by orderListType.getValue(). initView puts this fragment in it, so a
     * later fragment of the same type replaces the earlier entry.
     */
    public static HashMap<Integer, OrderListFragment2> fragmentsByType = new HashMap<>();
    /**
     * refreshOrders replaces this adapter on every non-empty refresh and then points the search
     * view and recycler at the new one.
     */
    private OrderListAdapter orderAdapter;
    private OrderListType orderListType;
    private String searchHint;
    /**
     * Bundle key under which onSaveInstanceState stores the tab type's int value and from which
     * initData reads it back.
     */
    private final String orderListTypeKey = "OrderListTypeString";
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private Spinner typeSpinner;
    private View separator;
    private AutoCompleteForRecycleViewAllOrder searchView;
    ImageView clearButton;
    private View noDataLayout;
    private TextView noDataText;
    private ItemSpinnerAdapter3 spinnerAdapter;
    LinearLayoutManager layoutManager;
    /**
     * While popupVisible is true, loadOrdersAsync only sets pendingReload. Hiding the popup then
     * runs the deferred reload once, however many loads were asked for meanwhile.
     */
    private boolean popupVisible = false;
    private boolean pendingReload = false;
    /**
     * The filtered subset of allOrders given to the adapter. filterOrdersForType replaces it with
     * a new list on each call.
     */
    private List<OrderWrapper> displayedOrders;
    /**
     * Every order or booking read on the last load. It is cleared and refilled on each load rather
     * than replaced.
     */
    private ArrayList<OrderWrapper> allOrders;
    private ProgressDialog progressDialog;
    /**
     * Each kind of load keeps its own CompositeDisposable. Starting a load disposes the previous
     * one of the same kind, and onDestroy disposes both.
     */
    private CompositeDisposable reloadDisposable;
    private CompositeDisposable displayDisposable;

    /**
     * hien thi dialog xac nhan tach don
     */
    private void showSplitOrderConfirm(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        try {
            // Any exception while building or showing the dialog is logged, and the split does not
            // start.
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_split_order));
            confirmCancelOrderDialog.setConfirmListener(confirmOrderDialog);
            confirmCancelOrderDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * thiet lap adapter cho list
     */
    private void setupAdapter() {
        try {
            // khoi tao danh sach
            displayedOrders = new ArrayList<>();
            // khai bao adapter
            orderAdapter = new OrderListAdapter(getActivity(), orderListType, this, this);
            // setupSearchByType and the spinner listener both call into orderAdapter, so
            // onViewCreated runs this method before them.
            orderAdapter.setButtonMenuPopupListener(this);
            orderAdapter.setLoadingCallback(this);
            // The same displayedOrders list is given to the adapter as both its data and its
            // original list, and loadButtons configures the buttons for the tab type.
            orderAdapter.setData(displayedOrders);
            orderAdapter.setListOriginal(displayedOrders);
            orderAdapter.loadButtons(orderListType);
            recyclerView.setAdapter(orderAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * thiet lap du lieu cho combobox loai bo loc
     */
    private void setupTypeSpinner() {
        try {
            // khoi tao danh sach loai bo loc
            List<ItemSpinner> itemSpinners = new ArrayList<>();
            // Spinner position and item id differ. Position 0 is table search with id 1, and
            // position 1 is order search with id 0. The waiting-number item (id 4) is inserted at
            // position 2 only when PermissionManager allows it, which shifts inventory and
            // customer down by one. Example: with waiting numbers on, position 3 is id 2; with
            // them off, position 3 is id 3.
            itemSpinners.add(new ItemSpinner(1, getString(R.string.order_list_spn_find_table), getString(R.string.order_list_hint_find_by_no_table)));
            itemSpinners.add(new ItemSpinner(0, getString(R.string.order_list_spn_find_order), getString(R.string.order_list_hint_find_by_no_order)));
            if(PermissionManager.getInstance().isWaitingNoTsUsed())
                itemSpinners.add(new ItemSpinner(4, getString(R.string.order_list_spn_find_waiting_number), getString(R.string.order_list_hint_find_by_waiting_number)));
            itemSpinners.add(new ItemSpinner(2, getString(R.string.order_list_spn_find_inventory), getString(R.string.order_list_hint_find_by_inventory_name)));
            itemSpinners.add(new ItemSpinner(3, getString(R.string.order_list_spn_find_customer), getString(R.string.order_list_hint_find_by_customer_name)));

            // khoi tao adapter
            spinnerAdapter = new ItemSpinnerAdapter3(getActivity(), itemSpinners);
            typeSpinner.setAdapter(spinnerAdapter);
            // Restores the position last chosen on this tab, as saved by setupSpinnerListener.
            // Only SERVING and RESQUEST_PAYMENT save one. The value is a position, so its meaning
            // follows the list built above. Other tabs keep the spinner's default selection.
            if (orderListType == OrderListType.SERVING) {
                typeSpinner.setSelection(CachedPreferences.getInstance().getIntOrMinusOne("SERVING"));
            } else if (orderListType == OrderListType.RESQUEST_PAYMENT) {
                typeSpinner.setSelection(CachedPreferences.getInstance().getIntOrMinusOne("RESQUEST_PAYMENT"));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * thiet lap loc theo tung tab
     */
    private void setupSearchByType() {
        try {
            // With no tab type there is no query or search mode to choose, so the hosting activity
            // is closed.
            if (orderListType == null) {
                getActivity().finish();
                return;
            }
            // khoi tao auto complete search view
            searchView.setupSearch(true, this, getActivity());
            // Binds the search view to the recycler and adapter created in setupAdapter, so this
            // must run after setupAdapter.
            searchView.setRecyclerView(recyclerView);
            searchView.setAdapter(orderAdapter);
            // Only SERVING and RESQUEST_PAYMENT show the spinner, and their search type comes from
            // the spinner listener. Take-away and delivery share FOR_DELIVERY search and bookings
            // use ALL; these tabs hide the spinner and its separator.
            switch (orderListType) {
                case SERVING:
                case RESQUEST_PAYMENT:
                    typeSpinner.setVisibility(View.VISIBLE);
                    break;
                case BRING_HOME:
                case DELIVERY:
                    separator.setVisibility(View.GONE);
                    typeSpinner.setVisibility(View.GONE);
                    orderAdapter.setSearchType(SearchType.FOR_DELIVERY);
                    searchView.setHint(getString(R.string.order_list_hint_find_delivery));
                    break;
                case BOOKING:
                    separator.setVisibility(View.GONE);
                    typeSpinner.setVisibility(View.GONE);
                    orderAdapter.setSearchType(SearchType.ALL);
                    searchView.setHint(getString(R.string.order_list_hint_find_by_customer_info));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * cap nhat lai du lieu thong tin don hang
     */
    public void loadOrdersAsync(final OrderListType type, final boolean isScroll) {
        // A null type returns at once, so nothing loads.
        if (type == null) {
            return;
        }
        try {
            // While a popup is showing, the request is only recorded in pendingReload.
            // onPopupViewChange(false) starts it later through reloadByType.
            if (popupVisible) {
                pendingReload = true;
                return;
            }

            if (displayDisposable != null)
                displayDisposable.dispose();
            displayDisposable = new CompositeDisposable();
            // loadData refills allOrders for the given type. fillData then passes the caller's
            // scroll flag on to displayOrders.
            AsyncLoader.execute(displayDisposable, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        // Each order is flagged with setIsLoadOnServer(true) and wrapped with a
                        // null booking. The BOOKING case instead wraps each booking with a null
                        // order, and a null booking list gives an empty result. Any other type
                        // leaves the list empty.
                        List<OrderWrapper> loadedOrders = new ArrayList<>();
                        switch (type) {
                            case SERVING:
                                for (Order order : SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByInService()) {
                                    order.setIsLoadOnServer(true);
                                    loadedOrders.add(new OrderWrapper(order, null));
                                }
                                break;
                            case RESQUEST_PAYMENT:
                                for (Order order : SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByRequestCheckOut()) {
                                    order.setIsLoadOnServer(true);
                                    loadedOrders.add(new OrderWrapper(order, null));
                                }
                                break;
                            case BRING_HOME:
                                for (Order order : SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByTakeAway()) {
                                    order.setIsLoadOnServer(true);
                                    loadedOrders.add(new OrderWrapper(order, null));
                                }
                                break;
                            case DELIVERY:
                                for (Order order : SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByDelivery()) {
                                    order.setIsLoadOnServer(true);
                                    loadedOrders.add(new OrderWrapper(order, null));
                                }
                                break;
                            case BOOKING:
                                List<Booking> bookings = SQLiteBookingBL.getInstance().getAllListBooking();
                                if (bookings != null) {
                                    for (Booking booking : bookings) {
                                        loadedOrders.add(new OrderWrapper(null, booking));
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        // allOrders is created on first use and otherwise cleared. If clear
                        // throws, the error is logged and a fresh list takes its place. Rows are
                        // read before this point, so an exception while reading leaves allOrders
                        // as it was before this load.
                        if (allOrders == null) {
                            allOrders = new ArrayList<>();
                        } else {
                            try {
                                allOrders.clear();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                                allOrders = new ArrayList<>();
                            }
                        }
                        allOrders.addAll(loadedOrders);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void fillData() {
                    // displayOrders keeps the current adapter and only updates its data.
                    displayOrders(isScroll);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Short form of reloadOrdersAsync with isRefreshList set to false.
     */
    public void reloadOrdersOf(final OrderListType type, boolean isScroll) {
        reloadOrdersAsync(type, isScroll, false);
    }

    /**
     * Runs the same query as loadOrdersAsync, with its own disposable and no popup deferral. It
     * shows the result through refreshOrders, which builds a new adapter.
     */
    public void reloadOrdersAsync(final OrderListType type, final boolean isScroll, final boolean isRefreshList) {
        if (type == null) {
            return;
        }
        try {
            // dispose neu da ton tai truoc day
            if (reloadDisposable != null) reloadDisposable.dispose();
            reloadDisposable = new CompositeDisposable();
            AsyncLoader.execute(reloadDisposable, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        // Reads the same source for each tab as loadOrdersAsync, with the same
                        // wrapping rules and the same way of refilling allOrders.
                        List<OrderWrapper> loadedOrders = new ArrayList<>();
                        switch (type) {
                            case SERVING:
                                for (Order order : SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByInService()) {
                                    order.setIsLoadOnServer(true);
                                    loadedOrders.add(new OrderWrapper(order, null));
                                }
                                break;
                            case RESQUEST_PAYMENT:
                                for (Order order : SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByRequestCheckOut()) {
                                    order.setIsLoadOnServer(true);
                                    loadedOrders.add(new OrderWrapper(order, null));
                                }
                                break;
                            case BRING_HOME:
                                for (Order order : SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByTakeAway()) {
                                    order.setIsLoadOnServer(true);
                                    loadedOrders.add(new OrderWrapper(order, null));
                                }
                                break;
                            case DELIVERY:
                                for (Order order : SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByDelivery()) {
                                    order.setIsLoadOnServer(true);
                                    loadedOrders.add(new OrderWrapper(order, null));
                                }
                                break;
                            case BOOKING:
                                List<Booking> bookings = SQLiteBookingBL.getInstance().getAllListBooking();
                                if (bookings != null) {
                                    for (Booking booking : bookings) {
                                        loadedOrders.add(new OrderWrapper(null, booking));
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        if (allOrders == null) {
                            allOrders = new ArrayList<>();
                        } else {
                            try {
                                allOrders.clear();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                                allOrders = new ArrayList<>();
                            }
                        }
                        allOrders.addAll(loadedOrders);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void fillData() {
                    // Because refreshOrders replaces the adapter, it recomputes the search type
                    // and hint from the tab and the spinner.
                    refreshOrders(isScroll);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void splitOrder(final Order order) {
        try {
            boolean isContinue = true;
            // An order carrying a self-order ID is refused with a message, and isContinue then
            // skips the rest.
            if (!CommonUtils.isNullOrBlank(order.getSelfOrderID())) {
                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.self_order_msg_cannot_split_order_5food_was_created));
                messageDialog2.show();
                isContinue = false;
            }
            if (isContinue) {
                // Approval is asked for only when split confirmation is on and
                // isOnAppManagerConfirm is false; otherwise the split screen opens at once. The
                // lambda becomes the dialog's confirm listener and leads to startSplitOrder.
                if (PermissionManager.getInstance().isSplitOrderConfirm() && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                    // neu can su dung mat khau cap tren, show dialog nhap thong tin
                    showSplitOrderConfirm(order, () -> startSplitOrder(order));
                } else {
                    // neu khong can, vao man tach don
                    openSplitOrderScreen(order);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void openSplitOrderScreen(Order order) {
        try {
            Intent intent = new Intent(getActivity(), SplitOrderControlMobileActivity.class);
            // The whole order travels as a Gson JSON string under KEY_BUNDLE_ORDER. The split
            // activity must read that key and parse it back into an Order.
            String datajson = GsonHelper.getDefaultGson().toJson(order);
            intent.putExtra("KEY_BUNDLE_ORDER", datajson);
            startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initView(View view) {
        // Registration needs orderListType, which comes from setOrderListType or initData. With a
        // null type the fragment is not put in fragmentsByType.
        try {
            // them fragment vao danh sach theo loai
            if (orderListType != null && fragmentsByType != null)
                fragmentsByType.put(orderListType.getValue(), this);
            noDataLayout = view.findViewById(R.id.lnNoData);
            // The empty click listener makes the no-data layout clickable, so taps on it are
            // consumed instead of reaching views beneath it.
            noDataLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            noDataText = view.findViewById(R.id.tvNodata);
            recyclerView = view.findViewById(R.id.recycler);
            // init layout manager
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            swipeRefresh = view.findViewById(R.id.swipeMain);
            // gan su kien reload khi dang trong tab hien tai
            if (swipeRefresh != null) {
                // Pulling down reloads this tab through reloadByType. That goes through
                // loadOrdersAsync, so it is deferred while a popup is open.
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        reloadByType(orderListType);
                    }
                });
                // an progressbar load
                swipeRefresh.setRefreshing(false);
            }
            separator = view.findViewById(R.id.vSeparator);
            typeSpinner = view.findViewById(R.id.spnChoose);
            // khoi tao auto complete search view
            searchView = view.findViewById(R.id.frag_all_receipt_txtSearch);
            searchView.setEllipsize(TextUtils.TruncateAt.END);
            View btn_search = view.findViewById(R.id.ivSearch);
            if(btn_search != null)
                btn_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchView.requestFocus();
                        // The keyboard is shown from a posted Runnable, so it runs after the
                        // current click handling and the focus request have finished.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.showKeyboard(searchView, getActivity());
                            }
                        });
                    }
                });
            // set hint
            if (searchHint != null) searchView.setHint(searchHint);
            // Shows the clear button only while the search field has text. Clearing the text
            // through the button hides it again through this watcher. The button is looked up
            // below, and the watcher reads the field only when the text changes.
            searchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (TextUtils.isEmpty(charSequence)){
                        clearButton.setVisibility(View.INVISIBLE);
                    }else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            clearButton = view.findViewById(R.id.frag_add_order_imgClear);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling the button for SHORT_DELAY stops rapid repeat taps.
                    ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.SHORT_DELAY);
                    searchView.setText("");
                }
            });

            // gan su kien chi dinh cho recyclerview quyet dinh co swipe down refresh duoc hay ko
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Swipe refresh is allowed only while item 0 is fully visible, so pulling down
                    // in mid-list scrolls instead of reloading.
                    // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully
                    // visible, which also disables it.
                    int firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // neu chi hoan toan nhin thay the dau tien, se uu tien cho refresh thay vi load them du lieu
                    if (firstCompletelyVisiblePosition == 0)
                        swipeRefresh.setEnabled(true);
                    else swipeRefresh.setEnabled(false);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_list_order;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The saved type is used only when none was set through setOrderListType. getInt returns 0
        // for a missing key, so 0 counts as no saved type and orderListType stays null.
        if (orderListType == null && savedInstanceState != null) {
            int typeInt = savedInstanceState.getInt(orderListTypeKey);
            if (typeInt != 0)
                orderListType = OrderListType.getOrderListType(typeInt);
        }
    }

    @Override
    public void hideLoadingDialog() {
        try {
            // Does nothing if showLoadingDialog was never called.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps both @Subscribe onEvent methods
        // active for the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // huy dang ky event bus
        EventBus.getDefault().unregister(this);
        // huy display
        if (displayDisposable != null) displayDisposable.dispose();
        // huy reload
        if (reloadDisposable != null) reloadDisposable.dispose();
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(OnReloadDataChanged event) {
        // Redisplays from the cached allOrders without querying the store again. The BOOKING tab
        // ignores this event.
        if (orderListType != null && orderListType != OrderListType.BOOKING)
            displayOrders(false);
    }

    /**
     * event khi trang thai popup thay doi
     */
    @Override
    public void onPopupViewChange(boolean isShowed) {
        // Closing the popup runs at most one deferred reload for this tab and clears the flag.
        // Opening it only records the state.
        popupVisible = isShowed;
        if (!isShowed) {
            if (pendingReload) {
                reloadByType(orderListType);
                pendingReload = false;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null type is saved, which matches initData treating 0 as absent.
        if (orderListType != null)
            outState.putInt(orderListTypeKey, orderListType.getValue());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The order of these calls matters. setupAdapter creates orderAdapter, which the spinner
        // listener and setupSearchByType use. setupTypeSpinner applies the saved selection before
        // the listener is attached. reloadByType starts loading before setupSearchByType, which
        // finishes the activity when the type is null.
        super.onViewCreated(view, savedInstanceState);
        // cho phep vuot de tai lai
        swipeRefresh.setEnabled(true);
        // khoi tao adapter
        setupAdapter();
        // khoi tao combobox loai loc
        setupTypeSpinner();
        // gan su kien vao combobox loai
        setupSpinnerListener();
        // tai du lieu vao list
        reloadByType(orderListType);
        // khoi tao search
        setupSearchByType();
    }

    /**
     * hien thi don hang
     */
    public void displayOrders(boolean isScrollToBottom) {
        // filterOrdersForType rebuilds displayedOrders from allOrders first, so event handlers can
        // call this method on its own to redisplay cached data.
        try {
            // xu ly loc theo tung trang thai
            filterOrdersForType();
            // cap nhat lai noi dung
            if (displayedOrders.isEmpty()) {
                // On an empty result, only the no-data layout and its text change, and the adapter
                // keeps whatever it held. The text fills order_list_hint_no_order_mobile with the
                // tab's label through String.format.
                noDataLayout.setVisibility(View.VISIBLE);
                switch (orderListType) {
                    case SERVING:
                        noDataText.setText(String.format(getString(R.string.order_list_hint_no_order_mobile), getString(R.string.order_list_spn_serving)));
                        break;
                    case RESQUEST_PAYMENT:
                        noDataText.setText(String.format(getString(R.string.order_list_hint_no_order_mobile), getString(R.string.order_list_spn_request_payment)));
                        break;
                    case BRING_HOME:
                        noDataText.setText(String.format(getString(R.string.order_list_hint_no_order_mobile), getString(R.string.order_list_spn_take_away)));
                        break;
                    case DELIVERY:
                        noDataText.setText(String.format(getString(R.string.order_list_hint_no_order_mobile), getString(R.string.order_list_spn_delivery)));
                        break;
                    case BOOKING:
                        noDataText.setText(String.format(getString(R.string.order_list_hint_no_order_mobile), getString(R.string.order_list_spn_reserved)));
                        break;
                    default:
                        break;
                }
            } else {
                // set data
                noDataLayout.setVisibility(View.INVISIBLE);
                // The existing adapter is updated in place. The current search text is then
                // applied again, so an active filter carries over to the new data.
                orderAdapter.setListOriginal(displayedOrders);
                orderAdapter.updateData(displayedOrders);

                // cap nhat lai search
                searchView.performSearch(searchView.getText().toString());
                // gan su kien scroll xuong don hang cuoi cung
                try {
                    int count = orderAdapter.getItemCount();
                    // Scrolls only when asked to, when there are at least two items and the last
                    // one is not fully visible. Example: with 10 items and item 6 as the last
                    // fully visible one, 6 < 9, so the list jumps to position 9.
                    if (isScrollToBottom && count > 1 && layoutManager.findLastCompletelyVisibleItemPosition() < count - 1)
                        recyclerView.scrollToPosition(count - 1);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
            // dong refresh
            if (swipeRefresh != null)
                swipeRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh indicator is stopped 500 ms later rather than at once, on
                        // both the empty and the non-empty path.
                        swipeRefresh.setRefreshing(false);
                    }
                }, 500);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * cap nhat danh sach don hang dua tren trang thai
     */
    public void refreshOrders(boolean isScrollToBottom) {
        try {
            // xu ly loc theo tung trang thai
            filterOrdersForType();
            // cap nhat lai noi dung
            if (displayedOrders == null || displayedOrders.isEmpty()) {
                // Unlike displayOrders, this also accepts a null displayedOrders. It uses
                // different tab labels and, for BOOKING, its own no-booking message.
                noDataLayout.setVisibility(View.VISIBLE);
                switch (orderListType) {
                    case SERVING:
                        noDataText.setText(String.format(getString(R.string.order_list_hint_no_order_mobile), getString(R.string.common_label_serving)));
                        break;
                    case RESQUEST_PAYMENT:
                        noDataText.setText(String.format(getString(R.string.order_list_hint_no_order_mobile), getString(R.string.order_list_spn_request_payment)));
                        break;
                    case BRING_HOME:
                        noDataText.setText(String.format(getString(R.string.order_list_hint_no_order_mobile), getString(R.string.common_take_away)));
                        break;
                    case DELIVERY:
                        noDataText.setText(String.format(getString(R.string.order_list_hint_no_order_mobile), getString(R.string.common_delivery)));
                        break;
                    case BOOKING:
                        noDataText.setText(getString(R.string.order_list_hint_no_booking));
                        break;
                    default:
                        break;
                }
            } else {
                // cap nhat adapter
                noDataLayout.setVisibility(View.INVISIBLE);
                try {
                    // Each non-empty refresh builds a new adapter, so the listeners, data, search
                    // type and buttons that setupAdapter and the spinner listener set are all
                    // applied to it again here.
                    orderAdapter = new OrderListAdapter(getActivity(), orderListType, this, this);
                    orderAdapter.setButtonMenuPopupListener(this);
                    orderAdapter.setLoadingCallback(this);
                    orderAdapter.setData(displayedOrders);
                    orderAdapter.setListOriginal(displayedOrders);
                    // cap nhat loai loc
                    ItemSpinner selectedItem = spinnerAdapter.getItem(typeSpinner.getSelectedItemPosition());
                    if (orderListType == OrderListType.BRING_HOME || orderListType == OrderListType.DELIVERY) {
                        orderAdapter.setSearchType(SearchType.FOR_DELIVERY);
                    } else if (orderListType == OrderListType.BOOKING) {
                        orderAdapter.setSearchType(SearchType.ALL);
                    } else {
                        switch (selectedItem.getId()) {
                            case 0:
                                searchView.setHint(selectedItem.getHint());
                                orderAdapter.setSearchType(SearchType.ORDER);
                                break;
                            case 1:
                                searchView.setHint(selectedItem.getHint());
                                orderAdapter.setSearchType(SearchType.TABLE);
                                break;
                            case 2:
                                searchView.setHint(selectedItem.getHint());
                                orderAdapter.setSearchType(SearchType.DISH);
                                break;
                            case 3:
                                searchView.setHint(selectedItem.getHint());
                                orderAdapter.setSearchType(SearchType.CUSTOMER);
                                break;
                            case 4:
                                searchView.setHint(selectedItem.getHint());
                                orderAdapter.setSearchType(SearchType.WAITING_NUMBER);
                                break;
                            default:
                                break;
                        }
                    }
                    orderAdapter.loadButtons(orderListType);
                    recyclerView.setAdapter(orderAdapter);

                    // cap nhat lai search
                    searchView.setRecyclerView(recyclerView);
                    // The search view is pointed at the new adapter before the current text is
                    // searched again; otherwise it would filter the discarded adapter.
                    searchView.setAdapter(orderAdapter);
                    searchView.performSearch(searchView.getText().toString());

                    // Uses the same scroll-to-last rule as displayOrders.
                    int count = orderAdapter.getItemCount();
                    if (isScrollToBottom && count > 1 && layoutManager.findLastCompletelyVisibleItemPosition() < count - 1) {
                        recyclerView.scrollToPosition(count - 1);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
            // dong refresh
            if (swipeRefresh != null)
                swipeRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 500);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void filterOrdersForType() {
        try {
            // Starts from a new empty list each time, so with no loaded orders the result stays
            // empty.
            displayedOrders = new ArrayList<>();
            if (allOrders != null && allOrders.size() > 0) {
                if (orderListType == OrderListType.BOOKING) {
                    // displayedOrders becomes a copy of allOrders here, so the next load's
                    // clear() on allOrders does not empty what the adapter was given.
                    displayedOrders = new ArrayList<>(allOrders);
                } else {
                    // Unless ORDER_ALL is true, only orders whose employee ID equals the cached
                    // Cache_UserID are kept. Wrappers without an order, such as bookings, are
                    // dropped. If the cached ID is null, equals returns false and nothing matches.
                    // CollectionUtils.select adds each match into displayedOrders.
                    if (!CachedPreferences.getInstance().getBooleanOrFalse("ORDER_ALL")) {
                        final String userId = CachedPreferences.getInstance().getStringOrNull("Cache_UserID");
                        CollectionUtils.select(allOrders, new Predicate<OrderWrapper>() {
                            @Override
                            public boolean evaluate(OrderWrapper object) {
                                return object != null
                                        && object.getOrder() != null
                                        && object.getOrder().getEmployeeID() != null
                                        && object.getOrder().getEmployeeID().equals(userId);
                            }
                        }, displayedOrders);
                    } else {
                        // With ORDER_ALL on, every loaded order is shown without filtering by
                        // employee.
                        displayedOrders = allOrders;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showLoadingDialog() {
        try {
            // The dialog is created once and reused. Neither back nor a touch outside cancels it,
            // so it stays until hideLoadingDialog dismisses it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void textSearchAction(int i, String searchText) {

    }

    @Override
    public void onFinish(int currentPage) {

    }

    /**
     * in checklist mon
     *
     * @param order
     */
    public void showPrintChecklist(Order order) {
        try {
            // Delegates to PrintCheckListItemHelper with this fragment's context and fragment
            // manager; errors are logged.
            PrintCheckListItemHelper.printCheckListByPrintType(getContext(), order, getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * in checklist mon
     *
     * @param order
     */
    @Override
    public void onProcessPrintItemChecking(Order order) {
        // Same call as showPrintChecklist but without its try/catch, so an exception here reaches
        // the caller of the listener.
        PrintCheckListItemHelper.printCheckListByPrintType(getContext(), order, getFragmentManager());
    }

    /**
     * mo man hinh gui yeu cau tam tinh
     */
    public void openDraftBill(Order order) {
        // The draft-bill screen gets only the order ID and FROM_ORDER_LIST as its source, not the
        // serialized order that the split screen receives.
        Intent intent = new Intent(getActivity(), SendRequestDraftBill5FoodActivity.class);
        intent.putExtra("KEY_BUNDLE_ORDER_ID", order.getOrderID());
        intent.putExtra("KEY_BUNDLE_LOCATION_TYPE", OrderSource.FROM_ORDER_LIST);
        startActivity(intent);
    }

    @Subscribe
    public void onEvent(OnSplitOrderEvent event) {
        try {
            // After a split, the list is redisplayed from the cached allOrders; this handler makes
            // no new query.
            displayOrders(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Target of the confirm listener passed from splitOrder; it opens the split screen.
     */
    private void startSplitOrder(Order order) {
        // neu can su dung mat khau cap tren, vao man tach don
        openSplitOrderScreen(order);
    }

    /**
     * thiet lap su kien tren loai loc
     */
    private void setupSpinnerListener() {
        // Each selection clears the search text and saves the position for SERVING or
        // RESQUEST_PAYMENT. It then sets the hint and the adapter's search type from the item id.
        // An unknown id changes neither.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // dong search
                    searchView.clearText();
                    // cap nhat loai loc
                    ItemSpinner selectedItem = spinnerAdapter.getItem(i);
                    if (orderListType == OrderListType.SERVING) {
                        // The stored value is the position i, which setupTypeSpinner passes back
                        // to setSelection on the next setup.
                        CachedPreferences.getInstance().putInt("SERVING", i);
                    } else if (orderListType == OrderListType.RESQUEST_PAYMENT) {
                        CachedPreferences.getInstance().putInt("RESQUEST_PAYMENT", i);
                    }

                    switch (selectedItem.getId()) {
                        case 0:
                            searchView.setHint(selectedItem.getHint());
                            orderAdapter.setSearchType(SearchType.ORDER);
                            break;
                        case 1:
                            searchView.setHint(selectedItem.getHint());
                            orderAdapter.setSearchType(SearchType.TABLE);
                            break;
                        case 2:
                            searchView.setHint(selectedItem.getHint());
                            orderAdapter.setSearchType(SearchType.DISH);
                            break;
                        case 3:
                            searchView.setHint(selectedItem.getHint());
                            orderAdapter.setSearchType(SearchType.CUSTOMER);
                            break;
                        case 4:
                            searchView.setHint(selectedItem.getHint());
                            orderAdapter.setSearchType(SearchType.WAITING_NUMBER);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * cap nhat du lieu
     */
    public void reloadByType(OrderListType orderListType) {
        // Always loads through loadOrdersAsync without scrolling. The parameter shadows the field,
        // so callers pass the type explicitly.
        loadOrdersAsync(orderListType, false);
    }

    public void setSearchHint(String hint) {
        // initView applies this hint when it is set beforehand. setupSearchByType and the spinner
        // can replace it later.
        searchHint = hint;
    }

    public void setOrderListType(OrderListType orderListType) {
        // Needs to be set before initView for the fragment to register in fragmentsByType, and
        // before onViewCreated, which loads data and sets up search by this type.
        this.orderListType = orderListType;
    }
}
