/*
 * Builds a printable voucher receipt as a LinearLayout, filled from the PrintInfo and VoucherCard
 * held by a PrintInfoWrapper. The constructor inflates the layout named by the subclass, binds the
 * views, copies the wrapper's two objects into fields, then calls loadData. loadData fills the
 * restaurant header, may translate the view tree, then writes the voucher code, dates and amounts.
 * That order matters: views must be bound and mPrintInfo set before loadData runs, because every
 * fill step reads both. Any exception while filling is logged and stops the remaining steps,
 * leaving those views as the layout defined them.
 */
package vn.com.cyretro.qlnh.module.issuevoucher.printer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;

import cashdrawer.TextFormatter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

public abstract class BasePrintVoucherView extends LinearLayout {

    @BindView(R.id.llRoot)
    LinearLayout llRoot;

    @BindView(R.id.tvRestaurantNameReceipt)
    TextView tvRestaurantNameReceipt;

    @BindView(R.id.tvAddressReceipt)
    TextView tvAddressReceipt;

    @BindView(R.id.tvTelephoneRestaurantReceipt)
    TextView tvTelephoneRestaurantReceipt;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvVoucherCode)
    TextView tvVoucherCode;

    @BindView(R.id.tvIssueDate)
    TextView tvIssueDate;

    @BindView(R.id.tvApplicableTime)
    TextView tvApplicableTime;

    @BindView(R.id.tvVoucherValue)
    TextView tvVoucherValue;

    @BindView(R.id.tvUsedValue)
    TextView tvUsedValue;

    @BindView(R.id.tvRemainValue)
    TextView tvRemainValue;


    /**
     * Taken from the wrapper in initData before loadData runs; the fill methods read them without
     * null checks except for mVoucherCard in updateHeaderView.
     */
    protected PrintInfo mPrintInfo;
    protected VoucherCard mVoucherCard;

    protected PrintInfoWrapper mPrintInfoWrapper;

    /**
     * getInvoiceLayoutResId is called here, before the subclass constructor body runs, so an
     * override must not depend on subclass instance fields.
     */
    public BasePrintVoucherView(Context context, PrintInfoWrapper printInfoWrapper) {
        super(context);
        mPrintInfoWrapper = printInfoWrapper;
        inflate(getContext(), getInvoiceLayoutResId(), this);
        ButterKnife.bind(this);
        initData(printInfoWrapper);
        loadData();
    }

    private void initData(PrintInfoWrapper mPrintInfoWrapper) {
        this.mPrintInfo = mPrintInfoWrapper.getPrintInfo();
        this.mVoucherCard = mPrintInfoWrapper.getVoucherCard();
    }

    protected abstract int getInvoiceLayoutResId();

    /**
     * Hides the name or address view when its text is empty and always hides the telephone view.
     * The bold flags are passed as the Typeface style, where 1 is BOLD and 0 is NORMAL. For the
     * Thai VAT send type they come from the company-name and company-info flags, otherwise from
     * the restaurant-name and address flags.
     */
    private void setInformationRestaurant() {
        String restaurantName = mPrintInfo.getResName();
        String addressReceipt = mPrintInfo.getResAddress();
        int isBoldName = 0;
        int isBoldAddress = 0;
        if (mPrintInfoWrapper.getSendPrintType() == SendType.SEND_VAT_INVOICE_THAI_MARKET) {
            isBoldName = mPrintInfo.isBoldCompanyName() ? 1 : 0;
        } else {
            isBoldName = mPrintInfo.isResNameStyle() ? 1 : 0;
        }
        if (mPrintInfoWrapper.getSendPrintType() == SendType.SEND_VAT_INVOICE_THAI_MARKET) {
            isBoldAddress = mPrintInfo.isBoldCompanyInfo() ? 1 : 0;
        } else {
            isBoldAddress = mPrintInfo.isResAddressStyle() ? 1 : 0;
        }
        if (!TextUtils.isEmpty(restaurantName)) {
            tvRestaurantNameReceipt.setText(restaurantName);
            tvRestaurantNameReceipt.setVisibility(View.VISIBLE);
            tvRestaurantNameReceipt.setTypeface(null, isBoldName);
        } else {
            tvRestaurantNameReceipt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(addressReceipt)) {
            tvAddressReceipt.setText(addressReceipt);
            tvAddressReceipt.setVisibility(View.VISIBLE);
            tvAddressReceipt.setTypeface(null, isBoldAddress);
        } else {
            tvAddressReceipt.setVisibility(View.GONE);
        }
        tvTelephoneRestaurantReceipt.setVisibility(View.GONE);
    }

    /**
     * Does nothing when there is no voucher card. Without a purchase date, the issue date view
     * keeps its layout text.
     */
    private void updateHeaderView() {
        if (mVoucherCard != null) {
            updateStringResource(tvTitle, R.string.close_book_voucher_label);
            // The localized label is a format string, and the voucher card code is put in its
            // placeholder.
            tvVoucherCode.setText(String.format(TextFormatter.getLocalizedText(getContext(),
                    mPrintInfo.getEPrintTemplate(), mPrintInfo.getEPrintDisplayLanguageType(),
                    R.string.issue_voucher_label_print_voucher_code, "/"), mVoucherCard.getVoucherCardCode()));
            if (mVoucherCard.getPurchaseDate() != null) {
                tvIssueDate.setText(DateUtils2.formatDateShort(mVoucherCard.getPurchaseDate()));
            }
            Date expiredDate = mVoucherCard.getExpiredDate();
            if (expiredDate == null) {
                updateStringResource(tvApplicableTime, R.string.issue_voucher_expired_date_unlimited);
            } else {
                String expiredDateString = DateUtils2.formatDateShort(mVoucherCard.getPurchaseDate()) + " - " + DateUtils2.formatDateShort(expiredDate);
                tvApplicableTime.setText(expiredDateString);
            }
            tvVoucherValue.setText(CommonUtils.formatAmountFixed(mVoucherCard.getVoucherCardAmount()));
            // Used value is derived as card amount minus remaining amount, for example 500000 -
            // 200000 gives 300000 used.
            tvUsedValue.setText(CommonUtils.formatAmountFixed(PreciseNumber.subtract(mVoucherCard.getVoucherCardAmount(), mVoucherCard.getRemainAmount()).getValue()));
            tvRemainValue.setText(CommonUtils.formatAmountFixed(mVoucherCard.getRemainAmount()));
        }
    }

    /**
     * Only WIFI or BLUETOOTH connections whose print type is PRINT_DEFAULT get translateViews run
     * over the whole root layout; every other connect type skips it.
     */
    private void updatePrintTemplate() {
        boolean printDefaultByType = false;
        switch (mPrintInfo.getEConnectType()) {
            case WIFI:
            case BLUETOOTH:
                printDefaultByType = mPrintInfo.getEPrintType() == PrintType2.PRINT_DEFAULT;
                break;
        }
        if (printDefaultByType) {
            TextFormatter.translateViews(llRoot);
        }
    }


    /**
     * Translation runs before updateHeaderView, so the header values are written into llRoot after
     * translateViews has already run.
     */
    protected void loadData() {
        try {
            setInformationRestaurant();
            updatePrintTemplate();
            updateHeaderView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sets the same visibility on each view passed; with no views it does nothing.
     */
    protected void setViewVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Resolves the string through TextFormatter using the print template and display language in
     * mPrintInfo, passing "/" as the last argument, so it needs mPrintInfo set first.
     */
    protected void updateStringResource(TextView textView, int resId) {
        textView.setText(TextFormatter.getLocalizedText(getContext(),
                mPrintInfo.getEPrintTemplate(), mPrintInfo.getEPrintDisplayLanguageType(), resId, "/"));
    }
}
