/*
 * Fills the fragment's five view fields from the inflated layout by ID and sets them back to null
 * on unbind; ListOrderFragment.initView creates it through ButterKnife.bind, and onDestroy calls
 * unbind.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.order.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ListOrderFragment_ViewBinding implements Unbinder {
    private ListOrderFragment target;

    @UiThread
    public ListOrderFragment_ViewBinding(ListOrderFragment target, View source) {
        this.target = target;

        // Each required lookup throws when the ID is missing or the view has the wrong type,
        // naming the field in the message.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
        target.vEmpty = Utils.findRequiredView(source, R.id.vEmpty, "field 'vEmpty'");
        target.vLoading = Utils.findRequiredView(source, R.id.vLoading, "field 'vLoading'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ListOrderFragment target = this.target;
        // A second unbind throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.tvEmpty = null;
        target.vEmpty = null;
        target.vLoading = null;
    }
}
