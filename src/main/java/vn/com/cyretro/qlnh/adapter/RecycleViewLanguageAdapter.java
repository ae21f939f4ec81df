/*
 * Lists the app's languages in a RecyclerView and marks one as chosen. The chosen row, identified
 * by selectedPosition (the first row by default), shows its tvIcon and a fully opaque name, while
 * other names are dimmed to 70% opacity. Row clicks report the bound position to the click
 * listener. Changing the choice goes through setSelected, which redraws every row.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.object.Language;

public class RecycleViewLanguageAdapter extends AbstractListAdapter<Language, RecycleViewLanguageAdapter.ViewHolder> {
    private int selectedPosition = 0;
    private OnClickItemListener onClickItemListener;

    public RecycleViewLanguageAdapter(Context context) {
        super(context);
    }

    /**
     * Rebinds every row, because both the old and the new chosen row must change how they look.
     */
    public void setSelected(int selected) {
        this.selectedPosition = selected;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.bind(mData.get(i), i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(mInflater.inflate(R.layout.item_national_language, viewGroup, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public int getSelected() {
        return selectedPosition;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvIcon)
        TextView tvIcon;
        @BindView(R.id.tvName)
        TextView tvName;
        private View rootView;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickItemListener != null) {
                        // Reads the position that bind stores as the row's tag.
                        int position = (int) view.getTag();
                        onClickItemListener.onClickItem(position);
                    }
                }
            });
            // Fills tvIcon and tvName through the matching view-binding class; both fields stay
            // null until this call.
            ButterKnife.bind(this, rootView);
        }

        public void bind(Language item, int position) {
            // Errors while binding are logged, not thrown, so one bad item cannot stop the list
            // from drawing.
            try {
                tvName.setText(item.getName());
                rootView.setTag(position);
                if (selectedPosition == position) {
                    tvIcon.setVisibility(View.VISIBLE);
                    tvName.setAlpha(1f);
                } else {
                    tvIcon.setVisibility(View.GONE);
                    tvName.setAlpha(0.7f);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }
}
