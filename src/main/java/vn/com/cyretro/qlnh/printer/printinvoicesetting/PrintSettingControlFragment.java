/*
 * Edits the bill print settings for one printer connection and keeps a PrintInfo in step with the
 * on-screen controls. setPrintData must run before the fragment is created, because onCreate and
 * initView read printInfo straight away. initView fills the controls through bindPrintInfo and
 * loadFromPrintInfo, takes a JSON snapshot of the result, and only then attaches listeners. After
 * that, every control change goes through notifyPrintSettingChanged, which writes all controls
 * back through saveToPrintInfo and hands the object to the activity's listener. Accept runs
 * validatePrinterConnection and validateAndSave, which store the print data list and several
 * preference flags and then finish the activity; confirmExitIfChanged compares the current JSON
 * with the snapshot to decide whether to ask before leaving.
 */
package vn.com.cyretro.qlnh.printer.printinvoicesetting;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.text.InputFilter;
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
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cashdrawer.CashDrawerController;
import cashdrawer.ItemCodeUtils;
import cashdrawer.TextFormatter;

import imaging.ImageUtils;

import async.AsyncLoader;

import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.common.MISAPrinterException;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountSpinnerAdapter;
import vn.com.cyretro.qlnh.adapter.CashBoxTypeAdapter;
import vn.com.cyretro.qlnh.adapter.DisplayItemTypeAdapter;
import vn.com.cyretro.qlnh.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnh.adapter.LogoLocationAdapter;
import vn.com.cyretro.qlnh.business.BankAccountCache;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.BluetoothStateHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.LANScanPrinterDialog;
import vn.com.cyretro.qlnh.dialog.ScanPrinterDialog;
import vn.com.cyretro.qlnh.dialog.USBScanPrinterDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.DiacriticType;
import vn.com.cyretro.qlnh.enums.DisplayItemType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintOutputType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.lanprint.BitmapUtils2;
import vn.com.cyretro.qlnh.lanprint.LogoPosition;
import vn.com.cyretro.qlnh.listener.MISATextChangedListener;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnh.popup.PhotoPopup;
import vn.com.cyretro.qlnh.printer.dialog.OpenCashBoxSettingDialog;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.ECashBoxType;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnh.view.MISAToastPrint;
import vn.com.cyretro.qlnh.view.MessageToast;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;
import vn.com.cyretro.qlnh.view.MyUnderDropdownSpinner;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Fragment holding the controls for the bill print settings.
 */
public class PrintSettingControlFragment extends BaseFragment {
    /**
     * Static handle to an instance, assigned at the end of the constructor, so it refers to
     * whichever fragment was built most recently rather than the one on screen.
     */
    public static PrintSettingControlFragment current = null;

