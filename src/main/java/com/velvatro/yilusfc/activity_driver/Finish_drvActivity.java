/*
 * Shows the passengers of one finished or cancelled driver trip and lets the driver like, follow
 * or block each of them. initViews reads the trip ids from the Intent, sets the status text and
 * calls getdrvroute, whose response fills the list and stores driverid. OrderListBean events that
 * arrive through RxBus reach drvpas, which remembers the bean and picks getzan, getguanzhu or
 * getlahei by its button text. Each success reloads the route, so the list shows the new state. A
 * server code of 12000 on follow or block opens a confirm dialog that resends the request for
 * lastBean with force_add set to 1.
 */
package com.velvatro.yilusfc.activity_driver;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eggsy.rxbus.RxBus;
import com.eggsy.rxbus.ThreadMode;
import com.eggsy.rxbus.annotation.EventSubscribe;
import com.lwkandroid.stateframelayout.StateFrameLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.activity_common.Me_MytripActivity;
import com.velvatro.yilusfc.adapter.Finish_drvAdapter;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.OrderListBean;
import com.velvatro.yilusfc.model.PubRouteResponse;
import com.velvatro.yilusfc.tools.NewToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 司机查看完结页
 * 司机退出行程页
 */
public class Finish_drvActivity extends BaseActivity {

    private TextView tvFinish;
    private ListView lvFinishlist;
    private List<OrderListBean> orders;
    /**
     * Set on every bus event before dispatch so that a confirm dialog can resend the request for
     * the same passenger.
     */
    private OrderListBean lastBean;
    private APIService netService;
    /**
     * driverid stays null until a getdrvroute response with code 1 arrives; the follow and block
     * calls send whatever value it holds at that moment.
     */
    private String userid,lineid,routeid,driverid;
    private StateFrameLayout mStateFrameLayout;
    /**
     * Any other value, including 0 when the extra is missing, keeps the header and never switches
     * to the empty state.
     */
    private int me;//2：我的行程
    @Override
    protected int getLayout() {
        return R.layout.activity_finish_drv;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        netService = createNetService(APIService.class);
        // This registration is paired with RxBus.unRegister in onDestroy, which disposes the
        // subscription the proxy creates here.
        RxBus.register(this);
        mStateFrameLayout = findViewById(R.id.stateLayout);
        //加载中状态
        mStateFrameLayout.changeState(5);
        tvFinish = findViewById(R.id.tv_finish);
        lvFinishlist = findViewById(R.id.lv_finishlist);
        RelativeLayout rlHead=findViewById(R.id.RL_head);
        //上一个页面传进来的数据
        userid=getIntent().getStringExtra("userid");
        lineid=getIntent().getStringExtra("pub_line_id");
        routeid=getIntent().getStringExtra("pub_route_id");
        me=getIntent().getIntExtra("me",0);
        if(me==2){
            //如果是我的行程页，标题隐藏
            rlHead.setVisibility(View.GONE);
        }

        // A missing status gives -1, which setUI does not handle, so the title and text stay as
        // they were.
        setUI(getIntent().getIntExtra("status",-1));
        getdrvroute();
        //返回首页按钮监听
        findViewById(R.id.btn_backhome).setOnClickListener(v -> {
            Me_MytripActivity.finishActivity();
            finish();
        });
    }


    /**
     * 改变UI
     * @param status
     */
    private void setUI(int status) {
        // Only 3 (trip ended) and 9 (trip cancelled) change the texts, setting the title and the
        // body to the same message; every other value leaves both unchanged.
        switch (status) {
            case 3:
                base_title.setText("行程已结束");
                tvFinish.setText("行程已结束");
                break;

            case 9:
                base_title.setText("行程已取消");
                tvFinish.setText("行程已取消");
                break;
            default:
                break;
        }

    }

