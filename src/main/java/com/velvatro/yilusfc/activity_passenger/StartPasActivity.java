/*
 * Shows a passenger's booked ride on a map and keeps polling its status until the trip is over.
 * initViews builds the map, the location client, the date grid and a footer through setUI, and
 * getpasroute then draws the route, the markers and the driver card. onResume starts a 3-second
 * interval that calls getstatus. Each status response uploads the last known location and,
 * depending on the order status, swaps to the in-progress footer once, moves the driver's marker,
 * or hands off to Finish_pasActivity. orderid (changed by grid taps), the shared arrive request
 * (filled by the location listener) and the menu items are state that several methods read and
 * rewrite. onPause stops location and polling, and onResume restarts both.
 */
package com.velvatro.yilusfc.activity_passenger;

import agency.tango.android.avatarview.AvatarPlaceholder;
import agency.tango.android.avatarview.views.AvatarView;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.eggsy.rxbus.RxBus;
import com.eggsy.rxbus.ThreadMode;
import com.eggsy.rxbus.annotation.EventSubscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BackDialogActivity;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.adapter.StartDate_pas_Adapter;
import com.velvatro.yilusfc.model.CancelRequest;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.CreateOrderResponse;
import com.velvatro.yilusfc.model.PasArriveRequest;
import com.velvatro.yilusfc.model.PasOrderResponse;
import com.velvatro.yilusfc.model.PasTripResponse;
import com.velvatro.yilusfc.model.Passtatus;
import com.velvatro.yilusfc.model.PubRouteResponse;
import com.velvatro.yilusfc.model.TotalDetailListBean;
import com.velvatro.yilusfc.tools.AMapUtil;
import com.velvatro.yilusfc.tools.DialogUtil;
import com.velvatro.yilusfc.tools.MapUtil;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.TimeUtil;
import com.velvatro.yilusfc.tools.ViewUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * base_title, base_tv_right, createNetService, bindUntilEvent, getLayout and initViews are not
 * declared here and come from BaseActivity.
 */
public class StartPasActivity extends BaseActivity {
    /**
     * Assigned only in the not-started branch of setUI, so it stays null when the screen opens
     * with status 2; arrive() checks for null before hiding it.
     */
    private Button btn_arrive;
    /**
     * Footer container, looked up on the first setUI call and emptied on later ones so that only
     * one footer layout is ever inside it.
     */
    private LinearLayout mLinearLayout;
    private AMap aMap;
    private MapView mMapView = null;
    /**
     * The home list assigns it before the activity starts; setUI loads it when it does not hold
     * the order.
     */
    public static PasOrderResponse.DataBean route;
    private String userid, orderid;
    /**
     * Reused buffer of route points, cleared before each redraw so an earlier route's points never
     * join the new polyline.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    private TextView tv_money;
    private APIService netService;
    /**
     * One request object shared by three paths: locationListener writes the last address, latitude
     * and longitude, while arrive() and updateposition() send it. Each send therefore carries the
     * newest fix, or unset location fields before the first fix arrives.
     */
    private PasArriveRequest arrive = new PasArriveRequest();
    /**
     * Created once in initViews; cancel() overwrites its order, user and reason on every call.
     */
    private CancelRequest cancel;
    /**
     * Guard so that setUI(2) runs only on the first poll reporting status 2, not again every 3
     * seconds while the trip is in progress.
     */
    private boolean isstart = true;
    /**
     * The five preference icon slots, in the order initViews adds them; getpasroute fills slot i
     * from preference i.
     */
    private List<ImageView> imgview = new ArrayList<>();
    /**
     * True means the next valid location fix draws the passenger marker. getpasroute sets it back
     * to true when it redraws the map, so the marker returns after aMap.clear removes it.
     */
    private boolean islocation = true;
    /**
     * Polling subscriber, rebuilt in every onResume because a disposed observer cannot be
     * subscribed again.
     */
    private DisposableObserver<Long> disposableObserver;
    /**
     * Recreated in onResume and cleared in onPause, onDestroy and on the forced-offline response;
     * it holds the polling observer.
     */
    private CompositeDisposable mCompositeDisposable;
    private AMapLocationClient locationClient;//声明locationClient对象
    private StartDate_pas_Adapter startdate;
    private GridView gv_date;
    /**
     * Last created instance, used by the static finishActivity so that other screens can close
     * this one.
     */
    private static StartPasActivity instance;
    /**
     * Built in getpasroute from the driver's area code and number; null until a trip detail
     * response has been handled.
     */
    private String phone;

