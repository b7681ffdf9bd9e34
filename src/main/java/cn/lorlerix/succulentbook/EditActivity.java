/*
 * Search input screen. The user types or picks a query, which goes back to the caller as the
 * "result" extra with result code 1 and is also recorded in the history table. The text box
 * auto-completes against every plant name. The list below shows up to the eight newest history
 * entries, and tapping one searches it again. startMySearch is the single path for a query: it
 * sets the result, moves the query to the top of history and finishes. fillHistoryList creates the
 * history table on first use.
 */
package cn.lorlerix.succulentbook;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class EditActivity extends Activity {
    private final int RESULT_CODE_OK = 1;
    //EditText
    AutoCompleteTextView mEditText;
    //历史记录列表控制
    View listViewFooter;
    //数据库管理
    MyDataBaseHelper mMyDataBaseHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activity_layout);
        mMyDataBaseHelper = new MyDataBaseHelper(this);
        String editData = getIntent().getStringExtra("editData");
        mEditText = (AutoCompleteTextView) findViewById(R.id.search_activity_search_bar_editView);
        mEditText.setFocusable(true);
        // Pre-filled with the "editData" extra sent by the caller.
        mEditText.setText(editData);
        //设置自动提示
        Cursor autoTextCursor = mMyDataBaseHelper.rawQuery("SELECT _id,name FROM plant", null);
        // MyAutoAdapter copies the names into an array, which is why the cursor can be closed
        // right after.
        ArrayAdapter autoAdapter = new MyAutoAdapter(this, autoTextCursor).getAdapter();
        autoTextCursor.close();
        mEditText.setAdapter(autoAdapter);
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Both Enter and the search key submit the current text.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                    String content = mEditText.getText().toString();
                    startMySearch(content);
                    flag = true;
                }
                return flag;
            }
        });
        ImageView back = (ImageView) findViewById(R.id.search_activity_search_bar_menuIcon);
        back.setImageResource(R.drawable.ic_arrow_back_gray600_24dp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView mTextView = (TextView) findViewById(R.id.search_activity_search_bar_searchIcon);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEditText.getText().toString();
                startMySearch(content);
                finish();
            }
        });

        findViewById(R.id.search_activity_search_bar_cancelIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the box without touching history or the result.
                mEditText.setText(null);
            }
        });
        setListView();
    }

    private void startMySearch(String content) {
        // The launching intent itself is reused as the result data, carrying the query under
        // "result".
        setResult(RESULT_CODE_OK, getIntent().putExtra("result", content));
        Object[] arg = {content};
        // Deleting any earlier copy before inserting keeps each query only once and gives it a
        // new, highest _id, so it comes first in the newest-first list.
        mMyDataBaseHelper.setData("DELETE FROM history WHERE content =?", arg);
        // The null first value lets SQLite assign the INTEGER PRIMARY KEY.
        mMyDataBaseHelper.setData("INSERT INTO history VALUES(null,?)", arg);
        finish();
    }

    private void fillHistoryList(ListView listView) {
        //判断表格是否存在
        Cursor tableCursor = mMyDataBaseHelper.rawQuery("SELECT * FROM sqlite_master WHERE type='table' AND name='history'", null);
        // sqlite_master has one row per table, so no matching row means history does not exist
        // yet.
        if (tableCursor.getCount() < 1) {
            mMyDataBaseHelper.setData("CREATE TABLE history (_id INTEGER PRIMARY KEY ,content VARCHAR(10))");
        }
        tableCursor.close();
        // Newest first by _id, at most 8 rows (offset 0, count 8).
        Cursor mCursor = mMyDataBaseHelper.rawQuery("SELECT * FROM history ORDER BY _id DESC LIMIT 0,8", null);
        // The activity closes each history cursor, a replaced one too, when it is destroyed.
        startManagingCursor(mCursor);
        //查询结果为空时，不显示历史记录组件
        if (mCursor.getCount() < 1) {
            listView.setVisibility(View.GONE);
        } else listView.setVisibility(View.VISIBLE);
        SimpleCursorAdapter mSimpleCursorAdapter = new SimpleCursorAdapter(this, R.layout.edit_activity_list_adapter_item, mCursor, new String[]{"content"}, new int[]{R.id.edit_activity_list_adapter_textView}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        listView.setAdapter(mSimpleCursorAdapter);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stand, R.anim.slide_out_to_right);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMyDataBaseHelper.closeDatabase();
    }

    /**
     * Builds the history list once: a header and a clear-all footer, both made unselectable by the
     * false arguments, then the cursor-backed rows from fillHistoryList.
     */
    public void setListView() {
        //历史记录列表
        final ListView listView = (ListView) findViewById(R.id.edit_activity_listView);
        //模拟视图生成
        LayoutInflater mInflater = LayoutInflater.from(this);
        View listViewHeader = mInflater.inflate(R.layout.edit_activity_list_adapter_header, null);
        listViewFooter = mInflater.inflate(R.layout.edit_activity_list_adapter_footer, null);
        listViewFooter.findViewById(R.id.edit_activity_list_adapter_footer).setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v)	{
                    //点击后清除记录
                    mMyDataBaseHelper.setData("DELETE FROM history");
                    // Refilling after the delete loads an empty cursor, which also hides the list.
                    fillHistoryList(listView);
                }
            });
        listView.addHeaderView(listViewHeader, null, false);
        listView.addFooterView(listViewFooter, null, false);
        listView.setVerticalScrollBarEnabled(false);
        fillHistoryList(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's own text is the query, so a tap searches exactly that string again.
                TextView mTextView = (TextView) view.findViewById(R.id.edit_activity_list_adapter_textView);
                String data = mTextView.getText().toString();
                startMySearch(data);
            }
        });
    }
}
