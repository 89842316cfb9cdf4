/*
 * Plays audio through one shared IjkMediaPlayer and steps through a playlist held as two
 * index-aligned lists of audio items and URLs. Every play request ends in playUrl, which resets
 * the player and prepares it asynchronously. onPrepared then starts playback or leaves it paused
 * according to imageState, which the button handlers may have flipped during buffering. State
 * changes go to the MediaControlInterface callback, which is used without null checks, so
 * setCallback must come before any playback call or player event. Track steps also post a
 * MusicTipDataModel on the default EventBus, and a Handler polls the position every 300 ms once
 * playback starts.
 */
package com.norretra.dkap.mediaservice;

import android.os.Handler;
import android.os.Message;

import com.norretra.dkap.bean.GetAudioListInfo;
import com.norretra.dkap.bean.MusicTipDataModel;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

//音频播放
public class AudioPlayer implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener {

    /**
     * Kept index-aligned with urlList. Entries in urlList are the URLs passed to playUrl.
     */
    private List<GetAudioListInfo.CourseInfo.Audio> audioList = new ArrayList<>();
    /**
     * Holds the URL for each position of audioList; the index helpers read both lists with the
     * same index, so callers must keep the two lists the same length.
     */
    private List<String> urlList = new ArrayList<>();

    private static AudioPlayer instance = null;

    private String currentAudioId = "";
    private String currentAudioName = "";
    public String currentTitle = "";
    public String subjectName = "";
    /**
     * Only read here to build the tip that is posted when the track changes, together with
     * subjectName and courseId.
     */
    public String coverUrl = "";
    public String courseId = "";
    public String audioUrl = "";
    public int isPay = 0;
    private MusicTipDataModel currentTip = null;

    private IjkMediaPlayer mediaPlayer;

    /**
     * -1 means no list position; playAudio with an explicit URL sets it back to -1, and nextIndex
     * then wraps to 0.
     */
    private int currentIndex = -1;

    private MediaControlInterface callback;

    /**
     * IMAGE_PLAY means the button shows the play icon, so playback is paused, or should stay
     * paused once preparation finishes; IMAGE_PAUSE means the opposite.
     */
    private ImageState imageState = ImageState.IMAGE_PAUSE;

    public enum ImageState {
        /**
         * 图片状态
         */
        IMAGE_PLAY, IMAGE_PAUSE
    }

    /**
     * 播放状态
     */
    public enum PlaybackState {
        START,PAUSE, BUFFERING, NORMAL
    }

    /**
     * playUrl sets BUFFERING before preparing; the start and pause paths set START and PAUSE.
     */
    private PlaybackState playbackState = PlaybackState.NORMAL;

    private PlayProgressHandler progressHandler;

