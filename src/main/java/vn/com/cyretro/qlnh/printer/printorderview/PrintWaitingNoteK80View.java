/*
 * Builds the waiting-number slip for K80 paper, and works the same way as the K58 slip apart from
 * the layout it inflates. It fills the restaurant name, waiting number, table and date, hides the
 * table row when the name is empty and hides the date row when the invoice has no date. Exceptions
 * are logged and swallowed, so a failure part-way leaves the later fields unfilled.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * The waiting-number slip on K80 paper that the customer keeps until the order is served: the
 * restaurant, the waiting number, the table and the time of the invoice.
 */
public class PrintWaitingNoteK80View extends LinearLayout {

    public PrintWaitingNoteK80View(Context context, SAInvoice invoice, PrintInfo printInfo) {
        super(context);
        LinearLayout.inflate(getContext(), R.layout.view_print_waiting_note_k80, this);
        // An exception here, such as one caused by a null printInfo or invoice, stops all the
        // fields after the failing line from being filled.
        try {
            ((TextView) findViewById(R.id.tvRestaurantName)).setText(printInfo.getResName());
            ((TextView) findViewById(R.id.tvWaitingNumber)).setText(invoice.getWaitingNumber());
            TextView tvTable = findViewById(R.id.tvReceiptTable);
            tvTable.setText(invoice.getTableName());
            // A null table name and an empty one both hide the row.
            tvTable.setVisibility(TextUtils.isEmpty(invoice.getTableName()) ? View.GONE : View.VISIBLE);
            TextView tvDate = findViewById(R.id.tvReceiptDate);
            if (invoice.getRefDate() != null) {
                // The two formatted forms of the same refDate are printed side by side, separated
                // by a space.
                tvDate.setText(String.format("%s %s", DateUtils2.formatDateShort(invoice.getRefDate()),
                        DateUtils2.formatDateByPreference(invoice.getRefDate())));
            } else {
                // The date row is hidden when the invoice has no refDate.
                tvDate.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
