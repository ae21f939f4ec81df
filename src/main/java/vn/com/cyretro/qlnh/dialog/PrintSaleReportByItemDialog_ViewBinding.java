/*
 * Binds the dialog's two page-size containers by id. The constructor looks up lnContainerK58 and
 * lnContainerK80 in the given root view and assigns them to the dialog's fields, and unbind clears
 * both.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintSaleReportByItemDialog_ViewBinding implements Unbinder {
    private PrintSaleReportByItemDialog target;

    @UiThread
    public PrintSaleReportByItemDialog_ViewBinding(PrintSaleReportByItemDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if either id is missing from the layout or is not a
        // LinearLayout.
        target.lnContainerK58 = Utils.findRequiredViewAsType(source, R.id.lnContainerK58, "field 'lnContainerK58'", LinearLayout.class);
        target.lnContainerK80 = Utils.findRequiredViewAsType(source, R.id.lnContainerK80, "field 'lnContainerK80'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrintSaleReportByItemDialog target = this.target;
        // unbind works only once; a second call finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lnContainerK58 = null;
        target.lnContainerK80 = null;
    }
}
