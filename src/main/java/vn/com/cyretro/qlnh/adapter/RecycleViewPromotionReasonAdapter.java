/*
 * Shows selectable reasons as a checklist, keeping the checked state on each Reason object itself.
 * Tapping a row flips that flag, redraws the row and notifies the listener. getCheckedReasons
 * collects the flagged items on demand. Rows alternate between two backgrounds by position.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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
import vn.com.cyretro.qlnh.object.Reason;

public class RecycleViewPromotionReasonAdapter extends AbstractListAdapter<Reason, RecycleViewPromotionReasonAdapter.ReasonViewHolder> {

    @Override
    public Filter getFilter() {
        return null;
    }

    public interface IPromotionReasonAdapterListener {
        void onItemSelected();
    }

    private IPromotionReasonAdapterListener listener;

    /**
     * Returns a new list in adapter order; it is empty when no data is set.
     */
    public List<Reason> getCheckedReasons() {
        List<Reason> checkedReasons = new ArrayList<>();
        if (this.mData != null) {
            for (Reason reason : this.mData) {
                if (reason.isChecked()) {
                    checkedReasons.add(reason);
                }
            }
        }
        return checkedReasons;
    }

    public RecycleViewPromotionReasonAdapter(Context context) {
        super(context);
    }


    @Override
    public RecycleViewPromotionReasonAdapter.ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new RecycleViewPromotionReasonAdapter.ReasonViewHolder(inflater.inflate(R.layout.item_reason_promotion_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecycleViewPromotionReasonAdapter.ReasonViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    class ReasonViewHolder extends RecyclerView.ViewHolder {
        /**
         * Layout chứa item
         */
        private LinearLayout rowRoot;
        private CheckBox checkBox;
        /**
         * Tên lý do
         */
        private TextView nameView;

        public ReasonViewHolder(View itemView) {
            super(itemView);
            rowRoot = itemView.findViewById(R.id.lnRowRoot);
            checkBox = itemView.findViewById(R.id.chkCheck);
            nameView = itemView.findViewById(R.id.tvReasonName);
        }

        /**
         * A null item returns early, leaving whatever the recycled row last showed.
         */
        void bind(Reason item, int position) {
            if (item == null)
                return;
            this.checkBox.setChecked(item.isChecked());

            String reasonName = item.getReasonName();
            // Null or blank names are shown as empty text.
            if (CommonUtils.isNullOrBlank(reasonName)) {
                reasonName = "";
            }
            this.nameView.setText(reasonName);

            this.rowRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The flag is flipped on the model first, so the redraw below binds the
                        // new state.
                        item.setChecked(!item.isChecked());
                        // The position is read at click time because the position given at bind
                        // time can be stale after inserts or removals.
                        getOuterAdapter().notifyItemChanged(getAdapterPosition());
                        if (listener != null) {
                            listener.onItemSelected();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            // The background follows the position passed at bind time, so rows that shift without
            // a rebind keep their old shade.
            if (position % 2 == 0) {
                rowRoot.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            } else {
                rowRoot.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }
        }

        final RecycleViewPromotionReasonAdapter getOuterAdapter() {
            return RecycleViewPromotionReasonAdapter.this;
        }
    }

    public void setListener(IPromotionReasonAdapterListener listener) {
        this.listener = listener;
    }
}
