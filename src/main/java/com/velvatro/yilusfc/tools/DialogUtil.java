/*
 * Shows short and long toasts, a toast repeated for a chosen time, and one shared loading dialog.
 * The dialog sits in a static field, so createLoadDialog must run before any show or dismiss call,
 * and each create replaces the earlier dialog.
 */
package com.velvatro.yilusfc.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * dialog工具类
 */

public class DialogUtil {
    private static ProgressDialog loadDialog;// 加载动画圈

    /**
     * 创建toast
     */
    public static void showToast(Context context, String msg) {
        // TextUtils.isEmpty is true for null or empty text, so those show nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 创建持续时间长的toast
     */
    public static void showToastLong(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 创建自定义显示时间的toast
     *
     * @return Toast
     */
    public static Toast showMyToast(final Toast toast, final int millis) {
        // Shows the toast at once and again every 3000 ms. A second timer cancels the toast and
        // the repeat timer after millis milliseconds. Both timers run off the main thread.
        final Timer timer = new Timer();
        // With millis 7000 the toast is shown at 0, 3000 and 6000 ms and cancelled at 7000.
        timer.schedule(new TimerTask() {
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        new Timer().schedule(new TimerTask() {
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, millis);
        return toast;
    }

    /**
     * 创建加载动画
     */
    public static void createLoadDialog(Context context) {
        loadDialog = new ProgressDialog(context);
        loadDialog.setMessage("正在加载中，请稍候...");
        loadDialog.setCancelable(true);
    }

    public static void showLoadDialog() {
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    public static void showLoadDialog(String msg) {
        // These settings stay on the shared dialog for later shows until createLoadDialog builds a
        // new one.
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.setMessage(msg);
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }

    }

    public static void showLoadDialog(boolean iscancel) { // 判断dialog是否能取消
        loadDialog.setCancelable(iscancel);
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }
    public static void dismissLoadDialog() {
        if (loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

}
