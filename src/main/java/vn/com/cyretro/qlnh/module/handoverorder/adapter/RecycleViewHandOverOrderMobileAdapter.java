/*
 * Shows hand-over orders as selectable rows in a RecyclerView and filters them by a search mode
 * and a typed query. setListOriginal stores the full list and indexes each order by order ID, or
 * by booking ID when the order ID is empty. updateOrderSelected and getAllOrderSelected read
 * selections through that index and list. getFilter builds an OrderFilter over the list given to
 * setListSearchOriginal; it matches orders by the mode from setSearchType and replaces the shown
 * rows (mData) with the matches. Each row's icon, table label and customer line depend on the
 * order type the presenter reports for the current role.
 */
package vn.com.cyretro.qlnh.module.handoverorder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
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
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.SearchType;
import vn.com.cyretro.qlnh.mobile.common.TouchFeedback;
import vn.com.cyretro.qlnh.module.handoverorder.HandOverOrderPresenter;
import vn.com.cyretro.qlnh.module.handoverorder.entites.HandOverOrder;
import vn.com.cyretro.qlnh.module.handoverorder.enums.EOrderStatus;

public class RecycleViewHandOverOrderMobileAdapter extends AbstractListAdapter<HandOverOrder, RecycleViewHandOverOrderMobileAdapter.ViewHolder> {
    /**
     * Set through setSearchType and read each time a query runs. Any value other than the five
     * handled ones, null included, falls through to the booking match.
     */
    private SearchType searchType;
    private OnClickItemListener onClickItemListener;
    /**
     * Source list the filter searches. A filter keeps the reference it had when getFilter was
     * called.
     */
    private List<HandOverOrder> listSearchOriginal;
    /**
     * Full list that getAllOrderSelected scans. It must be set before that method is called, or
     * the loop meets a null list.
     */
    private List<HandOverOrder> listOriginal;
    /**
     * Maps order ID, or booking ID when the order ID is empty, to the order object from
     * listOriginal.
     */
    private HashMap<String, HandOverOrder> handOverOrderHashMap = new HashMap<>();
    private HandOverOrderPresenter presenter;