    /**
     * Builds the Bluetooth receiver and the debounced text watcher here, so both exist before
     * onCreate registers the receiver and before initView attaches the watcher to the text fields.
     */
    public PrintSettingControlFragment() {
        // Reacts only to the adapter reaching STATE_ON. When scanDevice asks the user to switch
        // Bluetooth on, this broadcast then opens the scan dialog without a second tap. The other
        // actions in the registered filter also arrive here but do nothing.
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // EXTRA_STATE defaults to Integer.MIN_VALUE, so a broadcast without the extra can
                // never compare equal to STATE_ON.
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                        && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE) == BluetoothAdapter.STATE_ON) {
                    showScanPrinterDialog();
                }
            }
        };
        // Notifies the change one second after the user stops typing
        delayedSaveWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke restarts the countdown: the pending Timer is cancelled and a
                // fresh one is scheduled. Typing "abc" within one second therefore saves once, one
                // second after the "c".
                try {
                    if (saveTimer != null) {
                        saveTimer.cancel();
                    }
                    saveTimer = new Timer();
                    saveTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's background thread, so the save is
                            // posted to the UI thread. A null activity means the fragment has been
                            // detached, and the change is dropped.
                            if (getActivity() != null) {
                                Activity activity = getActivity();
                                activity.runOnUiThread(() -> notifyPrintSettingChanged());
                            }
                        }
                    }, 1000L);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Published only after both listeners exist, so the static reference never exposes an
        // instance without its receiver and watcher.
        current = this;
    }


    @BindView(R.id.cbConnectWithCashBox)
    CheckBox cbConnectWithCashBox;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.containerChooseImage)
    FrameLayout containerChooseImage;
    @BindView(R.id.lnSettingLogo)
    LinearLayout lnSettingLogo;
    @BindView(R.id.rbJustLogo)
    RadioButton rbJustLogo;
    @BindView(R.id.rbJustBranchName)
    RadioButton rbJustBranchName;
    @BindView(R.id.rbAll)
    RadioButton rbAll;
    @BindView(R.id.rgCustomHeader)
    RadioGroup rgCustomHeader;
    @BindView(R.id.spnLogoLocation)
    Spinner spnLogoLocation;
    @BindView(R.id.tvLogoSize)
    TextView tvLogoSize;
    @BindView(R.id.imgIncrementImageSize)
    ImageView imgIncrementImageSize;
    @BindView(R.id.imgDecrementImageSize)
    ImageView imgDecrementImageSize;
    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    @BindView(R.id.imgScanDevice)
    ImageView imgScanDevice;
    /**
     * Overlay that covers the logo picker; updateLogoControls shows it when the custom logo is
     * off.
     */
    @BindView(R.id.frmDisableChooseImage)
    View frmDisableChooseImage;
    @BindView(R.id.cbShowPriceZero)
    CheckBox cbShowPriceZero;
    @BindView(R.id.cbUseOrderWaitingNoToServe)
    CheckBox cbUseOrderWaitingNoToServe;
    @BindView(R.id.cbDisplayGuessQuantity)
    CheckBox cbDisplayGuessQuantity;
    /**
     * Page size toggle: index 0 is the 58 mm paper, and any other index counts as 80 mm in
     * onPageSizeChanged.
     */
    @BindView(R.id.mstbPageSize)
    MultiStateToggleButton mstbPageSize;
    @BindView(R.id.tvNumPage)
    TextView tvNumPage;
    @BindView(R.id.tvNumPageLabel)
    TextView tvNumPageLabel;
    @BindView(R.id.imgRemovePage)
    ImageView imgRemovePage;
    @BindView(R.id.imgAddPage)
    ImageView imgAddPage;
    /**
     * Test button for the cash drawer; it is enabled only while the cash box checkbox is both
     * enabled and checked.
     */
    @BindView(R.id.tvOpenCashBox)
    View tvTestOpenCashBox;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.btnPrintDraff)
    Button btnPrintDraft;
    /**
     * Progress 0..100 maps to a print ratio of 50..150 percent through getRatioPercent.
     */
    @BindView(R.id.sb_ratio)
    SeekBar sbRatio;
    @BindView(R.id.tv_ratio_result)
    TextView tvRatioResult;
    @BindView(R.id.img_augment_ratio)
    ImageView imgAugmentRatio;
    @BindView(R.id.img_abatement_ratio)
    ImageView imgAbatementRatio;
    @BindView(R.id.img_info_ratio)
    ImageView imgInfoRatio;
    @BindView(R.id.layout_ratio)
    LinearLayout layoutRatio;
    @BindView(R.id.cbHidePowerByCukCuk)
    CheckBox cbHidePowerByCukCuk;
    @BindView(R.id.cbDisplayTax)
    CheckBox cbDisplayTax;
    /**
     * Template toggle whose index is one below the stored template number, or two below for
     * Cambodia with ANYPOS (see getPrintTemplateIndex).
     */
    @BindView(R.id.mstbPrintTemplate)
    MultiStateToggleButton mstbPrintTemplate;
    /**
     * Holds the IP for LAN printers but the printer name for Bluetooth, so for Bluetooth the real
     * address is kept only in printInfo.
     */
    @BindView(R.id.edtIP)
    MISAAutoCompleteTextView edtIP;
    @BindView(R.id.textView12)
    TextView textView12;
    @BindView(R.id.imgConnect)
    ImageView imgConnect;
    @BindView(R.id.tvConnect)
    TextView tvConnect;
    @BindView(R.id.rdGroupCashBox)
    RadioGroup rdGroupCashBox;
    @BindView(R.id.llVATInvoiceSetting)
    LinearLayout llVATInvoiceSetting;
    @BindView(R.id.llSettingOpenCashBox)
    LinearLayout llSettingOpenCashBox;
    @BindView(R.id.tvBoldCompanyInfo)
    TextView tvBoldCompanyInfo;
    @BindView(R.id.tvBoldCompany)
    TextView tvBoldCompany;
    @BindView(R.id.tvBoldTaxCode)
    TextView tvBoldTaxCode;
    @BindView(R.id.edtTaxCode)
    EditText edtTaxCode;
    @BindView(R.id.edtCompany)
    EditText edtCompany;
    @BindView(R.id.edtCompanyInfo)
    EditText edtCompanyInfo;
    @BindView(R.id.lnTemp)
    LinearLayout lnTemp;
    @BindView(R.id.cbCustomerInfo)
    CheckBox cbCustomerInfo;
    @BindView(R.id.lnOpenCashBoxContainer)
    LinearLayout lnOpenCashBoxContainer;
    @BindView(R.id.cbTempCard)
    CheckBox cbTempCard;
    @BindView(R.id.tvBoldTempCardFooter)
    TextView tvBoldTempCardFooter;
    @BindView(R.id.etTempCardFooter)
    EditText etTempCardFooter;
    @BindView(R.id.cbTime)
    CheckBox cbTime;
    @BindView(R.id.cbDisplayOrderPartnerCode)
    CheckBox cbDisplayOrderPartnerCode;
    @BindView(R.id.lnPageSize)
    LinearLayout lnPageSize;
    @BindView(R.id.tvBoldBillFooter)
    TextView tvBoldBillFooter;
    @BindView(R.id.etBillFooter)
    EditText etBillFooter;
    @BindView(R.id.tvBoldBranchName)
    TextView tvBoldBranchName;
    @BindView(R.id.etBranchName)
    EditText etBranchName;
    @BindView(R.id.tvBoldBranchInfor)
    TextView tvBoldBranchInfo;
    @BindView(R.id.etBranchInfor)
    EditText etBranchInfor;
    @BindView(R.id.cbEmployee)
    CheckBox cbEmployee;
    @BindView(R.id.cbFoodIndex)
    CheckBox cbFoodIndex;
    @BindView(R.id.lnScanDevice)
    LinearLayout lnScanDevice;
    @BindView(R.id.cbShowQROrderDelivery5Food)
    CheckBox cbShowQROrderDelivery5Food;
    @BindView(R.id.cbShowQROrderOnline)
    CheckBox cbShowQROrderOnline;
    @BindView(R.id.lnMEDescription)
    LinearLayout lnMEDescription;
    @BindView(R.id.edtQrMeDes)
    EditText edtQrMeDes;
    @BindView(R.id.cbME)
    CheckBox cbME;
    @BindView(R.id.lnME)
    LinearLayout lnMe;
    @BindView(R.id.spDisplayItemType)
    Spinner spDisplayItemType;
    @BindView(R.id.spnChooseCashBoxType)
    MyUnderDropdownSpinner spnChooseCashBoxType;
    @BindView(R.id.containerLogoLocation)
    View containerLogoLocation;
    @BindView(R.id.tvConfigCommand)
    View tvConfigCommand;
    @BindView(R.id.lnConfigCommand)
    View lnConfigCommand;
    @BindView(R.id.cbShowAdditionPriceZero)
    CheckBox cbShowAdditionPriceZero;
    @BindView(R.id.cbShowQRBankAccount)
    CheckBox cbShowQRBankAccount;
    @BindView(R.id.llQRBankAccount)
    LinearLayout llQRBankAccount;
    @BindView(R.id.spnChooseBeneficialAccount)
    MyUnderDropdownSpinner spnChooseBeneficialAccount;
    @BindView(R.id.cbBillNote)
    CheckBox cbBillNote;
    @BindView(R.id.edtAccountNumber)
    EditText edtAccountNumber;
    @BindView(R.id.edtAccountHolder)
    EditText edtAccountHolder;
    @BindView(R.id.edtAdditionalInfo)
    EditText edtAdditionalInfo;
    /**
     * Released in onDestroyView; the bound view fields are null after that.
     */
    Unbinder unbinder;
    /**
     * Registered in onCreate and unregistered in onDestroy, both only for the Bluetooth connection
     * type.
     */
    BroadcastReceiver bluetoothReceiver;
    /**
     * Shared by every free-text field, so any typed change reaches the listener one second after
     * typing stops.
     */
    TextWatcher delayedSaveWatcher;

    /**
     * Creates a new instance of the fragment.
     * @return the new fragment
     */
    public static PrintSettingControlFragment newInstance() {
        // The new fragment has no print data yet; the caller must still call setPrintData before
        // it is created.
        return new PrintSettingControlFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_setting_control;
    }

    @Override
    protected String getTAG() {
        return PrintSettingControlFragment.class.getSimpleName();
    }

    public void setPrintData(PrintInfo printInfo, PrintInfoList printInfoList) {
        // The list is shared with printInfoList rather than copied, so saveToPrintInfo edits the
        // same PrintData entries that savePrintDataCache later serialises. With a null list, a
        // fresh empty list is used and printInfoList keeps whatever was passed.
        this.printInfoList = printInfoList;
        this.printInfo = printInfo;
        if (printInfoList != null && printInfoList.getPrintDatas() != null) {
            printDatas = this.printInfoList.getPrintDatas();
        }else {
            printDatas = new ArrayList<>();
        }
    }

    public void setPrintSettingListener(PrintSettingActivity.IOnChangePrintSetting listener) {
        // The listener gets the same PrintInfo instance after every change, with all controls
        // already written into it.
        printSettingListener = listener;
    }

    /**
     * Saves the controls into the print info and notifies the listener
     */
    private void notifyPrintSettingChanged() {
        try {
            // Controls are written into printInfo before the callback, so the listener never sees
            // a half-updated object. Exceptions are logged and the notification is skipped.
            saveToPrintInfo();
            if(printSettingListener != null){
                printSettingListener.OnChangePrintSetting(printInfo);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The filter lists several Bluetooth actions, but the receiver only acts on the state
            // change.
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            if (getActivity() != null) {
                // Registration depends on the connection type, so printInfo must already be set
                // when the fragment is created. onDestroy tests the same condition, because
                // unregistering a receiver that was never registered throws.
                if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                    getActivity().registerReceiver(bluetoothReceiver, filter);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Every @BindView field stays null until this bind; initView and later handlers rely on it
        // having run.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        try {
            // Disposes any logo load still pending so its result does not land on a destroyed
            // fragment.
            if (logoLoader != null) {
                logoLoader.clear();
            }
            disposables.clear();
            // Stops a pending debounced save from firing after destroy.
            if (saveTimer != null) {
                saveTimer.cancel();
            }
            // The same connection-type test as in onCreate, so only a registered receiver is
            // unregistered.
            if (bluetoothReceiver != null && getActivity() != null && printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                getActivity().unregisterReceiver(bluetoothReceiver);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife sets the bound fields back to null, which is why late printer callbacks
        // check imgConnect for null.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so showScanPrinterDialog skips showing a dialog while the fragment is in the
        // background.
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    /**
     * Request code used only for the camera-only request made on API 30 and above.
     */
    private final int CAMERA_PERMISSION_REQUEST_CODE = 10;
    /**
     * True when a rationale was shown before the current permission request. It is passed to
     * MediaUtils when the user denies, and reset each time a popup action starts.
     */
    private boolean cameraRationaleShown = false;
    private boolean isResumed;
    /**
     * Cleared in onDestroy; nothing in the shown code adds to it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            switch (requestCode) {
                case CAMERA_PERMISSION_REQUEST_CODE:
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // The camera permission alone is enough on this path, so the capture
                            // starts at once.
                            capturePhotoSafely();
                        } else {
                            // On denial, MediaUtils decides whether to ask again; it uses the
                            // camera-plus-storage code 122 and the current rationale flag.
                            MediaUtils.requestPermissionUnlessSkipped(
                                    getActivity(),
                                    122,
                                    cameraRationaleShown
                            );
                        }
                    }
                    break;
                case 122:
                    if (grantResults.length > 0) {
                        // Results follow the request order: index 0 is the camera and index 1 is
                        // storage. Both must be granted before the capture starts.
                        boolean cameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                        if (cameraGranted) {
                            boolean storageGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                            if (storageGranted) {
                                capturePhotoSafely();
                            } else {
                                MediaUtils.requestPermissionUnlessSkipped(
                                        getActivity(),
                                        122,
                                        cameraRationaleShown
                                );
                            }
                        } else {
                            MediaUtils.requestPermissionUnlessSkipped(
                                    getActivity(),
                                    122,
                                    cameraRationaleShown
                            );
                        }
                    }
                    break;
                case 121:
                    if (grantResults.length > 0) {
                        boolean storageGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                        if (storageGranted) {
                            // A grant goes straight to the image picker without reopening the
                            // popup.
                            MediaUtils.openImagePicker(getActivity());
                        } else {
                            MediaUtils.requestPermissionUnlessSkipped(
                                    getActivity(),
                                    121,
                                    cameraRationaleShown
                            );
                        }
                    }
                    break;
                case 11:
                    if (grantResults.length > 0) {
                        // Indexes follow requestBluetoothPermissions: the scan or admin permission
                        // first, then connect or bluetooth. The scan starts only when both are
                        // granted.
                        boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                        if (granted) {
                            boolean granted2 = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                            if (granted2) {
                                scanDevice();
                            } else {
                                // Settings are offered only once the system will no longer show
                                // the prompt; an ordinary denial just leaves the user on the
                                // screen.
                                if (isBluetoothPermissionPermanentlyDenied()) {
                                    openPermissionSettingDialog();
                                }
                            }
                        } else {
                            if (isBluetoothPermissionPermanentlyDenied()) {
                                openPermissionSettingDialog();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Worked values: progress 0 gives 50, 50 gives 100, and 100 gives 150.
     */
    private int getRatioPercent() {
        // The seek bar progress is offset by 50 from the percentage
        return  sbRatio.getProgress() + 50;
    }

    @OnClick(R.id.imgRemovePage)
    void clickRemovePage() {
        try {
            clearAllFocus();
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), imgRemovePage);
            // The change is limited to 1..99 inside decreasePageNum.
            decreasePageNum();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgAddPage)
    void clickAddPage() {
        try {
            clearAllFocus();
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), imgAddPage);
            // Capped at 99 inside increasePageNum.
            increasePageNum();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgIncrementImageSize)
    void clickIncrementImageSize() {
        try {
            if (!isPaper80mm) {
                if (logoSize >= 300) {
                    new MessageToast(getActivity(), getString(R.string.common_msg_validate_logo_size_k58)).show();
                    return;
                } else {
                    logoSize++;
                }
            } else {
                if (logoSize >= 500) {
                    new MessageToast(getActivity(), getString(R.string.common_msg_validate_logo_size_k80)).show();
                    return;
                } else {
                    logoSize++;
                }
            }
            onLogoSizeChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the new size and refreshes the preview only when the header includes the logo (rbAll
     * or rbJustLogo). With the branch name only, the size is stored silently on the next save.
     */
    public void onLogoSizeChanged() {
        try {
            tvLogoSize.setText(String.valueOf(logoSize));
            if (rbAll.isChecked() || rbJustLogo.isChecked()) {
                notifyPrintSettingChanged();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgDecrementImageSize)
    void clickDecrementImageSize() {
        try {
            if (!isPaper80mm) {
                if (logoSize <= 50) {
                    new MessageToast(getActivity(), getString(R.string.common_msg_validate_logo_size_k58)).show();
                    return;
                } else {
                    logoSize--;
                }
            } else {
                if (logoSize <= 50) {
                    new MessageToast(getActivity(), getString(R.string.common_msg_validate_logo_size_k80)).show();
                    return;
                } else {
                    logoSize--;
                }
            }
            onLogoSizeChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * update custom logo
     */
    public void updateLogoControls() {
        // Driven only by customLogoEnabled. Enabling uses INVISIBLE for the overlay, so the layout
        // keeps its space, and gives the logo controls their normal backgrounds; disabling shows
        // the overlay and greys the size and location controls.
        try {
            containerChooseImage.setEnabled(customLogoEnabled);
            imgLogo.setEnabled(customLogoEnabled);
            imgDecrementImageSize.setEnabled(customLogoEnabled);
            imgIncrementImageSize.setEnabled(customLogoEnabled);
            tvLogoSize.setEnabled(customLogoEnabled);
            spnLogoLocation.setEnabled(customLogoEnabled);

            if (customLogoEnabled) {
                frmDisableChooseImage.setVisibility(View.INVISIBLE);
                imgDecrementImageSize.setBackgroundResource(R.drawable.selector_default_transparent);
                imgIncrementImageSize.setBackgroundResource(R.drawable.selector_default_transparent);
                tvLogoSize.setBackgroundResource(R.drawable.background_border_no_conner);
                containerLogoLocation.setBackgroundResource(android.R.color.transparent);
            } else {
                frmDisableChooseImage.setVisibility(View.VISIBLE);
                imgDecrementImageSize.setBackgroundResource(R.drawable.grey_rectangle);
                imgIncrementImageSize.setBackgroundResource(R.drawable.grey_rectangle);
                tvLogoSize.setBackgroundResource(R.drawable.grey_rectangle);
                containerLogoLocation.setBackgroundResource(R.drawable.grey_rectangle);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Used by the header radio handler so each header switch pushes one refreshed setting to the
     * listener.
     */
    public void onLogoChanged() {
        try {
            notifyPrintSettingChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View rootView) {
        try {
            edtIP.clearFocus();
            String expression = "(SL:)?(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])";
            ipPattern = Pattern.compile(expression);
            // Must exist before bindPrintInfo, which uses it to probe a saved LAN printer.
            wifiDriver = new WifiPrintDriver(getActivity());
            String[] logoLocations = getResources().getStringArray(R.array.logo_location);
            List<ItemSpinner> logoLocationItems = new ArrayList<>();
            // Each item's id is its position, matching the position that saveToPrintInfo stores
            // and passes to LogoPosition.getType.
            for (int i = 0; i < logoLocations.length; i++) {
                logoLocationItems.add(new ItemSpinner(i, logoLocations[i], logoLocations[i]));
            }
            spnLogoLocation.setAdapter(new LogoLocationAdapter(getActivity(), logoLocationItems));
            bindPrintInfo(printInfo);

            // A neutral 100% baseline; loadFromPrintInfo replaces it with the saved ratio right
            // after.
            sbRatio.setProgress(50);
            tvRatioResult.setText("100%");
            sbRatio.setMax(100);
            loadFromPrintInfo();
            setupDisplayItemSpinner();
            // The company VAT block is shown only when isThaiLandRestricted is true. Its fields
            // are still written back by applyCompanyInfo either way.
            llVATInvoiceSetting.setVisibility(PermissionManager.getInstance().isThaiLandRestricted() ? View.VISIBLE : View.GONE);

            edtTaxCode.addTextChangedListener(delayedSaveWatcher);
            edtCompany.addTextChangedListener(delayedSaveWatcher);
            edtCompanyInfo.addTextChangedListener(delayedSaveWatcher);

            etBranchName.addTextChangedListener(delayedSaveWatcher);
            etBranchInfor.addTextChangedListener(delayedSaveWatcher);
            etBillFooter.addTextChangedListener(delayedSaveWatcher);
            etTempCardFooter.addTextChangedListener(delayedSaveWatcher);

            edtAccountNumber.addTextChangedListener(delayedSaveWatcher);
            edtAccountHolder.addTextChangedListener(delayedSaveWatcher);

            // Copies the existing filters and appends AllCaps, so the holder name is forced to
            // upper case without dropping any limit already set on the field.
            InputFilter[] filters = edtAccountHolder.getFilters();
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
            newFilters[filters.length] = new InputFilter.AllCaps();
            edtAccountHolder.setFilters(newFilters);

            edtAdditionalInfo.addTextChangedListener(delayedSaveWatcher);

            // A tap on the dropdown icon rebuilds the suggestions from the cached printer IPs,
            // then opens the list 200 ms later.
            edtIP.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    try {
                        showIpSuggestions();
                        new Handler().postDelayed(() -> showDropdown(), 200L);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                private void showDropdown() {
                    try {
                        edtIP.showDropdown();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void afterTextChanged(Editable p0) {

                }
            });
            // The phone input type brings up a numeric-style keyboard for typing addresses.
            edtIP.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            edtIP.setInputType(InputType.TYPE_CLASS_PHONE);

            // A position change refreshes the preview only when a logo bitmap is loaded; otherwise
            // the position is simply stored on the next save.
            spnLogoLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        clearAllFocus();
                        if (logoBitmap != null) {
                            notifyPrintSettingChanged();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Each checkbox handler below pushes the full settings to the listener; a few also
            // toggle related views.
            cbTime.setOnCheckedChangeListener(this::onTimeChanged);
            cbShowPriceZero.setOnCheckedChangeListener(this::onShowPriceZeroChanged);
            cbShowAdditionPriceZero.setOnCheckedChangeListener(this::onShowAdditionPriceZeroChanged);
            cbUseOrderWaitingNoToServe.setOnCheckedChangeListener(this::onUseOrderWaitingChanged);
            cbDisplayGuessQuantity.setOnCheckedChangeListener(this::onDisplayGuessQuantityChanged);
            cbEmployee.setOnCheckedChangeListener(this::onEmployeeChanged);
            cbCustomerInfo.setOnCheckedChangeListener(this::onCustomerInfoChanged);
            cbFoodIndex.setOnCheckedChangeListener(this::onFoodIndexChanged);
            cbDisplayTax.setOnCheckedChangeListener(this::onDisplayTaxChanged);
            cbTempCard.setOnCheckedChangeListener(this::onTempCardChanged);

            mstbPageSize.setOnValueChangedListener(this::onPageSizeChanged);
            mstbPrintTemplate.setOnValueChangedListener(this::onPrintTemplateChanged);
            rgCustomHeader.setOnCheckedChangeListener(this::onCustomHeaderChanged);

            // Adapts the address field to the connection type. WIFI keeps it editable with
            // suggestions. Bluetooth makes it read-only and hides the connect button, because the
            // scan fills it. SUNMI and ANYPOS also hide the scan row and the temporary card block.
            // USB is read-only but keeps the connect button.
            switch (printInfo.getEConnectType()) {
                case WIFI:
                    edtIP.setHint(getString(R.string.printer_lan_hint_ip));
                    showIpSuggestions();
                    break;
                case BLUETOOTH:
                    imgConnect.setVisibility(View.GONE);
                    tvConnect.setVisibility(View.GONE);
                    edtIP.setEnabled(false);
                    edtIP.hideDropdownIcon();
                    scheduleIpDismiss();
                    break;
                case SUNMI:
                case ANYPOS:
                    imgConnect.setVisibility(View.GONE);
                    tvConnect.setVisibility(View.GONE);
                    edtIP.setEnabled(false);
                    lnScanDevice.setVisibility(View.GONE);
                    edtIP.hideDropdownIcon();
                    scheduleIpDismiss();
                    lnTemp.setVisibility(View.GONE);
                    break;
                case USB:
                    edtIP.setEnabled(false);
                    edtIP.hideDropdownIcon();
                    scheduleIpDismiss();
                    break;
                default:
                    break;
            }

            imgAugmentRatio.setOnClickListener(this::increaseRatio);
            imgAbatementRatio.setOnClickListener(this::decreaseRatio);
            imgInfoRatio.setOnClickListener(this::onRatioInfoClicked);
            // Dragging only updates the label and marks printDraftPending instead of saving on
            // every tick; the preview button flushes it. Requesting focus on the address field and
            // then clearing the text fields pulls focus out of any field being edited.
            sbRatio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    String progressStr = String.valueOf(getRatioPercent());
                    tvRatioResult.setText(String.format("%s%%", progressStr));
                    try {
                        printDraftPending = true;
                        edtIP.requestFocus();
                        clearAllFocus();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Keeps the cash box controls in step with whether the address field holds text.
            edtIP.addTextWatcher(new MISATextChangedListener(getActivity(), this::updateCashBoxControls, 300L));

            boolean isShowAuto = (CachedPreferences.getInstance().getBoolean("KEY_IS_AUTO_OPEN_CASH_BOX", false) || CachedPreferences.getInstance().getBoolean("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", false))
                    && !TextUtils.isEmpty(edtIP.getText());

            cbConnectWithCashBox.setChecked(isShowAuto);
            cbConnectWithCashBox.setOnCheckedChangeListener(this::onConnectWithCashBoxChanged);
            // A cash drawer needs a printer address, so the checkbox stays disabled while the
            // field is empty.
            cbConnectWithCashBox.setEnabled(!TextUtils.isEmpty(edtIP.getText()));
            // Passes false so the initial state does not scroll the page; only a user toggle
            // scrolls.
            updateOpenCashBoxVisibility(isShowAuto, false);

            if (cbConnectWithCashBox.isEnabled() && isShowAuto) {
                llSettingOpenCashBox.setVisibility(View.VISIBLE);
                // The auto-open-on-payment flag wins; otherwise the open-on-cash-payment radio is
                // checked, matching the two exclusive flags that validateAndSave writes.
                rdGroupCashBox.check(CachedPreferences.getInstance().getBoolean("KEY_IS_AUTO_OPEN_CASH_BOX", false) ? R.id.rbAutoOpenWhenPayment : R.id.rbAutoOpenWhenPaymentByCash);

            } else {
                llSettingOpenCashBox.setVisibility(View.GONE);
            }
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                // Only-order-online mode hides the whole cash box section.
                lnOpenCashBoxContainer.setVisibility(View.GONE);
            } else {
                lnOpenCashBoxContainer.setVisibility(View.VISIBLE);
            }
            // This option lives in preferences rather than in printInfo, and toggling it writes
            // the preference straight away, without waiting for Accept.
            cbHidePowerByCukCuk.setChecked(CachedPreferences.getInstance().getBoolean("CACHE_HIDE_BILL_FOOTER", false));
            cbHidePowerByCukCuk.setOnCheckedChangeListener(this::onHideBillFooterChanged);



            // The delivery QR option is shown and restored only when the feature is enabled;
            // saveToPrintInfo forces it to false otherwise.
            if (PermissionManager.getInstance().isDelivery5FoodEnabled()) {
                cbShowQROrderDelivery5Food.setVisibility(View.VISIBLE);
                if (printInfo != null) {
                    cbShowQROrderDelivery5Food.setChecked(printInfo.isPrintQROrderDelivery5Food());
                }

                cbShowQROrderDelivery5Food.setOnCheckedChangeListener(this::onShowQROrderDelivery5FoodChanged);
            } else {
                cbShowQROrderDelivery5Food.setVisibility(View.GONE);
            }

            if (PermissionManager.getInstance().isOrderOnlineUsed()) {
                // With order online in use, the option is still hidden in only-order-online mode,
                // and saveToPrintInfo then forces it to false.
                if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                    cbShowQROrderOnline.setVisibility(View.GONE);
                } else {
                    cbShowQROrderOnline.setVisibility(View.VISIBLE);
                }
                if (printInfo != null) {
                    cbShowQROrderOnline.setChecked(printInfo.isPrintQROrderOnline());
                }
                cbShowQROrderOnline.setOnCheckedChangeListener(this::onShowQROrderOnlineChanged);
            } else {
                cbShowQROrderOnline.setVisibility(View.GONE);
            }

            cbShowQRBankAccount.setOnCheckedChangeListener(this::onShowQRBankAccountChanged);

            // Defaults to checked when there is no printInfo. Outside Vietnam the box is hidden,
            // but its value is still saved.
            cbDisplayOrderPartnerCode.setChecked(true);
            if (printInfo != null) {
                cbDisplayOrderPartnerCode.setChecked(printInfo.isShowOrderPartnerCode());
            }
            cbDisplayOrderPartnerCode.setOnCheckedChangeListener(this::onDisplayOrderPartnerCodeChanged);
            if (PermissionManager.getNational() != NationalLocale.VIETNAM) {
                cbDisplayOrderPartnerCode.setVisibility(View.GONE);
            }

            setupCashBoxSpinner();

            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                cbDisplayTax.setVisibility(View.GONE);
            } else {
                cbDisplayTax.setVisibility(View.VISIBLE);
            }
            cbME.setOnCheckedChangeListener(this::onMeDescriptionChanged);
            // The QR block appears only when both option values allow it and the saved print info
            // already has the flag on.
            if (CommonUtils.dbOptionValues.isAllowCustomerFillMeInvoice() && CommonUtils.dbOptionValues.isExportVATBill() && printInfo.getIsDisplayQrMeInvoice()) {
                lnMe.setVisibility(View.VISIBLE);
            } else {
                lnMe.setVisibility(View.GONE);
            }
            cbME.setChecked(printInfo.getIsDisplayQrMeInvoice());
            lnMEDescription.setVisibility(printInfo.getIsDisplayQrMeInvoice() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hides the clear button 300 ms later on the read-only address field, after its text has been
     * set programmatically.
     */
    private void scheduleIpDismiss() {
        new Handler().postDelayed(() -> dismissIpDropdown(), 300L);
    }
    private void showIpSuggestions() {
        try {
            List<String> ips = CommonUtils.getCachedPrinterIpAddresses();
            ListViewSuggestIpPrinterAdapter listViewSuggest = new ListViewSuggestIpPrinterAdapter(getActivity(), ips);
            // A threshold of 1 makes the suggestion list appear after the first typed character.
            edtIP.setThreshold(1);
            edtIP.setAdapter(listViewSuggest);
            listViewSuggest.setListener(this::selectSuggestedIp);
            listViewSuggest.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void dismissIpDropdown() {
        try {
            edtIP.hideClearButton();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void selectSuggestedIp(String ip, int position) {
        // Puts the cursor at the end of the chosen IP and closes the dropdown, so the keyboard and
        // list do not cover the form.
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

    private void updateCashBoxControls(Editable editable) {
        // A cash drawer requires an address: with an empty field the checkbox is disabled and
        // everything under it greys out. The command row also needs the stored cash box type to be
        // OTHER.
        try {
            cbConnectWithCashBox.setEnabled(!TextUtils.isEmpty(editable));
            tvTestOpenCashBox.setEnabled(cbConnectWithCashBox.isEnabled() && cbConnectWithCashBox.isChecked());
            spnChooseCashBoxType.setEnabled(cbConnectWithCashBox.isEnabled() && cbConnectWithCashBox.isChecked());

            if (cbConnectWithCashBox.isEnabled() && cbConnectWithCashBox.isChecked()) {
                tvTestOpenCashBox.setBackgroundResource(R.drawable.selector_btn_positive);
                spnChooseCashBoxType.setAlpha(1f);
                llSettingOpenCashBox.setVisibility(View.VISIBLE);
                lnConfigCommand.setVisibility(CashDrawerController.getCashBoxType() == ECashBoxType.OTHER ? View.VISIBLE : View.GONE);
            } else {
                tvTestOpenCashBox.setBackgroundResource(R.drawable.shape_border_background_disable);
                spnChooseCashBoxType.setAlpha(0.5f);
                lnConfigCommand.setVisibility(View.GONE);
                llSettingOpenCashBox.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onRatioInfoClicked(View p) {
        // Shows the explanation of the print ratio for the info icon.
        showRatioToast();
    }

    /**
     * Shows a toast explaining the print ratio
     */
    private void showRatioToast() {
        Toast messageToast = new MessageToast(getContext(), getString(R.string.print_setting_title_info_ratio_print));
        messageToast.setDuration(Toast.LENGTH_LONG);
        messageToast.show();
    }

    /**
     * Increases the ratio to the next multiple of 5
     */
    private void increaseRatio(View v) {
        // Moves to the next multiple of 5 and triggers onProgressChanged, which updates the label
        // and marks a pending save. Progress 37 becomes 40 (115%), 40 becomes 45, and 100 stays at
        // 100.
        if (sbRatio.getProgress() < 100) {
            if (sbRatio.getProgress() % 5 == 0) {
                sbRatio.setProgress(sbRatio.getProgress() + 5);
            } else {
                sbRatio.setProgress((sbRatio.getProgress() / 5 + 1) * 5);
            }
        }
    }

    /**
     * Decreases the ratio to the previous multiple of 5
     */
    private void decreaseRatio(View v) {
        // Moves to the previous multiple of 5: 37 becomes 35, 35 becomes 30, 3 becomes 0, and 0
        // stays at 0.
        if (sbRatio.getProgress() < 1) {
            return;
        }
        if (sbRatio.getProgress() % 5 == 0) {
            sbRatio.setProgress(sbRatio.getProgress() - 5);
        } else {
            sbRatio.setProgress((sbRatio.getProgress() / 5) * 5);
        }
    }

    /**
     * The list order is name, code, then code and name. The initial selection is the stored type
     * minus one, so the stored type is expected to count from 1 in that order. A selection stores
     * the row id reported by the adapter.
     */
    private void setupDisplayItemSpinner() {
        List<ItemSpinner> list = new ArrayList<>();
        list.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_NAME.getValue(), getString(R.string.print_common_display_item_name), getString(R.string.print_common_display_item_name)));
        list.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_CODE.getValue(), getString(R.string.print_common_display_item_code), getString(R.string.print_common_display_item_code)));
        list.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_CODE_AND_NAME.getValue(), getString(R.string.print_common_display_item_code_and_name), getString(R.string.print_common_display_item_code_and_name)));
        spDisplayItemType.setAdapter(new DisplayItemTypeAdapter(getActivity(), list));
        spDisplayItemType.setSelection(printInfo.getDisplayItemType() - 1);
        spDisplayItemType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    printInfo.setDisplayItemType((int) id);
                    notifyPrintSettingChanged();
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
     * Plain checkbox handlers: the new state is read back from the checkbox inside
     * saveToPrintInfo, so the arguments are not needed.
     */
    private void onShowPriceZeroChanged(CompoundButton buttonView, boolean isChecked) {
        notifyPrintSettingChanged();
    }

    private void onDisplayGuessQuantityChanged(CompoundButton buttonView, boolean isChecked) {
        notifyPrintSettingChanged();
    }

    private void onTimeChanged(CompoundButton p, boolean v) {
        notifyPrintSettingChanged();
    }

    private void onUseOrderWaitingChanged(CompoundButton buttonView, boolean isChecked) {
        notifyPrintSettingChanged();
    }

    private void onShowAdditionPriceZeroChanged(CompoundButton p, boolean v) {
        notifyPrintSettingChanged();
    }

    /**
     * A user toggle scrolls down so the revealed cash box section comes into view.
     */
    private void onConnectWithCashBoxChanged(CompoundButton p, boolean v) {
        updateOpenCashBoxVisibility(v, true);
    }

    private void updateOpenCashBoxVisibility(boolean v, boolean shouldScroll) {
        // Showing the section also enables the test button and the type spinner. The command row
        // needs the stored type to be OTHER and the spinner enabled, which it has just become.
        try {
            if (v) {
                llSettingOpenCashBox.setVisibility(View.VISIBLE);
                tvTestOpenCashBox.setEnabled(true);
                spnChooseCashBoxType.setEnabled(true);
                spnChooseCashBoxType.setAlpha(1f);
                tvTestOpenCashBox.setBackgroundResource(R.drawable.selector_btn_positive);
                lnConfigCommand.setVisibility(CashDrawerController.getCashBoxType() == ECashBoxType.OTHER && spnChooseCashBoxType.isEnabled() ? View.VISIBLE : View.GONE);
                if (shouldScroll) {
                    // Posted so the scroll runs after layout, once the section that was just made
                    // visible has a height.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            } else {
                llSettingOpenCashBox.setVisibility(View.GONE);
                tvTestOpenCashBox.setEnabled(false);
                spnChooseCashBoxType.setEnabled(false);
                spnChooseCashBoxType.setAlpha(0.5f);
                tvTestOpenCashBox.setBackgroundResource(R.drawable.shape_border_background_disable);
                lnConfigCommand.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Debounce timer for the text watcher; it is replaced on each keystroke and cancelled in
     * onDestroy.
     */
    private Timer saveTimer;
    /**
     * Set by seek bar moves and cleared by the print preview button, which saves the ratio before
     * previewing.
     */
    private boolean printDraftPending;

    private void applyBoldStyle(EditText edt, TextView tv, boolean isBold) {
        // Typeface.create keeps the field's current family and changes only its style. The label
        // switches between the checked and unchecked look, and requestLayout runs because bold
        // text changes the measured width.
        try {
            edt.setTypeface(Typeface.create(edt.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tv.setBackgroundResource(isBold ? R.drawable.background_check_selector : R.drawable.background_uncheck_selector);
            tv.setTextColor(isBold ? Color.WHITE : Color.BLACK);
            edt.requestLayout();
            tv.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onCustomHeaderChanged(RadioGroup p, @IdRes int v) {
        try {
            // The first notification still carries the previous header flags; each case below sets
            // the new flags and sends a second one through onLogoChanged.
            saveAndNotify(true);
            switch (v) {
                // Mapping: rbJustLogo means logo on and branch name off, rbJustBranchName means
                // logo off and name on, rbAll means both on. Logo headers rescale the preview to
                // the current logoSize.
                case R.id.rbJustLogo:
                    customLogoEnabled = true;
                    displayBranchNameEnabled = false;
                    if (logoBitmap != null) {
                        imgLogo.setImageBitmap(BitmapUtils2.scaleBitmap(logoBitmap, logoSize, BitmapUtils2.getScaledHeight(logoBitmap, logoSize)));
                    }
                    updateLogoControls();
                    onLogoChanged();
                    break;
                case R.id.rbJustBranchName:
                    customLogoEnabled = false;
                    displayBranchNameEnabled = true;
                    updateLogoControls();
                    onLogoChanged();
                    break;
                case R.id.rbAll:
                    customLogoEnabled = true;
                    displayBranchNameEnabled = true;
                    if (logoBitmap != null) {
                        imgLogo.setImageBitmap(BitmapUtils2.scaleBitmap(logoBitmap, logoSize, BitmapUtils2.getScaledHeight(logoBitmap, logoSize)));
                    }
                    updateLogoControls();
                    onLogoChanged();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onPrintTemplateChanged(int index) {
        // The toggle index plus one gives the template. The ratio row is shown only for WIFI with
        // template 2, the only case where the ratio is offered.
        boolean isVisible = printInfo.getEConnectType() == ConnectType.WIFI
                && PrintTemplate.getPrintTemplate(index + 1) == PrintTemplate.PRINT_TEMPLATE_2;
        if (isVisible) {
            layoutRatio.setVisibility(View.VISIBLE);
        } else {
            layoutRatio.setVisibility(View.GONE);
        }
        try {
            edtIP.requestFocus();
            clearAllFocus();
            notifyPrintSettingChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onPageSizeChanged(int i) {
        // Index 0 means 58 mm. Switching to 58 mm with the custom logo on clamps a larger logo to
        // that paper's limit: 450 becomes 300.
        try {
            edtIP.requestFocus();
            clearAllFocus();
            isPaper80mm = i != 0;
            if (customLogoEnabled && !isPaper80mm && logoSize > 300) {
                logoSize = 300;
                tvLogoSize.setText(String.valueOf(logoSize));
            }
            notifyPrintSettingChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onDisplayTaxChanged(CompoundButton p, boolean v) {
        notifyPrintSettingChanged();
    }

    private void onFoodIndexChanged(CompoundButton p, boolean v) {
        notifyPrintSettingChanged();
    }

    private void onCustomerInfoChanged(CompoundButton p, boolean v) {
        notifyPrintSettingChanged();
    }

    private void onEmployeeChanged(CompoundButton p, boolean v) {
        notifyPrintSettingChanged();
    }

    private void onTempCardChanged(CompoundButton p, boolean v) {
        // The footer text is editable only while the checkbox is on; its background switches
        // between normal and grey to match.
        try {
            saveAndNotify(false);
            etTempCardFooter.setEnabled(v);
            notifyPrintSettingChanged();
            if (v) {
                etTempCardFooter.setBackgroundResource(R.drawable.selector_rectangle_default_tranparent);
            } else {
                etTempCardFooter.setBackgroundResource(R.drawable.grey_rectangle);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onHideBillFooterChanged(CompoundButton p, boolean v) {
        // Stored in preferences at once, not only on Accept.
        CachedPreferences.getInstance().putBoolean("CACHE_HIDE_BILL_FOOTER", v);
        notifyPrintSettingChanged();
    }

    private void onShowQROrderDelivery5FoodChanged(CompoundButton p, boolean v) {
        try {
            notifyPrintSettingChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onShowQROrderOnlineChanged(CompoundButton p, boolean v) {
        try {
            notifyPrintSettingChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onShowQRBankAccountChanged(CompoundButton p, boolean v) {
        // The bank fields are shown only while the QR option is checked.
        llQRBankAccount.setVisibility(v ? View.VISIBLE : View.GONE);
        notifyPrintSettingChanged();
    }

    private void onDisplayOrderPartnerCodeChanged(CompoundButton p, boolean v) {
        try {
            notifyPrintSettingChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onMeDescriptionChanged(CompoundButton p, boolean v) {
        // The description field is shown only while the QR option is checked.
        lnMEDescription.setVisibility(v ? View.VISIBLE : View.GONE);
        notifyPrintSettingChanged();
    }

    @OnClick(R.id.btnPrintDraff)
    void clickPrintDraff() {
        try {
            if(printDraftPending){
                printDraftPending = false;
                notifyPrintSettingChanged();
            }
            String ip = edtIP.getText();
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), btnPrintDraft);
            CommonUtils.disableViewBriefly(btnPrintDraft);
            validateAndPreview(ip);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showPrintPreview(String ip) {
        // Previews sample data with a copy of the settings. The Gson round trip gives a separate
        // object, so changing the copy's address leaves printInfo untouched. For Bluetooth the
        // address comes from printInfo, because the field shows the printer name; for other types
        // the typed text is used.
        try {
            if (printInfo.isStarPrinter()) {
                printInfo.setPrintType(PrintOutputType.PRINT_BITMAP.getValue());
            }
            // Throws on text that is not an integer; the catch below then shows the generic print
            // error.
            int totalPageNum = Integer.parseInt(tvNumPage.getText().toString());
            printInfo.setPageNum(totalPageNum);
            String printInfoJson = GsonHelper.getDefaultGson().toJson(printInfo);
            PrintInfo orderPrintInfo = GsonHelper.getDefaultGson().fromJson(printInfoJson, PrintInfo.class);
            String address = printInfo.getEConnectType() == ConnectType.BLUETOOTH ? printInfo.getIpMac() : ip;
            orderPrintInfo.setIpMac(address);
            PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
            printInvoiceDialog.setupPrint(ItemCodeUtils.createSamplePrintInfoWrapper(getContext(), orderPrintInfo), new PrintInvoiceDialog.IDialogListener() {
                @Override
                public void onPrintError() {
                }

                @Override
                public void onClose(PrintInvoiceDialog dialog) {

                }
            });
            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvNumPage)
    void clickNumPage() {
        try {
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), tvNumPage);
            showNumPageDialog();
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

    @OnClick(R.id.imgScanDevice)
    void scanDevice() {
        try {
            if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                if (!hasBluetoothScanPermission()) {
                    requestBluetoothPermissions();
                    return;
                } else if (!BluetoothStateHelper.isBluetoothEnabled(getActivity())) {
                    String message = getString(R.string.printer_setting_msg_setting_bluetooth);
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), message, getString(R.string.common_dialog_btn_ok).toUpperCase(), getString(R.string.common_dialog_btn_cancel).toUpperCase(), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int requestCode) {
                            // Only starts switching the adapter on; the scan dialog is opened
                            // later by the STATE_ON broadcast.
                            BluetoothStateHelper.setBluetoothEnabled(getContext(), true);
                        }

                        @Override
                        public void clickButtonNegative(int requestCode) {

                        }
                    });
                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitleText(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                    return;
                }
                showScanPrinterDialog();
            } else if (printInfo.getEConnectType() == ConnectType.WIFI) {
                if (ImagePrintUtils.isNetworkConnected(getActivity())) {
                    LANScanPrinterDialog lanScanPrinterDialog = LANScanPrinterDialog.newInstance();
                    lanScanPrinterDialog.setCompleteScanListener(this::onLanPrinterSelected);
                    lanScanPrinterDialog.show(getChildFragmentManager());
                    return;
                }
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int requestCode) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }

                    @Override
                    public void clickButtonNegative(int requestCode) {

                    }
                });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            } else if (printInfo.getEConnectType() == ConnectType.USB) {
                USBScanPrinterDialog usbScanPrinterDialog = USBScanPrinterDialog.newInstance();
                usbScanPrinterDialog.setScanCallback(this::onUsbPrinterSelected);
                usbScanPrinterDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onLanPrinterSelected(LANScanPrinterDialog.PrinterInfo result) {
        // Fills the field and printInfo with the chosen LAN printer's address, name and model
        // name.
        try {
            edtIP.setText(result.getAddress());
            printInfo.setIpMac(result.getAddress());
            printInfo.setPrinterName(result.getName());
            printInfo.setModelName(result.getName());
            edtIP.requestFocus();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onUsbPrinterSelected(USBScanPrinterDialog.PrinterInfo result) {
        // Same as the LAN case, for a printer found over USB.
        try {
            edtIP.setText(result.getAddress());
            printInfo.setIpMac(result.getAddress());
            printInfo.setPrinterName(result.getName());
            printInfo.setModelName(result.getName());
            edtIP.requestFocus();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showScanPrinterDialog() {
        try {
            ScanPrinterDialog scanPrinterDialog = ScanPrinterDialog.newInstance();
            scanPrinterDialog.setScanCallback(this::onScannedPrinterSelected);
            // The dialog is built either way but shown only while the fragment is resumed, so a
            // broadcast that arrives in the background opens nothing.
            if (isResumed) {
                scanPrinterDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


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


    @OnClick(R.id.containerChooseImage)
    void clickPhoto() {
        try {
            // Popup with three actions: camera, library, and deleting the current logo. Each path
            // checks the permissions its API level needs before opening anything.
            new PhotoPopup(getActivity(), new PhotoPopup.IListener() {
                @Override
                public void onCameraClicked(PhotoPopup photoPopup) {
                    try {
                        cameraRationaleShown = false;
                        // From API 30 the camera permission alone is requested, using code 10.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            int camera = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
                            if (camera != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                                    cameraRationaleShown = true;
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                                }
                            } else capturePhotoSafely();
                        } else {
                            // From API 23 up to 29, camera and storage are requested together
                            // through the rationale dialog under code 122.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!MediaUtils.hasCameraAndStoragePermission(getActivity())) {
                                    MediaUtils.showPermissionRationaleDialog(
                                            (AppCompatActivity) getActivity(),
                                            PrintSettingControlFragment.this,
                                            122,
                                            false
                                    );
                                    cameraRationaleShown = false;
                                } else {
                                    capturePhotoSafely();
                                }
                            } else {
                                // Before API 23 permissions are fixed at install, so a missing one
                                // can only be changed in settings.
                                if (MediaUtils.hasCameraAndStoragePermission(getActivity())) {
                                    capturePhotoSafely();
                                } else {
                                    MediaUtils.showPermissionSettingsDialog(getActivity(), 122);
                                }
                            }
                        }
                    } catch (Exception e) {
                        try {
                            CommonUtils.logException(e);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                }

                @Override
                public void onChooseFromLibraryClicked(PhotoPopup photoPopup) {
                    try {
                        cameraRationaleShown = false;
                        // From API 33 the READ_MEDIA_IMAGES permission replaces storage access for
                        // images, requested under code 121.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            int gallery = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES);
                            if (gallery != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)) {
                                    cameraRationaleShown = true;
                                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 121);
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 121);
                                }
                            } else openGallery();
                        } else {
                            // From API 23 up to 32, the storage read permission applies; it goes
                            // through a rationale dialog when the system says one is due, and
                            // through a direct request otherwise.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!MediaUtils.hasReadStoragePermission(getActivity())) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                        MediaUtils.showPermissionRationaleDialog(
                                                (AppCompatActivity) getActivity(),
                                                PrintSettingControlFragment.this,
                                                121,
                                                false
                                        );
                                        cameraRationaleShown = true;
                                    } else {
                                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 121);
                                    }
                                } else {
                                    if (photoPopup != null) {
                                        photoPopup.dismiss();
                                    }
                                    openGallery();
                                }
                            } else {
                                if (MediaUtils.hasReadStoragePermissionCompat(getActivity())) {
                                    if (photoPopup != null) {
                                        photoPopup.dismiss();
                                    }
                                    openGallery();
                                } else {
                                    MediaUtils.showPermissionSettingsDialog(getActivity(), 121);
                                }
                            }
                        }
                    } catch (Exception x) {
                        CommonUtils.logException(x);
                    }
                }

                @Override
                public void deletePhoto(PhotoPopup photoPopup) {
                    // Removing the logo resets the preview to the placeholder, clears the bitmap,
                    // deletes the stored logo file, and notifies. With the custom logo still on,
                    // validateAndSave will then refuse to save until a new logo is picked.
                    try {
                        if (photoPopup != null) {
                            photoPopup.dismiss();
                        }
                        imgLogo.setImageResource(R.drawable.ic_menu_inventoryitem_image);
                        logoBitmap = null;
                        MediaUtils.deleteLogoPrintSetting();
                        notifyPrintSettingChanged();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

            }, true).showAsDropDown(containerChooseImage);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void capturePhotoSafely() {
        // Wraps capturePhoto so permission callbacks cannot throw out of
        // onRequestPermissionsResult.
        try {
            capturePhoto();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the camera and writes the photo into a new image file
     */
    private void capturePhoto() {
        // Does nothing when no camera app can handle the intent, or when the image file cannot be
        // created. From API 24 the file is shared through FileProvider with the authority
        // "<package>.provider", because plain file URIs may not be passed to other apps. The
        // activity starts the camera with request code 1003, so the result goes to the activity.
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                photoFile = null;
                try {
                    photoFile = MediaUtils.createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File file = photoFile;
                if (file != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                    ? FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", photoFile)
                                    : Uri.fromFile(file));
                    getActivity().startActivityForResult(intent, 1003);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private boolean hasBluetoothScanPermission() {
        // API 31 and above need both BLUETOOTH_SCAN and BLUETOOTH_CONNECT; earlier levels need
        // BLUETOOTH_ADMIN and BLUETOOTH. An exception counts as not granted.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
            } else {
                return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "PrintSettingControlFragment isHavePermissionToScanBluetooth");
        }
        return false;
    }

    /**
     * Matches case 11 in onRequestPermissionsResult.
     */
    private final int bluetoothRequestCode = 11;
    private void requestBluetoothPermissions() {
        // The order of the list fixes the grantResults indexes that onRequestPermissionsResult
        // reads.
        try {
            List<String> permissions = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions.add(Manifest.permission.BLUETOOTH_SCAN);
                permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            } else {
                permissions.add(Manifest.permission.BLUETOOTH_ADMIN);
                permissions.add(Manifest.permission.BLUETOOTH);
            }
            requestPermissions(permissions.toArray(new String[0]), bluetoothRequestCode);
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "PrintSettingControlFragment checkPermissionBeforeScanPrint");
        }
    }
    private boolean isBluetoothPermissionPermanentlyDenied() {
        // True when any needed permission is missing and the system will not show a rationale for
        // it. Right after a denial, that means the user chose not to be asked again.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN)) {
                    return true;
                }
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)) {
                    return true;
                }
            } else {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_ADMIN)) {
                    return true;
                }
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "PrintSettingControlFragment shouldShowRequestPermissionRationale");
        }
        return false;
    }

    /**
     * Offers to open the app settings after the permission was denied for good
     */
    private void openPermissionSettingDialog() {
        // Opens this app's details page in system settings; on levels below API 23 the button does
        // nothing.
        try {
            DialogUtils.showOpenSettingsDialog(getActivity(), getString(R.string.url_app),
                    getString(R.string.splash_msg_explain_draw_overlay_app_setting),
                    getString(R.string.splash_btn_open_settings), false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + getActivity().getPackageName()));
                            startActivity(intent);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "PrintSettingControlFragment openPermissionSettingDialog");
        }
    }

    private void openGallery() {
        // Delegates to MediaUtils, which starts the picker from the activity.
        try {
            MediaUtils.openImagePicker(getActivity());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.tvConfigCommand)
    void tvConfigCommandClicked(View p) {
        // Opens the dialog for the custom cash drawer command, which is reachable only when the
        // type is OTHER.
        try {
            clearAllFocus();
            CommonUtils.disableViewBriefly(tvConfigCommand);
            new OpenCashBoxSettingDialog().show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.tvOpenCashBox)
    void tvOpenCashBoxClicked(View p) {
        try {
            // Uses the address currently typed in the field, not the one saved in printInfo.
            String ip = edtIP.getText();
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), tvTestOpenCashBox);
            testOpenCashBox(ip);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void testOpenCashBox(String ip) {
        // Disables and dims the test button and the type spinner while the drawer command is sent.
        // Success, failure and cancellation all restore them, so a finished attempt always leaves
        // the controls usable again.
        try {
            if (!validatePrinterConnection(ip)) {
                return;
            }

            tvTestOpenCashBox.setEnabled(false);
            tvTestOpenCashBox.setAlpha(0.5f);
            spnChooseCashBoxType.setEnabled(false);
            spnChooseCashBoxType.setAlpha(0.5f);

            new CashDrawerController(getContext(), printInfo).openCashBox(new IConnectCallback() {
                @Override
                public void onStartConnecting(String printerAddress) {
                }

                @Override
                public void onConnectionSuccess(String printerAddress) {
                    try {
                        tvTestOpenCashBox.setEnabled(true);
                        tvTestOpenCashBox.setAlpha(1f);
                        spnChooseCashBoxType.setEnabled(true);
                        spnChooseCashBoxType.setAlpha(1f);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onConnectionFailed(String printerAddress, String errorMessage) {
                    try {
                        tvTestOpenCashBox.setEnabled(true);
                        tvTestOpenCashBox.setAlpha(1f);
                        spnChooseCashBoxType.setEnabled(true);
                        spnChooseCashBoxType.setAlpha(1f);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onConnectionCancelled(String printerAddress) {
                    try {
                        tvTestOpenCashBox.setEnabled(true);
                        tvTestOpenCashBox.setAlpha(1f);
                        spnChooseCashBoxType.setEnabled(true);
                        spnChooseCashBoxType.setAlpha(1f);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.tvBoldBillFooter)
    void clickBoldBillFooter() {
        try {
            clearAllFocus();
            boldBillFooter = !boldBillFooter;
            applyBoldStyle(etBillFooter, tvBoldBillFooter, boldBillFooter);
            notifyPrintSettingChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvBoldBranchInfor)
    void clickBoldBranchInfor() {
        try {
            clearAllFocus();
            boldBranchInfo = !boldBranchInfo;
            applyBoldStyle(etBranchInfor, tvBoldBranchInfo, boldBranchInfo);
            notifyPrintSettingChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvBoldBranchName)
    void clickBoldBranchName() {
        try {
            clearAllFocus();
            boldBranchName = !boldBranchName;
            applyBoldStyle(etBranchName, tvBoldBranchName, boldBranchName);
            notifyPrintSettingChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvBoldTempCardFooter)
    void clickBoldTempCardFooter() {
        try {
            clearAllFocus();
            boldTempCardFooter = !boldTempCardFooter;
            applyBoldStyle(etTempCardFooter, tvBoldTempCardFooter, boldTempCardFooter);
            notifyPrintSettingChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvBoldCompany)
    public void onTvBoldCompanyClicked() {
        try {
            clearAllFocus();
            boldCompanyName = !boldCompanyName;
            applyBoldStyle(edtCompany, tvBoldCompany, boldCompanyName);
            notifyPrintSettingChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvBoldCompanyInfo)
    public void onTvBoldCompanyInfoClicked() {
        try {
            clearAllFocus();
            boldCompanyInfo = !boldCompanyInfo;
            applyBoldStyle(edtCompanyInfo, tvBoldCompanyInfo, boldCompanyInfo);
            notifyPrintSettingChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvBoldTaxCode)
    public void onTvBoldTaxCodeClicked() {
        try {
            clearAllFocus();
            boldTaxCode = !boldTaxCode;
            applyBoldStyle(edtTaxCode, tvBoldTaxCode, boldTaxCode);
            notifyPrintSettingChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Defaults only; loadFromPrintInfo and loadCompanyInfo replace them with the saved styles.
     */
    private boolean boldBranchName = true;
    private boolean boldBranchInfo = true;
    private boolean boldTempCardFooter = true;
    private boolean boldBillFooter = true;
    private boolean boldTaxCode = false;
    private boolean boldCompanyName = true;
    private boolean boldCompanyInfo = false;


    /**
     * Shows the keypad dialog for the number of copies
     */
    private void showNumPageDialog() {
        // Starts from the current copy count and accepts only whole numbers above zero, for
        // example 3. The label is updated, but the listener is not notified; the count is read
        // from tvNumPage on the next save.
        try {
            clearAllFocus();
            CommonUtils.hideKeyboard(tvNumPage, getContext());
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(),
                    CommonUtils.parseTextViewNumber(tvNumPage),
                    1d, getString(R.string.common_label_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double enterValue) {
                    try {
                        if (enterValue <= 0) {
                            new MessageToast(getActivity(), getString(R.string.common_msg_quantity_must_greater_than_0)).show();
                            return;
                        }
                        tvNumPage.setText(CommonUtils.formatQuantity(enterValue));
                        updateTotalPageNumLabel();
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double enterValue) {
                    try {
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, ValueType.INTEGER, 2);
            dialog.show(getChildFragmentManager(), dialog.getTag());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the keypad dialog for the logo size
     */
    private void showLogoSizeDialog() {
        // Accepts 50..300 on 58 mm paper and 50..500 on 80 mm. An accepted value becomes logoSize
        // and is pushed to the listener at once; an out-of-range value keeps the dialog open with
        // the paper-specific message.
        try {
            CommonUtils.hideKeyboard(tvLogoSize, getContext());
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(),
                    CommonUtils.parseTextViewNumber(tvLogoSize),
                    1d, getString(R.string.lan_print_setting_label_enter_your_size), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double enterValue) {
                    try {
                        if (!isPaper80mm) {
                            if (enterValue < 50 || enterValue > 300) {
                                new MessageToast(getActivity(), getString(R.string.common_msg_validate_logo_size_k58)).show();
                                return;
                            }
                        } else {
                            if (enterValue < 50 || enterValue > 500) {
                                new MessageToast(getActivity(), getString(R.string.common_msg_validate_logo_size_k80)).show();
                                return;
                            }
                        }
                        // Relies on formatQuantity giving an integer string for an integer-mode
                        // value, for example 120.0 giving "120".
                        logoSize = Integer.parseInt(CommonUtils.formatQuantity(enterValue));
                        tvLogoSize.setText(CommonUtils.formatQuantity(enterValue));
                        notifyPrintSettingChanged();
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double enterValue) {
                    try {
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, ValueType.INTEGER);
            dialog.setUseDefaultMinMessage(false);
            dialog.setDefaultMinMessage(isPaper80mm ? getString(R.string.common_msg_validate_logo_size_k80) : getString(R.string.common_msg_validate_logo_size_k58));
            dialog.show(getChildFragmentManager(), dialog.getTag());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Logo width in pixels; stays 0 until loadFromPrintInfo sets it from the saved width or the
     * default dimension.
     */
    int logoSize = 0;
    /**
     * Treated as 80 mm unless the page type is K58; loadFromPrintInfo sets it from the saved page
     * type.
     */
    public boolean isPaper80mm = true;
    private boolean isValidIp(String ip) {
        try {
            ipMatcher = ipPattern.matcher(ip);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return ipMatcher.matches();
    }

    private void updateTotalPageNumLabel() {
        // Repeats the copy count inside the descriptive label under the counter.
        tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
    }

    /**
     * Backs the account spinner's adapter. selectedAccount is the object whose number, holder and
     * additional info saveToPrintInfo overwrites from the text fields.
     */
    List<BankBeneficialAccount> beneficialAccounts = new ArrayList<>();
    BankBeneficialAccount selectedAccount = null;
    private void loadBankAccountFields() {
        // Vietnam only. It fills the bank fields from the saved account straight away, before the
        // account list from the service arrives.
        if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
            BankBeneficialAccount savedAccount = printInfo.getBeneficialAccount();
            if (savedAccount != null) {
                cbShowQRBankAccount.setVisibility(View.VISIBLE);
                cbShowQRBankAccount.setChecked(printInfo.isShowQRBankAccount());
                llQRBankAccount.setVisibility(printInfo.isShowQRBankAccount() ? View.VISIBLE : View.GONE);
                selectedAccount = savedAccount;
                edtAccountNumber.setText(savedAccount.getAccountNumber());
                edtAccountHolder.setText(savedAccount.getHolderName());
                edtAdditionalInfo.setText(savedAccount.getAdditionalInfo());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading the bank accounts once the views exist, since the callback fills the
        // spinner.
        loadBeneficialAccounts();
    }

    private boolean isValidAccountInfo() {
        // Needs a spinner selection plus a non-blank account number and holder; the first missing
        // item gets a message and focus.
        if (spnChooseBeneficialAccount.getSelectedItem() == null) {
            new MessageToast(getActivity(), getString(R.string.print_setting_validate_beneficial_name)).show();
            return false;
        }
        String accountNumber = edtAccountNumber.getText().toString().trim();
        if (TextUtils.isEmpty(accountNumber)) {
            new MessageToast(getActivity(), getString(R.string.print_setting_validate_account_number)).show();
            edtAccountNumber.requestFocus();
            return false;
        }
        String accountHolder = edtAccountHolder.getText().toString().trim();
        if (TextUtils.isEmpty(accountHolder)) {
            new MessageToast(getActivity(), getString(R.string.print_setting_validate_account_holder)).show();
            edtAccountHolder.requestFocus();
            return false;
        }
        return true;
    }

    BankAccountSpinnerAdapter adapter;
    private void loadBeneficialAccounts() {
        // The saved account is read before the load starts and passed to the callback, which uses
        // it to pick the matching row.
        try {
            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                BankBeneficialAccount savedAccount = printInfo.getBeneficialAccount();
                BankAccountCache.getInstance().loadBankAccounts(bankListFromApi -> {
                    bindBeneficialAccounts(savedAccount, bankListFromApi);
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Binds the beneficial bank accounts to the spinner
     * @param accountFromPrintInfo account saved in the print info
     * @param listFromApi accounts loaded from the service
     */
    private void bindBeneficialAccounts(BankBeneficialAccount accountFromPrintInfo, List<BankBeneficialAccount> listFromApi) {
        // Nothing is shown when both sources are empty. An empty service list falls back to the
        // saved account alone. A saved account replaces the service entry with the same BIN,
        // keeping the user's edited number and holder, and that row is selected. Without a saved
        // account, the first service account is applied.
        try {
            if (listFromApi.isEmpty() && accountFromPrintInfo == null) {
                return;
            }
            cbShowQRBankAccount.setVisibility(View.VISIBLE);
            cbShowQRBankAccount.setChecked(printInfo.isShowQRBankAccount());

            beneficialAccounts.clear();
            beneficialAccounts.addAll(listFromApi.isEmpty() ? Collections.singleton(accountFromPrintInfo) : listFromApi);

            adapter = new BankAccountSpinnerAdapter(getContext(), beneficialAccounts);
            spnChooseBeneficialAccount.setAdapter(adapter);
            if (accountFromPrintInfo != null) {
                for (int i = 0; i < beneficialAccounts.size(); i++) {
                    BankBeneficialAccount item = beneficialAccounts.get(i);
                    if (item.getBIN().equals(accountFromPrintInfo.getBIN())) {
                        beneficialAccounts.set(i, accountFromPrintInfo);
                        // The false argument skips the selection animation. The item listener is
                        // attached only afterwards.
                        spnChooseBeneficialAccount.setSelection(i, false);
                        break;
                    }
                }
            } else {
                applyBeneficialAccount(listFromApi.get(0));
            }
            spnChooseBeneficialAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        BankBeneficialAccount bankAccount = (BankBeneficialAccount) adapter.getItem(i);
                        clearAllFocus();
                        applyBeneficialAccount(bankAccount);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    final void applyBeneficialAccount(BankBeneficialAccount bankAccount) {
        // Fills the text fields from the account; the shared text watcher then saves about one
        // second later. The spinner row with the same BIN is selected to match.
        selectedAccount = bankAccount;
        edtAccountNumber.setText(bankAccount.getAccountNumber());
        edtAccountHolder.setText(bankAccount.getHolderName());
        edtAdditionalInfo.setText(bankAccount.getAdditionalInfo());
        for (int i = 0; i < beneficialAccounts.size(); i++) {
            BankBeneficialAccount item = beneficialAccounts.get(i);
            if (item.getBIN().equals(bankAccount.getBIN())) {
                spnChooseBeneficialAccount.setSelection(i, false);
                break;
            }
        }
    }

    public void clearAllFocus() {
        // Clears focus from every free-text field except the address field. Several handlers first
        // focus the address field, so focus ends there instead of on a field being edited.
        try {
            etBillFooter.clearFocus();
            etBranchInfor.clearFocus();
            etBranchName.clearFocus();
            etTempCardFooter.clearFocus();
            edtTaxCode.clearFocus();
            edtCompany.clearFocus();
            edtCompanyInfo.clearFocus();
            edtAccountNumber.clearFocus();
            edtAccountHolder.clearFocus();
            edtAdditionalInfo.clearFocus();
            edtQrMeDes.clearFocus();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void loadLogoBitmap() {
        // Loads the stored logo only when the custom logo is enabled. Clearing the container first
        // disposes a previous load, so only the latest result reaches imgLogo. The full bitmap is
        // kept in logoBitmap, and a preview 200 pixels wide is shown.
        try {
            if (printInfo.isCustomLogoEnable()) {
                if (logoLoader == null) logoLoader = new CompositeDisposable();
                logoLoader.clear();
                AsyncLoader.execute(logoLoader, new ILoadDataAsync() {
                    @Override
                    public void loadData() {
                        try {
                            logoBitmap = MediaUtils.loadLogoPrintSetting();
                            if (logoBitmap != null) {
                                logoPreview = BitmapUtils2.scaleBitmap(logoBitmap, 200, BitmapUtils2.getScaledHeight(logoBitmap, 200));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fillData() {
                        try {
                            imgLogo.setImageBitmap(logoPreview);

                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            } else {
                // With the custom logo off, no bitmap is kept, so validateAndSave does not ask for
                // one.
                logoBitmap = null;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void bindPrintInfo(PrintInfo printInfo) {
        // With no print info there is nothing to show, and the controls keep their layout
        // defaults.
        if (printInfo == null) return;
        try {
            // Set Ip mac
            if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                edtIP.setText(printInfo.getPrinterName());
            } else {
                edtIP.setText(printInfo.getIpMac());
            }
            // Places the cursor after the existing text so typing continues at the end.
            edtIP.setSelection(edtIP.getText().length());
            mstbPageSize.setValue(printInfo.getPageType());
            selectPrintTemplate();
            tvNumPage.setText(String.valueOf(printInfo.getPageNum()));
            tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
            if (printInfo.getEConnectType() == ConnectType.WIFI) {
                // For a LAN printer, the saved address is probed to set the connect tick. The
                // driver disconnects right after either outcome, and a successful IP is cached for
                // the suggestion list.
                wifiDriver.connect(printInfo.getIpMac(), printInfo.getPort(), new IConnectCallback() {
                    @Override
                    public void onConnectionFailed(String tscPrinterMac, String msg) {
                        try {
                            // The view may have been unbound by the time the callback runs.
                            if (imgConnect != null) {
                                imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                            }
                            wifiDriver.disconnect();
                        } catch (MISAPrinterException ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onConnectionSuccess(String tscPrinterMac) {
                        try {
                            if (imgConnect != null) {
                                imgConnect.setImageResource(R.drawable.ic_tick_connect);
                            }
                            wifiDriver.disconnect();
                            CommonUtils.saveIpAddressForPrinter(tscPrinterMac);
                        } catch (MISAPrinterException ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String tscPrinterMac) {

                    }

                    @Override
                    public void onStartConnecting(String printerAddress) {

                    }
                });
            }

            cbME.setChecked(printInfo.getIsDisplayQrMeInvoice());
            lnMEDescription.setVisibility(printInfo.getIsDisplayQrMeInvoice() ? View.VISIBLE : View.GONE);
            edtQrMeDes.setText(printInfo.getMeInvoiceQRDes());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Loads the company info, falling back to the VAT options when empty
     */
    private void loadCompanyInfo() {
        // Each empty saved value falls back to the matching VAT option value, so a first visit
        // shows the tax code, headquarters and info from the options. The bold flags come only
        // from printInfo.
        try {
            String ten = printInfo.getCompanyTaxCode();
            String tenCtyOrHeadQuarter = printInfo.getCompanyName();
            String diachi = printInfo.getCompanyInfo();

            boldTaxCode = printInfo.isBoldCompanyTaxCode();
            boldCompanyName = printInfo.isBoldCompanyName();
            boldCompanyInfo = printInfo.isBoldCompanyInfo();

            if (TextUtils.isEmpty(diachi)) {
                diachi = CommonUtils.dbOptionValues.getPrintRestaurantInfoVAT();
            }

            if (TextUtils.isEmpty(tenCtyOrHeadQuarter)) {
                tenCtyOrHeadQuarter = CommonUtils.dbOptionValues.getPrintHeadquarters();
            }

            if (TextUtils.isEmpty(ten)) {
                ten = CommonUtils.dbOptionValues.getPrintTaxCode();
            }

            edtTaxCode.setText(ten);
            edtCompany.setText(tenCtyOrHeadQuarter);
            edtCompanyInfo.setText(diachi);


            applyBoldStyle(edtTaxCode, tvBoldTaxCode, boldTaxCode);
            applyBoldStyle(edtCompany, tvBoldCompany, boldCompanyName);
            applyBoldStyle(edtCompanyInfo, tvBoldCompanyInfo, boldCompanyInfo);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void applyCompanyInfo(PrintInfo printInfo) {
        // Copies the three company fields and their bold flags into the given object; a null
        // object is left alone.
        if (printInfo == null) {
            return;
        }
        printInfo.setCompanyTaxCode(edtTaxCode.getText().toString());
        printInfo.setCompanyName(edtCompany.getText().toString());
        printInfo.setCompanyInfo(edtCompanyInfo.getText().toString());

        printInfo.setBoldCompanyTaxCode(boldTaxCode);
        printInfo.setBoldCompanyName(boldCompanyName);
        printInfo.setBoldCompanyInfo(boldCompanyInfo);
    }

    public void saveToPrintInfo() {
        // Rebuilds every field from the controls each time, so it is safe to call after any single
        // change. Only a WIFI address is copied from the field, because for other types the field
        // shows a name and the real address is already in printInfo. It also updates or adds the
        // bill entry in the shared print data list.
        try {
            if (printInfo == null) {
                printInfo = new PrintInfo();
            }
            String ip = edtIP.getText();
            if (!ip.isEmpty() && printInfo.getEConnectType() == ConnectType.WIFI) {
                printInfo.setIpMac(ip);
            }
            printInfo.setPageType(mstbPageSize.getValue());
            printInfo.setRatioPercent(getRatioPercent());
            printInfo.setPrintTemplate(getPrintTemplateIndex());
            // Template 1 prints as text and later templates as a bitmap. For Bluetooth and USB,
            // template 1 also switches to no diacritics. ANYPOS always prints a bitmap, and
            // outside Cambodia it is also forced to template 2.
            switch (printInfo.getEConnectType()) {
                case WIFI:
                case SUNMI:
                    if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                        printInfo.setEPrintType(PrintOutputType.PRINT_DEFAULT);
                    } else {
                        printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
                    }
                    break;
                case BLUETOOTH:
                case USB:
                    if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                        printInfo.setEPrintType(PrintOutputType.PRINT_DEFAULT);
                        printInfo.setELanguageType(DiacriticType.NO_DIACRITIC);
                    } else {
                        printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
                    }
                    break;
                case ANYPOS:
                    printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
                    if (!TextFormatter.isCambodiaNational()) {
                        printInfo.setEPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2);
                    }

                    break;
                default:
                    break;
            }
            // When isStarPrinter() is true, the type is set to bitmap after the switch, overriding
            // whatever the switch chose.
            if (printInfo.isStarPrinter()) {
                printInfo.setPrintType(PrintOutputType.PRINT_BITMAP.getValue());
            }
            // Throws if the counter text is not an integer; the catch then logs the error and the
            // fields after this point stay as they were.
            printInfo.setPageNum(Integer.parseInt(tvNumPage.getText().toString()));
            printInfo.setOnPrint(true);
            printInfo.setPort(9100);
            printInfo.setDisplayBranchNameEnable(displayBranchNameEnabled);
            printInfo.setResName(etBranchName.getText().toString().trim());
            printInfo.setResNameStyle(boldBranchName);
            printInfo.setResAddress(etBranchInfor.getText().toString().trim());
            printInfo.setResAddressStyle(boldBranchInfo);
            printInfo.setCustomLogoEnable(customLogoEnabled);
            printInfo.setLogoWidth(Integer.parseInt(tvLogoSize.getText().toString()));
            // With a bitmap, the height is scaled from the chosen width; without one, the height
            // equals the width. For example, width 200 with no logo gives height 200.
            if (logoBitmap != null) {
                printInfo.setLogoHeight(BitmapUtils2.getScaledHeight(logoBitmap, Integer.parseInt(tvLogoSize.getText().toString())));
            } else {
                printInfo.setLogoHeight(Integer.parseInt(tvLogoSize.getText().toString()));
            }
            printInfo.setHasOrderDate(cbTime.isChecked());
            printInfo.setHasCusInfo(cbCustomerInfo.isChecked());
            printInfo.setDisplayBillNote(cbBillNote.isChecked());
            printInfo.setHasService(cbEmployee.isChecked());
            printInfo.setDisplayFoodIndex(cbFoodIndex.isChecked());
            printInfo.setOrderFooter(etBillFooter.getText().toString());
            printInfo.setOrderFooterStyle(boldBillFooter);
            printInfo.setHasPayFooter(cbTempCard.isChecked());
            printInfo.setPayFooter(etTempCardFooter.getText().toString().trim());
            printInfo.setPayFooterStyle(boldTempCardFooter);
            printInfo.setHasNoTax(cbDisplayTax.isChecked());
            printInfo.setLogoLocationInt(spnLogoLocation.getSelectedItemPosition());
            printInfo.setLogoLocation(LogoPosition.getType(spnLogoLocation.getSelectedItemPosition()));
            printInfo.setDisplayItemType((int) spDisplayItemType.getSelectedItemId());
            printInfo.setShowZeroPrice(cbShowPriceZero.isChecked());
            printInfo.setDisplayGuessQuantity(cbDisplayGuessQuantity.isChecked());
            printInfo.setShowAdditionZeroPrice(cbShowAdditionPriceZero.isChecked());
            printInfo.setUseOrderWaitingNoToServe(cbUseOrderWaitingNoToServe.isChecked());

            // These QR options are saved only when their feature is usable; otherwise they are
            // forced off whatever the hidden checkbox shows.
            if (PermissionManager.getInstance().isOnlyOrderOnline() || !PermissionManager.getInstance().isDelivery5FoodEnabled()) {
                printInfo.setPrintQROrderDelivery5Food(false);
            } else {
                printInfo.setPrintQROrderDelivery5Food(cbShowQROrderDelivery5Food.isChecked());
            }

            if (PermissionManager.getInstance().isOnlyOrderOnline() || !PermissionManager.getInstance().isOrderOnlineUsed()) {
                printInfo.setPrintQROrderOnline(false);
            } else {
                printInfo.setPrintQROrderOnline(cbShowQROrderOnline.isChecked());
            }

            // The QR option and account are saved only in Vietnam. The edited text is written into
            // the selected account object before it is attached.
            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                printInfo.setShowQRBankAccount(cbShowQRBankAccount.isChecked());
                if (selectedAccount != null) {
                    selectedAccount.setAccountNumber(edtAccountNumber.getText().toString().trim());
                    selectedAccount.setHolderName(edtAccountHolder.getText().toString().trim());
                    selectedAccount.setAdditionalInfo(edtAdditionalInfo.getText().toString().trim());
                }
                printInfo.setBeneficialAccount(selectedAccount);
            }

            printInfo.setShowOrderPartnerCode(cbDisplayOrderPartnerCode.isChecked());
            applyCompanyInfo(printInfo);

            // Bill entries for other connection types are switched off, and bill entries for this
            // type are pointed at printInfo. If none exists, a new bill entry is appended. For
            // example, [bill/WIFI, bill/BLUETOOTH] saved as WIFI updates the first entry and turns
            // the second off.
            boolean hasMatch = false;
            for (int i = printDatas.size() - 1; i >= 0; i--) {
                PrintData printData = printDatas.get(i);
                if (printData.getESendType() == SendType.SEND_BILL) {
                    if (printData.getPrintInfo().getEConnectType() != printInfo.getEConnectType()) {
                        printData.getPrintInfo().setOnPrint(false);
                        continue;
                    }
                    hasMatch = true;
                    printData.setPrintInfo(printInfo);
                }
            }
            if (!hasMatch) {
                PrintData printData = new PrintData();
                printData.setESendType(SendType.SEND_BILL);
                printData.setPrintInfo(printInfo);
                printDatas.add(printData);
            }
            printInfo.setMeInvoiceQRDes(edtQrMeDes.getText().toString().trim());
            printInfo.setIsDisplayQrMeInvoice(cbME.isChecked());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private boolean validatePrinterConnection(String ip) {
        // Checks in order: a non-empty address for every type except ANYPOS, a valid IP for WIFI,
        // and a network connection for WIFI. Each failure shows its dialog and returns false. An
        // exception is logged and falls through to true.
        try {
            if (TextUtils.isEmpty(ip) && printInfo.getEConnectType() != ConnectType.ANYPOS) {
                String msg = getString(R.string.printer_lan_msg_ip_empty);
                edtIP.clearFocus();
                showIpErrorDialog(msg);
                return false;
            }
            if (!isValidIp(ip) && printInfo.getEConnectType() == ConnectType.WIFI) {
                String msg = getString(R.string.printer_lan_msg_ip_invalid);
                edtIP.clearFocus();
                showIpErrorDialog(msg);
                return false;
            }
            if (!CommonUtils.isNetworkAvailable(getContext()) && printInfo.getEConnectType() == ConnectType.WIFI) {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int requestCode) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }

                    @Override
                    public void clickButtonNegative(int requestCode) {

                    }
                });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
                return false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }
    private void validateAndPreview(String ip) {
        // The preview opens only after the address checks pass.
        try {
            if (validatePrinterConnection(ip)) {
                showPrintPreview(ip);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    public void validateAndSave() {
        // Stops at the first failure: a blank branch name, a missing logo while the custom logo is
        // on, or incomplete bank details while the bank QR is checked. After that it saves the
        // list and the preferences, returns RESULT_OK, and finishes the activity.
        try {
            if (TextUtils.isEmpty(etBranchName.getText())) {
                Toast.makeText(getActivity(), R.string.lan_print_setting_label_validate_branch_name, Toast.LENGTH_SHORT).show();
                return;
            }
            if (logoBitmap == null && customLogoEnabled) {
                Toast.makeText(getActivity(), R.string.lan_print_setting_label_validate_logo, Toast.LENGTH_SHORT).show();
                return;
            }
            if (cbShowQRBankAccount.isChecked()) {
                if (!isValidAccountInfo()) {
                    return;
                }
            }
            saveToPrintInfo();
            String restaurantName = etBranchName.getText().toString().trim();
            // Non-blank branch name and address are also cached as local preferences.
            if (!CommonUtils.isNullOrBlank(restaurantName))
                CachedPreferences.getInstance().putString("CACHE_RESTAURANT_NAME_LOCAL", restaurantName);
            String resAddress = etBranchInfor.getText().toString().trim();
            if (!CommonUtils.isNullOrBlank(resAddress))
                CachedPreferences.getInstance().putString("CACHE_RESTAURANT_ADDRESS_LOCAL", resAddress);

            savePrintDataCache();
            // The two cash box flags are written as a pair: at most one is true, and both are
            // false when the drawer is not connected.
            if (cbConnectWithCashBox.isChecked()) {
                if (rdGroupCashBox.getCheckedRadioButtonId() == R.id.rbAutoOpenWhenPayment) {
                    CachedPreferences.getInstance().putBoolean("KEY_IS_AUTO_OPEN_CASH_BOX", true);
                    CachedPreferences.getInstance().putBoolean("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", false);
                } else {
                    CachedPreferences.getInstance().putBoolean("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", true);
                    CachedPreferences.getInstance().putBoolean("KEY_IS_AUTO_OPEN_CASH_BOX", false);
                }
            } else {
                CachedPreferences.getInstance().putBoolean("KEY_IS_AUTO_OPEN_CASH_BOX", false);
                CachedPreferences.getInstance().putBoolean("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", false);
            }

            CachedPreferences.getInstance().putBoolean("Setting_Printer", true);
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            getActivity().finish();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private int getPrintTemplateIndex() {
        // Converts the toggle index to a template number: usually index + 1, but Cambodia with
        // ANYPOS adds 2. So index 0 gives template 1 normally and template 2 there;
        // selectPrintTemplate does the reverse.
        int index = mstbPrintTemplate.getValue();
        final boolean isCamBodiaNational = TextFormatter.isCambodiaNational();
        if (isCamBodiaNational && printInfo.getEConnectType() == ConnectType.ANYPOS) {
            return index + 2;
        }
        return index + 1;
    }

    /**
     * Loads the chosen logo off the main thread, converts it to black and white and shows it
     */
    public class LogoLoadTask implements Runnable {
        Context context;
        Uri uri;
        ImageView imageView;
        int maxSize;
        public LogoLoadTask(Context context, Uri uri, ImageView imageView, int maxSize) {
            this.context = context;
            this.uri = uri;
            this.imageView = imageView;
            this.maxSize = maxSize;
        }
        @Override
        public void run() {
            int orientation = ImageUtils.getOrientation(context, uri);
            int screenMax = ImageUtils.getMaxImageSize();
            int targetSize = Math.min(maxSize, screenMax);
            try {
                Bitmap bitmap = ImageUtils.decodeBitmap(context, uri, targetSize);
                Bitmap rotatedBitmap = BitmapUtils2.toBlackAndWhite(bitmap);
                photoFile = MediaUtils.saveBitmapToTempJpeg(rotatedBitmap);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            imageView.setImageMatrix(ImageUtils.getRotationMatrix(orientation));
                            if (rotatedBitmap != null) {
                                // Keeps the full-size black-and-white bitmap for printing, while
                                // the view shows a copy 200 pixels wide.
                                outerFragment().logoBitmap = rotatedBitmap;
                                imageView.setImageBitmap(BitmapUtils2.scaleBitmap(rotatedBitmap, 200, BitmapUtils2.getScaledHeight(rotatedBitmap, 200)));
                                notifyPrintSettingChanged();
                                tvLogoSize.setText(String.valueOf(logoSize));
                            } else {
                                imageView.setImageDrawable(outerFragment().getResources().getDrawable(R.drawable.bg_no_order_dark));
                            }

                            // The chosen logo is written to storage only while the custom logo is
                            // enabled; otherwise any stored logo is deleted.
                            if (customLogoEnabled) {
                                MediaUtils.saveLogoPrintSetting(logoBitmap);
                            } else {
                                MediaUtils.deleteLogoPrintSetting();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (IOException e) {
                CommonUtils.logException(e);
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        final PrintSettingControlFragment outerFragment() {
            // Gives code inside the task an explicit reference to the enclosing fragment.
            return PrintSettingControlFragment.this;
        }
    }

    public void loadLogoFromUri(Uri selectedImage) {
        try {
            // Uses a new single-thread executor for each pick. shutdown lets the submitted task
            // finish and then ends its thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new LogoLoadTask(getContext(), selectedImage, imgLogo, MediaUtils.getScreenMaxDimension((AppCompatActivity) getActivity())));
            executor.shutdown();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onScannedPrinterSelected(ScanPrinterDialog.PrinterItem result) {
        // For Bluetooth, the field shows the device name while printInfo keeps the device address,
        // consistent with bindPrintInfo.
        edtIP.setText(result.getName());
        printInfo.setPrinterName(result.getName());
        printInfo.setIpMac(result.getAddress());
        printInfo.setModelName(result.getName());
        scheduleIpDismiss();
    }

    private void showIpErrorDialog(String ip) {
        // The string passed in is shown as the dialog message. Both buttons focus the address
        // field and open the keyboard; the cancel button is hidden, leaving close and the close
        // icon.
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), ip, getString(R.string.common_btn_close), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int requestCode) {
                try {
                    edtIP.requestFocus();
                    scrollView.smoothScrollBy(0, 0);
                    SoftKeyboardHelper.showKeyboard(getContext(), edtIP.getAutoCompleteTextView());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int requestCode) {
                try {
                    edtIP.requestFocus();
                    scrollView.smoothScrollBy(0, 0);
                    SoftKeyboardHelper.showKeyboard(getContext(), edtIP.getAutoCompleteTextView());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        confirmDialog.setHideCancelButton(true);
        confirmDialog.setShowCloseButton(true);
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    public void confirmExitIfChanged() {
        try {
            // Writes the controls into printInfo and compares its JSON with the snapshot from
            // loadFromPrintInfo. If they match, the activity finishes; otherwise the user is
            // asked. Yes runs the same path as Accept, and no finishes without saving.
            saveToPrintInfo();
            if (TextUtils.equals(GsonHelper.getDefaultGson().toJson(printInfo), savedSettingJson)) {
                getActivity().finish();
                return;
            }
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity()
                    , getString(R.string.printer_setting_msg_change_data)
                    , getString(R.string.common_dialog_btn_yes).toUpperCase()
                    , getString(R.string.common_dialog_btn_no).toUpperCase()
                    , new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int requestCode) {
                    try {
                        String ip = edtIP.getText();
                        if (validatePrinterConnection(ip))
                            validateAndSave();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int requestCode) {
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            confirmDialog.setTitleText(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void onClickAccept() {
        // The same validation as the save path, using the typed address.
        try {
            String ip = edtIP.getText();
            if (validatePrinterConnection(ip))
                validateAndSave();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void connectPrinter(String ip) {
        // A reachability test only. The printer is disconnected after either outcome, and the
        // connect tick shows the result. For LAN printers a successful IP is cached for
        // suggestions; a failure also shows the print error toast.
        try {
            if (!validatePrinterConnection(ip)) {
                return;
            }
            // a LAN printer is connected at the address typed, as Print test and Accept use it
            if (printInfo.getEConnectType() == ConnectType.WIFI) {
                printInfo.setIpMac(ip);
            }

            if (printInfo.isStarPrinter()) {
                printInfo.setPrintType(PrintOutputType.PRINT_BITMAP.getValue());
            }
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            ReceiptPrinter printer = new ReceiptPrinter(getContext(), printInfoWrapper);
            printer.connect(new IConnectCallback() {
                @Override
                public void onStartConnecting(String s) {

                }

                @Override
                public void onConnectionSuccess(String ipMac) {
                    try {
                        if (imgConnect != null) {
                            imgConnect.setImageResource(R.drawable.ic_tick_connect);
                        }
                        printer.disconnect();
                        if (printInfo.getEConnectType() == ConnectType.WIFI) {
                            CommonUtils.saveIpAddressForPrinter(ipMac);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionFailed(String ipMac, String msg) {
                    try {
                        new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                        if (imgConnect != null) {
                            imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                        }
                        printer.disconnect();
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

    public void loadFromPrintInfo() {
        // Fills every control from printInfo, then writes the controls back into printInfo and
        // snapshots its JSON in savedSettingJson. Because the snapshot is taken after this
        // normalising write-back, confirmExitIfChanged does not see defaults filled in here as
        // user changes.
        try {
            if (printInfo == null) return;
            if (printInfo.getEConnectType() == ConnectType.WIFI
                    && printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_2) {
                layoutRatio.setVisibility(View.VISIBLE);
            } else {
                layoutRatio.setVisibility(View.GONE);
            }
            MediaUtils.logoPrintSettingExists();
            selectPrintTemplate();
            mstbPageSize.setValue(printInfo.getPageType());
            int ratio = printInfo.getRatioPercent();
            // Reverses getRatioPercent: a saved 120% becomes progress 70.
            sbRatio.setProgress(ratio - 50);
            String progressStr = String.valueOf(printInfo.getRatioPercent());
            tvRatioResult.setText(String.format("%s%%", progressStr));
            isPaper80mm = printInfo.getPageType() != PageType.K58.getValue();

            // A null saved branch name marks settings that were never saved. In that case the
            // first cached branch supplies the name and address, and the logo size comes from the
            // default dimension.
            String resName = "";
            String resAddress = "";
            String listBranch = CachedPreferences.getInstance().getStringOrNull("Cache_ListBranch");
            if (listBranch != null) {
                Type listType = new TypeToken<List<Branch>>() {
                }.getType();
                List<Branch> newLst = GsonHelper.getDefaultGson().fromJson(listBranch, listType);
                if (newLst != null && !newLst.isEmpty()) {
                    Branch branch = newLst.get(0);
                    if (branch != null) {
                        resName = branch.getBranchName();
                        resAddress = branch.getAddress();
                    }
                }
            }
            etBranchName.setText(!TextUtils.isEmpty(printInfo.getResName()) ? printInfo.getResName() : resName);
            boldBranchName = printInfo.isResNameStyle();
            applyBoldStyle(etBranchName, tvBoldBranchName, boldBranchName);

            // The cached address is used only when the saved name is null, even if the saved
            // address itself is empty.
            if (printInfo.getResName() == null) {
                etBranchInfor.setText(resAddress);
            } else {
                etBranchInfor.setText(printInfo.getResAddress());
            }
            boldBranchInfo = printInfo.isResAddressStyle();
            applyBoldStyle(etBranchInfor, tvBoldBranchInfo, boldBranchInfo);

            // header
            customLogoEnabled = printInfo.isCustomLogoEnable();
            displayBranchNameEnabled = printInfo.isDisplayBranchNameEnable();

            // Both flags on selects rbAll, and the name alone selects rbJustBranchName. Any other
            // case, including both off, selects rbJustLogo. This check runs before the header
            // listener is attached, so it sends no notification.
            if (customLogoEnabled && displayBranchNameEnabled) {
                rgCustomHeader.check(R.id.rbAll);
            } else if (displayBranchNameEnabled) {
                rgCustomHeader.check(R.id.rbJustBranchName);
            } else {
                rgCustomHeader.check(R.id.rbJustLogo);
            }
            spnLogoLocation.setSelection(printInfo.getLogoLocationInt());

            updateLogoControls();
            loadLogoBitmap();

            if (printInfo.getResName() == null) {
                logoSize = (int) getResources().getDimension(R.dimen.lan_print_setting_logo_height);
            } else {
                logoSize = printInfo.getLogoWidth();
            }
            tvLogoSize.setText(String.valueOf(logoSize));

            cbTime.setChecked(printInfo.hasOrderDate());
            cbEmployee.setChecked(printInfo.hasService());
            cbCustomerInfo.setChecked(printInfo.hasCusInfo());
            cbFoodIndex.setChecked(printInfo.isDisplayFoodIndex());

            if (AppController.isInitialized) {
                cbShowPriceZero.setVisibility(View.GONE);
            }
            cbShowPriceZero.setChecked(printInfo.isShowZeroPrice());
            cbShowAdditionPriceZero.setChecked(printInfo.isShowAdditionZeroPrice());
            cbShowAdditionPriceZero.setVisibility(PermissionManager.getNational() == NationalLocale.VIETNAM ? View.VISIBLE : View.GONE);

            cbUseOrderWaitingNoToServe.setChecked(printInfo.isUseOrderWaitingNoToServe());
            cbUseOrderWaitingNoToServe.setVisibility(PermissionManager.getNational() == NationalLocale.VIETNAM ? View.VISIBLE : View.GONE);
            cbDisplayGuessQuantity.setChecked(printInfo.isDisplayGuessQuantity());

            // footer
            cbTempCard.setChecked(printInfo.hasPayFooter());
            // A null footer gets the sample text, but an empty string is kept, so a footer the
            // user cleared stays empty.
            if (printInfo.getOrderFooter() == null) {
                etBillFooter.setText(getString(R.string.example_label_thank_you_b));
            } else {
                etBillFooter.setText(printInfo.getOrderFooter());
            }
            boldBillFooter = printInfo.isOrderFooterStyle();
            applyBoldStyle(etBillFooter, tvBoldBillFooter, boldBillFooter);
            if (printInfo.getPayFooter() == null) {
                etTempCardFooter.setText(getString(R.string.example_label_temp_card_b));
            } else {
                etTempCardFooter.setText(printInfo.getPayFooter());
            }

            boldTempCardFooter = printInfo.isPayFooterStyle();
            applyBoldStyle(etTempCardFooter, tvBoldTempCardFooter, boldTempCardFooter);
            if (printInfo.hasPayFooter()) {
                etTempCardFooter.setEnabled(true);
                etTempCardFooter.setBackgroundResource(R.drawable.selector_rectangle_default_tranparent);
            } else {
                etTempCardFooter.setEnabled(false);
                etTempCardFooter.setBackgroundResource(R.drawable.grey_rectangle);
            }

            loadCompanyInfo();
            cbDisplayTax.setChecked(printInfo.hasNoTax());
            cbBillNote.setChecked(printInfo.isDisplayBillNote());

            loadBankAccountFields();

            // Repeats the template-to-print-type mapping from saveToPrintInfo so the snapshot
            // already holds the derived values. Here ANYPOS is forced to template 2 regardless of
            // country.
            printInfo.setPrintTemplate(getPrintTemplateIndex());
            switch (printInfo.getEConnectType()) {
                case WIFI:
                    if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                        printInfo.setEPrintType(PrintOutputType.PRINT_DEFAULT);
                    } else {
                        printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
                    }
                    break;
                case BLUETOOTH:
                case USB:
                    if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                        printInfo.setEPrintType(PrintOutputType.PRINT_DEFAULT);
                        printInfo.setELanguageType(DiacriticType.NO_DIACRITIC);
                    } else {
                        printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
                    }
                    break;
                case ANYPOS: // anypos in bitmap
                    printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
                    printInfo.setEPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2);
                    break;
                default:
                    break;
            }
            printInfo.setPageType(mstbPageSize.getValue());
            printInfo.setResName(etBranchName.getText().toString());
            printInfo.setResNameStyle(boldBranchName);
            printInfo.setResAddress(etBranchInfor.getText().toString());
            printInfo.setResAddressStyle(boldBranchInfo);
            printInfo.setCustomLogoEnable(customLogoEnabled);
            printInfo.setDisplayBranchNameEnable(displayBranchNameEnabled);
            printInfo.setLogoLocationInt(spnLogoLocation.getSelectedItemPosition());
            printInfo.setLogoWidth(Integer.parseInt(tvLogoSize.getText().toString()));
            printInfo.setHasOrderDate(cbTime.isChecked());
            printInfo.setHasService(cbEmployee.isChecked());
            printInfo.setHasCusInfo(cbCustomerInfo.isChecked());
            printInfo.setDisplayFoodIndex(cbFoodIndex.isChecked());
            printInfo.setHasPayFooter(cbTempCard.isChecked());
            printInfo.setOrderFooter(etBillFooter.getText().toString());
            printInfo.setOrderFooterStyle(boldBillFooter);
            printInfo.setHasPayFooter(cbTempCard.isChecked());
            printInfo.setPayFooter(etTempCardFooter.getText().toString());
            printInfo.setPayFooterStyle(boldTempCardFooter);
            printInfo.setHasNoTax(cbDisplayTax.isChecked());
            printInfo.setDisplayBillNote(cbBillNote.isChecked());
            savedSettingJson = GsonHelper.getDefaultGson().toJson(printInfo);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void selectPrintTemplate() {
        // Picks the label set for the toggle and its starting index. Cambodia uses separate sets
        // for WIFI and ANYPOS, and ANYPOS subtracts 2 to mirror getPrintTemplateIndex. Cambodia
        // with other types leaves the toggle as it is.
        if (TextFormatter.isCambodiaNational()) {
            switch (printInfo.getEConnectType()) {
                case WIFI:
                    mstbPrintTemplate.setElements(R.array.print_setting_template_array_cambodia_lan, printInfo.getPrintTemplate() - 1);
                    break;
                case BLUETOOTH:
                    mstbPrintTemplate.setElements(R.array.print_setting_template_array, printInfo.getPrintTemplate() - 1);
                    break;
                case ANYPOS:
                    mstbPrintTemplate.setElements(R.array.print_setting_template_array_cambodia_anypos, printInfo.getPrintTemplate() - 2);
                    break;
                default:
                    break;
            }
        } else {
            mstbPrintTemplate.setElements(R.array.print_setting_template_array, printInfo.getPrintTemplate() - 1);
        }

    }

    private void setupCashBoxSpinner() {
        // Options and the current selection come from CashDrawerController's static state.
        // Choosing a type stores it there at once; it does not go into printInfo.
        CashBoxTypeAdapter cashBoxAdapter = new CashBoxTypeAdapter(getContext(), CashDrawerController.cashBoxTypes);
        spnChooseCashBoxType.setAdapter(cashBoxAdapter);
        spnChooseCashBoxType.setSelection(CashDrawerController.indexOfCashBoxType());
        spnChooseCashBoxType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ECashBoxType cashBoxType = CashDrawerController.cashBoxTypes.get(position);
                    lnConfigCommand.setVisibility(cashBoxType == ECashBoxType.OTHER && spnChooseCashBoxType.isEnabled() ? View.VISIBLE : View.GONE);
                    // Compared before the new type is stored, so a callback that reports the type
                    // already stored does not scroll.
                    if (cashBoxType != CashDrawerController.getCashBoxType()) {
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }
                    CashDrawerController.setCashBoxType(cashBoxType);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void saveAndNotify(boolean b) {
        // Only forwards to notifyPrintSettingChanged; callers use it as the first of their
        // notifications.
        try {
            notifyPrintSettingChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void decreasePageNum() {
        // Steps down but never below 1, and writes only values in 1..99: 5 becomes 4, and 1 stays
        // 1.
        try {
            int numPage = Integer.parseInt(tvNumPage.getText().toString());
            if (numPage > 1) {
                numPage -= 1;
            }
            if (numPage > 0 && numPage < 100) {
                tvNumPage.setText(String.valueOf(numPage));
                updateTotalPageNumLabel();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void increasePageNum() {
        // Steps up but never above 99: 98 becomes 99, and 99 stays 99.
        try {
            int numPage = Integer.parseInt(tvNumPage.getText().toString());
            if (numPage < 99) {
                numPage += 1;
            }
            if (numPage > 0 && numPage < 100) {
                tvNumPage.setText(String.valueOf(numPage));
                updateTotalPageNumLabel();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Header flags, set from printInfo on load and by the header radios; saveToPrintInfo copies
     * both into printInfo.
     */
    public boolean customLogoEnabled;
    public boolean displayBranchNameEnabled;

    /**
     * The same list object set by setPrintData; saveToPrintInfo adds to it and updates it in
     * place.
     */
    private List<PrintData> printDatas;
    private PrintInfoList printInfoList;
    private PrintInfo printInfo;

    private Pattern ipPattern;
    private Matcher ipMatcher;
    private WifiPrintDriver wifiDriver;

    /**
     * Full-size logo used for printing and height scaling; null means no logo is loaded.
     */
    public Bitmap logoBitmap;
    private Bitmap logoPreview;
    private PrintSettingActivity.IOnChangePrintSetting printSettingListener;
    /**
     * JSON of printInfo taken at the end of loadFromPrintInfo; confirmExitIfChanged compares
     * against it.
     */
    private String savedSettingJson;
    private CompositeDisposable logoLoader;

    /**
     * File of the last captured or converted photo
     */
    public File photoFile;
    private void savePrintDataCache() {
        // Puts the shared list back on printInfoList and stores the whole object as JSON under the
        // bill print data key.
        try {
            printInfoList.setPrintDatas(printDatas);
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getDefaultGson().toJson(printInfoList));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
