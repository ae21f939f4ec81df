/*
 * Builds a vertical column holding a user name label, a row of PIN indicator symbols and a
 * three-column keypad. onKey only counts digits and forwards each one to the IAutoLogin callback,
 * so the callback holds the actual digits. The fourth digit goes to onAutoLogin instead of
 * onInputPin, and later digits are ignored until a delete or a reset. onWrongPin turns the
 * indicators red until refreshDots repaints them dark gray.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bàn phím nhập mã PIN 4 số: báo từng số cho màn đăng nhập, đủ 4 số thì tự đăng nhập
 */
public class PinNumberView extends LinearLayout {

    private static final int PIN_LENGTH = 4;

    public interface IAutoLogin {
        void onInputPin(String value);

        void onAutoLogin(String value);

        void onDeleteInputPin();

        void onCancelInputPin();
    }

    private final IAutoLogin autoLogin;
    private final TextView tvUserName;
    private final TextView tvPinDots;
    private int pinCount = 0;

    public PinNumberView(Context context, IAutoLogin autoLogin) {
        super(context);
        this.autoLogin = autoLogin;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        tvUserName = new TextView(context);
        tvUserName.setGravity(Gravity.CENTER);
        addView(tvUserName);

        tvPinDots = new TextView(context);
        tvPinDots.setGravity(Gravity.CENTER);
        tvPinDots.setTextSize(24);
        addView(tvPinDots);

        GridLayout keypad = new GridLayout(context);
        keypad.setColumnCount(3);
        // With three columns these keys form rows 1-3, 4-6 and 7-9, then a bottom row of cancel, 0
        // and delete.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9",
                context.getString(android.R.string.cancel), "0", "\u2190"};
        for (final String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            button.setAllCaps(false);
            button.setOnClickListener(v -> onKey(key));
            keypad.addView(button);
        }
        addView(keypad);
        refreshDots();
    }

    private void onKey(String key) {
        // Without a callback every key is ignored and the indicators stay as they are.
        if (autoLogin == null) {
            return;
        }
        if ("\u2190".equals(key)) {
            if (pinCount > 0) {
                pinCount--;
                autoLogin.onDeleteInputPin();
            }
        } else if (key.length() == 1 && Character.isDigit(key.charAt(0))) {
            // A digit pressed after the PIN is full returns before refreshDots, so a red wrong-PIN
            // colour stays visible.
            if (pinCount >= PIN_LENGTH) {
                return;
            }
            pinCount++;
            // For example, with three digits entered, the next digit raises pinCount to 4, and
            // onAutoLogin receives only that last digit.
            if (pinCount == PIN_LENGTH) {
                autoLogin.onAutoLogin(key);
            } else {
                autoLogin.onInputPin(key);
            }
        } else {
            // This branch handles any key that is neither delete nor a single digit, which in the
            // keys above is only the cancel label.
            resetPinInput();
            autoLogin.onCancelInputPin();
        }
        refreshDots();
    }

    private void refreshDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PIN_LENGTH; i++) {
            // pinCount 2 gives two entered symbols followed by two empty ones.
            dots.append(i < pinCount ? "\u25CF" : "\u25CB");
        }
        tvPinDots.setText(dots);
        tvPinDots.setTextColor(Color.DKGRAY);
    }

    public void setUserNameLogin(String userName) {
        tvUserName.setText(userName);
    }

    /**
     * Xoá các số đã nhập
     */
    public void resetPinInput() {
        pinCount = 0;
        refreshDots();
    }

    /**
     * Báo mã PIN sai: các chấm chuyển đỏ cho tới lần nhập tiếp
     */
    public void onWrongPin() {
        tvPinDots.setTextColor(Color.RED);
    }
}
