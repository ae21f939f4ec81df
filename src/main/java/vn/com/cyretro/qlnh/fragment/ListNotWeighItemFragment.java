/*
 * Shows the weigh items that still need a weight in a swipe-to-refresh list, and lets the user
 * enter a weighed quantity or mark an item out of stock. initView binds the views, builds the
 * adapter with the row-action listener and a search callback, then calls loadData, which reads the
 * not-weighed list from SQLiteWeighItemBL and reapplies the parent's search text. Every save posts
 * OnChangeStatusWeighItem, and this fragment subscribes to that event too: it reloads at once when
 * visible, or sets pendingReload so onResume reloads later. The search text comes from the parent
 * interaction object given in newInstance, not from the arguments Bundle.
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
import vn.com.cyretro.qlnh.adapter.NotYetWeighItemAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardQuantityDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.WeighItemStatus;
import vn.com.cyretro.qlnh.event.OnChangeStatusWeighItem;
import vn.com.cyretro.qlnh.listener.IOnSearchResult;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class ListNotWeighItemFragment extends BaseFragment {

    /**
     * ButterKnife.bind in initView fills these three view fields, so loadData, the search callback
     * and the refresh listener depend on initView having run first.
     */
    @BindView(R.id.rvNoteWeighItem)
    RecyclerView rvNoteWeighItem;

    @BindView(R.id.tv_result_error_or_empty)
    TextView tvNoData;

    @BindView(R.id.swRefreshLayout)
    SwipeRefreshLayout swRefreshLayout;

    /**
     * Created in initView. Calls to loadData or applySearchFilter before then fail on it, and the
     * exception is caught and logged.
     */
    private NotYetWeighItemAdapter adapter;

    // Cờ dùng để quyết định có cần reload khi tab được hiển thị lần sau hay không
    private boolean pendingReload = false;

    // Nhận dữ liệu từ màn hình cha (nội dung tìm kiếm)
    private ListWeighItemFragment.InteractionWithParentData parentInteraction;

    /**
     * The arguments Bundle stays empty. The parent interaction is only kept in a field through
     * setInteraction, and every search-related method checks that field for null.
     */
    public static ListNotWeighItemFragment newInstance(ListWeighItemFragment.InteractionWithParentData parentInteraction) {
        Bundle bundle = new Bundle();
        ListNotWeighItemFragment fragment = new ListNotWeighItemFragment();
        fragment.setArguments(bundle);
        fragment.setInteraction(parentInteraction);
        return fragment;
    }

    /**
     * Hiển thị dialog nhập số lượng
     */
    private void showQuantityDialog(WeighItem weighItem) {
        try {
            // The keypad opens at 0 in QUANTITY mode. Accept applies and saves the value. Cancel
            // only closes the dialog.
            KeyboardGeneralDialog keyboardQuantityDialog = new KeyboardGeneralDialog(getContext(), getString(R.string.common_txt_enter_quantity), 0D, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        // Only ReWeigh or NotWeigh items take the value and become Weighed. For an
                        // item in any other state, nothing is saved, but the event is still posted
                        // and the dialog still closes.
                        if (weighItem.getStatus() == WeighItemStatus.ReWeigh.getValue() || weighItem.getStatus() == WeighItemStatus.NotWeigh.getValue()) {
                            weighItem.setStatus(WeighItemStatus.Weighed.getValue());
                            weighItem.setQuantity(value);
                            // An item already in ADD edit mode keeps it. Any other item is
                            // switched to EDIT before saving.
                            if (weighItem.getEditMode() != EditMode.ADD.getValue())
                                weighItem.setEEditMode(EditMode.EDIT);
                            try {
                                // A false return and a thrown exception both show the same generic
                                // error. Either way, the flow goes on to post the event and
                                // dismiss the dialog.
                                if (!SQLiteWeighItemBL.getInstance().saveWeighItem(weighItem)) {
                                    (new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))).show();
                                }
                            } catch (Exception e) {
                                (new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))).show();
                                CommonUtils.logException(e);
                            }
                        }
                        // Posted even when nothing was saved, so every subscriber, this fragment
                        // included, reloads from the database.
                        EventBus.getDefault().post(new OnChangeStatusWeighItem());
                        dialog.dismiss();
                    } catch (Exception e) {
                        (new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong))).show();
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, ValueType.QUANTITY);
            keyboardQuantityDialog.show(getFragmentManager(), KeyboardQuantityDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Áp dụng điều kiện tìm kiếm.
     */
    public void applySearchFilter() {
        try {
            if (parentInteraction != null) {
                String valueSearch = parentInteraction.getSearchTextContent();
                adapter.getFilter().filter(valueSearch);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_not_weight_item;
    }

    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);
            // The adapter starts with no data. The search callback swaps the views by match count:
            // for example, onFinish(0) shows tvNoData and hides the list, while onFinish(3) does
            // the reverse.
            adapter = new NotYetWeighItemAdapter(null, getContext(), actionNotWeighItemListener, new IOnSearchResult() {
                @Override
                public void onFinish(int count) {
                    try {
                        if (count > 0) {
                            tvNoData.setVisibility(View.GONE);
                            rvNoteWeighItem.setVisibility(View.VISIBLE);
                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                            rvNoteWeighItem.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            rvNoteWeighItem.setAdapter(adapter);
            rvNoteWeighItem.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            swRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // loadData reads the database on this thread and returns only when the
                        // adapter holds the new data, so the refresh spinner is stopped right
                        // after it.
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

    /**
     * Sets the adapter data, then picks list or empty text from the raw size, and finally
     * reapplies any non-blank search. The filter's onFinish can then override that choice. For
     * example, 5 rows with a search that matches none first show the list, then onFinish(0)
     * switches to tvNoData.
     */
    public void loadData() {
        try {
            List<WeighItem> listData = SQLiteWeighItemBL.getInstance().getListWeighItemNotWeight();
            adapter.setData(listData);

            if (listData != null && listData.size() > 0) {
                rvNoteWeighItem.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
            } else {
                rvNoteWeighItem.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }

            // Sau khi đổ dữ liệu mới, áp dụng lại search hiện tại (nếu có)
            if (parentInteraction != null) {
                String valueSearch = parentInteraction.getSearchTextContent();
                // Blank search text is skipped, so the full list that was just set is shown
                // unfiltered.
                if (!CommonUtils.isNullOrBlank(valueSearch))
                    adapter.getFilter().filter(valueSearch);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Must be called before loadData or applySearchFilter for the parent's search text to be
     * applied. Left null, both methods skip filtering.
     */
    public void setInteraction(ListWeighItemFragment.InteractionWithParentData parentInteraction) {
        this.parentInteraction = parentInteraction;
    }
    // =========================
    // EventBus & lifecycle
    // =========================
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate to onDestroy, longer than the view. Because of
        // that, events can arrive while the fragment is hidden, which is why onEventMainThread
        // checks visibility.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread even when it is posted from elsewhere,
     * so loadData can touch the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnChangeStatusWeighItem event) {
        try {
            // While the fragment isn't visible, the reload is deferred. Several events during that
            // time collapse into a single reload in onResume.
            if (isVisible()) {
                loadData(); // reload
            } else {
                pendingReload = true; // hoãn sang onResume()
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (pendingReload) {
                // The flag is cleared before loading, so each batch of deferred events causes
                // exactly one reload.
                pendingReload = false;
                loadData();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A field initializer, so it already exists when initView passes it to the adapter's
     * constructor.
     */
    private NotYetWeighItemAdapter.ActionNotWeighItemListener actionNotWeighItemListener = new NotYetWeighItemAdapter.ActionNotWeighItemListener() {
        @Override
        public void actionInputQuantity(WeighItem weighItem) {
            try {
                showQuantityDialog(weighItem);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void actionNoticeOutOfStock(WeighItem weighItem) {
            try {
                // Unlike the quantity path, this always forces EDIT mode and sets OutOfStock
                // whatever the current status. A failed save shows an error, but the event is
                // still posted so every subscriber reloads.
                weighItem.setEEditMode(EditMode.EDIT);
                weighItem.setStatus(WeighItemStatus.OutOfStock.getValue());
                if (!SQLiteWeighItemBL.getInstance().saveWeighItem(weighItem))
                    (new MessageDialog2(getContext(), getString(R.string.common_msg_error))).show();
                EventBus.getDefault().post(new OnChangeStatusWeighItem());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
}
