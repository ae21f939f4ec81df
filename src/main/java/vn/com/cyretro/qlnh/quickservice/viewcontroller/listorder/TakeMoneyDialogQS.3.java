package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.CheckBox;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.List;
import sync.AutoSyncRunner;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnh.business.LoyaltyPointHelper;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.NetworkUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.FiveFoodErrorCode;
import vn.com.cyretro.qlnh.object.AddPointData;
import vn.com.cyretro.qlnh.object.AddPointOutput;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.quickservice.entity.ESignResult;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Handles the payment flow: the calculator keys, the payment-method checkboxes,
 * the loyalty point use and add points, and closing the dialog.
 */
public class TakeMoneyDialogQS extends DialogFragment implements View.OnClickListener {

    private static final String LAST_BANKACCOUNT_ID = "LAST_BANKACCOUNT_ID";

    private MISAEditTextCalculator edtAmount;
    private RecyclerView rcvSuggestMoney;
    private CheckBox cbCardPayment;
    private CheckBox cbKeyboardMode;
    private PrintInfo printInfo;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    ESignResult eSignResult;
    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    BaseFragment appConfigHolder;
    private ProgressDialog progressDialog;
    private RecycleViewSuggestMoneyAdapter suggestMoneyAdapter;
    private double totalAmount = 0;
    private double amountReceived = 0;
    private double amountGiven = 0;
    private double amountDebt = 0;
    private double debitAmount = 0;
    private IPaymentCallback paymentCallback;
    SAInvoice invoice;
    private Order order;
    List<SAInvoicePayment> invoicePayments;
    private Customer customer;
    private SAInvoicePayment currentPayment;
    private String bankAccountId;
    private VATSAInvoice vatInvoice;

    public interface IPaymentCallback {
        boolean onSaveSAInvoice(SAInvoice saInvoice, List<SAInvoiceDetail> listInvoiceDetail,
                                List<SAInvoicePayment> listPayment, SAInvoiceCoupon SAInvoiceCoupon,
                                Customer customer,
                                boolean printImmediately, boolean chooseBillImmediately);

        void onFinish(TakeMoneyDialogQS dialog);

        void onDismiss();

    }


    /**
     * Xóa hết dữ liệu đang nhập ở màn hình
     */
    private void clearCalculator() {
        // Resets the amount to "0" and places the cursor after it.
        edtAmount.setText("0");
        edtAmount.setSelection(edtAmount.getText().toString().length());
    }

