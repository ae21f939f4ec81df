/*
 * Drives the recycler list of an order's lines while the order is being edited on mobile, using
 * two row kinds picked by isPromotionDish: ordinary lines and giveaway lines that hold a negative
 * price. Ordinary rows show the name, price, amount, status badge and child lines. Tapping a row
 * toggles its selection, and the selection decides which quantity, note, menu and delete controls
 * appear for its status and item type. Quantity, modifier and giveaway edits change the wrappers
 * in place, and then either onDataChanged renumbers, redraws and calls the IAdapterNotification,
 * or the row redraws and the fragment recomputes totals. Lines removed through the modifier dialog
 * are queued in addedDetails for the save. setAdapterNotification must be called before any edit,
 * because onDataChanged uses that callback without a null check.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.kitchen.rounds.KitchenRoundUtils;
import app.order.detail.ChildOrderItemView;
import app.order.detail.OrderDetailRowView;
import vn.com.cyretro.qlnh.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.business.CancelOrderFlow;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.EditPriceDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionGiveawayDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.dialog.RequestOtherDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.UserRole;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.fragment.OtherOrderItemsFragment;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.OrderConverter;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnh.mobile.controller.MobileOrderEditFragment;
import vn.com.cyretro.qlnh.mobile.dialog.MenuOrderNoAddPopup;
import vn.com.cyretro.qlnh.mobile.dialog.PopupMenuOrderDetail;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.interfaces.IAdapterNotification;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class AddOrderAdapterMobile extends AbstractListAdapter<OrderDetailWrapper, RecyclerView.ViewHolder> {
    /**
     * Optional callback, invoked only through onShowEditCombo2 and only when it is non-null;
     * onShowEditCombo is the only method of it called here.
     */
    IListener listener;
    /**
     * Host activity, used for resources, colors, popup menus, simple dialogs and the support
     * fragment manager that shows the quantity keyboard.
     */
    FragmentActivity activity;
    /**
     * Owning screen; it supplies the child fragment manager for most dialogs, the order and
     * editing flag for the modifier dialog, and updateTotalAmount after giveaway and price
     * changes.
     */
    AddOrderFragmentMobile fragment;
    /**
     * Used only to smooth-scroll to the last row when that row's selection is toggled.
     */
    private ObservableRecyclerView recyclerView;
    /**
     * Order being edited; it supplies the order type for prices, and the order number and table
     * name shown in confirmation and manager-request dialogs.
     */
    Order order;
    /**
     * Lines whose edits the save must send; getAddedDetails, getAdditionalOrderDetails and
     * getEditedDetails all return this same list. MobileOrderHelper.removeOrderDetailItem receives
     * it, and addition children removed in the modifier dialog are appended here with
     * EditMode.DELETE.
     */
    List<OrderDetail> addedDetails;
    /**
     * Created empty in the constructor; getRemovedDetails, getRemovedOrderDetails and
     * getCanceledDetails all return this same list.
     */
    private List<OrderDetail> removedDetails;
    /**
     * Starts true and is switched to false only after a manager-approved deletion; other code
     * reads it through isAutoRefresh.
     */
    private boolean autoRefresh = true;
    /**
     * Row index last passed to splitItem, kept so getPosition can report it while the split flow
     * runs.
     */
    private int position;

    public AddOrderFragmentMobile getFragment() {
        return fragment;
    }

    public List<OrderDetail> getAddedDetails() {
        return addedDetails;
    }

    public List<OrderDetail> getRemovedDetails() {
        return removedDetails;
    }

    /** The lines taken off the order, which the save logs as well. */
    public List<OrderDetail> getRemovedOrderDetails() {
        return removedDetails;
    }

    public List<OrderDetail> getAdditionalOrderDetails() {
        return addedDetails;
    }

    /**
     * Returns whatever getData returns, the same list the rows are bound from, so changes through
     * it affect the adapter directly.
     */
    public List<OrderDetailWrapper> getItems() {
        return getData();
    }

    /** The lines added, changed, deleted or cancelled on this screen, which the save sends. */
    public List<OrderDetail> getEditedDetails() {
        return addedDetails;
    }

    /** The lines taken off the order on this screen. */
    public List<OrderDetail> getCanceledDetails() {
        return removedDetails;
    }

    /** Whether a line of the order was already sent to the kitchen. */
    public boolean hasSentDetail() {
        // Wrappers without a detail are skipped; any status other than NOT_SEND counts, so a
        // CANCELED or SERVED line also makes this return true.
        for (OrderDetailWrapper wrapper : getData()) {
            if (wrapper.getOrderDetail() != null && wrapper.getOrderDetail().getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Full redraw only: unlike onDataChanged it neither renumbers sort orders nor calls
     * adapterNotification.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    public int getPosition() {
        return position;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    /**
     * Must be set before the first onDataChanged call, which dereferences it unconditionally.
     */
    IAdapterNotification adapterNotification;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setAdapterNotification(IAdapterNotification adapterNotification) {
        this.adapterNotification = adapterNotification;
    }

    /**
     * Starts as the order's table name and can be overridden with setTableName; splitItem passes
     * it to the change-table flow.
     */
    private String tableName;

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * The order must be non-null because its table name is read here; both change lists start
     * empty and are later shared with the helpers that fill them.
     */
    public AddOrderAdapterMobile(FragmentActivity context, ObservableRecyclerView recyclerView, Order order, AddOrderFragmentMobile fragment) {
        super(context);
        this.activity = context;
        this.order = order;
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        addedDetails = new ArrayList<>();
        removedDetails = new ArrayList<>();
        tableName = order.getTableName();
    }

    /**
     * Holder for ordinary order lines. Views are found once in the constructor, while bind rewires
     * every listener on each bind with that bind's wrapper and position.
     */
    public class NormalItemViewHolder extends RecyclerView.ViewHolder {
        /** The adapter this row belongs to. */
        final AddOrderAdapterMobile adapter = AddOrderAdapterMobile.this;

        private View itemView;
        private TextView nameView;
        private TextView promotionView;
        private ImageView checkedView;
        private TextView totalView;
        private TextView unitView;
        private TextView numberView;
        private View selectView;
        private TextView descriptionView;
        private View moreView;
        private View separatorView;
        private LinearLayout childLayout;
        private View parentLayout;
        private View subButton;
        private View addButton;
        private View deleteButton;
        private View actionLayout;
        private ImageView noteImage;
        private TextView splitDescriptionView;
        private ImageView pauseImage;
        private LinearLayout checkInLayout;
        private TextView checkInView;
        private View unitDetailLayout;
        private final TextView timeSlotView;
        private TextView kitchenNoView;

        /**
         * Every view is looked up once here except the quantity box layoutNumber, which
         * setControlsEnabled and bind look up again each time.
         */
        public NormalItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.tvInventoryItemName);
            promotionView = this.itemView.findViewById(R.id.tvPromotionDescription);
            checkedView = itemView.findViewById(R.id.ivChecked);
            totalView = this.itemView.findViewById(R.id.tvTotal);
            unitView = this.itemView.findViewById(R.id.tvUnit);
            numberView = this.itemView.findViewById(R.id.tvNumber);
            selectView = itemView.findViewById(R.id.layoutSelect);
            descriptionView = this.itemView.findViewById(R.id.tvDescription);
            moreView = itemView.findViewById(R.id.ivMore);
            separatorView = itemView.findViewById(R.id.vSeparator);
            childLayout = this.itemView.findViewById(R.id.layoutChildItem);
            parentLayout = this.itemView.findViewById(R.id.layoutParent);
            subButton = this.itemView.findViewById(R.id.ivSub);
            addButton = this.itemView.findViewById(R.id.ivAdd);
            deleteButton = this.itemView.findViewById(R.id.ivDelete);
            actionLayout = this.itemView.findViewById(R.id.layoutActionItem);
            noteImage = this.itemView.findViewById(R.id.imgNote);
            splitDescriptionView = this.itemView.findViewById(R.id.tvDescriptionSplitItem);
            pauseImage = this.itemView.findViewById(R.id.ivPausePlay);
            checkInLayout = this.itemView.findViewById(R.id.layoutCheckInTime);
            checkInView = this.itemView.findViewById(R.id.tvCheckInTime);
            unitDetailLayout = this.itemView.findViewById(R.id.rlUnitDetail);
            kitchenNoView = this.itemView.findViewById(R.id.tvTimeSendKitchenNo);
            timeSlotView = this.itemView.findViewById(R.id.tvDescriptionTimeSlot);
        }

        /**
         * Full menu for top-level lines that have an inventory item: split, quick note and cancel.
         * Cancel deletes the line and then refreshes this holder's selection state. The split and
         * note entries are hidden afterwards depending on the line, and any failure is logged and
         * no menu appears.
         */
        private void showPopupMenu(View view, final OrderDetailWrapper orderDetailWrapper, final int position) {
            try {
                PopupMenuOrderDetail popupMenuOrderDetail = new PopupMenuOrderDetail(context, moreView, orderDetailWrapper, new PopupMenuOrderDetail.MenuOrderDetailListener() {
                    @Override
                    public void onSplitOrderClicked() {
                        splitItem(orderDetailWrapper, position);
                    }

                    @Override
                    public void onOrderDetailEnterNoteClicked() {
                        showModifiersPicker(orderDetailWrapper, position);
                    }

                    @Override
                    public void onCancelItemesClicked() {
                        deleteItem(orderDetailWrapper, position);
                        updateSelection(orderDetailWrapper);
                    }
                });
                OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                // Visibility of the cancel entry depends on parent, addition, type and status
                // rules in updateCancelMenu.
                updateCancelMenu(orderDetailWrapper.getOrderDetail(), popupMenuOrderDetail);
                // Split is hidden for lines applying a promotion, lines converted from a booking,
                // lines added in this session and not yet sent, non-parent dish-by-material or
                // combo lines, and addition lines. For example, a line with EditMode.ADD and
                // status NOT_SEND never offers split.
                if (orderDetail.isApplyingPromotion()
                        || orderDetail.isConvertFromBooking()
                        || (orderDetail.getEEditMode() == EditMode.ADD
                        && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND)
                        || (!orderDetail.isParent()
                        && (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                        || orderDetail.getEInventoryItemType() == InventoryItemType.COMBO)
                ) || orderDetail.isInventoryItemAddition()) {
                    popupMenuOrderDetail.setMenuItemVisible(R.id.mnu_split_order, false);
                } else {
                    popupMenuOrderDetail.setMenuItemVisible(R.id.mnu_split_order, true);
                }
                // Quick note is hidden once the line is SENT or SERVED; other statuses keep the
                // menu's default visibility.
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                    popupMenuOrderDetail.setMenuItemVisible(R.id.mnu_enter_quick_note, false);
                }
                popupMenuOrderDetail.show();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Reduced menu used for combos, dish-by-material lines, child lines and lines without an
         * inventory item. Its note action refreshes the selection before opening the modifier
         * picker, and edit-combo goes out through the listener.
         */
        private void showNoAddMenu(final OrderDetailWrapper wrapper, final int position) {
            MenuOrderNoAddPopup menuOrderNoAddPopup = new MenuOrderNoAddPopup(activity, moreView, new MenuOrderNoAddPopup.IClick() {
                @Override
                public void cancel() {
                    deleteItem(wrapper, position);
                }

                @Override
                public void note() {
                    updateSelection(wrapper);
                    showModifiersPicker(wrapper, position);
                }

                @Override
                public void split() {
                    splitItem(wrapper, position);
                }

                @Override
                public void editCombo() {
                    onShowEditCombo2(wrapper);
                }
            }, wrapper.getOrderDetail(), wrapper);
            // Edit-combo stays only on combo lines whose child list is non-empty and where no
            // child has a served, returned or cooked quantity above zero and none is DELIVERING or
            // PROCESSING. For example, a combo whose child has every quantity at 0 but status
            // PROCESSING loses the entry.
            if (wrapper.getOrderDetail() != null && wrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.COMBO) {
                List<OrderDetail> listChild = wrapper.getListChild();
                if (listChild == null || listChild.isEmpty()) {
                    menuOrderNoAddPopup.removeEditComboMenu();
                } else {
                    // The loop does not break; once any child matches, the flag stays true.
                    boolean isSERVED = false;
                    for (OrderDetail d : listChild) {
                        if (d.getServedQuantity() > 0 || d.getReturnQuantity() > 0 || d.getCookedQuantity() > 0 || d.getOrderDetailStatus() == OrderDetailStatus.DELIVERING.getValue() || d.getOrderDetailStatus() == OrderDetailStatus.PROCESSING.getValue()) {
                            isSERVED = true;
                        }
                    }
                    if (isSERVED) {
                        menuOrderNoAddPopup.removeEditComboMenu();
                    }
                }
            } else {
                menuOrderNoAddPopup.removeEditComboMenu();
            }
            menuOrderNoAddPopup.show();
        }

        /**
         * True when the child list is null, empty, or no child has a served quantity above zero;
         * only servedQuantity is checked, not status.
         */
        private boolean allChildrenUnserved(OrderDetailWrapper parent) {
            if (parent.getListChild() != null) {
                for (OrderDetail d : parent.getListChild()) {
                    if (d.getServedQuantity() > 0) {
                        return false;
                    }
                }
                return true;
            }
            return true;
        }

        /**
         * The selection strip shows only for selected lines, and is then hidden again for CANCELED
         * lines and for SERVED lines applying a promotion. The action controls are recomputed only
         * when the strip ends up visible, so a hidden strip leaves them as they were.
         */
        private void updateSelection(OrderDetailWrapper orderDetailWrapper) {
            OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
            if (!orderDetailWrapper.isSelected()) {
                selectView.setVisibility(View.GONE);
            } else {
                selectView.setVisibility(View.VISIBLE);
            }
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                selectView.setVisibility(View.GONE);
            }
            if (orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.SERVED && orderDetailWrapper.getOrderDetail().isApplyingPromotion()) {
                selectView.setVisibility(View.GONE);
            }
            if (selectView.getVisibility() == View.VISIBLE) {
                updateActions(orderDetailWrapper);
                updateMoreVisibility(orderDetailWrapper);
            }
        }

        /**
         * Forwards to the listener only when one is set; otherwise edit-combo does nothing.
         */
        final void onShowEditCombo2(final OrderDetailWrapper wrapper) {
            if (listener != null) {
                listener.onShowEditCombo(wrapper);
            }
        }

        /**
         * Toggles both enabled and clickable on the quantity text, minus and plus buttons and the
         * quantity box together. A failure is logged, and any views not yet reached keep their
         * previous state.
         */
        @SuppressLint("all")
        private void setControlsEnabled(boolean enabled) {
            try {
                numberView.setEnabled(enabled);
                subButton.setEnabled(enabled);
                addButton.setEnabled(enabled);
                itemView.findViewById(R.id.layoutNumber).setClickable(enabled);
                itemView.findViewById(R.id.layoutNumber).setEnabled(enabled);
                subButton.setClickable(enabled);
                addButton.setClickable(enabled);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Fills the text part of the row: name, promotion label, quantity with unit and price,
         * total, note, split note and time slot.
         */
        private void bindInfo(OrderDetailWrapper orderDetailWrapper) {
            final OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
            nameView.setTypeface(null, Typeface.BOLD);
            nameView.setText(orderDetail.getItemName());
            // The promotion label appears only on top-level lines that carry a promotion id;
            // children of a promotion do not repeat it.
            if (orderDetail.getPromotionID() != null && orderDetail.getParentID() == null) {
                promotionView.setVisibility(View.VISIBLE);
                String promotion = "(" + activity.getResources().getString(R.string.common_label_promotion) + ")";
                promotionView.setText(promotion);
            } else {
                promotionView.setVisibility(View.GONE);
            }
            // Builds "quantity unit x price"; the unit is skipped when null, the " x price" part
            // is skipped when revenue is hidden from order staff, and promotion lines show a price
            // of zero.
            StringBuilder unitPrice = new StringBuilder();
            unitPrice.append(CommonUtils.formatQuantity(orderDetailWrapper.getOrderDetail().getQuantity()));
            if (orderDetailWrapper.getOrderDetail().getUnitName() != null) {
                unitPrice.append(" ").append(orderDetailWrapper.getOrderDetail().getUnitName());
            }
            if (!PermissionManager.getInstance().isRevenueHiddenForOrderStaff()) {
                unitPrice.append(" x ");
                if (orderDetailWrapper.getOrderDetail().getPromotionID() != null) {
                    unitPrice.append(CommonUtils.formatPrice(0d));
                } else {
                    unitPrice.append(CommonUtils.formatPrice(orderDetailWrapper.getOrderDetail().getPrice()));
                }
            }
            unitView.setText(unitPrice.toString());
            StringBuilder amount = new StringBuilder();
            // Promotion lines always total zero. Other lines compute the total from quantity and
            // unit price rather than from the stored amount; for example, quantity 2 and unit
            // price 15000 show "= " followed by the formatted 30000.
            if (orderDetailWrapper.getOrderDetail().getPromotionID() != null) {
                amount.append(" = ").append(CommonUtils.formatAmount(0d));
                totalView.setText(amount.toString());
            } else {
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    double calAmount = PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue();
                    if (orderDetail.getAmount() > calAmount) {
                        amount.append(" = ").append(calAmount);
                    } else {
                        amount.append(" = ").append(CommonUtils.formatAmount(calAmount));
                    }
                } else {
                    // The unit price is rounded with roundAmount before multiplying, so the shown
                    // total follows the rounded price.
                    amount.append(" = ").append(CommonUtils.formatAmount(orderDetail.getQuantity() * CommonUtils.roundAmount(orderDetail.getUnitPrice())));
                }
                totalView.setText(amount.toString());
            }
            // INVISIBLE rather than GONE keeps the total's space in the layout when revenue is
            // hidden.
            if (PermissionManager.getInstance().isRevenueHiddenForOrderStaff()) {
                totalView.setVisibility(View.INVISIBLE);
            } else {
                totalView.setVisibility(View.VISIBLE);
            }
            // Time-billed lines never show the note text here; bind shows their check-in time
            // instead.
            if (!orderDetail.isItemByTime() && orderDetail.getDescription() != null && orderDetail.getDescription().length() != 0) {
                descriptionView.setVisibility(View.VISIBLE);
                String desc = orderDetail.getDescription();
                descriptionView.setText("(" + desc + ")");
            } else {
                descriptionView.setVisibility(View.GONE);
            }
            numberView.setText(CommonUtils.formatQuantity(orderDetailWrapper.getOrderDetail().getQuantity()));
            if (TextUtils.isEmpty(orderDetail.getSplitOrderDescription())) {
                splitDescriptionView.setVisibility(View.GONE);
            } else {
                splitDescriptionView.setVisibility(View.VISIBLE);
                splitDescriptionView.setText(orderDetail.getSplitOrderDescription());
            }
            // The time slot label shows the slot name and its start and end, each formatted as
            // HH:mm with the colon replaced, so "11:30" becomes "11h30"; the label is hidden when
            // there is no slot or the name is blank.
            if (orderDetail.getTimeSlot() != null
                    && !CommonUtils.isNullOrBlank(orderDetail.getTimeSlot().getTimeSlotName())) {
                timeSlotView.setVisibility(View.VISIBLE);
                String txtTimeSlot = "(" + orderDetail.getTimeSlot().getTimeSlotName() + " - "
                        + DateUtils2.formatMinutesOfDay(orderDetail.getTimeSlot().getStartTimeAsInt(), "HH:mm").replace(":", "h")
                        + " - "
                        + DateUtils2.formatMinutesOfDay(orderDetail.getTimeSlot().getEndTimeAsInt(), "HH:mm").replace(":", "h")
                        + ")";
                timeSlotView.setText(txtTimeSlot);
            } else {
                timeSlotView.setVisibility(View.GONE);
            }
        }

        /**
         * True only when argDetail is a combo and some promotion combo row in the list has a
         * SERVED child for which isChild(argDetail) holds; updateMoreVisibility uses it to hide
         * the menu on promotion lines.
         */
        private boolean hasServedComboParent(OrderDetail argDetail) {
            if (argDetail == null || argDetail.getEInventoryItemType() != InventoryItemType.COMBO) {
                return false;
            }
            for (OrderDetailWrapper wrapper : mData) {
                OrderDetail curDetail = wrapper.getOrderDetail();
                if (curDetail.getEInventoryItemType() == InventoryItemType.COMBO && !CommonUtils.isNullOrBlank(curDetail.getPromotionID())) {
                    if (wrapper.getListChild() != null && !wrapper.getListChild().isEmpty()) {
                        for (OrderDetail d : wrapper.getListChild()) {
                            if (d.isChild(argDetail) && d.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Logs an analytics event, then loads the item's modifier choices from SQLite only when
         * the line has additions; otherwise the dialog gets an empty list. Errors are logged and
         * no dialog appears.
         */
        private void showModifiersPicker(final OrderDetailWrapper wrapper,
                                         final int position) {
            try {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_SelectModifiers", bundle);
                List<InventoryItemDetailAddition> detailAdditionList = new ArrayList<>();
                if (wrapper.getOrderDetail().isHaveAddition()) {
                    detailAdditionList = SQLiteInventoryItemDetailAdditionBL.getInstance()
                            .getInventoryItemDetailAdditionByInventoryItemID(wrapper.getOrderDetail().getInventoryItemID());
                }
                showOtherItemsDialog(wrapper, position, detailAdditionList);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * A null detail is ignored. Lines already at the kitchen (SENT, RETURNED, PROCESSING) need
         * a manager login when cancel confirmation is on and on-app manager confirmation is off;
         * every other case, including NOT_SEND, removes the line at once through
         * MobileOrderHelper.
         */
        final void deleteItem(OrderDetailWrapper orderDetailWrapper, int position) {
            try {
                OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                if (orderDetail != null) {
                    if ((orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT
                            || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.RETURNED
                            || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.PROCESSING)
                            && PermissionManager.getInstance().isCancelOrderConfirm()
                            && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                        ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(orderDetailWrapper.getOrderDetail().getOrderID(), orderDetailWrapper.getOrderDetail().getOrderNo(), false, true,
                                context.getString(R.string.confirm_label_title_login_to_delete_items),
                                context.getString(R.string.confirm_label_login_to_delete_items)
                        );
                        dialog.setManagerConfirmListener(new ConfirmCancelOrderDialog.IConfirmOrderDialogWithManager() {
                            @Override
                            public void onCredentialSuccess(final Employee employee) {
                                deleteItemAfterLogin(orderDetailWrapper, position, employee);
                            }
                        });
                        // The approval only runs deleteItemAfterLogin from the credential
                        // callback; closing the dialog without success leaves the line in place.
                        dialog.show(fragment.getChildFragmentManager());
                    } else {
                        MobileOrderHelper helper = new MobileOrderHelper();
                        helper.removeOrderDetailItem(activity, null, orderDetailWrapper, position, AddOrderAdapterMobile.this, addedDetails);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Records the approving employee on the line through CancelOrderFlow before the same
         * removal path runs, and switches autoRefresh off first.
         */
        private void deleteItemAfterLogin(OrderDetailWrapper orderDetailWrapper, int position, Employee employee) {
            try {
                autoRefresh = false;
                CancelOrderFlow.setDetailCancelApprover(orderDetailWrapper.getOrderDetail(), employee);
                MobileOrderHelper helper = new MobileOrderHelper();
                helper.removeOrderDetailItem(activity, null, orderDetailWrapper, position, AddOrderAdapterMobile.this,
                        addedDetails);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Both branches set every color and paint flag, so a recycled holder that last showed a
         * CANCELED line returns to the normal look on its next bind.
         */
        private void applyStatusColors(OrderDetail orderDetail) {
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                nameView.setTextColor(Color.parseColor("#fc7c7d"));
                nameView.setPaintFlags(16);
                unitView.setTextColor(Color.parseColor("#fc7c7d"));
                unitView.setPaintFlags(16);
                totalView.setTextColor(Color.parseColor("#fc7c7d"));
                totalView.setPaintFlags(16);
                descriptionView.setTextColor(Color.parseColor("#fc7c7d"));
                promotionView.setTextColor(Color.parseColor("#fc7c7d"));
                descriptionView.setPaintFlags(16);
                promotionView.setPaintFlags(16);
            } else {
                nameView.setTextColor(Color.parseColor("#585858"));
                nameView.setPaintFlags(257);
                unitView.setTextColor(ContextCompat.getColor(activity, R.color.mobile_color_blue_text));
                unitView.setPaintFlags(257);
                totalView.setTextColor(ContextCompat.getColor(activity, R.color.mobile_color_dark_2));
                totalView.setPaintFlags(257);
                descriptionView.setTextColor(ContextCompat.getColor(activity, R.color.mobile_color_note));
                promotionView.setTextColor(ContextCompat.getColor(activity, R.color.mobile_color_note));
                descriptionView.setPaintFlags(257);
                promotionView.setPaintFlags(257);
            }
        }

        /**
         * Shows the kitchen send count as "N" plus the count, for example "N3". The background
         * color is picked cyclically from the shared palette: with a five-color palette, count 7
         * uses index (7-1)%5 = 1. Counts of zero or less hide the badge.
         */
        private void bindKitchenSendTimes(OrderDetailWrapper argWrapper) {
            try {
                int timesToSendKitchen = argWrapper.getOrderDetail().getTimesToSendKitchenInOrder();
                if (timesToSendKitchen > 0) {
                    int[] colors = RecycleViewDetailBillAdapter.timeColors;
                    int colorIndex = (timesToSendKitchen - 1) % colors.length;
                    kitchenNoView.setText("N" + timesToSendKitchen);
                    Drawable origin = kitchenNoView.getBackground();
                    // Only shape, gradient and plain color backgrounds are tinted; any other
                    // drawable kind keeps its color while the badge still shows.
                    if (origin instanceof ShapeDrawable) {
                        ((ShapeDrawable) origin).getPaint().setColor(colors[colorIndex]);
                    } else if (origin instanceof GradientDrawable) {
                        ((GradientDrawable) origin).setColor(colors[colorIndex]);
                    } else if (origin instanceof ColorDrawable) {
                        ((ColorDrawable) origin).setColor(colors[colorIndex]);
                    }
                    kitchenNoView.setVisibility(View.VISIBLE);
                } else {
                    kitchenNoView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Opens the numeric keyboard with the current and served quantities. Accept rejects values
         * of zero or less with a message and leaves the keyboard open; otherwise it updates the
         * text, applies the change and closes. Cancel does nothing.
         */
        final void showQuantityKeyboard(final OrderDetailWrapper wrapper) {
            double servedQuantity = wrapper.getOrderDetail().getServedQuantity();
            new KeyboardGeneralDialog(activity, wrapper.getOrderDetail().getQuantity(), servedQuantity, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        if (value <= 0) {
                            new MessageDialog2(context, context.getString(R.string.common_msg_keyboard_quantity_than_0)).show();
                        } else {
                            numberView.setText(CommonUtils.formatQuantity(value));
                            // changeQuantity must run before onDataChanged so that the redraw and
                            // the fragment callback see the new quantity and any scaled children.
                            changeQuantity(wrapper, value);
                            onDataChanged();
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                }
            }, ValueType.QUANTITY).show(activity.getSupportFragmentManager(), "keyboard");
        }

        /**
         * Binding order matters: the text is filled first, then selection and actions, then status
         * colors and badge. The time-billed and child-line settings follow, and listeners are
         * attached last, so settings made after updateSelection win over those made inside it.
         */
        @SuppressLint("all")
        public void bind(final OrderDetailWrapper orderDetailWrapper, int position) {
            bindInfo(orderDetailWrapper);
            updateSelection(orderDetailWrapper);
            applyStatusColors(orderDetailWrapper.getOrderDetail());
            bindKitchenSendTimes(orderDetailWrapper);
            // Zebra striping by position: even rows (0, 2, …) get the tinted background and odd
            // rows get white; parentLayout is striped the same way below.
            if (position % 2 != 0) {
                itemView.setBackgroundColor(Color.WHITE);
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.mobile_color_blue_item_list));
            }
            // Time-billed lines replace the unit block with the check-in time, hide the note
            // button and disable typing a quantity. The play/pause icon shows an orange pause when
            // the line is stopped and a green play otherwise.
            if (orderDetailWrapper.getOrderDetail().isItemByTime()) {
                subButton.setBackground(context.getResources().getDrawable(R.drawable.ic_mobile_sub_normal));
                addButton.setBackground(context.getResources().getDrawable(R.drawable.ic_mobile_add));
                checkInView.setText(String.format("%s: %s", context.getResources().getString(R.string.time_check_in), DateUtils2.formatDateByPreference(orderDetailWrapper.getOrderDetail().getCheckIn())));
                checkInLayout.setVisibility(View.VISIBLE);
                unitDetailLayout.setVisibility(View.GONE);
                noteImage.setVisibility(View.GONE);
                numberView.setEnabled(false);
                if (orderDetailWrapper.getOrderDetail().isStop()) {
                    pauseImage.setImageResource(R.drawable.ic_pause_vector);
                    pauseImage.setColorFilter(ContextCompat.getColor(context, R.color.my_orange), PorterDuff.Mode.SRC_IN);
                } else {
                    pauseImage.setImageResource(R.drawable.ic_play_vector);
                    pauseImage.setColorFilter(ContextCompat.getColor(context, R.color.my_green), PorterDuff.Mode.SRC_IN);
                }
            } else {
                // Because this runs after updateSelection, it resets numberView to enabled and
                // noteImage to visible for every line that is not time-billed.
                numberView.setEnabled(true);
                checkInLayout.setVisibility(View.GONE);
                unitDetailLayout.setVisibility(View.VISIBLE);
                noteImage.setVisibility(View.VISIBLE);
                subButton.setBackground(context.getResources().getDrawable(R.drawable.bg_mobile_sub_selector));
                addButton.setBackground(context.getResources().getDrawable(R.drawable.bg_mobile_add_selector));
            }
            // Child views are rebuilt from scratch on every bind. Children with both an addition
            // id and a parent id use OrderDetailRowView, and all others use ChildOrderItemView.
            if (orderDetailWrapper.getListChild() != null) {
                childLayout.removeAllViews();
                for (int i = 0; i < orderDetailWrapper.getListChild().size(); i++) {
                    final OrderDetail orderDetail = orderDetailWrapper.getListChild().get(i);
                    // Children flagged as had-addition take the parent's current quantity each
                    // time the row binds.
                    if (orderDetail.isHadAddition()) {
                        orderDetail.setQuantity(orderDetailWrapper.getOrderDetail().getQuantity());
                    }
                    if (!CommonUtils.isNullOrBlank(orderDetail.getInventoryItemAdditionID()) && !CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                        OrderDetailRowView childItemView = new OrderDetailRowView(activity, position);
                        childLayout.addView(childItemView.bind(orderDetail, i, orderDetailWrapper, AddOrderAdapterMobile.this));
                    } else {
                        ChildOrderItemView childItemView = new ChildOrderItemView(activity, position);
                        childLayout.addView(childItemView.bind(orderDetail, i, orderDetailWrapper, AddOrderAdapterMobile.this));
                    }
                }
            } else {
                childLayout.removeAllViews();
            }
            // These listeners capture this bind's wrapper and position; the next bind of the
            // holder replaces them.
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMoreClicked(orderDetailWrapper, position);
                }
            });
            // Only quantities above 1 are decreased, so the button never goes to zero. For
            // example, 3 becomes 2 and 1.5 becomes 0.5, while 1 or 0.5 stay unchanged.
            subButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double quantity = orderDetailWrapper.getOrderDetail().getQuantity();
                    if (quantity > 1) {
                        changeQuantity(orderDetailWrapper, PreciseNumber.subtract(quantity, 1).getValue());
                        onDataChanged();
                    }
                }
            });
            // Increases by one with no upper bound, then renumbers and redraws through
            // onDataChanged.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeQuantity(orderDetailWrapper, PreciseNumber.add(orderDetailWrapper.getOrderDetail().getQuantity(), 1).getValue());
                    onDataChanged();
                }
            });
            itemView.findViewById(R.id.layoutNumber).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickThrottle.disableViewBriefly(v);
                    showQuantityKeyboard(orderDetailWrapper);
                }
            });
            // Tapping a line that is not CANCELED toggles its selection. When the tapped row is
            // the last one and not the only one, the list scrolls to it. onDataChanged then
            // rebinds so the selection strip and actions update.
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                        if (!orderDetailWrapper.isSelected()) {
                            orderDetailWrapper.setSelected(true);
                        } else {
                            orderDetailWrapper.setSelected(false);
                        }
                        if (position == getData().size() - 1) {
                            if (position != 0)
                                recyclerView.smoothScrollToPosition(position);
                        }
                        onDataChanged();
                    }
                }
            });
            checkedView.setVisibility(View.VISIBLE);
            DetailHelper.setStatusIcon(orderDetailWrapper.getOrderDetail(), checkedView);
            // This delete path removes the line through MobileOrderHelper directly, without the
            // manager confirmation that deleteItem may require.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickThrottle.disableViewBriefly(v);
                    MobileOrderHelper helper = new MobileOrderHelper();
                    helper.removeOrderDetailItem(activity, null, orderDetailWrapper, position, AddOrderAdapterMobile.this, addedDetails);
                }
            });
            if (position % 2 != 0) {
                parentLayout.setBackgroundColor(Color.WHITE);
            } else {
                parentLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.mobile_color_blue_item_list));
            }
            // The note button opens the same modifier picker as the menu's note action.
            noteImage.setOnClickListener(v -> showModifiersPicker(orderDetailWrapper, position));
        }

        /**
         * Addition lines (with an addition id) get no menu at all. Child lines, lines without a
         * type, combos, dish-by-material lines and lines without an inventory item get the reduced
         * menu; only other top-level lines with an inventory item get the full popup.
         */
        private void onMoreClicked(OrderDetailWrapper orderDetailWrapper, int position) {
            OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
            if (orderDetail.getInventoryItemAdditionID() == null) {
                if (orderDetail.getParentID() == null) {
                    if (orderDetail.getEInventoryItemType() != null) {
                        switch (orderDetail.getEInventoryItemType()) {
                            case COMBO:
                                showNoAddMenu(orderDetailWrapper, position);
                                break;
                            case DISH_BY_MATERIAL:
                                showNoAddMenu(orderDetailWrapper, position);
                                break;
                            default:
                                if (orderDetail.getInventoryItemID() != null)
                                    showPopupMenu(moreView, orderDetailWrapper, position);
                                else
                                    showNoAddMenu(orderDetailWrapper, position);
                                break;
                        }
                    } else {
                        showNoAddMenu(orderDetailWrapper, position);
                    }
                } else {
                    showNoAddMenu(orderDetailWrapper, position);
                }
            }
        }

        private void updateActions(final OrderDetailWrapper orderDetailWrapper) {
            OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
            boolean hasServedItem = MobileOrderHelper.hasServedItem(orderDetailWrapper);
            // Quantity controls are editable only while the line is NOT_SEND, and not even then
            // for dish-by-material lines with a served child, promotion lines, or weighed
            // dish-by-material lines whose quantity is still zero or less.
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                if ((orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && hasServedItem)
                        || orderDetail.getPromotionID() != null
                        || (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL &&
                        (orderDetail.isRequireWeighingItem() && orderDetail.getQuantity() <= 0))) {
                    setControlsEnabled(false);
                } else
                    setControlsEnabled(true);
            } else {
                setControlsEnabled(false);
            }
            // More and note start visible; the branches below only hide them or restore them.
            moreView.setVisibility(View.VISIBLE);
            noteImage.setVisibility(View.VISIBLE);
            // SERVED and CANCELED lines lose the note, menu, separator and delete button.
            switch (orderDetail.getEOrderDetailStatus()) {
                case SERVED:
                    setActionVisibility(false, orderDetail);
                    deleteButton.setVisibility(View.GONE);
                    break;
                case CANCELED:
                    setActionVisibility(false, orderDetail);
                    deleteButton.setVisibility(View.GONE);
                    break;

                // Other statuses: combos and dish-by-material lines with a served child lose their
                // actions, and dish-by-material parents also lose the note button.
                default:
                    switch (orderDetail.getEInventoryItemType()) {
                        case COMBO:
                            if (hasServedItem) {
                                setActionVisibility(false, orderDetail);
                            }
                            break;
                        case DISH_BY_MATERIAL:
                            if (hasServedItem) {
                                setActionVisibility(false, orderDetail);
                            }
                            if (orderDetail.isParent()) {
                                noteImage.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                    // For top-level, non-addition lines, actions stay only while the line is
                    // NOT_SEND and nothing is served; OTHER_DIFFERENT lines never get the note
                    // button.
                    if (orderDetail.getInventoryItemAdditionID() == null) {
                        if (orderDetail.getParentID() == null) {
                            if (orderDetailWrapper.getOrderDetail().getPromotionID() == null) {
                                if (orderDetail.getEInventoryItemType() != null) {
                                    switch (orderDetail.getEInventoryItemType()) {
                                        case DISH_BY_MATERIAL:
                                            deleteButton.setVisibility(View.GONE);
                                            break;
                                        case COMBO:
                                            deleteButton.setVisibility(View.GONE);
                                            break;
                                        default:
                                            if (moreView.getVisibility() == View.VISIBLE) {
                                                deleteButton.setVisibility(View.GONE);
                                            } else {
                                                deleteButton.setVisibility(View.GONE);
                                            }
                                            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                                moreView.setVisibility(View.VISIBLE);
                                                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                                                    noteImage.setVisibility(View.GONE);
                                                } else {
                                                    noteImage.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                setActionVisibility(false, orderDetail);
                                            }
                                            // Any served quantity hides the actions even on an
                                            // unsent line.
                                            if (orderDetailWrapper.getOrderDetail().getServedQuantity() > 0) {
                                                setActionVisibility(false, orderDetail);
                                            }
                                            break;
                                    }
                                } else {
                                    deleteButton.setVisibility(View.GONE);
                                }
                            } else {
                                if (moreView.getVisibility() == View.VISIBLE) {
                                    deleteButton.setVisibility(View.GONE);
                                } else {
                                    deleteButton.setVisibility(View.GONE);
                                }
                                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                    moreView.setVisibility(View.VISIBLE);
                                    if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                                        noteImage.setVisibility(View.GONE);
                                    } else {
                                        noteImage.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    setActionVisibility(false, orderDetail);
                                }
                                if (orderDetailWrapper.getOrderDetail().getServedQuantity() > 0) {
                                    setActionVisibility(false, orderDetail);
                                }
                            }
                        } else {
                            deleteButton.setVisibility(View.GONE);
                        }
                    }
                    // Final pass. A sent line whose menu is still visible loses its actions when
                    // it has additions or no served child. Otherwise, a line with additions shows
                    // its actions only when it is NOT_SEND with served quantity 0 and no served
                    // child. A combo with no served child loses its actions.
                    if (moreView.getVisibility() == View.VISIBLE && orderDetail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND) {
                        if (orderDetail.isHaveAddition() || allChildrenUnserved(orderDetailWrapper)) {
                            deleteButton.setVisibility(View.GONE);
                            setActionVisibility(false, orderDetail);
                        }
                    } else {
                        if (orderDetail.isHaveAddition()) {
                            deleteButton.setVisibility(View.GONE);
                            if (!allChildrenUnserved(orderDetailWrapper)) {
                                setActionVisibility(false, orderDetail);
                            } else {
                                if (orderDetailWrapper.getOrderDetail().getServedQuantity() == 0 && orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                    setActionVisibility(true, orderDetail);
                                } else {
                                    setActionVisibility(false, orderDetail);
                                }
                            }
                        } else {
                            if (allChildrenUnserved(orderDetailWrapper)) {
                                deleteButton.setVisibility(View.GONE);
                                if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                                    setActionVisibility(false, orderDetail);
                                }
                            }
                        }
                    }
                    break;
            }
        }

        /**
         * Note, menu and separator are always shown or hidden together; OTHER_DIFFERENT lines
         * never get the note button, even when shown.
         */
        void setActionVisibility(boolean isVisible, OrderDetail orderDetail) {
            if (isVisible) {
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    noteImage.setVisibility(View.GONE);
                } else {
                    noteImage.setVisibility(View.VISIBLE);
                }
                moreView.setVisibility(View.VISIBLE);
                separatorView.setVisibility(View.VISIBLE);
            } else {
                noteImage.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);
                separatorView.setVisibility(View.GONE);
            }
        }

        /**
         * The menu is hidden for booking-converted lines once SERVED and for promotion lines whose
         * combo has a served child; the action area itself is always made visible. Errors are
         * logged and leave the views unchanged.
         */
        private void updateMoreVisibility(OrderDetailWrapper wrapper) {
            try {
                if ((wrapper.getOrderDetail().isConvertFromBooking()
                        && wrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.SERVED)
                        || (!CommonUtils.isNullOrBlank(wrapper.getOrderDetail().getPromotionID()) && hasServedComboParent(wrapper.getOrderDetail()))) {
                    moreView.setVisibility(View.GONE);
                } else {
                    moreView.setVisibility(View.VISIBLE);
                }
                actionLayout.setVisibility(View.VISIBLE);
                if (wrapper.getOrderDetail().getEOrderDetailStatus().equals(OrderStatus.CANCELED)) {
                    moreView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * The dialog is set up with the order type, the editing flag and the order's time slot.
         * Through the request arguments it receives the wrapper and that wrapper's current
         * children as the preselection.
         */
        private void showOtherItemsDialog(final OrderDetailWrapper wrapper, final int position,
                                          List<InventoryItemDetailAddition> list) {
            try {
                final OtherOrderItemsDialog dialog = new OtherOrderItemsDialog(activity,
                        wrapper.getOrderDetail(), list, position);
                dialog.setOrderType(fragment.getOrder().getEOrderType());
                dialog.setUseTimeOrOrderTypePrice(fragment.isEditing());
                if (fragment.getOrder() != null) {
                    dialog.setTimeSlotID(fragment.getOrder().getTimeSlotID());
                }
                OtherOrderItemsFragment itemsFragment = dialog.getItemsFragment();
                itemsFragment.setRequestArgs(new IRequestOtherDialogArgs() {
                    @Override
                    public OrderDetailWrapper IGetOrderDetailWrapper() {
                        return wrapper;
                    }

                    @Override
                    public List<OrderDetail> getListSelectedByOrderDetail() {
                        return wrapper.getListChild();
                    }
                });
                itemsFragment.setDialogListener(new OtherOrderItemsFragment.OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int moduleMode) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    // Positive results come in two shapes: a single chosen addition, which is
                    // added unless a child addition with the same name exists; or a list of ids to
                    // remove plus a list of additions to add.
                    @Override
                    public void clickButtonPositive(int moduleMode,
                                                    List<InventoryItemDetailAddition> listInventoryItem, InventoryItemDetailAddition inventoryItemF,
                                                    OrderDetail orderDetail, List<String> listIdsRemove, OrderDetailWrapper orderDetailWrapper) {
                        try {
                            dialog.dismiss();
                            // Duplicates are detected here by comparing a child's item name with
                            // the addition's description, while addAddition checks again by
                            // addition id.
                            if (inventoryItemF != null) {
                                boolean isExistAddition = false;
                                try {
                                    if (wrapper.getListChild() != null) {
                                        for (OrderDetail dt : wrapper.getListChild()) {
                                            if (dt.getInventoryItemAdditionID() != null) {
                                                if (dt.getItemName().equals(inventoryItemF.getDescription())) {
                                                    isExistAddition = true;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (!isExistAddition) {
                                    addAddition(inventoryItemF, orderDetailWrapper);
                                }
                            } else {
                                // For each id, the first matching child is removed, marked DELETE
                                // and queued in addedDetails; the break leaves the for-each right
                                // after the removal, because continuing over the changed list
                                // would throw ConcurrentModificationException.
                                for (String orderDetailId : listIdsRemove) {
                                    for (OrderDetail item : orderDetailWrapper.getListChild()) {
                                        if (item.getOrderDetailID().equals(orderDetailId)) {
                                            orderDetailWrapper.getListChild().remove(item);
                                            item.setEEditMode(EditMode.DELETE);
                                            addedDetails.add(item);
                                            break;
                                        }
                                    }
                                }
                                for (InventoryItemDetailAddition item : listInventoryItem) {
                                    addAddition(item, orderDetailWrapper);
                                }
                            }
                            // A final refresh after the dialog result; addAddition also refreshes
                            // once for each addition it adds.
                            AddOrderAdapterMobile.this.onDataChanged();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                dialog.show(fragment.getChildFragmentManager(), RequestOtherDialog.class.getSimpleName());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Marks the parent as having additions even when nothing new is added. An addition already
         * present (same addition id) is skipped. New children are priced for the order's type by
         * OrderConverter. A null child list is replaced by a new one, which is set back on the
         * wrapper.
         */
        public void addAddition(InventoryItemDetailAddition itemAddition,
                                OrderDetailWrapper orderDetailWrapper) {
            OrderDetail currentDetail = orderDetailWrapper.getOrderDetail();
            currentDetail.setHadAddition(true);
            boolean hadSave = true;
            List<OrderDetail> listChild = orderDetailWrapper.getListChild();
            if (listChild != null) {
                for (int ii = 0; ii < listChild.size(); ii++) {
                    OrderDetail itemOrderDetail = listChild.get(ii);
                    if (itemOrderDetail.getInventoryItemAdditionID() != null
                            && itemOrderDetail.getInventoryItemAdditionID().equals(
                            itemAddition.getInventoryItemDetailAdditionID())) {
                        hadSave = false;
                        break;
                    }
                }
            } else {
                listChild = new ArrayList<>();
            }
            if (hadSave) {
                OrderDetail detail = OrderConverter.additionToOrderDetailWithPrice(itemAddition, orderDetailWrapper.getOrderDetail().getOrderID(), orderDetailWrapper.getOrderDetail(), order.getEOrderType());
                listChild.add(detail);
                AddOrderAdapterMobile.this.onDataChanged();
            }
            orderDetailWrapper.setListChild(listChild);
        }
    }

    /**
     * Holder for giveaway rows. Its listeners are attached once here and find their row through
     * getBindingAdapterPosition at click time, rather than capturing a position at bind. Errors in
     * the handlers are logged.
     */
    public class PromotionItemViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView nameView;
        private TextView promotionView;
        private ImageView checkedView;
        private TextView totalView;
        private TextView unitView;
        TextView numberTextView;
        private View selectView;
        private TextView descriptionView;
        private View moreView;
        private View separatorView;
        private LinearLayout childLayout;
        private View parentLayout;
        private View subButton;
        private View addButton;
        private View deleteButton;
        private View actionLayout;
        private ImageView noteImage;
        private TextView splitDescriptionView;
        private ImageView pauseImage;
        private LinearLayout checkInLayout;
        private TextView checkInView;
        private View unitDetailLayout;
        private TextView kitchenNoView;
        private RelativeLayout layoutNumberView;

        public PromotionItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.tvInventoryItemName);
            promotionView = this.itemView.findViewById(R.id.tvPromotionDescription);
            checkedView = itemView.findViewById(R.id.ivChecked);
            totalView = this.itemView.findViewById(R.id.tvTotal);
            unitView = this.itemView.findViewById(R.id.tvUnit);
            numberTextView = this.itemView.findViewById(R.id.tvNumber);
            selectView = itemView.findViewById(R.id.layoutSelect);
            descriptionView = this.itemView.findViewById(R.id.tvDescription);
            moreView = itemView.findViewById(R.id.ivMore);
            separatorView = itemView.findViewById(R.id.vSeparator);
            childLayout = this.itemView.findViewById(R.id.layoutChildItem);
            parentLayout = this.itemView.findViewById(R.id.layoutParent);
            subButton = this.itemView.findViewById(R.id.ivSub);
            addButton = this.itemView.findViewById(R.id.ivAdd);
            deleteButton = this.itemView.findViewById(R.id.ivDelete);
            actionLayout = this.itemView.findViewById(R.id.layoutActionItem);
            noteImage = this.itemView.findViewById(R.id.imgNote);
            splitDescriptionView = this.itemView.findViewById(R.id.tvDescriptionSplitItem);
            pauseImage = this.itemView.findViewById(R.id.ivPausePlay);
            checkInLayout = this.itemView.findViewById(R.id.layoutCheckInTime);
            checkInView = this.itemView.findViewById(R.id.tvCheckInTime);
            unitDetailLayout = this.itemView.findViewById(R.id.rlUnitDetail);
            kitchenNoView = this.itemView.findViewById(R.id.tvTimeSendKitchenNo);
            layoutNumberView = this.itemView.findViewById(R.id.layoutNumber);

            // The menu button on a giveaway row removes that row and clears the parent's free-item
            // fields.
            moreView.setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                removeItem(position);
            });
            // Toggles selection like ordinary rows, but it redraws with notifyDataSetChanged only,
            // so sort orders are not renumbered and adapterNotification is not called.
            parentLayout.setOnClickListener(v -> {
                try {
                    int position = getBindingAdapterPosition();
                    OrderDetailWrapper detailWrapper = mData.get(position);
                    if (detailWrapper.getOrderDetail().getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                        if (!detailWrapper.isSelected()) {
                            detailWrapper.setSelected(true);
                        } else {
                            detailWrapper.setSelected(false);
                        }
                        if (position == getData().size() - 1) {
                            if (position != 0) {
                                recyclerView.smoothScrollToPosition(position);
                            }
                        }
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });
            layoutNumberView.setOnClickListener(v -> {
                try {
                    ViewClickThrottle.disableViewBriefly(v);
                    OrderDetailWrapper wrapper = mData.get(getBindingAdapterPosition());
                    showQuantityKeyboard(wrapper);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });
            // Minus applies only above 1, and plus adds one; both go through changeFreeQuantity,
            // which caps the value at the parent's quantity.
            subButton.setOnClickListener(v -> {
                try {
                    OrderDetailWrapper wrapper = mData.get(getBindingAdapterPosition());
                    OrderDetail detail = wrapper.getOrderDetail();
                    double quantity = detail.getQuantity();
                    if (quantity > 1) {
                        quantity = PreciseNumber.subtract(detail.getQuantity(), 1).getValue();
                        changeFreeQuantity(detail, quantity);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });
            addButton.setOnClickListener(v -> {
                try {
                    OrderDetailWrapper wrapper = mData.get(getBindingAdapterPosition());
                    OrderDetail detail = wrapper.getOrderDetail();
                    double quantity = PreciseNumber.add(detail.getQuantity(), 1).getValue();
                    changeFreeQuantity(detail, quantity);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });
        }

        /**
         * The parent line is found by the giveaway's parent id, and nothing happens when it is
         * missing. The quantity is capped at the parent's quantity: with parent 3, a request of 5
         * becomes 3. Zero removes the giveaway row. Otherwise the parent's free quantity is
         * updated, the row is refilled with the parent's reason, and the totals are recomputed.
         */
        private void changeFreeQuantity(OrderDetail detail, double quantity) {
            try {
                OrderDetail parent = findDetailById(detail.getParentID());
                if (parent == null) {
                    return;
                }
                if (quantity > parent.getQuantity()) {
                    quantity = parent.getQuantity();
                }
                if (quantity == 0) {
                    removeItem(getBindingAdapterPosition());
                } else {
                    parent.setQuantityFreeItem(quantity);
                    fillFreeItem(parent, detail, quantity, parent.getFreeItemReason());
                    notifyDataSetChanged();
                    fragment.updateTotalAmount();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Unlike the ordinary keyboard, accept has no zero check here; a value of 0 removes the
         * giveaway row through changeFreeQuantity.
         */
        private void showQuantityKeyboard(final OrderDetailWrapper wrapper) {
            double servedQuantity = wrapper.getOrderDetail().getServedQuantity();
            KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(activity, wrapper.getOrderDetail().getQuantity(), servedQuantity, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    changeFreeQuantity(wrapper.getOrderDetail(), value);
                    dialog.dismiss();
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                }
            }, ValueType.QUANTITY);
            keyboardDialog.show(activity.getSupportFragmentManager(), "keyboard");
        }

        /**
         * Giveaway rows show no actions, only the selection strip. The price is shown as an
         * absolute value, so a stored -20000 appears as 20000. The total stays negative, quantity
         * times the negative unit price: 2 × -20000 gives -40000.
         */
        public void bind(OrderDetailWrapper orderDetailWrapper, int position) {
            OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            nameView.setTextColor(Color.parseColor("#585858"));
            nameView.setPaintFlags(257);
            nameView.setText(orderDetail.getItemName());
            StringBuilder unitPrice = new StringBuilder();
            unitPrice.append(CommonUtils.formatQuantity(orderDetail.getQuantity()));
            if (orderDetail.getUnitName() != null) {
                unitPrice.append(" ").append(orderDetail.getUnitName());
            }
            if (!PermissionManager.getInstance().isRevenueHiddenForOrderStaff()) {
                unitPrice.append(" x ");
                if (orderDetail.getPromotionID() != null) {
                    unitPrice.append(CommonUtils.formatPrice(0d));
                } else {
                    unitPrice.append(CommonUtils.formatPrice(Math.abs(orderDetail.getPrice())));
                }
            }
            unitView.setText(unitPrice.toString());
            String amount = CommonUtils.formatAmount(PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue());
            totalView.setText(amount);
            if (PermissionManager.getInstance().isRevenueHiddenForOrderStaff()) {
                totalView.setVisibility(View.INVISIBLE);
            } else {
                totalView.setVisibility(View.VISIBLE);
            }
            numberTextView.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
            if (position % 2 != 0) {
                itemView.setBackgroundColor(Color.WHITE);
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.mobile_color_blue_item_list));
            }
            selectView.setVisibility(orderDetailWrapper.isSelected() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Of these callbacks, only onShowEditCombo is invoked by the code here.
     */
    public interface IListener {
        void onChangeTimeSlot(OrderDetailWrapper wrapper);

        void onRemindKitchen(OrderDetailWrapper orderDetailWrapper);

        void onSetServiceTimes(OrderDetailWrapper orderDetailWrapper);

        void onSetServeNow(OrderDetailWrapper orderDetailWrapper);

        void onShowEditCombo(OrderDetailWrapper detailWrapper);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * The reference price comes from the inventory list of MobileOrderEditFragment.instance, or
     * from SQLite when the item is not there. Blank and negative input keep the dialog open with a
     * message. An accepted price replaces both unitPrice and price, redraws only this row and
     * recomputes the totals.
     */
    private void showEditPriceDialog(final OrderDetailWrapper wrapper, final int position) {
        try {
            EditPriceDialog dialog = new EditPriceDialog();
            dialog.setOrderDetail(wrapper.getOrderDetail());
            // The static fragment instance must exist; if it does not, the exception is logged and
            // no dialog appears.
            List<InventoryWrapper> wrappers = MobileOrderEditFragment.instance.getInventoryFragment().getInventoryWrappers();
            InventoryItem item = findInventoryItem(wrapper.getOrderDetail().getInventoryItemID(), wrappers);
            if (item == null)
                item = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(wrapper.getOrderDetail().getInventoryItemID());
            if (item != null) {
                dialog.setOriginalPrice(item.getUnitPriceByTimeOrOrderType(order.getEOrderType()));
            }
            dialog.setButtonClickListener(new EditPriceDialog.IButtonControlClick() {
                @Override
                public void onOkClick(String value) {
                    if (CommonUtils.isNullOrBlank(value)) {
                        new MessageDialog2(context, context.getString(R.string.add_other_product_not_empty_price)).show();
                    } else {
                        double price = CommonUtils.parseDouble(value);
                        if (price < 0) {
                            new MessageDialog2(context, String.format(context.getString(R.string.payment_debit_money_must_larger_param), String.valueOf(0))).show();
                        } else {
                            wrapper.getOrderDetail().setUnitPrice(price);
                            wrapper.getOrderDetail().setPrice(price);
                            notifyItemChanged(position);
                            fragment.updateTotalAmount();
                            dialog.dismiss();
                        }
                    }
                }

                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }
            });
            dialog.show(fragment.getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void confirmEditPrice(final OrderDetailWrapper wrapper, final int position) {
        try {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, true,
                    context.getString(R.string.concurency_dialog_title),
                    context.getString(R.string.confirm_admin_when_edit_price)
            );
            dialog.setConfirmListener(new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                @Override
                public void onCredentialSuccess() {
                    showEditPriceDialog(wrapper, position);
                }
            });
            dialog.show(fragment.getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Manager confirmation is required only when both option flags are on, the user is not an
     * admin and the user lacks the ADJUST_PRICE role; in every other case the price dialog opens
     * directly.
     */
    final void editPrice(final OrderDetailWrapper wrapper, final int position) {
        if (CommonUtils.dbOptionValues.isConfirmAdminWhenEditSAInvoice() && CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && !CommonUtils.isAdminUser()
                && !CommonUtils.hasUserRole(UserRole.ADJUST_PRICE.getValue())) {
            confirmEditPrice(wrapper, position);
        } else {
            showEditPriceDialog(wrapper, position);
        }
    }

    /**
     * With discount confirmation on and on-app manager confirmation off, a manager must log in
     * here first. With on-app confirmation on, this step is skipped and requestGiftFood sends a
     * remote request instead.
     */
    final void confirmGiveaway(final OrderDetail orderDetail) {
        try {
            if (PermissionManager.getInstance().isDiscountOrInviteConfirm() && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(fragment.getOrder().getOrderID(), fragment.getOrder().getOrderNo(), false, false,
                        context.getString(R.string.concurency_dialog_title),
                        context.getString(R.string.message_confirm_admin_when_apply_promotion)
                );
                dialog.setConfirmListener(new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                    @Override
                    public void onCredentialSuccess() {
                        openGiveawayDialog(orderDetail);
                    }
                });
                dialog.show(fragment.getChildFragmentManager());
            } else {
                openGiveawayDialog(orderDetail);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sends a remote manager request only for orders that are not new (EditMode other than ADD)
     * when both cost-change confirmation and on-app manager confirmation are on; otherwise the
     * callback runs at once.
     */
    final void requestEditItemByTime(OrderDetail orderDetail, Date newDate, ConfirmCancelOrderDialog.IConfirmOrderDialog callBack) {
        try {
            if (order.getEEditMode() != EditMode.ADD
                    && PermissionManager.getInstance().isCostChangeByTimeConfirm()
                    && PermissionManager.getInstance().isOnAppManagerConfirm()
            ) {
                // Reads the reference price from SQLite by item id; if no item is found, the
                // exception is logged and the callback never runs.
                double oriPrice = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetail.getItemID())
                        .getUnitPriceByTimeOrOrderType(order.getEOrderType());
                RequestConfirmManagerParam.RequestConfirmEditItemByTime param = new RequestConfirmManagerParam.RequestConfirmEditItemByTime(
                        orderDetail.getOrderID(),
                        order.getOrderNo(), order.getTableName(),
                        orderDetail.getItemName(),
                        orderDetail.getCheckIn(),
                        newDate,
                        CommonUtils.roundAmount(oriPrice),
                        orderDetail.getUnitName()
                );
                RequestManagerConfirmDialog requestManagerDialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.EDIT_ITEM_BY_TIME,
                        GsonHelper.getDefaultGson().toJson(param)
                );
                requestManagerDialog.setMessageArgs(
                        R.string.request_manager_confirm_waiting_msg_confirm_edit_item_by_time,
                        orderDetail.getItemName(),
                        DateUtils2.formatDate(orderDetail.getCheckIn(), "HH:mm (dd/MM/yyyy)"),
                        DateUtils2.formatDate(newDate, "HH:mm (dd/MM/yyyy)")
                );
                requestManagerDialog.setConfirmListener(callBack);
                requestManagerDialog.show(fragment.getChildFragmentManager());
            } else {
                callBack.onCredentialSuccess();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Mirrors requestEditItemByTime for giveaways: with discount confirmation and on-app
     * confirmation both on, the manager request carries item, quantity, unit price, unit and
     * reason, and the callback fires on approval; otherwise the callback runs at once.
     */
    private void requestGiftFood
            (
                    final OrderDetail selectedDetail,
                    final double giftQuantity,
                    final String reason,
                    final ConfirmCancelOrderDialog.IConfirmOrderDialog callBack
            ) {
        try {
            if (
                    PermissionManager.getInstance().isDiscountOrInviteConfirm()
                            && PermissionManager.getInstance().isOnAppManagerConfirm()

            ) {
                RequestConfirmManagerParam.RequestConfirmGiftFood param = new RequestConfirmManagerParam.RequestConfirmGiftFood(
                        selectedDetail.getOrderID(),
                        order.getOrderNo(), order.getTableName(),
                        selectedDetail.getItemName(),
                        giftQuantity,
                        selectedDetail.getUnitPrice(),
                        selectedDetail.getUnitName(),
                        reason
                );
                RequestManagerConfirmDialog requestManagerDialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.GIFT_FOOD,
                        GsonHelper.getDefaultGson().toJson(param)
                );
                requestManagerDialog.setMessageArgs(
                        R.string.request_manager_confirm_waiting_msg_confirm_give_away_food,
                        selectedDetail.getItemName(),
                        CommonUtils.formatQuantity(giftQuantity),
                        order.getOrderNo()
                );
                requestManagerDialog.setConfirmListener(callBack);
                requestManagerDialog.show(fragment.getChildFragmentManager());
            } else {
                callBack.onCredentialSuccess();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The giveaway quantity is limited to the line's current quantity; the chosen quantity and
     * reason go on to requestGiveaway.
     */
    private void openGiveawayDialog(final OrderDetail orderDetail) {
        try {
            PaymentPromotionGiveawayDialog dialog = new PaymentPromotionGiveawayDialog();
            dialog.setMaxQuantity(orderDetail.getQuantity());
            dialog.setOnDoneListener(new PaymentPromotionGiveawayDialog.IDoneListener() {
                @Override
                public void onDoneClick(double quantity, Reason reason) {
                    requestGiveaway(orderDetail, quantity, reason);
                }
            });
            dialog.show(fragment.getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Linear search by inventory item id; a null list gives null, and inventoryItemID must be
     * non-null because equals is called on it.
     */
    private InventoryItem findInventoryItem(String inventoryItemID, List<InventoryWrapper> data) {
        if (data != null) {
            for (InventoryWrapper item : data) {
                String id = item.getInventoryItem().getInventoryItemID();
                if (inventoryItemID.equals(id)) {
                    return item.getInventoryItem();
                }
            }
        }
        return null;
    }

    /**
     * Passes the reason's name to the manager request; addFreeItem runs only from the approval
     * callback, or directly when no approval is needed.
     */
    private void requestGiveaway(OrderDetail orderDetail, double quantity, Reason reason) {
        requestGiftFood(orderDetail, quantity, reason.getReasonName(), new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
            @Override
            public void onCredentialSuccess() {
                addFreeItem(orderDetail, reason, quantity);
            }
        });
    }

    /**
     * Matches by order detail id using the null-safe Objects.equals; with no match it returns 0,
     * so a new giveaway would then be inserted at index 1.
     */
    private int indexOfDetail(OrderDetail orderDetail) {
        for (int i = 0; i < getItemCount(); i++) {
            OrderDetail x = getItem(i).getOrderDetail();
            if (Objects.equals(x.getOrderDetailID(), orderDetail.getOrderDetailID())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The parent's free-item flag, reason and quantity are set before the search, because
     * createFreeItem reads them.
     */
    private void addFreeItem(OrderDetail orderDetail, Reason reason, double quantity) {
        try {
            orderDetail.setFreeItemFromOrder(true);
            orderDetail.setFreeItemReason(reason.getReasonName());
            orderDetail.setQuantityFreeItem(quantity);

            // getOrderDetails is parallel to the adapter data, so the index found can be used on
            // getData.
            OrderDetail promotionDetail = findPromotionDetail(getOrderDetails(), orderDetail);
            if (promotionDetail == null) {
                // new
                OrderDetail promotionOfOrderDetail = createFreeItem(orderDetail);
                int index = indexOfDetail(orderDetail);
                OrderDetailWrapper wrapper = new OrderDetailWrapper();
                wrapper.setOrderDetail(promotionOfOrderDetail);
                // The new giveaway row goes directly after its parent; for a parent at index 3, it
                // lands at index 4.
                add(index + 1, wrapper);
            } else {
                // edit
                fillFreeItem(orderDetail, promotionDetail, quantity, reason.getReasonName());
            }
            notifyDataSetChanged();
            fragment.updateTotalAmount();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The parent's free-item fields are cleared before the row is deleted, because the row's
     * parent id is needed to find the parent.
     */
    private void removeItem(int position) {
        try {
            OrderDetailWrapper wrapper = getData().get(position);
            OrderDetail detailPromotion = wrapper.getOrderDetail();
            clearParentFreeItem(detailPromotion);
            delete(position);
            notifyDataSetChanged();
            fragment.updateTotalAmount();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The giveaway detail must have a parent id, since equals is called on it; only the first
     * matching parent is reset.
     */
    private void clearParentFreeItem(OrderDetail itemPromotion) {
        for (OrderDetailWrapper item : getData()) {
            final OrderDetail detail = item.getOrderDetail();
            if (itemPromotion.getParentID().equals(detail.getOrderDetailID())) {
                detail.setFreeItemReason(null);
                detail.setQuantityFreeItem(0);
                detail.setFreeItemFromOrder(false);
                break;
            }
        }
    }

    /**
     * Every detail in the list must have an id, because equals is called on it; a missing id gives
     * null.
     */
    public OrderDetail findDetailById(String orderDetailId) {
        for (OrderDetailWrapper item : getData()) {
            final OrderDetail detail = item.getOrderDetail();
            if (detail.getOrderDetailID().equals(orderDetailId)) {
                return detail;
            }
        }
        return null;
    }

    /**
     * Stores the position, then blocks two cases. When quantities have no decimals, a single row
     * with quantity 1 cannot be moved, since nothing would stay behind. A quantity of zero or less
     * cannot be split unless the line is billed by time. Otherwise the change-table flow opens
     * with the current table name.
     */
    public void splitItem(final OrderDetailWrapper orderDetailWrapper, final int position) {
        try {
            this.position = position;
            OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
            int itemCount = getItemCount();
            if (CommonUtils.dbOptionValues.getQuantityDecimalDigits() == 0
                    && itemCount == 1 && orderDetail.getQuantity() == 1) {
                new MessageDialog2(activity, String.format(activity.getResources().getString(R.string.create_order_msg_can_not_move_all_item), order.getOrderNo())).show();
                return;
            }
            if (orderDetail.getQuantity() <= 0 && !orderDetail.isItemByTime()) {
                new MessageDialog2(activity, activity.getResources().getString(R.string.create_order_msg_split_order_when_quantity_zero)).show();
            } else {
                MobileOrderHelper.showChangeTableFragment(order, orderDetailWrapper, AddOrderAdapterMobile.this, context, tableName);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateCancelMenu(final OrderDetail orderDetail, PopupMenuOrderDetail popupMenuOrderDetail) {
        try {
            // Child lines and top-level lines follow different cancel rules; child lines with a
            // null type leave the entry as the menu built it.
            if (orderDetail.getParentID() != null) {
                if (orderDetail.getInventoryItemAdditionID() != null) {
                    if (orderDetail.getEInventoryItemType() != null) {
                        // Addition children may be cancelled in any status, except that an unsent
                        // one is blocked once its parent is served.
                        switch (orderDetail.getEOrderDetailStatus()) {
                            case NOT_SEND:
                                if (orderDetail.isParentServed()) {
                                    popupMenuOrderDetail.setMenuItemVisible(R.id.mnu_cancel, false);
                                } else {
                                    popupMenuOrderDetail.setMenuItemVisible(R.id.mnu_cancel, true);
                                }
                                break;
                            default:
                                popupMenuOrderDetail.setMenuItemVisible(R.id.mnu_cancel, true);
                                break;
                        }
                    }
                } else {
                    // Non-addition children: combo children never show cancel, dish-by-material
                    // children show it only while NOT_SEND, and other types always show it.
                    if (orderDetail.getEInventoryItemType() != null) {
                        switch (orderDetail.getEInventoryItemType()) {
                            case COMBO:
                                popupMenuOrderDetail
                                        .setMenuItemVisible(R.id.mnu_cancel, false);
                                break;
                            case DISH_BY_MATERIAL:
                                switch (orderDetail.getEOrderDetailStatus()) {
                                    case SERVED:
                                    case CANCELED:
                                    case SENT:
                                    case PROCESSING:
                                    case RETURNED:
                                        popupMenuOrderDetail.setMenuItemVisible(R.id.mnu_cancel, false);
                                        break;
                                    case NOT_SEND:
                                        popupMenuOrderDetail.setMenuItemVisible(R.id.mnu_cancel, true);
                                        break;
                                }
                                break;
                            default:
                                popupMenuOrderDetail.setMenuItemVisible(R.id.mnu_cancel, true);
                                break;
                        }
                    }
                }
            } else {
                // Top-level lines: SERVED or CANCELED hide cancel; NOT_SEND, SENT, PROCESSING and
                // RETURNED show it unless a child is already served.
                switch (orderDetail.getEOrderDetailStatus()) {
                    case SERVED:
                    case CANCELED:
                        popupMenuOrderDetail.setMenuItemVisible(R.id.mnu_cancel, false);
                        break;
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                        if (orderDetail.isChildServed()) {
                            popupMenuOrderDetail.setMenuItemVisible(R.id.mnu_cancel, false);
                        } else {
                            popupMenuOrderDetail.setMenuItemVisible(R.id.mnu_cancel, true);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns a new list holding only rows that are not giveaway rows.
     */
    public List<OrderDetailWrapper> getNonPromotionWrappers() {
        List<OrderDetailWrapper> wrappers = new ArrayList<>();
        for (OrderDetailWrapper wrapper : mData) {
            OrderDetail detail = wrapper.getOrderDetail();
            if (!detail.isPromotionDish()) {
                wrappers.add(wrapper);
            }
        }
        return wrappers;
    }


    /**
     * The index from orderDetailList is read back from getData, so the list passed in must follow
     * the adapter's order, as getOrderDetails does.
     */
    public OrderDetail findPromotionDetail(List<OrderDetail> orderDetailList, OrderDetail orderDetail) {
        int index = indexOfPromotion(orderDetailList, orderDetail);
        return (index == -1) ? null : (getData().get(index).getOrderDetail());
    }

    /**
     * Giveaway rows are linked to their parent through parentID, and each such row must carry one
     * because equals is called on it; -1 means none.
     */
    public int indexOfPromotion(List<OrderDetail> orderDetailList, OrderDetail orderDetail) {
        for (int i = 0; i < orderDetailList.size(); i++) {
            OrderDetail detail = orderDetailList.get(i);
            if (detail.isPromotionDish() && detail.getParentID().equals(orderDetail.getOrderDetailID())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a new list of the details in the same order as the adapter rows, which the
     * index-based lookups rely on.
     */
    public List<OrderDetail> getOrderDetails() {
        List<OrderDetail> orderDetailList = new ArrayList<>();
        for (OrderDetailWrapper wrapper : mData) {
            orderDetailList.add(wrapper.getOrderDetail());
        }
        return orderDetailList;
    }

    /**
     * Uses the quantity and reason already stored on the parent, so the caller must set those
     * first.
     */
    public OrderDetail createFreeItem(OrderDetail orderDetail) {
        OrderDetail detailPromotion = new OrderDetail();
        fillFreeItem(orderDetail, detailPromotion, orderDetail.getQuantityFreeItem(), orderDetail.getFreeItemReason());
        return detailPromotion;
    }

    /**
     * The giveaway is a negative mirror of the parent: for parent unit price 25000 and quantity 2,
     * unitPrice and price become -25000 and amount -50000. The name is the giveaway label followed
     * by the reason in brackets.
     */
    public void fillFreeItem(OrderDetail orderDetail, OrderDetail detailPromotion, double quantity, String reason) {
        detailPromotion.setQuantity(quantity);
        detailPromotion.setItemName(String.format("%s (%s)", context.getString(R.string.common_label_giveaway_by), reason));
        detailPromotion.setUnitPrice(PreciseNumber.multiply(-1, orderDetail.getUnitPrice()).getValue());
        detailPromotion.setAmount(PreciseNumber.multiply(quantity, orderDetail.getUnitPrice()).multiplyBy(-1).getValue());
        // This parent link is what indexOfPromotion, clearParentFreeItem and changeFreeQuantity
        // use to pair the giveaway with its line.
        detailPromotion.setParentID(orderDetail.getOrderDetailID());
        detailPromotion.setUnitName(orderDetail.getUnitName());
        detailPromotion.setPrice(PreciseNumber.multiply(-1, orderDetail.getUnitPrice()).getValue());
        detailPromotion.setInventoryItemType(InventoryItemType.PROMOTION_DISH.getValue());
        detailPromotion.setEInventoryItemType(InventoryItemType.PROMOTION_DISH);
    }

    /**
     * Does nothing when the quantity is unchanged. For combos and lines with additions, each child
     * is scaled by the same ratio: parent 2→3 turns a child of 4 into 6. OTHER_DIFFERENT lines get
     * their amount recomputed.
     */
    final void changeQuantity(OrderDetailWrapper wrapper, double quantity) {
        try {
            OrderDetail orderDetail = wrapper.getOrderDetail();
            double oldQuantity = orderDetail.getQuantity();
            if (quantity != oldQuantity) {
                orderDetail.setQuantity(quantity);
                if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    if (wrapper.getListChild() != null) {
                        for (OrderDetail child : wrapper.getListChild()) {
                            child.setQuantity(child.getQuantity() * orderDetail.getQuantity() / oldQuantity);
                        }
                    }
                } else if (orderDetail.isHaveAddition()) {
                    if (wrapper.getListChild() != null) {
                        for (OrderDetail child : wrapper.getListChild()) {
                            child.setQuantity(child.getQuantity() * orderDetail.getQuantity() / oldQuantity);
                        }
                    }
                } else if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    orderDetail.setAmount(orderDetail.getQuantity() * orderDetail.getUnitPrice());
                }
                // Reaching exactly the served quantity marks the line SERVED; for example, 2
                // served and a new quantity of 2.
                if (orderDetail.getQuantity() == orderDetail.getServedQuantity()) {
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
                // Applies only to weighed dish-by-material lines with a weigh id when the first
                // quantity is set from zero.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && oldQuantity == 0.0
                        && orderDetail.isRequireWeighingItem() && !CommonUtils.isNullOrBlank(orderDetail.getWeighItemID())) {
                    String description = orderDetail.getDescription();
                    if (!CommonUtils.isNullOrBlank(description)) {
                        // keep only the part after the "||" separator
                        String[] parts = description.split("\\|\\|");
                        // "a || b" becomes "b"; text without the separator clears the description.
                        orderDetail.setDescription(parts.length >= 2 ? parts[1].trim() : null);
                    }
                }
                // Any quantity change on a line with a giveaway removes the giveaway row and
                // clears the parent's free-item fields through removeItem.
                if (orderDetail.isFreeItemFromOrder()) {
                    int index = indexOfPromotion(getOrderDetails(), orderDetail);
                    if (index != -1) {
                        removeItem(index);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Renumbering must happen before the redraw so the rows and the fragment callback see the new
     * sort orders.
     */
    public void onDataChanged() {
        resetSortOrder();
        notifyDataSetChanged();
        adapterNotification.actionAfterDataChanged();
    }

    /**
     * Only renumbers the wrappers through KitchenRoundUtils; errors are logged.
     */
    public void printOrderItems() {
        try {
            KitchenRoundUtils.renumberWrappers(this.getData());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * View type 1 means a giveaway row and 0 an ordinary row; onCreateViewHolder and
     * onBindViewHolder rely on the same mapping.
     */
    @Override
    public int getItemViewType(int position) {
        final OrderDetail detail = mData.get(position).getOrderDetail();
        return detail.isPromotionDish() ? 1 : 0;
    }

    /**
     * Numbers parents and children depth-first starting at 1: a parent with two children followed
     * by another parent gives 1, 2, 3 and then 4. The wrapper and its detail share a number, and
     * an empty or null list is left alone.
     */
    public void resetSortOrder() {
        List<OrderDetailWrapper> wrappers = getData();
        if (wrappers != null && wrappers.size() > 0) {
            int number = 0;
            for (OrderDetailWrapper curWrapper : wrappers) {
                number++;
                curWrapper.setSortOrder(number);
                curWrapper.getOrderDetail().setSortOrder(number);
                if (curWrapper.getListChild() != null && curWrapper.getListChild().size() > 0) {
                    for (OrderDetail detailChild : curWrapper.getListChild()) {
                        number++;
                        detailChild.setSortOrder(number);
                    }
                }
            }
        }
    }

    /**
     * The holder cast follows getItemViewType, matching the holder class onCreateViewHolder built
     * for that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OrderDetailWrapper wrapper = mData.get(position);
        final OrderDetail detail = wrapper.getOrderDetail();
        int type = getItemViewType(position);
        if (type == 1) {
            PromotionItemViewHolder promotionItemViewHolder = (PromotionItemViewHolder) holder;
            promotionItemViewHolder.bind(wrapper, position);
        } else {
            NormalItemViewHolder norMNormalItemViewHolder = (NormalItemViewHolder) holder;
            norMNormalItemViewHolder.bind(wrapper, position);
        }
    }

    /**
     * Type 0 inflates the ordinary row layout; any other type inflates the giveaway row layout.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new NormalItemViewHolder(mInflater.inflate(R.layout.item_item_order, parent, false));
        } else {
            return new PromotionItemViewHolder(mInflater.inflate(R.layout.item_item_order_promotion_dish, parent, false));
        }
    }
}
