/*
 * Shows a notice dialog with a tablet or phone image, a title, HTML-formatted text and two
 * buttons. initView looks up the views and reads the isTab resource flag, and onViewCreated fills
 * them through bindData, which picks the image from that flag. onStart sizes the window and blocks
 * dismissal by outside touch. Done opens the app's store listing; any other click just dismisses.
 */
package vn.com.cyretro.qlnh.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;

public class MoveToNewAppDialog extends BaseDialogFragment {
    /**
     * Starts as true until initView reads the isTab resource; bindData uses it to choose the
     * tablet or phone image.
     */
    private boolean isTablet = true;
    private ImageView contentImage;
    private TextView titleView;
    private TextView contentView;
    private Button doneButton;
    private Button backButton;

    private void openAppStore() {
        try {
            // The market: scheme targets an installed store app. If startActivity throws, for
            // example when nothing handles that scheme, the catch opens the store's web page
            // instead.
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + "vn.com.cyretro.qlnh.com")
            ));
            this.dismiss();
        } catch (Exception e) {
            // The fallback is not guarded inside this method, so a failure here goes up to the
            // catch in onClick.
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "vn.com.cyretro.qlnh.com")
            ));
            this.dismiss();
            CommonUtils.logException(e);
        }
    }

    private void bindData() {
        this.contentImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), isTablet ? R.drawable.cut_tablet_1 : R.drawable.cut_phone_1));
        this.titleView.setText(this.getString(R.string.sliding_menu_item_notification));
        // String.format with no arguments still processes format specifiers in the string, and
        // Html.fromHtml turns its markup into styled text.
        this.contentView.setText(Html.fromHtml(String.format(this.getContext().getString(R.string.noti_move_to_new_app_content))));
        this.doneButton.setText(this.getString(R.string.title_btn_continue));
        this.backButton.setText(this.getString(R.string.title_btn_ignore));
    }

    /**
     * Returns WRAP_CONTENT on both tablets and phones.
     */
    private int getDialogHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        if (getResources().getBoolean(R.bool.isTab)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_move_to_new_app;
    }

    @Override
    protected int getDialogWidth() {
        boolean isTab = getResources().getBoolean(R.bool.isTab);
        // Phones get 90 percent of the screen width, so 1080 pixels becomes 972; tablets wrap
        // their content instead.
        int windowWidth = (int) (CommonUtils.getScreenWidth(getActivity()) * 0.9);
        return isTab ? ViewGroup.LayoutParams.WRAP_CONTENT : windowWidth;
    }

    @Override
    protected void initView(View view) {
        try {
            this.contentImage = view.findViewById(R.id.imgContent);
            this.titleView = view.findViewById(R.id.tvTitle);
            this.contentView = view.findViewById(R.id.tvContent);
            this.doneButton = view.findViewById(R.id.btnDone);
            this.backButton = view.findViewById(R.id.btnBack);
            this.doneButton.setOnClickListener(this);
            this.backButton.setOnClickListener(this);
            // Reads the same boolean resource that getDialogWidth and getDialogHeight check
            // separately.
            this.isTablet = getResources().getBoolean(R.bool.isTab);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Any other id, including the back button, falls to default and only dismisses.
                case R.id.btnDone:
                    openAppStore();
                    break;
                default:
                    this.dismiss();

                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public String getTAG() {
        return MoveToNewAppDialog.class.getSimpleName();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Sizing is skipped when there is no dialog or window to lay out.
            if (getDialog() == null || getDialog().getWindow() == null)
                return;
            // Taps outside are ignored, but the back key can still cancel because the dialog stays
            // cancelable.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(true);
            getDialog().getWindow().setLayout(getDialogWidth(), getDialogHeight());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindData();
    }
}
