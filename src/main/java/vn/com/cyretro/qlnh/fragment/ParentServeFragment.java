/*
 * Hosts the serving screen's child fragment container, frag_serve_first_root, and stacks order,
 * booking and weighing screens over the serve list inside it. onAttach keeps the host activity,
 * and onViewCreated reads the tablet flag and puts a new ServeFragment into the container. Each
 * child is added under its simple class name as tag, and the find methods look it up by that same
 * tag, so the add and find sides must keep the tags in step. pendingRestore is only stored and
 * returned here, for callers to read.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.SourceScreen;
import vn.com.cyretro.qlnh.object.Order;

public class ParentServeFragment extends BaseFragment {
    /**
     * Set in onViewCreated; getServeFragment does not read this field but looks the fragment up by
     * tag.
     */
    ServeFragment serveFragment;
    private MainActivity mainActivity;
    private boolean isTabletLayout;
    private boolean pendingRestore;

    /**
     * Returns null when no booking fragment has been added under this tag, or when the lookup or
     * cast throws; the exception is logged.
     */
    public AddBookingFragment findBookingFragment() {
        try {
            return (AddBookingFragment) getChildFragmentManager().findFragmentByTag(AddBookingFragment.class.getSimpleName());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }
    public boolean isPendingRestore() {
        return pendingRestore;
    }

    public void setPendingRestore(boolean pendingRestore) {
        this.pendingRestore = pendingRestore;
    }
    @Override
    protected int getLayout() {
        return R.layout.fragment_parent_serve;
    }

    /**
     * Looks in the activity's fragment manager first, then falls back to this fragment's child
     * manager, which is where onViewCreated adds its ServeFragment. Returns null when detached
     * from an activity or on any exception.
     */
    public ServeFragment getServeFragment() {
        try {
            if (getActivity() != null) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager != null) {
                    ServeFragment fragment = (ServeFragment) fragmentManager.findFragmentByTag(ServeFragment.class.getSimpleName());
                    return fragment == null ? (ServeFragment) getChildFragmentManager().findFragmentByTag(ServeFragment.class.getSimpleName()) : fragment;
                } else {
                    return (ServeFragment) getChildFragmentManager().findFragmentByTag(ServeFragment.class.getSimpleName());
                }
            }
        } catch (Exception ex) {

            CommonUtils.logException(ex);
        }

        return null;
    }

    @Override
    protected void initView(View parent) {
    }

    /**
     * Removes only the AddOrderFragment found under its tag; does nothing when none is present.
     */
    public void removeOrderFragment() {
        AddOrderFragment addOrderFragment = findOrderFragment();
        if (addOrderFragment != null) {
            getChildFragmentManager().beginTransaction().remove(addOrderFragment).commit();
        }
    }

    public void removeFragment(Fragment fragment) {
        try {
            // Removal happens only on the tablet layout; on phones the call is a no-op.
            // isTabletLayout stays false until onViewCreated has run.
            if (isTabletLayout) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();

                if (fragment != null) {
                    ft.remove(fragment);
                    ft.setTransition(8194);
                    ft.commit();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * A null order is ignored. Each call adds a new AddOrderFragment over the serve list without
     * removing an earlier one, so several may share the same tag. commitAllowingStateLoss lets the
     * add go through even after state has been saved, at the cost of the add possibly not
     * surviving a restore.
     */
    public void showAddOrder(Order order) {
        if (order == null) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment currentFragment = new AddOrderFragment(false, order, null, SourceScreen.NONE);
        ft.add(R.id.frag_serve_first_root, currentFragment, AddOrderFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }

    /**
     * Reuses an existing weigh fragment by showing it, otherwise adds a new one under its tag; in
     * both cases the activity's notification layout is then hidden.
     */
    public void showWeighItem() {
        try {

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            WeighItemFragment weighItemFragment = findWeighItemFragment();
            if (weighItemFragment == null) {
                weighItemFragment = WeighItemFragment.newInstance();
                String fragmentName = WeighItemFragment.class.getSimpleName();
                ft.add(R.id.frag_serve_first_root, weighItemFragment, fragmentName);
                ft.commit();
            } else {
                ft.show(weighItemFragment);
                ft.commit();
            }
            if (mainActivity != null) {
                mainActivity.hideNotificationLayout();
            }
        } catch (Exception ex) {

            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host is not a MainActivity the cast throws, the error is logged and
            // mainActivity stays null, so showWeighItem skips hiding the notification layout.
            mainActivity = (MainActivity) context;
        } catch (Exception ex) {
            CommonUtils.logException(ex);

        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình trả món", "Màn hình trả món");

        try {
            //check tablet
            isTabletLayout = getResources().getBoolean(R.bool.isTab);

            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            serveFragment = new ServeFragment();
            // replace rather than add, so any fragments already in the container, such as order or
            // booking screens, are dropped when the view is recreated.
            t.replace(R.id.frag_serve_first_root, serveFragment, ServeFragment.class.getSimpleName());
            t.commit();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Show AddBookingFragment
     */

    public void showBookingFragment(AddBookingFragment addBookingFragment) {
        // The caller builds the instance; tagging it with the class name is what lets
        // findBookingFragment return it later.
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.frag_serve_first_root, addBookingFragment, AddBookingFragment.class.getSimpleName());
            transaction.commit();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Returns null when no order fragment is attached under this tag.
     */
    public AddOrderFragment findOrderFragment() {
        return (AddOrderFragment) getChildFragmentManager().findFragmentByTag(AddOrderFragment.class.getSimpleName());
    }

    public WeighItemFragment findWeighItemFragment() {
        return (WeighItemFragment) getChildFragmentManager().findFragmentByTag(WeighItemFragment.class.getSimpleName());
    }
}
