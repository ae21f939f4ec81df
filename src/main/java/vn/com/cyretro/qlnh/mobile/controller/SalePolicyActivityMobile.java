/*
 * Resolves the preselected time slot and shows the time-slot dialog as this screen's only content.
 * onCreateData loads the branch's time slots and keeps the one whose ID equals TIME_SLOT_ID; if
 * the ID is missing or not found, the dialog opens with no slot checked. An accept from the dialog
 * posts the change on the default EventBus, with the applyAll flag and line ID taken from the
 * intent. A fragment lifecycle callback ties the activity to the dialog, finishing the screen once
 * the dialog is destroyed.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.business.SalePolicyHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnh.mobile.event.OnSalePolicyChanged;
import vn.com.cyretro.qlnh.object.TimeSlot;

/**
 * Phone screen for picking the time slot whose sale prices apply to the order (or to one line,
 * ORDER_DETAIL_ID). It shows the time-slot list of SalePolicyDialog with the slot TIME_SLOT_ID
 * checked; accepting posts OnSalePolicyChanged (with APPLY_ALL) for the order screen. The screen
 * closes with the list.
 */
public class SalePolicyActivityMobile extends BaseActivity {

    private boolean applyAll;
    private String orderDetailId;
    /**
     * Null when no slot matches; it is passed to the dialog as the checked slot.
     */
    private TimeSlot selectedTimeSlot;

    @Override
    public int getLayout() {
        return R.layout.mobile_activity_sale_policy;
    }

    @Override
    public void onCreateData() {
        applyAll = getIntent().getBooleanExtra("APPLY_ALL", false);
        orderDetailId = getIntent().getStringExtra("ORDER_DETAIL_ID");
        String timeSlotId = getIntent().getStringExtra("TIME_SLOT_ID");
        List<TimeSlot> timeSlots = new SalePolicyHelper().getTimeSlots(CommonUtils.getCachedBranchId());
        if (timeSlotId != null && timeSlots != null) {
            for (TimeSlot timeSlot : timeSlots) {
                if (timeSlotId.equals(timeSlot.getTimeSlotID())) {
                    selectedTimeSlot = timeSlot;
                    break;
                }
            }
        }
    }

    @Override
    public void initView() {
        // false: only fragments held directly by this manager are watched, not nested ones.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // The isFinishing check keeps finish from running again when the activity is
                // already closing and is tearing down its fragments.
                if (f instanceof SalePolicyDialog && !isFinishing()) {
                    finish();
                }
            }
        }, false);
        new SalePolicyDialog(this, selectedTimeSlot, new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
            @Override
            public void clickAccept(TimeSlot timeSlot) {
                EventBus.getDefault().post(new OnSalePolicyChanged(timeSlot, applyAll, orderDetailId));
            }

            // The key from the dialog is not used; both accept forms post the same event.
            @Override
            public void clickAccept(TimeSlot timeSlot, String selectedKey) {
                clickAccept(timeSlot);
            }
        }).show(getSupportFragmentManager());
    }
}
