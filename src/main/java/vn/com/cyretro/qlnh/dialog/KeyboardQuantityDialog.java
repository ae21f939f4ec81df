/*
 * A quantity keypad dialog. Digit, decimal-separator, plus and minus keys edit a small formula
 * such as 12+3.5-1 in a calculator text field, and each edit is regrouped with thousands
 * separators and the cursor moved to match. appendInput puts a key at the cursor. buildFormula
 * then rebuilds the display: it splits on signs, passes each operand through reformatValue and
 * formatNumber, and leaves the text in resultBuilder. accumulate evaluates the same text left to
 * right into total, which the accept, equal and step-by-one keys read right after calling it.
 * Accept passes the total to the listener only when it reaches minQuantity, or is above zero when
 * no minimum is set.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.SignType;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * The view is inflated in onCreateView through the context field, and results go out through
 * listener, so both must hold values before the dialog is created and a key is pressed.
 */
public class KeyboardQuantityDialog extends DialogFragment implements View.OnClickListener {
    private Context context;
    private OnClickKeyboardDialog listener;
    /**
     * Written into the field by initView through CommonUtils.formatQuantity as the starting value.
     */
    private Double initialValue;
    /**
     * Lower bound checked on accept. When null, any total above zero passes; otherwise the total
     * must be at least this value.
     */
    private Double minQuantity = null;
    /**
     * Operator keys that insert a plus or minus sign into the formula, and the equal key that
     * collapses it to its total.
     */
    private TextView minusKeyView;
    private TextView plusKeyView;
    private TextView equalKeyView;
    /**
     * Title label; its layout passes also trigger the soft-keyboard hiding set up in
     * onActivityCreated.
     */
    private TextView titleView;
    /**
     * The calculator field holding the formula text; every key handler reads its text and
     * selection and writes them back.
     */
    private MISAEditTextCalculator moneyEditText;
    /**
     * Scratch copy of the field text shared by appendInput, removeOperatorAtCursor and
     * onBackspace; each reloads it from the field before using it.
     */
    private String currentText = "";
    /**
     * Characters reformatValue treats as breaks between operands, while accumulate and
     * buildFormula split only on plus and minus.
     */
    private String operators = "+-*/";
    /**
     * Only onBackspace uses it, holding the cursor position before a single-character delete.
     */
    private int cursorPosition;
    /**
     * Running result of accumulate; it is reset to zero only when accumulate is called with
     * isFrist true.
     */
    private double total = 0;
    /**
     * Output of buildFormula; a call with resetResult true replaces it and the recursive calls
     * append to it.
     */
    private StringBuilder resultBuilder;
    /**
     * Step keys that add or subtract one from the evaluated total, separate from the operator keys
     * above; minusButton is disabled while the field shows 0 or nothing.
     */
    private TextView plusButton;
    private TextView minusButton;
    private TextView commaButton;

