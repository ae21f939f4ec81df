/*
 * Keeps every order it is given plus a filtered subset, and the RecyclerView shows only that
 * subset. A new list, a type filter, a search key or a removal all rebuild the subset through
 * applyFilter and redraw the whole list. Each row shows the waiting number, the order number and
 * the formatted total. Taps on the row, the delete button and the take-money button go to the
 * single listener, with the order and its current position.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.TableOrderState;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Danh sách đơn hàng của màn bán hàng nhanh: lọc theo loại đơn (chờ thanh toán, mang về, giao
 * hàng) và theo số chờ hoặc số đơn; mỗi dòng có nút xóa và thu tiền.
 */
public class RecyclerViewListOrderAdapter extends RecyclerView.Adapter<RecyclerViewListOrderAdapter.OrderViewHolder> {

    private final Context context;
    // The hosting list screen.
    private final Fragment fragment;
    /**
     * allOrders holds every order passed to setOrders, minus removed ones. shownOrders is the part
     * of it that passes both filters, and adapter positions index shownOrders.
     */
    private final List<Order> allOrders = new ArrayList<>();
    private final List<Order> shownOrders = new ArrayList<>();
    /**
     * Null means no type filter, so every order passes matchesType.
     */
    private TableOrderState orderTypeFilter;
    private String searchKey = "";
    /**
     * Picks the field that the search key is matched against: the order number for
     * SEARCH_BY_ORDER_NUMBER, the waiting number for any other value.
     */
    private int searchType = ListOrderFragment.SEARCH_BY_QUEUE_NUMBER;
    private IOnButtonClick buttonClickListener;

    public interface IOnButtonClick {
        void onDeleteOrder(View view, Order order, int position);

        void onItemClick(View view, Order order, int position);

        void onTakeMoney(View view, Order order, int position);
    }

    public RecyclerViewListOrderAdapter(Context context, List<Order> orders, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        setOrders(orders);
    }

    public void setOnButtonClickListener(IOnButtonClick buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Copies the elements into allOrders instead of keeping the caller's list, so later edits to
     * that list show only after another setOrders call. A null list leaves the adapter empty.
     */
    public void setOrders(List<Order> orders) {
        allOrders.clear();
        if (orders != null) {
            allOrders.addAll(orders);
        }
        applyFilter();
    }

    public void setOrderTypeFilter(TableOrderState orderTypeFilter) {
        this.orderTypeFilter = orderTypeFilter;
        applyFilter();
    }

    /**
     * key is already trimmed, lower-cased and normalised by the caller.
     */
    public void filter(String key, int searchType) {
        // A null key is stored as "", which matchesKey treats as no search at all.
        this.searchKey = key == null ? "" : key;
        this.searchType = searchType;
        applyFilter();
    }

    /**
     * Matches by order ID, not by object identity, so every entry with that ID is removed. Walking
     * from the end keeps indexes valid while removing. TextUtils.equals treats two null IDs as
     * equal.
     */
    public void removeOrder(Order order) {
        for (int i = allOrders.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(allOrders.get(i).getOrderID(), order.getOrderID())) {
                allOrders.remove(i);
            }
        }
        applyFilter();
    }

    /**
     * Any filter value other than TAKE_AWAY and DELIVERY keeps the orders that are neither
     * take-away nor delivery. That includes orders whose type is null.
     */
    private boolean matchesType(Order order) {
        if (orderTypeFilter == null) {
            return true;
        }
        OrderType type = order.getEOrderType();
        switch (orderTypeFilter) {
            case TAKE_AWAY:
                return type == OrderType.BRING_HOME;
            case DELIVERY:
                return type == OrderType.DELIVERY;
            default:
                return type != OrderType.BRING_HOME && type != OrderType.DELIVERY;
        }
    }

    private boolean matchesKey(Order order) {
        if (TextUtils.isEmpty(searchKey)) {
            return true;
        }
        // With a key set, an order whose chosen field is null is hidden. Otherwise the field is
        // lower-cased and normalised, then searched for the key as a substring: waiting number
        // "A12" with key "12" matches as long as normalisation keeps those characters.
        String value = searchType == ListOrderFragment.SEARCH_BY_ORDER_NUMBER ? order.getOrderNo() : order.getWaitingNumber();
        return value != null && CommonUtils.normalizeSearchText(value.toLowerCase()).contains(searchKey);
    }

    private void applyFilter() {
        shownOrders.clear();
        for (Order order : allOrders) {
            if (matchesType(order) && matchesKey(order)) {
                shownOrders.add(order);
            }
        }
        // Redraws the whole list, because the filtered subset can change anywhere.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shownOrders.size();
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_qs_list_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        final Order order = shownOrders.get(position);
        holder.waitingNumberText.setText(order.getWaitingNumber());
        holder.orderNoText.setText(order.getOrderNo());
        holder.amountText.setText(CommonUtils.formatMoney(order.getTotalAmount()));
        // The lambdas capture the order bound now but read the position at click time. That
        // position can be RecyclerView.NO_POSITION (-1) while the row is being removed or rebound.
        holder.itemView.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onItemClick(v, order, holder.getAdapterPosition());
            }
        });
        holder.deleteButton.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onDeleteOrder(v, order, holder.getAdapterPosition());
            }
        });
        holder.takeMoneyButton.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onTakeMoney(v, order, holder.getAdapterPosition());
            }
        });
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        final TextView waitingNumberText;
        final TextView orderNoText;
        final TextView amountText;
        final View deleteButton;
        final View takeMoneyButton;

        OrderViewHolder(View itemView) {
            super(itemView);
            waitingNumberText = itemView.findViewById(R.id.tvQSListOrderWaitingNumber);
            orderNoText = itemView.findViewById(R.id.tvQSListOrderNo);
            amountText = itemView.findViewById(R.id.tvQSListOrderAmount);
            deleteButton = itemView.findViewById(R.id.btnQSListOrderDelete);
            takeMoneyButton = itemView.findViewById(R.id.btnQSListOrderTakeMoney);
        }
    }
}
