/*
 * Connects each view field of a Temp1K58Print to the view with the matching id under a given root
 * view, and later drops those references again. The constructor looks up 17 views and assigns them
 * to the target's fields. unbind sets the same 17 fields back to null. A binding is meant to be
 * created once and unbound once, and the target field records which of those two states it is in.
 */
package vn.com.cyretro.qlnh.lanprint.temp1k58;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.NonScrollListView;

/**
 * Keeps the bound object from construction until unbind; a null value means the bindings have
 * already been cleared.
 */
public class Temp1K58Print_ViewBinding implements Unbinder {
  private Temp1K58Print target;

  @UiThread
  public Temp1K58Print_ViewBinding(Temp1K58Print target, View source) {
    this.target = target;

    target.imgLogoTopToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoTopToPrint, "field 'imgLogoTopToPrint'", ImageView.class);
    target.imgLogoRightToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoRightToPrint, "field 'imgLogoRightToPrint'", ImageView.class);
    target.imgLogoLeftToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoLeftToPrint, "field 'imgLogoLeftToPrint'", ImageView.class);
    target.imgLogoBottomToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoBottomToPrint, "field 'imgLogoBottomToPrint'", ImageView.class);
    target.lvContentToPrint = Utils.findRequiredViewAsType(source, R.id.lvContentToPrint, "field 'lvContentToPrint'", NonScrollListView.class);
    target.rootViewToPrint = Utils.findRequiredViewAsType(source, R.id.rootViewToPrint, "field 'rootViewToPrint'", LinearLayout.class);
    target.tvBranchNameToPrint = Utils.findRequiredViewAsType(source, R.id.tvBranchNameToPrint, "field 'tvBranchNameToPrint'", TextView.class);
    target.containerTimeToPrint = Utils.findRequiredViewAsType(source, R.id.containerTimeToPrint, "field 'containerTimeToPrint'", LinearLayout.class);
    target.containerEmployeeToPrint = Utils.findRequiredViewAsType(source, R.id.containerEmployeeToPrint, "field 'containerEmployeeToPrint'", LinearLayout.class);
    target.containerCustomerNameToPrint = Utils.findRequiredViewAsType(source, R.id.containerCustomerNameToPrint, "field 'containerCustomerNameToPrint'", LinearLayout.class);
    target.containerCardToPrint = Utils.findRequiredViewAsType(source, R.id.containerCardToPrint, "field 'containerCardToPrint'", LinearLayout.class);
    target.containerPhoneNumberToPrint = Utils.findRequiredViewAsType(source, R.id.containerPhoneNumberToPrint, "field 'containerPhoneNumberToPrint'", LinearLayout.class);
    target.tvBillFooterToPrint = Utils.findRequiredViewAsType(source, R.id.tvBillFooterToPrint, "field 'tvBillFooterToPrint'", TextView.class);
    target.tvTaxToPrint = Utils.findRequiredViewAsType(source, R.id.tvTaxToPrint, "field 'tvTaxToPrint'", TextView.class);
    target.tvBranchInforToPrint = Utils.findRequiredViewAsType(source, R.id.tvBranchInforToPrint, "field 'tvBranchInforToPrint'", TextView.class);
    target.tvTempCardToPrint = Utils.findRequiredViewAsType(source, R.id.tvTempCardToPrint, "field 'tvTempCardToPrint'", TextView.class);
    target.containerBranchToPrint = Utils.findRequiredViewAsType(source, R.id.containerBranchToPrint, "field 'containerBranchToPrint'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before any views are cleared. A
    // second unbind therefore hits the null check and throws instead of silently doing nothing.
    Temp1K58Print target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the target holds no references into the inflated layout, and any later read
    // of these fields returns null.
    target.imgLogoTopToPrint = null;
    target.imgLogoRightToPrint = null;
    target.imgLogoLeftToPrint = null;
    target.imgLogoBottomToPrint = null;
    target.lvContentToPrint = null;
    target.rootViewToPrint = null;
    target.tvBranchNameToPrint = null;
    target.containerTimeToPrint = null;
    target.containerEmployeeToPrint = null;
    target.containerCustomerNameToPrint = null;
    target.containerCardToPrint = null;
    target.containerPhoneNumberToPrint = null;
    target.tvBillFooterToPrint = null;
    target.tvTaxToPrint = null;
    target.tvBranchInforToPrint = null;
    target.tvTempCardToPrint = null;
    target.containerBranchToPrint = null;
  }
}
