/*
 * Shows a list of orders as RecyclerView rows in three layouts: serving, request-payment and
 * booking. The layout is picked from each order's status and type. Each row holder builds an
 * OrderButtonViewLayout from one of the button lists filtered in the constructor by the current
 * role, and turns button taps into holder methods that open payment, move, merge or split the
 * order, send it to the kitchen, arrange tables for a booking or cancel it. Cancelling branches on
 * booking versus order, deposit, role, admin-confirmation options and online mode. Successful
 * order cancels end in onOrderCancelled, which removes the row from the shared mData list, posts
 * EventBus events and reloads the parent's areas. The setters must be called before the rows that
 * use them are created or tapped, because holders hand orderButtonMenuPopup to their button layout
 * at construction.
 */
package vn.com.cyretro.qlnh.adapter;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.business.KitchenBarPrinter.PrintCallback;
import app.popup.OrderMenuPopup;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.business.CancelFlowHelper;
import vn.com.cyretro.qlnh.business.KitchenBarPrinter;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.OrderChangeChecker;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnh.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderBookingHasDepositDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.DraftBillFiveFoodDialog;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.dialog.ServingDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderReloadType;
import vn.com.cyretro.qlnh.enums.OrderSource;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.SourceScreen;
import vn.com.cyretro.qlnh.enums.TableOrderAction;
import vn.com.cyretro.qlnh.enums.TableOrderState;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.AddBookingFragment;
import vn.com.cyretro.qlnh.fragment.DiagramFragment;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;
import vn.com.cyretro.qlnh.fragment.printorder.PrintTitleHolder;
import vn.com.cyretro.qlnh.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnh.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.IProcessCancelDepositListener;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.listener.MoveTableListener;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.event.OnBookingChange;
import vn.com.cyretro.qlnh.module.splitorder.view.impl.SplitOrderControlActivity;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderMenuButton;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnh.object.event.OnOrderChanged;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.printchecklistitem.PrintCheckListItemSettingActivity;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MISAToastPrint;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.OrderButtonViewLayout;

/**
 * Rows come from the inherited mData list and are inflated with the inherited mInflater and
 * context, and holders read and remove entries in that same list directly. Filtering is not
 * supported, because getFilter returns null.
 */
public class RecycleViewOrderByMapObjectDynamicAdapter extends AbstractListAdapter<Order, RecycleViewOrderByMapObjectDynamicAdapter.OrderViewHolder> {

    /**
     * Receives row taps, the notice just before the split screen opens, and reload requests after
     * a payment request. Calls on it are null-checked, except in the row click handler, where a
     * null listener only leads to a logged exception.
     */
    private IOrderItemMapListener orderItemMapListener;
    private MapContainerFragment tableMapFragment;
    /**
     * The dialog that hosts this list. Several paths null-check it, but showPayment,
     * showCancelOrderDialog, onButtonReceiveTable and the serving row's check-out and detail
     * buttons call it directly, so those need it non-null.
     */
    private ServingDialog servingDialog;
    private DiagramFragment parentFragment;
    private FragmentActivity activity;
    /**
     * Read once in the constructor from AppController, so a later role change does not reach rows
     * built by this adapter. Booking rows pass it on to their button layout.
     */
    private boolean isReceptionist;
    /**
     * The three button lists below are filled by loadMenuButtons. Each holder type gets one of
     * them at construction, so they must be ready before the first onCreateViewHolder.
     */
    private List<OrderMenuButton> servingMenuButtons;
    private List<OrderMenuButton> requestPaymentMenuButtons;
    private List<OrderMenuButton> bookingMenuButtons;
    private IHandleLoadingCallback loadingCallback;
    /**
     * View-type ids returned by getItemViewType. onCreateViewHolder matches them as the literals
     * 1, 2 and 3, so they must stay in step.
     */
    private final int TYPE_SERVING = 1;
    private final int TYPE_REQUEST_PAYMENT = 2;
    private final int TYPE_BOOKING = 3;
    /**
     * Handed unchanged to every OrderButtonViewLayout when a holder is built. A value set after
     * rows exist only reaches holders created later.
     */
    private IOrderButtonMenuPopup orderButtonMenuPopup;
    /**
     * Holds the popup most recently reported by any row's onButtonMore, so that dismissMenuPopup
     * can close it. Earlier popups are no longer referenced.
     */
    private OrderMenuPopup popupWindow;

    /**
     * Replaced by each showCancelOrderDialog call, so it only ever points at the newest
     * cancel-reason dialog.
     */
    private CancelOrderDialog cancelOrderDialog = null;

    public RecycleViewOrderByMapObjectDynamicAdapter(FragmentActivity activity1, DiagramFragment parentFragment1, MapContainerFragment tableMapFragment1, ServingDialog servingDialog) {
        super(activity1);
        this.activity = activity1;
        this.parentFragment = parentFragment1;
        this.tableMapFragment = tableMapFragment1;
        this.servingDialog = servingDialog;
        // Taken before loadMenuButtons runs. Role changes after construction need a new adapter to
        // take effect.
        this.isReceptionist = AppController.isReceptionOnly();
        // Must run here, before any holder exists, because the holder constructors read the button
        // lists.
        loadMenuButtons();
    }

    /**
     * Starts from the visible order menu buttons and splits them by role. The ORDER role gets
     * separately filtered lists for serving and request-payment rows. Every other role gets one
     * list for serving, copied into the request-payment list, so both row kinds show the same
     * buttons.
     */
    private void loadMenuButtons() {
        List<OrderMenuButton> menuButtons = new ArrayList<>();

        // bind menu button selected.
        servingMenuButtons = new ArrayList<>();
        requestPaymentMenuButtons = new ArrayList<>();
        bookingMenuButtons = new ArrayList<>();

        // Hidden buttons are removed first, so the role filters below only ever see visible ones.
        CommonUtils.filterVisibleMenuButtons(CommonUtils.getOrderMenuButtons(), menuButtons);
        if (AppController.currentRole == UserRole2.ORDER) {
            // The ORDER role gets two distinct filters here: one flag-based (false) for serving
            // rows and another for request-payment rows.
            CommonUtils.filterOrderMenuButtonsByFlag(false, menuButtons, servingMenuButtons);
            CommonUtils.filterOrderMenuButtons(menuButtons, requestPaymentMenuButtons);
        } else {
            CommonUtils.filterMenuButtonsForOrder(menuButtons, servingMenuButtons);
            // addAll copies the same button entries into a second list. Later changes to either
            // list do not add or remove entries in the other.
            requestPaymentMenuButtons.addAll(servingMenuButtons);
        }
    }

