/*
 * Shows short toasts from a text or a string resource id, using the application-wide context in
 * App.app.
 */
package com.bridalix.queenbk.utils;

import android.widget.Toast;

import com.bridalix.queenbk.app.App;

/**
 * 提示工具
 */
public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(App.app, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(App.app, resId, Toast.LENGTH_SHORT).show();
    }
}
