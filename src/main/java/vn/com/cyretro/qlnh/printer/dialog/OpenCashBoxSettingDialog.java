/*
 * Dialog for viewing and editing the cash-drawer open command held by CashDrawerController.
 * initView binds the views, fills the field with the current command and attaches the keyboard and
 * text listeners. onViewCreated then places the cursor and shows the keyboard. Accepting, by the
 * button or the keyboard's Done action, writes the field's text back and dismisses, while cancel
 * and close only dismiss. onDestroy hides the keyboard and releases the bindings made in initView.
 */
package vn.com.cyretro.qlnh.printer.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cashdrawer.CashDrawerController;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.MISATextChangedListener;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;

public class OpenCashBoxSettingDialog extends BaseDialogFragment {
    private Unbinder unbinder;

    @BindView(R.id.etCommand)
    EditText etCommand;
    @BindView(R.id.tv_dialog_title)
    TextView tv_dialog_title;
    @BindView(R.id.dialog_key_btnAccept)
    Button dialog_key_btnAccept;

    @Override
    public String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    protected int getDialogWidth() {
        // Tablets get 60% of the screen width and phones 90%, truncated by the int cast; a screen
        // width of 1000 gives 600 or 900.
        if (getResources().getBoolean(R.bool.isTab)) {
            return (int) (AppConfig.screenWidth * 0.6);
        } else {
            return (int) (AppConfig.screenWidth * 0.9);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_open_cash_box_setting;
    }

    @OnClick({R.id.dialog_key_btnCancel, R.id.btn_title_dialog_close})
    void dialog_key_btnCancelClicked(View view) {
        try {
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick({R.id.dialog_key_btnAccept})
    void dialog_key_btnAcceptClicked(View view) {
        try {
            // The command is stored before dismiss, so if the setter throws, the dialog stays open
            // and the exception is only logged.
            CashDrawerController.setOpenCashBoxCommand(etCommand.getText().toString());
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        tv_dialog_title.setText(getString(R.string.more_setting_product_info_label_url_app));
        // The field is filled before the text watcher below is added, so this prefill does not
        // change the Accept button's enabled state or alpha.
        etCommand.setText(CashDrawerController.getOpenCashBoxCommand());
        etCommand.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The phone input class brings up a dial-pad style keyboard for typing the command.
        etCommand.setInputType(InputType.TYPE_CLASS_PHONE);
        // Every editor action is consumed because the listener always returns true. Only Done
        // saves, and only when the field holds text, as the button requires; it calls the accept
        // handler directly, so the click debounce does not apply.
        etCommand.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && etCommand.length() > 0) {
                    try {
                        dialog_key_btnAcceptClicked(dialog_key_btnAccept);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
                return true;
            }
        });
        etCommand.addTextChangedListener(new MISATextChangedListener(getActivity(), new MISATextChangedListener.ICallback() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Accept is enabled and fully opaque only while the field has text; an empty
                    // field disables it and draws it at half opacity.
                    boolean hasValue = s.length() > 0;
                    dialog_key_btnAccept.setEnabled(hasValue);
                    dialog_key_btnAccept.setAlpha(hasValue ? 1.0f : 0.5f);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }, 300L));

        dialog_key_btnAccept.setText(R.string.common_btn_yes);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Puts the cursor after the prefilled command. This relies on etCommand already being
            // bound in initView; if it is not, the failure is caught and logged.
            etCommand.setSelection(etCommand.length());
            SoftKeyboardHelper.showKeyboard(getContext(), etCommand);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        // Focus is cleared before unbind, because unbind nulls etCommand. The null checks cover a
        // destroy that happens before initView has bound the views.
        if (etCommand != null) {
            etCommand.clearFocus();
        }
        SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
        // Unbinding clears the view fields and click listeners; a second unbind on the same
        // binding throws, so it runs only when a binding exists.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
