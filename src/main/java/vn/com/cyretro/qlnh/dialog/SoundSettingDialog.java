/*
 * Reads and writes the sound setting as JSON in CachedPreferences under one key. getSetting is
 * static, so other code can read the setting without opening the dialog; initView binds the views
 * and fills each checkbox and seek bar from it, with each checkbox enabling its own bar. clickSave
 * reloads the stored setting, overwrites the four values from the views and writes it back before
 * closing, while Cancel and the title close button close without writing.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.object.SoundNotificationSettingData;

/**
 * Sound settings for the payment-request and serve notices: each can be switched on or off and
 * given a volume from 0 to 100; the choice is kept in the cached preferences.
 */
public class SoundSettingDialog extends BaseDialogFragment {

    /**
     * The single preference key read by getSetting and written by clickSave.
     */
    public static final String CACHE_SOUND_NOTIFICATION_SETTING = "CACHE_SOUND_NOTIFICATION_SETTING";

    @BindView(R.id.cbRequestPaymentSound)
    CheckBox cbRequestPaymentSound;
    @BindView(R.id.sbRequestPaymentSound)
    SeekBar sbRequestPaymentSound;
    @BindView(R.id.cbServeSound)
    CheckBox cbServeSound;
    @BindView(R.id.sbServeSound)
    SeekBar sbServeSound;

    /**
     * The stored setting, or the defaults (both on, volume 50) when none is stored yet.
     */
    public static SoundNotificationSettingData getSetting() {
        try {
            // Null when nothing has been stored yet.
            String json = CachedPreferences.getInstance().getStringOrNull(CACHE_SOUND_NOTIFICATION_SETTING);
            if (json != null) {
                // Gson gives null for an empty string, so a null result also falls through to the
                // defaults.
                SoundNotificationSettingData data = GsonHelper.getDefaultGson().fromJson(json, SoundNotificationSettingData.class);
                if (data != null) {
                    return data;
                }
            }
        } catch (Exception e) {
            // Unreadable JSON is logged and the defaults are returned instead.
            CommonUtils.logException(e);
        }
        return new SoundNotificationSettingData();
    }

    @Override
    protected void initView(View view) {
        try {
            // The views are bound here, in initView, before any of them is used.
            ButterKnife.bind(this, view);
            SoundNotificationSettingData data = getSetting();
            cbRequestPaymentSound.setChecked(data.isEnableRequestPaymentSound());
            // The maximum is set before the progress, because a seek bar clamps the progress to
            // its current maximum.
            sbRequestPaymentSound.setMax(100);
            sbRequestPaymentSound.setProgress(data.getValueRequestPaymentSound());
            // Each bar can be moved only while its sound is switched on; the listeners below keep
            // that rule when the boxes change.
            sbRequestPaymentSound.setEnabled(data.isEnableRequestPaymentSound());
            cbServeSound.setChecked(data.isEnableServeSound());
            sbServeSound.setMax(100);
            sbServeSound.setProgress(data.getValueServeSound());
            sbServeSound.setEnabled(data.isEnableServeSound());
            cbRequestPaymentSound.setOnCheckedChangeListener((button, checked) -> sbRequestPaymentSound.setEnabled(checked));
            cbServeSound.setOnCheckedChangeListener((button, checked) -> sbServeSound.setEnabled(checked));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnSave)
    void clickSave() {
        try {
            // Starting from the stored object keeps any other fields it has.
            SoundNotificationSettingData data = getSetting();
            data.setEnableRequestPaymentSound(cbRequestPaymentSound.isChecked());
            data.setValueRequestPaymentSound(sbRequestPaymentSound.getProgress());
            data.setEnableServeSound(cbServeSound.isChecked());
            data.setValueServeSound(sbServeSound.getProgress());
            // Saved as JSON under the same key getSetting reads.
            CachedPreferences.getInstance().putString(CACHE_SOUND_NOTIFICATION_SETTING, GsonHelper.getDefaultGson().toJson(data));
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick({R.id.btnCancel, R.id.btn_title_dialog_close})
    void clickCancel() {
        dismiss();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_sound_setting;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public String getTAG() {
        return SoundSettingDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {
    }
}
