/*
 * Turns sales invoices and their detail lines into revenue report data held in a RevenueDetail.
 * summarizeRevenue first calls createRevenueDetail, which walks each invoice, adds its service,
 * delivery, VAT and delivery-discount figures to running totals, and calls calculateAmountByItem
 * (through applyInvoiceAmounts) to spread invoice and coupon discounts into per-line amount,
 * promotion and income values. Parent lines then absorb their children's figures, and only parent
 * lines are kept. summarizeRevenue merges those lines by item ID and code and derives the distinct
 * unit and category lists, while filterInvoiceDetails and sortByItemName work on detail lists for
 * display. Detail objects are changed in place throughout, and the class keeps no state of its
 * own.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.object.RevenueDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.saleitem.InventoryCategorySale;
import vn.com.cyretro.qlnh.object.saleitem.UnitSale;

public class InvoiceRevenueBusiness {

    /**
     * Builds the totals and per-line figures for all invoices. Each invoice's lines are taken from
     * the shared list by refID, so listSAInvoiceDetail must keep each invoice's lines next to each
     * other. When there are no detail lines at all, a fresh RevenueDetail is returned whose detail
     * list was never set. If any step throws, the exception is logged, processing stops, and the
     * lines gathered from earlier invoices are still set on the result.
     */
    private static RevenueDetail createRevenueDetail(List<SAInvoice> listSAInvoice, List<SAInvoiceDetail> listSAInvoiceDetail) {
        RevenueDetail revenueDetail = new RevenueDetail();
        List<SAInvoiceDetail> listReturn = new ArrayList<>();
        // Checked before the loop, so with no detail lines none of the invoice totals are added
        // either, even when invoices carry service or delivery amounts.
        if (listSAInvoiceDetail == null || listSAInvoiceDetail.isEmpty()) {
            return revenueDetail;
        }
        try {
            // serviceAmount and shipAmount start as the raw invoice values and are replaced by
            // their pre-tax values only in the branches below; whichever value remains is what the
            // service and ship totals receive.
            for (SAInvoice saInvoice : listSAInvoice) {
                double serviceAmount = saInvoice.getServiceAmount();
                double shipAmount = saInvoice.getDeliveryAmount();
                // Service is counted as taxable when the invoice has a positive service tax rate,
                // when both apply-on-request flags are set, or when service tax is charged per
                // inventory item. Otherwise the service amount still goes into the service total
                // but not into the service tax fee.
                if ((saInvoice.getServiceTaxRate() != null && saInvoice.getServiceTaxRate() > 0)
                        || (saInvoice.isApplyServiceFeeWhenRequire() && saInvoice.isApplyTaxWhenRequire())
                        || saInvoice.isTaxForServiceEachInventoryItem()) {
                    // When unit prices already include VAT and the national setting is not
                    // Vietnam, the tax is stripped out. The rate comes from the app-wide
                    // permission setting, not from the invoice. In every other case the full
                    // service amount is added to the tax fee unchanged.
                    if (saInvoice.isInventoryItemUnitPriceIncludedVAT() &&
                            PermissionManager.getNational() != NationalLocale.VIETNAM) {
                        Double taxRateService = PermissionManager.getInstance().getServiceTaxRate();
                        // A null or negative configured rate is treated as 0, which makes the
                        // divisor exactly 1 and leaves the amount as it is.
                        if (taxRateService == null || Double.compare(taxRateService, 0d) == -1) {
                            taxRateService = 0d;
                        }
                        // With a rate of 10, divide = 1 + 10/100 = 1.1, so a service amount of 110
                        // becomes 100 before rounding. That pre-tax value feeds both the service
                        // tax fee and the service amount total.
                        double divide = PreciseNumber.add(1,
                                PreciseNumber.divide(taxRateService, 100).getValue()).getValue();
                        serviceAmount = CommonUtils.roundAmount(PreciseNumber.divide(saInvoice.getServiceAmount(), divide).getValue());
                        revenueDetail.setServiceTaxFee(PreciseNumber.add(revenueDetail.getServiceTaxFee(), serviceAmount).getValue());
                    } else {
                        //Chỉ cộng tổng
                        revenueDetail.setServiceTaxFee(PreciseNumber.add(revenueDetail.getServiceTaxFee(), saInvoice.getServiceAmount()).getValue());
                    }
                }
                // Delivery is taxable when the invoice has a positive delivery tax rate or asks
                // for tax on request. Unlike the service branch, the divisor uses the delivery tax
                // option from dbOptionValues, with no check for null or negative values.
                if ((saInvoice.getDeliveryTaxRate() != null && saInvoice.getDeliveryTaxRate() > 0)
                        || saInvoice.isApplyTaxWhenRequire()) {
                    if (saInvoice.isInventoryItemUnitPriceIncludedVAT() &&
                            PermissionManager.getNational() != NationalLocale.VIETNAM) {
                        double divide = PreciseNumber.add(1, PreciseNumber
                                .divide(CommonUtils.dbOptionValues.getTaxForDelivery(), 100).getValue()).getValue();
                        shipAmount = CommonUtils.roundAmount(PreciseNumber
                                .divide(saInvoice.getDeliveryAmount(), divide).getValue());
                        revenueDetail.setDeliveryTaxFee(PreciseNumber
                                .add(revenueDetail.getDeliveryTaxFee(), shipAmount).getValue());
                    } else {
                        revenueDetail.setDeliveryTaxFee(PreciseNumber
                                .add(revenueDetail.getDeliveryTaxFee(), saInvoice.getDeliveryAmount()).getValue());
                    }
                }
                // These totals are added for every invoice, taxable or not, using the possibly
                // pre-tax service and ship values. VAT is taken straight from the invoice.
                revenueDetail.setServiceAmount(PreciseNumber.add(revenueDetail.getServiceAmount(), serviceAmount).getValue());
                revenueDetail.setShipAmount(PreciseNumber.add(revenueDetail.getShipAmount(), shipAmount).getValue());
                revenueDetail.setVatAmount(PreciseNumber.add(revenueDetail.getVatAmount(), saInvoice.getVATAmount()).getValue());

                //Chi tích vào chiết khấu TNG nếu không yêu cầu thu tiền
                if (!saInvoice.isReceiveCashWithPromotion() && saInvoice.getDeliveryPromotionAmount() > 0) {
                    // A delivery promotion counts as a delivery discount only when it is positive
                    // and the invoice does not collect cash despite the promotion.
                    revenueDetail.setDeliveryDiscountAmount(PreciseNumber
                            .add(revenueDetail.getDeliveryDiscountAmount(), saInvoice.getDeliveryPromotionAmount()).getValue());
                }
                // The net turnover is computed from the raw line amounts before allocation runs.
                // calculateAmountByItem then uses it as the base for spreading the invoice
                // discount and writes the AmountByItem, PromotionByItem and IncomeByItem fields on
                // these same objects.
                List<SAInvoiceDetail> listInvoice = getDetailsByRefId(listSAInvoiceDetail, saInvoice.getRefID());
                //Tính giá trị
                calculateAmountByItem(saInvoice, listInvoice, calculateNetAmount(listInvoice));
                // Collects only lines for which isParent() is true. Child and other non-parent
                // lines still feed their parent's sums, but they are never added to the result
                // themselves.
                List<SAInvoiceDetail> tempList = new ArrayList<>();
                double sumPromotionAmout = 0;
                double sumAmout = 0;
                double sumValueIncome = 0;
                // For each parent, every line whose ParentID equals the parent's RefDetailID is
                // summed into the parent. The inner scan covers the whole invoice list, so each
                // parent costs one pass over the lines. Total quantity is set to the parent's own
                // quantity, without adding the children's.
                for (SAInvoiceDetail saInvoiceDetail : listInvoice) {
                    if (saInvoiceDetail.isParent()) {
                        for (SAInvoiceDetail saInvoiceChild : listInvoice) {
                            if (TextUtils.equals(saInvoiceChild.getParentID(), saInvoiceDetail.getRefDetailID())) {
                                sumAmout = PreciseNumber.add(sumAmout, saInvoiceChild.getAmountByItem()).getValue();
                                sumPromotionAmout = PreciseNumber.add(sumPromotionAmout, saInvoiceChild.getPromotionByItem()).getValue();
                                sumValueIncome = PreciseNumber.add(sumValueIncome, saInvoiceChild.getIncomeByItem()).getValue();
                            }
                        }
                        saInvoiceDetail.setAmountByItem(PreciseNumber.add(saInvoiceDetail.getAmountByItem(), sumAmout).getValue());
                        saInvoiceDetail.setPromotionByItem(PreciseNumber.add(saInvoiceDetail.getPromotionByItem(), sumPromotionAmout).getValue());
                        saInvoiceDetail.setIncomeByItem(PreciseNumber.add(saInvoiceDetail.getIncomeByItem(), sumValueIncome).getValue());
                        saInvoiceDetail.setTotalQuantityByItem(saInvoiceDetail.getQuantity());
                        tempList.add(saInvoiceDetail);
                    }
                    // The sums are cleared after every line, parent or not, so one parent never
                    // inherits the child totals of the previous one.
                    sumAmout = 0;
                    sumPromotionAmout = 0;
                    sumValueIncome = 0;
                }
                //tính lại cho tất cả các hóa đơn khi có hóa đơn khuyến mại
                double otherPromotionSale = saInvoice.getOtherPromotionAmount();
                // The invoice's other promotion is spread over the parent lines in proportion to
                // their income. For example, with incomes 60 and 40 and an other promotion of 10,
                // the lines get 6 and 4 more promotion. Each income is then recomputed as amount
                // minus the new promotion.
                if (otherPromotionSale > 0) {
                    double totalValueIncome = 0;
                    for (SAInvoiceDetail sv : tempList) {
                        totalValueIncome = PreciseNumber
                                .add(totalValueIncome, sv.getIncomeByItem()).getValue();
                    }
                    // With zero or negative total income nothing is spread, which also keeps the
                    // division below from using a zero divisor.
                    if (totalValueIncome > 0) {
                        for (SAInvoiceDetail detail : tempList) {
                            double tmpPromotion = PreciseNumber
                                    .multiply(PreciseNumber
                                            .divide(detail.getIncomeByItem(), totalValueIncome)
                                            .getValue(), otherPromotionSale).getValue();
                            detail.setPromotionByItem(PreciseNumber
                                    .add(detail.getPromotionByItem(), tmpPromotion).getValue());
                            detail.setIncomeByItem(PreciseNumber
                                    .subtract(detail.getAmountByItem(), detail.getPromotionByItem()).getValue());
                        }
                    }
                }
                // Lines from each invoice are appended in invoice order, so the result keeps the
                // order of listSAInvoice and, within it, the order of the detail lines.
                if (!tempList.isEmpty()) {
                    listReturn.addAll(tempList);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        revenueDetail.setListDetails(listReturn);
        return revenueDetail;
    }

    /**
     * Lọc hóa đơn theo tên hàng hóa, tên loại hàng, đơn vị tính
     *
     * @param listInvoiceDetail  Danh sách chi tiết hóa đơn cần lọc
     * @param searchCategoryName Tên loại món (search key)
     * @param searchTypeName     Tên kiểu hàng (search key)
     * @param searchUnitName     Tên đơn vị chỉ tiêu (search key)
     * @param searchItemName     Tên món (search key)
     * @return Danh sách chi tiết hóa đơn đã lọc
     */
    public static List<SAInvoiceDetail> filterInvoiceDetails(List<SAInvoiceDetail> listInvoiceDetail, String searchCategoryName, String searchTypeName,
                                                             String searchUnitName, String searchItemName) {
        // The result is a new list, and the input list is not changed. Matching works on
        // accent-stripped, lower-cased text for both the search keys and the field values, so a
        // key typed without Vietnamese accents still finds accented names.
        List<SAInvoiceDetail> newListResponse = new ArrayList<>();

        //Tạo biến mới để tránh thay đổi giá trị gốc
        String text = searchCategoryName;
        String searchCategory = CommonUtils.removeVietnameseAccents(text).toLowerCase();
        text = searchTypeName;
        String searchType = CommonUtils.removeVietnameseAccents(text).toLowerCase();
        text = searchUnitName;
        String searchUnit = CommonUtils.removeVietnameseAccents(text).toLowerCase();
        text = searchItemName;
        String inputSearch = CommonUtils.removeVietnameseAccents(text).toLowerCase();

        // A line passes when any one of the three name checks (item name, non-Unicode name or item
        // code) matches, and also the type, unit and category checks all match. Matching lines are
        // added to newListResponse as they are visited.
        CollectionUtils.select(listInvoiceDetail, new Predicate<SAInvoiceDetail>() {
            @Override
            public boolean evaluate(SAInvoiceDetail saInvoiceDetail) {
                return (itemNameMatches(saInvoiceDetail, inputSearch)
                        || nonUnicodeNameMatches(saInvoiceDetail, inputSearch)
                        || inventoryItemCodeMatches(saInvoiceDetail, inputSearch))
                        && itemCategoryNameMatches(saInvoiceDetail, searchType)
                        && unitNameMatches(saInvoiceDetail, searchUnit)
                        && categoryNameMatches(saInvoiceDetail, searchCategory);
            }
        }, newListResponse);
        return newListResponse;
    }

    /**
     * Lấy danh sách chi tiết hóa đơn theo mã tham chiếu.
     *
     * @param listInvoiceDetail Danh sách chi tiết hóa đơn
     * @param refID             Mã tham chiếu hóa đơn
     * @return Danh sách chi tiết hóa đơn của 1 hóa đơn
     */
    private static List<SAInvoiceDetail> getDetailsByRefId(List<SAInvoiceDetail> listInvoiceDetail, String refID) {
        // Collects the lines whose RefID equals refID, but only the first run of them. Once a
        // matching line has been seen, the first line that does not match ends the scan.
        List<SAInvoiceDetail> detailListByRefID = new ArrayList<>();
        // For a list ordered A, A, B, A and refID A, only the first two lines are returned.
        // Callers rely on each invoice's lines being grouped together.
        boolean isLastOrderDetail = false;
        for (SAInvoiceDetail detail : listInvoiceDetail) {
            if (TextUtils.equals(refID, detail.getRefID())) {
                detailListByRefID.add(detail);
                isLastOrderDetail = true;
            } else if (isLastOrderDetail) {
                break;
            }
        }
        return detailListByRefID;
    }

    /**
     * Tính doanh thu thuần của chi tiết hóa đơn
     * Doanh thu thuần = Tiền hàng - khuyến mại theo mặt hàng
     *
     * @param newListSaInvoiceDetail Danh sách chi tiết hóa đơn
     * @return Doanh thu thuần
     */
    private static double calculateNetAmount(List<SAInvoiceDetail> newListSaInvoiceDetail) {
        // Net turnover is item amounts minus per-dish promotion amounts. Each total is rounded on
        // its own before subtracting, and the difference is rounded again.
        PreciseNumber amount = PreciseNumber.of(0);
        PreciseNumber promotionAmount = PreciseNumber.of(0);
        // Tính tổng tiền khuyến mại và tổng doanh thu
        for (SAInvoiceDetail saInvoiceDetail : newListSaInvoiceDetail) {
            // Express-cash lines count toward neither total.
            if (saInvoiceDetail.getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                continue;
            }
            // For example, item lines of 100 and 50 and a per-dish promotion line of 20 give 150 −
            // 20 = 130.
            if (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                //Tiền khuyến mãi
                promotionAmount.addValue(saInvoiceDetail.getAmount());
            } else {
                //Doanh thu tiền hàng
                amount.addValue(saInvoiceDetail.getAmount());
            }
        }
        double roundAmount = CommonUtils.roundAmount(promotionAmount.getValue());
        double amountNet = PreciseNumber.subtract(CommonUtils
                .roundAmount(amount.getValue()), roundAmount).getValue();
        return CommonUtils.roundAmount(amountNet);
    }

    /**
     * Tính tổng doanh thu của đợt.
     *
     * @param listSAInvoice               Danh sách hóa đơn cần để tính.
     * @param listSAInvoiceDetailBeforeNx Danh sách chi tiết hóa đơn.
     * @return RevenueDetail
     */
    public static RevenueDetail summarizeRevenue(List<SAInvoice> listSAInvoice, List<SAInvoiceDetail> listSAInvoiceDetailBeforeNx) {
        // If createRevenueDetail returned no lines, the unit and category lists are never set, and
        // the detail list ends up as this empty list.
        List<SAInvoiceDetail> listSAInvoiceDetailSummarize = new ArrayList<>();
        RevenueDetail revenueDetail = createRevenueDetail(listSAInvoice, listSAInvoiceDetailBeforeNx);
        List<SAInvoiceDetail> listSAInvoicedetail = revenueDetail.getListDetails();
        if (listSAInvoicedetail != null && !listSAInvoicedetail.isEmpty()) {
            //1. Chi tiết hàng hóa
            for (SAInvoiceDetail saInvoiceDetail : listSAInvoicedetail) {
                // Express-cash lines only add their amount to the customer refund change. They are
                // kept out of the merged item list, but the unit and category passes below still
                // visit them.
                if (saInvoiceDetail.getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                    //Kiểm tra có tiền trả lại khách trả lại không nếu có số dư(khi tiền thu khách lớn hơn tiền hàng.)
                    double soduDouble = revenueDetail.getCustomerRefundChange();
                    soduDouble = PreciseNumber.add(soduDouble, saInvoiceDetail.getAmount()).getValue();
                    revenueDetail.setCustomerRefundChange(soduDouble);
                    continue;
                }
                // The first line seen for a given item becomes the merged entry itself. Later
                // lines with the same item ID and item code add their figures into that object, so
                // the first line's own values change.
                if (listSAInvoiceDetailSummarize.isEmpty()) {
                    // Lines with no item ID are labelled with the localized "other item" string
                    // before they join the list. Because TextUtils.equals treats two nulls as
                    // equal, all such lines with the same code merge into one entry.
                    if (TextUtils.isEmpty(saInvoiceDetail.getItemID())) {
                        saInvoiceDetail.setItemName(MyApplication.getAppContext().getString(R.string.common_label_other_item));
                    }
                    listSAInvoiceDetailSummarize.add(saInvoiceDetail);
                } else {
                    boolean isExist = false;
                    for (SAInvoiceDetail saInvoiceSale : listSAInvoiceDetailSummarize) {
                        if (TextUtils.equals(saInvoiceDetail.getItemID(), saInvoiceSale.getItemID())
                                && TextUtils.equals(saInvoiceDetail.getInventoryItemCode(), saInvoiceSale.getInventoryItemCode())) {
                            saInvoiceSale.setAmountByItem(PreciseNumber
                                    .add(saInvoiceSale.getAmountByItem()
                                            , saInvoiceDetail.getAmountByItem()).getValue());

                            saInvoiceSale.setPromotionByItem(PreciseNumber
                                    .add(saInvoiceSale.getPromotionByItem()
                                            , saInvoiceDetail.getPromotionByItem()).getValue());

                            // Total quantity was set only on parent lines in createRevenueDetail,
                            // and every line here comes from that pass, so this sums the parent
                            // quantities.
                            saInvoiceSale.setTotalQuantityByItem(PreciseNumber
                                    .add(saInvoiceSale.getTotalQuantityByItem()
                                            , saInvoiceDetail.getTotalQuantityByItem())
                                    .getValue());

                            saInvoiceSale.setIncomeByItem(PreciseNumber
                                    .add(saInvoiceSale.getIncomeByItem()
                                            , saInvoiceDetail.getIncomeByItem()).getValue());

                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        if (TextUtils.isEmpty(saInvoiceDetail.getItemID())) {
                            saInvoiceDetail.setItemName(MyApplication.getAppContext().getString(R.string.common_label_other_item));
                        }
                        listSAInvoiceDetailSummarize.add(saInvoiceDetail);

                    }
                }
            }
            //3..Danh sách đơn vị tính và thuộc tính.
            List<UnitSale> unitSaleList = new ArrayList<>();
            // Builds one UnitSale per distinct, non-empty unit name, reading the unmerged lines.
            // The item type comes from the first line with that unit, and every later line with
            // the same unit appends its category ID to that unit's list.
            for (SAInvoiceDetail saInvoiceDetail : listSAInvoicedetail) {
                if (unitSaleList.isEmpty()) {
                    if (!TextUtils.isEmpty(saInvoiceDetail.getUnitName())) {
                        List<String> listItemType = new ArrayList<>();
                        if (!TextUtils.isEmpty(saInvoiceDetail.getInventoryItemCategoryID())) {
                            listItemType.add(saInvoiceDetail.getInventoryItemCategoryID());
                        }
                        // Lines without a unit name are skipped, including when the list is still
                        // empty, so the first UnitSale always comes from the first line that has a
                        // unit.
                        unitSaleList.add(new UnitSale(saInvoiceDetail.getUnitName(), listItemType,
                                saInvoiceDetail.getEInventoryItemType()));
                    }
                } else {
                    boolean isExist = false;
                    for (UnitSale unitSale : unitSaleList) {
                        if (!TextUtils.isEmpty(saInvoiceDetail.getUnitName())
                                && TextUtils.equals(saInvoiceDetail.getUnitName(), unitSale.getName())) {
                            if (!TextUtils.isEmpty(saInvoiceDetail.getInventoryItemCategoryID())) {
                                if (unitSale.getListInventoryItemCategories() != null) {
                                    unitSale.getListInventoryItemCategories().add(saInvoiceDetail.getInventoryItemCategoryID());
                                } else {
                                    List<String> listItemTypeNew = new ArrayList<>();
                                    listItemTypeNew.add(saInvoiceDetail.getInventoryItemCategoryID());
                                    unitSale.setListInventoryItemCategories(listItemTypeNew);
                                }
                            }
                            isExist = true;
                            break;
                        }
                    }

                    if (!isExist && !TextUtils.isEmpty(saInvoiceDetail.getUnitName())) {
                        List<String> listItemType = new ArrayList<>();
                        if (!TextUtils.isEmpty(saInvoiceDetail.getInventoryItemCategoryID())) {
                            listItemType.add(saInvoiceDetail.getInventoryItemCategoryID());
                        }
                        unitSaleList.add(new UnitSale(saInvoiceDetail.getUnitName(), listItemType,
                                saInvoiceDetail.getEInventoryItemType()));
                    }
                }
            }
            revenueDetail.setListUnitNames(unitSaleList);
            //4. List nhóm.
            List<InventoryCategorySale> listInventoryCategorySaleSale = new ArrayList<>();
            //Lấy loại hàng hóa, nhóm dịch vụ, phục vụ
            for (SAInvoiceDetail detail : listSAInvoicedetail) {
                // Builds one InventoryCategorySale per distinct, non-empty category name. Its type
                // and category ID come from the first line that carries that name, and later lines
                // with the same name add nothing.
                if (listInventoryCategorySaleSale.isEmpty()) {
                    if (!TextUtils.isEmpty(detail.getItemCategoryName())) {
                        listInventoryCategorySaleSale.add(new InventoryCategorySale(detail.getItemCategoryName(),
                                detail.getEInventoryItemType(), detail.getInventoryItemCategoryID()));
                    }
                } else {
                    boolean isExist = false;
                    for (InventoryCategorySale sale : listInventoryCategorySaleSale) {
                        if (!TextUtils.isEmpty(detail.getItemCategoryName())
                                && TextUtils.equals(detail.getItemCategoryName(), sale.getName())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist && !TextUtils.isEmpty(detail.getItemCategoryName())) {
                        listInventoryCategorySaleSale.add(new InventoryCategorySale(detail.getItemCategoryName(),
                                detail.getEInventoryItemType(), detail.getInventoryItemCategoryID()));
                    }
                }
            }
            revenueDetail.setListInventoryItemCategoryNames(listInventoryCategorySaleSale);
        }
        // This replaces the per-line list from createRevenueDetail with the merged list, so
        // callers see one entry per item ID and code.
        revenueDetail.setListDetails(listSAInvoiceDetailSummarize);
        return revenueDetail;
    }

    /**
     * Phân bổ số tiền thanh toán cho từng hàng hóa
     *
     * @param saInvoice           Hóa đơn cần phân bổ
     * @param listSaInvoiceDetail Danh sách chi tiết hóa đơn cần phân bổ
     * @param netTurnover         Doanh thu thuần của hóa đơn
     */
    private static void applyInvoiceAmounts(SAInvoice saInvoice, List<SAInvoiceDetail> listSaInvoiceDetail,
                                            double netTurnover) {
        // Any exception is logged and swallowed, so lines after the failing one keep whatever
        // ByItem values they held before.
        try {
            //Khuyến mãi theo % của (tiền thương mại) sẽ được tính vào đây
            PreciseNumber totalPromotionAmount = PreciseNumber.of(0);
            //Tổng chiết khấu mã phiếu đã phân bổ vào các món
            PreciseNumber totalInvoicePromotion = PreciseNumber.of(0);

            // This result is the base for the invoice discount rate when the invoice applies its
            // discount only to items without their own promotion. Otherwise the base is
            // netTurnover.
            double netAmoutTemp = PaymentBusiness.sumAmountExcludingPromotion(listSaInvoiceDetail);
            double vatRate;
            int size = listSaInvoiceDetail.size();
            for (int i = 0; i < size; i++) {
                SAInvoiceDetail saInvoiceDetail = listSaInvoiceDetail.get(i);
                double amount = saInvoiceDetail.getAmount();
                // A per-item VAT rate is used only when inventory tax is enabled and many VAT
                // rates are allowed. A null item rate then counts as 0. Otherwise every line uses
                // the single VAT rate option.
                if (PermissionManager.getInstance().isInventoryTaxEnabled()
                        && CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
                    //Lấy VAT của từng mặt hàng
                    vatRate = saInvoiceDetail.getTaxRate() == null ? 0 : saInvoiceDetail.getTaxRate();
                } else {
                    //Lấy VAT chung theo tùy chọn vat
                    vatRate = CommonUtils.dbOptionValues.getVATRate();
                }
                double promotionAmountByItem;
                double income;
                // Per-dish promotion lines get zero amount, promotion and income here. Their
                // amounts are counted instead against the parent line whose RefDetailID matches
                // their ParentID.
                if (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                    // item khuyến mãi thì không phân bổ tiền
                    promotionAmountByItem = 0;
                    amount = 0;
                    income = 0;
                } else {
                    // tính tổng tiền khuyến mại theo mặt hàng
                    double promotionAmountTotalItem = 0;
                    // For example, a 100 item with two promotion children of 15 and 5 gets
                    // promotionAmountTotalItem = 20 and amountSubPromotion = 80.
                    for (SAInvoiceDetail detail : listSaInvoiceDetail) {
                        if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH
                                && TextUtils.equals(detail.getParentID(), saInvoiceDetail.getRefDetailID())) {
                            promotionAmountTotalItem = PreciseNumber
                                    .add(promotionAmountTotalItem, detail.getAmount()).getValue();
                        }
                    }
                    double amountSubPromotion = PreciseNumber
                            .subtract(amount, promotionAmountTotalItem).getValue();
                    // The coupon is looked up again for every non-promotion line of the same
                    // invoice. With no coupon, the coupon discount is 0.
                    SAInvoiceCoupon saInvoiceCoupon = SQLiteSAInvoiceBL.getInstance()
                            .getSAInvoiceCouponByRefId(saInvoice.getRefID());

                    double invoicePromotion = 0;
                    if (saInvoiceCoupon != null) {
                        invoicePromotion = saInvoiceCoupon.getInvoiceDiscountAmount();
                    }

                    double totalDiscountRate;
                    // Despite its name, this holds the invoice's promotion amount, not a rate.
                    // totalDiscountRate turns it into a share of the base.
                    double invoiceDiscountRate = saInvoice.getPromotionAmount();
                    // Lấy tổng CK theo hóa đơn
                    if (saInvoice.isApplyForNoPromotion()) {
                        // Non-positive bases give a rate of 0 instead of dividing by them.
                        if (netAmoutTemp > 0) {
                            totalDiscountRate = PreciseNumber.divide(invoiceDiscountRate, netAmoutTemp).getValue();
                        } else {
                            totalDiscountRate = 0;
                        }
                    } else {
                        if (netTurnover > 0) {
                            totalDiscountRate = PreciseNumber.divide(invoiceDiscountRate, netTurnover).getValue();
                        } else {
                            totalDiscountRate = 0;
                        }
                    }
                    // Tính tiền CK theo mặt hàng


                    if (saInvoice.isApplyForNoPromotion() && promotionAmountTotalItem > 0) {
                        //không áp dụng ck toàn đơn cho mặt hàng nào có ck riêng lẻ
                        promotionAmountByItem = 0;
                    } else {
                        // A line with its own promotion gets no share of the invoice discount when
                        // the invoice excludes such lines. Otherwise the last line of a list with
                        // more than one entry takes whatever is left of the invoice discount, so
                        // rounding does not change the total. For example, if two earlier lines
                        // received 3.33 each out of 10, the last line gets 3.34.
                        if (i >= (size - 1) && size != 1) {
                            promotionAmountByItem = CommonUtils.roundAmount(PreciseNumber
                                    .subtract(invoiceDiscountRate,
                                            totalPromotionAmount.getValue()).getValue());
                        } else {
                            // The rate is applied to the amount after the item's own promotion.
                            promotionAmountByItem = PreciseNumber
                                    .multiply(amountSubPromotion, totalDiscountRate).getValue();
                            // Example: invoice discount 30 over a net turnover of 150 gives a rate
                            // of 0.2, so an amountSubPromotion of 80 gets 16. Only these
                            // rate-based shares are added to the running total that the last line
                            // subtracts.
                            promotionAmountByItem = CommonUtils.roundAmount(promotionAmountByItem);
                            totalPromotionAmount.addValue(promotionAmountByItem);
                        }
                    }

                    //Tính tỷ lệ khuyến mãi mã phiếu
                    double totalDiscountPercent;
                    // The coupon is spread over turnover left after the invoice discount. With
                    // coupon 12, turnover 150 and discount 30, the rate is 12 / 120 = 0.1. When
                    // the discount reaches the turnover, the rate is 0, which avoids a zero or
                    // negative divisor.
                    if (netTurnover > invoiceDiscountRate) {
                        totalDiscountPercent = PreciseNumber.divide(invoicePromotion, PreciseNumber
                                .subtract(netTurnover, invoiceDiscountRate).getValue()).getValue();
                    } else {
                        totalDiscountPercent = 0;
                    }
                    double couponPromotion; //CK mã phiếu

                    //Phân bổ tiền khuyến mại phiếu theo mặt hàng
                    if (i >= (size - 1) && size != 1) {
                        // The last line takes the coupon remainder, just like the invoice
                        // discount. Other lines get the rate applied to what is left after their
                        // own promotion and invoice share, e.g. (80 − 16) × 0.1 = 6.4 before
                        // rounding.
                        couponPromotion = CommonUtils.roundAmount(PreciseNumber.subtract(invoicePromotion,
                                totalInvoicePromotion.getValue()).getValue());
                    } else {
                        couponPromotion = PreciseNumber.multiply(
                                PreciseNumber.subtract(amountSubPromotion, promotionAmountByItem).getValue(),
                                totalDiscountPercent).getValue();
                        couponPromotion = CommonUtils.roundAmount(couponPromotion);
                        totalInvoicePromotion.addValue(couponPromotion);
                    }

                    // This line's share of the invoice discount plus its coupon share, without its
                    // own per-dish promotions.
                    double totalDiscountItem = promotionAmountByItem + couponPromotion;

                    // Tổng khuyến mại của mặt hàng
                    if (saInvoice.isInventoryItemUnitPriceIncludedVAT()) {
                        //Giá đã gồm thuế: quy đổi khuyến mại về giá chưa thuế = khuyến mại / (1 + % thuế)
                        double itemPromotionAmount = 0;
                        double itemPromotionPercent = 0;
                        // With prices including VAT at 10%, both promotion parts are divided by
                        // 1.1, e.g. 22 becomes 20. At a rate of 0 they are kept as they are.
                        if (vatRate > 0) {
                            double taxDivide = PreciseNumber
                                    .divide(vatRate, 100).getValue();
                            double tmp = PreciseNumber.add(1, taxDivide).getValue();
                            itemPromotionAmount = CommonUtils.roundAmount(PreciseNumber
                                    .divide(promotionAmountTotalItem, tmp).getValue());
                            itemPromotionPercent = CommonUtils.roundAmount(PreciseNumber
                                    .divide(totalDiscountItem, tmp).getValue());
                        } else {
                            itemPromotionAmount = promotionAmountTotalItem;
                            itemPromotionPercent = totalDiscountItem;
                        }
                        promotionAmountByItem = PreciseNumber.add(itemPromotionAmount,
                                itemPromotionPercent).getValue();
                    } else {
                        // PromotionByItem holds the line's own promotions plus both shares.
                        // Continuing the example: 20 + 16 + 6.4 = 42.4, and income is 80 − 22.4 =
                        // 57.6.
                        promotionAmountByItem = PreciseNumber.add(promotionAmountTotalItem
                                , totalDiscountItem).getValue();
                    }

                    // Giá trị thực
                    income = PreciseNumber.subtract(amountSubPromotion,
                            totalDiscountItem).getValue();

                }
                //Lưu tiền khuyến mại vào object
                saInvoiceDetail.setAmountByItem(amount);
                // When prices include VAT and the rate is positive, the amount is converted to
                // pre-tax below, and income is recomputed from it. The promotion was already
                // converted above, so income is pre-tax amount minus pre-tax promotion.
                saInvoiceDetail.setPromotionByItem(promotionAmountByItem);
                saInvoiceDetail.setIncomeByItem(income);
                //Giá đã gồm thuế: quy đổi tiền hàng về giá chưa thuế
                if (saInvoice.isInventoryItemUnitPriceIncludedVAT() && vatRate > 0) {
                    // A line amount of 110 at 10% VAT becomes 100, and income becomes 100 minus
                    // the stored promotion.
                    double taxDivide = PreciseNumber
                            .divide(vatRate, 100).getValue();
                    double tmp = PreciseNumber.add(1, taxDivide).getValue();
                    saInvoiceDetail.setAmountByItem(CommonUtils.roundAmount(PreciseNumber
                            .divide(saInvoiceDetail.getAmountByItem(), tmp).getValue()));
                    saInvoiceDetail.setIncomeByItem(PreciseNumber.subtract(saInvoiceDetail
                            .getAmountByItem(), saInvoiceDetail.getPromotionByItem()).getValue());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tính tiền phân bổ theo mặt hàng của hóa đơn
     *
     * @param saInvoice           Hóa đơn cần phân bổ
     * @param listSaInvoiceDetail Danh sách chi tiết hóa đơn cần phân bổ
     * @param netTurnover         Doanh thu thuần của hóa đơn
     */
    private static void calculateAmountByItem(SAInvoice saInvoice, List<SAInvoiceDetail> listSaInvoiceDetail,
                                              double netTurnover) {
        // Runs the whole allocation for one invoice's lines and writes its results onto those line
        // objects.
        applyInvoiceAmounts(saInvoice, listSaInvoiceDetail, netTurnover);
    }

    /**
     * Sắp xếp hàng hóa theo tên
     *
     * @param list Danh sách chi tiết hóa đơn cần sắp xếp
     */
    public static void sortByItemName(List<SAInvoiceDetail> list) {
        try {
            // Sorts in place with a collator for the current app language, so accented names order
            // as that language expects. Names are lower-cased first, so case does not affect the
            // order. Any exception is logged and does not reach the caller.
            final Collator collator = Collator.getInstance(new Locale(LanguageManager.getInstance()
                    .getLanguageCode()));
            Collections.sort(list, new Comparator<SAInvoiceDetail>() {

                @Override
                public int compare(SAInvoiceDetail item1, SAInvoiceDetail item2) {
                    // Null names sort before non-null names.
                    if (item1.getItemName() != null && item2.getItemName() != null) {
                        return collator.compare(item1.getItemName().toLowerCase(), item2.getItemName().toLowerCase());
                    } else if (item1.getItemName() == null && item2.getItemName() == null) {
                        return 0;
                    } else {
                        // Exactly one name is null here. Returning −1 when item1's name is null
                        // puts null-named lines at the front.
                        return item1.getItemName() == null ? -1 : 1;
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A line with no value for this field matches only an empty search key. With a value, the
     * empty key also matches, because every string contains "". So an empty key lets every line
     * through this check, and the next two follow the same rule.
     */
    private static boolean nonUnicodeNameMatches(SAInvoiceDetail saInvoiceDetail, String inputSearch) {
        if (saInvoiceDetail.getInventoryItemNameNonUnicode() != null) {
            return CommonUtils.removeVietnameseAccents(saInvoiceDetail.getInventoryItemNameNonUnicode())
                    .toLowerCase().contains(inputSearch);
        } else {
            return TextUtils.isEmpty(inputSearch);
        }
    }

    private static boolean itemNameMatches(SAInvoiceDetail saInvoiceDetail, String inputSearch) {
        if (saInvoiceDetail.getItemName() != null) {
            return CommonUtils.removeVietnameseAccents(saInvoiceDetail.getItemName())
                    .toLowerCase().contains(inputSearch);
        } else {
            return TextUtils.isEmpty(inputSearch);
        }
    }

    private static boolean inventoryItemCodeMatches(SAInvoiceDetail saInvoiceDetail, String inputSearch) {
        if (saInvoiceDetail.getInventoryItemCode() != null) {
            return CommonUtils.removeVietnameseAccents(saInvoiceDetail.getInventoryItemCode())
                    .toLowerCase().contains(inputSearch);
        } else {
            return TextUtils.isEmpty(inputSearch);
        }
    }

    /**
     * Unlike the name and unit checks, an empty type key passes before the field is read, and a
     * null field with a non-empty key fails.
     */
    private static boolean itemCategoryNameMatches(SAInvoiceDetail saInvoiceDetail, String searchType) {
        if (TextUtils.isEmpty(searchType)) {
            return true;
        } else if (saInvoiceDetail.getItemCategoryName() != null) {
            return CommonUtils.removeVietnameseAccents(saInvoiceDetail.getItemCategoryName())
                    .toLowerCase().contains(searchType);
        } else {
            //Có từ khóa tìm kiếm nhưng không có dữ liệu thì bỏ qua
            return false;
        }
    }

    /**
     * Same rule as the name checks: a null unit name passes only when the unit key is empty.
     */
    private static boolean unitNameMatches(SAInvoiceDetail saInvoiceDetail, String searchUnit) {
        if (saInvoiceDetail.getUnitName() != null) {
            return CommonUtils.removeVietnameseAccents(saInvoiceDetail.getUnitName())
                    .toLowerCase().contains(searchUnit);
        } else {
            return TextUtils.isEmpty(searchUnit);
        }
    }

    /**
     * Same rule as the type check: an empty key always passes, and a missing category name fails a
     * non-empty key.
     */
    private static boolean categoryNameMatches(SAInvoiceDetail saInvoiceDetail, String searchCategory) {
        if (TextUtils.isEmpty(searchCategory)) {
            return true;
        } else if (saInvoiceDetail.getCategoryName() != null) {
            return CommonUtils.removeVietnameseAccents(saInvoiceDetail.getCategoryName())
                    .toLowerCase().contains(searchCategory);
        } else {
            //Có từ khóa tìm kiếm nhưng không có dữ liệu thì bỏ qua
            return false;
        }
    }
}
