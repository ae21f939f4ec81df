/*
 * Shows one order's content in realcontentother. onCreateData reads the intent extras once, then
 * initView decodes the JSON and shows either the check-out fragment or the order detail fragment.
 * Screens opened later from that content go through putContentToFragment. It stacks the new
 * fragment above the current one, so Back returns to the current one.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.OrderListType;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Phone screen opened from the order list and the table map for one order. The intent gives
 * "Type" (2: the order's lines, Obj is the Order as JSON, TypeView the list it came from; 3: check
 * out items, Obj is the OrderWrapper as JSON) and "FROM_MAP" when opened from the map.
 */
public class MobileBookingTableActivity extends BaseActivity implements IPutContentToFragment {

    private int type;
    private String objJson;
    private OrderListType listType;
    private boolean fromMap;

    @Override
    public int getLayout() {
        return R.layout.mobile_activity_booking_table;
    }

    @Override
    public void onCreateData() {
        // Any value but 3, including a missing extra, shows the order detail.
        type = getIntent().getIntExtra("Type", 2);
        objJson = getIntent().getStringExtra("Obj");
        // Null when the extra is absent, and then the order stays editable.
        listType = (OrderListType) getIntent().getSerializableExtra("TypeView");
        fromMap = getIntent().getBooleanExtra("FROM_MAP", false);
    }

    @Override
    public void initView() {
        try {
            if (type == 3) {
                CheckProductFragmentMobile fragment = new CheckProductFragmentMobile();
                // A parse error from Gson is caught below and only logged, so the screen stays
                // empty.
                fragment.setOrderWrapper(new Gson().fromJson(objJson, OrderWrapper.class));
                fragment.setMapOrder(fromMap);
                replaceFragment(fragment);
            } else {
                OrderDetailFragment fragment = new OrderDetailFragment();
                fragment.setOrder(new Gson().fromJson(objJson, Order.class));
                // Only an order opened from the booking list is read-only.
                fragment.setEditable(listType != OrderListType.BOOKING);
                replaceFragment(fragment);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        // Commits even after the activity's state is saved, so the change can be lost if the
        // activity is recreated. The tag is the fragment's simple class name.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.realcontentother, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void putContentToFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment current = manager.findFragmentById(R.id.realcontentother);
        // With nothing shown yet, a plain replace is used and nothing goes on the back stack.
        if (current == null) {
            replaceFragment(fragment);
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // Hiding keeps the current fragment and its state, so popping the back stack entry shows
        // it again.
        transaction.hide(current);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(R.id.realcontentother, fragment);
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commitAllowingStateLoss();
    }
}
