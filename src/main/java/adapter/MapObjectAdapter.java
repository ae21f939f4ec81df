/*
 * Shows map objects in a RecyclerView, each row with the object's name, a table drawable and a
 * check mark. A click is handed to the IMapOnClick listener together with the wrapper and its
 * position, and then every row is redrawn, so any check state the listener changed becomes
 * visible. The rows come from mData in AbstractListAdapter.
 */
package adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.TableDrawableHelper;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.mobile.common.TouchFeedback;
import vn.com.cyretro.qlnh.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnh.mobile.interfaces.IMapOnClick;

public class MapObjectAdapter extends AbstractListAdapter<MapObjectWrapper, MapObjectAdapter.MapObjectViewHolder> {
    private IMapOnClick mapClickListener;
    private Activity activity;

    public MapObjectAdapter(Activity ac,IMapOnClick mapClickListener) {
        super(ac);
        this.activity = ac;
        this.mapClickListener = mapClickListener;
    }

    @Override
    public void onBindViewHolder(MapObjectViewHolder holder, int position) {
        // The row's wrapper is taken from mData by position and passed to the holder, which does
        // all the binding.
        MapObjectWrapper mapObject = mData.get(position);
        holder.bindMapObject(mapObject, position);
    }

    @Override
    public MapObjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_map_object, parent, false);
        return new MapObjectViewHolder(v);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class MapObjectViewHolder extends RecyclerView.ViewHolder {
        private TextView numberText;
        private ImageView tableImage;
        private View checkIcon;
        private View itemView;

        public MapObjectViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            numberText = itemView.findViewById(R.id.tvNumber);
            tableImage = itemView.findViewById(R.id.ivTable);
            checkIcon = itemView.findViewById(R.id.ivCheck);
        }

        /**
         * All per-row state is set on every call, both visibility and listeners, because holders
         * are reused for other wrappers.
         */
        @SuppressLint("ClickableViewAccessibility")
        public void bindMapObject(final MapObjectWrapper wrapper, final int position) {
            // Touch fade is added only for template 2 and cleared for other templates, so a
            // recycled view does not keep it after binding another template.
            if (wrapper.getMapObject().getTemplateID() == 2) {
                TouchFeedback.applyFadeOnTouch(itemView);
            } else {
                itemView.setOnTouchListener(null);
            }
            // The check mark is shown or hidden explicitly in both cases, so a recycled row never
            // keeps the previous wrapper's mark.
            if (wrapper.isCheck()) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }
            numberText.setText(wrapper.getMapObject().getMapObjectName());
            tableImage.setImageDrawable(TableDrawableHelper.getTableDrawable(wrapper.getMapObject(), 0));

            // A new listener is attached on each bind. It captures the wrapper and the position as
            // they were at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mapClickListener != null) {
                        mapClickListener.onClickMap(wrapper, position);
                        // The redraw happens only when a listener is set, and it covers the whole
                        // list, not just this row.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
