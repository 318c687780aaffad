/*
 * Shows the user's monthly points rank and a top-ranked list for one month, starting with the
 * current month. initViews stores the current time in nowdate and loads that month. The previous
 * and next buttons move nowdate by whole calendar months through addMonths, format it with
 * TimeUtil.format4, and pass the string to getrank. getrank queries the rank service on an IO
 * thread and fills the rank, points and list views on the main thread. nowdate is the only state
 * the buttons share, so repeated taps add up.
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
import com.velvatro.yilusfc.adapter.RankAdapter;
import com.velvatro.yilusfc.model.RankResponse;
import com.velvatro.yilusfc.tools.TimeUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;

/**
 @Description:月积分排名
 */
public class Me_RankActivity extends BaseActivity {
    private TextView tv_rank, tv_monthpoint, tv_datetime;
    private String userid, datetime;
    private ListView lv_rank;
    private APIService netService;
    /**
     * Millisecond timestamp of the month on screen; each tap moves it from its last value, not
     * from today.
     */
    private long nowdate;

    @Override
    public int getLayout() {
        return R.layout.activity_rank;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Must be created before the first getrank call at the end of this method.
        netService = HttpControl.getInstance(this).createService(APIService.class);
        base_title.setText("月积分排名TOP10");
        userid = getIntent().getStringExtra("userid");
        tv_monthpoint = findViewById(R.id.tv_monthpoint);
        tv_rank = findViewById(R.id.tv_rank);
        tv_datetime = findViewById(R.id.tv_datetime);
        lv_rank = findViewById(R.id.lv_rank);

        nowdate = new Date().getTime();
        // addMonths runs before formatting, so the request and the label both use the new month.
        findViewById(R.id.imgv_on).setOnClickListener(view -> {
            addMonths(-1);
            datetime = TimeUtil.format4.format(nowdate);
            getrank(datetime);
            tv_datetime.setText(datetime);
        });
        findViewById(R.id.imgv_next).setOnClickListener(view -> {
            addMonths(1);
            datetime = TimeUtil.format4.format(nowdate);
            getrank(datetime);
            tv_datetime.setText(datetime);
        });
        // Initial load for the current month, using the same format as the buttons.
        datetime = TimeUtil.format4.format(nowdate);
        getrank(datetime);
        tv_datetime.setText(datetime);
    }

    //按自然月前后移动当前时间
    private void addMonths(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowdate);
        calendar.add(Calendar.MONTH, months);
        nowdate = calendar.getTimeInMillis();
    }

    private void getrank(String month) {
        // The request runs on Schedulers.io and results come back on the main thread, so onNext
        // and onError may touch views directly.
        netService.getrank(userid, month)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RankResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(Me_RankActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(RankResponse rank) {
                        ViseLog.d(rank);
                        if (rank != null) {
                            // Code 1 means success; any other code shows the server's message
                            // instead of data.
                            if (rank.getCode() == 1) {
                                tv_rank.setText(rank.getData().getPerson_monthly_rank());
                                tv_monthpoint.setText(rank.getData().getPerson_monthly_integral());
                                // A new adapter is built for every successful response, replacing
                                // the previous month's list.
                                RankAdapter rankAdapter = new RankAdapter(Me_RankActivity.this, rank.getData().getUser_integral_list());
                                lv_rank.setAdapter(rankAdapter);
                            } else {
                                Toast.makeText(Me_RankActivity.this, rank.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Reached when the response object is null.
                            Toast.makeText(Me_RankActivity.this, "数据解析异常", Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }
}
