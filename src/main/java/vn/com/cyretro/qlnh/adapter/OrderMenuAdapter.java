/*
 * Backs a popup list of order action buttons: getView inflates or reuses a row and hands it to a
 * ViewHolder that binds the button's icon and title. When AppController.isDefaultPocOn is set, the
 * send-to-kitchen/bar button is drawn blue only in mode 1 and gray with disabled text otherwise.
 * The button list and mode are set from outside, and the adapter counts and reads rows straight
 * from that list.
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
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.object.OrderMenuButton;

/**
 * Adapter for the order popup menu. Rows come from the list passed to setItems, so that list
 * must be set before the list view asks for rows.
 */
public class OrderMenuAdapter extends BaseArrayAdapter<OrderMenuButton> {

    /**
     * Stays null until setItems is called, and getView, getItem and getCount read it without a
     * null check.
     */
    private List<OrderMenuButton> buttons;
    private Context context;
    /**
     * Compared only against 1 in bindButton, so the default 0 and any other value give the
     * send-to-kitchen button its disabled look.
     */
    private int mode;

    public OrderMenuAdapter(Context context) {
        super(context, R.layout.view_order_button_popup);
        this.context = context;
    }

    public void setItems(List<OrderMenuButton> buttons) {
        this.buttons = buttons;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderMenuButton button = buttons.get(position);
        ButtonViewHolder holder;
        // Recycling: a new row is inflated once and its holder is kept in the view tag, so reused
        // rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_order_button_popup, parent, false);
            holder = new ButtonViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ButtonViewHolder) convertView.getTag();
        }
        holder.bindButton(button);
        return convertView;
    }

    @Nullable
    @Override
    public OrderMenuButton getItem(int position) {
        return buttons.get(position);
    }

    @Override
    public int getCount() {
        return buttons.size();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private class ButtonViewHolder{
        private ImageView icon;
        private TextView title;

        public ButtonViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.imgIconPopup);
            title = (TextView) view.findViewById(R.id.tvItemName);
        }

        /**
         * Writes the chosen icon back into the OrderMenuButton itself, so the gray or blue icon
         * remains on the model after the row is drawn.
         */
        private void bindButton(OrderMenuButton button) {
            OrderButtonType type = button.getButtonType();
            boolean isDisable = false;
            // The special case applies only to SEND_TO_KITCHEN_BAR while isDefaultPocOn is true,
            // and here isDisable changes only the icon and the text colour.
            if(type == OrderButtonType.SEND_TO_KITCHEN_BAR && AppController.isDefaultPocOn) {
                if(mode != 1) {
                    button.setIcon(R.drawable.ic_send_kitchen_bar_gray);
                    isDisable = true;
                } else {
                    button.setIcon(R.drawable.ic_send_kitchen_bar_blue);
                }
            }
            // findViewById returns null when the layout has no imgIconPopup view, so the icon is
            // set only when the view exists; title has no such check.
            if (icon != null) {
                icon.setImageResource(button.getIcon());
            }
            if(isDisable) {
                title.setTextColor(context.getResources().getColor(R.color.color_disable));
            } else {
                title.setTextColor(context.getResources().getColor(R.color.black));
            }
            // A null or blank title is shown as an empty string.
            title.setText(!CommonUtils.isNullOrBlank(button.getTitle()) ? button.getTitle() : "");
        }
    }
}
