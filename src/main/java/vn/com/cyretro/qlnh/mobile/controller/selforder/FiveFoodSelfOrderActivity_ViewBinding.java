/*
 * Binds the back arrow, toolbar title, content layout and loading layout of a
 * FiveFoodSelfOrderActivity into its fields and sends back-arrow taps to onViewClicked. unbind
 * nulls those fields, detaches the arrow's listener and may only run once.
 */
package vn.com.cyretro.qlnh.mobile.controller.selforder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;

public class FiveFoodSelfOrderActivity_ViewBinding implements Unbinder {
    private FiveFoodSelfOrderActivity target;

    /**
     * Held only so unbind can detach the listener from the back arrow; null after unbind.
     */
    private View btnLeftView;

    @UiThread
    public FiveFoodSelfOrderActivity_ViewBinding(final FiveFoodSelfOrderActivity target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the click method, so a missing btnLeft id fails
        // here with a message that points at both.
        view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
        target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
        btnLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TextView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
        target.loadingHolderLayout = Utils.findRequiredViewAsType(source, R.id.loadingHolderLayout, "field 'loadingHolderLayout'", LoadingHolderLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FiveFoodSelfOrderActivity target = this.target;
        // target is nulled right after this check, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnLeft = null;
        target.titleToolbar = null;
        target.llContent = null;
        target.loadingHolderLayout = null;

        btnLeftView.setOnClickListener(null);
        btnLeftView = null;
    }
}
