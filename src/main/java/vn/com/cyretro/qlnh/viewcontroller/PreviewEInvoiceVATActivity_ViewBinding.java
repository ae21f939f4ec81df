/*
 * Connects PreviewEInvoiceVATActivity to its layout for ButterKnife. ButterKnife.bind finds this
 * class by its name, and the constructor looks up each required view by id, stores it in the
 * activity's matching field, and attaches debounced click listeners that call the activity's
 * rotate and close handlers. The four clickable views are kept so that unbind can detach their
 * listeners. unbind reverses what the constructor did and may run only once per instance.
 */
package vn.com.cyretro.qlnh.viewcontroller;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;

import vn.com.cyretro.qlnh.R;

public class PreviewEInvoiceVATActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which checks it in order to reject a second call.
   */
  private PreviewEInvoiceVATActivity target;

  private View rotatePortraitView;

  private View rotateLandscapeView;

  private View closeLandscapeView;

  private View closePortraitView;

  @UiThread
  public PreviewEInvoiceVATActivity_ViewBinding(final PreviewEInvoiceVATActivity target,
      View source) {
    this.target = target;

    View view;
    // The quoted string names the field or method for the error message when no view with that id
    // exists or the view has another type; R.id.root_view fills layoutLandScape and
    // R.id.rlPortrait fills layoutPortrait.
    target.pdfViewLandscape = Utils.findRequiredViewAsType(source, R.id.pdfViewLandscape, "field 'pdfViewLandscape'", PDFView.class);
    target.pdfViewPortrait = Utils.findRequiredViewAsType(source, R.id.pdfViewPortrait, "field 'pdfViewPortrait'", PDFView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.llNoData, "field 'llNoData'", LinearLayout.class);
    target.layoutLandScape = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'layoutLandScape'", RelativeLayout.class);
    target.scrInvoicePreview = Utils.findRequiredViewAsType(source, R.id.scrInvoicePreview, "field 'scrInvoicePreview'", ScrollView.class);
    target.ivInvoiceLandscape = Utils.findRequiredViewAsType(source, R.id.ivInvoiceLandscape, "field 'ivInvoiceLandscape'", ImageView.class);
    target.flPdfViewLandscape = Utils.findRequiredViewAsType(source, R.id.flPdfViewLandscape, "field 'flPdfViewLandscape'", FrameLayout.class);
    target.layoutPortrait = Utils.findRequiredViewAsType(source, R.id.rlPortrait, "field 'layoutPortrait'", RelativeLayout.class);
    target.srvPortrait = Utils.findRequiredViewAsType(source, R.id.srvPortrait, "field 'srvPortrait'", HorizontalScrollView.class);
    target.ivInvoicePortrait = Utils.findRequiredViewAsType(source, R.id.ivInvoicePortrait, "field 'ivInvoicePortrait'", ImageView.class);
    target.flPdfViewPortrait = Utils.findRequiredViewAsType(source, R.id.flPdfViewPortrait, "field 'flPdfViewPortrait'", FrameLayout.class);
    target.prgLoading = Utils.findRequiredViewAsType(source, R.id.prgLoading, "field 'prgLoading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.fabRotatePortrait, "method 'onClickRotatePortrait'");
    rotatePortraitView = view;
    // DebouncingOnClickListener ignores taps that arrive before it re-enables, which keeps a quick
    // double tap on a rotate button from starting two reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRotatePortrait();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabRotateLandscape, "method 'onClickRotateLandScape'");
    rotateLandscapeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRotateLandScape();
      }
    });
    // Both close views route to onClose, each through its own listener.
    view = Utils.findRequiredView(source, R.id.fabCloseLandscape, "method 'onClose'");
    closeLandscapeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabClosePortrait, "method 'onClose'");
    closePortraitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewEInvoiceVATActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the activity's references to the bound views.
    target.pdfViewLandscape = null;
    target.pdfViewPortrait = null;
    target.llNoData = null;
    target.layoutLandScape = null;
    target.scrInvoicePreview = null;
    target.ivInvoiceLandscape = null;
    target.flPdfViewLandscape = null;
    target.layoutPortrait = null;
    target.srvPortrait = null;
    target.ivInvoicePortrait = null;
    target.flPdfViewPortrait = null;
    target.prgLoading = null;

    // Listeners are removed before the view references are dropped, since each anonymous listener
    // holds the activity as its target.
    rotatePortraitView.setOnClickListener(null);
    rotatePortraitView = null;
    rotateLandscapeView.setOnClickListener(null);
    rotateLandscapeView = null;
    closeLandscapeView.setOnClickListener(null);
    closeLandscapeView = null;
    closePortraitView.setOnClickListener(null);
    closePortraitView = null;
  }
}
