/*
 * Application subclass that passes itself to GFGameApplication when the process starts.
 */
package com.gf.channelsdk;

import android.app.Application;

import com.gf.gamecenter.GFGameApplication;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GFGameApplication.initialize(this);
    }
}
