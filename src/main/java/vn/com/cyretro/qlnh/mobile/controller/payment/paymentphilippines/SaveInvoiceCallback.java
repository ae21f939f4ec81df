/*
 * Handles the server reply to saving an invoice for a full payment. When the reply holds a result
 * whose RefID matches this invoice, the server RefNo is copied onto the invoice and the invoice,
 * its details and payments are stored locally as a PAYMENT. Then a success message is shown, an
 * audit log is written, a PaymentEmptyMarkerTwo event is posted and the listener is notified.
 * Every failure path calls onFailed and writes the remaining amount from before the attempt back
 * onto the invoice. Transport errors offer a retry through SaveInvoiceConfirmListener, which reads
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
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentEmptyMarkerTwo;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class SaveInvoiceCallback implements PaymentBusiness.SaveInvoiceViaSeverListener
{
    final PaymentFragmentPhilippines fragment;
    final SAInvoice invoice;
    final SAInvoiceData data;
    final List orderDetails;
    final List logDetails;
    final List logPayments;
    final SaveSAInvoiceListener listener;
    /**
     * The invoice's remaining amount before this attempt, written back onto the invoice on every
     * failure.
     */
    final double remainAmount;
    /**
     * Not used here; it is read only by SaveInvoiceConfirmListener to resubmit.
     */
    final List invoiceDetails;

    @Override
    public void error()
    {
        try
        {
            // The listener is told of the failure before the retry dialog is shown, and the
            // invoice balance is then restored within the same call.
            this.listener.onFailed();
            this.fragment.showRetryDialog(new SaveInvoiceConfirmListener(this));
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
            // Typed server errors go to the fragment's concurrency handling through
            // OrderErrorType, with no retry dialog.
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

                for (SAInvoiceResult item: results)
                {
                    // Matches against this invoice's RefID. The first match wins.
                    if (StringUtils.equals(item.getRefID(), this.invoice.getRefID()))
                    {
                        saInvoiceResult = item;
                        break;
                    }
                }

                if (saInvoiceResult != null)
                {
                    this.invoice.setRefNo(saInvoiceResult.getRefNo());
                    // The details and payments come from data, orderDetails is stored with them,
                    // and three nulls are passed. A false return takes the failure path.
                    boolean isSave = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWithRestaurantUsingRefNoContinuous(this.invoice, this.data.getSaInvoiceDetails(), orderDetails, data.getSaInvoicePayments(), null, null, null, PaymentAction.PAYMENT);

                    if (isSave)
                    {
                        MessageDialog2 dialog = new MessageDialog2(this.fragment.getContext(), this.fragment.getString(R.string.take_money_msg_payment_success));
                        dialog.show();

                        // The audit log uses the logDetails and logPayments lists captured at
                        // construction.
                        AuditLogHelper.logInvoicePayment(this.invoice, this.logDetails, this.logPayments);
                        EventBus.getDefault().post(new PaymentEmptyMarkerTwo());

                        if(this.listener != null)
                            this.listener.onSuccess(this.data);

                    }
                    else
                    {
                        this.listener.onFailed();
                        MessageDialog2 messageDialog2 = new MessageDialog2(MyApplication.getAppContext(), this.fragment.getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                        this.invoice.setRemainAmount(this.remainAmount);
                    }
                }
                else
                {
                    this.listener.onFailed();
                    MessageDialog2 messageDialog2 = new MessageDialog2(MyApplication.getAppContext(), this.fragment.getString(R.string.common_msg_something_were_wrong));
                    messageDialog2.show();
                    this.invoice.setRemainAmount(this.remainAmount);
                }
            }
            else
            {
                this.listener.onFailed();
                MessageDialog2 messageDialog2 = new MessageDialog2(MyApplication.getAppContext(), this.fragment.getString(R.string.common_msg_something_were_wrong));
                messageDialog2.show();
                this.invoice.setRemainAmount(this.remainAmount);
            }
        }
        catch (Exception e)
        {
            // An exception gets the same failure handling as the other branches, and the exception
            // is also logged.
            this.listener.onFailed();
            MessageDialog2 messageDialog2 = new MessageDialog2(MyApplication.getAppContext(), this.fragment.getString(R.string.common_msg_something_were_wrong));
            messageDialog2.show();
            this.invoice.setRemainAmount(this.remainAmount);
            CommonUtils.logException(e);
        }
    }

    SaveInvoiceCallback(PaymentFragmentPhilippines fragment, SAInvoice invoice, SAInvoiceData data,
                        List orderDetails, List logDetails, List logPayments, SaveSAInvoiceListener listener,
                        double remainAmount, List invoiceDetails)
    {
        this.fragment = fragment;
        this.invoice = invoice;
        this.data = data;
        this.orderDetails = orderDetails;
        this.logDetails = logDetails;
        this.logPayments = logPayments;
        this.listener = listener;
        this.remainAmount = remainAmount;
        this.invoiceDetails = invoiceDetails;
    }
}
