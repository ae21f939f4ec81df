/*
 * Connects MobileDetailOrderGrabActivity's view fields and click handlers to views found in a
 * source view, then undoes this in unbind. Each clickable view gets a DebouncingOnClickListener
 * that forwards to onCancelOrderGrab, onConfirmOrder or onBack. The three clickable views are kept
 * in fields so unbind can remove their listeners after it clears the activity's references.
 */
package vn.com.cyretro.qlnh.mobile.controller.grab.detail;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;

public class MobileDetailOrderGrabActivity_ViewBinding implements Unbinder {
    private MobileDetailOrderGrabActivity target;

    private View viewIvBack;
    private View viewBtnCancel;
    private View viewBtnConfirmOrder;

    @UiThread
    public MobileDetailOrderGrabActivity_ViewBinding(final MobileDetailOrderGrabActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has a different type, so
        // a layout change breaks the screen on creation.
        target.loadingHolderLayout = Utils.findRequiredViewAsType(source, R.id.loadingHolderLayout, "field 'loadingHolderLayout'", LoadingHolderLayout.class);
        target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
        target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layoutContent, "field 'layoutContent'", LinearLayout.class);
        // The view is looked up once, then cast for the field, because the same view also needs a
        // click listener.
        view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onCancelOrderGrab'");
        target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
        viewBtnCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelOrderGrab(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnConfirmOrder, "field 'btnConfirmOrder' and method 'onConfirmOrder'");
        target.btnConfirmOrder = Utils.castView(view, R.id.btnConfirmOrder, "field 'btnConfirmOrder'", Button.class);
        viewBtnConfirmOrder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onConfirmOrder(clickedView);
            }
        });
        target.layoutAction = Utils.findRequiredViewAsType(source, R.id.layoutAction, "field 'layoutAction'", LinearLayout.class);
        // ivBack gets only a click handler; the activity has no field for it.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBack'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBack(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MobileDetailOrderGrabActivity target = this.target;
        // A second unbind call throws, because target is cleared on the first.
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;

        // Clearing the activity's view references here lets the views be released after unbinding.
        target.loadingHolderLayout = null;
        target.rvData = null;
        target.layoutContent = null;
        target.btnCancel = null;
        target.btnConfirmOrder = null;
        target.layoutAction = null;

        // Listeners are removed before the stored views are dropped, so later taps no longer reach
        // the activity.
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
        viewBtnConfirmOrder.setOnClickListener(null);
        viewBtnConfirmOrder = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
