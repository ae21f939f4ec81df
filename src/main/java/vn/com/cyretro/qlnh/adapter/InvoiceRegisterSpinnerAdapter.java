/*
 * Supplies invoice registration entries to a spinner and shows each entry's register number. It
 * holds its own list and inflater and answers count, item and id from that list. In both the
 * closed view and the drop-down rows, a register number equal to one fixed constant is replaced by
 * the localized "all" label.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.InvoiceAutoID;

public class InvoiceRegisterSpinnerAdapter extends BaseArrayAdapter<InvoiceAutoID> {
    private LayoutInflater inflater;
    /**
     * Set once in the constructor; getCount treats a null or empty list as zero rows.
     */
    private List<InvoiceAutoID> invoices;

    public InvoiceRegisterSpinnerAdapter(Context context, @NonNull List<InvoiceAutoID> invoices) {
        super(context, R.layout.view_unit_spinner);
        this.invoices = invoices;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        RegisterViewHolder holder;
        // The drop-down keeps its text view in a holder tag to skip lookups on recycled rows,
        // while getView looks it up on every call.
        if (convertView == null) {
            holder = new RegisterViewHolder();
            convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.nameText = convertView.findViewById(R.id.sp_item_unit_txtName);
            convertView.setTag(holder);
        } else {
            holder = (RegisterViewHolder) convertView.getTag();
        }

        // StringUtils.equals is null-safe, so a missing register number fails the comparison and
        // is set as null text, which a TextView shows as blank.
        String registerNo = invoices.get(position).getRegisterNumber();
        // the empty GUID stands for "all"
        if (StringUtils.equals(registerNo, "00000000-0000-0000-0000-000000000000")) {
            registerNo = context.getString(R.string.common_label_all);
        }
        holder.nameText.setText(registerNo);
        return convertView;
    }

    @Override
    public InvoiceAutoID getItem(int position) {
        return invoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are unique only within the current list order.
        return position;
    }

    @Override
    public int getCount() {
        if (invoices != null && !invoices.isEmpty()) {
            return invoices.size();
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_spinner, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.view_spinner_txtTitle);

        InvoiceAutoID invoice = invoices.get(position);

        // A null or blank register number skips setting text here, whereas the drop-down writes
        // whatever value it finds.
        if (!CommonUtils.isNullOrBlank(invoice.getRegisterNumber())) {
            String registerNo = invoice.getRegisterNumber();
            if (StringUtils.equals(registerNo, "00000000-0000-0000-0000-000000000000")) {
                registerNo = context.getString(R.string.common_label_all);
            }
            textView.setText(registerNo);
        }
        return convertView;
    }

    private static class RegisterViewHolder {
        TextView nameText;
    }
}
