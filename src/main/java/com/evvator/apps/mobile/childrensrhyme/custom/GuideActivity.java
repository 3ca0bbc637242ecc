/*
 * Runs a guide screen that can offer a recommended app for download before moving on to
 * HomeActivity. The intent extras "flag" and "showDownload" are read in setContentLayout, and
 * initWidgets relies on them already being set, so setContentLayout must run first. When both
 * extras are true, the recommendation image and a download checkbox become visible. The skip
 * button closes this screen, may queue a download through ApkNotifier, logs the checkbox state and
 * opens HomeActivity.
 */
package com.evvator.apps.mobile.childrensrhyme.custom;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.evvator.apps.mobile.childrensrhyme.custom.base.BaseActivity;
import com.evvator.apps.mobile.childrensrhyme.custom.constant.Constant;
import com.evvator.apps.mobile.childrensrhyme.custom.util.ApkNotifier;
import com.umeng.analytics.MobclickAgent;

public class GuideActivity extends BaseActivity {

    private Button skip;
    private ImageView bg;
    private boolean flag;
    /**
     * Starts true, so the download counts as chosen unless the user unchecks it; the skip handler
     * reads this even when the checkbox row is not shown.
     */
    private boolean isCheck = true;
    private LinearLayout ll_check;
    private ImageView iv_checkbox;
    private boolean showDownload;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_splash_viewpager);
        // Bundle.getBoolean returns false for a missing key, so an absent extra hides the
        // recommendation.
        flag = mIntent.getExtras().getBoolean("flag");
        showDownload = mIntent.getExtras().getBoolean("showDownload");
    }

    @Override
    public void findViewById() {
        skip = (Button) findViewById(R.id.skip);
        bg = (ImageView) findViewById(R.id.bg);
        ll_check = (LinearLayout) findViewById(R.id.ll_check);
        iv_checkbox = (ImageView) findViewById(R.id.iv_checkbox);
    }

    @Override
    public void initWidgets() {
        // Both extras must be true; for example flag=true with showDownload=false leaves the
        // checkbox row and image in their layout state.
        if (flag && showDownload){
            ll_check.setVisibility(View.VISIBLE);
            bg.setVisibility(View.VISIBLE);
            // The listener's only effect is on completion, where the same picture URL is shown
            // again with the plain displayImage call; start, failure and cancel do nothing.
            imgLoader.displayImage(Constant.LOADRECOMMENDBEAN.recommend_pic,bg,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @SuppressLint("NewApi")
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    imgLoader.displayImage(Constant.LOADRECOMMENDBEAN.recommend_pic,bg);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }

        ll_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the state and swaps the icon to match, so the icon and isCheck
                // stay in step.
                isCheck = !isCheck;
                if (isCheck){
                    iv_checkbox.setImageResource(R.drawable.download_check);
                }else {
                    iv_checkbox.setImageResource(R.drawable.download_uncheck);
                }
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first keeps this screen off the back stack once HomeActivity is opened
                // below.
                finish();
                if (Constant.LOADRECOMMENDBEAN != null) {
                    // A download is queued only when a recommendation exists, the download extra
                    // was set and the box is still checked.
                    if (showDownload && isCheck){
                        new ApkNotifier(GuideActivity.this)
                                .setApkUrl(Constant.LOADRECOMMENDBEAN.link)
                                .setApkIcon(Constant.LOADRECOMMENDBEAN.logo)
                                .setApkName(Constant.LOADRECOMMENDBEAN.recommend_title)
                                .execute();
                    }

                }
                // The event records the checkbox state whether or not a download was queued.
                if (isCheck){
                    MobclickAgent.onEvent(GuideActivity.this, "loadrecommend_check");
                }else {
                    MobclickAgent.onEvent(GuideActivity.this, "loadrecommend_uncheck");
                }
                openActivity(HomeActivity.class);
            }
        });
    }

    @Override
    public void getDataFromServer() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
