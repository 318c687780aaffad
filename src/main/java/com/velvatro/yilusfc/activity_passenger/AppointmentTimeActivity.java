/*
 * Fills a booking screen from two sources: the matched driver held in the static
 * Map_setpointActivity.matchbean, and the CreateOrder passed in the "create" extra. initViews
 * wires the views and then calls getdate. The date response from getdate becomes both the grid's
 * adapter and the dateResponse field that the grid's click listener toggles against. Each tapped
 * selectable date is added to or removed from the order's estimate_depart_date_list, so
 * createorder submits the order with every date picked. onSaveInstanceState and the restore branch
 * in initViews together keep matchbean across a recreation of the screen.
 */
package com.velvatro.yilusfc.activity_passenger;

import agency.tango.android.avatarview.AvatarPlaceholder;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.adapter.Date_pas_Adapter;
import com.velvatro.yilusfc.model.CreateOrder;
import com.velvatro.yilusfc.model.CreateOrderResponse;
import com.velvatro.yilusfc.model.MatchDataBean;
import com.velvatro.yilusfc.model.PasDateResponse;
import com.velvatro.yilusfc.tools.TimeUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows the matched driver's card and lets the passenger add more departure dates to the order
 * before submitting it. Driver details come from the static Map_setpointActivity.matchbean (from
 * the saved state when the system restores the screen); the order comes from the "create" extra.
 */
