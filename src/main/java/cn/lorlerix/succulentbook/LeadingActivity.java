/*
 * Launch splash screen that shows one of five background images at random, then opens
 * SearchActivity. On the first launch, tracked by "isFirstTime" in the "time" preferences, it
 * first shows a statement dialog. Accepting the dialog clears the flag and continues after 1000
 * ms; declining closes the screen. Later launches skip the dialog and continue after 1500 ms.
 */
package cn.lorlerix.succulentbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

public class LeadingActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leading_acitivity_layout);
        int leadingImageID = getResourcesImage();
        setLeadingImage(leadingImageID);
        //判断是否为首次启动
        boolean isFirstTime = getSharedPreferences("time", MODE_PRIVATE)
                .getBoolean("isFirstTime", true);
        // The flag defaults to true, so a launch with no stored preference counts as the first.
        if (!isFirstTime) {
            //延迟1500ms后启动SearchActivity
            startActivityAfterDelay(1500);
        } else {
            showStatement();
        }
    }

    //首次启动，展示AletDialog,读取用户声明信息
    private void showStatement() {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
        // OK is set as the negative button and Cancel as the positive one. Only OK saves the flag,
        // so after a decline the dialog shows again on the next launch.
        mAlertDialog.setIcon(R.drawable.statement_gray700_24dp)
                .setTitle(R.string.statement)
                .setMessage(R.string.statement_message)
                .setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences mPreference = getSharedPreferences("time", MODE_PRIVATE);
                        SharedPreferences.Editor editor = mPreference.edit();
                        editor.putBoolean("isFirstTime", false);
                        editor.apply();
                        startActivityAfterDelay(1000);
                    }
                })
                .setPositiveButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private int getResourcesImage() {
        // Math.random() times 100 truncates to 0..99, and % 5 maps that to index 0..4. For
        // example, 0.437 gives 43 and then 3, which picks leading_image4.
        int random = ((int) ((Math.random() * 100)) % 5);
        int[] imagePool = new int[]{R.drawable.leading_image1
                , R.drawable.leading_image2
                , R.drawable.leading_image3
                , R.drawable.leading_image4
                , R.drawable.leading_image5};
        return imagePool[random];
    }

    //设置首页背景图片
    private void setLeadingImage(int resource) {
        ImageView imageView = (ImageView) findViewById(R.id.leading_activity_layout_imageView);
        imageView.setBackgroundResource(resource);
    }

    //启动主列表页面
    private void startActivityAfterDelay(int delayTime) {
        // The Handler binds to the calling thread's looper, here the main thread, so the runnable
        // runs on the UI thread.
        Handler mHandler = new Handler();
        Runnable startSearchActivity = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LeadingActivity.this, SearchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in_slow, R.anim.stand);
                // Finishing the splash keeps it off the back stack.
                finish();
            }
        };
        mHandler.postDelayed(startSearchActivity, delayTime);
    }
}
