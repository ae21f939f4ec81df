/*
 * Feeds a spinner with the vouchers in the list given to the constructor, showing each voucher's
 * name. Position 0 is a placeholder. The closed spinner shows it as empty text, and the dropdown
 * squeezes its row to 1 pixel high so it is nearly invisible. The adapter keeps the caller's list
 * reference, so changes to it appear on the next redraw.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.Voucher;

/**
 * Lớp adapter quản lý danh sách voucher
 */
public class VoucherSpinnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Voucher> vouchers;
    private Context context;

    public VoucherSpinnerAdapter(Context context, List<Voucher> vouchers) {
        this.vouchers = vouchers;
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * hàm lấy voucher theo vị trí
     */
    @Override
    public Voucher getItem(int position) {
        return vouchers.get(position);
    }

    /**
     * id voucher, luôn trả về 0
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * lấy số lượng voucher
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner shows no rows instead of failing.
        if (vouchers == null || vouchers.isEmpty()) {
            return 0;
        }
        return vouchers.size();
    }

    /**
     * lấy dropdown voucher
     */
    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // The holder is kept in the view tag so a reused dropdown row skips the findViewById
        // lookup.
        DropDownHolder holder;
        if (convertView == null) {
            holder = new DropDownHolder();
            convertView = inflater.inflate(
                    R.layout.sp_item_unit, parent, false);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.sp_item_unit_txtName);
            convertView.setTag(holder);
        } else {
            holder = (DropDownHolder) convertView.getTag();
        }

        // Recycled rows can move between position 0 and other positions, so each branch sets the
        // height: 1 pixel for the placeholder and WRAP_CONTENT for real vouchers.
        if (position == 0) {
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.height = 1;
            convertView.setLayoutParams(params);
            holder.nameText.setText(""); // hide item 0
        } else {
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            convertView.setLayoutParams(params);
            holder.nameText.setText(getItem(position).getVoucherName());
        }
        return convertView;
    }

    /**
     * lấy view list voucher
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.view_unit_spinner, parent, false);
        }
        TextView nameText = (TextView) convertView
                .findViewById(R.id.view_spinner_txtTitle);
        Voucher voucher = getItem(position);

        // The placeholder's name is never shown, so a selection at position 0 leaves the spinner
        // looking empty.
        if (position == 0) {
            nameText.setText("");
        } else {
            nameText.setText(voucher.getVoucherName());
        }
        return convertView;
    }

    /**
     * lớp giữ view dropdown voucher
     */
    private class DropDownHolder {
        TextView nameText;
    }

}