    /**
     * Thêm ký tự nhập vào
     */
    private void appendInput(String result) {
        // Inserts one key (digit, decimal separator, plus or minus) at the cursor and rewrites the
        // field with regrouped operands. countMRL measures how many characters the regrouping
        // added, so the cursor lands just after the typed key. For example, with comma grouping,
        // field 999, cursor 3 and key 9, the raw text 9999 becomes 9,999, countMRL is 1, and the
        // cursor goes to 3+1+1=5.
        try {
            currentText = moneyEditText.getText().toString();
            // An empty field or a lone zero is replaced outright: a separator gives 0 followed by
            // the separator, a sign key leaves 0 in place, and any digit replaces the zero.
            if (currentText.length() == 0 || currentText.equals("0")) {// rỗng hoặc bằng 0 -> nhập bình thường
                if (result.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {//nhập dấu , thì 0 đứng trước
                    currentText = "0" + result;
                } else {
                    if (result.equals(context.getString(R.string.common_label_minus)) || result.equals(context.getString(R.string.common_label_plus))) {
                        currentText = "0";
                    } else {
                        currentText = result;
                    }
                }
                moneyEditText.setText(currentText);
                moneyEditText.requestFocus();
                moneyEditText.setSelection(currentText.length());
            } else {
                // With a selection the key replaces the selected range; with a point cursor start
                // equals end and the key is simply inserted.
                int selectionStart = moneyEditText.getSelectionStart();
                int selectionEnd = moneyEditText.getSelectionEnd();
                boolean setMinus = false;
                //bỏ dấu trừ ở đầu
                if (currentText.substring(0, 1).equals(getString(R.string.common_label_minus))) {
                    setMinus = true;
                    currentText = currentText.substring(1);
                    selectionStart -= 1;
                    selectionEnd -= 1;
                    if (selectionEnd < 0) {
                        selectionEnd = 0;
                    }
                    if (selectionStart < 0) {
                        selectionStart = 0;
                    }
                }
                // countMRL is the display length minus the raw length, that is, the number of
                // grouping separators gained or lost by reformatting.
                boolean isAddDot = false;// có thêm dấu . ở cuối không (con trỏ đứng cuối chuỗi)
                int countMRL = 0;
                String displayText = "";
                //case nhập dấu '.'
                if (result.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    //case cuối chuỗi
                    if (selectionEnd == currentText.length()) {
                        // Separator at the end: any selection and a trailing sign are dropped,
                        // then the raw text plus the separator is shown unformatted, because
                        // formatting a value like 12. through Double and DecimalFormat prints 12
                        // and would lose the separator.
                        currentText = currentText.substring(0, selectionStart);// cắt đi con trỏ
                        String stringAppend = currentText.substring(currentText.length() - 1);
                        //Nếu kí tự cuối cùng là dấu + hoặc - và nhập dấu . tiếp
                        if (stringAppend.equals(context.getString(R.string.common_label_minus)) || stringAppend.equals(context.getString(R.string.common_label_plus))) {
                            currentText = currentText.substring(0, currentText.length() - 1);// cắt đi con trỏ
                            selectionStart -= 1;
                        }
                        buildFormula(currentText, SignType.PLUS, true);
                        countMRL = resultBuilder.toString().length() - currentText.length();
                        currentText += result;
                        displayText = currentText;
                    } else {
                        //case giữa chuỗi
                        String stringCheck = currentText.substring(selectionEnd);
                        // Separator mid-text: isAddDot is set when the text after the cursor holds
                        // no sign and parses to zero, and the separator is then re-appended after
                        // formatting so it is not lost.
                        isAddDot = !(stringCheck.contains(getString(R.string.common_label_plus)) || stringCheck.contains(getString(R.string.common_label_minus)))
                                && CommonUtils.parseDouble(stringCheck).doubleValue() == 0 && result.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));

                        currentText = currentText.substring(0, selectionStart) + result + currentText.substring(selectionEnd);
                        // A sign right before the new separator is removed, so an operand never
                        // starts with a separator. For example, 5+3 with the cursor at 2 becomes
                        // 5+.3 and then 5.3.
                        String replace = currentText.substring(selectionStart - 1, selectionStart);
                        if (replace.equals(context.getString(R.string.common_label_minus)) || replace.equals(context.getString(R.string.common_label_plus))) {
                            currentText = currentText.substring(0, selectionStart - 1) + currentText.substring(selectionStart);
                            selectionStart -= 1;
                        }
                        buildFormula(currentText, SignType.PLUS, true);
                        displayText = resultBuilder.toString();
                        countMRL = displayText.length() - currentText.length();
                        if (isAddDot) {
                            displayText += String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                        }
                    }
                } else {
                    //các case nhập còn lại
                    if (result.equals(context.getString(R.string.common_label_minus)) || result.equals(context.getString(R.string.common_label_plus))) {
                        // Case nhập dấu - , +
                        //case cuối chuỗi
                        if (selectionEnd == currentText.length()) {
                            // Sign at the end: a trailing separator is dropped first, so 12.
                            // followed by plus becomes 12+, and the sign is appended raw to the
                            // text.
                            currentText = currentText.substring(0, selectionStart);// cắt đi con trỏ
                            String stringAppend = currentText.substring(currentText.length() - 1);
                            //Nếu kí tự cuối cùng là dấu . và nhập dấu +,- tiếp
                            if (stringAppend.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                                currentText = currentText.substring(0, currentText.length() - 1);// cắt đi con trỏ
                                selectionStart -= 1;
                            }
                            buildFormula(currentText, SignType.PLUS, true);
                            countMRL = resultBuilder.toString().length() - currentText.length();
                            currentText += result;
                            displayText = currentText;
                        } else {
                            //case giữa chuỗi
                            isAddDot = CommonUtils.parseDouble(currentText.substring(selectionEnd)).doubleValue() == 0
                                    && result.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
                            // Sign mid-text: the sign is inserted and a separator just before it
                            // is removed. For example, 1.5 with the cursor at 2 and minus becomes
                            // 1.-5 and then 1-5.
                            currentText = currentText.substring(0, selectionStart) + result + currentText.substring(selectionEnd);
                            String replace = currentText.substring(selectionStart - 1, selectionStart);
                            if (replace.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                                currentText = currentText.substring(0, selectionStart - 1) + currentText.substring(selectionStart);
                                selectionStart -= 1;
                            }
                            buildFormula(currentText, SignType.PLUS, true);
                            displayText = resultBuilder.toString();
                            countMRL = displayText.length() - currentText.length();
                        }
                    } else {
                        // Case nhập ký tự số
                        isAddDot = CommonUtils.parseDouble(currentText.substring(selectionEnd)).doubleValue() == 0
                                && result.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
                        // A 0 typed at the end right after the separator, or after separator-zero,
                        // is not inserted. Instead the text is formatted without it and
                        // separator-zero is appended, since formatting 1. or 1.0 would print 1. So
                        // 1. plus 0 shows 1.0, and 1.0 plus 0 stays 1.0, with the cursor at the
                        // end.
                        String decimalSeparator = String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                        String decimalZero = decimalSeparator + "0";
                        // nhập 0 ở cuối chuỗi ngay sau dấu thập phân thì giữ lại phần ",0"
                        if (result.equals("0") && selectionEnd == moneyEditText.length()
                                && (currentText.substring(selectionEnd - 1).equals(decimalSeparator)
                                || selectionEnd >= 2 && currentText.substring(selectionEnd - 2).equals(decimalZero))) {
                            buildFormula(currentText, SignType.PLUS, true);
                            resultBuilder.append(decimalZero);
                            isAddDot = true;
                        } else {
                            // Any other digit is spliced in over the selection and the whole
                            // formula is reformatted. reformatValue strips the grouping separators
                            // already in the text and rebuilds them, so with comma grouping 1,234
                            // plus a 5 at the end becomes 12,345.
                            currentText = currentText.substring(0, selectionStart) + result + currentText.substring(selectionEnd);
                            buildFormula(currentText, SignType.PLUS, true);
                        }
                        displayText = resultBuilder.toString();
                        countMRL = displayText.length() - currentText.length();
                    }
                }
                // The leading minus removed earlier is restored, and countMRL grows by one so the
                // cursor still lines up with the longer text.
                if (setMinus) {
                    countMRL += 1;
                    displayText = String.format("%s%s", getString(R.string.common_label_minus), displayText);
                }
                moneyEditText.setText(displayText);
                moneyEditText.requestFocus();
                // Cursor placement: isAddDot puts it at the end; a separator key puts it one past
                // the insertion point without countMRL; anything else goes to the insertion point
                // plus the key length plus countMRL, clamped to the display length.
                if (isAddDot) {
                    moneyEditText.setSelection(displayText.length());
                } else {
                    if (result.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                        moneyEditText.setSelection(selectionStart + result.length());
                    } else {
                        int lengthChange = selectionStart + result.length() + countMRL;
                        if (lengthChange > displayText.length()) {
                            lengthChange = displayText.length();
                        }
                        moneyEditText.setSelection(lengthChange);
                    }
                }
            }
        } catch (Exception ex) {
            // A thrown exception is logged and the field keeps whatever text it last received.
            CommonUtils.logException(ex);
        }
    }

    /**
     * Tính số lượng nhập vào
     */
    private void accumulate(String quantityNumeric, SignType actionPlus, boolean isFrist) {
        // Evaluates a plus/minus formula left to right. It peels off the first operand, applies it
        // with the sign that came before it, and recurses on the rest with the sign that follows.
        // For 5-2+1: 5 is added (total 5), 2 is subtracted (3), then 1 is added (4). Callers pass
        // PLUS with isFrist true, so total starts from zero.
        try {
            //khởi tạo giá trị mặc định
            if (isFrist) {
                total = 0;
            }
            // Splits on the literal characters + and -, whereas buildFormula looks the signs up
            // from string resources.
            int indexPlus = quantityNumeric.indexOf("+");
            int indexMinus = quantityNumeric.indexOf("-");

            //trường hợp không chứa dấu + hoặc - nữa thì thực hiện tính toán (cũng là điểm dừng của đệ quy)
            if (indexPlus == -1 && indexMinus == -1) {
                // Base case: the remaining text is a single operand, parsed with
                // CommonUtils.parseDouble and applied with the sign that preceded it.
                applyOperand(actionPlus, CommonUtils.parseDouble(quantityNumeric));
            } else {
                //vẫn chứa dấu + hoặc - thì tiếp tục tính cho đến khi xong
                if (indexMinus != -1 && (indexPlus == -1 || indexPlus >= indexMinus)) {
                    applyOperand(actionPlus, CommonUtils.parseDouble(quantityNumeric.substring(0, indexMinus)));
                    accumulate(quantityNumeric.substring(indexMinus + 1), SignType.MINUS, false);
                } else {
                    applyOperand(actionPlus, CommonUtils.parseDouble(quantityNumeric.substring(0, indexPlus)));
                    accumulate(quantityNumeric.substring(indexPlus + 1), SignType.PLUS, false);
                }
            }
        } catch (Exception ex) {
            // A failure is logged, and total keeps whatever had been applied before it.
            CommonUtils.logException(ex);
        }
    }

    /**
     * Xử lý khi nhấn xóa tại vị trí con trỏ
     */
    private void deleteAtCursor() {
        // Runs before an operator key. It removes a selected range together with a plus or minus
        // directly before or after it; with a point cursor it removes only such neighbouring
        // signs, so the new operator replaces one instead of doubling it. For example, 5+3 with
        // the cursor at 2 becomes 53 with the cursor at 1.
        try {
            String text = moneyEditText.getText().toString();
            int startSelection = moneyEditText.getSelectionStart();
            int endSelection = moneyEditText.getSelectionEnd();
            //Check chuỗi nếu rỗng hoặc con trỏ đầu cuối chuỗi thì bỏ qua
            if (text.length() == 0 || (startSelection == 0 && endSelection == text.length())) {
                return;
            }
            String subFristCharacter = "";
            String subLastCharacter = "";

            //check con trỏ đang là 1 điểm
            if (startSelection == endSelection) {
                // A point cursor at the start has nothing before it, so only the first character
                // is checked.
                if (startSelection == 0) {
                    //Lấy ký tự đầu tiên
                    subLastCharacter = text.substring(0, 1);
                } else if (endSelection == text.length()) {
                    subFristCharacter = text.substring(startSelection - 1, startSelection);
                } else {
                    //Lấy ký tự trước đó và ký tự ngay sau con trỏ
                    subFristCharacter = text.substring(startSelection - 1, startSelection);
                    subLastCharacter = text.substring(endSelection, endSelection + 1);
                }
            } else {
                //Lấy ký tự trước đó và ký tự ngay sau con trỏ
                if (startSelection > 0) subFristCharacter = text.substring(startSelection - 1, startSelection);
                if (endSelection < text.length()) subLastCharacter = text.substring(endSelection, endSelection + 1);
            }
            String textResult = "";
            // A sign just before the cursor or selection is cut along with it, and the cursor
            // moves back one place.
            if (context.getString(R.string.common_label_minus).equals(subFristCharacter) || context.getString(R.string.common_label_plus).equals(subFristCharacter)) {
                textResult = text.substring(0, startSelection - 1);
                startSelection -= 1;
            } else {
                textResult = text.substring(0, startSelection);
            }
            //so sánh ký tự sau con trỏ là + hoặc -
            boolean isMinus = context.getString(R.string.common_label_minus).equals(subLastCharacter);
            boolean isPlus = context.getString(R.string.common_label_plus).equals(subLastCharacter);
            // A sign just after the cursor or selection is skipped when the tail is joined back
            // on.
            if (isMinus || isPlus) {
                textResult += text.substring(endSelection + 1, text.length());
            } else {
                textResult += text.substring(endSelection, text.length());
            }
            moneyEditText.setText(textResult);
            moneyEditText.setSelection(startSelection);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Kiểm tra trong số lượng nhập vào có chứa dâu . không
     */
    private boolean isDecimalAllowed() {
        try {
            // True when the operand around the cursor, as returned by getCurrentOperand, has no
            // decimal separator yet, so each operand gets at most one. An error returns false,
            // which blocks the key.
            return !getCurrentOperand().contains(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
    }

    /**
     * Nhấn xóa bàn phím số lượng
     */
    private void clearInput() {
        // Resets to 0 rather than empty, which the text watcher also treats as the state in which
        // the minus step key is disabled.
        moneyEditText.setText("0");
        moneyEditText.requestFocus();
        moneyEditText.setSelection(moneyEditText.getText().toString().length());
    }

    /**
     * Xóa tại vị trí giữa hoặc cuối dấu + -
     */
    private void removeOperatorAtCursor() {
        // Looks at the character just before a point cursor. If it is a sign at the end of the
        // text, the sign is dropped (5+ becomes 5, cursor 1). If it is a sign mid-text, a
        // separator or sign right after it is dropped instead (5+-3 with the cursor at 2 becomes
        // 5+3). Otherwise the text is written back unchanged and the cursor collapses to the
        // selection start.
        try {
            currentText = moneyEditText.getText().toString();
            int startCoundousCursor = moneyEditText.getSelectionStart();
            int endCoundousCursor = moneyEditText.getSelectionEnd();
            // With the cursor at position 0 this substring throws; the catch logs it and the field
            // is left untouched.
            String nameSub = currentText.substring(startCoundousCursor - 1, endCoundousCursor);
            if (nameSub.equals(context.getString(R.string.common_label_minus)) || nameSub.equals(context.getString(R.string.common_label_plus))) {
                if (endCoundousCursor == moneyEditText.length()) {
                    //xóa cuối cùng
                    currentText = currentText.substring(0, startCoundousCursor - 1);// cắt đi con trỏ
                    startCoundousCursor -= 1;
                } else {
                    String subBefore = currentText.substring(0, startCoundousCursor);
                    String subAfter = currentText.substring(endCoundousCursor);
                    if (subBefore.isEmpty()) {
                        //xóa đầu chuỗi
                        if(!subAfter.isEmpty()) {
                            String subCharacter = subAfter.substring(0, 1);
                            if (isOperatorOrSeparator(subCharacter)) {
                                subAfter = subAfter.substring(1);
                            }
                        }
                    } else {
                        //xóa giữa chuỗi
                        String subCharacterBefore = subBefore.substring(subBefore.length() - 1);
                        if (isOperatorOrSeparator(subCharacterBefore)) {
                            if(!subAfter.isEmpty()) {
                                String subCharacterAfter = subAfter.substring(0, 1);
                                if (isOperatorOrSeparator(subCharacterAfter)) {
                                    subAfter = subAfter.substring(1);
                                }
                            }
                        }
                    }
                    // Mid-text the sign itself stays in subBefore; only a following separator or
                    // sign is removed.
                    currentText = subBefore + subAfter;//cắt đi con trỏ
                }
            }
            moneyEditText.setText(currentText);
            moneyEditText.setSelection(startCoundousCursor);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Nhan xoa 1 ky tu nhap vao
     */
    private void onBackspace() {
        // Deletes the character before the cursor, or the selected range, then regroups the rest
        // and moves the cursor by the change in length. With comma grouping, 1,234 with the cursor
        // at 5 loses the 4, giving 1,23, reformatted to 123, so the cursor goes to 5-1-1=3.
        try {
            //lấy giá trị số lượng hiện tại
            currentText = moneyEditText.getText().toString();
            // A lone 0 is the floor and is left as it is.
            if(currentText.equals("0")){
                return;
            }
            int length = 1;
            // Both selection ends at 0 means there is nothing before the cursor, so nothing is
            // deleted.
            if (moneyEditText.getSelectionStart() > 0 || moneyEditText.getSelectionEnd() > 0) {
                //trường hợp con trỏ đang ở 1 điểm
                if (moneyEditText.getSelectionStart() == moneyEditText.getSelectionEnd()) {
                    length = currentText.length();
                    //check số lượng
                    if (length != 0) {
                        if (length != 1) {
                            int txtSelectionPosition;
                            txtSelectionPosition = moneyEditText.getSelectionStart();
                            cursorPosition = txtSelectionPosition;
                            int delta;
                            //trường hợp con trỏ lùi ký tự trước đó bằng dấu , thì lùi thêm 2 bước trả kết quả
                            if (cursorPosition > 1 && currentText.substring(cursorPosition - 1, cursorPosition).equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                                delta = 2;
                                currentText = currentText.substring(0, cursorPosition - delta) + currentText.substring(cursorPosition);
                            } else {
                                // bàn phím click xoá
                                delta = 1;
                                currentText = currentText.substring(0, cursorPosition - delta) + currentText.substring(cursorPosition);
                            }
                            String temp = reformatValue(currentText);
                            int changeNearPosition = temp.length() - currentText.length();
                            moneyEditText.setText(temp);
                            //trường hợp còn 1 ký tự là 0 thì con trỏ đứng sau giá trị 0
                            if (temp.equals("0")) {
                                moneyEditText.setSelection(temp.length());
                            } else {
                                moneyEditText.setSelection(cursorPosition - delta + changeNearPosition);
                            }
                        }
                        //trường hợp lựa chọn xóa 1 ký tự duy nhất thì không cho xóa
                        else {
                            // Deleting the last remaining character leaves 0 instead of an empty
                            // field.
                            currentText = "0";
                            moneyEditText.setText(currentText);
                            moneyEditText.setSelection(moneyEditText.length());
                        }
                    } else {
                        moneyEditText.setText(currentText);
                    }
                    moneyEditText.requestFocus();
                }
                //trường hợp đang quét chuột nó
                else {
                    int txtSelectionPosition = moneyEditText.getSelectionStart();
                    int txtSelectionPositionEnd = moneyEditText.getSelectionEnd();
                    //lấy chuỗi đầu và chuỗi sau
                    String foreString = currentText.substring(0, txtSelectionPosition);
                    String afterString = currentText.substring(txtSelectionPositionEnd);
                    currentText = foreString + afterString;//cat đi con trỏ
                    // Clearing the whole text through a selection also leaves 0.
                    if (currentText.isEmpty()) {
                        currentText = "0";
                    }
                    String temp = reformatValue(currentText);
                    int changeNearPosition = temp.length() - currentText.length();
                    moneyEditText.setText(temp);
                    moneyEditText.requestFocus();
                    //sau xóa thì con trỏ đứng sau phần tách 2 chuôi đầu 2 chuôi sau
                    moneyEditText.setSelection(txtSelectionPosition + changeNearPosition);
                    if (currentText.equals("0")) {
                        moneyEditText.setSelection(currentText.length());
                    } else {
                        moneyEditText.setSelection(txtSelectionPosition + changeNearPosition);
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Calculator click_Back");
        }
    }

    /**
     * check là kí tự + , - hoặc dấu thập phân
     */
    private boolean isOperatorOrSeparator(String variable) {
        try {
            // Matches the decimal separator from CommonUtils.decimalFormatSymbols or the plus and
            // minus resource labels; a lookup error returns false.
            return (variable.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator())) || variable.equals(context.getString(R.string.common_label_plus)) || variable.equals(context.getString(R.string.common_label_minus)));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
    }

    /**
     * Thực hiện tính toán
     */
    private void applyOperand(SignType action, double plus) {
        // Only MINUS subtracts; PLUS and any other value add.
        switch (action) {
            case PLUS:
                total += plus;
                break;
            case MINUS:
                total -= plus;
                break;
            default:
                total += plus;
        }
    }

    /**
     * Format số với tối đa 2 chữ số thập phân, có phân tách hàng nghìn
     */
    private String formatNumber(double value, DecimalFormatSymbols symbols) {
        // Uses a fresh DecimalFormat with the given symbols, grouping on and at most two fraction
        // digits, so with comma grouping and period decimal 1234.567 prints as 1,234.57 and 12.0
        // as 12. Extra digits are rounded by DecimalFormat's default HALF_EVEN mode. Null symbols
        // fall back to CommonUtils.decimalFormatSymbols.
        if (symbols == null) {
            symbols = CommonUtils.decimalFormatSymbols;
        }
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(symbols);
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setGroupingUsed(true);
        return decimalFormat.format(value);
    }

    /**
     * Hiển thị công thức nhập vào dưới dang có chuỗi + ký tự + hoặc - ở dưới + dồng bộ đếm số lượng
     */
    private void buildFormula(String formula, SignType action, boolean resetResult) {
        // Mirrors accumulate but builds text instead of a number. Each operand up to the first
        // sign goes through reformatValue, and the recursive call writes the sign it was given
        // before its operand, so with comma grouping 1234+5 becomes 1,234+5. Only the outer call
        // may pass resetResult true; recursive calls pass false so they append to the same
        // builder.
        try {
            //khởi tạo lần đầu
            if (resetResult) {
                resultBuilder = new StringBuilder();
            }

            int indexPlus = formula.indexOf(getString(R.string.common_label_plus));
            int indexMinus = formula.indexOf(getString(R.string.common_label_minus));

            //nối dấu + -
            if (!resultBuilder.toString().isEmpty()) {
                if (action == SignType.PLUS) {
                    resultBuilder.append(getString(R.string.common_label_plus));
                } else {
                    resultBuilder.append(getString(R.string.common_label_minus));
                }
            }

            //trường hợp không chứa dấu + hoặc - nữa thì thực hiện tính toán
            if (indexPlus == -1 && indexMinus == -1) {
                resultBuilder.append(reformatValue(formula));
            } else {
                //vẫn chứa dấu + hoặc - thì tiếp tục tính cho đến khi xong
                if (indexMinus != -1 && (indexPlus == -1 || indexPlus >= indexMinus)) {
                    String subNumber = formula.substring(0, indexMinus);
                    resultBuilder.append(reformatValue(subNumber));
                    buildFormula(formula.substring(indexMinus + 1), SignType.MINUS, false);
                } else {
                    String subNumber = formula.substring(0, indexPlus);
                    resultBuilder.append(reformatValue(subNumber));
                    buildFormula(formula.substring(indexPlus + 1), SignType.PLUS, false);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * lấy giá trị số lượng tại vị trí con trỏ
     */
    private String getCurrentOperand() {
        // Returns the operand the cursor sits in. It runs from the last plus or minus before the
        // selection start, sign included, to the next sign after the selection end, sign excluded,
        // leaving out any selected text. For example, 12+3.4-5 with the cursor at 5 gives +3.4.
        // Text without signs is returned whole, and an error gives an empty string.
        try {
            int indexPlus;
            int indexMinus;
            String numberCountEnd;
            String numberCountStar;
            String numberCount;
            String text = moneyEditText.getText().toString();
            int txtSelectionStart = moneyEditText.getSelectionStart();
            int txtSelectionEnd = moneyEditText.getSelectionEnd();
            indexPlus = text.indexOf("+");
            indexMinus = text.indexOf("-");
            if (indexPlus == -1 && indexMinus == -1) {
                numberCount = text;
            } else {
                //lấy chuỗi đầu và chuỗi sau
                String foreString = text.substring(0, txtSelectionStart);
                String afterString = text.substring(txtSelectionEnd);
                //số dấu +-
                int inPositiveCharacter_Before_Index = foreString.lastIndexOf("+");
                int inMinusCharacter_Before_Index = foreString.lastIndexOf("-");
                //số dấu +-
                int inPositiveCharacter_Next_Index = afterString.indexOf("+");
                int inMinusCharacter_Next_Index = afterString.indexOf("-");

                //Cat chuỗi bắt đầu
                if ((inPositiveCharacter_Before_Index != -1) && (inPositiveCharacter_Before_Index > inMinusCharacter_Before_Index)) {
                    numberCountStar = foreString.substring(inPositiveCharacter_Before_Index);
                } else if ((inMinusCharacter_Before_Index != -1) && (inMinusCharacter_Before_Index > inPositiveCharacter_Before_Index)) {
                    numberCountStar = foreString.substring(inMinusCharacter_Before_Index);
                } else {
                    numberCountStar = foreString;
                }
                //cat chuỗi kết thúc
                if ((inPositiveCharacter_Next_Index != -1) && (inMinusCharacter_Next_Index == -1 || inPositiveCharacter_Next_Index < inMinusCharacter_Next_Index)) {
                    numberCountEnd = afterString.substring(0, inPositiveCharacter_Next_Index);
                } else if (inMinusCharacter_Next_Index != -1) {
                    numberCountEnd = afterString.substring(0, inMinusCharacter_Next_Index);
                } else {
                    numberCountEnd = afterString;
                }
                numberCount = numberCountStar + numberCountEnd;
            }
            return numberCount;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return "";
        }
    }

    /**
     * Format lại cho chuỗi vừa thao tác trả về
     */
    private String reformatValue(String value) {
        // Normalises text for parsing. It removes grouping separators, turns the locale decimal
        // separator into a period, then parses each run of non-operator characters with
        // Double.parseDouble and formats it with formatNumber, copying operators between runs.
        // With comma grouping, 1,2345+6 becomes 12345+6 and then 12,345+6. Blank input gives an
        // empty string.
        String result = "";
        try {
            if (CommonUtils.isNullOrBlank(value)) {
                return "";
            }
            String reFormat = value.replace(String.valueOf(CommonUtils.decimalFormatSymbols.getGroupingSeparator()), "");
            reFormat = reFormat.replace(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()), ".");
            if (reFormat.indexOf("+") != -1 || reFormat.indexOf("-") != -1 || reFormat.indexOf("*") != -1 || reFormat.indexOf("/") != -1) {
                String subString = "";
                String resultFormat = "";
                for (int i = 0; i < reFormat.length(); i++) {
                    //trong giá trị không chứa kí tự thuộc + - * /
                    if (!this.operators.contains(String.valueOf(reFormat.charAt(i)))) {
                        //nối kí tự liên tiếp không cắt
                        subString = subString.concat(String.valueOf(reFormat.charAt(i)));
                    } else {
                        //trường hợp kí tự là + - * / thì cắt thành các đoạn và format từng đoạn trong resultFormat
                        if (!CommonUtils.isNullOrBlank(subString)) {
                            // An empty run, such as between two adjacent operators, formats as
                            // nothing, so the operator is copied on its own.
                            resultFormat = formatNumber(Double.parseDouble(subString), CommonUtils.decimalFormatSymbols);
                        }
                        result += resultFormat + String.valueOf(reFormat.charAt(i));
                        subString = "";
                        resultFormat = "";
                    }
                }
                // The final run after the last operator is formatted here; if it is itself an
                // operator string, it is copied unchanged.
                if (!CommonUtils.isNullOrBlank(subString)) {
                    if (!this.operators.contains(subString)) {
                        result += formatNumber(Double.parseDouble(subString), CommonUtils.decimalFormatSymbols);
                    } else {
                        result += subString;
                    }
                }
            } else {
                result = formatNumber(Double.parseDouble(reFormat), CommonUtils.decimalFormatSymbols);
            }
        } catch (Exception e) {
            // A run that fails to parse stops the work: the exception is logged and the text built
            // so far is returned, which is empty when the input had no operator.
            CommonUtils.logExceptionWithMessage(e, "CalculatorActivity reFormatValue");
        }
        return result;
    }

    /**
     * Khoi tao du lieu
     */
    public void initView(View view) {
        //textView hien thi tien
        moneyEditText = (MISAEditTextCalculator) view.findViewById(R.id.dialog_key_txtMoney);
        // Starts from initialValue formatted by CommonUtils.formatQuantity, with the cursor at the
        // end.
        moneyEditText.setText(CommonUtils.formatQuantity(initialValue));
        //textview hien thi nhung gi đang làm
        minusKeyView = (TextView) view.findViewById(R.id.tv_key_minus);
        plusKeyView = (TextView) view.findViewById(R.id.tv_key_plus);
        equalKeyView = (TextView) view.findViewById(R.id.tv_key_equal);
        moneyEditText.setSelection(this.moneyEditText.getText().length());
        //button
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKeyBack).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKeyClear).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey0).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey1).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey2).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey3).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey4).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey5).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey6).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey7).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey8).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey9).setOnClickListener(this);
        minusKeyView.setOnClickListener(this);
        plusKeyView.setOnClickListener(this);
        equalKeyView.setOnClickListener(this);

        minusButton = (TextView) view.findViewById(R.id.dialog_key_btnKeyMinus);
        minusButton.setOnClickListener(this);

        plusButton = (TextView) view.findViewById(R.id.dialog_key_btnKeyPlus);
        plusButton.setOnClickListener(this);

        commaButton = (TextView) view.findViewById(R.id.dialog_key_btnKeyComma);
        // The decimal key shows the separator from CommonUtils.decimalFormatSymbols, the same
        // character the parsing and formatting methods look for.
        commaButton.setText(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
        commaButton.setOnClickListener(this);

        //Tên màn hình
        titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        titleView.setText(getString(R.string.common_label_enter_quantity));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has called initView, so moneyEditText, minusButton and titleView
        // are already bound.
        try {
            this.moneyEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The minus step key is disabled on 0 or empty text, where subtracting one
                    // would still give 0.
                    if (editable.toString().equalsIgnoreCase("0") || editable.toString().equalsIgnoreCase("")) {
                        minusButton.setEnabled(false);
                        minusButton.setClickable(false);
                    } else {
                        minusButton.setEnabled(true);
                        minusButton.setClickable(true);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }
            });

            // tối ưu ẩn bàn phím ảo
            titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), titleView);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_key_btnKey1:
            case R.id.dialog_key_btnKey2:
            case R.id.dialog_key_btnKey3:
            case R.id.dialog_key_btnKey4:
            case R.id.dialog_key_btnKey5:
            case R.id.dialog_key_btnKey6:
            case R.id.dialog_key_btnKey7:
            case R.id.dialog_key_btnKey8:
            case R.id.dialog_key_btnKey9:
            case R.id.dialog_key_btnKey0:
                try {
                    // A digit is refused once the operand at the cursor, with grouping separators
                    // removed, is longer than nine characters. Its leading sign and decimal
                    // separator count toward that length, so digit keys cannot grow an operand
                    // past ten characters.
                    String calc = getCurrentOperand();
                    if (calc.replace(String.valueOf(CommonUtils.decimalFormatSymbols.getGroupingSeparator()), "").length() > 9) {
                        break;
                    }
                    appendInput(((TextView) view).getText().toString());
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            case R.id.dialog_key_btnKeyBack:
                try {
                    onBackspace();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            case R.id.dialog_key_btnKeyClear:
                try {
                    clearInput();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            case R.id.dialog_key_btnKeyComma:
                try {
                    // Separator key: removeOperatorAtCursor runs first, then the separator is
                    // inserted only if isDecimalAllowed finds none in the current operand.
                    removeOperatorAtCursor();
                    if (this.isDecimalAllowed()) {
                        appendInput(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
                    }
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            case R.id.dialog_key_btnKeyMinus:
                try {
                    // Minus step: the formula is evaluated and one is subtracted, and totals of
                    // one or less become 0, so 3 gives 2, 1 gives 0 and 0.5 gives 0.
                    String numbericCount = this.moneyEditText.getText().toString();
                    this.accumulate(numbericCount, SignType.PLUS, true);
                    if (this.total > 1) {
                        this.total -= 1;
                    } else {
                        this.total = 0;
                    }
                    // The result replaces the formula in the field and is formatted with
                    // CommonUtils.decimalFormatSymbols.
                    this.moneyEditText.setText(formatNumber(this.total, CommonUtils.decimalFormatSymbols));
                    this.moneyEditText.setSelection(this.moneyEditText.getText().toString().length());
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;

            case R.id.dialog_key_btnKeyPlus:
                try {
                    // Plus step: the formula is evaluated, one is added with no upper bound, and
                    // the formatted total replaces the formula with the cursor at the end.
                    String numbericCountPlus = this.moneyEditText.getText().toString();
                    this.accumulate(numbericCountPlus, SignType.PLUS, true);

                    this.total += 1;
                    this.moneyEditText.setText(formatNumber(this.total, CommonUtils.decimalFormatSymbols));
                    this.moneyEditText.setSelection(this.moneyEditText.getText().toString().length());
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;

            case R.id.dialog_key_btnCancel:
            case R.id.btn_title_dialog_close:
                try {
                    // Cancel and close pass the field's getOriginalText result to the listener,
                    // then dismiss the dialog.
                    this.listener.onClickCancel(this, this.moneyEditText.getOriginalText());
                    this.dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            case R.id.dialog_key_btnAccept:
                try {
                    // Blank text shows a message and returns without evaluating.
                    String numbericCountEnd = this.moneyEditText.getText().toString().trim();
                    if (numbericCountEnd.equals("")) {
                        MessageDialog2 dialog = new MessageDialog2(getActivity(), context.getString(R.string.common_msg_quantity_must_not_be_null));
                        dialog.show();
                        return;
                    }
                    this.accumulate(this.moneyEditText.getText().toString(), SignType.PLUS, true);
                    // With minQuantity 2, a total of 2 is accepted and 1.5 shows the minimum
                    // message; with no minimum, only totals above zero pass. The dialog is not
                    // dismissed here; the listener receives the dialog instance with the total.
                    if ((this.minQuantity != null && this.total >= this.minQuantity) || (this.minQuantity == null && this.total > 0)) {
                        this.listener.onClickAccept(this, total);
                    } else {
                        if(this.minQuantity == null) {
                            MessageDialog2 dialog = new MessageDialog2(getActivity(), context.getString(R.string.common_msg_quantity_must_greater_than_0));
                            dialog.show();
                        }
                        else
                        {
                            MessageDialog2 dialog = new MessageDialog2(getActivity(),String.format(context.getString(R.string.common_msg_quantity_must_greater_than_min_number),CommonUtils.formatQuantity(this.minQuantity)));
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            // Neu la dau +
            case R.id.tv_key_plus:
                //thực hiện xóa dấu BĐ nếu có
                removeOperatorAtCursor();

                //xóa vần nhập tại vị trí của con
                deleteAtCursor();

                // After both removals, appendInput adds the plus sign, which it drops if the field
                // is empty or 0.
                appendInput(context.getString(R.string.common_label_plus));
                break;

            // Neu la dau -
            case R.id.tv_key_minus:
                // These three calls run in this order so that a sign or separator next to the
                // cursor, and any selection, are gone before the new sign goes in. For example, 5+
                // with the cursor at the end and minus ends as 5-.
                removeOperatorAtCursor();
                //xóa vần nhập tại vị trí của con
                deleteAtCursor();
                //thực hiện
                appendInput(context.getString(R.string.common_label_minus));
                break;

            case R.id.tv_key_equal:
                // Equal: the formula is evaluated, the field is cleared, and the formatted total
                // goes through appendInput, whose empty-text branch writes it whole with the
                // cursor at the end.
                this.accumulate(this.moneyEditText.getText().toString(), SignType.PLUS, true);
                this.moneyEditText.setText("");
                appendInput(CommonUtils.formatQuantity(this.total));
                break;
        }
    }

    /**
     * Cancel receives the field's getOriginalText result; accept receives the evaluated total.
     */
    public interface OnClickKeyboardDialog {
        void onClickCancel(KeyboardQuantityDialog dialog, Double oldMoney);

        void onClickAccept(KeyboardQuantityDialog dialog, Double newMoney);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // request a window without the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // requestFeature must run before any content is added, so the title is removed first.
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_keyboard_quantity, null, false);
        try {
            this.initView(view);
            //Ẩn bàn phím
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        try {
            // On tablets (R.bool.isTab) the window width is a float fraction read from a dimen
            // times AppConfig.screenWidth, so 0.5 of 1600 px gives 800 px, and the dialog cannot
            // be cancelled by back or an outside touch. Phones use the full screen width taken
            // from the context cast to an Activity.
            if (getResources().getBoolean(R.bool.isTab)) {
                TypedValue outValue = new TypedValue();
                getResources().getValue(R.dimen.width_dialog_keyboard, outValue, true);
                float percent = outValue.getFloat();
                int screenWidth = AppConfig.screenWidth;
                if (dialog != null && dialog.getWindow() != null) {
                    dialog.getWindow().setLayout((int) (percent * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
                }
                setCancelable(false);
            } else {
                if (dialog != null && dialog.getWindow() != null) {
                    dialog.getWindow().setLayout(CommonUtils.getScreenWidth((Activity) context), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Selects the whole value, so the first key handled through the selection range
            // replaces it, then moves focus from the field to the title.
            this.moneyEditText.setSelection(0, this.moneyEditText.getText().toString().length());
            titleView.setFocusable(true);
            titleView.requestFocus();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
