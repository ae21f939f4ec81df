/*
 * Runs a single container, frmContent, where onViewCreated opens a list fragment built from the
 * SelfOrderMasterID intent extra. putContentToFragment replaces the content when the container is
 * empty, otherwise it adds the new fragment on top with a back-stack entry so the previous one
 * stays underneath. Every replace and add is put on the back stack, so the first fragment is
 * already entry one. Back presses pop only while more than one entry exists and finish the
 * activity otherwise, so the container is never emptied by going back.
 */
package vn.com.cyretro.qlnh.mobile.controller.selforder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;

public class FiveFoodSelfOrderListActivityMobile extends BaseActivity implements IPutContentToFragment {
    @Override
    public void onCreateData() {
    }

    @Override
    public int getLayout() {
        return R.layout.activity_self_order_list;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onViewCreated() {
        try {
            replaceFragment(FiveFoodSelfOrderListFragmentMobile.newInstance(getIntent().getStringExtra("SelfOrderMasterID")));
        } catch (Exception w) {
            CommonUtils.logException(w);
        }
    }

    /**
     * thay thế fragment ==> add để lấy manager sang back to listview
     */
    @Override
    public void putContentToFragment(Fragment fragment) {
        try {
            FragmentManager mFragmentManager = getSupportFragmentManager();
            //đối với listview---> k cần remove
            if (mFragmentManager.findFragmentById(R.id.frmContent) == null) {
                replaceFragment(fragment);
            } else {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(fragment.getClass().getName());
                // add instead of replace leaves the fragment underneath in place, so popping
                // returns to it as it was.
                ft.add(R.id.frmContent, fragment);
                ft.commit();
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    @Override
    public void replaceFragment(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.frmContent, fragment).addToBackStack(null).commit();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void popBackStack() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        // Example: list plus one opened fragment gives count 2, so a pop leaves the list; with
        // count 1 nothing is popped here and onBackPressed finishes instead.
        if (mFragmentManager.getFragments() != null && mFragmentManager.getBackStackEntryCount() > 1) {
            mFragmentManager.popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            popBackStack();
        } else {
            finish();
        }
    }
}
