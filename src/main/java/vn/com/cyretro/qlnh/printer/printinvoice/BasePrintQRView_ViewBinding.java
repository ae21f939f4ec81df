/*
 * Connects the view fields of a BasePrintQRView to the views of an inflated layout, and later lets
 * go of them, following the Butter Knife Unbinder contract. The constructor looks up each layout
 * id in the source view and stores the typed result in the field of the same name on the target.
 * unbind sets those same fields to null, so the receipt view stops holding the views. The fields
 * are filled only after the constructor has run, and unbind may be called only once for each
 * binding.
 */
package vn.com.cyretro.qlnh.printer.printinvoice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Keeps the target only between binding and unbinding; a null target means the bindings have
 * already been cleared.
 */
public class BasePrintQRView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private BasePrintQRView target;

    /**
     * Every lookup here is required: a missing id, or a view of a different class, makes the
     * lookup throw. So the source layout must contain all 29 ids listed below with matching widget
     * types.
     */
    @UiThread
    public BasePrintQRView_ViewBinding(BasePrintQRView target, View source) {
        this.target = target;

        target.lnBranchInfo = Utils.findRequiredViewAsType(source, R.id.lnBranchInfo, "field 'lnBranchInfo'", LinearLayout.class);
        target.tvWaitingNumber = Utils.findRequiredViewAsType(source, R.id.tvWaitingNumber, "field 'tvWaitingNumber'", TextView.class);
        target.lnWaitingNumber = Utils.findRequiredViewAsType(source, R.id.lnWaitingNumber, "field 'lnWaitingNumber'", LinearLayout.class);
        target.tvReceiptTable = Utils.findRequiredViewAsType(source, R.id.tvReceiptTable, "field 'tvReceiptTable'", TextView.class);
        target.lnReceiptTable = Utils.findRequiredViewAsType(source, R.id.lnReceiptTable, "field 'lnReceiptTable'", LinearLayout.class);
        target.tvReceiptCashier = Utils.findRequiredViewAsType(source, R.id.tvReceiptCashier, "field 'tvReceiptCashier'", TextView.class);
        target.lnReceiptCashier = Utils.findRequiredViewAsType(source, R.id.lnReceiptCashier, "field 'lnReceiptCashier'", LinearLayout.class);
        target.lnRoot = Utils.findRequiredViewAsType(source, R.id.lnRoot, "field 'lnRoot'", LinearLayout.class);
        target.tvRestaurantNameReceipt = Utils.findRequiredViewAsType(source, R.id.tvRestaurantNameReceipt, "field 'tvRestaurantNameReceipt'", TextView.class);
        target.tvAddressReceipt = Utils.findRequiredViewAsType(source, R.id.tvAddressReceipt, "field 'tvAddressReceipt'", TextView.class);
        target.tvTelephoneRestaurantReceipt = Utils.findRequiredViewAsType(source, R.id.tvTelephoneRestaurantReceipt, "field 'tvTelephoneRestaurantReceipt'", TextView.class);
        target.tvReceipt = Utils.findRequiredViewAsType(source, R.id.tvReceipt, "field 'tvReceipt'", TextView.class);
        target.tvDeliveryReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryReceipt, "field 'tvDeliveryReceipt'", TextView.class);
        target.tvReceiptCode = Utils.findRequiredViewAsType(source, R.id.tvReceiptCode, "field 'tvReceiptCode'", TextView.class);
        target.tvWaitingNumberTitle = Utils.findRequiredViewAsType(source, R.id.tvWaitingNumberTitle, "field 'tvWaitingNumberTitle'", TextView.class);
        target.tvReceiptDateTitle = Utils.findRequiredViewAsType(source, R.id.tvReceiptDateTitle, "field 'tvReceiptDateTitle'", TextView.class);
        target.tvReceiptDateInTitle = Utils.findRequiredViewAsType(source, R.id.tvReceiptDateInTitle, "field 'tvReceiptDateInTitle'", TextView.class);
        target.tvReceiptDateOutTitle = Utils.findRequiredViewAsType(source, R.id.tvReceiptDateOutTitle, "field 'tvReceiptDateOutTitle'", TextView.class);
        target.tvReceiptDateIn = Utils.findRequiredViewAsType(source, R.id.tvReceiptDateIn, "field 'tvReceiptDateIn'", TextView.class);
        target.tvReceiptDateOut = Utils.findRequiredViewAsType(source, R.id.tvReceiptDateOut, "field 'tvReceiptDateOut'", TextView.class);
        target.tvReceiptTableTitle = Utils.findRequiredViewAsType(source, R.id.tvReceiptTableTitle, "field 'tvReceiptTableTitle'", TextView.class);
        target.tvReceiptCashierTitle = Utils.findRequiredViewAsType(source, R.id.tvReceiptCashierTitle, "field 'tvReceiptCashierTitle'", TextView.class);
        target.tvReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvReceiptDate'", TextView.class);
        target.lnReceiptDate = Utils.findRequiredViewAsType(source, R.id.lnReceiptDate, "field 'lnReceiptDate'", LinearLayout.class);
        target.lnReceiptDateIn = Utils.findRequiredViewAsType(source, R.id.lnReceiptDateIn, "field 'lnReceiptDateIn'", LinearLayout.class);
        target.lnReceiptDateOut = Utils.findRequiredViewAsType(source, R.id.lnReceiptDateOut, "field 'lnReceiptDateOut'", LinearLayout.class);
        target.tvFooter = Utils.findRequiredViewAsType(source, R.id.tvFooter, "field 'tvFooter'", TextView.class);
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
        // ivMoMo is the only field bound as an ImageView; every other field is a TextView or a
        // LinearLayout.
        target.ivMoMo = Utils.findRequiredViewAsType(source, R.id.ivMoMo, "field 'ivMoMo'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local so the field can be cleared before the view fields are
        // nulled through the local.
        BasePrintQRView target = this.target;
        // A second call finds the field already null and throws rather than silently doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing this first marks the binding as used up; that state is what the null check
        // above tests.
        this.target = null;

        // Each line here matches one assignment in the constructor. A newly bound field must be
        // added in both places, or the view keeps a reference to it after unbinding.
        target.lnBranchInfo = null;
        target.tvWaitingNumber = null;
        target.lnWaitingNumber = null;
        target.tvReceiptTable = null;
        target.lnReceiptTable = null;
        target.tvReceiptCashier = null;
        target.lnReceiptCashier = null;
        target.lnRoot = null;
        target.tvRestaurantNameReceipt = null;
        target.tvAddressReceipt = null;
        target.tvTelephoneRestaurantReceipt = null;
        target.tvReceipt = null;
        target.tvDeliveryReceipt = null;
        target.tvReceiptCode = null;
        target.tvWaitingNumberTitle = null;
        target.tvReceiptDateTitle = null;
        target.tvReceiptDateInTitle = null;
        target.tvReceiptDateOutTitle = null;
        target.tvReceiptDateIn = null;
        target.tvReceiptDateOut = null;
        target.tvReceiptTableTitle = null;
        target.tvReceiptCashierTitle = null;
        target.tvReceiptDate = null;
        target.lnReceiptDate = null;
        target.lnReceiptDateIn = null;
        target.lnReceiptDateOut = null;
        target.tvFooter = null;
        target.tvAmount = null;
        target.ivMoMo = null;
    }
}
