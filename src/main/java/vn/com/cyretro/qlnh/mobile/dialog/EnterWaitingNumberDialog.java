/*
 * Collects a waiting number in a confirm dialog, supplying the layout, title, content setup and
 * button actions as overrides of BaseConfirmDialog. A prefill set through setWaitingNumber appears
 * only if given before the content view is built. On open the field takes focus, and the soft
 * keyboard is shown after the first layout pass; the dialog is made non-cancelable. OK hands the
 * trimmed text to the listener and cancel only notifies it, and both hide the keyboard before
 * dismissing.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatEditText;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.BaseConfirmDialog;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;

/**
 * The listener and the prefill are plain fields set by the caller, and both may be null.
 */
public class EnterWaitingNumberDialog extends BaseConfirmDialog {


    /**
     * Optional; when null, OK and cancel still close the dialog.
     */
    private IDialogButtonOnClick listener;
    /**
     * A null or empty prefill leaves the field blank, so the hint shows instead.
     */
    private String waitingNumber = null;
    private AppCompatEditText waitingNumberEditText;

    /**
     * Hàm xử lý riêng cho nút cancel
     */
    @Override
    public void onCancelAction() {
        // An exception anywhere in this sequence is logged, and then dismiss() may not have run.
        try {
            CommonUtils.hideKeyboard(waitingNumberEditText, getActivity());
            if (listener != null)
                listener.onClickCancel();

            dismiss();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Khởi tạo content
     */
    @Override
    protected void initContentView(View view) {
        waitingNumberEditText = view.findViewById(R.id.edtWaitingNumber);
        waitingNumberEditText.setHint(getString(R.string.qs_add_order_enter_waiting_number));
        // The prefill is applied only when non-empty, so otherwise the hint stays visible.
        if (waitingNumber != null && !waitingNumber.isEmpty()) {
            waitingNumberEditText.setText(waitingNumber);
        }

        waitingNumberEditText.requestFocus();
        // The listener removes itself on the first layout pass, so showKeyboardDelayed is called
        // only once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                SoftKeyboardHelper.showKeyboardDelayed(getContext(), waitingNumberEditText);
            }
        });
        // Non-cancelable, so the dialog closes only through the OK or cancel actions.
        setCancelable(false);
    }

    /**
     * Hàm xử lý riêng cho nút ok
     */
    @Override
    public void onOkAction() {
        try {
            CommonUtils.hideKeyboard(waitingNumberEditText, getActivity());
            if (listener != null) {
                // The text is trimmed, so " 12 " arrives as "12", and an entry of only spaces
                // arrives as an empty string.
                listener.onClickAccept(waitingNumberEditText.getText().toString().trim());
            }
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Lấy id của layout chứa nội dung hiện thị trong dialogs
     *
     * @return layout id
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_enter_waiting_number_dialog;
    }

    /**
     * Lấy title cho dialog
     *
     * @param resources
     * @return title
     */
    @Override
    protected String getTitle(Resources resources) {
        // Ignores resources and reads the title through getContext(); it is the same string used
        // as the field's hint.
        return getContext().getString(R.string.qs_add_order_enter_waiting_number);
    }

    public void setListener(IDialogButtonOnClick listener) {
        this.listener = listener;
    }

    /**
     * Does the same as setListener.
     */
    public void setOnButtonClickListener(IDialogButtonOnClick listener) {
        setListener(listener);
    }

    public void setWaitingNumber(String waitingNumber) {
        this.waitingNumber = waitingNumber;
    }

    public interface IDialogButtonOnClick {
        void onClickAccept(String waitingNumber);

        void onClickCancel();
    }
}
