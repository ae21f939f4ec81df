/*
 * Shows the orders the current role can hand over. The user can filter them by order status and
 * search type, tick rows one by one or all at once, and pass the ticked orders to
 * TakeOverOrderDialog. onCreate injects the presenter and registers with EventBus, onViewCreated
 * starts a load, and the lists come back through loadData and the two spinner loaders. Selection
 * lives on each HandOverOrder's selected flag and in the adapter's selected set, and every change
 * recomputes the check-all box, the bold selected/total counter and whether the hand-over button
 * is enabled. An OnOrderIDChanged event touching a listed order or booking offers a reload through
 * ConcurrencyDialog.
 */
package vn.com.cyretro.qlnh.module.handoverorder;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.base.BaseMvpActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.SearchType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.event.OnOrderIDChanged;
import vn.com.cyretro.qlnh.module.handoverorder.adapter.RecycleViewHandOverOrderAdapter;
import vn.com.cyretro.qlnh.module.handoverorder.dialog.TakeOverOrderDialog;
import vn.com.cyretro.qlnh.module.handoverorder.entites.HandOverOrder;
import vn.com.cyretro.qlnh.module.handoverorder.enums.EOrderStatus;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;

public class HandOverOrderActivity extends BaseMvpActivity implements HandOverOrderView {
    // Widget
    @BindView(R.id.edSearch)
    AutoCompleteForRecycleViewAllOrder edSearch;

    @BindView(R.id.imgBtnClearSearchText)
    ImageView imgBtnClearSearchText;

    @BindView(R.id.cbCheckAll)
    CheckBox cbCheckAll;

    @BindView(R.id.tvTotalSelected)
    TextView tvTotalSelected;

    @BindView(R.id.rcHandOver)
    RecyclerView rcHandOver;

    @BindView(R.id.btnHandOver)
    Button btnHandOver;

    @BindView(R.id.spnOrderStatus)
    Spinner spnOrderStatus;

    @BindView(R.id.spnSearchType)
    Spinner spnSearchType;

    @BindView(R.id.view_divider_spinner)
    View viewDividerSpinner;

    @BindView(R.id.imgSearch)
    ImageView imgSearch;

    // Data
    @Inject
    HandOverOrderPresenter presenter;
    /**
     * Built on the first matching change event and reused afterwards, so later events show one
     * dialog instead of stacking new ones.
     */
    private ConcurrencyDialog mConcurrencyDialog;
    /**
     * Holds the visible rows (getData), the list the search filters (setListSearchOriginal), the
     * presenter's full list used as the counter total (getListOriginal) and the set of ticked
     * orders (getAllOrderSelected).
     */
    private RecycleViewHandOverOrderAdapter mHandOverOrderAdapter;
    /**
     * Marks that a hand-over just succeeded; loadData reads it to decide whether to close the
     * screen and clears it on every call.
     */
    private boolean hasHandOver = false;

