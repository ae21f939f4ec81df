/*
 * Shows a list of food groups and keeps track of one selected row. A click stores the row's
 * adapter position in selectedPosition, reports it through IOnSelectItem and then rebinds every
 * row. Each row's bind compares its own position with selectedPosition to choose its background,
 * text colour and divider. setData replaces the list and selects row 0 when nothing was selected
 * before. updateQuantity changes one group's selected count, which the tablet layout shows as
 * "name (selected/total)". Every layout choice depends on the isTab boolean resource.
 */
package vn.com.cyretro.qlnh.fragment.selectfoodincombo.foodgroupadapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import foodgroup.FoodGroup;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;

public class FoodGroupAdapter extends RecyclerView.Adapter<FoodGroupAdapter.FoodGroupViewHolder> {
    private Context context;
    private List<FoodGroup> items;
    /**
     * -1 means no row is selected. setData turns it into 0 on the first non-empty list, and bind
     * compares it with each row's adapter position.
     */
    private int selectedPosition = -1;

    /**
     * Receives the clicked position. A null listener makes the click handler throw before
     * notifyDataSetChanged runs, and the exception is only logged.
     */
    private IOnSelectItem listener;

    public interface IOnSelectItem{
        void onClick(int position);
    }

    public FoodGroupAdapter(Context context, IOnSelectItem listener) {
        this.context = context;
        this.listener = listener;
        // Starts empty, so getItemCount returns 0 until setData is called.
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public FoodGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_group,parent,false);
        return new FoodGroupViewHolder(view);
    }

    public class FoodGroupViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private View divider;
        private LinearLayout container;

        public FoodGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvItemFoodGroup);
            container = itemView.findViewById(R.id.llFoodGroupItemContainer);
            divider = itemView.findViewById(R.id.viewDivider);

            // The order matters: the selection is stored first and all rows are rebound last,
            // because bind reads selectedPosition and both the old and the new selected rows must
            // be redrawn.
            itemView.setOnClickListener(view -> {
                try {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or rearranged, and that value would leave no row selected.
                    selectedPosition = getAdapterPosition();
                    listener.onClick(selectedPosition);
                    notifyDataSetChanged();
                }catch (Exception e){
                    CommonUtils.logException(e);
                }
            });
        }

        void bind(FoodGroup foodGroup){
            try {
                int adapterPosition = getAdapterPosition();

                // Only the last row loses its divider, for example position 2 of 3 items. The
                // tablet and phone branches below set the divider again for normal groups.
                if (adapterPosition == items.size() - 1){
                    divider.setVisibility(View.GONE);
                }else {
                    divider.setVisibility(View.VISIBLE);
                }

                // A group whose id is the string "-1" shows only its name, with no count and no
                // selection highlight. Its background is gray on tablets and white on phones.
                if (TextUtils.equals(foodGroup.getId(), "-1")){
                    nameText.setText(foodGroup.getName());
                    container.setBackgroundResource(MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab) ? R.color.gray_item_sale_report_by_item : R.color.white);
                    nameText.setTextColor(context.getResources().getColor(R.color.color_value_black));
                }else {
                    if (MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab)){
                        // Example: name "Drinks", selected 2.0 and group 3.0 give "Drinks (2/3)".
                        // The int casts truncate, so 1.5 is shown as 1.
                        String foodGroupName = String.format("%s (%s/%s)", foodGroup.getName(), (int)foodGroup.getSelectedQuantity(), (int)foodGroup.getGroupQuantity());
                        if (foodGroup.getSelectedQuantity() < foodGroup.getGroupQuantity()){
                            nameText.setText(foodGroupName);
                        }else {
                            SpannableStringBuilder priceSpannableString = new SpannableStringBuilder(foodGroupName);

                            // The span runs from the end of the name to the end of the text, so "
                            // (3/3)" turns blue once the group is full.
                            priceSpannableString.setSpan(
                                    new ForegroundColorSpan(context.getResources().getColor(R.color
                                            .my_blue)),
                                    foodGroup.getName().length(),
                                    foodGroupName.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            nameText.setText(priceSpannableString);
                        }
                        // A selected tablet row hides its divider even when it is not the last
                        // row.
                        if (selectedPosition == adapterPosition) {
                            container.setBackgroundResource(R.color.my_background_selected);
                            nameText.setTextColor(context.getResources().getColor(R.color.my_blue));
                            divider.setVisibility(View.GONE);
                        } else {
                            container.setBackgroundResource(R.color.gray_item_sale_report_by_item);
                            nameText.setTextColor(context.getResources().getColor(R.color
                                    .color_value_black));
                            divider.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // On phones the divider is shown only under the selected row, the reverse
                        // of the tablet rule.
                        nameText.setText(foodGroup.getName());
                        container.setBackgroundResource(R.color.white);
                        if (selectedPosition == adapterPosition){
                            nameText.setTextColor(context.getResources().getColor(R.color.my_blue));
                            divider.setVisibility(View.VISIBLE);
                        }else {
                            nameText.setTextColor(context.getResources().getColor(R.color.color_value_black));
                            divider.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Only an empty list is guarded against. A position that is out of range throws inside the try
     * and is only logged. Rebinding every row refreshes the tablet count text.
     */
    public void updateQuantity(int position, double quantity){
        try {
            if(items.size() > 0 ){
                FoodGroup foodGroup = items.get(position);
                foodGroup.setSelectedQuantity(quantity);
                notifyDataSetChanged();
            }
        }catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FoodGroupViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only the old and new rows are redrawn. Unlike a click, this does not call the listener.
     */
    public void setSelectedPosition(int selectedPosition) {
        int oldSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(oldSelectedPosition);
        notifyItemChanged(this.selectedPosition);
    }

    /**
     * The group objects are copied into the adapter's own list, but the FoodGroup instances stay
     * shared with the caller. An existing selection is kept across reloads, and row 0 is chosen
     * only when nothing was selected yet.
     */
    public void setData(List<FoodGroup> foodGroups){
        items.clear();
        items.addAll(foodGroups);
        if (selectedPosition == -1){
            if (items.size() > 0){
                selectedPosition = 0;
            }
        }
        notifyDataSetChanged();
    }
}
