/*
 * Constructing this starts a worker thread at once, running a DataLoader: getData off the UI
 * thread, then fillData on it.
 */
package vn.com.cyretro.qlnh.mobile.common;

import androidx.fragment.app.FragmentActivity;

public class MobileCommunicateDataThread extends Thread {

    public MobileCommunicateDataThread(FragmentActivity activity, ICommunicateData iCommunicateData) {
        super(new DataLoader(iCommunicateData, activity));
        start();
    }

    public interface ICommunicateData {
        void getData();

        void fillData();
    }


}