    @OnClick({R.id.imgClose, R.id.btnCancel})
    void onCancel() {
        try {
            SoftKeyboardHelper.hideCurrentKeyboard(this);
            finish();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Undoes the registration made in onCreate; the catch keeps a failure here from
            // skipping super.onDestroy.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate so presenter is already set when later setup reads
        // it, for example when initView passes it to the adapter.
        DaggerHandOverOrderComponent
                .builder()
                .handOverOrderModule(new HandOverOrderModule(this))
                .build()
                .inject(this);
        // Registration lets onEvent receive OnOrderIDChanged on the main thread; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.cbCheckAll)
    void checkAll() {
        try {
            SoftKeyboardHelper.hideCurrentKeyboard(this);

            // Update lại cho adapter
            for (HandOverOrder order : mHandOverOrderAdapter.getData()) {
                // Set trạng thái cho tất cả các item về trạng thái được tick
                order.setSelected(cbCheckAll.isChecked());
                // Only the visible rows take the box's new state; orders hidden by the current
                // search keep theirs, and updateOrderSelected adds or drops each one in the
                // selected set.
                mHandOverOrderAdapter.updateOrderSelected(order);
            }
            // Every visible row may have changed, so the whole list is redrawn rather than single
            // items.
            mHandOverOrderAdapter.notifyDataSetChanged();

            // Update tổng số order được tick chọn
            int totalFoundOrder = mHandOverOrderAdapter.getListOriginal().size();
            // The total is the full list, not the visible rows, and the count includes hidden
            // ticked orders: with 10 orders, 2 visible and 1 hidden already ticked, ticking the
            // box gives 3/10.
            updateTotalSelected(String.format("%d/%d",
                    mHandOverOrderAdapter.getAllOrderSelected().size(), totalFoundOrder));

            // Update trạng thái button bàn giao
            btnHandOver.setEnabled(!mHandOverOrderAdapter.getAllOrderSelected().isEmpty());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initView() {
        try {
            // Binding must come first; every @BindView field stays null until it runs.
            ButterKnife.bind(this);

            // Khởi tạo rc
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            rcHandOver.setLayoutManager(layoutManager);

            // Khởi tạo adapter
            mHandOverOrderAdapter = new RecycleViewHandOverOrderAdapter(this, presenter);

            edSearch.setAdapter(mHandOverOrderAdapter);
            edSearch.setRecyclerView(rcHandOver);
            edSearch.initSearch(true, new OnKeySearchChange() {
                @Override
                public void textSearchAction(int lengthAction, String textAction) {
                    try {
                        // Non-empty text swaps the search icon for the clear button; empty text
                        // swaps them back.
                        if (!TextUtils.isEmpty(textAction)) {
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

                @Override
                public void onFinish(int lengthAction) {

                }
            }, this);


            // Các Listener
            mHandOverOrderAdapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int position) {
                    // A row tap flips that one order's flag, syncs the selected set and redraws
                    // only that row, then recomputes the counter, check-all box and button from
                    // the adapter's state.
                    try {
                        // Lấy ra order item đang được click
                        HandOverOrder handOverOrder = mHandOverOrderAdapter.getItem(position);
                        // Đảo ngược lại trạng thái được tick chọn
                        handOverOrder.setSelected(!handOverOrder.isSelected());

                        // Add vào hoặc bỏ ra khỏi danh sách order được tick chọn
                        mHandOverOrderAdapter.updateOrderSelected(handOverOrder);

                        // Update lại UI cho dòng được click
                        mHandOverOrderAdapter.notifyItemChanged(position);

                        // Update lại UI cho totalSelected
                        int totalFoundOrder = mHandOverOrderAdapter.getListOriginal().size();
                        int totalSelected = mHandOverOrderAdapter.getAllOrderSelected().size();
                        // Update tổng số order được tick chọn
                        boolean isVisibleAllSelected = !mHandOverOrderAdapter.getData().isEmpty();
                        // The box is ticked only when at least one row is visible and every
                        // visible row is ticked; 3 visible with 2 ticked leaves it unticked, and
                        // an empty result always leaves it unticked.
                        for (HandOverOrder order : mHandOverOrderAdapter.getData()) {
                            if (!order.isSelected()) {
                                isVisibleAllSelected = false;
                                break;
                            }
                        }
                        cbCheckAll.setChecked(isVisibleAllSelected);
                        // The button stays enabled while any order is ticked, including ones the
                        // current search hides.
                        updateTotalSelected(String.format("%d/%d", totalSelected, totalFoundOrder));

                        // Update trạng thái button bàn giao
                        btnHandOver.setEnabled(totalSelected != 0);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Load dữ liệu lên màn hình
     *
     * @param list Danh sách phiếu bàn giao
     */
    @Override
    public void loadData(List<HandOverOrder> list) {
        // Replaces the visible rows with list, makes list the base the search filters, and takes
        // the counter total from the presenter's full list. The check-all box, counter and button
        // are then rebuilt from the items' selected flags and the adapter's selected set.
        try {
            mHandOverOrderAdapter.clear();
            mHandOverOrderAdapter.addAll(list);

            mHandOverOrderAdapter.setListSearchOriginal(list);
            mHandOverOrderAdapter.setListOriginal(presenter.getHandOverOrderList());

            // Kiểm tra xem có lớn hơn 0 và có đang được tích chọn không
            int totalFoundOrder = mHandOverOrderAdapter.getListOriginal().size();
            int listSize = mHandOverOrderAdapter.getData().size();
            int totalSelectOrder = mHandOverOrderAdapter.getAllOrderSelected().size();
            // Kiểm tra tất cả có được chọn hay không?
            boolean isSelectAll = listSize != 0;
            // Kiểm tra lại toàn bộ danh sách hiện tại
            for (HandOverOrder handOverOrder : mHandOverOrderAdapter.getData()) {
                // Same rule as a row tap: any unticked visible row, or no rows at all, leaves the
                // check-all box unticked.
                if (!handOverOrder.isSelected()) {
                    isSelectAll = false;
                    break;
                }
            }
            cbCheckAll.setChecked(isSelectAll);

            updateTotalSelected(String.format("%d/%d", totalSelectOrder, totalFoundOrder));

            btnHandOver.setEnabled(!mHandOverOrderAdapter.getAllOrderSelected().isEmpty());

            // Reset only after setListSearchOriginal, so the search box works against the newly
            // loaded list.
            edSearch.resetSearch();
            // Closes the screen when the load that follows a successful hand-over finds no orders
            // left. Because the flag is cleared on every load, an empty result from other loads,
            // such as a status filter change, keeps the screen open.
            if (hasHandOver && totalFoundOrder == 0) {
                finish();
            }
            hasHandOver = false;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fills the status filter; choosing a status reloads for the current role and that status,
     * then sets how the search box searches.
     */
    @Override
    public void loadOrderStatusSpinner(List<ItemSpinner> list) {
        try {
            ItemSpinnerAdapter2 adapter = new ItemSpinnerAdapter2(this, list);
            spnOrderStatus.setAdapter(adapter);
            spnOrderStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        ItemSpinner item = (ItemSpinner) spnOrderStatus.getItemAtPosition(i);
                        EOrderStatus orderStatus = EOrderStatus.getOrderStatus(item.getId());

                        // The reload is requested first; the search-type setup below only changes
                        // the adapter's search mode, the second spinner and the hint.
                        presenter.loadData(AppController.currentRole,
                                orderStatus);

                        // Hidden up front so only the branches that need a second filter show it
                        // again; statuses outside the switch leave it hidden and the search type
                        // unchanged.
                        spnSearchType.setVisibility(View.GONE);
                        viewDividerSpinner.setVisibility(View.GONE);

                        switch (orderStatus) {
                            case ALL:
                            case REQUEST_PAYMENT:
                            case WAIT_PAYMENT:
                            case SERVING:
                            case DELIVERY:
                                // These statuses get a second spinner of search types built from
                                // the presenter's list for that status.
                                loadSearchTypeSpinner(presenter.getSearchTypeList(orderStatus));
                                spnSearchType.setVisibility(View.VISIBLE);
                                viewDividerSpinner.setVisibility(View.VISIBLE);

                                // Position 0 is applied here directly, so the adapter's search
                                // type and the hint match the first entry without waiting for the
                                // spinner's own listener.
                                spnSearchType.setSelection(0);
                                ItemSpinner itemSpinner = (ItemSpinner) spnSearchType.getSelectedItem();
                                mHandOverOrderAdapter.setSearchType(SearchType.getSearchType(itemSpinner.getId()));
                                edSearch.setHint(itemSpinner.getHint());
                                break;
                            // Take-away and booking lists use a single fixed search type, so no
                            // second spinner is shown.
                            case TAKE_AWAY:
                                edSearch.setHint(getString(R.string.handover_order_hint_find_take_away));
                                mHandOverOrderAdapter.setSearchType(SearchType.FOR_TAKE_AWAY);
                                break;
                            case BOOKING:
                                edSearch.setHint(getString(R.string.handover_order_hint_find_by_customer_info));
                                mHandOverOrderAdapter.setSearchType(SearchType.CUSTOMER);
                                break;
                        }

                        edSearch.resetSearch();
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
     * Sets each entry's hint in place on the ItemSpinner objects, which the selection code later
     * copies into the search box; entries whose type is outside the switch keep their current
     * hint.
     */
    @Override
    public void loadSearchTypeSpinner(List<ItemSpinner> list) {
        try {
            // Đổi hint
            for (ItemSpinner item : list) {
                SearchType searchType = SearchType.getSearchType(item.getId());
                switch (searchType) {
                    case TABLE:
                        item.setHint(getString(R.string.order_list_hint_find_by_no_table));
                        break;
                    case ORDER:
                        item.setHint(getString(R.string.order_list_hint_find_by_no_order));
                        break;
                    case DISH:
                        item.setHint(getString(R.string.order_list_hint_find_by_inventory_name));
                        break;
                    case CUSTOMER:
                        item.setHint(getString(R.string.handover_order_hint_find_by_customer_info));
                        break;
                }
            }

            ItemSpinnerAdapter2 adapter = new ItemSpinnerAdapter2(this, list);
            spnSearchType.setAdapter(adapter);
            spnSearchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Picking a search type switches the adapter's search mode and the hint
                        // and resets the search box, leaving the status filter untouched.
                        ItemSpinner item = (ItemSpinner) spnSearchType.getItemAtPosition(i);
                        mHandOverOrderAdapter.setSearchType(SearchType.getSearchType(item.getId()));
                        edSearch.setHint(item.getHint());
                        edSearch.resetSearch();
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

    @OnClick({R.id.imgSearch})
    void onClickSearch() {
        try {
            edSearch.requestFocus();
            edSearch.setSelection(0);
            CommonUtils.showKeyboard(edSearch, this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick({R.id.imgBtnClearSearchText})
    void onClearSearchText() {
        try {
            edSearch.resetSearch();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnHandOver)
    void onHandOver() {
        try {
            SoftKeyboardHelper.hideCurrentKeyboard(this);

            CommonUtils.disableViewBriefly(btnHandOver);
            // Đặt lại ô tìm kiếm
            edSearch.resetSearch();
            TakeOverOrderDialog takeOverOrderDialog = TakeOverOrderDialog.newInstance();
            // The dialog gets the adapter's selected set, which can include orders the search
            // currently hides.
            takeOverOrderDialog.setHandOverOrderList(mHandOverOrderAdapter.getAllOrderSelected());
            takeOverOrderDialog.setIHandOverCallBack(new TakeOverOrderDialog.IHandOverCallBack() {
                @Override
                public void onHandOverSuccess() {
                    try {
                        // On success the list is reloaded for the current role without a status
                        // filter, and hasHandOver lets the next loadData close the screen if it
                        // comes back empty.
                        presenter.loadData(AppController.currentRole);
                        hasHandOver = true;
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            takeOverOrderDialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Puts total into the label string and bolds its first occurrence: for total 3/10 the span
     * starts at the index of 3/10 and covers its 4 characters. If the label does not contain
     * total, indexOf gives -1, setSpan throws, and the catch leaves the old text in place.
     */
    @Override
    public void updateTotalSelected(String total) {
        try {
            StringBuilder value = new StringBuilder(getString(R.string.handover_order_total_selected, total));
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(value.toString());

            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

            int start = value.indexOf(total);
            spannableStringBuilder.setSpan(
                    boldSpan,
                    start, // start
                    start + total.length(), // end
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            tvTotalSelected.setText(spannableStringBuilder);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_handover_order;
    }

    @Override
    public void onViewCreated() {
        // The initial load uses the role-only overload, the same one used after a hand-over and
        // after a confirmed reload.
        presenter.loadData(AppController.currentRole);
    }

    @Override
    public void onCreateData() {

    }

    @Override
    public MvpView getMvpView() {
        return this;
    }

    @Override
    protected BasePresenter getPresenter() {
        // The cast needs presenter to be a BasePresenter; otherwise it throws.
        return (BasePresenter) presenter;
    }

    /**
     * Maps a status to its spinner label; any status without its own case gets the All label.
     */
    @Override
    public String getLabelByOrderStatusSpinner(EOrderStatus orderStatus) {
        String text;

        switch (orderStatus) {
            case ALL:
                text = getString(R.string.common_label_all);
                break;
            case REQUEST_PAYMENT:
                text = getString(R.string.handover_order_spn_request_payment);
                break;
            case WAIT_PAYMENT:
                text = getString(R.string.order_list_spn_waiting_payment);
                break;
            case SERVING:
                text = getString(R.string.order_list_spn_serving);
                break;
            case DELIVERY:
                text = getString(R.string.order_list_spn_delivery);
                break;
            case TAKE_AWAY:
                text = getString(R.string.order_list_spn_take_away);
                break;
            case BOOKING:
                text = getString(R.string.common_label_reserved);
                break;
            default:
                text = getString(R.string.common_label_all);
                break;
        }

        return text;
    }

    /**
     * Maps a search type to its spinner label; types without their own case reuse the table label.
     */
    @Override
    public String getLabelBySearchTypeSpinner(SearchType searchType) {
        String text;

        switch (searchType) {
            case TABLE:
                text = getString(R.string.order_list_spn_find_table);
                break;
            case ORDER:
                text = getString(R.string.order_list_spn_find_order);
                break;
            case DISH:
                text = getString(R.string.order_list_spn_find_inventory);
                break;
            case CUSTOMER:
                text = getString(R.string.handover_order_spn_find_customer);
                break;
            default:
                text = getString(R.string.order_list_spn_find_table);
                break;
        }

        return text;
    }

    /**
     * Hỏi tải lại danh sách nếu có order hoặc booking trong danh sách bị thay đổi
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnOrderIDChanged onOrderIDChanged) {
        // Runs on the main thread, so it can show the dialog directly. An order matches when its
        // non-empty order ID is in the event's order list or its non-empty booking ID is in the
        // booking list, and null lists are skipped. The whole list from getListOriginal is
        // checked, not only the visible rows.
        try {
            List<String> listOrderID = onOrderIDChanged.getList();
            List<String> listBookingID = onOrderIDChanged.getListBookingId();

            // Kiểm tra xem có order nào trong danh sách bị thay đổi không?
            boolean isExist = false;
            for (HandOverOrder order : mHandOverOrderAdapter.getListOriginal()) {
                String orderID = order.getOrderID();
                String bookingID = order.getBookingID();

                // Kiểm tra orderID
                if (!TextUtils.isEmpty(orderID)) {
                    if (listOrderID != null) {
                        // break leaves only this inner loop, so the outer scan goes on after a
                        // match; isExist is never reset, so the result stays true.
                        for (String tempOrderID : listOrderID) {
                            if (TextUtils.equals(tempOrderID, orderID)) {
                                isExist = true;
                                break;
                            }
                        }
                    }
                }
                // Kiểm tra bookingID
                if (!TextUtils.isEmpty(bookingID)) {
                    if (listBookingID != null) {
                        for (String tmpBookingID : listBookingID) {
                            if (TextUtils.equals(tmpBookingID, bookingID)) {
                                isExist = true;
                                break;
                            }
                        }
                    }
                }
            }

            if (isExist) {
                // Hiện thị dialog
                if (mConcurrencyDialog == null) {
                    // Created once with an empty message; later events reuse the same instance and
                    // its callbacks.
                    mConcurrencyDialog = new ConcurrencyDialog(HandOverOrderActivity.this,
                            PushEventType.DATA_CHANGE,
                            "",
                            new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                                @Override
                                public void onCancel(PushEventType eventType) {
                                    try {
                                        mConcurrencyDialog.dismiss();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void onOK(PushEventType eventType) {
                                    try {
                                        mConcurrencyDialog.dismiss();
                                        // OK closes the dialog and reloads with the role-only
                                        // overload; Cancel only closes it.
                                        presenter.loadData(AppController.currentRole);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                }
                // Skips show while the dialog is already open, so several events in a row raise it
                // once.
                if (mConcurrencyDialog != null && !mConcurrencyDialog.isShowing()) {
                    mConcurrencyDialog.show();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
