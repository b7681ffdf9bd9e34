/*
 * Robolectric tests of the main plant list screen. They drive its search bar, the family,
 * category, love and clear tabs, the drawer menu and back presses, and read the outcome through
 * HostTest.shownNames. Family and category picks go through a popup grid, and search text goes out
 * to EditActivity and comes back as a result. One test makes the first copy of the bundled
 * database fail partway and checks that the next start still lists every plant. Another registers
 * fake handlers so the drawer's confirmed view intents can be resolved. Most taps are followed by
 * idling the main looper, so posted work runs before assertions.
 */
package cn.lorlerix.succulentbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SearchActivityTest extends HostTest {

    private SearchActivity start() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /**
     * Taps, then runs all due main-looper work so the screen's posted reactions land before the
     * next assertion.
     */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the tab, then the grid item with the given text; returns the texts the popup grid offered. */
    private static List<String> pick(SearchActivity search, int tab, String item) {
        click(search.findViewById(tab));
        // The tab's popup is taken as the latest popup the application showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.search_activity_popup_gridView);
        ListAdapter adapter = grid.getAdapter();
        List<String> offered = new ArrayList<>();
        View picked = null;
        // Builds each grid cell to collect its label, keeping the cell whose label equals the
        // wanted item.
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, grid);
            offered.add(((TextView) view.findViewById(R.id.simple_item_textView)).getText().toString());
            if (offered.get(i).equals(item)) picked = view;
        }
        // Clicks the matched cell at its own position as a user pick would; the popup is expected
        // to close once the looper runs.
        grid.performItemClick(picked, offered.indexOf(item), 0);
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());
        return offered;
    }

    @Test
    public void listShowsAllPlantsAndAnEmptyResultShowsTheNoExistImage() {
        SearchActivity search = start();
        // A fresh start lists all seven plants in ID order, and the placeholder image is empty
        // while rows exist.
        assertArrayEquals(ALL_NAMES, shownNames(search));
        ImageView image = search.findViewById(R.id.search_activity_image);
        assertNull(image.getDrawable());

        ((TextView) search.findViewById(R.id.search_activity_search_bar_editView)).setText("不存在");
        // A word that no name contains leaves zero rows, and the image then shows no_exist_error.
        click(search.findViewById(R.id.search_activity_search_bar_searchIcon));
        assertEquals(0, shownNames(search).length);
        assertEquals(R.drawable.no_exist_error, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFirstCopyThatFailsPartwayIsMadeAgainOnTheNextStart() {
        final Application app = RuntimeEnvironment.getApplication();
        final Resources res = app.getResources();
        // Resources whose raw streams wrap the real ones and count read(byte[]) calls; the eighth
        // and every later read throws, so copying the bundled database stops after seven buffers.
        final Resources failing = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new FilterInputStream(res.openRawResource(id)) {
                    int reads;

                    @Override
                    public int read(byte[] buffer) throws IOException {
                        if (++reads > 7) throw new IOException("No space left on device");
                        return super.read(buffer);
                    }
                };
            }
        };
        try {
            // A helper that sees only the failing resources tries to create the database; a
            // SQLiteException from that attempt is caught so the test goes on.
            new MyDataBaseHelper(new ContextWrapper(app) {
                @Override
                public Resources getResources() {
                    return failing;
                }
            }).createOrOpenDatabase();
        } catch (SQLiteException noDatabaseThisStart) {
            // the copy broke off in the second of the database's two pages
        }
        // The next normal start is expected to list every plant, so the partly copied file is not
        // accepted as the database.
        assertArrayEquals(ALL_NAMES, shownNames(start()));
    }

    @Test
    public void familyTabListsOnlyThePickedFamily() {
        SearchActivity search = start();
        // The family popup offers each family once, in this order. Picking one filters the list
        // and shows the pick as the tab's label in blue, while the category label stays at its
        // default.
        assertEquals(List.of("景天科", "番杏科", "百合科"), pick(search, R.id.search_activity_arrangeBar_family, "百合科"));
        assertArrayEquals(new String[]{"玉露", "条纹十二卷"}, shownNames(search));
        TextView family = search.findViewById(R.id.search_activity_arrangeBar_family_textView);
        assertEquals("百合科", family.getText().toString());
        assertEquals(search.getColor(R.color.blue), family.getCurrentTextColor());
        assertEquals(search.getString(R.string.category), text(search, R.id.search_activity_arrangeBar_category_textView));
    }

    @Test
    public void categoryTabOffersThePickedFamilysCategories() {
        SearchActivity search = start();
        pick(search, R.id.search_activity_arrangeBar_family, "景天科");
        // After a family pick, the category popup offers only that family's categories, and both
        // labels then show their picks.
        assertEquals(List.of("厚叶草属", "拟石莲花属", "银波锦属"), pick(search, R.id.search_activity_arrangeBar_category, "拟石莲花属"));
        assertArrayEquals(new String[]{"吉娃娃", "静夜"}, shownNames(search));
        assertEquals("拟石莲花属", text(search, R.id.search_activity_arrangeBar_category_textView));
        assertEquals("景天科", text(search, R.id.search_activity_arrangeBar_family_textView));
    }

    @Test
    public void loveTabTogglesBetweenLovedAndAllPlants() {
        SearchActivity search = start();
        TextView love = search.findViewById(R.id.search_activity_arrangeBar_love_textView);
        // The first tap lists only loved rows (one in the shipped data) and relabels the tab as
        // loved; the second tap returns to all rows and the old label.
        click(search.findViewById(R.id.search_activity_arrangeBar_love));
        assertArrayEquals(new String[]{"熊童子"}, shownNames(search));
        assertEquals(search.getString(R.string.loved), love.getText().toString());
        assertEquals(search.getColor(R.color.blue), love.getCurrentTextColor());

        click(search.findViewById(R.id.search_activity_arrangeBar_love));
        assertArrayEquals(ALL_NAMES, shownNames(search));
        assertEquals(search.getString(R.string.love), love.getText().toString());
    }

    @Test
    public void clearTabAndCancelIconResetToAllPlants() {
        SearchActivity search = start();
        pick(search, R.id.search_activity_arrangeBar_family, "番杏科");
        // Clear undoes the family pick and resets its label to the default string.
        click(search.findViewById(R.id.search_activity_arrangeBar_clear));
        assertArrayEquals(ALL_NAMES, shownNames(search));
        assertEquals(search.getString(R.string.family), text(search, R.id.search_activity_arrangeBar_family_textView));

        TextView bar = search.findViewById(R.id.search_activity_search_bar_editView);
        bar.setText("玉");
        // The search word matches one name; the cancel icon then empties the bar and brings back
        // every plant.
        click(search.findViewById(R.id.search_activity_search_bar_searchIcon));
        assertArrayEquals(new String[]{"玉露"}, shownNames(search));
        click(search.findViewById(R.id.search_activity_search_bar_cancelIcon));
        assertEquals("", bar.getText().toString());
        assertArrayEquals(ALL_NAMES, shownNames(search));
    }

    @Test
    public void searchTextGoesThroughEditActivityAndBack() {
        SearchActivity search = start();
        TextView bar = search.findViewById(R.id.search_activity_search_bar_editView);
        bar.setText("十二");
        // Tapping the bar does not search. It starts EditActivity for a result and passes the
        // current text as editData.
        click(bar);
        Intent edit = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("十二", edit.getStringExtra("editData"));

        // Result code 1 with a "result" word is what EditActivity returns on a search; the list
        // filters by that word and the bar shows it.
        shadowOf(search).receiveResult(edit, 1, new Intent().putExtra("result", "石"));
        assertArrayEquals(new String[]{"生石花"}, shownNames(search));
        assertEquals("石", bar.getText().toString());
    }

    @Test
    public void drawerMenuRowsShowTheirDialogs() {
        SearchActivity search = start();
        DrawerLayout drawer = search.findViewById(R.id.search_activity_drawer);
        click(search.findViewById(R.id.search_activity_search_bar_menuIcon));
        // The drawer opens by scrolling, so the loop steps 16 ms at a time, calling computeScroll
        // until it reports open, and stops after 100 steps at most.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(Gravity.LEFT); i++) step(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        // Drawer rows 1 to 4 open dialogs titled with these strings in row order; row 0 is not
        // tapped.
        int[] titles = {R.string.statement, R.string.weibo, R.string.advise, R.string.rate};
        for (int row = 1; row <= 4; row++) {
            AlertDialog dialog = tapDrawerRow(search, row);
            assertEquals(search.getString(titles[row - 1]), shadowOf(dialog).getTitle().toString());
            dialog.dismiss();
        }

        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, starting an intent that no registered handler resolves fails,
        // so the web and store intents get fake handlers first.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=cn.lorlerix.succulentbook"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, handler("browser"));
        // Confirming row 3's dialog starts the web store page, and confirming row 4's starts the
        // market URI, each compared by data.
        ok(tapDrawerRow(search, 3));
        assertEquals(web.getData(), shadowOf(search).getNextStartedActivity().getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=cn.lorlerix.succulentbook"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, handler("market"));
        ok(tapDrawerRow(search, 4));
        assertEquals(market.getData(), shadowOf(search).getNextStartedActivity().getData());

        shadowOf(app).checkActivities(false);
        // With checking off, row 2's confirmation is expected to start a VIEW intent, checked only
        // by its action and host.
        ok(tapDrawerRow(search, 2));
        Intent weibo = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weibo.getAction());
        assertEquals("www.weibo.com", weibo.getData().getHost());

        // Back with the drawer open closes the drawer instead of leaving, and stepping runs the
        // close until it is no longer visible.
        search.onBackPressed();
        for (int i = 0; i < 100 && drawer.isDrawerVisible(Gravity.LEFT); i++) step(drawer);
        assertFalse(drawer.isDrawerVisible(Gravity.LEFT));
        assertFalse(search.isFinishing());
    }

    /**
     * One animation frame: 16 ms of looper time, then computeScroll so the drawer's scroller
     * moves.
     */
    private static void step(DrawerLayout drawer) {
        ShadowLooper.idleMainLooper(16, MILLISECONDS);
        drawer.computeScroll();
    }

    private static AlertDialog tapDrawerRow(SearchActivity search, int row) {
        ListView rows = search.findViewById(R.id.search_activity_drawer_listView);
        // Position and id are both the row number; the adapter view is built only to be passed as
        // the clicked view.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void ok(AlertDialog dialog) {
        // These tests treat the negative button as the confirming one.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
    }

    /**
     * A minimal ResolveInfo naming a made-up package and activity, which is enough for
     * Robolectric's package manager to resolve an intent.
     */
    private static ResolveInfo handler(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    @Test
    public void backTwiceWithinASecondLeavesAndTheListEndShowsAHint() {
        SearchActivity search = start();
        MyListView list = search.findViewById(R.id.search_activity_listView);
        // Five scrolls of 300 pixels run to the end of the seven rows, where a list_end toast is
        // expected.
        for (int i = 0; i < 5; i++) list.scrollListBy(300);
        ShadowLooper.idleMainLooper();
        assertEquals(search.getString(R.string.list_end), ShadowToast.getTextOfLatestToast());

        // The first back press only toasts exit_string. A press 1000 ms later still does not
        // finish, so it starts a new window, and a press 500 ms after that falls inside the window
        // and finishes.
        long pressed = SystemClock.uptimeMillis();
        search.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(search.getString(R.string.exit_string), ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        idleUntil(pressed + 1000);
        search.onBackPressed();
        assertFalse(search.isFinishing());
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }
}
