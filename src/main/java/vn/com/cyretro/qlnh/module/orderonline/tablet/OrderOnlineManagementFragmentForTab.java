/*
 * Runs the tablet screen for online orders, with a list pane on the left and a detail pane on the
 * right. Both panes are child fragments created once and kept for this fragment's life. The radio
 * group picks unconfirmed, confirmed or complete orders, and the time spinner picks a date filter.
 * The search box feeds a keyword after a 700 ms debounce, and each of these changes asks the list
 * fragment to load or search with the current mode, filter and keyword. updateStateSuccessful and
 * updateStateError switch between the loading, content and empty panels. Tab badges with order
 * counts refresh on resume and, while resumed, on each list-changed EventBus event.
 */
package vn.com.cyretro.qlnh.module.orderonline.tablet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.DateFilter;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.module.orderonline.main.ISearchProvider;
import vn.com.cyretro.qlnh.module.orderonline.main.MainOrderOnlineDelegate;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.OrderOnlineManagementDelegate;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail.OrderOnlineDetailFragment;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list.EListOrderOnlineMode;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list.ListOrderOnlineFragment;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list.model.ListOrderOnlineUnConfirmModel;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.event.OnEventOrderOnlineListChanged;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * mode and dateTimeType are the filter state shared by the radio group, spinner, pull-to-refresh
 * and gotoDetail, so every reload sends the same mode, date filter and keyword triple.
 */
