/*
 * Shows a dialog that suggests switching to offline mode. The message includes a count padded to
 * at least two digits, and a help text whose links can be tapped but are drawn without underline.
 * setCount must run before initView, which formats the message once. Views are bound in initView
 * and released in onDestroyView. Both the close icon and the close text dismiss the dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;

public class SuggestChangeOfflineModeDialog extends BaseDialogFragment {

    Unbinder unbinder;

    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.tvViewHelp)
    TextView tvViewHelp;
    @BindView(R.id.tvClose)
    View tvClose;
    @BindView(R.id.ivClose)
    View ivClose;


    private int count;

    @Override
    protected int getDialogWidth() {
        try {
            // Tablets get half the screen width, for example 600 px on a 1200 px wide screen.
            // Phones get -1, the value of MATCH_PARENT. The method falls back to 400 if reading
            // resources throws.
            return getResources().getBoolean(R.bool.isTab) ? (int) (getResources().getDisplayMetrics().widthPixels * 0.5) : -1;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return 400;
    }

    @Override
    protected void initView(View view) {
        try {
            unbinder = ButterKnife.bind(this, view);
            // Counts below 10 get a leading zero, so 7 shows as "07" and 12 shows as "12".
            tvMessage.setText(Html.fromHtml(getString(R.string.msg_suggest_change_offline_mode, count < 10 ? String.format(Locale.getDefault(), "0%d", count) : String.valueOf(count))));
            Spanned sp = Html.fromHtml(getString(R.string.label_help_change_offline_mode));
            // The help text is replaced only when the parsed HTML is a Spannable, since spans can
            // be added only to mutable text.
            if (sp instanceof Spannable) {
                Spannable spannable = (Spannable) sp;
                URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);
                for (final URLSpan span : urls) {
                    // Remove underline here
                    UnderlineSpan underlineSpan = new UnderlineSpan() {
                        @Override
                        public void updateDrawState(TextPaint tp) {
                            tp.setUnderlineText(false);
                        }
                    };
                    // Overlays each link's range with an underline span that turns underlining
                    // off, so the link stays but its underline does not show.
                    spannable.setSpan(underlineSpan, spannable.getSpanStart(span), spannable.getSpanEnd(span), 0);
                }
                tvViewHelp.setText(spannable);
                // LinkMovementMethod is what makes the URL spans respond to taps.
                tvViewHelp.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views and their click listeners.
        unbinder.unbind();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_notify_suggest_change_offline_mode;
    }

    @Override
    public String getTAG() {
        return SuggestChangeOfflineModeDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {

    }

    @OnClick({R.id.ivClose, R.id.tvClose})
    public void onViewClicked(View view) {
        try {
            switch (view.getId()) {
                case R.id.ivClose:
                case R.id.tvClose:
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns this so the count can be chained when the dialog is built.
     */
    public SuggestChangeOfflineModeDialog setCount(int count) {
        this.count = count;
        return this;
    }
}
