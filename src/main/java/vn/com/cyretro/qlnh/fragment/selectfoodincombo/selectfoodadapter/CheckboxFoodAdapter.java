/*
 * Lists the combo items of one food group as checkboxes. The minus, plus and quantity controls are
 * visible only while an item is selected. Rows never change item state themselves: each click is
 * forwarded through IOnCheckedChangeListener with the item at that row's position. In
 * SelectFoodInComboAdapter, the owner shown here, the ComboItem is updated and the following
 * rebind calls setData again, which redraws these rows.
 */
package vn.com.cyretro.qlnh.fragment.selectfoodincombo.selectfoodadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import comboitem.ComboItem;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;

public class CheckboxFoodAdapter extends RecyclerView.Adapter<CheckboxFoodAdapter.ViewHolder> {
    private Context context;
    private List<ComboItem> items;
    private IOnCheckedChangeListener listener;

    public CheckboxFoodAdapter(Context context, IOnCheckedChangeListener listener) {
        this.context = context;
        this.listener = listener;
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox_food,parent,false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rlBtnMinus)
        RelativeLayout rlBtnMinus;
        @BindView(R.id.rlBtnAdd)
        RelativeLayout rlBtnAdd;
        @BindView(R.id.rlQuantity)
        RelativeLayout rlQuantity;
        @BindView(R.id.tvQuantity)
        TextView tvQuantity;
        private CheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields and click handlers, which bind and the show and hide
            // helpers use afterwards.
            ButterKnife.bind(this,itemView);
            checkBox = itemView.findViewById(R.id.cbFoodInCombo);
        }

        void hideQuantityControls(){
            rlBtnAdd.setVisibility(View.GONE);
            rlBtnMinus.setVisibility(View.GONE);
            rlQuantity.setVisibility(View.GONE);
        }

        void bind(ComboItem item){
            try {
                checkBox.setText(item.getName());
                // Out-of-stock items get red text but stay checkable.
                checkBox.setTextColor(ContextCompat.getColor(itemView.getContext(),item.isOutOfStock() ? R.color.my_red : R.color.black));
                checkBox.setChecked(item.isSelected());
                if (item.isSelected()){
                    showQuantityControls();
                    // The quantity is cast to int, so 2.0 is shown as "2".
                    tvQuantity.setText(String.valueOf((int)item
                            .getQuantity()));
                }else {
                    hideQuantityControls();
                    tvQuantity.setText("");
                }
            }catch (Exception e){
                CommonUtils.logException(e);
            }
        }

        void showQuantityControls(){
            rlBtnAdd.setVisibility(View.VISIBLE);
            rlBtnMinus.setVisibility(View.VISIBLE);
            rlQuantity.setVisibility(View.VISIBLE);
        }

        @OnClick({R.id.cbFoodInCombo, R.id.rlBtnAdd, R.id.rlBtnMinus, R.id.rlQuantity})
        public void onViewClicked(View view) {
            try {
                switch (view.getId()) {
                    case R.id.cbFoodInCombo:
                        // If the position is NO_POSITION, items.get throws, and the exception is
                        // caught and logged below.
                        ComboItem checkedFood = items.get(getAdapterPosition());
                        if (checkedFood != null){
                            // Keep the old state until the listener decides
                            checkBox.setChecked(checkedFood.isSelected());
                            // Passes the requested new state, the inverse of the current one. For
                            // example, clicking an unselected item sends isChecked true.
                            listener.onChange(checkedFood, !checkedFood
                                    .isSelected());
                        }
                        break;
                    case R.id.rlBtnMinus:
                        listener.onDecreaseQuantity(items.get(getAdapterPosition()));
                        break;
                    case R.id.rlBtnAdd:
                        listener.onIncreaseQuantity(items.get(getAdapterPosition()));
                        break;
                    case R.id.rlQuantity:
                        listener.onChangeQuantity(items.get(getAdapterPosition()));
                        break;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * A null list is ignored and the current rows stay as they are.
     */
    public void setData(List<ComboItem> comboItems){
        if (comboItems != null){
            items.clear();
            items.addAll(comboItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each callback receives the list entry itself, so the receiver can change the item in place.
     */
    public interface IOnCheckedChangeListener {
        void onChange(ComboItem item, boolean isChecked);
        void onIncreaseQuantity(ComboItem item);
        void onDecreaseQuantity(ComboItem item);
        void onChangeQuantity(ComboItem item);
    }
}
