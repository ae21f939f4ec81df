/*
 * Shows categories in a RecyclerView either as text labels or as icons, with one row highlighted.
 * The highlight index lives in selectedPosition and is shared by every view holder. A click stores
 * the clicked index, calls notifyDataSetChanged so all rows rebind and restyle, then passes the
 * index to the optional OnClickItemListener. Each bind picks icon or text from imageMode, then
 * applies selected or unselected styling by comparing its position with selectedPosition. mData,
 * mInflater, context and getItem come from AbstractListAdapter.
 */
package vn.com.cyretro.qlnh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.object.Category;

@SuppressLint({"NonConstantResourceId"})
public class CategoryAdapter extends AbstractListAdapter<Category, CategoryAdapter.CategoryViewHolder> {

    // Shared highlight index, starting at row 2; a value of -1 turns off all selection styling in
    // bind.
    private int selectedPosition = 2;
    private OnClickItemListener listener;
    private boolean imageMode;

    public CategoryAdapter(Context context) {
        super(context);
    }

    // Reads the item at selectedPosition, so the result follows the last click or
    // setSelectedPosition call.
    public Category getSelectedCategory(){
        return getItem(selectedPosition);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(mInflater.inflate(R.layout.item_category, parent, false));
    }

    // Only stores the index; rows restyle on their next bind, so the caller needs to trigger a
    // refresh for the change to show.
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    // Read during bind, so switching between icons and text shows only after rows are rebound.
    public void setImageMode(boolean imageMode) {
        this.imageMode = imageMode;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView nameText;
        private View indicatorView;
        private Category category;
        private ImageView iconView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.textView);
            indicatorView = itemView.findViewById(R.id.viewIndicator);
            iconView = (ImageView) itemView.findViewById(R.id.img_category);
        }

        /**
         * Fills one row and installs its click handler; position is the index at bind time, and
         * the handler captures it.
         */
        public void bind(Category category, final int position) {
            this.category = category;
            if (imageMode) {
                iconView.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(category.getName());
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        selectedPosition = position;
                        // A full refresh is needed because the row that loses the highlight must
                        // be rebound too, not only the clicked one.
                        notifyDataSetChanged();
                        if( listener != null ){
                            listener.onClickItem(position);
                        }
                    }catch (Exception e){
                        CommonUtils.logException(e);
                    }
                }
            });
            // With -1 nothing below runs, so text color, drawable and indicator stay as a recycled
            // view last had them.
            if (selectedPosition != -1) {
                if (position == selectedPosition) {
                    if (imageMode) {
                        // Selected row: the selected drawable in icon mode, blue text otherwise,
                        // and a visible indicator.
                        iconView.setImageDrawable(context.getResources().getDrawable(category.getDrawableSelectedID()));
                    } else {
                        nameText.setTextColor(context.getResources().getColor(R.color.my_blue));
                    }
                    indicatorView.setVisibility(View.VISIBLE);
                } else {
                    if (imageMode) {
                        iconView.setImageDrawable(context.getResources().getDrawable(category.getDrawableID()));
                    } else {
                        nameText.setTextColor(context.getResources().getColor(R.color.my_text_primary));
                    }
                    // INVISIBLE rather than GONE keeps the indicator's space, so selected and
                    // unselected rows lay out the same.
                    indicatorView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
