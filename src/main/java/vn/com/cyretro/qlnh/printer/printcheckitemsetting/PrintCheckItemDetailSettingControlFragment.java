/*
 * Backs the settings panel for one printer profile. It edits a single PrintInfo in place: the
 * connection target (an IP for WIFI, a read-only name for BLUETOOTH), paper width, header and
 * content text sizes, and the two bold flags. Once initView has finished, each edit is passed to
 * the change listener. Connection tests and draft prints each build their own ReceiptPrinter over
 * a PrintInfoWrapper. The draft print sends the bitmap given through setBitmap on a worker thread
 * and reports errors back through a message handler. onClickAccept checks the target, saves the
 * profile and finishes the host activity with RESULT_OK.
 */
package vn.com.cyretro.qlnh.printer.printcheckitemsetting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.OnClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.BluetoothUtils2;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.NetworkUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.LANScanPrinterDialog;
import vn.com.cyretro.qlnh.dialog.ScanPrinterDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnh.view.MISAToastPrint;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;

public class PrintCheckItemDetailSettingControlFragment extends BaseFragment {
    @BindView(R.id.edtIP)
    MISAAutoCompleteTextView edtIP;
    @BindView(R.id.imgScanDevice)
    ImageView imgScanDevice;
    @BindView(R.id.mstbPageSize)
    MultiStateToggleButton mstbPageSize;
    @BindView(R.id.mstbHeaderTextSize)
    MultiStateToggleButton mstbHeaderTextSize;
    @BindView(R.id.mstbContentTextSize)
    MultiStateToggleButton mstbContentTextSize;

    @BindView(R.id.imgConnectState)
    ImageView imgConnectState;

    @BindView(R.id.tvConnect)
    TextView tvConnect;
    /**
     * Optional listener; notifySettingChange skips it while null.
     */
    private OnChangePrintSettingListener changeListener;
    /**
     * Image used by the draft print. onPrintDraft does nothing while it is null, and it may be
     * replaced by a scaled copy there.
     */
    private Bitmap bitmap;
    /**
     * Compiled on first use by matchesIp and reused after that.
     */
    private Pattern ipPattern;
    /**
     * Stays false until initView has set every control, so notifySettingChange is silent before
     * then. initView then sends one notification itself.
     */
    private boolean initialized = false;
    /**
     * Package-private so PrintTextCallback can reach it. Print results arrive here as message
     * codes, and code 0 becomes an error toast.
     */
    final FragmentHandler handler = new FragmentHandler(this);
    /**
     * Bound to the main looper. It runs the delayed dismiss of the print dialog, and onDestroy
     * clears it.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    @BindView(R.id.tvBoldHeadText)
    TextView tvBoldHeadText;
    @BindView(R.id.tvBoldContentText)
    TextView tvBoldContentText;
    /**
     * The one profile object this fragment edits. The same instance is handed to the listener,
     * copied into wrappers and saved.
     */
    private final PrintInfo printInfo;

    /**
     * Delegates with null, so a fragment built this way starts from a fresh WIFI profile.
     */
    public PrintCheckItemDetailSettingControlFragment() {
        this(null);
    }

    /**
     * A null argument produces a new PrintInfo set to WIFI. Otherwise the caller's object is kept
     * and mutated directly, so the caller sees every edit.
     */
    PrintCheckItemDetailSettingControlFragment(PrintInfo printInfo) {
        if (printInfo == null) {
            this.printInfo = new PrintInfo();
            this.printInfo.setEConnectType(ConnectType.WIFI);
        } else {
            this.printInfo = printInfo;
        }
    }

    public static PrintCheckItemDetailSettingControlFragment newInstance(PrintInfo printInfo) {
        // The arguments Bundle stays empty; the profile travels only through the constructor, not
        // through the arguments.
        Bundle args = new Bundle();

        PrintCheckItemDetailSettingControlFragment fragment = new PrintCheckItemDetailSettingControlFragment(printInfo);
        fragment.setArguments(args);
        return fragment;
    }

