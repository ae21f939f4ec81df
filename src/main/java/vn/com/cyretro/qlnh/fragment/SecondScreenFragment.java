/*
 * Settings screen for a second, customer-facing display: a master on/off switch, a service-display
 * switch, a logo/image/video choice, a media file picker and order/payment notes. All state lives
 * in one CacheSecondScreen object stored through CommonUtils. Each handler changes that object,
 * saves it, then calls updateView, which re-reads the object from the cache and redraws every
 * widget from it. Most handlers act only while the display is turned on. Picked files return
 * through onActivityResult, request 1002 for logo/images and 2000 for video, where they are
 * size-checked and stored as URI strings. Image mode keeps up to five images in a horizontal list.
 */
package vn.com.cyretro.qlnh.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

import vn.com.cyretro.changesetmanager.FileUtils;
import com.bumptech.glide.Glide;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.object.CacheSecondScreen;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class SecondScreenFragment extends BaseFragment {

    @Override
    protected int getLayout() {
        return R.layout.fragment_second_screen_setting;
    }

    SwitchCompat switchDisplayService;
    LinearLayout layoutDisplayFreeAddition;
    EditText edtOrderNotes;
    EditText edtPaymentNotes;
    ImageView imgPreview;
    TextView tvFormat, tvMax5Img;
    LinearLayout lnLogoContent;
    RecyclerView rvContent;
    RelativeLayout rlChooseLibrary;
    LinearLayout lnLogo, lnImg, lnVid;
    RadioButton rbLogo, rbImg, rbVid;
    ImagePreviewAdapter imgAdapter;
    /**
     * Backing list of the image adapter. It is refilled in place from the cached image list in
     * updateView, and its indices must match that list so removeImg drops the same entry from
     * both.
     */
    ArrayList<String> lstImg = new ArrayList<>();
    /**
     * Null until loadSecondScreen runs. updateView swaps in a fresh copy read from the cache, so a
     * change not saved before updateView would be lost.
     */
    CacheSecondScreen cacheSecondScreen = null;

    private void addRecyclerView() {
        // The adapter keeps a reference to lstImg, which is why updateView clears and refills it
        // instead of replacing it.
        imgAdapter = new ImagePreviewAdapter(lstImg, position -> removeImg(position));
        rvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvContent.setAdapter(imgAdapter);
    }

    /**
     * Removes the same index from both lists, then saves. For example, with [a, b, c] and position
     * 1, both lists become [a, c].
     */
    private void removeImg(int position) {
        lstImg.remove(position);
        cacheSecondScreen.getListImageLink().remove(position);
        CommonUtils.saveSecondScreen(cacheSecondScreen);
        updateView();
    }

    private void onServiceCheckedChange(CompoundButton buttonView, boolean isChecked) {
        // When updateView calls setChecked with the cached value, this listener fires only if the
        // switch's state actually changes. It then saves that same value, and the second
        // updateView causes no further change.
        if (cacheSecondScreen.isUsingSecondScreen()) {
            cacheSecondScreen.setDisplayServicePref(isChecked);
            CommonUtils.saveSecondScreen(cacheSecondScreen);
            updateView();
        }
    }

    private void chooseImg(View view) {
        if (cacheSecondScreen.isUsingSecondScreen()) {
            // Picking a mode only switches the type; files are chosen separately through
            // rlChooseLibrary.
            cacheSecondScreen.setDisplayType(MediaType.IMG);
            CommonUtils.saveSecondScreen(cacheSecondScreen);
            updateView();
        }
    }

    private void chooseVideo(View view) {
        if (cacheSecondScreen.isUsingSecondScreen()) {
            cacheSecondScreen.setDisplayType(MediaType.VID);
            CommonUtils.saveSecondScreen(cacheSecondScreen);
            updateView();
        }
    }

    private void clickChooseFile(View view) {
        if (cacheSecondScreen.isUsingSecondScreen()) {
            // Image mode stops silently once five links are stored. Logo mode has no count check
            // because each pick replaces the logo link.
            if (cacheSecondScreen.getDisplayType() == MediaType.IMG && cacheSecondScreen.getListImageLink() != null && cacheSecondScreen.getListImageLink().size() >= 5)
                return;
            try {
                // The video picker opens without any permission check here.
                if (cacheSecondScreen.getDisplayType() == MediaType.VID) {
                    MediaUtils.openVideoPicker(getActivity());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                        requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 121);
                    else MediaUtils.openImagePicker(getActivity());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!MediaUtils.hasReadStoragePermission(getActivity())) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            MediaUtils.showPermissionRationaleDialog((AppCompatActivity) getActivity(), this,
                                    121, false);

                        } else {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 121);
                        }
                    } else {
                        MediaUtils.openImagePicker(getActivity());
                    }

                } else {
                    if (MediaUtils.hasReadStoragePermissionCompat(getActivity())) {
                        MediaUtils.openImagePicker(getActivity());

                    } else {
                        MediaUtils.showPermissionSettingsDialog(
                                getActivity(), 121);
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    public static SecondScreenFragment newInstance() {
        // The fragment takes no arguments.
        Bundle args = new Bundle();

        SecondScreenFragment fragment = new SecondScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        try {
            layoutDisplayFreeAddition = view.findViewById(R.id.lnDisplayFreeAddition);
            switchDisplayService = view.findViewById(R.id.sw);
            edtOrderNotes = view.findViewById(R.id.edtOrder);
            edtPaymentNotes = view.findViewById(R.id.edtPayment);
            imgPreview = (ImageView) view.findViewById(R.id.img);
            rlChooseLibrary = view.findViewById(R.id.rlChooseLibrary);
            tvFormat = view.findViewById(R.id.tvFormat);
            tvMax5Img = view.findViewById(R.id.tvMax5Img);
            rvContent = view.findViewById(R.id.rvContent);
            lnLogoContent = view.findViewById(R.id.lnLogoContent);
            lnLogo = view.findViewById(R.id.lnLogo);
            lnImg = view.findViewById(R.id.lnImg);
            lnVid = view.findViewById(R.id.lnVid);
            rbLogo = view.findViewById(R.id.rbLogo);
            rbImg = view.findViewById(R.id.rbImg);
            rbVid = view.findViewById(R.id.rbVid);
            // All listeners are attached before loadSecondScreen. The watchers below check for
            // null because setText in updateView triggers them too.
            switchDisplayService.setOnCheckedChangeListener((buttonView, isChecked) -> onServiceCheckedChange(buttonView, isChecked));
            // Logo mode is handled inline, with the same check-save-redraw order as chooseImg and
            // chooseVideo.
            lnLogo.setOnClickListener(v -> {
                if (cacheSecondScreen.isUsingSecondScreen()) {
                    cacheSecondScreen.setDisplayType(MediaType.LOGO);
                    CommonUtils.saveSecondScreen(cacheSecondScreen);
                    updateView();
                }
            });
            lnImg.setOnClickListener(v -> chooseImg(v));
            lnVid.setOnClickListener(v -> chooseVideo(v));
            edtPaymentNotes.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (cacheSecondScreen != null && cacheSecondScreen.isUsingSecondScreen()) {
                        // The trimmed text is saved on every keystroke, so typing "Thanks " stores
                        // "Thanks". When updateView sets a stored value, this writes the same
                        // value back.
                        cacheSecondScreen.setPaymentContent(s.toString().trim());
                        CommonUtils.saveSecondScreen(cacheSecondScreen);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            edtOrderNotes.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (cacheSecondScreen != null && cacheSecondScreen.isUsingSecondScreen()) {
                        cacheSecondScreen.setOrderContent(s.toString().trim());
                        CommonUtils.saveSecondScreen(cacheSecondScreen);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            rlChooseLibrary.setOnClickListener(v -> clickChooseFile(v));
            // The adapter must exist before loadSecondScreen, because updateView in image mode
            // calls imgAdapter.notifyDataSetChanged.
            addRecyclerView();
            loadSecondScreen();
            // The customer display's own on/off: the settings above take effect only while it is on.
            SwitchCompat switchUsingSecondScreen = view.findViewById(R.id.swUsingSecondScreen);
            // The state is set before the listener is attached, so the initial value does not
            // trigger a save.
            switchUsingSecondScreen.setChecked(cacheSecondScreen.isUsingSecondScreen());
            switchUsingSecondScreen.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Unlike the other handlers, this switch is never gated. It always saves, and
                // updateView then enables or dims the other controls.
                cacheSecondScreen.setUsingSecondScreen(isChecked);
                CommonUtils.saveSecondScreen(cacheSecondScreen);
                updateView();
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void loadSecondScreen() {
        try {
            // When nothing is cached yet, a default object is created and saved, so the re-read in
            // updateView finds it instead of null.
            cacheSecondScreen = CommonUtils.getCacheSecondScreen();
            if (cacheSecondScreen != null) {
                updateView();
            } else {
                cacheSecondScreen = new CacheSecondScreen();
                CommonUtils.saveSecondScreen(cacheSecondScreen);
                updateView();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void updateView() {
        // Re-reads from the cache and does nothing when that returns null. Display type values map
        // as 1 logo, 2 images, 3 video; any other value leaves the mode widgets as they were.
        cacheSecondScreen = CommonUtils.getCacheSecondScreen();
        if (cacheSecondScreen != null) {
            switchDisplayService.setChecked(cacheSecondScreen.isDisplayServicePref());
            // Sets a placeholder icon for the mode: the video icon for type 3, the image icon
            // otherwise. The cases below may replace it with the real media.
            Glide.with(this).
                    load(cacheSecondScreen.getDisplayType().getValue() == 3 ? R.drawable.ic_up_video : R.drawable.ic_up_image).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(imgPreview);

            switch (cacheSecondScreen.getDisplayType().getValue()) {
                case 1:
                    rbLogo.setChecked(true);
                    rbImg.setChecked(false);
                    rbVid.setChecked(false);
                    lnLogoContent.setVisibility(View.VISIBLE);
                    rvContent.setVisibility(View.GONE);
                    tvMax5Img.setVisibility(View.GONE);
                    tvFormat.setText(R.string.second_screen_img_format);
                    if (cacheSecondScreen.getLogoLink() != null && !cacheSecondScreen.getLogoLink().isEmpty()) {
                        // A link ending in ".gif" loads animated; any other link loads as a still
                        // image.
                        if (cacheSecondScreen.getLogoLink().endsWith(".gif"))
                            Glide.with(this).asGif().load(cacheSecondScreen.getLogoLink()).placeholder(R.drawable.ic_up_image).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(imgPreview);
                        else
                            Glide.with(this).load(cacheSecondScreen.getLogoLink()).placeholder(R.drawable.ic_up_image).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(imgPreview);
                    }
                    break;
                case 2:
                    rbLogo.setChecked(false);
                    rbImg.setChecked(true);
                    rbVid.setChecked(false);
                    lnLogoContent.setVisibility(View.GONE);
                    rvContent.setVisibility(View.VISIBLE);
                    tvMax5Img.setVisibility(View.VISIBLE);
                    tvFormat.setText(R.string.second_screen_img_5_format);
                    Glide.with(this).load(R.drawable.ic_up_image).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(imgPreview);
                    // The list is refilled only when the cache holds images.
                    if (cacheSecondScreen.getListImageLink() != null && !cacheSecondScreen.getListImageLink().isEmpty()) {
                        lstImg.clear();
                        lstImg.addAll(cacheSecondScreen.getListImageLink());
                        imgAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    rbLogo.setChecked(false);
                    rbImg.setChecked(false);
                    rbVid.setChecked(true);
                    lnLogoContent.setVisibility(View.GONE);
                    rvContent.setVisibility(View.GONE);
                    tvMax5Img.setVisibility(View.GONE);
                    tvFormat.setText(R.string.second_screen_vid_format);
                    if (cacheSecondScreen.getVideoLink() != null && !cacheSecondScreen.getVideoLink().isEmpty()) {
                        // The video link loads as a still bitmap for the preview.
                        Glide.with(this).asBitmap().load(cacheSecondScreen.getVideoLink()).placeholder(R.drawable.ic_up_video).centerCrop().into(imgPreview);
                    }
                    break;
            }
            // Both contents are assumed non-null. A field is overwritten only when the stored text
            // is non-empty, so empty stored notes leave whatever is typed in place.
            if (!cacheSecondScreen.getOrderContent().isEmpty()) {
                edtOrderNotes.setText(cacheSecondScreen.getOrderContent());
            }
            if (!cacheSecondScreen.getPaymentContent().isEmpty()) {
                edtPaymentNotes.setText(cacheSecondScreen.getPaymentContent());
            }
            // The radio buttons are only dimmed, not disabled; their parent layouts' click
            // handlers do the gating.
            if (cacheSecondScreen.isUsingSecondScreen()) {
                rbImg.setAlpha(1f);
                rbLogo.setAlpha(1f);
                rbVid.setAlpha(1f);
                switchDisplayService.setEnabled(true);
                switchDisplayService.setAlpha(1f);
                edtOrderNotes.setEnabled(true);
                edtPaymentNotes.setEnabled(true);
            } else {
                switchDisplayService.setEnabled(false);
                rbImg.setAlpha(0.5f);
                rbLogo.setAlpha(0.5f);
                rbVid.setAlpha(0.5f);
                switchDisplayService.setAlpha(0.5f);
                edtOrderNotes.setEnabled(false);
                edtPaymentNotes.setEnabled(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        try {
            // A logo or image result is rejected when getFileSize returns more than 5000000; for
            // example, 6200000 shows the limit dialog and stores nothing. In video mode (type 3) a
            // 1002 result stores nothing.
            if (requestCode == 1002 && returnedIntent != null && resultCode == Activity.RESULT_OK) {
                if (FileUtils.getFileSize(getContext(), returnedIntent.getData()) > 5000000L) {
                    // The dialog is built with the application context, not the activity.
                    new MessageDialog2(MyApplication.getInstance().getApplicationContext(), getString(R.string.ss_img_limit)).show();
                } else {
                    switch (cacheSecondScreen.getDisplayType().getValue()) {
                        case 1:
                            cacheSecondScreen.setLogoLink(returnedIntent.getData().toString());
                            break;
                        case 2:
                            if (cacheSecondScreen.getListImageLink() == null)
                                cacheSecondScreen.setListImageLink(new ArrayList<>());
                            cacheSecondScreen.getListImageLink().add(returnedIntent.getData().toString());
                            break;
                    }
                }
            } else if (requestCode == 2000 && returnedIntent != null && resultCode == Activity.RESULT_OK) {
                // The video limit is 50000000, ten times the image limit.
                if (FileUtils.getFileSize(getContext(), returnedIntent.getData()) > 50000000L) {
                    new MessageDialog2(MyApplication.getInstance().getApplicationContext(), getString(R.string.ss_vid_limit)).show();
                } else {
                    cacheSecondScreen.setVideoLink(returnedIntent.getData().toString());
                }
            }
            // Saving and taking the persistable permission run for every result, including
            // rejected and cancelled ones. If the intent is null or the grant fails, the exception
            // is logged and updateView is skipped.
            CommonUtils.saveSecondScreen(cacheSecondScreen);
            // Read and write grants are requested together, so the stored URI stays readable after
            // restarts.
            getContext().getContentResolver().takePersistableUriPermission(returnedIntent.getData(),
                    (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            updateView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
