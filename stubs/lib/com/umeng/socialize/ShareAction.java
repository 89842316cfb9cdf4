package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Umeng share's ShareAction (com.umeng.socialize, a social service, not served by any
 * Maven registry). No WeChat is reached: opening the board records what would be shared in
 * {@link #shared} and reports the share to the listener as sent to the first platform offered
 * (onStart, then onResult), after the board's opening, as the board does once a platform is picked.
 */
public class ShareAction {
    /** Every share opened, oldest first. */
    public static final List<ShareAction> shared = new ArrayList<>();

    public final Activity activity;
    public List<SHARE_MEDIA> displayList = new ArrayList<>();
    public Object media;
    public ShareBoardConfig config;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = Arrays.asList(list);
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        this.config = config;
        shared.add(this);
        final SHARE_MEDIA target = displayList.isEmpty() ? SHARE_MEDIA.WEIXIN : displayList.get(0);
        final UMShareListener listener = this.listener;
        // onError and onCancel are never called here; Umeng calls them when a share fails or the
        // user backs out.
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(target);
                    listener.onResult(target);
                }
            });
        }
    }
}
