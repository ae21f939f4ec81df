package vn.com.cyretro.qlnh.business;

import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Re-applies settings that follow the shop's options after they load or change: the kitchen-order
 * print switch gets its first value (KitchenPrintHelper.ensureSelectPrintOrderSetting).
 */
public class ConfigRefresher {

    private ConfigRefresher() {
    }

    public static void refresh() {
        try {
            KitchenPrintHelper.ensureSelectPrintOrderSetting();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
