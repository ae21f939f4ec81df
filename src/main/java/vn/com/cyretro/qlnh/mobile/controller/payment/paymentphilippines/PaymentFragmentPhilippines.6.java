package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.BillActionType;
import vn.com.cyretro.qlnh.enums.DiscountType2;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;

/**
 * ĐÂY LÀ FRAGMENT CHO PHILIPPINES
 */

public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    @BindView(R.id.layoutGuessNumber)
    LinearLayout layoutGuessNumber;

    @BindView(R.id.layoutOrderEmployee)
    LinearLayout layoutOrderEmployee;

    @BindView(R.id.layoutCashierEmployee)
    LinearLayout layoutCashierEmployee;
    @BindView(R.id.tvCashierEmployee)
    TextView tvCashierEmployee;

    @BindView(R.id.layoutDeliveryEmployee)
    LinearLayout layoutDeliveryEmployee;

    @BindView(R.id.layoutCustomerCard)
    LinearLayout layoutCustomerCard;

    @BindView(R.id.tvCustomerCard)
    TextView tvCustomerCard;

    @BindView(R.id.layoutPromotionByItem)
    LinearLayout layoutPromotionByItem;

    @BindView(R.id.layoutPromotionByInvoice)
    LinearLayout layoutPromotionByInvoice;

    @BindView(R.id.lnServiceChargeceipt)
    LinearLayout lnServiceChargeceipt;

    @BindView(R.id.llFeeContainer)
    LinearLayout llFeeContainer;

    @BindView(R.id.lnNoteReceipt)
    LinearLayout lnNoteReceipt;

    @BindView(R.id.lnTotalAmountBeforeVAT)
    LinearLayout lnTotalAmountBeforeVAT;

    @BindView(R.id.lnVatTax)
    LinearLayout lnVatTax;

    @BindView(R.id.lnCustomerReceipt)
    LinearLayout lnCustomerReceipt;

    @BindView(R.id.lnTelephoneReceipt)
    LinearLayout lnTelephoneReceipt;

    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;

    @BindView(R.id.lnDeliveryDateReceipt)
    LinearLayout lnDeliveryDateReceipt;

    @BindView(R.id.lnDeliveryShipReceipt)
    LinearLayout lnDeliveryShipReceipt;

    @BindView(R.id.lnPromotionMoneyReceipt)
    LinearLayout lnPromotionMoneyReceipt;

    @BindView(R.id.lnRoundAmountMoney)
    LinearLayout lnRoundAmountMoney;

    @BindView(R.id.tvCustomerCashAmount)
    TextView tvCustomerCashAmount;

    @BindView(R.id.lnDiscount)
    LinearLayout lnDiscount;
    @BindView(R.id.lnTotalAmountBeforeVATDetail)
    LinearLayout lnTotalAmountBeforeVATDetail;

    @BindView(R.id.lnDeliveryDiscount)
    LinearLayout lnDeliveryDiscount;

    @BindView(R.id.lnReceiptTable)
    LinearLayout lnReceiptTable;

    @BindView(R.id.lnOrderBy)
    LinearLayout lnOrderBy;

    @BindView(R.id.lnTotalAmountBeforeVatAndVat)
    LinearLayout lnTotalAmountBeforeVatAndVat;

    @BindView(R.id.lnOrderPromotion)
    LinearLayout lnOrderPromotion;
    @BindView(R.id.lnDeliveryAddressReceipt)
    LinearLayout lnDeliveryAddressReceipt;
    @BindView(R.id.tvAddressCustomerReceipt)
    TextView tvAddressCustomerReceipt;

    @BindView(R.id.lnMoney)
    LinearLayout lnMoney;

    @BindView(R.id.lnDepositAmountReceipt)
    LinearLayout lnDepositAmountReceipt;

    @BindView(R.id.tvBillNotVat)
    TextView tvBillNotVat;

    @BindView(R.id.lnOrderPartnerCode)
    LinearLayout lnOrderPartnerCode;

    Order order;
    ListView listView;
    SAInvoice invoice;

    private List<SAInvoiceDetail> invoiceDetails;

    List<SAInvoicePayment> invoicePayments = new ArrayList<>();

    private double returnAmount;

    private double totalAmount;

    /**
     * Lưu hóa đơn thanh toán
     *
     * @param invoice   hóa đơn được submit
     * @param details   chi tiết hóa đơn
     */
    final void submitInvoice(final SAInvoice invoice, final List<SAInvoiceDetail> details,
                             double inAmount, final SaveSAInvoiceListener listener) {
        // Builds one payment save for this invoice. Any exception is only logged, so the listener
        // is never called on failure and the caller must not wait on it to reset state.
        try {

            invoice.setDeviceID(CommonUtils.getAndroidId());

            // The order, its details and its table references are reloaded from the local database
            // by the invoice's OrderID, so the saved bundle carries the stored order state rather
            // than the in-memory field.
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(invoice.getOrderID());
            List<DinningTableReference> dinningTables = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice.getOrderID());
            // The people count is recomputed from the order details before it is copied onto the
            // invoice; the order must exist here or the call fails and the save is dropped.
            AddOrderBusiness.updateNumberOfPeople(order, orderDetails);
            invoice.setNumberOfPeople(order.getNumberOfPeople());

            int sortOrder = 0;
            // Outward amount is recomputed as price times quantity with PreciseNumber to avoid
            // double drift, e.g. 12.10 x 3 gives 36.30. Sort order is 1-based and follows the list
            // order of details.
            for (SAInvoiceDetail detail : details) {
                detail.setOutwardAmount(PreciseNumber.multiply2(detail.getOutwardPrice(), detail.getQuantity())
                        .getValue());
                sortOrder++;
                detail.setSortOrder(sortOrder);
            }

            // When the saved invoice is refreshed, its old details are sent again marked for deletion
            List<SAInvoiceDetail> finalDetails = new ArrayList<>(details);
            // deleteList is handed to the callback separately, so it holds only the old rows
            // marked DELETE, never the new details.
            List<SAInvoiceDetail> deleteList = new ArrayList();
            // The lookup uses this fragment's invoice field, not the invoice parameter, so both
            // must share the same RefID for the refresh check to match.
            SAInvoice existingInvoice = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoiceByRefID(this.invoice.getRefID());
            if (existingInvoice != null && existingInvoice.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> existingDetails = SQLiteSAInvoiceBL.getInstance()
                        .getSAInvoiceDetailByRefID(this.invoice.getRefID());
                // An empty or null stored detail list adds nothing; the new details are then sent
                // alone.
                if (existingDetails != null && !existingDetails.isEmpty()) {
                    for (SAInvoiceDetail deleteDetail : existingDetails) {
                        deleteDetail.setEEditMode(EditMode.DELETE);
                        deleteList.add(deleteDetail);
                    }
                    finalDetails.addAll(deleteList);
                }
            }

            // Earlier non-voucher payments come first, then the payments gathered on this screen,
            // so the saved payment list holds both. Null or empty lists on either side are
            // skipped.
            List<SAInvoicePayment> oldPayments = getNonVoucherPayments(invoice.getRefID());

            List<SAInvoicePayment> allPayment = new ArrayList<>();

            if (oldPayments != null && oldPayments.size() > 0) {
                allPayment.addAll(oldPayments);
            }

            if (invoicePayments != null && invoicePayments.size() > 0) {
                allPayment.addAll(invoicePayments);
            }

            SAInvoiceData invoiceData = new SAInvoiceData(invoice, finalDetails, allPayment, order, orderDetails, dinningTables,
                    InvoiceActionType.INVOICE_PAYMENT);

            List<SAInvoiceData> invoiceData2s = new ArrayList<>();
            invoiceData2s.add(invoiceData);

            // The data goes in as a one-element list because the business call saves a batch. The
            // callback gets both finalDetails and the plain details so it can tell the sent set
            // from the new set.
            PaymentBusiness.saveInvoiceDataWithAction(invoiceData2s, BillActionType.PAYMENT,
                    new SaveInvoiceCallback(this, invoice, invoiceData, deleteList, finalDetails, allPayment, listener, inAmount, details));


        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void renderReceipt() {
        // With no invoice the receipt list is hidden and no other view is touched, so earlier
        // values may stay on screen.
        if (invoice == null) {
            listView.setVisibility(View.GONE);
            return;
        }

        tvTotalItemAmount.setText(getResources().getString(R.string.take_bill_label_after_tax_amount));

        listView.setVisibility(View.VISIBLE);

        // The reference number is filled with an empty value and then hidden, so this receipt
        // never shows a code.
        tvReceiptCode.setText(String.format(getString(R.string.phone_invoice_footer_ref_no),
                ""));
        tvReceiptCode.setVisibility(View.GONE);

        switch (invoice.getEOrderType()) {
            case DELIVERY:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + getString(R.string.common_delivery) + ")");
                break;
            case BRING_HOME:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + getString(R.string.common_take_away) + ")");
                break;
            case AT_RESTAURANT:
                tvDeliveryReceipt.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Bàn:
        if (!TextUtils.isEmpty(invoice.getTableName())) {
            // Visibility checks getTableName, but the text shown comes from getTableNameShowed.
            tvReceiptTable.setText(invoice.getTableNameShowed());
            lnReceiptTable.setVisibility(View.VISIBLE);
        } else {
            lnReceiptTable.setVisibility(View.GONE);
        }

        int guessNumber = invoice.getNumberOfPeople();
        if (guessNumber > 0) {
            tvGuessNumber.setText(String.valueOf(guessNumber));
            layoutGuessNumber.setVisibility(View.VISIBLE);
        } else {
            layoutGuessNumber.setVisibility(View.GONE);
        }

        String waiterName = invoice.getWaiterEmployeeName();
        if (!TextUtils.isEmpty(waiterName)) {
            tvOrderEmployee.setText(waiterName);
            layoutOrderEmployee.setVisibility(View.VISIBLE);
        } else {
            layoutOrderEmployee.setVisibility(View.GONE);
        }

        String cashierName = invoice.getFullName();
        // Unlike the other rows, the cashier row is shown for any non-null name, even an empty
        // one.
        if (cashierName != null) {
            tvCashierEmployee.setText(cashierName);
            layoutCashierEmployee.setVisibility(View.VISIBLE);
        } else {
            layoutCashierEmployee.setVisibility(View.GONE);
        }

        String deliveryName = invoice.getDeliveryEmployeeName();
        if (!TextUtils.isEmpty(deliveryName)) {
            tvDeliveryEmployee.setText(deliveryName);
            layoutDeliveryEmployee.setVisibility(View.VISIBLE);
        } else {
            layoutDeliveryEmployee.setVisibility(View.GONE);
        }

        String customerName = invoice.getCustomerName();
        if (!TextUtils.isEmpty(customerName)) {
            tvCustomerReceipt.setText(customerName);
            lnCustomerReceipt.setVisibility(View.VISIBLE);
        } else {
            lnCustomerReceipt.setVisibility(View.GONE);
        }

        String customerCardName = invoice.getMemberLevelName();
        if (!TextUtils.isEmpty(customerCardName)) {
            tvCustomerCard.setText(customerCardName);
            layoutCustomerCard.setVisibility(View.VISIBLE);
        } else {
            layoutCustomerCard.setVisibility(View.GONE);
        }

        // The invoice phone wins; the customer phone is used only when the invoice phone is empty.
        String customerPhoneNumber = TextUtils.isEmpty(invoice.getTel())
                ? invoice.getCustomerTel() : invoice.getTel();
        if (!TextUtils.isEmpty(customerPhoneNumber)) {
            tvTelephoneReceipt.setText(customerPhoneNumber);
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else {
            lnTelephoneReceipt.setVisibility(View.GONE);
        }

        if (invoice.getShippingDueDate() != null) {
            tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getShippingDueDate()), DateUtils2.formatDateByPreference(invoice.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(View.GONE);
        }

        // Order Partner code
        if (!CommonUtils.isNullOrBlank(invoice.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(invoice.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }

        String payNote = invoice.getSADescription();
        // The sale description wins; the joined payment notes and request text are used only when
        // it is empty.
        if (TextUtils.isEmpty(payNote)) {
            payNote = PaymentBusiness.joinNotes(invoice.getPaymentNote(), invoice.getPaymentNoteDetail(),
                    invoice.getRequestDescription());
        }
        if (!TextUtils.isEmpty(payNote)) {
            tvNoteReceipt.setText(payNote);
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(View.GONE);
        }


        // Thông tin VAT.
        if (invoice.getVATAmount() > 0D || isPaymentOrderType()) {
            tvVatTax.setText(formatCurrency(invoice.getVATAmount()));
            tvVatTaxTitle.setText(String.format(getString(R.string.phone_invoice_footer_vat_amount)
                    , CommonUtils.formatCoefficient(invoice.getVATRate()) + "%"));

            lnVatTax.setVisibility(View.VISIBLE);
        } else {
            lnVatTax.setVisibility(View.GONE);
        }


        // Pre-tax total is items minus invoice promotion, plus delivery when shipping is taxed,
        // plus service when service is taxed. Example: items 1000, promotion 100, delivery 50
        // taxed, service 80 not taxed gives 950.
        double totalAmountBfVat = 0;
        //Xác định lại tổng tiền trước thuế.
        //Nếu có phí giao hàng tính thuế.
        if (MobileTabMainActivity.isVatForShip()) {
            totalAmountBfVat += invoice.getDeliveryAmount();
        }
        totalAmountBfVat += invoice.getTotalItemAmount() - invoice.getPromotionAmount();
        if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
            totalAmountBfVat += invoice.getServiceAmount();
        }

        tvTotalAmountBeforeVat.setText(formatCurrency(totalAmountBfVat));

        // This visibility is overridden just below, where both pre-tax rows are always hidden
        // after updateVatDisplay.
        if (totalAmountBfVat != invoice.getAmount()) {
            lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
        } else {
            lnTotalAmountBeforeVAT.setVisibility(View.GONE);
        }

        if (PermissionManager.getInstance().isInventoryTaxEnabled()) {
            tvTitlePreTax.setText(getString(R.string.provisional_title_amount_pre_tax));
        } else {
            tvTitlePreTax.setText(getString(R.string.provisional_title_amount_bf_tax));
        }

        updateVatDisplay(invoiceDetails, totalAmountBfVat);
        lnTotalAmountBeforeVAT.setVisibility(View.GONE);
        lnTotalAmountBeforeVATDetail.setVisibility(View.GONE);


        // The delivery and tax rows are re-added in an order that depends on whether shipping is
        // taxed: when taxed, delivery comes first so it sits above the tax it feeds.
        lnOrderBy.removeAllViews();
        if (MobileTabMainActivity.isVatForShip()) {
            lnOrderBy.addView(lnDeliveryShipReceipt);
            lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);

        } else {
            lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
            lnOrderBy.addView(lnDeliveryShipReceipt);
        }

        // Phí dịch vụ:
        if (invoice.getServiceAmount() > 0) {
            tvServiceChargeceipt.setText(formatCurrency(invoice.getServiceAmount()));
            StringBuilder serviceAmountTitle = new StringBuilder();
            serviceAmountTitle.append(getString(R.string.phone_invoice_footer_service_amount));
            if (invoice.getServiceRate() > 0) {
                serviceAmountTitle.append(" (").append(CommonUtils.formatCoefficient(invoice.getServiceRate()))
                        .append("%)");
            }
            tvServiceChargReceiptTitle.setText(serviceAmountTitle.toString());
            lnServiceChargeceipt.setVisibility(View.VISIBLE);
        } else {
            lnServiceChargeceipt.setVisibility(View.GONE);
        }

        // Khi phí dịch vụ không tính thuế, đặt các dòng thuế lên trước dòng phí dịch vụ
        if (!PermissionManager.getInstance().isTaxForServiceCalculated() && invoice.getVATAmount() > 0
                && invoice.getServiceAmount() > 0) {
            // The tax block is moved to the index of the service row, which pushes the service row
            // below it. It only runs when service is untaxed and both VAT and service are above
            // zero.
            llFeeContainer.removeView(lnOrderBy);
            llFeeContainer.addView(lnOrderBy, llFeeContainer.indexOfChild(lnServiceChargeceipt));
        }

        String address = invoice.getAddress();
        if (!TextUtils.isEmpty(address)) {
            lnDeliveryAddressReceipt.setVisibility(View.VISIBLE);
            tvAddressCustomerReceipt.setText(address);
        } else {
            lnDeliveryAddressReceipt.setVisibility(View.GONE);
        }

        // display delivery amount
        if (invoice.getDeliveryAmount() > 0) {
            tvDeliveryShipReceipt.setText(formatCurrency(invoice.getDeliveryAmount()));
            lnDeliveryShipReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryShipReceipt.setVisibility(View.GONE);
        }

        // Tổng giảm giá
        double promotionAmount = invoice.getDiscountAmount();

        // Item and invoice promotion rows are shown only inside a positive total discount; when
        // the total is zero all three rows are hidden together.
        if (promotionAmount > 0) {
            tvPromotionMoneyReceipt.setText(formatCurrency(promotionAmount));
            lnPromotionMoneyReceipt.setVisibility(View.VISIBLE);

            double promotionItemsAmount = invoice.getPromotionItemsAmount();
            if (promotionItemsAmount > 0) {
                layoutPromotionByItem.setVisibility(View.VISIBLE);
                tvPromotionItem.setText(formatCurrency(promotionItemsAmount));
            } else {
                layoutPromotionByItem.setVisibility(View.GONE);
            }

            double invoicePromotionAmount = invoice.getPromotionAmount();
            if (invoicePromotionAmount > 0) {
                layoutPromotionByInvoice.setVisibility(View.VISIBLE);
                tvPromotionInvoiceTitle.setText(invoice.getPromotionName());
                tvPromotionInvoice.setText(formatCurrency(invoicePromotionAmount));
            } else {
                layoutPromotionByInvoice.setVisibility(View.GONE);
            }
        } else {
            lnPromotionMoneyReceipt.setVisibility(View.GONE);
            layoutPromotionByItem.setVisibility(View.GONE);
            layoutPromotionByInvoice.setVisibility(View.GONE);
        }

        // Tạm ứng.
        if (invoice.getDepositAmount() > 0) {
            tvDepositAmountReceipt.setText(formatCurrency(invoice.getDepositAmount()));
            lnDepositAmountReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDepositAmountReceipt.setVisibility(View.GONE);
        }
        // Item total after tax has the item promotions added back, showing the amount before item
        // discounts. Example: 900 after tax plus 100 promotion shows 1000.
        PreciseNumber totalItem2 = PreciseNumber.add2(invoice.getTotalItemAmountAfterTax(), invoice.getPromotionItemsAmount());

        // Tính toán hiển thị:
        tvMoney.setText(formatCurrency(totalItem2.getValue()));
        // The tip or rounding amount is taken off the total and the result is rounded again by
        // CommonUtils before display.
        double originalTotalAmount = PreciseNumber.subtract2(invoice.getTotalAmount(), tipAmount).getValue(); // Bỏ bớt tiền làm tròn.

        // Làm tròn theo CommonUtils
        originalTotalAmount = CommonUtils.roundAmount(originalTotalAmount);

        tvTotalMoney.setText(formatCurrency(originalTotalAmount));

        // The delivery discount row needs the order field, not the invoice, to be a delivery
        // order, so order must be set before rendering.
        if (order.getOrderType() == OrderType.DELIVERY.getValue() && invoice.getDeliveryPromotionAmount() > 0) {
            lnDeliveryDiscount.setVisibility(View.VISIBLE);
            if (invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                tvDeliveryDiscountTitle.setText(new StringBuilder().append(getText(R.string.payment_delivery_discount))
                        .append("(").append(CommonUtils.formatCoefficient(invoice.getDeliveryPromotionValue())).append("%)"));
            } else {
                tvDeliveryDiscountTitle.setText(getText(R.string.payment_delivery_discount));
            }
            tvDeliveryDiscountAmount.setText(CommonUtils.formatAmount(invoice.getDeliveryPromotionAmount()));
        } else {
            lnDeliveryDiscount.setVisibility(View.GONE);
        }

        if (invoice.getDiscountOfPWD() > 0 || invoice.getTaxAmountOfPWD() > 0 || invoice.getDiscountOfStudent() > 0) {
            lnDiscount.setVisibility(View.VISIBLE);
            // tiền giảm giá = giam gia sinh vien + discount PWD + thuế PWD
            PreciseNumber priceTotal = PreciseNumber.add2(invoice.getDiscountOfStudent(), invoice.getDiscountOfPWD())
                    .addValue(invoice.getTaxAmountOfPWD());
            tvDiscountAmount.setText(CommonUtils.formatAmount(priceTotal.getValue()));
        } else {
            lnDiscount.setVisibility(View.GONE);
        }


        showReceivableAmount(invoice.getRemainAmount());

        if (tipAmount != 0D) {
            lnRoundAmountMoney.setVisibility(View.VISIBLE);
            tvRoundAmount.setText(formatCurrency(tipAmount));
        } else {
            lnRoundAmountMoney.setVisibility(View.GONE);
        }

        //Số tiền khách phải trả.
        tvMoneyCustomerTake.setText(formatCurrency(totalAmount));

        // When the deposit exceeds the total, the surplus is taken off the return amount;
        // otherwise the unpaid total is added. Example: return 10, total 500, deposit 300 gives
        // 210; deposit 600 gives -90. Both branches work out to return + total - deposit.
        double needShowReturnAmount = 0.0D;
        if(invoice.getDepositAmount() > invoice.getTotalAmount())
        {
            needShowReturnAmount = invoice.getReturnAmount() - (invoice.getDepositAmount() - invoice.getTotalAmount());
        }else{
            needShowReturnAmount = invoice.getReturnAmount() + invoice.getTotalAmount() - invoice.getDepositAmount();
        }

        tvCustomerCashAmount.setText(formatCurrency(needShowReturnAmount));

        // Both RefDate and OrderDate must be set to show the date, yet only RefDate is displayed.
        // The shown branch sets the text view while the hidden branch hides its container.
        if (invoice.getRefDate() != null && invoice.getOrderDate() != null) {

            tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getRefDate()), DateUtils2.formatDateByPreference(invoice.getRefDate())));
            tvReceiptDate.setVisibility(View.VISIBLE);
        } else {
            lnReceiptDate.setVisibility(View.GONE);
        }

        //Ẩn các dòng tổng tiền khi không có các khoản dưới đây.
        if ((invoice.getServiceAmount() == 0D
                && invoice.getDiscountAmount() == 0D
                && invoice.getDeliveryAmount() == 0D && invoice.getVATAmount() == 0D)
                || invoice.getAmount() == invoice.getTotalAmount()) {
            lnMoney.setVisibility(View.GONE);
        } else {
            lnMoney.setVisibility(View.VISIBLE);
        }


        tvThankFooter.setVisibility(View.GONE);
        tvBillNotVat.setVisibility(View.GONE);
        lnOrderPromotion.setVisibility(View.GONE);

        tvReturnCustomerAmount.setText(getString(R.string.phone_invoice_footer_return_amount));
        tvReturnMoney.setText(formatCurrency(returnAmount));
        tvIgnoreExpressCashAmount.setText(formatCurrency(expressCashAmount));
    }
}
