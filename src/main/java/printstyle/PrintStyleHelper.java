package printstyle;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Text size and bold settings of the kitchen and order tickets. A size type is the stored
 * PrintInfo value: 1 small, 2 medium, 3 large (anything else counts as medium).
 */
public class PrintStyleHelper {

    /**
     * Sizes in sp for one size type: the body (normal) size, the title size, the K80 preview
     * sizes and the sizes of the printed bitmap (the small printed text size is the 14sp that the
     * bill's rows print with).
     */
    public static class TextSizeConfig {
        public final float textSize;
        public final float titleSize;

        public final float k80TitleSize;
        public final float k80KitchenBarSize;

        public final float printTextSize;
        public final float printTitleSize;

        TextSizeConfig(int sizeType) {
            int step = (sizeType >= 1 && sizeType <= 3 ? sizeType : 2) - 1;
            textSize = 11 + 2 * step;
            titleSize = 15 + 2 * step;
            k80KitchenBarSize = textSize + 2;
            k80TitleSize = titleSize + 2;
            printTextSize = textSize + 3;
            printTitleSize = titleSize + 3;
        }
    }

    public static TextSizeConfig getTextSizeConfig(int sizeType) {
        return new TextSizeConfig(sizeType);
    }

    /**
     * Sets the size (sp) on the view if it is a TextView, else on every TextView under it.
     */
    public static void applyTextSize(View view, float textSize) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(textSize);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextSize(group.getChildAt(i), textSize);
            }
        }
    }

    /**
     * Sets bold on every TextView under view whose id is (include true) or is not (include
     * false) in ids; a null ids list matches every view.
     */
    private static void setBold(View view, boolean isBold, List<Integer> ids, boolean include) {
        if (view instanceof TextView) {
            if (ids == null || ids.contains(view.getId()) == include) {
                TextView textView = (TextView) view;
                textView.setTypeface(Typeface.create(textView.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setBold(group.getChildAt(i), isBold, ids, include);
            }
        }
    }

    /** Bold on every text under view. */
    public static void applyBold(View view, boolean isBold) {
        setBold(view, isBold, null, true);
    }

    /** Bold on the listed ids only. */
    public static void applyBold(View view, boolean isBold, List<Integer> ids) {
        setBold(view, isBold, ids, true);
    }

    /** Bold on every text under view but the listed ids, which keep their weight. */
    public static void applyBoldExcept(View view, boolean isBold, List<Integer> excludeIds) {
        setBold(view, isBold, excludeIds, false);
    }
}
