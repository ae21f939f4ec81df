/*
 * Runs on the main thread after the print dialog closes. It finishes the order screen with a
 * result unless the screen has no mode or is in ADD_ORDER mode. Then, if select-print is enabled
 * and the listener asked for selected printing, it posts a PrintOrderData event for the invoice's
 * order to EventBus.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.OrderScreenType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderData;

class PrintCloseRunnable implements Runnable {
    final PrintInvoiceListener printInvoiceListener;

    PrintCloseRunnable(PrintInvoiceListener printInvoiceListener) {
        this.printInvoiceListener = printInvoiceListener;
    }

    @Override
    public void run() {
        try {
            if (printInvoiceListener.fragment.addMode != null) {
                if (printInvoiceListener.fragment.addMode != OrderScreenType.ADD_ORDER) {
                    printInvoiceListener.fragment.finishWithResult();
                }
            }
            if (CommonUtils.isSelectPrintOrderEnabled() && printInvoiceListener.printSelected) {
                EventBus.getDefault().post(new PrintOrderData(printInvoiceListener.invoice.getOrderID(), true));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
