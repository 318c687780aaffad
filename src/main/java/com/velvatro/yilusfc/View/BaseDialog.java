/*
 * A Dialog that uses the given theme and shows the given layout as its content.
 */
package com.velvatro.yilusfc.View;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义对话框：给定主题，内容为给定布局
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
