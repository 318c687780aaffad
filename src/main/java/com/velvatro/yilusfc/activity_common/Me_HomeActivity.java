/*
 * Shows the home page of the user named by the "userid" extra: profile header, certification
 * states, points, monthly rank and profile completeness, plus entry points to related screens.
 * initViews opens a loading dialog, binds the views and reads the id, and every onResume calls
 * gethome, so data changed on a child screen appears when the user comes back. gethome fills the
 * views from one response and dismisses the dialog on completion or error. Each navigation passes
 * the same userid on, and the car row's target is picked from the fetched driver flag.
 */
package com.velvatro.yilusfc.activity_common;

import agency.tango.android.avatarview.AvatarPlaceholder;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_driver.AuthDrvActivity;
import com.velvatro.yilusfc.activity_set.Set_HomeActivity;
import com.velvatro.yilusfc.model.MeHomeResponse;
import com.velvatro.yilusfc.tools.DialogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的主页
 */
public class Me_HomeActivity extends BaseActivity {


    /**
     * Filled by ButterKnife.bind in initViews; gethome writes into them, so the binding has to be
     * in place before any fetch result arrives.
     */
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.imgv_sex)
    ImageView imgv_sex;
    @BindView(R.id.tv_industry)
    TextView tv_industry;
    @BindView(R.id.tv_profession)
    TextView tv_profession;
    @BindView(R.id.tv_paiming)
    TextView tvPaiming;
    @BindView(R.id.tv_signature)
    TextView tv_signature;
    @BindView(R.id.tv_allpoint)
    TextView tv_allpoint;
    @BindView(R.id.imgv_head)
    AvatarView imgvHead;
    @BindView(R.id.tv_car1)
    TextView tvCar1;
    @BindView(R.id.tv_id2)
    TextView tvId2;
    @BindView(R.id.tv_job3)
    TextView tvJob3;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.tv_rule)
    TextView tvRule;
    @BindView(R.id.tv_wanshanname)
    TextView tvWanshanname;
    @BindView(R.id.pai1)
    TextView pai1;
    @BindView(R.id.tv_wanshan)
    TextView tv_wanshan;
    @BindView(R.id.ll_car)
    RelativeLayout llCar;
    /**
     * Id from the "userid" extra, used for the fetch and forwarded to every screen opened from
     * here.
     */
    private String userid;
    private APIService netService;


    @Override
    public int getLayout() {
        return R.layout.activity_me;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The dialog is created and shown only here; gethome's onComplete or onError dismisses it.
        DialogUtil.createLoadDialog(this);
        DialogUtil.showLoadDialog("加载中");
        base_title.setText("个人主页");
        ButterKnife.bind(this);
        netService = createNetService(APIService.class);
        userid = getIntent().getStringExtra("userid");
        findViewById(R.id.tv_rule).setOnClickListener(v -> Html5Activity.intentActivity(this,"resources/integral-rule-zh-carsharing.html","积分规则"));
    }


    @OnClick({R.id.ll_industry, R.id.imgv_1, R.id.imgv_2, R.id.imgv_3, R.id.imgv_4, R.id.imgv_5, R.id.imgv_6, R.id.ll_kefu,
            R.id.rl_point, R.id.rl_paiming, R.id.ll_car, R.id.ll_id, R.id.ll_information})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_information://编辑资料
                intent = new Intent(this, Me_DataActivity.class);
                intent.putExtra("userid", userid);
                startActivity(intent);
                break;
            case R.id.rl_point://我的积分
                intent = new Intent(this, Me_PointActivity.class);
                intent.putExtra("userid", userid);
                startActivity(intent);
                break;
            case R.id.rl_paiming://排名
                intent = new Intent(this, Me_RankActivity.class);
                intent.putExtra("userid", userid);
                startActivity(intent);
                break;
            case R.id.ll_kefu://客服
                Html5Activity.intentActivity(this,"resources/hot-question-zh-carsharing.jsp","客服");
                break;
            case R.id.imgv_1://我的行程
                intent = new Intent(this, Me_MytripActivity.class);
                intent.putExtra("userid", userid);
                startActivity(intent);
                break;
            case R.id.imgv_2://我的余额
                intent = new Intent(this, Me_BalanceActivity.class);
                intent.putExtra("userid", userid);
                startActivity(intent);
                break;
            case R.id.imgv_3://我的偏好
                intent = new Intent(this, PreferencesActivity.class);
                intent.putExtra("userid", userid);
                startActivity(intent);
                break;

            // imgv_4 and imgv_5 open the same list screen and differ only in the "type" extra, 0
            // or 1.
            case R.id.imgv_4:
                intent = new Intent(this, Me_BWnamelistActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.imgv_5:
                intent = new Intent(this, Me_BWnamelistActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.imgv_6://设置
                intent = new Intent(this, Set_HomeActivity.class);
                intent.putExtra("userid", userid);
                startActivity(intent);
                break;
        }
    }

    /**
     * Fetches the home data off the main thread and applies it on the main thread;
     * bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so a late
     * reply does not reach the views of a closed screen.
     */
    private void gethome() {
        netService.gethome(userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<MeHomeResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<MeHomeResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MeHomeResponse mehome) {
                        // Only code 1 updates the views; any other code shows the server's message
                        // and leaves the earlier values in place, which matters when onResume
                        // refetches.
                        if (mehome.getCode() == 1) {
                            // Loads the head image cropped to a circle, showing an avatar
                            // placeholder built from the nick name until the image is loaded.
                            Glide.with(Me_HomeActivity.this)
                                    .load(mehome.getData().getUser_info().getHead_image_url())
                                    .apply(RequestOptions.circleCropTransform()
                                            .placeholder(new AvatarPlaceholder(mehome.getData().getUser_info().getNick_name(), 40, ""))
                                            .fitCenter()).into(imgvHead);
                            tvName.setText(mehome.getData().getUser_info().getNick_name());
                            // Gender 1 shows the boy icon and 2 the girl icon; any other value,
                            // e.g. 0, falls back to the boy icon.
                            if (mehome.getData().getUser_info().getGender() == 1) {
                                imgv_sex.setImageResource(R.mipmap.icon_boy);
                            } else if (mehome.getData().getUser_info().getGender() == 2) {
                                imgv_sex.setImageResource(R.mipmap.icon_girl);
                            } else {
                                imgv_sex.setImageResource(R.mipmap.icon_boy);
                            }
                            tv_industry.setText(mehome.getData().getUser_info().getIndustry_code());
                            tv_profession.setText(mehome.getData().getUser_info().getProfession_name());
                            tvPaiming.setText(mehome.getData().getPerson_monthly_rank());
                            // A null or empty signature shows "暂无签名" instead of a blank line.
                            if (mehome.getData().getUser_info().getSignature() == null ||
                                    "".equals(mehome.getData().getUser_info().getSignature())) {
                                tv_signature.setText("暂无签名");
                            } else {
                                tv_signature.setText(mehome.getData().getUser_info().getSignature());
                            }

                            // Driver flag 1 marks the car row certified and makes it open
                            // Me_AuthinformationActivity; any other value makes it open
                            // AuthDrvActivity. The listener is replaced on every fetch, so it
                            // follows the latest flag.
                            if (mehome.getData().getDriver_flag() == 1) {//车主认证
                                tvCar1.setText("已认证");
                                llCar.setOnClickListener(v -> {
                                    Intent intent = new Intent(Me_HomeActivity.this, Me_AuthinformationActivity.class);
                                    intent.putExtra("userid", userid);
                                    startActivity(intent);
                                });

                            } else {
                                tvCar1.setText("未认证");
                                llCar.setOnClickListener(v -> {
                                    Intent intent = new Intent(Me_HomeActivity.this, AuthDrvActivity.class);
                                    intent.putExtra("userid", userid);
                                    startActivity(intent);
                                });
                            }
                            // Identity and profession flags work alike: 1 reads as certified, any
                            // other value as not certified.
                            if (mehome.getData().getUser_info().getCertification_flag() == 1) {//身份认证
                                tvId2.setText("已认证");
                            } else {
                                tvId2.setText("未认证");
                            }
                            if (mehome.getData().getUser_info().getProfession_flag() == 1) {
                                tvJob3.setText("已认证");
                            } else {
                                tvJob3.setText("未认证");
                            }
                            tv_allpoint.setText(mehome.getData().getPerson_all_integral());
                            tvPoint.setText(mehome.getData().getPerson_monthly_integral());
                            String wanshan;
                            // Completeness 100 reads "资料完善度100%" and relabels the row "编辑资料"; any
                            // other value, e.g. 60, reads "资料完善度仅60%" and leaves that label as it
                            // was.
                            if (mehome.getData().getPerfection_degree() == 100) {
                                wanshan = "资料完善度100%";
                                tvWanshanname.setText("编辑资料");
                            } else {
                                wanshan = "资料完善度仅" + mehome.getData().getPerfection_degree() + "%";
                            }
                            tv_wanshan.setText(wanshan);
                        } else {
                            Toast.makeText(Me_HomeActivity.this, mehome.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // An error skips onComplete, so the dialog is dismissed here as well.
                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        DialogUtil.dismissLoadDialog();
                        Toast.makeText(Me_HomeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        DialogUtil.dismissLoadDialog();
                    }
                });
    }

    /**
     * Refetching on every resume rather than once makes edits made on the screens opened from here
     * appear when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        gethome();
    }
}
