/*
 * Shows hand-over orders as checkable rows in a RecyclerView, tracks which are selected, and
 * narrows the shown rows by a text query. setListOriginal stores the full list and indexes it by
 * key, so updateOrderSelected can copy a row's checked state onto the stored order and
 * getAllOrderSelected can collect the checked ones. getFilter builds an OrderFilter over
 * listSearchOriginal that matches the fields chosen by searchType, then replaces the inherited
 * mData with the matches. Each row's status and table or customer text come from the presenter's
 * EOrderStatus for the current role, and a row click reports the position stored in the row's tag.
 */
package vn.com.cyretro.qlnh.module.handoverorder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.enums.SearchType;
import vn.com.cyretro.qlnh.module.handoverorder.HandOverOrderPresenter;
import vn.com.cyretro.qlnh.module.handoverorder.entites.HandOverOrder;
import vn.com.cyretro.qlnh.module.handoverorder.enums.EOrderStatus;

public class RecycleViewHandOverOrderAdapter extends AbstractListAdapter<HandOverOrder, RecycleViewHandOverOrderAdapter.ViewHolder> {
    /**
     * Full order list that getAllOrderSelected scans for selected orders; it stays null until
     * setListOriginal is called.
     */
    private List<HandOverOrder> listOriginal;
    // Keyed by OrderID, or by BookingID when the order has no OrderID
    private HashMap<String, HandOverOrder> handOverOrderHashMap = new HashMap<>();
    /**
     * Source list for filtering; getFilter captures the reference it holds at that moment.
     */
    private List<HandOverOrder> listSearchOriginal;
    private OnClickItemListener onClickItemListener;
    /**
     * Picks which order fields a query is matched against; any value other than the five tested,
     * null included, falls through to booking matching.
     */
    private SearchType searchType;
    /**
     * Maps an order and the current role to the EOrderStatus that drives each row's status and
     * table or customer text.
     */
    private HandOverOrderPresenter presenter;

