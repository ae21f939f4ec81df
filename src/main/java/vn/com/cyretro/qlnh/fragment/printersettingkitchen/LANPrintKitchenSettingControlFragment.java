/*
 * Edits the printer settings of one kitchen: how it connects (a typed, scanned or suggested LAN
 * address, or the ANYPOS connect type), which print modes are on (one ticket, each item, separate
 * rounds), and the display, bold, size and template options used by the parent's previews. A
 * working PrintInfo and two option maps, one for K58 and one for K80 pages, hold the state. The
 * same checkboxes serve both the ticket and the item tab, so switching a tab or a page width first
 * saves the boxes into the outgoing slot and then loads the incoming one. Every change is pushed
 * to the parent LANPrintKitchenSettingFragment through the notify methods and the toggle
 * listeners. initData and initOptions have to run before the view is created, because initView
 * calls loadPrintInfo, which reads printInfo and the maps; saving writes the list to
 * CachedPreferences, stores the option maps, sets RESULT_OK and finishes the activity.
 */
package vn.com.cyretro.qlnh.fragment.printersettingkitchen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.printer.AnyPosChecker;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnh.business.PrintOptionService;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.LANScanPrinterDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.KitchenType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.fragment.LANPrintKitchenSettingFragment;
import vn.com.cyretro.qlnh.lanprint.BitmapUtils2;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PrintOptionDetailBase;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnh.view.MISAToastPrint;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;
import vn.com.cyretro.qlnh.view.ToggleButton;

public class LANPrintKitchenSettingControlFragment extends BaseFragment {
    /**
     * Set to true only at the end of loadPrintInfo. Until then, the checkbox handlers,
     * notifyParentRefresh, updateVisibilityByMode and the save/load steps of the tab selectors do
     * nothing, so the setChecked calls made while loading neither reach the parent nor overwrite
     * option values.
     */
    private boolean isDataLoaded = false;

    @BindView(R.id.containerChosePrintType)
    LinearLayout containerChosePrintType;

    @BindView(R.id.cbPrintInOneTicket)
    public CheckBox cbPrintInOneTicket;
    @BindView(R.id.cbPrintOnceItemTimes)
    public CheckBox cbPrintOnceItemTimes;

    @BindView(R.id.cbPrintSplitItems)
    public CheckBox cbPrintSplitItems;

    /**
     * True while the each-item tab is selected and false on the one-ticket tab. It decides whether
     * the shared checkboxes and toggles read and write the "ByItem" keys and the OnceItem fields
     * of PrintInfo, or the plain ticket keys and the OneTicket fields. It is stored as
     * IsChoseOnceItem when options are applied.
     */
    public boolean isEachItemMode;

    @BindView(R.id.cbPrintOnceItem)
    public CheckBox cbPrintOnceItem;

    @BindView(R.id.containerAnyPos)
    LinearLayout containerAnyPos;

    @BindView(R.id.containerLANConnection)
    FrameLayout containerLANConnection;

    @BindView(R.id.rbAnyPOS)
    public RadioButton rbAnyPOS;
    @BindView(R.id.rbLAN)
    public RadioButton rbLAN;

    @BindView(R.id.cbDisplayPositionDrinkItem)
    CheckBox cbDisplayPositionDrinkItem;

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

    @BindView(R.id.btnPrintDraff)
    Button btnPrintDraff;

    @BindView(R.id.edtIP)
    public MISAAutoCompleteTextView edtIP;

    @BindView(R.id.imgConnect)
    ImageView imgConnect;

    @BindView(R.id.imgScanDevice)
    ImageView imgScanDevice;

    @BindView(R.id.mstbPageSize)
    public MultiStateToggleButton mstbPageSize;

    /**
     * Bound as optional, so it can be null when the inflated layout has no view with this id;
     * initView attaches the template listener only when the view is present.
     */
    @BindView(R.id.mstbPrintTemplate)
    @Nullable
    public MultiStateToggleButton mstbPrintTemplate;

    @BindView(R.id.mstbHeaderTextSize)
    public MultiStateToggleButton mstbHeaderTextSize;

    @BindView(R.id.mstbContentTextSize)
    public MultiStateToggleButton mstbContentTextSize;

    @BindView(R.id.tvBoldHeadText)
    TextView tvBoldHeadText;

    @BindView(R.id.tvBoldContentText)
    TextView tvBoldContentText;

    /**
     * Set to true only while pageSizeListener saves and loads options and calls parent.selectPage,
     * and reset to false right after. It stays false if that work throws before the reset.
     */
    public boolean isSwitchingPageSize = false;

    /**
     * Save the last successfully connected IP
     */
    private String lastConnectedIp = "";

    @BindView(R.id.lnHeaderPage)
    public LinearLayout lnHeaderPage;

    @BindView(R.id.lnContentPage)
    public LinearLayout lnContentPage;

    @BindView(R.id.lnPrintTemplate)
    public LinearLayout lnPrintTemplate;

    @BindView(R.id.tvEachItem)
    TextView tvEachItem;

    @BindView(R.id.tvOnceTicket)
    TextView tvOnceTicket;

    @BindView(R.id.frmOnceTicket)
    FrameLayout frmOnceTicket;

    @BindView(R.id.frmEachItem)
    FrameLayout frmEachItem;

    @BindView(R.id.frmDisableOnceTicket)
    View frmDisableOnceTicket;
    @BindView(R.id.frmDisableEachItem)
    View frmDisableEachItem;
    @BindView(R.id.frmDisableLANConnection)
    View frmDisableLANConnection;

    @BindView(R.id.tvNote)
    TextView tvNote;

    @BindView(R.id.tvConnect)
    TextView tvConnect;

    /**
     * Cleared by initOptions when any of the four option lists is empty. While it is false, the
     * tab and panel code leave the split-items box, the note and the template and size rows
     * hidden.
     */
    private boolean hasPrintOptions = true;
    /**
     * JSON snapshot of the settings as they were on entry. confirmUnsavedChanges compares it, by
     * exact string equality, with the Gson JSON of the current printInfo to decide whether to ask
     * before leaving.
     */
    private String originalPrintInfoJson;

    /**
     * Working settings object that every apply and save step writes into. initData sets it from
     * JsonMapper.copyObject, or to a new PrintInfo when none is given.
     */
    private PrintInfo printInfo;
    private String kitchenId;
    private Kitchen currentKitchen;
    /**
     * Address read from printInfo when a LAN setting is loaded; onClickUsePrintLAN puts it back
     * into the field when the user returns to LAN after choosing ANYPOS.
     */
    private String savedIpMac;
    /**
     * List supplied by the caller; saveDraftPrintData replaces this kitchen's PrintData in
     * printDataList and serializes the whole list to preferences.
     */
    private PrintInfoList printInfoList;
    private List<PrintData> printDataList;

    private ArrayList<PrintOptionDetailBase> pageOptions80Ticket;
    private ArrayList<PrintOptionDetailBase> pageOptions80Item;
    /**
     * Keyed by option key. initOptions merges the ticket list and the item list of one page width
     * into a single map. The load and save methods read and change each entry's option value
     * directly, so the maps hold edited values until saveOptionsToCache stores them.
     */
    private HashMap<String, PrintOptionDetailBase> options80Map;
    private ArrayList<PrintOptionDetailBase> pageOptions58Ticket;
    private ArrayList<PrintOptionDetailBase> pageOptions58Item;
    private HashMap<String, PrintOptionDetailBase> options58Map;
    private Pattern ipPattern;
    /**
     * Holds the last matcher made by matchesIpPattern; ipPattern is compiled in initView.
     */
    private Matcher ipMatcher;
    private ListViewSuggestIpPrinterAdapter ipSuggestAdapter;
    /**
     * Read once in onCreate from the AnyPosChecker device check. confirmAndSave and the
     * unsaved-changes dialog take the ANYPOS save path only when it is true.
     */
    private boolean isAnyPosDevice;
    /**
     * State of the two bold toggles, which are plain text views rather than checkboxes. The load
     * methods set these fields from the maps or from printInfo, and setBoldStyle paints them.
     */
    private boolean isBoldHeader = false, isBoldContent = false;

