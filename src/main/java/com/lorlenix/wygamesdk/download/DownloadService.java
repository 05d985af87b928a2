/*
 * Downloads a file from the URL in the start intent through the system DownloadManager and, once
 * the download succeeds, opens the system installer on it as an APK. onStartCommand reads the URL
 * on a background thread and enqueues the request. The receiver registered in onCreate hears each
 * download-complete broadcast, and handleDownloadComplete checks the stored task id before acting.
 * downloadUrl, downloadId and downloadManager are set by startDownload and read when the broadcast
 * arrives. The service stops itself when the download succeeds or fails.
 */
package com.lorlenix.wygamesdk.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import androidx.core.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;

import java.io.File;

public class DownloadService extends Service {
    //下载任务的id
    private long downloadId;
    /**
     * Assigned in startDownload and used by handleDownloadComplete to query the enqueued task.
     */
    private DownloadManager downloadManager;
    /**
     * Taken from the start intent; both the request URI and the saved file name derive from it,
     * and each start overwrites it.
     */
    private String downloadUrl;
    /**
     * Receives every download-complete broadcast in the system, not only this service's;
     * handleDownloadComplete decides by downloadId.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //任务下载完成会发送广播的
            handleDownloadComplete();
        }
    };

    private void startDownload() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        // 漫游网络是否可以下载
        request.setAllowedOverRoaming(false);
        // 设置文件类型
        MimeTypeMap mieTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is looked up from the URL's file extension, so a URL ending in .apk yields
        // the package-archive type; an unknown extension yields null.
        String mimeString = mieTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        request.setMimeType(mimeString);

        // 在通知栏中显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The destination set next is the public Downloads directory, with the name taken from the
        // last slash of the URL onward, e.g. .../a/game.apk gives /game.apk;
        // handleDownloadComplete rebuilds the same path from the same URL.
        request.setVisibleInDownloadsUi(true);
        //外部公有存储路径，该目录的文件任何应用都可以访问
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadUrl.substring(downloadUrl.lastIndexOf("/")));
        downloadManager = (DownloadManager) ResUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // 加入下载队列
        downloadId = downloadManager.enqueue(request);
        // downloadId keeps only the most recent enqueue; the toast text comes from the
        // wy_download_start string resource.
        ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_download_start", "string")));
    }

    /**
     * 安装apk
     * @param destination apk文件
     */
    private void installApk(File destination) {
        // A missing file returns without opening the installer; the caller still stops the service
        // afterwards.
        if(!destination.exists()){
            return;
        }
        //跳转系统安装页面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data ;
        if (Build.VERSION.SDK_INT >= 24) {
            //适配Android 7.0的处理
            data = FileProvider.getUriForFile(ResUtils.getContext(),ResUtils.getContext().getPackageName()+".fileprovider", destination);
            // NEW_TASK is needed because the activity is started from a non-Activity context.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            data = Uri.fromFile(destination);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.setDataAndType(data, "application/vnd.android.package-archive");
        ResUtils.getContext().startActivity(intent);
    }

    private void handleDownloadComplete() {
        //按下载任务的id查询下载状态
        DownloadManager.Query query = new DownloadManager.Query();
        // A broadcast for another download still queries this task; while it is pending or running
        // neither status branch matches and nothing happens.
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));//下载状态
            if (DownloadManager.STATUS_SUCCESSFUL == status) {

                String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                String path = absolutePath + File.separator + downloadUrl.substring(downloadUrl.lastIndexOf("/"));
                //下载成功，安装
                File apkFile = new File(path);
                installApk(apkFile);
                stopSelf();
            } else if (DownloadManager.STATUS_FAILED == status) {
                stopSelf();
            }
        }
        cursor.close();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through startService.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter inFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered for the whole life of the service and released in onDestroy.
        registerReceiver(downloadReceiver, inFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is captured by the runnable; the extra key comes from the key_download_url
        // string resource.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadUrl = intent.getStringExtra(ResUtils.getString(ResUtils.getResId("key_download_url", "string")));
                LogUtils.log("下载地址："+downloadUrl);
                startDownload();
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);

    }
}
