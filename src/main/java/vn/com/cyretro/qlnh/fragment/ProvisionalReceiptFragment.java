/*
 * Shows a provisional receipt for one invoice and lets the user print it as a draft. The invoice
 * arrives as JSON in the fragment arguments and is parsed in onCreate. onViewCreated loads its
 * payments, details and order from the local database and renders a preview bitmap through a child
 * print fragment. initView decides whether the print controls appear and, if they do, checks
 * connectivity and test-connects the selected cached printer. A print tap runs a chain of
 * permission, network and Bluetooth checks and then sends the draft either to the cashier PC or to
 * an on-device print dialog, and separate listener classes offer retries. The printer list and the
 * current connection type are shared with the printer settings screen through CachedPreferences.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PrintCallType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.mobile.dialog.ChoosePrintDialog;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.object.service.SAInvoiceSimple;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Màn hình hiển thị phiếu tạm tính
 */
public class ProvisionalReceiptFragment extends BaseFragment implements OnClickListener {
    /**
     * Receives the scaled preview bitmap once the child print view reports that rendering
     * succeeded.
     */
    ImageView invoicePreview;
    private Button printDraftButton;
    private TextView connectStateLabel;
    /**
     * Parsed in onCreate from the SA_INVOICE argument; when it is null, initView shows the no-data
     * panel and hides every print control.
     */
    private SAInvoice invoice;
    private SAInvoiceCoupon invoiceCoupon;
    private PrintInvoiceFragment printInvoiceView;
    private List<SAInvoicePayment> invoicePayments;
    private List<SAInvoiceDetail> invoiceDetails;
    private Order order;
    /**
     * Reloaded from cache on each checkAndConnectPrinter and replaced by the list returned from
     * the choose-printer dialog; null or empty means no printer is set up.
     */
    private List<PrintInfo> printInfoList;
    /**
     * Holds the last cached printer marked selected, or the one picked in the dialog; while it is
     * null, on-device printing stops with the setup message.
     */
    private PrintInfo selectedPrintInfo = null;
    private ImageView chooseImage;
    private ChoosePrintDialog choosePrintDialog = null;
    /**
     * Request code for PrintSettingActivity; all three places that launch settings use it so
     * onActivityResult can recognise the return.
     */
    private int printSettingRequestCode = 101;

    /**
     * show dialog danh sách máy in
     */
    private void showChoosePrintDialog() {
        // A new dialog is built on each tap; the field is kept so the settings callback can
        // dismiss it.
        choosePrintDialog = new ChoosePrintDialog(getContext());
        choosePrintDialog.setPrinters(JsonMapper.getInstance().copyListAs(printInfoList, PrintInfo.class));
        choosePrintDialog.setPositiveClick(new ChoosePrintDialog.PositiveClick() {
            @Override
            public void onClick(PrintInfo printInfo, List<PrintInfo> printInfoList) {
                // On confirm, the chosen printer and the dialog's list replace the fragment state
                // and are written to cache, and a connection test runs at once so the status label
                // reflects the new choice.
                selectedPrintInfo = printInfo;
                ProvisionalReceiptFragment.this.printInfoList = printInfoList;
                savePrintInfoList(printInfoList);
                checkAndConnectPrinter();
            }
        });
        choosePrintDialog.setSettingClick(new ChoosePrintDialog.SettingClick() {
            @Override
            public void onClick() {
                choosePrintDialog.dismiss();
                // PAYMENT_CALL tells the settings screen which flow opened it; its result returns
                // through onActivityResult under printSettingRequestCode.
                Intent intent = new Intent(getContext(), PrintSettingActivity.class);
                intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                startActivityForResult(intent, printSettingRequestCode);
            }
        });
        choosePrintDialog.show();
    }

