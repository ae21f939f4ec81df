/*
 * Receives the server's answer to saving a particular payment of an invoice and completes the
 * local side or rolls it back. On success it finds the result whose RefID matches the fragment's
 * invoice and copies its RefNo onto the held invoice. It then saves the particular payment
 * locally, shows a success message, exports the invoice, writes an audit log and posts two events.
 * Most failure paths report failure to the save listener and write the held remain amount back
 * onto the invoice. A lost connection also offers a retry through RetryPaymentDialogListener,
 * which reads the fields kept here.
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
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class ParticularPaymentServerListener implements PaymentBusiness.SaveInvoiceViaSeverListener {

    final PaymentFragment paymentFragment;
    final SAInvoice invoice;
    final PaymentParticularData particularData;
    /**
     * Raw list used only for the audit log entry.
     */
    final List paidDetails;
    final boolean isPartial;
    final SaveSAInvoiceListener listener;
    final SAInvoiceData data;
    /**
     * Remain amount given at construction; written back onto the invoice on failure and passed
     * again on retry.
     */
    final double remainAmount;

    @Override
    public void error() {
        try {
            listener.onFailed();
            // The retry dialog receives this object, so a retry calls payInvoice again with the
            // same particular data, invoice, partial flag, remain amount and save listener.
            paymentFragment.showConnectionLostDialog(new RetryPaymentDialogListener(this));
            invoice.setRemainAmount(remainAmount);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void saveFailedWithErrorType(int orderErrorType) {
        try {
            listener.onFailed();
            // The numeric code is mapped to an OrderErrorType before the fragment acts on it.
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
                    // Matching uses the fragment's invoice RefID; the first equal result wins, and
                    // a list with no match falls to the failure branch.
                    if (StringUtils.equals(invoiceResult.getRefID(), paymentFragment.invoice.getRefID())) {
                        result = invoiceResult;
                        break;
                    }
                }
                if (result != null) {
                    invoice.setRefNo(result.getRefNo());
                    // The success message, export, log, events and success callback follow only
                    // when this local save returns true.
                    if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticularNotInsertQueue(particularData, paymentFragment.continuousRefNo)) {
                        new MessageDialog2(paymentFragment.getContext(), paymentFragment.getString(R.string.take_money_msg_payment_success)).show();
                        paymentFragment.exportInvoice();
                        // Ghi log thanh toán món
                        AuditLogHelper.logInvoicePayment(invoice, paidDetails, paymentFragment.payments);
                        EventBus.getDefault().post(new PaymentEmptyMarkerTwo());
                        // The event carries the partial flag, the invoice's order ID and the ID of
                        // the particular data's payment order.
                        EventBus.getDefault().post(new OnPartialOrderPaid(isPartial, invoice.getOrderID(), particularData.getPaymentOrder().getId()));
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
            // An exception anywhere above only reports failure and is logged; no message is shown
            // and the remain amount is not written back.
            listener.onFailed();
            CommonUtils.logException(e);
        }
    }

    ParticularPaymentServerListener(PaymentFragment paymentFragment, SAInvoice invoice, PaymentParticularData particularData, List paidDetails, boolean isPartial, SaveSAInvoiceListener listener, SAInvoiceData data, double remainAmount) {
        this.paymentFragment = paymentFragment;
        this.invoice = invoice;
        this.particularData = particularData;
        this.paidDetails = paidDetails;
        this.isPartial = isPartial;
        this.listener = listener;
        this.data = data;
        this.remainAmount = remainAmount;
    }
}
