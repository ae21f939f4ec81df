package vn.com.cyretro.qlnh.printer.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

/**
 * Dialog that prints the view placed in its container.
 *
 * <p>Flow: {@link #preparePrint} → {@link #printView} →
 * {@link PrintLoadingConnectCallback} (connect) →
 * {@link PrintLoadingResultCallback} (print result) → {@link ReceiptPrinter#disconnect()} + {@link #dismiss()}.
 */
public class PrintLoadingDialog extends BaseDialogFragment {

    /**
     * Container holding the view to print; bound by the generated ViewBinding class.
     */
    @BindView(R.id.viewContainerPrint)
    FrameLayout viewContainerPrint;

    private OnViewCreatedListener viewCreatedListener;

    // Dismiss when the back key is pressed.
    private final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
            return false;
        }
    };

    // ─────────────────────────────────────────────────────────────────────────
    // Callback interfaces
    // ─────────────────────────────────────────────────────────────────────────

    /** Tells the caller that the dialog's view has been created. */
    public interface OnViewCreatedListener {
        void onViewCreated();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Static factory
    // ─────────────────────────────────────────────────────────────────────────

    public static PrintLoadingDialog newInstance() {
        Bundle args = new Bundle();
        PrintLoadingDialog fragment = new PrintLoadingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Public API
    // ─────────────────────────────────────────────────────────────────────────

    public void addContentView(View view) {
        try {
            viewContainerPrint.removeAllViews();
            viewContainerPrint.addView(view);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Dismisses at once when there is no print info or no content view, since nothing could be
     * printed.
     */
    public void preparePrint(PrintInfo printInfo) {
        try {
            View child = viewContainerPrint.getChildAt(0);
            if (printInfo != null && child != null) {
                // Fixed width taken from the paper size
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(printInfo.getPaperSize(),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                child.setLayoutParams(layoutParams);
                PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
                printInfoWrapper.setPrintInfo(printInfo);
                ReceiptPrinter printer = new ReceiptPrinter(getActivity(), printInfoWrapper);
                // Posted so the new layout params are measured and laid out before the view is
                // captured.
                viewContainerPrint.post(() -> printView(printer, child));
            } else {
                dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Fragment lifecycle
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Makes the dialog window transparent and not cancelable.
     */
    @Override
    protected void initView(View view) {
        try {
            Dialog dialog = getDialog();
            if (dialog == null) return;
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.setOnKeyListener(keyListener);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Notifies the caller that the view has been created.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Fires after the binding exists, so the listener may call addContentView and preparePrint
        // safely.
        super.onViewCreated(view, savedInstanceState);
        if (viewCreatedListener != null) {
            viewCreatedListener.onViewCreated();
        }
    }

    /**
     * Connects to the printer; printing starts once the connection succeeds.
     *
     * @param receiptPrinter printer instance already configured with print info
     * @param viewToPrint    child view that will be rendered as a bitmap
     */
    private void printView(ReceiptPrinter receiptPrinter, View viewToPrint) {
        receiptPrinter.connect(new PrintLoadingConnectCallback(this, viewToPrint, receiptPrinter));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Boilerplate overrides
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_progress_print;
    }

    @Override
    public String getTAG() {
        return PrintLoadingDialog.class.getSimpleName();
    }

    public void setOnViewCreatedListener(OnViewCreatedListener listener) {
        viewCreatedListener = listener;
    }
}
