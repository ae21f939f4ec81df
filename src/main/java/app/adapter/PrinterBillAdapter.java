/*
 * Supplies a list with two fixed sample bill rows for the printer preview. The constructor fills
 * the rows from one of two string-resource sets chosen by useFirstTemplate. getView binds them
 * into the matching printer row layout, showing name, quantity, price and total. showIndex, from
 * the constructor or setShowIndex, controls a 1-based number before each name.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.TemplateItemBill;

public class PrinterBillAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<TemplateItemBill> items;
    /**
     * Chooses the resource set read in the constructor and the printer layout inflated in getView,
     * keeping data and layout paired.
     */
    private boolean useFirstTemplate;
    private Context context;

    public PrinterBillAdapter(Context context, boolean useFirstTemplate, boolean showIndex){
        inflater = LayoutInflater.from(context);
        this.useFirstTemplate = useFirstTemplate;
        items = new ArrayList<>();
        this.context = context;
        this.showIndex = showIndex;
        // Quantity strings go through Double.valueOf, so a non-numeric resource value makes
        // construction fail with NumberFormatException.
        if (useFirstTemplate) {
            items.add(new TemplateItemBill(context.getString(R.string.lan_print_kitchen_example_list_item_1_1),
                    Double.valueOf(this.context.getString(R.string.lan_print_kitchen_example_list_item_1_2)),
                    this.context.getString(R.string.lan_print_kitchen_example_list_item_1_3),
                    this.context.getString(R.string.lan_print_kitchen_example_list_item_1_4)));
            items.add(new TemplateItemBill(this.context.getString(R.string.lan_print_kitchen_example_list_item_2_1),
                    Double.valueOf(this.context.getString(R.string.lan_print_kitchen_example_list_item_2_2)),
                    this.context.getString(R.string.lan_print_kitchen_example_list_item_2_3),
                    this.context.getString(R.string.lan_print_kitchen_example_list_item_2_4)));
        } else {
            items.add(new TemplateItemBill(context.getString(R.string.lan_print_kitchen_example_list_item_1_1_b),
                    Double.valueOf(this.context.getString(R.string.lan_print_kitchen_example_list_item_1_2_b)),
                    this.context.getString(R.string.lan_print_kitchen_example_list_item_1_3_b),
                    this.context.getString(R.string.lan_print_kitchen_example_list_item_1_4_b)));
            items.add(new TemplateItemBill(this.context.getString(R.string.lan_print_kitchen_example_list_item_2_1_b),
                    Double.valueOf(this.context.getString(R.string.lan_print_kitchen_example_list_item_2_2_b)),
                    this.context.getString(R.string.lan_print_kitchen_example_list_item_2_3_b),
                    this.context.getString(R.string.lan_print_kitchen_example_list_item_2_4_b)));
        }
    }

    @Override
    public int getCount() {
        // items is only assigned in the constructor, where it receives two rows, so the count is
        // 2.
        return (items!=null)?items.size():0;
    }

    @Override
    public TemplateItemBill getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Row IDs are simply positions.
        return i;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup viewGroup) {
        // Every call inflates a fresh printer row instead of reusing convertview, so the layout
        // always follows useFirstTemplate.
        if(useFirstTemplate){
            convertview = inflater.inflate(R.layout.item_bill_for_printer_k58, viewGroup, false);
        } else {
            convertview = inflater.inflate(R.layout.item_bill_for_printer_not_bride_k58, viewGroup, false);
        }
        TextView tvName = (TextView) convertview.findViewById(R.id.tvName);
        TextView tvQuantity = (TextView) convertview.findViewById(R.id.tvQuantity);
        TextView tvPrice = (TextView) convertview.findViewById(R.id.tvPrice);
        TextView tvTotalPrice = (TextView) convertview.findViewById(R.id.tvTotalPrice);
        // Example with showIndex on: position 1 and name Y produce "2.Y".
        if (showIndex)
            tvName.setText(""+(position + 1) +"."+items.get(position).getName());
        else
            tvName.setText(items.get(position).getName());
        // Only the quantity needs String.valueOf, while price and total are passed to setText as
        // the item returns them.
        tvQuantity.setText(String.valueOf(items.get(position).getQuantity()));
        tvPrice.setText(items.get(position).getPrice());
        tvTotalPrice.setText(items.get(position).getTotalPrice());
        return convertview;
    }

    /**
     * Initializers run before the constructor body, so this default is replaced by the
     * constructor's showIndex. setShowIndex changes it for rows bound afterwards.
     */
    private boolean showIndex = false;
    public void setShowIndex(boolean showIndex){
        this.showIndex = showIndex;
    }

}
