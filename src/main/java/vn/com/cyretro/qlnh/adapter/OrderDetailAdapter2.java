/*
 * Shows the lines of one order in a RecyclerView and passes serve, cancel and remind actions on to
 * the owning OrderDetailFragment. onBindViewHolder hands each OrderDetail to
 * OrderDetailViewHolder.bind. bind fills the name, times and quantities, runs a fixed series of
 * update methods, and then attaches the click listeners. Those update methods set visibility and
 * style from the line's status, its parent ID, its addition ID and its inventory item type. Two
 * adapter-wide flags, vietnamMode and remindEnabled, choose between the two button groups and
 * decide whether the time views appear. The quantity to serve lives as text in
 * tvRemainServedQuantity: the keyboard dialog writes it and enterServedQuantity reads it back.
 */
package vn.com.cyretro.qlnh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DeleteItemDialogs;
import vn.com.cyretro.qlnh.common.AppConstants;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.fragment.OrderDetailFragment;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.TimeSendKitchenNoView;

// adapter cho đơn hàng 2

@SuppressLint({})
public class OrderDetailAdapter2 extends AbstractListAdapter<OrderDetail, OrderDetailAdapter2.OrderDetailViewHolder> {

    private int selectedPosition = -1;

    // Receives every action (serve, cancel, remind). Its child fragment manager hosts the quantity
    // keyboard dialog.
    private OrderDetailFragment fragment;

    // A field initializer, so it is computed once when the adapter is built, before the
    // constructor body runs. Later changes to the permission or the locale do not reach an
    // existing adapter. It decides which button group each row shows and whether the remind button
    // can appear.
    boolean vietnamMode = (PermissionManager.getInstance().isSendKitchenTimeSet() && PermissionManager.getNational() == NationalLocale.VIETNAM);

    // Read only by updateTimeViews. While false, the send and remind time views stay hidden on
    // every row.
    private boolean remindEnabled;

    // The fragment is stored before the kitchen/bar check. If that check throws, the exception is
    // only logged and remindEnabled keeps its default of false.
    public OrderDetailAdapter2(Context context, OrderDetailFragment fragment) {
        super(context);

        try {
            this.fragment = fragment;

            remindEnabled = MainActivity.checkKitchenAndBar();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * On Create
     */
    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself. The
        // parent is still passed so the layout params from item_detail_order take effect.
        return new OrderDetailViewHolder(mInflater.inflate(R.layout.item_detail_order, parent, false));
    }

    /**
     * On Bind View Holder
     */
    @Override
    public void onBindViewHolder(final OrderDetailViewHolder holder, final int position) {

        // The position goes into bind. It sets the alternating background, and the click listeners
        // capture it, so they keep the position from the time of binding until the row is bound
        // again.
        holder.bind(mData.get(position), position);
    }

    @Override
    public Filter getFilter() {

        return null;
    }

    /**
     * Tính tổng tiền của các orderDetail
     */
    public Double calculateTotal() {
        // Adds quantity times price for every line that is neither canceled nor a promotion.
        // Top-level lines always count. Child lines count only when they carry an addition ID, so
        // combo or dish components without one add nothing. Example: a dish with quantity 2 at
        // price 50 (100), plus an addition with quantity 1 at price 10 (10), plus a combo
        // component at price 30 (skipped), gives 110.
        Double total = Double.valueOf(0);
        for (OrderDetail orderDetail : mData) {
            if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED && orderDetail.getPromotionID() == null) {
                if (orderDetail.getParentID() == null) {
                    total += orderDetail.getQuantity() * orderDetail.getPrice();
                } else {
                    if (orderDetail.getInventoryItemAdditionID() != null) {
                        total += orderDetail.getQuantity() * orderDetail.getPrice();
                    }
                }
            }
        }
        return total;
    }

    /**
     * ViewHolder for order detail item
     */
    public class OrderDetailViewHolder extends RecyclerView.ViewHolder {
        /**
         * Root of the row. Its background alternates between two drawables by position, and its
         * click listener does nothing.
         */
        private View rootView;
        private TextView tvName;
        private TextView tvDescription;
        private TextView tvQuantity;
        private TextView btnServe;
        /**
         * In the non-VN group this is the serve button. bind wires it to the serve handler, and
         * updateServeButtons shows or hides it.
         */
        private TextView tvServedQuantity;
        private TextView tvTime;
        private TextView tvLastRemind;
        /**
         * Holds the editable quantity to serve. It starts as the not-yet-served amount, the
         * keyboard dialog overwrites it, and enterServedQuantity reads it back when serve is
         * pressed.
         */
        private TextView tvRemainServedQuantity;
        /**
         * Read-only copy of the not-yet-served quantity, shown on rows where the editable field is
         * hidden.
         */
        private TextView tvRemainNotServed;
        /**
         * Cancel button of the non-VN group. It is wired to the cancel handler, and
         * updateCancelButtons toggles it together with btnCancelVn.
         */
        private LinearLayout btnCancel;
        private ImageView ivState;
        /**
         * Badge with the number of the kitchen send round. updateKitchenTimes sets it and colours
         * it.
         */
        private TimeSendKitchenNoView timeSendKitchenView;
        private LinearLayout layoutButton;
        /**
         * Only one of layoutButton and layoutButtonVn is visible at a time, chosen by vietnamMode
         * at the end of bind.
         */
        private LinearLayout layoutButtonVn;
        //cac button cho VN
        private LinearLayout btnServeVn;
        private LinearLayout btnCancelVn;
        private LinearLayout btnRemindVn;
        //nhom mon
        private LinearLayout layoutName;

