/*
 * Looks up fifteen views of a FiveFoodDetailSelfOrderFragmentMobile from a source view and stores
 * each in the matching fragment field, then sets every one of them back to null in unbind. The
 * views cover the detail list, the order and customer text fields, the phone icon, the two action
 * buttons, the toolbar parts, the loading layout and the content layout. No listeners are attached
 * here, so any click handling for btnCancel, btnOk or imgBtnBack must be set up by the fragment.
 * The target reference is the only state; it is non-null from construction until the first unbind.
 */
package vn.com.cyretro.qlnh.mobile.controller.selforder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;
import vn.com.cyretro.qlnh.view.NonScrollRecyclerView;

public class FiveFoodDetailSelfOrderFragmentMobile_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind sets it to null and relies on that to
     * refuse a second call.
     */
    private FiveFoodDetailSelfOrderFragmentMobile target;

    @UiThread
    public FiveFoodDetailSelfOrderFragmentMobile_ViewBinding(FiveFoodDetailSelfOrderFragmentMobile target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class,
        // and the quoted field name appears in that error.
        target.rcSelfOrderDetailList = Utils.findRequiredViewAsType(source, R.id.rcSelfOrderDetailList, "field 'rcSelfOrderDetailList'", NonScrollRecyclerView.class);
        target.tvTableName = Utils.findRequiredViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
        target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
        target.tvCustomerNumber = Utils.findRequiredViewAsType(source, R.id.tvCustomerNumber, "field 'tvCustomerNumber'", TextView.class);
        target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tvOrderDate, "field 'tvOrderDate'", TextView.class);
        target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvPhoneNumber, "field 'tvPhoneNumber'", TextView.class);
        target.ivPhone = Utils.findRequiredViewAsType(source, R.id.ivPhone, "field 'ivPhone'", ImageView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
        target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
        target.imgBtnBack = Utils.findRequiredViewAsType(source, R.id.imgBtnBack, "field 'imgBtnBack'", ImageView.class);
        target.title_toolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'title_toolbar'", TextView.class);
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", Toolbar.class);
        target.loadingHolderLayout = Utils.findRequiredViewAsType(source, R.id.loadingHolderLayout, "field 'loadingHolderLayout'", LoadingHolderLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FiveFoodDetailSelfOrderFragmentMobile target = this.target;
        // A second unbind finds target already null and throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field lets the fragment drop its view references once bindings are
        // cleared.
        target.rcSelfOrderDetailList = null;
        target.tvTableName = null;
        target.tvCustomerName = null;
        target.tvCustomerNumber = null;
        target.tvOrderDate = null;
        target.tvPhoneNumber = null;
        target.ivPhone = null;
        target.tvDescription = null;
        target.btnCancel = null;
        target.btnOk = null;
        target.imgBtnBack = null;
        target.title_toolbar = null;
        target.toolBar = null;
        target.loadingHolderLayout = null;
        target.llContent = null;
    }
}
