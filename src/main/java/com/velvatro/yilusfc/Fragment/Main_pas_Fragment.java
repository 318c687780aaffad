/*
 * Builds the passenger home page inside a tab pager: the pasadd flag picks one of two layouts, and
 * only fr_main_pas shows the saved-route list and the pending-trip list. Arguments become fields
 * in onCreate, lazyLoad binds the buttons and registers on RxBus, and each onResume on the first
 * pager page reloads both lists from netService. A Matching_pas posted on the bus reaches matching
 * and then match, which passes it to netService.matchRoute and then opens the match screen, shows
 * a conflict dialog or shows the server message.
 */
package com.velvatro.yilusfc.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eggsy.rxbus.RxBus;
import com.eggsy.rxbus.ThreadMode;
import com.eggsy.rxbus.annotation.EventSubscribe;
import com.flyco.tablayout.SlidingTabLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.activity_common.PreferencesActivity;
import com.velvatro.yilusfc.activity_passenger.Map_conditionsActivity;
import com.velvatro.yilusfc.activity_passenger.MatchingActivity;
import com.velvatro.yilusfc.activity_passenger.RoutelistActivity;
import com.velvatro.yilusfc.adapter.TravelOrder_pas_Adapter;
import com.velvatro.yilusfc.adapter.Travellist_pas_Adapter;
import com.velvatro.yilusfc.model.MatchingResponse;
import com.velvatro.yilusfc.model.Matching_pas;
import com.velvatro.yilusfc.model.PasOrderResponse;
import com.velvatro.yilusfc.model.PasRouteGet;
import com.velvatro.yilusfc.tools.NewToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/*
乘客端主页整合Fragment
 */
@SuppressLint("ValidFragment")
public class Main_pas_Fragment extends LazyLoadFragment {

    //主页——乘客端控件
    private ListView lv_travel,lv_travelstart;
    /**
     * Adapter for the pending-trip list; gettodaytrip replaces it with a new one on every
     * successful load.
     */
    private TravelOrder_pas_Adapter travel;
    private TextView tv_todaytrip,tv_mana,tv_name;
    private APIService netService;
    private String userid,name;
    /**
     * pasadd picks the layout and whether the route and trip lists exist; authStatus 1 makes the
     * passenger button open preferences, and any other value makes it switch to tab 1.
     */
    private int pasadd,authStatus;
    private ViewPager vp;
    private SlidingTabLayout tabLayout;
    private int busRegisterCount=0;


    /**
     * pasadd 1 selects fr_main_pas. 0 and any other value fall back to fr_apas_new. pasadd must
     * already be set (onCreate reads it) when this runs.
     */
    @Override
    protected int getLayout() {
        if (pasadd==0){
            return R.layout.fr_apas_new;
        }else if (pasadd==1){
            return R.layout.fr_main_pas;
        }else {
            return R.layout.fr_apas_new;
        }
    }

    /**
     * These values go into the arguments Bundle, which the system keeps when it re-creates the page
     * (after a rotation or a process restart); onCreate reads them into the fields before
     * getLayout and lazyLoad read them.
     */
    public static Main_pas_Fragment getInstance(String userid, APIService netService,int pasadd,String name,int authStatus){
        Main_pas_Fragment sf = new Main_pas_Fragment();
        Bundle args = new Bundle();
        args.putString("userid", userid);
        args.putInt("pasadd", pasadd);
        args.putString("name", name);
        args.putInt("authStatus", authStatus);
        sf.setArguments(args);
        // netService is held only on this instance and not in the arguments, so onCreate fills it
        // in when it is missing.
        sf.netService = netService;
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is read without a null check, so the page must have been built through
        // getInstance or re-created from its arguments.
        userid = getArguments().getString("userid");
        pasadd = getArguments().getInt("pasadd");
        name = getArguments().getString("name");
        authStatus = getArguments().getInt("authStatus");
        // A page the system re-created got no service from getInstance: it makes one as the host does.
        if (netService == null) {
            netService = ((BaseActivity) getActivity()).createNetService(APIService.class);
        }
    }

