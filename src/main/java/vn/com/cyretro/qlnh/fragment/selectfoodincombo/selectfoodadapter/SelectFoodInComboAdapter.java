/*
 * Shows each food group of a combo as a block with a title, a done mark and a nested
 * CheckboxFoodAdapter listing its items. Item clicks change the shared FoodGroup and ComboItem
 * objects. Each nested callback first calls listener.showDialogOutOfStockIfNeed, and the change
 * runs in the IDoneCallBack passed to it. With no listener the change runs at once. After a change
 * the group's selected total is recalculated with calculateQuantitySelected, stored, reported
 * through changeQuantity, and all groups are rebound, which reloads each nested list. Checking an
 * item or pressing plus while the total equals the group quantity calls onverLoadingListener
 * instead of adding.
 */
package vn.com.cyretro.qlnh.fragment.selectfoodincombo.selectfoodadapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import foodgroup.FoodGroup;

import comboitem.ComboItem;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.listener.IDoneCallBack;

public class SelectFoodInComboAdapter extends RecyclerView.Adapter<SelectFoodInComboAdapter.ComboGroupViewHolder> {
    private Context context;
    /**
     * getItems returns this same list, so callers see and can change these groups directly.
     */
    private List<FoodGroup> items;
    private IOnSelectItem listener;

    public interface IOnSelectItem {
        void showDialogChooseQuantity(ComboItem item, int position, double quantitySelected, double quantityInCombo);
        void changeQuantity(int foodGroupPosition, double quantity);
        void onverLoadingListener(FoodGroup foodGroup);
        void showDialogOutOfStockIfNeed(ComboItem comboItem, IDoneCallBack listener);
    }

