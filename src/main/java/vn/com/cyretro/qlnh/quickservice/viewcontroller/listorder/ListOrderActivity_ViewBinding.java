/*
 * Wires ListOrderActivity to its layout: it finds the back button, stores it in the activity and
 * sends its debounced clicks to onClickBack. unbind reverses this by clearing the field and the
 * listener and dropping the references it holds.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Binds the views and click handlers of ListOrderActivity; unbind must be called exactly once.
 */
public class ListOrderActivity_ViewBinding implements Unbinder {
    private ListOrderActivity target;

    private View imgBtnBackView;

    @UiThread
    public ListOrderActivity_ViewBinding(ListOrderActivity target) {
        // The window's decor view is the root that the views are looked up from.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ListOrderActivity_ViewBinding(final ListOrderActivity target, View source) {
        this.target = target;

        // findRequiredView throws an exception naming this field and method when the layout has no
        // view with this id.
        View view = Utils.findRequiredView(source, R.id.imgBtnBack, "field 'mImgBtnBack' and method 'onClickBack'");
        target.mImgBtnBack = Utils.castView(view, R.id.imgBtnBack, "field 'mImgBtnBack'", ImageButton.class);
        imgBtnBackView = view;
        // DebouncingOnClickListener filters out repeated taps that come too close together before
        // calling onClickBack.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ListOrderActivity target = this.target;
        // A second unbind throws, because the target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgBtnBack = null;

        // Removing the listener drops the anonymous listener, which holds a reference to the
        // activity.
        imgBtnBackView.setOnClickListener(null);
        imgBtnBackView = null;
    }
}
