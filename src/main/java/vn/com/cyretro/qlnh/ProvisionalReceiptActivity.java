/*
 * Opens the provisional receipt page for one invoice, taken from one of two sources. An unsaved
 * edited invoice arrives as JSON under keyInvoiceEdit and is parsed with the default Gson.
 * Otherwise the invoice is read from SQLiteSAInvoiceBL by the ref id in SA_INVOICE. The resulting
 * SAInvoice is handed to ProvisionalReceiptFragment.
 */
package vn.com.cyretro.qlnh;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.fragment.ProvisionalReceiptFragment;
import vn.com.cyretro.qlnh.object.SAInvoice;

/**
 * Phiếu tạm tính on the tablet: the saved invoice given by its ref id (SA_INVOICE), or an edited
 * invoice that is not saved yet, given as JSON (keyInvoiceEdit).
 */
public class ProvisionalReceiptActivity extends AppCompatActivity {
    /**
     * These public keys are shared with callers that build the intent; onCreate reads only
     * keyInvoiceEdit.
     */
    public static String keyInvoiceEdit = "KEY_INVOICE_EDIT";
    public static String keyInvoiceDetailListEdit = "KEY_INVOICE_DETAIL_LIST_EDIT";
    public static String keyCouponAmountListEdit = "KEY_COUPON_AMOUNT_LIST_EDIT";
    public static String keyEditInvoiceCancelled = "KEY_EDIT_INVOICE_CANCELLED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // On recreation the fragment manager has already restored the page, so adding it again
        // would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        try {
            SAInvoice invoice;
            String editedInvoice = getIntent().getStringExtra(keyInvoiceEdit);
            // The edited JSON takes priority, so the SA_INVOICE ref id is read only when that
            // extra is missing or empty.
            if (!TextUtils.isEmpty(editedInvoice)) {
                invoice = GsonHelper.getDefaultGson().fromJson(editedInvoice, SAInvoice.class);
            } else {
                invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(getIntent().getStringExtra("SA_INVOICE"));
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flFragmentHost, ProvisionalReceiptFragment.newInstance(invoice))
                    .commit();
        } catch (Exception ex) {
            // A parse or lookup failure is only logged, and the screen stays without a page.
            CommonUtils.logException(ex);
        }
    }
}
