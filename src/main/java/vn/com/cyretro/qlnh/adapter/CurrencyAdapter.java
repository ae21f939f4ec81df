/*
 * Lists currencies in a RecyclerView. Each row shows the currency ID, is highlighted when that
 * currency is active, and has an optional divider. Row taps reach the adapter's listener as a
 * position, which the caller can look up through getCurrencies.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Currency;

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.CurrencyViewHolder> {
  private List<Currency> currencies;
  private OnSelectCurrencyListener listener;

  public CurrencyAdapter(List<Currency> currencies, OnSelectCurrencyListener listener) {
    this.currencies = currencies;
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(@NonNull CurrencyViewHolder holder, int position) {
    Currency currency = currencies.get(position);
    holder.currencyText.setText(currency.getModel().getCurrencyID());
    // The selected state follows the active flag, so the row's layout can style the active
    // currency.
    holder.currencyText.setSelected(currency.getModel().isActive());
    // INVISIBLE rather than GONE keeps every row the same height, whether or not its divider
    // shows.
    holder.divider.setVisibility(currency.isShouldDisplayDivider() ? View.VISIBLE : View.INVISIBLE);
  }

  @NonNull
  @Override
  public CurrencyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    CurrencyViewHolder holder = new CurrencyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_currency, parent, false));
    // The click lambda reads this field when a tap happens, so setting it after construction still
    // takes effect.
    holder.listener = listener;
    return holder;
  }

  public List<Currency> getCurrencies() {
    // Returns the same list the adapter binds from, so changes to it appear after a notify call.
    return currencies;
  }

  @Override
  public int getItemCount() {
    return currencies.size();
  }

  public interface OnSelectCurrencyListener {
    void onSelectCurrency(int position);
  }

  static class CurrencyViewHolder extends RecyclerView.ViewHolder {
    private final TextView currencyText;
    private final View divider;
    private OnSelectCurrencyListener listener;
    public CurrencyViewHolder(@NonNull View itemView) {
      super(itemView);

      currencyText = itemView.findViewById(R.id.tvCurrencyID);
      divider = itemView.findViewById(R.id.vDivider);

      itemView.setOnClickListener(view -> {
        try {
          if (listener != null) {
            // The position is looked up at click time, so it stays correct after rows move.
            listener.onSelectCurrency(getBindingAdapterPosition());
          }
        } catch (Exception ex) {
          CommonUtils.logException(ex);
        }
      });
    }
  }
}
