/*
 * Lists the kitchen and bar send history for a date range and lets the user reprint an entry or
 * reprint its check items. initView reads the open and end dates from the arguments and calls
 * reloadData. reloadData passes two callbacks to AsyncLoader: loadData fills allBars, and fillData
 * then builds the adapter from that list. The source of allBars depends on canServeMultiDishNow:
 * either SendKitchenHistory records, or reprint history merged with order history records and
 * sorted by date. applyFilter copies allBars into filteredBars, which the adapter and getItems
 * share. The fragment listens on EventBus between onCreate and onDestroy, so reload and filter
 * events re-run these steps; a reprint goes through handleReprint, printBar and reprintOrder,
 * either saving locally or sending through PrintResponseListener.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.adapter.RecycleViewOrderSendKitchenBarAdapter;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.OrderHistoryHelper;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnh.dialog.SendKitChenBarHistoryDialog;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.dialog.ReprintKitchenBarDialog;
import vn.com.cyretro.qlnh.enums.OwnershipFilter;
import vn.com.cyretro.qlnh.enums.OrderSyncType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PrintSettingType;
import vn.com.cyretro.qlnh.enums.KitchenSendType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnh.mobile.controller.SendKitchenHistoryFragment;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.ObjectSendKitchenDataContent;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnh.object.ReprintHistory;
import vn.com.cyretro.qlnh.object.SendKitchenHistory;
import vn.com.cyretro.qlnh.object.event.OnRePrintOrderChange;
import vn.com.cyretro.qlnh.object.event.OnReloadPrintHistoryPage;
import vn.com.cyretro.qlnh.object.event.OnSendHistoryKitchenBarEventFilter;
import vn.com.cyretro.qlnh.object.service.ObjectReprintKitchen;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.fragment.printorder.SendKitchenPrintEvent;

/**
 * Supplies the base class with the adapter, the visible items and the empty-state view through its
 * overrides, and keeps all list state in the fields below.
 */
public class ListOrderSendKitchenBarFragment extends KitchenBarHistoryFragment {
    @BindView(R.id.rcvSendKitchenBar)
    RecyclerView mRcvSendKitchenBar;
    @BindView(R.id.prgLoading)
    ProgressBar prgLoading;
    @BindView(R.id.tvNodata)
    TextView tvNodata;
    /**
     * Taken from the inflated view in initView and used for the layout manager.
     */
    private Context context;
    private RecycleViewOrderSendKitchenBarAdapter adapter;
    /**
     * The full list for the current period, before the ownership filter; it may be null until
     * fillData replaces a null result with an empty list.
     */
    private List<OrderHistorySendKitchenBar> allBars;
    /**
     * Comes from the arguments; when it is null, reloadData sets it to the current time.
     */
    private Date openDate;

    /**
     * Recomputed on each reload as one day before openDate; it stays null on the first reload when
     * openDate was not supplied.
     */
    private Date startDate;
    private Date endDate;

    /**
     * MINE or ALL, first read from preferences in setupAdapter and then replaced by every filter
     * event.
     */
    private OwnershipFilter sendFilter;

    /**
     * The same list instance is cleared and refilled by applyFilter, so the reference returned by
     * getItems stays current.
     */
    private List<OrderHistorySendKitchenBar> filteredBars = new ArrayList<>();

    /**
     * Scratch list that buildHistoryBars clears and refills; reloadHistoryBars appends it to
     * allBars.
     */
    private List<OrderHistorySendKitchenBar> historyBars = new ArrayList<>();

