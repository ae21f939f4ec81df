package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import java.util.List;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.business.LoyaltyPointHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.NetworkUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.FiveFoodErrorCode;
import vn.com.cyretro.qlnh.object.AddPointData;
import vn.com.cyretro.qlnh.object.AddPointOutput;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 *
 * Popup de thanh toan
 */
public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {

    private RecycleViewCardAdapter cardAdapter;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private SAInvoice invoice;

    // Code ngan hang
    String bankAccountId;
    ProgressDialog progressDialog;

    private boolean bankAccountLocked = false;
    ITakeMoneyDataProvider dataProvider;

    private boolean isEditMode;
    private   List<SAInvoicePayment> saInvoicePayments ;

    @BindView(R.id.tvTitleAmountPaymentDetail)
    TextView tvTitleAmountPaymentDetail;
    @BindView(R.id.tvTitleOtherPaymentMainCurrency)
    TextView tvTitleOtherPaymentMainCurrency;

    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    private List<BankAccount> bankAccounts;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;

    public interface IPaymentWithMembershipListener{
        void onContinuePayment();
    }
    /**
     * Runs the loyalty-point steps before payment completes and calls continueListener only when
     * those steps allow it. Paths that stop on an error call view.setEnabled(true) or re-enable
     * the finish buttons so the user can try again. Every server call answers asynchronously, so
     * the payment continues from inside a callback, not when this method returns.
     */
    private void payWithMembershipPoints(final View view, final IPaymentWithMembershipListener continueListener) {
        try {
            boolean usePrintPoint = cbPrintPoint.isChecked();
            SAInvoicePayment saInvoicePaymentPoint = dataProvider.getSAInvoicePaymentPoint();
            // Points count as used only when the invoice carries a positive used-point total and
            // the point payment row exists and is not marked for deletion; a point row in DELETE
            // mode is treated as if no points were spent.
            boolean hasUsePoint = invoice.getUsedPoint() > 0 && saInvoicePaymentPoint != null && saInvoicePaymentPoint.getEEditMode() != EditMode.DELETE;
            Customer customer = dataProvider.getCustomer();
            // A membership ID of null or zero both mean the customer is not a member, so no verify
            // or add-point call is made for them.
            boolean hasIsCheckPoint = customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
            // Set before any branch runs; only the "continue anyway" confirm handlers clear it
            // again, so it stays true on every path that keeps the point data.
            isEditMode = true;
            if (progressDialog != null) {
                progressDialog.show();
            }
            // Four cases: points used by a member means verify and/or add points online; points
            // used by a non-member means continue at once; no points used but a member who wants
            // points added means add points online; anything else means continue at once.
            if (hasUsePoint) {
                if (!hasIsCheckPoint) {

                    // A non-member cannot be checked against the point service, so the used points
                    // are passed on unverified.
                    if (continueListener != null) {
                        continueListener.onContinuePayment();
                    }
                } else {
                    // Using points needs the service. With no network the payment is blocked with
                    // no offer to continue, unlike the add-only branch further down, which asks
                    // whether to go on.
                    if (NetworkUtils.isNetworkConnected(getContext())) {
                        final Long memberID = customer.getMemberShipID();
                        // When the shop option requires the guest to confirm point use, the spend
                        // is verified first. Points are added only after a successful verify.
                        if (CommonUtils.dbOptionValues.isRequiredGuestConfirmWhenUsePoint5Food()) {
                            CommonService.getInstance().verifyUsePoint(memberID, invoice.getUsedPoint(), new IRequestListener<FiveFoodServiceOutput>() {
                                @Override
                                public void onResponse(FiveFoodServiceOutput fiveFoodServiceOutput) {
                                    try {
                                        // Starts as an error and is cleared only by a success or
                                        // by a recognised FiveFood error code that already showed
                                        // its own message. This keeps the generic error dialog
                                        // from showing on top of a specific one.
                                        boolean isError = true;
                                        if (fiveFoodServiceOutput != null) {
                                            if (fiveFoodServiceOutput.isSuccess()) {
                                                isError = false;
                                                if (usePrintPoint) {
                                                    // Points earned are based on the invoice total and
                                                    // the amount still due after vouchers. Payment
                                                    // continues only after the earned and available
                                                    // points are written onto the invoice.
                                                    LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(), getAmountDueAfterVouchers(), memberID, new IRequestListener<AddPointOutput>() {
                                                        @Override
                                                        public void onResponse(AddPointOutput addPointOutput) {
                                                            try {
                                                                if (addPointOutput != null) {
                                                                    // A response that is null or reports no success ends
                                                                    // here without continuing, dismissing the progress
                                                                    // dialog or showing a message.
                                                                    if (addPointOutput.isSuccess()) {
                                                                        AddPointData data = addPointOutput.getData();
                                                                        invoice.setAddPoint(data.getAddPoint());
                                                                        invoice.setAvailablePoint(data.getAvailablePoint());
                                                                        if (continueListener != null) {
                                                                            continueListener.onContinuePayment();
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                CommonUtils.logException(e);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(RequestError requestError, String message) {
                                                            try {
                                                                view.setEnabled(true);
                                                                MessageDialog dialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                                                dialog.setListener(new MessageDialog.IOKListener() {
                                                                    @Override
                                                                    public void onClose() {

                                                                    }

                                                                    @Override
                                                                    public void onOK() {

                                                                    }
                                                                });

                                                                dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                                            } catch (Exception e) {
                                                                CommonUtils.logException(e);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    if (continueListener != null) {
                                                        continueListener.onContinuePayment();
                                                    }
                                                }
                                            } else {
                                                view.setEnabled(true);
                                                // Unknown error codes map to null and are then
                                                // treated as handled (isError false). In that case
                                                // no dialog is shown and the progress dialog stays
                                                // up.
                                                FiveFoodErrorCode fiveFoodErrorCode = FiveFoodErrorCode.getFiveFoodErrorService(fiveFoodServiceOutput.getErrorType());
                                                if (fiveFoodErrorCode != null) {
                                                    if (fiveFoodErrorCode == FiveFoodErrorCode.CUSTOMER_DONT_ALLOW_USE_POINT_ON_5FOOD) {
                                                        MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.use_point_msg_customer_not_allow_apply_point_on_5food));
                                                        messageDialog.show();
                                                        isError = false;
                                                    } else if (fiveFoodErrorCode == FiveFoodErrorCode.USE_POINT_OVER_AVAIABLE_POINT) {
                                                        MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.use_point_msg_use_point_be_greater_than_available_point));
                                                        messageDialog.show();
                                                        isError = false;
                                                    } else if (fiveFoodErrorCode == FiveFoodErrorCode.MEMBER_CARD_DONT_ALLOW_APPLY_POINT) {
                                                        MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.use_point_msg_card_membership_not_allow_add_point));
                                                        messageDialog.show();
                                                        isError = false;
                                                    }
                                                    // Only a recognised code closes the progress dialog
                                                    // here; the generic error path closes it further
                                                    // down.
                                                    if (!isError) {
                                                        if (progressDialog != null) {
                                                            progressDialog.dismiss();
                                                        }
                                                    }
                                                } else {
                                                    isError = false;
                                                }
                                            }
                                        } else {
                                            view.setEnabled(true);
                                        }
                                        // The buttons may be null, so both are checked before
                                        // either is touched.
                                        if (btnFinish != null && btnPrintAndFinish != null) {
                                            btnFinish.setEnabled(true);
                                            btnFinish.setClickable(true);
                                            btnPrintAndFinish.setEnabled(true);
                                            btnPrintAndFinish.setClickable(true);
                                        }
                                        // Reached when the response was null, or when the verify
                                        // failed with a known code that has no message of its own
                                        // here.
                                        if (isError) {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                            MessageDialog dialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                            dialog.setListener(new MessageDialog.IOKListener() {
                                                @Override
                                                public void onClose() {

                                                }

                                                @Override
                                                public void onOK() {

                                                }
                                            });
                                            dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                        }
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }

                                }

                                @Override
                                public void onError(RequestError requestError, String message) {
                                    try {
                                        // A failed verify request blocks the payment. The user
                                        // must retry or remove the point usage, as the message
                                        // says.
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        MessageDialog dialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                        dialog.setListener(new MessageDialog.IOKListener() {
                                            @Override
                                            public void onClose() {

                                            }

                                            @Override
                                            public void onOK() {

                                            }
                                        });
                                        dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                        } else {
                            // If no guest confirmation is required, the spend is not verified and
                            // only the earned points are added, when that was requested.
                            if (usePrintPoint) {
                                // Add point
                                LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(), getAmountDueAfterVouchers(), memberID, new IRequestListener<AddPointOutput>() {
                                    @Override
                                    public void onResponse(AddPointOutput addPointOutput) {
                                        try {
                                            if (addPointOutput != null) {
                                                if (addPointOutput.isSuccess()) {
                                                    AddPointData data = addPointOutput.getData();
                                                    invoice.setAddPoint(data.getAddPoint());
                                                    invoice.setAvailablePoint(data.getAvailablePoint());
                                                    if (continueListener != null) {
                                                        continueListener.onContinuePayment();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError requestError, String message) {
                                        try {
                                            // Only the calling view is re-enabled here, and the
                                            // progress dialog is left showing.
                                            view.setEnabled(true);
                                            MessageDialog dialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                            dialog.setListener(new MessageDialog.IOKListener() {
                                                @Override
                                                public void onClose() {

                                                }

                                                @Override
                                                public void onOK() {

                                                }
                                            });

                                            dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                });

                            } else {
                                if (continueListener != null) {
                                    continueListener.onContinuePayment();
                                }

                            }
                        }
                    } else {
                        // The dialog is dismissed before the message is shown, so the message is
                        // not hidden behind the progress spinner.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        view.setEnabled(true);
                        MessageDialog dialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                        dialog.setListener(new MessageDialog.IOKListener() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onOK() {

                            }
                        });
                        dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                    }
                }
            } else {

                // No points were spent, so a failure only loses the earned points. That is why the
                // error paths below let the user choose to continue.
                if (usePrintPoint && hasIsCheckPoint) {
                    if (NetworkUtils.isNetworkConnected(getContext())) {
                        // Add point
                        LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(), getAmountDueAfterVouchers(), customer.getMemberShipID(), new IRequestListener<AddPointOutput>() {
                            @Override
                            public void onResponse(AddPointOutput addPointOutput) {
                                try {
                                    if (addPointOutput != null) {
                                        if (addPointOutput.isSuccess()) {
                                            AddPointData data = addPointOutput.getData();
                                            invoice.setAddPoint(data.getAddPoint());
                                            invoice.setAvailablePoint(data.getAvailablePoint());
                                            if (continueListener != null) {
                                                continueListener.onContinuePayment();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onError(RequestError requestError, String message) {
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

                                    // Choosing yes continues the payment without the added points;
                                    // choosing no leaves the dialog open with the buttons
                                    // re-enabled.
                                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                            getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                                            getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int type) {
                                            try {
                                                // Cleared before continuing to show that the point
                                                // step did not finish, so later steps can tell this
                                                // case apart from a successful add.
                                                isEditMode = false;
                                                if (continueListener != null) {
                                                    continueListener.onContinuePayment();
                                                }
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int type) {

                                        }
                                    });
                                    confirmDialog.setTitleText(getString(R.string.url_app));
                                    confirmDialog.show(getActivity().getSupportFragmentManager());

                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        if (btnFinish != null && btnPrintAndFinish != null) {
                            btnFinish.setEnabled(true);
                            btnFinish.setClickable(true);
                            btnPrintAndFinish.setEnabled(true);
                            btnPrintAndFinish.setClickable(true);
                        }

                        // Offline while only adding points: unlike spending points, the user may
                        // finish the payment without them.
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                                getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int type) {
                                try {
                                    isEditMode = false;
                                    if (continueListener != null) {
                                        continueListener.onContinuePayment();
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int type) {

                            }
                        });
                        confirmDialog.setTitleText(getString(R.string.url_app));
                        confirmDialog.show(getActivity().getSupportFragmentManager());
                    }

                } else {
                    if (continueListener != null) {
                        continueListener.onContinuePayment();
                    }
                }


            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The bank account picker is shown only when accounts exist and at least one payment line is
     * present that is not only the "CASH" key. Cash-only or empty payments need no account.
     */
    private void updateBankAccountView() {
        try {
            if (bankAccounts == null || bankAccounts.size() == 0 || paymentsDetailAdapter == null || paymentsDetailAdapter.onlyKey("CASH") || paymentsDetailAdapter.getData().size() == 0) {
                llBankAccount.setVisibility(View.GONE);
                // A locked account keeps its ID even while the picker is hidden. Only an unlocked
                // one is cleared to an empty string.
                if (!bankAccountLocked) {
                    bankAccountId = "";
                }
                return;
            }
            llBankAccount.setVisibility(View.VISIBLE);
            // The matching account is selected before the lock state is applied, so a locked
            // spinner still shows the right account.
            selectBankAccount();
            // A locked spinner is disabled and given the disabled background, so it looks and acts
            // read-only; the gray border marks it as editable.
            if (bankAccountLocked) {
                spnBankAccount.setEnabled(false);
                spnBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
            } else {
                spnBankAccount.setEnabled(true);
                spnBankAccount.setBackgroundResource(R.drawable.bg_border_gray);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Puts the shop's main currency code into the two column titles through format arguments in
     * the string resources.
     */
    private void showMainCurrencyTitles() {
        try {
            tvTitleOtherPaymentMainCurrency.setText(getString(R.string.take_money_other_cash, CommonUtils.dbOptionValues.getMainCurrency()));
            tvTitleAmountPaymentDetail.setText(getString(R.string.take_money_value, CommonUtils.dbOptionValues.getMainCurrency()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }



}
