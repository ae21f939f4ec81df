/*
 * Connects an AddCustomerCaculatedDialog to its inflated layout. The constructor finds each view
 * by id, stores it in the dialog's fields and attaches listeners that call the dialog's handlers,
 * and unbind undoes each of those steps. The target field doubles as the bound flag: it is
 * non-null from construction until unbind.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Binds the views and click handlers of a AddCustomerCaculatedDialog to its fields; one instance serves one
 * target and may be unbound only once.
 */
public class AddCustomerCaculatedDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings were already
   * cleared.
   */
  private AddCustomerCaculatedDialog target;

  /**
   * Held only so unbind can remove this view's click listener, because the dialog has no field for
   * this view.
   */
  private View viewbtcanceladdcustomerdraft;

  private View viewivaddcustomerdraftclose;

  private View viewtvBirthDay;

  private View viewbtaddcustomerdraft;

  /**
   * Must run on the UI thread. Each required lookup throws if the id is absent from source, and
   * the quoted text names the field or method in the error message.
   */
  @UiThread
  public AddCustomerCaculatedDialog_ViewBinding(final AddCustomerCaculatedDialog target, View source) {
    this.target = target;

    View view;
    target.tvAddMemberShipDescription = Utils.findRequiredViewAsType(source, R.id.tvAddMemberShipDescription, "field 'tvAddMemberShipDescription'", TextView.class);
    // tvBirthDay is both a field and a click target, so it is looked up once as a plain View and
    // then cast to TextView for the field.
    view = Utils.findRequiredView(source, R.id.tvBirthDay, "field 'tvBirthDay' and method 'pickBirthDayOfCustomer'");
    target.tvBirthDay = Utils.castView(view, R.id.tvBirthDay, "field 'tvBirthDay'", TextView.class);
    viewtvBirthDay = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // opens the birthday picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickBirthDayOfCustomer(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.dialog_save_draft_txtTitle, "field 'tvTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", LinearLayout.class);
    target.rvOtherCustomer = Utils.findRequiredViewAsType(source, R.id.rvOtherCustomer, "field 'rvOtherCustomer'", RecyclerView.class);
    target.rlOtherCustomer = Utils.findRequiredViewAsType(source, R.id.rlOtherCustomer, "field 'rlOtherCustomer'", RelativeLayout.class);
    target.tvExistsCustomer = Utils.findRequiredViewAsType(source, R.id.tvExistsCustomer, "field 'tvExistsCustomer'", TextView.class);
    target.lnOtherCustomer = Utils.findRequiredViewAsType(source, R.id.lnOtherCustomer, "field 'lnOtherCustomer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_cancel_add_customer_draft, "method 'onCancel'");
    viewbtcanceladdcustomerdraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
    // The close icon calls the same onCancel as the cancel button, so both ways out of the dialog
    // behave alike.
    view = Utils.findRequiredView(source, R.id.iv_add_customer_draft_close, "method 'onCancel'");
    viewivaddcustomerdraftclose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
    // The add button has no field on the dialog; only its listener is bound.
    view = Utils.findRequiredView(source, R.id.bt_add_customer_draft, "method 'saveCustomer'");
    viewbtaddcustomerdraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveCustomer(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCustomerCaculatedDialog target = this.target;
    // A second unbind throws here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are nulled, the dialog no longer refers to views of the discarded layout.
    target.tvAddMemberShipDescription = null;
    target.tvBirthDay = null;
    target.tvTitle = null;
    target.title = null;
    target.rvOtherCustomer = null;
    target.rlOtherCustomer = null;
    target.tvExistsCustomer = null;
    target.lnOtherCustomer = null;

    // Listeners come off before the references are dropped, so the old views stop calling back
    // into the dialog.
    viewbtcanceladdcustomerdraft.setOnClickListener(null);
    viewbtcanceladdcustomerdraft = null;
    viewivaddcustomerdraftclose.setOnClickListener(null);
    viewivaddcustomerdraftclose = null;
    viewtvBirthDay.setOnClickListener(null);
    viewtvBirthDay = null;
    viewbtaddcustomerdraft.setOnClickListener(null);
    viewbtaddcustomerdraft = null;
  }
}
