/*
 * Fills PrintLoadingDialog's container field from the inflated view and clears it again on unbind.
 * The constructor fails through findRequiredViewAsType if the layout lacks that view id.
 */
package vn.com.cyretro.qlnh.printer.dialog;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * ButterKnife-generated view binding — should not be hand-edited.
 */
public class PrintLoadingDialog_ViewBinding implements Unbinder {

    private PrintLoadingDialog target;

    @UiThread
    public PrintLoadingDialog_ViewBinding(PrintLoadingDialog target, View source) {
        this.target = target;

        target.viewContainerPrint = Utils.findRequiredViewAsType(source,
                R.id.viewContainerPrint, "field 'viewContainerPrint'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrintLoadingDialog target = this.target;
        // A second unbind throws, because the target is cleared after the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewContainerPrint = null;
    }
}
