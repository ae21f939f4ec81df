/*
 * Feeds a spinner or list with bank accounts held in the adapter's own list, which setBankAccounts
 * refills. The closed view and the dropdown rows both use the same row layout, cache their
 * TextView in a tag-held holder, and show each account as "bank - account number" in black.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.BankAccount;

public class BankAccountAdapter extends BaseAdapter {
    /**
     * The adapter owns this list; setBankAccounts copies the given elements into it, so later
     * changes to the caller's list do not show until the next call.
     */
    private List<BankAccount> bankAccounts = new ArrayList<>();
    private LayoutInflater inflater;
    public BankAccountAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void setBankAccounts(List<BankAccount> bankAccounts) {
        this.bankAccounts.clear();
        this.bankAccounts.addAll(bankAccounts);
        // Notifying makes the attached view ask for rows again with the new contents.
        notifyDataSetChanged();
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        BankAccountViewHolder holder;
        // A new row gets its holder stored as the view tag; a recycled row reads it back, so
        // findViewById runs once per row view.
        if (convertView == null) {
            holder = new BankAccountViewHolder();
            convertView = inflater.inflate(R.layout.item_bank_account, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvBankAccountName);
            convertView.setTag(holder);
        } else {
            holder = (BankAccountViewHolder) convertView.getTag();
        }
        BankAccount bankAccount = bankAccounts.get(position);
        holder.bind(bankAccount);
        return convertView;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankAccountViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new BankAccountViewHolder();
            view = inflater.inflate(R.layout.item_bank_account, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.tvBankAccountName);
            view.setTag(holder);
        } else {
            holder = (BankAccountViewHolder) convertView.getTag();
            view = convertView;
        }
        // The closed view formats the account exactly as the dropdown rows do.
        BankAccount bankAccount = bankAccounts.get(position);
        holder.bind(bankAccount);
        return view;
    }
    @Override
    public BankAccount getItem(int position) {
        return bankAccounts.get(position);
    }
    @Override
    public int getCount() {
        return bankAccounts.size();
    }
    /**
     * Each row reports its position as its id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    private class BankAccountViewHolder {
        TextView nameView;
        public BankAccountViewHolder() {
        }
        void bind(BankAccount bankAccount) {
            try {
                // A null account leaves the row unchanged, so a recycled view keeps its earlier
                // text.
                if (bankAccount != null) {
                    String name = bankAccount.getBankAccountNumber();
                    String bank = bankAccount.getBankName();
                    // Bank "ABC" and number "0123" give "ABC - 0123"; a null part prints as
                    // "null".
                    String accountName = String.format("%s - %s", bank, name);
                    // The colour is set on every bind so the row always shows black text.
                    nameView.setTextColor(Color.BLACK);
                    nameView.setText(accountName);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }
}
