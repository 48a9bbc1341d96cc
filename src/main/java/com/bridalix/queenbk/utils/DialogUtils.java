/*
 * Keeps one app-wide loading dialog behind a lazily created singleton. Each show reuses the
 * current dialog if it was built for the same context; otherwise it dismisses that dialog and
 * builds a new one, then re-inflates the layout and sets the message. dismiss clears the
 * reference, so the next show starts fresh.
 */
package com.bridalix.queenbk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bridalix.queenbk.R;

public class DialogUtils {

    private static DialogUtils instance;
    public static final String DEFAULT_MSG = "加载中...";
    public static final String EMPTY_MSG = null;
    Dialog dialogLoading;
    Dialog dialogPoint;

    private DialogUtils() {

    }

    public static DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    public void show(Context context, String msg, boolean isCancel) {
        // A Dialog's getContext returns a wrapper around the context it was built with, so
        // comparing its base context detects a call from another context, which then gets a new
        // dialog bound to it.
        if (dialogLoading == null || ((ContextWrapper) dialogLoading.getContext()).getBaseContext() != context) {
            dismiss();
            dialogLoading = new Dialog(context, R.style.MyDialog);
        }
        // The layout is inflated anew on every call, replacing the previous content view, so the
        // text shown is always the message passed here.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress_view, null);
        dialogLoading.setContentView(view);
        TextView tv_msg = (TextView) dialogLoading.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        // isCancel decides whether the user can cancel the dialog with the back key; the two
        // shorter overloads always pass false.
        dialogLoading.setCancelable(isCancel);
        dialogLoading.show();
    }

    public void show(Context context, String msg) {
        if (dialogLoading == null || ((ContextWrapper) dialogLoading.getContext()).getBaseContext() != context) {
            dismiss();
            dialogLoading = new Dialog(context, R.style.MyDialog);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress_view, null);
        dialogLoading.setContentView(view);
        TextView tv_msg = (TextView) dialogLoading.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        dialogLoading.setCancelable(false);
        dialogLoading.show();
    }

    public void show(Context context) {
        if (dialogLoading == null || ((ContextWrapper) dialogLoading.getContext()).getBaseContext() != context) {
            dismiss();
            dialogLoading = new Dialog(context, R.style.MyDialog);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress_view, null);
        dialogLoading.setContentView(view);
        TextView tv_msg = (TextView) dialogLoading.findViewById(R.id.tv_msg);
        tv_msg.setText(DEFAULT_MSG);
        dialogLoading.setCancelable(false);
        dialogLoading.show();
    }

    public void dismiss() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
            // Clearing the field makes the next show create a new dialog instead of reusing a
            // dismissed one.
            dialogLoading = null;
        }
    }
}
