/*
 * Compound view showing a radio button beside a primary and a secondary text line, inflated from
 * its own layout. It reports to an OnCheckedChangeListener only when it becomes checked. Tapping
 * anywhere on the row checks the radio while the view is enabled. setViewEnable disables it and
 * greys out both texts together. Texts, colours and sizes can be set from XML attributes.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;

public class VATLiteRadioButton extends LinearLayout {
    private RadioButton radioButton;
    private TextView primaryText;
    private TextView secondaryText;
    private OnCheckedChangeListener listener;

    /**
     * Called with true only; unchecking is not reported.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(VATLiteRadioButton v, boolean isChecked);
    }

    public VATLiteRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VATLiteRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public VATLiteRadioButton(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * All three constructors end here, so the child views are found before attributes are applied.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.double_text_radio_button, this, true);

        radioButton = findViewById(R.id.radio_button);
        primaryText = findViewById(R.id.primary_text);
        secondaryText = findViewById(R.id.secondary_text);

        if (attrs != null) {
            // Attributes are read by index: 0 to 2 give the primary text, colour and size, and 3
            // to 5 the secondary ones; colours and sizes default to what the inflated layout
            // already set.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VATLiteRadioButton);
            String primaryText0 = typedArray.getString(0);
            String secondaryText0 = typedArray.getString(3);
            int primaryTextColor = typedArray.getColor(1, primaryText.getCurrentTextColor());
            int secondaryTextColor = typedArray.getColor(4, secondaryText.getCurrentTextColor());

            // getDimension returns pixels, hence COMPLEX_UNIT_PX when the sizes are applied below.
            float primaryTextSize = typedArray.getDimension(2, primaryText.getTextSize());
            float secondaryTextSize = typedArray.getDimension(5, secondaryText.getTextSize());

            if (primaryText0 != null) {
                primaryText.setText(primaryText0);
            }

            if (secondaryText0 != null) {
                secondaryText.setText(secondaryText0);
            }

            primaryText.setTextColor(primaryTextColor);
            secondaryText.setTextColor(secondaryTextColor);

            primaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, primaryTextSize);
            secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryTextSize);
            // recycle must come after the last read from typedArray.
            typedArray.recycle();
        }

        // A tap on the row can only check the radio; unchecking happens only through
        // setChecked(false).
        setOnClickListener(this::onRootClick);
        radioButton.setOnCheckedChangeListener(this::onRadioCheckedChanged);
    }

    private void onRootClick(View v) {
        if (isEnabled()) {
            radioButton.setChecked(true);
        }
    }

    private void onRadioCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks are filtered out, so the listener hears only about this button becoming
        // selected.
        if (listener != null && isChecked) {
            listener.onCheckedChanged(this, true);
        }
    }

    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Colours set here replace any colours from XML attributes; re-enabling uses
     * primary_text_color for both lines.
     */
    public void setViewEnable(boolean isEnable) {
        setEnabled(isEnable);
        radioButton.setEnabled(isEnable);
        primaryText.setTextColor(isEnable ? getResources().getColor(R.color.primary_text_color) : getResources().getColor(R.color.disable_color));
        secondaryText.setTextColor(isEnable ? getResources().getColor(R.color.primary_text_color) : getResources().getColor(R.color.disable_color));
    }
}
