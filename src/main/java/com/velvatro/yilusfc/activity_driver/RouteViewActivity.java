/*
 * Shows one driver route and the dates it runs on, and lets the driver cancel several dates at
 * once. initViews fills the header from the static route, then gettripdate fetches the dates; a
 * good reply builds both grid adapters and calls setui(0). setui switches between a view mode,
 * where tapping a date opens StartDrvActivity, and a cancel mode, where taps and the select-all
 * box tick dates and keep the cancel request's id list in step. The cancel button needs at least
 * one id, asks for a reason, and cancelmore posts the request; on success the dates are fetched
 * again, which returns the screen to view mode with the list emptied.
 */
package com.velvatro.yilusfc.activity_driver;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.adapter.RouteDateAdapter;
import com.velvatro.yilusfc.adapter.RouteDateCancelAdapter;
import com.velvatro.yilusfc.model.CancelMoreTripRequest;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.DrvRouteResponse;
import com.velvatro.yilusfc.model.TripDate;
import com.velvatro.yilusfc.tools.DialogUtil;
import com.velvatro.yilusfc.tools.NewToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RouteViewActivity extends BaseActivity {
    private GridView gvDate;
    /**
     * Both adapters are built in gettripdate on the one data list from the same reply, so a check
     * flag set through either shows in both.
     */
    private RouteDateAdapter dateadapter;
    private RouteDateCancelAdapter datecanceladapter;
    private APIService netService;
    private String userid;
    /**
     * Static, so it must be assigned before this activity starts. When Android makes the screen
     * again after the app's process was killed, initViews takes it from the saved state.
     */
    public static DrvRouteResponse.DataBean drvroute;
    private LinearLayout ll_tip  ;
    private CheckBox cb_all;
    /**
     * The last good date reply; it is null until the first load succeeds, and every grid click
     * handler indexes its data list by grid position.
     */
    private TripDate tripDate;
    private Button btn_cancelmore;
    /**
     * Built once in initViews with the user id; the handlers keep its id list at one id per ticked
     * date, and its reason is set only just before sending.
     */
    private CancelMoreTripRequest cancel;
    @Override
    public int getLayout() {
        return R.layout.activity_routeview;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        if (drvroute == null && savedInstanceState != null) {
            drvroute = (DrvRouteResponse.DataBean) savedInstanceState.getSerializable("drvroute");
        }
        ViseLog.d(drvroute);
        DialogUtil.createLoadDialog(this);
        gvDate=findViewById(R.id.gv_date);
        ll_tip=findViewById(R.id.ll_tip);
        cb_all=findViewById(R.id.cb_all);
        // Select-all sets every date's check flag and changes the request's id list in the same
        // pass, adding only the ids of dates not yet ticked. When unchecked, each date's id is
        // removed from the list.
        cb_all.setOnClickListener(view -> {
            for (int i=0;i<tripDate.getData().size();i++){
                if (cb_all.isChecked()){
                    if (!tripDate.getData().get(i).isIscheck()) {
                        cancel.getPub_route_id_list().add(tripDate.getData().get(i).getPub_route_id());
                    }
                    tripDate.getData().get(i).setIscheck(true);
                }else{
                    tripDate.getData().get(i).setIscheck(false);
                    cancel.getPub_route_id_list().remove(tripDate.getData().get(i).getPub_route_id());
                }
            }

            datecanceladapter.notifyDataSetChanged();
        });
        btn_cancelmore=findViewById(R.id.btn_cancelmore);
        btn_cancelmore.setOnClickListener(view -> {
            // An empty list means no date is ticked, so a toast asks for one instead of opening
            // the reason dialog.
            if (cancel.getPub_route_id_list().size()!=0){
                cancelDialog();
            }else{
                NewToast.showMyToast(Toast.makeText(this,"请选择要取消的日期！",Toast.LENGTH_SHORT),1000);
            }


        });

        base_title.setText("查看行程");
        base_tv_right.setVisibility(View.VISIBLE);
        base_tv_right.setText("取消行程");
        // The label itself records the mode: setui(0) writes the cancel label and setui(1) the
        // back label, so a tap on the cancel label enters cancel mode and any other text returns
        // to view mode.
        base_tv_right.setOnClickListener(view -> {
            // Until the dates have loaded there is nothing to cancel, so the mode stays.
            if (tripDate == null) {
                return;
            }
            if ("取消行程".equals(base_tv_right.getText().toString())){
                setui(1);
            }else{
                setui(0);
            }
        });
        netService=createNetService(APIService.class);
        userid=getIntent().getStringExtra("userid");
        // Made before the first load, since setui(0), called when the dates arrive, clears its id
        // list.
        cancel=new CancelMoreTripRequest();
        cancel.setUser_id(userid);

        TextView tv_title,tv_time,tv_addressstart,tv_addressend;
        tv_title=findViewById(R.id.tv_title);
        tv_time=findViewById(R.id.tv_time);
        tv_addressstart=findViewById(R.id.tv_addressstart);
        tv_addressend=findViewById(R.id.tv_addressend);
        // drvroute must be non-null here, either set by the caller or restored above, as its
        // fields are read straight into the header.
        tv_title.setText(drvroute.getRoute_name());
        tv_time.setText(drvroute.getDepart_begin_time());
        tv_addressstart.setText(drvroute.getDeparture());
        tv_addressend.setText(drvroute.getDestination());
        gettripdate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that initViews reads when the static field is empty after the screen
        // is made again.
        outState.putSerializable("drvroute", drvroute);
    }

    /**
     * k 0 is view mode and k 1 is cancel mode; other values change nothing. Each case swaps the
     * grid adapter and replaces the item click listener, so a grid tap acts by the current mode.
     */
    private void setui(int k){
        switch (k){
            case 0:
                gvDate.setAdapter(dateadapter);
                ll_tip.setVisibility(View.VISIBLE);
                cb_all.setVisibility(View.GONE);
                base_title.setText("查看行程");
                base_tv_right.setText("取消行程");
                btn_cancelmore.setVisibility(View.GONE);
                gvDate.setOnItemClickListener((adapterView, view, i, l) -> {
                    // Position i indexes tripDate's list, the same list the adapters show, so the
                    // line and route ids belong to the tapped date.
                    Intent intent=new Intent(RouteViewActivity.this,StartDrvActivity.class);
                    intent.putExtra("userid",userid);
                    intent.putExtra("lineid",tripDate.getData().get(i).getPub_line_id());
                    intent.putExtra("routeid",tripDate.getData().get(i).getPub_route_id());
                    startActivity(intent);
                });
                // Leaving cancel mode drops every chosen id and tick, so the next cancel mode
                // starts empty: with dates A and B ticked, the list [A, B] becomes [] and both
                // flags turn false.
                cancel.getPub_route_id_list().clear();
                for (int j=0;j<tripDate.getData().size();j++){
                    tripDate.getData().get(j).setIscheck(false);
                }
               dateadapter.notifyDataSetChanged();
                break;
            case 1:
                gvDate.setAdapter(datecanceladapter);
                ll_tip.setVisibility(View.GONE);
                cb_all.setVisibility(View.VISIBLE);
                base_title.setText("取消行程");
                base_tv_right.setText("返回");
                btn_cancelmore.setVisibility(View.VISIBLE);
                // A tap toggles one date and adds or removes its id, keeping flags and list
                // matched: ticking dates 0 and 2 gives [id0, id2], and tapping date 0 again leaves
                // [id2].
                gvDate.setOnItemClickListener((adapterView, view, i, l) -> {
                    if (tripDate.getData().get(i).isIscheck()){
                        tripDate.getData().get(i).setIscheck(false);
                        cancel.getPub_route_id_list().remove(tripDate.getData().get(i).getPub_route_id());
                    }else{
                        tripDate.getData().get(i).setIscheck(true);
                        cancel.getPub_route_id_list().add(tripDate.getData().get(i).getPub_route_id());
                    }
                    datecanceladapter.notifyDataSetChanged();
                });
                break;
        }
    }
    private void gettripdate(){
        // Fetched on an io thread and handled on the main thread, so onNext can touch views and
        // fields directly.
        netService.gettripDate(userid,drvroute.getRoute_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TripDate>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(TripDate date) {
                        ViseLog.d(date);
                        if (date!=null){
                            if (date.getCode()==1){
                                // Only a good reply is kept, with the adapters made from it.
                                tripDate=date;
                                datecanceladapter=new RouteDateCancelAdapter(RouteViewActivity.this,date.getData());
                                dateadapter=new RouteDateAdapter(RouteViewActivity.this,date.getData());
                                gvDate.setAdapter(dateadapter);
                                // setui(0) also clears any ids chosen before a reload, such as
                                // those just cancelled.
                                setui(0);
                            }else{
                                // Any other code shows the server's message and keeps the earlier
                                // dates, adapters and mode.
                                Toast.makeText(RouteViewActivity.this,date.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(RouteViewActivity.this,"数据解析异常",Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(RouteViewActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();


                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    private void cancelmore(String reason){
        // The reason travels inside the shared request, together with the ids chosen in cancel
        // mode.
        cancel.setCancel_reason(reason);
        netService.cancelmore(cancel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The load dialog shows from subscribe and is hidden in onError or
                        // onComplete, so it covers the whole request.
                        DialogUtil.showLoadDialog("取消处理中。。。");
                    }

                    @Override
                    public void onNext(CommonResponse routeResponse) {

                        if (routeResponse.getCode()==1){
                            // Success reloads the dates; the new reply replaces the adapters and
                            // setui(0) clears the sent ids. A failure code leaves the ids ticked,
                            // so the driver can try again.
                            gettripdate();
                        }else{
                            NewToast.showMyToast(Toast.makeText(RouteViewActivity.this,routeResponse.getMsg(),Toast.LENGTH_SHORT),1000);
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(RouteViewActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
                        DialogUtil.dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        DialogUtil.dismissLoadDialog();
                    }
                });
    }

    private void cancelDialog(){
        final QMUIDialog.EditTextDialogBuilder builder=new QMUIDialog.EditTextDialogBuilder(RouteViewActivity.this);
        builder.setTitle("您的行程已有乘客预约同行，如需取消，请填写取消原因：")
                .setPlaceholder("在此输入取消原因")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction("确定", (dialog, index) -> {
                    CharSequence text = builder.getEditText().getText();
                    // An empty reason keeps the dialog open with a toast; only non-empty text is
                    // sent, and the dialog closes once the request has been started.
                    if (text != null && text.length() > 0) {
                        cancelmore(text.toString());
                        dialog.dismiss();
                    } else {
                        Toast.makeText(RouteViewActivity.this, "请填入取消原因", Toast.LENGTH_SHORT).show();
                    }
                }).show();
        builder.getTitleView().setTextColor(getResources().getColor(R.color.blue_FF008CE6));
    }
    private void cancelDialog2(){
        // Confirms with a plain message and no text field, then sends the cancel with an empty
        // reason.
        new QMUIDialog.MessageDialogBuilder(RouteViewActivity.this)
                .setTitle("取消行程")
                .setMessage("确定取消您的行程吗？")
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    cancelmore("");
                })
                .show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Builds the load dialog again for this activity each time it comes to the front, as
        // initViews did on creation.
        DialogUtil.createLoadDialog(RouteViewActivity.this);
    }
}
