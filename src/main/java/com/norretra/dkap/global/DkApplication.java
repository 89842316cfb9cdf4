package com.norretra.dkap.global;

import android.app.Application;

public class DkApplication extends Application {

    /** 当前的Application，onCreate时赋值 */
    public static DkApplication instance;

    public static DkApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
