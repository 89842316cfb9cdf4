/*
 * Adapts an IjkMediaPlayer to the JZMediaInterface playback contract of the jzvd player library.
 * prepare() creates a new player with fixed options, registers this object for all of its
 * callbacks, and starts asynchronous preparation of currentDataSource. The control methods forward
 * straight to that player. Callbacks store the video size on the shared JZMediaManager and post
 * work to its main-thread handler, where the work reaches whichever player view
 * JZVideoPlayerManager reports as current. Playback starts itself in onPrepared. The view's
 * onPrepared comes from the rendering-start info code, or from onPrepared itself for sources whose
 * string contains "mp3".
 */
package com.norretra.dkap.ui.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayerManager;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Ijk方案
 */
public class IjkVideoPlayer extends JZMediaInterface implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnTimedTextListener, IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Created anew by prepare(). Every method except release() uses it without a null check, so prepare() must have
     * run first.
     */
    public IjkMediaPlayer mediaPlayer;

    @Override
    public void start() {
        // Resumes or starts the player created by the latest prepare().
        mediaPlayer.start();
    }

    @Override
    public void prepare() {
        // Every prepare() builds a fresh instance, and the field then points to it.
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0); //关闭硬解
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        // Sets the overlay pixel format to the RV32 constant of IjkMediaPlayer.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format",IjkMediaPlayer.SDL_FCC_RV32);
        // With framedrop set to 1, the player may drop frames when video falls behind audio.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"framedrop",1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"start-on-prepared",0);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,"http-detect-range-support",0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC,"skip_loop_filter",48);
        // Every listener is this object, so all player events pass through the callback methods
        // below.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnTimedTextListener(this);

        try {
            // The source is the string form of currentDataSource. When setDataSource throws,
            // prepareAsync is skipped and the player is told of the error instead.
            mediaPlayer.setDataSource(currentDataSource.toString());
            // These run after the data source is set and before prepareAsync, so they apply to the
            // playback being prepared.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns before preparation finishes, and onPrepared arrives later through the
            // listener.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // Reports the failure as MEDIA_ERROR_UNKNOWN with extra 0, so the view gets it through
            // the same posted path as player errors.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        // The time is passed through unchanged, in the player's milliseconds.
        mediaPlayer.seekTo(time);
    }

    @Override
    public void release() {
        // The null check lets release() run even when prepare() never created a player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public long getCurrentPosition() {
        // The position and duration come straight from the player, in milliseconds.
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Needed here because start-on-prepared is switched off in prepare().
        mediaPlayer.start();

        // audio-only sources never report a rendered video frame, so signal readiness here
        if (currentDataSource.toString().toLowerCase().contains("mp3")) {
            // Every callback posts through the main-thread handler instead of calling the current player directly. Each
            // runnable checks the current player for null when it runs, because it may have changed since
            // posting.
            JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                        JZVideoPlayerManager.getCurrentJzvd().onPrepared();
                    }
                }
            });
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // The size is read from the player and not from the callback arguments, and it is stored
        // before posting so the view sees the new values when it runs.
        JZMediaManager.instance().currentVideoWidth = mp.getVideoWidth();
        JZMediaManager.instance().currentVideoHeight = mp.getVideoHeight();
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    JZVideoPlayerManager.getCurrentJzvd().onVideoSizeChanged();
                }
            }
        });
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Playback reaching its end is reported to the view as an automatic completion.
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    JZVideoPlayerManager.getCurrentJzvd().onAutoCompletion();
                }
            }
        });
    }

    @Override
    public boolean onError(IMediaPlayer mp, final int what, final int extra) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    JZVideoPlayerManager.getCurrentJzvd().onError(what, extra);
                }
            }
        });
        // Returns true, so the player treats the error as handled.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, final int what, final int extra) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    // Rendering start goes to onPrepared(), the same call onPrepared makes for mp3 sources.
                    // All other codes go to onInfo(what, extra).
                    if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        JZVideoPlayerManager.getCurrentJzvd().onPrepared();
                    } else {
                        JZVideoPlayerManager.getCurrentJzvd().onInfo(what, extra);
                    }
                }
            }
        });
        // Returns false for every code, whatever the view does with it.
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, final int percent) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    // The percentage from the player is passed through as it is.
                    JZVideoPlayerManager.getCurrentJzvd().setBufferProgress(percent);
                }
            }
        });
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    JZVideoPlayerManager.getCurrentJzvd().onSeekComplete();
                }
            }
        });
    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }
}
