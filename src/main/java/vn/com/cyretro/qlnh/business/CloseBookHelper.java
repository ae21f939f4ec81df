/*
 * Narrows lists of shifts and invoices and computes a shift's totals. filterCashierCloseBooks
 * keeps only the current user's shifts when the role is CASHIER, and filterOthersDiscountInvoices
 * keeps invoices whose discount type is OTHERS. calculateCloseBookTotals sums detail rows and
 * invoices into PreciseNumber accumulators and writes the rounded results into the CloseBook
 * passed in. The derived figures (collections, net, zero-rated, gross, total, total discount) read
 * back the already rounded values stored on the CloseBook. So their setters must run in the order
 * shown, after the values they read.
 */
package vn.com.cyretro.qlnh.business;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.enums.DiscountCustomerType;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.ReportDetailType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.object.CloseBook;
import vn.com.cyretro.qlnh.object.CloseBookDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;

/**
 * Chuc nang dong ban
 */
public class CloseBookHelper {
    /**
     * Loc ra cac ca lv la cua nguoi dung hien tai
     *
     * @param listCloseBook danh sach ca lv
     * @return listCloseBookResponse danh sach ca lv hien thi
     */
    public static List<CloseBook> filterCashierCloseBooks(List<CloseBook> listCloseBook) {
        // Starts empty, so an exception part-way through returns only the shifts collected before
        // it, never the unfiltered input.
        List<CloseBook> listCloseBookResponse = new ArrayList<>();
        try {
            // Filtering applies only to the CASHIER role; every other role, and null or empty
            // input, falls through to the else branch unchanged.
            if (listCloseBook != null && listCloseBook.size() > 0 && AppController.currentRole == UserRole2.CASHIER) {
                String employeeID = CommonUtils.getCachedUserId();
                for (CloseBook closeBook : listCloseBook) {
                    // StringUtils.equals is null-safe: a shift with a null employee ID is kept
                    // only when the cached user ID is also null.
                    if (StringUtils.equals(closeBook.getEmployeeCloseBookID(), employeeID)) {
                        listCloseBookResponse.add(closeBook);
                    }
                }
            } else {
                // Returns the caller's own list instance rather than a copy, and a null input
                // comes back as null.
                listCloseBookResponse = listCloseBook;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return listCloseBookResponse;
    }

    /**
     * Loc ra cac hoa don giam gia khac
     *
     * @param listSAInvoice danh sach hoa don
     * @return listSaInvoiceResponse danh sach hoa don giam gia khac
     */
    public static List<SAInvoice> filterOthersDiscountInvoices(List<SAInvoice> listSAInvoice) {
        // Stays null for null or empty input, while a non-empty input with no matches gives an
        // empty list, so callers must handle both results.
        List<SAInvoice> listSaInvoiceResponse = null;
        if (listSAInvoice != null && listSAInvoice.size() > 0) {
            listSaInvoiceResponse = new ArrayList<>();
            for (SAInvoice saInvoice : listSAInvoice) {
                if (saInvoice.getDiscountType() == DiscountCustomerType.OTHERS.getValue()) {
                    listSaInvoiceResponse.add(saInvoice);
                }
            }
        }
        return listSaInvoiceResponse;
    }

    /**
     * Tinh gia tri tong hop cua ca lv
     *
     * @param mCloseBook       object ca lv
     * @param listCloseBookDetail danh sach thong tin chi tiet ca lv
     * @param listSAInvoice       danh sach hoa don giam gia khac
     */
    public static void calculateCloseBookTotals(CloseBook mCloseBook, List<CloseBookDetail> listCloseBookDetail, List<SAInvoice> listSAInvoice) {
        // Every accumulator is mutated in place by addValue, so each one sums all matching rows
        // across the loop.
        PreciseNumber totalLessDiscount = PreciseNumber.of(0.0);
        PreciseNumber totalVATFromScPwdOthers = PreciseNumber.of(0.0);
        PreciseNumber totalCash = PreciseNumber.of(0.0);
        PreciseNumber totalBankCard = PreciseNumber.of(0.0);
        PreciseNumber totalVoucher = PreciseNumber.of(0.0);
        PreciseNumber totalPoint = PreciseNumber.of(0.0);
        PreciseNumber totalDebit = PreciseNumber.of(0.0);
        PreciseNumber totalVATSale = PreciseNumber.of(0.0);
        PreciseNumber totalVATFreeTax = PreciseNumber.of(0.0);
        PreciseNumber totalVATAmount = PreciseNumber.of(0.0);
        PreciseNumber totalSCDiscount = PreciseNumber.of(0.0);
        PreciseNumber totalPWDDiscount = PreciseNumber.of(0.0);
        PreciseNumber totalOthersDiscount = PreciseNumber.of(0.0);
        PreciseNumber totalServiceDelivery = PreciseNumber.of(0.0);
        PreciseNumber totalRounding = PreciseNumber.of(0.0);
        PreciseNumber totalTip = PreciseNumber.of(0.0);//Tinh tong so tien Tip
        PreciseNumber totalNotVAT = PreciseNumber.of(0.0);

        // With a null or empty detail list none of the setters from here to the discount block
        // run, and mCloseBook keeps whatever values it already had.
        if (listCloseBookDetail != null && listCloseBookDetail.size() > 0) {
            // Transaction counters count matching detail rows, one per row, not distinct invoices.
            int totalVoucherTransaction = 0;
            int totalBankCardTransaction = 0;
            int totalPointTransaction = 0;
            int totalCashTransaction = 0;
            int totalDebitTransaction = 0;

            // Each row is checked against every condition independently, with no else; a row that
            // satisfies two conditions is added to both totals.
            for (CloseBookDetail mCloseBookDetail : listCloseBookDetail) {
                //Tổng giảm giá trực tiếp (trên từng món ăn/hàng hóa)
                if (mCloseBookDetail.getCloseBookDetailType() == ReportDetailType.LESS_DISCOUNT.getValue()) {
                    // Most totals use the after-tax revenue; only exempt and VATable sales below
                    // use the pre-tax revenue.
                    totalLessDiscount.addValue(mCloseBookDetail.getRevenueAfterTaxAmount());
                }
                //Thuế GTGT phát sinh từ giảm giá học sinh, người thân người khuết tật, khác
                if (mCloseBookDetail.getCloseBookDetailType() == ReportDetailType.VAT_SC_PWD_OTHER.getValue()) {
                    totalVATFromScPwdOthers.addValue(mCloseBookDetail.getRevenueAfterTaxAmount());
                }


                //Tổng tiền mặt
                if (mCloseBookDetail.getCloseBookDetailType() == ReportDetailType.CLOSE_DETAIL_DAY.getValue() && mCloseBookDetail.getPaymentType() == PaymentType.CASH.getValue()
                        || mCloseBookDetail.getCloseBookDetailType() == ReportDetailType.CASH_COLLECTION.getValue()) {
                    // Cash counts day-detail rows paid in cash plus every CASH_COLLECTION row; the
                    // && binds tighter than ||, so collection rows need no payment type check.
                    totalCash.addValue(mCloseBookDetail.getRevenueAfterTaxAmount());
                    totalCashTransaction++;
                }
                //Tổng tiền thẻ
                if (mCloseBookDetail.getCloseBookDetailType() == ReportDetailType.CLOSE_DETAIL_DAY.getValue() && mCloseBookDetail.getPaymentType() == PaymentType.CARD.getValue()
                        || mCloseBookDetail.getCloseBookDetailType() == ReportDetailType.CARD_COLLECTION.getValue()) {
                    // Same pattern as cash: day-detail rows paid by card plus every
                    // CARD_COLLECTION row, regardless of payment type.
                    totalBankCard.addValue(mCloseBookDetail.getRevenueAfterTaxAmount());
                    totalBankCardTransaction++;
                }
                //Tổng tiền voucher
                if (mCloseBookDetail.getCloseBookDetailType() == ReportDetailType.CLOSE_DETAIL_DAY.getValue() && mCloseBookDetail.getPaymentType() == PaymentType.VOUCHER.getValue()) {
                    totalVoucher.addValue(mCloseBookDetail.getRevenueAfterTaxAmount());
                    totalVoucherTransaction++;
                }
                //Tổng tiền điểm
                if (mCloseBookDetail.getCloseBookDetailType() == ReportDetailType.CLOSE_DETAIL_DAY.getValue() && mCloseBookDetail.getPaymentType() == PaymentType.MEMBERSHIP.getValue()) {
                    totalPoint.addValue(mCloseBookDetail.getRevenueAfterTaxAmount());
                    totalPointTransaction++;
                }
                //Tổng tiền công nợ
                if (mCloseBookDetail.getCloseBookDetailType() == ReportDetailType.CLOSE_DETAIL_DAY.getValue() && mCloseBookDetail.getPaymentType() == PaymentType.DEBIT.getValue()) {
                    totalDebit.addValue(mCloseBookDetail.getRevenueAfterTaxAmount());
                    totalDebitTransaction++;
                }

                //Tổng doanh thu miễn thuế
                if (mCloseBookDetail.getCloseBookDetailType() == ReportDetailType.DETAIL_FREE_TAX.getValue() && mCloseBookDetail.getPaymentType() == 0) {
                    // Exempt, VATable and VAT rows are summed only when their payment type is 0.
                    totalVATFreeTax.addValue(mCloseBookDetail.getRevenuePreTaxAmount());
                }
                //Tổng doanh thu bán hàng & cung cấp dịch vụ chịu thuế
                if (mCloseBookDetail.getCloseBookDetailType() == ReportDetailType.VATABLE_SALE.getValue() && mCloseBookDetail.getPaymentType() == 0) {
                    totalVATSale.addValue(mCloseBookDetail.getRevenuePreTaxAmount());
                }
                //Tổng tiền VAT
                if (mCloseBookDetail.getCloseBookDetailType() == ReportDetailType.VAT_AMOUNT.getValue() && mCloseBookDetail.getPaymentType() == 0) {
                    totalVATAmount.addValue(mCloseBookDetail.getRevenueAfterTaxAmount());
                }
                //Tổng tiền dịch vụ giao hàng
                if (mCloseBookDetail.getCloseBookDetailType() == ReportDetailType.CLOSE_DETAIL_SERVICE_DELIVERY.getValue()) {
                    totalServiceDelivery.addValue(mCloseBookDetail.getRevenueAfterTaxAmount());
                }
                //Tổng tiền làm tròn
                if (mCloseBookDetail.getCloseBookDetailType() == ReportDetailType.CLOSE_DETAIL_ROUNDING.getValue()) {
                    totalRounding.addValue(mCloseBookDetail.getRevenueAfterTaxAmount());
                }
                //Tổng tiền tip
                if (mCloseBookDetail.getCloseBookDetailType() == ReportDetailType.CLOSE_DETAIL_TIP.getValue()) {
                    totalTip.addValue(mCloseBookDetail.getRevenueAfterTaxAmount());
                }

                //Tổng doanh thu thực (Doanh thu (đã trừ chiết khấu) + tiền làm tròn) - Tổng thuế VAT
                if (mCloseBookDetail.getCloseBookDetailType() == ReportDetailType.CLOSE_DETAIL_DAY.getValue()
                        && mCloseBookDetail.getSortOrder() == 0
                        && mCloseBookDetail.getPaymentType() == 0) {
                    // The net-sales base comes only from day-detail rows that have both sort order
                    // 0 and payment type 0.
                    totalNotVAT.addValue(mCloseBookDetail.getRevenueAfterTaxAmount());
                }

                //Tổng giảm giá học sinh, người thân người khuyết tật, khác (trên hóa đơn)
                if (mCloseBookDetail.getCloseBookDetailType() == ReportDetailType.PWD_DISCOUNT.getValue()) {
                    // Detail-row PWD amounts go into the same accumulator that invoice PWD
                    // promotions are added to later. The combined value is stored only when the
                    // invoice list is non-empty.
                    totalPWDDiscount.addValue(mCloseBookDetail.getRevenueAfterTaxAmount());
                }
            }
            // Each stored amount is rounded separately through roundAmount before any derived
            // total reads it back.
            mCloseBook.setLessDiscount(CommonUtils.roundAmount(totalLessDiscount.getValue()));
            mCloseBook.setVATFromScPwdOthers(CommonUtils.roundAmount(totalVATFromScPwdOthers.getValue()));
            mCloseBook.setRoundingAmount(CommonUtils.roundAmount(totalRounding.getValue()));

            mCloseBook.setCashAmount(CommonUtils.roundAmount(totalCash.getValue()));
            mCloseBook.setBankCardAmount(CommonUtils.roundAmount(totalBankCard.getValue()));
            mCloseBook.setVoucherAmount(CommonUtils.roundAmount(totalVoucher.getValue()));
            mCloseBook.setPointAmount(CommonUtils.roundAmount(totalPoint.getValue()));
            mCloseBook.setDebitAmount(CommonUtils.roundAmount(totalDebit.getValue()));

            // Built from the rounded getters, not the raw accumulators; e.g. cash 100, card 50,
            // voucher 20, point 0, debit 30 give collections 200.
            PreciseNumber totalCollections = PreciseNumber.add(mCloseBook.getCashAmount(), mCloseBook.getBankCardAmount())
                    .addValue(mCloseBook.getVoucherAmount())
                    .addValue(mCloseBook.getPointAmount())
                    .addValue(mCloseBook.getDebitAmount());
            mCloseBook.setTotalCollections(CommonUtils.roundAmount(totalCollections.getValue()));

            mCloseBook.setCashTransaction(totalCashTransaction);
            mCloseBook.setBankCardTransaction(totalBankCardTransaction);
            mCloseBook.setVoucherTransaction(totalVoucherTransaction);
            mCloseBook.setPointTransaction(totalPointTransaction);
            mCloseBook.setDebitTransaction(totalDebitTransaction);
            // Total transactions is the sum of the five per-payment row counts; e.g. 3 cash and 2
            // card rows give 5.
            mCloseBook.setTotalTransaction(totalCashTransaction
                    + totalBankCardTransaction
                    + totalVoucherTransaction
                    + totalPointTransaction
                    + totalDebitTransaction);
            //Thuế GTGT - miễn nộp
            mCloseBook.setVATExemptSales(CommonUtils.roundAmount(totalVATFreeTax.getValue()));
            //Thuế GTGT - chịu thuế
            mCloseBook.setVATableSales(CommonUtils.roundAmount(totalVATSale.getValue()));

            mCloseBook.setVATAmount(CommonUtils.roundAmount(totalVATAmount.getValue()));
            //Tổng tiền tip
            mCloseBook.setTipAmount(CommonUtils.roundAmount(totalTip.getValue()));
            //Tổng tiền phí dịch vụ giao hàng
            mCloseBook.setServiceDeliveryAmount(CommonUtils.roundAmount(totalServiceDelivery.getValue()));
            //Tổng doanh thu thực (Doanh thu (đã trừ chiết khấu) + tiền làm tròn + tip)
            PreciseNumber preciseNetSales = PreciseNumber.add(totalNotVAT.getValue(), mCloseBook.getRoundingAmount());
            //Cộng thêm tip
            preciseNetSales.addValue(mCloseBook.getTipAmount());

            // Net sales is the sum of the base, rounding and tip: 1000 + 0.5 + 20 gives 1020.5.
            // The zero-rated sales set next are the remainder after taking VATable, VAT, exempt,
            // tip and rounding from net sales. With VATable 800, VAT 80, exempt 100, tip 20 and
            // rounding 0.5, that remainder is 20.
            mCloseBook.setNetSales(CommonUtils.roundAmount(preciseNetSales.getValue()));
            //Tổng thuế VAT 0%
            mCloseBook.setZeroRatedSales(CommonUtils.roundAmount(PreciseNumber.subtract(mCloseBook.getNetSales(), mCloseBook.getVATableSales())
                    .subtractValue(mCloseBook.getVATAmount())
                    .subtractValue(mCloseBook.getVATExemptSales())
                    .subtractValue(mCloseBook.getTipAmount())
                    .subtractValue(mCloseBook.getRoundingAmount())
                    .getValue()));

            // Gross adds back the SC/PWD/other VAT and the line discounts, then removes delivery
            // and rounding. Net 1020.5 + 5 + 30 − 10 − 0.5 gives 1045.
            mCloseBook.setGrossSales(CommonUtils.roundAmount(PreciseNumber.add(mCloseBook.getNetSales(), mCloseBook.getVATFromScPwdOthers())
                    .addValue(mCloseBook.getLessDiscount())
                    .subtractValue(mCloseBook.getServiceDeliveryAmount())
                    .subtractValue(mCloseBook.getRoundingAmount())
                    .getValue()));
            // Because zero-rated sales are the remainder above, this total works out to net sales
            // minus rounding, apart from rounding of the stored amounts. With the example figures
            // it is 100 + 800 + 80 + 20 + 20 = 1020.
            mCloseBook.setTotal(CommonUtils.roundAmount(PreciseNumber.add(mCloseBook.getVATExemptSales(), mCloseBook.getVATableSales())
                    .addValue(mCloseBook.getVATAmount())
                    .addValue(mCloseBook.getZeroRatedSales())
                    .addValue(mCloseBook.getTipAmount())//Cộng tiền tip
                    .getValue()));
        }
        // Discount fields are written only when the invoice list is non-empty; otherwise SC, PWD,
        // others and total discount keep their previous values.
        if (listSAInvoice != null && listSAInvoice.size() > 0) {
            // This is the same object as totalSCDiscount, not a copy, so additions here change
            // that accumulator too.
            PreciseNumber preciseSCDiscount = totalSCDiscount;
            for (SAInvoice saInvoice : listSAInvoice) {
                // Invoices of STUDENT discount type feed the SC discount; a type matching none of
                // the three checks adds nothing.
                if (saInvoice.getDiscountType() == DiscountCustomerType.STUDENT.getValue())
                    preciseSCDiscount.addValue(saInvoice.getPromotionAmount());
                if (saInvoice.getDiscountType() == DiscountCustomerType.PWD.getValue()) {
                    totalPWDDiscount.addValue(saInvoice.getPromotionAmount());
                }
                if (saInvoice.getDiscountType() == DiscountCustomerType.OTHERS.getValue()) {
                    totalOthersDiscount.addValue(saInvoice.getPromotionAmount());
                }
            }
            mCloseBook.setSCDiscount(CommonUtils.roundAmount(preciseSCDiscount.getValue()));
            mCloseBook.setPWDDiscount(CommonUtils.roundAmount(totalPWDDiscount.getValue()));
            mCloseBook.setOthersDiscount(CommonUtils.roundAmount(totalOthersDiscount.getValue()));
            // Total discount sums the three rounded values; e.g. SC 10, PWD 15, others 5 give 30.
            mCloseBook.setTotalDiscount(CommonUtils.roundAmount(PreciseNumber.add(mCloseBook.getSCDiscount(), mCloseBook.getPWDDiscount())
                    .addValue(mCloseBook.getOthersDiscount()).getValue()));
        }
    }
}
