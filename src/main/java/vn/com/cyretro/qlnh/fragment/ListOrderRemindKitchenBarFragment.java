/*
 * Shows the history of remind messages sent to the kitchen or bar over a date window, filtered
 * either to the current user's orders or to all orders. onViewCreated builds the adapter, then
 * reloadData sets the query window and hands the work to AsyncLoader: its loadData step converts
 * the stored history rows into list items, and its fillData step shows them through applyFilter.
 * applyFilter rebuilds both displayedItems and the adapter contents from the full list, then asks
 * a SendKitchenHistoryFragment or SendKitChenBarHistoryDialog parent to reattach search. EventBus
 * events trigger a reload or a refilter, and getAdapter, getItems and getEmptyView expose this
 * state to the KitchenBarHistoryFragment base.
 */
package vn.com.cyretro.qlnh.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.KitchenBarHistoryAdapter;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.SendKitChenBarHistoryDialog;
import vn.com.cyretro.qlnh.enums.OwnershipFilter;
import vn.com.cyretro.qlnh.enums.KitchenSendType;
import vn.com.cyretro.qlnh.mobile.controller.SendKitchenHistoryFragment;
import vn.com.cyretro.qlnh.object.ObjectSendKitchenDataContent;
import vn.com.cyretro.qlnh.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnh.object.SendKitchenHistory;
import vn.com.cyretro.qlnh.object.event.OnReloadPrintHistoryPage;
import vn.com.cyretro.qlnh.object.event.OnSendHistoryKitchenBarEventFilter;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;

public class ListOrderRemindKitchenBarFragment extends KitchenBarHistoryFragment {
    @BindView(R.id.rcvSendKitchenBar)
    RecyclerView mRcvSendKitchenBar;
    @BindView(R.id.prgLoading)
    ProgressBar prgLoading;

    @BindView(R.id.tvNodata)
    TextView tvNodata;
    /**
     * Read from the arguments in initView. reloadData replaces a null with the current time and
     * keeps it, so later reloads use the same window.
     */
    private Date openDate;
    private Date endDate;
    /**
     * Ngày bắt đầu truy vấn, bằng openDate lùi lại 1 ngày
     */
    private Date queryStartDate;
    private KitchenBarHistoryAdapter adapter;
    /**
     * The full, unfiltered set of items. The async step replaces it with a new list, and
     * applyFilter copies from it.
     */
    private List<OrderHistorySendKitchenBar> orderHistorySendKitchenBarList = new ArrayList<>();
    /**
     * Filter last applied. reloadData wraps it in an OnSendHistoryKitchenBarEventFilter to restore
     * it after a reload.
     */
    private OwnershipFilter filterType;
    /**
     * Final and refilled in place rather than replaced, so the reference handed out by getItems
     * keeps tracking the current filtered view.
     */
    private final List<OrderHistorySendKitchenBar> displayedItems = new ArrayList<>();

