/*
 * Shows InventoryItemDetailAddition entries as rows, each with a name and a checkbox. Tapping a
 * row flips the entry's checked flag and redraws that row. The checked state is kept on the data
 * objects, not in the views, so getCheckedItems can collect the selection by scanning the data in
 * order.
 */
package vn.com.cyretro.qlnh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;

@SuppressLint({})
public class RecycleViewRequestOtherAdapter extends AbstractListAdapter<InventoryItemDetailAddition, RecycleViewRequestOtherAdapter.OtherItemViewHolder> {


    private int selectedPosition = -1;

    public RecycleViewRequestOtherAdapter(Context mContent) {
        super(mContent);
    }

    // Builds a new list holding the same entry objects the adapter holds, keeping only those whose
    // checked flag is set and keeping data order. When nothing is checked, or the data is empty,
    // the result is an empty list rather than null.
    public List<InventoryItemDetailAddition> getCheckedItems() {
        List<InventoryItemDetailAddition> listData = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            InventoryItemDetailAddition ingredient = getData().get(i);
            if (ingredient.isChecked()) {
                listData.add(ingredient);
            }
        }
        return listData;
    }

    @Override
    public void onBindViewHolder(OtherItemViewHolder holder, int position) {
        // Passes the position along with the item because the holder uses it to pick the
        // alternating background.
        holder.bind(mData.get(position), position);
    }

    @Override
    public OtherItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OtherItemViewHolder(mInflater.inflate(R.layout.item_request_other, parent, false));
    }


    @Override
    public Filter getFilter() {
        return null;
    }

    public interface OnClickItemDetailBillListener {
        void onClickView(int position);

        void onChangedQuantity(int position);

        void onDeleted(int position);

    }

    public class OtherItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private InventoryItemDetailAddition item;
        private View rootView;
        private CheckBox checkBox;

        public OtherItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = itemView.findViewById(R.id.tv_change_product_name);
            checkBox = itemView.findViewById(R.id.cbx_item);
        }

        public void bind(InventoryItemDetailAddition item, int position) {
            this.item = item;
            checkBox.setChecked(item.isChecked());
            nameText.setText(this.item.getDescription());
            // Even positions get the first background and odd positions the second, so rows 0, 1
            // and 2 show 1, 2 and 1.
            if (position % 2 == 0) {
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            } else {
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag on the data object rather than on the checkbox. The rebind
                    // that follows then sets the checkbox from that flag.
                    OtherItemViewHolder.this.item.setChecked(!OtherItemViewHolder.this.item.isChecked());
                    // Reads the position when the click happens instead of when the row was bound.
                    // NO_POSITION means the row has no current place in the adapter, so no refresh
                    // is requested.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        notifyItemChanged(adapterPosition);
                    }
                }
            });
        }


    }


}
