/*
 * Edits one kitchen's printer settings in an Android fragment: the connection (a LAN address or
 * the built-in AnyPOS printer), whether tickets print as one ticket, per item or per time slot,
 * and layout options such as paper width, bold and size of header and content, and which order
 * fields appear. The host calls setPrintData and setPrintOptions before the view is built, and
 * initView then loads printInfo and the option maps into the widgets. Widget handlers update
 * printInfo or the option maps and ask the host listener, through notifyOptionChanged, to redraw a
 * preview. Accepting writes printInfo into the cached kitchen list, saves the option maps and
 * finishes the activity.
 */
package vn.com.cyretro.qlnh.printer.printkitchensetting;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.jaltevex.wtandroidjar.UsbPrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import app.printer.AnyPosChecker;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter3;
import vn.com.cyretro.qlnh.business.PrintOptionService;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.ScanKitchenPrinterDialog;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.KitchenType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.DisplayItemType;
import vn.com.cyretro.qlnh.lanprint.BitmapUtils2;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.controller.PrintKitchenSettingMobileActivity;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PrintOptionDetailBase;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.printer.dialog.NewPrintOrderDialog;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnh.view.MISAToastPrint;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;
import vn.com.cyretro.qlnh.view.ToggleButton;

public class PrintKitchenSettingControlFragment extends BaseFragment {
    /**
     * Four option lists handed in by setPrintOptions and kept as given. The maps below hold
     * references to the same entry objects, so setting a value through a map changes the entry
     * held in these lists.
     */
    private ArrayList<PrintOptionDetailBase> itemOptionListA;
    private ArrayList<PrintOptionDetailBase> itemOptionListB;
    private ArrayList<PrintOptionDetailBase> allInOneOptionListA;
    private ArrayList<PrintOptionDetailBase> allInOneOptionListB;
    /**
     * Key-to-entry lookups built in setPrintOptions: optionMap58 from itemOptionListA and B,
     * optionMap80 from allInOneOptionListA and B. Their combined size decides hasFullOptions, and
     * savePrintOptions persists the values of one map depending on the page type. Both stay null
     * until setPrintOptions runs.
     */
    private HashMap<String, PrintOptionDetailBase> optionMap58;
    private HashMap<String, PrintOptionDetailBase> optionMap80;
    /**
     * Kitchen id read from the KITCHEN_ID argument in onCreate; used to look up the kitchen and to
     * find or build this kitchen's PrintData in cachePrintData.
     */
    private String kitchenId;
    /**
     * True while the per-item tab is selected, false for the one-ticket tab. It picks which option
     * keys and printInfo fields are read and written, and updatePrintInfo copies it into
     * printInfo. The tab selector methods flip it and save the old tab's values before loading the
     * new tab's.
     */
    public boolean isOnceItemMode;
    /**
     * Set at the end of initView. Until then notifyOptionChanged sends nothing and
     * switchPageSizeOptions does nothing, so widget callbacks fired while values are loaded do not
     * overwrite the maps or redraw the preview.
     */
    private boolean isViewReady = false;
    /**
     * Lets the spinner listener swallow its first onItemSelected call, which Android fires after
     * the adapter and initial selection are set, so only later choices change printInfo.
     */
    private boolean isSpinnerReady = false;
    /**
     * Working settings being edited. setPrintData stores JsonMapper's copyObject result of the
     * caller's object; widget handlers write into it and cachePrintData stores it in printDatas
     * when the user accepts.
     */
    private PrintInfo printInfo;
    /**
     * Hands out the live working object, whereas getPreviewPrintInfo returns a copy marked as
     * preview.
     */
    PrintInfo getPrintInfo() {
        return this.printInfo;
    }
    /**
     * Settings JSON as it was when the screen opened; confirmAndFinish compares it as text with
     * GsonHelper's JSON of the current printInfo to decide whether to ask about unsaved changes.
     */
    private String originalJson;
    /**
     * Both come from setPrintData; cachePrintData replaces or adds this kitchen's entry in
     * printDatas, sets the list back on printInfoList and serializes the whole list to
     * preferences.
     */
    private PrintInfoList printInfoList;
    private List<PrintData> printDatas;
    private Pattern ipPattern;
    /**
     * Address of the last successful probe in connectToIp. Starts empty; connectToIp skips a new
     * probe when the typed address equals it, and cachePrintData puts it into a new PrintData id.
     */
    private String connectedIp = "";
    /**
     * Printer helper built in initView from a wrapper around printInfo and rebuilt when a scanned
     * device is chosen; connect is used both to test a connection and, in printDraftWithConnect,
     * before sending a bitmap.
     */
    private ReceiptPrinter printHelper;
    /**
     * Address read from printInfo in loadPrintInfo for non-AnyPOS setups and shown in the address
     * field.
     */
    private String ipMac;
    /**
     * Cleared by setPrintOptions when any of the four option lists is empty; while false, the tab
     * and visibility methods do not show the split, note and template rows or most option
     * checkboxes again.
     */
    private boolean hasOptionLists = true;
    /**
     * Bold flags of header and content, toggled by the bold labels and loaded from printInfo or
     * the option maps; they are stored as 1 or 0 option values and into the mode-specific
     * printInfo fields.
     */
    private boolean isHeaderBold = false;
    private boolean isContentBold = false;
    /**
     * Host activity set through setParentActivity; showPrintOrderDialog reads its buildPrintData
     * and orderData, so it has to be set before a draft is printed on a non-tablet layout.
     */
    private PrintKitchenSettingMobileActivity parentActivity;
    /**
     * First kitchen returned for kitchenId, loaded in loadPrintInfo; isKitchenBarOrAll uses its
     * type to decide whether the drink position option can appear. Stays null when no kitchen is
     * found.
     */
    private Kitchen selectedKitchen;
    /**
     * Read once in onCreate from AnyPosChecker; when true, accepting checks the AnyPOS radio
     * button to choose between the AnyPOS and LAN save paths.
     */
    private boolean isAnyPosDevice;
    /**
     * Created with the fragment, so its messages are handled on the looper of the thread that
     * built it. Print callbacks, which may run on PrintBitmapThread, post what 1 with the printer
     * address or what 0 for an error.
     */
    private final PrintMessageHandler handler = new PrintMessageHandler();
    /**
     * Host callbacks set through setOnFragmentListener: one supplies the bitmap for a tablet draft
     * print, the other receives printInfo when an option changes so the preview can be redrawn.
     */
    private OnFragmentListener fragmentListener;
    /**
     * Evaluated once when the fragment object is created. loadPrintInfo uses it so a saved
     * per-time-slot flag enables the one-ticket tab only if the feature was permitted then;
     * isPermittedOnceItemTimes is a separate field refreshed inside loadPrintInfo.
     */
    boolean isPermitted = PermissionManager.getInstance().isPrintOnceItemTimesEnabled();
    @BindView(R.id.lnContentPage)
    LinearLayout lnContentPage;
    @BindView(R.id.lnHeaderPage)
    LinearLayout lnHeaderPage;
    @BindView(R.id.tvBoldHeadText)
    TextView tvBoldHeadText;
    @BindView(R.id.tvBoldContentText)
    TextView tvBoldContentText;
    @BindView(R.id.containerLANConnection)
    FrameLayout containerLANConnection;
    @BindView(R.id.imgScanDevice)
    ImageView imgScanDevice;
    /**
     * Holds either an address or the not-selected placeholder text, which the accept paths turn
     * into an empty address.
     */
    @BindView(R.id.edtIP)
    MISAAutoCompleteTextView edtIP;
    /**
     * Shows connected or disconnected after a probe, and connected for AnyPOS without any probe.
     */
    @BindView(R.id.imgConnect)
    ImageView imgConnect;
    @BindView(R.id.tvConnect)
    TextView tvConnect;
    @BindView(R.id.frmEachItem)
    FrameLayout frmEachItem;
    @BindView(R.id.frmOnceTicket)
    FrameLayout frmOnceTicket;
    /**
     * Per-item printing flag; its check handler locks or unlocks the per-item tab.
     */
    @BindView(R.id.cbPrintOnceItem)
    CheckBox cbPrintOnceItem;
    @BindView(R.id.tvOnceTicket)
    TextView tvOnceTicket;
    @BindView(R.id.tvEachItem)
    TextView tvEachItem;
    @BindView(R.id.cbPrintSplitItems)
    CheckBox cbPrintSplitItems;
    @BindView(R.id.tvNote)
    TextView tvNote;
    /**
     * Index 0 stands for PageType.K58 and any other index for K80 in PageSizeListener;
     * updatePrintInfo stores the raw index as the page type.
     */
    @BindView(R.id.mstbPageSize)
    MultiStateToggleButton mstbPageSize;
    /**
     * Header and content size toggles use indexes 0 to 2, turned into stored size types 1 to 3 by
     * toSizeType and the size listeners.
     */
    @BindView(R.id.mstbHeaderTextSize)
    MultiStateToggleButton mstbHeaderTextSize;
    @BindView(R.id.mstbContentTextSize)
    MultiStateToggleButton mstbContentTextSize;
    /**
     * Holds the three display item types built in setupDisplayItemSpinner; its position plus one
     * is what the option maps store.
     */
    @BindView(R.id.spDisplayItemType)
    Spinner spDisplayItemType;
    @BindView(R.id.cbDisplayWaiter)
    CheckBox cbDisplayWaiter;
    @BindView(R.id.cbDisplayOrderDate)
    CheckBox cbDisplayOrderDate;
    @BindView(R.id.cbDisplayGuessQuantity)
    CheckBox cbDisplayGuessQuantity;
    @BindView(R.id.cbDisplayKitchenBar)
    CheckBox cbDisplayKitchenBar;
    @BindView(R.id.cbDisplaySender)
    CheckBox cbDisplaySender;
    /**
     * One-ticket printing flag; together with the per-time-slot flag it decides whether the
     * one-ticket tab is unlocked.
     */
    @BindView(R.id.cbPrintInOneTicket)
    CheckBox cbPrintInOneTicket;
    @BindView(R.id.btnPrintDraff)
    Button btnPrintDraft;
    @Nullable
    @BindView(R.id.mstbPrintTemplate)
    MultiStateToggleButton mstbPrintTemplate;
    @BindView(R.id.containerChosePrintType)
    LinearLayout containerChosePrintType;
    @BindView(R.id.lnPrintTemplate)
    LinearLayout lnPrintTemplate;
    @BindView(R.id.frmDisableLANConnection)
    View frmDisableLANConnection;

    // Giao diện màn hình thiết lập in bếp
    @BindView(R.id.rbLAN)
    RadioButton rbLAN;
    @BindView(R.id.rbAnyPOS)
    RadioButton rbAnyPOS;
    @BindView(R.id.containerAnyPos)
    LinearLayout containerAnyPos;

    /**
     * Overlays over a locked tab: the enable methods make them INVISIBLE and the disable methods
     * VISIBLE.
     */
    @BindView(R.id.frmDisableOnceTicket)
    View frmDisableOnceTicket;
    @BindView(R.id.frmDisableEachItem)
    View frmDisableEachItem;
    // Hiển thị tên ncc giao hàng khi in phiếu bếp
    @BindView(R.id.cbDisplayDeliveryPartnerName)
    public CheckBox cbDisplayDeliveryPartnerName;
    @BindView(R.id.cb_show_item_in_same_time)
    public CheckBox cbShowItemInSameTime;
    @BindView(R.id.layout_setting_show_item_same_time)
    public LinearLayout layoutSettingShowItemSameTime;
    @BindView(R.id.cbShowOrderPartnerCode)
    public CheckBox cbShowOrderPartnerCode;
    @BindView(R.id.cbUseOrderWaitingNoToServe)
    public CheckBox cbUseOrderWaitingNoToServe;
    @BindView(R.id.cbDisplayFoodIndex)
    CheckBox cbDisplayFoodIndex;
    @BindView(R.id.cbDisplayPositionDrinkItem)
    CheckBox cbDisplayPositionDrinkItem;
    /**
     * Shown only when the per-time-slot feature is permitted; loadPrintInfo otherwise unchecks and
     * hides it.
     */
    @BindView(R.id.cbPrintOnceItemTimes)
    public CheckBox cbPrintOnceItemTimes;

    // Lưu tuỳ chọn của khổ giấy cũ và nạp tuỳ chọn của khổ giấy mới
    private void switchPageSizeOptions() {
        // Runs after PageSizeListener has already stored the new page type, so the old size is the
        // other one: moving to K58 saves the widgets into the 80 keys and then loads the 58 keys,
        // and the reverse for K80. The mode chooses between the by-item and all-in-one keys.
        // Skipped until initView finishes so loading cannot overwrite the maps.
        if (this.isViewReady) {
            if (this.printInfo.getEPageType() == PageType.K58) {
                if (this.isOnceItemMode) {
                    saveOptionsByItem80();
                    loadOptionsByItem58();
                } else {
                    saveOptionsAllInOne80();
                    loadOptionsAllInOne58();
                }
            } else if (this.isOnceItemMode) {
                saveOptionsByItem58();
                loadOptionsByItem80();
            } else {
                saveOptionsAllInOne58();
                loadOptionsAllInOne80();
            }
        }
    }


    /**
     * Returns copyPrintInfo of the working settings, which has the preview flag set.
     */
    public PrintInfo getPreviewPrintInfo() {
        return this.copyPrintInfo(this.getPrintInfo());
    }

    public boolean isChoseOnceItem() {
        return this.isOnceItemMode;
    }



