/*
 * Renders a shift handover report as an Android view tree, filled once from a PrintDataWrapper
 * through populate. populate writes the header lines first. fillHandOverContent then appends
 * inflated label/value rows one after another into lnHandOverContent. After that populate shows or
 * hides and binds the tally, unpaid order, cash payment voucher and debt payment blocks, and
 * writes the signature lines last. Numbered headings take their prefix from
 * PrintShiftHandOverDialog.SECTION_PREFIXES at the shared sectionIndex, and each heading advances
 * it, so numbering follows the order headings are added. The indent field and the showDetails flag
 * are read while rows are built and shape the rows that follow.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.PrintCaPaymentAdapter;
import vn.com.cyretro.qlnh.adapter.PrintFaceValueAdapter;
import vn.com.cyretro.qlnh.adapter.PrintDebitPaymentAdapter;
import vn.com.cyretro.qlnh.adapter.PrintUnpaidOrderAdapter;
import vn.com.cyretro.qlnh.business.InvoiceRevenueBusiness;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.PrintShiftHandOverDialog;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.object.DeliveryPartnerAmountByShiftRecord;
import vn.com.cyretro.qlnh.object.DetailCardRevenue;
import vn.com.cyretro.qlnh.object.DetailRevenueSale;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PrintDataWrapper;
import vn.com.cyretro.qlnh.object.RevenueDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.ShiftRecordByCurrency;
import vn.com.cyretro.qlnh.object.ShiftRecordExtension;
import vn.com.cyretro.qlnh.object.Voucher;
import vn.com.cyretro.qlnh.object.service.Money;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnh.view.NonScrollListView;

/**
 * In báo cáo kết ca
 */

public class PrintShiftHandOverView extends LinearLayout {
    /**
     * Header views filled by fillHeaderInfo; a line with no data is set GONE instead of being left
     * blank. All bound fields are resolved by ButterKnife.bind in the constructor, so they are
     * null before it runs.
     */
    @BindView(R.id.tvRestaurantName)
    TextView tvRestaurantName;
    @BindView(R.id.tvShiftName)
    TextView tvShiftName;
    @BindView(R.id.tvDrawer)
    TextView tvDrawer;
    @BindView(R.id.tvOpenShift)
    TextView tvOpenShift;
    @BindView(R.id.tvCloseShift)
    TextView tvCloseShift;
    @BindView(R.id.tvHandoverPerson)
    TextView tvHandoverPerson;
    @BindView(R.id.tvTakeoverPerson)
    TextView tvTakeoverPerson;
    /**
     * Signature block. fillSignatures sets the labels with K58 or K80 wording by page type and
     * copies the two person names under them.
     */
    @BindView(R.id.tvHandoverSignalLabel)
    TextView tvHandoverSignalLabel;
    @BindView(R.id.tvTakeoverSignalLabel)
    TextView tvTakeoverSignalLabel;
    @BindView(R.id.tvHandoverSignal)
    TextView tvHandoverSignal;
    @BindView(R.id.tvTakeoverSignal)
    TextView tvTakeoverSignal;
    /**
     * Container for the report rows. Every add... helper appends to it, so the printed order is
     * the call order in fillHandOverContent and addCurrencySection.
     */
    @BindView(R.id.lnHandOverContent)
    LinearLayout lnHandOverContent;

    /**
     * Single-currency tally block. populate shows it only when the detail tally is requested and
     * currency conversion is off.
     */
    @BindView(R.id.lnFaceValue)
    LinearLayout lnFaceValue;
    /**
     * bindFaceValueByCurrency appends one inflated tally block per currency into this container
     * when currency conversion is on.
     */
    @BindView(R.id.llFaceValueCurrency) // viewGroup chứa các mệnh giá tiền
            LinearLayout llFaceValueCurrency;
    @BindView(R.id.tvFaceValueTitle)
    TextView tvFaceValueTitle;
    @BindView(R.id.tvFaceValueLabel)
    TextView tvFaceValueLabel;


    /**
     * Unpaid order table bound by bindUnpaidOrderSection. The width of its total label is set
     * through a layout weight chosen by page type.
     */
    @BindView(R.id.lnUnpaidOrder)
    LinearLayout lnUnpaidOrder;
    @BindView(R.id.tvUnpaidOrderTitle)
    TextView tvUnpaidOrderTitle;
    @BindView(R.id.tvUnpaidOrderOrderNo)
    TextView tvUnpaidOrderOrderNo;
    @BindView(R.id.tvUnpaidOrderTableOrWaitingNo)
    TextView tvUnpaidOrderTableOrWaitingNo;
    @BindView(R.id.tvUnpaidOrderItemCount)
    TextView tvUnpaidOrderItemCount;
    @BindView(R.id.tvUnpaidOrderAmount)
    TextView tvUnpaidOrderAmount;
    @BindView(R.id.tvUnpaidOrderTotalAmount)
    TextView tvUnpaidOrderTotalAmount;
    @BindView(R.id.tvUnpaidOrderTotalLabel)
    TextView tvUnpaidOrderTotalLabel; //Tổng
    @BindView(R.id.lvUnpaidOrder)
    NonScrollListView lvUnpaidOrder;
    /**
     * Cash payment voucher table. It is hidden either by populate when not requested, or by
     * bindCAPaymentSection when its list is null or empty.
     */
    @BindView(R.id.lnCAPayment)
    LinearLayout lnCAPayment;

    @BindView(R.id.tvCAPaymentTitle)
    TextView tvCAPaymentTitle;
    @BindView(R.id.tvCAPaymentAmount)
    TextView tvCAPaymentAmount;
    @BindView(R.id.lvCAPayment)
    NonScrollListView lvCAPayment;
    @BindView(R.id.tvRefDescription)
    TextView tvRefDescription;
    @BindView(R.id.tvStt)
    TextView tvStt;
    @BindView(R.id.tvFaceValueTotalQuantity)
    TextView tvFaceValueTotalQuantity;
    @BindView(R.id.tvFaceValueTotalAmount)
    TextView tvFaceValueTotalAmount;
    @BindView(R.id.tvTotalAmountSAInvoiceDebitLabel)
    TextView tvTotalAmountSAInvoiceDebitLabel;
    @BindView(R.id.tvTotalAmountSAInvoiceDebit)
    TextView tvTotalAmountSAInvoiceDebit;
    @BindView(R.id.tvTotalAmountCAPaymentLabel)
    TextView tvTotalAmountCAPaymentLabel;
    @BindView(R.id.tvTotalAmountCAPayment)
    TextView tvTotalAmountCAPayment;

    /**
     * Columns of the debt payment table; bindSAInvoiceDebitSection hides the phone column on K58
     * paper.
     */
    @BindView(R.id.tvSttSAInvoiceDebit)
    TextView tvSttSAInvoiceDebit;
    @BindView(R.id.tvCustomerSAInvoiceDebit)
    TextView tvCustomerSAInvoiceDebit;
    @BindView(R.id.tvTelSAInvoiceDebit)
    TextView tvTelSAInvoiceDebit;
    @BindView(R.id.tvAmountSAInvoiceDebit)
    TextView tvAmountSAInvoiceDebit;
    @BindView(R.id.lnSAInvoiceDebit)
    LinearLayout lnSAInvoiceDebit;
    @BindView(R.id.tvSAInvoiceDebitTitle)
    TextView tvSAInvoiceDebitTitle;
    @BindView(R.id.lvSAInvoiceDebit)
    NonScrollListView lvSAInvoiceDebit;


    /**
     * Header, footer and list of the single-currency tally. bindFaceValueByCurrency hides all
     * three, because each currency block it inflates carries its own copies of these views.
     */
    @BindView(R.id.llFaceValueFooter)
    LinearLayout llFaceValueFooter;
    @BindView(R.id.llFaceValueHeader)
    LinearLayout llFaceValueHeader;
    @BindView(R.id.lvFaceValue)
    NonScrollListView lvFaceValue;


    /**
     * Prefix put before most content row labels: empty on K58 paper and three spaces otherwise. It
     * is assigned at the start of fillHandOverContent and must be set before any row is built.
     */
    private String indent;
    /**
     * Cleared only by disableDetails and read while populate builds rows, so disableDetails must
     * run before populate to have any effect. When false, the actual cash, difference, voucher
     * total, used point, invoice count and voucher count rows are left out.
     */
    private boolean showDetails = true; //Cờ thể hiện in hay không các chỉ tiêu chi tiết


