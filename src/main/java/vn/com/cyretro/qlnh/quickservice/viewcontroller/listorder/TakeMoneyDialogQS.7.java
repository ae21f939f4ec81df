package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.common.BigDecimalUtils;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.CardType2;
import vn.com.cyretro.qlnh.enums.DepositRefType;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.util_common.ViewUtils;

public class TakeMoneyDialogQS extends DialogFragment implements View.OnClickListener {

    private double amountPaid = 0;

    private TextView debtValueText, tvPaidAmount, excessCashValueText, customerDetailText, moneyReturnText;

    private MISAEditTextCalculator edtAmount;

    private double totalAmount;

    private double amountReceived = 0;

    private double amountGiven = 0;

    private double amountDebt = 0;

    private double debitAmount = 0;

    private CheckBox cbAutoFinish;

    /**
     * Khi bật, lưu lại tùy chọn in vào phần mở rộng của hóa đơn lúc thanh toán.
     */
    private boolean isConfirmed;

    private boolean continueSavePayment = false;

    private boolean finished;

    private boolean isAutoPrint;

    private IPaymentCallback paymentCallback;

    @BindView(R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;

    private Customer customer2;

    private Customer customer;

    private SAInvoiceCoupon coupon;

    private String bankAccountId;

    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;

    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;

    private boolean hasBankAccount;

    private List<BankAccount> bankAccounts;

    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;

    SAInvoice invoice;

    List<SAInvoiceDetail> invoiceDetails;

    List<SAInvoicePayment> invoicePayments;

    private SAInvoicePayment currentPayment;

    private List<SAInvoicePayment> initialPayments;

    /**
     * Gọi khi đã lưu xong thông tin hóa đơn VAT.
     */
    private interface OnSaveVATInvoiceDoneCallback {
        void onDone();
    }

    private void refreshPaymentView() {
        try {

            // Hiển thị số tiền khách phải trả
            moneyReturnText.setText(getAmountText());
            debtValueText.setText(CommonUtils.formatAmountFixed(debitAmount));
            tvPaidAmount.setText(CommonUtils.formatAmountFixed(amountReceived));
            excessCashValueText.setText(CommonUtils.formatAmountFixed(amountGiven));

            // Số tiền còn lại âm thì hiển thị 0, ngược lại hiển thị số tiền còn lại
            if (paymentsDetailAdapter.getRemainingAmount() < 0) {
                edtAmount.setText(CommonUtils.formatAmountFixed(0d));
                edtAmount.setSelection(edtAmount.getText().length());
            } else {
                edtAmount.setText(CommonUtils.formatAmountFixed(paymentsDetailAdapter.getRemainingAmount()));
                edtAmount.setSelection(0, edtAmount.getText().length());
            }

            // Hiển thị thông tin khách hàng.
            if (customer2 == null) {
                customerDetailText.setText("");
                customerDetailText.setVisibility(View.GONE);
            } else {
                customerDetailText.setVisibility(View.VISIBLE);
                StringBuilder customerDetail = new StringBuilder();
                if (!TextUtils.isEmpty(customer2.getCustomerName()))
                    customerDetail.append(customer2.getCustomerName());
                customerDetailText.setText(customerDetail.toString());
            }
            // The currency conversion icon for the change is shown only when change is due and
            // converters are configured.
            if (amountDebt > 0 && CommonUtils.dbOptionValues.getCurrencyConverter() != null && CommonUtils.dbOptionValues.getCurrencyConverter().size() > 0) {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.VISIBLE);
            } else {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.GONE);
            }

            updateKeyButtons();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Xử lý khi chọn thẻ thanh toán.
     */
    private void handleCardSelection(Card card) {
        // Chọn thẻ tiền mặt thì đặt lại số tiền đã nhập.
        if (TextUtils.equals(card.getCardID(), "CASH")) {
            amountPaid = 0;
        }
        // Kiểm tra có đủ điều kiện thanh toán hay không.
        final boolean success = validateCardPayment(card);
        if (!success) { // Không đủ điều kiện thanh toán -> không xử lý nữa.
            return;
        }
        // Thanh toán bằng ví MOMO
        if (PermissionManager.getInstance().isMoMoUsed() && card.getIcon() == CardType2.MOMO.getValue()) {
            checkAndShowQRScan(paymentsDetailAdapter.findMomoPayment(), card, this::showMoMoPayment);
        } else if (card.getIcon() == CardType2.TECHCOMBANK.getValue()) {
            checkAndShowQRScan(paymentsDetailAdapter.findTechcombankPayment(), card, this::showTCBankPayment);
        } else if (card.getIcon() == CardType2.VIETINBANK.getValue()) {
            checkAndShowQRScan(paymentsDetailAdapter.findVietinbankPayment(), card, this::showVTBankPayment);
        } else {
            addPaymentByCard(card);
        }
    }

    /**
     * Show chọn ngân hàng khi vào màn hình Chi tiết thanh toán
     *
     */
    private void updateBankAccountView() {
        try {
            // The bank account row is hidden when there are no accounts or when the only payment
            // is cash. In that case the selected account is cleared, unless the account is fixed
            // by hasBankAccount.
            if ((bankAccounts == null || bankAccounts.size() == 0) || paymentsDetailAdapter.onlyKey("CASH")) {
                llBankAccount.setVisibility(View.GONE);
                if (!hasBankAccount) {
                    bankAccountId = "";
                }
            } else {
                llBankAccount.setVisibility(View.VISIBLE);
                selectBankAccount();
                // When an account is already fixed, the spinner stays visible but is locked and
                // shown as disabled.
                if (hasBankAccount) {
                    spnBankAccount.setEnabled(false);
                    spnBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
                } else {
                    spnBankAccount.setEnabled(true);
                    spnBankAccount.setBackgroundResource(R.drawable.bg_border_gray);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Đánh dấu hóa đơn VAT đã phát hành và lưu lại, sau đó báo xong.
     */
    private void saveReleasedVATInvoice(OnSaveVATInvoiceDoneCallback callback, VATSAInvoice vatInvoice) {
        // The callback fires whether or not there is a VAT invoice, so callers always continue.
        if (vatInvoice != null) {
            vatInvoice.setStatusReleaseEInvoice(EInvoiceReleaseStatus.RELEASED.getValue());
            SQLiteSAInvoiceBL.getInstance().saveSAVATInfo(invoice.getRefID(), vatInvoice);
            callback.onDone();
        } else {
            callback.onDone();
        }
    }

    /**
     * Kiểm tra số tiền có nhỏ hơn giới hạn cho phép (1E15) hay không.
     */
    private boolean isAmountWithinLimit(double amount) {
        try {
            // The check is strict, so 1E15 itself is rejected. BigDecimal.valueOf throws on NaN or
            // infinity, and that case falls into the catch and also returns false.
            return BigDecimal.valueOf(1E15).compareTo(BigDecimal.valueOf(amount)) == 1;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
    }

    /**
     * Kiểm tra thẻ được chọn có phù hợp với hình thức thanh toán bắt buộc hay không.
     *
     * @return true nếu được phép thanh toán bằng thẻ này.
     */
    private boolean validateCardPayment(Card card) {
        try {
            // These rules apply only when payment-method validation is enabled. A required voucher
            // payment blocks every card. A deposit ties the card to the deposit type: a transfer
            // or bank-card deposit refuses cash, and a cash deposit refuses anything else. Without
            // a deposit, an outstanding debit refuses every card.
            if (PermissionManager.getInstance().isValidatePaymentMethod()) {
                if (isVoucherPaymentRequired()) {
                    new MessageDialog2(getActivity(),
                            getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                    return false;
                }
                if (hasDeposit()) {
                    if (TextUtils.equals(card.getCardID(), "CASH")
                            && invoice.getDepositRefType() == DepositRefType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        new MessageDialog2(getActivity(),
                                getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                        return false;
                    }
                    if (TextUtils.equals(card.getCardID(), "CASH")) {
                        if (invoice.getDepositRefType() == DepositRefType.DEPOSIT_BY_BANK_CARD.getValue()) {
                            new MessageDialog2(getActivity(),
                                    getString(R.string.take_money_msg_warn_card_payment_required)).show();
                            return false;
                        }
                    } else if (invoice.getDepositRefType() == DepositRefType.DEPOSIT_BY_CASH.getValue()) {
                        new MessageDialog2(getActivity(),
                                getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                        return false;
                    }
                } else if (debitAmount > 0) {
                    new MessageDialog2(getActivity(),
                            getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                    return false;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return true;
    }

    /**
     * <p>
     * Lưu hóa đơn.
     * </p>
     *
     * @return true: Lưu thành công. false: Không lưu được.
     */
    boolean saveInvoiceWithPayments(boolean isConfirmPay) {
        // This is reset on every call, so a warning shown below always leads to a false return.
        finished = false;
        if (amountDebt < 0) {
            // Tổng số tiền khách đưa nhỏ hơn tổng tiền cần trả -> đưa ra cảnh báo.
            new MessageDialog2(getContext(), getString(R.string.take_money_total_payment_smaller_remain_money)).show();
        } else if (amountDebt > 0 && (paymentsDetailAdapter.hasCashPayment()
                ? amountDebt > paymentsDetailAdapter.getCashTotal()
                : !((!(totalAmount < 0) || Math.abs(totalAmount) == amountDebt + amountGiven) && !(totalAmount >= 0)))) {
            // Tiền thừa vượt quá phần có thể trả lại bằng tiền mặt -> đưa ra cảnh báo.
            Context context = getContext();
            String message = getString(R.string.take_money_total_payment_not_cash_lager_remain_money);
            new MessageDialog2(context, message).show();
        } else {
            if (invoicePayments == null) {
                invoicePayments = new ArrayList<>();
            }

            invoice.setEPaymentStatus(PaymentStatus.PAID);

            // The print option is copied from cbAutoFinish into the extension only when
            // isConfirmed is set. clickFinishPayment clears isConfirmed first, so that path never
            // writes it.
            if (isConfirmed) {
                try {
                    // Lấy hóa đơn mở rộng
                    SAInvoiceExtension invoiceExtension = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(this.invoice.getRefID());
                    invoice.setPrintEntertainment(cbAutoFinish.isChecked());

                    // Cập nhật phiếu extension
                    SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(invoice, invoiceExtension);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            // Cập nhật lại chi tiết hóa đơn.
            if (invoiceDetails != null) {
                for (SAInvoiceDetail detail : invoiceDetails) {
                    if (detail.getEEditMode() != EditMode.ADD) {
                        detail.setEEditMode(EditMode.EDIT);
                    }
                    detail.setModifiedDate(CommonUtils.getCurrentGmtDate());
                    detail.setModifiedBy(CommonUtils.getCachedUserFullName());
                }
            }

            // Phiếu chi tiết thanh toán, khi có nợ.
            double sumInvoicePayments = 0;
            // A debit line needs customer2. Validation blocks non-debit cards while debitAmount is
            // positive, but here customer2 is dereferenced without a null check. The status set
            // here overrides the PAID set above.
            if (debitAmount > 0) {
                invoice.setCustomerID(customer2.getCustomerID());
                invoice.setCustomerName(customer2.getCustomerName());
                invoice.setCustomerTel(customer2.getTel());

                invoice.setEPaymentStatus(PaymentStatus.DEBIT);

                SAInvoicePayment payment = new SAInvoicePayment();
                payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                payment.setRefID(invoice.getRefID());
                payment.setPaymentType(PaymentType.DEBIT.getValue());
                payment.setAmount(debitAmount);
                payment.setCustomerID(customer2.getCustomerID());
                payment.setCustomerName(customer2.getCustomerName());
                payment.setPaymentName(getString(R.string.qs_take_money_payment_debit_title_debit));
                payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
                payment.setCreatedBy(CommonUtils.getCachedUserFullName());
                payment.setEEditMode(EditMode.ADD);
                payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                payment.setModifiedBy(CommonUtils.getCachedUserFullName2());

                invoicePayments.add(payment);

                // This running sum only counts debit and non-cash lines. The cash step below uses
                // it to work out the cash remainder.
                sumInvoicePayments = BigDecimalUtils.add3(sumInvoicePayments, debitAmount);
            }

            // Phiếu chi tiết thanh toán theo từng hình thức thanh toán (trừ tiền mặt).
            if (paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                for (PaymentTypeDetails detail : paymentsDetailAdapter.getData()) {
                    // Cash is skipped here because its line is written later from the remainder,
                    // not from the value typed on the cash entry. For this reason the CASH branch
                    // below is never reached.
                    if (detail.getPaymentKey() != null && detail.getPaymentKey().equals("CASH"))
                        continue; // Bỏ qua payment tiền mặt nếu có

                    SAInvoicePayment payment = new SAInvoicePayment();
                    payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                    payment.setRefID(invoice.getRefID());

                    if (detail.getPaymentKey() != null && detail.getPaymentKey().equals("CASH")) {
                        payment.setPaymentType(PaymentType.CASH.getValue());
                    } else {
                        payment.setPaymentType(PaymentType.CARD.getValue());

                        // CARD_NH entries get no card ID, and TRANSFER entries get an explicit
                        // null. Every other key is stored as the card ID.
                        if (detail.getPaymentKey() != null && !detail.getPaymentKey().equalsIgnoreCase("CARD_NH")) {
                            if (detail.getPaymentKey().equals("TRANSFER")) {
                                payment.setCardID(null);
                            } else {
                                payment.setCardID(detail.getPaymentKey());
                            }

                        }

                        if (detail.getPaymentName() != null)
                            payment.setCardName(detail.getPaymentName());
                    }

                    if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                        payment.setCustomerID(invoice.getCustomerID());
                        payment.setCustomerName(invoice.getCustomerName());
                    }

                    if (detail.getmPosInfomation() != null && detail.getmPosInfomation().isMPOSPayment()) {
                        PaymentTypeDetails.MPosInfomation mPosInfomation = detail.getmPosInfomation();
                        payment.setMPOSPayment(true);
                        payment.setMPOSDate(mPosInfomation.getMPOSDate());
                        // An mPOS payment without a date gets the current device time.
                        if (payment.getMPOSDate() == null) {
                            payment.setMPOSDate(new Date());
                        }
                        payment.setMPOSCode(mPosInfomation.getMPOSCode());
                        payment.setMPOSAmount(mPosInfomation.getMPOSAmount());
                    }

                    payment.setPaymentName(detail.getPaymentName());
                    payment.setAmount(detail.getPaymentValue());
                    payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
                    payment.setCreatedBy(CommonUtils.getCachedUserFullName());
                    payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                    payment.setModifiedBy(CommonUtils.getCachedUserFullName2());
                    payment.setEEditMode(EditMode.ADD);

                    // A missing account ID is stored as an empty string, never null.
                    payment.setBankAccountID(CommonUtils.isNullOrBlank(bankAccountId) ? "" : bankAccountId);

                    invoicePayments.add(payment);

                    sumInvoicePayments = BigDecimalUtils.add3(sumInvoicePayments, detail.getPaymentValue());
                }
            }

            if (paymentsDetailAdapter.hasCashPayment()) {
                // The cash line is what remains of the total after the non-cash lines, adjusted by
                // the other discount or the extra amount. For example, a total of 500,000 with
                // 200,000 by card gives 300,000. An amountReceived of 20,000 then gives 280,000,
                // while an amountGiven of 10,000 would give 310,000 instead.
                double paid = BigDecimalUtils.subtract3(totalAmount, sumInvoicePayments);
                if (amountReceived > 0) {
                    paid = BigDecimalUtils.subtract3(paid, amountReceived);
                } else if (amountGiven > 0) {
                    paid = BigDecimalUtils.add3(paid, amountGiven);
                }
                // When the non-cash lines already cover the total, no cash line is written, even
                // though a cash entry exists in the adapter.
                if (paid > 0) {
                    // Phiếu chi tiết thanh toán bằng tiền mặt.
                    SAInvoicePayment payment = new SAInvoicePayment();
                    payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                    payment.setRefID(invoice.getRefID());
                    payment.setPaymentType(PaymentType.CASH.getValue());

                    if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                        payment.setCustomerID(invoice.getCustomerID());
                        payment.setCustomerName(invoice.getCustomerName());
                    }

                    payment.setPaymentName(getString(R.string.shift_report_label_cash));
                    payment.setAmount(paid);
                    payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
                    payment.setCreatedBy(CommonUtils.getCachedUserFullName());
                    payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
                    payment.setModifiedBy(CommonUtils.getCachedUserFullName2());
                    payment.setEEditMode(EditMode.ADD);

                    invoicePayments.add(payment);
                }


            }

            double invoiceDiscountAmount = 0;
            if (hasActiveCoupon()) {
                invoiceDiscountAmount = coupon.getInvoiceDiscountAmount();
            }

            // Ghi nhận vào chiết khấu khác và tính lại số tiền phải trả.
            if (amountReceived > 0) {
                invoice.setOtherPromotionAmount(amountReceived);
                // The other discount is added on top of the existing discount amount, so calling
                // this path twice would count it twice.
                invoice.setDiscountAmount(PreciseNumber.add2(invoice.getDiscountAmount(), amountReceived).getValue());
                // Tính toán lại số tiền phải trả
                double amount = PreciseNumber.subtract2(invoice.getSaleAmount(), invoice.getDiscountAmount()).subtractValue(invoiceDiscountAmount).getValue();
                double result = CommonUtils.roundAmount(amount);
                invoice.setTotalAmount(result);
                clampCurrentPayment();
            }

            // Tính toán lại số tiền phải trả bao gồm khoản thêm
            else if (amountGiven > 0) {
                // Tạo phiếu chi tiết cho khoản thêm
                SAInvoiceDetail invoiceDetail = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(
                        getContext(), invoice.getRefID(), amountGiven);
                invoice.setTipAmount(amountGiven);

                // Thêm mới vào danh sách đang có.
                invoiceDetails.add(invoiceDetail);

                // Bổ sung thêm khoản này vào số tiền của món.
                invoice.setAmount(PreciseNumber.add2(invoice.getAmount(), amountGiven).getValue());
                // Bổ sung thêm khoản này vào thành tiền của hóa đơn
                invoice.setTotalItemAmount(PreciseNumber.subtract2(invoice.getAmount(), invoice.getPromotionItemsAmount()).getValue());
                // Bổ sung thêm khoản này vào tổng tiền hàng (tạm tính) của hóa đơn.
                invoice.setSaleAmount(PreciseNumber.add2(invoice.getSaleAmount(), amountGiven).getValue());
                // Bổ sung thêm khoản này vào số tiền phải trả của hóa đơn
                invoice.setTotalAmount(PreciseNumber.subtract2(invoice.getSaleAmount(), invoice.getDiscountAmount()).subtractValue(invoiceDiscountAmount).getValue());
                clampCurrentPayment();
            }
            // amountDebt is stored as the change returned. The remaining amount is forced to 0
            // because the invoice is treated as fully settled.
            invoice.setReturnAmount(amountDebt);
            invoice.setRemainAmount(0);
            // Điều chỉnh trạng thái, ngày sửa cho hóa đơn.
            if (invoice.getEEditMode() != EditMode.ADD) {
                invoice.setEEditMode(EditMode.EDIT);
            }
            invoice.setModifiedDate(CommonUtils.getCurrentGmtDate());
            invoice.setModifiedBy(CommonUtils.getCachedUserFullName());
            // Nếu là đơn giao hàng thì ghi lại thời gian thanh toán làm thời gian giao hàng
            if (invoice.getEOrderType() == OrderType.DELIVERY) {
                invoice.setShippingDate(CommonUtils.getCurrentGmtDate());
            }

            // Cập nhật nhân viên cho hóa đơn
            invoice.setEmployeeID(CommonUtils.getCachedUserId());
            invoice.setFullName(CommonUtils.getCachedUserFullName2());
            // Đưa ra sự kiện lưu dữ liệu.
            finished = paymentCallback.onSaveSAInvoice(invoice, invoiceDetails, invoicePayments, coupon, customer, isConfirmPay, continueSavePayment);
        }
        // Mở ngăn kéo tiền khi lưu thành công có thanh toán tiền mặt. Dùng try-catch để không ảnh hưởng phần thanh toán trước
        try {
            // The drawer opens only after a successful save that includes cash. Its own try-catch
            // keeps a drawer error from turning a completed payment into a failure. It is skipped
            // when KEY_IS_AUTO_OPEN_CASH_BOX is true.
            if (finished && paymentsDetailAdapter != null && paymentsDetailAdapter.hasCashPayment()) {
                boolean isAutoOpenCashBox = CachedPreferences.getInstance().getBoolean("KEY_IS_AUTO_OPEN_CASH_BOX", false);
                if (!isAutoOpenCashBox) {
                    CommonUtils.openCashBox(getContext());
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return finished;
    }

    /**
     * IPaymentCallback - Interface xử lý lưu thông tin thanh toán.
     */
    public interface IPaymentCallback {

        boolean onSaveSAInvoice(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails,
                                List<SAInvoicePayment> invoicePayments, SAInvoiceCoupon coupon, Customer customer, boolean isConfirmPay, boolean continueSavePayment);

        void onFinish(TakeMoneyDialogQS fragment);

        /**
         * Bổ sung xử lý khi đóng cửa sổ.
         */
        void onDismiss();
    }

    @OnClick({2131296434, 2131296596})
    void clickCancel(View sender) {
        try {
            // Cập nhật trạng thái.
            ViewUtils.disableViewTemporary(sender);
            // Đưa ra sự kiện đóng.
            if (paymentCallback != null) {
                paymentCallback.onDismiss();
            }
            // Đóng cửa sổ.
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hoàn tất thanh toán
     *
     * @param sender sender
     */
    @OnClick(2131296473)
    void clickFinishPayment(View sender) {
        try {
            // Clearing isConfirmed keeps this path from writing the print option to the extension.
            isConfirmed = false;
            CommonUtils.hideKeyboard(sender);
            onClickAccept();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Thanh toán qua máy POS
     *
     * @param sender sender
     */
    @OnClick(2131296541)
    void clickPaymentWithMPos(View sender) {
        try {
            ViewUtils.disableViewTemporary(sender);
            payWithMpos();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * In & Thanh toán
     *
     * @param sender sender
     */
    @OnClick(2131296507)
    void clickPrintAndFinishPayment(View sender) {
        try {
            ViewUtils.disableViewTemporary(sender);
            finishPayment();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Lấy số tiền thanh toán phải trả
     *
     * @return tổng tiền hóa đơn cộng khoản thêm, trừ chiết khấu khác
     */
    public double getAmountDue() {
        // The amount due is the invoice total plus the extra amount minus the other discount. For
        // example, 100,000 + 5,000 - 2,000 = 103,000.
        return PreciseNumber.add2(invoice.getTotalAmount(), amountGiven)
                .subtractValue(amountReceived)
                .getValue();
    }

    /**
     * Lấy số tiền phải trả sau khi trừ các khoản thanh toán bằng voucher và thẻ thành viên.
     */
    public double getAmountAfterVouchers() {
        List<SAInvoicePayment> listPayment = new ArrayList<>();
        // With auto print, every saved payment is counted. Otherwise only the current payment and
        // the initial payments are counted. Lines in DELETE mode are ignored either way.
        if (isAutoPrint) {
            listPayment.addAll(invoicePayments);
        } else {
            if (currentPayment != null) {
                listPayment.add(currentPayment);
            }
            if (initialPayments != null && !initialPayments.isEmpty()) {
                listPayment.addAll(initialPayments);
            }
        }

        double totalVoucherAndMemberShip = 0;
        if (!listPayment.isEmpty()) {
            for (SAInvoicePayment salePayment : listPayment) {
                if (salePayment.getEEditMode() != EditMode.DELETE
                        && (salePayment.getEPaymentType() == PaymentType.VOUCHER || salePayment.getEPaymentType() == PaymentType.MEMBERSHIP)) {
                    totalVoucherAndMemberShip += salePayment.getAmount();
                }
            }
        }
        // Only voucher and membership lines are subtracted. Card and cash lines do not reduce this
        // figure.
        return getAmountDue() - totalVoucherAndMemberShip;
    }

    /**
     * Thử thực hiện lưu (thanh toán) hóa đơn.
     *
     * @param listener Lắng nghe đối tượng khóa, đó là phiếu giảm giá.
     */
    void trySaveInvoice(ILockCouponListener listener) {
        try {
            initWaitDialog();
            // A coupon is checked before the listener is told the invoice can be saved. If
            // anything throws, the listener is still notified, so saving is not blocked.
            if (canUseCoupon()) {
                checkCoupon(listener);
            } else {
                notifySAInvoiceCanSave(listener);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (listener != null) {
                listener.onSAInvoiceCanSave();
            }
        }
    }

    /**
     * Lắng nghe sự thay đổi đối tượng khóa.
     */
    public interface ILockCouponListener {

        /**
         * Phiếu giảm giá đã sẵn sàng được lưu!
         */
        void onSAInvoiceCanSave();
    }


}
