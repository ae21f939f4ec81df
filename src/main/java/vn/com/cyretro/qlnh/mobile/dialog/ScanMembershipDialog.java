/*
 * A dialog fragment that hosts a continuous barcode scanner. onViewCreated checks camera
 * permission, and when permission is granted startScanning sends decoded results to scanCallback
 * and shows the scanner. Otherwise a rationale or a system prompt with request code 122 is shown,
 * and onRequestPermissionsResult either starts scanning or closes the dialog. The first nonblank
 * code goes to ICallBack, then the dialog dismisses itself. onPause and onResume touch the camera
 * only after scanning has started.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.Manifest;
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
import java.util.List;


import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

public class ScanMembershipDialog extends BaseDialogFragment {
    @BindView(R.id.zxingDecoratedBarcodeView)
    CompoundBarcodeView zxingDecoratedBarcodeView;
    @BindView(R.id.tvCameraNotGranted)
    TextView tvCameraNotGranted;
    @BindView(R.id.llTitle)
    TextView llTitle;
    @BindView(R.id.imgScanbarcode)
    ImageView imgScanbarcode;

    /**
     * Created by startScanning; it holds the scanner view only weakly.
     */
    protected ScanHandler scanHandler;
    private ICallBack callBack;
    /**
     * Records whether the rationale dialog was shown since the view was created; it is passed to
     * requestPermissionUnlessSkipped on denial.
     */
    private boolean rationaleShown = false;
    /**
     * Set by startScanning. Until then, the lifecycle callbacks leave the scanner alone.
     */
    protected boolean scannerStarted = false;

    public interface ICallBack {
        void onScanCodeSuccess(String code);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_scan_barcode_coupon;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rationaleShown = false;
        llTitle.setText(R.string.message_scan_lomas_member);
        tvCameraNotGranted.setText(Html.fromHtml(getString(R.string.common_msg_permission_camera_require)));
        tvCameraNotGranted.setVisibility(View.GONE);
        // Needs the bound views, because the granted path calls startScanning and hides
        // tvCameraNotGranted.
        checkCameraPermission();
        setCancelable(true);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    /**
     * 40% of AppConfig.screenWidth, truncated toward zero: 1000 gives 400.
     */
    @Override
    protected int getDialogWidth() {
        return (int) (AppConfig.screenWidth * (0.4));
    }

    /**
     * On API 23 and up there are three outcomes. With permission granted, scanning starts. When a
     * rationale is due, the rationale dialog is shown with dismiss as its callback. Otherwise
     * CAMERA is requested with code 122, and the answer arrives in onRequestPermissionsResult.
     * Below API 23, a missing permission closes the scanner and offers a settings dialog.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!MediaUtils.hasCameraAndStoragePermission(getActivity())) { //permission still not granted

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.CAMERA)) {

                    //Show permission rationale dialog
                    MediaUtils.showPermissionRationaleDialog((AppCompatActivity) getActivity(), this, 122, false, this::dismiss);
                    rationaleShown = true;
                } else {
                    //handle permission popup
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 122);
                }
            } else {
                // permission granted, start to - scan barcode
                startScanning();
                tvCameraNotGranted.setVisibility(View.GONE);
            }
        } else { //for Android Version < 6.0
            if (MediaUtils.hasCameraAndStoragePermissionCompat(getActivity())) {
                // permission granted, start to - scan barcode
                startScanning();
                tvCameraNotGranted.setVisibility(View.GONE);
            } else {
                closeScanner();
                MediaUtils.showPermissionSettingsDialog(getActivity(), 122, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAppSettings();
                    }
                });
            }
        }
    }

    private void pauseScanner() {
        zxingDecoratedBarcodeView.pause();
        zxingDecoratedBarcodeView.setVisibility(View.GONE);
    }

    /**
     * Stops decoding, hides the scanner view, then closes the dialog.
     */
    private void closeScanner() {
        pauseScanner();
        dismiss();
    }

    private void showPermissionDenied() {
        closeScanner();
        MediaUtils.requestPermissionUnlessSkipped(getActivity(), 122, rationaleShown);
    }

    private void openAppSettings() {
        try {
            // Opens this app's page in system settings, chosen by the package URI.
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-activity context. Any
            // failure, including a null context, is logged and shown as a generic message.
            final Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");

            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.fromParts("package", getContext().getPackageName(), null));
            startActivity(i);
        } catch (Exception e) {
            CommonUtils.logException(e);
            new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
        }
    }

    /**
     * Marks scanning as started first, so later onPause and onResume calls pause and resume the
     * camera. decodeContinuous delivers each decoded result to scanCallback until the view is
     * paused.
     */
    protected void startScanning(){
        scannerStarted = true;
        zxingDecoratedBarcodeView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOn() {
            }

            @Override
            public void onTorchOff() {
            }
        });
        scanHandler = new ScanHandler(zxingDecoratedBarcodeView);
        zxingDecoratedBarcodeView.setStatusText("");
        zxingDecoratedBarcodeView.decodeContinuous(scanCallback);
        showScanner();
    }

    protected void showScanner() {
        zxingDecoratedBarcodeView.resume();
        zxingDecoratedBarcodeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        // Skips pausing when the scanner never started, for example while permission is pending or
        // after it was denied.
        if(scannerStarted)
            zxingDecoratedBarcodeView.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            if (requestCode != 122 || grantResults.length <= 0) //receive empty results array like user canceled interaction
                return;

            // Index 0 is the camera result. When a second result exists, it must also be granted,
            // except that a WRITE_EXTERNAL_STORAGE denial is accepted on API 30 and later.
            // Example: {GRANTED, DENIED} for storage starts scanning on API 30, but closes the
            // dialog on API 29.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (grantResults.length >= 2) {
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED ||
                            (permissions[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {// permission granted
                        startScanning();
                        tvCameraNotGranted.setVisibility(View.GONE);
                    } else {
                        showPermissionDenied();
                    }

                } else {// permission granted
                    startScanning();
                    tvCameraNotGranted.setVisibility(View.GONE);
                }
            } else {
                showPermissionDenied();
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown.
            CommonUtils.logException(e);
        }
    }


    @Override
    public void onResume() {
        // Resumes the camera before super.onResume, and only once scanning has begun.
        if(scannerStarted)
            zxingDecoratedBarcodeView.resume();
        super.onResume();
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * A nonblank code pauses the scanner, goes to the callback if one is set, then the dialog
     * dismisses. Pausing first stops further results from being delivered. A null result or blank
     * text shows a generic error and leaves the scanner running.
     */
    BarcodeCallback scanCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult barcodeResult) {
            try {
                if (barcodeResult != null) {
                    String code = barcodeResult.getText();
                    if (!CommonUtils.isNullOrBlank(code)) {

                        zxingDecoratedBarcodeView.pause();
                        if (callBack != null)
                            callBack.onScanCodeSuccess(code);
                        dismiss();
                    } else {
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                    }
                } else {
                    new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Being static, the handler holds no reference to the fragment, and the WeakReference lets the
     * view be collected while messages are queued.
     */
    protected static class ScanHandler extends Handler {
        CompoundBarcodeView lastView;
        WeakReference<CompoundBarcodeView> viewRef;

        public ScanHandler(CompoundBarcodeView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) return;
            try {
                // Acts only on what == 1 with obj equal to "RESUME"; other messages are ignored. A
                // non-CharSequence obj makes the cast throw, and the catch logs it.
                if (msg.what == 1 && TextUtils.equals((CharSequence) msg.obj, "RESUME")) {
                    lastView = viewRef.get();
                    if (lastView != null) {
                        lastView.resume();

                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    @OnClick(R.id.imgScanbarcode)
    public void onViewClicked() {
        // Disabled briefly to absorb repeated taps before the dialog is dismissed.
        CommonUtils.disableViewBriefly(imgScanbarcode);
        dismiss();
    }
}
