/*
 * Connects BookingInfoFragmentMobile to its layout for ButterKnife. The constructor finds the
 * required view imgBtnClearCustomer in source as an IconButtonBadges and stores it in the
 * fragment's imgBtnClear, and unbind releases it.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.IconButtonBadges;

public class BookingInfoFragmentMobile_ViewBinding implements Unbinder {
    private BookingInfoFragmentMobile target;

    @UiThread
    public BookingInfoFragmentMobile_ViewBinding(BookingInfoFragmentMobile target, View source) {
        this.target = target;
        target.imgBtnClear = Utils.findRequiredViewAsType(source, R.id.imgBtnClearCustomer, "field 'imgBtnClear'", IconButtonBadges.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BookingInfoFragmentMobile target = this.target;
        // Unbinding twice throws, because the first call has already nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.imgBtnClear = null;
    }
}
