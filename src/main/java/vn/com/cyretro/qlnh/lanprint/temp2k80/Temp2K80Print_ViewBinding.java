/*
 * Fills the view fields of a Temp2K80Print from a view hierarchy and clears them again. The
 * constructor looks up seventeen views by id in source, casts each one to its expected class and
 * assigns it to the matching target field; unbind nulls the same seventeen fields. No listeners
 * are attached, so unbinding needs no view references of its own.
 */
package vn.com.cyretro.qlnh.lanprint.temp2k80;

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
 * Binds the print-layout views of a Temp2K80Print and releases them again in unbind.
 */
public class Temp2K80Print_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses a null value here to detect a repeated
   * call.
   */
  private Temp2K80Print target;

  /**
   * Must run on the UI thread. Any id missing from the layout, or a view of another class, makes the
   * binding throw.
   */
  @UiThread
  public Temp2K80Print_ViewBinding(final Temp2K80Print target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from source or the view is not of the given class,
    // so once one lookup fails, later fields stay unset. The quoted text only feeds that exception
    // message.
    target.imgLogoTopToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoTopToPrint, "field 'imgLogoTopToPrint'", ImageView.class);
    target.imgLogoRightToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoRightToPrint, "field 'imgLogoRightToPrint'", ImageView.class);
    target.imgLogoLeftToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoLeftToPrint, "field 'imgLogoLeftToPrint'", ImageView.class);
    target.imgLogoBottomToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoBottomToPrint, "field 'imgLogoBottomToPrint'", ImageView.class);
    // The view must be the app's NonScrollListView, not a plain ListView, or the cast fails.
    target.lvContentToPrint = Utils.findRequiredViewAsType(source, R.id.lvContentToPrint, "field 'lvContentToPrint'", NonScrollListView.class);
    target.rootViewToPrint = Utils.findRequiredViewAsType(source, R.id.rootViewToPrint, "field 'rootViewToPrint'", LinearLayout.class);
    target.tvBranchNameToPrint = Utils.findRequiredViewAsType(source, R.id.tvBranchNameToPrint, "field 'tvBranchNameToPrint'", TextView.class);
    // This id must resolve to a TextView, unlike the other container fields, which are bound as
    // LinearLayout.
    target.containerTimeToPrint = Utils.findRequiredViewAsType(source, R.id.containerTimeToPrint, "field 'containerTimeToPrint'", TextView.class);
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

  /**
   * May be called only once. A second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Taking a local copy first lets the fields be cleared after this.target is already null.
    Temp2K80Print target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the target from holding the views after unbind, so the hierarchy
    // can be collected while the target object lives on.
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
