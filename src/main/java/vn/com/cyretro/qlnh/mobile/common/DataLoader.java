/*
 * Runs the worker-thread half of a data job: getData runs here, then, if an activity was given,
 * UiUpdateTask is posted to that activity's UI thread to call fillData.
 */
package vn.com.cyretro.qlnh.mobile.common;

import androidx.fragment.app.FragmentActivity;

import vn.com.cyretro.qlnh.common.CommonUtils;

class DataLoader implements Runnable {

    final MobileCommunicateDataThread.ICommunicateData data;
    final FragmentActivity activity;

    @Override
    public void run() {
        try {
            data.getData();
            if (activity != null) {
                activity.runOnUiThread(new UiUpdateTask(this));
            }
        } catch (Exception e) {
            // A getData that throws is logged, and fillData is then never scheduled.
            CommonUtils.logException(e);
        }

    }

    DataLoader(MobileCommunicateDataThread.ICommunicateData data, FragmentActivity activity) {
        this.data = data;
        this.activity = activity;
    }
}
