package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import vn.com.cyretro.qlnh.R;

/**
 * Phone screen of the invoice list. It shows the invoice list in frContent, where the list's
 * other pages (server invoices, invoices not yet released or valid) open over it.
 */
public class InvoiceListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_activity_invoice_list);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frContent, new InvoiceListFragment(), InvoiceListFragment.class.getSimpleName())
                    .commit();
        }
    }
}
