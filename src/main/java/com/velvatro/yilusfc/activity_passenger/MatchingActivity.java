/*
 * Lists the drivers matched to the passenger's trip request and opens the pickup and drop-off
 * screen for the chosen one. The request arrives as a Matching_pas extra and the results arrive in
 * the static matchresponse. initViews fills the trip summary and the list, and shows an
 * empty-result panel when no match came back. A MatchDataBean posted on the event bus reaches
 * tosetpoint, which builds a CreateOrder and starts Map_setpointActivity. Bus registration happens
 * in initViews and unregistration in onDestroy.
 */
package com.velvatro.yilusfc.activity_passenger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eggsy.rxbus.RxBus;
import com.eggsy.rxbus.ThreadMode;
import com.eggsy.rxbus.annotation.EventSubscribe;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.adapter.MatchAdapter;
import com.velvatro.yilusfc.model.CreateOrder;
import com.velvatro.yilusfc.model.MatchDataBean;
import com.velvatro.yilusfc.model.MatchingResponse;
import com.velvatro.yilusfc.model.Matching_pas;
import com.velvatro.yilusfc.tools.TimeUtil;
import com.velvatro.yilusfc.tools.ViewUtil;

import java.text.ParseException;
import java.util.Date;

public class MatchingActivity extends BaseActivity{

    private static MatchingActivity instance;

    private String userid;

    private LinearLayout ll_nodriver;

    private Matching_pas match_pas;

    /**
     * Assigned by the launching screen before startActivity. initViews reads getData() from it
     * directly; a screen the system restores takes it back from its saved state.
     */
    public static MatchingResponse matchresponse;

    @Override
    public int getLayout() {
        return R.layout.activity_match;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("行程匹配推荐");
        instance = this;

        // Registered here and unregistered in onDestroy, so tosetpoint receives MatchDataBean
        // events only while this screen exists.
        RxBus.register(this);

        userid = getIntent().getStringExtra("userid");
        match_pas = (Matching_pas) getIntent().getSerializableExtra("match");
        if (savedInstanceState != null) {
            matchresponse = (MatchingResponse) savedInstanceState.getSerializable("matchresponse");
        }

        ViseLog.d(match_pas);
        ViseLog.d(matchresponse);

        TextView tv_seatcount = findViewById(R.id.tv_seatcount);
        tv_seatcount.setText(match_pas.getPassenger_count());

        TextView tv_startaddress = findViewById(R.id.tv_startaddress);
        tv_startaddress.setText(match_pas.getDeparture());
        TextView tv_endaddress = findViewById(R.id.tv_endaddress);
        tv_endaddress.setText(match_pas.getDestination());
        TextView tv_time = findViewById(R.id.tv_time);
        tv_time.setText(match_pas.getDepart_time());
        ll_nodriver = findViewById(R.id.ll_nodriver);

        TextView tv_date = findViewById(R.id.tv_date);
        try {
            // The date string is parsed with TimeUtil.format1. If parsing fails, the stack trace
            // is printed and tv_date keeps its layout text.
            Date date1 = TimeUtil.format1.parse(match_pas.getDepart_date());
            String today = TimeUtil.Day(date1.getTime(),match_pas.getDepart_date());
            tv_date.setText(today);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ImageView imgv_edit = findViewById(R.id.imgv_edit);
        // Edit reopens the conditions screen with the same request and user id, and finishes this
        // screen so Back does not return to the old results.
        imgv_edit.setOnClickListener(view -> {
            Intent intent = new Intent(this,Map_conditionsActivity.class);
            intent.putExtra("match",match_pas);
            intent.putExtra("userid",userid);
            startActivity(intent);
            finish();
        });
        ListView lv_match = findViewById(R.id.lv_match);

        MatchAdapter matchAdapter = new MatchAdapter(this, matchresponse.getData());
        lv_match.setAdapter(matchAdapter);
        ViewUtil.setListViewHeightBasedOnChildren(lv_match);

        // An empty result list reveals the no-driver panel. Otherwise the panel keeps the
        // visibility set in the layout.
        if (matchresponse.getData().size() == 0) {
            ll_nodriver.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The same guarded close as Map_setpointActivity.finishActivity, applied to the last
     * MatchingActivity that ran initViews.
     */
    public static void finishActivity() {
        if (instance != null) {
            if (!instance.isFinishing()) {
                instance.finish();
            }
        }
    }

    @EventSubscribe(tmode = ThreadMode.MainThread)
    public void tosetpoint(MatchDataBean match) {
        // Builds the order from the chosen match's schedule, line and route ids plus the
        // passenger's count and departure time. This screen stays open underneath.
        CreateOrder create = new CreateOrder();
        create.setUser_id(userid);
        create.setSchedule_id(match.getSchedule_id());
        create.setPub_line_id(match.getPub_line_id());
        create.setPub_route_id(match.getPub_route_id());
        create.setPassenger_count(match_pas.getPassenger_count());
        create.setEstimate_depart_time(match_pas.getDepart_time());

        // The match travels through the static field, which Map_setpointActivity reads in
        // initViews, while the order travels as a serializable extra.
        Map_setpointActivity.matchbean = match;
        Intent intent = new Intent(MatchingActivity.this, Map_setpointActivity.class);
        intent.putExtra("userid", userid);
        intent.putExtra("create", create);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the static response lets initViews put it back when the screen is recreated from
        // saved state.
        outState.putSerializable("matchresponse", matchresponse);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the bus subscription made in initViews.
        RxBus.unRegister(this);
    }
}
