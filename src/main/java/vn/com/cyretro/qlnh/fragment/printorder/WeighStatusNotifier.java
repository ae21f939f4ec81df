/*
 * Each run posts a new event instance, so subscribers receive one event per run. Any exception
 * thrown while posting is logged and not passed back to whatever executes the runnable.
 */
package vn.com.cyretro.qlnh.fragment.printorder;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.event.OnChangeStatusWeighItem;

/**
 * Posts an OnChangeStatusWeighItem event on the default EventBus.
 */
class WeighStatusNotifier implements Runnable {
    final PrintOrderParentFragment parent;

    @Override
    public void run() {
        try {
            EventBus.getDefault().post(new OnChangeStatusWeighItem());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    WeighStatusNotifier(PrintOrderParentFragment parent) {
        this.parent = parent;
    }
}