        /**
         * The line bound most recently. The click handlers read this field when they run, not when
         * the listener was created.
         */
        private OrderDetail orderDetail;

        public OrderDetailViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;

            this.tvName = itemView.findViewById(R.id.item_detail_bill_txtName);
            this.tvDescription = itemView.findViewById(R.id.item_detail_bill_txtDescription);
            this.tvQuantity = itemView.findViewById(R.id.item_detail_bill_txtQuantity);
            this.btnServe = itemView.findViewById(R.id.item_detail_order_btnServe);
            this.tvRemainNotServed = itemView.findViewById(R.id.item_detail_bill_tvRemainNotServed);
            this.tvServedQuantity = itemView.findViewById(R.id.item_detail_bill_tvServedQuantity);
            this.tvTime = itemView.findViewById(R.id.item_detail_bill_tvTime);
            this.tvRemainServedQuantity = itemView.findViewById(R.id.item_detail_bill_tvRemainServedQuantity);
            this.btnCancel = itemView.findViewById(R.id.item_detail_order_btnCancel);
            this.ivState = itemView.findViewById(R.id.item_detail_order_ivState);
            this.timeSendKitchenView = itemView.findViewById(R.id.viewTimeSendKitchenNo);
            this.layoutButton = itemView.findViewById(R.id.item_detail_bill_layout_button);
            this.layoutButtonVn = itemView.findViewById(R.id.item_detail_bill_layout_button_vn);
            this.btnServeVn = itemView.findViewById(R.id.item_detail_order_btnServe_vn);
            this.btnCancelVn = itemView.findViewById(R.id.item_detail_order_btnCancel_vn);
            this.btnRemindVn = itemView.findViewById(R.id.item_detail_order_btnRemind_vn);
            this.tvLastRemind = itemView.findViewById(R.id.item_detail_bill_tvLastRemind);
            this.layoutName = itemView.findViewById(R.id.item_detail_order_layout_name);
        }

