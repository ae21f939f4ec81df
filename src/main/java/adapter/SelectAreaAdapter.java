/*
 * Lists areas for a selection dialog in an array adapter, one text row per area. Each row is
 * indented by the area's grade so sub-areas sit under their parents. A row shows the area's
 * description when it has one, and otherwise the area name.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseArrayAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Area;

public class SelectAreaAdapter extends BaseArrayAdapter<Area> {
	public SelectAreaAdapter(Context context, int textViewResourceId) {
		super(context, R.layout.item_mobile_select_area_dialog);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectAreaViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mobile_select_area_dialog, parent, false);
			holder = new SelectAreaViewHolder();
			holder.nameText = convertView.findViewById(R.id.txtName);
			convertView.setTag(holder);
		} else {
			holder = (SelectAreaViewHolder) convertView.getTag();
		}
		Area area = getItem(position);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Indent sub-areas by their grade
		layoutParams.setMargins((int) CommonUtils.dpToPixels(10 * (area.getGrade() - 1)), 0, 0, 0);
		// New layout params are built on every call, so a reused view takes the current area's
		// indent. For example, grade 1 gives a 0dp margin and grade 3 gives 20dp, converted to
		// pixels.
		holder.nameText.setLayoutParams(layoutParams);

		// TextUtils.isEmpty treats both null and an empty string as missing, so either one falls
		// back to the area name.
		if (!TextUtils.isEmpty(area.getDescription())) {
			holder.nameText.setText(area.getDescription());
		} else {
			holder.nameText.setText(area.getAreaName());
		}
		return convertView;
	}

	private static class SelectAreaViewHolder {
		private TextView nameText;
	}
}
