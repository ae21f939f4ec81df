/*
 * Shows orders as cards in a RecyclerView and picks one of five card layouts for each order from
 * its type and status: serving, request-payment, take-away, delivery and booking. The unfiltered
 * orders sit in listOriginal, and the rows on screen sit in the inherited mData. getFilter builds
 * an OrderListFilter that reads listOriginal, matches orders against the field set chosen by
 * searchType, and copies the hits into mData. setScreenType reloads the menu buttons into lists
 * shared by every card holder that has a button layout. Card actions go back through
 * OrderCardViewHolder to the owning AllOrderFragment and its parentListener, while arranging
 * tables for a booking saves through SQLiteBookingBL and posts OnBookingChange on EventBus.
 */
package vn.com.cyretro.qlnh.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import app.popup.OrderMenuPopup;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.business.CancelOrderFlow;
import vn.com.cyretro.qlnh.business.CancelOrderViaTabletBusiness;
import vn.com.cyretro.qlnh.business.KitchenBarPrinter;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.business.SalePolicyHelper;
import vn.com.cyretro.qlnh.business.SalePriceBusiness;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.FeatureFlags;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.DisplayNameType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.SearchType;
import vn.com.cyretro.qlnh.enums.SourceScreen;
import vn.com.cyretro.qlnh.enums.TableOrderState;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.fragment.AddBookingFragment;
import vn.com.cyretro.qlnh.fragment.AllOrderFragment;
import vn.com.cyretro.qlnh.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnh.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.event.OnBookingChange;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.IRecycleViewAllTableAdapterFilterFinish;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderMenuButton;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.printchecklistitem.PrintCheckListItemSettingActivity;
import vn.com.cyretro.qlnh.view.MISAToastPrint;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.OrderButtonViewLayout;
import androidx.fragment.app.FragmentActivity;

public class OrderListAdapter extends AbstractListAdapter<Order, OrderListAdapter.OrderCardViewHolder> {
    /**
     * Holds the full order list given to setListOriginal. Every filter pass starts from this list
     * rather than from mData, so a broad query after a narrow one brings back rows that the narrow
     * query hid. sendRequestPayment takes a row out of mData only, so a later filter pass can show
     * that row again.
     */
    private List<Order> listOriginal;

    /**
     * Handed unchanged to CancelOrderFlow.cancelOrder each time a card's cancel action runs, so
     * whoever builds the adapter receives the result of the cancel flow.
     */
    private CancelOrderViaTabletBusiness.CancelOrderCallback cancelCallback;

    /**
     * Reception-only flag from AppController. It is read in the constructor and read again when
     * the booking screen loads its buttons. A booking card copies the value into its button layout
     * only when the holder is created, so holders built earlier keep the old value.
     */
    private boolean orderReceptionist;

    private int lastPosition = -1;

    /**
     * Chooses the button set that filterOrderMenuButtonsByFlag keeps for serving cards. The value
     * takes effect only on the next loadOrderButtons call or on the first holder that fills the
     * shared list, so it has to be set before setScreenType to affect the buttons.
     */
    private boolean isKitchenMode;

    /**
     * Given to each OrderButtonViewLayout when a holder is built. Changing this field later does
     * not reach holders that already exist, so it must be set before the list starts creating
     * cards.
     */
    private IOrderButtonMenuPopup menuPopupListener;

    private IHandleLoadingCallback loadingCallback;

    /**
     * Given to each new OrderListFilter. It is told when a filter pass has replaced the displayed
     * rows.
     */
    private IRecycleViewAllTableAdapterFilterFinish filterFinishListener;

    /**
     * Chooses which order fields performFiltering compares with the query. The default is table
     * names. Any value that the filter does not test by name falls through to matching on customer
     * or item.
     */
    private SearchType searchType = SearchType.TABLE;

    /**
     * Passed to serving and request-payment holders when they are created, and used by
     * loadOrderButtons to choose how to fill the shared button lists. Holders that already exist
     * keep the state they were built with.
     */
    private TableOrderState screenType;

    /**
     * The owning fragment. Card actions call its methods and its parentListener, and its fragment
     * managers host every dialog opened from this adapter.
     */
    private AllOrderFragment orderFragment;

    /**
     * Holds the full button list loaded from CommonUtils.getOrderMenuButtons, with the buttons
     * removed that the visible_order_function setting excludes.
     */
    private List<OrderMenuButton> buttonList;// danh sách các button trên màn hình
    /**
     * The filtered buttons that every button layout receives. A holder creates and fills this list
     * only while it is still null. After that, holders reuse whatever the first holder or
     * loadOrderButtons put in it.
     */
    private List<OrderMenuButton> visibleButtonList;// danh sách các button hiển thị

    /**
     * Constructor.
     **/
    public OrderListAdapter(FragmentActivity activity, AllOrderFragment orderFragment, CancelOrderViaTabletBusiness.CancelOrderCallback cancelCallback) {
        super(activity);
        try {
            this.orderFragment = orderFragment;

            this.cancelCallback = cancelCallback;

            // Stores the kitchen-and-bar setting in a static AppController flag. Each card's bind
            // reads that flag to decide whether to show or enable the send-to-kitchen control.
            AppController.isDefaultPocOn = SQLiteOrderBL.getInstance().isKitchenAndBar();

            orderReceptionist = AppController.isReceptionOnly();

        } catch (Exception e) {
            // A failure here is only logged, so the adapter still exists, and any field not yet
            // assigned keeps its default value.
            CommonUtils.logException(e);
        }
    }

