/*
 * Feeds a list of bank beneficiary accounts to a spinner and shows each account's name. The closed
 * spinner and the drop-down rows inflate different layouts, and the drop-down hides its
 * description line so only the name appears. The list passed to the constructor is kept as is, and
 * count, item and position lookups all read it directly.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;

public class BankAccountSpinnerAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<BankBeneficialAccount> bankAccounts;

    public BankAccountSpinnerAdapter(Context context, List<BankBeneficialAccount> bankAccounts) {
        this.bankAccounts = bankAccounts;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; otherwise inflates the drop-down layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_printer_hub_pc_spinner, parent, false);
        }

        BankBeneficialAccount item = (BankBeneficialAccount) getItem(position);

        // A null entry skips binding, so nothing is written to the row.
        if (item != null) {
            ((TextView) convertView.findViewById(R.id.tvTitle)).setText(item.getName());
            ((TextView) convertView.findViewById(R.id.tvDescription)).setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_area_spinner, parent, false);
        }

        BankBeneficialAccount item = (BankBeneficialAccount) getItem(position);

        // Only the title is set here; the closed layout has no description to hide.
        if (item != null) {
            ((TextView) convertView.findViewById(R.id.view_spinner_txtTitle)).setText(item.getName());
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return bankAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return bankAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each item reports its position as its id.
        return position;
    }
}
