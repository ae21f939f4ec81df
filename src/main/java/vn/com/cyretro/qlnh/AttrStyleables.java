package vn.com.cyretro.qlnh;

/**
 * The attribute arrays of the custom views (R.styleable), under the name the views read them by.
 */
public final class AttrStyleables {

    private AttrStyleables() {
    }

    public static final int[] EditTextConditionSearchView = R.styleable.EditTextConditionSearchView;

    public static final int[] IconButtonAttribute = R.styleable.IconButtonAttribute;

    public static final int[] IconButtonBadges = R.styleable.IconButtonBadges;

    public static final int[] MISAAutoCompleteTextView = R.styleable.MISAAutoCompleteTextView;

    public static final int[] MISAAutoCompleteTextViewSearch = R.styleable.MISAAutoCompleteTextViewSearch;

    public static final int[] MISASpinner = R.styleable.MISASpinner;

    public static final int[] MenuButtonAttribute = R.styleable.MenuButtonAttribute;

    public static final int[] OrderBottomAttribute = R.styleable.OrderBottomAttribute;

    public static final int[] VATLiteRadioButton = R.styleable.VATLiteRadioButton;
}
