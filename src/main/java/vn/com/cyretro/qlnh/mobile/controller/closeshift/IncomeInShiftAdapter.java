/*
 * Shows the invoices of a shift as list rows, each with the reference number and a styled payment
 * status, the date and time, the amount net of any delivery promotion, and an optional customer
 * name. onCreateViewHolder inflates a row, and the Holder binds its views and, if enabled, a tap
 * that opens the invoice detail screen. onBindViewHolder passes each invoice and its position to
 * Holder.bindInvoice. bindInvoice picks the status text, joins it to the reference number in a
 * locale-specific format, and hands the result to buildRefNoText, which splits it at the separator
 * to style each part.
 */
package vn.com.cyretro.qlnh.mobile.controller.closeshift;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.mobile.controller.invoicelist.DetailInvoiceMobileActivity;
import vn.com.cyretro.qlnh.object.SAInvoice;

/**
 * Dùng xem doanh thu trong ca
 */

public class IncomeInShiftAdapter extends AbstractListAdapter<SAInvoice, IncomeInShiftAdapter.Holder> {
    public IncomeInShiftAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Splits at the first '-' for Germany and Vietnam and at the first '(' elsewhere, so the
     * reference number itself must not contain that character. Example: "A12 - Paid" gives index
     * 4, bold over characters 0 to 3 ("A12"), and the status style and colour from 6 ("Paid") to
     * the end.
     */
    @NonNull
    private SpannableString buildRefNoText(String refNo, boolean isNegative) {
        int index = (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.VIETNAM)
                ? refNo.indexOf("-") : refNo.indexOf("(");
        int length = refNo.length();
        SpannableString spannableString = new SpannableString(refNo);
        StyleSpan italicSpanScelta = new StyleSpan(Typeface.NORMAL);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);

        // Ending at index - 1 leaves out the space that bindInvoice's format puts before the
        // separator in both locale formats.
        spannableString.setSpan(boldSpan, 0, index - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // index + 2 skips the dash and the space after it, so only the status text is restyled;
        // elsewhere the style starts at the '(' itself.
        if (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.VIETNAM)
            spannableString.setSpan(italicSpanScelta, index + 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
            spannableString.setSpan(italicSpan, index, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Uses red for cancelled or negative invoices and black otherwise, applied from the same
        // start as the status style above to the end. It relies on the same separator position as the spans above.
        int colorStart = (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.VIETNAM)
                ? index + 2 : index;
        spannableString.setSpan(new ForegroundColorSpan((isNegative) ? context.getResources().getColor(R.color.red) : context.getResources().getColor(R.color.black)), colorStart, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bindInvoice(data.get(position), position);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_income_in_shift, parent, false));
    }

    /**
     * Read only in the Holder constructor, so changing it affects rows created afterwards, not
     * rows already built; set it before the list is attached.
     */
    private boolean openDetailOnClick = false;

    public void setOpenDetailOnClick(boolean isEnable) {
        openDetailOnClick = isEnable;
    }

    /**
     * Inner class, so it uses the adapter's context and openDetailOnClick; itemRoot keeps the
     * whole row for the striped background.
     */
    public class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvRefNo)
        TextView tvRefNo;
        @BindView(R.id.tvRefDate)
        TextView tvRefDate;
        @BindView(R.id.tvRefAmount)
        TextView tvRefAmount;
        @BindView(R.id.tvCustomerName)
        TextView tvCustomerName;
        @BindView(R.id.imgEnterRight)
        ImageView imgEnterRight;
        @BindView(R.id.rootView)
        LinearLayout rootView;

        View itemRoot;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemRoot = itemView;

