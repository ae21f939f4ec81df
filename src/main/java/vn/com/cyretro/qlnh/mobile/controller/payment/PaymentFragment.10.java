package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.ConvertCurrencyDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.PromotionTarget;
import vn.com.cyretro.qlnh.listener.ICallback;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnh.object.service.EInvoiceParam;
import vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    //region DECLARE
    public SAInvoicePayment invoicePayment;
    double amount;
    private double paidAmount;
    Card selectedCard;
    private ConcurrencyDialog concurrencyDialog;
    private PrintInvoiceFragment printInvoiceFragment;
    private Reason reason;
    @BindView(vn.com.cyretro.qlnh.R.id.cbServiceFee)
    CheckBox cbServiceFee;
    @BindView(vn.com.cyretro.qlnh.R.id.cbVAT)
    CheckBox cbVAT;
    @BindView(vn.com.cyretro.qlnh.R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;
    @BindView(vn.com.cyretro.qlnh.R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    Order order;
    @BindView(vn.com.cyretro.qlnh.R.id.ivInvoicePreview)
    ImageView ivInvoicePreview;
    @BindView(vn.com.cyretro.qlnh.R.id.lnContentDraftBill)
    LinearLayout lnContentDraftBill;
    @BindView(vn.com.cyretro.qlnh.R.id.lnContentPayment)
    LinearLayout lnContentPayment;
    @BindView(vn.com.cyretro.qlnh.R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;
    SAInvoiceCoupon invoiceCoupon;
    private List<BankAccount> bankAccounts;
    private List<Promotion> promotions;
    private BankAccountAdapter bankAccountAdapter;
    private IPromotionHandler promotionHandler;
    @BindView(vn.com.cyretro.qlnh.R.id.prbLoadingIndicator)
    ProgressBar prbLoadingIndicator;
    SAInvoice invoice;
    private CurrencyConverterModel currencyConverter;
    @BindView(vn.com.cyretro.qlnh.R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;
    @BindView(vn.com.cyretro.qlnh.R.id.tvIgnoreExpressCashTitle)
    TextView tvIgnoreExpressCashTitle;
    @BindView(vn.com.cyretro.qlnh.R.id.tvReturnCustomerAmount)
    TextView tvReturnCustomerAmount;
    @BindView(vn.com.cyretro.qlnh.R.id.tvReturnMoney)
    TextView tvReturnMoney;
    @BindView(vn.com.cyretro.qlnh.R.id.tv_state_connect)
    TextView tvStateConnect;
    private List<SAInvoiceDetail> invoiceDetails2;
    private VoucherCard voucherCard;
    private BankBeneficialAccount bankAccount;

    View emptyView = null;
    boolean canEdit = true;

    RadioButton bankRadio = null;

    List<SAInvoicePayment> payments2 = new ArrayList<>();
    private boolean hasManyVatRates = false;
    private boolean customerAmountSet;
    private boolean amountAccepted;
    private double discountRate;
    private final PermissionManager permissionManager;
    /**
     * Số tiền khách cần trả của riêng hóa đơn này (khách nợ)
     */
    private double customerDebtAmount;
    //endregion DECLARE

    /**
     * Hiển thị bản xem trước hoá đơn tạm tính
     */
    private void showDraftBillPreview() {
        try {
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            Type detailListType = new TypeToken<List<SAInvoiceDetail>>() {}.getType();
            // Round-trip through Gson produces a detached copy of the detail list, so print
            // preparation can change it without touching the lines shown on screen.
            List detailsCopy = (List) GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoiceDetails2), detailListType);
            PrintInfo info = getSelectedPrintInfo();
            // Falls back to the default print setup when no print setup has been chosen; a null
            // from both would throw and be caught below.
            if (info == null) {
                info = getPrintInfo();
            }
            PageType pageType = info.getEPageType();
            prbLoadingIndicator.setVisibility(View.VISIBLE);
            // A new preview is rendered only when invoice data changed since the last render;
            // otherwise the bitmap already in the preview is shown again as is.
            if (customerAmountSet) {
                wrapper.setPrintInfo(info);
                // The invoice is copied the same way, so prepareInvoiceForPrint works on a
                // detached object.
                wrapper.setInvoice(GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoice), SAInvoice.class));
                wrapper.setListDetail(detailsCopy);
                wrapper.setListPayment(null);
                wrapper.setInvoiceCoupon(invoiceCoupon);
                wrapper.setIsPrintDraft(true);
                wrapper.setIsCheckBill(true);
                wrapper.setFooterLikeInvoiceOnPhone(false);
                prepareInvoiceForPrint(wrapper);
                printInvoiceFragment.initPrintView(wrapper, new PrintInvoiceFragment.IPrintListener() {
                    @Override
                    public void onInitViewPrintSuccess() {
                        try {
                            Bitmap bitmap = printInvoiceFragment.getPrintBitmap();
                            // A null bitmap leaves the loading indicator showing and
                            // customerAmountSet still true, so the next call tries to render
                            // again.
                            if (bitmap != null) {
                                // Khổ K58 được thu nhỏ theo tỉ lệ với khổ K80
                                double scale = pageType == PageType.K80 ? 1.0
                                        : PreciseNumber.divide(getResources()
                                        .getDimensionPixelOffset(vn.com.cyretro.qlnh.R.dimen.width_receipt_k58),
                                        getResources()
                                        .getDimensionPixelOffset(vn.com.cyretro.qlnh.R.dimen.width_receipt_k80)).getValue();
                                // Preview width is the screen width times the page scale; for
                                // example a 1080 px screen with a K58/K80 ratio of 0.725 gives 783
                                // px.
                                int width = (int) (CommonUtils.getScreenWidth(getActivity()) * scale);
                                // Height keeps the bitmap's aspect ratio: a 576x1200 bitmap scaled
                                // to width 783 becomes 783*1200/576 = 1631 px high.
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width,
                                        (int) PreciseNumber.multiply(width, bitmap.getHeight()).dividedBy(bitmap.getWidth()).getValue(), true);
                                ivInvoicePreview.setImageBitmap(scaledBitmap);
                                lnContentDraftBill.setVisibility(View.VISIBLE);
                                lnContentPayment.setVisibility(View.INVISIBLE);
                                prbLoadingIndicator.setVisibility(View.GONE);
                                updatePrintDraftButtons();
                                // Cleared only after a successful render, so the next preview
                                // reuses this bitmap until invoice data changes again.
                                customerAmountSet = false;
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                lnContentDraftBill.setVisibility(View.VISIBLE);
                lnContentPayment.setVisibility(View.INVISIBLE);
                updatePrintDraftButtons();
                prbLoadingIndicator.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * @return true nếu phải chọn hình thức thanh toán bắt buộc và đã hiện thông báo
     */
    private boolean checkPaymentMethodRequired() {
        // A voucher payment blocks the flow first, before any deposit checks run.
        if (hasPayments()) {
            new MessageDialog2(getActivity(), getString(vn.com.cyretro.qlnh.R.string.take_money_msg_warn_voucher_payment_required))
                    .show();
            return true;
        }
        // When there is a deposit, its method decides which payment type must be chosen: card and
        // transfer deposits each require their own payment method.
        if (hasDeposit()) {
            if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                new MessageDialog2(getActivity(), getString(vn.com.cyretro.qlnh.R.string.take_money_msg_warn_card_payment_required))
                        .show();
                return true;
            }
            if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                new MessageDialog2(getActivity(),
                        getString(vn.com.cyretro.qlnh.R.string.take_money_msg_warn_transfer_payment_required)).show();
                return true;
            }
            // A deposit with money still owed by the customer requires a debt payment method.
            if (customerDebtAmount > 0.0) {
                new MessageDialog2(getActivity(), getString(vn.com.cyretro.qlnh.R.string.take_money_msg_warn_debit_payment_required))
                        .show();
                return true;
            }
        }
        return false;
    }

    private void setConnectState(boolean enable, String message) {
        if (enable) {
            tvStateConnect.setBackgroundColor(getContext().getResources().getColor(vn.com.cyretro.qlnh.R.color.my_green));
        } else {
            tvStateConnect.setBackgroundColor(getContext().getResources().getColor(vn.com.cyretro.qlnh.R.color.my_red));
        }
        tvStateConnect.setText(message);
    }

    private void enableReturnMoneyViews() {
        tvReturnMoney.setClickable(true);
        tvReturnCustomerAmount.setClickable(true);
        tvReturnCustomerAmount.setTextColor(getResources().getColor(vn.com.cyretro.qlnh.R.color.color_primary));
        tvReturnMoney.setTextColor(getResources().getColor(vn.com.cyretro.qlnh.R.color.color_primary));
    }

    private boolean isServiceFeeApplied() {
        // Three modes: service fee always calculated, calculated only on request, or never
        // calculated.
        if (CommonUtils.dbOptionValues.isHasCalcService()) {
            boolean hasService = true;
            OrderType eOrderType = invoice.getEOrderType();
            // Only delivery and take-home orders have their own permission; every other order type
            // keeps hasService = true.
            switch (eOrderType) {
                case DELIVERY:
                    hasService = permissionManager.isServiceFeeDelivery();
                    break;
                case BRING_HOME:
                    hasService = permissionManager.isServiceFeeBringHome();
                    break;
            }
            // If users may change the service amount, the checkbox can switch the fee off but
            // cannot switch it on when the order type excludes it.
            if (PermissionManager.getInstance().isServiceAmountChangeAllowed()) {
                CheckBox cb = cbServiceFee;
                if (cb == null) {
                    return hasService;
                } else {
                    return hasService && cb.isChecked();
                }
            }
            return hasService;

        } else if (CommonUtils.dbOptionValues.isHasCalcServiceWhenRequire()) {
            // In on-request mode the checkbox, when bound, decides by itself, ignoring the amount
            // already on the invoice.
            if (cbServiceFee != null) return cbServiceFee.isChecked();
            if (invoice.getServiceAmount() > 0) {
                // Chỉ tính đơn hàng đã có phí
                return true;
            } else {
                return invoice.isApplyServiceFeeWhenRequire();
            }
        } else
            return false;

    }

    private void showEnableBluetoothDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                getString(vn.com.cyretro.qlnh.R.string.take_bill_msg_confirm_setting_bluetooth),
                getString(vn.com.cyretro.qlnh.R.string.common_btn_yes),
                getString(vn.com.cyretro.qlnh.R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {

                        try {
                            BluetoothAdapter.getDefaultAdapter().enable();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int id) {

                    }
                });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(getString(vn.com.cyretro.qlnh.R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    private void enableCustomerTipViews() {
        lnCustomerTipMoney.setEnabled(true);
        lnCustomerTipMoney.setClickable(true);
        lnCustomerTipMoney.setAlpha(1f);
        chkIgnoreExpressCash.setClickable(true);
        chkIgnoreExpressCash.setEnabled(true);
        tvIgnoreExpressCashAmount.setClickable(true);
        tvIgnoreExpressCashTitle.setClickable(true);
    }

    /**
     * @return TRUE/FALSE có tính thuế hay không
     */
    private boolean isVatApplied() {
        try {
            if (PaymentBusiness.isVatApplicable(order.getOrderType())) {

                // When unit prices already include Vietnamese tax, VAT always applies and the
                // checkboxes are ignored.
                if (PermissionManager.getInstance().isInventoryUnitPriceAfterTaxVietnam())
                    return true;

                if (PermissionManager.getInstance().isVatChangeAllowed()) {
                    if (PermissionManager.getNational() == NationalLocale.VIETNAM
                            && PermissionManager.getInstance().isVatRateManaged()) {

                        // A null checkbox means VAT applies in this branch, while the on-request
                        // branch below treats a null checkbox as no VAT.
                        return cbVATTaxItem != null ? cbVATTaxItem.isChecked() : true;

                    } else if (PermissionManager.getInstance().isInventoryTaxEnabled() && !hasManyVatRates) {

                        return cbVATTaxItem != null ? cbVATTaxItem.isChecked() : true;

                    } else {
                        return cbVAT != null ? cbVAT.isChecked() : true;
                    }
                }

                return true;

            } else if (PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType())) {

                if (PermissionManager.getNational() == NationalLocale.VIETNAM
                        && PermissionManager.getInstance().isVatRateManaged()) {

                    return cbVATTaxItem != null && cbVATTaxItem.isChecked();

                } else if (PermissionManager.getInstance().isInventoryTaxEnabled() && !hasManyVatRates) {

                    return cbVATTaxItem != null && cbVATTaxItem.isChecked();

                } else {
                    return cbVAT != null && cbVAT.isChecked();
                }
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //region EVENT CLICK

    private void handlePendingEvent(vn.com.cyretro.qlnh.fragment.PaymentFragment.OrderChangedEvent event) throws UnsupportedEncodingException {
        showDialogConflictOnSync(OrderDetailHelper.checkOrderChange(
                SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID()), event));
    }

    /**
     * Đối chiếu tổng tiền hoá đơn với số tiền đã ghi nhận từ Grab của đơn
     *
     * @return true nếu vượt quá số tiền đó và đã hiện thông báo. Và ngược lại
     */
    private boolean checkGrabAmountExceeded() {
        try {
            // This check runs only for Grab orders in Indonesia. The invoice total may not exceed
            // the amount the partner recorded earlier.
            if (order != null && invoice != null && order.isOrderGrab() && PermissionManager.getNational() == NationalLocale.INDO) {
                double amountPartner = order.getOldAmountFromPartner();

                if (invoice.getTotalAmount() > amountPartner) {
                    String strAmountPartner = CommonUtils.formatAmountFixed(amountPartner);

                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                            getString(vn.com.cyretro.qlnh.R.string.grab_indo_total_amount_exceed_error, strAmountPartner, strAmountPartner),
                            getString(vn.com.cyretro.qlnh.R.string.common_btn_close),
                            getString(vn.com.cyretro.qlnh.R.string.common_btn_close),
                            null
                    );

                    confirmDialog.setHideCancelButton(true);
                    confirmDialog.show(getChildFragmentManager());

                    return true;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return false;
    }

    /**
     * Hiển thị dialog thiết lập thông tin thanh toán chuyển khoản QR
     *
     * @return Có hiển thị popup hay không
     */
    final boolean showQrTransferSetupConfirm() {
        try {
            String cacheKey = "MOBILE_CACHED_SKIP_CONFIRM_SET_UP_QR_TRANSFER";
            // A stored skip flag suppresses the prompt for good. Otherwise the prompt appears only
            // on a lite license with no beneficiary account set up.
            if (!CachedPreferences.getInstance().getBoolean(cacheKey, false))
                if (LicenseChecker.isLiteLicense()) {
                    BankBeneficialAccount bankAccount = this.bankAccount;
                    if (bankAccount == null) {
                        ConfirmSetUpQRTransferDialog confirmSetUpQRTransferDialog =
                                createSetUpQRTransferDialog();
                        confirmSetUpQRTransferDialog.show(getChildFragmentManager());
                        return true;
                    }
                }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    private void clearPromotion(boolean shouldRecalculate) {
        try {
            // If a whole-invoice promotion is set, only that promotion is unchecked. Otherwise
            // birthday promotions spread across detail lines are removed line by line.
            if (!TextUtils.isEmpty(invoice.getPromotionID()) && promotions != null && !promotions.isEmpty()) {
                for (Promotion promotion : promotions) {
                    if (TextUtils.equals(promotion.getPromotionID(), invoice.getPromotionID())) {
                        promotion.setChecked(false);
                        break;
                    }
                }
            } else if (!CommonUtils.isListEmpty(promotions) && !CommonUtils.isListEmpty(invoiceDetails2)) {
                //Xoá ở item phân bổ nếu promotiontarget là sinh nhật trong ngày/trong tháng
                for (SAInvoiceDetail sAInvoiceDetail : invoiceDetails2) {
                    if (!TextUtils.isEmpty(sAInvoiceDetail.getPromotionID())) {
                        for (Promotion promotion : promotions) {
                            if (TextUtils.equals(promotion.getPromotionID(), sAInvoiceDetail.getPromotionID())
                                    && (promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_ON_DAY
                                    || promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_IN_MONTH)) {
                                promotion.setChecked(false);
                                // Items are removed from the handler's list, not from
                                // invoiceDetails2 being iterated, which avoids a concurrent
                                // modification error in this loop.
                                promotionHandler.getSAInvoiceDetailList().remove(sAInvoiceDetail);
                                break;
                            }
                        }
                    }
                }
            }

            //Refresh lại Adapter (loại bỏ promo giảm giá nếu có)
            refreshReceiptList();
            promotionHandler.resetCheckBoxPromotion(promotions);

            // Bỏ chọn Voucher - Promotion áp dụng
            invoice.setPromotionID(null);
            invoice.setPromotionName(null);
            invoice.setPromotionRate(0D);
            invoice.setPromotionAmount(0D);
            invoice.setApplyForNoPromotion(false);

            // Reset lý do tính phần trăm nếu có
            reason = null;

            // Marks the invoice as changed, so the next draft preview renders again.
            customerAmountSet = true;
            // The amount is captured before recalculation, so a change in total can be detected
            // after the promotion is removed.
            double oldAmount = amount;

            if (shouldRecalculate) {
                recalculateInvoice();
                fillInvoiceInfo();
            }

            // Express cash is tied to the old total, so it is switched off whenever a promotion is
            // cleared.
            if (chkIgnoreExpressCash.isChecked()) {
                chkIgnoreExpressCash.setChecked(false);
                setExpressCashMode(false);
            }

            // The amount the customer handed over is shown again only when the total changed and
            // an amount was already accepted.
            if (oldAmount != amount && amountAccepted)
                setCustomerTakeAmount(oldAmount); // cập nhật lại text khoản tiền đưa

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kiểm tra hợp lệ của khoản đưa
     *
     * @return true nếu được phép thanh toán
     */
    private boolean validatePaymentAmount() {
        // Chi tiết hóa đơn không có, ko cho lưu
        if (invoiceDetails2 == null || invoiceDetails2.isEmpty()) {
            MessageDialog2 messageDialog = new MessageDialog2(MyApplication.getAppContext(),
                    getString(vn.com.cyretro.qlnh.R.string.take_bill_msg_no_invoice_detail_when_take_money));
            messageDialog.show();
            return false;
        }

        // Tổng hóa đơn cần trả
        double totalInvoice = invoice.getTotalAmount() - invoice.getDepositAmount();

        if (discountRate > 0) {
            totalInvoice = PreciseNumber.subtract(totalInvoice, discountRate).getValue();
        }

        // Khoản đưa trước chi tiết từng dòng
        boolean isSet = invoicePayment != null && invoicePayment.getEditMode() != EditMode.DELETE.getValue();
        double prepay = isSet ? invoicePayment.getAmount() : 0D;

        if (isSet) {
            // Không vượt quá số tiền cần trả
            if (prepay > totalInvoice) {
                // The prepayment is capped at the remaining amount and written back to the
                // payment. For example, a prepay of 500 against 300 due is stored as 300, leaving
                // 0 due.
                prepay = totalInvoice;
            }

            invoicePayment.setAmount(prepay);

            // Số tiền cần trả còn lại
            totalInvoice = Math.max(PreciseNumber.subtract(totalInvoice, prepay).getValue(), 0D);
        }

        // Đối chiếu với tổng số tiền cần trả
        if (invoice.getDepositAmount() < invoice.getTotalAmount() && (amount + customerDebtAmount < totalInvoice)) {
            // The message changes depending on whether part of the remainder is being carried as
            // debt.
            if (customerDebtAmount > 0) {
                MessageDialog2 messageDialog = new MessageDialog2(getContext(),
                        getString(vn.com.cyretro.qlnh.R.string.phone_payment_msg_total_payment_less_than_remain_amount));
                messageDialog.show();
            } else {
                MessageDialog2 messageDialog = new MessageDialog2(getContext(),
                        getString(vn.com.cyretro.qlnh.R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount));
                messageDialog.show();
            }
            return false;
        } else {
            // Card payments go through the card warnings; all others go through the
            // required-method checks. Either check returning true blocks the payment.
            if (selectedCard != null) {
                return !checkPaymentWarnings();
            } else {
                return !checkPaymentMethodRequired();
            }
        }
    }

    /**
     * Phát hành hoá đơn điện tử khi thanh toán nếu hoá đơn yêu cầu phát hành ngay
     */
    private void issueEInvoice(SAInvoice invoiceTmp, VATSAInvoice vatTmp,
                               List<SAInvoicePayment> paymentTmp,
                               List<SAInvoiceDetail> listSAInvoiceDetail,
                               ICallback<VATSAInvoice> callback) {
        // The invoice is published at once only when an e-invoice is requested and the VAT record
        // asks for immediate publishing. Otherwise the callback runs right away, with the VAT
        // record only when one was requested.
        if (invoiceTmp.isRequestEinvoice() && vatTmp != null && vatTmp.isPublishNow()) {
            try {
                EInvoiceService.getInstance().publishInvoiceWithDetails(getContext(), invoiceTmp, vatTmp,
                        EInvoiceParam.EPublishedPlace.FROM_CHECKOUT, paymentTmp, listSAInvoiceDetail,
                        new EInvoiceIssueListener(this, vatTmp, callback));
            } catch (Exception ex) {
                CommonUtils.logException(ex);
                new MessageDialog2(getContext(),
                        getString(vn.com.cyretro.qlnh.R.string.issue_vat_invoice_issue_failed)).show();
                // On a publish failure the callback still runs, with null, so the checkout flow is
                // never left waiting.
                callback.invoke(null);
            }
        } else {
            callback.invoke(invoiceTmp.isRequestEinvoice() ? vatTmp : null);
        }
    }

    private void showCurrencyConverter() {
        ConvertCurrencyDialog dialog = ConvertCurrencyDialog.newInstance(
                CommonUtils.dbOptionValues.getCurrencyConverter(), currencyConverter, paidAmount
        );
        dialog.setAcceptListener(this::applyCurrencyConverter);
        dialog.show(getChildFragmentManager(), dialog.getTAG());
    }
    //endregion

    private void loadBankAccounts() {
        try {
            List<BankAccount> allBankAccount = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            // The existing list object is reused when it exists, so holders of that reference see
            // the new contents.
            if (allBankAccount != null && allBankAccount.size() > 0) {
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else {
                    bankAccounts = new ArrayList<>();
                }
                bankAccounts.addAll(allBankAccount);
            } else {
                bankAccounts = new ArrayList<>();
            }
            bankAccountAdapter.setData(bankAccounts);
        } catch (Exception e) {
            CommonUtils.logException(e);
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setData(bankAccounts);
        }
    }

    //region Region voucher

    private void applyVoucherPayment(double paidAmount, VoucherCard voucherCard) {
        try {
            // Saving the card keeps a record of which voucher was used for this payment.
            this.voucherCard = voucherCard; // Lưu lại thẻ đã dùng
            SAInvoicePayment payment = VoucherCardBusiness.getInstance().createSAInvoicePaymentFromVoucher(
                    paidAmount, voucherCard, invoice);
            // A voucher payment replaces every other new payment, so payments2 ends up holding
            // only this voucher payment.
            discardNewPayments(); // bỏ chi trả khác đi
            payments2.clear();
            payments2.add(payment);
            updateVoucherTotal();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    //endregion

    private void showCancelOrderDialog(ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                    order.getOrderNo(), false, false, getString(vn.com.cyretro.qlnh.R.string.concurency_dialog_title),
                    getString(vn.com.cyretro.qlnh.R.string.confirm_admin_when_change_item_by_time));
            confirmCancelOrderDialog.setConfirmListener(listener);
            confirmCancelOrderDialog.show(getChildFragmentManager());

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
