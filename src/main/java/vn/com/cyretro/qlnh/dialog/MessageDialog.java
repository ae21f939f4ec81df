/*
 * Builds a simple message dialog as an AlertDialog from a custom layout. The two factory methods
 * store the message, an optional button label and the close-X flag as arguments; onCreate reads
 * these back, and onCreateDialog inflates the view, sets the title from a string resource and
 * wires the OK and close controls. A listener passed to setListener only takes effect if it is set
 * before the dialog is created, because the click handlers are chosen at that moment.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import vn.com.cyretro.qlnh.R;

public class MessageDialog extends DialogFragment {

    private String message;
    private boolean showCloseButton;
    private IOKListener listener;
    private String buttonText;
    /**
     * Kept as a field so the click handlers and the visibility step in onCreateDialog can share
     * it.
     */
    private LinearLayout closeButton;

    public MessageDialog() {

    }

    /**
     * TẠO MỚI CÁI DIALOG
     */
    public static MessageDialog newInstance(String message) {
        MessageDialog frag = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    /**
     * TẠO MỚI CÁI DIALOG
     */
    public static MessageDialog newInstanceWithButton(String stringButton, String message, boolean isShowCloseButtonX) {
        MessageDialog frag = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("strButton", stringButton);
        args.putBoolean("isShowCloseButtonX", isShowCloseButtonX);
        frag.setArguments(args);
        return frag;
    }

    public interface IOKListener {
        public void onClose();

        public void onOK();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This step expects arguments set by one of the factory methods, since getArguments is
        // read without a null check.
        this.message = getArguments().getString("message");
        this.buttonText = getArguments().getString("strButton");
        this.showCloseButton = getArguments().getBoolean("isShowCloseButtonX");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // vẽ view lên dialog
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_simple_message, null);
        closeButton = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);

        tvTitle.setText(getString(R.string.url_app));
        Button btnOK = view.findViewById(R.id.btnOk);
        //Nếu truyền vào giá trị buttonText thì đặt buttonText là giá trị đó, không thì giữ text mặc định của button
        if (!TextUtils.isEmpty(buttonText)) {
            btnOK.setText(buttonText);
        }
        // The listener is checked once, here. A listener set after the dialog is built does not
        // change these handlers.
        if (listener == null) {
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOK();
                    dismiss();
                }
            });
            // With a listener, the close control only calls onClose and does not dismiss, so
            // closing the dialog is left to the listener.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClose();
                }
            });
        }
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        // The close control is shown only when the flag was passed as true; otherwise it is
        // removed from the layout.
        if (!showCloseButton) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        builder.setView(view);
        return builder.create();
    }

    public void setListener(IOKListener listener) {
        this.listener = listener;
    }

}
