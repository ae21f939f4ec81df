/*
 * Drives a settings screen for a network receipt printer. It loads a saved PrintInfo into bound
 * views, rebuilds PrintInfo from those views whenever getPrintInfo is called, and posts each edit
 * on the default EventBus so a preview can redraw. Connection tests and draft prints both wrap
 * PrintInfo in a ReceiptPrinter, connect, and disconnect inside the callbacks. A draft print picks
 * one of four template renderers by page size and print type, mounts its view in the 58 mm or 80
 * mm container, and sends the renderer's bitmap through excutePrint. Logo state is shared by the
 * header radio group, size controls, photo popup and permission results.
 */
package vn.com.cyretro.qlnh.lanprint;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.printing.PrintBlock;
import app.printing.PrintBlockType;
import app.printing.PrintCopies;
import app.printing.PrintDisplayType;
import app.printing.PrintFlag;
import app.printing.PrintImage;
import app.printing.PrintJob;
import app.printing.PrintLayoutBase;
import app.printing.PrinterHolder;

import async.AsyncLoader;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.LANScanPrinterDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.lanprint.temp1k58.Temp1K58Print;
import vn.com.cyretro.qlnh.lanprint.temp1k80.Temp1K80Print;
import vn.com.cyretro.qlnh.lanprint.temp2k58.Temp2K58Print;
import vn.com.cyretro.qlnh.lanprint.temp2k80.Temp2K80Print;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.popup.PhotoPopup;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnh.view.MISAToastPrint;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;
import vn.com.cyretro.qlnh.view.ToggleButton;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Holds the UI state and print settings for one settings screen. EventBus registration spans
 * onCreate to onDestroy, and view binding spans onCreateView to onDestroyView.
 */
public class LANPrintSettingControlFragment extends BaseFragment {

    /**
     * Set in the constructor, so it refers to the most recently constructed fragment; nothing in
     * this class resets it.
     */
    public static LANPrintSettingControlFragment instance;
    /**
     * True for 80 mm paper. It comes from the page-size toggle, where value 0 means 58 mm, and
     * from the saved page type in populateSettings. It selects the logo width ceiling: 300 for 58
     * mm and 500 for 80 mm.
     */
    public boolean is80mmPaper = true;
    /**
     * Temporary image file made by launchCamera and handed to the camera app as EXTRA_OUTPUT. It
     * is reset to null before each capture, so a failed file creation leaves it null and the
     * camera is not launched.
     */
    public File photoFile;
    /**
     * Header choice flag driven by rgCustomHeader and populateSettings. updatePrintInfo copies it
     * into PrintInfo, and onEvent posts it as DISPLAY_BRANCH_NAME.
     */
    public boolean branchNameEnabled;
    /**
     * When false, updateLogoControlsState disables every logo control, and page-size and
     * print-type previews are posted without a bitmap.
     */
    public boolean logoEnabled;
    /**
     * Full-size logo filled by loadCustomLogo. Null means no logo is available, and several
     * preview posts are skipped in that case.
     */
    public Bitmap logoBitmap;
    /**
     * The views below are bound by ButterKnife in onCreateView and released through unbinder in
     * onDestroyView; after unbinding they are null, which is why some async callbacks check them.
     */
    @BindView(R.id.tvNumPageLabel)
    TextView tvNumPageLabel;

    @BindView(R.id.edtIP)
    MISAAutoCompleteTextView edtIP;

    @BindView(R.id.mstbPageSize)
    MultiStateToggleButton mstbPageSize;

    @BindView(R.id.mstbPrintType)
    MultiStateToggleButton mstbPrintType;

    @BindView(R.id.frmDisableChooseImage)
    View frmDisableChooseImage;

    @BindView(R.id.tvNumPage)
    TextView tvNumPage;

    @BindView(R.id.imgAddPage)
    ImageView imgAddPage;

    @BindView(R.id.imgRemovePage)
    ImageView imgRemovePage;

    @BindView(R.id.imgLogo)
    ImageView imgLogo;

    @BindView(R.id.containerToPrintK80)
    ScrollView containerToPrintK80;

    @BindView(R.id.containerToPrintK58)
    ScrollView containerToPrintK58;

    @BindView(R.id.tvConnect)
    TextView tvConnect;

    @BindView(R.id.imgConnect)
    ImageView imgConnect;

    @BindView(R.id.btnPrintDraff)
    Button btnPrintDraff;

    @BindView(R.id.rbAll)
    RadioButton rbAll;

    @BindView(R.id.rbJustBranchName)
    RadioButton rbJustBranchName;

    @BindView(R.id.rbJustLogo)
    RadioButton rbJustLogo;

    @BindView(R.id.rgCustomHeader)
    RadioGroup rgCustomHeader;

    @BindView(R.id.cbEmployee)
    CheckBox cbEmployee;

    @BindView(R.id.cbFoodIndex)
    CheckBox cbFoodIndex;

    @BindView(R.id.cbCustomerInfo)
    CheckBox cbCustomerInfo;

    @BindView(R.id.cbShowPriceZero)
    CheckBox cbShowPriceZero;

    @BindView(R.id.cbTime)
    CheckBox cbTime;

    @BindView(R.id.cbDisplayTax)
    CheckBox cbDisplayTax;

    @BindView(R.id.cbBillNote)
    CheckBox cbBillNote;

    @BindView(R.id.etBranchName)
    EditText etBranchName;

    @BindView(R.id.etBranchInfor)
    EditText etBranchInfor;

    @BindView(R.id.etBillFooter)
    EditText etBillFooter;

    @BindView(R.id.tvLogoSize)
    TextView tvLogoSize;

    @BindView(R.id.cbTempCard)
    CheckBox cbTempCard;

    @BindView(R.id.etTempCardFooter)
    EditText etTempCardFooter;

    @BindView(R.id.imgScanDevice)
    ImageView imgScanDevice;

    @BindView(R.id.spnLogoLocation)
    Spinner spnLogoLocation;

    @BindView(R.id.container)
    LinearLayout container;

    @BindView(R.id.tvBoldBranchName)
    TextView tvBoldBranchName;

    @BindView(R.id.tvBoldBranchInfor)
    TextView tvBoldBranchInfor;

    @BindView(R.id.tvBoldBillFooter)
    TextView tvBoldBillFooter;

    @BindView(R.id.tvBoldTempCardFooter)
    TextView tvBoldTempCardFooter;

    @BindView(R.id.imgIncrementImageSize)
    ImageView imgIncrementImageSize;

    @BindView(R.id.imgDecrementImageSize)
    ImageView imgDecrementImageSize;

    @BindView(R.id.containerChooseImage)
    FrameLayout containerChooseImage;