    @Override
    protected void lazyLoad() {
        // vp and tabLayout belong to the host activity rather than this fragment's view, so they
        // are looked up through getActivity; onResume and the passenger button both use them.
        vp=getActivity().findViewById(R.id.view_pager);
        tabLayout=getActivity().findViewById(R.id.tl_sliding);

        // busRegisterCount makes RxBus.register run only on the first lazyLoad of each view;
        // onDestroyView unregisters and resets it.
        if (busRegisterCount==0){
            RxBus.register(this);
            busRegisterCount++;
        }
        // Only the fr_main_pas layout gets these views bound; with pasadd other than 1 they stay
        // null, and that null lv_travelstart is what keeps onResume from loading the lists.
        if (pasadd==1){
            //获取控件
            lv_travel =findViewById(R.id.lv_travel);
            lv_travelstart=findViewById(R.id.lv_travelstart);
            tv_todaytrip=findViewById(R.id.tv_todaytrip);
            tv_mana=findViewById(R.id.tv_mana);
            tv_name=findViewById(R.id.tv_name);
            tv_name.setText(name+",你好！");

            //进入管理路线
            tv_mana.setOnClickListener(view -> {
                Intent intent=new Intent(getActivity(), RoutelistActivity.class);
                intent.putExtra("userid", userid);
                startActivity(intent);
            });

        }
        // Any authStatus other than 1, including 0, shows the button and points it at tab index 1
        // of the host's SlidingTabLayout; the else branch leaves its visibility as the layout sets
        // it.
        if (authStatus!=1){
            Button btn_prepassenger = findViewById(R.id.btn_prepassenger);
            btn_prepassenger.setVisibility(View.VISIBLE);
            btn_prepassenger.setOnClickListener(view -> {//引导乘客认证
                tabLayout.setCurrentTab(1);
            });
        }else {
            Button btn_prepassenger = findViewById(R.id.btn_prepassenger);
            //进入乘客偏好设置
            btn_prepassenger.setOnClickListener(view -> {
                Intent intent=new Intent(getActivity(), PreferencesActivity.class);
                intent.putExtra("pretype",0);
                intent.putExtra("userid",userid);
                startActivity(intent);
            });
        }
        //进入约车意向界面
        Button btn_travel = findViewById(R.id.btn_travel);
        btn_travel.setOnClickListener(view -> {
            Intent intent=new Intent(getActivity(), Map_conditionsActivity.class);
            intent.putExtra("userid",userid);
            startActivity(intent);
        });

    }
    //乘客路线列表
    private void getroute() {
        // Fetches the saved routes and also copies them into the static RoutelistActivity.list, so
        // that field matches what this page shows; bindUntilEvent(DESTROY_VIEW) drops the reply
        // once the view is destroyed, so tv_mana and lv_travel are not touched after
        // onDestroyView.
        netService.getpasRoute(userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<PasRouteGet>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<PasRouteGet>() {
                    @Override
                    public void onSubscribe(Disposable d) { }
                    @Override
                    public void onNext(PasRouteGet response) {
                        if (response.getCode()==1){
                            // The label shows the list size, so three routes give "管理(3)".
                            tv_mana.setText("管理("+response.getData().size()+")");
                            RoutelistActivity.list.clear();
                            RoutelistActivity.list.addAll(response.getData());
                            // A new adapter is built on each load over the response list itself,
                            // not over RoutelistActivity.list.
                            Travellist_pas_Adapter travel=new Travellist_pas_Adapter(getActivity(),response.getData(),0);
                            lv_travel.setAdapter(travel);
                        }else {
                            Toast.makeText(getActivity(),response.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    //获取乘客出行订单订单列表
    private void gettodaytrip() {
        // Loads the pending trip orders into lv_travelstart, with the same DESTROY_VIEW binding as
        // getroute.
        netService.gettodaytrip(userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<PasOrderResponse>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<PasOrderResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) { }
                    @Override
                    public void onNext(PasOrderResponse response) {
                        if (response.getCode()==1){
                            // An empty list still gets an adapter, so the list is cleared while
                            // the heading reads "暂无出行计划".
                            if (response.getData().size()==0){
                                tv_todaytrip.setText("暂无出行计划");
                            }else {
                                tv_todaytrip.setText("待出行行程");
                            }

                            travel=new TravelOrder_pas_Adapter(getActivity(),response.getData(),userid);
                            lv_travelstart.setAdapter(travel);
                        }else {
                            Toast.makeText(getActivity(),response.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onComplete() { }
                });
    }

    //匹配路线
    public void match(Matching_pas match) {
        // userid is written into the caller's object before sending, so the object later put into
        // the Intent extras carries it as well.
        match.setUser_id(userid);
        netService.matchRoute(match)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<MatchingResponse>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<MatchingResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) { }
                    @Override
                    public void onNext(MatchingResponse matching) {
                        if (matching.getCode()==1){
                            // The full response is handed over through the static
                            // MatchingActivity.matchresponse, assigned before startActivity; only
                            // userid and the request object travel in the Intent.
                            MatchingActivity.matchresponse=matching;
                            Intent intent = new Intent(getActivity(), MatchingActivity.class);
                            intent.putExtra("userid", userid);
                            intent.putExtra("match", match);
                            startActivity(intent);
                        }else if (matching.getCode()==10003){//（行程冲突）
                            String contact = matching.getExtra_data().getEstimate_depart_date()+"    "
                                    +matching.getExtra_data().getEstimate_depart_time()+",您已预约行程："
                                    +matching.getExtra_data().getEstimate_departure()
                                    +"至"+matching.getExtra_data().getEstimate_destination()
                                    +"附近";
                            showconflictDialog(contact,matching.getExtra_data().getOrder_id());
                        }else {
                            // Every other code, including errors the server reports, shows the
                            // server msg through NewToast with 3000 as its second argument.
                            NewToast.showMyToast(Toast.makeText(getActivity(),matching.getMsg(),Toast.LENGTH_SHORT),3000);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onComplete() { }
                });
    }
    //预约同时间地点提醒（行程冲突）
    private void showconflictDialog(String contact,String orderid) {
        // The single action only dismisses the dialog; nothing is sent to netService from here.
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("行程冲突提示")
                .setMessage(contact)
                .addAction("重新预约", (dialog, index) -> {
                    dialog.dismiss();
                })
                .show();

    }
    //订阅
    @EventSubscribe(tmode = ThreadMode.MainThread)
    public void matching(Matching_pas route) {
        match(route);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the bus would keep calling match on a fragment whose view is gone.
        RxBus.unRegister(this);
        busRegisterCount=0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // lv_travelstart is non-null only after lazyLoad ran with pasadd 1, and lazyLoad sets vp
        // before it, so vp is already set; reloading only while the pager shows page 0 means
        // returning from a route or order screen refreshes both lists.
        if (lv_travelstart!=null&&vp.getCurrentItem()==0){
            getroute();
            gettodaytrip();
        }
    }
}