    /**
     * Returns null when the query throws, and reloadHistoryBars treats that the same as an empty
     * result.
     */
    private List<OrderHistory> loadOrderHistory() {
        try {
            return SQLiteOrderBL.getInstance().GetOrderHistoryForSendKitchenBar(startDate, endDate);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Adds order and booking change entries to allBars, which the reprint history loader has
     * already filled; it returns early and leaves allBars untouched when there is no history or no
     * entry has change text.
     */
    private void reloadHistoryBars() {
        try {
            List<OrderHistory> lstHistories = this.loadOrderHistory();

            if (lstHistories == null || lstHistories.isEmpty()) {
                return;
            }
            // One semicolon-joined ID string serves both lookups, because a history row can refer
            // to either an order or a booking.
            String refIds = this.joinRefIds(lstHistories);

            List<Order> lstOrder = SQLiteOrderBL.getInstance().getAllOrderByOrderIDList(refIds);
            List<Booking> lstBooking = SQLiteOrderBL.getInstance().getAllBookingByBookingIDList(refIds);

            this.buildHistoryBars(lstHistories, lstOrder, lstBooking);

            if (this.historyBars == null || this.historyBars.isEmpty()) {
                return;
            }

            // The new entries are appended after the reprint history, so the sort on the next line
            // is needed to interleave the two sources by date.
            this.allBars.addAll(historyBars);
            InventoryItemListUtils.sortKitchenBarHistoryByDate(this.allBars);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }
    /**
     * If the query throws, this returns the initial empty list, not null; buildSendKitchenBars
     * handles null and empty the same way.
     */
    private List<SendKitchenHistory> loadSendKitchenHistory() {
        List<SendKitchenHistory> lisSendkitchenHistories = new ArrayList<>();

        try {
            lisSendkitchenHistories = SQLiteOrderBL.getInstance().getSendKitchenHistory(startDate, endDate);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return lisSendkitchenHistories;
    }

    /**
     * Runs on every reload, so each reload creates a fresh adapter, and the saved filter is
     * applied again before the adapter is attached.
     */
    private void setupAdapter() {
        try {
            adapter = new RecycleViewOrderSendKitchenBarAdapter(getActivity());

            // A stored 0, which is also the default when nothing is saved, selects MINE; any other
            // value, for example 1, selects ALL.
            int filterSelect = CachedPreferences.getInstance().getInt("PREF_KEY_HISTORY_SEND_KITCHEN_BAR_FILTER", 0);

            if (filterSelect == 0) {
                this.sendFilter = OwnershipFilter.MINE;
            } else {
                this.sendFilter = OwnershipFilter.ALL;
            }

            adapter.setItemListener(new RecycleViewOrderSendKitchenBarAdapter.IItemListener() {
                @Override
                public void onSendOrder(OrderHistorySendKitchenBar viewSendKitchenbar, int position) {
                    String historyListJSon;
                    try {
                        if (PermissionManager.getInstance().canServeMultiDishNow()) {
                            historyListJSon = GsonHelper.getDefaultGson().toJson(viewSendKitchenbar.getSendKitchenHistory());

                            // The history is passed as JSON together with its ID, group, booking
                            // flag, history type and send type, so the dialog does not need to
                            // query it again.
                            ReprintKitchenBarDialog.newInstanceFromKitchenHistory(viewSendKitchenbar.getSendKitchenHistory().getSendKitchenHistoryID(), viewSendKitchenbar.getSendGroupID(), historyListJSon, viewSendKitchenbar.isBooking(), viewSendKitchenbar.getItemHistoryType(), viewSendKitchenbar.getESendType()).show(getChildFragmentManager());
                        } else {
                            // For ORDER_HISTORY_SENT entries the tap does nothing unless the
                            // save-data-for-change-order option is on.
                            if (viewSendKitchenbar.getItemHistoryType() == OrderSyncType.ORDER_HISTORY_SENT) {
                                if (CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                                    handleReprint(viewSendKitchenbar);
                                }
                            } else {
                                historyListJSon = GsonHelper.getDefaultGson().toJson(viewSendKitchenbar.getListReprintHistory());
                                ReprintKitchenBarDialog.newInstanceFromOrderDetails(viewSendKitchenbar.getRefID(), viewSendKitchenbar.getSendGroupID(), historyListJSon, viewSendKitchenbar.isBooking(), viewSendKitchenbar.getItemHistoryType(), viewSendKitchenbar.getESendType()).show(getChildFragmentManager());
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onSendPrintCheckItem(OrderHistorySendKitchenBar viewSendKitchenbar) {
                    try {
                        if (PermissionManager.getInstance().canServeMultiDishNow()) {

                            SendKitchenHistory skh = viewSendKitchenbar.getSendKitchenHistory();

                            // Only ORDER_PROCESS sends with non-blank content qualify; other send
                            // types are ignored on this path.
                            if (skh != null && skh.getEnumSendKitchenType() == KitchenSendType.ORDER_PROCESS  && !CommonUtils.isNullOrBlank(skh.getDataContent())) {
                                ObjectSendKitchenDataContent dataContent = GsonHelper.getDefaultGson().fromJson(skh.getDataContent(), ObjectSendKitchenDataContent.class);

                                // The parsed content needs a master and at least one detail,
                                // otherwise nothing is posted.
                                if (dataContent != null && dataContent.getObjMaster() != null && dataContent.getListObjDetail() != null && dataContent.getListObjDetail().size() > 0) {
                                    Order order = KitchenPrintHelper.toOrder(dataContent.getObjMaster());
                                    List<OrderDetail> lstOrderDetails = KitchenPrintHelper.toOrderDetails(dataContent.getListObjDetail());
                                    ListOrderSendKitchenBarFragment.this.postPrintOrderEvent(order, lstOrderDetails);
                                }
                            }
                        } else {
                            // Merges the details of every reprint history entry into one list;
                            // entries with blank or unparseable content are skipped.
                            List<ReprintHistory> lstHistories = viewSendKitchenbar.getListReprintHistory();

                            if (lstHistories != null && lstHistories.size() > 0) {
                                Order order = null;
                                List<OrderDetail> lstOrderDetails = new ArrayList<>();
                                for (ReprintHistory history : lstHistories) {
                                    if (CommonUtils.isNullOrBlank(history.getDataContent())) {
                                        continue;
                                    }
                                    DataContent dataContent = ReprintHistoryUtils.parseDataContent(history.getDataContent());

                                    if (dataContent == null) {
                                        continue;
                                    }
                                    List<OrderDetail> lstOrderDetailHistory = dataContent.getListOrderDetail();

                                    // The first non-null master among the entries becomes the
                                    // order, and masters from later entries are ignored.
                                    if (order == null && dataContent.getOrderMaster() != null) {
                                        order = dataContent.getOrderMaster();
                                    }

                                    if (lstOrderDetailHistory != null && lstOrderDetailHistory.size() > 0) {
                                        for (OrderDetail detail : lstOrderDetailHistory) {

                                            // Keeps only details whose status value is not greater
                                            // than the value of SENT.
                                            if (detail.getOrderDetailStatus() <= OrderDetailStatus.SENT.getValue()) {
                                                lstOrderDetails.add(detail);
                                            }
                                        }
                                    }
                                }
                                // Called even when no master was found; postPrintOrderEvent then
                                // drops the event because the order is null.
                                ListOrderSendKitchenBarFragment.this.postPrintOrderEvent(order, lstOrderDetails);
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            // Fills filteredBars and the new adapter from allBars using the filter just read, and
            // also refreshes the empty-state view.
            applyFilter(new OnSendHistoryKitchenBarEventFilter(sendFilter));

            mRcvSendKitchenBar.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            mRcvSendKitchenBar.setLayoutManager(layoutManager);

            // Scrolls back to the top after a delay of 1000 ms, once the list has been laid out
            // with the new data.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //scroll to specific position
                    mRcvSendKitchenBar.smoothScrollToPosition(0);
                }
            }, 1000);

        } catch (Exception exx) {
            CommonUtils.logException(exx);
        }
    }

    /**
     * Returns false only when a printer check reports SETTING_PRINT. It returns true when
     * selecting a print order is disabled, or when on the non-tablet path no printer is
     * configured.
     */
    private boolean checkPrintConfig() {
        if (CommonUtils.isSelectPrintOrderEnabled()) {
            // The callbacks open the print settings page or the kitchen printer setting when the
            // check asks for it; a disabled flag or a detached activity makes them do nothing.
            PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean enable) {

                    try {
                        if (!enable) {
                            return;
                        }

                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                        intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingType.PRINT_SETTINGS);
                        startActivity(intent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onPrintSetting(boolean enable) {
                    try {
                        if (!enable) {
                            return;
                        }

                        if (getActivity() == null) {
                            return;
                        }

                        ImagePrintUtils.openKitchenPrinterSetting(ImagePrintUtils.getCachedPrintData(), getActivity());
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });


            // The isTab resource decides whether the tablet check (checkPrint) or the order check
            // (checkPrintOrder) is used.
            boolean isTablet = this.getResources().getBoolean(R.bool.isTab);

            if (PrintCommon.isPrintAvailable() && isTablet) {
                PrintCommon.PrintStatus status = printCommon.checkPrint(getActivity(), getChildFragmentManager(), true);

                return status != PrintCommon.PrintStatus.SETTING_PRINT;
            } else {
                if (!PrintCommon.isPrinterConfigured()) {
                    return true;
                }

                PrintCommon.PrintStatus status = printCommon.checkPrintOrder(getActivity(), getChildFragmentManager(), true);

                return status != PrintCommon.PrintStatus.SETTING_PRINT;
            }
        } else {
            return true;
        }

    }

    private void reloadData() {
        try {

            // Hides the list and shows the progress bar until fillData reverses both.
            mRcvSendKitchenBar.setVisibility(View.INVISIBLE);

            prgLoading.setVisibility(View.VISIBLE);
            // With no openDate, it becomes now and startDate is left unchanged. Otherwise
            // startDate is openDate minus one calendar day, so an openDate at 09:00 gives a
            // startDate at 09:00 on the day before. Because it always starts from openDate,
            // repeated reloads do not keep moving startDate back.
            if (this.openDate == null) {
                this.openDate = new Date();
            } else {
                Calendar cal = Calendar.getInstance();
                cal.setTime(this.openDate);
                cal.add(Calendar.DAY_OF_YEAR, -1);
                this.startDate = cal.getTime();
            }

            if (this.endDate == null) {
                this.endDate = new Date();
            }

            AsyncLoader.execute(null, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    try {
                        // buildSendKitchenBars returns null when there is no history, and this
                        // replaces it so applyFilter can copy from it.
                        if(allBars == null)
                        {
                            allBars = new ArrayList<>();
                        }
                        mRcvSendKitchenBar.setVisibility(View.VISIBLE);

                        prgLoading.setVisibility(View.GONE);
                        setupAdapter();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void loadData() {
                    try {
                        // Multi-dish serving reads the send-kitchen records. Otherwise reprint
                        // history is loaded first and the order history entries are merged into
                        // it.
                        if (PermissionManager.getInstance().canServeMultiDishNow()) {

                            allBars = buildSendKitchenBars();
                        } else {
                            allBars = ReprintHistoryUtils.loadSendKitchenBarHistory(openDate, endDate, startDate);

                            reloadHistoryBars();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Stores the dates under the same keys that initView reads back.
     */
    public static ListOrderSendKitchenBarFragment newInstance(Date openDate, Date endDate) {
        ListOrderSendKitchenBarFragment fragment = new ListOrderSendKitchenBarFragment();


        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_BUNDLE_OPEN_DATE", openDate);
        bundle.putSerializable("KEY_BUNDLE_END_DATE", endDate);
        fragment.setArguments(bundle);


        return fragment;
    }

    /**
     * Stops when checkPrintConfig asks for printer settings; printBar then runs its own printer
     * status check before reprinting.
     */
    private void handleReprint(OrderHistorySendKitchenBar viewSendKitchenbar) {
        try {
            boolean openDialog = checkPrintConfig();
            if (!openDialog) {
                return;
            }

            this.printBar(viewSendKitchenbar);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Reloads the order history by ID so the latest stored values, such as the reprint count, are
     * used. It returns quietly when the entry has none or it is no longer found.
     */
    private void reprintOrder(boolean printReady, OrderHistorySendKitchenBar viewSendKitchenbar) throws UnsupportedEncodingException {
        OrderHistory orderHistory = viewSendKitchenbar.getOrderHistory();

        if (orderHistory != null) {

            //Load lại Order History
            orderHistory = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByID(orderHistory.getOrderHistoryID());

            if (orderHistory != null) {
                // Processes locally when the cashier PC is not in use, when multi-serve is not
                // allowed, or when orders print directly rather than through the PC; otherwise the
                // reprint is sent to the PC.
                boolean processNow = !PermissionManager.getInstance().isUsingCashierPC()
                        || !PermissionManager.getInstance().isMultiServeDishAllowed()
                        || (!CommonUtils.isPrintOrderViaPc() && CommonUtils.isDirectPrinterPrintOrder());

                if (processNow) {
                    updateReprintHistory(printReady, orderHistory);
                } else {
                    reprintOrderChanged(orderHistory);
                }
            }
        }
    }

    /**
     * printReady true clears the reprint flag, leaves the print flag as loaded and posts
     * OnRePrintOrderChange. printReady false sets both the reprint and print flags. Either way the
     * count grows by one, for example from 2 to 3, and the row is saved in edit mode.
     */
    private void updateReprintHistory(boolean printReady, OrderHistory orderHistory) {
        int reprintCount = orderHistory.getReprintCount();

        orderHistory.setReprint(!printReady);
        orderHistory.setEditMode(EditMode.EDIT.getValue());

        if (!printReady) {
            orderHistory.setPrint(true);
        }
        orderHistory.setReprintCount(reprintCount + 1);

        boolean isSuccess = SQLiteOrderBL.getInstance().updateOrderHistoryToPrint(orderHistory);

        if (!isSuccess) {
            showToast(R.string.common_msg_something_were_wrong);
        } else {
            // The success message is shown only when the save succeeds, but the event below is
            // posted whenever printReady is true, even after a failed save.
            new MessageDialog2(MyApplication.getAppContext(), this.getString(R.string.reprint_kitchen_label_send_kitchenbar_success)).show();
        }

        if (printReady) {
            EventBus.getDefault().post(new OnRePrintOrderChange(orderHistory));
        }
    }

    /**
     * The count is captured before the request so that PrintResponseListener can store the count
     * plus one. The loading dialog shown here is dismissed by that listener.
     */
    final void reprintOrderChanged(OrderHistory orderHistory) {
        final int reprintCount = orderHistory.getReprintCount();
        ObjectReprintKitchen objectReprintKitchen = new ObjectReprintKitchen();

        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();

        // Only the single order history goes into the request; the reprint history list is set to
        // null.
        objectReprintKitchen.setListReprintHistory(null);

        List<OrderHistory> lstOrderHistory = new ArrayList<>();
        lstOrderHistory.add(orderHistory);
        objectReprintKitchen.setListOrderHistory(lstOrderHistory);

        KitchenPrintHelper.printViaPc(objectReprintKitchen, PrintType.REPRINT_ORDER_CHANGED, new PrintResponseListener(this, loadingDialog, orderHistory, reprintCount));
    }

    /**
     * Posts a SendKitchenPrintEvent only when a valid printer exists, the order is not null, the
     * order type is AT_RESTAURANT and the detail list is not empty; otherwise it does nothing.
     */
    private void postPrintOrderEvent(Order order, List<OrderDetail> lstOrderDetails) {
        try {
            boolean hasValidPrinter = CommonUtils.hasValidPrinter(true);


            if (hasValidPrinter && order != null && order.getEOrderType() == OrderType.AT_RESTAURANT && !CommonUtils.isListEmpty(lstOrderDetails)) {
                SendKitchenPrintEvent eventPrintData = new SendKitchenPrintEvent(order, lstOrderDetails, true);

                EventBus.getDefault().post(eventPrintData);
            }


        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * printReady is read before the checks and decides later whether the reprint is stored as
     * printed or as pending. A null entry does nothing.
     */
    private void printBar(OrderHistorySendKitchenBar viewSendKitchenbar) {

        if (viewSendKitchenbar == null) {
            return;
        }

        try {
            boolean printReady = PrintCommon.isPrintAvailable();
            PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean enable) {

                    try {
                        if (!enable) {
                            return;
                        }

                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                        intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingType.PRINT_SETTINGS);
                        startActivity(intent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onPrintSetting(boolean enable) {
                    try {
                        if (!enable) {
                            return;
                        }

                        if (getActivity() == null) {
                            return;
                        }

                        ImagePrintUtils.openKitchenPrinterSetting(ImagePrintUtils.getCachedPrintData(), getActivity());
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            boolean isTablet = this.getResources().getBoolean(R.bool.isTab);

            // A SETTING_PRINT status stops the reprint; on the non-tablet path, an unconfigured
            // printer skips the check and the reprint goes ahead.
            if (PrintCommon.isPrintAvailable() && isTablet) {
                PrintCommon.PrintStatus status = printCommon.checkPrint(getActivity(), getChildFragmentManager(), true);
                if (status == PrintCommon.PrintStatus.SETTING_PRINT) return;
            } else {
                if (PrintCommon.isPrinterConfigured()) {
                    PrintCommon.PrintStatus status = printCommon.checkPrintOrder(
                            getActivity(),
                            getChildFragmentManager(),
                            true);

                    if (status == PrintCommon.PrintStatus.SETTING_PRINT) return;
                }
            }

            this.reprintOrder(printReady, viewSendKitchenbar);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * A stored description wins; otherwise text is generated from the booking. When both are blank
     * the content change stays unset, and buildHistoryBars then drops the entry.
     */
    private void setBookingContentChange(OrderHistorySendKitchenBar viewSendKitchenbar, Booking booking, OrderHistory history) {
        if(CommonUtils.isNullOrBlank(history.getDescriptionText())) {
            String contentChange = OrderHistoryHelper.describeHistoryForBooking(history, booking);

            if(!CommonUtils.isNullOrBlank(contentChange))
            {
                viewSendKitchenbar.setContentChange(getString(R.string.common_label_content_html, contentChange));
            }
        }
        else{
            viewSendKitchenbar.setContentChange(getString(R.string.common_label_content_html, history.getDescriptionText()));
        }
    }

    /**
     * Returns null, not an empty list, when there is no history. A record whose dataContent or
     * master cannot be parsed is skipped.
     */
    public List<OrderHistorySendKitchenBar> buildSendKitchenBars() {
        // Loads the records for the startDate and endDate set by reloadData.
        List<SendKitchenHistory> lstSendKitchenHistory = this.loadSendKitchenHistory();

        List<OrderHistorySendKitchenBar> lstOrderHistorySendKitchenBars = new ArrayList<>();

        if (lstSendKitchenHistory == null || lstSendKitchenHistory.isEmpty()) {
            return null;
        }

        Gson gson = GsonHelper.getDefaultGson();

        for (SendKitchenHistory sendKitchenHistory : lstSendKitchenHistory) {
            OrderHistorySendKitchenBar viewSendKitchenbar = new OrderHistorySendKitchenBar();
            ObjectSendKitchenDataContent objectSendKitChenDataContent = null;
            try {
                // A parse failure is logged and leaves the content null, so the record is skipped
                // below instead of stopping the loop.
                objectSendKitChenDataContent = gson.fromJson(sendKitchenHistory.getDataContent(), ObjectSendKitchenDataContent.class);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

            if (objectSendKitChenDataContent == null || objectSendKitChenDataContent.getObjMaster() == null) {
                continue;
            }

            SimpleOrder order = objectSendKitChenDataContent.getObjMaster();

            viewSendKitchenbar.setSendGroupID(sendKitchenHistory.getSendGroupID());
            viewSendKitchenbar.setRefID(order.getRefID());
            viewSendKitchenbar.setSendDate(sendKitchenHistory.getSendDate());
            viewSendKitchenbar.setCustomerName(order.getCustomerName());
            // An entry counts as a booking when its master is not an order entity.
            viewSendKitchenbar.setBooking(!order.isOrderEntity());
            viewSendKitchenbar.setEmployeeID(order.getEmployeeID());
            viewSendKitchenbar.setTableName(order.getTableName());
            // The ref status fills both the booking status and the order status; the adapter
            // presumably reads the one that matches the booking flag.
            viewSendKitchenbar.setBookingStatus(order.getRefStatus());
            viewSendKitchenbar.setOrderStatus(order.getRefStatus());
            viewSendKitchenbar.setRefNo(order.getRefNo());
            viewSendKitchenbar.setCreateDate(sendKitchenHistory.getCreatedDate());
            viewSendKitchenbar.setItemHistoryType(sendKitchenHistory.getOrderSendKitchenHistoryType());
            viewSendKitchenbar.setOrderType(order.getRefType());
            viewSendKitchenbar.setSendType(sendKitchenHistory.getSendType().getValue());
            viewSendKitchenbar.setSendKitchenHistory(sendKitchenHistory);

            // Only change, merge and item-transfer sends get a description of the changed
            // properties; every other send type gets null.
            if (sendKitchenHistory.getEnumSendKitchenType() == KitchenSendType.CHANGE_ORDER || sendKitchenHistory.getEnumSendKitchenType() == KitchenSendType.MERGE_ORDER
                    || sendKitchenHistory.getEnumSendKitchenType() == KitchenSendType.TRANFER_ITEM) {
                String contentChange = OrderChangeFormatter.describePropertyChanges(objectSendKitChenDataContent.getObjMaster(), objectSendKitChenDataContent.getOrderPropertyChangedList());

                viewSendKitchenbar.setContentChange(contentChange);
            } else {

                viewSendKitchenbar.setContentChange(null);
            }
            lstOrderHistorySendKitchenBars.add(viewSendKitchenbar);
        }

        return lstOrderHistorySendKitchenBars;
    }

    /**
     * Clears historyBars first, so each call replaces the previous result. An exception stops the
     * loop and keeps the entries added so far.
     */
    public void buildHistoryBars(List<OrderHistory> lstHistories, List<Order> lstOrder, List<Booking> lstBooking) {
        try {
            if (this.historyBars == null) {
                this.historyBars = new ArrayList<>();
            }

            this.historyBars.clear();

            if (lstHistories == null || lstHistories.isEmpty()) {
                return;
            }

            for (OrderHistory history : lstHistories) {
                if (history == null) {
                    continue;
                }

                // The stored content is parsed only to tell orders from bookings; null or
                // unparseable content skips the row.
                DataContent dataContent = GsonHelper.getDefaultGson().fromJson(history.getDataContent(), DataContent.class);

                if (dataContent == null) {
                    continue;
                }

                // A row whose content has an order master is treated as an order, and any other
                // row as a booking.
                if (dataContent.getOrderMaster() != null) {
                    //Là order
                    Order order = this.findOrderByRef(lstOrder, history);

                    OrderHistorySendKitchenBar historyBar;
                    if (order != null) {
                        historyBar = OrderConverter.createOrderKitchenBarHistory(order, history);

                        this.setOrderContentChange(historyBar, order, history);
                    } else {
                        DataContent orderDataContent = GsonHelper.getDefaultGson().fromJson(history.getDataContent(), DataContent.class);

                        historyBar = OrderConverter.createOrderKitchenBarHistory(orderDataContent.getOrderMaster(), history);
                        this.setOrderContentChange(historyBar, orderDataContent.getOrderMaster(), history);
                    }

                    // Entries without change text are dropped, so only rows that describe a change
                    // are listed.
                    if(historyBar != null && !CommonUtils.isNullOrBlank(historyBar.getContentChange()))
                    {
                        this.historyBars.add(historyBar);
                    }

                } else {
                    //Là booking
                    Booking booking = this.findBookingByRef(lstBooking, history);

                    OrderHistorySendKitchenBar historyBar;
                    if (booking != null) {
                        historyBar = OrderConverter.createBookingKitchenBarHistory(booking, history);
                        this.setBookingContentChange(historyBar, booking, history);
                    } else {
                        DataContent bookingDataContent = GsonHelper.getDefaultGson().fromJson(history.getDataContent(), DataContent.class);

                        historyBar = OrderConverter.createBookingKitchenBarHistory(bookingDataContent.getBookingMaster(), history);
                        this.setBookingContentChange(historyBar, bookingDataContent.getBookingMaster(), history);
                    }

                    if(historyBar != null && !CommonUtils.isNullOrBlank(historyBar.getContentChange()))
                    {
                        this.historyBars.add(historyBar);
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);

        }
    }

    /**
     * Linear search that returns the first booking whose ID equals the ref ID, or null when there
     * is none; TextUtils.equals also matches two null IDs.
     */
    public Booking findBookingByRef(List<Booking> lstBookings, OrderHistory orderHistory) {
        for (Booking booking : lstBookings) {
            if (TextUtils.equals(booking.getBookingID(), orderHistory.getRefID())) {
                return booking;
            }
        }

        return null;
    }

    public Order findOrderByRef(List<Order> lstOrders, OrderHistory orderHistory) {
        for (Order order : lstOrders) {
            if (TextUtils.equals(order.getOrderID(), orderHistory.getRefID())) {
                return order;
            }
        }

        return null;
    }

    /**
     * Builds the ID string used by both lookups. An ID is appended only when the string built so
     * far does not already contain it, so refs A1, B2, A1 give "A1;B2". An empty list gives "".
     */
    public String joinRefIds(List<OrderHistory> lstHistories) {
        StringBuilder sbRefIdString = new StringBuilder();

        for (OrderHistory orderHistory : lstHistories) {
            if (!CommonUtils.isNullOrBlank(sbRefIdString.toString())) {
                if (!sbRefIdString.toString().contains(orderHistory.getRefID())) {
                    sbRefIdString.append(";");
                    sbRefIdString.append(orderHistory.getRefID());
                }
            } else {
                sbRefIdString.append(orderHistory.getRefID());
            }
        }
        return sbRefIdString.toString();
    }

    /**
     * Works the same way as setBookingContentChange, but generates the text from the order.
     */
    public void setOrderContentChange(OrderHistorySendKitchenBar viewSendKitchenbar, Order order, OrderHistory history) {
        if(CommonUtils.isNullOrBlank(history.getDescriptionText())) {
            String contentChange = OrderHistoryHelper.describeHistoryForOrder(history, order);
            if(!CommonUtils.isNullOrBlank(contentChange))
            {
                viewSendKitchenbar.setContentChange(getString(R.string.common_label_content_html, contentChange));
            }
        }else{
            viewSendKitchenbar.setContentChange(getString(R.string.common_label_content_html, history.getDescriptionText()));
        }
    }

    /**
     * ALL, or a null filter, copies every entry. MINE keeps the entries of the cached user. The
     * result goes into filteredBars in place and replaces the adapter's data.
     */
    private void applyFilter(OnSendHistoryKitchenBarEventFilter event) {
        try {
            List<OrderHistorySendKitchenBar> filteredBars = new ArrayList<>();
            this.sendFilter = event.getFilter();
            if (this.sendFilter != null) {
                switch (this.sendFilter) {
                    case ALL:
                        filteredBars.addAll(allBars);
                        break;
                    case MINE:
                        InventoryItemListUtils.filterKitchenBarOrdersByEmployee(allBars, filteredBars, CommonUtils.getCachedUserId());
                        break;
                    default:
                        break;
                }
            } else {
                filteredBars.addAll(allBars);
            }

            this.filteredBars.clear();
            this.filteredBars.addAll(filteredBars);

            if (adapter != null) {
                adapter.getData().clear();
                adapter.addAll(filteredBars);
                adapter.notifyDataSetChanged();
            }

            // Either possible parent re-attaches its search after the list changes, so the search
            // runs on the new data.
            if (getParentFragment() != null && getParentFragment() instanceof SendKitchenHistoryFragment) {
                SendKitchenHistoryFragment fragment = (SendKitchenHistoryFragment) getParentFragment();

                fragment.addSearchListener();
            }
            if (getParentFragment() != null && getParentFragment() instanceof SendKitChenBarHistoryDialog) {
                SendKitChenBarHistoryDialog fragment = (SendKitChenBarHistoryDialog) getParentFragment();

                fragment.setupSearch();
            }
            // When there is no adapter yet, this throws; the exception is logged and the empty
            // view is left as it was.
            tvNodata.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The view must be bound before reloadData, because reloadData changes the bound views right
     * away.
     */
    @Override
    protected void initView(View view) {
        try {
            this.context = view.getContext();
            ButterKnife.bind(this, view);

            this.openDate = (Date) getArguments().getSerializable("KEY_BUNDLE_OPEN_DATE");
            this.endDate = (Date) getArguments().getSerializable("KEY_BUNDLE_END_DATE");
            reloadData();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_order_send_kitchen_bar;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers on creation and unregisters in onDestroy, so events also arrive while the view
        // is not shown.
        EventBus.getDefault().register(this);

    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(OnReloadPrintHistoryPage object) {
        if (object == null) {
            return;
        }

        try {
            this.reloadData();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onResume() {
        try {
            // The return value is not used.
            LanguageManager.getInstance().getLocalizedContext();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onResume();
    }

    @Subscribe
    public void onEvent(OnSendHistoryKitchenBarEventFilter event) {

        if (event == null) {
            return;
        }
        try {
            this.applyFilter(event);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //scroll to specific position
                    mRcvSendKitchenBar.smoothScrollToPosition(0);
                }
            }, 1000);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public RecycleViewOrderSendKitchenBarAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public List<OrderHistorySendKitchenBar> getItems() {
        return this.filteredBars;
    }

    @Override
    public TextView getEmptyView() {
        return this.tvNodata;
    }
}
