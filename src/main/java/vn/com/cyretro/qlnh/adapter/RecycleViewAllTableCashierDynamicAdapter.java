/*
 * Feeds the cashier's list of order cards: each Order in the inherited mData list is shown as one
 * of four card layouts, chosen by getItemViewType. Table orders, and orders being added to or
 * awaiting payment, use a card that hosts a row of configurable action buttons. Taps on a card go
 * through a per-card click throttle and then hand off to the parent AllOrderCashierFragment, its
 * listener, confirm dialogs, printing, booking storage or the payment screen. Searching runs
 * through an Android Filter over listOriginal, matches by the current searchType and rewrites
 * mData. The constructor writes the static AppController.isDefaultPocOn flag, which the button
 * filtering and the binding of all four card kinds read afterwards.
 */
package vn.com.cyretro.qlnh.adapter;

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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.business.CancelOrderFlow;
import vn.com.cyretro.qlnh.business.CancelOrderViaTabletBusiness;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.KitchenBarPrinter;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.business.SalePolicyHelper;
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
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.DisplayNameType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.SearchType;
import vn.com.cyretro.qlnh.enums.SourceScreen;
import vn.com.cyretro.qlnh.enums.TableOrderAction;
import vn.com.cyretro.qlnh.enums.TableOrderState;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.fragment.AddBookingFragment;
import vn.com.cyretro.qlnh.fragment.AllOrderCashierFragment;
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
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.event.OnOrderChanged;
import vn.com.cyretro.qlnh.popup.BookingOrderCardMenuPopup;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.printchecklistitem.PrintCheckListItemSettingActivity;
import vn.com.cyretro.qlnh.view.MISAToastPrint;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.OrderButtonViewLayout;

import app.popup.OrderMenuPopup;
import callback.PrintResultCallback;
import vn.com.cyretro.qlnh.business.KitchenBarPrinter.PrintCallback;

/**
 * mData, mInflater and context come from AbstractListAdapter. mData is what the RecyclerView
 * shows, so filtering writes into it and binding indexes into it by adapter position.
 */
public class RecycleViewAllTableCashierDynamicAdapter extends AbstractListAdapter<Order, RecycleViewAllTableCashierDynamicAdapter.BaseViewHolder> {
    private boolean searchable;
    private TextView titleView;
    /**
     * Full, unfiltered order list. getFilter hands this reference to each new OrderSearchFilter as
     * its source, so it must be set through setListOriginal before filtering. mData holds only the
     * current matches.
     */
    private List<Order> listOriginal;
    private TableOrderState displayType;
    private int selectedIndex = -1;
    private IOrderButtonMenuPopup menuPopupListener;
    private IRecycleViewAllTableAdapterFilterFinish filterFinishListener;
    /**
     * Search mode read by OrderSearchFilter at the moment performFiltering runs, so a change takes
     * effect on the next filter pass. It starts as a table-name search.
     */
    private SearchType searchType = SearchType.TABLE;

