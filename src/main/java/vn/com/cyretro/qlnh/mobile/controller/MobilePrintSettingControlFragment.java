/*
 * Runs a printer setup screen. It loads one PrintInfo record into the bound views and lets the
 * user pick or type a printer address, test the connection, tune the receipt layout and logo, and
 * preview a sample print; it then writes the views back into the record and caches the whole
 * printer list. newInstance must supply the add flag, connect type, record and list before the
 * view is built, because initViews binds the views, wires listeners in initView() and only then
 * calls populateViews, whose radio changes run back through those listeners. Connection tests use
 * a separate minimal PrintInfo and the preview uses a Gson copy, so neither changes the edited
 * record. Camera, gallery and Bluetooth actions request missing runtime permissions and resume in
 * onRequestPermissionsResult.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cashdrawer.ItemCodeUtils;

import async.AsyncLoader;

import imaging.ImageUtils;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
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
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.DisplayItemType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.lanprint.BitmapUtils2;
import vn.com.cyretro.qlnh.lanprint.LogoPosition;
import vn.com.cyretro.qlnh.mobile.controller.setupqrtransfer.activity.SetUpQRTransferActivity;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnh.popup.PhotoPopup;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnh.view.MISAEditText;
import vn.com.cyretro.qlnh.view.MISAToastPrint;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;

import vn.com.cyretro.qlnh.base.BaseFragment;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Giao diện thiết lập máy in LAN (Control)
 */
public class MobilePrintSettingControlFragment extends BaseFragment {
    /**
     * Full-size logo, loaded from the saved logo setting or from a picked image.
     * fillPrintInfoFromViews uses it to derive the logo height, and saveAndFinish refuses to save
     * while it is null and the logo is enabled.
     */
    public Bitmap logoBitmap;
    /**
     * Copy of logoBitmap scaled to 200 wide, built in loadCustomLogo's loadData step so that
     * fillData only has to set it on imgLogo.
     */
    private Bitmap scaledLogo;
    /**
     * Together with showBranchName this mirrors the rgCustomHeader choice; applyCustomHeaderChoice
     * produces only the pairs (true, true), (false, true) and (true, false).
     */
    public boolean logoEnabled;
    public boolean showBranchName;

    /**
     * Chooses which address checks apply, which scan dialog the scan icon opens, and whether the
     * ratio and logo sections are hidden (BLUETOOTH).
     */
    private ConnectType connectType;
    /**
     * In add mode saveCurrentPrintInfo appends the record to printInfoList; otherwise initViews
     * tests the saved address as soon as the screen opens.
     */
    private boolean addMode;
    /**
     * Set by the connect callback in connectPrinter and copied into the record by
     * fillPrintInfoFromViews, so it reflects the last test, not the live link.
     */
    private boolean connected = false;
    /**
     * Taken from the scanned printer's name or from the saved record, and written into every
     * PrintInfo this screen builds.
     */
    private String modelName;
    /**
     * Bold flags for the text fields. Each B button flips one of them and restyles its EditText
     * through applyBoldStyle, and fillPrintInfoFromViews and fillCompanyInfo save them.
     * populateViews and loadCompanyInfo replace these starting values with the record's.
     */
    private boolean resNameBold = true;
    private boolean resAddressBold = true;
    private boolean orderFooterBold = true;
    private boolean payFooterBold = true;
    private boolean companyTaxCodeBold = false;
    private boolean companyNameBold = true;
    private boolean companyInfoBold = false;

    @BindView(R.id.mstbPageSize)
    MultiStateToggleButton mstbPageSize;
    @BindView(R.id.edtIP)
    MISAAutoCompleteTextView edtIP;
    @BindView(R.id.btnPrintDraff)
    Button btnPrintDraff;
    @BindView(R.id.img_augment_ratio)
    ImageView imgAugmentRatio;
    @BindView(R.id.img_abatement_ratio)
    ImageView imgAbatementRadio;
    @BindView(R.id.sb_ratio)
    SeekBar sbRatio;
    @BindView(R.id.tv_ratio_result)
    TextView tvRatioResult;
    @BindView(R.id.img_info_ratio)
    ImageView imgInfoRatio;
    @BindView(R.id.imgRemovePage)
    ImageView imgRemovePage;
    @BindView(R.id.tvNumPage)
    TextView tvNumPage;
    @BindView(R.id.tvNumPageLabel)
    TextView tvNumPageLabel;
    @BindView(R.id.imgAddPage)
    ImageView imgAddPage;
    @BindView(R.id.cbTime)
    CheckBox cbTime;
    @BindView(R.id.cbEmployee)
    CheckBox cbEmployee;
    @BindView(R.id.cbCustomerInfo)
    CheckBox cbCustomerInfo;

    @BindView(R.id.edt_print_name)
    MISAEditText edtPrintName;

    @BindView(R.id.cbShowPriceZero)
    CheckBox cbShowPriceZero;

    @BindView(R.id.cbDisplayTax)
    CheckBox cbDisplayTax;

    @BindView(R.id.cbFoodIndex)
    CheckBox cbFoodIndex;

    @BindView(R.id.cbShowOrderPartnerCode)
    CheckBox cbShowOrderPartnerCode;

    @BindView(R.id.imgConnect)
    ImageView imgConnect;

    @BindView(R.id.etBranchName)
    EditText etBranchName;

    @BindView(R.id.etBranchInfor)
    EditText etBranchInfor;

    @BindView(R.id.etBillFooter)
    EditText etBillFooter;

    @BindView(R.id.etTempCardFooter)
    EditText etTempCardFooter;

    @BindView(R.id.cbTempCard)
    CheckBox cbTempCard;

    @BindView(R.id.tvBoldBranchName)
    TextView tvBoldBranchName;

    @BindView(R.id.tvBoldBranchInfor)
    TextView tvBoldBranchInfo;

    @BindView(R.id.tvBoldBillFooter)
    TextView tvBoldBillFooter;

    @BindView(R.id.tvBoldTempCardFooter)
    TextView tvBoldTempCardFooter;

    @BindView(R.id.cbBillNote)
    CheckBox cbBillNote;

    @BindView(R.id.cbDisplayGuessQuantity)
    CheckBox cbDisplayGuessQuantity;

    @BindView(R.id.imgLogo)
    ImageView imgLogo;

    @BindView(R.id.imgDecrementImageSize)
    ImageView imgDecrementImageSize;

    @BindView(R.id.imgIncrementImageSize)
    ImageView imgIncrementImageSize;

    @BindView(R.id.tvLogoSize)
    TextView tvLogoSize;

    @BindView(R.id.rgCustomHeader)
    RadioGroup rgCustomHeader;

    @BindView(R.id.mstbPrintTemplate)
    MultiStateToggleButton mstbPrintTemplate;

    @BindView(R.id.lnPrintTemplate)
    LinearLayout lnPrintTemplate;

    @BindView(R.id.lnSettingLogo)
    LinearLayout lnSettingLogo;
    @BindView(R.id.cbShowAdditionPriceZero)
    CheckBox cbShowAdditionPriceZero;

    @BindView(R.id.cbUseOrderWaitingNoToServe)
    CheckBox cbUseOrderWaitingNoToServe;
    @BindView(R.id.cbPrintQROrderOnline)
    CheckBox cbPrintQROrderOnline;
    @BindView(R.id.spDisplayItemType)
    Spinner spDisplayItemType;

    @BindView(R.id.spnLogoLocation)
    Spinner spnLogoLocation;

    @BindView(R.id.containerChooseImage)
    FrameLayout containerChooseImage;
    @BindView(R.id.frmDisableChooseImage)
    View frmDisableChooseImage;
    @BindView(R.id.flKeyboardPadding)
    FrameLayout flKeyboardPadding;
    @BindView(R.id.imgScanDevice)
    ImageView imgScanDevice;
    @BindView(R.id.tvConnect)
    TextView tvConnect;
    @BindView(R.id.linear_input_ip)
    LinearLayout linearInputIP;
    @BindView(R.id.containerLogoLocation)
    View containerLogoLocation;
    @BindView(R.id.layout_print_ratio_title)
    LinearLayout layoutPrintRatioTitle;
    @BindView(R.id.layout_print_ratio_value)
    LinearLayout layoutPrintRatioValue;

    @BindView(R.id.cbHidePowerByCukCuk)
    CheckBox cbHidePowerByCukCuk;

    @BindView(R.id.cbPrintQROrderDelivery5Food)
    CheckBox cbPrintQROrderDelivery5Food;

    /**
     * Record being edited. setPrintInfo keeps the caller's reference, so fillPrintInfoFromViews,
     * applyCustomHeaderChoice and the display-item spinner change the caller's object in place.
     */
    private PrintInfo printInfo;
    /**
     * All printers saved on the device. It is used for duplicate-address checks and to decide the
     * default selection, and saveAndFinish stores it as JSON in preferences.
     */
    private PrintInforList printInfoList;

    /**
     * Logo width shown in tvLogoSize. The +/- buttons change it by 1 within 50..300 for the
     * smaller page type and 50..500 for K80, and fillPrintInfoFromViews reads it back from the
     * label text.
     */
    int logoWidth = 0;
    /**
     * Set when a permission request follows a rationale. onRequestPermissionsResult passes it to
     * requestPermissionUnlessSkipped after a denial.
     */
    private boolean showRationale = false;
    /**
     * Created on first use in loadCustomLogo and cleared before each new load, which disposes the
     * earlier load. onDestroy disposes it.
     */
    private CompositeDisposable logoLoader;

    @BindView(R.id.cbShowQRBankAccount)
    CheckBox cbShowQRBankAccount;

    @BindView(R.id.llVATInvoiceSetting)
    LinearLayout llVATInvoiceSetting;
    @BindView(R.id.llSetUpBankAccount)
    LinearLayout llSetUpBankAccount;

    @BindView(R.id.edtTaxCode)
    EditText edtTaxCode;

    @BindView(R.id.edtCompany)
    EditText edtCompany;

    @BindView(R.id.edtCompanyInfo)
    EditText edtCompanyInfo;

    @BindView(R.id.tvBoldCompany)
    TextView tvBoldCompany;

    @BindView(R.id.tvBoldCompanyInfo)
    TextView tvBoldCompanyInfo;

    @BindView(R.id.tvBoldTaxCode)
    TextView tvBoldTaxCode;

    @BindView(R.id.lnME)
    LinearLayout lnMe;
    @BindView(R.id.cbME)
    CheckBox cbME;
    @BindView(R.id.edtQrMeDes)
    EditText edtQrMeDes;
    @BindView(R.id.lnMEDescription)
    LinearLayout lnMEDescription;

