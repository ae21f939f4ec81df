package vn.com.cyretro.qlnh.mobile.controller.selforder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BaseArrayAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * hộp thoại lí do hủy đơn tự gọi món
 */
public class CancelSelfOrderDialog extends BaseDialogFragment {
    /**
     * Filled in onCreate and copied into the adapter in onActivityCreated, so it must be ready
     * before the list is set up.
     */
    private List<String> reasons;
    /**
     * Mô tả view Lí do hủy
     */
    private EditText reasonInput;
    /**
     * Mô tả view danh sách lí do hủy
     */
    private ListView reasonList;
    /**
     * adapter danh sách lí do hủy
     */
    private ReasonAdapter adapter;
    /**
     * lắng nghe sự kiện khi click vào dialog
     */
    private OnClickDialogListener listener;
    /**
     * prop id order
     */
    private String message;

    /**
     * Khởi tạo dữ liệu
     *
     * @return danh sách lí do hủy
     */
    private List<String> buildReasons() {
        // Order matters: the adapter treats the last entry as the "other" reason that opens free
        // text input, so it must stay last.
        List<String> reasons = new ArrayList<>();
        reasons.add(getString(R.string.delete_self_order_reason_out_of_stock));
        reasons.add(getString(R.string.delete_self_order_reason_restaurant_close));
        reasons.add(getString(R.string.delete_self_order_reason_restaurant_over_load));
        reasons.add(getString(R.string.delete_self_order_reason_restaurant_cant_find_customer));
        reasons.add(getString(R.string.common_label_other));
        return reasons;
    }

    /**
     * khởi tạo data
     */
    private void initData() {
        reasons = new ArrayList<>();
        // A failure while loading strings leaves the list empty rather than crashing the dialog.
        try {
            reasons.addAll(buildReasons());
        } catch (Exception w) {
            CommonUtils.logException(w);
        }
    }

    interface OnItemClickListener {

        /**
         * khi click vào item
         *
         * @param isOtherItem : true - item khác, false - item mặc định
         */
        void onItemClicked(boolean isOtherItem);
    }

    /**
     * adapter danh sách lí do hủy
     */
    class ReasonAdapter extends BaseArrayAdapter<String> {
        /**
         * vị trí bản ghi đang chọn
         */
        private int selectedPosition = 0;
        /**
         * lắng nghe sự kiện khi click vào item
         */
        OnItemClickListener itemClickListener;

