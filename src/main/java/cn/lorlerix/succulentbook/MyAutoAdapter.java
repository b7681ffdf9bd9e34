/*
 * Copies each cursor row's "name" into a String array and wraps it in a simple-list ArrayAdapter
 * for auto-complete. The cursor is no longer needed afterwards.
 */
package cn.lorlerix.succulentbook;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;

public class MyAutoAdapter {
    ArrayAdapter mAdapter;

    public MyAutoAdapter(Context context, Cursor cursor) {
        String[] array = new String[cursor.getCount()];
        //将cursor填充进数组直至cursor结束
        while (cursor.moveToNext()) {
            array[cursor.getPosition()] = cursor.getString(cursor.getColumnIndex("name"));
        }
        //适配adapter
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, array);
    }

    public ArrayAdapter getAdapter() {
        return mAdapter;
    }
}
