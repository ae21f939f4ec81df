/*
 * Shows a list of categories as tappable names and highlights every row whose category type
 * matches the adapter's selected category. The selection lives in the adapter, and setting it
 * redraws all rows. Each bind recomputes the text colour and bold style, and writes the selected
 * flag back onto the Category object. A tap reads the Category stored in the row's tag and passes
 * it to the registered listener; the adapter does not change the selection on a tap.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.object.Category;

public class QSRecycleViewCategoryAdapter extends AbstractListAdapter<Category, QSRecycleViewCategoryAdapter.CategoryViewHolder> {

    /**
     * Any row's highlight may change, so the whole list is rebound; passing null clears all
     * highlighting.
     */
    public void setSelectedCategory(Category selectedCategory) {
        this.selectedCategory = selectedCategory;

        notifyDataSetChanged();
    }

    private Category selectedCategory;

    public QSRecycleViewCategoryAdapter(Context context) {
        super(context);
    }

    public Category getSelectedCategory() {
        return selectedCategory;
    }


    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_qs_category, viewGroup, false);
        return new QSRecycleViewCategoryAdapter.CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder viewHolder, int i) {
        // The position is passed along so the holder can tell whether this is the last row.
        viewHolder.bind(mData.get(i), i);
    }

    /**
     * While this is null, taps on names do nothing.
     */
    private IItemCategoryClickListener itemClickListener;

    public void setItemClickListener(IItemCategoryClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface IItemCategoryClickListener {
        void OnItemCategoryClickListener(Category category);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private View separator;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvNameCategory);
            separator = itemView.findViewById(R.id.vSeparator);
            // The listener is attached once per holder and reads the category from the tag at
            // click time, so a recycled holder reports the item it was last bound to.
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        Category item = (Category) v.getTag();
                        if (item != null) {
                            itemClickListener.OnItemCategoryClickListener(item);
                        }
                    }
                }
            });
        }

        void bind(Category category, int position) {
            if (category != null) {
                SpannableString titleText = null;
                if (selectedCategory != null) {
                    // Rows match by category type, not by identity, so every row sharing the
                    // selected type is highlighted, e.g. a selected type of 2 turns all type-2
                    // rows blue and bold.
                    if (category.getCategoryType() == selectedCategory.getCategoryType()) {
                        // gán màu cho text
                        nameView.setTextColor(Color.parseColor("#1A6FB0"));
                        titleText = new SpannableString(category.getName());
                        // gán kiểu chữ đậm cho toàn bộ tên
                        titleText.setSpan(new StyleSpan(Typeface.BOLD), 0, category.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The flag is set on the shared Category object, so it only reflects rows
                        // bound since the last selection change.
                        category.setSelected(true);
                    } else {
                        nameView.setTextColor(Color.parseColor("#737373"));
                        category.setSelected(false);
                        titleText = new SpannableString(category.getName());
                    }
                } else {

                    category.setSelected(false);
                    nameView.setTextColor(Color.parseColor("#737373"));

                    titleText = new SpannableString(category.getName());
                }
                nameView.setText(titleText);
                // Stores the category so the click handler can recover it.
                nameView.setTag(category);
                // With 5 items, only position 4 hides its separator.
                if (position == (mData.size() - 1)) {
                    separator.setVisibility(View.GONE);
                } else {
                    separator.setVisibility(View.VISIBLE);
                }
            }
        }

    }


}
