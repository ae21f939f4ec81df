/*
 * Connects a Temp1K58Preview to the views of an inflated layout and disconnects it again. The
 * constructor looks up each view ID in the source view, checks its type and assigns it to the
 * matching field of the target. unbind sets those same fields back to null and drops the target,
 * so it can be called only once for each binding.
 */
package vn.com.cyretro.qlnh.lanprint.temp1k58;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.NonScrollListView;

/**
 * Holds the target from construction until unbind, which uses a null target to detect a second
 * call.
 */
public class Temp1K58Preview_ViewBinding implements Unbinder {
  private Temp1K58Preview target;

  @UiThread
  public Temp1K58Preview_ViewBinding(Temp1K58Preview target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing from source or the view has a different
    // class. The quoted field name appears in that error message.
    target.imgLogoTop = Utils.findRequiredViewAsType(source, R.id.imgLogoTop, "field 'imgLogoTop'", ImageView.class);
    target.imgLogoRight = Utils.findRequiredViewAsType(source, R.id.imgLogoRight, "field 'imgLogoRight'", ImageView.class);
    target.imgLogoLeft = Utils.findRequiredViewAsType(source, R.id.imgLogoLeft, "field 'imgLogoLeft'", ImageView.class);
    target.imgLogoBottom = Utils.findRequiredViewAsType(source, R.id.imgLogoBottom, "field 'imgLogoBottom'", ImageView.class);
    // lvContent must be a NonScrollListView in the layout, not a plain ListView, or this lookup
    // fails.
    target.lvContent = Utils.findRequiredViewAsType(source, R.id.lvContent, "field 'lvContent'", NonScrollListView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.tvBranchName = Utils.findRequiredViewAsType(source, R.id.tvBranchName, "field 'tvBranchName'", TextView.class);
    target.containerDay = Utils.findRequiredViewAsType(source, R.id.containerDay, "field 'containerDay'", LinearLayout.class);
    target.containerTime = Utils.findRequiredViewAsType(source, R.id.containerTime, "field 'containerTime'", LinearLayout.class);
    target.containerEmployee = Utils.findRequiredViewAsType(source, R.id.containerEmployee, "field 'containerEmployee'", LinearLayout.class);
    target.containerCustomerName = Utils.findRequiredViewAsType(source, R.id.containerCustomerName, "field 'containerCustomerName'", LinearLayout.class);
    target.containerCard = Utils.findRequiredViewAsType(source, R.id.containerCard, "field 'containerCard'", LinearLayout.class);
    target.containerPhoneNumber = Utils.findRequiredViewAsType(source, R.id.containerPhoneNumber, "field 'containerPhoneNumber'", LinearLayout.class);
    target.tvBillFooter = Utils.findRequiredViewAsType(source, R.id.tvBillFooter, "field 'tvBillFooter'", TextView.class);
    target.tvTax = Utils.findRequiredViewAsType(source, R.id.tvTax, "field 'tvTax'", TextView.class);
    target.tvBranchInfor = Utils.findRequiredViewAsType(source, R.id.tvBranchInfor, "field 'tvBranchInfor'", TextView.class);
    target.tvTempCard = Utils.findRequiredViewAsType(source, R.id.tvTempCard, "field 'tvTempCard'", TextView.class);
    target.containerBranch = Utils.findRequiredViewAsType(source, R.id.containerBranch, "field 'containerBranch'", LinearLayout.class);
    // container must be a ScrollView, because release and clearResources call fullScroll on it.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Temp1K58Preview target = this.target;
    // A second unbind finds the target already null and throws instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a failure partway through still counts the
    // binding as released.
    this.target = null;

    // After this, any setter in Temp1K58Preview that runs will hit a null view and only log the
    // error.
    target.imgLogoTop = null;
    target.imgLogoRight = null;
    target.imgLogoLeft = null;
    target.imgLogoBottom = null;
    target.lvContent = null;
    target.rootView = null;
    target.tvBranchName = null;
    target.containerDay = null;
    target.containerTime = null;
    target.containerEmployee = null;
    target.containerCustomerName = null;
    target.containerCard = null;
    target.containerPhoneNumber = null;
    target.tvBillFooter = null;
    target.tvTax = null;
    target.tvBranchInfor = null;
    target.tvTempCard = null;
    target.containerBranch = null;
    target.container = null;
  }
}