        /**
         * khởi tạo
         *
         * @param context context
         */
        ReasonAdapter(Context context) {
            super(context, R.layout.item_cancel_reason);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_cancel_reason, parent, false);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.item_cancel_reason_tvName);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cancel_reason_checkbox);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String item = getItem(position);
            if (item != null) {
                holder.tvName.setText(item);
            }
            // Every recycled row must reset its checkbox, otherwise a reused view keeps a stale
            // tick.
            if (selectedPosition == position) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // Alternating backgrounds by position parity: even rows use selector 1, odd rows
            // selector 0.
            if (position % 2 == 0) {
                convertView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
            } else {
                convertView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only one row is selected at a time; the click stores the index and
                    // notifyDataSetChanged redraws all checkboxes.
                    selectedPosition = position;
                    if (itemClickListener != null) {
                        // item cuối cùng là lí do "khác"
                        if (position == getCount() - 1) {
                            itemClickListener.onItemClicked(true);
                        } else {
                            itemClickListener.onItemClicked(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * trả về vị trí bản ghi đang chọn
         *
         * @return selectedPosition
         */
        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * lắng nghe sự kiện khi click vào item
         *
         * @param listener listener
         */
        public void setOnItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }

        /**
         * mô tả view của item
         */
        private class ViewHolder {
            /**
             * Mô tả tên lí do
             */
            private TextView tvName;
            /**
             * Mô tả button checbox
             */
            private CheckBox checkBox;
        }
    }

    /**
     * Phương thức xử lý sự kiện khi enter vào button Đồng ý
     */
    private void onClickAccept() {
        // Free text wins: if the user typed a reason it is sent instead of the selected row's
        // label.
        String reasonValue = reasonInput.getText().toString().trim();
        try {
            if (!TextUtils.isEmpty(reasonValue)) {
                if (listener != null) {
                    listener.clickButtonPositive(reasonValue);
                }
                dismiss();
            } else {
                // With no typed text the selected row's label is sent, so picking "other" and
                // leaving the field blank sends the "other" label itself.
                String reason = adapter.getItem(getSelectedPosition());
                if (reason != null) {
                    if (listener != null) {
                        listener.clickButtonPositive(reason);
                    }
                    dismiss();
                } else {
                    // Only reached when the selected position gives no item; the dialog stays
                    // open.
                    new MessageDialog2(getContext(), getString(R.string.delete_self_order_reason_msg_not_select_reason)).show();
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * trả về vị trí bản ghi đang chọn
     *
     * @return int
     */
    public int getSelectedPosition() {
        // Any negative position collapses to -1.
        return adapter.getSelectedPosition() >= 0 ? adapter.getSelectedPosition() : -1;
    }

    /**
     * setup data
     */
    void setupReasonList() {
        try {
            adapter = new ReasonAdapter(getActivity());
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClicked(boolean isOtherItem) {
                    try {
                        if (isOtherItem) {
                            // Switching rows always clears the typed text, so text typed under
                            // "other" is lost when another reason is picked.
                            reasonInput.setText("");
                            reasonInput.setVisibility(View.VISIBLE);
                            reasonInput.requestFocus();
                            CommonUtils.showKeyboard(reasonInput, getContext());
                        } else {
                            reasonInput.setText("");
                            reasonInput.setVisibility(View.GONE);
                            reasonInput.clearFocus();
                            CommonUtils.hideKeyboard(reasonInput, getContext());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            // Must run after onCreate filled the list and after initView found reasonList.
            adapter.addAll(reasons);
            reasonList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Phương thức gọi hàm mặc định hiển thị giao diện
     */
    @Override
    public void initView(View contentView) {
        contentView.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        TextView tvDialogTitle = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        reasonInput = (EditText) contentView.findViewById(R.id.etCancelReason);
        reasonList = (ListView) contentView.findViewById(R.id.lvCancelReasonInvoice);
        contentView.findViewById(R.id.btn_title_dialog_close).setVisibility(View.GONE);
        TextView tvQuestionContent = (TextView) contentView.findViewById(R.id.dialog_question_delete_order_txtMessage);
        tvDialogTitle.setText(getString(R.string.delete_self_order_title));
        // This view is hidden above, so the listener has no effect unless the layout shows it
        // again.
        contentView.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        // Without a message the question line is hidden; the message is inserted into a formatted
        // HTML string.
        if (message != null) {
            tvQuestionContent.setText(Html.fromHtml(String.format(getString(R.string.delete_self_order_msg_confirm_question), message)));
        } else {
            tvQuestionContent.setVisibility(View.GONE);
        }
    }

    /**
     * Phương thức được gọi sau khi hiển thị hộp thoại
     *
     * @param savedInstanceState : savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            setupReasonList();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Phương thức xử lý sự kiện khi enter vào control
     *
     * @param v View có sự kiện click
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                try {
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                return;
            case R.id.dialog_key_btnAccept:
                try {
                    onClickAccept();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Phương thức được gọi khi  hiển thị hộp thoại
     *
     * @param savedInstanceState : savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // Width is 90% of AppConfig.screenWidth, for example 1000 gives 900.
        return (int) (AppConfig.screenWidth * 0.9);
    }

    /**
     * trả về layout hộp thoại hủy đơn
     *
     * @return R.layout.dialog_question_delete_self_order
     */
    @Override
    protected int getLayout() {
        return R.layout.dialog_question_delete_self_order;
    }

    /**
     * trả về tên Class
     *
     * @return String
     */
    @Override
    public String getTAG() {
        return CancelSelfOrderDialog.class.getSimpleName();
    }

    /**
     * lắng nghe sự kiện khi click vào hộp thoại
     */
    public interface OnClickDialogListener {
        /**
         * lắng nghe sự kiện khi click vào hộp thoại
         *
         * @param value giá trị
         */
        void clickButtonPositive(String value);
    }

    /**
     * khởi tạo mặc định
     */
    public CancelSelfOrderDialog() {
    }

    /**
     * khởi tạo
     *
     * @param message  : message,
     * @param callBack : callback
     */
    @SuppressLint("ValidFragment")
    public CancelSelfOrderDialog(String message, OnClickDialogListener callBack) {
        // Dialogs restored by the system use the empty constructor, so listener and message are
        // then null and both paths above handle null.
        try {
            listener = callBack;
            this.message = message;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