    public RecycleViewHandOverOrderMobileAdapter(Context context, HandOverOrderPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    /**
     * Scans listOriginal rather than the shown rows, so orders hidden by the current filter still
     * count when their flag is set.
     */
    public List<HandOverOrder> getAllOrderSelected() {
        List<HandOverOrder> orderSelected = new ArrayList<>();
        for (HandOverOrder o : listOriginal) {
            if (o.isSelected())
                orderSelected.add(o);
        }
        return orderSelected;
    }

    public List<HandOverOrder> getListOriginal() {
        return listOriginal;
    }

    /**
     * Each order is put under its key, and a later order with the same key replaces the earlier
     * one. The map is not cleared here, so keys from a previous list stay mapped to their old
     * objects.
     */
    public void setListOriginal(List<HandOverOrder> listOriginal) {
        this.listOriginal = listOriginal;
        if (listOriginal != null) {
            for (HandOverOrder order : listOriginal) {
                handOverOrderHashMap.put(
                    TextUtils.isEmpty(order.getOrderID()) ? order.getBookingID() : order.getOrderID(),
                    order);
            }
        }
    }

    public void setListSearchOriginal(List<HandOverOrder> listSearchOriginal) {
        this.listSearchOriginal = listSearchOriginal;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        // mData holds the filtered rows, so i indexes the current filter result. The same index
        // becomes the row tag reported on click.
        holder.bind(mData.get(i), i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_handover_order_mobile, viewGroup, false);
        return new ViewHolder(view);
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

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    @Override
    public Filter getFilter() {
        // A new filter is built on each call and captures listSearchOriginal as it is now. A later
        // setListSearchOriginal does not affect a filter already returned.
        return new OrderFilter(listSearchOriginal);
    }

    /**
     * Copies only the selected flag onto the indexed instance, found by the same key rule as
     * setListOriginal. The order must be in the index: an unknown key gives null, and the
     * setSelected call then throws.
     */
    public void updateOrderSelected(HandOverOrder orderSelected) {
        HandOverOrder order = handOverOrderHashMap.get(TextUtils.isEmpty(orderSelected.getOrderID()) ? orderSelected.getBookingID() : orderSelected.getOrderID());
        order.setSelected(orderSelected.isSelected());
    }

    private class OrderFilter extends Filter {
        /**
         * Reused across calls. It is cleared at the start of each filtering pass and read again by
         * publishResults.
         */
        private List<HandOverOrder> listFilter;
        private List<HandOverOrder> listSearchOriginal;

        public OrderFilter(List<HandOverOrder> listSearchOriginal) {
            this.listSearchOriginal = listSearchOriginal;
            this.listFilter = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Runs on a worker thread. Clearing first means a pass never adds to the previous
            // result.
            listFilter.clear();
            FilterResults results = new FilterResults();

            try {
                // The empty check is on the raw query, before trimming. A query of three spaces
                // passes this check, becomes the empty pattern, and then every order whose
                // compared field is non-null passes the contains test.
                if (charSequence.length() == 0) {
                    listFilter.addAll(listSearchOriginal);
                } else {
                    // The pattern is lowercased with the device locale, trimmed, and then passed
                    // through removeVietnameseAccents, so ' B12 ' becomes 'b12' before that step.
                    // Each compared field gets the same lowercase and accent step but no trim, and
                    // a match is a substring test.
                    final String filterPattern = CommonUtils.removeVietnameseAccents(charSequence.toString().toLowerCase(Locale.getDefault()).trim());

                    for (HandOverOrder order : listSearchOriginal) {
                        // ORDER and FOR_TAKE_AWAY both test the order number only; this branch
                        // also skips null orders.
                        if (searchType == SearchType.ORDER) {
                            if (order != null && order.getOrderNo() != null && CommonUtils.removeVietnameseAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(filterPattern)) {
                                listFilter.add(order);
                            }
                        } else if (searchType == SearchType.TABLE) {
                            if (order.getTableName() != null
                                && CommonUtils.removeVietnameseAccents(order.getTableName().toLowerCase(Locale.getDefault())).contains(filterPattern)) {
                                listFilter.add(order);
                            }
                        } else if (searchType == SearchType.CUSTOMER) {
                            if (isSearchedByCustomer(filterPattern, order)) {
                                listFilter.add(order);
                            }
                        } else if (searchType == SearchType.FOR_TAKE_AWAY) {
                            if (isSearchedForTakeAway(filterPattern, order)) {
                                listFilter.add(order);
                            }
                        } else if (searchType == SearchType.FOR_DELIVERY) {
                            if (isSearchedForDelivery(filterPattern, order)) {
                                listFilter.add(order);
                            }
                        } else {
                            if (isSearchedForBooking(filterPattern, order)) {
                                listFilter.add(order);
                            }
                        }
                    }
                }
                // On an exception the catch below only logs, so values and count keep their
                // defaults. The partly filled listFilter is still what publishResults shows.
                results.values = listFilter;
                results.count = listFilter.size();

            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            try {
                // Runs on the main thread. It reads listFilter directly rather than filterResults
                // and then redraws the whole list.
                mData.clear();
                mData.addAll(listFilter);
                notifyDataSetChanged();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Matches when the lowercased, accent-stripped customer name contains the pattern, or when
     * PhoneFormatter.isSamePhone accepts the customer phone against the pattern.
     */
    private boolean isSearchedByCustomer(String filterPattern, HandOverOrder order) {
        return ((order.getCustomerName() != null && CommonUtils.removeVietnameseAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(filterPattern))
            || PhoneFormatter.isSamePhone(order.getCustomerTel(), filterPattern));
    }

    /**
     * Take-away search looks only at the order number.
     */
    private boolean isSearchedForTakeAway(String filterPattern, HandOverOrder order) {
        return (order.getOrderNo() != null && CommonUtils.removeVietnameseAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(filterPattern));
    }

    /**
     * Delivery search is the widest: a match on order number, customer name or phone is enough.
     */
    private boolean isSearchedForDelivery(String filterPattern, HandOverOrder order) {
        return (order.getOrderNo() != null && CommonUtils.removeVietnameseAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(filterPattern))
            || (order.getCustomerName() != null && CommonUtils.removeVietnameseAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(filterPattern))
            || PhoneFormatter.isSamePhone(order.getCustomerTel(), filterPattern);
    }

    /**
     * Same test as isSearchedByCustomer. It also serves as the default for search types not
     * handled above.
     */
    private boolean isSearchedForBooking(String filterPattern, HandOverOrder order) {
        return ((order.getCustomerName() != null && CommonUtils.removeVietnameseAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(filterPattern))
            || PhoneFormatter.isSamePhone(order.getCustomerTel(), filterPattern));
    }

    /**
     * Holds one row. The six view fields are filled by ButterKnife.bind in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvOrderNo)
        TextView tvOrderNo;
        @BindView(R.id.ivIcon)
        ImageView ivIcon;
        @BindView(R.id.tvTableName)
        TextView tvTableName;
        @BindView(R.id.tvCustomerInfo)
        TextView tvCustomerInfo;
        @BindView(R.id.tvTotalAmount)
        TextView tvTotalAmount;
        @BindView(R.id.ivCheck)
        ImageView ivCheck;

        /**
         * Root view of the row. It carries the click listener, the background and the position
         * tag.
         */
        private View mConvertView;

        public ViewHolder(View v) {
            super(v);
            try {
                mConvertView = v;
                // The position comes from the tag that bind stores, so a click reports the index
                // in the shown, filtered rows, not in listOriginal.
                mConvertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickItemListener != null) {
                            onClickItemListener.onClickItem((int) view.getTag());
                        }
                    }
                });
                TouchFeedback.applyFadeOnTouch(mConvertView);
                // If anything here throws, the exception is only logged and the holder may keep
                // null view fields. bind then fails inside its own catch.
                ButterKnife.bind(this, v);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        public void bind(HandOverOrder order, int position) {
            try {
                tvOrderNo.setText(order.getOrderNo());

                updateView(order);
                tvTotalAmount.setText(CommonUtils.formatAmountFixed(order.getTotalAmount()));

                // The tag is set on every bind so that a recycled view reports its new position on
                // click.
                mConvertView.setTag(position);
                // Both branches set check visibility and background because holders are recycled.
                // Without the else, a reused row would keep the grey look of an order selected
                // earlier.
                if (order.isSelected()) {
                    ivCheck.setVisibility(View.VISIBLE);
                    mConvertView.setBackgroundColor(Color.parseColor("#cccccc"));
                } else {
                    ivCheck.setVisibility(View.GONE);
                    mConvertView.setBackgroundColor(Color.parseColor("#ffffff"));
                }

            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        private void updateView(HandOverOrder order) {
            // The row layout follows the type the presenter derives from the current role and the
            // order, not the order's raw status field.
            EOrderStatus orderType = presenter.getEOrderStatusByOrderType(AppController.currentRole, order);
            String status = "";
            StringBuilder table = new StringBuilder();
            String tableName = order.getTableName();
            String customerName = order.getCustomerName();
            String customerTel = order.getCustomerTel();

            // Resets both text rows first, because a recycled view may still hold another case's
            // visibility. Each case then hides or fills what it needs.
            tvCustomerInfo.setVisibility(View.GONE);
            tvTableName.setVisibility(View.VISIBLE);
            switch (orderType) {
                case SERVING:
                    status = context.getResources().getString(R.string.order_list_spn_serving);
                    ivIcon.setImageResource(R.drawable.ic_state_eating);
                    if (!TextUtils.isEmpty(tableName)) {
                        // The label is the localized table title, a space, then the table name.
                        // With no table name the row is hidden instead.
                        table.append(context.getResources().getString(R.string.title_booking_table)).append(" ").append(tableName);
                        tvTableName.setText(table.toString());
                    }
                    else tvTableName.setVisibility(View.GONE);
                    break;
                case TAKE_AWAY:
                    status = context.getResources().getString(R.string.order_list_spn_take_away);
                    // Take-away rows show neither a table label nor a customer line.
                    ivIcon.setImageResource(R.drawable.ic_delivery_blue);
                    tvTableName.setVisibility(View.GONE);
                    tvCustomerInfo.setVisibility(View.GONE);
                    break;
                case BOOKING:
                    status = context.getResources().getString(R.string.order_list_spn_reserved);
                    ivIcon.setImageResource(R.drawable.ic_booking_blue);
                    if (!TextUtils.isEmpty(tableName)) {
                        table.append(context.getResources().getString(R.string.title_booking_table)).append(" ").append(tableName);
                        tvTableName.setText(table.toString());
                    }
                    else tvTableName.setVisibility(View.GONE);

                    // The customer line is the name, plus a space and the phone when a phone is
                    // set, with only the name in bold black. For name 'AB' and phone '123' the
                    // text is 'AB 123' and both spans cover 0 to 2. indexOf returns 0 because the
                    // text starts with the name.
                    if (!TextUtils.isEmpty(customerName)) {
                        StringBuilder info = new StringBuilder();
                        info.append(customerName);
                        if (!TextUtils.isEmpty(customerTel)) {
                            info.append(" ");
                            info.append(customerTel);
                        }
                        SpannableStringBuilder str = new SpannableStringBuilder(info.toString());
                        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
                        int startStr = info.indexOf(customerName);
                        str.setSpan(boldSpan, startStr, startStr + customerName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        str.setSpan(colorSpan, startStr, startStr + customerName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        tvCustomerInfo.setText(str);
                        tvCustomerInfo.setVisibility(View.VISIBLE);
                    }
                    break;
                case DELIVERY:
                    status = context.getResources().getString(R.string.order_list_spn_delivery);
                    ivIcon.setImageResource(R.drawable.ic_delivery_order);
                    tvTableName.setVisibility(View.GONE);
                    // Same customer line as for bookings, but with no table label.
                    if (!TextUtils.isEmpty(customerName)) {
                        StringBuilder info = new StringBuilder();
                        info.append(customerName);
                        if (!TextUtils.isEmpty(customerTel)) {
                            info.append(" ");
                            info.append(customerTel);
                        }
                        SpannableStringBuilder str = new SpannableStringBuilder(info.toString());
                        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
                        int startStr = info.indexOf(customerName);
                        str.setSpan(boldSpan, startStr, startStr + customerName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        str.setSpan(colorSpan, startStr, startStr + customerName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        tvCustomerInfo.setText(str);
                        tvCustomerInfo.setVisibility(View.VISIBLE);
                    }
                    break;
                case REQUEST_PAYMENT:
                    status = context.getResources().getString(R.string.handover_order_spn_request_payment);
                    ivIcon.setImageResource(R.drawable.ic_state_calculating);
                    if (!TextUtils.isEmpty(tableName)) {
                        table.append(context.getResources().getString(R.string.title_booking_table)).append(" ").append(tableName);
                        tvTableName.setText(table.toString());
                    }
                    else tvTableName.setVisibility(View.GONE);
                    break;
                case WAIT_PAYMENT:
                    status = context.getResources().getString(R.string.order_list_spn_waiting_payment);
                    // A waiting-payment order takes its icon from its underlying status. Any other
                    // status shows no icon.
                    OrderStatus orderStatus = OrderStatus.getOrderStatus(order.getOrderStatus());
                    if (orderStatus == OrderStatus.SERVING)
                        ivIcon.setImageResource(R.drawable.ic_state_eating);
                    else if (orderStatus == OrderStatus.REQUEST_PAYMENT)
                        ivIcon.setImageResource(R.drawable.ic_state_calculating);
                    else
                        ivIcon.setImageDrawable(null);

                    if (!TextUtils.isEmpty(tableName)) {
                        table.append(context.getResources().getString(R.string.title_booking_table)).append(" ").append(tableName);
                        tvTableName.setText(table.toString());
                    }
                    else tvTableName.setVisibility(View.GONE);
                    break;
            }
        }
    }

}
