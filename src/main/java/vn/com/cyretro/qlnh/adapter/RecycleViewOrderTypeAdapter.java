/*
 * Shows order types as selectable rows, each labelled with its name and a bold quantity, and
 * highlights one selected position. onCreateViewHolder inflates a row, and onBindViewHolder hands
 * the item at that position in mData to ViewHolder.bind. bind styles the label and background and
 * stores the position as the row's tag. A row click reads that tag back and passes it to the
 * registered OnClickItemListener. setSelected changes the highlighted row and rebinds every row,
 * so that exactly one row shows the selected style.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.object.ItemOrderType;

public class RecycleViewOrderTypeAdapter extends AbstractListAdapter<ItemOrderType, RecycleViewOrderTypeAdapter.ViewHolder> {
    /**
     * Index of the highlighted row; it starts at 0, so the first row is shown as selected before
     * any call to setSelected.
     */
    private int selectedPosition = 0;
    private OnClickItemListener onItemClickListener;


    public RecycleViewOrderTypeAdapter(Context context) {
        super(context);

    }

    /**
     * notifyDataSetChanged is needed here because both the old and the new selected rows must be
     * rebound to swap their styles.
     */
    public void setSelected(int positon) {
        this.selectedPosition = positon;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemOrderType itemOrderType = mData.get(position);
        holder.bind(itemOrderType, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.item_order_type, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvName)
        TextView tvName;
        private View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // The tag holds the position written by the last bind, so the listener gets the row's
            // bound position rather than a position captured when the holder was created.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClickItem((Integer) v.getTag());
                    }
                }
            });
            // The field binding runs after the click listener is attached, and it fails if the
            // layout has no tvName view.
            ButterKnife.bind(this, itemView);
        }

        public void bind(ItemOrderType itemOrderType, int position) {
            try {
                Log.d("bindata", "position: " + position);
                String quantity = String.valueOf(itemOrderType.getQuantity());
                // For example, a name "Table 3" with quantity 3 gives the label "Table 3 (3)".
                StringBuilder nameTextView = new StringBuilder(String.format("%s (%s)", itemOrderType.getName(), quantity));
                SpannableStringBuilder spanString = new SpannableStringBuilder(nameTextView.toString());
                StyleSpan bss = new StyleSpan(Typeface.BOLD);
                // lastIndexOf finds the quantity inside the parentheses, not a matching digit in
                // the name. In "Table 3 (3)" it returns 9, so only the span from 9 to 10 is
                // bolded.
                int start = nameTextView.lastIndexOf(quantity);
                spanString.setSpan(bss, start, (start + quantity.length()), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tvName.setText(spanString);
                // The click listener reads this tag, so it must be set on every bind, including
                // recycled holders.
                rootView.setTag(position);

                // The first and last rows get rounded-corner backgrounds and the others get plain
                // ones. With a single row, position 0 is checked first, so that row gets the
                // left-corner style.
                if (selectedPosition == position) {
                    tvName.setTextColor(Color.WHITE);
                    if (position == 0) {
                        rootView.setBackgroundResource(R.drawable.bg_order_type_select_corner_top_left_bottom);
                    } else if (position == (getItemCount() - 1)) {
                        rootView.setBackgroundResource(R.drawable.bg_order_type_select_corner_top_right_bottom);
                    } else {
                        rootView.setBackgroundResource(R.drawable.bg_order_type_selected);
                    }
                } else {
                    tvName.setTextColor(Color.BLACK);

                    if (position == 0) {
                        rootView.setBackgroundResource(R.drawable.bg_order_type_border_corner_top_left_bottom);
                    } else if (position == (getItemCount() - 1)) {
                        rootView.setBackgroundResource(R.drawable.bg_order_type_border_corner_top_right_bottom);
                    } else {
                        rootView.setBackgroundResource(R.drawable.bg_order_type_border_top_right_bottom);
                    }

                }


            } catch (Exception e) {
                // Any failure while binding is logged, so the row may keep the text and colours
                // from its previous bind.
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * This returns the value most recently passed to setSelected, or 0 if it was never called.
     */
    public int getSelected() {
        return selectedPosition;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.onItemClickListener = listener;
    }
}
