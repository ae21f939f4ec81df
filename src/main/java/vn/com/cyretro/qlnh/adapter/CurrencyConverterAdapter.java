/*
 * Shows a given amount converted into each model's currency, one RecyclerView row per model, by
 * dividing the amount by that model's exchange rate. The constructor fixes the model list, the
 * base currency code and the amount. onCreateViewHolder inflates a row, and the holder caches its
 * two text views. onBindViewHolder fills those views from the model at that position, showing a
 * generic label and zero for any rate of zero or less.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;

public class CurrencyConverterAdapter extends RecyclerView.Adapter<CurrencyConverterAdapter.CurrencyConverterHolder> {
    private Context context;
    private List<CurrencyConverterModel> models;
    private String currencyCode;
    private double amount;

    public CurrencyConverterAdapter(Context context, List<CurrencyConverterModel> models,  String currencyCode, double amount) {
        this.context = context;
        this.models = models;
        this.currencyCode = currencyCode;
        this.amount = amount;
    }

    @Override
    public void onBindViewHolder(@NonNull CurrencyConverterHolder holder, int position) {
        try {
            CurrencyConverterModel model = this.models.get(position);
            // Only a positive rate is divided by, so a zero rate never reaches the division. For
            // example, amount 230000 with rate 23000 gives 10, shown with the row's currency ID.
            if (model.getExchangeRate() > 0) {
                double totalAmount = PreciseNumber.divide(this.amount, model.getExchangeRate()).getValue();
                // The label reads as the row currency over the base currency, e.g. "USD/VND:".
                holder.codeText.setText(String.format("%s/%s:", model.getCurrencyID(), currencyCode));
                holder.rateText.setText(String.format("%s %s", CommonUtils.formatMoney(totalAmount), model.getCurrencyID()));
            } else {
                holder.codeText.setText(String.format("%s:", context.getString(R.string.phone_invoice_footer_convert_amount)));
                holder.rateText.setText(CommonUtils.formatMoney(0.0));
            }
        } catch (Exception ex) {
            // Any failure while binding is logged and swallowed, leaving the row with whatever
            // text it held from an earlier bind.
            CommonUtils.logException(ex);
        }
    }

    @NonNull
    @Override
    public CurrencyConverterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_currency_convert, parent, false);
        return new CurrencyConverterHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return models != null ? models.size() : 0;
    }

    class CurrencyConverterHolder extends RecyclerView.ViewHolder {
        TextView codeText;
        TextView rateText;

        CurrencyConverterHolder(@NonNull View itemView) {
            super(itemView);
            codeText = itemView.findViewById(R.id.tvCurrencyCode);
            rateText = itemView.findViewById(R.id.tvCurrencyRate);
        }
    }
}