    /**
     * Shows the food index checkbox only for the Vietnam locale when one-ticket or per-time-slot
     * printing is checked; per-item printing alone hides it. The check-change handlers call this
     * after updateOptionsVisibility, so this result wins over the one that method set.
     */
    private void updateFoodIndexVisibility() {
        try {
            if (PermissionManager.getNational() == NationalLocale.VIETNAM && (this.cbPrintInOneTicket.isChecked() || this.cbPrintOnceItemTimes.isChecked())) {
                this.cbDisplayFoodIndex.setVisibility(View.VISIBLE);
                return;
            }
            this.cbDisplayFoodIndex.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs sendBitmapToPrinter on its own thread; printBitmapAsync starts one per draft print
     * after the connection succeeds.
     */
    private class PrintBitmapThread extends Thread {
        private Bitmap bitmap;

        public PrintBitmapThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            super.run();
            PrintKitchenSettingControlFragment.this.sendBitmapToPrinter(this.bitmap);
        }
    }

    /**
     * Receives print results posted from sendBitmapToPrinter's callbacks: 0 shows the error toast,
     * 1 passes the address in obj to notifyPrintSuccess, and other codes are ignored.
     */
    private class PrintMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 0:
                        PrintKitchenSettingControlFragment.this.showPrintError();
                        return;
                    case 1:
                        PrintKitchenSettingControlFragment.this.notifyPrintSuccess((String) msg.obj);
                        return;
                    default:
                        return;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Thực hiện in bitmap
     */
    private void sendBitmapToPrinter(Bitmap bitmap) {
        // Called on PrintBitmapThread after printHelper has connected. A height divisible by 10 is
        // resized one pixel larger in both directions, so a 384 by 600 image is printed as 385 by
        // 601; other sizes pass unchanged. The single bitmap goes out in a list paired with the
        // integer 1.
        try {
            // 1. Tạo danh sách bitmap
            if (bitmap.getHeight() % 10 == 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() + 1, bitmap.getHeight() + 1, false);
            }
            List<Pair<Bitmap, Integer>> bmps = new ArrayList<>();
            bmps.add(new Pair<>(bitmap, 1));

            // 2. In data
            printHelper.printBitmaps(bmps, new IPrintTextCallback() {
                @Override
                public void printSuccess(String wifiIp) {
                    try {
                        Log.i("PrintDialog", "printSuccess");
                        // Code 1 with the address reaches notifyPrintSuccess on the handler's
                        // looper, which saves the address for WIFI connections.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = wifiIp;
                        handler.sendMessage(msg);
                        // Khi thực hiện in xong thì tiến hành huỷ connect để có thể sử dụng lại
                        printHelper.disconnect();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void prePrint(String address) {
                }

                @Override
                public void printError(String address, String message) {
                    try {
                        Log.i("PrintDialog", "printError");
                        // Code 0 makes the handler show the error toast; the helper is
                        // disconnected on this path as on the success path.
                        handler.sendEmptyMessage(0);
                        printHelper.disconnect();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Back-navigation path. It first writes the connection choice and widget state into printInfo,
     * then compares GsonHelper's JSON of it with originalJson. Any difference opens a yes/no
     * dialog: no closes the activity without caching, yes runs the same accept path as
     * onClickAccept, which leaves the activity open when validation fails. Equal text closes the
     * activity at once.
     */
    public void confirmAndFinish() {
        try {
            if (rbAnyPOS.isChecked()) {
                useAnyPosConnection();
            } else {
                useWifiConnection();
            }

            if (!TextUtils.equals(this.originalJson, GsonHelper.getDefaultGson().toJson(this.printInfo))) {
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.printer_setting_msg_change_data), getString(R.string.common_dialog_btn_yes).toUpperCase(), getString(R.string.common_dialog_btn_no).toUpperCase(), new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int buttonId) {
                        // Declining discards the edits: the activity finishes without
                        // cachePrintData, so nothing reaches preferences or the option service.
                        try {
                            CommonUtils.hideKeyboardFromActivity(PrintKitchenSettingControlFragment.this.getActivity());
                            PrintKitchenSettingControlFragment.this.getActivity().finish();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int buttonId) {
                        try {
                            // Same branching as onClickAccept: the AnyPOS save path is taken when
                            // the device is AnyPOS-capable and the AnyPOS radio is checked.
                            if (isAnyPosDevice) {
                                if (rbAnyPOS.isChecked()) {
                                    acceptAnyPosAndFinish();
                                } else {
                                    acceptWifiAndFinish();
                                }
                            } else {
                                acceptWifiAndFinish();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            } else {
                CommonUtils.hideKeyboardFromActivity(getActivity());
                getActivity().finish();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Save-and-close entry point. On an AnyPOS-capable device the AnyPOS radio button decides the
     * path; on any other device the LAN path is used even if that button is checked.
     */
    public void onClickAccept() {
        try {
            if (isAnyPosDevice) {
                if (rbAnyPOS.isChecked()) {
                    acceptAnyPosAndFinish();
                } else {
                    acceptWifiAndFinish();
                }
            } else {
                acceptWifiAndFinish();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Skips address validation but still requires at least one print type. Order matters:
     * useAnyPosConnection fills printInfo from the widgets before cachePrintData stores it, and
     * finish runs last.
     */
    private void acceptAnyPosAndFinish() {
        try {
            if (!validatePrintType(cbPrintInOneTicket.isChecked(), cbPrintOnceItem.isChecked(), cbPrintOnceItemTimes.isChecked()))
                return;

            useAnyPosConnection();
            cachePrintData();
            CommonUtils.hideKeyboardFromActivity(getActivity());
            getActivity().finish();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The placeholder text shown when no printer is chosen counts as an empty address. Address
     * validation runs only for connection types other than USB, SUNMI and BLUETOOTH and only for a
     * non-empty address, so an empty address passes here. A failed validation or print-type check
     * returns with the activity still open, after the validator has shown its own message.
     */
    private void acceptWifiAndFinish() {
        try {
            String ip = edtIP.getText();
            if (TextUtils.equals(ip, getString(R.string.more_setting_general_send_kitchen_bar_not_select))) {
                ip = "";
            }
            if (printInfo.getEConnectType() == ConnectType.USB
                    || printInfo.getEConnectType() == ConnectType.SUNMI
                    || printInfo.getEConnectType() == ConnectType.BLUETOOTH
                    || TextUtils.isEmpty(ip)
                    || validateIpConnection(ip)) {
                if (!validatePrintType(cbPrintInOneTicket.isChecked(), cbPrintOnceItem.isChecked(), cbPrintOnceItemTimes.isChecked()))
                    return;
                useWifiConnection();
                cachePrintData();
                CommonUtils.hideKeyboardFromActivity(getActivity());
                getActivity().finish();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Marks printInfo as an AnyPOS connection with the fixed AnyPOS Printer address, creating
     * printInfo if it is null, then copies the widget state through updatePrintInfo.
     */
    private void useAnyPosConnection() {
        try {
            if (printInfo == null) {
                printInfo = new PrintInfo();
            }
            printInfo.setEConnectType(ConnectType.ANYPOS);
            printInfo.setIpMac("AnyPOS Printer");

            updatePrintInfo(printInfo);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Copies the typed address into printInfo, turning the not-selected placeholder into an empty
     * string. A newly created printInfo gets WIFI as its connect type; an existing one keeps the
     * type it already had, such as one set by scanDevice or ANYPOS.
     */
    private void useWifiConnection() {
        try {
            if (printInfo == null) {
                printInfo = new PrintInfo();
                printInfo.setEConnectType(ConnectType.WIFI);
            }
            String ip = edtIP.getText();
            if (TextUtils.equals(ip, getString(R.string.more_setting_general_send_kitchen_bar_not_select))) {
                ip = "";
            }
            printInfo.setIpMac(ip);

            updatePrintInfo(printInfo);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Selects the per-item tab; the label colors show which tab is active and whether the other
     * print type is on. Coming from the one-ticket tab, one-ticket values are saved into printInfo
     * and the all-in-one keys before per-item values are loaded, so neither tab loses its edits.
     * The template toggle switches to the second template list at typeOnSeparateTicket minus one,
     * so 2 becomes index 1, or index 0 when nothing positive is stored.
     */
    @OnClick({R.id.tvEachItem})
    public void tabEachItemSelector() {
        try {
            this.tvEachItem.setTextColor(getResources().getColor(R.color.white));
            this.tvOnceTicket.setTextColor(this.cbPrintInOneTicket.isChecked() ? getResources().getColor(R.color.my_primary) : getResources().getColor(R.color.black));
            this.tvEachItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pressed_selector));
            this.tvOnceTicket.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_unpress_selector));
            if (!this.isOnceItemMode) {
                this.isOnceItemMode = true;
                saveOneTicketSettings();
                // The drink position option appears only when split items is checked,
                // AppController is not initialized and the kitchen's type is ALL or BAR.
                if (cbPrintSplitItems.isChecked() && !AppController.isInitialized && isKitchenBarOrAll()) {
                    cbDisplayPositionDrinkItem.setVisibility(View.VISIBLE);
                } else {
                    cbDisplayPositionDrinkItem.setVisibility(View.GONE);
                }
                loadOnceItemOptions();
            } else {
                this.isOnceItemMode = true;
            }
            // Without option lists the split, note and template rows are left as they are, but the
            // preview is still refreshed.
            if (this.hasOptionLists) {
                this.cbPrintSplitItems.setVisibility(View.VISIBLE);
                this.tvNote.setVisibility(View.VISIBLE);
                this.lnPrintTemplate.setVisibility(View.VISIBLE);
                if (this.mstbPrintTemplate != null) {
                    int index = 0;
                    this.mstbPrintTemplate.setElements(R.array.print_setting_template_array_2, 0);
                    MultiStateToggleButton multiStateToggleButton = this.mstbPrintTemplate;
                    if (this.printInfo != null && this.printInfo.getTypeOnSeparateTicket() > 0) {
                        index = this.printInfo.getTypeOnSeparateTicket() - 1;
                    }
                    multiStateToggleButton.setValue(index);
                }
            }
            refreshOptions();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * False when no kitchen was found for kitchenId.
     */
    private boolean isKitchenBarOrAll() {
        return this.selectedKitchen != null && (this.selectedKitchen.getEKitchenType() == KitchenType.ALL || this.selectedKitchen.getEKitchenType() == KitchenType.BAR);
    }

    /**
     * Mirror of tabEachItemSelector for the one-ticket tab: the per-item label turns primary when
     * per-item printing is checked, split items, note and drink position are hidden, per-item
     * values are saved before one-ticket values are loaded, and the template toggle uses the first
     * list at typeOnOneticker minus one. The template row is shown whether or not option lists
     * exist.
     */
    @OnClick({R.id.tvOnceTicket})
    public void tabOnceTicketSelector() {
        try {
            this.tvOnceTicket.setTextColor(getResources().getColor(R.color.white));
            TextView textView = this.tvEachItem;
            Resources resources = getResources();
            int i = (this.cbPrintOnceItem.isChecked() ? R.color.my_primary : R.color.black);
            textView.setTextColor(resources.getColor(i));
            textView = this.tvOnceTicket;
            resources = getResources();
            i = R.drawable.btn_pressed_selector;
            textView.setBackgroundDrawable(resources.getDrawable(i));
            textView = this.tvEachItem;
            resources = getResources();
            i = R.drawable.btn_unpress_selector;
            textView.setBackgroundDrawable(resources.getDrawable(i));
            this.cbPrintSplitItems.setVisibility(View.GONE);
            this.tvNote.setVisibility(View.GONE);
            cbDisplayPositionDrinkItem.setVisibility(View.GONE);
            if (this.isOnceItemMode) {
                this.isOnceItemMode = false;
                saveOnceItemSettings();
                loadOneTicketOptions();
            } else {
                this.isOnceItemMode = false;
            }
            this.lnPrintTemplate.setVisibility(View.VISIBLE);
            if (this.mstbPrintTemplate != null) {
                int index = 0;
                this.mstbPrintTemplate.setElements(R.array.print_setting_template_array, 0);
                MultiStateToggleButton multiStateToggleButton = this.mstbPrintTemplate;
                if (this.printInfo != null && this.printInfo.getTypeOnOneticker() > 0) {
                    index = this.printInfo.getTypeOnOneticker() - 1;
                }
                multiStateToggleButton.setValue(index);
            }
            refreshOptions();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Wraps refreshPreview so a listener failure is logged instead of breaking the tab or checkbox
     * handler that called it.
     */
    private void refreshOptions() {
        try {
            refreshPreview();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hides the keyboard and disables the button briefly so repeated taps are absorbed, then
     * prints a draft to the typed address.
     */
    @OnClick({R.id.btnPrintDraff})
    void onPrintDraft() {
        try {
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), this.btnPrintDraft);
            CommonUtils.disableViewBriefly(btnPrintDraft);
            printDraftByType(edtIP.getText());
        } catch (Exception e) {
            try {
                CommonUtils.logException(e);
            } catch (Exception ex1) {
                CommonUtils.logException(ex1);
            }
        }
    }

    /**
     * Switches the UI to LAN printing: the address field and connect button become usable, the
     * field shows the stored address or the placeholder, and the icon shows not connected until a
     * probe succeeds. printInfo's connect type is not changed here; useWifiConnection sets the
     * address at accept time.
     */
    @OnClick({R.id.rbLAN})
    void onClickUsePrintLAN() {
        try {
            enableConnectButton();
            enableIpInput();
            if (!TextUtils.isEmpty(this.printInfo.getIpMac())) {
                edtIP.setText(this.printInfo.getIpMac());
            } else {
                edtIP.setText(getString(R.string.more_setting_general_send_kitchen_bar_not_select));
            }
            imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
            rbAnyPOS.setChecked(false);
            rbLAN.setChecked(true);
            showLanConnection();
            updateIpState();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void showLanConnection() {
        this.containerLANConnection.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the UI to the built-in AnyPOS printer. ipMac is set to AnyPOS Printer just before
     * the emptiness check, so the field shows that text, and the icon shows connected without
     * probing. The connect button is disabled; the connect type becomes ANYPOS when the user
     * accepts.
     */
    @OnClick({R.id.rbAnyPOS})
    void onClickUsePrintAnyPOS() {
        try {
            disableConnectButton();
            this.printInfo.setIpMac("AnyPOS Printer");
            if (!TextUtils.isEmpty(this.printInfo.getIpMac())) {
                edtIP.setText(this.printInfo.getIpMac());
            } else {
                edtIP.setText(getString(R.string.more_setting_general_send_kitchen_bar_not_select));
            }
            imgConnect.setImageResource(R.drawable.ic_tick_connect);
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
            rbAnyPOS.setChecked(true);
            rbLAN.setChecked(false);
            hideLanConnection();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void hideLanConnection() {
        this.containerLANConnection.setVisibility(View.GONE);
    }

    /**
     * Restores the saved split flag and loads per-item options for the paper size on the toggle:
     * index 0 reads the 58 keys, any other index the 80 keys.
     */
    public void loadOnceItemOptions() {
        try {
            cbPrintSplitItems.setChecked(printInfo.isIsPrintSplitItems());
            if (mstbPageSize.getValue() == 0) {
                loadOptionsByItem58();
            } else {
                loadOptionsByItem80();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * One-ticket counterpart: restores split items, hides drink position and loads the all-in-one
     * keys for the paper size on the toggle.
     */
    public void loadOneTicketOptions() {
        try {
            cbPrintSplitItems.setChecked(printInfo.isIsPrintSplitItems());
            cbDisplayPositionDrinkItem.setVisibility(View.GONE);
            if (mstbPageSize.getValue() == 0) {
                loadOptionsAllInOne58();
            } else {
                loadOptionsAllInOne80();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Must run before the view is built, since initView and loadPrintInfo read printInfo. The
     * settings object is replaced by JsonMapper's copyObject result; the list and printDatas are
     * kept as given and are changed in place by cachePrintData.
     */
    public void setPrintData(String originalJson, PrintInfo printInfo, PrintInfoList printInfoList, List<PrintData> printDatas) {
        this.printInfo = JsonMapper.getInstance().copyObject(printInfo, PrintInfo.class);
        this.printInfoList = printInfoList;
        this.printDatas = printDatas;
        this.originalJson = originalJson;
    }

    /**
     * Must run before loadPrintInfo, which calls hasFullOptions on these maps. Both maps are
     * recreated; if any list is empty, hasOptionLists turns false and both maps stay empty. Keys
     * are indexed in list order, so a key repeated in list B replaces the entry from list A in the
     * same map.
     */
    public void setPrintOptions(ArrayList<PrintOptionDetailBase> itemOptionListA, ArrayList<PrintOptionDetailBase> itemOptionListB, ArrayList<PrintOptionDetailBase> allInOneOptionListA, ArrayList<PrintOptionDetailBase> allInOneOptionListB) {
        this.itemOptionListA = itemOptionListA;
        this.itemOptionListB = itemOptionListB;
        this.allInOneOptionListA = allInOneOptionListA;
        this.allInOneOptionListB = allInOneOptionListB;
        this.optionMap58 = new HashMap<>();
        this.optionMap80 = new HashMap<>();
        if (itemOptionListA.size() <= 0 || itemOptionListB.size() <= 0 || allInOneOptionListA.size() <= 0 || allInOneOptionListB.size() <= 0) {
            this.hasOptionLists = false;
            return;
        }
        for (PrintOptionDetailBase item : itemOptionListA) {
            this.optionMap58.put(item.getOptionkey(), item);
        }

        for (PrintOptionDetailBase item : itemOptionListB) {
            this.optionMap58.put(item.getOptionkey(), item);
        }

        for (PrintOptionDetailBase item : allInOneOptionListA) {
            this.optionMap80.put(item.getOptionkey(), item);
        }

        for (PrintOptionDetailBase item : allInOneOptionListB) {
            this.optionMap80.put(item.getOptionkey(), item);
        }
    }

    /**
     * True when the two maps together hold at least 35 entries: 20 and 15 pass, 20 and 14 do not.
     * Empty maps after a short list make it false, which sends loading, saving and updatePrintInfo
     * to their default branches.
     */
    public boolean hasFullOptions() {
        int size = this.optionMap58.size() + this.optionMap80.size();
        return size >= 35;
    }

    /**
     * Reads the kitchen id stored by newInstance and caches the AnyPOS device check; a missing
     * argument bundle throws, is logged, and leaves kitchenId null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.kitchenId = getArguments().getString("KITCHEN_ID");
            this.isAnyPosDevice = AnyPosChecker.isRockchipDevice();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Chooses the layout on each call with the same AnyPosChecker test that onCreate caches.
     */
    @Override
    protected int getLayout() {
        if (AnyPosChecker.isRockchipDevice()) {
            return R.layout.fragment_print_kitchen_setting_control_for_anypos;
        }
        return R.layout.fragment_print_kitchen_setting_control;
    }

    /**
     * Stores the kitchen id under KITCHEN_ID so onCreate can read it back, including after the
     * system recreates the fragment. Returns null only if building the bundle throws.
     */
    public static PrintKitchenSettingControlFragment newInstance(String kitchenID) {
        PrintKitchenSettingControlFragment printKitchenSettingControlFragment = null;
        try {
            printKitchenSettingControlFragment = new PrintKitchenSettingControlFragment();
            Bundle bundle = new Bundle();
            bundle.putString("KITCHEN_ID", kitchenID);
            printKitchenSettingControlFragment.setArguments(bundle);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return printKitchenSettingControlFragment;
    }

    @Override
    protected String getTAG() {
        return PrintKitchenSettingControlFragment.class.getSimpleName();
    }

    /**
     * Builds the view state in a fixed order: the printer helper from the current printInfo,
     * toggle listeners, loadPrintInfo, then the LAN row (hidden for an AnyPOS-capable device saved
     * as ANYPOS), locale-specific checkboxes, the address field and the spinner. Listeners are
     * attached before loading, and isViewReady is set last, so page-size swaps and previews fired
     * during setup are suppressed. An exception anywhere stops the rest, including isViewReady.
     */
    @Override
    protected void initView(View view) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(this.printInfo);
            this.printHelper = new ReceiptPrinter(getActivity(), printInfoWrapper);
            this.mstbPageSize.setOnValueChangedListener(this.pageSizeListener);
            this.mstbHeaderTextSize.setOnValueChangedListener(this.headerSizeListener);
            this.mstbContentTextSize.setOnValueChangedListener(this.contentSizeListener);
            loadPrintInfo();
            if (this.mstbPrintTemplate != null) {
                this.mstbPrintTemplate.setOnValueChangedListener(this.printTemplateListener);
            }

            // Điều khiển bố cục UI khi cấu hình on AnyPos
            if (AnyPosChecker.isRockchipDevice() && printInfo.getEConnectType() == ConnectType.ANYPOS) {
                hideLanConnection();
            } else {
                showLanConnection();
            }

            // The show-items-at-same-time option exists only for the Germany locale and defaults
            // to checked when there are no settings.
            if (PermissionManager.getNational() == NationalLocale.GERMANY) {
                layoutSettingShowItemSameTime.setVisibility(View.VISIBLE);
                if (printInfo != null) {
                    cbShowItemInSameTime.setChecked(printInfo.isShowItemInSameTime());
                } else {
                    cbShowItemInSameTime.setChecked(true);
                }
            } else {
                layoutSettingShowItemSameTime.setVisibility(View.GONE);
            }

            // Outside Vietnam the partner code, delivery partner, waiting number and food index
            // options are hidden; their checked state is still restored below.
            if (PermissionManager.getNational() != NationalLocale.VIETNAM) {
                cbShowOrderPartnerCode.setVisibility(View.GONE);
                cbDisplayDeliveryPartnerName.setVisibility(View.GONE);
                cbUseOrderWaitingNoToServe.setVisibility(View.GONE);
                cbDisplayFoodIndex.setVisibility(View.GONE);
            }
            if (printInfo != null) {
                cbShowOrderPartnerCode.setChecked(printInfo.isShowOrderPartnerCode());
                cbDisplayDeliveryPartnerName.setChecked(printInfo.isShowDeliveryPartnerName());
                cbUseOrderWaitingNoToServe.setChecked(printInfo.isUseOrderWaitingNoToServe());
                cbDisplayFoodIndex.setChecked(printInfo.isDisplayFoodIndexKitchen());

            } else {
                cbShowOrderPartnerCode.setChecked(true);
            }

            this.ipPattern = Pattern.compile("(SL:)?(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])");
            if (TextUtils.isEmpty(this.printInfo.getIpMac())) {
                edtIP.setText(getString(R.string.more_setting_general_send_kitchen_bar_not_select));
            } else {
                edtIP.setText(this.printInfo.getIpMac());
            }
            edtIP.setHint(getString(R.string.printer_lan_hint_ip));
            // Tapping the dropdown reloads the saved printer addresses, then opens the list after
            // a 200 ms delay; editing text hides the clear button.
            edtIP.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    try {
                        PrintKitchenSettingControlFragment.this.setupIpSuggestions();
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    PrintKitchenSettingControlFragment.this.edtIP.showDropdown();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }

                            }
                        }, 200L);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    PrintKitchenSettingControlFragment.this.edtIP.hideClearButton();
                }
            });
            this.edtIP.setImeOptions(5);
            this.edtIP.setInputType(3);
            this.edtIP.hideDropdownIcon();
            this.edtIP.hideClearButton();
            this.updateIpState();
            this.setupIpSuggestions();
            setupDisplayItemSpinner();
            this.isViewReady = true;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateIpState() {
    }

    public void hideKeyboard() {
        SoftKeyboardHelper.hideKeyboard(this.getActivity(), this.edtIP);
    }

    public void requestIpFocus() {
        this.edtIP.requestFocus();
    }

    public void setParentActivity(PrintKitchenSettingMobileActivity activity) {
        this.parentActivity = activity;
    }

    /**
     * Fills every widget from printInfo. It refreshes the per-time-slot permission, finds the
     * kitchen, sets page size and connection widgets, restores options for the mode saved in
     * printInfo, probes the printer on non-AnyPOS devices, then restores the print-type checkboxes
     * and tabs. Sizes, bold callbacks and the preview are applied 500 ms later. When printInfo is
     * null nothing past the kitchen lookup happens.
     */
    public void loadPrintInfo() {
        try {
            // check tinh nang in 1 lan theo khung gio
            this.isPermittedOnceItemTimes = PermissionManager.getInstance().isPrintOnceItemTimesEnabled();

            List<Kitchen> kitchenListByKitchenID = SQLiteInventoryItemBL.getInstance().getKitchenListByKitchenID(this.kitchenId);
            if (kitchenListByKitchenID != null && !kitchenListByKitchenID.isEmpty()) {
                this.selectedKitchen = kitchenListByKitchenID.get(0);
            }

            if (this.printInfo != null) {
                this.mstbPageSize.setValue(this.printInfo.getPageType());
                // Thiết lập trạng thái mặc định UI khi load dữ liệu
                // ip in bếp sẽ luôn là AnyPOS Printer, luôn luôn kết nối được
                if (printInfo.getEConnectType() == ConnectType.ANYPOS) {
                    disableConnectButton();
                    disableIpInput();
                    imgConnect.setImageResource(R.drawable.ic_tick_connect);
                    rbLAN.setChecked(false);
                    rbAnyPOS.setChecked(true);
                    edtIP.setText("AnyPOS Printer");
                } else {
                    enableConnectButton();
                    this.ipMac = this.printInfo.getIpMac();
                    rbLAN.setChecked(true);
                    rbAnyPOS.setChecked(false);
                    edtIP.setText(this.ipMac);
                }

                // Toggle indexes are the stored size minus one, or index 1 when nothing positive
                // is stored: stored 3 gives 2, stored 1 gives 0, stored 0 gives 1. They stay in
                // locals until the delayed runnable below applies them.
                int sizeTypeHeader = 0;
                int sizeTypeContent = 0;
                // With full options the saved mode chooses which printInfo fields fill the
                // checkboxes and the template list; the option maps are not read here.
                if (hasFullOptions()) {
                    if (!this.printInfo.isIsChoseOnceItem()) {
                        cbDisplayWaiter.setChecked(this.printInfo.ismIsDisplayServiceOneTicket());
                        cbDisplayOrderDate.setChecked(this.printInfo.ismIsDisplayOrderDateOneTicket());
                        cbDisplayGuessQuantity.setChecked(this.printInfo.ismIsDisplayGuessQuantityOneTicket());
                        cbDisplayKitchenBar.setChecked(this.printInfo.ismIsDisplayKitchenBarOneTicket());
                        cbDisplaySender.setChecked(this.printInfo.isDisplaySenderOneTicket());
                        cbShowOrderPartnerCode.setChecked(this.printInfo.isShowOrderPartnerCode());
                        cbDisplayDeliveryPartnerName.setChecked(this.printInfo.isShowDeliveryPartnerName());
                        cbUseOrderWaitingNoToServe.setChecked(this.printInfo.isUseOrderWaitingNoToServe());
                        cbDisplayFoodIndex.setChecked(this.printInfo.isDisplayFoodIndexKitchen());
                        this.isContentBold = this.printInfo.isBoldContentOneTicket();
                        this.isHeaderBold = this.printInfo.isBoldHeaderOneTicket();
                        sizeTypeHeader = this.printInfo.getSizeTypeHeaderOneTicket() > 0 ? this.printInfo.getSizeTypeHeaderOneTicket() - 1 : 1;
                        sizeTypeContent = this.printInfo.getSizeTypeContentOneTicket() > 0 ? this.printInfo.getSizeTypeContentOneTicket() - 1 : 1;
                        this.mstbPrintTemplate.setElements(R.array.print_setting_template_array, 0);
                        this.mstbPrintTemplate.setValue(this.printInfo.getTypeOnOneticker() > 0 ? this.printInfo.getTypeOnOneticker() - 1 : 0);
                    } else {
                        this.cbPrintSplitItems.setChecked(this.printInfo.isIsPrintSplitItems());
                        cbDisplayWaiter.setChecked(this.printInfo.ismIsDisplayServiceOnceItem());
                        cbDisplayOrderDate.setChecked(this.printInfo.ismIsDisplayOrderDateOnceItem());
                        cbDisplayGuessQuantity.setChecked(this.printInfo.isIsDisplayGuessQuantityOnceItem());
                        cbDisplayKitchenBar.setChecked(this.printInfo.isIsDisplayKitchenBarOnceItem());
                        cbDisplaySender.setChecked(this.printInfo.isDisplaySenderOnceItem());
                        cbDisplayPositionDrinkItem.setChecked(this.printInfo.isDisplayPositionDrinkOnceItem());
                        cbShowOrderPartnerCode.setChecked(this.printInfo.isShowOrderPartnerCode());
                        cbDisplayDeliveryPartnerName.setChecked(this.printInfo.isShowDeliveryPartnerName());
                        cbUseOrderWaitingNoToServe.setChecked(this.printInfo.isUseOrderWaitingNoToServe());
                        cbDisplayFoodIndex.setChecked(this.printInfo.isDisplayFoodIndexKitchen());
                        this.isContentBold = this.printInfo.isBoldContentOnceItem();
                        this.isHeaderBold = this.printInfo.isBoldHeaderOnceItem();
                        sizeTypeHeader = this.printInfo.getSizeTypeHeaderOnceItem() > 0 ? this.printInfo.getSizeTypeHeaderOnceItem() - 1 : 1;
                        sizeTypeContent = this.printInfo.getSizeTypeContentOnceItem() > 0 ? this.printInfo.getSizeTypeContentOnceItem() - 1 : 1;
                        this.mstbPrintTemplate.setElements(R.array.print_setting_template_array_2, 0);
                        this.mstbPrintTemplate.setValue(this.printInfo.getTypeOnSeparateTicket() > 0 ? this.printInfo.getTypeOnSeparateTicket() - 1 : 0);
                    }
                    this.setToggleStyle(this.tvBoldHeadText, this.isHeaderBold);
                    this.setToggleStyle(this.tvBoldContentText, this.isContentBold);
                    // When AppController is initialized the guessed quantity option is hidden in
                    // both modes.
                    if (AppController.isInitialized) {
                        cbDisplayGuessQuantity.setVisibility(View.GONE);
                    }
                } else {
                    // Short option lists: every layout option and the header, content and template
                    // rows are hidden and both bold flags cleared.
                    this.cbPrintSplitItems.setVisibility(View.GONE);
                    cbDisplayWaiter.setVisibility(View.GONE);
                    cbDisplayOrderDate.setVisibility(View.GONE);
                    cbDisplayGuessQuantity.setVisibility(View.GONE);
                    cbDisplayKitchenBar.setVisibility(View.GONE);
                    cbDisplaySender.setVisibility(View.GONE);
                    cbShowOrderPartnerCode.setVisibility(View.GONE);
                    cbDisplayDeliveryPartnerName.setVisibility(View.GONE);
                    cbDisplayPositionDrinkItem.setVisibility(View.GONE);
                    cbUseOrderWaitingNoToServe.setVisibility(View.GONE);
                    cbDisplayFoodIndex.setVisibility(View.GONE);
                    this.lnHeaderPage.setVisibility(View.GONE);
                    this.lnContentPage.setVisibility(View.GONE);
                    this.lnPrintTemplate.setVisibility(View.GONE);
                    this.isHeaderBold = this.isContentBold = false;
                }
                // On devices other than AnyPOS ones the field's address is written back into
                // printInfo and tried once; the icon reflects the outcome and the connection is
                // closed straight after. A success on a WIFI connection adds the address to the
                // saved suggestions.
                if (!AnyPosChecker.isRockchipDevice()) {
                    printInfo.setIpMac(edtIP.getText());
                    printHelper.connect(new IConnectCallback() {
                        @Override
                        public void onStartConnecting(String wifiIp) {

                        }

                        @Override
                        public void onConnectionSuccess(String wifiIp) {
                            try {
                                if (imgConnect != null) {
                                    imgConnect.setImageResource(R.drawable.ic_tick_connect);
                                }
                                // Ngắt kết nối
                                printHelper.disconnect();

                                if (printInfo.getEConnectType() == ConnectType.WIFI) {
                                    CommonUtils.saveIpAddressForPrinter(wifiIp);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onConnectionFailed(String wifiIp, String errorMessage) {
                            try {
                                if (imgConnect != null) {
                                    imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                                }
                                printHelper.disconnect();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onConnectionCancelled(String wifiIp) {

                        }
                    });
                }

                // setChecked on these boxes fires their bound check-change handlers whenever the
                // state actually changes, so tab enabling can also run from there; the explicit
                // enable and disable calls that follow settle the final state.
                this.isOnceItemMode = this.printInfo.isIsChoseOnceItem();
                cbPrintInOneTicket.setChecked(this.printInfo.isIsPrintInOneTicket());
                // chi hien thi checkbox khi tinh nang duoc kich hoat
                if(isPermittedOnceItemTimes){
                    cbPrintOnceItemTimes.setChecked(this.printInfo.isIsPrintOnceItemTimes());
                    cbPrintOnceItemTimes.setVisibility(View.VISIBLE);
                }else{
                    cbPrintOnceItemTimes.setChecked(false);
                    cbPrintOnceItemTimes.setVisibility(View.GONE);
                }
                // Evaluated as one-ticket OR (per-time-slot AND isPermitted): with one-ticket off,
                // a saved per-time-slot flag unlocks the tab only if the feature was permitted
                // when the fragment was created.
                if (this.printInfo.isIsPrintInOneTicket() || this.printInfo.isIsPrintOnceItemTimes() && this.isPermitted) {
                    updateOnceTicketLabel();
                    enableOnceTicketTab();
                } else {
                    disableOnceTicketTab();
                }
                this.cbPrintOnceItem.setChecked(this.printInfo.isIsPrintOnceItem());
                if (this.printInfo.isIsPrintOnceItem()) {
                    enableEachItemTab();
                } else {
                    disableEachItemTab();
                }
                // The saved mode picks the active tab last, after both tabs' locked state is
                // known.
                if (this.printInfo.isIsChoseOnceItem()) {
                    tabEachItemSelector();
                } else {
                    tabOnceTicketSelector();
                }

                // Posted on the current thread's looper for 500 ms later, after initView has
                // returned and normally set isViewReady, so the bold callbacks and refreshPreview
                // reach the listener. It applies the header and content indexes computed above.
                final int headerType = sizeTypeHeader, contentType = sizeTypeContent;
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PrintKitchenSettingControlFragment.this.onHeaderBoldChanged(PrintKitchenSettingControlFragment.this.isHeaderBold);
                            PrintKitchenSettingControlFragment.this.onContentBoldChanged(PrintKitchenSettingControlFragment.this.isContentBold);
                            PrintKitchenSettingControlFragment.this.mstbHeaderTextSize.setValue(headerType);
                            PrintKitchenSettingControlFragment.this.mstbContentTextSize.setValue(contentType);
                            PrintKitchenSettingControlFragment.this.refreshPreview();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }
                }, 500L);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Checked style is the check background with white text, unchecked the uncheck background with
     * black text.
     */
    private void setToggleStyle(TextView textView, boolean value) {
        int bg = 0;
        bg = R.drawable.background_uncheck_selector;
        if (value) {
            bg = R.drawable.background_check_selector;
        }
        try {
            textView.setBackgroundResource(bg);
            textView.setTextColor(value ? Color.WHITE : Color.BLACK);
            textView.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Persists option values for the given settings' page type. The widgets are first written into
     * that size's map using the current mode's keys, then every entry of that map goes to
     * PrintOptionService; the other map is not saved. Nothing happens without full options.
     */
    public void savePrintOptions(PrintInfo printInfo) {
        try {
            if (!hasFullOptions()) {
                return;
            }
            PrintOptionService optionService = PrintOptionService.getInstance();
            if (printInfo.getEPageType() == PageType.K58) {
                if (this.optionMap58 != null && !this.optionMap58.isEmpty()) {
                    if (this.isOnceItemMode) {
                        saveOptionsByItem58();
                    } else {
                        saveOptionsAllInOne58();
                    }
                    optionService.saveOptionDetails(Collections.list(Collections.enumeration(this.optionMap58.values())));
                }
            } else {
                if (this.optionMap80 != null && !this.optionMap80.isEmpty()) {
                    if (this.isOnceItemMode) {
                        saveOptionsByItem80();
                    } else {
                        saveOptionsAllInOne80();
                    }
                    optionService.saveOptionDetails(Collections.list(Collections.enumeration(this.optionMap80.values())));
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Writes the widgets into the 58 per-item keys, each only if present. Checkboxes and bold
     * flags become 1 or 0, sizes go through toSizeTypeString (toggle index 2 becomes 3), and
     * display type is spinner position plus one, so position 0 is stored as 1.
     */
    public void saveOptionsByItem58() {
        try {
            if (this.optionMap58 != null) {
                if (this.optionMap58.get("IsDisplayKitchenNameByItem58") != null) {
                    this.optionMap58.get("IsDisplayKitchenNameByItem58").setOptionValue(this.cbDisplayKitchenBar.isChecked() ? "1" : "0");
                }
                if (this.optionMap58.get("IsDisplayOrderDateByItem58") != null) {
                    this.optionMap58.get("IsDisplayOrderDateByItem58").setOptionValue(this.cbDisplayOrderDate.isChecked() ? "1" : "0");
                }
                if (this.optionMap58.get("IsDisplayQuantityCustomByItem58") != null) {
                    this.optionMap58.get("IsDisplayQuantityCustomByItem58").setOptionValue(this.cbDisplayGuessQuantity.isChecked() ? "1" : "0");
                }
                if (this.optionMap58.get("IsDisplayServerByItem58") != null) {
                    this.optionMap58.get("IsDisplayServerByItem58").setOptionValue(this.cbDisplayWaiter.isChecked() ? "1" : "0");
                }
                if (this.optionMap58.get("IsDisplaySenderNameByItem58") != null) {
                    this.optionMap58.get("IsDisplaySenderNameByItem58").setOptionValue(this.cbDisplaySender.isChecked() ? "1" : "0");
                }
                if (this.optionMap58.get("IsBoldHeaderByItem58") != null) {
                    this.optionMap58.get("IsBoldHeaderByItem58").setOptionValue(this.isHeaderBold ? "1" : "0");
                }
                if (this.optionMap58.get("IsBoldContentByItem58") != null) {
                    this.optionMap58.get("IsBoldContentByItem58").setOptionValue(this.isContentBold ? "1" : "0");
                }
                if (this.optionMap58.get("SizeTypeHeaderByItem58") != null) {
                    this.optionMap58.get("SizeTypeHeaderByItem58").setOptionValue(toSizeTypeString(this.mstbHeaderTextSize.getValue()));
                }
                if (this.optionMap58.get("SizeTypeContentByItem58") != null) {
                    this.optionMap58.get("SizeTypeContentByItem58").setOptionValue(toSizeTypeString(this.mstbContentTextSize.getValue()));
                }
                if (this.optionMap58.get("IsDisplayOrderByDrink58") != null) {
                    this.optionMap58.get("IsDisplayOrderByDrink58").setOptionValue(cbDisplayPositionDrinkItem.isChecked() ? "1" : "0");
                }
                if (this.optionMap58.get("OrderViewItemTypeByItem58") != null) {
                    this.optionMap58.get("OrderViewItemTypeByItem58").setOptionValue(String.valueOf(spDisplayItemType.getSelectedItemPosition() + 1));
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Makes the address field non-editable and non-focusable and removes its keyboard type;
     * enableIpInput restores all three with the phone input type.
     */
    private void disableIpInput() {
        try {
            if (this.connectedIp != null) {
                edtIP.setFocusable(false);
                edtIP.setEnabled(false);
                edtIP.setInputType(InputType.TYPE_NULL);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void enableIpInput() {
        try {
            edtIP.setFocusable(true);
            edtIP.setEnabled(true);
            edtIP.setInputType(InputType.TYPE_CLASS_PHONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Turns off focus, enabled state and clicks on the connect label so onConnect cannot fire
     * while AnyPOS is chosen; enableConnectButton restores all three.
     */
    private void disableConnectButton() {
        try {
            if (this.tvConnect != null) {
                tvConnect.setFocusable(false);
                tvConnect.setEnabled(false);
                tvConnect.setClickable(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void enableConnectButton() {
        try {
            if (this.tvConnect != null) {
                tvConnect.setFocusable(true);
                tvConnect.setEnabled(true);
                tvConnect.setClickable(true);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same writes as saveOptionsByItem58 against the 80 per-item keys in optionMap80.
     */
    public void saveOptionsByItem80() {
        try {
            if (this.optionMap80 != null) {
                if (this.optionMap80.get("IsDisplayKitchenNameByItem80") != null) {
                    this.optionMap80.get("IsDisplayKitchenNameByItem80").setOptionValue(this.cbDisplayKitchenBar.isChecked() ? "1" : "0");
                }
                if (this.optionMap80.get("IsDisplayOrderDateByItem80") != null) {
                    this.optionMap80.get("IsDisplayOrderDateByItem80").setOptionValue(this.cbDisplayOrderDate.isChecked() ? "1" : "0");
                }
                if (this.optionMap80.get("IsDisplayQuantityCustomByItem80") != null) {
                    this.optionMap80.get("IsDisplayQuantityCustomByItem80").setOptionValue(this.cbDisplayGuessQuantity.isChecked() ? "1" : "0");
                }
                if (this.optionMap80.get("IsDisplayServerByItem80") != null) {
                    this.optionMap80.get("IsDisplayServerByItem80").setOptionValue(this.cbDisplayWaiter.isChecked() ? "1" : "0");
                }
                if (this.optionMap80.get("IsDisplaySenderNameByItem80") != null) {
                    this.optionMap80.get("IsDisplaySenderNameByItem80").setOptionValue(this.cbDisplaySender.isChecked() ? "1" : "0");
                }
                if (this.optionMap80.get("IsBoldHeaderByItem80") != null) {
                    this.optionMap80.get("IsBoldHeaderByItem80").setOptionValue(this.isHeaderBold ? "1" : "0");
                }
                if (this.optionMap80.get("IsBoldContentByItem80") != null) {
                    this.optionMap80.get("IsBoldContentByItem80").setOptionValue(this.isContentBold ? "1" : "0");
                }
                if (this.optionMap80.get("SizeTypeHeaderByItem80") != null) {
                    this.optionMap80.get("SizeTypeHeaderByItem80").setOptionValue(toSizeTypeString(this.mstbHeaderTextSize.getValue()));
                }
                if (this.optionMap80.get("SizeTypeContentByItem80") != null) {
                    this.optionMap80.get("SizeTypeContentByItem80").setOptionValue(toSizeTypeString(this.mstbContentTextSize.getValue()));
                }
                if (this.optionMap80.get("IsDisplayOrderByDrink80") != null) {
                    this.optionMap80.get("IsDisplayOrderByDrink80").setOptionValue(cbDisplayPositionDrinkItem.isChecked() ? "1" : "0");
                }
                if (this.optionMap80.get("OrderViewItemTypeByItem80") != null) {
                    this.optionMap80.get("OrderViewItemTypeByItem80").setOptionValue(String.valueOf(spDisplayItemType.getSelectedItemPosition() + 1));
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * All-in-one writes for the 58 keys; unlike the per-item writers there is no drink position
     * key, and the sender key carries an AllInOne suffix.
     */
    public void saveOptionsAllInOne58() {
        try {
            if (this.optionMap58 != null) {
                if (this.optionMap58.get("IsDisplayKitchenName58") != null) {
                    this.optionMap58.get("IsDisplayKitchenName58").setOptionValue(this.cbDisplayKitchenBar.isChecked() ? "1" : "0");
                }
                if (this.optionMap58.get("IsDisplayOrderDate58") != null) {
                    this.optionMap58.get("IsDisplayOrderDate58").setOptionValue(this.cbDisplayOrderDate.isChecked() ? "1" : "0");
                }
                if (this.optionMap58.get("IsDisplayQuantityCustom58") != null) {
                    this.optionMap58.get("IsDisplayQuantityCustom58").setOptionValue(this.cbDisplayGuessQuantity.isChecked() ? "1" : "0");
                }
                if (this.optionMap58.get("IsDisplayServer58") != null) {
                    this.optionMap58.get("IsDisplayServer58").setOptionValue(this.cbDisplayWaiter.isChecked() ? "1" : "0");
                }
                if (this.optionMap58.get("IsDisplaySenderNameAllInOne58") != null) {
                    this.optionMap58.get("IsDisplaySenderNameAllInOne58").setOptionValue(this.cbDisplaySender.isChecked() ? "1" : "0");
                }
                if (this.optionMap58.get("IsBoldHeader58") != null) {
                    this.optionMap58.get("IsBoldHeader58").setOptionValue(this.isHeaderBold ? "1" : "0");
                }
                if (this.optionMap58.get("IsBoldContent58") != null) {
                    this.optionMap58.get("IsBoldContent58").setOptionValue(this.isContentBold ? "1" : "0");
                }
                if (this.optionMap58.get("SizeTypeHeader58") != null) {
                    this.optionMap58.get("SizeTypeHeader58").setOptionValue(toSizeTypeString(this.mstbHeaderTextSize.getValue()));
                }
                if (this.optionMap58.get("SizeTypeContent58") != null) {
                    this.optionMap58.get("SizeTypeContent58").setOptionValue(toSizeTypeString(this.mstbContentTextSize.getValue()));
                }

                if (this.optionMap58.get("OrderViewItemTypeAllInOne58") != null) {
                    this.optionMap58.get("OrderViewItemTypeAllInOne58").setOptionValue(String.valueOf(spDisplayItemType.getSelectedItemPosition() + 1));
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same writes as saveOptionsAllInOne58 against the 80 keys in optionMap80.
     */
    public void saveOptionsAllInOne80() {
        try {
            if (this.optionMap80 != null) {
                if (this.optionMap80.get("IsDisplayKitchenName80") != null) {
                    this.optionMap80.get("IsDisplayKitchenName80").setOptionValue(this.cbDisplayKitchenBar.isChecked() ? "1" : "0");
                }
                if (this.optionMap80.get("IsDisplayOrderDate80") != null) {
                    this.optionMap80.get("IsDisplayOrderDate80").setOptionValue(this.cbDisplayOrderDate.isChecked() ? "1" : "0");
                }
                if (this.optionMap80.get("IsDisplayQuantityCustom80") != null) {
                    this.optionMap80.get("IsDisplayQuantityCustom80").setOptionValue(this.cbDisplayGuessQuantity.isChecked() ? "1" : "0");
                }
                if (this.optionMap80.get("IsDisplayServer80") != null) {
                    this.optionMap80.get("IsDisplayServer80").setOptionValue(this.cbDisplayWaiter.isChecked() ? "1" : "0");
                }
                if (this.optionMap80.get("IsDisplaySenderNameAllInOne80") != null) {
                    this.optionMap80.get("IsDisplaySenderNameAllInOne80").setOptionValue(this.cbDisplaySender.isChecked() ? "1" : "0");
                }
                if (this.optionMap80.get("IsBoldHeader80") != null) {
                    this.optionMap80.get("IsBoldHeader80").setOptionValue(this.isHeaderBold ? "1" : "0");
                }
                if (this.optionMap80.get("IsBoldContent80") != null) {
                    this.optionMap80.get("IsBoldContent80").setOptionValue(this.isContentBold ? "1" : "0");
                }
                if (this.optionMap80.get("SizeTypeHeader80") != null) {
                    this.optionMap80.get("SizeTypeHeader80").setOptionValue(toSizeTypeString(this.mstbHeaderTextSize.getValue()));
                }
                if (this.optionMap80.get("SizeTypeContent80") != null) {
                    this.optionMap80.get("SizeTypeContent80").setOptionValue(toSizeTypeString(this.mstbContentTextSize.getValue()));
                }
                if (this.optionMap80.get("OrderViewItemTypeAllInOne80") != null) {
                    this.optionMap80.get("OrderViewItemTypeAllInOne80").setOptionValue(String.valueOf(spDisplayItemType.getSelectedItemPosition() + 1));
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Captures the widgets into printInfo's per-item fields and into the per-item keys for the
     * paper size on the toggle, before the tab switches and reloads the widgets. Toggle indexes
     * pass through toSizeType and getTemplateType, so header index 0 is stored as 1 and template
     * index 1 as template 2.
     */
    public void saveOnceItemSettings() {
        try {
            printInfo.setIsPrintSplitItems(this.cbPrintSplitItems.isChecked());
            printInfo.setmIsDisplayServiceOnceItem(this.cbDisplayWaiter.isChecked());
            printInfo.setmIsDisplayOrderDateOnceItem(this.cbDisplayOrderDate.isChecked());
            printInfo.setIsDisplayGuessQuantityOnceItem(this.cbDisplayGuessQuantity.isChecked());
            printInfo.setIsDisplayKitchenBarOnceItem(this.cbDisplayKitchenBar.isChecked());
            printInfo.setDisplaySenderOnceItem(this.cbDisplaySender.isChecked());
            printInfo.setDisplayPositionDrinkOnceItem(this.cbDisplayPositionDrinkItem.isChecked());
            printInfo.setPrintTemplateTypeOnSeparateTicket(getTemplateType(this.mstbPrintTemplate.getValue()));
            printInfo.setBoldHeaderOnceItem(this.isHeaderBold);
            printInfo.setBoldContentOnceItem(this.isContentBold);
            printInfo.setSizeTypeHeaderOnceItem(toSizeType(this.mstbHeaderTextSize.getValue()));
            printInfo.setSizeTypeContentOnceItem(toSizeType(this.mstbContentTextSize.getValue()));
            if (mstbPageSize.getValue() == 0) {
                saveOptionsByItem58();
            } else {
                saveOptionsByItem80();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * One-ticket counterpart; it leaves the split items and drink position fields alone, which
     * belong to per-item printing.
     */
    public void saveOneTicketSettings() {
        try {
            printInfo.setmIsDisplayServiceOneTicket(this.cbDisplayWaiter.isChecked());
            printInfo.setmIsDisplayOrderDateOneTicket(this.cbDisplayOrderDate.isChecked());
            printInfo.setmIsDisplayGuessQuantityOneTicket(this.cbDisplayGuessQuantity.isChecked());
            printInfo.setmIsDisplayKitchenBarOneTicket(this.cbDisplayKitchenBar.isChecked());
            printInfo.setDisplaySenderOneTicket(this.cbDisplaySender.isChecked());
            printInfo.setBoldHeaderOneTicket(this.isHeaderBold);
            printInfo.setBoldContentOneTicket(this.isContentBold);
            printInfo.setSizeTypeHeaderOneTicket(toSizeType(this.mstbHeaderTextSize.getValue()));
            printInfo.setSizeTypeContentOneTicket(toSizeType(this.mstbContentTextSize.getValue()));
            printInfo.setPrintTemplateTypeOnOneTicket(getTemplateType(this.mstbPrintTemplate.getValue()));
            if (mstbPageSize.getValue() == 0) {
                saveOptionsAllInOne58();
            } else {
                saveOptionsAllInOne80();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Maps a toggle index to a stored size type: 0 gives 1, 2 gives 3, and any other value,
     * including 1 or a negative index, gives 2. The loaders undo this by subtracting one from a
     * positive stored value.
     */
    private int toSizeType(int value) {
        if (value != 0) {
            return value != 2 ? 2 : 3;
        }
        return 1;
    }

    /**
     * String form used for option values, so index 2 becomes 3.
     */
    private String toSizeTypeString(int value) {
        return String.valueOf(toSizeType(value));
    }

    /**
     * Reads the 58 per-item keys into the widgets. A missing boolean key unchecks its box or
     * clears its bold flag, but a missing size, drink position or display type key leaves that
     * widget as it was. Stored size 3 selects index 2 and a non-positive size selects 1; display
     * type 2 selects spinner position 1. A non-numeric value makes parseInt throw, and the catch
     * skips the remaining fields, including the bold styling.
     */
    public void loadOptionsByItem58() {
        try {
            if (this.optionMap58 != null) {
                this.cbDisplayKitchenBar.setChecked(this.optionMap58.get("IsDisplayKitchenNameByItem58") != null && this.optionMap58.get("IsDisplayKitchenNameByItem58").getOptionValue().equals("1"));
                this.cbDisplayOrderDate.setChecked(this.optionMap58.get("IsDisplayOrderDateByItem58") != null && this.optionMap58.get("IsDisplayOrderDateByItem58").getOptionValue().equals("1"));
                this.cbDisplayGuessQuantity.setChecked(this.optionMap58.get("IsDisplayQuantityCustomByItem58") != null && this.optionMap58.get("IsDisplayQuantityCustomByItem58").getOptionValue().equals("1"));
                this.cbDisplayWaiter.setChecked(this.optionMap58.get("IsDisplayServerByItem58") != null && this.optionMap58.get("IsDisplayServerByItem58").getOptionValue().equals("1"));
                this.cbDisplaySender.setChecked(this.optionMap58.get("IsDisplaySenderNameByItem58") != null && this.optionMap58.get("IsDisplaySenderNameByItem58").getOptionValue().equals("1"));
                this.isHeaderBold = this.optionMap58.get("IsBoldHeaderByItem58") != null && this.optionMap58.get("IsBoldHeaderByItem58").getOptionValue().equals("1");
                this.isContentBold = this.optionMap58.get("IsBoldContentByItem58") != null && this.optionMap58.get("IsBoldContentByItem58").getOptionValue().equals("1");
                if (this.optionMap58.get("SizeTypeHeaderByItem58") != null) {
                    int headerSizeType = Integer.parseInt(this.optionMap58.get("SizeTypeHeaderByItem58").getOptionValue());
                    this.mstbHeaderTextSize.setValue(headerSizeType > 0 ? (headerSizeType - 1) : 1);
                }
                if (this.optionMap58.get("SizeTypeContentByItem58") != null) {
                    int contentSizeType = Integer.parseInt(this.optionMap58.get("SizeTypeContentByItem58").getOptionValue());
                    this.mstbContentTextSize.setValue(contentSizeType > 0 ? (contentSizeType - 1) : 1);
                }
                if (this.optionMap58.get("IsDisplayOrderByDrink58") != null) {
                    this.cbDisplayPositionDrinkItem.setChecked(this.optionMap58.get("IsDisplayOrderByDrink58") != null && this.optionMap58.get("IsDisplayOrderByDrink58").getOptionValue().equals("1"));
                }
                if (this.optionMap58.get("OrderViewItemTypeByItem58") != null) {
                    int sourceType = Integer.parseInt(this.optionMap58.get("OrderViewItemTypeByItem58").getOptionValue());
                    spDisplayItemType.setSelection(sourceType - 1);
                }
                setToggleStyle(this.tvBoldHeadText, this.isHeaderBold);
                setToggleStyle(this.tvBoldContentText, this.isContentBold);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same reads as loadOptionsByItem58 from the 80 per-item keys.
     */
    public void loadOptionsByItem80() {
        try {
            if (this.optionMap80 != null) {
                this.cbDisplayKitchenBar.setChecked(this.optionMap80.get("IsDisplayKitchenNameByItem80") != null && this.optionMap80.get("IsDisplayKitchenNameByItem80").getOptionValue().equals("1"));
                this.cbDisplayOrderDate.setChecked(this.optionMap80.get("IsDisplayOrderDateByItem80") != null && this.optionMap80.get("IsDisplayOrderDateByItem80").getOptionValue().equals("1"));
                this.cbDisplayGuessQuantity.setChecked(this.optionMap80.get("IsDisplayQuantityCustomByItem80") != null && this.optionMap80.get("IsDisplayQuantityCustomByItem80").getOptionValue().equals("1"));
                this.cbDisplayWaiter.setChecked(this.optionMap80.get("IsDisplayServerByItem80") != null && this.optionMap80.get("IsDisplayServerByItem80").getOptionValue().equals("1"));
                this.cbDisplaySender.setChecked(this.optionMap80.get("IsDisplaySenderNameByItem80") != null && this.optionMap80.get("IsDisplaySenderNameByItem80").getOptionValue().equals("1"));
                this.isHeaderBold = this.optionMap80.get("IsBoldHeaderByItem80") != null && this.optionMap80.get("IsBoldHeaderByItem80").getOptionValue().equals("1");
                this.isContentBold = this.optionMap80.get("IsBoldContentByItem80") != null && this.optionMap80.get("IsBoldContentByItem80").getOptionValue().equals("1");
                if (this.optionMap80.get("SizeTypeHeaderByItem80") != null) {
                    int headerSizeType = Integer.parseInt(this.optionMap80.get("SizeTypeHeaderByItem80").getOptionValue());
                    this.mstbHeaderTextSize.setValue(headerSizeType > 0 ? (headerSizeType - 1) : 1);
                }
                if (this.optionMap80.get("SizeTypeContentByItem80") != null) {
                    int contentSizeType = Integer.parseInt(this.optionMap80.get("SizeTypeContentByItem80").getOptionValue());
                    this.mstbContentTextSize.setValue(contentSizeType > 0 ? (contentSizeType - 1) : 1);
                }
                if (this.optionMap80.get("IsDisplayOrderByDrink80") != null) {
                    this.cbDisplayPositionDrinkItem.setChecked(this.optionMap80.get("IsDisplayOrderByDrink80") != null && this.optionMap80.get("IsDisplayOrderByDrink80").getOptionValue().equals("1"));
                }
                if (this.optionMap80.get("OrderViewItemTypeByItem80") != null) {
                    int sourceType = Integer.parseInt(this.optionMap80.get("OrderViewItemTypeByItem80").getOptionValue());
                    spDisplayItemType.setSelection(sourceType - 1);
                }
                setToggleStyle(this.tvBoldHeadText, this.isHeaderBold);
                setToggleStyle(this.tvBoldContentText, this.isContentBold);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * All-in-one reads for the 58 keys; the drink position box is left untouched.
     */
    public void loadOptionsAllInOne58() {
        try {
            if (this.optionMap58 != null) {
                this.cbDisplayKitchenBar.setChecked(this.optionMap58.get("IsDisplayKitchenName58") != null && this.optionMap58.get("IsDisplayKitchenName58").getOptionValue().equals("1"));
                this.cbDisplayOrderDate.setChecked(this.optionMap58.get("IsDisplayOrderDate58") != null && this.optionMap58.get("IsDisplayOrderDate58").getOptionValue().equals("1"));
                this.cbDisplayGuessQuantity.setChecked(this.optionMap58.get("IsDisplayQuantityCustom58") != null && this.optionMap58.get("IsDisplayQuantityCustom58").getOptionValue().equals("1"));
                this.cbDisplayWaiter.setChecked(this.optionMap58.get("IsDisplayServer58") != null && this.optionMap58.get("IsDisplayServer58").getOptionValue().equals("1"));
                this.cbDisplaySender.setChecked(this.optionMap58.get("IsDisplaySenderNameAllInOne58") != null && this.optionMap58.get("IsDisplaySenderNameAllInOne58").getOptionValue().equals("1"));
                this.isHeaderBold = this.optionMap58.get("IsBoldHeader58") != null && this.optionMap58.get("IsBoldHeader58").getOptionValue().equals("1");
                this.isContentBold = this.optionMap58.get("IsBoldContent58") != null && this.optionMap58.get("IsBoldContent58").getOptionValue().equals("1");
                if (this.optionMap58.get("SizeTypeHeader58") != null) {
                    int headerSizeType = Integer.parseInt(this.optionMap58.get("SizeTypeHeader58").getOptionValue());
                    this.mstbHeaderTextSize.setValue(headerSizeType > 0 ? (headerSizeType - 1) : 1);
                }
                if (this.optionMap58.get("SizeTypeContent58") != null) {
                    int contentSizeType = Integer.parseInt(this.optionMap58.get("SizeTypeContent58").getOptionValue());
                    this.mstbContentTextSize.setValue(contentSizeType > 0 ? (contentSizeType - 1) : 1);
                }

                if (this.optionMap58.get("OrderViewItemTypeAllInOne58") != null) {
                    int sourceType = Integer.parseInt(this.optionMap58.get("OrderViewItemTypeAllInOne58").getOptionValue());
                    spDisplayItemType.setSelection(sourceType - 1);
                }
                setToggleStyle(this.tvBoldHeadText, this.isHeaderBold);
                setToggleStyle(this.tvBoldContentText, this.isContentBold);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same reads as loadOptionsAllInOne58 from the 80 keys.
     */
    public void loadOptionsAllInOne80() {
        try {
            if (this.optionMap80 != null) {
                this.cbDisplayKitchenBar.setChecked(this.optionMap80.get("IsDisplayKitchenName80") != null && this.optionMap80.get("IsDisplayKitchenName80").getOptionValue().equals("1"));
                this.cbDisplayOrderDate.setChecked(this.optionMap80.get("IsDisplayOrderDate80") != null && this.optionMap80.get("IsDisplayOrderDate80").getOptionValue().equals("1"));
                this.cbDisplayGuessQuantity.setChecked(this.optionMap80.get("IsDisplayQuantityCustom80") != null && this.optionMap80.get("IsDisplayQuantityCustom80").getOptionValue().equals("1"));
                this.cbDisplayWaiter.setChecked(this.optionMap80.get("IsDisplayServer80") != null && this.optionMap80.get("IsDisplayServer80").getOptionValue().equals("1"));
                this.cbDisplaySender.setChecked(this.optionMap80.get("IsDisplaySenderNameAllInOne80") != null && this.optionMap80.get("IsDisplaySenderNameAllInOne80").getOptionValue().equals("1"));
                this.isHeaderBold = this.optionMap80.get("IsBoldHeader80") != null && this.optionMap80.get("IsBoldHeader80").getOptionValue().equals("1");
                this.isContentBold = this.optionMap80.get("IsBoldContent80") != null && this.optionMap80.get("IsBoldContent80").getOptionValue().equals("1");
                if (this.optionMap80.get("SizeTypeHeader80") != null) {
                    int headerSizeType = Integer.parseInt(this.optionMap80.get("SizeTypeHeader80").getOptionValue());
                    this.mstbHeaderTextSize.setValue(headerSizeType > 0 ? (headerSizeType - 1) : 1);
                }
                if (this.optionMap80.get("SizeTypeContent80") != null) {
                    int contentSizeType = Integer.parseInt(this.optionMap80.get("SizeTypeContent80").getOptionValue());
                    this.mstbContentTextSize.setValue(contentSizeType > 0 ? (contentSizeType - 1) : 1);
                }

                if (this.optionMap80.get("OrderViewItemTypeAllInOne80") != null) {
                    int sourceType = Integer.parseInt(this.optionMap80.get("OrderViewItemTypeAllInOne80").getOptionValue());
                    spDisplayItemType.setSelection(sourceType - 1);

                }
                setToggleStyle(this.tvBoldHeadText, this.isHeaderBold);
                setToggleStyle(this.tvBoldContentText, this.isContentBold);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Copies the whole screen into the given settings. Page size is stored as the toggle index and
     * display type as the spinner's selected item id. The Germany option is written only for that
     * locale, the partner and food index flags for every locale. With full options the current
     * mode's fields come from the widgets; otherwise fixed defaults go in: waiter, order date and
     * guessed quantity on, kitchen, sender and bold off, sizes 2, and for per-item mode template 2
     * with split items still taken from its box.
     */
    public void updatePrintInfo(PrintInfo printInfo) {
        try {
            printInfo.setPageType(this.mstbPageSize.getValue());
            printInfo.setIsPrintInOneTicket(this.cbPrintInOneTicket.isChecked());
            printInfo.setIsPrintOnceItem(this.cbPrintOnceItem.isChecked());
            printInfo.setIsPrintOnceItemTimes(this.cbPrintOnceItemTimes.isChecked());
            printInfo.setIsChoseOnceItem(this.isOnceItemMode);
            printInfo.setDisplayItemType((int) spDisplayItemType.getSelectedItemId());
            if (PermissionManager.getNational() == NationalLocale.GERMANY) {
                printInfo.setShowItemInSameTime(cbShowItemInSameTime.isChecked());
            }
            printInfo.setShowOrderPartnerCode(this.cbShowOrderPartnerCode.isChecked());
            printInfo.setShowDeliveryPartnerName(cbDisplayDeliveryPartnerName.isChecked());
            printInfo.setUseOrderWaitingNoToServe(cbUseOrderWaitingNoToServe.isChecked());
            printInfo.setDisplayFoodIndexKitchen(this.cbDisplayFoodIndex.isChecked());
            if (hasFullOptions()) {
                if (!printInfo.isIsChoseOnceItem()) {
                    printInfo.setmIsDisplayServiceOneTicket(this.cbDisplayWaiter.isChecked());
                    printInfo.setmIsDisplayOrderDateOneTicket(this.cbDisplayOrderDate.isChecked());
                    printInfo.setmIsDisplayGuessQuantityOneTicket(this.cbDisplayGuessQuantity.isChecked());
                    printInfo.setmIsDisplayKitchenBarOneTicket(this.cbDisplayKitchenBar.isChecked());
                    printInfo.setDisplaySenderOneTicket(this.cbDisplaySender.isChecked());
                    printInfo.setBoldHeaderOneTicket(this.isHeaderBold);
                    printInfo.setBoldContentOneTicket(this.isContentBold);
                    printInfo.setSizeTypeHeaderOneTicket(toSizeType(this.mstbHeaderTextSize.getValue()));
                    printInfo.setSizeTypeContentOneTicket(toSizeType(this.mstbContentTextSize.getValue()));
                    printInfo.setPrintTemplateTypeOnOneTicket(getTemplateType(this.mstbPrintTemplate.getValue()));
                } else {
                    printInfo.setIsPrintSplitItems(this.cbPrintSplitItems.isChecked());
                    printInfo.setmIsDisplayServiceOnceItem(this.cbDisplayWaiter.isChecked());
                    printInfo.setmIsDisplayOrderDateOnceItem(this.cbDisplayOrderDate.isChecked());
                    printInfo.setIsDisplayGuessQuantityOnceItem(this.cbDisplayGuessQuantity.isChecked());
                    printInfo.setIsDisplayKitchenBarOnceItem(this.cbDisplayKitchenBar.isChecked());
                    printInfo.setDisplaySenderOnceItem(this.cbDisplaySender.isChecked());
                    printInfo.setDisplayPositionDrinkOnceItem(this.cbDisplayPositionDrinkItem.isChecked());
                    printInfo.setPrintTemplateTypeOnSeparateTicket(getTemplateType(this.mstbPrintTemplate.getValue()));
                    printInfo.setBoldHeaderOnceItem(this.isHeaderBold);
                    printInfo.setBoldContentOnceItem(this.isContentBold);
                    printInfo.setSizeTypeHeaderOnceItem(toSizeType(this.mstbHeaderTextSize.getValue()));
                    printInfo.setSizeTypeContentOnceItem(toSizeType(this.mstbContentTextSize.getValue()));
                }
            } else if (!printInfo.isIsChoseOnceItem()) {
                printInfo.setmIsDisplayServiceOneTicket(true);
                printInfo.setmIsDisplayOrderDateOneTicket(true);
                printInfo.setmIsDisplayGuessQuantityOneTicket(true);
                printInfo.setmIsDisplayKitchenBarOneTicket(false);
                printInfo.setDisplaySenderOneTicket(false);
                printInfo.setBoldHeaderOneTicket(false);
                printInfo.setBoldContentOneTicket(false);
                printInfo.setSizeTypeHeaderOneTicket(2);
                printInfo.setSizeTypeContentOneTicket(2);
            } else {
                printInfo.setIsPrintSplitItems(this.cbPrintSplitItems.isChecked());
                printInfo.setmIsDisplayServiceOnceItem(true);
                printInfo.setmIsDisplayOrderDateOnceItem(true);
                printInfo.setIsDisplayGuessQuantityOnceItem(true);
                printInfo.setIsDisplayKitchenBarOnceItem(false);
                printInfo.setDisplaySenderOnceItem(false);
                printInfo.setDisplayPositionDrinkOnceItem(false);
                printInfo.setEPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2);
                printInfo.setBoldHeaderOnceItem(false);
                printInfo.setBoldContentOnceItem(false);
                printInfo.setSizeTypeHeaderOnceItem(2);
                printInfo.setSizeTypeContentOnceItem(2);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }



    /**
     * Checks in order: empty address, pattern match, then network availability, returning false at
     * the first failure after a toast or dialog. Address errors put focus back on the inner text
     * field; the network dialog's yes opens system settings. An exception inside the checks is
     * logged and the method returns true.
     */
    public boolean validateIpConnection(String ip) {
        try {
            if (TextUtils.isEmpty(ip)) {
                new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_empty)).show();
                edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                return false;
            }
            if (!isValidIp(ip)) {
                new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_invalid)).show();
                edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                return false;
            }
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int buttonId) {
                        try {
                            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int buttonId) {
                    }
                });
                dialog.setShowCloseButton(false);
                dialog.setTitleText(getString(R.string.url_app));
                dialog.show(getChildFragmentManager());
                return false;
            }
            return true;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }

    /**
     * Whole-string match against ipPattern; returns false when matching throws, such as before
     * initView has compiled the pattern.
     */
    private boolean isValidIp(String ip) {
        try {
            return this.ipPattern.matcher(ip).matches();
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Unlocks the one-ticket tab. If the per-item tab is active but per-item printing is off, the
     * screen moves to the one-ticket tab; otherwise the tab stays, the template row is shown and
     * the preview redrawn. The label is white when one-ticket is the active tab and primary
     * colored when it is merely available.
     */
    private void enableOnceTicketTab() {
        try {
            frmDisableOnceTicket.setVisibility(View.INVISIBLE);
            tvOnceTicket.setEnabled(true);
            if (this.isOnceItemMode && !cbPrintOnceItem.isChecked()) {
                tabOnceTicketSelector();
            } else {
                lnPrintTemplate.setVisibility(View.VISIBLE);
                refreshOptions();
            }
            frmOnceTicket.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_blue_left));
            if (!isOnceItemMode) {
                tvOnceTicket.setTextColor(getResources().getColor(R.color.white));
            } else {
                tvOnceTicket.setTextColor(getResources().getColor(R.color.color_primary));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Locks the one-ticket tab. When the one-ticket tab is active and per-item printing is on, the
     * screen moves to the per-item tab. Otherwise the tab stays, the template row is hidden if
     * per-item printing is off too, and the preview is redrawn.
     */
    private void disableOnceTicketTab() {
        try {
            frmDisableOnceTicket.setVisibility(View.VISIBLE);
            tvOnceTicket.setEnabled(false);
            if (this.isOnceItemMode || !cbPrintOnceItem.isChecked()) {
                if (!cbPrintOnceItem.isChecked()) {
                    lnPrintTemplate.setVisibility(View.GONE);
                }
                refreshOptions();
            } else {
                tabEachItemSelector();
            }
            frmOnceTicket.setBackgroundResource(R.drawable.bg_border_gray_left);
            tvOnceTicket.setTextColor(getResources().getColor(R.color.black));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Unlocks the per-item tab. From the one-ticket tab with one-ticket printing off it moves to
     * the per-item tab; otherwise it only redraws. When per-item is the active tab, the split,
     * note and template rows are shown if option lists exist.
     */
    private void enableEachItemTab() {
        try {
            frmDisableEachItem.setVisibility(View.INVISIBLE);
            tvEachItem.setEnabled(true);
            if (!this.isOnceItemMode && !this.cbPrintInOneTicket.isChecked()) {
                tabEachItemSelector();
            } else {
                refreshOptions();
            }
            this.frmEachItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_blue_right));
            if (this.isOnceItemMode) {
                this.tvEachItem.setTextColor(getResources().getColor(R.color.white));
                if (this.hasOptionLists) {
                    this.cbPrintSplitItems.setVisibility(View.VISIBLE);
                    this.tvNote.setVisibility(View.VISIBLE);
                    this.lnPrintTemplate.setVisibility(View.VISIBLE);
                }
            } else {
                this.tvEachItem.setTextColor(getResources().getColor(R.color.color_primary));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Locks the per-item tab. When it is active and one-ticket or per-time-slot printing is on,
     * the screen moves to the one-ticket tab; otherwise the template row hides if one-ticket
     * printing is off. Split items and the note are hidden in every case.
     */
    private void disableEachItemTab() {
        try {
            frmDisableEachItem.setVisibility(View.VISIBLE);
            tvEachItem.setEnabled(false);
            if (this.isOnceItemMode && (cbPrintInOneTicket.isChecked() || cbPrintOnceItemTimes.isChecked())) {
                tabOnceTicketSelector();
            } else {
                if (!cbPrintInOneTicket.isChecked()) {
                    this.lnPrintTemplate.setVisibility(View.GONE);
                }
                refreshOptions();
            }
            frmEachItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_gray_right));
            tvEachItem.setTextColor(getResources().getColor(R.color.black));
            this.cbPrintSplitItems.setVisibility(View.GONE);
            this.tvNote.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hides the keyboard, blocks repeat taps briefly and probes the typed address; unexpected
     * errors show the generic print error toast.
     */
    @OnClick({R.id.tvConnect})
    void onConnect() {
        try {
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), tvConnect);
            CommonUtils.disableViewBriefly(tvConnect);
            connectToIp(edtIP.getText());
        } catch (Exception ex) {
            try {
                new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                CommonUtils.logException(ex);
            } catch (Exception ex1) {
                CommonUtils.logException(ex1);
            }
        }
    }

    private void connectToIp(final String ip) {
        try {
            if (printInfo.getEConnectType() == ConnectType.WIFI) {
                if (!validateIpConnection(ip)) return;
            }

            if (TextUtils.equals(ip, connectedIp)) return;

            printInfo.setIpMac(ip);
            printHelper.connect(new IConnectCallback() {
                @Override
                public void onStartConnecting(String wifiIp) {
                }

                @Override
                public void onConnectionSuccess(String wifiIp) {
                    try {
                        connectedIp = ip;
                        if (imgConnect != null) {
                            imgConnect.setImageResource(R.drawable.ic_tick_connect);
                        }
                        // Ngắt kết nối
                        printHelper.disconnect();

                        if (printInfo.getEConnectType() == ConnectType.WIFI) {
                            CommonUtils.saveIpAddressForPrinter(wifiIp);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionFailed(String wifiIp, String errorMessage) {
                    try {
                        new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                        if (imgConnect != null) {
                            imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                        }
                        printHelper.disconnect();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionCancelled(String wifiIp) {

                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Runs through the handler after a draft print; the printed address joins the saved
     * suggestions only for WIFI connections.
     */
    private void notifyPrintSuccess(String ip) {
        // Lưu lại địa chỉ IP
        try {
            if (printInfo.getEConnectType() == ConnectType.WIFI) {
                CommonUtils.saveIpAddressForPrinter(ip);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showPrintError() {
        try {
            MISAToastPrint toastPrint = new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error));
            toastPrint.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Tablet layouts, per the isTab boolean resource, print the host's preview bitmap directly;
     * other layouts open NewPrintOrderDialog instead.
     */
    private void printDraftByType(String ip) {
        if (getResources().getBoolean(R.bool.isTab)) {
            printDraftWithConnect(ip);
        } else {
            showPrintOrderDialog(ip);
        }
    }

    /**
     * Non-WIFI connections skip address validation. printInfo is brought up to date with the
     * address and widgets first, so the dialog's print data reflects unsaved edits; building it
     * needs parentActivity and its orderData.
     */
    private void showPrintOrderDialog(String ip) {
        try {
            if (!(printInfo.getEConnectType() == ConnectType.WIFI)
                    || validateIpConnection(ip)) {

                printInfo.setIpMac(ip);
                updatePrintInfo(printInfo);
                NewPrintOrderDialog dialog = new NewPrintOrderDialog(parentActivity.buildPrintData(printInfo), ImagePrintUtils.buildPrintOrderItems(parentActivity.orderData.getOrderDetails()), parentActivity.orderData.getOrder(), ip, rbAnyPOS.isChecked());
                dialog.show(getFragmentManager());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Gets the preview bitmap from fragmentListener and stops if there is none. AnyPOS prints over
     * USB on the calling thread; otherwise WIFI addresses are validated, the helper connects using
     * the field's text, and on success PrintBitmapThread sends the bitmap. A failed connection
     * disconnects and shows the error toast.
     */
    private void printDraftWithConnect(final String ip) {
        try {
            final Bitmap bitmap = fragmentListener.onProvideBitmapPrint();
            if (bitmap == null) return;

            if (rbAnyPOS.isChecked()) {
                printUsbBitmap(bitmap);
            } else {
                if (printInfo.getEConnectType() == ConnectType.WIFI) {
                    if (!validateIpConnection(ip)) return;
                }
                printInfo.setIpMac(edtIP.getText());
                printHelper.connect(new IConnectCallback() {
                    @Override
                    public void onStartConnecting(String wifiIp) {
                    }

                    @Override
                    public void onConnectionSuccess(String wifiIp) {
                        printBitmapAsync(bitmap);
                    }

                    @Override
                    public void onConnectionFailed(String wifiIp, String errorMessage) {
                        try {

                            printHelper.disconnect();
                            MISAToastPrint toastPrint = new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error));
                            toastPrint.show();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String wifiIp) {

                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Does nothing unless AppConfig allows USB printing. The bitmap is converted to black and
     * white and split by AnyPosChecker into parts printed one after another at offset 0,0;
     * finishPrint then runs before the paper is cut. Any failure is logged and shown as the print
     * error toast.
     */
    public void printUsbBitmap(Bitmap bitmap) {
        try {
            if (AppConfig.isUsbPrinterSupported) {
                Bitmap printBitmap = BitmapUtils2.toBlackAndWhite(bitmap);
                UsbPrinter printer = new UsbPrinter(1155, 30016);
                for (Bitmap part : AnyPosChecker.splitBitmap(printBitmap)) {
                    printer.PRN_PrintDotBitmap1(part, 0, 0);
                }
                AnyPosChecker.finishPrint(printer);
                printer.PRN_CutPaper();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
        }
    }

    /**
     * Ignores a null bitmap; otherwise starts a new PrintBitmapThread so printing runs off the
     * connect callback's thread, with an error toast if the thread cannot start.
     */
    private void printBitmapAsync(final Bitmap bitmap) {
        if (bitmap != null) {
            try {
                PrintKitchenSettingControlFragment.PrintBitmapThread printBitmapThread = new PrintKitchenSettingControlFragment.PrintBitmapThread(bitmap);
                printBitmapThread.start();
            } catch (Exception e) {
                try {
                    MISAToastPrint toastPrint = new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error));
                    toastPrint.show();
                    CommonUtils.logException(e);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }
    }

    /**
     * Rebuilds the suggestion adapter from the saved printer addresses each time, showing matches
     * after one typed character. Choosing an entry fills the field, moves the cursor to its end
     * and closes the list.
     */
    private void setupIpSuggestions() {
        try {
            List<String> ipList = CommonUtils.getCachedPrinterIpAddresses();
            ListViewSuggestIpPrinterAdapter adapter = new ListViewSuggestIpPrinterAdapter(getActivity(), ipList);
            edtIP.setThreshold(1);
            edtIP.setAdapter(adapter);
            adapter.setListener(new ListViewSuggestIpPrinterAdapter.IItemClick() {
                @Override
                public void onItemClick(String ip, int position) {
                    try {
                        CommonUtils.hideKeyboard(edtIP, getContext());
                        edtIP.setText(ip);
                        edtIP.requestFocus();
                        edtIP.setSelection(edtIP.getText().length());
                        edtIP.dismissDropdown();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            adapter.notifyDataSetChanged();
            edtIP.requestFocus();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Rows are item name, item code, then code and name, each tagged with its DisplayItemType
     * value. The stored type minus one picks the row, so 3 selects code and name. The listener
     * writes the selected item id into printInfo and sends the host a preview copy, skipping its
     * first callback.
     */
    private void setupDisplayItemSpinner() {
        List<ItemSpinner> data = new ArrayList<>();
        data.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_NAME.getValue(), getString(R.string.print_common_display_item_name), getString(R.string.print_common_display_item_name)));
        data.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_CODE.getValue(), getString(R.string.print_common_display_item_code), getString(R.string.print_common_display_item_code)));
        data.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_CODE_AND_NAME.getValue(), getString(R.string.print_common_display_item_code_and_name), getString(R.string.print_common_display_item_code_and_name)));
        ItemSpinnerAdapter3 adapter3 = new ItemSpinnerAdapter3(getActivity(), data);
        spDisplayItemType.setAdapter(adapter3);
        spDisplayItemType.setSelection(printInfo.getDisplayItemType() - 1);
        spDisplayItemType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (!isSpinnerReady) {
                        isSpinnerReady = true;
                        return;
                    }

                    printInfo.setDisplayItemType((int) id);
                    fragmentListener.onChangeOption(copyPrintInfo(printInfo));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Returns JsonMapper's copyObject result with preview set to true. If copying throws, the
     * empty PrintInfo made first is returned without the preview flag.
     */
    public PrintInfo copyPrintInfo(PrintInfo printInfo) {
        PrintInfo copyPrintInfo = new PrintInfo();
        try {
            copyPrintInfo = JsonMapper.getInstance().copyObject(printInfo, PrintInfo.class);
            copyPrintInfo.setPreview(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return copyPrintInfo;
    }

    private void cachePrintData() {
        PrintData printData = null;
        try {
            for (int i = this.printDatas.size() - 1; i >= 0; --i) {
                if (TextUtils.equals(this.printDatas.get(i).getKitchenID(), this.kitchenId)) {
                    printData = this.printDatas.get(i);
                    this.printDatas.remove(i);
                    break;
                }
            }

            List<Kitchen> kitchens;
            // If no kitchen record matches, the new entry stays empty apart from the settings
            // attached below.
            if (printData == null) {
                printData = new PrintData();
                kitchens = SQLiteInventoryItemBL.getInstance().getAllKitchen();
                Iterator<Kitchen> iterator = kitchens.iterator();

                while (iterator.hasNext()) {
                    Kitchen kitchen = iterator.next();
                    if (TextUtils.equals(kitchen.getKitchenID(), this.kitchenId)) {
                        printData.setId(String.format("%s#%s", this.connectedIp, kitchen.getKitchenID()));
                        printData.setKitchenID(kitchen.getKitchenID());
                        printData.setKitchenName(kitchen.getKitchenName());
                        printData.setESendType(SendType.SEND_KITCHEN);
                        break;
                    }
                }
            }

            this.printInfo.setOnPrint(true);
            printData.setPrintInfo(this.printInfo);
            this.printDatas.add(printData);
            this.printInfoList.setPrintDatas(this.printDatas);
            String jsonCachedKitchenPrinterInfo = GsonHelper.getDefaultGson().toJson(this.printInfoList);
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_INFO", jsonCachedKitchenPrinterInfo);
            savePrintOptions(this.printInfo);
            Intent intent = this.getActivity().getIntent();
            this.getActivity().setResult(-1, intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Toggles header bold, restyles its label and asks for a preview; the flag reaches printInfo
     * and the option keys later through updatePrintInfo or the save methods.
     */
    @OnClick({R.id.tvBoldHeadText})
    void onClickBoldHeadText() {
        try {
            this.isHeaderBold = !this.isHeaderBold;
            this.setToggleStyle(this.tvBoldHeadText, this.isHeaderBold);
            this.onHeaderBoldChanged(this.isHeaderBold);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Content counterpart of onClickBoldHeadText.
     */
    @OnClick({R.id.tvBoldContentText})
    void onClickBoldContentText() {
        try {
            this.isContentBold = !this.isContentBold;
            this.setToggleStyle(this.tvBoldContentText, this.isContentBold);
            this.onContentBoldChanged(this.isContentBold);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Both bold callbacks ignore their value and only request a preview.
     */
    private void onContentBoldChanged(boolean value) {
        notifyOptionChanged();
    }

    private void onHeaderBoldChanged(boolean value) {
        notifyOptionChanged();
    }

    /**
     * The display checkboxes only trigger a preview; their values are copied into printInfo later
     * by updatePrintInfo or the tab save methods.
     */
    @OnCheckedChanged(R.id.cbDisplayGuessQuantity)
    public void onCbDisplayGuessQuantityCheckedChange() {
        try {
            notifyOptionChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnCheckedChanged(R.id.cbDisplayKitchenBar)
    public void onCbDisplayKitchenBarCheckedChange() {
        try {
            notifyOptionChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnCheckedChanged(R.id.cbDisplayOrderDate)
    public void onCbDisplayOrderDateCheckedChange() {
        try {
            notifyOptionChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnCheckedChanged(R.id.cbDisplaySender)
    public void onCbDisplaySenderCheckedChange() {
        try {
            notifyOptionChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnCheckedChanged(R.id.cbDisplayWaiter)
    public void onCbDisplayWaiterCheckedChange() {
        try {
            notifyOptionChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same as notifyOptionChanged: it sends the live printInfo, not a preview copy.
     */
    private void refreshPreview() {
        notifyOptionChanged();
    }

    /**
     * Shows the option checkboxes, print-type container and header and content rows when any print
     * type is chosen, counting per-time-slot only when permitted. With a type chosen but no option
     * lists nothing changes. Partner, delivery, waiting number and food index appear only for
     * Vietnam. With no type chosen everything, drink position included, is hidden.
     */
    public void updateOptionsVisibility() {
        try {
            boolean isPrintOnceItemTimes = this.isPermittedOnceItemTimes && cbPrintOnceItemTimes.isChecked();
            if (this.cbPrintInOneTicket.isChecked() || this.cbPrintOnceItem.isChecked() || isPrintOnceItemTimes) {
                if (this.hasOptionLists) {
                    cbDisplayWaiter.setVisibility(View.VISIBLE);
                    cbDisplayOrderDate.setVisibility(View.VISIBLE);
                    cbDisplayGuessQuantity.setVisibility(View.VISIBLE);
                    cbDisplayKitchenBar.setVisibility(View.VISIBLE);
                    containerChosePrintType.setVisibility(View.VISIBLE);
                    this.cbDisplaySender.setVisibility(View.VISIBLE);
                    if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                        this.cbShowOrderPartnerCode.setVisibility(View.VISIBLE);
                        this.cbDisplayDeliveryPartnerName.setVisibility(View.VISIBLE);
                        this.cbUseOrderWaitingNoToServe.setVisibility(View.VISIBLE);
                        this.cbDisplayFoodIndex.setVisibility(View.VISIBLE);
                    }
                    this.lnHeaderPage.setVisibility(View.VISIBLE);
                    this.lnContentPage.setVisibility(View.VISIBLE);
                }
            } else {
                cbDisplayWaiter.setVisibility(View.GONE);
                cbDisplayOrderDate.setVisibility(View.GONE);
                cbDisplayGuessQuantity.setVisibility(View.GONE);
                cbDisplayKitchenBar.setVisibility(View.GONE);
                containerChosePrintType.setVisibility(View.GONE);
                this.cbDisplaySender.setVisibility(View.GONE);
                this.cbShowOrderPartnerCode.setVisibility(View.GONE);
                this.cbDisplayDeliveryPartnerName.setVisibility(View.GONE);
                this.cbUseOrderWaitingNoToServe.setVisibility(View.GONE);
                this.cbDisplayFoodIndex.setVisibility(View.GONE);
                this.cbDisplayPositionDrinkItem.setVisibility(View.GONE);
                this.lnHeaderPage.setVisibility(View.GONE);
                this.lnContentPage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Locks or unlocks the per-item tab, then recomputes visibility; updateFoodIndexVisibility
     * runs last so its rule for the food index box wins.
     */
    @OnCheckedChanged({R.id.cbPrintOnceItem})
    public void onCbOnceItemCheckedChange() {
        try {
            if (this.cbPrintOnceItem.isChecked()) {
                this.enableEachItemTab();
            } else {
                this.disableEachItemTab();
            }

            this.updateOptionsVisibility();
            updateFoodIndexVisibility();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnCheckedChanged({R.id.cbUseOrderWaitingNoToServe})
    public void cbUseOrderWaitingNoToServe() {
        try {
            this.notifyOptionChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * One-ticket and per-time-slot printing share the one-ticket tab. Checking one-ticket unlocks
     * it unless per-time-slot is already on; unchecking keeps it unlocked while per-time-slot is
     * on and locks it otherwise. The tab label is then rebuilt and visibility recomputed.
     */
    @OnCheckedChanged({R.id.cbPrintInOneTicket})
    public void onCbOnceTicketCheckedChange() {
        try {
            if (this.cbPrintInOneTicket.isChecked()) {
                if(!cbPrintOnceItemTimes.isChecked()){
                    this.enableOnceTicketTab();
                }
            } else if(cbPrintOnceItemTimes.isChecked())
            {
                enableOnceTicketTab();
            }else {
                this.disableOnceTicketTab();
            }
            updateOnceTicketLabel();
            this.updateOptionsVisibility();
            updateFoodIndexVisibility();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    // check tinh nang in 1 lan theo khung gio
    private boolean isPermittedOnceItemTimes;
    /**
     * Mirror for per-time-slot printing: checking unlocks the tab unless one-ticket is already on,
     * and unchecking locks it only when one-ticket is off. Unlike the one-ticket handler it also
     * refreshes the preview.
     */
    @OnCheckedChanged({R.id.cbPrintOnceItemTimes})
    public void onCbOnceItemTimesCheckedChange() {
        try {

            if (cbPrintOnceItemTimes.isChecked()) {
                if(!cbPrintInOneTicket.isChecked()){
                    this.enableOnceTicketTab();
                }

            } else if(!cbPrintInOneTicket.isChecked())
            {
                disableOnceTicketTab();
            }
            updateOnceTicketLabel();
            refreshOptions();
            updateOptionsVisibility();
            updateFoodIndexVisibility();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds the tab title from the chosen types: one-ticket text, per-time-slot text, or both
     * joined by a slash; with neither checked the label becomes empty.
     */
    private void updateOnceTicketLabel() {
        String text = "";
        if (cbPrintInOneTicket.isChecked()) {
            text = getString(R.string.print_title_items_on_one_ticket_template);
        }
        if (cbPrintOnceItemTimes.isChecked()) {
            if (!CommonUtils.isNullOrBlank(text)) {
                text = text + "/";
            }
            text += getString(R.string.print_title_each_time_separately);
        }
        tvOnceTicket.setText(text);
    }

    /**
     * In per-item mode, drink position follows the same rule as in tabEachItemSelector; in
     * one-ticket mode its visibility is left alone. The preview refreshes either way.
     */
    @OnCheckedChanged({R.id.cbPrintSplitItems})
    public void onCbSplitItemsCheckedChange() {
        try {
            if (this.isOnceItemMode) {
                if (cbPrintSplitItems.isChecked() && !AppController.isInitialized && isKitchenBarOrAll()) {
                    cbDisplayPositionDrinkItem.setVisibility(View.VISIBLE);
                } else {
                    cbDisplayPositionDrinkItem.setVisibility(View.GONE);
                }
            }
            this.refreshOptions();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnCheckedChanged({R.id.cbShowOrderPartnerCode})
    public void onCbShowOrderPartnerCode() {
        try {
            this.notifyOptionChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @OnCheckedChanged(R.id.cbDisplayDeliveryPartnerName)
    public void onCbShowDeliveryPartnerName() {
        try {
            this.notifyOptionChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnCheckedChanged(R.id.cbDisplayFoodIndex)
    public void cbDisplayFoodIndex() {
        try {
            this.notifyOptionChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Sends the live printInfo, not a copy, and only once initView has finished and a listener is
     * set, so changes fired while loading produce no preview.
     */
    private void notifyOptionChanged() {
        OnFragmentListener listener = this.fragmentListener;
        if (listener != null && this.isViewReady) {
            listener.onChangeOption(this.printInfo);
        }
    }

    /**
     * Requires at least one print type. When the per-time-slot feature is enabled any of the three
     * flags suffices; otherwise that flag is ignored, so passing only it fails. A failure shows a
     * toast; an exception is logged and counts as valid.
     */
    public boolean validatePrintType(boolean printOneTicket, boolean printOneItem, boolean printOneItemTimes) {
        try {
            if (PermissionManager.getInstance().isPrintOnceItemTimesEnabled()) {
                if (!printOneTicket && !printOneItem && !printOneItemTimes) {
                    showToast(getString(R.string.lan_print_kitchen_message_validate_choose_print_type));
                    return false;
                }
            } else {
                if (!printOneTicket && !printOneItem) {
                    showToast(getString(R.string.lan_print_kitchen_message_validate_choose_print_type));
                    return false;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return true;
    }

    /**
     * Opens the printer scan dialog. Choosing none clears the address and shows the placeholder;
     * choosing a printer copies its address, name and connection type into printInfo. Either way
     * printHelper is rebuilt around printInfo so later connects use the new target, and the
     * preview refreshes only when the paper size differs after the choice.
     */
    @OnClick({R.id.imgScanDevice})
    void scanDevice() {
        try {
            ScanKitchenPrinterDialog dialog = ScanKitchenPrinterDialog.newInstance();
            dialog.setCompleteListener(new ScanKitchenPrinterDialog.ICompleteScanDivice() {
                @Override
                public void onSucces(ScanKitchenPrinterDialog.PrinterItem item) {
                    try {

                        if (item.isNoneOption) {
                            edtIP.setText(getString(R.string.more_setting_general_send_kitchen_bar_not_select));
                            printInfo.setIpMac("");
                            updateIpState();
                        } else {
                            edtIP.setText(item.address);
                            printInfo.setIpMac(item.address);
                            printInfo.setModelName(item.name);
                            printInfo.setPrinterName(item.name);
                            printInfo.setEConnectType(item.connectType);
                        }
                        int oldPaperSize = printInfo.getPaperSize();
                        PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                        printInfoWrapper.setPrintInfo(printInfo);
                        printHelper = new ReceiptPrinter(getActivity(), printInfoWrapper);
                        edtIP.dismissDropdown();
                        if (oldPaperSize != printInfo.getPaperSize()) {
                            refreshPreview();
                        }
                        updateIpState();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Host-side hooks: onProvideBitmapPrint supplies the rendered preview for a direct draft
     * print, and a null return skips printing; onChangeOption receives printInfo when an option
     * changes.
     */
    public interface OnFragmentListener {
        Bitmap onProvideBitmapPrint();

        void onChangeOption(PrintInfo printInfo);
    }

    public void setOnFragmentListener(OnFragmentListener fragmentCallback) {
        fragmentListener = fragmentCallback;
    }


    /**
     * Toggle index to template: index 0 gives template 1 and index 1 gives template 2; a negative
     * index asks for template 0.
     */
    private PrintTemplate getTemplateType(int type) {
        if (type >= 0) {
            return PrintTemplate.getPrintTemplate(type + 1);
        }
        return PrintTemplate.getPrintTemplate(0);
    }

    /**
     * Created with the fragment and attached to their toggles in initView before loadPrintInfo
     * runs.
     */
    private ToggleButton.OnValueChangedListener pageSizeListener = new PageSizeListener();
    private ToggleButton.OnValueChangedListener headerSizeListener = new HeaderSizeListener();
    private ToggleButton.OnValueChangedListener contentSizeListener = new ContentSizeListener();
    private ToggleButton.OnValueChangedListener printTemplateListener = new PrintTemplateListener();

    /**
     * Index 0 means K58 and any other index K80. The new type is stored before
     * switchPageSizeOptions so that method can tell which size's options to save and which to
     * load.
     */
    private class PageSizeListener implements ToggleButton.OnValueChangedListener {

        @Override
        public void onValueChanged(int value) {
            try {
                if (value == 0) {
                    printInfo.setEPageType(PageType.K58);
                } else {
                    printInfo.setEPageType(PageType.K80);
                }
                switchPageSizeOptions();
                refreshPreview();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Stores the chosen template in the active tab's field, one-ticket or separate-ticket, and
     * requests a preview.
     */
    private class PrintTemplateListener implements ToggleButton.OnValueChangedListener {

        @Override
        public void onValueChanged(int value) {
            try {
                PrintTemplate printTemplate = getTemplateType(value);
                if (!isOnceItemMode) {
                    printInfo.setPrintTemplateTypeOnOneTicket(printTemplate);
                } else {
                    printInfo.setPrintTemplateTypeOnSeparateTicket(printTemplate);
                }
                notifyOptionChanged();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Maps the index like toSizeType, 0 to 1, 2 to 3, otherwise 2, but picks the field by
     * printInfo's saved mode flag, which updatePrintInfo copies from isOnceItemMode, rather than
     * by isOnceItemMode itself.
     */
    private class HeaderSizeListener implements ToggleButton.OnValueChangedListener {

        @Override
        public void onValueChanged(int value) {
            int sizeType = 1;
            switch (value) {
                case 0:
                    sizeType = 1;
                    break;
                case 2:
                    sizeType = 3;
                    break;
                default:
                    sizeType = 2;
                    break;
            }
            try {
                if (printInfo.isIsChoseOnceItem()) {
                    printInfo.setSizeTypeHeaderOnceItem(sizeType);
                } else {
                    printInfo.setSizeTypeHeaderOneTicket(sizeType);
                }
                notifyOptionChanged();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Content counterpart of HeaderSizeListener with the same mapping and the same choice of
     * field.
     */
    private class ContentSizeListener implements ToggleButton.OnValueChangedListener {

        @Override
        public void onValueChanged(int value) {
            int sizeType = 1;
            switch (value) {
                case 0:
                    sizeType = 1;
                    break;
                case 2:
                    sizeType = 3;
                    break;
                default:
                    sizeType = 2;
                    break;
            }
            try {
                if (printInfo.isIsChoseOnceItem()) {
                    printInfo.setSizeTypeContentOnceItem(sizeType);
                } else {
                    printInfo.setSizeTypeContentOneTicket(sizeType);
                }
                notifyOptionChanged();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }


}
