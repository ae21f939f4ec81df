/*
 * Runs a settings screen where each kind of print job (invoices, kitchen orders, item checking,
 * check items and labels) has an on/off switch, a choice between printing from this device or
 * through a cashier PC printer hub, and a list of configured printers. Each section's settings are
 * read from CachedPreferences, mostly as Gson JSON. They are shown through RecyclerView adapters
 * and spinners and written back as soon as a radio button, spinner, switch or adapter callback
 * changes them. Adding or editing a printer opens a detail activity with a request code, and
 * onActivityResult then rebuilds the matching section from storage. onCreate must create the
 * shared group header rows before initView builds the lists. initView must finish before the
 * built-in printer check and the connection probes, because both use the adapters and settings it
 * loads.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.sunmi.SunMiPrintDriver;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.AreaServiceSpinnerAdapter;
import vn.com.cyretro.qlnh.adapter.PrintKitchenAdapter;
import vn.com.cyretro.qlnh.adapter.PrintLabelAdapter;
import vn.com.cyretro.qlnh.adapter.PrinterHubSpinnerAdapter;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.business.PrinterConnectionChecker;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.LanguageType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintCallType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.mobile.adapter.PrintSettingAdapter;
import vn.com.cyretro.qlnh.mobile.entities.PrintItemType;
import vn.com.cyretro.qlnh.object.AreaService;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnh.object.PrinterHub;
import vn.com.cyretro.qlnh.printer.business.PrintLabelBusiness;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.printer.object.PrintLabelData;
import vn.com.cyretro.qlnh.printer.object.PrintLabelInfo;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelSettingPhoneActivity;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelSettingTabActivity;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.MyUnderDropdownSpinner;
import vn.com.cyretro.qlnh.view.NonScrollRecyclerView;

/**
 * Holds the loaded settings objects for each section, the printer hub and area lists that the
 * spinners index into by position, and three header rows shared by all printer lists. Rows are
 * PrintData objects: TYPE_PARENT headers group printers by connect type, and TYPE_CHILD rows wrap
 * one printer's PrintInfo. Connection probes run asynchronously and write a connected flag onto
 * those rows, then redraw the adapters.
 */
