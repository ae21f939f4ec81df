package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.printer.AnyPosChecker;
import cashdrawer.UsbPrintHelper;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDenominationMoneyAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.PaymentDebitDialog;
import vn.com.cyretro.qlnh.enums.SystemFeatureFlag;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.mobile.event.OnScanCardCompletedEvent;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Diclog thu ngân
 */
@SuppressWarnings("deprecation")
public class TakeMoneyDialogQS extends DialogFragment implements View.OnClickListener {

    //region Properties
    private List<Card> cards;
    private double amountReceived = 0d;
    private double amountGiven = 0d;
    private double amountDebt = 0d;
    private double totalAmount;
    private double debitAmount = 0d;
    private Dialog dialog;
    private PrintInfo printInfo;
    private Customer customer2;
    @BindView(R.id.btnScanCard)
    View btnScanCard;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnCancel)
    View btnCancel;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    @BindView(R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;

    BaseFragment appConfigHolder;
    private ProgressDialog loadingDialog;

    private List<BankAccount> bankAccounts;

    private LinearLayout keyBoardLayout, printEntertainLayout, closeButtonLayout, debtLayout;
    private TextView dialogTitleText, payablesText, customerDetailText, debtValueText, moneyReturnText, penceValueText, excessCashValueText, suggestMoneyTitleText;
    private ImageView scrollTopImage, scrollBottomImage;
    private RecyclerView paymentsRecycler, paymentDetailsRecycler, suggestMoneyRecycler;
    private RecyclerView denominationRecycler;
    private View denominationTitleView;
    private CheckBox cbDebit, cbPence, cbExcessCash, cbPrintEntertain;
    private MISAEditTextCalculator edtAmount;


    private RecycleViewDenominationMoneyAdapter denominationAdapter;//Adapter cho danh sách mệnh giá tiền
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;//Adapter cho danh sách thông tin thanh toán
    private RecycleViewCardAdapter cardAdapter;//Adapter cho danh sách thẻ

    SAInvoice invoice;

    private VATSAInvoice vatInvoice;
    private Customer customer; //Khách hàng thành viên
    private boolean isCreatingVAT;
    //endregion

    /**
     * Khởi tạo view
     */
    protected void initView(View view) {
        try {
            btnScanCard.setMinimumWidth(CommonUtils.convertDpToPixel(120f));
            btnCancel.setMinimumWidth(CommonUtils.convertDpToPixel(120f));
            btnPrintAndFinish.setMinimumWidth(CommonUtils.convertDpToPixel(120f));
            btnFinish.setMinimumWidth(CommonUtils.convertDpToPixel(120f));
            dialogTitleText = (TextView) view.findViewById(R.id.tv_dialog_title);
            payablesText = (TextView) view.findViewById(R.id.tv_payables);
            customerDetailText = (TextView) view.findViewById(R.id.tv_customer_detail);
            debtValueText = (TextView) view.findViewById(R.id.tv_debt_value);
            moneyReturnText = (TextView) view.findViewById(R.id.tv_money_return);
            penceValueText = (TextView) view.findViewById(R.id.tv_pence_value);
            excessCashValueText = (TextView) view.findViewById(R.id.tv_excess_cash_value);
            suggestMoneyTitleText = (TextView) view.findViewById(R.id.tv_title_suggest_money);
            closeButtonLayout = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
            debtLayout = (LinearLayout) view.findViewById(R.id.ln_Debt);
            edtAmount = (MISAEditTextCalculator) view.findViewById(R.id.txt_money);
            scrollTopImage = (ImageView) view.findViewById(R.id.img_payments_scroll_top);
            scrollBottomImage = (ImageView) view.findViewById(R.id.img_payments_scroll_bottom);
            denominationRecycler = (RecyclerView) view.findViewById(R.id.rcvDenomination);
            denominationTitleView = view.findViewById(R.id.tvDenominationTitle);
            keyBoardLayout = (LinearLayout) view.findViewById(R.id.lnKeyBoard);
            printEntertainLayout = (LinearLayout) view.findViewById(R.id.lnPrintEntertain);
            cbPrintEntertain = (CheckBox) view.findViewById(R.id.cbPrintEntertain);
            paymentsRecycler = (RecyclerView) view.findViewById(R.id.rcv_payments);
            paymentDetailsRecycler = (RecyclerView) view.findViewById(R.id.rcv_payments_details);
            suggestMoneyRecycler = (RecyclerView) view.findViewById(R.id.rcv_suggest_money);
            cbDebit = (CheckBox) view.findViewById(R.id.cb_debt);
            cbPence = (CheckBox) view.findViewById(R.id.cb_pence);
            cbExcessCash = (CheckBox) view.findViewById(R.id.cb_excess_cash);
            ((TextView) view.findViewById(R.id.dialog_key_btnKeyComma))
                    .setText(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
            dialogTitleText.setText(getString(R.string.keyboard_take_money_title_take_money,
                    invoice == null ? "" : invoice.getOrderNo()));
            scrollTopImage.setOnClickListener(this);
            scrollBottomImage.setOnClickListener(this);
            debtLayout.setOnClickListener(this);
            cbPence.setOnClickListener(this);
            cbExcessCash.setOnClickListener(this);
            moneyReturnText.setOnClickListener(this);
            excessCashValueText.setOnClickListener(this);
            //Bàn phím nhập tiền
            view.findViewById(R.id.dialog_key_btnKey000).setOnClickListener(keyboardClickListener);
            view.findViewById(R.id.dialog_key_btnKey0).setOnClickListener(keyboardClickListener);
            view.findViewById(R.id.dialog_key_btnKey1).setOnClickListener(keyboardClickListener);
            view.findViewById(R.id.dialog_key_btnKey2).setOnClickListener(keyboardClickListener);
            view.findViewById(R.id.dialog_key_btnKey3).setOnClickListener(keyboardClickListener);
            view.findViewById(R.id.dialog_key_btnKey4).setOnClickListener(keyboardClickListener);
            view.findViewById(R.id.dialog_key_btnKey5).setOnClickListener(keyboardClickListener);
            view.findViewById(R.id.dialog_key_btnKey6).setOnClickListener(keyboardClickListener);
            view.findViewById(R.id.dialog_key_btnKey7).setOnClickListener(keyboardClickListener);
            view.findViewById(R.id.dialog_key_btnKey8).setOnClickListener(keyboardClickListener);
            view.findViewById(R.id.dialog_key_btnKey9).setOnClickListener(keyboardClickListener);
            view.findViewById(R.id.dialog_key_btnKeyComma).setOnClickListener(keyboardClickListener);
            view.findViewById(R.id.dialog_key_btnKeyClear).setOnClickListener(keyboardClickListener);
            view.findViewById(R.id.dialog_key_btnKeyBack).setOnClickListener(keyboardClickListener);
            //Không có phần thập phân thì khóa nút dấu phẩy
            if (getAmountDecimalDigits() <= 0) {
                view.findViewById(R.id.dialog_key_btnKeyComma).setClickable(false);
                view.findViewById(R.id.dialog_key_btnKeyComma).setEnabled(false);
            }
            try {
                // Forced printing hides the plain finish button, so the only way to finish is
                // print and finish.
                if (PermissionManager.getInstance().isForcePrintOnFinish()) {
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    printEntertainLayout.setVisibility(!PermissionManager.getInstance().hasFeature(SystemFeatureFlag.ENTERTAINMENT_NOTE) ? View.GONE : View.VISIBLE);
                    btnFinish.setVisibility(View.GONE);
                } else if (CommonUtils.isPrinterSettingEnabled()) {
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    printEntertainLayout.setVisibility(!PermissionManager.getInstance().hasFeature(SystemFeatureFlag.ENTERTAINMENT_NOTE) ? View.GONE : View.VISIBLE);
                } else {
                    btnPrintAndFinish.setVisibility(View.GONE);
                    printEntertainLayout.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            initAmountInput();
            updateKeyboardView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            // onViewCreated has already read the invoice, so a null invoice fails there first;
            // this check then closes the dialog before any payment view is filled.
            if (invoice == null) {
                dismiss();
            } else {
                showSuggestMoney(totalAmount);
                initCardAdapter();//khởi tạo adapter cho list thẻ
                initPaymentsDetail(totalAmount);

                refreshPaymentState();

                setupDenominations();
                //Hiển thị số tiền phải trả
                if (totalAmount > 0) {
                    payablesText.setText(CommonUtils.formatAmountFixed(totalAmount));
                    updateCurrencyConvert(totalAmount);
                } else {
                    payablesText.setText(CommonUtils.formatAmountFixed(0d));
                    updateCurrencyConvert(0);
                }

                try {
                    //hiển thị số tiền cần thanh toán trên màn hình phụ
                    if (AnyPosChecker.isAnyPosDevice()) {
                        AnyPosChecker.showOnCustomerDisplay(String.format("%s %s", CommonUtils.formatAmountFixed(totalAmount),
                                CommonUtils.dbOptionValues.getMainCurrency()));
                    }
                    UsbPrintHelper.getInstance().print(CommonUtils.formatAmountFixed(totalAmount));
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

                // Loyalty point printing is offered only for a member with a non-zero membership
                // ID in the Vietnam locale, never while a VAT invoice is being created, and only
                // when printing is set up.
                if (customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0
                        && PermissionManager.getNationalLocale() == NationalLocale.VIETNAM && !isCreatingVAT) {
                    lnPrintPoint.setVisibility(CommonUtils.isPrinterSettingEnabled() ? View.VISIBLE : View.GONE);
                } else {
                    lnPrintPoint.setVisibility(View.GONE);
                }
                // The scan button needs both at least one card and the "Setting_Using_MPOS"
                // preference; a missing preference counts as false.
                if (cards != null && cards.size() > 0) {
                    if (CachedPreferences.getInstance().getBooleanOrFalse("Setting_Using_MPOS")) {
                        btnScanCard.setVisibility(View.VISIBLE);
                    } else {
                        btnScanCard.setVisibility(View.GONE);
                    }
                } else {
                    btnScanCard.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
        appConfigHolder = (BaseFragment) getParentFragment();

        loadingDialog = new ProgressDialog(getActivity());

        // When this option is off, the bank account list is set to an empty list instead of being
        // loaded.
        if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
            loadBankAccounts();
            loadDepositBankAccount();
        } else {
            bankAccounts = new ArrayList<>();
        }
        //Số tiền tổng thể
        if (invoice.getRemainAmount() <= 0 && invoice.getReturnAmount() > 0) {
            this.totalAmount = invoice.getReturnAmount() * -1;
        } else
            this.totalAmount = invoice.getRemainAmount();
        }catch (Exception ex){
            ex.printStackTrace();

        }
    }

    @Override
    public void onClick(View v) {
        try {
        switch (v.getId()) {
            case R.id.cb_excess_cash:
                onExcessCashCheckChanged();
                break;
            case R.id.cb_pence:
                onPenceCheckChanged();
                break;
            case R.id.ln_Debt:
                //Kiểm tra xem có cho phép công nợ hay không
                if (PermissionManager.getInstance().isDisabled()) {
                    if (hasVoucherPayment()) {
                        new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                        return;
                    }
                    if (hasDeposit()) {
                        // The deposit reference type picks the message; a type other than cash,
                        // bank card or bank transfer shows nothing, yet debt is still refused.
                        if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                        } else if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                        } else if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                        }
                        return;
                    }
                    if (paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                        //Kiểm tra hình thức thanh toán
                        PaymentTypeDetails pd = paymentsDetailAdapter.getData().get(0);
                        if (pd != null) {
                            if (TextUtils.equals(pd.getPaymentKey(), "CASH")) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                            } else {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                            }
                            return;
                        }
                    }
                }

                // The debit checkbox is only changed in code here: an unchecked box opens the debt
                // dialog, and a checked one clears the customer, the amount and the offset.
                if (!cbDebit.isChecked()) {
                    PaymentDebitDialog dialog = new PaymentDebitDialog();
                    dialog.setDebitAmount(paymentsDetailAdapter.getRemainingAmount());
                    // Nếu trước đó đã chọn khách hàng rồi
                    if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                        dialog.setCustomerId(invoice.getCustomerID());
                    }

                    // A customer picked in an earlier debt step replaces the invoice customer as
                    // the default in the debt dialog.
                    if (customer2 != null) {
                        dialog.setCustomerId(customer2.getCustomerID());
                    }
                    dialog.setPaymentListener(new PaymentDebitDialog.IPaymentDebit() {
                        @Override
                        public void addDebit(Customer customer, double debitAmount) {
                            //Lưu thông tin khách hàng
                            customer2 = customer;
                            //Set giá trị công nợ
                            TakeMoneyDialogQS.this.debitAmount = debitAmount;
                            // The debt amount is passed to the adapter as an offset, so the
                            // remaining total read just after already has the debt taken off.
                            paymentsDetailAdapter.setOffset(debitAmount);
                            //Kiểm tra công nợ
                            amountDebt = getPaymentsTotal();
                            // Received and given amounts are cleared so the change shown later
                            // does not use figures from before the debt.
                            amountReceived = 0d;
                            amountGiven = 0d;
                            //reset lại màn hình tiền thừa
                            if (amountDebt < 0) {
                                edtAmount.setText(CommonUtils.formatAmountFixed(0d));
                                if (paymentsDetailAdapter.hasCashPayment()) {
                                    setCardPaymentVisible(true);
                                }
                            } else {
                                edtAmount.setText(CommonUtils.formatAmountFixed(amountDebt));
                                setCardPaymentVisible(false);
                            }
                            refreshPaymentView();
                            //Set giá trị công nợ
                            cbDebit.setChecked(true);
                        }

                        @Override
                        public void cancelDebit() {

                        }
                    });
                    dialog.show(getChildFragmentManager(), getTAG());
                } else {
                    customer2 = null;
                    cbDebit.setChecked(false);
                    debitAmount = 0d;
                    paymentsDetailAdapter.setOffset(0);
                    refreshPaymentState();
                }
                break;
            case R.id.tv_excess_cash_value:
                // The value view is disabled for a moment to block double taps that would open two
                // input screens.
                CommonUtils.disableViewBriefly(v);
                inputGivenAmount();
                break;
            case R.id.tv_money_return:
                CommonUtils.disableViewBriefly(v);
                inputReturnedAmount();

                break;
            default:
                break;
        }

        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregistering in onDestroy; the scan event handler depends
        // on it.
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        dialog = new Dialog(getActivity());
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The system keyboard stays hidden because amounts are typed on the dialog's own
            // keypad.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dialog;
    }

    /**
     * Map dữ liệu vào view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated against the container with attachToRoot set to false, so the
        // parent's layout is left unchanged.
        View view = getActivity().getLayoutInflater().inflate(getLayout(), container, false);//Không liên quan đến layout của Parent
        ButterKnife.bind(this, view);

        try {
            //khởi tạo view
            initView(view);
            MyApplication.getInstance().getAppRepository().logScreen(getActivity(), "Màn hình thu tiền", "Màn hình thu tiền");
        } catch (Exception e) {
            CommonUtils.logException(e);

        }

        return view;
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            // The customer display is cleared on close because onActivityCreated wrote the total
            // to it.
            if (AnyPosChecker.isAnyPosDevice()) {
                AnyPosChecker.clearCustomerDisplay();
            }
            startAutoSync();

        } catch (Exception e) {
            CommonUtils.logException(e);

        }

        super.onDestroy();
    }

    /**
     * xử lý khi thực hiện scan thẻ thành công
     */
    @Subscribe
    public void onEvent(OnScanCardCompletedEvent event) {
        try {
            if (cardAdapter.getData() != null && cardAdapter.getData().size() > 0) {
                PaymentTypeDetails ptd = null;
                for (Card card : cardAdapter.getData()) {
                    // An mPOS payment goes to the first card named "ATM", compared without case;
                    // if none exists, a generic card entry keyed "CARD_NH" is used with the same
                    // scanned amount.
                    if (card.getCardName().equalsIgnoreCase("ATM")) {
                        ptd = new PaymentTypeDetails(card.getCardID(), card.getCardName(), event.data.transAmount);
                        break;
                    }
                }
                if (ptd == null) {
                    ptd = new PaymentTypeDetails("CARD_NH", getString(R.string.print_common_card), event.data.transAmount);
                }

                PaymentTypeDetails.MPosInfomation mPosInfomation = new PaymentTypeDetails.MPosInfomation();
                mPosInfomation.setMPOSAmount(event.data.transAmount);
                mPosInfomation.setMPOSPayment(true);
                mPosInfomation.setMPOSCode(event.data.transCode);
                // If the scan gives no transaction date, the current time is stored instead.
                if (event.data.transDate == null)
                    mPosInfomation.setMPOSDate(new Date());
                else
                    mPosInfomation.setMPOSDate(event.data.transDate);

                ptd.setmPosInfomation(mPosInfomation);

                // When this permission check holds, earlier payment lines are removed so the
                // scanned card payment is the only one.
                if (PermissionManager.getInstance().isDisabled()) {
                    paymentsDetailAdapter.removeAll();
                }
                paymentsDetailAdapter.addPayment(ptd);

                refreshPaymentState();
                // A finished card scan accepts the payment at once, with no extra tap from the
                // cashier.
                onClickAccept();
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // Bill print info is read again on every resume, and the finish buttons are turned
            // back on for a new try.
            printInfo = PrintCommon.getCachedBillInfo();
            setFinishButtonsEnabled(true);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }
}
