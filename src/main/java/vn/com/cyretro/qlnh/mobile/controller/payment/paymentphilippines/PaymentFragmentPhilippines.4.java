package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.AppConstants;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.controller.FloorPlanFragment;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.module.paymentparticular.mobile.view.impl.PaymentParticularMobileActivity;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.Tax;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    private PaymentStep paymentMode;
    private boolean hasBankAccount = false;

    @BindView(R.id.btnPrintDraft)
    Button btnPrintDraft;
    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;

    private String orderId;
    Order order;
    MobileConcurrencyDialog concurrencyDialog2;
    SAInvoice invoice;
    List<SAInvoicePayment> invoicePayments = new ArrayList<>();
    private Card card;
    private String bankAccountId;
    private double totalAmount;
    private List<SAInvoiceDetail> invoiceDetails;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean hasApplyManyVatRate = false;

    private boolean validatePayment() {
        if (invoiceDetails == null || invoiceDetails.isEmpty()) {
            new MessageDialog2(MyApplication.getAppContext(), getString(R.string.take_bill_msg_no_invoice_detail_when_take_money)).show();
            return false;
        } else if ((invoice.getDepositAmount() < invoice.getTotalAmount()) && totalAmount < invoice.getTotalAmount() - invoice.getDepositAmount()) {
            new MessageDialog2(getContext(), getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount)).show();
            return false;
        } else if (card != null) {
            if (isCardPaymentInvalid())
                return false;
        } else {
            if (isCashPaymentInvalid())
                return false;
        }

        return true;
    }

    /**
     * Recomputes each tax wrapper's pre-VAT and VAT totals from its invoice details and returns
     * the sum of VAT over the remaining wrappers. When fixPromotion is true it also spreads the
     * invoice promotions over the details and writes the results back onto each detail and onto
     * the invoice, so calling it mutates both the wrappers and the invoice.
     */
    private double calculateTotalVAT(boolean fixPromotion) {
        if (taxWrappers == null) {
            return 0.0d;
        }

        PreciseNumber total = PreciseNumber.of(0.0);

        List<SAInvoiceDetail> tempInvoiceDetails = new ArrayList<>();
        List<SAInvoiceDetail> additionDetails = new ArrayList<>();

        double taxRatePWD = 20.0d;

        for (TaxWrapper tw : taxWrappers) {
            Tax t = tw.getTax();

            if (t == null)
                continue;

            if (StringUtils.equals(t.getTaxID(), AppConstants.defaultUuid)) {
                continue;
            }

            List<SAInvoiceDetail> subDetails = tw.getSAInvoiceDetail();
            boolean checkAsString = t.getTaxRate() != null &&
                    (invoice.getServiceTaxRate() != null && Double.compare(t.getTaxRate(), invoice.getServiceTaxRate()) == 0 || invoice.getDeliveryTaxRate() != null && Double.compare(t.getTaxRate(), invoice.getDeliveryTaxRate()) == 0);

            boolean checkForInvoice = t.getTaxRate() != null && Double.compare(t.getTaxRate(), 0.0d) != -1 ||
                    (invoice.getServiceTaxRate() != null && Double.compare(invoice.getServiceTaxRate(), 0.0d) != -1
                            && invoice.getDeliveryTaxRate() != null && Double.compare(invoice.getDeliveryTaxRate(), 0.0d) != -1);

            // Wrappers whose rate matches the service or delivery rate, or whose rates are all
            // negative, start from the summed amounts of their details. The other wrappers keep
            // their previous totals, and the later loop adds onto those totals.
            if (checkAsString || !checkForInvoice) {
                Pair<Double, Double> vat = PaymentBusiness.sumTaxAndPreTaxAmounts(subDetails);

                tw.setTotalPreVATAmount(vat.first);
                tw.setTotalVATAmount(vat.second);

                List<SAInvoiceDetail> subItems = new ArrayList<>();
                Iterator<SAInvoiceDetail> detailIterator = subDetails.iterator();
                while (detailIterator.hasNext()) {
                    SAInvoiceDetail item = detailIterator.next();
                    // Details with this all-zero reference ID stay in the wrapper list but are
                    // left out of the promotion pass. In the else branch below this filter is not
                    // applied.
                    if (TextUtils.equals(item.getRefDetailID(), "00000000-0000-0000-0000-000000000000"))
                        continue;

                    if (CommonUtils.isNullOrBlank(item.getInventoryItemAdditionID())) {
                        subItems.add(item);
                    } else {
                        // addition items are moved out of the wrapper's detail list
                        additionDetails.add(item);
                        // Removing through the iterator is what takes the addition item out of the
                        // wrapper's own list. A plain list remove inside this loop would throw
                        // ConcurrentModificationException.
                        detailIterator.remove();
                    }
                }

                tempInvoiceDetails.addAll(subItems);
            } else {
                List<SAInvoiceDetail> subItems = new ArrayList<>();
                Iterator<SAInvoiceDetail> detailIterator = subDetails.iterator();
                while (detailIterator.hasNext()) {
                    SAInvoiceDetail item = detailIterator.next();
                    if (CommonUtils.isNullOrBlank(item.getInventoryItemAdditionID())) {
                        subItems.add(item);
                    } else {
                        additionDetails.add(item);
                        detailIterator.remove();
                    }
                }

                tempInvoiceDetails.addAll(subItems);
            }
        }

        // The promotion pass runs in sort order. Each detail's rounded shares are computed on
        // their own, so the order only affects which detail each result is written to, not the
        // totals.
        if (!tempInvoiceDetails.isEmpty())
            Collections.sort(tempInvoiceDetails, new Comparator<SAInvoiceDetail>() {
                @Override
                public int compare(SAInvoiceDetail o1, SAInvoiceDetail o2) {
                    return new CompareToBuilder().append(o1.getSortOrder(), o2.getSortOrder()).toComparison();
                }
            });

        if (fixPromotion) {
            // sau khi tính lại tiền thuế mới đi phân bổ khuyến mãi
            double otherPromotionAmount = invoice.getOtherPromotionAmount();
            double promotionAmount = invoice.getPromotionAmount();
            // Student and PWD counts only take part when the party size is positive. That check
            // also keeps the per-person ratios below from dividing by zero.
            int totalNoOfNumberPromotion = invoice.getNumberOfPeople() > 0 ? invoice.getNumberOfStudent() + invoice.getNumberOfPWD() : 0;

            if (!tempInvoiceDetails.isEmpty()) {
                PreciseNumber invoiceDetailAmountAfterTax = PreciseNumber.of(0.0);
                PreciseNumber invoiceDetailPreVATAmount = PreciseNumber.of(0.0);
                PreciseNumber invistPreVatAmountOfPWD = PreciseNumber.of(0.0);
                PreciseNumber totalTaxDeduction = PreciseNumber.of(0.0);
                PreciseNumber totalPromotionBeforeTax = PreciseNumber.of(0.0);
                int len = tempInvoiceDetails.size();

                for (int i = 0; i < len; i++) {
                    SAInvoiceDetail x = tempInvoiceDetails.get(i);
                    // Promotion-by-dish rows are the discounts themselves. They are matched to
                    // their item through findPromotionIndex and never treated as items.
                    if (x.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH)
                        continue;

                    double totalPromoForItem, subtotalPromoAfterTax, totalPWDPromoAfterTax, totalPWDPromoBeforeTax, subtotalTaxOfPromo, subtotalPWDPromoBeforeTax, subtotalPWDPromoTaxAmount, repurposedAmount, repurposedTax, subtotalPWDPromoAmount, repurposedAmountAfterTax;
                    double itemTotalAmountAfterTax,
                            itemAmount = PaymentBusiness.distributeDetailAmount(x, additionDetails);

                    // rateFactor converts a tax-inclusive amount to its pre-tax amount. For
                    // example, a 12% rate gives 1.12, and 112.00 divided by 1.12 gives 100.00. A
                    // null rate counts as 0%, so the factor is 1.
                    double rateFactor = PreciseNumber.add2(1.0, PreciseNumber.divide2(x.getTaxRate() == null ? 0.0 : x.getTaxRate(), 100.0).getValue()).getValue();

                    invoiceDetailAmountAfterTax.addValue(CommonUtils.roundAmount(PreciseNumber.divide2(itemAmount, rateFactor).getValue()));

                    SAInvoiceDetail matchPromoDetail = null;
                    int promoIndex = PaymentBusiness.findPromotionIndex(x, invoiceDetails);
                    if (promoIndex != -1)
                        matchPromoDetail = invoiceDetails.get(promoIndex);

                    // Áp phần bê về trước thuế
                    totalPromoForItem = matchPromoDetail == null ? 0 : CommonUtils.roundAmount(matchPromoDetail.getAmount());
                    subtotalPromoAfterTax = CommonUtils.roundAmount(PreciseNumber.divide2(totalPromoForItem, rateFactor).getValue());

                    totalTaxDeduction.addValue(CommonUtils.roundAmount(PreciseNumber.subtract2(totalPromoForItem, subtotalPromoAfterTax).getValue()));
                    totalPromotionBeforeTax.addValue(subtotalPromoAfterTax);

                    subtotalTaxOfPromo = CommonUtils.roundAmount(PreciseNumber.subtract2(itemAmount, totalPromoForItem).getValue());

                    // This detail's share of the invoice, in percent, after its own dish
                    // promotion. For example, 250 out of a 1000 total after tax gives 25.0. A zero
                    // getTotalItemAmountAfterTax reaches divide2 unchecked.
                    itemTotalAmountAfterTax = CommonUtils.roundAmount(PreciseNumber.divide2(subtotalTaxOfPromo, invoice.getTotalItemAmountAfterTax()).multiplyBy(100.0).getValue());

                    if (totalNoOfNumberPromotion > 0) {
                        // Áp phần pwd và học sinh
                        double percentPWD = CommonUtils.roundAmount(PreciseNumber.divide2(invoice.getNumberOfPWD(), invoice.getNumberOfPeople()).getValue());
                        double percentStudent = CommonUtils.roundAmount(PreciseNumber.divide2(invoice.getNumberOfStudent(), invoice.getNumberOfPeople()).getValue());

                        totalPWDPromoAfterTax = CommonUtils.roundAmount(PreciseNumber.multiply2(subtotalTaxOfPromo, percentPWD).getValue());
                        totalPWDPromoBeforeTax = CommonUtils.roundAmount(PreciseNumber.divide2(totalPWDPromoAfterTax, rateFactor).getValue());
                        subtotalPWDPromoAmount = CommonUtils.roundAmount(PreciseNumber.multiply2(subtotalTaxOfPromo, percentStudent).getValue());
                        subtotalPWDPromoBeforeTax = CommonUtils.roundAmount(PreciseNumber.divide2(subtotalPWDPromoAmount, rateFactor).getValue());
                        // repurposedAmount is the part of the item not covered by the PWD or
                        // student shares. For example, an item of 300 with PWD 0.33 and student
                        // 0.33 leaves 300 - 99 - 99 = 102.
                        repurposedAmount = CommonUtils.roundAmount(PreciseNumber.subtract2(subtotalTaxOfPromo, totalPWDPromoAfterTax).subtractValue(subtotalPWDPromoAmount).getValue());
                        repurposedAmountAfterTax = CommonUtils.roundAmount(PreciseNumber.divide2(repurposedAmount, rateFactor).getValue());
                        subtotalPWDPromoTaxAmount = CommonUtils.roundAmount(PreciseNumber.subtract2(subtotalPWDPromoAmount, subtotalPWDPromoBeforeTax).getValue());
                        repurposedTax = CommonUtils.roundAmount(PreciseNumber.subtract2(repurposedAmount, repurposedAmountAfterTax).getValue());
                    } else {
                        totalPWDPromoAfterTax = 0;
                        totalPWDPromoBeforeTax = 0;
                        subtotalPWDPromoAmount = 0;
                        subtotalPWDPromoBeforeTax = 0;
                        // With no PWD or student guests, the whole item after its dish promotion
                        // falls into the ordinary taxed bucket.
                        repurposedAmount = subtotalTaxOfPromo;
                        repurposedAmountAfterTax = CommonUtils.roundAmount(PreciseNumber.divide2(repurposedAmount, rateFactor).getValue());
                        repurposedTax = CommonUtils.roundAmount(PreciseNumber.subtract2(repurposedAmount, repurposedAmountAfterTax).getValue());
                        subtotalPWDPromoTaxAmount = 0;
                    }

                    // The PWD and student parts are reduced by a fixed 20% of their pre-tax value.
                    // For example, a pre-tax amount of 100.00 gives 20.00, and that 20.00 is
                    // counted as promotion before tax.
                    double totalPWDPromoTaxOfPWDAmount = CommonUtils.roundAmount(PreciseNumber.multiply2(totalPWDPromoBeforeTax, taxRatePWD).divideBy(100.0).getValue());
                    double subtotalPWDPromoTaxOfPWDAmount = CommonUtils.roundAmount(PreciseNumber.multiply2(subtotalPWDPromoBeforeTax, taxRatePWD).divideBy(100.0).getValue());

                    totalPromotionBeforeTax.addValue(totalPWDPromoTaxOfPWDAmount);
                    totalPromotionBeforeTax.addValue(subtotalPWDPromoTaxOfPWDAmount);

                    double remainMainVAT = CommonUtils.roundAmount(PreciseNumber.subtract2(totalPWDPromoBeforeTax, totalPWDPromoTaxOfPWDAmount).getValue());
                    totalTaxDeduction.addValue(CommonUtils.roundAmount(PreciseNumber.subtract2(totalPWDPromoAfterTax, remainMainVAT).getValue()));

                    double remainAdditionVAT = CommonUtils.roundAmount(PreciseNumber.subtract2(subtotalPWDPromoBeforeTax, subtotalPWDPromoTaxOfPWDAmount).getValue());
                    double netPriceAfterVAT = PreciseNumber.subtract2(subtotalPWDPromoAmount, subtotalPWDPromoTaxOfPWDAmount).getValue();
                    double additionVATRate = 0;
                    // additionVATRate stays 0 when the student net amount is not positive, which
                    // avoids dividing by zero.
                    if (netPriceAfterVAT > 0)
                        additionVATRate = CommonUtils.roundAmount(PreciseNumber.divide2(remainAdditionVAT, netPriceAfterVAT).multiplyBy(100.0).getValue());

                    double percentTaxDeduction = itemTotalAmountAfterTax;
                    // Both invoice-level promotions are spread across the items by each item's
                    // percent share. For example, a 25% share of a 40 promotion gives totalLeft =
                    // 10.
                    double vatSurcharge = CommonUtils.roundAmount(PreciseNumber.add2(otherPromotionAmount, promotionAmount).addValue(0.0).getValue());

                    double totalLeft = CommonUtils.roundAmount(PreciseNumber.multiply2(percentTaxDeduction, vatSurcharge).divideBy(100.0).getValue());

                    double pwdLeftAmountTaken = invoice.getPercentOfPWDBeforePromotionInvoice();
                    double studentLeftAmountTaken = invoice.getPercentOfStudentBeforePromotionInvoice();
                    // The spread promotion is split again into PWD and student parts using the
                    // invoice's stored percentages. The remainder, remainLeftMainAmount, is
                    // treated as tax-inclusive and is split by rateFactor.
                    double fixMainPWDVatAmount = CommonUtils.roundAmount(PreciseNumber.multiply2(totalLeft, pwdLeftAmountTaken).divideBy(100.0).getValue());
                    double fixMainStudentVatAmount = CommonUtils.roundAmount(PreciseNumber.multiply2(totalLeft, studentLeftAmountTaken).divideBy(100.0).getValue());
                    double fixAdditionStudentPromoVatAmount = CommonUtils.roundAmount(PreciseNumber.multiply2(fixMainStudentVatAmount, additionVATRate).divideBy(100.0).getValue());

                    double fixAdditionStudentPromoRemainAmount = CommonUtils.roundAmount(PreciseNumber.subtract2(fixMainStudentVatAmount, fixAdditionStudentPromoVatAmount).getValue());
                    double remainLeftMainAmount = CommonUtils.roundAmount(PreciseNumber.subtract2(totalLeft, fixMainPWDVatAmount).subtractValue(fixMainStudentVatAmount).getValue());
                    double ramainLeftMainAfterTax = CommonUtils.roundAmount(PreciseNumber.divide2(remainLeftMainAmount, rateFactor).getValue());
                    double ramainLeftMainTax = CommonUtils.roundAmount(PreciseNumber.subtract2(remainLeftMainAmount, ramainLeftMainAfterTax).getValue());

                    double totalFixPromotionPrevat = CommonUtils.roundAmount(PreciseNumber.add2(fixMainPWDVatAmount, fixAdditionStudentPromoVatAmount).addValue(ramainLeftMainAfterTax).getValue());

                    totalPromotionBeforeTax.addValue(totalFixPromotionPrevat);

                    totalTaxDeduction.addValue(CommonUtils.roundAmount(PreciseNumber.add2(fixAdditionStudentPromoRemainAmount, ramainLeftMainTax).getValue()));

                    // sau khi tính xong các thứ muốn set lại
                    double studentLeftTaxAmount = PreciseNumber.subtract2(subtotalPWDPromoTaxAmount, fixAdditionStudentPromoRemainAmount).getValue();
                    double mainLeftTaxAmount = PreciseNumber.subtract2(repurposedTax, ramainLeftMainTax).getValue();

                    // The PWD pre-tax amount is kept separately from the taxable pre-tax amounts,
                    // because it is added to the tax-exempt total further on.
                    double invoiceDetailPreTaxPWD = CommonUtils.roundAmount(PreciseNumber.subtract2(remainMainVAT, fixMainPWDVatAmount).getValue());// tich lũy tiền pwd về trước tiếp
                    double studentLeftPreTaxAmount = CommonUtils.roundAmount(PreciseNumber.subtract2(remainAdditionVAT, fixAdditionStudentPromoVatAmount).getValue());
                    double mainLeftPreTaxAmount = CommonUtils.roundAmount(PreciseNumber.subtract2(repurposedAmountAfterTax, ramainLeftMainAfterTax).getValue());
                    double detailPreTaxAmount = CommonUtils.roundAmount(PreciseNumber.add2(invoiceDetailPreTaxPWD, studentLeftPreTaxAmount).addValue(mainLeftPreTaxAmount).getValue());

                    invoiceDetailPreVATAmount.addValue(CommonUtils.roundAmount(PreciseNumber.add2(studentLeftPreTaxAmount, mainLeftPreTaxAmount).getValue()));
                    invistPreVatAmountOfPWD.addValue(invoiceDetailPreTaxPWD);

                    double totalVATAmountDetail = CommonUtils.roundAmount(PreciseNumber.add2(mainLeftTaxAmount, studentLeftTaxAmount).getValue());

                    x.setPreTaxAmount(detailPreTaxAmount);
                    x.setTaxAmount(totalVATAmountDetail);
                    x.setPreTaxAmountOfPWD(invoiceDetailPreTaxPWD);
                    x.setAllocationPromoSABeforeTax(CommonUtils.roundAmount(PreciseNumber.add2(fixMainPWDVatAmount, fixAdditionStudentPromoVatAmount).addValue(ramainLeftMainAfterTax).getValue()));
                }

                // Despite the names, this value is the taxable pre-tax sum (student plus main),
                // and the next one is the PWD exempt sum.
                double percentInvoiceDetailAmountAfterTax = CommonUtils.roundAmount(invoiceDetailPreVATAmount.getValue());
                double percentInvoiceDetailPreVATAmount = CommonUtils.roundAmount(invistPreVatAmountOfPWD.getValue());

                double extraPreTaxAmount = CommonUtils.roundAmount(PreciseNumber.subtract2(invoice.getPreTaxServiceAmount(), invoice.getServiceAmountOfPWD()).getValue());
                double extraAmount = invoice.getDeliveryAmount();
                double extraAmountPerAmount = 0;

                // Delivery is converted to pre-tax only when it is positive, or when it is
                // negative on an invoice flagged as negative. In every other case it adds nothing.
                if (extraAmount > 0 || extraAmount < 0 && invoice.isNegativeInvoiceAmount()) {
                    extraAmountPerAmount = CommonUtils.roundAmount(PreciseNumber.divide2(extraAmount, PreciseNumber.add2(1.0,
                            PreciseNumber.divide2(invoice.getDeliveryTaxRate() == null ? 0.0d : invoice.getDeliveryTaxRate(), 100.0).getValue()).getValue()).getValue());
                }

                invoice.setTotalAmountForTax(CommonUtils.roundAmount(PreciseNumber.add2(percentInvoiceDetailAmountAfterTax, extraPreTaxAmount).addValue(extraAmountPerAmount).getValue()));
                invoice.setTotalAmountExemptTax(CommonUtils.roundAmount(PreciseNumber.add2(percentInvoiceDetailPreVATAmount, invoice.getServiceAmountOfPWD()).getValue()));
                // Amount is the sum of each item's tax-inclusive amount divided by its rate
                // factor, with every term rounded separately before summing.
                invoice.setAmount(invoiceDetailAmountAfterTax.getValue());
                invoice.setTaxDeduction(CommonUtils.roundAmount(totalTaxDeduction.getValue()));
                invoice.setPromotionAmountBeforeTax(CommonUtils.roundAmount(totalPromotionBeforeTax.getValue()));
            }
        }

        Iterator<TaxWrapper> taxWrapperIterator = taxWrappers.iterator();
        while (taxWrapperIterator.hasNext()) {
            TaxWrapper tax = taxWrapperIterator.next();

            Tax x = tax.getTax();
            if (x == null)
                continue;

            List<SAInvoiceDetail> details = tax.getSAInvoiceDetail();
            // Wrappers whose details are null or empty are dropped here, so the caller's list
            // shrinks as well. Wrappers with a null tax are kept but add nothing to the total.
            if (details == null || details.isEmpty()) {
                taxWrapperIterator.remove();
            } else {
                PreciseNumber taxAmount = PreciseNumber.of(0.0);
                PreciseNumber preTaxAmount = PreciseNumber.of(0.0);

                for (SAInvoiceDetail i : tempInvoiceDetails) {
                    // Details are matched to a wrapper by an exact Double.compare of their tax
                    // rates. A detail with a null rate matches no wrapper.
                    if (i.getTaxRate() != null && x.getTaxRate() != null && Double.compare(i.getTaxRate(), x.getTaxRate()) == 0) {
                        taxAmount.addValue(i.getTaxAmount());
                        preTaxAmount.addValue(i.getPreTaxAmount());
                    }
                }

                double totalVat = PreciseNumber.add2(tax.getTotalVATAmount(), taxAmount.getValue()).getValue();

                tax.setTotalVATAmount(totalVat);
                tax.setTotalPreVATAmount(PreciseNumber.add2(tax.getTotalPreVATAmount(), preTaxAmount.getValue()).getValue());

                total.addValue(tax.getTotalVATAmount());
            }
        }

        return total.getValue();
    }

    final void saveInvoiceAndPrint(SAInvoice invoice, List<SAInvoiceDetail> detailList, List<SAInvoicePayment> saInvoicePaymentList,
                             boolean needCombine) {
        try {
            SAInvoiceExtension extension = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(invoice.getRefID());
            // The entertainment flag is cleared before the extension values are written, so the
            // stored extension carries false.
            invoice.setPrintEntertainment(false);
            SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(invoice, extension);
            fillInvoiceTaxInfo(invoice);

            // When printing goes through the PC, the dialog is skipped. The last argument tells
            // printing whether this is a reprint (true) or the first print (false).
            if (CommonUtils.isPrintInforViaPc()) {
                printSAInvoice(invoice, detailList, saInvoicePaymentList, false);
            } else {
                showPrintInvoiceDialog(invoice, detailList, saInvoicePaymentList, needCombine, false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static PaymentFragmentPhilippines newInstanceForOrder(String orderId) {
        Bundle args = new Bundle();
        // Stores the order ID under KEY_ORDER in the fragment arguments, so it can be read back
        // after the fragment is recreated.
        args.putString("KEY_ORDER", orderId);
        PaymentFragmentPhilippines fragment = new PaymentFragmentPhilippines();
        fragment.setArguments(args);
        return fragment;
    }

    final void printInvoice(SAInvoice invoice, List<SAInvoiceDetail> detailList, List<SAInvoicePayment> saInvoicePaymentList) {
        try {
            if (CommonUtils.isPrintInforViaPc()) {
                printSAInvoice(invoice, detailList, saInvoicePaymentList, true);
            } else {
                showPrintInvoiceDialog(invoice, detailList, saInvoicePaymentList, false, true);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void processPayment(boolean printInvoice) {
        try {
            // Clearing the card here sends validatePayment down the cash path, even if a card was
            // chosen earlier.
            if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CASH)
                card = null;

            // With no open shift the invoice is not saved. The progress dialog is closed first and
            // the user is asked to open a shift.
            if (SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord() == null) {
                dismissProgressDialog();

                showOpenShiftAndSave();
                return;
            }

            if (validatePayment()) {
                saveSAInvoice(new SaveSAInvoiceListener() {
                    @Override
                    public void onFailed() {
                        try {
                            dismissProgressDialog();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onSuccess(SAInvoiceData data) {
                        try {
                            // Invoice data is submitted only for orders that carry a booking or
                            // delivery ID.
                            if (!TextUtils.isEmpty(order.getBookingDeliveryID())) {
                                submitInvoiceData(data);
                            }

                            if (!CommonUtils.isNullOrBlank(bankAccountId))
                                CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);

                            dismissProgressDialog();

                            // A failure while reloading the floor plan is logged, but it does not
                            // stop the screen from finishing or printing.
                            try {
                                FloorPlanFragment.instance.reloadCurrentMap();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }

                            if (!printInvoice) {
                                try {
                                    SelfOrderHelper.paySelfOrder(order);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                                // Without printing, the activity finishes right after the save.
                                // With printing, the flow continues through saveInvoiceData
                                // instead.
                                getActivity().finish();
                            } else
                                saveInvoiceData(data);
                        } catch (Exception ex2) {
                            CommonUtils.logException(ex2);
                        }
                    }
                });
            } else
                dismissProgressDialog();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updatePrintDraftButtons() {
        try {
            // When hidden, only the draft button is set to GONE. The print chooser icon keeps
            // whatever visibility it already had.
            if (CommonUtils.dbOptionValues.isHasPrintSAInvoiceTemporary() && hasPaymentPermission()) {
                btnPrintDraft.setVisibility(View.VISIBLE);
                imgChoosePrint.setVisibility(View.VISIBLE);
            } else
                btnPrintDraft.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showClosedShiftDialog() {
        try {
            if (SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord() == null) {
                // Any earlier dialog is dismissed first, so only one closed-shift dialog is ever
                // shown.
                if (concurrencyDialog2 != null)
                    concurrencyDialog2.dismiss();
                concurrencyDialog2 = new MobileConcurrencyDialog(getActivity(), PushEventType.CLOSED_SHIFT, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onOK(PushEventType actionType) {
                    }

                    @Override
                    public void onCancel(PushEventType actionType) {
                    }
                });
                concurrencyDialog2.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    private void openPaymentParticular() {
        Intent intent = new Intent(getActivity(), PaymentParticularMobileActivity.class);
        intent.putExtra("KEY_BUNDLE_ORDER", orderId);
        startActivity(intent);
    }

    final void checkOrderConflict(final Order order, final ConflictResult conflictResult) {
        try {
            // With save permission, the server copy decides about conflicts through the listener.
            // Otherwise the local database copy is compared.
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                SaveOrderDataBussines.getInstance().getLatestOrderFromServer(order.getOrderID(), ListViewMode.ALL, OrderActionType.PAYMENT, new OrderConflictCheckListener(this, conflictResult, order));
            } else {
                Order orderDb = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());

                if (orderDb != null) {
                    if (orderDb.getEOrderStatus() == OrderStatus.PAID) {
                        conflictResult.conflict(PushEventType.INVOICE_PAID);
                    } else if (orderDb.getEOrderStatus() == OrderStatus.CANCELED) {
                        conflictResult.conflict(PushEventType.INVOICE_CANCEL);
                    } else if (order.getTotalAmount() != orderDb.getTotalAmount()) {
                        conflictResult.conflict(PushEventType.INVOICE_CHANGED);
                    } else {
                        conflictResult.success();
                    }
                } else {
                    conflictResult.conflict(PushEventType.INVOICE_DELETE);
                }
            }
        } catch (Exception e) {
            // Any exception is reported as a conflict, so callers never treat a failed check as
            // success.
            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
            CommonUtils.logException(e);
        }
    }
}
