/*
 * Wires SplitOrderControlActivity's views to its fields and click handlers. The constructor looks
 * up each required view in the source tree and casts it into the matching field. For each of the
 * four clickable views it also installs a debouncing listener that calls the activity's handler;
 * back and cancel both go to onCancelButtonDialog. unbind clears the fields and listeners, and it
 * may run only once.
 */
package vn.com.cyretro.qlnh.module.splitorder.view.impl;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class SplitOrderControlActivity_ViewBinding implements Unbinder {
  private SplitOrderControlActivity target;

  private View lnAddSplitOrderView;

  private View imgBtnBackView;

  private View btnAcceptView;

  private View btnCancelView;

  @UiThread
  public SplitOrderControlActivity_ViewBinding(SplitOrderControlActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplitOrderControlActivity_ViewBinding(final SplitOrderControlActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.lnAddSplitOrder, "field 'lnAddSplitOrder' and method 'onAddSplitOrder'");
    target.lnAddSplitOrder = Utils.castView(view, R.id.lnAddSplitOrder, "field 'lnAddSplitOrder'", LinearLayout.class);
    lnAddSplitOrderView = view;
    // ButterKnife's debouncing listener ignores further clicks until the current click's frame has
    // passed, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSplitOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnBack, "field 'imgBtnBack' and method 'onCancelButtonDialog'");
    target.imgBtnBack = Utils.castView(view, R.id.imgBtnBack, "field 'imgBtnBack'", ImageButton.class);
    imgBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelButtonDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onSaveButtonDialog'");
    target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    btnAcceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Only the save handler receives the clicked view, which it disables briefly before
        // saving.
        target.onSaveButtonDialog(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnCancel' and method 'onCancelButtonDialog'");
    target.btnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelButtonDialog();
      }
    });
    // tvTitleToolbar has no click handler, so no view reference is kept for it.
    target.tvTitleToolbar = Utils.findRequiredViewAsType(source, R.id.tvTitleToolbar, "field 'tvTitleToolbar'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitOrderControlActivity target = this.target;
    // A second unbind throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnAddSplitOrder = null;
    target.imgBtnBack = null;
    target.btnAccept = null;
    target.btnCancel = null;
    target.tvTitleToolbar = null;

    // Removing the listeners stops the views from keeping a reference to the activity through the
    // anonymous classes.
    lnAddSplitOrderView.setOnClickListener(null);
    lnAddSplitOrderView = null;
    imgBtnBackView.setOnClickListener(null);
    imgBtnBackView = null;
    btnAcceptView.setOnClickListener(null);
    btnAcceptView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
