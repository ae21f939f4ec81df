/*
 * Base for kitchen and bar history screens. Subclasses supply the adapter, items and empty-state
 * view. refreshList replaces the adapter's data in place with the given items, redraws the list
 * and shows the empty view only when the new list has no entries.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.OrderHistorySendKitchenBar;

public abstract class KitchenBarHistoryFragment extends BaseFragment {
    public abstract AbstractListAdapter getAdapter();

    public abstract List<OrderHistorySendKitchenBar> getItems();

    public abstract TextView getEmptyView();

    /**
     * Clears and refills the adapter's own list rather than swapping it. A null list, adapter or
     * view throws, and the exception is only logged, which can leave the data cleared.
     */
    public void refreshList(List<OrderHistorySendKitchenBar> items) {
        try {
            getAdapter().getData().clear();
            getAdapter().getData().addAll(items);
            getAdapter().notifyDataSetChanged();
            getEmptyView().setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
