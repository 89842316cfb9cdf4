package tv.danmaku.ijk.media.player;

/** Stand-in for ijkplayer's timed-text (subtitle) item; the app only names the type. */
public final class IjkTimedText {
}
