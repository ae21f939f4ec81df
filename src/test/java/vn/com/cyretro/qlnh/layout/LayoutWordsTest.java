/*
 * Inflates a fixed list of dialog and item layouts with the app theme and walks every view of
 * each. It fails when a text view with an id shows a label or hint that, turned into lower-case
 * words, equals its id's words or starts with a view-type prefix such as "btn". Ids and texts go
 * through the same words conversion, so casing, digits and underscores compare alike. Two layouts
 * get extra checks: the text of the Philippine keypad's triple-zero key, and a measured, laid-out
 * and drawn international take-money dialog.
 */
package vn.com.cyretro.qlnh.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;

/**
 * The labels and hints of the payment, printing and booking dialogs read as words of what they
 * do, not as the names of their views read aloud ("Cb Print Point").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutWordsTest {

    @Test
    public void noLabelOrHintReadsAsItsViewsName() throws Exception {
        // The themed context lets the layouts' theme attributes resolve when they are inflated
        // outside an activity.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        for (int layout : new int[]{R.layout.dialog_payment_promotion, R.layout.dialog_payment_promotion_discount,
                R.layout.dialog_take_money_international, R.layout.dialog_take_money_philippines,
                R.layout.dialog_request_manager_confirm, R.layout.dialog_request_manager_confirm_v2, R.layout.item_coupon,
                R.layout.item_payment_donate, R.layout.dialog_product_by_material, R.layout.item_apply_timeslot_promotion,
                R.layout.dialog_tcbank_payment, R.layout.dialog_print_custom_close_shift, R.layout.dialog_sound_setting,
                R.layout.mobile_booking_table}) {
            // With a null parent, the root's own layout_ attributes are not applied.
            View root = inflater.inflate(layout, null);
            assertWords(root);
            if (layout == R.layout.dialog_take_money_philippines) {
                // the key appends its own text to the amount typed
                assertEquals("000", ((TextView) root.findViewById(R.id.dialog_key_btnKey000)).getText().toString());
            }
            if (layout == R.layout.dialog_take_money_international) {
                // Width is exactly 600 pixels and height is unspecified, so the dialog takes the
                // height its content asks for. Layout then uses the measured size, and drawing
                // needs both steps done first.
                root.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
                DrawnScreen.draw(root, "take-money-international");
            }
        }
    }

    private static void assertWords(View view) {
        // Buttons, check boxes and edit texts extend TextView, so they are checked too. A view
        // without an id has nothing to compare its text with.
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            String name = words(view.getResources().getResourceEntryName(view.getId()));
            // Text and hint are checked alike. A null one becomes an empty string, which can only
            // fail if the id's own words are empty too.
            for (CharSequence word : new CharSequence[]{((TextView) view).getText(), ((TextView) view).getHint()}) {
                String text = word == null ? "" : words(word.toString());
                // The prefix pattern needs a space after the prefix, so "cb print point" fails
                // while a lone word such as "btn" does not. The message carries the id's words and
                // the raw text.
                assertFalse(name + " reads " + word, text.equals(name) || text.matches("(cb|chk|rb|rbtn|btn|tv|txt|key) .*"));
            }
        }
        // The loop condition doubles as the type check, so recursion only goes into view groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertWords(((ViewGroup) view).getChildAt(i));
        }
    }

    private static String words(String name) {
        // A space goes between a lower-case letter and a following capital or digit, underscores
        // become spaces, and the result is lowered and trimmed. For example, "cbPrintPoint" gives
        // "cb print point" and "dialog_key_btnKey000" gives "dialog key btn key 000".
        return name.replaceAll("([a-z])([A-Z0-9])", "$1 $2").replace('_', ' ').toLowerCase().trim();
    }
}
