/*
 * Lists delivery orders as cards whose action buttons depend on order status, and passes delete,
 * deliver and pay taps to an IAction callback. The adapter keeps two lists: orders is the full
 * source and filteredOrders is what gets drawn. Both point to the same list until
 * OrderSearcher.search replaces filteredOrders with a new filtered copy, and setData resets both.
 * Each search also reports its match count to IOnSearchResult, so the caller can show an empty
 * state.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.listener.IOnSearchResult;
import vn.com.cyretro.qlnh.object.Order;

public class MobileDeliveryBookingListAdapter extends RecyclerView.Adapter<MobileDeliveryBookingListAdapter.OrderViewHolder> {
    private Context context;
    /**
     * Full source list that search reads. Search replaces it with an empty list when it is null.
     */
    private List<Order> orders;
    /**
     * Rows currently drawn. getItemCount treats null as zero rows.
     */
    private List<Order> filteredOrders;
    private OrderSearcher searcher;

    private IAction action;
    private IOnSearchResult searchListener;

    public MobileDeliveryBookingListAdapter(Context context, List<Order> list, IAction action, IOnSearchResult searchResult) {
        this.context = context;
        this.orders = list;
        this.filteredOrders = list;
        this.action = action;
        this.searchListener = searchResult;
    }

    @Override
    public int getItemCount() {
        return filteredOrders != null ? filteredOrders.size() : 0;
    }

    /**
     * Created on first use and reused afterwards, so every caller shares one searcher bound to
     * this adapter.
     */
    public OrderSearcher getSearcher() {
        if (searcher == null) {
            searcher = new OrderSearcher();
        }
        return searcher;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        final Order order = filteredOrders.get(position);


        // && binds tighter than ||. The deliver button therefore shows for WAIT_DELIVERY or
        // NOT_PROCESS orders, and for DELIVERING or DELIVERED orders only while they have no SA
        // invoice number. For example, a DELIVERED order whose SA invoice ref is "X1" falls to the
        // else branch and gets the pay button.
        if (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue() || order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue() || (order.getOrderStatus() == OrderStatus.DELIVERING.getValue() || order.getOrderStatus() == OrderStatus.DELIVERED.getValue()) && CommonUtils.isNullOrBlank(order.getSAInvoiceRefNo())) {
            holder.buttonRootLayout.setVisibility(View.VISIBLE);
            holder.deliveryLayout.setVisibility(View.VISIBLE);
            holder.paymentLayout.setVisibility(View.GONE);
            holder.statusPaidLayout.setVisibility(View.GONE);
            // The listener is set on every bind because a recycled holder may still carry one
            // bound to another order.
            holder.deliveryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (action != null) {
                            action.deliveryOrder(order);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } else {
            // Paid orders hide the whole button bar, so the deliver and pay layouts inside it need
            // no reset here.
            if (order.getOrderStatus() == OrderStatus.PAID.getValue()) {
                holder.buttonRootLayout.setVisibility(View.GONE);
                holder.statusPaidLayout.setVisibility(View.VISIBLE);
            } else {
                holder.buttonRootLayout.setVisibility(View.VISIBLE);
                holder.deliveryLayout.setVisibility(View.GONE);
                holder.paymentLayout.setVisibility(View.VISIBLE);
                holder.statusPaidLayout.setVisibility(View.GONE);
                // The pay button goes to any order that is neither paid nor eligible for delivery
                // under the condition above.
                holder.paymentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (action != null) {
                                action.paymentOrder(order);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }

        }

        // Once present, the SA invoice number is shown in place of the order number.
        if (!CommonUtils.isNullOrBlank(order.getSAInvoiceRefNo())) {
            holder.invoiceNoView.setText(order.getSAInvoiceRefNo());
        } else {
            holder.invoiceNoView.setText(order.getOrderNo());
        }

        if (!CommonUtils.isNullOrBlank(order.getCustomerName())) {
            // The label string goes directly before the name; no separator is added here.
            holder.customerNameView.setText(String.format("%s%s", context.getString(R.string.print_common_customer_name), order.getCustomerName()));
            holder.customerNameView.setVisibility(View.VISIBLE);
        } else {
            holder.customerNameView.setVisibility(View.GONE);
        }

        if (!CommonUtils.isNullOrBlank(order.getShippingAddress())) {
            holder.shippingAddressView.setText(order.getShippingAddress());
            holder.shippingAddressView.setVisibility(View.VISIBLE);
        } else {
            holder.shippingAddressView.setVisibility(View.GONE);
        }

        // Builds "employee, hh:mm - dd/MM/yyyy", skipping the comma when there is no employee. For
        // example "An, 02:30 - 05/01/2024", or just "02:30 - 05/01/2024". The "HH" pattern is a
        // 24-hour clock.
        StringBuilder receive = new StringBuilder();
        if (!CommonUtils.isNullOrBlank(order.getDeliveryEmployeeName())) {
            receive.append(order.getDeliveryEmployeeName());
        }
        if (order.getShippingDueDate() != null) {
            String hours = DateUtils2.formatDate(order.getShippingDueDate(), "HH:mm");
            String date = DateUtils2.formatDate(order.getShippingDueDate(), "dd/MM/yyyy");

            if (receive.length() > 0) {
                receive.append(", ");
            }
            receive.append(hours);

            receive.append(" - ");

            receive.append(date);
        }
        String receiveString = receive.toString();
        if (!CommonUtils.isNullOrBlank(receiveString)) {
            holder.deliverNameTimeView.setText(receiveString);
            holder.deliverNameAndReceiveLayout.setVisibility(View.VISIBLE);
        } else {
            holder.deliverNameAndReceiveLayout.setVisibility(View.GONE);
        }

        if (order.getShippingDate() != null) {
            // This pattern uses hh plus an a marker, unlike the HH:mm due time built above.
            String deliveryDate = DateUtils2.formatDate(order.getShippingDate(), "dd/MM/yyyy hh:mm a");
            holder.timeDeliveryView.setText(deliveryDate);
            holder.timeDeliveryView.setVisibility(View.VISIBLE);
        } else {
            holder.timeDeliveryView.setVisibility(View.GONE);
        }
        holder.totalAmountView.setText(CommonUtils.formatAmountFixed(order.getTotalAmount()));

        // Any order not yet paid can be cancelled, whichever status button it shows.
        if (order.getOrderStatus() != OrderStatus.PAID.getValue()) {
            holder.cancelLayout.setVisibility(View.VISIBLE);
            holder.cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action != null) {
                        action.deleteOrder(order);
                    }
                }
            });
        } else {
            holder.cancelLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_mobile_delivery_book_item, parent, false);
        return new OrderViewHolder(v);
    }

    /**
     * Both lists point at the new data, which drops any active filter until search runs again.
     */
    public void setData(List<Order> data) {
        this.orders = data;
        this.filteredOrders = data;
        notifyDataSetChanged();
    }

    /**
     * Checks the full list, not the filtered one, so it stays true while a search shows zero rows.
     */
    public boolean checkHaveData() {
        return orders != null && orders.size() > 0;
    }

    public interface IAction {
        void deleteOrder(Order order);

        void deliveryOrder(Order order);

        void paymentOrder(Order order);
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView invoiceNoView;
        TextView customerNameView;
        TextView shippingAddressView;
        TextView timeDeliveryView;
        TextView totalAmountView;
        TextView deliverNameTimeView;
        LinearLayout deliverNameAndReceiveLayout;
        LinearLayout cancelLayout;
        LinearLayout deliveryLayout;
        LinearLayout paymentLayout;
        LinearLayout statusPaidLayout;
        LinearLayout buttonRootLayout;

        OrderViewHolder(View itemView) {
            super(itemView);
            invoiceNoView = itemView.findViewById(R.id.tvOrderInvoiceNo);
            customerNameView = itemView.findViewById(R.id.tvCustomerName);
            shippingAddressView = itemView.findViewById(R.id.tvShippingAddress);
            timeDeliveryView = itemView.findViewById(R.id.tvTimeDelivery);
            totalAmountView = itemView.findViewById(R.id.tvTotalAmount);
            deliverNameTimeView = itemView.findViewById(R.id.tvDeliverNameAndReceiveTime);
            deliverNameAndReceiveLayout = itemView.findViewById(R.id.layoutDeliverNameAndReceiveTime);
            statusPaidLayout = itemView.findViewById(R.id.layoutStatusPaid);
            cancelLayout = itemView.findViewById(R.id.layoutCancel);
            deliveryLayout = itemView.findViewById(R.id.layoutDelivery);
            paymentLayout = itemView.findViewById(R.id.layoutPayment);
            buttonRootLayout = itemView.findViewById(R.id.lnButtonRoot);
        }
    }

    /**
     * Rebuilds filteredOrders from orders by delivery partner and text query, redraws, and reports
     * the match count.
     */
    public class OrderSearcher {
        public void search(String query, String deliveryPartnerId) {
            if (orders == null) {
                orders = new ArrayList<>();
            }
            int total = 0;
            List<Order> list;
            // With a blank query and the all-zero partner id constant, every order is copied
            // without any checks.
            if (CommonUtils.isNullOrBlank(query) && StringUtils.equals("00000000-0000-0000-0000-000000000000", deliveryPartnerId)) {
                list = new ArrayList<>(orders);
                total = list.size();
            } else {
                // The query is lowercased with the default locale, then stripped of accents once.
                // It stays empty when the query is blank, but blank queries skip the text checks
                // anyway.
                String lowerCaseQuery = "";
                if (!CommonUtils.isNullOrBlank(query)) {
                    lowerCaseQuery = CommonUtils.removeVietnameseAccents(query.toLowerCase(Locale.getDefault()));
                }
                List<Order> data = orders;
                int size = data.size();
                list = new ArrayList<>(size);
                Order order;
                for (int i = 0; i < size; i++) {
                    order = data.get(i);
                    // The partner check passes for every order when the id is the all-zero
                    // constant. Otherwise it passes only on an exact match with the order's
                    // partner id. StringUtils.equals lets either side be null.
                    if (StringUtils.equals("00000000-0000-0000-0000-000000000000", deliveryPartnerId) || StringUtils.equals(deliveryPartnerId, order.getDeliveryPartnerID())) {
                        if (!CommonUtils.isNullOrBlank(query)) {
                            String invoiceNo = order.getOrderNo();
                            String SAInvoiceNo = order.getSAInvoiceRefNo();
                            String customerName = order.getCustomerName();
                            String deliverName = order.getDeliveryEmployeeName();
                            // Fields are tried in order: order number, SA invoice number, customer
                            // name, then delivery employee name. Empty fields are skipped, and the
                            // else-if chain adds an order at most once even when several fields
                            // match.
                            if (!TextUtils.isEmpty(invoiceNo) && CommonUtils.removeVietnameseAccents(invoiceNo).toLowerCase(Locale.getDefault()).contains(lowerCaseQuery)) {
                                list.add(order);
                            } else if (!TextUtils.isEmpty(SAInvoiceNo) && CommonUtils.removeVietnameseAccents(SAInvoiceNo).toLowerCase(Locale.getDefault()).contains(lowerCaseQuery)) {
                                list.add(order);
                            } else if (!TextUtils.isEmpty(customerName) && CommonUtils.removeVietnameseAccents(customerName).toLowerCase(Locale.getDefault()).contains(lowerCaseQuery)) {
                                list.add(order);
                            } else if (!TextUtils.isEmpty(deliverName) && CommonUtils.removeVietnameseAccents(deliverName).toLowerCase(Locale.getDefault()).contains(lowerCaseQuery)) {
                                list.add(order);
                            }
                        } else {
                            list.add(order);
                        }
                    }
                }
                // Example: with 10 orders, 3 of them carrying the given partner id, and a blank
                // query, total is 3 and the listener gets onFinish(3).
                total = list.size();
            }
            filteredOrders = list;
            // The adapter is refreshed even with zero matches, so old rows are cleared; the
            // listener handles showing the empty state.
            notifyDataSetChanged();
            // The listener is optional. When set, it gets the same count as the new filteredOrders
            // size.
            if (searchListener != null) {
                searchListener.onFinish(total);
            }
        }
    }
}
