/*
 * Binds the nine fields that PrintInvoiceViewK58 adds, on top of the base invoice bindings, and
 * clears them again on unbind. The constructor calls the base binding first, so the inherited
 * fields are set before these are looked up. unbind clears the local fields first, then chains to
 * the base unbind so the inherited fields are released as well.
 */
package vn.com.cyretro.qlnh.printer.printinvoice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintInvoiceViewK58_ViewBinding extends BasePrintInvoiceView_ViewBinding {
    /**
     * This is a separate, typed reference to the same target the base binding holds; it becomes
     * null once unbind has run.
     */
    private PrintInvoiceViewK58 target;

    @UiThread
    public PrintInvoiceViewK58_ViewBinding(PrintInvoiceViewK58 target, View source) {
        // Must run before the lookups below, because the base binding fills the inherited fields
        // from the same source.
        super(target, source);
        this.target = target;

        target.tvReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvReceiptDate'", TextView.class);
        target.lnReceiptDate = Utils.findRequiredViewAsType(source, R.id.lnReceiptDate, "field 'lnReceiptDate'", LinearLayout.class);
        target.tvReceiptTime = Utils.findRequiredViewAsType(source, R.id.tvReceiptTime, "field 'tvReceiptTime'", TextView.class);
        target.lnReceiptTime = Utils.findRequiredViewAsType(source, R.id.lnReceiptTime, "field 'lnReceiptTime'", LinearLayout.class);
        target.tvReceiptDateIn = Utils.findRequiredViewAsType(source, R.id.tvReceiptDateIn, "field 'tvReceiptDateIn'", TextView.class);
        target.lnReceiptDateIn = Utils.findRequiredViewAsType(source, R.id.lnReceiptDateIn, "field 'lnReceiptDateIn'", LinearLayout.class);
        target.tvReceiptDateOut = Utils.findRequiredViewAsType(source, R.id.tvReceiptDateOut, "field 'tvReceiptDateOut'", TextView.class);
        target.lnReceiptDateOut = Utils.findRequiredViewAsType(source, R.id.lnReceiptDateOut, "field 'lnReceiptDateOut'", LinearLayout.class);
        target.tvLabelMoney = Utils.findRequiredViewAsType(source, R.id.tvLabelMoney, "field 'tvLabelMoney'", TextView.class);
    }

    @Override
    public void unbind() {
        PrintInvoiceViewK58 target = this.target;
        // A second call throws here, before the base unbind is reached.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvReceiptDate = null;
        target.lnReceiptDate = null;
        target.tvReceiptTime = null;
        target.lnReceiptTime = null;
        target.tvReceiptDateIn = null;
        target.lnReceiptDateIn = null;
        target.tvReceiptDateOut = null;
        target.lnReceiptDateOut = null;
        target.tvLabelMoney = null;

        // Called last, so the base binding releases its own fields after the K58 ones are cleared.
        super.unbind();
    }
}
