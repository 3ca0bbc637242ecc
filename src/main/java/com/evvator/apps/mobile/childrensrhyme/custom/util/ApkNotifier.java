/*
 * Downloads an APK in the background while a custom notification shows its progress, then opens
 * the system installer on the file. Callers chain setApkUrl, setApkIcon and setApkName, then call
 * execute. onPreExecute runs on the main thread and creates the target file and the notification.
 * doInBackground passes a listener to DownloadUtils.download; that listener forwards percentages
 * through publishProgress to onProgressUpdate and sets isFinished. onPostExecute shows 100%,
 * removes the notification three seconds later and launches the installer. onCancelled removes
 * both the file and the notification. Every notification call uses the same id, which is derived
 * from the file name.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.evvator.apps.mobile.childrensrhyme.custom.R;
import com.evvator.apps.mobile.childrensrhyme.custom.constant.Constant;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

/**
 * 该类用于下载并安装apk，同时显示Notification通知
 * 
 */
public class ApkNotifier extends AsyncTask<Void, Integer, Boolean> {

    private final String TAG = ApkNotifier.class.getName();

    /**
     * All three must be set before execute, because onPreExecute reads apkName and apkIcon and
     * doInBackground reads apkUrl. apkName serves as the file name, the notification ticker and a
     * format argument in the status strings.
     */
    private String apkUrl, apkIcon, apkName;
    private Context context;
    private File apkFile;
    /**
     * Only the listener's downloaded callback sets this to true, and doInBackground returns it. A
     * download that ends without calling downloaded therefore counts as a failure.
     */
    private boolean isFinished = false;

    private NotificationManager nManager;
    private Notification notification;

    /**
     * Assigned in onPreExecute from the hash of the file name, so two runs with the same apkName
     * share one id. The later run replaces the earlier notification and its PendingIntent.
     */
    private int NOTIFICATION_APK_DOWNLOAD_ONGOING;

    /**
     * The context supplies resources, the notification service and the external cache directory,
     * and it starts the installer activity.
     */
    public ApkNotifier(Context context) {
        this.context = context;
    }

    public ApkNotifier setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public ApkNotifier setApkIcon(String apkIcon) {
        this.apkIcon = apkIcon;
        return this;
    }

