/*
 * Feeds a spinner of order types, drawing each one as an icon and a label. The closed spinner uses
 * buildView with the selected-tab layout, in which the at-restaurant type shows no icon. The open
 * drop-down uses buildDropDownView, which gives each listed type an icon and highlights the row
 * whose position equals AddOrderFragment.orderTypeIndex. Both read items through getItem and keep
 * their child views in an OrderTypeHolder stored as the row's tag.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.object.TypeOrder;

public class OrderTypeSpinnerAdapter2 extends BaseAdapter {
    /**
     * Filled the first time a row is inflated, from the context given to the constructor.
     */
    LayoutInflater inflater;
    private List<TypeOrder> orderTypes;
    private Context context;


    public OrderTypeSpinnerAdapter2(Context context, List<TypeOrder> orderTypes) {
        this.orderTypes = orderTypes;
        this.context = context;
    }

    private View buildDropDownView(View convertView, int position,
                                   ViewGroup parent) {
        OrderTypeHolder holder;
        // The cast is needed because getItem returns Object.
        TypeOrder order = (TypeOrder) getItem(position);
        if (convertView == null) {
            holder = new OrderTypeHolder();
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.item_spinner_order_type_tab, parent, false);
            holder.label = (TextView) convertView
                    .findViewById(R.id.tvOrderTypeName);

            holder.icon = (ImageView) convertView.findViewById(R.id.ivOrderType);

            convertView.setTag(holder);
        } else {
            holder = (OrderTypeHolder) convertView.getTag();
        }
        // A type outside the four handled cases leaves the icon as the recycled row had it.
        switch (order.getEnumOrderType()) {
            case AT_RESTAURANT:
                holder.icon.setImageResource(R.drawable.ic_choose_order_type_table_blue);
                break;
            case BRING_HOME:
                holder.icon.setImageResource(R.drawable.ic_delivery_blue);
                break;
            case DELIVERY:
                holder.icon.setImageResource(R.drawable.ic_delivery_order);
                break;
            case BOOKING:
                holder.icon.setImageResource(R.drawable.ic_booking_delivery);
                break;
        }
        // The label shows the delivery partner name for every order type.
        holder.label.setText(order.getDeliveryPartnerName());

        // The highlight reads a static field of AddOrderFragment, so the drop-down must be redrawn
        // after that index changes for the colour to move.
        if (position == AddOrderFragment.orderTypeIndex) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.blue_selected_color));
        } else {
            // Rows that are not selected are painted with the list colour, so a recycled row loses
            // an earlier highlight.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.mobile_color_blue_item_list));
        }
        return (convertView);
    }

    // holder to cache label
    private class OrderTypeHolder {
        TextView label;
        ImageView icon;
    }

    private View buildView(View convertView, int position, ViewGroup parent) {
        OrderTypeHolder holder;
        TypeOrder order = (TypeOrder) getItem(position);
        if (convertView == null) {
            holder = new OrderTypeHolder();
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the selected-tab layout, which is what the closed spinner shows for the current
            // choice.
            convertView = inflater.inflate(
                    R.layout.item_spinner_order_type_tab_selected,
                    parent, false);
            holder.label = (TextView) convertView
                    .findViewById(R.id.tvOrderTypeName);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.ivOrderType);
            convertView.setTag(holder);
        } else {
            holder = (OrderTypeHolder) convertView.getTag();
        }

        holder.icon.setVisibility(View.VISIBLE);
        switch (order.getEnumOrderType()) {
            case AT_RESTAURANT:
                // AT_RESTAURANT hides the icon; it is made visible again above for the other
                // types.
                holder.icon.setVisibility(View.GONE);
                break;
            case BRING_HOME:
                holder.icon.setImageResource(R.drawable.ic_delivery_blue);
                break;
            case DELIVERY:
                holder.icon.setImageResource(R.drawable.ic_delivery_order);
                break;
            case BOOKING:
                holder.icon.setImageResource(R.drawable.ic_booking_delivery);
                break;
        }
        holder.label.setText(order.getDeliveryPartnerName());

        return (convertView);
    }

    @Override
    public int getCount() {
        // A null list counts as zero entries.
        return (null != orderTypes) ? orderTypes.size() : 0;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return buildDropDownView(convertView, position, parent);
    }

    @Override
    public Object getItem(int position) {
        return (orderTypes.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell entries apart; only positions do.
        return (0L);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(convertView, position, parent);
    }
}
