/*
 * Application-level module whose callbacks all do nothing. XFApplicationOperate creates it by
 * class name and forwards Application events to it.
 */
package com.pelnolio.plugin;

import android.content.Context;
import android.content.res.Configuration;

import com.pelnolio.module.IApplicationModule;

public class XianFengApplication extends IApplicationModule {

    /**
     * The config string is handed to the base module unchanged.
     */
    public XianFengApplication(String moduleConfig) {
        super(moduleConfig);
    }

    public void onCreate(Context application) {

    }

    @Override
    public void onTerminate(Context application) {

    }

    @Override
    public void onLowMemory(Context application) {

    }

    @Override
    public void onTrimMemory(Context application, int level) {

    }

    @Override
    public void onConfigurationChanged(Context application, Configuration newConfig) {

    }

    public void attachBaseContext(Context application, Context base) {

    }

}
