/*
 * A spinner adapter over a list of Kitchen items. The dropdown rows always show the kitchen name
 * and reuse views through a holder kept in the view tag. The closed spinner shows the name only
 * when the kitchen has a non-empty ID and blank text otherwise. A null or empty list gives a count
 * of 0, and every item reports ID 0.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.Kitchen;

public class KitchenSpinnerAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private List<Kitchen> kitchens;

  public KitchenSpinnerAdapter(Context ct, List<Kitchen> kitchens) {
    this.kitchens = kitchens;
    inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    final DropDownViewHolder holder;
    if (convertView == null) {
      holder = new DropDownViewHolder();
      convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
      holder.nameText = convertView.findViewById(R.id.sp_item_unit_txtName);
      convertView.setTag(holder);
    } else {
      // A recycled dropdown row carries its holder in the tag, so its name view is not looked up
      // again.
      holder = (DropDownViewHolder) convertView.getTag();
    }
    holder.nameText.setText(getItem(position).getKitchenName());
    return convertView;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.view_unit_spinner, parent, false);
    }
    // The closed view keeps no holder and looks up its title view on every call.
    TextView txtTitle = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
    Kitchen item = getItem(position);
    // An item whose ID is null or empty shows blank text, even if it has a name.
    if (TextUtils.isEmpty(item.getKitchenID())) {
      txtTitle.setText("");
    } else {
      txtTitle.setText(item.getKitchenName());
    }
    return convertView;
  }

  @Override
  public Kitchen getItem(int position) {
    return kitchens.get(position);
  }

  @Override
  public int getCount() {
    // A null list counts as 0, so the spinner shows nothing instead of failing.
    return (kitchens != null && !kitchens.isEmpty()) ? kitchens.size() : 0;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  private class DropDownViewHolder {
    TextView nameText;
  }
}
