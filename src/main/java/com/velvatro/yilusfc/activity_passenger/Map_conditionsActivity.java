/*
 * Lets a passenger set up a trip on a map: start and end points, departure time, seat count and
 * route name, all gathered in one Matching_pas object that is sent to matchRoute. With no match in
 * the intent, a location fix moves the camera, the camera-finish callback reverse-geocodes the map
 * centre, and the geocode listener writes that address and point into match as the start; with a
 * match passed in, its fields fill the views instead. Addresses picked in SelectAddressActivity
 * come back to selectaddress as RxBus events. The ismove flag, shared by the click handlers and
 * the camera listener, keeps a reverse geocode from overwriting a picked start.
 */
package com.velvatro.yilusfc.activity_passenger;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bigkoo.pickerview.TimePickerView;
import com.eggsy.rxbus.RxBus;
import com.eggsy.rxbus.ThreadMode;
import com.eggsy.rxbus.annotation.EventSubscribe;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.activity_common.SelectAddressActivity;
import com.velvatro.yilusfc.model.MatchingResponse;
import com.velvatro.yilusfc.model.Matching_pas;
import com.velvatro.yilusfc.model.SelectAddress;
import com.velvatro.yilusfc.tools.MapUtil;
import com.velvatro.yilusfc.tools.TimeUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class Map_conditionsActivity extends BaseActivity {
    private APIService netService;
    // 地图控制器
    private AMap aMap;
    /**
     * Reverse geocoder whose results arrive in listener; it is created and wired up at the start
     * of initViews, before any camera change can issue a query.
     */
    private GeocodeSearch geocoderSearch;
    // 是否拖动
    private boolean ismove = true;

    // 地图展示视图
    private MapView mMapView = null;
    // 编辑框
    private EditText etName;
    // 请求参数类
    private Matching_pas match;
    // 时间选择窗口
    private TimePickerDialog mDialogHourMinute;
    // 出发点TextView
    private TextView tv_startaddress;
    // 结束点TextView
    private TextView tv_endaddress;
    // 出行时间Textview
    private TextView tv_today;
    // 出行人数TExtview
    private TextView tv_count;
    /**
     * Read from the intent, but replaced by the user id stored in match when a match is passed in.
     */
    private String userid;
    // 声明AMapLocationClient类对象
    private AMapLocationClient locationClient;

    @Override
    public int getLayout() {
        return R.layout.activity_route_pas;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mMapView is only created in initViews, so this relies on initViews having run first.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("我要出行");
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(listener);
        netService = createNetService(APIService.class);
        // Registration lets selectaddress receive SelectAddress events; it is undone in onDestroy.
        RxBus.register(this);
        // 设置软件盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // setSoftInputMode replaces the whole mode value rather than adding to it, so after this
        // second call only the pan adjustment is in effect.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        userid = getIntent().getStringExtra("userid");
        // 创建显示地图的View并放入界面中
        mMapView = new MapView(this);
        // 在activity执行onCreate时执行mMapView.onCreate，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
        // 获取地图控制器
        aMap = mMapView.getMap();
        // 设置地图种类
        aMap.setMapType(5);
        aMap.setMyLocationEnabled(false);// 设置是否可以显示定位小蓝点，用于满足只想使用定位，不想使用定位小蓝点的场景，
        UiSettings mUiSettings = aMap.getUiSettings();// 实例化UiSettings类对象
        mUiSettings.setScaleControlsEnabled(false); // 隐藏比例尺
        mUiSettings.setMyLocationButtonEnabled(false); // 隐藏定位按钮
        mUiSettings.setZoomControlsEnabled(false); // 隐藏放大缩小按钮
        mUiSettings.setCompassEnabled(false); // 隐藏指南针

        // 将地图显示的view添加到地图区域中
        RelativeLayout.LayoutParams paramsMap = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout mapLayout = findViewById(R.id.mapview);
        // The map view is built in code and added to the mapview container, filling it in both
        // directions.
        mapLayout.addView(mMapView, paramsMap);

        // 移动地图到初始位置
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(24.4795132358, 118.0894773555)));

        // 禁止地图点击
        findViewById(R.id.ll_head).setOnClickListener(v -> {
        });
        // 编辑框
        etName = findViewById(R.id.et_name);
        // 起始地址
        tv_startaddress = findViewById(R.id.tv_startaddress);
        // Picker type 0 marks a start address; selectaddress uses the same value to decide which
        // field the returned address fills.
        tv_startaddress.setOnClickListener(v -> {
            // 设置地图不移动
            ismove = false;
            Intent intent = new Intent(Map_conditionsActivity.this, SelectAddressActivity.class);
            intent.putExtra("userid", userid);
            intent.putExtra("type", 0);
            startActivity(intent);
        });
        // 结束地址
        tv_endaddress = findViewById(R.id.tv_endaddress);
        tv_endaddress.setOnClickListener(v -> {
            // 设置地图不移动
            ismove = false;
            Intent intent = new Intent(Map_conditionsActivity.this, SelectAddressActivity.class);
            intent.putExtra("userid", userid);
            intent.putExtra("type", 1);
            startActivity(intent);
        });
        // 时间选择
        tv_today = findViewById(R.id.tv_today);
        tv_today.setOnClickListener(v -> {
            //时间选择器
            Calendar startDate = Calendar.getInstance();
            // 开始时间为当前时间的5分钟后
            startDate.setTimeInMillis(System.currentTimeMillis() + (5 * 60 * 1000));
            Calendar endDate = Calendar.getInstance();
            // 结束时间为当前时间的7天后
            endDate.setTimeInMillis(System.currentTimeMillis() + (24 * 60 * 60 * 7 * 1000));
            // The selectable range runs from now plus 300,000 ms (5 minutes) to now plus
            // 604,800,000 ms (7 days). The chosen date is stored in match with format1 and its
            // time with format2, and the label joins TimeUtil.Day with that time. setType shows
            // only the month, day, hour and minute wheels; year and second are hidden, and the six
            // labels follow the same order.
            TimePickerView pvTime = new TimePickerView.Builder(Map_conditionsActivity.this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // 保存时间
                    match.setDepart_date(TimeUtil.format1.format(date.getTime()));
                    match.setDepart_time(TimeUtil.format2.format(date.getTime()));
                    // 展示时间
                    String today = TimeUtil.Day(date.getTime(), TimeUtil.format3.format(date.getTime())) + "    " + TimeUtil.format2.format(date.getTime());
                    tv_today.setText(today);
                }
            }).setType(new boolean[]{false, true, true, true, true, false})
                    .setCancelText("取消").setSubmitText("确定").setContentSize(17).setTitleSize(15).setTitleText("请选择出行时间")
                    .setOutSideCancelable(false).isCyclic(false).setTitleColor(getResources().getColor(R.color.gray_666666)).setSubmitColor(getResources().getColor(R.color.blue_FF008CE6))
                    .setCancelColor(getResources().getColor(R.color.blue_FF008CE6)).setTitleBgColor(getResources().getColor(R.color.white_FFFFFFFF)).setBgColor(getResources().getColor(R.color.white_FFFFFFFF))
                    .setTextColorCenter(getResources().getColor(R.color.blue_FF008CE6)).setTextColorOut(getResources().getColor(R.color.gray_999999))
                    .setRangDate(startDate, endDate).setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).isDialog(false).build();
            pvTime.setDate(Calendar.getInstance());
            pvTime.show();

        });
        // 出行人数
        tv_count = findViewById(R.id.tv_count);
        tv_count.setOnClickListener(v -> showMenuDialog());
        // 匹配司机
        Button btn_match = findViewById(R.id.btn_match);
        // Until selectaddress has stored a non-zero destination latitude and longitude, the button
        // opens the destination picker (type 1) instead of matching. The route name is copied from
        // etName only at submit time.
        btn_match.setOnClickListener(v -> {
            if (match.getDest_latitude()!=0.0&&match.getDest_longitude()!=0.0){
                match.setRoute_name(etName.getText().toString());
                match();
            }else{
                // 设置地图不移动
                ismove = false;
                Intent intent = new Intent(Map_conditionsActivity.this, SelectAddressActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        // 对地图状态改变监听
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Only the label changes while the camera moves; no query is sent until the move
                // finishes.
                if (ismove) {
                    tv_startaddress.setText("正在获取起点位置");
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (ismove) { // 设置获取起点位置
                    // Reads the camera target at the moment the move ends; the 100 passed with it
                    // is the search radius of the reverse-geocode query.
                    LatLng target = aMap.getCameraPosition().target;
                    // 设置获取位置的范围
                    RegeocodeQuery query = new RegeocodeQuery(
                            new LatLonPoint(target.latitude, target.longitude), 100, GeocodeSearch.AMAP);
                    // 地址查询
                    geocoderSearch.getFromLocationAsyn(query);
                }
                // Resetting here means one false ismove suppresses exactly one finished camera
                // move, for example the animation to a start address chosen in the picker.
                ismove = true;
            }
        });
        // 获取传过来的参数
        match = (Matching_pas) getIntent().getSerializableExtra("match");
        if (match == null) { //如果没有传递参数，则初始化参数并取定位
            // New-request defaults: one passenger and a departure 300,000 ms (5 minutes) from now,
            // the same as the picker's lower bound, with date and time in the same two formats
            // onTimeSelect uses.
            match = new Matching_pas();
            match.setUser_id(userid);
            match.setPassenger_count("1");
            match.setDepart_date(TimeUtil.format1.format(System.currentTimeMillis() + (5 * 60 * 1000)));
            match.setDepart_time(TimeUtil.format2.format(System.currentTimeMillis() + (5 * 60 * 1000)));
            tv_today.setText(TimeUtil.Day(System.currentTimeMillis() + (5 * 60 * 1000), "") + "  " + TimeUtil.format2.format(System.currentTimeMillis() + (5 * 60 * 1000)));
            // Location is requested only in this branch; the fix reaches locationListener, whose
            // camera move leads to the reverse geocode that sets the start.
            locationClient = MapUtil.initMyLocation(locationListener, this);
            // 设置定位蓝点style
            MapUtil.setupLocationStyle(aMap);
            // 启动定位
            MapUtil.startLocation(locationClient);
        } else { //若已传入参数，不需要取定位数据
            userid = match.getUser_id();
            tv_startaddress.setText(match.getDeparture());
            tv_endaddress.setText(match.getDestination());
            etName.setText(match.getRoute_name());
            tv_count.setText(match.getPassenger_count() + "人");
            // A ParseException from a malformed depart date is only printed, so tv_today keeps its
            // layout text.
            try {
                if (match.getDepart_date() != null)
                    tv_today.setText(TimeUtil.Day(TimeUtil.format1.parse(match.getDepart_date()).getTime(), "") + "  " + match.getDepart_time());
                else
                    tv_today.setText("今天");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Centres on the stored start point at zoom 17. ismove is still true here, so when
            // this animation ends the camera listener reverse-geocodes the centre and rewrites the
            // departure.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(match.getDep_latitude(), match.getDep_longitude()), 17));
        }
    }

    private void showMenuDialog() {
        // 出行人数
        final String[] items = new String[]{"1人", "2人", "3人", "4人"};
        QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(this);
        // which is the zero-based item index, so picking "3人" (which = 2) stores "3" while the
        // label text is shown unchanged.
        builder.addItems(items, (dialog, which) -> {
            dialog.dismiss();
            tv_count.setText(items[which]);
            match.setPassenger_count(String.valueOf(which + 1));
        })
                .show();
    }

    // 坐标与地址转换
    GeocodeSearch.OnGeocodeSearchListener listener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) { // 获取当前位置
            // Accepts the result only when it is non-null and the return code is the library's
            // success code.
            if (regeocodeResult != null && i == AMapException.CODE_AMAP_SUCCESS) {
                String start = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                // Strips the province, city, district and township text from the formatted address
                // to leave a shorter label. If the formatted address consisted of only those
                // parts, the result is "" and the full formatted address is used instead.
                start = start.replace(regeocodeResult.getRegeocodeAddress().getProvince(), "");
                start = start.replace(regeocodeResult.getRegeocodeAddress().getCity(), "");
                start = start.replace(regeocodeResult.getRegeocodeAddress().getDistrict(), "");
                start = start.replace(regeocodeResult.getRegeocodeAddress().getTownship(), "");

                if ("".equals(start)) start = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                if ("".equals(start)) start = "未知地址";
                tv_startaddress.setText(start);
                match.setDeparture(start);
                // The stored coordinates are those of the query point, that is, the camera centre,
                // not a position taken from the geocoder's answer.
                match.setDep_latitude(regeocodeResult.getRegeocodeQuery().getPoint().getLatitude());
                match.setDep_longitude(regeocodeResult.getRegeocodeQuery().getPoint().getLongitude());
            } else {
                Toast.makeText(Map_conditionsActivity.this, "抱歉暂无数据", Toast.LENGTH_LONG).show();
                // On failure match keeps its previous departure and coordinates; only the label
                // changes.
                tv_startaddress.setText("位置异常");
            }
        }
    };
    // 声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A result with an error code (no permission, no signal) carries no position.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                // A fix that arrives when no map view exists is dropped. Otherwise a marker goes
                // at the fix and the camera animates there at zoom 16, which, with ismove true,
                // triggers the reverse geocode that fills in the start.
                if (mMapView == null) {
                    return;
                } else {
                    aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_pro))
                            .position(new LatLng(aMapLocation.getLatitude(),
                                    aMapLocation.getLongitude())));

                    CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 16);
                    aMap.animateCamera(mCameraUpdate);
                }
            } else {
                ViseLog.d("定位失败");
            }
        }
    };
    /**
     * Bus callback delivered on the main thread. Type 0 sets the start and recentres the map, type
     * 1 sets the destination without moving the map, and any other type is ignored.
     */
    @EventSubscribe(tmode = ThreadMode.MainThread)
    public void selectaddress(SelectAddress address) {
        ViseLog.d(address);
        if (address.getType() == 0) {
            tv_startaddress.setText(address.getName());
            match.setDeparture(address.getName());
            match.setDep_latitude(address.getLatitude());
            match.setDep_longitude(address.getLongitude());
            // 调整中心位置
            CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    new LatLng(address.getLatitude(), address.getLongitude()), 16);
            // ismove was set false before the picker opened, so when this move finishes no reverse
            // geocode replaces the picked name.
            aMap.animateCamera(mCameraUpdate);
        } else if (address.getType() == 1) {
            tv_endaddress.setText(address.getName());
            match.setDestination(address.getName());
            match.setDest_latitude(address.getLatitude());
            match.setDest_longitude(address.getLongitude());
        }
    }

    // 匹配路线
    private void match() {
        // Sends the whole match object as built so far; the network call runs on the io scheduler
        // and the callbacks run on the main thread.
        netService.matchRoute(match).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MatchingResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(Map_conditionsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MatchingResponse matching) {
                        if (matching.getCode() == 1) {
                            // The response is passed through a static field on MatchingActivity,
                            // set before startActivity so it is in place when that screen starts;
                            // the request itself goes along as the serializable "match" extra.
                            MatchingActivity.matchresponse = matching;
                            Intent intent = new Intent(Map_conditionsActivity.this, MatchingActivity.class);
                            intent.putExtra("userid", userid);
                            intent.putExtra("match", match);
                            startActivity(intent);
                            // Finishing this screen leads to onDestroy, which releases the map
                            // view, the bus registration and the location client.
                            finish();
                        } else {
                            // Any code other than 1 only shows the server's message; the screen
                            // and match stay as they are so the user can retry.
                            Toast.makeText(Map_conditionsActivity.this, matching.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        RxBus.unRegister(this);
        // locationClient is created only when no match was passed in, hence the null check.
        if (locationClient != null)
            locationClient.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }
}
