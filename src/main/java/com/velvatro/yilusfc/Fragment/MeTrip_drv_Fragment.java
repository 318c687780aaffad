/*
 * Shows the driver's own trips in a list that fills page by page from netService.getdrvtrip. Every
 * page is appended to the trips list, which the adapter reads directly, so a refresh clears it and
 * starts again at page 1 while load-more asks for the next page number. Tapping an item opens the
 * driver trip screen or the finished-trip screen, depending on its route status. A loading dialog
 * is shown before each request and closed when the request completes or fails.
 */
package com.velvatro.yilusfc.Fragment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_driver.Finish_drvActivity;
import com.velvatro.yilusfc.activity_driver.StartDrvActivity;
import com.velvatro.yilusfc.adapter.MeTrip_drvAdapter;
import com.velvatro.yilusfc.model.MeTripDrv;
import com.velvatro.yilusfc.tools.DialogUtil;
import com.velvatro.yilusfc.tools.ViewUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/*
司机端我的行程Fragment
 */

public class MeTrip_drv_Fragment extends LazyLoadFragment {
    private String userid;
    //我的行程——司机端
    private ListView lv_trip;
    private MeTrip_drvAdapter tripadapter;
    private APIService netService;
    private RefreshLayout refreshlayout;

    /**
     * Holds every loaded page in order; the adapter is built over this same list, so changes here
     * appear after notifyDataSetChanged.
     */
    private List<MeTripDrv.DataBean.ListBean> trips =new ArrayList<>();
    /**
     * Next page for load-more; page 1 is always fetched first, so this is set to 2 after each
     * fresh load.
     */
    private int pagenum=1;

    @Override
    protected int getLayout() {
        return R.layout.fr_metrip_drv;
    }

    public static MeTrip_drv_Fragment getInstance(String userid,APIService netService){
        MeTrip_drv_Fragment sf = new MeTrip_drv_Fragment();
        sf.netService = netService;
        sf.userid=userid;
        return sf;
    }

    @Override
    protected void lazyLoad() {
        //加载数据等待框
        DialogUtil.createLoadDialog(getActivity());
        //获取控件
        lv_trip=findViewById(R.id.lv_trip);
        lv_trip.setOnItemClickListener((adapterView, view, i, l) -> {
            // Status 1 and 2 both open StartDrvActivity, with status 0 added only for 1; status 3
            // and 9 open Finish_drvActivity with their status and me set to 2; any other status
            // does nothing.
            switch (trips.get(i).getRoute_status()){
                case 1:
                    Intent intent = new Intent(getActivity(), StartDrvActivity.class);
                    intent.putExtra("userid", userid);
                    intent.putExtra("status", 0);
                    intent.putExtra("routeid",trips.get(i).getPub_route_id());
                    intent.putExtra("lineid", trips.get(i).getPub_line_id());

                    startActivity(intent);
                    break;
                case 2:
                    Intent intent2 = new Intent(getActivity(), StartDrvActivity.class);
                    intent2.putExtra("userid", userid);
                    intent2.putExtra("routeid", trips.get(i).getPub_route_id());
                    intent2.putExtra("lineid", trips.get(i).getPub_line_id());

                    startActivity(intent2);
                    break;
                case 3:
                    Intent intent4 = new Intent(getActivity(), Finish_drvActivity.class);
                    intent4.putExtra("status", trips.get(i).getRoute_status());
                    intent4.putExtra("me", 2);
                    intent4.putExtra("userid", userid);
                    intent4.putExtra("pub_line_id", trips.get(i).getPub_line_id());
                    intent4.putExtra("pub_route_id", trips.get(i).getPub_route_id());
                    startActivity(intent4);
                    break;
                case 9:
                    Intent intent5 = new Intent(getActivity(), Finish_drvActivity.class);
                    intent5.putExtra("status", trips.get(i).getRoute_status());
                    intent5.putExtra("me", 2);
                    intent5.putExtra("userid", userid);
                    intent5.putExtra("pub_line_id", trips.get(i).getPub_line_id());
                    intent5.putExtra("pub_route_id", trips.get(i).getPub_route_id());
                    startActivity(intent5);
                    break;
            }
        });

        refreshlayout=findViewById(R.id.refreshLayout);
        refreshlayout.setPrimaryColors(getResources().getColor(R.color.white_FFFFFFFF));
        refreshlayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        // Refresh empties trips before the request because replies are appended; pagenum becomes 2
        // at once, before the reply arrives.
        refreshlayout.setOnRefreshListener(refreshlayout -> {
            if (lv_trip!=null){
                trips.clear();
                getmytrip(1);
                pagenum=2;
            }
        });
        // pagenum advances as soon as the request is sent: after the first load (page 1, pagenum
        // 2), one load-more asks for page 2 and leaves pagenum at 3.
        refreshlayout.setOnLoadmoreListener(refreshlayout -> {
            getmytrip(pagenum);
            pagenum++;
        });
        trips.clear();
        getmytrip(1);
        pagenum=2;
    }
    //分页获取司机行程列表
    private void getmytrip(int num) {
        DialogUtil.showLoadDialog("加载中。。。");
        // Requests page num for userid, 10 items per page.
        netService.getdrvtrip(userid,num,10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MeTripDrv>() {
                    @Override
                    public void onSubscribe(Disposable d) { }
                    @Override
                    public void onNext(MeTripDrv trip) {
                        // A null body is reported as a parse failure and a code other than 1 shows
                        // the server msg; in neither case is anything added to trips.
                        if (trip != null) {
                            if (trip.getCode()==1){
                                trips.addAll(trip.getData().getList());
                                // The adapter is made once over trips; later pages only notify it,
                                // because it already reads the grown list.
                                if(tripadapter ==null){
                                    tripadapter =new MeTrip_drvAdapter(getActivity(), trips);
                                    lv_trip.setAdapter(tripadapter);
                                }else {
                                    tripadapter.notifyDataSetChanged();
                                }
                                //重新计算list高度
                                ViewUtil.setListViewHeightBasedOnChildren(lv_trip);

                                ViseLog.d(trip);
                            }else {
                                Toast.makeText(getActivity(),trip.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(getActivity(),"数据解析异常",Toast.LENGTH_LONG).show();
                        }

                    }
                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_LONG).show();
                        refreshlayout.finishRefresh();
                        refreshlayout.finishLoadmore();
                        DialogUtil.dismissLoadDialog();
                    }
                    @Override
                    public void onComplete() {
                        // finishRefresh and finishLoadmore are both called whichever gesture
                        // started the request, and the dialog closes on completion and on error
                        // alike.
                        refreshlayout.finishRefresh();
                        refreshlayout.finishLoadmore();
                        DialogUtil.dismissLoadDialog();
                    }
                });
    }



    @Override
    public void onResume() {
        // Nothing reloads on resume; the list changes only through lazyLoad, refresh and
        // load-more.
        super.onResume();
    }
}
