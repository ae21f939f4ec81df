/*
 * Shows a notice that the phone number changes from oldPhone to newPhone, using an HTML string
 * resource whose links stay clickable but are drawn without underline. The setters must be called
 * before the dialog is created, because onCreateDialog reads the fields only once. Accept
 * dismisses the dialog and then calls acceptListener, if one is set.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;

public class ChangeNumberNoticeDialog extends DialogFragment {
    private String oldPhone;
    private String newPhone;
    private NoticeMaximumDeviceDialog.DialogAcceptListener acceptListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.layout_change_number_dialog, null);

        TextView tvMessage = (TextView) view.findViewById(R.id.tv_content);
        TextView tvAccept = (TextView) view.findViewById(R.id.tv_accept);

        // The first placeholder gets the old number and the second the new one; an unset field is
        // formatted as "null".
        String text = String.format(getString(R.string.notice_change_number_phone_content), oldPhone, newPhone);
        Spannable spannableString = ((Spannable) Html.fromHtml(text));
        // Each link range gets an extra UnderlineSpan whose paint turns underlining off, while
        // LinkMovementMethod keeps the links clickable.
        URLSpan[] urls = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        for (URLSpan span : urls) {
            spannableString.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint tp) {
                    tp.setUnderlineText(false);
                }
            }, spannableString.getSpanStart(span), spannableString.getSpanEnd(span), 0);

        }
        tvMessage.setText(spannableString);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The dialog is dismissed before the listener runs, so the listener may open
                    // another dialog.
                    dismiss();
                    if (acceptListener != null) {
                        acceptListener.clickAccept();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        builder.setView(view);
        return builder.create();
    }

    public void setAcceptListener(NoticeMaximumDeviceDialog.DialogAcceptListener acceptListener) {
        this.acceptListener = acceptListener;
    }

    public void setNewPhone(String newPhone) {
        this.newPhone = newPhone;
    }

    public void setOldPhone(String oldPhone) {
        this.oldPhone = oldPhone;
    }
}
