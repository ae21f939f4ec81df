package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;

public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    @BindView(R.id.tvCustomerDebt)
    TextView tvCustomerDebt;
    @BindView(R.id.lnCustomerDebt)
    LinearLayout lnCustomerDebt;
    @BindView(R.id.tvMoneyCustomerTake)
    TextView tvMoneyCustomerTake;
    @BindView(R.id.cbCustomerDebt)
    CheckBox cbCustomerDebt;
    @BindView(R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;

    PaymentStep paymentMode;
    Order order;
    private ConcurrencyDialog concurrencyDialog;
    public SAInvoicePayment invoicePayment;
    SAInvoicePayment payment;
    BSPaymentOptionDialog paymentOptionDialog;
    private PaymentActivity paymentActivity;
    SAInvoice invoice;
    private SAInvoice originalInvoice;
    private VoucherCard voucherCard;
    private BankBeneficialAccount bankBeneficialAccount;

    boolean canEdit = true;
    RadioButton bankRadio = null;
    List<SAInvoicePayment> payments = new ArrayList<>();
    private double expressCashAmount = 0;
    private double paidAmount;
    private List<SAInvoiceDetail> invoiceDetails2;
    double amount;
    ListView paymentListView;
    private ListviewPaymentdapter paymentAdapter;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean hasManyVatRates = false;

    private void showServiceAmountKeyboard() {
        try {
            new KeyboardGeneralDialog(getContext(),
                    invoice.getServiceAmount(), 0.0, getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                            try {
                                // Zero or negative amounts are rejected with a message and the
                                // dialog stays open.
                                if (amount <= 0) {
                                    showToast(R.string.common_msg_keyboard_money_than_0);
                                    return;
                                }
                                // clear before add
                                PaymentBusiness.clearServiceCharges(invoice, invoiceDetails2);
                                double addAmount = amount;
                                // apply discount
                                double discount = 0;
                                // A coupon's invoice discount is passed along so the service
                                // charge is applied against the discounted amount.
                                if (hasCoupon()) {
                                    discount = invoiceCoupon.getInvoiceDiscountAmount();
                                }
                                PaymentBusiness.applyServiceAmount(addAmount, invoice, invoiceDetails2, discount);
                                // The VAT amount is zeroed before the recalculation so it is
                                // rebuilt from the new totals rather than carried over.
                                invoice.setVATAmount(0.0);
                                recalculateInvoiceWithVat(false);
                                fillInvoiceInfo();
                                keyboardGeneralDialog.dismiss();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                            try {
                                keyboardGeneralDialog.dismiss();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }, ValueType.MONEY).show(getChildFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private boolean customerAmountSet;
    private boolean amountAccepted;
    private double discountRate;
    private boolean alwaysShowDebitCheckbox;
    private double customerDebtAmount;

    private void handleCustomerTakeMoney() {
        try {
            // Total amount of invoice minus deposit
            double totalDue = invoice.getTotalAmount() - invoice.getDepositAmount();
            if (discountRate > 0) {
                totalDue = PreciseNumber.subtract2(totalDue, discountRate).getValue();
            }

            // A payment marked with the DELETE edit mode counts as no payment, so the whole due
            // amount stays open.
            boolean isAdding = invoicePayment != null && invoicePayment.getEditMode() != EditMode.DELETE.getValue();
            double inputAmount = isAdding ? invoicePayment.getAmount() : 0;

            // Amount remaining after supposedly paying entered amount
            double balanceDue;
            if (isAdding) {
                // The entered payment is capped at the due amount and written back to
                // invoicePayment, so the stored amount never exceeds what is owed. Example: due
                // 380000, entered 400000 becomes 380000.
                inputAmount = Math.min(inputAmount, totalDue);
                invoicePayment.setAmount(inputAmount);
                balanceDue = PreciseNumber.subtract2(totalDue, inputAmount).getValue();
                // The balance never goes below zero, so the dialog is never handed a negative
                // remainder.
                balanceDue = Math.max(balanceDue, 0);
            } else {
                balanceDue = totalDue;
            }

            // Calculate the amount to display in the dialog
            TakeMoneyDialog takeMoneyDialog = TakeMoneyDialog.newInstance(amount, balanceDue);
            takeMoneyDialog.setOnAcceptListener(new TakeMoneyDialog.IOnClickListener() {
                @Override
                public void onAceept(double amount) {
                    try {
                        amountAccepted = true;
                        PaymentFragment.this.amount = amount;
                        tvMoneyCustomerTake.setText(formatAmount(amount));
                        customerAmountSet = true;
                        paymentAdapter.notifyDataSetChanged();
                        paymentListView.setAdapter(paymentAdapter);
                        if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                            // In the final card payment step, any remaining amount or existing
                            // express cash forces the ignore-express-cash box on and resets the
                            // change views, so cash change is not shown next to a card payment.
                            paidAmount = calculateRemainingAmount();
                            if (PaymentFragment.this.paidAmount > 0 || PaymentFragment.this.expressCashAmount > 0) {
                                chkIgnoreExpressCash.setChecked(true);
                                setExpressCashMode(true);
                                disableExpressCashViews();
                                resetReturnViews();
                            }
                        }
                        refreshTipAndPaymentViews(false);
                        // The debt row is managed here only when it is not pinned visible by
                        // alwaysShowDebitCheckbox.
                        if (!alwaysShowDebitCheckbox) {
                            if (PaymentFragment.this.amount < invoice.getRemainAmount()) {
                                // When the customer pays less than the remaining amount, the debt
                                // row appears unless the order is a delivery with a delivery
                                // partner set; delivery partner orders never show it.
                                if ((order == null || order.getOrderType() != OrderType.DELIVERY.getValue()) || CommonUtils.isNullOrBlank(order.getDeliveryPartnerID())) {
                                    lnCustomerDebt.setVisibility(View.VISIBLE);
                                    tvCustomerDebt.setText(formatAmount(customerDebtAmount));
                                } else {
                                    lnCustomerDebt.setVisibility(View.GONE);
                                }
                            } else {
                                // When the payment covers the remainder, the row stays visible
                                // only if debt is already ticked with a positive amount; otherwise
                                // it is hidden.
                                if (cbCustomerDebt.isChecked() && customerDebtAmount > 0) {
                                } else {
                                    lnCustomerDebt.setVisibility(View.GONE);
                                }
                            }
                        }
                        // When the whole remaining amount is debt, a nonzero customer amount
                        // refreshes the payment state, and a zero amount marks checkout instead.
                        if (customerDebtAmount == invoice.getRemainAmount()) {
                            if (PaymentFragment.this.amount != 0) {
                                refreshPaymentState();
                            } else {
                                markCheckoutAndRefresh(false);
                            }
                        }
                        fillInvoiceInfo();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            takeMoneyDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private List<PrintInfo> parsePrintInfoList(String xmlData) {
        // The data is parsed as JSON despite the parameter name. Null is returned when parsing
        // gives no object, so callers must handle null.
        PrintInforList myXml = GsonHelper.getDefaultGson().fromJson(xmlData, PrintInforList.class);
        if (myXml != null) {
            return myXml.getPrintInfoList();
        } else {
            return null;
        }
    }

    private void acceptPayment(View view) {
        // The accept button is disabled for 3 seconds so a double tap cannot start two payments.
        ViewClickThrottle.disableViewTemporarily(view, 3000);
        if (!checkPromotionLimit()) {
            return;
        }
        Order orderOriginal;
        // The conflict check runs against the original order held by the activity when it has
        // particular data, otherwise against the current order.
        if (paymentActivity.hasParticularData()) {
            orderOriginal = paymentActivity.getPaymentParticularData().getOrderOriginal();
        } else {
            orderOriginal = order;
        }
        // Without mobile order save permission, the conflict check runs without first testing the
        // network; with the permission, the network is tested first and a retry dialog is shown
        // when it is down.
        if (!PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
            showWaitDialog();
            Order finalOrderOriginal = orderOriginal;
            checkOrderConflict(orderOriginal, new ConflictResult() {
                @Override
                public void success() {
                    try {
                        processQRPayment(view, false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void conflict(PushEventType pushType) {
                    try {
                        dismissProgressDialog();
                        // On a conflict the wait dialog is closed before the concurrency dialog
                        // opens, and the payment is not processed.
                        paymentActivity.showConcurrencyDialog(pushType, finalOrderOriginal, false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } else {
            if (CommonUtils.isNetworkAvailable(getContext())) {
                showWaitDialog();
                Order finalOrderOriginal1 = orderOriginal;
                checkOrderConflict(orderOriginal, new ConflictResult() {
                    @Override
                    public void success() {
                        try {
                            processQRPayment(view, false);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void conflict(PushEventType pushType) {
                        try {
                            dismissProgressDialog();
                            paymentActivity.showConcurrencyDialog(pushType, finalOrderOriginal1, false);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                showRetryConnectionDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int dialogId) {
                        try {
                            // Declining a retry closes the whole activity.
                            getActivity().finish();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int dialogId) {
                        try {
                            // Retrying goes back through the full accept flow, so the throttle and
                            // checks run again.
                            onClickAccept(view);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        }
    }

    private String formatAmount(double amount) {
        // With no currency symbol set, the default amount format is used. Otherwise the symbol
        // goes before or after the number, with or without a space, as the currency position
        // option says; an unlisted position puts the symbol after the number with no space.
        if (!TextUtils.isEmpty(CommonUtils.dbOptionValues.getSymbolCurrency())) {
            switch (CommonUtils.dbOptionValues.getEPositionCurrency()) {
                case ND:
                    return CommonUtils.formatAmountFixed(amount) + CommonUtils.dbOptionValues.getSymbolCurrency();
                case DN:
                    return CommonUtils.dbOptionValues.getSymbolCurrency() + CommonUtils.formatAmountFixed(amount);
                case N_D:
                    return CommonUtils.formatAmountFixed(amount) + " " + CommonUtils.dbOptionValues.getSymbolCurrency();
                case D_N:
                    return CommonUtils.dbOptionValues.getSymbolCurrency() + " " + CommonUtils.formatAmountFixed(amount);
                default:
                    return CommonUtils.formatAmountFixed(amount) + CommonUtils.dbOptionValues.getSymbolCurrency();
            }
        } else {
            return CommonUtils.formatAmount(amount);
        }
    }

    private void showTaxItemDialog(View v) {
        try {
            // The tax item list opens only when VAT per item is ticked, inventory tax is enabled
            // and the invoice has several VAT rates.
            if (cbVATTaxItem.isChecked() && PermissionManager.getInstance().isInventoryTaxEnabled() && hasManyVatRates) {

                // An empty or null tax list leaves nothing to show.
                if (taxWrappers == null || taxWrappers.isEmpty())
                    return;

                // In the Vietnam locale, a single tax group is not worth a dialog; other locales
                // show it even for one entry.
                if (taxWrappers.size() <= 1 && PermissionManager.getNational() == NationalLocale.VIETNAM) {
                    return;
                }

                final TaxInventoryItemListDialog taxInventoryItemListDialog = TaxInventoryItemListDialog.newInstance();
                // The fragment itself supplies the dialog's tax data through ITaxDataProvider.
                taxInventoryItemListDialog.setDataProvider(this);
                taxInventoryItemListDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    SAInvoiceCoupon invoiceCoupon;
    private List<Promotion> promotions;
}
