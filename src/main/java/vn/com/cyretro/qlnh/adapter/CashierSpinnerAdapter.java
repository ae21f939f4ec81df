/*
 * Shows cashiers in a spinner: the closed view shows only the chosen cashier's name, while each
 * dropdown row shows either a title block or the cashier and employee names, depending on the
 * item's title flag. Dropdown rows cache their views in a holder stored as the view tag and reset
 * their click state on every bind.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.Cashier;

public class CashierSpinnerAdapter extends BaseAdapter {
    private List<Cashier> cashiers;
    private LayoutInflater inflater;

    public CashierSpinnerAdapter(Context context, List<Cashier> cashiers) {
        // The caller's list is kept without copying.
        this.cashiers = cashiers;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CashierSpinnerViewHolder holder;
        if (convertView == null) {
            holder = new CashierSpinnerViewHolder();

            convertView = inflater.inflate(R.layout.item_cashier_openning, parent, false);
            holder.cashierNameView = (TextView) convertView.findViewById(R.id.tvCashierName);
            holder.employeeNameView = (TextView) convertView.findViewById(R.id.tvEmployeeName);

            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.lnTitle);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.lnContent);
            convertView.setTag(holder);
        } else {
            holder = (CashierSpinnerViewHolder) convertView.getTag();
        }
        // Enabled state and the empty click listener are set for every bound position, so a
        // recycled view does not keep the state of another position; position 0 is not tied to
        // the title row.
        if (position == 0) {
            // A row with its own click listener consumes the tap, so the list does not receive it
            // and position 0 cannot be picked from the dropdown.
            convertView.setEnabled(false);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            convertView.setEnabled(true);
            // setOnClickListener, even with null, makes the view clickable, so clickable is
            // cleared afterwards to let taps reach the list again.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        Cashier cashier = getItem(position);
        // A title row hides the content block; its name views are not cleared, only hidden.
        if (cashier.isTitle()) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.cashierNameView.setText(cashier.getCashierName());
            holder.employeeNameView.setText(cashier.getFullName());
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The closed view has no holder, so the text view is looked up on each call.
            convertView = inflater.inflate(R.layout.view_unit_spinner_shift, parent, false);
        }

        TextView titleView = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        Cashier cashier = getItem(position);
        // A null cashier name shows as an empty string, which also clears text left by a recycled
        // view.
        if (cashier.getCashierName() != null) {
            titleView.setText(cashier.getCashierName());
        } else {
            titleView.setText("");
        }
        return convertView;
    }

    @Override
    public Cashier getItem(int position) {
        return cashiers.get(position);
    }

    @Override
    public int getCount() {

        // A null list counts as empty.
        if (cashiers != null && !cashiers.isEmpty())
            return cashiers.size();
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }


    private class CashierSpinnerViewHolder {
        private TextView cashierNameView;
        private TextView employeeNameView;

        private LinearLayout titleLayout;
        private LinearLayout contentLayout;

    }
}
