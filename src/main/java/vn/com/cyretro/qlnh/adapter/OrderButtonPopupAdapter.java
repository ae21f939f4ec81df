/*
 * Supplies the rows of a popup menu of booking buttons, each showing the button type's icon and
 * name. The adapter keeps its own list, set through setItems. getView, getItem and getCount all
 * read that list, so setItems must be called before the popup is shown. Rows are inflated once and
 * reused through a holder kept in the view tag.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.BookingButtonType;

public class OrderButtonPopupAdapter extends BaseArrayAdapter<BookingButtonType> {
    private List<BookingButtonType> items;
    private final Context context;

    public OrderButtonPopupAdapter(Context context) {
        super(context, R.layout.view_order_button_popup);
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws. The list is not copied, so the caller's later edits
     * show on the next redraw.
     */
    public void setItems(List<BookingButtonType> dataItems) {
        items = dataItems;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ButtonViewHolder viewHolder;

        // Reads from the list given to setItems, not from any storage in the base adapter.
        BookingButtonType buttonType = items.get(position);

        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.view_order_button_popup, parent, false);
            viewHolder = new ButtonViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ButtonViewHolder) convertView.getTag();
        }
        viewHolder.bind(buttonType);

        return convertView;
    }

    @Nullable
    @Override
    public BookingButtonType getItem(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }

    private class ButtonViewHolder {
        private final ImageView icon;
        private final TextView nameText;

        public ButtonViewHolder(View view) {
            this.icon = view.findViewById(R.id.imgIconPopup);
            this.nameText = view.findViewById(R.id.tvItemName);
        }

        @SuppressWarnings("deprecation")
        private void bind(BookingButtonType buttonType) {
            // The icon is optional: a layout without imgIconPopup leaves this null, and only the
            // name is shown.
            if (this.icon != null) {
                this.icon.setImageResource(buttonType.getIconRes());
            }
            // The text colour is reset to black on every bind.
            this.nameText.setTextColor(context.getResources().getColor(R.color.black));
            // A null or blank name shows as an empty label.
            this.nameText.setText((CommonUtils.isNullOrBlank(buttonType.getName())) ? "" : buttonType.getName());
        }
    }
}