    @SuppressLint("CheckResult")
    @Override
    public void initViews(Bundle savedInstanceState) {
        // Set first, so finishActivity can reach this screen as soon as it is being built.
        instance = this;
        // Binds the shared load dialog to this activity; getpasroute and cancel show it and their
        // callbacks dismiss it.
        DialogUtil.createLoadDialog(this);
        // Registration lets RxBus deliver CreateOrderResponse events to pasdate; onDestroy
        // unregisters.
        RxBus.register(this);
        //软键盘默认隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Fills the @BindView fields and wires onViewClicked; the network callbacks below write
        // into those fields, so binding has to happen before any response can arrive.
        ButterKnife.bind(this);
        cancel = new CancelRequest();
        netService = createNetService(APIService.class);
        userid = getIntent().getStringExtra("userid");
        orderid = getIntent().getStringExtra("orderid");
        // Without a status extra the default 1 picks the not-started layout in setUI.
        int status = getIntent().getIntExtra("status", 1);
        // The MapView is created in code and added to the mapview layout. onCreate must get
        // savedInstanceState before getMap is called, and the later lifecycle calls are forwarded
        // in onResume, onPause, onSaveInstanceState and onDestroy.
        mMapView = new MapView(this);
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        aMap.setMapType(5);
        aMap.setMyLocationEnabled(false);
        UiSettings mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
        mUiSettings.setScaleControlsEnabled(false);//控制比例尺控件是否显示
        mUiSettings.setMyLocationButtonEnabled(false);//不显示默认的定位按钮
        mUiSettings.setZoomControlsEnabled(false);//不显示缩放
        mUiSettings.setCompassEnabled(false);//不显示指南针
        RelativeLayout.LayoutParams params_map = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout mapLayout = findViewById(R.id.mapview);
        mapLayout.addView(mMapView, params_map);
        // Fixed starting camera position, kept until getpasroute animates the camera to the trip's
        // bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(24.4795132358,
                118.0894773555)));//地图初始化

        // The client reports to locationListener; updates begin here, onPause stops them and
        // onResume starts them again.
        locationClient = MapUtil.initLocation(locationListener, this);
        MapUtil.setupLocationStyle(aMap);
        MapUtil.startLocation2(locationClient);//开始定位

        // The right title button opens AddTimeActivity for the same user and order. Its visibility
        // is later set by getpasroute from the seven-day flag and by pasdate.
        base_tv_right.setText("添加预约");
        base_tv_right.setOnClickListener((v) -> {
            Intent intent = new Intent(this, AddTimeActivity.class);
            intent.putExtra("userid", userid);
            intent.putExtra("orderid", orderid);
            startActivity(intent);
        });
        gv_date = findViewById(R.id.gv_date);
        // All check flags are cleared, then only the tapped day is marked. orderid switches to
        // that day's order, so later status polls, cancel and arrive use it.
        // The days are the grid's own list, which pasdate replaces after dates are added.
        gv_date.setOnItemClickListener((adapterView, view, i, l) -> {
            for (int k = 0; k < adapterView.getCount(); k++) {
                ((TotalDetailListBean) adapterView.getItemAtPosition(k)).setIscheck(false);
            }
            orderid = ((TotalDetailListBean) adapterView.getItemAtPosition(i)).getOrder_id();
            // getpasroute only starts a request, so the check marks below are set and redrawn
            // before its response arrives.
            getpasroute(orderid);
            ((TotalDetailListBean) adapterView.getItemAtPosition(i)).setIscheck(true);
            startdate.notifyDataSetChanged();
        });

        // The order of these adds fixes which driver preference index lands in which image view.
        imgview.add(findViewById(R.id.imgv_p1));
        imgview.add(findViewById(R.id.imgv_p2));
        imgview.add(findViewById(R.id.imgv_p3));
        imgview.add(findViewById(R.id.imgv_p4));
        imgview.add(findViewById(R.id.imgv_p5));

        // setUI picks the footer from the intent status. getstatus asks for the status at once, so
        // the screen can react before the interval's first tick 3 seconds after onResume.
        setUI(status);
        getstatus();
        //位置权限检测
        RxPermissions rxPermission = new RxPermissions(this);
        // The permission result is only logged; location updates were already started above
        // whatever the user chooses.
        rxPermission
                .requestEach(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(permission -> {
                    if (permission.granted) {//表示已经成功获取了权限
                        // `permission.name` is granted !
                        ViseLog.d("同意" + permission.name + " is granted.");
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        ViseLog.d("不同意" + permission.name + " is denied. More info should be provided.");
                    } else {
                        //表示没有获取权限
                        ViseLog.d("拒绝" + permission.name + " is denied.");
                    }
                });
        // Three entries: cancel, arrive at the pickup point, back. showMenuDialog calls arrive
        // only while there are three, and getstatus cuts the list to two once the order is taken
        // or the pickup point is reached. Status callbacks run on the main thread after initViews
        // returns, so this assignment comes before any response.
        items = new String[]{"取消订单", "到达上车点", "返回"};
        // A second immediate status request; each response runs the full handler, including a
        // position upload.
        getstatus();
    }

    /**
     * Each interval tick calls getstatus and ignores the tick count. Ticks arrive on the
     * interval's scheduler rather than the main thread, but getstatus only starts a request there,
     * and its handler runs on the main thread through observeOn. Errors and completion are only
     * logged.
     */
    private DisposableObserver<Long> getStatusPollObserver() {
        return new DisposableObserver<Long>() {
            @Override
            public void onNext(Long value) {
                getstatus();
            }

            @Override
            public void onError(Throwable e) {
                ViseLog.d("DisposableObserver onError, threadId=" + Thread.currentThread().getId() + ",reason=" + e.getMessage());
            }

            @Override
            public void onComplete() {
                ViseLog.d("DisposableObserver onComplete, threadId=" + Thread.currentThread().getId());
            }
        };
    }

    /**
     * Status 2 gives the in-progress footer: the date grid is hidden and the trip is reloaded. Any
     * other value gives the not-started footer with cancel and arrive buttons and the grid shown.
     * Each call replaces the footer's content and points tv_money at the new footer, where
     * getpasroute writes the price.
     */
    private void setUI(int status) {
        if (status == 2) {
            base_title.setText("行程进行中");
            gv_date.setVisibility(View.GONE);
            getpasroute(orderid);//行程进行中重新获取路线
            if (mLinearLayout == null)
                mLinearLayout = findViewById(R.id.ll_foot);
            else
                mLinearLayout.removeAllViews();
            // Inflated with attachToRoot false and added explicitly, so the footer holds exactly
            // this one layout.
            View foot = LayoutInflater.from(this).inflate(R.layout.contain_start_pas2, mLinearLayout, false);
            mLinearLayout.addView(foot);
            tv_money = foot.findViewById(R.id.tv_money);
            // Looked up from the whole activity and found in the footer just added. Pay opens
            // Finish_pasActivity with status 3 and status1 1 for the current orderid.
            Button btn_pay = findViewById(R.id.btn_pay);
            btn_pay.setOnClickListener((v) -> {
                Intent intent = new Intent(this, Finish_pasActivity.class);
                intent.putExtra("status", 3);
                intent.putExtra("status1", 1);
                intent.putExtra("userid", userid);
                intent.putExtra("orderid", orderid);
                startActivity(intent);
            });
            // The "more" entry opens showMenuDialog, whose choices depend on the current items
            // array.
            TextView tv_more = findViewById(R.id.tv_more);
            tv_more.setOnClickListener((v) -> showMenuDialog());
        } else {
            //行程未开始
            base_title.setText("行程未开始");
            gv_date.setVisibility(View.VISIBLE);
            // The home list hands the order's days in route. Other starters hold only the
            // order id (route is then null, or another order's), so the days are loaded.
            if (holds(route))
                showdates();
            else
                getroute();
            if (mLinearLayout == null)
                mLinearLayout = findViewById(R.id.ll_foot);
            else
                mLinearLayout.removeAllViews();
            View foot = LayoutInflater.from(this).inflate(R.layout.contain_start_pas1, mLinearLayout, false);
            mLinearLayout.addView(foot);
            tv_money = foot.findViewById(R.id.tv_money);
            Button btn_cancel = findViewById(R.id.btn_cancel);
            // throttleFirst drops taps for 3 seconds after each accepted one. With taps at 0 s, 1
            // s and 2.5 s, only the first opens the dialog, and a tap at 3.5 s opens it again.
            RxView.clicks(btn_cancel)
                    .throttleFirst(3, TimeUnit.SECONDS)
                    .subscribe((aVoid) -> showCancelDialog());
            btn_arrive = findViewById(R.id.btn_arrive);
            // Throttled the same way, so a burst of taps sends only one arrive request.
            RxView.clicks(btn_arrive)
                    .throttleFirst(3, TimeUnit.SECONDS)
                    .subscribe((aVoid) -> arrive());//到达上车点
        }
    }

    /**
     * Whether the order list holds this screen's order.
     */
    private boolean holds(PasOrderResponse.DataBean bean) {
        // A null bean or a null day list gives false. For days with order ids A and B and orderid
        // B, the loop returns true at the second day.
        if (bean != null && bean.getTotal_detail_list() != null)
            for (TotalDetailListBean day : bean.getTotal_detail_list())
                if (day.getOrder_id().equals(orderid))
                    return true;
        return false;
    }

    /**
     * Shows the days of route in the grid with this order's day checked, and loads its trip.
     */
    private void showdates() {
        // Callers check holds(route) first, so route and its list are non-null here. Exactly the
        // days whose id equals orderid are checked, and the adapter wraps route's own list, so
        // grid taps change these same objects.
        for (TotalDetailListBean day : route.getTotal_detail_list())
            day.setIscheck(day.getOrder_id().equals(orderid));
        getpasroute(orderid);
        startdate = new StartDate_pas_Adapter(this, route.getTotal_detail_list());
        gv_date.setAdapter(startdate);
    }

    /**
     * Finds this order among the passenger's upcoming trips (the home list's call). Without it
     * only the order's trip is loaded.
     */
    private void getroute() {
        // Asks for the user's trips, whatever their date, and scans every bean when the code is 1;
        // when several hold orderid, the last one wins. If none does, route keeps its earlier
        // value, holds fails, and only the trip details are loaded. On a request error only a
        // toast shows and no trip detail is requested from this path.
        netService.gettodaytrip(userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<PasOrderResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(response -> {
                    if (response.getCode() == 1)
                        for (PasOrderResponse.DataBean bean : response.getData())
                            if (holds(bean))
                                route = bean;
                    if (holds(route))
                        showdates();
                    else
                        getpasroute(orderid);
                }, e -> Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show());
    }

    @OnClick({R.id.imgv_notice, R.id.imgv_phone})
    public void onViewClicked(View view) {
        // Each tap requests CALL_PHONE again. Once it is granted, ACTION_CALL places the call
        // straight to phone, which, unlike ACTION_DIAL, skips the dialer's confirmation; when it
        // is refused, nothing happens.
        if (view.getId() == R.id.imgv_phone) {
            //检测拨号权限
            RxPermissions rxPermission = new RxPermissions(this);
            rxPermission
                    .requestEach(Manifest.permission.CALL_PHONE)
                    .subscribe(permission -> {
                        if (permission.granted) {//表示已经成功获取了权限
                            // `permission.name` is granted !
                            ViseLog.d("同意" + permission.name + " is granted.");
                            //phone已带"+"前缀
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Checks the permission again right before startActivity, returning
                            // without a call when it is not held.
                            if (ActivityCompat.checkSelfPermission(this,
                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            startActivity(intent);
                        }
                    });
        }
    }

    /**
     * Called for each location fix from the client built in initViews. A valid fix refreshes the
     * location fields of arrive, and the first valid fix after each route redraw also places the
     * passenger marker.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A result with an error code (no permission, no signal) carries no position.
            if (loc != null && loc.getErrorCode() == 0) {
                if (mMapView == null)
                    return;
                // A fix with latitude 0 still updates arrive but places no marker. islocation then
                // limits the marker to one per redraw.
                if (islocation && loc.getLatitude() != 0) {
                    aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.mipmap.map_icon_pro))
                            .position(new LatLng(loc
                                    .getLatitude(), loc
                                    .getLongitude())));
                    islocation = false;
                }
                arrive.setLast_address(loc.getAddress());
                arrive.setLast_lat(loc.getLatitude());
                arrive.setLast_lon(loc.getLongitude());
            } else
                ViseLog.d("定位失败");
        }
    };

    /**
     * Shows the load dialog and fetches the trip detail for the given order. onComplete or onError
     * dismisses the dialog, so it also closes when the code is not 1. A successful response
     * redraws the route, the start and end markers and the camera, then fills the driver card,
     * phone, price, badges, preference icons and the add button's visibility.
     */
    private void getpasroute(String orderid) {
        DialogUtil.showLoadDialog("数据加载中。。。");//加载
        netService.getpastripdetails(userid, orderid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<PasTripResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<PasTripResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull PasTripResponse trip) {
                        if (trip != null) {
                            if (trip.getCode() == 1) {
                                // Overlays are wiped only for order status 0 or 1; for any other
                                // status the new polyline and markers are drawn over the existing
                                // ones.
                                if (trip.getData().getOrder_status() == 0 || trip.getData().getOrder_status() == 1)
                                    aMap.clear();
                                //画线
                                islocation = true;
                                latLngs.clear();
                                // Way points are added in list order, which is the order the
                                // polyline follows.
                                for (int i = 0; i < trip.getData().getLine_way_points_list().size(); i++) {
                                    latLngs.add(new LatLng(trip.getData().getLine_way_points_list().get(i).getLat(), trip.getData()
                                            .getLine_way_points_list().get(i).getLon()));
                                }
                                aMap.addPolyline(new PolylineOptions()
                                        .addAll(latLngs)
                                        .color(getResources().getColor(R.color.blue_B36D9DBC))
                                        .width(20));

                                LatLng start = new LatLng(trip.getData().getEstimate_dep_latitude(), trip.getData().getEstimate_dep_longitude());
                                LatLng end = new LatLng(trip.getData().getEstimate_dest_latitude(), trip.getData().getEstimate_dest_longitude());
                                // AMapUtil.movecamera supplies the bounds for the estimated start
                                // and end, and the camera animates to them with 200 pixels of
                                // padding.
                                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(AMapUtil.movecamera(start, end), 200));
                                aMap.addMarker(new MarkerOptions().position(new LatLng(trip.getData().getEstimate_dep_latitude(), trip.getData().getEstimate_dep_longitude()))
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_start)));
                                aMap.addMarker(new MarkerOptions().position(new LatLng(trip.getData().getEstimate_dest_latitude(), trip.getData().getEstimate_dest_longitude()))
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_end)));

                                // While the driver's head image loads, an AvatarPlaceholder built
                                // from the driver's name is shown, and the loaded image is cropped
                                // to a circle.
                                Glide.with(StartPasActivity.this).load(trip.getData().getDriver_head_image())
                                        .apply(RequestOptions.circleCropTransform()
                                                .placeholder(new AvatarPlaceholder(trip.getData().getDriver_name(), 40, ""))
                                                .fitCenter()).into(imgvHead);
                                tvName.setText(trip.getData().getDriver_name());
                                // Only gender 2 shows icon_girl; 1 and every other value show
                                // icon_boy.
                                if (trip.getData().getDriver_gender() == 1)
                                    imgvSex.setImageResource(R.mipmap.icon_boy);
                                else if (trip.getData().getDriver_gender() == 2)
                                    imgvSex.setImageResource(R.mipmap.icon_girl);
                                else
                                    imgvSex.setImageResource(R.mipmap.icon_boy);
                                tvCarband.setText(trip.getData().getVehicle_brand());
                                tvCarno.setText(trip.getData().getVehicle_plate_number());
                                // The departure date is parsed with TimeUtil.format1 and
                                // TimeUtil.Day builds the label from it. A parse failure is only
                                // printed, tvToday keeps its old text, and the rest of the card is
                                // still filled.
                                try {
                                    Date date1 = TimeUtil.format1.parse(trip.getData().getEstimate_depart_date());
                                    String today = TimeUtil.Day(date1.getTime(), trip.getData().getEstimate_depart_date());
                                    tvToday.setText(today);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                tvTime.setText(trip.getData().getEstimate_depart_time());
                                tvAddressstart.setText(trip.getData().getEstimate_departure());
                                tvAddressstart.setMaxEms(10);
                                tvAddressend.setText(trip.getData().getEstimate_destination());
                                tvAddressend.setMaxEms(10);
                                //司机电话
                                phone = "+" + trip.getData().getDriver_area_code() + trip.getData().getDriver_phone();
                                tv_money.setText(trip.getData().getEstimate_price());
                                // The badges are only ever made visible here, so once shown they
                                // stay visible through later loads.
                                if (trip.getData().getDriver_certification_flag() == 1)
                                    StartPasActivity.this.findViewById(R.id.imgv_f1).setVisibility(View.VISIBLE);
                                if (trip.getData().getDriver_profession_flag() == 1)
                                    StartPasActivity.this.findViewById(R.id.imgv_f2).setVisibility(View.VISIBLE);
                                // Preference i loads into imgview slot i; only the first five get
                                // one of the slots added in initViews.
                                for (int i = 0; i < trip.getData().getDriver_preference_list().size() && i < imgview.size(); i++) {
                                    // Slots beyond the list's size are not touched: with three
                                    // preferences, slots 4 and 5 keep whatever they showed before.
                                    Glide.with(StartPasActivity.this).load(trip.getData().getDriver_preference_list().get(i)
                                            .getPreference_image_url())
                                            .apply(RequestOptions.circleCropTransform())
                                            .into(imgview.get(i));
                                }
                                tvProfession.setText(trip.getData().getDriver_profession_name());
                                tvIndustry.setText(trip.getData().getDriver_industry_code());
                                //未来7天未约满时显示添加预约
                                if (trip.getData().getIs_later_7_day_all_book() == 0)
                                    base_tv_right.setVisibility(View.VISIBLE);
                                else
                                    base_tv_right.setVisibility(View.GONE);
                            } else
                                Toast.makeText(StartPasActivity.this, trip.getMsg(), Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(StartPasActivity.this, "数据解析异常", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ViseLog.d(e);
                        DialogUtil.dismissLoadDialog();
                        Toast.makeText(StartPasActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        DialogUtil.dismissLoadDialog();
                    }
                });
    }

    private void getstatus() {
        // Each response calls updateposition before the code is checked, so every poll also
        // uploads the location held in arrive. With code 1, the order status decides how the
        // screen changes; code 91000 shuts down location and polling.
        netService.passtatus(userid, orderid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Passtatus>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Passtatus>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Passtatus status) {
                        ViseLog.d(status.getData());
                        updateposition();
                        if (status.getCode() == 1) {
                            switch (status.getData().getOrder_status()) {
                                case 1://已抢单
                                    // btn_arrive is null when the screen opened with status 2,
                                    // since only the not-started branch of setUI sets it.
                                    btn_arrive.setVisibility(View.GONE);
                                    // With two items, menu index 1 is "back", and showMenuDialog's
                                    // length check then skips arrive.
                                    items = new String[]{"取消订单", "返回"};
                                    break;
                                case 2://行程开始
                                    // Swaps to the in-progress footer once; later polls only
                                    // update the driver's marker.
                                    if (isstart) {
                                        setUI(2);
                                        isstart = false;
                                    }
                                    // The driver's marker is placed or moved only when
                                    // location_code is 1.
                                    if (status.getData().getDriver_pos().getLocation_code() == 1) {
                                        // On first use the marker is added at the driver's last
                                        // position with the default icon. The marker layout is
                                        // inflated, Glide loads the head image into its ImageView,
                                        // and only then does the icon change.
                                        if (drvmarker == null) {
                                            View v = LayoutInflater.from(StartPasActivity.this).inflate(R.layout.marker, null);
                                            ImageView imgv_marker = v.findViewById(R.id.imgv_marker);
                                            drvmarker = aMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(
                                                            status.getData().getDriver_pos().getLast_lat(),
                                                            status.getData().getDriver_pos().getLast_lon())));
                                            Glide.with(StartPasActivity.this).load(status.getData().getDriver_head_image_url())
                                                    .apply(RequestOptions.circleCropTransform())
                                                    .into(new DrawableImageViewTarget(imgv_marker) {
                                                        @Override
                                                        public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                            super.onResourceReady(resource, transition);
                                                            // The inflated view, now holding the circular
                                                            // avatar, is turned into a bitmap through
                                                            // ViewUtil.getViewBitmap and becomes the marker's
                                                            // icon.
                                                            drvmarker.setIcon(BitmapDescriptorFactory.fromBitmap(ViewUtil.getViewBitmap(v)));
                                                        }
                                                    });
                                        } else {
                                            // Later polls move the existing marker, and setToTop
                                            // keeps it above the route markers.
                                            drvmarker.setPosition(new LatLng(
                                                    status.getData().getDriver_pos().getLast_lat(),
                                                    status.getData().getDriver_pos().getLast_lon()));
                                            drvmarker.setToTop();
                                        }
                                    }
                                    break;
                                case 3://行程结束
                                case 4://待支付
                                case 8://已支付
                                case 9://已评价
                                    // The load dialog belongs to this activity, so it is dismissed
                                    // before the hand-off. Finish_pasActivity gets the actual
                                    // status, and finish() leads to onPause and onDestroy, which
                                    // stop the polling.
                                    DialogUtil.dismissLoadDialog();
                                    ViseLog.d(status.getData().getOrder_status());
                                    Intent intent = new Intent(StartPasActivity.this, Finish_pasActivity.class);
                                    intent.putExtra("status", status.getData().getOrder_status());
                                    intent.putExtra("userid", userid);
                                    intent.putExtra("orderid", orderid);
                                    startActivity(intent);
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                            // Once the pickup point is reached, the arrive entry is dropped from
                            // the menu whatever the order status.
                            if (status.getData().getReach_geton_point() == 1) {//已到达上车点
                                items = new String[]{"取消订单", "返回"};
                            }
                        } else if (status.getCode() == 91000) {//被迫下线
                            // Opens BackDialogActivity, then stops location updates and disposes
                            // the poll so that no further requests are sent; this activity itself
                            // stays open.
                            startActivity(new Intent(StartPasActivity.this, BackDialogActivity.class));
                            if (locationClient != null)
                                locationClient.onDestroy();
                            mCompositeDisposable.clear();
                            if (disposableObserver != null)
                                disposableObserver.dispose();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(StartPasActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void cancel(String reason) {
        // orderid is whichever day was last tapped in the grid, or the intent's order.
        cancel.setOrder_id(orderid);
        cancel.setUser_id(userid);
        cancel.setCancel_reason(reason);
        // A code-1 response dismisses nothing and changes nothing here; only a failing code or an
        // error closes the dialog and shows the message.
        DialogUtil.showLoadDialog("行程取消中。。。");
        netService.pascancel(cancel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PubRouteResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull PubRouteResponse route) {
                        ViseLog.d(route.getMsg());
                        if (route.getCode() != 1) {
                            DialogUtil.dismissLoadDialog();
                            Toast.makeText(StartPasActivity.this, route.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ViseLog.d(e);
                        DialogUtil.dismissLoadDialog();
                        Toast.makeText(StartPasActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the user, the order and the last fix written by locationListener. Code 1 hides
     * btn_arrive when it exists; code 1 with a null btn_arrive, or any other code, shows the
     * response message.
     */
    private void arrive() {
        arrive.setUser_id(userid);
        arrive.setOrder_id(orderid);
        netService.pasarrive(arrive)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull CommonResponse arrval) {
                        ViseLog.d(arrval.getMsg());
                        if (arrval.getCode() == 1 && btn_arrive != null)
                            btn_arrive.setVisibility(View.GONE);
                        else
                            Toast.makeText(StartPasActivity.this, arrval.getMsg(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(StartPasActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void updateposition() {
        // Only the user id is set here, so the upload carries whatever order id arrive() last
        // wrote, none before the first arrive call. The response code is read but not acted on.
        arrive.setUser_id(userid);
        netService.uploadposition(arrive)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull CommonResponse upload) {
                        upload.getCode();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(StartPasActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Menu entries for showMenuDialog, set in initViews and narrowed by getstatus; the positions
     * matter because the menu handler switches on the index.
     */
    private String[] items;

    /**
     * Sets TextView's private mCursorDrawableRes field through reflection to use the cursorcolor
     * drawable; any exception is ignored and the default cursor stays. Confirm cancels only with
     * non-empty text. With an empty field a toast shows for 1000 ms through NewToast and the
     * dialog stays open.
     */
    private void showcancelreasonDialog() {
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.getEditText().setHintTextColor(getResources().getColor(R.color.gray_999999));
        //设置EditText光标颜色
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(builder.getEditText(),
                    R.drawable.cursorcolor);
        } catch (Exception ignored) {
        }
        builder.setTitle("行程进行中，取消订单请填写取消原因").setPlaceholder("在此输入取消原因").setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    CharSequence text = builder.getEditText().getText();
                    if (text != null && text.length() > 0) {
                        cancel(text.toString());
                        dialog.dismiss();
                    } else {
                        NewToast.showMyToast
                                (Toast.makeText(this, "请填入取消原因", Toast.LENGTH_SHORT), 1000);
                    }
                }).show();
        // Applied after show so the long title can wrap onto up to two lines.
        builder.getTitleView().setInputType(InputType.TYPE_CLASS_TEXT);
        builder.getTitleView().setSingleLine(false);
        builder.getTitleView().setMaxLines(2);
    }

    private void showCancelDialog() {
        // Confirming cancels with an empty reason, unlike the menu path, which requires one.
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("取消行程")
                .setMessage("确定取消您的行程吗？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    cancel("");
                }).show();
    }

    private void showMenuDialog() {
        // Index 0 opens the reason dialog. Index 1 calls arrive only while items has three
        // entries, because in the two-entry list index 1 is "back". Index 2 only closes the menu.
        new QMUIDialog.MenuDialogBuilder(this).addItems(items, (dialog, which) -> {
            dialog.dismiss();
            switch (which) {
                case 0:
                    showcancelreasonDialog();
                    return;
                case 1:
                    if (items.length == 3)
                        arrive();
                    return;
                case 2:
                    dialog.dismiss();
                    return;
                default:
                    break;
            }
        }).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards the save to MapView so it can keep its state with the activity's.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_start_pas;
    }

    @Override
    protected void onDestroy() {
        // Releases the MapView and the location client, disposes the poll, and unregisters from
        // RxBus so pasdate stops receiving events.
        super.onDestroy();
        mMapView.onDestroy();
        if (null != locationClient) {
            locationClient.onDestroy();
        }
        mCompositeDisposable.clear();
        if (disposableObserver != null)
            disposableObserver.dispose();
        RxBus.unRegister(this);
    }

    @Override
    protected void onPause() {
        // Pairs with onResume: location stops and the poll is disposed, so no status requests run
        // while the screen is hidden.
        super.onPause();
        mMapView.onPause();
        if (null != locationClient) {
            MapUtil.stopLocation(locationClient);
        }
        mCompositeDisposable.clear();
        if (disposableObserver != null)
            disposableObserver.dispose();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A screen opened from here (AddTimeActivity) makes the shared load dialog its own; it is
        // made this screen's again, as showing that one after its screen closed fails.
        DialogUtil.createLoadDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts location, then builds a new composite and a new observer, since onPause
        // disposed the previous ones. The interval's first tick comes 3000 ms after subscribing,
        // and it is also bound to end at DESTROY.
        mMapView.onResume();
        if (null != locationClient) {
            MapUtil.startLocation2(locationClient);
        }
        mCompositeDisposable = new CompositeDisposable();
        disposableObserver = getStatusPollObserver();
        Observable.interval(3000, TimeUnit.MILLISECONDS)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .subscribe(disposableObserver);
        mCompositeDisposable.add(disposableObserver);
    }

    /**
     * The driver's marker, created by the first status-2 poll that carries a driver position and
     * moved on later polls.
     */
    private Marker drvmarker;
    /**
     * Filled by ButterKnife.bind in initViews and written by getpasroute when a trip detail
     * arrives.
     */
    @BindView(R.id.tv_addressstart)
    TextView tvAddressstart;
    @BindView(R.id.tv_addressend)
    TextView tvAddressend;
    @BindView(R.id.tv_today)
    TextView tvToday;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.imgv_head)
    AvatarView imgvHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.imgv_sex)
    ImageView imgvSex;
    @BindView(R.id.tv_carband)
    TextView tvCarband;
    @BindView(R.id.tv_carno)
    TextView tvCarno;
    @BindView(R.id.tv_profession)
    TextView tvProfession;
    @BindView(R.id.tv_industry)
    TextView tvIndustry;

    @EventSubscribe(tmode = ThreadMode.MainThread)
    public void pasdate(CreateOrderResponse bean) {
        startdate = new StartDate_pas_Adapter(this, bean.getData().getTotal_detail_list());
        gv_date.setAdapter(startdate);
        if (bean.getData().getTotal_detail_list().size() >= 7)
            base_tv_right.setVisibility(View.GONE);
    }

    public static void finishActivity() {
        // Finishes the last created instance unless it is already finishing. instance is never
        // cleared, but a finished activity reports isFinishing as true, so no second finish is
        // called.
        if (instance != null && !instance.isFinishing()) {
            instance.finish();
        }
    }
}
