/*
 * Shows the extras that can be added to an order item, one row per wrapper: a check box with the
 * extra's description for choosing it, its formatted price, and an editable note. Choosing the row
 * changes the wrapper's selected flag right away. The typed note is copied into the extra only
 * when the note field loses focus. While the note field has focus, the wrapper holds a reference
 * to it, and it drops that reference on blur.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.entities.InventoryItemDetailAdditionWrapper;

public class AdditionAdapter extends AbstractListAdapter<InventoryItemDetailAdditionWrapper, AdditionAdapter.AdditionViewHolder> {

    public AdditionAdapter(Activity context) {
        super(context);
    }
    @Override
    public void onBindViewHolder(AdditionViewHolder holder, int position) {
        holder.bind(mData.get(position),position);
    }

    @Override
    public AdditionViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
        return new AdditionViewHolder(mInflater.inflate(R.layout.item_item_order_add, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class AdditionViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView priceView;
        private EditText noteView;

        public AdditionViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.cbInventoryName);
            priceView = view.findViewById(R.id.tvPrice);
            noteView = view.findViewById(R.id.tvNote);
        }

        public void bind(final InventoryItemDetailAdditionWrapper wrapper, int position) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(wrapper.isSelected());
            checkBox.setText(wrapper.getAddition().getDescription());
            // formatAmount's result is joined with "" so that setText always gets a String.
            priceView.setText(CommonUtils.formatAmount(wrapper.getAddition().getPrice())+"");

            noteView.setText(wrapper.getAddition().getNote());
            // A view keeps only one focus listener, so each bind replaces the listener from the
            // row's earlier item; focus changes therefore reach only the wrapper now shown in this
            // row.
            noteView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On blur the text is copied into the extra before the wrapper lets go of the
                    // field, so the note is saved before the reference is cleared.
                    if(!hasFocus){
                        wrapper.getAddition().setNote(noteView.getText().toString());
                        wrapper.setEditText(null);
                    }else{
                        wrapper.setEditText(noteView);
                    }
                }
            });
            // Selection follows the check box. The listener from the row's last bind is cleared
            // before the box is set earlier in this method.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    wrapper.setSelected(isChecked);
                }
            });
        }


    }
}
