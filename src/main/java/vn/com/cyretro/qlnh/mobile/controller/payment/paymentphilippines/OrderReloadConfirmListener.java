/*
 * Handles the buttons of the retry dialog shown after an order-conflict check fails. The negative
 * button finishes the hosting activity. The positive button shows progress and runs
 * checkOrderConflict again, using state held by the parent listener.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class OrderReloadConfirmListener implements OnClickDialogListener
{
    final OrderConflictCheckListener parent;

    @Override
    public void clickButtonNegative(int which)
    {
        try
        {
            this.parent.fragment.getActivity().finish();
        }
        catch (Exception e)
        {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int which)
    {
        try
        {
            this.parent.fragment.showProgressDialog();
            // Passes the parent's original order and ConflictResult, so the first caller receives
            // the result of the retried check.
            this.parent.fragment.checkOrderConflict(this.parent.order, this.parent.conflictResult);
        }
        catch (Exception e)
        {
            CommonUtils.logException(e);
        }
    }

    OrderReloadConfirmListener(OrderConflictCheckListener parent)
    {
        this.parent = parent;
    }
}
