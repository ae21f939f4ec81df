/*
 * Connects the fragment's bound view fields to views in its inflated layout and releases them
 * again. The constructor looks up each ID in source with Utils.findRequiredViewAsType, which
 * throws when a view is missing or has another type. Every ID listed must therefore exist in that
 * layout with a matching class. unbind nulls each field so the fragment stops holding the view
 * tree.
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

public class K80OnceItemKitchenBillToPrintFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null means the bindings are already released.
     */
    private K80OnceItemKitchenBillToPrintFragment target;

    @UiThread
    public K80OnceItemKitchenBillToPrintFragment_ViewBinding(K80OnceItemKitchenBillToPrintFragment target, View source) {
        this.target = target;

        // The quoted string names the field in the error raised when this lookup fails.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
        target.containerWaiter = Utils.findRequiredViewAsType(source, R.id.containerWaiter, "field 'containerWaiter'", LinearLayout.class);
        target.containerOrderDate = Utils.findRequiredViewAsType(source, R.id.containerOrderDate, "field 'containerOrderDate'", LinearLayout.class);
        target.containerGuessQuantity = Utils.findRequiredViewAsType(source, R.id.containerGuessQuantity, "field 'containerGuessQuantity'", LinearLayout.class);
        target.tvKitchenBar = Utils.findRequiredViewAsType(source, R.id.tvKitchenBar, "field 'tvKitchenBar'", TextView.class);
        target.containerSender = Utils.findRequiredViewAsType(source, R.id.containerSender, "field 'containerSender'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", LinearLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
        target.llContentTemp1 = Utils.findRequiredViewAsType(source, R.id.llContentTemp1, "field 'llContentTemp1'", LinearLayout.class);
        target.llContentTemp2 = Utils.findRequiredViewAsType(source, R.id.llContentTemp2, "field 'llContentTemp2'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        K80OnceItemKitchenBillToPrintFragment target = this.target;
        // Because target is cleared before the fields, a second unbind throws instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.containerWaiter = null;
        target.containerOrderDate = null;
        target.containerGuessQuantity = null;
        target.tvKitchenBar = null;
        target.containerSender = null;
        target.tvTitle = null;
        target.llHeader = null;
        target.llContent = null;
        target.llContentTemp1 = null;
        target.llContentTemp2 = null;
    }
}
