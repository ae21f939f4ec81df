/*
 * Settings screen for check-list item printing that edits one shared PrintInfo in place. On view
 * creation it loads the first cached PrintData's PrintInfo, sets up the address field and
 * scan/connect controls by connection type, binds stored values to the toggles, probes the
 * printer, then hands the settings to the listener. Each later change to page size, text size or
 * bold updates printInfo and calls the listener again. saveSettings and the draft print both go
 * through validateAddress first, and saveSettings writes printInfo back into the cached list.
 */
package vn.com.cyretro.qlnh.printer.printchecklistitem;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.common.BluetoothUtils2;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.LANScanPrinterDialog;
import vn.com.cyretro.qlnh.dialog.ScanPrinterDialog;
import vn.com.cyretro.qlnh.dialog.USBScanPrinterDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnh.view.MISAToastPrint;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;

/**
 * The host must call setPrintSettingChangeListener before the view is created, because
 * onViewCreated and every toggle handler call the listener without a null check; otherwise the
 * NullPointerException is caught and logged, and the change is not reported.
 */
public class PrintCheckListItemSettingFragment extends BaseFragment {
    /**
     * Receives the same printInfo instance after every edit, so the host sees live values rather
     * than a snapshot.
     */
    private OnPrintSettingChangeListener listener;
    private ImageView imgConnectState;
    private LinearLayout lnScanDevice;
    private TextView tvConnect;
    private Button btnPrintDraft;
    /**
     * Holds the IP for WIFI, the stored address for USB and SUNMI, and the printer name for
     * BLUETOOTH, so its text is not always what ends up in IpMac.
     */
    private MISAAutoCompleteTextView edtIpAddress;
    private MultiStateToggleButton mstbPageSize;
    private TextView tvBoldHeadText;
    private MultiStateToggleButton mstbHeaderTextSize;
    private TextView tvBoldContentText;
    private MultiStateToggleButton mstbContentTextSize;
    /**
     * Set only by initData, from the first cached PrintData; every handler edits this object
     * directly, and it stays null if the cache has no entry.
     */
    private PrintInfo printInfo;

