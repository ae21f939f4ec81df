package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.enums.DiscountType2;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.enums.PrintCallType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.dialog.ChoosePrintDialog;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * Fragment thanh toán cho thị trường Philippines
 */
public class PaymentFragmentPhilippines extends BaseFragment implements  TaxInventoryItemListDialog.ITaxDataProvider {

    private Card card;
    private PaymentStep paymentMode;
    private PaymentActivity paymentActivity;
    private List<PrintInfo> printInfoList;
    private Reason reason;
    private String orderId;
    Order order;
    private PaymentTypeDetails paymentTypeDetails;
    private BankAccountAdapter bankAccountAdapter;
    SAInvoice invoice;
    private List<SAInvoiceDetail> invoiceDetails;
    private ListviewPaymentdapter paymentAdapter;
    private double totalAmount;
    private boolean hasApplyManyVatRate = false;
    private PrintInfo selectedPrintInfo = null;
    // Request code mở màn hình thiết lập máy in
    private int MAX_LENGHT = 100;
    private boolean isAmountAccepted = false;

    @BindView(R.id.relPaymentFuncButton)
    LinearLayout relPaymentFuncButton;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
    @BindView(R.id.lnContentPayment)
    LinearLayout lnContentPayment;
    @BindView(R.id.imgViewInvoiceDraft)
    ImageView imgViewInvoiceDraft;
    @BindView(R.id.cbVAT)
    CheckBox cbVAT;
    @BindView(R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;
    @BindView(R.id.ivVATArrow)
    ImageView ivVATArrow;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;
    @BindView(R.id.lnVatTax)
    LinearLayout lnVatTax;
    ListView listView;
    @BindView(R.id.tvCustomerTakeMoneyTitle)
    TextView tvCustomerTakeMoneyTitle;
    @BindView(R.id.tvVatTaxTitle)
    TextView tvVatTaxTitle;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;
    private boolean hasBankAccount = false;
    // Danh sách các khoản thanh toán thêm (voucher, ...)
    List<SAInvoicePayment> listExtraPayment = new ArrayList<>();
    private double currentRefundAmount;

    // So tien tra lai khach
    private double currentRefundExpressCashAmount = 0;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Cập nhật view

            updateView();
            // Khởi tạo dữ liệu cho việc thanh toán
            if(this.orderId == null)
                initPaymentData();
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }

    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View header = inflater.inflate(R.layout.view_payment_header_philippines, null, false);
            ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.view_payment_footer_philippines, null, false);
            listView = view.findViewById(R.id.lvReceipt);
            listView.addHeaderView(header);
            listView.addFooterView(footer);
            listView.setAdapter(paymentAdapter);

        } catch (Exception ex){
            CommonUtils.logException(ex);
        }


    }

    @Override
    protected void initView(View view) {
        try {
            clearUsedPoint();

            loadInvoiceDetails();
            setupBankAccountSpinner();
            updateBankAccountView();
            setupVatViews();
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }

    }

    public void onConcurrencyAction(OrderErrorType errorType){
        try {
            paymentActivity.handleConcurrencyAction(errorType);
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }

    public void showContentViews(){
        try {
            if(lnContentPayment != null){
                lnContentPayment.setVisibility(View.VISIBLE);
            }
            if(imgViewInvoiceDraft != null){
                imgViewInvoiceDraft.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }

    }

    private void setupVatViews() {
        try {
            ivVATArrow.setVisibility(View.GONE);
            if (PaymentBusiness.isVatApplicable(order.getOrderType())){
                cbVAT.setChecked(true);
                cbVAT.setVisibility(PermissionManager.getInstance().isVatChangeAllowed() ? View.VISIBLE : View.GONE);
                // The per-item VAT box is hidden and unchecked when several VAT rates apply or VAT
                // changes are not permitted. Otherwise it starts checked.
                if(hasApplyManyVatRate || !PermissionManager.getInstance().isVatChangeAllowed()) {
                    cbVATTaxItem.setVisibility(View.GONE);
                    cbVATTaxItem.setChecked(false);
                }
                else {
                    cbVATTaxItem.setVisibility(View.VISIBLE);
                    cbVATTaxItem.setChecked(true);
                }
            }
            else if (PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType())) {
                cbVAT.setChecked(false);
                cbVAT.setVisibility(View.VISIBLE);
                if(hasApplyManyVatRate){
                    cbVATTaxItem.setVisibility(View.GONE);
                }
                else {
                    cbVATTaxItem.setVisibility(View.VISIBLE);
                }
            }
            else {
                cbVAT.setVisibility(View.GONE);
                cbVATTaxItem.setVisibility(View.GONE);
            }
            cbVATTaxItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Unchecking clears VAT to 0, so the next calculation recomputes it from
                    // scratch instead of keeping the old amount.
                    if (!b){
                        invoice.setVATAmount(0);
                    }
                    invoice.setApplyTaxWhenRequire(b);
                    updateTotals();
                    renderReceipt();
                }
            });
            cbVAT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!b){
                        invoice.setVATAmount(0);
                    }
                    invoice.setApplyTaxWhenRequire(b);
                    ivVATArrow.setVisibility(b ? View.VISIBLE : View.GONE);
                    tvVatTaxTitle.setTextColor(b ? getResources().getColor(R.color.my_blue) : getResources().getColor(R.color.black));
                    updateTotals();
                    renderReceipt();
                }
            });
            lnVatTax.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The VAT keyboard opens only when VAT is both checked and visible. A checked
                    // but hidden box, as set when VAT changes are not permitted, does not open it.
                    if (cbVAT.isChecked() && cbVAT.getVisibility() == View.VISIBLE){
                        showVatAmountKeyboard();
                    }
                }
            });
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    ///cập nhật lại view số tiền trả lại
    private void refreshPaymentDisplay(boolean isPaymentCard)
    {
        try {
            if (invoice != null)
                invoice.setReturnAmount(currentRefundAmount);

            if(chkIgnoreExpressCash.isChecked()) {
                if(!isPaymentCard && paymentMode != PaymentStep.FINAL_PAYMENT_WITH_CARD)
                {
                    if(isDepositOverTotal())
                    {
                        disableCustomerTipViews();
                    }
                    else {
                        enableReturnMoneyViews();
                    }
                }
                //neu chi tra bang the, disable displayview
                else
                {
                    disableCustomerTipViews();
                }
            }
            else {
                disableCustomerTipViews();
            }
            Handler handler = new Handler();
            // The amounts are written after a 300 ms delay. They are read from the fields when the
            // runnable runs, not when it is posted, so changes within that window show up.
            handler.postDelayed(new Runnable() {
                public void run() {
                    tvReturnMoney.setText(formatCurrency(currentRefundAmount));
                    tvIgnoreExpressCashAmount.setText(formatCurrency(currentRefundExpressCashAmount));
                }
            }, 300);
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }




    private ChoosePrintDialog choosePrintDialog;

    private void showPrintDialog(){
        try {
            choosePrintDialog = new ChoosePrintDialog(getContext());
            // The dialog receives a copy of the list. The fragment's list is replaced only when
            // the user confirms and is then saved.
            choosePrintDialog.setPrinters(JsonMapper.getInstance().copyListAs(printInfoList, PrintInfo.class));
            choosePrintDialog.setPositiveClick(new ChoosePrintDialog.PositiveClick() {
                @Override
                public void onClick(PrintInfo info, List<PrintInfo> printInfoList) {
                    selectedPrintInfo = info;
                    PaymentFragmentPhilippines.this.printInfoList = printInfoList;
                    savePrinterList(PaymentFragmentPhilippines.this.printInfoList);
                    connectSelectedPrinter();
                }
            });
            choosePrintDialog.setSettingClick(new ChoosePrintDialog.SettingClick() {
                @Override
                public void onClick() {
                    choosePrintDialog.dismiss();
                    Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                    intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                    // MAX_LENGHT serves as the request code here, and onActivityResult matches on
                    // it. Both places must keep the same value.
                    startActivityForResult(intent, MAX_LENGHT);
                }
            });
            choosePrintDialog.show();
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }

    }


    /**
     * Cập nhật giao diện theo phương thức thanh toán (thẻ hoặc tiền mặt)
     */
    private void onPaymentSelected(boolean isPaymentCard){
        try {
            if (isPaymentCard){
                // A card payment cannot return change. Any pending refund forces the
                // ignore-express-cash option on and locks the return and tip views.
                if (currentRefundAmount > 0 || currentRefundExpressCashAmount > 0){
                    chkIgnoreExpressCash.setChecked(true);
                    updateTipSelection(true);
                    disableReturnMoneyViews();
                    disableCustomerTipViews();
                }
                if(paymentTypeDetails != null)
                {
                    // The format is chosen by which card details exist. Extra String.format
                    // arguments are ignored, so the single "%s" shows only the card title.
                    String cardTransaction = "%s";
                    if(!TextUtils.isEmpty(paymentTypeDetails.getCardNo()) && !TextUtils.isEmpty(paymentTypeDetails.getAuthenCode()))
                        cardTransaction = "%s: %s (%s) - %s: %s";
                    else if(!TextUtils.isEmpty(paymentTypeDetails.getCardNo()) && TextUtils.isEmpty(paymentTypeDetails.getAuthenCode()))
                        cardTransaction = "%s: %s (%s)";

                    tvCustomerTakeMoneyTitle.setText(String.format(cardTransaction,
                            getString(R.string.invoice_detail_title_restaurant_card),
                            paymentTypeDetails.getPaymentName(),
                            paymentTypeDetails.getCardNo(),
                            getString(R.string.label_code),
                            paymentTypeDetails.getAuthenCode()));
                }
                else {
                    tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.invoice_detail_title_restaurant_card));
                }
            } else {
                if (!isDepositOverTotal()){
                    enableCustomerTipViews();
                } else {
                    // With a deposit above the total, cash payment also forces the express-cash
                    // option on, but only when there is express cash to return.
                    if(currentRefundExpressCashAmount > 0) {
                        chkIgnoreExpressCash.setChecked(true);
                        updateTipSelection(true);
                        disableReturnMoneyViews();
                        disableCustomerTipViews();
                    }
                }

                tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.invoice_detail_title_cash));
            }
            refreshPaymentDisplay(isPaymentCard);


            relPaymentFuncButton.setVisibility(View.GONE);
            // When printing is required, only the print button is shown, so payment has to go
            // through printing.
            if (PermissionManager.getInstance().isPrintInvoiceRequired()) {
                btnAccept.setVisibility(View.GONE);
                btnPrintInvoice.setVisibility(View.VISIBLE);
                updatePrintVisibility(true);
            } else {
                btnAccept.setVisibility(View.VISIBLE);
                if(hasPaymentPermission()){
                    btnPrintInvoice.setVisibility(View.VISIBLE);
                    updatePrintVisibility(true);
                }
            }
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }


    /**
     * Gói tách dòng Thành dòng cha, con
     */
    public List<MySAInvoiceDetail> groupInvoiceDetails(List<SAInvoiceDetail> listInvoiceDetail) {
        List<MySAInvoiceDetail> result = new ArrayList<>();
        if (listInvoiceDetail != null) {
            for (SAInvoiceDetail sAInvoiceDetail : listInvoiceDetail) {
                // Nếu là dòng cha là add vào List
                if (sAInvoiceDetail.isParent()) {
                    MySAInvoiceDetail invoiceDetail = new MySAInvoiceDetail();
                    invoiceDetail.setParentInvoiceDetail(sAInvoiceDetail);
                    result.add(invoiceDetail);
                }
                // Không là dòng cha
                else {
                    for (int i = result.size() - 1; i >= 0; i--) {
                        MySAInvoiceDetail invoiceDetail = result.get(i);
                        // A matching parent is not enough. The child must also carry a promotion
                        // ID or an addition ID, or, with no promotion ID, be a DISCOUNT_ITEM or
                        // INVITED promotion line.
                        if(sAInvoiceDetail.isChild(invoiceDetail.getParentInvoiceDetail())
                                && (!TextUtils.isEmpty(sAInvoiceDetail.getPromotionID())
                                    || !TextUtils.isEmpty(sAInvoiceDetail.getInventoryItemAdditionID())
                                    || (TextUtils.isEmpty(sAInvoiceDetail.getPromotionID()) && (sAInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DISCOUNT_ITEM
                                        || sAInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.INVITED))
                                )
                        ){
                            invoiceDetail.getListChildInvoiceDetail().add(sAInvoiceDetail);
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }


    public void applyPromotion(String promotionId, String promotionName,
                               double promotionRate, double promotionAmount){
        invoice.setPromotionID(promotionId);
        invoice.setPromotionName(promotionName);
        invoice.setPromotionRate(promotionRate);
        invoice.setPromotionAmount(promotionAmount);

        // The total is captured before recalculation so a change can be detected. When the amount
        // was already accepted, the take-money amount is re-applied with the previous total.
        double tempTotal = totalAmount;
        updateTotals();

        renderReceipt();
        if (tempTotal != totalAmount){
            if(isAmountAccepted){
                //neu da chap nhan thanh toant thi lay lai so tien qua nut customer take money
                applyTakeMoneyAmount(tempTotal);
            }

        }
    }

    /**
     * load các khoản thanh toán thêm nếu có - các ng gọi là phiếu thu mua hàng
     */
    void loadVouchers() {
        try {
            //Nếu order có khoản nhận thêm thì thêm khoản nhận trước để được khởi tạo sẵn trong danh sách
            List<SAInvoicePayment> lstPayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            if(lstPayments != null && !lstPayments.isEmpty()){
                for (SAInvoicePayment payment:lstPayments) {
                    if(payment.getEPaymentType() == PaymentType.VOUCHER){
                        if(payment.getEEditMode() != EditMode.ADD)
                            payment.setEEditMode(EditMode.EDIT);
                        listExtraPayment.add(payment);
                    }
                }

                if(!listExtraPayment.isEmpty()){
                    // tong gia tri cua cac voucher -> dung de tru tong tien
                    double totalAmount = getTotalPayment();
                    invoice.setTotalVoucherAmount(totalAmount);
                }

            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    public void recalculateInvoice(boolean isChangedVat){
        // VAT applicability is read from the current checkbox state each time, so toggling a VAT
        // box before calling this changes whether VAT is recomputed.
        boolean isApplicableVat = isVatItemApplicable();
        calculateInvoice(invoice, invoiceDetails, isApplicableVat, isChangedVat);
    }

    /**
     * Tính toán hóa đơn
     */
    public void calculateInvoice(final SAInvoice invoice, List<SAInvoiceDetail> details, boolean invoiceApplicableVAT, boolean isChangedVat){

        // A null invoice or detail list leaves every invoice field and totalAmount unchanged.
        if(invoice == null || details == null) {
            return;
        }
        PreciseNumber mainTotalSaleAmount = PreciseNumber.of(0);
        PreciseNumber mainTotalAmountAfterTax = PreciseNumber.of(0);
        PreciseNumber mainTotalPromotionGroupInvoice = PreciseNumber.of(0);
        PreciseNumber mainTotalPromotionGroupInvoiceAfterTax = PreciseNumber.of(0);

        for (SAInvoiceDetail d: details)

        {
            // Dish-level promotion lines are summed apart from sale lines. They lower the item
            // total through PromotionItemsAmount rather than being counted as sales.
            if (d.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                mainTotalPromotionGroupInvoice.addValue(d.getAmount());
                mainTotalPromotionGroupInvoiceAfterTax.addValue(
                        CommonUtils.roundAmount(PreciseNumber.divide2(d.getAmount(),
                                PreciseNumber.add2(1, PreciseNumber.divide2(d.getTaxRate() == null?0:d.getTaxRate(), 100).getValue()).getValue()).getValue())
                );
            }else{
                mainTotalAmountAfterTax.addValue(
                        CommonUtils.roundAmount(PreciseNumber.divide2(d.getAmount(),
                                PreciseNumber.add2(1, PreciseNumber.divide2(d.getTaxRate() == null?0:d.getTaxRate(), 100).getValue()).getValue()).getValue())
                );
                mainTotalSaleAmount.addValue(d.getAmount());

            }

        }

        double totalValue = CommonUtils.roundAmount(mainTotalPromotionGroupInvoice.getValue());
        invoice.setPromotionItemsAmount(totalValue);

        invoice.setAmount(CommonUtils.roundAmount(mainTotalAmountAfterTax.getValue()));
        double totalItemAmount = CommonUtils.roundAmount(mainTotalSaleAmount.getValue());
        // The after-tax item total is the sale-line total less the dish promotions. For example,
        // sales 500 and dish promotions 50 give 450.
        double preAmount = CommonUtils.roundAmount(PreciseNumber.subtract2(totalItemAmount, totalValue).getValue());
        this.invoice.setTotalItemAmountAfterTax(preAmount);

        // This runs after PromotionItemsAmount and TotalItemAmountAfterTax are set and before the
        // discount and VAT steps below, which read the invoice afterwards.
        updateInvoiceState(isChangedVat);

        // Tổng khuyến mại của hóa đơn
        double invoicePromotion = CommonUtils.roundAmount(PreciseNumber.add2(this.invoice.getPromotionAmount(),
                invoice.getPromotionItemsAmount()).addValue(invoice.getOtherPromotionAmount()).getValue());
        invoice.setDiscountAmount(invoicePromotion);
        // Phí ship
        double deliveryAmount = invoice.getDeliveryAmount();
        // VAT is read before the inventory-tax update. A non-zero amount already on the invoice is
        // kept unless isChangedVat asks for a recompute.
        double tax = invoice.getVATAmount();

        if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasApplyManyVatRate) {
            updateTaxByInventoryItem();
        }

        // A recompute happens only when there is no VAT yet or the caller flags a VAT change. Even
        // then, tax stays at the value just read unless the invoice is VAT-applicable. VATRate is
        // cleared to 0 because the amount comes from calculateTotalVAT rather than a flat rate.
        if (tax == 0 || isChangedVat){
            if(invoiceApplicableVAT) {
                invoice.setVATRate(0.0);
                tax = CommonUtils.roundAmount(calculateTotalVAT(isChangedVat));
            }

            invoice.setVATAmount(tax);
            //luu tax khong ap dung cho PWD
            invoice.setTotalTaxNotPWD(tax);
        }

        double pretotalItemAmount = 0;
        for (SAInvoiceDetail invoiceDetail:details)
        {
            pretotalItemAmount = PreciseNumber.add2(pretotalItemAmount,invoiceDetail.getPreTaxAmount()).getValue();
        }
        invoice.setTotalItemAmount(pretotalItemAmount);
        // Tổng SalesAmount
        double num12 = CommonUtils.roundAmount(PreciseNumber.add2(totalItemAmount, this.invoice.getServiceAmount())
                .addValue(deliveryAmount).getValue());
        invoice.setSaleAmount(num12);
        // Tổng tiền hóa đơn
        double totalAmountDetail = CommonUtils.roundAmount(PreciseNumber.subtract2(
                num12, invoicePromotion).subtractValue(
                this.invoice.getDiscountOfPWD()).subtractValue(
                this.invoice.getTaxAmountOfPWD()).subtractValue(
                this.invoice.getDiscountOfStudent()).getValue());
        invoice.setTotalAmount(totalAmountDetail);

        double totalAmountDp = PreciseNumber.subtract2(totalAmountDetail, invoice.getTotalVoucherAmount())
                .getValue();
        // Vouchers larger than the total are clamped to 0 here, so the excess never turns into
        // money owed back to the customer.
        totalAmountDp = Math.max(totalAmountDp, 0);

        double amount = 0;
        // Tổng thanh toán phải trừ đi khoản đã nhận từ khách
        amount = PreciseNumber.subtract2(totalAmountDp, invoice.getDepositAmount()).getValue();

        // trả lại khách
        double refundAmount = 0;
        if (amount < 0)
        {
            // Tổng phải trả lại khách
            refundAmount = -amount;
            // Tổng khách phải thanh toán
            amount = 0;
        }


        //Thêm phần tiền làm tròn
        double account = roundingFor(amount);
        if (account != 0)
        {
            amount = CommonUtils.roundAmount(PreciseNumber.add2(amount, account).getValue());
            invoice.setRoundingAmount(account);
        } else {
            invoice.setRoundingAmount(0);
        }
        // Tổng thanh toán
        invoice.setRemainAmount(amount);
        // Tiền thừa trả lại khách
        invoice.setReturnAmount(refundAmount);


        // The field totalAmount is derived separately from RemainAmount. It ignores vouchers and
        // never goes below 0 when the deposit exceeds the invoice total.
        if (hasDeposit())
        {

            if(this.invoice.getDepositAmount() > this.invoice.getTotalAmount())
            {
                this.totalAmount = 0;
            }
            else {
                this.totalAmount = this.invoice.getTotalAmount() - this.invoice.getDepositAmount();
            }

        }
        else {
            this.totalAmount = this.invoice.getTotalAmount();
        }

        // round tổng tiền đã tính
        account = roundingFor(this.totalAmount);
        if (account != 0)
        {
            this.totalAmount = CommonUtils.roundAmount(PreciseNumber.add2(this.totalAmount, account).getValue());
            invoice.setTotalAmount(CommonUtils.roundAmount(PreciseNumber.add2(totalAmountDetail, account).getValue()));
            invoice.setRoundingAmount(account);
        } else {
            invoice.setRoundingAmount(0);
        }


        // A percent delivery promotion is taken on the total less the express-cash refund, floored
        // at 0. For example, a total of 500, a refund of 100 and a value of 10 give 40. Any other
        // type uses the value as a fixed amount.
        if(invoice.getDeliveryPromotionValue() > 0){
            if(invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()){
                invoice.setDeliveryPromotionAmount(PreciseNumber.multiply2(
                        Math.max(invoice.getTotalAmount() - currentRefundExpressCashAmount, 0),
                        invoice.getDeliveryPromotionValue()).divideBy(100).getValue());
            }
            else
                invoice.setDeliveryPromotionAmount(invoice.getDeliveryPromotionValue());
        }


    }

    /**
     * Kiểm tra tiền dịch vụ
     * Kiem tra neu option co thiet lap tien dich vu thi lay tien dich vu trong option, khong thi tinh toan theo luat
     * quy = (totalItemAmountAfterTax - promotionAmount - discountOfPWD - taxAmountOfPWD - discountOfStudent) * ServiceRate/100
     */
    double calculateServiceAmount(){

        if(CommonUtils.dbOptionValues.isHasAmountService()){
            //Lay gia tri cua option
            return CommonUtils.dbOptionValues.getAmountService();
        }
        return CommonUtils.roundAmount(PreciseNumber.subtract2(invoice.getTotalItemAmountAfterTax(),
                invoice.getPromotionAmount()).subtractValue(
                invoice.getDiscountOfPWD()).subtractValue(
                invoice.getTaxAmountOfPWD()).subtractValue(
                invoice.getDiscountOfStudent()
        ).multiplyBy(invoice.getServiceRate()).divideBy(100)
                .getValue());
    }

    public void continuePayment(PaymentFragment.IPaymentCallback callback){
        try {
            // Nếu đã có SoChungTu được cấp thì lưu thanh toán
            if (!CommonUtils.isNullOrBlank(invoice.getRefNo())){
                callback.onContinueSavePayment(true);
            } else {
                if(paymentActivity.hasParticularData()){
                    callback.onContinuePaymentWithContinuousRefNo();
                } else {
                    callback.onContinuePaymentWithContinuousRefNo();
                }
            }
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from print settings reconnects the printer. A cancelled result
        // leaves the print button unchanged.
        if (requestCode == MAX_LENGHT && resultCode == Activity.RESULT_OK){
            if (hasPaymentPermission()){
                setPrintButtonVisible(true);
                connectSelectedPrinter();
            } else {
                setPrintButtonVisible(false);
            }
        }
    }
}
