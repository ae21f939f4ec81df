/*
 * Binds the views of a VAT-invoice detail layout to fields of FragmentDetailVat and releases them
 * again. The constructor looks up each view by its resource id inside the given root view, casts
 * it to the declared type and stores it on the fragment. unbind clears those references. Each
 * instance is meant to be constructed once and unbound once; a second unbind call throws.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.MISASpinner;

public class FragmentDetailVat_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private FragmentDetailVat target;

  @UiThread
  public FragmentDetailVat_ViewBinding(FragmentDetailVat target, View source) {
    this.target = target;

    // Each lookup needs the id to exist under source with a matching view type, otherwise
    // ButterKnife throws; the quoted string names the field in that error message.
    target.spnTemplate = Utils.findRequiredViewAsType(source, R.id.spnTemplate, "field 'spnTemplate'", MISASpinner.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tvPreview, "field 'tvPreview'", TextView.class);
    target.edtCustomerName = Utils.findRequiredViewAsType(source, R.id.edtCustomerName, "field 'edtCustomerName'", EditText.class);
    target.edtCustomerTel = Utils.findRequiredViewAsType(source, R.id.edtCustomerTel, "field 'edtCustomerTel'", EditText.class);
    target.edtCustomerEmail = Utils.findRequiredViewAsType(source, R.id.edtCustomerEmail, "field 'edtCustomerEmail'", EditText.class);
    target.edtCustomerId = Utils.findRequiredViewAsType(source, R.id.edtCustomerId, "field 'edtCustomerId'", EditText.class);
    target.edtCompanyName = Utils.findRequiredViewAsType(source, R.id.edtCompanyName, "field 'edtCompanyName'", EditText.class);
    target.edtCompanyAddress = Utils.findRequiredViewAsType(source, R.id.edtCompanyAddress, "field 'edtCompanyAddress'", EditText.class);
    // The check boxes are only stored here; no listeners or initial checked state are set by this
    // binding.
    target.cbIssueVatInvoice = Utils.findRequiredViewAsType(source, R.id.cbIssueVatInvoice, "field 'cbIssueVatInvoice'", CheckBox.class);
    target.cbSendCustomerEmail = Utils.findRequiredViewAsType(source, R.id.cbSendCustomerEmail, "field 'cbSendCustomerEmail'", CheckBox.class);
    target.edtTaxCode = Utils.findRequiredViewAsType(source, R.id.edtTaxCode, "field 'edtTaxCode'", EditText.class);
    target.ivSearchTaxCode = Utils.findRequiredViewAsType(source, R.id.ivSearchTaxCode, "field 'ivSearchTaxCode'", ImageView.class);
    target.tvDone = Utils.findRequiredViewAsType(source, R.id.tvDone, "field 'tvDone'", TextView.class);
    target.edtBankAccount = Utils.findRequiredViewAsType(source, R.id.edtBankAccount, "field 'edtBankAccount'", EditText.class);
    target.edtBankName = Utils.findRequiredViewAsType(source, R.id.edtBankName, "field 'edtBankName'", EditText.class);
    target.edtNote = Utils.findRequiredViewAsType(source, R.id.edtNote, "field 'edtNote'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentDetailVat target = this.target;
    // A second unbind call fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled so any later unbind call is caught by the check above.
    this.target = null;

    // Dropping every view reference stops the fragment from holding views after unbinding; code
    // touching these fields afterwards sees null.
    target.spnTemplate = null;
    target.ivBack = null;
    target.tvPreview = null;
    target.edtCustomerName = null;
    target.edtCustomerTel = null;
    target.edtCustomerEmail = null;
    target.edtCustomerId = null;
    target.edtCompanyName = null;
    target.edtCompanyAddress = null;
    target.cbIssueVatInvoice = null;
    target.cbSendCustomerEmail = null;
    target.edtTaxCode = null;
    target.ivSearchTaxCode = null;
    target.tvDone = null;
    target.edtBankAccount = null;
    target.edtBankName = null;
    target.edtNote = null;
  }
}
