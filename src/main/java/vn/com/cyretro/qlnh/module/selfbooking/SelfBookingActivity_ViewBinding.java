/*
 * Fills the activity's four bound view fields from its layout by id and clears them again on
 * unbind. ButterKnife's required lookups fail when a view is missing or, for edtSearch and
 * btnRetry, is not of the expected type.
 */
package vn.com.cyretro.qlnh.module.selfbooking;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class SelfBookingActivity_ViewBinding implements Unbinder {
    private SelfBookingActivity target;

    /**
     * Uses the window's decor view as the root to search, so the activity's content must already
     * be set.
     */
    @UiThread
    public SelfBookingActivity_ViewBinding(SelfBookingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelfBookingActivity_ViewBinding(SelfBookingActivity target, View source) {
        this.target = target;

        target.btnBack = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
        target.layoutEmpty = Utils.findRequiredView(source, R.id.layoutEmpty, "field 'layoutEmpty'");
        target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
        target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SelfBookingActivity target = this.target;
        // The target is cleared before the fields, so a second unbind throws instead of touching
        // the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.layoutEmpty = null;
        target.edtSearch = null;
        target.btnRetry = null;
    }
}
