/*
 * Base for the Robolectric activity tests: it runs them under RobolectricTestRunner, resets the
 * database file before each test and supplies helpers that advance the main looper and read shown
 * text. Subclasses inherit the @Before method, so each of their tests starts from the shipped
 * rows.
 */
package cn.lorlerix.succulentbook;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Makes the app's data folder that Android makes at install and drops the copied database; shared helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    /**
     * Index i holds the plant with ID i+1 (ID 4 is at index 3), the order the full list shows; the
     * length is the last ID.
     */
    static final String[] ALL_NAMES = {"玉露", "条纹十二卷", "熊童子", "桃美人", "吉娃娃", "静夜", "生石花"};

    @Before
    public void freshDatabase() {
        new File("/data/data/cn.lorlerix.succulentbook/").mkdirs();
        // Deleting the file each time means no database change one test makes can leak into
        // another.
        new File("/data/data/cn.lorlerix.succulentbook/databases/succulent.db").delete();
    }

    /**
     * Advances the paused main looper to an absolute uptime and runs everything due by then; with
     * a click at T, idleUntil(T + 999) leaves a task due at T + 1000 unrun.
     */
    static void idleUntil(long uptime) {
        ShadowLooper.idleMainLooper(uptime - SystemClock.uptimeMillis(), MILLISECONDS);
    }

    /** The names the list's data rows show, through the row layout. */
    static String[] shownNames(SearchActivity search) {
        MyListView list = search.findViewById(R.id.search_activity_listView);
        ListAdapter adapter = list.getAdapter();
        // Header and footer rows are not data rows, so they are left out of the count and each
        // position is offset by the header count.
        String[] names = new String[adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()];
        for (int i = 0; i < names.length; i++) {
            TextView name = adapter.getView(i + list.getHeaderViewsCount(), null, list).findViewById(R.id.search_activity_search_list_name);
            names[i] = name.getText().toString();
        }
        return names;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
