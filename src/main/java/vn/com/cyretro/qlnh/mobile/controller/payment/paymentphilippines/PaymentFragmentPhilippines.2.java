package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.PlatformType;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

/**
 * Payment screen for the Philippines. It supplies tax data to TaxInventoryItemListDialog through
 * ITaxDataProvider.
 */
public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    //region cac bien cua may tra le
    private PaymentStep paymentStep;
    private PaymentActivity paymentActivity;
    private Reason reason;
    private String orderId;
    private List<OrderDetail> orderDetails;
    private List<OrderDetail> orderDetails2;
    Order order;
    //endregion

    private ProgressDialog progressDialog; //dialog loading
    private List<BankAccount> bankAccounts; //danh sach tai khoan ngan hang
    private String bankAccountId;
    private BankAccountAdapter bankAccountAdapter;
    SAInvoice invoice;
    private List<SAInvoiceDetail> invoiceDetails;
    private double totalAmount;
    private boolean hasBankAccount = false;
    List<SAInvoicePayment> invoicePayments = new ArrayList<>();
    private double expressCashAmount = 0;
    private List<TaxWrapper> taxWrappers = new ArrayList<>(); //danh sach thue GTGT
    private PrintInfo selectedPrintInfo = null; //may in da chon

    //region cac view
    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint; //nut chon may in
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount; //khu vuc tai khoan ngan hang
    @BindView(R.id.lnTotalAmountBeforeVATDetail)
    LinearLayout lnTotalAmountBeforeVATDetail;
    @BindView(R.id.lnTotalAmountBeforeVatAndVat)
    LinearLayout lnTotalAmountBeforeVatAndVat;
    @BindView(R.id.lnTotalAmountBeforeVAT)
    LinearLayout lnTotalAmountBeforeVAT; //khu vuc tong tien truoc thue GTGT
    @BindView(R.id.lnTotalAmountVAT)
    LinearLayout lnTotalAmountVAT;
    @BindView(R.id.lnVatTax)
    LinearLayout lnVatTax;
    @BindView(R.id.lnVatTaxDetail)
    LinearLayout lnVatTaxDetail;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount; //spinner chon tai khoan ngan hang
    @BindView(R.id.tv_state_connect)
    TextView tvStateConnect;
    @BindView(R.id.tvTotalAmountBeforeVat)
    TextView tvTotalAmountBeforeVat;
    @BindView(R.id.tvTotalAmountVAT)
    TextView tvTotalAmountVAT;
    @BindView(R.id.tvTotalAmountVATTitle)
    TextView tvTotalAmountVATTitle;
    @BindView(R.id.tvVatTax)
    TextView tvVatTax;
    @BindView(R.id.tvVatTaxTitle)
    TextView tvVatTaxTitle;
    //endregion


    /**
     * Load order data for payment
     *
     * @throws UnsupportedEncodingException
     */
    private void loadOrderData() throws UnsupportedEncodingException {
        // This cast assumes the fragment is always hosted by PaymentActivity. Any other host
        // throws ClassCastException before any data is loaded.
        paymentActivity = (PaymentActivity) getActivity();
        // Particular data passed in by the activity takes priority over the local database. The
        // database is read only when the activity has none.
        if (paymentActivity.hasParticularData()) {
            PaymentParticularData paymentData = paymentActivity.getPaymentParticularData();
            // If the activity reports particular data but returns null, order and both detail
            // lists keep their previous values. They are not reloaded from the database.
            if (paymentData != null) {
                // The order is copied so that payment edits never change the object the activity
                // still holds.
                this.order = JsonMapper.getInstance().copyObject(paymentData.getPaymentOrder().getOrder(), Order.class);
                Type typeOfDetail = new TypeToken<List<OrderDetail>>() {
                }.getType();
                // The Gson serialize/deserialize round trip produces an independent deep copy of
                // the detail list. Edits to these details do not reach the activity's list.
                this.orderDetails = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(paymentData.getPaymentOrder().getOrderDetailList()), typeOfDetail);
                // A second, separate copy is made from the same source. orderDetails and
                // orderDetails2 share no objects, so changing one leaves the other intact.
                this.orderDetails2 = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(paymentData.getPaymentOrder().getOrderDetailList()), typeOfDetail);
            }
        } else {
            //lay don hang
            this.order = SQLiteOrderBL.getInstance().getOrderForPaymentByOrderID(orderId);

            //lay danh sach chi tiet don hang
            this.orderDetails = SQLiteOrderBL.getInstance().getOrderDetailForPaymentByOrderID(orderId);
            // This uses a different query from the one above, so orderDetails2 may differ from
            // orderDetails when loaded from the database.
            this.orderDetails2 = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
        }

    }

    /**
     * Mark delivery as done for the invoice
     *
     * @param data
     */
    private void markDeliveryDone(SAInvoiceData data) {
        // Marks the linked booking delivery DONE on the server, and carries the invoice reference
        // so the delivery can be matched to the invoice.
        SAInvoice saInvoice = data.getSaInvoice();
        BookingDeliveryStatusParam bookingDeliveryStatusParam = new BookingDeliveryStatusParam();
        bookingDeliveryStatusParam.setBookingStatus(EBookingDeliveryStatus.DONE.getType());
        bookingDeliveryStatusParam.setOrderID(orderId);
        bookingDeliveryStatusParam.setBookingDeliveryID(order.getBookingDeliveryID());
        bookingDeliveryStatusParam.setDeviceType(PlatformType.IOS.getValue());

        bookingDeliveryStatusParam.setRefID(saInvoice.getRefID());
        bookingDeliveryStatusParam.setRefNo(saInvoice.getRefNo());
        // The reference date is sent as an ISO 8601 string with the time zone included.
        bookingDeliveryStatusParam.setRefDate(CommonUtils.formatIso8601WithZone(saInvoice.getRefDate()));

        CommonService.getInstance().updateDeliveryStatus(bookingDeliveryStatusParam, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult response) {
                // Any unsuccessful response, like a network error below, resets the delivery to
                // DELIVERING so it is not left marked DONE.
                if (!response.isSuccess()) {
                    //roll back the delivery status to DELIVERING
                    updateDeliveryStatusDelivering(order.getBookingDeliveryID(), order.getOrderID());
                }
            }

            @Override
            public void onError(RequestError error, String response) {
                //roll back the delivery status to DELIVERING
                updateDeliveryStatusDelivering(order.getBookingDeliveryID(), order.getOrderID());
            }
        });
    }

    /*
      Hien thi dialog loading
     */
    final void showProgressDialog() {
        // The dialog is created once and reused on later calls. It cannot be dismissed by touch or
        // back, so it must be closed from code. Any failure, such as a detached fragment, is only
        // logged.
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cap nhat giao dien thong tin tai khoan ngan hang
     */
    private void updateBankAccountView() {
        try {
            // Card and bank choice is hidden when payment starts and for a final cash payment.
            if (this.paymentStep == PaymentStep.START_PAYMENT || this.paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                llBankAccount.setVisibility(View.GONE);
                // If the invoice does not already carry a bank account, the selection is cleared.
                // A stale account id then cannot be attached to a cash payment.
                if (!hasBankAccount) {
                    //ko ap dung thi clear tai khoan ngan hang
                    this.bankAccountId = "";
                }
            } else {
                llBankAccount.setVisibility(View.VISIBLE);
                // The default account is selected before enabling is decided. An account already
                // on the invoice is shown read only, and otherwise the user may change it.
                selectDefaultBankAccount();
                if (hasBankAccount) {
                    spnBankAccount.setEnabled(false);
                    llBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
                } else {
                    spnBankAccount.setEnabled(true);
                    llBankAccount.setBackgroundResource(R.drawable.bg_border_gray);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tinh toan gia tri thue
     */
    private void calculateTaxes() {
        try {
            // Service tax applies to a positive service amount. It applies to a negative amount
            // only when the invoice allows negative amounts. A zero amount leaves the rate
            // untouched.
            if (invoice.getServiceAmount() > 0 || (invoice.getServiceAmount() < 0 && invoice.isNegativeInvoiceAmount())) {
                Double serviceTaxRate = PermissionManager.getInstance().getServiceTaxRate();

                //Tax cua kieu nhap tab service tu tinh ko dc am
                if (serviceTaxRate != null && Double.compare(serviceTaxRate, 0D) == -1) {
                    serviceTaxRate = null;
                }
                invoice.setServiceTaxRate(serviceTaxRate);
            }

            // Delivery fee tax is considered only when the option to charge VAT on shipping is on.
            // The positive/negative rule matches the service tax rule.
            if (CommonUtils.dbOptionValues.isVATForShip()) {

                if (invoice.getDeliveryAmount() > 0 || (invoice.getDeliveryAmount() < 0 && invoice.isNegativeInvoiceAmount())) {
                    Double deliveryTaxRate = PermissionManager.getInstance().getDeliveryTaxRate();

                    //Tax cua kieu nhap tab service tu tinh ko dc am
                    if (deliveryTaxRate != null && Double.compare(deliveryTaxRate, 0D) == -1) {
                        deliveryTaxRate = null;
                    }
                    invoice.setDeliveryTaxRate(deliveryTaxRate);
                }
            }
            // Details are split into those with a tax rate and untaxed ones. Both lists are
            // rebuilt into taxWrappers, which replaces the previous list. If an exception occurs,
            // the previous taxWrappers stay in place.
            List<SAInvoiceDetail> notUntaxedInvoiceDetailList = PaymentBusiness.filterDetailsWithTaxRate(invoiceDetails);
            List<SAInvoiceDetail> untaxedInvoiceDetailList = PaymentBusiness.getUntaxedDetails(invoice, invoiceDetails);
            taxWrappers = PaymentBusiness.buildAllTaxWrappers(invoice, notUntaxedInvoiceDetailList, untaxedInvoiceDetailList, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * hien/ an may in
     *
     * @param isVisible = true hien
     *                  = false an
     */
    private void updatePrintVisibility(boolean isVisible) {
        if (isVisible) {
            imgChoosePrint.setVisibility(View.VISIBLE);
            // The connection state is shown only when printing does not go through a PC.
            if (!CommonUtils.isPrintInforViaPc()) {
                tvStateConnect.setVisibility(View.VISIBLE);
            } else {
                tvStateConnect.setVisibility(View.GONE);
            }
        } else {
            imgChoosePrint.setVisibility(View.GONE);
            tvStateConnect.setVisibility(View.GONE);
        }
    }

    /**
     * Ap dung khuyen mai
     *
     * @param type      loai giam: theo tien, theo %
     * @param amount    Gia tri ham
     * @param promotion Ly do ap dung
     */
    private void applyPromotionByType(PaymentPromotionDialog.DiscountType type, double amount, Reason promotion) {
        try {
            // Percentage discounts are capped at 100% of the item total. Fixed amount discounts
            // are capped at the item total after tax.
            double promotionValueInput = amount;
            double promotionRate = 0;
            double promotionValue = 0;
            //ly do khuyen mai
            Reason promotionReason = promotion;
            //Neu chon loai khuyen mai % gia tri ham
            if (type == PaymentPromotionDialog.DiscountType.PERCENTAGE) {
                promotionRate = promotionValueInput;
                //Neu gia tri khuyen mai > 100, thi gan ve 100%
                if (promotionRate > 100) {
                    promotionRate = 100;
                }
                //Tinh lai gia tri cua khuyen mai = tong tien * % khuyen mai
                promotionValue = CommonUtils.roundAmount(PreciseNumber.multiply(invoice.getTotalItemAmount(), promotionRate).divideBy(100d).getValue());
            } else {
                // A fixed amount discount stores a rate of 0. Example: an input of 500 against a
                // total after tax of 320 is stored as 320.
                promotionRate = 0;
                //Neu gia tri khuyen mai > tong tien hang sau thue
                //Thi gan bang
                promotionValue = promotionValueInput;
                if (promotionValue > invoice.getTotalItemAmountAfterTax()) {
                    promotionValue = invoice.getTotalItemAmountAfterTax();
                }
            }

            //Tao noi dung khuyen mai
            String promotionContent = String.format(getString(R.string.promotion_invoice_message), promotionReason.getReasonName());
            applyPromotion(null, promotionContent, promotionRate, promotionValue);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A null data argument is ignored. No request is sent.
     */
    private void submitInvoiceData(SAInvoiceData data) {
        if (data != null) {
            try {
                // The delivery is marked DONE whether sending the invoice succeeds or fails. The
                // DONE request then runs its own rollback if the server refuses it.
                this.sendSAInvoice(data, new IRequestListener<FiveFoodServiceOutput>() {
                    @Override
                    public void onResponse(FiveFoodServiceOutput response) {
                        //Mark delivery as done
                        markDeliveryDone(data);
                    }

                    @Override
                    public void onError(RequestError error, String response) {
                        //Mark delivery as done
                        markDeliveryDone(data);
                    }
                });
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Cap nhat giao dien thue GTGT
     *
     * @param invoiceDetails danh sach mat hang
     * @param amount         tong tien
     */
    private void updateVatDisplay(List<SAInvoiceDetail> invoiceDetails, double amount) {
        try {
            boolean isShow = false;
            // Details are grouped by tax rate. The number of groups decides the layout: one group
            // shows a single VAT line, and several groups show one combined VAT total.
            List<TaxWrapper> taxList2 = PaymentBusiness.groupDetailsByTaxRate(invoice, invoiceDetails, true); //Group lai theo taxRate

            // The multi-rate layout is used only when inventory tax is enabled and several VAT
            // rates are allowed. Otherwise isShow stays false and the single-rate fallback below
            // runs.
            if (PermissionManager.getInstance().isInventoryTaxEnabled() && CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
                List<SAInvoiceDetail> detailListVATAmountAreZero = PaymentBusiness.getUntaxedDetails(invoice, invoiceDetails);
                if (!taxList2.isEmpty()) {
                    PreciseNumber tempTotalAmount = PreciseNumber.of(0);
                    // A single rate with no zero-VAT items drops the per-rate breakdown. The
                    // pre-tax line is shown only when the invoice amount differs from the given
                    // amount and there is VAT.
                    if (taxList2.size() == 1 && detailListVATAmountAreZero.isEmpty()) { //khi số lượng thue GTGT = 1 thì sẽ bỏ khu vực: Chi tiết các loại thuế suất nằm trong lnVatTaxDetail
                        //Ẩn khu vực: Chi tiết các loại thuế suất
                        lnTotalAmountBeforeVATDetail.removeAllViews();
                        //Tổng tiền - thuế GTGT
                        tvTotalAmountBeforeVat.setText(formatCurrency(amount));
                        //Nếu tổng doanh thu chưa giảm giá - DiscountAmount khác tổng doanh thu sau giảm giá thì mới hiển thị MaxAmount cùng dòng với giá trị từng thuế GTGT
                        if (invoice.getAmount() != amount && invoice.getVATAmount() > 0) {
                            lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
                        } else {
                            //Ẩn tổng tiền trước thuế
                            lnTotalAmountBeforeVAT.setVisibility(View.GONE);
                        }
                    } else { //khi số lượng thue GTGT hơn 1 thì sẽ hiện khu vực: Chi tiết các loại thuế suất nằm trong lnVatTaxDetail
                        //Cho hiện lên
                        lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
                        //Ẩn khu vực: Chi tiết các loại thuế suất
                        lnTotalAmountBeforeVATDetail.removeAllViews();
                        //Duyệt danh sách: Chi tiết các loại thuế suất
                        for (TaxWrapper taxWrapper : taxList2) {
                            if (taxWrapper == null || taxWrapper.getTax() == null || taxWrapper.getTax().getTaxRate() == null) {
                                continue;
                            }
                            PreciseNumber subTotalPrice = PreciseNumber.of(0);
                            List<SAInvoiceDetail> curInvoiceDetailList = taxWrapper.getSAInvoiceDetail();
                            double subTotal = 0;
                            if (curInvoiceDetailList != null && !curInvoiceDetailList.isEmpty() && null != taxWrapper.getTax()) {
                                //Với mỗi thuế suất khác nhau, tổng chưa thuế có công thức = ∑ đơn hàng có thuế suất đó - chiết khấu + Phí Dịch Vụ - VAT
                                for (SAInvoiceDetail curInvoiceDetailObj : curInvoiceDetailList) {
                                    subTotalPrice.addValue(curInvoiceDetailObj.getPreTaxAmount()); // ((SubtotalCurrency - Khuyến mãi)*(1 - %chietkhau) + PhiVC) - VAT
                                }
                                subTotal = subTotalPrice.getValue();
                            }
                            tempTotalAmount.addValue(subTotal);
                        }
                    }
                    lnVatTaxDetail.removeAllViews();
                    // With several rates, only the invoice's total VAT is displayed and the
                    // per-rate block stays hidden. If the invoice has no VAT, the whole before-VAT
                    // and VAT area is hidden.
                    if (taxList2.size() > 1) {
                        lnVatTax.setVisibility(View.GONE);
                        if (invoice.getVATAmount() > 0) {
                            for (TaxWrapper taxWrapper : taxList2) {
                                PreciseNumber taxAmount = PreciseNumber.of(0);
                                if (taxWrapper != null && taxWrapper.getTax() != null && taxWrapper.getTax().getTaxRate() != null) {
                                    List<SAInvoiceDetail> curInvoiceDetailList = taxWrapper.getSAInvoiceDetail();
                                    if (curInvoiceDetailList != null && !curInvoiceDetailList.isEmpty() && null != taxWrapper.getTax()) {
                                        for (SAInvoiceDetail curInvoiceDetailObj : curInvoiceDetailList) {
                                            taxAmount.addValue(curInvoiceDetailObj.getTaxAmount());
                                        }
                                    }
                                }
                            }
                            tvTotalAmountVAT.setText(formatCurrency(invoice.getVATAmount()));
                            lnTotalAmountVAT.setVisibility(View.VISIBLE);
                            String vatTitleText = getString(R.string.phone_invoice_tax_title);
                            tvTotalAmountVATTitle.setText(vatTitleText);
                            lnVatTaxDetail.setVisibility(View.GONE);
                        } else {
                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                        }
                        isShow = true;
                    } else if (taxList2.size() == 1) {
                        lnVatTaxDetail.setVisibility(View.GONE);
                        lnVatTax.setVisibility(View.GONE);
                        tvTotalAmountVATTitle.setVisibility(View.VISIBLE);
                        // With one rate, the title shows the rate, such as "(12%)", only when that
                        // rate is positive and no items are untaxed. The VAT line is hidden when
                        // the summed item tax is not positive.
                        TaxWrapper taxWrapper = taxList2.get(0);
                        if (taxWrapper != null) {
                            // getTax() is not null-checked on this path, unlike the loops above.
                            Double taxRate = taxWrapper.getTax().getTaxRate();
                            if (taxRate != null) {
                                List<SAInvoiceDetail> curInvoiceDetailList = taxWrapper.getSAInvoiceDetail();
                                PreciseNumber taxAmount = PreciseNumber.of(0);
                                if (curInvoiceDetailList != null && !curInvoiceDetailList.isEmpty()) {
                                    for (SAInvoiceDetail curInvoiceDetailObj : curInvoiceDetailList) {
                                        taxAmount.addValue(curInvoiceDetailObj.getTaxAmount());
                                    }
                                    double totalTaxAmount = taxAmount.getValue();
                                    if (totalTaxAmount > 0) {
                                        lnTotalAmountVAT.setVisibility(View.VISIBLE);
                                        tvTotalAmountVAT.setText(formatCurrency(totalTaxAmount));
                                        String vatTitleText = getString(R.string.phone_invoice_tax_title);
                                        if (taxRate > 0 && detailListVATAmountAreZero != null && detailListVATAmountAreZero.isEmpty()) {
                                            vatTitleText += " (" + CommonUtils.formatCoefficient(taxRate) + "%)";
                                        }
                                        tvTotalAmountVATTitle.setText(vatTitleText);
                                    } else {
                                        lnTotalAmountVAT.setVisibility(View.GONE);
                                        lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            tvTotalAmountVATTitle.setVisibility(View.GONE);
                            lnTotalAmountVAT.setVisibility(View.GONE);
                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                        }
                        isShow = true;
                    }
                } else {
                    lnTotalAmountVAT.setVisibility(View.GONE);
                    lnVatTax.setVisibility(View.GONE);
                }
            }
            // Reached when the multi-rate layout was not used or there were no rate groups. It
            // falls back to a single VAT line built from the invoice's own VAT amount and rate.
            if (!isShow) { //Các trường hợp sau phải load
                //TH1: Khi setting kế toán của NKC có bật "Nâng cấp tính năng thuế kho", đồng thời setting bính thường của nhà hàng có bật "Sử dụng nhiều loại VAT" mà không có thuế suất nào lớn hơn 0%.
                //TH2: Setting kế toán của NKC có bật "Nâng cấp tính năng thuế kho", nhưng số lượng thuế suất bằng không và không phải TA gọi ở màn hình DS bàn
                int countCase = 0;
                //Trường hợp có "Nâng cấp tính năng thuế kho"
                if (PermissionManager.getInstance().isInventoryTaxEnabled() && invoice.isApplyTaxWhenRequire() && invoice.getVATAmount() == 0) {
                    countCase = 1;
                } else if (isPaymentOrderType()) {
                    countCase = 1;
                }
                if (invoice.getVATAmount() > 0 || countCase == 1) {
                    //Ẩn khu vực: Chi tiết các loại thuế suất
                    lnVatTaxDetail.setVisibility(View.GONE);
                    if (PermissionManager.getInstance().isInventoryTaxEnabled()) {
                        ///cap nhat trang thai truoc thue
                        boolean isShowBeforeVATAmount = false;
                        if (null != taxList2) {
                            for (TaxWrapper taxWrapper : taxList2) {
                                // Double.compare returns 1 here only for a strictly positive rate.
                                // If every rate is 0 and several VAT rates are allowed, the VAT
                                // area is hidden.
                                if (taxWrapper.getTax().getTaxRate() != null && Double.compare(taxWrapper.getTax().getTaxRate(), 0D) >= 1) {
                                    isShowBeforeVATAmount = true;
                                }
                            }
                        }

                        if (!isShowBeforeVATAmount && CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                        } else {
                            lnTotalAmountBeforeVATDetail.setVisibility(View.GONE);

                            lnVatTax.setVisibility(View.GONE);

                            //cập nhật lại VAT bên dưới
                            lnVatTaxDetail.setVisibility(View.GONE);

                            //Hiện khu vực: Thuế GTGT (VAT)
                            lnTotalAmountVAT.setVisibility(View.VISIBLE);
                            tvTotalAmountVAT.setText(formatCurrency(invoice.getVATAmount()));
                            String vatTitleText = getString(R.string.phone_invoice_tax_title);
                            if (invoice.getVATRate() > 0) {
                                vatTitleText += " (" + CommonUtils.formatCoefficient(invoice.getVATRate()) + "%)";
                            }
                            tvTotalAmountVATTitle.setText(vatTitleText);
                            tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.black));
                            tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.black));
                        }
                    } else {
                        // Without inventory tax, the provisional VAT line is used instead of the
                        // total VAT line.
                        lnVatTax.setVisibility(View.VISIBLE);
                        lnTotalAmountVAT.setVisibility(View.GONE);
                        tvVatTax.setText(formatCurrency(invoice.getVATAmount()));
                        String vatTitleText = getString(R.string.provisional_fee_vat);
                        if (invoice.getVATRate() > 0) {
                            vatTitleText += " (" + CommonUtils.formatCoefficient(invoice.getVATRate()) + "%)";
                        }
                        tvVatTaxTitle.setText(vatTitleText);
                        tvVatTaxTitle.setTextColor(getResources().getColor(R.color.black));
                        tvVatTax.setTextColor(getResources().getColor(R.color.black));
                    }
                } else {
                    lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Setup spinner chon tai khoan ngan hang
     */
    private void setupBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        ((TextView) parent.getChildAt(0)).setTextColor(getContext().getResources().getColor(R.color.my_blue));
                        // The chosen account is saved under LAST_BANKACCOUNT_ID. It is kept across
                        // sessions, apparently so it can be preselected later.
                        PaymentFragmentPhilippines.this.bankAccountId = bankAccounts.get(position).getBankAccountID();
                        CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Update delivery status to DELIVERING
     *
     * @param bookingDeliveryID delivery id
     */
    private void updateDeliveryStatusDelivering(String bookingDeliveryID, String orderID) {
        BookingDeliveryStatusParam bookingDeliveryStatusParam = new BookingDeliveryStatusParam();
        bookingDeliveryStatusParam.setBookingStatus(EBookingDeliveryStatus.DELIVERING.getType());
        bookingDeliveryStatusParam.setOrderID(orderID);
        bookingDeliveryStatusParam.setBookingDeliveryID(bookingDeliveryID);
        bookingDeliveryStatusParam.setDeviceType(PlatformType.IOS.getValue());
        // The result is ignored either way. If this reset fails, the delivery stays in whatever
        // state the server holds.
        CommonService.getInstance().updateDeliveryStatus(bookingDeliveryStatusParam, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult response) {

            }

            @Override
            public void onError(RequestError error, String response) {
            }
        });
    }

    /**
     * Prepares the print data. The express cash is added as an extra invoice line, and the payment
     * list is replaced.
     */
    private void fillPrintWrapper(PrintInfoWrapper data) {
        List<SAInvoicePayment> saInvoicePayments = new ArrayList<>();
        SAInvoice saInvoice = data.getInvoice();
        List<SAInvoiceDetail> saInvoiceDetails = data.getListDetail();
        // Example: amount 100 and express cash 20 give amount 120. With promotion items of 10, the
        // item total is 110. A sale amount of 90 becomes 110. A discount of 5 leaves 105 payable,
        // and any non-zero rounding amount is added on top.
        if (expressCashAmount > 0) {
            // This changes the list returned by data. It assumes that list is modifiable.
            saInvoiceDetails.add(new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(), saInvoice.getRefID(), expressCashAmount));
            saInvoice.setAmount(PreciseNumber.add(saInvoice.getAmount(), expressCashAmount).getValue());

            saInvoice.setTotalItemAmount(PreciseNumber.subtract(saInvoice.getAmount(), saInvoice.getPromotionItemsAmount()).getValue());
            saInvoice.setSaleAmount(PreciseNumber.add(saInvoice.getSaleAmount(), expressCashAmount).getValue());
            double totalPayableAmount = PreciseNumber.subtract(saInvoice.getSaleAmount(), saInvoice.getDiscountAmount()).subtractValue(0d).getValue();
            saInvoice.setTotalAmount(saInvoice.getRoundingAmount() != 0 ? PreciseNumber.add(totalPayableAmount, saInvoice.getRoundingAmount()).getValue() : totalPayableAmount);
        }
        //Neu thanh toan the hoac tien mat
        if (this.paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CARD
                || this.paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
            SAInvoicePayment saInvoicePayment = createPayment(totalAmount);
            saInvoicePayments.add(saInvoicePayment);
        }
        data.setListPayment(saInvoicePayments);

    }

}
