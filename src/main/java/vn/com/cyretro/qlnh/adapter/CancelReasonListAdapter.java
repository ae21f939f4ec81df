/*
 * Shows cancel reasons as checkbox rows that allow a single choice. Tapping a row stores its
 * position and redraws the list, and only that row's box is then checked. A stored value of -1,
 * the starting value, means no reason is picked, and callers read the choice with
 * getSelectedPosition.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.CancelReason;

public class CancelReasonListAdapter extends BaseArrayAdapter<CancelReason> {

    private int selectedPosition = -1;

    public CancelReasonListAdapter(Context context) {
        super(context, R.layout.item_cancel_reason);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CancelReasonViewHolder holder;
        // The holder keeps the name and checkbox lookups, so reused rows go straight to binding.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cancel_reason, parent, false);
            holder = new CancelReasonViewHolder();

            holder.nameText = convertView.findViewById(R.id.item_cancel_reason_tvName);
            holder.checkBox = convertView.findViewById(R.id.item_cancel_reason_checkbox);

            convertView.setTag(holder);
        } else {
            holder = (CancelReasonViewHolder) convertView.getTag();
        }

        CancelReason cancelReason = getItem(position);

        if (cancelReason.getCancelReasonName() != null) {
            holder.nameText.setText(cancelReason.getCancelReasonName());
        }

        // Both states are written so a reused row cannot show a stale check.
        if (selectedPosition == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // Even positions take one background and odd positions the other, which stripes the list.
        if ((position % 2) == 0) {
            convertView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
        }

        // Rebinding attaches a fresh listener, so the stored position always matches the row
        // currently shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private static class CancelReasonViewHolder {
        private TextView nameText;
        private CheckBox checkBox;
    }
}
