/*
 * Handles the server reply to saving an invoice for a partial payment of an order. When the reply
 * holds a result matching the invoice's RefID, the server RefNo is copied onto the invoice and the
 * payment is written to the local SQLite store. On a successful local save it shows a success
 * message, writes an audit log, posts two EventBus events and notifies the SaveSAInvoiceListener.
 * Each failure calls onFailed. All failures except an exception also write the remaining amount
 * captured at construction back onto the invoice, so a retry starts from the balance before the
 * attempt. A transport error offers a retry through PartialPaymentConfirmListener, which reads
 * this object's fields.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentEmptyMarkerTwo;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class PartialPaymentSaveCallback implements PaymentBusiness.SaveInvoiceViaSeverListener
{
    final PaymentFragmentPhilippines fragment;
    final SAInvoice invoice;
    final PaymentParticularData particularData;
    final List orderDetails;
    final List logDetails;
    /**
     * Only forwarded, as the first argument of OnPartialOrderPaid and to
     * saveInvoiceWithRemainOrder on retry.
     */
    final boolean completed;
    final SaveSAInvoiceListener listener;
    final SAInvoiceData invoiceData;
    /**
     * The invoice's remaining amount before this attempt. It is written back with setRemainAmount
     * when the attempt fails.
     */
    final double remainAmount;

    @Override
    public void error()
    {
        try
        {
            // The listener is told of the failure before the retry dialog is shown, and the
            // invoice balance is then restored within the same call.
            this.listener.onFailed();
            this.fragment.showRetryDialog(new PartialPaymentConfirmListener(this));
            this.invoice.setRemainAmount(this.remainAmount);
        }
        catch (Exception e)
        {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void saveFailedWithErrorType(int errorType)
    {
        try
        {
            this.listener.onFailed();
            // Typed server errors are mapped through OrderErrorType and handed to the fragment's
            // concurrency handling. No retry dialog is offered on this path.
            this.fragment.onConcurrencyAction(OrderErrorType.getErrorType(errorType));
            this.invoice.setRemainAmount(this.remainAmount);
        }
        catch (Exception e)
        {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void saveSuccessful(List<SAInvoiceResult> results)
    {
        try
        {
            // A null or empty result list takes the same failure path as a list without a matching
            // RefID.
            if (results != null && results.size() > 0)
            {
                SAInvoiceResult saInvoiceResult = null;

                for (SAInvoiceResult item : results)
                {
                    // Matches against the fragment's invoice RefID, not this.invoice. The first
                    // match wins, and later entries with the same RefID are ignored.
                    if (StringUtils.equals(item.getRefID(), this.fragment.invoice.getRefID()))
                    {
                        saInvoiceResult = item;
                        break;
                    }
                }

                if (saInvoiceResult != null)
                {
                    // The server-issued RefNo is stored on the invoice before the local save runs.
                    this.invoice.setRefNo(saInvoiceResult.getRefNo());
                    // The local save takes particularData, orderDetails, two nulls and the
                    // fragment's continuePayment flag. A false return is treated like a missing
                    // server match.
                    boolean isSave = SQLiteSAInvoiceBL.getInstance()
                            .saveSAInvoiceForPaymentParticularWithRestaurantUsingRefNoContinuous(this.particularData,
                                    this.orderDetails, null, null, this.fragment.continuePayment);

                    if (isSave)
                    {
                        MessageDialog2 dialog = new MessageDialog2(this.fragment.getContext(),
                                this.fragment.getString(R.string.take_money_msg_payment_success));
                        dialog.show();
                        // The audit log uses the fragment's current invoicePayments list rather
                        // than a list captured by this callback.
                        AuditLogHelper.logInvoicePayment(this.invoice, this.logDetails, this.fragment.invoicePayments);
                        EventBus.getDefault().post(new PaymentEmptyMarkerTwo());
                        // Subscribers receive the completed flag, the invoice's order ID and the
                        // ID of particularData's payment order.
                        EventBus.getDefault().post(new OnPartialOrderPaid(this.completed, this.invoice.getOrderID(), this.particularData.getPaymentOrder().getId()));

                        // The listener is null-checked only here; the failure paths call onFailed
                        // directly.
                        if (this.listener != null)
                            this.listener.onSuccess(this.invoiceData);

                    } else
                    {
                        this.listener.onFailed();
                        MessageDialog2 messageDialog2 = new MessageDialog2(MyApplication.getAppContext(),
                                this.fragment.getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                        this.invoice.setRemainAmount(this.remainAmount);
                    }
                } else
                {
                    this.listener.onFailed();
                    MessageDialog2 messageDialog2 = new MessageDialog2(MyApplication.getAppContext(),
                            this.fragment.getString(R.string.common_msg_something_were_wrong));
                    messageDialog2.show();
                    this.invoice.setRemainAmount(this.remainAmount);
                }
            } else
            {
                this.listener.onFailed();
                MessageDialog2 messageDialog2 = new MessageDialog2(MyApplication.getAppContext(),
                        this.fragment.getString(R.string.common_msg_something_were_wrong));
                messageDialog2.show();
                this.invoice.setRemainAmount(this.remainAmount);
            }
        } catch (Exception e)
        {
            // The exception path reports failure and logs, but it shows no dialog and leaves the
            // invoice's remaining amount as it is.
            this.listener.onFailed();
            CommonUtils.logException(e);
        }
    }

    PartialPaymentSaveCallback(PaymentFragmentPhilippines fragment, SAInvoice invoice,
                               PaymentParticularData particularData, List orderDetails, List logDetails, boolean completed,
                               SaveSAInvoiceListener listener, SAInvoiceData invoiceData, double remainAmount)
    {
        this.fragment = fragment;
        this.invoice = invoice;
        this.particularData = particularData;
        this.orderDetails = orderDetails;
        this.logDetails = logDetails;
        this.completed = completed;
        this.listener = listener;
        this.invoiceData = invoiceData;
        this.remainAmount = remainAmount;
    }
}
