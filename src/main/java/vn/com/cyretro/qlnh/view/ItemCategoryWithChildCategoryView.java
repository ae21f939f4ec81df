/*
 * Shows a parent menu category row that can expand to list its child categories. init inflates the
 * layout into this view, binds the fields, and puts a CategoryChildAdapter into the RecyclerView.
 * A click on a child deselects the parent label and is passed to the OnClickCategory listener. A
 * click on the parent row first reports this view to the listener, then toggles the child list
 * only when setData has shown the arrow, which it does for a non-empty list. setOnClickCategory
 * must be called before either kind of click arrives, because both call the listener directly.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryChildAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;

public class ItemCategoryWithChildCategoryView extends LinearLayout {

    @BindView(R.id.ivParentCategoryLabel)
    ImageView ivParentCategoryLabel;
    @BindView(R.id.llParentCategory)
    LinearLayout llParentCategory;
    @BindView(R.id.llParentCategoryLabel)
    LinearLayout llParentCategoryLabel;
    @BindView(R.id.rcvCategoryChild)
    RecyclerView rcvCategoryChild;
    @BindView(R.id.tvParentCategoryLabel)
    TextView tvParentCategoryLabel;
    private Context context;
    private CategoryChildAdapter childAdapter;
    /**
     * True while the child list is shown. The arrow shows ic_expand_less_selector in that state
     * and ic_expand_more_selector otherwise.
     */
    private boolean expanded;
    private OnClickCategory onClickCategory;

    public ItemCategoryWithChildCategoryView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ItemCategoryWithChildCategoryView(Context context, AttributeSet attribute) {
        super(context, attribute);
        this.context = context;
        init();
    }

    public ItemCategoryWithChildCategoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        try {
            expanded = false;
            // With attachToRoot true, the layout's views become children of this LinearLayout and
            // the returned view is this view, so binding finds them through it.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_category_with_child_category, this, true);
            ButterKnife.bind(this, view);
            // Starts with an empty list so the RecyclerView has an adapter before setData supplies
            // the children.
            childAdapter = new CategoryChildAdapter(context, new ArrayList<>());
            childAdapter.setListener(new CategoryChildAdapter.OnClickChildCategory() {
                @Override
                public void onClick(OrderMenuCategory orderMenuCategory) {
                    // Picking a child clears the selected state of the parent label and arrow, so
                    // only the child appears chosen.
                    llParentCategoryLabel.setSelected(false);
                    ivParentCategoryLabel.setSelected(false);
                    onClickCategory.onClickChild(orderMenuCategory);
                }
            });
            rcvCategoryChild.setAdapter(childAdapter);
            rcvCategoryChild.setLayoutManager(new LinearLayoutManager(context));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.llParentCategory)
    public void onViewClicked() {
        try {
            onClickCategory.onClick(this);
            // Arrow visibility works as the "has children" flag: setData hides it for a null or
            // empty list, so such a row notifies its listener but never expands.
            if (ivParentCategoryLabel.getVisibility() == View.VISIBLE) {
                // Any earlier child selection is cleared on both expand and collapse.
                childAdapter.clearSelection();
                if (expanded) {
                    expanded = false;
                    rcvCategoryChild.setVisibility(GONE);
                    ivParentCategoryLabel.setImageResource(R.drawable.ic_expand_more_selector);
                } else {
                    expanded = true;
                    rcvCategoryChild.setVisibility(VISIBLE);
                    ivParentCategoryLabel.setImageResource(R.drawable.ic_expand_less_selector);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Replaces the children and shows or hides the arrow. It leaves expanded and the list's
     * visibility unchanged.
     */
    public void setData(List<OrderMenuCategory> items) {
        try {
            if (items == null || items.size() == 0) {
                childAdapter.setDataSource(new ArrayList<>());
                childAdapter.notifyDataSetChanged();
                ivParentCategoryLabel.setVisibility(GONE);
            } else {
                childAdapter.setDataSource(items);
                childAdapter.notifyDataSetChanged();
                ivParentCategoryLabel.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sets the state without checking the arrow, so it can also open a row that has no children.
     */
    public void setExpand(boolean expand) {
        expanded = expand;
        if (expand) {
            rcvCategoryChild.setVisibility(VISIBLE);
            ivParentCategoryLabel.setImageResource(R.drawable.ic_expand_less_selector);
        } else {
            rcvCategoryChild.setVisibility(GONE);
            ivParentCategoryLabel.setImageResource(R.drawable.ic_expand_more_selector);
        }
    }

    public ImageView getIvParentCategoryLabel() {
        return ivParentCategoryLabel;
    }

    public LinearLayout getLlParentCategoryLabel() {
        return llParentCategoryLabel;
    }

    public TextView getTvParentCategoryLabel() {
        return tvParentCategoryLabel;
    }

    public void setOnClickCategory(OnClickCategory onClickCategory) {
        this.onClickCategory = onClickCategory;
    }

    /**
     * Callbacks for the row: onClick gets this view on a parent click, and onClickChild gets the
     * category picked in the child list.
     */
    public interface OnClickCategory {
        void onClick(View view);

        void onClickChild(OrderMenuCategory orderMenuCategory);
    }
}
