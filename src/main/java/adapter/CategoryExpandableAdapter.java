/*
 * Backs an expandable list of categories: each Category is a group row showing its icon, name and
 * an expand/collapse indicator, and each OrderMenuCategory in its child list is a child row
 * showing its name. Group and child lookups all index into the same categories list passed to the
 * constructor, so positions given by the list view map straight to list indexes. Child rows pick
 * one of two layouts per item depending on whether the item reports itself as a nested child.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;

public class CategoryExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference as passed in; group positions are indexes into this list.
     */
    private List<Category> categories;
    private Context context;
    /**
     * Holds the icon view of the most recently bound group row; it is reassigned on every
     * getGroupView call.
     */
    private ImageView iconView;

    public CategoryExpandableAdapter(Context context, List<Category> categoryList) {
        this.context = context;
        categories = categoryList;
    }

    @Override
    public OrderMenuCategory getChild(int groupPosition, int childPosititon) {
        return this.categories.get(groupPosition).getListChild().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the child positions themselves, so child 2 of any group has id 2.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final OrderMenuCategory child = getChild(groupPosition, childPosition);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh view is inflated on every call instead of reusing convertView, so each row gets
        // the layout matching its own isChild flag rather than a recycled row's layout.
        if (child.isChild()) {
            convertView = inflater.inflate(R.layout.item_list_inventory_category_child_of_child, parent, false);
        } else {
            convertView = inflater.inflate(R.layout.item_list_inventory_category_child, parent, false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.tvInventoryCategoryChildName);

        // Without a name, the text view keeps whatever text the inflated layout gives it.
        if (child.getName() != null) {
            textView.setText(child.getName());
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as no children, matching getGroupView.
        List<?> children = this.categories.get(groupPosition).getListChild();
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are their positions, so group 0 has id 0.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        Category group = (Category) getGroup(groupPosition);
        // Group rows always use the same layout, so a non-null convertView is reused and only a
        // null one is inflated.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_list_inventory_category_groups, parent, false);
        }

        iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
        iconView.setImageResource(group.getDrawableID());

        View view = convertView.findViewById(R.id.ivIndicator);
        // Groups with a null or empty child list get a transparent indicator so no arrow is drawn;
        // otherwise the arrow follows isExpanded.
        if (group.getListChild() == null || group.getListChild().size() == 0) {
            view.setBackgroundResource(R.color.transparent);
        } else {
            if (isExpanded) {
                //set expanded icon
                view.setBackgroundResource(R.drawable.ic_collapse_gray);
            } else {
                //set collapsed icon
                view.setBackgroundResource(R.drawable.ic_expand_gray);
            }
        }

        TextView textView = (TextView) convertView
                .findViewById(R.id.tvInventoryCategoryGroupName);
        textView.setText(group.getName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
