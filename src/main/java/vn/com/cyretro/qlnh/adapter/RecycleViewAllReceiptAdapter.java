/*
 * Lists invoices in a RecyclerView and filters them by search text. The visible rows come from the
 * mData list in AbstractListAdapter, while a separate full list set through setListOriginal is the
 * source that each ReceiptFilter searches. Filter results replace the contents of mData and
 * refresh the view. setSearchType chooses whether the text is matched against the order number or
 * against the table and customer names. A tap on a row hides the keyboard, briefly disables the
 * row, and forwards the bound position to the listener from setOnClickItemListener.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.SearchType;
import vn.com.cyretro.qlnh.object.SAInvoice;

public class RecycleViewAllReceiptAdapter extends AbstractListAdapter<SAInvoice, RecycleViewAllReceiptAdapter.ReceiptViewHolder> {

    /**
     * getFilter builds a new filter each time over the list held at that moment. setListOriginal
     * must therefore run before getFilter for a new source to be searched.
     */
    public class ReceiptFilter extends Filter {
        private List<SAInvoice> sourceList;
        private List<SAInvoice> filteredList;
        public ReceiptFilter(List<SAInvoice> originalList) {
            this.sourceList = originalList;
            filteredList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // filteredList is cleared and reused on every pass. results.values points to that same
            // list, and publishResults reads filteredList directly.
            filteredList.clear();
            final FilterResults results = new FilterResults();
            // Empty text restores every source item. Otherwise the text and each field are
            // lowercased with the default locale and passed through
            // CommonUtils.removeVietnameseAccents before the substring test.
            if (constraint.length() == 0) {
                filteredList.addAll(sourceList);
            } else {
                // Only the search text is trimmed, so a search for "  a1 " becomes "a1", while
                // field values are compared untrimmed.
                final String filterText = CommonUtils.removeVietnameseAccents(constraint.toString().toLowerCase(Locale.getDefault()).trim());
                for (SAInvoice item : sourceList) {
                    // ORDER mode matches only the order number and skips null items. Any other
                    // mode keeps an item if its table name, customer name or displayed table name
                    // contains the text.
                    if (searchType == SearchType.ORDER) {
                        if (item != null && item.getOrderNo() != null
                                && CommonUtils.removeVietnameseAccents(item.getOrderNo().toLowerCase(Locale.getDefault())).contains(filterText)) {
                            filteredList.add(item);
                        }
                    } else {
                        if ((item.getTableName() != null
                                && CommonUtils.removeVietnameseAccents(item.getTableName().toLowerCase(Locale.getDefault()))
                                .contains(filterText))
                                || (item.getCustomerName() != null
                                && CommonUtils.removeVietnameseAccents(item.getCustomerName().toLowerCase(Locale.getDefault()))
                                .contains(filterText))
                                || (item.getTableNameShowed() != null
                                && CommonUtils.removeVietnameseAccents(item.getTableNameShowed().toLowerCase(Locale.getDefault()))
                                .contains(filterText))) {
                            filteredList.add(item);
                        }
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // mData is emptied and refilled in place, so the base adapter keeps the same list
            // object it already holds.
            mData.clear();
            mData.addAll(filteredList);
            notifyDataSetChanged();
        }
    }

    /**
     * Starts empty, so filtering before setListOriginal yields no rows for any text, including
     * empty text.
     */
    private List<SAInvoice> originalList;

    public interface OnClickItemListener {
        void onClickSelect(int position);
    }

    private OnClickItemListener onClickItemListener;

    private boolean tabletMode;

    private int selectedPosition = -1;

    /**
     * Defaults to ORDER, which matches on the order number.
     */
    private SearchType searchType = SearchType.ORDER;

    private Context context;

    public RecycleViewAllReceiptAdapter(Context context) {
        super(context);
        this.context = context;
        originalList = new ArrayList<>();
    }

    @Override
    public ReceiptViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Read from the isTab boolean resource and kept on the adapter. bind uses it to give
        // tablet rows the primary name color and the priority bar background.
        tabletMode = context.getResources().getBoolean(R.bool.isTab);

        View view = mInflater.inflate(R.layout.item_all_receipt, viewGroup, false);
        return new ReceiptViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        return new ReceiptFilter(originalList);
    }

    public class ReceiptViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, billCodeText, phoneText, moneyText, quantityText;
        private View rootView;
        private RelativeLayout barLayout;

        private SAInvoice entity;

        public ReceiptViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = itemView.findViewById(R.id.item_table_txtName);
            billCodeText = itemView.findViewById(R.id.item_table_txtBillCode);
            phoneText = itemView.findViewById(R.id.item_table_txtPhoneNumber);
            moneyText = itemView.findViewById(R.id.item_table_txtMoney);
            quantityText = itemView.findViewById(R.id.item_table_txtCustomerQuantity);
            barLayout = itemView.findViewById(R.id.item_table_layoutBar);
        }

        private void bindOrderNo(SAInvoice entity) {
            if (entity.getOrderNo() != null) {
                // The order number is prefixed with CommonUtils.getBlankText(). A null order
                // number clears the text, so a recycled row does not show an older value.
                billCodeText.setText(String.format("%s%s", CommonUtils.getBlankText(), entity.getOrderNo()));
            } else {
                billCodeText.setText("");
            }
        }

        public void bind(SAInvoice item, final int position) {
            entity = item;

            quantityText.setText(String.format("%s", item.getNumberOfPeople()));
            moneyText.setSelected(true);
            moneyText.setText(String.format("%s", CommonUtils.formatAmountFixed(entity.getTotalAmount())));
            phoneText.setVisibility(View.GONE);
            // Shows getTableNameShowed(), but only when getTableName() is non-empty; otherwise the
            // name is blanked.
            if (!TextUtils.isEmpty(entity.getTableName())) {
                nameText.setText(entity.getTableNameShowed());
            } else {
                nameText.setText("");
            }
            // A zero head count hides the count with INVISIBLE, which keeps its space in the row.
            if (entity.getNumberOfPeople() == 0) {
                quantityText.setVisibility(View.INVISIBLE);
            } else {
                quantityText.setVisibility(View.VISIBLE);
            }

            bindOrderNo(entity);

            billCodeText.setVisibility(View.VISIBLE);
            // Only tablet mode overrides these colors; in other modes the layout's own values
            // stay.
            if (tabletMode) {
                nameText.setTextColor(ContextCompat.getColor(context, R.color.my_primary));
                barLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_1));
            }

            quantityText.setTextColor(ContextCompat.getColor(context, R.color.white));
            quantityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_customer_white, 0, 0, 0);

            // A new listener is set on each bind and captures this row's position at bind time.
            // Exceptions from the keyboard or disable helpers are logged rather than thrown.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        CommonUtils.hideKeyboard(rootView, context);
                        CommonUtils.disableViewBriefly(rootView);
                        if (onClickItemListener != null) {
                            onClickItemListener.onClickSelect(position);
                        }
                    } catch (Exception e){
                        CommonUtils.logException(e);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(ReceiptViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        onClickItemListener = listener;
    }

    /**
     * Stores the given reference rather than a copy, and only filters built after this call search
     * it.
     */
    public void setListOriginal(List<SAInvoice> originalList) {
        this.originalList = originalList;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }
}
