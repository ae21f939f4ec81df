/*
 * Dialog showing the promotion applied to an invoice. When the view is created, it pulls the
 * SAInvoice from its listener and fills in the promotion name and formatted amount. It offers an
 * accept button that closes the dialog and a remove button that calls the listener's
 * onRemovePromotion before dismissing. setListener must be called before the dialog is shown,
 * because onViewCreated and the remove click both use the listener.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.SAInvoice;

/**
 * Dialog hiển thị chi tiết khuyến mại của hóa đơn
 */
public class QSDetailPromotionOrderDialog extends BaseDialogFragment {
    private TextView promotionNameText;
    private TextView promotionAmountText;
    private Button acceptButton;
    private Button removeButton;
    private SAInvoice saInvoice;
    private IDetailPromotionDialogListener listener;

    public static QSDetailPromotionOrderDialog newInstance() {
        return new QSDetailPromotionOrderDialog();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_qs_detail_promotion_order;
    }

    @Override
    public String getTAG() {
        return QSDetailPromotionOrderDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            promotionNameText = (TextView) view.findViewById(R.id.tvPromotionName);
            promotionAmountText = (TextView) view.findViewById(R.id.tvPromotionAmount);
            acceptButton = (Button) view.findViewById(R.id.dialog_key_btnAccept);
            removeButton = (Button) view.findViewById(R.id.btnRemovePromotion);
            // The dialog itself handles the clicks, and onClick tells the two buttons apart by
            // view id.
            acceptButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnRemovePromotion:
                    // onRemovePromotion runs before dismiss; if it throws, the exception is logged
                    // and the dialog stays open.
                    listener.onRemovePromotion();
                    this.dismiss();
                    break;
                case R.id.dialog_key_btnAccept:
                    this.dismiss();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // The invoice is read from the listener at the moment the view is built; it is not
            // passed in through newInstance.
            this.saInvoice = this.listener.getSAInvoice();
            this.promotionNameText.setText(this.saInvoice.getPromotionName());
            // The string resource is a format with one slot, filled by the fixed-format promotion
            // amount; the result is parsed as HTML, so the resource can carry markup.
            String promotionAmountText = String.format(
                    this.getString(R.string.qs_detail_promotion_amount),
                    CommonUtils.formatAmountFixed(this.saInvoice.getPromotionAmount())
            );
            this.promotionAmountText.setText(Html.fromHtml(promotionAmountText));
            this.setCancelable(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // The width is half of AppConfig.screenWidth, truncated to an int; for example, 1000
        // gives 500.
        return (int) (AppConfig.screenWidth * 0.5);
    }

    public void setListener(IDetailPromotionDialogListener listener) {
        this.listener = listener;
    }

    public interface IDetailPromotionDialogListener {
        SAInvoice getSAInvoice();
        void onRemovePromotion();
    }
}
