/*
 * A dialog that stays open for repeated barcode scans. Each nonblank barcode pauses the camera and
 * shows a small result popup. It then asks ICallBackScanBarCode whether the code matched an item
 * and updates a running count and message. startScanning overrides the parent so decoded results
 * go to handleScanCodeSuccess instead of the parent's one-shot scanCallback. The popup and its
 * views are created on the first scan and reused after that. The camera resumes 1.5 s after each
 * result, or at once on error.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;


import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

public class ScanInventoryItemDialog extends ScanMembershipDialog {
    /**
     * Views inside loadingDialog, assigned by initLoadingDialog; they stay null until that method
     * has run with an attached activity.
     */
    private ImageView imgLoading, imgSuccess, imgError;
    private TextView tvMessage;
    private Dialog loadingDialog;
    /**
     * Number of codes the callback reported as found. It can be preset through setScannedCount and
     * its aliases, and it is shown in llTitleBottom.
     */
    private int countItem = 0;

    @BindView(R.id.llTitleBottom)
    TextView llTitleBottom;

    /**
     * handleScanCodeSuccess returns a pair of (found, item name), and the name is shown in bold on
     * success. onDismiss runs after the dialog is closed from the scan icon.
     */
    public interface ICallBackScanBarCode {
        Pair<Boolean, String> handleScanCodeSuccess(String code);

        void onDismiss();
    }

    protected ICallBackScanBarCode callBack;

    @Override
    protected int getLayout() {
        return R.layout.dialog_scan_barcode_inventory_item;
    }

    @Override
    public String getTAG() {
        return ScanInventoryItemDialog.class.getSimpleName();
    }

    /**
     * Bolds the first occurrence of keyword in content, and also puts the result on tvMessage.
     * Precondition: keyword must occur in content, because a -1 from indexOf makes setSpan throw.
     * Example: content "Added Tea" with keyword "Tea" bolds characters 6 to 9.
     */
    private SpannableString highlightContent(String content,String keyword) {
        SpannableString spannableString = new SpannableString(content);
        int start = content.indexOf(keyword);
        int end = start + keyword.length();
        spannableString.setSpan(
                new StyleSpan(Typeface.BOLD),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        tvMessage.setText(spannableString);
        return spannableString;
    }

    /**
     * The lookup is posted to a Handler on the calling thread's looper, so it runs after the
     * current message. By then the loading state and the popup have been shown.
     */
    private void handleScanCodeSuccess(String code) {
        // Creates the popup on the first scan only; later scans reuse the same dialog and views.
        initLoadingDialog();
        imgLoading.setVisibility(View.VISIBLE);
        imgSuccess.setVisibility(View.GONE);
        imgError.setVisibility(View.GONE);
        tvMessage.setText(R.string.checking_item);
        zxingDecoratedBarcodeView.pause();
        loadingDialog.show();
        Handler delayHandler = new Handler();
        delayHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean isFound = false;
                String itemName = "";
                try {
                    // With no callback set, isFound stays false and the code is reported as not
                    // found.
                    if(callBack!=null) {
                        Pair<Boolean,String> result = callBack.handleScanCodeSuccess(code);
                        isFound = result.first;
                        itemName = result.second;
                    }
                    imgLoading.setVisibility(View.GONE);
                    if (isFound) {
                        // Only found codes are counted. For example, starting from 2, a found code
                        // shows the added_item text with 3.
                        countItem += 1;
                        llTitleBottom.setText(getString(R.string.added_item, countItem));
                        imgSuccess.setVisibility(View.VISIBLE);
                        tvMessage.setText(highlightContent(getString(R.string.add_item_success_into_order,itemName),itemName));
                    } else {
                        imgError.setVisibility(View.VISIBLE);
                        tvMessage.setText(highlightContent(getString(R.string.not_found_barcode,code),code));
                    }
                    // After 1.5 s the popup closes and the camera resumes, so the result stays
                    // readable and the same barcode is not decoded again straight away.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            zxingDecoratedBarcodeView.resume();
                        }
                    }, 1500);
                } catch (Exception ex) {
                    // On any failure the popup is closed and the camera resumed at once, so
                    // scanning can go on.
                    CommonUtils.logException(ex);
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    zxingDecoratedBarcodeView.resume();

                }
            }
        });

    }

    private void initLoadingDialog(){
        // Runs only when an activity is attached and no popup exists yet, so repeated calls keep
        // the first popup.
        if(getActivity()!=null&&loadingDialog==null) {
            loadingDialog = new Dialog(getActivity());
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.popup_scan_result);
            // Not cancelable, so it cannot be closed while a result is pending; the timer or the
            // error path closes it.
            loadingDialog.setCancelable(false);
            Window window = loadingDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                window.setAttributes(wlp);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            imgLoading = loadingDialog.findViewById(R.id.imgLoading);
            imgSuccess = loadingDialog.findViewById(R.id.imgSuccess);
            imgError = loadingDialog.findViewById(R.id.imgError);
            tvMessage = loadingDialog.findViewById(R.id.tvMessage);
        }
    }

    @Override
    protected void startScanning() {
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
        zxingDecoratedBarcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult barcodeResult) {
                try {
                    if (barcodeResult != null) {
                        String code = barcodeResult.getText();
                        if (!CommonUtils.isNullOrBlank(code)) {
                            // Pausing before the lookup keeps more results from arriving while the
                            // popup is being shown.
                            zxingDecoratedBarcodeView.pause();
                            handleScanCodeSuccess(code);
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        showScanner();
    }


    @Override
    public void onDestroy() {
        // The popup is a separate Dialog, so it is dismissed before the fragment is destroyed.
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The parent resumes the scanner if scanning has begun; this method then makes the window
        // fill the screen with a transparent background.
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();

            // Set width = match_parent, height = match_parent
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            // Đặt nền trong suốt (nếu muốn)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            View decorView = window.getDecorView();
            // Stable layout together with fitsSystemWindows keeps the content inside the area not
            // covered by system bars.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            decorView.setFitsSystemWindows(true);

            // Giữ dialog ở giữa màn hình
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);

        }
    }

    @Override
    @OnClick(R.id.imgScanbarcode)
    public void onViewClicked() {
        // Replaces the parent's click handler. The callback's onDismiss runs after dismiss, so the
        // caller learns that the dialog has closed.
        CommonUtils.disableViewBriefly(imgScanbarcode);
        dismiss();
        callBack.onDismiss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the title set by the parent's onViewCreated, and shows the count, which may
        // have been preset before the view existed.
        TextView llTitle = view.findViewById(R.id.llTitle);
        if (llTitle != null)
            llTitle.setText(R.string.scan_barcode);
        if (llTitleBottom != null)
            llTitleBottom.setText(getString(R.string.added_item,countItem));
    }

    public void setScanCallBack(ICallBackScanBarCode callBack) {
        this.callBack = callBack;
    }

    public int getScannedCount(){
        return countItem;
    }

    /**
     * Does not refresh llTitleBottom; the new value appears on the next view creation or the next
     * found scan.
     */
    public void setScannedCount(int count){
        this.countItem = count;
    }

    // The count of scanned items under the names the screens use.
    public void setCallBackScanBarCode(ICallBackScanBarCode callBack) {
        setScanCallBack(callBack);
    }

    /**
     * Another name for setScanCallBack.
     */
    public void setCallback(ICallBackScanBarCode callBack) {
        setScanCallBack(callBack);
    }

    public int getScanCount() {
        return getScannedCount();
    }

    public void setScanCount(int count) {
        setScannedCount(count);
    }

    /**
     * Aliases of the count accessors: position here means the same scanned-item counter.
     */
    public int getCurrentPosition() {
        return getScannedCount();
    }

    public void setCurrentPosition(int position) {
        setScannedCount(position);
    }

    public void setScanPosition(int position) {
        setScannedCount(position);
    }




}
