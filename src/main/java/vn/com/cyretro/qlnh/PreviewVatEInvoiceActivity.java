package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.viewcontroller.PreviewEInvoiceVATActivity;

/**
 * The VAT e-invoice preview under the name that the issue and send dialogs start it by.
 */
public class PreviewVatEInvoiceActivity extends PreviewEInvoiceVATActivity {
}
