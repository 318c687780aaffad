package com.velvatro.yilusfc.tools;

import android.widget.Toast;

/**
 * 自定义显示时长的toast
 */
public class NewToast {

    /**
     * Shows the toast for millis milliseconds; the same as DialogUtil.showMyToast, which does
     * the work.
     */
    public static Toast showMyToast(Toast toast, int millis) {
        return DialogUtil.showMyToast(toast, millis);
    }
}
