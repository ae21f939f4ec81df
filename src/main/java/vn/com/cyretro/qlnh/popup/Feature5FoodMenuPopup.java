/*
 * Shows a modal dropdown of Feature5FoodMenuItem rows beside an anchor view and reports row taps
 * to an IFeature5FoodListener. The constructor configures the window and hands the items to a
 * FoodMenuAdapter. Its view holder binds each row's icon, tint, title and count, and stores the
 * bound item on the title view. A tap reads that stored item and passes it to the listener set
 * through setListener. show fixes the window width just before opening.
 */
package vn.com.cyretro.qlnh.popup;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BaseArrayAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.OrderChannel;
import vn.com.cyretro.qlnh.object.Feature5FoodMenuItem;

public class Feature5FoodMenuPopup extends ListPopupWindow {
    private List<Feature5FoodMenuItem> items;
    private Context context;
    private FoodMenuAdapter adapter;


    public Feature5FoodMenuPopup(final Context context, final View anchor, List<Feature5FoodMenuItem> items) {
        super(context);
        this.context = context;
        this.items = items;

        // Shown beside the anchor, modal, nudged 20px sideways.
        setDropDownGravity(Gravity.START);
        setAnchorView(anchor);
        setModal(true);
        setHorizontalOffset(20);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background_1));
        this.items = new ArrayList<>();

        // Resource id 0 is passed because getView inflates its own row layout.
        adapter = new FoodMenuAdapter(context, 0);
        // The adapter keeps the list passed to the constructor by reference, so it shows those
        // items.
        adapter.setItems(items);
        setAdapter(adapter);
    }

    /**
     * Each row reads the listener at tap time, so a listener set after construction still applies
     * to rows already created.
     */
    public void setListener(IFeature5FoodListener listener){
        if(adapter != null)
            adapter.setListener(listener);
    }

    private static class FoodMenuAdapter extends BaseArrayAdapter<Feature5FoodMenuItem> {
        private List<Feature5FoodMenuItem> items;
        private IFeature5FoodListener listener;


        /**
         * Inner rather than static, so its click handler reads the adapter's current listener
         * field.
         */
        class FoodMenuViewHolder {
            private AppCompatImageView icon;
            private TextView title;
            private TextView count;


            FoodMenuViewHolder(View root) {
                icon = root.findViewById(R.id.imgIcon);
                title = root.findViewById(R.id.tvItemName);
                count = root.findViewById(R.id.tvCount);

                // Attached once per inflated row. Because the item comes from the title's tag, a
                // recycled row reports whichever item was bound to it last.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try
                        {
                            if (listener != null){
                                listener.onItemClick((Feature5FoodMenuItem) title.getTag());
                            }
                        }
                        catch (Exception e)
                        {
                           CommonUtils.logException(e);
                        }
                    }
                });
            }

            void bind(Feature5FoodMenuItem i) {
                title.setTag(i);
                icon.setImageResource(i.getIdIcon());
                // A white MULTIPLY filter leaves the icon's own colours unchanged, while SRC_IN
                // for other channels repaints every opaque pixel in the primary colour.
                if(i.getMenuType() == OrderChannel.GRAB_ORDER){
                    icon.setColorFilter(ContextCompat.getColor(context,R.color.my_white), PorterDuff.Mode.MULTIPLY);

                }else{
                    icon.setColorFilter(ContextCompat.getColor(context,R.color.my_primary), PorterDuff.Mode.SRC_IN);
                }
                title.setText(i.getTitle());

                if(i.getMenuType() != OrderChannel.INVITATION){
                    count.setVisibility(View.VISIBLE);
                }else{
                    count.setVisibility(View.GONE);
                }
                // The count text is set even when hidden; for example, a total of 12 shows as (12)
                // if formatIntNumber returns 12.
                count.setText(String.format("(%s)", CommonUtils.formatIntNumber(i.getTotalItem())));
            }
        }

        public FoodMenuAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            // Reads the list directly, so setItems must run before the adapter is attached.
            return items.size();
        }

        @Nullable
        @Override
        public Feature5FoodMenuItem getItem(int position) {
            return items.get(position);
        }

        public void setItems(List<Feature5FoodMenuItem> i) {
            items = i;
        }

        public void setListener(IFeature5FoodListener listener){
            this.listener = listener;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FoodMenuViewHolder holder;
            View view = convertView;
            if (view == null) {
                // Inflated without a parent, so the layout root's own layout parameters are not
                // applied; the holder is cached in the view's tag for reuse.
                view = inflater.inflate(R.layout.view_item_feature_five_food, null, false);
                holder = new FoodMenuViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (FoodMenuViewHolder) view.getTag();
            }

            Feature5FoodMenuItem item = getItem(position);
            // A null entry skips binding, leaving the row with its earlier binding or its layout
            // defaults.
            if (item != null)
                holder.bind(item);

            return view;
        }
    }



    @Override
    public void show() {
        // Recomputed on every show; for example, a 300px resource at a density where 5dp is 10px
        // gives a 310px window and content width.
        int width = context.getResources().getDimensionPixelSize(R.dimen.width_notification_popup);
        // Width resource plus 5dp for both the window and its content.
        setWidth(width + (int)CommonUtils.dpToPixels(5));
        setContentWidth(width + (int)CommonUtils.dpToPixels(5));
        super.show();
    }

    public interface IFeature5FoodListener {
        void onItemClick(Feature5FoodMenuItem item);
    }
}
