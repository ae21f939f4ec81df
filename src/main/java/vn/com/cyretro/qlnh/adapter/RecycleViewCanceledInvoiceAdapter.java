/*
 * Lists canceled invoices on top of AbstractListAdapter, whose mData holds the rows shown, with
 * mInflater and context supplied by the base class. Each row shows the reference number, the order
 * number with an optional table name, a total reduced by any delivery promotion, and the creation
 * date and time, with alternating backgrounds. The edit and delete buttons report the row's
 * adapter position to IClickItemListener. Filtering works on the full list given to
 * setListOriginal: InvoiceFilter matches normalized text against the reference number or the table
 * name, according to searchType. It then replaces mData with the matches.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.object.SAInvoice;

public class RecycleViewCanceledInvoiceAdapter extends AbstractListAdapter<SAInvoice, RecycleViewCanceledInvoiceAdapter.InvoiceViewHolder> {
    /**
     * Default field for search matching; setSearchType changes it for later filter runs.
     */
    private SearchType searchType = SearchType.INVOICE_NO;
    private IClickItemListener itemClickListener;
    /**
     * Unfiltered source list used by the filter, held by reference. It is separate from mData,
     * which holds only the rows currently shown.
     */
    private List<SAInvoice> invoices;

    public RecycleViewCanceledInvoiceAdapter(Context context) {
        super(context);
    }

    /**
     * List.remove(Object) drops the first element equal to the argument, from the source list
     * only. mData and the screen are not changed until the next filter run or a refresh by the
     * caller.
     */
    public void removeInvoice(SAInvoice sInvoice) {
        if (sInvoice != null && invoices != null && invoices.size() > 0) {
            invoices.remove(sInvoice);
        }
    }

    @Override
    public Filter getFilter() {
        // Each call wraps the current invoices reference, so a filter created before
        // setListOriginal keeps reading the old list.
        return new InvoiceFilter(this.invoices);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {
        // The bind position is passed along to choose the striped background.
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InvoiceViewHolder(mInflater.inflate(R.layout.item_canceled_invoice, parent, false));
    }

    public void setItemClickListener(IClickItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    public void setListOriginal(List<SAInvoice> invoices) {
        this.invoices = invoices;
    }

    /**
     * Positions come from getAdapterPosition at click time and index the rows shown, which may be
     * a filtered subset.
     */
    public interface IClickItemListener {
        void onEdited(int position);

        void onCancelled(int position);
    }

    /**
     * Selects which invoice field the filter matches against.
     */
    public enum SearchType {
        INVOICE_NO, TABLE
    }

    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tvInvoiceNo, tvOrderNo, tvTotalPayment, tvTime;
        private Button btnDelete, btnEdit;

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            try {
                this.itemView = itemView;
                tvInvoiceNo = (TextView) itemView.findViewById(R.id.tv_invoice_no);
                tvOrderNo = (TextView) itemView.findViewById(R.id.tv_order_no);
                tvTotalPayment = (TextView) itemView.findViewById(R.id.tv_total_payment);
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);

                btnDelete = (Button) itemView.findViewById(R.id.btn_delete);
                btnEdit = (Button) itemView.findViewById(R.id.btn_edit);

                // Listeners are attached once here rather than on each bind, because they read the
                // adapter position when clicked.
                btnDelete.setOnClickListener(deleteClickListener);
                btnEdit.setOnClickListener(editClickListener);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        public void bind(SAInvoice invoice, final int position) {
            try {
                tvInvoiceNo.setText(String.format("%s%s", CommonUtils.getBlankText(), invoice.getRefNo()));

                StringBuilder orderNo = new StringBuilder();
                orderNo.append(CommonUtils.getBlankText()).append(invoice.getOrderNo());
                // The table suffix is added only when a table name exists, giving the order number
                // followed by " (" + table prefix + " " + name + ")".
                if (!TextUtils.isEmpty(invoice.getTableName())) {
                    orderNo.append(" (")
                            .append(context.getString(R.string.common_label_table_prefix))
                            .append(" ")
                            .append(CommonUtils.getEmptyString())
                            .append(invoice.getTableName()).append(")");
                }
                tvOrderNo.setText(orderNo.toString());
                double totalPayment = invoice.getTotalAmount();
                // Unless cash was received with the promotion, the delivery promotion is
                // subtracted and the result is floored at zero. For example, 100000 with a
                // promotion of 30000 shows 70000, while a promotion of 100000 or 120000 shows 0.
                if (!invoice.isReceiveCashWithPromotion()) {
                    if (invoice.getDeliveryPromotionAmount() > 0) {
                        if (totalPayment > invoice.getDeliveryPromotionAmount()) {
                            totalPayment -= invoice.getDeliveryPromotionAmount();
                        } else {
                            totalPayment = 0;
                        }
                    }
                }
                tvTotalPayment.setText(CommonUtils.formatAmountFixed(totalPayment));

                tvTime.setText(DateUtils2.formatDate(invoice.getCreatedDate(), "dd/MM/yyyy hh:mm a"));
                // The displayed time ends up as the dd/MM/yyyy date, a space, then
                // DateUtils2.formatTime output; this replaces the text set on the line above.
                tvTime.setText(String.format("%s%s%s", DateUtils2.formatDate(invoice.getCreatedDate(), "dd/MM/yyyy"), " ", DateUtils2.formatTime(invoice.getCreatedDate())));
                // Even positions use background 0 and odd positions use background 1, giving
                // striped rows.
                if (position % 2 == 0) {
                    itemView.setBackgroundResource(R.drawable.bg_item_check_product_0);
                } else {
                    itemView.setBackgroundResource(R.drawable.bg_item_check_product_1);
                }

                // Tags record the bind-time position, while the click handlers use
                // getAdapterPosition.
                btnDelete.setTag(position);
                btnEdit.setTag(position);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        private View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (itemClickListener != null) {
                        // The delete button reports the row as cancelled, and the edit button
                        // reports it through onEdited.
                        itemClickListener.onCancelled(getAdapterPosition());
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        };

        private View.OnClickListener editClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (itemClickListener != null) {
                        itemClickListener.onEdited(getAdapterPosition());
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        };
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread.
     */
    private class InvoiceFilter extends Filter {
        private List<SAInvoice> originalInvoices;
        private List<SAInvoice> filteredInvoices;

        InvoiceFilter(List<SAInvoice> originalInvoices) {
            this.originalInvoices = originalInvoices;
            this.filteredInvoices = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The same list is cleared and refilled on each run; publishResults reads this field
            // rather than results.values.
            filteredInvoices.clear();
            final FilterResults results = new FilterResults();
            // An empty constraint restores every invoice from the source list.
            if (constraint.length() == 0) {
                filteredInvoices.addAll(originalInvoices);
            } else {
                // The query is lowercased in the default locale, trimmed, and stripped of
                // Vietnamese accents. For example, " HD01 " becomes "hd01" before accent removal,
                // and matches a reference number such as "HD0123" by substring.
                String filterPattern = constraint.toString().toLowerCase(Locale.getDefault()).trim();
                filterPattern = CommonUtils.removeVietnameseAccents(filterPattern);
                switch (searchType) {
                    case INVOICE_NO:
                        for (SAInvoice sa : originalInvoices) {
                            // Invoices with a null reference number never match a non-empty query.
                            if (sa.getRefNo() != null && CommonUtils.removeVietnameseAccents(sa.getRefNo()).toLowerCase().contains(filterPattern)) {
                                filteredInvoices.add(sa);
                            }
                        }
                        break;
                    case TABLE:
                        for (SAInvoice sa : originalInvoices) {
                            // Invoices without a table name never match a non-empty table search.
                            if (sa.getTableName() != null && CommonUtils.removeVietnameseAccents(sa.getTableName()).toLowerCase().contains(filterPattern)) {
                                filteredInvoices.add(sa);
                            }
                        }
                        break;
                }
            }

            results.values = filteredInvoices;
            results.count = filteredInvoices.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the rows shown in place and redraws the whole list.
            mData.clear();
            mData.addAll(filteredInvoices);
            notifyDataSetChanged();
        }
    }
}
