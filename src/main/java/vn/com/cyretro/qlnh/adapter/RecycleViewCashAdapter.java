/*
 * Lists cash denominations, each in its currency, and reports the tapped Cash to an
 * ICashOnHandler. The adapter stores each item in its row view's tag at bind time, and the click
 * handler, set once in the holder's constructor, reads the tag back, so a recycled row reports the
 * item it currently shows. Rows in the main currency show only the currency code, and other rows
 * add the formatted exchange rate.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Cash;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;

/**
 * Mục đích: Hiển thị danh sách tiền mặt
 */
public class RecycleViewCashAdapter extends AbstractListAdapter<Cash, RecycleViewCashAdapter.CashViewHolder> {
    private ICashOnHandler listener;

    public RecycleViewCashAdapter(Context context, ICashOnHandler listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CashViewHolder holder, int position) {
        // The tag is what the click handler casts to Cash, so it is set with every bind; a row
        // tapped before any bind would report null.
        holder.itemView.setTag(mData.get(position));
        holder.bind(mData.get(position));
    }

    @NonNull
    @Override
    public CashViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = mInflater.inflate(R.layout.item_cash, parent, false);
        CashViewHolder cashViewHolder = new CashViewHolder(view);
        // Every holder receives the adapter's listener once, when it is created.
        cashViewHolder.setListener(listener);
        return cashViewHolder;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    //region Interface
    public interface ICashOnHandler {
        void selectedItem(Cash cash);
    }
    //endregion

    //region Class
    static class CashViewHolder extends RecyclerView.ViewHolder {
        private final TextView cashNameView;
        private final TextView amountView;
        private final LinearLayout rootLayout;
        private ICashOnHandler listener;

        public CashViewHolder(View itemView) {
            super(itemView);
            cashNameView = itemView.findViewById(R.id.tvCashName);
            amountView = itemView.findViewById(R.id.tvAmount);
            rootLayout = itemView.findViewById(R.id.llRoot);
            // Attached once per holder rather than per bind; exceptions from the cast or the
            // handler are logged instead of propagated.
            rootLayout.setOnClickListener(view -> {
                try {
                    if (listener != null) {
                        listener.selectedItem((Cash) itemView.getTag());
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });
        }

        public void bind(Cash cash) {
            CurrencyConverterModel currencyConverterModel = cash.getConverterModel();
            //Kiểm tra ngoại tệ đang dùng có khác với tiền tệ mặc định không?
            if (currencyConverterModel.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {
                cashNameView.setText(String.format("%s", currencyConverterModel.getCurrencyID()));
            } else {
                cashNameView.setText(String.format("%s (%s)", currencyConverterModel.getCurrencyID(),
                        CommonUtils.formatAmount(currencyConverterModel.getExchangeRate())));
            }
            //Mệnh giá tiền mặc
            amountView.setText(CommonUtils.formatAmount(cash.getAmount()));
        }

        public void setListener(ICashOnHandler listener) {
            this.listener = listener;
        }
    }
    //endregion
}
