package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.PermissionManager;

/**
 * Phone screen of the invoice list. It shows the invoice list in frContent, where the list's
 * other pages (invoices not yet released or valid) open over it. A branch that issues e-invoices
 * lists the server's invoices with their release state.
 */
public class InvoiceListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_activity_invoice_list);
        if (savedInstanceState == null) {
            Fragment list = PermissionManager.getInstance().isUseEInvoice() ? new InvoiceListServerFragment() : new InvoiceListFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frContent, list, list.getClass().getSimpleName())
                    .commit();
        }
    }
}
