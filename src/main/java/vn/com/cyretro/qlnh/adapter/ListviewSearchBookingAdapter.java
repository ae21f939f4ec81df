/*
 * Shows bookings as rows with the customer name and phone number in a filterable list, and reports
 * the tapped booking through ICustomerClick. The caller's list becomes displayedBookings, and a
 * copy becomes allBookings, which BookingFilter searches on each pass. publishResults then
 * replaces displayedBookings, and getCount, getItem and getView all read that list instead of
 * ArrayAdapter's own. A booking matches a search by a substring of its name or, if the name does
 * not match, by PhoneFormatter.isSamePhone on its phone number.
 */
package vn.com.cyretro.qlnh.adapter;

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
 * Adapter cho danh sách tìm kiếm customer tại booking
 * 
 */
public class ListviewSearchBookingAdapter extends ArrayAdapter<Booking> {
    /**
     * context
     */
    private Context context;     
    /**
     * inflater
     */
    private LayoutInflater inflater;  
    /**
     * danh sách khách hàng dang hiển thị
     */
    private ArrayList<Booking> displayedBookings;
    /**
     * tất cả customer
     */
    private ArrayList<Booking> allBookings;
    /**
     * filter khach hang
     */
    private BookingFilter filter;   
    private ICustomerClick customerClickListener;
    
    /**
     * resource and textViewResourceId are passed only to ArrayAdapter, since getView always
     * inflates item_list_search_customer. objects must be an ArrayList, or the cast throws
     * ClassCastException.
     */
    public ListviewSearchBookingAdapter(Context context, int resource,
            int textViewResourceId, List<Booking> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.displayedBookings = (ArrayList<Booking>) objects;
        this.allBookings = new ArrayList<Booking>(this.displayedBookings);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Filter getFilter() {
        // A single filter is created on first request and returned on every later call.
        if (this.filter == null) {
            this.filter = new BookingFilter();
        }
        return this.filter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BookingViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_list_search_customer, parent, false);
            holder = new BookingViewHolder();
            holder.rootView = convertView.findViewById(R.id.root);
            
            holder.nameView = (TextView) convertView.findViewById(R.id.cus_list_search_customer_txtName);
            holder.telView = (TextView) convertView.findViewById(R.id.cus_list_search_customer_txtID);
            convertView.setTag(holder);
        } else {
            holder = (BookingViewHolder) convertView.getTag();
        }
        // gán listener mỗi lần bind để dòng được tái sử dụng trả về đúng vị trí
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // The booking is looked up when the row is clicked, from the current
                // displayedBookings, using the position captured at bind time. So a filter
                // published after binding changes which booking is returned.
                if (customerClickListener != null) {
                    customerClickListener.onItemClick(displayedBookings.get(position));
                }
            }
        });
        Booking booking = this.displayedBookings.get(position);
        // Positions 0, 2 and 4 get selector_odd_row and positions 1, 3 and 5 get
        // selector_even_row.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundResource(R.drawable.selector_odd_row);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.selector_even_row);
        }
        
        // A null or empty name or phone is shown as an empty string so a recycled row never keeps
        // the text of another booking.
        if (TextUtils.isEmpty(booking.getCustomerName())) {
            holder.nameView.setText("");
        } else {
            holder.nameView.setText(booking.getCustomerName());
        }
        if (TextUtils.isEmpty(booking.getCustomerTel())) {
            holder.telView.setText("");
        } else {
            holder.telView.setText(booking.getCustomerTel());
        }
        
        return convertView;
    }
    
    class BookingViewHolder {
        /**
         * cho phép click vào item
         */
        public View rootView;
        /**
         * tên khách hàng
         */
        public TextView nameView;
        /**
         * SĐT khách hàng
         */
        public TextView telView;
    }
    
    @Override
    public Booking getItem(int position) {
        return this.displayedBookings.get(position);
    }
    
    /**
     * <p>Description: hàm filter khách hàng theo tên hoặc số điện thoại</p>
     * 
     */
    private class BookingFilter extends Filter {
        
        /**
         * Đối tượng lock chống 2 luồng cập nhật dữ liệu cùng lúc
         */
        private final Object lock = new Object();
        
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // allBookings is rebuilt from the displayed list only when it is null. Otherwise every
            // pass searches the full list taken in the constructor, not the last filtered result.
            if (allBookings == null) {
                if (lock != null) {
                    synchronized (lock) {
                        allBookings = new ArrayList<Booking>(displayedBookings);
                    }
                }
            }
            
            // A null or empty constraint returns a fresh copy of every booking, so clearing the
            // search brings back all rows.
            if (constraint == null || constraint.length() == 0) {
                
                // Nếu giá trị tìm kiếm là null => lấy toàn bộ dữ liệu
                synchronized (lock) {
                    ArrayList<Booking> listData = new ArrayList<Booking>(allBookings);
                    results.values = listData;
                    results.count = listData.size();
                }
            } else {
                // Ép kiểu và format giá trị tìm kiếm
                String searchStr = CommonUtils.removeVietnameseAccents(constraint.toString().toLowerCase(Locale.getDefault()));
                
                ArrayList<Booking> listAllData = allBookings;
                int count = listAllData.size();
                ArrayList<Booking> listGoodData = new ArrayList<Booking>(count);
                for (int i = 0; i < count; i++) {
                    Booking booking = listAllData.get(i);
                    String customerName = booking.getCustomerName();
                    String customerTel = booking.getCustomerTel();
                    
                    // The name is tested first. Only when it does not match is the raw stored
                    // phone passed to PhoneFormatter.isSamePhone with the prepared search text.
                    // Because of the else-if, a booking that matches on both is still added only
                    // once, and matches keep their original order.
                    if (!TextUtils.isEmpty(customerName) 
                            && CommonUtils.removeVietnameseAccents(customerName)
                                .toLowerCase(Locale.getDefault())
                                .contains(searchStr)) { // kiểm tra tên khách hàng
                        listGoodData.add(booking);
                    } else if (PhoneFormatter.isSamePhone(customerTel, searchStr)) { 
                        // kiểm tra số tel
                        listGoodData.add(booking);
                    }
                            
                }
                results.values = listGoodData;
                results.count = listGoodData.size();
            }
            return results;
        }
        
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, final FilterResults results) {
            // A null result becomes an empty list so that getCount and getView never see null.
            // When nothing matches, notifyDataSetInvalidated is sent instead of
            // notifyDataSetChanged.
            if (results.values != null) {
                displayedBookings = (ArrayList<Booking>) results.values;
            } else {
                displayedBookings = new ArrayList<Booking>();
            }
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
    
    public void setCustomerClickListener(ICustomerClick customerClickListener) {
        this.customerClickListener = customerClickListener;
    }
    @Override
    public int getCount() {
        // Counts the filtered list, so the ListView only asks for positions inside
        // displayedBookings.
        return this.displayedBookings.size();
    }
    
    /**
     * <p>Description: interface xử lý sự kiện tham chiếu sang fragment</p>
     * 
     */
    public interface ICustomerClick {
        /**
         * <p>Description: kích vào dòng chọn khach hang</p>
         * @param booking
         */
        void onItemClick(Booking booking);
    }
}