            if (openDetailOnClick) {
                imgEnterRight.setVisibility(View.VISIBLE);
                rootView.setClickable(true);
                // The handler opens whatever invoice bindInvoice last put in the row's tag, so a
                // recycled row opens the invoice it currently shows.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            SAInvoice saInvoice = (SAInvoice) view.getTag();
                            // A row that has not been bound yet has no tag, and the tap is
                            // ignored.
                            if (saInvoice == null) return;
                            Intent intent = new Intent(context, DetailInvoiceMobileActivity.class);
                            Bundle bundle = new Bundle();
                            // The invoice travels as Gson JSON under KEY_BUNDLE_INVOICE inside a
                            // nested bundle stored as the KEY_BUNDLE_DETAIL_INVOICE extra, so a
                            // reader needs both keys.
                            bundle.putString("KEY_BUNDLE_INVOICE",
                                    GsonHelper.getDefaultGson().toJson(saInvoice));
                            intent.putExtra("KEY_BUNDLE_DETAIL_INVOICE",
                                    bundle);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                imgEnterRight.setVisibility(View.GONE);
                rootView.setClickable(false);
            }

        }

        /**
         * A negative amount wins over the payment status and shows as cancelled; both cancelled
         * cases set isNegative so the status is drawn in red.
         */
        public void bindInvoice(SAInvoice invoice, int postion) {

            rootView.setTag(invoice);
            String strPaidStatus = "";
            boolean isNegative = false;

            if (invoice.isNegativeInvoiceAmount()) {
                strPaidStatus = context.getString(R.string.list_bill_status_cancelled);
                isNegative = true;
            } else {
                switch (invoice.getEPaymentStatus()) {
                    case PAID:
                        // Germany and Vietnam show a plain paid label; elsewhere the row shows the
                        // paid-by-card text with the bank name, or no status when the bank name is
                        // empty.
                        if (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.VIETNAM) {
                            strPaidStatus = context.getString(R.string.list_bill_status_paid);
                        } else {
                            if (TextUtils.isEmpty(invoice.getBankName())) {
                                strPaidStatus = "";
                            } else {
                                strPaidStatus = String.format(context.getString(R.string.list_bill_item_paid_by_card), (invoice.getBankName() != null) ? invoice.getBankName() : "");
                            }
                        }
                        break;
                    case DEBIT:
                        strPaidStatus = context.getString(R.string.list_bill_status_debit);
                        break;
                    case CANCELLED:
                        strPaidStatus = context.getString(R.string.list_bill_status_cancelled);
                        isNegative = true;
                        break;
                    case NOT_PAY:
                        strPaidStatus = context.getString(R.string.list_bill_status_not_paid);
                        break;
                    default:
                        strPaidStatus = "";
                        break;
                }
            }

            String refNo;
            // The separator must match what buildRefNoText searches for: " - " for Germany and
            // Vietnam, and a single space elsewhere, where the split relies on a '(' in the status
            // text.
            if (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.VIETNAM) {
                refNo = String.format("%s - %s", invoice.getRefNo(), strPaidStatus);
            } else {
                refNo = String.format("%s %s", invoice.getRefNo(), strPaidStatus);
            }
            // With no status, the whole text is bold and buildRefNoText is skipped, so it only
            // ever receives a string that has a status part.
            if (TextUtils.isEmpty(strPaidStatus)) {
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                SpannableString spannableString = new SpannableString(refNo);
                spannableString.setSpan(boldSpan, 0, refNo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvRefNo.setText(spannableString);

            } else {
                SpannableString spannableStringPaidStatus = buildRefNoText(refNo, isNegative);
                tvRefNo.setText(spannableStringPaidStatus);
            }
            tvRefDate.setText(String.format("%s %s", DateUtils2.formatDate(invoice.getRefDate(), "dd/MM/yyyy"), DateUtils2.formatTime(invoice.getRefDate())));

            double totalAmount = invoice.getTotalAmount();

            // Trừ tiền khuyến mãi giao hàng, không hiển thị số âm
            if (!invoice.isReceiveCashWithPromotion() && invoice.getDeliveryPromotionAmount() > 0) {
                totalAmount -= invoice.getDeliveryPromotionAmount();
            }

            // Non-positive totals show as 0: a total of 100000 with a 120000 delivery promotion
            // not received as cash gives -20000, and the row shows a formatted 0.
            tvRefAmount.setText(CommonUtils.formatAmountFixed(totalAmount > 0 ? totalAmount : 0.0));
            // An empty or null name hides the line so the row shrinks instead of showing a blank
            // gap.
            if (TextUtils.isEmpty(invoice.getCustomerName())) {
                tvCustomerName.setText("");
                tvCustomerName.setVisibility(View.GONE);
            } else {
                tvCustomerName.setText(invoice.getCustomerName());
                tvCustomerName.setVisibility(View.VISIBLE);
            }

            // Thêm hiệu ứng Zebra cho recycle view
            if (postion % 2 == 0) {
                itemRoot.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_gray_setting_item));
            } else {
                itemRoot.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_gray_item_listview));
            }
        }
    }
}