@SuppressLint({})
public class OrderOnlineManagementFragmentForTab extends BaseFragment implements OrderOnlineManagementDelegate, ISearchProvider,
        OrderOnlineStateDelegate {
    @BindView(R.id.ragViewType)
    RadioGroup ragViewType;
    @BindView(R.id.rbUnConfirm)
    RadioButton rbUnConfirm;
    @BindView(R.id.rbConfirm)
    RadioButton rbConfirm;
    @BindView(R.id.rbComplete)
    RadioButton rbComplete;
    @BindView(R.id.spnTime)
    Spinner spnTime;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.btnClearSearch)
    View btnClearSearch;
    @BindView(R.id.frmState)
    View frmState;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.lnNoData)
    View lnNoData;
    @BindView(R.id.prgLoading)
    View prgLoading;
    @BindView(R.id.lnDataContent)
    View lnDataContent;
    @BindView(R.id.swipeRefreshingLayout)
    SwipeRefreshLayout swipeRefreshingLayout;
    // Set in initView and used by onDestroy to clear the bound views; it stays null until initView
    // runs.
    private Unbinder unbinder;
    // Starts as unconfirmed, the same mode the list fragment is created in.
    private EListOrderOnlineMode mode = EListOrderOnlineMode.UNCONFIRMED_MODE;
    // Passed on every load, even though the spinner that changes it is visible only in complete
    // mode.
    private DateFilter dateTimeType = DateFilter.TODAY;
    private final ListOrderOnlineFragment listOrderOnlineFragment = ListOrderOnlineFragment.newInstanceOfUnconfirmedMode();
    // The detail fragment is reused: gotoDetail changes its content through reloadData rather than
    // replacing it.
    private final OrderOnlineDetailFragment detailFragment = OrderOnlineDetailFragment.newInstance();
    private ItemSpinnerAdapter2 mSpinnerAdapter;

    // Bound to the main looper, so the delayed search runs on the UI thread.
    private final Handler handler = new Handler(Looper.getMainLooper());
    // One runnable instance is reused for every keystroke, which lets removeCallbacks cancel the
    // pending search before a new one is posted.
    private final SearchRunnable searchCallback = new SearchRunnable(this);
    // Holds the badge count subscription so onDestroy can dispose it.
    private final CompositeDisposable disposable = new CompositeDisposable();

    // True until the first onResume and again after each onPause. onEvent skips badge updates
    // while it is true, and onResume refreshes the badges to cover events missed in the meantime.
    private boolean isPause = true;

    // Stops both the pull-to-refresh spinner and the progress view, but leaves the content and
    // empty panels to the caller.
    private void hideLoading() {
        try {
            swipeRefreshingLayout.setRefreshing(false);
            prgLoading.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initRadioGroupOrderType() {
        try {
            // On each mode change, pending requests under the two list request tags are cancelled
            // before the load for the new mode starts.
            this.ragViewType.setOnCheckedChangeListener((group, checkedId) -> {
                MyApplication.getInstance().cancelRequests("GetListOrderOnline");
                MyApplication.getInstance().cancelRequests("GetListOrderOnlineConfirmed");
                // Only complete mode shows the time spinner; the other modes hide it but still
                // pass the current dateTimeType to loadData.
                switch (checkedId) {
                    case R.id.rbUnConfirm:
                        spnTime.setVisibility(View.GONE);
                        mode = EListOrderOnlineMode.UNCONFIRMED_MODE;
                        break;
                    case R.id.rbConfirm:
                        spnTime.setVisibility(View.GONE);
                        mode = EListOrderOnlineMode.CONFIRMED_MODE;
                        break;
                    case R.id.rbComplete:
                        spnTime.setVisibility(View.VISIBLE);
                        mode = EListOrderOnlineMode.COMPLETE_MODE;
                        break;
                }
                // Loading is shown before the load call, so the previous list stays hidden while
                // the new mode's data is fetched.
                showLoading();
                listOrderOnlineFragment.loadData(mode, dateTimeType, getKeyword());
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initSpinnerTime() {
        try {
            // Each item's id is the DateFilter value, so a selection maps back through
            // DateFilter.fromValue.
            List<ItemSpinner> lstItem = new ArrayList<>();
            lstItem.add(new ItemSpinner(DateFilter.TODAY.getValue(), getString(R.string.common_label_today)));
            lstItem.add(new ItemSpinner(DateFilter.YESTERDAY.getValue(), getString(R.string.common_label_yesterday)));
            lstItem.add(new ItemSpinner(DateFilter.THE_DAY_BEFORE_YESTERDAY.getValue(), getString(R.string.common_label_the_day_before_yesterday)));
            lstItem.add(new ItemSpinner(DateFilter.WEEK.getValue(), getString(R.string.common_label_seven_day_before)));
            mSpinnerAdapter = new ItemSpinnerAdapter2(requireContext(), lstItem);
            spnTime.setAdapter(mSpinnerAdapter);
            spnTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        ItemSpinner item = mSpinnerAdapter.getItem(position);
                        // A null item is skipped, leaving the filter and the list unchanged.
                        if (item != null) {
                            dateTimeType = DateFilter.fromValue(item.getId());
                            showLoading();
                            listOrderOnlineFragment.loadData(mode, dateTimeType, getKeyword());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static OrderOnlineManagementFragmentForTab newInstance() {
        // The argument bundle is empty; all state is set at runtime.
        Bundle args = new Bundle();
        OrderOnlineManagementFragmentForTab fragment = new OrderOnlineManagementFragmentForTab();
        fragment.setArguments(args);
        return fragment;
    }

    // Hides both the content panel and the empty panel, and disables pull-to-refresh so a swipe
    // cannot start another reload while loading.
    private void showLoading() {
        try {
            prgLoading.setVisibility(View.VISIBLE);
            lnDataContent.setVisibility(View.GONE);
            lnNoData.setVisibility(View.GONE);
            swipeRefreshingLayout.setEnabled(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Refreshes both tab badges from two sources: the confirmed count from the local order store
    // and the unconfirmed count from a fetch through ListOrderOnlineUnConfirmModel.
    private void updateAllBadge() {
        try {
            // The store query runs on an io thread, and the count is delivered on the main thread,
            // where updateConfirmedBadge changes views.
            Single.fromCallable(() -> SQLiteOrderBL.getInstance().getAllOrderOnlineConfirmed().size())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Integer>() {
                        @Override
                        public void onSuccess(@NotNull Integer result) {
                            updateConfirmedBadge(result);
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onSubscribe(@NotNull Disposable d) {
                            // Tracking the subscription here is what lets onDestroy dispose it.
                            disposable.add(d);
                        }
                    });
            // Fetched with a null first argument; on failure the unconfirmed badge keeps its
            // previous text.
            new ListOrderOnlineUnConfirmModel().fetchListOrderOnline(null, new ICommonListener<List<OrderOnline>>() {
                @Override
                public void onSuccess(List<OrderOnline> data) {
                    updateUnconfirmedBadge(data.size());
                }

                @Override
                public void onFailed() {

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @NonNull
    @NotNull
    @Override
    public String getKeyword() {
        try {
            // Normalises the search text the same way search does, removing accents and
            // lower-casing it, so loads and debounced searches get the keyword in one form.
            return edtSearch.getText() != null ? CommonUtils.removeVietnameseAccents(edtSearch.getText().toString()).toLowerCase() : "";
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Reached only when reading the field throws; the keyword is then empty.
        return "";
    }

    @Override
    public void gotoDetail(OrderOnline orderOnline) {
        try {
            OrderOnlineDetailFragment.EInstanceType type;
            // Maps the current list mode to a detail type; the default branch covers COMPLETE_MODE
            // and any other mode value.
            switch (this.mode) {
                case UNCONFIRMED_MODE:
                    type = OrderOnlineDetailFragment.EInstanceType.UnConfirm;
                    break;
                case CONFIRMED_MODE:
                    type = OrderOnlineDetailFragment.EInstanceType.Confirmed;
                    break;
                default:
                    type = OrderOnlineDetailFragment.EInstanceType.Complete;
                    break;
            }
            // The existing detail fragment is reloaded in place rather than replaced.
            this.detailFragment.reloadData(orderOnline, type);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        // Registered here and unregistered in onDestroy; events still arrive while paused, but
        // onEvent ignores them.
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this, view);
        this.initRadioGroupOrderType();
        this.initSpinnerTime();
        // Pull-to-refresh reloads with the current mode, filter and keyword without calling
        // showLoading, so the swipe spinner serves as the loading indicator.
        this.swipeRefreshingLayout.setOnRefreshListener(() -> {
            try {
                listOrderOnlineFragment.loadData(this.mode, this.dateTimeType, getKeyword());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        });
        // The loading state stays until updateStateSuccessful or updateStateError replaces it.
        showLoading();
        // push list order online
        getChildFragmentManager().beginTransaction().replace(R.id.frmLeftContent, listOrderOnlineFragment).commit();
        // push detail
        getChildFragmentManager().beginTransaction().replace(R.id.frmRightContent, detailFragment).commit();
    }

    @OnClick(R.id.btnClearSearch)
    void onClearEdittext() {
        try {
            // Clearing the text fires the text watcher, so the empty keyword goes through the same
            // debounced search path and the clear button is hidden.
            edtSearch.setText("");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_online_management_for_tab;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new events from reaching this fragment before unbind clears
        // its views; disposing then ends any badge query still in flight.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        disposable.dispose();
    }

    @Subscribe
    public void onEvent(OnEventOrderOnlineListChanged event) {
        try {
            // Events that arrive while paused are dropped; onResume calls updateAllBadge, so the
            // badges catch up.
            if (isPause) return;
            updateAllBadge();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPause() {
        {
            isPause = true;
            super.onPause();
        }
    }

    @Override
    public void onResume() {
        {
            super.onResume();
            // Cleared only after super.onResume, then the badges are refreshed once, since events
            // were ignored while paused.
            isPause = false;
            updateAllBadge();
        }
    }

    @OnTextChanged(value = R.id.edtSearch, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void search(Editable editable) {
        try {
            String keyword = "";
            if (editable != null) {
                keyword = CommonUtils.removeVietnameseAccents(editable.toString()).toLowerCase();
            }
            // The clear button becomes INVISIBLE rather than GONE, so it keeps its layout space
            // when the keyword is empty.
            if (TextUtils.isEmpty(keyword)) {
                this.btnClearSearch.setVisibility(View.INVISIBLE);
            } else {
                this.btnClearSearch.setVisibility(View.VISIBLE);
            }
            // Debounce: each keystroke removes the pending run and posts a new one 700 ms ahead.
            // Typing 'a' then 'ab' within 700 ms therefore runs one search, with 'ab'.
            this.handler.removeCallbacks(this.searchCallback);
            // The keyword is stored on the shared runnable, so the last value written before it
            // runs is the one searched.
            this.searchCallback.keyword = keyword;
            this.handler.postDelayed(this.searchCallback, 700);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @SuppressLint({})
    @Override
    public void updateConfirmedBadge(int value) {
        try {
            // A positive count is appended in parentheses: 3 gives the label followed by ' (3)'.
            // Zero or a negative value shows the plain label.
            if (value > 0) {
                this.rbConfirm.setText(getString(R.string.label_had_confirmed) + " (" + value + ")");
            } else {
                this.rbConfirm.setText(getString(R.string.label_had_confirmed));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void updateStateError() {
        try {
            this.hideLoading();
            this.lnDataContent.setVisibility(View.GONE);
            this.lnNoData.setVisibility(View.VISIBLE);
            this.swipeRefreshingLayout.setEnabled(true);
            this.tvEmpty.setText(R.string.message_error_get_order_online);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void updateStateSuccessful(int count) {
        try {
            this.hideLoading();
            // Pull-to-refresh is enabled only when the list is empty. A count of 0 shows the empty
            // panel with the empty-list message; any positive count shows the content panel and
            // disables swiping.
            if (count > 0) {
                this.lnDataContent.setVisibility(View.VISIBLE);
                this.lnNoData.setVisibility(View.GONE);
                this.swipeRefreshingLayout.setEnabled(false);
            } else {
                this.lnDataContent.setVisibility(View.GONE);
                this.lnNoData.setVisibility(View.VISIBLE);
                this.swipeRefreshingLayout.setEnabled(true);
                this.tvEmpty.setText(R.string.label_empty_order_online_list);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @SuppressLint({})
    @Override
    public void updateUnconfirmedBadge(int value) {
        try {
            // Same formatting as the confirmed badge: 5 gives the label followed by ' (5)'.
            if (value > 0) {
                this.rbUnConfirm.setText(getString(R.string.label_waiting_confirm) + " (" + value + ")");
            } else {
                this.rbUnConfirm.setText(getString(R.string.label_waiting_confirm));
            }
            // The unconfirmed count is also sent to the nearest host implementing
            // MainOrderOnlineDelegate through updateOrderOnlineBadge; nothing is sent when no such
            // host is found.
            MainOrderOnlineDelegate delegate = CommonUtils.findHostOfType(this, MainOrderOnlineDelegate.class);
            if (delegate != null) {
                delegate.updateOrderOnlineBadge(value);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Static and holding only a weak reference, so a run still pending on the main handler does
    // not keep a destroyed fragment reachable.
    static class SearchRunnable implements Runnable {
        /**
         * keyword is the latest value written by search; oldKeyword is the last value actually
         * sent to the list fragment.
         */
        String keyword = "";
        String oldKeyword = "";
        WeakReference<OrderOnlineManagementFragmentForTab> weakSelf;

        public SearchRunnable(OrderOnlineManagementFragmentForTab fragment) {
            this.weakSelf = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            try {
                // Skips a repeated search. If a search ran with 'ab', and the user types 'abc'
                // then deletes back to 'ab' within 700 ms, this run sees 'ab' equal to oldKeyword
                // and returns.
                if(this.keyword.equals(oldKeyword)) {
                    return;
                }
                OrderOnlineManagementFragmentForTab fragment = this.weakSelf.get();
                // The fragment may already be collected; oldKeyword is then left unchanged.
                if (fragment == null) {
                    return;
                }
                fragment.listOrderOnlineFragment.search(this.keyword);
                // oldKeyword is updated only after search returns, so if that call throws, the
                // same keyword can be tried again.
                this.oldKeyword = this.keyword;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }
}
