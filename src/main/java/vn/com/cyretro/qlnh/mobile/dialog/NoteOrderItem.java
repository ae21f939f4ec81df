/*
 * Dialog fragment for typing a free-text note for an order item. onCreateView inflates the layout,
 * tints the input gray and fills in the starting note; onViewCreated then wires the buttons,
 * focuses the input and opens the keyboard. OK trims the text, refuses more than 255 characters
 * with a message, and otherwise passes the trimmed note to OnSubmit and closes. Cancel closes
 * without reporting.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Dialog ghi chú chung cho món ăn
 */
public class NoteOrderItem extends DialogFragment {

    private TextView titleView;
    private EditText noteInput;
    private View cancelButton;
    private TextView okButton;

    private OnSubmit submitListener;

    /**
     * Giá trị ghi chú
     */
    private String initialNote;
    /**
     * Nội dung hint
     */
    private String hintValue;

    private String titleValue;
    private Context context;

    public NoteOrderItem() {
    }

    @SuppressLint({})
    public NoteOrderItem(Context context, String note) {
        this.context = context;
        this.initialNote = note;
        // Kept over a rotation, with its note and listener.
        setRetainInstance(true);
    }

    /**
     * Surrounding spaces don't count because the text is trimmed. 255 characters pass; 256 show
     * the max-length message, built with the note label, and return false.
     */
    private boolean validateNoteLength() {
        String noteVal = noteInput.getText().toString().trim();
        if (noteVal.length() > 255) {
            new MessageDialog2(getContext(), String.format(getString(R.string.common_input_max_length), getString(R.string.create_order_popup_note))).show();
            return false;
        }
        return true;
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so this opens the keyboard only if it is
        // closed at that moment.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        CommonUtils.hideKeyboard(activity);
    }

    @Nullable
    @SuppressLint({})
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflates with the host activity, also for a dialog made again by the system (empty
        // constructor), which has no context of its own.
        context = getActivity();
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.mobile_dialog_note_order_item, null, false);
        titleView = view.findViewById(R.id.tvTitle);
        noteInput = view.findViewById(R.id.etNote);
        // Gray is applied twice: as a filter on the mutated background and as a tint on a wrapped
        // copy set back as the background. Mutating keeps the filter from reaching other views
        // that share the same drawable state.
        noteInput.getBackground().mutate().setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_ATOP);
        Drawable noteInputBg = DrawableCompat.wrap(noteInput.getBackground());
        DrawableCompat.setTint(noteInputBg, Color.parseColor("#cccccc"));
        noteInput.setBackgroundDrawable(noteInputBg);
        cancelButton = view.findViewById(R.id.tvCancel);
        okButton = view.findViewById(R.id.tvOK);

        if (initialNote != null)
            noteInput.setText(initialNote);

        try {
            initView(view);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        if (hintValue != null)
            noteInput.setHint(hintValue);

        if (titleValue != null)
            titleView.setText(titleValue);

        okButton.setText(getString(R.string.common_btn_yes));
        return view;
    }

    private void initView(View view) {

    }

    /**
     * Because the instance is retained, this runs when the dialog is finally removed, not on
     * rotation.
     */
    @Override
    public void onDestroy() {
        try {
            SoftKeyboardHelper.hideKeyboard(getActivity(), noteInput);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(CommonUtils.getScreenWidth(getActivity()), WindowManager.LayoutParams.WRAP_CONTENT);
            }
            // Back presses and outside taps no longer close the dialog, so it ends only through
            // Cancel or OK.
            setCancelable(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Listeners are attached here because the button and input fields are assigned in
        // onCreateView, which runs first.
        super.onViewCreated(view, savedInstanceState);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboardFromView(noteInput);
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboardFromView(noteInput);

                if (validateNoteLength()) {
                    // A listener must be set through setOnSubmitListener before OK is pressed. The
                    // note passed is the trimmed text that was checked.
                    submitListener.onSubmit(noteInput.getText().toString().trim());
                    dismiss();
                }
            }
        });

        // Focus comes first, so the keyboard opened next types into the note input.
        noteInput.requestFocus();
        showKeyboard();
    }

    public void setOnSubmitListener(OnSubmit listener) {
        this.submitListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Receives the trimmed note only when OK passes the length check.
     */
    public interface OnSubmit {
        void onSubmit(String item);
    }
}
