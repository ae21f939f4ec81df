/*
 * Builds a dialog from mobile_dialog_serving_order whose list shows one table's orders through a
 * RecycleViewOrderByMapObjectDynamicMobileAdapter, and hands both listeners to that adapter. The
 * constructor creates the dialog and fills the list right away. Later, callers change the orders
 * or the table through the setters and then call refreshOrders, because the setters alone do not
 * touch the views.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogBuilder;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.adapter.RecycleViewOrderByMapObjectDynamicMobileAdapter;
import vn.com.cyretro.qlnh.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.view.OrderButtonViewLayout;

/**
 * The orders of a tapped table of the floor map, with their action buttons and a button that
 * starts a new order on the table. The map keeps it and refreshes its orders after a change.
 */
public class ServingOrderPopup extends BaseDialogBuilder {
    /**
     * Never null after the constructor or setOrders, because a null list is replaced by an empty
     * one, so the adapter always gets a list.
     */
    private List<Order> orders;
    private MapObjectWrapper mapObjectWrapper;
    /**
     * Fixed at construction and only read back through isBooking; nothing in this class changes
     * the view because of it.
     */
    private final boolean isBooking;
    private final RecycleViewOrderByMapObjectDynamicMobileAdapter adapter;
    private final TextView tableNameText;

    public ServingOrderPopup(Context context, List<Order> orders, MapObjectWrapper mapObjectWrapper, boolean isBooking,
                             final RecycleViewOrderByMapObjectDynamicMobileAdapter.IOrderItemMapListener itemMapListener,
                             OrderButtonViewLayout.IOrderButtonListener orderButtonListener) {
        super(context);
        this.orders = orders != null ? orders : new ArrayList<Order>();
        this.mapObjectWrapper = mapObjectWrapper;
        this.isBooking = isBooking;
        // contentView, inflater and dialog are inherited from BaseDialogBuilder.
        contentView = inflater.inflate(R.layout.mobile_dialog_serving_order, null, false);
        tableNameText = contentView.findViewById(R.id.tvTableName);
        RecyclerView orderList = contentView.findViewById(R.id.rvOrders);
        adapter = new RecycleViewOrderByMapObjectDynamicMobileAdapter(context);
        adapter.setItemMapListener(itemMapListener);
        adapter.setOrderButtonListener(orderButtonListener);
        orderList.setLayoutManager(new LinearLayoutManager(context));
        orderList.setAdapter(adapter);
        contentView.findViewById(R.id.btnAddNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The add button does nothing when no item listener was given.
                    if (itemMapListener != null) {
                        itemMapListener.onAddNewClick();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        contentView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        setView(contentView);
        // create is called after setView so that the dialog holds the inflated content. Touching
        // outside the dialog then closes it, just like the close icon.
        dialog = create();
        dialog.setCanceledOnTouchOutside(true);
        refreshOrders();
    }

    /** Shows the table's name and its orders again. */
    public void refreshOrders() {
        try {
            // When there is no wrapper or map object, the name is left as it was, so the label
            // keeps the previous table's name.
            if (mapObjectWrapper != null && mapObjectWrapper.getMapObject() != null) {
                tableNameText.setText(mapObjectWrapper.getMapObject().getMapObjectName());
            }
            // The whole list is redrawn from the current orders field.
            adapter.setData(orders);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        // Does not redraw anything; call refreshOrders afterwards.
        this.orders = orders != null ? orders : new ArrayList<Order>();
    }

    public MapObjectWrapper getMapObjectWrapper() {
        return mapObjectWrapper;
    }

    public void setMapObjectWrapper(MapObjectWrapper mapObjectWrapper) {
        this.mapObjectWrapper = mapObjectWrapper;
    }

    public boolean isBooking() {
        return isBooking;
    }
}