    /**
     * Message 0 reports the position and re-posts itself after 300 ms, so one message keeps a loop
     * running until cancelProgressUpdate removes it; during BUFFERING the loop keeps ticking but
     * reportProgress skips the update.
     */
    private class PlayProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    reportProgress();
                    if (playbackState != PlaybackState.NORMAL) {
                        progressHandler.sendEmptyMessageDelayed(0, 300);
                    }
                }
                break;
            }
        }
    }

    /**
     * 初始化读秒接收
     */
    private AudioPlayer() {
        prepareMediaPlayer();
        // Without an explicit Looper the Handler binds to the Looper of the thread that first
        // calls getInstance, and progress reports run on that thread.
        progressHandler = new PlayProgressHandler();
    }

    /**
     * 获取MediaPlayer对象
     */
    private void prepareMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new IjkMediaPlayer();
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        callback.onBufferingUpdate(percent);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Completion is forwarded only when a playlist exists, so a URL played without a list ends
        // silently.
        if (urlList.size() == 0) {
            return;
        }
        callback.onCompletion();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // IMAGE_PLAY here means the user paused during buffering, so the prepared audio stays
        // unstarted in PAUSE, and the next togglePlayPause starts it.
        if (imageState == ImageState.IMAGE_PLAY) {
            playbackState = PlaybackState.PAUSE;

            // 切换图标
            callback.changeStartButtonToPlay();
        } else {
            // 打开音频并定时读秒接收
            mp.start();
            playbackState = PlaybackState.START;

            // 切换图标并定时读秒接收
            callback.changeStartButtonToPause();
            callback.onAnimStart();
            scheduleProgressUpdate();
        }
        callback.onPrepared();
    }

    public static AudioPlayer getInstance() {
        // The player is built lazily on the first call; the second check inside the lock stops two
        // racing callers from each building one.
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    public void setCallback(MediaControlInterface callback) {
        this.callback = callback;
    }

    /**
     * 开始和暂停(即点击Image)
     */
    public void togglePlayPause() {

        // The icon flips first; during BUFFERING neither branch below runs, so this flip alone
        // decides whether onPrepared starts the audio.
        if (imageState == ImageState.IMAGE_PAUSE) {
            imageState = ImageState.IMAGE_PLAY;
            callback.changeStartButtonToPlay();
        } else if (imageState == ImageState.IMAGE_PLAY) {
            imageState = ImageState.IMAGE_PAUSE;
            callback.changeStartButtonToPause();
        }
        // The PAUSE check keeps a player already marked paused from being paused again; each
        // branch then sets imageState itself, overriding the flip above.
        if (mediaPlayer.isPlaying() && playbackState != PlaybackState.PAUSE) {
            mediaPlayer.pause();
            callback.onAnimStop();
            playbackState = PlaybackState.PAUSE;
            cancelProgressUpdate();
            imageState = ImageState.IMAGE_PLAY;
            callback.changeStartButtonToPlay();
        } else if (playbackState == PlaybackState.PAUSE) {
            mediaPlayer.start();
            callback.onAnimStart();
            playbackState = PlaybackState.START;
            scheduleProgressUpdate();
            imageState = ImageState.IMAGE_PAUSE;
            callback.changeStartButtonToPause();
        }

    }

    /**
     * Audio that is playing is paused; audio still preparing gets IMAGE_PLAY so onPrepared leaves
     * it paused; PAUSE and NORMAL are left unchanged.
     */
    public void pauseIfBuffering() {
        switch (playbackState) {
            case PAUSE:
                break;
            case BUFFERING: {
                imageState = ImageState.IMAGE_PLAY;
                callback.changeStartButtonToPlay();
            }
            break;
            case START: {
                mediaPlayer.pause();
                callback.onAnimStop();
                playbackState = PlaybackState.PAUSE;
                cancelProgressUpdate();
                imageState = ImageState.IMAGE_PLAY;
                callback.changeStartButtonToPlay();
            }
            break;
            case NORMAL:
                break;
        }
    }

    /**
     * 上一首
     */
    public void playPrevious() {
        // previousIndex moves currentIndex even when the item cannot be played, so the next call
        // continues from that item; with an empty list it yields -1, and the isEmpty check stops
        // that index from being read.
        int index = previousIndex();
        if (!audioList.isEmpty() && audioList.get(index).getICanPlay() != 0) {
            //设置播放数据
            playUrl(getUrlAt(index));
            currentAudioId = getIdAt(index);
            currentTitle = audioList.get(index).getName();
            currentAudioName = currentTitle;
            currentTip = new MusicTipDataModel(coverUrl, currentTitle, subjectName, courseId, true);
            EventBus.getDefault().post(currentTip);

            callback.onUpButtonClick();
            imageState = ImageState.IMAGE_PAUSE;
            callback.changeStartButtonToPause();
        }
    }

    /**
     * 下一首
     */
    public void playNext() {
        // Setting IMAGE_PAUSE after playUrl makes onPrepared start the new track; the index
        // advances even past an item that cannot be played.
        int index = nextIndex();
        if (!audioList.isEmpty() && audioList.get(index).getICanPlay() != 0) {

            playUrl(getUrlAt(index));

            currentAudioId = getIdAt(index);
            currentTitle = audioList.get(index).getName();
            currentAudioName = currentTitle;
            currentTip = new MusicTipDataModel(coverUrl, currentTitle, subjectName, courseId, true);
            EventBus.getDefault().post(currentTip);

            callback.onNextButtonClick();
            imageState = ImageState.IMAGE_PAUSE;
            callback.changeStartButtonToPause();
        }
    }

    /**
     * 快进
     */
    public void fastForward() {
        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        // Jumps 15000 ms ahead; the callback receives the requested position, not one read back
        // from the player.
        mediaPlayer.seekTo(position + 15000);
        callback.onUpDataProgress(position + 15000, duration);
    }

    /**
     * 快退
     */
    public void rewind() {
        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        mediaPlayer.seekTo(position - 15000);
        callback.onUpDataProgress(position - 15000, duration);
    }

    /**
     * Starts playback at once, then tells the callback that a list item was chosen.
     */
    public void playCourse(String url, int index, String title, String id){
        playCourseAt(url, index, title, id, true);
        callback.onChooseItemClick();
    }

    /**
     * 添加列表
     */
    public void appendAudios(List<GetAudioListInfo.CourseInfo.Audio> appendAudioList, List<String> appendUrlList) {
        // Both lists grow by their arguments in order; lists of unequal length break the index
        // pairing that getUrlAt and getIdAt rely on.
        urlList.addAll(appendUrlList);
        audioList.addAll(appendAudioList);
    }

    /**
     * 替换列表
     */
    public void replaceAudios(List<GetAudioListInfo.CourseInfo.Audio> newAudioList, List<String> newUrlList) {
        urlList.clear();
        audioList.clear();
        audioList.addAll(newAudioList);
        urlList.addAll(newUrlList);
    }

    /**
     * Wraps around: with three URLs, index 0 goes to 2, and index -1 also goes to 2 because it is
     * not above 0.
     */
    private int previousIndex() {
        if (currentIndex > 0) {
            currentIndex--;
        } else {
            currentIndex = urlList.size() - 1;
        }

        return currentIndex;
    }

    /**
     * With three URLs, index 2 wraps to 0 and index -1 steps to 0.
     */
    private int nextIndex() {
        if (currentIndex < urlList.size() - 1) {
            currentIndex++;
        } else {
            currentIndex = 0;
        }

        return currentIndex;
    }

    /**
     * 根据索引获取播放地址
     */
    private String getUrlAt(int index) {
        return urlList.get(index);
    }

    /**
     * 根据索引获取Id
     */
    private String getIdAt(int index) {
        return audioList.get(index).getId();
    }


    public void playUrl(String url) {
        try {
            // reset returns the player to its idle state so a new source can be set; the result of
            // prepareAsync arrives later in onPrepared. If setDataSource throws, the exception is
            // only printed and playbackState keeps its earlier value.
            mediaPlayer.reset();

            mediaPlayer.setDataSource(url);

            playbackState = PlaybackState.BUFFERING;

            // 准备音频
            mediaPlayer.prepareAsync();

            callback.onPreparing();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 播放指定音频
     */
    public void playCourseAt(String url, int index, String audioName, String audioId, boolean isPlayAudio) {
        // Nothing in this class sets playbackState back to NORMAL, so once anything has played,
        // calls with isPlayAudio false do nothing.
        if (playbackState != PlaybackState.NORMAL && !isPlayAudio) {
            return;
        }
        currentIndex = index;
        currentAudioName = audioName;
        currentAudioId = audioId;
        // With isPlayAudio false, imageState keeps its value, so the last button state decides
        // whether onPrepared starts the audio.
        if (isPlayAudio) {
            imageState = ImageState.IMAGE_PAUSE;
            callback.changeStartButtonToPause();
        }
        //播放指定位置的音频
        playUrl(url);

    }

    /**
     * 根据id,播放指定位置的音频
     */
    public void playAudio(String audioId, String audioUrl, String audioNmae) {
        // A null URL means the id is looked up in audioList; the last match wins, and if nothing
        // matches the fields keep their earlier values and the previous audioUrl is played again.
        if (audioUrl == null) {
            for (int i = 0; i < audioList.size(); i++) {
                if (audioList.get(i).getId().equals(audioId)) {
                    this.currentAudioId = audioId;
                    this.audioUrl = audioList.get(i).getAudioUrl();
                    this.currentAudioName = audioList.get(i).getName();
                    this.currentIndex = i;
                }
            }
        } else {
            this.currentAudioId = audioId;
            this.audioUrl = audioUrl;
            this.currentAudioName = audioNmae;
            // -1 marks a URL outside the list, so the next playNext starts from index 0.
            this.currentIndex = -1;
        }
        imageState = ImageState.IMAGE_PAUSE;
        callback.changeStartButtonToPause();
        //播放指定位置的音频
        playUrl(this.audioUrl);
    }

    /**
     * 结束
     */
    public void stop() {
        // Polling stops first so no tick reports a position after the reset to 0; playbackState is
        // left as it was.
        cancelProgressUpdate();
        imageState = ImageState.IMAGE_PAUSE;
        callback.changeStartButtonToPause();
        callback.onUpDataProgress(0, 0);
        mediaPlayer.seekTo(0);
        mediaPlayer.stop();
    }

    /**
     * 取消进度接收
     */
    private void cancelProgressUpdate() {
        progressHandler.removeCallbacksAndMessages(null);
    }


    /**
     * 启动进度
     */
    private void scheduleProgressUpdate() {
        // Clearing first keeps a single polling loop alive even when this is called repeatedly.
        progressHandler.removeCallbacksAndMessages(null);
        progressHandler.sendEmptyMessageDelayed(0, 0);
    }

    private void reportProgress() {
        if (playbackState == PlaybackState.BUFFERING || playbackState == PlaybackState.NORMAL) {
            return;
        }
        long curPosition = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        callback.onUpDataProgress(curPosition, duration);
    }


    /**
     * 恢复播放状态
     */
    public void resume() {
        // 启动进度
        scheduleProgressUpdate();

        // 更新按钮状态
        if (playbackState != PlaybackState.PAUSE) {
            // The button is redrawn from playbackState alone, so BUFFERING and NORMAL also show
            // the pause icon.
            callback.changeStartButtonToPause();
        } else {
            callback.changeStartButtonToPlay();
        }
    }

    public IjkMediaPlayer getPlayer() {
        return mediaPlayer;
    }

    public PlaybackState getPlaybackState() {
        return playbackState;
    }

    public String getCurrentAudioName() {
        return currentAudioName;
    }

    public void setCurrentAudioName(String currentAudioName) {
        this.currentAudioName = currentAudioName;
    }

    public String getCurrentAudioId() {
        return currentAudioId;
    }

    public void setCurrentAudioId(String currentAudioId) {
        this.currentAudioId = currentAudioId;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }


    public List<GetAudioListInfo.CourseInfo.Audio> getAudioList() {
        // Returns the live list rather than a copy, so changes made through it also affect the
        // index lookups here.
        return audioList;
    }

}
