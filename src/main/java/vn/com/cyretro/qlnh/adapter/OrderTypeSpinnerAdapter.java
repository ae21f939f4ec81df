/*
 * Shows TypeOrder entries in a spinner, each as an icon chosen by its order type plus the delivery
 * partner name as text. getView and getDropDownView delegate to buildView and buildDropDownView.
 * These share the view-holder recycling and icon choice but use different layouts, and only the
 * drop-down colours its row background by position.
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
import vn.com.cyretro.qlnh.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnh.object.TypeOrder;

public class OrderTypeSpinnerAdapter extends BaseAdapter {

    /**
     * Obtained from the context each time a new row is inflated, not in the constructor.
     */
    LayoutInflater inflater;
    private List<TypeOrder> orderTypes;
    private Context context;

    public OrderTypeSpinnerAdapter(Context context, List<TypeOrder> orderTypes) {
        this.orderTypes = orderTypes;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem has no such check.
        return orderTypes != null ? orderTypes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orderTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(convertView, position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildDropDownView(convertView, position, parent);
    }


    private View buildDropDownView(View convertView, int position, ViewGroup parent) {

        View view;
        OrderTypeViewHolder orderTypeViewHolder;
        // Casts back from Object, since getItem keeps the base-adapter return type.
        TypeOrder typeOrder = (TypeOrder) getItem(position);
        // A new row gets a holder with its name and icon views stored as the view tag. A recycled
        // row reuses that tag, so convertView must be a row built by this same method.
        if (convertView == null) {
            orderTypeViewHolder = new OrderTypeViewHolder();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_spinner_order_type, parent, false);
            orderTypeViewHolder.nameView = (TextView) view.findViewById(R.id.tvOrderTypeName);
            orderTypeViewHolder.iconView = (ImageView) view.findViewById(R.id.ivOrderType);
            view.setTag(orderTypeViewHolder);
        } else {
            view = convertView;
            orderTypeViewHolder = (OrderTypeViewHolder) view.getTag();
        }

        // Types outside these four cases set no icon, so a recycled row keeps the icon of the type
        // it showed last.
        switch (typeOrder.getEnumOrderType()) {
            case AT_RESTAURANT:
                orderTypeViewHolder.iconView.setImageResource(R.drawable.ic_choose_order_type_table_blue);
                break;
            case BRING_HOME:
                orderTypeViewHolder.iconView.setImageResource(R.drawable.ic_delivery_blue);
                break;
            case DELIVERY:
                orderTypeViewHolder.iconView.setImageResource(R.drawable.ic_delivery_order);
                break;
            case BOOKING:
                orderTypeViewHolder.iconView.setImageResource(R.drawable.ic_booking_delivery);
                break;

        }

        orderTypeViewHolder.nameView.setText(typeOrder.getDeliveryPartnerName());
        // The row at position AddOrderFragmentMobile.NO_POSITION gets the selected colour and
        // every other row gets the list colour. The colour is set on every call so a recycled row
        // does not keep the wrong one.
        if(position == AddOrderFragmentMobile.NO_POSITION) {
            view.setBackgroundColor(context.getResources().getColor(R.color.blue_selected_color));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.mobile_color_blue_item_list));
        }
        return view;
    }

    /**
     * Closed-state view: same holder and icon rules as the drop-down, but with the selected-row
     * layout and no background change.
     */
    private View buildView(View convertView, int position, ViewGroup parent) {
        View view;
        OrderTypeViewHolder orderTypeViewHolder;
        TypeOrder typeOrder = (TypeOrder) getItem(position);
        if (convertView == null) {
            orderTypeViewHolder = new OrderTypeViewHolder();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_spinner_order_type_selected, parent, false);
            orderTypeViewHolder.nameView = (TextView) view.findViewById(R.id.tvOrderTypeName);
            orderTypeViewHolder.iconView = (ImageView) view.findViewById(R.id.ivOrderType);
            view.setTag(orderTypeViewHolder);
        } else {
            view = convertView;
            orderTypeViewHolder = (OrderTypeViewHolder) view.getTag();
        }

        switch (typeOrder.getEnumOrderType()) {
            case AT_RESTAURANT:
                orderTypeViewHolder.iconView.setImageResource(R.drawable.ic_choose_order_type_table_blue);
                break;
            case BRING_HOME:
                orderTypeViewHolder.iconView.setImageResource(R.drawable.ic_delivery_blue);
                break;
            case DELIVERY:
                orderTypeViewHolder.iconView.setImageResource(R.drawable.ic_delivery_order);
                break;
            case BOOKING:
                orderTypeViewHolder.iconView.setImageResource(R.drawable.ic_booking_delivery);
                break;

        }

        // The label is the delivery partner name for every order type, not a type name.
        orderTypeViewHolder.nameView.setText(typeOrder.getDeliveryPartnerName());
        return view;
    }

    private class OrderTypeViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
