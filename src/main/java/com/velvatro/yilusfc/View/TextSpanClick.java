/*
 * A clickable text span. A click opens Me_BalanceDetailActivity for the stored user id, started
 * from the stored context.
 */
package com.velvatro.yilusfc.View;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.velvatro.yilusfc.activity_common.Me_BalanceDetailActivity;

/**
 * 可点击的文字：打开该用户的提现明细
 */
public class TextSpanClick extends ClickableSpan {
    /**
     * The span holds this context for as long as it exists, and the context must be able to start
     * an activity.
     */
    private Context context;
    private String userid;

    public TextSpanClick(Context context, String userid) {
        this.context = context;
        this.userid = userid;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, Me_BalanceDetailActivity.class);
        intent.putExtra("userid", userid);
        context.startActivity(intent);
    }
}
