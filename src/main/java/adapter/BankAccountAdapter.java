/*
 * Lists beneficial bank accounts by name for a drop-down widget, using one layout for the closed
 * view and another for the open drop-down rows. Both views reuse a recycled row when one is
 * offered and keep a small holder in the view's tag, so the text view is looked up only once per
 * inflated row. In the closed view the entry at position 0 is drawn gray and every other entry
 * black.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;

/**
 * Adapter custom cho bank beneficial account
 */
public class BankAccountAdapter extends BaseAdapter {
    /**
     * Kept only to read the gray and black colors in getView.
     */
    private final Context context;
    private final LayoutInflater inflater;
    private final List<BankBeneficialAccount> accounts;

    public BankAccountAdapter(Context context, List<BankBeneficialAccount> accounts) {
        this.context = context;
        // The list is stored as given, not copied.
        this.accounts = accounts;
        this.inflater = LayoutInflater.from(context);
    }



    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        BankAccountViewHolder holder;
        if (convertView == null) {
            holder = new BankAccountViewHolder();
            view = inflater.inflate(R.layout.item_bank_beneficial_account_row, parent, false);
            holder.titleText = view.findViewById(R.id.tvTitle);
            // The holder is stored in the tag because a recycled row is read back from the tag in
            // the else branch below.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BankAccountViewHolder) convertView.getTag();
        }
        holder.titleText.setText(accounts.get(position).getName());
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        BankAccountViewHolder holder;
        if (convertView == null) {
            holder = new BankAccountViewHolder();
            view = inflater.inflate(R.layout.view_bank_beneficial_account, parent, false);
            holder.titleText = view.findViewById(R.id.tvTitle);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BankAccountViewHolder) convertView.getTag();
        }
        // The color is set on every bind because a recycled row keeps whatever color it had
        // before. For example, a row first used for position 0 turns gray and goes back to black
        // when it is rebound to position 3.
        holder.titleText.setTextColor(position == 0 ? context.getResources().getColor(R.color.my_gray) : context.getResources().getColor(R.color.black));
        holder.titleText.setText(accounts.get(position).getName());
        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return accounts != null && !accounts.isEmpty() ? accounts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    private static class BankAccountViewHolder {
        TextView titleText;
    }
}
