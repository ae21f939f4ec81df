/*
 * Renders the utilities menu for a ContextListAdapter, where each entry is either a section title
 * or a menu row with an icon and a name. Holders are cached in the view tag. Each call sets the
 * visibility of both groups, so a reused view switches cleanly between the title and item forms. A
 * count badge appears only for entries that have notifications and a count above zero.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.mobile.entities.MenuItem;

import base.ContextListAdapter;

public class UtilitiesMenuAdapter extends ContextListAdapter<MenuItem> {

	public UtilitiesMenuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(MenuItem menuItem, View convertView, int position) {
		UtilitiesViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mobile_item_utilities_menu, null);
			holder = new UtilitiesViewHolder();
			holder.nameText = convertView.findViewById(R.id.tvMenu);
			holder.iconView = convertView.findViewById(R.id.ivIcon);
			holder.titleText = convertView.findViewById(R.id.tvTitle);
			holder.contentGroup = convertView.findViewById(R.id.lnMenu);
			holder.titleGroup = convertView.findViewById(R.id.lnTitle);
			holder.countText = convertView.findViewById(R.id.tvCount);

			convertView.setTag(holder);
		} else {
			holder = (UtilitiesViewHolder) convertView.getTag();
		}

		if (menuItem.isTitle()) {
			holder.contentGroup.setVisibility(View.GONE);
			holder.titleGroup.setVisibility(View.VISIBLE);
			holder.titleText.setText(menuItem.getMenu());
		} else {
			holder.contentGroup.setVisibility(View.VISIBLE);
			holder.titleGroup.setVisibility(View.GONE);
			holder.nameText.setText(menuItem.getMenu());
			// Only item rows read the icon, so title entries need no valid drawable resource ID.
			holder.iconView.setImageResource(menuItem.getIcon());
		}

		if (menuItem.isHasNotification() && menuItem.getCountNofitication()>0) {
			holder.countText.setVisibility(View.VISIBLE);
			holder.countText.setText(String.valueOf(menuItem.getCountNofitication()));
		} else {
			// The badge is hidden for titles as well, and for any reused view that showed a badge
			// before.
			holder.countText.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class UtilitiesViewHolder {
		TextView nameText;
		LinearLayout contentGroup;
		public TextView titleText;
		public LinearLayout titleGroup;
		public ImageView iconView;
		public TextView countText;
	}
}