    @BindView(R.id.containerLogoLocation)
    View containerLogoLocation;
    Unbinder unbinder;
    /**
     * Working settings object. updatePrintInfo fills it from the views, and it is handed to the
     * renderers and to ReceiptPrinter; most paths reach it through getPrintInfo, so it reflects
     * the screen at that moment.
     */
    private PrintInfo printInfo;
    /**
     * Holds every print destination; updatePrintInfo rewrites the bill entries in printDataList
     * and stores that list back here.
     */
    private PrintInfoList printInfoList;
    private List<PrintData> printDataList;
    /**
     * JSON snapshot of printInfo taken at the end of populateSettings, after the views were filled
     * and written back.
     */
    private String printInfoJson;
    /**
     * Compiled once in initView; isValidIp stores each new matcher in ipMatcher.
     */
    private Pattern ipPattern;
    private Matcher ipMatcher;
    private ListViewSuggestIpPrinterAdapter ipSuggestAdapter;
    /**
     * Logo width shown in tvLogoSize. It starts at 0 and is set by populateSettings; the plus and
     * minus buttons move it by one within 50..300 on 58 mm or 50..500 on 80 mm.
     */
    int logoSize = 0;
    /**
     * Created lazily by loadCustomLogo and reused across loads; onDestroy disposes it so the
     * pending logo load is released with the fragment.
     */
    private CompositeDisposable logoLoadTask;
    /**
     * Set to true when a rationale dialog is shown and reset to false at each new camera or
     * library action. After a denial it is passed to MediaUtils.requestPermissionUnlessSkipped.
     */
    private boolean permissionRequested = false;
    /**
     * Bold state for each text block. Each toggle flips one flag, restyles its field and posts a
     * PrintJob; all four start true and are overwritten from PrintInfo in populateSettings.
     */
    private boolean branchNameBold = true;
    private boolean branchAddressBold = true;
    private boolean payFooterBold = true;
    private boolean billFooterBold = true;
    /**
     * Copy of the logo scaled to a width of 200, used only for the imgLogo thumbnail after
     * loading.
     */
    private Bitmap scaledLogo;

    /**
     * IP of the last successful connection test. connectPrinter skips a new test when the entered
     * IP equals this value.
     */
    private String connectedIp = "";

    /**
     * Assigned from MediaUtils.logoPrintSettingExists() in populateSettings.
     */
    private boolean hasPrintPermission = false;

    /**
     * Publishes this object through the static instance field as soon as it is created.
     */
    public LANPrintSettingControlFragment() {
        instance = this;
    }

