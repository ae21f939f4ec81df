/*
 * Shows cancel-invoice reasons as a single-choice list of rows, each with a name and a checkbox. A
 * tap stores the row index and redraws the list, so the checkbox is ticked only on that row.
 * Callers read the choice back through getSelectedPosition. Rows alternate between two background
 * selectors by index parity.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.CancelInvoiceReason;

/**
 * Adapter loại hủy hóa đơn
 */
public class CancelReasonAdapter extends BaseArrayAdapter<CancelInvoiceReason> {
    /**
     * -1 means no reason has been chosen yet, so every checkbox starts unticked.
     */
    private int selectedPosition = -1;

    public CancelReasonAdapter(Context context) {
        super(context, R.layout.item_cancel_reason);
    }

    /**
     * lấy view list loại hủy hóa đơn
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is stored as the view's tag so recycled rows skip the findViewById lookups.
        ReasonViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cancel_reason, parent, false);
            holder = new ReasonViewHolder();
            holder.nameText = convertView.findViewById(R.id.item_cancel_reason_tvName);
            holder.checkBox = convertView.findViewById(R.id.item_cancel_reason_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ReasonViewHolder) convertView.getTag();
        }
        CancelInvoiceReason item = getItem(position);
        if (item.getCancelInvoiceName() != null) {
            holder.nameText.setText(item.getCancelInvoiceName());
        }

        // The checkbox is set on every bind, so a recycled row never keeps the tick of the row it
        // showed before.
        if (selectedPosition == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // Even rows use the "1" selector and odd rows the "0" selector, giving striped rows.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redrawing all rows clears the previously ticked checkbox, keeping at most one
                // ticked.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * lớp giữ view của một dòng loại hủy hóa đơn
     */
    private static class ReasonViewHolder {
        private TextView nameText;
        private CheckBox checkBox;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
