/*
 * Static shortcuts to what StoreApplication stores in onCreate; they return null before that runs.
 */
package com.vallania.store.utils;

import android.content.Context;
import android.os.Handler;

import com.vallania.store.StoreApplication;

public class UIUtils {

    public static Context getContext() {
        return StoreApplication.getContext();
    }

    public static Handler getHandler() {
        return StoreApplication.getHandler();
    }

    public static boolean isRunOnUIThread() {
        return Thread.currentThread() == StoreApplication.getMainThread();
    }

    /**
     * 在主线程执行：已在主线程时直接执行，否则交给主线程的Handler
     */
    public static void runOnUIThread(Runnable runnable) {
        if (isRunOnUIThread()) {
            runnable.run();
        } else {
            // Posting runs the task later, after the current main-thread message, not right away.
            getHandler().post(runnable);
        }
    }

    public static int getColor(int id) {
        return getContext().getResources().getColor(id);
    }

    public static int dip2px(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 is 4.5, plus 0.5 gives 5,
        // where plain truncation would give 4.
        return (int) (dip * density + 0.5f);
    }
}
