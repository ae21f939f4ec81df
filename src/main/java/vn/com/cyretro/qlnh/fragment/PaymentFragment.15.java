package vn.com.cyretro.qlnh.fragment;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import butterknife.BindView;
import butterknife.Unbinder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.view.EllipsisTextView;
import vn.com.cyretro.qlnh.view.IconButton;

/**
 * Payment screen for one invoice; it supplies invoice details to the payment option panel and tax
 * data to the item tax dialog, and its fields are filled before initViews runs.
 */
public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {
    @BindView(R.id.recyclerOrderDetail)
    RecyclerView recyclerOrderDetail;
    @BindView(R.id.tvNote)
    EllipsisTextView tvNote;
    @BindView(R.id.tvLabelDeliveryName)
    TextView tvLabelDeliveryName;

    @BindView(R.id.lnDeliveryAmount)
    View lnDeliveryAmount;

    @BindView(R.id.layoutTextDeliveryPersonName)
    View layoutTextDeliveryPersonName;

    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;
    @BindView(R.id.tvInvoiceInfo)
    TextView tvOrderInfo;
    @BindView(R.id.tvCurrentTime)
    TextView tvCurrentTime;
    @BindView(R.id.fragmentPaymentOption)
    FrameLayout fragmentPaymentOption;


    @BindView(R.id.lnVatAmount)
    View lnVatAmount;
    @BindView(R.id.chkVatAmount)
    CheckBox chkVatAmount;
    @BindView(R.id.edVatAmount)
    EditText edVatAmount;
    @BindView(R.id.btnDelivery)
    IconButton btnDelivery;
    @BindView(R.id.btnSendAhamove)
    IconButton btnSendAhamove;
    @BindView(R.id.btnPointInfo)
    IconButton btnPointInfo;
    @BindView(R.id.btnPaymentParticular)
    Button btnPaymentParticular;
    @BindView(R.id.btnVoucher)
    IconButton btnVoucher;
    @BindView(R.id.lnServiceAmount)
    LinearLayout lnServiceAmount;
    @BindView(R.id.chkServiceAmount)
    CheckBox chkServiceAmount;
    @BindView(R.id.edServiceAmount)
    EditText edServiceAmount;
    @BindView(R.id.lnAmountDetail)
    LinearLayout lnAmountDetail;
    @BindView(R.id.tvShowDetail)
    TextView tvShowDetail;
    @BindView(R.id.imgBtnExpand)
    ImageButton imgBtnExpand;
    @BindView(R.id.lnPaymentAmountDetail)
    View lnPaymentAmountDetail;
    @BindView(R.id.relUsePoint5Food)
    LinearLayout relUsePoint5Food;
    @BindView(R.id.imgRemoveUsePoint5Food)
    ImageView imgRemoveUsePoint5Food;

    @BindView(R.id.imgShowPaymentOption)
    ImageButton imgShowPaymentOption;
    @BindView(R.id.viewPaymentNote)
    View viewPaymentNote;
    @BindView(R.id.tvSpaceForItemByTime)
    TextView tvSpaceForItemByTime;
    @BindView(R.id.llIssueVatInvoice)
    LinearLayout llIssueVatInvoice;
    @BindView(R.id.cbIssueVatInvoice)
    CheckBox cbIssueVatInvoice;
    @BindView(R.id.tvViewVatDetail)
    TextView tvViewVatDetail;


    private MobileConcurrencyDialog concurrencyDialog;
    LinearLayoutManager layoutManager;
    DetailAdapter adapter;
    Unbinder unbinder;

    PaymentAction currentAction;
    SAInvoice originalInvoice;
    SAInvoice invoice;
    Order order;
    SharedPreferences preferences;
    List<CommonPickList> pickLists;
    private boolean isProcessing = false;


    VATSAInvoice vatInvoice = null;

    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    private boolean isPromotionApplied = false;

    private boolean isVatApplied = false;
    private boolean hasChanges;
    private double deductionAmount;

    public boolean isEditingInvoice = false;

    private List<OrderDetail> orderDetails;
    /**
     * Holds order detail rows kept between recalculations, separate from the live orderDetails
     * list.
     */
    private List<OrderDetail> cachedOrderDetails = new ArrayList<>();
    /**
     * Maps a string key to an amount; starts empty for each fragment instance.
     */
    private HashMap<String, Double> amountMap = new HashMap<>();
    private boolean applyPromotion = false;

    PaymentOptionFragment paymentOptionFragment;
    SAInvoiceCoupon coupon;

    @Override
    public void initViews() {
        if (invoice == null){
            dismissDialogs();
        }

        String invoiceRefNo = invoice.getRefNo();
        updateButtonStates();
        try {
            if (!TextUtils.isEmpty(invoiceRefNo) && !StringUtils.contains(invoice.getRefNo(), "Temp")) {
                tvOrderInfo.setText(invoiceRefNo);
                tvOrderInfo.setVisibility(View.VISIBLE);
            } else {
                tvOrderInfo.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);

        }

        // The order's coupon code takes priority; the online voucher code is the fallback when the
        // coupon code is empty.
        String voucherCode = "";
        if (order != null) {
            // Amount already paid through the online order, kept for later deduction.
            deductionAmount = order.getPaymentAmountOrderOnline();
            if (TextUtils.isEmpty(order.getCouponCode())) {
                voucherCode = order.getVoucherCodeOrderOnline();
            } else {
                voucherCode = order.getCouponCode();
            }
        }

        try {
            if (invoice != null) {
                coupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(invoice.getRefID());

                if (coupon != null) {
                    // A stored coupon is reconciled with the order only on a first payment; when
                    // editing an existing invoice it is just marked for update.
                    if (!isEditingInvoice && order != null) {
                        // Check if the status is NOT_PAY and coupon code is not empty
                        if (invoice.getEPaymentStatus() == PaymentStatus.NOT_PAY && !TextUtils.isEmpty(invoice.getCouponCode())) {
                            coupon.setEditMode(EditMode.EDIT.getValue());
                            coupon.setOrderID(order.getOrderID());
                            applyCouponCode2(invoice.getCouponCode());
                        } else {
                            // An order without a coupon code drops the stored coupon
                            if (order != null && TextUtils.isEmpty(order.getCouponCode())) {
                                coupon.setEditMode(EditMode.DELETE.getValue());
                            } else {
                                // The voucher is applied only when the stored coupon's code
                                // differs from the order's code, so an unchanged code is not
                                // applied twice.
                                if (!TextUtils.equals(coupon.getCouponCode(), voucherCode)) {
                                    applyCouponCode(voucherCode);
                                }
                            }
                        }
                    } else {
                        coupon.setEditMode(EditMode.EDIT.getValue());
                    }
                } else {
                    // No coupon exists
                    if (order != null) {
                        if (!TextUtils.isEmpty(voucherCode)) {
                            applyCouponCode(voucherCode);
                        }
                    }
                }
            } else {
                if (order != null) {
                    if (!TextUtils.isEmpty(voucherCode)) {
                        applyCouponCode(voucherCode);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        // The voucher button needs voucher payment enabled and more than online-only ordering;
        // delivery orders handled by a delivery partner never show it.
        if (CommonUtils.dbOptionValues.isUsedPaymentTypeByVoucher() && !PermissionManager.getInstance().isOnlyOrderOnline()) {
            if (order != null && order.getOrderType() == OrderType.DELIVERY.getValue() && !CommonUtils.isNullOrBlank(order.getDeliveryPartnerID())) {
                btnVoucher.setVisibility(View.GONE);

            } else {
                btnVoucher.setVisibility(View.VISIBLE);
            }

        } else {
            btnVoucher.setVisibility(View.GONE);
        }


        // The VAT row position follows the tax mode: first in the amount detail list when tax is
        // taken before promotion, or just above the service row when tax is not charged on the
        // service fee; otherwise the layout order stays as inflated.
        if (PermissionManager.getInstance().isTaxBeforePromotion()) {
            lnAmountDetail.removeView(lnVatAmount);
            lnAmountDetail.addView(lnVatAmount, 0);
        } else if (!PermissionManager.getInstance().isTaxForServiceCalculated()) {
            lnAmountDetail.removeView(lnVatAmount);
            // indexOfChild is read after the VAT row is removed, so the VAT row lands directly
            // before the service row.
            lnAmountDetail.addView(lnVatAmount, lnAmountDetail.indexOfChild(lnServiceAmount));
        }

        if (invoice.getEOrderType() == OrderType.DELIVERY) {
            tvLabelDeliveryName.setVisibility(View.VISIBLE);
            lnDeliveryAmount.setVisibility(View.VISIBLE);
            layoutTextDeliveryPersonName.setVisibility(View.VISIBLE);
            btnPaymentParticular.setVisibility(View.GONE);

            autoTextDeliveryPersonName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }


                // Clearing the name reloads the suggestion list, and every edit, including the
                // empty one, is written straight to the invoice.
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        if (s.length() == 0) {
                            setupDeliveryPersonAdapter();
                        }
                        invoice.setDeliveryEmployeeName(s.toString());

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });


            try {
                // Pick lists are loaded before the adapter is built, which reads them; a load
                // failure is logged and the screen continues.
                pickLists = SQLiteSAInvoiceBL.getInstance().GetAllCommomPickList();
                setupDeliveryPersonAdapter();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            // When shipping is taxed, the delivery row is moved above the VAT row so it sits with
            // the amounts the tax covers.
            if (CommonUtils.dbOptionValues.isVATForShip()) {
                lnAmountDetail.removeView(lnDeliveryAmount);
                // indexOfChild is read after the delivery row is removed, so the index points at
                // the VAT row's current slot.
                lnAmountDetail.addView(lnDeliveryAmount, lnAmountDetail.indexOfChild(lnVatAmount));
            }



        } else {
            tvLabelDeliveryName.setVisibility(View.GONE);
            layoutTextDeliveryPersonName.setVisibility(View.GONE);

            // Split payment is offered only for non-delivery orders and never while editing an
            // existing invoice.
            if (PermissionManager.getInstance().isPaymentParticularEnabled() && !isEditingInvoice) {
                btnPaymentParticular.setVisibility(View.VISIBLE);
                btnPaymentParticular.setCompoundDrawablesWithIntrinsicBounds(VectorDrawableCompat.create(getResources(), R.drawable.ic_payment_particular, null), null, null, null);
            } else {
                btnPaymentParticular.setVisibility(View.GONE);
            }

            lnDeliveryAmount.setVisibility(View.GONE);
        }

        // Setting the text here also runs the delivery name watcher for delivery orders, writing
        // the same name back to the invoice.
        autoTextDeliveryPersonName.setText(invoice.getDeliveryEmployeeName());
        tvCurrentTime.setText(DateUtils2.formatDate(invoice.getRefDate(), "dd/MM/yyyy hh:mm a"));

        // The payment state is read before the option panel is created so the panel can decide
        // whether to apply options automatically.
        boolean isInPayment = this.isPaymentInProgress();
        paymentOptionFragment = new PaymentOptionFragment();
        paymentOptionFragment.setInvoiceDetailProvider(this);
        paymentOptionFragment.setCoupon(coupon);
        paymentOptionFragment.setAutoApply(isInPayment);
        // Attach the payment option panel
        getFragmentManager().m().b(R.id.fragmentPaymentOption, paymentOptionFragment).i();

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerOrderDetail.setLayoutManager(layoutManager);
        adapter = new DetailAdapter();
        recyclerOrderDetail.setAdapter(adapter);
        recyclerOrderDetail.setHasFixedSize(true);
        // Item animations are turned off; rows are redrawn in place after each recalculation.
        recyclerOrderDetail.setItemAnimator(null);

        isPromotionApplied = false;
        isVatApplied = false;

        // The whole service row toggles the checkbox; performClick runs the checkbox's own
        // listener, so both paths share one code path.
        lnServiceAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.disableViewBriefly(v);
                chkServiceAmount.performClick();
            }
        });


        lnVatAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.disableViewBriefly(v);
                chkVatAmount.performClick();
            }
        });

        // The service box starts checked only when service charging is enabled and the invoice
        // already has a positive service amount.
        chkServiceAmount.setChecked(CommonUtils.dbOptionValues.isHasCalcService() && this.invoice.getServiceAmount() > 0);
        if (chkServiceAmount.isChecked()) {
            edServiceAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
        } else {
            edServiceAmount.setBackgroundResource(android.R.color.transparent);
        }

        chkServiceAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.disableViewBriefly(v);
                boolean isChecked = ((CheckBox) v).isChecked();
                // Any change to a saved invoice marks it EDIT; a new invoice keeps ADD so it is
                // still inserted rather than updated.
                invoice.setApplyServiceFeeWhenRequire(isChecked);
                if (invoice.getEEditMode() != EditMode.ADD) {
                    invoice.setEEditMode(EditMode.EDIT);
                }
                if (isChecked) {
                    isPromotionApplied = true;
                    // The coupon's invoice discount feeds the service calculation only when a
                    // valid coupon exists; otherwise null is passed.
                    PaymentBusiness.applyServiceAmount(invoice, invoiceDetails, hasValidCoupon() ? coupon.getInvoiceDiscountAmount() : null);
                    invoice.setServiceRate(CommonUtils.dbOptionValues.getServiceRate());
                    edServiceAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                } else {
                    isPromotionApplied = false;
                    PaymentBusiness.removeServiceAmount(invoice, invoiceDetails);
                    edServiceAmount.setBackgroundResource(android.R.color.transparent);
                }

                // Totals are recomputed with or without service included in the taxable base,
                // following the shop's tax mode.
                if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
                    updateTotalsByTaxMode(true);
                } else {
                    updateTotalsByTaxMode(false);
                }
                updatePaymentDisplay();
            }
        });

        // VAT starts checked only for order types that allow VAT, and then when prices include
        // Vietnamese tax or the invoice already has VAT.
        chkVatAmount.setChecked(PaymentBusiness.isVATApplicable(order.getOrderType()) && (PermissionManager.getInstance().isInventoryUnitPriceAfterTaxVietnam() || this.invoice.getVATAmount() > 0));
        chkVatAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.disableViewBriefly(v);
                boolean isChecked = ((CheckBox) v).isChecked();
                invoice.setApplyTaxWhenRequire(isChecked);
                if (invoice.getEEditMode() != EditMode.ADD) {
                    invoice.setEEditMode(EditMode.EDIT);
                }
                // Stays zero when the box is unchecked, so unchecking clears the invoice's VAT
                // amount.
                double vatAmount = 0;
                if (isChecked) {
                    isVatApplied = true;
                    if (PermissionManager.getInstance().isInventoryTaxEnabled()) {
                        // With per-item tax and promotion applied, tax is computed per item and
                        // the invoice-level rate is set to 0; otherwise the shop-wide VAT rate is
                        // used.
                        if (applyPromotion) {
                            PaymentBusiness.applyItemTax(order, invoiceDetails);
                            calculateTaxAndService();
                            vatAmount = calculateVat(true);
                            invoice.setVATRate(0);
                            edVatAmount.setBackgroundResource(android.R.color.transparent);
                        } else {
                            vatAmount = calculateTotal();
                            updatePreTaxAmounts();
                            invoice.setVATRate(CommonUtils.dbOptionValues.getVATRate());
                            edVatAmount.setBackgroundResource(android.R.color.transparent);
                        }
                    } else {
                        vatAmount = calculateTotal();
                        invoice.setVATRate(CommonUtils.dbOptionValues.getVATRate());
                        updatePreTaxAmounts();

                        // Only the invoice-level VAT amount gets the editable background; per-item
                        // tax modes keep it transparent.
                        edVatAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                    }
                } else {
                    isVatApplied = false;
                    invoice.setVATRate(0);
                    updatePreTaxAmounts();
                    edVatAmount.setBackgroundResource(android.R.color.transparent);
                }
                // The VAT amount is stored before recalculation so the totals include it.
                invoice.setVATAmount(vatAmount);
                recalculateInvoice();
                updatePaymentDisplay();
            }
        });


        lnPaymentAmountDetail.setVisibility(View.VISIBLE);
        imgBtnExpand.setImageResource(R.drawable.ic_vector_move_down);

        // On first display of an unchanged invoice that already carries tax, per-item tax is
        // rebuilt from the current items; false keeps the result from being treated as a user
        // change.
        if (!hasChanges && (invoice.getVATAmount() > 0 || invoice.isApplyTaxWhenRequire()) && PermissionManager.getInstance().isInventoryTaxEnabled() && applyPromotion) {
            calculateTaxAndService();
            calculateVat(false);
        }
        // The e-invoice option appears only with machine invoice publishing and never while
        // editing.
        if (PermissionManager.getInstance().isMachinePublishingVietnam() && !isEditingInvoice) {
            llIssueVatInvoice.setVisibility(View.VISIBLE);
            llIssueVatInvoice.setOnClickListener(this::clickIssueVatInvoice);
            vatInvoice = SQLiteSAInvoiceBL.getInstance().getVatInvoiceByRefId(invoice.getRefID());
            // The default e-invoice request is applied only when the invoice has changes, so a
            // saved choice on an unchanged invoice is kept.
            if (hasChanges && PermissionManager.getInstance().isDefaultEinvoiceMachine()) {
                invoice.setRequestEinvoice(true);
            }
            cbIssueVatInvoice.setChecked(invoice.isRequestEinvoice());
            cbIssueVatInvoice.setOnClickListener(this::onRequestEinvoiceChecked);
            tvViewVatDetail.setOnClickListener(this::onSaveDraftClick);
        } else {
            llIssueVatInvoice.setVisibility(View.GONE);
        }
        refreshAfterEdit();
        tvShowDetail.setText(R.string.take_bill_label_more);

        // Builds the note as payment note, optional detail, description, then booking customer and
        // date, each part on its own line.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(order.getPaymentNote())) {
            viewPaymentNote.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(order.getPaymentNoteDetail())) {
                // Example: note "Cash" with detail "Table 5" gives "Cash - Table 5".
                stringBuilder.append(String.format("%s - %s", order.getPaymentNote(), order.getPaymentNoteDetail()));
            } else {
                stringBuilder.append(order.getPaymentNote());
            }
        }

        if (!TextUtils.isEmpty(order.getPaymentNote())) {
            invoice.setPaymentNote(order.getPaymentNote());
        }
        if (!TextUtils.isEmpty(order.getPaymentNoteDetail())) {
            invoice.setPaymentNoteDetail(order.getPaymentNoteDetail());
        }

        if (!TextUtils.isEmpty(order.getPaymentDescription())) {
            // A newline is added only when text already exists, so the note never starts with a
            // separator.
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append("\n");
            }
            stringBuilder.append(order.getPaymentDescription());
        }
        if (!TextUtils.isEmpty(order.getBookingID())) {
            try {
                Booking booking = SQLiteBookingBL.getInstance().getBooking(order.getBookingID());
                if (booking != null) {
                    if (!TextUtils.isEmpty(stringBuilder.toString())) {
                        stringBuilder.append("\n");
                    }
                    if (!TextUtils.isEmpty(order.getCustomerName())) {
                        stringBuilder.append(order.getCustomerName());
                    }
                    if (!TextUtils.isEmpty(order.getCustomerTel())) {
                        stringBuilder.append(" - ");
                        stringBuilder.append(order.getCustomerTel());
                    }
                    // The check is on the booking's start time, but the date shown is the
                    // booking's creation date.
                    if (booking.getFromTime() != null) {
                        stringBuilder.append(" - ");
                        stringBuilder.append(getString(R.string.payment_label_booking_from_tim));
                        stringBuilder.append(DateUtils2.formatDate(booking.getCreatedDate(), "dd/MM/yyyy"));
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
        String note = stringBuilder.toString();
        // Newlines become " - " so the note fits the single ellipsized line; for example "A\nB"
        // shows as "A - B".
        tvNote.setText(note.replace("\n", " - "));
        tvNote.addEllipsisListener(new EllipsisTextView.EllipsisListener() {
            @Override
            public void ellipsisStateChanged(boolean ellipsized) {
                tvShowDetail.setVisibility(ellipsized ? View.VISIBLE : View.GONE);
            }
        });

        // An empty note hides both the note row and the "more" link, whatever the ellipsis
        // listener reported.
        if (TextUtils.isEmpty(tvNote.getText().toString())) {
            viewPaymentNote.setVisibility(View.GONE);
            tvShowDetail.setVisibility(View.GONE);
        }
        this.updateButtonVisibility();

        // The expanded or collapsed state of the payment options is restored from preferences,
        // collapsed by default.
        boolean expand = preferences.getBoolean("pref_expand_payment_option", false);
        setPaymentOptionVisible(expand);
        imgShowPaymentOption.setSelected(expand);

        // While editing an invoice, loyalty point actions are disabled and their click handlers
        // removed.
        if (isEditingInvoice) {
            btnPointInfo.setEnabled(false);
            btnPointInfo.setClickable(false);
            btnPointInfo.setAlpha(0.5f);
            btnPointInfo.setOnClickListener(null);

            relUsePoint5Food.setEnabled(false);
            relUsePoint5Food.setClickable(false);
            relUsePoint5Food.setBackgroundResource(0);
            relUsePoint5Food.setOnClickListener(null);
            imgRemoveUsePoint5Food.setVisibility(View.GONE);
        }

        // The delivery buttons show for delivery orders that are waiting, unprocessed or sent to
        // Ahamove; delivering or delivered orders qualify only when the invoice has changes.
        if (!isEditingInvoice && order.getOrderType() == OrderType.DELIVERY.getValue() && (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue() || order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue() || order.getOrderStatus() == OrderStatus.AHAMOVE_ORDER_SEND.getValue() ||
                ((order.getOrderStatus() == OrderStatus.DELIVERING.getValue() || order.getOrderStatus() == OrderStatus.DELIVERED.getValue()) && hasChanges))
        ) {
            // An Ahamove delivery without a bill number gets the send-to-Ahamove button in place
            // of the normal delivery button.
            if (TextUtils.equals(order.getDeliveryForm(), "AHM") && TextUtils.isEmpty(order.getBillNo())) {
                btnDelivery.setVisibility(View.GONE);
                btnSendAhamove.setVisibility(View.VISIBLE);
            } else {
                btnDelivery.setVisibility(View.VISIBLE);
                btnSendAhamove.setVisibility(View.GONE);
            }
        } else {
            btnDelivery.setVisibility(View.GONE);
            btnSendAhamove.setVisibility(View.GONE);
        }
        // Rows become selectable, and a spacer column is shown, only when the invoice has items
        // billed by time.
        if (hasItemByTime()) {
            adapter.setSelectable(true);
            tvSpaceForItemByTime.setVisibility(View.VISIBLE);
        } else {
            adapter.setSelectable(false);
            tvSpaceForItemByTime.setVisibility(View.GONE);
        }
    }

}
