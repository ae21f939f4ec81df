/*
 * Renders filter options for a popup menu in an array adapter. Each row shows the option's name, a
 * check mark when it is selected, and an optional icon drawn from its drawable ID. The first row
 * hides its separator so the list starts without a divider line.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BaseArrayAdapter;
import vn.com.cyretro.qlnh.object.FilterObject;

public class OrderMenuPopupAdapter extends BaseArrayAdapter<FilterObject> {
	public OrderMenuPopupAdapter(Context context) {
		super(context, R.layout.item_mobile_order_menu_popup);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderMenuPopupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mobile_order_menu_popup, parent, false);
			holder = new OrderMenuPopupViewHolder();
			// Position 0 is the first row, the one whose separator is made invisible.
			if (position == 0)
				convertView.findViewById(R.id.vSeparator).setVisibility(View.INVISIBLE);
			else
				convertView.findViewById(R.id.vSeparator).setVisibility(View.VISIBLE);
			holder.nameText = convertView.findViewById(R.id.tvName);
			holder.checkedIcon = convertView.findViewById(R.id.ivChecked);
			holder.iconView = convertView.findViewById(R.id.ivIcon);
			convertView.setTag(holder);
		} else {
			holder = (OrderMenuPopupViewHolder) convertView.getTag();
		}

		FilterObject filterObject = getItem(position);
		holder.nameText.setText(filterObject.getName());
		if (filterObject.isSelected()) {
			holder.checkedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkedIcon.setVisibility(View.GONE);
		}

		// Icon visibility is set in both branches, so a reused row never keeps an icon from
		// another option.
		if (filterObject.isUseIcon()) {
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, filterObject.getDrawableID()));
		} else {
			holder.iconView.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class OrderMenuPopupViewHolder {
		private TextView nameText;
		private ImageView checkedIcon;
		private ImageView iconView;
	}
}