    /**
     * Request-payment rows reuse the serving layout with a different holder. A view type of 0,
     * returned for a null order, falls through to the default and gets a ServingViewHolder.
     */
    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                return new RequestPaymentViewHolder(mInflater.inflate(R.layout.item_order_map_serving, parent, false));
            case 3:
                return new BookingViewHolder(mInflater.inflate(R.layout.item_order_map_booking, parent, false));
            case 1:
            default:
                return new ServingViewHolder(mInflater.inflate(R.layout.item_order_map_serving, parent, false));
        }
    }

    /**
     * Status is checked before type. A booking whose status is REQUEST_PAYMENT therefore gets a
     * request-payment row (type 2), not a booking row (type 3). A null entry yields 0, which
     * onCreateViewHolder treats as serving.
     */
    @Override
    public int getItemViewType(int position) {
        Order order = mData.get(position);
        if (order != null) {
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                return TYPE_REQUEST_PAYMENT;
            } else if (order.getEOrderType() == OrderType.BOOKING) {
                return TYPE_BOOKING;
            } else {
                return TYPE_SERVING;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // The position is passed along so bind can store it as the root view's tag.
        holder.bind(mData.get(position), position);
    }

    /**
     * Chooses how a cancelled order is printed and reports the choice through exactly one listener
     * method on each direct path. When printing is enabled and cancel printing is enabled, the PC
     * mode hands the listener to KitchenPrintHelper, direct-printer mode continues with direct
     * print, and any other mode reports no print action. If either option is off, it continues as
     * direct print. An exception is only logged and no listener method runs, so the caller's
     * follow-up step does not happen.
     */
    final void printOrderIfNeeded(Order order, IPrintOrderResultListener listener) {
        // A non-blank booking ID on an order of type BOOKING marks it as a new booking for the
        // kitchen print. Either condition alone gives false.
        boolean isNewBooking = !CommonUtils.isNullOrBlank(order.getBookingID()) && order.getEOrderType() == OrderType.BOOKING;
        try {
            if (PermissionManager.getInstance().isPrintOrderEnabled()) {
                if (PermissionManager.getInstance().isPrintCancelEnabled()) {
                    if (CommonUtils.isPrintOrderViaPc()) {
                        // Only this branch defers the listener. KitchenPrintHelper calls it back
                        // once sending finishes, and the other branches answer immediately.
                        KitchenPrintHelper.sendOrderToKitchenDefault(context, parentFragment.getFragmentManager(), order, null, false, isNewBooking, listener);
                    } else if (CommonUtils.isDirectPrinterPrintOrder()) {
                        listener.onPrintDirectAndContinue();
                    } else {
                        listener.onNoPrintActionAndContinue();
                    }
                } else {
                    listener.onPrintDirectAndContinue();
                }
            } else {
                listener.onPrintDirectAndContinue();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void dismissMenuPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Walks the check-list print set-up in order. If the setting is off, it offers the settings
     * screen. If the printer is not configured, it offers the check-list printer screen. Bluetooth
     * that is off or Wi-Fi with no network each get their own prompt. Only when all checks pass
     * does it open PrintInvoiceDialog and print. Any exception is only logged.
     */
    private void requestPrintCheckList(Order order) {
        try {
            boolean isPrinterInvalid = false;
            ConnectType eConnectType = null;
            // With the check-list setting off, nothing else is checked. The user is only offered
            // the printer page of SettingsActivity through the "KeyOpenPrinterSetting" extra.
            if (!CommonUtils.isPrinterCheckListItemSetting()) {
                ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.enable_print_check_list_item_confirm_setting_printer), context.getString(R.string.common_btn_accept), context.getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int actionId) {
                        Intent intent = new Intent(context, SettingsActivity.class);
                        intent.putExtra("KeyOpenPrinterSetting", "1");
                        context.startActivity(intent);
                    }

                    @Override
                    public void clickButtonNegative(int actionId) {

                    }
                });
                confirmDialog.setTitleText(context.getString(R.string.more_setting_product_info_label_url_app));
                confirmDialog.show(parentFragment.getFragmentManager());
            } else {
                // Starts as invalid and only becomes valid on a positive finding, so a null cached
                // list counts as an invalid printer.
                PrintInfoList printInfoList = CommonUtils.getCachedPrintCheckListItems();
                boolean isInvalid = true;
                if (printInfoList != null) {
                    // In PC mode, all three hub values (ID, IP and port) must be non-null.
                    // eConnectType stays null here, so the Bluetooth and Wi-Fi checks below are
                    // skipped and printing starts directly.
                    if (printInfoList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                        if (printInfoList.getPrinterHubIPIDPC() != null && printInfoList.getPrinterHubIPPC() != null && printInfoList.getPrinterHubPortPC() != null) {
                            isInvalid = false;
                        }
                    } else {
                        if (printInfoList.getPrintDatas() != null && printInfoList.getPrintDatas().size() != 0) {
                            // Within one entry, the connect type is read before the IP/MAC check.
                            // The loop stops at the first entry with a non-null IP/MAC. Example:
                            // entry A is on-print Wi-Fi without IP/MAC, and entry B is on-print
                            // Bluetooth with an IP/MAC. A sets WIFI, then B sets BLUETOOTH and
                            // breaks, so BLUETOOTH is the one checked below.
                            for (PrintData printData : printInfoList.getPrintDatas()) {
                                if (printData.getPrintInfo() != null && printData.getPrintInfo().isOnPrint()) {
                                    eConnectType = printData.getPrintInfo().getEConnectType();
                                }
                                if (printData.getPrintInfo() != null && printData.getPrintInfo().getIpMac() != null) {
                                    isInvalid = false;
                                    break;
                                }
                            }
                        }
                    }
                }

                isPrinterInvalid = isInvalid;

                if (isPrinterInvalid) {
                    // Copied into a local so the anonymous listener can capture it.
                    ConnectType selectedConnectType = eConnectType;
                    ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.print_check_list_item_confirm_setting_printer), context.getString(R.string.common_btn_accept), context.getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int actionId) {
                            Intent intent = new Intent(context, PrintCheckListItemSettingActivity.class);
                            // With no on-print entry found, the setting screen opens on the Wi-Fi
                            // connection type.
                            ConnectType connectType = selectedConnectType != null ? selectedConnectType : ConnectType.WIFI;
                            intent.putExtra("KeyConnectPrintType", connectType.getValue());
                            context.startActivity(intent);
                        }

                        @Override
                        public void clickButtonNegative(int actionId) {

                        }
                    });

                    confirmDialog.setTitleText(context.getString(R.string.more_setting_product_info_label_url_app));
                    confirmDialog.show(parentFragment.getFragmentManager());
                } else if (eConnectType == ConnectType.BLUETOOTH && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                       ConfirmDialog  confirmDialog = new ConfirmDialog(context, context.getString(R.string.take_bill_msg_confirm_setting_bluetooth), context.getString(R.string.common_btn_yes), context.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int actionId) {
                            try {
                                BluetoothAdapter.getDefaultAdapter().enable();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int actionId) {
                        }
                    });

                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitleText(context.getString(R.string.url_app));
                    confirmDialog.show(parentFragment.getFragmentManager());
                } else if (eConnectType == ConnectType.WIFI && !ImagePrintUtils.isNetworkConnected(parentFragment.requireActivity())) {
                    ConfirmDialog  confirmDialog = new ConfirmDialog(context, context.getString(R.string.print_common_message_confrim_setting_wifi), context.getString(R.string.common_btn_yes), context.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int actionId) {
                        }

                        @Override
                        public void clickButtonPositive(int actionId) {
                            RecycleViewOrderByMapObjectDynamicAdapter.this.context.startActivity(new Intent("android.settings.SETTINGS"));
                        }
                    });

                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitleText(context.getString(R.string.url_app));
                    confirmDialog.show(parentFragment.getFragmentManager());
                } else {
                    // The dialog is shown before the listener exists and before printing starts.
                    // Both the success and error callbacks dismiss it.
                    PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
                    dialog.show(parentFragment.getChildFragmentManager());
                    PrintInvoiceDialog.OnPrintListener listener = new PrintInvoiceDialog.OnPrintListener() {
                        @Override
                        public void onPrintError(String errorMessage) {
                            // The toast is posted to the main looper, so it shows whichever thread
                            // reports the error. The dialog is dismissed without waiting for the
                            // toast.
                            new Handler(Looper.getMainLooper()).post(this::showPrintError);
                            dialog.dismiss();
                        }

                        private void showPrintError() {
                            MISAToastPrint misaToastPrint = new MISAToastPrint(MyApplication.getAppContext(), context.getString(R.string.print_common_message_error));
                            misaToastPrint.show();
                        }

                        @Override
                        public void onPrintSuccess() {
                            dialog.dismiss();
                        }
                    };
                    // printInfoList cannot be null here, because a null list left isInvalid true
                    // and took the first branch. PC mode prints the checklist note and the other
                    // modes print the checklist.
                    if (printInfoList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                        dialog.printChecklistNote(context, order, listener);
                    } else {
                        dialog.printChecklist(context, order, listener);
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Asks for admin confirmation before splitting. On confirmation, the given listener is called,
     * which splitOrder wires to openSplitOrder. An exception is logged and the split does not
     * start.
     */
    private void showConfirmSplitDialog(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            ConfirmCancelOrderDialog confirmDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(),
                    false, false, context.getString(R.string.concurency_dialog_title), context.getString(R.string.confirm_admin_when_split_order));
            confirmDialog.setConfirmListener(listener);
            confirmDialog.show(tableMapFragment.getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Asks the user to confirm a booking cancel, showing the customer name as the note. position
     * is the row position read when this dialog was opened, and that value is what gets removed
     * from mData after the cancel succeeds.
     */
    private void confirmCancelBooking(Order order, int position) {
        ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(context, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int actionId) {
                try {
                    // Only a successful database cancel changes the list. A failure shows a
                    // message and leaves mData and the dialog as they were.
                    if (SQLiteBookingBL.getInstance().cancelBooking(order.getBookingID())) {
                        AuditLogHelper.logBookingCancelFromOrder(order);

                        MessageDialog2 messageDialog2 = new MessageDialog2(context, context.getString(R.string.order_list_msg_booking_success));
                        messageDialog2.show();
                        // The event is posted before the row is removed, so subscribers receive
                        // the order while it is still in this list.
                        EventBus.getDefault().post(new OnOrderChanged(order, TableOrderAction.DELETE_ORDER));
                        mData.remove(position);
                        notifyItemRemoved(position);

                        // Removing the last row closes the hosting dialog, if there is one.
                        if (mData.isEmpty()) {
                            if (servingDialog != null)
                                servingDialog.dismiss();
                        }
                        parentFragment.reloadAreas();
                    } else {
                        MessageDialog2 messageDialog2 = new MessageDialog2(context, context.getString(R.string.order_list_msg_delete_booking_not_success));
                        messageDialog2.show();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int actionId) {

            }
        });
        confirmCancelDialog.setTitle(context.getString(R.string.reservation_book_label_cancel_booking));
        confirmCancelDialog.setNote(order.getCustomerName());
        confirmCancelDialog.show(parentFragment.getChildFragmentManager(), ConfirmCancelDialog.class.getSimpleName());
    }

    /**
     * Notifies the listener first, then opens the split screen with the whole order serialized as
     * JSON under "KEY_BUNDLE_ORDER". The receiving activity gets a copy, not this object.
     */
    private void openSplitOrder(Order order) {
        if (orderItemMapListener != null) {
            orderItemMapListener.onButtonOrderCardClicker(order);
        }
        Intent intent = new Intent(context, SplitOrderControlActivity.class);
        intent.putExtra("KEY_BUNDLE_ORDER", GsonHelper.getGson().toJson(order));
        context.startActivity(intent);
    }

    private void onSplitOrderConfirmed(Order order) {
        openSplitOrder(order);
    }

    /**
     * Opens the draft-bill dialog for this order's ID, marked as coming from the order list, in
     * the map fragment's child manager.
     */
    public void requestDraftBill(Order order) {
        DraftBillFiveFoodDialog.newInstance(order.getOrderID(), OrderSource.FROM_ORDER_LIST).show(tableMapFragment.getChildFragmentManager());
    }

    /**
     * Orders with a self-order ID cannot be split and only get a message. Otherwise, the admin
     * confirmation runs only when the option requires it and the current user lacks split
     * permission. Every other case opens the split screen directly.
     */
    public void splitOrder(Order order) {
        try {
            if (!CommonUtils.isNullOrBlank(order.getSelfOrderID())) {
                MessageDialog2 messageDialog2 = new MessageDialog2(context, context.getString(R.string.self_order_msg_cannot_split_order_5food_was_created));
                messageDialog2.show();
                return;
            }
            if (PermissionManager.getInstance().isConfirmAdminWhenSplitOrder() && !PermissionManager.getInstance().hasSplitOrderPermission()) {
                showConfirmSplitDialog(order, () -> onSplitOrderConfirmed(order));
            } else {
                openSplitOrder(order);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Redraws every order row after the orders shown have changed elsewhere.
     */
    public void reloadData() {
        notifyDataSetChanged();
    }

    public void setLoadingCallback(IHandleLoadingCallback loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    public void setOrderButtonMenuPopup(IOrderButtonMenuPopup orderButtonMenuPopup) {
        this.orderButtonMenuPopup = orderButtonMenuPopup;
    }

    /**
     * Should be set before the first row tap, because the row click handler calls it without a
     * null check.
     */
    public void setOrderItemMapListener(IOrderItemMapListener orderItemMapListener) {
        this.orderItemMapListener = orderItemMapListener;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    // <editor-fold desc="Helper class definition">

    public interface IOrderItemMapListener {
        void onOrderItemClicker(View view, Order data);

        void onButtonOrderCardClicker(Order data);

        void onReloadOrderList(Order order, OrderReloadType type);
    }

    // </editor-fold>

    // <editor-fold desc="View holder classes">

    abstract class OrderViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rootLayout;
        RelativeLayout itemRoot;
        protected ImageView stateIcon;
        /**
         * Some row layouts may have no order-name view, so bind checks it before use.
         */
        @Nullable
        TextView orderNameText;
        TextView personCountText;
        protected LinearLayout buttonRoot;
        TextView stateText;
        /**
         * The order last bound to this holder. The holder's actions work on this field rather than
         * on the order passed to the button callbacks, which are usually, but not provably, the
         * same object.
         */
        protected Order order;
        /**
         * Cleared by checkClickAllowed and set again 300 ms later. It belongs to one holder, so
         * taps on different rows are not throttled against each other.
         */
        private boolean isClickAllowed = true;
        /**
         * The adapter that made this row, for the cancel callback that runs outside it.
         */
        final RecycleViewOrderByMapObjectDynamicAdapter adapter = RecycleViewOrderByMapObjectDynamicAdapter.this;

        OrderViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.relRootOrderMap);
            itemRoot = itemView.findViewById(R.id.rootItem);
            stateIcon = itemView.findViewById(R.id.item_order_by_mapobjetc_ivState);
            orderNameText = itemView.findViewById(R.id.item_order_by_mapobjetc_tvOrderName);
            personCountText = itemView.findViewById(R.id.item_order_by_mapobjetc_tvNumberPerson);
            buttonRoot = itemView.findViewById(R.id.lnButtonRoot);
            stateText = itemView.findViewById(R.id.item_order_by_mapobjetc_tvState);


            // The click reads the order at the holder's current adapter position. Booking rows
            // ignore the click. orderItemMapListener must be set
            // before the first tap; a null listener only gets the exception logged.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // After a row is removed, getAdapterPosition can be NO_POSITION (-1).
                        // mData.get then throws, and the tap is only logged.
                        Order orderItemData = mData.get(getAdapterPosition());
                        if (orderItemData != null && orderItemData.getEOrderType() != OrderType.BOOKING) {
                            orderItemMapListener.onOrderItemClicker(v, orderItemData);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

        }

        /**
         * Shared row binding. It stores the position as the root view's tag, colours the
         * background by status, builds the name from the order number with the table note in
         * brackets when present, and shows the person count, then lets the subclass fill its own
         * views. Example: a note of "VIP" gives the formatted order-number label followed by "
         * (VIP)".
         */
        void bind(Order orderItemData, int position) {
            order = orderItemData;
            rootLayout.setTag(position);
            updateBackground();
            if (orderNameText != null) {
                String tableNoteText = order.getTableNote();
                if (tableNoteText != null && !tableNoteText.isEmpty()) {
                    orderNameText.setText(context.getString(R.string.map_order_label_order_no,
                            CommonUtils.getBlankText(), order.getOrderNo()) + " (" + tableNoteText + ")");
                } else {
                    orderNameText.setText(context.getString(R.string.map_order_label_order_no,
                            CommonUtils.getBlankText(), order.getOrderNo()));
                }
            }
            // A count of 0 or less hides the person count. A positive count shows it again.
            if (order.getNumberOfPeople() > 0) {
                personCountText.setVisibility(View.VISIBLE);
                personCountText.setText(String.format("%s", order.getNumberOfPeople()));
            } else {
                personCountText.setText("");
                personCountText.setVisibility(View.GONE);
            }
            // Runs last, so subclasses see the order field already set.
            bindContent(orderItemData, position);
        }

        public abstract void bindContent(Order orderItemData, int position);

        /**
         * REQUEST_PAYMENT rows are orange and every other known status uses the primary colour.
         * With a null status, the background is left untouched, so a recycled holder keeps the
         * previous row's colour.
         */
        private void updateBackground() {
            if (order != null && order.getEOrderStatus() != null) {
                if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_orange));
                } else {
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary));
                }
            }
        }

        // Blocks repeated clicks for 300 ms.
        boolean checkClickAllowed() {
            // Returns true for the first tap and false for any further tap on this holder within
            // 300 ms. The Handler is created on the calling thread's looper, so this must be
            // called on a thread that has one, such as the UI thread.
            if (!isClickAllowed) {
                return false;
            }
            isClickAllowed = false;
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        isClickAllowed = true;
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            };
            handler.postDelayed(runnable, 300L);
            return true;
        }

        /**
         * Closes the hosting dialog: after a 1000 ms delay posted on the row view on API 23 and
         * later, and at once on older versions. Callers keep working after calling it, because
         * nothing waits for the dismissal.
         */
        void dismissMenuDelayed() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (servingDialog != null) {
                                servingDialog.dismiss();
                            }
                        }
                    }, 1000);
                } else {
                    if (servingDialog != null) {
                        servingDialog.dismiss();
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Throttled against repeated taps. An ADMIN who is not in table mode must open a shift
         * first. When auto-send to kitchen or bar applies to this order type and the order allows
         * it (flag 1), the order is sent first and payment opens on success or failure. Otherwise
         * payment opens directly.
         */
        void showPayment() {
            try {
                if (!checkClickAllowed()) {
                    return;
                }
                CommonUtils.hideKeyboard(rootLayout, context);
                if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                    showOpenShiftDialog();
                } else if (CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()) && order.getEnableSendKitchen() == 1) {
                    sendOrderToKitchen(false, new PrintCallback() {
                        @Override
                        public void onFailed() {
                            openPayment();
                        }

                        @Override
                        public void onSuccess() {
                            openPayment();
                        }

                        // A print-setting failure opens nothing, so in that case the payment
                        // screen does not appear.
                        @Override
                        public void onPrintSettingFailed() {

                        }
                    });
                } else {
                    openPayment();
                }
                // Runs right after the branch starts, not after the kitchen send or the shift
                // dialog finishes, and it needs servingDialog to be non-null.
                servingDialog.dismiss();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Closes the hosting dialog (with a delay) and hands the move to the parent fragment.
         * After a successful move, with auto-send on change enabled, the order is reloaded from
         * the database. It is sent to the kitchen only if it still exists, is neither paid nor
         * cancelled, and OrderChangeChecker reports a change.
         */
        void moveTable() {
            try {
                CommonUtils.hideKeyboard(rootLayout, context);
                if (order != null) {
                    dismissMenuDelayed();
                    parentFragment.moveTable(order, new MoveTableListener() {
                        @Override
                        public void onSuccess() {
                            try {
                                if (PermissionManager.getInstance().isAutoSendKitchenOnChange()) {
                                    Order latestOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                                    if (latestOrder != null
                                            && latestOrder.getOrderStatus() != OrderStatus.PAID.getValue()
                                            && latestOrder.getOrderStatus() != OrderStatus.CANCELED.getValue()
                                            && OrderChangeChecker.isOrderChanged(latestOrder)) {
                                        // Sends the holder's order, not latestOrder. Because
                                        // sendToKitchen is throttled, a call within 300 ms of
                                        // another tap on this row is dropped.
                                        sendToKitchen();
                                    }
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }


        /**
         * Not wrapped in its own try-catch. The button handlers that call it catch and log any
         * exception.
         */
        void mergeOrder() {
            CommonUtils.hideKeyboard(rootLayout, context);
            if (order != null) {
                dismissMenuDelayed();
                parentFragment.requestMergeOrder(order);
            }
        }

        /**
         * Opens the payment screen by order ID. In online order mode, it also asks that screen to
         * fetch the latest order from the server first.
         */
        private void openPayment() {
            Intent intent = new Intent(context, PaymentActivity.class);
            intent.putExtra("order_id", order.getOrderID());

            if (PermissionManager.getInstance().isOnlineOrderMode()) {
                intent.putExtra("REQUEST_GET_LATEST_ORDER_FROM_SERVER", true);
            }
            context.startActivity(intent);
        }

        /**
         * Shown to an ADMIN outside table mode before payment. Accepting with the inventory step
         * done switches the app into table mode and continues as showPayment would. Accepting
         * without it only shows an error and leaves the dialog open. Cancel closes the dialog, and
         * a forced finish does nothing here.
         */
        private void showOpenShiftDialog() {
            OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setOnClickListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog dialog, boolean gettingInventoryItem, ShiftRecord shiftRecord) {
                    if (gettingInventoryItem) {
                        AppController.setTableMode(true);
                        dialog.dismiss();
                        if (CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()) && order.getEnableSendKitchen() == 1) {
                            sendOrderToKitchen(false, new PrintCallback() {
                                @Override
                                public void onFailed() {
                                    openPayment();
                                }

                                @Override
                                public void onSuccess() {
                                    openPayment();
                                }

                                @Override
                                public void onPrintSettingFailed() {

                                }
                            });
                        } else {
                            openPayment();
                        }
                    } else {
                        MessageDialog2 messageDialog2 = new MessageDialog2(context, context.getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog dialog) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {

                }
            });
            openShiftDialog.show(parentFragment.getChildFragmentManager());
        }

        /**
         * Hides the keyboard, then opens the payment-note dialog for the bound order. With no
         * bound order, nothing happens.
         */
        protected void showPaymentNote() {
            try {
                CommonUtils.hideKeyboard(rootLayout, context);
                if (order != null) {
                    showPaymentNoteDialog(order);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * After the note is saved, the bound order, not the o argument, is marked REQUEST_PAYMENT.
         * The change is broadcast and the owner is asked to reload. The dialog is registered with
         * the parent fragment before it is shown, so the parent can reach it.
         */
        public void showPaymentNoteDialog(Order order) {
            PaymentNoteDialog paymentNoteDialog = PaymentNoteDialog.newInstance(order.getOrderID());
            paymentNoteDialog.setCompleteListener(new PaymentNoteDialog.ICompleteNote() {
                @Override
                public void onSucces(Order o) {
                    try {
                        MessageDialog2 messageDialog2 = new MessageDialog2(context, context.getString(R.string.order_list_msg_request_payment_success));
                        messageDialog2.show();
                        OrderViewHolder.this.order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                        EventBus.getDefault().post(new OnOrderChanged(OrderViewHolder.this.order, TableOrderAction.REQUEST_PAYMENT));
                        if (orderItemMapListener != null) {
                            orderItemMapListener.onReloadOrderList(OrderViewHolder.this.order, OrderReloadType.REQUEST_PAYMENT_NOTE);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            parentFragment.setPaymentNoteDialog(paymentNoteDialog);
            paymentNoteDialog.setMapPayment(true);
            paymentNoteDialog.show(parentFragment.getFragmentManager());
        }

        /**
         * showFeedBack true applies the 300 ms tap throttle, and the payment paths pass false to
         * bypass it. An order with no type only gets an "invalid order" message. Otherwise, the
         * parent prints and then learns the outcome through its failed flag (true on failure),
         * every row is redrawn, and the optional callback follows.
         */
        protected void sendOrderToKitchen(boolean showFeedBack, PrintCallback printCallback) {
            try {
                if (showFeedBack && !checkClickAllowed()) {
                    return;
                }
                CommonUtils.hideKeyboard(rootLayout, context);
                if (order.getEOrderType() != null) {
                    parentFragment.printOrder(order, new PrintCallback() {

                        @Override
                        public void onFailed() {
                            try {
                                parentFragment.onSendKitchenBarResult(order, true);
                                notifyDataSetChanged();
                                if (printCallback != null) {
                                    printCallback.onFailed();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            try {
                                parentFragment.onSendKitchenBarResult(order, false);
                                notifyDataSetChanged();
                                if (printCallback != null) {
                                    printCallback.onSuccess();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        // A print-setting failure reaches neither the parent nor printCallback.
                        @Override
                        public void onPrintSettingFailed() {

                        }
                    });
                } else {
                    MessageDialog2 messageDialog2 = new MessageDialog2(context, context.getString(R.string.common_label_order_invalid));
                    messageDialog2.show();
                }

            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }


        /**
         * Routes a cancel. A booking with a deposit above 0 goes to handleBookingDeposit and one
         * without to handleBookingCancel. A non-booking order with a deposit goes to
         * handleOrderDeposit, unless it is a delivery order, which like an order without a deposit
         * goes to handleDraftCancel. Example: a delivery order with a deposit of 50000 ends in
         * handleDraftCancel.
         */
        public void handleCancelOrder(Order order) {
            try {
                if (order.getEOrderType() == OrderType.BOOKING) {
                    // Fills in the booking ID from the order ID when it is blank, so the booking
                    // lookups that follow find the record. Callers pass this.order, so the
                    // argument sees the change too.
                    if (CommonUtils.isNullOrBlank(this.order.getBookingID()) && this.order.getEOrderType() == OrderType.BOOKING) {
                        this.order.setBookingID(this.order.getOrderID());
                    }
                    if (order.getDepositAmount() > 0.0) {
                        handleBookingDeposit(order);
                    } else {
                        handleBookingCancel(order);
                    }
                } else {
                    if (order.getDepositAmount() > 0.0 && order.getOrderType() != OrderType.DELIVERY.getValue()) {
                        handleOrderDeposit(order);
                    } else {
                        handleDraftCancel(order);
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * When the order ID is empty, the booking ID stands in for the permission check. A booking
         * with no detail sent to the server is confirmed directly. A sent booking is confirmed
         * directly for admins or when admin confirmation is off. Otherwise, a password dialog must
         * succeed before the same confirmation opens.
         */
        void handleBookingCancel(Order order) throws UnsupportedEncodingException {
            String orderID = TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID();
            boolean allowEditOrderAndConfirm = PermissionManager.getInstance().canEditOrder(orderID);
            boolean isBookingExistedInSV = SQLiteBookingBL.getInstance().IsHaveLeastBookingDetailSent(order.getBookingID());
            if (isBookingExistedInSV) {
                if (CommonUtils.isAdminUser() || !CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
                    confirmCancelBooking(order, getAdapterPosition());
                } else {
                    String title = "";
                    String content = "";
                    // A booking whose printed bill needs the manager's confirmation gets the dialog's
                    // default texts (empty title and content here). The others get the login-to-delete texts.
                    if (!allowEditOrderAndConfirm) {
                        title = tableMapFragment.getString(R.string.confirm_label_title_login_to_delete_booking);
                        content = tableMapFragment.getString(R.string.confirm_label_login_to_delete_booking);
                    }
                    ConfirmCancelOrderDialog confirmPasswordDialog = ConfirmCancelOrderDialog.newInstance(order.getBookingID(), order.getOrderNo(), true, false, title, content);
                    // The confirm listener reads the row position only after the password step,
                    // not when the dialog opens.
                    confirmPasswordDialog.setConfirmListener(() -> cancelBookingAfterConfirm(order));
                    confirmPasswordDialog.show(tableMapFragment.getChildFragmentManager());
                }
            } else {
                confirmCancelBooking(order, getAdapterPosition());
            }
        }


        /**
         * The position argument is not read. The new dialog replaces the adapter's
         * cancelOrderDialog field and is shown in the hosting dialog's child manager, so
         * servingDialog must be non-null.
         */
        public void showCancelOrderDialog(Order order, int adaperPotion, CancelOrderDialog.OnClickDialogListener listener) {
            cancelOrderDialog = null;
            cancelOrderDialog = new CancelOrderDialog(context, order, true, listener);
            cancelOrderDialog.show(servingDialog.getChildFragmentManager());
        }

        void takeTable() {

            try {
                // The same booking-ID backfill as in handleCancelOrder. The table lookup below
                // keys on the booking ID.
                if (CommonUtils.isNullOrBlank(order.getBookingID()) && order.getEOrderType() == OrderType.BOOKING) {
                    order.setBookingID(order.getOrderID());
                }

                Calendar orderCalendar = Calendar.getInstance();
                // A null start time makes Calendar.setTime throw. That is only logged, and no
                // table dialog appears.
                orderCalendar.setTime(order.getFromTime());

                SelectTableDialog selectTableDialog;
                List<DinningTableReference> bookingTableList = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(order.getBookingID());
                String selectedTableNote = null;
                // A table note is preselected only when the booking has exactly one table, because
                // a note cannot be tied to one of several tables.
                if (bookingTableList != null && bookingTableList.size() == 1) {
                    selectedTableNote = bookingTableList.get(0).getTableNote();
                }
                selectTableDialog = SelectTableDialog.newBookingInstanceWithSearch
                        (OrderConverter.toMapObjects(bookingTableList),
                                orderCalendar, order.getBookingID(), new SelectTableDialog.IBookingDialogListener() {
                                    @Override
                                    public void onClickAccept(List<MapObject> tableList, int numberOfPeople, String tableNote) {
                                        try {
                                            Booking booking = SQLiteBookingBL.getInstance().getBooking(order.getBookingID());
                                            // The booking is reloaded when the user accepts. If it
                                            // no longer exists, nothing is saved or changed.
                                            if (booking == null) {
                                                return;
                                            }
                                            if (order != null) {
                                                order.setNumberOfPeople(numberOfPeople);
                                                booking.setNumberOfPeople(numberOfPeople);
                                            }

                                            // get table list
                                            List<DinningTableReference> tableReferences = OrderConverter.toBookingTableReferences(tableList, booking);

                                            // The note is kept only for a single-table choice.
                                            // Choosing two tables, or none, clears the order's
                                            // note.
                                            if (tableReferences != null && tableReferences.size() == 1) {
                                                tableReferences.get(0).setTableNote(tableNote);
                                                if (order != null) {
                                                    order.setTableNote(tableNote);
                                                }
                                            } else {
                                                if (order != null) {
                                                    order.setTableNote(null);
                                                }
                                            }

                                            // update state info
                                            booking.setEEditMode(EditMode.EDIT);
                                            // The booking counts as arranged when at least one
                                            // table was chosen. An empty or null list marks it as
                                            // not arranged.
                                            if (tableReferences != null && !tableReferences.isEmpty()) {
                                                booking.setIsArrangedTable(true);
                                            } else {
                                                booking.setIsArrangedTable(false);
                                            }

                                            // save changes
                                            ImagePrintUtils.setBookingTableName(tableReferences, booking);
                                            List<DinningTableReference> dinningTableReferences = BookingBusiness.copyTableReferences(tableReferences, booking);
                                            MobileOrderHelper.setBookingDinningList(booking, null, dinningTableReferences);
                                            boolean isSucess = SQLiteBookingBL.getInstance().saveBooking(booking, null, dinningTableReferences);
                                            // The table name, row refresh and OnBookingChange
                                            // event happen even when saveBooking fails. Only the
                                            // kitchen print below depends on the save result.
                                            order.setTableName(booking.getTableName());
                                            notifyItemChanged(getAdapterPosition());
                                            EventBus.getDefault().post(new OnBookingChange());
                                            if (isSucess) {
                                                // Printing to the kitchen needs all of these: a
                                                // successful save, auto-send on change enabled, and
                                                // the booking reporting changed order info. The
                                                // print result then updates the parent and redraws
                                                // every row.
                                                if (PermissionManager.getInstance().isAutoSendKitchenOnChange()) {
                                                    if (booking.isChangeInforOrder()) {
                                                        MobileOrderHelper.printOrderKitchenSimple(order, RecycleViewOrderByMapObjectDynamicAdapter.this.parentFragment.getActivity(), RecycleViewOrderByMapObjectDynamicAdapter.this.parentFragment.getChildFragmentManager(), new KitchenBarPrinter.PrintCallback() {
                                                            @Override
                                                            public void printViaPCSuccess() {
                                                                try {
                                                                    parentFragment.onSendKitchenBarResult(order, false);
                                                                    notifyDataSetChanged();
                                                                } catch (Exception ex) {
                                                                    CommonUtils.logException(ex);
                                                                }
                                                            }

                                                            @Override
                                                            public void printViaPCFailed() {
                                                                try {
                                                                    parentFragment.onSendKitchenBarResult(order, true);
                                                                    notifyDataSetChanged();
                                                                } catch (Exception ex) {
                                                                    CommonUtils.logException(ex);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onClickCancel() {

                                    }
                                },
                                selectedTableNote);
                if (order != null) {
                    // Preselects the dialog's entry at the booking's person count, so the picker
                    // opens on the current number of guests.
                    selectTableDialog.setSelectedPosition(order.getNumberOfPeople());
                }
                selectTableDialog.show(parentFragment.getChildFragmentManager());
                // Called after show, so the table dialog is already up when the hosting dialog
                // closes a second later.
                dismissMenuDelayed();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }


        /**
         * Throttled against repeated taps. It closes the hosting dialog first, then opens the
         * add-booking screen for this order ID with its flag set to true.
         */
        void orderForBooking() {
            try {
                if (!checkClickAllowed()) return;
                CommonUtils.hideKeyboard(rootLayout, context);

                if (servingDialog != null) {
                    servingDialog.dismiss();
                }


                tableMapFragment.showAddBooking(AddBookingFragment.newInstance(order.getOrderID(), true));
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Only CASHIER and ADMIN may cancel a booking with a deposit, and other roles only see the
         * has-deposit message. When BookingBusiness requires verification, the cancel flow is told
         * to confirm (true). Otherwise, the confirm-edit/delete-deposit option decides. After a
         * successful cancel, the row is removed, the dialog closes when the list is empty, and
         * areas reload.
         */
        void handleBookingDeposit(Order order) {
            if (AppController.currentRole == UserRole2.CASHIER || AppController.currentRole == UserRole2.ADMIN) {
                boolean isRequiredVerification = BookingBusiness.isCancelConfirmRequired(order.getBookingID(), true);
                if (isRequiredVerification) {
                    Booking booking = OrderConverter.toBooking(order);
                    CancelFlowHelper.cancelBookingWithShiftCheck(context, tableMapFragment.getChildFragmentManager(), booking, true, new IProcessCancelDepositListener() {
                        @Override
                        public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {
                            try {
                                // Both branches finish the same way. The position is read again
                                // for the notify call after the removal.
                                mData.remove(getAdapterPosition());
                                notifyItemRemoved(getAdapterPosition());
                                if (mData.isEmpty()) {
                                    if (servingDialog != null)
                                        servingDialog.dismiss();
                                }
                                if (parentFragment != null) {
                                    parentFragment.reloadAreas();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    Booking booking = OrderConverter.toBooking(order);
                    boolean isAllowEdit = PermissionManager.getInstance().isConfirmEditDeleteBookingDeposit();
                    CancelFlowHelper.cancelBookingWithShiftCheck(context, tableMapFragment.getChildFragmentManager(), booking, isAllowEdit, new IProcessCancelDepositListener() {
                        @Override
                        public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {
                            try {
                                mData.remove(getAdapterPosition());
                                notifyItemRemoved(getAdapterPosition());
                                if (mData.isEmpty()) {
                                    if (servingDialog != null)
                                        servingDialog.dismiss();
                                }
                                if (parentFragment != null) {
                                    parentFragment.reloadAreas();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            } else {
                // Shows the has-deposit message for a booking (the flag is true) instead of
                // starting a cancel.
                CancelFlowHelper.showHasDepositMessage(tableMapFragment.getContext(), tableMapFragment.getFragmentManager(), true);
            }
        }

        /**
         * Cancels an order without a deposit. When admin confirmation is off and no printed bill
         * needs the manager's confirmation, the reason dialog opens directly (or the booking confirm, for bookings). Otherwise
         * admins get the reason dialog and everyone else must get a manager's approval first.
         */
        void handleDraftCancel(Order order) {
            String orderID = TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID();
            boolean allowEditOrderAndConfirm = PermissionManager.getInstance().canEditOrder(orderID);
            // The draft-bill texts are the default for the password dialog. They are swapped below
            // for the login-to-delete texts when the user may not edit the order.
            String title = tableMapFragment.getString(R.string.confirm_edit_order_draff_bill);
            String content = tableMapFragment.getString(R.string.confirm_edit_order_login_draff_bill);
            // The direct path needs both conditions: admin confirmation off and canEditOrder
            // false. Example: with the option off and canEditOrder true, the flow falls to the
            // else branch, so a non-admin still gets the password dialog with the draft-bill
            // texts.
            if (!CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder() && !allowEditOrderAndConfirm) {
                if (order.getEOrderType() == OrderType.BOOKING) {
                    confirmCancelBooking(order, getAdapterPosition());
                } else {
                    showCancelOrderDialog(order, getAdapterPosition(), new CancelOrderDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int actionId, CancelReason cancelReason) {
                            cancelOrder(order, cancelReason);
                        }

                        @Override
                        public void clickButtonNegative(int actionId) {

                        }
                    });
                }
            } else {
                if (CommonUtils.isAdminUser()) {
                    showCancelOrderDialog(order, getAdapterPosition(), new CancelOrderDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int actionId, CancelReason cancelReason) {
                            cancelOrder(order, cancelReason);
                        }

                        @Override
                        public void clickButtonNegative(int actionId) {

                        }
                    });
                } else {
                    if (!allowEditOrderAndConfirm) {
                        title = tableMapFragment.getString(R.string.confirm_label_title_login_to_delete_order);
                        content = tableMapFragment.getString(R.string.confirm_label_login_to_delete_order);
                    }

                    ConfirmCancelOrderDialog confirmPasswordDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, title, content);
                    // The manager who approves is passed on, so the reason dialog that follows can
                    // stamp them as the cancel approver.
                    confirmPasswordDialog.setManagerConfirmListener(employee -> cancelOrderByApprover(order, employee));
                    confirmPasswordDialog.show(tableMapFragment.getChildFragmentManager());
                }
            }
        }

        /**
         * Only CASHIER and ADMIN may cancel an order with a deposit, and other roles only see the
         * has-deposit message (the flag is false). The confirm flag is true when BookingBusiness
         * requires verification, and otherwise comes from the confirm-edit/delete-deposit option.
         * Completion is left to CancelFlowHelper, and neither callback here touches this list.
         */
        public void handleOrderDeposit(Order order) {
            if (AppController.currentRole == UserRole2.CASHIER || AppController.currentRole == UserRole2.ADMIN) {
                boolean isRequiredVerification = BookingBusiness.isCancelConfirmRequired(order.getOrderID(), false);
                if (isRequiredVerification) {
                    CancelFlowHelper.cancelOrderWithShiftCheck(context, tableMapFragment.getChildFragmentManager(), order, true, new IProcessCancelDepositListener() {
                        @Override
                        public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    boolean isRequiredConfirmDepositFood = CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit();
                    CancelFlowHelper.cancelOrderWithShiftCheck(context, tableMapFragment.getChildFragmentManager(), order, isRequiredConfirmDepositFood, new IProcessCancelDepositListener() {
                        @Override
                        public void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption option) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            } else {
                CancelFlowHelper.showHasDepositMessage(tableMapFragment.getContext(), tableMapFragment.getFragmentManager(), false);
            }
        }

        /**
         * The password dialog's listener for bookings. The row position is read at this point.
         */
        private void cancelBookingAfterConfirm(Order order) {
            confirmCancelBooking(order, getAdapterPosition());
        }

        /**
         * The common end of every successful order cancel in this holder and in
         * CancelOrderCallback. Steps run in order: audit log if enabled, loading dialog hidden,
         * success message, OnOrderChanged event, row removed, dialog closed when the list is
         * empty, OnChangeDetailOrder event, areas reloaded. An exception stops the remaining steps
         * and is only logged.
         */
        final void onOrderCancelled(Order o) {
            try {
                if (PermissionManager.getInstance().isAuditLogEnabled()) {
                    AuditLogHelper.logOrderDelete(o);
                }
                if (loadingCallback != null) {
                    loadingCallback.hideLoadingDialog();
                }
                MessageDialog2 messageDialog2 = new MessageDialog2(context, context.getString(R.string.order_list_msg_delete_order_success));
                messageDialog2.show();
                EventBus.getDefault().post(new OnOrderChanged(o, TableOrderAction.DELETE_ORDER));
                mData.remove(getAdapterPosition());
                notifyItemRemoved(getAdapterPosition());
                if (mData.isEmpty()) {
                    if (servingDialog != null)
                        servingDialog.dismiss();
                }
                EventBus.getDefault().post(new OnChangeDetailOrder());
                parentFragment.reloadAreas();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Wraps the reason dialog in CancelDialogListener, so the chosen reason carries the
         * approving employee.
         */
        private void cancelOrderByApprover(Order order, Employee employee) {
            showCancelOrderDialog(order, getAdapterPosition(), new CancelDialogListener(this, order, employee));
        }

        /**
         * The online-mode cancel. The order is reloaded from the database, and the reason and
         * approver are copied onto it from the passed order, which CancelDialogListener may have
         * stamped. A reload that returns null makes the next line throw, which is only logged. The
         * actual save and the follow-up printing or history run through SaveOrderDataBussines and
         * its callback.
         */
        private void cancelOrderWithReason(CancelReason reason, Order item) {
            try {
                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(item.getOrderID());
                order.setCancelReasonID(reason.getCancelReasonID());
                order.setCancelReasonName(reason.getCancelReasonName());
                order.setCancelApproverID(item.getCancelApproverID());
                order.setCancelApproverName(item.getCancelApproverName());
                // Read here and passed to the callback, which uses it to decide whether to save
                // the send-to-kitchen history when no print is done.
                boolean allowEdit = PermissionManager.getInstance().isSaveSendKitchenHistory();
                boolean shouldPrint = false;
                // shouldPrint is true only when order printing is on, cancel printing is on, and
                // CommonUtils reports PC mode. Every other combination may instead post a
                // PrintTitleHolder event when PrintCommon reports PC mode, and does not print
                // here.
                if (PermissionManager.getInstance().isPrintOrderEnabled()) {
                    if (PermissionManager.getInstance().isPrintCancelEnabled()) {
                        if (CommonUtils.isPrintOrderViaPc()) {
                            shouldPrint = true;
                        } else if (CommonUtils.isDirectPrinterPrintOrder() && PrintCommon.isPrintOrderViaPc()) {
                            EventBus.getDefault().post(new PrintTitleHolder(order.getOrderID()));
                        }
                    } else if (PrintCommon.isPrintOrderViaPc()) {
                        EventBus.getDefault().post(new PrintTitleHolder(order.getOrderID()));
                    }
                } else if (PrintCommon.isPrintOrderViaPc()) {
                    EventBus.getDefault().post(new PrintTitleHolder(order.getOrderID()));
                }
                Order finalOrder = order;
                SaveOrderDataBussines.getInstance().cancelOrder(false, finalOrder, EnumEventType.EnumOrderEventType.CanceledOrder_Card_Android, OrderActionType.CANCEL_ORDER, reason, new vn.com.cyretro.qlnh.adapter.CancelOrderCallback(this, finalOrder, shouldPrint, allowEdit));
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * The offline cancel. A self-order is cancelled in its own store first, and a full sync
         * runs when that succeeds. The local order cancel below runs in every case, including when
         * the self-order cancel fails or there is no self-order.
         */
        private void cancelSelfOrder(CancelReason reason, Order order) {
            try {
                if (!CommonUtils.isNullOrBlank(order.getSelfOrderID())) {
                    order.setCancelReasonID(reason.getCancelReasonID());
                    order.setCancelReasonName(reason.getCancelReasonName());
                    boolean isSuccess = SQLiteSelfOrderBL.getInstance().cancelSelfOrder(order);
                    if (isSuccess) {
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                    }
                }
                cancelOrderLocal(order, reason);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * The single entry point for a cancel once a reason is chosen. Online mode saves through
         * the server path, and otherwise the self-order and local path runs.
         */
        final void cancelOrder(Order order, CancelReason reason) {
            if (PermissionManager.getInstance().isOnlineOrderMode()) {
                cancelOrderWithReason(reason, order);
            } else {
                cancelSelfOrder(reason, order);
            }
        }

        /**
         * Uses the same reload, reason copy and print decision as cancelOrderWithReason, then
         * cancels in the local database. On success, every print outcome, including failure, ends
         * in onOrderCancelled. Without printing, the send history is saved first if that option is
         * on. A failed database cancel only shows a message and leaves the row in place.
         */
        private void cancelOrderLocal(Order item, CancelReason reason) {
            try {
                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(item.getOrderID());
                order.setCancelReasonID(reason.getCancelReasonID());
                order.setCancelReasonName(reason.getCancelReasonName());
                order.setCancelApproverID(item.getCancelApproverID());
                order.setCancelApproverName(item.getCancelApproverName());
                boolean shouldPrint = false;
                if (PermissionManager.getInstance().isPrintOrderEnabled()) {
                    if (PermissionManager.getInstance().isPrintCancelEnabled()) {
                        if (CommonUtils.isPrintOrderViaPc()) {
                            shouldPrint = true;
                        } else if (CommonUtils.isDirectPrinterPrintOrder() && PrintCommon.isPrintOrderViaPc()) {
                            EventBus.getDefault().post(new PrintTitleHolder(order.getOrderID()));
                        }
                    } else if (PrintCommon.isPrintOrderViaPc()) {
                        EventBus.getDefault().post(new PrintTitleHolder(order.getOrderID()));
                    }
                } else if (PrintCommon.isPrintOrderViaPc()) {
                    EventBus.getDefault().post(new PrintTitleHolder(order.getOrderID()));
                }

                Order orderCancel = order;
                boolean result = SQLiteOrderBL.getInstance().cancelOrder(reason, orderCancel, EnumEventType.EnumOrderEventType.CanceledOrder_Map_Android);

                if (result) {
                    if (shouldPrint) {
                        // With shouldPrint true, printOrderIfNeeded meets the same three
                        // conditions again and takes its PC branch, so onOrderCancelled waits for
                        // the kitchen send to report back.
                        printOrderIfNeeded(orderCancel, new IPrintOrderResultListener() {
                            @Override
                            public void onPrintViaPCCompleted() {
                                onOrderCancelled(orderCancel);
                            }

                            @Override
                            public void onPrintDirectAndContinue() {
                                onOrderCancelled(orderCancel);
                            }

                            @Override
                            public void onNoPrintActionAndContinue() {
                                onOrderCancelled(orderCancel);
                            }

                            @Override
                            public void onPrintFailed() {
                                onOrderCancelled(orderCancel);
                            }
                        });
                    } else {
                        if (PermissionManager.getInstance().isSaveSendKitchenHistory()) {
                            SendKitchenHistoryHelper.saveOrderSendHistories(orderCancel.getOrderID());
                        }
                        onOrderCancelled(orderCancel);
                    }
                } else {
                    MessageDialog2 messageDialog2 = new MessageDialog2(context, context.getString(R.string.order_list_msg_delete_order_failed));
                    messageDialog2.show();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Online mode saves the order through the parent before marking it. Offline mode asks the
         * parent to record the payment request locally.
         */
        void requestPayment() {
            if (PermissionManager.getInstance().isOnlineOrderMode()) {
                requestPaymentSaved();
            } else {
                requestPaymentLocal();
            }
        }

        /**
         * Does nothing when the order already requests payment. The status, event and reload
         * happen only after the parent reports a successful save.
         */
        private void requestPaymentSaved() {
            try {
                CommonUtils.hideKeyboard(rootLayout, context);
                if (order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                    parentFragment.saveOrder(order, new ISaveOrder() {
                        @Override
                        public void onSaveOrderSuccess() {
                            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                            EventBus.getDefault().post(new OnOrderChanged(order, TableOrderAction.REQUEST_PAYMENT));
                            if (orderItemMapListener != null) {
                                orderItemMapListener.onReloadOrderList(order, OrderReloadType.REQUEST_PAYMENT);
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Does nothing when the order already requests payment. The status changes and the event
         * is posted only when the parent succeeds, but the owner is asked to reload either way.
         */
        private void requestPaymentLocal() {
            try {
                CommonUtils.hideKeyboard(rootLayout, context);
                if (order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                    boolean isSuccess = parentFragment.requestPayment(order, EnumEventType.EnumOrderEventType.RequestPayment_Map_Android);
                    if (isSuccess) {
                        order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                        EventBus.getDefault().post(new OnOrderChanged(order, TableOrderAction.REQUEST_PAYMENT));
                    }
                    if (orderItemMapListener != null) {
                        orderItemMapListener.onReloadOrderList(order, OrderReloadType.REQUEST_PAYMENT);
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * The button path: throttled against repeated taps, and with no follow-up callback.
         */
        protected void sendToKitchen() {
            sendOrderToKitchen(true, null);
        }
    }

    /**
     * Finishes an online cancel once the order save succeeds. It mirrors cancelOrderLocal: print
     * when shouldPrint and continue on every print outcome, or else save the send history when
     * allowEdit, then hand the order to the holder's onOrderCancelled.
     */
    class CancelOrderCallback implements ISaveOrder {
        /**
         * The holder whose row is removed when the cancel completes, and whose current position
         * decides which entry leaves mData.
         */
        private final OrderViewHolder holder;
        private final Order order;
        private final boolean shouldPrint;
        private final boolean allowEdit;

        CancelOrderCallback(OrderViewHolder holder, Order order, boolean shouldPrint, boolean allowEdit) {
            this.holder = holder;
            this.order = order;
            this.shouldPrint = shouldPrint;
            this.allowEdit = allowEdit;
        }

        @Override
        public void onSaveOrderSuccess() {
            if (shouldPrint) {
                printOrderIfNeeded(order, new IPrintOrderResultListener() {
                    @Override
                    public void onPrintViaPCCompleted() {
                        holder.onOrderCancelled(order);
                    }

                    @Override
                    public void onPrintDirectAndContinue() {
                        holder.onOrderCancelled(order);
                    }

                    @Override
                    public void onNoPrintActionAndContinue() {
                        holder.onOrderCancelled(order);
                    }

                    @Override
                    public void onPrintFailed() {
                        holder.onOrderCancelled(order);
                    }
                });
            } else {
                // A failure saving the history is only logged and does not stop the row removal.
                if (allowEdit) {
                    try {
                        SendKitchenHistoryHelper.saveOrderSendHistories(order.getOrderID());
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
                holder.onOrderCancelled(order);
            }
        }
    }

    /**
     * Row for a booking. It shows the customer, an optional phone, the start time (red once
     * passed) and a button bar built for the booking state. Buttons that have no meaning for a
     * booking are left empty.
     */
    class BookingViewHolder extends OrderViewHolder implements OrderButtonViewLayout.IOrderButtonListener {

        private TextView customerNameText, phoneText, timeText;
        private OrderButtonViewLayout buttonLayout;
        private ColorStateList timeTextColors;

        BookingViewHolder(View itemView) {
            super(itemView);

            Log.e("ViewHolder", "BookingViewHolder");

            customerNameText = itemView.findViewById(R.id.item_order_by_mapobjetc_tvCustomerName);
            phoneText = itemView.findViewById(R.id.tvPhone);
            timeText = itemView.findViewById(R.id.tvTime);
            // The layout's own time colours are kept, so a recycled row can drop the red it got
            // for a past booking.
            timeTextColors = timeText.getTextColors();

            // The button bar is built once per holder. Rebinding only hands it the new order
            // through setOrder.
            if (buttonRoot != null) {
                buttonRoot.removeAllViews();
                buttonLayout = new OrderButtonViewLayout(context, TableOrderState.BOOKING, bookingMenuButtons, this, orderButtonMenuPopup);
                buttonLayout.setOrderReceptionist(isReceptionist);
                buttonRoot.addView(buttonLayout);
            }
        }

        @Override
        public void bindContent(Order orderItemData, int position) {
            Log.e("bindData", "BookingViewHolder");
            if (buttonLayout != null) {
                buttonLayout.setOrder(orderItemData);
            }

            // Sets the send-to-kitchen-or-bar button only when AppController.isDefaultPocOn is
            // set. Otherwise, the button is left as OrderButtonViewLayout leaves it.
            if (buttonLayout != null && buttonLayout.kitchenBarButton != null && buttonLayout.kitchenBarIcon != null) {
                // Cập nhật icon và trạng thái enable của button send kitchen bar
                if (AppController.isDefaultPocOn) {
                    if (orderItemData.getEnableSendKitchen() == 1) {
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                        buttonLayout.kitchenBarButton.setEnabled(true);
                        buttonLayout.kitchenBarIcon.setAlpha(1f);
                    } else {
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                        buttonLayout.kitchenBarButton.setEnabled(false);
                        buttonLayout.kitchenBarIcon.setAlpha(0.5f);
                    }
                }
            }

            // A blank customer name clears the text. A note is appended in brackets, so "An" with
            // note "Window" shows "An (Window)".
            if (!CommonUtils.isNullOrBlank(orderItemData.getCustomerName())) {
                String tableNoteStr = orderItemData.getTableNote();
                String customerName = orderItemData.getCustomerName();

                if (CommonUtils.isNullOrBlank(tableNoteStr)) {
                    customerNameText.setText(String.format("%s", customerName));
                } else {
                    customerNameText.setText(String.format("%s", customerName) + " (" + orderItemData.getTableNote() + ")");
                }
            } else {
                customerNameText.setText("");
            }

            stateText.setText(context.getString(R.string.order_list_spn_reserved));
            if (orderItemData.getFromTime() != null) {
                // The time is shown in 12-hour form with AM/PM, and a missing start time clears
                // it.
                timeText.setText(DateUtils2.formatDate(orderItemData.getFromTime(), "hh:mm a"));
            } else {
                timeText.setText("");
            }

            // With no phone number, the phone text is cleared.
            if (orderItemData.getCustomerTel() != null) {
                phoneText.setText(context.getString(R.string.common_label_phone_redu) + " " + orderItemData.getCustomerTel());
            } else {
                phoneText.setText("");
            }

            // check booking date and set color to booking icon.
            if (orderItemData.getFromTime() != null && CommonUtils.getCurrentGmtDate().after(orderItemData.getFromTime())) {
                timeText.setTextColor(Color.RED);
                stateIcon.setImageResource(R.drawable.ic_booking_red);
            } else {
                timeText.setTextColor(timeTextColors);
                stateIcon.setImageResource(R.drawable.ic_booking_blue);
            }
        }


        @Override
        public void onButtonSendKitchenOrBar(View view, Order order) {
            try {
                sendToKitchen();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonArrageTable(View view, Order order) {
            try {
                takeTable();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonRequestDraftBill5Food(View view, Order order) {
            try {
                requestDraftBill(order);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonCancelOrder(View view, Order order) {
            try {
                // Cancels the holder's bound order, not the callback's argument.
                handleCancelOrder(this.order);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonReceiveTable(View view, Order order) {
            try {
                // The booking ID is set from the order ID on the callback's order before the
                // add-order screen opens for it. The hosting dialog must be non-null for the
                // dismiss that follows.
                order.setBookingID(order.getOrderID());
                tableMapFragment.showAddOrder(false, order, null, SourceScreen.DIAGRAM_FRAGMENT);
                servingDialog.dismiss();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonCallOrderForBooking(View view, Order order) {
            orderForBooking();
        }


        @Override
        public void onButtonMore(View v, Order order, OrderMenuPopup orderMenuPopup) {
            try {
                // Only records the popup so the adapter can close it later. The popup itself is
                // managed by the button layout.
                popupWindow = orderMenuPopup;
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonSplitOrder(View v, Order order) {

        }

        @Override
        public void onButtonMergerOrder(View v, Order order) {

        }

        @Override
        public void onButtonForrwardTable(View v, Order order) {

        }

        @Override
        public void onButtonCheckOutItem(View v, Order order) {

        }

        @Override
        public void onButtonCalculatorMoney(View v, Order order) {

        }

        @Override
        public void onButtonDetailOrder(View v, Order order) {

        }

        @Override
        public void onButtonSendRequestPaymentWithNote(View v, Order order) {

        }

        @Override
        public void onButtonRequestPrintItemChecking(View v, Order order) {
            requestPrintCheckList(order);
        }

        @Override
        public void onButtonSendRequestPayment(View v, Order order) {

        }
    }

    /**
     * Row for an order being served. It shows a served-all icon, the total amount and a button bar
     * whose state depends on the role.
     */
    class ServingViewHolder extends OrderViewHolder implements OrderButtonViewLayout.IOrderButtonListener {

        private TextView priceText;
        private OrderButtonViewLayout buttonLayout;

        ServingViewHolder(View itemView) {
            super(itemView);

            Log.e("ViewHolder", "ServingViewHolder");

            priceText = itemView.findViewById(R.id.tvPrice);

            if (buttonRoot != null) {
                buttonRoot.removeAllViews();
                // Roles other than ORDER get the WAIT_PAYMENT bar, and ORDER gets the SERVING bar,
                // both built from servingMenuButtons.
                TableOrderState orderStatus = (AppController.currentRole != UserRole2.ORDER)
                        ? TableOrderState.WAIT_PAYMENT
                        : TableOrderState.SERVING;

                buttonLayout = new OrderButtonViewLayout(context, orderStatus, servingMenuButtons, this, orderButtonMenuPopup);
                buttonRoot.addView(buttonLayout);
            }
        }

        @Override
        public void bindContent(Order orderItemData, int position) {
            Log.e("bindData", "ServingViewHolder");
            if (buttonLayout != null) {
                buttonLayout.setOrder(orderItemData);
            }
            if (buttonLayout != null && buttonLayout.kitchenBarButton != null && buttonLayout.kitchenBarIcon != null) {
                // Cập nhật icon và trạng thái enable của button send kitchen bar
                if (AppController.isDefaultPocOn) {
                    if (orderItemData.getEnableSendKitchen() == 1) {
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                        buttonLayout.kitchenBarButton.setEnabled(true);
                        buttonLayout.kitchenBarIcon.setAlpha(1f);
                    } else {
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                        buttonLayout.kitchenBarButton.setEnabled(false);
                        buttonLayout.kitchenBarIcon.setAlpha(0.5f);
                    }
                }
            }

            // The icon shows whether every item has been served.
            if (orderItemData.isServedAll()) {
                stateIcon.setImageResource(R.drawable.ic_state_eating_done);
            } else {
                stateIcon.setImageResource(R.drawable.ic_state_eating);
            }

            stateText.setText(context.getString(R.string.order_list_spn_serving));
            priceText.setText(String.format("%s", CommonUtils.formatAmountFixed(orderItemData.getTotalAmount())));
            // The amount becomes INVISIBLE, so it keeps its space in the row. bindContent does not
            // set it back to VISIBLE.
            if (PermissionManager.getInstance().isHideOrderAmount()) {
                priceText.setVisibility(View.INVISIBLE);
            }
            priceText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        @Override
        public void onButtonSendKitchenOrBar(View view, Order order) {
            try {
                sendToKitchen();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }


        @Override
        public void onButtonSendRequestPayment(View view, Order order) {
            try {
                requestPayment();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonSendRequestPaymentWithNote(View view, Order order) {
            try {
                showPaymentNote();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonCalculatorMoney(View view, Order order) {
            showPayment();
        }

        @Override
        public void onButtonRequestDraftBill5Food(View view, Order order) {
            try {
                requestDraftBill(order);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonCheckOutItem(View view, Order order) {
            try {
                // The hosting dialog is dismissed, allowing state loss, before the check screen
                // opens, and it must be non-null here.
                servingDialog.dismissAllowingStateLoss();
                if (tableMapFragment != null) {
                    tableMapFragment.showCheckProduct(order);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonDetailOrder(View view, Order order) {
            try {
                if (tableMapFragment != null) {
                    // The order's current row position goes along to the detail screen.
                    tableMapFragment.showOrderDetail(order, getAdapterPosition());
                }
                servingDialog.dismissAllowingStateLoss();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonForrwardTable(View view, Order order) {
            try {
                moveTable();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonMergerOrder(View view, Order order) {
            try {
                mergeOrder();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonSplitOrder(View view, Order order) {
            try {
                splitOrder(order);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonMore(View view, Order order, OrderMenuPopup orderMenuPopup) {
            try {
                popupWindow = orderMenuPopup;
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }


        @Override
        public void onButtonCancelOrder(View view, Order order) {
            try {
                // Cancels the holder's bound order, not the callback's argument.
                handleCancelOrder(this.order);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }


        @Override
        public void onButtonArrageTable(View view, Order order) {

        }

        @Override
        public void onButtonCallOrderForBooking(View v, Order order) {

        }


        @Override
        public void onButtonReceiveTable(View v, Order order) {

        }

        @Override
        public void onButtonRequestPrintItemChecking(View v, Order order) {
            requestPrintCheckList(order);
        }
    }

    /**
     * Row for an order waiting for payment. It uses the serving layout with a fixed calculating
     * icon and the request-payment buttons.
     */
    class RequestPaymentViewHolder extends OrderViewHolder implements OrderButtonViewLayout.IOrderButtonListener {

        private TextView priceText;
        private OrderButtonViewLayout buttonLayout;

        RequestPaymentViewHolder(View itemView) {
            super(itemView);

            Log.e("ViewHolder", "RequestPaymentViewHolder");

            priceText = itemView.findViewById(R.id.tvPrice);

            if (buttonRoot != null) {
                buttonRoot.removeAllViews();
                // The ORDER role gets the REQUEST_PAYMENT bar, and other roles the WAIT_PAYMENT
                // bar, both built from requestPaymentMenuButtons.
                TableOrderState orderStatus = (AppController.currentRole != UserRole2.ORDER)
                        ? TableOrderState.WAIT_PAYMENT
                        : TableOrderState.REQUEST_PAYMENT;
                buttonLayout = new OrderButtonViewLayout(context, orderStatus, requestPaymentMenuButtons, this, orderButtonMenuPopup);
                buttonRoot.addView(buttonLayout);
            }
        }

        @Override
        public void bindContent(Order orderItemData, int position) {
            Log.e("bindData", "RequestPaymentViewHolder");
            if (buttonLayout != null) {
                buttonLayout.setOrder(orderItemData);
            }
            if (buttonLayout!=null&&buttonLayout.kitchenBarButton != null && buttonLayout.kitchenBarIcon != null) {
                // Cập nhật icon và trạng thái enable của button send kitchen bar
                if (AppController.isDefaultPocOn) {
                    if (orderItemData.getEnableSendKitchen() == 1) {
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                        buttonLayout.kitchenBarButton.setEnabled(true);
                        buttonLayout.kitchenBarIcon.setAlpha(1f);
                    } else {
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                        buttonLayout.kitchenBarButton.setEnabled(false);
                        buttonLayout.kitchenBarIcon.setAlpha(0.5f);
                    }
                }
            }
            // The icon and state text are the same for every order in this row type.
            stateIcon.setImageResource(R.drawable.ic_state_calculating);
            stateText.setText(context.getString(R.string.order_list_spn_request_payment));
            priceText.setText(String.format("%s", CommonUtils.formatAmountFixed(orderItemData.getTotalAmount())));
            if (PermissionManager.getInstance().isHideOrderAmount()) {
                priceText.setVisibility(View.INVISIBLE);
            }

            priceText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }


        @Override
        public void onButtonSendKitchenOrBar(View view, Order order) {
            try {
                sendToKitchen();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonCalculatorMoney(View view, Order order) {
            showPayment();
        }

        @Override
        public void onButtonRequestDraftBill5Food(View view, Order order) {
            try {
                requestDraftBill(order);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonCancelOrder(View view, Order order) {
            try {
                handleCancelOrder(this.order);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonCheckOutItem(View view, Order order) {
            try {
                // The check screen opens first, then the hosting dialog closes if there is one,
                // which is the reverse of the serving row's order.
                if (tableMapFragment != null) {
                    tableMapFragment.showCheckProduct(order);
                }
                if (servingDialog != null)
                    servingDialog.dismiss();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonDetailOrder(View view, Order order) {
            try {
                if (tableMapFragment != null) {
                    tableMapFragment.showOrderDetail(order, getAdapterPosition());
                }
                if (servingDialog != null)
                    servingDialog.dismiss();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonForrwardTable(View view, Order order) {
            try {
                moveTable();

            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonMergerOrder(View view, Order order) {
            try {
                mergeOrder();

            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonSplitOrder(View view, Order order) {
            try {
                splitOrder(order);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonMore(View view, Order order, OrderMenuPopup orderMenuPopup) {
            try {
                popupWindow = orderMenuPopup;
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonSendRequestPaymentWithNote(View view, Order order) {
            try {
                showPaymentNote();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonSendRequestPayment(View view, Order order) {
            try {
                requestPayment();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonArrageTable(View view, Order order) {

        }

        @Override
        public void onButtonCallOrderForBooking(View v, Order order) {

        }


        @Override
        public void onButtonReceiveTable(View v, Order order) {

        }

        @Override
        public void onButtonRequestPrintItemChecking(View v, Order order) {
            requestPrintCheckList(order);
        }
    }

    // </editor-fold>

    class CancelDialogListener implements CancelOrderDialog.OnClickDialogListener {
        /**
         * The approving employee comes from the manager password dialog. The holder is the row
         * whose cancel flow finishes the job.
         */
        final Order order;
        final Employee user;
        final OrderViewHolder holder;

        CancelDialogListener(final OrderViewHolder orderViewHolder, final Order order, final Employee user) {
            this.holder = orderViewHolder;
            this.order = order;
            this.user = user;
        }

        /**
         * Stamps the approver on the reason (a null user ID becomes an empty string) and copies
         * the reason and approver onto the order. cancelOrderWithReason and cancelOrderLocal read
         * those fields from this order when they reload it from the database, then go through the
         * holder's cancelOrder.
         */
        public void clickButtonPositive(int i, CancelReason reason) {
            reason.setEditReasonUserName(this.user.getDisplayName());
            reason.setEditReasonUserID(this.user.getUserID() != null ? this.user.getUserID() : "");
            reason.setUserName(this.user.getUserName());
            this.order.setCancelReasonID(reason.getCancelReasonID());
            this.order.setCancelReasonName(reason.getCancelReasonName());
            this.order.setCancelApproverID(reason.getEditReasonUserID());
            this.order.setCancelApproverName(reason.getEditReasonUserName());
            this.holder.cancelOrder(this.order, reason);
        }

        public void clickButtonNegative(int i) {
        }
    }
}
