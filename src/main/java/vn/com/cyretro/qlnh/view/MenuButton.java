/*
 * A compound button: the constructor inflates view_menu_button into this layout and fills its icon
 * and label from the MenuButtonAttribute XML attributes. Click listeners, the enabled state and
 * minimum sizes go to the inner root view, which also carries the background, so that child is
 * what receives clicks. Getters expose the root, icon and label for callers that need to change
 * them directly.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.R;

public class MenuButton extends LinearLayout {

    private TextView textView;
    private ImageView iconView;
    private ViewGroup rootLayout;

    private Drawable background = null;
    /**
     * Resource ids read from XML; each stays -1 when its attribute is absent.
     */
    private int iconResId = -1;
    private int tintColorResId = -1;
    private int textColorResId = -1;

    @Override
    public void setMinimumWidth(int width){
        // Minimum sizes go to the inner root, which carries the background, rather than to this
        // outer layout.
        rootLayout.setMinimumWidth(width);
    }

    @Override
    public void setMinimumHeight(int height){
        rootLayout.setMinimumHeight(height);
    }

    public ViewGroup getViewRoot(){
        return rootLayout;
    }

    public ImageView getViewIcon(){
        return iconView;
    }

    public TextView getViewText(){
        return textView;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener){
        // The listener is attached to the inner root instead of this view, so clicks are delivered
        // from that child.
        rootLayout.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled){
        // Both are updated so isEnabled on this view matches the root that receives clicks.
        super.setEnabled(enabled);
        rootLayout.setEnabled(enabled);
    }

    public void setText(String text){
        textView.setText(text);
    }

    public void setTextSize(float size){
        // Size is in scaled pixels; 14 gives 14 sp, which follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public MenuButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read right after the super constructor; this is the only constructor, and
        // it takes an AttributeSet that may be null.
        applyAttributes(context, attrs);
    }

    /**
     * Apply các thuộc tính từ layout xml
     */
    private void applyAttributes(Context context, @Nullable AttributeSet attrs){
        // Nạp view theo layout xml
        LinearLayout.inflate(context, R.layout.view_menu_button, this);
        // Khởi tạo root Layout, dùng để set background
        rootLayout = findViewById(R.id.root);
        // Khởi tạo icon view
        iconView = findViewById(R.id.ivIcon);
        // Khởi tạo text view
        textView = findViewById(R.id.tvText);


        try{
            // Attribute indices are positions in R.styleable.MenuButtonAttribute: 0 background,
            // 1 icon, 2 tint colour, 3 text, 4 text colour.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MenuButtonAttribute, 0, 0);

            // Set background view
            background = array.getDrawable(R.styleable.MenuButtonAttribute_mbBackground);
            // Without mbBackground the root keeps the layout's own background.
            if (background != null){
                rootLayout.setBackgroundDrawable(background);
            }

            // Set icon cho MenuButton
            if (array.hasValue(R.styleable.MenuButtonAttribute_mbIcon)){
                // The icon shows only when mbIcon is present; otherwise it is GONE and takes no
                // space.
                iconView.setVisibility(View.VISIBLE);
                iconResId = array.getResourceId(R.styleable.MenuButtonAttribute_mbIcon, 0);
                iconView.setImageResource(iconResId);
            } else {
                iconView.setVisibility(GONE);
            }

            // Set tintColor cho icon
            if (array.hasValue(R.styleable.MenuButtonAttribute_mbTintColor)){
                tintColorResId = array.getResourceId(R.styleable.MenuButtonAttribute_mbTintColor, 0);
                // SRC_IN keeps the icon's shape and paints each visible pixel in the tint colour;
                // getColor accepts a colour literal or a colour resource.
                iconView.setColorFilter(
                        array.getColor(R.styleable.MenuButtonAttribute_mbTintColor, 0),
                        PorterDuff.Mode.SRC_IN);
            }

            // Set text cho MenuButton
            String customText = array.getString(R.styleable.MenuButtonAttribute_mbText);
            // An absent mbText gives null, which leaves the label empty.
            textView.setText(customText);

            // Set text color cho MenuButton
            if (array.hasValue(R.styleable.MenuButtonAttribute_mbTextColor)){
                textColorResId = array.getResourceId(R.styleable.MenuButtonAttribute_mbTextColor, 0);
                // The stored id stays 0 when the colour is a literal rather than a reference, but
                // the colour itself is still applied.
                textView.setTextColor(array.getColor(R.styleable.MenuButtonAttribute_mbTextColor, 0));
            }

            // Cuối cùng là thu hồi lại
            array.recycle();
        }catch (Exception e){

        }
    }
}
