/*
 * Fills list rows for an order item's extra details, each showing a description and an icon chosen
 * by the detail type, and flips a detail's checked flag when its row is tapped. A holder kept in
 * each row's tag caches its views. Every bind rewires the click handler and resets the icon's
 * visibility, image and tint, so recycled rows keep no state from an earlier item. After a toggle,
 * the row position goes to an optional listener, which is left to react, for example by redrawing.
 * getFilter returns null, so the adapter offers no filtering.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.enums.OrderItemEventType;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;

public class ListDetailAdditionalAdapter extends BaseArrayAdapter<InventoryItemDetailAddition> {

    private int selectedPosition = -1;
    /**
     * Optional: while it is null, taps still flip the checked flag but nothing is told.
     */
    private OnClickListOrderDetailListener listener;

    public ListDetailAdditionalAdapter(Context context, int resId) {
        super(context, resId);
    }

    @NonNull
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DetailViewHolder holder;

        // Inflates only when there is no view to recycle, and stores the holder in the tag so that
        // later calls skip the findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.item_order_detail_list, null, false);
            holder = new DetailViewHolder(view);
            view.setTag(holder);
        } else
            holder = (DetailViewHolder) view.getTag();

        // Binds by position, so a recycled view is fully refreshed for whichever item now sits at
        // that index.
        holder.bind(getItem(position), position);
        return view;
    }

    public void setListener(OnClickListOrderDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Caches a row's views together with the item currently bound to that row.
     */
    public class DetailViewHolder {
        private TextView nameView;
        private AppCompatImageView iconView;
        private View rootView;
        /**
         * Latest item bound to this row; the click handler reads it so that it always toggles what
         * the row currently shows.
         */
        private InventoryItemDetailAddition item;

        public DetailViewHolder(View view) {
            this.rootView = view;
            nameView = view.findViewById(R.id.item_detail_additional_txtName);
            iconView = view.findViewById(R.id.imgIconItem);
        }

        public void bind(InventoryItemDetailAddition item, int position) {
            this.item = item;
            nameView.setText(item.getDescription());

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is flipped on the data object itself, so it survives view
                    // recycling. This handler does not change the row's look, so any visible
                    // change depends on the listener.
                    DetailViewHolder.this.item.setChecked(!DetailViewHolder.this.item.isChecked());
                    if (listener != null)
                        listener.onClickView(position);
                }
            });

            // Runs only if the layout holds the icon view. Any type not listed below hides the
            // icon as INVISIBLE, which keeps its space so the names stay aligned.
            if (iconView != null) {
                if (item.getDetailType() == OrderItemEventType.NOTE) {
                    iconView.setVisibility(View.VISIBLE);
                    // The note and favourite icons get no colour filter, so a grey filter left by
                    // a recycled row of another type is cleared from them.
                    iconView.clearColorFilter();
                    iconView.setImageResource(R.drawable.ic_quick_note_item_popup);
                } else if (item.getDetailType() == OrderItemEventType.OTHER) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.clearColorFilter();
                    iconView.setImageResource(R.drawable.ic_favorite_item_popup);
                } else if (item.getDetailType() == OrderItemEventType.TIMES_SEND_KITCHEN) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setColorFilter(ContextCompat.getColor(context, R.color.my_gray), PorterDuff.Mode.SRC_IN);
                    iconView.setImageResource(R.drawable.ic_filter_list_black_24dp);
                } else if (item.getDetailType() == OrderItemEventType.SERVE_NOW) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setColorFilter(ContextCompat.getColor(context, R.color.my_gray), PorterDuff.Mode.SRC_IN);
                    iconView.setImageResource(R.drawable.ic_pvngay);
                } else if (item.getDetailType() == OrderItemEventType.DISH_PROMOTION) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setColorFilter(ContextCompat.getColor(context, R.color.my_gray), PorterDuff.Mode.SRC_IN);
                    iconView.setImageResource(R.drawable.ic_vector_gift);
                } else if (item.getDetailType() == OrderItemEventType.REMIND_KITCHEN) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setColorFilter(ContextCompat.getColor(context, R.color.my_gray), PorterDuff.Mode.SRC_IN);
                    iconView.setImageResource(R.drawable.ic_remind_black);
                } else if (item.getDetailType() == OrderItemEventType.CHANGE_TIMESLOT) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setColorFilter(ContextCompat.getColor(context, R.color.my_gray), PorterDuff.Mode.SRC_IN);
                    iconView.setImageResource(R.drawable.ic_vector_time_slot);
                } else
                    iconView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Gets the position of a tapped row after its item's checked flag has already been flipped.
     */
    public interface OnClickListOrderDetailListener {
        void onClickView(int position);
    }
}
