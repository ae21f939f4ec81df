/*
 * Shows a calculator keypad as a DialogFragment and builds an arithmetic expression in one
 * TextView as keys are tapped, then works it out with EvalEx when Accept is tapped. onCreateView
 * inflates the layout from getLayoutId and calls initView, which wires each key it finds to
 * onClick and shows the starting value. onClick edits the shown text together with the freshInput
 * flag, which carries over between taps. accept evaluates, floors when decimals are off, checks
 * minValue and passes the result to onAccept. Subclasses hook in through getLayoutId,
 * createDivideOperator, onAccept and onCancel.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.udojava.evalex.Expression;

import java.math.BigDecimal;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Calculator keypad for one number: digits, a decimal point and + - * /. Accept works out the
 * expression and hands the result to the listener; Cancel hands back the starting value.
 */
public class KeyboardDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Characters that split numbers: onClick, lastNumber and evaluate all test a character with
     * indexOf against this string.
     */
    private static final String OPERATORS = "+-*/";

    /** Significant digits kept when the expression is worked out. */
    public int precision = 16;

    /**
     * When still null at onCreateView it is filled from getActivity.
     */
    protected Context context;
    /**
     * Starting value: shown on open ("0" if null) and handed back on Cancel; accepting does not
     * change it.
     */
    protected Double value;
    protected String title;
    protected OnClickKeyboardDialog listener;
    protected boolean allowDecimal = true;
    protected boolean autoDismiss = true;
    /**
     * When false, each tapped key is passed to CommonUtils.disableViewBriefly before it is
     * handled.
     */
    protected boolean repeatClickEnabled = true;
    /**
     * Null means no lower bound; once set through setMinValue there is no setter that clears it.
     */
    protected Double minValue = null;
    protected String minValueMessage;

    /**
     * The shown expression; onClick reads it again on every tap, so this text is the only record
     * of what has been typed.
     */
    private TextView valueText;
    // When true, the next digit replaces the shown value instead of being appended to it.
    private boolean freshInput = true;

    /**
     * The framework re-creates fragments through a no-argument constructor; an instance made this
     * way has no listener, title or starting value, so it opens on "0".
     */
    public KeyboardDialog() {
    }

    /**
     * Values passed here are held only in fields, not in fragment arguments.
     */
    @SuppressLint({"ValidFragment"})
    public KeyboardDialog(Context context, Double value, OnClickKeyboardDialog listener) {
        this.context = context;
        this.value = value;
        this.listener = listener;
    }

    @SuppressLint({"ValidFragment"})
    public KeyboardDialog(Context context, String title, Double value, OnClickKeyboardDialog listener) {
        // Sets context, value and listener first, then the title.
        this(context, value, listener);
        this.title = title;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setAllowDecimal(boolean allowDecimal) {
        this.allowDecimal = allowDecimal;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setRepeatClickEnabled(boolean repeatClickEnabled) {
        this.repeatClickEnabled = repeatClickEnabled;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setMinValueMessage(String minValueMessage) {
        this.minValueMessage = minValueMessage;
    }

    /**
     * The layout must contain dialog_key_txtMoney, because valueText is used without a null check;
     * every other key is optional.
     */
    protected int getLayoutId() {
        return R.layout.dialog_keyboard;
    }

    /** The division used by the keypad's expressions. */
    protected Expression.Operator createDivideOperator(Expression expression) {
        // evaluate adds the operator made here to each new expression; subclasses override this to
        // use their own division.
        return new KeyboardDivideOperator(this, expression, "/", 20, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is null when the fragment is not shown as a dialog; the title bar has to be
        // removed before the dialog gets its content.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (context == null) {
            context = getActivity();
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        // A failure while wiring is logged and the view is still returned, so the keypad opens
        // only partly wired rather than crashing.
        try {
            initView(view);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return view;
    }

    protected void initView(View view) {
        valueText = view.findViewById(R.id.dialog_key_txtMoney);
        TextView titleView = view.findViewById(R.id.tv_dialog_title);
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Each id here is routed to onClick if the layout has it; missing ones are skipped, so
        // another layout can leave keys out.
        int[] keys = {R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey1, R.id.dialog_key_btnKey2,
                R.id.dialog_key_btnKey3, R.id.dialog_key_btnKey4, R.id.dialog_key_btnKey5,
                R.id.dialog_key_btnKey6, R.id.dialog_key_btnKey7, R.id.dialog_key_btnKey8,
                R.id.dialog_key_btnKey9, R.id.dialog_key_btnKeyComma, R.id.dialog_key_btnKeyBack,
                R.id.dialog_key_btnKeyClear, R.id.tv_key_plus, R.id.tv_key_minus, R.id.tv_key_multiply,
                R.id.tv_key_divide, R.id.dialog_key_btnCancel, R.id.dialog_key_btnAccept};
        for (int id : keys) {
            View key = view.findViewById(id);
            if (key != null) {
                key.setOnClickListener(this);
            }
        }
        View commaKey = view.findViewById(R.id.dialog_key_btnKeyComma);
        if (commaKey != null) {
            // Disabled when decimals are off; onClick checks allowDecimal again as well.
            commaKey.setEnabled(allowDecimal);
        }
        // Goes through format, e.g. 12.50 shows as "12.5".
        valueText.setText(value == null ? "0" : format(value));
        // The first digit then replaces the starting value instead of being appended to it.
        freshInput = true;
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so 0.1 shows as "0.1". Trailing zeros are
     * stripped, and a negative scale such as 1200 (1.2E+3) is set back to 0, giving "1200".
     */
    private String format(double number) {
        BigDecimal bd = BigDecimal.valueOf(number).stripTrailingZeros();
        return bd.scale() < 0 ? bd.setScale(0).toPlainString() : bd.toPlainString();
    }

    @Override
    public void onClick(View view) {
        try {
            if (!repeatClickEnabled) {
                CommonUtils.disableViewBriefly(view);
            }
            String text = valueText.getText().toString();
            int id = view.getId();
            if (id == R.id.dialog_key_btnAccept) {
                accept();
            } else if (id == R.id.dialog_key_btnCancel) {
                // Cancel returns the starting value, not whatever was typed.
                onCancel(value);
            } else if (id == R.id.dialog_key_btnKeyClear) {
                valueText.setText("0");
                freshInput = true;
            } else if (id == R.id.dialog_key_btnKeyBack) {
                // After a fresh value, or with one character left, backspace gives "0"; otherwise
                // it drops the last character, e.g. "12+" becomes "12".
                text = freshInput || text.length() <= 1 ? "0" : text.substring(0, text.length() - 1);
                freshInput = false;
                valueText.setText(text);
            } else if (id == R.id.tv_key_plus || id == R.id.tv_key_minus
                    || id == R.id.tv_key_multiply || id == R.id.tv_key_divide) {
                String operator = id == R.id.tv_key_plus ? "+" : id == R.id.tv_key_minus ? "-"
                        : id == R.id.tv_key_multiply ? "*" : "/";
                // A second operator in a row replaces the first.
                if (!text.isEmpty() && OPERATORS.indexOf(text.charAt(text.length() - 1)) >= 0) {
                    text = text.substring(0, text.length() - 1);
                }
                // An operator after a fresh value extends that value, e.g. starting value 50 then
                // "+" gives "50+".
                freshInput = false;
                valueText.setText(text + operator);
            } else if (id == R.id.dialog_key_btnKeyComma) {
                if (!allowDecimal) {
                    return;
                }
                // A point typed over a fresh value starts a new number, "0.".
                if (freshInput) {
                    text = "0";
                }
                // Allows one point per number: "1.5+2" becomes "1.5+2.", and right after an
                // operator "3*" becomes "3*0.".
                if (!lastNumber(text).contains(".")) {
                    text = OPERATORS.indexOf(text.charAt(text.length() - 1)) >= 0 ? text + "0." : text + ".";
                }
                freshInput = false;
                valueText.setText(text);
            } else if (view instanceof TextView) {
                // Any other TextView key is taken to be a digit, and its label is appended as
                // typed.
                String digit = ((TextView) view).getText().toString();
                if (freshInput || "0".equals(text)) {
                    text = "";
                } else if ("0".equals(lastNumber(text))) {
                    text = text.substring(0, text.length() - 1);
                }
                freshInput = false;
                valueText.setText(text + digit);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Scans back to the last operator: "12+3.4" gives "3.4", text with no operator gives all of
     * it, and text ending in an operator gives "".
     */
    private String lastNumber(String text) {
        int i = text.length();
        while (i > 0 && OPERATORS.indexOf(text.charAt(i - 1)) < 0) {
            i--;
        }
        return text.substring(i);
    }

    /** Works out the expression shown on the keypad, e.g. "12+3*2" gives 18. */
    protected Double evaluate(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0d;
        }
        // Trims unfinished endings, e.g. "12+" becomes "12" and "3." becomes "3"; if nothing is
        // left, "0" is evaluated.
        while (!text.isEmpty() && (OPERATORS.indexOf(text.charAt(text.length() - 1)) >= 0
                || text.charAt(text.length() - 1) == '.')) {
            text = text.substring(0, text.length() - 1);
        }
        Expression expression = new Expression(text.isEmpty() ? "0" : text);
        // Rounds to precision significant digits, 16 unless the field is changed.
        expression.setPrecision(precision);
        expression.addOperator(createDivideOperator(expression));
        return expression.eval().doubleValue();
    }

    /**
     * Order of steps: evaluate, floor when decimals are off, check the minimum, show the result,
     * then notify. Every early return leaves the dialog open.
     */
    private void accept() {
        Double result;
        try {
            // Any exception other than ArithmeticException reaches onClick's catch and is logged.
            result = evaluate(valueText.getText().toString());
        } catch (ArithmeticException ex) {
            // Division by zero: the keypad stays open with the expression shown.
            CommonUtils.logException(ex);
            return;
        }
        if (!allowDecimal) {
            // Rounds toward negative infinity: 7/2 = 3.5 gives 3, and -3.5 gives -4.
            result = Math.floor(result);
        }
        // Checked after flooring; a result below the minimum is not passed on, and the message
        // appears only if one was set.
        if (minValue != null && result < minValue) {
            if (!TextUtils.isEmpty(minValueMessage)) {
                new MessageDialog2(getContext(), minValueMessage).show();
            }
            return;
        }
        valueText.setText(format(result));
        // If the keypad stays open (autoDismiss off), the next digit starts a new number.
        freshInput = true;
        onAccept(result);
    }

    /**
     * Tells the listener first, then dismisses only when autoDismiss is on.
     */
    protected void onAccept(Double result) {
        if (listener != null) {
            listener.onClickAccept(result);
        }
        if (autoDismiss) {
            dismiss();
        }
    }

    /**
     * Always dismisses; autoDismiss does not apply to Cancel.
     */
    protected void onCancel(Double startValue) {
        if (listener != null) {
            listener.onClickCancel(startValue);
        }
        dismiss();
    }

    public interface OnClickKeyboardDialog {
        void onClickAccept(Double value);

        void onClickCancel(Double value);
    }
}
