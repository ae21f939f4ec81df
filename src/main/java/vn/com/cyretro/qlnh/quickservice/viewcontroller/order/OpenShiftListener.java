/*
 * Drives what happens after the open-shift dialog closes on the order screen. On success it turns
 * table mode on, dismisses the dialog and resumes the step named by saveAction. SAVE goes through
 * notifyContinueSavePayment with a PaymentCallback that saves the order, and TAKE_MONEY calls
 * takeMoney. On failure it shows a generic error message. On cancel, any user who is not ADMIN is
 * sent back to the login screen.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.content.Intent;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailWrapperBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.login.LoginV2Activity;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class OpenShiftListener implements OpenShiftDialog.IOnClickListener {
    final QSAddOrderFragment fragment;
    final QSAddOrderFragment.SaveAction saveAction;
    /**
     * PaymentCallback forwards this flag as the last argument of saveOrder.
     */
    final boolean printAfterSave;
    OpenShiftListener(QSAddOrderFragment fragment, QSAddOrderFragment.SaveAction saveAction, boolean printAfterSave) {
        this.fragment = fragment;
        this.saveAction = saveAction;
        this.printAfterSave = printAfterSave;
    }

    @Override
    public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord shiftRecord) {
        if (isSuccess) {
            AppController.setTableMode(true);
            dialog.dismiss();
            // A null saveAction means there is nothing to resume, so only table mode is set and
            // the dialog is dismissed.
            if (saveAction != null) {
                switch (saveAction) {
                    case SAVE:
                        OrderDetailWrapperBusiness.notifyContinueSavePayment(
                                fragment.getActivity(),
                                fragment.orderWrapper.getSaInvoice(),
                                fragment.isReadOnly,
                                new PaymentCallback(this)
                        );
                        break;
                    case TAKE_MONEY:
                        fragment.takeMoney();
                        break;
                    default:
                        break;
                }
            }
        } else {
            new MessageDialog2(fragment.getContext(), fragment.getString(R.string.common_msg_error)).show();
        }
    }

    @Override
    public void onClickCancel(OpenShiftDialog dialog) {
        try {
            dialog.dismiss();
            if (AppController.currentRole != UserRole2.ADMIN) {
                Intent intent = new Intent(fragment.getActivity(), LoginV2Activity.class);
                fragment.startActivity(intent);
                // The host activity is finished after login is started, which takes the order
                // screen off the back stack.
                fragment.getActivity().finish();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onForceFinish(OpenShiftDialog dialog) {
    }

}
