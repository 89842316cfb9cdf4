package com.norretra.dkap.ui.widget;

import android.media.AudioManager;
import android.view.Surface;

import java.io.IOException;

import cn.jzvd.b_2;
import cn.jzvd.c_2;
import cn.jzvd.j;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Ijk方案
 */
public class IjkVideoPlayer extends b_2 implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnTimedTextListener, IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Created anew by b(). Every method except e() uses it without a null check, so b() must have
     * run first.
     */
    public IjkMediaPlayer mediaPlayer;

    @Override
    public void a() {
        mediaPlayer.start();
    }

    @Override
    public void b() {
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0); //关闭硬解
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format",IjkMediaPlayer.SDL_FCC_RV32);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"framedrop",1);
        // Playback is not started automatically, so onPrepared calls start() itself.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"start-on-prepared",0);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,"http-detect-range-support",0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC,"skip_loop_filter",48);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnTimedTextListener(this);

        try {
            // The source is the string form of a. When setDataSource throws, prepareAsync is
            // skipped and onPrepared never fires.
            mediaPlayer.setDataSource(a.toString());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void c() {
        mediaPlayer.pause();
    }

    @Override
    public boolean d() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void a(long time) {
        mediaPlayer.seekTo(time);
    }

    @Override
    public void e() {
        // The null check lets e() run even when b() never created a player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public long f() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long g() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void a(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void a(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Needed here because start-on-prepared is switched off in b().
        mediaPlayer.start();

        // audio-only sources never report a rendered video frame, so signal readiness here
        if (a.toString().toLowerCase().contains("mp3")) {
            // Every callback posts through c_2.a().n instead of calling j.c() directly. Each
            // runnable checks j.c() for null when it runs, because it may have changed since
            // posting.
            c_2.a().n.post(new Runnable() {
                @Override
                public void run() {
                    if (j.c() != null) {
                        j.c().g();
                    }
                }
            });
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // The size is read from mp rather than from the width and height parameters, and the sar
        // values are not used.
        c_2.a().j_3 = mp.getVideoWidth();
        c_2.a().k = mp.getVideoHeight();
        c_2.a().n.post(new Runnable() {
            @Override
            public void run() {
                if (j.c() != null) {
                    j.c().w();
                }
            }
        });
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        c_2.a().n.post(new Runnable() {
            @Override
            public void run() {
                if (j.c() != null) {
                    j.c().o();
                }
            }
        });
    }

    @Override
    public boolean onError(IMediaPlayer mp, final int what, final int extra) {
        c_2.a().n.post(new Runnable() {
            @Override
            public void run() {
                if (j.c() != null) {
                    j.c().b(what, extra);
                }
            }
        });
        // Returning true marks the error as handled, so no completion callback follows it.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, final int what, final int extra) {
        c_2.a().n.post(new Runnable() {
            @Override
            public void run() {
                if (j.c() != null) {
                    // Rendering start goes to g(), the same call onPrepared makes for mp3 sources.
                    // All other codes go to a(what, extra).
                    if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        j.c().g();
                    } else {
                        j.c().a(what, extra);
                    }
                }
            }
        });
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, final int percent) {
        c_2.a().n.post(new Runnable() {
            @Override
            public void run() {
                if (j.c() != null) {
                    // percent is passed on unchanged.
                    j.c().setBufferProgress(percent);
                }
            }
        });
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        c_2.a().n.post(new Runnable() {
            @Override
            public void run() {
                if (j.c() != null) {
                    j.c().G();
                }
            }
        });
    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }
}
