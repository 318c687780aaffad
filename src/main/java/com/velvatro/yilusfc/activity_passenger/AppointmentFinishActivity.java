/*
 * Shows the confirmation after a booking: driver card, preference images, a note with the driver's
 * departure time, the booked dates and the route, all read in initViews from MainActivity.create.
 * The intent's flag decides whether the title bar's back arrow or a back-home button is shown.
 * onSaveInstanceState writes the static data into the bundle, and initViews puts it back before
 * any field is read. The back-home button stores a preference value, calls
 * MainActivity.finishActivity, starts MainActivity with the user id and closes this screen.
 */
package com.velvatro.yilusfc.activity_passenger;

import agency.tango.android.avatarview.AvatarPlaceholder;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.model.CreateOrderResponse;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;
import com.velvatro.yilusfc.tools.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Confirmation screen that draws everything from MainActivity.create, so that field must be set
 * before this activity starts; a screen the system restores takes it back from its saved state.
 */
public class AppointmentFinishActivity extends BaseActivity {
    /**
     * Five preference image slots in layout order, filled from the driver's preference list by
     * index.
     */
    private List<ImageView> imgview = new ArrayList<>();
    private String userid;
    private Button btnBackhome;
    @Override
    public int getLayout() {
        return R.layout.activity_appointmentfinish_pas;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("预订成功");
        btnBackhome=findViewById(R.id.btn_backhome);
        // Defaults to 0 when no flag was passed, so callers other than AddTimeActivity, which
        // passes 1, get the back-home button.
        int flag = getIntent().getIntExtra("flag", 0);
        if (flag==1){
            base_back.setVisibility(View.VISIBLE);
            btnBackhome.setVisibility(View.GONE);
        }else{
            base_back.setVisibility(View.GONE);
            btnBackhome.setVisibility(View.VISIBLE);
        }
        userid=getIntent().getStringExtra("userid");
        // Restoring here precedes every read of MainActivity.create below.
        if (savedInstanceState!=null){
            MainActivity.create=(CreateOrderResponse.DataBean) savedInstanceState.getSerializable("create");
        }
        imgview.add(findViewById(R.id.imgv_p1));
        imgview.add(findViewById(R.id.imgv_p2));
        imgview.add(findViewById(R.id.imgv_p3));
        imgview.add(findViewById(R.id.imgv_p4));
        imgview.add(findViewById(R.id.imgv_p5));
        // Stops at the shorter of the preference list and the five slots; with two preferences
        // only slots 0 and 1 are loaded.
        for (int i = 0; i < MainActivity.create.getDriver_preference_list().size() && i < imgview.size(); i++) {
            Glide.with(this).load(MainActivity.create.getDriver_preference_list().get(i).getPreference_image_url()).into(imgview.get(i));

        }
        AvatarView imgv_head = findViewById(R.id.imgv_head);
        Glide.with(this).load(MainActivity.create.getDriver_head_image()).apply(RequestOptions.circleCropTransform().placeholder(new AvatarPlaceholder(MainActivity.create.getDriver_name(), 40, "")).fitCenter()).into(imgv_head);
        TextView tvname = findViewById(R.id.tv_name);
        tvname.setText(MainActivity.create.getDriver_name());
        TextView tvprofessional = findViewById(R.id.tv_professional);
        tvprofessional.setText(MainActivity.create.getDriver_profession_name());
        TextView tvindustry = findViewById(R.id.tv_industry);
        tvindustry.setText(MainActivity.create.getDriver_industry_code());
        TextView tvzan = findViewById(R.id.tv_zan);
        //赞
        tvzan.setText(MainActivity.create.getDriver_thumbup());
        tvzan.setVisibility(View.VISIBLE);
        TextView tvseatcount = findViewById(R.id.tv_seatcount);
        tvseatcount.setText(MainActivity.create.getPassenger_count()); //座位数
        ImageView imgv_sex = findViewById(R.id.imgv_sex);
        // Gender 1 gets the boy icon and 2 the girl icon; any other value also falls back to the
        // boy icon.
        if (MainActivity.create.getDriver_gender() == 1)
            imgv_sex.setImageResource(R.mipmap.icon_boy);
        else if (MainActivity.create.getDriver_gender() == 2)
            imgv_sex.setImageResource(R.mipmap.icon_girl);
        else imgv_sex.setImageResource(R.mipmap.icon_boy);

        TextView tv_contact = findViewById(R.id.tv_contact);
        // The leading spaces indent the first line of the note; the driver's departure time is
        // inserted into the sentence.
        String contact="        车主将在预订日期当天"+MainActivity.create.getDriver_depart_time()+"左右出发，请根据路线实际情况在车辆到达前提前到达指定上车点等候。由于可能造成交通拥堵，我们不建议车等人。谢谢配合，祝您行程愉快！";
        tv_contact.setText(contact);
        TextView tv_time = findViewById(R.id.tv_time);
        tv_time.setText(MainActivity.create.getEstimate_depart_time());
        TextView tvDate = findViewById(R.id.tv_date);
        StringBuilder dates =new StringBuilder();
        // Each booked date is parsed with format1, reformatted with format3 and passed with its
        // millisecond time to TimeUtil.Day; results are joined by three spaces, so two dates give
        // "A   B   ". A date that fails to parse is logged and skipped while the rest still
        // appear.
        for (int i = 0; i < MainActivity.create.getDetail_list().size(); i++) {
            try {
                Date date = TimeUtil.format1.parse(MainActivity.create.getDetail_list().get(i).getEstimate_depart_date());
                String s = TimeUtil.format3.format(TimeUtil.format1.parse(MainActivity.create.getDetail_list().get(i).getEstimate_depart_date()));
                dates.append(TimeUtil.Day(date.getTime(), s));
                dates.append("   ");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        tvDate.setText(dates);
        if (MainActivity.create.getDriver_certification_flag()==1)
            findViewById(R.id.imgv_f1).setVisibility(View.VISIBLE);
        if (MainActivity.create.getDriver_profession_flag()==1)
            findViewById(R.id.imgv_f2).setVisibility(View.VISIBLE);

        TextView tvstartaddress = findViewById(R.id.tv_addressstart);
        tvstartaddress.setText(MainActivity.create.getEstimate_departure());
        // Limits the start address width to about 8 ems; the destination gets no such limit.
        tvstartaddress.setMaxEms(8);
        TextView tvendaddress = findViewById(R.id.tv_addressend);
        tvendaddress.setText(MainActivity.create.getEstimate_destination());
        // Stores pasadd = 1 before leaving, then calls MainActivity.finishActivity before starting
        // a new MainActivity with the same user id.
        btnBackhome.setOnClickListener(v -> {
            SharedPreferencesUtils.setParam(AppointmentFinishActivity.this,"pasadd",1);
            MainActivity.finishActivity();
            Intent intent = new Intent(AppointmentFinishActivity.this, MainActivity.class);
            intent.putExtra("userid", userid);
            startActivity(intent);
            AppointmentFinishActivity.this.finish();
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the booking data in the bundle so initViews can restore MainActivity.create when
        // the system recreates this screen.
        outState.putSerializable("create", MainActivity.create);
    }
}
