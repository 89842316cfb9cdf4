package com.umeng.socialize.bean;

/** Stand-in for Umeng share's platforms (com.umeng.socialize, not served): the WeChat targets the app offers. */
public enum SHARE_MEDIA {
    /**
     * Umeng's enum lists many more platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE
}
