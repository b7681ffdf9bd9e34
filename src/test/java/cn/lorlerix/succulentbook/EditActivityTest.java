/*
 * Robolectric tests of the search-entry screen, which is started with an optional "editData" extra
 * that prefills the bar. Each way of searching (the icon, Enter, or a history row) is checked to
 * finish with result code 1 and the text under "result". The history list is checked to keep the
 * last eight distinct searches newest first, and to be cleared by its footer. The history outlives
 * each activity instance, so later starts read what earlier ones stored.
 */
package cn.lorlerix.succulentbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class EditActivityTest extends HostTest {

    private static EditActivity start(String editData) {
        return Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("editData", editData)).setup().get();
    }

    private static AutoCompleteTextView bar(EditActivity edit) {
        return edit.findViewById(R.id.search_activity_search_bar_editView);
    }

    /**
     * Asserts the screen is finishing with result code 1 and the given text; the menu-icon path in
     * the last test expects code 0 instead.
     */
    private static void returned(EditActivity edit, String result) {
        assertTrue(edit.isFinishing());
        assertEquals(1, shadowOf(edit).getResultCode());
        assertEquals(result, shadowOf(edit).getResultIntent().getStringExtra("result"));
    }

    /**
     * Runs one full search in a fresh activity, which is how the tests record history entries.
     */
    private static void search(String words) {
        EditActivity edit = start(null);
        bar(edit).setText(words);
        edit.findViewById(R.id.search_activity_search_bar_searchIcon).performClick();
        returned(edit, words);
    }

    /**
     * Skips adapter position 0 and the last position, which is the footer that clears the history,
     * and reads the text of the rows between.
     */
    private static List<String> history(EditActivity edit) {
        ListView list = edit.findViewById(R.id.edit_activity_listView);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < adapter.getCount() - 1; i++) {
            TextView row = adapter.getView(i, null, list).findViewById(R.id.edit_activity_list_adapter_textView);
            rows.add(row.getText().toString());
        }
        return rows;
    }

    @Test
    public void enterReturnsTheTextAndOffersPlantNames() {
        EditActivity edit = start("玉露");
        ListAdapter names = bar(edit).getAdapter();
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < names.getCount(); i++) offered.add((String) names.getItem(i));
        // The autocomplete adapter offers every plant name in ID order.
        assertEquals(List.of(ALL_NAMES), offered);
        // With no history stored yet, the history list is hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.edit_activity_listView).getVisibility());

        assertEquals("玉露", bar(edit).getText().toString());
        bar(edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        returned(edit, "玉露");
        assertEquals(List.of("玉露"), history(start(null)));
    }

    @Test
    public void historyKeepsTheLastEightDistinctSearchesNewestFirst() {
        // Ten searches with c repeated: the repeat moves c to the front instead of adding a copy,
        // and with eight kept the oldest, a, drops out, giving c i h g f e d b.
        for (String words : new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "c"}) search(words);
        EditActivity edit = start(null);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.edit_activity_listView).getVisibility());
        assertEquals(List.of("c", "i", "h", "g", "f", "e", "d", "b"), history(edit));

        ListView list = edit.findViewById(R.id.edit_activity_listView);
        // Adapter position 3 is the third history row, h, because position 0 is not a history row;
        // choosing it returns h and moves it to the front.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
        returned(edit, "h");
        assertEquals("h", history(start(null)).get(0));
    }

    @Test
    public void footerClearsTheHistoryAndIconsCloseOrEmpty() {
        search("玉");
        // Prefilled text does not hide the history here; in the first test the list was hidden
        // only because no history existed yet.
        EditActivity edit = start("熊");
        ListView list = edit.findViewById(R.id.edit_activity_listView);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.edit_activity_list_adapter_footer).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(List.of(), history(start(null)));

        // The cancel icon only empties the bar, while the menu icon leaves without a result, so
        // the result code stays 0.
        edit.findViewById(R.id.search_activity_search_bar_cancelIcon).performClick();
        assertEquals("", bar(edit).getText().toString());
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.search_activity_search_bar_menuIcon).performClick();
        // Idling lets any posted finish run before isFinishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(edit.isFinishing());
        assertEquals(0, shadowOf(edit).getResultCode());
    }
}
