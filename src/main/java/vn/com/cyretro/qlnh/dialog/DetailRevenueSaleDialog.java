/*
 * Shows three read-only amounts of a DetailRevenueSale, each passed through
 * CommonUtils.formatAmount, with a single button that closes the dialog. The object arrives only
 * through the one-argument constructor, and the BaseDialogFragment overrides supply the layout id,
 * width and tag.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.DetailRevenueSale;

/**
 * The sales revenue of a shift split into the amount before VAT, the VAT and the total.
 */
public class DetailRevenueSaleDialog extends BaseDialogFragment {

    /**
     * Null when the no-argument constructor was used; initView then leaves the three amount views
     * as the layout defines them.
     */
    private DetailRevenueSale detailRevenueSale;

    public DetailRevenueSaleDialog() {
    }

    @SuppressLint({"ValidFragment"})
    public DetailRevenueSaleDialog(DetailRevenueSale detailRevenueSale) {
        this.detailRevenueSale = detailRevenueSale;
    }

    @Override
    protected void initView(View view) {
        TextView beforeVatText = view.findViewById(R.id.tvTotalAmountBeforeVAT);
        TextView vatText = view.findViewById(R.id.tvVATAmount);
        TextView totalText = view.findViewById(R.id.tvTotalAmount);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        if (detailRevenueSale != null) {
            beforeVatText.setText(CommonUtils.formatAmount(detailRevenueSale.getTotalAmountBeforeVAT()));
            vatText.setText(CommonUtils.formatAmount(detailRevenueSale.getVATAmount()));
            totalText.setText(CommonUtils.formatAmount(detailRevenueSale.getTotalAmount()));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_key_btnCancel) {
            dismiss();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_detail_revenue_sale;
    }

    @Override
    protected int getDialogWidth() {
        // Takes 40% of the screen width when the isTab resource is true, else 90%; the cast
        // truncates, so a 1366-pixel-wide tablet gives 546.4 and then 546.
        double ratio = getResources().getBoolean(R.bool.isTab) ? 0.4 : 0.9;
        return (int) (getResources().getDisplayMetrics().widthPixels * ratio);
    }

    @Override
    public String getTAG() {
        return DetailRevenueSaleDialog.class.getSimpleName();
    }
}
