/*
 * Shows one close-book record, passed in as JSON through intent extras, and lets the user print
 * it. initView parses the record and any promotion invoices and fills the preview and title, or
 * hides the print controls when there is no record. Printer state lives in listPrintInfo and
 * currentPrintInfo. checkStateConnect refreshes both from the cached print settings at start,
 * after the print-setting screen returns OK, and after a choice in the printer dialog, then
 * test-connects the selected printer and colours the status label. printCloseBook checks Wi-Fi or
 * Bluetooth against the cached connection type and checks the printer setup before it dispatches
 * by print mode.
 */
package vn.com.cyretro.qlnh.module.philippines.ui.phone;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.CloseBookType;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PrintCallType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.mobile.dialog.ChoosePrintDialog;
import vn.com.cyretro.qlnh.module.philippines.ui.tab.PreviewCloseBookView;
import vn.com.cyretro.qlnh.object.CloseBook;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.dialog.CloseBookPrintDialog;
import vn.com.cyretro.qlnh.printer.object.PrintCloseBookWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class MobileCloseBookDetailActivity extends BaseActivity {
    /**
     * Callers put the CloseBook JSON under this key; a missing or blank value, or one that Gson
     * parses to null, leads to the no-data view.
     */
    public static final String KEY_CLOSE_BOOK_DATA = "KEY_CLOSE_BOOK_DATA";
    /**
     * Optional JSON array of SAInvoice items for the preview; when it is absent or blank, the
     * preview receives null.
     */
    public static final String KEY_PROMOTION_DATA = "KEY_PROMOTION_DATA";
    @BindView(R.id.previewCloseBookView)
    PreviewCloseBookView previewCloseBookView;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tv_result_error_or_empty)
    TextView tvNoData;
    @BindView(R.id.btnPrintCloseBook)
    Button btnPrintCloseBook;
    @BindView(R.id.img_choose_print)
    ImageView ivChoosePrint;
    @BindView(R.id.tv_state_connect)
    TextView tvStateConnect;

    /**
     * Set in initView; when it stays null, showNoData hides the print button, so printing is not
     * offered.
     */
    private CloseBook closeBook;
    private ChoosePrintDialog choosePrintDialog = null;
    /**
     * Printers from the cached LAN print settings; reloaded on every checkStateConnect and
     * replaced by the list the chooser dialog hands back.
     */
    private List<PrintInfo> listPrintInfo;
    /**
     * One request code for all three launches of PrintSettingActivity, so onActivityResult
     * refreshes the state whichever path opened it.
     */
    private int REQUEST_PRINT_SETTING = 101;
    /**
     * Selected printer; null until checkStateConnect finds an item with isSelected, and reset to
     * null when no printers are cached; on the direct path printCloseBook refuses to print while
     * it is null.
     */
    private PrintInfo currentPrintInfo = null;
    @Override
    public int getLayout() {
        return R.layout.activity_close_book_detail_mobile;
    }

    @Override
    public void initView() {
        // Must run before any view field is touched; the generated binding throws if a required
        // view id is missing from the layout.
        ButterKnife.bind(this);
        String jsonCloseBookData = getIntent().getStringExtra(KEY_CLOSE_BOOK_DATA);
        String jsonPromotionData = getIntent().getStringExtra(KEY_PROMOTION_DATA);
        if (!CommonUtils.isNullOrBlank(jsonCloseBookData)) {
            closeBook = GsonHelper.getDefaultGson().fromJson(jsonCloseBookData, CloseBook.class);
            if (closeBook == null) {
                showNoData();
            } else {
                List<SAInvoice> detailPromotion = null;
                if (!CommonUtils.isNullOrBlank(jsonPromotionData)) {
                    detailPromotion = GsonHelper.fromJsonList(jsonPromotionData, SAInvoice.class);
                }
                // Any type other than the shift value gets the day label; for close-book number 12
                // on a shift the title reads the shift label followed by "(12)".
                if (closeBook.getCloseBookType() == CloseBookType.CLOSE_BOOK_SHIFT.getValue()) {
                    tvTitle.setText(String.format("%s(%s)", getString(R.string.close_book_on_shift), closeBook.getCloseBookNo()));
                } else {
                    tvTitle.setText(String.format("%s(%s)", getString(R.string.close_book_on_day), closeBook.getCloseBookNo()));
                }
                previewCloseBookView.updateData(closeBook, detailPromotion, false);
            }
        } else {
            showNoData();
        }
        // Runs even when there is no record, so the printer fields are set either way, though the
        // status label is then hidden.
        checkStateConnect();

        btnPrintCloseBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printCloseBook();
            }
        });
        ivChoosePrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.disableViewBriefly(v);
                    choosePrintClick();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void choosePrintClick() {
        try {
            // When printing goes through a PC, or no printers are cached, the settings screen
            // opens instead of the chooser; both paths come back through onActivityResult.
            if (CommonUtils.isPrintInforViaPc()) {
                Intent intent = new Intent(this, PrintSettingActivity.class);
                intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                startActivityForResult(intent, REQUEST_PRINT_SETTING);
            } else {
                if (listPrintInfo == null || listPrintInfo.isEmpty()) {
                    Intent intent = new Intent(this, PrintSettingActivity.class);
                    intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                    startActivityForResult(intent, REQUEST_PRINT_SETTING);
                } else {
                    initChoosePrintDialog();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK refreshes the state; a cancelled settings screen leaves the label and the
        // selected printer as they were.
        if (requestCode == REQUEST_PRINT_SETTING) {
            if (resultCode == RESULT_OK) {
                checkStateConnect();
            }
        }
    }

    /**
     * Returns null when nothing is cached or reading fails; checkStateConnect treats null the same
     * as an empty list.
     */
    private List<PrintInfo> getDataForPrintDialog() {
        try {
            PrintInforList printInforList = CommonUtils.getCachedLanPrintDataBills();
            if (printInforList != null) {
                return printInforList.getPrintInfoList();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }
    private void initChoosePrintDialog() {
        choosePrintDialog = new ChoosePrintDialog(this);
        // The dialog receives the list returned by copyListAs; the activity adopts the dialog's
        // list only through the positive callback below.
        choosePrintDialog.setPrinters(JsonMapper.getInstance().copyListAs(listPrintInfo, PrintInfo.class));
        choosePrintDialog.setPositiveClick(new ChoosePrintDialog.PositiveClick() {
            @Override
            public void onClick(PrintInfo printInfo, List<PrintInfo> listPrintInfo) {
                // Order matters: adopt the choice, persist it so the connection type is cached,
                // then checkStateConnect reloads listPrintInfo from the cache and resolves
                // currentPrintInfo again.
                currentPrintInfo = printInfo;
                MobileCloseBookDetailActivity.this.listPrintInfo = listPrintInfo;
                savePrintSettingToCache(MobileCloseBookDetailActivity.this.listPrintInfo);
                checkStateConnect();
            }
        });
        choosePrintDialog.setSettingClick(new ChoosePrintDialog.SettingClick() {
            @Override
            public void onClick() {
                // The dialog is dismissed before the settings screen opens; its result returns
                // under the shared request code.
                choosePrintDialog.dismiss();
                Intent intent = new Intent(MobileCloseBookDetailActivity.this, PrintSettingActivity.class);
                intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                startActivityForResult(intent, REQUEST_PRINT_SETTING);
            }
        });
        choosePrintDialog.show();
    }
    private void printCloseBook() {
        // -1 is the fallback when the key is absent, so neither the Wi-Fi gate nor the Bluetooth
        // gate below applies unless a type was saved.
        int typeConnect = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);
        // The network check only applies when the cached type is Wi-Fi; the user is offered the
        // system Wi-Fi settings and printing stops.
        if (!CommonUtils.isNetworkAvailable(this) && typeConnect == ConnectType.WIFI.getValue()) {
            showCheckingWifiNetworkDialog();
            return;
        }
        // getDefaultAdapter() returns null on devices without Bluetooth, which counts as disabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if ((bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) && typeConnect == ConnectType.BLUETOOTH.getValue()) {
            showBluetoothIsDisableDialog();
            return;
        }
        PrintInforList printInforList = CommonUtils.getCachedLanPrintDataBills();
        // The direct path is taken unless all three hold: PC printing is permitted, cached
        // settings exist, and their order type is PRINT_ORDER_VIA_PC. For example, with permission
        // granted but no cache, the direct path runs and needs currentPrintInfo.
        if (!PermissionManager.getInstance().isPrintInvoiceDirectViaPc() || printInforList == null || printInforList.getPrintOrderType() != PrintOrderMode.PRINT_ORDER_VIA_PC) {
            if (currentPrintInfo == null) {
                MessageDialog2 messageDialog2 = new MessageDialog2(this, getResources().getString(R.string.please_setup_print));
                messageDialog2.show();
                return;
            }
            handlePrintAfterValidate();
            return;
        }
        // The PC path requires the hub ID, the IP and the port to all be non-blank; any blank one
        // shows the setup prompt.
        if (CommonUtils.isNullOrBlank(printInforList.getPrinterHubIPIDPC()) || CommonUtils.isNullOrBlank(printInforList.getPrinterHubIPPC()) || CommonUtils.isNullOrBlank(printInforList.getPrinterHubPortPC())) {
            MessageDialog2 messageDialog2 = new MessageDialog2(this, getResources().getString(R.string.please_setup_print));
            messageDialog2.show();
            return;
        }
        handlePrintAfterValidate();
    }
    private void handlePrintAfterValidate() {
        // The branch is chosen by isPrintInforViaPc, a separate check from the conditions tested
        // in printCloseBook.
        if (CommonUtils.isPrintInforViaPc()) {
            processPrintViaPC();
        } else {
            processPrintDirectToPrintDevice();
        }
    }
    private void processPrintViaPC() {
    }
    private void processPrintDirectToPrintDevice() {
        try {
            // Wraps the selected printer and the record for CloseBookPrintDialog, which reports
            // the outcome back through the listener below.
            PrintCloseBookWrapper printConverter = new PrintCloseBookWrapper();
            printConverter.setPrintInfo(currentPrintInfo);
            printConverter.setCloseBook(closeBook);
            CloseBookPrintDialog closeBookPrintDialog = new CloseBookPrintDialog();
            // onClose shows the success message only when no error was reported. An error produces
            // the error message and may be followed by onClose as well.
            closeBookPrintDialog.setup(printConverter, new CloseBookPrintDialog.IDialogListener() {
                // Each print builds a new listener, so this flag starts false for every attempt.
                private boolean printFailed = false;

                @Override
                public void onPrintError() {
                    printFailed = true;
                    MessageDialog2 messageDialog2 = new MessageDialog2(MobileCloseBookDetailActivity.this, getString(R.string.assistant_has_error));
                    messageDialog2.show();
                }

                @Override
                public void onClose(CloseBookPrintDialog dialog) {
                    if (printFailed) {
                        return;
                    }
                    MessageDialog2 messageDialog2 = new MessageDialog2(MobileCloseBookDetailActivity.this, getString(R.string.printer_lan_msg_print_success));
                    messageDialog2.show();
                }
            });
            closeBookPrintDialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            // Failures while building or showing the dialog are only logged; the user sees no
            // message.
            CommonUtils.logException(e);
        }
    }
    private void savePrintSettingToCache(List<PrintInfo> listPrintInfo) {
        try {
            PrintInforList printInforList = CommonUtils.getCachedLanPrintDataBills();
            // Without cached settings nothing is saved, and TYPE_CONNECT_CURRENT is left unchanged
            // as well.
            if (printInforList != null) {
                printInforList.setListPrintInfo(listPrintInfo);
                // Each selected item writes TYPE_CONNECT_CURRENT, so with several selected the
                // last one wins; with none selected the previous value remains.
                for (PrintInfo item : listPrintInfo) {
                    if (item.isSelected()) {
                        CachedPreferences.getInstance().putInt("TYPE_CONNECT_CURRENT", item.getEConnectType().getValue());
                    }
                }
                // The whole settings object, now holding the new list, is stored as JSON.
                CachedPreferences.getInstance().putString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL",
                        GsonHelper.getDefaultGson().toJson(printInforList));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    private void showBluetoothIsDisableDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.take_bill_msg_confirm_setting_bluetooth),
                getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonNegative(int request) {
            }

            @Override
            public void clickButtonPositive(int request) {
                try {
                    // Enabling is requested directly from the adapter; any exception is logged,
                    // and the dialog offers no retry.
                    BluetoothAdapter.getDefaultAdapter().enable();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getSupportFragmentManager());
    }
    private void showCheckingWifiNetworkDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.print_common_message_confrim_setting_wifi),
                getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonNegative(int i) {
            }

            @Override
            public void clickButtonPositive(int i) {
                // Started with startActivity, so returning from Wi-Fi settings does not refresh
                // the status label by itself.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getSupportFragmentManager());
    }
    @Override
    public void onViewCreated() {

    }
    /**
     * Checks run in order: lost network on Wi-Fi, Bluetooth off, then no printers, and the first
     * failing one sets the label. On the early returns currentPrintInfo keeps its previous value.
     */
    private void checkStateConnect() {
        listPrintInfo = getDataForPrintDialog();
        final int typeConnect = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);
        if (!CommonUtils.isNetworkAvailable(this) && typeConnect == ConnectType.WIFI.getValue()) {
            setViewState(false, getResources().getString(R.string.state_internet_label_lost_internet));
            return;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if ((bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) && typeConnect == ConnectType.BLUETOOTH.getValue()) {
            setViewState(false, getString(R.string.state_internet_label_lost_bluetooth));
            return;
        }
        // An empty list clears currentPrintInfo, so printCloseBook shows the setup prompt; a
        // non-empty list with nothing selected leaves both the label and currentPrintInfo as they
        // were.
        if (listPrintInfo == null || listPrintInfo.isEmpty()) {
            setViewState(false, getResources().getString(R.string.not_setup_print));
            currentPrintInfo = null;
        } else {
            for (PrintInfo item : listPrintInfo) {
                // Each selected item shows "connecting" in green and starts its own asynchronous
                // test; with several selected, the last one stays in currentPrintInfo.
                if (item.isSelected()) {
                    currentPrintInfo = item;
                    setViewState(true, getResources().getString(R.string.print_connecting));
                    checkConnectPrintLAN(item);
                }
            }
        }
    }
    /**
     * Green stands for connected or connecting, red for any failure or missing setup; the caller
     * supplies the text.
     */
    private void setViewState(boolean isConnected, String contentTv) {
        if (isConnected) {
            tvStateConnect.setBackgroundColor(getResources().getColor(R.color.my_green));
        } else {
            tvStateConnect.setBackgroundColor(getResources().getColor(R.color.my_red));
        }
        tvStateConnect.setText(contentTv);
    }
    /**
     * Connects only as a test: on success or failure it disconnects at once, records the result
     * with setConnected on the same PrintInfo instance held in listPrintInfo, and relabels with
     * the printer name and getIpMac, coloured by the result. A null printInfo does nothing.
     */
    private void checkConnectPrintLAN(final PrintInfo printInfo) {
        if (printInfo == null) {
            return;
        }
        try {
            final ReceiptPrinter printerBusiness;
            PrintInfoWrapper printInfoConverter = new PrintInfoWrapper();
            printInfoConverter.setPrintInfo(printInfo);
            printerBusiness = new ReceiptPrinter(this, printInfoConverter);
            printerBusiness.connect(new IConnectCallback() {
                @Override
                public void onStartConnecting(String s) {

                }

                @Override
                public void onConnectionSuccess(String s) {
                    try {
                        printInfo.setConnected(true);
                        printerBusiness.disconnect();
                        setViewState(true, String.format(getResources().getString(R.string.name_and_ip_print),
                                printInfo.getPrinterName(), printInfo.getIpMac()));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionFailed(String s, String s1) {
                    try {
                        printInfo.setConnected(false);
                        printerBusiness.disconnect();
                        setViewState(false, String.format(getResources().getString(R.string.name_and_ip_print),
                                printInfo.getPrinterName(), printInfo.getIpMac()));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionCancelled(String s) {
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    @Override
    public void onCreateData() {

    }

    /**
     * Hides every printing control and shows the no-data label; the title and the preview are left
     * unset.
     */
    private void showNoData() {
        try {
            tvNoData.setVisibility(View.VISIBLE);
            btnPrintCloseBook.setVisibility(View.GONE);
            tvStateConnect.setVisibility(View.GONE);
            ivChoosePrint.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
