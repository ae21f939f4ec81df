/*
 * Shows a message in an alert dialog with a single OK button. It reports to the hosting activity
 * through Listener when the user presses OK and when the dialog is dismissed.
 */
package vn.com.cyretro.qlnh.module.assistant.speech;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Dialog fragment to display "ok" message to a user.
 */
public class MessageDialogFragment extends AppCompatDialogFragment {

    private static final String ARG_MESSAGE = "message";

    /**
     * The message goes in the fragment arguments rather than a field, because the framework
     * restores the arguments when it recreates the fragment.
     */
    public static MessageDialogFragment newInstance(String message) {
        final MessageDialogFragment fragment = new MessageDialogFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is set only by newInstance, so a fragment created any other way has null
        // arguments. The host activity must implement Listener, or the cast in either callback
        // throws ClassCastException.
        return new AlertDialog.Builder(getContext())
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((Listener) getActivity()).onMessageDialogDismissed();
                            }
                        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((Listener) getActivity()).onMessageDialogDismissed();
                    }
                })
                .create();
    }

    public interface Listener {

        void onMessageDialogDismissed();

    }
}