    /**
     * Setup lại giao diện toolbar
     */
    private void setupTitleBar(View rootView) {
        final TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.provisional_title_rereipt));

        View ivLeft = rootView.findViewById(R.id.ivLeft);
        if (ivLeft != null) {
            ivLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow hands off to the activity's back handling, whereas the cancel
                    // button removes this child fragment from its parent.
                    getActivity().onBackPressed();
                }
            });
        }
    }

    private void refreshPrintStatus() {
        // When draft printing is not permitted, setupPrintButtons has already hidden the controls,
        // so no connection check is made.
        if (!setupPrintButtons())
            return;
        checkAndConnectPrinter();
    }

    /**
     * Stores the invoice as JSON from the default Gson under SA_INVOICE, so the argument bundle
     * carries it through fragment recreation and onCreate can parse it back.
     */
    public static ProvisionalReceiptFragment newInstance(SAInvoice invoice) {
        ProvisionalReceiptFragment fragment = new ProvisionalReceiptFragment();
        Bundle args = new Bundle();
        args.putString("SA_INVOICE", GsonHelper.getDefaultGson().toJson(invoice));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a simplified request flagged as a draft bill, shows a progress dialog and sends the
     * request through PrintDispatcher. PrintOrderCashierListener closes the dialog and reports the
     * result, or offers a retry that calls this method again.
     */
    final void printInvoiceViaPc(final SAInvoice saInvoice, List<SAInvoiceDetail> listInvoiceDetail, List<SAInvoicePayment> listInvoicePayment) {
        try {
            ObjectPrintSAInvoice request = new ObjectPrintSAInvoice();
            SAInvoiceSimple saInvoiceSimple = PrintDispatcher.toSimpleInvoice(saInvoice);
            saInvoiceSimple.setBillDraft(true);
            request.setSaInvoiceSimple(saInvoiceSimple);
            request.setSaInvoiceDetailSimples(PrintDispatcher.toSimpleDetails(listInvoiceDetail));
            request.setSaInvoicePaymentSimples(PrintDispatcher.toSimplePayments(listInvoicePayment));
            // The dialog exists before the request is sent, so the listener can dismiss it on both
            // the success and the error callback.
            final PrintProgressDialog loadingDialog = new PrintProgressDialog(getContext());
            loadingDialog.show();
            PrintDispatcher.printSAInvoice(false, request, new PrintOrderCashierListener(this, loadingDialog, saInvoice, listInvoiceDetail, listInvoicePayment));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * On-device route: packs the selected printer, the invoice, the order and both lists into a
     * wrapper marked as a bill send, a check bill and a payment. It hands the wrapper to
     * PrintInvoiceDialog with ProvisionalPrintInvoiceListener, whose retry goes back through
     * printInvoice.
     */
    private void printInvoiceDialog(final SAInvoice saInvoice, List<SAInvoiceDetail> listInvoiceDetail, List<SAInvoicePayment> listInvoicePayment) {
        try {
            // Lấy object in, danh sách chi tiết, danh sách chi tiết thanh toán
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(selectedPrintInfo);
            printInfoWrapper.setSendPrintType(SendType.SEND_BILL);
            printInfoWrapper.setInvoice(saInvoice);
            printInfoWrapper.setIsEditInvoiceCancelled(false);
            printInfoWrapper.setIsCheckBill(true);
            printInfoWrapper.setIsPayment(true);
            // The draft flag follows the printer's hasPayFooter setting; with no selected printer
            // the wrapper keeps its default.
            if (selectedPrintInfo != null) {
                printInfoWrapper.setIsPrintDraft(selectedPrintInfo.hasPayFooter());
            }
            printInfoWrapper.setOrder(order);
            printInfoWrapper.setListDetail(listInvoiceDetail);
            printInfoWrapper.setListPayment(listInvoicePayment);

            final PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(printInfoWrapper, new ProvisionalPrintInvoiceListener(this, saInvoice, listInvoiceDetail, listInvoicePayment));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lưu lại danh sách các máy in
     *
     * @param printInfoList
     */
    private void savePrintInfoList(List<PrintInfo> printInfoList) {
        // Saves only into an existing cached PrintInforList; when none is cached, neither the list
        // nor the connection type is written.
        try {
            PrintInforList printInforList = CommonUtils.getCachedLanPrintDataBills();
            if(printInforList != null) {
                printInforList.setListPrintInfo(printInfoList);
                for (PrintInfo printInfo : printInfoList) {
                    // If several printers are marked selected, the last one's connection type is
                    // what remains in TYPE_CONNECT_CURRENT, which the Wi-Fi and Bluetooth checks
                    // read.
                    if (printInfo.isSelected()) {
                        CachedPreferences.getInstance().putInt("TYPE_CONNECT_CURRENT", printInfo.getEConnectType().getValue());
                    }
                }
                // The whole wrapper is stored, not just the list, so its other settings, such as
                // the PC hub address and print mode, stay beside the updated printers.
                CachedPreferences.getInstance().putString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", GsonHelper.getDefaultGson().toJson(printInforList));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hàm set trạng thái in
     *
     * @param val
     * @param message
     */
    private void setConnectState(final boolean val, String message) {
        // Green marks a connecting or connected state and red a failure; the label text is
        // replaced in both cases.
        if (val) {
            connectStateLabel.setBackgroundColor(getResources().getColor(R.color.my_green));
        } else {
            connectStateLabel.setBackgroundColor(getResources().getColor(R.color.my_red));
        }
        connectStateLabel.setText(message);
    }

    /**
     * Hiển thị dialog cảnh báo mở bluetooth cho máy in
     */
    private void showBluetoothEnableDialog() {
        // The positive button asks the default Bluetooth adapter to turn on, and the negative
        // button does nothing. Printing does not resume by itself, so the user must tap print
        // again.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.take_bill_msg_confirm_setting_bluetooth), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonNegative(int index) {
            }

            @Override
            public void clickButtonPositive(int index) {
                try {
                    BluetoothAdapter.getDefaultAdapter().enable();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        dialog.setShowCloseButton(false);
        dialog.setTitleText(getString(R.string.url_app));
        dialog.show(getChildFragmentManager());
    }

    /**
     * Removes this fragment from its OrderFirstFragment2 parent and posts OnSAInvoiceChanged. The
     * event is posted even when there is no parent, but a parent of another type makes the cast
     * throw, which is logged and skips the post.
     */
    private void onClickClose() {
        try {
            OrderFirstFragment2 parentFrm = (OrderFirstFragment2) getParentFragment();
            if (parentFrm != null) {
                parentFrm.removeChildFragment(this);
            }
            EventBus.getDefault().post(new OnSAInvoiceChanged());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shared entry for printing, also used by RetryInvoicePrintListener; the choice between PC and
     * device is read again from isPrintInforViaPc on every call.
     */
    final void printInvoice(final SAInvoice saInvoice, List<SAInvoiceDetail> listInvoiceDetail, List<SAInvoicePayment> listInvoicePayment) {
        try {
            // Nếu in qua máy PC
            if (CommonUtils.isPrintInforViaPc()) {
                printInvoiceViaPc(saInvoice, listInvoiceDetail, listInvoicePayment);
            }
            // Nếu in máy mobile
            else {
                printInvoiceDialog(saInvoice, listInvoiceDetail, listInvoicePayment);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hỏi người dùng mở phần cài đặt điện thoại để kết nối wifi
     */
    private void showCheckingWifiNetworkDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi)
                , getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonNegative(int index) {

            }

            @Override
            public void clickButtonPositive(int index) {
                // Opens the root system settings so the user can turn networking on; nothing is
                // retried on return.
                Intent in = new Intent(Settings.ACTION_SETTINGS);
                startActivity(in);
            }
        });
        dialog.setShowCloseButton(false);
        dialog.setTitleText(getString(R.string.url_app));
        dialog.show(getChildFragmentManager());
    }

    /**
     * Thực hiện connect máy in
     *
     * @param printInfo
     */
    private void connectPrinter(final PrintInfo printInfo) {
        // With no printer there is nothing to test, and the status label keeps its current text.
        if (printInfo == null)
            return;
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            // Used only as a connection test: both outcomes record the connected flag, disconnect
            // at once and show the printer name with its IP or MAC address, in green or red.
            final ReceiptPrinter printer = new ReceiptPrinter(getContext(), printInfoWrapper);
            // Thực hiện connect tới máy in
            printer.connect(new IConnectCallback() {
                @Override
                public void onStartConnecting(String message) {

                }

                /**
                 * Khi connect thành công
                 * @param message
                 */
                @Override
                public void onConnectionSuccess(String message) {
                    try {
                        // When called from checkAndConnectPrinter, this object is an element of
                        // printInfoList, so the flag changes inside that list too.
                        printInfo.setConnected(true);
                        printer.disconnect();
                        setConnectState(true, String.format(getResources().getString(R.string.name_and_ip_print), printInfo.getPrinterName(), printInfo.getIpMac()));

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                /**
                 * Chưa sử dụng khi connect đến máy in
                 *
                 * @param message
                 */
                @Override
                public void onConnectionCancelled(String message) {
                }

                /**
                 * Khi connect fail
                 *
                 * @param errorCode
                 * @param message
                 */
                @Override
                public void onConnectionFailed(String errorCode, String message) {
                    try {
                        printInfo.setConnected(false);
                        printer.disconnect();
                        setConnectState(false, String.format(getResources().getString(R.string.name_and_ip_print), printInfo.getPrinterName(), printInfo.getIpMac()));

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Set button in xuống để click được hay không
     *
     * @return
     */
    private boolean setupPrintButtons() {
        // Returns whether draft printing is allowed. When it is not, the three controls are hidden
        // and their click listeners are cleared so nothing can start a print.
        boolean isAvailable = isPrintDraftAvailable();
        if (!isAvailable) {
            chooseImage.setVisibility(View.GONE);
            connectStateLabel.setVisibility(View.GONE);
            printDraftButton.setVisibility(View.GONE);
            printDraftButton.setOnClickListener(null);
            chooseImage.setOnClickListener(null);
            return false;
        }
        printDraftButton.setVisibility(View.VISIBLE);
        // The connection label is shown only for on-device printing and hidden in PC mode.
        if (!CommonUtils.isPrintInforViaPc()) {
            connectStateLabel.setVisibility(View.VISIBLE);
        } else {
            connectStateLabel.setVisibility(View.GONE);
        }
        chooseImage.setVisibility(View.VISIBLE);
        chooseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Disable button 1 session
                    CommonUtils.disableViewBriefly(v);
                    // The brief disable keeps a quick double tap from opening the chooser or the
                    // settings screen twice.
                    onChoosePrinterClick();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        // Set sự kiện click cho button in
        printDraftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Disable button 1 session
                    CommonUtils.disableViewBriefly(v);
                    // The same guard applies here, so a double tap cannot start two print flows.
                    onPrintDraftClick();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        return true;
    }

    /**
     * Kiểm tra và connect tới máy in
     */
    private void checkAndConnectPrinter() {
        //Load ra danh sach cac may in
        printInfoList = loadPrintInfoList();
        // The default of -1 matches neither Wi-Fi nor Bluetooth, so with no cached type both
        // offline checks below are skipped.
        int typeCurrent = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);

        //Khi cho phep in va ket noi khong co mang
        if ((!CommonUtils.isNetworkAvailable(getContext())) && typeCurrent == ConnectType.WIFI.getValue()) {
            // The label goes red and no test connection is attempted while a Wi-Fi printer has no
            // network.
            setConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
            return;
        }
        //Bluetooth chưa được bật
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && typeCurrent == ConnectType.BLUETOOTH.getValue()) {
            setConnectState(false, getString(R.string.state_internet_label_lost_bluetooth));
            return;
        }

        // Khi cho phép in và có danh sách máy in
        if (printInfoList != null && !printInfoList.isEmpty()) {
            // Every printer marked selected is assigned and tested in turn. With more than one,
            // the last becomes selectedPrintInfo, while each connect callback still sets the label
            // when its result arrives.
            for (PrintInfo printInfo : printInfoList) {
                if (printInfo.isSelected()) {
                    selectedPrintInfo = printInfo;
                    // The label turns green with a connecting message before the test finishes,
                    // and a failed test later turns it red.
                    setConnectState(true, getResources().getString(R.string.print_connecting));
                    connectPrinter(printInfo);
                }
            }
            return;
        }

        //Khi cho phep in va khong co danh sach may in (trang thai chua cai dat may in)
        {
            // Reached when the cache holds no list or an empty one; clearing the selection makes a
            // later on-device print show the setup message.
            setConnectState(false, getResources().getString(R.string.not_setup_print));
            selectedPrintInfo = null;
        }
    }

    /**
     * click chọn máy in
     */
    private void onChoosePrinterClick() {
        try {
            // In PC mode, and in device mode with no cached printers, the tap opens
            // PrintSettingActivity; only a non-empty list opens the chooser dialog.
            if (CommonUtils.isPrintInforViaPc()) {
                Intent intent = new Intent(getContext(), PrintSettingActivity.class);
                intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                startActivityForResult(intent, printSettingRequestCode);
            } else {
                if (printInfoList != null && !printInfoList.isEmpty()) {
                    showChoosePrintDialog();
                } else {
                    Intent intent = new Intent(getContext(), PrintSettingActivity.class);
                    intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                    startActivityForResult(intent, printSettingRequestCode);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lấy danh sách máy in trong cache
     *
     * @return
     */
    private List<PrintInfo> loadPrintInfoList() {
        try {
            // Returns null when nothing is cached or reading fails; callers treat null the same as
            // an empty list.
            PrintInforList printInforList = CommonUtils.getCachedLanPrintDataBills();
            if(printInforList!=null)
                return printInforList.getPrintInfoList();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Click in phiếu tạm tính
     */
    private void onPrintDraftClick() {
        // The checks run in a fixed order, and each failure shows one message and stops. The order
        // is: printing enabled, then internet when mobile order saving is allowed, then the
        // network for a Wi-Fi printer, then Bluetooth for a Bluetooth printer, and only then the
        // PC or device route.
        try {
            //Kiểm tra cho phép in
            if (!CommonUtils.isPrintInvoiceEnabled()) {
                // Nothing else is checked until printing is enabled in settings.
                MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.please_setup_print));
                dialog.show();
                return;
            }
            // This message shows when the network is unavailable and the flow then stops.
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed() && !CommonUtils.isNetworkAvailable(getContext())) {
                MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet));
                dialog.show();
                return;
            }
            int typeCurrent = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);
            //Chưa có mạng thì hiển thị dialog gọi ra màn hình cài đặt để mở lại wifi
            if (!CommonUtils.isNetworkAvailable(getActivity()) && typeCurrent == ConnectType.WIFI.getValue()) {
                // The Wi-Fi check applies only when the cached connection type is Wi-Fi; Bluetooth
                // printers skip it.
                showCheckingWifiNetworkDialog();
                return;
            }

            if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && typeCurrent == ConnectType.BLUETOOTH.getValue()) {
                showBluetoothEnableDialog();
                return;
            }
            // Nếu có quyền in qua pc
            PrintInforList printInfoList = CommonUtils.getCachedLanPrintDataBills();
            // The PC route needs three things: the PC permission, a cached list, and that list's
            // print mode set to PRINT_ORDER_VIA_PC. Without all three, the device route is taken
            // even if the permission is granted.
            if (PermissionManager.getInstance().isPrintInvoiceDirectViaPc() && printInfoList != null && printInfoList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                // A blank hub ID, port or IP address stops the PC route with the setup message.
                // Otherwise printInvoice is called, and it chooses its route from its own
                // isPrintInforViaPc check.
                if (CommonUtils.isNullOrBlank(printInfoList.getPrinterHubIPIDPC()) ||
                        CommonUtils.isNullOrBlank(printInfoList.getPrinterHubPortPC()) ||
                        CommonUtils.isNullOrBlank(printInfoList.getPrinterHubIPPC())) {
                    MessageDialog2 dialog = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                    dialog.show();
                    return;
                }
                // In qua pc
                printInvoice(invoice, invoiceDetails, invoicePayments);
            } else {
                // Kiểm tra máy in đã chọn
                if (selectedPrintInfo == null) {
                    // The device route refuses to print until a printer has been selected from the
                    // cache or the dialog.
                    MessageDialog2 dialog = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                    dialog.show();
                    return;
                } else {
                    printInvoice(invoice, invoiceDetails, invoicePayments);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_provisional_receipt;
    }

    @Override
    protected void initView(View view) {
        try {
            LinearLayout llNoData = (LinearLayout) view.findViewById(R.id.frag_detail_receipt_lnNodata);
            ScrollView containerInvoicePreview = (ScrollView) view.findViewById(R.id.scrInvoicePreview);
            invoicePreview = (ImageView) view.findViewById(R.id.ivInvoicePreview);
            printDraftButton = (Button) view.findViewById(R.id.btnPrintDraft);
            connectStateLabel = (TextView) view.findViewById(R.id.tv_state_connect);
            chooseImage = (ImageView) view.findViewById(R.id.img_choose_print);
            View btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
            if (btnCancel != null) {
                btnCancel.setOnClickListener(this);
            }

            setupTitleBar(view);
            // The invoice is null when the arguments were missing or parsing failed, and then the
            // no-data panel replaces the preview and all print controls.
            if (invoice == null) {
                containerInvoicePreview.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                printDraftButton.setVisibility(View.GONE);
                connectStateLabel.setVisibility(View.GONE);
                chooseImage.setVisibility(View.GONE);
            } else {
                llNoData.setVisibility(View.GONE);
                containerInvoicePreview.setVisibility(View.VISIBLE);
                // The printer check and test connection can start before the preview bitmap has
                // been rendered.
                refreshPrintStatus();
            }
            // Returning true consumes every touch, so taps on empty areas do not reach views
            // beneath this fragment.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // The preview renderer is a child fragment declared in the layout under frPrintView;
            // onViewCreated calls initPrintView on it.
            printInvoiceView = (PrintInvoiceFragment) getChildFragmentManager().findFragmentById(R.id.frPrintView);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == printSettingRequestCode) {
                // Only an OK result from settings rebuilds the buttons and retests the printer; a
                // cancelled return keeps the current state.
                if (resultCode == Activity.RESULT_OK) {
                    if (setupPrintButtons()) {
                        checkAndConnectPrinter();
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button is registered with this listener in initView.
        if (view.getId() == R.id.dialog_key_btnCancel) {
            onClickClose();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle args = getArguments();
            if (args != null) {
                invoice = GsonHelper.getDefaultGson().fromJson(args.getString("SA_INVOICE"), SAInvoice.class);
                // The coupon is looked up by the parsed invoice's RefID and is used only in the
                // preview wrapper.
                invoiceCoupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(invoice.getRefID());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            final PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            // Payments and details are loaded by the invoice RefID here, and the order by OrderID
            // below; the print methods receive these same lists.
            invoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            invoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());

            // Chi tiết hàng theo giờ: cập nhật trước khi hiển thị lên phiếu in tạm tính
            for (SAInvoiceDetail detail : invoiceDetails) {
                // Only time-based item lines are passed to NegativeInvoiceUtils before rendering;
                // other lines keep their database values.
                if (detail.isItemByTime())
                    NegativeInvoiceUtils.fillItemByTimeDetail(detail, false);
            }

            order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());

            // The preview uses PrintCommon's default print info rather than the selected printer's
            // settings.
            printInfoWrapper.setPrintInfo(PrintCommon.buildDefaultPrintInfo());
            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setListDetail(invoiceDetails);
            printInfoWrapper.setListPayment(invoicePayments);
            printInfoWrapper.setInvoiceCoupon(invoiceCoupon);
            // The draft and check-bill flags make the preview render as a provisional bill.
            printInfoWrapper.setIsPrintDraft(true);
            printInfoWrapper.setIsCheckBill(true);

            printInvoiceView.initPrintView(printInfoWrapper, new PrintInvoiceFragment.IPrintListener() {
                @Override
                public void onInitViewPrintSuccess() {
                    try {
                        Bitmap invoiceBitmap = printInvoiceView.getInvoiceBitmapBlackTitle();
                        if (invoiceBitmap != null) {
                            // For example, a 1080 px wide screen with a 48 px margin_16dp gives
                            // 1080 − 96 = 984 px, and a 576 × 1200 bitmap then gets a height of
                            // 984 × 1200 / 576 = 2050 px, so the aspect ratio is kept.
                            int width = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.margin_16dp) * 2);
                            Bitmap resizedBitmap = Bitmap.createScaledBitmap(invoiceBitmap
                                    , width
                                    , (int) PreciseNumber.multiply(width, invoiceBitmap.getHeight()).divideBy(invoiceBitmap.getWidth()).getValue()
                                    , true);
                            invoicePreview.setImageBitmap(resizedBitmap);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * kiem tra cho phep su dung chuc nang in khong
     *
     * @return
     */
    private boolean isPrintDraftAvailable() {
        // Both the database option for temporary invoice printing and the user's print permission
        // must be on.
        return CommonUtils.dbOptionValues.isHasPrintSAInvoiceTemporary() && PermissionManager.getInstance().isPrintInvoiceState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
