/*
 * Logs in on the phone and starts its main screen, then builds the knowledge activity directly
 * with an empty intent and reads the KnowledgeDialog held as its first fragment. The test checks
 * the lesson list and the close button's height and text, clicks close and expects the activity to
 * be finishing.
 */
package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.mobile.controller.MobileKnowLedgeActivity;

/**
 * The knowledge lessons, opened from the phone's utilities as the menu opens them: both lessons
 * show in the list, and Close closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeDialogTest {

    @Test
    public void theLessonsShowAndCloseCloses() throws Exception {
        MobileSession.login();
        MobileSession.startMainScreen();
        // setup and visible attach and lay out the views, so the child heights checked below are
        // real measurements.
        AppCompatActivity screen = Robolectric.buildActivity(MobileKnowLedgeActivity.class, new Intent()).setup().visible().get();
        MobileSession.settle();
        KnowledgeDialog dialog = (KnowledgeDialog) screen.getSupportFragmentManager().getFragments().get(0);
        View view = dialog.getView();

        RecyclerView lessons = view.findViewById(R.id.rvKnowledgeLesson);
        assertEquals(2, lessons.getChildCount());
        // The second row being shown with a height proves the list lays out both lessons, not just
        // the first.
        assertTrue(lessons.getChildAt(1).isShown() && lessons.getChildAt(1).getHeight() > 0);
        View close = view.findViewById(R.id.btnCloseDialog);
        assertTrue(close.getHeight() > 0 && ((TextView) close).getText().length() > 0);
        close.performClick();
        MobileSession.settle();
        assertTrue(screen.isFinishing());
    }
}
