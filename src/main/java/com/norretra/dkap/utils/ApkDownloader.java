/*
 * Downloads an APK through the system DownloadManager into the public Downloads folder and, when
 * the system reports the download finished, opens the package installer on the saved file. All
 * state is static and shared. getInstance must run first, because it fetches the DownloadManager
 * and registers the completion receiver with the context passed on that first call; later calls
 * ignore their context. enqueueDownload records each download id in pendingIds. The receiver acts
 * only on ids from that list, removing each one before it looks up the file through
 * getDownloadedFile.
 */
package com.norretra.dkap.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * apk下载器
 */

public class ApkDownloader {

    /**
     * Set only inside getInstance; enqueueDownload and the static getDownloadedFile use it
     * directly, so calling either before getInstance has no manager to work with.
     */
    private static DownloadManager downloadManager;
    /**
     * Holds the id from the latest completion broadcast and is overwritten on every one.
     */
    private static long downloadId;
    /**
     * Ids enqueued here and not yet handled; a completion broadcast whose id is not in this list
     * is ignored.
     */
    private static List<Long> pendingIds = new ArrayList<Long>();

    //要安装的apk文件名称
    private static String apkName;

    private static ApkDownloader instance;

    private ApkDownloader() {

    }

    public static ApkDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new ApkDownloader();
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.registerReceiver(receiver, intentFilter);
        }

        return instance;

    }

    /**
     * 把apk文件放入下载队列
     *
     * @param url
     * @return
     */
    public long enqueueDownload(String url, String filename) {
        // Each call replaces apkName, so only the most recent name is kept; it is used only as the
        // destination file name below.
        apkName = filename;

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        // The id returned here is the one the completion broadcast carries back in
        // EXTRA_DOWNLOAD_ID.
        long id = downloadManager.enqueue(request);

        pendingIds.add(id);
        return id;
    }

    /**
     * 广播接收器
     */
    protected static DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();

    public static class DownloadCompleteReceiver extends BroadcastReceiver {
        private final static String TAG = "DownloadCompleteReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of -1 matches the value getDownloadedFile treats as no download.
            downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (pendingIds.contains(downloadId)) {
                // The long is boxed, so this removes the id by value rather than an element by
                // index; removing it first means a repeated broadcast for the same id is ignored.
                pendingIds.remove(downloadId);

                Intent install = new Intent(Intent.ACTION_VIEW);
                // The lookup filters on successful status, so a download that did not succeed also
                // comes back null and no installer is started.
                File file = getDownloadedFile(downloadId);
                if (file == null) return;
                if (file.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // NEW_TASK is needed because the receiver's context is not an Activity.
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri apkUri = FileProvider.getUriForFile(context, "com.norretra.dkap.provider", file);
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        context.startActivity(install);
                    } else {
                        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(install);
                    }

                }
            }
        }

        /**
         * 根据id获取下载的apk
         *
         * @param id
         * @return
         */
        public static File getDownloadedFile(long id) {
            File file = null;
            if (id != -1) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
                Cursor cur = downloadManager.query(query);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        // COLUMN_LOCAL_URI holds a file URI, and its path becomes the File that is
                        // returned.
                        String localUri = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        file = new File(Uri.parse(localUri).getPath());
                    }
                    // The cursor is closed whether or not a matching row was found; with no row
                    // the method returns null.
                    cur.close();
                }
            }
            return file;
        }
    }
}
