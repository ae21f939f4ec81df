/*
 * Lists sounds by title in rows built from the platform's simple_list_item_1 layout, binding each
 * SoundData's title into its text1 view. Ids and positions are the same.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.SoundData;

public class SoundListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SoundData> sounds;

    public SoundListAdapter(Context context, List<SoundData> sounds) {
        this.sounds = sounds;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class SoundHolder {
        private TextView titleView;

        public SoundHolder(View view) {
            titleView = view.findViewById(android.R.id.text1);
        }

        void bind(SoundData sound) {
            titleView.setText(sound.getTitle());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while fetching or binding a sound is logged, and the convertView as it
        // stands is returned.
        try {
            final SoundData sound = sounds.get(position);
            SoundHolder holder;
            // The holder is stored as the tag when a row is inflated and reused afterwards, so
            // text1 is looked up once per row.
            if (convertView == null) {
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                holder = new SoundHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SoundHolder) convertView.getTag();
            }
            holder.bind(sound);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return this.sounds.size();
    }

    @Override
    public Object getItem(int i) {
        return sounds.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
