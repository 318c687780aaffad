/*
 * Shows the user's balance and account flow list, and offers a withdraw action in the title bar.
 * initViews wires up the views and reads userid from the intent, and getbalance reloads the data
 * from the server on every onResume. The withdraw click handler reads the balance and isband
 * values that the last successful response stored: a zero balance only shows a toast, isband 0
 * opens card binding and isband 1 opens WithdrawalActivity. Until the first response arrives,
 * balance is still 0, so a click only shows the toast.
 */
package com.velvatro.yilusfc.activity_common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.API.HttpControl;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.View.TextSpanClick;
import com.velvatro.yilusfc.activity_set.Set_AddCard1Activity;
import com.velvatro.yilusfc.adapter.BalanceAdapter;
import com.velvatro.yilusfc.model.BalanceResponse;
import com.velvatro.yilusfc.tools.NewToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Me_BalanceActivity extends BaseActivity {
	private TextView tv_money;
	private ListView lv_moneydetail;
	private String userid;
	private APIService netService;
	/**
	 * Last balance from a successful response; stays 0 until one arrives and keeps its old value
	 * when a request fails.
	 */
	private double balance;
	private int isband=0; //判断是否绑定提现银行卡

	@Override
	public int getLayout() {
		return R.layout.activity_me_balance;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		netService = HttpControl.getInstance(Me_BalanceActivity.this).createService(APIService.class);
		base_title.setText("我的余额");
		userid=getIntent().getStringExtra("userid");
		tv_money=findViewById(R.id.tv_money);
		TextView tv_tixiandetail=findViewById(R.id.tv_tixiandetail);
		// TextSpanClick receives userid so the link can act for this user.
		ClickableSpan span=new TextSpanClick(this,userid);
		SpannableString sp=new SpannableString("提现明细");
		ForegroundColorSpan  colorSpan=new ForegroundColorSpan (getResources().getColor(R.color.blue_1194E8));
		sp.setSpan(colorSpan, 0, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置指定位置颜色
		sp.setSpan(span, 0, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置点击事件
		tv_tixiandetail.setMovementMethod(LinkMovementMethod.getInstance());//通过设置MovementMethod就能使 span被点击 可滑动
		// Appends after any text the view already has instead of replacing it.
		tv_tixiandetail.append(sp);
		base_tv_right.setText("提现");
		base_tv_right.setTextSize(15);
		base_tv_right.setVisibility(View.VISIBLE);
		base_tv_right.setTextColor(getResources().getColor(R.color.blue_1194E8));
		base_tv_right.setOnClickListener(view ->{
			// Exact comparison against the server value, so only a balance of exactly 0 is
			// blocked.
			if(balance==0){
				NewToast.showMyToast(Toast.makeText(Me_BalanceActivity.this,"你的余额为0，不能提现!",Toast.LENGTH_SHORT),1000);
			}else{
				if(isband==0){ //0：未绑卡
					Intent withdraw = new Intent(Me_BalanceActivity.this, Set_AddCard1Activity.class);
					withdraw.putExtra("userid", userid);
					withdraw.putExtra("balance",balance);
					startActivity(withdraw);
				}else if(isband==1){ //1：已绑卡
					Intent withdraw = new Intent(Me_BalanceActivity.this, WithdrawalActivity.class);
					withdraw.putExtra("userid", userid);
					withdraw.putExtra("balance",balance);
					startActivity(withdraw);
				}
			}
		});
		lv_moneydetail=findViewById(R.id.lv_moneydetail);
	}

	/**
	 * Runs the request on an io thread and delivers results on the main thread, so onNext can
	 * touch views directly.
	 */
	private void getbalance() {
		netService.getBalance(userid)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BalanceResponse>() {
					@Override
					public void onError(Throwable t) {
						ViseLog.d(t);
						Toast.makeText(Me_BalanceActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(BalanceResponse balanceresp) {
						ViseLog.d(balanceresp);
						if(balanceresp!=null){
							if(balanceresp.getCode()==1){//code:1成功
								// On success, balance, the amount text, the list adapter and
								// isband are all updated from the same response, which keeps the
								// click handler consistent with what is displayed.
								balance= balanceresp.getData().getBalance();
								tv_money.setText(String.valueOf(balanceresp.getData().getBalance()));
								BalanceAdapter balanceAdapter=new BalanceAdapter(Me_BalanceActivity.this,balanceresp.getData().getUser_account_flow_list());
								lv_moneydetail.setAdapter(balanceAdapter);
								isband=balanceresp.getData().getBind_withdraw_bankcard();
							}else {
								// A non-1 code shows the server message and leaves the previous
								// values in place.
								Toast.makeText(Me_BalanceActivity.this,balanceresp.getMsg(), Toast.LENGTH_LONG).show();
							}

						}else{
							Toast.makeText(Me_BalanceActivity.this,"数据解析异常",Toast.LENGTH_LONG).show();
						}

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume also refreshes the data after returning from the screens the
		// withdraw click starts.
		getbalance();
	}

}
