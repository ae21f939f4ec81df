/*
 * Feeds a list with two sample bill rows, read from string resources, for a kitchen-ticket print
 * preview. The constructor uses the full-layout flag to pick the sample set, and getView uses the
 * same flag to pick the row layout. getView fills the name, quantity, price and total for each row
 * and can put a 1-based number before the name. setNumbered switches that number on or off for
 * rows drawn afterwards.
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

public class KitchenBillAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<TemplateItemBill> items;
	/**
	 * Chooses both the sample data set (plain or _b resources) and the row layout; it is fixed
	 * after construction.
	 */
	private boolean fullLayout;
	private boolean numbered;

	public KitchenBillAdapter(Context context, boolean isFullLayout, boolean numbered) {
		super();
		inflater = LayoutInflater.from(context);
		items = new ArrayList<TemplateItemBill>();
		this.fullLayout = isFullLayout;
		this.context = context;
		this.numbered = numbered;
		// Either branch adds exactly two rows, so getCount returns 2. Each quantity resource must
		// parse as a double, or Double.valueOf throws NumberFormatException and construction
		// fails.
		if (isFullLayout) {
			items.add(new TemplateItemBill(context.getString(R.string.lan_print_kitchen_example_list_item_1_1), Double.valueOf(this.context.getString(R.string.lan_print_kitchen_example_list_item_1_2)), this.context.getString(R.string.lan_print_kitchen_example_list_item_1_3), this.context.getString(R.string.lan_print_kitchen_example_list_item_1_4)));
			items.add(new TemplateItemBill(this.context.getString(R.string.lan_print_kitchen_example_list_item_2_1), Double.valueOf(this.context.getString(R.string.lan_print_kitchen_example_list_item_2_2)), this.context.getString(R.string.lan_print_kitchen_example_list_item_2_3), this.context.getString(R.string.lan_print_kitchen_example_list_item_2_4)));
		} else {
			items.add(new TemplateItemBill(context.getString(R.string.lan_print_kitchen_example_list_item_1_1_b), Double.valueOf(this.context.getString(R.string.lan_print_kitchen_example_list_item_1_2_b)), this.context.getString(R.string.lan_print_kitchen_example_list_item_1_3_b), this.context.getString(R.string.lan_print_kitchen_example_list_item_1_4_b)));
			items.add(new TemplateItemBill(this.context.getString(R.string.lan_print_kitchen_example_list_item_2_1_b), Double.valueOf(this.context.getString(R.string.lan_print_kitchen_example_list_item_2_2_b)), this.context.getString(R.string.lan_print_kitchen_example_list_item_2_3_b), this.context.getString(R.string.lan_print_kitchen_example_list_item_2_4_b)));
		}
	}

	@Override
	public int getCount() {
		if (items != null) return items.size();
		else return 0;
	}

	@Override
	public TemplateItemBill getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0..1.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position serves as its ID.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		// Every call inflates a new row from the layout that matches fullLayout and returns it in
		// place of the incoming view; attachToRoot false leaves it to the list to add the row.
		if (fullLayout) v = inflater.inflate(R.layout.item_bill_k80,arg2, false);
		else v = inflater.inflate(R.layout.item_bill_not_bride_k80,arg2, false);

		TextView tvName = (TextView) v.findViewById(R.id.tvName);
		TextView tvQuantity = (TextView) v.findViewById(R.id.tvQuantity);
		TextView tvPrice = (TextView) v.findViewById(R.id.tvPrice);
		TextView tvTotalPrice = (TextView) v.findViewById(R.id.tvTotalPrice);

		// The int sum is computed before string concatenation starts, so position 0 shows as "1."
		// in front of the name.
		if (numbered) tvName.setText(position+1+"."+items.get(position).getName());
		else tvName.setText(items.get(position).getName());
		tvQuantity.setText(String.valueOf(items.get(position).getQuantity()));
		tvPrice.setText(items.get(position).getPrice());
		tvTotalPrice.setText(items.get(position).getTotalPrice());

		return v;
	}

	/**
	 * Set chế độ đánh số STT
	 *true : bật, false: tắt
	 */
	public void setNumbered(boolean b) {
		// Only rows built by later getView calls pick up the new setting.
		numbered = b;
	}
}
