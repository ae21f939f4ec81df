/*
 * Lets the user crop a chosen image to a 16:9 frame inside a dialog. newInstance keeps the image
 * Uri and callback in fields while the arguments Bundle stays empty. initView finds the views and
 * wires the buttons, and onViewCreated loads the image and creates the progress dialog. Accept
 * shows progress and starts a crop into a cache file. When a callback is set, the crop callback
 * hands it the bitmap and dismisses, and the save callback hides progress and hands over the file
 * Uri. Either error shows a failure message.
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
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

public class CropImageBgAreaDialog extends BaseDialogFragment {

    private TextView titleView;
    private LinearLayout closeLayout;
    private Button acceptButton, cancelButton;

    private ProgressDialog progressDialog;
    private CropImageView cropImageView;

    private Uri imageUri;

    private ICropImageBgAreaDialog callback;

    /**
     * The Uri and callback are not put into the Bundle, so a fragment the system re-creates has
     * neither, and setupCropView then skips loading.
     */
    public static CropImageBgAreaDialog newInstance(Uri imageUri, ICropImageBgAreaDialog callback) {

        Bundle args = new Bundle();

        CropImageBgAreaDialog fragment = new CropImageBgAreaDialog();
        fragment.imageUri = imageUri;
        fragment.callback = callback;

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getDialogWidth() {
        // Width is three quarters of AppConfig.screenWidth.
        return (int) (AppConfig.screenWidth * 0.75);
    }
    @Override
    protected int getLayout() {
        return R.layout.dialog_crop_image;
    }

    @Override
    protected void initView(View view) {
        // Later steps use these views, so the lookups must succeed here. A failure is only logged.
        try{
            titleView = view.findViewById(R.id.tv_dialog_title);
            titleView.setText(getString(R.string.common_title_crop_image));
            closeLayout = view.findViewById(R.id.btn_title_dialog_close);
            acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
            cancelButton = view.findViewById(R.id.dialog_key_btnCancel);
            cropImageView = view.findViewById(R.id.cropImageView);

            cancelButton.setOnClickListener(closeClickListener);
            closeLayout.setOnClickListener(closeClickListener);
            acceptButton.setOnClickListener(acceptClickListener);
        }catch(Exception e){
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try{
            // cropImageView is assigned in initView, so this call relies on initView having run
            // first.
            setupCropView();
            progressDialog = new ProgressDialog(getActivity());

        }catch(Exception e){
            CommonUtils.logException(e);
        }
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                // getCroppedFileUri also shows the loading dialog, so progress is visible before
                // the crop starts. Crop and save then report through separate callbacks.
                cropImageView.startCrop(getCroppedFileUri(), cropCallback, saveCallback);

            }catch(Exception e){
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Shows an indeterminate spinner that a touch outside cannot close, so the user waits for the
     * crop or save result.
     */
    private void showLoadingDialog(){
        try{
            if(!progressDialog.isShowing() &&  progressDialog != null) {
                progressDialog.setMessage(getContext().getString(R.string.common_msg_processing));
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }catch(Exception e){
            CommonUtils.logException(e);
        }
    }

    private void hideLoadingDialog(){
        try{
            if(progressDialog.isShowing() && progressDialog != null){
                progressDialog.dismiss();
            }
        }catch(Exception e){
            CommonUtils.logException(e);
        }
    }

    private void setupCropView(){
        try{
            // The initial frame covers 75% of the image, the 16:9 ratio fixes its shape, and the
            // output is capped at 960 × 480 px.
            cropImageView.setInitialFrameScale(0.75f);

            // Tỉ lệ (custom 16:9)
            cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9
            );

            cropImageView.setOutputMaxSize(960, 480);

            // Without a Uri nothing loads. The empty load callbacks mean a failed load shows no
            // message.
            if(imageUri != null)
                cropImageView.startLoad(imageUri, loadCallback);
        }catch(Exception e){
            CommonUtils.logException(e);
        }
    }

    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {

        }
    };

    private Uri getCroppedFileUri(){
        showLoadingDialog();
        // Every crop writes to the same cache file name, replacing the previous result.
        return Uri.fromFile(new File(getContext().getCacheDir(), "ImageCropped"));
    }

    private final CropCallback cropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {
            if(callback != null){
                callback.onCropCallback(cropped);
                dismiss();
            }
        }

        @Override
        public void onError() {
            try{
                hideLoadingDialog();
                new MessageDialog2(getContext(), getString(R.string.common_msg_failed)).show();
            }catch (Exception e){
                CommonUtils.logException(e);
            }
        }
    };

    private final SaveCallback saveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
            try{
                hideLoadingDialog();

                if(callback != null){
                    callback.onSaveCallback(outputUri);
                }

            }catch (Exception e){
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onError() {
            try{
                hideLoadingDialog();
                new MessageDialog2(getContext(), getString(R.string.common_msg_failed)).show();
            }catch (Exception e){
                CommonUtils.logException(e);
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public String getTAG() {
        return CropImageBgAreaDialog.class.getSimpleName();
    }

    /**
     * The caller gets the cropped bitmap and the saved file's Uri through separate methods.
     */
    public interface ICropImageBgAreaDialog {
        void onSaveCallback(Uri uri);
        void onCropCallback(Bitmap cropped);
    }
}
