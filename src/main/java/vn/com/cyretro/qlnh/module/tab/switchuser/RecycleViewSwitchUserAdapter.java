/*
 * Shows one row per SwitchUser held in mData, inflated from item_switch_user, with the employee's
 * full name and avatar. The row position is written to the item view's tag at bind time. The click
 * listener, set once per holder, reads that tag back and passes it to the OnClickItemListener.
 * Avatar loading is handed to one SwitchUserPresenter that the adapter owns.
 */
package vn.com.cyretro.qlnh.module.tab.switchuser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;

/**
 * The other users cached on this device, each with avatar and name, to switch to with one tap.
 */
public class RecycleViewSwitchUserAdapter extends AbstractListAdapter<SwitchUser, RecycleViewSwitchUserAdapter.ViewHolder> {
    /**
     * One instance, shared by every row, used only to load avatars into the row image views.
     */
    private final SwitchUserPresenter presenter = new SwitchUserPresenter();
    /**
     * Optional. Taps are ignored while it is null, and it can be replaced at any time because the
     * handler reads it on each tap.
     */
    private OnClickItemListener onClickItemListener;

    public RecycleViewSwitchUserAdapter(Context context) {
        super(context);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_switch_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Must be set on every bind because holders are reused for other positions; the click
        // handler casts this tag back to Integer.
        holder.itemView.setTag(position);
        EmployeeBase employee = mData.get(position).getEmployeeBase();
        if (employee != null) {
            holder.tvUserName.setText(employee.getFullName());
            presenter.loadAvatar(context, holder.imgAvatar, employee.getFileResourceID());
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAvatar;
        TextView tvUserName;

        public ViewHolder(View itemView) {
            super(itemView);
            imgAvatar = itemView.findViewById(R.id.imgAvatar);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            // Created once per holder. The position comes from the tag rather than being captured
            // here, so a tap still reports the right row after recycling.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.onClickItem((Integer) v.getTag());
                    }
                }
            });
        }
    }
}
