package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.RoundingHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.DiscountListDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.PrintCallType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    //region bindView & binding view
    @BindView(R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;
    @BindView(R.id.cbVAT)
    CheckBox cbVAT;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;

    @BindView(R.id.lnTotalAmountVAT)
    LinearLayout lnTotalAmountVAT;

    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;

    @BindView(R.id.lnRoundAmountMoney)
    LinearLayout lnRoundAmountMoney;
    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;
    @BindView(R.id.lnConvertedAmount)
    LinearLayout lnConvertedAmount;

    @BindView(R.id.layoutDetailDiscount)
    LinearLayout layoutDetailDiscount;

    //thông tin chiết khấu, khuyến mại
    @BindView(R.id.iv_deletePromotionAmount)
    ImageView iv_deletePromotionAmount;
    @BindView(R.id.layoutPromotionByInvoiceContent)
    LinearLayout layoutPromotionByInvoiceContent;
    //endregion

    private Reason reason;

    Order order;
    SAInvoice invoice;
    private List<PrintInfo> printInfoList;
    private List<SAInvoiceDetail> invoiceDetails;
    private double totalAmount;
    private double returnAmount;

    private boolean hasBankAccount = false;
    private boolean hasApplyManyVatRate = false;
    private int maxLength = 100;
    private String bankAccountId;
    private boolean isPrintingDraft = false;
    private boolean isAmountAccepted = false;
    private double tipAmount = 0;

    public static PaymentFragmentPhilippines instance;



    //region view group initializers
    private void bindClickListeners() {
        if (null != lnTotalAmountVAT) {
            lnTotalAmountVAT.setOnClickListener(taxDialogClickListener);
        }

        // Sends the user to printer settings whenever printing by PC is enabled, invoice printing
        // is off, or no printers are loaded. Otherwise it shows the printer chooser. maxLength
        // doubles as the request code.
        imgChoosePrint.setOnClickListener(view -> {
            try {
                CommonUtils.disableViewBriefly(view);
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("Checkout_SetPrinter", bundle);

                if (CommonUtils.isPrintInvoiceEnabled()) {
                    if (CommonUtils.isPrintInforViaPc()) {
                        // show activity cho phép setting mặc định máy tính
                        Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                        intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                        startActivityForResult(intent, maxLength);
                    } else {
                        if (null != printInfoList && !printInfoList.isEmpty()) {
                            showPrintDialog();
                        } else {
                            // show activity cho phép setting máy in
                            Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                            intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                            startActivityForResult(intent, maxLength);
                        }
                    }
                } else {
                    // show activity cho phép setting mặc định máy tính
                    Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                    intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                    startActivityForResult(intent, maxLength);

                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        });
        // Ticking this box is treated as a draft print state before the tip and totals are
        // refreshed.
        chkIgnoreExpressCash.setOnClickListener(view -> {
            try {
                CommonUtils.disableViewBriefly(view);
                CheckBox cb = (CheckBox) view;
                boolean isSelected = cb.isChecked();
                isPrintingDraft = true;
                updateTipSelection(isSelected);
                refreshWithoutDeposit();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        });

        // Clears the invoice promotion and its reason, recalculates, and unticks the ignore-change
        // box. If the total changed after an amount was accepted, the old amount is reapplied.
        iv_deletePromotionAmount.setOnClickListener(view -> {
            try {
                CommonUtils.disableViewBriefly(view);

                invoice.setPromotionID(null);
                invoice.setPromotionName(null);
                invoice.setPromotionRate(0d);
                invoice.setPromotionAmount(0d);

                reason = null;

                double beforeAmount = totalAmount;
                recalculateInvoice();
                renderReceipt();

                if (chkIgnoreExpressCash.isChecked()) {
                    chkIgnoreExpressCash.setChecked(false);
                    updateTipSelection(false);
                }

                if (beforeAmount != totalAmount && isAmountAccepted) {
                    applyTakeMoneyAmount(beforeAmount);
                }

            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        });

        layoutPromotionByInvoiceContent.setOnClickListener(view -> {
            try {
                CommonUtils.disableViewBriefly(view);
                // A null reason is passed as an empty name.
                String reason = this.reason == null ? "" : this.reason.getReasonName();
                confirmPromotion(invoice.getPromotionRate(), invoice.getPromotionAmount(), reason);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        });
        layoutDetailDiscount.setOnClickListener(view -> {
            try {
                DiscountListDialog discountListDialog = new DiscountListDialog(invoice);
                discountListDialog.show(getChildFragmentManager());
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        });
    }

    //endregion

    private void startPrintingDraft(boolean isDraft) {
        isPrintingDraft = true;
        onPaymentSelected(isDraft);
    }

    //region display setup & rendering
    private void calculateDiscountShares(boolean byPreInvoice) {
        try {
            // Only this guard picks the plain path, so the split below always has NumberOfPeople >
            // 0 and no division by zero on head counts.
            if (!(invoice.getNumberOfPeople() > 0 && (invoice.getNumberOfStudent() > 0 || invoice.getNumberOfPWD() > 0))) {

                //Tính toán chiết khấu theo % cho hóa đơn
                if (invoice.getPromotionRate() > 0) {
                    // Percent discount on the item total after tax, e.g. 1,000 at a rate of 10
                    // gives 100. A positive rate always overrides any promotion amount already
                    // set.
                    double promotionAmountLocal =
                            CommonUtils.roundAmount(PreciseNumber.product(invoice.getTotalItemAmountAfterTax(),
                                            invoice.getPromotionRate())
                                    .divide(100).doubleValue());
                    invoice.setPromotionAmount(promotionAmountLocal);
                }

                //Nếu tổng tiền chiết khấu > tiền hàng thì set chiết khấu = tiền hàng
                if (invoice.getPromotionAmount() > invoice.getTotalItemAmountAfterTax()) {
                    double promotionAmount = invoice.getTotalItemAmountAfterTax();
                    invoice.setPromotionAmount(promotionAmount);
                }

                //Tính toán tiền dịch vụ
                double calculateService = invoice.getServiceAmount();
                if (invoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                    // An existing non-zero service amount is kept unless the call comes from the
                    // pre-invoice path, so a figure already on the invoice is not recomputed.
                    if (calculateService != 0 && !byPreInvoice) {
                        return;
                    }
                    if (CommonUtils.dbOptionValues.isHasCalcService()) {
                        invoice.setServiceRate(CommonUtils.dbOptionValues.getServiceRate());
                        if (CommonUtils.dbOptionValues.isHasAmountService()) {
                            calculateService = CommonUtils.dbOptionValues.getAmountService();
                        } else {
                            // Service base is the item total less the invoice discount and the PWD
                            // and student discounts and PWD tax, e.g. (1,000 - 100) at 5% gives
                            // 45.
                            calculateService = CommonUtils.roundAmount(PreciseNumber.difference(invoice.getTotalItemAmountAfterTax(), invoice.getPromotionAmount())
                                    .subtract(invoice.getDiscountOfStudent())
                                    .subtract(invoice.getDiscountOfPWD())
                                    .subtract(invoice.getTaxAmountOfPWD())
                                    .multiply(invoice.getServiceRate())
                                    .divide(100).doubleValue());
                        }
                    }
                    invoice.setServiceAmount(calculateService);
                } else {
                    invoice.setServiceAmount(0);
                }
                return;
            }
            //tỷ đối tuợng theo XXX : số người tham dự
            double percentOfPWD = CommonUtils.roundAmount(PreciseNumber.quotient(
                    invoice.getNumberOfPWD(), invoice.getNumberOfPeople()
            ).doubleValue());
            // tỷ lệ HSSV theo XXX : số người tham dự
            double percentOfStudent = CommonUtils.roundAmount(PreciseNumber.quotient(
                    invoice.getNumberOfStudent(), invoice.getNumberOfPeople()
            ).doubleValue());
            // danh sách mặt hàng
            List<SAInvoiceDetail> isDetailList = new ArrayList<>();
            // danh sách mặt hàng thêm
            List<SAInvoiceDetail> isAdditionList = new ArrayList<>();
            // Lines with the all-zero RefDetailID are skipped. Lines with an addition ID are kept
            // apart so their amounts can be folded into their parent dish.
            for (SAInvoiceDetail detail : invoiceDetails) {
                if (TextUtils.equals(detail.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                    continue;
                }
                if (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())) {
                    isAdditionList.add(detail);
                } else {
                    isDetailList.add(detail);
                }
            }
            // The totals below are added with add() and its result is not assigned, so the running
            // totals depend on PreciseNumber.add changing the instance in place.
            PreciseNumber promotionAmountForStudent = PreciseNumber.of(0), promotionAmountForPWD = PreciseNumber.of(0);
            PreciseNumber taxAmountForPWD = PreciseNumber.of(0);
            PreciseNumber totalAmountForPWD = PreciseNumber.of(0);
            PreciseNumber totalAmountForStudent = PreciseNumber.of(0), totalAmountOtherDetail = PreciseNumber.of(0);

            // First pass: splits each dish among PWD, students and others and works out the 20%
            // discount on the pre-tax part, e.g. with a 12% tax rate an amount of 112 has a
            // pre-tax value of 100 and a discount of 20.
            for (int i = 0, isDetailListSize = isDetailList.size(); i < isDetailListSize; i++) {
                SAInvoiceDetail detailItem = isDetailList.get(i);
                // Per-dish promotion lines are not split themselves. Their amount is taken off the
                // dish they belong to through findPromotionIndex.
                if (detailItem.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                    // giảm giá theo mặt hàng bỏ qua
                    continue;
                }
                // tổng tiền không tính khuyến mại của món ăn
                double sumDetailAmount = PaymentBusiness.distributeDetailAmount(detailItem, isAdditionList);
                double tempPiThue = 0;

                // A null tax rate counts as 0%, which makes the divisor 1 and leaves the amount
                // unchanged.
                if (detailItem.getTaxRate() != null) {
                    tempPiThue = detailItem.getTaxRate();
                }
                // lay giá trị chưa tính thuế
                double refAmount = PreciseNumber.sum(
                        1, (
                                PreciseNumber.quotient(tempPiThue, 100)
                        ).doubleValue()
                ).doubleValue();
                int promoDetailIndex = PaymentBusiness.findPromotionIndex(detailItem, invoiceDetails);
                // tìm kiếm mặt hàng khuyến mại
                SAInvoiceDetail promoDetail = promoDetailIndex == -1 ? null : invoiceDetails.get(promoDetailIndex);
                double promoDetailAmount = CommonUtils.roundAmount((
                        PreciseNumber.difference(sumDetailAmount,
                                promoDetail == null ? 0 : (CommonUtils.roundAmount(promoDetail.getAmount()))
                        ).doubleValue()));
                // tổng tiền cho PWD
                double amountForPWD = CommonUtils.roundAmount((
                        PreciseNumber.product(percentOfPWD,
                                promoDetailAmount
                        ).doubleValue()));
                // tổng tiền cho học sinh
                double amountForStudent = CommonUtils.roundAmount((
                        PreciseNumber.product(percentOfStudent,
                                promoDetailAmount
                        ).doubleValue()));
                // tổng tiền chung cho các món khác
                double sumOtherAmount = CommonUtils.roundAmount(
                        (PreciseNumber.difference(
                                        promoDetailAmount, amountForPWD
                                )
                                .subtract(amountForStudent)
                                .doubleValue()));

                // tiền hàng PWD chưa có thuế
                double amountForPWDWithoutTax = CommonUtils.roundAmount((
                        PreciseNumber.quotient(amountForPWD, refAmount)
                                .doubleValue()));
                // tiền hàng học sinh chưa có thuế
                double amountForStudentWithoutTax = CommonUtils.roundAmount((
                        PreciseNumber.quotient(amountForStudent, refAmount)
                                .doubleValue()));
                // KM PWD
                double promotionAmountForPWDDetail = CommonUtils.roundAmount((
                        PreciseNumber.product(amountForPWDWithoutTax, 20)
                                .divide(100).doubleValue()));
                // Only the PWD discount is stored on the line here. The student share on the line
                // is set in the second pass.
                detailItem.setPromotionOfPWD(promotionAmountForPWDDetail);
                // KM HS
                double promotionAmountForStudentDetail = CommonUtils.roundAmount((
                        PreciseNumber.product(amountForStudentWithoutTax, 20)
                                .divide(100).doubleValue()));
                // PWD tax is the dish tax exempted for PWD diners, e.g. 112 - 100 = 12. It is both
                // stored on the line and totalled.
                double taxAmountOfPWDDetail = CommonUtils.roundAmount(
                        (PreciseNumber.difference(
                                amountForPWD, amountForPWDWithoutTax
                        ).doubleValue())
                );
                detailItem.setTaxAmountOfPWD(taxAmountOfPWDDetail);
                promotionAmountForPWD.add(promotionAmountForPWDDetail);
                promotionAmountForStudent.add(promotionAmountForStudentDetail);
                taxAmountForPWD.add(taxAmountOfPWDDetail);

                // PWD amount is net of tax and discount, while the student amount keeps its tax
                // and only loses the discount, e.g. PWD 100 - 20 = 80 against student 112 - 20 =
                // 92.
                double totalAmountWithoutPromotionForPWDDetail = CommonUtils.roundAmount((
                        PreciseNumber.difference(amountForPWDWithoutTax, promotionAmountForPWDDetail)
                                .doubleValue()));
                double totalAmountWithoutPromotionForStudentDetail = CommonUtils.roundAmount((
                        PreciseNumber.difference(amountForStudent, promotionAmountForStudentDetail)
                                .doubleValue()));
                totalAmountForPWD.add(totalAmountWithoutPromotionForPWDDetail);
                totalAmountForStudent.add(totalAmountWithoutPromotionForStudentDetail);
                totalAmountOtherDetail.add(sumOtherAmount);
            }
            // Tổng số tiền cho PWD không tính KM
            double totalAmountForPWDValue = totalAmountForPWD.doubleValue();
            // Tổng số tiền cho học sinh không tính KM
            double totalAmountForStudentValue = totalAmountForStudent.doubleValue();
            // Tổng số tiền cho các món khác
            double totalAmountOtherDetailValue = totalAmountOtherDetail.doubleValue();
            // The base for the invoice percentage discount. It is after the PWD and student
            // reductions, unlike the plain path, which uses the raw item total.
            double totalAmountBeforePromotionInvoiceValue
                    = CommonUtils.roundAmount(
                    PreciseNumber.sum(totalAmountForPWDValue, totalAmountForStudentValue)
                            .add(totalAmountOtherDetailValue)
                            .doubleValue());
            // PWD and student shares of that base, as percents, e.g. 80 of 400 gives 20. A zero
            // base makes this a division by zero, which the outer catch absorbs.
            double percentOfPWDBeforePromotionInvoice = CommonUtils.roundAmount(
                    (PreciseNumber.quotient(totalAmountForPWDValue, totalAmountBeforePromotionInvoiceValue)
                            .multiply(100).doubleValue()));
            double percentOfStudentBeforePromotionInvoice = CommonUtils.roundAmount(
                    (PreciseNumber.quotient(totalAmountForStudentValue, totalAmountBeforePromotionInvoiceValue)
                            .multiply(100).doubleValue()));
            invoice.setPercentOfPWDBeforePromotionInvoice(percentOfPWDBeforePromotionInvoice);
            invoice.setPercentOfStudentBeforePromotionInvoice(percentOfStudentBeforePromotionInvoice);
            double promotionAmountForPWDValue = promotionAmountForPWD.doubleValue();
            double promotionAmountForStudentValue = promotionAmountForStudent.doubleValue();
            double taxAmountForPWDValue = taxAmountForPWD.doubleValue();

            invoice.setDiscountOfPWD(CommonUtils.roundAmount(promotionAmountForPWDValue));
            invoice.setDiscountOfStudent(CommonUtils.roundAmount(promotionAmountForStudentValue));
            invoice.setTaxAmountOfPWD(CommonUtils.roundAmount(taxAmountForPWDValue));

            //Tính toán chiết khấu theo % cho hóa đơn
            if (invoice.getPromotionRate() > 0) {
                double promotionAmountLocal =
                        CommonUtils.roundAmount(PreciseNumber.product(totalAmountBeforePromotionInvoiceValue,
                                        invoice.getPromotionRate())
                                .divide(100).doubleValue());
                invoice.setPromotionAmount(promotionAmountLocal);
            }

            //Nếu tổng tiền chiết khấu > tiền hàng thì set chiết khấu = tiền hàng
            double promotionAmount = invoice.getPromotionAmount();
            // Capped at the base. The local value is kept in step so the second pass uses the
            // capped amount.
            if (promotionAmount > totalAmountBeforePromotionInvoiceValue) {
                invoice.setPromotionAmount(totalAmountBeforePromotionInvoiceValue);
                promotionAmount = totalAmountBeforePromotionInvoiceValue;
            }

            PreciseNumber promotionAmountForPWDAfterPromotionInvoice = PreciseNumber.of(0);
            PreciseNumber promotionAmountForStudentAfterPromotionInvoice = PreciseNumber.of(0);
            // Second pass: spreads the capped invoice discount over the dishes by each dish's
            // share of the item total after tax, then over PWD and students by their shares from
            // before the discount.
            for (SAInvoiceDetail detailItem : isDetailList) {
                if (detailItem.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                    // giảm giá theo mặt hàng bỏ qua
                    continue;
                }
                // tổng tiền không tính khuyến mại của món ăn
                double sumDetailAmount = PaymentBusiness.distributeDetailAmount(detailItem, isAdditionList);
                double tempPiThue = 0;

                if (detailItem.getTaxRate() != null) {
                    tempPiThue = detailItem.getTaxRate();
                }
                int promoDetailIndex = PaymentBusiness.findPromotionIndex(detailItem, invoiceDetails);
                // tìm kiếm mặt hàng khuyến mại
                SAInvoiceDetail promoDetail = promoDetailIndex == -1 ? null : invoiceDetails.get(promoDetailIndex);
                double promoDetailAmount = CommonUtils.roundAmount((
                        PreciseNumber.difference(sumDetailAmount,
                                promoDetail == null ? 0 : (CommonUtils.roundAmount(promoDetail.getAmount()))
                        ).doubleValue()));
                // tỷ lệ của detailItem
                double percentOfDetail = CommonUtils.roundAmount(PreciseNumber.quotient(promoDetailAmount, invoice.getTotalItemAmountAfterTax())
                        .multiply(100).doubleValue());
                //Tỷ lệ chiết khấu do student và PWD chia theo tỷ lệ của detâlil
                double promotionRateOfDetail =
                        CommonUtils.roundAmount(PreciseNumber.product(percentOfDetail, promotionAmount)
                                .divide(100).doubleValue());
                double promotionAmountOfDetailForStudent = CommonUtils.roundAmount(PreciseNumber.product(promotionRateOfDetail, percentOfStudentBeforePromotionInvoice)
                        .divide(100).doubleValue());
                double promotionAmountOfDetailForPWD = CommonUtils.roundAmount(PreciseNumber.product(promotionRateOfDetail, percentOfPWDBeforePromotionInvoice)
                        .divide(100).doubleValue());
                // Only the student part is written to the line. The PWD part feeds only the
                // totals.
                detailItem.setPromotionOfStudent(promotionAmountOfDetailForStudent);
                promotionAmountForPWDAfterPromotionInvoice.add(promotionAmountOfDetailForPWD);
                promotionAmountForStudentAfterPromotionInvoice.add(promotionAmountOfDetailForStudent);
            }
            double promotionAmountForPWDAfterPromotionInvoiceValue = CommonUtils.roundAmount(promotionAmountForPWDAfterPromotionInvoice.doubleValue());
            double promotionAmountForStudentAfterPromotionInvoiceValue = CommonUtils.roundAmount(promotionAmountForStudentAfterPromotionInvoice.doubleValue());

            double totalAmountForPWDAfterPromotionInvoiceValue =
                    CommonUtils.roundAmount(PreciseNumber.difference(totalAmountForPWDValue, promotionAmountForPWDAfterPromotionInvoiceValue)
                            .doubleValue());
            double totalAmountForStudentAfterPromotionInvoiceValue =
                    CommonUtils.roundAmount(PreciseNumber.difference(totalAmountForStudentValue, promotionAmountForStudentAfterPromotionInvoiceValue)
                            .doubleValue());

            // The after-discount total uses the invoice's stored promotion amount, which is the
            // capped value set above.
            double totalAmountAfterPromotionInvoiceValue =
                    CommonUtils.roundAmount(PreciseNumber.difference(totalAmountBeforePromotionInvoiceValue, invoice.getPromotionAmount())
                            .doubleValue());

            // Shares after the discount, used to split the service charge, e.g. a PWD amount of 72
            // in 360 gives 20. A discount equal to the whole base leaves 0 here and makes this a
            // division by zero.
            double percentOfPWDAfterPromotionInvoice =
                    CommonUtils.roundAmount(PreciseNumber.quotient(totalAmountForPWDAfterPromotionInvoiceValue, totalAmountAfterPromotionInvoiceValue)
                            .multiply(100).doubleValue());
            double percentOfStudentAfterPromotionInvoice =
                    CommonUtils.roundAmount(PreciseNumber.quotient(totalAmountForStudentAfterPromotionInvoiceValue, totalAmountAfterPromotionInvoiceValue)
                            .multiply(100).doubleValue());

            invoice.setPercentOfPWDAfterPromotionInvoice(percentOfPWDAfterPromotionInvoice);
            invoice.setPercentOfStudentAfterPromotionInvoice(percentOfStudentAfterPromotionInvoice);

            //Tính toán tiền dịch vụ
            double calculateService = invoice.getServiceAmount();
            if (invoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                // Same rule as the plain path: an existing service amount stands unless the call
                // is from the pre-invoice path.
                if (calculateService != 0 && !byPreInvoice) {
                    return;
                }
                if (CommonUtils.dbOptionValues.isHasCalcService()) {
                    invoice.setServiceRate(CommonUtils.dbOptionValues.getServiceRate());
                    double totalAmountWithService = calculateServiceAmount();
                    calculateService = totalAmountWithService;
                    // Service is split by the after-discount shares. Others take the remainder, so
                    // the three parts add back to the service total.
                    double serviceAmountForPWD = CommonUtils.roundAmount(PreciseNumber.product(
                                    totalAmountWithService, percentOfPWDAfterPromotionInvoice)
                            .divide(100).doubleValue());
                    double serviceAmountForStudent = CommonUtils.roundAmount(PreciseNumber.product(
                                    totalAmountWithService, percentOfStudentAfterPromotionInvoice)
                            .divide(100).doubleValue());
                    double serviceAmountForOther =
                            CommonUtils.roundAmount(PreciseNumber.difference(
                                            totalAmountWithService, serviceAmountForPWD
                                    )
                                    .subtract(serviceAmountForStudent)
                                    .doubleValue());
                    // Hệ số quy đổi tiền dịch vụ về giá chưa có thuế
                    double preTax = PreciseNumber.sum(100, invoice.getServiceRate()).doubleValue();
                    double preTaxAmountForStudent = CommonUtils.roundAmount(PreciseNumber.quotient(serviceAmountForStudent, preTax)
                            .multiply(100).doubleValue());
                    double preTaxAmountForOther = CommonUtils.roundAmount(PreciseNumber.quotient(serviceAmountForOther, preTax)
                            .multiply(100).doubleValue());
                    // Phần dịch vụ của PWD được giữ nguyên, không quy đổi
                    double preTaxServiceAmount = CommonUtils.roundAmount(
                            PreciseNumber.sum(serviceAmountForPWD, preTaxAmountForOther)
                                    .add(preTaxAmountForStudent)
                                    .doubleValue());
                    invoice.setPreTaxServiceAmount(preTaxServiceAmount);
                }
                invoice.setServiceAmount(calculateService);
            } else {
                invoice.setServiceAmount(0);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void refreshPaymentViews() {
        resetPaymentView();
        updatePrintVisibility(false);
    }

    /**
     * Recomputes the change due and shows the tip row when there is change or when the deposit is
     * more than the total. A deposit over the total ticks the ignore-change box and locks the tip
     * and change views.
     */
    private void updateCustomerTipVisibility(boolean isSelected) {
        try {
            returnAmount = calculateReturnAmount();
            //Tính toán hiển thị tiền thối
            if (returnAmount > 0) {
                lnCustomerTipMoney.setVisibility(View.VISIBLE);
            } else {
                lnCustomerTipMoney.setVisibility(View.GONE);
            }

            //Tiền thừa > 0 hoặc tiền thanh toán > tiền hàng
            if (isSelected) {
                // When selected, a deposit above the total also shows the tip row even if no
                // change is due.
                if (returnAmount > 0 || isDepositOverTotal()) {
                    lnCustomerTipMoney.setVisibility(View.VISIBLE);
                } else {
                    lnCustomerTipMoney.setVisibility(View.GONE);
                }

                if (isDepositOverTotal()) {
                    //tự động ấn chkIgnoreExpressCash
                    chkIgnoreExpressCash.setChecked(true);
                    updateTipSelection(true);

                    //Disable các view khác
                    disableCustomerTipViews();
                    disableReturnMoneyViews();
                }
            } else {
                if (returnAmount > 0) {
                    lnCustomerTipMoney.setVisibility(View.VISIBLE);
                } else {
                    lnCustomerTipMoney.setVisibility(View.GONE);
                }
                // When not selected, a box that is already ticked has its tip state applied again
                // so the amounts match the new change figure.
                if (chkIgnoreExpressCash.isChecked()) {
                    updateTipSelection(true);
                    chkIgnoreExpressCash.setChecked(true);
                }
            }
            refreshWithoutDeposit();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void updateConvertedAmountVisibility() {
        if (lnConvertedAmount != null) {
            if (CommonUtils.dbOptionValues.getCurrencyConverter() != null && CommonUtils.dbOptionValues.getCurrencyConverter().size() > 0) {
                lnConvertedAmount.setVisibility(View.VISIBLE);
            } else {
                lnConvertedAmount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Works out the rounding leftover on positive change when auto-rounding is on, and otherwise
     * returns 0. The result is also stored in tipAmount. If an exception is logged, the previous
     * tipAmount is returned.
     */
    private double calculateRoundingAmount(double returnAmount) {
        try {
            //Nếu setting có trường làm tròn phần tiền dư
            if (CommonUtils.isAutoRoundRemainAmount() && returnAmount > 0) {
                tipAmount = RoundingHelper.getInstance().getRoundingDifference(returnAmount);
            } else {
                tipAmount = 0;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return tipAmount;
    }

    /**
     * Returns true and warns when voucher payments exist or a cash deposit is present. Callers
     * should stop when it returns true.
     */
    private boolean checkPaymentRestrictions() {
        if (hasPayments()) {
            new MessageDialog2(getActivity(),
                    getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
            return true;
        }
        if (hasDeposit() && invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
            new MessageDialog2(getActivity(),
                    getString(R.string.take_money_msg_warn_cash_payment_required)).show();
            return true;
        }
        return false;
    }

    private void updateRoundAmountVisibility() {
        if (CommonUtils.isAutoRoundRemainAmount()) {
            lnRoundAmountMoney.setVisibility(View.VISIBLE);
        } else {
            lnRoundAmountMoney.setVisibility(View.GONE);
        }
    }
    //endregion

    //region business logic & calculations
    private void recalculateInvoice() {
        calculateInvoice(invoice, invoiceDetails, isVatChecked(),
                true);
    }

    /**
     * Same check as checkPaymentRestrictions, but it blocks on bank card and bank transfer
     * deposits instead of cash.
     */
    private boolean checkDepositPaymentRestrictions() {
        if (hasPayments()) {
            new MessageDialog2(getActivity(),
                    getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
            return true;
        }
        if (hasDeposit()) {
            if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                return true;
            }
            if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                return true;
            }
        }
        return false;
    }

    /**
     * VAT state comes from the VAT box when the user may change VAT and either per-item tax is off
     * or several VAT rates apply. Otherwise it comes from the per-item tax box. Where VAT always
     * applies, a missing checkbox or no change rights means true. A failure or an order type with
     * no VAT gives false.
     */
    private boolean isVatChecked() {
        try {
            if (PaymentBusiness.isVatApplicable(order.getOrderType())) {
                if (PermissionManager.getInstance().isVatChangeAllowed()) {
                    // Several VAT rates at once turn off the per-item checkbox in favour of the
                    // plain VAT checkbox.
                    if (!PermissionManager.getInstance().isInventoryTaxEnabled() || hasApplyManyVatRate) {
                        if (null != cbVAT) {
                            return cbVAT.isChecked();
                        }
                    } else {
                        if (null != cbVATTaxItem) {
                            return cbVATTaxItem.isChecked();
                        }
                    }
                }
                return true;
            } else if (PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType())) {
                if (!PermissionManager.getInstance().isInventoryTaxEnabled() || hasApplyManyVatRate) {
                    if (null != cbVAT) {
                        return cbVAT.isChecked();
                    }
                } else {
                    if (null != cbVATTaxItem) {
                        return cbVATTaxItem.isChecked();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

}
