/*
 * Compound button inflated from view_icon_button, with an optional icon and an optional label
 * inside an inner root view, set up from IconButtonAttribute XML attributes. Clicks, enabled state
 * and minimum sizes are forwarded to that inner root instead of this outer layout, so callers
 * should go through these methods. The only constructor takes an AttributeSet, so the button is
 * built from XML or with attributes.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;

public class IconButton extends LinearLayout {
    private AppCompatImageView iconView;
    private TextView textView;
    private View rootView;
    public IconButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        inflate(context, R.layout.view_icon_button, this);

        rootView = findViewById(R.id.root);
        iconView = findViewById(R.id.ivIcon);
        textView = findViewById(R.id.tvText);

        try {
            // Indexes 0 to 5 must match the attribute order of R.styleable.IconButtonAttribute.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IconButtonAttribute, 0, 0);
            // set background text
            Drawable drawableBackground = typedArray.getDrawable(R.styleable.IconButtonAttribute_ibBackground);
            // Replaces the layout's own background only when ibBackground is given.
            if(drawableBackground!=null) rootView.setBackgroundDrawable(drawableBackground);
            // icon view
            if (typedArray.hasValue(R.styleable.IconButtonAttribute_ibIcon)) {
                int iconSrc = typedArray.getResourceId(R.styleable.IconButtonAttribute_ibIcon, 0);
                iconView.setImageResource(iconSrc);
                iconView.setVisibility(VISIBLE);
            } else {
                iconView.setVisibility(GONE);
            }
            // set color icon
            if (typedArray.hasValue(R.styleable.IconButtonAttribute_ibTintColor)) {
                // Read as a resource id and resolved with ContextCompat.getColor, so ibTintColor
                // must reference a color resource.
                int colorTint = typedArray.getResourceId(R.styleable.IconButtonAttribute_ibTintColor, R.color.black);
                iconView.setColorFilter(ContextCompat.getColor(context, colorTint), PorterDuff.Mode.SRC_IN);
            }
            // text view
            if (typedArray.hasValue(R.styleable.IconButtonAttribute_ibText)) {
                String text = typedArray.getString(R.styleable.IconButtonAttribute_ibText);
                textView.setVisibility(VISIBLE);
                textView.setText(text);
            } else {
                textView.setVisibility(GONE);
            }
            if(typedArray.hasValue(R.styleable.IconButtonAttribute_ibTextColor)) {
                // Read with getInt, so ibTextColor takes a literal color value, unlike the tint
                // above.
                int colorText = typedArray.getInt(R.styleable.IconButtonAttribute_ibTextColor, Color.BLACK);
                textView.setTextColor(colorText);
            }
            if (typedArray.hasValue(R.styleable.IconButtonAttribute_ibTextAllCaps)) {
                boolean textAllCap = typedArray.getBoolean(R.styleable.IconButtonAttribute_ibTextAllCaps, false);
                // Only true acts; false leaves the layout's own caps setting unchanged.
                if (textAllCap) {
                    textView.setAllCaps(true);
                }
            }
            typedArray.recycle();

        } catch (Exception ex) {
            // A failure is logged rather than thrown; the views keep whatever was set before the
            // failing step.
            CommonUtils.logException(ex);
        }
    }

    // neu setEnable thi set alpha = 0.46 khi button disable
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The inner root holds the click listener, so disabling it stops clicks as well as
        // dimming.
        rootView.setEnabled(enabled);
        if (enabled) {
            rootView.setAlpha(1.0f);
        } else {
            // A disabled button shows its inner root at 46% opacity; enabling it again restores
            // full opacity.
            rootView.setAlpha(0.46f);
        }
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // super isn't called, so only the inner root gets the minimum size and this outer layout's
        // minimum stays as it was.
        rootView.setMinimumHeight(minHeight);
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        rootView.setMinimumWidth(minWidth);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Attached to the inner root, so taps on it fire the listener; null removes the root's
        // listener.
        rootView.setOnClickListener(l);
    }

    public void setText(String text) {
        // Visibility isn't changed, so a button built without ibText keeps its label GONE even
        // after setText.
        textView.setText(text);
    }
}
