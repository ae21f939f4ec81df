/*
 * Edits a unit price as free text: initView fills the item name and the formatted current price,
 * and shows the original price only when one was set. Accept hands the raw text to
 * IButtonControlClick.onOkClick and Cancel calls onCancelClick; when a listener is set, neither
 * closes the dialog. The setters need to run before the view is built, because initView reads the
 * fields once.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Edits the unit price of one order line. The item's original price is shown beside the input;
 * the caller checks the typed text and closes the dialog.
 */
public class EditPriceDialog extends BaseDialogFragment {

    private OrderDetail orderDetail;
    /**
     * Boxed so that null means no original price was given; setOriginalPrice autoboxes its double,
     * and a null value hides the original price view.
     */
    private Double originalPrice;
    private IButtonControlClick buttonClickListener;
    private EditText priceInput;

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setButtonClickListener(IButtonControlClick buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    protected void initView(View view) {
        TextView itemNameText = view.findViewById(R.id.tvItemName);
        TextView originalPriceText = view.findViewById(R.id.tvOriginalPrice);
        priceInput = view.findViewById(R.id.etPrice);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        if (orderDetail != null) {
            itemNameText.setText(orderDetail.getItemName());
            priceInput.setText(CommonUtils.formatAmount(orderDetail.getUnitPrice()));
            // Puts the cursor after the prefilled price so typing continues at its end.
            priceInput.setSelection(priceInput.getText().length());
        }
        if (originalPrice != null) {
            originalPriceText.setText(CommonUtils.formatAmount(originalPrice));
        } else {
            originalPriceText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Without a listener, either button only closes the dialog and the typed price is
            // dropped.
            if (buttonClickListener == null) {
                dismiss();
                return;
            }
            int id = view.getId();
            if (id == R.id.dialog_key_btnAccept) {
                // The text is passed as typed, without trimming or parsing; the listener decides
                // whether it is a valid price and closes the dialog.
                buttonClickListener.onOkClick(priceInput.getText().toString());
            } else if (id == R.id.dialog_key_btnCancel) {
                buttonClickListener.onCancelClick();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_edit_price;
    }

    @Override
    protected int getDialogWidth() {
        double ratio = getResources().getBoolean(R.bool.isTab) ? 0.5 : 0.9;
        return (int) (getResources().getDisplayMetrics().widthPixels * ratio);
    }

    @Override
    public String getTAG() {
        return EditPriceDialog.class.getSimpleName();
    }

    public interface IButtonControlClick {
        void onOkClick(String text);

        void onCancelClick();
    }
}
