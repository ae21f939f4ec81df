package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.RoundingHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.dialog.UseLomasPointDialog;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.dialog.ChoosePrintDialog;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.OrderBottomView;
import vn.com.cyretro.qlnh.view.UsePointView;

public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    @Nullable
    @BindView(R.id.vUsePoint)
    UsePointView vUsePoint;

    SAInvoiceCoupon invoiceCoupon;

    List<MySAInvoiceDetail> invoiceDetails;

    Card selectedCard;

    private List<Card> cards;
    BSPaymentOptionDialog paymentOptionDialog;

    public SAInvoicePayment invoicePayment;

    private List<BankAccount> bankAccounts;

    /**
     * Danh sách ưu đãi
     */
    private List<Promotion> promotions;
    /**
     * Object Tiền tệ
     */
    private CurrencyConverterModel currencyConverter;
    /**
     * Tiền thừa trả lại khách
     */
    private double paidAmount;
    private List<SAInvoiceDetail> invoiceDetails2;
    private ConfirmDialog confirmDialog;

    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
    @BindView(R.id.layoutDelivery)
    RelativeLayout layoutDelivery;
    @BindView(R.id.layoutShipperName)
    LinearLayout layoutShipperName;
    @BindView(R.id.layoutDeliveryEmployee)
    LinearLayout layoutDeliveryEmployee;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;

    View emptyView = null;
    boolean canEdit = true;

    @BindView(R.id.lnPaymentWithCard)
    RelativeLayout lnPaymentWithCard;
    @BindView(R.id.lnPaymentParticular)
    RelativeLayout lnPaymentParticular;
    @BindView(R.id.tvDeliveryEmployee)
    TextView tvDeliveryEmployee;
    @BindView(R.id.tvVatTaxTitle)
    TextView tvVatTaxTitle;
    @BindView(R.id.viewBootom)
    OrderBottomView viewBootom;
    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;

    private ListviewPaymentdapter paymentAdapter;
    SAInvoice invoice;
    /**
     * Đơn hàng
     */
    Order order;
    private boolean createNewInvoice;
    List<CommonPickList> commonPickList;

    /**
     * Tiền khách đưa
     */
    double amount;
    SAInvoicePayment payment;

    /**
     * dialog loading
     */
    private ProgressDialog progressDialog2;
    /**
     * lưu bề mặt thanh toán tiền mặt hay bằng thẻ
     */
    PaymentStep paymentMode;

    LinearLayout containerLayout = null;
    RadioButton cashRadio = null;
    RadioButton bankRadio = null;
    private boolean isBankAccountDisabled = false;
    VATSAInvoice vatInvoice = null;
    List<SAInvoicePayment> payments = new ArrayList<>();
    List<SAInvoicePayment> payments2 = new ArrayList<>();
    private boolean customerAmountSet;

    List<SAInvoicePayment> deletedPayments = new ArrayList<>();
    private BankBeneficialAccount bankAccount;
    private VoucherCard voucherCard;
    @BindView(R.id.relPaymentFuncButton)
    LinearLayout relPaymentFuncButton;
    private double expressCashAmount = 0;
    private boolean isDraftShown = false;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean hasManyVatRates = false;

    public boolean hasPendingEvent = false;

    private PrintInfo printInfo = null;
    boolean printed = false;
    private final int requestCode;
    private ChoosePrintDialog choosePrintDialog;
    private boolean amountAccepted;
    private double roundingAmount;
    private double extraPaymentAmount;
    private boolean paymentStarted;
    private boolean printStarted;
    private final PermissionManager permissionManager;
    private boolean pendingRefresh;
    private double otherPaymentAmount;
    private final View.OnClickListener onViewClickListener;

    public PaymentFragment() {
        // The request code is fixed at 100 for every instance.
        requestCode = 100;
        choosePrintDialog = null;
        customerAmountSet = false;
        amountAccepted = false;
        roundingAmount = 0.0;
        extraPaymentAmount = 0.0;
        paymentStarted = false;
        printStarted = false;
        permissionManager = PermissionManager.getInstance();
        pendingRefresh = false;
        otherPaymentAmount = 0.0;
        onViewClickListener = view -> onViewClicked(view);
    }

    /**
     * Thêm tiền phí dịch vụ và các payment vào dữ liệu in
     */
    private void preparePrintPayments(PrintInfoWrapper wrapper) {
        // The express cash amount is added to the print copy as its own detail line, and the
        // invoice amounts are raised to match. Only the wrapper's invoice and detail list change,
        // not the fragment's state.
        SAInvoice saInvoice = wrapper.getInvoice();
        List<SAInvoiceDetail> listDetail = wrapper.getListDetail();
        if (expressCashAmount > 0.0) {
            listDetail.add(new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(), saInvoice.getRefID(), expressCashAmount));
            saInvoice.setAmount(PreciseNumber.add(saInvoice.getAmount(), expressCashAmount).getValue());
            // This runs after setAmount so the item total uses the amount that already includes
            // express cash. For example, an amount of 300,000 plus 20,000 express cash, less
            // 50,000 of promotion items, gives 270,000.
            saInvoice.setTotalItemAmount(PreciseNumber.subtract(saInvoice.getAmount(), saInvoice.getPromotionItemsAmount()).getValue());
            saInvoice.setSaleAmount(PreciseNumber.add(saInvoice.getSaleAmount(), expressCashAmount).getValue());
            // The total is the sale amount minus the discount, with rounding added only when it is
            // non-zero. For example, a 320,000 sale, a 20,000 discount and -500 of rounding give
            // 299,500.
            double totalAmount = PreciseNumber.subtract(saInvoice.getSaleAmount(), saInvoice.getDiscountAmount()).subtract(0.0).getValue();
            saInvoice.setTotalAmount(saInvoice.getRoundingAmount() != 0.0 ? PreciseNumber.add(totalAmount, saInvoice.getRoundingAmount()).getValue() : totalAmount);
        }
        List<SAInvoicePayment> list = new ArrayList<>();
        // A customer payment line is printed only on a final cash or card payment step. Other
        // steps print no tendered amount.
        if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CARD || paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
            list.add(buildPayment(amount));
        }
        // A paid online order also prints the amount already settled online as a separate payment
        // line.
        if (order != null && !TextUtils.isEmpty(order.getOrderOnlineID())
                && order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()) {
            list.add(createOnlinePayment());
        }
        wrapper.setListPayment(list);
    }

    /**
     * @param amount
     * @return payment
     * @description Tạo pay theo loại tiền mặt
     */
    private SAInvoicePayment createCashPayment(double amount) {
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(CommonUtils.generateUuid());
        payment.setRefID(invoice.getRefID());
        payment.setPaymentType(PaymentType.CASH.getValue());
        payment.setAmount(amount);
        payment.setCustomerID(invoice.getCustomerID());
        payment.setCustomerName(invoice.getCustomerName());
        payment.setPaymentName(getString(R.string.take_money_item_title_cash));
        payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
        payment.setCreatedBy(CommonUtils.getCachedUserFullName());
        payment.setEEditMode(EditMode.ADD);
        payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
        payment.setModifiedBy(CommonUtils.getCachedUserFullName2());
        payment.setCurrencyID(CommonUtils.appSettings.getMainCurrency());
        // A cash payment is always in the main currency, so the exchange rate is 1 and the
        // exchange amount equals the amount.
        payment.setExchangeRateNew(1.0d);
        payment.setExchangeRate(1.0d);
        payment.setExchangeAmount(amount);

        return payment;
    }

    /**
     * @description Hiển thị dialog chuyển khoản ngân hàng
     */
    final void showBankTransferDialog(Double amount) {
        try {
            // Nothing is shown without a beneficiary account or for a non-positive amount. A null
            // amount throws on unboxing, and the catch below logs it.
            if (bankAccount == null || amount <= 0) return;

            BankTransferQrDialog dialog = new BankTransferQrDialog();
            String refNo = invoice.getRefNo();
            dialog.setTransferData(refNo, bankAccount, amount);
            dialog.show(getChildFragmentManager(), dialog.getTag());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Recomputes the change and sets whether the tip/change row is visible. When isSetDefault2 is
     * true, a deposit above the total or a fully prepaid invoice also shows the row, ticks the
     * ignore-express-cash box, and locks those views.
     */
    private void refreshTipAndPaymentViews(boolean isSetDefault2) {
        try {
            paidAmount = calculateRemainingAmount();

            if (paidAmount > 0) {
                lnCustomerTipMoney.setVisibility(View.VISIBLE);
            } else {
                lnCustomerTipMoney.setVisibility(View.GONE);
            }

            if (isSetDefault2) {
                if (!(paidAmount > 0 || isDepositExceedTotal() || isPrepaidFull())) {
                    lnCustomerTipMoney.setVisibility(View.GONE);
                } else {
                    lnCustomerTipMoney.setVisibility(View.VISIBLE);
                }

                // With nothing left to collect, express cash is forced off and the return views
                // are reset so no change is offered.
                if (isDepositExceedTotal() || isPrepaidFull()) {
                    chkIgnoreExpressCash.setChecked(true);
                    setExpressCashMode(true);
                    disableExpressCashViews();
                    resetReturnViews();
                }
            } else {
                if (paidAmount > 0) {
                    lnCustomerTipMoney.setVisibility(View.VISIBLE);
                } else {
                    lnCustomerTipMoney.setVisibility(View.GONE);
                }

                // When not setting defaults, the mode is reapplied from whatever the checkbox
                // already shows.
                if (chkIgnoreExpressCash.isChecked()) {
                    setExpressCashMode(true);
                    chkIgnoreExpressCash.setChecked(true);
                }
            }

            // The change text and tip flag are refreshed last, after paidAmount and the express
            // cash mode are final.
            refreshReturnMoney();
            resetTipFlag();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tạo payment cho đơn hàng online đã thanh toán
     */
    private SAInvoicePayment createOnlinePayment() {
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(CommonUtils.generateUuid());
        if (order != null) {
            payment.setPaymentType(order.getCardTypeOrderOnline());
            payment.setCardID(order.getCardIDOrderOnline());
            payment.setAmount(order.getPaymentAmountOrderOnline());
            payment.setPaymentName(order.getCardNameOrderOnline());
        }
        if (invoice != null) {
            payment.setRefID(invoice.getRefID());
            payment.setCustomerID(invoice.getCustomerID());
            payment.setCustomerName(invoice.getCustomerName());
        }
        payment.setPaymentOrderOnline(true);
        payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
        payment.setCreatedBy(CommonUtils.getCachedUserFullName());
        payment.setEEditMode(EditMode.ADD);
        payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
        payment.setModifiedBy(CommonUtils.getCachedUserFullName2());
        payment.setCurrencyID(CommonUtils.appSettings.getMainCurrency());
        payment.setExchangeRateNew(1.0d);
        payment.setExchangeRate(1.0d);
        payment.setExchangeAmount(order.getPaymentAmountOrderOnline());
        return payment;
    }

    /**
     * Hiển thị dialog chọn hình thức thanh toán bằng thẻ
     */
    private void showPaymentOptionDialog() {
        // The dialog is built once and its card list is set only then. The selected card and
        // listener are reset on every show.
        if (paymentOptionDialog == null) {
            paymentOptionDialog = new BSPaymentOptionDialog();
            paymentOptionDialog.setCards(cards);
        }
        paymentOptionDialog.setSelectedCard(selectedCard);
        paymentOptionDialog.setListener(new PaymentOptionListener(this));
        paymentOptionDialog.show(getFragmentManager(), BSPaymentOptionDialog.class.getSimpleName());
    }

    /**
     * Hiển thị dialog báo mất kết nối tới máy chủ cục bộ
     */
    final void showConnectionLostDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel), listener);
            dialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tính tiền làm tròn
     */
    private double calculateRoundingAmount(double value) {
        try {
            if (CommonUtils.isRoundingEnabled() && value > 0.0) {
                roundingAmount = RoundingHelper.getInstance().round(value);
            } else {
                roundingAmount = 0.0;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return roundingAmount;
    }

    private void selectCashPayment() {
        paymentMode = PaymentStep.FINAL_PAYMENT_WITH_CASH;
        updatePaymentMode();
        markCheckoutAndRefresh(false);
    }

    /**
     * Hiển thị dialog dùng điểm thành viên
     */
    private void showUsePointDialog() {
        try {
            UsePointView usePointView = this.vUsePoint;
            if (usePointView != null && usePointView.getCustomer() != null) {
                Customer customer = this.vUsePoint.getCustomer();
                String memberShipCode = customer.getMemberShipCode();
                int usedPoint = invoice.getUsedPoint();
                // The amount the points may cover is the total minus vouchers, floored at 0, and
                // then minus the deposit. For example, a 400,000 total, a 50,000 voucher and a
                // 100,000 deposit give 250,000. A large deposit can still make the result
                // negative.
                double remainAmount = PreciseNumber.subtract(
                        Math.max(PreciseNumber.subtract(invoice.getTotalAmount(), invoice.getTotalVoucherAmount()).getValue(), 0.0),
                        invoice.getDepositAmount()).getValue();
                UseLomasPointDialog dialog = UseLomasPointDialog.newInstance(usedPoint, memberShipCode,
                        customer.getCustomerName(), customer.getTel(), remainAmount);
                dialog.setPaymentProvider(() -> getSelectedPayment());
                dialog.setUsePointListener(new UseLomasPointDialog.IUsePointListener() {
                    @Override
                    public void onAccept(long availablePoint, double pointValue, SAInvoicePayment pointPayment) {
                        try {
                            // The casts truncate any fractional points. Added points are reset
                            // because points are being spent on this invoice.
                            invoice.setUsedPoint((int) pointValue);
                            invoice.setAvailablePoint((int) availablePoint);
                            invoice.setAddPoint(0);
                            if (pointPayment != null) {
                                pointPayment.setRefID(invoice.getRefID());
                                if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                                    pointPayment.setCustomerID(invoice.getCustomerID());
                                    pointPayment.setCustomerName(invoice.getCustomerName());
                                }
                                // When replacing a payment that is already stored, the old ID is
                                // kept and the edit mode is set to EDIT, so the stored row is
                                // updated instead of a second point payment being added.
                                if (invoicePayment != null && invoicePayment.getEEditMode() != EditMode.ADD) {
                                    pointPayment.setEEditMode(EditMode.EDIT);
                                    pointPayment.setSAInvoicePaymentID(invoicePayment.getSAInvoicePaymentID());
                                }
                            }
                            invoicePayment = pointPayment;
                            // The invoice is recalculated before its info is refilled so the view
                            // shows totals that include the new point payment.
                            recalculateInvoice();
                            fillInvoiceInfo();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                dialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lưu phiếu thanh toán
     */
    private void saveInvoice(SAInvoice saInvoice, List details, SaveSAInvoiceListener listener, double remainAmount, VATSAInvoice vatInfo) {
        // The VAT info is written before the invoice itself and is not undone if the invoice save
        // fails.
        if (vatInfo != null) {
            SQLiteSAInvoiceBL.getInstance().saveSAVATInfo(saInvoice.getRefID(), vatInfo);
        }
        if (SQLiteSAInvoiceBL.getInstance()
                .saveSAInvoice(saInvoice, null, details, payments, invoiceCoupon, vatInfo, printed, PaymentAction.PAYMENT, null, null, false)) {
            new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
            onPaymentSuccess();
            AuditLogHelper.logPayment(saInvoice, details, payments);
            EventBus.getDefault().post(new PaymentSuccessEvent());
            if (listener != null) {
                listener.onSuccess(new SAInvoiceData(saInvoice, details, payments, null, null, null));
            }
        } else {
            if (listener != null) {
                listener.onFailed();
            }
            new MessageDialog2(MyApplication.getInstance(), getString(R.string.common_msg_something_were_wrong)).show();
            // On failure, the remaining amount passed in by the caller is put back on the invoice.
            saInvoice.setRemainAmount(remainAmount);
        }
    }

    private void showVatDetailFragment() {
        getChildFragmentManager().m().b(R.id.container, FragmentDetailVat.newInstance())
                .g(FragmentDetailVat.class.getSimpleName()).i();
    }

    /**
     * Tính tiền thừa trả lại khách
     */
    private double calculateRemainingAmount() {
        // Returns the change owed to the customer: what was paid (cash, other payments and
        // deposit) minus the invoice total, plus any extra payment amount. For example, 500,000
        // cash, 0 other, 100,000 deposit and a 550,000 total give 50,000. The result is never
        // negative, and it is 0 when any step throws.
        double remainAmount;
        try {
            remainAmount = PreciseNumber.add(PreciseNumber.add(amount, otherPaymentAmount).getValue(), invoice.getDepositAmount())
                    .subtract(invoice.getTotalAmount()).getValue();
            if (extraPaymentAmount > 0.0) {
                remainAmount = PreciseNumber.add(remainAmount, extraPaymentAmount).getValue();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            return 0.0;
        }
        // An underpayment is reported as 0 change rather than as a negative value.
        if (remainAmount >= 0.0) {
            return remainAmount;
        }
        return 0.0;
    }

    private void applyCurrencyConverter(CurrencyConverterModel model) {
        currencyConverter = model;
        tvReturnMoney.setText(formatReturnMoney());
        refreshChangeView();
    }

    /**
     * Set những item cần thiết
     */
    private void setupPaymentViews() {
        if (CommonUtils.appSettings.isUsedPaymentTypeByCard()) {
            relPaymentFuncButton.setVisibility(View.VISIBLE);
            lnPaymentWithCard.setVisibility(View.VISIBLE);
        } else {
            lnPaymentWithCard.setVisibility(View.GONE);
        }
        boolean customerChanged = ((PaymentActivity) getActivity()).hasParticularData();
        // Paying by particular items is offered only when the permission is on, the activity holds
        // no particular data, and the order is not a delivery.
        if (PermissionManager.getInstance().isPaymentParticularEnabled() && !customerChanged && order.getEOrderType() != OrderType.DELIVERY) {
            lnPaymentParticular.setVisibility(View.VISIBLE);
        } else {
            lnPaymentParticular.setVisibility(View.GONE);
        }
        if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
            // Because && binds tighter than ||, waiting and not-processed orders always show the
            // delivery block. Delivering and delivered orders show it only when a new invoice is
            // being created.
            if (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue() || order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue() || (order.getOrderStatus() == OrderStatus.DELIVERING.getValue() || order.getOrderStatus() == OrderStatus.DELIVERED.getValue()) && createNewInvoice) {
                layoutDelivery.setVisibility(View.VISIBLE);
                // The shipper name is asked for only when there is no delivery partner, meaning a
                // blank ID or the all-zero GUID.
                if (CommonUtils.isNullOrBlank(order.getDeliveryPartnerID()) || StringUtils.equals(order.getDeliveryPartnerID(), "00000000-0000-0000-0000-000000000000")) {
                    layoutShipperName.setVisibility(View.VISIBLE);
                } else {
                    layoutShipperName.setVisibility(View.GONE);
                }

                autoTextDeliveryPersonName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            // Clearing the text reloads the delivery person suggestions. Every
                            // change is copied to the invoice and marks customerAmountSet.
                            if (s.length() == 0) {
                                setupDeliveryPersonPicker();
                            }
                            invoice.setDeliveryEmployeeName(s.toString());
                            customerAmountSet = true;
                            if (!TextUtils.isEmpty(invoice.getDeliveryEmployeeName())) {
                                tvDeliveryEmployee.setText(invoice.getDeliveryEmployeeName());
                                layoutDeliveryEmployee.setVisibility(View.VISIBLE);
                            } else {
                                layoutDeliveryEmployee.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });

                try {
                    // The pick list is loaded before the picker is set up, because the picker is
                    // filled from it.
                    commonPickList = SQLiteSAInvoiceBL.getInstance().GetAllCommomPickList();
                    setupDeliveryPersonPicker();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            } else {
                layoutDelivery.setVisibility(View.GONE);
                layoutShipperName.setVisibility(View.GONE);
            }
        } else {
            layoutDelivery.setVisibility(View.GONE);
            layoutShipperName.setVisibility(View.GONE);
        }

        // These buttons are set last, so the function row is always visible and accept and print
        // start hidden, whatever the branches above chose.
        relPaymentFuncButton.setVisibility(View.VISIBLE);
        btnAccept.setVisibility(View.GONE);
        btnPrintInvoice.setVisibility(View.GONE);
        showPrintChoice(false);
    }

    /**
     * @description Hàm xử lí số tiền được quy đổi từ tỷ giá
     */
    private String formatReturnMoney() {
        // For a foreign currency, the change is shown converted at the exchange rate. For example,
        // 230,000 at a rate of 23,000 shows "10.00 USD"-style text; otherwise the main-currency
        // amount is formatted as it is.
        if (currencyConverter != null && !currencyConverter.getCurrencyID().equals(CommonUtils.appSettings.getMainCurrency())) {

            return String.format("%s %s",
                    CommonUtils.formatMoney(Double.valueOf(PreciseNumber.divide2(paidAmount, currencyConverter.getExchangeRate()).getValue())),
                    currencyConverter.getCurrencyID()
            );
        }

        return CommonUtils.formatAmount(paidAmount);
    }

    private void removeInvoiceDetail(SAInvoiceDetail invoiceDetail, int removedPosition) {
        try {
            NegativeInvoiceUtils.fillItemByTimeDetail(invoiceDetail, false);

            // A position of -1 skips the list rebuild and only recalculates. Otherwise the row is
            // dropped only if it is a promotion line whose promotion is still in the list, and
            // then the shown details are reloaded from scratch.
            if (removedPosition != -1) {
                SAInvoiceDetail invoiceDetail1 = invoiceDetails2.get(removedPosition);
                if (!TextUtils.isEmpty(invoiceDetail1.getPromotionID())) {
                    for (Promotion promotion : promotions) {
                        if (TextUtils.equals(promotion.getPromotionID(), invoiceDetail1.getPromotionID())) {
                            invoiceDetails2.remove(removedPosition);
                            break;
                        }
                    }
                }
                invoiceDetails.clear();
                loadInvoiceDetails();
                paymentAdapter.clear();
                paymentAdapter.addAll(invoiceDetails);
            }
            // VAT is recalculated before notifying the adapter and refilling the info, so both
            // show the updated totals.
            recalculateInvoiceWithVat(true);

            paymentAdapter.notifyDataSetChanged();
            fillInvoiceInfo();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
