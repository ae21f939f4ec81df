/*
 * Shows customers in a searchable list, keeping two lists: the full set in allCustomers and the
 * filtered view in displayedCustomers. getCount, getItem and getView all read displayedCustomers.
 * CustomerFilter matches the full set against the typed text by name or phone and swaps the result
 * in. Tapping a row reports the customer through ICustomerClick. The member icon appears only when
 * setShowMemberShip is on and the customer has a non-zero member id.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Customer;

/**
 * Adapter cho danh sách tìm kiếm khách hàng (theo tên hoặc số điện thoại)
 */
public class ListviewSearchCustomerAdapter extends ArrayAdapter<Customer> {
    /**
     * inflater
     */
    private LayoutInflater inflater;
    /**
     * danh sách khách hàng đang hiển thị
     */
    private List<Customer> displayedCustomers;
    /**
     * tất cả khách hàng
     */
    private List<Customer> allCustomers;
    /**
     * filter khách hàng
     */
    private CustomerFilter filter;
    /**
     * hiển thị biểu tượng thành viên
     */
    private boolean showMemberShip = false;
    /**
     * May be null, in which case row taps are ignored.
     */
    private ICustomerClick itemClickListener;

    public ListviewSearchCustomerAdapter(Context context, int resource, int textViewResourceId, List<Customer> objects) {
        super(context, resource, textViewResourceId, objects);
        // A null list becomes empty, and allCustomers is a separate copy, so filtering never
        // changes the full set.
        this.displayedCustomers = objects != null ? objects : new ArrayList<Customer>();
        this.allCustomers = new ArrayList<Customer>(this.displayedCustomers);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Thay danh sách khách hàng; người gọi tự gọi notifyDataSetChanged
     */
    public void replaceCustomers(List<Customer> customers) {
        // Both lists are rebuilt from copies, which drops any filter that is showing until the
        // filter runs again.
        this.displayedCustomers = customers != null ? new ArrayList<Customer>(customers) : new ArrayList<Customer>();
        this.allCustomers = new ArrayList<Customer>(this.displayedCustomers);
    }

    public void setShowMemberShip(boolean showMemberShip) {
        this.showMemberShip = showMemberShip;
    }

    public void setItemClickListener(ICustomerClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so successive searches share one Filter.
        if (this.filter == null) {
            this.filter = new CustomerFilter();
        }
        return this.filter;
    }

    @Override
    public int getCount() {
        // This is the filtered list, not the list held by ArrayAdapter.
        return this.displayedCustomers.size();
    }

    @Override
    public Customer getItem(int position) {
        return this.displayedCustomers.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CustomerViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_list_search_customer, parent, false);
            holder = new CustomerViewHolder();
            holder.rootView = convertView.findViewById(R.id.root);
            holder.nameView = (TextView) convertView.findViewById(R.id.cus_list_search_customer_txtName);
            holder.telView = (TextView) convertView.findViewById(R.id.cus_list_search_customer_txtID);
            holder.memberShipIcon = (ImageView) convertView.findViewById(R.id.ivFiveFood);
            convertView.setTag(holder);
        } else {
            holder = (CustomerViewHolder) convertView.getTag();
        }
        // The listener is set on every bind because rows are recycled, so the tap must capture the
        // customer now at this position.
        final Customer customer = this.displayedCustomers.get(position);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(customer);
                }
            }
        });
        // Rows alternate backgrounds: indexes 0, 2, 4 get selector_odd_row and 1, 3, 5 get
        // selector_even_row.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundResource(R.drawable.selector_odd_row);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.selector_even_row);
        }
        holder.nameView.setText(TextUtils.isEmpty(customer.getCustomerName()) ? "" : customer.getCustomerName());
        holder.telView.setText(TextUtils.isEmpty(customer.getTel()) ? "" : customer.getTel());
        if (showMemberShip) {
            // Which logo is shown depends on the membership option in CommonUtils.dbOptionValues.
            holder.memberShipIcon.setImageResource(CommonUtils.dbOptionValues.isUseMemberShipLOMAS() ? R.drawable.ic_logo_lomas
                    : R.drawable.ic_logo_five_food);
            Long memberShipID = customer.getMemberShipID();
            // INVISIBLE keeps the icon's space so names stay aligned; a null or 0 member id means
            // no membership.
            holder.memberShipIcon.setVisibility(memberShipID != null && memberShipID != 0 ? View.VISIBLE : View.INVISIBLE);
        } else {
            // GONE frees the space when memberships are not shown at all.
            holder.memberShipIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    class CustomerViewHolder {
        public View rootView;
        public TextView nameView;
        public TextView telView;
        public ImageView memberShipIcon;
    }

    /**
     * Lọc khách hàng theo tên (bỏ dấu, không phân biệt hoa thường) hoặc số điện thoại
     */
    private class CustomerFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Works on a copy of the full set taken at the start, so a replaceCustomers call
            // during filtering does not change the loop.
            List<Customer> source = new ArrayList<Customer>(allCustomers);
            // Empty or null text restores every customer.
            if (constraint == null || constraint.length() == 0) {
                results.values = source;
                results.count = source.size();
            } else {
                // The text is lowercased with the default locale and passed through
                // removeVietnameseAccents, the same steps applied to each name below, so both
                // sides compare in one form.
                String searchStr = CommonUtils.removeVietnameseAccents(constraint.toString().toLowerCase(Locale.getDefault()));
                ArrayList<Customer> matched = new ArrayList<Customer>();
                for (Customer customer : source) {
                    String customerName = customer.getCustomerName();
                    // A name match wins; the phone is checked only when the name is empty or does
                    // not contain the text. For example, the text "an" matches a name containing
                    // "an" whatever the phone number.
                    if (!TextUtils.isEmpty(customerName)
                            && CommonUtils.removeVietnameseAccents(customerName.toLowerCase(Locale.getDefault())).contains(searchStr)) {
                        matched.add(customer);
                    } else if (PhoneFormatter.isSamePhone(customer.getTel(), searchStr)) {
                        matched.add(customer);
                    }
                }
                results.values = matched;
                results.count = matched.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                displayedCustomers = (List<Customer>) results.values;
            } else {
                displayedCustomers = new ArrayList<Customer>();
            }
            // An empty result invalidates the list instead of just notifying it of a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * <p>Description: interface xử lý sự kiện chọn khách hàng tham chiếu sang fragment</p>
     */
    public interface ICustomerClick {
        /**
         * Receives the customer bound to the tapped row.
         */
        void onItemClick(Customer customer);
    }
}
