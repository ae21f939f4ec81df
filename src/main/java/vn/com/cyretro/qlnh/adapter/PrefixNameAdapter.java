/*
 * Spinner adapter for name prefixes. The closed spinner shows the prefix text. Drop-down rows
 * reuse views through a holder kept in the tag and show a check icon only for prefixes whose
 * isCheck flag is set. The flags are read from the items on each bind and never changed here.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.PrefixName;

public class PrefixNameAdapter extends BaseAdapter {
    /**
     * danh sách danh xưng
     */
    private List<PrefixName> prefixes;
    /**
     * LayoutInflater dùng để khởi tạo view từ các layout xml
     */
    private LayoutInflater inflater;

    public PrefixNameAdapter(Context context, List<PrefixName> prefixes) {
        this.prefixes = prefixes;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        PrefixHolder holder;

        View v = null;
        // A holder is created and tagged only with a new view. A recycled view must come from this
        // method, since its tag is cast to PrefixHolder.
        if (convertView == null) {
            holder = new PrefixHolder();
            v = inflater.inflate(R.layout.sp_item_prefix_unit, parent, false);
            holder.nameText = (TextView) v.findViewById(R.id.sp_item_unit_txtName);
            holder.checkIcon = (ImageView) v.findViewById(R.id.imvCheck);
            v.setTag(holder);
        } else {
            holder = (PrefixHolder) convertView.getTag();
            v = convertView;
        }

        holder.nameText.setText(getItem(position).getPrefixName());
        // GONE takes no layout space, unlike INVISIBLE, so unchecked rows leave no room for the
        // icon.
        holder.checkIcon.setVisibility(getItem(position).isCheck() ? View.VISIBLE : View.GONE);
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The closed view keeps no holder; its title view is looked up on every call.
            convertView = inflater.inflate(R.layout.view_unit_prefix_spinner, parent, false);
        }
        // set text cho item của spinner không đổ xuống
        TextView tv = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        tv.setText(getItem(position).getPrefixName());
        return convertView;
    }

    private class PrefixHolder {
        TextView nameText;
        ImageView checkIcon;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows.
        if (prefixes != null && !prefixes.isEmpty()) {
            return prefixes.size();
        }
        return 0;
    }

    @Override
    public PrefixName getItem(int position) {
        return prefixes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so only the position identifies a prefix.
        return 0;
    }
}
