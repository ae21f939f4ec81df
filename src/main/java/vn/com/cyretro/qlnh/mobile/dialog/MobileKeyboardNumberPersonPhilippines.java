/*
 * Dialog fragment with a numeric keypad for entering three head counts for an order: customers in
 * total, students and handicapped guests. The counts start from the order, and one type is
 * selected at a time. Digit presses build the number shown in the value text. Switching type first
 * saves that number into the counter of the type being left (saveCountForType), then repaints the
 * highlights and shows the new type's saved count. checkAmount vets every digit, and accept saves
 * once more, rejects students plus handicapped above the total, and otherwise reports all three
 * counts to IResult.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.math.BigDecimal;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.PriceCustomerType;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.view.MessageDialog2;

@SuppressLint({})
public class MobileKeyboardNumberPersonPhilippines extends DialogFragment implements View.OnClickListener {
    private LinearLayout customerLayout;
    private TextView valueText;
    private TextView customerCountText;
    private TextView studentCountText;
    private TextView handicapCountText;
    private TextView customerTitleText;
    private TextView studentTitleText;
    private TextView handicapTitleText;
    private LinearLayout studentLayout;
    private LinearLayout handicapLayout;
    // When true, the next digit starts a new number instead of appending. It is set on opening, on
    // clear and on each type switch, and cleared once a digit is accepted.
    private boolean replaceOnInput;
    // Type whose count the value text is editing; saveCountForType writes the text back into the
    // matching counter.
    private PriceCustomerType currentType;
    // The counter for currentType can lag behind the value text until saveCountForType runs on a
    // type switch or on accept.
    private int customerCount;
    private int studentCount;
    private int handicapCount;
    private Context context;
    private IResult resultListener;
    private Order order;

    // Keeps the context, order and listener in fields, and is kept over a rotation with them; a
    // fragment recreated by the system through the no-argument path has them null.
    @SuppressLint({})
    public MobileKeyboardNumberPersonPhilippines(Context context, Order order, IResult result) {
        try {
            this.context = context;
            this.order = order;
            resultListener = result;
            setRetainInstance(true);
        }catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public MobileKeyboardNumberPersonPhilippines() {
    }

    // Only the display and replaceOnInput change here, not the counters. Clearing and then
    // switching type therefore stores 0 for the current type, because the switch saves the shown
    // text.
    private void clearValue() {
        try {
            replaceOnInput = true;
            valueText.setText("0");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Any type other than STUDENT or HANDICAP writes to customerCount. Text that does not parse as
    // an int throws, which is logged and leaves every counter unchanged.
    private void saveCountForType(PriceCustomerType type) {
        try {
            int value = Integer.parseInt(valueText.getText().toString().trim());
            if (type == PriceCustomerType.STUDENT) {
                studentCount = value;
            } else if (type == PriceCustomerType.HANDICAP) {
                handicapCount = value;
            } else {
                customerCount = value;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // The selected box gets white text on the positive background and the other two are grayed.
    // That type's saved count is loaded into the value text, then all three labels are rebuilt.
    private void showTypeSelection(PriceCustomerType selectedType) {
        try {
            if (selectedType == PriceCustomerType.STUDENT) {

                customerCountText.setTextColor(getResources().getColor(R.color.my_text_primary));
                customerTitleText.setTextColor(getResources().getColor(R.color.my_text_primary));
                customerLayout.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));
                studentCountText.setTextColor(getResources().getColor(R.color.my_white));
                studentTitleText.setTextColor(getResources().getColor(R.color.my_white));
                studentLayout.setBackground(getResources().getDrawable(R.drawable.selector_btn_positive));
                handicapCountText.setTextColor(getResources().getColor(R.color.my_text_primary));
                handicapTitleText.setTextColor(getResources().getColor(R.color.my_text_primary));
                handicapLayout.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));
                valueText.setText(String.valueOf(studentCount));
            } else if (selectedType == PriceCustomerType.HANDICAP) {

                customerCountText.setTextColor(getResources().getColor(R.color.my_text_primary));
                customerTitleText.setTextColor(getResources().getColor(R.color.my_text_primary));
                customerLayout.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));
                studentCountText.setTextColor(getResources().getColor(R.color.my_text_primary));
                studentTitleText.setTextColor(getResources().getColor(R.color.my_text_primary));
                studentLayout.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));
                handicapCountText.setTextColor(getResources().getColor(R.color.my_white));
                handicapTitleText.setTextColor(getResources().getColor(R.color.my_white));
                handicapLayout.setBackground(getResources().getDrawable(R.drawable.selector_btn_positive));
                valueText.setText(String.valueOf(handicapCount));
            } else {

                customerCountText.setTextColor(getResources().getColor(R.color.my_white));
                customerTitleText.setTextColor(getResources().getColor(R.color.my_white));
                customerLayout.setBackground(getResources().getDrawable(R.drawable.selector_btn_positive));
                studentCountText.setTextColor(getResources().getColor(R.color.my_text_primary));
                studentTitleText.setTextColor(getResources().getColor(R.color.my_text_primary));
                studentLayout.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));
                handicapCountText.setTextColor(getResources().getColor(R.color.my_text_primary));
                handicapTitleText.setTextColor(getResources().getColor(R.color.my_text_primary));
                handicapLayout.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_rad));
                valueText.setText(String.valueOf(customerCount));

            }
            // Student and handicap labels read as a share of the total, e.g. 2 students of 10
            // customers shows 2/10, while a count of 0 shows plain 0.
            this.customerCountText.setText(String.valueOf(customerCount));
            if (studentCount > 0) {
                this.studentCountText.setText(studentCount + "/" + customerCount);
            } else {
                this.studentCountText.setText(String.valueOf(studentCount));
            }

            if (handicapCount > 0) {
                handicapCountText.setText(handicapCount + "/" + customerCount);
            } else {
                handicapCountText.setText(String.valueOf(handicapCount));
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    // Saving first makes a number typed but not yet committed by a type switch count. Example: 10
    // customers, 6 students and 5 handicapped gives 11 > 10, so the error is shown and the dialog
    // stays open; with 4 handicapped, 10 is not above 10, so the counts are reported and the
    // dialog closes.
    private void confirmSelection() {
        try {
            saveCountForType(currentType);
            if ((handicapCount + studentCount) > customerCount) {
                MessageDialog2 dialog = new MessageDialog2(context, getString(R.string.value_number_customer_wrong));
                dialog.show();
            } else {
                // With no listener the counts are not reported, but the dialog still closes.
                if (resultListener != null) {
                    resultListener.accept(customerCount, studentCount, handicapCount);
                }
                dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    // Returns whether amount may become the value for currentType. For students or handicapped it
    // refuses, with a warning, a value that would push students plus handicapped above the saved
    // total. Example: 10 customers and 4 handicapped allow up to 6 students, so 7 is refused.
    private boolean checkAmount(double amount) {
        try {
            if (currentType == PriceCustomerType.STUDENT) {
                if ((handicapCount + amount) > customerCount) {
                    MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.warning_number_student));
                    messageDialog.show();
                    return false;
                }
            } else if (currentType == PriceCustomerType.HANDICAP) {
                if ((studentCount + amount) > customerCount) {
                    MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.warning_number_handicap));
                    messageDialog.show();
                    return false;
                }
            } else {
                // A customer total below students plus handicapped resets both to zero instead of
                // refusing. Digits are checked one at a time, so typing 12 customers with 3
                // students saved first checks 1, which already clears both counts.
                if ((handicapCount + studentCount) > amount) {
                    handicapCount = 0;
                    studentCount = 0;
                    handicapCountText.setText("0");
                    studentCountText.setText("0");
                }
            }
            // Only values below 9999 pass, so at most four digits and 9999 itself is refused. Any
            // exception returns false, so the digit is ignored.
            BigDecimal maxValue = BigDecimal.valueOf(9999L);
            //check NUMBER_PERSON 4 digit integer
            if (maxValue.compareTo(BigDecimal.valueOf(amount)) > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    // Binds the views and routes every key, type box and button to onClick. It then seeds the
    // counters from the order before selecting the customer type. A null order throws at the
    // seeding step; this is logged, and the counters stay 0.
    private void initView(View view) {
        try {
            replaceOnInput = true;
            // find view by id
            valueText = view.findViewById(R.id.tv_value);
            TextView btnKey0 = view.findViewById(R.id.btnKey0);
            TextView btnKey1 = view.findViewById(R.id.btnKey1);
            TextView btnKey2 = view.findViewById(R.id.btnKey2);
            TextView btnKey3 = view.findViewById(R.id.btnKey3);
            TextView btnKey4 = view.findViewById(R.id.btnKey4);
            TextView btnKey5 = view.findViewById(R.id.btnKey5);
            TextView btnKey6 = view.findViewById(R.id.btnKey6);
            TextView btnKey7 = view.findViewById(R.id.btnKey7);
            TextView btnKey8 = view.findViewById(R.id.btnKey8);
            TextView btnKey9 = view.findViewById(R.id.btnKey9);
            TextView btnKeyClear = view.findViewById(R.id.btnKeyClear);
            customerCountText = view.findViewById(R.id.tvNumberCustomer);
            customerTitleText = view.findViewById(R.id.tvTitleCustomer);
            studentCountText = view.findViewById(R.id.tvNumberStudent);
            studentTitleText = view.findViewById(R.id.tvTitleStudent);
            handicapCountText = view.findViewById(R.id.tvNumberHandicap);
            handicapTitleText = view.findViewById(R.id.tvTitleHandicap);
            customerLayout = view.findViewById(R.id.layoutCustomer);
            studentLayout = view.findViewById(R.id.layoutStudent);
            handicapLayout = view.findViewById(R.id.layoutHandicap);
            Button btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
            Button btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
            // set listener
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
            // init default value
            currentType = PriceCustomerType.CUSTOMER;
            customerCount = order.getNumberOfPeople();
            studentCount = order.getNumberOfStudent();
            handicapCount = order.getNumberOfPWD();
            showTypeSelection(currentType);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            int id = view.getId();
            switch (id) {
                case R.id.btnKey0:
                case R.id.btnKey1:
                case R.id.btnKey2:
                case R.id.btnKey3:
                case R.id.btnKey4:
                case R.id.btnKey5:
                case R.id.btnKey6:
                case R.id.btnKey7:
                case R.id.btnKey8:
                case R.id.btnKey9: {
                    // The candidate text is the current value with the key's label appended, or
                    // the label alone when replaceOnInput is set. Example: value 1 plus key 2
                    // gives 12, but right after a type switch key 2 gives 2. A leading zero stays
                    // in the text (0 then 5 shows 05), which saveCountForType still parses as 5.
                    try {
                        String originalVText = "";
                        if (!replaceOnInput)
                            originalVText = valueText.getText().toString();

                        String value = originalVText + ((TextView) view).getText().toString();
                        double val = CommonUtils.parseNegativeNumber(value);
                        // Only an accepted value updates the display and the current box's label.
                        // The counter itself waits for saveCountForType.
                        if (checkAmount(Math.abs(val))) {
                            replaceOnInput = false;
                            valueText.setText(value);
                            if (currentType == PriceCustomerType.STUDENT) {
                                if (val > 0) {
                                    this.studentCountText.setText(value + "/" + customerCount);
                                } else {
                                    studentCountText.setText("0");
                                }
                            } else if (currentType == PriceCustomerType.HANDICAP) {
                                if (val > 0) {
                                    handicapCountText.setText(value + "/" + customerCount);
                                } else {
                                    handicapCountText.setText("0");
                                }
                            } else {
                                customerCountText.setText(value);
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
                break;
                case R.id.btnKeyClear:
                    clearValue();
                    break;
                // Each type box runs the same sequence: arm replacement, save into the type being
                // left, switch, redraw. Saving must come before currentType changes, or the number
                // would land in the new type.
                case R.id.layoutCustomer: {
                    replaceOnInput = true;
                    saveCountForType(currentType);
                    currentType = PriceCustomerType.CUSTOMER;
                    showTypeSelection(currentType);
                }
                break;
                case R.id.layoutStudent: {
                    replaceOnInput = true;
                    saveCountForType(currentType);
                    currentType = PriceCustomerType.STUDENT;
                    showTypeSelection(currentType);
                }
                break;
                case R.id.layoutHandicap: {
                    replaceOnInput = true;
                    saveCountForType(currentType);
                    currentType = PriceCustomerType.HANDICAP;
                    showTypeSelection(currentType);
                }
                break;
                // Cancel closes without calling the listener, so the edited counts are dropped.
                case R.id.dialog_key_btnCancel:
                    dismiss();
                    break;
                case R.id.dialog_key_btnAccept:
                    confirmSelection();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // FEATURE_NO_TITLE has to be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The host activity, also for a dialog made again by the system.
        context = getActivity();
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout size is not applied; onStart sizes the
        // window instead.
        View view = mLayoutInflater.inflate(R.layout.dialog_mobile_keyboard_person_philippines, null, false);
        try {
            initView(view);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Width is the screen width and height wraps the content. This is done in onStart,
                // where the dialog window exists; context comes from onCreateView's getActivity.
                getDialog().getWindow().setLayout(CommonUtils.getScreenWidth((Activity) context), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Called from accept only when students plus handicapped do not exceed customers.
    public interface IResult {
        void accept(int customerCount, int studentCount, int handicapCount);
    }
}
