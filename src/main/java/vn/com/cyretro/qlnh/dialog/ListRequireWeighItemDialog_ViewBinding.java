/*
 * Connects ListRequireWeighItemDialog's imgBtnBack and layoutContainer fields to views found in a
 * source view, routes back-button clicks to onBack, and clears all of that in unbind.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ListRequireWeighItemDialog_ViewBinding implements Unbinder {
    private ListRequireWeighItemDialog target;

    private View imgBtnBackView;

    @UiThread
    public ListRequireWeighItemDialog_ViewBinding(final ListRequireWeighItemDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source. The description string names
        // the field and method for that error.
        view = Utils.findRequiredView(source, R.id.imgBtnBack, "field 'imgBtnBack' and method 'onBack'");
        target.imgBtnBack = Utils.castView(view, R.id.imgBtnBack, "field 'imgBtnBack'", ImageView.class);
        imgBtnBackView = view;
        // DebouncingOnClickListener drops rapid repeat clicks and forwards the rest to onBack.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack(p0);
            }
        });
        target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layoutContainer, "field 'layoutContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ListRequireWeighItemDialog target = this.target;
        // A second unbind throws, because target is set to null on the first.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBtnBack = null;
        target.layoutContainer = null;

        // The click listener is removed, so the view no longer holds a path back to the dialog
        // through this binding.
        imgBtnBackView.setOnClickListener(null);
        imgBtnBackView = null;

    }
}
