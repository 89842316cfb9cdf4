/*
 * Each setter stores its argument in the matching public field and returns this, so calls can be
 * chained.
 */
package com.umeng.socialize.shareboard;

/** Stand-in for Umeng share's board settings (com.umeng.socialize, not served): kept, nothing is drawn. */
public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_BOTTOM = 3;
    public static final int BG_SHAPE_NONE = 0;

    public int position;
    public int menuItemBackgroundShape;
    public int backgroundColor;
    public boolean cancelButtonVisible = true;

    public ShareBoardConfig setShareboardPostion(int position) {
        this.position = position;
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        this.menuItemBackgroundShape = shape;
        return this;
    }

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        this.cancelButtonVisible = visible;
        return this;
    }
}
