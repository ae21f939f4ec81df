/*
 * Implements an on-screen numeric keypad dialog that edits one display field holding a number or a
 * chain of plus and minus operands, and reports the evaluated total through a callback. Each key
 * press enters onClick, which routes digits, the decimal separator and the sign keys to insertKey;
 * insertKey splices the key at the cursor, regroups every operand through buildExpression and
 * formatExpression, and moves the cursor by the change in length. evaluateExpression walks the
 * same text recursively and adds or subtracts each operand into the shared total field, which the
 * equals, negate, step and accept keys read right after calling it. The number of fraction digits,
 * the magnitude limit and the display format all follow valueType. The constructor that takes a
 * context, value, title, listener and type is the one that fills the fields that onCreateView and
 * initView read.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.SignType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;

/**
 * Bàn phím số
 */
public class QSKeyboardGeneralDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Display field whose text and selection are the only state for the expression being typed;
     * every key handler reads both from it and writes both back.
     */
    private MISAEditTextCalculator txtMoney;
    /**
     * tvEqual and btnAccept replace each other: equals is visible while the text holds an operator
     * after position 0, and accept is visible otherwise.
     */
    private TextView tvMinus, tvPlus, tvEqual;
    private TextView btnAccept;
    /**
     * Scratch copy of the field text that insertKey, removeOperator and onBackspace each reload
     * first, so it carries nothing from one key press to the next.
     */
    private String currentText = "";
    private TextView btnPlus;
    private TextView btnMinus;
    private TextView btnComma;
    private OnClickKeyboardDialog listener;
    /**
     * Written only by onBackspace, as the cursor position before a single-character delete.
     */
    private int cursorPosition;
    /**
     * Characters that formatExpression treats as operand boundaries when it reformats each number
     * separately.
     */
    private String operators = "+-*/";
    /**
     * Accumulator for evaluateExpression, reset only by a call with isFirst true; onClick reads it
     * immediately after that call.
     */
    private double total;
    /**
     * Độ dài tối đa của chuỗi nhập (0 là không giới hạn)
     */
    private int maxLength;
    private Double pendingValue = null;
    /**
     * Output buffer of buildExpression, replaced by a new builder on each top-level call;
     * insertKey reads it right after each build.
     */
    private StringBuilder expression;
    /**
     * Kiểu dữ liệu của giá trị nhập
     */
    private ValueType valueType;
    /**
     * Value shown when the view is built, formatted by formatByType.
     */
    private Double initialAmount;
    private String title;
    private TextView tvTitle;
    /**
     * Context supplied by the constructor and used for inflation, string lookups and the
     * phone-width calculation.
     */
    private Context context;

    /**
     * Public no-argument constructor that Android needs to recreate a fragment; an instance built
     * this way has a null context, listener and valueType.
     */
    public QSKeyboardGeneralDialog() {

    }

    /**
     * Ấn nút
     *
     * @param str Ký tự cần chèn tại vị trí con trỏ
     */
    private void insertKey(String str) {
        // Any exception, such as a substring out of range when the cursor sits at position 0, is
        // caught below, and the field is left unchanged.
        try {

            currentText = txtMoney.getText().toString();

            // A text of "0" counts as empty, so the key replaces it rather than being spliced in:
            // the separator gives "0" followed by the separator, a sign key or the triple-zero key
            // leaves "0", and a digit such as "7" becomes "7" with no leading zero.
            if (currentText.length() == 0 || currentText.equals("0")) {
                if (str.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    currentText = 0 + str;
                } else if (str.equals(context.getString(R.string.common_label_minus)) || str.equals(context.getString(R.string.common_label_plus))) {
                    currentText = "0";
                } else if (str.equals(getString(R.string.key000))) {
                    currentText = "0";
                } else
                    currentText = str;

                txtMoney.setText(currentText);
                txtMoney.requestFocus();
                txtMoney.setSelection(currentText.length());
            } else {
                int startPos = txtMoney.getSelectionStart();
                int endPos = txtMoney.getSelectionEnd();
                int length;
                boolean isNegative = false;
                // A leading minus is removed and remembered so that buildExpression does not treat
                // it as a binary operator. Both positions shift left by one and are clamped at 0
                // when the cursor sat before the sign. The sign is put back once the text has been
                // rebuilt.
                if (currentText.substring(0, 1).equals(getString(R.string.common_label_minus))) {
                    isNegative = true;
                    currentText = currentText.substring(1);
                    startPos = startPos - 1;
                    endPos = endPos - 1 < 0 ? 0 : endPos - 1;
                    startPos = startPos < 0 ? 0 : startPos;
                }
                String tmpTxt = "";
                // When this is true the cursor is placed at the end of the rebuilt text, because
                // formatting has dropped the fraction that followed the cursor.
                boolean addZero = false;
                if (str.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    // khi bấm dấu . cần update lại cursor
                    if (endPos != currentText.length()) {
                        // When the text after the cursor has no operator and its value is zero,
                        // formatting will erase the new fraction. For example, "120" with the
                        // cursor between "2" and "0" becomes "12" plus separator plus "0", which
                        // formats to "12", so the separator is appended again and the cursor goes
                        // to the end.
                        if (!currentText.substring(endPos).contains(getString(R.string.common_label_plus))
                                && !currentText.substring(endPos).contains(getString(R.string.common_label_minus))
                                && CommonUtils.parseNegativeNumber(currentText.substring(endPos)).doubleValue() == 0d) {
                            addZero = true;
                        }

                        // Replaces the selected range with the separator. A plain cursor is a
                        // range of length zero.
                        currentText = currentText.substring(0, startPos) + str + currentText.substring(endPos);
                        // Reads the character just before the new separator. This needs startPos
                        // of at least 1.
                        tmpTxt = currentText.substring(startPos - 1, startPos);
                        //Nếu ngay trước dấu thập phân là dấu cộng hoặc dấu trừ thì xóa đi
                        if (tmpTxt.equals(context.getString(R.string.common_label_minus)) || tmpTxt.equals(context.getString(R.string.common_label_plus))) {
                            currentText = currentText.substring(0, startPos - 1) + currentText.substring(startPos);
                            startPos -= 1;
                        }
                        // Regroups every operand of the edited text. Because a separator would
                        // disappear from a bare integer operand, the cursor logic below relies on
                        // the length difference.
                        buildExpression(currentText, SignType.PLUS, true);
                        tmpTxt = expression.toString();
                        //Cập nhật vị trí cursor
                        length = tmpTxt.length() - currentText.length();
                        if (addZero)
                            tmpTxt += String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                    } else {
                        // When the separator goes at the end, the text is cut at the cursor, any
                        // trailing sign is dropped, and the rest is formatted. The separator is
                        // then appended unformatted, because formatExpression turns "12" plus a
                        // trailing separator back into "12".
                        currentText = currentText.substring(0, startPos);
                        tmpTxt = currentText.substring(currentText.length() - 1);
                        //Nếu ký tự cuối là dấu cộng hoặc dấu trừ thì xóa đi
                        if (tmpTxt.equals(context.getString(R.string.common_label_minus)) || tmpTxt.equals(context.getString(R.string.common_label_plus))) {
                            currentText = currentText.substring(0, currentText.length() - 1);
                            startPos -= 1;
                        }
                        buildExpression(currentText, SignType.PLUS, true);
                        //Cập nhật vị trí cursor
                        length = expression.toString().length() - currentText.length();
                        currentText += str;
                        tmpTxt = currentText;
                    }

                } else {
                    if (str.equals(context.getString(R.string.common_label_minus)) || str.equals(context.getString(R.string.common_label_plus))) {
                        // A sign typed at the end replaces a trailing separator. For example, "12"
                        // plus separator plus "+" becomes "12+", because a sign cannot follow an
                        // empty fraction.
                        if (endPos == currentText.length()) {
                            currentText = currentText.substring(0, startPos);
                            tmpTxt = currentText.substring(currentText.length() - 1);
                            if (tmpTxt.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                                currentText = currentText.substring(0, currentText.length() - 1);
                                startPos -= 1;
                            }
                            buildExpression(currentText, SignType.PLUS, true);
                            length = expression.toString().length() - currentText.length();
                            currentText += str;
                            tmpTxt = currentText;

                        } else {
                            // thêm dấu tại vị trí con trỏ
                            addZero = CommonUtils.parseNegativeNumber(currentText.substring(endPos)).doubleValue() == 0d
                                    && str.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
                            // A sign typed mid-text is spliced at the cursor, and a separator just
                            // before it is removed so that no operand ends in a bare separator.
                            currentText = currentText.substring(0, startPos) + str + currentText.substring(endPos);
                            tmpTxt = currentText.substring(startPos - 1, startPos);
                            //Nếu ngay trước dấu là dấu thập phân thì xóa đi
                            if (tmpTxt.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                                currentText = currentText.substring(0, startPos - 1) + currentText.substring(startPos);
                                startPos -= 1;
                            }
                            buildExpression(currentText, SignType.PLUS, true);
                            tmpTxt = expression.toString();

                            //Cập nhật vị trí cursor
                            length = tmpTxt.length() - currentText.length();

                        }

                    } else {
                        addZero = CommonUtils.parseNegativeNumber(currentText.substring(endPos)).doubleValue() == 0d
                                && str.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
                        // Separator and separator-plus-zero strings, used to detect a fraction
                        // that is still being typed.
                        String decimalSeparator = String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                        String decimalZero = decimalSeparator + "0";
                        // Nhập số 0 ở cuối ngay sau phần thập phân thì giữ lại số 0 đó
                        if (str.equals("0") && endPos == currentText.length()
                                && (currentText.substring(endPos - 1).equals(decimalSeparator)
                                || endPos >= 2 && currentText.substring(endPos - 2).equals(decimalZero))) {
                            // Typing "0" at the end right after a separator keeps the zero
                            // visible: the unedited text is formatted and the separator plus "0"
                            // is appended, so "12" plus separator plus "0" shows with its trailing
                            // zero instead of formatting to "12".
                            buildExpression(currentText, SignType.PLUS, true);
                            expression.append(decimalZero);
                            addZero = true;
                        } else {
                            // Ordinary digit case: splice the key over the selection, then
                            // regroup.
                            currentText = currentText.substring(0, startPos) + str + currentText.substring(endPos);
                            buildExpression(currentText, SignType.PLUS, true);
                        }
                        tmpTxt = expression.toString();
                        //Cập nhật vị trí cursor
                        length = tmpTxt.length() - currentText.length();
                    }

                }
                // The one extra character of the restored minus sign is added to the cursor shift.
                if (isNegative) {
                    length += 1;
                    tmpTxt = String.format("%s%s", getString(R.string.common_label_minus), tmpTxt);
                }
                // Only an operator after position 0 counts, so a negative single value such as
                // "-5" keeps accept visible, while "-5+3" shows equals.
                if (tmpTxt.length() > 0 && (tmpTxt.lastIndexOf(getString(R.string.common_label_minus)) > 0 || tmpTxt.lastIndexOf(getString(R.string.common_label_plus)) > 0)) {
                    btnAccept.setVisibility(View.GONE);
                    tvEqual.setVisibility(View.VISIBLE);
                } else {
                    btnAccept.setVisibility(View.VISIBLE);
                    tvEqual.setVisibility(View.GONE);
                }
                txtMoney.setText(tmpTxt);
                txtMoney.requestFocus();
                // Cursor placement: at the end when a fraction was kept by appending, just after a
                // typed separator, and otherwise at the old start plus the key length plus the
                // regrouping shift, clamped to the text length.
                if (addZero) {
                    txtMoney.setSelection(tmpTxt.length());
                } else if (str.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    txtMoney.setSelection(startPos + str.length());
                } else {
                    int newPos = startPos + str.length() + length;
                    if (newPos > tmpTxt.length())
                        newPos = tmpTxt.length();
                    txtMoney.setSelection(newPos);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns true for the decimal separator or either sign string. Any exception is logged and
     * the method returns false.
     */
    private boolean isOperatorOrDecimal(String s) {
        boolean rs = false;
        try {
            if (s.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator())) || s.equals(context.getString(R.string.common_label_plus)) || s.equals(context.getString(R.string.common_label_minus))) {
                rs = true;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return rs;
    }

    /**
     * Giải quyết bài toán. Gọi lại bắt đầu từ dấu đầu tiên thì nó đẩy đi tính toán dần.
     */
    private void evaluateExpression(String exps, SignType sign, boolean isFirst) {
        // Recursive left-to-right evaluation. The sign argument applies to the operand before the
        // first operator found, and that operator chooses the sign for the remainder. For
        // "10+5-3": add 10, recurse on "5-3" with PLUS and add 5, then recurse on "3" with MINUS
        // and subtract 3, giving 12. The text is split on the literal "+" and "-" characters, and
        // an exception leaves the partial sum in total.
        try {
            if (isFirst) {
                total = 0d;
            }
            int posPlus = exps.indexOf("+");
            int posMinus = exps.indexOf("-");
            // A text with no operator is a single operand and ends the recursion.
            if (posPlus == -1 && posMinus == -1) {
                applyOperand(sign, CommonUtils.parseNegativeNumber(exps));
                return;
            }
            int postOpe = 0;
            // Minus is chosen when it occurs first or when there is no plus. A leading minus, as
            // in "-5+3", therefore gives an empty first operand, and the rest is applied with
            // MINUS.
            if (posMinus != -1 && (posPlus == -1 || posPlus >= posMinus)) {
                postOpe = posMinus;
                applyOperand(sign, CommonUtils.parseNegativeNumber(exps.substring(0, postOpe)));
                postOpe += 1;
                evaluateExpression(exps.substring(postOpe), SignType.MINUS, false);
            } else {
                postOpe = posPlus;
                applyOperand(sign, CommonUtils.parseNegativeNumber(exps.substring(0, postOpe)));
                postOpe += 1;
                evaluateExpression(exps.substring(postOpe), SignType.PLUS, false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Removes a plus or minus sign next to the cursor before a sign key inserts its own, so
     * pressing minus at "12+|5" gives "125" with the cursor at 2, which then becomes "12-5".
     */
    private void deleteChar() {
        try {
            String tmpStr = txtMoney.getText().toString();
            int startPos = txtMoney.getSelectionStart();
            int endPos = txtMoney.getSelectionStart();
            String char1 = "";
            String char2 = "";


            // Nothing is done for empty text or when the whole text is selected.
            if (tmpStr.length() == 0 || (startPos == 0 && endPos == tmpStr.length()))
                return;
            // char1 is the character before the cursor and char2 the one after it. At the start
            // only char2 is read, and at the end only char1.
            if (startPos == endPos) {
                if (startPos == 0) {
                    char2 = tmpStr.substring(0, 1);
                } else if (endPos == tmpStr.length()) {
                    char1 = tmpStr.substring(tmpStr.length() - 1);
                } else {
                    char1 = tmpStr.substring(startPos - 1, startPos);
                    char2 = tmpStr.substring(endPos, endPos + 1);
                }
            } else {
                char1 = tmpStr.substring(startPos - 1, startPos);
                char2 = tmpStr.substring(endPos, endPos + 1);
            }
            //Bỏ dấu cộng hoặc dấu trừ nằm sát con trỏ
            String tmp;
            // A sign before the cursor is cut out, and the cursor moves back one place to stay
            // next to the same digit.
            if (context.getString(R.string.common_label_minus).equals(char1) || context.getString(R.string.common_label_plus).equals(char1)) {
                tmp = tmpStr.substring(0, startPos - 1);
                startPos -= 1;
            } else {
                tmp = tmpStr.substring(0, startPos);
            }

            // A sign after the cursor is skipped by resuming the text one character past the
            // cursor.
            if (context.getString(R.string.common_label_minus).equals(char2) || context.getString(R.string.common_label_plus).equals(char2)) {
                tmpStr = tmp + tmpStr.substring(endPos + 1, tmpStr.length());
            } else {
                tmpStr = tmp + tmpStr.substring(endPos, tmpStr.length());
            }
            txtMoney.setText(tmpStr);
            txtMoney.setSelection(startPos);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kiểm tra là có thể dấu . được hay không
     */
    private boolean canAddDecimal() {
        // Allows a separator only when the operand under the cursor has none yet, so each operand
        // has at most one. Any exception is logged and the result is false.
        boolean rs = false;
        try {
            String tmp = getCurrentOperand();
            rs = !tmp.contains(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return rs;
    }

    /**
     * Resets the field to "0", which insertKey treats as empty, so the next key replaces it.
     */
    private void clear() {
        txtMoney.setText("0");
        txtMoney.requestFocus();
        txtMoney.setSelection(txtMoney.getText().toString().length());
    }

    /**
     * When the single character before the cursor is a sign, a sign at the end is removed.
     * Elsewhere the selected text is cut out, and if a sign or separator directly follows a sign,
     * the following one is dropped so the two do not end up adjacent. With the cursor at 0 the
     * first substring throws, and the exception is caught with the field unchanged.
     */
    private void removeOperator() {
        try {
            currentText = txtMoney.getText().toString();
            int startPos = txtMoney.getSelectionStart();
            int endPos = txtMoney.getSelectionEnd();
            String tmpStr = currentText.substring(startPos - 1, endPos);
            if (tmpStr.equals(context.getString(R.string.common_label_minus)) || tmpStr.equals(context.getString(R.string.common_label_plus))) {
                // A sign at the very end is dropped, and the cursor moves back onto the new end.
                if (endPos == txtMoney.length()) {
                    startPos -= 1;
                    currentText = currentText.substring(0, startPos);

                } else {
                    tmpStr = currentText.substring(0, startPos);
                    String tmpStr2 = currentText.substring(endPos);
                    if (tmpStr.isEmpty()) {
                        if (!tmpStr2.isEmpty() && isOperatorOrDecimal(tmpStr2.substring(0, 1)))
                            tmpStr2 = tmpStr2.substring(1);
                    } else {
                        if (isOperatorOrDecimal(tmpStr.substring(tmpStr.length() - 1))) {
                            if (!tmpStr2.isEmpty() && isOperatorOrDecimal(tmpStr2.substring(0, 1))) {
                                tmpStr2 = tmpStr2.substring(1);
                            }
                        }
                    }
                    currentText = tmpStr + tmpStr2;
                }

            }
            txtMoney.setText(currentText);
            txtMoney.setSelection(startPos);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Backspace on "0" does nothing, and neither does backspace with both selection ends at 0,
     * since nothing lies before the cursor.
     */
    private void onBackspace() {
        try {
            currentText = txtMoney.getText().toString();
            if (currentText.equals("0"))
                return;
            boolean isDoo = txtMoney.getSelectionStart() > 0 | txtMoney.getSelectionEnd() > 0;
            if (!isDoo)
                return;
            // Equal selection ends mean a single character is deleted. Otherwise the selected
            // range is removed.
            boolean isRemoveOne = txtMoney.getSelectionStart() == txtMoney.getSelectionEnd();
            if (isRemoveOne) {
                int length = currentText.length();
                switch (length) {
                    case 0:
                        txtMoney.setText(currentText);
                        break;
                    // Deleting the last remaining character leaves "0" rather than empty text.
                    case 1:
                        currentText = "0";
                        txtMoney.setText("0");
                        txtMoney.setSelection(txtMoney.length());
                        break;
                    default:
                        int diff = 0;
                        cursorPosition = txtMoney.getSelectionStart();
                        int tmpPos = cursorPosition;
                        boolean isHasQ = false;
                        // When the character before the cursor is a grouping separator, it is
                        // removed together with the digit before it, because deleting only the
                        // separator would be undone by regrouping.
                        if (tmpPos > 1) {
                            String tmpStr = currentText.substring(tmpPos - 1, tmpPos);
                            if (tmpStr.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getGroupingSeparator()))) {
                                isHasQ = true;
                                currentText = currentText.substring(0, cursorPosition - 2) + currentText.substring(cursorPosition);
                            }
                        }
                        if (!isHasQ)
                            currentText = currentText.substring(0, cursorPosition - 1) + currentText.substring(cursorPosition);
                        // Regrouping can change the length. For example, with the grouping
                        // separator G, "1G234" with the cursor at the end becomes "1G23", which
                        // reformats to "123", so diff is -1 and the cursor lands at 5-1-1 = 3.
                        String tmp = formatExpression(currentText);

                        diff = tmp.length() - currentText.length();
                        txtMoney.setText(tmp);
                        if (tmp.equals("0")) {
                            txtMoney.setSelection(tmp.length());
                        } else
                            txtMoney.setSelection(isHasQ ? (cursorPosition - 2 + diff) : (cursorPosition - 1 + diff));
                        break;
                }
                txtMoney.requestFocus();
            } else {
                int startPos = txtMoney.getSelectionStart();
                int endPos = txtMoney.getSelectionEnd();
                // Cuts out the selection, and an empty result becomes "0". The cursor then shifts
                // by the regrouping difference, or goes to the end of "0".
                currentText = currentText.substring(0, startPos) + currentText.substring(endPos);
                if (currentText.isEmpty())
                    currentText = "0";
                String tmp = formatExpression(currentText);
                int diff = tmp.length() - currentText.length();
                txtMoney.setText(tmp);
                txtMoney.requestFocus();
                txtMoney.setSelection(startPos + diff);
                if (currentText.equals("0"))
                    txtMoney.setSelection(currentText.length());
                else
                    txtMoney.setSelection(startPos + diff);
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Calculator click_Back");
        }
    }

    /**
     * Định dạng theo kiểu dữ liệu
     *
     * @param value Giá trị
     */
    private String formatByType(Double value) {
        // Picks the formatter that CommonUtils provides for valueType, and QUANTITY shares its
        // formatter with any unlisted type. A null valueType makes the switch throw a
        // NullPointerException.
        String result = "";
        switch (valueType) {
            case MONEY:
                result = CommonUtils.formatAmountPlain(value);
                break;
            case UNIT_PRICE:
                result = CommonUtils.formatNumber(value);
                break;
            case PERCENTAGE:
                result = CommonUtils.formatNumberPlain(value);
                break;
            case QUANTITY:
                result = CommonUtils.formatPlainNumber(value);
                break;
            default:
                result = CommonUtils.formatPlainNumber(value);
                break;
        }
        return result;
    }

    /**
     * Thực hiện thêm operand cho total
     */
    private void applyOperand(SignType sign, double operand) {
        // MINUS subtracts the operand from total, while PLUS and any other sign add it.
        switch (sign) {
            case PLUS:
                total += operand;
                break;
            case MINUS:
                total -= operand;
                break;
            default:
                total += operand;
                break;
        }
    }

    /**
     * Định dạng số có phân cách hàng nghìn, số chữ số thập phân theo kiểu dữ liệu.
     */
    private String formatNumber(double number, DecimalFormatSymbols decimalFormatSymbols) {
        // Formats with grouping on and at most getDecimalDigits() fraction digits, falling back to
        // the shared symbols when none are given. With 2 digits and symbols that use a comma for
        // grouping and a period for the decimal, 1234.5678 gives "1,234.57". onClick passes
        // default-locale symbols instead.
        if (decimalFormatSymbols == null) {
            decimalFormatSymbols = CommonUtils.decimalFormatSymbols;
        }
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        decimalFormat.setMaximumFractionDigits(getDecimalDigits());
        decimalFormat.setGroupingUsed(true);
        return decimalFormat.format(number);
    }

    /**
     * Tạo ra biểu thức cho các phép toán cộng trừ (từ đó dễ dàng tính toán).
     */
    private void buildExpression(String exps, SignType sign, boolean isFirst) {
        // Produces the display form of an expression by the same recursion as evaluateExpression:
        // each operand is reformatted, and the sign that preceded it is written before it when the
        // buffer is not empty. For example, "1234+5" gives the first operand regrouped followed by
        // "+5". A trailing sign such as "12+" survives as "12+", but a leading minus would be lost
        // because the first operand is empty, which is why insertKey strips that minus first.
        try {
            if (isFirst)
                expression = new StringBuilder();
            int posPlus = exps.indexOf(getString(R.string.common_label_plus));
            int posMinus = exps.indexOf(getString(R.string.common_label_minus));

            // The sign is written only once something is already in the buffer, so the first
            // operand never gets a prefix.
            if (!expression.toString().isEmpty()) {
                if (sign == SignType.PLUS) {
                    expression.append(getString(R.string.common_label_plus));
                } else {
                    expression.append(getString(R.string.common_label_minus));
                }
            }

            if (posPlus == -1 && posMinus == -1) {
                expression.append(formatExpression(exps));
                return;
            }

            int postOpe = 0;
            if (posMinus != -1 && (posPlus == -1 || posPlus >= posMinus)) {
                postOpe = posMinus;
                String tmp = exps.substring(0, postOpe);
                expression.append(formatExpression(tmp));
                postOpe += 1;
                buildExpression(exps.substring(postOpe), SignType.MINUS, false);
            } else {
                postOpe = posPlus;
                String tmp = exps.substring(0, postOpe);
                expression.append(formatExpression(tmp));
                postOpe += 1;
                buildExpression(exps.substring(postOpe), SignType.PLUS, false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lấy toán hạng chứa vị trí con trỏ
     */
    private String getCurrentOperand() {
        // Returns the operand that contains the cursor, excluding any selected text. Text before
        // the selection is trimmed to start at its last sign, and that sign is kept. Text after
        // the selection is cut at its first sign. For "12+34-5" with the cursor after "3", the
        // result is "+34". With no sign at all, the whole text is returned, and any exception
        // gives an empty string.
        try {
            String currTxt = txtMoney.getText().toString();
            int startPos = txtMoney.getSelectionStart();
            int endPos = txtMoney.getSelectionEnd();

            int posPlus = currTxt.indexOf("+");
            int posMinus = currTxt.indexOf("-");
            if (posPlus == -1 && posMinus == -1) {
                return currTxt;
            }

            String tmpTxt = currTxt.substring(0, startPos);
            String tmpTxtOfPbjB = currTxt.substring(endPos);

            int indexOfStrOfTmpStr = tmpTxt.lastIndexOf("+");
            int indexOfMinusOfTmpStr = tmpTxt.lastIndexOf("-");

            int indexOfStrOfTmpStrPBJB = tmpTxtOfPbjB.indexOf("+");
            int indexOfMinusOfTmpStrPBJB = tmpTxtOfPbjB.indexOf("-");

            if (indexOfStrOfTmpStr != -1 && indexOfStrOfTmpStr > indexOfMinusOfTmpStr) {
                tmpTxt = tmpTxt.substring(indexOfStrOfTmpStr);
            } else if (indexOfMinusOfTmpStr != -1 && indexOfMinusOfTmpStr > indexOfStrOfTmpStr) {
                tmpTxt = tmpTxt.substring(indexOfMinusOfTmpStr);
            }

            if (indexOfStrOfTmpStrPBJB != -1 && indexOfStrOfTmpStrPBJB > indexOfMinusOfTmpStrPBJB) {
                tmpTxtOfPbjB = tmpTxtOfPbjB.substring(0, indexOfStrOfTmpStrPBJB);
            } else if (indexOfMinusOfTmpStrPBJB != -1 && indexOfMinusOfTmpStrPBJB > indexOfStrOfTmpStrPBJB) {
                tmpTxtOfPbjB = tmpTxtOfPbjB.substring(0, indexOfMinusOfTmpStrPBJB);
            }

            return tmpTxt + tmpTxtOfPbjB;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return "";
    }

    /**
     * Lấy số chữ số thập phân theo kiểu dữ liệu
     */
    private int getDecimalDigits() {
        // Number of allowed fraction digits comes from CommonUtils.dbOptionValues for each
        // valueType. INTEGER is fixed at 0, which disables the separator key in initView.
        int result = 0;
        switch (valueType) {
            case MONEY:
                result = CommonUtils.dbOptionValues.getAmountDecimalDigits();
                break;
            case UNIT_PRICE:
                result = CommonUtils.dbOptionValues.getUnitPriceDecimalDigits();
                break;
            case PERCENTAGE:
                result = CommonUtils.dbOptionValues.getCoefficientDecimalDigits();
                break;
            case QUANTITY:
                result = CommonUtils.dbOptionValues.getQuantityDecimalDigits();
                break;
            case INTEGER:
                result = 0;
                break;
            default:
                result = CommonUtils.dbOptionValues.getQuantityDecimalDigits();
                break;
        }
        return result;
    }

    /**
     * Format lại số
     */
    private String formatExpression(String str) {
        // Reformats plain or compound text: grouping separators are stripped, the decimal
        // separator becomes "." for Double.parseDouble, and each operand goes through
        // formatNumber. Blank input gives an empty string, and a parse failure returns whatever
        // was built so far.
        String rs = "";
        try {

            if (CommonUtils.isNullOrBlank(str))
                return rs;
            // Truncates, without rounding, the fraction of the first operand that has a separator
            // to the allowed digits. With 2 digits, "1" plus separator plus "2345+6" has
            // operandEnd at the "+" (index 6), which is more than 1+2+1, so the result keeps "1"
            // plus separator plus "23", then "+6".
            if (str.length() > getDecimalDigits() + 1 && str.contains(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                int currentIndex = str.indexOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                int operandEnd = currentIndex + 1;
                while (operandEnd < str.length() && !operators.contains(String.valueOf(str.charAt(operandEnd))))
                    operandEnd++;
                if (operandEnd > currentIndex + getDecimalDigits() + 1)
                    str = str.substring(0, currentIndex + getDecimalDigits() + 1) + str.substring(operandEnd);
            }
            str = str.replace(String.valueOf(CommonUtils.decimalFormatSymbols.getGroupingSeparator()), "");
            str = str.replace(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()), ".");
            // A text without operators is a single number. A trailing separator parses to a whole
            // number here, so its fraction disappears from the output.
            if (str.indexOf("+") == -1 && str.indexOf("-") == -1 && str.indexOf("*") == -1 && str.indexOf("/") == -1) {
                double value = Double.parseDouble(str);
                rs = formatNumber(value, CommonUtils.decimalFormatSymbols);
            } else {
                String buff = "";
                String tmp = "";
                rs = "";

                // Each operator flushes the digits gathered so far as a formatted number and then
                // copies itself. Consecutive operators, or one at the start, contribute only the
                // operator.
                for (int i = 0; i < str.length(); i++) {
                    if (!operators.contains(String.valueOf(str.charAt(i)))) {
                        buff = buff.concat(String.valueOf(str.charAt(i)));
                    } else {
                        if (!CommonUtils.isNullOrBlank(buff)) {
                            double value = Double.parseDouble(buff);
                            tmp = formatNumber(value, CommonUtils.decimalFormatSymbols);
                        }
                        rs += tmp + String.valueOf(str.charAt(i));
                        buff = "";
                        tmp = "";
                    }
                }
                if (!CommonUtils.isNullOrBlank(buff)) {
                    if (operators.contains(buff)) { // buff chi chua toan tu
                        rs += buff;
                    } else {
                        double value = Double.parseDouble(buff);
                        tmp = formatNumber(value, CommonUtils.decimalFormatSymbols);
                        rs += tmp;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "CalculatorActivity reFormatValue");
        }
        return rs;
    }

    /**
     * Kiểm tra tổng đang tính có tràn hay không
     */
    private boolean isWithinLimit(double value) {
        // Strict upper bounds: MONEY and UNIT_PRICE must stay below 1E15, and every other type
        // below 1E8. compareTo returning 1 means the bound is larger, so a QUANTITY of 99,999,999
        // passes and 100,000,000 fails. An exception gives false.
        try {
            boolean rs = false;
            switch (valueType) {
                case MONEY:
                case UNIT_PRICE:
                    if (BigDecimal.valueOf(1E15).compareTo(BigDecimal.valueOf(value)) == 1) {
                        //Giá trị tổng so với 15 số 0 vẫn còn nhỏ hơn
                        rs = true;
                    }
                    break;
                default:
                    if (BigDecimal.valueOf(1E8).compareTo(BigDecimal.valueOf(value)) == 1) {
                        //Giá trị tổng so với 8 số 0 vẫn còn nhỏ hơn
                        rs = true;
                    }
                    break;
            }
            return rs;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;

    }

    /**
     * Looks up the views, shows the formatted initialAmount with the cursor at the end, and
     * registers this dialog as the click listener for every key. Focus is turned off while the
     * text is set and turned back on at the end, after the field has been cleared of focus.
     */
    public void initView(View rootView) {
        txtMoney = rootView.findViewById(R.id.dialog_key_txtMoney);
        txtMoney.setFocusable(false);
        txtMoney.setText(formatByType(initialAmount));
        tvMinus = rootView.findViewById(R.id.tv_key_minus);
        tvPlus = rootView.findViewById(R.id.tv_key_plus);
        tvEqual = rootView.findViewById(R.id.tv_key_equal);

        txtMoney.setSelection(txtMoney.getText().length());

        btnAccept = rootView.findViewById(R.id.dialog_key_btnAccept);
        rootView.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);

        rootView.findViewById(R.id.dialog_key_btnKeyNegative).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_key_btnKeyBack).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_key_btnKeyClear).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_key_btnKey0).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_key_btnKey000).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_key_btnKey1).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_key_btnKey2).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_key_btnKey3).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_key_btnKey4).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_key_btnKey5).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_key_btnKey6).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_key_btnKey7).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_key_btnKey8).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_key_btnKey9).setOnClickListener(this);

        tvMinus.setOnClickListener(this);
        tvPlus.setOnClickListener(this);
        tvEqual.setOnClickListener(this);
        btnAccept.setOnClickListener(this);

        btnMinus = rootView.findViewById(R.id.dialog_key_btnKeyMinus);
        btnMinus.setOnClickListener(this);

        btnPlus = rootView.findViewById(R.id.dialog_key_btnKeyPlus);
        btnPlus.setOnClickListener(this);

        btnComma = rootView.findViewById(R.id.dialog_key_btnKeyComma);
        btnComma.setText(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));

        // The separator key shows the shared decimal separator, but it is enabled and given a
        // listener only when the value type allows fraction digits.
        if (getDecimalDigits() > 0) {
            btnComma.setEnabled(true);
            btnComma.setOnClickListener(this);
        } else {
            btnComma.setEnabled(false);
        }


        tvTitle = rootView.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);


        txtMoney.clearFocus();
        txtMoney.setFocusable(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            txtMoney.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().equalsIgnoreCase("0") || editable.toString().equalsIgnoreCase("")) {
                        btnMinus.setEnabled(false);
                        btnMinus.setClickable(false);
                    } else {
                        btnMinus.setEnabled(true);
                        btnMinus.setClickable(true);
                    }
                }
            });
            if (maxLength > 0) {
                txtMoney.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            SoftKeyboardHelper.hideKeyboard(getActivity(), txtMoney);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Step-up key: evaluates the whole expression, adds 1, and replaces the text with
                // the result formatted using default-locale symbols, with the cursor at the end.
                case R.id.dialog_key_btnKeyPlus: {
                    evaluateExpression(txtMoney.getText().toString(), SignType.PLUS, true);
                    total = total + 1;
                    txtMoney.setText(formatNumber(total, new DecimalFormatSymbols()));
                    txtMoney.setSelection(txtMoney.getText().toString().length());
                    break;
                }

                // A selection that starts at 0, like the select-all made in onViewCreated, only
                // moves the cursor to the end. Otherwise a sign just before the cursor is removed
                // first, and the separator is added only if the current operand lacks one.
                case R.id.dialog_key_btnKeyComma:
                    if (txtMoney.getSelectionStart() != txtMoney.getSelectionEnd() && txtMoney.getSelectionStart() == 0) {
                        txtMoney.setSelection(txtMoney.getText().toString().length());
                    } else {
                        removeOperator();
                    }
                    if (canAddDecimal())
                        insertKey(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
                    break;

                case R.id.dialog_key_btnKeyClear:
                    clear();
                    break;
                case R.id.dialog_key_btnKeyBack:
                    onBackspace();
                    break;
                // Cancel and close pass the value from getOriginalText to the listener, as a value
                // and as a string, and then dismiss. Accept does not dismiss; the listener
                // receives this dialog for that.
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel:
                    listener.onClickCancel(this, txtMoney.getOriginalText(), txtMoney.getOriginalText().toString());
                    this.dismiss();
                    break;

                // Step-down key: subtracts 1 but floors at 0, so a total of 3 becomes 2 while 0.5
                // or any negative total becomes 0.
                case R.id.dialog_key_btnKeyMinus: {
                    evaluateExpression(txtMoney.getText().toString(), SignType.PLUS, true);
                    if (total > 1) {
                        total = total - 1;
                    } else {
                        total = 0;
                    }
                    txtMoney.setText(formatNumber(total, new DecimalFormatSymbols()));
                    txtMoney.setSelection(txtMoney.getText().toString().length());
                    break;
                }

                // Negate key: evaluates, flips the sign and clears the field, so insertKey's
                // empty-text branch writes the formatted result as is. "5+3" becomes "-8", and
                // accept is shown because only one value remains.
                case R.id.dialog_key_btnKeyNegative:
                    evaluateExpression(txtMoney.getText().toString(), SignType.PLUS, true);
                    total = total * (-1);
                    txtMoney.setText("");
                    insertKey(formatByType(total));
                    btnAccept.setVisibility(View.VISIBLE);
                    tvEqual.setVisibility(View.GONE);
                    break;
                case R.id.dialog_key_btnKey0:
                case R.id.dialog_key_btnKey1:
                case R.id.dialog_key_btnKey2:
                case R.id.dialog_key_btnKey3:
                case R.id.dialog_key_btnKey4:
                case R.id.dialog_key_btnKey5:
                case R.id.dialog_key_btnKey6:
                case R.id.dialog_key_btnKey7:
                case R.id.dialog_key_btnKey8:
                case R.id.dialog_key_btnKey9:
                case R.id.dialog_key_btnKey000:
                    // The digit is accepted when the absolute value of the current operand
                    // followed by the key stays within isWithinLimit, or when the whole text is
                    // selected, since the key then replaces everything. For a QUANTITY operand
                    // "12345678", the key "9" is rejected.
                    String tmpStr = getCurrentOperand() + ((TextView) v).getText().toString();
                    if (isWithinLimit(Math.abs(CommonUtils.parseNegativeNumber(tmpStr).doubleValue()))) {
                        insertKey(((TextView) v).getText().toString());
                    } else if (txtMoney.getSelectionStart() == 0 && txtMoney.getSelectionEnd() == txtMoney.getText().length()) {
                        insertKey(((TextView) v).getText().toString());
                    }
                    break;
                // Evaluates the displayed text into total and passes it with the displayed string
                // to the listener.
                case R.id.dialog_key_btnAccept:
                    CommonUtils.disableViewBriefly(v);
                    evaluateExpression(txtMoney.getText().toString(), SignType.PLUS, true);
                    listener.onClickAccept(this, total, txtMoney.getText().toString());
                    break;

                // The minus and plus keys handle the selection as the separator key does, then
                // deleteChar removes a sign next to the cursor, so a new sign replaces an existing
                // one instead of stacking.
                case R.id.tv_key_minus:
                    if (txtMoney.getSelectionStart() != txtMoney.getSelectionEnd() && txtMoney.getSelectionStart() == 0) {
                        txtMoney.setSelection(txtMoney.getText().toString().length());
                    } else {

                        removeOperator();
                    }
                    deleteChar();
                    insertKey(context.getString(R.string.common_label_minus));
                    break;

                case R.id.tv_key_plus:
                    if (txtMoney.getSelectionStart() != txtMoney.getSelectionEnd() && txtMoney.getSelectionStart() == 0) {
                        txtMoney.setSelection(txtMoney.getText().toString().length());
                    } else {

                        removeOperator();
                    }
                    deleteChar();
                    insertKey(context.getString(R.string.common_label_plus));
                    break;

                // Equals key: evaluates the expression and shows the single formatted result,
                // switching back to the accept button.
                case R.id.tv_key_equal:
                    evaluateExpression(txtMoney.getText().toString(), SignType.PLUS, true);
                    txtMoney.setText("");
                    insertKey(formatByType(total));
                    btnAccept.setVisibility(View.VISIBLE);
                    tvEqual.setVisibility(View.GONE);
                    break;

            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The no-title feature is requested before the dialog content is set, which Android requires.
     * The layout is inflated with the constructor's context and no parent, and an initView failure
     * is logged while the view is still returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater2.inflate(R.layout.dialog_keyboard_general, null, false);

        try {
            initView(rootView);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return rootView;
    }

    /**
     * On tablets the dialog width is the screen width multiplied by a float dimension, so 0.5 on a
     * 1200 px screen gives 600 px, and tapping outside cannot cancel it. On phones the width is
     * the full screen width, and in both cases the height wraps its content.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getResources().getBoolean(R.bool.isTab)) {
                TypedValue value = new TypedValue();
                getResources().getValue(R.dimen.width_dialog_keyboard, value, true);
                int screenWidth = AppConfig.screenWidth;
                if (getDialog() != null && getDialog().getWindow() != null)
                    getDialog().getWindow().setLayout((int) (screenWidth * value.getFloat()), ViewGroup.LayoutParams.WRAP_CONTENT);
                setCancelable(false);
            } else {
                if (getDialog() != null && getDialog().getWindow() != null) {
                    getDialog().getWindow().setLayout(CommonUtils.getScreenWidth((Activity) context), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Selects all the text at first, so the first digit replaces the shown value, and the
     * separator and sign keys jump to the end instead of replacing it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            txtMoney.setSelection(0, txtMoney.getText().toString().length());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public enum InputLimit {
        MIN_INPUT,
        MAX_INPUT,
    }

    /**
     * Stores the arguments in fields rather than in fragment arguments, so only an instance built
     * through this constructor has them.
     */
    @SuppressLint({})
    public QSKeyboardGeneralDialog(Context context, Double value, String title, OnClickKeyboardDialog listener, ValueType valueType) {
        try {
            this.context = context;
            this.initialAmount = value;
            this.listener = listener;
            this.title = title;
            this.valueType = valueType;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }


    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Callback for the dialog's result: accept receives the evaluated total and the displayed
     * text, and cancel receives the value from getOriginalText.
     */
    public interface OnClickKeyboardDialog {
        void onClickAccept(QSKeyboardGeneralDialog dialog, Double money, String displayedText);

        void onClickCancel(QSKeyboardGeneralDialog dialog, Double money, String displayedText);
    }
}
