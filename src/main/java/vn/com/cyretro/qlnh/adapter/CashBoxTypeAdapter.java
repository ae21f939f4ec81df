/*
 * Adapts a list of cash box types to a spinner and takes each entry's title from the type itself,
 * using the context. The closed spinner and the drop-down rows inflate different layouts, and the
 * drop-down clears and hides its description so only the title shows. Items are read straight from
 * the list given to the constructor.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.printer.object.ECashBoxType;

/**
 * Adapter hiển thị spinner cash box type
 */
public class CashBoxTypeAdapter extends BaseAdapter {

    private Context context;
    private List<ECashBoxType> items;
    private LayoutInflater inflater;

    public CashBoxTypeAdapter(@NonNull Context context, @NonNull List<ECashBoxType> pcItems) {
        this.context = context;
        this.items = pcItems;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflates the drop-down layout only when no recycled row is supplied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_printer_hub_pc_spinner, parent, false);
        }
        TextView tvTitle = convertView.findViewById(R.id.tvTitle);
        TextView tvDescription = convertView.findViewById(R.id.tvDescription);

        // getItem returns Object, so the element is cast back to its list type before its title is
        // read.
        final ECashBoxType item = (ECashBoxType) getItem(position);
        tvTitle.setText(item.getTitle(context));
        // The text is cleared as well as hidden, so a recycled row keeps nothing from an earlier
        // binding.
        tvDescription.setText("");
        tvDescription.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_area_spinner, parent, false);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        // The closed view shows only the title, looked up from the item at this position.
        tvTitle.setText(((ECashBoxType) getItem(position)).getTitle(context));

        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.size();
    }
}