    /**
     * 获取司机行程
     */
    private void getdrvroute() {
        // Called from initViews and again after every successful action. Results are handled on
        // the main thread so the list view can be touched directly.
        netService.getroute(userid,lineid,routeid,1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PubRouteResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext( PubRouteResponse trip) {
                        if (trip != null) {
                            // Code 1 is success; any other code shows the server message and
                            // leaves the list and driverid as they were.
                            if (trip.getCode() == 1) {
                                //获取该行程记录中的司机ID
                                driverid=trip.getData().getDriver_id();
                                //乘客列表信息
                                orders = trip.getData().getOrder_list();
                                // A fresh adapter is built from each response, so a reload after
                                // an action replaces the whole list rather than one row. The empty
                                // state is shown only for an empty list when me is 2.
                                Finish_drvAdapter finishadapter = new Finish_drvAdapter(Finish_drvActivity.this, orders);
                                lvFinishlist.setAdapter(finishadapter);
                                ViseLog.d(trip.getData().getOrder_list());
                                //数据为空显示无数据
                                if (orders.size() == 0 && me == 2) {
                                    mStateFrameLayout.changeState(StateFrameLayout.EMPTY);
                                }
                            } else {
                                Toast.makeText(Finish_drvActivity.this, trip.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Finish_drvActivity.this, "数据解析异常", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing failures end here with a toast, and the list is left
                        // unchanged.
                        ViseLog.d(e);
                        Toast.makeText(Finish_drvActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 点赞功能
     * @param bean
     */
    private void getzan(OrderListBean bean) {
        // The flag toggles: 0 when the bean is already liked and 1 when it is not, so the same
        // button both likes and unlikes.
        netService.drvzan(userid,bean.getOrder_id(),bean.isZan()? 0:1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse dz) {

                        if (dz != null) {
                            // The server message is shown for every non-null response, success or
                            // not, but only code 1 triggers a reload.
                            NewToast.showMyToast(Toast.makeText(Finish_drvActivity.this, dz.getMsg(), Toast.LENGTH_SHORT), 1000);

                            if (dz.getCode() == 1) {
                                getdrvroute();
                            }
                        } else {
                            NewToast.showMyToast(Toast.makeText(Finish_drvActivity.this, "数据解析异常", Toast.LENGTH_SHORT), 1000);


                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(Finish_drvActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 关注功能
     * @param bean
     */
    private void getguanzhu(OrderListBean bean, int force_add) {
        // Same toggle as liking, keyed on isGuanzhu. force_add is 0 on the first attempt and 1
        // when resent from guanzhuDialog after the server reports the passenger is on the block
        // list.
        netService.drvguanzhu(userid,driverid,bean.isGuanzhu()? 0:1,bean.getPassenger_id(),force_add)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse gz) {
                        if (gz != null) {
                            // Only codes 1 and 12000 produce anything on screen; any other code
                            // shows nothing.
                            if (gz.getCode() == 1) {
                                NewToast.showMyToast(Toast.makeText(Finish_drvActivity.this, gz.getMsg(), Toast.LENGTH_SHORT), 1000);
                                getdrvroute();
                            }else if(gz.getCode()==12000){
                                //该用户已经在黑名单，弹出对话框
                                guanzhuDialog();
                            }
                        } else {
                            NewToast.showMyToast(Toast.makeText(Finish_drvActivity.this, "数据解析异常", Toast.LENGTH_SHORT), 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(Finish_drvActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 拉黑功能
     * @param bean
     */
    private void getlahei(OrderListBean bean, int force_add) {
        // Mirrors getguanzhu using the block flag. A 12000 reply opens laheiDialog, and a
        // confirmed resend passes force_add 1.
        netService.drvlahei(userid,driverid,bean.isLahei()? 0:1,bean.getPassenger_id(),force_add)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse lh) {
                        if (lh != null) {
                            if (lh.getCode() == 1) {
                                NewToast.showMyToast(Toast.makeText(Finish_drvActivity.this, lh.getMsg(), Toast.LENGTH_SHORT), 1000);
                                getdrvroute();
                            }else if(lh.getCode()==12000){
                                //该用户已经在白名单，弹出对话框
                                laheiDialog();
                            }

                        } else {
                            NewToast.showMyToast(Toast.makeText(Finish_drvActivity.this, "数据解析异常", Toast.LENGTH_SHORT), 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(Finish_drvActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }



    /**
     * 点赞关注拉黑，总接口
     * @param bean
     */
    @EventSubscribe(tmode = ThreadMode.MainThread)
    public void drvpas(OrderListBean bean){
        // Saved before dispatch because the dialogs, which open only after a network reply, resend
        // using this field.
        this.lastBean=bean;
        //做关注，点赞，拉黑功能
        switch (bean.getButtontext()){
            case "赞":
                getzan(bean);
                break;
            case "关注":
                getguanzhu(bean,0);
                break;
            case "拉黑":
                getlahei(bean,0);
                break;
            default:
                break;

        }

    }

//拉黑对话框
    private void laheiDialog() {
        // Cancel only closes the dialog. Confirm closes it and repeats the block request for
        // lastBean with force_add 1.
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("该用户已在您的白名单内，是否继续拉黑？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    getlahei(lastBean,1);

                })
                .show();
    }

    /**
     * 关注对话框
     */
    private void guanzhuDialog() {
        // Same flow as laheiDialog, for following: confirm resends the follow request for lastBean
        // with force_add 1.
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("该用户已在您的黑名单内，是否取消拉黑并进行关注？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    getguanzhu(lastBean,1);

                })
                .show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the bus subscription created in initViews, so drvpas is no longer called on
        // this destroyed instance.
        RxBus.unRegister(this);
    }
}
