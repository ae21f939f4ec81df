/*
 * Connects each annotated view field of Temp2K58Print to its view in an inflated layout, and
 * clears those fields again on unbind. ButterKnife.bind creates it from the class name, the
 * constructor does all the lookups, and unbind can run only once.
 */
package vn.com.cyretro.qlnh.lanprint.temp2k58;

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

public class Temp2K58Print_ViewBinding implements Unbinder {
    /**
     * Holds the receipt being bound; unbind sets it to null, which marks the bindings as cleared.
     */
    private Temp2K58Print target;

    @UiThread
    public Temp2K58Print_ViewBinding(Temp2K58Print target, View source) {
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
        // target is copied to a local and the field is cleared before the views are nulled, so a
        // second call finds null and throws.
        Temp2K58Print target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each of the 17 view references is nulled so the receipt no longer holds the view tree;
        // the adapter field is left untouched.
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
