/*
 * Lists menu categories as expandable rows that can show their child categories. selectedPosition
 * marks the single parent row that is highlighted and expanded. Tapping another parent moves the
 * highlight, redraws all rows and, after 200 ms, reports that parent to the category listener.
 * Tapping a child reports the child instead and sets the parent selection to -1. Change animations
 * are turned off when the adapter is attached, so redraws after a selection switch happen without
 * a crossfade.
 */
package vn.com.cyretro.qlnh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.view.ItemCategoryWithChildCategoryView;

@SuppressLint({ "UseSparseArrays" })
public class RecycleViewMenuCategoryAdapter extends AbstractListAdapter<OrderMenuCategory, RecycleViewMenuCategoryAdapter.MenuCategoryViewHolder> {
    // Index of the highlighted, expanded parent row. It starts at 0 and becomes -1 after a child
    // is picked, which matches no row.
    private int selectedPosition = 0;
    private boolean expandChildren = false;
    private List<OrderMenuCategory> categories = new ArrayList<>();
    private IOnClickOderMenuCategory onClickCategoryListener;
    private boolean uppercaseLabels;

    private OnClickItemListener onClickItemListener;

    public class MenuCategoryViewHolder extends RecyclerView.ViewHolder {
        private OrderMenuCategory category;
        private View rootView;
        private ItemCategoryWithChildCategoryView categoryView;

        public MenuCategoryViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            categoryView = rootView.findViewById(R.id.itemCategoryWithChild);
            categoryView.setOnClickCategory(new ItemCategoryWithChildCategoryView.OnClickCategory() {
                @Override
                public void onClick(View view) {
                    // Expects the clicked view to carry the Integer position tag that bind sets on
                    // categoryView.
                    int position = (int) view.getTag();
                    // Tapping the parent that is already selected does nothing, so it is neither
                    // reported again nor collapsed.
                    if (selectedPosition != position) {
                        int oldPos = selectedPosition;
                        selectedPosition = position;
                        notifyDataSetChanged();

                        if (onClickCategoryListener != null) {
                            // Posted 200 ms later on this thread's looper. mData.get(position) is
                            // read when the runnable runs, not at the time of the tap.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onClickCategoryListener.onClick(mData.get(position));
                                }
                            }, 200);
                        }
                    }
                }

                @Override
                public void onClickChild(OrderMenuCategory category) {
                    // No redraw is requested here, so the previous parent stays highlighted until
                    // the rows are next rebound.
                    selectedPosition = -1;
                    if (onClickCategoryListener != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onClickCategoryListener.onClick(category);
                            }
                        }, 200);
                    }
                }
            });
        }

        public void bind(OrderMenuCategory item, int position) {
            this.category = item;
            // A null name shows as an empty label; otherwise the name is upper-cased only when
            // uppercaseLabels is set.
            if (item.getName() != null) {
                if (uppercaseLabels) {
                    categoryView.getTvParentCategoryLabel().setText(category.getName().toUpperCase());
                } else {
                    categoryView.getTvParentCategoryLabel().setText(category.getName());
                }
            } else {
                categoryView.getTvParentCategoryLabel().setText("");
            }
            // One comparison drives the highlight of the label layout and icon and whether the
            // children are expanded. For example, with selectedPosition 2, only row 2 is
            // highlighted and expanded.
            categoryView.getLlParentCategoryLabel().setSelected(position == selectedPosition);
            categoryView.getIvParentCategoryLabel().setSelected(position == selectedPosition);
            categoryView.setExpand(position == selectedPosition);
            categoryView.setData(item.getMenuCategoryListChild());
            // The click handler reads this tag back as the row position.
            categoryView.setTag(position);
        }
    }
    @Override
    public Filter getFilter() {
        return null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public RecycleViewMenuCategoryAdapter(Context context) {
        super(context);
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Assumes the RecyclerView's item animator is a SimpleItemAnimator. Turning off change
        // animations stops notifyDataSetChanged from crossfading each row.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
    }

    @Override
    public void onBindViewHolder(MenuCategoryViewHolder viewHolder, int i) {
        viewHolder.bind(mData.get(i), i);
    }

    @Override
    public MenuCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MenuCategoryViewHolder(mInflater.inflate(R.layout.item_menu_category_detail, viewGroup, false));
    }

    public void setOnClickCategoryListener(IOnClickOderMenuCategory listener) {
        this.onClickCategoryListener = listener;
    }

    public void setExpandChildren(boolean expand) {
        this.expandChildren = expand;
    }

    // Unlike a tap, this does not redraw; the caller must refresh the list for the new highlight
    // to show.
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public interface IOnClickOderMenuCategory {
        void onClick(OrderMenuCategory category);
    }

    public void setUppercaseLabels(boolean uppercaseLabels) {
        this.uppercaseLabels = uppercaseLabels;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
}
