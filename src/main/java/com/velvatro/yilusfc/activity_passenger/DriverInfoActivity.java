/*
 * Shows a driver's profile as the current user sees it. A single getdriverinfo request with the
 * "userid" and "driverid" extras fills the ButterKnife-bound views, the preference icons, the
 * current-route list and the preference list. ButterKnife.bind and the icon list are set up in
 * initViews before the request is made, because onNext writes to them. The subscription is bound
 * to the DESTROY event, so its callbacks stop once the screen is destroyed. Two click targets open
 * DriverInfoCountActivity, with the passenger and driver ids set according to who rode with whom.
 */
package com.velvatro.yilusfc.activity_passenger;

import agency.tango.android.avatarview.AvatarPlaceholder;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.adapter.NowTrip_Adapter;
import com.velvatro.yilusfc.adapter.PreferencesOtherAdapter;
import com.velvatro.yilusfc.model.DriverInfoResponse;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.ViewUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DriverInfoActivity extends BaseActivity {
    @BindView(R.id.imgv_head)
    AvatarView imgvHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.imgv_sex)
    ImageView imgvSex;
    @BindView(R.id.tv_professional)
    TextView tvProfessional;
    @BindView(R.id.tv_industry)
    TextView tvIndustry;
    @BindView(R.id.tv_zancount)
    TextView tvZancount;
    @BindView(R.id.tv_chuxingcount)
    TextView tvChuxingcount;
    @BindView(R.id.tv_blackcount)
    TextView tvBlackcount;
    @BindView(R.id.tv_cancelcount)
    TextView tvCancelcount;
    @BindView(R.id.imgv_flag1)
    ImageView imgvFlag1;
    @BindView(R.id.imgv_flag2)
    ImageView imgvFlag2;
    @BindView(R.id.imgv_flag3)
    ImageView imgvFlag3;
    @BindView(R.id.ll_pre)
    LinearLayout llPre;
    @BindView(R.id.lv_pre)
    ListView lvPre;
    @BindView(R.id.imgv_f1)
    ImageView imgvF1;
    @BindView(R.id.imgv_f2)
    ImageView imgvF2;
    /**
     * tv_count1 shows driver_me_times and tv_count2 shows driver_he_times, each followed by 次.
     */
    @BindView(R.id.tv_count1)
    TextView tvCount1;
    @BindView(R.id.tv_count2)
    TextView tvCount2;
    private APIService netService;
    private String userid;
    /**
     * Id of the driver being shown. It is the request's second argument and, in onViewClicked,
     * goes into the pasid or the driverid extra depending on the direction.
     */
    private String driverid;
    /**
     * Five preference icon slots, filled in list order by onNext.
     */
    private List<ImageView> imgview=new ArrayList<>();
    private ListView lv_nowtrip;
    @Override
    public int getLayout() {
        return R.layout.activity_driverinfo;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("车主详情");
        // Binding comes before the request so the @BindView fields are set by the time onNext
        // fills them.
        ButterKnife.bind(this);
        netService = createNetService(APIService.class);
        userid=getIntent().getStringExtra("userid");
        driverid=getIntent().getStringExtra("driverid");
        //偏好
        imgview.add(findViewById(R.id.imgv_p1));
        imgview.add(findViewById(R.id.imgv_p2));
        imgview.add(findViewById(R.id.imgv_p3));
        imgview.add(findViewById(R.id.imgv_p4));
        imgview.add(findViewById(R.id.imgv_p5));
        lv_nowtrip=findViewById(R.id.lv_nowtrip);
        getdriverinfo();
    }
    //获取车主具体信息
    private void getdriverinfo(){
        // The request runs on an io thread, and its results are handled on the main thread.
        // bindUntilEvent(DESTROY) disposes the subscription when the activity is destroyed.
        netService.getdriverinfo(userid,driverid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DriverInfoResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<DriverInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DriverInfoResponse info) {
                        // Success needs a non-null response, non-null data and code 1. Otherwise
                        // the else branch passes the server message, with 1000, to
                        // NewToast.showMyToast.
                        if (info!=null&&info.getData()!=null&&info.getCode() == 1) {
                            Glide.with(DriverInfoActivity.this).load(info.getData().getHead_image_url())
                                    .apply(RequestOptions.circleCropTransform()
                                            .placeholder(new AvatarPlaceholder(info.getData().getNick_name(),40,""))
                                            .fitCenter())
                                    .into(imgvHead);
                            tvName.setText(info.getData().getNick_name());
                            // Gender 1 picks the boy icon and gender 2 the girl icon; any other
                            // value also falls back to the boy icon.
                            if (info.getData().getGender() == 1) {
                                imgvSex.setImageResource(R.mipmap.icon_boy);
                            } else if (info.getData().getGender() == 2) {
                                imgvSex.setImageResource(R.mipmap.icon_girl);
                            } else {
                                imgvSex.setImageResource(R.mipmap.icon_boy);
                            }
                            // A certification_flag or profession_flag of 1 reveals imgvF1 or
                            // imgvF2. The same two flags set the second and third certificate
                            // icons further down.
                            if (info.getData().getCertification_flag()==1){
                                imgvF1.setVisibility(View.VISIBLE);
                            }
                            if (info.getData().getProfession_flag()==1){
                                imgvF2.setVisibility(View.VISIBLE);
                            }
                            // Only five preference views exist: the first five entries get one.
                            for (int i = 0; i < info.getData().getDriver_preference_list().size() && i < imgview.size(); i++) {
                                Glide.with(DriverInfoActivity.this).load(info.getData().getDriver_preference_list().get(i).getPreference_image_url())
                                        .apply(RequestOptions.circleCropTransform())
                                        .into(imgview.get(i));
                            }
                            tvProfessional.setText(info.getData().getProfession_name());
                            tvIndustry.setText(info.getData().getIndustry_code());
                            tvChuxingcount.setText(info.getData().getTravel_times());
                            tvZancount.setText(info.getData().getDriver_thumbup());
                            tvBlackcount.setText(info.getData().getBlack_times());
                            // The ratio is shown with a percent sign appended, so 12 appears as
                            // "12%".
                            tvCancelcount.setText(info.getData().getCancel_route_ratio() + "%");
                            //认证标志：已认证点亮，否则不亮
                            if (info.getData().getDriver_flag()==1){
                                // driver_flag is read only here and decides imgvFlag1 alone; any
                                // value other than 1 shows the unlit icon.
                                imgvFlag1.setImageResource(R.mipmap.certificate_icon_a);
                            }else {
                                imgvFlag1.setImageResource(R.mipmap.certificate_icon_u);
                            }
                            if (info.getData().getCertification_flag()==1){
                                imgvFlag2.setImageResource(R.mipmap.certificate_icon_a);
                            }else {
                                imgvFlag2.setImageResource(R.mipmap.certificate_icon_u);
                            }
                            if (info.getData().getProfession_flag()==1){
                                imgvFlag3.setImageResource(R.mipmap.certificate_icon_a);
                            }else {
                                imgvFlag3.setImageResource(R.mipmap.certificate_icon_u);
                            }
                            // Current routes fill lv_nowtrip, and its height is then set from its
                            // children. This happens after the adapter is attached, so the rows
                            // just supplied are the ones measured.
                            NowTrip_Adapter nowtrip = new NowTrip_Adapter(DriverInfoActivity.this, info.getData().getDriver_current_route_list());
                            lv_nowtrip.setAdapter(nowtrip);
                            ViewUtil.setListViewHeightBasedOnChildren(lv_nowtrip);
                            // An empty preference list hides the whole ll_pre block. Otherwise the
                            // list gets a PreferencesOtherAdapter with false as its third argument
                            // and is resized the same way as the route list.
                            if (info.getData().getDriver_preference_list().size()==0){
                                llPre.setVisibility(View.GONE);
                            }else {
                                PreferencesOtherAdapter other = new PreferencesOtherAdapter(DriverInfoActivity.this, info.getData().getDriver_preference_list(), false);
                                lvPre.setAdapter(other);
                                ViewUtil.setListViewHeightBasedOnChildren(lvPre);
                            }
                            // A count of 3 shows as "3次".
                            tvCount1.setText(info.getData().getDriver_me_times()+"次");
                            tvCount2.setText(info.getData().getDriver_he_times()+"次");
                        } else {
                            NewToast.showMyToast(Toast.makeText(DriverInfoActivity.this, info.getMsg(), Toast.LENGTH_SHORT), 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure shows the same fixed connection-timeout message, whatever
                        // the actual error was.
                        NewToast.showMyToast(Toast.makeText(DriverInfoActivity.this, "服务器连接超时", Toast.LENGTH_SHORT), 1000);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Only heiclick and iheclick start a screen. Both pass userid as the viewer and set pasid and
     * driverid so that the count screen knows who was the passenger.
     */
    @OnClick({R.id.heiclick, R.id.iheclick, R.id.nowtripclick, R.id.ll_pre})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // heiclick makes the shown driver the passenger (pasid = driverid) and the current
            // user the driver (driverid = userid), with the title "他坐我的顺风车".
            case R.id.heiclick:
                Intent intent1=new Intent(DriverInfoActivity.this,DriverInfoCountActivity.class);
                intent1.putExtra("userid",userid);
                intent1.putExtra("pasid",driverid);
                intent1.putExtra("driverid",userid);
                intent1.putExtra("title","他坐我的顺风车");
                startActivity(intent1);
                break;
            // iheclick swaps the roles: the current user is the passenger and the shown driver is
            // the driver, with the title "我坐他的顺风车".
            case R.id.iheclick:
                Intent intent2=new Intent(DriverInfoActivity.this,DriverInfoCountActivity.class);
                intent2.putExtra("userid",userid);
                intent2.putExtra("pasid",userid);
                intent2.putExtra("driverid",driverid);
                intent2.putExtra("title","我坐他的顺风车");
                startActivity(intent2);
                break;
        }
    }
}
