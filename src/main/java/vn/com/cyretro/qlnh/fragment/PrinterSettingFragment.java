/*
 * Lets the user choose and save how this device prints invoices, kitchen orders, check-item
 * tickets, check-list items and labels, and shows whether each configured printer answers.
 * onCreate merges the kitchens read from the database with the kitchen print targets cached in
 * preferences. initView binds the views and applies the visibility rules. onActivityCreated then
 * loads the printer hubs before it builds the hub spinners and each section, because the spinners
 * and the default hub fields read that list. Each section keeps its settings object as JSON in
 * CachedPreferences and rewrites it when a radio, switch, spinner or row changes. Row taps open
 * detail activities with request codes 1000 to 1004, and an OK result makes onActivityResult
 * reload that section. Connection checks run as callback chains, one printer at a time, and a
 * Handler repeats some of them every 10 seconds while the fragment is visible.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import printmethod.PrintMethodItem;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.PrintKitchenSettingActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.AreaServiceSpinnerAdapter;
import vn.com.cyretro.qlnh.adapter.PrintKitchenAdapter;
import vn.com.cyretro.qlnh.adapter.PrintLabelAdapter;
import vn.com.cyretro.qlnh.adapter.PrinterHubSpinnerAdapter;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.KitchenType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.fragment.printersetting.PrintMethodAdapter;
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
import vn.com.cyretro.qlnh.printer.object.PrintLabelData;
import vn.com.cyretro.qlnh.printer.object.PrintLabelInfo;
import vn.com.cyretro.qlnh.printer.printcheckitemsetting.PrintCheckItemDetailSettingActivity;
import vn.com.cyretro.qlnh.printer.printchecklistitem.PrintCheckListItemSettingActivity;
import vn.com.cyretro.qlnh.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelSettingTabActivity;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.MyUnderDropdownSpinner;
import vn.com.cyretro.qlnh.view.NonScrollRecyclerView;

import printlabel.TextHolder;

import app.printer.AnyPosChecker;

/**
 * Settings screen for printer choices. Because it implements View.OnClickListener, the row layouts
 * registered with `this` all go through the single onClick switch, which dispatches on the view
 * id.
 */
