/*
 * Wires a QRPaymentDialog to its inflated layout. The constructor looks up each required view by
 * id in the source hierarchy, casts it and stores it in the dialog's fields. It also attaches
 * debounced click listeners to four buttons, and these forward to the dialog's handler methods.
 * The binding keeps its own references to those four clicked views so that unbind can detach their
 * listeners later. Construction runs on the UI thread once the layout exists, and unbind clears
 * both the dialog's fields and the listeners.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class QRPaymentDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound. Unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private QRPaymentDialog target;

  /**
   * Kept apart from target.btnRetry because unbind clears the dialog's fields before removing
   * listeners, so it still needs this reference to reach the view.
   */
  private View btnRetryView;

  private View btnPrintQRView;

  private View btnCheckPaymentStatusView;

  private View btnCloseView;

  @UiThread
  public QRPaymentDialog_ViewBinding(final QRPaymentDialog target, View source) {
    this.target = target;

    // Scratch reference reused for each view that gets both a field and a click listener.
    View view;
    // findRequiredViewAsType fails with an exception if the id is missing from source or the view
    // is not of the given class. The quoted text names the field in that error.
    target.tvTotalAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountLabel, "field 'tvTotalAmountLabel'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.ivQrPayment = Utils.findRequiredViewAsType(source, R.id.ivQrPayment, "field 'ivQrPayment'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvMessageLoading = Utils.findRequiredViewAsType(source, R.id.tvMessageLoading, "field 'tvMessageLoading'", TextView.class);
    // Lookup and cast are done in two steps here because the same view also receives a click
    // listener. The description names both the field and the method, for the error message.
    view = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onBtnRetryClicked'");
    target.btnRetry = Utils.castView(view, R.id.btnRetry, "field 'btnRetry'", Button.class);
    btnRetryView = view;
    // Butter Knife's debouncing listener ignores further clicks that arrive before the current one
    // has been handled, so a rapid double tap runs onBtnRetryClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnRetryClicked();
      }
    });
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.ivWarningIcon = Utils.findRequiredViewAsType(source, R.id.ivWarningIcon, "field 'ivWarningIcon'", ImageView.class);
    target.llWaitingPayment = Utils.findRequiredViewAsType(source, R.id.llWaitingPayment, "field 'llWaitingPayment'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnPrintQR, "field 'btnPrintQR' and method 'onBtnPrintQRClicked'");
    target.btnPrintQR = Utils.castView(view, R.id.btnPrintQR, "field 'btnPrintQR'", Button.class);
    btnPrintQRView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnPrintQRClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCheckPaymentStatus, "field 'btnCheckPaymentStatus' and method 'onBtnCheckPaymentStatusClicked'");
    target.btnCheckPaymentStatus = Utils.castView(view, R.id.btnCheckPaymentStatus, "field 'btnCheckPaymentStatus'", Button.class);
    btnCheckPaymentStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCheckPaymentStatusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onBtnCloseClicked'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", Button.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCloseClicked();
      }
    });
    target.tvLabelHint = Utils.findRequiredViewAsType(source, R.id.tvLabelHint, "field 'tvLabelHint'", TextView.class);
    target.tvLabelWaiting = Utils.findRequiredViewAsType(source, R.id.tvLabelWaiting, "field 'tvLabelWaiting'", TextView.class);
    target.rlTransactionInfo = Utils.findRequiredViewAsType(source, R.id.rlTransactionInfo, "field 'rlTransactionInfo'", RelativeLayout.class);
    target.tvTransaction = Utils.findRequiredViewAsType(source, R.id.tvTransaction, "field 'tvTransaction'", TextView.class);
    target.tvDomain = Utils.findRequiredViewAsType(source, R.id.tvDomain, "field 'tvDomain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRPaymentDialog target = this.target;
    // A second call throws instead of silently doing nothing, because target is set to null just
    // below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, so the dialog holds no references into the released
    // view hierarchy.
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
    target.btnPrintQR = null;
    target.btnCheckPaymentStatus = null;
    target.btnClose = null;
    target.tvLabelHint = null;
    target.tvLabelWaiting = null;
    target.rlTransactionInfo = null;
    target.tvTransaction = null;
    target.tvDomain = null;

    // Listeners are removed from the views themselves because each anonymous listener captures
    // target and would otherwise keep the dialog reachable from those views.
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
