package tv.danmaku.ijk.media.player;

/** Stand-in for ijkplayer's timed-text (subtitle) item; the app only names the type. */
public final class IjkTimedText {
    private final String text;

    public IjkTimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
