/*
 * Looks up each view the payment dialog needs in an inflated layout, stores it in the dialog's
 * fields, and wires four buttons to the dialog's retry, print-QR, check-status and close handlers.
 * The constructor must run on the UI thread after the layout is inflated; a missing id or a wrong
 * widget type fails there with an exception that names the field. The four clickable views are
 * also kept here, so that unbind can later detach their listeners and clear every field, ending
 * the references between the views and the dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class MoMoPaymentDialog_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields are filled. unbind sets it to null, and that is how a second unbind
   * call is detected.
   */
  private MoMoPaymentDialog target;

  /**
   * This and the next three views are kept here so unbind can remove their click listeners even
   * after the dialog's own fields have been cleared.
   */
  private View btnRetryView;

  private View btnPrintQRView;

  private View btnCheckPaymentStatusView;

  private View btnCloseView;

  @UiThread
  public MoMoPaymentDialog_ViewBinding(final MoMoPaymentDialog target, View source) {
    this.target = target;

    View view;

    // Each lookup throws if the id is absent from source or the view is not of the given class, so
    // the layout and the dialog's field types must stay in step.
    target.tvTotalAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountLabel, "field 'tvTotalAmountLabel'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.ivQrPayment = Utils.findRequiredViewAsType(source, R.id.ivQrPayment, "field 'ivQrPayment'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvMessageLoading = Utils.findRequiredViewAsType(source, R.id.tvMessageLoading, "field 'tvMessageLoading'", TextView.class);
    // A button with a handler is first fetched as a plain View and then cast for the field, so the
    // same instance gets both the field and the listener.
    view = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onBtnRetryClicked'");
    target.btnRetry = Utils.castView(view, R.id.btnRetry, "field 'btnRetry'", Button.class);
    btnRetryView = view;
    // The debouncing listener collapses rapid repeated taps, so a quick double tap calls
    // onBtnRetryClicked only once; the other three buttons behave the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRetryClicked();
      }
    });
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", CardView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.ivWarningIcon = Utils.findRequiredViewAsType(source, R.id.ivWarningIcon, "field 'ivWarningIcon'", ImageView.class);
    target.llWaitingPayment = Utils.findRequiredViewAsType(source, R.id.llWaitingPayment, "field 'llWaitingPayment'", LinearLayout.class);
    target.llConfirmPayment = Utils.findRequiredViewAsType(source, R.id.llConfirmPayment, "field 'llConfirmPayment'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnPrintQR, "field 'btnPrintQR' and method 'onBtnPrintQRClicked'");
    target.btnPrintQR = Utils.castView(view, R.id.btnPrintQR, "field 'btnPrintQR'", Button.class);
    btnPrintQRView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPrintQRClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCheckPaymentStatus, "field 'btnCheckPaymentStatus' and method 'onBtnCheckPaymentStatusClicked'");
    target.btnCheckPaymentStatus = Utils.castView(view, R.id.btnCheckPaymentStatus, "field 'btnCheckPaymentStatus'", Button.class);
    btnCheckPaymentStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCheckPaymentStatusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onBtnCloseClicked'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", Button.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCloseClicked();
      }
    });
    target.tvLabelHint = Utils.findRequiredViewAsType(source, R.id.tvLabelHint, "field 'tvLabelHint'", TextView.class);
    target.tvLabelWaiting = Utils.findRequiredViewAsType(source, R.id.tvLabelWaiting, "field 'tvLabelWaiting'", TextView.class);
    target.rlTransactionInfo = Utils.findRequiredViewAsType(source, R.id.rlTransactionInfo, "field 'rlTransactionInfo'", RelativeLayout.class);
    target.cbConfirmPayment = Utils.findRequiredViewAsType(source, R.id.cbConfirmPayment, "field 'cbConfirmPayment'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoMoPaymentDialog target = this.target;
    // A second unbind call fails here rather than touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target was copied to a local first because this.target is already null by this point.
    target.tvTotalAmountLabel = null;
    target.tvTotalAmount = null;
    target.ivQrPayment = null;
    target.progressBar = null;
    target.tvMessageLoading = null;
    target.btnRetry = null;
    target.llEmpty = null;
    target.pbLoading = null;
    target.ivWarningIcon = null;
    target.llWaitingPayment = null;
    target.llConfirmPayment = null;
    target.btnPrintQR = null;
    target.btnCheckPaymentStatus = null;
    target.btnClose = null;
    target.tvLabelHint = null;
    target.tvLabelWaiting = null;
    target.rlTransactionInfo = null;
    target.cbConfirmPayment = null;

    // Detaching the listeners drops the anonymous classes that capture the dialog, so the views no
    // longer keep it reachable.
    btnRetryView.setOnClickListener(null);
    btnRetryView = null;
    btnPrintQRView.setOnClickListener(null);
    btnPrintQRView = null;
    btnCheckPaymentStatusView.setOnClickListener(null);
    btnCheckPaymentStatusView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
