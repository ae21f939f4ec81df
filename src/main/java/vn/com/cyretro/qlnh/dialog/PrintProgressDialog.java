/*
 * Shows a modal progress dialog, tied to requests on the print service path, that neither back nor
 * outside taps can close. The window type is chosen by Android version. The constructor inflates
 * and configures everything, and onStart sets the window size. A cancel text is bound but starts
 * hidden; its handler cancels requests for the print service path and dismisses the dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;

public class PrintProgressDialog extends Dialog {
    private Context context;
    private LayoutInflater inflater;

    private View dialogView;

    TextView cancelText;

    private final double widthRatio = 0.5;
    private final double heightRatio = 0.96;

    public PrintProgressDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // Inflation happens before the try, so a failure here propagates to the caller instead of
        // being logged.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.dialog_progress_print_order_via_pc, null, false);
        try {
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // On Android O and later the overlay type is used, otherwise the system-alert type.
            if (getWindow() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
            setContentView(dialogView);

            cancelText = (TextView) dialogView.findViewById(R.id.tvCancel);

            // Guarded because findViewById returns null when the id is absent from the layout; the
            // text starts hidden.
            if (cancelText != null) {
                cancelText.setVisibility(View.GONE);
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Requests for the print service path are cancelled through
                            // MyApplication before the dialog closes; both steps share one try, so
                            // a failure while cancelling skips dismiss.
                            MyApplication.getInstance().cancelRequests("/Service/PrintService.svc");
                            dismiss();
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

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Tablets get a width of 300dp converted to pixels, and phones take the full width;
            // the height wraps the content.
            boolean isTabletDevice = context.getResources().getBoolean(R.bool.isTab);
            if (isTabletDevice) {
                if (getWindow() != null) {
                    getWindow().setLayout((int) CommonUtils.dpToPixels(300), WindowManager.LayoutParams.WRAP_CONTENT);
                }
            } else {
                if (getWindow() != null) {
                    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