    private void notifySettingChange() {
        // Both a listener and a finished initView are required before a change is reported.
        if (changeListener != null && initialized) {
            changeListener.onSettingChange(printInfo);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_check_item_detail_setting_control;
    }

    @Override
    protected String getTAG() {
        return PrintCheckItemDetailSettingControlFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {

            // onConnect and the auto-connect below act only for WIFI, so a BLUETOOTH profile shows
            // its name locked and hides the connect button and state icon.
            if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                edtIP.setText(printInfo.getPrinterName());
                edtIP.hideClearButton();
                edtIP.setEnabled(false);
                edtIP.hideDropdownIcon();
                tvConnect.setVisibility(View.GONE);
                imgConnectState.setVisibility(View.GONE);
            } else {
                edtIP.setText(printInfo.getIpMac());

                // Puts the caret after the stored IP so typing continues at the end.
                edtIP.setSelection(edtIP.getText().length());
                // Tapping the dropdown rebuilds the suggestion adapter, then opens the list 200 ms
                // later through a second Handler.
                edtIP.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                    @Override
                    public void onClickDropdown() {
                        try {

                            loadSuggestions();
                            new Handler().postDelayed(this::showDropdownSafely, 200);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable text) {

                    }

                    private void showDropdownSafely() {
                        try {

                            edtIP.showDropdown();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
                edtIP.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                // The phone input class shows a dial-style keypad rather than the full keyboard.
                edtIP.setInputType(InputType.TYPE_CLASS_PHONE);
                // When an IP is already stored, a test connection runs right away so the state
                // icon reflects it on open.
                if (!CommonUtils.isNullOrBlank(printInfo.getIpMac())) {
                    connectPrinter();
                }
            }

            mstbPageSize.setValue(printInfo.getPageType());


            // Stored size types run from 1 to 3, while toggle indexes run from 0 to 2. For
            // example, a stored 3 becomes index 2, and a stored 0 or negative value falls back to
            // index 1, which maps back to size type 2.
            int headerSize = printInfo.getSizeTypeHeaderOneTicket() > 0 ?
                    printInfo.getSizeTypeHeaderOneTicket() - 1
                    : 1;
            int contentSize = printInfo.getSizeTypeContentOneTicket() > 0
                    ? printInfo.getSizeTypeContentOneTicket() - 1
                    : 1;

            mstbHeaderTextSize.setValue(headerSize);
            mstbContentTextSize.setValue(contentSize);

            applyBoldState(tvBoldHeadText, printInfo.isBoldHeaderOneTicket());
            applyBoldState(tvBoldContentText, printInfo.isBoldContentOneTicket());

            // The listeners are attached only after the initial values are set, so the setValue
            // calls above cannot reach the handlers.
            mstbPageSize.setOnValueChangedListener(value -> onPageSizeChanged(value));
            mstbHeaderTextSize.setOnValueChangedListener(value -> onHeaderSizeChanged(value));
            mstbContentTextSize.setOnValueChangedListener(value -> onContentSizeChanged(value));

            // The flag is set first so that this single notification gets through with the
            // complete starting state.
            initialized = true;
            notifySettingChange();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onPageSizeChanged(int value) {
        try {

            // Index 0 selects K58; every other index selects K80.
            if (value == 0) {
                printInfo.setEPageType(PageType.K58);
            } else {
                printInfo.setEPageType(PageType.K80);
            }
            notifySettingChange();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private void onHeaderSizeChanged(int value) {
        try {

            int sizeType;

            // Converts the toggle index to the 1-based size type: 0 to 1, 1 to 2, 2 to 3. Any
            // other index, such as 5, becomes 2.
            switch (value) {
                case 0:
                    sizeType = 1;
                    break;
                case 1:
                    sizeType = 2;
                    break;
                case 2:
                    sizeType = 3;
                    break;
                default:
                    sizeType = 2;
                    break;
            }

            // The value is written into the shared profile before the listener is told.
            printInfo.setSizeTypeHeaderOneTicket(sizeType);
            notifySettingChange();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onContentSizeChanged(int value) {
        try {

            int sizeType;

            // Uses the same index to size-type mapping as the header: 0 to 1, 1 to 2, 2 to 3,
            // anything else to 2.
            switch (value) {
                case 0:
                    sizeType = 1;
                    break;
                case 1:
                    sizeType = 2;
                    break;
                case 2:
                    sizeType = 3;
                    break;
                default:
                    sizeType = 2;
                    break;
            }

            printInfo.setSizeTypeContentOneTicket(sizeType);
            notifySettingChange();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void loadSuggestions() {
        try {
            // The adapter is rebuilt from the cached printer IPs on every call, so addresses saved
            // after a successful connection show up the next time the list opens.
            List<String> ipAddressList = CommonUtils.getCachedPrinterIpAddresses();
            ListViewSuggestIpPrinterAdapter mAdapter = new ListViewSuggestIpPrinterAdapter(getActivity(), ipAddressList);
            //1. Gợi ý với 1 kí tự người dùng nhập vào
            edtIP.setThreshold(1);
            edtIP.setAdapter(mAdapter);
            // Choosing a row hands its IP to setIpAndFocus.
            mAdapter.setListener(this::setIpAndFocus);

            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);

        }
    }


    /**
     * Ẩn bàn phím, thiết lập IP và đặt con trỏ cuối.
     */
    private void setIpAndFocus(String ipMac, int quantity) {
        // The keyboard is hidden first; the text is then replaced, focused, and the caret moved to
        // its end before the dropdown closes.
        try {
            CommonUtils.hideKeyboard(edtIP, getContext());
            edtIP.setText(ipMac);
            edtIP.requestFocus();

            edtIP.setSelection(edtIP.getText().length());
            edtIP.dismissDropdown();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @OnClick({R.id.tvBoldContentText})
    void onClickBoldContentText(View view) {
        try {

            CommonUtils.disableViewBriefly(view);

            // Flips the flag in the profile, then repaints the toggle from the profile value so
            // view and data stay in step.
            printInfo.setBoldContentOneTicket(!printInfo.isBoldContentOneTicket());

            applyBoldState(tvBoldContentText, printInfo.isBoldContentOneTicket());
            notifySettingChange();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick({R.id.tvBoldHeadText})
    void onClickBoldHeadText(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            // Same flip, repaint and notify sequence as for content, applied to the header flag.
            printInfo.setBoldHeaderOneTicket(!printInfo.isBoldHeaderOneTicket());

            applyBoldState(tvBoldHeadText, printInfo.isBoldHeaderOneTicket());
            notifySettingChange();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void applyBoldState(TextView tv, boolean bold) {
        // A bold flag shows the check background with white text; a cleared flag shows the uncheck
        // background with black text.
        int drawable = bold ? R.drawable.background_check_selector : R.drawable.background_uncheck_selector;
        try {
            tv.setBackgroundResource(drawable);
            tv.setTextColor(bold ? Color.WHITE : Color.BLACK);
            tv.requestLayout();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick({R.id.tvConnect})
    void onConnect(View view) {
        try {
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), tvConnect);
            CommonUtils.disableViewBriefly(view);
            // Only WIFI profiles can be tested from here. A valid IP is written into the profile
            // before connecting, because connectPrinter reads the target from printInfo.
            if (printInfo.getEConnectType() == ConnectType.WIFI) {
                String ipMac = edtIP.getText();

                // validateIp shows its own toast or dialog when it rejects the input.
                if (validateIp(ipMac)) {
                    printInfo.setIpMac(ipMac);
                    connectPrinter();
                }
            }
        } catch (Exception ex) {
            // Any exception in this path shows the generic print error toast as well as being
            // logged.
            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
            CommonUtils.logException(ex);
        }
    }

    public void onClickAccept() {
        try {

            String ipMacPrinter = edtIP.getText();

            // Validation runs first, so an invalid target leaves the screen open and nothing is
            // saved.
            if (!validateIp(ipMacPrinter)) {
                return;
            }
            // The field text is copied only for WIFI; for BLUETOOTH the field holds the printer
            // name while ipMac keeps the address set by applyScannedPrinter.
            if (printInfo.getEConnectType() == ConnectType.WIFI) {
                printInfo.setIpMac(ipMacPrinter);
            }
            // Saved before the activity finishes. The result carries the activity's own incoming
            // Intent.
            CommonUtils.savePrintInfo(this.printInfo);

            Activity activity = requireActivity();
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            CommonUtils.hideKeyboardFromActivity(activity);
            activity.finish();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void onClickCancel() {
        try {
            // Closes without saving, but any edits already made to printInfo remain in that
            // object.
            SoftKeyboardHelper.hideKeyboard(getActivity(), edtIP);
            requireActivity().finish();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Kết nối máy in.
     */
    private void connectPrinter() {
        // A fresh wrapper and printer are built for each test. On success the state icon shows a
        // tick, connected becomes true, the link is dropped at once and the device id is cached
        // for suggestions. On failure a toast appears and the icon shows the disconnect state.
        PrintInfoWrapper infoWrapper = new PrintInfoWrapper();
        infoWrapper.setPrintInfo(printInfo);

        ReceiptPrinter receiptPrinter = new ReceiptPrinter(getActivity(), infoWrapper);
        receiptPrinter.connect(new IConnectCallback() {
            @Override
            public void onStartConnecting(String deviceId) {
            }

            @Override
            public void onConnectionSuccess(String deviceId) {
                try {


                    // The icon is updated only while the view is still bound.
                    if(imgConnectState != null) {
                        imgConnectState.setImageResource(R.drawable.ic_tick_connect);
                    }
                    printInfo.setConnected(true);
                    receiptPrinter.disconnect();

                    // lưu danh sách IP vào phần cache của chương trình.
                    CommonUtils.saveIpAddressForPrinter(deviceId);

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onConnectionFailed(String deviceId, String error) {
                try {
                    new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                    if(imgConnectState != null) {
                        imgConnectState.setImageResource(R.drawable.ic_tick_disconnect);
                    }
                    printInfo.setConnected(false);
                    // The printer is disconnected on failure as well, just as on success.
                    receiptPrinter.disconnect();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onConnectionCancelled(String printerId) {
            }
        });
    }


    /**
     * Holds the fragment weakly, so queued messages do not keep it alive. Messages that arrive
     * after it is collected are dropped.
     */
    static class FragmentHandler extends Handler {
        private final WeakReference<PrintCheckItemDetailSettingControlFragment> fragmentRef;

        public FragmentHandler(PrintCheckItemDetailSettingControlFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            try {
                PrintCheckItemDetailSettingControlFragment fragment = fragmentRef.get();
                if (fragment == null) {
                    return;
                }

                // Only code 0 is handled, and it shows the generic print error toast.
                switch (msg.what) {
                    case 0:
                        try {

                            new MISAToastPrint(MyApplication.getAppContext(), fragment.getString(R.string.print_common_message_error)).show();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                        break;
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending uiHandler work, such as the delayed dismiss of the print dialog, before
        // the fragment goes away.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick({R.id.btnPrint})
    void onPrintDraft(View view) {
        try {
            CommonUtils.disableViewBriefly(view);

            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), view);

            String ipMac = edtIP.getText();

            // Nothing happens without an image or a valid target; validateIp reports the target
            // problem itself.
            if (bitmap == null || !validateIp(ipMac)) {
                return;
            }


            PrintInvoiceDialog printInvoiceDialog = new PrintInvoiceDialog();
            // The progress dialog is dismissed after 1200 ms on a timer, whatever the print
            // outcome.
            printInvoiceDialog.show(getChildFragmentManager());

            uiHandler.postDelayed(printInvoiceDialog::dismiss, 1200);

            // The current field text becomes the WIFI target, as in onConnect.
            if (printInfo.getEConnectType() == ConnectType.WIFI) {
                printInfo.setIpMac(edtIP.getText());
            }

            // An image whose height is a multiple of 10 is rescaled one pixel wider and taller.
            // For example, 400x300 becomes 401x301, while a 301-pixel height is left alone. The
            // copy replaces the field, so a later print of the same image is not scaled again.
            if ((bitmap.getHeight()) % 10 == 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() + 1, bitmap.getHeight() + 1, false);
            }
            // Final local captured by the callback, so later changes to the field do not affect
            // this job.
            final Bitmap bmp = bitmap;
            PrintInfoWrapper infoWrapper = new PrintInfoWrapper();

            infoWrapper.setPrintInfo(printInfo);

            ReceiptPrinter receiptPrinter = new ReceiptPrinter(getActivity(), infoWrapper);

            // Connection results go to ConnectPrintCallback, which starts the actual print.
            receiptPrinter.connect(new ConnectPrintCallback(this, bmp, receiptPrinter));
        } catch (Exception ex) {
            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
            CommonUtils.logException(ex);
        }
    }

    @OnClick({R.id.imgScanDevice})
    void scanDevice() {
        try {

            // The scan type follows the profile's connection type: Bluetooth device scan or LAN
            // scan.
            if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                showBluetoothScan();
            } else {
                showWifiScan();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showBluetoothScan() {
        try {
            // With Bluetooth on, the scan dialog opens and reports its pick to
            // applyScannedPrinter. Otherwise a confirm dialog offers to switch it on, and the user
            // must tap scan again afterwards.
            if (BluetoothUtils2.isBluetoothEnabled(getActivity())) {
                ScanPrinterDialog dialog = ScanPrinterDialog.newInstance();
                dialog.setScanCallback(this::applyScannedPrinter);
                dialog.show(getChildFragmentManager());
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.printer_setting_msg_setting_bluetooth), getString(R.string.common_dialog_btn_ok).toUpperCase(), getString(R.string.common_dialog_btn_cancel).toUpperCase(), new OnClickDialogListener() {

                    @Override
                    public void clickButtonPositive(int position) {
                        try {
                            BluetoothUtils2.setBluetoothEnabled(requireContext(), true);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int position) {
                        // Do nothing intentionally
                    }
                });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showWifiScan() {
        try {
            // With a network connection, the LAN scan dialog opens. Otherwise a confirm dialog
            // offers to open the system Settings screen.
            if (NetworkUtils.isNetworkConnected(requireActivity())) {
                LANScanPrinterDialog dialog = LANScanPrinterDialog.newInstance();
                dialog.setCompleteScanListener(printerInfo -> {
                    // Map từ LANScanPrinterDialog.PrinterInfo -> PrintInfo đang dùng
                    applyLanPrinter(printerInfo);
                });
                dialog.show(getChildFragmentManager());
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {

                    @Override
                    public void clickButtonPositive(int position) {
                        try {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int position) {
                        // Do nothing intentionally
                    }
                });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void applyScannedPrinter(ScanPrinterDialog.PrinterItem item) {
        try {
            // The field shows the device name while ipMac holds its address; the name also fills
            // both printerName and modelName.
            edtIP.setText(item.getName());
            edtIP.hideClearButton();
            printInfo.setPrinterName(item.getName());
            printInfo.setIpMac(item.getAddress());
            printInfo.setModelName(item.getName());
            notifySettingChange();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void applyLanPrinter(LANScanPrinterDialog.PrinterInfo item) {
        try {
            // For LAN results the field and ipMac both hold the address, and the name fills
            // printerName and modelName.
            edtIP.setText(item.getAddress());
            printInfo.setIpMac(item.getAddress());
            printInfo.setPrinterName(item.getName());
            printInfo.setModelName(item.getName());
            // Closes any open suggestion list so it does not cover the filled-in address.
            edtIP.dismissDropdown();
            notifySettingChange();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Supplies the image that onPrintDraft prints; passing null disables draft printing.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setChangeListener(OnChangePrintSettingListener changeListener) {
        this.changeListener = changeListener;
    }

    public boolean validateIp(String ipMac) {
        try {

            // An empty value always fails. Focus moves to the inner text view only when the field
            // is enabled, which excludes BLUETOOTH profiles.
            if (TextUtils.isEmpty(ipMac)) {
                new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_empty)).show();
                if (edtIP.isEnabled())
                    edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                return false;
            } else {

                // Only WIFI profiles get the format and network checks; for BLUETOOTH any
                // non-empty field passes.
                if (printInfo.getEConnectType() == ConnectType.WIFI) {

                    if (!matchesIp(ipMac)) {
                        new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_invalid)).show();
                        edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                        return false;
                    }
                    // With no network the user is offered the Settings screen and validation
                    // fails, so neither saving nor printing goes ahead.
                    if (!CommonUtils.isNetworkAvailable(requireContext())) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {

                            @Override
                            public void clickButtonPositive(int position) {
                                try {
                                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int position) {
                                // Do nothing intentionally
                            }
                        });
                        confirmDialog.setShowCloseButton(false);
                        confirmDialog.setTitleText(getString(R.string.url_app));
                        confirmDialog.show(getChildFragmentManager());
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return true;
    }

    private boolean matchesIp(String ipMac) {
        try {

            if (ipPattern == null) {

                ipPattern = Pattern.compile("(SL:)?(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])");
            }
            return ipPattern.matcher(ipMac).matches();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
    }

    /**
     * Holds strong references to the fragment, the image and the printer for one draft print. A
     * successful connection starts the print; a failure shows a toast and disconnects.
     */
    static class ConnectPrintCallback implements IConnectCallback {

        final PrintCheckItemDetailSettingControlFragment fragment;
        final Bitmap bitmap;
        final ReceiptPrinter printer;

        ConnectPrintCallback(PrintCheckItemDetailSettingControlFragment fragment, Bitmap bitmap, ReceiptPrinter printer) {
            this.fragment = fragment;
            this.bitmap = bitmap;
            this.printer = printer;
        }


        @Override
        public void onStartConnecting(String deviceId) {
            // bỏ trống
        }

        @Override
        public void onConnectionSuccess(String deviceId) {
            try {

                // Builds a single-entry list pairing the image with 1, the form printBitmaps
                // takes.
                List<Pair<Bitmap, Integer>> imageBitmaps = new ArrayList<>();

                imageBitmaps.add(new Pair<>(bitmap, 1));
                // The print is sent on a new thread rather than on the thread that delivered this
                // callback.
                new Thread(() -> sendPrintJob(printer, imageBitmaps)).start();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onConnectionFailed(String deviceId, String error) {
            try {
                MISAToastPrint printDone = new MISAToastPrint(MyApplication.getAppContext(), fragment.getString(R.string.print_common_message_error));
                printDone.show();
                printer.disconnect();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onConnectionCancelled(String printerId) {
            // bỏ trống
        }

        private void sendPrintJob(ReceiptPrinter printer, List<Pair<Bitmap, Integer>> data) {
            try {
                // Print results are routed to PrintTextCallback, which also disconnects the
                // printer.
                printer.printBitmaps(data, new PrintTextCallback(this, printer));
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Print results may arrive off the main thread, so outcomes go to the fragment's handler
         * as message codes instead of touching views here.
         */
        static class PrintTextCallback implements IPrintTextCallback {
            final ConnectPrintCallback connectCallback;
            final ReceiptPrinter printer;

            PrintTextCallback(ConnectPrintCallback connectCallback, ReceiptPrinter printer) {
                this.connectCallback = connectCallback;
                this.printer = printer;
            }

            @Override
            public void prePrint(String deviceId) {
                // bỏ trống
            }

            @Override
            public void printSuccess(String deviceId) {
                try {

                    // A successful print caches the device id for suggestions, then disconnects
                    // and posts code 1.
                    CommonUtils.saveIpAddressForPrinter(deviceId);
                    printer.disconnect();
                    connectCallback.fragment.handler.sendEmptyMessage(1);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void printError(String deviceId, String error) {
                try {

                    // An error disconnects first, then posts code 0, which the handler turns into
                    // the error toast.
                    printer.disconnect();
                    connectCallback.fragment.handler.sendEmptyMessage(0);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }
    }
}
