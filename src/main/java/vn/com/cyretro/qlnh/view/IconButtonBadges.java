/*
 * A RelativeLayout that inflates a clickable root holding an icon and a numeric badge, then styles
 * them from XML attributes. Each constructor inflates first so that the child references exist.
 * The two constructors that take attributes then read the styleable into fields and push those
 * fields onto the children through updateView. setNumberBadges changes the count and repeats that
 * push, and click listeners go to the inflated root instead of this layout.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * custom button icon with layout badges
 */
public class IconButtonBadges extends RelativeLayout {

    private LinearLayout badgeLayout;
    private TextView badgeText;
    private View rootView;
    private ImageView iconView;

    /**
     * Resource ids where 0 means unset, and updateView skips an unset one. When attributes are
     * read, the fallbacks are non-zero color resources, so an absent attribute still makes
     * updateView set an icon and a tint.
     */
    private int iconResId, iconColorResId;
    private int numberBadges = 0;
    private Drawable backgroundDrawable;
    /**
     * Kept so that setNumberBadges can call updateView after construction.
     */
    private Context context;

    /**
     * This constructor never reads attributes or calls updateView, so the icon and tint keep
     * their layout defaults, and the badge keeps its default until setNumberBadges is called.
     */
    public IconButtonBadges(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    /**
     * A null attrs leaves every field at its initial value. A failing read is logged instead of
     * thrown, and the finally block still recycles the TypedArray.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Indices 0 to 3 below must match the order of entries in
            // R.styleable.IconButtonBadges; reordering that array silently swaps the values
            // read here.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconButtonBadges, 0, 0);
            try {
                backgroundDrawable = typedArray.getDrawable(R.styleable.IconButtonBadges_ibbBackground);
                iconResId = typedArray.getResourceId(R.styleable.IconButtonBadges_ibbIcon, R.color.transparent);
                iconColorResId = typedArray.getResourceId(R.styleable.IconButtonBadges_ibbIconColor, R.color.my_blue);
                numberBadges = typedArray.getInteger(R.styleable.IconButtonBadges_ibbNumberBadges, 0);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            } finally {
                typedArray.recycle();
            }
        }
    }


    /**
     * Inflates with this view as the parent, so the layout's children attach directly here. It
     * must run before updateView or setOnClickListener, because both use the children found below.
     */
    private void initViews() {
        try {
            RelativeLayout.inflate(context, R.layout.view_icon_button_badges, this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        rootView = findViewById(R.id.mRootView);
        badgeLayout = findViewById(R.id.lnNumberBadges);
        badgeText = findViewById(R.id.tvNumberBadges);
        iconView = findViewById(R.id.ivIcon);

    }

    /**
     * Only a count of exactly 0 hides the badge, so a negative count is shown as it is, for
     * example -3 as "-3". Counts above 99 are capped in the text, so 150 shows "99+". SRC_IN keeps
     * the icon's alpha shape and replaces its colors with the tint.
     */
    private void updateView(Context context) {
        if (backgroundDrawable != null) {
            rootView.setBackgroundDrawable(backgroundDrawable);
        }
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        }
        if (iconColorResId != 0) {
            iconView.setColorFilter(ContextCompat.getColor(context, iconColorResId), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        if (numberBadges == 0) {
            badgeLayout.setVisibility(GONE);
        } else {
            badgeLayout.setVisibility(VISIBLE);
        }
        badgeText.setText(numberBadges > 99 ? "99+" : String.valueOf(numberBadges));
    }

    private void setup(Context context, AttributeSet attrs) {
        loadAttributes(context, attrs);
        updateView(context);
    }

    /**
     * Re-runs the whole of updateView, so the background, icon and tint are applied again along
     * with the new badge count.
     */
    public void setNumberBadges(int numberBadges) {
        this.numberBadges = numberBadges;
        updateView(context);
    }

    public IconButtonBadges(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        setup(context, attrs);
    }


    public IconButtonBadges(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        setup(context, attrs);
    }

    public int getNumberBadges() {
        return numberBadges;
    }

    /**
     * The listener goes on the inflated root view, so this depends on initViews having found that
     * view.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        rootView.setOnClickListener(onClickListener);
    }
}
