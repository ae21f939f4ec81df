/*
 * Feeds a list with two sample bill rows, read from string resources, for a printer bill preview.
 * It takes the same sample data as the kitchen adapter but uses the printer row layouts. The
 * full-layout flag picks both the sample set and the layout. getView writes the name, quantity,
 * unit price and total into each row and can put a 1-based number before the name.
 */
package app.billprint;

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

	private Context context;
	private LayoutInflater inflater;
	private boolean fullLayout;
	/**
	 * Package-private, unlike the other fields, so classes in app.billprint can read or set it
	 * directly as well as through setNumbered.
	 */
	boolean numbered;
	private ArrayList<TemplateItemBill> items;

	public PrinterBillAdapter(Context context, boolean isFullLayout, boolean numbered) {
		super();
		this.inflater = LayoutInflater.from(context);

		this.fullLayout = isFullLayout;
		this.items = new ArrayList<TemplateItemBill>();
		this.context = context;
		this.numbered = numbered;

		// Each branch adds exactly two sample rows. Every quantity string must parse as a double,
		// or Double.valueOf throws NumberFormatException in the constructor.
		if(fullLayout){
			items.add(new TemplateItemBill(context.getString(R.string.lan_print_kitchen_example_list_item_1_1), Double.valueOf(this.context.getString(R.string.lan_print_kitchen_example_list_item_1_2)), this.context.getString(R.string.lan_print_kitchen_example_list_item_1_3), this.context.getString(R.string.lan_print_kitchen_example_list_item_1_4)));
			items.add(new TemplateItemBill(this.context.getString(R.string.lan_print_kitchen_example_list_item_2_1), Double.valueOf(this.context.getString(R.string.lan_print_kitchen_example_list_item_2_2)), this.context.getString(R.string.lan_print_kitchen_example_list_item_2_3), this.context.getString(R.string.lan_print_kitchen_example_list_item_2_4)));
		} else {
			items.add(new TemplateItemBill(context.getString(R.string.lan_print_kitchen_example_list_item_1_1_b), Double.valueOf(this.context.getString(R.string.lan_print_kitchen_example_list_item_1_2_b)), this.context.getString(R.string.lan_print_kitchen_example_list_item_1_3_b), this.context.getString(R.string.lan_print_kitchen_example_list_item_1_4_b)));
			items.add(new TemplateItemBill(this.context.getString(R.string.lan_print_kitchen_example_list_item_2_1_b), Double.valueOf(this.context.getString(R.string.lan_print_kitchen_example_list_item_2_2_b)), this.context.getString(R.string.lan_print_kitchen_example_list_item_2_3_b), this.context.getString(R.string.lan_print_kitchen_example_list_item_2_4_b)));
		}

	}
	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		} else
			return 0;
	}

	@Override
	public TemplateItemBill getItem(int position) {
		// Valid positions are 0 and 1; any other position throws IndexOutOfBoundsException.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the row ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		if(fullLayout){
			// Every call inflates a new printer row from the layout that matches fullLayout.
			// Passing false for attachToRoot keeps the row detached so the list can add it itself.
			convertView = inflater.inflate( R.layout.item_bill_for_printer_k80,container,false);
		}else{
			convertView = inflater.inflate( R.layout.item_bill_for_printer_not_bride_k80,container,false);
		}

		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);
		TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
		TextView tvTotalPrice = (TextView) convertView.findViewById(R.id.tvTotalPrice);

		// position+1 is added as an int before the text is appended, so row 0 shows "1." in front
		// of its name.
		if (numbered) tvName.setText(position+1+"."+items.get(position).getName());
		else tvName.setText(items.get(position).getName());
		tvQuantity.setText(String.valueOf(items.get(position).getQuantity()));
		tvPrice.setText(items.get(position).getPrice());
		tvTotalPrice.setText(items.get(position).getTotalPrice());

		return convertView;
	}

	/**
	 * Set chế độ đánh số STT
	 * true : bật, false : tắt
	 */
	public void setNumbered(boolean b) {
		// The change shows only in rows that getView builds after this call.
		numbered = b;
	}
}
