/*
 * Writes error-level messages to logcat under one fixed tag.
 */
package com.bridalix.queenbk.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "queenbk";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
