/*
 * Shows the result of a withdrawal from the WithdrawalResponse that WithdrawalActivity passes in
 * the "withdrawal" extra: arrival time, card number, amount and commission. The back button is
 * hidden, so the submit view is the on-screen way out, and it closes both this screen and the
 * withdrawal screen.
 */
package com.velvatro.yilusfc.activity_common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vise.log.ViseLog;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.WithdrawalResponse;

public class WithdrawalDetailActivity extends BaseActivity {
    @BindView(R.id.tv_cardno)
    TextView tvCardno;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_othermoney)
    TextView tvOthermoney;
    @BindView(R.id.tv_time)
    TextView tvTime;

    @Override
    public int getLayout() {
        return R.layout.activity_withdrawaldetail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        base_title.setText("提现详情");
        base_back.setVisibility(View.GONE);

        // The screen must be started with this extra; otherwise it is null and the field reads
        // below fail.
        WithdrawalResponse withdrawal = (WithdrawalResponse) getIntent().getSerializableExtra("withdrawal");
        ViseLog.d(withdrawal);

        tvTime.setText(withdrawal.getData().getEstimate_fee_arrival_time());
        tvCardno.setText(withdrawal.getData().getCard_no());
        // The amount and the commission are shown as given, each prefixed with the currency sign.
        tvMoney.setText("￥" + withdrawal.getData().getWithdraw_fee());
        tvOthermoney.setText("￥" + withdrawal.getData().getWithdraw_commission_fee());
    }


    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
        // Closes the withdrawal screen first, then this one, leaving whatever screen lay beneath
        // both.
        WithdrawalActivity.finishActivity();
        finish();
    }
}
