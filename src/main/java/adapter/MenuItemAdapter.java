/*
 * Renders menu entries for a ContextListAdapter and reuses row views through a holder kept in the
 * view tag. Each entry's icon value picks the row form: a hidden row, a text-only group, or an
 * icon-and-title group. A notification count badge shows only when the entry has notifications and
 * a positive count.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.mobile.entities.MenuItem;

import base.ContextListAdapter;

public class MenuItemAdapter extends ContextListAdapter<MenuItem> {

	public MenuItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(MenuItem menuItem, View convertView, int position) {
		MenuViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent. The new holder is kept as the view's tag so later calls
			// skip the view lookups.
			convertView = inflater.inflate(R.layout.tablet_item_menu, null);
			holder = new MenuViewHolder();
			holder.titleText = convertView.findViewById(R.id.tvMenu);
			holder.iconView = convertView.findViewById(R.id.ivIcon);
			holder.primaryGroup = convertView.findViewById(R.id.group1);
			holder.secondaryGroup = convertView.findViewById(R.id.group2);
			holder.subtitleText = convertView.findViewById(R.id.tvMenuText);
			holder.countText = convertView.findViewById(R.id.tvCount);

			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		// Icon -2 hides the row, -1 shows the text-only group
		if (menuItem.getIcon()==-2){
			convertView.setVisibility(View.GONE);
		}else {
			if (menuItem.getIcon()==-1){
				convertView.setVisibility(View.VISIBLE);
				holder.primaryGroup.setVisibility(View.VISIBLE);
				holder.secondaryGroup.setVisibility(View.GONE);
				holder.subtitleText.setText(menuItem.getMenu());

			}else {
				// Any icon value other than -2 or -1 is used directly as a drawable resource ID.
				convertView.setVisibility(View.VISIBLE);
				holder.secondaryGroup.setVisibility(View.VISIBLE);
				holder.primaryGroup.setVisibility(View.GONE);
				holder.iconView.setImageResource(menuItem.getIcon());
				holder.titleText.setText(menuItem.getMenu());
			}
		}
		if (menuItem.isHasNotification()){
			// A flagged entry with a count of zero still hides the badge, so the badge never shows
			// "0".
			if (menuItem.getCountNofitication()>0) {
				holder.countText.setVisibility(View.VISIBLE);
				holder.countText.setText(String.valueOf(menuItem.getCountNofitication()));
			}
			else {
				holder.countText.setVisibility(View.GONE);
			}
		}
		else {
			// Hidden explicitly because a reused view may still carry a badge from a previous
			// entry.
			holder.countText.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class MenuViewHolder {
		TextView titleText;
		TextView subtitleText;
		View primaryGroup;
		View secondaryGroup;
		public TextView countText;
		public ImageView iconView;
	}
}
