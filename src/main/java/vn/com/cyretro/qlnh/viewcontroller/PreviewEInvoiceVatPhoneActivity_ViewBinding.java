/*
 * Wires PreviewEInvoiceVatPhoneActivity to its layout. The constructor looks up each required view
 * in source by id and stores it in a target field. It then attaches debounced click listeners that
 * call the target's handlers, and keeps its own reference to each clicked view. unbind nulls the
 * target's fields and removes those listeners through the kept references. A second unbind throws,
 * because target is already null.
 */
package vn.com.cyretro.qlnh.viewcontroller;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.github.barteksc.pdfviewer.PDFView;
import vn.com.cyretro.qlnh.R;

/**
 * Binds the views and click handlers of PreviewEInvoiceVatPhoneActivity, and clears them again in unbind.
 */
public class PreviewEInvoiceVatPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the marker that bindings were cleared.
   */
  private PreviewEInvoiceVatPhoneActivity target;

  /**
   * The view_ fields hold the clicked views independently of the target's fields, so unbind can
   * still remove the listeners after it has nulled those fields.
   */
  private View view_ivBack;

  private View view_fabCloseLandscape;

  private View view_fabClosePortrait;

  /**
   * fabRotateLandscape is bound only for its click, not into a field of the target.
   */
  private View view_fabRotateLandscape;

  private View view_fabRotatePortrait;

  private View view_send_issuance_invoice;

  @UiThread
  public PreviewEInvoiceVatPhoneActivity_ViewBinding(final PreviewEInvoiceVatPhoneActivity target, View source) {
    this.target = target;

    View view;
    // These three use the untyped lookup, so no class check is made; the typed lookups that follow
    // verify the view's class.
    target.fabCloseLandscape = Utils.findRequiredView(source, R.id.fabCloseLandscape, "field 'fabCloseLandscape'");
    target.fabClosePortrait = Utils.findRequiredView(source, R.id.fabClosePortrait, "field 'fabClosePortrait'");
    target.fabRotatePortrait = Utils.findRequiredView(source, R.id.fabRotatePortrait, "field 'fabRotatePortrait'");
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rlHeader, "field 'rlHeader'", RelativeLayout.class);
    target.srvPortrait = Utils.findRequiredViewAsType(source, R.id.srvPortrait, "field 'srvPortrait'", HorizontalScrollView.class);
    target.flPdfViewPortrait = Utils.findRequiredViewAsType(source, R.id.flPdfViewPortrait, "field 'flPdfViewPortrait'", FrameLayout.class);
    target.flPdfViewLandscape = Utils.findRequiredViewAsType(source, R.id.flPdfViewLandscape, "field 'flPdfViewLandscape'", FrameLayout.class);
    target.pdfViewPortrait = Utils.findRequiredViewAsType(source, R.id.pdfViewPortrait, "field 'pdfViewPortrait'", PDFView.class);
    target.pdfViewLandscape = Utils.findRequiredViewAsType(source, R.id.pdfViewLandscape, "field 'pdfViewLandscape'", PDFView.class);
    target.layoutLandScape = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'layoutLandScape'", RelativeLayout.class);
    target.layoutPortrait = Utils.findRequiredViewAsType(source, R.id.rlPortrait, "field 'layoutPortrait'", RelativeLayout.class);
    target.ivInvoiceLandscape = Utils.findRequiredViewAsType(source, R.id.ivInvoiceLandscape, "field 'ivInvoiceLandscape'", ImageView.class);
    target.ivInvoicePortrait = Utils.findRequiredViewAsType(source, R.id.ivInvoicePortrait, "field 'ivInvoicePortrait'", ImageView.class);
    target.prgLoading = Utils.findRequiredViewAsType(source, R.id.prgLoading, "field 'prgLoading'", ProgressBar.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.llNoData, "field 'llNoData'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.sendIssuanceInvoice = Utils.findRequiredViewAsType(source, R.id.send_issuance_invoice, "field 'sendIssuanceInvoice'", Button.class);
    // ivBack is looked up a second time for its click, which returns the same view already stored
    // in the field.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickBack'");
    view_ivBack = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so a quick double tap runs
    // onClickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    // Both close buttons, one in each orientation layout, call the same onClose.
    view = Utils.findRequiredView(source, R.id.fabCloseLandscape, "method 'onClose'");
    view_fabCloseLandscape = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabClosePortrait, "method 'onClose'");
    view_fabClosePortrait = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabRotateLandscape, "method 'onClickRotateLandScape'");
    view_fabRotateLandscape = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRotateLandScape();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabRotatePortrait, "method 'onClickRotatePortrait'");
    view_fabRotatePortrait = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRotatePortrait();
      }
    });
    // The send_issuance_invoice button calls onShareInvoice.
    view = Utils.findRequiredView(source, R.id.send_issuance_invoice, "method 'onShareInvoice'");
    view_send_issuance_invoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareInvoice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewEInvoiceVatPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before any field is cleared, so a repeated call fails at the check above.
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbind.
    target.fabCloseLandscape = null;
    target.fabClosePortrait = null;
    target.fabRotatePortrait = null;
    target.rlHeader = null;
    target.srvPortrait = null;
    target.flPdfViewPortrait = null;
    target.flPdfViewLandscape = null;
    target.pdfViewPortrait = null;
    target.pdfViewLandscape = null;
    target.layoutLandScape = null;
    target.layoutPortrait = null;
    target.ivInvoiceLandscape = null;
    target.ivInvoicePortrait = null;
    target.prgLoading = null;
    target.llNoData = null;
    target.ivBack = null;
    target.sendIssuanceInvoice = null;

    // Removing the listeners drops the inner classes' hold on target; the kept view is then
    // released too.
    view_ivBack.setOnClickListener(null);
    view_ivBack = null;

    view_fabCloseLandscape.setOnClickListener(null);
    view_fabCloseLandscape = null;

    view_fabClosePortrait.setOnClickListener(null);
    view_fabClosePortrait = null;

    view_fabRotateLandscape.setOnClickListener(null);
    view_fabRotateLandscape = null;

    view_fabRotatePortrait.setOnClickListener(null);
    view_fabRotatePortrait = null;

    view_send_issuance_invoice.setOnClickListener(null);
    view_send_issuance_invoice = null;
  }
}
