/*
 * Shows the point totals and the list of point records for the user named by the "userid" extra.
 * initViews creates the service and finds the views before it calls getpoint once, since the reply
 * writes into those views. A reply with code 1 fills the overall and monthly totals and sets a new
 * PointAdapter on the list.
 */
package com.velvatro.yilusfc.activity_common;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.API.HttpControl;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.adapter.PointAdapter;
import com.velvatro.yilusfc.model.PointResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Me_PointActivity extends BaseActivity{

    private String userid;
    private TextView tv_allpoint;
    private TextView tv_monthpoint;
    private ListView lv_point;
    private APIService netService;
    @Override
    public int getLayout() {
        return R.layout.activity_point;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        netService = HttpControl.getInstance(this).createService(APIService.class);
        base_title.setText("我的积分");
        userid=getIntent().getStringExtra("userid");
        tv_allpoint=findViewById(R.id.tv_allpoint);
        tv_monthpoint=findViewById(R.id.tv_monthpoint);
        lv_point=findViewById(R.id.lv_point);
        getpoint();
    }

    private void getpoint() {
        // The same arguments 1 and 10 are sent with the id on each call.
        netService.getpoint(userid,1,10).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PointResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PointResponse point) {
                        ViseLog.d(point);
                        // A null reply shows a parse-error toast, a code other than 1 shows the
                        // server's message and leaves the views empty, and code 1 fills the totals
                        // and replaces the list adapter.
                        if (point!=null){
                            if (point.getCode()==1){
                                tv_allpoint.setText(point.getData().getPerson_all_integral());
                                tv_monthpoint.setText(point.getData().getPerson_monely_integral());
                                PointAdapter pointAdapter=new PointAdapter(Me_PointActivity.this,point.getData().getUser_integrals_list());
                                lv_point.setAdapter(pointAdapter);
                            }else{
                                Toast.makeText(Me_PointActivity.this,point.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(Me_PointActivity.this,"数据解析异常",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures only log and show the exception message; nothing retries the
                        // fetch.
                        ViseLog.d(e);
                        Toast.makeText(Me_PointActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