    public ApkNotifier setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.i(TAG, "onCancelled");
        // Removes the partly written file so a cancelled download leaves nothing in the cache.
        if (apkFile != null) {
            apkFile.delete();
        }
        if (notification != null && nManager != null) {
            nManager.cancel(NOTIFICATION_APK_DOWNLOAD_ONGOING);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        Log.i(TAG, "onPostExecute---" + result);
        // result is false when download threw or never reported completion, and then the
        // notification is simply removed.
        if (result) {
            // 反馈
            Log.i(TAG, "onPostExecute---1");
            notification.contentView.setTextViewText(R.id.notification_update_state, context
                    .getResources().getString(R.string.apk_downloaded, apkName));
            notification.contentView.setTextViewText(R.id.notification_update_progress_percent,
                    context.getResources().getString(R.string.notification_update_state_progress,
                            100));
            notification.contentView.setProgressBar(R.id.notification_update_progress, 100, 100,
                    false);
            Log.i(TAG, "onPostExecute---2");
            nManager.notify(NOTIFICATION_APK_DOWNLOAD_ONGOING, notification);
            // 等待3秒后移除Notification
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    nManager.cancel(NOTIFICATION_APK_DOWNLOAD_ONGOING);
                    Log.i(TAG, "onPostExecute---3");
                }
            }, 3000);
            // 统计
            MobclickAgent.onEvent(context, "loadrecommend_succ");
            // 安装
            Log.i(TAG, "onPostExecute---4");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package-archive MIME type makes the system route the file URI to the package
            // installer.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            context.startActivity(intent);
            Log.i(TAG, "onPostExecute---5");
        } else {
            nManager.cancel(NOTIFICATION_APK_DOWNLOAD_ONGOING);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.i(TAG, "onPreExecute");
        // For example, apkName "game" gives "game.apk" in the app's external cache directory.
        apkFile = new File(context.getExternalCacheDir(), apkName + ".apk");
        NOTIFICATION_APK_DOWNLOAD_ONGOING = apkFile.getName().hashCode();
        try {
            // Any old file is deleted and an empty one created, so the download always writes to a
            // fresh file. An IOException is only printed, and the task still continues.
            if (apkFile.exists()) {
                apkFile.delete();
            }
            apkFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "onPreExecute---1");
        // Init Notification
        nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int titleIconId = getLauncherId();
        long when = System.currentTimeMillis();
        notification = new Notification(titleIconId, apkName, when);
        // Assigning the field replaces all other flags, leaving only the ongoing flag, which stops
        // the user from swiping the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT; // 设置为正在进行时间，即初始化中
        Log.i(TAG, "onPreExecute---2");
        notification.contentView = new RemoteViews(context.getPackageName(),
                R.layout.apk_download_notification_layout);
        // 设置custom layout中的launcher
        Log.i(TAG, "onPreExecute---3");
        // The URI sets a first image for the icon; the bitmap from the image loader replaces it
        // once it arrives.
        notification.contentView.setImageViewUri(R.id.notification_update_launcher,
                Uri.parse(apkIcon));

        // 点击notification时打开apk安装界面
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
        notificationIntent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        // 将intent包装在PendingIntent中，使得Notification有点击的能力
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                NOTIFICATION_APK_DOWNLOAD_ONGOING, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;

        // The load is asynchronous, so the callback can fire at any point during or after the
        // download. It must post the notification again for the new bitmap to appear.
        ImageLoader.getInstance().loadImage(apkIcon, new SimpleImageLoadingListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                notification.contentView.setImageViewBitmap(R.id.notification_update_launcher,
                        loadedImage);
                // An icon that arrives after the download ended does not show the notification again.
                if (getStatus() != Status.FINISHED) {
                    nManager.notify(NOTIFICATION_APK_DOWNLOAD_ONGOING, notification);
                }
            }
        });
        // 设置当前的状态
        notification.contentView.setTextViewText(R.id.notification_update_state, context
                .getResources().getString(R.string.apk_downloading, apkName));
        // 设置当前的进度值
        notification.contentView.setTextViewText(R.id.notification_update_progress_percent, context
                .getResources().getString(R.string.notification_update_state_progress, 0));
        // 设置当前的进度条
        notification.contentView.setProgressBar(R.id.notification_update_progress, 100, 0, false);
        Log.i(TAG, "onPreExecute---4");
        // The first post shows 0% before doInBackground starts.
        nManager.notify(NOTIFICATION_APK_DOWNLOAD_ONGOING, notification);
        Log.i(TAG, "onPreExecute---5");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        Log.i(TAG, "onProgressUpdate---" + values[0]);
        // Only the first value is read; it is the percentage passed by the listener's downloading
        // callback, expected in the range 0–100 to match the bar's maximum.
        int progress = values[0];
        notification.contentView.setTextViewText(R.id.notification_update_progress_percent, context
                .getResources().getString(R.string.notification_update_state_progress, progress));
        notification.contentView.setProgressBar(R.id.notification_update_progress, 100, progress,
                false);
        nManager.notify(NOTIFICATION_APK_DOWNLOAD_ONGOING, notification);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Log.i(TAG, "doInBackground");
        try {
            DownloadUtils.DownloadListener downloadListener = new DownloadUtils.DownloadListener() {

                @Override
                public void downloading(int progress) {
                    // Called on the background thread; AsyncTask delivers the value to
                    // onProgressUpdate on the main thread.
                    publishProgress(progress);
                    Log.i(TAG, "downloading---" + progress);
                }

                @Override
                public void downloaded() {
                    isFinished = true;
                    Log.i(TAG, "downloaded");
                }
            };
            Log.i(TAG, "download---start");
            // isFinished is read only after this call returns, so any completion reported through
            // the listener has been recorded by then.
            DownloadUtils.download(apkUrl, apkFile, false, downloadListener);
            Log.i(TAG, "download---end");
        } catch (Exception e) {
            e.printStackTrace();
            isFinished = false;
        }
        return isFinished;
    }

    /**
     * Picks the launcher icon by the position of this app's package name in Constant.names, with
     * indices 0 to 4 mapping to five icons. An empty or unmatched name falls back to the animal
     * icon, which index 0 also selects.
     */
    public int getLauncherId() {
        int resId = R.drawable.ic_launcher_animal_72;
        String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            if (packageName.equals(Constant.names[0])) {
                resId = R.drawable.ic_launcher_animal_72;
            } else if (packageName.equals(Constant.names[1])) {
                resId = R.drawable.ic_launcher_poetry_72;
            } else if (packageName.equals(Constant.names[2])) {
                resId = R.drawable.ic_launcher_custom_72;
            } else if (packageName.equals(Constant.names[3])) {
                resId = R.drawable.ic_launcher_school_72;
            } else if (packageName.equals(Constant.names[4])) {
                resId = R.drawable.ic_launcher_character_72;
            }
        }
        return resId;
    }
}
