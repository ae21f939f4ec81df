/*
 * Adapts a list of Customer objects for a pick-customer list, showing each customer's name, phone
 * and an optional membership icon. Rows are drawn from the current `customers` list.
 * `allCustomers` keeps a snapshot that the filter searches. When filter results are published they
 * replace `customers`, so getCount, getItem and getView all follow the filtered subset. A customer
 * matches if its lowercased, accent-stripped name contains the query, or else if
 * PhoneFormatter.isSamePhone accepts its phone against the query. setShowMemberShip decides
 * whether the icon column is shown when rows are next drawn.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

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

public class MobilePickCustomerAdaper extends ArrayAdapter<Customer> {

    /**
     * `customers` is the list currently displayed. `allCustomers` is a copy of the full list,
     * taken in the constructor or setCustomers, and serves as the filter's source.
     */
    private ArrayList<Customer> customers, allCustomers;
    private LayoutInflater inflater;
    private CustomerFilter filter;
    private boolean showMemberShip = false;

    public MobilePickCustomerAdaper(Context context, int resource, int textViewResourceId, List<Customer> objects) {
        super(context, resource, textViewResourceId, objects);
        // The caller's list is held by reference, so rows reflect it until a filter result
        // replaces `customers`.
        this.customers = (ArrayList<Customer>) objects;
        this.allCustomers = new ArrayList<Customer>(customers);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Resets both the displayed list and the filter snapshot without calling notifyDataSetChanged,
     * so the list redraws only when the caller or a later filter triggers it.
     */
    public void setCustomers(List<Customer> customers) {
        this.customers = (ArrayList<Customer>) customers;
        this.allCustomers = new ArrayList<Customer>(this.customers);
    }

    @Override
    public Filter getFilter() {
        // Created on first request and then reused, so every caller shares one filter.
        if (this.filter == null) {
            this.filter = new CustomerFilter();
        }

        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerViewHolder holder = null;

        // A new row is inflated only when there is no recycled view; the holder stored as the tag
        // saves repeated findViewById calls on reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mobile_pick_customer, parent, false);
            holder = new CustomerViewHolder();
            holder.rootView = convertView.findViewById(R.id.root);
            holder.customerInfoText = (TextView) convertView.findViewById(R.id.tvCustomerInfo);
            holder.telText = (TextView) convertView.findViewById(R.id.tvTel);
            holder.memberShipIcon = (ImageView) convertView.findViewById(R.id.ivFiveFood);
            convertView.setTag(holder);
        } else {
            holder = (CustomerViewHolder) convertView.getTag();
        }

        // Set on every bind from the global option, so recycled rows also follow a change of that
        // option.
        holder.memberShipIcon.setImageResource(CommonUtils.dbOptionValues.isUseMemberShipLOMAS() ? R.drawable.ic_logo_lomas
                : R.drawable.ic_logo_five_food);

        Customer itemData = customers.get(position);

        // Position 0 gets the odd-row selector and position 1 the even-row one, so rows counted
        // from one alternate odd, even.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundResource(R.drawable.selector_odd_row);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.selector_even_row);
        }

        /*Hien thay thong tin*/
        if (TextUtils.isEmpty(itemData.getCustomerName())) {
            // Empty values are written explicitly so a recycled row does not keep the previous
            // customer's text.
            holder.customerInfoText.setText("");
        } else {
            holder.customerInfoText.setText(itemData.getCustomerName());
        }

        if (TextUtils.isEmpty(itemData.getTel())) {
            holder.telText.setText("");
        } else {
            holder.telText.setText(itemData.getTel());
        }

        // INVISIBLE keeps the icon's space for customers with a null or zero membership ID, so
        // rows stay aligned; GONE removes the column entirely when membership is not shown.
        if (showMemberShip) {
            Long memberShipID = itemData.getMemberShipID();
            holder.memberShipIcon
                    .setVisibility(memberShipID != null && memberShipID != 0 ? View.VISIBLE : View.INVISIBLE);
        } else {
            holder.memberShipIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public Customer getItem(int position) {
        // Indexes the filtered list, so a position from a click matches the row getView drew.
        return customers.get(position);
    }

    public void setShowMemberShip(boolean showMemberShip) {
        this.showMemberShip = showMemberShip;
    }

    @Override
    public int getCount() {
        return customers.size();
    }

    private class CustomerFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            // Save the original data
            if (allCustomers == null) {
                // The snapshot is rebuilt from `customers` only when it is null.
                allCustomers = new ArrayList<Customer>(customers);
            }

            // If there's nothing to filter on, return the original data for your list
            if (constraint == null || constraint.length() == 0) {
                // Set the Original Values
                ArrayList<Customer> results = new ArrayList<Customer>(allCustomers);
                filterResults.values = results;
                filterResults.count = results.size();
            } else {
                // For a query "Hà", both "hà" and each lowercased name go through
                // removeVietnameseAccents before the substring test.
                String conString = constraint.toString().toLowerCase(Locale.getDefault());

                ArrayList<Customer> originList = allCustomers;
                int count = originList.size();
                ArrayList<Customer> newList = new ArrayList<Customer>(count);

                for (int i = 0; i < count; i++) {
                    Customer itemData = originList.get(i);

                    if (itemData.getCustomerName() != null) {
                        String itemName = itemData.getCustomerName().toLowerCase(Locale.getDefault());
                        itemName = CommonUtils.removeVietnameseAccents(itemName);

                        if (itemName.contains(CommonUtils.removeVietnameseAccents(conString))) {
                            newList.add(itemData);
                            // Skips the phone test once the name has matched, so a customer is
                            // added at most once.
                            continue;
                        }
                    }

                    // Also reached when the name is null or doesn't match. The query passed here
                    // is the lowercased, unstripped string.
                    if (PhoneFormatter.isSamePhone(itemData.getTel(), conString)) {
                        newList.add(itemData);
                    }
                }

                filterResults.values = newList;
                filterResults.count = newList.size();
            }

            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null result becomes an empty list, so getCount returns 0 instead of failing.
            if (results.values != null) {
                customers = (ArrayList<Customer>) results.values;
            } else {
                customers = new ArrayList<Customer>();
            }

            // An empty result invalidates the data set rather than just reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    class CustomerViewHolder {
        public View rootView;
        public TextView customerInfoText;
        public TextView telText;
        public ImageView memberShipIcon;
    }

    public interface ICustomerClick {
        void onItemClick(Customer item);
    }

}
