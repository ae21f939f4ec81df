/*
 * A DialogFragment with a digit keypad for editing three head counts on an order: the total number
 * of customers, students and PWD. Tapping a row selects which count the keypad edits, and its
 * count is loaded into the shared display. Digits build a value in that display, checked against
 * the other counts and a four-digit limit. Switching rows or pressing Accept first parses the
 * display into the count of the row being left. Accept then requires students plus PWD not to
 * exceed the total before it passes all three to the callback and dismisses.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.math.BigDecimal;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.PriceCustomerType;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.view.MessageDialog2;

@SuppressLint({})
public class KeyboardNumberPersonPhilippinesDialog extends DialogFragment implements View.OnClickListener {

    // Set by the constructor and replaced by the host activity in onCreateView; confirm uses it to
    // show its error message.
    private Context context;

    // Null when the framework builds the dialog through the empty constructor, so confirm checks
    // it before calling.
    private IResult callback;

    // Read only in initView, to seed the three counts; the dialog never writes back to it.
    private Order order;

    // The row the keypad is editing, starting as CUSTOMER. It decides which count saveCount
    // writes, which row highlightType marks and which limit checkLimit applies.
    private PriceCustomerType personType;

    // One display shared by all three rows; its text is what saveCount parses into the selected
    // count.
    private TextView valueText;

    private int numberOfPeople;

    private int numberOfStudents;

    // Count for the handicap row.
    private int numberOfPwd;

    // When true, the next digit replaces the displayed value instead of appending to it
    private boolean freshInput;

    // Each row has a number view, a title view and a clickable layout; highlightType repaints all
    // of them on every selection.
    private TextView customerNumberText;

    private TextView customerTitleText;

    private TextView studentNumberText;

    private TextView studentTitleText;

    private TextView handicapNumberText;

    private TextView handicapTitleText;

    private LinearLayout customerLayout;

    private LinearLayout studentLayout;

    private LinearLayout handicapLayout;

    // Kept over a rotation, with its order and callback.
    @SuppressLint({})
    public KeyboardNumberPersonPhilippinesDialog(Context mContext, Order order, IResult callback) {
        context = mContext;
        this.order = order;
        this.callback = callback;
        setRetainInstance(true);
    }

    // The framework calls this when it makes the dialog again after the process was ended; the
    // dialog has no order or callback then.
    public KeyboardNumberPersonPhilippinesDialog() {
    }

    // Only the display is reset; the saved counts and row texts keep their values until saveCount
    // later parses this "0" into the selected count.
    private void clearInput() {
        try {
            freshInput = true;
            valueText.setText("0");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    // Parses the display into the count for the given type, which must be the row being left. If
    // the text is not an integer, parseInt throws, the exception is logged and no count changes.
    private void saveCount(PriceCustomerType type) {
        try {
            int number = Integer.parseInt(valueText.getText().toString().trim());
            if (type == PriceCustomerType.STUDENT) {
                numberOfStudents = number;
            } else if (type == PriceCustomerType.HANDICAP) {
                numberOfPwd = number;
            } else {
                numberOfPeople = number;
                // If the students plus PWD already saved exceed the new total (e.g. 3 + 2 > 4),
                // both are reset to 0.
                if (numberOfPwd + numberOfStudents > number) {
                    numberOfPwd = 0;
                    numberOfStudents = 0;
                    handicapNumberText.setText("0");
                    studentNumberText.setText("0");
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // The selected row gets white text on the positive background and the other two get primary
    // text on the gray stroke, then the display is loaded with that row's saved count. Because the
    // display now holds the saved value, a later saveCount without typing stores the same number
    // back.
    private void highlightType(PriceCustomerType type) {
        try {
            if (type == PriceCustomerType.STUDENT) {
                customerNumberText.setTextColor(getResources().getColor(R.color.my_text_primary));
                customerTitleText.setTextColor(getResources().getColor(R.color.my_text_primary));
                customerLayout.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));

                studentNumberText.setTextColor(getResources().getColor(R.color.my_white));
                studentTitleText.setTextColor(getResources().getColor(R.color.my_white));
                studentLayout.setBackground(getResources().getDrawable(R.drawable.selector_btn_positive));

                handicapNumberText.setTextColor(getResources().getColor(R.color.my_text_primary));
                handicapTitleText.setTextColor(getResources().getColor(R.color.my_text_primary));
                handicapLayout.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));
                valueText.setText(String.valueOf(numberOfStudents));
            } else if (type == PriceCustomerType.HANDICAP) {
                customerNumberText.setTextColor(getResources().getColor(R.color.my_text_primary));
                customerTitleText.setTextColor(getResources().getColor(R.color.my_text_primary));
                customerLayout.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));

                studentNumberText.setTextColor(getResources().getColor(R.color.my_text_primary));
                studentTitleText.setTextColor(getResources().getColor(R.color.my_text_primary));
                studentLayout.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));

                handicapNumberText.setTextColor(getResources().getColor(R.color.my_white));
                handicapTitleText.setTextColor(getResources().getColor(R.color.my_white));
                handicapLayout.setBackground(getResources().getDrawable(R.drawable.selector_btn_positive));
                valueText.setText(String.valueOf(numberOfPwd));
            } else {
                customerNumberText.setTextColor(getResources().getColor(R.color.my_white));
                customerTitleText.setTextColor(getResources().getColor(R.color.my_white));
                customerLayout.setBackground(getResources().getDrawable(R.drawable.selector_btn_positive));

                studentNumberText.setTextColor(getResources().getColor(R.color.my_text_primary));
                studentTitleText.setTextColor(getResources().getColor(R.color.my_text_primary));
                studentLayout.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));

                handicapNumberText.setTextColor(getResources().getColor(R.color.my_text_primary));
                handicapTitleText.setTextColor(getResources().getColor(R.color.my_text_primary));
                handicapLayout.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));
                valueText.setText(String.valueOf(numberOfPeople));
            }
            // All three row numbers are refreshed from the saved counts, replacing any partly
            // typed value shown by onClick.
            customerNumberText.setText(String.valueOf(numberOfPeople));

            // A non-zero share is shown against the total, e.g. 2 students of 5 people shows
            // "2/5"; zero shows as a plain "0".
            if (numberOfStudents > 0) {
                studentNumberText.setText(numberOfStudents + "/" + numberOfPeople);
            } else {
                studentNumberText.setText(String.valueOf(numberOfStudents));
            }

            if (numberOfPwd > 0) {
                handicapNumberText.setText(numberOfPwd + "/" + numberOfPeople);
            } else {
                handicapNumberText.setText(String.valueOf(numberOfPwd));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Saving first makes a value typed without switching rows count. Example with the student row
    // selected: people 4, PWD 2, display "3" gives 3 + 2 > 4, so the message is shown and the
    // dialog stays open. With the customer row selected, saveCount has already reset an overflow
    // to 0, so this check passes.
    private void confirm() {
        try {
            saveCount(personType);
            if (numberOfPwd + numberOfStudents > numberOfPeople) {
                new MessageDialog2(context, getString(R.string.value_number_customer_wrong)).show();
            } else {
                // Without a callback the dialog still closes, but the counts are not reported.
                if (callback != null) {
                    callback.accept(numberOfPeople, numberOfStudents, numberOfPwd);
                }
                dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // d is the candidate value for the selected row. For students it is compared with PWD, and for
    // PWD with students, against the saved total. For example, people 5, PWD 3 and typed students
    // 3 gives 6 > 5, so the warning is shown and false is returned. Any exception also yields
    // false.
    private boolean checkLimit(double d) {
        try {
            if (personType == PriceCustomerType.STUDENT) {
                if (numberOfPwd + d > numberOfPeople) {
                    new MessageDialog2(getContext(), getString(R.string.warning_number_student)).show();
                    return false;
                }
            } else if (personType == PriceCustomerType.HANDICAP) {
                if (numberOfStudents + d > numberOfPeople) {
                    new MessageDialog2(getContext(), getString(R.string.warning_number_handicap)).show();
                    return false;
                }
            } else {
                // For the customer type, d may be only the first digits of the new total, so
                // students and PWD are compared against it only when the total is saved.
            }

            // True only when d is below 9999.
            return BigDecimal.valueOf(9999L).compareTo(BigDecimal.valueOf(d)) > 0;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    // Binds the keypad, the rows and the two buttons, sending every click to onClick, then seeds
    // the counts from the order. The counts must be set before highlightType, which writes them
    // into the rows and the display.
    private void initView(View v) {
        try {
            freshInput = true;

            valueText = v.findViewById(R.id.tv_value);

            TextView btnKey0 = v.findViewById(R.id.btnKey0);
            TextView btnKey1 = v.findViewById(R.id.btnKey1);
            TextView btnKey2 = v.findViewById(R.id.btnKey2);
            TextView btnKey3 = v.findViewById(R.id.btnKey3);
            TextView btnKey4 = v.findViewById(R.id.btnKey4);
            TextView btnKey5 = v.findViewById(R.id.btnKey5);
            TextView btnKey6 = v.findViewById(R.id.btnKey6);
            TextView btnKey7 = v.findViewById(R.id.btnKey7);
            TextView btnKey8 = v.findViewById(R.id.btnKey8);
            TextView btnKey9 = v.findViewById(R.id.btnKey9);
            TextView btnKeyClear = v.findViewById(R.id.btnKeyClear);

            customerNumberText = v.findViewById(R.id.tvNumberCustomer);
            customerTitleText = v.findViewById(R.id.tvTitleCustomer);
            studentNumberText = v.findViewById(R.id.tvNumberStudent);
            studentTitleText = v.findViewById(R.id.tvTitleStudent);
            handicapNumberText = v.findViewById(R.id.tvNumberHandicap);
            handicapTitleText = v.findViewById(R.id.tvTitleHandicap);
            customerLayout = v.findViewById(R.id.layoutCustomer);
            studentLayout = v.findViewById(R.id.layoutStudent);
            handicapLayout = v.findViewById(R.id.layoutHandicap);

            Button btnCancel = v.findViewById(R.id.dialog_key_btnCancel);
            Button btnAccept = v.findViewById(R.id.dialog_key_btnAccept);

            btnKey0.setOnClickListener(this);
            btnKey1.setOnClickListener(this);
            btnKey2.setOnClickListener(this);
            btnKey3.setOnClickListener(this);
            btnKey4.setOnClickListener(this);
            btnKey5.setOnClickListener(this);
            btnKey6.setOnClickListener(this);
            btnKey7.setOnClickListener(this);
            btnKey8.setOnClickListener(this);
            btnKey9.setOnClickListener(this);
            btnKeyClear.setOnClickListener(this);
            customerLayout.setOnClickListener(this);
            studentLayout.setOnClickListener(this);
            handicapLayout.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnAccept.setOnClickListener(this);

            // The customer row starts selected, so the first digits edit the total.
            personType = PriceCustomerType.CUSTOMER;
            numberOfPeople = order.getNumberOfPeople();
            numberOfStudents = order.getNumberOfStudent();
            numberOfPwd = order.getNumberOfPWD();
            highlightType(personType);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            switch (view.getId()) {
                case R.id.btnKey0:
                case R.id.btnKey1:
                case R.id.btnKey2:
                case R.id.btnKey3:
                case R.id.btnKey4:
                case R.id.btnKey5:
                case R.id.btnKey6:
                case R.id.btnKey7:
                case R.id.btnKey8:
                case R.id.btnKey9:
                    try {
                        // After a row switch or a clear the first digit replaces the display;
                        // otherwise it is appended, e.g. display "1" and key "2" give "12".
                        String InputString;
                        if (freshInput) {
                            InputString = "";
                        } else {
                            InputString = valueText.getText().toString();
                        }
                        InputString = InputString + ((TextView) view).getText().toString();

                        double d = CommonUtils.parseNegativeNumber(InputString);
                        // The limit check sees only the typed value, and it rejects any value
                        // of 9999 or more, so the longest accepted entry is four digits (e.g.
                        // "999" then "9" gives 9999 and is refused).
                        if (checkLimit(Math.abs(d))) {
                            // Once a digit is accepted, the next digits append to it. A refused
                            // digit leaves the display and freshInput as they were.
                            freshInput = false;
                            valueText.setText(InputString);
                            // Only the row text follows the typing here; the count field itself
                            // changes only when saveCount runs.
                            if (personType == PriceCustomerType.STUDENT) {
                                if (d > 0) {
                                    studentNumberText.setText(InputString + "/" + numberOfPeople);
                                } else {
                                    studentNumberText.setText("0");
                                }
                            } else if (personType == PriceCustomerType.HANDICAP) {
                                if (d > 0) {
                                    handicapNumberText.setText(InputString + "/" + numberOfPeople);
                                } else {
                                    handicapNumberText.setText("0");
                                }
                            } else {
                                // The customer row shows the typed total at once, while the
                                // student and PWD rows keep their old "n/total" until
                                // highlightType runs.
                                customerNumberText.setText(InputString);
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    break;
                case R.id.btnKeyClear:
                    clearInput();
                    break;
                // saveCount runs with the old type before personType changes, so the typed value
                // goes to the row being left. highlightType then loads the new row's count;
                // swapping these steps would store the value in the wrong count.
                case R.id.layoutCustomer:
                    freshInput = true;
                    saveCount(personType);
                    personType = PriceCustomerType.CUSTOMER;
                    highlightType(personType);
                    break;
                case R.id.layoutStudent:
                    freshInput = true;
                    saveCount(personType);
                    personType = PriceCustomerType.STUDENT;
                    highlightType(personType);
                    break;
                case R.id.layoutHandicap:
                    freshInput = true;
                    saveCount(personType);
                    personType = PriceCustomerType.HANDICAP;
                    highlightType(personType);
                    break;
                // Closes without calling the callback, so all edits in the dialog are discarded.
                case R.id.dialog_key_btnCancel:
                    dismiss();
                    break;
                case R.id.dialog_key_btnAccept:
                    confirm();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The title bar must be removed before the content view is set, so this runs before
        // inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflated with the host activity, also for a dialog made again by the system (empty
        // constructor), which has no context of its own.
        context = getActivity();
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint({"InflateParams"})
        View v = mLayoutInflater.inflate(R.layout.dialog_keyboard_number_person_philippines, null, false);
        try {
            initView(v);

            // Hides any open soft keyboard, since the on-screen keypad handles input.
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // The width comes from a dimension resource, and the height wraps the content.
                int width = getResources().getDimensionPixelOffset(R.dimen.width_dialog_keyboard_philippines);
                getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Back and outside touches no longer close the dialog, so only Cancel or a valid
            // Accept dismisses it.
            setCancelable(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Called only from confirm, after the check, so students plus PWD never exceed the total it
    // receives.
    public interface IResult {
        void accept(int numberOfPeople, int numberOfStudents, int numberOfPwd);
    }
}
