/*
 * Binds the views of a promotion row holder by resource id and wires their clicks. The constructor
 * looks up each required view in the source view and stores it in the holder. The root row and the
 * info button get debounced click listeners that call clickRoot and showInfo on the holder. unbind
 * reverses all of this and may be called only once.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PaymentOptionFragmentPhilippines$PromotionViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private PaymentOptionFragmentPhilippines.PromotionViewHolder target;

    /**
     * These references are kept separately from the holder's fields so unbind can still detach the
     * click listeners after those fields have been cleared.
     */
    private View rootView;

    private View imgBtnInfoView;

    @UiThread
    public PaymentOptionFragmentPhilippines$PromotionViewHolder_ViewBinding(final PaymentOptionFragmentPhilippines.PromotionViewHolder target, View source) {
        this.target = target;

        // The lookup fails with an error naming the field and method from the description string
        // when the id is absent from the source view, so a layout without R.id.root cannot be
        // bound.
        View view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'clickRoot'");
        target.root = view;
        rootView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // calls clickRoot only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRoot();
            }
        });
        target.chkSelector = Utils.findRequiredViewAsType(source, R.id.chkSelector, "field 'chkSelector'", CheckBox.class);
        target.tvPromotionName = Utils.findRequiredViewAsType(source, R.id.tvPromotionName, "field 'tvPromotionName'", TextView.class);
        target.tvPromotionDesc = Utils.findRequiredViewAsType(source, R.id.tvPromotionDesc, "field 'tvPromotionDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imgBtnInfo, "field 'imgBtnInfo' and method 'showInfo'");
        target.imgBtnInfo = view;
        imgBtnInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showInfo(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PaymentOptionFragmentPhilippines.PromotionViewHolder target = this.target;
        // A second unbind throws instead of silently doing nothing, because the target has already
        // been nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.chkSelector = null;
        target.tvPromotionName = null;
        target.tvPromotionDesc = null;
        target.imgBtnInfo = null;

        rootView.setOnClickListener(null);
        rootView = null;

        imgBtnInfoView.setOnClickListener(null);
        imgBtnInfoView = null;
    }
}