public class PrinterSettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Taken from the root view in initView. The spinner adapters, the check-item adapters and the
     * resource lookup in refreshKitchenSection use it, so those must not run before initView.
     */
    private Context context;
    private LinearLayout invoiceViaPcLayout;
    private LinearLayout invoiceDirectLayout;
    private RadioButton invoiceViaPcRadio;
    private RadioButton invoiceDirectRadio;
    private NonScrollRecyclerView printKitchenRecyclerView;
    private TextView testPrintViaPcText;
    private LinearLayout choosePcLayout;
    /**
     * Created empty in onCreate and later refilled in place by loadAreaServices. The area spinner
     * adapter holds this same list, so position i in the spinner is index i here.
     */
    private List<AreaService> areaServices;
    /**
     * Gathers bluetooth print targets that have a non-empty address, taken from the kitchen,
     * invoice and check-list lists. Entries can be appended more than once across reloads, so
     * refreshPrinterConnections reduces it to one entry per address.
     */
    private List<PrintData> bluetoothPrintDataList;
    /**
     * Created empty in onCreate and refilled in place by loadPrinterHubs. All three hub spinner
     * adapters are built on this list, so a spinner position is always an index into it.
     */
    private List<PrinterHub> printerHubs;
    /**
     * Wi-Fi counterpart of bluetoothPrintDataList. It is filled the same way and reduced to one
     * entry per address in refreshPrinterConnections.
     */
    private List<PrintData> wifiPrintDataList;
    /**
     * One print target per kitchen, rebuilt by loadCachedPrintDatas and shown by
     * printKitchenAdapter. applyDirectKitchenArea looks kitchens up in this list by ID.
     */
    private List<PrintData> kitchenPrintDatas = new ArrayList<>();
    /**
     * Invoice rows, at most one per connection type, rebuilt by loadInvoicePrintItems and sorted
     * by priority before they are shown.
     */
    private List<PrintMethodItem> invoicePrintItems = new ArrayList<>();
    /**
     * Position of the first row marked onPrint after sorting. If no row is marked, the previous
     * value is kept, starting at 0.
     */
    private int invoiceSelectedIndex = 0;
    /**
     * Invoice settings stored under CACHED_LIST_PRINT_DATA_BILL: the via-PC or direct mode, the
     * chosen hub (ID, IP, port) and the print targets. It is null until loadInvoicePrintItems
     * runs.
     */
    private PrintInfoList invoicePrintInfoList;
    private SwitchCompat printCheckItemSwitch;
    private PrintMethodAdapter printCheckItemAdapter;
    private PrintMethodAdapter printCheckListItemAdapter;
    private NonScrollRecyclerView printCheckItemRecyclerView;
    /**
     * Always holds two rows after buildCheckItemOptions: bluetooth at index 0 and LAN at index 1.
     */
    private List<PrintMethodItem> printCheckItemItems;
    /**
     * Which of the two check-item rows is active: 0 when the cached type is bluetooth, 1 for any
     * other type.
     */
    private int checkItemSelectedIndex = 0;
    private int checkListSelectedIndex = 0;
    private LinearLayout cashierPcLayout;
    private MyUnderDropdownSpinner cashierPcSpinner;
    private RadioGroup checkListItemRadioGroup;
    private RelativeLayout connectToPcLayout;
    private RadioButton connectToPcRadio;
    private LinearLayout connectToPcContentLayout;
    private MyUnderDropdownSpinner connectToPcSpinner;
    private RelativeLayout connectToPrinterLayout;
    private RadioButton connectToPrinterRadio;

    private SwitchCompat printInvoiceSwitch;
    private SwitchCompat printLabelSwitch;
    private SwitchCompat printKitchenSwitch;
    private RelativeLayout cashierPcOptionLayout;
    private RelativeLayout tabletPrinterOptionLayout;
    private NonScrollRecyclerView printCheckListItemRecyclerView;
    private PrintKitchenAdapter printKitchenAdapter;
    private PrintMethodAdapter invoicePrintAdapter;
    private SwitchCompat printCheckListItemSwitch;
    /**
     * Kitchen-order settings stored under KEY_PRINT_ORDER_DATA_SETTING. Only refreshKitchenSection
     * assigns it, and only when KitchenPrintHelper.canPrintViaPc() is true; otherwise it stays
     * null. That is why several methods check it before use.
     */
    private PrintOrderDataSettingCache printOrderSetting;
    private LinearLayout printWaitingLayout;
    private SwitchCompat printWaitingSwitch;
    private LinearLayout tabletPrinterLayout;
    private LinearLayout cashierPcContentLayout;
    private RadioGroup printOrderRadioGroup;
    private RadioButton cashierPcRadio;
    private RadioButton tabletPrinterRadio;
    private List<PrintMethodItem> printCheckListItems;
    private List<PrintLabelData> printLabelDatas = new ArrayList<>();
    private LinearLayout areaPrinterLayout;
    private TextView printOrderTitle;
    private TextView descriptionText;
    private MyUnderDropdownSpinner areaPrinterSpinner;
    private PrintLabelAdapter printLabelAdapter;
    private NonScrollRecyclerView printLabelRecyclerView;
    private NonScrollRecyclerView invoiceRecyclerView;
    private MyUnderDropdownSpinner invoiceCashierPcSpinner;
    /**
     * Set to true by loadCachedPrintDatas once the database returns at least one kitchen. When
     * printing via PC is not available, initView uses it to decide whether the kitchen and label
     * titles are shown.
     */
    private boolean hasPrintData;
    /**
     * Check-list settings, saved through CommonUtils.saveCachedPrintInfo. It holds the mode, the
     * hub and the print targets for SEND_PRINT_CHECK_LIST_ITEM.
     */
    private PrintInfoList printCheckListInfoList;
    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment. The refresh
     * runnable and the UI updates it makes therefore run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Re-posts itself 10000 ms after each run, but only while isVisible() is true. Once the
     * fragment is hidden the chain stops; onActivityResult restarts it after 200 ms, and onDestroy
     * removes any pending run.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (isVisible()) {
                    refreshPrinterConnections();
                    handler.postDelayed(refreshRunnable, 10000);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    /**
     * Loaded from PrintLabelManager in refreshKitchenSection, and only when printing via PC is
     * available.
     */
    private TextHolder printLabelSetting;

    @Override
    protected int getLayout() {
        return R.layout.fragment_printer_setting;
    }

    @Override
    protected void initView(View view) {
        try {
            // Stored first because the listeners set up below, and the later sections, need a
            // Context.
            context = view.getContext();
            LinearLayout lnUse = (LinearLayout) view.findViewById(R.id.lnUse);
            printInvoiceSwitch = (SwitchCompat) view.findViewById(R.id.swUsePrintInvoice);
            lnUse.setOnClickListener(this);
            printKitchenSwitch = (SwitchCompat) view.findViewById(R.id.swPrintKitchen);
            LinearLayout lnPrintKitchen = (LinearLayout) view.findViewById(R.id.lnPrintKitchen);
            //Tiêu đề của chọn máy in bếp
            LinearLayout lnPrintKitchenTitle = (LinearLayout) view.findViewById(R.id.lnPrintOrder);
            //Tiêu đề của chọn máy in nhãn
            LinearLayout layout_print_label = (LinearLayout) view.findViewById(R.id.llPrintLabel);
            LinearLayout relChooseConnectDirect = (LinearLayout) view.findViewById(R.id.lnUsePrint);

            printKitchenRecyclerView = (NonScrollRecyclerView) view.findViewById(R.id.rvPrintKitchen);
            //*Tiêu đề của chọn phương thức in nhãn
            LinearLayout llPrintLabelTitle = (LinearLayout) view.findViewById(R.id.llPrintLabelTitle);
            // A tap on the label title goes to onClick, which flips printLabelSwitch; the switch
            // listener below then does the saving.
            llPrintLabelTitle.setOnClickListener(this);
            //*Recyclerview chứa toàn bộ tên bếp cho máy in nhãn
            printLabelRecyclerView = (NonScrollRecyclerView) view.findViewById(R.id.rvPrintLabelKitchen);
            printLabelSwitch = (SwitchCompat) view.findViewById(R.id.swUserPrintLabelItem);
            // Saves the label choice through PrintLabelManager and lets the label rows accept taps
            // only while the switch is on. onActivityCreated restores the switch only after
            // setupPrintLabelSection has created printLabelAdapter, so this listener then finds
            // the adapter ready.
            printLabelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    try {
                        PrintLabelManager.setPrintLabelSelected(isChecked);
                        printLabelAdapter.setCheckable(printLabelSwitch.isChecked());
                        printLabelAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            invoiceRecyclerView = (NonScrollRecyclerView) view.findViewById(R.id.rvPrintInvoice);

            cashierPcContentLayout = (LinearLayout) view.findViewById(R.id.lnContentDirectToCashierPC);
            cashierPcOptionLayout = (RelativeLayout) view.findViewById(R.id.relChooseConnectDirectToCashierPC);
            tabletPrinterOptionLayout = (RelativeLayout) view.findViewById(R.id.relChooseConnectDirectToTabletPrinter);
            cashierPcSpinner = (MyUnderDropdownSpinner) view.findViewById(R.id.spnConnectDirectToCashierPC);
            areaPrinterLayout = (LinearLayout) view.findViewById(R.id.lnAreaPrinter);
            areaPrinterSpinner = (MyUnderDropdownSpinner) view.findViewById(R.id.spnAreaPrinter);
            printOrderRadioGroup = (RadioGroup) view.findViewById(R.id.radPrintOrderGroup);
            cashierPcRadio = (RadioButton) view.findViewById(R.id.rbConnectDirectToCashierPC);
            tabletPrinterRadio = (RadioButton) view.findViewById(R.id.rbConnectDirectToTabletPrinter);
            printOrderTitle = (TextView) view.findViewById(R.id.tvTitlePrintOrder);
            descriptionText = (TextView) view.findViewById(R.id.tvTitlePrintOrderDescription);
            tabletPrinterLayout = (LinearLayout) view.findViewById(R.id.lnConnectDirectToTabletPrinter);
            invoiceCashierPcSpinner = (MyUnderDropdownSpinner) view.findViewById(R.id.spnConnectDirectToCashierPCForPrintInvoice);
            invoiceViaPcRadio = (RadioButton) view.findViewById(R.id.rb_print_invoice_via_pc);
            invoiceDirectRadio = (RadioButton) view.findViewById(R.id.rb_print_invoice_direct);
            invoiceViaPcLayout = (LinearLayout) view.findViewById(R.id.layout_print_invoice_via_pc);
            invoiceDirectLayout = (LinearLayout) view.findViewById(R.id.layout_print_invoice_direct);
            choosePcLayout = (LinearLayout) view.findViewById(R.id.layout_choose_pc);
            testPrintViaPcText = (TextView) view.findViewById(R.id.tv_print_test_via_pc);
            LinearLayout layoutPrintViaPcSetting = (LinearLayout) view.findViewById(R.id.layout_print_invoice_via_pc_setting);
            // Khu vực của chọn máy in kiểm món
            initPrintCheckItemSection(view);

            cashierPcLayout = (LinearLayout) view.findViewById(R.id.lnConnectDirectToCashierPC);
            checkListItemRadioGroup = (RadioGroup) view.findViewById(R.id.radPrintCheckListItemGroup);
            connectToPcLayout = (RelativeLayout) view.findViewById(R.id.relChooseConnectToPC);
            connectToPcRadio = (RadioButton) view.findViewById(R.id.rbConnectToPC);
            connectToPcContentLayout = (LinearLayout) view.findViewById(R.id.lnContentConnectToPC);
            connectToPcSpinner = (MyUnderDropdownSpinner) view.findViewById(R.id.spnConnectToPC);
            connectToPrinterLayout = (RelativeLayout) view.findViewById(R.id.relChooseConnectToPrinter);
            connectToPrinterRadio = (RadioButton) view.findViewById(R.id.rbConnectToPrinter);
            LinearLayout llPrintCheckItemListItemTitle = (LinearLayout) view.findViewById(R.id.layout_print_check_list_item_title);
            LinearLayout printCheckListItemLayout = (LinearLayout) view.findViewById(R.id.layout_print_check_list_item);
            printCheckListItemSwitch = (SwitchCompat) view.findViewById(R.id.swUserPrintCheckListItem);
            printCheckListItemRecyclerView = (NonScrollRecyclerView) view.findViewById(R.id.rvPrintCheckListItem);
            // Forces the check-list mode group and its title to be shown. The online-only check at
            // the end of this method can still hide the whole block.
            checkListItemRadioGroup.setVisibility(View.VISIBLE);
            llPrintCheckItemListItemTitle.setVisibility(View.VISIBLE);

            // The title row only flips the switch; saving and updating the views happen in the
            // switch listener.
            llPrintCheckItemListItemTitle.setOnClickListener(v -> {
                try {
                    printCheckListItemSwitch.setChecked(!printCheckListItemSwitch.isChecked());
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });
            // Runs before printCheckListItemAdapter exists, so only the radios, row clickability
            // and spinner follow the switch state here. refreshCheckListItemSection later restores
            // the saved switch value and builds the adapter.
            updateCheckListItemViews();


            // This listener is registered after the first update. The restore in
            // refreshCheckListItemSection therefore goes through it: if the value changes, the
            // choice is saved again and the views are refreshed.
            printCheckListItemSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> onCheckListItemSwitchChanged(compoundButton, isChecked));

            // Both check-list option rows choose their mode straight away; each choice is saved
            // immediately by selectCheckListViaPc or selectCheckListDirect.
            connectToPcLayout.setOnClickListener(view1 -> onConnectToPcClick(view1));
            connectToPrinterLayout.setOnClickListener(view1 -> onConnectToPrinterClick(view1));

            // Without the via-PC invoice permission, the via-PC settings block and the direct
            // radio are hidden. The two mode rows and the test-print text then get no click
            // listener, so onClick never receives their ids.
            if (!PermissionManager.getInstance().isAllowPrintInvoiceViaPc()) {
                layoutPrintViaPcSetting.setVisibility(View.GONE);
                invoiceDirectRadio.setVisibility(View.GONE);
            } else {
                layoutPrintViaPcSetting.setVisibility(View.VISIBLE);
                invoiceDirectRadio.setVisibility(View.VISIBLE);
                invoiceViaPcLayout.setOnClickListener(this);
                invoiceDirectLayout.setOnClickListener(this);
                testPrintViaPcText.setOnClickListener(this);
            }

            // These three rows are handled in onClick: the kitchen switch toggle and the two
            // kitchen-order mode choices.
            lnPrintKitchen.setOnClickListener(this);
            cashierPcOptionLayout.setOnClickListener(this);
            tabletPrinterOptionLayout.setOnClickListener(this);

            printOrderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                }
            });

            cashierPcRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                }
            });
            tabletPrinterRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                }
            });

            // 2. Bật tắt sử dụng
            printInvoiceSwitch.setChecked(CachedPreferences.getInstance().getBooleanOrFalse("Setting_Printer"));
            // The listener is attached only after the saved value has been restored above, so the
            // restore does not write the preference back. A later change saves it asynchronously
            // and re-enables or dims the invoice controls.
            printInvoiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    CachedPreferences.getInstance().putBooleanAsync("Setting_Printer", b);
                    updateInvoiceViews();
                }
            });
            printWaitingLayout = view.findViewById(R.id.llPrintWaiting);
            // The waiting-printer row is shown only when PermissionManager allows it. The switch
            // below is still restored and saved either way.
            printWaitingLayout.setVisibility(PermissionManager.getInstance().isShowPrintWaiting() ? View.VISIBLE : View.GONE);
            printWaitingSwitch = view.findViewById(R.id.swPrintWaiting);
            printWaitingSwitch.setChecked(CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER"));
            // Registered after the restore, for the same reason as the invoice switch: loading the
            // saved value does not write it back.
            printWaitingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    CachedPreferences.getInstance().putBooleanAsync("SETTING_WAITING_PRINTER", b);
                }
            });

            // 1. Khởi tạo disable cho setting
            updateInvoiceViews();

            // Weighing staff lose the direct-connect row and the cashier-PC block; other roles
            // keep the direct-connect row. The area and title visibilities set here can be
            // overridden by the two checks that follow.
            if (AppController.currentRole == UserRole2.WEIGHTING_STAFF) {
                relChooseConnectDirect.setVisibility(View.GONE);
                lnPrintKitchenTitle.setVisibility(View.VISIBLE);
                areaPrinterLayout.setVisibility(View.VISIBLE);
                layout_print_label.setVisibility(View.VISIBLE);
                if (AppController.currentRole == UserRole2.WEIGHTING_STAFF) {
                    cashierPcLayout.setVisibility(View.GONE);
                }
            } else {
                relChooseConnectDirect.setVisibility(View.VISIBLE);
                lnPrintKitchenTitle.setVisibility(View.VISIBLE);
                layout_print_label.setVisibility(View.VISIBLE);
                areaPrinterLayout.setVisibility(View.VISIBLE);

            }
            // Overrides the role block above. Without via-PC printing, the kitchen and label
            // titles appear only when kitchen data was loaded, and the area picker is always
            // hidden.
            if (KitchenPrintHelper.canPrintViaPc()) {
                lnPrintKitchenTitle.setVisibility(View.VISIBLE);
                layout_print_label.setVisibility(View.VISIBLE);
                areaPrinterLayout.setVisibility(View.VISIBLE);
            } else {
                lnPrintKitchenTitle.setVisibility(hasPrintData ? View.VISIBLE : View.GONE);
                layout_print_label.setVisibility(hasPrintData ? View.VISIBLE : View.GONE);
                areaPrinterLayout.setVisibility(View.GONE);
            }

            // Checked last, so for online-only ordering it hides the kitchen, label, area and
            // check-list blocks whatever the earlier checks decided.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                lnPrintKitchenTitle.setVisibility(View.GONE);
                layout_print_label.setVisibility(View.GONE);
                areaPrinterLayout.setVisibility(View.GONE);
                printCheckListItemLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order matters. The hubs must be loaded before any spinner adapter or default hub
        // value reads printerHubs. The spinners must have adapters before the sections call
        // setSelection. The kitchen adapter must exist before it is attached and before
        // refreshKitchenSection fills it.
        super.onActivityCreated(savedInstanceState);
        try {
            loadPrinterHubs();
            // Attaches adapters and listeners to the invoice and check-list hub spinners.
            // checkInvoicePrinterHub and refreshCheckListItemSection later move their selections.
            setupCashierPcSpinners();
            setupInvoicePrintSection();
            initKitchenAdapter();
            setupPrintKitchenList();
            refreshCheckListItemSection();
            setupPrintLabelSection();
            refreshCheckItemSection();
            // printKitchenSwitch has no change listener (togglePrintKitchen does the saving), so
            // restoring it here writes nothing. It must come before refreshKitchenSection, which
            // enables or dims the kitchen-order controls from this switch.
            printKitchenSwitch.setChecked(CachedPreferences.getInstance().getBoolean("KEY_SELECT_PRINT_ORDER", false));
            refreshKitchenSection(true);
            // Starts a chain of connection checks over the invoice targets so their rows show
            // connected or not.
            connectInvoicePrinters();

            // When kitchen orders may only go through a PC, the tablet-printer option is hidden. A
            // saved direct mode is switched to via-PC and saved.
            if (PermissionManager.getInstance().isPrintOrderViaPcOnly()) {
                tabletPrinterLayout.setVisibility(View.GONE);
                if (printOrderSetting != null && printOrderSetting.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER) {
                    selectViaPcMode();
                }
            }

            // Runs after setupPrintLabelSection, so the listener's calls on printLabelAdapter have
            // an adapter to act on.
            printLabelSwitch.setChecked(PrintLabelManager.isPrintLabelSelected());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reloads anything. The codes are 1000 kitchen, 1001 invoice, 1002 check
        // item, 1003 label and 1004 check list, matching the startActivityForResult calls in this
        // class.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == 1000) {
                    // Rebuilds kitchenPrintDatas from the cache and the database, so changes made
                    // in the kitchen screen are picked up.
                    loadCachedPrintDatas();
                    // In direct mode the selected area's kitchens are mapped again to the fresh
                    // kitchenPrintDatas, so the direct-print list holds the reloaded entries.
                    if (KitchenPrintHelper.canPrintViaPc() && printOrderSetting != null && printOrderSetting.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER) {
                        applyDirectKitchenArea((AreaService) areaPrinterSpinner.getSelectedItem());
                    }
                    printKitchenAdapter.setData(kitchenPrintDatas);
                    printKitchenAdapter.notifyDataSetChanged();
                    connectPrinters(kitchenPrintDatas);
                } else if (requestCode == 1001) {
                    // Cập nhật trạng thái lựa chọn máy in
                    loadInvoicePrintItems();
                    // The selected index is applied before the data, so the adapter marks the
                    // right row when it redraws.
                    invoicePrintAdapter.setSelectedIndex(invoiceSelectedIndex);
                    invoicePrintAdapter.setData(invoicePrintItems);
                    updateInvoiceViews();
                    // Checks the reloaded invoice targets one by one to update their connected
                    // marks.
                    connectPrinters(invoicePrintInfoList.getPrintDatas());
                } else if (requestCode == 1002) {
                    refreshCheckItemSection();
                    refreshPrinterConnections();
                } else if (requestCode == 1003) {
                    // Reloads the label targets and restarts the label connection chain from index
                    // 0.
                    printLabelDatas = PrintLabelManager.getPrintLabelList();
                    printLabelAdapter.setData(printLabelDatas);
                    printLabelAdapter.notifyDataSetChanged();
                    connectLabelPrinters(0);
                } else if (requestCode == 1004) {
                    // Reloads the stored check-list settings so the new printer picked in the
                    // detail screen is shown.
                    printCheckListInfoList = CommonUtils.getCachedPrintCheckListItems();
                    loadCheckListPrintItems();
                    printCheckListItemAdapter.setSelectedIndex(checkListSelectedIndex);
                    printCheckListItemAdapter.setData(printCheckListItems);
                    updateCheckListItemViews();
                    refreshPrinterConnections();
                }
                // Restarts the 10-second refresh loop after any OK result, because the loop stops
                // whenever the fragment is hidden, for example while a detail activity is in
                // front.
                handler.postDelayed(refreshRunnable, 200);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // One switch on view id for every row registered with `this`. Any exception is caught
            // and logged, so a failed tap leaves the screen running.
            switch (view.getId()) {
                case R.id.lnUse: {
                    printInvoiceSwitch.setChecked(!printInvoiceSwitch.isChecked());
                    break;
                }
                case R.id.lnPrintKitchen:
                    togglePrintKitchen();
                    break;
                case R.id.layout_print_invoice_via_pc:
                    toggleInvoiceViaPc();
                    break;
                case R.id.layout_print_invoice_direct:
                    toggleInvoiceDirect();
                    break;
                case R.id.tv_print_test_via_pc:
                    sendTestPrintToPc();
                    break;
                case R.id.relChooseConnectDirectToCashierPC: {
                    // Choosing the mode that is already active does nothing, which avoids an extra
                    // save.
                    if (printOrderSetting.getPrintOrderType() != PrintOrderMode.PRINT_ORDER_VIA_PC) {
                        selectViaPcMode();
                    }
                    break;
                }
                case R.id.relChooseConnectDirectToTabletPrinter: {
                    if (printOrderSetting.getPrintOrderType() != PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER) {
                        selectDirectPrinterMode();
                    }
                    break;
                }
                case R.id.relChooseConnectToPC: {
                    selectCheckListViaPc();
                    break;
                }
                case R.id.relChooseConnectToPrinter: {
                    selectCheckListDirect();
                    break;
                }
                case R.id.llPrintLabelTitle: {
                    togglePrintLabel();
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The radios are updated even when printOrderSetting is null. The content swap and the save
     * need the setting, so they are skipped in that case.
     */
    private void selectViaPcMode() {
        cashierPcRadio.setChecked(true);
        tabletPrinterRadio.setChecked(false);
        if (printOrderSetting != null) {
            showCashierPcContent();
            printOrderSetting.setPrintOrderType(PrintOrderMode.PRINT_ORDER_VIA_PC);
            savePrintOrderSetting();
        }
    }

    private void showPrintKitchenList() {
        // Direct mode shows the per-kitchen printer list in place of the cashier-PC picker.
        cashierPcContentLayout.setVisibility(View.GONE);
        printKitchenRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of selectViaPcMode for the tablet-printer option: it checks that radio and saves
     * PRINT_ORDER_DIRECT_PRINTER when the setting exists.
     */
    private void selectDirectPrinterMode() {
        cashierPcRadio.setChecked(false);
        tabletPrinterRadio.setChecked(true);
        if (printOrderSetting != null) {
            showPrintKitchenList();
            printOrderSetting.setPrintOrderType(PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER);
            savePrintOrderSetting();
        }
    }

    /**
     * Flips from the current radio state. Example: direct is checked, so it becomes unchecked,
     * via-PC becomes checked, the mode becomes VIA_PC and the PC picker replaces the printer list.
     * setupInvoicePrintSection calls this, or its mirror, to apply the saved mode.
     */
    private void toggleInvoiceDirect() {
        try {
            boolean isDirectChecked = invoiceDirectRadio.isChecked();
            invoiceDirectRadio.setChecked(!isDirectChecked);
            invoiceViaPcRadio.setChecked(isDirectChecked);
            if (isDirectChecked) {
                invoicePrintInfoList.setPrintOrderType(PrintOrderMode.PRINT_ORDER_VIA_PC);
                choosePcLayout.setVisibility(View.VISIBLE);
                invoiceRecyclerView.setVisibility(View.GONE);
            } else {
                invoicePrintInfoList.setPrintOrderType(PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER);
                choosePcLayout.setVisibility(View.GONE);
                invoiceRecyclerView.setVisibility(View.VISIBLE);
            }
            // Saves in both branches, so the stored mode always matches the radios.
            saveInvoicePrintInfo();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Mirror of toggleInvoiceDirect. Example: via-PC is unchecked, so it becomes checked and the
     * mode VIA_PC is saved; if it was checked, direct becomes checked and DIRECT_PRINTER is saved.
     */
    private void toggleInvoiceViaPc() {
        try {
            boolean isViaPcChecked = invoiceViaPcRadio.isChecked();
            invoiceViaPcRadio.setChecked(!isViaPcChecked);
            invoiceDirectRadio.setChecked(isViaPcChecked);
            if (isViaPcChecked) {
                invoicePrintInfoList.setPrintOrderType(PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER);
                choosePcLayout.setVisibility(View.GONE);
                invoiceRecyclerView.setVisibility(View.VISIBLE);
            } else {
                invoicePrintInfoList.setPrintOrderType(PrintOrderMode.PRINT_ORDER_VIA_PC);
                choosePcLayout.setVisibility(View.VISIBLE);
                invoiceRecyclerView.setVisibility(View.GONE);
            }
            saveInvoicePrintInfo();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void sendTestPrintToPc() {
        try {
            // Sends a demo invoice to the hub IP and port saved in invoicePrintInfoList, not to
            // the spinner's current item. The two match once the spinner listener has saved a
            // selection.
            PrintDispatcher.printDemoInvoice(invoicePrintInfoList.getPrinterHubIPPC(), invoicePrintInfoList.getPrinterHubPortPC(), getContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Marks onPrint true on every row of the chosen connect type and false on the others, then
     * stores the rows' targets in adapter order as the invoice list. Example: rows ANYPOS,
     * BLUETOOTH, WIFI and WIFI chosen give false, false, true. Stored targets that have no row are
     * not carried into the saved list.
     */
    private void saveSelectedConnectType(ConnectType connectType) {
        try {
            // Returns early when the invoice adapter has not been built yet, since the rows are
            // read from it.
            if (invoicePrintAdapter == null) {
                return;
            }
            List<PrintData> printDatas = new ArrayList<>();
            List<PrintMethodItem> items = invoicePrintAdapter.getData();
            for (PrintMethodItem item : items) {
                PrintData printData = item.getPrintData();
                PrintInfo printInfo = printData.getPrintInfo();
                if (printInfo != null) {
                    if (printInfo.getEConnectType() == connectType) {
                        printInfo.setOnPrint(true);
                    } else {
                        // Đưa tất cả về false nếu không phải là loại kết nối đã lựa chọn
                        printInfo.setOnPrint(false);
                    }
                }
                // Rows without a PrintInfo are still added, keeping the saved list the same length
                // and order as the adapter.
                printDatas.add(printData);
            }
            invoicePrintInfoList.setPrintDatas(printDatas);
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(invoicePrintInfoList));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Adds to the stored kitchen list only the targets whose kitchen ID is not already there, then
     * writes the list under CACHED_LIST_PRINT_INFO. Example: stored K1, K2 and new K2, K3 append
     * K3 only. With no stored list, a new one is made from all new targets.
     */
    private void mergePrintInfoList(PrintInfoList printInfoList, List<PrintData> newDatas) {
        // Works on a copy so that removing entries does not change the caller's list.
        List<PrintData> mergedDatas = new ArrayList<>();
        mergedDatas.addAll(newDatas);

        if (printInfoList == null) {
            printInfoList = new PrintInfoList();
            printInfoList.setPrintDatas(mergedDatas);
        } else {
            List<PrintData> currentDatas = printInfoList.getPrintDatas();
            if (currentDatas != null) {
                // Walks backwards so that removing an item does not shift indexes not yet visited.
                for (int i = mergedDatas.size() - 1; i >= 0; --i) {
                    for (PrintData currentData : currentDatas) {
                        if (TextUtils.equals(currentData.getKitchenID(), mergedDatas.get(i).getKitchenID())) {
                            mergedDatas.remove(i);
                            break;
                        }
                    }
                }
            }
            if (mergedDatas.size() > 0) {
                printInfoList.addAll(mergedDatas);
            }
        }
        CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_INFO", GsonHelper.getDefaultGson().toJson(printInfoList));
    }

    /**
     * Checks the saved invoice hub against the hubs now in the database. With no hubs the saved
     * hub is cleared. With a blank saved IP nothing happens. A matching IP selects that spinner
     * row. An unknown IP is logged, a dialog is shown and the first hub is saved instead.
     */
    private void checkInvoicePrinterHub() {
        try {
            // The list may be missing here, and a settings object with no hubs loses its stale IP,
            // ID and port.
            if (invoicePrintInfoList == null || printerHubs == null || printerHubs.isEmpty()) {
                if (invoicePrintInfoList != null) {
                    invoicePrintInfoList.setPrinterHubIPIDPC(null);
                    invoicePrintInfoList.setPrinterHubIPPC(null);
                    invoicePrintInfoList.setPrinterHubPortPC(null);
                    saveInvoicePrintInfo();
                }
                return;
            }


            String ipPC = invoicePrintInfoList.getPrinterHubIPPC();
            if (CommonUtils.isNullOrBlank(ipPC)) {
                return;
            }
            boolean hasChangePrinter = true;
            // Matched by IP address only. Example: hubs A and B with the saved IP equal to B's
            // select row 1. The selection can also fire the spinner listener, which saves the same
            // hub again.
            for (int i = 0; i < printerHubs.size(); i++) {
                if (TextUtils.equals(printerHubs.get(i).getIPAddress(), ipPC)) {
                    invoiceCashierPcSpinner.setSelection(i);
                    hasChangePrinter = false;
                    break;
                }
            }
            if (hasChangePrinter) {
                try {
                    MISALogger.log("Thông tin địa chỉ PC đã thay đổi", new StackTraceElement[0]);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                new MessageDialog2(getContext(), getString(R.string.ip_print_change)).show();
                // Falls back to index 0. The spinner and the saved fields are set to the same hub
                // so they agree.
                invoiceCashierPcSpinner.setSelection(0);
                invoicePrintInfoList.setPrinterHubIPIDPC(printerHubs.get(0).getPrinterHubID());
                invoicePrintInfoList.setPrinterHubIPPC(printerHubs.get(0).getIPAddress());
                invoicePrintInfoList.setPrinterHubPortPC(printerHubs.get(0).getPort());
                saveInvoicePrintInfo();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Restores the kitchen-order hub and area selections from printOrderSetting. Unlike the
     * invoice check, an unknown hub IP only shows the dialog and leaves the saved hub unchanged.
     * The enabled state always follows the kitchen switch at the end, even when the setting is
     * null.
     */
    private void refreshPrintOrderViews() {
        if (printOrderSetting != null) {
            if (printerHubs != null && !printerHubs.isEmpty()) {
                String selectedHubIp = printOrderSetting.getPrinterHubIPPC();
                if (!CommonUtils.isNullOrBlank(selectedHubIp)) {
                    boolean hasChangePrinter = true;
                    for (int i = 0; i < printerHubs.size(); i++) {
                        if (TextUtils.equals(printerHubs.get(i).getIPAddress(), selectedHubIp)) {
                            cashierPcSpinner.setSelection(i);
                            hasChangePrinter = false;
                            break;
                        }
                    }
                    if (hasChangePrinter) {
                        try {
                            MISALogger.log("Thông tin địa chỉ PC đã thay đổi", new StackTraceElement[0]);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        new MessageDialog2(getContext(), getString(R.string.ip_print_change)).show();
                    }
                }
            }
            // With no areas the area picker is hidden. Otherwise the saved area ID for the current
            // mode is selected, a blank ID selects row 0, and an unknown ID leaves the current row
            // unchanged.
            if (areaServices == null || areaServices.isEmpty()) {
                areaPrinterLayout.setVisibility(View.GONE);
            } else if (printOrderSetting.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                String kitchenAreaIDPrintPC = printOrderSetting.getKitchenAreaIDPrintPC();
                if (CommonUtils.isNullOrBlank(kitchenAreaIDPrintPC)) {
                    areaPrinterSpinner.setSelection(0);
                } else {
                    for (int i = 0; i < areaServices.size(); ++i) {
                        if (TextUtils.equals(areaServices.get(i).getAreaServiceID(), kitchenAreaIDPrintPC)) {
                            areaPrinterSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            } else {
                String kitchenAreaIDPrintDirect = printOrderSetting.getKitchenAreaIDPrintDirect();
                if (CommonUtils.isNullOrBlank(kitchenAreaIDPrintDirect)) {
                    areaPrinterSpinner.setSelection(0);
                } else {
                    for (int i = 0; i < areaServices.size(); ++i) {
                        if (TextUtils.equals(areaServices.get(i).getAreaServiceID(), kitchenAreaIDPrintDirect)) {
                            areaPrinterSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
        setPrintOrderEnabled(printKitchenSwitch.isChecked());
    }

    /**
     * The radios are never clickable themselves; their parent rows take the taps through onClick.
     * Disabling dims the radios and both spinners to 0.5 alpha and turns off the rows.
     */
    private void setPrintOrderEnabled(boolean enabled) {
        if (enabled) {
            cashierPcOptionLayout.setEnabled(true);
            tabletPrinterOptionLayout.setEnabled(true);
            tabletPrinterRadio.setClickable(false);
            tabletPrinterRadio.setEnabled(true);
            cashierPcRadio.setClickable(false);
            cashierPcRadio.setEnabled(true);
            tabletPrinterRadio.setAlpha(1.0f);
            cashierPcRadio.setAlpha(1.0f);
            areaPrinterSpinner.setEnabled(true);
            cashierPcSpinner.setEnabled(true);
            areaPrinterSpinner.setAlpha(1.0f);
            cashierPcSpinner.setAlpha(1.0f);
        } else {
            cashierPcOptionLayout.setEnabled(false);
            tabletPrinterOptionLayout.setEnabled(false);
            tabletPrinterRadio.setClickable(false);
            tabletPrinterRadio.setEnabled(false);
            cashierPcRadio.setClickable(false);
            cashierPcRadio.setEnabled(false);
            tabletPrinterRadio.setAlpha(0.5f);
            cashierPcRadio.setAlpha(0.5f);
            areaPrinterSpinner.setEnabled(false);
            cashierPcSpinner.setEnabled(false);
            areaPrinterSpinner.setAlpha(0.5f);
            cashierPcSpinner.setAlpha(0.5f);
        }
    }

    /**
     * Saves the area as the direct-print area, then stores that area's kitchens, mapped to the
     * loaded kitchen targets, as the direct-print list together with the full kitchen list. Those
     * lists are stored only when the mapping finds something, but the setting is saved in every
     * case.
     */
    private void applyDirectKitchenArea(AreaService areaService) {
        try {
            printOrderSetting.setKitchenAreaIDPrintDirect(areaService.getAreaServiceID());
            List<Kitchen> kitchens = KitchenPrintHelper.getKitchensByAreaId(areaService.getAreaServiceID());
            if (kitchens != null && !kitchens.isEmpty()) {
                List<PrintData> printDatas = toKitchenPrintDatas(kitchens);
                if (printDatas != null && !printDatas.isEmpty()) {
                    printOrderSetting.setPrintDataForDirectPrint(printDatas);
                    printOrderSetting.setListPrintDataKitchen(kitchenPrintDatas);
                }
            }
            savePrintOrderSetting();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Case-insensitive order by name using the language collator. Kitchens without a name come
     * last.
     */
    private void sortKitchensByName(List<Kitchen> objects) {
        try {
            // The collator follows the app language code. Names are lower-cased first, so only the
            // collator's ordering decides.
            Collator collator = Collator.getInstance(new Locale(LanguageManager.getInstance().getLanguageCode()));
            Collections.sort(objects, new Comparator<Kitchen>() {
                @Override
                public int compare(Kitchen kitchen, Kitchen t1) {
                    try {
                        if (kitchen.getKitchenName() != null && t1.getKitchenName() != null) {
                            return collator.compare(kitchen.getKitchenName().toLowerCase(), t1.getKitchenName().toLowerCase());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    // A kitchen without a name is placed after named ones.
                    if (kitchen.getKitchenName() == null) {
                        return t1.getKitchenName() == null ? 0 : 1;
                    }
                    return t1.getKitchenName() == null ? -1 : 0;
                }
            });

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same ordering rules as sortKitchensByName, applied to the kitchen names held in print
     * targets. A null list is ignored.
     */
    private void sortPrintDatasByKitchenName(List<PrintData> objects) {
        if (objects == null) {
            return;
        }
        try {
            Collator collator = Collator.getInstance(new Locale(LanguageManager.getInstance().getLanguageCode()));
            Collections.sort(objects, new Comparator<PrintData>() {
                @Override
                public int compare(PrintData printData, PrintData t1) {
                    try {
                        if (printData.getKitchenName() != null && t1.getKitchenName() != null) {
                            return collator.compare(printData.getKitchenName().toLowerCase(), t1.getKitchenName().toLowerCase());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    // A kitchen without a name is placed after named ones.
                    if (printData.getKitchenName() == null) {
                        return t1.getKitchenName() == null ? 0 : 1;
                    }
                    return t1.getKitchenName() == null ? -1 : 0;
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Gives each row a priority from its connect type: ANYPOS 1, BLUETOOTH 2, WIFI 3. Other types
     * keep their current priority. It then sorts in ascending order, so rows come out ANYPOS,
     * BLUETOOTH, WIFI. Collections.sort is stable, so rows with equal priority keep their order.
     */
    private void sortPrintItemsByPriority(List<PrintMethodItem> printMethodItemList) {
        if (printMethodItemList == null) {
            return;
        }

        for (PrintMethodItem item : printMethodItemList) {
            ConnectType connectType = item.getPrintData().getPrintInfo().getEConnectType();
            switch (connectType) {
                case BLUETOOTH:
                    item.getPrintData().setPriority(2);
                    break;
                case WIFI:
                    item.getPrintData().setPriority(3);
                    break;
                case ANYPOS:
                    item.getPrintData().setPriority(1);
                    break;
                default:
                    break;
            }
        }

        Collections.sort(printMethodItemList, (o1, o2) -> compareItemPriority(o1, o2));
    }

    /**
     * Checks only the active check-item printer, at checkItemSelectedIndex, and only when it has
     * an address. Either result updates that row's connected flag and then disconnects, so the
     * check leaves no connection open.
     */
    private void checkCurrentPrinterConnection() {
        try {
            if (printCheckItemItems == null) {
                return;
            }
            // Indexes 0 and 1 are always valid here, because buildCheckItemOptions always builds
            // exactly two rows.
            PrintData printData = printCheckItemItems.get(checkItemSelectedIndex).getPrintData();
            PrintInfo printInfo = printData.getPrintInfo();
            if (printInfo != null && !CommonUtils.isNullOrBlank(printInfo.getIpMac())) {
                PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                printInfoWrapper.setPrintInfo(printInfo);
                ReceiptPrinter receiptPrinter = new ReceiptPrinter(getContext(), printInfoWrapper);
                receiptPrinter.connect(new IConnectCallback() {
                    @Override
                    public void onConnectionFailed(String s, String s1) {
                        try {
                            printInfo.setConnected(false);
                            printCheckItemAdapter.notifyItemChanged(checkItemSelectedIndex);
                            receiptPrinter.disconnect();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onConnectionSuccess(String s) {
                        try {
                            printInfo.setConnected(true);
                            printCheckItemAdapter.notifyItemChanged(checkItemSelectedIndex);
                            receiptPrinter.disconnect();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String s) {
                    }

                    @Override
                    public void onStartConnecting(String s) {
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Connection callbacks report a printer address, and every row with that address in the
     * invoice, kitchen, label and check-list adapters gets the same connected flag. Example: one
     * LAN printer used for both invoices and a kitchen is marked in both lists after one check. An
     * exception stops the remaining loops.
     */
    private void updateConnectedState(String ipMac, boolean isConnected) {
        try {
            for (int i = 0; i < invoicePrintAdapter.getData().size(); i++) {
                PrintMethodItem item = invoicePrintAdapter.getData().get(i);

                if (TextUtils.equals(item.getPrintData().getPrintInfo().getIpMac(), ipMac)) {
                    item.getPrintData().getPrintInfo().setConnected(isConnected);
                    invoicePrintAdapter.notifyItemChanged(i);
                }
            }

            for (int i = 0; i < printKitchenAdapter.getData().size(); i++) {
                PrintData item = printKitchenAdapter.getItem(i);

                if (TextUtils.equals(item.getPrintInfo().getIpMac(), ipMac)) {
                    item.getPrintInfo().setConnected(isConnected);
                    printKitchenAdapter.notifyItemChanged(i);
                }
            }
            for (int i = 0; i < printLabelAdapter.getData().size(); i++) {
                PrintLabelData item = printLabelAdapter.getItem(i);

                if (TextUtils.equals(item.getPrintInfo().getIpMac(), ipMac)) {
                    item.getPrintInfo().setConnected(isConnected);
                    printLabelAdapter.notifyItemChanged(i);
                }
            }
            // Only the check-list adapter's data is checked for null; the other three adapters are
            // used directly.
            if (printCheckListItemAdapter.getData() != null) {
                for (int i = 0; i < printCheckListItemAdapter.getData().size(); i++) {
                    PrintMethodItem item = printCheckListItemAdapter.getItem(i);

                    if (TextUtils.equals(item.getPrintData().getPrintInfo().getIpMac(), ipMac)) {
                        item.getPrintData().getPrintInfo().setConnected(isConnected);
                        printCheckListItemAdapter.notifyItemChanged(i);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs on the 10-second loop and after some results. It first reduces the address lists to one
     * entry per address, then checks the invoice targets, the check-list targets and the active
     * check-item printer. Kitchen and label printers are not re-checked here.
     */
    private void refreshPrinterConnections() {
        try {
            bluetoothPrintDataList = distinctByIpMac(bluetoothPrintDataList);
            wifiPrintDataList = distinctByIpMac(wifiPrintDataList);

            connectPrinters(invoicePrintInfoList.getPrintDatas());
            connectPrinters(printCheckListInfoList.getPrintDatas());
            checkCurrentPrinterConnection();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Puts each target that has a non-empty address into the bluetooth or Wi-Fi list by connect
     * type; other types are skipped. The lists only grow, so refreshPrinterConnections removes the
     * duplicates later.
     */
    private void groupPrintDatasByConnectType(List<PrintData> printDatas) {
        try {
            for (PrintData data : printDatas) {
                if (data.getPrintInfo() == null || TextUtils.isEmpty(data.getPrintInfo().getIpMac())) {
                    continue;
                }
                ConnectType connectType = data.getPrintInfo().getEConnectType();
                switch (connectType) {
                    case BLUETOOTH:
                        bluetoothPrintDataList.add(data);
                        break;
                    case WIFI:
                        wifiPrintDataList.add(data);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void connectInvoicePrinters() {
        try {
            connectPrinters(invoicePrintInfoList.getPrintDatas());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Entry point of a connection chain. An empty or null list starts nothing.
     */
    private void connectPrinters(List<PrintData> printDatas) {
        if (printDatas == null || printDatas.isEmpty()) {
            return;
        }
        connectPrintersFrom(0, printDatas);
    }

    /**
     * Checks one target, then moves to index + 1 from inside the callback, so only one connection
     * is open at a time. Targets without an address are skipped at once. Example: A (address), B
     * (none), C (address): A is checked; on its result B is skipped and C is checked.
     * onConnectionCancelled does not move on, so a cancelled check ends the chain.
     */
    private void connectPrintersFrom(int index, List<PrintData> printDatas) {
        try {
            if (printDatas == null || index >= printDatas.size()) {
                return;
            }
            PrintInfo printInfo = printDatas.get(index).getPrintInfo();
            if (printInfo == null || TextUtils.isEmpty(printInfo.getIpMac())) {
                connectPrintersFrom(index + 1, printDatas);
                return;
            }
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            ReceiptPrinter receiptPrinter = new ReceiptPrinter(getContext(), printInfoWrapper);
            receiptPrinter.connect(new IConnectCallback() {
                @Override
                public void onConnectionFailed(String ipMac, String message) {
                    try {
                        // The next check is started before this row is updated, so the chain keeps
                        // going even if the update throws.
                        connectPrintersFrom(index + 1, printDatas);
                        updateConnectedState(ipMac, false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionSuccess(String ipMac) {
                    try {
                        connectPrintersFrom(index + 1, printDatas);
                        updateConnectedState(ipMac, true);
                        receiptPrinter.disconnect();
                        // Only Wi-Fi printers that connected have their address saved through
                        // CommonUtils.
                        if (printInfo.getEConnectType() == ConnectType.WIFI) {
                            CommonUtils.saveIpAddressForPrinter(ipMac);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionCancelled(String ipMac) {
                }

                @Override
                public void onStartConnecting(String ipMac) {
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Enables or dims every invoice control to match the invoice switch: the rows' checkable
     * state, both mode radios and rows, the PC spinner, the test-print text and the waiting
     * switch. It is called before the adapter exists and again after saving, hence the null check.
     */
    private void updateInvoiceViews() {
        try {
            boolean isEnabled = printInvoiceSwitch.isChecked();

            if (invoicePrintAdapter != null) {
                invoicePrintAdapter.setCheckable(isEnabled);
                invoicePrintAdapter.notifyDataSetChanged();
            }

            invoiceDirectRadio.setEnabled(isEnabled);
            invoiceViaPcRadio.setEnabled(isEnabled);

            if (isEnabled) {
                invoiceDirectRadio.setAlpha(1.0F);
                invoiceViaPcRadio.setAlpha(1.0F);
            } else {
                invoiceDirectRadio.setAlpha(0.5F);
                invoiceViaPcRadio.setAlpha(0.5F);
            }

            invoiceDirectLayout.setClickable(isEnabled);
            invoiceViaPcLayout.setClickable(isEnabled);
            if (isEnabled) {
                invoiceCashierPcSpinner.setAlpha(1.0F);
                invoiceCashierPcSpinner.setEnabled(true);
                testPrintViaPcText.setAlpha(1.0F);
                testPrintViaPcText.setClickable(true);
                printWaitingSwitch.setEnabled(true);
                printWaitingSwitch.setAlpha(1.0F);
            } else {
                invoiceCashierPcSpinner.setAlpha(0.5F);
                invoiceCashierPcSpinner.setEnabled(false);
                testPrintViaPcText.setAlpha(0.5F);
                testPrintViaPcText.setClickable(false);
                printWaitingSwitch.setEnabled(false);
                printWaitingSwitch.setAlpha(0.5F);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Finds a kitchen target by kitchen ID, ignoring case, and returns the first match or null.
     */
    private PrintData findKitchenPrintData(String kitchenId) {
        for (PrintData printData : kitchenPrintDatas) {
            if (printData.getKitchenID().equalsIgnoreCase(kitchenId)) {
                return printData;
            }
        }
        return null;
    }

    /**
     * Keeps the kitchens' order. Kitchens with no loaded target are left out, so the result can be
     * shorter than the input.
     */
    private List<PrintData> toKitchenPrintDatas(List<Kitchen> kitchens) {
        List<PrintData> result = new ArrayList<>();
        for (Kitchen kitchen : kitchens) {
            PrintData data = findKitchenPrintData(kitchen.getKitchenID());
            if (data != null) {
                result.add(data);
            }
        }
        return result;
    }

    /**
     * Keeps the first target for each address, in input order. Example: A:x, B:y, C:x gives A, B.
     * TextUtils.equals treats two nulls as equal, so all entries with a null address collapse into
     * the first one. A null input gives an empty list.
     */
    private List<PrintData> distinctByIpMac(List<PrintData> printDatas) {
        List<PrintData> result = new ArrayList<>();
        if (printDatas != null) {
            for (PrintData data : printDatas) {
                if (result.isEmpty()) {
                    result.add(data);
                } else {
                    boolean exists = false;
                    for (PrintData existing : result) {
                        if (TextUtils.equals(existing.getPrintInfo().getIpMac(), data.getPrintInfo().getIpMac())) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        result.add(data);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Compares the rows' numeric priorities, lower first. When either row has no print data it
     * returns -1.
     */
    private static int compareItemPriority(PrintMethodItem a, PrintMethodItem b) {
        PrintData first = a.getPrintData();
        PrintData second = b.getPrintData();
        if (first != null && second != null) {
            return Double.compare(first.getPriority(), second.getPriority());
        }
        return -1;
    }

    private void initKitchenAdapter() {
        printKitchenAdapter = new PrintKitchenAdapter(getContext());
        // A tap opens the kitchen printer screen for that row's kitchen ID. Its OK result (1000)
        // reloads the kitchen list.
        printKitchenAdapter.setOnItemClickListener(new PrintKitchenAdapter.IClickItemListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    Intent intent = new Intent(getActivity(), PrintKitchenSettingActivity.class);
                    intent.putExtra("KITCHEN_ID", printKitchenAdapter.getItem(position).getKitchenID());
                    startActivityForResult(intent, 1000);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

    }

    /**
     * Replaces the contents of the field in place, so the area spinner adapter, built on the same
     * list, sees the new areas. The local variable of the same name shadows the field.
     */
    private List<AreaService> loadAreaServices() {
        try {
            List<AreaService> areaServices = KitchenPrintHelper.getAreaServicesWithAllBranch();

            this.areaServices.clear();

            if (areaServices != null) {
                this.areaServices.addAll(areaServices);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Each area selection writes the same area ID as both the PC area and the direct area and
     * saves. Position i indexes areaServices. An empty list hides the picker but still gets an
     * adapter.
     */
    private void setupAreaServiceSpinner() {
        if (CommonUtils.isListEmpty(this.areaServices)) {
            areaPrinterLayout.setVisibility(View.GONE);
        }
        AreaServiceSpinnerAdapter adapter = new AreaServiceSpinnerAdapter(context, areaServices);
        adapter.setAlignRight(false);
        areaPrinterSpinner.setAdapter(adapter);

        areaPrinterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (printOrderSetting != null) {
                    AreaService service = areaServices.get(i);
                    printOrderSetting.setKitchenAreaIDPrintPC(service.getAreaServiceID());
                    printOrderSetting.setKitchenAreaIDPrintDirect(service.getAreaServiceID());
                    savePrintOrderSetting();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Rebuilds kitchenPrintDatas from the database kitchens and the cached targets. If the
     * database has no kitchens it returns early and changes nothing. Otherwise the result is
     * merged back into the cache and its printers are checked.
     */
    private void loadCachedPrintDatas() throws UnsupportedEncodingException {
        String printInfoListStr = CachedPreferences.getInstance().getString("CACHED_LIST_PRINT_INFO", "");
        List<PrintData> newPrintDatas = loadKitchenPrintDatas();
        if (newPrintDatas == null || newPrintDatas.isEmpty()) {
            return;
        }
        hasPrintData = true;
        PrintInfoList printInfoList = GsonHelper.getDefaultGson().fromJson(printInfoListStr, PrintInfoList.class);
        // Cached branch: start from the stored targets so each kitchen keeps the printer already
        // set up for it.
        if (!TextUtils.isEmpty(printInfoListStr) && printInfoList != null && printInfoList.getPrintDatas() != null && !printInfoList.getPrintDatas().isEmpty()) {
            if (printInfoList.getPrintDatas() != null && !printInfoList.getPrintDatas().isEmpty()) {
                kitchenPrintDatas = printInfoList.getPrintDatas();
            }
            if (kitchenPrintDatas != null) {
                // Removes cached kitchens the database no longer has, walking backwards for safe
                // removal. Example: cache K1, K2 and database K2, K3 leave K2.
                for (int j = kitchenPrintDatas.size() - 1; j >= 0; j--) {
                    PrintData data = kitchenPrintDatas.get(j);
                    boolean shouldRemove = true;
                    for (PrintData newData : newPrintDatas) {
                        if (TextUtils.equals(data.getKitchenID(), newData.getKitchenID())) {
                            shouldRemove = false;
                            break;
                        }
                    }
                    if (shouldRemove) {
                        kitchenPrintDatas.remove(j);
                    }
                }
            }
            // Appends database kitchens missing from the cache. Continuing the example, K3 is
            // added, giving K2, K3.
            List<PrintData> datasToAdd = new ArrayList<>();
            for (PrintData newData : newPrintDatas) {
                boolean shouldAdd = true;
                for (int j = kitchenPrintDatas.size() - 1; j >= 0; j--) {
                    PrintData existingData = kitchenPrintDatas.get(j);
                    if (TextUtils.equals(newData.getKitchenID(), existingData.getKitchenID())) {
                        shouldAdd = false;
                        break;
                    }
                }
                if (shouldAdd) {
                    datasToAdd.add(newData);
                }
            }
            kitchenPrintDatas.addAll(datasToAdd);
            // On a release build where AnyPosChecker reports support, kitchens with no address get
            // the ANYPOS type and a fixed placeholder address. Otherwise any entry holding that
            // placeholder goes back to WIFI with no address, so the placeholder is not kept where
            // it cannot be used.
            if (AnyPosChecker.isAnyPosSupported() && AppConfig.releaseBuild) {
                for (PrintData data : kitchenPrintDatas) {
                    PrintInfoBase printInfo = data.getPrintInfo();
                    if (TextUtils.isEmpty(printInfo.getIpMac())) {
                        printInfo.setEConnectType(ConnectType.ANYPOS);
                        printInfo.setIpMac("AnyPOS Printer");
                    }
                }
            } else {
                for (PrintData data : kitchenPrintDatas) {
                    PrintInfoBase printInfo = data.getPrintInfo();
                    if (TextUtils.equals(printInfo.getIpMac(), "AnyPOS Printer")) {
                        printInfo.setEConnectType(ConnectType.WIFI);
                        printInfo.setIpMac(null);
                    }
                }
            }
            // Cập nhật tên bếp mới nhất cho dữ liệu lấy từ cache
            if (kitchenPrintDatas != null) {
                // Copies the current database names onto the cached entries, so renamed kitchens
                // show their new names.
                for (PrintData newData : newPrintDatas) {
                    for (PrintData existingData : kitchenPrintDatas) {
                        if (TextUtils.equals(newData.getKitchenID(), existingData.getKitchenID())) {
                            existingData.setKitchenName(newData.getKitchenName());
                            break;
                        }
                    }
                }
            }
            // Sorted before grouping and saving, so the list and the stored data share the same
            // name order.
            sortPrintDatasByKitchenName(kitchenPrintDatas);
            groupPrintDatasByConnectType(kitchenPrintDatas);
        } else {
            // No usable cache: the fresh database targets are used, with the same placeholder rule
            // for supported release builds.
            kitchenPrintDatas = newPrintDatas;
            if (AnyPosChecker.isAnyPosSupported() && AppConfig.releaseBuild) {
                for (PrintData data : kitchenPrintDatas) {
                    PrintInfoBase printInfo = data.getPrintInfo();
                    if (TextUtils.isEmpty(printInfo.getIpMac())) {
                        printInfo.setEConnectType(ConnectType.ANYPOS);
                        printInfo.setIpMac("AnyPOS Printer");
                    }
                }
            }
        }
        // Runs in both branches to write the list under CACHED_LIST_PRINT_INFO and start the
        // connection checks.
        mergePrintInfoList(printInfoList, kitchenPrintDatas);
        connectPrinters(kitchenPrintDatas);
    }

    /**
     * Builds the two fixed check-item rows, bluetooth first and LAN second. The cached printer
     * fills the slot of its own type and the other slot gets a blank printer of the other type.
     * With no cache, a bluetooth printer is created and saved first, which gives index 0.
     */
    private void buildCheckItemOptions() {
        try {
            PrintInfo printInfo = CommonUtils.getCachedPrintCheckItem();
            if (printInfo == null) {
                printInfo = new PrintInfo();
                printInfo.setEConnectType(ConnectType.BLUETOOTH);
                CommonUtils.savePrintInfo(printInfo);
            }

            PrintData printDataActiveItem = new PrintData();
            PrintData printDataInactiveItem = new PrintData();
            printDataActiveItem.setESendType(SendType.SEND_KITCHEN);
            printDataInactiveItem.setESendType(SendType.SEND_KITCHEN);

            if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                checkItemSelectedIndex = 0;

                PrintInfo ethernetPrintInfo = new PrintInfo();
                ethernetPrintInfo.setEConnectType(ConnectType.WIFI);

                printDataActiveItem.setPrintInfo(printInfo);
                printDataInactiveItem.setPrintInfo(ethernetPrintInfo);
            } else {
                // Any non-bluetooth cached type, not only WIFI, goes to the LAN slot with index 1.
                checkItemSelectedIndex = 1;

                PrintInfo bluetoothPrintInfo = new PrintInfo();
                bluetoothPrintInfo.setEConnectType(ConnectType.BLUETOOTH);

                printDataActiveItem.setPrintInfo(bluetoothPrintInfo);
                printDataInactiveItem.setPrintInfo(printInfo);
            }
            printCheckItemItems = new ArrayList<>();
            printCheckItemItems.add(new PrintMethodItem(getString(R.string.printer_setting_label_bluetooth), printDataActiveItem));
            printCheckItemItems.add(new PrintMethodItem(getString(R.string.printer_setting_label_lan), printDataInactiveItem));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds the invoice rows from the stored list, adding a default entry for each supported
     * connection type that is missing. It makes sure some target is marked for printing, saves the
     * result, sorts the rows and finds the selected index. USB rows need an attached device;
     * ANYPOS rows need a release build with support.
     */
    private void loadInvoicePrintItems() {
        try {
            UsbPrintDriver usbPrintDriver = new UsbPrintDriver(getActivity());
            boolean isUsbSupport = usbPrintDriver.hasPrintDeviceAttack();
            List<PrintData> printDataList = new ArrayList<>();
            invoicePrintItems = new ArrayList<>();
            invoicePrintInfoList = CommonUtils.getCachedPrintDataBills();
            // First use: new settings in direct mode, using the first hub when one exists, saved
            // at once.
            if (invoicePrintInfoList == null) {
                invoicePrintInfoList = new PrintInfoList();
                invoicePrintInfoList.setPrintOrderType(PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER);
                if (printerHubs != null && !printerHubs.isEmpty()) {
                    invoicePrintInfoList.setPrinterHubIPIDPC(printerHubs.get(0).getPrinterHubID());
                    invoicePrintInfoList.setPrinterHubIPPC(printerHubs.get(0).getIPAddress());
                    invoicePrintInfoList.setPrinterHubPortPC(printerHubs.get(0).getPort());
                }
                saveInvoicePrintInfo();
            } else if (CommonUtils.isNullOrBlank(invoicePrintInfoList.getPrinterHubIPPC())
                    && CommonUtils.isNullOrBlank(invoicePrintInfoList.getPrinterHubPortPC())
                    && CommonUtils.isNullOrBlank(invoicePrintInfoList.getPrinterHubIPIDPC())) {
                if (printerHubs != null && !printerHubs.isEmpty()) {
                    invoicePrintInfoList.setPrinterHubIPIDPC(printerHubs.get(0).getPrinterHubID());
                    invoicePrintInfoList.setPrinterHubIPPC(printerHubs.get(0).getIPAddress());
                    invoicePrintInfoList.setPrinterHubPortPC(printerHubs.get(0).getPort());
                    saveInvoicePrintInfo();
                }
            }
            if (invoicePrintInfoList.getPrintDatas() != null) {
                printDataList = invoicePrintInfoList.getPrintDatas();
            }
            boolean hasPrinterBluetooth = false;
            boolean hasPrinterWifi = false;
            boolean hasPrinterUSB = false;
            boolean hasAnyPos = false;

            // Only SEND_BILL targets become invoice rows, and at most one flag per type is set. A
            // second cached target of the same type still adds another row.
            for (PrintData printData : printDataList) {
                if (printData.getESendType() == null || printData.getESendType() != SendType.SEND_BILL) {
                    continue;
                }
                PrintInfoBase printInfo = printData.getPrintInfo();
                if (printInfo == null) {
                    continue;
                }
                if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                    hasPrinterBluetooth = true;
                    invoicePrintItems.add(new PrintMethodItem(getString(R.string.printer_setting_label_bluetooth), printData));
                } else if (printInfo.getEConnectType() == ConnectType.WIFI) {
                    hasPrinterWifi = true;
                    invoicePrintItems.add(new PrintMethodItem(getString(R.string.printer_setting_label_lan), printData));
                } else if (printInfo.getEConnectType() == ConnectType.USB) {
                    if (isUsbSupport) {
                        hasPrinterUSB = true;
                        invoicePrintItems.add(new PrintMethodItem(getString(R.string.printer_setting_label_usb), printData));
                    }
                } else if (printInfo.getEConnectType() == ConnectType.ANYPOS) {
                    if (AppConfig.releaseBuild && AnyPosChecker.isAnyPosSupported()) {
                        hasAnyPos = true;
                        invoicePrintItems.add(new PrintMethodItem(getString(R.string.printer_setting_label_any_pos), printData));
                    }
                } else if (printInfo.getEConnectType() == ConnectType.SUNMI) {
                    new PrintMethodItem(getString(R.string.sunmi_printer_setting), printData);
                }
            }
            // Each default missing type gets template 2 and bitmap printing and is added to both
            // the targets and the rows.
            if (!hasPrinterBluetooth) {
                PrintData printData = new PrintData();
                printData.setESendType(SendType.SEND_BILL);
                PrintInfo printInfo = new PrintInfo();
                printInfo.setConnectType(ConnectType.BLUETOOTH.getValue());
                printInfo.setPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2.getValue());
                printInfo.setPrintType(PrintType2.PRINT_BITMAP.getValue());
                printData.setPrintInfo(printInfo);
                printDataList.add(printData);
                invoicePrintItems.add(new PrintMethodItem(getString(R.string.printer_setting_label_bluetooth), printData));
            }
            if (!hasPrinterWifi) {
                PrintData printData = new PrintData();
                printData.setESendType(SendType.SEND_BILL);
                PrintInfo printInfo = new PrintInfo();
                printInfo.setConnectType(ConnectType.WIFI.getValue());
                printInfo.setPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2.getValue());
                printInfo.setPrintType(PrintType2.PRINT_BITMAP.getValue());
                printData.setPrintInfo(printInfo);
                printDataList.add(printData);
                invoicePrintItems.add(new PrintMethodItem(getString(R.string.printer_setting_label_lan), printData));
            }
            if (!hasPrinterUSB && isUsbSupport) {
                PrintData printData = new PrintData();
                printData.setESendType(SendType.SEND_BILL);
                PrintInfo printInfo = new PrintInfo();
                printInfo.setConnectType(ConnectType.USB.getValue());
                printInfo.setPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2.getValue());
                printInfo.setPrintType(PrintType2.PRINT_BITMAP.getValue());
                printData.setPrintInfo(printInfo);
                printDataList.add(printData);
                invoicePrintItems.add(new PrintMethodItem(getString(R.string.printer_setting_label_usb), printData));
            }
            if (AppConfig.releaseBuild && !hasAnyPos && AnyPosChecker.isAnyPosSupported()) {
                PrintData printData = new PrintData();
                printData.setESendType(SendType.SEND_BILL);
                PrintInfo printInfo = new PrintInfo();
                printInfo.setIpMac("AnyPOS Printer");
                printInfo.setConnectType(ConnectType.ANYPOS.getValue());
                printInfo.setPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2.getValue());
                printInfo.setPrintType(PrintType2.PRINT_BITMAP.getValue());
                printData.setPrintInfo(printInfo);
                printDataList.add(printData);
                invoicePrintItems.add(new PrintMethodItem(getString(R.string.printer_setting_label_any_pos), printData));
            }
            // Skipped only when all four types were found in the cache. Example: cached bluetooth
            // and Wi-Fi only, so USB or ANYPOS is missing and this block runs.
            if (!hasAnyPos || !hasPrinterWifi || !hasPrinterBluetooth || !hasPrinterUSB) {
                boolean hasSelectedPrinter = false;
                // An existing choice is kept. The defaults below apply only when no target is
                // marked onPrint.
                for (PrintData printData : printDataList) {
                    PrintInfo printInfo = printData.getPrintInfo();
                    if (printInfo.isOnPrint()) {
                        hasSelectedPrinter = true;
                        break;
                    }
                }
                if (!hasSelectedPrinter) {
                    // When the Setting_Printer_Is_BlueTooth key exists, its value picks bluetooth
                    // (true) or Wi-Fi (false). Without it, ANYPOS is picked on supported release
                    // builds and bluetooth otherwise. Only the first matching target is marked.
                    if (CachedPreferences.getInstance().contains("Setting_Printer_Is_BlueTooth")) {
                        boolean isBlueTooth = CachedPreferences.getInstance().getBooleanOrFalse("Setting_Printer_Is_BlueTooth");
                        for (PrintData printData : printDataList) {
                            if (isBlueTooth) {
                                if (printData.getPrintInfo().getEConnectType() == ConnectType.BLUETOOTH) {
                                    printData.getPrintInfo().setOnPrint(true);
                                    break;
                                }
                            } else if (printData.getPrintInfo().getEConnectType() == ConnectType.WIFI) {
                                printData.getPrintInfo().setOnPrint(true);
                                break;
                            }
                        }
                    } else {
                        for (PrintData printData : printDataList) {
                            if (AnyPosChecker.isAnyPosSupported() && AppConfig.releaseBuild) {
                                if (printData.getPrintInfo().getEConnectType() == ConnectType.ANYPOS) {
                                    printData.getPrintInfo().setOnPrint(true);
                                    break;
                                }
                            } else if (printData.getPrintInfo().getEConnectType() == ConnectType.BLUETOOTH) {
                                printData.getPrintInfo().setOnPrint(true);
                                break;
                            }
                        }
                    }
                }
                // The list with its defaults and selection is stored into invoicePrintInfoList and
                // written with its hub and order-type fields.
                PrintInfoList printInfoList = invoicePrintInfoList;
                // The defaults and the selection are written back under the invoice key, together
                // with the hub and mode fields.
                printInfoList.setPrintDatas(printDataList);
                CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(printInfoList));
            }
            // Rows that have an address are also added to the bluetooth and Wi-Fi lists used for
            // deduplication.
            for (PrintMethodItem printMethodItem : invoicePrintItems) {
                if (printMethodItem.getPrintData() == null
                        || printMethodItem.getPrintData().getPrintInfo() == null
                        || TextUtils.isEmpty(printMethodItem.getPrintData().getPrintInfo().getIpMac())) {
                    continue;
                }
                ConnectType connectType = printMethodItem.getPrintData().getPrintInfo().getEConnectType();
                switch (connectType) {
                    case BLUETOOTH:
                        bluetoothPrintDataList.add(printMethodItem.getPrintData());
                        break;
                    case WIFI:
                        wifiPrintDataList.add(printMethodItem.getPrintData());
                        break;
                    default:
                        break;
                }
            }
            sortPrintItemsByPriority(invoicePrintItems);
            // Looks at the rows after sorting, so the index matches what the adapter shows.
            for (int i = 0; i < invoicePrintItems.size(); i++) {
                PrintMethodItem item = invoicePrintItems.get(i);
                if (item.getPrintData().getPrintInfo().isOnPrint()) {
                    invoiceSelectedIndex = i;
                    break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The check-item block is shown only when ordering is not online-only and
     * PermissionManager.isNonVietnamNotDemo() is true. refreshCheckItemSection repeats this check
     * before building the adapter.
     */
    private void initPrintCheckItemSection(View view) {
        try {
            LinearLayout layoutPrintCheckItem = (LinearLayout) view.findViewById(R.id.layout_print_check_item);
            LinearLayout llPrintCheckItemTitle = (LinearLayout) view.findViewById(R.id.layout_print_check_item_title);
            printCheckItemSwitch = (SwitchCompat) view.findViewById(R.id.swUserPrintCheckItem);
            printCheckItemRecyclerView = (NonScrollRecyclerView) view.findViewById(R.id.rvPrintCheckItem);

            if (PermissionManager.getInstance().isOnlyOrderOnline() || !PermissionManager.getInstance().isNonVietnamNotDemo()) {
                layoutPrintCheckItem.setVisibility(View.GONE);
            } else {
                layoutPrintCheckItem.setVisibility(View.VISIBLE);
                llPrintCheckItemTitle.setOnClickListener((view1) -> toggleCheckItemSwitch(view1));

                // The listener is set before the restore, so restoring a changed value goes
                // through onCheckItemSwitchChanged and saves the same value again.
                printCheckItemSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> onCheckItemSwitchChanged(compoundButton, isChecked));
                printCheckItemSwitch.setChecked(CommonUtils.isPrintCheckItemEnabled());
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same construction as loadInvoicePrintItems, but for SEND_PRINT_CHECK_LIST_ITEM targets,
     * saved through CommonUtils.saveCachedPrintInfo, and with no SUNMI branch. The defaults and
     * selection made at the end are set only in memory. refreshCheckListItemSection saves them
     * through selectCheckListViaPc or selectCheckListDirect.
     */
    private void loadCheckListPrintItems() {
        try {
            printCheckListItems = new ArrayList<>();
            printCheckListInfoList = CommonUtils.getCachedPrintCheckListItems();
            if (printCheckListInfoList == null) {
                printCheckListInfoList = new PrintInfoList();
                printCheckListInfoList.setPrintOrderType(PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER);

                if (printerHubs != null && !printerHubs.isEmpty()) {
                    printCheckListInfoList.setPrinterHubIPIDPC(printerHubs.get(0).getPrinterHubID());
                    printCheckListInfoList.setPrinterHubIPPC(printerHubs.get(0).getIPAddress());
                    printCheckListInfoList.setPrinterHubPortPC(printerHubs.get(0).getPort());
                }
                CommonUtils.saveCachedPrintInfo(printCheckListInfoList);
            } else if (CommonUtils.isNullOrBlank(printCheckListInfoList.getPrinterHubIPPC()) &&
                    CommonUtils.isNullOrBlank(printCheckListInfoList.getPrinterHubPortPC()) &&
                    CommonUtils.isNullOrBlank(printCheckListInfoList.getPrinterHubIPIDPC())) {
                if (printerHubs != null && !printerHubs.isEmpty()) {
                    printCheckListInfoList.setPrinterHubIPIDPC(printerHubs.get(0).getPrinterHubID());
                    printCheckListInfoList.setPrinterHubIPPC(printerHubs.get(0).getIPAddress());
                    printCheckListInfoList.setPrinterHubPortPC(printerHubs.get(0).getPort());
                    CommonUtils.saveCachedPrintInfo(printCheckListInfoList);
                }
            }
            List<PrintData> printDatas;
            // A null stored list is replaced by a local one. The defaults added below reach the
            // settings object through setPrintDatas.
            if (printCheckListInfoList.getPrintDatas() == null) {
                printDatas = new ArrayList<>();
            } else {
                printDatas = printCheckListInfoList.getPrintDatas();
            }
            boolean isUsbSupport = new UsbPrintDriver(getActivity()).hasPrintDeviceAttack();

            boolean hasPrinterBluetooth = false;
            boolean hasPrinterWifi = false;
            boolean hasPrinterUSB = false;
            boolean hasAnyPos = false;

            for (PrintData printData : printDatas) {
                if (printData.getESendType() == null || printData.getESendType() != SendType.SEND_PRINT_CHECK_LIST_ITEM) {
                    continue;
                }
                PrintInfoBase printInfo = printData.getPrintInfo();
                if (printInfo == null) {
                    continue;
                }
                if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                    hasPrinterBluetooth = true;
                    printCheckListItems.add(new PrintMethodItem(getString(R.string.printer_setting_label_bluetooth), printData));
                } else if (printInfo.getEConnectType() == ConnectType.WIFI) {
                    hasPrinterWifi = true;
                    printCheckListItems.add(new PrintMethodItem(getString(R.string.printer_setting_label_lan), printData));
                } else if (printInfo.getEConnectType() == ConnectType.USB) {
                    if (isUsbSupport) {
                        hasPrinterUSB = true;
                        printCheckListItems.add(new PrintMethodItem(getString(R.string.printer_setting_label_usb), printData));
                    }
                } else if (printInfo.getEConnectType() == ConnectType.ANYPOS) {
                    if (AppConfig.releaseBuild && AnyPosChecker.isAnyPosSupported()) {
                        hasAnyPos = true;
                        printCheckListItems.add(new PrintMethodItem(getString(R.string.printer_setting_label_any_pos), printData));
                    }
                }
            }
            if (!hasPrinterBluetooth) {
                PrintData printData = new PrintData();
                printData.setESendType(SendType.SEND_PRINT_CHECK_LIST_ITEM);
                PrintInfo printInfo = new PrintInfo();
                printInfo.setConnectType(ConnectType.BLUETOOTH.getValue());
                printInfo.setPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2.getValue());
                printInfo.setPrintType(PrintType2.PRINT_BITMAP.getValue());
                printData.setPrintInfo(printInfo);
                printDatas.add(printData);
                PrintMethodItem printMethodItem = new PrintMethodItem(getString(R.string.printer_setting_label_bluetooth), printData);
                printCheckListItems.add(printMethodItem);
            }
            if (!hasPrinterWifi) {
                PrintData printData = new PrintData();
                printData.setESendType(SendType.SEND_PRINT_CHECK_LIST_ITEM);
                PrintInfo printInfo = new PrintInfo();
                printInfo.setConnectType(ConnectType.WIFI.getValue());
                printInfo.setPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2.getValue());
                printInfo.setPrintType(PrintType2.PRINT_BITMAP.getValue());
                printData.setPrintInfo(printInfo);
                printDatas.add(printData);
                PrintMethodItem printMethodItem = new PrintMethodItem(getString(R.string.printer_setting_label_lan), printData);
                printCheckListItems.add(printMethodItem);
            }
            if (!hasPrinterUSB && isUsbSupport) {
                PrintData printData = new PrintData();
                printData.setESendType(SendType.SEND_PRINT_CHECK_LIST_ITEM);
                PrintInfo printInfo = new PrintInfo();
                printInfo.setConnectType(ConnectType.USB.getValue());
                printInfo.setPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2.getValue());
                printInfo.setPrintType(PrintType2.PRINT_BITMAP.getValue());
                printData.setPrintInfo(printInfo);
                printDatas.add(printData);
                PrintMethodItem printMethodItem = new PrintMethodItem(getString(R.string.printer_setting_label_usb), printData);
                printCheckListItems.add(printMethodItem);
            }
            if (AppConfig.releaseBuild && !hasAnyPos && AnyPosChecker.isAnyPosSupported()) {
                PrintData printData = new PrintData();
                printData.setESendType(SendType.SEND_PRINT_CHECK_LIST_ITEM);
                PrintInfo printInfo = new PrintInfo();
                printInfo.setIpMac("AnyPOS Printer");
                printInfo.setConnectType(ConnectType.ANYPOS.getValue());
                printInfo.setPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2.getValue());
                printInfo.setPrintType(PrintType2.PRINT_BITMAP.getValue());
                printData.setPrintInfo(printInfo);
                printDatas.add(printData);
                PrintMethodItem printMethodItem = new PrintMethodItem(getString(R.string.printer_setting_label_any_pos), printData);
                printCheckListItems.add(printMethodItem);
            }
            // Same selection rules as the invoice list: keep a marked target; otherwise follow the
            // bluetooth preference key, or pick ANYPOS or bluetooth when the key is missing.
            if (!hasAnyPos || !hasPrinterWifi || !hasPrinterBluetooth || !hasPrinterUSB) {
                boolean hasSelectedPrinter = false;
                for (PrintData printData : printDatas) {
                    PrintInfo printInfo = printData.getPrintInfo();
                    if (printInfo.isOnPrint()) {
                        hasSelectedPrinter = true;
                        break;
                    }
                }
                if (!hasSelectedPrinter) {
                    if (CachedPreferences.getInstance().contains("Setting_Printer_Is_BlueTooth")) {
                        boolean isBlueTooth = CachedPreferences.getInstance().getBooleanOrFalse("Setting_Printer_Is_BlueTooth");
                        for (PrintData printData : printDatas) {
                            if (isBlueTooth) {
                                if (printData.getPrintInfo().getEConnectType() == ConnectType.BLUETOOTH) {
                                    printData.getPrintInfo().setOnPrint(true);
                                    break;
                                }
                            } else {
                                if (printData.getPrintInfo().getEConnectType() == ConnectType.WIFI) {
                                    printData.getPrintInfo().setOnPrint(true);
                                    break;
                                }
                            }
                        }
                    } else {
                        for (PrintData printData : printDatas) {
                            if (AnyPosChecker.isAnyPosSupported() && AppConfig.releaseBuild) {
                                if (printData.getPrintInfo().getEConnectType() == ConnectType.ANYPOS) {
                                    printData.getPrintInfo().setOnPrint(true);
                                    break;
                                }
                            } else if (printData.getPrintInfo().getEConnectType() == ConnectType.BLUETOOTH) {
                                printData.getPrintInfo().setOnPrint(true);
                                break;
                            }
                        }
                    }
                }
                printCheckListInfoList.setPrintDatas(printDatas);
            }
            for (PrintMethodItem printMethodItem : printCheckListItems) {
                if (printMethodItem.getPrintData() == null
                        || printMethodItem.getPrintData().getPrintInfo() == null
                        || TextUtils.isEmpty(printMethodItem.getPrintData().getPrintInfo().getIpMac())) {
                    continue;
                }
                ConnectType connectType = printMethodItem.getPrintData().getPrintInfo().getEConnectType();
                switch (connectType) {
                    case BLUETOOTH:
                        bluetoothPrintDataList.add(printMethodItem.getPrintData());
                        break;
                    case WIFI:
                        wifiPrintDataList.add(printMethodItem.getPrintData());
                        break;
                    default:
                        break;
                }
            }
            // Sorted so checkListSelectedIndex matches the shown row order.
            sortPrintItemsByPriority(printCheckListItems);
            for (int i = 0; i < printCheckListItems.size(); i++) {
                PrintMethodItem item = printCheckListItems.get(i);
                if (item.getPrintData().getPrintInfo().isOnPrint()) {
                    checkListSelectedIndex = i;
                    break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * When printing via PC is available, loads or creates the kitchen-order settings, sets up the
     * hub and area pickers, applies the saved mode and rebinds the kitchen list. Otherwise it only
     * hides the mode group and rebinds the list. isRefreshedKitchen then decides whether
     * connection checks start.
     */
    private void refreshKitchenSection(boolean isRefreshedKitchen) {
        if (KitchenPrintHelper.canPrintViaPc()) {
            printOrderRadioGroup.setVisibility(View.VISIBLE);
            printOrderTitle.setText(context.getResources().getString(R.string.print_common_connect_title_tablet_to_printer));
            descriptionText.setVisibility(View.GONE);
            String printDataSettingCache = CachedPreferences.getInstance().getString("KEY_PRINT_ORDER_DATA_SETTING", "");
            // A missing or empty cached value gives null, which leads to a new setting in VIA_PC
            // mode with the first area, the first hub and the current kitchen list, saved at once.
            printOrderSetting = GsonHelper.getDefaultGson().fromJson(printDataSettingCache, PrintOrderDataSettingCache.class);
            if (printOrderSetting == null) {
                printOrderSetting = new PrintOrderDataSettingCache();
                printOrderSetting.setPrintOrderType(PrintOrderMode.PRINT_ORDER_VIA_PC);

                if (areaServices != null && !areaServices.isEmpty()) {
                    AreaService firstAreaService = areaServices.get(0);
                    printOrderSetting.setKitchenAreaIDPrintPC(firstAreaService.getAreaServiceID());
                    printOrderSetting.setKitchenAreaIDPrintDirect(firstAreaService.getAreaServiceID());
                }
                if (printerHubs != null && !printerHubs.isEmpty()) {
                    printOrderSetting.setPrinterHubIPIDPC(printerHubs.get(0).getPrinterHubID());
                    printOrderSetting.setPrinterHubIPPC(printerHubs.get(0).getIPAddress());
                    printOrderSetting.setPrinterHubPortPC(printerHubs.get(0).getPort());
                }
                printOrderSetting.setListPrintDataKitchen(kitchenPrintDatas);
                savePrintOrderSetting();
            }
            //# Print label setting
            printLabelSetting = PrintLabelManager.getPrintLabelSetting();

            PrintOrderMode printOrderType = printOrderSetting.getPrintOrderType();

            // The hub adapter is attached before refreshPrintOrderViews selects a row in it, and
            // the areas are reloaded before their spinner is built.
            setupPrinterHubSpinner();
            loadAreaServices();
            setupAreaServiceSpinner();
            // Applying the mode also saves it again and shows the matching panel.
            if (printOrderType == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                selectViaPcMode();
            } else if (printOrderType == PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER) {
                selectDirectPrinterMode();
            }
            // Restores the spinner selections and then enables or dims the controls from the
            // kitchen switch.
            refreshPrintOrderViews();
            printKitchenAdapter.setData(kitchenPrintDatas);
            printKitchenAdapter.notifyDataSetChanged();
        } else {
            printOrderRadioGroup.setVisibility(View.GONE);
            printKitchenAdapter.setData(kitchenPrintDatas);
            printKitchenAdapter.notifyDataSetChanged();
            if (isRefreshedKitchen) {
                refreshPrinterConnections();
            }
        }

    }

    /**
     * Refills printerHubs in place when the database returns hubs. An empty or null result keeps
     * the previous contents.
     */
    private List<PrinterHub> loadPrinterHubs() {
        try {
            List<PrinterHub> printerHubs = SQLiteOrderBL.getInstance().getAllPrinterHub();
            if (printerHubs != null && !printerHubs.isEmpty()) {
                this.printerHubs.clear();
                this.printerHubs.addAll(printerHubs);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Selecting a hub saves its IP, ID and port into the kitchen-order settings. printOrderSetting
     * is non-null here, because refreshKitchenSection creates it before calling this.
     */
    private void setupPrinterHubSpinner() {
        PrinterHubSpinnerAdapter adapter = new PrinterHubSpinnerAdapter(context, printerHubs);
        cashierPcSpinner.setAdapter(adapter);
        cashierPcSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    PrinterHub printerHub = printerHubs.get(i);
                    if (printerHub != null) {
                        printOrderSetting.setPrinterHubIPPC(printerHub.getIPAddress());
                        printOrderSetting.setPrinterHubIPIDPC(printerHub.getPrinterHubID());
                        printOrderSetting.setPrinterHubPortPC(printerHub.getPort());
                    }
                    savePrintOrderSetting();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds the adapter once and reuses it on later calls; the two rows are rebuilt from the
     * cache each time. Rows can be chosen only while the check-item setting is on.
     */
    private void refreshCheckItemSection() {
        try {
            if (PermissionManager.getInstance().isOnlyOrderOnline() || !PermissionManager.getInstance().isNonVietnamNotDemo()) {
                return;
            }
            if (printCheckItemAdapter == null) {
                printCheckItemAdapter = new PrintMethodAdapter(context);
                printCheckItemAdapter.setOnItemClickListener(position -> openCheckItemSettings(position));
                printCheckItemRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                printCheckItemRecyclerView.setAdapter(printCheckItemAdapter);
            }
            buildCheckItemOptions();
            if (printCheckItemItems != null) {
                printCheckItemAdapter.setData(printCheckItemItems);
                printCheckItemAdapter.setSelectedIndex(checkItemSelectedIndex);
            }
            printCheckItemAdapter.setCheckable(CommonUtils.isPrintCheckItemEnabled());
            printCheckItemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Restores the switch, rebuilds the rows and checks the saved hub against the database hubs.
     * An unknown IP falls back to the first hub, and having no hubs clears the saved hub. It then
     * applies and saves the mode, replaces the adapter and starts connection checks.
     */
    private void refreshCheckListItemSection() {
        try {
            printCheckListItemSwitch.setChecked(CommonUtils.isPrinterCheckListItemSetting());
            loadCheckListPrintItems();
            if (printCheckListInfoList != null) {
                if (printerHubs != null && !printerHubs.isEmpty()) {
                    String ipPc = printCheckListInfoList.getPrinterHubIPPC();
                    if (!CommonUtils.isNullOrBlank(ipPc)) {
                        boolean hasChangePrinter = true;
                        for (int i = 0; i < printerHubs.size(); i++) {
                            if (TextUtils.equals(printerHubs.get(i).getIPAddress(), ipPc)) {
                                // Matching by IP selects the same row in connectToPcSpinner, whose
                                // adapter setupCashierPcSpinners attached earlier.
                                connectToPcSpinner.setSelection(i);
                                hasChangePrinter = false;
                                break;
                            }
                        }
                        if (hasChangePrinter) {
                            new MessageDialog2(getContext(), getString(R.string.ip_print_change)).show();
                            connectToPcSpinner.setSelection(0);
                            printCheckListInfoList.setPrinterHubIPIDPC(printerHubs.get(0).getPrinterHubID());
                            printCheckListInfoList.setPrinterHubIPPC(printerHubs.get(0).getIPAddress());
                            printCheckListInfoList.setPrinterHubPortPC(printerHubs.get(0).getPort());
                            CommonUtils.saveCachedPrintInfo(printCheckListInfoList);
                        }
                    }
                } else {
                    printCheckListInfoList.setPrinterHubIPIDPC(null);
                    printCheckListInfoList.setPrinterHubIPPC(null);
                    printCheckListInfoList.setPrinterHubPortPC(null);
                    CommonUtils.saveCachedPrintInfo(printCheckListInfoList);
                }
            }
            // Both branches save, which also writes the defaults chosen in loadCachedPrintDatas's
            // check-list counterpart, loadCheckListPrintItems.
            if (printCheckListInfoList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                selectCheckListViaPc();
            } else {
                selectCheckListDirect();
            }
            printCheckListItemRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // A new adapter is made on each call. The selected index is set before the data so the
            // right row is marked.
            printCheckListItemAdapter = new PrintMethodAdapter(context);
            printCheckListItemAdapter.setCheckable(printCheckListItemSwitch.isChecked());
            printCheckListItemAdapter.setSelectedIndex(checkListSelectedIndex);
            printCheckListItemAdapter.setData(printCheckListItems);
            printCheckListItemAdapter.notifyDataSetChanged();
            printCheckListItemAdapter.setOnItemClickListener(position -> openCheckListItemSettings(position));
            printCheckListItemRecyclerView.setAdapter(printCheckListItemAdapter);
            connectPrinters(printCheckListInfoList.getPrintDatas());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Loads the invoice rows and fixes the hub before applying the saved mode, since the toggle
     * saves the whole settings object. The mode toggle flips the radio for the saved mode, so this
     * assumes that radio starts unchecked.
     */
    private void setupInvoicePrintSection() {
        try {
            loadInvoicePrintItems();
            checkInvoicePrinterHub();
            if (invoicePrintInfoList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                toggleInvoiceViaPc();
            } else {
                toggleInvoiceDirect();
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            invoiceRecyclerView.setLayoutManager(layoutManager);
            invoicePrintAdapter = new PrintMethodAdapter(getContext());
            invoicePrintAdapter.setCheckable(printInvoiceSwitch.isChecked());
            invoicePrintAdapter.setSelectedIndex(invoiceSelectedIndex);
            invoicePrintAdapter.setData(invoicePrintItems);
            // A row tap first saves that row's connect type as the printing choice, then opens the
            // invoice printer screen for that type. Its OK result (1001) reloads the rows.
            invoicePrintAdapter.setOnItemClickListener(new PrintMethodAdapter.IClickItemListener() {
                @Override
                public void onItemClick(int i) {
                    try {
                        PrintMethodItem item = invoicePrintAdapter.getItem(i);
                        switch (item.getPrintData().getPrintInfo().getEConnectType()) {
                            case BLUETOOTH:
                                saveSelectedConnectType(ConnectType.BLUETOOTH);
                                break;
                            case WIFI:
                                saveSelectedConnectType(ConnectType.WIFI);
                                break;
                            case ANYPOS:
                                saveSelectedConnectType(ConnectType.ANYPOS);
                                break;
                            case SUNMI:
                                saveSelectedConnectType(ConnectType.SUNMI);
                                break;
                            case USB:
                                saveSelectedConnectType(ConnectType.USB);
                                break;
                            default:
                                break;
                        }
                        Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                        intent.putExtra("KEY_CONNECT_PRINT_TYPE", item.getPrintData().getPrintInfo().getConnectType());
                        startActivityForResult(intent, 1001);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            invoiceRecyclerView.setAdapter(invoicePrintAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupPrintKitchenList() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        printKitchenRecyclerView.setLayoutManager(llm);
        printKitchenRecyclerView.setHasFixedSize(true);
        printKitchenRecyclerView.setAdapter(printKitchenAdapter);
    }

    /**
     * Label rows come from PrintLabelManager. Taps are ignored while the label switch is off;
     * otherwise the row is passed as a Serializable extra under KITCHEN_ID with request 1003. A
     * connection chain over the labels starts at once.
     */
    private void setupPrintLabelSection() {
        printLabelAdapter = new PrintLabelAdapter(getContext());
        printLabelDatas = PrintLabelManager.getPrintLabelList();
        printLabelAdapter.setData(printLabelDatas);
        printLabelAdapter.setClickListener(new PrintLabelAdapter.IClickItemListener() {
            @Override
            public void onItemClick(int i) {

                try {
                    if (!printLabelSwitch.isChecked()) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), PrintLabelSettingTabActivity.class);
                    intent.putExtra("KITCHEN_ID", (Serializable) printLabelAdapter.getItem(i));
                    startActivityForResult(intent, 1003);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        printLabelRecyclerView.setLayoutManager(llm);
        printLabelRecyclerView.setHasFixedSize(true);
        printLabelRecyclerView.setAdapter(printLabelAdapter);
        connectLabelPrinters(0);
    }

    /**
     * The invoice and check-list hub spinners get separate adapters over the same printerHubs
     * list. Each selection writes that hub's IP, ID and port into its own settings object and
     * saves it.
     */
    private void setupCashierPcSpinners() {
        try {
            PrinterHubSpinnerAdapter adapter = new PrinterHubSpinnerAdapter(context, printerHubs);
            invoiceCashierPcSpinner.setAdapter(adapter);
            invoiceCashierPcSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        PrinterHub printerHub = printerHubs.get(i);
                        if (printerHub != null) {
                            invoicePrintInfoList.setPrinterHubIPPC(printerHub.getIPAddress());
                            invoicePrintInfoList.setPrinterHubIPIDPC(printerHub.getPrinterHubID());
                            invoicePrintInfoList.setPrinterHubPortPC(printerHub.getPort());
                        }
                        saveInvoicePrintInfo();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            PrinterHubSpinnerAdapter spinnerAdapter = new PrinterHubSpinnerAdapter(context, printerHubs);
            connectToPcSpinner.setAdapter(spinnerAdapter);
            connectToPcSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    PrinterHub printerHub = printerHubs.get(i);
                    if (printerHub != null) {
                        printCheckListInfoList.setPrinterHubIPPC(printerHub.getIPAddress());
                        printCheckListInfoList.setPrinterHubIPIDPC(printerHub.getPrinterHubID());
                        printCheckListInfoList.setPrinterHubPortPC(printerHub.getPort());
                    }
                    CommonUtils.saveCachedPrintInfo(printCheckListInfoList);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Writes the whole kitchen-order setting as JSON. A null setting is serialized as it is.
     */
    private void savePrintOrderSetting() {
        CachedPreferences.getInstance().putString("KEY_PRINT_ORDER_DATA_SETTING", GsonHelper.getDefaultGson().toJson(printOrderSetting));
    }

    /**
     * Writes the whole invoice settings object, including mode, hub and targets, under the same
     * key that saveSelectedConnectType uses.
     */
    private void saveInvoicePrintInfo() {
        CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(invoicePrintInfoList));
    }

    private void toggleCheckItemSwitch(View view) {
        try {
            printCheckItemSwitch.setChecked(!printCheckItemSwitch.isChecked());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Saves the check-item choice and sets whether its rows can be chosen. The adapter may not
     * exist yet when the restore in initPrintCheckItemSection fires this.
     */
    private void onCheckItemSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            CommonUtils.setPrinterCheckItemEnabled(isChecked);
            if (printCheckItemAdapter != null) {
                printCheckItemAdapter.setCheckable(isChecked);
                printCheckItemAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the check-item detail screen with the row's connect type. The OK result (1002)
     * rebuilds the two rows and checks connections again.
     */
    private void openCheckItemSettings(int position) {
        try {
            PrintMethodItem item = printCheckItemAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), PrintCheckItemDetailSettingActivity.class);
            intent.putExtra("KEY_CONNECT_PRINT_TYPE", item.getPrintData().getPrintInfo().getConnectType());
            startActivityForResult(intent, 1002);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Marks the tapped row for printing and saves a list holding only that target before opening
     * the detail screen. Example: tapping Wi-Fi saves just the Wi-Fi target. On return,
     * loadCheckListPrintItems adds defaults again for the missing types.
     */
    private void openCheckListItemSettings(int position) {
        try {
            PrintMethodItem item = printCheckListItemAdapter.getItem(position);
            item.getPrintData().getPrintInfo().setOnPrint(true);
            List<PrintData> printDatas = new ArrayList<>();
            printDatas.add(item.getPrintData());
            printCheckListItemAdapter.notifyDataSetChanged();
            printCheckListInfoList.setPrintDatas(printDatas);
            CommonUtils.saveCachedPrintInfo(printCheckListInfoList);
            Intent intent = new Intent(getActivity(), PrintCheckListItemSettingActivity.class);
            intent.putExtra("KeyConnectPrintType", item.getPrintData().getPrintInfo().getConnectType());
            startActivityForResult(intent, 1004);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Khu vực của checklist
    private void onConnectToPcClick(View view) {
        selectCheckListViaPc();
    }

    private void onConnectToPrinterClick(View view) {
        selectCheckListDirect();
    }

    /**
     * Shows the PC picker in place of the printer rows and saves VIA_PC at once.
     */
    private void selectCheckListViaPc() {
        connectToPcRadio.setChecked(true);
        connectToPrinterRadio.setChecked(false);
        printCheckListItemRecyclerView.setVisibility(View.GONE);
        connectToPcContentLayout.setVisibility(View.VISIBLE);
        printCheckListInfoList.setPrintOrderType(PrintOrderMode.PRINT_ORDER_VIA_PC);
        CommonUtils.saveCachedPrintInfo(printCheckListInfoList);
    }

    /**
     * Shows the printer rows in place of the PC picker and saves DIRECT_PRINTER at once.
     */
    private void selectCheckListDirect() {
        connectToPcRadio.setChecked(false);
        connectToPrinterRadio.setChecked(true);
        printCheckListItemRecyclerView.setVisibility(View.VISIBLE);
        connectToPcContentLayout.setVisibility(View.GONE);
        printCheckListInfoList.setPrintOrderType(PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER);
        CommonUtils.saveCachedPrintInfo(printCheckListInfoList);
    }

    /**
     * Saves the check-list choice, then enables or dims the related controls.
     */
    private void onCheckListItemSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            CommonUtils.setPrinterCheckListItem(isChecked);
            updateCheckListItemViews();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Enables the radios, rows and PC spinner, and the adapter when it exists, only while the
     * check-list switch is on; otherwise they are dimmed to 0.5 alpha.
     */
    private void updateCheckListItemViews() {
        try {
            boolean isEnabled = printCheckListItemSwitch.isChecked();
            if (printCheckListItemAdapter != null) {
                printCheckListItemAdapter.setCheckable(isEnabled);
                printCheckListItemAdapter.notifyDataSetChanged();
            }
            connectToPrinterRadio.setEnabled(isEnabled);
            connectToPcRadio.setEnabled(isEnabled);
            connectToPrinterRadio.setAlpha(isEnabled ? 1.0F : 0.5F);
            connectToPcRadio.setAlpha(isEnabled ? 1.0F : 0.5F);
            connectToPcLayout.setClickable(isEnabled);
            connectToPrinterLayout.setClickable(isEnabled);
            connectToPcSpinner.setAlpha(!isEnabled ? 0.5F : 1.0F);
            connectToPcSpinner.setEnabled(isEnabled);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * printKitchenSwitch has no listener, so this method saves the new value itself and enables or
     * dims the mode controls.
     */
    private void togglePrintKitchen() {
        try {
            boolean isPrintKitchen = printKitchenSwitch.isChecked();
            printKitchenSwitch.setChecked(!isPrintKitchen);
            CachedPreferences.getInstance().putBoolean("KEY_SELECT_PRINT_ORDER", !isPrintKitchen);
            printKitchenAdapter.notifyDataSetChanged();
            setPrintOrderEnabled(!isPrintKitchen);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Only flips the switch; its listener saves the choice and updates the label rows.
     */
    private void togglePrintLabel() {
        try {
            boolean isPrintLabel = printLabelSwitch.isChecked();
            printLabelSwitch.setChecked(!isPrintLabel);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Via-PC mode shows the cashier-PC picker in place of the per-kitchen printer list.
     */
    private void showCashierPcContent() {
        this.cashierPcContentLayout.setVisibility(View.VISIBLE);
        this.printKitchenRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Checks label printers one at a time, going to index + 1 from each callback, like
     * connectPrintersFrom. An entry with no address is marked not connected, and every row sharing
     * that empty address in the four lists is updated too. A cancelled check ends the chain.
     */
    void connectLabelPrinters(final int index) {
        try {
            if (printLabelDatas == null || index >= printLabelDatas.size()) {
                return;
            }
            PrintLabelData currentData = printLabelDatas.get(index);
            PrintLabelInfo printInfo = currentData.getPrintInfo();
            if (printInfo != null && !TextUtils.isEmpty(printInfo.getIpMac())) {
                PrintLabelBusiness printLabelBusiness = new PrintLabelBusiness(printInfo);
                printLabelBusiness.connect(new IConnectCallback() {
                    @Override
                    public void onConnectionFailed(String ipMac, String message) {
                        try {
                            connectLabelPrinters(index + 1);
                            updateConnectedState(ipMac, false);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onConnectionSuccess(String ipMac) {
                        try {
                            connectLabelPrinters(index + 1);
                            updateConnectedState(ipMac, true);
                            printLabelBusiness.disconnect();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String ipMac) {
                    }

                    @Override
                    public void onStartConnecting(String ipMac) {
                    }
                });
            } else {
                // The next index is started before the update, so an exception in the update does
                // not stop the chain.
                connectLabelPrinters(index + 1);
                updateConnectedState(currentData.getPrintInfo().getIpMac(), false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns null when the database has no kitchens; otherwise returns targets sorted by name.
     * Only kitchens whose getKitchenDevice() is 0 are used. For weighing staff only the KITCHEN or
     * ALL types count. Example: a weighing user with one KITCHEN kitchen and one other type gets
     * one target. Each target has a blank PrintInfo and SEND_KITCHEN.
     */
    public List<PrintData> loadKitchenPrintDatas() throws UnsupportedEncodingException {
        List<Kitchen> kitchens = SQLiteInventoryItemBL.getInstance().getAllKitchen();
        if (kitchens == null || kitchens.isEmpty()) {
            return null;
        }
        sortKitchensByName(kitchens);
        List<PrintData> printDataList = new ArrayList<>();
        for (Kitchen kitchen : kitchens) {
            if (kitchen.getKitchenDevice() == 0) {
                boolean validRole;
                validRole = AppController.currentRole != UserRole2.WEIGHTING_STAFF ||
                        kitchen.getKitchenType() == KitchenType.KITCHEN.getValue() ||
                        kitchen.getKitchenType() == KitchenType.ALL.getValue();
                if (validRole) {
                    PrintInfo printInfo = new PrintInfo();
                    PrintData printData = new PrintData();
                    printData.setKitchenID(kitchen.getKitchenID());
                    printData.setKitchenName(kitchen.getKitchenName());
                    printData.setESendType(SendType.SEND_KITCHEN);
                    printData.setPrintInfo(printInfo);
                    printDataList.add(printData);
                }
            }
        }
        return printDataList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The lists are created before loadCachedPrintDatas, because grouping adds to the
            // address lists, and the loaders later clear printerHubs and areaServices in place.
            bluetoothPrintDataList = new ArrayList<>();
            wifiPrintDataList = new ArrayList<>();
            printerHubs = new ArrayList<>();
            areaServices = new ArrayList<>();
            loadCachedPrintDatas();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        try {
            // Removes any pending refresh so the runnable does not run after the fragment is
            // destroyed.
            handler.removeCallbacks(refreshRunnable);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }
}
