package vn.com.cyretro.qlnh.mobile.controller.payment;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import butterknife.BindView;
import java.util.Date;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.DiscountType2;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;

public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    @BindView(R.id.lnReceiptTable)
    LinearLayout lnReceiptTable;

    @BindView(R.id.layoutGuessNumber)
    LinearLayout layoutGuessNumber;

    @BindView(R.id.layoutCashierEmployee)
    LinearLayout layoutCashierEmployee;
    /**
     * ten nguoi order
     */
    @BindView(R.id.layoutOrderEmployee)
    LinearLayout layoutOrderEmployee;

    // Thong tin khach hang tich diem
    /**
     * Thong tin khach hang tich diem
     */
    @BindView(R.id.lnCustomerReceipt)
    LinearLayout lnCustomerReceipt;
    @BindView(R.id.tvAddressCustomerReceipt)
    TextView tvAddressCustomerReceipt;

    @BindView(R.id.lnTelephoneReceipt)
    LinearLayout lnTelephoneReceipt;

    /**
     * Cap do khach hang
     */
    @BindView(R.id.layoutCustomerCard)
    LinearLayout layoutCustomerCard;
    /**
     * Ngay doc
     */
    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;

    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;

    /**
     * Don dat hang mua ngoai, MGG
     */
    @BindView(R.id.lnOrderPartnerCode)
    LinearLayout lnOrderPartnerCode;

    /**
     * Nguoi giao hang
     */
    @BindView(R.id.layoutDeliveryEmployee)
    LinearLayout layoutDeliveryEmployee;

    /**
     * Ghi chu
     */
    @BindView(R.id.lnNoteReceipt)
    LinearLayout lnNoteReceipt;

    /**
     * Dia chi giao hang
     */
    @BindView(R.id.lnDeliveryAddressReceipt)
    LinearLayout lnDeliveryAddressReceipt;

    /**
     * Ngay giao hang
     */
    @BindView(R.id.lnDeliveryDateReceipt)
    LinearLayout lnDeliveryDateReceipt;

    /**
     * Ten thuc don, khuyen mai kem theo
     */
    @BindView(R.id.layoutPromotionByItem)
    LinearLayout layoutPromotionByItem;

    /**
     * Ten khuyen mai hoa don
     */
    @BindView(R.id.layoutPromotionByInvoice)
    LinearLayout layoutPromotionByInvoice;

    /**
     * Gia tri chiec khau hoa don
     */
    @BindView(R.id.lnPromotionMoneyReceipt)
    LinearLayout lnPromotionMoneyReceipt;

    /**
     * Gia tri the tam ung
     */
    @BindView(R.id.llPaymentAmount)
    LinearLayout llPaymentAmount;

    /**
     * So tien thanh toan bang diem
     */
    @BindView(R.id.llPointAmount)
    LinearLayout llPointAmount;

    /**
     * Gia tri coupon
     */
    @BindView(R.id.llCouponAmount)
    LinearLayout llCouponAmount;

    /**
     * Gia tri dat coc
     */
    @BindView(R.id.lnDepositAmountReceipt)
    LinearLayout lnDepositAmountReceipt;

    /**
     * Khuyen mai delivery gia
     */
    @BindView(R.id.lnDeliveryDiscount)
    LinearLayout lnDeliveryDiscount;

    // Vat
    /**
     * GTGT
     */
    @BindView(R.id.lnVatTax)
    LinearLayout lnVatTax;
    @BindView(R.id.llFeeContainer)
    LinearLayout llFeeContainer;

    @BindView(R.id.lnOrderBy)
    LinearLayout lnOrderBy;
    @BindView(R.id.lnTotalAmountBeforeVatAndVat)
    LinearLayout lnTotalAmountBeforeVatAndVat;

    /**
     * Phi phuc vu
     */
    @BindView(R.id.lnServiceChargeceipt)
    LinearLayout lnServiceChargeceipt;

    /**
     * Phi van chuyen
     */
    @BindView(R.id.lnDeliveryShipReceipt)
    LinearLayout lnDeliveryShipReceipt;

    /**
     * Thanh tien hoa don
     */
    @BindView(R.id.lnTotalMoney)
    LinearLayout lnTotalMoney;

    /**
     * Thành tiền trước thuế
     */

    @BindView(R.id.lnTotalAmountBeforeVATDetail)
    LinearLayout lnTotalAmountBeforeVATDetail;
    @BindView(R.id.lnTotalAmountBeforeVAT)
    LinearLayout lnTotalAmountBeforeVAT;

    /**
     * Lam tron tien
     */
    @BindView(R.id.lnRoundAmountMoney)
    LinearLayout lnRoundAmountMoney;

    /**
     * Chuc mung sinh nhat khach hang
     */
    @BindView(R.id.lnOrderPromotion)
    LinearLayout lnOrderPromotion;

    ListView paymentListView;

    Order order;

    double amount;

    public SAInvoicePayment invoicePayment;

    SAInvoiceCoupon invoiceCoupon;

    SAInvoice invoice;

    private SAInvoice originalInvoice;

    private List<SAInvoiceDetail> invoiceDetails;

    /**
     * Tien khac tre lai
     */
    private double expressCashAmount = 0;
    private double roundAmount = 0;

    /**
     * Fills the receipt view from invoice, order and invoiceCoupon; when invoice is null only the
     * payment list is hidden and every other view keeps what it showed before. order is
     * dereferenced without a null check, so it must be set whenever invoice is.
     */
    public void fillInvoiceInfo() {
        if (invoice != null) {

            //Total amount
            tvTotalItemAmount.setText(hasTaxPermission ? getResources().getString(R.string.take_bill_label_after_tax_amount) : getResources().getString(R.string.phone_invoice_footer_amount));

            paymentListView.setVisibility(View.VISIBLE);
            //Ref No
            if (!CommonUtils.isNullOrBlank(invoice.getRefNo())) {
                tvReceiptCode.setText(String.format(getString(R.string.phone_invoice_footer_ref_no), invoice.getRefNo()));
                tvReceiptCode.setVisibility(View.VISIBLE);
            } else {
                tvReceiptCode.setText(String.format(getString(R.string.phone_invoice_footer_ref_no), ""));
                tvReceiptCode.setVisibility(View.GONE);
            }

            switch (invoice.getEOrderType()) {
                case BRING_HOME:
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText("(" + getString(R.string.common_take_away) + ")");
                    break;
                case DELIVERY:
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText("(" + getString(R.string.common_delivery) + ")");
                    break;
                case AT_RESTAURANT:
                    tvDeliveryReceipt.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            //Table Name
            if (!TextUtils.isEmpty(invoice.getTableName())) {
                tvReceiptTable.setText(invoice.getTableNameShowed());
                lnReceiptTable.setVisibility(View.VISIBLE);
            } else {
                lnReceiptTable.setVisibility(View.GONE);
            }

            // Số khách ước tính
            if (invoice.getNumberOfPeople() > 0) {
                tvGuessNumber.setText(String.valueOf(invoice.getNumberOfPeople()));
                layoutGuessNumber.setVisibility(View.VISIBLE);
            } else
                layoutGuessNumber.setVisibility(View.GONE);

            //Employee Named Ordered
            if (!TextUtils.isEmpty(invoice.getWaiterEmployeeName())) {
                tvOrderEmployee.setText(invoice.getWaiterEmployeeName());
                layoutOrderEmployee.setVisibility(View.VISIBLE);
            } else {
                layoutOrderEmployee.setVisibility(View.GONE);
            }

            //Employee Cashier
            if (invoice.getFullName() != null) {
                tvCashierEmployee.setText(invoice.getFullName());
                layoutCashierEmployee.setVisibility(View.VISIBLE);
            } else {
                layoutCashierEmployee.setVisibility(View.GONE);
            }


            //Employee Named Delivery
            if (!TextUtils.isEmpty(invoice.getDeliveryEmployeeName())) {
                tvDeliveryEmployee.setText(invoice.getDeliveryEmployeeName());
                layoutDeliveryEmployee.setVisibility(View.VISIBLE);
            } else {
                layoutDeliveryEmployee.setVisibility(View.GONE);
            }

            // The delivery person field is filled only when a name exists, so text already typed
            // there is not cleared.
            if (!CommonUtils.isNullOrBlank(invoice.getDeliveryEmployeeName())) {
                autoTextDeliveryPersonName.setText(invoice.getDeliveryEmployeeName());
            }

            //Customer Information; Customer ID
            if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                vUsePoint.setCustomerID(invoice.getCustomerID());
                vUsePoint.setCustomerName(invoice.getCustomerName());

                tvCustomerReceipt.setText(invoice.getCustomerName());
                lnCustomerReceipt.setVisibility(View.VISIBLE); // bắt buộc phải hiển thị
            } else if (CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                //Lần đầu hiển thị phần sử dụng điểm để hiển thị nút "Chọn khách hàng"
                lnCustomerReceipt.setVisibility(View.VISIBLE);
            }

            //MemberLevelName
            if (!TextUtils.isEmpty(invoice.getMemberLevelName())) {
                tvCustomerCard.setText(invoice.getMemberLevelName());
                layoutCustomerCard.setVisibility(View.VISIBLE);
            } else {
                layoutCustomerCard.setVisibility(View.GONE);
            }

            //TEL, Customer Tel
            String earlierTel = !TextUtils.isEmpty(invoice.getTel()) ? invoice.getTel() : invoice.getCustomerTel();

            if (!TextUtils.isEmpty(earlierTel)) {
                tvTelephoneReceipt.setText(earlierTel);
                lnTelephoneReceipt.setVisibility(View.VISIBLE);
            } else {
                lnTelephoneReceipt.setVisibility(View.GONE);
            }

            //------------------Thu ngan --------------------------------

            //Order Date
            if (invoice.getShippingDueDate() != null) {
                tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getShippingDueDate()),
                        DateUtils2.formatDateByPreference(invoice.getShippingDueDate())));
                lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
            } else
                lnDeliveryDateReceipt.setVisibility(View.GONE);


            //Don dat hang mua ngoai, MGG
            if (!CommonUtils.isNullOrBlank(invoice.getOrderPartnerCode())) {
                lnOrderPartnerCode.setVisibility(View.VISIBLE);
                tvOrderPartnerCode.setText(invoice.getOrderPartnerCode());
            } else {
                lnOrderPartnerCode.setVisibility(View.GONE);
            }

            //Ghi chu
            String extraNote = invoice.getSADescription();
            if (TextUtils.isEmpty(extraNote)) {
                extraNote = PaymentBusiness.joinNotes(invoice.getPaymentNote(), invoice.getPaymentNoteDetail(), invoice.getRequestDescription());
            }

            if (!TextUtils.isEmpty(extraNote)) {
                tvNoteReceipt.setText(extraNote);
                lnNoteReceipt.setVisibility(View.VISIBLE);
            } else {
                lnNoteReceipt.setVisibility(View.GONE);
            }

            //Phi VAT
            if (invoice.getVATAmount() > 0 || isDeliveryOrder()) {
                tvVatTax.setText(formatAmount(invoice.getVATAmount()));
                tvVatTaxTitle.setText(String.format(getString(R.string.phone_invoice_footer_vat_amount), CommonUtils.formatCoefficient(invoice.getVATRate()) + "%"));
                lnVatTax.setVisibility(View.VISIBLE);
            } else {
                lnVatTax.setVisibility(View.GONE);
            }

            //Tong tien truoc VAT
            double amountBeforeTax = PreciseNumber.of(invoice.getTotalAmount()) // tổng đơn
                    .subtractValue(invoice.getRoundingAmount()) // - làm tròn
                    .subtractValue(invoice.getVATAmount()) // - VAT
                    .getValue();
            tvTotalAmountBeforeVat.setText(formatAmount(amountBeforeTax));
            tvTitlePreTax.setText(getString(R.string.provisional_title_amount_bf_tax));
            updateVatDisplay(invoiceDetails, amountBeforeTax);

            //Phi dich vu
            lnTotalAmountBeforeVATDetail.setVisibility(View.GONE);

            // lnOrderBy is emptied and refilled on every call, so the two rows are never added
            // twice; the shipping fee goes before the pre-tax and VAT block only when VAT applies
            // to shipping.
            lnOrderBy.removeAllViews();

            if (MobileTabMainActivity.isVatForShip()) {
                lnOrderBy.addView(lnDeliveryShipReceipt);
                lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
            } else {
                lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
                lnOrderBy.addView(lnDeliveryShipReceipt);
            }

            // Likewise the service charge row is kept when delivery payment is allowed, even with
            // a zero amount; the rate is appended only when it is positive.
            if (invoice.getServiceAmount() > 0 || isDeliveryPaymentAllowed()) {
                tvServiceChargeceipt.setText(formatAmount(invoice.getServiceAmount()));
                StringBuilder serviceTitle = new StringBuilder();
                serviceTitle.append(getString(R.string.phone_invoice_footer_service_amount));
                if (invoice.getServiceRate() > 0) {
                    serviceTitle.append(" (" + CommonUtils.formatCoefficient(invoice.getServiceRate()) + "%)");
                }
                tvServiceChargReceiptTitle.setText(serviceTitle.toString());
                lnServiceChargeceipt.setVisibility(View.VISIBLE);
            } else {
                lnServiceChargeceipt.setVisibility(View.GONE);
            }

            // Bo sung bloack setting tinh thue tren cho phi dich vu
            // Neu setting la chua duoc check ==> Phi VAT - Tong tien duoi lenh
            if (!PermissionManager.getInstance().isTaxForServiceCalculated() && invoice.getVATAmount() > 0 && invoice.getServiceAmount() > 0) {
                llFeeContainer.removeView(lnOrderBy);
                llFeeContainer.addView(lnOrderBy, llFeeContainer.indexOfChild(lnServiceChargeceipt));
            }


            // Sắp xếp lại vị trí hiển thị phần khuyến mại khi setting thuê trước KM
            if (PermissionManager.getInstance().isTaxBeforePromotion()) {
                llFeeContainer.removeView(lnPromotionMoneyReceipt);
                llFeeContainer.addView(lnPromotionMoneyReceipt, llFeeContainer.indexOfChild(lnTotalMoney));
            }

            String address = invoice.getShippingAddress();
            if (!TextUtils.isEmpty(address)) {
                lnDeliveryAddressReceipt.setVisibility(View.VISIBLE);
                tvAddressCustomerReceipt.setText(address);
            } else {
                lnDeliveryAddressReceipt.setVisibility(View.GONE);
            }

            //Delivery Amount
            if (invoice.getDeliveryAmount() > 0) {
                tvDeliveryShipReceipt.setText(formatAmount(invoice.getDeliveryAmount()));
                lnDeliveryShipReceipt.setVisibility(View.VISIBLE);
            } else {
                lnDeliveryShipReceipt.setVisibility(View.GONE);
            }

            //----------- KHUYEN MAI TREN HOA DON --------
            double couponAmt = (invoiceCoupon != null) ? invoiceCoupon.getInvoiceDiscountAmount() : 0D;
            double totalDiscountAmt = PreciseNumber.add2(invoice.getDiscountAmount(), couponAmt).getValue(); // tổng CK của đơn
            if (totalDiscountAmt > 0) {
                tvPromotionMoneyReceipt.setText(formatAmount(totalDiscountAmt));
                lnPromotionMoneyReceipt.setVisibility(View.VISIBLE);

                //Promotion Item
                double promotionItemsAmount = invoice.getPromotionItemsAmount();
                if (promotionItemsAmount > 0) {
                    layoutPromotionByItem.setVisibility(View.VISIBLE);
                    tvPromotionItem.setText(formatAmount(promotionItemsAmount));
                } else {
                    layoutPromotionByItem.setVisibility(View.GONE);
                }

                //Promotion Order
                double promotionAmount = invoice.getPromotionAmount();
                if (promotionAmount > 0) {
                    layoutPromotionByInvoice.setVisibility(View.VISIBLE);
                    tvPromotionInvoiceTitle.setText(invoice.getPromotionName());
                    tvPromotionInvoice.setText(formatAmount(promotionAmount));
                } else {
                    layoutPromotionByInvoice.setVisibility(View.GONE);
                }

            } else {
                lnPromotionMoneyReceipt.setVisibility(View.GONE);
                layoutPromotionByItem.setVisibility(View.GONE);
                layoutPromotionByInvoice.setVisibility(View.GONE);
            }

            // Tam ung
            if (discountRate > 0) {
                llPaymentAmount.setVisibility(View.VISIBLE);
                tvPaymentAmount.setText(formatAmount(discountRate * -1));
                if (!TextUtils.isEmpty(order.getCardNameOrderOnline())) {
                    tvLabelPaymentAmount.setText(String.format("%s(%s)", getString(R.string.delivery_booking_state_paid), order.getCardNameOrderOnline()));
                } else {
                    tvLabelPaymentAmount.setText(R.string.delivery_booking_state_paid);
                }
            } else {
                llPaymentAmount.setVisibility(View.GONE);
            }

            //------------ COUPON ----------
            //show or hide layout coupon
            if (invoiceCoupon != null) {
                llCouponAmount.setVisibility(View.VISIBLE);
                //set title coupon
                tvLabelCouponAmount.setText(PaymentBusiness.getCouponTitle(invoiceCoupon));

                //set amount coupon
                tvCouponAmount.setText(formatAmount(invoiceCoupon.getInvoiceDiscountAmount()));
            } else {
                llCouponAmount.setVisibility(View.GONE);
            }

            //Deposit Amount
            if (invoice.getDepositAmount() > 0) {
                tvDepositAmountReceipt.setText(formatAmount(invoice.getDepositAmount()));
                lnDepositAmountReceipt.setVisibility(View.VISIBLE);
            } else {
                lnDepositAmountReceipt.setVisibility(View.GONE);
            }

            //----------- THANH TOAN DIEM ----------
            if (invoice.getUsedPoint() > 0 && invoicePayment != null && invoicePayment.getEEditMode() != EditMode.DELETE) {
                llPointAmount.setVisibility(View.VISIBLE);
                //set title point
                tvLabelPointAmount.setText(String.format(getString(R.string.use_point_label_use_point_with_quantity), CommonUtils.formatMoney(invoice.getUsedPoint())));
                //set amount point
                tvPointAmount.setText(CommonUtils.formatAmount(invoicePayment.getAmount()));
            } else {
                llPointAmount.setVisibility(View.GONE);
            }

            // Tổng tiền hàng = Tổng tiền hàng + tổng CK của món
            if (hasTaxPermission) {
                tvMoney.setText(formatAmount(PreciseNumber.add2(invoice.getTotalItemAmountAfterTax(), invoice.getPromotionItemsAmount()).getValue()));
            } else {
                tvMoney.setText(formatAmount(PreciseNumber.add2(invoice.getTotalItemAmount(), invoice.getPromotionItemsAmount()).getValue()));
            }

            // Thành tiền hóa đơn = Tổng tiền trên lệnh - Tiền làm tròn
            double totalAmt = PreciseNumber.subtract2(invoice.getTotalAmount(), roundAmount).getValue();
            tvTotalMoney.setText(formatAmount(CommonUtils.roundAmount(totalAmt)));


            String saleChannelId = order.getSaleChanelID();
            String deliveryPartnerId = order.getDeliveryPartnerID();
            // The delivery discount row needs a sale channel or a delivery partner on the order,
            // as well as a positive delivery promotion amount. A percent type adds the rate to the
            // title.
            if ((saleChannelId != null || deliveryPartnerId != null) && invoice.getDeliveryPromotionAmount() > 0) {
                lnDeliveryDiscount.setVisibility(View.VISIBLE);
                //Set khuyến mại từ đơn hàng
                String deliveryPromotion = getString(R.string.payment_delivery_discount);
                //Khuyen mai %
                if (invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                    tvDeliveryDiscountTitle.setText(new StringBuilder().append(deliveryPromotion).append(" (").append(CommonUtils.formatCoefficient(invoice.getDeliveryPromotionValue())).append("%)"));
                } else {
                    tvDeliveryDiscountTitle.setText(deliveryPromotion);
                }
                tvDeliveryDiscountAmount.setText(CommonUtils.formatAmount(invoice.getDeliveryPromotionAmount()));
            } else {
                lnDeliveryDiscount.setVisibility(View.GONE);
            }

            //Tong tien khach phai tra
            refreshReceivableAndConverted(invoice.getRemainAmount());

            // Lam tron tien
            if (roundAmount != 0) {
                lnRoundAmountMoney.setVisibility(View.VISIBLE);
                tvRoundAmount.setText(formatAmount(this.roundAmount));
            } else {
                lnRoundAmountMoney.setVisibility(View.GONE);
            }

            // -------- Khách phải trả ---------
            tvMoneyCustomerTake.setText(formatAmount(amount));
            // Cash the customer handed over. When the deposit exceeds the total, the excess is
            // taken off the return amount; otherwise cash = return + total - deposit. For example,
            // total 200,000, deposit 50,000 and return 10,000 give 160,000; deposit 250,000, total
            // 200,000 and return 60,000 give 10,000.
            double customerCashAmt = 0;
            if (invoice.getDepositAmount() > invoice.getTotalAmount()) {
                customerCashAmt = invoice.getReturnAmount() - (invoice.getDepositAmount() - invoice.getTotalAmount());
            } else {
                customerCashAmt = invoice.getReturnAmount() + invoice.getTotalAmount() - invoice.getDepositAmount();
            }
            tvCustomerCashAmount.setText(formatAmount(customerCashAmt));

            // Ngày đọc
            if (invoice.getRefDate() != null && invoice.getOrderDate() != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getRefDate()),
                        DateUtils2.formatDateByPreference(invoice.getRefDate())));
                tvReceiptDate.setVisibility(View.VISIBLE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }

            // Footer
            tvThankFooter.setVisibility(View.GONE);

            tvBillNotVat.setVisibility(View.GONE);
            lnOrderPromotion.setVisibility(View.GONE);

            tvReturnCustomerAmount.setText(getString(R.string.phone_invoice_footer_return_amount));
            tvReturnMoney.setText(formatReturnMoney());
            tvIgnoreExpressCashAmount.setText(formatAmount(expressCashAmount));

            if (hasTaxPermission) {
                lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
            } else {
                lnTotalAmountBeforeVAT.setVisibility(View.GONE);
            }

            if (order.getOrderType() == OrderType.AT_RESTAURANT.getValue()
                    && (PermissionManager.getInstance().isCalcServiceEnabled() ||
                    PermissionManager.getInstance().isCalcServiceWhenRequired())) {

                // For a reopened invoice that is not being refreshed, the serving time ends at the
                // stored RefDate so the range stays as it was billed; otherwise it ends at the
                // current GMT time.
                Date currentTime = (invoice.isRefreshSAInvoice() || originalInvoice == null) ? CommonUtils.getCurrentGmtDate() : originalInvoice.getRefDate();

                Pair<String, String> s = CommonUtils.formatTimeRange(order.getOrderDate(), currentTime);

                // When either end of the range is null, tvTimeServe is left with its previous
                // visibility and text.
                if (s.first != null && s.second != null) {
                    String timeServe = String.format(getString(R.string.time_serve), s.first, s.second);
                    Spannable spannable = new SpannableString(timeServe);
                    int timeBegin = getString(R.string.time_serve_title).length();
                    // The enlarged span starts right after the title text, so it assumes
                    // time_serve begins with exactly the time_serve_title text, and it covers
                    // s.first plus one more character. If the format string changes, these offsets
                    // can fall on the wrong text or pass the end of the string and throw.
                    spannable.setSpan(new RelativeSizeSpan(1.2f), timeBegin, timeBegin + s.first.length() + 1, 0);
                    tvTimeServe.setVisibility(View.VISIBLE);
                    tvTimeServe.setText(spannable);
                    tvTimeServe.setSelected(true);
                }

            } else {
                tvTimeServe.setVisibility(View.GONE);
            }

        } else {
            paymentListView.setVisibility(View.GONE);
        }
    }

    /**
     * Errors are passed to the activity, and any exception from handling them is logged and
     * swallowed so the payment action never crashes the fragment.
     */
    public void onPaymentAction(OrderErrorType errorType) {
        try {
            paymentActivity.handleOrderError(errorType);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Payment content is hidden when no orderId is set. Exceptions from building the view are
     * logged rather than rethrown.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            updateView();
            if (orderId == null) {
                hidePaymentContent();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
