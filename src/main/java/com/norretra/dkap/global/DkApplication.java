/*
 * Publishes the Application as a static instance at start. It installs IjkVideoPlayer as
 * JZVideoPlayer's engine and binds MediaService. mediaService is set only after the asynchronous
 * bind completes and is cleared on disconnect, so getMediaService can return null early in startup
 * or after the service dies.
 */
package com.norretra.dkap.global;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norretra.dkap.mediaservice.MediaService;
import com.norretra.dkap.ui.widget.IjkVideoPlayer;

import cn.jzvd.JZVideoPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DkApplication extends Application {

    /** 当前的Application，onCreate时赋值 */
    public static DkApplication instance;

    public static DkApplication getInstance() {
        return instance;
    }

    /** 音频播放服务，绑定后赋值 */
    private MediaService mediaService;

    public MediaService getMediaService() {
        return mediaService;
    }

    private final ServiceConnection mediaServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a MediaService.MyBinder is unwrapped; any other binder leaves mediaService
            // unchanged.
            if (service instanceof MediaService.MyBinder) {
                mediaService = ((MediaService.MyBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mediaService = null;
        }
    };

    /** 视频播放引擎（JZ 的 media interface），每次准备视频时新建 IjkMediaPlayer */
    private final IjkVideoPlayer ijkVideoPlayer = new IjkVideoPlayer();

    /** 当前视频的播放器（倍速用），视频准备之前为 null */
    public IjkMediaPlayer getIjkMediaPlayer() {
        return ijkVideoPlayer.mediaPlayer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        JZVideoPlayer.setMediaInterface(ijkVideoPlayer);
        // BIND_AUTO_CREATE creates the service if needed. Nothing here unbinds it, so the binding
        // lasts as long as the process.
        bindService(new Intent(this, MediaService.class), mediaServiceConnection, BIND_AUTO_CREATE);
    }
}
