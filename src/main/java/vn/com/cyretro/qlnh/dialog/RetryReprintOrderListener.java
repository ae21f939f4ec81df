/*
 * Retry callback for a failed reprint-history request: the positive button resends the stored
 * kitchen, targets, group histories, payload, count and print type through sendReprintRequest, and
 * the negative button does nothing.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class RetryReprintOrderListener implements OnClickDialogListener {
    RetryReprintOrderListener(ReprintOrderResponseListener _outer) {
        this.owner = _outer;
    }

    final ReprintOrderResponseListener owner;

    public void clickButtonNegative(int id) {
    }

    public void clickButtonPositive(int id) {
        owner.reprintDialog.sendReprintRequest(owner.kitchen, owner.reprintTargets, owner.histories, owner.reprintKitchen, owner.progressDialog, owner.reprintCount, owner.printType);
    }
}
