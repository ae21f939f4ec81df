/*
 * Shows the rows of one shift-report detail list, where the type given at construction decides how
 * every row is drawn. Each item view holds several sections in one layout: sell, debt, deposit,
 * refund deposit, issue card and promotion. bind makes the section matching reportType visible and
 * fills it from the ReportShiftDetail. Dates are formatted as "dd/MM/yyyy hh:mm a" and amounts
 * through CommonUtils.formatAmountFixed. Rows come from the inherited mData list and views from
 * mInflater; getFilter returns null.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.enums.DetailIncomeType;
import vn.com.cyretro.qlnh.object.ReportShiftDetail;

public class ReportShiftDetailAdapter extends AbstractListAdapter<ReportShiftDetail, ReportShiftDetailAdapter.DetailViewHolder> {

    /**
     * Final, so one adapter serves a single report type and all of its rows use the same section.
     * Showing another type needs a new adapter.
     */
    private final DetailIncomeType reportType;

    public ReportShiftDetailAdapter(Context context, DetailIncomeType reportType) {
        super(context);
        this.reportType = reportType;
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(mInflater.inflate(R.layout.item_detail_income, parent, false));
    }

    @Override
    public Filter getFilter() {
        // No filter is provided; this returns null.
        return null;
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder {
        // sell
        private final LinearLayout sellLayout;
        /**
         * Besides SELL rows, ISSUE_VOUCHER_CASH rows also fill the sell section, placing different
         * fields in each of its text views.
         */
        private final TextView sellRefNoText;
        private final TextView sellDateText;
        private final TextView sellObjectNameText;
        private final TextView sellAmountText;
        // debt
        private final LinearLayout debtLayout;
        private final TextView debtObjectNameText;
        private final TextView debtAmountText;
        // deposit
        private final LinearLayout depositLayout;
        private final TextView depositObjectNameText;
        private final TextView depositPhoneText;
        private final TextView depositAmountText;
        private final TextView depositDateText;
        //issue card
        private final LinearLayout issueCardLayout;
        private final TextView issueCardObjectNameText;
        private final TextView issueCardPhoneText;
        private final TextView issueCardDateText;
        private final TextView issueCardBankAccountText;
        private final TextView issueCardAmountText;
        //refund deposit
        private final LinearLayout refundDepositLayout;
        private final TextView refundCustomerNameText;
        private final TextView refundPhoneText;
        private final TextView refundDateText;
        private final TextView refundAmountText;
        //promotion
        private final LinearLayout promotionLayout;
        private final TextView promotionBillNumberText;
        private final TextView promotionNameText;
        private final TextView promotionAmountText;

        /**
         * Section ids do not follow the declaration order: ln4 holds the refund deposit fields and
         * ln5 the issue card fields.
         */
        public DetailViewHolder(View itemView) {
            super(itemView);
            // Sell
            sellLayout = (LinearLayout) itemView.findViewById(R.id.ln1);
            sellRefNoText = (TextView) itemView.findViewById(R.id.txt11);
            sellDateText = (TextView) itemView.findViewById(R.id.txt12);
            sellObjectNameText = (TextView) itemView.findViewById(R.id.txt13);
            sellAmountText = (TextView) itemView.findViewById(R.id.txt14);
            // Debt
            debtLayout = (LinearLayout) itemView.findViewById(R.id.ln2);
            debtObjectNameText = (TextView) itemView.findViewById(R.id.txt21);
            debtAmountText = (TextView) itemView.findViewById(R.id.txt22);
            // Deposit
            depositLayout = (LinearLayout) itemView.findViewById(R.id.ln3);
            depositObjectNameText = (TextView) itemView.findViewById(R.id.txt31);
            depositPhoneText = (TextView) itemView.findViewById(R.id.txt32);
            depositAmountText = (TextView) itemView.findViewById(R.id.txt33);
            depositDateText = (TextView) itemView.findViewById(R.id.txt34);
            // Issue card
            issueCardLayout = (LinearLayout) itemView.findViewById(R.id.ln5);
            issueCardObjectNameText = (TextView) itemView.findViewById(R.id.txt51);
            issueCardPhoneText = (TextView) itemView.findViewById(R.id.txt52);
            issueCardDateText = (TextView) itemView.findViewById(R.id.txt53);
            issueCardBankAccountText = (TextView) itemView.findViewById(R.id.txt54);
            issueCardAmountText = (TextView) itemView.findViewById(R.id.txt55);
            // Refund deposit
            refundDepositLayout = (LinearLayout) itemView.findViewById(R.id.ln4);
            refundCustomerNameText = (TextView) itemView.findViewById(R.id.tvCustomerName);
            refundPhoneText = (TextView) itemView.findViewById(R.id.tvPhoneNumber);
            refundDateText = (TextView) itemView.findViewById(R.id.tvDate);
            refundAmountText = (TextView) itemView.findViewById(R.id.tvDepositAmount);
            // Promotion
            promotionLayout = (LinearLayout) itemView.findViewById(R.id.lnPromotionDetail);
            promotionBillNumberText = (TextView) itemView.findViewById(R.id.tvBillNumber);
            promotionNameText = (TextView) itemView.findViewById(R.id.tvPromotionName);
            promotionAmountText = (TextView) itemView.findViewById(R.id.tvAmount);
        }

        public void bind(ReportShiftDetail d, int position) {
            // Only the matching section is made visible, and no section is ever hidden here. This
            // works because reportType is fixed, so a recycled holder has only ever shown the same
            // section.
            switch (reportType) {
                case SELL:
                    sellLayout.setVisibility(View.VISIBLE);
                    sellRefNoText.setText(d.getRefNo());
                    sellObjectNameText.setText(d.getObjectName());
                    // A missing date clears the text, so a recycled row does not keep an earlier
                    // date.
                    if (d.getRefDate() != null) {
                        sellDateText.setText(DateUtils2.formatDate(d.getRefDate(), "dd/MM/yyyy hh:mm a"));
                    }else{
                        sellDateText.setText("");
                    }
                    sellAmountText.setText(CommonUtils.formatAmountFixed(d.getAmount()));
                    break;
                case DEBT:
                    debtLayout.setVisibility(View.VISIBLE);
                    debtObjectNameText.setText(d.getObjectName());
                    debtAmountText.setText(CommonUtils.formatAmountFixed(d.getAmount()));
                    break;
                case DEPOSIT:
                    depositLayout.setVisibility(View.VISIBLE);
                    depositObjectNameText.setText(d.getObjectName());
                    depositPhoneText.setText(d.getNumberPhone());
                    depositAmountText.setText(CommonUtils.formatAmountFixed(d.getAmount()));
                    // The date falls back in order: refDate, then fromTime, then empty text. For
                    // example, a deposit with a null refDate and a set fromTime shows fromTime.
                    if (d.getRefDate()!=null){
                        depositDateText.setText(DateUtils2.formatDate(d.getRefDate(), "dd/MM/yyyy hh:mm a"));
                    }else if (d.getFromTime()!=null){
                        depositDateText.setText(DateUtils2.formatDate(d.getFromTime(), "dd/MM/yyyy hh:mm a"));
                    }else {
                        depositDateText.setText("");
                    }
                    break;
                case REFUND_DEPOSIT:
                    refundDepositLayout.setVisibility(View.VISIBLE);
                    refundCustomerNameText.setText(d.getObjectName());
                    refundPhoneText.setText(d.getNumberPhone());
                    refundAmountText.setText(CommonUtils.formatAmountFixed(d.getAmount()));
                    if (d.getRefDate()!=null){
                        refundDateText.setText(DateUtils2.formatDate(d.getRefDate(), "dd/MM/yyyy hh:mm a"));
                    }else if (d.getFromTime()!=null){
                        refundDateText.setText(DateUtils2.formatDate(d.getFromTime(), "dd/MM/yyyy hh:mm a"));
                    }else {
                        refundDateText.setText("");
                    }
                    break;
                case PROMOTION:
                    if (promotionLayout.getVisibility()!=View.VISIBLE) {
                        promotionLayout.setVisibility(View.VISIBLE);
                    }
                    promotionBillNumberText.setText(d.getRefNo());
                    promotionNameText.setText(d.getPromotionName());
                    promotionAmountText.setText(CommonUtils.formatAmountFixed(d.getAmount()));

                    // The shade follows the data's backgroundFlag, not the row position. Even
                    // flags use the setting-item selector and odd flags the list-view selector.
                    // For example, flags 0, 0, 1 give the first two rows the same shade and change
                    // it on the third.
                    if (d.getBackgroundFlag() % 2 == 0) {
                        itemView.setBackgroundResource(R.drawable.selector_gray_setting_item);
                    } else {
                        itemView.setBackgroundResource(R.drawable.selector_gray_item_listview);
                    }

                    // Child rows hide the bill number with INVISIBLE, which keeps its width so
                    // their columns line up with the parent row.
                    promotionBillNumberText.setVisibility(!d.isParent()? View.INVISIBLE : View.VISIBLE);

                    break;
                // Voucher-cash rows reuse the sell section with other fields in its slots. The
                // ref-no slot shows the object name, the date slot shows the phone number, and the
                // object-name slot shows the formatted refDate.
                case ISSUE_VOUCHER_CASH:
                    sellLayout.setVisibility(View.VISIBLE);
                    sellRefNoText.setText(d.getObjectName());
                    sellDateText.setText(d.getNumberPhone());
                    if (d.getRefDate() != null) {
                        sellObjectNameText.setText(DateUtils2.formatDate(d.getRefDate(), "dd/MM/yyyy hh:mm a"));
                    }else{
                        sellObjectNameText.setText("");
                    }
                    // The amount shown for voucher rows is the amount before tip, not getAmount.
                    sellAmountText.setText(CommonUtils.formatAmountFixed(d.getAmountBeforeTip()));
                    break;
                case ISSUE_VOUCHER_CARD:
                    issueCardLayout.setVisibility(View.VISIBLE);
                    issueCardObjectNameText.setText(d.getObjectName());
                    issueCardPhoneText.setText(d.getNumberPhone());
                    if (d.getRefDate()!=null){
                        issueCardDateText.setText(DateUtils2.formatDate(d.getRefDate(), "dd/MM/yyyy hh:mm a"));
                    }else {
                        issueCardDateText.setText("");
                    }
                    issueCardBankAccountText.setText(d.getBankAccountName());
                    issueCardAmountText.setText(CommonUtils.formatAmountFixed(d.getAmountBeforeTip()));
                    break;
                // Any other type reveals no section, and the row keeps the visibility its layout
                // was inflated with.
                default:
                    break;
            }
        }


    }
}
