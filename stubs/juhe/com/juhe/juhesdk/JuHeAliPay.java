/*
 * Stand-in for the JuHe payment SDK, Alipay (a billing service, not rebuilt): show() opens a
 * dialog saying the payment was not made (a tap closes it) and reports NOT_PAID to ret(...).
 */
package com.juhe.juhesdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

public abstract class JuHeAliPay extends Dialog {
    /** The result ret(...) always gets: anything but a success code. */
    public static final String NOT_PAID = "not paid";

    public JuHeAliPay(Activity activity, String payToken, int themeResId) {
        super(activity, themeResId);
        TextView message = new TextView(activity);
        message.setText("支付宝支付不可用，未支付");
        message.setGravity(Gravity.CENTER);
        message.setOnClickListener(v -> dismiss());
        setContentView(message);
    }

    /** Called with the payment's result. */
    protected abstract void ret(String result);

    @Override
    public void show() {
        super.show();
        ret(NOT_PAID);
    }
}
