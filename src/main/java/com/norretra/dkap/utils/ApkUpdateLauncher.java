/*
 * Starts the app update. start stores the version name and file MD5 in static fields. On Wi-Fi it
 * starts UploadApkService at once; otherwise it first asks through LoadingDialog whether to use
 * mobile data. The service receives the update URL, version and MD5 as the extras "url", "version"
 * and "filemd5". Because these values wait in static fields until the dialog is confirmed, a
 * second start call before confirmation replaces them.
 */
package com.norretra.dkap.utils;

import android.app.Activity;
import android.content.Intent;

import com.norretra.dkap.mediaservice.UploadApkService;

public class ApkUpdateLauncher {
    private static final String UPDATE_TAG = "update";
    /**
     * Read once when the class loads; the dkap.update.url system property overrides the built-in
     * default.
     */
    private static String UPDATE_URL = System.getProperty("dkap.update.url", "http://app.example/version/updateVersionForApp.do");
    private static String versionName;
    private static String fileMd5;

    /**
     * 启动更新apk的服务
     *
     * @param act
     */

    public static void start(final Activity act, String versionName, String fileMd5) {
        ApkUpdateLauncher.versionName = versionName;
        ApkUpdateLauncher.fileMd5 = fileMd5;
        checkNetworkAndUpdate(act);
    }

    private static void checkNetworkAndUpdate(final Activity act) {
        if (!NetworkUtils.isWifiConnected(act)) {
            showMobileDataWarning(act);
        } else {
            startUploadService(act);
        }
    }

    /**
     * 以移动网络方式进行更新时显示提示信息
     *
     * @param act
     */

    private static void showMobileDataWarning(final Activity act) {
        LoadingDialog.showDialog(act, null, "您当前正在使用移动网络，继续更新将消耗流量", "取消更新", "继续更新", new LoadingDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                startUploadService(act);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 启动服务
     * @param act
     */

    private static void startUploadService(final Activity act) {
        Intent intent = new Intent(act, UploadApkService.class);
        intent.putExtra("url", UPDATE_URL);
        intent.putExtra("version", versionName);
        intent.putExtra("filemd5", fileMd5);
        act.startService(intent);
    }
}
