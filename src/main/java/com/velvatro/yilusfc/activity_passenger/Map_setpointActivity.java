/*
 * Shows the driver's published route for a chosen match on a map, and hosts two pages where the
 * passenger picks the pickup and drop-off points. Before launch, the caller puts the match in the
 * static matchbean and puts a CreateOrder and the user id in the intent. initViews builds the map,
 * marks the match's departure and destination, then requests the route. When the response arrives,
 * the route is drawn and both fragments are created with the same map, order, match and response
 * objects, so they work on shared state. finishActivity lets other screens close this one.
 */
package com.velvatro.yilusfc.activity_passenger;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.Fragment.SelectPoint_pas_Fragment1;
import com.velvatro.yilusfc.Fragment.SelectPoint_pas_Fragment2;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.adapter.SelectPointAdapter;
import com.velvatro.yilusfc.model.CreateOrder;
import com.velvatro.yilusfc.model.MatchDataBean;
import com.velvatro.yilusfc.model.PubRouteResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class Map_setpointActivity extends BaseActivity {

    /**
     * Set in initViews so the static finishActivity can reach the live screen without holding a
     * reference.
     */
    private static Map_setpointActivity instance;

    private AMap aMap;

    private String userid;

    private APIService netService;

    private CreateOrder create;

    /**
     * Must be assigned before this screen starts, because initViews and getdriverroute read it
     * straight away. MatchingActivity.tosetpoint sets it.
     */
    public static MatchDataBean matchbean;
    private MapView mMapView = null;

    SelectPointAdapter pageAdapter;

    /**
     * Only the match's departure point is added to this list here.
     */
    private List<LatLng> mLatLngsOfPath_on = new ArrayList<>();

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Listed in the same order as the fragments added to mFragments: pickup first, drop-off
     * second.
     */
    private final String[] mTitles = {"设置上车位置", "设置下车位置"};


    @Override
    public int getLayout() {
        return R.layout.activity_setpoint_pas;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("设置上下车位置");
        instance = this;

        netService = createNetService(APIService.class);

        create = (CreateOrder) getIntent().getSerializableExtra("create");
        userid = getIntent().getStringExtra("userid");

        // The map view is created in code rather than taken from the layout, and is then added to
        // the mapview container. Its onCreate receives the saved state before the map object is
        // taken from it.
        mMapView = new MapView(this);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        aMap = mMapView.getMap();
        aMap.setMapType(5);
        aMap.setMyLocationEnabled(false);// 可触发定位并显示当前位置

        UiSettings mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
        mUiSettings.setScaleControlsEnabled(false);//控制比例尺控件是否显示
        mUiSettings.setMyLocationButtonEnabled(false);//控制定位按钮控件是否显示
        mUiSettings.setZoomControlsEnabled(false);//控制ZoomControls控件是否显示
        mUiSettings.setCompassEnabled(false);//控制指南针控件是否显示

        RelativeLayout.LayoutParams params_map = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout mapLayout = findViewById(R.id.mapview);
        // 把地图放到自己定义的布局容器中
        mapLayout.addView(mMapView, params_map);

        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(24.4795132358, 118.0894773555)));




        mLatLngsOfPath_on.add(new LatLng(matchbean.getDep_latitude(), matchbean.getDep_longitude()));
        // The start marker has z-index 1 and the end marker 2, so where the two overlap the end
        // marker is drawn on top.
        aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_start)).position(new LatLng(matchbean.getDep_latitude(), matchbean.getDep_longitude()))).setZIndex(1);
        aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_end)).position(new LatLng(matchbean.getDest_latitude(), matchbean.getDest_longitude()))).setZIndex(2);

        // Runs after the markers are placed. The pager fragments are created only once this
        // request delivers a response.
        getdriverroute();


    }

    private List<LatLng> latLngs = new ArrayList<>();

    private void getdriverroute() {
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so onNext
        // never touches a destroyed map or fragment manager.
        netService.getroute(userid, matchbean.getPub_line_id(), matchbean.getPub_route_id(), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<PubRouteResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<PubRouteResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PubRouteResponse routeResponse) {
                        ViseLog.d(routeResponse);
                        // The pages are added after this branch in either case, so a code other
                        // than 1 only shows the message before the same two pages appear.
                        if (routeResponse.getCode() == 1) {
                            // Only the first published line's waypoints are drawn. For example,
                            // three waypoints give a two-segment polyline of width 20. latLngs is
                            // a field, so points would accumulate if this ran again.
                            for (int i = 0; i < routeResponse.getData().getPub_line_list().get(0).getWay_points_list().size(); i++) {
                                latLngs.add(new LatLng(routeResponse.getData().getPub_line_list().get(0).getWay_points_list().get(i).getLat(), routeResponse.getData().getPub_line_list().get(0).getWay_points_list().get(i).getLon()));
                            }
                            PolylineOptions polylineOption = new PolylineOptions()
                                    .addAll(latLngs)
                                    .color(getResources().getColor(R.color.blue_B36D9DBC))
                                    .width(20);
                            //构建折线对象
                            aMap.addPolyline(polylineOption);
                        } else {
                            Toast.makeText(Map_setpointActivity.this, routeResponse.getMsg(), Toast.LENGTH_LONG).show();
                        }

                        //设置Fragment
                        mFragments.add(SelectPoint_pas_Fragment1.getInstance("设置上车位置", aMap, create, matchbean, routeResponse));
                        mFragments.add(SelectPoint_pas_Fragment2.getInstance("设置下车位置", aMap, create, userid, netService, matchbean, routeResponse));
                        // Both fragments share the aMap, create and routeResponse passed above, so
                        // what one page does to them is seen by the other.
                        ViewPager vp = findViewById(R.id.vp_certification);
                        pageAdapter = new SelectPointAdapter(getSupportFragmentManager(), mTitles, mFragments);
                        vp.setAdapter(pageAdapter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure no fragments are created, so the pager stays empty and only
                        // the error text is shown.
                        ViseLog.d(e);
                        Toast.makeText(Map_setpointActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Closes the instance that most recently ran initViews, if it is still running. The
     * isFinishing check skips a screen that is already closing.
     */
    public static void finishActivity() {
        if (instance != null) {
            if (!instance.isFinishing()) {
                instance.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is released after the base class's onDestroy, pairing with its onCreate in
        // initViews.
        mMapView.onDestroy();// 此方法必须重写
    }
}
