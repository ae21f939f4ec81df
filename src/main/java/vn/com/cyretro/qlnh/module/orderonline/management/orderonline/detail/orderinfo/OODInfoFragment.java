/*
 * Shows one online order inside a host screen: the order header, the editable item list and the
 * breakdown of amounts down to the total. The host is found with CommonUtils.findHostOfType as an
 * OderOnlineDetailDelegate, and all order data comes from its OrderOnlinePackage. The fragment
 * itself keeps only the adapter and a confirmation flag. displayData is the entry point; it binds
 * the header, then the list, then the amounts. Every edit path (add item, edit info, change
 * quantity, delete) first passes through requireConfirmEdit, then asks the host to apply the
 * change and rebinds the amounts from the updated package.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail.orderinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.module.orderonline.OrderOnlinePackage;
import vn.com.cyretro.qlnh.module.orderonline.OrderOnlinePaymentInfo;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail.IOODPage;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail.OderOnlineDetailDelegate;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.TaxWrapper;

/**
 * Fragment hiển thị thông tin order online
 */
@SuppressLint({})
public class OODInfoFragment extends BaseFragment implements IOODPage {
    @BindView(R.id.tvOrderInfo)
    TextView tvOrderInfo;
    @BindView(R.id.tvPaymentInfo)
    TextView tvPaymentInfo;
    @BindView(R.id.rcvListItem)
    RecyclerView rcvListItem;
    // Marked @Nullable so binding still succeeds when the layout has no such icon; displayData
    // only toggles the icons when both this and ivEditOrderInfo were found.
    @BindView(R.id.ivAddItem)
    @Nullable
    View ivAddItem;
    @BindView(R.id.ivEditOrderInfo)
    @Nullable
    View ivEditOrderInfo;
    @BindView(R.id.tvOrderDate)
    TextView tvOrderDate;
    @BindView(R.id.tvNote)
    TextView tvNote;
    @BindView(R.id.tvAddItem)
    TextView tvAddItem;
    @BindView(R.id.tvEditOrderInfo)
    TextView tvEditOrderInfo;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.tvCustomerInfo)
    TextView tvCustomerInfo;
    @BindView(R.id.vError)
    View vError;
    @BindView(R.id.layoutPromotionItem)
    View layoutPromotionItem;
    @BindView(R.id.layoutPromotionInvoice)
    View layoutPromotionInvoice;
    @BindView(R.id.tvPromotionItem)
    TextView tvPromotionItem;
    @BindView(R.id.tvPromotionInvoice)
    TextView tvPromotionInvoice;
    @BindView(R.id.llPaymentAmount)
    LinearLayout llPaymentAmount;
    @BindView(R.id.tvPaymentAmount)
    TextView tvPaymentAmount;
    @BindView(R.id.tvLabelPaymentAmount)
    TextView tvLabelPaymentAmount;
    @BindView(R.id.lnAmountDetail)
    LinearLayout lnAmountDetail;
    @BindView(R.id.tvTotalAmountFood)
    TextView tvTotalAmountFood;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.tvDeliveryShipAmount)
    TextView tvDeliveryShipAmount;
    @BindView(R.id.tvServiceAmount)
    TextView tvServiceAmount;
    @BindView(R.id.tvTaxAmount)
    TextView tvTaxAmount;
    @BindView(R.id.tvLabelVAT)
    TextView tvLabelVAT;
    @BindView(R.id.tvBeforeTaxAmount)
    TextView tvBeforeTaxAmount;
    @BindView(R.id.llCouponAmount)
    LinearLayout llCouponAmount;
    @BindView(R.id.llTaxAmount)
    LinearLayout llTaxAmount;
    @BindView(R.id.llBeforeTaxAmount)
    LinearLayout llBeforeTaxAmount;
    @BindView(R.id.llServiceAmount)
    LinearLayout llServiceAmount;
    @BindView(R.id.llDeliveryAmount)
    LinearLayout llDeliveryAmount;
    @BindView(R.id.tvCouponAmount)
    TextView tvCouponAmount;
    @BindView(R.id.tvLabelCoupon)
    TextView tvLabelCoupon;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    @BindView(R.id.imgVATRight)
    ImageView imgVATRight;

    // Created once per fragment instance rather than per view; initView attaches its action
    // handler and sets it on the RecyclerView.
    private final OrderOnlineDetailAdapter adapter = new OrderOnlineDetailAdapter();

    private Unbinder unbinder;
    // Becomes true once the user accepts the paid-order edit warning, and nothing here resets it,
    // so later edits on this fragment instance run without asking again.
    private boolean hasConfirmEdit = false;

    // The arguments bundle is left empty because the fragment reads nothing from it; all data
    // comes from the host delegate.
    public static OODInfoFragment newInstance() {

        Bundle args = new Bundle();

        OODInfoFragment fragment = new OODInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_online_info;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void initView(View view) {
        // Binding has to happen first, because every line below uses the bound views.
        unbinder = ButterKnife.bind(OODInfoFragment.this, view);
        // Rebuilds the order of the amount rows. removeAllViews detaches the rows first, since
        // Android throws when a view that still has a parent is added again. With tax before
        // promotion the order is before-tax, tax, promotions, coupon; otherwise it is promotions,
        // coupon, before-tax, tax.
        if(PermissionManager.getInstance().isTaxBeforePromotion()){
            lnAmountDetail.removeAllViews();
            lnAmountDetail.addView(llBeforeTaxAmount);
            lnAmountDetail.addView(llTaxAmount);
            lnAmountDetail.addView(layoutPromotionItem);
            lnAmountDetail.addView(layoutPromotionInvoice);
            lnAmountDetail.addView(llCouponAmount);
            if (CommonUtils.dbOptionValues.isVATForShip()) {
                // With VAT on shipping, the delivery row is inserted at the tax row's current
                // index so it sits just above tax. For example, [beforeTax, tax, promoItem,
                // promoInvoice, coupon] gives index 1 and becomes [beforeTax, delivery, tax, ...].
                // Without it, delivery is appended at the end.
                lnAmountDetail.addView(llDeliveryAmount, lnAmountDetail.indexOfChild(llTaxAmount));
            } else {
                lnAmountDetail.addView(llDeliveryAmount);
            }
        }else{
            lnAmountDetail.removeAllViews();
            lnAmountDetail.addView(layoutPromotionItem);
            lnAmountDetail.addView(layoutPromotionInvoice);
            lnAmountDetail.addView(llCouponAmount);
            lnAmountDetail.addView(llBeforeTaxAmount);
            lnAmountDetail.addView(llTaxAmount);
            if (CommonUtils.dbOptionValues.isVATForShip()) {
                lnAmountDetail.addView(llDeliveryAmount, lnAmountDetail.indexOfChild(llTaxAmount));
            } else {
                lnAmountDetail.addView(llDeliveryAmount);
            }
        }
        // Runs after delivery has been placed, so when both rows go before tax the result is
        // delivery, service, tax. The index of tax is looked up again after the delivery insert
        // has shifted it.
        if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
            lnAmountDetail.addView(llServiceAmount, lnAmountDetail.indexOfChild(llTaxAmount));
        } else {
            lnAmountDetail.addView(llServiceAmount);
        }
        // Both adapter callbacks are routed through requireConfirmEdit. The delete path ignores
        // the row index and identifies the item by its OrderDetail.
        adapter.registerActionHandler(new OrderOnlineDetailAdapter.IActionHandle() {
            @Override
            public void onChangeQuantityItem(int index, OrderDetail orderDetail) {
                requireConfirmEdit(() -> changeQuantityItem(index, orderDetail));
            }

            @Override
            public void onDeleteItem(int index, OrderDetail order) {
                requireConfirmEdit(() -> deleteItem(order));
            }
        });
        rcvListItem.setAdapter(adapter);
        rcvListItem.setLayoutManager(new LinearLayoutManager(rcvListItem.getContext()));
        // Nested scrolling is disabled so the list scrolls together with the surrounding container
        // instead of on its own.
        rcvListItem.setNestedScrollingEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unbinder is null when initView never ran, so the check avoids a crash on early
        // destruction.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void displayData(boolean allowEditOrderInfo) {
        try {
            OderOnlineDetailDelegate delegate = CommonUtils.findHostOfType(this, OderOnlineDetailDelegate.class);
            if (delegate == null) {
                vError.setVisibility(View.VISIBLE);
                return;
            }
            adapter.setAllowEditOrderInfo(allowEditOrderInfo);
            if (allowEditOrderInfo) {
                tvAddItem.setVisibility(View.VISIBLE);
                tvEditOrderInfo.setVisibility(View.VISIBLE);
                // The text controls are always toggled, but the icons are toggled only when both
                // were found in the layout.
                if (ivAddItem != null && ivEditOrderInfo != null) {
                    ivAddItem.setVisibility(View.VISIBLE);
                    ivEditOrderInfo.setVisibility(View.VISIBLE);
                }
            } else {
                tvAddItem.setVisibility(View.GONE);
                tvEditOrderInfo.setVisibility(View.GONE);
                if (ivAddItem != null && ivEditOrderInfo != null) {
                    ivAddItem.setVisibility(View.GONE);
                    ivEditOrderInfo.setVisibility(View.GONE);
                }
            }
            vError.setVisibility(View.GONE);

            OrderOnlinePackage orderOnlinePackage = delegate.getOrderOnlinePackage();
            bindOrderInfo(orderOnlinePackage.getOrderOnline(), orderOnlinePackage.getOrder());

            // Hands over the host's list and fully refreshes it; the adapter shows whatever list
            // the package returns.
            adapter.setDataList(orderOnlinePackage.getOrderDetailList());
            adapter.notifyDataSetChanged();

            // The listener is replaced on every call and captures this call's package, so the tax
            // dialog shows the tax list from the most recent displayData.
            llTaxAmount.setOnClickListener(view -> {
                showTaxListDialog(orderOnlinePackage.getPaymentInfo().getTaxWrapperList());
            });

            // Must run after setOnClickListener: that call makes the row clickable again, and
            // bindPaymentInfo may then set it back to non-clickable when there is only one tax
            // rate.
            bindPaymentInfo(orderOnlinePackage.getOrder(), orderOnlinePackage.getOrderOnline(), orderOnlinePackage.getPaymentInfo());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            vError.setVisibility(View.VISIBLE);
        }
    }

    // Does nothing when orderOnline is null. A null order would throw here, and displayData then
    // catches it and shows the error view.
    private void bindOrderInfo(OrderOnline orderOnline, Order order) {
        if (orderOnline != null) {
            if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
                tvOrderInfo.setText(getString(R.string.order_online_detail_order_delivery_info, order.getOrderNo()));
            } else {
                tvOrderInfo.setText(getString(R.string.order_online_detail_order_take_away_info, order.getOrderNo()));
            }

            // Ngày đặt online
            Date orderDateOnline = orderOnline.getOrderDate();
            Date orderDate;
            // Đơn hàng đã xác nhận thì hiển thị ngày của order trên Mobile
            if (orderOnline.getConfirmStatus() == DeliveryConfirmStatus.Confirm.getValue()) {
                orderDate = order.getOrderDate();
            } else {
                orderDate = orderDateOnline;
            }
            // Uses a 12-hour clock with an AM/PM marker ("hh" and "a"), not a 24-hour clock.
            String formatOrderDate = DateUtils2.formatDate(orderDate, "dd/MM/yyyy hh:mm a");
            String orderDateText = String.format("%s %s", getString(R.string.order_online_detail_order_date), formatOrderDate);
            tvOrderDate.setText(orderDateText);

            // Địa chỉ đơn hàng
            tvAddress.setText(order.getShippingAddress());
            // This delivery-row visibility is only temporary: displayData calls bindPaymentInfo
            // afterwards, which shows the row only when the delivery amount is above zero.
            if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
                tvAddress.setVisibility(View.VISIBLE);
                llDeliveryAmount.setVisibility(View.VISIBLE);
            } else {
                tvAddress.setVisibility(View.GONE);
                llDeliveryAmount.setVisibility(View.GONE);
            }

            // Thông tin khách đặt
            StringBuilder customerInfo = new StringBuilder();
            // The " - " separator is only added between a name and a phone number. A phone number
            // with no name is shown alone, and an order with neither leaves the text empty.
            if (!TextUtils.isEmpty(order.getCustomerName())) {
                customerInfo.append(order.getCustomerName());
            }
            if (!TextUtils.isEmpty(order.getCustomerTel())) {
                if (customerInfo.length() > 0) {
                    customerInfo.append(" - ");
                }
                customerInfo.append(order.getCustomerTel());
            }
            tvCustomerInfo.setText(customerInfo.toString());

            // Phương thức trả tiền
            String paymentTypeName = TransferPaymentType.getPaymentTypeNameByValue(orderOnline.getPaymentType());
            // For bank transfers the text becomes "<type name> - <bank name>(<account number>)";
            // other payment types show only the type name.
            if (orderOnline.getPaymentType() == TransferPaymentType.BANK_TRANSFER.getValue()) {
                paymentTypeName = String.format("%s - %s(%s)", paymentTypeName, orderOnline.getBankName(), orderOnline.getBankAccountNumber());
            }
            tvPaymentInfo.setText(getString(R.string.order_online_detail_payment_type, paymentTypeName));

            // Ghi chú đơn hàng
            String note = "";
            // The note source depends on order type: delivery orders use the payment description,
            // all others the request description. A null or empty note hides the row.
            if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
                note = order.getPaymentDescription();
            } else {
                note = order.getRequestDescription();
            }
            if (!TextUtils.isEmpty(note)) {
                tvNote.setVisibility(View.VISIBLE);
                String noteText = String.format("%s %s", getString(R.string.provisional_title_note), note);
                tvNote.setText(noteText);
            } else {
                tvNote.setVisibility(View.GONE);
            }
        }
    }

    // Each optional row is shown only when its amount is above zero, and discounts are negated for
    // display. It logs its own exceptions without showing the error view, so a failure partway
    // leaves the later rows as they were. It is called again after every quantity change or
    // deletion.
    private void bindPaymentInfo(Order order, OrderOnline orderOnline, OrderOnlinePaymentInfo paymentInfo) {
        try {
            OrderType orderType = order.getEOrderType();
            tvTotalAmountFood.setText(CommonUtils.formatCurrencyFixed(paymentInfo.getTotalItemAmount(), false));
            if (paymentInfo.getCouponAmount() > 0) {
                llCouponAmount.setVisibility(View.VISIBLE);
                // The amount is negated to show it as a deduction, for example a coupon of 20000
                // is passed in as -20000.
                tvCouponAmount.setText(CommonUtils.formatCurrencyFixed(paymentInfo.getCouponAmount() * -1, false));

                String voucherCode = orderOnline.getVoucherCode();
                String labelCoupon = String.format(getString(R.string.label_format_coupon_5food), voucherCode);
                SpannableStringBuilder spannable = new SpannableStringBuilder(labelCoupon);
                // The span colours the text between the first "(" and the first ")" of the
                // formatted label, so the label resource must contain that pair. If it does not,
                // setSpan throws and the catch below stops the rest of this method.
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my_blue)), labelCoupon.indexOf("(") + 1, labelCoupon.indexOf(")"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvLabelCoupon.setText(spannable);
            } else {
                llCouponAmount.setVisibility(View.GONE);
            }
            if (paymentInfo.getPromotionInvoiceAmount() > 0) {
                layoutPromotionInvoice.setVisibility(View.VISIBLE);
                tvPromotionInvoice.setText(CommonUtils.formatCurrencyFixed(paymentInfo.getPromotionInvoiceAmount() * -1, false));
            } else {
                layoutPromotionInvoice.setVisibility(View.GONE);
            }
            if (paymentInfo.getPromotionItemAmount() > 0) {
                layoutPromotionItem.setVisibility(View.VISIBLE);
                tvPromotionItem.setText(CommonUtils.formatCurrencyFixed(paymentInfo.getPromotionItemAmount() * -1, false));
            } else {
                layoutPromotionItem.setVisibility(View.GONE);
            }
            if (paymentInfo.getDeliveryAmount() > 0) {
                llDeliveryAmount.setVisibility(View.VISIBLE);
                tvDeliveryShipAmount.setText(CommonUtils.formatCurrencyFixed(paymentInfo.getDeliveryAmount(), false));
            } else {
                llDeliveryAmount.setVisibility(View.GONE);
            }
            if (paymentInfo.getServiceAmount() > 0) {
                llServiceAmount.setVisibility(View.VISIBLE);
                tvServiceAmount.setText(CommonUtils.formatCurrencyFixed(paymentInfo.getServiceAmount(), false));
            } else {
                llServiceAmount.setVisibility(View.GONE);
            }

            // When VAT is managed per rate, exactly one tax wrapper puts its rate in the label as
            // "(rate%)" and leaves the row inert. Zero or several wrappers show the plain label
            // with link colour, an arrow and a clickable row that opens the tax list. When VAT is
            // not managed per rate, the label uses the single VAT rate from the database options.
            if (PaymentBusiness.isVatApplicable(orderType.getValue())) {
                if (PermissionManager.getInstance().isVatRateManaged()) {
                    List<TaxWrapper> taxWrapperList = paymentInfo.getTaxWrapperList();
                    if (taxWrapperList.size() == 1) {
                        tvLabelVAT.setText(
                                String.format(
                                        "%s (%s%%)",
                                        getString(R.string.take_bill_label_vat_amount),
                                        CommonUtils.formatCoefficient(taxWrapperList.get(0).getTax().getTaxRate())
                                )
                        );
                        tvTaxAmount.setTextColor(getResources().getColor(R.color.black));
                        llTaxAmount.setClickable(false);
                        imgVATRight.setVisibility(View.GONE);
                    } else {
                        tvLabelVAT.setText(getString(R.string.take_bill_label_vat_amount));
                        tvTaxAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                        llTaxAmount.setClickable(true);
                        imgVATRight.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvLabelVAT.setText(
                            String.format(
                                    "%s (%s%%)",
                                    getString(R.string.take_bill_label_vat_amount),
                                    CommonUtils.formatCoefficient(CommonUtils.dbOptionValues.getVATRate())
                            )
                    );
                }

                tvTaxAmount.setText(CommonUtils.formatCurrencyFixed(paymentInfo.getTaxAmount(), false));
                llTaxAmount.setVisibility(View.VISIBLE);

                // The before-tax row appears only when unit prices include tax and the locale is
                // Vietnam. Its value is remain minus tax plus payment; for example remain 90000,
                // tax 10000 and payment 20000 give 100000.
                if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax() && PermissionManager.getNational() == NationalLocale.VIETNAM) {
                    llBeforeTaxAmount.setVisibility(View.VISIBLE);
                    PreciseNumber pnBeforeTax = PreciseNumber.subtract(paymentInfo.getRemainAmount(), paymentInfo.getTaxAmount())
                            .addValue(paymentInfo.getPaymentAmount());
                    tvBeforeTaxAmount.setText(CommonUtils.formatCurrencyFixed(pnBeforeTax.getValue(), false));
                } else {
                    llBeforeTaxAmount.setVisibility(View.GONE);
                }
                // Vietnam always keeps the tax row. Other locales hide it when unit prices include
                // tax; otherwise it stays visible from the line above.
                if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                    llTaxAmount.setVisibility(View.VISIBLE);
                } else if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                    llTaxAmount.setVisibility(View.GONE);
                }
            } else {
                llTaxAmount.setVisibility(View.GONE);
                llBeforeTaxAmount.setVisibility(View.GONE);
            }

            // For an order paid online, the paid row shows the card name and the negated payment
            // amount, and the total label switches to the remaining-amount label. Both branches
            // show remainAmount as the total.
            if (order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()) {
                llPaymentAmount.setVisibility(View.VISIBLE);
                tvLabelTotalAmount.setText(getString(R.string.invoice_detail_money_remain));
                tvTotalAmount.setText(CommonUtils.formatCurrencyFixed(paymentInfo.getRemainAmount(), false));
                tvLabelPaymentAmount.setText(String.format("%s(%s)", getString(R.string.delivery_booking_state_paid), order.getCardNameOrderOnline()));
                tvPaymentAmount.setText(CommonUtils.formatCurrencyFixed(paymentInfo.getPaymentAmount() * -1, false));
            } else {
                llPaymentAmount.setVisibility(View.GONE);
                tvLabelTotalAmount.setText(getString(R.string.list_bill_label_total_amount));
                tvTotalAmount.setText(CommonUtils.formatCurrencyFixed(paymentInfo.getRemainAmount(), false));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.ivAddItem)
    void onClickAddItem() {
        try {
            // Only the icon is bound to this handler; the add action itself runs only once the
            // edit is confirmed.
            requireConfirmEdit(this::addItem);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Leaves navigation to the host, which opens the add/edit item screen.
    private void addItem() {
        try {
            OderOnlineDetailDelegate delegate = CommonUtils.findHostOfType(this, OderOnlineDetailDelegate.class);
            if (delegate == null) {
                vError.setVisibility(View.VISIBLE);
                return;
            }
            delegate.gotoAddEditItem();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.ivEditOrderInfo)
    void onClickEditOrderInfo() {
        try {
            // The inner try is needed because the runnable may run later from the confirm dialog's
            // callback, outside the outer try block.
            requireConfirmEdit(() -> {
                try {
                    OderOnlineDetailDelegate delegate = CommonUtils.findHostOfType(this, OderOnlineDetailDelegate.class);
                    if (delegate == null) {
                        vError.setVisibility(View.VISIBLE);
                        return;
                    }
                    delegate.gotoEditOrderInfo();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Logs an analytics event, then opens a quantity keypad seeded with the item's current
    // quantity. The host decides whether the new value is accepted.
    private void changeQuantityItem(int index, OrderDetail orderDetail) {
        try {
            MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_ChangeQuantityWeb_Mobile", new Bundle());

            new KeyboardGeneralDialog(getContext(), orderDetail.getQuantity(), 1.0, getString(R.string.common_label_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double value) {
                    try {
                        OderOnlineDetailDelegate delegate = CommonUtils.findHostOfType(OODInfoFragment.this, OderOnlineDetailDelegate.class);
                        if (delegate == null) {
                            vError.setVisibility(View.VISIBLE);
                            return;
                        }

                        // On success the rows from the edited index onward are refreshed and the
                        // amounts are rebound from the host's updated package. The dialog is
                        // dismissed whether or not the host accepted the value.
                        if (delegate.changeQuantityOrderDetail(orderDetail, value)) {
                            adapter.notifyItemRangeChanged(index, adapter.getItemCount());
                            OrderOnlinePackage orderOnlinePackage = delegate.getOrderOnlinePackage();
                            bindPaymentInfo(orderOnlinePackage.getOrder(), orderOnlinePackage.getOrderOnline(), orderOnlinePackage.getPaymentInfo());
                        }
                        keyboardDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardDialog, Double value) {
                    try {
                        keyboardDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, ValueType.QUANTITY).show(getChildFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // The host returns a count of removed details. Only a positive count triggers a full list
    // refresh, needed because positions shift, and a rebind of the amounts.
    private void deleteItem(OrderDetail order) {
        try {
            OderOnlineDetailDelegate delegate = CommonUtils.findHostOfType(this, OderOnlineDetailDelegate.class);
            if (delegate == null) {
                vError.setVisibility(View.VISIBLE);
                return;
            }
            MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_RemoveItemWeb_Mobile", new Bundle());

            if (delegate.deleteOrderDetail(order) > 0) {
                adapter.notifyDataSetChanged();
                OrderOnlinePackage orderOnlinePackage = delegate.getOrderOnlinePackage();
                bindPaymentInfo(orderOnlinePackage.getOrder(), orderOnlinePackage.getOrderOnline(), orderOnlinePackage.getPaymentInfo());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Runs the action immediately when the user already confirmed once or the order is not paid.
    // Otherwise it shows a yes/no dialog naming the payment method. Choosing no drops the action
    // and leaves the flag unchanged.
    private void requireConfirmEdit(Runnable onEditConfirmed) {
        try {
            OderOnlineDetailDelegate delegate = CommonUtils.findHostOfType(this, OderOnlineDetailDelegate.class);
            if (delegate == null) {
                vError.setVisibility(View.VISIBLE);
                return;
            }
            OrderOnline orderOnline = delegate.getOrderOnlinePackage().getOrderOnline();
            int paymentStatus = orderOnline.getPaymentStatus();
            if (hasConfirmEdit || paymentStatus == PaymentStatus2.NOT_PAY.getValue()) {
                onEditConfirmed.run();
                return;
            }

            // The default name is the transfer title. It is replaced only when the order has an
            // online ID: by the payment type name, or by the bank name for bank transfers.
            String paymentName = getString(R.string.take_money_item_title_tranfer);
            if (!TextUtils.isEmpty(orderOnline.getOrderOnlineID())) {
                paymentName = TransferPaymentType.getPaymentTypeNameByValue(orderOnline.getPaymentType());
                if (orderOnline.getPaymentType() == TransferPaymentType.BANK_TRANSFER.getValue()) {
                    paymentName = orderOnline.getBankName();
                }
            }
            String message = String.format(getString(R.string.message_confirm_edit_order_online_had_payment), paymentName);
            String cancelTitle = getString(R.string.common_btn_no_1);
            String acceptTitle = getString(R.string.common_btn_yes_1);
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), message, acceptTitle, cancelTitle, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int index) {
                    // The flag is set before the action runs, so any edit started from that
                    // action, or later, skips the dialog.
                    hasConfirmEdit = true;
                    onEditConfirmed.run();
                }

                @Override
                public void clickButtonNegative(int index) {

                }
            });
            confirmDialog.setTitleText(getString(R.string.check_item_btn_edit_order));
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // The provider returns the list it was given, but reads the per-item service tax setting each
    // time the dialog asks for it.
    private void showTaxListDialog(List<TaxWrapper> taxWrapperList) {
        TaxInventoryItemListDialog taxInventoryItemListDialog = TaxInventoryItemListDialog.newInstance();
        taxInventoryItemListDialog.setDataProvider(new TaxInventoryItemListDialog.ITaxDataProvider() {
            @Override
            public List<TaxWrapper> getListTax() {
                return taxWrapperList;
            }

            @Override
            public Boolean isTaxForServiceEachInventoryItem() {
                return PermissionManager.getInstance().isTaxForServiceEachItem();
            }
        });
        taxInventoryItemListDialog.show(getChildFragmentManager());
    }

}
