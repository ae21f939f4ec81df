/*
 * Connects the views of an AllOrderCashierFragment layout to the fragment's fields and wires two
 * click handlers, using ButterKnife's Utils helpers. The constructor finds each view by id under
 * the source view; a missing view or one of the wrong type makes it throw. unbind later clears
 * every field and detaches both listeners. The two clickable views are also kept in this object so
 * unbind can reach them after the fragment's fields are nulled. The constructor must run first,
 * and unbind may run only once.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;

public class AllOrderCashierFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so it also records whether the bindings have already been cleared.
     */
    private AllOrderCashierFragment target;

    /**
     * Holds the clear-search button so unbind can remove its click listener.
     */
    private View viewClearSearchText;

    private View viewAddOrder;

    /**
     * Each lookup either returns a view of the required type or throws, so after this constructor
     * every bound field is non-null.
     */
    @UiThread
    public AllOrderCashierFragment_ViewBinding(final AllOrderCashierFragment target, View source) {
        this.target = target;

        View view;
        target.recyclerOrderList = Utils.findRequiredViewAsType(source, R.id.recyclerOrderList, "field 'recyclerOrderList'", RecyclerView.class);
        target.layoutOrderLoading = Utils.findRequiredView(source, R.id.layoutOrderLoading, "field 'layoutOrderLoading'");
        // The description names both the field and the click method, so a missing-view error says
        // what needed the view.
        view = Utils.findRequiredView(source, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText' and method 'clearSearchText'");
        // castView checks the found view's type, while the untyped view is kept in
        // viewClearSearchText for listener removal.
        target.imgBtnClearSearchText = Utils.castView(view, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText'", ImageButton.class);
        viewClearSearchText = view;
        // ButterKnife's debouncing listener lets a quick double tap reach clearSearchText only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearSearchText();
            }
        });
        target.imgSearch = Utils.findRequiredViewAsType(source, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
        target.tvNoDataMessage = Utils.findRequiredViewAsType(source, R.id.tvNoDataMessage, "field 'tvNoDataMessage'", TextView.class);
        target.autoTextSearch = Utils.findRequiredViewAsType(source, R.id.autoTextSearch, "field 'autoTextSearch'", AutoCompleteForRecycleViewAllOrder.class);
        target.swipeRefreshingLayoutOrderList = Utils.findRequiredViewAsType(source, R.id.swipeRefreshingLayoutOrderList, "field 'swipeRefreshingLayoutOrderList'", SwipeRefreshLayout.class);
        target.layoutEmptyData = Utils.findRequiredView(source, R.id.layoutEmptyData, "field 'layoutEmptyData'");
        view = Utils.findRequiredView(source, R.id.fabAddOrder, "field 'fabAddOrder' and method 'addOrder'");
        target.fabAddOrder = Utils.castView(view, R.id.fabAddOrder, "field 'fabAddOrder'", FloatingActionButton.class);
        viewAddOrder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Unlike clearSearchText, addOrder receives the clicked view.
                target.addOrder(v);
            }
        });
        target.layoutOrderList = Utils.findRequiredView(source, R.id.layoutOrderList, "field 'layoutOrderList'");
        target.spinnerSearchType = Utils.findRequiredViewAsType(source, R.id.spinnerSearchType, "field 'spinnerSearchType'", Spinner.class);
        target.dividerSpinner = Utils.findRequiredView(source, R.id.dividerSpinner, "field 'dividerSpinner'");
        target.rcOrderType = Utils.findRequiredViewAsType(source, R.id.rcOrderType, "field 'rcOrderType'", RecyclerView.class);
        target.spnOrderFilter = Utils.findRequiredViewAsType(source, R.id.spn_order_filter, "field 'spnOrderFilter'", Spinner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AllOrderCashierFragment target = this.target;
        // A second unbind throws instead of doing nothing, because target is already null after
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerOrderList = null;
        target.layoutOrderLoading = null;
        target.imgBtnClearSearchText = null;
        target.imgSearch = null;
        target.tvNoDataMessage = null;
        target.autoTextSearch = null;
        target.swipeRefreshingLayoutOrderList = null;
        target.layoutEmptyData = null;
        target.fabAddOrder = null;
        target.layoutOrderList = null;
        target.spinnerSearchType = null;
        target.dividerSpinner = null;
        target.rcOrderType = null;
        target.spnOrderFilter = null;

        // Removing the listeners stops the views from holding the fragment through the anonymous
        // click listeners.
        viewClearSearchText.setOnClickListener(null);
        viewClearSearchText = null;
        viewAddOrder.setOnClickListener(null);
        viewAddOrder = null;
    }
}