    /**
     * Maps each code from getItemViewType to a layout: 1 is serving, 2 is request payment, 3 is
     * take-away, 4 is delivery and 5 is booking. Code 0, which covers at-restaurant orders in any
     * other status and errors, gets a serving card built with the fixed SERVING state instead of
     * screenType. Take-away, delivery and booking cards also get fixed states rather than the
     * current screen type.
     */
    @Override
    public OrderCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = mInflater.inflate(R.layout.item_order_serving, parent, false);
                return new ServingViewHolder(view, screenType);
            case 2:
                view = mInflater.inflate(R.layout.item_order_request_payment, parent, false);
                return new RequestPaymentViewHolder(view, screenType);
            case 3:
                view = mInflater.inflate(R.layout.item_order_bring_home, parent, false);
                return new TakeAwayViewHolder(view, TableOrderState.TAKE_AWAY);
            case 4:
                view = mInflater.inflate(R.layout.item_order_delivery, parent, false);
                return new DeliveryViewHolder(view, TableOrderState.DELIVERY);
            case 5:
                view = mInflater.inflate(R.layout.item_order_booking, parent, false);
                return new BookingViewHolder(view, TableOrderState.BOOKING);
            default:
                view = mInflater.inflate(R.layout.item_order_serving, parent, false);
                return new ServingViewHolder(view, TableOrderState.SERVING);
        }
    }

    /**
     * Used for DISH searches. Each of the item code, item name and non-Unicode item name is tested
     * if it is not null: the field is lowercased, has accents removed and is then checked for the
     * key as a substring. For example, the key "cf" matches an item code "CF01" because the code
     * lowercases to "cf01".
     */
    private boolean matchesItem(String search, Order order) {
        return order.getListItemCode() != null && CommonUtils.removeVietnameseAccents(order.getListItemCode().toLowerCase(Locale.getDefault())).contains(search)
                || order.getListItemName() != null && CommonUtils.removeVietnameseAccents(order.getListItemName().toLowerCase(Locale.getDefault())).contains(search)
                || order.getListItemNameNonUnicode() != null && CommonUtils.removeVietnameseAccents(order.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(search);
    }

    /**
     * The default search when searchType matches no named branch. It checks customer name as a
     * substring, the phone number through PhoneFormatter.isSamePhone with the raw key, and then
     * the same three item fields as matchesItem. Phone matching is delegated instead of using a
     * substring test, so a partial number matches only if isSamePhone accepts it.
     */
    private boolean matchesCustomerOrItem(String search, Order order) {
        return order.getCustomerName() != null && CommonUtils.removeVietnameseAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(search)
                || PhoneFormatter.isSamePhone(order.getCustomerTel(), search)
                || order.getListItemCode() != null && CommonUtils.removeVietnameseAccents(order.getListItemCode().toLowerCase(Locale.getDefault())).contains(search)
                || order.getListItemName() != null && CommonUtils.removeVietnameseAccents(order.getListItemName().toLowerCase(Locale.getDefault())).contains(search)
                || order.getListItemNameNonUnicode() != null && CommonUtils.removeVietnameseAccents(order.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(search);
    }

    /**
     * Used for CUSTOMER searches. Only the customer name, as a lowercased substring without
     * accents, and the phone check through PhoneFormatter.isSamePhone are tested. Items are
     * ignored.
     */
    private boolean matchesCustomer(String search, Order order) {
        return order.getCustomerName() != null && CommonUtils.removeVietnameseAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(search)
                || PhoneFormatter.isSamePhone(order.getCustomerTel(), search);
    }

    /**
     * Used for FOR_DELIVERY searches. It tests the order number first, then customer name, phone
     * and the three item fields. Any single hit accepts the order.
     */
    private boolean matchesForDelivery(String search, Order order) {
        return order.getOrderNo() != null && CommonUtils.removeVietnameseAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(search)
                || order.getCustomerName() != null && CommonUtils.removeVietnameseAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(search)
                || PhoneFormatter.isSamePhone(order.getCustomerTel(), search)
                || order.getListItemCode() != null && CommonUtils.removeVietnameseAccents(order.getListItemCode().toLowerCase(Locale.getDefault())).contains(search)
                || order.getListItemName() != null && CommonUtils.removeVietnameseAccents(order.getListItemName().toLowerCase(Locale.getDefault())).contains(search)
                || order.getListItemNameNonUnicode() != null && CommonUtils.removeVietnameseAccents(order.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(search);
    }

    /**
     * Used for FOR_TAKE_AWAY searches. It tests the order number and the three item fields, with
     * no customer or phone check.
     */
    private boolean matchesForTakeAway(String search, Order order) {
        return order.getOrderNo() != null && CommonUtils.removeVietnameseAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(search)
                || order.getListItemCode() != null && CommonUtils.removeVietnameseAccents(order.getListItemCode().toLowerCase(Locale.getDefault())).contains(search)
                || order.getListItemName() != null && CommonUtils.removeVietnameseAccents(order.getListItemName().toLowerCase(Locale.getDefault())).contains(search)
                || order.getListItemNameNonUnicode() != null && CommonUtils.removeVietnameseAccents(order.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(search);
    }

    /**
     * Used for WAITING_NUMBER searches. It is a substring test on the waiting number, and an order
     * without a waiting number never matches.
     */
    private boolean matchesWaitingNumber(String search, Order order) {
        return order.getWaitingNumber() != null && CommonUtils.removeVietnameseAccents(order.getWaitingNumber().toLowerCase(Locale.getDefault())).contains(search);
    }

    /**
     * The Android Filter subclass for this list. performFiltering builds matches from source, and
     * publishResults copies them into the adapter's mData. Each adapter call to getFilter creates
     * a new instance that holds the listOriginal reference current at that moment.
     */
    private class OrderListFilter extends Filter {
        private List<Order> source;
        private List<Order> output;
        private IRecycleViewAllTableAdapterFilterFinish listener;

        OrderListFilter(List<Order> source, IRecycleViewAllTableAdapterFilterFinish listener) {
            this.source = source;
            this.output = new ArrayList<>();
            this.listener = listener;
        }

        @Override
        protected FilterResults performFiltering(CharSequence string) {
            // The same output list is reused for every pass on this filter instance, so it is
            // emptied before new matches are added.
            output.clear();

            FilterResults results = new FilterResults();
            // An empty query copies every source order, so clearing the search box shows the full
            // list again.
            if (string.length() == 0) {
                output.addAll(source);
            } else {
                // The query is lowercased, trimmed and has accents removed once, before the loop.
                // Each order field gets the same lowercasing and accent removal, so for example
                // the query " B12 " is compared as "b12".
                String compareKey = CommonUtils.removeVietnameseAccents(string.toString().toLowerCase(Locale.getDefault()).trim());
                for (Order order : source) {
                    // ORDER mode matches on the order number only, and it skips null orders and
                    // orders without a number.
                    if (searchType == SearchType.ORDER) {
                        if (order != null && order.getOrderNo() != null && CommonUtils.removeVietnameseAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(compareKey)) {
                            output.add(order);
                        }
                    } else if (searchType == SearchType.TABLE) {
                        // TABLE mode accepts a hit in either the stored table name or the
                        // displayed table name. One null field does not block the other.
                        if (order.getTableName() != null && CommonUtils.removeVietnameseAccents(order.getTableName().toLowerCase(Locale.getDefault())).contains(compareKey)
                                || order.getTableNameShowed() != null && CommonUtils.removeVietnameseAccents(order.getTableNameShowed().toLowerCase(Locale.getDefault())).contains(compareKey)) {
                            output.add(order);
                        }
                    } else if (searchType == SearchType.DISH) {
                        if (matchesItem(compareKey, order)) {
                            output.add(order);
                        }
                    } else if (searchType == SearchType.FOR_TAKE_AWAY) {
                        if (matchesForTakeAway(compareKey, order)) {
                            output.add(order);
                        }
                    } else if (searchType == SearchType.FOR_DELIVERY) {
                        if (matchesForDelivery(compareKey, order)) {
                            output.add(order);
                        }
                    } else if (searchType == SearchType.CUSTOMER) {
                        if (matchesCustomer(compareKey, order)) {
                            output.add(order);
                        }
                    } else if (searchType == SearchType.WAITING_NUMBER) {
                        // Waiting-number errors are caught for each order, so an order that throws
                        // is only logged and skipped while the loop goes on.
                        try {
                            if (matchesWaitingNumber(compareKey, order)) {
                                output.add(order);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    } else {
                        if (matchesCustomerOrItem(compareKey, order)) {
                            output.add(order);
                        }
                    }
                }
            }
            // results carries the same output list, but publishResults reads output directly, so
            // both refer to one list.
            results.values = output;
            results.count = output.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed rows in place with the matches and redraws every card. The
            // listener is called only after the new rows are set.
            mData.clear();
            mData.addAll(output);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onFilterFinish();
            }
        }
    }

    /**
     * Each screen change also reruns loadOrderButtons. The visible-button setting and the
     * screen-specific filtering therefore apply again to the shared lists before any new holder
     * reads them.
     */
    public void setScreenType(TableOrderState screenType) {
        this.screenType = screenType;
        loadOrderButtons(screenType);
    }

    /**
     * Prints a check-list for one order, with a gate at each step. If check-list printing is off,
     * it offers the app settings. If no printer is configured, it offers the check-list printer
     * settings. If a Bluetooth printer is found with Bluetooth off, or a Wi-Fi printer is found
     * without a network, it offers to fix that and stops. Otherwise it shows PrintInvoiceDialog
     * and prints in the mode stored in the cached configuration.
     */
    private void showPrintCheckListItemDialog(final Order order) {
        try {
            if (!CommonUtils.isPrinterCheckListItemSetting()) {
                // Check-list printing is turned off. Accepting opens SettingsActivity with the
                // KeyOpenPrinterSetting extra set to "1", and cancelling does nothing.
                ConfirmDialog confirmDeleteRole = new ConfirmDialog(context, context.getString(R.string.enable_print_check_list_item_confirm_setting_printer), context.getString(R.string.common_btn_accept), context.getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int position) {
                        Intent intent = new Intent(context, SettingsActivity.class);
                        intent.putExtra("KeyOpenPrinterSetting", "1");
                        context.startActivity(intent);
                    }

                    public void clickButtonNegative(int position) {
                    }
                });
                confirmDeleteRole.setTitleText(context.getString(R.string.more_setting_product_info_label_url_app));
                confirmDeleteRole.show(orderFragment.getFragmentManager());
            } else {
                PrintInfoList printInfoList = CommonUtils.getCachedPrintCheckListItems();
                // The configuration counts as empty at first only when nothing is cached. The
                // checks below can then mark an existing configuration empty as well.
                boolean isEmptyPrintInfo = printInfoList == null;
                ConnectType tempConnectType = null;

                if (printInfoList != null) {
                    // Printing through a PC hub counts as configured only when the hub ID, IP and
                    // port are all present. tempConnectType stays null in this mode, so neither
                    // the Bluetooth check nor the Wi-Fi check below runs.
                    if (printInfoList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                        if (printInfoList.getPrinterHubIPIDPC() == null || printInfoList.getPrinterHubIPPC() == null || printInfoList.getPrinterHubPortPC() == null) {
                            isEmptyPrintInfo = true;
                        }
                    } else {
                        if (printInfoList.getPrintDatas() == null || printInfoList.getPrintDatas().size() == 0) {
                            isEmptyPrintInfo = true;
                        } else {
                            // chỉ cần một máy in có địa chỉ là đủ cấu hình
                            isEmptyPrintInfo = true;
                            // The loop records the connect type of each printer marked on-print as
                            // it scans, and stops at the first printer that has an address. For
                            // example, printer A is on-print without an address and printer B is
                            // on-print over Bluetooth with an address: the type becomes A's, then
                            // BLUETOOTH, and the loop stops as configured. If the first printer
                            // has an address but is not on-print, the type stays null.
                            for (PrintData data : printInfoList.getPrintDatas()) {
                                if (data.getPrintInfo() != null && data.getPrintInfo().isOnPrint()) {
                                    tempConnectType = data.getPrintInfo().getEConnectType();
                                }
                                if (data.getPrintInfo() != null && data.getPrintInfo().getIpMac() != null) {
                                    isEmptyPrintInfo = false;
                                    break;
                                }
                            }
                        }
                    }
                }

                // A configuration without a usable printer never reaches printing. The user can
                // only go to printer setup from here.
                if (isEmptyPrintInfo) {
                    // thông báo cài đặt máy in
                    ConnectType finalTempType = tempConnectType;
                    // The connect type is copied into an effectively final local so the anonymous
                    // listener can read it. The setup screen opens with that type, or with WIFI
                    // when no on-print printer was found before the loop stopped.
                    ConfirmDialog confirmDeleteRole = new ConfirmDialog(context, context.getString(R.string.print_check_list_item_confirm_setting_printer), context.getString(R.string.common_btn_accept), context.getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int position) {
                            Intent intent = new Intent(context, PrintCheckListItemSettingActivity.class);
                            intent.putExtra("KeyConnectPrintType", finalTempType == null ? ConnectType.WIFI.getValue() : finalTempType.getValue());
                            context.startActivity(intent);
                        }

                        public void clickButtonNegative(int position) {
                        }
                    });
                    confirmDeleteRole.setTitleText(context.getString(R.string.more_setting_product_info_label_url_app));
                    confirmDeleteRole.show(orderFragment.getFragmentManager());
                } else {
                    // A Bluetooth printer needs the adapter turned on. Accepting only asks the
                    // adapter to enable itself, and the method returns either way, so printing
                    // does not continue on its own and the user has to press print again.
                    if (tempConnectType == ConnectType.BLUETOOTH && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        ConfirmDialog confirmDeleteRole = new ConfirmDialog(context, context.getString(R.string.take_bill_msg_confirm_setting_bluetooth), context.getString(R.string.common_btn_yes), context.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int position) {
                                try {
                                    BluetoothAdapter.getDefaultAdapter().enable();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            public void clickButtonNegative(int position) {
                            }
                        });
                        confirmDeleteRole.setShowCloseButton(false);
                        confirmDeleteRole.setTitleText(context.getString(R.string.url_app));
                        confirmDeleteRole.show(orderFragment.getFragmentManager());
                        return;
                    }
                    // A Wi-Fi printer needs a network connection, checked against the fragment's
                    // activity. Accepting opens the system settings screen, and the method returns
                    // without printing.
                    if (tempConnectType == ConnectType.WIFI && !ImagePrintUtils.isNetworkConnected(orderFragment.requireActivity())) {
                        ConfirmDialog confirmDeleteRole = new ConfirmDialog(context, context.getString(R.string.print_common_message_confrim_setting_wifi), context.getString(R.string.common_btn_yes), context.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int position) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                context.startActivity(intent);
                            }

                            public void clickButtonNegative(int position) {
                            }
                        });
                        confirmDeleteRole.setShowCloseButton(false);
                        confirmDeleteRole.setTitleText(context.getString(R.string.url_app));
                        confirmDeleteRole.show(orderFragment.getFragmentManager());
                        return;
                    }

                    // The dialog is shown before printing starts. The listener below dismisses it
                    // on success and on error, so nothing else in this method closes it.
                    final PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
                    dialog.show(orderFragment.getChildFragmentManager());
                    PrintInvoiceDialog.OnPrintListener listener = new PrintInvoiceDialog.OnPrintListener() {

                        // Uses the application context for the toast, so the message does not
                        // depend on the adapter's context still being alive.
                        private void showPrintErrorToast() {
                            new MISAToastPrint(MyApplication.getAppContext(), context.getString(R.string.print_common_message_error)).show();
                        }

                        @Override
                        public void onPrintError(String message) {
                            // The toast is posted to the main looper so it shows on the UI thread
                            // whichever thread reports the error. The dialog is dismissed directly
                            // from the calling thread.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(() -> showPrintErrorToast());
                            dialog.dismiss();
                        }

                        @Override
                        public void onPrintSuccess() {
                            dialog.dismiss();
                        }
                    };
                    // lấy hình thức in theo cấu hình mới nhất
                    if (printInfoList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                        // The print mode is read again from the cached configuration. PC-hub mode
                        // sends a check-list note, and every other mode prints the check-list
                        // through the device printers.
                        dialog.printChecklistNote(context, order, listener);
                    } else {
                        dialog.printChecklist(context, order, listener);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the checks or in starting the print is only logged, and no message is
            // shown to the user.
            CommonUtils.logException(e);
        }
    }

    /**
     * Posts AutoLogoutEvent on the default EventBus when the settings choose automatic logout
     * after this kind of action. Whatever subscribes to the event carries out the logout.
     */
    private void checkAutoLogout(PosActionType actionType) {
        if (CommonUtils.isAutoLogoutSelected(actionType)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    /**
     * visibleIds holds button-type values as strings, each compared with the button's type value
     * after Integer.parseInt. For example, the setting "3;7" splits into "3" and "7", so a button
     * of type 7 is kept and one of type 5 is removed. A null or empty array keeps every button. An
     * entry that fails to parse before a match is found is logged and makes the button visible
     * rather than hidden.
     */
    private boolean isButtonVisible(OrderMenuButton menuButton, String[] visibleIds) {
        try {
            if (visibleIds == null || visibleIds.length == 0) {
                // Show all if no visible ids are specified
                return true;
            }
            for (String visibleId : visibleIds) {
                int id = Integer.parseInt(visibleId);
                if (id == menuButton.getButtonType().getValue()) {
                    // Button is visible
                    return true;
                }
            }
            // Button is not visible
            return false;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return true;
        }
    }

    /**
     * Reloads the full button list from CommonUtils.getOrderMenuButtons on each call, removes
     * buttons the visible_order_function setting excludes, and then fills visibleButtonList for
     * the given screen. SERVING filters by kitchen mode and REQUEST_PAYMENT uses the plain filter.
     * BOOKING only refreshes orderReceptionist and leaves visibleButtonList as it was.
     */
    private void loadOrderButtons(TableOrderState tableOrderState) {
        try {
            buttonList = CommonUtils.getOrderMenuButtons();
            // The shared list is created once and reused here. Holders already hold this same
            // reference, so filling it updates the list they passed to their layouts.
            if (visibleButtonList == null) {
                visibleButtonList = new ArrayList<>();
            }

            // lọc danh sách các button được cho phép xuất hiện theo thuộc tính visible_order_function
            String visibleOrderFunction = CommonUtils.dbOptionValues.getVisibleOrderFunctionInOrderListSetting();
            // An empty or missing setting keeps every button. Entries are separated by semicolons.
            if (buttonList != null && !TextUtils.isEmpty(visibleOrderFunction)) {
                String[] visibleIds = visibleOrderFunction.split(";");
                // The loop runs backwards so that removing index i does not shift the entries
                // still to be checked. A forward loop would skip the button that follows each
                // removed one.
                for (int i = buttonList.size() - 1; i >= 0; i--) {
                    OrderMenuButton menuButton = buttonList.get(i);
                    if (!isButtonVisible(menuButton, visibleIds)) {
                        buttonList.remove(i);
                    }
                }
            }

            if (tableOrderState == TableOrderState.SERVING) {
                // mặc định
                CommonUtils.filterOrderMenuButtonsByFlag(isKitchenMode, buttonList, visibleButtonList);
            } else if (tableOrderState == TableOrderState.REQUEST_PAYMENT) {
                CommonUtils.filterOrderMenuButtons(buttonList, visibleButtonList);
            } else if (tableOrderState == TableOrderState.BOOKING) {
                orderReceptionist = AppController.isReceptionOnly();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * At-restaurant orders are split by status: ADD_MORE and SERVING give 1, and REQUEST_PAYMENT
     * gives 2. Other orders are classified by type only: BRING_HOME gives 3, DELIVERY gives 4 and
     * BOOKING gives 5. An at-restaurant order in any other status, or any exception such as an
     * index outside mData, gives 0, which onCreateViewHolder turns into a serving card.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            Order order = mData.get(position);
            if ((order.getEOrderStatus() == OrderStatus.ADD_MORE
                    || order.getEOrderStatus() == OrderStatus.SERVING) && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                return 1;
            } else if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                return 2;
            } else if (order.getEOrderType() == OrderType.BRING_HOME) {
                return 3;
            } else if (order.getEOrderType() == OrderType.DELIVERY) {
                return 4;
            } else if (order.getEOrderType() == OrderType.BOOKING) {
                return 5;
            }
            return 0;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return 0;
    }

    /**
     * bind stores the order and position in the base holder before the subclass fills its views,
     * so every action later works on the most recently bound order.
     */
    @Override
    public void onBindViewHolder(OrderCardViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    public void setLoadingCallback(IHandleLoadingCallback loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    public void setKitchenMode(boolean isKitchenMode) {
        this.isKitchenMode = isKitchenMode;
    }

    public void setMenuPopupListener(IOrderButtonMenuPopup menuPopupListener) {
        this.menuPopupListener = menuPopupListener;
    }

    public void setFilterFinishListener(IRecycleViewAllTableAdapterFilterFinish listener) {
        this.filterFinishListener = listener;
    }

    /**
     * Returns a new filter on every call, built from the current listOriginal and
     * filterFinishListener. setListOriginal therefore has to come before filtering, and changing
     * the listener affects only filters created afterwards.
     */
    @Override
    public Filter getFilter() {
        return new OrderListFilter(listOriginal, filterFinishListener);
    }

    public List<Order> getListOriginal() {
        return listOriginal;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes the caller makes to
     * that list show up in the next filter pass.
     */
    public void setListOriginal(List<Order> listOriginal) {
        this.listOriginal = listOriginal;
    }

    /**
     * Takes effect on the next filter pass. The displayed rows stay as they are until filtering
     * runs again.
     */
    public void setSearchType(SearchType type) {
        this.searchType = type;
    }

    /**
     * The base class for all five card holders. It finds the views that every layout shares,
     * handles taps on the card, and provides the actions the subclasses connect to their buttons.
     * Each action works on the order field set in bind.
     */
    public abstract class OrderCardViewHolder extends RecyclerView.ViewHolder {
        protected View itemView;
        protected CardView cardView;
        protected RelativeLayout barLayout;
        protected TextView timeView;

        TextView orderNoView;
        @Nullable
        protected TextView quantityView;
        /**
         * The order last bound to this holder. It stays null until the first bind, and the action
         * methods that check it do nothing before then.
         */
        protected Order order;

        public OrderCardViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            // quantityView is looked up in every layout, but some layouts may not contain that
            // view, which is why it is nullable and checked before use.
            cardView = itemView.findViewById(R.id.cardview);
            orderNoView = itemView.findViewById(R.id.item_order_card_tvOrderNo);
            quantityView = itemView.findViewById(R.id.item_table_txtCustomerQuantity);
            timeView = itemView.findViewById(R.id.tvTime);
            barLayout = itemView.findViewById(R.id.item_table_layoutBar);

            // A tap first hides the keyboard and then opens the order editor. Delivery orders with
            // the delivery form "AHM" and a bill number ignore the tap entirely.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CommonUtils.hideKeyboardFromActivity((Activity) context);
                        if (order.getEOrderType() == OrderType.DELIVERY && TextUtils.equals(order.getDeliveryForm(), "AHM") && !TextUtils.isEmpty(order.getBillNo())) {
                            // nếu là đơn giao hàng của ahamove và đã có hóa đơn thì không thao tác gì cả
                        } else {
                            onItemClick();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }

        /**
         * Gọi ra form sửa order
         **/
        private void onItemClick() {
            // A paid online order (it has an online order ID and its online payment status equals
            // PAID) asks for confirmation before opening. On either path, booking orders are never
            // opened, so a tap on a booking card does nothing.
            try {
                if (order != null && !TextUtils.isEmpty(order.getOrderOnlineID()) && order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()) {
                    // đơn online đã thanh toán thì hiển thị dialog thông báo
                    showConfirmEditOrderDialog(context, order, orderFragment.getFragmentManager(), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int position) {
                            // The order is checked again inside the callback, because the confirm
                            // path opens the order only after the dialog is accepted.
                            if (order.getEOrderType() != OrderType.BOOKING) {
                                orderFragment.parentListener.openOrder(false, order, null, SourceScreen.ALL_ORDER_FRAGMENT);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int position) {
                        }
                    });
                } else {
                    if (order != null && order.getEOrderType() != OrderType.BOOKING) {
                        orderFragment.parentListener.openOrder(false, order, null, SourceScreen.ALL_ORDER_FRAGMENT);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Hiển thị dialog thông báo khi click sửa order mà đã thanh toán online
         */
        private void showConfirmEditOrderDialog(Context context, Order order, FragmentManager fragmentManager, OnClickDialogListener listener) {
            // The transfer type named in the message comes from the order's online payment type.
            // The generic transfer label is used only when no order is passed.
            String tranferNameForDialog = context.getString(R.string.take_money_item_title_tranfer);
            if (order != null) {
                tranferNameForDialog = TransferPaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
            }
            String message = String.format(context.getString(R.string.message_confirm_edit_order_online_had_payment), tranferNameForDialog);
            String strNo = context.getString(R.string.common_btn_no_1);
            String strYes = context.getString(R.string.common_btn_yes_1);
            ConfirmDialog confirmDeleteRole = new ConfirmDialog(context, message, strYes, strNo, listener);
            confirmDeleteRole.setTitleText(context.getString(R.string.check_item_btn_edit_order));
            confirmDeleteRole.show(fragmentManager);
        }

        /**
         * Lưu chỉnh sửa booking
         **/
        private void saveBookingChanges(Booking booking, int numberOfPeople, String tableNote, List<MapObject> selectedTables, List<BookingDetail> listBookingDetail) {
            // Applies the table choice from the arrange-table dialog to a booking. It updates the
            // people count, the table note, the arranged flag and the table name, saves the
            // booking with its details and table references, refreshes this card and broadcasts
            // OnBookingChange. It can also print to the kitchen automatically.
            try {
                if (order != null) {
                    // The people count is written to both the order and the booking, so the card
                    // shows the new count at once without reloading.
                    order.setNumberOfPeople(numberOfPeople);
                    booking.setNumberOfPeople(numberOfPeople);
                }
                List<DinningTableReference> dinningTableRefs = OrderConverter.toBookingTableReferences(selectedTables, booking);
                // Khi có ghi chú bàn thì lưu luôn vào dinningTableRef
                if (dinningTableRefs != null && dinningTableRefs.size() == 1) {
                    // A table note is kept only when exactly one table is chosen. With zero tables
                    // or several tables the order's note is cleared, and no reference receives the
                    // note.
                    dinningTableRefs.get(0).setTableNote(tableNote);
                    if (order != null) {
                        order.setTableNote(tableNote);
                    }
                } else {
                    if (order != null) {
                        order.setTableNote(null);
                    }
                }

                // The booking is saved in EDIT mode. It counts as arranged exactly when at least
                // one table reference exists, so choosing no tables marks it unarranged.
                booking.setEEditMode(EditMode.EDIT);
                if (dinningTableRefs != null && !dinningTableRefs.isEmpty()) {
                    booking.setIsArrangedTable(true);
                } else {
                    booking.setIsArrangedTable(false);
                }
                // The table name is computed on the booking from the references before they are
                // copied. order.setTableName later copies that name onto the card's order.
                ImagePrintUtils.setBookingTableName(dinningTableRefs, booking);

                // The references are copied for the booking and attached to it before saveBooking
                // receives the same copies. The saved booking and the saved references therefore
                // describe the same tables.
                dinningTableRefs = BookingBusiness.copyTableReferences(dinningTableRefs, booking);
                MobileOrderHelper.setBookingDinningList(booking, null, dinningTableRefs);
                // The save result controls only the automatic kitchen print. The card refresh, the
                // OnBookingChange event and the auto-logout check still run when saveBooking
                // returns false.
                boolean result = SQLiteBookingBL.getInstance().saveBooking(booking, listBookingDetail, dinningTableRefs);
                order.setTableName(booking.getTableName());
                // Only this card is refreshed, at the holder's current adapter position, so the
                // new table name shows without rebinding the whole list.
                notifyItemChanged(getAdapterPosition());
                EventBus.getDefault().post(new OnBookingChange());

                // A booking edit counts as the ADD_BOOKING action for the auto-logout setting.
                OrderListAdapter.this.checkAutoLogout(PosActionType.ADD_BOOKING);

                // Automatic kitchen printing runs only when the save succeeded, the automatic
                // kitchen-print permission is on and the booking reports that its order
                // information changed.
                if (result && PermissionManager.getInstance().isAutoPrintKitchen() && booking.isChangeInforOrder()) {
                    MobileOrderHelper.printOrderKitchenSimple(order, orderFragment.getActivity(), orderFragment.getChildFragmentManager(), new KitchenBarPrinter.PrintCallback() {
                        @Override
                        public void printViaPCFailed() {
                            // If printing through the PC fails, the order is handed to the
                            // fragment's sendToKitchen path.
                            try {
                                orderFragment.sendToKitchen(order);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void printViaPCSuccess() {
                            // When printing through the PC succeeds, the fragment only updates the
                            // order's sent-to-kitchen state.
                            try {
                                orderFragment.updateSendKitchenState(order);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * The same bind-time position goes into both tags. onDetailOrder and sendRequestPayment
         * read it back from itemView later, so it is not updated when rows move without a rebind.
         */
        public void bind(Order order, int position) {
            this.order = order;
            itemView.setTag(position);
            cardView.setTag(position);
            bindOrder(order, position);

        }

        /**
         * Each card type fills its own views here. The shared order field and the tags are already
         * set when this runs.
         */
        public abstract void bindOrder(Order item, int position);

        /**
         * Hủy Order
         ***/
        protected void onCancelOrder() {
            // Logs an analytics event, hides the keyboard and hands the order to CancelOrderFlow
            // with the adapter's cancel callback. Orders for which isOrderGrab is true are refused
            // with a message and never reach the cancel flow.
            try {
                // Log hủy order
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("OrderCard_CancelOrder", bundle);

                CommonUtils.hideKeyboard(itemView, context);
                if (order != null) {
                    if (order.isOrderGrab()) {
                        new MessageDialog2(context, context.getString(R.string.can_not_cancel_order_grab)).show();
                        return;
                    }
                    CancelOrderFlow.cancelOrder(context, orderFragment.getChildFragmentManager(), order, cancelCallback);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Hands the bound order to parentListener.checkOutItem after hiding the keyboard. It does
         * nothing before the first bind.
         */
        void onCheckOutItem() {
            try {
                CommonUtils.hideKeyboard(itemView, context);
                if (order != null) {
                    orderFragment.parentListener.checkOutItem(order);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Uses the position stored in the itemView tag at bind time, not the holder's current
         * adapter position.
         */
        void onDetailOrder() {
            try {
                CommonUtils.hideKeyboard(itemView, context);
                onEditTable((Integer) itemView.getTag());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Passes the bound order to the fragment's moveTable.
         */
        void onForwardTable() {
            try {
                CommonUtils.hideKeyboard(itemView, context);
                if (order != null) {
                    orderFragment.moveTable(order);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Passes the bound order to the fragment's mergeOrder. Unlike most actions here, it does
         * not hide the keyboard first.
         */
        void onMergeOrder() {
            try {
                if (order != null) {
                    orderFragment.mergeOrder(order);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Mở màn hình đặt bàn
         **/
        void onCallBooking() {
            // Only booking orders open AddBookingFragment, with the booking ID and the flag true.
            // Calls for any other type do nothing.
            try {
                if (order != null && order.getEOrderType() == OrderType.BOOKING) {
                    orderFragment.parentListener.addFragment(AddBookingFragment.newInstance(order.getBookingID(), true));
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Nhận bàn
         **/
        protected void onReceiveTable() {
            // Opens the order editor for any order type. Unlike a card tap, it does not skip
            // bookings, so booking cards use this path to open a booking's order.
            try {
                CommonUtils.hideKeyboard(itemView, context);
                if (order != null) {
                    orderFragment.parentListener.openOrder(false, order, null, SourceScreen.ALL_ORDER_FRAGMENT);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }


        /**
         * Runs only when the order is not already in REQUEST_PAYMENT. It first removes the row at
         * the bind-time tag position from mData and redraws the whole list. It then either opens
         * the payment-note dialog, when confirming payment requests is required, or sends the
         * request at once. listOriginal is not changed here.
         */
        void sendRequestPayment() {
            try {
                CommonUtils.hideKeyboard(itemView, context);

                if (order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                    int position = (Integer) itemView.getTag();
                    mData.remove(position);
                    notifyDataSetChanged();
                    if (PermissionManager.getInstance().isConfirmRequestPayment()) {
                        orderFragment.showPaymentNoteDialog(order);
                    } else {
                        orderFragment.requestPayment(order);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Sends the payment request directly. It has no status check and does not remove the row,
         * unlike sendRequestPayment.
         */
        protected void requestPaymentWithNote() {
            try {
                CommonUtils.hideKeyboard(itemView, context);
                if (order != null) {
                    orderFragment.requestPayment(order);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Logs an analytics event and then sends the order to the fragment's printKitchenBar. An
         * order with no type gets an invalid-order message instead of being sent.
         */
        protected void sendToKitchenOrBar() {
            try {
                // Log gửi bếp/ bar
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("OrderCard_SendKitchenBar", bundle);

                CommonUtils.hideKeyboard(itemView, context);
                if (order != null && order.getEOrderType() != null) {
                    orderFragment.printKitchenBar(order);
                } else {
                    new MessageDialog2(context, context.getString(R.string.common_label_order_invalid)).show();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * When the display-name setting is above zero, the title shows the customer name if the
         * setting equals CUSTOMER, and the employee name otherwise. At zero or below, it shows the
         * blank prefix text followed by the order number. An order without a number always gets an
         * empty title, whatever the setting.
         */
        void setOrderTitle(Order order) {
            if (order.getOrderNo() != null) {
                int displayNameType = PermissionManager.getInstance().getDisplayNameType();
                if (displayNameType > 0) {
                    orderNoView.setText(displayNameType == DisplayNameType.CUSTOMER.getValue() ? order.getCustomerName() : order.getEmployeeName());
                } else {
                    orderNoView.setText(String.format("%s%s", CommonUtils.getBlankText(), order.getOrderNo()));
                }
            } else {
                orderNoView.setText("");
            }
        }

        /**
         * Request-payment orders always get the orange bar. Other orders are coloured by their row
         * position, not their data: positions 0 to 3 use priority_1, 4 to 7 use priority_2 and 8
         * or more use priority_3. For example, position 5 gets priority_2.
         */
        void setPriorityColor(int position) {
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                barLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_orange));
            } else {
                if (position < 4) {
                    barLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_1));
                } else if (position >= 4 && position < 8) {
                    barLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_2));
                } else {
                    barLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_3));
                }
            }
        }

        /**
         * Opens the order detail only for at-restaurant-style orders. Booking, delivery and
         * bring-home orders are ignored.
         */
        void onEditTable(int position) {
            if (order != null && order.getEOrderType() != OrderType.BOOKING && order.getEOrderType() != OrderType.DELIVERY && order.getEOrderType() != OrderType.BRING_HOME) {
                orderFragment.parentListener.showOrderDetail(order, position);
            }
        }

        /**
         * Opens SelectTableDialog to arrange tables for a booking, with the booking's current
         * tables, time, ID and table note filled in. When the user accepts, the choice goes
         * through the area and price checks and then to saveBookingChanges. The dialog stays open
         * on rejection or while a price confirmation is pending.
         */
        void takeTable() {
            try {
                // A booking order without a booking ID takes its order ID as the booking ID. This
                // changes the bound order, so later lookups on this card use that ID.
                if (CommonUtils.isNullOrBlank(order.getBookingID()) && order.getEOrderType() == OrderType.BOOKING) {
                    order.setBookingID(order.getOrderID());
                }
                // The booking's start time becomes the expected date that the table dialog
                // receives.
                Calendar calExpectedDate = Calendar.getInstance();
                calExpectedDate.setTime(order.getFromTime());

                List<DinningTableReference> dinningTableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(order.getBookingID());
                // The existing table note is filled in only when the booking has exactly one
                // table, matching the rule in saveBookingChanges.
                String tableNote = dinningTableReferences != null && dinningTableReferences.size() == 1 ? dinningTableReferences.get(0).getTableNote() : null;
                final SelectTableDialog dialog = SelectTableDialog.newBookingInstanceWithSearch(OrderConverter.toMapObjects(dinningTableReferences), calExpectedDate, order.getBookingID(), null, tableNote);
                dialog.setBookingListener(new SelectTableDialog.IBookingDialogListener() {
                    @Override
                    public void onClickAccept(final List<MapObject> selectedTables, final int numberOfPeople, final String tableNote) {
                        try {
                            final Booking booking = SQLiteBookingBL.getInstance().getBooking(order.getBookingID());
                            // If the booking is no longer in the local database, the dialog closes
                            // and nothing is saved.
                            if (booking == null) {
                                // Khong ton tai booking
                                dialog.dismiss();
                                return;
                            }

                            // With area-based sale policy on, moving to another area can change
                            // item prices. The old area comes from the booking's first saved
                            // table, and the new area comes from the first selected table.
                            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                                // Check di chuyển bàn có đổi khu vực không để xem có thay đổi giá không trước khi cập nhật
                                List<DinningTableReference> dinningTables = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(booking.getBookingID());

                                // Both area IDs start from the same default ID. A booking that had
                                // no tables and still has none therefore compares as unchanged and
                                // is saved without any price check.
                                String oldAreaId = "00000000-0000-0000-0000-000000000000";
                                if (dinningTables != null && dinningTables.size() != 0) {
                                    oldAreaId = dinningTables.get(0).getAreaID();
                                }

                                String newAreaId = "00000000-0000-0000-0000-000000000000";
                                if (selectedTables != null && selectedTables.size() > 0) {
                                    newAreaId = selectedTables.get(0).getAreaID();

                                    // Every selected table must be in the first table's area. A
                                    // mixed selection shows a message and returns with the dialog
                                    // still open, so the user can choose again.
                                    for (MapObject mapObject : selectedTables) {
                                        if (!StringUtils.equals(mapObject.getAreaID(), newAreaId)) {
                                            // khong cho chon ban khac khu vuc
                                            new MessageDialog2(context, context.getString(R.string.notice_not_select_table_different_area)).show();
                                            return;
                                        }
                                    }
                                }

                                // On an area change, a booking with items asks whether to re-price
                                // them. Declining does nothing and leaves the dialog open. A
                                // booking without items is saved at once, with no item list.
                                if (!StringUtils.equals(oldAreaId, newAreaId)) {
                                    // Trường hợp đổi khu vực

                                    // Lấy danh sách món trước khi đổi khu vực
                                    List<BookingDetail> listBookingDetail = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(booking.getBookingID());
                                    if (listBookingDetail != null && listBookingDetail.size() > 0) {

                                        String finalNewAreaId = newAreaId;
                                        // Hỏi có đổi giá món ăn hay không
                                        new ConfirmDialog(context, context.getString(R.string.message_confirm_change_price_when_move_to_other_area), new OnClickDialogListener() {
                                            // Accepting re-prices the loaded booking details for
                                            // the new area, saves them with the booking and closes
                                            // the dialog. An exception here is logged and the
                                            // dialog stays open.
                                            @Override
                                            public void clickButtonPositive(int position) {
                                                try {
                                                    // Đổi lấy lại giá theo khu vực
                                                    SalePolicyHelper.updateBookingDetailPrices(listBookingDetail, finalNewAreaId, SalePriceBusiness.SalePriceType.AREA);
                                                    // Lưu danh sách món đã đổi giá
                                                    saveBookingChanges(booking, numberOfPeople, tableNote, selectedTables, listBookingDetail);
                                                    dialog.dismiss();

                                                } catch (Exception e) {
                                                    CommonUtils.logException(e);
                                                }
                                            }

                                            public void clickButtonNegative(int position) {
                                            }
                                        }).show(orderFragment.getFragmentManager());

                                    } else {
                                        // No items to re-price, so the booking is saved without an
                                        // item list and the dialog closes.
                                        saveBookingChanges(booking, numberOfPeople, tableNote, selectedTables, null);
                                        dialog.dismiss();
                                    }
                                } else {
                                    // Same area, so prices stay as they are and only the table
                                    // choice is saved.
                                    saveBookingChanges(booking, numberOfPeople, tableNote, selectedTables, null);
                                    dialog.dismiss();
                                }
                            } else {
                                // Area-based sale policy is off, so the table choice is saved
                                // without any area or price checks.
                                saveBookingChanges(booking, numberOfPeople, tableNote, selectedTables, null);
                                dialog.dismiss();
                            }


                        } catch (Exception e) {
                            // Any failure while handling the accepted choice closes the dialog and
                            // is logged. Nothing from that attempt is guaranteed to be saved.
                            dialog.dismiss();
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                // Auto-close is turned off so that the accept handler decides when the dialog
                // closes. It closes after saving, after a missing booking or after an error, and
                // stays open for area errors or a pending price confirmation.
                dialog.setDismissOnAccept(false);// Không tự đóng để đổi giá theo khu vực
                if (order != null) {
                    // The people selector starts at the order's current number of people.
                    dialog.setSelectedPosition(order.getNumberOfPeople());
                }
                // The dialog is hosted on the parentListener's child fragment manager, not the
                // fragment's own.
                dialog.show(orderFragment.parentListener.getChildFragmentManager());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * The card for orders being served at the restaurant. Each holder builds its own button layout
     * from the shared visible-button list and takes the button callbacks that are not left empty.
     */
    public class ServingViewHolder extends OrderCardViewHolder implements OrderButtonViewLayout.IOrderButtonListener {
        private TextView totalAmountView, orderNoLabel, tableNameView;
        private LinearLayout buttonRoot, tableContainer;

        // Icon trạng thái đơn.
        ImageView stateImage;
        @Nullable
        OrderButtonViewLayout buttonLayout;

        ServingViewHolder(View itemView, TableOrderState tableOrderState) {
            super(itemView);
            this.totalAmountView = itemView.findViewById(R.id.tvTotalAmount);
            this.orderNoLabel = itemView.findViewById(R.id.tvOrderNo);
            this.stateImage = itemView.findViewById(R.id.item_table_imgStateOrder);
            this.tableNameView = itemView.findViewById(R.id.tvServingTableName);
            this.buttonRoot = itemView.findViewById(R.id.lnButtonRoot);
            this.tableContainer = itemView.findViewById(R.id.llTableContainer);
            // Chỉ load button 1 lần dùng chung cho lần sau
            if (visibleButtonList == null) {
                // The first holder created before any loadOrderButtons call fills the shared lists
                // with the serving filter. Every later holder and screen reuses those lists.
                visibleButtonList = new ArrayList<>();
                buttonList = CommonUtils.getOrderMenuButtons();

                CommonUtils.filterOrderMenuButtonsByFlag(isKitchenMode, buttonList, visibleButtonList);
            }
            // The layout keeps the state this holder was created with, so a recycled holder keeps
            // its original screen state after setScreenType changes.
            buttonLayout = new OrderButtonViewLayout(context, tableOrderState, visibleButtonList, this, menuPopupListener);
            // Any earlier children are removed first, so the root holds exactly one button layout.
            buttonRoot.removeAllViews();

            buttonRoot.addView(buttonLayout);
        }

        @Override
        public void bindOrder(Order order, int position) {
            // The row position is also tagged on the button root, next to the tags set in bind.
            buttonRoot.setTag(position);
            try {
                if (buttonLayout != null) {
                    buttonLayout.setOrder(order);
                }
                // Chỉ có khách hàng dùng KitchenBar mới get ra nút gửi bếp bar
                if (buttonLayout != null && buttonLayout.kitchenBarButton != null && buttonLayout.kitchenBarIcon != null && AppController.isDefaultPocOn) {
                    // The kitchen control is updated only when the kitchen-and-bar flag is on and
                    // the layout has both the button and its icon. Only the value 1 enables it
                    // with the blue icon. Any other value shows the grey icon at half opacity and
                    // disables the button.
                    if (order.getEnableSendKitchen() == 1) {
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                        buttonLayout.kitchenBarButton.setEnabled(true);
                        buttonLayout.kitchenBarIcon.setEnabled(true);
                        buttonLayout.kitchenBarIcon.setAlpha(1);
                    } else {
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                        buttonLayout.kitchenBarButton.setEnabled(false);
                        buttonLayout.kitchenBarIcon.setAlpha(0.5f);
                    }
                }
                // The bar colour depends on this row position, so the colour changes when the card
                // moves in the list.
                setPriorityColor(position);
                tableContainer.setBackgroundResource(R.drawable.bg_sub_content_order_card);

                tableNameView.setTextColor(ContextCompat.getColor(context, R.color.my_primary));

                // The state icon shows whether every item of the order has been served.
                if (order.isServedAll()) {
                    stateImage.setImageResource(R.drawable.ic_state_eating_done);
                } else {
                    stateImage.setImageResource(R.drawable.ic_state_eating);
                }

                if (quantityView != null) {
                    // A negative people count hides the count view. Zero is still shown as "0".
                    if (order.getNumberOfPeople() < 0) {
                        // ẩn [quantityView] khi số người nhỏ hơn 0
                        quantityView.setVisibility(View.GONE);
                    } else {
                        quantityView.setVisibility(View.VISIBLE);
                        quantityView.setText(String.format("%s", order.getNumberOfPeople()));
                    }
                }

                // When the display-name setting puts a name in the title, the separate
                // order-number label shows "Order" and the number, so the number still appears on
                // the card. At zero or below, the label is hidden because the title already shows
                // the number.
                setOrderTitle(order);
                // Hiển thị mã đơn theo phân quyền
                if (PermissionManager.getInstance().getDisplayNameType() > 0) {
                    orderNoLabel.setVisibility(View.VISIBLE);
                    orderNoLabel.setText(String.format("Order %s%s", CommonUtils.getBlankText(), order.getOrderNo()));
                } else {
                    orderNoLabel.setVisibility(View.GONE);
                }

                // The table name view is hidden when the displayed name is null or blank.
                if (!CommonUtils.isNullOrBlank(order.getTableNameShowed())) {
                    tableNameView.setVisibility(View.VISIBLE);
                    tableNameView.setText(order.getTableNameShowed());
                } else {
                    tableNameView.setVisibility(View.GONE);
                }
                totalAmountView.setText(CommonUtils.formatAmountFixed(order.getTotalAmount()));

                // Ẩn giá tiền cho từng trường hợp
                if (PermissionManager.getInstance().isHideTotalAmount() || PermissionManager.getInstance().isHideAmount()) {
                    // Either the hide-total or the hide-amount permission hides the total.
                    // INVISIBLE keeps the view's space, so the card layout does not shift.
                    this.totalAmountView.setVisibility(View.INVISIBLE);
                } else {
                    this.totalAmountView.setVisibility(View.VISIBLE);
                }
                if (order.getOrderDate() != null) {
                    // Shows the first part of the pair returned by formatTimeRange, measured from
                    // the order date to the current GMT date. An order without a date shows no
                    // time.
                    timeView.setText(CommonUtils.formatTimeRange(order.getOrderDate(), CommonUtils.getCurrentGmtDate()).first);
                } else {
                    timeView.setText("");
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        // Nút gọi đặt bàn (Từ infoLayout)
        @Override
        public void onButtonCallOrderForBooking(View view, Order order) {
        }

        // Nút tính tiền
        @Override
        public void onButtonCalculatorMoney(View view, Order order) {
        }

        // Nút Yêu cầu thanh toán
        @Override
        public void onButtonSendRequestPayment(View view, Order order) {
            // Goes through the base action, which changes nothing if the order is already
            // requesting payment.
            sendRequestPayment();
        }

        // Nút yêu cầu thanh toán có ghi chú
        @Override
        public void onButtonSendRequestPaymentWithNote(View view, Order order) {
            // Sends the payment request without removing the row or checking the status.
            requestPaymentWithNote();
        }

        // Nút yêu cầu in chế biến
        @Override
        public void onButtonRequestPrintItemChecking(View view, Order order) {
            // Runs the whole check-list printing flow for this card's order.
            showPrintCheckListItemDialog(order);
        }

        // Nút gửi bếp/bar
        @Override
        public void onButtonSendKitchenOrBar(View view, Order order) {
            try {
                // Sends only when the order is enabled for sending. This matches the disabled,
                // greyed control shown in bindOrder.
                if (order.getEnableSendKitchen() == 1) {
                    sendToKitchenOrBar();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        // Nút chuyển bàn
        @Override
        public void onButtonForrwardTable(View view, Order order) {
            onForwardTable();
        }

        // Nút dời món
        @Override
        public void onButtonCheckOutItem(View view, Order order) {
            onCheckOutItem();
        }

        // Nút Xem thông tin đơn
        @Override
        public void onButtonDetailOrder(View view, Order order) {
            onDetailOrder();
        }

        // Nút hủy đơn
        @Override
        public void onButtonCancelOrder(View view, Order order) {
            onCancelOrder();
        }

        /**
         * Arranging tables applies only to booking cards.
         */
        @Override
        public void onButtonArrageTable(View view, Order order) {
            // do nothing
        }

        @Override
        public void onButtonReceiveTable(View view, Order order) {
            // do nothing
        }

        /**
         * The more-menu button only hides the keyboard here. The popup passed in is not touched.
         */
        @Override
        public void onButtonMore(View view, Order order, OrderMenuPopup menuPopup) {
            try {
                CommonUtils.hideKeyboard(itemView, context);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Split goes straight to the fragment with the order passed by the button layout.
         */
        @Override
        public void onButtonSplitOrder(View view, Order order) {
            try {
                orderFragment.splitOrder(order);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Uses the bound order rather than the order passed in.
         */
        @Override
        public void onButtonMergerOrder(View view, Order order) {
            onMergeOrder();
        }

        // Nút gọi hóa đơn nháp
        @Override
        public void onButtonRequestDraftBill5Food(View view, Order order) {
            // Opens the fragment's draft-bill dialog for the order passed by the button layout.
            try {
                orderFragment.showDraftBillDialog(order);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * The card for at-restaurant orders waiting for payment. It shows a fixed cashier icon and
     * orange table text, and otherwise connects the same button actions as the serving card.
     */
    public class RequestPaymentViewHolder extends OrderCardViewHolder implements OrderButtonViewLayout.IOrderButtonListener {
        // Icon trạng thái đơn.
        ImageView stateImage;

        private TextView totalAmountView;
        private TextView orderNoLabel;
        private TextView paymentTableNameView;

        private LinearLayout buttonRoot;//chứa button

        @Nullable
        OrderButtonViewLayout buttonLayout;

        RequestPaymentViewHolder(View itemView, TableOrderState screenType) {
            super(itemView);
            totalAmountView = itemView.findViewById(R.id.tvTotalAmount);
            orderNoLabel = itemView.findViewById(R.id.tvOrderNo);
            this.stateImage = itemView.findViewById(R.id.item_table_imgStateOrder);
            paymentTableNameView = itemView.findViewById(R.id.tvRequestPaymentTableName);
            buttonRoot = itemView.findViewById(R.id.lnButtonRoot);

            // Chỉ load button 1 lần dùng chung cho lần sau
            if (visibleButtonList == null) {
                // The first holder created before any loadOrderButtons call fills the shared lists
                // with the request-payment filter. A serving card that appeared first would
                // already have filled them with the serving filter, and the lists are then reused
                // as they are.
                visibleButtonList = new ArrayList<>();
                buttonList = CommonUtils.getOrderMenuButtons();

                CommonUtils.filterOrderMenuButtons(buttonList, visibleButtonList);
            }

            // screenType is the adapter's state when the holder is created, and the layout keeps
            // it for the life of the holder.
            buttonLayout = new OrderButtonViewLayout(context, screenType, visibleButtonList, this, menuPopupListener);
            buttonRoot.removeAllViews();

            buttonRoot.addView(buttonLayout);
        }

        @Override
        public void bindOrder(Order order, int position) {
            try {
                // The position tag lets button handlers find this row later.
                buttonRoot.setTag(position);//sét vị trí mỗi dòng
                if (buttonLayout != null) {
                    buttonLayout.setOrder(order);
                }
                // Chỉ có khách hàng dùng KitchenBar mới get ra nút gửi bếp bar
                if (buttonLayout != null && buttonLayout.kitchenBarButton != null && buttonLayout.kitchenBarIcon != null && AppController.isDefaultPocOn) {
                    // The same kitchen-control rule as the serving card: only the value 1 enables
                    // it, and any other value greys and disables the button.
                    if (order.getEnableSendKitchen() == 1) {
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                        buttonLayout.kitchenBarButton.setEnabled(true);
                        buttonLayout.kitchenBarIcon.setAlpha(1);
                    } else {
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                        buttonLayout.kitchenBarButton.setEnabled(false);
                        buttonLayout.kitchenBarIcon.setAlpha(0.5f);
                    }
                }
                // This status always takes the orange branch of setPriorityColor, so the row
                // position does not change the bar colour.
                setPriorityColor(position);
                setOrderTitle(order);
                // Hiển thị mã đơn theo phân quyền
                if (PermissionManager.getInstance().getDisplayNameType() > 0) {
                    orderNoLabel.setVisibility(View.VISIBLE);
                    orderNoLabel.setText(String.format("Order %s%s", CommonUtils.getBlankText(), order.getOrderNo()));
                } else {
                    orderNoLabel.setVisibility(View.GONE);
                }
                // The table name view is hidden when the displayed name is null or blank.
                if (!CommonUtils.isNullOrBlank(order.getTableNameShowed())) {
                    paymentTableNameView.setVisibility(View.VISIBLE);
                    paymentTableNameView.setText(order.getTableNameShowed());
                } else
                    paymentTableNameView.setVisibility(View.GONE);

                // The status icon and the table name colour are fixed for this card type and do
                // not depend on the order.
                stateImage.setImageResource(R.drawable.ic_cashier_orange);
                paymentTableNameView.setTextColor(ContextCompat.getColor(context, R.color.color_orange));

                // A negative people count hides the count view, and zero or more shows the number.
                if (order.getNumberOfPeople() < 0) {// ẩn [quantityView] khi số người nhỏ hơn 0
                    if (quantityView != null) {
                        quantityView.setVisibility(View.GONE);
                    }
                } else {
                    if (quantityView != null) {
                        quantityView.setVisibility(View.VISIBLE);
                    }
                    quantityView.setText(String.format("%s", order.getNumberOfPeople()));
                }
                // The total is hidden, keeping its space, when either the hide-total or the
                // hide-amount permission is on.
                totalAmountView.setText(CommonUtils.formatAmountFixed(order.getTotalAmount()));
                // Ẩn giá tiền cho từng trường hợp
                if (PermissionManager.getInstance().isHideTotalAmount() || PermissionManager.getInstance().isHideAmount()) {
                    this.totalAmountView.setVisibility(View.INVISIBLE);
                } else {
                    this.totalAmountView.setVisibility(View.VISIBLE);
                }
                // The time range runs from the order date to the current GMT date, and an order
                // without a date shows no time.
                if (order.getOrderDate() != null) {
                    timeView.setText(CommonUtils.formatTimeRange(order.getOrderDate(), CommonUtils.getCurrentGmtDate()).first);
                } else {
                    timeView.setText("");
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        // Nút gọi đặt bàn (Từ infoLayout)
        @Override
        public void onButtonCallOrderForBooking(View view, Order order) {
        }

        // Nút tính tiền
        @Override
        public void onButtonCalculatorMoney(View view, Order order) {
        }

        // Nút Yêu cầu thanh toán
        @Override
        public void onButtonSendRequestPayment(View view, Order order) {
            // For an order already in REQUEST_PAYMENT, the base action does nothing, so this
            // button has no effect on cards of this type.
            sendRequestPayment();
        }

        // Nút yêu cầu thanh toán có ghi chú
        @Override
        public void onButtonSendRequestPaymentWithNote(View view, Order order) {
            requestPaymentWithNote();
        }

        // Nút yêu cầu in chế biến
        @Override
        public void onButtonRequestPrintItemChecking(View view, Order order) {
            // Runs the whole check-list printing flow for this card's order.
            showPrintCheckListItemDialog(order);
        }

        // Nút gửi bếp/bar
        @Override
        public void onButtonSendKitchenOrBar(View view, Order order) {
            // Sends only orders enabled for sending, matching the disabled control shown in
            // bindOrder.
            try {
                if (order.getEnableSendKitchen() == 1) {
                    sendToKitchenOrBar();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        // Nút chuyển bàn
        @Override
        public void onButtonForrwardTable(View view, Order order) {
            onForwardTable();
        }

        // Nút dời món
        @Override
        public void onButtonCheckOutItem(View view, Order order) {
            onCheckOutItem();
        }

        // Nút Xem thông tin đơn
        @Override
        public void onButtonDetailOrder(View view, Order order) {
            onDetailOrder();
        }

        // Nút hủy đơn
        @Override
        public void onButtonCancelOrder(View view, Order order) {
            onCancelOrder();
        }

        @Override
        public void onButtonArrageTable(View view, Order order) {
            // do nothing
        }

        @Override
        public void onButtonReceiveTable(View view, Order order) {
            // do nothing
        }

        /**
         * Only hides the keyboard. The popup passed in is not touched.
         */
        @Override
        public void onButtonMore(View view, Order order, OrderMenuPopup menuPopup) {
            try {
                CommonUtils.hideKeyboard(itemView, context);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onButtonSplitOrder(View view, Order order) {
            // Split goes to the fragment, and any error is only logged.
            try {
                orderFragment.splitOrder(order);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onButtonMergerOrder(View view, Order order) {
            onMergeOrder();
        }


        // Nút gọi hóa đơn nháp
        @Override
        public void onButtonRequestDraftBill5Food(View view, Order order) {
            // Opens the fragment's draft-bill dialog.
            try {
                orderFragment.showDraftBillDialog(order);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * The take-away card. It has no button layout, and its own send-to-kitchen and cancel controls
     * are connected once, in the constructor.
     */
    public class TakeAwayViewHolder extends OrderCardViewHolder {

        private TextView totalAmountView;
        private LinearLayout sendKitchenLayout;
        private ImageView ivSendKitchen;
        private TextView orderNoView2;

        TakeAwayViewHolder(View itemView, TableOrderState orderState) {
            super(itemView);
            totalAmountView = itemView.findViewById(R.id.tvTotalAmount);
            orderNoView2 = itemView.findViewById(R.id.tvOrderNo);

            this.sendKitchenLayout = itemView.findViewById(R.id.item_table_layoutSendKitchenBar);
            // The send-to-kitchen control is hidden at creation when permissions hide it.
            // bindOrder sets its visibility again on every bind.
            if (PermissionManager.getInstance().isHideSendKitchenBar()) {
                if (sendKitchenLayout != null) {
                    sendKitchenLayout.setVisibility(View.GONE);
                }
            }

            // The cancel control is optional in the layout, and no listener is attached when it is
            // missing.
            LinearLayout cancelLayout = itemView.findViewById(R.id.item_table_layoutCancelOrder);

            this.ivSendKitchen = itemView.findViewById(R.id.item_table_ivSendKitchenBar);

            if (sendKitchenLayout != null) {
                // The click handler itself does not check whether the order can be sent. bindOrder
                // disables the control instead when the order is not enabled.
                sendKitchenLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendToKitchenOrBar();
                    }
                });
            }

            if (cancelLayout != null) {
                cancelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCancelOrder();
                    }
                });
            }
        }

        @Override
        public void bindOrder(Order order, int position) {
            // With the kitchen-and-bar flag on, the control's visibility follows the hide
            // permission and its enabled state follows the order's enable value, where only 1
            // enables it. With the flag off, the control is always hidden.
            if (AppController.isDefaultPocOn) {
                if (PermissionManager.getInstance().isHideSendKitchenBar()) {
                    sendKitchenLayout.setVisibility(View.GONE);
                } else {
                    sendKitchenLayout.setVisibility(View.VISIBLE);
                }
                if (order.getEnableSendKitchen() == 1) {
                    sendKitchenLayout.setEnabled(true);
                    ivSendKitchen.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                    ivSendKitchen.setAlpha(1);
                } else {
                    sendKitchenLayout.setEnabled(false);
                    ivSendKitchen.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                    ivSendKitchen.setAlpha(0.5f);
                }
            } else {
                sendKitchenLayout.setVisibility(View.GONE);
            }
            // The title view is always made visible here, so a recycled card never keeps an
            // earlier hidden state.
            orderNoView.setVisibility(View.VISIBLE);


            // Hiển thị theo phân quyền
            if (PermissionManager.getInstance().getDisplayNameType() == DisplayNameType.CUSTOMER.getValue()) {
                // In customer display mode, the customer name is the title and "Order" with the
                // number is the second line. Otherwise the number is the title and the customer
                // name is the second line.
                orderNoView.setText(order.getCustomerName());
                orderNoView2.setText(String.format("Order %s%s", CommonUtils.getBlankText(), order.getOrderNo()));
            } else {
                orderNoView2.setText(order.getCustomerName());
                orderNoView.setText(String.format("%s%s", CommonUtils.getBlankText(), order.getOrderNo()));
            }

            // The total is hidden, keeping its space, when either the hide-total or the
            // hide-amount permission is on.
            totalAmountView.setText(CommonUtils.formatAmountFixed(order.getTotalAmount()));

            // Ẩn giá tiền cho từng trường hợp
            if (PermissionManager.getInstance().isHideTotalAmount() || PermissionManager.getInstance().isHideAmount()) {
                this.totalAmountView.setVisibility(View.INVISIBLE);
            } else {
                this.totalAmountView.setVisibility(View.VISIBLE);
            }
            if (order.getOrderDate() != null) {
                timeView.setText(CommonUtils.formatTimeRange(order.getOrderDate(), CommonUtils.getCurrentGmtDate()).first);
            } else {
                timeView.setText("");
            }
        }
    }


    /**
     * The delivery card. It reuses the quantity view as a remaining-time label and shows an icon
     * for the order's source. Its send-to-kitchen and cancel controls are connected in the
     * constructor.
     */
    public class DeliveryViewHolder extends OrderCardViewHolder {
        private LinearLayout sendKitchenLayout;
        private ImageView stateImage;
        private ImageView sendKitchenIcon;
        private TextView quantityView2;

        private TextView customerView, phoneView;

        private ImageView blankImage;

        DeliveryViewHolder(View view, TableOrderState screenType) {
            super(view);
            phoneView = view.findViewById(R.id.item_order_card_tvPhoneNumberDelivery);
            customerView = view.findViewById(R.id.item_order_card_tvCustomer);
            // This looks up the same view ID as the inherited quantityView, so both fields point
            // to one view, which shows remaining time instead of people.
            quantityView2 = view.findViewById(R.id.item_table_txtCustomerQuantity);
            stateImage = view.findViewById(R.id.item_order_card_imgStateDelivery);
            blankImage = view.findViewById(R.id.item_order_card_imgBlank);
            this.sendKitchenLayout = view.findViewById(R.id.item_table_layoutSendKitchenBar);
            LinearLayout cancelOrderLayout = view.findViewById(R.id.item_table_layoutCancelOrder);
            this.sendKitchenIcon = view.findViewById(R.id.item_table_ivSendKitchenBar);

            // The send-to-kitchen control is hidden at creation when permissions hide it. Binds
            // that are not request-payment set its visibility again.
            if (PermissionManager.getInstance().isHideSendKitchenBar()) {
                if (sendKitchenLayout != null) {
                    sendKitchenLayout.setVisibility(View.GONE);
                }
            }

            // The click always calls the send action. The bind disables the control when the order
            // is not enabled.
            if (this.sendKitchenLayout != null) {
                this.sendKitchenLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendToKitchenOrBar();
                    }
                });
            }

            if (cancelOrderLayout != null) {
                cancelOrderLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCancelOrder();
                    }
                });
            }
        }

        @Override
        public void bindOrder(Order order, int position) {
            // The phone view is hidden and cleared when the order has no phone number.
            if (order.getCustomerTel() != null) {
                phoneView.setVisibility(View.VISIBLE);
                phoneView.setText(String.format("%s", order.getCustomerTel()));
            } else {
                phoneView.setText("");
                phoneView.setVisibility(View.GONE);
            }

            if (order.getCustomerName() != null) {
                // In customer display mode the title shows the customer name, so this line shows
                // "Order" with the number instead. Otherwise it shows the customer name.
                if (PermissionManager.getInstance().getDisplayNameType() == DisplayNameType.CUSTOMER.getValue()) {
                    customerView.setText(String.format("Order %s%s", CommonUtils.getBlankText(), order.getOrderNo()));
                } else {
                    customerView.setText(order.getCustomerName());
                }
            } else {
                customerView.setText("");
            }
            // The remaining-time label starts invisible on every bind. Only the non-payment branch
            // with the feature flag on shows it again.
            quantityView2.setVisibility(View.INVISIBLE);
            // Nếu ở trạng thái yêu cầu thanh toán thì hiển thị thời gian bình thường
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                // For a payment request, the time runs from the order date in the standard colour
                // with the calculating icon. The title and the kitchen control are not set in this
                // branch and keep whatever an earlier bind left.
                if (order.getOrderDate() != null) {
                    timeView.setText(CommonUtils.formatTimeRange(order.getOrderDate(), CommonUtils.getCurrentGmtDate()).first);
                } else {
                    timeView.setText("");
                }
                timeView.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                stateImage.setImageResource(R.drawable.ic_state_calculating);
            } else {
                // With the feature flag on, the label shows the time left until the shipping due
                // date, and its compound drawables are cleared.
                if (FeatureFlags.showShippingDueTime) {
                    quantityView2.setVisibility(View.VISIBLE);
                    quantityView2.setText(CommonUtils.getRemainingTimeText(context, order.getShippingDueDate()));
                    quantityView2.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }
                stateImage.setImageResource(R.drawable.ic_delivery_order);

                // The title follows the display mode: the customer name in customer mode,
                // otherwise the blank prefix with the order number, or empty when there is no
                // number.
                if (order.getOrderNo() != null) {
                    if (PermissionManager.getInstance().getDisplayNameType() == DisplayNameType.CUSTOMER.getValue()) {
                        orderNoView.setText(order.getCustomerName());
                    } else {
                        orderNoView.setText(String.format("%s%s", CommonUtils.getBlankText(), order.getOrderNo()));
                    }
                } else {
                    orderNoView.setText("");
                }
                // Ẩn nút gửi bếp bar nếu không bật app bếp/bar
                if (AppController.isDefaultPocOn) {
                    // With the kitchen-and-bar flag on, visibility follows the hide permission and
                    // the enabled state follows the order's enable value, where only 1 enables it.
                    // The icon changes but its opacity is not changed here.
                    if (PermissionManager.getInstance().isHideSendKitchenBar()) {
                        sendKitchenLayout.setVisibility(View.GONE);
                    } else {
                        sendKitchenLayout.setVisibility(View.VISIBLE);
                    }
                    if (order.getEnableSendKitchen() == 1) {
                        sendKitchenLayout.setEnabled(true);
                        sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                    } else {
                        sendKitchenLayout.setEnabled(false);
                        sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                    }
                } else {
                    sendKitchenLayout.setVisibility(View.GONE);
                }

                // The due time turns red once the shipping due date is before the current GMT
                // date. The time appears on the first line and the dd/MM/yyyy date on the second.
                // An order without a due date shows no time.
                if (order.getShippingDueDate() != null) {
                    Date now = CommonUtils.getCurrentGmtDate();
                    if (order.getShippingDueDate().before(now)) {
                        timeView.setTextColor(Color.RED);
                    } else {
                        timeView.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                    }
                    // Both lines come from the same due date, so the time and the date always
                    // agree.
                    String date = DateUtils2.formatTime(order.getShippingDueDate()) + "\n" + DateUtils2.formatDate(order.getShippingDueDate(), "dd/MM/yyyy");
                    timeView.setText(date);
                } else {
                    timeView.setText("");
                }
                orderNoView.setVisibility(View.VISIBLE);
            }

            // The source icon is chosen in order of priority: delivery form "AHM" first, then a
            // booking delivery ID, then an online order ID. Otherwise the icon is INVISIBLE, so
            // its space is kept.
            if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {//hiển thị logo Ahamove
                blankImage.setImageResource(R.drawable.ic_ahamove);
                blankImage.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(order.getBookingDeliveryID())) { //5food
                blankImage.setImageResource(R.drawable.ic_vector_5food_selected);
                blankImage.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(order.getOrderOnlineID())) {//web icon
                blankImage.setImageResource(R.drawable.ic_world);
                blankImage.setVisibility(View.VISIBLE);
            } else {//ẩn icon
                blankImage.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * The booking card. It shows the customer, phone, table, people count and booking start time,
     * and it connects the arrange-table, receive-table, call-booking, print, kitchen, cancel and
     * split buttons. The other button callbacks are empty.
     */
    public class BookingViewHolder extends OrderCardViewHolder implements OrderButtonViewLayout.IOrderButtonListener {
        private TextView customerView, phoneView;
        private ImageView stateImage;

        @Nullable
        OrderButtonViewLayout buttonLayout;

        BookingViewHolder(View itemView, TableOrderState screenType) {
            super(itemView);

            LinearLayout buttonRoot = itemView.findViewById(R.id.lnButtonRoot);

            customerView = itemView.findViewById(R.id.tvBookingCustomerBooking);
            phoneView = itemView.findViewById(R.id.tvBookingPhoneNumber);
            stateImage = itemView.findViewById(R.id.item_order_card_imgStateBooking);
            // The layout receives whatever visibleButtonList holds when this holder is created.
            // Unlike the other two holders, it never fills the list itself.
            buttonLayout = new OrderButtonViewLayout(context, screenType, visibleButtonList, this, menuPopupListener);
            // The reception-only flag is copied into the layout once. Later changes to
            // orderReceptionist do not reach this holder.
            buttonLayout.setOrderReceptionist(orderReceptionist);
            buttonRoot.removeAllViews();
            buttonRoot.addView(buttonLayout);
        }

        @Override
        public void bindOrder(Order order, int position) {

            // The same kitchen-control rule as the serving card: only the value 1 enables it, and
            // any other value greys and disables the button.
            try {
                if (buttonLayout != null) {
                    buttonLayout.setOrder(order);
                }
                // Chỉ có khách hàng dùng KitchenBar mới get ra nút gửi bếp bar
                if (buttonLayout != null && buttonLayout.kitchenBarButton != null && buttonLayout.kitchenBarIcon != null && AppController.isDefaultPocOn) {
                    if (order.getEnableSendKitchen() == 1) {
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                        buttonLayout.kitchenBarButton.setEnabled(true);
                        buttonLayout.kitchenBarIcon.setEnabled(true);
                        buttonLayout.kitchenBarIcon.setAlpha(1);
                    } else {
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                        buttonLayout.kitchenBarButton.setEnabled(false);
                        buttonLayout.kitchenBarIcon.setAlpha(0.5f);
                    }
                }
                // The phone view is always visible on booking cards, and an empty phone number
                // shows blank text.
                phoneView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(order.getCustomerTel())) {
                    phoneView.setText(order.getCustomerTel());
                } else {
                    phoneView.setText("");
                }

                // In customer display mode, the customer name is the title and the table label is
                // the second line. Otherwise they swap. The table label is the table prefix string
                // followed by the displayed table name.
                if (PermissionManager.getInstance().getDisplayNameType() == DisplayNameType.CUSTOMER.getValue()) {
                    if (!TextUtils.isEmpty(order.getCustomerName())) {
                        orderNoView.setText(order.getCustomerName());
                    } else {
                        orderNoView.setText("");
                    }

                    if (!TextUtils.isEmpty(order.getTableNameShowed())) {
                        customerView.setText(String.format("%s %s", context.getString(R.string.common_label_table_prefix), order.getTableNameShowed()));
                    } else {
                        customerView.setText("");
                    }
                } else {
                    if (!TextUtils.isEmpty(order.getCustomerName())) {
                        customerView.setText(order.getCustomerName());
                    } else {
                        customerView.setText("");
                    }

                    if (!TextUtils.isEmpty(order.getTableNameShowed())) {
                        orderNoView.setText(String.format("%s %s", context.getString(R.string.common_label_table_prefix), order.getTableNameShowed()));
                    } else {
                        orderNoView.setText("");
                    }
                }

                // A negative people count hides the count view.
                if (quantityView != null) {
                    if (order.getNumberOfPeople() < 0) {// ẩn [quantityView] khi số người nhỏ hơn 0
                        quantityView.setVisibility(View.GONE);
                    } else {
                        quantityView.setVisibility(View.VISIBLE);
                        quantityView.setText(String.format("%s", order.getNumberOfPeople()));
                    }
                }

                // A booking whose start time is already past the current GMT date shows red time
                // and the red icon. A future booking, or one with no start time, shows the fixed
                // colour and the blue icon.
                if (order.getFromTime() != null && CommonUtils.getCurrentGmtDate().after(order.getFromTime())) {
                    this.timeView.setTextColor(Color.RED);
                    stateImage.setImageResource(R.drawable.ic_booking_red);
                } else {
                    this.timeView.setTextColor(Color.parseColor("#737373"));
                    stateImage.setImageResource(R.drawable.ic_booking_blue);
                }

                // The shown time is the booking's start time, formatted as a time only. A booking
                // with no start time shows the fixed text "0h00".
                if (order.getFromTime() != null) {
                    this.timeView.setText(DateUtils2.formatTime(order.getFromTime()));
                } else {
                    this.timeView.setText("0h00");
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        // Nút gọi đặt bàn từ infoLayout
        @Override
        public void onButtonCallOrderForBooking(View view, Order order) {
            // Opens AddBookingFragment for this booking through onCallBooking.
            try {
                onCallBooking();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        // Nút Tính tiền
        @Override
        public void onButtonCalculatorMoney(View view, Order order) {

        }

        // Nút Yêu cầu thanh toán
        @Override
        public void onButtonSendRequestPayment(View view, Order order) {

        }

        // Nút Yêu cầu thanh toán có ghi chú
        @Override
        public void onButtonSendRequestPaymentWithNote(View view, Order order) {

        }

        // Nút yêu cầu in check list
        @Override
        public void onButtonRequestPrintItemChecking(View view, Order order) {
            // Runs the whole check-list printing flow for the booking's order.
            showPrintCheckListItemDialog(order);
        }

        // Nút Gửi bếp/bar từ infoLayout
        @Override
        public void onButtonSendKitchenOrBar(View view, Order order) {
            // Send Kitchen
            try {
                // Unlike the serving and payment cards, this does not check the order's enable
                // value before sending. The bind disables the button when the order is not
                // enabled.
                sendToKitchenOrBar();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        // Nút Chuyển bàn
        @Override
        public void onButtonForrwardTable(View view, Order order) {

        }

        // Nút Nhận bàn từ Booking
        @Override
        public void onButtonReceiveTable(View view, Order order) {
            // Opens the booking's order in the editor through onReceiveTable, which does not skip
            // booking orders.
            try {
                // Receive Table
                onReceiveTable();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        // Nút Dời món
        @Override
        public void onButtonCheckOutItem(View view, Order order) {

        }

        // Nút Xem chi tiết đơn
        @Override
        public void onButtonDetailOrder(View view, Order order) {

        }

        // Nút Hủy đơn
        @Override
        public void onButtonCancelOrder(View view, Order order) {
            // Cancels through the shared cancel flow, with the same isOrderGrab refusal.
            try {
                // Cancel order for booking
                onCancelOrder();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        // Nút Xếp bàn từ booking
        @Override
        public void onButtonArrageTable(View view, Order order) {
            // Opens the arrange-table dialog, which can re-price items on an area change and saves
            // through saveBookingChanges.
            try {
                takeTable();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * The more-menu button does nothing on booking cards, not even hiding the keyboard.
         */
        @Override
        public void onButtonMore(View view, Order order, OrderMenuPopup menuPopup) {

        }

        @Override
        public void onButtonSplitOrder(View view, Order order) {
            try {
                // Split goes to the fragment like on the other cards.
                orderFragment.splitOrder(order);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Merging is not offered for bookings, so this callback is empty.
         */
        @Override
        public void onButtonMergerOrder(View view, Order order) {

        }


        // Nút gọi hóa đơn nháp
        @Override
        public void onButtonRequestDraftBill5Food(View view, Order order) {

        }
    }
}
