/*
 * Connects the dialog's view fields to the views found by id in its layout, and connects four
 * buttons to its click handlers; unbind undoes both. The constructor looks up each required view
 * through Utils, which fails when a view is missing or of the wrong type. It keeps the clickable
 * views so their listeners can be removed later. unbind clears the stored target first, so a
 * second call throws instead of clearing the fields again.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class TCBankPaymentDialog_ViewBinding implements Unbinder {
  /**
   * Nulled at the start of unbind, which marks the bindings as cleared.
   */
  private TCBankPaymentDialog target;

  /**
   * The button views are kept apart from the target's fields because unbind nulls those fields but
   * still needs the views to detach their listeners.
   */
  private View viewBtnClose;

  private View viewBtnPrintQR;

  private View viewBtnCheckPaymentStatus;

  private View viewBtnRetry;

  /**
   * The lookups must finish before the dialog's code reads any field, because every field here is
   * required.
   */
  @UiThread
  public TCBankPaymentDialog_ViewBinding(TCBankPaymentDialog target, View source) {
    this.target = target;

    View view;
    target.tvTotalAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountLabel, "field 'tvTotalAmountLabel'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.ivQrPayment = Utils.findRequiredViewAsType(source, R.id.ivQrPayment, "field 'ivQrPayment'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvMessageLoading = Utils.findRequiredViewAsType(source, R.id.tvMessageLoading, "field 'tvMessageLoading'", TextView.class);
    // Looked up as a plain View and then cast, because the same view is both a field and a click
    // source whose listener is kept.
    view = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onBtnRetryClicked'");
    target.btnRetry = Utils.castView(view, R.id.btnRetry, "field 'btnRetry'", Button.class);
    viewBtnRetry = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a double tap does not run onBtnRetryClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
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
    viewBtnPrintQR = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnPrintQRClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCheckPaymentStatus, "field 'btnCheckPaymentStatus' and method 'onBtnCheckPaymentStatusClicked'");
    target.btnCheckPaymentStatus = Utils.castView(view, R.id.btnCheckPaymentStatus, "field 'btnCheckPaymentStatus'", Button.class);
    viewBtnCheckPaymentStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCheckPaymentStatusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onBtnCloseClicked'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", Button.class);
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCloseClicked();
      }
    });
    target.tvLabelHint = Utils.findRequiredViewAsType(source, R.id.tvLabelHint, "field 'tvLabelHint'", TextView.class);
    target.tvLabelWaiting = Utils.findRequiredViewAsType(source, R.id.tvLabelWaiting, "field 'tvLabelWaiting'", TextView.class);
    target.cbConfirmPayment = Utils.findRequiredViewAsType(source, R.id.cbConfirmPayment, "field 'cbConfirmPayment'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TCBankPaymentDialog target = this.target;
    // Unbinding twice throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the dialog's references to the layout's views.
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
    target.cbConfirmPayment = null;

    // Each listener holds the dialog through target, so removing the listener breaks the link from
    // the view back to the dialog.
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
    viewBtnPrintQR.setOnClickListener(null);
    viewBtnPrintQR = null;
    viewBtnCheckPaymentStatus.setOnClickListener(null);
    viewBtnCheckPaymentStatus = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
  }
}
