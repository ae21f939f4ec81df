/*
 * UI-thread half of a DataLoader job: calls the loader's fillData and logs any exception it throws
 * rather than letting it escape.
 */
package vn.com.cyretro.qlnh.mobile.common;

import vn.com.cyretro.qlnh.common.CommonUtils;

class UiUpdateTask implements Runnable {
    final DataLoader dataLoader;

    @Override
    public void run() {
        try {
            dataLoader.data.fillData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    UiUpdateTask(DataLoader dataLoader) {
        this.dataLoader = dataLoader;
    }
}
