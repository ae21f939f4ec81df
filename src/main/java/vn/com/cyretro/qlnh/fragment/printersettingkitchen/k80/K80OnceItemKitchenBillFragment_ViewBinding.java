/*
 * Binds the preview fragment's eleven fields to views found by id, including the containerPrint
 * ScrollView and both template containers, and clears them on unbind. The constructor runs on the
 * UI thread and fails on the first id that is missing or has the wrong type. unbind nulls every
 * field and the stored target, and a second call throws.
 */
package vn.com.cyretro.qlnh.fragment.printersettingkitchen.k80;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class K80OnceItemKitchenBillFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; its null value afterwards is what rejects a second unbind.
     */
    private K80OnceItemKitchenBillFragment target;

    @UiThread
    public K80OnceItemKitchenBillFragment_ViewBinding(K80OnceItemKitchenBillFragment target, View source) {
        this.target = target;

        // containerPrint is looked up as a ScrollView, so the layout's view with that id must be
        // one.
        target.containerPrint = Utils.findRequiredViewAsType(source, R.id.containerPrint, "field 'containerPrint'", ScrollView.class);
        target.containerWaiter = Utils.findRequiredViewAsType(source, R.id.containerWaiter, "field 'containerWaiter'", LinearLayout.class);
        target.containerOrderDate = Utils.findRequiredViewAsType(source, R.id.containerOrderDate, "field 'containerOrderDate'", LinearLayout.class);
        target.containerGuessQuantity = Utils.findRequiredViewAsType(source, R.id.containerGuessQuantity, "field 'containerGuessQuantity'", LinearLayout.class);
        target.tvKitchenBar = Utils.findRequiredViewAsType(source, R.id.tvKitchenBar, "field 'tvKitchenBar'", TextView.class);
        target.containerSender = Utils.findRequiredViewAsType(source, R.id.containerSender, "field 'containerSender'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", LinearLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
        // Both template containers must exist in the layout, even though applyPrintTemplate shows
        // only one at a time.
        target.llContentTemp1 = Utils.findRequiredViewAsType(source, R.id.llContentTemp1, "field 'llContentTemp1'", LinearLayout.class);
        target.llContentTemp2 = Utils.findRequiredViewAsType(source, R.id.llContentTemp2, "field 'llContentTemp2'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        K80OnceItemKitchenBillFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // With these cleared, the wrapped visibility setters and applyPrintTemplate log an
        // exception when called, while applyHeaderTextSize throws to its caller.
        target.containerPrint = null;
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
