/*
 * Connects ListOrderOnlineFragment's view fields to views in an inflated layout and disconnects
 * them again. The constructor looks up each required view by id and assigns it to the fragment,
 * and unbind clears those fields once. ListOrderOnlineFragment keeps the Unbinder that binding
 * returns and calls it from onDestroy.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ListOrderOnlineFragment_ViewBinding implements Unbinder {
    private ListOrderOnlineFragment target;

    @UiThread
    public ListOrderOnlineFragment_ViewBinding(ListOrderOnlineFragment target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing or the view has a different type, and the error
        // message names the field.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
        target.vEmpty = Utils.findRequiredView(source, R.id.vEmpty, "field 'vEmpty'");
        target.vLoading = Utils.findRequiredView(source, R.id.vLoading, "field 'vLoading'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ListOrderOnlineFragment target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.tvEmpty = null;
        target.vEmpty = null;
        target.vLoading = null;
    }
}
