/*
 * Builds the home screen from two HTTP responses: a rotating banner pager, a grid of categories,
 * and an optional recommendation overlay drawn over both. initWidgets reads the views that
 * findViewById cached, wires the listeners and the grid adapter, and then calls getDataFromServer,
 * which starts an update check, the recommendation request and the home request. These three run
 * asynchronously and may finish in any order. The home response filters banners by channel, builds
 * one page view per banner and starts a self-repeating 3-second handler message (what 100) that
 * advances the pager. The recommendation response stores one bean and posts what 101, where
 * channel and time checks set isShow. The back key, the exit popup and its dismiss listener then
 * use isShow and isUnclosable to decide whether the overlay is hidden or brought back.
 */
package com.evvator.apps.mobile.childrensrhyme.custom;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evvator.apps.mobile.childrensrhyme.custom.base.BaseActivity;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.BannerBean;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.HomeListBean;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.HomeRecommendBean;
import com.evvator.apps.mobile.childrensrhyme.custom.constant.Constant;
import com.evvator.apps.mobile.childrensrhyme.custom.displayer.ScaleBitmapDisplayer;
import com.evvator.apps.mobile.childrensrhyme.custom.json.HomeHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.json.RecommendHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.net.AsyncHttpClient;
import com.evvator.apps.mobile.childrensrhyme.custom.net.AsyncHttpResponseHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.ui.ExitWindow;
import com.evvator.apps.mobile.childrensrhyme.custom.ui.UpdateDialog;
import com.evvator.apps.mobile.childrensrhyme.custom.util.ChanelUtils;
import com.evvator.apps.mobile.childrensrhyme.custom.util.DavikActivityManager;
import com.evvator.apps.mobile.childrensrhyme.custom.util.DensityManager;
import com.evvator.apps.mobile.childrensrhyme.custom.util.ScreenManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    private static final String TAG = "HomeActivity";
    
    private TextView offlineDownload;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private GridView gridview;
    private GridViewAdapter gridViewAdapter;
    /**
     * Only four dots exist, so onPageSelected can highlight only the first four banners, and
     * initPagerData hides the dots that have no banner.
     */
    private ImageView indicator1, indicator2, indicator3, indicator4;
    /**
     * Channel-filtered banners, kept in the same order as bannerImgs, so banners.get(i) is the
     * bean behind page i.
     */
    private List<BannerBean> banners = new ArrayList<BannerBean>();
    /**
     * One inflated view per banner; ViewPagerAdapter is given this same list instance, and handler
     * case 100 uses its size to wrap the rotation.
     */
    private List<View> bannerImgs = new ArrayList<View>();
    /**
     * Last selected page. onPageSelected overwrites it, so the auto-advance continues from
     * whatever page the user swiped to.
     */
    private int currentIndex = 0;
    /**
     * The same list is handed to GridViewAdapter, so appending here and calling
     * notifyDataSetChanged is enough to refresh the grid.
     */
    private List<HomeListBean> songs = new ArrayList<HomeListBean>();
    /**
     * Exit popup shown by the back key. Its buttons call back into onClick, and its dismiss
     * listener may bring the recommendation back.
     */
    private ExitWindow window;
    private RelativeLayout parent;
    private RelativeLayout indicatorParent;
    // 显示进度条的ProgressBar
    private ProgressBar nullGridView;
    
    // 首页推荐相关
    private RelativeLayout mRecommendLayout;
    private ImageView mHomeRecommendIv;
    private ImageView mHomeRecommendClose;
    
    /**
     * First bean from the recommendation response; it stays null until that request succeeds and
     * parses at least one entry.
     */
    private HomeRecommendBean recommendBean;
    /**
     * Set only in handler case 101, once the bean has a picture and passes the channel and time
     * checks. It stays false otherwise and is read again by the exit popup's dismiss listener.
     */
    private boolean isShow = false;
    // 推荐是否不可关闭
    private boolean isUnclosable = false;
    
    // 设置GridViewItem的宽高
    private int itemWidth;
    /**
     * Pixel size that getView applies to every grid image. Both values are set once in
     * resizeGridViewItem and stay 0 for an interval other than 2, 4 or 6.
     */
    private int itemHeight;
    
    /**
     * Built in resizeGridViewItem with the loading placeholder that suits the layout; getView
     * needs it, so it is built before the grid adapter is attached.
     */
    private DisplayImageOptions gridItemOptions;
    
    @Override
    public void setContentLayout() {
        Log.i(TAG, "setContentLayout");
        setContentView(R.layout.home);
    }

    /**
     * Caches every view this class later touches; initWidgets and the handler dereference these
     * fields, so this has to run before them.
     */
    @Override
    public void findViewById() {
        Log.i(TAG, "findViewById");
        offlineDownload = (TextView) findViewById(R.id.home_download_offline);
        viewPager = (ViewPager) findViewById(R.id.home_banner);
        indicator1 = (ImageView) findViewById(R.id.indicator_1);
        indicator2 = (ImageView) findViewById(R.id.indicator_2);
        indicator3 = (ImageView) findViewById(R.id.indicator_3);
        indicator4 = (ImageView) findViewById(R.id.indicator_4);
        indicatorParent = (RelativeLayout) findViewById(R.id.home_indicator);
        nullGridView = (ProgressBar) findViewById(R.id.home_notification_gridview);
        gridview = (GridView) findViewById(R.id.home_classification_layout);
        
        parent = (RelativeLayout) findViewById(R.id.home_parent);
        
        mRecommendLayout = (RelativeLayout) findViewById(R.id.homeRecommendLayout);
        mHomeRecommendIv = (ImageView) findViewById(R.id.homeRecommendIv);
        mHomeRecommendClose = (ImageView) findViewById(R.id.homeRecommendClose);
    }

    /**
     * Wires the pager, grid and exit popup, then loads data last, so the adapter and views are in
     * place before any response can fill them.
     */
    @Override
    public void initWidgets() {
        
        UmengRegistrar.getRegistrationId(HomeActivity.this); 
        
        Log.i(TAG, "initWidgets");
        offlineDownload.setOnClickListener(this);
        viewPager.setSelected(true);
        // Keeps the indicator dots and currentIndex in step with the visible page, whether the
        // page changed by swipe or by the handler.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // The pager's count equals bannerImgs.size(), so position is already below the
                // size and the modulo leaves it unchanged, e.g. page 2 of 3 gives index 2 and
                // lights the third dot.
                int index = position % bannerImgs.size();
                // All four dots are reset first so that at most one stays highlighted. An index of
                // 4 or more leaves all four plain.
                indicator1.setBackgroundResource(R.drawable.indicator);
                indicator2.setBackgroundResource(R.drawable.indicator);
                indicator3.setBackgroundResource(R.drawable.indicator);
                indicator4.setBackgroundResource(R.drawable.indicator);
                if (index == 0) {
                    indicator1.setBackgroundResource(R.drawable.indicator_selected);
                } else if (index == 1) {
                    indicator2.setBackgroundResource(R.drawable.indicator_selected);
                } else if (index == 2) {
                    indicator3.setBackgroundResource(R.drawable.indicator_selected);
                } else if (index == 3) {
                    indicator4.setBackgroundResource(R.drawable.indicator_selected);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // Sizes and placeholder options must exist before the adapter's first getView call, hence
        // before setAdapter.
        resizeGridViewItem(Constant.getGridViewCount(HomeActivity.this));
        // songs is still empty here, so the empty view (the progress bar) shows until the home
        // response adds items.
        gridViewAdapter = new GridViewAdapter(songs);
        gridview.setAdapter(gridViewAdapter);
        
        // 设置显示进度条
        gridview.setEmptyView(nullGridView);
        
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The adapter shares the songs list, so the clicked position indexes it directly.
                HomeListBean song = songs.get(position);
                
                // Reports the tapped category name with the enter_category analytics event before
                // opening the player.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("category_name", song.getName());
                MobclickAgent.onEvent(HomeActivity.this, "enter_category", params);
                
                Intent intent = new Intent();
                ComponentName component = new ComponentName(HomeActivity.this, VideoPlayerActivity.class);
                intent.setComponent(component);
                intent.putExtra("is_from_home", true);
                // The player gets the playlist and, as start_index, the id of the category's
                // item_info, so playback starts at that item.
                intent.putExtra("playlist_id", song.getPlaylist_id());
                // 首页的GridView发起的请求使用
                intent.putExtra("start_index", song.getItem_info().getId());
                startActivity(intent);
            }
        });
        
        // 实例化window
        window = new ExitWindow(this);
        // The popup's buttons are routed to this activity's onClick, where exit_remove and
        // exit_confirm are handled.
        window.setOnClickListener(this);
        
        // onKeyDown always hides the overlay before showing this popup, so the listener decides
        // whether it comes back when the popup closes.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                // Only a recommendation that passed the checks and has no close button is
                // restored. Otherwise the overlay stays hidden after the popup closes.
                if(isShow && isUnclosable) {
                    // 推荐不可关闭时，退出窗口关闭后重新显示推荐
                    mRecommendLayout.setVisibility(View.VISIBLE);
                    
                    // 按推荐图宽度缩放显示
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisc(true).displayer(new ScaleBitmapDisplayer(getResources().getDimension(R.dimen.recommend_img_width)))
                    .build();
                    imgLoader.displayImage(recommendBean.recommend_pic,
                            mHomeRecommendIv, options);
                    
                    // Opens recommend_href with ACTION_VIEW. Unlike the click handler set in case
                    // 101, this one sends no analytics event.
                    mHomeRecommendIv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            
                            String url = recommendBean.recommend_href;
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            HomeActivity.this.startActivity(intent);
                        }
                    });
                } else {
                    mRecommendLayout.setVisibility(View.GONE);
                }
            }
        });

        getDataFromServer();
    }
    
    /**
     * 使用自定义的更新对话框进行友盟更新检查
     */
    private void umengUpdate() {
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

            @Override
            public void OnDownloadUpdate(int progress) {
            }

            @Override
            public void OnDownloadStart() {
            }

            // Sends the success event whenever a download ends, whatever the result code is.
            @Override
            public void OnDownloadEnd(int result, String file) {
                MobclickAgent.onEvent(HomeActivity.this, "update_dialog_download_success");
            }
        });
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            
            @Override
            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                    // Only status 0 with a non-null response shows the dialog; every other status
                    // falls to default and does nothing.
                    switch (updateStatus) {
                    case 0:
                        if(updateInfo != null) {
                            // The dialog shows the update log from the response; the two buttons
                            // either start the download or just close it.
                            final UpdateDialog updateDialog = new UpdateDialog(HomeActivity.this, updateInfo.updateLog);
                            updateDialog.setOnUpdateListener(new UpdateDialog.onUpdateListener() {

                                @Override
                                public void onUpdateNow() {
                                    MobclickAgent.onEvent(HomeActivity.this, "update_dialog_btn_click");
                                    // Hands the same response back to the library to download,
                                    // then closes the dialog.
                                    UmengUpdateAgent.startDownload(HomeActivity.this,
                                            updateInfo);
                                    updateDialog.dismiss();
                                }

                                @Override
                                public void onUpdateLater() {
                                    updateDialog.dismiss();
                                }
                            });
                            // 显示更新的描述
                            updateDialog.show();
                            MobclickAgent.onEvent(HomeActivity.this, "update_dialog_show");
                        }
                        break;
                    default:
                        break;
                    }
            }
        });
        // Starts the check; the result comes back through the listener registered above.
        UmengUpdateAgent.update(this);
        
    }
    
    /**
     * Fetches the recommendation config and keeps only the first parsed bean. The visibility
     * decision is posted to the handler as message 101, so it runs on the handler's looper.
     */
    private void getRecommendInfo() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Constant.recommendUrl, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.i(TAG, content);
                try {
                    JSONObject object = new JSONObject(content);
                    RecommendHandler jsonHandler = new RecommendHandler();
                    // 首先判断是否展示，然后再决定是否显示推荐
                    ArrayList<HomeRecommendBean> beans = jsonHandler.parseJSON(object);
                    // A null or empty list posts no message and leaves recommendBean as it was.
                    if(beans != null && beans.size()>0) { 
                        recommendBean = beans.get(0);
                        handler.sendEmptyMessage(101);
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Starts the update check, the recommendation request and the home request, in that order. All
     * three are asynchronous, so their responses can arrive in any order.
     */
    @Override
    public void getDataFromServer() {
        // 使用友盟自动更新
        umengUpdate();
        
        getRecommendInfo();
        
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Constant.requestUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.i(TAG, "onSuccess");
                Log.i(TAG, content);
                // 此处的返回值转换需要定义一个HomeHandler
                try {
                    JSONObject object = new JSONObject(content);
                    HomeHandler jsonHandler = new HomeHandler();
                    // When parseJSON returns false, nothing is added and the progress bar stays in
                    // place of the grid.
                    boolean flag = jsonHandler.parseJSON(object);
                    if (flag) {
                        // Banners are appended, not replaced, and initPagerData builds views for
                        // the whole banners list, appending them to bannerImgs.
                        banners.addAll(filterAdd(jsonHandler.getBannerData()));
                        initPagerData();
                        indicatorParent.setVisibility(View.VISIBLE);
                        // The adapter wraps bannerImgs itself, so its count is the number of views
                        // built just above.
                        viewPagerAdapter = new ViewPagerAdapter(bannerImgs);
                        viewPager.setAdapter(viewPagerAdapter);
                        // Schedules the first rotation; from then on, case 100 re-posts itself
                        // every 3 s.
                        handler.sendEmptyMessageDelayed(100, 3000);
                        Log.i(TAG, jsonHandler.getBannerData().toString());
                        // Once songs is non-empty, notifyDataSetChanged makes the grid replace the
                        // progress bar with the items.
                        songs.addAll(jsonHandler.getHomeData());
                        gridViewAdapter.notifyDataSetChanged();
                        Log.i(TAG, jsonHandler.getHomeData().toString());
                    }
                } catch (JSONException e) {
                    // A parse error changes nothing on screen, so the progress bar keeps showing.
                    e.printStackTrace();
                    Log.i(TAG, "e.printStackTrace()");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.i(TAG, "onFailure");
            }

        });
    }
    
    /**
     * Returns a new list of the banners meant for this app's channel. A null or empty input gives
     * an empty list, and null entries are dropped because isChannelShow stays false for them.
     */
    private List<BannerBean> filterAdd(List<BannerBean> banners) {
        List<BannerBean> newList = new ArrayList<BannerBean>();
        if(banners==null || banners.size()<=0) {
            return newList;
        }
        for(BannerBean bannerBean : banners ) {
            boolean isChannelShow = false;
            if(bannerBean != null) {
                String mChannel = ChanelUtils.getUmengChannel(this);
                // An empty channel field shows the banner on every channel. Otherwise the app's
                // channel must match one comma-separated token exactly, with no trimming, so "a,
                // b" yields " b" and does not match "b".
                if(bannerBean.getChannel() != null && !"".equals(bannerBean.getChannel())) {
                    String[] channels = bannerBean.getChannel().split(",");
                    for(String channel : channels) {
                        if(mChannel.equals(channel)) {
                            isChannelShow = true;
                            break;
                        }
                    }
                } else {
                    // 不限制渠道
                    isChannelShow = true;
                }
                
                // The ignore list is checked last and overrides the include list. For example,
                // channel "a,b", ignore "b" and app channel "b" give true first and then false, so
                // the banner is dropped.
                if(bannerBean.getIgnore_channel() != null && !"".equals(bannerBean.getIgnore_channel())) {
                    String[] ignoreChannels = bannerBean.getIgnore_channel().split(",");
                    for(String ignoreChannel : ignoreChannels) {
                        if(mChannel.equals(ignoreChannel)) {
                            isChannelShow = false;
                            break;
                        }
                    }
                }
            }
            if(isChannelShow) {
                newList.add(bannerBean);
            }
        }
        return newList;
    }

    /**
     * The handler is created with the activity, so it runs on that thread's looper. It handles two
     * messages: 100 rotates the banner and 101 applies the recommendation.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 100:
                // With no banner views, nothing is re-posted, so the rotation loop stops until
                // something posts 100 again.
                if (bannerImgs.size() > 0) {
                    // Wraps from the last page to the first. With 3 banners and currentIndex 2, ++
                    // gives 3, and 3 % 3 = 0. onPageSelected then stores 0 back into currentIndex.
                    viewPager.setCurrentItem((++currentIndex) % bannerImgs.size(), true);
                    // Clearing any pending 100 before re-posting keeps a single rotation message
                    // queued, even when onResume and the home response have both posted one.
                    if (handler.hasMessages(100)) {
                        handler.removeMessages(100);
                    }
                    handler.sendEmptyMessageDelayed(100, 3000);
                }
                break;
            case 101:
                // 首页推荐代码在此处实现
                // 将time转成时间戳,然后比较
                if(recommendBean != null && !TextUtils.isEmpty(recommendBean.recommend_pic)) {
                    // 这个时候再判断是否可以关闭，首先判断是否可以关闭
                    isUnclosable = !recommendBean.closable;
                    boolean isChannelShow = false;
                    // 已知渠道，判断是否渠道在渠道里，如果在显示，如果不在不显示
                    String mChannel = ChanelUtils.getUmengChannel(HomeActivity.this);
                    if(recommendBean.channel != null && !"".equals(recommendBean.channel)) {
                        String[] channels = recommendBean.channel.split(",");
                        for(String channel : channels) {
                            if(mChannel.equals(channel)) {
                                isChannelShow = true;
                                break;
                            }
                        }
                    } else {
                        // 不限制渠道
                        isChannelShow = true;
                    }
                    
                    if(recommendBean.ignore_channel != null && !"".equals(recommendBean.ignore_channel)) {
                        String[] ignoreChannels = recommendBean.ignore_channel.split(",");
                        for(String ignoreChannel : ignoreChannels) {
                            if(mChannel.equals(ignoreChannel)) {
                                isChannelShow = false;
                                break;
                            }
                        }
                    }
                    
                    long thisTime = System.currentTimeMillis();
                    boolean isTimeShow = false;
                    // begin_time and end_time are in seconds, since they are multiplied by 1000 to
                    // compare with milliseconds, and both bounds are exclusive. Begin 0 with a
                    // later end shows until the end, and a non-zero begin with end 0 never shows.
                    if((thisTime>recommendBean.begin_time*1000l && thisTime < recommendBean.end_time*1000l ) || ((recommendBean.begin_time==0) && (recommendBean.end_time==0))) {
                        // 在开始和结束时间之间，或未设置时间，则显示
                        isTimeShow = true;
                    }
                    // isShow changes only inside this block, so a bean with no picture leaves it
                    // at its previous value, false at first.
                    isShow = isChannelShow && isTimeShow;
                    
                }
                // The overlay becomes visible only in onLoadingComplete, so a failed or cancelled
                // load leaves the visibility unchanged.
                if(isShow) {
                    // 按推荐图宽度缩放显示
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisc(true).displayer(new ScaleBitmapDisplayer(getResources().getDimension(R.dimen.recommend_img_width)))
                            .build();
                    imgLoader.displayImage(recommendBean.recommend_pic,
                            mHomeRecommendIv, options, new ImageLoadingListener() {
                                
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            
                        }
                        
                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                            
                        }
                        
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
                            mRecommendLayout.setVisibility(View.VISIBLE);
                        }
                        
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            
                        }
                    });
                    
                    // Sends recommend_ok and opens recommend_href with ACTION_VIEW.
                    mHomeRecommendIv.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(HomeActivity.this, "recommend_ok");
                            Intent intent = new Intent();
                            
                            String url = recommendBean.recommend_href;
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            HomeActivity.this.startActivity(intent);
                        }
                    });
                    // Without a close button, the overlay can only be hidden by the back-key path
                    // in onKeyDown, and the exit popup's dismiss listener shows it again.
                    if (isUnclosable) {
                        mHomeRecommendClose.setVisibility(View.GONE);
                    } else {
                        mHomeRecommendClose.setVisibility(View.VISIBLE);
                        mHomeRecommendClose.setOnClickListener(new View.OnClickListener() {
    
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(HomeActivity.this, "recommend_close");
                                mRecommendLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                    
                } else {
                    mRecommendLayout.setVisibility(View.GONE);
                }
                
                // Returning true while the overlay is visible consumes every touch on it, so
                // touches do not reach the banner and grid beneath.
                mRecommendLayout.setOnTouchListener(new View.OnTouchListener() {
                    
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // 拦截分发，如果显示的时候，直接拦截事件
                        return mRecommendLayout.getVisibility() == View.VISIBLE;
                    }
                });
                break;
                
            default:
                break;
            }
        }
    };

    /**
     * Inflates one page per banner, starts its image load and sets its click action, then hides
     * the dots that have no matching page.
     */
    private void initPagerData() {
        for (int i = 0; i < banners.size(); i++) {
            // A final copy of i is needed because the click listener below reads it later, after
            // the loop has moved on.
            final int index = i;
            View view = LayoutInflater.from(this).inflate(
                    R.layout.home_banner_item_layout, null);
            ImageView iv = (ImageView) view.findViewById(R.id.home_banner_item);
            // Shows the banner background while loading and when the URI is empty, and
            // IN_SAMPLE_INT downsamples large banner images when decoding.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.banner_bg).cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .showImageForEmptyUri(R.drawable.banner_bg).build();

            imgLoader.displayImage(banners.get(i).getRecommend_pic(), iv,
                    options);
            // Type "1" opens recommend_href with ACTION_VIEW. Type "2" plays the playlist, and
            // type "3" plays it starting at the item's id.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // is_from_home is added for every type, including the ACTION_VIEW case.
                    intent.putExtra("is_from_home", true);
                    BannerBean banner = banners.get(index);
                    String type = banner.getRecommend_type();
                    if ("1".equals(type)) {
                        String url = banner.getRecommend_href();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        MobclickAgent.onEvent(HomeActivity.this, "activities:skip to browser");
                    } else if ("2".equals(type)) {
                        ComponentName component = new ComponentName(HomeActivity.this, VideoPlayerActivity.class);
                        intent.setComponent(component);
                        intent.putExtra("playlist_id", banner.getItem_info().getPlaylist_id());
                    } else if ("3".equals(type)) {
                        ComponentName component = new ComponentName(HomeActivity.this, VideoPlayerActivity.class);
                        intent.setComponent(component);
                        intent.putExtra("playlist_id", banner.getItem_info().getPlaylist_id());
                        intent.putExtra("start_index", banner.getItem_info().getId());
                    }
                    
                    startActivity(intent);
                }
            });

            bannerImgs.add(view);
            Log.i(TAG, "initPagerData Loop");

        }

        // Hides the dots beyond the banner count. For example, 2 banners hide dots 3 and 4, and 4
        // or more banners keep all four dots.
        if (bannerImgs.size() == 0) {
            indicator1.setVisibility(View.GONE);
            indicator2.setVisibility(View.GONE);
            indicator3.setVisibility(View.GONE);
            indicator4.setVisibility(View.GONE);
        } else if (bannerImgs.size() == 1) {
            indicator2.setVisibility(View.GONE);
            indicator3.setVisibility(View.GONE);
            indicator4.setVisibility(View.GONE);
        } else if (bannerImgs.size() == 2) {
            indicator3.setVisibility(View.GONE);
            indicator4.setVisibility(View.GONE);
        } else if (bannerImgs.size() == 3) {
            indicator4.setVisibility(View.GONE);
        }

        Log.i(TAG, "initPagerData");
    }

    /**
     * super.onClick runs first, then the three ids handled here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.exit_remove:
            // Only closes the popup, and its dismiss listener decides whether the recommendation
            // comes back.
            window.dismiss();
            break;

        case R.id.exit_confirm:
            window.dismiss();
            // Closes the popup, passes this class to exitApp, and then finishes this activity.
            DavikActivityManager.getScreenManager().exitApp(getClass());
            finish();
            break;
        case R.id.home_download_offline:
            openActivity(RhymeManagementActivity.class);
            break;
        default:
            break;
        }
        Log.i(TAG, "onClick");
    }
    
    /**
     * Each page view is added by instantiateItem and removed by destroyItem. Because the page
     * object is the view itself, isViewFromObject can compare by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        /**
         * The same list instance the activity fills, not a copy.
         */
        private List<View> bannerImgs;

        public ViewPagerAdapter(List<View> bannerImgs) {
            this.bannerImgs = bannerImgs;
        }

        @Override
        public int getCount() {
            return bannerImgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Positions never reach getCount, so pos equals position and the page's own view is
            // removed.
            int pos = position % bannerImgs.size();
            container.removeView(bannerImgs.get(pos));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view for this page and returns that same object, which
            // isViewFromObject matches against.
            int pos = position % bannerImgs.size();
            container.addView(bannerImgs.get(pos));
            return bannerImgs.get(pos);
        }
    }

    /**
     * Grid adapter over the shared songs list; each cell is a single ImageView sized to itemWidth
     * by itemHeight.
     */
    private class GridViewAdapter extends BaseAdapter {

        private List<HomeListBean> songs;

        public GridViewAdapter(List<HomeListBean> songs) {
            this.songs = songs;
        }

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int position) {
            return songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when there is no recycled view, and its ImageView is
            // cached in the tag so recycled cells skip the lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.home_gridview_item_layout, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.home_gridview_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 计算GridViewItem的高度（平板及手机）
            holder.iv.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            HomeListBean song = songs.get(position);
            String uri = song.getIcon().getUrl();
            // Loads the category icon into the recycled ImageView, with gridItemOptions supplying
            // the placeholder chosen in resizeGridViewItem.
            imgLoader.displayImage(uri, holder.iv, gridItemOptions);
            return convertView;
        }

        private class ViewHolder {
            ImageView iv;
        }

    }
    
    /**
     * 重新计算GridView中ImageView的尺寸，并设置对应的加载占位图
     * 目的：用于适配不同的手机及平板的GridView数据的展示
     * @param interval 每屏显示的条目数（2、4或6）
     */
    private void resizeGridViewItem(int interval) {
        // Index 0 is used as the width and index 1 as the height, both in pixels.
        int[] screens = ScreenManager.getScreenSizeNoStatus(this);
        int screenHeight = screens[1];
        int screenWidth = screens[0];

        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, which halves the
        // memory for each cached grid image.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565);
        
        // Two items per screen use one full-width column, and each item takes half the remaining
        // height. If dip2px(210) returns 630, a height of 1920 gives (1920 - 630) / 2 = 645.
        if (interval == 2) {
            
            gridview.setNumColumns(1);
            
            itemHeight = (screenHeight - DensityManager.dip2px(this, 210)) / 2;
            itemWidth = screenWidth - DensityManager.dip2px(this, 6);
            builder.showImageOnLoading(R.drawable.home_gv_item_bg_2or6);
        }
        // Four items per screen fit two across and two down, and the column count from the layout
        // is kept.
        if (interval == 4) {
            itemHeight = (screenHeight - DensityManager.dip2px(this, 210)) / 2;
            itemWidth = (screenWidth - DensityManager.dip2px(this, 11)) / 2;
            builder.showImageOnLoading(R.drawable.home_gv_item_bg);
        }
        // Six items per screen fit two across and three down, with a slightly larger fixed margin
        // subtracted. Any other value sets no size and no loading image.
        if (interval == 6) {
            itemHeight = (screenHeight - DensityManager.dip2px(this, 215)) / 3;
            itemWidth = (screenWidth - DensityManager.dip2px(this, 11)) / 2;
            builder.showImageOnLoading(R.drawable.home_gv_item_bg_2or6);
        }
        
        gridItemOptions = builder.build();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a closable visible recommendation and consumes the key. Otherwise it
        // hides the overlay and shows the exit popup.
        if((keyCode == KeyEvent.KEYCODE_BACK) ) {
            // 推荐显示且可关闭时，返回键先关闭推荐
           if(mRecommendLayout.getVisibility() == View.VISIBLE && !isUnclosable) {
                mRecommendLayout.setVisibility(View.GONE);
                return true;
            }
           // 否则隐藏推荐并显示退出窗口
           mRecommendLayout.setVisibility(View.GONE);
           window.show(parent);
        } else {
            Log.i(TAG, "onKeyDown");
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
    
    /**
     * Stops the rotation while the activity is not in the foreground, so no page flips happen in
     * the background.
     */
    @Override
    protected void onPause() {
        if(handler.hasMessages(100)) {
            handler.removeMessages(100);
        }
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        // Clears and re-posts so that only one rotation is pending. On first start, banners are
        // still empty, so case 100 stops without re-posting, and the home response posts its own
        // message.
        if(handler.hasMessages(100)) {
            handler.removeMessages(100);
        }
        handler.sendEmptyMessageDelayed(100, 3000);
        super.onResume();
    }
}
