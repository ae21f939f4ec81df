/*
 * Connects AddOtherProductDialog's view fields to views in its layout and releases them again. The
 * constructor looks up each field's view by resource id with ButterKnife's findRequiredViewAsType,
 * which fails with the given field description if a view is absent or of the wrong type. unbind
 * nulls the same fields and the target.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class AddOtherProductDialog_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; unbind uses this to detect a repeated
     * call.
     */
    private AddOtherProductDialog target;

    @UiThread
    public AddOtherProductDialog_ViewBinding(AddOtherProductDialog target, View source) {
        this.target = target;

        // Every field is required, so the layout must hold each id with a matching view type or
        // binding fails.
        target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", LinearLayout.class);
        target.txtName = Utils.findRequiredViewAsType(source, R.id.dig_add_other_product_txtName, "field 'txtName'", EditText.class);
        target.spnTax = Utils.findRequiredViewAsType(source, R.id.spnTax, "field 'spnTax'", Spinner.class);
        target.lnTax = Utils.findRequiredViewAsType(source, R.id.lnTaxVAT, "field 'lnTax'", LinearLayout.class);
        target.txtQuantity = Utils.findRequiredViewAsType(source, R.id.dig_add_other_product_txtQuantity, "field 'txtQuantity'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.dig_add_other_product_txtPrice, "field 'tvPrice'", TextView.class);
        target.txtMoney = Utils.findRequiredViewAsType(source, R.id.dig_add_other_product_txtMoney, "field 'txtMoney'", TextView.class);
        target.txtNote = Utils.findRequiredViewAsType(source, R.id.dig_add_other_product_txtNote, "field 'txtNote'", EditText.class);
        target.spnKitchenBar = Utils.findRequiredViewAsType(source, R.id.spnKitchenBar, "field 'spnKitchenBar'", Spinner.class);
        target.lnKitchenBar = Utils.findRequiredViewAsType(source, R.id.lnKitchenBar, "field 'lnKitchenBar'", LinearLayout.class);
        target.tvUnitPriceTitle = Utils.findRequiredViewAsType(source, R.id.tvUnitPriceTitle, "field 'tvUnitPriceTitle'", TextView.class);
        target.tvUnitPriceRequire = Utils.findRequiredViewAsType(source, R.id.tvUnitPriceRequire, "field 'tvUnitPriceRequire'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddOtherProductDialog target = this.target;
        // A second unbind throws, because the first one cleared the target before nulling the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDialogTitle = null;
        target.title = null;
        target.txtName = null;
        target.spnTax = null;
        target.lnTax = null;
        target.txtQuantity = null;
        target.tvPrice = null;
        target.txtMoney = null;
        target.txtNote = null;
        target.spnKitchenBar = null;
        target.lnKitchenBar = null;
        target.tvUnitPriceTitle = null;
        target.tvUnitPriceRequire = null;
    }
}
