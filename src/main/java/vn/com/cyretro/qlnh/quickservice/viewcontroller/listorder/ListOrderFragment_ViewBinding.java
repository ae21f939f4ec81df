/*
 * Wires ListOrderFragment to the views under a given root. Three views get stored in fields and
 * also receive debounced click handlers: add order, clear search and the root layout. Eight more
 * views are only looked up, cast and assigned to fields. unbind clears all eleven fields, removes
 * the three listeners and forgets the target, so it works once and throws if called again.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Binds the views and click handlers of ListOrderFragment; unbind must be called exactly once.
 */
public class ListOrderFragment_ViewBinding implements Unbinder {
    private ListOrderFragment target;

    private View btnAddOrderView;
    private View imgBtnClearSearchTextView;
    private View rlOrderRootView;

    @UiThread
    public ListOrderFragment_ViewBinding(final ListOrderFragment target, View source) {
        this.target = target;

        // Each required lookup throws an exception naming the field and method if the layout lacks
        // the id. A failure here stops the binding before any later field is set.
        View view = Utils.findRequiredView(source, R.id.btnAddOrder, "field 'btnAddOrder' and method 'onClickAddOrder'");
        target.btnAddOrder = Utils.castView(view, R.id.btnAddOrder, "field 'btnAddOrder'", Button.class);
        btnAddOrderView = view;
        // DebouncingOnClickListener drops taps that come too close together before it calls
        // onClickAddOrder.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAddOrder();
            }
        });
        // The clear-search button is bound the same way and routes its clicks to
        // onClickClearSearchText.
        View view2 = Utils.findRequiredView(source, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText' and method 'onClickClearSearchText'");
        target.imgBtnClearSearchText = Utils.castView(view2, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText'", ImageButton.class);
        imgBtnClearSearchTextView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickClearSearchText();
            }
        });
        // The root layout is clickable too, and its clicks go to onClickRoot.
        View view3 = Utils.findRequiredView(source, R.id.rlOrderRoot, "field 'mRlOrderRoot' and method 'onClickRoot'");
        target.mRlOrderRoot = Utils.castView(view3, R.id.rlOrderRoot, "field 'mRlOrderRoot'", RelativeLayout.class);
        rlOrderRootView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRoot();
            }
        });
        // The remaining views only need fields, so they are looked up and cast in one call each,
        // with no listener. A view of the wrong type makes that call throw.
        target.mRcvListOrder = Utils.findRequiredViewAsType(source, R.id.rcvListOrder, "field 'mRcvListOrder'", RecyclerView.class);
        target.mRlNoOrder = Utils.findRequiredViewAsType(source, R.id.rlNoOrder, "field 'mRlNoOrder'", RelativeLayout.class);
        target.spnOrderType = Utils.findRequiredViewAsType(source, R.id.spinnerOrderType, "field 'spnOrderType'", Spinner.class);
        target.mSpinnerSearchType = Utils.findRequiredViewAsType(source, R.id.spinnerSearchType, "field 'mSpinnerSearchType'", Spinner.class);
        target.mTvOrderServingNumber = Utils.findRequiredViewAsType(source, R.id.tvOrderServingNumber, "field 'mTvOrderServingNumber'", TextView.class);
        target.mTvNoOrder = Utils.findRequiredViewAsType(source, R.id.tvNoOrder, "field 'mTvNoOrder'", TextView.class);
        target.mAutoTextSearch = Utils.findRequiredViewAsType(source, R.id.autoTextSearch, "field 'mAutoTextSearch'", AutoCompleteForRecycleViewAllOrder.class);
        target.imgSearch = Utils.findRequiredViewAsType(source, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ListOrderFragment target = this.target;
        // The target is kept in a local and the field set to null first, so a second call fails
        // here before touching any views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is cleared, eleven in all, including the three that
        // also have listeners.
        target.mRcvListOrder = null;
        target.mRlNoOrder = null;
        target.mRlOrderRoot = null;
        target.spnOrderType = null;
        target.mSpinnerSearchType = null;
        target.mTvOrderServingNumber = null;
        target.mTvNoOrder = null;
        target.mAutoTextSearch = null;
        target.btnAddOrder = null;
        target.imgBtnClearSearchText = null;
        target.imgSearch = null;

        // Only the three views that received listeners are kept in this binding, and each has its
        // listener removed before its reference is dropped.
        btnAddOrderView.setOnClickListener(null);
        btnAddOrderView = null;

        imgBtnClearSearchTextView.setOnClickListener(null);
        imgBtnClearSearchTextView = null;

        rlOrderRootView.setOnClickListener(null);
        rlOrderRootView = null;
    }
}