    /**
     * Disposed in onDestroy together with logoLoader.
     */
    private final CompositeDisposable dataLoader = new CompositeDisposable();

    /**
     * Output file for the camera intent. LogoLoadTask also replaces it with the temp JPEG of each
     * decoded image.
     */
    public File cameraImageFile;
    /**
     * Request codes for onRequestPermissionsResult. They sit beside the literal codes 121
     * (gallery) and 122 (camera plus storage), and being final constants they can serve as switch
     * labels.
     */
    private final int cameraRequestCode = 10;
    private final int bluetoothRequestCode = 11;

    List<BankBeneficialAccount> bankAccounts = new ArrayList<>();
    BankBeneficialAccount selectedBankAccount = null;

    /**
     * Maps the chosen header radio button to the two header flags and writes both into printInfo
     * at once, unlike most settings, which wait for fillPrintInfoFromViews. When the logo becomes
     * enabled and a bitmap exists, the preview is rescaled to the current logoWidth. An unknown id
     * leaves the flags unchanged but still writes them.
     */
    private void applyCustomHeaderChoice(RadioGroup group, int checkedId) {
        try {
            switch (checkedId) {
                case R.id.rbAll:
                    logoEnabled = true;
                    showBranchName = true;
                    if (logoBitmap != null)
                        imgLogo.setImageBitmap(BitmapUtils2.scaleBitmap(logoBitmap, logoWidth, BitmapUtils2.getScaledHeight(logoBitmap,logoWidth)));
                    updateLogoControls();
                    break;
                case R.id.rbJustBranchName:
                    logoEnabled = false;
                    showBranchName = true;
                    updateLogoControls();
                    break;
                case R.id.rbJustLogo:
                    logoEnabled = true;
                    showBranchName = false;
                    if (logoBitmap != null)
                        imgLogo.setImageBitmap(BitmapUtils2.scaleBitmap(logoBitmap, logoWidth, BitmapUtils2.getScaledHeight(logoBitmap,logoWidth)));
                    updateLogoControls();
                    break;
            }
            printInfo.setCustomLogoEnable(logoEnabled);
            printInfo.setDisplayBranchNameEnable(showBranchName);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Keeps the temp-card footer input usable only while cbTempCard is checked, with the grey
     * background marking the disabled state; populateViews applies the same rule on load.
     */
    private void updateTempCardFooterState(CompoundButton compoundButton, boolean isChecked) {
        try {
            etTempCardFooter.setEnabled(isChecked);
            if (isChecked)
                etTempCardFooter.setBackground(getResources().getDrawable(R.drawable.bg_input_no_focus));
            else
                etTempCardFooter.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Works out the keyboard height as the root view height minus the visible window frame. For
     * example, a 2000 px root with a visible frame from 60 to 1260 gives 2000 - 1200 = 800, which
     * is above the 150 px threshold, so the bottom spacer becomes 800 px tall and the inputs can
     * scroll above the keyboard. A difference of 150 or less counts as no keyboard and hides the
     * spacer.
     */
    private void adjustKeyboardPadding(View popupView) {
        try {
            Rect rect = new Rect();
            popupView.getWindowVisibleDisplayFrame(rect);
            View rootView = popupView.getRootView();
            int keyboardHeight = rootView.getHeight() - (rect.bottom - rect.top);
            if (keyboardHeight > 150) {
                ViewGroup.LayoutParams layoutParams = flKeyboardPadding.getLayoutParams();
                layoutParams.height = keyboardHeight;
                flKeyboardPadding.setLayoutParams(layoutParams);
                flKeyboardPadding.setVisibility(View.VISIBLE);
            } else {
                flKeyboardPadding.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * When the address field loses focus with text in it, a connection test starts at once. This
     * is why saveAndFinish and onClickCancel remove this listener before finishing, so that focus
     * changes during close do not start a test.
     */
    private void onIpFocusChanged(View view, boolean b) {
        if (!b) {
            linearInputIP.setBackgroundResource(R.drawable.bg_border_gray);
            if (!edtIP.getText().isEmpty()) {
                String ipAddr = edtIP.getText();
                connectPrinter(ipAddr);
            }
        } else {
            linearInputIP.setBackgroundResource(R.drawable.bg_border_focus);
        }
    }

    /**
     * value is the zero-based template toggle index, so value + 1 is the template number; for
     * example, 1 gives PRINT_TEMPLATE_2 and shows the ratio rows. Any other template, or any
     * Bluetooth setup, hides them.
     */
    private void updatePrintRatioVisibility(int value) {
        if (connectType != ConnectType.BLUETOOTH) {
            PrintTemplate template = PrintTemplate.getPrintTemplate(value + 1);
            if (template == PrintTemplate.PRINT_TEMPLATE_2) {
                layoutPrintRatioTitle.setVisibility(View.VISIBLE);
                layoutPrintRatioValue.setVisibility(View.VISIBLE);
            } else {
                layoutPrintRatioTitle.setVisibility(View.GONE);
                layoutPrintRatioValue.setVisibility(View.GONE);
            }
        } else {
            layoutPrintRatioTitle.setVisibility(View.GONE);
            layoutPrintRatioValue.setVisibility(View.GONE);
        }
    }

    /**
     * WIFI opens the LAN scan and BLUETOOTH the Bluetooth scan; any other connect type, or a null
     * one, does nothing.
     */
    private void onScanDeviceClicked(View view) {
        if (connectType != null) {
            if (connectType == ConnectType.WIFI) {
                scanLanPrinters();
            } else if (connectType == ConnectType.BLUETOOTH) {
                scanBluetoothPrinters();
            }
        }
    }

    /**
     * Opens the system page for this app so the user can grant permissions there. Below API 23 it
     * does nothing, since runtime permissions do not exist there.
     */
    private void openAppSettings(View v) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivity(intent);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * One connect type counts as connected without checks. Every other type goes through
     * checkConnectionReady with alerts on, and the preview opens only when that returns true.
     */
    private void printDraftIfConnected(String ipAddress) {
        try {
            boolean isConnected;
            if (connectType == ConnectType.SUNMI) {
                isConnected = true;
            } else {
                isConnected = checkConnectionReady(ipAddress, true);
            }
            // Kiểm tra kết nối của máy in
            if (isConnected) {
                // Hiển thị popup preview in
                showPrintPreviewDialog(ipAddress);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reads the count from the label text, adds one up to a cap of 99 and refreshes both labels.
     * For example, 99 stays 99. Text that is not a number throws inside the try and is only
     * logged.
     */
    private void increasePageCount() {
        try {
            int numberPage = Integer.parseInt(tvNumPage.getText().toString());
            if (numberPage < 99) {
                numberPage++;
            }
            if (numberPage > 0 && numberPage < 100) {
                tvNumPage.setText(String.valueOf(numberPage));
                tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The Gson round trip makes a separate PrintInfo, so setting the preview IP changes only the
     * copy and never the stored printInfo. The current views are applied to the copy, so the
     * dialog shows the screen's settings without changing the original.
     */
    private void showPrintPreviewDialog(String ipAddress) {
        try {
            String json = GsonHelper.getDefaultGson().toJson(printInfo);
            PrintInfo clonePrintInfo = GsonHelper.getDefaultGson().fromJson(json, PrintInfo.class);
            fillPrintInfoFromViews(clonePrintInfo);
            clonePrintInfo.setIpMac(ipAddress);
            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            // Wraps the copy in sample order data, so the preview shows a demo receipt printed
            // with the unsaved settings at the typed address.
            PrintInfoWrapper printInfoWrapper = ItemCodeUtils.createSamplePrintInfoWrapper(getContext(), clonePrintInfo);
            dialog.setupPrint(printInfoWrapper, new PrintInvoiceDialog.IDialogListener() {
                @Override
                public void onClose(PrintInvoiceDialog dialog) {

                }

                @Override
                public void onPrintError() {

                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            // Any failure while building or showing the preview ends in a generic print-error
            // toast rather than a crash.
            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
            CommonUtils.logException(e);
        }
    }

    /**
     * Same as increasePageCount but with a floor of 1; for example, 1 stays 1 and 5 becomes 4.
     */
    private void decreasePageCount() {
        try {
            int numberPage = Integer.parseInt(tvNumPage.getText().toString());
            if (numberPage > 1) {
                numberPage--;
            }
            if (numberPage > 0 && numberPage < 100) {
                tvNumPage.setText(String.valueOf(numberPage));
                tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void openCamera() {
        try {
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intentCamera.resolveActivity(getContext().getPackageManager()) != null) {
                cameraImageFile = null;
                try {
                    cameraImageFile = MediaUtils.createTempImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (cameraImageFile != null) {
                    String fileProvider = getActivity().getPackageName() + ".provider";
                    Uri photoUri = Build.VERSION.SDK_INT >= 24
                            ? FileProvider.getUriForFile(getActivity(), fileProvider, cameraImageFile)
                            : Uri.fromFile(cameraImageFile);

                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // The request goes through the host activity with code 1003, so the photo
                    // result arrives in the activity, not in this fragment.
                    getActivity().startActivityForResult(intentCamera, 1003);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Stores the whole printer list as one JSON string under a fixed key, replacing any earlier
     * copy.
     */
    private void cacheLanPrinterList() {
        try {
            String cachedListPrintForWifi = GsonHelper.getDefaultGson().toJson(printInfoList);

            // Cache danh sách máy in đang lưu ở thiết bị của nhân viên (LAN)
            CachedPreferences.getInstance().putString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL",
                    cachedListPrintForWifi);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Copies the three company texts and their bold flags into the given record; a null record is
     * ignored.
     */
    private void fillCompanyInfo(PrintInfo printInfo) {
        if (printInfo != null) {
            printInfo.setCompanyTaxCode(edtTaxCode.getText().toString());
            printInfo.setCompanyName(edtCompany.getText().toString());
            printInfo.setCompanyInfo(edtCompanyInfo.getText().toString());
            printInfo.setBoldCompanyTaxCode(companyTaxCodeBold);
            printInfo.setBoldCompanyName(companyNameBold);
            printInfo.setBoldCompanyInfo(companyInfoBold);
        }
    }

    /**
     * Switches only the weight of the field's current typeface, and swaps the toggle's background
     * and text colour so it looks pressed while bold is on. requestLayout is needed because bold
     * text changes the measured width.
     */
    private void applyBoldStyle(EditText editText, TextView textView, boolean isBold) {
        try {
            // Apply bold
            editText.setTypeface(Typeface.create(editText.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            textView.setBackgroundResource(isBold ? R.drawable.background_check_selector : R.drawable.background_uncheck_selector);
            textView.setTextColor(isBold ? Color.WHITE : Color.BLACK);
            editText.requestLayout();
            textView.requestLayout();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Tiến hành kết nối máy in
     *
     * @param ipAddress : ip máy in(hoặc mac address)
     */
    private void connectPrinter(String ipAddress) {
        try {
            PrintInfoWrapper printInfoWrapper  = new PrintInfoWrapper();
            // A fresh record holding only name, model, address and connect type is used for the
            // test, so connecting never changes the record being edited.
            PrintInfo printInfo = new PrintInfo();
            printInfo.setPrinterName(edtPrintName.getText());
            printInfo.setModelName(modelName);
            printInfo.setIpMac(ipAddress);
            printInfo.setConnectType(connectType.getValue());
            printInfoWrapper.setPrintInfo(printInfo);

            printInfoWrapper.setPrintInfo(printInfo);
            ReceiptPrinter print = new ReceiptPrinter(getActivity(), printInfoWrapper);
            // Every connect type but one must first pass validation and the network or Bluetooth
            // checks; an empty address also fails, and the red disconnected icon is shown.
            if (connectType != ConnectType.SUNMI) {
                if (!checkConnectionReady(ipAddress, false) || TextUtils.equals(ipAddress, "")) {
                    imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                    return;
                }
            }
            IConnectCallback callback = new IConnectCallback() {
                @Override
                public void onStartConnecting(String ipAddress) {

                }

                @Override
                public void onConnectionSuccess(String ipAddress) {
                    try {
                        connected = true;
                        if (imgConnect != null)
                            imgConnect.setImageResource(R.drawable.ic_tick_connect);
                        print.disconnect();
                        CommonUtils.saveIpAddressForPrinter(ipAddress);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionFailed(String ipAddress, String error) {
                    try {
                        connected = false;
                        MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.print_common_message_error));
                        dialog.show();

                        if (imgConnect != null)
                            imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionCancelled(String ipAddress) {
                    connected = false;
                }
            };
            print.connect(callback);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kiểm tra địa chỉ ip không hợp lệ
     *
     * @param ipAddress : địa chỉ ip truyền vào
     * @return true : địa chỉ IP hợp lệ/false: địa chỉ IP không hợp lệ
     */
    private boolean validateIpInput(String ipAddress, boolean isShowAlertDialog) {
        boolean isValidate = true;
        if (TextUtils.isEmpty(ipAddress) && connectType != ConnectType.ANYPOS) {
            isValidate = false;
            MessageDialog2 dialog = new MessageDialog2(getActivity(),
                    getString(R.string.printer_lan_msg_ip_empty));
            dialog.show();
            if (isShowAlertDialog) {
                edtIP.getAutoCompleteTextView().requestFocus();
                linearInputIP.setBackgroundResource(R.drawable.bg_border_error);
            }
        } else if (!isValidIp(ipAddress) && connectType == ConnectType.WIFI) {
            MessageDialog2 dialog = new MessageDialog2(getActivity(),
                    getString(R.string.printer_lan_msg_ip_invalid));
            dialog.show();
            isValidate = false;
            if (isShowAlertDialog) {
                edtIP.getAutoCompleteTextView().requestFocus();
            }
            linearInputIP.setBackgroundResource(R.drawable.bg_border_error);
        } else if (!checkIpNotDuplicate(ipAddress)) {
            isValidate = false;
            linearInputIP.setBackgroundResource(R.drawable.bg_border_error);
        } else {
            linearInputIP.setBackgroundResource(R.drawable.bg_border_gray);
        }
        return isValidate;
    }

    /**
     * Kiểm tra địa chỉ ip đã tồn tại chưa
     */
    private boolean checkIpNotDuplicate(String ipAddress) {
        boolean isNotDuplicate = true;
        List<PrintInfo> lstPrintInfo = printInfoList.getPrintInfoList();
        String oldIPAddress = null;
        if (printInfo != null) {
            oldIPAddress = printInfo.getIpMac();
        }
        if (lstPrintInfo != null) {
            for (PrintInfo childInfo : lstPrintInfo) {
                // Bỏ qua bản ghi đang được chọn
                if (childInfo.getIpMac().equals(oldIPAddress)) {
                    continue;
                }
                if (ipAddress.equals(childInfo.getIpMac()) && connectType == childInfo.getEConnectType()) {
                    isNotDuplicate = false;
                    MessageDialog2 dialog = new MessageDialog2(getActivity(), getResources().getString(R.string.ip_exist));
                    dialog.show();
                    break;
                }
            }
        }
        return isNotDuplicate;
    }

    /**
     * Yêu cầu cấp quyền bluetooth
     */
    private void requestBluetoothPermissions() {
        try {
            // Yêu cầu cấp quyền - Android >= 12
            ArrayList<String> listPermissions = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                listPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
                listPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            } else {
                listPermissions.add(Manifest.permission.BLUETOOTH_ADMIN);
                listPermissions.add(Manifest.permission.BLUETOOTH);
            }
            String[] arrayPermission = listPermissions.toArray(new String[0]);
            requestPermissions(arrayPermission, bluetoothRequestCode);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, MobilePrintSettingControlFragment.class.getSimpleName() + " checkPermissionBeforeScanPrint");
        }
    }

    /**
     * True when either required permission is missing and Android would show no rationale for it;
     * after a denial this means the user chose not to be asked again. && binds tighter than ||, so
     * each permission is judged as one pair. Any exception gives false.
     */
    private boolean isBluetoothPermissionDeniedForever() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)
                        && !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN) ||
                        (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                                && !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT);
            } else {
                return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED)
                        && !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_ADMIN) ||
                        (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED)
                                && !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH);
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, MobilePrintSettingControlFragment.class.getSimpleName() + " shouldShowRequestPermissionRationale");
        }
        return false;
    }

    private void openGallery() {
        try {
            MediaUtils.openImagePicker(getActivity());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens a numeric keypad preset to the current count. A value of zero or less keeps the keypad
     * open and shows an error; any positive value is formatted into the count label, and the
     * keypad closes.
     */
    private void showQuantityKeyboard() {
        try {
            clearAllFocus();
            CommonUtils.hideKeyboard(tvNumPage, getContext());
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), CommonUtils.parseTextViewNumber(tvNumPage),
                    1.0, getString(R.string.common_label_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        if (value <= 0.00) {
                            MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.common_msg_quantity_must_greater_than_0));
                            messageDialog.show();
                        } else {
                            tvNumPage.setText(CommonUtils.formatQuantity(value));
                            tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));
                            dialog.dismiss();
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
     * Explains the print ratio and stays visible for a long toast duration.
     */
    private void showRatioHint() {
        MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.print_setting_title_info_ratio_print));
        dialog.setDuration(Toast.LENGTH_LONG);
        dialog.show();
    }

    /**
     * The connect button is briefly disabled so that repeated taps cannot start overlapping
     * connection tests.
     */
    private void onConnectClicked() {
        try {
            String ipAddress = edtIP.getText();
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), tvConnect);
            CommonUtils.disableViewBriefly(tvConnect);
            connectToIp(ipAddress);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void connectToIp(String ipAddress) {
        connectPrinter(ipAddress);
    }

    /**
     * Copies the views into printInfo first. In add mode the new record is marked selected only
     * when no saved printer is selected yet, so the first printer added becomes the default; then
     * it is appended. The inner try keeps a failure in the selection check from blocking the
     * append.
     */
    private void saveCurrentPrintInfo() {
        try {
            fillPrintInfoFromViews(printInfo);
            if (addMode) {
                boolean exist = false;
                try {
                    if (printInfoList.getPrintInfoList() != null && !printInfoList.getPrintInfoList().isEmpty()) {
                        for (PrintInfo printInfo : printInfoList.getPrintInfoList()) {
                            if (printInfo.isSelected()) {
                                exist = true;
                                break;
                            }
                        }
                    }
                    if (!exist) {
                        printInfo.setSelected(true);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                if (printInfoList == null)
                    printInfoList = new PrintInforList();
                printInfoList.addToList(printInfo);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Fills every view from printInfo. A record whose resName is null counts as never saved, so
     * the branch name, address, logo width and footers fall back to cached branch data, resources
     * or default strings. Checking a radio button here runs applyCustomHeaderChoice, which
     * initView() has already attached.
     */
    private void populateViews() {
        try {
            if (printInfo != null) {
                edtPrintName.setText(printInfo.getPrinterName());
                edtIP.setText(printInfo.getIpMac());
                mstbPageSize.setValue(printInfo.getPageType());

                // Templates are stored 1-based but the toggle is 0-based; a stored value below 1
                // leaves the toggle unchanged.
                if (printInfo.getPrintTemplate() - 1 >= 0) {
                    mstbPrintTemplate.setValue(printInfo.getPrintTemplate() - 1);
                }

                // The seek bar holds the percent minus 50; for example, a stored 100% puts the bar
                // at 50, and the label shows "100%".
                int progress = printInfo.getRatioPercent() - 50;
                sbRatio.setProgress(progress);
                String ratioPercentText = String.valueOf(printInfo.getRatioPercent());
                tvRatioResult.setText(String.format("%s%%", ratioPercentText));

                tvNumPage.setText(String.valueOf(printInfo.getPageNum()));
                tvNumPageLabel.setText(getString(R.string.printer_setting_label_quantity_desc, tvNumPage.getText().toString()));

                String cacheTenChiNhanh = "";
                String cacheDiaChiChiNhanh = "";
                // The first branch in the cached branch list supplies fallback name and address
                // text when the record has none.
                String cacheListBranch = CachedPreferences.getInstance().getStringOrNull("Cache_ListBranch");
                if (cacheListBranch != null) {
                    Type type = new TypeToken<List<Branch>>() {
                    }.getType();
                    List<Branch> branches = GsonHelper.getDefaultGson().fromJson(cacheListBranch, type);
                    if (branches != null && !branches.isEmpty()) {
                        Branch branch = branches.get(0);
                        if (branch != null) {
                            cacheTenChiNhanh = branch.getBranchName();
                            cacheDiaChiChiNhanh = branch.getAddress();
                        }
                    }
                }

                // A saved but empty name also falls back to the cached branch name, while the
                // address falls back only for a record never saved.
                etBranchName.setText(!TextUtils.isEmpty(printInfo.getResName()) ? printInfo.getResName() : cacheTenChiNhanh);
                resNameBold = printInfo.isResNameStyle();
                applyBoldStyle(etBranchName, tvBoldBranchName, resNameBold);
                if (printInfo.getResName() == null) {
                    etBranchInfor.setText(cacheDiaChiChiNhanh);
                } else {
                    etBranchInfor.setText(printInfo.getResAddress());
                }
                resAddressBold = printInfo.isResAddressStyle();
                applyBoldStyle(etBranchInfor, tvBoldBranchInfo, resAddressBold);

                logoEnabled = printInfo.isCustomLogoEnable();
                showBranchName = printInfo.isDisplayBranchNameEnable();

                // Both flags on checks "all" and only the branch name checks "branch name".
                // Otherwise "logo only" is checked, which sets the logo flag on even if both were
                // off.
                if (logoEnabled && showBranchName)
                    rgCustomHeader.check(R.id.rbAll);
                else {
                    if (showBranchName)
                        rgCustomHeader.check(R.id.rbJustBranchName);
                    else
                        rgCustomHeader.check(R.id.rbJustLogo);
                }
                spnLogoLocation.setSelection(printInfo.getLogoLocationInt());
                updateLogoControls();
                loadCustomLogo();

                // Never-saved records start from a logo width taken from a dimension resource, in
                // pixels; saved ones keep their stored width.
                if (printInfo.getResName() == null) // print infor đã lưu - gán mặc định
                    logoWidth = (int) getResources().getDimension(R.dimen.lan_print_setting_logo_height);
                else
                    logoWidth = printInfo.getLogoWidth();

                tvLogoSize.setText(String.valueOf(logoWidth));
                cbTime.setChecked(printInfo.hasOrderDate());
                cbEmployee.setChecked(printInfo.hasService());
                cbCustomerInfo.setChecked(printInfo.hasCusInfo());
                cbFoodIndex.setChecked(printInfo.isDisplayFoodIndex());
                // Matches initView, which hides cbShowPriceZero when AppController.isInitialized
                // is set; the checkbox is loaded only while it is visible.
                if (!AppController.isInitialized) {
                    cbShowPriceZero.setChecked(printInfo.isShowZeroPrice());
                }
                cbShowAdditionPriceZero.setChecked(printInfo.isShowAdditionZeroPrice());
                // The extra-price and waiting-number options are shown only for the Vietnam
                // locale, but their values are loaded in any case.
                cbShowAdditionPriceZero.setVisibility(PermissionManager.getNational() == NationalLocale.VIETNAM ? View.VISIBLE : View.GONE);
                cbUseOrderWaitingNoToServe.setChecked(printInfo.isUseOrderWaitingNoToServe());
                cbUseOrderWaitingNoToServe.setVisibility(PermissionManager.getNational() == NationalLocale.VIETNAM ? View.VISIBLE : View.GONE);

                cbBillNote.setChecked(printInfo.isDisplayBillNote());
                cbDisplayGuessQuantity.setChecked(printInfo.isDisplayGuessQuantity());
                cbShowOrderPartnerCode.setChecked(printInfo.isShowOrderPartnerCode());
                cbTempCard.setChecked(printInfo.hasPayFooter());
                if (printInfo.getOrderFooter() == null) { // print info đã lưu - gán mặc định
                    etBillFooter.setText(getString(R.string.example_label_thank_you_b));
                } else {
                    etBillFooter.setText(printInfo.getOrderFooter());
                }
                orderFooterBold = printInfo.isOrderFooterStyle();
                applyBoldStyle(etBillFooter, tvBoldBillFooter, orderFooterBold);
                if (printInfo.getPayFooter() == null) { // print info đã lưu - gán mặc định
                    etTempCardFooter.setText(getString(R.string.example_label_temp_card_b));
                } else {
                    etTempCardFooter.setText(printInfo.getPayFooter());
                }
                payFooterBold = printInfo.isPayFooterStyle();
                applyBoldStyle(etTempCardFooter, tvBoldTempCardFooter, payFooterBold);
                // Applies the same enabled and background rule as updateTempCardFooterState,
                // because setting the checkbox from the record does not fire that listener here
                // when it is attached later or the state does not change.
                if (printInfo.hasPayFooter()) {
                    etTempCardFooter.setEnabled(true);
                    etTempCardFooter.setBackground(getResources().getDrawable(R.drawable.bg_input_no_focus));
                } else {
                    etTempCardFooter.setEnabled(false);
                    etTempCardFooter.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                }

                cbDisplayTax.setChecked(printInfo.hasNoTax());
                cbPrintQROrderDelivery5Food.setChecked(printInfo.isPrintQROrderDelivery5Food());
                cbPrintQROrderOnline.setChecked(printInfo.isPrintQROrderOnline());
                cbME.setChecked(printInfo.getIsDisplayQrMeInvoice());
                lnMEDescription.setVisibility(printInfo.getIsDisplayQrMeInvoice() ? View.VISIBLE : View.GONE);
                edtQrMeDes.setText(printInfo.getMeInvoiceQRDes());
                loadCompanyInfo();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Writes every screen setting into the given record, either the edited one or the preview
     * copy. An exception stops the copy where it happened and is only logged, so the fields after
     * that point keep their old values.
     */
    private void fillPrintInfoFromViews(PrintInfo printInfo) {
        try {
            String ipAddress = edtIP.getText();
            if (!CommonUtils.isNullOrBlank(ipAddress)) {
                printInfo.setIpMac(ipAddress);
            }
            printInfo.setModelName(modelName);
            if (edtPrintName.getText().isEmpty()) {
                if (!CommonUtils.isNullOrBlank(ipAddress)) {
                    printInfo.setPrinterName(ipAddress);
                }
            } else {
                printInfo.setPrinterName(edtPrintName.getText());
            }
            printInfo.setPageType(getPageType());
            printInfo.setPrintTemplate(getPrintTemplateValue());
            printInfo.setRatioPercent(getRatioPercent());
            printInfo.setConnected(connected);
            printInfo.setEConnectType(connectType);
            // Template 1 prints in the default text mode and other templates print as a bitmap.
            // Star printers are forced to bitmap afterwards, which overrides the template choice.
            if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                printInfo.setPrintType(PrintType2.PRINT_DEFAULT.getValue());
            } else {
                printInfo.setPrintType(PrintType2.PRINT_BITMAP.getValue());
            }
            if (printInfo.isStarPrinter()) {
                printInfo.setPrintType(PrintType2.PRINT_BITMAP.getValue());
            }
            // The count label must hold a plain integer; text that cannot be parsed aborts the
            // rest of this method.
            printInfo.setPageNum(Integer.parseInt(tvNumPage.getText().toString()));
            printInfo.setResName(etBranchName.getText().toString().trim());
            printInfo.setResNameStyle(resNameBold);
            printInfo.setResAddress(etBranchInfor.getText().toString().trim());
            printInfo.setResAddressStyle(resAddressBold);
            printInfo.setCustomLogoEnable(logoEnabled);
            printInfo.setLogoWidth(Integer.parseInt(tvLogoSize.getText().toString()));
            // With a bitmap present, the height is scaled from the chosen width by the image's
            // proportions; without one, the height simply equals the width.
            if (logoBitmap != null) {
                printInfo.setLogoHeight(BitmapUtils2.getScaledHeight(logoBitmap,Integer.parseInt(tvLogoSize.getText().toString())));
            } else {
                printInfo.setLogoHeight(Integer.parseInt(tvLogoSize.getText().toString()));
            }
            printInfo.setHasOrderDate(cbTime.isChecked());
            printInfo.setHasService(cbEmployee.isChecked());
            printInfo.setHasCusInfo(cbCustomerInfo.isChecked());
            printInfo.setShowZeroPrice(cbShowPriceZero.isChecked());
            printInfo.setDisplayFoodIndex(cbFoodIndex.isChecked());
            printInfo.setDisplayBillNote(cbBillNote.isChecked());
            printInfo.setDisplayGuessQuantity(cbDisplayGuessQuantity.isChecked());
            printInfo.setShowOrderPartnerCode(cbShowOrderPartnerCode.isChecked());
            printInfo.setShowAdditionZeroPrice(cbShowAdditionPriceZero.isChecked());
            printInfo.setUseOrderWaitingNoToServe(cbUseOrderWaitingNoToServe.isChecked());
            printInfo.setOrderFooter(etBillFooter.getText().toString());
            printInfo.setOrderFooterStyle(orderFooterBold);
            printInfo.setHasPayFooter(cbTempCard.isChecked());
            printInfo.setPayFooter(etTempCardFooter.getText().toString());
            printInfo.setPayFooterStyle(payFooterBold);
            printInfo.setHasNoTax(cbDisplayTax.isChecked());
            // The logo location is saved both as the raw spinner index and as the matching
            // LogoPosition.
            printInfo.setLogoLocationInt(spnLogoLocation.getSelectedItemPosition());
            printInfo.setLogoLocation(LogoPosition.getType(spnLogoLocation.getSelectedItemPosition()));
            printInfo.setDisplayItemType((int) spDisplayItemType.getSelectedItemId());

            // Each QR option is forced off when its feature is not enabled, whatever the hidden
            // checkbox says.
            if (PermissionManager.getInstance().isDelivery5FoodEnabled()) {
                printInfo.setPrintQROrderDelivery5Food(cbPrintQROrderDelivery5Food.isChecked());
            } else {
                printInfo.setPrintQROrderDelivery5Food(false);
            }
            if (PermissionManager.getInstance().isOrderOnlineUsed()) {
                printInfo.setPrintQROrderOnline(cbPrintQROrderOnline.isChecked());
            } else {
                printInfo.setPrintQROrderOnline(false);
            }
            // Outside the Vietnam locale the bank QR flag is left as it was loaded.
            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                printInfo.setShowQRBankAccount(cbShowQRBankAccount.isChecked());
            }
            printInfo.setMeInvoiceQRDes(edtQrMeDes.getText().toString().trim());
            printInfo.setIsDisplayQrMeInvoice(cbME.isChecked());
            fillCompanyInfo(printInfo);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * All four values must be set before the view is built: initViews, onViewCreated and
     * setupDisplayItemSpinner read printInfo without a null check.
     */
    public static MobilePrintSettingControlFragment newInstance(boolean addMode, ConnectType connectType,
                                                                PrintInfo printInfo, PrintInforList printInfoList) {
        MobilePrintSettingControlFragment fragment = new MobilePrintSettingControlFragment();
        fragment.setAddMode(addMode);
        fragment.setConnectType(connectType);
        fragment.setPrintInfo(printInfo);
        fragment.setPrintInfoList(printInfoList);
        return fragment;
    }

    /**
     * Compiled in initView(); isValidIp depends on it and reuses the matcher field on each call.
     */
    private Pattern ipPattern;
    private Matcher ipMatcher;

    private boolean isValidIp(String ip) {
        try {
            ipMatcher = ipPattern.matcher(ip);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return ipMatcher.matches();
    }

    /**
     * Kiểm tra máy in đã được kết nối chưa
     * @param ipAddress : địa chỉ ip máy in
     * @param isShowAlertDialog : cờ hiển thị alert
     * @return true đã kết nối / false chưa kết nối
     */
    private boolean checkConnectionReady(String ipAddress, boolean isShowAlertDialog) {
        try {
            // Validation problems fail at once and show their own messages.
            if (!validateIpInput(ipAddress, isShowAlertDialog))
                return false;
            // The network check uses the connect type stored in printInfo, not the field, and
            // offers to open Wi-Fi settings before returning false.
            if (!CommonUtils.isNetworkAvailable(getContext()) && printInfo.getEConnectType() == ConnectType.WIFI) {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
                        getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int controlId) {
                        Intent dialogIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(dialogIntent);
                    }

                    @Override
                    public void clickButtonNegative(int controlId) {
                    }
                });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
                return false;
            } else { // Chưa Bật bluetooth trong sử dụng
                // When the stored type is BLUETOOTH and the adapter is off, the user is offered
                // the Bluetooth settings and the check fails.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled() && printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.take_bill_msg_confirm_setting_bluetooth),
                            getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int controlId) {
                            try {
                                Intent dialogIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                                startActivity(dialogIntent);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int controlId) {

                        }
                    });
                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitleText(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                    return false;
                }
            }
        } catch (Exception ex) {
            // An exception in any check is logged and the method falls through to true.
            CommonUtils.logException(ex);
        }
        return true;
    }

    /**
     * giảm tỉ lệ in
     */
    private void decreaseRatio() {
        if (sbRatio.getProgress() >= 1) {
            if (sbRatio.getProgress() % 5 == 0) {
                sbRatio.setProgress(sbRatio.getProgress() - 5);
            } else {
                sbRatio.setProgress((sbRatio.getProgress() / 5) * 5);
            }
        }
    }

    /**
     * tăng tỉ lệ in
     */
    private void increaseRatio() {
        if (sbRatio.getProgress() < 100) {
            if (sbRatio.getProgress() % 5 == 0) {
                sbRatio.setProgress(sbRatio.getProgress() + 5);
            } else {
                sbRatio.setProgress((sbRatio.getProgress() / 5 + 1) * 5);
            }
        }
    }

    /**
     * Bar values 0 to 100 map to 50% to 150%; for example, a bar at 25 gives 75%.
     */
    private int getRatioPercent() {
        return sbRatio.getProgress() + 50;
    }

    private void onPrintDraftClicked() {
        try {
            String ipAddress = edtIP.getText();
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), btnPrintDraff);
            CommonUtils.disableViewBriefly(btnPrintDraff);
            printDraftIfConnected(ipAddress);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Missing permissions lead to a request, and the scan resumes from onRequestPermissionsResult
     * once granted. With permissions granted and the adapter on, the scan dialog opens; with it
     * off, the user is asked to turn it on.
     */
    private void scanBluetoothPrinters() {
        try {
            if (!hasBluetoothScanPermission()) {
                requestBluetoothPermissions();
            } else {
                ScanPrinterDialog printerDialog = ScanPrinterDialog.newInstance();
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter.isEnabled()) {
                    printerDialog.setScanCallback(this::onBluetoothPrinterSelected);
                    printerDialog.show(getChildFragmentManager());
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.take_bill_msg_confirm_setting_bluetooth),
                            getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int controlId) {
                            try {
                                // Tries to switch the adapter on directly; when enable() returns
                                // false or throws, the system Bluetooth settings open instead.
                                boolean result = mBluetoothAdapter.enable();
                                if (!result) {
                                    Intent dialogIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                                    startActivity(dialogIntent);
                                }
                            } catch (Exception ex) {
                                Intent dialogIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                                startActivity(dialogIntent);
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int controlId) {

                        }
                    });
                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitleText(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Without network the LAN scan cannot work, so the user is offered the Wi-Fi settings instead;
     * the scan result comes back through onLanPrinterSelected.
     */
    private void scanLanPrinters() {
        if (ImagePrintUtils.isNetworkConnected(getActivity())) {
            LANScanPrinterDialog printerDialog = LANScanPrinterDialog.newInstance();
            printerDialog.setCompleteScanListener(this::onLanPrinterSelected);
            printerDialog.show(getChildFragmentManager());
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
                    getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int controlId) {
                    try {
                        Intent dialogIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(dialogIntent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int controlId) {
                }
            });
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitleText(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        }
    }

    /**
     * Rebuilds the suggestions from the cached printer addresses each time. A threshold of 1 shows
     * matches after one typed character, and a picked entry goes to onIpSuggestionSelected.
     */
    private void setupIpSuggestions() {
        try {
            List<String> lstIpAddress = CommonUtils.getCachedPrinterIpAddresses();
            ListViewSuggestIpPrinterAdapter adapter = new ListViewSuggestIpPrinterAdapter(getActivity(), lstIpAddress);
            edtIP.setThreshold(1);
            edtIP.setAdapter(adapter);
            adapter.setListener(this::onIpSuggestionSelected);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The list order name, code, code plus name must follow the DisplayItemType values, because
     * the saved value minus 1 is used as the list position; for example, a stored 2 selects
     * "code". Each selection writes the item id into printInfo at once.
     */
    private void setupDisplayItemSpinner() {
        try {
            List<ItemSpinner> lstItemSpinner = new ArrayList<>();
            lstItemSpinner.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_NAME.getValue(), getString(R.string.print_common_display_item_name), getString(R.string.print_common_display_item_name)));
            lstItemSpinner.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_CODE.getValue(), getString(R.string.print_common_display_item_code), getString(R.string.print_common_display_item_code)));
            lstItemSpinner.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_CODE_AND_NAME.getValue(), getString(R.string.print_common_display_item_code_and_name), getString(R.string.print_common_display_item_code_and_name)));
            spDisplayItemType.setAdapter(new ItemSpinnerAdapter2(getActivity(), lstItemSpinner));
            spDisplayItemType.setSelection(printInfo.getDisplayItemType() - 1);
            spDisplayItemType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        printInfo.setDisplayItemType((int) l);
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

    /**
     * Item ids are simply array positions, which fillPrintInfoFromViews also saves as the logo
     * location index. Picking an entry clears focus from the text fields.
     */
    private void setupLogoLocationSpinner() {
        try {
            String[] logoLocationResources = getResources().getStringArray(R.array.logo_location);
            List<ItemSpinner> lstLogoLocation = new ArrayList<>();
            for (int i = 0; i < logoLocationResources.length; i++)
                lstLogoLocation.add(new ItemSpinner(i, logoLocationResources[i], logoLocationResources[i]));
            spnLogoLocation.setAdapter(new ItemSpinnerAdapter2(getActivity(), lstLogoLocation));
            spnLogoLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        clearAllFocus();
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

    /**
     * Empty company texts fall back to the restaurant's print options (VAT info, headquarters
     * name, tax code), so a record never saved shows those defaults.
     */
    private void loadCompanyInfo() {
        try {
            String companyTaxCode  = printInfo.getCompanyTaxCode();
            String companyName = printInfo.getCompanyName();
            String companyInfo = printInfo.getCompanyInfo();
            companyTaxCodeBold = printInfo.isBoldCompanyTaxCode();
            companyNameBold = printInfo.isBoldCompanyName();
            companyInfoBold = printInfo.isBoldCompanyInfo();

            if (TextUtils.isEmpty(companyInfo)) {
                companyInfo = CommonUtils.dbOptionValues.getPrintRestaurantInfoVAT();
            }
            if (TextUtils.isEmpty(companyName)) {
                companyName = CommonUtils.dbOptionValues.getPrintHeadquarters();
            }
            if (TextUtils.isEmpty(companyTaxCode)) {
                companyTaxCode = CommonUtils.dbOptionValues.getPrintTaxCode();
            }
            edtTaxCode.setText(companyTaxCode);
            edtCompany.setText(companyName);
            edtCompanyInfo.setText(companyInfo);
            applyBoldStyle(edtTaxCode, tvBoldTaxCode, companyTaxCodeBold);
            applyBoldStyle(edtCompany, tvBoldCompany, companyNameBold);
            applyBoldStyle(edtCompanyInfo, tvBoldCompanyInfo, companyInfoBold);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shown only when Bluetooth permission is denied permanently; its button runs openAppSettings.
     */
    private void openPermissionSettingDialog() {
        try {
            DialogUtils.showMessageDialog(getActivity(), getString(R.string.url_app),
                    getString(R.string.splash_msg_explain_draw_overlay_app_setting),
                    getString(R.string.splash_btn_open_settings), false, this::openAppSettings);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, MobilePrintSettingControlFragment.class.getSimpleName() + " openPermissionSettingDialog");
        }
    }

    /**
     * Only the branch for the running API level can pass, and both of its permissions must be
     * granted; an exception gives false.
     */
    private boolean hasBluetoothScanPermission() {
        boolean isHavePermission = false;
        try {
            // Kiểm tra đã cấp quyền tìm ip của thiết bị này - cho phiên bản Android 12 trở lên
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)) {
                isHavePermission = true;
            }
            // Kiểm tra đã cấp quyền tìm ip của thiết bị này - cho phiên bản Android dưới 12
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED)) {
                isHavePermission = true;
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, MobilePrintSettingControlFragment.class.getSimpleName() + " isHavePermissionToScanBluetooth");
        }
        return isHavePermission;
    }

    /**
     * The scanned device's name is used as both the printer name and the model name; a connection
     * test starts right away and its address is shown to the user.
     */
    private void onBluetoothPrinterSelected(ScanPrinterDialog.PrinterItem printerItem) {
        if (printerItem == null)
            return;
        try {
            edtIP.setText(printerItem.getAddress());
            edtPrintName.setText(printerItem.getName());
            modelName = printerItem.getName();
            connectPrinter(printerItem.getAddress());
            MessageDialog2 dialog = new MessageDialog2(getActivity(), printerItem.getAddress());
            dialog.show();
            edtIP.getAutoCompleteTextView().requestFocus();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * A duplicate address is rejected before any field changes; checkIpNotDuplicate has already
     * shown the message.
     */
    private void onLanPrinterSelected(LANScanPrinterDialog.PrinterInfo result) {
        try {
            if (!checkIpNotDuplicate(result.getAddress()))
                return;
            edtIP.setText(result.getAddress());
            edtPrintName.setText(result.getName());
            modelName = result.getName();
            connectPrinter(result.getAddress());
            MessageDialog2 dialog = new MessageDialog2(getActivity(), result.getAddress());
            dialog.show();
            edtIP.getAutoCompleteTextView().requestFocus();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * A duplicate pick leaves the field unchanged, but the dropdown is dismissed in both cases. A
     * valid pick moves the cursor to the end and starts a test.
     */
    private void onIpSuggestionSelected(String ipAddress, int type) {
        try {
            CommonUtils.hideKeyboard(edtIP, getContext());
            if (checkIpNotDuplicate(ipAddress)) {
                edtIP.setText(ipAddress);
                edtIP.getAutoCompleteTextView().requestFocus();
                edtIP.setSelection(edtIP.getText().length());
                connectPrinter(ipAddress);
            }
            edtIP.dismissDropdown();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void refreshLogoSizeLabel() {
        try {
            tvLogoSize.setText(String.valueOf(logoWidth));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Every logo control follows logoEnabled. When it is off, frmDisableChooseImage is shown over
     * the image chooser, and grey backgrounds mark the disabled size and location controls.
     */
    public void updateLogoControls() {
        try {
            containerChooseImage.setEnabled(logoEnabled);
            imgLogo.setEnabled(logoEnabled);
            imgDecrementImageSize.setEnabled(logoEnabled);
            imgIncrementImageSize.setEnabled(logoEnabled);
            tvLogoSize.setEnabled(logoEnabled);
            spnLogoLocation.setEnabled(logoEnabled);
            if (logoEnabled) {
                frmDisableChooseImage.setVisibility(View.INVISIBLE);
                imgDecrementImageSize.setBackground(getResources().getDrawable(R.drawable.selector_gray_button));
                imgIncrementImageSize.setBackground(getResources().getDrawable(R.drawable.selector_gray_button));
                tvLogoSize.setBackground(getResources().getDrawable(R.drawable.background_border_no_conner));
                containerLogoLocation.setBackground(getResources().getDrawable(android.R.color.transparent));
            } else {
                frmDisableChooseImage.setVisibility(View.VISIBLE);
                imgDecrementImageSize.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                imgIncrementImageSize.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                tvLogoSize.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
                containerLogoLocation.setBackground(getResources().getDrawable(R.drawable.grey_rectangle));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Checks run in order and each returns early with a message: the branch name is required, an
     * enabled logo needs a bitmap, and the bank QR option needs cached QR transfer data.
     * Connection is not checked here; onClickAccept and the cancel dialog do that first.
     */
    public void saveAndFinish() {
        try {
            if (TextUtils.isEmpty(etBranchName.getText())) {
                Toast.makeText(getActivity(),R.string.lan_print_setting_label_validate_branch_name, Toast.LENGTH_SHORT).show();
                return;
            }
            if (logoBitmap == null && logoEnabled) {
                Toast.makeText(getActivity(), R.string.lan_print_setting_label_validate_logo, Toast.LENGTH_SHORT).show();
                return;
            }
            String strQrTransferData = CachedPreferences.getInstance().getString("MOBILE_CACHED_PAYMENT_QR_TRANSFER", "");
            if (cbShowQRBankAccount.isChecked() && CommonUtils.isNullOrBlank(strQrTransferData)) {
                MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.bank_account_is_not_set_up_yet_messsage));
                dialog.show();
                return;
            }
            // After the record is saved, the branch name and address are cached separately, but
            // only when not blank, so blank text never overwrites earlier cached values.
            saveCurrentPrintInfo();
            String resName = etBranchName.getText().toString().trim();
            if (!CommonUtils.isNullOrBlank(resName))
                CachedPreferences.getInstance().putString("CACHE_RESTAURANT_NAME_LOCAL", resName);
            String resAddress = etBranchInfor.getText().toString().trim();
            if (!CommonUtils.isNullOrBlank(resAddress))
                CachedPreferences.getInstance().putString("CACHE_RESTAURANT_ADDRESS_LOCAL", resAddress);
            cacheLanPrinterList();
            // The result carries the activity's own starting intent back with RESULT_OK; the focus
            // listener is removed first so that closing does not start a connection test.
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            edtIP.setOnFocusChangeListener(null);
            getActivity().finish();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Uses a single-thread executor for one task; shutdown lets that task finish and then frees
     * the thread. The screen's largest dimension limits the decode size.
     */
    public void loadLogoFromUri(Uri data) {
        try {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new LogoLoadTask(getContext(), data, imgLogo, MediaUtils.getScreenMaxDimension((AppCompatActivity) getActivity())));
            executor.shutdown();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    /**
     * Clears focus from every free-text field, so pending edits end before buttons or pickers
     * change other settings.
     */
    public void clearAllFocus() {
        try {
            etBillFooter.clearFocus();
            etBranchInfor.clearFocus();
            etBranchName.clearFocus();
            etTempCardFooter.clearFocus();
            edtCompany.clearFocus();
            edtCompanyInfo.clearFocus();
            edtTaxCode.clearFocus();
            edtQrMeDes.clearFocus();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Order matters: views are bound first, initView() attaches the listeners, and populateViews
     * then fills values. In edit mode the saved address is tested at once.
     */
    @Override
    public void initViews(View view) {
        try {
            ButterKnife.bind(this, view);
            initView();
            populateViews();
            edtIP.showDropdownIcon();
            if (!addMode) {
                modelName = printInfo.getModelName();
                connectPrinter(printInfo.getIpMac());
            }

            // bluetooth thì ẩn tỉ lệ in và cài đặt logo
            if (connectType == ConnectType.BLUETOOTH) {
                layoutPrintRatioTitle.setVisibility(View.GONE);
                layoutPrintRatioValue.setVisibility(View.GONE);
                lnSettingLogo.setVisibility(View.GONE);
            }
            // One connect type cannot change its name, address, scan or page size, and those
            // controls are shown half transparent.
            edtPrintName.getEtSearch().setEnabled(connectType == ConnectType.SUNMI ? false : true);
            imgScanDevice.setEnabled(connectType == ConnectType.SUNMI ? false : true);
            edtIP.setEnabled(connectType == ConnectType.SUNMI ? false : true);
            edtPrintName.setAlpha(connectType == ConnectType.SUNMI ? 0.5f : 1.0f);
            imgScanDevice.setAlpha(connectType == ConnectType.SUNMI ? 0.5f : 1.0f);
            edtIP.setAlpha(connectType == ConnectType.SUNMI ? 0.5f : 1.0f);
            // The page size toggle is locked only when it has exactly two options.
            if (mstbPageSize.getChildCount() == 2) {
                mstbPageSize.setEnabled(connectType == ConnectType.SUNMI ? false : true);
                view.findViewById(R.id.llPageSize).setAlpha(connectType == ConnectType.SUNMI ? 0.5f : 1.0f);
            }
            // This flag is stored in preferences the moment it changes, apart from the record and
            // whether or not the user saves.
            cbHidePowerByCukCuk.setChecked(CachedPreferences.getInstance().getBoolean("CACHE_HIDE_BILL_FOOTER", false));
            cbHidePowerByCukCuk.setOnCheckedChangeListener((buttonView, isChecked) -> {
                saveHideBillFooterFlag(buttonView, isChecked);
            });
            // The QR options for delivery and online orders are shown only when their feature is
            // on and the shop is not limited to online orders.
            if (PermissionManager.getInstance().isDelivery5FoodEnabled() && !PermissionManager.getInstance().isOnlyOrderOnline()) {
                cbPrintQROrderDelivery5Food.setVisibility(View.VISIBLE);
            } else {
                cbPrintQROrderDelivery5Food.setVisibility(View.GONE);
            }
            if (PermissionManager.getInstance().isOrderOnlineUsed() && !PermissionManager.getInstance().isOnlyOrderOnline()) {
                cbPrintQROrderOnline.setVisibility(View.VISIBLE);
            } else {
                cbPrintQROrderOnline.setVisibility(View.GONE);
            }
            cbShowQRBankAccount.setOnCheckedChangeListener((buttonView, isChecked) -> {
                toggleBankAccountSetup(buttonView, isChecked);
            });

            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                cbDisplayTax.setVisibility(View.GONE);
            } else {
                cbDisplayTax.setVisibility(View.VISIBLE);
            }

            llVATInvoiceSetting.setVisibility(PermissionManager.getInstance().isThaiLandRestricted() ? View.VISIBLE : View.GONE);

            cbME.setOnCheckedChangeListener((buttonView, isChecked) -> {
                toggleMeDescription(buttonView, isChecked);
            });
            // The ME QR block appears only when both invoice options allow it and the record
            // already has the flag set.
            lnMe.setVisibility(CommonUtils.dbOptionValues.isAllowCustomerFillMeInvoice() && CommonUtils.dbOptionValues.isExportVATBill() && printInfo.getIsDisplayQrMeInvoice() ? View.VISIBLE : View.GONE);
            cbME.setChecked(printInfo.getIsDisplayQrMeInvoice());
            lnMEDescription.setVisibility(printInfo.getIsDisplayQrMeInvoice() ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Syncs the views into the record before returning the same object, so callers see unsaved
     * edits.
     */
    public PrintInfo getPrintInfo() {
        fillPrintInfoFromViews(printInfo);
        return printInfo;
    }

    /**
     * The B toggles, page buttons and logo size buttons below all clear text focus first, so an
     * open edit is finished before the setting changes.
     */
    @OnClick(R.id.imgAddPage)
    void clickAddPage() {
        try {
            clearAllFocus();
            // Ẩn bàn phím
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), imgAddPage);
            increasePageCount();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvBoldBillFooter)
    void clickBoldBillFooter() {
        try {
            clearAllFocus();
            orderFooterBold = !orderFooterBold;
            applyBoldStyle(etBillFooter, tvBoldBillFooter, orderFooterBold);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvBoldBranchInfor)
    void clickBoldBranchInfo() {
        try {
            clearAllFocus();
            resAddressBold = !resAddressBold;
            applyBoldStyle(etBranchInfor, tvBoldBranchInfo, resAddressBold);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvBoldBranchName)
    void clickBoldBranchName() {
        try {
            clearAllFocus();
            resNameBold = !resNameBold;
            applyBoldStyle(etBranchName, tvBoldBranchName, resNameBold);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvBoldTempCardFooter)
    void clickBoldTempCardFooter() {
        try {
            clearAllFocus();
            payFooterBold = !payFooterBold;
            applyBoldStyle(etTempCardFooter, tvBoldTempCardFooter, payFooterBold);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Any page type other than K80 counts as the smaller one. Both page types share a minimum
     * width of 50 but show different messages; for example, at 50 the tap only shows the message.
     */
    @OnClick(R.id.imgDecrementImageSize)
    void clickDecrementImageSize() {
        try {
            boolean is58mmPrint = mstbPageSize.getValue() == PageType.K80.getValue() ? false : true;
            if (is58mmPrint) {
                if (logoWidth <= 50) {
                    MessageDialog2 dialog = new MessageDialog2(getActivity(),
                            getString(R.string.common_msg_validate_logo_size_k58));
                    dialog.show();
                    return;
                }
            } else {
                if (logoWidth <= 50) {
                    MessageDialog2 dialog = new MessageDialog2(getActivity(),
                            getString(R.string.common_msg_validate_logo_size_k80));
                    dialog.show();
                    return;
                }
            }
            logoWidth -= 1;
            refreshLogoSizeLabel();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The upper limit is 300 for the smaller page type and 500 for K80; each tap adds 1, and only
     * the label is refreshed, not the preview image.
     */
    @OnClick(R.id.imgIncrementImageSize)
    void clickIncrementImageSize() {
        try {
            boolean is58mmPrint = mstbPageSize.getValue() == PageType.K80.getValue() ? false : true;
            if (is58mmPrint) {
                if (logoWidth >= 300) {
                    MessageDialog2 dialog = new MessageDialog2(getActivity(),
                            getString(R.string.common_msg_validate_logo_size_k58));
                    dialog.show();
                    return;
                }
            } else {
                if (logoWidth >= 500) {
                    MessageDialog2 dialog = new MessageDialog2(getActivity(),
                            getString(R.string.common_msg_validate_logo_size_k80));
                    dialog.show();
                    return;
                }
            }
            logoWidth += 1;
            refreshLogoSizeLabel();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvNumPage)
    void clickNumPage() {
        try {
            // Ẩn bàn phím
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), tvNumPage);
            // Hiển thị popup nhập số lượng
            showQuantityKeyboard();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens a popup to delete the logo, take a photo or pick from the gallery. Delete clears the
     * bitmap and the saved logo file. Camera and gallery check permissions by API level first and
     * request any that are missing; the result returns in onRequestPermissionsResult.
     */
    @OnClick(R.id.containerChooseImage)
    void clickPhoto() {
        try {
            PhotoPopup photoPopup = new PhotoPopup(getActivity(), new PhotoPopup.IListener() {
                @Override
                public void deletePhoto(PhotoPopup popup) {
                    try {
                        if (popup != null)
                            popup.dismiss();
                        imgLogo.setImageResource(R.drawable.ic_menu_inventoryitem_image);
                        logoBitmap = null;
                        MediaUtils.deleteLogoPrintSetting();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onCameraClicked(PhotoPopup popup) {
                    try {
                        showRationale = false;
                        // From API 30 only CAMERA is checked, and it is requested under
                        // cameraRequestCode in both branches; only showRationale differs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (ContextCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                                    showRationale = true;
                                    String[] permissions;
                                    permissions = new String[]{Manifest.permission.CAMERA};
                                    requestPermissions(permissions, cameraRequestCode);
                                } else {
                                    // Gọi trực tiếp requestPermissions() trong lần đầu
                                    String[] permissions;
                                    permissions = new String[]{Manifest.permission.CAMERA};
                                    requestPermissions(permissions, cameraRequestCode);
                                }
                            } else {
                                // Các bước thực hiện khi đã có quyền
                                if (popup != null) {
                                    popup.dismiss();
                                }
                                openCamera();
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean hasPermission = MediaUtils
                                    .hasCameraAndStoragePermission(getActivity());
                            if (!hasPermission) {
                                MediaUtils.showPermissionRationaleDialog((AppCompatActivity) getActivity(),
                                        MobilePrintSettingControlFragment.this, 122, false);
                                showRationale = false;
                            } else {
                                if (popup != null) {
                                    popup.dismiss();
                                }
                                openCamera();
                            }
                        } else {
                            boolean hasPermission = MediaUtils
                                    .hasCameraAndStoragePermission(getActivity());
                            if (!hasPermission) {
                                MediaUtils.showPermissionSettingsDialog(getActivity(), 122);
                            } else {
                                if (popup != null) {
                                    popup.dismiss();
                                }
                                openCamera();
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onChooseFromLibraryClicked(PhotoPopup popup) {
                    try {
                        showRationale = false;
                        // From API 33 gallery access needs READ_MEDIA_IMAGES; older versions use
                        // READ_EXTERNAL_STORAGE, and both use code 121.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        Manifest.permission.READ_MEDIA_IMAGES)) {
                                    showRationale = true;
                                    String[] permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                                    requestPermissions(permissions, 121);
                                } else {
                                    // Gọi trực tiếp requestPermissions() trong lần đầu
                                    String[] permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                                    requestPermissions(permissions, 121);
                                }
                            } else {
                                openGallery();
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean hasPermission = MediaUtils.hasReadStoragePermission(getActivity());
                            if (!hasPermission) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    // Hiển thị dialog yêu cầu quyền và gọi requestPermissions() khi người dùng chấp nhận
                                    MediaUtils.showPermissionRationaleDialog((AppCompatActivity) getActivity(),
                                            MobilePrintSettingControlFragment.this, 121, false);
                                    showRationale = true;
                                } else {
                                    // Gọi trực tiếp requestPermissions() trong lần đầu
                                    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                                    requestPermissions(permissions, 121);
                                }
                            } else {
                                if (popup != null) {
                                    popup.dismiss();
                                }
                                openGallery();
                            }
                        } else {
                            boolean hasPermission = MediaUtils.hasReadStoragePermissionCompat(getActivity());
                            if (!hasPermission) {
                                MediaUtils.showPermissionSettingsDialog(getActivity(), 121);
                            } else {
                                if (popup != null) {
                                    popup.dismiss();
                                }
                                openGallery();
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, true);
            photoPopup.showAsDropDown(containerChooseImage);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgRemovePage)
    void clickRemovePage() {
        try {
            clearAllFocus();
            // Ẩn bàn phím
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), imgRemovePage);
            decreasePageCount();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The global layout listener runs on every layout pass, including when the keyboard opens or
     * closes, so the bottom spacer keeps matching the keyboard height.
     */
    @Override
    public void initView(View view) {
        super.initView(view);

        // Gọi adjustKeyboardPadding mỗi khi keyboard hiện ra hoặc mất đi
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            adjustKeyboardPadding(view);
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_mobile_print_setting_control;
    }

    public void setAddMode(boolean addMode) {
        this.addMode = addMode;
    }

    public void setConnectType(ConnectType connectType) {
        this.connectType = connectType;
    }

    /**
     * Keeps the reference rather than a copy; see the printInfo field.
     */
    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }

    public void setPrintInfoList(PrintInforList printInfoList) {
        this.printInfoList = printInfoList;
    }

    public int getPageType() {
        return mstbPageSize.getValue();
    }

    /**
     * Converts the 0-based toggle index to the stored 1-based template number.
     */
    public int getPrintTemplateValue() {
        return mstbPrintTemplate.getValue() + 1;
    }

    /**
     * An inner class, so on its worker thread it can set the fragment's logoBitmap and
     * cameraImageFile; view updates are sent back to the UI thread.
     */
    public class LogoLoadTask implements Runnable {
        Context context;
        Uri uri;
        ImageView imgLogo;
        int maxSize;

        public LogoLoadTask(Context context, Uri uri, ImageView imgLogo, int maxSize) {
            this.context = context;
            this.uri = uri;
            this.imgLogo = imgLogo;
            this.maxSize = maxSize;
        }

        /**
         * Sets the rotation matrix from the image's orientation on the preview, and keeps the full
         * bitmap while showing a copy 200 wide. The saved logo file is rewritten when the logo is
         * enabled and deleted when it is not.
         */
        private void applyLoadedLogo(int rotation, Bitmap bitmap) {
            try {
                Matrix matrix = ImageUtils.getRotationMatrix(rotation);
                imgLogo.setImageMatrix(matrix);
                if (bitmap != null) {
                    logoBitmap = bitmap;
                    imgLogo.setImageBitmap(BitmapUtils2.scaleBitmap(bitmap, 200, BitmapUtils2.getScaledHeight(bitmap,200)));
                    tvLogoSize.setText(String.valueOf(logoWidth));
                } else
                    imgLogo.setImageDrawable(getResources().getDrawable(R.drawable.bg_no_order_dark));
                if (logoEnabled)
                    MediaUtils.saveLogoPrintSetting(logoBitmap);
                else
                    MediaUtils.deleteLogoPrintSetting();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * The decode size is the smaller of the screen limit and ImageUtils' maximum.
         * OutOfMemoryError is caught, so an oversized image is dropped instead of crashing the
         * app.
         */
        @Override
        public void run() {
            final int rotation = ImageUtils.getOrientation(context, uri);
            final int size = ImageUtils.getMaxImageSize();
            final int targetSize = Math.min(maxSize, size);
            try {
                Bitmap bitmap = ImageUtils.decodeBitmap(context, uri, targetSize);
                cameraImageFile = MediaUtils.saveBitmapToTempJpeg(bitmap);
                getActivity().runOnUiThread(() -> {
                    applyLoadedLogo(rotation, bitmap);
                });
            } catch (IOException e) {
                CommonUtils.logException(e);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Loads only when the record has its logo enabled. Each call clears the loader first, so only
     * the latest load reaches imgLogo; a disabled logo clears logoBitmap.
     */
    public void loadCustomLogo() {
        try {
            if (printInfo.isCustomLogoEnable()) {
                if (logoLoader == null)
                    logoLoader = new CompositeDisposable();
                logoLoader.clear();
                AsyncLoader.execute(logoLoader, new ILoadDataAsync() {

                    @Override
                    public void loadData() {
                        try {
                            logoBitmap = MediaUtils.loadLogoPrintSetting();
                            if (logoBitmap != null)
                                scaledLogo = BitmapUtils2.scaleBitmap(logoBitmap, 200, BitmapUtils2.getScaledHeight(logoBitmap,200));
                        } catch (IOException e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void fillData() {
                        try {
                            imgLogo.setImageBitmap(scaledLogo);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                });
            } else {
                logoBitmap = null;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Runs the same connection check as the print preview and saves only when it passes; the IME
     * "done" action on the name field also lands here.
     */
    public void onClickAccept() {
        try {
            String ipAddress = edtIP.getText();
            boolean isConnected;
            if (connectType == ConnectType.SUNMI) {
                isConnected = true;
            } else {
                isConnected = checkConnectionReady(ipAddress, true);
            }
            // Kiểm tra kết nối của máy in
            if (isConnected) {
                saveAndFinish();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Only the name, address, page type and ratio are compared with the record; if all four match,
     * the screen closes without asking, even when other settings changed.
     */
    public void onClickCancel() {
        if (printInfo != null) {
            try {
                if (edtPrintName.getText().equals(printInfo.getPrinterName()) &&
                        edtIP.getText().equals(printInfo.getIpMac()) &&
                        getPageType() == printInfo.getPageType() &&
                        printInfo.getRatioPercent() == getRatioPercent()) {
                    getActivity().finish();
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.printer_setting_msg_change_data),
                            getString(R.string.common_dialog_btn_yes).toUpperCase(), getString(R.string.common_dialog_btn_no).toUpperCase(),
                            new OnClickDialogListener() {

                                // Answering yes runs the same check-then-save path as
                                // onClickAccept.
                                @Override
                                public void clickButtonPositive(int controlId) {
                                    try {
                                        String ipAddress = edtIP.getText();
                                        boolean isConnected;
                                        if (connectType == ConnectType.SUNMI) {
                                            isConnected = true;
                                        } else {
                                            isConnected = checkConnectionReady(ipAddress, true);
                                        }
                                        // Kiểm tra kết nối của máy in
                                        if (isConnected) {
                                            saveAndFinish();
                                        }
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int controlId) {
                                    try {
                                        edtIP.setOnFocusChangeListener(null);
                                        getActivity().finish();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                    dialog.setTitleText(getString(R.string.url_app));
                    dialog.show(getChildFragmentManager());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        } else {
            edtIP.setOnFocusChangeListener(null);
            getActivity().finish();
        }
    }

    /**
     * Disposes both loaders before super.onDestroy so that pending logo loads stop delivering
     * results.
     */
    @Override
    public void onDestroy() {
        try {
            if (logoLoader != null)
                logoLoader.dispose();
            dataLoader.dispose();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroy();
    }

    /**
     * 121 opens the gallery once its permission is granted. 122 needs both camera and storage
     * results granted, and cameraRequestCode only the camera. bluetoothRequestCode needs both
     * Bluetooth permissions to restart the scan. A denial either goes to
     * requestPermissionUnlessSkipped or, for Bluetooth, opens the settings dialog only when the
     * denial is permanent.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        try {
            switch (requestCode) {
                case 121:
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            MediaUtils.openImagePicker(getActivity());
                        } else {
                            MediaUtils.requestPermissionUnlessSkipped(getActivity(), 121, showRationale);
                        }
                    }
                    break;
                case 122:
                    try {
                        if (grantResults.length > 0) {
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                                    openCamera();
                                } else {
                                    MediaUtils.requestPermissionUnlessSkipped(getActivity(), 122, showRationale);
                                }
                            } else {
                                MediaUtils.requestPermissionUnlessSkipped(getActivity(), 122, showRationale);
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    break;
                case cameraRequestCode:
                    try {
                        if (grantResults.length > 0) {
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                openCamera();
                            }else{
                                MediaUtils.requestPermissionUnlessSkipped(getActivity(), 122, showRationale);
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    break;
                case bluetoothRequestCode:
                    try {
                        if (grantResults.length > 0) {
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                                    scanBluetoothPrinters();
                                } else {
                                    // Mở dialog hướng dẫn cấp quyền - trường hợp người dùng đã từ chối cấp quyền vĩnh viễn
                                    if (isBluetoothPermissionDeniedForever()) {
                                        openPermissionSettingDialog();
                                    }
                                }
                            } else {
                                // Mở dialog hướng dẫn cấp quyền - trường hợp người dùng đã từ chối cấp quyền vĩnh viễn
                                if (isBluetoothPermissionDeniedForever()) {
                                    openPermissionSettingDialog();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvBoldCompany)
    public void onTvBoldCompanyClicked() {
        try {
            clearAllFocus();
            companyNameBold = !companyNameBold;
            applyBoldStyle(edtCompany, tvBoldCompany, companyNameBold);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvBoldCompanyInfo)
    public void onTvBoldCompanyInfoClicked() {
        try {
            clearAllFocus();
            companyInfoBold = !companyInfoBold;
            applyBoldStyle(edtCompanyInfo, tvBoldCompanyInfo, companyInfoBold);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvBoldTaxCode)
    public void onTvBoldTaxCodeClicked() {
        try {
            clearAllFocus();
            companyTaxCodeBold = !companyTaxCodeBold;
            applyBoldStyle(edtTaxCode, tvBoldTaxCode, companyTaxCodeBold);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the bank QR transfer setup, whose cached data saveAndFinish requires when the bank QR
     * option is checked.
     */
    @OnClick(R.id.llSetUpBankAccount)
    public void openSetUpBankAccount() {
        startActivity(new Intent(getActivity(), SetUpQRTransferActivity.class));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setOnClickListener makes the view clickable even when the listener is null, so the root
        // takes taps instead of letting them reach views underneath.
        view.setOnClickListener(null);

        // The bank QR checkbox is set from the record here; its value is saved back only under the
        // Vietnam locale.
        cbShowQRBankAccount.setChecked(printInfo.isShowQRBankAccount());
    }

    /**
     * Attaches the screen's listeners and compiles the address pattern. It must run before
     * populateViews so that the header radio group and the ratio bar react to the loaded values.
     */
    private void initView() {
        try {
            // Kiểm tra nếu là bluetooth thì disable sự kiện của popup danh sách gợi ý
            if (connectType == ConnectType.BLUETOOTH) {
                // Bluetooth addresses come from the scan dialog, so the field cannot take focus
                // and the suggestion popup does not open.
                edtIP.makeNotFocusable();
            }

            edtIP.getAutoCompleteTextView().setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    edtPrintName.getEtSearch().requestFocus();
                }
                // Returning true consumes every IME action, so the keyboard does only what these
                // handlers do.
                return true;
            });
            edtPrintName.setHint(getResources().getString(R.string.input_print_name));
            edtPrintName.getEtSearch().setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClickAccept();
                }
                return true;
            });
            imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
            edtIP.setHint(getString(R.string.printer_lan_hint_ip));
            edtIP.setOnFocusChangeListener((view, b) -> {
                onIpFocusChanged(view, b);
            });
            mstbPrintTemplate.setOnValueChangedListener((value) -> {
                updatePrintRatioVisibility(value);
            });
            imgScanDevice.setOnClickListener(v -> {
                onScanDeviceClicked(v);
            });
            // Toggle index 1 is template 2, the only template that shows the ratio rows.
            if (mstbPrintTemplate.getValue() == 1) {
                layoutPrintRatioTitle.setVisibility(View.VISIBLE);
                layoutPrintRatioValue.setVisibility(View.VISIBLE);
            } else {
                layoutPrintRatioTitle.setVisibility(View.GONE);
                layoutPrintRatioValue.setVisibility(View.GONE);
            }
            ipPattern = Pattern.compile("(SL:)?(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])");
            tvConnect.setOnClickListener(v -> {
                onConnectClicked();
            });
            edtIP.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {

                // The dropdown rebuilds its suggestions and shows them again after a 200 ms delay
                // on the UI thread, which gives the new adapter time to take effect.
                @Override
                public void onClickDropdown() {
                    try {

                        setupIpSuggestions();
                        // Gọi lại hàm hiển thị popup suggest danh sách ip
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            showDropdownAgain();
                        }, 200L);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                private void showDropdownAgain() {
                    try {
                        edtIP.showDropdown();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            sbRatio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Also fires for setProgress calls from code, so the percent label follows the +/-
                // buttons and populateViews as well.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    String ratioPercentText = String.valueOf(getRatioPercent());
                    tvRatioResult.setText(String.format("%s%%", ratioPercentText));
                }
            });

            btnPrintDraff.setOnClickListener(v -> {
                onPrintDraftButtonClicked(v);
            });

            imgAugmentRatio.setOnClickListener(v -> {
                onAugmentRatioClicked(v);
            });

            imgAbatementRadio.setOnClickListener(v -> {
                onAbatementRatioClicked(v);
            });

            imgInfoRatio.setOnClickListener(v -> {
                onInfoRatioClicked(v);
            });

            // The partner order code option exists only for the Vietnam locale.
            if (PermissionManager.getNational() != NationalLocale.VIETNAM){
                cbShowOrderPartnerCode.setVisibility(View.GONE);
            }

            if (AppController.isInitialized) {
                cbShowPriceZero.setVisibility(View.GONE);
            }

            rgCustomHeader.setOnCheckedChangeListener((group, checkedId) -> {
                applyCustomHeaderChoice(group, checkedId);
            });

            cbTempCard.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                updateTempCardFooterState(compoundButton, isChecked);
            });

            setupLogoLocationSpinner();
            setupDisplayItemSpinner();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Stored right away and read back by initViews the next time the screen opens.
     */
    private static void saveHideBillFooterFlag(CompoundButton buttonView, boolean isChecked) {
        CachedPreferences.getInstance().putBoolean("CACHE_HIDE_BILL_FOOTER", isChecked);
    }

    /**
     * The bank account setup link is visible only while the bank QR option is checked.
     */
    private void toggleBankAccountSetup(CompoundButton buttonView, boolean isChecked) {
        llSetUpBankAccount.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void toggleMeDescription(CompoundButton buttonView, boolean isChecked) {
        lnMEDescription.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Thin adapters from view click listeners to the no-argument actions above.
     */
    private void onPrintDraftButtonClicked(View view) {
        onPrintDraftClicked();
    }

    private void onAugmentRatioClicked(View view) {
        increaseRatio();
    }

    private void onAbatementRatioClicked(View view) {
        decreaseRatio();
    }

    private void onInfoRatioClicked(View view) {
        showRatioHint();
    }
}
