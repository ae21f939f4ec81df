package vn.com.cyretro.qlnh.mobile.controller.payment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.Nullable;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.promotion.ApplyPromotionBusiness;
import vn.com.cyretro.qlnh.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.OrderDetailGrouper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.PrintCallType;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.view.UsePointView;
import vn.com.cyretro.qlnh.view.MessageDialog2;

///
/// Loads order/invoice data (or reuses DB record), binds all UI views, wires click listeners.
///
public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    Order order;
    SAInvoice invoice;
    double amount;
    private double paidAmount;
    private boolean isExistingInvoice;

    private List<OrderDetail> orderDetails;
    private List<SAInvoiceDetail> invoiceDetails2;
    private String orderId;
    private boolean createNewInvoice;
    private SAInvoice originalInvoice;
    private double discountRate;
    private boolean amountAccepted;
    private boolean customerAmountSet;
    private IPromotionHandler prHandler;
    private Reason reason;

    LinearLayout containerLayout = null;
    RadioButton cashRadio = null;

    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;

    @BindView(R.id.tvReturnCustomerAmount)
    TextView tvReturnCustomerAmount;

    @BindView(
    R.id.iv_deletePromotionAmount
    )
    ImageView iv_deletePromotionAmount;


    @BindView(R.id.tv_state_connect)
    TextView tvStateConnect;

    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;

    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;

    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;

    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;

    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;

    @BindView(R.id.tvIgnoreExpressCashTitle)
    TextView tvIgnoreExpressCashTitle;

    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;

    @BindView(R.id.layoutPromotionByInvoiceContent)
    LinearLayout layoutPromotionByInvoiceContent;

    @BindView(R.id.ivDeleteCoupon)
    View ivDeleteCoupon;

    @BindView(R.id.lnTotalAmountVAT)
    LinearLayout lnTotalAmountVAT;

    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;

    @BindView(R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;

    @Nullable
    @BindView(R.id.vUsePoint)
    UsePointView vUsePoint;

    String bankAccountId;
    private final View.OnClickListener clickListener;
    private List<BankAccount> bankAccounts;
    private CurrencyConverterModel currencyConverter;
    private List<PrintInfo> printInfoList;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean hasManyVatRates = false;

    private List<Promotion> promotions;

    /**
     * Greys out and locks the tip and express-cash controls so they show but cannot change the
     * amount.
     */
    private void disableExpressCashViews() {
        lnCustomerTipMoney.setEnabled(false);
        lnCustomerTipMoney.setClickable(false);
        lnCustomerTipMoney.setAlpha(0.5f);
        chkIgnoreExpressCash.setEnabled(false);
        chkIgnoreExpressCash.setClickable(false);
        tvIgnoreExpressCashAmount.setClickable(false);
        tvIgnoreExpressCashTitle.setClickable(false);
    }

    /**
     * Chooses the spinner row for the bank account. An id already set wins, then the last one
     * saved in preferences, then the first account. With no accounts the whole bank-account row is
     * hidden.
     */
    private void selectBankAccount() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                // An id already set only moves the spinner if it matches an account. If nothing
                // matches, the selection and the stored id are both left as they are.
                if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                    for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                        BankAccount bankAccount = bankAccounts.get(i);
                        if (TextUtils.equals(bankAccountId, bankAccount.getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            break;
                        }
                    }
                    return;
                }
                // Falls back to the last account used on this device, read as an empty string if
                // none was saved.
                bankAccountId = CachedPreferences.getInstance().getString("LAST_BANKACCOUNT_ID", "");
                if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                    boolean isExist = false;
                    for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                        BankAccount bankAccount = bankAccounts.get(i);
                        if (TextUtils.equals(bankAccountId, bankAccount.getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            isExist = true;
                            break;
                        }
                    }
                    // The saved account is no longer in the list, so this uses the first account
                    // and overwrites the preference. That keeps later payments from looking up a
                    // stale id again.
                    if (!isExist) {
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                        CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    }
                    return;
                }
                // Nothing set and nothing saved: the first account is used but not saved. The
                // preference only changes when a stored id goes stale.
                bankAccountId = bankAccounts.get(0).getBankAccountID();
                spnBankAccount.setSelection(0);
            } else {
                llBankAccount.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns true after showing a warning when this payment flow must not go on. Existing
     * payments take priority over the cash-deposit check, so only one message is ever shown.
     */
    private boolean checkPaymentWarnings() {
        if (hasPayments()) {
            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
            return true;
        }
        if (hasDeposit() && invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
            return true;
        }
        return false;
    }

    /**
     * The connection-state label only shows for direct printing. When print info goes through the
     * PC it stays hidden even if the print buttons are visible.
     */
    private void setPrintButtonsVisible(boolean visible) {
        if (!visible) {
            imgChoosePrint.setVisibility(View.GONE);
            tvStateConnect.setVisibility(View.GONE);
            btnPrintInvoice.setVisibility(View.GONE);
        } else {
            imgChoosePrint.setVisibility(View.VISIBLE);
            if (!CommonUtils.isPrintInforViaPc()) {
                tvStateConnect.setVisibility(View.VISIBLE);
            } else {
                tvStateConnect.setVisibility(View.GONE);
            }
            btnPrintInvoice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The method sets up click listeners for this view.
     */
    private void setupClickListeners() {
        if (lnTotalAmountVAT != null) {
            lnTotalAmountVAT.setOnClickListener(clickListener);
        }

        // Printer settings open (request code 100) when invoice printing is off, when printing
        // goes through the PC, or when no printers are listed. The printer picker only appears
        // when local printers are known.
        imgChoosePrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.disableViewBriefly(v);
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().getAppRepository().logEvent("Checkout_SetPrinter", bundle);

                    if (!CommonUtils.isPrintInvoiceEnabled()) {
                        Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                        intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                        startActivityForResult(intent, 100);
                    } else if (CommonUtils.isPrintInforViaPc()) {
                        Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                        intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                        startActivityForResult(intent, 100);
                    } else if (printInfoList == null || printInfoList.isEmpty()) {
                        Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                        intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                        startActivityForResult(intent, 100);
                    } else {
                        showChoosePrintDialog();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        // The flag is set before the mode changes so the return-money refresh treats the customer
        // amount as chosen by the user.
        chkIgnoreExpressCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.disableViewBriefly(v);
                    boolean isChecked = ((CheckBox) v).isChecked();
                    customerAmountSet = true;
                    setExpressCashMode(isChecked);
                    resetTipFlag();
                    refreshReturnMoney();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        // Unchecks the matching promotion in the list so the promotion picker no longer shows it
        // as applied.
        iv_deletePromotionAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.disableViewBriefly(v);
                    if (!TextUtils.isEmpty(invoice.getPromotionID()) && promotions != null && !promotions.isEmpty()) {
                        for (Promotion promotion : promotions) {
                            if (TextUtils.equals(promotion.getPromotionID(), invoice.getPromotionID())) {
                                promotion.setChecked(false);
                                break;
                            }
                        }
                    }

                    // Clears every promotion field and the stored reason together, so the
                    // recalculation sees no invoice-level discount at all.
                    invoice.setPromotionID(null);
                    invoice.setPromotionName(null);
                    invoice.setPromotionRate(0.0);
                    invoice.setPromotionAmount(0.0);
                    invoice.setApplyForNoPromotion(false);
                    PaymentFragment.this.reason = null;
                    customerAmountSet = true;

                    // The total before recalculating is kept so an amount the customer already
                    // accepted can be restored after the total changes.
                    final double amountOld = amount;
                    recalculateInvoice();
                    fillInvoiceInfo();
                    // Express cash depends on the old total, so it is turned off once the
                    // promotion is gone.
                    if (chkIgnoreExpressCash.isChecked()) {
                        chkIgnoreExpressCash.setChecked(false);
                        setExpressCashMode(false);
                    }
                    // Puts back the customer amount only when the total actually changed and the
                    // customer had accepted an amount.
                    if (amountOld != amount && amountAccepted) {
                        setCustomerTakeAmount(amountOld);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        layoutPromotionByInvoiceContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.disableViewBriefly(v);
                    // A missing reason is passed as an empty name so the promotion dialog opens
                    // with the current rate and amount.
                    String reasonName = PaymentFragment.this.reason == null ? "" : PaymentFragment.this.reason.getReasonName();
                    applyPromotion(invoice.getPromotionRate(), invoice.getPromotionAmount(), reasonName);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        ivDeleteCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.disableViewBriefly(v);
                    // Removing the coupon alone leaves totals stale. Recalculating and then
                    // refilling the views keeps the screen in step.
                    removeCoupon();
                    recalculateInvoice();
                    fillInvoiceInfo();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        // vUsePoint is marked @Nullable but is used here without a check. The layout must contain
        // R.id.vUsePoint.
        vUsePoint.setUsePointClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUsePointDialog();
            }
        });
        vUsePoint.setOnCustomerChangedListener((customer) -> applyCustomer(customer));
        ivShowCurrencyConvertReturnAmount.setOnClickListener((view) -> onCompleteClick(view));
    }

    private void disableReturnMoneyViews() {
        tvReturnMoney.setClickable(false);
        tvReturnCustomerAmount.setClickable(false);
        tvReturnCustomerAmount.setTextColor(getActivity().getResources().getColor(R.color.black));
        tvReturnMoney.setTextColor(getActivity().getResources().getColor(R.color.black));
    }

    /**
     * Stores the return money in the selected currency when it differs from the main currency.
     */
    private void updateReturnMoneyCurrency() {
        // When a foreign currency is chosen, the change is stored converted by the exchange rate.
        // For example, 50000 paid at a rate of 0.00004 is stored as 2.0. In the main currency the
        // code is cleared and the amount is stored unchanged.
        if (!currencyConverter.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {
            invoice.setReturnMoneyCurrencyConvertCode(currencyConverter.getCurrencyID());
            invoice.setReturnMoneyConvertedAmount(PreciseNumber.multiply2(paidAmount, currencyConverter.getExchangeRate()).getValue());
        } else {
            invoice.setReturnMoneyCurrencyConvertCode(null);
            invoice.setReturnMoneyConvertedAmount(paidAmount);
        }
    }

    /**
     * Builds the invoice for the order passed as "KEY_ORDER". It reuses the saved invoice unless
     * that invoice is marked for refresh or its order type no longer matches, in which case it
     * rebuilds from the order. Afterwards it sets up bank accounts, promotions and auto-applied
     * promotion. Any exception is only logged, so fields may stay partly filled.
     */
    private void initData() {

        try {
            loadBeneficialBankAccount();
            orderId = getArguments().getString("KEY_ORDER");

            if (orderId == null)
                return;

            loadOrderData();

            if (order == null)
                return;

            // order online đã thanh toán thì áp dụng chiết khấu
                if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                    // For a paid online order, the amount already paid is kept in discountRate. It
                    // is later taken off the amount due.
                    if (order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()) {
                        if (order.getPaymentAmountOrderOnline() > 0) {
                            discountRate = order.getPaymentAmountOrderOnline();
                        }
                    }
                }

            if (orderDetails != null) {

                SAInvoice existingInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderId);
                // A new invoice is built when none exists, when the saved one is flagged for
                // refresh, or when its order type differs from the order.
                createNewInvoice = (existingInvoice == null || existingInvoice.isRefreshSAInvoice()) || PaymentBusiness.isOrderTypeMismatch(existingInvoice, order);

                if(createNewInvoice) {
                    String refID = null;
                    String refNo = null;
                    String deliveryEmployeeName = null;
                    String customerID = null;
                    String customerName = null;
                    String memberLevelName = null;
                    String memberCard = null;

                    // A rebuilt invoice keeps the identity, number, delivery person and customer
                    // of the saved one. Only a brand-new invoice gets a fresh UUID and the next
                    // invoice number.
                    if (existingInvoice != null) {
                        refID = existingInvoice.getRefID();
                        refNo = existingInvoice.getRefNo();
                        deliveryEmployeeName = existingInvoice.getDeliveryEmployeeName();
                        customerID = existingInvoice.getCustomerID();
                        customerName = existingInvoice.getCustomerName();
                        memberLevelName = existingInvoice.getMemberLevelName();
                        memberCard = existingInvoice.getMemberCard();
                    } else {
                        refID = CommonUtils.generateUuid();
                        refNo = SQLiteOrderBL.getInstance().getInvoiceNo();
                    }

                    if (existingInvoice == null) {
                        invoice = OrderConverter.toSAInvoice(order);
                        invoice.setEEditMode(EditMode.ADD);
                    } else {
                        invoice = existingInvoice;
                        PaymentBusiness.copyOrderToInvoice(order, existingInvoice);
                        invoice.setEEditMode(EditMode.EDIT);
                    }

                    if (existingInvoice != null && order != null) {
                        // On refresh, a customer newly set on the order replaces the one on the
                        // saved invoice. A blank customer on the order does not clear the
                        // invoice's customer.
                        if (existingInvoice.isRefreshSAInvoice() && order.isRefreshSAInvoice()
                                && !TextUtils.isEmpty(order.getCustomerID())
                                && !TextUtils.equals(order.getCustomerID(), customerID)) {
                            customerID = order.getCustomerID();
                            customerName = order.getCustomerName();
                            memberLevelName = order.getMemberLevelName();
                            memberCard = order.getMemberCardNo();
                        }
                    }

                    if (existingInvoice != null && existingInvoice.isRefreshSAInvoice()) {
                        invoice.setCustomerID(customerID);
                        invoice.setCustomerName(customerName);
                        invoice.setMemberLevelName(memberLevelName);
                        invoice.setMemberCard(memberCard);
                    }

                    // Fill customer info from the order's membership code
                    if (order != null && invoice != null &&
                            TextUtils.isEmpty(invoice.getCustomerID())) {
                        OrderExtensionBase orderEx =
                                SQLiteOrderBL.getInstance().getOrderExtensionByOrderID(order.getOrderID());
                        if (orderEx != null) {
                            String memberShipCode = orderEx.getMemberShipCode();
                            if (!TextUtils.isEmpty(memberShipCode)) {
                                Customer c = SQLiteCustomerBL.getInstance()
                                        .getCustomerByMemberShipCode(memberShipCode);
                                if (c != null) {
                                    invoice.setCustomerID(c.getCustomerID());
                                    invoice.setCustomerName(c.getCustomerName());
                                    invoice.setMemberLevelName(c.getMemberLevelName());
                                    invoice.setMemberCard(c.getMemberCardNo());
                                    invoice.setTel(c.getTel());
                                }
                            }
                        }
                    }

                    if (invoice == null)
                        invoice = new SAInvoice();

                    // Setting refID and refNo after conversion overrides whatever the converter or
                    // the copy put there. This keeps the invoice number stable across rebuilds.
                    invoice.setRefID(refID);

                    invoice.setRefNo(refNo);

                    invoice.setBranchID(CommonUtils.getCachedBranchId());
                    invoice.setDeliveryEmployeeName(deliveryEmployeeName);

                    //clear delivery info nếu order type không phải là OrderType.DELIVERY
                    if (invoice.getEOrderType() != OrderType.DELIVERY) {
                        invoice.setDeliveryAmount(0);
                        invoice.setDeliveryEmployeeName(null);
                        invoice.setShippingDueDate(null);
                        invoice.setShippingAddress(null);
                        invoice.setShippingDate(null);
                    }

                    Date currentGmtDate = DateUtils2.getCurrentGmtDate();

                    // The created date and author are only set once, while the modified fields
                    // change on every build.
                    if (invoice.getCreatedDate() == null)
                        invoice.setCreatedDate(currentGmtDate);

                    if (TextUtils.isEmpty(invoice.getCreatedBy()))
                        invoice.setCreatedBy(CommonUtils.getCachedUserFullName());

                    invoice.setModifiedDate(currentGmtDate);
                    invoice.setModifiedBy(CommonUtils.getCachedUserFullName());

                    // The combo children are copied out before being removed. After grouping, they
                    // are attached back to their parent lines as JSON. Reordering these steps
                    // would lose the combo contents.
                    final List<OrderDetail> comboDetailsCopy = PaymentBusiness.getComboChildren(orderDetails);
                    PaymentBusiness.updateItemParentIds(orderDetails);
                    PaymentBusiness.removeComboChildren(orderDetails);

                    orderDetails = OrderDetailGrouper.groupOrderDetailsForPayment(orderDetails);

                    PaymentBusiness.setChildDetailsJson(orderDetails, comboDetailsCopy);

                    invoiceDetails2 = OrderConverter.toSAInvoiceDetails(orderDetails, invoice);
                } else {
                    isExistingInvoice = true;

                    invoice = existingInvoice;
                    // A deep copy of the invoice as it was loaded is kept, so later edits can be
                    // compared with it.
                    originalInvoice = JsonMapper.getInstance().copyObject(invoice, SAInvoice.class);
                    invoice.setEEditMode(EditMode.EDIT);

                    invoiceDetails2 = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());

                    for (SAInvoiceDetail item : invoiceDetails2) {
                        if (item.isItemByTime()) {
                            NegativeInvoiceUtils.fillItemByTimeDetail(item, false);
                        }
                    }

                    // The amount due is the total minus the deposit, floored at 0 when the deposit
                    // is larger. For example, a total of 100000 with a deposit of 30000 gives
                    // 70000.
                    if (hasDeposit()) {
                        if (invoice.getDepositAmount() > invoice.getTotalAmount()) {
                            amount = 0;
                        } else {
                            amount = invoice.getTotalAmount() - invoice.getDepositAmount();
                        }
                    } else {
                        amount = invoice.getTotalAmount();
                    }

                    // This subtracts the amount an online order already paid. Unlike the deposit
                    // case above, it is not floored at zero.
                    if (discountRate > 0) {
                        amount = PreciseNumber.subtract2(amount, discountRate).getValue();
                    }
                }

                invoice.setFullName(CommonUtils.getCachedUserFullName2());
                // The VAT settings are only copied onto the invoice for the Vietnam locale.
                if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                    invoice.setApplyVATType(CommonUtils.dbOptionValues.getApplyVATType());
                    invoice.setInventoryItemUnitPriceAfterTax(CommonUtils.dbOptionValues.isInventoryItemUnitPriceAfterTax());

                    invoice.setTaxForServiceEachInventoryItem(PermissionManager.getInstance().isTaxForServiceEachItem());
                }
                checkDepositBankAccount();

                // Per-item tax rates are applied to the details only when inventory tax is on and
                // several VAT rates are in use.
                if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasManyVatRates) {
                    PaymentBusiness.applyTaxRatesToDetails(order, invoiceDetails2);
                }

                // Payment state is cleared before recalculating. A new invoice is always fully
                // recalculated, while a saved one only has its tax totals redone when it carries
                // tax.
                clearPaymentState();
                if (createNewInvoice) {
                    recalculateInvoice();
                } else {
                    if ((invoice.getVATAmount() > 0 || invoice.isApplyTaxWhenRequire())
                            && PermissionManager.getInstance().isInventoryTaxEnabled()
                            && hasManyVatRates) {
                        calculateTaxes();

                        //Refix tổng thuế, chiết khấu, thành tiền
                        PaymentBusiness.calculateTaxTotals(taxWrappers, invoice, invoiceDetails2,
                                invoice.getTotalAmount(), false);
                    }
                }
            }

            // The bank account chosen by an online order is used and saved as the last account.
            if (!TextUtils.isEmpty(order.getBankAccountIDOrderOnline())) {
                bankAccountId = order.getBankAccountIDOrderOnline();
                CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
            }
            selectCardForOnlineOrder();
            // Promotions must be loaded before the handler is built, because the handler is given
            // this list.
            loadPromotions(Calendar.getInstance().getTime(), invoice.getRefDate(), null);

            Customer customer = null;
            if (!TextUtils.isEmpty(invoice.getCustomerID()))
                customer = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());

            prHandler = new ApplyPromotionBusiness(invoice, invoiceDetails2, customer, getContext(), promotions);
            autoApplyPromotion();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

}