    /**
     * Opens a numeric keypad seeded with the current tvLogoSize value. On accept the value must
     * lie in 50..300 for 58 mm or 50..500 for 80 mm. A value outside the range shows the
     * paper-specific message and keeps the dialog open. For example, 420 is refused on 58 mm,
     * while on 80 mm it becomes logoSize 420.
     */
    private void showLogoSizeDialog() {
        try {
            CommonUtils.hideKeyboard(tvLogoSize, getContext());
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), CommonUtils.parseTextViewNumber(tvLogoSize), 1.0, getString(R.string.lan_print_setting_label_enter_your_size), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialogDialog, Double value) {
                    try {
                        if (!is80mmPaper) {
                            if (value < 50 || value > 300) {
                                new MessageDialog2(getActivity(), getString(R.string.common_msg_validate_logo_size_k58)).show();
                                return;
                            }
                        } else {
                            if (value < 50 || value > 500) {
                                new MessageDialog2(getActivity(), getString(R.string.common_msg_validate_logo_size_k80)).show();
                                return;
                            }
                        }
                        // formatQuantity turns the Double into text, and Integer.valueOf parses
                        // that same text, so logoSize and the label always show the same number.
                        logoSize = Integer.valueOf(CommonUtils.formatQuantity(value));
                        tvLogoSize.setText(CommonUtils.formatQuantity(value));
                        // Preview events are sent only when a logo is loaded. The new width is
                        // posted as a PrintCopies event, then the position chosen in the spinner
                        // as a PrinterHolder.
                        if (logoBitmap != null) {
                            EventBus.getDefault().post(new PrintCopies(logoSize));
                            EventBus.getDefault().post(new PrinterHolder(LogoPosition.getType(spnLogoLocation.getSelectedItemPosition())));
                        }
                        dialogDialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, ValueType.INTEGER);
            // The dialog's own minimum message is turned off and replaced by the range message for
            // the current paper size.
            dialog.setUseDefaultMinMessage(false);
            dialog.setDefaultMinMessage(is80mmPaper ? getString(R.string.common_msg_validate_logo_size_k80) : getString(R.string.common_msg_validate_logo_size_k58));
            dialog.show(getChildFragmentManager(), dialog.getTag());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lets the user type a copy count. Any value above zero is written to tvNumPage and to the
     * quantity label, and the dialog closes. A value of zero or less shows a message and leaves
     * the dialog open.
     */
    private void showQuantityDialog() {
        try {
            clearTextFocus();
            CommonUtils.hideKeyboard(tvNumPage, getContext());
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), CommonUtils.parseTextViewNumber(tvNumPage), 1.0, getString(R.string.common_label_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialogDialog, Double value) {
                    try {
                        if (value <= 0) {
                            new MessageDialog2(getActivity(), getString(R.string.common_msg_quantity_must_greater_than_0)).show();
                        } else {
                            tvNumPage.setText(CommonUtils.formatQuantity(value));
                            tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
                            dialogDialog.dismiss();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, ValueType.INTEGER, 2);
            dialog.show(getChildFragmentManager(), dialog.getTag());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tests whether a printer answers at the given IP. The input must first pass
     * validateConnectionInput, and no test runs when the IP equals connectedIp. On success the
     * tick icon is shown, connectedIp is recorded, the link is closed at once and the address is
     * saved. On failure a toast appears and the disconnect icon is shown. The cancel and start
     * callbacks do nothing.
     */
    private void connectPrinter(String ip) {
        try {
            if (validateConnectionInput(ip)) {
                if (!TextUtils.equals(ip, connectedIp)) {
                    // getPrintInfo rebuilds printInfo from every view before the IP is set, so the
                    // wrapper carries the current settings.
                    getPrintInfo().setIpMac(edtIP.getText());
                    PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                    printInfoWrapper.setPrintInfo(printInfo);
                    ReceiptPrinter receiptPrinter = new ReceiptPrinter(getActivity(), printInfoWrapper);
                    receiptPrinter.connect(new IConnectCallback() {
                        @Override
                        public void onConnectionSuccess(String action) {
                            try {
                                // Recorded only on success, so after a failure the same IP can be
                                // tested again.
                                connectedIp = ip;
                                // The bound view is null after onDestroyView, and this callback
                                // can arrive later.
                                if (imgConnect != null) {
                                    imgConnect.setImageResource(R.drawable.ic_tick_connect);
                                }
                                // The connection is only a probe: it is closed immediately and
                                // nothing is printed.
                                receiptPrinter.disconnect();
                                CommonUtils.saveIpAddressForPrinter(action);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onConnectionFailed(String action, String errorMsg) {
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

                        @Override
                        public void onConnectionCancelled(String action) {

                        }

                        @Override
                        public void onStartConnecting(String action) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Validates the input and then renders the chosen template. The ip argument is used only for
     * validation, because excutePrint reads the address from edtIP again.
     */
    private void printDraft(String ip) {
        try {
            if (validateConnectionInput(ip)) {
                renderPrintTemplate();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds the renderer that matches the page-size and print-type toggles and mounts its root
     * view in the matching scroll container. It then posts excutePrint with the renderer's logo
     * bitmap. Both 58 mm templates go into containerToPrintK58 and both 80 mm templates into
     * containerToPrintK80. Any exception shows the print error toast and is logged.
     */
    private void renderPrintTemplate() {
        BaseReceiptRenderer receiptRenderer = null;
        try {
            // Each renderer receives a freshly rebuilt PrintInfo and the current logoBitmap, which
            // may be null.
            TemplateType templateType = TemplateType.getType(mstbPageSize.getValue(), mstbPrintType.getValue());
            switch (templateType) {
                case TEMP1K58:
                    receiptRenderer = new Temp1K58Print(getActivity(), getPrintInfo(), logoBitmap);
                    break;
                case TEMP2K58:
                    receiptRenderer = new Temp2K58Print(getActivity(), getPrintInfo(), logoBitmap);
                    break;
                case TEMP1K80:
                    receiptRenderer = new Temp1K80Print(getActivity(), getPrintInfo(), logoBitmap);
                    break;
                case TEMP2K80:
                    receiptRenderer = new Temp2K80Print(getActivity(), getPrintInfo(), logoBitmap);
                    break;
            }
            if (templateType == TemplateType.TEMP1K58 || templateType == TemplateType.TEMP2K58) {
                // Clearing the container first keeps only one rendered receipt in it.
                containerToPrintK58.removeAllViews();
                containerToPrintK58.addView(receiptRenderer.getRootView());
                // A separate final local is needed because the anonymous Runnable cannot capture
                // receiptRenderer, which is reassigned.
                BaseReceiptRenderer finalReceiptRenderer = receiptRenderer;
                // Posting defers the capture to a later turn of the UI message queue, after the
                // newly added view has been attached and laid out, so getLogo runs against a
                // measured view.
                containerToPrintK58.post(new Runnable() {
                    @Override
                    public void run() {
                        excutePrint(finalReceiptRenderer.getLogo());
                    }
                });
            } else {
                containerToPrintK80.removeAllViews();
                containerToPrintK80.addView(receiptRenderer.getRootView());
                BaseReceiptRenderer finalReceiptRenderer = receiptRenderer;
                containerToPrintK80.post(new Runnable() {
                    @Override
                    public void run() {
                        excutePrint(finalReceiptRenderer.getLogo());
                    }
                });
            }

        } catch (Exception e) {
            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
            CommonUtils.logException(e);
        }
    }

    /**
     * Lowers the copy count by one and stops at 1: 5 becomes 4, and 1 stays 1. The text is
     * rewritten only when the result lies in 1..99. A non-numeric label makes parseInt throw; the
     * exception is logged and the label is left as it was.
     */
    private void decrementQuantity() {
        try {
            int quantity = Integer.parseInt(tvNumPage.getText().toString());
            if (quantity > 1) {
                quantity -= 1;
            }
            if (quantity > 0 && quantity < 100) {
                tvNumPage.setText(String.valueOf(quantity));
                tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Single entry point for starting a capture, used by the popup and by the permission result.
     */
    private void startCameraCapture() {
        try {
            launchCamera();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Hàm validation
    private boolean isValidIp(String ip) {
        try {
            ipMatcher = ipPattern.matcher(ip);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return ipMatcher.matches();
    }

    /**
     * Runs three checks in order: the IP is not empty, it matches ipPattern, and a network is
     * available. The first failing check reports to the user and returns false. The two input
     * checks show a toast and refocus edtIP's inner text field; the network check offers to open
     * system settings. Returns true when all three pass, and also when a check throws, because the
     * catch falls through to the final return.
     */
    private boolean validateConnectionInput(String ip) {
        try {
            if (TextUtils.isEmpty(ip)) {
                new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_empty)).show();
                // edtIP wraps an inner text field, which is looked up by id so that it receives
                // the focus.
                edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                return false;
            } else if (!isValidIp(ip)) {
                new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_invalid)).show();
                edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                return false;
            } else if (!CommonUtils.isNetworkAvailable(getContext())) {
                // Without a network the user is asked whether to open the system settings screen;
                // cancelling only closes the dialog.
                ConfirmDialog installDialog = new ConfirmDialog(getContext(),
                        getString(R.string.print_common_message_confrim_setting_wifi),
                        getString(R.string.common_btn_yes),
                        getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int typeDialog) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));

                    }

                    @Override
                    public void clickButtonNegative(int typeDialog) {
                    }
                });
                installDialog.setShowCloseButton(false);
                installDialog.setTitleText(getString(R.string.url_app));
                installDialog.show(getChildFragmentManager());
                return false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return true;
    }

    /**
     * Raises the copy count by one, up to 99: 98 becomes 99, and 99 stays 99. A count above 99
     * typed through the dialog, say 150, keeps its value, because the 1..99 check fails before the
     * text is written.
     */
    private void incrementQuantity() {
        try {
            int quantity = Integer.parseInt(tvNumPage.getText().toString());
            if (quantity < 99) {
                quantity += 1;
            }
            if (quantity > 0 && quantity < 100) {
                tvNumPage.setText(String.valueOf(quantity));
                tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Starts the system camera only if some app handles ACTION_IMAGE_CAPTURE and a temp file could
     * be created; otherwise it returns silently. The picture is written into photoFile. Request
     * code 1003 goes to the activity's startActivityForResult, so the result reaches the hosting
     * activity's onActivityResult and not this fragment's.
     */
    private void launchCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                photoFile = null;
                try {
                    photoFile = MediaUtils.createTempImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (photoFile != null) {
                    // 1003: camera capture request code
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri photoUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        getActivity().startActivityForResult(intent, 1003);
                    } else {
                        // Earlier versions accept a plain file URI for the output.
                        Uri photoUri = Uri.fromFile(photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        getActivity().startActivityForResult(intent, 1003);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Applies one bold flag to a text field and its toggle label. The field keeps its current
     * typeface family with BOLD or NORMAL style. The label switches between the checked and
     * unchecked backgrounds, with white or black text.
     */
    private void applyBoldStyle(EditText editText, TextView textView, boolean isBold) {
        try {
            editText.setTypeface(Typeface.create(editText.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            textView.setBackgroundResource(isBold ? R.drawable.background_check_selector : R.drawable.background_uncheck_selector);
            textView.setTextColor(isBold ? Color.WHITE : Color.BLACK);
            editText.requestLayout();
            textView.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Leaves the picker launch to MediaUtils, which receives the hosting activity.
     */
    private void openGallery() {
        try {
            MediaUtils.openImagePicker(getActivity());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Copies every view value into printInfo, creating it if needed, then makes printInfo the bill
     * destination in printDataList. The connection type is always WIFI on port 9100, and onPrint
     * is set to true. An empty IP keeps the previous address. A non-numeric copy count or logo
     * width throws while parsing; the exception is logged and the later fields keep their old
     * values.
     */
    public void updatePrintInfo() {
        try {
            if (printInfo == null)
                printInfo = new PrintInfo();
            String ip = edtIP.getText();
            if (!ip.isEmpty()) {
                printInfo.setIpMac(ip);
            }
            printInfo.setPageType(mstbPageSize.getValue());
            printInfo.setPrintType(mstbPrintType.getValue());
            printInfo.setPageNum(Integer.parseInt(tvNumPage.getText().toString()));
            printInfo.setOnPrint(true);
            printInfo.setEConnectType(ConnectType.WIFI);
            printInfo.setPort(9100);
            printInfo.setDisplayBranchNameEnable(branchNameEnabled);
            //them trang thai dam cho cac text
            printInfo.setResName(etBranchName.getText().toString().trim());
            printInfo.setResNameStyle(branchNameBold);

            printInfo.setResAddress(etBranchInfor.getText().toString().trim());
            printInfo.setResAddressStyle(branchAddressBold);


            printInfo.setCustomLogoEnable(logoEnabled);
            // The width is read from tvLogoSize; every path that changes logoSize also writes it
            // to that label, so the two agree.
            printInfo.setLogoWidth(Integer.valueOf(tvLogoSize.getText().toString()));
            // With a bitmap, BitmapUtils2.getScaledHeight derives the height from the bitmap and
            // this width. Without one, the height equals the width.
            if (logoBitmap != null) {
                printInfo.setLogoHeight(BitmapUtils2.getScaledHeight(logoBitmap, Integer.valueOf(tvLogoSize.getText().toString())));
            } else {
                printInfo.setLogoHeight(Integer.valueOf(tvLogoSize.getText().toString()));
            }
            printInfo.setHasOrderDate(cbTime.isChecked());
            printInfo.setHasCusInfo(cbCustomerInfo.isChecked());
            printInfo.setDisplayBillNote(cbBillNote.isChecked());
            printInfo.setHasService(cbEmployee.isChecked());
            printInfo.setDisplayFoodIndex(cbFoodIndex.isChecked());
            printInfo.setOrderFooter(etBillFooter.getText().toString());
            printInfo.setOrderFooterStyle(billFooterBold);

            printInfo.setHasPayFooter(cbTempCard.isChecked());
            printInfo.setPayFooter(etTempCardFooter.getText().toString().trim());
            printInfo.setPayFooterStyle(payFooterBold);

            printInfo.setHasNoTax(cbDisplayTax.isChecked());
            printInfo.setLogoLocationInt(spnLogoLocation.getSelectedItemPosition());
            printInfo.setLogoLocation(LogoPosition.getType(spnLogoLocation.getSelectedItemPosition()));
            boolean checkForWifiPrinter = false;
            // Walks the list from the end and changes entries in place. Every bill entry not on
            // WIFI has printing switched off, and every WIFI bill entry is replaced by printInfo.
            // Example: [bill on another connect type, bill on WIFI] leaves the first with onPrint
            // false and the second holding printInfo, and nothing is appended.
            for (int i = printDataList.size() - 1; i >= 0; i--) {
                PrintData printData = printDataList.get(i);
                if (printData.getESendType() == SendType.SEND_BILL) {
                    if (printData.getPrintInfo().getEConnectType() != ConnectType.WIFI) {
                        printData.getPrintInfo().setOnPrint(false);
                    } else {
                        printData.setPrintInfo(printInfo);
                        checkForWifiPrinter = true;
                    }
                }
            }
            // When no WIFI bill entry exists, a new bill entry holding printInfo is appended, so
            // the list ends up with at least one entry pointing at it.
            if (!checkForWifiPrinter) {
                PrintData printData = new PrintData();
                printData.setESendType(SendType.SEND_BILL);
                printData.setPrintInfo(printInfo);
                printDataList.add(printData);
            }
            printInfoList.setPrintDatas(printDataList);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Plus button for the copy count; text focus and the keyboard are dropped before the count
     * changes.
     */
    @OnClick(R.id.imgAddPage)
    void clickAddPage() {
        try {
            clearTextFocus();
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), imgAddPage);
            incrementQuantity();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Each of the four bold toggles flips its flag, restyles its field and label, and posts a
     * PrintJob with its display type and the new flag so the preview can update.
     */
    @OnClick(R.id.tvBoldBillFooter)
    void clickBoldBillFooter() {
        try {
            clearTextFocus();
            billFooterBold = !billFooterBold;
            applyBoldStyle(etBillFooter, tvBoldBillFooter, billFooterBold);
            EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_BOLD_BILL_FOOTER, billFooterBold));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvBoldBranchInfor)
    void clickBoldBranchInfor() {
        try {
            clearTextFocus();
            branchAddressBold = !branchAddressBold;
            applyBoldStyle(etBranchInfor, tvBoldBranchInfor, branchAddressBold);
            EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_BOLD_BRANCH_INFOR, branchAddressBold));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvBoldBranchName)
    void clickBoldBranchName() {
        try {
            clearTextFocus();
            branchNameBold = !branchNameBold;
            applyBoldStyle(etBranchName, tvBoldBranchName, branchNameBold);
            EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_BOLD_BRANCH_NAME, branchNameBold));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The pay footer flag is posted under DISPLAY_BOLD_TEMP_CARRD_FOOTER, the type that belongs to
     * the temp card footer text.
     */
    @OnClick(R.id.tvBoldTempCardFooter)
    void clickBoldTempCardFooter() {
        try {
            clearTextFocus();
            payFooterBold = !payFooterBold;
            applyBoldStyle(etTempCardFooter, tvBoldTempCardFooter, payFooterBold);
            EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_BOLD_TEMP_CARRD_FOOTER, payFooterBold));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lowers the logo width by one unless it is already 50 or less; in that case the range message
     * for the current paper is shown. The minimum is 50 for both sizes, so only the message
     * differs. Example: 51 becomes 50, and the next press is refused.
     */
    @OnClick(R.id.imgDecrementImageSize)
    void clickDecrementImageSize() {
        try {
            if (!is80mmPaper) {
                if (logoSize <= 50) {
                    new MessageDialog2(getActivity(), getString(R.string.common_msg_validate_logo_size_k58)).show();
                    return;
                }
            } else {
                if (logoSize <= 50) {
                    new MessageDialog2(getActivity(), getString(R.string.common_msg_validate_logo_size_k80)).show();
                    return;
                }
            }
            logoSize -= 1;
            refreshLogoSizeView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Raises the logo width by one up to 300 on 58 mm or 500 on 80 mm; at or above the ceiling the
     * range message is shown. Example on 58 mm: 299 becomes 300, and further presses are refused.
     */
    @OnClick(R.id.imgIncrementImageSize)
    void clickIncrementImageSize() {
        try {
            if (!is80mmPaper) {
                if (logoSize >= 300) {
                    new MessageDialog2(getActivity(), getString(R.string.common_msg_validate_logo_size_k58)).show();
                    return;
                }
            } else {
                if (logoSize >= 500) {
                    new MessageDialog2(getActivity(), getString(R.string.common_msg_validate_logo_size_k80)).show();
                    return;
                }
            }
            logoSize += 1;
            refreshLogoSizeView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvLogoSize)
    void clickLogoSize() {
        try {
            showLogoSizeDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tapping the count opens the keypad dialog after the keyboard is hidden.
     */
    @OnClick(R.id.tvNumPage)
    void clickNumPage() {
        try {
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), tvNumPage);
            showQuantityDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the logo popup anchored below the image area. Delete clears the bitmap, resets the
     * thumbnail and posts a PrintImage with a null bitmap. Camera and library each check the
     * storage permission, then proceed, show a rationale or request the permission; on older
     * versions they open the settings dialog. Request codes 122 for the camera and 121 for the
     * library route the outcome in onRequestPermissionsResult.
     */
    @OnClick(R.id.containerChooseImage)
    void clickPhoto() {
        try {
            //Mo popup chon anh
            PhotoPopup photo = new PhotoPopup(getActivity(), new PhotoPopup.IListener() {
                @Override
                public void deletePhoto(PhotoPopup photoPopup) {
                    try {
                        if (photoPopup != null) {
                            photoPopup.dismiss();
                        }
                        imgLogo.setImageResource(R.drawable.ic_menu_inventoryitem_image);
                        logoBitmap = null;
                        EventBus.getDefault().post(new PrintImage(null, getPrintInfo()));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onCameraClicked(PhotoPopup photoPopup) {
                    try {
                        // Devices without a camera get a message instead of any permission flow.
                        if (CommonUtils.hasCameraFeature(MyApplication.getAppContext())) {
                            // Reset permission request flag when user initiates action again
                            permissionRequested = false;

                            // capture image button logic
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!MediaUtils.hasReadStoragePermission(getActivity())) {
                                    // User previously denied this permission, show rationale dialog
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        // The rationale dialog receives this fragment and code
                                        // 122. permissionRequested records that the dialog was
                                        // shown, and the flag is handed to MediaUtils if the
                                        // request is later denied.
                                        MediaUtils.showPermissionRationaleDialog((AppCompatActivity) getActivity(), LANPrintSettingControlFragment.this, 122, false);
                                        permissionRequested = true;
                                    } else {
                                        // Request permission with the system dialog
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 122);
                                    }
                                } else {
                                    // Permission granted, launch camera
                                    if (photoPopup != null) photoPopup.dismiss();
                                    // The popup is closed only on the paths that go straight to
                                    // the camera or gallery; on the permission paths it stays
                                    // open.
                                    startCameraCapture();
                                }
                            } else {
                                // For Android versions below API level 23
                                if (MediaUtils.hasReadStoragePermissionCompat(getActivity())) {
                                    if (photoPopup != null) photoPopup.dismiss();
                                    startCameraCapture();
                                } else {
                                    // Below API 23 permissions are granted at install time, so a
                                    // missing one can only be changed in the settings screen.
                                    MediaUtils.showPermissionSettingsDialog(getActivity(), 122);
                                }
                            }
                        } else {
                            new MessageDialog2(getActivity(), getString(R.string.lan_print_setting_label_camera_not_available)).show();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onChooseFromLibraryClicked(PhotoPopup photoPopup) {
                    try {
                        // Reset permission request flag when user initiates action again
                        permissionRequested = false;
                        // Kiểm tra và yêu cầu quyền đọc bộ nhớ
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!MediaUtils.hasReadStoragePermission(getActivity())) {
                                // User previously denied this permission, show rationale dialog
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    // Same flow as the camera branch, using code 121, which leads
                                    // to the image picker once the permission is granted.
                                    MediaUtils.showPermissionRationaleDialog((AppCompatActivity) getActivity(), LANPrintSettingControlFragment.this, 121, false);
                                    permissionRequested = true;
                                } else {
                                    // Request permission with the system dialog
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 121);
                                }
                            } else {
                                // Permission granted, open gallery
                                if (photoPopup != null) photoPopup.dismiss();
                                openGallery();
                            }
                        } else {
                            // For Android versions below API level 23
                            if (MediaUtils.hasReadStoragePermissionCompat(getActivity())) {
                                if (photoPopup != null) photoPopup.dismiss();
                                openGallery();
                            } else {
                                MediaUtils.showPermissionSettingsDialog(getActivity(), 121);
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, true);
            photo.showAsDropDown(containerChooseImage);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reads the IP first, hides the keyboard, calls CommonUtils.disableViewBriefly on the button,
     * and then runs the draft flow.
     */
    @OnClick(R.id.btnPrintDraff)
    void clickPrintDraff() {
        try {
            String ip = edtIP.getText();
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), btnPrintDraff);
            CommonUtils.disableViewBriefly(btnPrintDraff);
            printDraft(ip);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgRemovePage)
    void clickRemovePage() {
        try {
            clearTextFocus();
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), imgRemovePage);
            decrementQuantity();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Starts a connection test with the typed IP; an error that escapes connectPrinter shows the
     * print error toast.
     */
    @OnClick(R.id.tvConnect)
    void clickTvConnect() {
        try {
            String ip = edtIP.getText();
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), tvConnect);
            CommonUtils.disableViewBriefly(tvConnect);
            connectPrinter(ip);
        } catch (Exception e) {
            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
            CommonUtils.logException(e);
        }
    }

    /**
     * Prints one bitmap to the IP typed in edtIP. The posted runnable in renderPrintTemplate calls
     * it directly, and as an EventBus subscriber it also receives any Bitmap posted on the default
     * bus while the fragment is registered. A null bitmap does nothing. The link opens, the bitmap
     * is sent with the page size, and the link closes after success or error; the address is saved
     * only after a successful print.
     */
    @Subscribe
    public void excutePrint(final Bitmap bitmapSource) {
        if (bitmapSource != null) {
            try {
                // A bitmap whose height is a multiple of 10 is rescaled one pixel wider and one
                // pixel taller; any other bitmap is sent unchanged. Example: 576x400 becomes
                // 577x401, while 576x401 is sent as it is.
                final Bitmap bitmap = bitmapSource.getHeight() % 10 == 0
                        ? Bitmap.createScaledBitmap(bitmapSource, bitmapSource.getWidth() + 1, bitmapSource.getHeight() + 1, false)
                        : bitmapSource;
                // Uses the printInfo field directly; on the renderPrintTemplate path it was just
                // refreshed through getPrintInfo.
                printInfo.setIpMac(edtIP.getText());
                PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                printInfoWrapper.setPrintInfo(printInfo);
                ReceiptPrinter receiptPrinter = new ReceiptPrinter(getActivity(), printInfoWrapper);
                receiptPrinter.connect(new IConnectCallback() {
                    @Override
                    public void onConnectionSuccess(String action) {
                        try {
                            List objectList = new ArrayList<>();
                            // Each entry pairs a bitmap with the page-size toggle value; this list
                            // holds a single page.
                            objectList.add(new Pair<>(bitmap, Integer.valueOf(mstbPageSize.getValue())));
                            receiptPrinter.printBitmaps(objectList, new IPrintTextCallback() {
                                @Override
                                public void prePrint(String s) {

                                }

                                @Override
                                public void printError(String action, String errorMsg) {
                                    try {
                                        new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                                        receiptPrinter.disconnect();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void printSuccess(String action) {
                                    try {
                                        CommonUtils.saveIpAddressForPrinter(action);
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
                    public void onConnectionFailed(String action, String errorMsg) {
                        try {
                            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                            receiptPrinter.disconnect();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String action) {
                    }

                    @Override
                    public void onStartConnecting(String action) {
                    }
                });
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

    }

    /**
     * Compiles the IP pattern, fills the logo position spinner, loads the saved settings into the
     * views and then attaches listeners. applyPrintInfo and populateSettings run before the text
     * watchers, checkbox listeners and radio listener are attached, so filling the views here
     * posts no preview events. Ends by loading the cached IP suggestions.
     */
    @Override
    protected void initView(View rootView) {
        try {
            edtIP.clearFocus();
            // The octet alternatives cover 0..199 with up to three digits, then 200..249 and
            // 250..255. The optional "SL:" group allows that prefix before the address.
            ipPattern = Pattern.compile("(SL:)?(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])");
            String[] logo_location = getResources().getStringArray(R.array.logo_location);
            List<ItemSpinner> listItemSpinner = new ArrayList<>();
            // Each spinner item uses its array index as its id, the same index that
            // LogoPosition.getType and setLogoLocationInt receive from getSelectedItemPosition.
            for (int i = 0; i < logo_location.length; i++) {
                listItemSpinner.add(new ItemSpinner(i, logo_location[i], logo_location[i]));
            }
            ItemSpinnerAdapter2 spinnerAdapter = new ItemSpinnerAdapter2(getActivity(), listItemSpinner);
            spnLogoLocation.setAdapter(spinnerAdapter);
            applyPrintInfo(printInfo);
            populateSettings();
            // Each of the four text watchers posts the full new text of its block as a PrintBlock
            // of the matching type on every change, so the preview follows typing.
            etBranchName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        EventBus.getDefault().post(new PrintBlock(PrintBlockType.BRANCHNAME, s.toString()));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            etBranchInfor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        EventBus.getDefault().post(new PrintBlock(PrintBlockType.BRANCHINFOR, s.toString()));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            etBillFooter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        EventBus.getDefault().post(new PrintBlock(PrintBlockType.BILLFOOTER, s.toString()));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            etTempCardFooter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        EventBus.getDefault().post(new PrintBlock(PrintBlockType.TEMPCARD, s.toString()));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            edtIP.setHint(getString(R.string.printer_lan_hint_ip));
            // Opening the dropdown reloads the saved IPs into a new adapter and shows the list
            // after a 200 ms delay on a main-thread Handler.
            edtIP.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    try {
                        refreshIpSuggestions();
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
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            edtIP.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            edtIP.setInputType(InputType.TYPE_CLASS_PHONE);
            // A position change reaches the preview only when a logo is loaded.
            spnLogoLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        clearTextFocus();
                        if (logoBitmap != null) {
                            EventBus.getDefault().post(new PrinterHolder(LogoPosition.getType(position)));
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Each checkbox listener posts a PrintJob with its display type and the new checked
            // state.
            cbTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_TIME, isChecked));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            cbEmployee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_EMPLOYEE, isChecked));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            cbShowPriceZero.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_ZERO_PRICE, isChecked));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            cbCustomerInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_CUSTOMER_INFOR, isChecked));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            cbFoodIndex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_FOOD_INDEX, isChecked));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            cbDisplayTax.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // The tax and temp card toggles first post a focus PrintJob with false.
                        postFocusChanged(false);
                        EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_TAX, isChecked));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            cbTempCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        postFocusChanged(false);
                        etTempCardFooter.setEnabled(isChecked);
                        EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_TEMP_CARD, isChecked));
                        // In the preview the two footers exclude each other: checking temp card
                        // shows its footer and hides the bill footer, and unchecking does the
                        // reverse. The temp card text can be edited only while the box is checked.
                        EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_BILL_FOOTER, !isChecked));
                        if (isChecked) {
                            etTempCardFooter.setBackground(getResources().getDrawable(R.drawable.selector_rectangle_default_tranparent));
                        } else {
                            etTempCardFooter.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            // Page-size toggle, where value 0 means 58 mm. Switching to 58 mm with the logo
            // enabled and wider than 300 clamps the width to 300, so 450 becomes 300. A preview
            // for the new template follows, carrying logoBitmap only when logoEnabled is true.
            mstbPageSize.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
                @Override
                public void onValueChanged(int value) {
                    try {
                        edtIP.requestFocus();
                        clearTextFocus();
                        is80mmPaper = (value == 0) ? false : true;
                        if (logoEnabled && !is80mmPaper && logoSize > 300) {
                            logoSize = 300;
                            tvLogoSize.setText(String.valueOf(logoSize));
                        }
                        if (logoEnabled) {
                            EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_PREVIEW, TemplateType.getType(mstbPageSize.getValue(), mstbPrintType.getValue()), logoBitmap, getPrintInfo()));
                        } else {
                            EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_PREVIEW, TemplateType.getType(mstbPageSize.getValue(), mstbPrintType.getValue()), null, getPrintInfo()));
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            // The print-type toggle reposts the preview for the new template the same way and
            // leaves the logo width alone.
            mstbPrintType.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
                @Override
                public void onValueChanged(int value) {
                    try {
                        edtIP.requestFocus();
                        clearTextFocus();
                        if (logoEnabled) {
                            EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_PREVIEW, TemplateType.getType(mstbPageSize.getValue(), mstbPrintType.getValue()), logoBitmap, getPrintInfo()));
                        } else {
                            EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_PREVIEW, TemplateType.getType(mstbPageSize.getValue(), mstbPrintType.getValue()), null, getPrintInfo()));
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            // Header choice. All enables both the logo and the branch name, JustBranchName only
            // the name, and JustLogo only the logo. The two choices that use a logo redraw the
            // thumbnail at logoSize when a bitmap exists. Every choice then refreshes the control
            // states and posts a PrintLayoutBase.
            rgCustomHeader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        postFocusChanged(true);
                        switch (checkedId) {
                            case R.id.rbAll:
                                logoEnabled = true;
                                branchNameEnabled = true;
                                if (logoBitmap != null) {
                                    // The thumbnail is rescaled from the full bitmap, not from the
                                    // 200-wide copy made by loadCustomLogo.
                                    imgLogo.setImageBitmap(BitmapUtils2.scaleBitmap(logoBitmap, logoSize, BitmapUtils2.getScaledHeight(logoBitmap, logoSize)));
                                }
                                updateLogoControlsState();
                                postRefreshPreview();
                                break;
                            case R.id.rbJustBranchName:
                                logoEnabled = false;
                                branchNameEnabled = true;
                                updateLogoControlsState();
                                postRefreshPreview();
                                break;
                            case R.id.rbJustLogo:
                                logoEnabled = true;
                                branchNameEnabled = false;
                                if (logoBitmap != null) {
                                    imgLogo.setImageBitmap(BitmapUtils2.scaleBitmap(logoBitmap, logoSize, BitmapUtils2.getScaledHeight(logoBitmap, logoSize)));
                                }
                                updateLogoControlsState();
                                postRefreshPreview();
                                break;
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            refreshIpSuggestions();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Writes the IP, page size, print type and copy count from the given settings into the views,
     * then probes the printer and sets the connect icon. The IP is copied into the printInfo
     * field, not into the argument; initView passes the field itself. Unlike connectPrinter, a
     * failed probe shows no toast, and connectedIp is not set.
     */
    public void applyPrintInfo(PrintInfo printInfo) {
        if (printInfo != null) {
            try {
                edtIP.setText(printInfo.getIpMac());
                // Moves the cursor to the end of the loaded address.
                edtIP.setSelection(edtIP.getText().length());
                mstbPageSize.setValue(printInfo.getPageType());
                mstbPrintType.setValue(printInfo.getPrintType());
                tvNumPage.setText(String.valueOf(printInfo.getPageNum()));
                tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
                this.printInfo.setIpMac(edtIP.getText());
                PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                printInfoWrapper.setPrintInfo(this.printInfo);
                ReceiptPrinter receiptPrinter = new ReceiptPrinter(getActivity(), printInfoWrapper);
                receiptPrinter.connect(new IConnectCallback() {
                    @Override
                    public void onConnectionSuccess(String action) {
                        try {
                            if (imgConnect != null) {
                                imgConnect.setImageResource(R.drawable.ic_tick_connect);
                            }
                            receiptPrinter.disconnect();
                            CommonUtils.saveIpAddressForPrinter(action);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onConnectionFailed(String action, String errorMsg) {
                        try {
                            if (imgConnect != null) {
                                imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                            }
                            receiptPrinter.disconnect();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String action) {

                    }

                    @Override
                    public void onStartConnecting(String action) {
                    }
                });
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Shows logoSize in the label and posts it as a PrintCopies event only when the header choice
     * uses a logo.
     */
    public void refreshLogoSizeView() {
        try {
            tvLogoSize.setText(String.valueOf(logoSize));
            if (rbAll.isChecked() || rbJustLogo.isChecked()) {
                EventBus.getDefault().post(new PrintCopies(logoSize));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Registering here rather than in onCreateView keeps the subscriptions alive until onDestroy,
     * even while the view is recreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Binding takes the view returned by the base class and is released in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Disposes the logo load and unregisters from EventBus before the base teardown runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (logoLoadTask != null) {
                logoLoadTask.dispose();
            }
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Handles a PrintFlag from the preview side. With a loaded, enabled logo it clamps the width
     * to 300 on 58 mm, then sends either the logo image (flag false) or only the logo position
     * (flag true). With a loaded but disabled logo it sends a null image, and with no bitmap it
     * sends no image event. In every case that does not throw, the branch name visibility is
     * posted.
     */
    @Subscribe
    public void onEvent(PrintFlag event) {
        try {
            if (this.logoBitmap != null) {
                if (logoEnabled) {
                    if (!is80mmPaper && logoSize > 300) {
                        logoSize = 300;
                        tvLogoSize.setText(String.valueOf(logoSize));
                    }
                    if (!event.getEnabled()) {
                        EventBus.getDefault().post(new PrintImage(logoBitmap, getPrintInfo()));
                    } else {
                        EventBus.getDefault().post(new PrinterHolder(LogoPosition.getType(spnLogoLocation.getSelectedItemPosition())));
                    }
                } else {
                    EventBus.getDefault().post(new PrintImage(null, getPrintInfo()));
                }
            }
            EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_BRANCH_NAME, branchNameEnabled));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // 122: camera flow, 121: gallery flow
            switch (requestCode) {
                case 122:
                    // An empty result array can be delivered when the request is interrupted; it
                    // is ignored here.
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // The next check repeats the outer test on index 0, so this branch
                            // reaches the camera when every requested permission is granted.
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                // The request sent from this class for code 122 lists a single
                                // permission; the one made through MediaUtils may list a second,
                                // which must then be granted too.
                                if (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                                    startCameraCapture();
                                } else {
                                    MediaUtils.requestPermissionUnlessSkipped(getActivity(), 122, permissionRequested);
                                }
                            }
                        } else {
                            // A denial of the first permission passes the decision to MediaUtils
                            // together with permissionRequested.
                            MediaUtils.requestPermissionUnlessSkipped(getActivity(), 122, permissionRequested);
                        }
                    }
                    break;

                // Library flow: the first result alone decides between opening the picker and the
                // MediaUtils follow-up.
                case 121:
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            MediaUtils.openImagePicker(getActivity());
                        } else {
                            MediaUtils.requestPermissionUnlessSkipped(getActivity(), 121, permissionRequested);
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Enables or disables every logo control from logoEnabled and swaps their backgrounds; the
     * frmDisableChooseImage overlay is shown over the image area while the controls are disabled.
     */
    public void updateLogoControlsState() {
        try {
            // Explicitly set the enabled state
            containerChooseImage.setEnabled(logoEnabled);
            imgLogo.setEnabled(logoEnabled);
            imgDecrementImageSize.setEnabled(logoEnabled);
            imgIncrementImageSize.setEnabled(logoEnabled);
            tvLogoSize.setEnabled(logoEnabled);
            spnLogoLocation.setEnabled(logoEnabled);

            // Update visual styling
            if (logoEnabled) {
                frmDisableChooseImage.setVisibility(View.INVISIBLE);
                imgDecrementImageSize.setBackground(getResources().getDrawable(R.drawable.selector_default_transparent));
                imgIncrementImageSize.setBackground(getResources().getDrawable(R.drawable.selector_default_transparent));
                tvLogoSize.setBackground(getResources().getDrawable(R.drawable.background_border_no_conner));
                containerLogoLocation.setBackground(getResources().getDrawable(android.R.color.transparent));
            } else {
                frmDisableChooseImage.setVisibility(View.VISIBLE);
                imgDecrementImageSize.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                imgIncrementImageSize.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                tvLogoSize.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                containerLogoLocation.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Posts a PrintLayoutBase created without arguments so subscribers redraw the layout.
     */
    public void postRefreshPreview() {
        try {
            EventBus.getDefault().post(new PrintLayoutBase());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Opens the LAN scan dialog when a network is connected. A chosen device fills edtIP and sets
     * its address, printer name and model name on printInfo, using the device name for both names.
     * Without a network the user is offered the system settings, as in validateConnectionInput.
     */
    @OnClick(R.id.imgScanDevice)
    void scanDevice() {
        try {
            if (ImagePrintUtils.isNetworkConnected(getActivity())) {
                LANScanPrinterDialog dialog = LANScanPrinterDialog.newInstance();
                dialog.setCompleteScanListener(new LANScanPrinterDialog.ICompleteScanDivice() {
                    @Override
                    public void onSucces(LANScanPrinterDialog.PrinterInfo printerInfo) {
                        try {
                            // Lưu IP/MAC và tên máy in được chọn
                            edtIP.setText(printerInfo.getAddress());
                            // updatePrintInfo does not touch the printer or model name, so these
                            // values survive later getPrintInfo calls.
                            printInfo.setIpMac(printerInfo.getAddress());
                            printInfo.setPrinterName(printerInfo.getName());
                            printInfo.setModelName(printerInfo.getName());
                            edtIP.requestFocus();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                dialog.show(getChildFragmentManager());
            } else {
                ConfirmDialog installDialog = new ConfirmDialog(getContext(),
                        getString(R.string.print_common_message_confrim_setting_wifi),
                        getString(R.string.common_btn_yes),
                        getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int typeDialog) {
                        try {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int typeDialog) {
                    }
                });
                installDialog.setShowCloseButton(false);
                installDialog.setTitleText(getString(R.string.url_app));
                installDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Drops focus from the four editable text blocks; toggles, buttons and dialogs call this
     * before they act.
     */
    public void clearTextFocus() {
        try {
            etBillFooter.clearFocus();
            etBranchInfor.clearFocus();
            etBranchName.clearFocus();
            etTempCardFooter.clearFocus();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Posts a DISPLAY_FOCUS PrintJob; the header group sends true, and the tax and temp card
     * checkboxes send false.
     */
    public void postFocusChanged(boolean isChanged) {
        try {
            EventBus.getDefault().post(new PrintJob(PrintDisplayType.DISPLAY_FOCUS, isChanged));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Rebuilds printInfo and the bill entries from the views on every call, so each caller,
     * including the event posts, sees current values. The field is returned even if the rebuild
     * stopped part way.
     */
    public PrintInfo getPrintInfo() {
        try {
            updatePrintInfo();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return printInfo;
    }

    /**
     * Builds a new adapter from the cached printer addresses on each call. Picking an entry hides
     * the keyboard, fills edtIP, moves the cursor to the end and closes the list.
     */
    public void refreshIpSuggestions() {
        try {
            List<String> cachedIps = CommonUtils.getCachedPrinterIpAddresses();
            ipSuggestAdapter = new ListViewSuggestIpPrinterAdapter(getActivity(), cachedIps);
            edtIP.setThreshold(1);
            edtIP.setAdapter(ipSuggestAdapter);
            ipSuggestAdapter.setListener(new ListViewSuggestIpPrinterAdapter.IItemClick() {
                @Override
                public void onItemClick(final String data, int pos) {
                    try {
                        CommonUtils.hideKeyboard(edtIP, getContext());
                        edtIP.setText(data);
                        edtIP.requestFocus();
                        edtIP.setSelection(edtIP.getText().length());
                        edtIP.dismissDropdown();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            ipSuggestAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fills every setting view from printInfo, writes the views back into printInfo and snapshots
     * the result as JSON. A null getResName is treated as settings never saved: the address comes
     * from the first cached branch, the logo width from a dimension resource, and both footers
     * from example strings. Does nothing when printInfo is null.
     */
    public void populateSettings() {
        try {
            if (printInfo != null) {
                hasPrintPermission = MediaUtils.logoPrintSettingExists();
                mstbPrintType.setValue(printInfo.getPrintType());
                mstbPageSize.setValue(printInfo.getPageType());
                // Only the K58 page type counts as 58 mm; any other value is treated as 80 mm.
                is80mmPaper = printInfo.getPageType() == PageType.K58.getValue() ? false : true;
                // Defaults come from the first branch in the cached JSON list; if the cache is
                // missing or the list is empty, both stay empty strings.
                String cacheListBranch = CachedPreferences.getInstance().getStringOrNull("Cache_ListBranch");
                String branchName = "";
                String brachInfor = "";
                if (cacheListBranch != null) {
                    Type type = new TypeToken<List<Branch>>() {
                    }.getType();
                    List<Branch> list = GsonHelper.getDefaultGson().fromJson(cacheListBranch, type);
                    if (list != null && !list.isEmpty()) {
                        Branch branch = list.get(0);
                        if (branch != null) {
                            branchName = branch.getBranchName();
                            brachInfor = branch.getAddress();
                        }
                    }
                }

                // The name falls back to the branch name on an empty or a null saved name, while
                // the address and the later defaults fall back only on null. So a saved empty name
                // with the address "12 Main St" shows the branch name and keeps "12 Main St".
                etBranchName.setText(!TextUtils.isEmpty(printInfo.getResName()) ? printInfo.getResName() : branchName);
                branchNameBold = printInfo.isResNameStyle();
                applyBoldStyle(etBranchName, tvBoldBranchName, branchNameBold);

                if (printInfo.getResName() == null) {
                    etBranchInfor.setText(brachInfor);
                } else {
                    etBranchInfor.setText(printInfo.getResAddress());
                }
                branchAddressBold = printInfo.isResAddressStyle();
                applyBoldStyle(etBranchInfor, tvBoldBranchInfor, branchAddressBold);

                logoEnabled = printInfo.isCustomLogoEnable();
                branchNameEnabled = printInfo.isDisplayBranchNameEnable();
                // Both flags true selects All, the name flag alone selects JustBranchName, and any
                // other combination, including both false, selects JustLogo.
                if (logoEnabled && branchNameEnabled) {
                    rgCustomHeader.check(R.id.rbAll);
                } else if (branchNameEnabled) {
                    rgCustomHeader.check(R.id.rbJustBranchName);
                } else {
                    rgCustomHeader.check(R.id.rbJustLogo);
                }
                spnLogoLocation.setSelection(printInfo.getLogoLocationInt());
                // Update logo control states
                updateLogoControlsState();
                // Loading checks printInfo's custom-logo flag, which still holds the saved value
                // at this point.
                loadCustomLogo();
                if (printInfo.getResName() == null) {
                    // getDimension returns pixels as a float, and the cast drops the fraction.
                    logoSize = (int) getResources().getDimension(R.dimen.lan_print_setting_logo_height);
                } else {
                    logoSize = printInfo.getLogoWidth();
                }
                tvLogoSize.setText(String.valueOf(logoSize));
                cbTime.setChecked(printInfo.hasOrderDate());
                cbEmployee.setChecked(printInfo.hasService());
                cbCustomerInfo.setChecked(printInfo.hasCusInfo());
                cbFoodIndex.setChecked(printInfo.isDisplayFoodIndex());
                cbTempCard.setChecked(printInfo.hasPayFooter());

                if (printInfo.getResName() == null) {
                    etBillFooter.setText(getString(R.string.example_label_thank_you_b));
                } else {
                    etBillFooter.setText(printInfo.getOrderFooter());
                }
                billFooterBold = printInfo.isOrderFooterStyle();
                applyBoldStyle(etBillFooter, tvBoldBillFooter, billFooterBold);
                if (printInfo.getResName() == null) {
                    etTempCardFooter.setText(getString(R.string.example_label_temp_card_b));
                } else {
                    etTempCardFooter.setText(printInfo.getPayFooter());
                }
                payFooterBold = printInfo.isPayFooterStyle();
                applyBoldStyle(etTempCardFooter, tvBoldTempCardFooter, payFooterBold);


                if (printInfo.hasPayFooter()) {
                    etTempCardFooter.setEnabled(true);
                    etTempCardFooter.setBackground(getResources().getDrawable(R.drawable.selector_rectangle_default_tranparent));
                } else {
                    etTempCardFooter.setEnabled(false);
                    etTempCardFooter.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                }
                cbDisplayTax.setChecked(printInfo.hasNoTax());
                //Luu bản gốc.
                cbBillNote.setChecked(printInfo.isDisplayBillNote());
                // The filled views are written back so printInfo also carries the defaults chosen
                // above.
                printInfo.setPrintType(mstbPrintType.getValue());
                printInfo.setPageType(mstbPageSize.getValue());
                printInfo.setResName(etBranchName.getText().toString());
                printInfo.setResNameStyle(branchNameBold);

                printInfo.setResAddress(etBranchInfor.getText().toString());
                printInfo.setResAddressStyle(branchAddressBold);

                printInfo.setCustomLogoEnable(logoEnabled);
                printInfo.setDisplayBranchNameEnable(branchNameEnabled);
                printInfo.setLogoLocationInt(spnLogoLocation.getSelectedItemPosition());
                printInfo.setLogoWidth(Integer.valueOf(tvLogoSize.getText().toString()));
                printInfo.setHasOrderDate(cbTime.isChecked());
                printInfo.setHasService(cbEmployee.isChecked());
                printInfo.setHasCusInfo(cbCustomerInfo.isChecked());
                printInfo.setDisplayFoodIndex(cbFoodIndex.isChecked());
                printInfo.setHasPayFooter(cbTempCard.isChecked());
                printInfo.setOrderFooter(etBillFooter.getText().toString());
                printInfo.setOrderFooterStyle(billFooterBold);

                printInfo.setHasPayFooter(cbTempCard.isChecked());

                printInfo.setPayFooter(etTempCardFooter.getText().toString());
                printInfo.setPayFooterStyle(payFooterBold);

                printInfo.setHasNoTax(cbDisplayTax.isChecked());
                printInfo.setDisplayBillNote(cbBillNote.isChecked());
                // The snapshot is taken after the write-back, so it matches what the screen shows
                // on entry.
                printInfoJson = GsonHelper.getDefaultGson().toJson(printInfo);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Loads the saved logo only when printInfo has the custom logo enabled; otherwise it clears
     * logoBitmap. loadData fills logoBitmap and a 200-wide thumbnail, and fillData places the
     * thumbnail in imgLogo. When no logo is found, scaledLogo is not reassigned, so imgLogo
     * receives its previous value, which is null on the first load.
     */
    public void loadCustomLogo() {
        try {
            if (printInfo.isCustomLogoEnable()) {
                if (logoLoadTask == null)
                    logoLoadTask = new CompositeDisposable();
                AsyncLoader.execute(logoLoadTask, new ILoadDataAsync() {
                    @Override
                    public void loadData() {
                        try {
                            logoBitmap = MediaUtils.loadLogoPrintSetting();
                            if (logoBitmap != null) {
                                scaledLogo = BitmapUtils2.scaleBitmap(logoBitmap, 200, BitmapUtils2.getScaledHeight(logoBitmap, 200));
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void fillData() {
                        try {
                            imgLogo.setImageBitmap(scaledLogo);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                logoBitmap = null;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Layout resource returned to BaseFragment for this screen.
     */
    @Override
    protected int getLayout() {
        return R.layout.fragment_lan_print_setting_control;
    }

    @Override
    protected String getTAG() {
        return LANPrintSettingControlFragment.class.getSimpleName();
    }
}
