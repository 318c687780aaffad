/*
 * Shows the passenger's trips as a paged list with pull-to-refresh and load-more. lazyLoad wires
 * the list, the refresh layout and their listeners, then fetches page 1. Refresh, and each return
 * to the page after the first, clears the shared trips list and fetches page 1 again; load-more
 * fetches the page held in pagenum. getmytrip appends each successful page to trips, which the
 * adapter reads, and stops the indicators and the load dialog when the request ends. Tapping a
 * trip opens a start or finish screen chosen by its order status.
 */
package com.velvatro.yilusfc.Fragment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_passenger.Finish_pasActivity;
import com.velvatro.yilusfc.activity_passenger.StartPasActivity;
import com.velvatro.yilusfc.adapter.MeTrip_pasAdapter;
import com.velvatro.yilusfc.model.MeTripPas;
import com.velvatro.yilusfc.tools.DialogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MeTrip_pas_Fragment extends LazyLoadFragment {

    private ListView lv_trip;
    private APIService netService;
    private String userid;
    /**
     * Backs the adapter directly: the adapter is built once on this list, so later pages appended
     * here only need notifyDataSetChanged.
     */
    private List<MeTripPas.DataBean.ListBean> trips = new ArrayList<MeTripPas.DataBean.ListBean>();
    private MeTrip_pasAdapter tripadapter;
    private RefreshLayout refreshLayout;
    /**
     * True until the first onResume, which leaves loading to lazyLoad; every later onResume
     * reloads page 1.
     */
    private boolean isfirst=true;

    @Override
    protected int getLayout() {
        return R.layout.fr_metrip_pas;
    }

    /**
     * Stores the user id and service straight in fields; getmytrip uses both for every request.
     */
    public static MeTrip_pas_Fragment getInstance(String userid, APIService netService) {

        MeTrip_pas_Fragment sf = new MeTrip_pas_Fragment();
        sf.netService = netService;
        sf.userid = userid;
        return sf;
    }

    /**
     * Next page that load-more will request. Page 1 is fetched on first load, on refresh and on
     * return to the page, so this is set back to 2 right after those calls.
     */
    private int pagenum = 1;

    @Override
    protected void lazyLoad() {
        DialogUtil.createLoadDialog(getActivity());

        lv_trip = findViewById(R.id.lv_trip);
        // Position i indexes trips directly. Statuses 1 and 2 open StartPasActivity; 3, 4, 8 and 9
        // open Finish_pasActivity with the same three extras; any other status does nothing.
        lv_trip.setOnItemClickListener((adapterView, view, i, l) -> {
            switch (trips.get(i).getOrder_status()) {
                case 1:
                case 2:
                    Intent intent = new Intent(getActivity(), StartPasActivity.class);
                    intent.putExtra("userid", userid);
                    intent.putExtra("status", trips.get(i).getOrder_status());
                    intent.putExtra("orderid", trips.get(i).getOrder_id());
                    startActivity(intent);
                    break;
                case 3:
                    Intent intent1 = new Intent(getActivity(), Finish_pasActivity.class);
                    intent1.putExtra("status", trips.get(i).getOrder_status());
                    intent1.putExtra("userid", userid);
                    intent1.putExtra("orderid", trips.get(i).getOrder_id());
                    startActivity(intent1);
                    break;
                case 4:
                    Intent intent2 = new Intent(getActivity(), Finish_pasActivity.class);
                    intent2.putExtra("status", trips.get(i).getOrder_status());
                    intent2.putExtra("userid", userid);
                    intent2.putExtra("orderid", trips.get(i).getOrder_id());
                    startActivity(intent2);
                    break;
                case 8:
                    Intent intent3 = new Intent(getActivity(), Finish_pasActivity.class);
                    intent3.putExtra("status", trips.get(i).getOrder_status());
                    intent3.putExtra("userid", userid);
                    intent3.putExtra("orderid", trips.get(i).getOrder_id());
                    startActivity(intent3);
                    break;
                case 9:
                    Intent intent4 = new Intent(getActivity(), Finish_pasActivity.class);
                    intent4.putExtra("status", trips.get(i).getOrder_status());
                    intent4.putExtra("userid", userid);
                    intent4.putExtra("orderid", trips.get(i).getOrder_id());
                    startActivity(intent4);
                    break;
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setPrimaryColors(getResources().getColor(R.color.white_FFFFFFFF));//设置主题颜色
        refreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        // Refresh drops every loaded trip and starts over at page 1, so the next load-more asks
        // for page 2.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            if (lv_trip != null) {
                trips.clear();
                getmytrip(1);
                pagenum=2;
            }

        });
        refreshLayout.setOnLoadmoreListener(refreshlayout -> {
            // The footer is told to close after 2000 ms whatever the response. pagenum is bumped
            // right away, not on success: after the first load, a load-more requests page 2 and
            // leaves pagenum at 3.
            refreshlayout.finishLoadmore(2000);
            getmytrip(pagenum);
            pagenum++;
        });

        // First fetch for this view, with the same clear-then-page-1 order as refresh.
        trips.clear();
        getmytrip(1);
        pagenum = 2;
    }

    /**
     * 我的行程
     */
    private void getmytrip(int num) {
        // Requests page num with 10 trips per page; the dialog shown here is closed in onError or
        // onComplete.
        DialogUtil.showLoadDialog("加载中。。。");
        // The call runs on the io scheduler, is delivered on the main thread, and is cut off at
        // DESTROY_VIEW.
        netService.getpastrip(userid, num, 10).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<MeTripPas>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new Observer<MeTripPas>() {
            @Override
            public void onError(Throwable e) {
                ViseLog.d(e);
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                // Both indicators are stopped whichever action started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                DialogUtil.dismissLoadDialog();
            }

            @Override
            public void onComplete() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                DialogUtil.dismissLoadDialog();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MeTripPas trip) {
                if (trip != null) {
                    if (trip.getCode() == 1) {
                        // Code 1 means success. The page is appended and replaces nothing, so
                        // callers clear trips before restarting at page 1.
                        trips.addAll(trip.getData().getList());
                        // The adapter is created on the first successful page only.
                        if (tripadapter == null) {
                            tripadapter = new MeTrip_pasAdapter(getActivity(), trips);
                            lv_trip.setAdapter(tripadapter);
                        } else {
                            tripadapter.notifyDataSetChanged();
                        }
                        ViseLog.d(trip);
                    } else {
                        Toast.makeText(getActivity(), trip.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "数据解析异常", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the page reloads page 1, but only once the view exists and not on the first
        // resume.
        if (lv_trip != null && ! isfirst) {
            trips.clear();
            getmytrip(1);
            pagenum = 2;
        }
        isfirst=false;
    }
}
