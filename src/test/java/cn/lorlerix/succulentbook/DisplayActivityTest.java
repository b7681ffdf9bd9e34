/*
 * Robolectric tests of the plant detail screen, each opening DisplayActivity with an "ID" extra
 * that names a plant row. They check the fields filled from that row, the love mark saved on pause
 * and then seen through SearchActivity's love filter, the sun and water popups, the full-screen
 * picture, and the swipes that open the neighbouring ID or change the brief's line count. HostTest
 * deletes the database before each test, so every test starts from the shipped rows. One test then
 * rewrites a row through MyDataBaseHelper before opening a fresh screen.
 */
package cn.lorlerix.succulentbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class DisplayActivityTest extends HostTest {

    /**
     * Runs the activity through setup with the ID extra and returns the controller rather than the
     * activity, so a test can pause it later.
     */
    private static ActivityController<DisplayActivity> open(int id) {
        return Robolectric.buildActivity(DisplayActivity.class, new Intent().putExtra("ID", id)).setup();
    }

    /**
     * Counts how many of the given views are selected; the test reads a bar's level as this count,
     * e.g. 5 of the five sun items and 1 of the five water items for ID 4.
     */
    private static int selected(DisplayActivity display, int... ids) {
        int count = 0;
        for (int id : ids) if (display.findViewById(id).isSelected()) count++;
        return count;
    }

    /**
     * Reads from the drawable's Robolectric shadow the resource id it was created from, so the
     * shown picture can be compared with an R.drawable constant.
     */
    private static int pictureOf(DisplayActivity display) {
        return shadowOf(((ImageView) display.findViewById(R.id.display_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheRowOfTheGivenId() {
        DisplayActivity display = open(4).get();
        assertEquals("桃美人", text(display, R.id.display_list_name));
        assertEquals("景天科", text(display, R.id.display_list_family));
        assertEquals("厚叶草属", text(display, R.id.display_list_category));
        assertTrue(text(display, R.id.display_list_brief).startsWith("叶片圆润肥厚"));
        assertEquals(display.getString(R.string.source) + "《景天科植物》", text(display, R.id.display_list_source));
        assertEquals(5, selected(display, R.id.display_list_sun_item1, R.id.display_list_sun_item2,
                R.id.display_list_sun_item3, R.id.display_list_sun_item4, R.id.display_list_sun_item5));
        assertEquals(1, selected(display, R.id.display_list_water_item1, R.id.display_list_water_item2,
                R.id.display_list_water_item3, R.id.display_list_water_item4, R.id.display_list_water_item5));
        assertFalse(display.findViewById(R.id.display_love).isSelected());
        assertEquals(R.drawable.taomeiren, pictureOf(display));
        // Row 3 starts loved in the shipped data, while row 4, checked above, does not.
        assertTrue(open(3).get().findViewById(R.id.display_love).isSelected());

        // Row 2's picture name becomes 'none' through the helper, which writes to the same
        // database file that a newly opened screen reads, and the screen then shows loading_error.
        new MyDataBaseHelper(display).setData("UPDATE plant SET picture='none' WHERE _id=2");
        assertEquals(R.drawable.loading_error, pictureOf(open(2).get()));
    }

    @Test
    public void loveMarkIsStoredOnPauseAndTheLoveFilterShowsIt() {
        ActivityController<DisplayActivity> first = open(1);
        first.get().findViewById(R.id.display_love).performClick();
        assertTrue(first.get().findViewById(R.id.display_love).isSelected());
        // The test relies on pause to store the mark, so each pause call has to come before
        // SearchActivity is built and queries the rows.
        first.pause();
        ActivityController<DisplayActivity> third = open(3);
        // Row 3 starts loved, so this click unmarks it; that leaves row 1, marked above, as the
        // only plant the love filter lists.
        third.get().findViewById(R.id.display_love).performClick();
        third.pause();

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.search_activity_arrangeBar_love).performClick();
        assertArrayEquals(new String[]{"玉露"}, shownNames(search));
    }

    @Test
    public void sunAndWaterBarsShowTheirPopup() {
        DisplayActivity display = open(1).get();
        // Each entry holds the bar to tap, the expected popup title string and the expected
        // description string.
        int[][] bars = {{R.id.display_sun, R.string.list_sun_header, R.string.sun_description},
                {R.id.display_water, R.string.list_water_header, R.string.water_description}};
        for (int[] bar : bars) {
            display.findViewById(bar[0]).performClick();
            // Robolectric records the most recent popup the application showed, and that is taken
            // as the one this click opened.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            View content = popup.getContentView();
            assertEquals(display.getString(bar[1]), ((TextView) content.findViewById(R.id.display_popWindow_title)).getText().toString());
            assertEquals(display.getString(bar[2]), ((TextView) content.findViewById(R.id.display_popWindow_description)).getText().toString());
            // Tapping the popup's root view is expected to dismiss it, so the next bar is tried
            // with no popup showing.
            content.findViewById(R.id.display_popWindow).performClick();
            assertFalse(popup.isShowing());
        }
    }

    @Test
    public void pictureTapShowsItFullScreenUntilBackOrTap() {
        DisplayActivity display = open(1).get();
        View image = display.findViewById(R.id.display_image);
        View top = display.findViewById(R.id.display_image_top);
        View content = display.findViewById(R.id.display_content);
        // The full-screen layer starts hidden. A tap shows it and hides the content, and back
        // reverses that without finishing the activity.
        assertEquals(View.GONE, top.getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        display.onBackPressed();
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertFalse(display.isFinishing());

        // Second way out: a tap on the enlarged layer itself closes it and leaves the normal image
        // visible.
        image.performClick();
        top.performClick();
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.VISIBLE, image.getVisibility());
    }

    /**
     * Sends one down and one up event 100 ms apart with no moves between, then runs the main
     * looper so work the gesture posts runs before the test asserts.
     */
    private static void swipe(DisplayActivity display, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        display.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        display.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void swipesOpenNeighboursAndResizeTheBrief() {
        DisplayActivity display = open(2).get();
        // From (250,290) to (50,300) is a 200-pixel leftward swipe with a 10-pixel drift; from ID
        // 2 it opens ID 3 and finishes the current screen, and the rightward swipe below opens ID
        // 1.
        swipe(display, 250, 290, 50, 300);
        assertEquals(3, shadowOf(display).getNextStartedActivity().getIntExtra("ID", 0));
        assertTrue(display.isFinishing());
        display = open(2).get();
        swipe(display, 50, 290, 250, 280);
        assertEquals(1, shadowOf(display).getNextStartedActivity().getIntExtra("ID", 0));

        // At the edges there is no previous plant before ID 1 and no next plant after ID
        // ALL_NAMES.length, so these swipes start nothing and the screen stays.
        display = open(1).get();
        swipe(display, 50, 290, 250, 290);
        assertNull(shadowOf(display).getNextStartedActivity());
        display = open(ALL_NAMES.length).get();
        swipe(display, 250, 290, 50, 290);
        assertNull(shadowOf(display).getNextStartedActivity());
        assertFalse(display.isFinishing());

        TextView brief = display.findViewById(R.id.display_list_brief);
        // Mostly vertical swipes resize the brief: 60 pixels down (290 to 350) sets it to 6 lines,
        // and 60 pixels up (300 to 240) sets it to 15.
        swipe(display, 100, 290, 110, 350);
        assertEquals(6, brief.getMaxLines());
        assertEquals(6, brief.getMinLines());
        swipe(display, 100, 300, 110, 240);
        assertEquals(15, brief.getMaxLines());

        ((ViewGroup) display.findViewById(R.id.display_list_name).getParent()).getChildAt(0).performClick();
        // The view tapped just above is the first child of the name's parent layout; tapping it
        // finishes the screen.
        assertTrue(display.isFinishing());
    }

    @Test
    public void tappingAListRowOpensItsPlant() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // With the love filter on, only the one plant loved in the shipped rows is listed, and the
        // test expects list position 2 to open that plant, ID 3.
        search.findViewById(R.id.search_activity_arrangeBar_love).performClick();
        MyListView list = search.findViewById(R.id.search_activity_listView);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(DisplayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("ID", 0));
    }
}
