/*
 * Shows a dialog where the user enters a quantity and a note for a WeighItem, then passes both
 * back through IReWeightListener when the accept button is pressed. initView fills in the unit
 * name and any note already stored on the item, and starts the quantity at zero. Tapping the
 * quantity text opens a numeric keyboard dialog, and its accept callback writes into the shared
 * quantity field. The request is delivered only if a listener was set through setListener before
 * acceptance. Accept, cancel and close all dismiss the dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.WeighItem;

/**
 * Màn hình gọi cân lại món
 */
@SuppressLint({})
public class ReWeighItemDialog extends BaseDialogFragment {
    private WeighItem weighItem;

    // The current entered quantity, shared by initView, the accept button and the keyboard
    // callback. It is reset to 0 each time initView runs.
    double quantity;


    private EditText noteEdit;

    // Optional. When it is null, pressing accept only dismisses the dialog.
    private IReWeightListener listener;

    public interface IReWeightListener {
        void requestReWeight(double quantity, String note);
    }


    @SuppressLint({"ValidFragment"})
    public ReWeighItemDialog(WeighItem weighItem) {
        this.weighItem = weighItem;

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getDialogWidth() {
        // Tablets use half of AppConfig.screenWidth, while phones use 96% of the display width.
        // For example, a 1080-pixel phone gives (int)(1080 * 0.96) = 1036.
        double widthPercent;
        int width;
        if (getResources().getBoolean(R.bool.isTab)) {
            widthPercent = 0.5;
            width = AppConfig.screenWidth;
        } else {
            widthPercent = 0.96;
            width = getResources().getDisplayMetrics().widthPixels;
        }

        return (int) (width * widthPercent);
    }

    @Override
    protected void initView(View v) {
        try {
            Button btnReWeight;
            TextView tvTitle, tvQuantity, tvUnitName;
            Button btnCancel;
            LinearLayout btnClose;
            noteEdit = v.findViewById(R.id.edtNote);


            tvTitle = v.findViewById(R.id.tv_dialog_title);
            btnReWeight = v.findViewById(R.id.dialog_key_btnAccept);
            btnCancel = v.findViewById(R.id.dialog_key_btnCancel);
            btnClose = v.findViewById(R.id.btn_title_dialog_close);
            tvQuantity = v.findViewById(R.id.tvQuantity);
            tvUnitName = v.findViewById(R.id.tvUnit);

            tvTitle.setText(getString(R.string.note_require_re_weighting));
            btnReWeight.setText(getString(R.string.send_request_draft_bill_send_request));

            tvUnitName.setText(weighItem.getUnitName());

            quantity = 0;
            tvQuantity.setText(CommonUtils.formatQuantity(quantity));

            // The stored note is split on the literal "||" and only the trimmed second segment is
            // prefilled. For example, "A || extra salt" gives "extra salt". A note without the
            // separator, or one whose second segment is blank, leaves the field empty.
            String noteTemp = weighItem.getNote();

            if (!CommonUtils.isNullOrBlank(noteTemp)) {
                String[] temp = noteTemp.split("\\|\\|");

                String noteResult;
                if (temp.length >= 2) {
                    noteResult = temp[1].trim();
                } else {
                    noteResult = null;
                }

                if (!CommonUtils.isNullOrBlank(noteResult)) {
                    noteEdit.setText(noteResult);
                }
            }


            tvQuantity.setOnClickListener(new QuantityClickListener(tvQuantity));


            // The quantity sent is whatever the keyboard last accepted, or 0 if it was never
            // changed. The note is trimmed before it is sent.
            btnReWeight.setOnClickListener(view -> {
                if (listener != null) {
                    listener.requestReWeight(quantity, noteEdit.getText().toString().trim());
                }
                dismiss();
            });

            btnCancel.setOnClickListener(view -> dismiss());
            btnClose.setOnClickListener(view -> dismiss());

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_reweight_item;
    }

    @Override
    public String getTAG() {
        return ReWeighItemDialog.class.getSimpleName();
    }

    public void setListener(IReWeightListener listener) {
        this.listener = listener;
    }

    /**
     * Click vào số lượng để mở dialog nhập số
     */
    private class QuantityClickListener implements View.OnClickListener {

        /**
         * Kept so the accepted value can be shown in the same TextView that was tapped.
         */
        TextView quantityView;

        QuantityClickListener(TextView quantityView) {
            this.quantityView = quantityView;
        }

        @Override
        public void onClick(View v) {
            try {
                // The soft keyboard is hidden before the numeric dialog opens, and the current
                // quantity is passed to it as the starting value.
                CommonUtils.hideKeyboard(v, getActivity());
                KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(getActivity(), getString(R.string.common_txt_enter_quantity), quantity, new QuantityKeyboardListener(), ValueType.QUANTITY);
                keyboardDialog.show(getChildFragmentManager(), KeyboardQuantityDialog.class.getSimpleName());
            } catch (Exception e) {
                CommonUtils.logExceptionWithMessage(e, "Error");
            }
        }


        private class QuantityKeyboardListener implements KeyboardGeneralDialog.OnClickKeyboardDialog {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                // Accepting overwrites the shared quantity, which is the value the accept button
                // later sends.
                quantity = value;
                quantityView.setText(CommonUtils.formatQuantity(quantity));
                dialog.dismiss();
            }

            /**
             * Cancelling leaves the quantity unchanged.
             */
            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
            }
        }

    }


}
