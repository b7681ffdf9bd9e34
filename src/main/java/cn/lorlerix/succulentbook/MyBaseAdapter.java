/*
 * List adapter that shows plant rows from one shared cursor, inflating a row layout with name,
 * category, family and picture. Column indexes are looked up once in the constructor. Every read
 * first moves the cursor, because getView, loadImage, getDataId and getCursorData all share its
 * position. While isScrolling is true, getView skips pictures and only tags each image view with
 * its row position, and loadImage fills a picture in later. changeCursor closes the old cursor and
 * stores the new one.
 */
package cn.lorlerix.succulentbook;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class MyBaseAdapter extends BaseAdapter {
    private Cursor mCursor;
    /**
     * Set through setIsScrolling and read by getView.
     */
    boolean isScrolling = false;
    private Context mContext;
    /**
     * Cached with getColumnIndex in the constructor; a column missing from the cursor gives -1.
     */
    int columnIndex_ID;
    int columnIndex_NAME;
    int columnIndex_CATEGORY;
    int columnIndex_SUN;
    int columnIndex_WATER;
    int columnIndex_BRIEF;
    int columnIndex_FAMILY;
    int columnIndex_PICTURE;
    int columnIndex_SOURCE;
    int columnIndex_LOVE;
    public MyBaseAdapter(Context context, Cursor cursor) {
        mContext = context;
        mCursor = cursor;
        columnIndex_ID=cursor.getColumnIndex("_id");
        columnIndex_CATEGORY=cursor.getColumnIndex("category");
        columnIndex_FAMILY=cursor.getColumnIndex("family");
        columnIndex_PICTURE=cursor.getColumnIndex("picture");
        columnIndex_NAME=cursor.getColumnIndex("name");
        columnIndex_SUN=cursor.getColumnIndex("sun");
        columnIndex_WATER=cursor.getColumnIndex("water");
        columnIndex_BRIEF=cursor.getColumnIndex("brief");
        columnIndex_SOURCE=cursor.getColumnIndex("source");
        columnIndex_LOVE=cursor.getColumnIndex("love");
    }

    @Override
    public	int getCount() {
        return mCursor.getCount();
    }

    @Override
    public	Object getItem(int position) {
        // No row object is exposed; callers use getDataId or getCursorData to reach a row's data.
        return	null;
    }

    @Override
    public	long getItemId(int position) {
        // The id is the list position, not the database _id; getDataId returns the latter.
        return	position;
    }

    @Override
    public	View getView(int position, View convertView, ViewGroup parent) {
        MyBaseAdapter.ViewHolder viewHolder;
        // Only newly inflated rows look up their child views; recycled rows reuse the holder kept
        // in the view's tag.
        if (convertView == null) {
            viewHolder	= new	ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_activity_search_list_layout, null);
            View view_Picture	= convertView.findViewById(R.id.search_activity_search_list_picture);
            View view_Name	= convertView.findViewById(R.id.search_activity_search_list_name);
            View view_Family	= convertView.findViewById(R.id.search_activity_search_list_family);
            View view_Category	= convertView.findViewById(R.id.search_activity_search_list_category);
            viewHolder.setHolder("picture", view_Picture);
            viewHolder.setHolder("family", view_Family);
            viewHolder.setHolder("category", view_Category);
            viewHolder.setHolder("name", view_Name);
            convertView.setTag(viewHolder);
        }	else	{
            viewHolder = (MyBaseAdapter.ViewHolder) convertView.getTag();
        }
        // The cursor is shared, so it is moved to this row before any read.
        mCursor.moveToPosition(position);
        ((TextView) viewHolder.getHolder("name")).setText(mCursor.getString(columnIndex_NAME));
        ((TextView) viewHolder.getHolder("category")).setText(mCursor.getString(columnIndex_CATEGORY));
        ((TextView) viewHolder.getHolder("family")).setText(mCursor.getString(columnIndex_FAMILY));
        View imageView = (ImageView) viewHolder.getHolder("picture");
        // While scrolling, the recycled row's old picture is cleared and the row position is
        // stored in the image view's tag.
        if (!isScrolling) {
            loadImage(position, imageView);
        }else{
            imageView.setBackground(null);
            imageView.setTag(position);
        }
        return	convertView;
    }

    public void setIsScrolling(boolean isScrolling) {
        this.isScrolling = isScrolling;
    }
    /**
     * Resolves the row's picture name to a drawable id by reflection on R.drawable; any failure,
     * such as an unknown name, shows loading_error.
     */
    public void loadImage(int position, View imageView){
        try	{
            mCursor.moveToPosition(position);
            final String pictureName = mCursor.getString(columnIndex_PICTURE);
            Field mField = R.drawable.class.getField(pictureName);
            int picID	= (int) mField.get(null);
            imageView.setBackgroundResource(picID);
        } catch (Exception	e){
            imageView.setBackgroundResource(R.drawable.loading_error);
        }
    }
    /**
     * Maps the keys "picture", "family", "category" and "name" to a row's child views, so recycled
     * rows skip findViewById.
     */
    public class ViewHolder {
        Map	<String,	Object>	mMap = new HashMap<	String,	Object>();
        public void setHolder(String key,	Object	object)	{
            mMap.put(key, object);
        }
        public Object getHolder(String key)	{
            return mMap.get(key);
        }
    }
    public int getDataId(int position){
        mCursor.moveToPosition(position);
        return mCursor.getInt(columnIndex_ID);
    }
    /**
     * Copies every column of one row into a new map keyed by column name, so the result stays
     * valid after the cursor moves.
     */
    public HashMap<String,	Object> getCursorData(int position) {
        HashMap<String,	Object> mHashMap =	new HashMap<>();
        mCursor.moveToPosition(position);
        mHashMap.put("_id", mCursor.getInt(columnIndex_ID));
        mHashMap.put("name", mCursor.getString(columnIndex_NAME));
        mHashMap.put("family", mCursor.getString(columnIndex_FAMILY));
        mHashMap.put("category", mCursor.getString(columnIndex_CATEGORY));
        mHashMap.put("sun", mCursor.getInt(columnIndex_SUN));
        mHashMap.put("water", mCursor.getInt(columnIndex_WATER));
        mHashMap.put("brief", mCursor.getString(columnIndex_BRIEF));
        mHashMap.put("picture", mCursor.getString(columnIndex_PICTURE));
        mHashMap.put("source", mCursor.getString(columnIndex_SOURCE));
        mHashMap.put("love", mCursor.getString(columnIndex_LOVE));
        return	mHashMap;
    }
    public Cursor getCursor(){
        return mCursor;
    }
    /**
     * The column indexes cached in the constructor are not recomputed, so the new cursor must have
     * the same column layout.
     */
    public void changeCursor(Cursor cursor){
        if(mCursor!=null) mCursor.close();
        mCursor=cursor;
    }
}
