/*
 * Shows a list of add-on items (InventoryItemDetailAddition). Each row displays a description, a
 * formatted price and an editable note, and tapping the row toggles the item's checked flag. Rows
 * write straight into the bound item objects: the click handler flips isChecked and the note
 * watcher copies every edit into setNote, so the state lives in the data list rather than in the
 * views. getCheckedItems then reads that list to return the picked items, and onBindViewHolder
 * repaints a row from its item whenever it is rebound.
 */
package vn.com.cyretro.qlnh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;

@SuppressLint({"NewApi", "InflateParams"})
public class RecycleViewDetailAdditionalAdapter extends AbstractListAdapter<InventoryItemDetailAddition, RecycleViewDetailAdditionalAdapter.AdditionalViewHolder> {




    /*
     * Selected position
     */
    private int selectedPosition = -1;

    /*
     * Constructor
     */
    public RecycleViewDetailAdditionalAdapter(Context context) {
        super(context);
    }


    /*
     * tra ve danh sach san pham up topping da duoc check
     */
    public List<InventoryItemDetailAddition> getCheckedItems(){
        List<InventoryItemDetailAddition> checkedItem = new ArrayList<>();
        for(int i=0;i<getData().size();i++){
            InventoryItemDetailAddition itemDetailAddition = getData().get(i);
            if(itemDetailAddition.isChecked()){
                checkedItem.add(itemDetailAddition);
            }
        }
        return checkedItem;
    }



    @Override
    public void onBindViewHolder(@NonNull RecycleViewDetailAdditionalAdapter.AdditionalViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public RecycleViewDetailAdditionalAdapter.AdditionalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_detail_additional, parent, false);
        RecycleViewDetailAdditionalAdapter.AdditionalViewHolder lvh = new RecycleViewDetailAdditionalAdapter.AdditionalViewHolder(view);
        return lvh;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    // Holds one row's views plus the item and note watcher from its latest bind; the watcher is
    // kept so the next bind of this recycled view can detach it.
    public class AdditionalViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView nameView;
        private TextView priceView;
        private EditText noteView;
        private CheckBox checkBox;
        private InventoryItemDetailAddition item;
        private TextWatcher noteWatcher;
        public AdditionalViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = itemView.findViewById(R.id.item_detail_additional_txtName);
            priceView = itemView.findViewById(R.id.item_detail_additional_txtPrice);
            noteView = itemView.findViewById(R.id.item_detail_additional_txtNote);
            checkBox = itemView.findViewById(R.id.item_detail_additional_checkbox);
        }

        public void bind(InventoryItemDetailAddition inventoryItemDetailAddition, final int position){
            item = inventoryItemDetailAddition;
            // The checkbox only mirrors the item's flag. Checking happens through the row click
            // below, which then rebinds this row so the box is redrawn.
            checkBox.setChecked(inventoryItemDetailAddition.isChecked());

            nameView.setText(item.getDescription());
            priceView.setText(CommonUtils.formatPrice(item.getPrice()));

            // Even and odd positions get different background selectors, e.g. position 0 uses the
            // _1 selector and position 3 uses the _2 one.
            if (position % 2 == 0) {
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            } else {
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the item bound at the time of the click, then asks the adapter to
                    // rebind the position captured at bind time so the checkbox is redrawn from
                    // the new flag.
                    item.setChecked(!item.isChecked());
                    notifyItemChanged(position);
                }
            });

            // Detaching before the setText below matters: otherwise loading this row's note would
            // fire the old watcher and write that text into the previously bound item.
            if (noteWatcher != null) {
                noteView.removeTextChangedListener(noteWatcher);
            }
            // A null note clears the EditText so a recycled view does not keep the previous
            // row's note on screen.
            if(item.getNote() != null){
                noteView.setText(item.getNote());
            } else {
                noteView.setText("");
            }
            // The previous watcher is removed before a new one is added, so a recycled view keeps
            // only one watcher.
            noteWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit is stored immediately, so getCheckedItems returns items that
                    // already carry their latest note.
                    item.setNote(editable.toString());
                }
            };
            noteView.addTextChangedListener(noteWatcher);

        }

    }


    public interface OnClickItemDetailBillListener {
        void onDeleted(int position);
        void onChangedQuantity(int position);
        void onClickView(int position);
    }

}