public class AppointmentTimeActivity extends BaseActivity {
    /**
     * Service built by createNetService; both network calls in this screen go through it.
     */
    private APIService netService;
    /**
     * Fixed slots for the driver's preference icons, filled in list order.
     */
    private  List<ImageView> imgview=new ArrayList<>();
    /**
     * Order being built. The date grid adds and removes entries in its date list, and createorder
     * sends the object as it stands.
     */
    private CreateOrder create;
    private GridView gv_date;
    private Date_pas_Adapter dateadapter;
    /**
     * Last successful date response. The grid's click listener reads its entries, flips their
     * ischeck flags and then refreshes the adapter.
     */
    private PasDateResponse dateResponse;
    /**
     * Passenger's user id from the "userid" extra; it is sent with the date request and handed on
     * to the finish screen.
     */
    private String userid;
    @Override
    public int getLayout() {
        return R.layout.activity_appointmenttime_pas;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("预约其他出行日期");
        netService= createNetService(APIService.class);
        create=(CreateOrder)getIntent().getSerializableExtra("create");
        // When the system recreates the screen, the static matchbean is reloaded from the state
        // written in onSaveInstanceState. This must happen before any of the reads of matchbean
        // below.
        if (savedInstanceState!=null){
            Map_setpointActivity.matchbean=(MatchDataBean)savedInstanceState.getSerializable("matchbean");
        }
        ViseLog.d(create);
        ViseLog.d(Map_setpointActivity.matchbean);
        userid=getIntent().getStringExtra("userid");
        //顺风车预约
        Button btnCreateorder=findViewById(R.id.btn_createorder);
        //偏好
        imgview.add(findViewById(R.id.imgv_p1));
        imgview.add(findViewById(R.id.imgv_p2));
        imgview.add(findViewById(R.id.imgv_p3));
        imgview.add(findViewById(R.id.imgv_p4));
        imgview.add(findViewById(R.id.imgv_p5));
        // imgview holds exactly five views, so only the first five preferences are shown.
        for (int i=0;i<Map_setpointActivity.matchbean.getDriver_preference_list().size()&&i<imgview.size();i++){
            Glide.with(this).load( Map_setpointActivity.matchbean.getDriver_preference_list().get(i).getPreference_image_url())
                    .into(imgview.get(i));
        }
        //司机信息
        AvatarView imgvHead=findViewById(R.id.imgv_head);
        // Loads the driver's head image cropped to a circle; until it arrives, an
        // AvatarPlaceholder built from the nickname at size 40 is shown.
        Glide.with(this).load(Map_setpointActivity.matchbean.getDriver_head_image())
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(new AvatarPlaceholder(Map_setpointActivity.matchbean.getDriver_nick_name(),40,""))
                        .fitCenter())
                .into(imgvHead);
        TextView tvName=findViewById(R.id.tv_name);
        tvName.setText(Map_setpointActivity.matchbean.getDriver_nick_name());
        TextView tvProfessional=findViewById(R.id.tv_professional);
        tvProfessional.setText(Map_setpointActivity.matchbean.getDriver_profession_name());
        TextView tvIndustry=findViewById(R.id.tv_industry);
        tvIndustry.setText(Map_setpointActivity.matchbean.getDriver_industry_code());
        TextView tvZan=findViewById(R.id.tv_zan);
        tvZan.setText(Map_setpointActivity.matchbean.getDriver_thumbup());
        tvZan.setVisibility(View.VISIBLE);
        //座位数和预估费用
        TextView tvSeatcount=findViewById(R.id.tv_seatcount);
        // Seat count shows the order's passenger_count, the same value that getdate sends with its
        // request.
        tvSeatcount.setText(create.getPassenger_count());
        TextView tvMoney=findViewById(R.id.tv_money);
        // For an estimate price of 35 this yields "预计35元".
        String money="预计"+Map_setpointActivity.matchbean.getEstimate_price()+"元";
        tvMoney.setText(money);
        // The badges imgv_f1 and imgv_f2 are only made visible when their flag equals 1; any other
        // value leaves the layout's own visibility.
        if (Map_setpointActivity.matchbean.getDriver_certification_flag()==1){
            findViewById(R.id.imgv_f1).setVisibility(View.VISIBLE);
        }
        if (Map_setpointActivity.matchbean.getDriver_profession_flag()==1){
            findViewById(R.id.imgv_f2).setVisibility(View.VISIBLE);
        }
        //出行地址
        TextView tvStartaddress=findViewById(R.id.tv_addressstart);
        tvStartaddress.setText(create.getEstimate_departure());
        TextView tvEndaddress=findViewById(R.id.tv_addressend);
        tvEndaddress.setText(create.getEstimate_destination());
        //出行日期和时间
        TextView tvToday=findViewById(R.id.tv_today);
        try {
            // depart_date is parsed with TimeUtil.format1, and both its millisecond value and the
            // original string go to TimeUtil.Day for the label. If parsing fails, the stack trace
            // is printed and tv_today keeps its layout text.
            Date date=TimeUtil.format1.parse(Map_setpointActivity.matchbean.getDepart_date());
            String today=TimeUtil.Day(date.getTime(),Map_setpointActivity.matchbean.getDepart_date());
            tvToday.setText(today);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        TextView tvTime=findViewById(R.id.tv_time);
        tvTime.setText(create.getEstimate_depart_time());
        //选择其他日期
        gv_date=findViewById(R.id.gv_date);
        // A tap only changes state for entries whose type is 1; for other entries the adapter is
        // still refreshed but nothing is added or removed. The listener reads dateResponse and
        // dateadapter, which are set in getdate's onNext.
        gv_date.setOnItemClickListener((adapterView, view, position, id) -> {
            //判断哪些日期可选
            if (dateResponse.getData().get(position).getType()==1){
                //已选中则从数组移除，未选中则加入数组
                if (dateResponse.getData().get(position).isIscheck()){
                    // A checked date is only unchecked when the order's date list is non-empty;
                    // with an empty list the tap leaves the entry checked. Removal is by value, so
                    // the first equal depart_date string is dropped.
                    if (create.getEstimate_depart_date_list().size()!=0){
                        create.getEstimate_depart_date_list().remove(dateResponse.getData().get(position).getDepart_date());
                        dateResponse.getData().get(position).setIscheck(false);
                    }
                }else{
                    // An unchecked date is appended to the order's list and marked checked, so a
                    // second tap on it takes the removal branch above.
                    create.getEstimate_depart_date_list().add(dateResponse.getData().get(position).getDepart_date());
                    dateResponse.getData().get(position).setIscheck(true);
                }
            }
            dateadapter.notifyDataSetChanged();
            ViseLog.d(create.getEstimate_depart_date_list());
        });
        btnCreateorder.setOnClickListener(view -> createorder());
        // The fetch runs last, after the click listener is set, so the grid is already wired when
        // its adapter arrives.
        getdate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the static matchbean so the restore branch in initViews can bring it back.
        outState.putSerializable("matchbean", Map_setpointActivity.matchbean);
    }
    /**
     * Submits the order, including any dates added from the grid, on an io thread and handles the
     * reply on the main thread.
     */
    private void createorder(){
        netService.createorder(create).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CreateOrderResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CreateOrderResponse orderResponse) {
                        // On code 1, the returned data goes into the static MainActivity.create
                        // and the finish screen is started with the same userid. The static
                        // finishActivity of MatchingActivity and of Map_setpointActivity is then
                        // called, and this screen finishes. Any other code only shows the server
                        // message and leaves this screen open for another try.
                        if (orderResponse.getCode()==1){
                            MainActivity.create=orderResponse.getData();
                            Toast.makeText(AppointmentTimeActivity.this,orderResponse.getMsg(),Toast.LENGTH_LONG).show();
                            Intent intent=new Intent(AppointmentTimeActivity.this,AppointmentFinishActivity.class);
                            intent.putExtra("userid",userid);
                            startActivity(intent);
                            MatchingActivity.finishActivity();
                            Map_setpointActivity.finishActivity();
                           finish();
                        }else {
                            Toast.makeText(AppointmentTimeActivity.this,orderResponse.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures of the request are logged and the exception message is shown;
                        // the order object is left unchanged.
                        ViseLog.d(e);
                        Toast.makeText(AppointmentTimeActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    //预约时用来获取可以预约的出行日期
    private void getdate(){
        // Requests the dates that can be booked for this user, line, route and passenger count.
        netService.getdate(userid,create.getPub_line_id(),create.getPub_route_id(),create.getPassenger_count())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PasDateResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PasDateResponse dateResponse1) {
                        ViseLog.d(dateResponse1);
                        // Only code 1 replaces dateResponse and the grid's adapter; otherwise both
                        // keep their previous values and the server message is shown.
                        if (dateResponse1.getCode()==1){
                            dateResponse=dateResponse1;
                            dateadapter=new Date_pas_Adapter(AppointmentTimeActivity.this,dateResponse1.getData());
                            gv_date.setAdapter(dateadapter);
                        }else {
                            Toast.makeText(AppointmentTimeActivity.this,dateResponse1.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(AppointmentTimeActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
