/*
 * Shows a list of suggested money amounts, one per row, each formatted with
 * CommonUtils.formatAmountFixed. Tapping a row passes that row's amount to the handler given to
 * the constructor. Filtering is not supported.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;

public class RecycleViewSuggestMoneyAdapter extends AbstractListAdapter<Double, RecycleViewSuggestMoneyAdapter.SuggestMoneyViewHolder> {
    ISuggestMoneyOnHandler handler;

    public RecycleViewSuggestMoneyAdapter(Context context, ISuggestMoneyOnHandler handler) {
        super(context);
        this.handler = handler;
    }

    @Nullable
    @Override
    public Filter getFilter() {
        // There is no filter, so any caller of getFilter has to handle a null result.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestMoneyViewHolder holder, int position) {
        holder.bind(mData.get(position));
    }

    @NonNull
    @Override
    public SuggestMoneyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SuggestMoneyViewHolder(mInflater.inflate(R.layout.item_suggest_money, parent, false));
    }

    public class SuggestMoneyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The amount is kept on the holder and overwritten on each bind, so a click reports the
         * value from the latest bind of this row.
         */
        private double amount;
        private TextView amountView;

        public SuggestMoneyViewHolder(@NonNull View itemView) {
            super(itemView);
            amountView = itemView.findViewById(R.id.tv_money_suggest);
        }

        public void bind(double value) {
            amount = value;
            amountView.setText(CommonUtils.formatAmountFixed(value));
            amountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler is read when the tap happens; when it is null the tap does
                    // nothing.
                    ISuggestMoneyOnHandler suggestMoneyOnHandler = handler;
                    if (suggestMoneyOnHandler != null) {
                        suggestMoneyOnHandler.getSuggestValue(amount);
                    }
                }
            });
        }
    }

    public interface ISuggestMoneyOnHandler {
        void getSuggestValue(double discountAmount);
    }
}