    public RecycleViewHandOverOrderAdapter(Context context, HandOverOrderPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HandOverOrder orderEntities = mData.get(position);
        holder.bind(orderEntities, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_handover_order, parent, false));
    }

    /**
     * Uses the same key as setListOriginal, so the flag lands on the order held in listOriginal,
     * which getAllOrderSelected reads. The key must already be in the map, or the lookup returns
     * null and the next line fails. For example, an order with an empty OrderID and BookingID "B7"
     * is found under "B7".
     */
    public void updateOrderSelected(HandOverOrder orderCurrent){
        HandOverOrder handOverOrder = handOverOrderHashMap.get(TextUtils.isEmpty(orderCurrent.getOrderID()) ? orderCurrent.getBookingID() : orderCurrent.getOrderID());
        handOverOrder.setSelected(orderCurrent.isSelected());
    }

    /**
     * Scans listOriginal rather than mData, so orders hidden by the current filter are still
     * returned if they are selected.
     */
    public List<HandOverOrder> getAllOrderSelected(){
        List<HandOverOrder> list= new ArrayList<>();
        for (HandOverOrder orderCurrent: listOriginal) {
            if(orderCurrent.isSelected()){
                list.add(orderCurrent);
            }
        }
        return list;
    }

    /**
     * The map is only added to here: entries from earlier lists stay, and an order whose key
     * repeats replaces the earlier one. A null list leaves the map as it was.
     */
    public void setListOriginal(List<HandOverOrder> listOriginal) {
        this.listOriginal = listOriginal;
        if(listOriginal != null){
            for (HandOverOrder order : listOriginal) {
                handOverOrderHashMap.put(TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID(), order);
            }
        }
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter, so a later setListSearchOriginal does not change a filter
        // that already exists.
        return new OrderFilter(listSearchOriginal);
    }

    private class OrderFilter extends Filter {
        /**
         * Snapshot of the outer list reference, taken when the filter is built.
         */
        private List<HandOverOrder> listSearchOriginal;
        /**
         * Reused across runs of this filter, so it is cleared at the start of each run.
         */
        private List<HandOverOrder> listFilter;

        public OrderFilter(List<HandOverOrder> listSearchOriginal) {
            this.listSearchOriginal = listSearchOriginal;
            listFilter = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            listFilter.clear();
            FilterResults results = new FilterResults();
            // An empty query keeps every order in the source list.
            if (constraint.length() == 0) {
                listFilter.addAll(listSearchOriginal);
            } else {
                // The query is lowercased with the default locale, trimmed and passed through
                // accent removal, and each candidate field gets the same lowercasing and accent
                // removal, so contains compares like forms. For example, " A12 " becomes "a12"
                // before accent removal.
                String strFilter = CommonUtils.removeVietnameseAccents(constraint.toString().toLowerCase(Locale.getDefault()).trim());
                List<HandOverOrder> listSearch = listSearchOriginal;
                for (HandOverOrder orderEntity : listSearch) {
                    // searchType is read from the outer adapter on every run, so a changed type
                    // applies to the next query without a new filter.
                    if (searchType == SearchType.ORDER) {
                        if (orderEntity != null) {
                            if (orderEntity.getOrderNo() != null) {
                                String orderNo = CommonUtils.removeVietnameseAccents(orderEntity.getOrderNo().toLowerCase(Locale.getDefault()));
                                if (orderNo.contains(strFilter)) {
                                    listFilter.add(orderEntity);
                                }
                            }
                        }
                    } else if (searchType == SearchType.TABLE) {
                        if (orderEntity.getTableName() != null) {
                            String tableName = CommonUtils.removeVietnameseAccents(orderEntity.getTableName().toLowerCase(Locale.getDefault()));
                            if (tableName.contains(strFilter)) {
                                listFilter.add(orderEntity);
                            }
                        }
                    }else if (searchType == SearchType.CUSTOMER) {
                        if(isSearchedByCustomer(strFilter, orderEntity)){
                            listFilter.add(orderEntity);
                        }
                    } else if (searchType == SearchType.FOR_TAKE_AWAY){
                        if(isSearchedForTakeAway(strFilter, orderEntity)){
                            listFilter.add(orderEntity);
                        }
                    } else if (searchType == SearchType.FOR_DELIVERY){
                        if(isSearchedForDelivery(strFilter, orderEntity)){
                            listFilter.add(orderEntity);
                        }
                    } else {
                        // Booking matching serves any remaining search type: customer name or
                        // phone.
                        if(isSearchedForBooking(strFilter, orderEntity)){
                            listFilter.add(orderEntity);
                        }
                    }
                }
            }
            // publishResults reads listFilter directly rather than these results.
            results.values = listFilter;
            results.count = listFilter.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering, replacing the shown rows in place and
            // then redrawing the whole list.
            mData.clear();
            mData.addAll(listFilter);
            notifyDataSetChanged();
        }
    }

    /**
     * Matches when the accent-stripped, lowercased customer name contains the query, or when
     * PhoneFormatter.isSamePhone accepts the stored phone and the query.
     */
    private boolean isSearchedByCustomer(String strFilter, HandOverOrder order) {
        return ((order.getCustomerName() != null && CommonUtils.removeVietnameseAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(strFilter))
                || PhoneFormatter.isSamePhone(order.getCustomerTel(), strFilter));
    }
    /**
     * Same test as customer search; it is used for the booking type and for every unlisted type.
     */
    private boolean isSearchedForBooking(String strFilter, HandOverOrder order) {
        return ((order.getCustomerName() != null && CommonUtils.removeVietnameseAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(strFilter))
                || PhoneFormatter.isSamePhone(order.getCustomerTel(), strFilter));
    }
    /**
     * Delivery orders match on order number, customer name or phone, whichever hits first.
     */
    private boolean isSearchedForDelivery(String strFilter, HandOverOrder order) {
        return ((order.getOrderNo() != null && CommonUtils.removeVietnameseAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(strFilter))
                || (order.getCustomerName() != null && CommonUtils.removeVietnameseAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(strFilter))
                || PhoneFormatter.isSamePhone(order.getCustomerTel(), strFilter));
    }

    /**
     * Take-away orders match on order number only; a null number never matches.
     */
    private boolean isSearchedForTakeAway(String strFilter, HandOverOrder order) {
        return order.getOrderNo() != null && CommonUtils.removeVietnameseAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(strFilter);
    }

    /**
     * Holds one row's views, bound by ButterKnife.bind in the constructor; the click listener
     * reads the position that bind stores in the row's tag.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cbCheckOrder)
        CheckBox cbCheckOrder;
        @BindView(R.id.tvOrderNo)
        TextView tvOrderNo;
        @BindView(R.id.tvTableOrCustomer)
        TextView tvTableOrCustomer;
        @BindView(R.id.tvCustomerQuantity)
        TextView tvCustomerQuantity;
        @BindView(R.id.tvOrderStatus)
        TextView tvOrderStatus;
        @BindView(R.id.tvTotalAmount)
        TextView tvTotalAmount;
        private View mConvertView;

        public ViewHolder(View mConvertView) {
            super(mConvertView);
            // Any failure while wiring the row is logged rather than thrown, so the holder is
            // still created.
            try {
                this.mConvertView = mConvertView;
                this.mConvertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onClickItemListener != null) {
                            // The tag is the position from the last bind, which indexes the
                            // current mData and so reflects any active filter.
                            onClickItemListener.onClickItem((Integer) v.getTag());
                        }
                    }
                });
                ButterKnife.bind(this, mConvertView);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        /**
         * Fills the row from the order, and any exception is logged so that one bad order does not
         * stop the list from drawing.
         */
        public void bind(HandOverOrder order, int position) {
            try {
                Log.d("bind", String.valueOf(position) + " - url: " + order.getOrderNo());
                cbCheckOrder.setChecked(order.isSelected());
                tvOrderNo.setText(order.getOrderNo());
                tvTableOrCustomer.setText(getTableOrCustomer(order));

                // A head count of zero or less shows as blank.
                tvCustomerQuantity.setText(order.getNumberOfPeople() > 0 ? String.valueOf(order.getNumberOfPeople()) : "");
                tvOrderStatus.setText(getOrderStatus(order));
                tvTotalAmount.setText(CommonUtils.formatAmountFixed(order.getTotalAmount()));

                // Saves the position for the click listener set up in the constructor.
                mConvertView.setTag(position);
                // Alternates row backgrounds by position: even rows use the first selector and odd
                // rows the second, so position 3 gets the second.
                if (position % 2 == 0) {
                    mConvertView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
                } else {
                    mConvertView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        //Trạng thái
        private String getOrderStatus(HandOverOrder orderEntities) {
            // Status text comes from the presenter's mapping for the current role; a status
            // outside the six cases gives an empty string.
            EOrderStatus orderStatus = presenter.getEOrderStatusByOrderType(AppController.currentRole, orderEntities);
            String strTootTip = "";
            switch (orderStatus) {
                case SERVING:
                    strTootTip = context.getResources().getString(R.string.order_list_spn_serving);
                    break;
                case REQUEST_PAYMENT:
                    strTootTip = context.getResources().getString(R.string.handover_order_spn_request_payment);
                    break;
                case WAIT_PAYMENT:
                    strTootTip = context.getResources().getString(R.string.order_list_spn_waiting_payment);
                    break;
                case TAKE_AWAY:
                    strTootTip = context.getResources().getString(R.string.order_list_spn_take_away);
                    break;
                case DELIVERY:
                    strTootTip = context.getResources().getString(R.string.order_list_spn_delivery);
                    break;
                case BOOKING:
                    strTootTip = context.getResources().getString(R.string.order_list_spn_reserved);
                    break;
            }
            return strTootTip;
        }

        /**
         * Builds the second column from the same status. Serving, payment-request and waiting rows
         * show the table name. Booking shows the table, then the customer and, on a new line, the
         * phone in brackets; table "T1", name "C" and phone "123" give "T1 - C\n(123)". Delivery
         * shows only the customer part. Take-away and any other status give an empty string.
         */
        private String getTableOrCustomer(HandOverOrder orderEntities) {
            EOrderStatus orderStatus = presenter.getEOrderStatusByOrderType(AppController.currentRole, orderEntities);
            StringBuilder stringBuilder = new StringBuilder();
            switch (orderStatus) {
                case SERVING:
                case REQUEST_PAYMENT:
                case WAIT_PAYMENT:
                    if(!TextUtils.isEmpty(orderEntities.getTableName())){
                        stringBuilder.append(orderEntities.getTableName());
                    }
                    break;
                case BOOKING:
                    if(!TextUtils.isEmpty(orderEntities.getTableName())){
                        stringBuilder.append(orderEntities.getTableName());
                        stringBuilder.append(" - ");
                    }
                    if(!TextUtils.isEmpty(orderEntities.getCustomerName())){
                        stringBuilder.append(orderEntities.getCustomerName());
                        // The phone is shown only when there is also a customer name.
                        if(!TextUtils.isEmpty(orderEntities.getCustomerTel())){
                            stringBuilder.append("\n");
                            stringBuilder.append("(");
                            stringBuilder.append(orderEntities.getCustomerTel());
                            stringBuilder.append(")");
                        }
                    }
                    break;
                case DELIVERY:
                    if(!TextUtils.isEmpty(orderEntities.getCustomerName())){
                        stringBuilder.append(orderEntities.getCustomerName());
                        if(!TextUtils.isEmpty(orderEntities.getCustomerTel())){
                            stringBuilder.append("\n");
                            stringBuilder.append("(");
                            stringBuilder.append(orderEntities.getCustomerTel());
                            stringBuilder.append(")");
                        }
                    }
                    break;
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Must be set before a filter is requested, since getFilter captures whatever this holds at
     * that time.
     */
    public void setListSearchOriginal(List<HandOverOrder> listSearchOriginal) {
        this.listSearchOriginal = listSearchOriginal;
    }

    public List<HandOverOrder> getListOriginal() {
        return listOriginal;
    }

    public List<HandOverOrder> getListSearchOriginal() {
        return listSearchOriginal;
    }

    public OnClickItemListener getOnClickItemListener() {
        return onClickItemListener;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * Takes effect on the next filtering run of any existing or new filter.
     */
    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }
}
