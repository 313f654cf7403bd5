/*
 * Wipes app data: it clears the SpTools preferences file, then recursively empties the cache,
 * files and databases directories but keeps the directories themselves.
 */
package com.vallania.store.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的数据：本地保存的键值、缓存、文件和数据库
 */
public class DataCleanManager {

    public static void cleanApplicationData(Context context) {
        context.getSharedPreferences(SpTools.CONFIG, Context.MODE_PRIVATE).edit().clear().commit();
        deleteContents(context.getCacheDir());
        deleteContents(context.getFilesDir());
        deleteContents(new File(context.getFilesDir().getParent(), "databases"));
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a plain file or a missing directory, which ends the recursion.
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
