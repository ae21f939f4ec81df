/*
 * Shows suggested payment denominations as tappable values and reports the tapped amount to an
 * ISuggestMoneyOnHandler. Each bind stores the denomination on the holder and sets the text with
 * formatAmountFixed; the click handler reads the holder's current denomination at tap time.
 * Filtering is not supported.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.DenominationHasConfig;

/**
 * Mục đích: Hiển thị mệnh giá mặc định gợi ý thanh toán
 */
public class RecycleViewDenominationMoneyAdapter extends AbstractListAdapter<DenominationHasConfig, RecycleViewDenominationMoneyAdapter.DenominationViewHolder> {
    /**
     * May be null; it is read at tap time, so a tap with no handler does nothing.
     */
    ISuggestMoneyOnHandler listener;

    /**
     * Contructor
     *
     * @param context
     * @param listener
     */
    public RecycleViewDenominationMoneyAdapter(Context context, ISuggestMoneyOnHandler listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Format lại giá trị value
     *
     * @param value giá trị tiền
     * @return String string của tiền
     */
    private String formatValue(double value) {
        // Every suggested value is shown in this fixed amount format.
        return CommonUtils.formatAmountFixed(value);
    }

    @Override
    public void onBindViewHolder(DenominationViewHolder holder, int position) {
        holder.bind(mData.get(position));
    }

    @Override
    public DenominationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_denomination_money, parent, false);
        return new DenominationViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class DenominationViewHolder extends RecyclerView.ViewHolder {
        private final TextView valueView;
        private DenominationHasConfig denomination;

        public DenominationViewHolder(View itemView) {
            super(itemView);
            valueView = (TextView) itemView.findViewById(R.id.tvDenomination);
        }

        public void bind(final DenominationHasConfig denomination) {
            // Kept on the holder so the click handler reports the denomination bound last.
            this.denomination = denomination;
            valueView.setText(formatValue(denomination.getValue()));
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copied to a local once, so the null check and the call use the same
                    // reference.
                    ISuggestMoneyOnHandler handler = listener;
                    if (handler != null) {
                        handler.getSuggestValue(DenominationViewHolder.this.denomination.getValue());
                    }
                }
            });
        }

    }

    //region Interface
    /**
     * Interface get giá Trị tiền mệnh giá
     */
    public interface ISuggestMoneyOnHandler {
        /**
         * Receives the raw double value of the tapped denomination, not its formatted text.
         */
        void getSuggestValue(double suggestValue);
    }
    //endregion
}
