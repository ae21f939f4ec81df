/*
 * Opens, from intent extras, either a list of out-of-stock notifications or an edit screen for one
 * order, inside the frame_out_of_stock container. onViewCreated picks the branch from a boolean
 * extra and parses the JSON extra with Gson. The order branch rebuilds the editor from the local
 * SQLite store. replaceFragment and putContentToFragment both push onto the back stack, and
 * onBackPressed pops down to one entry before finishing.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.object.Notification;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class OutOfStockNotifyListActivityMobile extends BaseActivity implements IPutContentToFragment {
    /**
     * Starts true but is overwritten in onViewCreated, where a missing extra reads as false.
     */
    private boolean hasListOrderOutOfStock = true;



    /**
     * Pops only while more than one entry remains, so this method does not remove the first
     * screen.
     */
    public void popFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getFragments() != null && fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        // replaceFragment puts even the first screen on the back stack, so a count of one means
        // only the initial screen is showing. In that case the activity finishes instead of
        // popping to an empty frame.
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            popFragment();
        } else {
            finish();
        }
    }

    @Override
    public void onViewCreated() {
        try {
            hasListOrderOutOfStock = getIntent().getBooleanExtra("hasListOrderOutOfStock", false);
            if (hasListOrderOutOfStock) {
                String jsonNotifyOutOfStock = getIntent().getStringExtra("jsonNotificationOutOfStock");
                OutOfStockNotifyListFragment outOfStockNotifyListFragment = new OutOfStockNotifyListFragment();
                // Gson returns null for a null string, so a missing extra gives the fragment a
                // null notification.
                outOfStockNotifyListFragment.setNotification(GsonHelper.getDefaultGson().fromJson(jsonNotifyOutOfStock, Notification.class));
                replaceFragment(outOfStockNotifyListFragment);
            } else {
                String jsonOrder = getIntent().getStringExtra("jsonOrderOutOfStock");
                Order order = GsonHelper.getDefaultGson().fromJson(jsonOrder, Order.class);
                if (order != null) {
                    // Booking orders are skipped: no fragment is added and the activity stays open
                    // with an empty frame.
                    if (!order.IsBooking()) {
                        // Reloads the order by ID from the local database rather than using the
                        // deserialized copy; a null result shows the invalid-order message and closes.
                        Order clone = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                        if (clone == null) {
                            new MessageDialog2(this, getString(R.string.common_label_order_invalid)).show();
                            finish();
                            return;
                        }
                        MobileOrderEditFragment orderEditFragment = new MobileOrderEditFragment();
                        // The editor opens the reloaded order in EDIT mode, with its details
                        // grouped by DetailHelper, its table references, and start page 1.
                        clone.setEEditMode(EditMode.EDIT);
                        orderEditFragment.setOrder(clone);
                        orderEditFragment.setOrderDetailWrappers(DetailHelper.groupOrderDetailsEdit(SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID()), true));
                        orderEditFragment.setDinningTableReferences(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID()));
                        orderEditFragment.setStartPage(1);
                        replaceFragment(orderEditFragment);
                    }
                } else {
                    // A missing order extra makes Gson yield null, so the invalid-order message is
                    // shown and the activity finishes.
                    MessageDialog2 messageDialog2 = new MessageDialog2(this, getString(R.string.common_label_order_invalid));
                    messageDialog2.show();
                    finish();
                }

            }
        } catch (Exception ex) {
            // Malformed JSON and other exceptions are only logged, leaving any screen already set
            // up.
            CommonUtils.logException(ex);
        }
    }




    @Override
    public void putContentToFragment(Fragment fragment) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            Fragment currentFragment = fm.findFragmentById(R.id.frame_out_of_stock);
            if (currentFragment == null) {
                replaceFragment(fragment);
            } else {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.hide(currentFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.add(R.id.frame_out_of_stock, fragment);
                transaction.addToBackStack(fragment.getClass().getName());
                transaction.commit();

            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        try {
            // Records a back-stack entry even for the first screen, which is what onBackPressed's
            // count of one relies on.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_out_of_stock, fragment).addToBackStack(null).commit();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.mobile_out_of_stock_notify_list;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onCreateData() {

    }
}
