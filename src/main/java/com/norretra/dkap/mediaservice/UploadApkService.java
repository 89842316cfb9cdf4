/*
 * Downloads an APK in a started service and hands it to the system installer. onStartCommand
 * checks the url, version and filemd5 extras, shows a notification and calls downloadApk. If a
 * saved file already has the expected hash, downloadApk installs it straight away; otherwise it
 * fetches the file on a worker thread. The worker shows percent progress in the notification,
 * compares the saved file against FileHasher.computeHash, and on a match launches the installer,
 * which also stops the service. The connection, the streams and the progress value live in fields
 * shared with that thread.
 */
package com.norretra.dkap.mediaservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.norretra.dkap.R;
import com.norretra.dkap.utils.FileHasher;

import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadApkService extends Service {

    private static final int NOTIFICATION_ID = 18;
    private HttpURLConnection connection;
    private NotificationManager notificationManager = null;
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * The last percent posted, so the notification is rebuilt only when the whole percent rises,
     * at most about 100 times per download.
     */
    private int lastProgress = 0;
    private NotificationCompat.Builder notificationBuilder;
    private boolean downloading = false;

    public UploadApkService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no extras, so the service stops at once.
        if(intent == null){
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        if (intent.hasExtra("url")) {
            String url = intent.getStringExtra("url");
            String version = intent.getStringExtra("version");
            String filemd5 = intent.getStringExtra("filemd5");
            // All three extras are required, or the service stops without downloading.
            if(!isBlank(url) && !isBlank(version) && !isBlank(filemd5)){
                showDownloadNotification();
                downloadApk(url, version, filemd5);
            }else{
                stopSelf();
            }
        }else{
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 显示下载通知
     */
    private void showDownloadNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android 8.0 the channel must exist before a notification that uses its id is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("qiuyuxueyuan", "qiuyuxueyuan", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableVibration(false);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "qiuyuxueyuan");
        // The builder is only configured here; the first notify comes from the worker once
        // progress passes 0% or the download fails.
        notificationBuilder.setContentTitle("示例课堂").setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true).setOnlyAlertOnce(true).setWhen(System.currentTimeMillis())
                .setTicker("正在下载...");
    }

    private void downloadApk(final String url, final String version, final String filemd5) {
        // The flag is set here, before the worker starts, and cleared in its finally, so a start
        // made while a transfer is running neither touches its file nor starts a second one.
        if(downloading){
            return;
        }
        // For version "2.1" the file becomes QYxueyuan/Downloads/QYAP_V2.1.apk under external
        // storage, so each version has its own file.
        final String filedir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "QYxueyuan" + File.separator + "Downloads";
        final String filename = filedir + File.separator + "QYAP_V" + version + ".apk";
        File dir = new File(filedir);
        if (!new File(filedir).exists()) {
            // If the folder cannot be created, nothing is downloaded.
            if (!dir.mkdirs()) {
                return;
            }
        }
        // 1. file exists
        File apkfile = new File(filename);
        // A saved file whose hash matches is installed without network access; a file that does
        // not match is deleted, so the download writes a fresh file.
        if (apkfile.exists() && filemd5.equals(FileHasher.computeHash(apkfile))) {
            installApk(getApplication(), apkfile);
            return;
        }
        if (apkfile.exists() && !filemd5.equals(FileHasher.computeHash(apkfile))) {
            apkfile.delete();
        }

        // 2. download
        downloading = true;
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL apkUrl = new URL(url);
                    // Closes any connection and streams that an earlier run left in the shared
                    // fields before they are replaced.
                    if (connection != null) {
                        connection.disconnect();
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (IOException ignored) {
                        }
                    }
                    connection = (HttpURLConnection) apkUrl.openConnection();
                    // Connecting and reading each give up after 15 seconds; the timeout exception
                    // ends in the failure notification.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.connect();
                    // Any other status code skips the transfer without updating the notification;
                    // the finally block still cleans up.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        lastProgress = 0;
                        long count = 0L;
                        int len = 0;
                        int total = connection.getContentLength();
                        inputStream = connection.getInputStream();
                        outputStream = new FileOutputStream(filename);
                        byte[] buffer = new byte[4096];
                        while ((len = inputStream.read(buffer)) != -1) {
                            count += len;
                            outputStream.write(buffer, 0, len);
                            // Computed in long before the cast: with total 2,000,000 and count
                            // 500,000 this gives 25. Without a length from the server, total is -1
                            // and progress stays negative, so no update is shown; a total of 0
                            // throws ArithmeticException, which leads to the failure path.
                            int progress = (int) (count * 100 / total);
                            if (progress > lastProgress) {
                                lastProgress = progress;
                                notificationBuilder.setProgress(100, progress, false);
                                notificationBuilder.setContentText("更新进度：" + progress + "%");
                                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                            }
                        }
                        outputStream.flush();
                        outputStream.close();
                        // The hash is checked only after the stream is closed, so every byte is on
                        // disk; a mismatch deletes the file and throws to reach the failure
                        // notification.
                        if (!filemd5.equals(FileHasher.computeHash(apkfile))) {
                            apkfile.delete();
                            throw new IOException("APK checksum mismatch");
                        }
                        notificationBuilder.setContentText("下载更新完成");
                        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                        // The completion text is posted and then cancelled straight away, so no
                        // notification remains once the installer opens.
                        notificationManager.cancel(NOTIFICATION_ID);

                        installApk(getApplication(), apkfile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notificationBuilder.setContentText("更新失败，请稍候重试");
                    notificationBuilder.setProgress(0, 0, false);
                    // setOngoing(false) makes the failure notification dismissable, unlike the
                    // progress one.
                    notificationBuilder.setOngoing(false);
                    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                } finally {
                    // Cleared in every outcome, including a non-200 response or an exception, so a
                    // later start can download again.
                    downloading = false;
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

            }
        }).start();
    }

    public boolean isBlank(String value) {
        if (value == null) {
            return true;
        } else if (value.trim().length() == 0) {
            return true;
        } else {
            // Besides null and whitespace, the exact text "null" counts as blank.
            return value.equals("null");
        }
    }

    public void installApk(Context context, File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // From Android 7.0 a file Uri may not be passed to another app, so the file is shared
        // through the FileProvider authority with a read grant; that authority must match the one
        // declared for the provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本是否在7.0以上
            Uri apkUri = FileProvider.getUriForFile(context, "com.norretra.dkap.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
        // Stopping here ends the service after both the saved-file path and the downloaded-file
        // path.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
