/*
 * Stand-in for the JuHe payment SDK, WeChat pay (a billing service, not rebuilt): execute()
 * never pays; it tells the user the payment was not made.
 */
package com.juhe.juhesdk;

import android.app.Activity;
import android.widget.Toast;

public class JuHeWxPay {
    private final Activity activity;

    public JuHeWxPay(Activity activity, String payToken, String wxAppId) {
        this.activity = activity;
    }

    public void execute() {
        Toast.makeText(activity, "微信支付不可用，未支付", Toast.LENGTH_LONG).show();
    }
}