    private void initAdapter() {
        try {
            adapter = new KitchenBarHistoryAdapter(getActivity());
            // A stored value of 0, which is also the default when nothing is stored, selects MINE.
            // Any other value selects ALL.
            filterType = CachedPreferences.getInstance().getInt("PREF_KEY_HISTORY_SEND_KITCHEN_BAR_FILTER", 0) == 0 ? OwnershipFilter.MINE : OwnershipFilter.ALL;
            // The adapter reports its visible row count here to toggle the no-data text.
            adapter.setOnChangedData(this::updateEmptyView);
            mRcvSendKitchenBar.setAdapter(adapter);
            // Scrolls to the top one second later, after the first load has had time to fill the
            // list.
            new Handler().postDelayed(this::scrollListToTop, 1000L);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A null filter shows every item. MINE keeps only the orders that InventoryItemListUtils
     * matches to the cached user id.
     */
    private void applyFilter(OnSendHistoryKitchenBarEventFilter orderFilter) {
        try {
            List<OrderHistorySendKitchenBar> onFilterOrderPrintHistory = new ArrayList<>();
            this.filterType = orderFilter.getFilter();
            if (this.filterType != null) {
                switch (this.filterType){
                    case ALL:{
                        onFilterOrderPrintHistory.addAll(orderHistorySendKitchenBarList);
                        break;
                    }
                    case MINE: {
                        InventoryItemListUtils.filterKitchenBarOrdersByEmployee(orderHistorySendKitchenBarList, onFilterOrderPrintHistory, CommonUtils.getCachedUserId());
                        break;
                    }
                }
            } else {
                onFilterOrderPrintHistory.addAll(orderHistorySendKitchenBarList);
            }
            displayedItems.clear();
            displayedItems.addAll(onFilterOrderPrintHistory);
            if (adapter != null) {
                // Empties the adapter's own list in place and refills it, then redraws the whole
                // list once.
                adapter.getData().clear();
                adapter.addAll(onFilterOrderPrintHistory);
                adapter.notifyDataSetChanged();
            }
            // After the list contents change, whichever known parent hosts this fragment is asked
            // to set its search up again.
            if (getParentFragment() != null && getParentFragment() instanceof SendKitchenHistoryFragment) {
                ((SendKitchenHistoryFragment) getParentFragment()).addSearchListener();
            }
            if (getParentFragment() != null && getParentFragment() instanceof SendKitChenBarHistoryDialog) {
                ((SendKitChenBarHistoryDialog) getParentFragment()).setupSearch();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * If the query throws, an empty list is returned. A null from the query is passed on, and
     * buildHistoryItems treats it as empty.
     */
    private List<SendKitchenHistory> loadRemindHistory() {
        List<SendKitchenHistory> histories = new ArrayList<>();
        try {
            histories = SQLiteOrderBL.getInstance().getRemindKitchenListHistory(queryStartDate,endDate);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return histories;
    }

    private List<OrderHistorySendKitchenBar> buildHistoryItems() {
        List<OrderHistorySendKitchenBar> items = new ArrayList<>();
        try {
            List<SendKitchenHistory> histories = loadRemindHistory();
            if (histories == null || histories.isEmpty()) {
                return items;
            }
            for (SendKitchenHistory history : histories) {
                OrderHistorySendKitchenBar item = new OrderHistorySendKitchenBar();
                String jsonData = history.getDataContent();
                ObjectSendKitchenDataContent objectSendKitchenDataContent = null;
                try {
                    // A row whose JSON fails to parse is logged and left null, and the next check
                    // skips it.
                    objectSendKitchenDataContent = GsonHelper.getDefaultGson().fromJson(jsonData, ObjectSendKitchenDataContent.class);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                // Rows with no parsed master order are dropped, so the result can be shorter than
                // the history list.
                if (objectSendKitchenDataContent == null || objectSendKitchenDataContent.getObjMaster() == null) {
                    continue;
                }
                SimpleOrder objMaster = objectSendKitchenDataContent.getObjMaster();
                item.setSendGroupID(history.getSendGroupID());
                item.setRefID(objMaster.getRefID());
                item.setSendDate(history.getSendDate());
                item.setCustomerName(objMaster.getCustomerName());
                // The master being an order entity means the item is not a booking. Both the
                // booking status and the order status come from the same RefStatus.
                item.setBooking(!objMaster.isOrderEntity());
                item.setEmployeeID(objMaster.getEmployeeID());
                item.setTableName(objMaster.getTableName());
                item.setBookingStatus(objMaster.getRefStatus());
                item.setOrderStatus(objMaster.getRefStatus());
                item.setRefNo(objMaster.getRefNo());
                item.setCreateDate(history.getCreatedDate());
                item.setItemHistoryType(history.getOrderSendKitchenHistoryType());
                item.setOrderType(objMaster.getRefType());
                item.setSendType(history.getSendType().getValue());
                item.setSendKitchenHistory(history);
                // Only change, merge and transfer sends get a description of the changed
                // properties. Every other type gets null.
                if (history.getEnumSendKitchenType() == KitchenSendType.CHANGE_ORDER
                        || history.getEnumSendKitchenType() == KitchenSendType.MERGE_ORDER
                        || history.getEnumSendKitchenType() == KitchenSendType.TRANFER_ITEM) {
                    String description = OrderChangeFormatter.describePropertyChanges(objectSendKitchenDataContent.getObjMaster(), objectSendKitchenDataContent.getOrderPropertyChangedList());
                    item.setContentChange(description);
                } else {
                    item.setContentChange(null);
                }
                items.add(item);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return items;
    }

    /**
     * Example: an openDate at 08:00 on one day gives a queryStartDate of 08:00 on the previous
     * day, and the window then runs to endDate.
     */
    private void reloadData() {
        if (openDate == null) {
            openDate = new Date();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(openDate);
        c.add(Calendar.DAY_OF_YEAR, -1);
        queryStartDate = c.getTime();
        if (endDate == null) {
            endDate = new Date();
        }
        // The lists are emptied and the progress bar shown before loading, so old rows don't stay
        // on screen during a reload.
        orderHistorySendKitchenBarList.clear();
        adapter.clear();
        prgLoading.setVisibility(View.VISIBLE);
        mRcvSendKitchenBar.setVisibility(View.INVISIBLE);
        AsyncLoader.execute(null, new ILoadDataAsync() {
            @Override
            public void loadData() {
                // Replaces the field with a new list rather than filling the old one.
                orderHistorySendKitchenBarList = buildHistoryItems();
            }

            @Override
            public void fillData() {
                try {
                    mRcvSendKitchenBar.setVisibility(View.VISIBLE);
                    prgLoading.setVisibility(View.GONE);
                    // Reapplies the current filterType by building the event object directly,
                    // without posting it.
                    applyFilter(new OnSendHistoryKitchenBarEventFilter(filterType));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Both dates travel as Serializable arguments under the keys that initView reads back.
     */
    public static ListOrderRemindKitchenBarFragment newInstance(Date openDate, Date endDate) {
        ListOrderRemindKitchenBarFragment fragment = new ListOrderRemindKitchenBarFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_BUNDLE_OPEN_DATE", openDate);
        bundle.putSerializable("KEY_BUNDLE_END_DATE", endDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_order_remind_kitchen_bar;
    }

    /**
     * Only binds the views and reads the dates. initAdapter and reloadData then depend on these
     * views being bound.
     */
    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);
            openDate = (Date) getArguments().getSerializable("KEY_BUNDLE_OPEN_DATE");
            endDate = (Date) getArguments().getSerializable("KEY_BUNDLE_END_DATE");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * No thread mode is set, so EventBus uses its default and calls this on the thread that posted
     * the event.
     */
    @Subscribe
    public void onEvent(OnReloadPrintHistoryPage evt) {
        if (evt != null) {
            try {
                reloadData();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    @Override
    public void onResume() {
        try {
            LanguageManager languageManager = LanguageManager.getInstance();
            languageManager.getLocalizedContext();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before reloadData, because reloadData calls adapter.clear.
        initAdapter();
        reloadData();
    }

    @Subscribe
    public void onEvent(OnSendHistoryKitchenBarEventFilter orderFilter) {
        if (orderFilter != null) {
            try {
                applyFilter(orderFilter);
                // After refiltering, the list scrolls to the top with the same one-second delay
                // used on the first load.
                new Handler().postDelayed(this::scrollListToTopAfterFilter, 1000L);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }
    /**
     * A count of 0 shows the no-data text. Any other count hides it.
     */
    private void updateEmptyView(int visibleCount) {
        tvNodata.setVisibility(visibleCount == 0 ? View.VISIBLE : View.GONE);
    }

    private void scrollListToTop() {
        mRcvSendKitchenBar.smoothScrollToPosition(0);
    }

    private void scrollListToTopAfterFilter() {
        mRcvSendKitchenBar.smoothScrollToPosition(0);
    }

    @Override
    public KitchenBarHistoryAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the filtered list that applyFilter maintains, not the full history.
     */
    @Override
    public List<OrderHistorySendKitchenBar> getItems() {
        return displayedItems;
    }

    @Override
    public TextView getEmptyView() {
        return tvNodata;
    }
}