    public SelectFoodInComboAdapter(Context context, IOnSelectItem listener) {
        this.context = context;
        this.listener = listener;
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public ComboGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_food_in_group, parent, false);
        return new ComboGroupViewHolder(view);
    }

    public class ComboGroupViewHolder extends RecyclerView.ViewHolder {
        private TextView groupName;
        private RecyclerView foodRecycler;
        private CheckboxFoodAdapter foodAdapter;
        private RelativeLayout tickDoneLayout;

        public ComboGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                groupName = itemView.findViewById(R.id.tvFoodGroupName);
                tickDoneLayout = itemView.findViewById(R.id.rlImageTickDone);
                foodRecycler = itemView.findViewById(R.id.rcvRadioFood);
                // The holder creates one nested adapter once. bind swaps its data when the holder
                // is reused for another group.
                foodAdapter = new CheckboxFoodAdapter(context, new CheckboxFoodAdapter.IOnCheckedChangeListener() {
                    @Override
                    public void onChange(ComboItem item, boolean isChecked) {
                        try {
                            if (listener != null) {
                                // The change is deferred into the callback, so nothing changes
                                // unless the listener invokes it.
                                listener.showDialogOutOfStockIfNeed(item, () -> {
                                    applyFoodChecked(item, isChecked);
                                });
                            } else {
                                // The listener is null here, so setFoodChecked also skips its
                                // listener calls.
                                setFoodChecked(item, isChecked);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onIncreaseQuantity(ComboItem item) {
                        try {
                            if (listener != null) {
                                listener.showDialogOutOfStockIfNeed(item, () ->
                                        applyIncrease(item)
                                );
                            } else {
                                increaseQuantity(item);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }                    }

                    // Forwards to the holder method so the lambda passed to the listener stays a
                    // single call.
                    private void applyFoodChecked(ComboItem item, boolean isChecked) {
                        setFoodChecked(item, isChecked);
                    }

                    @Override
                    public void onDecreaseQuantity(ComboItem item) {
                        try {
                            if (listener != null) {
                                listener.showDialogOutOfStockIfNeed(item, () ->
                                        applyDecrease(item)
                                );
                            } else {
                                decreaseQuantity(item);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onChangeQuantity(ComboItem item) {
                        try {
                            if (listener != null) {
                                listener.showDialogOutOfStockIfNeed(item, () -> {
                                    applyShowQuantityDialog(item);
                                });
                            } else {
                                showQuantityDialog(item);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    private void applyShowQuantityDialog(ComboItem item) {
                        showQuantityDialog(item);
                    }

                    private void applyDecrease(ComboItem item) {
                        decreaseQuantity(item);
                    }
                    private void applyIncrease(ComboItem item) {
                        increaseQuantity(item);
                    }
                });
                foodRecycler.setAdapter(foodAdapter);

                // Tablets lay items out in a two-column grid, and phones use a single vertical
                // list.
                if (MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab)) {
                    foodRecycler.setLayoutManager(new GridLayoutManager(context,2));
                } else {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    foodRecycler.setLayoutManager(linearLayoutManager);
                }
            } catch (Exception e1) {
                CommonUtils.logException(e1);
            }
        }

        private void setFoodChecked(ComboItem item, boolean isChecked) {
            // The position is read when the change runs, after the listener's callback, so it is
            // the holder's position at that moment.
            int position = getAdapterPosition();
            FoodGroup foodGroupItem = items.get(position);

            double quantity = foodGroupItem.getSelectedQuantity();
            // Group already full: notify and treat the item as unchecked
            if (isChecked && quantity == foodGroupItem.getGroupQuantity() && !item.isSelected()) {
                if (listener != null) listener.onverLoadingListener(items.get(position));
                isChecked = false;
            }
            for (ComboItem comboItem : foodGroupItem.getItems()) {
                if (TextUtils.equals(comboItem.getId(), item.getId())) {
                    comboItem.setSelected(isChecked);
                    // A newly checked item with quantity 0 gets 1, and an unchecked item goes to
                    // 0. A checked item that already has a quantity keeps it.
                    if (isChecked && comboItem.getQuantity() == 0) {
                        comboItem.setQuantity(1);
                    } else if (!isChecked) {
                        comboItem.setQuantity(0);
                    }
                    break;
                }
            }

            // The total is recalculated from all the items rather than adjusted by one, so it
            // always matches the item quantities.
            double quantityNew = foodGroupItem.calculateQuantitySelected();
            foodGroupItem.setSelectedQuantity(quantityNew);
            if (listener != null) listener.changeQuantity(position, quantityNew);
            // Every group is rebound because the title count, the done mark and the nested list
            // all depend on the new totals.
            notifyDataSetChanged();
        }

        /**
         * Only gathers the numbers the dialog needs. The chosen value comes back through
         * updateFoodQuantity.
         */
        private void showQuantityDialog(ComboItem item) {
            try {
                int position = getAdapterPosition();
                FoodGroup foodGroupItem = items.get(position);
                double quantitySelected = foodGroupItem.getSelectedQuantity();
                double quantityInCombo = foodGroupItem.getGroupQuantity();
                if (listener != null) listener.showDialogChooseQuantity(item, position, quantitySelected, quantityInCombo);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * The loop does not break, so every item with a matching id changes. Example: quantity 2
         * becomes 1 and stays selected, while 1 becomes 0 and the item is unselected.
         */
        private void decreaseQuantity(ComboItem item) {
            int position = getAdapterPosition();
            FoodGroup foodGroupItem = items.get(position);

            for (ComboItem comboItem : foodGroupItem.getItems()) {
                if (TextUtils.equals(comboItem.getId(), item.getId())) {
                    comboItem.setSelected(true);
                    comboItem.setQuantity(comboItem.getQuantity() - 1);
                    if (comboItem.getQuantity() == 0) {
                        comboItem.setSelected(false);
                    }
                }
            }
            double quantity = foodGroupItem.calculateQuantitySelected();
            foodGroupItem.setSelectedQuantity(quantity);
            if (listener != null) listener.changeQuantity(getAdapterPosition(), quantity);
            notifyDataSetChanged();
        }

        private void increaseQuantity(ComboItem item) {
            int position = getAdapterPosition();
            FoodGroup foodGroupItem = items.get(position);
            // Example: with group 3 and selected 3, plus changes nothing and only calls
            // onverLoadingListener. The selected flag is not touched here, since plus is shown
            // only on selected rows.
            if (foodGroupItem.getSelectedQuantity() == foodGroupItem.getGroupQuantity()) {
                if (listener != null) listener.onverLoadingListener(items.get(position));
            } else {
                for (ComboItem comboItem : foodGroupItem.getItems()) {
                    if (TextUtils.equals(comboItem.getId(), item.getId())) {
                        comboItem.setQuantity(comboItem.getQuantity() + 1);
                    }
                }

                double quantity = foodGroupItem.calculateQuantitySelected();
                foodGroupItem.setSelectedQuantity(quantity);
                if (listener != null) listener.changeQuantity(position, quantity);
                notifyDataSetChanged();
            }
        }

        void bind(FoodGroup foodGroup) {
            try {
                // The "-1" group shows only its plain name, with no count.
                if (TextUtils.equals(foodGroup.getId(), "-1")) {
                    groupName.setText(foodGroup.getName());
                } else {
                    // Tablets show the plain name here, since the tablet count appears in
                    // FoodGroupAdapter's rows. Phones show "name (selected/total)" with the count
                    // in blue once the group is full.
                    if (context.getResources().getBoolean(R.bool.isTab)){
                        groupName.setText(foodGroup.getName());
                    }else {
                        String foodGroupName = String.format("%s (%s/%s)", foodGroup.getName(), (int)foodGroup.getSelectedQuantity(), (int)foodGroup.getGroupQuantity());
                        if (foodGroup.getSelectedQuantity() < foodGroup.getGroupQuantity()){
                            groupName.setText(foodGroupName);
                        }else {
                            SpannableStringBuilder priceSpannableString = new SpannableStringBuilder(foodGroupName);

                            priceSpannableString.setSpan(
                                    new ForegroundColorSpan(context.getResources().getColor(R.color.my_blue)),
                                    foodGroup.getName().length(),
                                    foodGroupName.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            groupName.setText(priceSpannableString);
                        }
                    }
                }
                // The done mark appears once the selected total reaches the group quantity. This
                // also applies to the "-1" group.
                if (foodGroup.getSelectedQuantity() < foodGroup.getGroupQuantity()) {
                    tickDoneLayout.setVisibility(View.GONE);
                } else {
                    tickDoneLayout.setVisibility(View.VISIBLE);
                }
                // The nested list is reloaded on every bind so a reused holder shows this group's
                // items.
                foodAdapter.setData(foodGroup.getItems());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Applies the quantity chosen in the dialog to the first matching item, with no comparison
     * against the group quantity and no change to the selected flag. The listener is called
     * without a null check.
     */
    public void updateFoodQuantity(ComboItem item, int position, Double newQuantity) {
        FoodGroup foodGroupItem = items.get(position);
        for (ComboItem comboItem: foodGroupItem.getItems()) {
            if (TextUtils.equals(comboItem.getId(), item.getId())) {
                comboItem.setQuantity(newQuantity);
                break;
            }
        }
        double newQuantityInCombo = foodGroupItem.calculateQuantitySelected();
        foodGroupItem.setSelectedQuantity(newQuantityInCombo);
        listener.changeQuantity(position, newQuantityInCombo);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ComboGroupViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Takes the FoodGroup instances themselves, so the changes this adapter makes to them are
     * visible to whoever else holds them.
     */
    public void setData(List<FoodGroup> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<FoodGroup> getItems() {
        return items;
    }
}