    /**
     * Xử lí xác nhận sau khi đã tính tiền: lưu hóa đơn rồi in hoặc phát hành hóa đơn điện tử
     */
    private void confirmPayment() {
        // A failed printer connection check stops the payment before anything is saved.
        if (!ImagePrintUtils.checkPrintInfoConnection(getActivity(), getChildFragmentManager(), printInfo))
            return;
        if (saveInvoiceWithPayments(true)) {
            // The bank account is remembered only after the invoice has been saved, so an aborted
            // save never changes the remembered account.
            if(!CommonUtils.isNullOrBlank(bankAccountId)){
                CachedPreferences.getInstance().putString(LAST_BANKACCOUNT_ID,bankAccountId);
            }
            confirmOnlineOrderDone(order);
            //in hóa đơn
            try {
                // The electronic invoice is issued only when it is set to publish immediately and
                // the invoice requests it. Otherwise, or if this check throws, the invoice is
                // printed directly, so printing still happens when the check fails.
                if (vatInvoice.isPublishNow() && invoice.isRequestEinvoice()) {
                    showLoadingDialog();
                    saveVATInvoice(this::onSaveFinished);
                } else {
                    printInvoice();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
                printInvoice();
            }
        }
    }

    /**
     * xóa ký tự hiện tại trỏ tới trong textview đang nhập số tiền
     */
    private void deleteLastInput() {
        try {
            String textinput = edtAmount.getText().toString();
            // A lone "0" is the empty state and has nothing to delete.
            if (textinput.equals("0"))
                return;
            // The non-short-circuit "|" evaluates both selection ends. Nothing is deleted when the
            // cursor sits at position 0 with no selection.
            if (edtAmount.getSelectionStart() > 0 | edtAmount.getSelectionEnd() > 0) {
                if (edtAmount.getSelectionStart() == edtAmount.getSelectionEnd()) {
                    switch (textinput.length()) {
                        case 0:
                            edtAmount.setText(textinput);
                            return;
                        case 1:
                            // Removing the only character leaves "0" rather than an empty field,
                            // with the cursor placed after it.
                            edtAmount.setText("0");
                            edtAmount.setSelection(edtAmount.length());
                            return;
                        default:
                            //Kiểm tra xem con trỏ có đang trỏ tới dấu , ko
                            int posSelect = edtAmount.getSelectionStart();
                            int seek = 1;
                            String textNotFomat, textAfterDelete;
                            // When the character before the cursor is a grouping separator,
                            // deleting just the separator would be undone by reformatting, so the
                            // digit before it is removed too and the cursor moves back two places.
                            if (posSelect > 1 && textinput.substring(posSelect - 1, posSelect).equals(String.valueOf(CommonUtils.decimalFormatSymbols.getGroupingSeparator()))) {
                                seek = 2;
                                //xóa dấu phân cách cùng ký tự trước nó
                                textNotFomat = textinput.substring(0, posSelect - 2) + textinput.substring(posSelect);
                            } else {
                                //xóa ký tự trước con trỏ
                                textNotFomat = textinput.substring(0, posSelect - 1) + textinput.substring(posSelect);
                            }
                            textAfterDelete = formatNumberInput(textNotFomat);
                            // Reformatting can add or remove grouping separators, so the cursor is
                            // shifted by the change in length. For example, deleting one digit
                            // from "1,234" with the cursor at the end gives "1,23", reformatted to
                            // "123", a change of -1.
                            int lengthChange = textAfterDelete.length() - textNotFomat.length();
                            edtAmount.setText(textAfterDelete);
                            //nếu kết quả ra 0 thì mới có selection khác posSelect-seek
                            if (textAfterDelete.equals("0"))
                                edtAmount.setSelection(textAfterDelete.length());
                            else
                                //focus vào vị trí vừa bỏ ký tự
                                edtAmount.setSelection(posSelect - seek + lengthChange);
                            break;
                    }

                } else {
                    int posSelect = edtAmount.getSelectionStart();
                    int posSelectEnd = edtAmount.getSelectionEnd();
                    String textNotFomat, textAfterDelete;
                    textNotFomat = textinput.substring(0, posSelect) + textinput.substring(posSelectEnd);
                    // Deleting a selection that covers all the text leaves "0" instead of an empty
                    // string.
                    if (textNotFomat.isEmpty())
                        textNotFomat = "0";
                    textAfterDelete = formatNumberInput(textNotFomat);
                    int lengthChange = textAfterDelete.length() - textNotFomat.length();
                    edtAmount.setText(textAfterDelete);
                    edtAmount.setSelection(posSelect + lengthChange);
                    //nếu kết quả ra 0 thì mới có selection khác posSelect-seek
                    if (textNotFomat.equals("0"))
                        edtAmount.setSelection(textNotFomat.length());
                    else
                        //focus vào vị trí vừa bỏ ký tự
                        edtAmount.setSelection(posSelect + lengthChange);

                }
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Calculator click_Back");
        }
    }


    private void onSecondaryCheckChanged() {
        try {
            // The debt is recomputed from the payments total on every change. When keyboard mode
            // is ticked, all of it counts as given and the debt becomes 0.
            amountDebt = getPaymentsTotal();
            if (cbKeyboardMode.isChecked()) {
                amountGiven = amountDebt;
                amountDebt = 0;
            } else {
                amountGiven = 0;
            }
            refreshPaymentView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void startAutoSync() {
        try {
            if (AutoSyncRunner.shouldSync()) {
                // The sync runs on a background thread so the dialog's UI thread is not blocked.
                new Thread(() -> {
                    AutoSyncRunner.sync();
                }).start();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onUsePointCheckChanged() {
        try {
            if (cbCardPayment.isChecked()) {
                // The debit payment row is hidden only when there is no debit amount. Unticking
                // always shows it again.
                if (debitAmount == 0) {
                    setDebitPaymentVisible(false);
                }
                // While the checkbox is ticked, the outstanding amount is moved into
                // amountReceived as a negative value and the debt is cleared. Unticking recomputes
                // the debt from the payments total.
                amountReceived = -1 * amountDebt;
                amountDebt = 0;
            } else {
                setDebitPaymentVisible(true);
                amountReceived = 0;
                amountDebt = getPaymentsTotal();
            }
            refreshPaymentView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Use and add loyalty points if possible, then continue the payment
     */
    private void handleMembershipPayment(View view, TakeMoneyDialog.IPaymentWithMembershipListener membershipListener) {
        try {
            boolean isAddPoint = cbPrintPoint.isChecked();
            // Points are used only when the invoice carries used points and the current payment
            // exists and is not marked for deletion.
            boolean isUsePoint = invoice.getUsedPoint() > 0
                    && currentPayment != null
                    && currentPayment.getEEditMode() != EditMode.DELETE;
            // A customer counts as a member only with a non-null, non-zero membership ID.
            boolean isMember = customer != null && customer.getMemberShipID() != null
                    && customer.getMemberShipID() != 0;
            if (progressDialog != null) {
                progressDialog.show();
            }
            if (isUsePoint) {
                if (isMember) {
                    if (NetworkUtils.isNetworkConnected(getContext())) {
                        Long customerCode = customer.getMemberShipID();
                        boolean isConfirmWhenUsePoint = CommonUtils.appSettings.isRequiredGuestConfirmWhenUsePoint5Food();
                        // When the setting requires guest confirmation, the point use is verified
                        // online first, and points are added only after that verification
                        // succeeds.
                        if (isConfirmWhenUsePoint) {
                            CommonService.getInstance().verifyUsePoint(customerCode, invoice.getUsedPoint(), new IRequestListener<FiveFoodServiceOutput>() {
                                @Override
                                public void onResponse(FiveFoodServiceOutput fiveFoodServiceOutput) {
                                    try {
                                        boolean isError = false;
                                        if (fiveFoodServiceOutput != null) {
                                            if (fiveFoodServiceOutput.isSuccess()) {
                                                if (isAddPoint) {
                                                    // Payment continues only after the add-points call
                                                    // succeeds. If the response is null or not
                                                    // successful, nothing further happens here.
                                                    LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(), getAmountAfterVouchers(), customerCode, new IRequestListener<AddPointOutput>() {
                                                        @Override
                                                        public void onResponse(AddPointOutput addPointOutput) {
                                                            try {
                                                                if (addPointOutput != null && addPointOutput.isSuccess()) {
                                                                    AddPointData data = addPointOutput.getData();
                                                                    invoice.setAddPoint(data.getAddPoint());
                                                                    invoice.setAvailablePoint(data.getAvailablePoint());
                                                                    if (membershipListener != null) {
                                                                        membershipListener.onContinuePayment();
                                                                    }
                                                                }
                                                            } catch (Exception ex) {
                                                                CommonUtils.logException(ex);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(RequestError requestError, String error) {
                                                            try {
                                                                // The triggering view is re-enabled so the user can
                                                                // retry after an error.
                                                                view.setEnabled(true);
                                                                MessageDialog messageDialog = MessageDialog.newInstanceWithButton(TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_yes), TakeMoneyDialogQS.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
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
                                                    if (membershipListener != null) {
                                                        membershipListener.onContinuePayment();
                                                    }
                                                }
                                            } else {
                                                //thong bao loi
                                                view.setEnabled(true);
                                                FiveFoodErrorCode errorCode = FiveFoodErrorCode.getFiveFoodErrorService(fiveFoodServiceOutput.getErrorType());
                                                if (errorCode != null) {
                                                    if (errorCode == FiveFoodErrorCode.CUSTOMER_DONT_ALLOW_USE_POINT_ON_5FOOD) {
                                                        MessageDialog2 messageDialog2 = new MessageDialog2(TakeMoneyDialogQS.this.getActivity(), getString(R.string.use_point_msg_customer_not_allow_apply_point_on_5food));
                                                        messageDialog2.show();
                                                    } else if (errorCode == FiveFoodErrorCode.USE_POINT_OVER_AVAIABLE_POINT) {
                                                        MessageDialog2 messageDialog2 = new MessageDialog2(TakeMoneyDialogQS.this.getActivity(), getString(R.string.use_point_msg_use_point_be_greater_than_available_point));
                                                        messageDialog2.show();
                                                    } else if (errorCode == FiveFoodErrorCode.MEMBER_CARD_DONT_ALLOW_APPLY_POINT) {
                                                        MessageDialog2 messageDialog2 = new MessageDialog2(TakeMoneyDialogQS.this.getActivity(), getString(R.string.use_point_msg_card_membership_not_allow_add_point));
                                                        messageDialog2.show();
                                                    } else {
                                                        //thong bao loi
                                                        isError = true;
                                                    }
                                                    // A known error code already showed its own message,
                                                    // so only the loading dialog is closed here. An
                                                    // unknown code falls through to the generic error
                                                    // below.
                                                    if (!isError && progressDialog != null) {
                                                        progressDialog.dismiss();
                                                    }
                                                }
                                            }
                                        } else {
                                            isError = true;
                                            view.setEnabled(true);
                                        }

                                        if (isError) {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                            if (btnFinish != null && btnPrintAndFinish != null) {
                                                btnFinish.setEnabled(true);
                                                btnFinish.setClickable(true);
                                                btnPrintAndFinish.setEnabled(true);
                                                btnPrintAndFinish.setClickable(true);
                                            }
                                            MessageDialog messageDialog = MessageDialog.newInstanceWithButton(TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_yes), TakeMoneyDialogQS.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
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
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void onError(RequestError requestError, String error) {
                                    try {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        MessageDialog messageDialog = MessageDialog.newInstanceWithButton(TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_yes), TakeMoneyDialogQS.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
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
                            // Without required confirmation, points are used without verification,
                            // and only adding points needs a network call.
                            if (isAddPoint) {
                                LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(), getAmountAfterVouchers(), customerCode, new IRequestListener<AddPointOutput>() {
                                    @Override
                                    public void onResponse(AddPointOutput addPointOutput) {
                                        try {
                                            if (addPointOutput != null && addPointOutput.isSuccess()) {
                                                AddPointData data = addPointOutput.getData();
                                                invoice.setAddPoint(data.getAddPoint());
                                                invoice.setAvailablePoint(data.getAvailablePoint());
                                                if (membershipListener != null) {
                                                    membershipListener.onContinuePayment();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError requestError, String error) {
                                        try {
                                            view.setEnabled(true);
                                            MessageDialog messageDialog = MessageDialog.newInstanceWithButton(TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_yes), TakeMoneyDialogQS.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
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
                                if (membershipListener != null) {
                                    membershipListener.onContinuePayment();
                                }
                            }
                        }
                    } else {
                        view.setEnabled(true);
                        //thông báo ko có mạng
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        MessageDialog messageDialog = MessageDialog.newInstanceWithButton(TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_yes), TakeMoneyDialogQS.this.getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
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
                    // A non-member using points skips every loyalty call and continues the payment
                    // directly.
                    if (membershipListener != null) {
                        membershipListener.onContinuePayment();
                    }
                }
            } else {
                // If no points are being used, the loyalty service is contacted only when adding
                // points for a member.
                if (isAddPoint && isMember) {
                    if (NetworkUtils.isNetworkConnected(getContext())) {
                        LoyaltyPointHelper.addLoyaltyPoint(invoice.getTotalAmount(), getAmountAfterVouchers(), customer.getMemberShipID(), new IRequestListener<AddPointOutput>() {
                            @Override
                            public void onResponse(AddPointOutput addPointOutput) {
                                try {
                                    if (addPointOutput != null && addPointOutput.isSuccess()) {
                                        AddPointData data = addPointOutput.getData();
                                        invoice.setAddPoint(data.getAddPoint());
                                        invoice.setAvailablePoint(data.getAvailablePoint());
                                        if (membershipListener != null) {
                                            membershipListener.onContinuePayment();
                                        }
                                    }
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void onError(RequestError requestError, String error) {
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
                                    // A failure to add points is not fatal. The user may choose to
                                    // continue the payment without them.
                                    ConfirmDialog confirmDialog = new ConfirmDialog(TakeMoneyDialogQS.this.getActivity(), TakeMoneyDialogQS.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                            TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_yes_1).toUpperCase(), TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int i) {
                                            try {
                                                if (membershipListener != null) {
                                                    membershipListener.onContinuePayment();
                                                }
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int i) {


                                        }
                                    });
                                    confirmDialog.setTitleText(TakeMoneyDialogQS.this.getString(R.string.url_app));
                                    confirmDialog.show(getActivity().getSupportFragmentManager());
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    } else {
                        // When offline, the finish buttons are re-enabled and the user is asked
                        // whether to continue without adding points.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (btnFinish != null && btnPrintAndFinish != null) {
                            btnFinish.setEnabled(true);
                            btnFinish.setClickable(true);
                            btnPrintAndFinish.setEnabled(true);
                            btnPrintAndFinish.setClickable(true);
                        }
                        //thông báo ko có mạng
                        ConfirmDialog confirmDialog = new ConfirmDialog(TakeMoneyDialogQS.this.getActivity(), TakeMoneyDialogQS.this.getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_yes_1).toUpperCase(), TakeMoneyDialogQS.this.getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int i) {
                                try {
                                    if (membershipListener != null) {
                                        membershipListener.onContinuePayment();
                                    }
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int i) {


                            }
                        });
                        confirmDialog.setTitleText(TakeMoneyDialogQS.this.getString(R.string.url_app));
                        confirmDialog.show(getActivity().getSupportFragmentManager());


                    }
                } else {
                    if (membershipListener != null) {
                        membershipListener.onContinuePayment();
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The callback is notified before the dialog is dismissed. A null callback just dismisses it.
     */
    private void finishDialog() {
        try {
            if (paymentCallback != null) {
                paymentCallback.onFinish(this);
            }
            dismiss();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
