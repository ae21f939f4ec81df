/*
 * Binding for PrintOrderRemindK80View that first runs all base lookups. The required
 * lnTableAndQuantity view is stored only in a local variable, so no field on the target receives
 * it.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Constructing this binding requires an lnTableAndQuantity LinearLayout after the base lookup;
 * unbind always throws.
 */
public class PrintOrderRemindK80View_ViewBinding extends BasePrintOrder_ViewBinding {
    @UiThread
    public PrintOrderRemindK80View_ViewBinding(PrintOrderRemindK80View target, View source) {
        super(target, source);
        LinearLayout lnTableAndQuantity = Utils.findRequiredViewAsType(source, R.id.lnTableAndQuantity, "field 'lnTableAndQuantity'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
