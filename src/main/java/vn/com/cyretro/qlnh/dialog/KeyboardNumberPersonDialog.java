package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.Context;

import com.udojava.evalex.Expression;

import vn.com.cyretro.qlnh.R;

/**
 * The keypad for a number of guests (or tables, areas, vouchers). Besides the plain listener it
 * takes one that is handed the dialog, so the caller decides whether to close it.
 */
public class KeyboardNumberPersonDialog extends KeyboardDialog {

    private OnClickKeyBoardListener keyBoardListener;

    public KeyboardNumberPersonDialog() {
    }

    @SuppressLint({"ValidFragment"})
    public KeyboardNumberPersonDialog(Context context, Double value, OnClickKeyboardDialog listener) {
        super(context, value, listener);
    }

    @SuppressLint({"ValidFragment"})
    public KeyboardNumberPersonDialog(Context context, String title, Double value, OnClickKeyboardDialog listener) {
        super(context, title, value, listener);
    }

    public void setOnClickKeyBoardListener(OnClickKeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_keyboard_number_person;
    }

    @Override
    protected Expression.Operator createDivideOperator(Expression expression) {
        return new KeyboardNumberPersonDivideOperator(this, expression, "/", 20, true);
    }

    @Override
    protected void onAccept(Double result) {
        if (keyBoardListener != null) {
            // This listener is handed the dialog and closes it itself.
            keyBoardListener.onClickAccept(this, result);
            return;
        }
        super.onAccept(result);
    }

    @Override
    protected void onCancel(Double startValue) {
        if (keyBoardListener != null) {
            // This listener is handed the dialog and closes it itself.
            keyBoardListener.onClickCancel(this, startValue);
            return;
        }
        super.onCancel(startValue);
    }

    public interface OnClickKeyBoardListener {
        void onClickAccept(KeyboardNumberPersonDialog dialog, Double value);

        void onClickCancel(KeyboardNumberPersonDialog dialog, Double value);
    }
}
