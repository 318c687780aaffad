/*
 * Hosts a map plus a five-page pager in which a driver sets up a recurring route, either a new one
 * or one loaded from the server for editing. initViews builds the map view and starts location,
 * then reads the intent. With edit 0 it builds the pages at once around a fresh request at page 0.
 * With edit 1 it shows a loading dialog and builds them only after editroute returns, opening on
 * the last page. All five pages get the same map and the same request object, so they work on one
 * shared route, and leaving always passes through a confirm dialog.
 */
package com.velvatro.yilusfc.activity_driver;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.Fragment.Customroute1_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Customroute2_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Customroute3_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Customroute4_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Customroute5_drv_Fragment;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.adapter.CertificationPageAdapter;
import com.velvatro.yilusfc.model.DrvRouteEditResponse;
import com.velvatro.yilusfc.model.DrvRouteRequest;
import com.velvatro.yilusfc.tools.DialogUtil;
import com.velvatro.yilusfc.tools.MapUtil;
import com.velvatro.yilusfc.tools.NewToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class Map_RouteActivity extends BaseActivity {

    private ViewPager vp;
    private AMapLocationClient locationClient;
    private MapView mMapView = null;
    private AMap aMap;
    /**
     * Page titles in pager order; index 4 is the trip-parameter page, the one edit mode opens on
     * and whose text it also puts in the header.
     */
    private final String[] mTitles = {"行程起点和终点", "路线规划", "上车路段设置", "下车路段设置", "设置行程参数"};
    /**
     * Filled once per screen, either in initViews or in the editroute callback; the adapter reads
     * this list, so all five pages must be added before setAdapter.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private APIService netService;
    /**
     * Route being built; the same instance is handed to every page, and in edit mode it is
     * replaced by the server's copy before any page exists.
     */
    private DrvRouteRequest drvroute;
    private String userid;

    @Override
    public int getLayout() {
        return R.layout.activity_location;
    }

    //保存地图状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passing the bundle on lets mMapView.onCreate(savedInstanceState) in initViews restore
        // the map state after the activity is recreated.
        mMapView.onSaveInstanceState(outState);

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//默认时状态隐藏键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘弹出时平移窗口

        //隐藏返回按钮
        base_back.setVisibility(View.GONE);
        //完成监听
        base_tv_right.setVisibility(View.VISIBLE);
        // The right title button exits through the same confirm dialog as the back key.
        base_tv_right.setOnClickListener(view -> showFinishDialog());

        netService = createNetService(APIService.class);



        // The map view is created in code and placed inside the mapview layout; the lifecycle
        // overrides below call it without a null check, so it must be built here first.
        mMapView = new MapView(this);
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        //设置地图显示模式
        aMap.setMapType(5);
        aMap.setMyLocationEnabled(false);
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setScaleControlsEnabled(false);//设置地图默认的比例尺是否显示
        mUiSettings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        mUiSettings.setZoomControlsEnabled(false);//设置地图默认的缩放按钮是否显示
        mUiSettings.setCompassEnabled(false);//设置地图默认的指南针是否显示
        RelativeLayout.LayoutParams paramsMap = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout mapLayout = findViewById(R.id.mapview);
        mapLayout.addView(mMapView, paramsMap);
        //设置默认显示厦门市
        // This default view stays until the first location fix arrives.
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(24.4795132358, 118.0894773555)));

        //初始化定位
        locationClient = MapUtil.initMyLocation(locationListener, this);

        //设置aMap
        MapUtil.setupLocationStyle(aMap);


        // userid goes into a new request, into the first page and into the editroute call.
        userid = getIntent().getStringExtra("userid");

        // A missing extra reads as 0, so a plain launch creates a new route; only the values 0 and
        // 1 are acted on below.
        int edit = getIntent().getIntExtra("edit",0);

        if (edit==0) {

            drvroute = new DrvRouteRequest();
            drvroute.setUser_id(userid);
            // New routes start from page 0.
            drvroute.setPage(0);
            mFragments.add(Customroute1_drv_Fragment.getInstance(mTitles[0], aMap, drvroute, userid, locationClient));
            mFragments.add(Customroute2_drv_Fragment.getInstance(mTitles[1], aMap, drvroute));
            mFragments.add(Customroute3_drv_Fragment.getInstance(mTitles[2], aMap, drvroute));
            mFragments.add(Customroute4_drv_Fragment.getInstance(mTitles[3], aMap, drvroute));
            // Only the last page receives the network service, so the request is sent from there.
            mFragments.add(Customroute5_drv_Fragment.getInstance(mTitles[4], aMap, netService, drvroute));
            //选择框滑动控件V
            vp = findViewById(R.id.vp_certification);
            CertificationPageAdapter pageAdapter = new CertificationPageAdapter(getSupportFragmentManager(), mTitles, mFragments);
            vp.setAdapter(pageAdapter);
        }

        if (edit==1) {

            // This id is written back into the loaded request so that later saves refer to the
            // same route.
            String routeid=getIntent().getStringExtra("routeid");

            base_title.setText("设置行程参数");
            base_back.setVisibility(View.GONE);

            // The dialog stays up until onNext or onError dismisses it.
            DialogUtil.createLoadDialog(this);
            DialogUtil.showLoadDialog("数据加载中。。。");

                getdrvroute(routeid);


        }



    }

    /**
     * Loads an existing route for editing. On code 1 the response data becomes drvroute, gets
     * routeid set on it, and the five pages are built around it just as in new mode. Any other
     * code shows the server's message instead. The call runs on the io scheduler and its result is
     * handled on the main thread, where the view work is done.
     */
    private void getdrvroute(String routeid) {
        netService.editroute(userid,routeid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DrvRouteEditResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DrvRouteEditResponse editResponse) {

                        if (editResponse != null && editResponse.getCode() == 1) {

                            // From here on every page refers to this object, not the one the field
                            // held before.
                            drvroute=editResponse.getData();
                            drvroute.setRoute_id(routeid);

                            ViseLog.d(drvroute);

                            mFragments.add(Customroute1_drv_Fragment.getInstance(mTitles[0], aMap, drvroute, userid, locationClient));
                            mFragments.add(Customroute2_drv_Fragment.getInstance(mTitles[1], aMap, drvroute));
                            mFragments.add(Customroute3_drv_Fragment.getInstance(mTitles[2], aMap, drvroute));
                            mFragments.add(Customroute4_drv_Fragment.getInstance(mTitles[3], aMap, drvroute));
                            mFragments.add(Customroute5_drv_Fragment.getInstance(mTitles[4], aMap, netService, drvroute));
                            //选择框滑动控件V
                            vp = findViewById(R.id.vp_certification);
                            CertificationPageAdapter pageAdapter = new CertificationPageAdapter(getSupportFragmentManager(), mTitles, mFragments);
                            vp.setAdapter(pageAdapter);
                            // Opens on index 4, the fifth page, matching the title already set in
                            // the header; the earlier pages stay reachable by swiping.
                            vp.setCurrentItem(4);
                            // The dialog is closed only after the adapter is set, so the pager is
                            // ready when it disappears.
                            DialogUtil.dismissLoadDialog();

                        } else {
                            DialogUtil.dismissLoadDialog();
                            NewToast.showMyToast(Toast.makeText(Map_RouteActivity.this, editResponse.getMsg(), Toast.LENGTH_SHORT), 1000);
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.dismissLoadDialog();
                        // Every failure of the call, not only a timeout, shows this same message.
                        NewToast.showMyToast(Toast.makeText(Map_RouteActivity.this, "服务器连接超时", Toast.LENGTH_SHORT), 1000);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void showFinishDialog() {

        // Cancel only closes the dialog; confirm closes it and finishes the activity, dropping
        // whatever the pages wrote into drvroute.
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("确定退出")
                .setMessage("确定退出“添加常用出行”流程吗？\n相关编辑内容将不会保存。")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {

                    dialog.dismiss();
                    finish();
                })
                .show();

    }




    //定位监听
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null result or one with an error code (no permission, no signal) is only logged;
            // the map keeps its current view.
            if (null != loc && loc.getErrorCode() == 0) {
                //解析定位结果
                if (mMapView == null) {
                    // No marker or camera move is made unless the map view exists.
                    return;
                }
                //定位回调成功，添加图标
                aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.map_icon_pro))
                        .position(new LatLng(loc.getLatitude(), loc.getLongitude())));

                //将地图移动到定位点
                CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 16);
                // Every successful fix adds another marker and animates to zoom 16 on it,
                // replacing the default view set in initViews.
                aMap.animateCamera(mCameraUpdate);


            } else {
                // A failed fix leaves the map and markers unchanged.
                ViseLog.d("定位失败");
            }


        }
    };

    //生命周期接管
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        if (null != locationClient) {
            // Releases the location client after the map; the null check skips this if
            // initMyLocation returned no client.
            locationClient.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mMapView.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            showFinishDialog();

            // Returning true consumes the back key, so the activity closes only through the
            // dialog's confirm action.
            return true;

        }

        // Other keys keep the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
