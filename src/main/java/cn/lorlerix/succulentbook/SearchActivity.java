/*
 * Shows a searchable list of succulent records from a local database, with a search bar, a sticky
 * filter bar and a side drawer. Every filter path ends in updateSearchList, which asks
 * getDataBaseSearchResult to fill the helper's shared query clause and then read a cursor, and
 * hands that cursor to the list's adapter. The family and category buttons first load grouped
 * column values into a popup grid, and picking one runs the filtered query. The visible filter bar
 * is a separate view that is laid out over a dummy header row whenever the list lays out or
 * scrolls, so it scrolls away with the list and then sticks at the top. The onCreate setup must
 * finish before OnMyClickListener is built, because its fields are looked up at construction.
 */
package cn.lorlerix.succulentbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class SearchActivity extends Activity {

   /**
    * Index of the dummy arrange-bar header inside the list adapter; the search bar header sits at
    * index 0.
    */
   private final int DUMMY_VIEW_IN_POSITION = 1;
   /**
    * List positions up to this value are headers, so clicks at positions 0 and 1 are ignored.
    */
   private final int HEAD_VIEW_MAX_POSITION = 1;
   /**
    * Number of headers to subtract from a list position to get a data index, e.g. position 2 maps
    * to data row 0.
    */
   private final int HEAD_VIEW_NUM = 2;
   private final int REQUEST_CODE_FOR_EDIT_ACTIVITY = 0;
   /**
    * EditActivity must return this code for its result to be used; it differs from
    * Activity.RESULT_OK, which is -1.
    */
   private final int RESULT_CODE_OK = 1;
   /**
    * Column names used both as the GROUP BY column for the popup query and as the column the popup
    * adapter displays.
    */
   private final String FAMILY = "family";
   private final String CATEGORY = "category";
   private DrawerLayout searchActivityDrawer;
   private PopupWindow mPopupWindow;
   private GridView popupWindowsContent;
   private MyDataBaseHelper mMyDataBaseHelper;
   /**
    * Filled lazily by updateSearchList, because onCreate looks the same view up into a local
    * variable and leaves this field null.
    */
   private MyListView searchList;
   private int colorStrong;
   /**
    * Besides colouring text, colorDefault is compared against the love label's colour to decide
    * whether the love filter is active.
    */
   private int colorDefault;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.search_activity_layout);
      colorStrong = ContextCompat.getColor(this, R.color.blue);
      colorDefault = ContextCompat.getColor(this, R.color.black);

      final View arrangeBarReal = findViewById(R.id.search_activity_arrangeBar_real);
      final MyListView searchList = (MyListView) findViewById(R.id.search_activity_listView);
      LayoutInflater mInflater = LayoutInflater.from(this);

		/*add headView and footView*/
      searchList.setDivider(null);
      // The headers and footer are added as non-selectable, and the dummy header reserves the
      // space that the real arrange bar is drawn over.
      searchList.addHeaderView(mInflater.inflate(R.layout.search_activity_search_bar, null), null, false);
      searchList.addHeaderView(mInflater.inflate(R.layout.search_activity_arrange_bar_dummy, null), null, false);
      searchList.addFooterView(mInflater.inflate(R.layout.search_activity_list_footer_dummy, null), null, false);

		/*update list*/
      updateSearchList(null, null, null, null, null);

		/*set listener*/
      searchList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
         @Override
         public void onGlobalLayout() {
            // Runs on every layout pass so the real bar follows the dummy header after data
            // changes, not only after scrolling.
            refreshRealViewPosition(searchList, arrangeBarReal);
         }
      });

      searchList.setOnScrollListener(new AbsListView.OnScrollListener() {

         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState) {

         }

         @Override
         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            refreshRealViewPosition(searchList, arrangeBarReal);
            // The end-of-list toast appears only when the list overflows the screen. For example,
            // with 20 items, first 14 and 6 visible, 14 + 6 == 20, so it shows; it repeats on each
            // scroll callback while the end stays visible.
            if (visibleItemCount < totalItemCount) {
               if (firstVisibleItem + visibleItemCount == totalItemCount) {
                  showToast(SearchActivity.this, R.string.list_end, 500);
               }
            }
         }
      });

      searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position > HEAD_VIEW_MAX_POSITION) {
               // Converts the list position to a data index by removing the two headers, then lets
               // the adapter supply the record id for DisplayActivity.
               int dataId = searchList.getMyBaseAdapter().getDataId(position - HEAD_VIEW_NUM);
               Intent intent = new Intent();
               intent.setClass(SearchActivity.this, DisplayActivity.class);
               intent.putExtra("ID", dataId);
               startActivity(intent);
               overridePendingTransition(R.anim.slide_in_from_right, R.anim.stand);
            }
         }
      });

      final TextView mEditView = (TextView) findViewById(R.id.search_activity_search_bar_editView);
      // The text view is not focusable, so a tap opens EditActivity with the current text instead
      // of a keyboard; the edited text comes back through onActivityResult.
      mEditView.setFocusable(false);
      mEditView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            Intent intent = new Intent();
            intent.setClass(SearchActivity.this, EditActivity.class);
            intent.putExtra("editData", mEditView.getText().toString());
            startActivityForResult(intent, REQUEST_CODE_FOR_EDIT_ACTIVITY);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.stand);
         }
      });

      // Sets up the drawer's list before the drawer itself is looked up; the menu icon only opens
      // it.
      setDrawerLayout(mInflater);
      searchActivityDrawer = (DrawerLayout) findViewById(R.id.search_activity_drawer);
      findViewById(R.id.search_activity_search_bar_menuIcon).setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            searchActivityDrawer.openDrawer(Gravity.LEFT);
         }
      });

      // A single listener instance serves all six buttons, so its cached popup adapter is shared
      // between the family and category popups.
      OnMyClickListener mListener = new OnMyClickListener();

      findViewById(R.id.search_activity_search_bar_searchIcon).setOnClickListener(mListener);
      findViewById(R.id.search_activity_search_bar_cancelIcon).setOnClickListener(mListener);
      findViewById(R.id.search_activity_arrangeBar_family).setOnClickListener(mListener);
      findViewById(R.id.search_activity_arrangeBar_category).setOnClickListener(mListener);
      findViewById(R.id.search_activity_arrangeBar_love).setOnClickListener(mListener);
      findViewById(R.id.search_activity_arrangeBar_clear).setOnClickListener(mListener);

   }

   private void setDrawerLayout(LayoutInflater inflater) {
      //set drawerlayout
      final ListView drawerListView = (ListView) findViewById(R.id.search_activity_drawer_listView);
      View drawerHeader = inflater.inflate(R.layout.search_activity_drawer_header, null);
      View drawerFooter = inflater.inflate(R.layout.search_activity_drawer_footer, null);
      drawerListView.addHeaderView(drawerHeader, null, false);
      drawerListView.addFooterView(drawerFooter, null, false);

      //create simpleAdapter
      String[] drawerList = getResources().getStringArray(R.array.drawerlist);
      // The string array must not have more entries than this icon array, because the loop indexes
      // both arrays with the same i.
      int[] drawerIcon = {R.drawable.statement_gray700_24dp, R.drawable.weibo_gray700_24dp, R.drawable.advise_gray700_24dp, R.drawable.rate_gray700_24dp};
      ArrayList<HashMap<String, Object>> mList = new ArrayList<>();
      for (int i = 0; i < drawerList.length; i++) {
         HashMap<String, Object> mMap = new HashMap<>();
         mMap.put("name", drawerList[i]);
         mMap.put("image", drawerIcon[i]);
         mList.add(mMap);
      }
      SimpleAdapter adapter = new SimpleAdapter(this, mList, R.layout.search_activity_drawer_item,
            new String[]{"name", "image"},
            new int[]{R.id.search_activity_drawer_item_text, R.id.search_activity_drawer_item_image});
      drawerListView.setAdapter(adapter);
      drawerListView.setDivider(null);

      drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

         // One builder is reused for every dialog; each case sets the icon, title, message and
         // both buttons again before show, so nothing carries over from an earlier item.
         AlertDialog.Builder mBuilder = new AlertDialog.Builder(SearchActivity.this);

         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Cases start at 1 because position 0 is the drawer header.
            switch (position) {
               case 1:
                  // OK is wired as the negative button and Cancel as the positive one, so the
                  // action listeners below sit on the negative button.
                  mBuilder.setIcon(R.drawable.statement_gray700_24dp).setTitle(R.string.statement)
                        .setMessage(R.string.statement_message).setNegativeButton(R.string.OK, null).setPositiveButton
                        (R.string.Cancel, null).show();
                  break;
               case 2:
                  mBuilder.setIcon(R.drawable.weibo_gray700_24dp).setTitle(R.string.weibo).setMessage(R
                        .string.weibo_message).setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {

                     @Override
                     public void onClick(DialogInterface dialog, int which) {

                        Uri uri = Uri.parse("http://www.weibo.com/u/1234567890");
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(mIntent);
                     }
                  }).setPositiveButton(R.string.Cancel, null).show();
                  break;
               case 3:
                  mBuilder.setIcon(R.drawable.advise_gray700_24dp).setTitle(R.string.advise).setMessage(R
                        .string.advise_message).setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                        startMarket();
                     }
                  }).setPositiveButton(R.string.Cancel, null).show();

                  break;
               case 4:
                  mBuilder.setIcon(R.drawable.rate_gray700_24dp).setTitle(R.string.rate).setMessage(R
                        .string.rate_message).setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                        startMarket();
                     }
                  }).setPositiveButton(R.string.Cancel, null).show();
                  break;

               default:
                  break;
            }

         }

         public void startMarket() {
            // Tries the store app's market: link first, and falls back to the web store page for
            // the same package when no app can handle it.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
               startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
               startActivity(new Intent(Intent.ACTION_VIEW,
                     Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
         }
      });

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent intent) {

      if (requestCode == REQUEST_CODE_FOR_EDIT_ACTIVITY && resultCode == RESULT_CODE_OK) {
         // Reached only for EditActivity's result with code 1; the search text is read from the
         // "result" extra.
         String data = intent.getStringExtra("result");
         // A text search clears the other filters, because family, category and love are passed as
         // null, and the arrange bar is reset to show that.
         new OnMyClickListener().resetArrangeBarText();
         updateSearchList(null, null, null, data, null);
         ((TextView) findViewById(R.id.search_activity_search_bar_editView)).setText(data);
      }

   }

   /**
    * The up arrow marks an open popup and the down arrow a closed one; a null text leaves the
    * current label in place.
    */
   private void refreshTextView(TextView view, boolean isSelected, String what, int color) {
      if (what != null) view.setText(what);
      if (isSelected)
         view.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_arrow_up_gray900_12dp, null), null);
      else
         view.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_arrow_down_gray900_12dp, null), null);
      view.setTextColor(color);
   }

   /**
    * Same as the four-argument version but keeps the current text colour, so a selected filter
    * stays highlighted when only its arrow changes.
    */
   private void refreshTextView(TextView view, boolean isSelected, String what) {
      if (what != null) view.setText(what);
      if (isSelected)
         view.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_arrow_up_gray900_12dp, null), null);
      else
         view.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_arrow_down_gray900_12dp, null), null);

   }

   private void showPopupWindows(SimpleCursorAdapter adapter, final View anchor) {

      // The popup window and grid are built once and reused; only the adapter and item listener
      // change on each call.
      if (mPopupWindow == null) {
         LayoutInflater mInflater = LayoutInflater.from(this);
         View popupLayout = mInflater.inflate(R.layout.search_activity_popup_layout, null);
         popupWindowsContent = (GridView) popupLayout.findViewById(R.id.search_activity_popup_gridView);
         // Full-size and focusable, so a touch outside the shadow area or the back key dismisses
         // it rather than reaching the list.
         mPopupWindow = new PopupWindow(popupLayout,
               LinearLayout.LayoutParams.MATCH_PARENT,
               LinearLayout.LayoutParams.MATCH_PARENT, true);
         mPopupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.color.shadow, null));
         mPopupWindow.setOutsideTouchable(true);
         mPopupWindow.setAnimationStyle(R.style.contextMenuAnimFade);

         popupLayout.findViewById(R.id.shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mPopupWindow.dismiss();
            }
         });

         // On any dismissal both arrows are turned back to down without touching the text or
         // colour, so a chosen filter label survives.
         mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
               TextView familyTextView = (TextView) findViewById(R.id.search_activity_arrangeBar_family_textView);
               TextView categoryTextView = (TextView) findViewById(R.id.search_activity_arrangeBar_category_textView);
               refreshTextView(familyTextView, false, null);
               refreshTextView(categoryTextView, false, null);
            }
         });

      }
      // Replaced on every call so that the handler sees the current anchor and can tell the family
      // popup from the category popup.
      popupWindowsContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Appending "" turns the CharSequence label into a String for the query.
            String itemText = ((TextView) view.findViewById(R.id.simple_item_textView)).getText() + "";

            TextView categoryText = (TextView) findViewById(R.id.search_activity_arrangeBar_category_textView);
            TextView loveText = (TextView) findViewById(R.id.search_activity_arrangeBar_love_textView);
            // A family pick resets category and love. A category pick resets only love, and its
            // query passes MyQueryClause.PRESERVED as family.
            switch (anchor.getId()) {
               case R.id.search_activity_arrangeBar_family:

                  /*reset the Textview of category and love*/
                  refreshTextView(categoryText, false, getString(R.string.category), colorDefault);
                  refreshTextView(loveText, false, getString(R.string.love), colorDefault);

                  TextView mTextView = (TextView) anchor.findViewById(R.id.search_activity_arrangeBar_family_textView);

                  refreshTextView(mTextView, false, itemText, colorStrong);

                  updateSearchList(itemText, null, null, null, null);
                  break;
               case R.id.search_activity_arrangeBar_category:

                  /*reset the Textview of love*/
                  refreshTextView(loveText, false, getString(R.string.love), colorDefault);

                  TextView cateTextview = (TextView) anchor.findViewById(R.id.search_activity_arrangeBar_category_textView);

                  refreshTextView(cateTextview, false, itemText, colorStrong);

                  // The category query passes MyQueryClause.PRESERVED for family instead of null,
                  // while love and the text search are cleared.
                  updateSearchList(MyQueryClause.PRESERVED, itemText, null, null, null);
                  break;

               default:
                  break;
            }

            // Dismissing here also fires the dismiss listener, which turns the arrows back to
            // down.
            mPopupWindow.dismiss();
         }
      });
      popupWindowsContent.setAdapter(adapter);
      mPopupWindow.showAsDropDown(anchor);
   }

   private void updateSearchList(String family, String category, String love, String wordsLIKE, String wordsGROUP_BY) {

      if (searchList == null) {
         searchList = (MyListView) findViewById(R.id.search_activity_listView);
      }

      Cursor mCursor = getDataBaseSearchResult(family, category, love, wordsLIKE, wordsGROUP_BY);

      MyBaseAdapter mMyBaseAdapter = searchList.getMyBaseAdapter();
      // The adapter is created once; later queries swap in the new cursor with changeCursor.
      if (mMyBaseAdapter == null) {
         mMyBaseAdapter = new MyBaseAdapter(this, mCursor);
      } else {
         mMyBaseAdapter.changeCursor(mCursor);
      }

      ImageView image = (ImageView) findViewById(R.id.search_activity_image);

      // An empty result shows an error picture over the list, and any other result clears it.
      if (mCursor.getCount() == 0) {
         image.setImageResource(R.drawable.no_exist_error);
      } else {
         image.setImageDrawable(null);
      }

      searchList.setMyBaseAdapter(mMyBaseAdapter);
   }

   //used for return datas
   public SimpleCursorAdapter getSimpleCursorAdapterByDatabase(String family, String category, String love, String wordsLIKE, String wordsGROUP_BY) {
      Cursor mCursor = getDataBaseSearchResult(family, category, love, wordsLIKE, wordsGROUP_BY);
      // The column shown in each grid cell is the group-by column itself, so the family popup
      // lists the distinct family values.
      return new SimpleCursorAdapter(this, R.layout.simple_list_item, mCursor, new String[]{wordsGROUP_BY},
            new int[]{R.id.simple_item_textView}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
   }

   /**
    * All five values are written to the helper's shared query clause immediately before getData
    * reads it, so this builder chain and the read must stay in that order.
    */
   private Cursor getDataBaseSearchResult(String family, String category, String love, String wordsLIKE, String wordsGROUP_BY) {
      if (mMyDataBaseHelper == null) {
         mMyDataBaseHelper = new MyDataBaseHelper(this);
      }
      mMyDataBaseHelper.getQueryClause().buildFamily(family).buildCategory(category).buildLove(love).buildWords_LIKE(wordsLIKE).buildWords_GROUP_BY(wordsGROUP_BY);
      return mMyDataBaseHelper.getData();
   }

   public void refreshRealViewPosition(ListView parent, View realView) {

      int[] parentViewLocation = new int[2];
      int[] dummyViewLocation = new int[2];
      // Asks the adapter for the dummy header at position 1 and compares its window position with
      // the list's own.
      View dummyView = parent.getAdapter().getView(DUMMY_VIEW_IN_POSITION, null, null);
      parent.getLocationInWindow(parentViewLocation);
      dummyView.getLocationInWindow(dummyViewLocation);
      int distanceY = dummyViewLocation[1] - parentViewLocation[1];
      // Clamping to 0 pins the real bar at the top once the dummy scrolls above the list. For
      // example, a dummy at y 300 and a list at y 100 put the bar at 200, while a dummy at 50
      // gives -50, which becomes 0.
      if (distanceY < 0) distanceY = 0;
      realView.layout(0, distanceY, realView.getWidth(), realView.getHeight() + distanceY);
   }

   public static void showToast(final Activity activity, final int stringResource, final long time) {
      activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            // The toast is shown as LENGTH_LONG and then cancelled after the given milliseconds,
            // so time shortens how long it stays visible.
            final Toast toast = Toast.makeText(activity, stringResource, Toast.LENGTH_LONG);
            toast.show();
            // This handler is created inside the UI-thread runnable, so the cancel is posted to
            // the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  toast.cancel();
               }
            }, time);
         }
      });
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Relies on onCreate having already run updateSearchList, which creates both the adapter
      // cursor and the database helper.
      searchList.getMyBaseAdapter().getCursor().close();
      mMyDataBaseHelper.closeDatabase();
   }

   /**
    * True for one second after the first back press; a second press within that window closes the
    * activity.
    */
   private boolean exit_state = false;

   @Override
   public void onBackPressed() {
      // An open drawer takes the back press first, so closing the drawer does not count toward
      // exiting.
      if (searchActivityDrawer.isDrawerVisible(Gravity.LEFT)) {
         searchActivityDrawer.closeDrawers();
      } else if (!exit_state) {
         int showTime = 1000;
         exit_state = true;
         showToast(this, R.string.exit_string, showTime);
         Handler mHandler = new Handler();
         mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               exit_state = false;
            }
         }, showTime);

      } else {
         super.onBackPressed();
      }
   }

   class OnMyClickListener implements View.OnClickListener {

      /**
       * Adapter behind the current popup; its cursor is closed before each click loads a new one.
       */
      SimpleCursorAdapter mAdapter;
      boolean isLoveItemSelected = false;

      /**
       * These views are looked up when the listener is constructed, so it must be created after
       * setContentView.
       */
      View family = findViewById(R.id.search_activity_arrangeBar_family);
      TextView familyText = (TextView) findViewById(R.id.search_activity_arrangeBar_family_textView);
      View category = findViewById(R.id.search_activity_arrangeBar_category);
      TextView categoryText = (TextView) findViewById(R.id.search_activity_arrangeBar_category_textView);
      View love = findViewById(R.id.search_activity_arrangeBar_love);
      TextView loveText = (TextView) findViewById(R.id.search_activity_arrangeBar_love_textView);

      TextView editText = (TextView) findViewById(R.id.search_activity_search_bar_editView);

      public OnMyClickListener() {
      }

      @Override
      public void onClick(View v) {

         if (mAdapter != null && mAdapter.getCursor() != null)
            mAdapter.getCursor().close();

         switch (v.getId()) {
            case R.id.search_activity_arrangeBar_family:

               mAdapter = getSimpleCursorAdapterByDatabase(null, null, null, null, FAMILY);
               refreshTextView(familyText, true, null);
               showPopupWindows(mAdapter, v);

               break;
            case R.id.search_activity_arrangeBar_category:

               mAdapter = getSimpleCursorAdapterByDatabase(MyQueryClause.PRESERVED, null, null, null, CATEGORY);
               refreshTextView(categoryText, true, null);
               showPopupWindows(mAdapter, v);

               break;
            case R.id.search_activity_arrangeBar_love:

               // The love state is read from the label's colour and not from this field, so it
               // stays correct even in a new listener instance such as the one built in
               // onActivityResult.
               if (loveText.getCurrentTextColor() == colorDefault)
                  isLoveItemSelected = false;
               else
                  isLoveItemSelected = true;

               if (!isLoveItemSelected) {


                  // Turning love on clears the family, category and text filters, and "true" is
                  // passed as the only love value.
                  resetArrangeBarText();

                  refreshTextView(loveText, false, getString(R.string.loved), colorStrong);

                  updateSearchList(null, null, "true", null, null);
                  break;
               } else {
                  refreshTextView(loveText, false, getString(R.string.love), colorDefault);
                  updateSearchList(null, null, null, null, null);
                  break;
               }

            case R.id.search_activity_arrangeBar_clear:
               resetArrangeBarText();
               isLoveItemSelected = false;
               updateSearchList(null, null, null, null, null);
               break;
            case R.id.search_activity_search_bar_cancelIcon:
               resetArrangeBarText();
               editText.setText(null);
               updateSearchList(null, null, null, null, null);
               break;
            case R.id.search_activity_search_bar_searchIcon:
               resetArrangeBarText();
               // A typed search clears the arrange-bar filters and runs only the text match.
               updateSearchList(null, null, null, editText.getText().toString(), null);
               break;
            default:
               break;
         }
      }

      /**
       * Restores all three labels to their default text, down arrow and default colour; it does
       * not run a query itself.
       */
      private void resetArrangeBarText() {
         refreshTextView(familyText, false, getString(R.string.family), colorDefault);
         refreshTextView(categoryText, false, getString(R.string.category), colorDefault);
         refreshTextView(loveText, false, getString(R.string.love), colorDefault);
      }
   }
}
