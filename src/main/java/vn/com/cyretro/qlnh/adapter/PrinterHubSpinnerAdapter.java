/*
 * Adapts a list of PrinterHub items for a spinner. The closed spinner shows only the computer
 * name, and each open dropdown row shows the name with the hub's IP address beneath it. The list
 * is stored as passed, not copied, and count, item and id are all read from it by position.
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
import vn.com.cyretro.qlnh.object.PrinterHub;

public class PrinterHubSpinnerAdapter  extends BaseAdapter {
    private Context context;
    private List<PrinterHub> printerHubs;
    private LayoutInflater inflater;

    /**
     * The inflater is fetched once from the context here, so both view methods can reuse it.
     */
    public PrinterHubSpinnerAdapter(Context context, List<PrinterHub> printerHubs) {
        this.context = context;
        this.printerHubs = printerHubs;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Its views are looked up again on every call, since no
        // holder is kept in a tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_printer_hub_pc_spinner, parent, false);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
        // getItem returns Object, hence the cast. A position outside the list throws from
        // List.get.
        PrinterHub printerHub = (PrinterHub) getItem(position);
        tvTitle.setText(printerHub.getComputerName());
        tvDescription.setText(String.format("IP: %s", printerHub.getIPAddress()));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The closed spinner uses a different, single-text layout from the dropdown rows, so
            // the two kinds of view are built separately.
            convertView = inflater.inflate(R.layout.view_unit_area_spinner, parent, false);
        }
        TextView txtView = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        PrinterHub printerHub = (PrinterHub) getItem(position);
        txtView.setText(printerHub.getComputerName());

        return convertView;
    }

    @Override
    public int getCount() {
        return printerHubs.size();
    }

    @Override
    public Object getItem(int position) {
        return printerHubs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position, so each item gets its own id.
        return position;
    }
}
