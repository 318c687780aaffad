/*
 * Stand-in for the ViseLog logging library: d(...) writes to android.util.Log (a Throwable with
 * its stack trace).
 */
package com.vise.log;

import android.util.Log;

public final class ViseLog {
    private static final String TAG = "ViseLog";

    private ViseLog() {
    }

    public static void d(Object msg) {
        if (msg instanceof Throwable) {
            Log.d(TAG, String.valueOf(((Throwable) msg).getMessage()), (Throwable) msg);
        } else {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
