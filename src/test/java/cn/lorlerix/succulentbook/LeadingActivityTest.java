/*
 * Robolectric tests of the launch screen, whose flow depends on the "isFirstTime" flag in the
 * "time" shared preferences. On a first start a statement dialog shows. Agreeing clears the flag
 * and opens SearchActivity 1000 ms later, while cancelling finishes without clearing it. A start
 * after the flag is cleared adds no dialog and opens the list after 1500 ms. The exact delays are
 * pinned by advancing the looper to one millisecond short of each and then to it.
 */
package cn.lorlerix.succulentbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class LeadingActivityTest extends HostTest {

    @Test
    public void firstStartShowsStatementThenThePlantList() {
        LeadingActivity leading = Robolectric.buildActivity(LeadingActivity.class).setup().get();
        // The splash image view is expected to have its background set during setup.
        assertNotNull(leading.findViewById(R.id.leading_activity_layout_imageView).getBackground());
        AlertDialog statement = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(statement.isShowing());
        long clicked = SystemClock.uptimeMillis();
        // The negative button is the agreeing one here: it clears the first-time flag at once and
        // posts the move to the list.
        statement.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Nothing has started 999 ms after the click; at 1000 ms the SearchActivity intent appears
        // and the screen is finishing.
        idleUntil(clicked + 999);
        assertFalse(leading.getSharedPreferences("time", Context.MODE_PRIVATE).getBoolean("isFirstTime", true));
        assertEquals(null, shadowOf(leading).peekNextStartedActivity());
        idleUntil(clicked + 1000);
        Intent next = shadowOf(leading).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(leading.isFinishing());

        // The intent it started is fed to a new SearchActivity to check that the whole list
        // appears.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        assertArrayEquals(ALL_NAMES, shownNames(search));
    }

    @Test
    public void cancelClosesAndALaterStartSkipsTheStatement() {
        LeadingActivity leading = Robolectric.buildActivity(LeadingActivity.class).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button cancels: once the looper runs, the activity is finishing and the
        // flag is still true.
        ShadowLooper.idleMainLooper();
        assertTrue(leading.isFinishing());
        assertTrue(leading.getSharedPreferences("time", Context.MODE_PRIVATE).getBoolean("isFirstTime", true));

        // Clears the flag by hand, since cancelling did not; commit writes it synchronously before
        // the next start reads it.
        leading.getSharedPreferences("time", Context.MODE_PRIVATE).edit().putBoolean("isFirstTime", false).commit();
        long started = SystemClock.uptimeMillis();
        LeadingActivity later = Robolectric.buildActivity(LeadingActivity.class).setup().get();
        // The count covers every dialog shown in this test, so 1 means only the first start's
        // statement: the later start added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Timed from just before the later start: nothing has started at 1499 ms, and
        // SearchActivity starts at 1500 ms.
        idleUntil(started + 1499);
        assertEquals(null, shadowOf(later).peekNextStartedActivity());
        idleUntil(started + 1500);
        assertEquals(SearchActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
