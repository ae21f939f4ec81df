/*
 * Builds a confirmation dialog whose content depends on cancelType: a dish line gets a quantity
 * picker and a reason list, an order cancel shows the booking text in bold with reasons, and any
 * other type shows plain text with the reasons hidden. Both constructors store their inputs and
 * then call initView, which inflates the layout, fills the message, loads the reasons and creates
 * the dialog. The OrderDetail constructor also registers on the default EventBus, and the dismiss
 * listener unregisters it. OK hands the first checked reason, stamped with the chosen quantity, to
 * the listener; Cancel calls the negative callback.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import adapter.CancelReasonAdapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderChangeChecker;
import vn.com.cyretro.qlnh.common.BaseDialogBuilder;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.CancelReason2;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.entities.CancelReasonWrapper;
import vn.com.cyretro.qlnh.mobile.event.OnOrderIDChanged;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.event.OnDialogConflicShow;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import androidx.fragment.app.FragmentManager;

public class CancelOrderDialog extends BaseDialogBuilder implements View.OnClickListener {

    /**
     * Shows the quantity to cancel; it is bound only in the dish-line case.
     */
    private TextView tvNumber;
    private View layoutReason;
    /**
     * Hosts the numeric keyboard dialog opened from the quantity text.
     */
    private final FragmentManager fragmentManager;
    /**
     * Chooses the initView branch and what OK reports.
     */
    private final CancelReason2 cancelType;
    /**
     * Message text for the order and booking cases; in the order case it is the part made bold,
     * and the OrderDetail constructor leaves it null.
     */
    private String bookingInfo;
    private final OnClickDialogListener listener;
    /**
     * Set only by the OrderDetail constructor, so it is null when the bookingInfo constructor is
     * used.
     */
    private OrderDetail orderDetail;
    /**
     * Still false while the constructors run initView, so the first load always reads the local
     * database.
     */
    private boolean fromServer;
    private CancelReasonAdapter adapter;
    private List<CancelReason> cancelReasons;
    /**
     * Quantity to cancel, starting at the unserved amount; the order and booking cases never bind
     * it, so there it stays 0.
     */
    private double quantity;

    /**
     * Starts the quantity at ordered minus served; for example 5 ordered with 2 served gives 3. It
     * also wires the tap, minus and plus handlers.
     */
    private void bindQuantityControls() {
        quantity = orderDetail.getQuantity() - orderDetail.getServedQuantity();
        tvNumber = contentView.findViewById(R.id.tvNumber);
        tvNumber.setText(CommonUtils.formatQuantity(quantity));
        tvNumber.setOnClickListener(this::onNumberClick);
        contentView.findViewById(R.id.ivSub).setOnClickListener(this::onSubClick);
        contentView.findViewById(R.id.ivAdd).setOnClickListener(this::onAddClick);
    }

    /**
     * Fills the layout according to cancelType, then loads the reasons and creates the dialog. Any
     * exception is logged, which leaves dialog unset if the failure comes before create().
     */
    private void initView() {
        try {
            contentView = inflater.inflate(R.layout.dialog_question_delete_order, null, false);
            layoutReason = contentView.findViewById(R.id.layoutDialogReasion);
            TextView title = contentView.findViewById(R.id.dialog_question_delete_order_txtTitle);
            TextView layoutCustomerInfo = contentView.findViewById(R.id.dialog_question_delete_order_txtMessage);
            View lnCancelQuantity = contentView.findViewById(R.id.lnCancelQuantity);
            // Hidden by default; only a dish line whose type is not DISH_BY_MATERIAL shows the
            // picker.
            lnCancelQuantity.setVisibility(View.GONE);
            if (cancelType == CancelReason2.CANCEL_INVENTORY_ITEM) {
                if (orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                    lnCancelQuantity.setVisibility(View.VISIBLE);
                }
                // Runs even when the picker stays hidden, so quantity still defaults to the full
                // unserved amount.
                bindQuantityControls();
                title.setText(context.getString(R.string.delete_item_label_title));
                String strMsg = "";
                if (orderDetail != null) {
                    // When part of the line is already served, the message lists the served and
                    // the remaining amounts with the unit, using an empty unit when it is null.
                    if (orderDetail.getServedQuantity() > 0) {
                        String strUnitName = orderDetail.getUnitName() != null ? orderDetail.getUnitName() : "";
                        strMsg = String.format(context.getString(R.string.delete_item_label_confirm_delete_item_served), orderDetail.getItemName(),
                                CommonUtils.formatQuantity(orderDetail.getServedQuantity()), strUnitName,
                                CommonUtils.formatQuantity(orderDetail.getQuantity() - orderDetail.getServedQuantity()), strUnitName);
                    } else {
                        strMsg = String.format(context.getString(R.string.delete_item_label_confirm_delete_item), orderDetail.getItemName());
                    }
                }
                layoutCustomerInfo.setText(strMsg);
            } else if (cancelType == CancelReason2.CANCEL_ORDER) {
                String boldContent = bookingInfo;
                String content = String.format(context.getResources().getString(R.string.cancel_order_label_confirm), boldContent);
                try {
                    SpannableString word = new SpannableString(content);
                    // The bold span covers the first occurrence of bookingInfo in the formatted
                    // text. If the text is missing or bookingInfo is null, indexOf or setSpan
                    // throws and the catch shows the plain text instead.
                    word.setSpan(new StyleSpan(Typeface.BOLD), content.indexOf(boldContent),
                            content.indexOf(boldContent) + boldContent.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    layoutCustomerInfo.setText(word);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                    layoutCustomerInfo.setText(content);
                }
            } else {
                // Reached by every type other than dish line and order, including a booking
                // cancel.
                layoutCustomerInfo.setText(bookingInfo);
                title.setText(context.getString(R.string.cancel_booking_label_title));
                hideReasonLayout();
            }
            // Must run before the adapter is filled; a later setFromServer call reloads the list.
            loadReasons();
            adapter = new CancelReasonAdapter(getContext());
            adapter.setData(CancelReasonAdapter.wrapReasons(cancelReasons));
            setupRecycler(contentView);
            setView(contentView);
            dialog = create();
            dialog.setCanceledOnTouchOutside(false);
            setInverseBackgroundForced(true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * With fromServer the list comes from OrderChangeChecker unfiltered. Otherwise the list is
     * read from SQLite for the cached branch ID and passed with cancelType to
     * filterCancelReasonsByType, whose return value is not used.
     */
    private void loadReasons() {
        cancelReasons = new ArrayList<>();
        if (this.fromServer) {
            cancelReasons = OrderChangeChecker.getCancelReasons();
        } else {
            String branchId = CachedPreferences.getInstance().getStringOrNull("Cache_BranchID");
            cancelReasons = SQLiteAreaBL.getInstance().getAllCancelReason(branchId);
            InventoryItemListUtils.filterCancelReasonsByType(cancelType, cancelReasons);
        }
    }

    private void onNumberClick(View view) {
        try {
            ViewClickThrottle.disableViewBriefly(view);
            showKeyboard();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Decrements only while the quantity is above 1, for example 3 to 2; at 1 it shows the minimum
     * message and keeps the value.
     */
    private void onSubClick(View view) {
        if (quantity > 1) {
            quantity -= 1;
            tvNumber.setText(CommonUtils.formatQuantity(quantity));
        } else {
            MessageDialog2 messageDialog2 = new MessageDialog2(context, context.getString(R.string.delete_item_msg_delete_quantity_min));
            messageDialog2.show();
        }
    }

    /**
     * Adds one only while the result stays strictly below the unserved amount. With 3 unserved, 1
     * becomes 2, but from 2 the value snaps to 3 and the maximum message is shown.
     */
    private void onAddClick(View view) {
        if (quantity + 1 < orderDetail.getQuantity() - orderDetail.getServedQuantity()) {
            quantity += 1;
            tvNumber.setText(CommonUtils.formatQuantity(quantity));
        } else {
            quantity = orderDetail.getQuantity() - orderDetail.getServedQuantity();
            tvNumber.setText(CommonUtils.formatQuantity(quantity));
            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), String.format(context.getString(R.string.delete_item_msg_delete_quantity_max), String.valueOf(orderDetail.getQuantity() - orderDetail.getServedQuantity())));
            messageDialog2.show();
        }
    }

    /**
     * Opens the keyboard preset to the current quantity; the result is checked against the range
     * from above zero up to the unserved amount.
     */
    private void showKeyboard() {
        KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), quantity, -9.999999999E09, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                try {
                    // A value of zero or less, or one above the unserved amount, shows a message
                    // and leaves the keyboard open for a new entry.
                    if (value <= 0) {
                        MessageDialog2 messageDialog2 = new MessageDialog2(context, context.getString(R.string.delete_item_msg_delete_quantity_min));
                        messageDialog2.show();
                    } else if (value > orderDetail.getQuantity() - orderDetail.getServedQuantity()) {
                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), String.format(context.getString(R.string.delete_item_msg_delete_quantity_max), String.valueOf(orderDetail.getQuantity() - orderDetail.getServedQuantity())));
                        messageDialog2.show();
                    } else {
                        quantity = value;
                        tvNumber.setText(CommonUtils.formatQuantity(quantity));
                        // This dialog is the keyboard's callback parameter, which shadows the
                        // field, so it closes the keyboard and not the cancel dialog.
                        dialog.dismiss();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

            }
        }, ValueType.QUANTITY);
        keyboardGeneralDialog.show(fragmentManager, "keyboard");
    }

    /**
     * Sets up a vertical reason list and routes OK and Cancel to onClick.
     */
    public void setupRecycler(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.tvOK).setOnClickListener(this);
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
        // The layout is shared with the tablet's dialog, whose title row, list and buttons this one leaves alone.
        view.findViewById(R.id.lnTabletTitle).setVisibility(View.GONE);
        view.findViewById(R.id.lnTabletParts).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvOK:
                try {
                    // A booking cancel needs no reason and reports null straight away.
                    if (cancelType == CancelReason2.CANCEL_BOOKING) {
                        listener.clickButtonPositive(null);
                        dialog.dismiss();
                        return;
                    }
                    CancelReasonWrapper cancelReasonWrapper = null;
                    // The first checked reason wins if more than one is checked.
                    for (CancelReasonWrapper reason : adapter.getData()) {
                        if (reason.isCheck()) {
                            cancelReasonWrapper = reason;
                            break;
                        }
                    }
                    if (cancelReasonWrapper != null) {
                        if (cancelType == CancelReason2.CANCEL_BOOKING) {
                            listener.clickButtonPositive(null);
                        } else {
                            CancelReason reason = cancelReasonWrapper.getReason();
                            // The chosen quantity travels to the listener on the reason object
                            // itself.
                            reason.setCancelQuantity(quantity);
                            listener.clickButtonPositive(reason);
                        }
                        dialog.dismiss();
                        return;
                    } else {
                        // With no reason checked, a message is shown and the dialog stays open.
                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getContext().getString(R.string.delete_item_msg_select_reason));
                        messageDialog2.show();
                        return;
                    }
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                    return;
                }
            case R.id.tvCancel:
                try {
                    listener.clickButtonNegative();
                    dialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
        }
    }

    /**
     * The positive callback receives the chosen reason, or null for a booking cancel; the negative
     * callback fires on Cancel.
     */
    public interface OnClickDialogListener {
        void clickButtonPositive(CancelReason cancelReason);

        void clickButtonNegative();
    }

    /**
     * Leaves orderDetail null and skips EventBus registration, so only the order and booking
     * branches of initView, which read bookingInfo, can complete.
     */
    public CancelOrderDialog(Context context, FragmentManager fragmentManager, OnClickDialogListener listener, CancelReason2 cancelType, String bookingInfo) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.cancelType = cancelType;
        this.bookingInfo = bookingInfo;
        this.listener = listener;
        initView();
    }

    public CancelOrderDialog(Context context, FragmentManager fragmentManager, OnClickDialogListener listener, CancelReason2 cancelType, OrderDetail orderDetail) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.cancelType = cancelType;
        this.orderDetail = orderDetail;
        this.listener = listener;
        // Registers before initView so events can arrive as soon as the dialog exists. The dismiss
        // listener is attached afterwards, because the dialog is only created inside initView.
        EventBus.getDefault().register(this);
        initView();
        dialog.setOnDismissListener(this::onDismiss);
    }

    @Subscribe
    public void onEvent(OnOrderIDChanged orderIDChange) {
        try {
            // Only dish cancellation reacts; it closes when its order ID matches,
            // ignoring case, and the line is not served.
            if (cancelType == CancelReason2.CANCEL_INVENTORY_ITEM) {
                if (dialog != null && orderDetail != null && dialog.isShowing()) {
                    List<String> orderIDList = orderIDChange.getList();
                    String orderID = orderDetail.getOrderID();
                    for (String id : orderIDList) {
                        if (orderID.equalsIgnoreCase(id) && orderDetail.getEOrderDetailStatus() != OrderDetailStatus.SERVED) {
                            // Dismissing fires onDismiss, which unregisters this dialog from the
                            // bus.
                            dialog.dismiss();
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Closes a showing dialog that has an order line whenever a conflict dialog is announced, for
     * any cancelType.
     */
    @Subscribe
    public void onEvent(OnDialogConflicShow event) {
        try {
            if (dialog != null && orderDetail != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Pairs with the registration in the OrderDetail constructor, which is the only place this
     * listener is attached.
     */
    private void onDismiss(DialogInterface dialogInterface) {
        EventBus.getDefault().unregister(this);
    }

    public void hideReasonLayout() {
        layoutReason.setVisibility(View.GONE);
    }

    /**
     * Reloads the reasons from the chosen source and refreshes the list, since both constructors
     * call initView before this setter can run.
     */
    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
        loadReasons();
        // The adapter is null when initView failed before creating it.
        if (adapter != null) {
            adapter.setData(CancelReasonAdapter.wrapReasons(cancelReasons));
        }
    }
}
