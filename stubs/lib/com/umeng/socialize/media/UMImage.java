package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for Umeng share's image (com.umeng.socialize, not served): the image's URL and its thumbnail. */
public class UMImage {
    public final String url;
    public UMImage thumb;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
