/*
 * Shows sales invoices in a RecyclerView, one row per SAInvoice, and filters them by text. Each
 * row shows the reference and order numbers, a table or order-type label, the amount due, and the
 * date and time. It also shows a payment status with matching colours, an e-invoice release icon
 * and a selection checkbox. The full list is kept in listOriginal; InvoiceFilter searches it and
 * replaces the adapter's displayed data with the matches. A delegate decides whether the release
 * column and checkboxes appear and is told of every checkbox change, while row clicks pass the
 * bound position to the click listener.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SearchType;
import vn.com.cyretro.qlnh.object.SAInvoice;

public class RecycleViewInvoiceListAdapter extends AbstractListAdapter<SAInvoice, RecycleViewInvoiceListAdapter.InvoiceViewHolder> {
    private SearchType sortField = SearchType.REFNO;

    /**
     * Unfiltered source list that getFilter searches. setListOriginal replaces it by reference,
     * and the rows on screen live separately in the base class's mData.
     */
    private List<SAInvoice> listOriginal = new ArrayList<>();
    /**
     * RefID of the invoice whose row gets the selected background; null or blank means no row is
     * highlighted.
     */
    private String selectedRefId;
    private OnClickItemListener onClickItemListener;
    /**
     * Optional; while it is null, the release status layout and the checkboxes are hidden and
     * checkbox changes notify no one.
     */
    private RecycleViewInvoiceListDelegate delegate;

    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView orderNoText;
        TextView tableNameText;
        TextView amountText;
        TextView refDateText;
        TextView refTimeText;
        TextView refNoText;
        TextView stateText;
        ImageView releaseStatusIcon;
        LinearLayout releaseStatusLayout;
        CheckBox selectorCheckBox;
        /**
         * Invoice last bound to this holder. The checkbox listener reads it, so a tick changes the
         * item currently shown rather than an earlier one.
         */
        SAInvoice invoice;
        public InvoiceViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            orderNoText = rootView.findViewById(R.id.tvOrderNo);
            tableNameText = rootView.findViewById(R.id.tvTableName);
            amountText = rootView.findViewById(R.id.tvAmount);
            refDateText = rootView.findViewById(R.id.tvRefDate);
            refTimeText = rootView.findViewById(R.id.tvRefTime);
            refNoText = rootView.findViewById(R.id.tvSAInvoiceNo);
            stateText = rootView.findViewById(R.id.tvState);
            releaseStatusIcon = rootView.findViewById(R.id.ivReleaseStatus);
            releaseStatusLayout = rootView.findViewById(R.id.lnReleaseStatus);
            selectorCheckBox = rootView.findViewById(R.id.chkSelector);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickItemListener != null) {
                        // The tag is the adapter position stored by bind, so the listener gets the
                        // position as of the last bind.
                        int position = (int) view.getTag();
                        onClickItemListener.onClickItem(position);
                    }
                }
            });

            selectorCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Runs on user taps and also when bind calls setChecked. The item's flag is
                    // written before the delegate is called, so the delegate can read the new
                    // value.
                    if (invoice != null) {
                        invoice.setReleaseSelected(b);
                    }
                    if (delegate != null) {
                        delegate.onCheckSelectedReleaseInvoice();
                    }
                }
            });
        }

        /**
         * Normal rows use black details with a green status; setTextColorsCancelled turns
         * everything red.
         */
        private void setTextColorsNormal() {
            amountText.setTextColor(ContextCompat.getColor(context, R.color.black));
            orderNoText.setTextColor(ContextCompat.getColor(context, R.color.black));
            refDateText.setTextColor(ContextCompat.getColor(context, R.color.black));
            refTimeText.setTextColor(ContextCompat.getColor(context, R.color.black));
            refNoText.setTextColor(ContextCompat.getColor(context, R.color.black));
            tableNameText.setTextColor(ContextCompat.getColor(context, R.color.black));
            stateText.setTextColor(ContextCompat.getColor(context, R.color.my_green));
        }

        private void setTextColorsCancelled() {
            amountText.setTextColor(ContextCompat.getColor(context, R.color.my_red));
            orderNoText.setTextColor(ContextCompat.getColor(context, R.color.my_red));
            refDateText.setTextColor(ContextCompat.getColor(context, R.color.my_red));
            refTimeText.setTextColor(ContextCompat.getColor(context, R.color.my_red));
            refNoText.setTextColor(ContextCompat.getColor(context, R.color.my_red));
            tableNameText.setTextColor(ContextCompat.getColor(context, R.color.my_red));
            stateText.setTextColor(ContextCompat.getColor(context, R.color.my_red));
        }

        public void bind(SAInvoice item, int position) {
            String itemRefID = item.getRefID();
            // Assigned before setChecked below, so a listener call triggered by binding writes
            // back to this item and not to the holder's previous invoice.
            invoice = item;
            // Rows alternate between two backgrounds by even or odd position; the selection check
            // below may then replace it.
            if (position % 2 == 0) {
                rootView.setBackgroundResource(R.drawable.bg_item_check_product_0);
            } else {
                rootView.setBackgroundResource(R.drawable.bg_item_check_product_1);
            }

            // Read back as the position by the row click listener.
            rootView.setTag(position);

            // Đặt giao diện đang được chọn
            if (!CommonUtils.isNullOrBlank(selectedRefId) && TextUtils.equals(selectedRefId, itemRefID)) {
                rootView.setBackgroundResource(R.drawable.line_gray_setting_selected);
            }

            String refNo = item.getRefNo();
            // A reference number that lacks the CommonUtils.getBlankText() prefix gets it. refNo
            // is used without a null check, so a null throws here and is caught and logged in
            // onBindViewHolder.
            if (!refNo.startsWith(CommonUtils.getBlankText())) {
                refNo = CommonUtils.getBlankText() + refNo;
            }
            refNoText.setText(refNo);

            String orderNo = item.getOrderNo();
            // Null or empty order numbers are left as they are; other order numbers get the same
            // prefix as refNo.
            if (!TextUtils.isEmpty(orderNo) && !orderNo.startsWith(CommonUtils.getBlankText())) {
                orderNo = CommonUtils.getBlankText() + orderNo;
            }

            String tableName = item.getTableName();
            // Delivery and take-away orders show a fixed label instead of a table name. A null or
            // blank table name becomes "" and the view is hidden below.
            if (item.getEOrderType() == OrderType.DELIVERY) {
                tableName = context.getString(R.string.common_delivery);
            } else if(item.getEOrderType() == OrderType.BRING_HOME) {
                tableName = context.getString(R.string.common_take_away);
            } else if (CommonUtils.isNullOrBlank(tableName)) {
                tableName = "";
            }

            orderNoText.setText(orderNo);
            tableNameText.setText(tableName);

            if (CommonUtils.isNullOrBlank(tableName)) {
                tableNameText.setVisibility(View.GONE);
            } else {
                tableNameText.setVisibility(View.VISIBLE);
            }

            double totalAmount = item.getTotalAmount();
            // A delivery promotion is subtracted only when cash is not received with it, and the
            // result never drops below zero. For example, a total of 100000 with a promotion of
            // 30000 shows 70000, and a promotion of 120000 shows 0.
            if (item.getDeliveryPromotionAmount() > 0 && !item.isReceiveCashWithPromotion()) {
                amountText.setText(CommonUtils.formatAmountFixed(Double.valueOf(Math.max((totalAmount - item.getDeliveryPromotionAmount()), 0.0))));
            } else {
                amountText.setText(CommonUtils.formatAmountFixed(Double.valueOf(totalAmount)));
            }

            // Both values come from the same refDate, shown as day/month/year and as 12-hour time.
            String refDate = DateUtils2.formatWithDefaultLocale(item.getRefDate(), "dd/MM/yyyy");
            String refTime = DateUtils2.formatTime12h(item.getRefDate(), false);
            refDateText.setText(refDate);
            refTimeText.setText(refTime);

            String status = "";
            // A negative invoice amount takes precedence over the payment status, so such rows
            // always show as cancelled in red.
            if (item.isNegativeInvoiceAmount()) {
                // Hóa đơn hủy
                status = context.getString(R.string.list_bill_status_cancelled);
                setTextColorsCancelled();
            } else {
                // Any status not listed leaves the text empty and keeps whatever colours the
                // recycled row last had.
                switch (item.getEPaymentStatus()) {
                    case CANCELLED:
                        status = context.getString(R.string.list_bill_status_cancelled);
                        setTextColorsCancelled();
                        break;
                    case DEBIT:
                        status = context.getString(R.string.list_bill_status_debit);
                        setTextColorsNormal();
                        break;
                    case PAID:
                        status =context.getString(R.string.list_bill_status_paid);
                        setTextColorsNormal();
                        break;
                    case NOT_PAY:
                        status = context.getString(R.string.list_bill_status_not_paid);
                        setTextColorsNormal();
                        break;
                }

            }
            stateText.setText(status);

            releaseStatusIcon.setImageResource(EInvoiceReleaseStatus.getStatus(item.getStatusReleaseEInvoice()).getIconResource());
            selectorCheckBox.setChecked(item.isReleaseSelected());

            // The status column shows only when the delegate asks for it.
            releaseStatusLayout.setVisibility(delegate != null && delegate.isShowReleaseStatus() ? View.VISIBLE : View.GONE);
            // In release-all mode, invoices that cannot be released hide their checkbox with
            // INVISIBLE, which keeps its layout space. Outside that mode, the checkbox is removed
            // with GONE.
            if (delegate != null && delegate.isShowReleaseAll()) {
                selectorCheckBox.setVisibility(item.canReleaseEInvoice() ? View.VISIBLE : View.INVISIBLE);
            } else {
                selectorCheckBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does a case-insensitive substring search over sourceList. filteredList is reused between
     * performFiltering and publishResults, so it holds the result of the last run.
     */
    private class InvoiceFilter extends Filter {
        private List<SAInvoice> sourceList;
        private List<SAInvoice> filteredList;

        InvoiceFilter(List<SAInvoice> sourceList) {
            this.sourceList = sourceList;
            this.filteredList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            filteredList.clear();
            final FilterResults results = new FilterResults();
            // An empty query matches every invoice. The length is checked before trimming, so a
            // query made only of spaces goes to the search branch with an empty pattern.
            if (charSequence.length() == 0) {
                filteredList.addAll(sourceList);
            } else {
                // An invoice matches if its order number, reference number or table name contains
                // the trimmed pattern. Null fields are skipped.
                final String filterPattern = charSequence.toString().trim();
                for (SAInvoice item : sourceList) {
                    if ((item.getOrderNo() != null && CommonUtils.containsIgnoreCase(item.getOrderNo(), filterPattern))
                        || (item.getRefNo() != null && CommonUtils.containsIgnoreCase(item.getRefNo(), filterPattern))
                        || (item.getTableName() != null && CommonUtils.containsIgnoreCase(item.getTableName(), filterPattern))) {
                        filteredList.add(item);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the displayed rows with the matches and redraws; listOriginal itself is
            // left unchanged.
            mData.clear();
            mData.addAll(filteredList);
            notifyDataSetChanged();
        }
    }

    public RecycleViewInvoiceListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, int position) {
        // Any exception from binding is logged instead of being thrown, which can leave a row
        // partly updated.
        try {
            holder.bind(getItem(position), position);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public Filter getFilter() {
        // A new filter is built on each call over the current listOriginal, so it sees lists
        // passed in later through setListOriginal.
        return new InvoiceFilter(listOriginal);
    }

    public List<SAInvoice> getListOriginal() {
        return listOriginal;
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InvoiceViewHolder(mInflater.inflate(R.layout.view_invoice_item, parent, false));
    }

    public void setDelegate(RecycleViewInvoiceListDelegate delegate) {
        this.delegate = delegate;
    }

    public void setSelectedRefId(String selectedRefId) {
        this.selectedRefId = selectedRefId;
    }

    public void setListOriginal(List<SAInvoice> listOriginal) {
        this.listOriginal = listOriginal;
    }

    /**
     * The host uses this to control the release column and checkbox visibility and to learn when a
     * release selection changes.
     */
    public interface RecycleViewInvoiceListDelegate {
        void onCheckSelectedReleaseInvoice();
        boolean isShowReleaseAll();
        boolean isShowReleaseStatus();
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
}
