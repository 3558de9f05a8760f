// Stand-in for the YUtils Java library (com.yechaoa.yutils.YUtils), which no reachable registry serves:
// only init, which keeps the application for SpUtil.
package com.yechaoa.yutils;

import android.app.Application;

public class YUtils {

    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    static Application getApp() {
        return app;
    }
}
