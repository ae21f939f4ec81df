/*
 * Shows a dialog where the user crops the image at imageUri, then hands the result back through an
 * ICropImageDialog callback. newInstance stores the URI and callback on the fragment. initView
 * wires the title, buttons and crop view. onViewCreated sets the crop frame (4:3 unless
 * useSquareCrop is true), starts loading the image and creates the progress dialog. Pressing
 * accept calls startCrop with a cache-file URI, and building that URI first shows the progress
 * dialog. The library then reports the cropped bitmap to cropCallback and the saved file to
 * saveCallback, and an error from either hides the progress dialog and shows a failure message.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

public class CropImageDialog extends BaseDialogFragment {

    /**
     * Read once in onViewCreated: true selects the square frame, false the 4:3 frame.
     */
    private boolean useSquareCrop = false;

    /**
     * Receives the results of a crop: onCropCallback gets the cropped bitmap through cropCallback,
     * and onSaveCallback gets the URI of the written file through saveCallback.
     */
    public interface ICropImageDialog {
        void onCropCallback(Bitmap bitmap);

        void onSaveCallback(Uri uri);
    }

    private TextView titleView;
    private LinearLayout closeLayout;
    private Button acceptButton, cancelButton;
    private CropImageView cropImageView;
    /**
     * Source image, set only by newInstance; when it is null the crop view is configured but no
     * image is loaded.
     */
    private Uri imageUri;
    /**
     * Set only by newInstance; when it is null, a successful crop neither reports its result nor
     * closes the dialog.
     */
    private ICropImageDialog callback;
    /**
     * Created in onViewCreated. createOutputUri shows it, and the save and error callbacks hide
     * it.
     */
    private ProgressDialog loadingDialog;

    // Gọi button Cancel
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    // Gọi button accept
    private View.OnClickListener acceptListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // createOutputUri is evaluated before startCrop runs, so the progress dialog is
                // already on screen while the crop and save work. An exception here is only logged
                // and the dialog stays open.
                cropImageView.startCrop(createOutputUri(), cropCallback, saveCallback);
            } catch (Exception ignored) {
                CommonUtils.logException(ignored);
            }
        }
    };

    /**
     * Both load outcomes are ignored, so a failed load shows no message to the user.
     */
    private final LoadCallback loadListener = new LoadCallback() {
        @Override
        public void onError() {
        }

        @Override
        public void onSuccess() {
        }
    };

    private final CropCallback cropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {
            // The bitmap is handed over and the dialog closed only when a callback is set; with no
            // callback the dialog stays open.
            if (callback != null) {
                callback.onCropCallback(cropped);
                dismiss();
            }
        }

        @Override
        public void onError() {
            try {
                // Hides the progress dialog that createOutputUri showed before the failure message
                // appears; any exception while showing the message is logged.
                hideLoadingDialog();
                new MessageDialog2(getContext(), getString(R.string.common_msg_failed)).show();
            } catch (Exception exception) {
                CommonUtils.logException(exception);
            }
        }
    };

    private final SaveCallback saveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
            try {
                // Ends the progress shown when the crop started; the saved file's URI reaches the
                // caller only if a callback is set.
                hideLoadingDialog();
                if (callback != null) {
                    callback.onSaveCallback(outputUri);
                }
            } catch (Exception ignored) {
                CommonUtils.logException(ignored);
            }
        }

        @Override
        public void onError() {
            try {
                hideLoadingDialog();
                new MessageDialog2(getContext(), getString(R.string.common_msg_failed)).show();
            } catch (Exception exception) {
                CommonUtils.logException(exception);
            }
        }
    };

    /**
     * Dismisses the progress dialog when it is showing. Any exception is caught and logged, so the
     * crop callbacks that call it carry on.
     */
    private void hideLoadingDialog() {
        try {
            if (loadingDialog.isShowing() && this.loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    /**
     * Has a side effect: it shows the progress dialog, so calling it marks the start of a crop.
     * Every crop uses the same file name "ImageCropped" inside the app cache directory.
     */
    private Uri createOutputUri() {
        showLoadingDialog();
        return Uri.fromFile(new File(getContext().getCacheDir(), "ImageCropped"));
    }

    /**
     * Sets a 4:3 frame at an initial scale of 0.75 and caps the output at 400 by 400 pixels. It
     * then starts loading imageUri if one was given, and any exception is logged.
     */
    private void setupRatio4x3Crop() {
        try {
            cropImageView.setInitialFrameScale(0.75f);
            cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
            cropImageView.setOutputMaxSize(400, 400);
            if (imageUri != null) {
                cropImageView.startLoad(imageUri, loadListener);
            }
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    /**
     * Same steps as setupRatio4x3Crop, except the frame is square.
     */
    private void setupSquareCrop() {
        try {
            cropImageView.setInitialFrameScale(0.75f);
            cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
            cropImageView.setOutputMaxSize(400, 400);
            if (imageUri != null) {
                cropImageView.startLoad(imageUri, loadListener);
            }
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    /**
     * Stores the image URI and callback directly in fields. The argument bundle it attaches
     * carries no values.
     */
    public static CropImageDialog newInstance(Uri imageUri, ICropImageDialog callback) {
        Bundle args = new Bundle();
        CropImageDialog dialog = new CropImageDialog();
        dialog.imageUri = imageUri;
        dialog.callback = callback;
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Shows the indeterminate progress dialog with the processing message if it is not already
     * visible. Touching outside does not close it, and exceptions are logged.
     */
    private void showLoadingDialog() {
        try {
            if (!loadingDialog.isShowing()) {
                if (loadingDialog == null) {
                    return;
                }
                loadingDialog.setMessage(getContext().getString(R.string.common_msg_processing));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getDialogWidth() {
        // The width is 75% of AppConfig.screenWidth, e.g. 1000 gives 750.
        return (int) (AppConfig.screenWidth * 0.75);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_crop_image;
    }

    @Override
    public String getTAG() {
        return CropImageDialog.class.getSimpleName();
    }

    /**
     * Cancel and the title's close area share cancelListener, so both only dismiss. Accept starts
     * the crop, and any exception while wiring the views is logged.
     */
    @Override
    protected void initView(View rootView) {
        try {

            titleView = rootView.findViewById(R.id.tv_dialog_title);
            titleView.setText(getString(R.string.common_title_crop_image));
            closeLayout = rootView.findViewById(R.id.btn_title_dialog_close);
            acceptButton = rootView.findViewById(R.id.dialog_key_btnAccept);
            cancelButton = rootView.findViewById(R.id.dialog_key_btnCancel);
            cropImageView = rootView.findViewById(R.id.cropImageView);
            cancelButton.setOnClickListener(cancelListener);
            closeLayout.setOnClickListener(cancelListener);
            acceptButton.setOnClickListener(acceptListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Left empty: each button has its own listener, so clicks never go through this handler.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Chooses the frame shape and starts loading the image, then creates the progress dialog
        // used by createOutputUri and the callbacks.
        try {
            if (useSquareCrop) {
                setupSquareCrop();
            } else {
                setupRatio4x3Crop();
            }
            loadingDialog = new ProgressDialog(getActivity());
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }
}
