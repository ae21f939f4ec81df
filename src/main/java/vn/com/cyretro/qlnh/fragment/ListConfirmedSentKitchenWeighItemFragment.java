/*
 * Shows weigh items that are confirmed and already sent to the kitchen, read from the local SQLite
 * store, and lets a row be reprinted. initView binds the views, builds the adapter with a reprint
 * action and a search-result callback, wires pull-to-refresh and then runs the first loadData.
 * loadData replaces the adapter data and reapplies the parent's non-blank search keyword.
 * reprintItem resolves the item's reprint ID in one of two ways, picked by a permission check, and
 * opens a reprint dialog or a no-data message. The fragment is on the default EventBus from
 * onCreate to onDestroy, where status changes reload now or on the next onResume.
 */
package vn.com.cyretro.qlnh.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ConfirmedSentKitchenWeighItemAdapter;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.dialog.ReprintKitchenBarDialog;
import vn.com.cyretro.qlnh.enums.OrderSyncType;
import vn.com.cyretro.qlnh.enums.SendKitchenType;
import vn.com.cyretro.qlnh.event.OnChangeStatusWeighItem;
import vn.com.cyretro.qlnh.event.OnEventChangeSettingKitchen;
import vn.com.cyretro.qlnh.listener.IOnSearchResult;
import vn.com.cyretro.qlnh.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnh.object.SendKitchenHistory;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class ListConfirmedSentKitchenWeighItemFragment extends BaseFragment {
    @BindView(R.id.rvConfirmSentKitchenWeighItem)
    RecyclerView rvConfirmSentKitchenWeighItem;

    @BindView(R.id.tv_result_error_or_empty)
    TextView tvNoData;

    @BindView(R.id.swRefreshLayout)
    SwipeRefreshLayout swRefreshLayout;

    /**
     * Null until initView runs, so loadData, applySearchFilter and the event handlers need
     * initView first; an early call fails inside their try blocks and is only logged.
     */
    private ConfirmedSentKitchenWeighItemAdapter adapter;
    /**
     * Source of the search keyword, set only through setParentData from newInstance; when null no
     * filtering is applied.
     */
    private ListWeighItemFragment.InteractionWithParentData parentData;
    /**
     * Set by a status-change event while the fragment is not visible, so that onResume reloads
     * once.
     */
    private boolean reloadOnResume = false;

    /**
     * The argument bundle stays empty; the parent link is kept in a field rather than in the
     * bundle.
     */
    public static ListConfirmedSentKitchenWeighItemFragment newInstance(ListWeighItemFragment.InteractionWithParentData parentData) {
        Bundle args = new Bundle();
        ListConfirmedSentKitchenWeighItemFragment fragment = new ListConfirmedSentKitchenWeighItemFragment();
        fragment.setArguments(args);
        fragment.setParentData(parentData);
        return fragment;
    }

    /**
     * Opens a reprint dialog for one row, falling back to a no-data message whenever nothing can
     * be found for the item.
     */
    private void reprintItem(WeighItem item) {
        try {
            // A null or blank reprint ID goes straight to the no-data message at the end.
            if (!CommonUtils.isNullOrBlank(item.getReprintID())) {
                // With this permission the reprint ID is looked up as a send-kitchen history ID;
                // without it, the same ID is used as a send group ID against the order reprint
                // history.
                if (PermissionManager.getInstance().canServeMultiDishNow()) {
                    SendKitchenHistory val = SQLiteSendKitchenHistoryBL.getInstance().getSendKitchenHistoryBySendKitchenHistoryID(item.getReprintID());
                    if (val != null) {
                        // The whole history record is passed as JSON, the booking flag is fixed to
                        // false, and the sync and send types are fixed to the inventory-change and
                        // kitchen values.
                        ReprintKitchenBarDialog reprintKitchenBarDialog = ReprintKitchenBarDialog.newInstanceFromKitchenHistory(val.getSendKitchenHistoryID(), val.getSendGroupID(),
                                GsonHelper.getDefaultGson().toJson(val), false,
                                OrderSyncType.ORDER_INVENTORY_ITEM_CHANGED_SENT, SendKitchenType.SEND_KITCHEN);
                        reprintKitchenBarDialog.show(getChildFragmentManager());
                    } else {
                        new MessageDialog2(getContext(), getString(R.string.common_no_data)).show();
                    }
                } else {
                    // Builds kitchen/bar groups from the reprint history rows of this send group;
                    // a null or empty result shows the no-data message.
                    List<OrderHistorySendKitchenBar> list = ReprintHistoryUtils.buildSendKitchenBarList(
                            SQLiteOrderBL.getInstance().getReprintHistoryBySendGroupID(item.getReprintID()));
                    if (list != null && list.size() > 0) {
                        // Only the first group is used, e.g. if the rows yield two groups, the
                        // second is never shown.
                        OrderHistorySendKitchenBar kitchenBar = list.get(0);
                        String listReprintHistroy = GsonHelper.getDefaultGson().toJson(kitchenBar.getListReprintHistory());
                        // Unlike the history branch, booking flag, history type and send type all
                        // come from the group built from the order data.
                        ReprintKitchenBarDialog reprintKitchenBarDialog = ReprintKitchenBarDialog.newInstanceFromOrderDetails(kitchenBar.getRefID(), kitchenBar.getSendGroupID(), listReprintHistroy, kitchenBar.isBooking(),
                                kitchenBar.getItemHistoryType(),
                                kitchenBar.getESendType());
                        reprintKitchenBarDialog.show(getChildFragmentManager());
                    } else {
                        new MessageDialog2(getContext(), getString(R.string.common_no_data)).show();
                    }
                }
            } else {
                new MessageDialog2(getContext(), getString(R.string.common_no_data)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Filters with the parent's current keyword even when it is blank, whereas loadData filters
     * only for a non-blank keyword; the adapter reports the match count through the
     * IOnSearchResult callback.
     */
    public void applySearchFilter() {
        try {
            if (parentData != null) {
                String keyword = parentData.getSearchTextContent();
                adapter.getFilter().filter(keyword);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);
            // The adapter starts with null data; the loadData call at the end of initView fills
            // it.
            adapter = new ConfirmedSentKitchenWeighItemAdapter(null, getContext(), new ConfirmedSentKitchenWeighItemAdapter.ConfirmedSentKitchenWeighItemListener() {
                @Override
                public void rePrint(WeighItem weighItem) {
                    try {
                        // reprintItem catches and logs its own exceptions, so this outer catch
                        // only handles what escapes that.
                        reprintItem(weighItem);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, new IOnSearchResult() {
                @Override
                public void onFinish(int displayCount) {
                    try {
                        // Runs after each filter pass, e.g. a keyword matching none of 6 items
                        // gives 0, which shows the label and hides the list.
                        if (displayCount > 0) {
                            tvNoData.setVisibility(View.GONE);
                            rvConfirmSentKitchenWeighItem.setVisibility(View.VISIBLE);
                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                            rvConfirmSentKitchenWeighItem.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            rvConfirmSentKitchenWeighItem.setAdapter(adapter);
            rvConfirmSentKitchenWeighItem.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            swRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // loadData runs synchronously here, so the spinner stops only after the
                        // query and rebinding have finished.
                        loadData();
                        swRefreshLayout.setRefreshing(false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            loadData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void loadData() {
        try {
            // Visibility below follows the unfiltered count; a later filter pass overrides it with
            // the filtered count, e.g. 3 items with 0 matches ends with the label shown.
            List<WeighItem> items = SQLiteWeighItemBL.getInstance().getListWeighItemConfirmedSentKitchen();
            adapter.setData(items);
            if (items != null && items.size() > 0) {
                rvConfirmSentKitchenWeighItem.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
            } else {
                rvConfirmSentKitchenWeighItem.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }

            if (parentData != null) {
                String keyword = parentData.getSearchTextContent();
                // A null or blank keyword skips filtering, so the full list stays visible.
                if (!CommonUtils.isNullOrBlank(keyword)) {
                    adapter.getFilter().filter(keyword);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One register here pairs with the single unregister in onDestroy; EventBus throws if the
        // same subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChangeKitchenSetting(OnEventChangeSettingKitchen event) {
        try {
            // Rebinds the existing rows without querying the store again.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnChangeStatusWeighItem event) {
        try {
            // A hidden fragment defers the reload through reloadOnResume instead of querying now.
            if (isVisible()) {
                loadData();
            } else {
                reloadOnResume = true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (reloadOnResume) {
                // The flag is cleared before loading, so a load that throws is not retried on
                // every later resume.
                reloadOnResume = false;
                loadData();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_confirmed_sent_kitchen_weight_item;
    }

    public void setParentData(ListWeighItemFragment.InteractionWithParentData parentData) {
        this.parentData = parentData;
    }
}
