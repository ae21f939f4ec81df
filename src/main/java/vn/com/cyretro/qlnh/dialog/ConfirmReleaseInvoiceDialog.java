/*
 * Shows a confirmation dialog before releasing invoices. newInstance packs the invoice count and
 * countEmptyCustomerName into the arguments, and onCreate reads them back. onViewCreated sizes the
 * window, builds a message with the counts in bold (the second one in bold red) and wires the
 * three controls. Close and cancel both report onCancelRelease, confirm reports onConfirmRelease,
 * and each then dismisses. The listener lives only in a field, so a fragment the system re-creates
 * has none until setReleaseListener is called again.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import vn.com.cyretro.qlnh.R;

public class ConfirmReleaseInvoiceDialog extends DialogFragment {
    private OnConfirmReleaseListener releaseListener;
    private int invoiceCount;
    private int countEmptyCustomerName;

    /**
     * Converts dp to pixels by scaling with densityDpi over the 160 dpi baseline. At 480 dpi, 40
     * dp becomes 40 × 3 = 120 px. The int cast drops any fraction.
     */
    private int dpToPx(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) (dp * (metrics.densityDpi / 160f));
        return px;
    }

    /**
     * The close icon reports a cancel exactly like the cancel button, so callers see one outcome
     * for both.
     */
    private void onCloseClick(View view) {
        if(releaseListener != null) releaseListener.onCancelRelease();
        dismiss();
    }

    private void onCancelClick(View view) {
        if(releaseListener != null) releaseListener.onCancelRelease();
        dismiss();
    }

    /**
     * The listener is called before dismiss is requested, and a missing listener just dismisses.
     */
    private void onConfirmClick(View view) {
        if(releaseListener != null) releaseListener.onConfirmRelease();
        dismiss();
    }

    /**
     * The counts go through the arguments Bundle so they survive re-creation. The keys must match
     * the ones read in onCreate.
     */
    public static  ConfirmReleaseInvoiceDialog newInstance(int invoiceCount, int countEmptyCustomerName) {
        ConfirmReleaseInvoiceDialog dialogFragment = new ConfirmReleaseInvoiceDialog();

        Bundle args = new Bundle();
        args.putInt("invoiceCount", invoiceCount);
        args.putInt("countEmptyCustomerName", countEmptyCustomerName);

        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    public void setReleaseListener(OnConfirmReleaseListener releaseListener) {
        this.releaseListener = releaseListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style must be set here, before onCreateDialog builds the dialog, to take effect.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_NoActionBar);

        // Missing keys fall back to 0, which selects the single-count message.
        if(getArguments() != null){
            invoiceCount = getArguments().getInt("invoiceCount", 0);
            countEmptyCustomerName = getArguments().getInt("countEmptyCustomerName", 0);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        // requestFeature must run before any content is put on the window, or Android throws. That
        // is why it runs right after the dialog is built and before the fragment adds its view.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try{
            if(getDialog() != null && getDialog().getWindow() != null){
                Window window = getDialog().getWindow();

                DisplayMetrics displayMetrics = new DisplayMetrics();
                window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // The width is the screen width less 40 dp, and the height follows the content.
                // For example, a 1080 px screen at 480 dpi gives 1080 − 120 = 960 px.
                window.setLayout(displayMetrics.widthPixels - dpToPx(40,getContext()), WindowManager.LayoutParams.WRAP_CONTENT);

                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            TextView tvMessage = view.findViewById(R.id.tvMessage);
            String hightLightTextInvoice = invoiceCount + " hóa đơn";
            String highLightTextCustomerName = countEmptyCustomerName + " hóa đơn";

            String message;
            // A countEmptyCustomerName of zero selects the one-placeholder message. Any other
            // value selects the two-placeholder form, but only a positive value gets the second
            // highlight below.
            if(countEmptyCustomerName == 0)
                message = String.format("Bạn đang thực hiện phát hành %s. Bạn có muốn tiếp tục phát hành không?",
                        hightLightTextInvoice);
            else
                message = String.format("Bạn đang thực hiện phát hành %s, trong đó có %s chưa có thông tin phát hành. Bạn có muốn tiếp tục phát hành không?",
                        hightLightTextInvoice, highLightTextCustomerName);

            SpannableString spannableString = new SpannableString(message);


            // indexOf returns the first match, which is the invoice phrase because it is the first
            // value formatted into either message. start is negative only if the phrase is
            // missing, and then no bold is applied.
            int start = message.indexOf(hightLightTextInvoice);
            int end = start + hightLightTextInvoice.length();

            if(start >= 0) spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Both branches search from the end of the first phrase, so the second phrase is never
            // matched inside or on top of the first one.
            if(countEmptyCustomerName > 0){


                if (invoiceCount == countEmptyCustomerName){
                    // With equal counts, say 3 and 3, both phrases read "3 hóa đơn". A search from
                    // 0 would find the first phrase again, so the search starts at end.
                    start = message.indexOf(highLightTextCustomerName, end);
                    end = start + highLightTextCustomerName.length();
                    if(start >= 0){
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                else {
                    // Starting at end also avoids a false match: with 11 invoices and 1 flagged,
                    // "1 hóa đơn" also occurs inside "11 hóa đơn".
                    start = message.indexOf(highLightTextCustomerName, end);
                    end = start + highLightTextCustomerName.length();
                    if(start >= 0){


                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            tvMessage.setText(spannableString);

            ImageView ivClose = view.findViewById(R.id.ivClose);
            ivClose.setOnClickListener((v) -> onCloseClick(v));

            Button btnCancel = view.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener((v) -> onCancelClick(v));

            Button btnConfirm = view.findViewById(R.id.btnConfirm);
            btnConfirm.setOnClickListener((v) -> onConfirmClick(v));
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm_release_invoice, container, false);

        return view;
    }

    /**
     * Reports the dialog's outcome: each button press calls exactly one of the two methods.
     */
    public interface OnConfirmReleaseListener{
        void onCancelRelease();

        void onConfirmRelease();
    }
}
