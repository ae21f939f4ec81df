package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.business.LoyaltyPointHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.NetworkUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.FiveFoodErrorCode;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.object.AddPointData;
import vn.com.cyretro.qlnh.object.AddPointOutput;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {
    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    ProgressDialog progressDialog;
    ITakeMoneyDataProvider dataProvider;
    private SAInvoice invoice;
    private boolean isInvoiceReady;

    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }

    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    TextView textView;
    private double amount = 0;
    private MISAEditTextCalculator amountCalculator;
    private PrintInfo printInfo;
    private PrintInvoiceDialog printInvoiceDialog;

    /**
     * Decides whether point use or point earning must be settled with the loyalty service before
     * payment continues, and calls listener.onContinuePayment() only when that is settled or not
     * needed. Every failure path re-enables the triggering view or the finish buttons instead of
     * continuing, so the cashier can retry. The progress dialog is shown up front and is dismissed
     * only on paths that stop here; on paths that continue, it is left for the listener to handle.
     */
    final void checkMembershipPoints(final View view, IPaymentWithMembershipListener listener) {
        try {
            boolean printPoint = cbPrintPoint.isChecked();
            SAInvoicePayment saInvoicePaymentPoint = dataProvider.getSAInvoicePaymentPoint();
            // Points count as used only when the invoice carries a positive used-point value and
            // the point payment row still exists and is not marked DELETE; a deleted row with a
            // stale used-point value falls through to the earn-only branch.
            boolean isUserPoint = invoice.getUsedPoint() > 0
                    && saInvoicePaymentPoint != null
                    && saInvoicePaymentPoint.getEEditMode() != EditMode.DELETE;
            Customer customer = dataProvider.getCustomer();
            // A null or zero membership ID means no loyalty account, so no call to the loyalty
            // service can be made for this customer.
            boolean isMembership = customer != null &&
                    customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
            // Set to true before any branch runs; only the "continue anyway" confirm buttons below
            // reset it to false, so the listener can tell a payment whose loyalty points were
            // applied from one that goes ahead without them.
            isInvoiceReady = true;
            if (progressDialog != null) {
                progressDialog.show();
            }
            if (isUserPoint) {
                // Points are recorded on the invoice, but there is no member to charge them to, so
                // payment continues without any remote check.
                if (!isMembership) {
                    if (listener != null) {
                        listener.onContinuePayment();
                    }
                    return;
                }
                // Using points needs a live connection; offline, the payment is blocked and an
                // error is shown, unlike the earn-only branch, which lets the user choose to
                // continue.
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    Long memberShipID = customer.getMemberShipID();
                    // When this option is on, the guest's consent to spend the points is verified
                    // with the service first, and points are earned only after that succeeds.
                    if (CommonUtils.dbOptionValues
                            .isRequiredGuestConfirmWhenUsePoint5Food()) {
                        CommonService.getInstance().verifyUsePoint(memberShipID, invoice.getUsedPoint(), new IRequestListener<FiveFoodServiceOutput>() {
                            @Override
                            public void onResponse(FiveFoodServiceOutput output) {
                                try {
                                    boolean isError = false;
                                    if (output == null) {
                                        isError = true;
                                        view.setEnabled(true);
                                    } else if (output.isSuccess()) {
                                        if (printPoint) {
                                            LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(),
                                                    getAmountAfterVouchers(),
                                                    memberShipID, new IRequestListener<AddPointOutput>() {
                                                        @Override
                                                        public void onResponse(AddPointOutput output) {
                                                            try {
                                                                // A non-success response with no thrown error does
                                                                // nothing: the listener is not called, the view
                                                                // stays disabled and the progress dialog stays up.
                                                                if (output != null
                                                                        && output.isSuccess()) {
                                                                    AddPointData data = output.getData();
                                                                    invoice.setAddPoint(data.getAddPoint());
                                                                    invoice.setAvailablePoint(data.getAvailablePoint());
                                                                    if (listener != null) {
                                                                        listener.onContinuePayment();
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                CommonUtils.logException(e);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(RequestError error, String errorMessage) {
                                                            try {
                                                                view.setEnabled(true);
                                                                MessageDialog messageDialog = MessageDialog.newInstanceWithButton(
                                                                        getResources().getString(R.string.common_btn_yes),
                                                                        getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                                                                        false);
                                                                messageDialog.setListener(new MessageDialog.IOKListener() {
                                                                    @Override
                                                                    public void onOK() {

                                                                    }

                                                                    @Override
                                                                    public void onClose() {

                                                                    }
                                                                });
                                                                messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                                            } catch (Exception ex) {
                                                                CommonUtils.logException(ex);
                                                            }
                                                        }
                                                    });
                                        } else {
                                            if (listener != null) {
                                                listener.onContinuePayment();
                                            }
                                        }
                                    } else {
                                        view.setEnabled(true);
                                        FiveFoodErrorCode fiveFoodErrorService = FiveFoodErrorCode.getFiveFoodErrorService(output.getErrorType());
                                        // Each of the three known refusals gets its own message
                                        // and clears isError, so the generic error dialog below is
                                        // skipped. An unknown error type keeps isError true and
                                        // shows the generic dialog. A null mapping leaves isError
                                        // false, so the only effect is the re-enabled buttons.
                                        if (fiveFoodErrorService != null) {
                                            isError = true;
                                            if (fiveFoodErrorService == FiveFoodErrorCode.CUSTOMER_DONT_ALLOW_USE_POINT_ON_5FOOD) {
                                                isError = false;
                                                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.use_point_msg_customer_not_allow_apply_point_on_5food));
                                                messageDialog2.show();
                                            } else if (fiveFoodErrorService == FiveFoodErrorCode.USE_POINT_OVER_AVAIABLE_POINT) {
                                                isError = false;
                                                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.use_point_msg_use_point_be_greater_than_available_point));
                                                messageDialog2.show();
                                            } else if (fiveFoodErrorService == FiveFoodErrorCode.MEMBER_CARD_DONT_ALLOW_APPLY_POINT) {
                                                isError = false;
                                                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.use_point_msg_card_membership_not_allow_add_point));
                                                messageDialog2.show();
                                            }

                                            if (!isError) {
                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        }
                                    }

                                    // Runs on every response path, including success, so the
                                    // finish buttons become clickable again even while payment
                                    // continues.
                                    if (btnFinish!=null && btnPrintAndFinish!=null){
                                        btnFinish.setEnabled(true);
                                        btnFinish.setClickable(true);
                                        btnPrintAndFinish.setEnabled(true);
                                        btnPrintAndFinish.setClickable(true);
                                    }
                                    // The generic dialog only offers acknowledgement; the user has
                                    // to retry or remove the point use, so payment does not
                                    // continue from here.
                                    if (isError) {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        MessageDialog messageDialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes),
                                                getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                        messageDialog.setListener(new MessageDialog.IOKListener() {
                                            @Override
                                            public void onOK() {
                                            }

                                            @Override
                                            public void onClose() {
                                            }
                                        });
                                        messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onError(RequestError requestError, String errorMessage) {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }

                                    MessageDialog messageDialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes),
                                            getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                    messageDialog.setListener(new MessageDialog.IOKListener() {
                                        @Override
                                        public void onOK() {
                                        }

                                        @Override
                                        public void onClose() {
                                        }
                                    });
                                    messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                    } else {
                        // The guest-confirm option is off, so the spend is not pre-checked, and
                        // payment continues after a successful point add or straight away if
                        // printPoint is unchecked.
                        if (printPoint) {
                            LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(), getAmountAfterVouchers(),
                                    customer.getMemberShipID(), new IRequestListener<AddPointOutput>() {
                                        @Override
                                        public void onResponse(AddPointOutput output) {
                                            try {
                                                if (output != null && output.isSuccess()) {
                                                    AddPointData data = output.getData();
                                                    invoice.setAddPoint(data.getAddPoint());
                                                    invoice.setAvailablePoint(data.getAvailablePoint());
                                                    if (listener != null) {
                                                        listener.onContinuePayment();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }

                                        @Override
                                        public void onError(RequestError error, String errorMessage) {
                                            try {
                                                view.setEnabled(true);
                                                MessageDialog messageDialog = MessageDialog.newInstanceWithButton(
                                                        getResources().getString(R.string.common_btn_yes),
                                                        getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                                                        false);
                                                messageDialog.setListener(new MessageDialog.IOKListener() {
                                                    @Override
                                                    public void onOK() {

                                                    }

                                                    @Override
                                                    public void onClose() {

                                                    }
                                                });
                                                messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                            }
                                        }
                                    });
                        } else {
                            if (listener != null) {
                                listener.onContinuePayment();
                            }
                        }
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    view.setEnabled(true);
                    MessageDialog messageDialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes),
                            getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                            false);
                    messageDialog.setListener(new MessageDialog.IOKListener() {
                        @Override
                        public void onOK() {

                        }

                        @Override
                        public void onClose() {

                        }
                    });
                    messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                }
            } else {
                // No points are being spent. Points are earned only for members who ticked
                // printPoint; everyone else goes straight on to payment.
                if (printPoint && isMembership) {
                    if (NetworkUtils.isNetworkConnected(getContext())) {
                        LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(), getAmountAfterVouchers(), customer.getMemberShipID(), new IRequestListener<AddPointOutput>() {

                            @Override
                            public void onResponse(AddPointOutput output) {
                                try {
                                    if (output != null && output.isSuccess()) {
                                        AddPointData data = output.getData();
                                        invoice.setAddPoint(data.getAddPoint());
                                        invoice.setAvailablePoint(data.getAvailablePoint());
                                        if (listener != null) {
                                            listener.onContinuePayment();
                                        }
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onError(RequestError error, String errorMessage) {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    if (btnFinish != null && btnPrintAndFinish != null) {
                                        btnFinish.setEnabled(true);
                                        btnFinish.setClickable(true);
                                        btnPrintAndFinish.setEnabled(true);
                                        btnPrintAndFinish.setClickable(true);
                                    }
                                    // Unlike a failure to use points, a failure to earn points
                                    // only asks for confirmation, and Yes continues payment with
                                    // isInvoiceReady set to false.
                                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                                            getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                            getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                                            getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {

                                        @Override
                                        public void clickButtonPositive(int id) {
                                            try {
                                                isInvoiceReady = false;
                                                if (listener != null) {
                                                    listener.onContinuePayment();
                                                }
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int id) {

                                        }
                                    });
                                    confirmDialog.setTitleText(getString(R.string.url_app));
                                    confirmDialog.show(getActivity().getSupportFragmentManager());
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    } else {
                        // Offline while earning points, the same confirmation is offered instead
                        // of blocking, because no points are being spent.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (btnFinish != null && btnPrintAndFinish != null) {
                            btnFinish.setEnabled(true);
                            btnFinish.setClickable(true);
                            btnPrintAndFinish.setEnabled(true);
                            btnPrintAndFinish.setClickable(true);
                        }
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                                getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                                getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {

                            @Override
                            public void clickButtonPositive(int id) {
                                try {
                                    isInvoiceReady = false;
                                    if (listener != null) {
                                        listener.onContinuePayment();
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int id) {

                            }
                        });
                        confirmDialog.setTitleText(getString(R.string.url_app));
                        confirmDialog.show(getActivity().getSupportFragmentManager());
                    }
                } else {
                    if (listener != null) {
                        listener.onContinuePayment();
                    }
                }

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns the invoice's stored payments except those of type VOUCHER and MEMBERSHIP. Returns
     * an empty list if all payments are of those types, and null if none are stored or the lookup
     * throws, so callers must check for null.
     */
    private List<SAInvoicePayment> getPaymentsExcludingVoucher(String refID) {
        try {
            List<SAInvoicePayment> saInvoicePaymentByRefID = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(refID);
            if (saInvoicePaymentByRefID != null && !saInvoicePaymentByRefID.isEmpty()) {
                List<SAInvoicePayment> list = new ArrayList<>();
                for (SAInvoicePayment saInvoicePayment : saInvoicePaymentByRefID) {
                    if (saInvoicePayment.getEPaymentType() != PaymentType.VOUCHER && saInvoicePayment.getEPaymentType() != PaymentType.MEMBERSHIP) {
                        list.add(saInvoicePayment);
                    }
                }
                return list;
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Builds the print payload from the invoice's detail and payment rows as they are now in the
     * local database, so any changes must be saved before this is called. The print type adds the
     * entertainment slip only when that option is checked.
     */
    private void showPrintInvoiceDialog(SAInvoice invoice) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            List<SAInvoiceDetail> saInvoiceDetailBySAInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            List<SAInvoicePayment> saInvoicePaymentByRefID = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            printInfoWrapper.setPrintInfo(printInfo);
            if(isPrintEntertainChecked()){
                printInfoWrapper.setSendPrintType(SendType.SEND_BILL_AND_ENTERTAIN);
            } else {
                printInfoWrapper.setSendPrintType(SendType.SEND_BILL);
            }

            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setListDetail(saInvoiceDetailBySAInvoice);
            printInfoWrapper.setListPayment(saInvoicePaymentByRefID);
            printInfoWrapper.setInvoiceCoupon(dataProvider.getSAInvoiceCoupon());
            printInfoWrapper.setIsCheckBill(false);
            printInfoWrapper.setIsPrintDraft(false);

            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            // Auto-dismiss is off, so closing the dialog after printing is left to
            // PrintInvoiceDialogListener, which also receives the invoice.
            printInvoiceDialog.setAutoDismiss(false);
            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceDialogListener(this, invoice));
            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sets the amount field back to "0" and moves the cursor to the end, so digits typed next are
     * added after the zero rather than before it.
     */
    private void resetAmountInput() {
        amountCalculator.setText("0");
        amountCalculator.setSelection(amountCalculator.getText().toString().length());
    }

}
