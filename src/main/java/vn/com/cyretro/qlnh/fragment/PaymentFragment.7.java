package vn.com.cyretro.qlnh.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.ProvisionalReceiptActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.dialog.UsePointDialog;
import vn.com.cyretro.qlnh.dialog.WarningCommonDialog;
import vn.com.cyretro.qlnh.dialog.issuevatinvoice.IssueVatInvoiceDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.module.common.syncerror.SyncErrorDialog;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {

    @BindView(R.id.btnPrintBillDraft)
    IconButton btnPrintBillDraft;

    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;

    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;

    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;

    @BindView(R.id.rlConvertAmount)
    RelativeLayout rlConvertAmount;

    enum PaymentAction {
        PRINT_INVOICE,
        PRINT_CHECK,
        SEND_INVOICE,
        SEND_CHECK,
        DELIVERY,
        SEND_AHAMOVE
    }

    private ProgressDialog progressDialog;
    private boolean isProcessing = false;

    SyncErrorDialog.SyncErrorDialogManager syncErrorManager;

    private MobileConcurrencyDialog concurrencyDialog;

    List<CommonPickList> commonPickLists;

    PaymentAction currentAction;

    TakeMoneyDialog takeMoneyDialog;

    Unbinder unbinder;

    PaymentOptionFragment paymentOptionFragment;

    PaymentActivity paymentActivity;

    String orderId;
    SAInvoice invoice;
    DetailAdapter adapter;


    VATSAInvoice vatInvoice = null;

    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();

    public static PaymentFragment newInstanceByOrder(String orderId, String saRefId, String saCancelReason, boolean isEditInvoiveCancelled) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        args.putString("sa_ref_id", saRefId);
        args.putString("sa_cancel_reason", saCancelReason);
        args.putBoolean("KEY_EDIT_INVOICE_CANCELLED", isEditInvoiveCancelled);
        fragment.setArguments(args);
        return fragment;
    }

    //Sử dụng làm constructure
    public static PaymentFragment newInstanceFromInvoice(SAInvoice invoice, String saCancelReason, boolean isEditInvoiveCancelled) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        // The invoice is passed as JSON in the arguments, so it is rebuilt when the fragment is
        // recreated instead of being kept by reference.
        String invoiceStr = GsonHelper.getDefaultGson().toJson(invoice);
        args.putString("KEY_SAINVOICE", invoiceStr);
        args.putString("sa_cancel_reason", saCancelReason);
        args.putBoolean("KEY_EDIT_INVOICE_CANCELLED", isEditInvoiveCancelled);
        fragment.setArguments(args);
        return fragment;
    }

    private void hideProgressDialog() {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    public boolean isDraftGuestInvoice;
    private SAInvoice draftGuestInvoice;

    private Order cancelledOrder;

    private void handleEditInvoice(boolean isMeInvoice) {
        if (isMeInvoice) {
            WarningCommonDialog warningCommonDialog = new WarningCommonDialog(getString(R.string.cant_edit_receipt_meinvoice));
            warningCommonDialog.show(getChildFragmentManager(), warningCommonDialog.getTAG());
        } else {
            showTakeMoney();
        }
    }

    private void showUsePointDialog() {
        try {
            //Phieu sua thì khong duoc dung diem
            if (isEditingInvoice)
                return;
            // The customer from the option fragment is used without a null check; a missing
            // customer throws here and is only logged, so no dialog appears.
            if (paymentOptionFragment != null) {
                Customer customer = paymentOptionFragment.customer;
                Long memberShipId = customer.getMemberShipID();

                UsePointDialog dialog = UsePointDialog.newInstance(invoice.getUsedPoint(), memberShipId,
                        customer.getCustomerName(), customer.getTel(), customer.getMemberLevelName());
                dialog.setListenerArgs(new UsePointDialog.IUsePointListenerArgs() {
                    @Override
                    public SAInvoicePayment getUsePointPayment() {
                        return currentPayment;
                    }
                });
                dialog.setListener(new UsePointDialog.IUsePointListener() {
                    @Override
                    public void onAccept(double usedPoint, SAInvoicePayment payment) {
                        try {
                            applyUsedPoint(usedPoint, payment);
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

    private void showIssueVatInvoiceDialog() {

        IssueVatInvoiceDialog dialog = new IssueVatInvoiceDialog(invoice, invoiceDetails, coupon, vatInvoice, paymentOptionFragment.customer,
                (IssueVatInvoiceDialog.IOnChangedVatInvoice) vat -> setVatInvoice(vat));
        dialog.show(getChildFragmentManager());
    }

    /**
     * Copies the parent's print state onto its direct children only, matched by parent id; other
     * rows are left untouched.
     */
    private void copyPrintStatusToChildren(OrderDetail parent, List<OrderDetail> children) {
        for (OrderDetail item : children) {
            if (TextUtils.equals(item.getParentID(), parent.getOrderDetailID())) {
                item.setPrintCheckOrderCount(parent.getPrintCheckOrderCount());
                item.setChangeReturnQuantity(parent.isChangeReturnQuantity());
                item.setPrintCheckOrderStatus(parent.isPrintCheckOrderStatus());
                item.setDontRePrintRecipesItemZeroQuantity(parent.isDontRePrintRecipesItemZeroQuantity());
            }
        }
    }

    private void openProvisionalReceipt(boolean isAllowPrint) {
        Intent intent;
        // For a new invoice only the ref id is passed and the receipt screen loads the rest. For
        // an edited invoice nothing has been saved, so the invoice, details and coupon go along as
        // JSON after the missing fields are filled in.
        if (!isEditingInvoice) {
            intent = new Intent(getActivity(), ProvisionalReceiptActivity.class);
            intent.putExtra("SA_INVOICE", invoice.getRefID());
            // Nếu có sử dụng điểm thì luôn cho in tạm tính kèm điểm (Có ấn nút tạm tính)
            intent.putExtra("IS_FORCE_PRINT_USED_POINT", invoice.getUsedPoint() > 0);
            intent.putExtra("SA_INVOICE_TOTAL_VOUCHER_AMOUNT", invoice.getTotalVoucherAmount());
            intent.putExtra("IS_PAYMENT", true);
        } else {
            try {
                // Fills the employee name, notes and customer contact onto the edited invoice
                // before it is serialized; if any lookup fails, the exception is logged and the
                // receipt still opens with what was filled so far.
                if (!TextUtils.isEmpty(invoice.getEmployeeID()) && CommonUtils.isNullOrBlank(invoice.getFullName())) {
                    Employee employee = SQLiteOrderBL.getInstance().getEmploeeByEmployeeID(invoice.getEmployeeID());
                    invoice.setFullName(employee.getFullName());
                }
                if (!CommonUtils.isNullOrBlank(cancelledOrder.getPaymentDescription())) {
                    invoice.setRequestDescription(cancelledOrder.getPaymentDescription());
                }
                if (!TextUtils.isEmpty(cancelledOrder.getPaymentNote())) {
                    invoice.setPaymentNote(cancelledOrder.getPaymentNote());
                }
                if (!TextUtils.isEmpty(cancelledOrder.getPaymentNoteDetail())) {
                    invoice.setPaymentNoteDetail(cancelledOrder.getPaymentNoteDetail());
                }
                // The combined description is always rebuilt from the cancelled order's three note
                // fields, even when some of them are empty.
                invoice.setSADescription(
                        PaymentBusiness.joinNotes(cancelledOrder.getPaymentNote(), cancelledOrder.getPaymentNoteDetail(), cancelledOrder.getPaymentDescription())
                );
                if (paymentOptionFragment.customer != null) {
                    if (CommonUtils.isNullOrBlank(invoice.getMemberLevelName())) {
                        invoice.setMemberLevelName(paymentOptionFragment.customer.getMemberLevelName());
                    }
                    if (CommonUtils.isNullOrBlank(invoice.getTel())) {
                        invoice.setTel(paymentOptionFragment.customer.getTel());
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            intent = new Intent(getActivity(), ProvisionalReceiptActivity.class);
            intent.putExtra(ProvisionalReceiptActivity.keyInvoiceEdit, GsonHelper.getDefaultGson().toJson(invoice));
            intent.putExtra(ProvisionalReceiptActivity.keyInvoiceDetailListEdit, GsonHelper.getDefaultGson().toJson(invoiceDetails));
            // Nếu có sử dụng điểm thì luôn cho in tạm tính kèm điểm (Có ấn nút tạm tính)
            intent.putExtra("IS_FORCE_PRINT_USED_POINT", invoice.getUsedPoint() > 0);
            if (coupon != null)
                intent.putExtra(ProvisionalReceiptActivity.keyCouponAmountListEdit, GsonHelper.getDefaultGson().toJson(coupon));
            intent.putExtra("SA_INVOICE_TOTAL_VOUCHER_AMOUNT", invoice.getTotalVoucherAmount());
            intent.putExtra("IS_PAYMENT", true);
            intent.putExtra(ProvisionalReceiptActivity.keyEditInvoiceCancelled, true);
        }
        intent.putExtra("KEY_IS_ALLOW_PRINT", isAllowPrint);
        // The draft flag is true only when the current action is PRINT_CHECK.
        intent.putExtra("KEY_IS_PRINT_DRAFT",
                currentAction != null && currentAction == PaymentAction.PRINT_CHECK ? true : false);
        startActivity(intent);
    }

    private void showConvertedAmount(double amount) {
        try {
            if (amount > 0) {
                List<CurrencyConverterModel> currencies = CommonUtils.dbOptionValues.getCurrencyConverter();
                // No currency configured hides both the converted line and the icon. Exactly one
                // currency shows the converted amount inline. With more than one, only the icon
                // shows and it opens a picker.
                if (currencies == null || currencies.size() <= 0) {
                    rlConvertAmount.setVisibility(View.GONE);
                    ivShowCurrencyConvert.setVisibility(View.GONE);
                } else if (currencies.size() == 1) {
                    ivShowCurrencyConvert.setVisibility(View.GONE);
                    rlConvertAmount.setVisibility(View.VISIBLE);
                    CurrencyConverterModel converter = currencies.get(0);
                    double exchangeRate = converter.getExchangeRate();
                    // A rate of zero or below shows 0 instead of dividing. Example: amount 230000
                    // at rate 23000 shows 10.
                    if (exchangeRate > 0) {
                        tvLabelConvertedAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_convert_amount), converter.getCurrencyID()));
                        tvConvertAmount.setText(CommonUtils.formatAmountFixed(PreciseNumber.divide2(amount, exchangeRate).getValue()));
                    } else {
                        tvLabelConvertedAmount.setText(getString(R.string.phone_invoice_footer_convert_amount));
                        tvConvertAmount.setText(CommonUtils.formatAmountFixed(0d));
                    }
                } else {
                    ivShowCurrencyConvert.setVisibility(View.VISIBLE);
                    rlConvertAmount.setVisibility(View.GONE);
                    ivShowCurrencyConvert.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The view is briefly disabled so quick repeated taps do not open
                                // several popups.
                                CommonUtils.disableViewBriefly(view);
                                if (amount > 0) {
                                    showCurrencyConvertPopup(currencies, amount);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }

                        }
                    });
                }
            } else {
                rlConvertAmount.setVisibility(View.GONE);
                ivShowCurrencyConvert.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public SAInvoicePayment currentPayment;

    public boolean isEditingInvoice = false;

    private void saveBillDraft(boolean isForcePrint) {
        try {
            saveDraftInvoice(new ISaveBillDraftResult() {
                @Override
                public void onSuccess() {
                    try {
                        MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_invoice_draft_saved));
                        messageDialog.show();
                        // The event carries an extra flag only when the screen was not opened from
                        // the add-order screen, so listeners can tell the two cases apart.
                        if (paymentActivity.isFromAddOrderScreen())
                            EventBus.getDefault().post(new OnSAInvoiceChanged(orderId));
                        else {
                            EventBus.getDefault().post(new OnSAInvoiceChanged(orderId, true));
                        }
                        printProvisionalReceipt();
                        dismissDialogs();
                    } catch (Exception e) {
                        dismissDialogs();
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFail() {
                    try {
                        // The application context is used for the failure message, presumably so
                        // it can still be shown if the fragment's activity is gone.
                        new MessageDialog2(MyApplication.getAppContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        dismissDialogs();
                    } catch (Exception e) {
                        dismissDialogs();
                        CommonUtils.logException(e);
                    }
                }
            }, isForcePrint, false);
        } catch (Exception e) {
            dismissDialogs();
            CommonUtils.logException(e);
        }
    }

    private void updatePrintButton() {
        try {
            // The button is only forced visible for a new invoice; when editing, its visibility is
            // left as it was.
            if (!isEditingInvoice)
                btnPrintBillDraft.setVisibility(View.VISIBLE);
            // Picks the button action: print options when temporary invoice printing is on, send
            // options otherwise. With the printer setting off, or when the payment footer is
            // required, the draft or check variant is chosen.
            if (CommonUtils.dbOptionValues.isHasPrintSAInvoiceTemporary()) {
                currentAction = PaymentAction.PRINT_CHECK;

                if (CommonUtils.isPrinterSettingEnabled()) {
                    if (isPayFooterRequired()) {
                        btnPrintBillDraft.setText(getString(R.string.take_bill_btn_print_draft_invoice));
                        currentAction = PaymentAction.PRINT_CHECK;
                    } else {
                        btnPrintBillDraft.setText(getString(R.string.take_bill_btn_print_invoice));
                        currentAction = PaymentAction.PRINT_INVOICE;
                    }
                } else {
                    btnPrintBillDraft.setText(getString(R.string.take_bill_btn_print_draft_invoice));
                    currentAction = PaymentAction.PRINT_CHECK;
                }
            } else {
                currentAction = PaymentAction.SEND_INVOICE;
                if (CommonUtils.isPrinterSettingEnabled()) {
                    if (isPayFooterRequired()) {
                        btnPrintBillDraft.setText(getString(R.string.take_bill_btn_send_draft_invoice));
                        currentAction = PaymentAction.SEND_CHECK;
                    } else {
                        btnPrintBillDraft.setText(getString(R.string.take_bill_btn_send_invoice));
                        currentAction = PaymentAction.SEND_INVOICE;
                    }
                } else {
                    btnPrintBillDraft.setText(getString(R.string.take_bill_btn_send_draft_invoice));
                    currentAction = PaymentAction.SEND_CHECK;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Spreads an invoice-level promotion total over the item rows in proportion to each row's
     * amount, storing both the share and the ratio on each row. Exceptions are logged, so a
     * failure part way leaves earlier rows updated and later rows unchanged.
     */
    private void allocatePromotionAmounts(double totalPayable, double baseRate, double payableRate, boolean usePayableDenominator) {
        try {
            PreciseNumber previousPromotionSum = PreciseNumber.of(0);
            for (int i = 0; i < invoiceDetails.size(); i++) {
                SAInvoiceDetail row = invoiceDetails.get(i);
                // Dish-promotion rows and addition rows get no share of the invoice promotion, and
                // they are not counted as the final row either; if the last list entry is one of
                // them, the remainder step never runs for a real row.
                if (row.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH
                        || !TextUtils.isEmpty(row.getInventoryItemAdditionID()))
                    continue;

                double rowAmount = row.getAmount();

                int promotionRowIndex = findPromotionDetailIndex(row);
                SAInvoiceDetail promotionRow = promotionRowIndex == -1 ? null : invoiceDetails.get(promotionRowIndex);
                double rowPromotion = promotionRow == null ? 0 : promotionRow.getAmount();
                double rowWithoutPromotion = PreciseNumber.subtract2(rowAmount, rowPromotion).getValue();

                // With the payable denominator, a row that already has its own dish promotion gets
                // ratio 0, so it takes no share of the invoice promotion. With the base
                // denominator, such a row is weighted by its amount net of that promotion.
                // Example: amount 200, promotion 50, baseRate 1000 gives ratio 150 / 1000 = 0.15.
                double ratio = usePayableDenominator
                        ? PreciseNumber.divide2(promotionRowIndex == -1 ? rowAmount : 0, payableRate).getValue()
                        : PreciseNumber.divide2(promotionRowIndex == -1 ? rowAmount : rowWithoutPromotion, baseRate).getValue();

                // The last row takes whatever is left of totalPayable after the earlier rows, so
                // rounding in the per-row shares never leaves the portions summing to anything but
                // totalPayable. Example: totalPayable 100 split three ways at ratio 1/3 gives
                // 33.33 and 33.33, then the last row gets 100 - 66.66 = 33.34. A single-row list
                // is excluded and uses ratio times totalPayable instead.
                double promotionPortion =
                        (i >= invoiceDetails.size() - 1 && invoiceDetails.size() != 1)
                                ? totalPayable - previousPromotionSum.getValue()
                                : PreciseNumber.multiply2(ratio, totalPayable).getValue();

                // Only non-final rows feed the running sum; the final row's remainder must not be
                // added back or it would be counted twice.
                if (!(i >= invoiceDetails.size() - 1 && invoiceDetails.size() != 1)) {
                    previousPromotionSum.addValue(promotionPortion);
                }

                row.setAllocationInvoicePromotionAmountAfterTax(promotionPortion);
                row.setAllocationInvoicePromotionRate(ratio);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Áp dụng coupon loại “Donate” (tặng sản phẩm) vào hóa đơn.
     * Luồng chính:
     * 1. Tìm dòng hàng gốc (SAInvoiceDetail) của mã hàng được coupon base.
     * 2. Dòng hàng gốc đã có dòng KM => hỏi xác nhận trước khi áp dụng.
     * Khi người dùng xác nhận, tạo (hoặc cập nhật) detail KM sau đó tính lại tổng + cập nhật UI.
     */
    private void applyDonateCouponWithConfirm() {
        try {
            SAInvoiceDetail baseItemDetail = null;
            for (SAInvoiceDetail detail : getInvoiceDetails()) {
                // The coupon names its item by code when it has one, and by id otherwise; the
                // first row whose item id matches is taken as the base row.
                if (detail.getItemID() != null &&
                        detail.getItemID().equals(
                                CommonUtils.isNullOrBlank(coupon.getInventoryItemCode())
                                        ? coupon.getInventoryItemId()
                                        : coupon.getInventoryItemCode())) {
                    baseItemDetail = detail;
                    break;
                }
            }

            // With no matching base row there is nothing to confirm, and applyDonateCoupon returns
            // without changes in that case.
            int existingPromotionIndex = (baseItemDetail == null) ? -1 : findPromotionDetailIndex(baseItemDetail);

            if (existingPromotionIndex == -1) {
                applyDonateCoupon();
                return;
            }

            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                    getString(R.string.take_bill_msg_promotion_discount_msg_has_existing_promotion),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int id) {
                            removeCoupon();
                        }

                        @Override
                        public void clickButtonPositive(int id) {
                            applyDonateCoupon();
                        }
                    });
            confirmDialog.setTitleText(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());

        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "PaymentFragment onApplyDonateCoupon");
        }
    }

    /**
     * Thực hiện logic cập nhật / tạo mới dòng KM cho mã hàng được coupon chỉ định.
     */
    private void applyDonateCoupon() {
        try {
            SAInvoiceDetail baseItemDetail = null;
            for (SAInvoiceDetail detail : getInvoiceDetails()) {
                if (detail.getItemID() != null &&
                        detail.getItemID().equals(
                                CommonUtils.isNullOrBlank(coupon.getInventoryItemCode())
                                        ? coupon.getInventoryItemId()
                                        : coupon.getInventoryItemCode())) {
                    baseItemDetail = detail;
                    break;
                }
            }
            if (baseItemDetail == null) {
                return;
            }

            int promoIndex = findPromotionDetailIndex(baseItemDetail);
            boolean isNew = (promoIndex == -1);

            SAInvoiceDetail promoDetail;
            String previousPromotionId = null;
            if (isNew) {
                // Thêm dòng KM mới
                promoDetail = new SAInvoiceDetail();
                promoDetail.setEEditMode(EditMode.ADD);
                promoDetail.setRefID(invoice.getRefID());
                promoDetail.setParentID(baseItemDetail.getRefDetailID());
                promoDetail.setRefDetailID(CommonUtils.generateUuid());
            } else {
                // Chỉnh sửa KM có sẵn
                promoDetail = invoiceDetails.get(promoIndex);
                // A row that was added in this session and not yet saved stays ADD; turning it
                // into EDIT would make the save try to update a row that does not exist yet.
                if (promoDetail.getEEditMode() != EditMode.ADD)
                    promoDetail.setEEditMode(EditMode.EDIT);
                previousPromotionId = promoDetail.getPromotionID();
            }

            String promoName = getString(R.string.donate_coupon_promotion_name);
            if (!TextUtils.isEmpty(baseItemDetail.getItemName()))
                promoName += " (" + baseItemDetail.getItemName() + ")";

            // The previous promotion id is cleared here and later removed from the option
            // fragment, so the old promotion does not stay applied alongside the donate coupon.
            promoDetail.setPromotionID(null);
            promoDetail.setItemID(baseItemDetail.getItemID());
            promoDetail.setItemName(promoName);
            promoDetail.setPromotionName(promoName);
            promoDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
            promoDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
            promoDetail.setPromotionType(PromotionWithInvitationType.DONATE.getValue());
            promoDetail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DONATE);

            // maxDonateQty caps the donation at the smaller of the coupon's maximum and the base
            // row's quantity. The promotion row below is still set to quantity 1 and priced at one
            // unit, so this value is not applied to it.
            double maxDonateQty = (coupon.getDiscountMax() > baseItemDetail.getQuantity())
                    ? baseItemDetail.getQuantity()
                    : coupon.getDiscountMax();

            // The donate row always gives away exactly one unit at the base item's unit price,
            // with rate 0; the amount is checked so that a non-numeric product is not stored.
            promoDetail.setQuantity(1f);
            promoDetail.setUnitPrice(baseItemDetail.getUnitPrice());
            promoDetail.setPromotionRate(0);
            promoDetail.setAmount(CommonUtils.checkIsNumberValid(PreciseNumber.multiply2(1, baseItemDetail.getUnitPrice()).getValue()));

            // A new promotion row goes right after its base row so the list keeps each promotion
            // next to the item it belongs to. The rows after it are shifted, so their adapter
            // positions must be refreshed too.
            if (isNew) {
                int insertIndex = -1;
                for (int i = 0; i < invoiceDetails.size(); i++) {
                    SAInvoiceDetail detail = invoiceDetails.get(i);
                    if (baseItemDetail.getRefDetailID().equals(detail.getRefDetailID())) {
                        insertIndex = i + 1;
                        invoiceDetails.add(insertIndex, promoDetail);
                        break;
                    }
                }
                if (insertIndex != -1) {
                    adapter.notifyItemInserted(insertIndex);
                    adapter.notifyItemRangeChanged(insertIndex + 1, invoiceDetails.size() - insertIndex);
                }
            } else {
                adapter.notifyItemChanged(promoIndex);
                // Runs only when an existing promotion row was replaced, using the id captured
                // before it was cleared above.
                paymentOptionFragment.removePromotion(previousPromotionId);
            }

            // Totals are recalculated before the display is refreshed, so the screen shows the
            // amounts after the donate row was added or changed.
            updateTotalsByTaxMode(true);
            updatePaymentDisplay();

        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "PaymentFragment applyDonateCoupon");
        }
    }

    SAInvoiceCoupon coupon;

    private HashMap<String, Double> originalQuantities = new HashMap<>();
    private boolean applyPromotion = false;

}
