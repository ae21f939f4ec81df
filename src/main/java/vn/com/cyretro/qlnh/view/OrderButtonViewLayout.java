/*
 * Builds the row of action buttons on one order card and sends their taps to a listener. The
 * constructor inflates a box layout, then buildButtons picks the buttons from the role, captured
 * once in layoutMode, and from the order state. Some buttons are fixed for a state; others come
 * from the caller's list, where buttons past the third spill into an overflow list. The overflow
 * is shown behind a "more" button that opens a popup, or as one plain button when only one entry
 * spills. Taps are routed through dispatchButtonAction, which records an event name and calls the
 * matching IOrderButtonListener method with the Order stored by setOrder; handlers read that field
 * at tap time, so setOrder must have run before the user taps.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.popup.OrderMenuPopup;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.SendKitChenBarHistoryDialog;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.enums.TableOrderState;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderMenuButton;

/**
 * A LinearLayout whose inflated child box holds the buttons. The buttons are created once, in the
 * constructor: buildButtons is private and called from nowhere else. A different state, list or
 * role therefore needs a new instance rather than a call on this one.
 */
public class OrderButtonViewLayout extends LinearLayout {

    /**
     * Read from the boolean resource R.bool.isTab in the constructor. Only the booking layout of
     * the ORDER and ORDER_PAYMENT roles consults it, and only together with orderReceptionist.
     */
    boolean isTab;
    /**
     * Set from AppController.isReceptionOnly() just before buildButtons runs, so the booking
     * branch sees that value. setOrderReceptionist can change it later, but the buttons already in
     * the box are not rebuilt.
     */
    boolean orderReceptionist;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Captured from AppController.currentRole when the instance is created, so later changes to
     * the global role are not seen here. A null role makes buildButtons leave the box empty.
     */
    private UserRole2 layoutMode = AppController.currentRole;
    /**
     * Chooses the button set within each role. A null state, or a state with no case for the
     * current role, leaves the box empty.
     */
    private TableOrderState orderStatus;
    /**
     * menuButtons is the caller's list, kept by reference, and only the WAIT_PAYMENT and
     * SERVING/REQUEST_PAYMENT branches read it. overflowButtons holds the buttons that did not fit
     * inline. Popup item positions index straight into it, so it has to stay in the same order as
     * the list handed to the popup.
     */
    private List<OrderMenuButton> menuButtons, overflowButtons;
    /**
     * Null until setOrder is called. Every click handler reads this field when tapped, not when
     * the buttons are built, so the layout can be built first and bound to its order afterwards.
     */
    private Order order;
    /**
     * The LinearLayout with id lnRootButtonBox inside the inflated layout. Buttons appear in it in
     * the order of the addView calls in buildButtons.
     */
    private LinearLayout buttonBox;
    /**
     * Receives every dispatched action. It is not null-checked; a null listener makes
     * dispatchButtonAction throw, and that exception is caught and logged there.
     */
    private IOrderButtonListener listener;
    /**
     * Public handles to the send-to-kitchen/bar button layout, set whenever buildButtons creates
     * such a layout outside the overflow lists. They stay null when none is made, for example when
     * that button lands in overflowButtons or isDefaultPocOn is off.
     */
    public ImageView kitchenBarIcon;
    public OrderButtonItemLayout kitchenBarButton;

    /**
     * Optional. It is told true after an overflow popup is shown and false when that popup is
     * dismissed; null is checked before each call.
     */
    private IOrderButtonMenuPopup popupListener;

    public OrderButtonViewLayout(Context context,
                                 TableOrderState orderStatus,
                                 List<OrderMenuButton> buttons,
                                 IOrderButtonListener buttonListener,
                                 IOrderButtonMenuPopup popupListener) {
        super(context);

        // Fields are assigned before initView and buildButtons because buildButtons reads the
        // status, list and listener fields.
        this.context = context;
        this.menuButtons = buttons;
        this.orderStatus = orderStatus;
        this.listener = buttonListener;
        this.popupListener = popupListener;
        // Starts empty, so buildButtons can clear it and add to it without a null check.
        this.overflowButtons = new ArrayList<>();

        inflater = LayoutInflater.from(context);
        // Resources are available once super(context) has run, so the flag is read here, before
        // any button is built.
        isTab = getResources().getBoolean(R.bool.isTab);

        // initView has to run before buildButtons because it creates buttonBox, which buildButtons
        // clears first thing.
        initView();
        // Read after initView but before buildButtons, so the booking branch sees the current
        // reception-only setting.
        orderReceptionist = AppController.isReceptionOnly();
        // A null list skips building entirely and leaves an empty box. A non-null list is needed
        // even for states such as BOOKING, TAKE_AWAY and DELIVERY, whose buttons ignore the list's
        // contents.
        if (buttons != null) {
            buildButtons();
        }
    }

    /**
     * The most recently created overflow popup; null until a "more" button is first tapped. Each
     * tap on "more" replaces it. The popup's item and dismiss handlers read this field, and
     * onButtonMore receives it, so all of them act on the latest popup.
     */
    private OrderMenuPopup popupMenu;

