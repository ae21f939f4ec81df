/*
 * Turns the server's reply to a request for an order's latest copy into one outcome on the
 * ConflictResult: either success, or a conflict tagged with a PushEventType. To find a change, it
 * compares the server copy's status and total with the local order held here. A transport error
 * does not report an outcome. Instead it dismisses the fragment's progress dialog and shows a
 * retry dialog. That dialog's OrderReloadConfirmListener reads this object's fields to run the
 * same check again.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import java.util.List;

import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;

class OrderConflictCheckListener implements SaveOrderDataBussines.GetOrderLatestViaSeverListener
{
    /**
     * Read by OrderReloadConfirmListener, together with conflictResult and order, when the user
     * asks to retry.
     */
    final PaymentFragmentPhilippines fragment;
    final ConflictResult conflictResult;
    final Order order;

    @Override
    public void error()
    {
        // The progress dialog is dismissed before the retry dialog appears; a positive click on
        // that dialog shows progress again.
        this.fragment.dismissProgressDialog();
        this.fragment.showRetryDialog(new OrderReloadConfirmListener(this));
    }

    @Override
    public void getOrderDataSuccessful(List<OrderDataLatestResponse> results)
    {
        try
        {
            // Only the first entry is examined. A null or empty list, or a first entry without a
            // latest order, is reported as INVOICE_DELETE.
            if(results != null && results.size() > 0 && results.get(0).getLatestOrder() != null)
            {
                Order orderData = results.get(0).getLatestOrder();

                // Status is checked before the amount. A paid order whose total also differs
                // reports INVOICE_PAID, not INVOICE_CHANGED.
                if (orderData.getOrderStatus() == OrderStatus.PAID.getValue())
                {
                    this.conflictResult.conflict(PushEventType.INVOICE_PAID);
                }
                else if (orderData.getOrderStatus() == OrderStatus.CANCELED.getValue())
                {
                    this.conflictResult.conflict(PushEventType.ORDER_IS_CANCEL);
                }
                else if (orderData.getTotalAmount() != this.order.getTotalAmount())
                {
                    this.conflictResult.conflict(PushEventType.INVOICE_CHANGED);
                }
                else
                {
                    this.conflictResult.success();
                }
            }
            else
            {
                this.conflictResult.conflict(PushEventType.INVOICE_DELETE);
            }

        }
        catch (Exception e)
        {
            // Any exception while reading the reply is still reported as an outcome, so the caller
            // is not left waiting.
            this.conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
            CommonUtils.logException(e);
        }
    }

    OrderConflictCheckListener(PaymentFragmentPhilippines fragment,
                               ConflictResult conflictResult, Order order)
    {
        this.fragment = fragment;
        this.conflictResult = conflictResult;
        this.order = order;
    }

    /**
     * A typed failure neither dismisses the progress dialog nor offers a retry. It goes straight
     * to the ConflictResult as UNKNOWN_EXCEPTION.
     */
    @Override
    public void getOrderDataFailedWithErrorType(int errorType)
    {
        this.conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
    }
}
