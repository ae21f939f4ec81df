/*
 * Hosts the add-order screen. Once the view is created, it puts a new AddOrderFragmentMobile into
 * the containerOrderItem frame of its layout.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import androidx.fragment.app.Fragment;

import activity.BaseFragmentActivity;
import vn.com.cyretro.qlnh.R;

public class OrderItemActivityMobile extends BaseFragmentActivity {
    @Override
    public void onViewCreated() {
        putContentToFragment(createAddOrderFragment());

    }

    @Override
    public int getLayout() {
        return R.layout.mobile_activity_order_item;
    }

    @Override
    public int getContainerId() {
        return R.id.containerOrderItem;
    }

    /**
     * Both showFragment and replaceFragment do nothing here; the screen's content comes only from
     * putContentToFragment in onViewCreated.
     */
    @Override
    public void showFragment(Fragment fragment) {
    }

    public Fragment createAddOrderFragment() {
        AddOrderFragmentMobile addOrderFragment = new AddOrderFragmentMobile();
        return addOrderFragment;
    }

    @Override
    public void replaceFragment(Fragment fragment) {
    }
}
