/*
 * Connects the update dialog's views to fields of UpdateRestaurantInfoDialog and wires its cancel
 * and accept buttons, then undoes all of this on unbind. The constructor looks up each view by id
 * in source, throwing if a required view is absent or of the wrong type, and stores it in the
 * dialog's field. The two buttons get debouncing click listeners that call onClickCancel or
 * onClickAccept. unbind must run at most once after construction. It nulls every bound field and
 * detaches both listeners.
 */
package vn.com.cyretro.qlnh.fragment.restaurantinfo;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnh.view.MISAEditText;
import vn.com.cyretro.qlnh.view.chipviews.MISAChipText;

public class UpdateRestaurantInfoDialog_ViewBinding implements Unbinder {
    /**
     * The dialog being bound. unbind sets it to null, which also marks the binding as cleared.
     */
    private UpdateRestaurantInfoDialog target;

    /**
     * Kept so that unbind can detach this button's listener after the dialog's fields have been
     * nulled.
     */
    private View btnCancelView;

    private View btnAcceptView;

    @UiThread
    public UpdateRestaurantInfoDialog_ViewBinding(final UpdateRestaurantInfoDialog target, View source) {
        this.target = target;

        // Reused for the two button lookups, each of which needs both a typed field and a click
        // listener on the same view.
        View view;
        // Each lookup throws if the id is missing from source or the view is not the given class.
        // The quoted text names the field in that error.
        target.ctRestaurantType = Utils.findRequiredViewAsType(source, R.id.cvRestaurantType, "field 'ctRestaurantType'", MISAChipText.class);
        target.ctRestaurantTypeDetail = Utils.findRequiredViewAsType(source, R.id.cvRestaurantTypeDetail, "field 'ctRestaurantTypeDetail'", MISAChipText.class);
        target.ctMenuType = Utils.findRequiredViewAsType(source, R.id.cvMenuType, "field 'ctMenuType'", MISAChipText.class);
        target.lnClose = Utils.findRequiredViewAsType(source, R.id.btn_title_dialog_close, "field 'lnClose'", LinearLayout.class);
        target.lnContent = Utils.findRequiredViewAsType(source, R.id.lnContent, "field 'lnContent'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
        target.ctMenuTypeDetail = Utils.findRequiredViewAsType(source, R.id.cvMenuTypeDetail, "field 'ctMenuTypeDetail'", MISAChipText.class);
        target.actCountry = Utils.findRequiredViewAsType(source, R.id.actCountry, "field 'actCountry'", MISAAutoCompleteTextView.class);
        target.actTimeZone = Utils.findRequiredViewAsType(source, R.id.actTimeZone, "field 'actTimeZone'", MISAAutoCompleteTextView.class);
        target.actCity = Utils.findRequiredViewAsType(source, R.id.actCity, "field 'actCity'", MISAAutoCompleteTextView.class);
        target.actDistrict = Utils.findRequiredViewAsType(source, R.id.actDistrict, "field 'actDistrict'", MISAAutoCompleteTextView.class);
        target.actCommune = Utils.findRequiredViewAsType(source, R.id.actCommune, "field 'actCommune'", MISAAutoCompleteTextView.class);
        target.etStreet = Utils.findRequiredViewAsType(source, R.id.etStreet, "field 'etStreet'", MISAEditText.class);
        // Looked up untyped first, so the one view can be cast into btnCancel and also given the
        // listener.
        view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnCancel' and method 'onClickCancel'");
        target.btnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
        btnCancelView = view;
        // The listener calls the final constructor parameter, not this.target, so unbind nulling
        // the field does not affect it. Only removing the listener stops it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onClickAccept'");
        target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
        btnAcceptView = view;
        // Set up the same way as the cancel button, but it calls onClickAccept.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAccept();
            }
        });
        target.tvTitleUpdate = Utils.findRequiredViewAsType(source, R.id.tvTitleUpdate, "field 'tvTitleUpdate'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateRestaurantInfoDialog target = this.target;
        // A second unbind fails here, because target is nulled right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The local copy taken above lets these assignments still reach the dialog after
        // this.target is cleared.
        target.ctRestaurantType = null;
        target.ctRestaurantTypeDetail = null;
        target.ctMenuType = null;
        target.lnClose = null;
        target.lnContent = null;
        target.tvTitle = null;
        target.ctMenuTypeDetail = null;
        target.actCountry = null;
        target.actTimeZone = null;
        target.actCity = null;
        target.actDistrict = null;
        target.actCommune = null;
        target.etStreet = null;
        target.btnCancel = null;
        target.btnAccept = null;
        target.tvTitleUpdate = null;

        // Both listeners are detached before the view references are dropped, so no further clicks
        // reach the dialog.
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        btnAcceptView.setOnClickListener(null);
        btnAcceptView = null;
    }
}
