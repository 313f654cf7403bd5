package com.vallania.store;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

/**
 * The application named in the manifest; keeps the context, the main-thread handler and the main
 * thread for UIUtils.
 */
public class StoreApplication extends Application {
    private static Context context;
    private static Handler handler;
    private static Thread mainThread;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        handler = new Handler();
        mainThread = Thread.currentThread();
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static Thread getMainThread() {
        return mainThread;
    }
}
