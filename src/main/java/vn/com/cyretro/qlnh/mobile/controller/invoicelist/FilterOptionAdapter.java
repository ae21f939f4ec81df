/*
 * Lists filter options as ItemSpinner rows in a RecyclerView and reports a tapped row to the
 * listener, passing the item and the row's view. Each row shows the item's name in black or, when
 * the name is null, its hint in gray. The item is stored as the row's tag at bind time and read
 * back on click. This way a recycled row reports the item it currently shows, not the one it was
 * created for.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.ItemSpinner;

public class FilterOptionAdapter extends AbstractListAdapter<ItemSpinner, FilterOptionAdapter.Holder> {
    /**
     * May be null, in which case taps are ignored.
     */
    IListener listener;
    public interface IListener {
        public abstract void onClickItem(ItemSpinner item, View v);
    }

    public FilterOptionAdapter(Context context, IListener listener) {
        super(context);
        // Sets the base adapter's inflater, which onCreateViewHolder uses.
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(FilterOptionAdapter.Holder holder, int position) {
        // Reads the item from the data list held by the base adapter.
        holder.bindItem(this.data.get(position), position);
    }

    @Override
    public FilterOptionAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_filter_option, parent, false);
        return new FilterOptionAdapter.Holder(view);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.rootView)
        LinearLayout rootView;

        @BindView(R.id.tvFilterOptionName)
        TextView tvFilterOptionName;

        View itemView;

        public Holder(View itemView) {
            super(itemView);
            // Must run before the click listener below, because rootView stays null until the bind
            // sets it.
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
            // Set once per holder and not in bindItem. The listener takes the item from the tag,
            // so it does not need to be replaced on each bind. Exceptions thrown by the listener
            // are logged, not rethrown.
            rootView.setOnClickListener(view -> {
                try {
                    if (listener != null)
                        listener.onClickItem((ItemSpinner) rootView.getTag(), rootView);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });
        }

        public void bindItem(ItemSpinner item, int position) {
            // The tag is what the click listener reads back, so it is set before the text.
            rootView.setTag(item);

            // Text and color are both reset on every bind, because a recycled row may have shown
            // the other case. For example, a hint row reused for a named item turns from gray back
            // to black.
            if (item.getName() != null) {
                tvFilterOptionName.setText(item.getName());
                tvFilterOptionName.setTextColor(rootView.getContext().getResources().getColor(R.color.black));
            } else {
                tvFilterOptionName.setText(item.getHint());
                tvFilterOptionName.setTextColor(rootView.getContext().getResources().getColor(R.color.gray_text_title));
            }
        }
    }


}