    @Override
    protected void initView(View view) {
        // The fields are assigned one by one, so a failed cast is logged and leaves that field and
        // every later one null.
        try {
            this.edtIpAddress = (MISAAutoCompleteTextView) view.findViewById(R.id.edt_ip_address);
            this.lnScanDevice = (LinearLayout) view.findViewById(R.id.ln_scan_device);
            this.imgConnectState = (ImageView) view.findViewById(R.id.img_connect_state);
            this.tvConnect = (TextView) view.findViewById(R.id.tv_connect);
            this.btnPrintDraft = (Button) view.findViewById(R.id.btn_print_draft);
            this.mstbContentTextSize = (MultiStateToggleButton) view.findViewById(R.id.mstb_content_text_size);
            this.mstbPageSize = (MultiStateToggleButton) view.findViewById(R.id.mstb_page_size);
            this.tvBoldHeadText = (TextView) view.findViewById(R.id.tv_bold_head_text);
            this.mstbHeaderTextSize = (MultiStateToggleButton) view.findViewById(R.id.mstb_header_text_size);
            this.tvBoldContentText = (TextView) view.findViewById(R.id.tv_bold_content_text);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // The order matters: initData must set printInfo before setupView reads its connect
            // type, and bindPrintInfo fills the field after setupView has set its hint and enabled
            // state.
            initData();
            setupView();
            bindPrintInfo();
            // Sends the listener its first callback with the loaded settings, so the host can
            // render before the user changes anything.
            this.listener.onPrintSettingChange(this.printInfo);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected String getTAG() {
        return "PrintCheckListItemSettingFragment";
    }

    /**
     * Rebuilds the suggestion adapter from the cached printer IPs each time it runs. A threshold
     * of 1 shows matches after one typed character. The dropdown is dismissed at the end, so the
     * refresh alone never pops it open.
     */
    public void loadIpSuggestions() {
        try {
            List<String> ipList = CommonUtils.getCachedPrinterIpAddresses();
            ListViewSuggestIpPrinterAdapter adapter = new ListViewSuggestIpPrinterAdapter(getActivity(), ipList);
            this.edtIpAddress.setThreshold(1);
            this.edtIpAddress.setAdapter(adapter);
            adapter.setListener((text, position) -> {
                onIpSuggestionSelected(text, position);
            });
            adapter.notifyDataSetChanged();
            this.edtIpAddress.dismissDropdown();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupView() {
        try {
            // WIFI keeps the field editable with suggestions. BLUETOOTH makes it read-only and
            // hides the connect text and state icon but keeps scanning. SUNMI and ANYPOS hide scan
            // and connect but keep the icon. USB is read-only with scan and connect kept.
            switch (this.printInfo.getEConnectType()) {
                case WIFI:
                    this.edtIpAddress.setHint(getString(R.string.printer_lan_hint_ip));
                    loadIpSuggestions();
                    break;
                case BLUETOOTH:
                    this.tvConnect.setVisibility(View.GONE);
                    this.imgConnectState.setVisibility(View.GONE);
                    this.edtIpAddress.setEnabled(false);
                    this.edtIpAddress.hideDropdownIcon();
                    this.edtIpAddress.hideClearButton();
                    break;
                case SUNMI:
                case ANYPOS:
                    this.tvConnect.setVisibility(View.GONE);
                    this.edtIpAddress.setEnabled(false);
                    this.lnScanDevice.setVisibility(View.GONE);
                    this.edtIpAddress.hideDropdownIcon();
                    this.edtIpAddress.hideClearButton();
                    break;
                case USB:
                    this.edtIpAddress.setEnabled(false);
                    this.edtIpAddress.hideDropdownIcon();
                    this.edtIpAddress.hideClearButton();
                    break;
            }
            this.edtIpAddress.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    try {
                        loadIpSuggestions();
                        // loadIpSuggestions dismisses the dropdown, so it is reopened 200 ms later
                        // on a fresh Handler, after the new adapter is in place.
                        new Handler().postDelayed(() -> showSuggestions(), 200L);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }

                private void showSuggestions() {
                    try {
                        edtIpAddress.showDropdown();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            this.edtIpAddress.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            // The phone input class gives a digit-oriented keyboard for typing addresses, and
            // IME_ACTION_NEXT makes the keyboard action move focus onward.
            this.edtIpAddress.setInputType(InputType.TYPE_CLASS_PHONE);
            this.lnScanDevice.setOnClickListener(v -> {
                scanPrinters();
            });
            this.tvConnect.setOnClickListener(v -> {
                testConnection();
            });
            this.tvBoldHeadText.setOnClickListener(v -> {
                toggleHeaderBold();
            });
            this.tvBoldContentText.setOnClickListener(v -> {
                toggleContentBold();
            });
            this.mstbPageSize.setOnValueChangedListener(value -> {
                updatePageType(value);
            });
            this.mstbHeaderTextSize.setOnValueChangedListener(value -> {
                updateHeaderTextSize(value);
            });
            this.mstbContentTextSize.setOnValueChangedListener(value -> {
                updateContentTextSize(value);
            });
            this.btnPrintDraft.setOnClickListener(v -> {
                onPrintDraftClick(v);
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tests the current field value without saving it. For WIFI the typed text is copied into
     * IpMac first, so an unsaved IP gets tested. Other types rely on the IpMac already set by a
     * scan. The result updates both the state icon and printInfo's connected flag.
     */
    private void testConnection() {
        try {
            String ipAddress = this.edtIpAddress.getText();
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), this.tvConnect);
            // Validation shows its own toast or dialog on failure, so nothing more is done here
            // when it returns false.
            if (validateAddress(ipAddress)) {
                if (this.printInfo.getEConnectType() == ConnectType.WIFI) {
                    this.printInfo.setIpMac(this.edtIpAddress.getText());
                }
                PrintInfoWrapper pr = new PrintInfoWrapper();
                pr.setPrintInfo(this.printInfo);
                ReceiptPrinter mPrinter = new ReceiptPrinter(getActivity(), pr);
                mPrinter.connect(new IConnectCallback() {
                    @Override
                    public void onStartConnecting(String id) {
                    }

                    @Override
                    public void onConnectionFailed(String id, String message) {
                        try {
                            // The application context is used for the toast because the callback
                            // may fire after the fragment's own context is gone.
                            new MISAToastPrint(MyApplication.getAppContext(), PrintCheckListItemSettingFragment.this.getString(R.string.print_common_message_error)).show();
                            // The icon is null-checked because initView can leave it unset when a
                            // lookup fails.
                            if (PrintCheckListItemSettingFragment.this.imgConnectState != null) {
                                PrintCheckListItemSettingFragment.this.imgConnectState.setImageResource(R.drawable.ic_tick_disconnect);
                            }
                            PrintCheckListItemSettingFragment.this.printInfo.setConnected(false);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        } finally {
                            // The connection is closed on failure too, so no half-open printer
                            // session outlives the test.
                            mPrinter.disconnect();
                        }
                    }

                    @Override
                    public void onConnectionSuccess(String id) {
                        try {
                            if (PrintCheckListItemSettingFragment.this.imgConnectState != null) {
                                PrintCheckListItemSettingFragment.this.imgConnectState.setImageResource(R.drawable.ic_tick_connect);
                            }
                            PrintCheckListItemSettingFragment.this.printInfo.setConnected(true);
                            // Only a successful connect stores the id through
                            // saveIpAddressForPrinter.
                            CommonUtils.saveIpAddressForPrinter(id);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        } finally {
                            // Only a test: the printer is freed for the prints that follow.
                            mPrinter.disconnect();
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String id) {
                    }
                });
            }
        } catch (Exception e) {
            // Errors before connect is called, such as building the printer, get the same error
            // toast as a failed connection.
            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
            CommonUtils.logException(e);
        }
    }

    /**
     * Toggle index 0 selects K58 and any other index selects K80, so an unexpected value falls
     * back to the wider paper.
     */
    private void updatePageType(int value) {
        try {
            if (value == 0) {
                this.printInfo.setEPageType(PageType.K58);
            } else {
                this.printInfo.setEPageType(PageType.K80);
            }
            this.listener.onPrintSettingChange(this.printInfo);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Maps toggle indexes 0, 1 and 2 to size types 1, 2 and 3; default shares case 1, so any other
     * index gives 2. bindPrintInfo reverses this by subtracting one.
     */
    private void updateHeaderTextSize(int value) {
        try {
            int sizeType;
            switch (value) {
                case 0:
                    sizeType = 1;
                    break;
                default:
                case 1:
                    sizeType = 2;
                    break;
                case 2:
                    sizeType = 3;
                    break;
            }
            this.printInfo.setSizeTypeHeaderOneTicket(sizeType);
            this.listener.onPrintSettingChange(this.printInfo);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Uses the same index-to-size mapping as updateHeaderTextSize, but writes the content size
     * type.
     */
    private void updateContentTextSize(int value) {
        try {
            int sizeType;
            switch (value) {
                case 0:
                    sizeType = 1;
                    break;
                default:
                case 1:
                    sizeType = 2;
                    break;
                case 2:
                    sizeType = 3;
                    break;
            }
            this.printInfo.setSizeTypeContentOneTicket(sizeType);
            this.listener.onPrintSettingChange(this.printInfo);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Bold is shown as a checked background with white text and not bold is unchecked with black
     * text. Both toggle handlers and bindPrintInfo use this, so the look always follows the stored
     * flag.
     */
    private void setBoldStyle(TextView textView, boolean isBold) {
        int backgroundResource;
        if (isBold) {
            backgroundResource = R.drawable.background_check_selector;
        } else {
            backgroundResource = R.drawable.background_uncheck_selector;
        }
        try {
            textView.setBackgroundResource(backgroundResource);
            textView.setTextColor(isBold ? Color.WHITE : Color.BLACK);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Picks a scanner by connect type. BLUETOOTH scans only when the adapter is on, otherwise it
     * asks to turn it on. WIFI opens the LAN scanner only with a network, otherwise it offers
     * system settings. USB scans directly. SUNMI and ANYPOS do nothing here, and setupView hides
     * their scan row.
     */
    private void scanPrinters() {
        try {
            if (this.printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                if (BluetoothUtils2.isBluetoothEnabled(getActivity())) {
                    showScanPrinterDialog();
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.printer_setting_msg_setting_bluetooth), getString(R.string.common_dialog_btn_ok).toUpperCase(), getString(R.string.common_dialog_btn_cancel).toUpperCase(), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            // Choosing the positive button only asks to enable Bluetooth; the user
                            // has to tap scan again to open the scanner.
                            BluetoothUtils2.setBluetoothEnabled(PrintCheckListItemSettingFragment.this.getContext(), true);
                        }

                        @Override
                        public void clickButtonNegative(int id) {
                        }
                    });
                    dialog.setShowCloseButton(false);
                    dialog.setTitleText(getString(R.string.url_app));
                    dialog.show(getChildFragmentManager());
                }
            } else if (this.printInfo.getEConnectType() == ConnectType.WIFI) {
                if (ImagePrintUtils.isNetworkConnected(requireActivity())) {
                    LANScanPrinterDialog lANScanPrinterDialog = LANScanPrinterDialog.newInstance();
                    lANScanPrinterDialog.setCompleteScanListener((e) -> {
                        onLanPrinterSelected(e);
                    });
                    lANScanPrinterDialog.show(getChildFragmentManager());
                } else {
                    ConfirmDialog dialog2 = new ConfirmDialog(getContext(), this.getString(R.string.print_common_message_confrim_setting_wifi), this.getString(R.string.common_btn_yes), this.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            try {
                                // Opens the general system settings screen, not a Wi-Fi screen,
                                // and any failure to launch it is logged.
                                PrintCheckListItemSettingFragment.this.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int id) {
                        }
                    });
                    dialog2.setShowCloseButton(false);
                    dialog2.setTitleText(getString(R.string.url_app));
                    dialog2.show(getChildFragmentManager());
                }
            } else if (this.printInfo.getEConnectType() == ConnectType.USB) {
                USBScanPrinterDialog usbScanPrinterDialog = USBScanPrinterDialog.newInstance();
                usbScanPrinterDialog.setScanCallback((e) -> {
                    onUsbPrinterSelected(e);
                });
                usbScanPrinterDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The flag is flipped first and the style is then drawn from the new stored value, so the view
     * cannot drift from printInfo.
     */
    private void toggleHeaderBold() {
        try {
            this.printInfo.setBoldHeaderOneTicket(!this.printInfo.isBoldHeaderOneTicket());
            setBoldStyle(this.tvBoldHeadText, this.printInfo.isBoldHeaderOneTicket());
            this.listener.onPrintSettingChange(this.printInfo);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void toggleContentBold() {
        try {
            this.printInfo.setBoldContentOneTicket(!this.printInfo.isBoldContentOneTicket());
            setBoldStyle(this.tvBoldContentText, this.printInfo.isBoldContentOneTicket());
            this.listener.onPrintSettingChange(this.printInfo);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Accepts an IPv4 address, optionally prefixed with "SL:".
    private boolean isValidIp(String ipAddress) {
        try {
            Pattern pattern = Pattern.compile("(SL:)?(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])");
            Matcher matcher = pattern.matcher(ipAddress);
            if (matcher.matches()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            // A null address makes the matcher throw, which is logged and reported as invalid.
            CommonUtils.logException(e);
        }
        return false;
    }

    private void onIpSuggestionSelected(String ipAddress, int position) {
        try {
            CommonUtils.hideKeyboard(this.edtIpAddress, getContext());
            this.edtIpAddress.setText(ipAddress);
            this.edtIpAddress.requestFocus();
            // The cursor goes after the last character so further typing appends to the chosen IP.
            this.edtIpAddress.setSelection(this.edtIpAddress.getText().length());
            this.edtIpAddress.dismissDropdown();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A LAN result sets the field to its address and stores that address as IpMac and the device
     * name as both printer and model name. For WIFI, IpMac is copied from the field again on test
     * or save.
     */
    private void onLanPrinterSelected(LANScanPrinterDialog.PrinterInfo printerInfo) {
        try {
            this.edtIpAddress.setText(printerInfo.getAddress());
            this.printInfo.setIpMac(printerInfo.getAddress());
            this.printInfo.setPrinterName(printerInfo.getName());
            this.printInfo.setModelName(printerInfo.getName());
            this.edtIpAddress.requestFocus();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Handles a USB scan result exactly like a LAN one.
     */
    private void onUsbPrinterSelected(USBScanPrinterDialog.PrinterInfo printerInfo) {
        try {
            this.edtIpAddress.setText(printerInfo.getAddress());
            this.printInfo.setIpMac(printerInfo.getAddress());
            this.printInfo.setPrinterName(printerInfo.getName());
            this.printInfo.setModelName(printerInfo.getName());
            this.edtIpAddress.requestFocus();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns true only when validation passes. For WIFI the typed text becomes IpMac. The cache
     * is then reloaded, printInfo replaces the first PrintData's settings, and the whole list is
     * saved. If there is no cached list nothing is written, but the method still returns true.
     */
    public boolean saveSettings() {
        try {
            String ipAddress = this.edtIpAddress.getText();
            if (validateAddress(ipAddress)) {
                if (this.printInfo.getEConnectType() == ConnectType.WIFI) {
                    this.printInfo.setIpMac(ipAddress);
                }
                PrintInfoList printInfoList = CommonUtils.getCachedPrintCheckListItems();
                if (printInfoList != null) {
                    List<PrintData> printDatas = printInfoList.getPrintDatas();
                    if (printDatas != null && printDatas.size() > 0) {
                        // An empty PrintData list is saved back unchanged, without the new
                        // settings.
                        printDatas.get(0).setPrintInfo(this.printInfo);
                    }
                    CommonUtils.saveCachedPrintInfo(printInfoList);
                }
                CommonUtils.hideKeyboard(this.edtIpAddress, requireContext());
                return true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    public void setPrintSettingChangeListener(OnPrintSettingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_check_list_item_setting;
    }

    private void onPrintDraftClick(View view) {
        printDraft();
    }

    /**
     * Checks the stored IpMac rather than the field text, so a WIFI address typed but not yet
     * tested or saved is not used. It builds a view from the activity's sample order and details
     * and prints it through the helper's dialog on the parent fragment manager.
     */
    private void printDraft() {
        try {
            if (validateAddress(this.printInfo.getIpMac())) {
                PrintCheckListItemHelper.printViewWithDialog(PrintCheckListItemHelper.createPrintView(getContext(), this.printInfo, PrintCheckListItemSettingActivity.getSampleOrder(), PrintCheckListItemSettingActivity.getSampleOrderDetails()), this.printInfo, getFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Called with the same mutable PrintInfo on every change, not a copy.
     */
    public interface OnPrintSettingChangeListener {
        void onPrintSettingChange(PrintInfo printInfo);
    }

    private void showScanPrinterDialog() {
        try {
            ScanPrinterDialog scanPrinterDialog = ScanPrinterDialog.newInstance();
            scanPrinterDialog.setScanCallback(printerItem -> {
                onPrinterScanned(printerItem);
            });
            // The dialog is shown only while the fragment's lifecycle is not DESTROYED, because
            // showing it on a destroyed fragment's child manager would fail.
            if(getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                scanPrinterDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A Bluetooth result puts the device name in the field but stores its address in IpMac, and
     * hides the clear button so the read-only field cannot be emptied.
     */
    private void onPrinterScanned(ScanPrinterDialog.PrinterItem printerItem) {
        this.edtIpAddress.setText(printerItem.getName());
        this.printInfo.setPrinterName(printerItem.getName());
        this.printInfo.setIpMac(printerItem.getAddress());
        this.printInfo.setModelName(printerItem.getName());
        this.edtIpAddress.hideClearButton();
    }

    private void bindPrintInfo() {
        try {
            if (this.printInfo != null) {
                // WIFI, USB and SUNMI show the stored IpMac and only BLUETOOTH shows the printer
                // name. ANYPOS keeps whatever text the field already holds.
                if (this.printInfo.getEConnectType() == ConnectType.WIFI || this.printInfo.getEConnectType() == ConnectType.USB || this.printInfo.getEConnectType() == ConnectType.SUNMI) {
                    this.edtIpAddress.setText(this.printInfo.getIpMac());
                }
                if (this.printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                    this.edtIpAddress.setText(this.printInfo.getPrinterName());
                }
                // The cursor goes to the end of whichever text was bound, including text kept from
                // before for ANYPOS.
                this.edtIpAddress.setSelection(this.edtIpAddress.getText().length());
                // The stored page type int is used directly as the toggle index.
                this.mstbPageSize.setValue(this.printInfo.getPageType());
                PrintInfoWrapper pr = new PrintInfoWrapper();
                pr.setPrintInfo(this.printInfo);
                // Probes the stored printer each time the screen opens so the icon shows
                // reachability. Unlike testConnection, it leaves printInfo's connected flag alone
                // and shows no toast on failure.
                ReceiptPrinter mPrinter = new ReceiptPrinter(getActivity(), pr);
                mPrinter.connect(new IConnectCallback() {
                    @Override
                    public void onStartConnecting(String id) {
                    }

                    @Override
                    public void onConnectionFailed(String id, String message) {
                        try {
                            if (PrintCheckListItemSettingFragment.this.imgConnectState != null) {
                                PrintCheckListItemSettingFragment.this.imgConnectState.setImageResource(R.drawable.ic_tick_disconnect);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        } finally {
                            mPrinter.disconnect();
                        }
                    }

                    @Override
                    public void onConnectionSuccess(String id) {
                        try {
                            if (PrintCheckListItemSettingFragment.this.imgConnectState != null) {
                                PrintCheckListItemSettingFragment.this.imgConnectState.setImageResource(R.drawable.ic_tick_connect);
                            }
                            CommonUtils.saveIpAddressForPrinter(id);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        } finally {
                            mPrinter.disconnect();
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String id) {
                    }
                });
                // Reverses the index-to-size mapping. Stored type 3 selects index 2 and type 1
                // selects index 0. A type of 0 or less selects index 1, but printInfo keeps its
                // stored value until the user picks a size.
                int headerSize = this.printInfo.getSizeTypeHeaderOneTicket() > 0 ? this.printInfo.getSizeTypeHeaderOneTicket() - 1 : 1;
                int contentSize = this.printInfo.getSizeTypeContentOneTicket() > 0 ? this.printInfo.getSizeTypeContentOneTicket() - 1 : 1;
                this.mstbHeaderTextSize.setValue(headerSize);
                this.mstbContentTextSize.setValue(contentSize);
                setBoldStyle(this.tvBoldHeadText, this.printInfo.isBoldHeaderOneTicket());
                setBoldStyle(this.tvBoldContentText, this.printInfo.isBoldContentOneTicket());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initData() {
        try {
            // Loads only when nothing is loaded yet. With no cached list or no PrintData,
            // printInfo stays null; setupView then throws on the connect type and logs it, and
            // bindPrintInfo does nothing.
            if (this.printInfo == null) {
                PrintInfoList printInfoList = CommonUtils.getCachedPrintCheckListItems();
                if (printInfoList != null && printInfoList.getPrintDatas() != null && printInfoList.getPrintDatas().size() > 0) {
                    this.printInfo = printInfoList.getPrintDatas().get(0).getPrintInfo();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Checks run in order and stop at the first failure. An empty address fails for every type
     * except ANYPOS. A non-matching IP fails only for WIFI. A missing network fails only for WIFI,
     * with a dialog. For example, BLUETOOTH with any non-empty text passes, and so does ANYPOS
     * with empty text.
     */
    public boolean validateAddress(String ipAddress) {
        try {
            if (TextUtils.isEmpty(ipAddress) && this.printInfo.getEConnectType() != ConnectType.ANYPOS) {
                new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_empty)).show();
                // Focus goes to the inner edit text of the custom field, so the keyboard lands
                // where the address is typed.
                this.edtIpAddress.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                return false;
            } else if (!isValidIp(ipAddress) && this.printInfo.getEConnectType() == ConnectType.WIFI) {
                new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_invalid)).show();
                this.edtIpAddress.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                return false;
            } else if (!CommonUtils.isNetworkAvailable(requireContext()) && this.printInfo.getEConnectType() == ConnectType.WIFI) {
                ConfirmDialog dialog = new ConfirmDialog(getContext(), this.getString(R.string.print_common_message_confrim_setting_wifi), this.getString(R.string.common_btn_yes), this.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        try {
                            PrintCheckListItemSettingFragment.this.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int id) {
                    }
                });
                dialog.setShowCloseButton(false);
                dialog.setTitleText(getString(R.string.url_app));
                dialog.show(getChildFragmentManager());
                // The dialog lets the user reach settings, but validation still fails, so the
                // caller must run it again once connected.
                return false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }
}
