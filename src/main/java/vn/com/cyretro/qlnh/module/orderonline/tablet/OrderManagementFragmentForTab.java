/*
 * Hosts a single order-list child fragment for tablets and lets the user switch it between
 * take-away and delivery modes and filter it by keyword. initView binds the views, attaches the
 * radio-group listener and puts the child list into frContent. onViewCreated starts two background
 * counts from the local SQLite store, and their results become the numbers shown on the two radio
 * buttons. Search text has its accents removed and is lowercased, then debounced for 700 ms
 * through a main-looper Handler and SearchRunnable, which forwards it to the child list only when
 * it differs from the last keyword sent. Badge subscriptions are gathered in a CompositeDisposable
 * disposed in onDestroy, while view bindings are released in onDestroyView.
 */
package vn.com.cyretro.qlnh.module.orderonline.tablet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.module.orderonline.main.ISearchProvider;
import vn.com.cyretro.qlnh.module.orderonline.management.order.IOrderManagementDelegate;
import vn.com.cyretro.qlnh.module.orderonline.management.order.list.ListOrderFragment;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

@SuppressLint("")
public class OrderManagementFragmentForTab extends BaseFragment implements ISearchProvider, IOrderManagementDelegate {
    @BindView(R.id.ragViewType)
    RadioGroup ragViewType;
    @BindView(R.id.rbTakeAway)
    RadioButton rbTakeAway;
    @BindView(R.id.rbDelivery)
    RadioButton rbDelivery;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.btnClearSearch)
    View btnClearSearch;

    private Unbinder unbinder;
    /**
     * Current list mode. It starts as TAKE_AWAY to match the child built by
     * newInstanceOfTakeAwayMode, changes only in the radio listener, and is sent with the keyword
     * on every reload.
     */
    private ListOrderFragment.EListOrderMode mode = ListOrderFragment.EListOrderMode.TAKE_AWAY;
    /**
     * Created once with the fragment and final, so the same child instance is placed into
     * frContent again each time initView runs.
     */
    private final ListOrderFragment listOrderFragment = ListOrderFragment.newInstanceOfTakeAwayMode();

    /**
     * Bound to the main looper so the debounced search runs on the UI thread and can touch the
     * child fragment directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single runnable instance is required: the debounce works by removing and re-posting this
     * exact object.
     */
    private final SearchRunnable searchCallback = new SearchRunnable(this);
    /**
     * Holds both badge-count subscriptions so a count still running can be cancelled when the
     * fragment is destroyed.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    /**
     * hiển thị danh sách đơn hàng online theo loại giao hàng lấy đi
     */
    private void initRadioGroupOrderType() {
        try {
            // On every mode change, requests under both list tags are cancelled before the list is
            // reloaded for the new mode.
            ragViewType.setOnCheckedChangeListener((group, checkedId) -> {
                MyApplication.getInstance().cancelRequests("GetListOrderOnline");
                MyApplication.getInstance().cancelRequests("GetListOrderOnlineConfirmed");
                // An id that matches neither button leaves mode unchanged, and loadData still runs
                // with the previous mode.
                switch (checkedId) {
                    case R.id.rbDelivery:
                        mode = ListOrderFragment.EListOrderMode.DELIVERY;
                        break;
                    case R.id.rbTakeAway:
                        mode = ListOrderFragment.EListOrderMode.TAKE_AWAY;
                        break;
                }
                // The current keyword is passed along so an active filter stays in effect after
                // switching modes.
                listOrderFragment.loadData(mode, getKeyword());
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static OrderManagementFragmentForTab newInstance() {
        Bundle args = new Bundle();
        OrderManagementFragmentForTab fragment = new OrderManagementFragmentForTab();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * cập nhật badge giao hàng & lấy đi
     */
    private void updateBadge() {
        // Runs two independent Singles, each taking the size of one SQLite query on the IO
        // scheduler and delivering it on the main thread, so the two labels can update in either
        // order. On error the trace is printed and that label keeps its old text.
        try {
            // update delivery
            Single.fromCallable(() -> SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByDelivery().size())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Integer>() {
                        @Override
                        public void onSuccess(@NotNull Integer result) {
                            updateDeliveryBadge(result);
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onSubscribe(@NotNull Disposable disposableItem) {
                            // Registering here lets onDestroy dispose a count whose result has not
                            // arrived yet.
                            disposable.add(disposableItem);
                        }
                    });

            // update take away
            Single.fromCallable(() -> SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByTakeAway().size())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Integer>() {
                        @Override
                        public void onSuccess(@NotNull Integer result) {
                            updateTakeAwayBadge(result);
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onSubscribe(@NotNull Disposable disposableItem) {
                            disposable.add(disposableItem);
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
            // Normalizes exactly as search does, so the keyword read here matches the one sent by
            // the debounced search. If edtSearch is not bound yet, the resulting exception is
            // caught and "" is returned.
            return edtSearch.getText() != null ?
                    CommonUtils.removeVietnameseAccents(edtSearch.getText().toString()).toLowerCase() : "";
        } catch (Exception e) {
            CommonUtils.logException(e);
            return "";
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_management_for_tab;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void initView(View v) {
        // Binding must come first: initRadioGroupOrderType sets a listener on ragViewType, which
        // is null until bound.
        this.unbinder = ButterKnife.bind(this, v);
        // init radio group và list order fragment
        initRadioGroupOrderType();
        // replace keeps exactly one child in frContent even if the view is rebuilt.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.frContent, listOrderFragment)
                .commit();
    }

    @OnClick(R.id.btnClearSearch)
    void onClearEdittext() {
        try {
            // Clearing the text fires search through the bound text watcher. That hides the clear
            // button and schedules a search for "".
            edtSearch.setText("");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if initView never ran for this view.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposable.dispose();
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the only caller of updateBadge, so the counts refresh once per view creation and
        // not after later order changes.
        updateBadge();
    }

    @OnTextChanged(value = R.id.edtSearch, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void search(Editable editable) {
        try {
            String keyword = editable != null ?
                    CommonUtils.removeVietnameseAccents(editable.toString()).toLowerCase() : "";
            // INVISIBLE rather than GONE keeps the button's space, so the search box does not
            // change width as it empties and fills.
            if (TextUtils.isEmpty(keyword)) {
                btnClearSearch.setVisibility(View.INVISIBLE);
            } else {
                btnClearSearch.setVisibility(View.VISIBLE);
            }
            // Debounce: each change cancels the pending run and posts it again 700 ms later.
            // Typing "pho" quickly leads to one search for "pho", 700 ms after the last key.
            handler.removeCallbacks(searchCallback);
            // The keyword is stored on the runnable before posting, so the run always sees the
            // newest text.
            searchCallback.keyword = keyword;
            handler.postDelayed(searchCallback, 700);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    @SuppressLint("")
    public void updateDeliveryBadge(int count) {
        try {
            // A positive count is added in parentheses, so 5 gives the delivery label followed by
            // " (5)". A count of zero or less shows the bare label.
            if (count > 0) {
                rbDelivery.setText(getString(R.string.order_list_spn_delivery) + " (" + count + ")");
            } else {
                rbDelivery.setText(getString(R.string.order_list_spn_delivery));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    @SuppressLint("")
    public void updateTakeAwayBadge(int count) {
        try {
            // Same rule as the delivery label: 3 gives the take-away label followed by " (3)", and
            // zero shows the bare label.
            if (count > 0) {
                rbTakeAway.setText(getString(R.string.order_list_spn_take_away) + " (" + count + ")");
            } else {
                rbTakeAway.setText(getString(R.string.order_list_spn_take_away));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * cập nhật tìm kiếm, gọi client (delivery, take away) thực hiện tìm kiếm
     */
    static class SearchRunnable implements Runnable {
        /**
         * Both start as "", so a run for an empty keyword before anything was searched does
         * nothing.
         */
        String keyword = "";
        String oldKeyword = "";
        /**
         * A weak reference keeps a pending callback from holding the fragment in memory. If the
         * fragment has been collected, run just returns.
         */
        WeakReference<OrderManagementFragmentForTab> weakSelf;

        public SearchRunnable(OrderManagementFragmentForTab orderManagementFragmentForTab) {
            this.weakSelf = new WeakReference<>(orderManagementFragmentForTab);
        }

        @Override
        public void run() {
            try {
                // This skips redundant searches. Typing "ab", deleting the "b" and retyping it
                // within 700 ms leaves "ab" equal to oldKeyword, so no search runs.
                if (keyword.equals(oldKeyword)) {
                    return;
                }
                OrderManagementFragmentForTab fragment = weakSelf.get();
                if (fragment == null) {
                    return;
                }
                fragment.listOrderFragment.search(keyword);
                // oldKeyword is updated only after a successful forward, so a run that was skipped
                // or failed is retried for the same text next time.
                oldKeyword = keyword;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }
}
