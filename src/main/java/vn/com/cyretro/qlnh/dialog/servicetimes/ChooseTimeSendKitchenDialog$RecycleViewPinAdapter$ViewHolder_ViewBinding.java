/*
 * Stores the tvTimeNumber text view of a ChooseTimeSendKitchenDialog.RecycleViewPinAdapter row on
 * its holder. unbind sets the field back to null and may be called only once.
 */
package vn.com.cyretro.qlnh.dialog.servicetimes;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ChooseTimeSendKitchenDialog$RecycleViewPinAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ChooseTimeSendKitchenDialog.RecycleViewPinAdapter.ViewHolder target;

    @UiThread
    public ChooseTimeSendKitchenDialog$RecycleViewPinAdapter$ViewHolder_ViewBinding(
            ChooseTimeSendKitchenDialog.RecycleViewPinAdapter.ViewHolder target, View source) {
        this.target = target;

        // The lookup fails at once, naming the field, if the row layout has no such view or the
        // view is not a TextView.
        target.tvTimeNumber = Utils.findRequiredViewAsType(source, R.id.tvTimeNumber, "field 'tvTimeNumber'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseTimeSendKitchenDialog.RecycleViewPinAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTimeNumber = null;
    }
}
