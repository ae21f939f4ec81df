/*
 * Shows the detail of one VAT invoice: initView takes the ref_id extra and places a
 * DetailVATInvoiceFragment for it in the frmContent frame.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.module.vatinvoice.detail.DetailVATInvoiceFragment;

public class PreviewVATInvoiceActivity extends BaseActivity {
    @Override
    public void initView() {
        String refID = this.getIntent().getStringExtra("ref_id");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frmContent, DetailVATInvoiceFragment.newInstance(refID));
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();

    }

    @Override
    public int getLayout() {
        return R.layout.activity_vat_invoice_list;
    }
}
