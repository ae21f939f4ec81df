/*
 * Binds a PromotionListFragment's recycler view, empty-state layout and two dialog buttons from a
 * source view into the fragment's fields. It also routes taps on the buttons to the fragment's
 * cancel and accept handlers, and unbind undoes all of it. Each id is looked up with a required
 * lookup, so a missing view throws at bind time instead of leaving a null field. The two tapped
 * views are kept in their own fields so unbind can detach their listeners. unbind may run only
 * once; a second call throws.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.promotion.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PromotionListFragment_ViewBinding implements Unbinder {
    private PromotionListFragment target;

    /**
     * Held only so unbind can remove the click listener from this same view later; null after
     * unbind.
     */
    private View dialogKeyBtnCancelView;
    private View dialogKeyBtnAcceptView;

    @UiThread
    public PromotionListFragment_ViewBinding(final PromotionListFragment target, View source) {
        this.target = target;

        target.rcvPromotion = Utils.findRequiredViewAsType(source, R.id.rcvPromotion, "field 'rcvPromotion'", RecyclerView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'dialogKeyBtnCancel' and method 'onDialogKeyBtnCancelClicked'");
        target.dialogKeyBtnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'dialogKeyBtnCancel'", Button.class);
        dialogKeyBtnCancelView = view;
        // ButterKnife's debouncing listener drops a tap that arrives while an earlier one is still
        // being handled, so a double tap calls onDialogKeyBtnCancelClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDialogKeyBtnCancelClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'dialogKeyBtnAccept' and method 'onDialogKeyBtnAcceptClicked'");
        target.dialogKeyBtnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'dialogKeyBtnAccept'", Button.class);
        dialogKeyBtnAcceptView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDialogKeyBtnAcceptClicked();
            }
        });
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PromotionListFragment target = this.target;
        // target is cleared right after this check, so it doubles as a once-only guard: a second
        // unbind throws rather than touching the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcvPromotion = null;
        target.dialogKeyBtnCancel = null;
        target.dialogKeyBtnAccept = null;
        target.llEmpty = null;

        // Removing the listeners stops the views from holding the fragment through the anonymous
        // listener objects after unbind.
        dialogKeyBtnCancelView.setOnClickListener(null);
        dialogKeyBtnCancelView = null;
        dialogKeyBtnAcceptView.setOnClickListener(null);
        dialogKeyBtnAcceptView = null;
    }
}