    /**
     * Page width toggle: value 0 means K58, any other value means K80. Example: on the each-item
     * tab with K80 shown, choosing index 0 runs saveItemOptions80 and then loadItemOptions58, so
     * each width keeps its own values. The page type is then set to K58 and the parent switches
     * page. The template is re-sent even when the page did not change.
     */
    private ToggleButton.OnValueChangedListener pageSizeListener = new ToggleButton.OnValueChangedListener() {
        @Override
        public void onValueChanged(int value) {
            try {
                // The instanceof check makes the listener do nothing when the fragment is hosted
                // by another parent.
                LANPrintKitchenSettingFragment parent = (getParentFragment() instanceof LANPrintKitchenSettingFragment)
                        ? (LANPrintKitchenSettingFragment) getParentFragment() : null;
                if (parent != null) {
                    // Saving and loading run only when the parent is not already on this page
                    // index, so selecting the current width does not reload the boxes.
                    if (parent.getCurrentPageIndex() != value) {
                        isSwitchingPageSize = true;
                        if (value == 0) {
                            // The outgoing width is saved before the incoming one is loaded; the
                            // other order would copy the new width's values over the unsaved
                            // edits.
                            if (isEachItemMode) {
                                saveItemOptions80();
                                loadItemOptions58();
                            } else {
                                saveTicketOptions80();
                                loadTicketOptions58();
                            }
                            printInfo.setEPageType(PageType.K58);
                        } else {
                            if (isEachItemMode) {
                                saveItemOptions58();
                                loadItemOptions80();
                            } else {
                                saveTicketOptions58();
                                loadTicketOptions80();
                            }
                            printInfo.setEPageType(PageType.K80);
                        }
                        parent.selectPage(value);
                        isSwitchingPageSize = false;
                    }
                    notifyParentTemplate();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Stores the template in printInfo at once (index 0 is PRINT_TEMPLATE_1, any other index
     * PRINT_TEMPLATE_2) and asks the parent to re-render the preview for the current page width.
     */
    private ToggleButton.OnValueChangedListener templateListener = new ToggleButton.OnValueChangedListener() {
        @Override
        public void onValueChanged(int value) {
            try {
                LANPrintKitchenSettingFragment parent = (LANPrintKitchenSettingFragment) getParentFragment();
                PageType pageType = mstbPageSize.getValue() == 0 ? PageType.K58 : PageType.K80;
                PrintTemplate template = mstbPrintTemplate.getValue() == 0 ? PrintTemplate.PRINT_TEMPLATE_1 : PrintTemplate.PRINT_TEMPLATE_2;
                printInfo.setEPrintTemplate(template);
                parent.applyFontForPaperType(pageType, template);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Maps header toggle index 0, 1, 2 to font size 1, 2, 3, with size 2 for any other index (the
     * same rule as toSizeType), and passes it to parent.applyPageOrientation for the current page
     * width. The field and the maps are not updated here; a later save reads the toggle.
     */
    private ToggleButton.OnValueChangedListener headerSizeListener = new ToggleButton.OnValueChangedListener() {
        @Override
        public void onValueChanged(int value) {
            try {
                int fontSize = 2;
                switch (value) {
                    case 0:
                        fontSize = 1;
                        break;
                    case 1:
                        fontSize = 2;
                        break;
                    case 2:
                        fontSize = 3;
                        break;
                }

                LANPrintKitchenSettingFragment parent = (LANPrintKitchenSettingFragment) getParentFragment();
                PageType pageType = mstbPageSize.getValue() == 0 ? PageType.K58 : PageType.K80;

                if (printInfo.isIsChoseOnceItem()) {
                    parent.applyPageOrientation(pageType, fontSize, false);
                } else {
                    parent.applyPageOrientation(pageType, fontSize, false);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Content size counterpart of headerSizeListener: index 0, 1, 2 becomes font size 1, 2, 3 and
     * is sent through parent.applyPageSize for the current page width.
     */
    private ToggleButton.OnValueChangedListener contentSizeListener = new ToggleButton.OnValueChangedListener() {
        @Override
        public void onValueChanged(int value) {
            try {
                int fontSize = 2;
                switch (value) {
                    case 0:
                        fontSize = 1;
                        break;
                    case 1:
                        fontSize = 2;
                        break;
                    case 2:
                        fontSize = 3;
                        break;
                }

                LANPrintKitchenSettingFragment parent = (LANPrintKitchenSettingFragment) getParentFragment();
                PageType pageType = mstbPageSize.getValue() == 0 ? PageType.K58 : PageType.K80;

                if (printInfo.isIsChoseOnceItem()) {
                    parent.applyPageSize(pageType, fontSize, false);
                } else {
                    parent.applyPageSize(pageType, fontSize, false);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Once loading is done, sends this box's state to the parent's setShowHeaderAll so the
     * previews update. During loadPrintInfo the isDataLoaded guard keeps the programmatic
     * setChecked from reaching the parent.
     */
    @OnCheckedChanged(R.id.cbDisplayOrderDate)
    public void onCbDisplayOrderDateCheckedChange() {
        try {
            if (isDataLoaded) {
                LANPrintKitchenSettingFragment parent = (getParentFragment() instanceof LANPrintKitchenSettingFragment)
                        ? (LANPrintKitchenSettingFragment) getParentFragment() : null;
                if (parent != null) {
                    parent.setShowHeaderAll(cbDisplayOrderDate.isChecked());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same guard as the order-date handler; forwards this box to the parent's setShowTitleAll.
     */
    @OnCheckedChanged(R.id.cbDisplayGuessQuantity)
    public void onCbDisplayGuessQuantityCheckedChange() {
        try {
            if (isDataLoaded) {
                LANPrintKitchenSettingFragment parent = (getParentFragment() instanceof LANPrintKitchenSettingFragment)
                        ? (LANPrintKitchenSettingFragment) getParentFragment() : null;
                if (parent != null) {
                    parent.setShowTitleAll(cbDisplayGuessQuantity.isChecked());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same guard; forwards this box to the parent's setShowDateAll.
     */
    @OnCheckedChanged(R.id.cbDisplayKitchenBar)
    public void onCbDisplayKitchenBarCheckedChange() {
        try {
            if (isDataLoaded) {
                LANPrintKitchenSettingFragment parent = (getParentFragment() instanceof LANPrintKitchenSettingFragment)
                        ? (LANPrintKitchenSettingFragment) getParentFragment() : null;
                if (parent != null) {
                    parent.setShowDateAll(cbDisplayKitchenBar.isChecked());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same guard; forwards this box to the parent's setShowKitchenAll.
     */
    @OnCheckedChanged(R.id.cbDisplayWaiter)
    public void onCbDisplayWaiterCheckedChange() {
        try {
            if (isDataLoaded) {
                LANPrintKitchenSettingFragment parent = (getParentFragment() instanceof LANPrintKitchenSettingFragment)
                        ? (LANPrintKitchenSettingFragment) getParentFragment() : null;
                if (parent != null) {
                    parent.setShowKitchenAll(cbDisplayWaiter.isChecked());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same guard; forwards this box to the parent's setShowServiceAll.
     */
    @OnCheckedChanged(R.id.cbDisplaySender)
    public void onCbDisplaySenderCheckedChange() {
        try {
            if (isDataLoaded) {
                LANPrintKitchenSettingFragment parent = (getParentFragment() instanceof LANPrintKitchenSettingFragment)
                        ? (LANPrintKitchenSettingFragment) getParentFragment() : null;
                if (parent != null) {
                    parent.setShowServiceAll(cbDisplaySender.isChecked());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Takes the caller's settings, the shared list objects and the snapshot JSON. A null printInfo
     * becomes a fresh PrintInfo, so the later code always has an object to write into. The two
     * lists are kept as given and are changed in place when saving.
     */
    public void initData(String originalPrintInfoJson, PrintInfo printInfo, PrintInfoList printInfoList, List<PrintData> printDataList) {
        if (printInfo == null) {
            this.printInfo = new PrintInfo();
        } else {
            this.printInfo = JsonMapper.getInstance().copyObject(printInfo, PrintInfo.class);
        }
        this.printInfoList = printInfoList;
        this.printDataList = printDataList;

        this.originalPrintInfoJson = originalPrintInfoJson;
    }

    /**
     * Switches to the each-item tab. The selected tab gets white text; the other tab gets the
     * primary colour while its print-mode box is checked and black when it is not.
     */
    @OnClick(R.id.tvEachItem)
    public void tabEachItemSelector() {
        try {
            tvEachItem.setTextColor(getResources().getColor(R.color.white));
            tvOnceTicket.setTextColor(cbPrintInOneTicket.isChecked() ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.black));
            tvEachItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pressed_selector));
            tvOnceTicket.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_unpress_selector));
            if (hasPrintOptions) {
                cbPrintSplitItems.setVisibility(View.VISIBLE);
                tvNote.setVisibility(View.VISIBLE);
                lnPrintTemplate.setVisibility(View.VISIBLE);
            }

            // Only after loading, and only when coming from the ticket tab, the ticket values are
            // saved first (updateVisibilityOfOnceTicket) and the item values loaded second
            // (loadOnceTicketOptions). Loading first would overwrite the ticket edits before they
            // were stored.
            if (isDataLoaded) {
                if (!isEachItemMode) {
                    updateVisibilityOfOnceTicket();
                    // The drink-position box shows only when split items is checked,
                    // AppController.isInitialized is false, and the kitchen type is ALL or BAR.
                    if (cbPrintSplitItems.isChecked()
                            && !AppController.isInitialized
                            && isBarOrAllKitchen()) {
                        cbDisplayPositionDrinkItem.setVisibility(View.VISIBLE);
                    } else {
                        cbDisplayPositionDrinkItem.setVisibility(View.GONE);
                    }
                    loadOnceTicketOptions();
                }
            }
            // The mode flag changes after the save/load step, which must still see the old mode,
            // and before notifyParentRefresh, which chooses preview pages by the new mode.
            isEachItemMode = true;
            notifyParentRefresh();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * False when loadPrintInfo found no kitchen for kitchenId, which keeps the drink-position box
     * hidden.
     */
    private boolean isBarOrAllKitchen() {
        return currentKitchen != null && (currentKitchen.getEKitchenType() == KitchenType.ALL
                || currentKitchen.getEKitchenType() == KitchenType.BAR);
    }

    /**
     * Switches to the one-ticket tab and hides every item-only control. After loading, if coming
     * from the item tab, it stores the item values with saveEachItemPrintInfo before
     * loadEachItemState fills the boxes with the ticket keys.
     */
    @OnClick(R.id.tvOnceTicket)
    public void tabOnceTicketSelector() {
        try {
            tvOnceTicket.setTextColor(getResources().getColor(R.color.white));
            tvEachItem.setTextColor(cbPrintOnceItem.isChecked() ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.black));
            tvOnceTicket.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pressed_selector));
            tvEachItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_unpress_selector));
            cbPrintSplitItems.setVisibility(View.GONE);

            tvNote.setVisibility(View.GONE);
            lnPrintTemplate.setVisibility(View.GONE);
            cbDisplayPositionDrinkItem.setVisibility(View.GONE);

            if (isDataLoaded) {
                if (isEachItemMode) {
                    saveEachItemPrintInfo();
                    loadEachItemState();
                }
            }
            isEachItemMode = false;

            notifyParentRefresh();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Removes the disabling overlay from the item tab. It jumps to that tab only when the ticket
     * tab is showing and the one-ticket box is unchecked, which leaves the user on the only
     * enabled mode. The text turns white if this tab is selected and the primary colour if it is
     * only enabled.
     */
    public void enableEachItemPanel() {
        try {
            frmDisableEachItem.setVisibility(View.INVISIBLE);
            tvEachItem.setEnabled(true);
            if (!isEachItemMode && !cbPrintInOneTicket.isChecked()) {
                tabEachItemSelector();
            }
            frmEachItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_blue_right));
            if (isEachItemMode) {
                tvEachItem.setTextColor(getResources().getColor(R.color.white));
                if (hasPrintOptions) {
                    cbPrintSplitItems.setVisibility(View.VISIBLE);
                    tvNote.setVisibility(View.VISIBLE);
                    lnPrintTemplate.setVisibility(View.VISIBLE);
                }
            } else {
                tvEachItem.setTextColor(getResources().getColor(R.color.color_primary));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Mirror of enableEachItemPanel for the ticket tab: removes the overlay, and moves from the
     * item tab only when the each-item box is unchecked.
     */
    public void enableOnceTicketPanel() {
        try {
            frmDisableOnceTicket.setVisibility(View.INVISIBLE);
            tvOnceTicket.setEnabled(true);
            if (isEachItemMode && !cbPrintOnceItem.isChecked()) {
                tabOnceTicketSelector();
            }
            frmOnceTicket.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_blue_left));

            if (!isEachItemMode) {
                tvOnceTicket.setTextColor(getResources().getColor(R.color.white));
            } else {
                tvOnceTicket.setTextColor(getResources().getColor(R.color.color_primary));
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shows the overlay and greys the ticket tab. If the ticket tab is selected while the
     * each-item box is checked, it moves to the item tab so the selected tab is still an active
     * mode.
     */
    public void disableOnceTicketPanel() {
        try {
            frmDisableOnceTicket.setVisibility(View.VISIBLE);
            tvOnceTicket.setEnabled(false);
            if (!isEachItemMode && cbPrintOnceItem.isChecked()) {
                tabEachItemSelector();
            }
            frmOnceTicket.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_gray_left));
            tvOnceTicket.setTextColor(getResources().getColor(R.color.black));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shows the overlay on the item tab, moves to the ticket tab when that mode is checked, and
     * hides the item-only controls whether or not options exist.
     */
    public void disableEachItemPanel() {
        try {
            frmDisableEachItem.setVisibility(View.VISIBLE);
            tvEachItem.setEnabled(false);
            if (isEachItemMode && cbPrintInOneTicket.isChecked()) {
                tabOnceTicketSelector();
            }
            frmEachItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_gray_right));
            tvEachItem.setTextColor(getResources().getColor(R.color.black));

            cbPrintSplitItems.setVisibility(View.GONE);
            tvNote.setVisibility(View.GONE);
            lnPrintTemplate.setVisibility(View.GONE);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The panel is enabled or disabled straight away, even while loading. The page refresh and the
     * visibility update check isDataLoaded themselves, so during loading they do nothing.
     */
    @OnCheckedChanged(R.id.cbPrintInOneTicket)
    public void onCbOnceTicketCheckedChange() {
        try {
            if ((cbPrintInOneTicket.isChecked())) {
                enableOnceTicketPanel();
            } else {
                disableOnceTicketPanel();
            }
            notifyParentRefresh();
            updateVisibilityByMode();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * After loading, the display boxes and the size rows appear when either the one-ticket box or
     * the each-item box is checked and option data exists, and disappear when neither is checked.
     * If a mode is checked but no option data exists, visibility is left as it was.
     */
    public void updateVisibilityByMode() {
        try {
            if (isDataLoaded) {
                if (cbPrintInOneTicket.isChecked() || cbPrintOnceItem.isChecked()) {
                    if (hasPrintOptions) {
                        cbDisplayWaiter.setVisibility(View.VISIBLE);
                        cbDisplayOrderDate.setVisibility(View.VISIBLE);
                        cbDisplayGuessQuantity.setVisibility(View.VISIBLE);
                        cbDisplayKitchenBar.setVisibility(View.VISIBLE);
                        containerChosePrintType.setVisibility(View.VISIBLE);
                        cbDisplaySender.setVisibility(View.VISIBLE);

                        lnHeaderPage.setVisibility(View.VISIBLE);
                        lnContentPage.setVisibility(View.VISIBLE);
                    }
                } else {
                    cbDisplayWaiter.setVisibility(View.GONE);
                    cbDisplayOrderDate.setVisibility(View.GONE);
                    cbDisplayGuessQuantity.setVisibility(View.GONE);
                    cbDisplayKitchenBar.setVisibility(View.GONE);
                    containerChosePrintType.setVisibility(View.GONE);
                    cbDisplaySender.setVisibility(View.GONE);
                    cbDisplayPositionDrinkItem.setVisibility(View.GONE);

                    lnHeaderPage.setVisibility(View.GONE);
                    lnContentPage.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Enables or disables the item panel. It then refreshes the ticket tab label from printInfo's
     * stored flags, not from the boxes, refreshes the parent pages and updates visibility.
     */
    @OnCheckedChanged(R.id.cbPrintOnceItem)
    public void onCbOnceItemCheckedChange() {
        try {
            if ((cbPrintOnceItem.isChecked())) {
                enableEachItemPanel();
            } else {
                disableEachItemPanel();
            }

            updateOnceTicketLabel();

            notifyParentRefresh();
            updateVisibilityByMode();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The ticket panel stays enabled while either the separate-rounds box or the one-ticket box is
     * checked. For example, unchecking separate rounds with one ticket still on keeps the panel
     * enabled.
     */
    @OnCheckedChanged(R.id.cbPrintOnceItemTimes)
    public void onCbOnceItemTimesCheckedChange() {
        try {
            if (cbPrintOnceItemTimes.isChecked() || cbPrintInOneTicket.isChecked()) {
                enableOnceTicketPanel();
            } else {
                disableOnceTicketPanel();
            }

            updateOnceTicketLabel();

            notifyParentRefresh();
            updateVisibilityByMode();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The drink-position rule applies only on the item tab; the ticket tab keeps the box hidden.
     * The parent then refreshes, because split items selects the split preview pages.
     */
    @OnCheckedChanged(R.id.cbPrintSplitItems)
    public void onCbSplitItemsCheckedChange() {
        try {
            if (isEachItemMode) {
                if (cbPrintSplitItems.isChecked() && !AppController.isInitialized && isBarOrAllKitchen()) {
                    cbDisplayPositionDrinkItem.setVisibility(View.VISIBLE);
                } else {
                    cbDisplayPositionDrinkItem.setVisibility(View.GONE);
                }
            }
            notifyParentRefresh();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Despite its name, this restores split items from printInfo and then fills the boxes from the
     * item keys of the current width: toggle index 0 reads the 58 map, any other index the 80 map.
     */
    public void loadOnceTicketOptions() {
        try {
            cbPrintSplitItems.setChecked(printInfo.isIsPrintSplitItems());

            if (mstbPageSize.getValue() == 0) {
                loadItemOptions58();
            } else {
                loadItemOptions80();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Restores split items, hides the item-only drink-position box and fills the boxes from the
     * ticket keys of the current width.
     */
    public void loadEachItemState() {
        try {
            cbPrintSplitItems.setChecked(printInfo.isIsPrintSplitItems());
            cbDisplayPositionDrinkItem.setVisibility(View.GONE);
            if (mstbPageSize.getValue() == 0) {
                loadTicketOptions58();
            } else {
                loadTicketOptions80();
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * A box is checked only when its key is present and its value is exactly "1"; a missing key
     * leaves it unchecked. Stored sizes 1 to 3 become toggle indexes 0 to 2 by subtracting one,
     * and a stored 0 or negative value falls back to index 1. Example: "3" gives index 2 and "0"
     * gives index 1. A non-numeric size throws, which is caught and logged, and the rest of the
     * method is skipped. The drink-position box is changed only when its key exists.
     */
    public void loadItemOptions58() {
        try {
            if (options58Map != null) {
                cbDisplayKitchenBar.setChecked(options58Map.get("IsDisplayKitchenNameByItem58") != null && options58Map.get("IsDisplayKitchenNameByItem58").getOptionValue().equals("1"));
                cbDisplayOrderDate.setChecked(options58Map.get("IsDisplayOrderDateByItem58") != null && options58Map.get("IsDisplayOrderDateByItem58").getOptionValue().equals("1"));
                cbDisplayGuessQuantity.setChecked(options58Map.get("IsDisplayQuantityCustomByItem58") != null && options58Map.get("IsDisplayQuantityCustomByItem58").getOptionValue().equals("1"));
                cbDisplayWaiter.setChecked(options58Map.get("IsDisplayServerByItem58") != null && options58Map.get("IsDisplayServerByItem58").getOptionValue().equals("1"));
                cbDisplaySender.setChecked(options58Map.get("IsDisplaySenderNameByItem58") != null && options58Map.get("IsDisplaySenderNameByItem58").getOptionValue().equals("1"));
                isBoldHeader = options58Map.get("IsBoldHeaderByItem58") != null && options58Map.get("IsBoldHeaderByItem58").getOptionValue().equals("1");
                isBoldContent = options58Map.get("IsBoldContentByItem58") != null && options58Map.get("IsBoldContentByItem58").getOptionValue().equals("1");

                if (options58Map.get("SizeTypeHeaderByItem58") != null) {
                    int value = Integer.parseInt(options58Map.get("SizeTypeHeaderByItem58").getOptionValue());
                    mstbHeaderTextSize.setValue(value > 0 ? value - 1 : 1);
                }
                if (options58Map.get("SizeTypeContentByItem58") != null) {
                    int value = Integer.parseInt(options58Map.get("SizeTypeContentByItem58").getOptionValue());
                    mstbContentTextSize.setValue(value > 0 ? value - 1 : 1);
                }
                if (options58Map.get("IsDisplayPositionDrinkByItem58") != null) {
                    cbDisplayPositionDrinkItem.setChecked(
                            options58Map.get("IsDisplayPositionDrinkByItem58") != null && options58Map.get("IsDisplayPositionDrinkByItem58").getOptionValue().equals("1"));
                }
                setBoldStyle(tvBoldHeadText, this.isBoldHeader);
                setBoldStyle(tvBoldContentText, this.isBoldContent);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same reading rules as loadItemOptions58, applied to the 80 map's ByItem80 keys.
     */
    public void loadItemOptions80() {
        try {
            if (options80Map != null) {
                cbDisplayKitchenBar.setChecked(options80Map.get("IsDisplayKitchenNameByItem80") != null && options80Map.get("IsDisplayKitchenNameByItem80").getOptionValue().equals("1"));
                cbDisplayOrderDate.setChecked(options80Map.get("IsDisplayOrderDateByItem80") != null && options80Map.get("IsDisplayOrderDateByItem80").getOptionValue().equals("1"));
                cbDisplayGuessQuantity.setChecked(options80Map.get("IsDisplayQuantityCustomByItem80") != null && options80Map.get("IsDisplayQuantityCustomByItem80").getOptionValue().equals("1"));
                cbDisplayWaiter.setChecked(options80Map.get("IsDisplayServerByItem80") != null && options80Map.get("IsDisplayServerByItem80").getOptionValue().equals("1"));
                cbDisplaySender.setChecked(options80Map.get("IsDisplaySenderNameByItem80") != null && options80Map.get("IsDisplaySenderNameByItem80").getOptionValue().equals("1"));
                isBoldHeader = options80Map.get("IsBoldHeaderByItem80") != null && options80Map.get("IsBoldHeaderByItem80").getOptionValue().equals("1");
                isBoldContent = options80Map.get("IsBoldContentByItem80") != null && options80Map.get("IsBoldContentByItem80").getOptionValue().equals("1");

                if (options80Map.get("SizeTypeHeaderByItem80") != null) {
                    int value = Integer.parseInt(options80Map.get("SizeTypeHeaderByItem80").getOptionValue());
                    mstbHeaderTextSize.setValue(value > 0 ? value - 1 : 1);
                }
                if (options80Map.get("SizeTypeContentByItem80") != null) {
                    int value = Integer.parseInt(options80Map.get("SizeTypeContentByItem80").getOptionValue());
                    mstbContentTextSize.setValue(value > 0 ? value - 1 : 1);
                }
                if (options80Map.get("IsDisplayPositionDrinkByItem80") != null) {
                    cbDisplayPositionDrinkItem.setChecked(
                            options80Map.get("IsDisplayPositionDrinkByItem80") != null && options80Map.get("IsDisplayPositionDrinkByItem80").getOptionValue().equals("1"));
                }
                setBoldStyle(tvBoldHeadText, this.isBoldHeader);
                setBoldStyle(tvBoldContentText, this.isBoldContent);

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Ticket counterpart of loadItemOptions58 for the 58 map. It has no drink-position key, so
     * that box is left as it is.
     */
    public void loadTicketOptions58() {
        try {
            if (options58Map != null) {
                cbDisplayKitchenBar.setChecked(options58Map.get("IsDisplayKitchenName58") != null && options58Map.get("IsDisplayKitchenName58").getOptionValue().equals("1"));
                cbDisplayOrderDate.setChecked(options58Map.get("IsDisplayOrderDate58") != null && options58Map.get("IsDisplayOrderDate58").getOptionValue().equals("1"));
                cbDisplayGuessQuantity.setChecked(options58Map.get("IsDisplayQuantityCustom58") != null && options58Map.get("IsDisplayQuantityCustom58").getOptionValue().equals("1"));
                cbDisplayWaiter.setChecked(options58Map.get("IsDisplayServer58") != null && options58Map.get("IsDisplayServer58").getOptionValue().equals("1"));
                cbDisplaySender.setChecked(options58Map.get("IsDisplaySenderName58") != null && options58Map.get("IsDisplaySenderName58").getOptionValue().equals("1"));
                isBoldHeader = options58Map.get("IsBoldHeader58") != null && options58Map.get("IsBoldHeader58").getOptionValue().equals("1");
                isBoldContent = options58Map.get("IsBoldContent58") != null && options58Map.get("IsBoldContent58").getOptionValue().equals("1");

                if (options58Map.get("SizeTypeHeader58") != null) {
                    int value = Integer.parseInt(options58Map.get("SizeTypeHeader58").getOptionValue());
                    mstbHeaderTextSize.setValue(value > 0 ? value - 1 : 1);
                }
                if (options58Map.get("SizeTypeContent58") != null) {
                    int value = Integer.parseInt(options58Map.get("SizeTypeContent58").getOptionValue());
                    mstbContentTextSize.setValue(value > 0 ? value - 1 : 1);
                }
                setBoldStyle(tvBoldHeadText, this.isBoldHeader);
                setBoldStyle(tvBoldContentText, this.isBoldContent);

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same reading as loadTicketOptions58, applied to the 80 map's ticket keys.
     */
    public void loadTicketOptions80() {
        try {
            if (options80Map != null) {
                cbDisplayKitchenBar.setChecked(options80Map.get("IsDisplayKitchenName80") != null && options80Map.get("IsDisplayKitchenName80").getOptionValue().equals("1"));
                cbDisplayOrderDate.setChecked(options80Map.get("IsDisplayOrderDate80") != null && options80Map.get("IsDisplayOrderDate80").getOptionValue().equals("1"));
                cbDisplayGuessQuantity.setChecked(options80Map.get("IsDisplayQuantityCustom80") != null && options80Map.get("IsDisplayQuantityCustom80").getOptionValue().equals("1"));
                cbDisplayWaiter.setChecked(options80Map.get("IsDisplayServer80") != null && options80Map.get("IsDisplayServer80").getOptionValue().equals("1"));
                cbDisplaySender.setChecked(options80Map.get("IsDisplaySenderName80") != null && options80Map.get("IsDisplaySenderName80").getOptionValue().equals("1"));
                isBoldHeader = options80Map.get("IsBoldHeader80") != null && options80Map.get("IsBoldHeader80").getOptionValue().equals("1");
                isBoldContent = options80Map.get("IsBoldContent80") != null && options80Map.get("IsBoldContent80").getOptionValue().equals("1");

                if (options80Map.get("SizeTypeHeader80") != null) {
                    int value = Integer.parseInt(options80Map.get("SizeTypeHeader80").getOptionValue());
                    mstbHeaderTextSize.setValue(value > 0 ? value - 1 : 1);
                }
                if (options80Map.get("SizeTypeContent80") != null) {
                    int value = Integer.parseInt(options80Map.get("SizeTypeContent80").getOptionValue());
                    mstbContentTextSize.setValue(value > 0 ? value - 1 : 1);
                }
                setBoldStyle(tvBoldHeadText, this.isBoldHeader);
                setBoldStyle(tvBoldContentText, this.isBoldContent);

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Called with non-null lists; there is no try block here, so a null list throws to the caller.
     * The maps are rebuilt on every call. Because each width's ticket and item lists go into one
     * map, a key present in both lists keeps the item entry, which is put last. If any list is
     * empty, both maps stay empty and hasPrintOptions becomes false.
     */
    public void initOptions(
            ArrayList<PrintOptionDetailBase> pageOptions58Ticket,
            ArrayList<PrintOptionDetailBase> pageOptions58Item,
            ArrayList<PrintOptionDetailBase> pageOptions80Ticket,
            ArrayList<PrintOptionDetailBase> pageOptions80Item) {
        this.pageOptions58Ticket = pageOptions58Ticket;
        this.pageOptions58Item = pageOptions58Item;
        this.pageOptions80Ticket = pageOptions80Ticket;
        this.pageOptions80Item = pageOptions80Item;

        options58Map = new HashMap<>();
        options80Map = new HashMap<>();
        if (pageOptions58Ticket.size() > 0 &&
                pageOptions58Item.size() > 0 &&
                pageOptions80Ticket.size() > 0 &&
                pageOptions80Item.size() > 0) {
            for (PrintOptionDetailBase options : pageOptions58Ticket
            ) {
                options58Map.put(options.getOptionkey(), options);
            }
            for (PrintOptionDetailBase options : pageOptions58Item
            ) {
                options58Map.put(options.getOptionkey(), options);
            }
            for (PrintOptionDetailBase options : pageOptions80Ticket
            ) {
                options80Map.put(options.getOptionkey(), options);
            }
            for (PrintOptionDetailBase options : pageOptions80Item
            ) {
                options80Map.put(options.getOptionkey(), options);
            }
        } else {
            hasPrintOptions = false;
        }
    }

    /**
     * Fills every control from printInfo and ends by setting isDataLoaded, so all the setChecked
     * calls here run while the handlers' guards are still closed. Nothing is filled if printInfo
     * is null.
     */
    public void loadPrintInfo() {
        try {
            // The first kitchen found for kitchenId becomes currentKitchen, which
            // isBarOrAllKitchen uses. It stays null when there is no result.
            List<Kitchen> kitchenList = SQLiteInventoryItemBL.getInstance().getKitchenListByKitchenID(kitchenId);
            if (kitchenList != null && !kitchenList.isEmpty()) {
                currentKitchen = kitchenList.get(0);
            }

            // Toggle indexes that the delayed runnable below applies; the branches overwrite them.
            int headerSizeType = 0;
            int contentSizeType = 0;

            if (this.printInfo != null) {
                mstbPageSize.setValue(printInfo.getPageType());
                // For ANYPOS, the connect button and the IP field are locked, the field shows the
                // fixed label, and the connected icon is shown without a connection test.
                if (printInfo.getEConnectType() == ConnectType.ANYPOS) {
                    disableConnectButton();
                    imgConnect.setImageResource(R.drawable.ic_tick_connect);
                    disableIpInput();
                    rbLAN.setChecked(false);
                    rbAnyPOS.setChecked(true);
                    edtIP.setText("AnyPOS Printer");
                } else {
                    enableConnectButton();
                    // For LAN, the stored address is kept in savedIpMac so that switching back
                    // from ANYPOS can restore it.
                    savedIpMac = printInfo.getIpMac();
                    enableIpInput();
                    rbLAN.setChecked(true);
                    rbAnyPOS.setChecked(false);
                    edtIP.setText(savedIpMac);
                }
                // Off the AnyPOS-capable devices, a test connection to the shown address sets the
                // connect icon. On success the printer is disconnected at once and the address is
                // passed to CommonUtils.saveIpAddressForPrinter. imgConnect is null-checked
                // because the callback can arrive when the view field is empty.
                if (!AnyPosChecker.isRockchipDevice()) {
                    // The address taken from the field is written back first, so the test uses
                    // exactly what the user sees.
                    printInfo.setIpMac(edtIP.getText());
                    PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                    printInfoWrapper.setPrintInfo(printInfo);
                    ReceiptPrinter receiptPrinter = new ReceiptPrinter(getActivity(), printInfoWrapper);
                    receiptPrinter.connect(new IConnectCallback() {
                        @Override
                        public void onStartConnecting(String ip) {
                        }

                        @Override
                        public void onConnectionSuccess(String ip) {
                            try {
                                if (imgConnect != null) {
                                    imgConnect.setImageResource(R.drawable.ic_tick_connect);
                                }
                                receiptPrinter.disconnect();
                                CommonUtils.saveIpAddressForPrinter(ip);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onConnectionCancelled(String ip) {

                        }

                        @Override
                        public void onConnectionFailed(String ip, String reason) {
                            try {
                                if (imgConnect != null) {
                                    imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                                }
                                receiptPrinter.disconnect();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                }
                // The mode flag is restored before the panels and tabs, because the enable and
                // disable methods read it to decide whether to switch tabs.
                isEachItemMode = printInfo.isIsChoseOnceItem();
                cbPrintInOneTicket.setChecked(printInfo.isIsPrintInOneTicket());
                cbPrintOnceItemTimes.setChecked(printInfo.isIsPrintOnceItemTimes());

                // The handlers fire only on a real state change, so the panels are set explicitly
                // here as well; this keeps them right when a box already had the loaded state.
                if (printInfo.isIsPrintInOneTicket() || printInfo.isIsPrintOnceItemTimes()) {
                    updateOnceTicketLabel();
                    enableOnceTicketPanel();
                } else {
                    disableOnceTicketPanel();
                }

                cbPrintOnceItem.setChecked(printInfo.isIsPrintOnceItem());
                if (printInfo.isIsPrintOnceItem()) {
                    enableEachItemPanel();
                } else {
                    disableEachItemPanel();
                }

                // With isDataLoaded still false, selecting the tab changes only its styling, the
                // mode flag and which item-only controls show; no option values are saved or
                // loaded.
                if (printInfo.isIsChoseOnceItem()) {
                    tabEachItemSelector();
                } else {
                    tabOnceTicketSelector();
                }

                // When the maps hold enough options, the boxes come from the PrintInfo fields of
                // the saved mode. Stored sizes and the template are turned into toggle indexes by
                // subtracting one, and values of 0 or below fall back to index 1. Example: header
                // size 2 gives index 1, and template 0 gives index 1, which is PRINT_TEMPLATE_2.
                boolean isEnoughOptions = hasEnoughOptions();

                if (isEnoughOptions) {
                    if (!printInfo.isIsChoseOnceItem()) {
                        cbDisplayWaiter.setChecked(printInfo.ismIsDisplayServiceOneTicket());
                        cbDisplayOrderDate.setChecked(printInfo.ismIsDisplayOrderDateOneTicket());
                        cbDisplayGuessQuantity.setChecked(printInfo.ismIsDisplayGuessQuantityOneTicket());
                        cbDisplayKitchenBar.setChecked(printInfo.ismIsDisplayKitchenBarOneTicket());
                        cbDisplaySender.setChecked(printInfo.isDisplaySenderOneTicket());

                        isBoldContent = printInfo.isBoldContentOneTicket();
                        isBoldHeader = printInfo.isBoldHeaderOneTicket();

                        headerSizeType = printInfo.getSizeTypeHeaderOneTicket() > 0 ? printInfo.getSizeTypeHeaderOneTicket() - 1 : 1;
                        contentSizeType = printInfo.getSizeTypeContentOneTicket() > 0 ? printInfo.getSizeTypeContentOneTicket() - 1 : 1;

                        mstbPrintTemplate.setValue(printInfo.getPrintTemplate() > 0 ? printInfo.getPrintTemplate() - 1 : 1);

                    } else {
                        cbPrintSplitItems.setChecked(printInfo.isIsPrintSplitItems());
                        cbDisplayWaiter.setChecked(printInfo.ismIsDisplayServiceOnceItem());
                        cbDisplayOrderDate.setChecked(printInfo.ismIsDisplayOrderDateOnceItem());
                        cbDisplayGuessQuantity.setChecked(printInfo.isIsDisplayGuessQuantityOnceItem());
                        cbDisplayKitchenBar.setChecked(printInfo.isIsDisplayKitchenBarOnceItem());
                        cbDisplaySender.setChecked(printInfo.isDisplaySenderOnceItem());
                        cbDisplayPositionDrinkItem.setChecked(printInfo.isDisplayPositionDrinkOnceItem());

                        isBoldContent = printInfo.isBoldContentOnceItem();
                        isBoldHeader = printInfo.isBoldHeaderOnceItem();

                        headerSizeType = printInfo.getSizeTypeHeaderOnceItem() > 0 ? printInfo.getSizeTypeHeaderOnceItem() - 1 : 1;
                        contentSizeType = printInfo.getSizeTypeContentOnceItem() > 0 ? printInfo.getSizeTypeContentOnceItem() - 1 : 1;

                        mstbPrintTemplate.setValue(printInfo.getPrintTemplate() > 0 ? printInfo.getPrintTemplate() - 1 : 1);
                    }
                    setBoldStyle(tvBoldHeadText, this.isBoldHeader);
                    setBoldStyle(tvBoldContentText, this.isBoldContent);

                    // When AppController.isInitialized is true, the guess-quantity box is hidden
                    // whatever its stored value.
                    if (AppController.isInitialized) {
                        cbDisplayGuessQuantity.setVisibility(View.GONE);
                    }
                } else {
                    // Without enough options, every option control is hidden and bold is cleared;
                    // the header and content indexes stay at 0.
                    cbPrintSplitItems.setVisibility(View.GONE);
                    cbDisplayWaiter.setVisibility(View.GONE);
                    cbDisplayOrderDate.setVisibility(View.GONE);
                    cbDisplayGuessQuantity.setVisibility(View.GONE);
                    cbDisplayKitchenBar.setVisibility(View.GONE);
                    cbDisplaySender.setVisibility(View.GONE);
                    cbDisplayPositionDrinkItem.setVisibility(View.GONE);

                    lnHeaderPage.setVisibility(View.GONE);
                    lnContentPage.setVisibility(View.GONE);
                    lnPrintTemplate.setVisibility(View.GONE);

                    isBoldContent = false;
                    isBoldHeader = false;
                    contentSizeType = 0;
                }

                // Effectively-final copies are needed for the anonymous runnable.
                int finalHeaderSizeType = headerSizeType;
                int finalContentSizeType = contentSizeType;
                // After 500 ms on the current thread's looper, the bold states and the template
                // are pushed to the parent and the two size toggles get their indexes. The size
                // toggles are set only here, so any listener calls they cause reach the parent
                // after loading.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            notifyParentBoldHeader(isBoldHeader);
                            notifyParentBoldContent(isBoldContent);

                            mstbHeaderTextSize.setValue(finalHeaderSizeType);
                            mstbContentTextSize.setValue(finalContentSizeType);

                            notifyParentTemplate();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }, 500);

                // Set right away, before the delayed runnable runs, so changes made after this
                // point reach the parent.
                isDataLoaded = true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Writes the current controls into printInfo using the connection chosen by the radio buttons,
     * then returns that same object. If applying throws, the error is logged and the object is
     * returned as it stands.
     */
    public PrintInfo getPrintInfo() {
        try {
            if (rbAnyPOS.isChecked()) {
                applyAnyPosSettings();
            } else {
                applyWifiSettings();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return printInfo;
    }

    /**
     * True when the two maps together hold at least 35 entries. Below that, applyPrintOptions
     * writes defaults and saveOptionsToCache stores nothing. Maps left empty by initOptions always
     * give false.
     */
    public boolean hasEnoughOptions() {
        return options58Map.size() + options80Map.size() >= 35;
    }

    /**
     * Inflates the layout variant that matches the AnyPosChecker device check.
     */
    @Override
    protected int getLayout() {
        if (AnyPosChecker.isRockchipDevice()) {
            return R.layout.fragment_lan_print_kitchen_setting_control_for_anypos;
        } else {
            return R.layout.fragment_lan_print_kitchen_setting_control;
        }
    }

    /**
     * Checks in order: empty text, the address pattern, then network availability. Each failure
     * shows its message and returns false; the first two also focus the inner text field, and the
     * third offers the system settings screen. If a step throws, the exception is logged and the
     * method returns true.
     */
    public boolean validateIp(String ip) {
        try {
            if (TextUtils.isEmpty(ip)) {
                new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_empty)).show();
                edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                return false;
            } else if (!matchesIpPattern(ip)) {
                new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_invalid)).show();
                edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                return false;
            } else if (!CommonUtils.isNetworkAvailable(getContext())) {
                ConfirmDialog mConfirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
                        getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        try {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int id) {

                    }
                });
                mConfirmDialog.setShowCloseButton(false);
                mConfirmDialog.setTitleText(getString(R.string.url_app));
                mConfirmDialog.show(getChildFragmentManager());
                return false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }

    /**
     * Writes the shared controls into printInfo's OneTicket fields (sizes through toSizeType, so
     * index 0 becomes 1) and into the ticket keys of the current width's map. tabEachItemSelector
     * calls it before item values replace the boxes.
     */
    public void updateVisibilityOfOnceTicket() {
        try {
            printInfo.setmIsDisplayServiceOneTicket(cbDisplayWaiter.isChecked());
            printInfo.setmIsDisplayOrderDateOneTicket(cbDisplayOrderDate.isChecked());
            printInfo.setmIsDisplayGuessQuantityOneTicket(cbDisplayGuessQuantity.isChecked());
            printInfo.setmIsDisplayKitchenBarOneTicket(cbDisplayKitchenBar.isChecked());
            printInfo.setDisplaySenderOneTicket(cbDisplaySender.isChecked());

            printInfo.setBoldHeaderOneTicket(this.isBoldHeader);
            printInfo.setBoldContentOneTicket(this.isBoldContent);

            printInfo.setSizeTypeHeaderOneTicket(toSizeType(mstbHeaderTextSize.getValue()));
            printInfo.setSizeTypeContentOneTicket(toSizeType(mstbContentTextSize.getValue()));

            if (mstbPageSize.getValue() == 0) {
                saveTicketOptions58();
            } else {
                saveTicketOptions80();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * After loading, picks the preview pages the parent shows. With the each-item box checked and
     * the item tab selected, split items chooses split pages and otherwise plain item pages. Any
     * other case shows ticket pages when the one-ticket box is checked, or hides all pages.
     * Example: each-item checked but the ticket tab selected with one-ticket unchecked gives
     * hideAllPages. The template is re-sent afterwards.
     */
    public void notifyParentRefresh() {
        try {
            if (isDataLoaded) {
                LANPrintKitchenSettingFragment parent = (getParentFragment() instanceof LANPrintKitchenSettingFragment)
                        ? (LANPrintKitchenSettingFragment) getParentFragment() : null;
                if (parent != null) {


                    if (cbPrintOnceItem.isChecked() && isEachItemMode) {
                        if (cbPrintSplitItems.isChecked()) {
                            parent.showOnceItemSplitPages();
                        } else {
                            parent.showOnceItemPages();
                        }
                    } else {
                        if (cbPrintInOneTicket.isChecked()) {
                            parent.showTicketPages();
                        } else {
                            parent.hideAllPages();
                        }
                    }
                    notifyParentTemplate();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reads the KITCHEN_ID argument stored by newInstance. Missing arguments throw, which is
     * logged, and kitchenId stays null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            kitchenId = getArguments().getString("KITCHEN_ID");
            isAnyPosDevice = AnyPosChecker.isRockchipDevice();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The kitchen id travels in the arguments bundle so onCreate can read it again when the
     * fragment is recreated from saved state.
     */
    public static LANPrintKitchenSettingControlFragment newInstance(String kitchenId) {
        LANPrintKitchenSettingControlFragment pageSettingFragment = null;
        try {
            pageSettingFragment = new LANPrintKitchenSettingControlFragment();
            Bundle bundle = new Bundle();
            bundle.putString("KITCHEN_ID", kitchenId);


            pageSettingFragment.setArguments(bundle);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return pageSettingFragment;
    }

    @Override
    protected String getTAG() {
        return LANPrintKitchenSettingControlFragment.class.getSimpleName();
    }

    private boolean matchesIpPattern(String ip) {
        try {
            ipMatcher = ipPattern.matcher(ip);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return ipMatcher.matches();
    }

    /**
     * Switching to LAN restores savedIpMac, or clears the field, and shows the disconnected icon
     * because the address has not been tested yet. It unlocks input and shows the LAN connection
     * block.
     */
    @OnClick(R.id.rbLAN)
    void onClickUsePrintLAN() {
        try {
            enableConnectButton();
            if (!TextUtils.isEmpty(savedIpMac)) {
                edtIP.setText(savedIpMac);
            } else {
                edtIP.clearText();
            }
            imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
            enableIpInput();
            rbAnyPOS.setChecked(false);
            rbLAN.setChecked(true);
            showLanConnection();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Switching to ANYPOS writes the fixed label into printInfo's address, shows it in the locked
     * field, hides the keyboard and the LAN block, and shows the connected icon without a test.
     */
    @OnClick(R.id.rbAnyPOS)
    void onClickUsePrintAnyPOS() {
        try {
            disableConnectButton();
            edtIP.clearText();
            printInfo.setIpMac("AnyPOS Printer");
            if (!TextUtils.isEmpty(printInfo.getIpMac())) {
                edtIP.setText(printInfo.getIpMac());
            } else {
                edtIP.clearText();
            }
            imgConnect.setImageResource(R.drawable.ic_tick_connect);
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
            disableIpInput();
            rbAnyPOS.setChecked(true);
            rbLAN.setChecked(false);
            hideLanConnection();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Flips header bold, repaints the toggle and tells the parent for the current page width. The
     * field is copied into printInfo or a map only by a later save or apply step.
     */
    @OnClick(R.id.tvBoldHeadText)
    void onClickBoldHeadText() {
        try {
            this.isBoldHeader = !this.isBoldHeader;
            setBoldStyle(tvBoldHeadText, this.isBoldHeader);
            notifyParentBoldHeader(this.isBoldHeader);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Content counterpart of onClickBoldHeadText, sent through notifyParentBoldContent.
     */
    @OnClick(R.id.tvBoldContentText)
    void onClickBoldContentText() {
        try {
            this.isBoldContent = !this.isBoldContent;
            setBoldStyle(tvBoldContentText, this.isBoldContent);
            notifyParentBoldContent(this.isBoldContent);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Page type and template come from the toggles: index 0 gives K58 and PRINT_TEMPLATE_1, any
     * other index K80 and PRINT_TEMPLATE_2. There is no try block, so exceptions reach the
     * callers, which each catch and log them.
     */
    private void notifyParentTemplate() {
        PageType pageType = mstbPageSize.getValue() == 0 ? PageType.K58 : PageType.K80;
        PrintTemplate printTemplate = mstbPrintTemplate.getValue() == 0 ? PrintTemplate.PRINT_TEMPLATE_1 : PrintTemplate.PRINT_TEMPLATE_2;
        LANPrintKitchenSettingFragment parent = (LANPrintKitchenSettingFragment) getParentFragment();
        parent.applyFontForPaperType(pageType, printTemplate);
    }

    /**
     * Sends the content bold state for the current page width through the parent's
     * setSelectedForPaperType.
     */
    private void notifyParentBoldContent(boolean isBold) {
        PageType pageType = mstbPageSize.getValue() == 0 ? PageType.K58 : PageType.K80;
        LANPrintKitchenSettingFragment parent = (LANPrintKitchenSettingFragment) getParentFragment();
        parent.setSelectedForPaperType(pageType, isBold);
    }

    /**
     * Sends the header bold state for the current page width through the parent's
     * applyFlagForPaperType.
     */
    private void notifyParentBoldHeader(boolean isBold) {
        PageType pageType = mstbPageSize.getValue() == 0 ? PageType.K58 : PageType.K80;
        LANPrintKitchenSettingFragment parent = (LANPrintKitchenSettingFragment) getParentFragment();
        parent.applyFlagForPaperType(pageType, isBold);
    }

    /**
     * ANYPOS saving is reachable only on AnyPOS-capable devices with that radio selected; every
     * other case uses the LAN path, which also checks the address.
     */
    public void confirmAndSave() {
        try {
            if (isAnyPosDevice) {
                if (rbAnyPOS.isChecked()) {
                    saveAnyPosAndExit();
                } else {
                    saveLanAndExit();
                }
            }else{
                saveLanAndExit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Applies the controls to printInfo first, so the JSON comparison includes unsaved edits.
     * Equal JSON closes at once. Different JSON asks: yes saves the same way as confirmAndSave,
     * and no hides the keyboard and finishes without writing anything.
     */
    public void confirmUnsavedChanges() {
        try {
            if (rbAnyPOS.isChecked()) {
                applyAnyPosSettings();
            } else {
                applyWifiSettings();
            }
            if (!TextUtils.equals(originalPrintInfoJson, GsonHelper.getDefaultGson().toJson(printInfo))) {
                ConfirmDialog mConfirmDialog = new ConfirmDialog(getActivity(), getString(R.string.printer_setting_msg_change_data),
                        getString(R.string.common_dialog_btn_yes).toUpperCase(), getString(R.string.common_dialog_btn_no).toUpperCase(), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        try {
                            if (isAnyPosDevice) {
                                if (rbAnyPOS.isChecked()) {
                                    saveAnyPosAndExit();
                                } else {
                                    saveLanAndExit();
                                }
                            }else{
                                saveLanAndExit();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }

                    @Override
                    public void clickButtonNegative(int id) {
                        try {
                            CommonUtils.hideKeyboardFromActivity(getActivity());
                            getActivity().finish();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
                mConfirmDialog.setTitleText(getString(R.string.url_app));
                mConfirmDialog.show(getChildFragmentManager());
            } else {
                CommonUtils.hideKeyboardFromActivity(getActivity());
                getActivity().finish();
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * The page index and the three print-mode flags are always written. With enough options, only
     * the fields of the selected mode are copied from the controls; the other mode keeps whatever
     * the last tab switch saved. The ticket branch leaves the template untouched.
     */
    private void applyPrintOptions() {
        try {
            printInfo.setPageType(mstbPageSize.getValue());
            printInfo.setIsPrintInOneTicket(cbPrintInOneTicket.isChecked());
            printInfo.setIsPrintOnceItem(cbPrintOnceItem.isChecked());
            printInfo.setIsPrintOnceItemTimes(cbPrintOnceItemTimes.isChecked());
            printInfo.setIsChoseOnceItem(isEachItemMode);

            if (hasEnoughOptions()) {
                if (!printInfo.isIsChoseOnceItem()) {
                    printInfo.setmIsDisplayServiceOneTicket(cbDisplayWaiter.isChecked());
                    printInfo.setmIsDisplayOrderDateOneTicket(cbDisplayOrderDate.isChecked());
                    printInfo.setmIsDisplayGuessQuantityOneTicket(cbDisplayGuessQuantity.isChecked());
                    printInfo.setmIsDisplayKitchenBarOneTicket(cbDisplayKitchenBar.isChecked());
                    printInfo.setDisplaySenderOneTicket(cbDisplaySender.isChecked());
                    printInfo.setBoldHeaderOneTicket(this.isBoldHeader);
                    printInfo.setBoldContentOneTicket(this.isBoldContent);

                    printInfo.setSizeTypeHeaderOneTicket(toSizeType(mstbHeaderTextSize.getValue()));
                    printInfo.setSizeTypeContentOneTicket(toSizeType(mstbContentTextSize.getValue()));
                } else {
                    printInfo.setIsPrintSplitItems(cbPrintSplitItems.isChecked());
                    printInfo.setmIsDisplayServiceOnceItem(cbDisplayWaiter.isChecked());
                    printInfo.setmIsDisplayOrderDateOnceItem(cbDisplayOrderDate.isChecked());
                    printInfo.setIsDisplayGuessQuantityOnceItem(cbDisplayGuessQuantity.isChecked());
                    printInfo.setIsDisplayKitchenBarOnceItem(cbDisplayKitchenBar.isChecked());
                    printInfo.setDisplaySenderOnceItem(cbDisplaySender.isChecked());
                    printInfo.setDisplayPositionDrinkOnceItem(cbDisplayPositionDrinkItem.isChecked());
                    printInfo.setEPrintTemplate(mstbPrintTemplate.getValue() == 0 ? PrintTemplate.PRINT_TEMPLATE_1 : PrintTemplate.PRINT_TEMPLATE_2);
                    printInfo.setBoldHeaderOnceItem(this.isBoldHeader);
                    printInfo.setBoldContentOnceItem(this.isBoldContent);

                    printInfo.setSizeTypeHeaderOnceItem(toSizeType(mstbHeaderTextSize.getValue()));
                    printInfo.setSizeTypeContentOnceItem(toSizeType(mstbContentTextSize.getValue()));
                }
            } else {
                // Defaults used when option data is too small: server, order date and guess
                // quantity shown; kitchen name and sender hidden; no bold; both sizes 2. In item
                // mode, drink position is off and the template is PRINT_TEMPLATE_2, while split
                // items still follows its box.
                if (!printInfo.isIsChoseOnceItem()) {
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
                    printInfo.setIsPrintSplitItems(cbPrintSplitItems.isChecked());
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
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Built from printInfo's stored flags. Each set flag adds its text, and a slash separates them
     * when both are set; with neither set, the label is empty.
     */
    private void updateOnceTicketLabel() {
        String text = "";
        if (printInfo.isIsPrintInOneTicket()) {
            text = "Mẫu in order trên 1 phiếu";
        }
        if (printInfo.isIsPrintOnceItemTimes()) {
            if (!CommonUtils.isNullOrBlank(text)) {
                text = text + "/";
            }
            text = text + "In riêng từng lượt";
        }
        tvOnceTicket.setText(text);
    }

    /**
     * Marks the connection as WIFI. The address is replaced only when the field has text, so an
     * empty field keeps the previous address. Then the mode and display options are applied.
     */
    private void applyWifiSettings() {
        try {
            if (printInfo == null) {
                printInfo = new PrintInfo();
            }
            String ip = edtIP.getText();
            printInfo.setEConnectType(ConnectType.WIFI);

            if (!ip.isEmpty()) {
                printInfo.setIpMac(ip);
            }

            applyPrintOptions();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Marks the connection as ANYPOS with the fixed label as its address, then applies the same
     * mode and display options as the LAN path.
     */
    private void applyAnyPosSettings() {
        try {
            if (printInfo == null) {
                printInfo = new PrintInfo();
            }
            printInfo.setEConnectType(ConnectType.ANYPOS);
            printInfo.setIpMac("AnyPOS Printer");
            applyPrintOptions();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Skipped when validation fails or the address equals lastConnectedIp, so pressing connect
     * again for an address that already passed opens no new connection. lastConnectedIp changes
     * only on success; a failure shows an error toast and sets the disconnected icon. Both
     * outcomes disconnect.
     */
    private void connectToPrinter(String ip) {
        try {
            if (validateIp(ip) && !TextUtils.equals(ip, lastConnectedIp)) {
                PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                printInfoWrapper.setPrintInfo(printInfo);
                printInfo.setIpMac(ip);
                ReceiptPrinter receiptPrinter = new ReceiptPrinter(getActivity(), printInfoWrapper);
                receiptPrinter.connect(new IConnectCallback() {
                    @Override
                    public void onStartConnecting(String address) {
                    }

                    @Override
                    public void onConnectionSuccess(String address) {
                        try {
                            lastConnectedIp = ip;
                            if (imgConnect != null) {
                                imgConnect.setImageResource(R.drawable.ic_tick_connect);
                            }
                            receiptPrinter.disconnect();
                            CommonUtils.saveIpAddressForPrinter(address);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String address) {

                    }

                    @Override
                    public void onConnectionFailed(String address, String reason) {
                        try {
                            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                            if (imgConnect != null) {
                                imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                            }
                            receiptPrinter.disconnect();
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
     * Hides the keyboard and briefly disables the button before asking the parent to print the
     * current preview page.
     */
    @OnClick(R.id.btnPrintDraff)
    void onPrintDraff() {
        try {
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), btnPrintDraff);
            CommonUtils.disableViewBriefly(btnPrintDraff);
            printDraftViaParent(edtIP.getText());
        } catch (Exception e) {
            try {
                CommonUtils.logException(e);
            } catch (Exception e1) {
                CommonUtils.logException(e1);
            }
        }
    }

    /**
     * Same keyboard and button handling as onPrintDraff, then a connection test of the typed
     * address; an exception here shows the error toast as well as logging.
     */
    @OnClick(R.id.tvConnect)
    void onConnect() {
        try {
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), tvConnect);
            CommonUtils.disableViewBriefly(tvConnect);
            connectToPrinter(edtIP.getText());
        } catch (Exception e) {
            try {
                new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                CommonUtils.logException(e);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * The parent is looked up by its class simple name in the activity's support fragment manager,
     * not through getParentFragment; nothing happens if no fragment has that tag.
     */
    private void printDraftViaParent(String ip) {
        try {
            if (rbAnyPOS.isChecked()) {
                LANPrintKitchenSettingFragment parent = (LANPrintKitchenSettingFragment) getActivity().getSupportFragmentManager()
                        .findFragmentByTag(LANPrintKitchenSettingFragment.class.getSimpleName());
                if (parent != null) {
                    parent.printCurrentPage();
                }
            } else {
                printDraftFallback();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Same lookup and print as the ANYPOS branch, with an error toast added when it fails.
     */
    private void printDraftFallback() {
        try {
            LANPrintKitchenSettingFragment parent = (LANPrintKitchenSettingFragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag(LANPrintKitchenSettingFragment.class.getSimpleName());
            if (parent != null) {
                parent.printCurrentPage();
            }
        } catch (Exception e) {
            try {
                new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                CommonUtils.logException(e);
            } catch (Exception e1) {
                try {
                    new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                    CommonUtils.logException(e1);
                } catch (Exception e2) {
                    CommonUtils.logException(e2);
                }
            }
        }
    }

    /**
     * Requires at least one of the one-ticket and each-item modes; no address check is needed for
     * ANYPOS. Settings are applied before saving, so the stored data matches the screen.
     */
    private void saveAnyPosAndExit() {
        try {
            if (validatePrintType(cbPrintInOneTicket.isChecked(), cbPrintOnceItem.isChecked())) {
                applyAnyPosSettings();
                saveDraftPrintData();
                CommonUtils.hideKeyboardFromActivity(getActivity());
                getActivity().finish();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * A bitmap whose height is a multiple of 10 is scaled up by one pixel in each direction first;
     * for example 384x600 becomes 385x601. The address is taken from the field and validated, then
     * one bitmap is sent together with the page toggle index. On success the address is passed to
     * saveIpAddressForPrinter; every outcome disconnects.
     */
    public void excutePrint(Bitmap bitmap) {
        try {
            if (bitmap.getHeight() % 10 == 0) {

                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() + 1, bitmap.getHeight() + 1, false);
            }
            printInfo.setIpMac(edtIP.getText());

            if (validateIp(printInfo.getIpMac())) {
                Bitmap printBitmap = bitmap;
                PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                printInfoWrapper.setPrintInfo(printInfo);
                ReceiptPrinter receiptPrinter = new ReceiptPrinter(getActivity(), printInfoWrapper);
                receiptPrinter.connect(new IConnectCallback() {
                    @Override
                    public void onStartConnecting(String ip) {
                    }

                    @Override
                    public void onConnectionSuccess(String ip) {
                        try {
                            List<Pair<Bitmap, Integer>> list = new ArrayList<>();
                            list.add(new Pair<>(printBitmap, mstbPageSize.getValue()));
                            receiptPrinter.printBitmaps(list, new IPrintTextCallback() {
                                @Override
                                public void prePrint(String text) {

                                }

                                @Override
                                public void printSuccess(String text) {
                                    try {
                                        CommonUtils.saveIpAddressForPrinter(text);
                                        receiptPrinter.disconnect();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }

                                }

                                @Override
                                public void printError(String reason, String code) {
                                    try {
                                        new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                                        receiptPrinter.disconnect();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String ip) {

                    }

                    @Override
                    public void onConnectionFailed(String ip, String reason) {
                        try {
                            receiptPrinter.disconnect();
                            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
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
     * Runs only when AppConfig.releaseBuild is true. The bitmap is turned black and white, split
     * into pieces by AnyPosChecker.splitBitmap, and each piece is printed in order before
     * finishPrint and the paper cut. Any failure is logged and shown as the error toast.
     */
    public void printBitmapViaUsb(Bitmap printBitmap) {
        try {
            if (AppConfig.releaseBuild) {
                printBitmap = BitmapUtils2.toBlackAndWhite(printBitmap);
                UsbPrinter usbPrinter = new UsbPrinter(1155, 30016);
                List<Bitmap> bitmaps = AnyPosChecker.splitBitmap(printBitmap);
                for (Bitmap bm : bitmaps
                ) {
                    usbPrinter.PRN_PrintDotBitmap1(bm, 0, 0);
                }
                AnyPosChecker.finishPrint(usbPrinter);
                usbPrinter.PRN_CutPaper();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
        }

    }

    private void saveDraftPrintData() {
        try {
            boolean foundRp = false;
            PrintData rp = null;
            for (int i = printDataList.size() - 1; i >= 0; i--) {
                PrintData printData = printDataList.get(i);

                if (TextUtils.equals(printData.getKitchenID(), kitchenId)) {
                    rp = printData;
                    foundRp = true;
                    printDataList.remove(i);
                    break;
                }
            }

            // If the kitchen table has no row for kitchenId, the new entry is still added, with
            // only its print info set.
            if (!foundRp) {
                rp = new PrintData();
                List<Kitchen> kitchens = SQLiteInventoryItemBL.getInstance().getAllKitchen();

                for (Kitchen item : kitchens
                ) {
                    if (TextUtils.equals(item.getKitchenID(), kitchenId)) {
                        rp.setId(String.format("%s#%s", lastConnectedIp, item.getKitchenID()));
                        rp.setKitchenID(item.getKitchenID());
                        rp.setKitchenName(item.getKitchenName());
                        rp.setESendType(SendType.SEND_KITCHEN);
                        break;
                    }
                }
            }
            printInfo.setOnPrint(true);

            rp.setPrintInfo(printInfo);

            printDataList.add(rp);

            printInfoList.setPrintDatas(printDataList);
            String data = GsonHelper.getDefaultGson().toJson(printInfoList);
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_INFO", data);

            saveOptionsToCache(printInfo);

            Intent i = getActivity().getIntent();
            getActivity().setResult(Activity.RESULT_OK, i);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Does nothing without enough options. The page type of the given printInfo picks the map; the
     * controls of the current mode are written into it, and then every value in that map, ticket
     * and item keys alike, is passed to PrintOptionService as a new list.
     */
    public void saveOptionsToCache(PrintInfo printInfo) {
        try {
            if (!hasEnoughOptions()) {
                return;
            }
            PrintOptionService printOptionService = PrintOptionService.getInstance();
            if (printInfo.getPageType() == PageType.K58.getValue()) {
                if (this.options58Map != null && !this.options58Map.isEmpty()) {
                    if (isEachItemMode) {
                        saveItemOptions58();
                    } else {
                        saveTicketOptions58();
                    }
                    printOptionService.saveOptionDetails(Collections.list(Collections.enumeration(this.options58Map.values())));
                }
            } else {
                if (this.options80Map != null && !this.options80Map.isEmpty()) {
                    if (isEachItemMode) {
                        saveItemOptions80();
                    } else {
                        saveTicketOptions80();
                    }
                    printOptionService.saveOptionDetails(Collections.list(Collections.enumeration(this.options80Map.values())));
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Writes only keys that exist; a missing key is skipped. Booleans become "1" or "0", and size
     * indexes become "1", "2" or "3" through toSizeString, the inverse of the load rule.
     */
    public void saveItemOptions58() {
        try {
            if (options58Map != null) {
                if (options58Map.get("IsDisplayKitchenNameByItem58") != null) {
                    options58Map.get("IsDisplayKitchenNameByItem58").setOptionValue(cbDisplayKitchenBar.isChecked() ? "1" : "0");
                }
                if (options58Map.get("IsDisplayOrderDateByItem58") != null) {
                    options58Map.get("IsDisplayOrderDateByItem58").setOptionValue(cbDisplayOrderDate.isChecked() ? "1" : "0");
                }
                if (options58Map.get("IsDisplayQuantityCustomByItem58") != null) {
                    options58Map.get("IsDisplayQuantityCustomByItem58").setOptionValue(cbDisplayGuessQuantity.isChecked() ? "1" : "0");
                }
                if (options58Map.get("IsDisplayServerByItem58") != null) {
                    options58Map.get("IsDisplayServerByItem58").setOptionValue(cbDisplayWaiter.isChecked() ? "1" : "0");
                }
                if (options58Map.get("IsDisplaySenderNameByItem58") != null) {
                    options58Map.get("IsDisplaySenderNameByItem58").setOptionValue(cbDisplaySender.isChecked() ? "1" : "0");
                }
                if (options58Map.get("IsBoldHeaderByItem58") != null) {
                    options58Map.get("IsBoldHeaderByItem58").setOptionValue(this.isBoldHeader ? "1" : "0");
                }
                if (options58Map.get("IsBoldContentByItem58") != null) {
                    options58Map.get("IsBoldContentByItem58").setOptionValue(this.isBoldContent ? "1" : "0");
                }

                if (options58Map.get("SizeTypeHeaderByItem58") != null) {
                    options58Map.get("SizeTypeHeaderByItem58").setOptionValue(toSizeString(mstbHeaderTextSize.getValue()));
                }
                if (options58Map.get("SizeTypeContentByItem58") != null) {
                    options58Map.get("SizeTypeContentByItem58").setOptionValue(toSizeString(mstbContentTextSize.getValue()));
                }
                if (options58Map.get("IsDisplayPositionDrinkByItem58") != null) {
                    options58Map.get("IsDisplayPositionDrinkByItem58").setOptionValue(cbDisplayPositionDrinkItem.isChecked() ? "1" : "0");
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Same writing rules as saveItemOptions58, for the 80 map's ByItem80 keys, drink position
     * included.
     */
    public void saveItemOptions80() {
        try {
            if (options80Map != null) {
                if (options80Map.get("IsDisplayKitchenNameByItem80") != null) {
                    options80Map.get("IsDisplayKitchenNameByItem80").setOptionValue(cbDisplayKitchenBar.isChecked() ? "1" : "0");
                }
                if (options80Map.get("IsDisplayOrderDateByItem80") != null) {
                    options80Map.get("IsDisplayOrderDateByItem80").setOptionValue(cbDisplayOrderDate.isChecked() ? "1" : "0");
                }
                if (options80Map.get("IsDisplayQuantityCustomByItem80") != null) {
                    options80Map.get("IsDisplayQuantityCustomByItem80").setOptionValue(cbDisplayGuessQuantity.isChecked() ? "1" : "0");
                }
                if (options80Map.get("IsDisplayServerByItem80") != null) {
                    options80Map.get("IsDisplayServerByItem80").setOptionValue(cbDisplayWaiter.isChecked() ? "1" : "0");
                }
                if (options80Map.get("IsDisplaySenderNameByItem80") != null) {
                    options80Map.get("IsDisplaySenderNameByItem80").setOptionValue(cbDisplaySender.isChecked() ? "1" : "0");
                }
                if (options80Map.get("IsBoldHeaderByItem80") != null) {
                    options80Map.get("IsBoldHeaderByItem80").setOptionValue(this.isBoldHeader ? "1" : "0");
                }
                if (options80Map.get("IsBoldContentByItem80") != null) {
                    options80Map.get("IsBoldContentByItem80").setOptionValue(this.isBoldContent ? "1" : "0");
                }

                if (options80Map.get("SizeTypeHeaderByItem80") != null) {
                    options80Map.get("SizeTypeHeaderByItem80").setOptionValue(toSizeString(mstbHeaderTextSize.getValue()));
                }
                if (options80Map.get("SizeTypeContentByItem80") != null) {
                    options80Map.get("SizeTypeContentByItem80").setOptionValue(toSizeString(mstbContentTextSize.getValue()));
                }
                if (options80Map.get("IsDisplayPositionDrinkByItem80") != null) {
                    options80Map.get("IsDisplayPositionDrinkByItem80").setOptionValue(cbDisplayPositionDrinkItem.isChecked() ? "1" : "0");
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Ticket counterpart of saveItemOptions58 for the 58 map; there is no drink-position key.
     */
    public void saveTicketOptions58() {
        try {
            if (options58Map != null) {
                if (options58Map.get("IsDisplayKitchenName58") != null) {
                    options58Map.get("IsDisplayKitchenName58").setOptionValue(cbDisplayKitchenBar.isChecked() ? "1" : "0");
                }
                if (options58Map.get("IsDisplayOrderDate58") != null) {
                    options58Map.get("IsDisplayOrderDate58").setOptionValue(cbDisplayOrderDate.isChecked() ? "1" : "0");
                }
                if (options58Map.get("IsDisplayQuantityCustom58") != null) {
                    options58Map.get("IsDisplayQuantityCustom58").setOptionValue(cbDisplayGuessQuantity.isChecked() ? "1" : "0");
                }
                if (options58Map.get("IsDisplayServer58") != null) {
                    options58Map.get("IsDisplayServer58").setOptionValue(cbDisplayWaiter.isChecked() ? "1" : "0");
                }
                if (options58Map.get("IsDisplaySenderName58") != null) {
                    options58Map.get("IsDisplaySenderName58").setOptionValue(cbDisplaySender.isChecked() ? "1" : "0");
                }
                if (options58Map.get("IsBoldHeader58") != null) {
                    options58Map.get("IsBoldHeader58").setOptionValue(this.isBoldHeader ? "1" : "0");
                }
                if (options58Map.get("IsBoldContent58") != null) {
                    options58Map.get("IsBoldContent58").setOptionValue(this.isBoldContent ? "1" : "0");
                }

                if (options58Map.get("SizeTypeHeader58") != null) {
                    options58Map.get("SizeTypeHeader58").setOptionValue(toSizeString(mstbHeaderTextSize.getValue()));
                }
                if (options58Map.get("SizeTypeContent58") != null) {
                    options58Map.get("SizeTypeContent58").setOptionValue(toSizeString(mstbContentTextSize.getValue()));
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Same as saveTicketOptions58, for the 80 map's ticket keys.
     */
    public void saveTicketOptions80() {
        try {
            if (options80Map != null) {
                if (options80Map.get("IsDisplayKitchenName80") != null) {
                    options80Map.get("IsDisplayKitchenName80").setOptionValue(cbDisplayKitchenBar.isChecked() ? "1" : "0");
                }
                if (options80Map.get("IsDisplayOrderDate80") != null) {
                    options80Map.get("IsDisplayOrderDate80").setOptionValue(cbDisplayOrderDate.isChecked() ? "1" : "0");
                }
                if (options80Map.get("IsDisplayQuantityCustom80") != null) {
                    options80Map.get("IsDisplayQuantityCustom80").setOptionValue(cbDisplayGuessQuantity.isChecked() ? "1" : "0");
                }
                if (options80Map.get("IsDisplayServer80") != null) {
                    options80Map.get("IsDisplayServer80").setOptionValue(cbDisplayWaiter.isChecked() ? "1" : "0");
                }
                if (options80Map.get("IsDisplaySenderName80") != null) {
                    options80Map.get("IsDisplaySenderName80").setOptionValue(cbDisplaySender.isChecked() ? "1" : "0");
                }
                if (options80Map.get("IsBoldHeader80") != null) {
                    options80Map.get("IsBoldHeader80").setOptionValue(this.isBoldHeader ? "1" : "0");
                }
                if (options80Map.get("IsBoldContent80") != null) {
                    options80Map.get("IsBoldContent80").setOptionValue(this.isBoldContent ? "1" : "0");
                }

                if (options80Map.get("SizeTypeHeader80") != null) {
                    options80Map.get("SizeTypeHeader80").setOptionValue(toSizeString(mstbHeaderTextSize.getValue()));
                }
                if (options80Map.get("SizeTypeContent80") != null) {
                    options80Map.get("SizeTypeContent80").setOptionValue(toSizeString(mstbContentTextSize.getValue()));
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Copies the shared controls into printInfo's OnceItem fields and the template, then into the
     * item keys of the current width's map. tabOnceTicketSelector calls it before ticket values
     * replace the boxes.
     */
    public void saveEachItemPrintInfo() {
        try {
            printInfo.setIsPrintSplitItems(cbPrintSplitItems.isChecked());
            printInfo.setmIsDisplayServiceOnceItem(cbDisplayWaiter.isChecked());
            printInfo.setmIsDisplayOrderDateOnceItem(cbDisplayOrderDate.isChecked());
            printInfo.setIsDisplayGuessQuantityOnceItem(cbDisplayGuessQuantity.isChecked());
            printInfo.setIsDisplayKitchenBarOnceItem(cbDisplayKitchenBar.isChecked());
            printInfo.setDisplaySenderOnceItem(cbDisplaySender.isChecked());
            printInfo.setDisplayPositionDrinkOnceItem(cbDisplayPositionDrinkItem.isChecked());
            printInfo.setEPrintTemplate(mstbPrintTemplate.getValue() == 0 ? PrintTemplate.PRINT_TEMPLATE_1 : PrintTemplate.PRINT_TEMPLATE_2);
            printInfo.setBoldHeaderOnceItem(this.isBoldHeader);
            printInfo.setBoldContentOnceItem(this.isBoldContent);
            printInfo.setSizeTypeHeaderOnceItem(toSizeType(mstbHeaderTextSize.getValue()));
            printInfo.setSizeTypeContentOnceItem(toSizeType(mstbContentTextSize.getValue()));

            if (mstbPageSize.getValue() == 0) {
                saveItemOptions58();
            } else {
                saveItemOptions80();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Fails, with a toast, only when both modes are off; one checked mode is enough to pass.
     */
    public boolean validatePrintType(boolean isPrintOneTicketChecked, boolean isPrintOnceItemChecked) {
        try {
            if (!isPrintOneTicketChecked && !isPrintOnceItemChecked) {
                showToast(getString(R.string.lan_print_kitchen_message_validate_choose_print_type));
                return false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }

    /**
     * The address is checked first, and because of the short-circuit the print-type toast appears
     * only after the address passes. Settings are applied before the data is saved and the
     * activity finishes.
     */
    private void saveLanAndExit() {
        try {
            if (validateIp(edtIP.getText())
                    && validatePrintType(cbPrintInOneTicket.isChecked(), cbPrintOnceItem.isChecked())) {
                applyWifiSettings();
                saveDraftPrintData();
                CommonUtils.hideKeyboardFromActivity(getActivity());
                getActivity().finish();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The toggle listeners are attached before loadPrintInfo runs, so any change events the
     * toggles raise while loading go through them.
     */
    @Override
    protected void initView(View view) {
        try {
            mstbPageSize.setOnValueChangedListener(pageSizeListener);
            if (mstbPrintTemplate != null) {
                mstbPrintTemplate.setOnValueChangedListener(templateListener);
            }
            mstbHeaderTextSize.setOnValueChangedListener(headerSizeListener);
            mstbContentTextSize.setOnValueChangedListener(contentSizeListener);

            loadPrintInfo();
            // The LAN block is hidden only on an AnyPOS-capable device whose saved connection is
            // ANYPOS; every other case shows it.
            if (AnyPosChecker.isRockchipDevice()) {
                if (printInfo.getEConnectType() == ConnectType.ANYPOS) {
                    hideLanConnection();
                } else {
                    showLanConnection();
                }
            } else {
                showLanConnection();
            }

            // Compiled after loadPrintInfo, so matchesIpPattern can be used only once the view is
            // set up.
            ipPattern = Pattern.compile("(SL:)?(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])");
            edtIP.setHint(getString(R.string.printer_lan_hint_ip));
            // Opening the dropdown reloads the cached addresses and shows the list after 200 ms.
            edtIP.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    try {
                        setupIpSuggestions();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    edtIP.showDropdown();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 200);

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            edtIP.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            edtIP.setInputType(InputType.TYPE_CLASS_PHONE);

            setupIpSuggestions();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }


    }

    /**
     * Builds a new adapter from the cached printer addresses each time it is called. Choosing an
     * item hides the keyboard, fills the field, puts the caret at the end and closes the dropdown.
     */
    private void setupIpSuggestions() {
        try {
            List<String> ipAddressList = CommonUtils.getCachedPrinterIpAddresses();

            ipSuggestAdapter = new ListViewSuggestIpPrinterAdapter(getActivity(), ipAddressList);
            edtIP.setThreshold(1);
            edtIP.setAdapter(ipSuggestAdapter);
            ipSuggestAdapter.setListener(new ListViewSuggestIpPrinterAdapter.IItemClick() {
                @Override
                public void onItemClick(String ip, int position) {

                    try {
                        CommonUtils.hideKeyboard(edtIP, getContext());
                        edtIP.setText(ip);
                        edtIP.requestFocus();
                        edtIP.setSelection(edtIP.getText().length());
                        edtIP.dismissDropdown();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });


            ipSuggestAdapter.notifyDataSetChanged();
            edtIP.requestFocus();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * With a network, opens the scan dialog; a found printer fills the field and sets the address,
     * printer name and model name in printInfo. Without a network, it offers the system settings
     * screen.
     */
    @OnClick(R.id.imgScanDevice)
    void scanDevice() {
        try {
            if (ImagePrintUtils.isNetworkConnected(getActivity())) {
                LANScanPrinterDialog mLANScanPrinterDialog = LANScanPrinterDialog.newInstance();
                mLANScanPrinterDialog.setCompleteScanListener(new LANScanPrinterDialog.ICompleteScanDivice() {
                    @Override
                    public void onSucces(LANScanPrinterDialog.PrinterInfo mPrinterInfo) {
                        try {
                            edtIP.setText(mPrinterInfo.getAddress());
                            printInfo.setIpMac(mPrinterInfo.getAddress());
                            printInfo.setPrinterName(mPrinterInfo.getName());
                            printInfo.setModelName(mPrinterInfo.getName());
                            edtIP.dismissDropdown();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
                mLANScanPrinterDialog.show(getChildFragmentManager());
            } else {
                ConfirmDialog mConfirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
                        getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        try {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int id) {

                    }
                });
                mConfirmDialog.setShowCloseButton(false);
                mConfirmDialog.setTitleText(getString(R.string.url_app));
                mConfirmDialog.show(getChildFragmentManager());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Connect button toggled together with enabled, focusable and clickable; null-checked because
     * the layout binding may leave it empty.
     */
    private void enableConnectButton() {
        try {
            if (tvConnect != null) {
                tvConnect.setFocusable(true);
                tvConnect.setEnabled(true);
                tvConnect.setClickable(true);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void disableConnectButton() {
        try {
            if (tvConnect != null) {
                tvConnect.setFocusable(false);
                tvConnect.setEnabled(false);
                tvConnect.setClickable(false);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * TYPE_NULL together with disabling the field stops typed input while the ANYPOS label is
     * shown.
     */
    private void disableIpInput() {
        try {
            if (lastConnectedIp != null) {
                edtIP.setFocusable(false);
                edtIP.setEnabled(false);
                edtIP.setInputType(InputType.TYPE_NULL);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Restores the phone input type that initView set, so typing works again after ANYPOS is left.
     */
    private void enableIpInput() {
        try {
            if (lastConnectedIp != null) {
                edtIP.setFocusable(true);
                edtIP.setEnabled(true);
                edtIP.setInputType(InputType.TYPE_CLASS_PHONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void showLanConnection() {
        containerLANConnection.setVisibility(View.VISIBLE);
    }

    public void hideLanConnection() {
        containerLANConnection.setVisibility(View.GONE);
    }

    /**
     * Selected bold shows the checked background with white text; unselected shows the unchecked
     * background with black text.
     */
    private void setBoldStyle(TextView tv, boolean isBold) {
        int background = isBold ? R.drawable.background_check_selector : R.drawable.background_uncheck_selector;
        try {
            tv.setBackgroundResource(background);
            tv.setTextColor(isBold
                    ? Color.WHITE
                    : Color.BLACK);
            tv.requestLayout();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Turns toggle index 0, 1, 2 into stored size 1, 2, 3, with 2 for any other index. Example of
     * a round trip: stored 3 loads as index 2 and saves back as 3, while stored 0 loads as index 1
     * and saves back as 2.
     */
    private int toSizeType(int size) {
        int fontSize = 2;
        switch (size) {
            case 0:
                fontSize = 1;
                break;
            case 1:
                fontSize = 2;
                break;
            case 2:
                fontSize = 3;
                break;
        }
        return fontSize;
    }

    /**
     * String form of toSizeType, used for option map values; index 2 gives "3".
     */
    private String toSizeString(int size) {
        return String.valueOf(toSizeType(size));
    }
}
