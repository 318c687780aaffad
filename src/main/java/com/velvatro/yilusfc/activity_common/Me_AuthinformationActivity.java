/*
 * Shows the user's verification details: plate number, real name, ID card number, vehicle brand
 * and color, and registration date. initViews builds the service, binds the five text views with
 * ButterKnife, reads the user id from the intent and calls getAuthinformation. That call fetches
 * the record on the io scheduler and handles the reply on the main thread. A code of 1 fills the
 * views; any other code or a failed request shows a toast instead.
 */
package com.velvatro.yilusfc.activity_common;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.AuthinformationResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Me_AuthinformationActivity extends BaseActivity {
    @BindView(R.id.tv_carno)
    TextView tvCarno;
    @BindView(R.id.tv_realname)
    TextView tvRealname;
    @BindView(R.id.tv_IDcardno)
    TextView tvIDcardno;
    @BindView(R.id.tv_place)
    TextView tvPlace;
    @BindView(R.id.tv_regdate)
    TextView tvRegdate;
    private APIService netService;
    private String userid;

    @Override
    protected int getLayout() {
        return R.layout.activity_authinformation;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        netService=createNetService(APIService.class);
        // Views are bound here, before any response can arrive, because onNext writes to them
        // directly.
        ButterKnife.bind(this);
        base_title.setText("认证信息");

        // User id from the launching intent; it is the only argument of the request.
        userid=getIntent().getStringExtra("userid");
        getAuthinformation();


    }

    private void getAuthinformation() {
        netService.getAuthinformation(userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AuthinformationResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure logs the exception and shows its message; the views keep
                        // whatever the layout gave them.
                        ViseLog.d(e);
                        Toast.makeText(Me_AuthinformationActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(AuthinformationResponse info) {
                        ViseLog.d(info);
                        if(info.getCode()==1){
                            tvCarno.setText(info.getData().getVehicle_plate_number());
                            tvIDcardno.setText(info.getData().getIdcard_number());
                            // Brand and color share one view joined by a semicolon, e.g.
                            // Sedan;White.
                            tvPlace.setText(info.getData().getVehicle_brand()+";"+info.getData().getVehicle_color());
                            tvRealname.setText(info.getData().getReal_name());
                            tvRegdate.setText(info.getData().getRegister_date());
                        }else
                            Toast.makeText(Me_AuthinformationActivity.this,info.getMsg(),Toast.LENGTH_LONG).show();

                    }
                });

    }
}