    public RecycleViewAllTableCashierDynamicAdapter(Context context, AllOrderCashierFragment fragment,
            CancelOrderViaTabletBusiness.CancelOrderCallback cancelCallback) {
        // The flag is written before loadMenuButtons because filterMenuButtons reads it to decide
        // which buttons to drop. Any exception while reading is only logged, which can leave the
        // button lists unset; WaitPaymentViewHolder then builds its list lazily.
        super(context);
        try {
            this.fragment = fragment;
            this.cancelCallback = cancelCallback;
            // Static state shared by the whole app. Whatever this lookup returns is what the
            // button filter and every card in this adapter act on.
            AppController.isDefaultPocOn = SQLiteOrderBL.getInstance().isKitchenAndBar();
            loadMenuButtons(TableOrderState.WAIT_PAYMENT);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Customer search matches when the customer name, lowercased and run through
     * removeVietnameseAccents, contains the query, or when PhoneFormatter.isSamePhone accepts the
     * stored phone against the query. A null name skips only the name test; the phone test still
     * runs.
     */
    private boolean matchesCustomer(String lowerCaseQuery, Order currentOrder) {
        return (currentOrder.getCustomerName() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getCustomerName().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))
                || PhoneFormatter.isSamePhone(currentOrder.getCustomerTel(), lowerCaseQuery);
    }

    /**
     * Delivery search tests, in order, the order number, customer name, phone, item codes, item
     * names, unaccented item names and waiting number. The short-circuit || stops at the first
     * hit. Each text field is null-checked, lowercased and run through removeVietnameseAccents
     * before the contains test, so field and query are normalized the same way.
     */
    private boolean matchesDelivery(String lowerCaseQuery, Order currentOrder) {
        return (currentOrder.getOrderNo() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getOrderNo().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))
                || (currentOrder.getCustomerName() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getCustomerName().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))
                || PhoneFormatter.isSamePhone(currentOrder.getCustomerTel(), lowerCaseQuery)
                || (currentOrder.getListItemCode() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getListItemCode().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))
                || (currentOrder.getListItemName() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getListItemName().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))
                || (currentOrder.getListItemNameNonUnicode() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))
                || matchesWaitingNumber(lowerCaseQuery, currentOrder);
    }

    /**
     * Take-away search is the delivery search without the customer name and phone tests. It checks
     * the order number, the three item fields and the waiting number.
     */
    private boolean matchesTakeAway(String lowerCaseQuery, Order currentOrder) {
        return (currentOrder.getOrderNo() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getOrderNo().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))
                || (currentOrder.getListItemCode() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getListItemCode().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))
                || (currentOrder.getListItemName() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getListItemName().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))
                || (currentOrder.getListItemNameNonUnicode() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))
                || matchesWaitingNumber(lowerCaseQuery, currentOrder);
    }

    /**
     * Shared by the delivery, take-away and waiting-number modes. A null waiting number never
     * matches.
     */
    private boolean matchesWaitingNumber(String lowerCaseQuery, Order currentOrder) {
        return currentOrder.getWaitingNumber() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getWaitingNumber().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery);
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the main
     * thread. The scan therefore only reads the captured orders list and searchType, and mData is
     * changed only in publishResults.
     */
    private class OrderSearchFilter extends Filter {

        private List<Order> orders;
        private IRecycleViewAllTableAdapterFilterFinish listener;

        OrderSearchFilter(List<Order> orders, IRecycleViewAllTableAdapterFilterFinish listener) {
            this.orders = orders;
            this.listener = listener;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Each pass builds a new result list and only reads the source list given at
            // construction. Repeated searches therefore always start from the full set.
            ArrayList<Order> filteredList = new ArrayList<>();
            FilterResults results = new FilterResults();
            // An empty constraint copies every order, which restores the full list. The length is
            // taken before trimming, so a query of only spaces goes to the else branch and trims
            // to an empty string. String.contains matches an empty string in any non-null field.
            if (constraint.length() == 0) {
                filteredList.addAll(orders);
            } else {
                // The query is lowercased with the default locale, trimmed, then passed to
                // removeVietnameseAccents; fields get the same steps without the trim. Example:
                // typing " B12 " in table mode gives "b12". That matches a table named "B12" and
                // also one named "B120", because the test is contains, not equality.
                String lowerCaseQuery = CommonUtils.removeVietnameseAccents(constraint.toString().toLowerCase(Locale.getDefault()).trim());
                for (Order currentOrder : orders) {
                    // Exactly one branch runs per order, chosen by searchType. A mode not listed
                    // here falls through to the customer-or-item search at the end.
                    if (searchType == SearchType.ORDER) {
                        // Only this mode also skips null entries in the source list.
                        if (currentOrder != null
                                && currentOrder.getOrderNo() != null
                                && (CommonUtils.removeVietnameseAccents(currentOrder.getOrderNo().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))) {
                            filteredList.add(currentOrder);
                        }
                    } else if (searchType == SearchType.TABLE) {
                        // Table mode matches when either the stored table name or the shown table
                        // name contains the query.
                        if ((currentOrder.getTableName() != null
                                && CommonUtils.removeVietnameseAccents(currentOrder.getTableName().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))
                                || (currentOrder.getTableNameShowed() != null
                                && CommonUtils.removeVietnameseAccents(currentOrder.getTableNameShowed().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))) {
                            filteredList.add(currentOrder);
                        }
                    } else if (searchType == SearchType.DISH) {
                        if (matchesDish(lowerCaseQuery, currentOrder)) {
                            filteredList.add(currentOrder);
                        }
                    } else if (searchType == SearchType.FOR_TAKE_AWAY) {
                        if (matchesTakeAway(lowerCaseQuery, currentOrder)) {
                            filteredList.add(currentOrder);
                        }
                    } else if (searchType == SearchType.FOR_DELIVERY) {
                        if (matchesDelivery(lowerCaseQuery, currentOrder)) {
                            filteredList.add(currentOrder);
                        }
                    } else if (searchType == SearchType.CUSTOMER) {
                        if (matchesCustomer(lowerCaseQuery, currentOrder)) {
                            filteredList.add(currentOrder);
                        }
                    } else if (searchType == SearchType.WAITING_NUMBER) {
                        // An exception from the waiting-number test is logged and that order is
                        // left out. The rest of the list is still filtered.
                        try {
                            if (matchesWaitingNumber(lowerCaseQuery, currentOrder)) {
                                filteredList.add(currentOrder);
                            }
                        } catch (Exception localException) {
                            CommonUtils.logException(localException);
                        }
                    } else {
                        // Fallback for any other search type: customer name, phone, or any of the
                        // three item fields.
                        if (matchesCustomerOrItem(lowerCaseQuery, currentOrder)) {
                            filteredList.add(currentOrder);
                        }
                    }
                }
            }
            // count is filled next to values as Filter expects, but publishResults reads only
            // values.
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // mData is refilled in place, so the adapter keeps reading the same list object,
                // and notifyDataSetChanged then rebinds the visible cards. The finish listener is
                // called only after mData holds the matches, so anything it reads from the adapter
                // already reflects them.
                List<Order> values = (List<Order>) results.values;
                // Clear the list and add the filtered results
                mData.clear();
                mData.addAll(values);
                // Notify the adapter about the changes
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onFilterFinish();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

    }


    /**
     * Passed unchanged to CancelOrderFlow.cancelOrder by each cancel and delete action on the
     * cards.
     */
    private CancelOrderViaTabletBusiness.CancelOrderCallback cancelCallback;
    // list menu button for wait payment type
    private List<OrderMenuButton> allMenuButtons;
    /**
     * Buttons for wait-payment cards. filterMenuButtons clears and refills this same list object
     * instead of replacing it. Each WaitPaymentViewHolder passes this object to its
     * OrderButtonViewLayout.
     */
    private List<OrderMenuButton> waitPaymentMenuButtons;
    // reference to parent fragment
    private AllOrderCashierFragment fragment;


    /**
     * Type 4 builds a booking card, 3 a delivery card and 2 a take-home card. Types 1 and 0, like
     * any other value, build the wait-payment card, which also receives orders that
     * getItemViewType could not classify.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 4) {
            // booking
            return new BookingViewHolder(mInflater.inflate(R.layout.item_recycler_cashier_booking, parent, false));
        } else if (viewType == 3) {
            // delivery
            return new DeliveryViewHolder(mInflater.inflate(R.layout.item_recycler_cashier_delivery, parent, false));
        } else if (viewType == 2) {
            // bring home
            return new BringHomeViewHolder(mInflater.inflate(R.layout.item_recycler_cashier_bring_home, parent, false));
        } else {
            // order wait payment
            return new WaitPaymentViewHolder(mInflater.inflate(R.layout.item_recycler_cashier_wait_payment_dynamic, parent, false), TableOrderState.WAIT_PAYMENT);
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Status is checked before type, so an order being added to or awaiting payment always
        // gets the wait-payment card whatever its type. Example: a DELIVERY order with status
        // REQUEST_PAYMENT returns 1, not 3.
        try {
            Order order = mData.get(position);
            if (order.getEOrderStatus() == OrderStatus.ADD_MORE || order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                return 1;
            }
            // Switching on a null order type throws a NullPointerException. The catch below turns
            // that into 0, which also means the wait-payment card.
            switch (order.getEOrderType()) {
                case BRING_HOME:
                    return 2;
                case DELIVERY:
                    return 3;
                case BOOKING:
                    return 4;
                case AT_RESTAURANT:
                    return 1;
                default:
                    return 0;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return 0;
    }

    /**
     * Stored here and captured by each OrderSearchFilter that getFilter builds. It has to be set
     * before getFilter is called for that filter to report back.
     */
    public void setFilterFinishListener(IRecycleViewAllTableAdapterFilterFinish filterFinishListener) {
        this.filterFinishListener = filterFinishListener;
    }


    // print the checklist of items
    private void printCheckListItem(Order order) {
        try {
            // When the checklist printer setting is off, the user is only asked to open the
            // settings screen. Nothing is printed on this tap.
            if (!(CommonUtils.isPrinterCheckListItemSetting())) {
                Context context;
                ConfirmDialog confirmDialog = new ConfirmDialog(context = this.context, context.getString(R.string.enable_print_check_list_item_confirm_setting_printer), this.context.getString(R.string.common_btn_accept), this.context.getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int from) {
                        Intent intent = new Intent(context, SettingsActivity.class);
                        // Set flag open KeyOpenPrinterSetting
                        intent.putExtra("KeyOpenPrinterSetting", "1");
                        context.startActivity(intent);
                    }

                    @Override
                    public void clickButtonNegative(int from) {

                    }
                });
                confirmDialog.setTitleText(context.getString(R.string.more_setting_product_info_label_url_app));
                confirmDialog.show(fragment.getFragmentManager());
            } else {
                // setting kitchen bar
                PrintInfoList printDataInfo = CommonUtils.getCachedPrintCheckListItems();
                // Starts true, so a null cached setting leads to the printer-setup prompt below.
                // It becomes false only once a usable printer configuration is found in that
                // setting.
                boolean isPrinterPCSetting = true;
                ConnectType connectType = null;
                if (printDataInfo != null) {
                    // Direct printing needs at least one printer entry with an address. Printing
                    // through a PC instead needs all three hub values (ID, IP and port) to be
                    // non-null.
                    if (printDataInfo.getPrintOrderType() != PrintOrderMode.PRINT_ORDER_VIA_PC) {
                        if (printDataInfo.getPrintDatas() != null && printDataInfo.getPrintDatas().size() != 0) {
                            // check dialog warning
                            for (PrintData printData : printDataInfo.getPrintDatas()) {
                                // connectType keeps the last on-print printer seen before the loop
                                // stops, and the loop stops at the first entry with an address.
                                // Example: for entries [A on-print over WIFI with no address, B
                                // off-print with an address], connectType ends as WIFI and the
                                // setup prompt is skipped. If no entry is on-print, connectType
                                // stays null.
                                if (printData.getPrintInfo() != null && printData.getPrintInfo().isOnPrint()) {
                                    connectType = printData.getPrintInfo().getEConnectType();
                                }
                                // check if a printer address is set
                                if (printData.getPrintInfo() != null && printData.getPrintInfo().getIpMac() != null) {
                                    isPrinterPCSetting = false;
                                    break;
                                }
                            }
                        } else {
                            isPrinterPCSetting = true;
                        }
                    } else {
                        if (printDataInfo.getPrinterHubIPIDPC() == null
                                || printDataInfo.getPrinterHubIPPC() == null
                                || printDataInfo.getPrinterHubPortPC() == null) {
                            isPrinterPCSetting = true;
                        } else {
                            isPrinterPCSetting = false;
                        }
                    }
                }

                // True here means no usable printer was found, so the user is offered the
                // checklist printer settings instead of printing.
                if (isPrinterPCSetting) {
                    ConnectType finalConnectType = connectType;
                    Context context;
                    ConfirmDialog confirmDialog = new ConfirmDialog(context = this.context, context.getString(R.string.print_check_list_item_confirm_setting_printer), this.context.getString(R.string.common_btn_accept), this.context.getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int from) {
                            Intent intent = new Intent(context, PrintCheckListItemSettingActivity.class);
                            // Falls back to WIFI when no on-print printer was seen. This includes
                            // PC mode, where the loop above never runs.
                            ConnectType et = finalConnectType != null ? finalConnectType : ConnectType.WIFI;
                            intent.putExtra("KeyConnectPrintType", et.getValue());
                            context.startActivity(intent);
                        }

                        @Override
                        public void clickButtonNegative(int from) {

                        }
                    });
                    confirmDialog.setTitleText(context.getString(R.string.more_setting_product_info_label_url_app));
                    confirmDialog.show(fragment.getFragmentManager());
                } else {

                    // The chosen printer's connection must be available before printing: Bluetooth
                    // on for a Bluetooth printer, a network for a Wi-Fi one. Each failing case
                    // shows a prompt and does not print. A null connectType, as in PC mode or with
                    // no on-print printer, skips both checks and prints.
                    if (connectType == ConnectType.BLUETOOTH
                            && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        Context context;
                        ConfirmDialog confirmDialog = new ConfirmDialog(context = this.context, context.getString(R.string.take_bill_msg_confirm_setting_bluetooth), this.context.getString(R.string.common_btn_yes), this.context.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int from) {
                                try {
                                    // BluetoothAdapter.enable can throw, for example a
                                    // SecurityException when the permission is missing. The error
                                    // is logged instead of escaping the dialog callback.
                                    BluetoothAdapter.getDefaultAdapter().enable();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int from) {

                            }
                        });
                        confirmDialog.setShowCloseButton(false);
                        confirmDialog.setTitleText(context.getString(R.string.url_app));
                        confirmDialog.show(fragment.getFragmentManager());
                    } else if (connectType == ConnectType.WIFI && !ImagePrintUtils.isNetworkConnected(fragment.requireActivity())) {
                        // Accepting opens the general system settings screen (ACTION_SETTINGS),
                        // not a Wi-Fi specific page.
                        Context context;
                        ConfirmDialog confirmDialog = new ConfirmDialog(context = this.context, context.getString(R.string.print_common_message_confrim_setting_wifi), this.context.getString(R.string.common_btn_yes), this.context.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int from) {

                            }

                            @Override
                            public void clickButtonPositive(int from) {
                                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        });
                        confirmDialog.setShowCloseButton(false);
                        confirmDialog.setTitleText(context.getString(R.string.url_app));
                        confirmDialog.show(fragment.getFragmentManager());
                    } else {
                        // check is PC or print
                        final PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
                        // The progress dialog is shown before printing starts. It is closed only
                        // from the listener's two callbacks below.
                        printInvoiceDialog.show(fragment.getChildFragmentManager());
                        PrintInvoiceDialog.OnPrintListener letListener = new PrintInvoiceDialog.OnPrintListener() {
                            private void showPrintErrorToast() {
                                // Show error toast
                                MISAToastPrint toast = new MISAToastPrint(MyApplication.getAppContext(), context.getString(R.string.print_common_message_error));
                                toast.show();
                            }

                            @Override
                            public void onPrintError(String errorMsg) {
                                // The toast is posted to the main looper so it is shown on the
                                // main thread, whatever thread reports the error. dismiss is
                                // called directly on the calling thread.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(() -> {
                                    showPrintErrorToast();
                                });

                                printInvoiceDialog.dismiss();
                            }

                            @Override
                            public void onPrintSuccess() {
                                printInvoiceDialog.dismiss();
                            }
                        };
                        // printDataInfo cannot be null here: this branch is reached only when the
                        // setup flag was cleared, and that happens only inside the non-null check
                        // above. PC mode uses printChecklistNote and direct mode uses
                        // printChecklist.
                        if (printDataInfo.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                            printInvoiceDialog.printChecklistNote(context, order, letListener);
                        } else {
                            // print checklist
                            printInvoiceDialog.printChecklist(context, order, letListener);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // filter buttons for type wait payment
    private void filterMenuButtons(List<OrderMenuButton> orgMenuButtons, List<OrderMenuButton> destMenuButtons) {
        // The destination is cleared first, so calling again with new settings replaces the old
        // selection instead of appending duplicates.
        destMenuButtons.clear();
        // CollectionUtils.select appends each source button the predicate accepts to the
        // destination list, keeping source order.
        CollectionUtils.select(orgMenuButtons, new Predicate<OrderMenuButton>() {
            @Override
            public boolean evaluate(OrderMenuButton object) {
                boolean result = false;
                // Both modes hide the two check-out request buttons and the receive, arrange,
                // delivery and booking-order buttons. With the flag off, the send-to-kitchen/bar
                // button is hidden too. Example: a SEND_TO_KITCHEN_BAR button survives only while
                // AppController.isDefaultPocOn is true.
                if (AppController.isDefaultPocOn) {
                    result = !(object.getButtonType() == OrderButtonType.REQUEST_CHECK_OUT
                            || object.getButtonType() == OrderButtonType.REQUEST_CHECK_OUT_NOTE
                            || object.getButtonType() == OrderButtonType.RECEIVE_TABLE
                            || object.getButtonType() == OrderButtonType.ARRAGE_TABLE
                            || object.getButtonType() == OrderButtonType.DELIVERY
                            || object.getButtonType() == OrderButtonType.CALL_DISH_FOR_BOOKING
                    );
                } else {
                    // isDefaultPoc is off
                    result = !(object.getButtonType() == OrderButtonType.REQUEST_CHECK_OUT
                            || object.getButtonType() == OrderButtonType.REQUEST_CHECK_OUT_NOTE
                            || object.getButtonType() == OrderButtonType.RECEIVE_TABLE
                            || object.getButtonType() == OrderButtonType.ARRAGE_TABLE
                            || object.getButtonType() == OrderButtonType.DELIVERY
                            || object.getButtonType() == OrderButtonType.CALL_DISH_FOR_BOOKING
                            || object.getButtonType() == OrderButtonType.SEND_TO_KITCHEN_BAR
                    );
                }
                return result;
            }
        }, destMenuButtons);
    }

    /**
     * Posts an AutoLogoutEvent on the default EventBus when the settings select auto logout for
     * the given action. saveBookingArrangement calls it with ADD_BOOKING.
     */
    private void autoLogoutIfNeeded(PosActionType actionType) {
        if (CommonUtils.isAutoLogoutSelected(actionType)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    // Load the menu buttons, keeping only those enabled in the order list setting
    public void loadMenuButtons(TableOrderState tableOrderState) {
        // Each call reloads the list from CommonUtils.getOrderMenuButtons before pruning, so a
        // changed visibility setting is picked up on the next call.
        allMenuButtons = CommonUtils.getOrderMenuButtons();
        if (waitPaymentMenuButtons == null) {
            waitPaymentMenuButtons = new ArrayList<>();
        }

        final String orderFunctionlist = CommonUtils.dbOptionValues.getVisibleOrderFunctionInOrderListSetting();
        // A null or empty visibility setting keeps every button. Otherwise the setting is a
        // ';'-separated list of button type values, and any button whose value is absent is
        // removed.
        if (allMenuButtons != null && !TextUtils.isEmpty(orderFunctionlist)) {
            final String[] split = orderFunctionlist.split(";");
            // Walking backwards lets remove(i) drop an item without shifting the indexes still to
            // be visited.
            for (int i = allMenuButtons.size() - 1; i >= 0; i--) {
                final OrderMenuButton orderMenuButton = allMenuButtons.get(i);
                if (!isButtonVisible(orderMenuButton, split)) {
                    allMenuButtons.remove(i);
                }
            }
        }

        // Only the wait-payment state rebuilds waitPaymentMenuButtons. Any other state just
        // refreshes allMenuButtons.
        if (tableOrderState == TableOrderState.WAIT_PAYMENT) {
            // filter menu buttons
            filterMenuButtons(allMenuButtons, waitPaymentMenuButtons);
        }
    }

    /**
     * Returns true as soon as a token parses to the button's type value. Example: with the setting
     * "2;5", a button of value 5 is kept and one of value 3 is dropped. A token that is not an
     * integer throws, and the catch keeps the button: with "2;x", value 3 misses on "2", throws on
     * "x" and is kept.
     */
    private boolean isButtonVisible(OrderMenuButton orderMenuButton, String[] split) {
        if (split == null || split.length == 0) {
            return true;
        }
        try {
            for (String s : split) {
                if (Integer.parseInt(s) == orderMenuButton.getButtonType().getValue()) {
                    return true;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return true;
        }
        return false;
    }


    /**
     * Binding always goes through BaseViewHolder.bind, so boundOrder is set before the
     * card-specific bindOrder runs.
     */
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        final Order order = mData.get(position);
        holder.bind(order, position);
    }

    /**
     * Card for table orders and for any order whose status is add-more or payment-requested. Its
     * row of action buttons is an OrderButtonViewLayout that calls back into this holder through
     * IOrderButtonListener.
     */
    public class WaitPaymentViewHolder extends BaseViewHolder implements OrderButtonViewLayout.IOrderButtonListener {
        @BindView(R.id.tvOrderNoUnderTable)
        TextView tvOrderNoUnderTable;
        @BindView(R.id.imgState)
        ImageView imgState;

        LinearLayout buttonRoot;
        OrderButtonViewLayout buttonLayout;
        @BindView(R.id.tvTotalAmount)
        TextView tvTotalAmount;
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.tvTableName)
        TextView tvTableName;
        @BindView(R.id.llTableContainer)
        LinearLayout llTableContainer;


        WaitPaymentViewHolder(View view, TableOrderState tableOrderState) {
            super(view);
            buttonRoot = (LinearLayout) view.findViewById(R.id.lnButtonRoot);
            // Fallback for when the adapter constructor failed before the list was built. Unlike
            // loadMenuButtons, this path skips the visibility setting and filters the unpruned
            // list.
            if (waitPaymentMenuButtons == null) {
                waitPaymentMenuButtons = new ArrayList<>();
                allMenuButtons = CommonUtils.getOrderMenuButtons();
                filterMenuButtons(allMenuButtons, waitPaymentMenuButtons);
            }
            // menuPopupListener is read when the holder is built. setMenuPopupListener has to be
            // called before the RecyclerView creates holders, otherwise existing cards keep the
            // earlier value.
            buttonLayout = new OrderButtonViewLayout(context, tableOrderState, waitPaymentMenuButtons, this, menuPopupListener);
            buttonRoot.addView(buttonLayout);
        }

        /**
         * Guarded by the click throttle. The position comes from the tag that bindOrder set on
         * buttonRoot. Only table-type orders open their detail screen; booking, delivery and
         * take-home orders do nothing here.
         */
        void onDetailClick(View view) {
            try {
                if (!acquireClick())
                    return;

                CommonUtils.hideKeyboard(root, context);
                int position = (Integer) view.getTag();
                if (boundOrder.getEOrderType() != OrderType.BOOKING
                        && boundOrder.getEOrderType() != OrderType.DELIVERY
                        && boundOrder.getEOrderType() != OrderType.BRING_HOME) {
                    fragment.listener.showOrderDetail(boundOrder, position);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }


        @Override
        public void bindOrder(final Order data, final int position) {
            try {
                //Bind data
                buttonRoot.setTag(position);
                buttonLayout.setOrder(data);

                // The kitchen/bar button is styled only while the flag is on, matching
                // filterMenuButtons, which hides that button when the flag is off. It is enabled
                // at full opacity when the order is sendable (value 1), and grey at half opacity
                // otherwise.
                if (buttonLayout != null && buttonLayout.kitchenBarButton != null && buttonLayout.kitchenBarIcon != null && AppController.isDefaultPocOn) {
                    if (data.getEnableSendKitchen() == 1) {
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                        buttonLayout.kitchenBarButton.setEnabled(true);
                        buttonLayout.kitchenBarIcon.setAlpha(1f);
                    } else {
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                        buttonLayout.kitchenBarButton.setEnabled(false);
                        buttonLayout.kitchenBarIcon.setAlpha(0.5f);
                    }

                }


                // Payment-requested orders get a green card when a temporary bill has been
                // printed, an orange one otherwise, and a cashier icon. Other orders take the
                // position-based title colour and an eating-done or eating icon chosen by
                // isServedAll.
                if (boundOrder.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                    if (boundOrder.isPrintTemporary()) {
                        layoutOrderCardTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.color_green));
                        llTableContainer.setBackgroundResource(R.drawable.bg_sub_content_order_card_temporary);
                        tvTableName.setTextColor(ContextCompat.getColor(context, R.color.color_green));
                    } else {
                        layoutOrderCardTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.color_orange));
                        llTableContainer.setBackgroundResource(R.drawable.bg_sub_content_order_card_payment);
                        tvTableName.setTextColor(ContextCompat.getColor(context, R.color.color_orange));
                    }
                    imgState.setImageResource(R.drawable.ic_cashier_orange);
                } else {
                    updateCardColor(position);
                    llTableContainer.setBackgroundResource(R.drawable.bg_sub_content_order_card);
                    tvTableName.setTextColor(ContextCompat.getColor(context, R.color.my_primary));
                    if (boundOrder.isServedAll()) {
                        imgState.setImageResource(R.drawable.ic_state_eating_done);
                    } else {
                        imgState.setImageResource(R.drawable.ic_state_eating);
                    }
                }

                // A negative head count hides the field; zero is still shown.
                if (boundOrder.getNumberOfPeople() < 0) {
                    tvNumOfPeople.setVisibility(View.GONE);
                } else {
                    tvNumOfPeople.setVisibility(View.VISIBLE);
                    tvNumOfPeople.setText(String.format("%s", boundOrder.getNumberOfPeople()));
                }
                String waitingNumberFormat = "";
                // The waiting-number suffix is added only when the order has one and the setting
                // allows it. Example: waiting number "12" gives " (" + print_entertain_no
                // formatted with 12 + ")", appended after the order number.
                if (!CommonUtils.isNullOrBlank(boundOrder.getWaitingNumber()) && PermissionManager.getInstance().isShowWaitingNumber()) {
                    waitingNumberFormat = " (" + String.format(context.getString(R.string.print_entertain_no),
                            boundOrder.getWaitingNumber()) + ")";
                }


                int nDisplayName = PermissionManager.getInstance().getDisplayNameType();
                // A display-name setting above zero moves the order number (with suffix) to the
                // line under the table and puts the customer or employee name in the header. Zero
                // keeps the order number in the header and hides the second line.
                if (nDisplayName > 0) {
                    tvOrderNoUnderTable.setVisibility(View.VISIBLE);
                    tvOrderNoUnderTable.setText(String.format("Order %s%s", CommonUtils.getBlankText(),
                            boundOrder.getOrderNo()) + waitingNumberFormat);
                    tvOrderNo.setText(nDisplayName == DisplayNameType.CUSTOMER.getValue() ? boundOrder.getCustomerName() : boundOrder.getEmployeeName());
                } else {
                    tvOrderNo.setText(String.format("%s%s", CommonUtils.getBlankText(), boundOrder.getOrderNo()) + waitingNumberFormat);
                    tvOrderNoUnderTable.setVisibility(View.GONE);
                }

                tvTableName.setText(boundOrder.getTableNameShowed());

                // The shown table name is set first, and the view is hidden when that name is null
                // or blank.
                if (!CommonUtils.isNullOrBlank(boundOrder.getTableNameShowed())) {
                    tvTableName.setVisibility(View.VISIBLE);
                } else {
                    tvTableName.setVisibility(View.GONE);
                }

                // The amount is formatted by CommonUtils.formatAmountFixed. Hiding uses INVISIBLE,
                // so the card keeps the space for it.
                tvTotalAmount.setText(CommonUtils.formatAmountFixed(boundOrder.getTotalAmount()));

                if (PermissionManager.getInstance().isHideTotalAmount()) {
                    tvTotalAmount.setVisibility(View.INVISIBLE);
                }

                // Shows the first part of the range formatted from the order date to the current
                // GMT time. A null date blanks the field, so a recycled card does not keep an old
                // time.
                if (boundOrder.getOrderDate() != null) {
                    tvTime.setText(CommonUtils.formatTimeRange(boundOrder.getOrderDate(), CommonUtils.getCurrentGmtDate()).first);
                } else {
                    tvTime.setText("");
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }


        /**
         * Arrange table runs takeTable, which has no click throttle. The order argument is ignored
         * and boundOrder is used.
         */
        @Override
        public void onButtonArrageTable(View btn, Order order) {
            try {
                takeTable();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Receive-table and call-order act only on booking orders. They delegate to checkIn and
         * orderForBooking, which use boundOrder and the click throttle.
         */
        @Override
        public void onButtonReceiveTable(View btn, Order order) {
            try {
                if (order != null
                        && order.getEOrderType() != null
                        && order.getEOrderType() == OrderType.BOOKING) {
                    checkIn();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonCallOrderForBooking(View btn, Order order) {
            try {
                if (order != null
                        && order.getEOrderType() != null
                        && order.getEOrderType() == OrderType.BOOKING) {
                    orderForBooking();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * This button calls CancelOrderFlow directly, without the click throttle or the
         * isOrderGrab refusal that deleteOrder applies.
         */
        @Override
        public void onButtonCancelOrder(View btn, Order order) {
            try {
                if (order != null
                        && order.getEOrderStatus() != null) {
                    CancelOrderFlow.cancelOrder(context, fragment.getChildFragmentManager(), order, cancelCallback);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Only an order flagged sendable (value 1) reaches sendBar, which logs the event, applies
         * the throttle and prints to kitchen/bar.
         */
        @Override
        public void onButtonSendKitchenOrBar(View btn, Order order) {
            try {
                if (order != null
                        && order.getEnableSendKitchen() == 1) {
                    sendBar();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }


        /**
         * The draft-bill and payment-request buttons are accepted by this card but do nothing.
         */
        @Override
        public void onButtonRequestDraftBill5Food(View btn, Order order) {
            //Do nothing
        }

        @Override
        public void onButtonSendRequestPayment(View btn, Order order) {

        }

        @Override
        public void onButtonSendRequestPaymentWithNote(View btn, Order order) {
            //Do nothing
        }

        /**
         * Check-out delegates to checkOut, which passes boundOrder to the fragment's listener.
         */
        @Override
        public void onButtonCheckOutItem(View btn, Order order) {
            try {
                checkOut();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Opens the detail through onDetailClick, using buttonRoot because its tag holds the bound
         * position.
         */
        @Override
        public void onButtonDetailOrder(View btn, Order order) {
            if (buttonRoot != null) {
                onDetailClick(buttonRoot);
            }
        }

        @Override
        public void onButtonRequestPrintItemChecking(View btn, Order order) {
            // do check list item
            printCheckListItem(order);
        }

        /**
         * The calculator button starts the same payment flow as showPayment, including the shift
         * check and the optional kitchen/bar send.
         */
        @Override
        public void onButtonCalculatorMoney(View btn, Order order) {
            showPayment();
        }

        /**
         * Only the keyboard is hidden here; this callback opens no popup.
         */
        @Override
        public void onButtonMore(View btn, Order order, OrderMenuPopup orderMenuPopup) {
            try {
                CommonUtils.hideKeyboard(btn, context);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Move, merge and split are handed to the fragment. Move and merge skip a null fragment or
         * order.
         */
        @Override
        public void onButtonForrwardTable(View btn, Order order) {
            try {
                if (fragment != null && order != null)
                    fragment.moveTable(order);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonMergerOrder(View btn, Order order) {
            try {
                if (fragment != null && order != null)
                    fragment.mergeOrder(order);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onButtonSplitOrder(View btn, Order order) {
            try {
                fragment.splitOrder(order);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }


    public void setMenuPopupListener(IOrderButtonMenuPopup orderMenuPopup) {
        this.menuPopupListener = orderMenuPopup;
    }


    public void setDisplayType(TableOrderState displayType) {
        this.displayType = displayType;
    }


    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * @return filter over the original list, matching by the current search type
     */
    @Override
    public Filter getFilter() {
        // A new filter is built on every call, capturing the current listOriginal and
        // filterFinishListener references. A null listOriginal makes performFiltering throw.
        return new OrderSearchFilter(listOriginal, filterFinishListener);
    }

    /**
     * Dish search matches when the item code, item name or unaccented item name contains the
     * query.
     */
    private boolean matchesDish(String lowerCaseQuery, Order currentOrder) {
        return (currentOrder.getListItemCode() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getListItemCode().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))
                || (currentOrder.getListItemName() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getListItemName().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))
                || (currentOrder.getListItemNameNonUnicode() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery));
    }

    /**
     * Default search: customer name, phone, or any of the three item fields.
     */
    private boolean matchesCustomerOrItem(String lowerCaseQuery, Order currentOrder) {
        return (currentOrder.getCustomerName() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getCustomerName().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))
                || PhoneFormatter.isSamePhone(currentOrder.getCustomerTel(), lowerCaseQuery)
                || (currentOrder.getListItemCode() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getListItemCode().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))
                || (currentOrder.getListItemName() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getListItemName().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery))
                || (currentOrder.getListItemNameNonUnicode() != null
                && CommonUtils.removeVietnameseAccents(currentOrder.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(lowerCaseQuery));
    }


    public List<Order> getListOriginal() {
        return listOriginal;
    }

    /**
     * Stores the reference without copying it. Filters read this list, while publishResults writes
     * only to mData.
     */
    public void setListOriginal(List<Order> listOriginal) {
        this.listOriginal = listOriginal;
    }

    /**
     * Takes effect on the next getFilter().filter call; the results already shown are not
     * re-filtered.
     */
    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    /**
     * Base card holder. bind stores the order in boundOrder before bindOrder runs, so every handler acts on
     * the order that is currently bound.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.root)
        @Nullable
        protected View root;

        @BindView(R.id.tvOrderNo)
        @Nullable
        protected TextView tvOrderNo;

        @BindView(R.id.tvTime)
        @Nullable
        protected TextView tvTime;

        @Nullable
        @BindView(R.id.tvTableName)
        protected TextView tvTableName;

        @Nullable
        @BindView(R.id.layoutMenu)
        protected View layoutMenu;

        @Nullable
        @BindView(R.id.layoutPayment)
        protected View layoutPayment;

        @Nullable
        @BindView(R.id.layoutDeleteOrder)
        protected View layoutDeleteOrder;

        @Nullable
        @BindView(R.id.layoutCheckIn)
        protected View layoutCheckIn;

        @Nullable
        @BindView(R.id.layoutCheckOut)
        protected View layoutCheckOut;

        @Nullable
        @BindView(R.id.layoutCancelBooking)
        protected View layoutCancelBooking;

        @BindView(R.id.tvNumOfPeople)
        @Nullable
        protected TextView tvNumOfPeople;

        @Nullable
        @BindView(R.id.layoutSendBar)
        protected View layoutSendBar;

        @Nullable
        @BindView(R.id.imgSendBar)
        protected ImageView imgSendBar;

        @BindView(R.id.tvTotalAmount)
        @Nullable
        protected TextView tvTotalAmount;
        @BindView(R.id.layoutOrderCardTitle)
        @Nullable
        View layoutOrderCardTitle;
        /**
         * Per-card throttle flag owned by acquireClick. Taps on different cards are not throttled
         * against each other.
         */
        private boolean clickable = true;
        /**
         * The order last bound to this card. Click handlers read it at tap time instead of
         * capturing the order at bind time, so after recycling they act on the card's current
         * order.
         */
        protected Order boundOrder;

        public BaseViewHolder(View view) {
            super(view);
            // ButterKnife binding must come before the send-bar check, because layoutSendBar is
            // null until it runs.
            ButterKnife.bind(this, view);
            if (PermissionManager.getInstance().isHideSendKitchenBar()) {
                if (layoutSendBar != null) {
                    layoutSendBar.setVisibility(View.GONE);
                }
            }

        }

        /**
         * root is tagged with the position and boundOrder is set before bindOrder runs, because
         * subclass binding code reads boundOrder rather than its parameter.
         */
        public void bind(final Order order, final int position) {
            boundOrder = order;
            root.setTag(position);
            this.bindOrder(order, position);
        }

        public abstract void bindOrder(final Order order, final int position);

        /**
         * Shared cancel path for booking cards: it applies the throttle, hides the keyboard, then
         * hands the order to CancelOrderFlow with the adapter's callback.
         */
        protected void cancelOrder(Order order) {
            try {
                if (!acquireClick())
                    return;
                CommonUtils.hideKeyboard(root, context);
                CancelOrderFlow.cancelOrder(context, fragment.getChildFragmentManager(), order, cancelCallback);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        // blocks repeated clicks for 300 ms
        boolean acquireClick() {
            // Returns false while an earlier tap on this card is still inside its 300 ms window.
            // Example: of taps at 0 ms and 200 ms, only the first runs; a tap at 350 ms runs
            // again.
            if (!clickable)
                return false;

            clickable = false;
            // new Handler() binds to the calling thread's looper, so the reset runs on the main
            // thread where the click arrived.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        clickable = true;
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, 300);
            return true;
        }

        /**
         * Used by the delivery and take-home cards. With the flag off, the send button is always
         * gone. With it on, visibility follows the hide setting, and the icon and enabled state
         * follow getEnableSendKitchen (1 means sendable).
         */
        void updateSendBarState() {
            if (AppController.isDefaultPocOn) {
                if (PermissionManager.getInstance().isHideSendKitchenBar()) {
                    layoutSendBar.setVisibility(View.GONE);
                } else {
                    layoutSendBar.setVisibility(View.VISIBLE);
                }

                if (boundOrder.getEnableSendKitchen() == 1) {
                    imgSendBar.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                    layoutSendBar.setEnabled(true);
                } else {
                    imgSendBar.setImageResource(R.drawable.ic_send_kitchen_bar_disable);
                    layoutSendBar.setEnabled(false);
                }
            } else {
                layoutSendBar.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.layoutCheckIn)
        @Optional
        void checkIn() {
            // The analytics event is logged before the throttle check. Rapid repeat taps are each
            // logged, although only the first opens the order.
            try {
                Bundle bundle1 = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("OrderCard_ReceiveTable", bundle1);

                if (!acquireClick())
                    return;
                CommonUtils.hideKeyboard(root, context);
                fragment.listener.openOrder(false, boundOrder, null, SourceScreen.ALL_ORDER_CASHIER_FRAGMENT);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @OnClick(R.id.layoutCheckOut)
        @Optional
        void checkOut() {
            // Throttled; the fragment's listener performs the check-out of boundOrder.
            try {
                if (!acquireClick())
                    return;
                CommonUtils.hideKeyboard(root, context);
                fragment.listener.checkOutOrder(boundOrder);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Builds the warning shown before editing an online order that is already paid. The
         * payment type name comes from the order's online payment type; only a null order falls
         * back to the transfer label.
         */
        private void showEditOnlinePaidDialog(Context context, Order order, FragmentManager fragmentManager, OnClickDialogListener onClickDialogListener) {
            String transferName = context.getString(R.string.take_money_item_title_tranfer);
            String displayName = order != null ? TransferPaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline()) : transferName;
            String message = String.format(context.getString(R.string.message_confirm_edit_order_online_had_payment), displayName);
            ConfirmDialog confirmDialog = new ConfirmDialog(context, message, context.getString(R.string.common_btn_yes_1), context.getString(R.string.common_btn_no_1), onClickDialogListener);
            confirmDialog.setTitleText(context.getString(R.string.check_item_btn_edit_order));
            confirmDialog.show(fragmentManager);
        }

        @OnClick(R.id.layoutEdit)
        @Optional
        void editOrder(View view) {
            try {
                if (!acquireClick())
                    return;

                // Editing is refused for a booking, and for a delivery order whose delivery form
                // is "AHM" and that already has a bill number. The throttle is taken before this
                // check, so a refused tap still starts the 300 ms block.
                boolean canOpenActivity = boundOrder.getEOrderType() == OrderType.DELIVERY
                        && TextUtils.equals(boundOrder.getDeliveryForm(), "AHM")
                        && !TextUtils.isEmpty(boundOrder.getBillNo()) ? false : true;
                if (boundOrder.getEOrderType() == OrderType.BOOKING || !canOpenActivity) {
                    return;
                }

                CommonUtils.hideKeyboard(root, context);
                // A paid online order (online ID present and payment status PAID) asks for
                // confirmation first and opens only on Yes. Every other order opens straight away.
                if (boundOrder != null && !TextUtils.isEmpty(boundOrder.getOrderOnlineID())
                        && boundOrder.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()) {
                    showEditOnlinePaidDialog(context, boundOrder, fragment.getFragmentManager(), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int from) {
                            fragment.listener.openOrder(false, boundOrder, null, SourceScreen.ALL_ORDER_CASHIER_FRAGMENT);
                        }

                        @Override
                        public void clickButtonNegative(int from) {

                        }
                    });
                } else {
                    fragment.listener.openOrder(false, boundOrder, null, SourceScreen.ALL_ORDER_CASHIER_FRAGMENT);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @OnClick(R.id.layoutCancelBooking)
        @Optional
        protected void cancelBooking() {
            try {
                if (!acquireClick())
                    return;

                CommonUtils.hideKeyboard(root, context);
                CancelOrderFlow.cancelOrder(context, fragment.getChildFragmentManager(), boundOrder, cancelCallback);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @OnClick(R.id.layoutDeleteOrder)
        @Optional
        protected void deleteOrder() {
            try {
                Bundle bundle = new Bundle();
                // Logged before the throttle, as in checkIn, so every tap is counted.
                MyApplication.getInstance().getAppRepository().logEvent("OrderCard_CancelOrder", bundle);

                if (!acquireClick())
                    return;
                CommonUtils.hideKeyboard(root, context);
                // Orders with isOrderGrab set cannot be cancelled from the card: a message is
                // shown and the flow stops.
                if (boundOrder.isOrderGrab()) {
                    new MessageDialog2(context, context.getString(R.string.can_not_cancel_order_grab)).show();
                    return;
                }
                CancelOrderFlow.cancelOrder(context, fragment.getChildFragmentManager(), boundOrder, cancelCallback);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @OnClick(R.id.layoutPayment)
        @Optional
        void showPayment() {
            try {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("OrderCard_CheckOut", bundle);
                if (!acquireClick())
                    return;
                CommonUtils.hideKeyboard(root, context);
                // An admin outside table mode must open a shift first. showOpenShiftDialog then
                // continues to payment once the shift opens successfully.
                if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
                    showOpenShiftDialog();
                } else {
                    // If auto-send applies to this order type and the order is sendable, the order
                    // is printed to kitchen/bar first. Both print callbacks start payment, so a
                    // failed print does not block paying.
                    if (CommonUtils.shouldAutoSendKitchenBar(boundOrder.getOrderType()) && boundOrder.getEnableSendKitchen() == 1) {
                        fragment.printOrder(boundOrder, new PrintResultCallback() {
                            @Override
                            public void onFailed() {
                                startPayment();
                            }

                            @Override
                            public void onSuccess() {
                                startPayment();
                            }
                        });
                    } else {
                        startPayment();
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        private void showOpenShiftDialog() {
            OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setOnClickListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog dialog, boolean isSucceed, ShiftRecord shiftRecord) {
                    if (isSucceed) {
                        // Table mode is switched on after a successful shift open, so the next
                        // showPayment skips this dialog. Payment then follows the same auto-send
                        // rule as showPayment. A failed open shows only an error and starts no
                        // payment.
                        AppController.setTableMode(true);
                        dialog.dismiss();

                        if (CommonUtils.shouldAutoSendKitchenBar(boundOrder.getOrderType())
                                && boundOrder.getEnableSendKitchen() == 1) {
                            fragment.printOrder(boundOrder, new PrintResultCallback() {
                                @Override
                                public void onFailed() {
                                    startPayment();
                                }

                                @Override
                                public void onSuccess() {
                                    startPayment();
                                }
                            });
                            return;
                        }

                        startPayment();
                    } else {
                        new MessageDialog2(context, context.getString(R.string.common_msg_error_when_save)).show();
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog openShiftDialog) {
                    try {
                        openShiftDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onForceFinish(OpenShiftDialog openShiftDialog) {

                }
            });
            openShiftDialog.show(fragment.getChildFragmentManager());
        }

        /**
         * The payment screen is opened by order ID. The extra flag is added only when
         * isGetLatestOrderFromServer is true.
         */
        private void startPayment() {
            Intent intent = new Intent(context, PaymentActivity.class);
            intent.putExtra("order_id", boundOrder.getOrderID());
            if (PermissionManager.getInstance().isGetLatestOrderFromServer()) {
                intent.putExtra("REQUEST_GET_LATEST_ORDER_FROM_SERVER", true);
            }
            context.startActivity(intent);
        }

        @OnClick(R.id.imgSendBar)
        @Optional
        void sendBar() {
            try {
                Bundle bundle1 = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("OrderCard_SendKitchenBar", bundle1);
                // Logs the event, applies the throttle and hides the keyboard, then calls
                // sendToKitchen.
                if (!acquireClick())
                    return;
                CommonUtils.hideKeyboard(root, context);
                sendToKitchen();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * An order with a null type is rejected with a message. Otherwise the fragment prints it
         * with no result callback.
         */
        private void sendToKitchen() {
            if (boundOrder.getEOrderType() != null) {
                fragment.printOrder(boundOrder, null);
            } else {
                new MessageDialog2(context, context.getString(R.string.common_label_order_invalid)).show();
            }
        }


        @OnClick(R.id.layoutTakeTables)
        @Optional
        void takeTable() {
            try {
                // Not throttled, so each tap logs the event and can open another dialog.
                Bundle bundle1 = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("OrderCard_ArrangeTable", bundle1);

                Calendar calendar = Calendar.getInstance();
                // The booking's start time seeds the dialog's calendar. If boundOrder.getFromTime() is
                // null, Calendar.setTime throws and the dialog never opens.
                calendar.setTime(boundOrder.getFromTime());
                // Current tables are looked up by the order's booking ID and converted to map
                // objects, which the dialog receives as its selection.
                List<DinningTableReference> dinningTableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(boundOrder.getBookingID());
                List<MapObject> selectedMapObjects = OrderConverter.toMapObjects(dinningTableReferences);
                String tableNote = null;
                // The table note goes into the dialog only when exactly one table is assigned.
                // saveBookingArrangement applies the same one-table rule when saving.
                if (dinningTableReferences != null && dinningTableReferences.size() == 1) {
                    tableNote = dinningTableReferences.get(0).getTableNote();
                }
                // The dialog gets the current tables, the calendar set from the booking start
                // time, the booking ID and the single-table note.
                SelectTableDialog selectTableDialog = SelectTableDialog.newBookingInstanceWithSearch(selectedMapObjects, calendar, boundOrder.getBookingID(), null, tableNote);
                selectTableDialog.setBookingListener(new SelectTableDialog.IBookingDialogListener() {
                    @Override
                    public void onClickAccept(List<MapObject> mapObjectList, int numberOfPeople, String tableNote) {
                        try {
                            // The booking is reloaded from storage on accept. If it no longer
                            // exists, the dialog closes and nothing is saved.
                            Booking booking = SQLiteBookingBL.getInstance().getBooking(boundOrder.getBookingID());
                            if (booking == null) {
                                selectTableDialog.dismiss();
                                return;
                            }
                            // With the per-area sale policy on, the old and new areas are compared
                            // before saving, because moving to another area can change item
                            // prices. With the policy off, the selection is saved directly.
                            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                                List<DinningTableReference> dinningTables = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(booking.getBookingID());
                                String oldAreaID;
                                // When there are no current tables, or none are selected, the same
                                // fixed ID string is used on that side. A booking that has no
                                // tables and stays without tables therefore counts as the same
                                // area.
                                if (dinningTables == null || dinningTables.size() == 0) {
                                    oldAreaID = "00000000-0000-0000-0000-000000000000";
                                } else {
                                    oldAreaID = dinningTables.get(0).getAreaID();
                                }
                                String newAreaID;
                                if (mapObjectList != null && mapObjectList.size() > 0) {
                                    newAreaID = mapObjectList.get(0).getAreaID();
                                    // All selected tables must be in one area. A mixed choice
                                    // shows a message and returns with the dialog still open,
                                    // because dismiss-on-accept is off, so the user can choose
                                    // again.
                                    for (MapObject mapObject : mapObjectList) {
                                        if (!StringUtils.equals(mapObject.getAreaID(), newAreaID)) {
                                            new MessageDialog2(context, context.getString(R.string.notice_not_select_table_different_area)).show();
                                            return;
                                        }
                                    }
                                } else {
                                    newAreaID = "00000000-0000-0000-0000-000000000000";
                                }

                                // Only an area change on a booking that already has detail lines
                                // needs the price confirmation. Example: tables move from area A
                                // to area B on a booking with two items. Confirming reprices both
                                // items for area B and saves them with the booking; declining
                                // leaves the dialog open and saves nothing.
                                if (!StringUtils.equals(oldAreaID, newAreaID)) {
                                    List<BookingDetail> bookingDetails = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(booking.getBookingID());
                                    if (bookingDetails != null && bookingDetails.size() > 0) {
                                        new ConfirmDialog(context, context.getString(R.string.message_confirm_change_price_when_move_to_other_area), new OnClickDialogListener() {
                                            @Override
                                            public void clickButtonPositive(int i) {
                                                try {
                                                    // Prices are updated on the loaded detail objects
                                                    // before those objects are passed to
                                                    // saveBookingArrangement, so the save stores the new
                                                    // prices.
                                                    SalePolicyHelper.updateBookingDetailPrices(bookingDetails, newAreaID, InventoryItemCache.SalePriceType.AREA);
                                                    saveBookingArrangement(booking, numberOfPeople, tableNote, mapObjectList, bookingDetails);
                                                    selectTableDialog.dismiss();
                                                } catch (Exception ex) {
                                                    CommonUtils.logException(ex);
                                                }
                                            }

                                            @Override
                                            public void clickButtonNegative(int i) {

                                            }
                                        }).show(fragment.getFragmentManager());
                                    } else {
                                        // With no details to reprice, only the tables are saved
                                        // and the dialog is closed.
                                        saveBookingArrangement(booking, numberOfPeople, tableNote, mapObjectList, null);
                                        selectTableDialog.dismiss();
                                    }
                                } else {
                                    saveBookingArrangement(booking, numberOfPeople, tableNote, mapObjectList, null);
                                    selectTableDialog.dismiss();
                                }
                            } else {
                                saveBookingArrangement(booking, numberOfPeople, tableNote, mapObjectList, null);
                                selectTableDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            // On any error the dialog is closed, so it is not left open after a
                            // half-finished save.
                            selectTableDialog.dismiss();
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                // The dialog stays open after Accept; each save path above dismisses it
                // explicitly.
                selectTableDialog.setDismissOnAccept(false);
                if (boundOrder != null) {
                    // The booking's current head count is preselected in the dialog.
                    selectTableDialog.setSelectedPosition(boundOrder.getNumberOfPeople());
                }
                selectTableDialog.show(fragment.listener.getChildFragmentManager());
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        private void saveBookingArrangement(Booking booking, int numberOfPeople, String tableNote, List<MapObject> mapObjectList, List<BookingDetail> bookingDetails) {
            try {
                if (boundOrder != null) {
                    // The head count is written to both the card's order and the booking, but only
                    // when a card order is bound.
                    boundOrder.setNumberOfPeople(numberOfPeople);
                    booking.setNumberOfPeople(numberOfPeople);
                }
                // New table references are built for this booking from the selected map objects. A
                // single table gets the note from the dialog.
                List<DinningTableReference> dinningTables = OrderConverter.toBookingTableReferences(mapObjectList, booking);
                if (dinningTables != null && dinningTables.size() == 1) {
                    dinningTables.get(0).setTableNote(tableNote);
                }
                // EditMode.EDIT is set on the booking and later copied onto boundOrder, so the
                // order changed event carries the same mode.
                booking.setEEditMode(EditMode.EDIT);
                // An empty or null selection saves the booking as unarranged; any selected table
                // marks it arranged.
                if (dinningTables == null || dinningTables.isEmpty()) {
                    booking.setIsArrangedTable(false);
                } else {
                    booking.setIsArrangedTable(true);
                }
                ImagePrintUtils.setBookingTableName(dinningTables, booking);
                // The references are copied by BookingBusiness.copyTableReferences, and those
                // copies, not the originals, are attached to the booking and saved.
                List<DinningTableReference> dinningTableReferencesEdit = BookingBusiness.copyTableReferences(dinningTables, booking);
                MobileOrderHelper.setBookingDinningList(booking, null, dinningTableReferencesEdit);
                // Only the save result gates the kitchen/bar print below. The card update and both
                // events are posted whether or not the save succeeded.
                boolean isSave = SQLiteBookingBL.getInstance().saveBooking(booking, bookingDetails, dinningTableReferencesEdit);
                // The card takes the booking's table name after setBookingTableName has run on the
                // booking. notifyItemChanged then rebinds only this card, at its current adapter
                // position.
                boundOrder.setTableName(booking.getTableName());
                notifyItemChanged(getAdapterPosition());

                // OnBookingChange, then OnOrderChanged with ARRANGE_TABLE_BOOKING, are posted on
                // the default EventBus for subscribers outside this adapter.
                EventBus.getDefault().post(new OnBookingChange());

                boundOrder.setEEditMode(booking.getEEditMode());
                EventBus.getDefault().post(new OnOrderChanged(boundOrder, TableOrderAction.ARRANGE_TABLE_BOOKING));

                autoLogoutIfNeeded(PosActionType.ADD_BOOKING);

                //in bep
                if (isSave && PermissionManager.getInstance().isAutoPrintKitchenBar() && booking.isChangeInforOrder()) {
                    // Automatic kitchen/bar printing needs a successful save, the auto-print
                    // permission and a booking with isChangeInforOrder set. A failure via PC
                    // refreshes the order in the fragment; a success hands it to
                    // sendKitchenAfterPrint.
                    MobileOrderHelper.printOrderKitchenSimple(boundOrder, fragment.getActivity(), fragment.getChildFragmentManager(), new KitchenBarPrinter.PrintCallback() {
                        @Override
                        public void printViaPCFailed() {
                            try {
                                fragment.refreshOrderAfterSend(boundOrder);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void printViaPCSuccess() {
                            try {
                                fragment.sendKitchenAfterPrint(boundOrder);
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

        @OnClick(R.id.layoutOrder)
        @Nullable
        @Optional
        void orderForBooking() {
            try {
                Bundle bundle1 = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("OrderCard_BookItems", bundle1);
                if (!acquireClick())
                    return;
                CommonUtils.hideKeyboard(root, context);
                // With the flag on and the German locale, this button sends the booking to
                // kitchen/bar, but only when it is sendable. This matches the send icon
                // BookingViewHolder shows in that case. Otherwise the button opens
                // AddBookingFragment for the booking.
                if (AppController.isDefaultPocOn) {
                    if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY) {
                        if (boundOrder.getEnableSendKitchen() == 1) {
                            sendToKitchen();
                        }
                    } else {
                        fragment.listener.addFragment(AddBookingFragment.newInstance(boundOrder.getBookingID(), true));
                    }
                } else {
                    fragment.listener.addFragment(AddBookingFragment.newInstance(boundOrder.getBookingID(), true));
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @OnClick(R.id.layoutMore)
        @Optional
        void showMenuMore() {
            try {
                if (!acquireClick())
                    return;
                CommonUtils.hideKeyboard(root, context);
                // layoutMenu is cast to LinearLayout, so any card layout using this handler has to
                // declare that view as one.
                fragment.showOrderPopupMenu((LinearLayout) layoutMenu, boundOrder, true);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Title colour by list position: positions 0 to 3 use priority_1, 4 to 7 use priority_2,
         * and 8 and above use priority_3. Example: position 5 gets priority_2. The colour follows
         * position, not order data, so a card's colour changes when filtering moves it.
         */
        void updateCardColor(int position) {
            if (position < 4) {
                layoutOrderCardTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_1));
            } else if (position < 8)
                layoutOrderCardTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_2));
            else {
                layoutOrderCardTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_3));
            }
        }
    }

    /**
     * Delivery card: order number or customer name in the header, plus the phone, the shipping due
     * time and an icon for the order's source.
     */
    public class DeliveryViewHolder extends BaseViewHolder {
        @BindView(R.id.tvCustomerName)
        TextView tvCustomerName;

        @BindView(R.id.tvCustomerTel)
        TextView tvCustomerTel;

        @BindView(R.id.item_order_card_imgBlank)
        ImageView ivTypeOrder;

        @BindView(R.id.tvTime)
        TextView tvTime;

        DeliveryViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindOrder(final Order order, final int position) {
            try {
                updateCardColor(position);
                String waitingNumberFormat = "";
                //update bind data
                if (!CommonUtils.isNullOrBlank(boundOrder.getWaitingNumber()) && PermissionManager.getInstance().isShowWaitingNumber()) {
                    waitingNumberFormat = " (" + String.format(context.getString(R.string.print_entertain_no),
                            boundOrder.getWaitingNumber()) + ")";
                }

                int nDisplayName = PermissionManager.getInstance().getDisplayNameType();
                // Customer display mode swaps the two text lines. The header shows the customer
                // name, and the customer line shows "Order" plus the number and waiting suffix.
                // Otherwise the header shows the number and the customer line shows the name, or
                // empty text when the name is null.
                if (nDisplayName == DisplayNameType.CUSTOMER.getValue()) {
                    if (tvOrderNo != null)
                        tvOrderNo.setText(boundOrder.getCustomerName());
                    tvCustomerName.setText(String.format("Order %s%s", CommonUtils.getBlankText(), boundOrder.getOrderNo()) + waitingNumberFormat);
                } else {

                    if (tvOrderNo != null)
                        tvOrderNo.setText(String.format("%s%s", CommonUtils.getBlankText(), boundOrder.getOrderNo()) + waitingNumberFormat);
                    if (boundOrder.getCustomerName() != null) {
                        tvCustomerName.setText(boundOrder.getCustomerName());
                    } else {
                        tvCustomerName.setText("");
                    }
                }

                if (tvNumOfPeople != null)
                    tvNumOfPeople.setVisibility(View.GONE);

                // With the shipping-due feature on, the head-count view is reused to show the time
                // remaining until getShippingDueDate, and its icons are cleared.
                if (FeatureFlags.showShippingDueTime) {
                    tvNumOfPeople.setVisibility(View.VISIBLE);
                    tvNumOfPeople.setText(CommonUtils.getRemainingTimeText(context, order.getShippingDueDate()));
                    tvNumOfPeople.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }

                //update số điện thoại,
                if (boundOrder.getCustomerTel() != null) {
                    // Only a null phone hides the view; an empty but non-null phone still shows
                    // it.
                    tvCustomerTel.setVisibility(View.VISIBLE);
                    tvCustomerTel.setText(boundOrder.getCustomerTel());
                } else {
                    tvCustomerTel.setText("");
                    tvCustomerTel.setVisibility(View.GONE);
                }

                if (boundOrder.getShippingDueDate() != null) {
                    Date now = CommonUtils.getCurrentGmtDate();
                    // A due date in the past turns the time red. The view shows formatTime on the
                    // first line and the date as dd/MM/yyyy on the second.
                    if (boundOrder.getShippingDueDate().before(now)) {
                        tvTime.setTextColor(Color.RED);
                    } else {
                        tvTime.setTextColor(ContextCompat.getColor(context, R.color.color_time_all_order));
                    }
                    String displayTime = DateUtils2.formatTime(boundOrder.getShippingDueDate()) + "\n" + DateUtils2.formatDate(boundOrder.getShippingDueDate(), "dd/MM/yyyy");
                    tvTime.setText(displayTime);

                } else {
                    tvTime.setText("");
                }


                updateSendBarState();
                // The source icon takes the first match in this order: delivery form "AHM", a
                // booking delivery ID, an online order ID, then isOrderGrab. With no match the
                // icon is made INVISIBLE, so it keeps its space on the card.
                if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                    ivTypeOrder.setImageResource(R.drawable.ic_ahamove);
                    ivTypeOrder.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(order.getBookingDeliveryID())) {
                    ivTypeOrder.setImageResource(R.drawable.ic_vector_5food_selected);
                    ivTypeOrder.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                    ivTypeOrder.setImageResource(R.drawable.ic_world);
                    ivTypeOrder.setVisibility(View.VISIBLE);
                } else {
                    if (boundOrder.isOrderGrab()) {
                        ivTypeOrder.setImageResource(R.drawable.ic_grab_logo);
                        ivTypeOrder.setVisibility(View.VISIBLE);
                    } else {
                        ivTypeOrder.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Take-home card: the same header and waiting-number rules as the delivery card, plus the
     * total amount, the order time and an icon shown for orders with isOrderGrab set.
     */
    public class BringHomeViewHolder extends BaseViewHolder {
        @BindView(R.id.tvCustomerName)
        TextView tvCustomerName;

        @BindView(R.id.tvTime)
        TextView tvTime;

        @BindView(R.id.ivGrab)
        ImageView ivGrab;

        @BindView(R.id.tvTotalAmount)
        TextView tvTotalAmount;

        BringHomeViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindOrder(final Order data, final int position) {
            try {
                updateCardColor(position);
                //update bind data
                String waitingNumberFormat = "";
                if (!CommonUtils.isNullOrBlank(boundOrder.getWaitingNumber()) && PermissionManager.getInstance().isShowWaitingNumber()) {
                    waitingNumberFormat = " (" + String.format(context.getString(R.string.print_entertain_no),
                            boundOrder.getWaitingNumber()) + ")";
                }

                int nDisplayName = PermissionManager.getInstance().getDisplayNameType();
                if (nDisplayName == DisplayNameType.CUSTOMER.getValue()) {
                    if (tvOrderNo != null)
                        tvOrderNo.setText(boundOrder.getCustomerName());
                    tvCustomerName.setText(String.format("Order %s%s", CommonUtils.getBlankText(), boundOrder.getOrderNo()) + waitingNumberFormat);
                } else {
                    if (tvOrderNo != null)
                        tvOrderNo.setText(String.format("%s%s", CommonUtils.getBlankText(), boundOrder.getOrderNo()) + waitingNumberFormat);
                    tvCustomerName.setText(boundOrder.getCustomerName());
                }

                if (tvNumOfPeople != null)
                    tvNumOfPeople.setVisibility(View.GONE);
                // The total is hidden with INVISIBLE when the setting asks, keeping its space, as
                // on the wait-payment card.
                tvTotalAmount.setText(CommonUtils.formatAmountFixed(boundOrder.getTotalAmount()));

                if (PermissionManager.getInstance().isHideTotalAmount()) {
                    tvTotalAmount.setVisibility(View.INVISIBLE);
                }

                if (boundOrder.getOrderDate() != null) {
                    tvTime.setText(CommonUtils.formatTimeRange(boundOrder.getOrderDate(), CommonUtils.getCurrentGmtDate()).first);
                } else {
                    tvTime.setText("");
                }

                // Uses GONE, unlike the delivery card's INVISIBLE, so no space is kept when the
                // icon is hidden.
                if (boundOrder.isOrderGrab()) {
                    ivGrab.setVisibility(View.VISIBLE);
                } else {
                    ivGrab.setVisibility(View.GONE);
                }

                updateSendBarState();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

    }

    /**
     * Booking card: table, customer, head count, phone and start time. Which action controls
     * appear depends on AppController.isDefaultPocOn.
     */
    public class BookingViewHolder extends BaseViewHolder {
        @BindView(R.id.tvCustomerName)
        TextView tvCustomerName;

        @BindView(R.id.tvTime)
        TextView tvTime;

        @BindView(R.id.tvCustomerTel)
        TextView tvCustomerTel;

        @BindView(R.id.imgState)
        ImageView imgState;

        @BindView(R.id.imgOrder)
        ImageView imgOrder;

        @BindView(R.id.layoutBookingMenu)
        View layoutBookingMenu;

        @BindView(R.id.layoutCancelBooking)
        LinearLayout layoutCancelBooking;

        BookingViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindOrder(final Order order, final int position) {
            try {
                updateCardColor(position);

                //update bind data
                if (AppController.isDefaultPocOn) {
                    // With the flag on and the German locale, the order icon becomes the
                    // send-to-kitchen/bar icon, enabled only when the booking is sendable. This
                    // matches what orderForBooking does on tap. In every other case the booking
                    // order icon is shown.
                    if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY) {
                        if (order.getEnableSendKitchen() == 1) {
                            imgOrder.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                            imgOrder.setEnabled(true);
                            imgOrder.setAlpha(1f);
                        } else {
                            imgOrder.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                            imgOrder.setEnabled(false);
                            imgOrder.setAlpha(0.5f);
                        }
                    } else {
                        imgOrder.setImageResource(R.drawable.ic_booking_order);
                    }
                } else {
                    imgOrder.setImageResource(R.drawable.ic_booking_order);
                }

                int nDisplayName = PermissionManager.getInstance().getDisplayNameType();
                if (nDisplayName == DisplayNameType.CUSTOMER.getValue()) {
                    ////update tên khách và số bàn
                    if (!TextUtils.isEmpty(boundOrder.getTableName())) {
                        // The table line is filled only when getTableName is non-empty, but its
                        // text uses getTableNameShowed after the table prefix.
                        tvCustomerName.setText(String.format("%s %s", context.getString(R.string.common_label_table_prefix), boundOrder.getTableNameShowed()));
                    } else {
                        tvCustomerName.setText("");
                    }

                    if (TextUtils.isEmpty(boundOrder.getCustomerName())) {
                        tvOrderNo.setText("");
                    } else {
                        tvOrderNo.setText(boundOrder.getCustomerName());
                    }

                } else {
                    //update số bàn
                    if (!TextUtils.isEmpty(boundOrder.getTableName())) {
                        tvOrderNo.setText(String.format("%s %s", context.getString(R.string.common_label_table_prefix), boundOrder.getTableNameShowed()));
                    } else {
                        tvOrderNo.setText("");
                    }

                    //update tên khách
                    if (TextUtils.isEmpty(boundOrder.getCustomerName())) {
                        tvCustomerName.setText("");
                    } else {
                        tvCustomerName.setText(boundOrder.getCustomerName());
                    }
                }
                //update số người
                if (boundOrder.getNumberOfPeople() < 0) {
                    tvNumOfPeople.setVisibility(View.GONE);
                } else {
                    tvNumOfPeople.setVisibility(View.VISIBLE);
                    tvNumOfPeople.setText(String.format("%s", boundOrder.getNumberOfPeople()));
                }
                //update số điện thoại,
                if (TextUtils.isEmpty(boundOrder.getCustomerTel())) {
                    tvCustomerTel.setText("");
                } else {
                    tvCustomerTel.setText(boundOrder.getCustomerTel());
                }


                // booking time already passed: show in red
                if (boundOrder.getFromTime() != null && CommonUtils.getCurrentGmtDate().after(boundOrder.getFromTime())) {
                    // A start time already past the current GMT time turns both the time text and
                    // the state icon red.
                    tvTime.setTextColor(Color.RED);
                    imgState.setImageResource(R.drawable.ic_booking_red);
                } else {
                    tvTime.setTextColor(Color.parseColor("#737373"));
                    imgState.setImageResource(R.drawable.ic_booking_blue);
                }

                if (boundOrder.getFromTime() != null) {
                    tvTime.setText(DateUtils2.formatTime(boundOrder.getFromTime()));
                } else {
                    // A missing start time shows the fixed text 0h00.
                    tvTime.setText("0h00");
                }

                // With the flag on, the booking menu replaces the cancel button; with it off, only
                // the cancel button is shown.
                if (AppController.isDefaultPocOn) {
                    layoutCancelBooking.setVisibility(View.GONE);
                    layoutBookingMenu.setVisibility(View.VISIBLE);
                } else {
                    layoutCancelBooking.setVisibility(View.VISIBLE);
                    layoutBookingMenu.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @OnClick(R.id.layoutCancelBooking)
        @Optional
        void onClickCancelBooking() {
            try {
                CommonUtils.hideKeyboard(root, context);
                // Only booking orders are cancelled here, through the throttled cancelOrder path.
                if (boundOrder != null && boundOrder.getEOrderType() == OrderType.BOOKING) {
                    cancelOrder(boundOrder);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @OnClick(R.id.layoutMenu)
        @Optional
        void showMenu() {
            try {
                // Each of the popup's three actions uses boundOrder as it is when that action is
                // chosen. None of them goes through the click throttle.
                BookingOrderCardMenuPopup checkOutOrderPopup = new BookingOrderCardMenuPopup(context, layoutBookingMenu, boundOrder, new BookingOrderCardMenuPopup.MenuOrderListener() {
                    @Override
                    public void onBookingItemForOrder() {
                        try {
                            Bundle bundle1 = new Bundle();
                            MyApplication.getInstance().getAppRepository().logEvent("OrderCard_BookItems", bundle1);
                            fragment.listener.addFragment(AddBookingFragment.newInstance(boundOrder.getBookingID(), true));
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onSendKitchen() {
                        try {
                            Bundle bundle1 = new Bundle();
                            MyApplication.getInstance().getAppRepository().logEvent("OrderCard_SendKitchenBar", bundle1);

                            fragment.printOrder(boundOrder, null);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onDelete() {
                        try {
                            Bundle bundle1 = new Bundle();
                            MyApplication.getInstance().getAppRepository().logEvent("OrderCard_CancelOrder", bundle1);
                            cancelOrder(boundOrder);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
                checkOutOrderPopup.show();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }
}