    /**
     * Thuc hien lang nghe su kien click button
     */
    private void dispatchButtonAction(View view, OrderButtonType buttonType, Order order) {
        // Each case records an event name through the app repository with a fresh, empty Bundle,
        // then calls one listener method with the tapped view and the order. A null listener, a
        // null button type or a failure inside the listener raises an exception that the outer
        // catch hands to CommonUtils.logException, so the failure is logged and does not propagate
        // to the click handler. Types without a case, such as NONE, do nothing.
        try {
            Bundle bundle = new Bundle();
            switch (buttonType) {
                case ARRAGE_TABLE:
                    MyApplication.getInstance().getAppRepository().logEvent("OrderCard_ArrangeTable", bundle);
                    listener.onButtonArrageTable(view, order);
                    break;
                // Event names are written out case by case and do not always match the enum:
                // CALCULATE_MONEY logs OrderCard_CheckOut and FORWARD_TABLE logs
                // OrderCard_ChangeTable. A new type needs both its own event string and its own
                // listener call.
                case CALCULATE_MONEY:
                    MyApplication.getInstance().getAppRepository().logEvent("OrderCard_CheckOut", bundle);
                    listener.onButtonCalculatorMoney(view, order);
                    break;
                case DETAIL_ORDER:
                    MyApplication.getInstance().getAppRepository().logEvent("OrderCard_ShowOrderDetail", bundle);
                    listener.onButtonDetailOrder(view, order);
                    break;
                case CHECK_OUT_ITEM:
                    MyApplication.getInstance().getAppRepository().logEvent("OrderCard_CheckItems", bundle);
                    listener.onButtonCheckOutItem(view, order);
                    break;
                // RECEIVE_TABLE is sent by the fixed receive button on booking cards as well as by
                // list buttons of that type.
                case RECEIVE_TABLE:
                    MyApplication.getInstance().getAppRepository().logEvent("OrderCard_ReceiveTable", bundle);
                    listener.onButtonReceiveTable(view, order);
                    break;
                // Reached from inline send buttons without any check. From the popup it is
                // dispatched only when the order's enable-send-kitchen value equals 1.
                case SEND_TO_KITCHEN_BAR:
                    MyApplication.getInstance().getAppRepository().logEvent("OrderCard_SendKitchenBar", bundle);
                    listener.onButtonSendKitchenOrBar(view, order);
                    break;
                case REQUEST_CHECK_OUT:
                    MyApplication.getInstance().getAppRepository().logEvent("OrderCard_RequestCheckOut", bundle);
                    listener.onButtonSendRequestPayment(view, order);
                    break;
                case REQUEST_CHECK_OUT_NOTE:
                    MyApplication.getInstance().getAppRepository().logEvent("OrderCard_RequestCheckOutWithNote", bundle);
                    listener.onButtonSendRequestPaymentWithNote(view, order);
                    break;
                case MERGER_ORDER:
                    MyApplication.getInstance().getAppRepository().logEvent("OrderCard_MergeOrder", bundle);
                    listener.onButtonMergerOrder(view, order);
                    break;
                case FORWARD_TABLE:
                    MyApplication.getInstance().getAppRepository().logEvent("OrderCard_ChangeTable", bundle);
                    listener.onButtonForrwardTable(view, order);
                    break;
                // CANCEL_ORDER is shared by the delete order, delete booking and cancel booking
                // buttons, so the listener tells them apart only through the order it receives.
                case CANCEL_ORDER:
                    MyApplication.getInstance().getAppRepository().logEvent("OrderCard_CancelOrder", bundle);
                    listener.onButtonCancelOrder(view, order);
                    break;
                case CALL_DISH_FOR_BOOKING:
                    MyApplication.getInstance().getAppRepository().logEvent("OrderCard_BookItems", bundle);
                    listener.onButtonCallOrderForBooking(view, order);
                    break;
                case SPLIT_ORDER:
                    MyApplication.getInstance().getAppRepository().logEvent("OrderCard_SplitOrder", bundle);
                    listener.onButtonSplitOrder(view, order);
                    break;
                case REQUEST_DRAFT_BILL_5FOOD:
                    MyApplication.getInstance().getAppRepository().logEvent("OrderCard_RequestSendCheckTo5Food", bundle);
                    listener.onButtonRequestDraftBill5Food(view, order);
                    break;

                // This case has its own try, so a failure here is logged by the inner catch and
                // control still reaches the break.
                case PRINT_ITEM_CHECKING:
                    try {
                        MyApplication.getInstance().getAppRepository().logEvent("OrderCard_PrintItemChecking", bundle);
                        listener.onButtonRequestPrintItemChecking(view, order);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    break;
                // Both reprints start from the send history, whose rows reprint a send or its check slip.
                case RE_PRINT_SEND_KITCHEN:
                case RE_PRINT_CHECK_ITEM:
                    // Neither reprint type logs an event or calls the listener; both open the send
                    // history dialog on the activity's fragment manager. The cast needs the
                    // constructor's context to be a FragmentActivity. Otherwise the
                    // ClassCastException is caught by the outer handler and logged, and no dialog
                    // appears.
                    new SendKitChenBarHistoryDialog().show(((FragmentActivity) context).getSupportFragmentManager());
                    break;
                // Sent by the "more" handlers after they have shown or dismissed their popup, so
                // onButtonMore receives the popup built during that same tap. The single-overflow
                // path never sends MORE; it dispatches the lone button's own type.
                case MORE:
                    listener.onButtonMore(view, order, popupMenu);
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * xay dung cac button
     */
    private void buildButtons() {
        // Clearing the box and then emptying overflowButtons makes each run start from nothing, so
        // buttons from an earlier layout cannot remain.
        buttonBox.removeAllViews();
        if (overflowButtons != null) {
            overflowButtons.clear();
        }
        // If either the role or the state is null, nothing below runs and the box stays empty.
        if (layoutMode != null && orderStatus != null) {
            // The default label is written first, but Java matches ORDER and ORDER_PAYMENT by
            // their labels whatever their position. The first block therefore serves every other
            // role.
            switch (layoutMode) {
                default: // cac vai tro con lai
                    switch (orderStatus) {
                        // For these roles WAIT_PAYMENT is the only state built from the caller's
                        // list; the other states use fixed buttons.
                        case WAIT_PAYMENT:
                            if (buttonBox != null) {
                                // The "more" button is built up front but added only if more than
                                // one button ends up in the overflow.
                                OrderMenuButton moreButtons = new OrderMenuButton(context.getString(R.string.order_list_btn_menu_more), R.drawable.ic_menu, OrderButtonType.MORE);
                                LinearLayout moreLayout = new OrderButtonItemLayout(context, moreButtons, false);
                                // index counts only typed buttons, so NONE entries take no slot.
                                // The overflow test below, however, compares the raw list size,
                                // with NONE entries included.
                                int index = 0;
                                for (int i = 0; i < menuButtons.size(); i++) {
                                    final OrderMenuButton menuButton = menuButtons.get(i);
                                    if (menuButton.getButtonType() != OrderButtonType.NONE) {

                                        // Example: six typed buttons, size 6: indexes 0 to 2 go
                                        // inline and 3 to 5 overflow, giving three inline buttons
                                        // plus "more". Four buttons: size 4 is not above 4, so all
                                        // four stay inline and the overflow stays empty. Five
                                        // entries with one NONE: four typed buttons, and the
                                        // fourth has index 3 with size 5 above 4, so it alone
                                        // overflows and is later shown as a plain single button.
                                        if ((index >= 3) && (menuButtons.size() > 4)) { // chi hien thi 3 button dau tien tren luoi
                                            overflowButtons.add(menuButtons.get(i));
                                        } else {
                                            OrderButtonItemLayout buttonLayout = new OrderButtonItemLayout(context, menuButton, false);
                                            // An inline send-to-kitchen/bar button gets a fixed
                                            // icon on its model and the model's id as its view id,
                                            // and is stored in the public kitchen bar fields.
                                            // Buttons placed in the overflow get none of this.
                                            if (menuButton.getButtonType() == OrderButtonType.SEND_TO_KITCHEN_BAR) {
                                                menuButton.setIcon(R.drawable.ic_send_kitchen_bar_blue);
                                                buttonLayout.setId(menuButton.getId());
                                                kitchenBarIcon = buttonLayout.iconView;
                                                kitchenBarButton = buttonLayout;
                                            }
                                            // The handler takes the button type from the captured
                                            // final menuButton but reads the order field at tap
                                            // time.
                                            buttonLayout.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        // The tapped view is passed to ViewClickThrottle
                                                        // with its short delay before the action is
                                                        // dispatched, as in every other handler here.
                                                        ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                                        dispatchButtonAction(v, menuButton.getButtonType(), order);
                                                    } catch (Exception e) {
                                                        CommonUtils.logException(e);
                                                    }
                                                }
                                            });

                                            buttonBox.addView(buttonLayout);
                                        }//else
                                        index++;
                                    }//end check !NONE
                                }
                                // More than one overflow entry gets the "more" button, exactly one
                                // is shown as itself, and none adds nothing beyond the inline
                                // buttons.
                                if (overflowButtons.size() > 1) { // hien thi tron luoi
                                    moreLayout.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                                // A new popup is built on every tap, anchored to the
                                                // tapped "more" view, and stored in popupMenu, so
                                                // the item handler, the dismiss handler and
                                                // onButtonMore all use this instance.
                                                popupMenu = new OrderMenuPopup(context, v);
                                                // The adapter receives the order's
                                                // enable-send-kitchen value, and the item handler
                                                // below repeats the same test. A null order throws
                                                // here, and the catch logs it before any popup is
                                                // shown.
                                                popupMenu.getAdapter().setMode(order.getEnableSendKitchen());
                                                popupMenu.setItems(overflowButtons);
                                                popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        try {
                                                            // position indexes overflowButtons directly, which
                                                            // works because setItems received this same list. A
                                                            // send-to-kitchen/bar item is ignored unless the
                                                            // order's value equals 1, and the popup stays open.
                                                            // Every other item dispatches its type and then
                                                            // dismisses the popup.
                                                            OrderMenuButton buttonClick = overflowButtons.get(position);
                                                            if (buttonClick.getButtonType() == OrderButtonType.SEND_TO_KITCHEN_BAR) {
                                                                // check enable send kitchen bar
                                                                if (order.getEnableSendKitchen() == 1) {
                                                                    dispatchButtonAction(view, buttonClick.getButtonType(), order);
                                                                    popupMenu.dismiss();
                                                                }
                                                            } else {
                                                                dispatchButtonAction(view, buttonClick.getButtonType(), order);
                                                                popupMenu.dismiss();
                                                            }
                                                        } catch (Exception e) {
                                                            CommonUtils.logException(e);
                                                        }
                                                    }
                                                });
                                                // Whatever causes the dismissal, this handler
                                                // reports false to popupListener, which balances the
                                                // true sent when the popup is shown.
                                                popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss() {
                                                        try {
                                                            if (popupListener != null) {
                                                                popupListener.onPopupViewChange(false);
                                                            }
                                                        } catch (Exception e) {
                                                            CommonUtils.logException(e);
                                                        }
                                                    }
                                                });

                                                // The toggle acts on the popup just stored;
                                                // popupListener hears true only on the show path.
                                                if (popupMenu.isShowing()) {
                                                    popupMenu.dismiss();
                                                } else {
                                                    popupMenu.show();
                                                    if (popupListener != null) {
                                                        popupListener.onPopupViewChange(true);
                                                    }
                                                }


                                                // MORE is dispatched after show or dismiss has been
                                                // called, so onButtonMore gets the popup in its new
                                                // state.
                                                dispatchButtonAction(v, OrderButtonType.MORE, order);
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }
                                    });
                                    buttonBox.addView(moreLayout);
                                } else if (overflowButtons.size() == 1) { // hien thi button don
                                    // The single leftover button is shown with its own label and
                                    // icon instead of "more". Its tap dispatches that button's
                                    // type directly, with no enable-send-kitchen test and without
                                    // touching the kitchen bar fields.
                                    OrderButtonItemLayout moreLayoutfinal = new OrderButtonItemLayout(context, overflowButtons.get(0), false);
                                    moreLayoutfinal.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                                // Read from the list when tapped; the list is not
                                                // changed after buildButtons finishes.
                                                OrderMenuButton buttonClick = overflowButtons.get(0);
                                                dispatchButtonAction(v, buttonClick.getButtonType(), order);
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }
                                    });
                                    buttonBox.addView(moreLayoutfinal);
                                }
                            }
                            break;
                        // Fixed buttons in this order: pay, send to kitchen/bar when
                        // AppController.isDefaultPocOn is on, then delete order. menuButtons is
                        // not consulted, though it must still be non-null for buildButtons to run.
                        case TAKE_AWAY: //  don hang dang mang di
                        case DELIVERY: //don hang dang giao hang
                            // hien thi nut tinh tien va add them 2 button: chuyen pha che bar, xoa don
                            if (buttonBox != null) {
                                OrderMenuButton payButton = new OrderMenuButton(context.getString(R.string.order_list_btn_take_bill), R.drawable.ic_calcul, OrderButtonType.CALCULATE_MONEY);
                                LinearLayout payLayout = new OrderButtonItemLayout(context, payButton, false);
                                payLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                            dispatchButtonAction(v, OrderButtonType.CALCULATE_MONEY, order);
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                });
                                // Pay comes first, so it is the leftmost or topmost button on
                                // take-away and delivery cards for these roles.
                                buttonBox.addView(payLayout);

                                // With isDefaultPocOn off the kitchen bar fields stay unset and
                                // only pay and delete appear.
                                if (AppController.isDefaultPocOn) {
                                    OrderMenuButton sendBarButton = new OrderMenuButton(context.getString(R.string.order_list_btn_send_to_kitchen_bar), R.drawable.ic_send_kitchen_bar_blue, OrderButtonType.SEND_TO_KITCHEN_BAR);
                                    OrderButtonItemLayout sendBarLayout = new OrderButtonItemLayout(context, sendBarButton, false);
                                    kitchenBarIcon = sendBarLayout.iconView;
                                    kitchenBarButton = sendBarLayout;
                                    sendBarLayout.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                                dispatchButtonAction(v, OrderButtonType.SEND_TO_KITCHEN_BAR, order);
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }
                                    });
                                    buttonBox.addView(sendBarLayout);
                                }
                                OrderMenuButton deleteButton = new OrderMenuButton(context.getString(R.string.order_list_btn_delete_order), R.drawable.ic_cancel_red, OrderButtonType.CANCEL_ORDER);
                                LinearLayout deleteLayout = new OrderButtonItemLayout(context, deleteButton, false);
                                deleteLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                            dispatchButtonAction(v, OrderButtonType.CANCEL_ORDER, order);
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                });
                                buttonBox.addView(deleteLayout);
                            }
                            break;

                        // Receive table, arrange table and book dishes always go inline. Send to
                        // kitchen/bar (when isDefaultPocOn is on) and delete booking form the
                        // overflow.
                        case BOOKING: // dat ban
                            if (buttonBox != null) {
                                OrderMenuButton receiveButton;
                                LinearLayout receiveLayout;
                                OrderMenuButton orderDishButton;
                                LinearLayout orderDishLayout;
                                OrderMenuButton arrageButton;
                                LinearLayout arrageButtonLayout;
                                OrderMenuButton moreButtons;
                                LinearLayout moreLayoutfinal;
                                receiveButton = new OrderMenuButton(context.getString(R.string.order_list_btn_receive_table), R.drawable.ic_get_table, OrderButtonType.RECEIVE_TABLE);
                                receiveLayout = new OrderButtonItemLayout(context, receiveButton, false);

                                arrageButton = new OrderMenuButton(context.getString(R.string.order_list_btn_arrange_table), R.drawable.ic_booking_take_table, OrderButtonType.ARRAGE_TABLE);
                                arrageButtonLayout = new OrderButtonItemLayout(context, arrageButton, false);

                                orderDishButton = new OrderMenuButton(context.getString(R.string.order_list_btn_dish_for_booking), R.drawable.ic_booking_order, OrderButtonType.CALL_DISH_FOR_BOOKING);
                                orderDishLayout = new OrderButtonItemLayout(context, orderDishButton, false);

                                // Built before the overflow is known and added only when the
                                // overflow has more than one entry.
                                moreButtons = new OrderMenuButton(context.getString(R.string.order_list_btn_menu_more), R.drawable.ic_menu, OrderButtonType.MORE);
                                moreLayoutfinal = new OrderButtonItemLayout(context, moreButtons, false);

                                receiveLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                            dispatchButtonAction(v, OrderButtonType.RECEIVE_TABLE, order);
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                });
                                buttonBox.addView(receiveLayout);

                                arrageButtonLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                            dispatchButtonAction(v, OrderButtonType.ARRAGE_TABLE, order);
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                });
                                buttonBox.addView(arrageButtonLayout);

                                orderDishLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                            dispatchButtonAction(v, OrderButtonType.CALL_DISH_FOR_BOOKING, order);
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                });
                                buttonBox.addView(orderDishLayout);

                                // A fresh list replaces the one cleared at the top; the handlers
                                // read the field at tap time, so they see this list. Example: with
                                // isDefaultPocOn on the list is send then delete, size 2, so
                                // "more" appears. With it off only delete remains and it is shown
                                // inline as a delete booking button.
                                overflowButtons = new ArrayList<>();

                                if (AppController.isDefaultPocOn) {
                                    OrderMenuButton sendBarButton;
                                    sendBarButton = new OrderMenuButton(context.getString(R.string.order_list_btn_send_to_kitchen_bar), R.drawable.ic_send_kitchen_bar_blue, OrderButtonType.SEND_TO_KITCHEN_BAR);
                                    overflowButtons.add(sendBarButton);
                                }

                                OrderMenuButton deleteButton;
                                deleteButton = new OrderMenuButton(context.getString(R.string.order_list_btn_delete_booking), R.drawable.ic_cancel_red, OrderButtonType.CANCEL_ORDER);
                                overflowButtons.add(deleteButton);

                                // chi mo popup neu danh sach overflow > 1
                                if (overflowButtons.size() > 1) {
                                    // Wired the same way as the WAIT_PAYMENT popup: the send item
                                    // is tested against the order's value, dismissal reports
                                    // false, and MORE is dispatched after the toggle.
                                    moreLayoutfinal.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);

                                                popupMenu = new OrderMenuPopup(context, v);
                                                popupMenu.getAdapter().setMode(order.getEnableSendKitchen());
                                                popupMenu.setItems(overflowButtons);
                                                popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        try {
                                                            OrderMenuButton buttonClick = overflowButtons.get(position);
                                                            if (buttonClick.getButtonType() == OrderButtonType.SEND_TO_KITCHEN_BAR) {
                                                                // check enable send kitchen bar
                                                                if (order.getEnableSendKitchen() == 1) {
                                                                    dispatchButtonAction(view, buttonClick.getButtonType(), order);
                                                                    popupMenu.dismiss();
                                                                }
                                                            } else {
                                                                dispatchButtonAction(view, buttonClick.getButtonType(), order);
                                                                popupMenu.dismiss();
                                                            }
                                                        } catch (Exception e) {
                                                            CommonUtils.logException(e);
                                                        }
                                                    }
                                                });
                                                popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss() {
                                                        try {
                                                            if (popupListener != null) {
                                                                popupListener.onPopupViewChange(false);
                                                            }
                                                        } catch (Exception e) {
                                                            CommonUtils.logException(e);
                                                        }
                                                    }
                                                });

                                                if (popupMenu.isShowing()) {
                                                    popupMenu.dismiss();
                                                } else {
                                                    popupMenu.show();
                                                    if (popupListener != null) {
                                                        popupListener.onPopupViewChange(true);
                                                    }
                                                }


                                                dispatchButtonAction(v, OrderButtonType.MORE, order);
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }
                                    });
                                    buttonBox.addView(moreLayoutfinal);
                                } else if (overflowButtons.size() == 1) { // hien thi button don
                                    // Reached only with isDefaultPocOn off, so the card shows
                                    // receive, arrange, book dishes and delete booking.
                                    OrderButtonItemLayout layout = new OrderButtonItemLayout(context, overflowButtons.get(0), false);
                                    layout.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {

                                                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                                OrderMenuButton buttonClick = overflowButtons.get(0);
                                                dispatchButtonAction(v, buttonClick.getButtonType(), order);
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }
                                    });
                                    buttonBox.addView(layout);
                                }
                            }

                            break;
                        // Other states, SERVING among them, add nothing for these roles.
                        default:
                            break;
                    }
                    break;
                // ORDER and ORDER_PAYMENT share one layout. They have no WAIT_PAYMENT case; their
                // split of the caller's list runs for SERVING and REQUEST_PAYMENT instead.
                case ORDER:
                case ORDER_PAYMENT:
                    switch (orderStatus) {
                        case SERVING:
                        case REQUEST_PAYMENT:
                            if (buttonBox != null) {

                                OrderMenuButton moreButtons = new OrderMenuButton(context.getString(R.string.order_list_btn_menu_more), R.drawable.ic_menu, OrderButtonType.MORE);
                                LinearLayout moreLayout = new OrderButtonItemLayout(context, moreButtons, false);


                                int index = 0;
                                overflowButtons.clear();
                                // Same split rule as WAIT_PAYMENT: up to three typed buttons
                                // inline, with the rest overflowing only when the list holds more
                                // than four entries.
                                for (int i = 0; i < menuButtons.size(); i++) {
                                    final OrderMenuButton menuButton = menuButtons.get(i);
                                    if (menuButton.getButtonType() != OrderButtonType.NONE) {

                                        if ((index >= 3) && (menuButtons.size() > 4)) { // chi hien thi 3 button dau tien tren luoi
                                            overflowButtons.add(menuButtons.get(i));
                                        } else {
                                            OrderButtonItemLayout buttonLayout = new OrderButtonItemLayout(context, menuButton, false);
                                            // As in the WAIT_PAYMENT branch, only an inline send
                                            // button is given the fixed icon and the view id and
                                            // is stored in the kitchen bar fields.
                                            if (menuButton.getButtonType() == OrderButtonType.SEND_TO_KITCHEN_BAR) {
                                                menuButton.setIcon(R.drawable.ic_send_kitchen_bar_blue);
                                                buttonLayout.setId(menuButton.getId());
                                                kitchenBarIcon = buttonLayout.iconView;
                                                kitchenBarButton = buttonLayout;
                                            }
                                            buttonLayout.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                                        dispatchButtonAction(v, menuButton.getButtonType(), order);
                                                    } catch (Exception e) {
                                                        CommonUtils.logException(e);
                                                    }

                                                }
                                            });

                                            buttonBox.addView(buttonLayout);
                                        }//else
                                        index++;
                                    }//end check !NONE
                                }
                                if (overflowButtons.size() > 1) { // hien thi tron luoi
                                    // Here the "more" button is added before its handler is set;
                                    // the order of these two calls does not change what the user
                                    // sees or what a tap does.
                                    buttonBox.addView(moreLayout);
                                    moreLayout.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);

                                                // Each tap builds a new popup from the current
                                                // overflowButtons and the order's
                                                // enable-send-kitchen value.
                                                popupMenu = new OrderMenuPopup(context, v);
                                                popupMenu.getAdapter().setMode(order.getEnableSendKitchen());
                                                popupMenu.setItems(overflowButtons);
                                                popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        try {
                                                            // Same position-to-list mapping and the same
                                                            // equals-1 test as the other popups: a blocked send
                                                            // item leaves the popup open.
                                                            OrderMenuButton buttonClick = overflowButtons.get(position);
                                                            if (buttonClick.getButtonType() == OrderButtonType.SEND_TO_KITCHEN_BAR) {
                                                                // check enable send kitchen bar
                                                                if (order.getEnableSendKitchen() == 1) {
                                                                    dispatchButtonAction(view, buttonClick.getButtonType(), order);
                                                                    popupMenu.dismiss();
                                                                }
                                                            } else {
                                                                dispatchButtonAction(view, buttonClick.getButtonType(), order);
                                                                popupMenu.dismiss();
                                                            }
                                                        } catch (Exception e) {
                                                            CommonUtils.logException(e);
                                                        }
                                                    }
                                                });
                                                popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss() {
                                                        try {
                                                            if (popupListener != null) {
                                                                popupListener.onPopupViewChange(false);
                                                            }
                                                        } catch (Exception e) {
                                                            CommonUtils.logException(e);
                                                        }
                                                    }
                                                });

                                                if (popupMenu.isShowing()) {
                                                    popupMenu.dismiss();
                                                } else {
                                                    popupMenu.show();
                                                    if (popupListener != null) {
                                                        popupListener.onPopupViewChange(true);
                                                    }
                                                }


                                                dispatchButtonAction(v, OrderButtonType.MORE, order);
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }

                                        }
                                    });
                                } else if (overflowButtons.size() == 1) { // hien thi button don
                                    // One leftover button is shown directly under its own label
                                    // and dispatches its own type when tapped.
                                    OrderButtonItemLayout moreLayoutfinal = new OrderButtonItemLayout(context, overflowButtons.get(0), false);
                                    moreLayoutfinal.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                                OrderMenuButton buttonClick = overflowButtons.get(0);
                                                dispatchButtonAction(v, buttonClick.getButtonType(), order);
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                            }
                                        }
                                    });
                                    buttonBox.addView(moreLayoutfinal);
                                }
                            }
                            break;
                        // For these roles take-away and delivery cards have no pay button: only
                        // send to kitchen/bar when isDefaultPocOn is on, then delete order.
                        case TAKE_AWAY:
                        case DELIVERY:
                            if (buttonBox != null) {
                                if (AppController.isDefaultPocOn) {
                                    OrderMenuButton sendBarButton = new OrderMenuButton(context.getString(R.string.order_list_btn_send_to_kitchen_bar), R.drawable.ic_send_kitchen_bar_blue, OrderButtonType.SEND_TO_KITCHEN_BAR);
                                    OrderButtonItemLayout sendBarLayout = new OrderButtonItemLayout(context, sendBarButton, false);
                                    kitchenBarIcon = sendBarLayout.iconView;
                                    kitchenBarButton = sendBarLayout;
                                    sendBarLayout.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                                dispatchButtonAction(v, OrderButtonType.SEND_TO_KITCHEN_BAR, order);
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }
                                    });
                                    buttonBox.addView(sendBarLayout);
                                }
                                OrderMenuButton deleteButton = new OrderMenuButton(context.getString(R.string.order_list_btn_delete_order), R.drawable.ic_cancel_red, OrderButtonType.CANCEL_ORDER);
                                LinearLayout deleteLayout = new OrderButtonItemLayout(context, deleteButton, false);
                                deleteLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                            dispatchButtonAction(v, OrderButtonType.CANCEL_ORDER, order);
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                });
                                buttonBox.addView(deleteLayout);
                            }

                            break;
                        // Booking cards for these roles depend on the tablet flag, reception-only
                        // mode, the national locale and isDefaultPocOn.
                        case BOOKING: // dat ban

                            if (buttonBox != null) {
                                OrderMenuButton receiveButton;
                                LinearLayout receiveLayout;
                                OrderMenuButton moreButtons;
                                LinearLayout moreLayout;

                                OrderMenuButton booking_arrage_table;
                                LinearLayout arrage_table_layout;

                                OrderMenuButton send_to_kitchenbar_button;
                                OrderButtonItemLayout send_to_kitchenbar_layout = null;

                                // Receive table is always the first button in this branch,
                                // whatever the other flags are.
                                receiveButton = new OrderMenuButton(context.getString(R.string.order_list_btn_receive_table), R.drawable.ic_get_table, OrderButtonType.RECEIVE_TABLE);
                                receiveLayout = new OrderButtonItemLayout(context, receiveButton, false);
                                receiveLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                            dispatchButtonAction(v, OrderButtonType.RECEIVE_TABLE, order);
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                });
                                buttonBox.addView(receiveLayout);

                                // Set to true in both arms of the nation test below, so it ends up
                                // true exactly when isTab and orderReceptionist both hold. It
                                // decides whether the overflow block or the plain send and delete
                                // block runs.
                                boolean showMoreButtonIfGermanyNation = false;

                                // them dat mon neu lanh thi hien thi luon button
                                if (isTab && orderReceptionist) {
                                    OrderMenuButton second;
                                    LinearLayout second_layout;

                                    // Them button order tren btn chinh
                                    second = new OrderMenuButton(context.getString(R.string.order_list_btn_dish_for_booking), R.drawable.ic_booking_order, OrderButtonType.CALL_DISH_FOR_BOOKING);
                                    // Built for both nations but added inline only outside
                                    // Germany; in Germany book dishes is reached through the
                                    // overflow instead.
                                    second_layout = new OrderButtonItemLayout(context, second, false);
                                    second_layout.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                                dispatchButtonAction(v, OrderButtonType.CALL_DISH_FOR_BOOKING, order);
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }
                                    });


                                    // them add luon button send kitchen bar
                                    // chi hien thi khi ten miền là Dach

                                    booking_arrage_table = new OrderMenuButton(context.getString(R.string.order_list_btn_arrange_table), R.drawable.ic_booking_take_table, OrderButtonType.ARRAGE_TABLE);
                                    arrage_table_layout = new OrderButtonItemLayout(context, booking_arrage_table, false);
                                    arrage_table_layout.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                                dispatchButtonAction(v, OrderButtonType.ARRAGE_TABLE, order);
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }

                                        }

                                    });
                                    // Arrange table is added inline for both nations, right after
                                    // receive.
                                    buttonBox.addView(arrage_table_layout);

                                    // them button order tren quy dinh nuoc Duc

                                    if (AppController.isDefaultPocOn) {

                                        send_to_kitchenbar_button = new OrderMenuButton(context.getString(R.string.order_list_btn_send_to_kitchen_bar), R.drawable.ic_send_kitchen_bar_blue, OrderButtonType.SEND_TO_KITCHEN_BAR);
                                        // Built whenever isDefaultPocOn is on and stored in the
                                        // kitchen bar fields. It is added to the box only in the
                                        // Germany arm; outside Germany send to kitchen/bar is
                                        // reached from the overflow.
                                        send_to_kitchenbar_layout = new OrderButtonItemLayout(context, send_to_kitchenbar_button, false);
                                        kitchenBarIcon = send_to_kitchenbar_layout.iconView;
                                        kitchenBarButton = send_to_kitchenbar_layout;
                                        send_to_kitchenbar_layout.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                                    dispatchButtonAction(v, OrderButtonType.SEND_TO_KITCHEN_BAR, order);
                                                } catch (Exception e) {
                                                    CommonUtils.logException(e);
                                                }
                                            }
                                        });
                                    }

                                    // neu la quy dinh nuoc khac thi them binh thuong button dat mon
                                    if (PermissionManager.getNational() == NationalLocale.GERMANY) {
                                        // In Germany the "more" button is always shown, because its
                                        // overflow holds cancel and order-dish.
                                        showMoreButtonIfGermanyNation = true;

                                        // Null when isDefaultPocOn is off, in which case no send
                                        // button appears inline.
                                        if (send_to_kitchenbar_layout != null) {
                                            buttonBox.addView(send_to_kitchenbar_layout);
                                        }


                                    } else {

                                        // Outside Germany book dishes sits inline after arrange
                                        // table.
                                        buttonBox.addView(second_layout);

                                        showMoreButtonIfGermanyNation = true;
                                    }
                                }

                                if (showMoreButtonIfGermanyNation) {
                                    // them More button

                                    moreButtons = new OrderMenuButton(context.getString(R.string.order_list_btn_menu_more), R.drawable.ic_menu, OrderButtonType.MORE);
                                    // A separate "more" button for this branch; it is added only
                                    // when the overflow built below has two entries.
                                    moreLayout = new OrderButtonItemLayout(context, moreButtons, false);

                                    if (overflowButtons == null) {
                                        overflowButtons = new ArrayList<>();
                                    }
                                    // Emptied so this overflow holds only the entries added next.
                                    overflowButtons.clear();


                                    // The German overflow always has two entries, cancel booking
                                    // then book dishes, so the popup path below always runs for
                                    // it.
                                    if (PermissionManager.getNational() == NationalLocale.GERMANY) {
                                        overflowButtons.add(new OrderMenuButton(context.getString(R.string.cancel_booking_label_title), R.drawable.ic_cancel_red, OrderButtonType.CANCEL_ORDER));
                                        overflowButtons.add(new OrderMenuButton(context.getString(R.string.order_list_btn_dish_for_booking), R.drawable.ic_booking_order, OrderButtonType.CALL_DISH_FOR_BOOKING));

                                    } else {

                                        // Outside Germany the overflow gets send (when
                                        // isDefaultPocOn is on) before cancel booking. That makes
                                        // two entries with the flag on and one without.
                                        if (AppController.isDefaultPocOn) {
                                            send_to_kitchenbar_button = new OrderMenuButton(context.getString(R.string.order_list_btn_send_to_kitchen_bar), R.drawable.ic_send_kitchen_bar_blue, OrderButtonType.SEND_TO_KITCHEN_BAR);
                                            overflowButtons.add(send_to_kitchenbar_button);
                                        }
                                        overflowButtons.add(new OrderMenuButton(context.getString(R.string.cancel_booking_label_title), R.drawable.ic_cancel_red, OrderButtonType.CANCEL_ORDER));
                                    }


                                    // Two entries open the popup; a single entry, which can only
                                    // be cancel booking, is shown inline.
                                    if (overflowButtons.size() > 1) {

                                        moreLayout.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                                    popupMenu = new OrderMenuPopup(context, v);
                                                    popupMenu.getAdapter().setMode(order.getEnableSendKitchen());
                                                    popupMenu.setItems(overflowButtons);
                                                    popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                            try {
                                                                OrderMenuButton buttonClick = overflowButtons.get(position);
                                                                // The send item exists in this overflow only outside
                                                                // Germany with isDefaultPocOn on, and it is still
                                                                // gated by the order's value equalling 1.
                                                                if (buttonClick.getButtonType() == OrderButtonType.SEND_TO_KITCHEN_BAR) {
                                                                    // check enable send kitchen bar
                                                                    if (order.getEnableSendKitchen() == 1) {
                                                                        dispatchButtonAction(view, buttonClick.getButtonType(), order);
                                                                        popupMenu.dismiss();
                                                                    }
                                                                } else {
                                                                    dispatchButtonAction(view, buttonClick.getButtonType(), order);
                                                                    popupMenu.dismiss();
                                                                }
                                                            } catch (Exception e) {
                                                                CommonUtils.logException(e);
                                                            }
                                                        }
                                                    });
                                                    popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss() {
                                                            try {
                                                                if (popupListener != null) {
                                                                    popupListener.onPopupViewChange(false);
                                                                }
                                                            } catch (Exception e) {
                                                                CommonUtils.logException(e);
                                                            }
                                                        }
                                                    });

                                                    if (popupMenu.isShowing()) {
                                                        popupMenu.dismiss();
                                                    } else {
                                                        popupMenu.show();
                                                        if (popupListener != null) {
                                                            popupListener.onPopupViewChange(true);
                                                        }
                                                    }

                                                    // As in the other branches, MORE follows the toggle
                                                    // so the listener receives this tap's popup.
                                                    dispatchButtonAction(v, OrderButtonType.MORE, order);
                                                } catch (Exception e) {
                                                    CommonUtils.logException(e);
                                                }

                                            }
                                        });

                                        buttonBox.addView(moreLayout);

                                    } else if (overflowButtons.size() == 1) { // hien thi button don
                                        // Reached outside Germany with isDefaultPocOn off; the
                                        // card ends with a plain cancel booking button.
                                        OrderButtonItemLayout moreLayoutfinal = new OrderButtonItemLayout(context, overflowButtons.get(0), false);
                                        moreLayoutfinal.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                                    OrderMenuButton buttonClick = overflowButtons.get(0);
                                                    dispatchButtonAction(v, buttonClick.getButtonType(), order);
                                                } catch (Exception ex) {
                                                    CommonUtils.logException(ex);
                                                }
                                            }
                                        });
                                        buttonBox.addView(moreLayoutfinal);
                                    }

                                } else {
                                    // This path runs off tablets or outside reception-only mode:
                                    // an optional send button and a delete button are shown
                                    // directly, with no overflow.
                                    OrderMenuButton sendBarButton = null;
                                    // Here send to kitchen/bar, when present, is a plain inline
                                    // button, and the kitchen bar fields point at it.
                                    if (AppController.isDefaultPocOn) {
                                        sendBarButton = new OrderMenuButton(context.getString(R.string.order_list_btn_send_to_kitchen_bar), R.drawable.ic_send_kitchen_bar_blue, OrderButtonType.SEND_TO_KITCHEN_BAR);
                                        OrderButtonItemLayout sendBarLayout = new OrderButtonItemLayout(context, sendBarButton, false);

                                        sendBarLayout.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                                    dispatchButtonAction(v, OrderButtonType.SEND_TO_KITCHEN_BAR, order);
                                                } catch (Exception e) {
                                                    CommonUtils.logException(e);
                                                }
                                            }
                                        });

                                        kitchenBarIcon = sendBarLayout.iconView;
                                        kitchenBarButton = sendBarLayout;

                                        buttonBox.addView(sendBarLayout);
                                    }


                                    // xoa ban
                                    OrderMenuButton deleteButton = new OrderMenuButton(context.getString(R.string.order_list_btn_delete_booking), R.drawable.ic_cancel_red, OrderButtonType.CANCEL_ORDER);
                                    // Delete booking always ends this layout, so the card reads
                                    // receive, then the optional send, then delete.
                                    LinearLayout deleteLayout = new OrderButtonItemLayout(context, deleteButton, false);
                                    deleteLayout.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                                                dispatchButtonAction(v, OrderButtonType.CANCEL_ORDER, order);
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }
                                    });
                                    buttonBox.addView(deleteLayout);

                                }

                            }

                            break;
                        // Other states add nothing for these roles, WAIT_PAYMENT included.
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * khoi tao view
     */
    private void initView() {
        /**
         * Nạp layout
         */
        inflater.inflate(R.layout.view_order_button_box, this);
        // Inflating with this view as the root attaches the layout's views to this LinearLayout,
        // which is why findViewById on this view can find the box.
        buttonBox = (LinearLayout) findViewById(R.id.lnRootButtonBox);

        // Asks the parent to let this view fill both width and height. A parent that adds the view
        // with its own LayoutParams replaces these.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Order getOrder() {
        // Returns whatever setOrder last stored, or null if it was never called.
        return order;
    }

    public void setOrder(Order order) {
        // Only stores the reference. No buttons are rebuilt, and the handlers pick up the new
        // order on their next tap.
        this.order = order;
    }

    public void setOrderReceptionist(boolean orderReceptionist) {
        // Changes the stored flag only. The buttons were built in the constructor, which is the
        // one place orderReceptionist is read, so the current box is not affected.
        this.orderReceptionist = orderReceptionist;
    }

    /**
     * listener de nhan su kien khi click vao cac item button
     */
    public interface IOrderButtonListener {
        /**
         * dispatchButtonAction calls each method for one button type, after logging that type's
         * event. The view is the tapped button, or the popup row for overflow items. The order is
         * whatever setOrder last stored, possibly null.
         */
        void onButtonArrageTable(View view, Order order);

        void onButtonCalculatorMoney(View view, Order order);

        void onButtonDetailOrder(View view, Order order);

        void onButtonCheckOutItem(View view, Order order);

        /**
         * Called for RECEIVE_TABLE, from the fixed receive button on booking cards and from list
         * buttons of that type.
         */
        void onButtonReceiveTable(View view, Order order);

        /**
         * Inline send buttons call this with no enable-send-kitchen test; only the popup path
         * requires the order's value to equal 1.
         */
        void onButtonSendKitchenOrBar(View view, Order order);

        void onButtonSendRequestPayment(View view, Order order);

        void onButtonSendRequestPaymentWithNote(View view, Order order);

        void onButtonMergerOrder(View view, Order order);

        void onButtonForrwardTable(View view, Order order);

        /**
         * Shared by the delete order, delete booking and cancel booking buttons.
         */
        void onButtonCancelOrder(View view, Order order);

        /**
         * Called for CALL_DISH_FOR_BOOKING, either from an inline book dishes button or from the
         * German booking overflow.
         */
        void onButtonCallOrderForBooking(View view, Order order);

        void onButtonSplitOrder(View view, Order order);

        void onButtonRequestDraftBill5Food(View view, Order order);

        /**
         * Called for PRINT_ITEM_CHECKING. A failure in this call is logged by the inner catch of
         * dispatchButtonAction.
         */
        void onButtonRequestPrintItemChecking(View view, Order order);

        /**
         * Called only by the "more" handlers, after the popup toggle, with the popup built during
         * that same tap.
         */
        void onButtonMore(View view, Order order, OrderMenuPopup popup);

    }
}