    /**
     * Inflates view_print_shift_handover with this view as parent and then binds the annotated
     * fields. The order is required because ButterKnife looks the ids up among the inflated
     * children.
     */
    public PrintShiftHandOverView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_print_shift_handover, this);
        ButterKnife.bind(this);
    }

    /**
     * Đổ thông tin header của báo cáo
     */
    private void fillHeaderInfo(PrintDataWrapper wrapper) {
        ShiftRecord srObj = wrapper.getShiftRecord();
        PrintInfo printInfo = wrapper.getPrintInfo();
        tvRestaurantName.setText(printInfo.getResName());
        // The shift title needs both a start time and a shift name. It reads as the name, the
        // lowercased day word and the short start date; otherwise the line is hidden.
        if (srObj.getStartTime() != null && !TextUtils.isEmpty(srObj.getShiftName()))
            tvShiftName.setText(String.format("%s %s %s", srObj.getShiftName(), getResources().getString(R.string.common_label_day).toLowerCase(), DateUtils2.formatDateShort(srObj.getStartTime())));
        else
            tvShiftName.setVisibility(View.GONE);
        // Each labelled header line uses the same pattern: the resource label followed directly by
        // the value, with a bold span over the label only. The builder starts with the label, so
        // indexOf returns 0; for an 8-character label the span covers offsets 0 to 8 and the value
        // stays regular weight.
        if (!TextUtils.isEmpty(srObj.getCashierName())) {
            String drawer = getResources().getString(R.string.print_shift_handover_drawer);
            StringBuilder sb = new StringBuilder(drawer);
            sb.append(srObj.getCashierName());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
            final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            int start = sb.indexOf(drawer);
            int end = start + drawer.length();
            spannableStringBuilder.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvDrawer.setText(spannableStringBuilder);
        } else
            tvDrawer.setVisibility(View.GONE);

        if (srObj.getStartTime() != null) {
            String openShift = getResources().getString(R.string.print_shift_handover_opening_shift);
            StringBuilder sb = new StringBuilder(openShift);
            // The pattern dd/MM/yyyy hh:mm a uses a 12-hour clock with an AM/PM marker, so a start
            // at 14:05 prints its time as 02:05 followed by the marker.
            sb.append(DateUtils2.formatDate(srObj.getStartTime(), "dd/MM/yyyy hh:mm a"));
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
            final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            int start = sb.indexOf(openShift);
            int end = start + openShift.length();
            spannableStringBuilder.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvOpenShift.setText(spannableStringBuilder);
        } else
            tvOpenShift.setVisibility(View.GONE);

        if (srObj.getEndTime() != null) {
            String closeShift = getResources().getString(R.string.print_shift_handover_close_shift);
            StringBuilder sb = new StringBuilder(closeShift);
            sb.append(DateUtils2.formatDate(srObj.getEndTime(), "dd/MM/yyyy hh:mm a"));
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
            final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            int start = sb.indexOf(closeShift);
            int end = start + closeShift.length();
            spannableStringBuilder.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvCloseShift.setText(spannableStringBuilder);
        } else
            tvCloseShift.setVisibility(View.GONE);

        // The handover person line shows the cashier person name, and the takeover line below
        // shows the handover employee name. fillSignatures prints the same two names under the
        // signature labels.
        if (!TextUtils.isEmpty(srObj.getCashierPersonName())) {
            String tvHandover = getResources().getString(R.string.print_shift_handover_person);
            StringBuilder sb = new StringBuilder(tvHandover);
            sb.append(srObj.getCashierPersonName());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
            final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            int start = sb.indexOf(tvHandover);
            int end = start + tvHandover.length();
            spannableStringBuilder.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvHandoverPerson.setText(spannableStringBuilder);
        } else
            tvHandoverPerson.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(srObj.getHandOverEmployeeName())) {
            String takeoverPerson = getResources().getString(R.string.print_shift_handover_takeover_person);
            StringBuilder sb = new StringBuilder(takeoverPerson);
            sb.append(srObj.getHandOverEmployeeName());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
            final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            int start = sb.indexOf(takeoverPerson);
            int end = start + takeoverPerson.length();
            spannableStringBuilder.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvTakeoverPerson.setText(spannableStringBuilder);
        } else
            tvTakeoverPerson.setVisibility(View.GONE);
    }

    /**
     * template nội dung báo cáo
     */
    private void fillHandOverContent(PrintDataWrapper wrapper) {
        ShiftRecord srObj = wrapper.getShiftRecord();
        PrintInfo printInfo = wrapper.getPrintInfo();
        List<Order> orders = wrapper.getOrderList();

        // Assigned here, before the first row is built, because the indented rows read this field.
        // K58 paper gets no indent; any other page type gets three spaces.
        indent = printInfo.getEPageType() == PageType.K58 ? "" : "   ";
        List<Voucher> lstVoucherAvai = null;
        // The voucher list only decides whether voucher rows appear. If loading throws, the error
        // is logged, the list stays null, and both the voucher total row and the voucher count row
        // are skipped.
        try {
            lstVoucherAvai = SQLiteSAInvoiceBL.getInstance().getAllVoucher();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        PermissionManager.getInstance();
        // Tổng tiền
        if (!PermissionManager.getInstance().isRevenueHiddenForCashier() || PermissionManager.getNational() != NationalLocale.VIETNAM) {
            addGrandTotalRow(srObj);
        }

        //Tiền mặt
        addCashHeaderRow();

        //Có nhiều chỉ tiêu theo đồng tiền, nên cần in chỉ tiêu theo từng đồng tiền
        if (!CommonUtils.isCurrencyConversionEnabled()) {
            //Đầu ca
            addOpeningCashRow(srObj);
            // Sales, payout and closing cash rows print only when revenue is not hidden for the
            // cashier. The opening cash row above and the put-in cash row below print in every
            // case on this branch.
            if (!PermissionManager.getInstance().isRevenueHiddenForCashier()) {
                //Phát sinh trong ca
                addShiftSalesRow(srObj);
                // Cash received in the shift is sales plus collected debt plus deposits, the same
                // sum addShiftSalesRow prints. For example, 500 + 100 + 50 gives 650. The
                // breakdown appears only when the detail option is on and this sum is positive.
                double tempAmount = srObj.getRealMoneyAmount() + srObj.getDebitCashAmount() + srObj.getDepositCashAmount();
                // Delivery partner amounts are fetched whenever revenue is shown. They are printed
                // only under the sales sub row, only when that sub row prints, and only when the
                // list is non-empty.
                List<DeliveryPartnerAmountByShiftRecord> lstDelivery = SQLiteSAInvoiceBL.getInstance().getListDeliveryPartnerAmountByShiftRecord(srObj.getShiftRecordID());
                if (wrapper.isPrintShiftSalesDetail() && tempAmount > 0) {
                    if (srObj.getRealMoneyAmount() > 0) {
                        addSubRow(getContext().getString(R.string.shift_report_label_sale), CommonUtils.formatAmountFixed(srObj.getRealMoneyAmount()));
                        if (lstDelivery != null && lstDelivery.size() > 0) {
                            // A self-selling entry carrying the restaurant's own amount is
                            // inserted at index 0 of the fetched list, so it prints first, above
                            // the partner rows.
                            lstDelivery.add(0, new DeliveryPartnerAmountByShiftRecord(getResources().getString(R.string.self_selling), srObj.getSellByRestaurantAmount()));
                            for (DeliveryPartnerAmountByShiftRecord item : lstDelivery) {
                                addIndentedRow(item.getDeliveryPartnerName(), CommonUtils.formatAmountFixed(item.getDeliveryAmountByPartner()));
                            }
                        }
                    }

                    //Thu nợ
                    if (srObj.getDebitCashAmount() > 0) {
                        addSubRow(getContext().getString(R.string.shift_report_label_collect_debt), CommonUtils.formatAmountFixed(srObj.getDebitCashAmount()));
                    }

                    //Đặt cọc
                    if (srObj.getDepositCashAmount() > 0) {
                        addSubRow(getContext().getString(R.string.shift_report_label_deposit), CommonUtils.formatAmountFixed(srObj.getDepositCashAmount()));
                    }
                }
                //Thanh toán trong ca
                addPayoutInShiftRow(srObj);
                // Return deposit cash is negated before it is added, so a stored value of -20
                // becomes 20; with a cash payout of 50 the payout total is 70. addPayoutInShiftRow
                // computes the same sum for its own row.
                double tempCashPayment = srObj.getCashPayoutAmount() + PreciseNumber.multiply(srObj.getReturnDepositCashAmount(), -1).getValue();
                // The refund and cash payout breakdown uses the same print option as the cash
                // payment voucher section. It prints only when the combined payout is positive,
                // and each sub row needs its own part to be positive.
                if (wrapper.isPrintCAPayment() && tempCashPayment > 0) {
                    //Hoàn cọc
                    if (PreciseNumber.multiply(srObj.getReturnDepositCashAmount(), -1).getValue() > 0) {
                        addSubRow(getContext().getString(R.string.shift_report_label_refund_deposit), CommonUtils.formatAmountFixed(PreciseNumber.multiply(srObj.getReturnDepositCashAmount(), -1).getValue()));
                    }
                    //Chi tiền mặt
                    if (srObj.getCashPayoutAmount() > 0) {
                        addSubRow(getContext().getString(R.string.cash_payment), CommonUtils.formatAmountFixed(srObj.getCashPayoutAmount()));
                    }
                }
                //Cuối ca
                addClosedCashRow(srObj);
            }
            // Actual cash and its difference depend on showDetails. The difference row also
            // requires revenue to be visible to the cashier.
            if (showDetails) {
                //Tiền mặt thực có
                addActualBalanceRow(srObj, printInfo);
                if (!PermissionManager.getInstance().isRevenueHiddenForCashier())
                    addDifferenceRow(srObj);
            }

            //Nộp tiền vào ca
            addPutInCashRow(srObj);
        } else {
            // With currency conversion on, the single-currency cash rows are replaced by one block
            // per currency from the wrapper. A null list leaves the cash section as just its
            // heading.
            List<ShiftRecordByCurrency> lstShiftRecordByCurrency = wrapper.getShiftRecordByCurrencyList();
            if (lstShiftRecordByCurrency != null) {
                for (ShiftRecordByCurrency srByCurrency : lstShiftRecordByCurrency) {
                    addCurrencySection(wrapper, printInfo, srByCurrency);
                }
            }
        }
        //Tiền thẻ
        if (!PermissionManager.getInstance().isRevenueHiddenForCashier()) {
            // The card section appears only when card sales, card debt collection and card
            // deposits add up to more than zero. The sum is computed through PreciseNumber, and
            // addCardTotalRow prints the same sum.
            if (PreciseNumber.add(srObj.getCardMoneyAmount(), srObj.getDebitCardAmount()).addValue(srObj.getDepositCardAmount()).getValue() > 0) {
                addCardTotalRow(srObj, wrapper.isPrintPaymentCard());
            }

            //Tiền chuyển khoản
            double transferAmount = srObj.getTransferMoneyAmount() + srObj.getDepositTransferAmount() + srObj.getReturnDepositTransferAmount();
            if (transferAmount != 0) {
                // This is a numbered section heading that also carries the amount in bold with the
                // main handover font size, so sectionIndex advances after it is added.
                View payinTransferView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
                TextView tvLabel = payinTransferView.findViewById(R.id.tvLabel);
                TextView tvValue = payinTransferView.findViewById(R.id.tvValue);
                tvLabel.setTypeface(tvLabel.getTypeface(), Typeface.BOLD);
                tvValue.setTypeface(tvValue.getTypeface(), Typeface.BOLD);
                String payinTranferText = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] + getResources().getString(R.string.print_shift_handover_payin_transfer_amount);
                String payinTranferValue = CommonUtils.formatAmountFixed(transferAmount);
                tvLabel.setText(payinTranferText);
                tvValue.setText(payinTranferValue);
                tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_main_print_handover));
                lnHandOverContent.addView(payinTransferView);
                sectionIndex++;
            }
        }


        //Tổng tiền sử dụng voucher
        if (showDetails) {
            // The voucher total needs revenue visible and at least one voucher in the list loaded
            // at the top. The used point row depends only on membership being allowed. Both are
            // numbered headings that advance sectionIndex.
            if (!PermissionManager.getInstance().isRevenueHiddenForCashier() && lstVoucherAvai != null && !lstVoucherAvai.isEmpty()) {
                addVoucherAmountRow(srObj);
            }
            if (PermissionManager.getInstance().isMemberShipAllowed()) {
                addUsedPointRow(srObj);
            }
        }

        // The revenue block prints only outside Germany and Vietnam, and only when revenue is
        // visible. It is a heading followed by three rows from one DetailRevenueSale. If the query
        // or a row throws, the error is logged and the remaining rows are skipped, but the heading
        // stays.
        if (PermissionManager.getNational() != NationalLocale.GERMANY && PermissionManager.getNational() != NationalLocale.VIETNAM && !PermissionManager.getInstance().isRevenueHiddenForCashier()) {
            //Doanh thu trong ngày
            addRevenueHeaderRow();
            //Doanh thu trước thuế
            try {
                DetailRevenueSale drs = SQLiteSAInvoiceBL.getInstance().getDetailRevenueSale(srObj.getShiftRecordID());
                addAmountBeforeTaxRow(drs);
                //Tiền thuế nộp
                addTaxSentRow(drs);
                addAmountAfterTaxRow(drs);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        //Hàng ship thu hộ
        addDeliveryPromotionRow(srObj);

        //Khác
        addOthersHeaderRow();
        //Số lượng hóa đơn bàn
        if (showDetails) {
            // The invoice count row is governed by showDetails. The card slip count below prints
            // only when there was at least one card slip.
            addDillBillQuantityRowPlaceholder(srObj);
        }
        if (srObj.getCardQuantity() > 0) {
            addCardSlipQuantityRow(srObj);
        }
        if (showDetails && lstVoucherAvai != null && !lstVoucherAvai.isEmpty()) {
            //Số lượng phiếu giảm giá
            addVoucherQuantityRow(srObj);
        }
        // The unpaid order count prints in every case and shows 0 when the wrapper has no order
        // list.
        addUnpaidOrderCountRow(orders);
        // The cancelled invoice count follows the same locale rule as the revenue block, but it
        // does not check revenue visibility.
        if (PermissionManager.getNational() != NationalLocale.GERMANY && PermissionManager.getNational() != NationalLocale.VIETNAM) {
            //Số lượng hóa đơn hủy
            addCancelledOrderRow(srObj);
        }

        //Ghi chú
        if (!TextUtils.isEmpty(srObj.getNote())) {
            // The note row is added only for a non-empty note.
            addNoteRow(srObj);
        }
    }

    // dòng Tiền mặt
    private void addCashHeaderRow() {
        // Every row helper inflates item_print_handover with a null parent. The row's root layout
        // attributes are therefore not applied, and lnHandOverContent's default layout parameters
        // are used when the row is added. Heading rows like this one hide the value column and
        // take the next section prefix.
        View cashRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = cashRow.findViewById(R.id.tvLabel);
        TextView tvValue = cashRow.findViewById(R.id.tvValue);
        String cashLabel = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] + getResources().getString(R.string.print_shift_handover_cash);
        tvLabel.setText(cashLabel);
        tvLabel.setTypeface(tvLabel.getTypeface(), Typeface.BOLD);
        tvLabel.setBackgroundResource(R.drawable.bg_listview_border);
        tvValue.setVisibility(View.GONE);
        lnHandOverContent.addView(cashRow);
        sectionIndex++;
    }

    // dòng Đầu ca
    private void addOpeningCashRow(ShiftRecord srObj) {
        View cashRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = cashRow.findViewById(R.id.tvLabel);
        TextView tvValue = cashRow.findViewById(R.id.tvValue);
        String openingShift = indent + getResources().getString(R.string.print_shift_handover_opening_shift_value);
        String openingShiftAmount = CommonUtils.formatAmountFixed(srObj.getOpeningCash());

        tvLabel.setText(openingShift);
        tvValue.setText(openingShiftAmount);
        lnHandOverContent.addView(cashRow);
    }

    // dòng Trong ca
    private void addShiftSalesRow(ShiftRecord srObj) {
        // This is the same three-part cash sum as in fillHandOverContent. Label and value turn
        // bold only when the sum is positive, so a zero shift prints in regular weight.
        double tempAmount = srObj.getRealMoneyAmount() + srObj.getDebitCashAmount() + srObj.getDepositCashAmount();
        View shiftRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = shiftRow.findViewById(R.id.tvLabel);
        TextView tvValue = shiftRow.findViewById(R.id.tvValue);
        String shiftSale = indent + getResources().getString(R.string.print_shift_handover_shift_sales);
        String shiftSaleAmount = CommonUtils.formatAmountFixed(srObj.getRealMoneyAmount() + srObj.getDebitCashAmount() + srObj.getDepositCashAmount());

        if (tempAmount > 0) {
            tvLabel.setTypeface(tvLabel.getTypeface(), Typeface.BOLD);
            tvValue.setTypeface(tvValue.getTypeface(), Typeface.BOLD);
        }
        tvLabel.setText(shiftSale);
        tvValue.setText(shiftSaleAmount);
        lnHandOverContent.addView(shiftRow);
    }

    /**
     * Thông tin chỉ tiêu chi tiết phát sinh trong ca
     */
    private void addSubRow(String subRowTitle, String subRowValue) {
        // Sub rows sit one step below the indent: the label gets indent plus three spaces, which
        // is six spaces on K80 and three on K58. The value uses the main handover font size.
        View subRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = subRow.findViewById(R.id.tvLabel);
        TextView tvValue = subRow.findViewById(R.id.tvValue);
        tvLabel.setText(indent + "   " + subRowTitle);
        tvValue.setText(subRowValue);
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_main_print_handover));
        lnHandOverContent.addView(subRow);
    }

    private void addIndentedRow(String itemTitle, String itemValue) {
        View itemRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = itemRow.findViewById(R.id.tvLabel);
        TextView tvValue = itemRow.findViewById(R.id.tvValue);
        // Partner rows are indented one space more than addSubRow rows: seven spaces on K80 and
        // four on K58.
        tvLabel.setText(indent + "    " + itemTitle);
        tvValue.setText(itemValue);
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_main_print_handover));
        lnHandOverContent.addView(itemRow);
    }

    // dòng Thanh toán trong ca
    private void addPayoutInShiftRow(ShiftRecord srObj) {
        // A failure while computing or formatting loses only this row: the exception is logged and
        // the caller goes on building the remaining content.
        try {
            double tempCashPayment = srObj.getCashPayoutAmount();
            tempCashPayment += PreciseNumber.multiply(srObj.getReturnDepositCashAmount(), -1).getValue();
            View payoutRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
            TextView tvLabel = payoutRow.findViewById(R.id.tvLabel);
            TextView tvValue = payoutRow.findViewById(R.id.tvValue);
            String cashPayment = getResources().getString(R.string.print_shift_handover_payout_in_shift);
            String cashPaymentAmount = CommonUtils.formatAmountFixed(tempCashPayment);
            // Bold only for a positive payout total; zero or negative totals print in regular
            // weight.
            if (tempCashPayment > 0) {
                tvLabel.setTypeface(tvLabel.getTypeface(), Typeface.BOLD);
                tvValue.setTypeface(tvValue.getTypeface(), Typeface.BOLD);
            }
            tvLabel.setText(String.format("%s%s", indent, cashPayment));
            tvValue.setText(cashPaymentAmount);
            lnHandOverContent.addView(payoutRow);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    // dòng Cuối ca
    private void addClosedCashRow(ShiftRecord srObj) {
        View closedCashRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = closedCashRow.findViewById(R.id.tvLabel);
        TextView tvValue = closedCashRow.findViewById(R.id.tvValue);


        String closedCash = getResources().getString(R.string.print_shift_handover_close_shift_value);
        // The closing cash value is taken from the shift record as stored, not recomputed from the
        // rows above it.
        String closedCashAmount = CommonUtils.formatAmountFixed(srObj.getClosedCash());
        tvLabel.setText(indent + closedCash);
        tvValue.setText(closedCashAmount);
        lnHandOverContent.addView(closedCashRow);
    }


    // dòng Nộp tiền vào ca
    private void addPutInCashRow(ShiftRecord srObj) {
        View putInCashRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = putInCashRow.findViewById(R.id.tvLabel);
        TextView tvValue = putInCashRow.findViewById(R.id.tvValue);

        String putInCash = getResources().getString(R.string.print_shift_handover_amount);
        String putInCashAmount = CommonUtils.formatAmountFixed(srObj.getPutInCash());
        tvLabel.setText(indent + putInCash);
        tvValue.setText(putInCashAmount);
        // This row sets the value font size to the main handover dimension explicitly; plain rows
        // that skip this call keep the size from the row layout.
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_main_print_handover));
        lnHandOverContent.addView(putInCashRow);
    }

    /**
     * Per-currency counterpart of addPutInCashRow; it reads the amount from a
     * ShiftRecordByCurrency instead of the shift record.
     */
    private void addCurrencyPutInCashRow(ShiftRecordByCurrency srObj) {
        View putInCashRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = putInCashRow.findViewById(R.id.tvLabel);
        TextView tvValue = putInCashRow.findViewById(R.id.tvValue);

        String putInCash = getResources().getString(R.string.print_shift_handover_amount);
        String putInCashAmount = CommonUtils.formatAmountFixed(srObj.getPutInCash());
        tvLabel.setText(indent + putInCash);
        tvValue.setText(putInCashAmount);
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_main_print_handover));
        lnHandOverContent.addView(putInCashRow);
    }


    // dòng trong ca
    private void addCurrencyShiftSalesRow(ShiftRecordByCurrency srObj) {
        // The per-currency received amount is used as the shift sales value, bold when positive,
        // following the same weighting rule as addShiftSalesRow.
        double tempAmount = srObj.getReceiveInShift();
        boolean isDefautCurrency = srObj.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency());
        View shiftRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = shiftRow.findViewById(R.id.tvLabel);
        TextView tvValue = shiftRow.findViewById(R.id.tvValue);
        String shiftSale = indent + getResources().getString(R.string.print_shift_handover_shift_sales);
        String shiftSaleAmount = CommonUtils.formatAmountFixed(tempAmount);

        if (tempAmount > 0) {
            tvLabel.setTypeface(tvLabel.getTypeface(), Typeface.BOLD);
            tvValue.setTypeface(tvValue.getTypeface(), Typeface.BOLD);
        }
        tvLabel.setText(shiftSale);
        tvValue.setText(shiftSaleAmount);
        lnHandOverContent.addView(shiftRow);
    }

    /**
     * Thêm dòng tổng tiền của ca
     */
    private void addGrandTotalRow(ShiftRecord srObj) {
        // A null record returns without adding a row. Otherwise the grand total is rebuilt from
        // the shift's invoices and invoice details instead of being read from the record.
        if (srObj == null) return;
        try {
            List<SAInvoice> lstSAInvoice = SQLiteSAInvoiceBL.getInstance().GetAllSAInvoiceByShiftRecordID(srObj.getShiftRecordID());
            List<SAInvoiceDetail> lstSAInvoiceDetail = SQLiteSAInvoiceBL.getInstance().getAllSAInvoiceDetailByShiftRecordID(srObj.getShiftRecordID());
            double accumulateInvoiceAmount = 0, accumulateRounding = 0;
            // If either query returns null, the total stays 0 and a row showing 0 is still added.
            if (lstSAInvoice != null && lstSAInvoiceDetail != null) {
                // Rounding amounts of all invoices are summed first through PreciseNumber, so they
                // can be added after the revenue sum.
                for (SAInvoice item : lstSAInvoice) {
                    //Lũy kế làm tròn
                    accumulateRounding = PreciseNumber.add(accumulateRounding, item.getRoundingAmount()).getValue();
                }
                //Tổng tiền các hóa đơn bán hàng của ca
                RevenueDetail revenueDetail = InvoiceRevenueBusiness.summarizeRevenue(lstSAInvoice, lstSAInvoiceDetail);
                double m2TotalServiceAmount = revenueDetail.getServiceAmount();
                double m3TotalShipAmount = revenueDetail.getShipAmount();
                double m4TotalVATAmount = revenueDetail.getVatAmount();
                double m5TotalCustomerRefund = revenueDetail.getCustomerRefundChange();
                double m6TotalDeliveryDiscountAmount = revenueDetail.getDeliveryDiscountAmount();
                double m1TotalItemPureAmount = 0;
                // Item income is summed from the detail list returned by summarizeRevenue, not
                // from the raw detail list.
                for (SAInvoiceDetail detail : revenueDetail.getListDetails()) {
                    m1TotalItemPureAmount += detail.getIncomeByItem();
                }

                // The total is item income plus service, shipping, VAT and customer refund change,
                // minus delivery discount, then plus rounding when rounding is non-zero. For 100,
                // 10, 5, 11, 0 and 6 the sum is 120; with rounding of -0.5 it becomes 119.5.
                accumulateInvoiceAmount = PreciseNumber.createZero().addValue(m1TotalItemPureAmount).addValue(m2TotalServiceAmount).addValue(m3TotalShipAmount)
                        .addValue(m4TotalVATAmount).addValue(m5TotalCustomerRefund).subtractValue(m6TotalDeliveryDiscountAmount)
                        .getValue();
                if (accumulateRounding != 0) {
                    accumulateInvoiceAmount = PreciseNumber.add(accumulateInvoiceAmount, accumulateRounding).getValue();
                }
            }


            View itemRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
            TextView tvLabel = itemRow.findViewById(R.id.tvLabel);
            TextView tvValue = itemRow.findViewById(R.id.tvValue);
            tvLabel.setBackgroundResource(R.drawable.bg_listview_border_left_top_right);
            tvValue.setBackgroundResource(R.drawable.bg_listview_border_top_right);
            tvLabel.setTypeface(tvLabel.getTypeface(), Typeface.BOLD);
            tvValue.setTypeface(tvValue.getTypeface(), Typeface.BOLD);

            tvLabel.setText(getContext().getString(R.string.print_sale_report_grand_total));
            tvValue.setText(CommonUtils.formatAmountFixed(accumulateInvoiceAmount));
            lnHandOverContent.addView(itemRow);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // dòng chênh lệch tiền
    private void addDifferenceRow(ShiftRecord srObj) {
        View differenceRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = differenceRow.findViewById(R.id.tvLabel);
        TextView tvValue = differenceRow.findViewById(R.id.tvValue);
        String difference = indent + getResources().getString(R.string.print_shift_handover_difference);
        // The difference is the record's unequal value, formatted as stored, so it may print as
        // negative.
        String differenceAmount = CommonUtils.formatAmountFixed(srObj.getUnequal());
        tvLabel.setText(difference);
        tvValue.setText(differenceAmount);
        lnHandOverContent.addView(differenceRow);
    }

    /**
     * Per-currency counterpart of addDifferenceRow, reading the unequal value from the currency
     * record.
     */
    private void addCurrencyDifferenceRow(ShiftRecordByCurrency srObj) {
        View differenceRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = differenceRow.findViewById(R.id.tvLabel);
        TextView tvValue = differenceRow.findViewById(R.id.tvValue);
        String difference = indent + getResources().getString(R.string.print_shift_handover_difference);
        String differenceAmount = CommonUtils.formatAmountFixed(srObj.getUnequal());
        tvLabel.setText(difference);
        tvValue.setText(differenceAmount);
        lnHandOverContent.addView(differenceRow);
    }

    // dòng tiền mặt thực có
    private void addActualBalanceRow(ShiftRecord srObj, PrintInfo printInfo) {
        View actualBalanceRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = actualBalanceRow.findViewById(R.id.tvLabel);
        TextView tvValue = actualBalanceRow.findViewById(R.id.tvValue);
        // The label string is chosen by page type; any page type other than K58 gets the K80
        // wording.
        String actualBalance = printInfo.getEPageType() == PageType.K58 ?
                getResources().getString(R.string.print_shift_handover_actual_balance_k58)
                : getResources().getString(R.string.print_shift_handover_actual_balance_k80);
        String actualBalanceAmount = CommonUtils.formatAmountFixed(srObj.getActualIncome());
        tvLabel.setText(indent + actualBalance);
        tvValue.setText(actualBalanceAmount);
        lnHandOverContent.addView(actualBalanceRow);
    }


    private void addCurrencyActualBalanceRow(ShiftRecordByCurrency srObj, PrintInfo printInfo) {
        View actualBalanceRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = actualBalanceRow.findViewById(R.id.tvLabel);
        TextView tvValue = actualBalanceRow.findViewById(R.id.tvValue);
        String actualBalance = printInfo.getEPageType() == PageType.K58 ?
                getResources().getString(R.string.print_shift_handover_actual_balance_k58)
                : getResources().getString(R.string.print_shift_handover_actual_balance_k80);
        String actualBalanceAmount = CommonUtils.formatAmountFixed(srObj.getActualIncome());
        tvLabel.setText(indent + actualBalance);
        tvValue.setText(actualBalanceAmount);
        lnHandOverContent.addView(actualBalanceRow);

    }

    /**
     * Fills the single-currency tally. The heading advances sectionIndex, and the list shows every
     * denomination in the wrapper's money list, including zero counts. The footer shows the count
     * and amount from sumMoneyCountAndValue.
     */
    private void bindFaceValueTotals(PrintDataWrapper wrapper) {
        PrintInfoBase printInfo = wrapper.getPrintInfo();
        List<Money> lst = wrapper.getMoneyList();
        Pair<Integer, Double> pair = sumMoneyCountAndValue(lst);

        String tvFaceValueTitleText = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] + getResources().getString(R.string.print_shift_handover_checking_details);
        tvFaceValueTitle.setText(tvFaceValueTitleText);
        sectionIndex++;

        // The divider is removed so entries print as plain rows. The adapter receives the page
        // type, and items are added after setAdapter, followed by notifyDataSetChanged.
        lvFaceValue.setDivider(null);
        ArrayAdapter<Money> moneyAdapter = new PrintFaceValueAdapter(getContext(), printInfo.getEPageType());
        lvFaceValue.setAdapter(moneyAdapter);
        moneyAdapter.addAll(lst);
        moneyAdapter.notifyDataSetChanged();

        tvFaceValueLabel.setText(printInfo.getEPageType() == PageType.K58 ?
                getResources().getString(R.string.print_shift_handover_col_total_k58) :
                getResources().getString(R.string.print_shift_handover_col_total_k80));

        tvFaceValueTotalQuantity.setText(String.valueOf(pair.first));

        tvFaceValueTotalAmount.setText(CommonUtils.formatAmountFixed(pair.second));
    }

    /**
     * Only the heading and its prefix are shared. The single-currency list, header and footer are
     * hidden, and one block per entry of getDetailCashCurrency is appended to llFaceValueCurrency
     * in the map's iteration order.
     */
    private void bindFaceValueByCurrency(PrintDataWrapper wrapper) {
        PrintInfoBase printInfo = wrapper.getPrintInfo();

        String tvFaceValueTitleText = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] + getResources().getString(R.string.print_shift_handover_checking_details);
        tvFaceValueTitle.setText(tvFaceValueTitleText);
        sectionIndex++;

        lvFaceValue.setVisibility(View.GONE);
        llFaceValueHeader.setVisibility(View.GONE);
        llFaceValueFooter.setVisibility(View.GONE);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Map.Entry<String, List<Money>> entry : wrapper.getDetailCashCurrency().entrySet()) {
            String currencyID = entry.getKey();
            List<Money> lstCurrency = entry.getValue();
            // Entries with a zero or negative count are dropped from the printed list, but the
            // totals come from the unfiltered list. A zero count adds 0 to both sums, so 2 x 500
            // plus 0 x 200 gives count 2 and amount 1000 either way.
            List<Money> lstFiltered = (List<Money>) CollectionUtils.select(lstCurrency, item -> hasPositiveCount(item));
            Pair<Integer, Double> pair = sumMoneyCountAndValue(lstCurrency);
            // Inflated with the container as parent but not attached, so the block keeps the
            // layout parameters from its XML. It is attached explicitly at the end of the loop
            // body.
            View faceValueView = inflater.inflate(R.layout.view_print_shift_handover_face_value, llFaceValueCurrency, false);
            // These locals shadow the bound fields of the same names and refer to the copies
            // inside this currency block.
            TextView tvFaceValueTitle = faceValueView.findViewById(R.id.tvFaceValueTitle);
            NonScrollListView lvFaceValue = faceValueView.findViewById(R.id.lvFaceValue);
            TextView tvFaceValueLabel = faceValueView.findViewById(R.id.tvFaceValueLabel);
            TextView tvFaceValueTotalQuantity = faceValueView.findViewById(R.id.tvFaceValueTotalQuantity);
            TextView tvFaceValueTotalAmount = faceValueView.findViewById(R.id.tvFaceValueTotalAmount);


            // The block title is a formatted resource string with the currency id inserted as its
            // argument.
            String tvFaceValueTitleTextCur = getResources().getString(R.string.close_shift_detail_cash_currency, currencyID);
            tvFaceValueTitle.setText(tvFaceValueTitleTextCur);

            lvFaceValue.setDivider(null);
            ArrayAdapter<Money> moneyAdapter = new PrintFaceValueAdapter(getContext(), printInfo.getEPageType());
            lvFaceValue.setAdapter(moneyAdapter);
            moneyAdapter.addAll(lstFiltered);
            moneyAdapter.notifyDataSetChanged();

            tvFaceValueLabel.setText(printInfo.getEPageType() == PageType.K58 ?
                    getResources().getString(R.string.print_shift_handover_col_total_k58) :
                    getResources().getString(R.string.print_shift_handover_col_total_k80));

            tvFaceValueTotalQuantity.setText(String.valueOf(pair.first));

            tvFaceValueTotalAmount.setText(CommonUtils.formatAmountFixed(pair.second));


            llFaceValueCurrency.addView(faceValueView);
        }

    }

    /**
     * Predicate for the per-currency filter; it is true only for a strictly positive count.
     */
    private static boolean hasPositiveCount(Money item) {
        return item.getCount() > 0;
    }

    /**
     * tính tổng số lượng và số tiền mệnh giá tiền
     */
    private Pair<Integer, Double> sumMoneyCountAndValue(List<Money> lst) {
        // The count total is an int, and the amount total is a double of count times face value.
        // For 2 x 500 and 3 x 200 it returns 5 and 1600. An empty list gives 0 and 0.0.
        int sumCount = 0;
        double sumAmount = 0;
        for (Money item : lst) {
            sumCount += item.getCount();
            sumAmount += (item.getCount() * item.getValue());
        }
        return new Pair<>(sumCount, sumAmount);
    }

    // dòng Hóa đơn chưa thanh toán
    private void bindUnpaidOrderSection(PrintDataWrapper wrapper) {

        String titleText;
        int totalColumnIndex;

        PrintInfoBase printInfo = wrapper.getPrintInfo();
        List<Order> lst = wrapper.getOrderList();
        // The footer total is the plain sum of getTotalAmount over every order in the list.
        double totalAmount = sumOrderTotals(lst);

        titleText = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] + getResources().getString(R.string.print_shift_handover_unpaid_orders);
        tvUnpaidOrderTitle.setText(titleText);
        sectionIndex++;

        // On K58 the table-or-queue column is hidden and the footer weight comes from the K58
        // integer resource. On other page types the column shows the queue number label in debug
        // mode and the table number label otherwise.
        if (printInfo.getEPageType() == PageType.K58) {
            tvUnpaidOrderTableOrWaitingNo.setVisibility(View.GONE);
            totalColumnIndex = getResources().getInteger(R.integer.weight_unpaid_order_total_k58);
        } else {
            tvUnpaidOrderTableOrWaitingNo.setVisibility(View.VISIBLE);
            tvUnpaidOrderTableOrWaitingNo.setText(AppConfig.debugMode ? getResources().getString(R.string.qs_order_list_queue_number) : getResources().getString(R.string.print_shift_handover_col_table_no));
            totalColumnIndex = getResources().getInteger(R.integer.weight_unpaid_order_total_k80);
        }


        lvUnpaidOrder.setDivider(null);
        ArrayAdapter<Order> orderAdapter = new PrintUnpaidOrderAdapter(getContext(), printInfo.getEPageType());
        lvUnpaidOrder.setAdapter(orderAdapter);
        orderAdapter.addAll(lst);
        orderAdapter.notifyDataSetChanged();

        // Zero width with a weight makes the total label's width come from its weight share
        // against the other views in the footer row.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, totalColumnIndex);
        tvUnpaidOrderTotalLabel.setLayoutParams(layoutParams);


        tvUnpaidOrderTotalAmount.setText(CommonUtils.formatAmountFixed(totalAmount));
    }

    private double sumOrderTotals(List<Order> lst) {
        double totalAmount = 0;
        for (Order order : lst) {
            totalAmount += order.getTotalAmount();
        }
        return totalAmount;
    }

    // phần phiếu chi trong ca
    private void bindCAPaymentSection(PrintDataWrapper wrapper) {

        int totalAmountWeight;

        List<ShiftRecordExtension> lst = wrapper.getCaPaymentList();
        double totalAmount;
        PrintInfoBase printInfo = wrapper.getPrintInfo();

        // A null or empty list hides the section and returns before the heading is set, so no
        // section prefix is used up.
        if (lst == null || lst.isEmpty()) {
            lnCAPayment.setVisibility(View.GONE);
            return;
        } else
            lnCAPayment.setVisibility(View.VISIBLE);
        totalAmount = sumExtensionAmounts(lst);

        String title = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] + getResources().getString(R.string.text_print_ca_payment);
        tvCAPaymentTitle.setText(title);
        sectionIndex++;

        if (printInfo.getEPageType() == PageType.K58) {
            // The footer weights reuse the unpaid order integer resources for the two page types.
            totalAmountWeight = getResources().getInteger(R.integer.weight_unpaid_order_total_k58);
        } else {
            totalAmountWeight = getResources().getInteger(R.integer.weight_unpaid_order_total_k80);
        }

        lvCAPayment.setDivider(null);
        ArrayAdapter<ShiftRecordExtension> orderAdapter = new PrintCaPaymentAdapter(getContext(), printInfo.getEPageType());
        lvCAPayment.setAdapter(orderAdapter);
        orderAdapter.addAll(lst);
        orderAdapter.notifyDataSetChanged();

        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, totalAmountWeight);
        tvTotalAmountCAPaymentLabel.setLayoutParams(layoutParams);
        tvTotalAmountCAPayment.setText(CommonUtils.formatAmountFixed(totalAmount));
    }

    // dòng Hàng ship thu hộ
    private void addDeliveryPromotionRow(ShiftRecord srObj) {
        try {
            // Only a positive delivery promotion debit cash amount adds a row. Any exception is
            // logged and no row is added.
            if (srObj.getDeliveryPromotionDebitCashAmount() > 0) {
                View deliveryPromotionRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
                TextView tvLabel = deliveryPromotionRow.findViewById(R.id.tvLabel);
                TextView tvValue = deliveryPromotionRow.findViewById(R.id.tvValue);
                String deliveryPromotion = indent + getResources().getString(R.string.delivery_unpaid_promotion_amount_title);
                String deliveryPromotionAmount = CommonUtils.formatAmountFixed(srObj.getDeliveryPromotionDebitCashAmount());

                tvLabel.setText(deliveryPromotion);
                tvValue.setText(deliveryPromotionAmount);
                lnHandOverContent.addView(deliveryPromotionRow);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // dòng Tiền thẻ
    private void addCardTotalRow(ShiftRecord srObj, boolean isPrintPaymentCard) {
        // A numbered heading that also shows the card total. sectionIndex advances before the
        // per-card rows, and those rows are appended only when the card payment option is set.
        View cardTotalRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = cardTotalRow.findViewById(R.id.tvLabel);
        TextView tvValue = cardTotalRow.findViewById(R.id.tvValue);
        String cardTotal = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] + getResources().getString(R.string.print_shift_handover_total_amount_card);
        tvLabel.setText(cardTotal);
        tvLabel.setTypeface(tvLabel.getTypeface(), Typeface.BOLD);

        String totalAmountCardTotal = CommonUtils.formatAmountFixed(PreciseNumber.add(srObj.getCardMoneyAmount(), srObj.getDebitCardAmount()).addValue(srObj.getDepositCardAmount()).getValue());

        tvValue.setText(totalAmountCardTotal);
        tvValue.setTypeface(tvValue.getTypeface(), Typeface.BOLD);
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_main_print_handover));
        lnHandOverContent.addView(cardTotalRow);
        sectionIndex++;
        if (isPrintPaymentCard){
            addCardRevenueRows(srObj);
        }
    }

    // dòng theo từng thẻ
    private void addCardRevenueRows(ShiftRecord srObj) {
        try {
            // The shift start time is formatted as yyyy-MM-dd HH:mm:ss on a 24-hour clock for the
            // query, which also takes the cached user id and the shift id. One row is added per
            // returned card. If anything throws, the error is logged and the loop stops.
            String currentDay = DateUtils2.formatDate(srObj.getStartTime(), "yyyy-MM-dd HH:mm:ss");
            List<DetailCardRevenue> lstRevenue = SQLiteSAInvoiceBL.getInstance().getDetailRevenueByCard(currentDay, CommonUtils.getCachedUserId(), srObj.getShiftRecordID());
            for (DetailCardRevenue item : lstRevenue) {
                View revenueRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
                TextView tvLabel = revenueRow.findViewById(R.id.tvLabel);
                TextView tvValue = revenueRow.findViewById(R.id.tvValue);
                String cardName = indent + item.getCardName();
                String amount = CommonUtils.formatAmountFixed(item.getTotalAmount());
                tvLabel.setText(cardName);
                tvValue.setText(amount);
                lnHandOverContent.addView(revenueRow);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // dòng Doanh thu trước thuế
    private void addAmountBeforeTaxRow(DetailRevenueSale drs) {
        // First of the three revenue rows, showing the total amount before VAT from the
        // DetailRevenueSale.
        View revenueRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = revenueRow.findViewById(R.id.tvLabel);
        TextView tvValue = revenueRow.findViewById(R.id.tvValue);
        String amountBeforeTax = getResources().getString(R.string.close_book_amount_before_tax);

        String amountBeforeTaxAmount = CommonUtils.formatAmountFixed(drs.getTotalAmountBeforeVAT());
        tvLabel.setText(String.format("%s%s", indent, amountBeforeTax));
        tvValue.setText(amountBeforeTaxAmount);
        lnHandOverContent.addView(revenueRow);
    }

    // dòng Doanh thu sau thuế
    private void addAmountAfterTaxRow(DetailRevenueSale drs) {
        // Last revenue row; it shows getTotalAmount, and fillHandOverContent calls it after the
        // tax row.
        View revenueRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = revenueRow.findViewById(R.id.tvLabel);
        TextView tvValue = revenueRow.findViewById(R.id.tvValue);
        String amountAfterTax = indent + getResources().getString(R.string.close_book_amount_after_tax);
        String amountAfterTaxAmount = CommonUtils.formatAmountFixed(drs.getTotalAmount());
        tvLabel.setText(amountAfterTax);
        tvValue.setText(amountAfterTaxAmount);
        lnHandOverContent.addView(revenueRow);
    }

    // dòng Tiền thuế nộp
    private void addTaxSentRow(DetailRevenueSale drs) {
        View revenueRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = revenueRow.findViewById(R.id.tvLabel);
        TextView tvValue = revenueRow.findViewById(R.id.tvValue);
        String taxSent = getResources().getString(R.string.close_book_amount_tax_send);
        // The tax row shows the VAT amount of the same DetailRevenueSale.
        String taxSentAmount = CommonUtils.formatAmountFixed(drs.getVATAmount());
        tvLabel.setText(String.format("%s%s", indent, taxSent));
        tvValue.setText(taxSentAmount);
        lnHandOverContent.addView(revenueRow);
    }

    // dòng Doanh thu trong ngày
    private void addRevenueHeaderRow() {
        // Numbered heading for the revenue block, with the value column hidden; it is added before
        // the query, so it stays even if the query fails.
        View revenueRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = revenueRow.findViewById(R.id.tvLabel);
        TextView tvValue = revenueRow.findViewById(R.id.tvValue);
        tvLabel.setText(String.format("%s%s", PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex], getResources().getString(R.string.print_shift_handover_revenue)));
        tvLabel.setTypeface(tvLabel.getTypeface(), Typeface.BOLD);
        tvValue.setVisibility(GONE);
        lnHandOverContent.addView(revenueRow);
        sectionIndex++;
    }

    // dòng Sử dụng điểm
    private void addUsedPointRow(ShiftRecord srObj) {
        // Numbered heading row that also shows the used point amount in bold with the main font
        // size; it advances sectionIndex.
        View usePointRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = usePointRow.findViewById(R.id.tvLabel);
        TextView tvValue = usePointRow.findViewById(R.id.tvValue);
        String usedPointValue = CommonUtils.formatAmountFixed(srObj.getSAInvoiceUsedPointAmount());
        tvLabel.setText(String.format("%s%s", PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex], getContext().getString(R.string.print_shift_handover_use_point)));
        tvLabel.setTypeface(tvLabel.getTypeface(), Typeface.BOLD);
        tvValue.setText(usedPointValue);
        tvValue.setTypeface(tvValue.getTypeface(), Typeface.BOLD);
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_main_print_handover));
        lnHandOverContent.addView(usePointRow);
        sectionIndex++;
    }

    // dòng Tổng tiền sử dụng voucher
    private void addVoucherAmountRow(ShiftRecord srObj) {
        // Numbered heading row with the voucher money amount from the shift record; it advances
        // sectionIndex like the used point row.
        View voucherAmountRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = voucherAmountRow.findViewById(R.id.tvLabel);
        TextView tvValue = voucherAmountRow.findViewById(R.id.tvValue);
        String voucherAmount = CommonUtils.formatAmountFixed(srObj.getVoucherMoneyAmount());
        tvLabel.setText(String.format("%s%s", PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex], getResources().getString(R.string.print_shift_handover_vouchers)));
        tvLabel.setTypeface(tvLabel.getTypeface(), Typeface.BOLD);
        tvValue.setText(voucherAmount);
        tvValue.setTypeface(tvValue.getTypeface(), Typeface.BOLD);
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_main_print_handover));
        lnHandOverContent.addView(voucherAmountRow);
        sectionIndex++;
    }

    // Dòng Khác
    private void addOthersHeaderRow() {
        // Numbered heading for the counts and note that follow; the value column is hidden.
        View othersRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = othersRow.findViewById(R.id.tvLabel);
        TextView tvValue = othersRow.findViewById(R.id.tvValue);

        tvLabel.setText(String.format("%s%s", PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex], getResources().getString(R.string.print_shift_handover_others)));
        tvLabel.setTypeface(tvLabel.getTypeface(), Typeface.BOLD);
        tvValue.setVisibility(GONE);
        lnHandOverContent.addView(othersRow);
        sectionIndex++;
    }

    // dòng Số lượng hóa đơn bán hàng
    private void addDillBillQuantityRowPlaceholder(ShiftRecord srObj) {
        // The invoice count is printed with String.valueOf as a plain integer, not through amount
        // formatting.
        View billQuantityRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = billQuantityRow.findViewById(R.id.tvLabel);
        TextView tvValue = billQuantityRow.findViewById(R.id.tvValue);
        String billQuantity = indent + getResources().getString(R.string.print_shift_handover_qty_bills);
        String billValue = String.valueOf(srObj.getSAInvoiceQuantity());
        tvLabel.setText(billQuantity);
        tvValue.setText(billValue);
        lnHandOverContent.addView(billQuantityRow);
    }

    // dòng Số lượng phiếu quẹt thẻ
    private void addCardSlipQuantityRow(ShiftRecord srObj) {
        // The card slip count is printed as a plain integer; the caller adds this row only for a
        // positive count.
        View cardSlipRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = cardSlipRow.findViewById(R.id.tvLabel);
        TextView tvValue = cardSlipRow.findViewById(R.id.tvValue);
        String cardSlip = indent + getResources().getString(R.string.print_shift_handover_qty_card_slips);
        String cardValue = String.valueOf(srObj.getCardQuantity());
        tvLabel.setText(cardSlip);
        tvValue.setText(cardValue);
        lnHandOverContent.addView(cardSlipRow);
    }


    // dòng Thanh toán công nợ của những đơn hàng trong ca
    private void bindSAInvoiceDebitSection(PrintDataWrapper wrapper) {

        // Same shape as bindCAPaymentSection, but the footer weights are fixed at 5 for K58 and 8
        // otherwise, and the phone column is shown only on wider pages.
        int totalAmountWeight;

        List<ShiftRecordExtension> lst = wrapper.getSaInvoicePaymentDebitList();
        double totalAmount;
        PrintInfoBase printInfo = wrapper.getPrintInfo();

        if (lst == null || lst.isEmpty()) {
            lnSAInvoiceDebit.setVisibility(View.GONE);
            return;
        } else
            lnSAInvoiceDebit.setVisibility(View.VISIBLE);

        String title = PrintShiftHandOverDialog.SECTION_PREFIXES[sectionIndex] + getResources().getString(R.string.text_print_sainvoice_payment_debit);
        tvSAInvoiceDebitTitle.setText(title);
        sectionIndex++;


        if (printInfo.getEPageType() == PageType.K58) {
            tvTelSAInvoiceDebit.setVisibility(View.GONE);
            totalAmountWeight = 5;

        } else {
            tvTelSAInvoiceDebit.setVisibility(View.VISIBLE);
            totalAmountWeight = 8;
        }

        lvSAInvoiceDebit.setDivider(null);
        ArrayAdapter<ShiftRecordExtension> orderAdapter = new PrintDebitPaymentAdapter(getContext(), printInfo.getEPageType());
        lvSAInvoiceDebit.setAdapter(orderAdapter);
        orderAdapter.addAll(lst);
        orderAdapter.notifyDataSetChanged();
        // The total is summed after the adapter is filled, from the same list.
        totalAmount = sumDebitAmounts(lst);

        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, totalAmountWeight);
        tvTotalAmountSAInvoiceDebitLabel.setLayoutParams(layoutParams);
        tvTotalAmountSAInvoiceDebit.setText(CommonUtils.formatAmountFixed(totalAmount));
    }

    /**
     * Plain double sum of getAmount over every entry in the list; an empty list gives 0.
     */
    private double sumDebitAmounts(List<ShiftRecordExtension> lst) {
        double totalAmount = 0;
        for (ShiftRecordExtension order : lst) {
            totalAmount += order.getAmount();
        }
        return totalAmount;
    }


    /**
     * Same summation as sumDebitAmounts, used for the cash payment voucher footer.
     */
    private double sumExtensionAmounts(List<ShiftRecordExtension> lst) {
        double totalAmount = 0;
        for (ShiftRecordExtension order : lst) {
            totalAmount += order.getAmount();
        }
        return totalAmount;
    }


    /**
     * Số lượng hóa đơn hủy
     */
    private void addCancelledOrderRow(ShiftRecord srObj) {
        // The count comes straight from a database query on the shift id and is converted with
        // String.valueOf. A query failure is logged and no row is added.
        try {
            View cancelledOrderRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
            TextView tvLabel = cancelledOrderRow.findViewById(R.id.tvLabel);
            TextView tvValue = cancelledOrderRow.findViewById(R.id.tvValue);
            String closeShift = indent + getResources().getString(R.string.close_shift_total_order_cancel);
            String closeShiftAmount = String.valueOf(SQLiteSAInvoiceBL.getInstance().getTotalSAInvoiceCancel(srObj.getShiftRecordID()));
            tvLabel.setText(closeShift);
            tvValue.setText(closeShiftAmount);
            lnHandOverContent.addView(cancelledOrderRow);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Số lượng hóa đơn chưa thanh toán
     */
    private void addUnpaidOrderCountRow(List<Order> lst) {
        View unpaidOrderRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = unpaidOrderRow.findViewById(R.id.tvLabel);
        TextView tvValue = unpaidOrderRow.findViewById(R.id.tvValue);
        String orderCountText = indent + getResources().getString(R.string.print_shift_handover_qty_unpaid_orders);
        // A null order list counts as 0.
        String orderCountNumber = String.valueOf(lst != null ? lst.size() : 0);
        tvLabel.setText(orderCountText);
        tvValue.setText(orderCountNumber);
        lnHandOverContent.addView(unpaidOrderRow);
    }

    // dong Số lượng phiếu giảm giá
    private void addVoucherQuantityRow(ShiftRecord srObj) {
        View voucherQuantityRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = voucherQuantityRow.findViewById(R.id.tvLabel);
        TextView tvValue = voucherQuantityRow.findViewById(R.id.tvValue);
        String voucher = indent + getResources().getString(R.string.print_shift_handover_qty_vouchers);
        // The voucher count is printed as a plain integer; the caller adds this row only when
        // showDetails is set and vouchers exist.
        String voucherNumber = String.valueOf(srObj.getVoucherQuantity());
        tvLabel.setText(voucher);
        tvValue.setText(voucherNumber);
        lnHandOverContent.addView(voucherQuantityRow);
    }

    // dòng Ghi chú
    private void addNoteRow(ShiftRecord srObj) {
        View noteRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = noteRow.findViewById(R.id.tvLabel);
        TextView tvValue = noteRow.findViewById(R.id.tvValue);

        // The note is put into the label view after a bold prefix, using the same span pattern as
        // the header lines, and the value column is hidden.
        String note = getResources().getString(R.string.print_shift_handover_note);
        StringBuilder sb = new StringBuilder(note);
        sb.append(srObj.getNote());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
        final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        int start = sb.indexOf(note);
        int end = start + note.length();
        spannableStringBuilder.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvLabel.setText(spannableStringBuilder);
        tvValue.setVisibility(GONE);
        lnHandOverContent.addView(noteRow);
    }

    // chữ ký người giao ca, người nhận ca
    private void fillSignatures(ShiftRecord sr, PrintInfo pi) {
        // The labels depend on page type. The names under them are set as given and are not hidden
        // when empty, unlike the matching header lines.
        tvHandoverSignalLabel.setText(pi.getEPageType() == PageType.K58 ? getResources().getString(R.string.print_shift_handover_person_signal_k58) : getResources().getString(R.string.print_shift_handover_person_signal_k80));
        tvTakeoverSignalLabel.setText(pi.getEPageType() == PageType.K58 ? getResources().getString(R.string.print_shift_handover_takeover_person_signal_k58) : getResources().getString(R.string.print_shift_handover_takeover_person_signal_k80));
        tvHandoverSignal.setText(sr.getCashierPersonName());
        tvTakeoverSignal.setText(sr.getHandOverEmployeeName());
    }

    /**
     * Shared index into SECTION_PREFIXES. It starts at 0 and is never reset, so an instance is
     * populated once, and prefixes run in the order headings are added across all sections.
     */
    private int sectionIndex; // quản lý section nào được in

    /**
     * The order matters: content rows are built before the optional blocks, so their headings take
     * the earlier prefixes. An exception in any step is logged and stops the remaining steps,
     * leaving the rest of the view as inflated.
     */
    public void populate(PrintDataWrapper wrapper) {
        try {
            fillHeaderInfo(wrapper);
            fillHandOverContent(wrapper);
            //mệnh giá, tổng tiền nào thì ẩn hiện
            if (wrapper.isPrintDetailTally()) { // Chi tiết kiểm kê
                // The tally uses the per-currency container when currency conversion is on and the
                // single-currency block otherwise. When the tally option is off, both are hidden.
                if (CommonUtils.isCurrencyConversionEnabled()) {
                    llFaceValueCurrency.setVisibility(VISIBLE);
                    bindFaceValueByCurrency(wrapper);
                } else {
                    lnFaceValue.setVisibility(VISIBLE);
                    bindFaceValueTotals(wrapper);
                }
            } else {
                lnFaceValue.setVisibility(GONE);
                llFaceValueCurrency.setVisibility(GONE);
            }

            if (wrapper.isPrintOrderNotPayment()) {
                lnUnpaidOrder.setVisibility(VISIBLE);
                bindUnpaidOrderSection(wrapper);
            } else {
                lnUnpaidOrder.setVisibility(GONE);
            }
            // Visibility set here can be switched back to GONE inside bindCAPaymentSection when
            // its list is empty. The debt payment section below follows the same rule.
            if (wrapper.isPrintCAPayment()) {
                lnCAPayment.setVisibility(VISIBLE);
                bindCAPaymentSection(wrapper);
            } else {
                lnCAPayment.setVisibility(GONE);
            }
            if (wrapper.isPrintPaymentDebit()) {
                lnSAInvoiceDebit.setVisibility(VISIBLE);
                bindSAInvoiceDebitSection(wrapper);
            } else {
                lnSAInvoiceDebit.setVisibility(GONE);
            }

            fillSignatures(wrapper.getShiftRecord(), wrapper.getPrintInfo());

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Must be called before populate; it has no effect on rows that have already been added.
     */
    public void disableDetails() {
        this.showDetails = false;
    }


    // dòng tiêu đề tiền mặt theo đồng tiền
    private void addCurrencyHeaderRow(String currencyID) {
        View cashRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = cashRow.findViewById(R.id.tvLabel);
        TextView tvValue = cashRow.findViewById(R.id.tvValue);
        // Unlike addCashHeaderRow, this heading has no section prefix and does not advance
        // sectionIndex, so each currency block sits under the single numbered cash heading.
        String cashLabel = getResources().getString(R.string.close_shift_cash_currency, currencyID);
        tvLabel.setText(cashLabel);
        tvLabel.setTypeface(tvLabel.getTypeface(), Typeface.BOLD);
        tvValue.setVisibility(GONE);
        lnHandOverContent.addView(cashRow);
    }

    // dòng đầu ca
    private void addCurrencyOpeningCashRow(ShiftRecordByCurrency srObj) {
        View cashRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = cashRow.findViewById(R.id.tvLabel);
        TextView tvValue = cashRow.findViewById(R.id.tvValue);
        String openingShift = indent + getResources().getString(R.string.print_shift_handover_opening_shift_value);
        String openingShiftAmount = CommonUtils.formatAmountFixed(srObj.getOpeningCash());

        tvLabel.setText(openingShift);
        tvValue.setText(openingShiftAmount);
        lnHandOverContent.addView(cashRow);
    }

    // dòng cuối ca
    private void addCurrencyClosedCashRow(ShiftRecordByCurrency srObj) {
        View closedCashRow = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = closedCashRow.findViewById(R.id.tvLabel);
        TextView tvValue = closedCashRow.findViewById(R.id.tvValue);


        String closedCash = getResources().getString(R.string.print_shift_handover_close_shift_value);
        String closedCashAmount = CommonUtils.formatAmountFixed(srObj.getClosedCash());
        tvLabel.setText(indent + closedCash);
        tvValue.setText(closedCashAmount);
        lnHandOverContent.addView(closedCashRow);
    }

    /**
     * Builds one currency's cash block. Debt collection, deposits, partner rows and the payout
     * breakdown belong to the main currency only; for any other currency, debt and deposit count
     * as 0 and the payout rows are skipped.
     */
    private void addCurrencySection(PrintDataWrapper wrapper, PrintInfo printInfo,ShiftRecordByCurrency srByCurrency) {
        ShiftRecord srObj = wrapper.getShiftRecord();
        boolean isDefaultCurrency = srByCurrency.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency());
        addCurrencyHeaderRow(srByCurrency.getCurrencyID());
        addCurrencyOpeningCashRow(srByCurrency);
        if (!PermissionManager.getInstance().isRevenueHiddenForCashier()) {
            addCurrencyShiftSalesRow(srByCurrency);

            double totalSaleWithoutDebtAndDeposit = srByCurrency.getSAInvoiceCashAmount();
            double dailyDebt = isDefaultCurrency ? srObj.getDebitCashAmount() : 0;
            double dailyDeposit =  isDefaultCurrency ? srObj.getDepositCashAmount() : 0;

            List<DeliveryPartnerAmountByShiftRecord> lstDelivery = SQLiteSAInvoiceBL.getInstance().getListDeliveryPartnerAmountByShiftRecord(srObj.getShiftRecordID());
            // The detail condition mirrors the single-currency branch, but uses this currency's
            // invoice cash plus main-currency debt and deposit; for a foreign currency with 40 in
            // sales the sum is 40 + 0 + 0.
            if (wrapper.isPrintShiftSalesDetail() && totalSaleWithoutDebtAndDeposit + dailyDebt + dailyDeposit > 0) {
                if (totalSaleWithoutDebtAndDeposit > 0) {
                    addSubRow(getContext().getString(R.string.shift_report_label_sale), CommonUtils.formatAmountFixed(totalSaleWithoutDebtAndDeposit));
                    if (lstDelivery != null && lstDelivery.size() > 0) {
                        // The self-selling amount comes from the currency record. The partner
                        // list, including this entry, is printed only for the main currency.
                        lstDelivery.add(0, new DeliveryPartnerAmountByShiftRecord(getResources().getString(R.string.self_selling), srByCurrency.getSellByRestaurantAmount()));
                        if (isDefaultCurrency) {
                            for (DeliveryPartnerAmountByShiftRecord item : lstDelivery) {
                                addIndentedRow(item.getDeliveryPartnerName(), CommonUtils.formatAmountFixed(item.getDeliveryAmountByPartner()));
                            }
                        }
                    }
                }


                //Thu nợ
                if (dailyDebt > 0) {
                    addSubRow(getContext().getString(R.string.shift_report_label_collect_debt), CommonUtils.formatAmountFixed(dailyDebt));
                }

                //Đặt cọc
                if (dailyDeposit > 0) {
                    addSubRow(getContext().getString(R.string.shift_report_label_deposit), CommonUtils.formatAmountFixed(dailyDeposit));
                }
            }

            if (isDefaultCurrency) {
                //Thanh toán trong ca
                addPayoutInShiftRow(srObj);
                // Same payout sum as the single-currency branch, taken from the whole shift record
                // because only the main currency reaches this line.
                double tempCashPayment = srObj.getCashPayoutAmount() + PreciseNumber.multiply(srObj.getReturnDepositCashAmount(), -1).getValue();
                if (wrapper.isPrintCAPayment() && tempCashPayment > 0) {
                    //Hoàn cọc
                    if (PreciseNumber.multiply(srObj.getReturnDepositCashAmount(), -1).getValue() > 0) {
                        addSubRow(getContext().getString(R.string.shift_report_label_refund_deposit), CommonUtils.formatAmountFixed(PreciseNumber.multiply(srObj.getReturnDepositCashAmount(), -1).getValue()));
                    }
                    //Chi tiền mặt
                    if (srObj.getCashPayoutAmount() > 0) {
                        addSubRow(getContext().getString(R.string.cash_payment), CommonUtils.formatAmountFixed(srObj.getCashPayoutAmount()));
                    }
                }
            }

            // Closing cash comes from the currency record; like the sales rows, it is skipped when
            // revenue is hidden for the cashier.
            addCurrencyClosedCashRow(srByCurrency);
        }
        // As in the single-currency branch, actual cash needs showDetails, and the difference row
        // additionally needs revenue to be visible.
        if (showDetails) {
            //Tiền mặt thực có
            addCurrencyActualBalanceRow(srByCurrency, printInfo);
            if (!PermissionManager.getInstance().isRevenueHiddenForCashier())
                addCurrencyDifferenceRow(srByCurrency);
        }
        //Nộp tiền vào ca
        addCurrencyPutInCashRow(srByCurrency);
    }
}
