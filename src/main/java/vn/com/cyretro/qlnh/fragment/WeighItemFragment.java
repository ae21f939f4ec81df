/*
 * Hosts the weighed item confirmation flow inside a child container: the confirmation list is
 * placed there when the activity is created, and picking a weighed item opens or reuses an order
 * screen in the same container while the list is hidden. Child fragments are found by their class
 * simple names, which must match the tags used when they are added. While the fragment is visible,
 * the main pager's swipe is locked; onBack unlocks it and hands control back to whichever parent
 * type holds this fragment.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.SourceScreen;
import vn.com.cyretro.qlnh.enums.SplitSide;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class WeighItemFragment extends BaseFragment {

    /*
     * cân món
     */

    @Override
    protected int getLayout() {
        return R.layout.fragment_weight_item;
    }

    @BindView(R.id.layoutContainer)
    FrameLayout layoutContainer;

    /**
     * Set in onAttach; if the host is not MainActivity the cast fails, stays null, and the swipe
     * and notification calls do nothing.
     */
    private MainActivity mainActivity;

    //region lifeCircle
    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Đóng fragment
     */
    public void closeFragment() {
        try {
            // Hides itself through the manager that holds this fragment, not its child manager, so
            // the child screens keep their state.
            getFragmentManager().beginTransaction().hide(this).commit();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public static WeighItemFragment newInstance() {
        // Takes no arguments; the bundle is empty.
        Bundle args = new Bundle();
        WeighItemFragment fragment = new WeighItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mainActivity = (MainActivity) context;
            if (mainActivity != null && mainActivity.getViewPager() != null) {
                // Stops page swipes while weighed items are handled.
                mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.NONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only a visible fragment hides the notification layout, because a hidden one may
            // still be resumed.
            if (mainActivity != null && isVisible()) {
                mainActivity.hideNotificationLayout();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        if(mainActivity != null) {
            // Becoming visible refreshes the confirmation list and locks swipes; being hidden
            // shows the activity's progress layout.
            if (!isHidden) {
                mainActivity.hideNotificationLayout();
                reloadData();
                lockSwipe();
            }
            else {
                mainActivity.showProgressLayout();
            }
        }
    }

    /**
     * Danh sách fragment
     */
    public ListConfirmWeightingItemFragment getListFragment() {
        // Found by tag, so null until onActivityCreated has committed the list.
        return (ListConfirmWeightingItemFragment) getChildFragmentManager().findFragmentByTag(ListConfirmWeightingItemFragment.class.getSimpleName());
    }

    public AddOrderFragment getAddOrderFragment() {
        // Null until openWeighItemOrder first adds the order screen.
        return (AddOrderFragment) getChildFragmentManager().findFragmentByTag(AddOrderFragment.class.getSimpleName());
    }

    /**
     * Load lại dữ liệu
     */
    private void reloadData() {
        try {
            ListConfirmWeightingItemFragment listConfirmFragment = getListFragment();
            if (listConfirmFragment != null) {
                listConfirmFragment.loadData();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Ẩn fragment xác nhận
     */
    public void hideConfirmFragment() {
        try {
            ListConfirmWeightingItemFragment listConfirmFragment = getListFragment();
            if(listConfirmFragment != null) {
                // Shows the confirmation list again in the child container.
                getChildFragmentManager().beginTransaction().show(listConfirmFragment).commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Xử lý quay lại
     */
    public void onBack() {
        try {
            if (mainActivity != null && mainActivity.getViewPager() != null) {
                // Swipe is restored before the parent is told, so the parent's screen can be
                // swiped at once.
                mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.ALL);
            }
            closeFragment();

            // Each parent type closes this screen its own way; Serve and Receipt parents remove it
            // from their child manager, while the others are told to show their own views.
            if (getParentFragment() instanceof OrderFirstFragment2) {
                OrderFirstFragment2 orderParentFragment = (OrderFirstFragment2) getParentFragment();
                orderParentFragment.showCurrentOrderView();
            } else if (getParentFragment() instanceof MapContainerFragment) {
                MapContainerFragment mapContainerFragment = (MapContainerFragment) getParentFragment();
                mapContainerFragment.hideMapFragment();
            } else if (getParentFragment() instanceof ServeFragment) {
                ServeFragment serveFragment = (ServeFragment) getParentFragment();
                serveFragment.getChildFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else if (getParentFragment() instanceof ReceiptFragment) {
                ReceiptFragment changeTableFragment = (ReceiptFragment) getParentFragment();
                changeTableFragment.getChildFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }

            unlockSwipe();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void lockSwipe() {
        try {
            if (mainActivity == null) {
                return;
            }

            // Throws if the pager is null, which the catch below logs.
            mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.NONE);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void unlockSwipe() {
        try {
            if (mainActivity == null) {
                return;
            }

            mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.ALL);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Replace, with the class simple name as tag, so getListFragment can find the list and
            // only one list sits in the container.
            transaction.replace(layoutContainer.getId(), ListConfirmWeightingItemFragment.newInstance(), ListConfirmWeightingItemFragment.class.getSimpleName());
            // Allowing state loss lets the commit run even after state has been saved, at the cost
            // of possibly losing this change on restore.
            transaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    // endregion

    /**
     * Remove fragment xác nhận
     */
    private void removeConfirmFragment() {
        try {
            ListConfirmWeightingItemFragment listConfirmFragment = getListFragment();
            if (listConfirmFragment != null) {
                // Hides the list rather than removing it, so hideConfirmFragment can show it again
                // with its state.
                getChildFragmentManager().beginTransaction().hide(listConfirmFragment).commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Mở màn hình order của hóa đơn
     */
    public void openWeighItemOrder(WeighItem weighItem) {
        try {
            // open fragment add order
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            AddOrderFragment fragment = getAddOrderFragment();

            // lấy đơn theo order id
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(weighItem.getOrderID());

            // A missing, paid or cancelled order cannot be edited, so the item is deleted instead
            // of being opened.
            if (order == null || order.getOrderStatus() == OrderStatus.PAID.getValue()
                || order.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                // báo không tồn tại đơn
                MessageDialog2 alertDialog = new MessageDialog2(getContext(), getString(R.string.common_no_data));
                alertDialog.show();

                try {
                    // xóa dòng cân
                    weighItem.setEEditMode(EditMode.DELETE);
                    SQLiteWeighItemBL.getInstance().saveWeighItem(weighItem);

                    // reload lại danh sách dịch vụ chờ xác nhận
                    reloadData();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

                return;
            }

            if (fragment == null) {
                // nếu chưa có màn hình order thì add vào
                fragment = new AddOrderFragment(
                    false,
                    order,
                    null,
                    SourceScreen.CONFIRM_WEIGHT_ITEM
                );
                fragment.setWeighItem(weighItem);

                transaction.add(
                    layoutContainer.getId(),
                    fragment,
                    AddOrderFragment.class.getSimpleName()
                ).commit();
                // Runs the add at once, so getAddOrderFragment finds the fragment by tag on the
                // next open and the reuse branch is taken.
                fm.executePendingTransactions();
            } else {
                // nếu đã có màn hình order thì set lại dữ liệu
                fragment.setTakeAway(false);
                fragment.setFromBooking(false);
                fragment.setMapObject(null);
                fragment.setOrderSource(SourceScreen.CONFIRM_WEIGHT_ITEM);
                fragment.loadOrder(order);
                fragment.bindOrderData();
                fragment.refreshOrderView();
                fragment.setWeighItem(weighItem);

                // show màn hình order
                transaction.show(fragment).commit();
            }

            // ẩn màn hình xác nhận dịch vụ
            removeConfirmFragment();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
