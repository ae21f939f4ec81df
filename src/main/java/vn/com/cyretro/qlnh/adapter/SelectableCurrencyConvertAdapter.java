/*
 * RecyclerView adapter that shows a total amount converted into several currencies, one
 * radio-style row each. Each holder receives the click listener when it is created. A row tap
 * reports the holder's binding adapter position. Whether a row is highlighted and checked comes
 * only from the model's isSelected flag, which this adapter never changes itself.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.radiobutton.MaterialRadioButton;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.object.SelectableCurrencyConverterModel;

public class SelectableCurrencyConvertAdapter extends RecyclerView.Adapter<SelectableCurrencyConvertAdapter.CurrencyViewHolder> {

    private List<SelectableCurrencyConverterModel> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public SelectableCurrencyConvertAdapter() {
    }

    public List<SelectableCurrencyConverterModel> getItems() {
        return items;
    }

    /**
     * Only the list reference is replaced. Nothing is notified, so the rows redraw only after the
     * caller notifies the adapter.
     */
    public void setItems(List<SelectableCurrencyConverterModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public CurrencyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_currency_convert, parent, false);
        CurrencyViewHolder holder = new CurrencyViewHolder(view);
        // The listener is copied into the holder here. A later setItemClickListener call does not
        // reach holders that already exist.
        holder.setClickListener(itemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CurrencyViewHolder holder, int position) {
        SelectableCurrencyConverterModel item = items.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class CurrencyViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout rootLayout;
        private final MaterialRadioButton radioButton;
        private final TextView amountView;

        private OnItemClickListener clickListener;

        public CurrencyViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.llRoot);
            radioButton = itemView.findViewById(R.id.rbCurrencyConvert);
            amountView = itemView.findViewById(R.id.tvCurrencyConvert);

            rootLayout.setOnClickListener(v -> {
                if (clickListener != null) {
                    // getBindingAdapterPosition can be RecyclerView.NO_POSITION (-1) while an
                    // update is pending, and it is passed on unchanged.
                    clickListener.onClick(getBindingAdapterPosition());
                }
            });
            // The radio button ignores taps, so clicks go to the row and its checked state follows
            // the model only.
            radioButton.setClickable(false);
        }

        private void bind(SelectableCurrencyConverterModel model) {
            int backgroundRes;
            if (model.isSelected()) {
                backgroundRes = R.color.my_blue_light;
            } else {
                backgroundRes = R.color.white;
            }
            rootLayout.setBackgroundResource(backgroundRes);
            radioButton.setChecked(model.isSelected());


            // The amount in this currency is the total divided by the exchange rate. For example,
            // a total of 230000 at rate 23000 gives 10.
            double currencyMoney = PreciseNumber.divide(model.getTotalAmount(), model.getModel().getExchangeRate()).getValue();

            String text;
            // The main currency shows just its code. Any other currency shows its code, a slash,
            // then the main currency code.
            if (model.getModel().getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {
                text = String.format("%s", model.getModel().getCurrencyID());
            } else {
                text = String.format("%s/%s", model.getModel().getCurrencyID(), CommonUtils.dbOptionValues.getMainCurrency());
            }
            radioButton.setText(text);
            // The amount is formatted money followed by this row's currency code.
            amountView.setText(String.format("%s %s", CommonUtils.formatMoney(currencyMoney), model.getModel().getCurrencyID()));
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
