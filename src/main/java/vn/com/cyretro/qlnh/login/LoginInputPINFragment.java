/*
 * Number pad for PIN entry: initView wires every key found in the rows of llPinKeys, and each tap
 * is turned by its tag into a digit, delete or cancel call on the listener set by the input form.
 */
package vn.com.cyretro.qlnh.login;

import android.view.View;
import android.view.ViewGroup;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseFragment;

/**
 * Bàn phím nhập mã PIN: the digit keys, delete and cancel, handed to the input form's listener.
 */
public class LoginInputPINFragment extends BaseFragment {
    /**
     * Read at tap time, so the listener may be set before or after the view is built; while it is
     * null, taps do nothing.
     */
    private IHandleInputListener inputListener;

    public void setInputListener(IHandleInputListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_login_input_pin;
    }

    @Override
    protected void initView(View view) {
        ViewGroup keys = view.findViewById(R.id.llPinKeys);
        for (int i = 0; i < keys.getChildCount(); i++) {
            View row = keys.getChildAt(i);
            // Only children of row groups are keys; a direct child of llPinKeys that is not a
            // ViewGroup is skipped.
            if (row instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) row;
                for (int j = 0; j < group.getChildCount(); j++) {
                    bindKey(group.getChildAt(j));
                }
            }
        }
    }

    // Each key carries its digit, "remove" or "cancel" as its tag.
    private void bindKey(final View key) {
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputListener == null || key.getTag() == null) {
                    return;
                }
                String value = key.getTag().toString();
                if ("remove".equals(value)) {
                    inputListener.onClickRemove();
                } else if ("cancel".equals(value)) {
                    inputListener.onClickCancel();
                } else {
                    // Any tag other than the two words, such as a digit, is passed through as its
                    // text.
                    inputListener.onClickKey(value);
                }
            }
        });
    }

    public interface IHandleInputListener {
        void onClickKey(String key);

        void onClickRemove();

        void onClickCancel();
    }
}
