/*
 * Binds and releases the four date-row views of PrintInvoiceViewK80 for ButterKnife. The
 * constructor lets the base binding fill the inherited fields first, then looks up each ID in
 * source and throws if a view is missing or has the wrong type. unbind nulls these fields and then
 * hands over to the base unbind.
 */
package vn.com.cyretro.qlnh.printer.printinvoice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintInvoiceViewK80_ViewBinding extends BasePrintInvoiceView_ViewBinding {
  private PrintInvoiceViewK80 target;

  @UiThread
  public PrintInvoiceViewK80_ViewBinding(PrintInvoiceViewK80 target, View source) {
    super(target, source);

    this.target = target;

    target.tvReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvReceiptDate'", TextView.class);
    target.lnReceiptDate = Utils.findRequiredViewAsType(source, R.id.lnReceiptDate, "field 'lnReceiptDate'", LinearLayout.class);
    target.lnReceiptTime = Utils.findRequiredViewAsType(source, R.id.lnReceiptTime, "field 'lnReceiptTime'", LinearLayout.class);
    target.lnReceiptDateIn = Utils.findRequiredViewAsType(source, R.id.lnReceiptDateIn, "field 'lnReceiptDateIn'", LinearLayout.class);
    target.lnReceiptDateOut = Utils.findRequiredViewAsType(source, R.id.lnReceiptDateOut, "field 'lnReceiptDateOut'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrintInvoiceViewK80 target = this.target;
    // A second unbind call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvReceiptDate = null;
    target.lnReceiptDate = null;
    target.lnReceiptTime = null;
    target.lnReceiptDateIn = null;
    target.lnReceiptDateOut = null;

    // The subclass fields are cleared before the base binding releases the inherited ones.
    super.unbind();
  }
}
