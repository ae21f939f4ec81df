/*
 * Shows one row per group of TimeSendKitchen entries, labelled with the first and last entries'
 * time names joined by a dash. Selection state is not held here: on each bind the adapter asks the
 * listener which position is selected and uses it to show the divider and highlight colour. A tap
 * on the label reports the row's position back through onGroupTimeNumberSelected. Until
 * setListener is called, taps do nothing and the selection styling is left as it was.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.TimeSendKitchen;

public class RecycleViewGroupTimeSendKitchenAdapter extends AbstractListAdapter<List<TimeSendKitchen>, RecycleViewGroupTimeSendKitchenAdapter.ViewHolder> {

    private IGroupTimeSendKitchenAdapterListener listener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_item_group_time_send_kitchen, parent, false);
        ViewHolder lvh = new ViewHolder(view);
        return lvh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleViewGroupTimeSendKitchenAdapter.ViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    public RecycleViewGroupTimeSendKitchenAdapter(Context context) {
        super(context);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        @BindView(R.id.tv_group_time_send_kitchen)
        TextView tvGroupTimeNumber;

        @BindView(R.id.viewDivider)
        View viewDivider;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            // ButterKnife fills the fields here, so the click listener below must be attached
            // after this call.
            ButterKnife.bind(this, itemView);
            // OnClick
            tvGroupTimeNumber.setOnClickListener(view -> {
                try {
                    if (listener != null)
                        listener.onGroupTimeNumberSelected((Integer) rootView.getTag());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            });

        }

        public void bind(final List<TimeSendKitchen> timeSendKitchenList, final int position) {
            try {
                // set tag view
                rootView.setTag(position);
                // ==== Set data ======
                if (!timeSendKitchenList.isEmpty()) {
                    TimeSendKitchen minTime = timeSendKitchenList.get(0);
                    TimeSendKitchen maxTime = timeSendKitchenList.get(timeSendKitchenList.size() - 1);
                    tvGroupTimeNumber.setText(minTime.getTimeName() + "-" + maxTime.getTimeName());
                }

                // Only the selected position shows the divider and the mobile_main colour; every
                // other row hides the divider and uses black_80.
                if (listener != null)
                    viewDivider.setVisibility(position == listener.getPositionSelected() ? View.VISIBLE : View.GONE);

                if (listener != null)
                    tvGroupTimeNumber.setTextColor(position == listener.getPositionSelected() ?
                            ContextCompat.getColor(context,R.color.mobile_main):ContextCompat.getColor(context,R.color.black_80));
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    public void setListener(IGroupTimeSendKitchenAdapterListener listener) {
        this.listener = listener;
    }


    public interface IGroupTimeSendKitchenAdapterListener {
        // callback khi click vao mot gio in
        void onGroupTimeNumberSelected(int position);

        int getPositionSelected();
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
