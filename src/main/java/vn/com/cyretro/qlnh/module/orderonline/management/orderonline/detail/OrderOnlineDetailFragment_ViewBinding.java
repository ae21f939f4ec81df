/*
 * Connects an order detail fragment to its inflated layout. The constructor looks up each view by
 * id, stores it in the fragment's fields, and wires the confirm, cancel, deliver, take-money,
 * confirm-and-deliver and back views to the fragment's matching methods. The binding keeps its own
 * references to those clicked views so that unbind can detach their listeners. Unbind then nulls
 * every fragment field it set and may run only once; a second call throws.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;
import vn.com.cyretro.qlnh.view.MISAViewPager;

public class OrderOnlineDetailFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound. It is set in the constructor and cleared by unbind, which treats null
     * as the already-unbound marker.
     */
    private OrderOnlineDetailFragment target;

    /**
     * Clicked views are kept here only so that unbind can remove their listeners; the back view
     * has no matching fragment field.
     */
    private View viewConfirm;

    private View viewCancel;

    private View viewDeliver;

    private View viewTakeMoney;

    private View viewConfirmAndDeliver;

    private View viewBack;

    /**
     * Must run on the UI thread. Required lookups throw an exception naming the described field or
     * method when the id is absent from source, so the layout must contain every id used here
     * except imbTotalAmount and tvTotalAmount.
     */
    @UiThread
    public OrderOnlineDetailFragment_ViewBinding(final OrderOnlineDetailFragment target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", MISAViewPager.class);
        target.tabLayoutContainer = Utils.findRequiredViewAsType(source, R.id.tabLayoutContainer, "field 'tabLayoutContainer'", FrameLayout.class);
        target.loadingHolderLayout = Utils.findRequiredViewAsType(source, R.id.loadingHolderLayout, "field 'loadingHolderLayout'", LoadingHolderLayout.class);
        // The same view is both stored in a field and given a click handler, which is why the
        // missing-view message names the field and the method together.
        view = Utils.findRequiredView(source, R.id.llConfirm, "field 'llConfirm' and method 'confirmOrder'");
        target.llConfirm = Utils.castView(view, R.id.llConfirm, "field 'llConfirm'", LinearLayout.class);
        viewConfirm = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap calls confirmOrder only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirmOrder();
            }
        });
        view = Utils.findRequiredView(source, R.id.llCancel, "field 'llCancel' and method 'rejectOrder'");
        target.llCancel = Utils.castView(view, R.id.llCancel, "field 'llCancel'", LinearLayout.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rejectOrder();
            }
        });
        view = Utils.findRequiredView(source, R.id.llDeliver, "field 'llDeliver' and method 'deliver'");
        target.llDeliver = Utils.castView(view, R.id.llDeliver, "field 'llDeliver'", LinearLayout.class);
        viewDeliver = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deliver();
            }
        });
        view = Utils.findRequiredView(source, R.id.llTakeMoney, "field 'llTakeMoney' and method 'takeMoney'");
        target.llTakeMoney = Utils.castView(view, R.id.llTakeMoney, "field 'llTakeMoney'", LinearLayout.class);
        viewTakeMoney = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.takeMoney();
            }
        });
        view = Utils.findRequiredView(source, R.id.llConfirmAndDeliver, "field 'llConfirmAndDeliver' and method 'confirmAndDeliver'");
        target.llConfirmAndDeliver = Utils.castView(view, R.id.llConfirmAndDeliver, "field 'llConfirmAndDeliver'", LinearLayout.class);
        viewConfirmAndDeliver = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirmAndDeliver();
            }
        });
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
        // Optional lookups return null instead of throwing, so these two fields are null in
        // layouts without these views, and fragment code must check them before use.
        target.imbTotalAmount = Utils.findOptionalViewAsType(source, R.id.imbTotalAmount, "field 'imbTotalAmount'", ImageView.class);
        target.tvTotalAmount = Utils.findOptionalViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
        // The back button is bound only for its click; no fragment field receives it.
        view = Utils.findRequiredView(source, R.id.imgBack, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    /**
     * Subclasses that override this must call super so that the fragment's fields and the click
     * listeners are released.
     */
    @Override
    @CallSuper
    public void unbind() {
        OrderOnlineDetailFragment target = this.target;
        // A second unbind fails here instead of reaching view references that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.tabLayoutContainer = null;
        target.loadingHolderLayout = null;
        target.llConfirm = null;
        target.llCancel = null;
        target.llDeliver = null;
        target.llTakeMoney = null;
        target.llConfirmAndDeliver = null;
        target.llBottom = null;
        target.imbTotalAmount = null;
        target.tvTotalAmount = null;

        // Removing the listeners matters because each anonymous handler holds the fragment, and
        // otherwise the views would keep it reachable.
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewDeliver.setOnClickListener(null);
        viewDeliver = null;
        viewTakeMoney.setOnClickListener(null);
        viewTakeMoney = null;
        viewConfirmAndDeliver.setOnClickListener(null);
        viewConfirmAndDeliver = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
