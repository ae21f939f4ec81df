/*
 * Connects a PrintKitchenSettingFragment to views inside a given root view, and later releases
 * them. The constructor looks up each view by resource id and stores it in the fragment's fields.
 * It routes clicks on the accept, cancel and back views to onAccept, onCancel and onBack. unbind
 * must be called once; after it, the fragment's view fields are null and the three click listeners
 * are detached.
 */
package vn.com.cyretro.qlnh.printer.printkitchensetting;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintKitchenSettingFragment_ViewBinding implements Unbinder {
  private PrintKitchenSettingFragment target;

  /**
   * The three views that got click listeners are kept here only so unbind can detach those
   * listeners; views with no handler are not kept.
   */
  private View btnAcceptView;

  private View btnCloseView;

  private View imgBtnBackView;

  @UiThread
  public PrintKitchenSettingFragment_ViewBinding(final PrintKitchenSettingFragment target,
      View source) {
    this.target = target;

    // Every lookup in this constructor is required, so a missing id or a view of the wrong class
    // throws at once and leaves the fields bound so far in place.
    View view;
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onAccept'");
    target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    btnAcceptView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's re-enable
    // step has run on the main thread, so a fast double tap calls onAccept once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccept();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnClose' and method 'onCancel'");
    target.btnClose = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnClose'", Button.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    // tvTitle has no click handler, so it is looked up and cast in one call and no extra reference
    // is kept.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgBtnBack, "field 'imgBtnBack' and method 'onBack'");
    target.imgBtnBack = Utils.castView(view, R.id.imgBtnBack, "field 'imgBtnBack'", ImageButton.class);
    imgBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    target.flPreview = Utils.findRequiredViewAsType(source, R.id.flPreview, "field 'flPreview'", FrameLayout.class);
    target.lnPrint = Utils.findRequiredViewAsType(source, R.id.lnPrint, "field 'lnPrint'", LinearLayout.class);
    target.scrPreview = Utils.findRequiredViewAsType(source, R.id.scrPreview, "field 'scrPreview'", ScrollView.class);
    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.ivPreview, "field 'ivPreview'", ImageView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintKitchenSettingFragment target = this.target;
    // Clearing target first makes a second unbind call fail here instead of touching fields that
    // are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAccept = null;
    target.btnClose = null;
    target.tvTitle = null;
    target.imgBtnBack = null;
    target.flPreview = null;
    target.lnPrint = null;
    target.scrPreview = null;
    target.ivPreview = null;
    target.pbLoading = null;

    // The anonymous listeners capture target, so removing them drops the views' hold on the
    // fragment.
    btnAcceptView.setOnClickListener(null);
    btnAcceptView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    imgBtnBackView.setOnClickListener(null);
    imgBtnBackView = null;
  }
}
