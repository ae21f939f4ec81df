/*
 * Finds the views of the open-shift dialog in its inflated layout and stores them in its fields.
 * It also makes the opening-cash text clickable, so a tap calls onClickGermanyOpeningCash. Only
 * that one view gets a listener and is kept here. unbind clears all ten fields and detaches just
 * that one listener.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class OpenShiftDialog_ViewBinding implements Unbinder {
  private OpenShiftDialog target;

  /**
   * Kept so unbind can detach the click listener after the dialog's field has been cleared.
   */
  private View germanyOpeningCashView;

  @UiThread
  public OpenShiftDialog_ViewBinding(final OpenShiftDialog target, View source) {
    this.target = target;

    View view;
    target.lnContentOtherNational = Utils.findRequiredViewAsType(source, R.id.lnContentOtherNational, "field 'lnContentOtherNational'", LinearLayout.class);
    target.lnContentGermany = Utils.findRequiredViewAsType(source, R.id.lnContentGermany, "field 'lnContentGermany'", LinearLayout.class);
    target.tvGermanyCashierTitle = Utils.findRequiredViewAsType(source, R.id.tvGermanyCashierTitle, "field 'tvGermanyCashierTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvGermanyOpeningCash, "field 'tvGermanyOpeningCash' and method 'onClickGermanyOpeningCash'");
    target.tvGermanyOpeningCash = Utils.castView(view, R.id.tvGermanyOpeningCash, "field 'tvGermanyOpeningCash'", TextView.class);
    germanyOpeningCashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGermanyOpeningCash();
      }
    });
    target.llOpenCash = Utils.findRequiredViewAsType(source, R.id.llOpenCash, "field 'llOpenCash'", LinearLayout.class);
    target.llOpenCashCurrency = Utils.findRequiredViewAsType(source, R.id.llOpenCashCurrency, "field 'llOpenCashCurrency'", LinearLayout.class);
    // Three fields read ids that differ from their names: llTitle reads title, llFooter reads
    // layout_two_button and rootView reads root_view. A rename on either side must keep these
    // pairs matched.
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'llTitle'", LinearLayout.class);
    target.llFooter = Utils.findRequiredViewAsType(source, R.id.layout_two_button, "field 'llFooter'", LinearLayout.class);
    // The divider is fetched as a plain View with no type check, so any widget with that id is
    // accepted.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenShiftDialog target = this.target;
    // A second unbind call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnContentOtherNational = null;
    target.lnContentGermany = null;
    target.tvGermanyCashierTitle = null;
    target.tvGermanyOpeningCash = null;
    target.llOpenCash = null;
    target.llOpenCashCurrency = null;
    target.llTitle = null;
    target.llFooter = null;
    target.divider = null;
    target.rootView = null;

    // This is the only view given a listener, so it is the only one detached.
    germanyOpeningCashView.setOnClickListener(null);
    germanyOpeningCashView = null;
  }
}
