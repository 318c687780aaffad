/*
 * Lets a passenger book more departure dates on an existing order. initViews reads the order and
 * user ids from the intent, sets up the shared loading dialog and starts getorder, which fills the
 * driver and route card and a grid of dates. Taps on the grid add or remove dates in addrequest.
 * The button sends addrequest through createorder2; on success the result is stored in
 * MainActivity.create and posted on RxBus before AppointmentFinishActivity opens, because that
 * screen reads the static field as it starts.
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
import com.eggsy.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.adapter.Date_pas_Adapter;
import com.velvatro.yilusfc.model.AddTimeOrderResponse;
import com.velvatro.yilusfc.model.AddTimeRequest;
import com.velvatro.yilusfc.model.CreateOrderResponse;
import com.velvatro.yilusfc.model.PasDateBean;
import com.velvatro.yilusfc.tools.DialogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AddTimeActivity extends BaseActivity {
    /**
     * Five preference image slots in layout order; slot i shows the image of preference i from the
     * order response.
     */
    private List<ImageView> imgview = new ArrayList<>();
    private String orderid;
    private String userid;
    private APIService netService;
    /**
     * Request built once in initViews; the grid's tap handler adds and removes dates in its list,
     * and createorder2 sends it with the ids filled in at send time.
     */
    private AddTimeRequest addrequest;
    private GridView gv_date;
    /**
     * Date list from the order response; the tap handler flips its check flags and then tells the
     * adapter to redraw.
     */
    private List<PasDateBean> dates;
    private Date_pas_Adapter dateadapter;
    @Override
    public int getLayout() {
        return R.layout.activity_appointmenttime_pas;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Creates the dialog that the show call below, createorder2 and every dismiss in both
        // observers work on, so it must come first.
        DialogUtil.createLoadDialog(AddTimeActivity.this);
        base_title.setText("预约其他出行日期");
        netService = createNetService(APIService.class);
        // Both ids come from the launching intent and are used twice: as query arguments in
        // getorder and as fields of the booking request.
        orderid=getIntent().getStringExtra("orderid");
        userid=getIntent().getStringExtra("userid");
        Button btn_createorder = findViewById(R.id.btn_createorder);
        imgview.add(findViewById(R.id.imgv_p1));
        imgview.add(findViewById(R.id.imgv_p2));
        imgview.add(findViewById(R.id.imgv_p3));
        imgview.add(findViewById(R.id.imgv_p4));
        imgview.add(findViewById(R.id.imgv_p5));
        DialogUtil.showLoadDialog("加载中");
        btn_createorder.setOnClickListener(v->createorder2());
        // Created before getorder starts, so it already exists when the response installs the grid
        // listener that writes into it.
        addrequest=new AddTimeRequest();
        getorder();

    }

    /**
     * Sends the chosen dates for this order and user; the dialog shown here is closed by
     * onComplete or onError.
     */
    private void createorder2() {
        DialogUtil.showLoadDialog("预订中。。。");
        addrequest.setOrder_id(orderid);
        addrequest.setUser_id(userid);
        netService.createorder2(addrequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CreateOrderResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CreateOrderResponse addresponse) {
                        // A code of 1 means success; any other code shows the server message and
                        // leaves the screen open for another try.
                        if (addresponse.getCode()==1){
                            ViseLog.d(addresponse);
                            // Must be set before startActivity, since AppointmentFinishActivity
                            // reads MainActivity.create directly in its initViews.
                            MainActivity.create=addresponse.getData();
                            RxBus.post(addresponse);
                            Intent intent = new Intent(AddTimeActivity.this, AppointmentFinishActivity.class);
                            intent.putExtra("userid", userid);
                            // Flag 1 makes the confirmation screen show its back arrow and hide
                            // its back-home button.
                            intent.putExtra("flag", 1);
                            startActivity(intent);
                            // Finishing here keeps this booking form out of the back stack behind
                            // the confirmation screen.
                            AddTimeActivity.this.finish();

                        }else {
                            Toast.makeText(AddTimeActivity.this,addresponse.getMsg(), Toast.LENGTH_LONG).show();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Dismissed here as well, because RxJava calls no onComplete after
                        // onError.
                        ViseLog.d(e);
                        DialogUtil.dismissLoadDialog();
                        Toast.makeText(AddTimeActivity.this,e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        DialogUtil.dismissLoadDialog();
                    }
                });
    }

    /**
     * Loads the order with its driver, route and selectable dates; bindUntilEvent disposes the
     * subscription on DESTROY, so no callback touches views after the activity is gone.
     */
    private void getorder() {
        netService.getorder(userid,orderid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<AddTimeOrderResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<AddTimeOrderResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AddTimeOrderResponse addtime) {
                        ViseLog.d(addtime);
                        // Views are looked up and filled only on code 1; otherwise the card keeps
                        // its layout defaults and the server message is shown.
                        if (addtime.getCode()==1){
                            // Each preference goes into the image slot at the same index; only
                            // the first five have one.
                            for (int i = 0; i < addtime.getData().getBase_info().getDriver_preference_list().size() && i < imgview.size(); i++) {
                                // With three preferences, slots 0 to 2 get images and slots 3 and
                                // 4 keep whatever the layout gives them.
                                Glide.with(AddTimeActivity.this).load(addtime.getData().getBase_info().getDriver_preference_list().get(i).getPreference_image_url()).into(imgview.get(i));
                            }
                            AvatarView imgv_head = findViewById(R.id.imgv_head);
                            // Loads the head image cropped to a circle; until it arrives, a
                            // placeholder generated from the driver's name is shown.
                            Glide.with(AddTimeActivity.this).load(addtime.getData().getBase_info().getDriver_head_image()).apply(RequestOptions.circleCropTransform().placeholder(new AvatarPlaceholder(addtime.getData().getBase_info().getDriver_name(), 40, "")).fitCenter()).into(imgv_head);
                            TextView tvname = findViewById(R.id.tv_name);
                            tvname.setText(addtime.getData().getBase_info().getDriver_name());
                            TextView tvprofessional = findViewById(R.id.tv_professional);
                            tvprofessional.setText(addtime.getData().getBase_info().getDriver_profession_name());
                            TextView tvindustry = findViewById(R.id.tv_industry);
                            tvindustry.setText(addtime.getData().getBase_info().getDriver_industry_code());
                            TextView tvzan = findViewById(R.id.tv_zan);
                            tvzan.setText(addtime.getData().getBase_info().getDriver_thumbup());
                            tvzan.setVisibility(View.VISIBLE);
                            TextView tvseatcount = findViewById(R.id.tv_seatcount);
                            tvseatcount.setText(addtime.getData().getBase_info().getPassenger_count()); //座位数
                            TextView tvmoney = findViewById(R.id.tv_money);
                            // An estimate of 30 shows as 预计30元.
                            String money = "预计" + addtime.getData().getBase_info().getEstimate_price() + "元";
                            tvmoney.setText(money);
                            // The badges only become visible on flag 1; any other value leaves
                            // them as the layout sets them.
                            if (addtime.getData().getBase_info().getDriver_certification_flag()==1)
                                findViewById(R.id.imgv_f1).setVisibility(View.VISIBLE);
                            if (addtime.getData().getBase_info().getDriver_profession_flag()==1)
                                findViewById(R.id.imgv_f2).setVisibility(View.VISIBLE);

                            TextView tvstartaddress = findViewById(R.id.tv_addressstart);
                            tvstartaddress.setText(addtime.getData().getBase_info().getEstimate_departure());
                            TextView tvendaddress = findViewById(R.id.tv_addressend);
                            tvendaddress.setText(addtime.getData().getBase_info().getEstimate_destination());
                            TextView tv_time = findViewById(R.id.tv_time);
                            tv_time.setText(addtime.getData().getBase_info().getEstimate_depart_time());
                            gv_date=findViewById(R.id.gv_date);
                            dates=addtime.getData().getDepart_date_list();
                            // dates and the adapter both come from the response's depart date
                            // list, and the tap handler below relies on that list to know each
                            // cell's type and check state.
                            dateadapter=new Date_pas_Adapter(AddTimeActivity.this,addtime.getData().getDepart_date_list());
                            gv_date.setAdapter(dateadapter);
                            ViseLog.d(dates);
                            // Only cells of type 1 react. A checked cell is unchecked and its date
                            // removed from the request; an unchecked one is checked and its date
                            // added. Tapping one selectable date twice adds it and then removes
                            // it, so the list is as before; pairing each add with the flag keeps a
                            // date in the list at most once.
                            gv_date.setOnItemClickListener((parent, view, position, id) -> {
                                //0 为不可选  1为可选
                                if (dates.get(position).getType()==1){
                                    //判断是否选中
                                    if (dates.get(position).isIscheck()){
                                        if (addtime.getData().getDepart_date_list().size()!=0){
                                        addrequest.getEstimate_depart_date_list().remove(dates.get(position).getDepart_date());
                                        dates.get(position).setIscheck(false);
                                       }
                                    }else {
                                        addrequest.getEstimate_depart_date_list().add(dates.get(position).getDepart_date());
                                        dates.get(position).setIscheck(true);
                                    }
                                }
                                // Redraws after every tap, including taps on dates that can't be
                                // chosen.
                                dateadapter.notifyDataSetChanged();
                                ViseLog.d(addrequest.getEstimate_depart_date_list());

                            });
                        }else {
                            Toast.makeText(AddTimeActivity.this,addtime.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Shows the error and closes the dialog, since onComplete will not follow an
                    // error.
                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        DialogUtil.dismissLoadDialog();
                        Toast.makeText(AddTimeActivity.this,e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        // Closes the dialog opened in initViews once the response has been
                        // handled, whatever its code.
                        DialogUtil.dismissLoadDialog();
                    }
                });
    }
}
