/*
 * Shows bookings as a filterable list of rows with the customer name and phone, in alternating
 * backgrounds, and reports the tapped booking. BookingFilter works from the full snapshot taken in
 * the constructor. performFiltering matches the query against the accent-stripped, lower-cased
 * name, or failing that the phone number, and publishResults swaps the visible list. getCount,
 * getItem and getView all read the visible list, not the list handed to ArrayAdapter.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Booking;

/**
 * adapter nhận vào là danh sách đối tượng booking
 */
public class SearchBookingAdapter extends ArrayAdapter<Booking> {
    /**
     * The bookings currently shown; each filter result replaces this list.
     */
    private ArrayList<Booking> bookings;
    /**
     * Snapshot of every booking at construction. Filtering always starts from here, so an earlier
     * query never narrows a later one.
     */
    private ArrayList<Booking> allBookings;
    private LayoutInflater inflater;
    private BookingFilter filter;
    private ICustomerClick customerClickListener;

    public SearchBookingAdapter(Context context, int resourse, int textViewResourceId, List<Booking> bookings) {
        super(context, resourse, textViewResourceId, bookings);
        // The cast requires the caller to pass an ArrayList; any other List type throws here.
        this.bookings = (ArrayList<Booking>) bookings;
        allBookings = new ArrayList<>(this.bookings);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new BookingFilter();
        }
        return filter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BookingRowHolder bookingRowHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_result_booking, parent, false);
            bookingRowHolder = new BookingRowHolder();
            bookingRowHolder.rootView = convertView.findViewById(R.id.root);
            bookingRowHolder.nameText = (TextView) convertView
                    .findViewById(R.id.cus_list_search_customer_txtName);
            bookingRowHolder.idText = (TextView) convertView
                    .findViewById(R.id.cus_list_search_customer_txtID);
            convertView.setTag(bookingRowHolder);
        } else {
            bookingRowHolder = (BookingRowHolder) convertView.getTag();
        }
        // Set on each getView because convertView is reused for other positions. The booking is
        // read at tap time from the list shown at that moment.
        bookingRowHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerClickListener != null) {
                    customerClickListener.onItemClick(bookings.get(position));
                }
            }
        });
        Booking c = bookings.get(position);
        // Update mau cho row
        if (position % 2 == 0) {
            bookingRowHolder.rootView.setBackgroundResource(R.drawable.selector_odd_row);
        } else {
            bookingRowHolder.rootView.setBackgroundResource(R.drawable.selector_even_row);
        }
        if (TextUtils.isEmpty(c.getCustomerName())) {
            bookingRowHolder.nameText.setText("");
        } else {
            bookingRowHolder.nameText.setText(c.getCustomerName());
        }
        if (TextUtils.isEmpty(c.getCustomerTel())) {
            bookingRowHolder.idText.setText("");
        } else {
            bookingRowHolder.idText.setText(c.getCustomerTel());
        }

        return convertView;
    }

    @Override
    public Booking getItem(int position) {
        return bookings.get(position);
    }

    @Override
    public int getCount() {
        return this.bookings.size();
    }

    public interface ICustomerClick {
         void onItemClick(Booking Customer);
    }

    public void setCustomerClickListener(ICustomerClick listener) {
        this.customerClickListener = listener;
    }

    class BookingRowHolder {
        public View rootView;
        public TextView nameText;
        public TextView idText;
    }

    private class BookingFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (allBookings == null) {
                allBookings = new ArrayList<>(bookings);
            }
            // A null or empty query returns a fresh copy of all bookings, so the published list
            // never aliases the snapshot.
            if (constraint != null && constraint.length() != 0) {
                // The query is lower-cased and then accent-stripped, while names are
                // accent-stripped and then lower-cased; the match is a substring test.
                String keyword = CommonUtils.removeVietnameseAccents(constraint.toString()
                        .toLowerCase(Locale.getDefault()));
                final ArrayList<Booking> list = allBookings;
                int count = list.size();
                final ArrayList<Booking> nlist = new ArrayList<>(count);
                Booking mCustomer;
                for (int i = 0; i < count; i++) {
                    mCustomer = list.get(i);
                    String name = mCustomer.getCustomerName();
                    String phone = mCustomer.getCustomerTel();
                    if (!TextUtils.isEmpty(name) && CommonUtils.removeVietnameseAccents(name)
                            .toLowerCase(Locale.getDefault()).contains(keyword)) {
                        nlist.add(mCustomer);
                    } else {
                        // The phone is compared only when the name misses, so each booking is
                        // added at most once.
                        if (PhoneFormatter.isSamePhone(phone, keyword)) {
                            nlist.add(mCustomer);
                        }
                    }
                }
                filterResults.values = nlist;
                filterResults.count = nlist.size();
            } else {
                ArrayList<Booking> newCopyAllCustomers = new ArrayList<>(allBookings);
                filterResults.values = newCopyAllCustomers;
                filterResults.count = newCopyAllCustomers.size();
            }
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                bookings = ((ArrayList<Booking>) results.values);
            } else {
                bookings = new ArrayList<>();
            }
            // An empty result invalidates the data set instead of only signalling a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
