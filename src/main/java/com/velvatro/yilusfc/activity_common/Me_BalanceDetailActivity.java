/*
 * Shows the withdrawal detail list for the userid passed in the intent. initViews shows a load
 * dialog, builds the service and finds the list, then calls getbalanceDetail once. The request
 * runs on an io thread and its result comes back on the main thread, where the list adapter is
 * set. Because the request starts only from initViews, the list is not reloaded when the screen
 * resumes.
 */
package com.velvatro.yilusfc.activity_common;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.API.HttpControl;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.adapter.BalanceDetailAdapter;
import com.velvatro.yilusfc.model.BalanceDetailResponse;
import com.velvatro.yilusfc.tools.DialogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Me_BalanceDetailActivity extends BaseActivity {
	private ListView lv_moneydetail;
	private String userid;
	private APIService netService;

	@Override
	public int getLayout() {
		return R.layout.activity_me_balancedetail;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		DialogUtil.createLoadDialog(Me_BalanceDetailActivity.this);
		base_title.setText("提现明细");
		netService = HttpControl.getInstance(Me_BalanceDetailActivity.this).createService(APIService.class);
		userid=getIntent().getStringExtra("userid");
		lv_moneydetail=findViewById(R.id.lv_moneydetail);
		getbalanceDetail();
	}
	private void getbalanceDetail() {
		// Passes fixed arguments 1 and 10 with userid, so this screen always requests the same
		// slice of data.
		netService.getBalanceDetail(userid,1,10)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BalanceDetailResponse>() {
					@Override
					public void onError(Throwable t) {
						ViseLog.d(t);
						Toast.makeText(Me_BalanceDetailActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(BalanceDetailResponse balanceresp) {
						ViseLog.d(balanceresp);
						// A code other than 1 shows the server message and leaves the list without
						// an adapter, so it stays empty.
						if(balanceresp.getCode()==1){//code:1成功
							BalanceDetailAdapter balanceAdapter=new BalanceDetailAdapter(Me_BalanceDetailActivity.this,balanceresp.getData().getList());
							lv_moneydetail.setAdapter(balanceAdapter);
						}else {
							Toast.makeText(Me_BalanceDetailActivity.this,balanceresp.getMsg(), Toast.LENGTH_LONG).show();
						}
					}
				});
	}
}
