/*
 * Connects each view field of a Temp1K80Preview to the view with the matching id under a given
 * root view, and later drops those references again. The constructor assigns 19 views, including
 * two ScrollViews and a containerTime typed as TextView. unbind nulls the same 19 fields. A
 * binding is meant to be created once and unbound once.
 */
package vn.com.cyretro.qlnh.lanprint.temp1k80;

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

public class Temp1K80Preview_ViewBinding implements Unbinder {
  /**
   * Keeps the bound preview until unbind; null marks the bindings as cleared.
   */
  private Temp1K80Preview target;

  @UiThread
  public Temp1K80Preview_ViewBinding(Temp1K80Preview target, View source) {
    this.target = target;

    target.imgLogoTop = Utils.findRequiredViewAsType(source, R.id.imgLogoTop, "field 'imgLogoTop'", ImageView.class);
    target.imgLogoRight = Utils.findRequiredViewAsType(source, R.id.imgLogoRight, "field 'imgLogoRight'", ImageView.class);
    target.imgLogoLeft = Utils.findRequiredViewAsType(source, R.id.imgLogoLeft, "field 'imgLogoLeft'", ImageView.class);
    target.imgLogoBottom = Utils.findRequiredViewAsType(source, R.id.imgLogoBottom, "field 'imgLogoBottom'", ImageView.class);
    target.lvContent = Utils.findRequiredViewAsType(source, R.id.lvContent, "field 'lvContent'", NonScrollListView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.tvBranchName = Utils.findRequiredViewAsType(source, R.id.tvBranchName, "field 'tvBranchName'", TextView.class);
    target.containerTime = Utils.findRequiredViewAsType(source, R.id.containerTime, "field 'containerTime'", TextView.class);
    target.containerEmployee = Utils.findRequiredViewAsType(source, R.id.containerEmployee, "field 'containerEmployee'", LinearLayout.class);
    target.containerCustomerName = Utils.findRequiredViewAsType(source, R.id.containerCustomerName, "field 'containerCustomerName'", LinearLayout.class);
    target.containerCard = Utils.findRequiredViewAsType(source, R.id.containerCard, "field 'containerCard'", LinearLayout.class);
    target.containerPhoneNumber = Utils.findRequiredViewAsType(source, R.id.containerPhoneNumber, "field 'containerPhoneNumber'", LinearLayout.class);
    target.tvBillFooter = Utils.findRequiredViewAsType(source, R.id.tvBillFooter, "field 'tvBillFooter'", TextView.class);
    target.tvTax = Utils.findRequiredViewAsType(source, R.id.tvTax, "field 'tvTax'", TextView.class);
    target.tvBranchInfor = Utils.findRequiredViewAsType(source, R.id.tvBranchInfor, "field 'tvBranchInfor'", TextView.class);
    target.tvTempCard = Utils.findRequiredViewAsType(source, R.id.tvTempCard, "field 'tvTempCard'", TextView.class);
    target.containerBranch = Utils.findRequiredViewAsType(source, R.id.containerBranch, "field 'containerBranch'", LinearLayout.class);
    target.containerPrint = Utils.findRequiredViewAsType(source, R.id.containerPrint, "field 'containerPrint'", ScrollView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling the field before clearing the views makes a repeated unbind throw rather than pass
    // silently.
    Temp1K80Preview target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the preview's setters find null views and their try/catch blocks only log.
    target.imgLogoTop = null;
    target.imgLogoRight = null;
    target.imgLogoLeft = null;
    target.imgLogoBottom = null;
    target.lvContent = null;
    target.rootView = null;
    target.tvBranchName = null;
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
    target.containerPrint = null;
    target.container = null;
  }
}
