/*
 * Binds the views of CloseBookActivity to its fields and later clears them, following the
 * ButterKnife binding pattern. The constructor looks up each id under a root view and assigns the
 * result to the matching field on the activity; unbind sets those fields back to null. Binding
 * must happen after the activity's layout is set, and unbind may run only once per binding.
 */
package vn.com.cyretro.qlnh.module.philippines.ui.tab;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;

public class CloseBookActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, held until unbind; a null value marks the binding as cleared.
   */
  private CloseBookActivity target;

  @UiThread
  public CloseBookActivity_ViewBinding(CloseBookActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloseBookActivity_ViewBinding(CloseBookActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout or the view has a different
    // type; the quoted text names the field in that error.
    target.imgBtnBack = Utils.findRequiredViewAsType(source, R.id.imgBtnBack, "field 'imgBtnBack'", ImageButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.layoutCloseBook = Utils.findRequiredViewAsType(source, R.id.layoutCloseBook, "field 'layoutCloseBook'", LinearLayout.class);
    target.lnFromDate = Utils.findRequiredViewAsType(source, R.id.lnFromDate, "field 'lnFromDate'", RelativeLayout.class);
    target.lnToDate = Utils.findRequiredViewAsType(source, R.id.lnToDate, "field 'lnToDate'", RelativeLayout.class);
    target.spnCloseBookFilter = Utils.findRequiredViewAsType(source, R.id.spnCloseBookFilter, "field 'spnCloseBookFilter'", Spinner.class);
    target.atcSearchCloseBook = Utils.findRequiredViewAsType(source, R.id.atcSearchCloseBook, "field 'atcSearchCloseBook'", MISAAutoCompleteTextViewSearch.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    target.previewCloseBookView = Utils.findRequiredViewAsType(source, R.id.previewCloseBookView, "field 'previewCloseBookView'", PreviewCloseBookView.class);
    target.btnPrint = Utils.findRequiredViewAsType(source, R.id.btnPrint, "field 'btnPrint'", Button.class);
    target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tvFromDate, "field 'tvFromDate'", TextView.class);
    target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tvToDate, "field 'tvToDate'", TextView.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layoutTitle, "field 'layoutTitle'", LinearLayout.class);
    // Looked up without a type, so any View class in the layout satisfies this field.
    target.layoutDivide = Utils.findRequiredView(source, R.id.layoutDivide, "field 'layoutDivide'");
    target.layoutPreview = Utils.findRequiredViewAsType(source, R.id.layoutPreview, "field 'layoutPreview'", RelativeLayout.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.tvPreviewError = Utils.findRequiredViewAsType(source, R.id.tvPreviewError, "field 'tvPreviewError'", TextView.class);
    target.swRefresh = Utils.findRequiredViewAsType(source, R.id.swRefresh, "field 'swRefresh'", SwipeRefreshLayout.class);
    target.tvCloseBooktypeTitle = Utils.findRequiredViewAsType(source, R.id.tvCloseBooktypeTitle, "field 'tvCloseBooktypeTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloseBookActivity target = this.target;
    // A second call to unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so this binding no longer holds the activity even though the
    // fields are cleared afterward.
    this.target = null;

    // After this point, activity code that touches these fields gets null, so it must not use them
    // once unbind has run.
    target.imgBtnBack = null;
    target.tvTitle = null;
    target.layoutCloseBook = null;
    target.lnFromDate = null;
    target.lnToDate = null;
    target.spnCloseBookFilter = null;
    target.atcSearchCloseBook = null;
    target.ivSearch = null;
    target.rvData = null;
    target.previewCloseBookView = null;
    target.btnPrint = null;
    target.tvFromDate = null;
    target.tvToDate = null;
    target.layoutTitle = null;
    target.layoutDivide = null;
    target.layoutPreview = null;
    target.tvNoData = null;
    target.tvPreviewError = null;
    target.swRefresh = null;
    target.tvCloseBooktypeTitle = null;
  }
}
