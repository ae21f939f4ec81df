/*
 * Sets the fragment's rvData and swipeRefreshLayout from the inflated view by id. ButterKnife's
 * required lookup fails when a view is missing or of the wrong type. unbind clears both fields and
 * the target, so a second call throws IllegalStateException.
 */
package vn.com.cyretro.qlnh.module.selfbooking;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ListSelfBookingFragment_ViewBinding implements Unbinder {
    private ListSelfBookingFragment target;

    @UiThread
    public ListSelfBookingFragment_ViewBinding(ListSelfBookingFragment target, View source) {
        this.target = target;

        target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ListSelfBookingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first is what makes a repeated unbind fail fast.
        this.target = null;

        target.rvData = null;
        target.swipeRefreshLayout = null;
    }
}
