/*
 * Keeps its own reference to the MyBaseAdapter it was given, so callers get that adapter with its
 * own type rather than whatever getAdapter() returns.
 */
package cn.lorlerix.succulentbook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The plant list; it keeps the MyBaseAdapter it shows.
 */
public class MyListView extends ListView {
    private MyBaseAdapter mMyBaseAdapter;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBaseAdapter getMyBaseAdapter() {
        return mMyBaseAdapter;
    }

    /**
     * Stores the adapter before handing it to setAdapter, so the field and the list start out
     * showing the same adapter.
     */
    public void setMyBaseAdapter(MyBaseAdapter myBaseAdapter) {
        mMyBaseAdapter = myBaseAdapter;
        setAdapter(myBaseAdapter);
    }
}
