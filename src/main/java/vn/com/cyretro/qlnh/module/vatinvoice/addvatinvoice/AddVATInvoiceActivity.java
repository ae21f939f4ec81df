package vn.com.cyretro.qlnh.module.vatinvoice.addvatinvoice;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Màn hình thêm hóa đơn VAT (tablet): hiển thị AddVATInvoiceFragment với số chứng từ (REF_NO) và hóa đơn (INVOICE_INFO) nhận
 * từ intent.
 */
public class AddVATInvoiceActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_add_vat_invoice;
    }

    @Override
    public void initView() {
        try {
            String refNo = getIntent().getStringExtra(AddVATInvoiceFragment.REF_NO);
            String invoiceInfo = getIntent().getStringExtra(AddVATInvoiceFragment.INVOICE_INFO);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frmContent, AddVATInvoiceFragment.newInstance(refNo, invoiceInfo))
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
