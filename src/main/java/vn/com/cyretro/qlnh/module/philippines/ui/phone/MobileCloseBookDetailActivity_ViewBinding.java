/*
 * Connects the activity's annotated view fields to views in its layout and clears them again. The
 * one-argument constructor searches the window's decor view; the two-argument one searches the
 * given root, and findRequiredViewAsType throws when an id is missing or has the wrong type.
 * unbind nulls every field and may run only once.
 */
package vn.com.cyretro.qlnh.module.philippines.ui.phone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.module.philippines.ui.tab.PreviewCloseBookView;

public class MobileCloseBookDetailActivity_ViewBinding implements Unbinder {
  private MobileCloseBookDetailActivity target;

  @UiThread
  public MobileCloseBookDetailActivity_ViewBinding(MobileCloseBookDetailActivity target) {
    // Searching the decor view finds the views only after the activity has set its content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileCloseBookDetailActivity_ViewBinding(MobileCloseBookDetailActivity target,
      View source) {
    this.target = target;

    target.previewCloseBookView = Utils.findRequiredViewAsType(source, R.id.previewCloseBookView, "field 'previewCloseBookView'", PreviewCloseBookView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_result_error_or_empty, "field 'tvNoData'", TextView.class);
    target.btnPrintCloseBook = Utils.findRequiredViewAsType(source, R.id.btnPrintCloseBook, "field 'btnPrintCloseBook'", Button.class);
    target.ivChoosePrint = Utils.findRequiredViewAsType(source, R.id.img_choose_print, "field 'ivChoosePrint'", ImageView.class);
    target.tvStateConnect = Utils.findRequiredViewAsType(source, R.id.tv_state_connect, "field 'tvStateConnect'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileCloseBookDetailActivity target = this.target;
    // Clearing target first makes a second unbind fail at once instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewCloseBookView = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.tvNoData = null;
    target.btnPrintCloseBook = null;
    target.ivChoosePrint = null;
    target.tvStateConnect = null;
  }
}
