/*
 * Connects a CheckboxFoodAdapter.ViewHolder to its row view. It finds the minus, plus and quantity
 * layouts and the quantity text by id, stores them in the holder's fields, and routes clicks on
 * those three layouts and on the checkbox to the holder's onViewClicked through ButterKnife
 * listeners. The constructor does all of this binding at once, and unbind undoes it and may run
 * only once.
 */
package vn.com.cyretro.qlnh.fragment.selectfoodincombo.selectfoodadapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class CheckboxFoodAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private CheckboxFoodAdapter.ViewHolder target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the holder's
   * fields have been cleared.
   */
  private View viewRlBtnMinus;

  private View viewRlBtnAdd;

  private View viewRlQuantity;

  private View viewCbFoodInCombo;

  @UiThread
  public CheckboxFoodAdapter$ViewHolder_ViewBinding(final CheckboxFoodAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the description string goes into
    // that error message.
    view = Utils.findRequiredView(source, R.id.rlBtnMinus, "field 'rlBtnMinus' and method 'onViewClicked'");
    target.rlBtnMinus = Utils.castView(view, R.id.rlBtnMinus, "field 'rlBtnMinus'", RelativeLayout.class);
    viewRlBtnMinus = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a fast double tap on plus counts only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlBtnAdd, "field 'rlBtnAdd' and method 'onViewClicked'");
    target.rlBtnAdd = Utils.castView(view, R.id.rlBtnAdd, "field 'rlBtnAdd'", RelativeLayout.class);
    viewRlBtnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlQuantity, "field 'rlQuantity' and method 'onViewClicked'");
    target.rlQuantity = Utils.castView(view, R.id.rlQuantity, "field 'rlQuantity'", RelativeLayout.class);
    viewRlQuantity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
    // The checkbox gets only a click listener here, because the holder finds it itself with
    // findViewById.
    view = Utils.findRequiredView(source, R.id.cbFoodInCombo, "method 'onViewClicked'");
    viewCbFoodInCombo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckboxFoodAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBtnMinus = null;
    target.rlBtnAdd = null;
    target.rlQuantity = null;
    target.tvQuantity = null;

    // The listeners are cleared before the references are dropped, so the views no longer hold the
    // holder.
    viewRlBtnMinus.setOnClickListener(null);
    viewRlBtnMinus = null;
    viewRlBtnAdd.setOnClickListener(null);
    viewRlBtnAdd = null;
    viewRlQuantity.setOnClickListener(null);
    viewRlQuantity = null;
    viewCbFoodInCombo.setOnClickListener(null);
    viewCbFoodInCombo = null;
  }
}
