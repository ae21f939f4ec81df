/*
 * Sends one order to the kitchen and bar through MobileOrderHelper.saveOrderWithProgress and
 * reports the printing outcome to an optional PrintCallback. Instances come only from create,
 * which binds the order, the host activity and the callback for the send. sendToKitchenBar, or its
 * alias printViaPc, then does nothing when the order is null. This class invokes only the
 * print-via-PC pair of callback hooks; the other hooks are never called here.
 */
package vn.com.cyretro.qlnh.business;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.object.Order;
import androidx.fragment.app.FragmentActivity;

public class KitchenBarPrinter {
    private Order order;
    private FragmentActivity  activity;
    private PrintCallback callback;

    private KitchenBarPrinter(Order order, FragmentActivity activity,
                              PrintCallback callback) {
        this.order = order;
        this.activity = activity;
        this.callback = callback;
    }


    /**
     * printNow is forwarded unchanged, and the save is tagged with the SendKitchenBar_Card_Android
     * event type.
     */
    private void printOnKitchenBar(boolean printNow) {
        try {
            MobileOrderHelper.saveOrderWithProgress(printNow,activity,order, EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android,
                    new IPrintOrderCompleted() {
                        @Override
                        public void onPrintCompleted() {
                            // Exceptions thrown by the callback are caught and logged here, so
                            // they do not propagate back into the helper's completion path.
                            try {
                                if (callback != null) {
                                    callback.printViaPCSuccess();
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onPrintError() {
                            try {
                                if (callback != null) {
                                    callback.printViaPCFailed();
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }


                    });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }
    /**
     * A null order makes this a silent no-op, and no callback fires.
     */
    public void sendToKitchenBar(boolean isPrint) {
        try {
            if(order!= null) {
                printOnKitchenBar(isPrint);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static abstract class PrintCallback {
        /**
         * Optional hooks with empty defaults; subclasses override only what they need: the
         * print-via-PC pair, or the send result (onSuccess, onFailed, onPrintSettingFailed).
         */
        public void printViaPCSuccess() {
        }

        public void printViaPCFailed() {
        }

        public void onSuccess() {
        }

        public void onFailed() {
        }

        public void onPrintSettingFailed() {
        }

        public void goPrintSetting() {
        };
        public void cancelPrintSetting() {
        };
    }
    /**
     * Sole way to get an instance; callback may be null, in which case results are simply not
     * reported.
     */
    public static KitchenBarPrinter create(Order order, FragmentActivity activity,
                                           PrintCallback callback) {
        return new KitchenBarPrinter(order, activity,callback);
    }

    // Callers name the callback above in these forms as well.
    public static abstract class PcPrintListener extends PrintCallback {
    }

    public static abstract class IPrintViaPCListener extends PrintCallback {
    }

    public static abstract class PrintViaPCCallback extends PrintCallback {
    }

    /**
     * Same behaviour as sendToKitchenBar.
     */
    public void printViaPc(boolean isPrint) {
        sendToKitchenBar(isPrint);
    }
}
