package vn.com.cyretro.qlnh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Non-cancellable prompt that offers to retry or skip a failed print. The listener decides whether
 * to dismiss.
 */
public class RetryPrintDialog extends Dialog {

    /**
     * Khai báo biến
     */
    //Biến phân biệt tablet và mobile
    private boolean isTab = false;
    private TextView messageView;
    private String message;

    /**
     * Khai báo Listener
     */
    private IDialogListener listener;
    /**
     * Interface trả về khi click các button của dialog
     *
     */
    public interface IDialogListener{
        /**
         * Thực hiện khi click button Thử lại
         */
        void onRetryPrint(RetryPrintDialog retryPrintDialog);
        /**
         * Thực hiện khi click button Bỏ qua
         */
        void onSkip(RetryPrintDialog retryPrintDialog);
    }
    /**
     * Khởi tạo dialog.
     *
     */
    public RetryPrintDialog(Context context, IDialogListener listener) {
        super(context);
        try {
            isTab = context.getResources().getBoolean(R.bool.isTab);
            if (getWindow() != null) {
                // The window feature has to be requested before setContentView, or Android throws.
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
            // If the content view fails, the exception is logged and the listener is never
            // assigned, so both buttons do nothing.
            setContentView(createContentView());
            this.listener = listener;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Khởi tạo view của dialog
     * - Xây dựng các thành phần của dialog
     */
    public View createContentView() {

        // inflater layout dialog trả về view của dialog
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // dùng inflater để inflate layout dialog
        View view = inflater.inflate(R.layout.dialog_retry_print, null, false);

        //dùng view để findViewById
        messageView = view.findViewById(R.id.tv_message);
        // Binds the @OnClick handlers for the retry and skip buttons through
        // RetryPrintDialog_ViewBinding.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Only the two buttons can close the dialog, so the caller always receives a choice.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        try {
            if (getWindow() != null) {
                // Tablets use a fixed dimension width; phones fill the screen width.
                int width = ((isTab) ? getContext().getResources().getDimensionPixelOffset(R.dimen.force_version_width_dialog) : WindowManager.LayoutParams.MATCH_PARENT);
                getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            // Nếu message truyền vào khác null/ rỗng thì set messsage cho view
            if (!CommonUtils.isNullOrBlank(message)){
                messageView.setText(message);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thực hiện khi click button Thử lại
     */
    @OnClick(R.id.btnRetry)
    void retry(){
        try {
            if (listener != null){
                listener.onRetryPrint(this);
            }
        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }

    /**
     * Thực hiện khi click button Bỏ qua
     */
    @OnClick(R.id.btnSkip)
    void skip(){
        try {
            if (listener != null){
                listener.onSkip(this);
            }
        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
