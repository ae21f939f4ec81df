/*
 * Lists reasons in a filterable ListView and reports the tapped reason to an IReasonClick
 * listener. The constructor uses the caller's list as the displayed list and copies it into
 * allReasons, which is the list every filter pass searches. PromotionReasonFilter builds a new
 * result list, and publishResults swaps it in as displayedReasons. getCount, getItem and getView
 * all read displayedReasons instead of the list held by ArrayAdapter. Rows alternate between two
 * background selectors and show the reason name, or an empty string when there is none.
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
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Reason;

/**
 * adapter liệt kê lý do hủy khuyến mại
 * 
 */
public class ListviewPromotionReasonAdapter extends ArrayAdapter<Reason> {
    /**
     * context
     */
    private Context context;     
    /**
     * inflater
     */
    private LayoutInflater inflater;  
    /**
     * danh sách lý do đang hiển thị
     */
    private ArrayList<Reason> displayedReasons;
    /**
     * tất cả lý do
     */
    private ArrayList<Reason> allReasons;
    /**
     * filter lý do
     */
    private PromotionReasonFilter filter;   
    private IReasonClick reasonClickListener;
    
    /**
     * The list must be an ArrayList, or the cast throws ClassCastException. Because allReasons is
     * a separate copy, swapping displayedReasons later does not shrink the set that filtering
     * searches.
     */
    public ListviewPromotionReasonAdapter(Context context, List<Reason> reasons) {
        super(context, R.layout.item_reason_promotion, reasons);
        this.context = context;
        this.displayedReasons = (ArrayList<Reason>) reasons;
        this.allReasons = new ArrayList<Reason>(this.displayedReasons);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Filter getFilter() {
        // A single filter is created on first request and returned on every later call.
        if (this.filter == null) {
            this.filter = new PromotionReasonFilter();
        }
        return this.filter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReasonViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_reason_promotion, parent, false);
            holder = new ReasonViewHolder();
            holder.rootView = convertView.findViewById(R.id.root);

            holder.reasonNameView = (TextView) convertView.findViewById(R.id.tvReasonName);
            convertView.setTag(holder);
        } else {
            holder = (ReasonViewHolder) convertView.getTag();
        }
        // gán listener mỗi lần bind để dòng được tái sử dụng trả về đúng vị trí
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The reason is looked up when the row is clicked, from the current
                // displayedReasons, using the position captured at bind time. So it follows the
                // latest published filter result.
                if (reasonClickListener != null) {
                    reasonClickListener.onItemClick(displayedReasons.get(position));
                }
            }
        });
        Reason reason = this.displayedReasons.get(position);
        // Positions 0, 2 and 4 get selector_odd_row and positions 1, 3 and 5 get
        // selector_even_row, so the first row counts as odd.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundResource(R.drawable.selector_odd_row);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.selector_even_row);
        }

        // A null or empty name is shown as an empty string so a recycled row never keeps another
        // reason's text.
        if (TextUtils.isEmpty(reason.getReasonName())) {
            holder.reasonNameView.setText("");
        } else {
            holder.reasonNameView.setText(reason.getReasonName());
        }

        return convertView;
    }

    class ReasonViewHolder {
        /**
         * cho phép click vào item
         */
        public View rootView;
        /**
         * tên lý do
         */
        public TextView reasonNameView;
       
       
    }

    @Override
    public Reason getItem(int position) {
        return this.displayedReasons.get(position);
    }

    /**
     * <p>
     * Description: hàm filter lý do theo tên
     * </p>
     */
    private class PromotionReasonFilter extends Filter {

        /**
         * Đối tượng lock chống 2 luồng cập nhật dữ liệu cùng lúc
         */
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // allReasons is rebuilt from the displayed list only when it is null. Otherwise each
            // pass searches the full list taken in the constructor, not the last filtered result.
            if (allReasons == null) {
                if (lock != null) {
                    synchronized (lock) {
                        allReasons = new ArrayList<Reason>(displayedReasons);
                    }
                }
            }

            // A null or empty constraint returns a fresh copy of all reasons, so clearing the
            // search brings back every row.
            if (constraint == null || constraint.length() == 0) {

                // Nếu giá trị tìm kiếm là null => lấy toàn bộ dữ liệu
                synchronized (lock) {
                    ArrayList<Reason> listData = new ArrayList<Reason>(allReasons);
                    results.values = listData;
                    results.count = listData.size();
                }
            } else {
                // Ép kiểu và format giá trị tìm kiếm
                String searchStr = CommonUtils.removeVietnameseAccents(constraint.toString()
                        .toLowerCase(Locale.getDefault()));

                ArrayList<Reason> listAllData = allReasons;
                int count = listAllData.size();
                // A reason is kept when its name is not empty and, after
                // CommonUtils.removeVietnameseAccents and lowercasing with the default locale,
                // contains the search text prepared the same way. Reasons with empty names never
                // match a search that is not empty, and matches keep their original order.
                ArrayList<Reason> listGoodData = new ArrayList<Reason>(count);
                for (int i = 0; i < count; i++) {
                    Reason reason = listAllData.get(i);
                    String reasonName = reason.getReasonName();

                    if (!TextUtils.isEmpty(reasonName)
                            && CommonUtils.removeVietnameseAccents(reasonName).toLowerCase(Locale.getDefault())
                                    .contains(searchStr)) {
                        listGoodData.add(reason);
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
                displayedReasons = (ArrayList<Reason>) results.values;
            } else {
                displayedReasons = new ArrayList<Reason>();
            }
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * @param reasonClickListener
     *            the reasonClickListener to set
     */
    public void setReasonClickListener(IReasonClick reasonClickListener) {
        this.reasonClickListener = reasonClickListener;
    }

    @Override
    public int getCount() {
        // Counts the filtered list, so the ListView only asks for positions inside
        // displayedReasons.
        return this.displayedReasons.size();
    }

    /**
     * <p>
     * Description: interface xử lý sự kiện tham chiếu sang fragment
     * </p>
     * 
     */
    public interface IReasonClick {
        /**
         * <p>
         * Description: kích vào dòng chọn lý do
         * </p>
         * 
         * @param reason
         */
        void onItemClick(Reason reason);
    }

}
