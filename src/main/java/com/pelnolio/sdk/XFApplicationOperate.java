/*
 * Static entry point that passes each Application callback on to the XianFengApplication module.
 * The module is looked up by class name through ReflectTool on every call.
 */
package com.pelnolio.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.pelnolio.module.IApplicationModule;
import com.pelnolio.utils.tools.ReflectTool;

public class XFApplicationOperate {


    private static IApplicationModule getApplicationModule() {
        // Resolved from a class-name string, so this class has no compile-time dependency on the
        // plugin. Whether repeated calls return the same instance is up to ReflectTool.
        return (IApplicationModule) ReflectTool.regInstance("com.pelnolio.plugin.XianFengApplication", "XianFengApplication");
    }

    public static void onCreate(Context context) {
        getApplicationModule().onCreate(context);
    }

    public static void onTerminate(Context context) {
        getApplicationModule().onTerminate(context);
    }

    public static void onLowMemory(Context context) {
        getApplicationModule().onLowMemory(context);
    }

    public static void onTrimMemory(Context context, int level) {
        getApplicationModule().onTrimMemory(context, level);
    }

    public static void onConfigurationChanged(Context application, Configuration configuration) {
        getApplicationModule().onConfigurationChanged(application, configuration);
    }

    public static void attachBaseContext(Context application, Context base) {
        getApplicationModule().attachBaseContext(application, base);
    }
}
