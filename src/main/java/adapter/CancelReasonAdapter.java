/*
 * Shows cancel reasons as a single-choice list on a RecyclerView. Plain CancelReason objects are
 * first wrapped by wrapReasons. Each row then shows the reason name, a checkbox that mirrors the
 * wrapper's check flag, and an alternating row background. Tapping a row clears the flag on every
 * wrapper in the adapter's data, sets it on the tapped one and rebinds the whole list, so row taps
 * leave at most one reason checked.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.entities.CancelReasonWrapper;
import vn.com.cyretro.qlnh.object.CancelReason;

public class CancelReasonAdapter extends AbstractListAdapter<CancelReasonWrapper, CancelReasonAdapter.CancelReasonViewHolder> {
    public CancelReasonAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(CancelReasonViewHolder holder, int position) {
        CancelReasonWrapper reason = mData.get(position);
        holder.bind(reason, position);
    }

    @Override
    public CancelReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CancelReasonViewHolder(mInflater.inflate(R.layout.item_request_cancel, parent, false));
    }

    /**
     * Builds one new wrapper per reason in input order, with the check flag left at the wrapper's
     * default. An empty list gives an empty result.
     */
    public static List<CancelReasonWrapper> wrapReasons(List<CancelReason> reasons) {
        List<CancelReasonWrapper> result = new ArrayList<>();
        for (CancelReason reason : reasons) {
            CancelReasonWrapper wrapper = new CancelReasonWrapper();
            wrapper.setReason(reason);
            result.add(wrapper);
        }
        return result;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class CancelReasonViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private LinearLayout rootLayout;
        private TextView reasonText;
        CheckBox selector;

        public CancelReasonViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            rootLayout = itemView.findViewById(R.id.root);
            reasonText = itemView.findViewById(R.id.tvCancelReason);
            selector = itemView.findViewById(R.id.chkSelector);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tag is the wrapper stored by bind, so a row acts on whatever item it
                        // was last bound to. Any failure here is logged rather than thrown.
                        CancelReasonWrapper tag = (CancelReasonWrapper) v.getTag();
                        for (CancelReasonWrapper wrapper : getData()) {
                            wrapper.setCheck(false);
                        }
                        tag.setCheck(true);
                        // Rebinding every row is what clears the previously checked box as well as
                        // showing the tapped one.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }

        public void bind(CancelReasonWrapper cancelReason, int position) {
            // Odd positions get the odd-row drawable, so position 3 uses the odd drawable and
            // position 4 the even one.
            if (position % 2 != 0) {
                rootLayout.setBackgroundResource(R.drawable.selector_odd_row);
            } else
                rootLayout.setBackgroundResource(R.drawable.selector_even_row);
            if (cancelReason.isCheck()) {
                selector.setChecked(true);
            } else {
                selector.setChecked(false);
            }
            reasonText.setText(cancelReason.getReason().getCancelReasonName());
            // Stored for the click listener, which reads the wrapper back from the view tag.
            this.itemView.setTag(cancelReason);
        }
    }
}
