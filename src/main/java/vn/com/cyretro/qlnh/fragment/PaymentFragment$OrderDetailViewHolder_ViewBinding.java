/*
 * Binds the child views of one order detail row in PaymentFragment to the row holder's fields and
 * routes taps on four of them to holder methods, and unbind reverses this once. The promotion,
 * edit-time and remove views are stored as plain View without a cast, while tvQuantity is cast to
 * TextView. The promotion, edit-time and quantity handlers receive the tapped view, and remove
 * receives none.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PaymentFragment$OrderDetailViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound. unbind sets it to null, which marks this binding as used up.
     */
    private PaymentFragment.OrderDetailViewHolder target;

    /**
     * Clickable views kept here so unbind can detach their listeners after the holder's fields are
     * nulled.
     */
    private View viewImgBtnPromotion;

    private View viewImgEditTime;

    private View viewImgBtnRemove;

    private View viewTvQuantity;

    @UiThread
    public PaymentFragment$OrderDetailViewHolder_ViewBinding(final PaymentFragment.OrderDetailViewHolder target, View source) {
        this.target = target;

        View view;
        // root is required but gets no listener. A missing id throws at bind time.
        target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
        view = Utils.findRequiredView(source, R.id.imgBtnPromotion, "field 'imgBtnPromotion' and method 'showPromotion'");
        // No castView here because the field takes any View, so any widget type works for this id.
        target.imgBtnPromotion = view;
        viewImgBtnPromotion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The tapped view is passed on to the handler, just as in the edit-time and
                // quantity handlers.
                target.showPromotion(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgEditTime, "field 'imgEditTime' and method 'showEditTimeDialog'");
        target.imgEditTime = view;
        viewImgEditTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showEditTimeDialog(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgBtnRemove, "field 'imgBtnRemove' and method 'remove'");
        target.imgBtnRemove = view;
        viewImgBtnRemove = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.remove();
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        // tvQuantity is both a typed field and a tap target, so it is found first and then cast,
        // rather than looked up with findRequiredViewAsType.
        view = Utils.findRequiredView(source, R.id.tvQuantity, "field 'tvQuantity' and method 'clickQuantity'");
        target.tvQuantity = Utils.castView(view, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
        viewTvQuantity = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickQuantity(v);
            }
        });
        target.tvUnitPrice = Utils.findRequiredViewAsType(source, R.id.tvUnitPrice, "field 'tvUnitPrice'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Local copy so the holder stays usable after this.target is cleared. A second unbind
        // throws.
        PaymentFragment.OrderDetailViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.root = null;
        target.imgBtnPromotion = null;
        target.imgEditTime = null;
        target.imgBtnRemove = null;
        target.tvName = null;
        target.tvQuantity = null;
        target.tvUnitPrice = null;
        target.tvPrice = null;
        target.tvDescription = null;

        // The listeners reach the holder through target, so they are removed before the references
        // are dropped.
        viewImgBtnPromotion.setOnClickListener(null);
        viewImgBtnPromotion = null;
        viewImgEditTime.setOnClickListener(null);
        viewImgEditTime = null;
        viewImgBtnRemove.setOnClickListener(null);
        viewImgBtnRemove = null;
        viewTvQuantity.setOnClickListener(null);
        viewTvQuantity = null;
    }
}
