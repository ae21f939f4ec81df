/*
 * Binds delivery orders into a RecyclerView list and picks, for each row, which action button to
 * show from the order status and delivery form, sending taps to an IAction callback. Two list
 * references are kept: sourceOrders holds everything handed in, and displayedOrders is what
 * getItemCount and onBindViewHolder read. The OrderFilter from getOrderFilter rebuilds
 * displayedOrders from sourceOrders, refreshes the list and reports the match count to the
 * IOnSearchResult listener. setData points both references at a new list, which drops any earlier
 * filter result until applyFilter runs again.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.enums.AhamoveOrderStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.listener.IOnSearchResult;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.view.IconButton;

public class DeliveryBookListAdapter extends RecyclerView.Adapter<DeliveryBookListAdapter.ViewHolder> {

    private Context context;
    /**
     * Full, unfiltered list that every filter pass reads from; it can be null until setData
     * supplies a list or applyFilter replaces it with an empty one.
     */
    private List<Order> sourceOrders;
    /**
     * Rows actually shown; it starts as the same reference as sourceOrders and becomes a new list
     * after each applyFilter.
     */
    private List<Order> displayedOrders;
    /**
     * Receiver of row actions; every click handler checks it for null, so with no action set the
     * buttons do nothing.
     */
    private IAction action;
    private IOnSearchResult searchResultListener;
    /**
     * Created lazily by getOrderFilter and reused on later calls.
     */
    private OrderFilter orderFilter;

    /**
     * Both list fields take the same list, so with no filter applied the rows appear in the given
     * order; a null list is accepted and yields zero rows.
     */
    public DeliveryBookListAdapter(Context context, List<Order> orders, IAction action , IOnSearchResult searchResultListener) {
        this.context = context;
        this.sourceOrders = orders;
        this.displayedOrders = orders;
        this.action = action;
        this.searchResultListener = searchResultListener;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        if (displayedOrders != null) {
            return displayedOrders.size();
        } else {
            return 0;
        }
    }

    /**
     * OrderFilter is an inner class, so the single instance created here reads and replaces this
     * adapter's lists directly.
     */
    public OrderFilter getOrderFilter() {
        if (orderFilter == null) {
            orderFilter = new OrderFilter();
        }
        return orderFilter;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows alternate backgrounds by position parity: row 0 gets the _0 drawable, row 1 the _1
        // drawable, and row 2 the _0 drawable again.
        Order order = displayedOrders.get(position);
        if (position % 2 == 0) {
            holder.layoutRoot.setBackgroundResource(R.drawable.bg_item_check_product_0);
        } else {
            holder.layoutRoot.setBackgroundResource(R.drawable.bg_item_check_product_1);
        }
        // Waiting, unprocessed and sent-to-provider orders, and delivering or delivered orders
        // with no SA invoice ref, get an action button. Each branch sets all four buttons'
        // visibility because holders are recycled and would otherwise keep the previous row's
        // buttons.
        if (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue()
                || order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue()
                || order.getOrderStatus() == OrderStatus.AHAMOVE_ORDER_SEND.getValue()
                || ((order.getOrderStatus() == OrderStatus.DELIVERING.getValue()
                || order.getOrderStatus() == OrderStatus.DELIVERED.getValue()) && CommonUtils.isNullOrBlank(order.getSAInvoiceRefNo()))) {
            // Example: a NOT_PROCESS order with form "AHM" and an empty bill number shows only
            // btnSendAhamove; the same order with a bill number falls through to btnDelivery.
            if (TextUtils.equals(order.getDeliveryForm(), "AHM") && TextUtils.isEmpty(order.getBillNo())) {
                holder.btnSendAhamove.setVisibility(View.VISIBLE);
                holder.btnDelivery.setVisibility(View.GONE);
                holder.btnStatePaid.setVisibility(View.GONE);
                holder.btnPayment.setVisibility(View.GONE);
                holder.btnSendAhamove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exceptions from the callback are logged and swallowed so a failing
                        // action does not crash the list.
                        try {
                            if (action != null) {
                                action.sendOrder(order);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            } else {
                holder.btnDelivery.setVisibility(View.VISIBLE);
                holder.btnPayment.setVisibility(View.GONE);
                holder.btnStatePaid.setVisibility(View.GONE);
                holder.btnSendAhamove.setVisibility(View.GONE);
                holder.btnDelivery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (action != null) {
                                action.deliveryOrder(order);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            }
        } else if (order.getOrderStatus() == OrderStatus.PAID.getValue()) {
            // Paid orders show only the paid indicator; this method sets no click listener on it.
            holder.btnDelivery.setVisibility(View.GONE);
            holder.btnPayment.setVisibility(View.GONE);
            holder.btnSendAhamove.setVisibility(View.GONE);
            holder.btnStatePaid.setVisibility(View.VISIBLE);
        } else {
            // Every other status lands here and shows the payment button, including DELIVERING or
            // DELIVERED once an SA invoice ref is present.
            holder.btnDelivery.setVisibility(View.GONE);
            holder.btnPayment.setVisibility(View.VISIBLE);
            holder.btnStatePaid.setVisibility(View.GONE);
            holder.btnSendAhamove.setVisibility(View.GONE);
            holder.btnPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (action != null) {
                            action.paymentOrder(order);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        }
        // The invoice text prefers the bill number, adds the SA invoice ref when both exist, and
        // otherwise uses the order number. For example, bill "B1" with ref "R2" shows "B1 - R2",
        // no bill with ref "R2" shows "R2", and neither shows the order number.
        String orderInvoiceNo = order.getOrderNo();
        if (!TextUtils.isEmpty(order.getBillNo())) {
            orderInvoiceNo = order.getBillNo();
            if (!TextUtils.isEmpty(order.getSAInvoiceRefNo())) {
                orderInvoiceNo = orderInvoiceNo + " - " + order.getSAInvoiceRefNo();
            }
        } else if (!TextUtils.isEmpty(order.getSAInvoiceRefNo())) {
            orderInvoiceNo = order.getSAInvoiceRefNo();
        }
        holder.tvOrderInvoiceNo.setText(orderInvoiceNo);
        // Missing text is set to an empty string rather than skipped, so a recycled row never
        // keeps the previous order's value.
        if (!CommonUtils.isNullOrBlank(order.getCustomerName())) {
            holder.tvCustomerName.setText(order.getCustomerName());
        } else {
            holder.tvCustomerName.setText("");
        }
        if (!CommonUtils.isNullOrBlank(order.getShippingAddress())) {
            holder.tvShippingAddress.setText(order.getShippingAddress());
        } else {
            holder.tvShippingAddress.setText("");
        }
        if (!CommonUtils.isNullOrBlank(order.getDeliveryEmployeeName())) {
            holder.tvDeliverName.setText(order.getDeliveryEmployeeName());
        } else {
            holder.tvDeliverName.setText("");
        }
        if (order.getShippingDate() != null) {
            // The shipping date uses a 12-hour clock with an AM/PM marker, while the due date
            // below is split into a 24-hour time and a separate date.
            holder.tvTimeDelivery.setText(DateUtils2.formatDate(order.getShippingDate(), "dd/MM/yyyy hh:mm a"));
        } else {
            holder.tvTimeDelivery.setText("");
        }
        if (order.getShippingDueDate() != null) {
            holder.tvReceiveTime.setText(DateUtils2.formatDate(order.getShippingDueDate(), "HH:mm"));
            holder.tvReceiveDate.setText(DateUtils2.formatDate(order.getShippingDueDate(), "dd/MM/yyyy"));
        } else {
            holder.tvReceiveTime.setText("");
            holder.tvReceiveDate.setText("");
        }

        holder.tvDeliverAmount.setText(CommonUtils.formatAmount(order.getDeliveryAmount()));
        holder.tvDeliverPartnerAmount.setText(CommonUtils.formatAmount(order.getPartnerDeliveryFee()));
        // A positive remaining amount is shown in place of the total; a zero or negative remainder
        // falls back to the total amount.
        if (order.getRemainAmount() > 0) {
            holder.tvTotalAmount.setText(CommonUtils.formatAmount(order.getRemainAmount()));
        } else {
            holder.tvTotalAmount.setText(CommonUtils.formatAmount(order.getTotalAmount()));
        }
        holder.tvOrderAhamoveStatus.setText(AhamoveOrderStatus.getStatusName(order.getDeliveryProviderStatus()));
        // Delete is offered for every status except PAID.
        if (order.getOrderStatus() != OrderStatus.PAID.getValue()) {
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action != null) {
                        action.deleteOrder(order);
                    }
                }
            });
        } else {
            holder.ivDelete.setVisibility(View.GONE);
        }
        // neu giao hang ahamove thi hien thi cac truong ahamove, an thoi gian giao
        if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
            // Both branches set the same four views to opposite states, so a recycled row that
            // switches between "AHM" and another form never keeps the old layout.
            CommonUtils.setViewsVisibility(View.VISIBLE, holder.tvDeliverAmount, holder.tvDeliverPartnerAmount, holder.tvOrderAhamoveStatus);
            CommonUtils.setViewsVisibility(View.GONE, holder.llTimeDelivery);
        } else {
            CommonUtils.setViewsVisibility(View.GONE, holder.tvDeliverAmount, holder.tvDeliverPartnerAmount, holder.tvOrderAhamoveStatus);
            CommonUtils.setViewsVisibility(View.VISIBLE, holder.llTimeDelivery);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_delivery_book, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces both references with the same list and does not notify the RecyclerView here; any
     * previous filter result is discarded.
     */
    public void setData(List<Order> data) {
        sourceOrders = data;
        displayedOrders = data;
    }

    /**
     * Checks the unfiltered source, so it returns true even when the current filter shows zero
     * rows.
     */
    public boolean checkHaveData() {
        return sourceOrders != null && sourceOrders.size() > 0;
    }

    /**
     * Row actions fired from onBindViewHolder: deleteOrder from the delete icon, and
     * deliveryOrder, paymentOrder and sendOrder from their matching buttons.
     */
    public interface IAction {
        void deleteOrder(Order order);
        void deliveryOrder(Order order);
        void paymentOrder(Order order);
        void sendOrder(Order order);
    }

    /**
     * Looks up the row's views once per inflated layout so each rebind avoids repeated
     * findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutRoot;
        LinearLayout llTimeDelivery;
        LinearLayout btnDelivery;
        LinearLayout btnPayment;
        LinearLayout btnSendAhamove;
        IconButton btnStatePaid;
        TextView tvOrderInvoiceNo;
        TextView tvCustomerName;
        TextView tvShippingAddress;
        TextView tvDeliverName;
        TextView tvTimeDelivery;
        TextView tvTotalAmount;
        TextView tvReceiveDate;
        TextView tvReceiveTime;
        TextView tvDeliverAmount;
        TextView tvDeliverPartnerAmount;
        TextView tvOrderAhamoveStatus;
        ImageView ivDelete;

        ViewHolder(View view) {
            super(view);
            layoutRoot = view.findViewById(R.id.layoutRoot);
            llTimeDelivery = view.findViewById(R.id.llTimeDelivery);
            btnDelivery = view.findViewById(R.id.btnDelivery);
            btnPayment = view.findViewById(R.id.btnPayment);
            btnSendAhamove = view.findViewById(R.id.btnSendAhamove);
            btnStatePaid = view.findViewById(R.id.btnStatePaid);
            tvOrderInvoiceNo = view.findViewById(R.id.tvOrderInvoiceNo);
            tvCustomerName = view.findViewById(R.id.tvCustomerName);
            tvShippingAddress = view.findViewById(R.id.tvShippingAddress);
            tvDeliverName = view.findViewById(R.id.tvDeliverName);
            tvTimeDelivery = view.findViewById(R.id.tvTimeDelivery);
            tvTotalAmount = view.findViewById(R.id.tvTotalAmount);
            tvReceiveDate = view.findViewById(R.id.tvReceiveDate);
            tvReceiveTime = view.findViewById(R.id.tvReceiveTime);
            tvDeliverAmount = view.findViewById(R.id.tvDeliverAmount);
            tvDeliverPartnerAmount = view.findViewById(R.id.tvDeliverPartnerAmount);
            tvOrderAhamoveStatus = view.findViewById(R.id.tvOrderAhamoveStatus);
            ivDelete = view.findViewById(R.id.ivDelete);
        }
    }

    public class OrderFilter {
        /**
         * Keeps only orders whose delivery form is "AHM", optionally narrowed by status and
         * keyword. A status of 1 or more must equal the order's provider status; 0 or below
         * accepts any status. Order number, bill number, SA invoice ref and customer name are
         * tested in that order, and the first substring hit selects the order. A blank keyword
         * accepts every order that passed the status check.
         */
        private List<Order> filterByStatus(final String keyword, final int status) {
            List<Order> filteredList = new ArrayList<>();
            String newKeyword = keyword;
            if (!CommonUtils.isNullOrBlank(newKeyword)) {
                newKeyword = CommonUtils.removeVietnameseAccents(newKeyword.toLowerCase(Locale.getDefault()));
            }
            // Copied into an effectively final local so the anonymous predicate can capture it.
            String finalNewKeyword = newKeyword;
            // CollectionUtils.select appends matching orders to filteredList and leaves
            // sourceOrders unchanged.
            CollectionUtils.select(sourceOrders, new Predicate<Order>() {
                @Override
                public boolean evaluate(Order order) {
                    try {
                        if (!TextUtils.equals(order.getDeliveryForm(), "AHM")) return false;
                        boolean result = true;
                        if (status >= 1) {
                            result = status == order.getDeliveryProviderStatus();
                        }
                        if (!result) return false;
                        if (CommonUtils.isNullOrBlank(finalNewKeyword)) {
                            return true;
                        }
                        String orderNo = order.getOrderNo();
                        String billNo = order.getBillNo();
                        String saInvoiceRefNo = order.getSAInvoiceRefNo();
                        String customerName = order.getCustomerName();
                        boolean selected = false;
                        if (!CommonUtils.isNullOrBlank(orderNo)) {
                            // Each field is lowercased with the default locale and then passed to
                            // removeVietnameseAccents, the same steps applied to the keyword, so
                            // both sides compare in the same form.
                            orderNo = CommonUtils.removeVietnameseAccents(orderNo.toLowerCase(Locale.getDefault()));
                            selected = orderNo.contains(finalNewKeyword);
                        }
                        if (!selected && !CommonUtils.isNullOrBlank(billNo)) {
                            billNo = CommonUtils.removeVietnameseAccents(billNo.toLowerCase(Locale.getDefault()));
                            selected = billNo.contains(finalNewKeyword);
                        }
                        if (!selected && !CommonUtils.isNullOrBlank(saInvoiceRefNo)) {
                            saInvoiceRefNo = CommonUtils.removeVietnameseAccents(saInvoiceRefNo.toLowerCase(Locale.getDefault()));
                            selected = saInvoiceRefNo.contains(finalNewKeyword);
                        }
                        if (!selected && !CommonUtils.isNullOrBlank(customerName)) {
                            customerName = CommonUtils.removeVietnameseAccents(customerName.toLowerCase(Locale.getDefault()));
                            selected = customerName.contains(finalNewKeyword);
                        }
                        return selected;
                    } catch (Exception ex) {
                        // An exception while reading an order is logged, and that order is left
                        // out of the result.
                        CommonUtils.logException(ex);
                    }
                    return false;
                }
            }, filteredList);
            return filteredList;
        }

        @NotNull
        private List<Order> filterByPartner(String keyword, String partnerId) {
            List<Order> filteredList;

            // B1: Filter theo searchKey + deliveryPartnerID
            if (CommonUtils.isNullOrBlank(keyword) && StringUtils.equals("00000000-0000-0000-0000-000000000000", partnerId)) {
                // Không có keyword + partnerId là tất cả => lấy tất cả
                filteredList = new ArrayList<>(sourceOrders);
            } else {
                // Here the keyword is lowercased before removeVietnameseAccents runs, while the
                // order fields below go through removeVietnameseAccents first and are lowercased
                // after.
                String finalKeyword = !CommonUtils.isNullOrBlank(keyword)
                        ? CommonUtils.removeVietnameseAccents(keyword.toLowerCase(Locale.getDefault()))
                        : "";

                List<Order> sourceList = sourceOrders;
                // Iterates by index over sourceOrders, which applyFilter has already replaced with
                // an empty list if it was null.
                int size = sourceList.size();

                filteredList = new ArrayList<>();

                for (int i = 0; i < size; i++) {
                    Order order = sourceList.get(i);

                    // Lọc theo partnerID nếu không phải ALL
                    if (StringUtils.equals("00000000-0000-0000-0000-000000000000", partnerId)
                            || StringUtils.equals(partnerId, order.getDeliveryPartnerID())) {

                        if (!CommonUtils.isNullOrBlank(keyword)) {
                            String orderNo = order.getOrderNo();
                            String saInvoiceRefNo = order.getSAInvoiceRefNo();
                            String customerName = order.getCustomerName();
                            String deliveryEmployeeName = order.getDeliveryEmployeeName();

                            // Thực hiện từng điều kiện lọc
                            if (!TextUtils.isEmpty(orderNo) &&
                                    CommonUtils.removeVietnameseAccents(orderNo).toLowerCase(Locale.getDefault()).contains(finalKeyword)) {
                                filteredList.add(order);
                            } else if (!TextUtils.isEmpty(saInvoiceRefNo) &&
                                    CommonUtils.removeVietnameseAccents(saInvoiceRefNo).toLowerCase(Locale.getDefault()).contains(finalKeyword)) {
                                filteredList.add(order);
                            } else if (!TextUtils.isEmpty(customerName) &&
                                    CommonUtils.removeVietnameseAccents(customerName).toLowerCase(Locale.getDefault()).contains(finalKeyword)) {
                                filteredList.add(order);
                            } else if (!TextUtils.isEmpty(deliveryEmployeeName) &&
                                    CommonUtils.removeVietnameseAccents(deliveryEmployeeName).toLowerCase(Locale.getDefault()).contains(finalKeyword)) {
                                filteredList.add(order);
                            }
                        } else {
                            // Không có keyword => lấy tất cả theo partner
                            filteredList.add(order);
                        }
                    }
                }
            }

            // B2: Nếu filteredList không rỗng thì lọc tiếp: bỏ deliveryForm == "AHM"
            if (!filteredList.isEmpty()) {
                // Dropping every "AHM" order here means this result never shares an order with
                // filterByStatus, which keeps only "AHM" orders.
                ArrayList<Order> result = new ArrayList<>();
                CollectionUtils.select(filteredList, new Predicate<Order>() {
                            @Override
                            public boolean evaluate(Order order) {
                                return !TextUtils.equals(order.getDeliveryForm(), "AHM");
                            }
                        },
                        result
                );
                return result;
            }

            // B3: Nếu filteredList rỗng thì trả về chính nó
            return filteredList;
        }

        /**
         * @param isListAhamoveTab có phải là màn hình danh sách giao hàng Ahamove hay ko
         * @param status trạng thái của ahamove
         */
        public void applyFilter(String keyword, String partnerId, boolean isListAhamoveTab, int status) {
            // A null source becomes an empty list here, so both filters can read it and a search
            // with no data reports 0.
            if (sourceOrders == null) {
                sourceOrders = new ArrayList<>();
            }
            List<Order> filteredList;
            // The tab flag picks the filter: status-based for the provider tab, partner-based
            // otherwise. filterByStatus ignores partnerId, and filterByPartner ignores status.
            if (isListAhamoveTab) {
                filteredList = filterByStatus(keyword, status);
            } else {
                filteredList = filterByPartner(keyword, partnerId);
            }
            // displayedOrders now points at a fresh list while sourceOrders is kept, so each later
            // filter starts again from the full set.
            displayedOrders = filteredList;
            notifyDataSetChanged();
            if (searchResultListener != null) {
                // Reports the number of rows now shown, for example 0 when nothing matched, after
                // the refresh has been requested.
                searchResultListener.onFinish(filteredList.size());
            }
        }
    }

}
