/*
 * A dialog that scans a coupon barcode with the camera and returns the first non-blank text to an
 * ICallBack. onViewCreated sets the title from a membership option and then checks camera
 * permission. If permission is present the scanner starts at once. If not, it shows a rationale or
 * requests the permission under code 122, and the answer arrives in onRequestPermissionsResult.
 * Once startScanner has run, cameraStarted lets onPause and onResume pause and resume the camera
 * view. A successful read pauses the view, calls back and dismisses.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.lang.ref.WeakReference;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class ScanCodeCouponDialog extends BaseDialogFragment {
    @BindView(R.id.zxingDecoratedBarcodeView)
    CompoundBarcodeView zxingDecoratedBarcodeView;
    @BindView(R.id.tvCameraNotGranted)
    TextView tvCameraNotGranted;
    @BindView(R.id.llTitle)
    TextView llTitle;
    @BindView(R.id.imgScanbarcode)
    ImageView imgScanbarcode;
    /**
     * May stay null; a scan then still dismisses the dialog without reporting the value.
     */
    private ICallBack callBack;
    /**
     * Passed to MediaUtils when permission is refused, so it knows whether a rationale was shown
     * in this session; reset in onViewCreated.
     */
    private boolean rationaleShown = false;
    private ResumeHandler resumeHandler;
    /**
     * Guards onPause and onResume, so the camera view is not touched before permission is granted
     * and the scanner has started.
     */
    private boolean cameraStarted = false;

    @Override
    protected int getDialogWidth() {
        // Width is 90% of AppConfig.screenWidth, so 1000 gives 900.
        return (int) (AppConfig.screenWidth * 0.9);

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_scan_barcode_coupon;
    }

    @Override
    protected void initView(View view) {

    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Called for each decoded code in continuous mode. The first non-blank text pauses the view
     * before calling back, so it does not go on decoding while the dialog closes. A null or blank
     * result only shows an error and keeps scanning.
     */
    BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            try {
                if (result != null) {
                    String value = result.getText();
                    if (!CommonUtils.isNullOrBlank(value)) {
                        zxingDecoratedBarcodeView.pause();
                        if (callBack != null) callBack.onScanCodeSuccess(value);
                        dismiss();
                    } else {
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                    }
                } else {
                    new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6.0 and up
            if (!MediaUtils.hasCameraAndStoragePermission(getActivity())) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    // The rationale dialog closes this dialog through its dismiss callback.
                    MediaUtils.showPermissionRationaleDialog((AppCompatActivity) getActivity(), this, 122, false, this::dismiss);
                    rationaleShown = true;
                } else {
                    String[] permission = new String[]{Manifest.permission.CAMERA};

                    // Requests only the camera under code 122; the answer comes back in
                    // onRequestPermissionsResult.
                    requestPermissions(permission, 122);
                }
            } else {
                startScanner();
                tvCameraNotGranted.setVisibility(View.GONE);
            }

        } else {
            if (MediaUtils.hasCameraAndStoragePermissionCompat(getActivity())) {
                startScanner();
                tvCameraNotGranted.setVisibility(View.GONE);
            } else {
                // The activity is kept, since the settings button is tapped after this dialog has
                // closed.
                final Activity activity = getActivity();
                stopAndDismiss();
                MediaUtils.showPermissionSettingsDialog(activity, 122, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAppSettings(activity);
                    }
                });
            }
        }
    }

    private void stopScanner() {
        zxingDecoratedBarcodeView.pause();
        zxingDecoratedBarcodeView.setVisibility(View.GONE);
    }

    /**
     * Sets cameraStarted first, so the lifecycle callbacks resume and pause the view from now on.
     * The status text is cleared, continuous decoding is attached, and then the view is resumed
     * and shown.
     */
    private void startScanner() {
        cameraStarted = true;
        zxingDecoratedBarcodeView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOn() {
            }

            @Override
            public void onTorchOff() {
            }
        });
        // The handler holds the view weakly, so it does not keep the view alive after the dialog
        // is gone.
        resumeHandler = new ResumeHandler(zxingDecoratedBarcodeView);
        zxingDecoratedBarcodeView.setStatusText("");
        zxingDecoratedBarcodeView.decodeContinuous(barcodeCallback);
        showScanner();
    }

    private void showScanner() {
        zxingDecoratedBarcodeView.resume();
        zxingDecoratedBarcodeView.setVisibility(View.VISIBLE);
    }

    private void stopAndDismiss() {
        stopScanner();
        dismiss();
    }

    /**
     * Closes the scanner first, then hands off to MediaUtils with the rationale flag under the
     * same request code.
     */
    private void onPermissionDenied() {
        stopAndDismiss();
        MediaUtils.requestPermissionUnlessSkipped(getActivity(), 122, rationaleShown);

    }

    /**
     * Opens this app's details page in system settings; uses the activity captured before
     * dismissal, since the dialog may already be detached.
     */
    private void openAppSettings(Activity activity) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Required because the intent is started outside a task that this dialog controls.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
            new MessageDialog2(activity, activity.getString(R.string.common_msg_something_were_wrong)).show();

        }
    }

    public interface ICallBack {
        void onScanCodeSuccess(String valueCode);
    }

    @Override
    public void onPause() {
        if (cameraStarted)
            zxingDecoratedBarcodeView.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        try {
            // Results for other codes, or an empty result array from an interrupted request, are
            // ignored. The first result is taken as the camera.
            if (requestCode == 122 && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A second result counts only when it is denied and is not
                    // WRITE_EXTERNAL_STORAGE on Android 11 or later. For example, granted plus
                    // denied storage on Android 11 starts the scanner, but the same answer on
                    // Android 10 is treated as a denial.
                    if (grantResults.length >= 2) {
                        if (grantResults[1] != PackageManager.PERMISSION_GRANTED
                                && !(permissions[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                            onPermissionDenied();
                        } else {
                            startScanner();
                            tvCameraNotGranted.setVisibility(View.GONE);
                        }
                    } else {
                        startScanner();
                        tvCameraNotGranted.setVisibility(View.GONE);
                    }

                } else {
                    onPermissionDenied();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onResume() {
        if (cameraStarted)
            zxingDecoratedBarcodeView.resume();
        super.onResume();
    }

    @Override
    public String getTAG() {
        return null;
    }

    @OnClick(R.id.imgScanbarcode)
    public void onViewClicked() {
        CommonUtils.disableViewBriefly(imgScanbarcode);
        dismiss();
    }

    /**
     * Resumes the camera view when it gets a message with what 1 and the text RESUME; other
     * messages are ignored.
     */
    private static class ResumeHandler extends Handler {
        WeakReference<CompoundBarcodeView> viewRef;
        CompoundBarcodeView currentView;

        public ResumeHandler(CompoundBarcodeView view) {
            this.viewRef = new WeakReference<CompoundBarcodeView>(view);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                try {
                    if (message.what == 1 && TextUtils.equals((CharSequence) message.obj, "RESUME")) {
                        currentView = viewRef.get();
                        if (currentView != null) {
                            currentView.resume();
                        }
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

            }
        }
    }

    /**
     * Binding has run by now, so the annotated views are usable. Permission is checked only after
     * the hint text is set and hidden, because a start hides it again.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rationaleShown = false;
        if (CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
            llTitle.setText(R.string.message_scan_barcode_coupon_lomas);
        } else {
            llTitle.setText(R.string.message_scan_barcode_coupon);
        }
        // The string resource is parsed as HTML for styled text.
        tvCameraNotGranted.setText(Html.fromHtml(getString(R.string.common_msg_permission_camera_require)));
        tvCameraNotGranted.setVisibility(View.GONE);
        checkCameraPermission();
        // Unlike the scanner's own result path, back or an outside tap may close this dialog.
        setCancelable(true);
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(true);
    }

}
