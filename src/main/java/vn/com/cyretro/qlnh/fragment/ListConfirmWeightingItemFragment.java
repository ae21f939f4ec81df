/*
 * Shows the weighed items awaiting confirmation, read from local SQLite, in a searchable,
 * pull-to-refresh list with an empty-state text. Confirming an item either hands it to the parent
 * WeighItemFragment on tablet layouts or, on phones, opens a MobileOrderEditFragment for its
 * order. Requesting a re-weigh saves a new requested quantity and note on the item and copies the
 * note onto its order detail. loadData is the shared reload, reached from initView, swipe refresh,
 * the re-weigh and order-closed paths, EventBus status-change events and onHiddenChanged, and it
 * reapplies the current search text after each reload. The layout flag isTab decides between
 * parent-fragment and activity navigation.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ConfirmWeighItemAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.dialog.ReWeighItemDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.WeighItemStatus;
import vn.com.cyretro.qlnh.event.OnChangeStatusWeighItem;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.IOnSearchResult;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.controller.MobileOrderEditFragment;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableObserver;

public class ListConfirmWeightingItemFragment extends BaseFragment {

    @BindView(R.id.rvWeighItemConfirm)
    RecyclerView rvWeighItemConfirm;

    @BindView(R.id.tv_result_error_or_empty)
    TextView tvNoData;

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.editTextSearchCondition)
    MISAAutoCompleteTextViewSearch editTextSearchCondition;

    @BindView(R.id.imgBtnBack)
    ImageView imgBtnBack;

    /**
     * Set in onAttach only when the host context is a MainActivity; it stays null otherwise, which
     * turns off the tablet confirm path and the notification hiding in onResume and
     * onHiddenChanged.
     */
    private MainActivity mainActivity;
    private ConfirmWeighItemAdapter adapter;
    /**
     * Read from the same isTab resource as the local flag in initView; onResume, onBack and
     * onHiddenChanged branch on it.
     */
    private boolean isTab;

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_confirm_weighting_item;
    }

    @Override
    protected void initView(View view) {
        try {
            // Binding must come first because every later step here touches the bound views; if it
            // throws, the catch below only logs it and adapter stays unset, so later loadData and
            // search calls fail inside their own catches.
            ButterKnife.bind(this, view);

            boolean tabletLayout = getResources().getBoolean(R.bool.isTab);
            // The adapter starts with no data and is filled by loadData; it also receives the
            // confirm/re-weigh callbacks, the search-result callback and the layout flag.
            adapter = new ConfirmWeighItemAdapter(
                    null,
                    getContext(),
                    new ConfirmWeighItemAdapter.ActionConfirmWeighItemListener() {
                        @Override
                        public void confirm(WeighItem weighItem) {
                            try {
                                // Tablets route the confirmation through the parent fragment, and
                                // only when onAttach found a MainActivity; phones open the order
                                // editor from this fragment.
                                if (tabletLayout) {
                                    if (mainActivity != null) {
                                        forwardConfirmToParent(weighItem);
                                    }
                                } else {
                                    editOrderFromWeighItem(weighItem);
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void reWeight(WeighItem weighItem) {
                            try {
                                ReWeighItemDialog dialog = new ReWeighItemDialog(weighItem);
                                dialog.setListener(new ReWeighItemDialog.IReWeightListener() {
                                    @Override
                                    public void requestReWeight(double quantity, String note) {
                                        try {
                                            // The quantity is set before the note is built, so the
                                            // note's "around" text quotes the newly requested
                                            // quantity rather than the old one.
                                            weighItem.setStatus(WeighItemStatus.ReWeigh.getValue());
                                            weighItem.setEEditMode(EditMode.EDIT);
                                            weighItem.setQuantityRequest(quantity);
                                            weighItem.setNote(buildWeighItemNote(weighItem, note));

                                            // Only a successful save updates the order detail and
                                            // reloads; loadData asks for items with the Weighed
                                            // status, which this item no longer has after the
                                            // status change above.
                                            boolean result = SQLiteWeighItemBL.getInstance().saveWeighItem(weighItem);
                                            if (result) {
                                                updateOrderDetailNote(weighItem);
                                                loadData();
                                            } else {
                                                new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                                            }
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                    }
                                });
                                dialog.show(getFragmentManager());
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    },
                    new IOnSearchResult() {
                        // Receives an item count from the adapter and toggles the same two views
                        // that loadData sets, so a count of zero shows the no-data text and hides
                        // the list.
                        @Override
                        public void onFinish(int totalItems) {
                            try {
                                if (totalItems > 0) {
                                    tvNoData.setVisibility(View.GONE);
                                    rvWeighItemConfirm.setVisibility(View.VISIBLE);
                                } else {
                                    tvNoData.setVisibility(View.VISIBLE);
                                    rvWeighItemConfirm.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    },
                    tabletLayout);
            rvWeighItemConfirm.setAdapter(adapter);
            rvWeighItemConfirm.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

            // loadData does its work synchronously on the main thread, so the refresh indicator
            // can be stopped as soon as it returns.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData();
                    swipeRefresh.setRefreshing(false);
                }
            });

            // Search is wired before the first load; the text-change stream skips its first value,
            // so this initial load is not followed by an extra filter call from it.
            setupSearch();
            loadData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Joins the localized "around" word with the formatted requested quantity and the unit name,
     * then appends " || " and the user note when the note is not blank. Example: requested 2 with
     * unit "kg" and note "no bones" gives the around-word, the formatted 2, "kg", then " || no
     * bones"; a blank note yields only the part before the separator.
     */
    private String buildWeighItemNote(WeighItem weighItem, String note) {
        String baseNote = getString(R.string.around) + " " +
                String.format("%s %s",
                        CommonUtils.formatQuantity(weighItem.getQuantityRequest()),
                        weighItem.getUnitName());

        if (CommonUtils.isNullOrBlank(note)) {
            return baseNote;
        }
        return String.format("%s || %s", baseNote, note);
    }

    /**
     * Copies the weigh item's note into the matching order detail's description and saves it
     * marked EDIT; with no matching detail nothing is written, and failures are only logged while
     * the already-saved weigh item stays as it is.
     */
    private void updateOrderDetailNote(WeighItem weighItem) {
        try {
            OrderDetail orderDetail = SQLiteOrderBL.getInstance().getOrderDetailByOrderDetailID(weighItem.getOrderDetailID());
            if (orderDetail != null) {
                orderDetail.setDescription(weighItem.getNote());
                orderDetail.setEEditMode(EditMode.EDIT);

                OrderDetailBase base = new OrderDetailBase();

                // base is filled from orderDetail before saving, so the description and edit mode
                // set just above must already be in place.
                ObjectFieldCopier.copyFields(base, orderDetail);
                OrderDetailDB.getInstance().saveData(base);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Phone-layout confirm: opens the weigh item's order for editing. A missing, paid or canceled
     * order instead shows a no-data message, saves the weigh item with edit mode DELETE and
     * reloads the list.
     */
    private void editOrderFromWeighItem(WeighItem weighItem) {
        try {
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(weighItem.getOrderID());
            // A host activity that does not implement IPutContentToFragment makes this cast throw,
            // and the outer catch only logs it.
            IPutContentToFragment iPutContentToFragment = (IPutContentToFragment) getActivity();

            if (order == null
                    || order.getOrderStatus() == OrderStatus.PAID.getValue()
                    || order.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                new MessageDialog2(getContext(), getString(R.string.common_no_data)).show();
                try {
                    weighItem.setEEditMode(EditMode.DELETE);
                    SQLiteWeighItemBL.getInstance().saveWeighItem(weighItem);
                    loadData();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                return;
            }

            if (iPutContentToFragment != null) {
                MobileOrderEditFragment editFragment = new MobileOrderEditFragment();
                editFragment.setEditMode(EditMode.EDIT);
                editFragment.setOrderEventType(EnumEventType.EnumOrderEventType.OrderUpdate_WeighItem_Android);

                // The order is read again by ID, and that copy is marked EDIT with the weigh-item
                // update event type before the editor receives it.
                Order orderFromDb = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                orderFromDb.setEEditMode(EditMode.EDIT);
                orderFromDb.setEventType(EnumEventType.EnumOrderEventType.OrderUpdate_WeighItem_Android);

                editFragment.setOrderId(orderFromDb.getOrderID());
                editFragment.setOrder(orderFromDb);
                editFragment.setStartPage(1);
                // The weigh item and, without save permission, the grouped details and table
                // references are set on the editor after it has been handed to the activity.
                iPutContentToFragment.putContentToFragment(editFragment);

                editFragment.setWeighItem(weighItem);

                // Without mobile save permission the editor is also given the order's details
                // grouped by DetailHelper and its dining table references.
                if (!PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                    editFragment.setOrderDetailWrappers(DetailHelper.groupOrderDetailsEdit(SQLiteOrderBL.getInstance().getOrderDetailByOrderID(weighItem.getOrderID()), true));
                    editFragment.setDinningTableReferences(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(weighItem.getOrderID()));
                }
            } else {
                new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Casts the parent to WeighItemFragment and passes the item on; with no parent nothing
     * happens, and a parent of another type throws a ClassCastException that is only logged.
     */
    private void forwardConfirmToParent(WeighItem weighItem) {
        try {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                ((WeighItemFragment) parentFragment).openWeighItemOrder(weighItem);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void setupSearch() {
        try {
            // The search icon click and the keyboard Done action both hide the keyboard and filter
            // at once, while the Rx chain below filters after typing pauses; clear and dropdown
            // clicks do nothing here.
            editTextSearchCondition.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void onClickSearch() {
                    try {
                        CommonUtils.hideKeyboard(editTextSearchCondition, getContext());
                        applySearchFilter();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickClearSearch() {
                }

                @Override
                public void onClickDropdown() {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            editTextSearchCondition.getAutoCompleteTextView().setImeOptions(EditorInfo.IME_ACTION_DONE);
            editTextSearchCondition.getAutoCompleteTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The method returns true for every action, so the editor consumes all IME
                    // actions, not only Done.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            CommonUtils.hideKeyboard(editTextSearchCondition, getContext());
                            applySearchFilter();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                    return true;
                }
            });

            // Re-filter the list as the user types, debounced by one second
            RxTextView.textChanges(editTextSearchCondition.getAutoCompleteTextView())
                    .map(new Function<CharSequence, String>() {
                        @NonNull
                        @Override
                        public String apply(@NonNull CharSequence charSequence) throws Throwable {
                            return charSequence.toString();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .debounce(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .skip(1L)
                    .subscribe(new DisposableObserver<String>() {
                        // textChanges emits the current text on subscription, so skip(1) drops
                        // that first value and only later edits reach here; the debounce uses the
                        // main-thread scheduler, so this runs on the main thread.
                        @Override
                        public void onNext(@NonNull String s) {
                            try {
                                applySearchFilter();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                        }
                    });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Passes the trimmed search text to the adapter's Filter, which in Android filters off the
     * main thread and publishes its results later.
     */
    private void applySearchFilter() {
        try {
            adapter.getFilter().filter(editTextSearchCondition.getText().trim());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Replaces the adapter data with the items of the Weighed status and sets the empty-state
     * views from that raw list, showing the no-data text for a null or empty list. When search
     * text is present it reapplies the filter, so a reload keeps the user's search.
     */
    public void loadData() {
        try {
            List<WeighItem> listData = SQLiteWeighItemBL.getInstance().getListWeighItemByStatus(WeighItemStatus.Weighed.getValue());
            adapter.setData(listData);

            if (listData != null && listData.size() > 0) {
                rvWeighItemConfirm.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
            } else {
                rvWeighItemConfirm.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }

            String searchText = editTextSearchCondition.getText().trim();
            if (!CommonUtils.isNullOrBlank(searchText)) {
                adapter.getFilter().filter(searchText);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Attaches an empty arguments bundle; nothing is passed in.
     */
    public static ListConfirmWeightingItemFragment newInstance() {
        Bundle bundle = new Bundle();
        ListConfirmWeightingItemFragment listConfirmWeightingItemFragment = new ListConfirmWeightingItemFragment();
        listConfirmWeightingItemFragment.setArguments(bundle);
        return listConfirmWeightingItemFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a MainActivity makes this cast throw; the exception is logged and
            // mainActivity stays null.
            this.mainActivity = (MainActivity) context;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy; without that pair EventBus
        // would keep this fragment and deliver OnChangeStatusWeighItem to it after destruction.
        EventBus.getDefault().register(this);
        this.isTab = getResources().getBoolean(R.bool.isTab);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (this.isTab) {
                // On tablets the notification layout is hidden only when both this fragment and
                // its parent are visible, so a resumed but hidden tab leaves it alone.
                if (mainActivity != null && this.isVisible() && getParentFragment() != null && getParentFragment().isVisible()) {
                    mainActivity.hideNotificationLayout();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick({R.id.imgBtnBack})
    public void onBack(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            CommonUtils.hideKeyboard(view, getContext());
            // On tablets the parent WeighItemFragment handles back; on phones the activity's back
            // handling runs.
            if (this.isTab) {
                WeighItemFragment weighItemFragment = (WeighItemFragment) getParentFragment();
                if (weighItemFragment != null) {
                    weighItemFragment.onBack();
                }
            } else {
                ComponentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeighItemSyncChange(OnChangeStatusWeighItem event) {
        try {
            loadData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reloads each time the fragment becomes visible again; on tablets it also hides the
     * notification layout, and both steps happen only when a MainActivity was attached.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (this.isTab) {
            if (mainActivity != null && !hidden) {
                mainActivity.hideNotificationLayout();
                loadData();
            }
        } else if (!hidden) {
            loadData();
        }
    }
}
