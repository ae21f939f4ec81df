/*
 * Lists inventory item categories with a type label, code, name and description, and colours
 * inactive ones differently. Outside Germany and Vietnam it also draws parent categories bold and
 * indents child categories. Text filtering runs against the list given to setListOriginal:
 * getFilter builds a CategoryFilter over that list, filterCategories picks matches by code or
 * name, and publishResults replaces the displayed data with them. Edit and delete taps report the
 * row's current adapter position to the OnItemClickListener, and whether those buttons show
 * depends on the current role, the menu permission and the hideEdit and hideDelete flags.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.object.InventoryItemCategory;

public class RecycleViewInventoryCategoryAdapter extends AbstractListAdapter<InventoryItemCategory, RecycleViewInventoryCategoryAdapter.CategoryViewHolder> {
    /**
     * Source list for filtering, replaced by setListOriginal. If it is never set, any filter run
     * empties the displayed list.
     */
    private List<InventoryItemCategory> originalList = new ArrayList<InventoryItemCategory>();
    /**
     * Hide button delete
     */
    private boolean hideDelete;

    /**
     * Like hideDelete, this applies only when the role allows the buttons at all, and it takes
     * effect on the next bind.
     */
    private boolean hideEdit;

    private CategoryType productType = CategoryType.DISH;

    public RecycleViewInventoryCategoryAdapter(Context context) {
        super(context);
    }

    /**
     * loc danh sachs nhom mon an
     */
    public List<InventoryItemCategory> filterCategories(List<InventoryItemCategory> list, CharSequence query) {
        if (TextUtils.isEmpty(query)) return list;
        List<InventoryItemCategory> newList = new ArrayList<>();
        String textSearch = CommonUtils.removeVietnameseAccents(query.toString().toLowerCase(Locale.getDefault()).trim());
        for (InventoryItemCategory objLocFilter : list) {
            if (objLocFilter == null) continue;
            if ((objLocFilter.getItemCategoryCode() != null
                    && CommonUtils.removeVietnameseAccents(objLocFilter.getItemCategoryCode()
                    .toLowerCase(Locale.getDefault())).contains(textSearch))
                    || (objLocFilter.getItemCategoryName() != null
                    && CommonUtils.removeVietnameseAccents(objLocFilter.getItemCategoryName()
                    .toLowerCase(Locale.getDefault())).contains(textSearch))) {
                newList.add(objLocFilter);
            }
        }
        return newList;
    }


    @Override
    public Filter getFilter() {
        // Each call builds a new filter that holds the originalList reference current at that
        // moment, so a later setListOriginal does not affect a filter already obtained.
        Filter filter = new CategoryFilter(originalList);
        return filter;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_inventory_category, parent,false );
        CategoryViewHolder lvh = new CategoryViewHolder(view);
        return lvh;
    }

    /**
     * Holds one row's views. Click handlers are set once here and read the adapter position at
     * click time, so they stay correct after recycling, and that position refers to the displayed,
     * possibly filtered, data.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        private InventoryItemCategory category;
        private TextView typeView;
        private TextView codeView;
        private TextView nameView;
        private TextView descriptionView;
        private CheckBox parentCheckBox;
        private LinearLayout parentLayout;
        private Button deleteButton;
        private Button editButton;


        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;

            typeView = itemView.findViewById(R.id.tvType);
            codeView = itemView.findViewById(R.id.tvGroupCode);
            nameView = itemView.findViewById(R.id.tvGroupName);
            descriptionView = itemView.findViewById(R.id.tvDescription);
            deleteButton = itemView.findViewById(R.id.btnDelete);
            editButton = itemView.findViewById(R.id.btnEdit);
            parentCheckBox = itemView.findViewById(R.id.cbIsParent);
            parentLayout = itemView.findViewById(R.id.llIsParent);

            // The parent checkbox row is hidden for Germany and Vietnam; bind skips the bold and
            // indent styling for the same two locales.
            if (PermissionManager.getNational() == NationalLocale.GERMANY ||
                    PermissionManager.getNational() == NationalLocale.VIETNAM) {
                parentLayout.setVisibility(View.GONE);
            } else {
                parentLayout.setVisibility(View.VISIBLE);
            }

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null) {
                            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the
                            // adapter is updating, and that value is passed on unchanged.
                            listener.onClickDeleted(getAdapterPosition());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null) {
                            listener.onClickChanged(getAdapterPosition());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }

        public void bind(InventoryItemCategory inventoryItemCategory, final int position) {
            try {
                category = inventoryItemCategory;

                codeView.setText(category.getItemCategoryCode());
                nameView.setText(category.getItemCategoryName());

                // Set even when the checkbox row is hidden, so the check state still follows the
                // category.
                parentCheckBox.setChecked(category.isParent());

                if (position % 2 == 0) {
                    rootView.setBackgroundResource(R.drawable.bg_item_check_product_0);
                } else {
                    rootView.setBackgroundResource(R.drawable.bg_item_check_product_1);
                }

                // Inactive categories get the cancelled colour on all four text views. The else
                // branch restores the normal colour, which a recycled view needs.
                if (inventoryItemCategory.isInactive()) {
                    typeView.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                    codeView.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                    nameView.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                    descriptionView.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                } else {
                    typeView.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));
                    codeView.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));
                    nameView.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));
                    descriptionView.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));
                }

                if (PermissionManager.getNational() == NationalLocale.GERMANY ||
                        PermissionManager.getNational() == NationalLocale.VIETNAM) {
                    // do nothing
                } else {
                    // Parents are bold with no indent. Non-parents are normal weight and get an 8
                    // dp left indent only when they have a parent ID, so a category with a
                    // non-empty parentID is shifted 8 dp while a top-level non-parent sits flush.
                    if (inventoryItemCategory.isParent()) {
                        typeView.setTypeface(null, Typeface.BOLD);
                        codeView.setTypeface(null, Typeface.BOLD);
                        nameView.setTypeface(null, Typeface.BOLD);
                        descriptionView.setTypeface(null, Typeface.BOLD);

                        typeView.setPadding(0, 0, 0, 0);
                        codeView.setPadding(0, 0, 0, 0);
                        nameView.setPadding(0, 0, 0, 0);
                        descriptionView.setPadding(0, 0, 0, 0);
                    } else {
                        typeView.setTypeface(null, Typeface.NORMAL);
                        codeView.setTypeface(null, Typeface.NORMAL);
                        nameView.setTypeface(null, Typeface.NORMAL);
                        descriptionView.setTypeface(null, Typeface.NORMAL);
                        if (!TextUtils.isEmpty(inventoryItemCategory.getParentID())) {
                            int padding = CommonUtils.dpToPx(8.0F);

                            typeView.setPadding(padding, 0, 0, 0);
                            codeView.setPadding(padding, 0, 0, 0);
                            nameView.setPadding(padding, 0, 0, 0);
                            descriptionView.setPadding(padding, 0, 0, 0);
                        } else {
                            typeView.setPadding(0, 0, 0, 0);
                            codeView.setPadding(0, 0, 0, 0);
                            nameView.setPadding(0, 0, 0, 0);
                            descriptionView.setPadding(0, 0, 0, 0);
                        }
                    }
                }
                if (!TextUtils.isEmpty(inventoryItemCategory.getDescription()))
                    descriptionView.setText(inventoryItemCategory.getDescription());
                else descriptionView.setText("");

                // hien thi loai danh muc
                switch (inventoryItemCategory.getItemType()) {
                    case 1: {
                        typeView.setText(context.getString(R.string.common_label_food));
                        break;
                    }
                    case 2: {
                        typeView.setText(context.getString(R.string.common_label_drink));
                        break;
                    }
                    case 3: {
                        typeView.setText(context.getString(R.string.common_label_combo));
                        break;
                    }
                    case 4: {
                        typeView.setText(context.getString(R.string.common_label_other));
                        break;
                    }

                    default: {
                        typeView.setText("");
                    }
                }
            } catch (Exception e) {
                // A failure anywhere above is only logged, leaving the row partly bound.
                CommonUtils.logException(e);
            }
            // Runs outside the try, so button visibility is set even when binding the text failed.
            // The buttons follow the hide flags unless the role is ORDER, CASHIER or RECEPTIONLIST
            // without canManageMenu. In that case both are INVISIBLE, which keeps their space in
            // the row rather than collapsing it as GONE does.
            if (!(AppController.currentRole == UserRole2.ORDER
                    || AppController.currentRole == UserRole2.CASHIER
                    || AppController.currentRole == UserRole2.RECEPTIONLIST)
                    || AppController.canManageMenu) {
                if (hideDelete) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }

                if (hideEdit) {
                    editButton.setVisibility(View.GONE);
                } else {
                    editButton.setVisibility(View.VISIBLE);
                }
            } else {
                deleteButton.setVisibility(View.INVISIBLE);
                editButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Lớp lọc của bộ chuyển đổi nhóm danh mục
     */
    private class CategoryFilter extends Filter {
        // Danh sách gốc
        private List<InventoryItemCategory> originalItems;
        /**
         * Reused across runs: performFiltering clears and refills it, and publishResults copies
         * from it; it is the same list placed in results.values.
         */
        private List<InventoryItemCategory> filteredItems;

        public CategoryFilter(List<InventoryItemCategory> originalItems) {
            this.originalItems = originalItems;
            filteredItems = new ArrayList<>();
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // Android runs performFiltering on a worker thread and publishResults on the main
            // thread, so the displayed data is only changed in publishResults.
            filteredItems.clear();
            FilterResults result = new FilterResults();
            filteredItems.addAll(filterCategories(originalItems, constraint));
            result.values = filteredItems;
            result.count = filteredItems.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence contraints, FilterResults results) {
            // The displayed data is cleared and refilled in place rather than replaced, then the
            // whole list is redrawn.
            mData.clear();
            mData.addAll(filteredItems);
            notifyDataSetChanged();
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setHideDelete(boolean hideDelete) {
        this.hideDelete = hideDelete;
    }

    public void setHideEdit(boolean hideEdit) {
        this.hideEdit = hideEdit;
    }

    /**
     * Stores the reference, not a copy. Call it before getFilter, because each filter keeps the
     * list it was built with.
     */
    public void setListOriginal(List<InventoryItemCategory> list) {
        this.originalList = list;
    }

    public interface OnItemClickListener {
        void onClickChanged(int position);

        void onClickDeleted(int position);
    }
}
