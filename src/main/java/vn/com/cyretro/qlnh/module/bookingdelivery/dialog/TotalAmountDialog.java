/*
 * Read-only dialog that shows the amount breakdown of an online order. The caller passes every
 * amount, the tax list and the OrderOnline through setters before the view is built. initView
 * reads those values once, formats them, reorders the rows inside lnAmountDetail according to the
 * tax settings, and shows each optional row only when its amount is positive. Any exception during
 * binding is logged, and the dialog stays with whatever was bound so far. The close icon and the
 * platform cancel gestures dismiss it.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.TaxWrapper;

public class TotalAmountDialog extends BaseDialogFragment {

    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvTotalAmountLabel)
    TextView tvTotalAmountLabel;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.tvCouponAmount)
    TextView tvCouponAmount;
    @BindView(R.id.tvDeliveryAmountLabel)
    TextView tvDeliveryAmountLabel;
    @BindView(R.id.tvDeliveryAmount)
    TextView tvDeliveryAmount;
    @BindView(R.id.tvVATAmountLabel)
    TextView tvVATAmountLabel;
    @BindView(R.id.tvVATAmount)
    TextView tvVATAmount;
    @BindView(R.id.viewDivider)
    View viewDivider;
    @BindView(R.id.tvPaymentAmountLabel)
    TextView tvPaymentAmountLabel;
    @BindView(R.id.tvPaymentAmount)
    TextView tvPaymentAmount;
    @BindView(R.id.tvRemainAmountLabel)
    TextView tvRemainAmountLabel;
    @BindView(R.id.tvRemainAmount)
    TextView tvRemainAmount;
    @BindView(R.id.rootView)
    LinearLayout rootView;
    @BindView(R.id.tvCouponLabel)
    TextView tvCouponLabel;
    @BindView(R.id.lnAmountDetail)
    LinearLayout lnAmountDetail;
    @BindView(R.id.tvPromotionInvoiceAmount)
    TextView tvPromotionInvoiceAmount;
    @BindView(R.id.tvPromotionItemAmount)
    TextView tvPromotionItemAmount;
    @BindView(R.id.tvServiceAmount)
    TextView tvServiceAmount;
    @BindView(R.id.tvBeforeTaxAmount)
    TextView tvBeforeTaxAmount;
    @BindView(R.id.layoutPromotionByInvoice)
    View layoutPromotionByInvoice;
    @BindView(R.id.layoutPromotionByItem)
    View layoutPromotionByItem;
    @BindView(R.id.llDeliveryAmount)
    LinearLayout llDeliveryAmount;
    @BindView(R.id.llBeforeTaxAmount)
    LinearLayout llBeforeTaxAmount;
    @BindView(R.id.llServiceAmount)
    LinearLayout llServiceAmount;
    @BindView(R.id.llTaxAmount)
    LinearLayout llTaxAmount;
    @BindView(R.id.llVoucher)
    LinearLayout llVoucher;

    /**
     * Amounts default to 0 until a setter is called, and 0 hides the matching optional row.
     */
    private double mTotalItemAmount;
    private double mCouponAmount;
    private double mRemainAmount;
    private double mDeliveryAmount;
    private double mVatAmount;
    private double mServiceAmount;
    private double mBeforeTaxAmount;
    /**
     * Read only when VAT is positive and VAT rates are managed. Its size decides whether a single
     * rate appears in the VAT label.
     */
    private List<TaxWrapper> mTaxWrapperList;
    private double mPaymentAmount;
    private double mPromotionInvoiceAmount, mPromotionItemAmount;
    /**
     * Must be set before the view is built, because the title, voucher code, card name and confirm
     * status are read from it.
     */
    private OrderOnline mOrderOnline;

    @Override
    protected int getDialogWidth() {
        // The width is 60% of AppConfig.screenWidth on every device; for example, 2000 gives
        // 1200.
        return (int) (AppConfig.screenWidth * 0.6);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_info_total_amount_delivery;
    }

    /**
     * Applies one visibility value to each view given, such as a label and its amount.
     */
    private void setVisibleView(int visible, View... views) {
        for (View view : views) {
            view.setVisibility(visible);
        }
    }

    @Override
    protected void initView(View parent) {

        // Binds the @BindView fields. This must happen before any of them is used below.
        ButterKnife.bind(this, parent);
        try {
            tvTitle.setText(String.format("Order %s", mOrderOnline.getOrderOnlineCode()));
            tvTotalAmount.setText(CommonUtils.formatAmount(mTotalItemAmount));

            // The coupon is shown negated; for example, a coupon of 20000 is formatted from
            // -20000.
            tvCouponAmount.setText(CommonUtils.formatAmount(mCouponAmount * -1));
            tvDeliveryAmount.setText(CommonUtils.formatAmount(mDeliveryAmount));
            tvVATAmount.setText(CommonUtils.formatAmount(mVatAmount));
            tvPaymentAmount.setText(CommonUtils.formatAmount(mPaymentAmount));

            tvRemainAmount.setText(CommonUtils.formatAmount(mRemainAmount));

            // With tax before promotion, the rows are rebuilt in this order: before-tax, tax, item
            // promotion, invoice promotion, voucher, service, delivery. When VAT applies to
            // shipping, delivery is instead inserted at the tax row's index. After the six adds,
            // tax sits at index 1, so delivery goes to index 1 and tax moves to 2.
            if (PermissionManager.getInstance().isTaxBeforePromotion()) {
                // Removing every child first is needed because addView throws
                // IllegalStateException for a view that already has a parent.
                lnAmountDetail.removeAllViews();
                lnAmountDetail.addView(llBeforeTaxAmount);
                lnAmountDetail.addView(llTaxAmount);
                lnAmountDetail.addView(layoutPromotionByItem);
                lnAmountDetail.addView(layoutPromotionByInvoice);
                lnAmountDetail.addView(llVoucher);
                lnAmountDetail.addView(llServiceAmount);
                if (CommonUtils.dbOptionValues.isVATForShip()) {
                    lnAmountDetail.addView(llDeliveryAmount, lnAmountDetail.indexOfChild(llTaxAmount));
                } else {
                    lnAmountDetail.addView(llDeliveryAmount);
                }
            } else {
                // Otherwise the layout order is kept, except that the delivery row is moved to the
                // end when VAT applies to shipping.
                if (CommonUtils.dbOptionValues.isVATForShip()) {
                    lnAmountDetail.removeView(llDeliveryAmount);
                    lnAmountDetail.addView(llDeliveryAmount);
                }
            }
            if (mCouponAmount > 0) {
                setVisibleView(View.VISIBLE, tvCouponAmount, tvCouponLabel);
                // The coupon label embeds the order's voucher code through a format string
                // resource.
                tvCouponLabel.setText(String.format(getString(R.string.label_format_coupon_5food), mOrderOnline.getVoucherCode()));
            } else {
                setVisibleView(View.GONE, tvCouponAmount, tvCouponLabel);
            }

            // chiết khấu theo hóa đơn
            if (mPromotionInvoiceAmount > 0) {
                layoutPromotionByInvoice.setVisibility(View.VISIBLE);
                tvPromotionInvoiceAmount.setText(CommonUtils.formatAmount(mPromotionInvoiceAmount));
            } else {
                layoutPromotionByInvoice.setVisibility(View.GONE);
            }

            // chiết khấu theo sp
            if (mPromotionItemAmount > 0) {
                layoutPromotionByItem.setVisibility(View.VISIBLE);
                tvPromotionItemAmount.setText(CommonUtils.formatAmount(mPromotionItemAmount));
            } else {
                layoutPromotionByItem.setVisibility(View.GONE);
            }

            // tiền ship
            if (mDeliveryAmount > 0) {
                // Only visibility changes here. The delivery amount text was already set above
                // regardless of its value.
                setVisibleView(View.VISIBLE, tvDeliveryAmount, tvDeliveryAmountLabel);
            } else {
                setVisibleView(View.GONE, tvDeliveryAmount, tvDeliveryAmountLabel);
            }

            // tiền phí
            if (mServiceAmount > 0) {
                llServiceAmount.setVisibility(View.VISIBLE);
                tvServiceAmount.setText(CommonUtils.formatAmount(mServiceAmount));
            } else {
                llServiceAmount.setVisibility(View.GONE);
            }

            // Tiền thuế
            if (mVatAmount > 0) {
                setVisibleView(View.VISIBLE, tvVATAmountLabel, tvVATAmount);
                // With managed rates and exactly one tax entry, the label shows that entry's rate.
                // With zero or several entries it shows the plain label. Without managed rates it
                // uses the global VAT rate from dbOptionValues. The rate is formatted by
                // formatCoefficient and followed by a literal percent sign.
                if (PermissionManager.getInstance().isVatRateManaged()) {
                    if (mTaxWrapperList.size() == 1) {
                        tvVATAmountLabel.setText(String.format("%s (%s%%)", getString(R.string.take_bill_label_vat_amount), CommonUtils.formatCoefficient(mTaxWrapperList.get(0).getTax().getTaxRate())));
                    } else {
                        tvVATAmountLabel.setText(getString(R.string.take_bill_label_vat_amount));
                    }
                } else {
                    tvVATAmountLabel.setText(String.format("%s (%s%%)", getString(R.string.take_bill_label_vat_amount), CommonUtils.formatCoefficient(CommonUtils.dbOptionValues.getVATRate())));
                }

                // This is reached only when VAT is positive. When VAT is zero, the before-tax row
                // keeps whatever visibility the layout gave it.
                if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                    llBeforeTaxAmount.setVisibility(View.VISIBLE);
                    tvBeforeTaxAmount.setText(CommonUtils.formatCurrencyFixed(mBeforeTaxAmount, false));
                } else {
                    llBeforeTaxAmount.setVisibility(View.GONE);
                }
            } else {
                setVisibleView(View.GONE, tvVATAmountLabel, tvVATAmount);
            }

            // tiền thanh toán
            if (mPaymentAmount > 0 && mOrderOnline.getConfirmStatus() == DeliveryConfirmStatus.UnConfirm.getValue()) {
                setVisibleView(View.VISIBLE, tvPaymentAmount, tvPaymentAmountLabel);
                tvPaymentAmountLabel.setText(String.format("%s(%s)", getString(R.string.delivery_booking_state_paid), mOrderOnline.getCardName()));
            } else {
                setVisibleView(View.GONE, tvPaymentAmount, tvPaymentAmountLabel);
            }

            // còn lại
            if (mOrderOnline.getConfirmStatus() == DeliveryConfirmStatus.UnConfirm.getValue()) {
                tvRemainAmountLabel.setText(R.string.print_common_remain_amount);
            } else {
                tvRemainAmountLabel.setText(R.string.print_common_total_amount);
            }

            // Lets the back key and outside taps dismiss the dialog.
            setCancelable(true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Dismisses when ivClose is tapped. Any exception is logged instead of thrown.
     */
    @OnClick({R.id.ivClose})
    public void onViewClicked() {

        try {
            dismissAllowingStateLoss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Setters only store values. They must be called before the view is built, because later calls
     * do not refresh the shown rows.
     */
    public void setOrderOnline(OrderOnline mOrderOnline) {
        this.mOrderOnline = mOrderOnline;
    }

    public void setTotalItemAmount(double mTotalItemAmount) {
        this.mTotalItemAmount = mTotalItemAmount;
    }

    public void setCouponAmount(double mCouponAmount) {
        this.mCouponAmount = mCouponAmount;
    }

    public void setRemainAmount(double mRemainAmount) {
        this.mRemainAmount = mRemainAmount;
    }

    public void setDeliveryAmount(double mDeliveryAmount) {
        this.mDeliveryAmount = mDeliveryAmount;
    }

    public void setVatAmount(double mVatAmount) {
        this.mVatAmount = mVatAmount;
    }

    public void setTaxWrapper(List<TaxWrapper> taxWrapperList) {
        this.mTaxWrapperList = taxWrapperList;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.mPaymentAmount = paymentAmount;
    }

    public void setPromotionInvoiceAmount(double mPromotionInvoiceAmount) {
        this.mPromotionInvoiceAmount = mPromotionInvoiceAmount;
    }

    public double getPromotionInvoiceAmount() {
        return mPromotionInvoiceAmount;
    }

    public void setPromotionItemAmount(double mPromotionItemAmount) {
        this.mPromotionItemAmount = mPromotionItemAmount;
    }

    public double getPromotionItemAmount() {
        return mPromotionItemAmount;
    }

    public void setServiceAmount(double mServiceAmount) {
        this.mServiceAmount = mServiceAmount;
    }

    public void setBeforeTaxAmount(double mBeforeTaxAmount) {
        this.mBeforeTaxAmount = mBeforeTaxAmount;
    }

    public double getBeforeTaxAmount() {
        return mBeforeTaxAmount;
    }

}
