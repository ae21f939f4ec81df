/*
 * Shows receiver objects from a search as rows with name, code and a type label, striped by row
 * parity, and passes a tapped object to a callback. The rows come from a list set through setItems
 * rather than from the ArrayAdapter's own storage. getCount, getItem and getView all read that
 * field, so the caller must call setItems and then notify the adapter before changes appear.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.ObjectReceiver;

public class ListSearchObjectAdapter extends ArrayAdapter<ObjectReceiver> {

    private Context context;
    /**
     * Null until setItems is called; getCount then reports 0, so no row is drawn before the list
     * exists.
     */
    private List<ObjectReceiver> items;
    private ICustomerClick listener;

    public ListSearchObjectAdapter(@NonNull Context context, ICustomerClick listener) {
        // Passes resource 0 and no entries because getView inflates its own layout and the rows
        // come from the items field.
        super(context, 0);
        this.context = context;
        this.listener = listener;
    }

    public interface ICustomerClick {
        void onItemClick(ObjectReceiver item);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_object, null);
        TextView tvItemName = view.findViewById(R.id.tvObjectName);
        TextView tvItemUnit = view.findViewById(R.id.tvObjectID);
        TextView tvItemPrice = view.findViewById(R.id.tvObjectType);
        LinearLayout layout = view.findViewById(R.id.root);
        ObjectReceiver information = items.get(position);

        tvItemName.setText(information.getObjectName());
        tvItemUnit.setText(information.getObjectCode());
        // The third text view shows the object-type label resolved through CommonUtils, not a raw
        // value.
        tvItemPrice.setText(CommonUtils.getObjectTypeLabel(context,information.getObjectType()));
        // Even positions (0, 2, …) get the _0 selector and odd ones the _1 selector, which gives
        // alternating row backgrounds.
        if (position % 2 == 0){
            layout.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
        }else {
            layout.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Looks the object up again at click time, so the callback gets whatever the
                    // current list holds at this position.
                    listener.onItemClick(items.get(position));
                }
            }
        });
        return view;
    }

    @Nullable
    @Override
    public ObjectReceiver getItem(int position) {
        return items.get(position);
    }



    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /***
     * Gan Item
     * @param items
     */
    public void setItems(List<ObjectReceiver> items) {
        // Stores the caller's list by reference and does not notify the adapter; the caller has to
        // do that.
        this.items = items;
    }

    public void setListener(ICustomerClick listener) {
        this.listener = listener;
    }
}
