package vn.com.cyretro.qlnh.fragment;

import android.view.View;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;

/**
 * Tablet payment screen for the Philippines market. It is the tablet PaymentFragment under the
 * names that TakeMoneyDialogPhilippines and the print listeners of this screen call.
 */
public class PaymentFragmentPhilippines extends PaymentFragment {

    /**
     * The invoice being printed; the same object as PaymentFragment.invoice, taken when the print
     * dialog opens.
     */
    SAInvoice invoice2;

    /**
     * True when a paid invoice is being edited again; taken from the arguments in initData, as
     * PaymentFragment.isEditingInvoice is.
     */
    public boolean editInvoiceAfterPaid;

    /**
     * True when the screen settles a part of an order (payment particular), so the order shown is
     * not the one being paid.
     */
    public boolean isReadOnly;

    @Override
    public void initData() {
        super.initData();
        editInvoiceAfterPaid = isEditingInvoice;
        isReadOnly = paymentActivity != null && paymentActivity.hasPaymentParticularData();
    }

    public boolean canPay(PushEventType eventType, Order order) {
        return checkOrderPaymentAllowed(eventType, order);
    }

    public void dismissAndFinish() {
        try {
            dismissDialogs();
            if (getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The conflict check before saving hands an order that changed elsewhere to onOrderChanged.
     */
    public boolean handleConflict(PushEventType eventType, Order order, boolean isLongPolling) {
        return onOrderChanged(eventType, order, isLongPolling);
    }

    /**
     * With continuous reference numbers the invoice is not offered again to the membership
     * service, as the other markets' take-money dialog does.
     */
    public boolean shouldSkipResendConfirm() {
        return isContinuousRefNo();
    }

    public void dispatchPaymentCallback(boolean isSaveDraft, IPaymentCallback callback) {
        checkPaymentConditions(isSaveDraft, callback);
    }

    public SAInvoice getOriginalInvoice() {
        return originalInvoice2;
    }

    public boolean isEditingPaidInvoice() {
        return isEditInvoiceAfterPaid();
    }

    /**
     * True while the invoice was rebuilt from the order and not saved yet.
     */
    public boolean isSaveRequired() {
        return isINew();
    }

    public void reset() {
        onPaymentReset();
    }

    public void updateInvoiceDetailQuantities() {
        adjustChangedQuantities();
    }

    void printOrderAndReturn() {
        printProvisionalReceipt();
    }

    /**
     * Prints the bill as PaymentFragment.printInvoice does (showDialog as its isPrintCheck,
     * printAndReturn as its isCancelInit); a retry after a print error comes back here.
     */
    void showPrintDialog(boolean showDialog, boolean printAndReturn) {
        invoice2 = invoice;
        printInvoice(showDialog, printAndReturn);
    }

    /**
     * Order line row of this screen; its binding also takes the menu layout of the row.
     */
    class OrderDetailViewHolder extends PaymentFragment.OrderDetailViewHolder {

        View layoutMenu;

        OrderDetailViewHolder(View view) {
            super(view);
        }
    }
}
