/*
 * Receives the server's answer to saving an invoice payment and completes the local side or rolls
 * it back. On success it takes the result whose RefID matches this invoice and copies its RefNo
 * onto the invoice. It then saves the invoice with its details, payments and deleted payments
 * locally as a PAYMENT action, shows a success message, writes an audit log, posts an event and
 * reports success with the held data. Every failure path, including an exception, reports failure
 * to the save listener and writes the held remain amount back onto the invoice. A lost connection
 * also offers a retry through RetrySaveDialogListener.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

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
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class SaveSAInvoiceServerListener implements PaymentBusiness.SaveInvoiceViaSeverListener {
    final PaymentFragment paymentFragment;
    final SAInvoice invoice;
    /**
     * invoiceDetails, payments and deletedPayments go unchanged to the local save; paidDetails and
     * deletedPayments go to the audit log.
     */
    final List invoiceDetails;
    final List payments;
    final List deletedPayments;
    final List paidDetails;
    final SaveSAInvoiceListener listener;
    final SAInvoiceData data;
    /**
     * Remain amount given at construction; written back onto the invoice on every failure path and
     * resent on retry.
     */
    final double remainAmount;

    @Override
    public void error() {
        try {
            listener.onFailed();
            // The retry dialog receives this object and resubmits its invoice, details, remain
            // amount and listener.
            paymentFragment.showConnectionLostDialog(new RetrySaveDialogListener(this));
            invoice.setRemainAmount(remainAmount);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void saveFailedWithErrorType(int orderErrorType) {
        try {
            listener.onFailed();
            paymentFragment.onPaymentAction(OrderErrorType.getErrorType(orderErrorType));
            invoice.setRemainAmount(remainAmount);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void saveSuccessful(List<SAInvoiceResult> listResult) {
        try {
            if (listResult != null && listResult.size() > 0) {
                SAInvoiceResult result = null;
                for (SAInvoiceResult invoiceResult : listResult) {
                    // Matching uses this listener's own invoice; the first result with an equal
                    // RefID is taken (StringUtils.equals also treats two nulls as equal), and no
                    // match goes to the failure branch.
                    if (StringUtils.equals(invoiceResult.getRefID(), invoice.getRefID())) {
                        result = invoiceResult;
                        break;
                    }
                }
                if (result != null) {
                    // Gán lại RefNo
                    invoice.setRefNo(result.getRefNo());
                    // The success message, log, event and success callback follow only when this
                    // local save returns true.
                    if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(invoice, invoiceDetails, payments,
                            deletedPayments, null, paymentFragment.continuousRefNo, PaymentAction.PAYMENT)) {
                        new MessageDialog2(paymentFragment.getContext(),
                                paymentFragment.getString(R.string.take_money_msg_payment_success)).show();
                        //Ghi log thanh toán
                        AuditLogHelper.logInvoicePayment(invoice, paidDetails, deletedPayments);

                        EventBus.getDefault().post(new PaymentEmptyMarkerTwo());
                        if (listener != null) {
                            listener.onSuccess(data);
                        }
                    } else {
                        listener.onFailed();
                        new MessageDialog2(MyApplication.getAppContext(), paymentFragment.getString(R.string.common_msg_something_were_wrong)).show();
                        invoice.setRemainAmount(remainAmount);
                    }
                } else {
                    listener.onFailed();
                    new MessageDialog2(MyApplication.getAppContext(), paymentFragment.getString(R.string.common_msg_something_were_wrong)).show();
                    invoice.setRemainAmount(remainAmount);
                }
            } else {
                listener.onFailed();
                new MessageDialog2(MyApplication.getAppContext(), paymentFragment.getString(R.string.common_msg_something_were_wrong)).show();
                invoice.setRemainAmount(remainAmount);
            }
        } catch (Exception e) {
            // An exception is handled like the other failures: failure is reported, a message is
            // shown and the remain amount is restored before logging.
            listener.onFailed();
            new MessageDialog2(MyApplication.getAppContext(), paymentFragment.getString(R.string.common_msg_something_were_wrong)).show();
            invoice.setRemainAmount(remainAmount);
            CommonUtils.logException(e);
        }
    }

    SaveSAInvoiceServerListener(PaymentFragment paymentFragment, SAInvoice invoice, List invoiceDetails, List payments, List deletedPayments, List paidDetails, SaveSAInvoiceListener listener, SAInvoiceData data, double remainAmount) {
        this.paymentFragment = paymentFragment;
        this.invoice = invoice;
        this.invoiceDetails = invoiceDetails;
        this.payments = payments;
        this.deletedPayments = deletedPayments;
        this.paidDetails = paidDetails;
        this.listener = listener;
        this.data = data;
        this.remainAmount = remainAmount;
    }
}
