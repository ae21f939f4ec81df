/*
 * Shows weigh items that are confirmed but not yet sent to the kitchen, read from the local SQLite
 * store, in a vertical list that gives way to a no-data label when nothing is shown. initView
 * binds the views, builds the adapter with a send-to-kitchen action and a search-result callback,
 * wires pull-to-refresh and then runs the first loadData. loadData replaces the adapter data and
 * reapplies the parent's search keyword when one is set. The fragment is on the default EventBus
 * from onCreate to onDestroy: a kitchen-setting change redraws rows, and a weigh-item status
 * change reloads now if visible or once on the next onResume.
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
import vn.com.cyretro.qlnh.adapter.ConfirmedNotSendKitchenWeighItemAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.event.OnChangeStatusWeighItem;
import vn.com.cyretro.qlnh.event.OnEventChangeSettingKitchen;
import vn.com.cyretro.qlnh.listener.IOnSearchResult;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.object.WeighItem;

public class ListConfirmedNotSendKitchenWeighItemFragment extends BaseFragment {

    @BindView(R.id.rvConfirmedNotSendKitchenWeighItem)
    RecyclerView rvConfirmedNotSendKitchenWeighItem;

    @BindView(R.id.tv_result_error_or_empty)
    TextView tvNoData;

    @BindView(R.id.swRefreshLayout)
    SwipeRefreshLayout swRefreshLayout;

    /**
     * Null until initView runs, so loadData, applySearchFilter and the event handlers depend on
     * initView having run first; an early call fails inside their try blocks and is only logged.
     */
    private ConfirmedNotSendKitchenWeighItemAdapter adapter;
    /**
     * Source of the search keyword, set only through setParentData from newInstance; when it is
     * null no filtering is ever applied.
     */
    private ListWeighItemFragment.InteractionWithParentData parentData;
    /**
     * Set by a status-change event that arrives while the fragment is not visible; several such
     * events before onResume still lead to a single reload.
     */
    private boolean reloadOnResume = false;

    /**
     * The argument bundle stays empty; the parent link is kept in a field rather than in the
     * bundle.
     */
    public static ListConfirmedNotSendKitchenWeighItemFragment newInstance(ListWeighItemFragment.InteractionWithParentData parentData) {
        Bundle args = new Bundle();
        ListConfirmedNotSendKitchenWeighItemFragment fragment = new ListConfirmedNotSendKitchenWeighItemFragment();
        fragment.setArguments(args);
        fragment.setParentData(parentData);
        return fragment;
    }

    /**
     * Filters with the parent's current keyword even when it is blank, whereas loadData filters
     * only for a non-blank keyword; the adapter reports the matching row count through the
     * IOnSearchResult callback, which switches list and label.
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
            adapter = new ConfirmedNotSendKitchenWeighItemAdapter(null, getContext(), new ConfirmedNotSendKitchenWeighItemAdapter.ConfirmedNotSendKitchenActionListener() {
                @Override
                public void sendKitchen(WeighItem weighItem) {
                    try {
                        // Any exception while sending is logged and the list is left as it is
                        // until the next load.
                        MobileOrderHelper.sendWeighItemToKitchen(getActivity(), weighItem);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, new IOnSearchResult() {
                @Override
                public void onFinish(int displayCount) {
                    try {
                        // Runs after each filter pass, e.g. a keyword matching none of 5 loaded
                        // items gives 0, which shows the label and hides the list.
                        if (displayCount > 0) {
                            tvNoData.setVisibility(View.GONE);
                            rvConfirmedNotSendKitchenWeighItem.setVisibility(View.VISIBLE);
                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                            rvConfirmedNotSendKitchenWeighItem.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            rvConfirmedNotSendKitchenWeighItem.setAdapter(adapter);
            rvConfirmedNotSendKitchenWeighItem.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            swRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // loadData runs synchronously here, so the refresh spinner is stopped only
                        // after the query and the rebinding have finished.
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
            // Visibility below follows the unfiltered count; a later filter pass then overrides it
            // with the filtered count, e.g. 4 items with 0 matches ends with the label shown.
            List<WeighItem> items = SQLiteWeighItemBL.getInstance().getListWeighItemConfirmedNotSendKitchen();
            adapter.setData(items);
            if (items != null && items.size() > 0) {
                rvConfirmedNotSendKitchenWeighItem.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
            } else {
                rvConfirmedNotSendKitchenWeighItem.setVisibility(View.GONE);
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

    public void setParentData(ListWeighItemFragment.InteractionWithParentData parentData) {
        this.parentData = parentData;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_confirmed_not_send_kitchen_weight_item;
    }
}
