/*
 * Hosts the printer-settings screen. It picks the PrintInfo for the requested connection type from
 * cached print data and gives that same object to a control fragment and a preview fragment. It
 * then registers the preview as the control fragment's change listener. loadData must run
 * loadPrintInfo before creating the fragments, and setupViews afterwards, because the title comes
 * from printInfo's connect type. Accept, cancel and back are routed through the control fragment,
 * and image results from other activities reach it as a logo URI.
 */
package vn.com.cyretro.qlnh.printer.printinvoicesetting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.LanguageType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.viewcontroller.ButterKnifeActivity;

public class PrintSettingActivity extends ButterKnifeActivity implements View.OnClickListener {

    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnClose;
    @BindView(R.id.imgBtnBack)
    ImageButton imgBtnBack;
    @BindView(R.id.containerToPrint)
    FrameLayout containerToPrint;
    @BindView(R.id.containerToPreview)
    FrameLayout containerToPreview;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    private PrintSettingControlFragment controlFragment;
    private PrintSettingPreviewsFragment previewFragment;
    /**
     * Holds the cached print data, or a new empty list when nothing is cached. It is passed
     * together with printInfo to the control fragment.
     */
    PrintInfoList printInfoList;
    /**
     * The settings being edited. The same reference is handed to both fragments.
     */
    private PrintInfo printInfo;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_print_invoice_settings;
    }

    /**
     * Starts from a new PrintInfo and swaps in the first cached entry whose connect type equals
     * the KEY_CONNECT_PRINT_TYPE extra, which is 0 when missing. For example, extra 2 with cached
     * entries of types 1 and 2 picks the second. If nothing matches, the default PrintInfo is
     * kept.
     */
    private void loadPrintInfo() {
        try {
            printInfo = new PrintInfo();
            printInfoList = CommonUtils.getCachedPrintDataBills();
            if (printInfoList != null) {
                Intent intent = getIntent();
                int connectType = intent != null ? intent.getIntExtra("KEY_CONNECT_PRINT_TYPE", 0) : 0;

                if (printInfoList.getPrintDatas() != null && printInfoList.getPrintDatas().size() > 0) {
                    for (PrintData printData : printInfoList.getPrintDatas()) {
                        if (printData.getPrintInfo() != null && printData.getPrintInfo().getConnectType() == connectType) {
                            printInfo = printData.getPrintInfo();
                            break;
                        }
                    }
                }
            } else {
                printInfoList = new PrintInfoList();
            }
            // These flags are set on every load and override whatever the chosen cached entry
            // held.
            printInfo.setOnPrint(true);

            // The QR is displayed only when both database options are on.
            printInfo.setIsDisplayQrMeInvoice(CommonUtils.dbOptionValues.isAllowCustomerFillMeInvoice() && CommonUtils.dbOptionValues.isExportVATBill());
            // A lite license gets an empty description instead of the string resource.
            printInfo.setMeInvoiceQRDes(LicenseChecker.isLiteLicense() ? "" : getString(R.string.qr_me_des_input));

            boolean isInternationalLocale = PermissionManager.getNational() == NationalLocale.GERMANY; // Chi cua hang Duc moi cho hien thi tieng Duc
            printInfo.setEPrintDisplayLanguageType(isInternationalLocale ? LanguageType.LANGUAGE_BY_NATIONAL : LanguageType.LANGUAGE_BY_DEVICE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupViews() {
        try {
            btnAccept.setText(getString(R.string.common_btn_yes));
            btnAccept.setOnClickListener(this);
            btnClose.setOnClickListener(this);
            imgBtnBack.setOnClickListener(this);

            // The title stays empty for any connect type the switch does not list.
            String title = "";
            switch (printInfo.getEConnectType()) {
                case BLUETOOTH:
                case SUNMI:
                    title = getString(R.string.more_setting_printer_setting_title);
                    break;
                case WIFI:
                    title = getString(R.string.printer_lan_label_lan);
                    break;
                case ANYPOS:
                    title = getString(R.string.printer_setting_label_any_pos);
                    break;
            }

            tvTitle.setText(title);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void loadData() {
        try {
            // Crop-dialog use follows the tablet boolean resource.
            MediaUtils.useCropDialog = getResources().getBoolean(R.bool.isTab);
            loadPrintInfo();

            // Khởi tạo fragment để hiển thị cài đặt máy in
            controlFragment = PrintSettingControlFragment.newInstance();
            // The data is handed over before the transaction is committed, so it is already in
            // place when the fragment attaches.
            controlFragment.setPrintData(printInfo, printInfoList);

            getSupportFragmentManager().beginTransaction().replace(R.id.containerControlFrag, controlFragment, PrintSettingControlFragment.class.getSimpleName()).commit();

            // Khởi tạo fragment để hiển thị ảnh demo của hoá đơn in
            previewFragment = PrintSettingPreviewsFragment.newInstance();
            previewFragment.setPrintInfo(printInfo);

            // Right after this commit, the preview fragment becomes the control fragment's change
            // listener, which is how edits reach the preview.
            getSupportFragmentManager().beginTransaction().replace(R.id.containerToPreview, previewFragment, PrintSettingPreviewsFragment.class.getSimpleName()).commit();

            // Khởi tạo sự kiện cho các view
            controlFragment.setPrintSettingListener(previewFragment);
            // This must follow loadPrintInfo, because the title switch reads printInfo.
            setupViews();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 1001 && null != data && resultCode == RESULT_OK) {
                Uri selectedImage = data.getData();
                setImageUri(selectedImage);
            } else if (requestCode == 1002 && null != data && resultCode == RESULT_OK) {
                Uri selectedImage = data.getData();
                setImageUri(selectedImage);
            } else if (requestCode == 1003 && controlFragment != null) {
                if (resultCode == RESULT_OK) {
                    // API 24 and above get a content URI from FileProvider under the authority
                    // packageName + ".provider". Older versions get a plain file URI.
                    setImageUri(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this, getPackageName() + ".provider", controlFragment.photoFile) : Uri.fromFile(controlFragment.photoFile));
                } else if (controlFragment.photoFile.exists()) {
                    controlFragment.photoFile.delete();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        if (controlFragment != null) {
            try {
                controlFragment.confirmExitIfChanged();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.imgBtnBack:
                    SoftKeyboardHelper.hideKeyboardDelayed(PrintSettingActivity.this, view);
                    controlFragment.confirmExitIfChanged();
                    break;
                case R.id.dialog_key_btnCancel:
                    controlFragment.edtIP.requestFocus();
                    SoftKeyboardHelper.hideKeyboard(this, controlFragment.edtIP);
                    finish();
                    break;
                case R.id.dialog_key_btnAccept:
                    controlFragment.edtIP.requestFocus();
                    SoftKeyboardHelper.hideKeyboard(this, controlFragment.edtIP);
                    controlFragment.onClickAccept();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Does nothing until loadData has created controlFragment. Failures are printed rather than
     * logged.
     */
    public void setImageUri(Uri imagePath) {
        try {
            if (controlFragment != null) {
                controlFragment.loadLogoFromUri(imagePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Change callback that carries the edited PrintInfo. The preview fragment implements it.
     */
    public interface IOnChangePrintSetting {
        void OnChangePrintSetting(PrintInfo printInfo);
    }
}
