/*
 * Reads and writes strings in the private preferences file named by CONFIG; DataCleanManager
 * clears this same file.
 */
package com.vallania.store.utils;

import android.content.Context;

/**
 * 本地保存的键值（登录账号、密码等）
 */
public class SpTools {
    public static final String CONFIG = "config";

    public static void setString(Context context, String key, String value) {
        // commit writes synchronously and blocks until the value is stored.
        context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
