/*
 * Shows one plant record from the plant table, picked by the integer "ID" extra, and lets the user
 * mark it as loved or swipe to a neighbouring record. onCreate queries the row once, and
 * setDisplayData spreads its columns over the text views, the sun and water rating rows, the love
 * toggle and the picture. The love state lives in itemLoveState: setLove seeds it from the row,
 * onLoveItemClick flips it, and onPause writes it back to the same row. A horizontal swipe in
 * onTouchEvent replaces this activity with one for the next or previous id. A vertical swipe
 * resizes the brief text.
 */
package cn.lorlerix.succulentbook;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;

public class DisplayActivity extends Activity {
    //数据默认值
    private final int DATA_DEFAULT_VALUE = 1;
    //滑动条件
    private final float SCROLL_DISTANCE_X = 100;
    private final float SCROLL_DISTANCE_Y = 40;
    /**
     * Opened in onCreate and closed in onDestroy; every query and update in this activity goes
     * through it.
     */
    MyDataBaseHelper mMyDataBaseHelper;
    /**
     * Finger position at ACTION_DOWN, kept until the matching ACTION_UP so the swipe distance can
     * be measured.
     */
    float touchDownX;
    float touchDownY;
    /**
     * The love state that onPause saves; this field is written to the database, not the view's
     * selected flag.
     */
    boolean itemLoveState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_activity_layout);
        mMyDataBaseHelper = new MyDataBaseHelper(this);
        //获取数据库id
        Integer id = getIntent().getIntExtra("ID", DATA_DEFAULT_VALUE);
        String[] bindArg = {id.toString()};
        Cursor mCursor = mMyDataBaseHelper.rawQuery("SELECT * FROM plant  WHERE _id =?", bindArg);
        mCursor.moveToFirst();
        //获取数据库信息
        setDisplayData(mCursor);
        // Closing here is possible because setDisplayData copies every value into views and fields
        // before returning.
        mCursor.close();
    }

    private void setDisplayData(Cursor mCursor) {
        //获取名称
        String name = mCursor.getString(mCursor.getColumnIndex("name"));
        ((TextView) findViewById(R.id.display_list_name)).setText(name);
        //获取别名
        String family = mCursor.getString(mCursor.getColumnIndex("family"));
        ((TextView) findViewById(R.id.display_list_family)).setText(family);
        //获取分类
        String category = mCursor.getString(mCursor.getColumnIndex("category"));
        ((TextView) findViewById(R.id.display_list_category)).setText(category);
        //获取简介
        String brief = mCursor.getString(mCursor.getColumnIndex("brief"));
        ((TextView) findViewById(R.id.display_list_brief)).setText(brief);
        //获取下方来源信息
        String source =getResources().getString(R.string.source)+ mCursor.getString(mCursor.getColumnIndex("source"));
        ((TextView) findViewById(R.id.display_list_source)).setText(source);
        //获取日照等级
        int sun = mCursor.getInt(mCursor.getColumnIndex("sun"));
        setSun(sun);
        //获取浇水等级
        int water = mCursor.getInt(mCursor.getColumnIndex("water"));
        setWater(water);
        //获取收藏信息
        String love = mCursor.getString(mCursor.getColumnIndex("love"));
        // "love" is stored as text, and setLove compares it with the string "true".
        setLove(love);
        setImage(mCursor);
    }

    /**
     * The picture column holds a drawable resource name, which reflection on the generated
     * R.drawable class turns into its int id. Any failure, such as no field of that name, shows
     * loading_error instead. The top image view then gets the same drawable, so the enlarged view
     * opened by onImageClick matches.
     */
    private void setImage(Cursor mCursor) {
        try {
            Field mField = R.drawable.class.getField(mCursor.getString(mCursor.getColumnIndex("picture")));
            int picID = (int) mField.get(null);
            ((ImageView) findViewById(R.id.display_image)).setImageResource(picID);
        } catch (Exception e) {
            ((ImageView) findViewById(R.id.display_image)).setImageResource(R.drawable.loading_error);
        }
        ((ImageView) findViewById(R.id.display_image_top)).setImageDrawable(((ImageView) findViewById(R.id.display_image)).getDrawable());
    }

    public void onLoveItemClick(View v) {
        //收藏或取消收藏
        v.setSelected(!v.isSelected());
        // Only the field changes here; the database is updated later, in onPause.
        itemLoveState = v.isSelected();
    }

    /**
     * Shows a full-screen dimmed popup that explains the sun or water scale, chosen by the id of
     * the tapped view.
     */
    public void onSunOrWaterItemClick(final View v) {
        //小装饰条上POPUP_WINDOW
        View mPopupContent = LayoutInflater.from(this).inflate(R.layout.dispaly_acitivity_popup_layout, null);
        ImageView popupImage = (ImageView) mPopupContent.findViewById(R.id.display_popWindow_image);
        TextView popupTitle = (TextView) mPopupContent.findViewById(R.id.display_popWindow_title);
        TextView popupDescription = (TextView) mPopupContent.findViewById(R.id.display_popWindow_description);
        switch (v.getId()) {
            case R.id.display_sun:
                popupImage.setImageResource(R.drawable.sun_orange_24dp_true);
                popupTitle.setText(R.string.list_sun_header);
                popupDescription.setText(R.string.sun_description);
                break;
            case R.id.display_water:
                popupImage.setImageResource(R.drawable.water_blue_24dp_true);
                popupTitle.setText(R.string.list_water_header);
                popupDescription.setText(R.string.water_description);
            default:
                break;
        }
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // open.
        final PopupWindow mPopupWindow = new PopupWindow(mPopupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.color.shadow, null));
        mPopupWindow.setOutsideTouchable(true);
        mPopupContent.findViewById(R.id.display_popWindow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setAnimationStyle(R.style.contextMenuAnimFade);
        // The tapped view's parent only supplies a window token; Gravity.CENTER with zero offsets
        // centres the popup on screen.
        mPopupWindow.showAtLocation((View) v.getParent(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same extra and default as onCreate, so the update hits the row that was shown.
        Object[] args = {getIntent().getIntExtra("ID", DATA_DEFAULT_VALUE)};
        // This runs on every pause and stores the text "true" or "false" from itemLoveState at
        // that moment.
        if (itemLoveState) {//收藏至数据库
            mMyDataBaseHelper.setData("UPDATE plant set love=\"true\" WHERE _id =?", args);
        } else mMyDataBaseHelper.setData("UPDATE plant set love=\"false\" WHERE _id =?", args);
    }

    /**
     * Selects the first num of the five icons. For example, num 3 selects items 1 to 3, any value
     * above 5 selects all five, and 0 or less selects none. Nothing is ever deselected, so this
     * relies on the freshly inflated layout starting unselected.
     */
    private void setSun(int num) {
        if (num >= 1) findViewById(R.id.display_list_sun_item1).setSelected(true);
        if (num >= 2) findViewById(R.id.display_list_sun_item2).setSelected(true);
        if (num >= 3) findViewById(R.id.display_list_sun_item3).setSelected(true);
        if (num >= 4) findViewById(R.id.display_list_sun_item4).setSelected(true);
        if (num >= 5) findViewById(R.id.display_list_sun_item5).setSelected(true);
    }

    /**
     * Same fill rule as setSun, applied to the water icons.
     */
    private void setWater(int num) {
        if (num >= 1) findViewById(R.id.display_list_water_item1).setSelected(true);
        if (num >= 2) findViewById(R.id.display_list_water_item2).setSelected(true);
        if (num >= 3) findViewById(R.id.display_list_water_item3).setSelected(true);
        if (num >= 4) findViewById(R.id.display_list_water_item4).setSelected(true);
        if (num >= 5) findViewById(R.id.display_list_water_item5).setSelected(true);
    }

    private void setLove(String love) {
        // Only the exact, case-sensitive text "true" counts as loved; any other string leaves the
        // toggle off.
        if (love.equals("true")) {
            findViewById(R.id.display_love).setSelected(true);
            itemLoveState = true;
        } else {
            findViewById(R.id.display_love).setSelected(false);
            itemLoveState = false;
        }
    }

    /**
     * Switches between the detail page and a full-size picture. Tapping display_image hides the
     * content and shows display_image_top; tapping display_image_top reverses this.
     */
    public void onImageClick(View v) {
        //图片的onClick动画
        Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_anim);
        Animation animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_anim);
        View content = findViewById(R.id.display_content);
        View imageTop = findViewById(R.id.display_image_top);
        View image = findViewById(R.id.display_image);
        switch (v.getId()) {
            case R.id.display_image:
                image.setVisibility(View.INVISIBLE);
                content.startAnimation(animFadeOut);
                content.setVisibility(View.GONE);
                imageTop.setVisibility(View.VISIBLE);
                break;
            case R.id.display_image_top:
                image.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
                content.startAnimation(animFadeIn);
                imageTop.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stand, R.anim.slide_out_to_right);
    }

    @Override
    public void onBackPressed() {
        View imageTop = findViewById(R.id.display_image_top);
        // While the enlarged picture is visible, back closes it through the same path as a tap
        // instead of leaving the activity.
        if (imageTop.getVisibility() == View.VISIBLE) {
            onImageClick(imageTop);
        } else super.onBackPressed();
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        mMyDataBaseHelper.closeDatabase();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Becomes true only when an ACTION_UP finishes a swipe that opened another record or
        // resized the brief; all other events are reported as unhandled.
        boolean flag = false;
        //获取用户操作预处理信息
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
        }
        //左右判定：^<>^
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float distanceX = (event.getX() - touchDownX);
            float distanceY = (event.getY() - touchDownY);
            float unsignDistanceX = Math.abs(distanceX);
            float unsignDistanceY = Math.abs(distanceY);
            // Horizontal counts only if it outweighs the vertical movement and passes 100 px.
            // Example: down at (300, 200) and up at (150, 230) give distanceX -150 and distanceY
            // 30, which is a leftward swipe.
            if (unsignDistanceX > unsignDistanceY && unsignDistanceX > SCROLL_DISTANCE_X) {
                //获取用户请求数据ID
                Integer id = getIntent().getIntExtra("ID", DATA_DEFAULT_VALUE);
                //请求数据最大值
                Cursor mCursor = mMyDataBaseHelper.rawQuery("SELECT _id,MAX(_id) FROM plant", null);
                // For a bare column next to MAX(), SQLite takes the value from the row that holds
                // the maximum, so the _id read here is the largest id in the table.
                mCursor.moveToFirst();
                int dataIdMax = mCursor.getInt(mCursor.getColumnIndex("_id"));
                mCursor.close();
                //请求数据处理
                if (distanceX < 0) {
                    // A leftward swipe moves to the next id and a rightward swipe to the previous
                    // one; in the example above, id 4 becomes 5.
                    id++;
                } else {
                    id--;
                }
                // An id outside 1 to the maximum is ignored, so swiping past either end does
                // nothing.
                if (id >= 1 && id <= dataIdMax) {
                    startNewDisplayActivity(id);
                    flag = true;
                }
            }
            //上下判定
            if (unsignDistanceY > unsignDistanceX && unsignDistanceY > SCROLL_DISTANCE_Y) {
                //向上滑为展开，向下滑为收起
                TextView briefText = (TextView) findViewById(R.id.display_list_brief);
                // Screen y grows downward, so a positive distanceY is a downward swipe, which
                // fixes the brief at 6 lines; an upward swipe lets it grow to 15.
                if (distanceY > 0) {
                    briefText.setLines(6);
                } else {
                    briefText.setMaxLines(15);
                }
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Replaces this activity rather than stacking a new one, so back from the new record does not
     * return here. The finish() call also runs the overridden finish above, which sets its own
     * transition.
     */
    private void startNewDisplayActivity(int id) {
        Intent intent = new Intent();
        intent.setClass(this, DisplayActivity.class);
        intent.putExtra("ID", id);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.stand);
        finish();
    }
}
