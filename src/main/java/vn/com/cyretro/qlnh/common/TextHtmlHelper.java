package vn.com.cyretro.qlnh.common;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Links in text views: HTML text whose links open, and links that run the app's own action.
 */
public class TextHtmlHelper {

    public interface onClickListener {
        void onClick();
    }

    private TextHtmlHelper() {
    }

    /** An HTML link showing text and opening href. */
    public static String buildLink(String text, String href) {
        return "<a href=\"" + href + "\">" + text + "</a>";
    }

    /** Shows the HTML in the view with its links opening on tap. */
    public static void setHtmlText(TextView textView, String html) {
        textView.setText(Html.fromHtml(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Makes the links that the view's text holds (e.g. tel: or mailto:) open on tap, not underlined. */
    public static void replaceTextViewUrlSpans(TextView textView) {
        Spannable text = new SpannableString(textView.getText());
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(@NonNull TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows the text in the view, with the part from start to end (exclusive) tappable: a tap
     * runs the listener.
     */
    public static void setClickableText(TextView textView, Spanned html, final onClickListener listener,
                                        int start, int end) {
        SpannableString text = new SpannableString(html);
        if (start >= 0 && end <= text.length() && start < end) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
