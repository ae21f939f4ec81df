/*
 * Lists the orders that the presenter loads for AppController.currentRole and lets the user filter
 * them by status and search type, tick rows one at a time or all at once, and pass the ticked
 * orders to a take-over dialog. Data arrives through loadData, which fills the shared list adapter
 * and resets three things: the check-all label, the "selected/total" count and the hand-over
 * button. Row clicks and checkAll change selection on that same adapter and recompute those three.
 * The isAllSelected flag must stay in step with the check-all label. After a successful hand-over,
 * the next load closes the screen if no orders remain. Order or booking ID change events open a
 * single reusable concurrency dialog that reloads on OK.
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
import vn.com.cyretro.qlnh.module.handoverorder.adapter.RecycleViewHandOverOrderMobileAdapter;
import vn.com.cyretro.qlnh.module.handoverorder.adapter.SpinnerOrderStatusAdapter;
import vn.com.cyretro.qlnh.module.handoverorder.adapter.SpinnerSearchTypeAdapter;
import vn.com.cyretro.qlnh.module.handoverorder.dialog.TakeOverOrderDialog;
import vn.com.cyretro.qlnh.module.handoverorder.entites.HandOverOrder;
import vn.com.cyretro.qlnh.module.handoverorder.enums.EOrderStatus;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;

public class HandOverOrderMobileActivity extends BaseMvpActivity implements HandOverOrderView {
    @BindView(R.id.spnOrderStatus)
    Spinner spnOrderStatus;
    @BindView(R.id.spnSearchType)
    Spinner spnSearchType;
    @BindView(R.id.imgSearch)
    ImageView imgSearch;
    @BindView(R.id.imgBtnClearSearchText)
    ImageView imgBtnClearSearchText;
    @BindView(R.id.edSearch)
    AutoCompleteForRecycleViewAllOrder edSearch;
    @BindView(R.id.rcHandOver)
    RecyclerView rcHandOver;
    @BindView(R.id.tvCheckAll)
    TextView tvCheckAll;
    @BindView(R.id.tvTotalSelected)
    TextView tvTotalSelected;
    @BindView(R.id.btnOk)
    Button btnHandOver;
    @BindView(R.id.view_divider_spinner)
    View viewDividerSpinner;
    /**
     * Dagger sets this field in onCreate, before super.onCreate runs. It is package-visible so the
     * members injector can assign it directly.
     */
    @Inject
    HandOverOrderPresenter presenter;

    private RecycleViewHandOverOrderMobileAdapter mHandOverOrderAdapter;
    /**
     * Mirrors the check-all label: true while the label reads "unselect all". checkAll flips this
     * flag and applies it to every visible row, so if it drifted from the rows, a tap would do the
     * opposite of what the label says.
     */
    private boolean isAllSelected = false;
    /**
     * Created on the first conflicting event and then reused, so repeated events cannot stack
     * several warning dialogs.
     */
    private ConcurrencyDialog concurrencyDialog;

    @Override
    public int getLayout() {
        return R.layout.activity_handover_order_mobile;
    }

    @Override
    protected BasePresenter getPresenter() {
        return (BasePresenter) presenter;
    }

    @Override
    public MvpView getMvpView() {
        return this;
    }

    @Override
    public void initView() {
        try {
            // Must run first, because every @BindView field is null until binding has happened.
            ButterKnife.bind(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rcHandOver.setLayoutManager(linearLayoutManager);

            // One adapter instance is shared by the recycler view and the search box, so searching
            // and selection work on the same rows.
            mHandOverOrderAdapter = new RecycleViewHandOverOrderMobileAdapter(this, presenter);
            btnHandOver.setText(getString(R.string.handover_order_btn_handover));
            edSearch.setAdapter(mHandOverOrderAdapter);
            edSearch.setRecyclerView(rcHandOver);
            edSearch.setupSearch(true, new OnKeySearchChange() {
                @Override
                public void textSearchAction(int position, String keySearch) {
                    try {
                        // An empty search text shows the search icon; any text swaps it for the
                        // clear button.
                        if (!TextUtils.isEmpty(keySearch)) {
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
                public void onFinish(int size) {

                }
            }, this);
            mHandOverOrderAdapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int poisition) {
                    try {
                        // Toggles only the tapped row, then rebuilds the label, button state and
                        // counter from the adapter.
                        HandOverOrder order = mHandOverOrderAdapter.getItem(poisition);
                        order.setSelected(!order.isSelected());
                        mHandOverOrderAdapter.updateOrderSelected(order);
                        mHandOverOrderAdapter.notifyItemChanged(poisition);
                        // The counter's total comes from the original list and the selected count
                        // from getAllOrderSelected. For example, 2 ticked out of 7 orders gives
                        // "2/7".
                        int totalOrder = mHandOverOrderAdapter.getListOriginal().size();
                        int totalSelectedOrder = mHandOverOrderAdapter.getAllOrderSelected().size();
                        boolean allVisibleSelected = true;
                        // Only the rows in getData() decide the label, so it reads "unselect all"
                        // as soon as every row in that list is ticked.
                        for (HandOverOrder item : mHandOverOrderAdapter.getData()) {
                            if (!item.isSelected()) {
                                allVisibleSelected = false;
                                break;
                            }
                        }
                        if (allVisibleSelected) {
                            isAllSelected = true;
                            tvCheckAll.setText(R.string.handover_order_unselect_all);
                        } else {
                            tvCheckAll.setText(R.string.handover_order_select_all);
                            isAllSelected = false;
                        }

                        // Hand-over is possible only while at least one order is selected.
                        btnHandOver.setEnabled(totalSelectedOrder != 0);

                        updateTotalSelected(String.format("%d/%d", totalSelectedOrder, totalOrder));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            btnHandOver.setBackgroundResource(R.drawable.selector_btn_blue_enable_no_corners);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onCreateData() {

    }

    @Override
    public void onViewCreated() {
        // Initial load without a status filter; the result comes back through loadData.
        presenter.loadData(AppController.currentRole);
    }

    /**
     * load data cho danh sách đơn hàng
     *
     * @param orderList
     */
    @Override
    public void loadData(List<HandOverOrder> orderList) {
        try {
            //load data
            mHandOverOrderAdapter.clear();
            // The passed list becomes both the displayed rows and the base for searching. The
            // total used for the counter and for the empty-list check below comes from
            // presenter.getHandOverOrderList() instead.
            mHandOverOrderAdapter.addAll(orderList);
            mHandOverOrderAdapter.setListSearchOriginal(orderList);
            mHandOverOrderAdapter.setListOriginal(presenter.getHandOverOrderList());

            int totalOrder = mHandOverOrderAdapter.getListOriginal().size();
            int noOfAdapter = mHandOverOrderAdapter.getData().size();
            int totalSelectedOrder = mHandOverOrderAdapter.getAllOrderSelected().size();
            // First guess at the check-all state. The loop below overrides it whenever any visible
            // row is unselected. An empty visible list falls back to "select all".
            if (totalOrder == totalSelectedOrder && noOfAdapter != 0) {
                tvCheckAll.setText(R.string.handover_order_unselect_all);
                isAllSelected = true;
            } else if (noOfAdapter == 0) {
                tvCheckAll.setText(R.string.handover_order_select_all);
                isAllSelected = false;
            } else {
                tvCheckAll.setText(R.string.handover_order_unselect_all);
                isAllSelected = true;
            }

            // Example: 5 rows with 4 ticked; the loop meets the unticked row, so the label becomes
            // "select all" and the flag false, whatever the first guess was.
            for (HandOverOrder item : mHandOverOrderAdapter.getData()) {
                if (!item.isSelected()) {
                    tvCheckAll.setText(R.string.handover_order_select_all);
                    isAllSelected = false;
                    break;
                }
            }

            updateTotalSelected(String.format("%d/%d", totalSelectedOrder, totalOrder));
            // Same rule as in the row click: the button is enabled only when something is
            // selected.
            btnHandOver.setEnabled(!mHandOverOrderAdapter.getAllOrderSelected().isEmpty());

            //refresh dữ liệu search
            edSearch.refresh();
            //hết dữ liệu -> finish view
            if (hasHandOver && totalOrder == 0) {
                finish();
            }
            // Cleared on every load, so a later empty result (for example from a status filter)
            // does not close the screen.
            hasHandOver = false;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * load dữ liệu trạng thái đơn hàng
     *
     * @param listOrderStatus
     */
    @Override
    public void loadOrderStatusSpinner(List<ItemSpinner> listOrderStatus) {
        try {
            //setup spinner
            SpinnerOrderStatusAdapter spinnerOrderStatusAdapter = new SpinnerOrderStatusAdapter(this, listOrderStatus);
            spnOrderStatus.setAdapter(spinnerOrderStatusAdapter);
            spnOrderStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        ItemSpinner item = (ItemSpinner) spnOrderStatus.getItemAtPosition(i);
                        EOrderStatus orderStatus = EOrderStatus.getOrderStatus(item.getId());
                        //load data
                        presenter.loadData(AppController.currentRole, orderStatus);

                        spnSearchType.setVisibility(View.GONE);
                        viewDividerSpinner.setVisibility(View.GONE);
                        // Statuses with several search types show the second spinner. TAKE_AWAY
                        // and BOOKING fix one search type and keep it hidden. Any other status
                        // leaves the adapter's search type as it was.
                        switch (orderStatus) {
                            //tất cả, yêu cầu thanh toán, chờ thanh toán, bàn trực, ship hàng -> load loại tìm kiếm
                            case ALL:
                            case REQUEST_PAYMENT:
                            case WAIT_PAYMENT:
                            case SERVING:
                            case DELIVERY:
                                // This replaces the search-type adapter and listener. Selecting
                                // position 0 and then reading getSelectedItem sets the type and
                                // hint at once, without waiting for the listener callback. An
                                // empty list makes getSelectedItem return null, so item.getId()
                                // throws; the exception is logged and the refresh below is
                                // skipped.
                                loadSearchTypeSpinner(presenter.getSearchTypeList(orderStatus));
                                spnSearchType.setVisibility(View.VISIBLE);
                                viewDividerSpinner.setVisibility(View.VISIBLE);
                                //set vị trí đầu tiên
                                spnSearchType.setSelection(0);
                                //get item selected
                                item = (ItemSpinner) spnSearchType.getSelectedItem();
                                //set type tìm kiếm
                                mHandOverOrderAdapter.setSearchType(SearchType.getSearchType(item.getId()));
                                //hint dựa trên loại tìm kiếm
                                edSearch.setHint(item.getHint());
                                break;
                            //mang về
                            case TAKE_AWAY:
                                // Take-away orders get a fixed search type and hint.
                                edSearch.setHint(getString(R.string.handover_order_hint_find_take_away));
                                //set type tìm kiếm
                                mHandOverOrderAdapter.setSearchType(SearchType.FOR_TAKE_AWAY);
                                break;
                            //đặt bàn
                            case BOOKING:
                                // Booking orders are searched by customer info only.
                                edSearch.setHint(getString(R.string.handover_order_hint_find_by_customer_info));
                                mHandOverOrderAdapter.setSearchType(SearchType.CUSTOMER);
                                break;
                        }

                        //refresh dữ liệu search
                        edSearch.refresh();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * load dữ liệu loại tìm kiếm
     *
     * @param listSearchType
     */
    @Override
    public void loadSearchTypeSpinner(List<ItemSpinner> listSearchType) {
        try {
            //set hint cho từng mục tìm kiếm
            for (ItemSpinner item : listSearchType) {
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

            //setup spinner
            SpinnerSearchTypeAdapter spinnerOrderStatusAdapter = new SpinnerSearchTypeAdapter(this, listSearchType);
            spnSearchType.setAdapter(spinnerOrderStatusAdapter);
            spnSearchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Picking a search type changes what the adapter matches on and the box's
                        // hint, then refreshes the search.
                        ItemSpinner item = (ItemSpinner) spnSearchType.getItemAtPosition(i);
                        //set type tìm kiếm
                        mHandOverOrderAdapter.setSearchType(SearchType.getSearchType(item.getId()));
                        //hint dựa trên loại tìm kiếm
                        edSearch.setHint(item.getHint());
                        //refresh dữ liệu search
                        edSearch.refresh();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * lấy label dựa trên chuỗi hệ thống của trạng thái đơn hàng
     *
     * @param orderStatus: trạng thái đơn hàng
     * @return
     */
    @Override
    public String getLabelByOrderStatusSpinner(EOrderStatus orderStatus) {
        // Maps a status to its display label. Any value not listed falls back to the "all" label.
        String resultLabel;
        switch (orderStatus) {
            //tất cả
            case ALL:
                resultLabel = getString(R.string.common_label_all);
                break;
            case REQUEST_PAYMENT:
                resultLabel = getString(R.string.handover_order_spn_request_payment);
                break;
            //chờ thanh toán
            case WAIT_PAYMENT:
                resultLabel = getString(R.string.order_list_spn_waiting_payment);
                break;
            case SERVING:
                resultLabel = getString(R.string.order_list_spn_serving);
                break;
            case DELIVERY:
                resultLabel = getString(R.string.order_list_spn_delivery);
                break;
            case TAKE_AWAY:
                resultLabel = getString(R.string.order_list_spn_take_away);
                break;
            case BOOKING:
                resultLabel = getString(R.string.common_label_reserved);
                break;
            default:
                resultLabel = getString(R.string.common_label_all);
                break;
        }
        return resultLabel;
    }

    /**
     * lấy label dựa trên chuỗi hệ thống của loại tìm kiếm
     *
     * @param searchType: loại tìm kiếm
     * @return
     */
    @Override
    public String getLabelBySearchTypeSpinner(SearchType searchType) {
        // Maps a search type to its display label. Any value not listed falls back to the table
        // label.
        String resultLabel;
        switch (searchType) {
            case TABLE:
                resultLabel = getString(R.string.order_list_spn_find_table);
                break;
            case ORDER:
                resultLabel = getString(R.string.order_list_spn_find_order);
                break;
            case DISH:
                resultLabel = getString(R.string.order_list_spn_find_inventory);
                break;
            case CUSTOMER:
                resultLabel = getString(R.string.handover_order_spn_find_customer);
                break;
            default:
                resultLabel = getString(R.string.order_list_spn_find_table);
                break;
        }
        return resultLabel;
    }

    /**
     * Click vào nút Huỷ
     */
    @OnClick({R.id.tvCancel, R.id.btnCancel})
    void onCancel() {
        try {
            //ẩn bàn phím trước
            SoftKeyboardHelper.hideCurrentKeyboard(this);

            finish();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Xoá nội dung tìm kiếm
     */
    @OnClick(R.id.imgBtnClearSearchText)
    void onClearSearchText() {
        try {
            // Clearing is left entirely to edSearch.refresh().
            edSearch.refresh();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Click vào nút search
     */
    @OnClick(R.id.imgSearch)
    void onClickSearch() {
        try {
            // Focuses the search box, puts the cursor at the start and opens the keyboard.
            edSearch.requestFocus();
            edSearch.setSelection(0);
            CommonUtils.showKeyboard(edSearch, this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.btnOk)
    void onHandOver() {
        try {
            //ẩn bàn phím trước
            SoftKeyboardHelper.hideCurrentKeyboard(this);

            // Briefly disables the button to guard against repeated taps opening several dialogs.
            CommonUtils.disableViewBriefly(btnHandOver);

            //refresh lại edit search
            edSearch.refresh();

            TakeOverOrderDialog dialog = TakeOverOrderDialog.newInstance();
            // The dialog receives whatever getAllOrderSelected returns at the moment of the tap.
            dialog.setHandOverOrderList(mHandOverOrderAdapter.getAllOrderSelected());
            dialog.setIHandOverCallBack(new TakeOverOrderDialog.IHandOverCallBack() {
                @Override
                public void onHandOverSuccess() {
                    try {
                        //lấy lại danh sách
                        presenter.loadData(AppController.currentRole);
                        hasHandOver = true;
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            dialog.show(getSupportFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Người dùng ấn check all
     */
    @OnClick(R.id.tvCheckAll)
    void checkAll() {
        try {
            // Flips the flag first and then applies it to every row in getData(). For example,
            // false becomes true and every visible row is ticked; the next tap unticks them all.
            isAllSelected = !isAllSelected;
            SoftKeyboardHelper.hideCurrentKeyboard(this);
            List<HandOverOrder> orderList = mHandOverOrderAdapter.getData();
            for (HandOverOrder order : orderList) {
                order.setSelected(isAllSelected);
                // Each row change is also reported to the adapter, so the selection behind
                // getAllOrderSelected stays in step with the rows.
                mHandOverOrderAdapter.updateOrderSelected(order);
            }
            //nofity data changed
            mHandOverOrderAdapter.notifyDataSetChanged();
            int totalOrder = mHandOverOrderAdapter.getListOriginal().size();
            int totalSelectedOrder = mHandOverOrderAdapter.getAllOrderSelected().size();

            //cập nhật tvCheckAll
            if (isAllSelected) {
                tvCheckAll.setText(R.string.handover_order_unselect_all);
            } else {
                tvCheckAll.setText(R.string.handover_order_select_all);
            }

            //cập nhật tổng số lượng
            updateTotalSelected(String.format("%d/%d", totalSelectedOrder, totalOrder));

            btnHandOver.setEnabled(!mHandOverOrderAdapter.getAllOrderSelected().isEmpty());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Cập nhật tổng số lượng
     *
     * @param detailSelected
     */
    @Override
    public void updateTotalSelected(String detailSelected) {
        try {
            //in đậm số lượng đã chọn trong tvTotalSelected
            StringBuilder result = new StringBuilder(getString(R.string.handover_order_total_selected, detailSelected));
            SpannableStringBuilder spannable = new SpannableStringBuilder(result.toString());
            StyleSpan b = new StyleSpan(Typeface.BOLD);
            // If the formatted text does not contain detailSelected, indexOf returns -1, setSpan
            // throws, and the exception is logged without updating the text view.
            int firstPosition = result.indexOf(detailSelected);
            int lastPosition = firstPosition + detailSelected.length();
            spannable.setSpan(b, firstPosition, lastPosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvTotalSelected.setText(spannable);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Set only in the hand-over success callback, and read and cleared in loadData.
     */
    private boolean hasHandOver = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so presenter is already set when anything inside
        // super.onCreate reaches getPresenter.
        DaggerHandOverOrderComponent.builder()
                .handOverOrderModule(new HandOverOrderModule(this))
                .build().inject(this);

        //register eventbus
        EventBus.getDefault().register(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        try {
            //unregister event bus
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the handler can create and show the dialog directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnOrderIDChanged event) {
        try {
            List<String> orderIDList = event.getList();
            List<String> bookingIDList = event.getListBookingId();
            boolean needShowWarning = false;
            List<HandOverOrder> originalList = mHandOverOrderAdapter.getListOriginal();

            // Every order in the original list is checked, not just the visible ones. A match on
            // either its order ID or its booking ID raises the warning; the break leaves only the
            // inner loop. Example: an original order with ID "O1" and an event list ["O1"] gives a
            // warning.
            for (HandOverOrder orderItem : originalList) {
                String orderID = orderItem.getOrderID();
                String bookingID = orderItem.getBookingID();

                //lấy orderId
                if (!TextUtils.isEmpty(orderID) && orderIDList != null) {
                    for (String itemOrderId : orderIDList) {
                        //xung độ OrderId
                        if (TextUtils.equals(itemOrderId, orderID)) {
                            needShowWarning = true;
                            break;
                        }
                    }
                }

                //lấy bookingId
                if (!TextUtils.isEmpty(bookingID) && bookingIDList != null) {
                    for (String itemBookingId : bookingIDList) {
                        //xung độ BookingId
                        if (TextUtils.equals(itemBookingId, bookingID)) {
                            needShowWarning = true;
                            break;
                        }
                    }
                }
            }

            if (needShowWarning) {
                //hiện cảnh báo có sự thay đổi
                if (concurrencyDialog == null) {
                    // OK reloads the list for the current role; cancel leaves the list unchanged.
                    concurrencyDialog = new ConcurrencyDialog(this, PushEventType.DATA_CHANGE, "", new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onOK(PushEventType mPushEventType) {
                            try {
                                //lấy lại danh sách
                                presenter.loadData(AppController.currentRole);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onCancel(PushEventType mPushEventType) {

                        }
                    });
                }

                // The dialog is shown only when it is not already visible, so a burst of events
                // produces one dialog.
                if (concurrencyDialog != null && !concurrencyDialog.isShowing()) {
                    concurrencyDialog.show();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
