/*
 * Binds the print fragment's fields to views found by id in the inflated layout, and clears them
 * again on unbind. The constructor fills all nine fields on the UI thread; unbind nulls them and
 * the stored target, so a second unbind throws.
 */
package vn.com.cyretro.qlnh.fragment.printersettingkitchen.k80;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class K80KitchenBillToPrintFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; its null check is what detects a repeated unbind.
     */
    private K80KitchenBillToPrintFragment target;

    @UiThread
    public K80KitchenBillToPrintFragment_ViewBinding(K80KitchenBillToPrintFragment target, View source) {
        this.target = target;

        // Each lookup names its field for the error that Butter Knife raises when the id is
        // missing or the view has another type, so the layout must contain all nine ids.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
        target.containerWaiter = Utils.findRequiredViewAsType(source, R.id.containerWaiter, "field 'containerWaiter'", LinearLayout.class);
        target.containerOrderDate = Utils.findRequiredViewAsType(source, R.id.containerOrderDate, "field 'containerOrderDate'", LinearLayout.class);
        target.containerGuessQuantity = Utils.findRequiredViewAsType(source, R.id.containerGuessQuantity, "field 'containerGuessQuantity'", LinearLayout.class);
        target.tvKitchenBar = Utils.findRequiredViewAsType(source, R.id.tvKitchenBar, "field 'tvKitchenBar'", TextView.class);
        target.containerSender = Utils.findRequiredViewAsType(source, R.id.containerSender, "field 'containerSender'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", LinearLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        K80KitchenBillToPrintFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fragment's visibility setters meet null fields and log the resulting
        // exceptions rather than crash.
        target.rootView = null;
        target.containerWaiter = null;
        target.containerOrderDate = null;
        target.containerGuessQuantity = null;
        target.tvKitchenBar = null;
        target.containerSender = null;
        target.tvTitle = null;
        target.llHeader = null;
        target.llContent = null;
    }
}
