/*
 * Adds text search over partner orders to the row adapter. allOrders keeps the caller's full list,
 * while the base class's shownOrders holds the rows on screen. The filter's background step builds
 * the matching list, and its UI-thread step puts that list in shownOrders and refreshes the rows.
 * Clicks go to the same callback, which is passed to the base class as a method reference.
 */
package vn.com.cyretro.qlnh.mobile.controller.grab;

import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.object.OrderGrab;

/**
 * The delivery-partner order rows of the tablet layout, which can be narrowed by a search text:
 * an order stays when its order number, bill number, customer name or phone holds the text. An
 * empty result is reported to the callback.
 */
public class GrabOrderAdapterForTab extends GrabOrderAdapter implements Filterable {

    public interface IItemCallback {
        void onClick(OrderGrab orderGrab);

        void onFilterNoData();
    }

    /**
     * Never changed by filtering, so clearing the text restores every order.
     */
    private final List<OrderGrab> allOrders;
    private final IItemCallback callback;

    public GrabOrderAdapterForTab(List<OrderGrab> orders, boolean confirmed, IItemCallback callback) {
        super(confirmed, orders, callback::onClick);
        this.allOrders = orders;
        this.callback = callback;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Trimmed, then lowercased; for example " HD00 " becomes "hd00". Null counts as
                // empty.
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                if (text.isEmpty()) {
                    // Empty text gives back the full list itself, not a copy.
                    results.values = allOrders;
                    results.count = allOrders.size();
                    return results;
                }
                List<OrderGrab> matched = new ArrayList<>();
                for (OrderGrab order : allOrders) {
                    // For example, "hd00" matches bill number "HD0012" because both sides are
                    // lowercased; null fields never match.
                    if (contains(order.getShortOrderNumber(), text) || contains(order.getBillNo(), text)
                            || contains(order.getCustomerName(), text) || contains(order.getCustomerTel(), text)) {
                        matched.add(order);
                    }
                }
                results.values = matched;
                results.count = matched.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownOrders = (List<OrderGrab>) results.values;
                notifyDataSetChanged();
                // Runs on the UI thread; an empty result is reported after the rows have been
                // cleared.
                if (results.count == 0 && callback != null) {
                    callback.onFilterNoData();
                }
            }
        };
    }

    /**
     * Case-insensitive substring test using the device locale.
     */
    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase(Locale.getDefault()).contains(text);
    }
}
