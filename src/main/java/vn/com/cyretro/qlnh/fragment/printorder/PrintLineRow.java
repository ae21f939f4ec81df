package vn.com.cyretro.qlnh.fragment.printorder;

import android.content.Context;

/**
 * A title and amount line of the 58 mm invoice's VAT block: the 58 mm amount row under the name
 * the invoice view uses.
 */
public class PrintLineRow extends AmountDetailView58 {

    public PrintLineRow(Context context) {
        super(context);
    }
}
