/*
 * Walks the user through the selected promotion items one at a time, letting them split each
 * item's quantity across the order rows of the same inventory item that carry no PromotionID.
 * newInstance stores both lists as JSON in the arguments, and initView reads them back, builds the
 * adapter and calls setupView to load the rows for index 0. The add and minus buttons and the
 * keyboard change each row's PromotionQuantityApply and call validateQuantityApply, which sets
 * enableAdd to false once the rows' total equals the item's quantity. While enableAdd is false, OK
 * turns each row with a positive quantity into a new promotion line in resultItems and moves on to
 * the next item. After the last item, or on close or cancel, the listener receives resultItems.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BaseRecycleAdapter;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.object.BaseRecycleViewHolder;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

public class SelectTimeSlotPromotionDialog extends BaseDialogFragment {

    /**
     * Rows offered for the current promotion item; refilled through addAllItems each time a new
     * item is loaded.
     */
    @BindView(R.id.rcvInventoryItemApply)
    RecyclerView rcvInventoryItemApply;

    @BindView(R.id.btn_title_dialog_close)
    LinearLayout btnCloseDialog;

    /**
     * Shows the applied total against the current item's quantity, using the tablet or phone
     * format string.
     */
    @BindView(R.id.tvMaxQuantityApply)
    TextView tvMaxQuantityApply;

    /**
     * Its label switches between continue and accept in updateUIDisplay, and its click goes to
     * onAcceptClick.
     */
    @BindView(R.id.dialog_key_btnAccept)
    Button btnOK;

    /**
     * Returns the lines committed so far, exactly like the close button.
     */
    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    /**
     * Created in initAdapter, which initView runs before setupView so that setupView has an
     * adapter to fill.
     */
    private TimeSlotPromotionAdapter adapter;
    /**
     * Set through setListener before the user can finish; close, cancel and the last accept all
     * call it directly.
     */
    private ISelectTimeSlotPromotion listener;

    /**
     * Danh sách.tồn kho sử dụng cho chương trình ưu đãi được chọn từ màn trước
     */
    private List<OrderDetailWrapper> selectedPromotions;
    /**
     * Rows of the current order, parsed from the arguments; setupView and onAcceptClick pick from
     * them the rows that match currentWrapper.
     */
    private List<OrderDetailWrapper> currentOrderDetails;
    /**
     * The promotion item being split now. Its OrderDetail quantity is the cap that the rows'
     * applied quantities must reach, and createPromotionWrapper uses it as the template for every
     * result line.
     */
    private OrderDetailWrapper currentWrapper;
    /**
     * Index hiện tại
     */
    private int currentIndex;
    /**
     * Danh sách tồn kho được chọn
     */
    private List<OrderDetailWrapper> resultItems;

    /**
     * Read from R.bool.isTab in initView; it selects the dialog width, the format strings and the
     * checkbox handling.
     */
    boolean isTab;
    /**
     * Mặc định cho phép click nút cộng
     */
    private boolean enableAdd = true;

    private void initAdapter() {
        try {
            adapter = new TimeSlotPromotionAdapter();
            rcvInventoryItemApply.setAdapter(adapter);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "SelectTimeSlotPromotionDialog initAdapter");
        }
    }

    /**
     * OK works in two stages. While enableAdd is true, only validateQuantityApply(true) runs: it
     * warns if the total is below or above the cap, and on an exact match it sets enableAdd to
     * false so the next press commits. A row change that reaches the cap exactly has already set
     * enableAdd to false, so a single press then commits.
     */
    private void onAcceptClick(View view) {
        try {
            if (!enableAdd) {
                //Không cho thêm số lượng nữa
                List<OrderDetailWrapper> checkSelectedItems = adapter.getItems();
                // Each row with a positive applied quantity becomes its own line, and rows left at
                // zero are skipped. Example: a cap of 3 split as 2 and 1 gives two lines of 2 and
                // 1, while 3 and 0 gives a single line of 3.
                for (OrderDetailWrapper itemWrapper : checkSelectedItems) {
                    if (itemWrapper.getOrderDetail().getPromotionQuantityApply() > 0) {
                        // Created only on the first commit, so resultItems stays null, and reaches
                        // the listener as null, until some row is committed.
                        if (resultItems == null) {
                            resultItems = new ArrayList<>();
                        }
                        OrderDetailWrapper copiedResult1 = createPromotionWrapper(itemWrapper);
                        resultItems.add(copiedResult1);
                    }
                }
                //Nếu đang chọn invemtoryitem cuối cùng thì trả dữ liệu về màn trước
                if (currentIndex + 1 == selectedPromotions.size()) {
                    listener.onSelectFinish(resultItems);
                    dismiss();
                    return;
                }
                // The pre-increment keeps currentIndex and currentWrapper in step, which
                // updateUIDisplay relies on for the button label.
                currentWrapper = selectedPromotions.get(++currentIndex);
                List<OrderDetailWrapper> matchedItems = new ArrayList<>();
                double matchedItemQuantity = 0;
                for (OrderDetailWrapper itemWrapper : currentOrderDetails) {
                    // As in setupView, rows that already carry a PromotionID are excluded from
                    // matching.
                    if (currentWrapper != null && CommonUtils.isNullOrBlank(itemWrapper.getOrderDetail().getPromotionID()) && currentWrapper.getOrderDetail().getInventoryItemID().equals(itemWrapper.getOrderDetail().getInventoryItemID())) {
                        matchedItems.add(itemWrapper);
                        matchedItemQuantity += itemWrapper.getOrderDetail().getQuantity();
                    }
                }
                // Lowers the cap to what the matching rows hold, and never raises it. Example: an
                // item of 5 against rows of 2 and 1 becomes 3, so an exact total stays reachable.
                if (currentWrapper.getOrderDetail().getQuantity() > matchedItemQuantity) {
                    currentWrapper.getOrderDetail().setQuantity(matchedItemQuantity);
                }
                // If nothing matches, the list is emptied so the previous item's rows are not
                // committed again for the new currentWrapper.
                enableAdd = true;
                // Loaded even when matchedItems is empty, unlike setupView. Because enableAdd was
                // reset just above, the new item's first OK validates before it commits.
                adapter.addAllItems(matchedItems, true);
                // Shows 0 applied, the new cap and the right button label for the new index.
                updateUIDisplay();
                return;
            }

            // Reached only while enableAdd is true; passing true makes a total below the cap show
            // a warning.
            validateQuantityApply(true);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "SelectTimeSlotPromotionDialog initView");
        }
    }

    /**
     * Passes both lists as JSON strings under the two keys that initView reads. The dialog
     * therefore edits its own parsed objects, and quantity changes made here do not touch the
     * caller's objects.
     */
    public static SelectTimeSlotPromotionDialog newInstance(List<OrderDetailWrapper> allSelectedItems, List<OrderDetailWrapper> orderDetailWrappers) {
        SelectTimeSlotPromotionDialog dialog = new SelectTimeSlotPromotionDialog();
        Bundle bundle = new Bundle();
        String data = GsonHelper.getDefaultGson().toJson(allSelectedItems);
        String currentOrderDetailsData = GsonHelper.getDefaultGson().toJson(orderDetailWrappers);
        bundle.putString("KEY_LIST_ITEM_PROMOTION_SELECTED", data);
        bundle.putString("KEY_LIST_CURRENT_ORDER_DETAIL", currentOrderDetailsData);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Builds one result line from currentWrapper, the promotion item, taking the chosen row's time
     * slot, sale policy and prices, a fresh OrderDetailID, and the row's applied quantity as its
     * quantity. If an exception occurs, the partly built or empty wrapper is still returned, and
     * the caller adds it.
     */
    private OrderDetailWrapper createPromotionWrapper(OrderDetailWrapper itemWrapper) {
        OrderDetailWrapper result = new OrderDetailWrapper();
        try {
            // The item's own fields come from the copy, and the row supplies only its time slot
            // and pricing.
            result = JsonMapper.getInstance().copyObject(currentWrapper, OrderDetailWrapper.class);
            OrderDetail resultOrderDetail = result.getOrderDetail();

            resultOrderDetail.setTimeSlotID(itemWrapper.getOrderDetail().getTimeSlotID());
            resultOrderDetail.setTimeSlot(itemWrapper.getOrderDetail().getTimeSlot());
            resultOrderDetail.setPriceSalePolicy(itemWrapper.getOrderDetail().getPriceSalePolicy());
            resultOrderDetail.setUsedSalePriceByTimeSlot(itemWrapper.getOrderDetail().getUsedSalePriceByTimeSlot());
            resultOrderDetail.setUnitPrice(itemWrapper.getOrderDetail().getUnitPrice());
            resultOrderDetail.setPrice(itemWrapper.getOrderDetail().getPrice());
            // A new ID for each line keeps several lines made from the same item apart; the
            // children below point at it.
            resultOrderDetail.setOrderDetailID(CommonUtils.generateUuid());
            resultOrderDetail.setQuantity(itemWrapper.getOrderDetail().getPromotionQuantityApply());
            // Each child gets the row's pricing, its own new ID, the parent's new ID as ParentID
            // and the parent's quantity. Example: a line of quantity 2 gives every child quantity
            // 2.
            if (result.getListChild() != null && result.getListChild().size() > 0) {
                for (OrderDetail orderDetail : result.getListChild()) {
                    orderDetail.setPriceSalePolicy(itemWrapper.getOrderDetail().getPriceSalePolicy());
                    orderDetail.setUsedSalePriceByTimeSlot(itemWrapper.getOrderDetail().getUsedSalePriceByTimeSlot());
                    orderDetail.setPrice(itemWrapper.getOrderDetail().getPrice());
                    orderDetail.setOrderDetailID(CommonUtils.generateUuid());
                    orderDetail.setParentID(resultOrderDetail.getOrderDetailID());
                    orderDetail.setQuantity(resultOrderDetail.getQuantity());
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "SelectTimeSlotPromotionDialog setupPromotionOrderDetailData");
        }
        return result;
    }

    /**
     * Cập nhật số lượng được áp dụng
     */
    final void updateMaxQuantityApply() {
        // Re-sums every row instead of tracking a difference, so the text stays right after a
        // change is undone. Example: rows at 1, 0 and 2 with a cap of 3 pass 3 and 3 to the format
        // string.
        try {
            double totalApply = 0;
            List<OrderDetailWrapper> items = adapter.getItems();
            for (OrderDetailWrapper item : items) {
                totalApply = PreciseNumber.addNullable(totalApply, item.getOrderDetail().getPromotionQuantityApply()).getValue();
            }
            // The tablet and phone format strings take the same two values in the same order:
            // applied total, then cap.
            if (isTab) {
                tvMaxQuantityApply.setText(Html.fromHtml(String.format(getString(R.string.quantity_apply_format_tab),
                        CommonUtils.formatQuantity(totalApply),
                        CommonUtils.formatQuantity(currentWrapper.getOrderDetail().getQuantity()))));
            } else {
                tvMaxQuantityApply.setText(Html.fromHtml(String.format(getString(R.string.quantity_apply_format),
                        CommonUtils.formatQuantity(totalApply),
                        CommonUtils.formatQuantity(currentWrapper.getOrderDetail().getQuantity()))));
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "SelectTimeSlotPromotionDialog updateMaxQuantityApply");
        }
    }

    /**
     * Cập nhật lại giao diện
     */
    private void updateUIDisplay() {
        // Called right after a new item's rows are loaded, so it shows 0 applied without summing;
        // updateMaxQuantityApply takes over once a row changes.
        try {
            //Load lên min - max quantity
            if (currentWrapper != null) {
                if (isTab) {
                    tvMaxQuantityApply.setText(Html.fromHtml(String.format(getString(R.string.quantity_apply_format_tab),
                            "0", CommonUtils.formatQuantity(currentWrapper.getOrderDetail().getQuantity()))));
                } else {
                    tvMaxQuantityApply.setText(Html.fromHtml(String.format(getString(R.string.quantity_apply_format),
                            "0", CommonUtils.formatQuantity(currentWrapper.getOrderDetail().getQuantity()))));
                }
            }
            // Rebinds all rows for the list that was just loaded.
            adapter.notifyDataSetChanged();
            //Cập nhật lại nút button
            if (selectedPromotions.size() - 1 > currentIndex) {
                btnOK.setText(getString(R.string.common_btn_continue));
            } else {
                btnOK.setText(getString(R.string.common_btn_accept));
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "SelectTimeSlotPromotionDialog updateUIDisplay");
        }
    }

    /**
     * Validate số lượng áp dụng
     *
     * @param clickOK hiển thị cảnh báo khi chưa áp dụng đủ số lượng
     */
    final boolean validateQuantityApply(boolean clickOK) {
        // Lỗi khi tính tổng số lượng vẫn trả về true
        boolean retVal = true;
        // Sums every row, including any value a row handler has just set on trial, and compares
        // the sum with the cap. Example with a cap of 3: a total of 3 sets enableAdd to false and
        // returns true; 2 returns true and warns only when clickOK is true; 4 always warns and
        // returns false, and the row handlers then undo their change.
        try {
            double totalApply = 0;
            List<OrderDetailWrapper> items = adapter.getItems();
            for (OrderDetailWrapper item : items) {
                totalApply = PreciseNumber.addNullable(totalApply, item.getOrderDetail().getPromotionQuantityApply()).getValue();
            }
            if (Double.compare(totalApply, currentWrapper.getOrderDetail().getQuantity()) == 0) {
                enableAdd = false;
                return true;
            } else if (Double.compare(totalApply, currentWrapper.getOrderDetail().getQuantity()) <= 0) {
                enableAdd = true;
                if (clickOK) {
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.url_app), getString(R.string.warning_apply_enough_quantity), getString(R.string.common_btn_accept), false, null);
                }
                return true;
            } else {
                enableAdd = true;
                retVal = false;
                DialogUtils.showMessageDialog(getActivity(), getString(R.string.url_app), getString(R.string.warning_apply_over_max_quantity), getString(R.string.common_btn_accept), false, null);
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "SelectTimeSlotPromotionDialog validateQuantityApply");
        }
        return retVal;
    }

    /**
     * Starts at the first promotion item. With no selected items it returns before loading
     * anything, and the adapter stays empty.
     */
    private void setupView() {
        try {
            currentIndex = 0;
            if (selectedPromotions == null || selectedPromotions.size() <= 0) {
                return;
            }
            //Hiện danh sách tồn kho 1 đầu tiên ra
            currentWrapper = selectedPromotions.get(currentIndex);
            List<OrderDetailWrapper> matchedItems = new ArrayList<>();
            double matchedItemQuantity = 0;
            for (OrderDetailWrapper itemWrapper : currentOrderDetails) {
                // Matches rows by InventoryItemID among those with a blank PromotionID, summing
                // their quantities for the cap below.
                if (currentWrapper != null && CommonUtils.isNullOrBlank(itemWrapper.getOrderDetail().getPromotionID()) && currentWrapper.getOrderDetail().getInventoryItemID().equals(itemWrapper.getOrderDetail().getInventoryItemID())) {
                    matchedItems.add(itemWrapper);
                    matchedItemQuantity += itemWrapper.getOrderDetail().getQuantity();
                }
            }
            // Example: an item of 4 against one matching row of 4 stays 4, and against rows of 1
            // and 1 it becomes 2.
            if (currentWrapper.getOrderDetail().getQuantity() > matchedItemQuantity) {
                currentWrapper.getOrderDetail().setQuantity(matchedItemQuantity);
            }
            // When nothing matches, updateUIDisplay is skipped, so the texts and the button keep
            // their layout values.
            if (matchedItems.size() > 0) {
                adapter.addAllItems(matchedItems, true);
                updateUIDisplay();
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "SelectTimeSlotPromotionDialog setupView");
        }
    }

    /**
     * Uses a share of AppConfig.screenWidth, truncated to int. Example: a width of 1080 gives 756
     * on a tablet and 972 on a phone.
     */
    @Override
    protected int getDialogWidth() {
        if (isTab) {
            return (int) (0.7 * AppConfig.screenWidth);
        } else {
            return (int) (0.9 * AppConfig.screenWidth);
        }
    }

    @Override
    protected void initView(View containerView) {
        // Order matters: views are bound first, isTab is read before setupView formats text, and
        // the arguments are parsed and the adapter is created before setupView reads and fills
        // them.
        try {
            ButterKnife.bind(this, containerView);
            isTab = getResources().getBoolean(R.bool.isTab);
            tvTitle.setText(getString(R.string.select_item_apply_promotion));
            // Close returns the lines committed for earlier items and leaves the current item's
            // rows uncommitted.
            btnCloseDialog.setOnClickListener(v -> {
                try {
                    listener.onSelectFinish(resultItems);
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "SelectTimeSlotPromotionDialog initView");
                }
            });
            btnCancel.setOnClickListener(v -> {
                try {
                    listener.onSelectFinish(resultItems);
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "SelectTimeSlotPromotionDialog initView");
                }
            });


            btnOK.setOnClickListener(this::onAcceptClick);
            if (getArguments() != null) {
                // The TypeToken keeps the List element type, so Gson builds OrderDetailWrapper
                // objects rather than maps.
                Type type = new TypeToken<List<OrderDetailWrapper>>() {
                }.getType();
                String data = getArguments().getString("KEY_LIST_ITEM_PROMOTION_SELECTED");
                selectedPromotions = GsonHelper.getDefaultGson().fromJson(data, type);
                String dataCurrent = getArguments().getString("KEY_LIST_CURRENT_ORDER_DETAIL");
                currentOrderDetails = GsonHelper.getDefaultGson().fromJson(dataCurrent, type);
            }
            initAdapter();
            setupView();
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "SelectTimeSlotPromotionDialog initView");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_select_timeslot_promotion;
    }

    @Override
    public String getTAG() {
        return SelectTimeSlotPromotionDialog.class.getSimpleName();
    }

    /**
     * Must be called before the user closes, cancels or accepts the last item.
     */
    public void setListener(ISelectTimeSlotPromotion listener) {
        this.listener = listener;
    }

    /**
     * Every click is wired per view in initView, so this override does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Lớp callback
     */
    public interface ISelectTimeSlotPromotion {

        /**
         * Receives every line committed for the items handled so far, or null when none was
         * committed.
         */
        void onSelectFinish(List<OrderDetailWrapper> selectedPromotions);
    }

    /**
     * Shows the rows for the current item; each holder edits its row's PromotionQuantityApply in
     * place.
     */
    class TimeSlotPromotionAdapter extends BaseRecycleAdapter<OrderDetailWrapper> {

        @Override
        public int getLayoutId() {
            return R.layout.item_apply_timeslot_promotion;
        }

        @Override
        public BaseRecycleViewHolder<OrderDetailWrapper> getViewHolder(View layout) {
            return new TimeSlotPromotionViewHolder(layout);
        }

        class TimeSlotPromotionViewHolder extends BaseRecycleViewHolder<OrderDetailWrapper> {
            /**
             * Số lượng áp dụng
             */
            TextView tvNumber;
            /**
             * Vùng hiển thị số lượng áp dụng
             */
            private RelativeLayout layoutNumber;
            /**
             * Tăng số lượng
             */
            private ImageView viewAdd;
            /**
             * Giảm số lượng
             */
            private ImageView viewSub;
            /**
             * Đơn vị tính & đơn giá
             */
            private TextView tvUnit;
            /**
             * Tên hàng hóa
             */
            private TextView tvInventoryItemName;
            /**
             * Số lượng đã đặt trong hóa đơn (chỉ tablet)
             */
            private TextView tvCurrentQuantity;
            /**
             * Check box hiển thị lên để chọn (Tablet)
             */
            CheckBox cbInventoryItem;
            /**
             * View của dòng
             */
            private View rootView;

            /**
             * Add, minus and the keyboard follow one rule. They apply the change first, then undo
             * it to the value shown in tvNumber if it exceeds the row's own quantity or pushes the
             * total past the cap.
             */
            public TimeSlotPromotionViewHolder(View itemView) {
                super(itemView);
                try {

                    tvNumber = itemView.findViewById(R.id.tvNumber);
                    layoutNumber = itemView.findViewById(R.id.layoutNumber);

                    viewAdd = itemView.findViewById(R.id.viewAdd);
                    viewSub = itemView.findViewById(R.id.viewSub);
                    tvUnit = itemView.findViewById(R.id.tvUnit);
                    tvInventoryItemName = itemView.findViewById(R.id.tvInventoryItemName);
                    tvCurrentQuantity = itemView.findViewById(R.id.tvCurrentQuantity);
                    cbInventoryItem = itemView.findViewById(R.id.cbInventoryItem);
                    rootView = itemView;

                    viewAdd.setOnClickListener(v -> {
                        try {
                            // Example: a row of quantity 2 already at 2 goes to 3, which is over
                            // 2, so it warns and reverts to 2. With a cap of 3 and another row at
                            // 2, a row at 1 out of 4 goes to 2; the total of 4 fails validation,
                            // and the row reverts to 1.
                            getItem().getOrderDetail().setPromotionQuantityApply(PreciseNumber.add(getItem().getOrderDetail().getPromotionQuantityApply(), 1.0).getValue());
                            if (Double.compare(getItem().getOrderDetail().getPromotionQuantityApply(), getItem().getOrderDetail().getQuantity()) > 0) {
                                DialogUtils.showMessageDialog(getActivity(), getString(R.string.url_app), getString(R.string.warning_enter_quantity_apply), getString(R.string.common_btn_accept), false, null);
                                // tvNumber holds the last accepted value, so it is the source for
                                // the undo.
                                getItem().getOrderDetail().setPromotionQuantityApply(Double.parseDouble(tvNumber.getText().toString()));
                            } else if (!validateQuantityApply(false)) {
                                //Chỉ được phép tăng tối đa
                                getItem().getOrderDetail().setPromotionQuantityApply(Double.parseDouble(tvNumber.getText().toString()));
                            } else {
                                tvNumber.setText(CommonUtils.formatQuantity(getItem().getOrderDetail().getPromotionQuantityApply()));
                            }
                            // At 0 the minus button and the quantity area are hidden but keep
                            // their space, so minus cannot be tapped from zero.
                            if (getItem().getOrderDetail().getPromotionQuantityApply() == 0) {
                                viewSub.setVisibility(View.INVISIBLE);
                                layoutNumber.setVisibility(View.INVISIBLE);
                            } else {
                                viewSub.setVisibility(View.VISIBLE);
                                layoutNumber.setVisibility(View.VISIBLE);
                            }
                            // Refreshes the applied total text before the rows are rebound.
                            updateMaxQuantityApply();
                            if (isTab) {
                                if (getItem().getOrderDetail().getPromotionQuantityApply() <= 0) {
                                    cbInventoryItem.setChecked(false);
                                } else {
                                    cbInventoryItem.setChecked(true);
                                }
                            }
                            // Rebinds every row, so each checkbox and number matches its row's
                            // applied quantity.
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            CommonUtils.logExceptionWithMessage(e, "TimeSlotPromotionViewHolder TimeSlotPromotionViewHolder");
                        }
                    });

                    viewSub.setOnClickListener(this::onDecreaseClick);

                    layoutNumber.setOnClickListener(this::onQuantityClick);

                    itemView.setOnClickListener(this::onRowClick);
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "TimeSlotPromotionViewHolder TimeSlotPromotionViewHolder");
                }
            }


            /**
             * Click vào nút giảm số lượng
             *
             * @param view button giảm số lượng
             */
            private void onDecreaseClick(View view) {
                try {
                    // Subtracts 1 and runs the same checks as add. If the total was at the cap,
                    // this drops it below, and validation sets enableAdd back to true.
                    getItem().getOrderDetail().setPromotionQuantityApply(PreciseNumber.subtract(getItem().getOrderDetail().getPromotionQuantityApply(), 1.0).getValue());
                    if (Double.compare(getItem().getOrderDetail().getPromotionQuantityApply(), getItem().getOrderDetail().getQuantity()) > 0) {
                        DialogUtils.showMessageDialog(getActivity(), getString(R.string.url_app), getString(R.string.warning_enter_quantity_apply), getString(R.string.common_btn_accept), false, null);
                        getItem().getOrderDetail().setPromotionQuantityApply(Double.parseDouble(tvNumber.getText().toString()));
                    } else if (!validateQuantityApply(false)) {
                        getItem().getOrderDetail().setPromotionQuantityApply(Double.parseDouble(tvNumber.getText().toString()));
                    } else {
                        tvNumber.setText(CommonUtils.formatQuantity(getItem().getOrderDetail().getPromotionQuantityApply()));
                    }
                    // Hides the minus button and quantity area again when the row reaches 0.
                    if (getItem().getOrderDetail().getPromotionQuantityApply() == 0) {
                        viewSub.setVisibility(View.INVISIBLE);
                        layoutNumber.setVisibility(View.INVISIBLE);
                    } else {
                        viewSub.setVisibility(View.VISIBLE);
                        layoutNumber.setVisibility(View.VISIBLE);
                    }
                    updateMaxQuantityApply();
                    if (isTab) {
                        if (getItem().getOrderDetail().getPromotionQuantityApply() <= 0) {
                            cbInventoryItem.setChecked(false);
                        } else {
                            cbInventoryItem.setChecked(true);
                        }
                    }
                    notifyDataSetChanged();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "TimeSlotPromotionViewHolder TimeSlotPromotionViewHolder");
                }
            }


            /**
             * Click vào số lượng => chuyển đổi số lượng theo yêu cầu
             *
             * @param view vùng số lượng
             */
            private void onQuantityClick(View view) {
                // Opens a numeric keyboard seeded with the current applied quantity. Accept runs
                // the add button's checks on the typed value, and cancel leaves the value
                // untouched. Example with a cap of 3 and the other rows at 0: typing 5 on a row of
                // 5 passes the row check, but a total of 5 fails validation, and tvNumber's value
                // is restored.
                try {
                    KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getActivity(), getString(R.string.common_label_enter_quantity), getItem().getOrderDetail().getPromotionQuantityApply(), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double newValue) {
                            getItem().getOrderDetail().setPromotionQuantityApply(newValue);
                            if (Double.compare(getItem().getOrderDetail().getPromotionQuantityApply(), getItem().getOrderDetail().getQuantity()) > 0) {
                                DialogUtils.showMessageDialog(getActivity(), getString(R.string.url_app), getString(R.string.warning_enter_quantity_apply), getString(R.string.common_btn_accept), false, null);
                                getItem().getOrderDetail().setPromotionQuantityApply(Double.parseDouble(tvNumber.getText().toString()));
                            } else if (!validateQuantityApply(false)) {
                                getItem().getOrderDetail().setPromotionQuantityApply(Double.parseDouble(tvNumber.getText().toString()));
                            } else {
                                tvNumber.setText(CommonUtils.formatQuantity(getItem().getOrderDetail().getPromotionQuantityApply()));
                            }
                            keyboardDialog.dismiss();
                            updateMaxQuantityApply();
                            if (isTab) {
                                if (getItem().getOrderDetail().getPromotionQuantityApply() <= 0) {
                                    cbInventoryItem.setChecked(false);
                                } else {
                                    cbInventoryItem.setChecked(true);
                                }
                            }
                            // This path sets no visibility itself; the rebind sets the minus
                            // button and quantity area from the new value.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog keyboardDialog, Double newValue) {
                            keyboardDialog.dismiss();
                        }
                    }, ValueType.QUANTITY);
                    dialog.show(getParentFragmentManager(), getTAG());
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "TimeSlotPromotionViewHolder TimeSlotPromotionViewHolder");
                }
            }

            /**
             * On tablets this toggles only the checkbox. The applied quantity does not change, and
             * the next rebind sets the box back from that quantity.
             */
            private void onRowClick(View view) {
                try {
                    if (isTab) {
                        cbInventoryItem.setChecked(!cbInventoryItem.isChecked());
                    }
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "TimeSlotPromotionViewHolder TimeSlotPromotionViewHolder");
                }
            }

            @Override
            public void onClickItem(OrderDetailWrapper data) {
            }

            @Override
            public void bindData(OrderDetailWrapper itemData) {
                // A null item skips the content but still gets its alternating background.
                try {
                    if (itemData != null) {
                        OrderDetail orderDetail = itemData.getOrderDetail();
                        StringBuilder sb = new StringBuilder();
                        sb.append(orderDetail.getItemName());
                        // On tablets the unit name is added to the item name through the group
                        // label format.
                        if (isTab) {
                            if (!TextUtils.isEmpty(orderDetail.getUnitName())) {
                                sb.append(" ");
                                sb.append(String.format(getString(R.string.common_label_group), orderDetail.getUnitName()));
                            } else {
                                sb.append("");
                            }

                        }
                        tvInventoryItemName.setText(sb.toString());
                        if (isTab) {
                            // Shows the sale policy price when it is above 0, otherwise the unit
                            // price, both as absolute values. Example: a policy of 0 with a unit
                            // price of 50000 shows 50000, and a policy of 45000 shows 45000.
                            tvUnit.setText(CommonUtils.formatPrice(Double.compare(orderDetail.getPriceSalePolicy(), 0d) <= 0 ? Math.abs(orderDetail.getUnitPrice())
                                    : Math.abs(orderDetail.getPriceSalePolicy())));
                        } else {
                            StringBuilder sb2 = new StringBuilder();
                            //Tách ra để hiển thị số lượng và thành tiền
                            sb2.append(CommonUtils.formatQuantity(orderDetail.getQuantity()));
                            if (orderDetail.getUnitName() != null) {
                                sb2.append(" ");
                                sb2.append(orderDetail.getUnitName());
                            }
                            // The phone line reads quantity and unit, plus " x " and the price
                            // unless revenue is hidden from order staff.
                            if (!PermissionManager.getInstance().isRevenueHiddenForOrderStaff()) {
                                sb2.append(" x ");
                                sb2.append(CommonUtils.formatPrice(Double.compare(orderDetail.getPriceSalePolicy(), 0d) <= 0 ? Math.abs(orderDetail.getUnitPrice())
                                        : Math.abs(orderDetail.getPriceSalePolicy())));
                            }
                            tvUnit.setText(sb2);
                        }
                        tvNumber.setText(CommonUtils.formatQuantity(orderDetail.getPromotionQuantityApply()));
                        if (isTab) {
                            tvCurrentQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
                        }

                        // The same visibility rule the handlers apply, so a rebind restores it for
                        // every row.
                        if (orderDetail.getPromotionQuantityApply() == 0) {
                            viewSub.setVisibility(View.INVISIBLE);
                            layoutNumber.setVisibility(View.INVISIBLE);
                        } else {
                            viewSub.setVisibility(View.VISIBLE);
                            layoutNumber.setVisibility(View.VISIBLE);
                        }
                        if (enableAdd) {
                            viewAdd.setEnabled(true);
                            viewAdd.setClickable(true);
                        }

                        // On tablets the checkbox mirrors whether the row has a positive applied
                        // quantity.
                        if (isTab) {
                            if (orderDetail.getPromotionQuantityApply() <= 0) {
                                cbInventoryItem.setChecked(false);
                            } else {
                                cbInventoryItem.setChecked(true);
                            }
                        }

                    }
                    // Even and odd positions get different background selectors.
                    if (getAbsoluteAdapterPosition() % 2 == 0) {
                        rootView.setBackgroundResource(R.drawable.selector_item_debt_collection_primary);
                    } else {
                        rootView.setBackgroundResource(R.drawable.selector_item_debt_collection_second);
                    }
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "TimeSlotPromotionViewHolder bindData");
                }
            }

            @Override
            public OrderDetailWrapper getItem() {
                // Looks up the row by the holder's current absolute position, so each handler acts
                // on the row this holder shows at the time of the click.
                return getItems().get(getAbsoluteAdapterPosition());
            }
        }
    }
}
