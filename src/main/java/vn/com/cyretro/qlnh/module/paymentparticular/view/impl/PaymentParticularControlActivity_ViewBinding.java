/*
 * Connects the activity's layout views to its fields and click handlers, looking them up in the
 * window's decor view by default. Each clickable view is kept in a field so unbind can remove its
 * listener. unbind clears the target reference first, so a second call throws.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.view.impl;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PaymentParticularControlActivity_ViewBinding implements Unbinder {
  private PaymentParticularControlActivity target;

  private View lnAddSplitOrderView;

  private View imgBtnBackView;

  private View dialogKeyBtnCancelView;

  @UiThread
  public PaymentParticularControlActivity_ViewBinding(PaymentParticularControlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentParticularControlActivity_ViewBinding(final PaymentParticularControlActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when an id is missing from the layout, and castView throws on a
    // wrong view type, so all four ids must exist with these types.
    target.tvTitleToolbar = Utils.findRequiredViewAsType(source, R.id.tvTitleToolbar, "field 'tvTitleToolbar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lnAddSplitOrder, "field 'lnAddSplitOrder' and method 'onAddSplitOrder'");
    target.lnAddSplitOrder = Utils.castView(view, R.id.lnAddSplitOrder, "field 'lnAddSplitOrder'", LinearLayout.class);
    lnAddSplitOrderView = view;
    // The debouncing listener ignores further clicks until the current one has been posted
    // through, so a quick double tap does not add two split orders.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddSplitOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnBack, "field 'imgBtnBack' and method 'onCancelButtonDialog'");
    target.imgBtnBack = Utils.castView(view, R.id.imgBtnBack, "field 'imgBtnBack'", ImageButton.class);
    imgBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButtonDialog();
      }
    });
    // The cancel button has only a handler and no field, so unbind clears its listener but no
    // target field.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "method 'onCancelButtonDialog'");
    dialogKeyBtnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButtonDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentParticularControlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleToolbar = null;
    target.lnAddSplitOrder = null;
    target.imgBtnBack = null;

    // Listeners are removed so the views no longer reference the activity after unbinding.
    lnAddSplitOrderView.setOnClickListener(null);
    lnAddSplitOrderView = null;
    imgBtnBackView.setOnClickListener(null);
    imgBtnBackView = null;
    dialogKeyBtnCancelView.setOnClickListener(null);
    dialogKeyBtnCancelView = null;
  }
}