public class PrintSettingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rv_print)
    NonScrollRecyclerView rvPrint;
    @BindView(R.id.img_back)
    ImageView imgBack;
    /**
     * Not bound by ButterKnife; initView looks it up with findViewById. It turns invoice printing
     * on and off, and its state is stored under STATE_PRINT_INVOICE.
     */
    SwitchCompat swActivePrint;
    /**
     * Rows come from buildInvoicePrintDatas in this order: a WIFI header and its printers, a
     * BLUETOOTH header and its printers, then a SUNMI header and printers only when at least one
     * SUNMI printer exists.
     */
    private PrintSettingAdapter invoiceAdapter;

    @BindView(R.id.spn_choose_pc_for_print_invoice)
    MyUnderDropdownSpinner spnChoosePCForPrintInvoice;
    @BindView(R.id.layout_choose_pc)
    LinearLayout layoutChoosePC;
    @BindView(R.id.layout_print_invoice_direct)
    LinearLayout layoutPrintInvoiceDirect;
    @BindView(R.id.layout_print_test_via_pc)
    LinearLayout layoutPrintTestViaPC;
    @BindView(R.id.layout_print_invoice_via_pc)
    LinearLayout layoutPrintInvoiceViaPC;
    @BindView(R.id.rb_print_invoice_direct)
    RadioButton rbPrintInvoiceDirect;
    @BindView(R.id.rb_print_invoice_via_pc)
    RadioButton rbPrintInvoiceViaPC;


    @BindView(R.id.rvPrintKitchen)
    NonScrollRecyclerView rvPrintKitchen;
    @BindView(R.id.swPrintKitchen)
    SwitchCompat swPrintKitchen;
    @BindView(R.id.swPrintItemChecking)
    SwitchCompat swPrintItemChecking;
    @BindView(R.id.rvPrintItemChecking)
    NonScrollRecyclerView rvPrintItemChecking;
    /**
     * Shows one row per kitchen and is fed with kitchenPrintDatas. loadKitchenPrintDatas replaces
     * that field with a new list object, so setData has to be called again after each reload.
     */
    private PrintKitchenAdapter printKitchenAdapter;
    @BindView(R.id.rbConnectDirectToCashierPC)
    RadioButton rbConnectDirectToCashierPC;
    @BindView(R.id.rbConnectDirectToTabletPrinter)
    RadioButton rbConnectDirectToTabletPrinter;
    @BindView(R.id.rbPrintItemCheckingViaPC)
    RadioButton rbPrintItemCheckingViaPC;
    @BindView(R.id.rbConnectItemCheckingDirectToTabletPrinter)
    RadioButton rbConnectItemCheckingDirectToTabletPrinter;
    @BindView(R.id.spnConnectDirectToCashierPC)
    MyUnderDropdownSpinner spnConnectDirectToCashierPC;
    @BindView(R.id.spnConnectItemCheckingToCashierPC)
    MyUnderDropdownSpinner spnConnectItemCheckingToCashierPC;
    @BindView(R.id.spnAreaDirectToTabletPrinter)
    MyUnderDropdownSpinner spnAreaDirectToTabletPrinter;
    @BindView(R.id.spnAreaPCPrinter)
    MyUnderDropdownSpinner spnAreaPCPrinter;
    @BindView(R.id.lnConnectDirectToCashierPC)
    LinearLayout lnConnectDirectToCashierPC;
    @BindView(R.id.lnConnectDirectToTabletPrinter)
    LinearLayout lnConnectDirectToTabletPrinter;
    @BindView(R.id.relChooseConnectDirectToTabletPrinter)
    RelativeLayout relChooseConnectDirectToTabletPrinter;
    @BindView(R.id.relChooseConnectDirectToCashierPC)
    RelativeLayout relChooseConnectDirectToCashierPC;
    @BindView(R.id.lnContentPrintDirectPrinter)
    LinearLayout lnContentPrintDirectPrinter;
    @BindView(R.id.lnContentDirectToCashierPC)
    LinearLayout lnContentDirectToCashierPC;
    @BindView(R.id.lnPrintOrder)
    LinearLayout lnPrintOrder;
    @BindView(R.id.lnPrintInvoice)
    LinearLayout lnPrintInvoice;
    @BindView(R.id.tv_print_test_via_pc)
    TextView tvPrintTestViaPC;
    @BindView(R.id.swPrintWaiting)
    SwitchCompat swPrintWaiting;
    @BindView(R.id.llPrintWaiting)
    LinearLayout llPrintWaiting;
    @BindView(R.id.llPrintCheckItem)
    LinearLayout llPrintCheckItem;
    @BindView(R.id.rvPrintCheckItem)
    NonScrollRecyclerView rvPrintCheckItem;
    @BindView(R.id.swPrintCheckItem)
    SwitchCompat swPrintCheckItem;
    /**
     * Header rows are built once in onCreate and reused by every list builder. When
     * selectCurrentConnectType marks one of them selected, the change shows in every list that
     * contains it.
     */
    private PrintData wifiHeader;
    private PrintData bluetoothHeader;
    private PrintData sunmiHeader;
    /**
     * Comes from the TYPE_CALL_PRINT_SETTING extra. PAYMENT_CALL makes both back paths set
     * RESULT_OK before finishing.
     */
    private PrintCallType callType;
    /**
     * Holds child rows only, without headers, so checkConnections can probe each configured
     * printer. The invoice and item-checking lists are cleared and refilled by their build
     * methods, while kitchenPrintDatas is replaced wholesale by loadKitchenPrintDatas.
     */
    private List<PrintData> invoicePrintDatas = new ArrayList<>();
    private List<PrintData> kitchenPrintDatas = new ArrayList<>();
    private List<PrintData> itemCheckingPrintDatas = new ArrayList<>();
    @BindView(R.id.radPrintOrderGroup)
    RadioGroup radPrintOrderGroup;
    /**
     * Created lazily in initCheckItemPrinters, and only when check-item printing is permitted and
     * kitchen settings are not hidden. It can therefore stay null, and every use checks for that.
     */
    private PrintSettingAdapter checkItemAdapter;
    @BindView(R.id.rvPrintLabelKitchen)
    NonScrollRecyclerView rvPrintLabelKitchen;
    @BindView(R.id.swUserPrintLabelItem)
    SwitchCompat swUserPrintLabelItem;
    @BindView(R.id.llPrintLabel)
    LinearLayout llPrintLabel;
    @BindView(R.id.llPrintLabelTitle)
    LinearLayout llPrintLabelTitle;

    private PrintLabelAdapter printLabelAdapter;
    /**
     * Label printer rows taken from PrintLabelManager. checkPrintLabelConnection walks this list
     * by index, and initPrintLabel replaces it on every rebuild.
     */
    private List<PrintLabelData> printLabelDatas = new ArrayList<>();
    @BindView(R.id.llPrintItemChecking)
    View llPrintItemChecking;
    /**
     * Selects kitchen order printing through the cashier PC. It shows the PC section, hides the
     * per-kitchen list and saves PRINT_ORDER_VIA_PC. Before printOrderSetting is loaded, only the
     * radio buttons change. initPrintKitchen and initView also call it to apply a saved or forced
     * mode.
     */
    @OnClick(R.id.rbConnectDirectToCashierPC)
    void onConnectDirectToCashierPCClick() {
        rbConnectDirectToCashierPC.setChecked(true);
        rbConnectDirectToTabletPrinter.setChecked(false);
        if (this.printOrderSetting != null) {
            showConnectToCashierPC();
            this.printOrderSetting.setPrintOrderType(PrintOrderMode.PRINT_ORDER_VIA_PC);
            savePrintOrderSetting();
        }
    }

    /**
     * Counterpart for printing straight from this device: the per-kitchen list becomes visible and
     * PRINT_ORDER_DIRECT_PRINTER is saved.
     */
    @OnClick(R.id.rbConnectDirectToTabletPrinter)
    void onConnectDirectToTabletPrinterClick() {
        rbConnectDirectToCashierPC.setChecked(false);
        rbConnectDirectToTabletPrinter.setChecked(true);
        if (this.printOrderSetting != null) {
            showConnectToTabletPrinter();
            this.printOrderSetting.setPrintOrderType(PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER);
            savePrintOrderSetting();
        }
    }

    /**
     * Item-checking version of the via-PC choice. It shows the hub row, hides the item-checking
     * printer list and persists the mode under KEY_PRINT_ITEM_CHECKING_SETTING. While
     * itemCheckingPrintInfo is null, only the radios change.
     */
    @OnClick(R.id.rbPrintItemCheckingViaPC)
    void onConnectDirectToCashierPrintItemCheckingPCClick() {
        rbPrintItemCheckingViaPC.setChecked(true);
        rbConnectItemCheckingDirectToTabletPrinter.setChecked(false);
        if (this.itemCheckingPrintInfo != null) {
            llConnectPrintItemCheckingWithPC.setVisibility(View.VISIBLE);
            rvPrintItemChecking.setVisibility(View.GONE);
            this.itemCheckingPrintInfo.setPrintOrderType(PrintOrderMode.PRINT_ORDER_VIA_PC);
            saveItemCheckingPrintInfo();
        }
    }

    /**
     * Direct-printer counterpart: it hides the hub row, shows the item-checking printer list and
     * saves PRINT_ORDER_DIRECT_PRINTER.
     */
    @OnClick(R.id.rbConnectItemCheckingDirectToTabletPrinter)
    void onConnectDirectToTabletPrinterItemCheckingClick() {
        rbConnectItemCheckingDirectToTabletPrinter.setChecked(true);
        rbPrintItemCheckingViaPC.setChecked(false);
        if (this.itemCheckingPrintInfo != null) {
            llConnectPrintItemCheckingWithPC.setVisibility(View.GONE);
            rvPrintItemChecking.setVisibility(View.VISIBLE);
            this.itemCheckingPrintInfo.setPrintOrderType(PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER);
            saveItemCheckingPrintInfo();
        }
    }

    @BindView(R.id.llConnectPrintItemCheckingWithPC)
    LinearLayout llConnectPrintItemCheckingWithPC;
    /**
     * Kitchen order settings loaded in loadPrintOrderSetting. The object holds the mode, the
     * chosen hub, the PC and direct area IDs and the direct-print kitchen rows, and it is saved
     * whole on every change.
     */
    private PrintOrderDataSettingCache printOrderSetting;
    /**
     * Check-item, item-checking and invoice settings, each a PrintInforList holding a print mode,
     * hub address fields and the printer list. Check items are persisted through CommonUtils; the
     * other two use their local save methods.
     */
    private PrintInforList checkItemPrintInfo;
    private PrintInforList itemCheckingPrintInfo;
    private PrintSettingAdapter itemCheckingAdapter;
    /**
     * Both lists are created empty in initView and filled in place by loadAreaServices and
     * loadPrinterHubs. The spinners look up element i for the selected position i, so list order
     * must match adapter order.
     */
    private List<AreaService> areaServices;
    private List<PrinterHub> printerHubs;
    private PrintInforList invoicePrintInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extra defaults to UTILITIES_CALL. A caller that sends nothing is therefore treated
        // as a non-payment caller, and no result code is set on exit.
        this.callType = PrintCallType.getTypeCallPrintSetting(getIntent()
                .getIntExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.UTILITIES_CALL.getValue()));
        // The headers must exist before initView runs, because the build methods called from it
        // add them to every list. Each header carries only a connect type and a display name.
        this.wifiHeader = new PrintData();
        this.wifiHeader.setPrintItemType(PrintItemType.TYPE_PARENT);
        this.wifiHeader.getPrintInfo().setEConnectType(ConnectType.WIFI);
        this.wifiHeader.getPrintInfo().setPrinterName(getResources().getString(R.string.printer_setting_label_lan));
        this.bluetoothHeader = new PrintData();
        this.bluetoothHeader.setPrintItemType(PrintItemType.TYPE_PARENT);
        this.bluetoothHeader.getPrintInfo().setEConnectType(ConnectType.BLUETOOTH);
        this.bluetoothHeader.getPrintInfo().setPrinterName(getResources().getString(R.string.printer_setting_label_bluetooth));
        this.sunmiHeader = new PrintData();
        this.sunmiHeader.setPrintItemType(PrintItemType.TYPE_PARENT);
        this.sunmiHeader.getPrintInfo().setEConnectType(ConnectType.SUNMI);
        this.sunmiHeader.getPrintInfo().setPrinterName(getString(R.string.sunmi_printer_setting));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_setting);
        ButterKnife.bind(this);
        // initView loads every setting and creates every adapter. The steps after it depend on
        // that: addSunmiPrinterIfNeeded reads invoicePrintInfo and refreshes invoiceAdapter, and
        // the probe callbacks redraw the adapters.
        initView();
        addSunmiPrinterIfNeeded();
        // Each configured printer is probed once when the screen opens. Results arrive
        // asynchronously and update the rows' connected flags.
        checkConnections(invoicePrintDatas);
        checkConnections(kitchenPrintDatas);
        checkConnections(itemCheckingPrintDatas);
        // This permission hides the kitchen order, item-checking and label sections together.
        // Check items are hidden separately in initPrintCheckItem.
        if (PermissionManager.getInstance().isHideKitchenPrintSetting()) {
            lnPrintOrder.setVisibility(View.GONE);
            llPrintItemChecking.setVisibility(View.GONE);
            llPrintLabel.setVisibility(View.GONE);
        }
        initPrintLabel();
        // The listener is attached before the saved state is applied. setChecked therefore runs
        // onUsePrintLabelCheckedChanged only when the saved value differs from the switch's
        // current state. When the values match, the adapter's checkable flag is not set here.
        swUserPrintLabelItem.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onUsePrintLabelCheckedChanged(buttonView, isChecked));
        swUserPrintLabelItem.setChecked(PrintLabelManager.isPrintLabelSelected());
        // Tapping the title row flips the switch, which goes through the same listener and
        // persists the choice.
        llPrintLabelTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = swUserPrintLabelItem.isChecked();
                swUserPrintLabelItem.setChecked(!isChecked);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back image is registered with this listener, in initView. When the screen was
        // opened from payment, RESULT_OK is set before finishing; for other callers the result is
        // left unset.
        switch (view.getId()) {
            case R.id.img_back:
                if (this.callType == PrintCallType.PAYMENT_CALL) {
                    this.setResult(RESULT_OK);
                    finish();
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule for the system back button: only a PAYMENT_CALL caller gets RESULT_OK.
        if (this.callType == PrintCallType.PAYMENT_CALL) {
            this.setResult(RESULT_OK);
            finish();
        }
        super.onBackPressed();
    }

    @OnClick(R.id.layout_print_invoice_direct)
    public void printInvoiceDirectChange() {
        try {
            if (PermissionManager.getInstance().isAllowPrintViaPC()) {
                boolean isChecked = rbPrintInvoiceDirect.isChecked();
                rbPrintInvoiceDirect.setChecked(!isChecked);
                rbPrintInvoiceViaPC.setChecked(isChecked);
                if (isChecked) {
                    layoutChoosePC.setVisibility(View.VISIBLE);
                    layoutPrintTestViaPC.setVisibility(View.VISIBLE);
                    rvPrint.setVisibility(View.GONE);
                    invoicePrintInfo.setPrintOrderType(PrintOrderMode.PRINT_ORDER_VIA_PC);
                }
                else {
                    layoutChoosePC.setVisibility(View.GONE);
                    layoutPrintTestViaPC.setVisibility(View.GONE);
                    rvPrint.setVisibility(View.VISIBLE);
                    invoicePrintInfo.setPrintOrderType(PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER);
                }
                saveInvoicePrintInfo();
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.layout_print_invoice_via_pc)
    public void printInvoiceViaPCChange() {
        try {
            boolean isChecked = rbPrintInvoiceViaPC.isChecked();
            rbPrintInvoiceViaPC.setChecked(!isChecked);
            rbPrintInvoiceDirect.setChecked(isChecked);
            if (isChecked) {
                layoutChoosePC.setVisibility(View.GONE);
                layoutPrintTestViaPC.setVisibility(View.GONE);
                rvPrint.setVisibility(View.VISIBLE);
                invoicePrintInfo.setPrintOrderType(PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER);
            }
            else {
                layoutChoosePC.setVisibility(View.VISIBLE);
                layoutPrintTestViaPC.setVisibility(View.VISIBLE);
                rvPrint.setVisibility(View.GONE);
                invoicePrintInfo.setPrintOrderType(PrintOrderMode.PRINT_ORDER_VIA_PC);
            }
            saveInvoicePrintInfo();
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tv_print_test_via_pc)
    public void printTestViaPC() {
        try {
            // Sends a demo invoice to the hub IP and port currently stored in invoicePrintInfo,
            // which the PC spinner and initInvoicePrintType keep up to date.
            PrintDispatcher.printDemoInvoice(invoicePrintInfo.getPrinterHubIPPC(), invoicePrintInfo.getPrinterHubPortPC(), this);
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xử lý sau khi callback từ activity khác.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) { // add or update data
            try {
                // Request codes match the launches in this class: 1001 invoice printer detail,
                // 1000 kitchen detail, 2002 item-checking detail, 1003 check-item detail and 1004
                // label settings. Each branch reloads its section from storage rather than reading
                // the returned intent.
                if (requestCode == 1001) {
                    // Rebuilding reloads invoicePrintInfo and refills invoicePrintDatas, which
                    // refreshInvoicePrinters then probes.
                    invoiceAdapter.setData(buildInvoicePrintDatas());
                    refreshInvoicePrinters();
                }
                else if (requestCode == 1000) {
                    // loadKitchenPrintDatas replaces the kitchenPrintDatas reference, so the
                    // adapter gets setData again below. In direct mode the current area is
                    // re-applied, so the direct-print kitchen rows stored in printOrderSetting
                    // pick up the edited printers.
                    loadKitchenPrintDatas();
                    if (this.printOrderSetting != null && this.printOrderSetting.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER) {
                        AreaService areaService = (AreaService)spnAreaDirectToTabletPrinter.getSelectedItem();
                        onDirectPrintAreaSelected(areaService);
                    }
                    checkConnections(kitchenPrintDatas);
                    printKitchenAdapter.setData(kitchenPrintDatas);
                    printKitchenAdapter.notifyDataSetChanged();
                }
                else if(requestCode == 2002) {
                    itemCheckingAdapter.setData(buildItemCheckingPrintDatas());
                    refreshItemCheckingPrinters();
                }
                else if (requestCode == 1003)
                {
                    initCheckItemPrinters();
                }
                else if(requestCode == 1004) {
                    initPrintLabel();
                }
            }
            catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Adds the built-in printer entry only on devices the printer driver recognises. A failure
     * during the device check is logged and the entry is not added.
     */
    private void addSunmiPrinterIfNeeded() {
        try {
            if (SunMiPrintDriver.getInstance().isSunMiDevice(PrintSettingActivity.this)) {
                addSunmiPrinter();
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kiểm tra kết nối của từng máy in trong danh sách
     */
    private void checkConnections(List<PrintData> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Each row gets its own checker, so probes run independently and can finish in any order.
        for (PrintData item : data
        ) {
            checkConnection(item);
        }
    }

    /**
     * Probes one printer and records the outcome on its PrintInfo. Rows with no PrintInfo or an
     * empty IpMac are skipped and keep their current connected flag. The PrintInfo is wrapped
     * because PrinterConnectionChecker takes a PrintInfoWrapper.
     */
    private void checkConnection(PrintData printData) {
        try {
            PrintInfo printInfo = printData.getPrintInfo();
            if (printInfo == null || TextUtils.isEmpty(printInfo.getIpMac())) {
                return;
            }
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            wrapper.setPrintInfo(printInfo);
            PrinterConnectionChecker checker = new PrinterConnectionChecker(this, wrapper);
            checker.checkConnection(new IConnectCallback() {
                @Override
                public void onConnectionFailed(String ipMac, String msg) {
                    // The row may belong to any of the lists, so every adapter is redrawn;
                    // checkItemAdapter is guarded because it may not exist. The probe connection
                    // is closed after the result is recorded.
                    try {
                        printData.getPrintInfo().setConnected(false);
                        invoiceAdapter.notifyDataSetChanged();
                        printKitchenAdapter.notifyDataSetChanged();
                        itemCheckingAdapter.notifyDataSetChanged();
                        if (checkItemAdapter != null) {
                            checkItemAdapter.notifyDataSetChanged();
                        }
                        checker.disconnect();
                    }
                    catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionSuccess(String ipMac) {
                    try {
                        printData.getPrintInfo().setConnected(true);
                        // Successful addresses are also registered through
                        // CommonUtils.addConnectedPrinter, while failures only clear the flag on
                        // the row.
                        CommonUtils.addConnectedPrinter(ipMac);
                        invoiceAdapter.notifyDataSetChanged();
                        itemCheckingAdapter.notifyDataSetChanged();
                        printKitchenAdapter.notifyDataSetChanged();
                        if (checkItemAdapter != null) {
                            checkItemAdapter.notifyDataSetChanged();
                        }
                        checker.disconnect();
                    }
                    catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                // Cancel and start events change nothing, so a cancelled probe leaves the row's
                // flag as it was.
                @Override
                public void onConnectionCancelled(String ipMac) {

                }

                @Override
                public void onStartConnecting(String ipMac) {

                }
            });
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void selectCurrentConnectType() {
        // Reads the last chosen connect type (TYPE_CONNECT_CURRENT, or WIFI when unset) and marks
        // only the matching header selected. Example: a stored BLUETOOTH value makes wifiHeader
        // false, bluetoothHeader true and sunmiHeader false. Because the headers are shared, this
        // affects every list.
        ConnectType type =
                ConnectType.getConnectType(CachedPreferences.getInstance()
                        .getInt("TYPE_CONNECT_CURRENT", ConnectType.WIFI.getValue()));
        // update lại giao diện thay đổi
        this.wifiHeader.getPrintInfo().setSelected(type == ConnectType.WIFI);
        this.bluetoothHeader.getPrintInfo().setSelected(type == ConnectType.BLUETOOTH);
        this.sunmiHeader.getPrintInfo().setSelected(type == ConnectType.SUNMI);
    }

    /**
     * Builds the check-item rows from CommonUtils.getPrintCheckItemSetting. A missing setting is
     * replaced by an empty one in direct-printer mode and saved at once. Only WIFI and BLUETOOTH
     * printers become rows, and this list has no SUNMI group. Both headers are always added, so an
     * empty setting gives [wifiHeader, bluetoothHeader].
     */
    private List<PrintData> buildCheckItemPrintDatas() {
        List<PrintData> list = new ArrayList<>();
        List<PrintData> listWifi = new ArrayList<>();
        List<PrintData> listBluetoothLan = new ArrayList<>();
        try {
            this.checkItemPrintInfo = CommonUtils.getPrintCheckItemSetting();
            selectCurrentConnectType();
            if (this.checkItemPrintInfo == null) {
                // Nếu chưa có data/Lỗi hệ thống thì khởi tạo
                this.checkItemPrintInfo = new PrintInforList();
                this.checkItemPrintInfo.setPrintOrderType(PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER);
                CommonUtils.savePrintCheckItemSetting(this.checkItemPrintInfo);
            }
            List<PrintInfo> listData = this.checkItemPrintInfo.getPrintInfoList();
            if (listData != null) {
                // Chia data
                for (PrintInfoBase item : listData

                ) {
                    // Each stored entry is rebuilt into a PrintInfo and wrapped as a TYPE_CHILD
                    // row. toPrintInfoList later relies on that type to tell printers from
                    // headers.
                    PrintInfo printInfo = PrintInfo.buildFromPrintInfoBase(item);
                    PrintData data = new PrintData();
                    data.setPrintInfo(printInfo);
                    if (printInfo.getEConnectType() == ConnectType.WIFI) {
                        data.setPrintItemType(PrintItemType.TYPE_CHILD);
                        listWifi.add(data);
                    }
                    else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                        data.setPrintItemType(PrintItemType.TYPE_CHILD);
                        listBluetoothLan.add(data);
                    }
                }
            }
            list.add(wifiHeader);
            list.addAll(listWifi);
            list.add(bluetoothHeader);
            list.addAll(listBluetoothLan);

        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
        return list;
    }

    /**
     * Builds the item-checking rows and refills itemCheckingPrintDatas with the children. A
     * missing setting defaults to VIA_PC. When the hub IP, port and ID are all empty, the first
     * printer hub is filled in; in both of those cases the setting is saved. Example: two hubs are
     * loaded and the stored setting has no hub, so hub 0's ID, IP and port are stored.
     */
    private List<PrintData> buildItemCheckingPrintDatas() {
        List<PrintData> list = new ArrayList<>();
        List<PrintData> listWifi = new ArrayList<>();
        List<PrintData> listBluetoothLan = new ArrayList<>();
        List<PrintData> listSunmi = new ArrayList<>();

        try {
            this.itemCheckingPrintInfo = CommonUtils.getPrintItemCheckingSetting();
            itemCheckingPrintDatas.clear();
            selectCurrentConnectType();
            if (this.itemCheckingPrintInfo == null) {
                // Nếu chưa có data/Lỗi hệ thống thì khởi tạo
                this.itemCheckingPrintInfo = new PrintInforList();
                this.itemCheckingPrintInfo.setPrintOrderType(PrintOrderMode.PRINT_ORDER_VIA_PC);
                if (printerHubs != null && !printerHubs.isEmpty()) {
                    this.itemCheckingPrintInfo.setPrinterHubIPIDPC(printerHubs.get(0).getPrinterHubID());
                    this.itemCheckingPrintInfo.setPrinterHubIPPC(printerHubs.get(0).getIPAddress());
                    this.itemCheckingPrintInfo.setPrinterHubPortPC(printerHubs.get(0).getPort());
                }
                saveItemCheckingPrintInfo();
            }
            else if (CommonUtils.isNullOrEmpty(this.itemCheckingPrintInfo.getPrinterHubIPPC()) && CommonUtils.isNullOrEmpty(this.itemCheckingPrintInfo.getPrinterHubPortPC()) && CommonUtils.isNullOrEmpty(this.itemCheckingPrintInfo.getPrinterHubIPIDPC())) {
                if (printerHubs != null && !printerHubs.isEmpty()) {
                    this.itemCheckingPrintInfo.setPrinterHubIPIDPC(printerHubs.get(0).getPrinterHubID());
                    this.itemCheckingPrintInfo.setPrinterHubIPPC(printerHubs.get(0).getIPAddress());
                    this.itemCheckingPrintInfo.setPrinterHubPortPC(printerHubs.get(0).getPort());
                }
                saveItemCheckingPrintInfo();
            }
            List<PrintInfo> listData = this.itemCheckingPrintInfo.getPrintInfoList();
            if (listData != null) {
                // Chia data
                for (PrintInfoBase item : listData

                ) {
                    PrintInfo printerData = PrintInfo.buildFromPrintInfoBase(item);
                    PrintData printData = new PrintData();
                    printData.setPrintInfo(printerData);
                    if (printerData.getEConnectType() == ConnectType.WIFI) {
                        printData.setPrintItemType(PrintItemType.TYPE_CHILD);
                        listWifi.add(printData);
                        itemCheckingPrintDatas.add(printData);
                    }
                    else if (printerData.getEConnectType() == ConnectType.BLUETOOTH) {
                        printData.setPrintItemType(PrintItemType.TYPE_CHILD);
                        listBluetoothLan.add(printData);
                        itemCheckingPrintDatas.add(printData);
                    }
                    else if (printerData.getEConnectType() == ConnectType.SUNMI) {
                        printData.setPrintItemType(PrintItemType.TYPE_CHILD);
                        listSunmi.add(printData);
                        itemCheckingPrintDatas.add(printData);
                    }
                }
            }
            list.add(wifiHeader);
            list.addAll(listWifi);
            list.add(bluetoothHeader);
            list.addAll(listBluetoothLan);
            // The SUNMI group appears only when it has printers, while the WIFI and BLUETOOTH
            // headers are always present.
            if (!listSunmi.isEmpty()) {
                list.add(sunmiHeader);
                list.addAll(listSunmi);
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
        return list;
    }

    /**
     * Same shape as buildItemCheckingPrintDatas but for invoices: it defaults to DIRECT_PRINTER
     * and stores through saveInvoicePrintInfo. It runs at startup, again after addSunmiPrinter and
     * after each invoice printer edit.
     */
    private List<PrintData> buildInvoicePrintDatas() {
        List<PrintData> list = new ArrayList<>();
        List<PrintData> listWifi = new ArrayList<>();
        List<PrintData> listBluetoothLan = new ArrayList<>();
        List<PrintData> listSunmi = new ArrayList<>();

        try {
            this.invoicePrintInfo = CommonUtils.getPrintInvoiceSetting();
            invoicePrintDatas.clear();
            selectCurrentConnectType();
            if (this.invoicePrintInfo == null) {
                // Nếu chưa có data/Lỗi hệ thống thì khởi tạo
                this.invoicePrintInfo = new PrintInforList();
                this.invoicePrintInfo.setPrintOrderType(PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER);
                if (printerHubs != null && !printerHubs.isEmpty()) {
                    this.invoicePrintInfo.setPrinterHubIPIDPC(printerHubs.get(0).getPrinterHubID());
                    this.invoicePrintInfo.setPrinterHubIPPC(printerHubs.get(0).getIPAddress());
                    this.invoicePrintInfo.setPrinterHubPortPC(printerHubs.get(0).getPort());
                }
                saveInvoicePrintInfo();
            }
            else if (CommonUtils.isNullOrEmpty(this.invoicePrintInfo.getPrinterHubIPPC()) && CommonUtils.isNullOrEmpty(this.invoicePrintInfo.getPrinterHubPortPC()) && CommonUtils.isNullOrEmpty(this.invoicePrintInfo.getPrinterHubIPIDPC())) {
                if (printerHubs != null && !printerHubs.isEmpty()) {
                    this.invoicePrintInfo.setPrinterHubIPIDPC(printerHubs.get(0).getPrinterHubID());
                    this.invoicePrintInfo.setPrinterHubIPPC(printerHubs.get(0).getIPAddress());
                    this.invoicePrintInfo.setPrinterHubPortPC(printerHubs.get(0).getPort());
                }
                saveInvoicePrintInfo();
            }
            List<PrintInfo> listData = this.invoicePrintInfo.getPrintInfoList();
            if (listData != null) {
                // Chia data
                for (PrintInfoBase item : listData

                ) {
                    PrintInfo printerData = PrintInfo.buildFromPrintInfoBase(item);
                    PrintData printData = new PrintData();
                    printData.setPrintInfo(printerData);
                    // The QR display flag and description are copied explicitly from the stored
                    // entry onto the new PrintInfo, after buildFromPrintInfoBase creates it.
                    printerData.setIsDisplayQrMeInvoice(((PrintInfo) item).getIsDisplayQrMeInvoice());
                    printerData.setMeInvoiceQRDes(((PrintInfo) item).getMeInvoiceQRDes());
                    if (printerData.getEConnectType() == ConnectType.WIFI) {
                        printData.setPrintItemType(PrintItemType.TYPE_CHILD);
                        listWifi.add(printData);
                        invoicePrintDatas.add(printData);
                    }
                    else if (printerData.getEConnectType() == ConnectType.BLUETOOTH) {
                        printData.setPrintItemType(PrintItemType.TYPE_CHILD);
                        listBluetoothLan.add(printData);
                        invoicePrintDatas.add(printData);
                    }
                    else if (printerData.getEConnectType() == ConnectType.SUNMI) {
                        printData.setPrintItemType(PrintItemType.TYPE_CHILD);
                        listSunmi.add(printData);
                        invoicePrintDatas.add(printData);
                    }
                }
            }
            list.add(wifiHeader);
            list.addAll(listWifi);
            list.add(bluetoothHeader);
            list.addAll(listBluetoothLan);
            if (!listSunmi.isEmpty()) {
                list.add(sunmiHeader);
                list.addAll(listSunmi);
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
        return list;
    }

    /**
     * Hàm khởi tạo recycleview in kết quả thanh toán
     */
    private void initInvoicePrinters() {
        LinearLayoutManager lln = new LinearLayoutManager(getApplicationContext());
        lln.setOrientation(RecyclerView.VERTICAL);
        rvPrint.setLayoutManager(lln);
        // Building the rows also loads invoicePrintInfo, which the handlers below and the later
        // init steps use.
        invoiceAdapter = new PrintSettingAdapter(buildInvoicePrintDatas(), this);
        invoiceAdapter.setEditClick(new PrintSettingAdapter.EditClick() {
            @Override
            public void click(PrintData data) {

                // Only printer rows of the three known connect types open the detail screen. The
                // display language type is set on the row's own PrintInfo before it is passed:
                // LANGUAGE_BY_NATIONAL for the GERMANY locale and LANGUAGE_BY_DEVICE otherwise.
                // Results come back as request 1001.
                if ((data.getPrintInfo().getEConnectType() == ConnectType.WIFI)
                        || (data.getPrintInfo().getEConnectType() == ConnectType.BLUETOOTH)
                        || (data.getPrintInfo().getEConnectType() == ConnectType.SUNMI)) {
                    Intent intent = new Intent(PrintSettingActivity.this, PrintSettingDetailActivity.class);
                    intent.putExtra("KEY_CONNECT_PRINT_TYPE", data.getPrintInfo().getConnectType());

                    PrintInfo printInfo = data.getPrintInfo();

                    if(PermissionManager.getNationalLocale() == NationalLocale.GERMANY) {
                        printInfo.setEPrintDisplayLanguageType(LanguageType.LANGUAGE_BY_NATIONAL);
                    }
                    else {
                        printInfo.setEPrintDisplayLanguageType(LanguageType.LANGUAGE_BY_DEVICE);
                    }
                    intent.putExtra("KEY_PRINT_INFO", printInfo);
                    startActivityForResult(intent, 1001);
                }
            }
        });
        // Add buttons pass the group's connect type so the detail screen starts with that type; no
        // PrintInfo is sent.
        invoiceAdapter.setAddClick(new PrintSettingAdapter.AddClick() {
            @Override
            public void click(ConnectType connectType) {
                try {
                    Intent intent = new Intent(PrintSettingActivity.this, PrintSettingDetailActivity.class);
                    intent.putExtra("KEY_CONNECT_PRINT_TYPE", connectType.getValue());
                    startActivityForResult(intent, 1001);
                }
                catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        // Selection and deletion both hand back the full row list. toPrintInfoList strips the
        // headers and ensures a default printer, and the result replaces the whole stored printer
        // list.
        invoiceAdapter.setChildItemClick(new PrintSettingAdapter.ChildItemClick() {
            @Override
            public void click(List<PrintData> childs) {
                PrintSettingActivity.this.invoicePrintInfo.setListPrintInfo(toPrintInfoList(childs));
                saveInvoicePrintInfo();
            }
        });
        invoiceAdapter.setDeleteItemClick(new PrintSettingAdapter.DeleteItemClick() {
            @Override
            public void click(List<PrintData> data) {
                PrintSettingActivity.this.invoicePrintInfo.setListPrintInfo(toPrintInfoList(data));
                saveInvoicePrintInfo();
            }
        });
        rvPrint.setAdapter(invoiceAdapter);
    }

    /**
     * Item-checking delete and selection callbacks reduce the adapter rows to printers through
     * toPrintInfoList and save immediately.
     */
    private void onItemCheckingDelete(List<PrintData> childs) {
        this.itemCheckingPrintInfo.setListPrintInfo(toPrintInfoList(childs));
        saveItemCheckingPrintInfo();
    }

    private void onItemCheckingChildClick(List<PrintData> childs) {
        this.itemCheckingPrintInfo.setListPrintInfo(toPrintInfoList(childs));
        saveItemCheckingPrintInfo();
    }

    /**
     * Opens the item-checking detail screen for an existing printer, using the same language-type
     * rule as invoice editing. The request code is also sent as an extra, because this class opens
     * PrintItemCheckingDetailActivity for both 2002 and 1003.
     */
    private void onEditItemCheckingPrinter(PrintData data) {
        if (data.getPrintInfo().getEConnectType() == ConnectType.WIFI
                || data.getPrintInfo().getEConnectType() == ConnectType.BLUETOOTH
                || data.getPrintInfo().getEConnectType() == ConnectType.SUNMI) {
            Intent intent = new Intent(PrintSettingActivity.this, PrintItemCheckingDetailActivity.class);
            intent.putExtra("KEY_CONNECT_PRINT_TYPE", data.getPrintInfo().getConnectType());

            PrintInfo printInfo = data.getPrintInfo();

            if(PermissionManager.getNationalLocale() == NationalLocale.GERMANY) {
                printInfo.setEPrintDisplayLanguageType(LanguageType.LANGUAGE_BY_NATIONAL);
            }
            else {
                printInfo.setEPrintDisplayLanguageType(LanguageType.LANGUAGE_BY_DEVICE);
            }
            intent.putExtra("KEY_PRINT_INFO", printInfo);
            intent.putExtra("KEY_REQUEST_CODE", 2002);
            startActivityForResult(intent, 2002);
        }
    }

    /**
     * Add counterpart for item checking: only the connect type and request code 2002 are sent.
     */
    private void onAddItemCheckingPrinter(ConnectType connectType) {
        try {
            Intent intent = new Intent(PrintSettingActivity.this, PrintItemCheckingDetailActivity.class);
            intent.putExtra("KEY_CONNECT_PRINT_TYPE", connectType.getValue());
            intent.putExtra("KEY_REQUEST_CODE", 2002);
            startActivityForResult(intent, 2002);
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Ignored while label printing is switched off. Tablets (R.bool.isTab) open the tab settings
     * screen and phones open the phone one. The KITCHEN_ID extra carries the adapter item at that
     * position, and request 1004 rebuilds the label list.
     */
    private void onPrintLabelItemClick(int position) {
        try {
            if (!swUserPrintLabelItem.isChecked()) {
                return;
            }
            Intent intent;
            if (getResources().getBoolean(R.bool.isTab)) {
                intent = new Intent(PrintSettingActivity.this, PrintLabelSettingTabActivity.class);
            }
            else {
                intent = new Intent(PrintSettingActivity.this, PrintLabelSettingPhoneActivity.class);
            }
            intent.putExtra("KITCHEN_ID", printLabelAdapter.getItem(position));
            startActivityForResult(intent, 1004);
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Check-item rows are saved through CommonUtils.savePrintCheckItemSetting rather than a local
     * save method. Nothing is stored if toPrintInfoList returned null or the setting was never
     * loaded.
     */
    private void onCheckItemDelete(List<PrintData> childs) {
        try {
            List<PrintInfo> listPrint = toPrintInfoList(childs);
            if (listPrint != null && this.checkItemPrintInfo != null) {
                this.checkItemPrintInfo.setListPrintInfo(listPrint);
                CommonUtils.savePrintCheckItemSetting(this.checkItemPrintInfo);
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onCheckItemChildClick(List<PrintData> childs) {
        try {
            List<PrintInfo> listPrint = toPrintInfoList(childs);
            if (listPrint != null && this.checkItemPrintInfo != null) {
                this.checkItemPrintInfo.setListPrintInfo(listPrint);
                CommonUtils.savePrintCheckItemSetting(this.checkItemPrintInfo);
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Unlike item-checking editing, this passes the PrintInfo without changing its language type
     * and without filtering by connect type. The detail screen returns with request 1003.
     */
    private void onEditCheckItemPrinter(PrintData data) {
        try {
            Intent intent = new Intent(PrintSettingActivity.this, PrintItemCheckingDetailActivity.class);
            intent.putExtra("KEY_CONNECT_PRINT_TYPE", data.getPrintInfo().getConnectType());
            PrintInfo print = data.getPrintInfo();
            intent.putExtra("KEY_PRINT_INFO", print);
            intent.putExtra("KEY_REQUEST_CODE", 1003);
            startActivityForResult(intent, 1003);
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the same detail screen with only the connect type, tagged with request 1003 so the
     * result refreshes the check-item list.
     */
    private void onAddCheckItemPrinter(ConnectType connectType) {
        try {
            Intent intent = new Intent(PrintSettingActivity.this, PrintItemCheckingDetailActivity.class);
            intent.putExtra("KEY_CONNECT_PRINT_TYPE", connectType.getValue());
            intent.putExtra("KEY_REQUEST_CODE", 1003);
            startActivityForResult(intent, 1003);
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sets up every section in a fixed order: printer adapters first, then printer hubs and areas,
     * then spinners, then saved modes and switch states. Most switch listeners are attached at the
     * end, so the setChecked calls made while restoring state do not write preferences back.
     */
    private void initView() {
        try {
            swActivePrint = findViewById(R.id.switch_active_print);
            // Without via-PC permission, the via-PC row, the PC chooser, the test button and the
            // direct radio are all hidden, leaving the printer list as the only invoice option.
            if (!PermissionManager.getInstance().isAllowPrintViaPC()) {
                layoutPrintInvoiceViaPC.setVisibility(View.GONE);
                layoutChoosePC.setVisibility(View.GONE);
                layoutPrintTestViaPC.setVisibility(View.GONE);
                rbPrintInvoiceDirect.setVisibility(View.GONE);
            }
            else {
                layoutPrintInvoiceViaPC.setVisibility(View.VISIBLE);
                layoutChoosePC.setVisibility(View.VISIBLE);
                layoutPrintTestViaPC.setVisibility(View.VISIBLE);
                rbPrintInvoiceDirect.setVisibility(View.VISIBLE);
            }
            // Fresh lists are created here, so every step before loadPrinterHubs and
            // loadAreaServices sees them empty.
            printerHubs = new ArrayList<PrinterHub>();
            areaServices = new ArrayList<>();
            imgBack.setOnClickListener(this);
            initInvoicePrinters();
            // These run before loadPrinterHubs, so on this first pass the hub defaults in the
            // build methods find no hubs.
            initItemCheckingPrinters();
            // Kitchen rows must be loaded before the adapter is created and bound.
            loadKitchenPrintDatas();
            initPrintKitchenAdapter();
            initPrintKitchenList();
            loadPrinterHubs();
            initInvoicePCSpinner();
            loadAreaServices();
            initKitchenPCSpinner();
            initItemCheckingPCSpinner();
            initPCPrintAreaSpinner();
            // Applies the saved invoice mode and hub after the PC spinner has an adapter, because
            // it calls setSelection on it.
            initInvoicePrintType();

            initPrintKitchen(true);
            initPrintItemChecking();
            initPrintInvoiceView();
            initPrintCheckItem();
            // Applied once here, using the switch state that initPrintInvoiceView restored.
            setEnablePrintInvoice(swActivePrint.isChecked());
            // Switching invoice printing on or off re-probes the invoice printers and stores the
            // state under STATE_PRINT_INVOICE. The kitchen and item-checking switches below do the
            // same with their own keys.
            swActivePrint.setOnCheckedChangeListener((buttonView, isChecked) -> {
                setEnablePrintInvoice(isChecked);
                checkConnections(invoicePrintDatas);
                CachedPreferences.getInstance().setBoolean("STATE_PRINT_INVOICE", isChecked);
            });
            swPrintKitchen.setOnCheckedChangeListener((buttonView, isChecked) -> {
                try {
                    CachedPreferences.getInstance().putBoolean("KEY_SELECT_PRINT_ORDER", isChecked);
                    setEnablePrintKitchen(isChecked);
                    checkConnections(kitchenPrintDatas);
                }
                catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });
            swPrintItemChecking.setOnCheckedChangeListener((buttonView, isChecked) -> {
                try {
                    CachedPreferences.getInstance().putBoolean("STATE_PRINT_ITEM_CHECKING", isChecked);
                    setEnableItemChecking(isChecked);
                    checkConnections(itemCheckingPrintDatas);
                }
                catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });
            // When only via-PC printing is allowed, the direct option is hidden and a saved direct
            // mode is switched to via PC; onConnectDirectToCashierPCClick saves that change
            // immediately.
            if (PermissionManager.getInstance().isOnlyPrintViaPC()) {
                lnConnectDirectToTabletPrinter.setVisibility(View.GONE);
                if (this.printOrderSetting != null) {
                    if (this.printOrderSetting.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER) {
                        onConnectDirectToCashierPCClick();
                    }
                }
            }
            if(PermissionManager.getInstance().isHideKitchenPrintSetting())
            {
                llPrintItemChecking.setVisibility(View.GONE);
            }
            else {
                llPrintItemChecking.setVisibility(View.VISIBLE);
            }

        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shown only when kitchen settings are not hidden and check-item printing is permitted. The
     * listener persists the choice through CommonUtils.setPrintCheckItem and dims the list to half
     * opacity when off. It is attached before the saved state is applied, so setChecked below runs
     * it when the value changes.
     */
    private void initPrintCheckItem() {
        try {
            if (PermissionManager.getInstance().isHideKitchenPrintSetting()) {
                llPrintCheckItem.setVisibility(View.GONE);
            }
            else if (PermissionManager.getInstance().isUsePrintCheckItem()) {
                llPrintCheckItem.setVisibility(View.VISIBLE);
                swPrintCheckItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    try {
                        CommonUtils.setPrintCheckItem(isChecked);
                        swPrintCheckItem.setChecked(isChecked);
                        rvPrintCheckItem.setEnabled(isChecked);
                        rvPrintCheckItem.setClickable(isChecked);
                        rvPrintCheckItem.setFocusable(isChecked);
                        rvPrintCheckItem.setAlpha(isChecked ? 1.0f : 0.5f);
                        if(checkItemAdapter != null)
                        {
                            checkItemAdapter.setEnable(isChecked);
                        }
                    }
                    catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                });
                initCheckItemPrinters();
                boolean isPrintCheckItem = CommonUtils.isPrintCheckItem();
                swPrintCheckItem.setChecked(isPrintCheckItem);
                rvPrintCheckItem.setEnabled(isPrintCheckItem);
                rvPrintCheckItem.setClickable(isPrintCheckItem);
                rvPrintCheckItem.setFocusable(isPrintCheckItem);
                rvPrintCheckItem.setAlpha(isPrintCheckItem ? 1.0f : 0.5f);
                if (checkItemAdapter != null) {
                    checkItemAdapter.setEnable(isPrintCheckItem);
                }
            }
            else {
                llPrintCheckItem.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Parses KEY_PRINT_ITEM_CHECKING_SETTING with Gson, which yields null for an empty stored
     * string. A null result is replaced by a VIA_PC default bound to the first hub when one
     * exists, and then saved.
     */
    private void loadItemCheckingSetting() {
        String printOrderCached = CachedPreferences.getInstance().getString("KEY_PRINT_ITEM_CHECKING_SETTING", "");
        this.itemCheckingPrintInfo = GsonHelper.getGson().fromJson(printOrderCached, PrintInforList.class);
        if (this.itemCheckingPrintInfo == null) {
            this.itemCheckingPrintInfo = new PrintInforList();
            this.itemCheckingPrintInfo.setPrintOrderType(PrintOrderMode.PRINT_ORDER_VIA_PC);
            if (this.printerHubs != null && !this.printerHubs.isEmpty()) {
                this.itemCheckingPrintInfo.setPrinterHubIPIDPC(this.printerHubs.get(0).getPrinterHubID());
                this.itemCheckingPrintInfo.setPrinterHubIPPC(this.printerHubs.get(0).getIPAddress());
                this.itemCheckingPrintInfo.setPrinterHubPortPC(this.printerHubs.get(0).getPort());
            }
            this.saveItemCheckingPrintInfo();
        }
    }

    /**
     * Restores item checking in this order: load the setting, select its hub in the spinner, apply
     * the saved mode through the click handlers (which also save it), then apply the
     * STATE_PRINT_ITEM_CHECKING switch state. The switch listener is not attached yet, so
     * setChecked here does not write the preference.
     */
    private void initPrintItemChecking() {
        boolean isActiveKitchen = CachedPreferences.getInstance().getBoolean("STATE_PRINT_ITEM_CHECKING", false);
        loadItemCheckingSetting();
        PrintOrderMode printOrderType = this.itemCheckingPrintInfo.getPrintOrderType();
        selectItemCheckingPrinterHub();
        if (printOrderType == PrintOrderMode.PRINT_ORDER_VIA_PC) {
            onConnectDirectToCashierPrintItemCheckingPCClick();
        }
        else if (printOrderType == PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER) {
            onConnectDirectToTabletPrinterItemCheckingClick();
        }
        if (isActiveKitchen) {
            rvPrintItemChecking.setClickable(true);
            rvPrintItemChecking.setFocusable(true);
            itemCheckingAdapter.setEnable(true);
        }
        else {
            rvPrintItemChecking.setClickable(false);
            rvPrintItemChecking.setFocusable(false);
            itemCheckingAdapter.setEnable(false);
        }
        swPrintItemChecking.setChecked(isActiveKitchen);
        setEnableItemChecking(swPrintItemChecking.isChecked());
    }

    /**
     * Restores kitchen order printing. The invoice section is hidden for roles other than ORDER
     * that lack invoice print permission. loadPrintOrderSetting must run before
     * initDirectPrintAreaSpinner, which reads the saved direct area ID.
     */
    private void initPrintKitchen(boolean isChange) {
        if (AppController.currentRole != UserRole2.ORDER && !PermissionManager.getInstance().isAllowPrintInvoice()) {
            lnPrintInvoice.setVisibility(View.GONE);
        }
        else {
            lnPrintInvoice.setVisibility(View.VISIBLE);
        }
        boolean isActiveKitchen = CachedPreferences.getInstance().getBoolean("KEY_SELECT_PRINT_ORDER", false);
        swPrintKitchen.setChecked(isActiveKitchen);
        loadPrintOrderSetting();
        initDirectPrintAreaSpinner(
                isChange
        );
        printKitchenAdapter.setData(kitchenPrintDatas);
        printKitchenAdapter.notifyDataSetChanged();
        PrintOrderMode printOrderType = this.printOrderSetting.getPrintOrderType();
        // The PC option is offered only when KitchenPrintHelper.canPrintViaPc allows it. The saved
        // mode is then applied through the click handlers, which save it again.
        if (KitchenPrintHelper.canPrintViaPc()) {
            lnConnectDirectToCashierPC.setVisibility(View.VISIBLE);
            selectKitchenPrinterHubAndArea();
        }
        else {
            lnConnectDirectToCashierPC.setVisibility(View.GONE);
        }
        if (printOrderType == PrintOrderMode.PRINT_ORDER_VIA_PC) {
            onConnectDirectToCashierPCClick();
        }
        else if (printOrderType == PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER) {
            onConnectDirectToTabletPrinterClick();
        }
    }

    /**
     * A null parse result, for example when nothing is stored yet, becomes a VIA_PC default. Its
     * PC and direct area IDs both take the first area, and its hub is the first printer hub, when
     * those lists are non-empty. The default is saved at once.
     */
    private void loadPrintOrderSetting() {
        String printOrderCached = CachedPreferences.getInstance().getString("KEY_PRINT_ORDER_DATA_SETTING", "");
        this.printOrderSetting = GsonHelper.getGson().fromJson(printOrderCached, PrintOrderDataSettingCache.class);
        if (this.printOrderSetting == null) {
            this.printOrderSetting = new PrintOrderDataSettingCache();
            this.printOrderSetting.setPrintOrderType(PrintOrderMode.PRINT_ORDER_VIA_PC);
            if (this.areaServices != null && !this.areaServices.isEmpty()) {
                AreaService selectArea = this.areaServices.get(0);
                this.printOrderSetting.setKitchenAreaIDPrintPC(selectArea.getAreaServiceID());
                this.printOrderSetting.setKitchenAreaIDPrintDirect(selectArea.getAreaServiceID());
            }
            if (this.printerHubs != null && !this.printerHubs.isEmpty()) {
                this.printOrderSetting.setPrinterHubIPIDPC(this.printerHubs.get(0).getPrinterHubID());
                this.printOrderSetting.setPrinterHubIPPC(this.printerHubs.get(0).getIPAddress());
                this.printOrderSetting.setPrinterHubPortPC(this.printerHubs.get(0).getPort());
            }
            this.savePrintOrderSetting();
        }
    }

    /**
     * Keeps the current contents when the database returns null or an empty list. Results are
     * copied into the existing list object, so the same printerHubs instance stays in use.
     */
    private void loadPrinterHubs() {
        try {
            List<PrinterHub> hubs = SQLiteOrderBL.getInstance().getAllPrinterHub();
            if (hubs != null && !hubs.isEmpty()) {
                printerHubs.clear();
                printerHubs.addAll(hubs);
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Selecting a hub copies its IP, ID and port into printOrderSetting and saves. Position i
     * indexes printerHubs directly, so the adapter must list the hubs in the same order.
     */
    private void initKitchenPCSpinner() {
        PrinterHubSpinnerAdapter printerHubSpinnerAdapter = new PrinterHubSpinnerAdapter(this, printerHubs);
        spnConnectDirectToCashierPC.setAdapter(printerHubSpinnerAdapter);
        spnConnectDirectToCashierPC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    PrinterHub pc = printerHubs.get(i);
                    if (pc != null) {
                        PrintSettingActivity.this.printOrderSetting.setPrinterHubIPPC(pc.getIPAddress());
                        PrintSettingActivity.this.printOrderSetting.setPrinterHubIPIDPC(pc.getPrinterHubID());
                        PrintSettingActivity.this.printOrderSetting.setPrinterHubPortPC(pc.getPort());
                    }
                    savePrintOrderSetting();
                }
                catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Creates the adapter and binds it to the list on the first call only. Every call, including
     * after request 1003, rebuilds the rows from storage and probes them.
     */
    private void initCheckItemPrinters() {
        try {
            if (!PermissionManager.getInstance().isHideKitchenPrintSetting()) {
                if(PermissionManager.getInstance().isUsePrintCheckItem()) {
                    if (checkItemAdapter == null) {
                        checkItemAdapter = new PrintSettingAdapter(this);
                        checkItemAdapter.setAddClick(new PrintSettingAdapter.AddClick() {
                            @Override
                            public void click(ConnectType connectType) {
                                PrintSettingActivity.this.onAddCheckItemPrinter(connectType);
                            }
                        });

                        checkItemAdapter.setEditClick(new PrintSettingAdapter.EditClick() {
                            @Override
                            public void click(PrintData data) {
                                PrintSettingActivity.this.onEditCheckItemPrinter(data);
                            }
                        });
                        checkItemAdapter.setChildItemClick(new PrintSettingAdapter.ChildItemClick() {
                            @Override
                            public void click(List<PrintData> list) {
                                PrintSettingActivity.this.onCheckItemChildClick(list);
                            }
                        });
                        checkItemAdapter.setDeleteItemClick(new PrintSettingAdapter.DeleteItemClick() {
                            @Override
                            public void click(List<PrintData> list) {
                                PrintSettingActivity.this.onCheckItemDelete(list);
                            }
                        });

                        LinearLayoutManager flatManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
                        rvPrintCheckItem.setLayoutManager(flatManager);
                        rvPrintCheckItem.setAdapter(checkItemAdapter);
                    }
                    List<PrintData> data = buildCheckItemPrintDatas();
                    checkItemAdapter.setData(data);
                    checkConnections(data);
                }
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initPrintKitchenList() {
        LinearLayoutManager flatManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        rvPrintKitchen.setLayoutManager(flatManager);
        rvPrintKitchen.setHasFixedSize(true);
        // The adapter must already exist; initView calls initPrintKitchenAdapter just before this.
        rvPrintKitchen.setAdapter(printKitchenAdapter);
    }

    /**
     * Builds a new adapter on every call, including after request 1004, reads the list from
     * PrintLabelManager and starts a probe chain at index 0. The new adapter's checkable flag is
     * set only when the label switch changes.
     */
    private void initPrintLabel() {
        printLabelAdapter = new PrintLabelAdapter(this);
        List<PrintLabelData> data = PrintLabelManager.getPrintLabelList();
        this.printLabelDatas = data;
        printLabelAdapter.setData(data);
        printLabelAdapter.setClickListener(position -> PrintSettingActivity.this.onPrintLabelItemClick(position));
        LinearLayoutManager flatManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvPrintLabelKitchen.setLayoutManager(flatManager);
        rvPrintLabelKitchen.setHasFixedSize(true);
        rvPrintLabelKitchen.setAdapter(printLabelAdapter);
        checkPrintLabelConnection(0);
    }

    /**
     * Opens the kitchen printer settings for the tapped kitchen by its ID; the result comes back
     * as request 1000.
     */
    private void onKitchenItemClick(int position) {
        try {
            Intent intent = new Intent(PrintSettingActivity.this, PrintKitchenSettingMobileActivity.class);
            intent.putExtra("KITCHEN_ID", this.printKitchenAdapter.getItem(position).getKitchenID());
            startActivityForResult(intent, 1000);
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds the item-checking adapter with rows from storage and routes its add, edit, select and
     * delete callbacks to the matching item-checking methods above.
     */
    private void initItemCheckingPrinters() {
        LinearLayoutManager lln = new LinearLayoutManager(getApplicationContext());
        lln.setOrientation(RecyclerView.VERTICAL);
        rvPrintItemChecking.setHasFixedSize(true);
        rvPrintItemChecking.setLayoutManager(lln);
        itemCheckingAdapter = new PrintSettingAdapter(buildItemCheckingPrintDatas(), this);
        itemCheckingAdapter.setAddClick(new PrintSettingAdapter.AddClick() {
            @Override
            public void click(ConnectType connectType) {
                PrintSettingActivity.this.onAddItemCheckingPrinter(connectType);
            }
        });
        itemCheckingAdapter.setEditClick(new PrintSettingAdapter.EditClick() {
            @Override
            public void click(PrintData data) {
                PrintSettingActivity.this.onEditItemCheckingPrinter(data);
            }
        });
        itemCheckingAdapter.setChildItemClick(new PrintSettingAdapter.ChildItemClick() {
            @Override
            public void click(List<PrintData> list) {
                PrintSettingActivity.this.onItemCheckingChildClick(list);
            }
        });
        itemCheckingAdapter.setDeleteItemClick(new PrintSettingAdapter.DeleteItemClick() {
            @Override
            public void click(List<PrintData> list) {
                PrintSettingActivity.this.onItemCheckingDelete(list);
            }
        });
        rvPrintItemChecking.setAdapter(itemCheckingAdapter);
    }

    /**
     * Ensures the invoice list contains a SUNMI-type printer; the loop only looks for an existing
     * entry of that type. When none exists, a connected entry with K58 page type and bitmap
     * printing is added, saved, and the adapter is rebuilt. Its IpMac is non-empty, so
     * checkConnection does not skip it.
     */
    private void addSunmiPrinter() {
        try {
            List<PrintInfo> listPrint = this.invoicePrintInfo.getPrintInfoList();
            boolean isHasSunMiInfoInList = false;
            if (listPrint != null) {
                for (PrintInfoBase item : listPrint
                ) {
                    PrintInfo printInfo = PrintInfo.buildFromPrintInfoBase(item);
                    PrintData data = new PrintData();
                    data.setPrintInfo(printInfo);
                    if (printInfo.getEConnectType() == ConnectType.SUNMI) {
                        isHasSunMiInfoInList = true;
                    }
                }
            }
            if (!isHasSunMiInfoInList) {
                PrintInfo item = new PrintInfo();
                item.setPrinterName(getString(R.string.sunmi_printer));
                item.setConnectType(ConnectType.SUNMI.getValue());
                item.setPageType(PageType.K58.getValue());
                item.setEPrintType(PrintType2.PRINT_BITMAP);
                item.setConnected(true);
                item.setIpMac("00:11:22:33:44:55");
                // When no invoice printer existed at all, the new entry becomes the selected
                // default and its connect type is stored as TYPE_CONNECT_CURRENT.
                if (listPrint == null || listPrint.isEmpty()) {
                    // Auto chọn in Sunmi khi chưa có máy in nào
                    item.setSelected(true);
                    CachedPreferences.getInstance().putInt("TYPE_CONNECT_CURRENT", item.getEConnectType().getValue());
                }
                PrintData printData = new PrintData();
                PrintInfo print = PrintInfo.buildFromPrintInfoBase(item);
                printData.setPrintInfo(print);
                printData.setPrintItemType(PrintItemType.TYPE_PARENT);
                invoicePrintInfo.addToList(item);
                saveInvoicePrintInfo();
                invoiceAdapter.setData(buildInvoicePrintDatas());
                invoiceAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Mirrors the kitchen hub spinner for item checking; the choice is saved under
     * KEY_PRINT_ITEM_CHECKING_SETTING.
     */
    private void initItemCheckingPCSpinner() {
        PrinterHubSpinnerAdapter printerHubSpinnerAdapter = new PrinterHubSpinnerAdapter(this, printerHubs);
        spnConnectItemCheckingToCashierPC.setAdapter(printerHubSpinnerAdapter);
        spnConnectItemCheckingToCashierPC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                PrinterHub pc = printerHubs.get(i);
                if (pc != null) {
                    PrintSettingActivity.this.itemCheckingPrintInfo.setPrinterHubIPPC(pc.getIPAddress());
                    PrintSettingActivity.this.itemCheckingPrintInfo.setPrinterHubIPIDPC(pc.getPrinterHubID());
                    PrintSettingActivity.this.itemCheckingPrintInfo.setPrinterHubPortPC(pc.getPort());
                }
                saveItemCheckingPrintInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Mirrors the kitchen hub spinner for invoices; the selected hub's address is what
     * printTestViaPC uses.
     */
    private void initInvoicePCSpinner() {
        try {
            PrinterHubSpinnerAdapter printerHubSpinnerAdapter = new PrinterHubSpinnerAdapter(this, printerHubs);
            spnChoosePCForPrintInvoice.setAdapter(printerHubSpinnerAdapter);
            spnChoosePCForPrintInvoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        PrinterHub pc = printerHubs.get(i);
                        if (pc != null) {
                            PrintSettingActivity.this.invoicePrintInfo.setPrinterHubIPPC(pc.getIPAddress());
                            PrintSettingActivity.this.invoicePrintInfo.setPrinterHubIPIDPC(pc.getPrinterHubID());
                            PrintSettingActivity.this.invoicePrintInfo.setPrinterHubPortPC(pc.getPort());
                        }
                        saveInvoicePrintInfo();
                    }
                    catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Applies the saved invoice mode by calling the toggle handlers, which flip from the radios'
     * current state. For example, with the via-PC radio unchecked, printInvoiceViaPCChange ends in
     * via-PC mode and saves it. The saved hub IP is then matched against printerHubs by address.
     */
    private void initInvoicePrintType() {
        try {
            if (invoicePrintInfo.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                printInvoiceViaPCChange();
            }
            else if (invoicePrintInfo.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER) {
                printInvoiceDirectChange();
            }
            if (this.printerHubs != null && !this.printerHubs.isEmpty()) {
                String pcIP = invoicePrintInfo.getPrinterHubIPPC();
                if (!CommonUtils.isNullOrEmpty(pcIP)) {
                    boolean isSelect = false;
                    for (int i = 0; i < printerHubs.size(); i++) {
                        if (TextUtils.equals(printerHubs.get(i).getIPAddress(), pcIP)) {
                            spnChoosePCForPrintInvoice.setSelection(i);
                            isSelect = true;
                            break;
                        }
                    }
                    // A saved IP that matches no hub is logged and shown in a dialog, and the
                    // invoice setting falls back to the first hub and is saved. The kitchen and
                    // item-checking lookups only warn and keep the stored hub.
                    if (!isSelect) {
                        try {
                            MISALogger.log("Th\u00f4ng tin \u0111\u1ecba ch\u1ec9 PC \u0111\u00e3 thay \u0111\u1ed5i",
                                    new StackTraceElement[0]);
                        }
                        catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        new MessageDialog2(this, getString(R.string.ip_print_change)).show();
                        spnChoosePCForPrintInvoice.setSelection(0);
                        invoicePrintInfo.setPrinterHubIPIDPC(printerHubs.get(0).getPrinterHubID());
                        invoicePrintInfo.setPrinterHubIPPC(printerHubs.get(0).getIPAddress());
                        invoicePrintInfo.setPrinterHubPortPC(printerHubs.get(0).getPort());
                        saveInvoicePrintInfo();
                    }
                }
            }
            else {
                // With no hubs at all, the invoice hub fields are cleared and saved.
                invoicePrintInfo.setPrinterHubIPIDPC(null);
                invoicePrintInfo.setPrinterHubIPPC(null);
                invoicePrintInfo.setPrinterHubPortPC(null);
                saveInvoicePrintInfo();
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * When kitchen printing is off, the kitchen PC controls are disabled and drawn at half
     * opacity. The direct area spinner is only dimmed, not disabled, and the radios stop accepting
     * taps.
     */
    private void setEnablePrintKitchen(boolean isActiveKitchen) {
        if (isActiveKitchen) {
            spnAreaPCPrinter.setEnabled(true);
            spnConnectDirectToCashierPC.setEnabled(true);
            spnAreaPCPrinter.setAlpha(1.0f);
            spnConnectDirectToCashierPC.setAlpha(1.0f);
            spnAreaDirectToTabletPrinter.setAlpha(1.0f);
            rbConnectDirectToCashierPC.setAlpha(1.0f);
            rbConnectDirectToTabletPrinter.setAlpha(1.0f);
        }
        else {
            spnAreaPCPrinter.setEnabled(false);
            spnConnectDirectToCashierPC.setEnabled(false);
            spnAreaPCPrinter.setAlpha(0.5f);
            spnConnectDirectToCashierPC.setAlpha(0.5f);
            spnAreaDirectToTabletPrinter.setAlpha(0.5f);
            rbConnectDirectToCashierPC.setAlpha(0.5f);
            rbConnectDirectToTabletPrinter.setAlpha(0.5f);
        }
        rbConnectDirectToCashierPC.setClickable(isActiveKitchen);
        rbConnectDirectToTabletPrinter.setClickable(isActiveKitchen);
    }

    /**
     * Same enable and dim rule for item checking, and it also sets the adapter's enable flag.
     * itemCheckingAdapter must exist before this is called.
     */
    private void setEnableItemChecking(boolean isActiveKitchen) {
        if (isActiveKitchen) {
            spnConnectItemCheckingToCashierPC.setEnabled(true);
            rvPrintItemChecking.setFocusable(true);
            rvPrintItemChecking.setClickable(true);
            itemCheckingAdapter.setEnable(true);
            spnConnectItemCheckingToCashierPC.setAlpha(1.0f);
            rbPrintItemCheckingViaPC.setAlpha(1.0f);
            rbConnectItemCheckingDirectToTabletPrinter.setAlpha(1.0f);
        }
        else {
            spnConnectItemCheckingToCashierPC.setEnabled(false);
            rvPrintItemChecking.setFocusable(false);
            rvPrintItemChecking.setClickable(false);
            itemCheckingAdapter.setEnable(false);
            spnConnectItemCheckingToCashierPC.setAlpha(0.5f);
            rbPrintItemCheckingViaPC.setAlpha(0.5f);
            rbConnectItemCheckingDirectToTabletPrinter.setAlpha(0.5f);
        }
        rbPrintItemCheckingViaPC.setClickable(isActiveKitchen);
        rbConnectItemCheckingDirectToTabletPrinter.setClickable(isActiveKitchen);
    }

    /**
     * Selects the saved hub in the item-checking spinner by IP. A saved IP with no match logs and
     * shows the dialog but keeps the stored hub. An empty saved IP, or no hubs, leaves the spinner
     * untouched. The enabled state is reapplied at the end.
     */
    private void selectItemCheckingPrinterHub() {
        if (this.itemCheckingPrintInfo != null) {
            if (this.printerHubs != null && !this.printerHubs.isEmpty()) {
                String pcIP = this.itemCheckingPrintInfo.getPrinterHubIPPC();
                if (!CommonUtils.isNullOrEmpty(pcIP)) {
                    boolean isSelect = false;
                    for (int i = 0; i < printerHubs.size(); i++) {
                        if (TextUtils.equals(printerHubs.get(i).getIPAddress(), pcIP)) {
                            isSelect = true;
                            spnConnectItemCheckingToCashierPC.setSelection(i);
                            break;
                        }
                    }
                    if (!isSelect) {
                        try {
                            MISALogger.log("Th\u00f4ng tin \u0111\u1ecba ch\u1ec9 PC \u0111\u00e3 thay \u0111\u1ed5i",
                                    new StackTraceElement[0]);
                        }
                        catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        new MessageDialog2(this, getString(R.string.ip_print_change)).show();
                    }
                }
            }
        }
        setEnableItemChecking(swPrintItemChecking.isChecked());
    }

    /**
     * Same hub lookup for kitchen orders, followed by the PC area. A saved area ID selects its
     * row, an empty ID selects row 0, and an ID that matches no area leaves the spinner as it is.
     */
    private void selectKitchenPrinterHubAndArea() {
        if (this.printOrderSetting != null) {
            if (this.printerHubs != null && !this.printerHubs.isEmpty()) {
                String pcIP = this.printOrderSetting.getPrinterHubIPPC();
                if (!CommonUtils.isNullOrEmpty(pcIP)) {
                    boolean isSelect = false;
                    for (int i = 0; i < printerHubs.size(); i++) {
                        if (TextUtils.equals(printerHubs.get(i).getIPAddress(), pcIP)) {
                            isSelect = true;
                            spnConnectDirectToCashierPC.setSelection(i);
                            break;
                        }
                    }
                    if (!isSelect) {
                        try {
                            MISALogger.log("Th\u00f4ng tin \u0111\u1ecba ch\u1ec9 PC \u0111\u00e3 thay \u0111\u1ed5i",
                                    new StackTraceElement[0]);
                        }
                        catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        new MessageDialog2(this, getString(R.string.ip_print_change)).show();
                    }
                }
            }
            if (this.areaServices != null && !this.areaServices.isEmpty()) {
                String kitchenAreaID = this.printOrderSetting.getKitchenAreaIDPrintPC();
                if (!CommonUtils.isNullOrEmpty(kitchenAreaID)) {
                    for (int i = 0; i < areaServices.size(); i++) {
                        if (TextUtils.equals(areaServices.get(i).getAreaServiceID(), kitchenAreaID)) {
                            spnAreaPCPrinter.setSelection(i);
                            break;
                        }
                    }
                }
                else {
                    spnAreaPCPrinter.setSelection(0);
                }
            }
        }
        setEnablePrintKitchen(swPrintKitchen.isChecked());
    }

    /**
     * Invoice settings are stored as JSON under MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL; nothing is
     * written while invoicePrintInfo is null.
     */
    private void saveInvoicePrintInfo() {
        try {
            if (this.invoicePrintInfo != null) {
                CachedPreferences.getInstance().putString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", GsonHelper.getGson().toJson(invoicePrintInfo));
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Turns adapter rows back into the stored printer list. Headers (anything not TYPE_CHILD) are
     * dropped, and if no printer is selected, the first becomes the default and its connect type
     * is stored as TYPE_CONNECT_CURRENT. Example: [WIFI header, A, BLUETOOTH header, B] with
     * nothing selected gives [A, B] with A selected. A null input gives an empty list, and an
     * exception gives null.
     */
    private List<PrintInfo> toPrintInfoList(List<PrintData> childs) {
        try {
            boolean isHasChooseDefault = false;
            List<PrintInfo> listPrint = new ArrayList<>();
            if (childs != null) {
                for (PrintData data : childs
                ) {
                    if (data.getPrintItemType() == PrintItemType.TYPE_CHILD) {
                        PrintInfo printerData = data.getPrintInfo();
                        if (printerData.isSelected()) {
                            isHasChooseDefault = true;
                        }
                        listPrint.add(printerData);
                    }
                }
                if (!isHasChooseDefault && !listPrint.isEmpty()) {
                    listPrint.get(0).setSelected(true);
                    CachedPreferences.getInstance().putInt("TYPE_CONNECT_CURRENT", listPrint.get(0).getConnectType());
                }
            }
            return listPrint;
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    private void saveItemCheckingPrintInfo() {
        try {
            if (this.itemCheckingPrintInfo != null) {
                CachedPreferences.getInstance().putString("KEY_PRINT_ITEM_CHECKING_SETTING", GsonHelper.getGson().toJson(this.itemCheckingPrintInfo));
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Writes the whole kitchen order setting as JSON under KEY_PRINT_ORDER_DATA_SETTING, replacing
     * what was stored.
     */
    private void savePrintOrderSetting() {
        CachedPreferences.getInstance().putString("KEY_PRINT_ORDER_DATA_SETTING", GsonHelper.getGson().toJson(this.printOrderSetting));
    }

    /**
     * Stores the chosen direct-print area, then collects the kitchen rows whose kitchens belong to
     * that area and stores them together with the full kitchen list. If the area has no kitchens,
     * or none of them has a row, only the area ID changes and the earlier direct-print rows stay
     * stored.
     */
    private void onDirectPrintAreaSelected(AreaService areaService) {
        try {
            this.printOrderSetting.setKitchenAreaIDPrintDirect(areaService.getAreaServiceID());
            List<Kitchen> kitchens = KitchenPrintHelper.getKitchensByAreaId(areaService.getAreaServiceID());
            if (kitchens != null && !kitchens.isEmpty()) {
                List<PrintData> childs = getKitchenPrintDatas(kitchens);
                if (childs != null && !childs.isEmpty()) {
                    this.printOrderSetting.setPrintDataForDirectPrint(childs);
                    this.printOrderSetting.setListPrintDataKitchen(kitchenPrintDatas);
                }
            }
            savePrintOrderSetting();
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lấy ra phần tử trong danh sách máy in bếp thỏa mãn id bếp
     */
    private PrintData findKitchenPrintData(String kitchenID) {
        for (PrintData item : kitchenPrintDatas
        ) {
            // Kitchen IDs are compared ignoring case here, while the reconciliation in
            // loadKitchenPrintDatas compares them exactly.
            if (item.getKitchenID().equalsIgnoreCase(kitchenID)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Keeps the order of the given kitchens and skips any kitchen without a row, so the result can
     * be shorter than the input or empty.
     */
    private List<PrintData> getKitchenPrintDatas(List<Kitchen> kitchens) {
        List<PrintData> list = new ArrayList<>();
        for (Kitchen item : kitchens
        ) {
            PrintData printData = findKitchenPrintData(item.getKitchenID());
            if (printData != null) {
                list.add(printData);
            }
        }
        return list;
    }

    private void initPrintKitchenAdapter() {
        printKitchenAdapter = new PrintKitchenAdapter(getApplicationContext());
        printKitchenAdapter.setOnItemClickListener(position -> onKitchenItemClick(position));
    }

    /**
     * Stores the chosen PC area ID by spinner position in areaServices and saves the kitchen
     * setting; nothing happens before printOrderSetting is loaded.
     */
    private void initPCPrintAreaSpinner() {
        AreaServiceSpinnerAdapter areaSpinnerAdapter = new AreaServiceSpinnerAdapter(this, areaServices);
        areaSpinnerAdapter.setAlignRight(false);
        spnAreaPCPrinter.setAdapter(areaSpinnerAdapter);
        spnAreaPCPrinter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (printOrderSetting != null) {
                    AreaService areaService = areaServices.get(i);
                    printOrderSetting.setKitchenAreaIDPrintPC(areaService.getAreaServiceID());
                    savePrintOrderSetting();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Restores the saved direct area before the listener is attached, then routes later selections
     * through onDirectPrintAreaSelected. An empty saved ID selects row 0, and an ID with no match
     * leaves the selection unchanged.
     */
    private void initDirectPrintAreaSpinner(boolean isChange) {
        AreaServiceSpinnerAdapter areaSpinnerAdapter = new AreaServiceSpinnerAdapter(getApplication().getApplicationContext(), areaServices);
        areaSpinnerAdapter.setAlignRight(false);
        spnAreaDirectToTabletPrinter.setAdapter(areaSpinnerAdapter);
        if (areaServices != null && !areaServices.isEmpty()) {
            String kitchenAreaID = printOrderSetting.getKitchenAreaIDPrintDirect();
            if (!CommonUtils.isNullOrEmpty(kitchenAreaID)) {
                for (int i = 0; i < areaServices.size(); i++) {
                    if (TextUtils.equals(areaServices.get(i).getAreaServiceID(), kitchenAreaID)) {
                        spnAreaDirectToTabletPrinter.setSelection(i);
                        break;
                    }
                }
            }
            else {
                spnAreaDirectToTabletPrinter.setSelection(0);
            }
        }
        spnAreaDirectToTabletPrinter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (printOrderSetting != null) {
                    try {
                        AreaService areaService = areaServices.get(i);
                        onDirectPrintAreaSelected(areaService);
                    }
                    catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Replaces the contents of the shared areaServices list in place. A null result makes addAll
     * throw after the clear, which leaves the list empty; the exception is logged.
     */
    private void loadAreaServices() {
        try {
            List<AreaService> services = KitchenPrintHelper.getAreaServicesWithAllBranch();
            areaServices.clear();
            areaServices.addAll(services);
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Reconciles the cached kitchen printer rows (CACHED_LIST_PRINT_INFO) with the kitchens in the
     * database. With no usable cache, the fresh rows are used. Otherwise, rows for removed
     * kitchens are dropped, rows for new kitchens are appended, names are refreshed and the list
     * is sorted. Example: cache [K1, K3] and database [K1, K2] give [K1], then [K1, K2] with
     * current names. With no printer kitchens in the database, nothing changes and nothing is
     * saved.
     */
    private void loadKitchenPrintDatas() {
        String printCached =
                CachedPreferences.getInstance().getString("CACHED_LIST_PRINT_INFO", "");
        List<PrintData> childs = getAllKitchenPrintData();
        if (childs != null && !childs.isEmpty()) {
            // Gson returns null for an empty string, so when nothing is cached the first branch is
            // taken through infor == null.
            PrintInfoList infor = GsonHelper.getGson().fromJson(printCached, PrintInfoList.class);
            if (TextUtils.isEmpty(printCached) || infor == null || infor.getPrintDatas() == null || infor.getPrintDatas().isEmpty()) {
                kitchenPrintDatas = childs;
            }
            else {
                if (infor.getPrintDatas() != null && !infor.getPrintDatas().isEmpty()) {
                    // kitchenPrintDatas is now the same list object that infor holds, so the
                    // removals and appends below also change infor.
                    kitchenPrintDatas = infor.getPrintDatas();
                }
                if (kitchenPrintDatas != null) {
                    // Loại bỏ các bếp không còn tồn tại
                    for (int index = kitchenPrintDatas.size() - 1; index >= 0; index--) {
                        PrintData item = kitchenPrintDatas.get(index);
                        boolean isNotFound = true;
                        for (PrintData item2 : childs
                        ) {
                            if (TextUtils.equals(item.getKitchenID(), item2.getKitchenID())) {
                                isNotFound = false;
                                break;
                            }
                        }
                        if (isNotFound) {
                            kitchenPrintDatas.remove(index);
                        }
                    }
                }
                // Merge để đủ cho danh sách
                List<PrintData> items = new ArrayList<>();
                for (PrintData item : childs
                ) {
                    boolean isNotFound = true;
                    for (int index = kitchenPrintDatas.size() - 1; index >= 0; index--) {
                        PrintData item2 = kitchenPrintDatas.get(index);
                        if (TextUtils.equals(item.getKitchenID(), item2.getKitchenID())) {
                            isNotFound = false;
                            break;
                        }
                    }
                    if (isNotFound) {
                        items.add(item);
                    }
                }
                kitchenPrintDatas.addAll(items);
                // Sau khi đã merge làm mới lại tên, tên có thể bị thay đổi
                if (kitchenPrintDatas != null) {
                    for (PrintData item : childs
                    ) {
                        for (PrintData item2 : kitchenPrintDatas
                        ) {
                            if (TextUtils.equals(item.getKitchenID(), item2.getKitchenID())) {
                                item2.setKitchenName(item.getKitchenName());
                                break;
                            }
                        }
                    }
                }
                sortByKitchenName(kitchenPrintDatas);
            }
            // Saved in both branches; saveCachedPrintInfoList decides which rows are added to the
            // stored object.
            saveCachedPrintInfoList(infor, kitchenPrintDatas);
        }
    }

    /**
     * Returns one row with an empty PrintInfo for each kitchen whose getKitchenDevice() is 0,
     * sorted by name and tagged SEND_KITCHEN. Returns null when there are no kitchens or the query
     * fails, and loadKitchenPrintDatas treats that like an empty list.
     */
    public List<PrintData> getAllKitchenPrintData() {
        try {
            List<Kitchen> kitchens = SQLiteInventoryItemBL.getInstance().getAllKitchen();
            if (kitchens != null && !kitchens.isEmpty()) {
                List<PrintData> list = new ArrayList<>();
                InventoryItemListUtils.sortKitchensByName(kitchens);
                for (Kitchen item : kitchens
                ) {
                    // Chi lay may in
                    if (item.getKitchenDevice() == 0) {
                        PrintInfo info = new PrintInfo();
                        PrintData child = new PrintData();
                        child.setKitchenID(item.getKitchenID());
                        child.setKitchenName(item.getKitchenName());
                        child.setESendType(SendType.SEND_KITCHEN);
                        child.setPrintInfo(info);
                        list.add(child);
                    }
                }
                return list;
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Shows the invoice options by permission; the PC test button is also hidden for the ORDER
     * role. It restores STATE_PRINT_INVOICE into the list, the adapter and the switch, and
     * restores the waiting switch from SETTING_WAITING_PRINTER. The waiting listener is attached
     * after its setChecked, so restoring it writes nothing.
     */
    private void initPrintInvoiceView() {
        boolean isPermissionPrint = PermissionManager.getInstance().isAllowPrintViaPC();
        if (!isPermissionPrint) {
            layoutPrintInvoiceViaPC.setVisibility(View.GONE);
            layoutChoosePC.setVisibility(View.GONE);
            layoutPrintTestViaPC.setVisibility(View.GONE);
            rbPrintInvoiceDirect.setVisibility(View.GONE);

        }
        else {
            layoutPrintInvoiceViaPC.setVisibility(View.VISIBLE);
            layoutChoosePC.setVisibility(View.VISIBLE);
            if (AppController.currentRole == UserRole2.ORDER) {
                layoutPrintTestViaPC.setVisibility(View.GONE);
            }
            else {
                layoutPrintTestViaPC.setVisibility(View.VISIBLE);
            }
            rbPrintInvoiceDirect.setVisibility(View.VISIBLE);
        }
        // Trạng thái in hóa đơn
        boolean isActiveInvoicePrint =
                CachedPreferences.getInstance().getBoolean("STATE_PRINT_INVOICE", false);
        if (isActiveInvoicePrint) {
            rvPrint.setClickable(true);
            rvPrint.setFocusable(true);
            invoiceAdapter.setEnable(true);
        }
        else {
            rvPrint.setClickable(false);
            rvPrint.setFocusable(false);
            invoiceAdapter.setEnable(false);
        }
        swActivePrint.setChecked(isActiveInvoicePrint);
        llPrintWaiting.setVisibility(PermissionManager.getInstance().isUsePrintWaiting() ? View.VISIBLE : View.GONE);
        swPrintWaiting.setChecked(CachedPreferences.getInstance().getBooleanValue("SETTING_WAITING_PRINTER"));
        swPrintWaiting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                CachedPreferences.getInstance().putBoolean("SETTING_WAITING_PRINTER", b);
            }
        });
        setEnablePrintInvoice(swActivePrint.isChecked());
    }

    /**
     * Writes the kitchen rows under CACHED_LIST_PRINT_INFO. With no previous object, a new one
     * wraps a copy of the rows. Otherwise, rows whose kitchen ID already exists in the previous
     * object are removed from the copy and only the rest are appended, so existing entries keep
     * their stored state. When infor already holds the merged list, every row matches and nothing
     * is appended.
     */
    private void saveCachedPrintInfoList(PrintInfoList infor, List<PrintData> nItems) {
        List<PrintData> items = new ArrayList<>();
        items.addAll(nItems);
        if (infor == null) {
            infor = new PrintInfoList();
            infor.setPrintDatas(items);
        }
        else {
            List<PrintData> oItems = infor.getPrintDatas();
            if (oItems != null) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    PrintData nItem = items.get(i);
                    boolean isContinue = false;
                    for (PrintData oItem : oItems
                    ) {
                        if (TextUtils.equals(oItem.getKitchenID(), nItem.getKitchenID())) {
                            isContinue = true;
                            break;
                        }
                    }
                    if (isContinue) {
                        items.remove(i);
                    }
                }
            }
            if (items.size() > 0) {
                infor.addAll(items);
            }
        }
        String printJson = GsonHelper.getGson().toJson(infor);
        CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_INFO", printJson);
    }

    /**
     * Sorts in place with a Collator for the app's current language, comparing lower-cased names.
     * A null name on either side makes the comparator return -1.
     */
    private void sortByKitchenName(List<PrintData> items) {
        if (items == null) {
            return;
        }
        try {
            Collator collator = Collator.getInstance(new Locale(LanguageManager.getInstance().getLanguageCode()));
            Comparator<PrintData> comparator = new Comparator<PrintData>() {
                @Override
                public int compare(PrintData a1, PrintData a2) {
                    try {
                        if (a1.getKitchenName() == null || a2.getKitchenName() == null) {
                            return -1;
                        }
                        return collator.compare(a1.getKitchenName().toLowerCase(), a2.getKitchenName().toLowerCase());
                    }
                    catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    return -1;
                }
            };
            Collections.sort(items, comparator);
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Redraws the invoice rows, then re-probes each invoice printer collected by the last
     * buildInvoicePrintDatas.
     */
    private void refreshInvoicePrinters() {
        try {
            invoiceAdapter.notifyDataSetChanged();
            checkConnections(invoicePrintDatas);
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same refresh for item checking, using the rows collected by the last
     * buildItemCheckingPrintDatas.
     */
    private void refreshItemCheckingPrinters() {
        try {
            itemCheckingAdapter.notifyDataSetChanged();
            checkConnections(itemCheckingPrintDatas);
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    //region Method update UI
    private void setEnablePrintInvoice(boolean isChecked) {
        // Enables or disables all invoice controls together: the list, radios, row click areas, PC
        // spinner, test button and waiting switch. Disabled controls are drawn at half opacity.
        try {
            if (!isChecked) {
                rvPrint.setFocusable(false);
                rvPrint.setClickable(false);
                invoiceAdapter.setEnable(false);

                rbPrintInvoiceDirect.setEnabled(false);
                rbPrintInvoiceViaPC.setEnabled(false);
                rbPrintInvoiceDirect.setAlpha(0.5f);
                rbPrintInvoiceViaPC.setAlpha(0.5f);

                layoutPrintInvoiceViaPC.setClickable(false);
                layoutPrintInvoiceDirect.setClickable(false);

                spnChoosePCForPrintInvoice.setEnabled(false);
                spnChoosePCForPrintInvoice.setAlpha(0.5f);

                tvPrintTestViaPC.setClickable(false);
                tvPrintTestViaPC.setAlpha(0.5f);

                swPrintWaiting.setEnabled(false);
                swPrintWaiting.setAlpha(0.5f);
            }
            else {
                rvPrint.setClickable(true);
                rvPrint.setFocusable(true);
                invoiceAdapter.setEnable(true);

                rbPrintInvoiceDirect.setEnabled(true);
                rbPrintInvoiceViaPC.setEnabled(true);
                rbPrintInvoiceDirect.setAlpha(1f);
                rbPrintInvoiceViaPC.setAlpha(1f);

                layoutPrintInvoiceViaPC.setClickable(true);
                layoutPrintInvoiceDirect.setClickable(true);

                spnChoosePCForPrintInvoice.setEnabled(true);
                spnChoosePCForPrintInvoice.setAlpha(1f);

                tvPrintTestViaPC.setClickable(true);
                tvPrintTestViaPC.setAlpha(1f);

                swPrintWaiting.setEnabled(true);
                swPrintWaiting.setAlpha(1f);
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * In via-PC mode the PC section is shown, and both the direct-print content and the
     * per-kitchen list are hidden; showConnectToTabletPrinter does the reverse.
     */
    private void showConnectToCashierPC() {
        lnContentDirectToCashierPC.setVisibility(View.VISIBLE);
        lnContentPrintDirectPrinter.setVisibility(View.GONE);
        rvPrintKitchen.setVisibility(View.GONE);
    }

    private void showConnectToTabletPrinter() {
        lnContentDirectToCashierPC.setVisibility(View.GONE);
        lnContentPrintDirectPrinter.setVisibility(View.VISIBLE);
        rvPrintKitchen.setVisibility(View.VISIBLE);
    }
    //endregion

    void checkPrintLabelConnection(final int index) {
        // Probes label printers one after another: the next index starts only when the current
        // probe reports success or failure, and the chain ends once index reaches the list size.
        // Rows with no info or address are marked disconnected and skipped at once. A cancelled
        // probe does not advance the chain.
        try {
            if (printLabelDatas != null && index < printLabelDatas.size()) {
                PrintLabelData data = printLabelDatas.get(index);
                PrintLabelInfo info = data.getPrintInfo();
                if (info != null && !TextUtils.isEmpty(info.getIpMac())) {
                    PrintLabelBusiness business = new PrintLabelBusiness(info);
                    business.connect(new IConnectCallback() {
                        @Override
                        public void onStartConnecting(String ipMac) {

                        }

                        @Override
                        public void onConnectionSuccess(String ipMac) {
                            try {
                                // The next probe starts before this row's result is recorded. The
                                // label connection is closed only on success.
                                checkPrintLabelConnection(index + 1);
                                updatePrintLabelConnection(ipMac, true);
                                business.disconnect();
                            }
                            catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onConnectionFailed(String ipMac, String msg) {
                            try {
                                checkPrintLabelConnection(index + 1);
                                updatePrintLabelConnection(ipMac, false);
                            }
                            catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onConnectionCancelled(String ipMac) {

                        }
                    });
                }
                else {
                    checkPrintLabelConnection(index + 1);
                    updatePrintLabelConnection(data.getPrintInfo().getIpMac(), false);
                }
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Updates every row with that address, so two label rows that share one printer both change.
     */
    private void updatePrintLabelConnection(String ipMac, boolean isConnected) {
        try {
            for (int i = 0; i < printLabelAdapter.getData().size(); i++) {
                PrintLabelData printLabelData = printLabelAdapter.getItem(i);
                if (TextUtils.equals(printLabelData.getPrintInfo().getIpMac(), ipMac)) {
                    printLabelData.getPrintInfo().setConnected(isConnected);
                    printLabelAdapter.notifyItemChanged(i);
                }
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Persists the choice through PrintLabelManager and makes the label rows checkable only while
     * the feature is on; onPrintLabelItemClick also ignores taps while it is off.
     */
    private void onUsePrintLabelCheckedChanged(CompoundButton compoundButton, boolean b) {
        try {
            PrintLabelManager.setPrintLabelSelected(b);
            printLabelAdapter.setCheckable(swUserPrintLabelItem.isChecked());
            printLabelAdapter.notifyDataSetChanged();
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
