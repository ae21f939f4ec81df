/*
 * Fills the fragment's toolbar and form fields with views found under the given root view, and
 * wires five buttons to handler methods on the fragment through debouncing click listeners. Each
 * button view is also kept in a private field of this binder, because unbind nulls the fragment's
 * fields before it detaches the listeners. After unbind the fragment's view fields are null, so
 * they must not be used. A second unbind throws.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.addvatinvoice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.IconButton;

public class AddVATInvoiceFragment_ViewBinding implements Unbinder {
  private AddVATInvoiceFragment target;

  private View btnLeftView;

  private View btnSearchRefNoView;

  private View btnCancelView;

  private View btnSaveAndPrintView;

  private View btnSaveView;

  /**
   * There is only this constructor, so the caller must pass the fragment's inflated root view as
   * source.
   */
  @UiThread
  public AddVATInvoiceFragment_ViewBinding(final AddVATInvoiceFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is absent or the view is not of the given
    // class; the string names the field in that message.
    target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.edtTaxCode = Utils.findRequiredViewAsType(source, R.id.edtTaxCode, "field 'edtTaxCode'", EditText.class);
    target.edtCustomerName = Utils.findRequiredViewAsType(source, R.id.edtCustomerName, "field 'edtCustomerName'", EditText.class);
    target.edtNote = Utils.findRequiredViewAsType(source, R.id.edtNote, "field 'edtNote'", EditText.class);
    target.edtCustomerPhone = Utils.findRequiredViewAsType(source, R.id.edtCustomerPhone, "field 'edtCustomerPhone'", EditText.class);
    target.edtAddress1 = Utils.findRequiredViewAsType(source, R.id.edtAddress1, "field 'edtAddress1'", EditText.class);
    target.edtAddress2 = Utils.findRequiredViewAsType(source, R.id.edtAddress2, "field 'edtAddress2'", EditText.class);
    target.edtProvince = Utils.findRequiredViewAsType(source, R.id.edtProvince, "field 'edtProvince'", EditText.class);
    target.edtCity = Utils.findRequiredViewAsType(source, R.id.edtCity, "field 'edtCity'", EditText.class);
    target.edtZipCode = Utils.findRequiredViewAsType(source, R.id.edtZipCode, "field 'edtZipCode'", EditText.class);
    target.spnNational = Utils.findRequiredViewAsType(source, R.id.spnNational, "field 'spnNational'", Spinner.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    target.tvRefNo = Utils.findRequiredViewAsType(source, R.id.tvRefNo, "field 'tvRefNo'", TextView.class);
    // For each button the view is found once, then cast into the fragment's field, kept in this
    // binder for unbind, and given a listener. The cast throws if btnLeft is not an ImageView.
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    btnLeftView = view;
    // The anonymous listener holds the fragment, so the listener has to be removed in unbind to
    // drop that reference from the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // btnSearchRefNo must be an IconButton, or the cast on the next line throws.
    view = Utils.findRequiredView(source, R.id.btnSearchRefNo, "field 'btnSearchRefNo' and method 'onViewSearchRefNoClicked'");
    target.btnSearchRefNo = Utils.castView(view, R.id.btnSearchRefNo, "field 'btnSearchRefNo'", IconButton.class);
    btnSearchRefNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewSearchRefNoClicked();
      }
    });
    // The three bottom buttons are each bound as Button and call their own fragment method:
    // cancel, save-and-print, and save.
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onBtnCancelClicked'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSaveAndPrint, "field 'btnSaveAndPrint' and method 'onBtnSaveAndPrintClicked'");
    target.btnSaveAndPrint = Utils.castView(view, R.id.btnSaveAndPrint, "field 'btnSaveAndPrint'", Button.class);
    btnSaveAndPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSaveAndPrintClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onBtnSaveClicked'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSaveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddVATInvoiceFragment target = this.target;
    // Clearing target first makes a repeated unbind fail fast here instead of nulling fields a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are nulled first. The listeners are then removed through this binder's
    // own copies of the button views, which is why each button view was stored twice.
    target.btnLeft = null;
    target.titleToolbar = null;
    target.btnSearchRefNo = null;
    target.scrollView = null;
    target.edtTaxCode = null;
    target.edtCustomerName = null;
    target.edtNote = null;
    target.edtCustomerPhone = null;
    target.edtAddress1 = null;
    target.edtAddress2 = null;
    target.edtProvince = null;
    target.edtCity = null;
    target.edtZipCode = null;
    target.spnNational = null;
    target.llBottom = null;
    target.btnCancel = null;
    target.btnSaveAndPrint = null;
    target.btnSave = null;
    target.tvRefNo = null;

    // Setting the listener to null removes the only link from the view to the fragment that this
    // binder created.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnSearchRefNoView.setOnClickListener(null);
    btnSearchRefNoView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnSaveAndPrintView.setOnClickListener(null);
    btnSaveAndPrintView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
