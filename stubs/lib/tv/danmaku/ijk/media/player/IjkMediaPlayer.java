package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;

/**
 * Stand-in for ijkplayer's {@code IjkMediaPlayer} (native FFmpeg player, not served by any Maven registry
 * here). A media player is a device: this one decodes nothing. It keeps the player state (data source,
 * prepared / playing / paused, position, speed, looping) and calls the listeners as a player would, on the
 * looper of the thread that created it: prepareAsync answers with onPrepared and a full buffer; start with a
 * surface answers with MEDIA_INFO_VIDEO_RENDERING_START; seekTo with onSeekComplete; reaching the end with
 * onCompletion (or a restart when looping). Without decoding, every source is taken to last
 * {@link #NOMINAL_DURATION} ms; the position advances with the clock times the speed while playing.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    /** The length every source is given, as nothing is decoded. */
    public static final long NOMINAL_DURATION = 10 * 60 * 1000L;

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, END }

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private State state = State.IDLE;
    private String dataSource;
    private Surface surface;
    private boolean looping;
    private float speed = 1f;
    private long position;
    private long playingSince;
    private boolean renderingStarted;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    /**
     * Kept but never called; ijkplayer calls it once the stream's picture size is known.
     */
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    /**
     * Kept but never called, as every accepted source opens here; ijkplayer reports a source it
     * cannot open or play through onError.
     */
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    /**
     * Kept but never called; ijkplayer calls it with subtitle text during playback.
     */
    private OnTimedTextListener onTimedTextListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != State.STARTED) return;
            if (looping) {
                position = 0;
                playingSince = SystemClock.uptimeMillis();
                scheduleCompletion();
                return;
            }
            position = NOMINAL_DURATION;
            state = State.COMPLETED;
            if (onCompletionListener != null) onCompletionListener.onCompletion(IjkMediaPlayer.this);
        }
    };

    /**
     * Options are ignored here; ijkplayer passes them on to its format, codec and player layers.
     */
    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    public void setDataSource(String path) throws IOException {
        if (state != State.IDLE) throw new IllegalStateException("setDataSource in state " + state);
        if (path == null || path.isEmpty() || path.equals("null")) throw new IOException("no data source");
        dataSource = path;
        state = State.INITIALIZED;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        if (state != State.INITIALIZED && state != State.STOPPED) throw new IllegalStateException("prepareAsync in state " + state);
        state = State.PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.PREPARING) return;
                state = State.PREPARED;
                position = 0;
                if (onPreparedListener != null) onPreparedListener.onPrepared(IjkMediaPlayer.this);
                if (onBufferingUpdateListener != null && state != State.END) onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
            }
        });
    }

    public void start() {
        if (state != State.PREPARED && state != State.PAUSED && state != State.COMPLETED && state != State.STARTED) {
            throw new IllegalStateException("start in state " + state);
        }
        if (state == State.STARTED) return;
        if (state == State.COMPLETED) position = 0;
        state = State.STARTED;
        playingSince = SystemClock.uptimeMillis();
        scheduleCompletion();
        // Rendering start is reported only if a surface was set before start; ijkplayer reports it
        // once the first frame is drawn, even when the surface comes later.
        if (surface != null && !renderingStarted) {
            renderingStarted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == State.END) return;
                    if (onInfoListener != null) onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    public void pause() {
        if (state == State.STARTED) {
            position = getCurrentPosition();
            state = State.PAUSED;
            handler.removeCallbacks(completion);
        }
    }

    public void stop() {
        if (state == State.STARTED || state == State.PAUSED || state == State.PREPARED || state == State.COMPLETED) {
            position = getCurrentPosition();
            state = State.STOPPED;
            handler.removeCallbacks(completion);
        }
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = State.IDLE;
        dataSource = null;
        position = 0;
        renderingStarted = false;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = State.END;
        surface = null;
    }

    public boolean isPlaying() {
        return state == State.STARTED;
    }

    public void seekTo(long msec) {
        if (state == State.IDLE || state == State.INITIALIZED || state == State.STOPPED || state == State.END) return;
        position = Math.max(0, Math.min(msec, NOMINAL_DURATION));
        if (state == State.STARTED) {
            playingSince = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.END && onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    public long getCurrentPosition() {
        if (state == State.STARTED) {
            long played = (long) ((SystemClock.uptimeMillis() - playingSince) * speed);
            return Math.min(position + played, NOMINAL_DURATION);
        }
        return state == State.IDLE || state == State.INITIALIZED || state == State.END ? 0 : position;
    }

    public long getDuration() {
        return state == State.IDLE || state == State.INITIALIZED || state == State.PREPARING || state == State.END ? 0 : NOMINAL_DURATION;
    }

    /** Playback speed (1.0 normal); the position advances this much faster from now on. */
    public void setSpeed(float speed) {
        if (state == State.STARTED) {
            position = getCurrentPosition();
            playingSince = SystemClock.uptimeMillis();
        }
        this.speed = speed;
        if (state == State.STARTED) scheduleCompletion();
    }

    public float getSpeed(float defaultSpeed) {
        return speed;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Ignored here; ijkplayer applies the volume to its audio output.
     */
    public void setVolume(float left, float right) {
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /** Nothing is decoded, so no picture size is known. */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, (long) ((NOMINAL_DURATION - position) / speed));
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnTimedTextListener(OnTimedTextListener l) {
        onTimedTextListener = l;
    }
}
