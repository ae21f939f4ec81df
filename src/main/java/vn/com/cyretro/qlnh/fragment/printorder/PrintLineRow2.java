package vn.com.cyretro.qlnh.fragment.printorder;

import android.content.Context;

/**
 * A title and amount line of the 80 mm invoice's VAT block: the 80 mm amount row under the name
 * the invoice view uses.
 */
public class PrintLineRow2 extends AmountDetailViewK80 {

    public PrintLineRow2(Context context) {
        super(context);
    }
}
