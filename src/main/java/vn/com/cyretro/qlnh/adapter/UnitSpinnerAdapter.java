/*
 * Spinner adapter over ItemSpinner entries. It shows each entry's name in the closed spinner
 * through getView and in the drop-down through getDropDownView. It keeps its own list and inflater
 * rather than the ArrayAdapter storage, so getCount and getItem read that list. Each drop-down row
 * stores its text view in a holder tag so it can be reused.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.ItemSpinner;

/**
 * adapter cho spinner
 */
public class UnitSpinnerAdapter extends BaseArrayAdapter {
	private List<ItemSpinner> items;

	private LayoutInflater inflater;

	public UnitSpinnerAdapter(Context context, List<ItemSpinner> items) {
		super(context, R.layout.view_unit_spinner);
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	private static class DropDownItemHolder {
		TextView nameText;
	}

	@Override
	public View getDropDownView(int position, View convertView,
								@NonNull ViewGroup parent) {
		DropDownItemHolder holder;
		if (convertView == null) {
			holder = new DropDownItemHolder();
			convertView = inflater.inflate(R.layout.sp_item_unit, parent,
					false);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.sp_item_unit_txtName);
			convertView.setTag(holder);
		} else {
			holder = (DropDownItemHolder) convertView.getTag();
		}

		ItemSpinner item = items.get(position);
		holder.nameText.setText(item.getName());
		return convertView;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_unit_spinner,
					parent, false);
		}
		TextView txtTitle = convertView
				.findViewById(R.id.view_spinner_txtTitle);
		ItemSpinner item = items.get(position);
		// A null or blank name clears the text, so a recycled view keeps no old title.
		if (!CommonUtils.isNullOrBlank(item.getName())) {
			txtTitle.setText(item.getName());
		} else {
			txtTitle.setText("");
		}
		return convertView;
	}

	@Override
	public ItemSpinner getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows instead of throwing.
		if (items != null && !items.isEmpty()) {
			return items.size();
		}
		return 0;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, so each row's id is unique but changes when the list changes.
		return position;
	}

}
