/*
 * Reacts to the two buttons of a print-and-save dialog, using the state captured in a
 * PrintAndSaveOrderListener. The positive button shows progress and runs sendToKitchenAndPrint
 * with the captured inputs. The negative button resets the print status and reports a print
 * failure to the result listener.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class PrintDialogClickListener implements OnClickDialogListener {
    final PrintAndSaveOrderListener storeData;

    PrintDialogClickListener(PrintAndSaveOrderListener printAndSaveOrderListener) {
        this.storeData = printAndSaveOrderListener;
    }

    @Override
    public void clickButtonPositive(int buttonId) {
        try {
            this.storeData.fragment.showProgressDialog();
            this.storeData.fragment.sendToKitchenAndPrint(this.storeData.saveActionType, this.storeData.extraList, true, this.storeData.resultListener, this.storeData.prepareOrderData);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void clickButtonNegative(int buttonId) {
        try {
            this.storeData.fragment.resetPrintStatus(this.storeData.saveActionType, this.storeData.prepareOrderData, this.storeData.orderDetails);
            // resultListener may be null; in that case only the print status is reset.
            if (this.storeData.resultListener != null) {
                this.storeData.resultListener.onPrintFailed();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