        /**
         * Bind object to view
         */
        public void bind(final OrderDetail obj, final int position) {
            this.orderDetail = obj;
            // Child lines get a "+ " prefix and a 40 px left padding; top-level lines get 10 px.
            // Because of this, a child row shows up indented under its parent.
            if (obj.getParentID() != null) {
                //mon concact
                StringBuilder sb = new StringBuilder("+ ");
                sb.append(orderDetail.getItemName());
                if (!TextUtils.isEmpty(obj.getUnitName())) {
                    sb.append(" ")//add don vi tinh
                            .append(String.format(context.getString(R.string.common_label_group), obj.getUnitName()));
                }
                // When the unit name is non-empty, it is appended through the common_label_group
                // format string after a space.
                this.tvName.setText(sb.toString());
                this.layoutName.setPadding(40, 0, 0, 0);
            } else {
                //mon thuong
                StringBuilder sb = new StringBuilder();
                sb.append(obj.getItemName());
                if (!TextUtils.isEmpty(obj.getUnitName())) {
                    sb.append(" ")//add don vi tinh
                            .append(String.format(context.getString(R.string.common_label_group), obj.getUnitName()));
                }
                this.tvName.setText(sb.toString());
                this.layoutName.setPadding(10, 0, 0, 0);
            }

            //hien thi thoi gian da bao chế biến
            if (obj.getSendKitchenBarDate() != null && this.orderDetail.getEOrderDetailStatusForDisplay() != OrderDetailStatus.NOT_SEND) {
                //hien thi thoi gian da bao che bien
                tvTime.setText(CommonUtils.formatTimeRange(obj.getSendKitchenBarDate(), CommonUtils.getCurrentGmtDate()).first);

                // The text set just above is replaced in both branches below. The timer shows the
                // time since processing began only when a processing date exists and the display
                // status ranks above SENT. Otherwise it shows the time since the send, in grey
                // with the send icon.
                boolean processing = false;
                if (this.orderDetail.getProcessingDateForDisplay() != null && this.orderDetail.getEOrderDetailStatusForDisplay().getValue() > OrderDetailStatus.SENT.getValue()) {
                    processing = true;
                }

                if (processing) {
                    // formatTimeRange returns a pair, and only its first element, the formatted
                    // elapsed time, is shown.
                    String m = CommonUtils.formatTimeRange(this.orderDetail.getProcessingDateForDisplay(), CommonUtils.getCurrentGmtDate()).first;
                    tvTime.setText(m);

                    tvTime.setBackgroundResource(R.drawable.bg_time_order_detail);
                    tvTime.setTextColor(ContextCompat.getColor(context, R.color.my_orange));
                    tvTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vector_process_cooking, 0, 0, 0);

                } else {
                    String m = CommonUtils.formatTimeRange(obj.getSendKitchenBarDate(), CommonUtils.getCurrentGmtDate()).first;
                    tvTime.setText(m);

                    tvTime.setBackgroundResource(R.drawable.bg_time_send_kitchen_order_detail);
                    tvTime.setTextColor(ContextCompat.getColor(context, R.color.my_gray));
                    tvTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vector_process_send_kitchen, 0, 0, 0);
                }
            } else {
                // Only the text is cleared here. The background, colour and icon keep what an
                // earlier bind set, so visibility is left to updateTimeViews.
                tvTime.setText("");
            }

            //Nếu đã nhắc lại NVBH nhắc lại thì set time
            if (this.orderDetail.getLastRemindKitchenBarDateForDisplay() != null && this.orderDetail.getEOrderDetailStatusForDisplay() != OrderDetailStatus.NOT_SEND) {
                // Elapsed time since the last remind. It is cleared for NOT_SEND lines and for
                // lines that were never reminded.
                String m = CommonUtils.formatTimeRange(this.orderDetail.getLastRemindKitchenBarDateForDisplay(), CommonUtils.getCurrentGmtDate()).first;
                this.tvLastRemind.setText(m);
            } else {
                this.tvLastRemind.setText("");
            }

            this.tvQuantity.setText(CommonUtils.formatQuantity(this.orderDetail.getQuantity()));

            this.tvServedQuantity.setText(CommonUtils.formatQuantity(this.orderDetail.getServedQuantity()));

            // Both remaining-quantity views start from the same not-yet-served amount. Rebinding
            // therefore throws away any value typed into tvRemainServedQuantity.
            this.tvRemainServedQuantity.setText(CommonUtils.formatQuantity(this.orderDetail.getServedQuantityNotYet()));
            this.tvRemainNotServed.setText(CommonUtils.formatQuantity(this.orderDetail.getServedQuantityNotYet()));

            // update state
            this.updateStateIcon(this.orderDetail);
            // updateTextStyle reads tvName's typeface when it styles the other two views. All
            // these methods run before updateKitchenTimes, which is called further down.
            this.updateTextStyle(this.orderDetail);
            this.updateTimeViews(this.orderDetail);
            this.updateServedVisibility(this.orderDetail);
            this.updateRemainVisibility(this.orderDetail);
            this.updateServeButtons(this.orderDetail);
            this.updateCancelButtons(this.orderDetail);
            this.updateRemindButton(this.orderDetail);
            this.updateDescription(this.orderDetail);
            this.updateQuantityVisibility(this.orderDetail);

            // Even positions get one background and odd positions the other, which stripes the
            // list.
            if (position % 2 == 0) {
                this.rootView.setBackgroundResource(R.drawable.bg_item_check_product_0);
            } else {
                this.rootView.setBackgroundResource(R.drawable.bg_item_check_product_1);
            }

            //click info
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //
                }
            });

            // click sửa số lượng chế biến
            this.tvRemainServedQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens with the number currently shown in the field, so a value
                    // typed earlier is offered again.
                    double enteredValue = CommonUtils.parseTextViewNumber(tvRemainServedQuantity);

                    KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(
                            context,
                            context.getString(R.string.common_label_enter_quantity),
                            enteredValue,
                            new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                                @Override
                                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double value) {
                                    //Nếu > số lượng chế biến còn lại
                                    if (value > (orderDetail.getServedQuantityNotYet())) {
                                        // If the value exceeds the not-yet-served quantity, a
                                        // message appears and the keyboard stays open. Example:
                                        // with 3 not yet served, entering 5 shows the limit
                                        // message, while entering 2 sets the field to "2" and
                                        // closes the dialog.
                                        new MessageDialog2(context, context.getString(R.string.order_detail_msg_serve_limit)).show();
                                    } else {
                                        tvRemainServedQuantity.setText(CommonUtils.formatQuantity(value));
                                        keyboardGeneralDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double value) {
                                    //nothing to do
                                }
                            }, ValueType.QUANTITY);
                    // Shown through the fragment's child fragment manager, so the fragment must be
                    // attached when this runs.
                    keyboardGeneralDialog.show(fragment.getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
                }
            });

            //click chế biến
            View.OnClickListener btnDeleteClick = (v) -> onServeClicked(position, v);
            // btnDeleteClick leads to onServeClicked, then serveItem and the cancel request.
            // btnChangeQuantityClick leads to onQuantityClicked, then enterServedQuantity and the
            // serve request. Both capture the position passed to bind.
            View.OnClickListener btnChangeQuantityClick = (v) -> onQuantityClicked(position, v);
            View.OnClickListener btnRemindVnOnClick = (v) -> onRemindClicked(obj, v);

            this.btnServe.setOnClickListener(btnChangeQuantityClick);
            this.btnCancel.setOnClickListener(btnDeleteClick);

            // Runs after the update methods. The badge on child rows depends on ivState
            // visibility.
            updateKitchenTimes();
            // Exactly one group is visible. The same two handlers go to both groups, and the
            // remind button exists only in the VN group.
            this.layoutButton.setVisibility(vietnamMode ? View.GONE : View.VISIBLE);    //neu ko phai mode viet nam thi hien thi nhom nut nay
            this.layoutButtonVn.setVisibility(!vietnamMode ? View.GONE : View.VISIBLE); //neu la mode viet nam thi hien thi nhom nut nay
            this.btnCancelVn.setOnClickListener(btnDeleteClick);
            this.btnServeVn.setOnClickListener(btnChangeQuantityClick);
            // Remind gets the OrderDetail captured at bind time instead of the holder's current
            // orderDetail field.
            this.btnRemindVn.setOnClickListener(btnRemindVnOnClick);
        }

        private void onServeClicked(int position, View view) {
            // The view argument is ignored; only the bound position matters.
            serveItem(position);
        }

        private void onQuantityClicked(int position, View view) {
            enterServedQuantity(position);
        }

        private void onRemindClicked(OrderDetail orderDetail, View view) {
            // The fragment performs the remind request for this one line.
            fragment.remindKitchenForDetail(orderDetail);
        }


        //region == huy mon ==

        /**
         * Hủy món
         */
        private void serveItem(final int position) {
            try {
                // A NOT_SEND line first asks for confirmation in a delete dialog, and only the
                // positive button sends the cancel request. Lines in any other status go straight
                // to requestCancelOrderDetail with no dialog.
                if (orderDetail != null && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                    //neu hay mon chua gui xuong bep thi show dialog de nguoi dung huy mon
                    DeleteItemDialogs.showDeleteItemDialog(context, fragment.getFragmentManager(), orderDetail, new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int viewId) {

                            try {
                                // An exception from the cancel request is logged inside the dialog
                                // callback so the dialog flow is not broken.
                                fragment.requestCancelOrderDetail(orderDetail, position);

                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int viewId) {
                            //nothing to do
                        }
                    });
                } else {
                    //ko phai trang thai chua chu bien
                    fragment.requestCancelOrderDetail(orderDetail, position);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
        //endregion

        //region == sửa số lượng chế biến ==
        private void enterServedQuantity(final int position) {
            try {
                // Takes the amount to serve from the field text, not from the model. Example: a
                // field reading "2" calls serveOrderDetail with 2.0, while 0 or a negative value
                // shows the greater-than-zero message instead.
                double quantity = CommonUtils.parseTextViewNumber(tvRemainServedQuantity);
                if (quantity > 0) {
                    fragment.serveOrderDetail(orderDetail, quantity, position);
                } else {
                    new MessageDialog2(context, context.getString(R.string.order_detail_msg_served_greater_than_0)).show();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        //endregion

        private void updateCancelButtons(OrderDetail item) {
            // Cancel is visible in only two cases: a NOT_SEND child line with no addition ID whose
            // item type is not COMBO, or a top-level line in NOT_SEND, RETURNED, SENT or
            // PROCESSING with no served child. INVISIBLE keeps the button's space so the rows stay
            // aligned. A status not listed here leaves the buttons as a previous bind set them.
            switch (item.getEOrderDetailStatus()) {
                case NOT_SEND:
                    if (item.getParentID() != null) {
                        if (item.getInventoryItemAdditionID() != null) {
                            // Mon thuoc
                            btnCancel.setVisibility(View.INVISIBLE);
                            btnCancelVn.setVisibility(View.INVISIBLE);
                        } else {
                            // Mon thanh phan cua mon khac
                            if (item.getEInventoryItemType() == InventoryItemType.COMBO) {
                                // Mon thanh phan cua combo
                                btnCancel.setVisibility(View.INVISIBLE);
                                btnCancelVn.setVisibility(View.INVISIBLE);
                            } else {
                                btnCancel.setVisibility(View.VISIBLE);
                                btnCancelVn.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        // A top-level line can no longer be cancelled once any child has been
                        // served.
                        if(!item.isChildServed()){
                            btnCancel.setVisibility(View.VISIBLE);
                            btnCancelVn.setVisibility(View.VISIBLE);
                        }else{
                            btnCancel.setVisibility(View.INVISIBLE);
                            btnCancelVn.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                case SERVED:
                case CANCELED:
                    btnCancel.setVisibility(View.INVISIBLE);
                    btnCancelVn.setVisibility(View.INVISIBLE);
                    break;

                case RETURNED:
                case SENT:
                case PROCESSING:
                    // After the line has left NOT_SEND, no child line can be cancelled on its own.
                    // All three child branches hide the button.
                    if (item.getParentID() != null) {
                        if (item.getInventoryItemAdditionID() != null) {
                            // Mon thuoc
                            btnCancel.setVisibility(View.INVISIBLE);
                            btnCancelVn.setVisibility(View.INVISIBLE);
                        } else {
                            // Mon thanh phan cua mon khac
                            if (item.getEInventoryItemType() == InventoryItemType.COMBO) {
                                // Mon thanh phan cua combo
                                btnCancel.setVisibility(View.INVISIBLE);
                                btnCancelVn.setVisibility(View.INVISIBLE);
                            } else {
                                btnCancel.setVisibility(View.INVISIBLE);
                                btnCancelVn.setVisibility(View.INVISIBLE);
                            }
                        }

                    } else {
                        if(!item.isChildServed()){
                            btnCancel.setVisibility(View.VISIBLE);
                            btnCancelVn.setVisibility(View.VISIBLE);
                        }else{
                            btnCancel.setVisibility(View.INVISIBLE);
                            btnCancelVn.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
            }
        }

        private void updateRemindButton(OrderDetail item) {
            // Both null and blank addition IDs count as not an addition.
            boolean isAdditionItem = !CommonUtils.isNullOrBlank(item.getInventoryItemAdditionID());

            // Remind needs three things: VN mode, the line allowing a remind, and the line not
            // being an addition.
            btnRemindVn.setVisibility((vietnamMode
                    && item.canRemindKitchen()
                    && !isAdditionItem) ? View.VISIBLE : View.INVISIBLE);
        }

        private void updateServeButtons(OrderDetail item) {
            // For active statuses, combo and material-dish lines are served through their
            // components. A top-level line of those types hides serve, and a non-addition child of
            // those types shows it. Other top-level lines are served directly. A status not listed
            // leaves the buttons unchanged.
            switch (item.getEOrderDetailStatus()) {
                case NOT_SEND:
                case RETURNED:
                case SENT:
                case PROCESSING:
                    if (item.getParentID() != null) {
                        // The addition check here uses isNullOrBlank, while the cancel and
                        // visibility methods test the addition ID against null.
                        boolean isAdditionItem = !CommonUtils.isNullOrBlank(item.getInventoryItemAdditionID());
                        // Mon thanh phan thuoc combo/mon that
                        if ((item.getEInventoryItemType() == InventoryItemType.COMBO
                                || item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)
                                && !isAdditionItem) {
                            btnServe.setVisibility(View.VISIBLE);
                            btnServeVn.setVisibility(View.VISIBLE);
                        } else {
                            btnServe.setVisibility(View.INVISIBLE);
                            btnServeVn.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        // Mon chinh
                        switch (item.getEInventoryItemType()) {
                            case DISH_BY_MATERIAL:
                            case COMBO:
                                btnServe.setVisibility(View.INVISIBLE);
                                btnServeVn.setVisibility(View.INVISIBLE);
                                break;
                            default:
                                btnServe.setVisibility(View.VISIBLE);
                                btnServeVn.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    break;
                case SERVED:
                case CANCELED:
                    btnServe.setVisibility(View.INVISIBLE);
                    btnServeVn.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        private void updateTextStyle(OrderDetail item) {
            // Child lines use italic for all three texts. tvQuantity and tvDescription take
            // tvName's typeface as their base, so tvName must be set first.
            if (item.getParentID() != null) {
                this.tvName.setTypeface(this.tvName.getTypeface(), Typeface.ITALIC);
                this.tvQuantity.setTypeface(this.tvName.getTypeface(), Typeface.ITALIC);
                this.tvDescription.setTypeface(this.tvName.getTypeface(), Typeface.ITALIC);

                switch (item.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SERVED:
                    case RETURNED:
                    case SENT:
                    case PROCESSING:
                        // setPaintFlags replaces every flag, which also clears anti-aliasing. That
                        // is why anti-aliasing is switched back on right after, in both branches.
                        this.tvName.setPaintFlags(0);
                        this.tvQuantity.setPaintFlags(0);
                        this.tvDescription.setPaintFlags(0);
                        this.tvName.getPaint().setAntiAlias(true);
                        this.tvQuantity.getPaint().setAntiAlias(true);
                        this.tvDescription.getPaint().setAntiAlias(true);
                        this.tvName.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        this.tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        this.tvDescription.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                        break;
                    case CANCELED:
                        // Canceled lines get strike-through and the canceled colour on all three
                        // texts.
                        this.tvName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        this.tvQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        this.tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        this.tvName.getPaint().setAntiAlias(true);
                        this.tvQuantity.getPaint().setAntiAlias(true);
                        this.tvDescription.getPaint().setAntiAlias(true);
                        this.tvName.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        this.tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        this.tvDescription.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        break;
                }
            } else {
                // Top-level lines differ only in typeface: name and quantity are normal and the
                // description is italic. The colour and strike-through rules match the child
                // branch.
                this.tvName.setTypeface(Typeface.create(this.tvName.getTypeface(), Typeface.NORMAL));
                this.tvQuantity.setTypeface(this.tvName.getTypeface(), Typeface.NORMAL);
                this.tvDescription.setTypeface(this.tvName.getTypeface(), Typeface.ITALIC);

                switch (item.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SERVED:
                    case RETURNED:
                    case SENT:
                    case PROCESSING:
                        this.tvName.setPaintFlags(0);
                        this.tvQuantity.setPaintFlags(0);
                        this.tvDescription.setPaintFlags(0);
                        this.tvName.getPaint().setAntiAlias(true);
                        this.tvQuantity.getPaint().setAntiAlias(true);
                        this.tvDescription.getPaint().setAntiAlias(true);
                        this.tvName.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        this.tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        this.tvDescription.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                        break;
                    case CANCELED:
                        this.tvName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        this.tvQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        this.tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        this.tvName.getPaint().setAntiAlias(true);
                        this.tvQuantity.getPaint().setAntiAlias(true);
                        this.tvDescription.getPaint().setAntiAlias(true);
                        this.tvName.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        this.tvQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        this.tvDescription.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        break;
                }
            }
        }

        private void updateDescription(OrderDetail item) {
            switch (item.getEOrderDetailStatus()) {
                case NOT_SEND:
                case SERVED:
                case CANCELED:
                case RETURNED:
                case SENT:
                case PROCESSING:
                    // There are no braces here. The outer else below pairs with the parentID
                    // check, so child lines skip the promotion branch and only show a non-empty
                    // description.
                    if (item.getParentID() == null)
                        if (item.getPromotionID() != null) {
                            // A top-level promotion line always shows the description view.
                            // Example: a description of "less ice" gives "(less ice)", a newline,
                            // then the promotion label. A blank description gives the label alone.
                            this.tvDescription.setVisibility(View.VISIBLE);
                            String description = "";
                            if (!CommonUtils.isNullOrBlank(item.getDescription()))
                                description += String.format("(%s)", item.getDescription()) + '\n' + context.getString(R.string.order_detail_label_item_promotion);
                            else
                                description += context.getString(R.string.order_detail_label_item_promotion);

                            this.tvDescription.setText(description);
                        } else if (!TextUtils.isEmpty(item.getDescription())) {

                            // Non-promotion descriptions go through the common_label_group format
                            // string. An empty description hides the view with GONE.
                            this.tvDescription.setText(String.format(context.getString(R.string.common_label_group), item.getDescription()));
                            this.tvDescription.setVisibility(View.VISIBLE);

                        } else
                            this.tvDescription.setVisibility(View.GONE);
                    else if (!TextUtils.isEmpty(item.getDescription())) {

                        this.tvDescription.setText(String.format(context.getString(R.string.common_label_group), item.getDescription()));
                        this.tvDescription.setVisibility(View.VISIBLE);

                    } else
                        this.tvDescription.setVisibility(View.GONE);
                    break;
                default:
                    this.tvDescription.setVisibility(View.GONE);
                    break;
            }
        }

        private void updateQuantityVisibility(OrderDetail item) {
            // The quantity is hidden only for a child addition whose unit price is not positive
            // and that is not a menu item. Example: an addition priced 0 hides it, and one priced
            // 5 shows it. Every other line shows it.
            if (item.getParentID() != null)
                if (item.getInventoryItemAdditionID() != null && (item.getUnitPrice() > 0 || item.isMenu())) {
                    this.tvQuantity.setVisibility(View.VISIBLE);
                } else if (item.getInventoryItemAdditionID() != null) {
                    this.tvQuantity.setVisibility(View.GONE);
                } else {
                    this.tvQuantity.setVisibility(View.VISIBLE);
                }
            else
                this.tvQuantity.setVisibility(View.VISIBLE);
        }

        private void updateRemainVisibility(OrderDetail item) {
            // For active statuses, this shows the editable quantity on the same rows where
            // updateServeButtons shows a serve button. Those are non-addition children of combo or
            // material dishes, and top-level lines of other types. Where the editable quantity is
            // hidden, tvRemainNotServed is shown instead, apart from top-level combo or material
            // lines and unpriced non-menu additions.
            switch (item.getEOrderDetailStatus()) {
                case NOT_SEND:
                case RETURNED:
                case SENT:
                case PROCESSING:
                    if (item.getParentID() != null) {
                        // Mon thanh phan thuoc mon khac
                        if (item.getInventoryItemAdditionID() != null) {
                            // Mon thuoc khong duoc hien thi so luong chua phuc vu
                            tvRemainServedQuantity.setVisibility(View.GONE);
                            // Neu la mon co gia hoac la mon menu se hien thi
                            tvRemainNotServed.setVisibility((item.getUnitPrice() > 0 || item.isMenu()) ? View.VISIBLE : View.GONE);
                        } else {
                            switch (item.getEInventoryItemType()) {
                                case DISH_BY_MATERIAL:
                                case COMBO:
                                    // Mon dinh luong/ mon combo
                                    tvRemainServedQuantity.setVisibility(View.VISIBLE);
                                    tvRemainNotServed.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    tvRemainServedQuantity.setVisibility(View.GONE);
                                    tvRemainNotServed.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    } else {
                        // Mon chinh
                        switch (item.getEInventoryItemType()) {
                            case DISH_BY_MATERIAL:
                            case COMBO:
                                // Mon dinh luong/ mon combo
                                tvRemainServedQuantity.setVisibility(View.GONE);
                                tvRemainNotServed.setVisibility(View.GONE);
                                break;
                            default:
                                tvRemainServedQuantity.setVisibility(View.VISIBLE);
                                tvRemainNotServed.setVisibility(View.VISIBLE);
                                break;
                        }

                    }
                    break;
                case SERVED:
                case CANCELED:

                    // Nothing remains to serve, so both quantity views go away.
                    tvRemainServedQuantity.setVisibility(View.GONE);
                    tvRemainNotServed.setVisibility(View.GONE);
                    break;
            }
        }

        private void updateServedVisibility(OrderDetail item) {
            // Child additions show the served count only when priced or a menu item, and never
            // when canceled. Other children show it for every status except CANCELED.
            if (item.getParentID() != null) {
                // Mon thanh phan cua mon khac
                if (item.getInventoryItemAdditionID() != null) {
                    // Mon thuoc khong duoc hien thi so luong da cheBien
                    // Neu la mon co gia hoac la mon menu se hien thi
                    boolean isShow = (item.getUnitPrice() > 0 || item.isMenu());
                    switch (item.getEOrderDetailStatus()) {
                        case CANCELED:
                            tvServedQuantity.setVisibility(View.GONE);
                            break;
                        default:
                            tvServedQuantity.setVisibility(isShow ? View.VISIBLE : View.GONE);
                            break;
                    }
                } else {
                    // Mon thanh phan cua combo
                    switch (item.getEOrderDetailStatus()) {
                        case NOT_SEND:
                        case SERVED:
                        case RETURNED:
                        case SENT:
                        case PROCESSING:
                            tvServedQuantity.setVisibility(View.VISIBLE);
                            break;
                        case CANCELED:
                            tvServedQuantity.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Mon chinh
                switch (item.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SERVED:
                    case RETURNED:
                    case SENT:
                    case PROCESSING:
                        switch (item.getEInventoryItemType()) {
                            // Material dishes never show a served count on the top-level row.
                            case DISH_BY_MATERIAL:
                                // Mon dinh luong
                                tvServedQuantity.setVisibility(View.GONE);
                                break;
                            case COMBO:
                                // Mon combo
                                if (item.getServedQuantityNotYet() > 0) {
                                    tvServedQuantity.setVisibility(View.GONE);
                                } else {
                                    tvServedQuantity.setVisibility(View.VISIBLE);
                                }
                                break;
                            default:
                                tvServedQuantity.setVisibility(View.VISIBLE);
                                break;
                        }
                        break;
                    case CANCELED:
                        tvServedQuantity.setVisibility(View.GONE);
                        break;
                }
            }
        }

        private void updateStateIcon(OrderDetail orderDetail) {
            // Icons follow the display status, while the button methods use getEOrderDetailStatus.
            // Child additions get no icon. Other children and top-level lines map statuses the
            // same way, and setImageResource(0) clears the image for CANCELED and NOT_SEND.
            if (orderDetail.getParentID() != null) {
                // Mon thanh phan cua mon khac
                if (orderDetail.getInventoryItemAdditionID() != null) {
                    // Mon thuoc
                    ivState.setImageResource(0);

                } else {
                    // Mon thanh phan cua combo
                    switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                        case CANCELED:
                        case NOT_SEND:
                            ivState.setImageResource(0);
                            break;
                        case RETURNED:
                            ivState.setImageResource(R.drawable.ic_serve_1);
                            break;
                        case SERVED:
                            ivState.setImageResource(R.drawable.checkbox_selected);
                            break;
                        case SENT:
                            // A SENT line shows the reminded icon once the kitchen has been
                            // reminded at least once.
                            ivState.setImageResource(orderDetail.getTimesToRemindKitchen() > 0 ? R.drawable.ic_has_reminded_kitchen : R.drawable.ic_not_process);
                            break;
                        case PROCESSING:
                            // Reminded only when both dates exist and the last remind falls
                            // strictly after processing began. Example: a remind five minutes
                            // after processing started shows the reminded icon, and one made
                            // before processing began shows the processing icon.
                            boolean hasReminded = !(orderDetail.getProcessingDateForDisplay() == null || orderDetail.getLastRemindKitchenBarDateForDisplay() == null || !orderDetail.getLastRemindKitchenBarDateForDisplay().after(orderDetail.getProcessingDateForDisplay()));
                            ivState.setImageResource(hasReminded ? R.drawable.ic_has_reminded_kitchen : R.drawable.ic_processing);
                            break;
                    }

                }

            } else {
                // Mon chinh, dich vu
                switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                    case CANCELED:
                    case NOT_SEND:
                        ivState.setImageResource(0);
                        break;
                    case RETURNED:
                        ivState.setImageResource(R.drawable.ic_serve_1);
                        break;
                    case SERVED:
                        ivState.setImageResource(R.drawable.checkbox_selected);
                        break;
                    case SENT:
                        ivState.setImageResource(orderDetail.getTimesToRemindKitchen() > 0 ? R.drawable.ic_has_reminded_kitchen : R.drawable.ic_not_process);
                        break;
                    case PROCESSING:
                        boolean hasReminded = !(orderDetail.getProcessingDateForDisplay() == null || orderDetail.getLastRemindKitchenBarDateForDisplay() == null || !orderDetail.getLastRemindKitchenBarDateForDisplay().after(orderDetail.getProcessingDateForDisplay()));
                        ivState.setImageResource(hasReminded ? R.drawable.ic_has_reminded_kitchen : R.drawable.ic_processing);
                        break;
                }

            }
        }

        private void updateTimeViews(OrderDetail item) {
            // Time views appear only for SENT or PROCESSING display status while remindEnabled is
            // true, and never for child additions. tvLastRemind becomes INVISIBLE rather than GONE
            // when there is no remind date or a remind is not allowed, which keeps the columns
            // aligned.
            if (item.getParentID() != null) {
                if (item.getInventoryItemAdditionID() != null) {
                    // Mon thuoc
                    tvTime.setVisibility(View.GONE);
                    tvLastRemind.setVisibility(View.GONE);
                } else {
                    // Mon thanh phan cua combo
                    switch (item.getEOrderDetailStatusForDisplay()) {
                        case CANCELED:
                        case NOT_SEND:
                        case SERVED:
                        case RETURNED:
                            tvTime.setVisibility(View.GONE);
                            tvLastRemind.setVisibility(View.GONE);
                            break;
                        case PROCESSING:
                        case SENT:
                            if (remindEnabled) {
                                tvTime.setVisibility(View.VISIBLE);
                                tvLastRemind.setVisibility((item.getLastRemindKitchenBarDateForDisplay() != null && item.canRemindKitchen()) ? View.VISIBLE : View.INVISIBLE);

                            } else {
                                tvTime.setVisibility(View.GONE);
                                tvLastRemind.setVisibility(View.GONE);
                            }

                            break;
                    }

                }

            } else {
                // Mon chinh
                switch (item.getEOrderDetailStatusForDisplay()) {
                    case CANCELED:
                    case NOT_SEND:
                    case SERVED:
                    case RETURNED:
                        tvTime.setVisibility(View.GONE);
                        tvLastRemind.setVisibility(View.GONE);
                        break;
                    case PROCESSING:
                    case SENT:
                        if (remindEnabled) {
                            tvTime.setVisibility(View.VISIBLE);
                            tvLastRemind.setVisibility((item.getLastRemindKitchenBarDateForDisplay() != null && item.canRemindKitchen()) ? View.VISIBLE : View.INVISIBLE);
                        } else {
                            tvTime.setVisibility(View.GONE);
                            tvLastRemind.setVisibility(View.GONE);
                        }

                        break;
                }

            }


        }

        private void updateKitchenTimes() {
            try {
                // A count of zero or less hides the badge.
                int timesToSendKitchenInOrder = this.orderDetail.getTimesToSendKitchenInOrder();

                if (timesToSendKitchenInOrder > 0) {
                    int[] chartColors = AppConstants.chartColors;
                    // Send rounds cycle through the chart colours, starting at index 0. Example:
                    // with five colours, round 1 uses index 0, round 6 wraps back to 0, and round
                    // 7 uses 1.
                    int colorIndex = (timesToSendKitchenInOrder - 1) % chartColors.length;

                    this.timeSendKitchenView.setValue(timesToSendKitchenInOrder);
                    this.timeSendKitchenView.setTimesBackgroundColor(chartColors[colorIndex]);
                    this.timeSendKitchenView.setVisibility(View.VISIBLE);
                    // On child rows the badge holds its value but is never shown. It keeps its
                    // space while ivState takes space, and collapses when ivState is GONE.
                    if (!CommonUtils.isNullOrBlank(this.orderDetail.getParentID())) {
                        if (this.ivState.getVisibility() == View.VISIBLE || this.ivState.getVisibility() == View.INVISIBLE)
                            this.timeSendKitchenView.setVisibility(View.INVISIBLE);
                        else
                            this.timeSendKitchenView.setVisibility(View.GONE);
                    }

                } else {
                    this.timeSendKitchenView.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                // Any failure while reading the round or setting the badge is only logged, and the
                // badge keeps its previous state.
                CommonUtils.logException(ex);
            }
        }
    }

}
