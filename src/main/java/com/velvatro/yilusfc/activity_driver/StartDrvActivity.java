/*
 * Drives one published route from the driver's side. It loads the route once, draws it on an AMap
 * view with start, end, pickup and drop markers, and fills up to four passenger avatar slots. A
 * poll every 5 s asks the server for passenger status. Each good poll refreshes the per-slot
 * badges and, while the route status is 2, the live passenger markers; it moves to
 * Finish_drvActivity when the route status becomes 3 or 9. The location listener writes the
 * driver's latest fix into the shared pasinfo request, so every poll carries it. Index k means the
 * same passenger in pas, in the three slot view lists and in head, and pas is only set once the
 * route load answers with code 1.
 */
package com.velvatro.yilusfc.activity_driver;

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
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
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
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BackDialogActivity;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.model.CancelRequest;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.OrderListBean;
import com.velvatro.yilusfc.model.PasRealtimeInfoRequest;
import com.velvatro.yilusfc.model.PasStatusResponse;
import com.velvatro.yilusfc.model.PubRouteResponse;
import com.velvatro.yilusfc.model.refuseRequest;
import com.velvatro.yilusfc.tools.AMapUtil;
import com.velvatro.yilusfc.tools.DialogUtil;
import com.velvatro.yilusfc.tools.MapUtil;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.ViewUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StartDrvActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_seatcount)
    TextView tvSeatcount;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_addressstart)
    TextView tvAddressstart;
    @BindView(R.id.tv_addressend)
    TextView tvAddressend;
    @BindView(R.id.btn_start)
    Button btnStart;
    @BindView(R.id.btn_end)
    Button btnEnd;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.imgv_sex)
    ImageView imgvSex;
    @BindView(R.id.btn_refused)
    TextView btnRefused;
    /**
     * Built once in initViews by createNetService. Every request made by this screen goes through
     * it.
     */
    private APIService netService;
    /**
     * Taken from mMapView. The route polyline, all fixed markers and the live passenger markers
     * are added to this map.
     */
    private AMap aMap;
    /**
     * Created in code inside initViews rather than bound from the layout. onSaveInstanceState,
     * onPause, onResume and onDestroy all forward to it.
     */
    private MapView mMapView = null;
    /**
     * Started in initViews and onResume, stopped in onPause, and destroyed in onDestroy or when a
     * poll returns code 91000.
     */
    private AMapLocationClient locationClient;
    /**
     * Waypoints of the route's first line. Each successful route load appends to it, and the whole
     * list is drawn as one polyline.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    /**
     * Four unselected avatar views. Slot k shows pas passenger k.
     */
    private List<AvatarView> avatars = new ArrayList<>();
    /**
     * Selected-state avatar views, in the same slot order as avatars. For each passenger,
     * switchpas leaves exactly one of the two views visible.
     */
    private List<AvatarView> selectedAvatars = new ArrayList<>();
    /**
     * One badge view per slot. Only poll results in getstatus and the reset in switchpas change
     * them.
     */
    private List<ImageView> imgvDaos = new ArrayList<>();
    /**
     * Live passenger markers. Marker i follows status list entry i, and the list is rebuilt
     * whenever the entry count changes.
     */
    private List<Marker> pasmarker = new ArrayList<>();
    /**
     * The three ids come from the launch intent and never change afterwards. switchpas rebuilds
     * phone for whichever passenger is selected.
     */
    private String routeid, lineid, phone, userid;
    /**
     * Passenger orders from the route load. The field stays null until that load answers with code
     * 1.
     */
    private List<OrderListBean> pas;
    /**
     * Holds the poll observer so that the 91000 branch can stop polling with a single clear().
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * The poll observer. onDestroy and the 91000 branch also dispose it directly.
     */
    private DisposableObserver<Long> disposableObserver;
    /**
     * Index of the selected passenger in pas. The refuse button also uses it to read lastStatus,
     * and the marker jump uses it to read pasmarker.
     */
    private int head;
    /**
     * Reused for every cancel attempt. Each call to cancel() overwrites all three of its fields
     * before sending.
     */
    private CancelRequest cancel;
    /**
     * Shared between two writers. The location listener writes the position fields, and getstatus
     * writes the ids and then sends the request.
     */
    private PasRealtimeInfoRequest pasinfo;
    /**
     * The most recent poll that answered with code 1. It stays null until such a poll arrives.
     */
    private PasStatusResponse lastStatus;

    @Override
    public int getLayout() {
        return R.layout.activity_start_drv;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards the bundle so the map view saves its own state. initViews hands that state back
        // through mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initViews(Bundle savedInstanceState) {
        // Binding has to come first, because setUI, switchpas and the click handlers all use the
        // @BindView fields.
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The load dialog opened here closes in one of two places: setUI, or the route load's
        // onError or onComplete.
        DialogUtil.createLoadDialog(this);
        DialogUtil.showLoadDialog("加载中。。。");
        netService = createNetService(APIService.class);
        // These three extras go unchanged into every request and into each intent for
        // Finish_drvActivity.
        userid = getIntent().getStringExtra("userid");
        lineid = getIntent().getStringExtra("lineid");
        routeid = getIntent().getStringExtra("routeid");
        // The map view is made here and then added, full size, into the R.id.mapview container
        // below.
        mMapView = new MapView(this);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        aMap.setMapType(5);
        aMap.setMyLocationEnabled(false);
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setScaleControlsEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(false);
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setCompassEnabled(false);
        RelativeLayout.LayoutParams params_map = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout mapLayout = findViewById(R.id.mapview);
        mapLayout.addView(mMapView, params_map);
        // This is a fixed first view. Once the route loads, the camera animates to the bounds of
        // the route's start and end.
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(24.4795132358, 118.0894773555)));
        //初始化定位
        locationClient = MapUtil.initLocation(locationListener, this);
        //设置定位蓝点
        MapUtil.setupLocationStyle(aMap);
        // Location fixes arrive at locationListener, which stores them in pasinfo for the next
        // poll.
        MapUtil.startLocation2(locationClient);
        // Both request objects are created once and reused. pasinfo must exist before the first
        // getstatus call below.
        cancel = new CancelRequest();
        pasinfo = new PasRealtimeInfoRequest();
        // The three lists are filled in the same slot order, four entries each. switchpas and
        // getstatus index them by passenger position, so at most four passengers can be shown.
        avatars.add(findViewById(R.id.imgv_1));
        avatars.add(findViewById(R.id.imgv_2));
        avatars.add(findViewById(R.id.imgv_3));
        avatars.add(findViewById(R.id.imgv_4));
        selectedAvatars.add(findViewById(R.id.imgv_11));
        selectedAvatars.add(findViewById(R.id.imgv_22));
        selectedAvatars.add(findViewById(R.id.imgv_33));
        selectedAvatars.add(findViewById(R.id.imgv_44));
        imgvDaos.add(findViewById(R.id.imgv_dao1));
        imgvDaos.add(findViewById(R.id.imgv_dao2));
        imgvDaos.add(findViewById(R.id.imgv_dao3));
        imgvDaos.add(findViewById(R.id.imgv_dao4));
        // Results are only logged. Location tracking was already started above and does not wait
        // for this answer.
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.requestEach(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // 用户已经同意该权限
                        ViseLog.d("同意" + permission.name + " is granted.");
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，没有选择『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                        ViseLog.d("不同意" + permission.name + " is denied. More info should be provided.");
                    } else {
                        // 用户拒绝了该权限，并且选中『不再询问』
                        ViseLog.d("拒绝" + permission.name + " is denied.");
                    }
                });
        // The route load and the first poll run at the same time, so either may answer first. The
        // poll does not read pas, but the click handlers do.
        getdriverroute();
        getstatus();
        //首先初始化，创建CompositeDisposable对象，然后创建DisposableObserver对象（此对象继承Observer），最后把此对象压入CompositeDisposable存储
        mCompositeDisposable = new CompositeDisposable();
        // interval waits 5000 ms before its first tick and then ticks every 5000 ms, on a
        // background thread. Each tick calls getstatus, whose own observeOn delivers results on
        // the main thread. bindUntilEvent ends the ticks at DESTROY.
        disposableObserver = getStatusPollObserver();
        Observable.interval(5000, TimeUnit.MILLISECONDS)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .subscribe(disposableObserver);
        // Adding the observer to the composite lets mCompositeDisposable.clear() in the 91000
        // branch stop the ticks.
        mCompositeDisposable.add(disposableObserver);
    }

    /**
     * Each tick only starts a new status request. Errors and completion are only logged. After
     * either one no further ticks arrive, so polling stops for this screen.
     */
    private DisposableObserver<Long> getStatusPollObserver() {
        return new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                getstatus();
            }

            @Override
            public void onError(Throwable throwable) {
                ViseLog.d("DisposableObserver onError, threadId=" + Thread.currentThread().getId() + ",reason=" + throwable.getMessage());
            }

            @Override
            public void onComplete() {
                ViseLog.d("DisposableObserver onComplete, threadId=" + Thread.currentThread().getId());
            }
        };
    }

    /**
     * Any status other than 2 shows the not-started layout: a not-started title, a cancel action
     * in the title bar wired to onClick, and the start button. Status 2 shows the in-progress
     * title with the refuse and end buttons. onClick compares against the title text written here
     * to decide whether to jump to a passenger marker.
     */
    private void setUI(int status) {
        if (status != 2) {
            base_title.setText("行程未开始");
            base_tv_right.setVisibility(View.VISIBLE);
            base_tv_right.setText("取消行程");
            base_tv_right.setOnClickListener(this);
            btnRefused.setVisibility(View.GONE);
            btnStart.setVisibility(View.VISIBLE);
            btnEnd.setVisibility(View.GONE);
        } else {
            base_title.setText("行程进行中");
            base_tv_right.setVisibility(View.GONE);
            btnRefused.setVisibility(View.VISIBLE);
            btnStart.setVisibility(View.GONE);
            btnEnd.setVisibility(View.VISIBLE);
        }
        // Closes the load dialog opened by initViews or by start(), since both reach this method
        // on success.
        DialogUtil.dismissLoadDialog();
    }

    @Override
    public void onClick(View view) {
        // Both views of a slot map to the same passenger. For example, tapping imgv_3 or imgv_33
        // selects index 2.
        switch (view.getId()) {
            case R.id.imgv_1:
            case R.id.imgv_11:
                // switchpas redraws the card, and head is set so the refuse button and the marker
                // jump read the same passenger. The jump happens only while the title reads in
                // progress and live markers exist. setToTop then draws that marker above the
                // others.
                if (ViewUtil.isNotFastClick()) {
                    switchpas(0, true);
                    head = 0;
                    if ("行程进行中".equals(base_title.getText().toString()) && pasmarker.size() != 0) {
                        ViewUtil.jumpPoint(aMap, pasmarker.get(head));
                        pasmarker.get(head).setToTop();
                    }
                }
                break;
            case R.id.imgv_2:
            case R.id.imgv_22:
                // Slot index 1, same steps as slot 0.
                if (ViewUtil.isNotFastClick()) {
                    switchpas(1, true);
                    head = 1;
                    if ("行程进行中".equals(base_title.getText().toString()) && pasmarker.size() != 0) {
                        ViewUtil.jumpPoint(aMap, pasmarker.get(head));
                        pasmarker.get(head).setToTop();
                    }
                }
                break;
            case R.id.imgv_3:
            case R.id.imgv_33:
                // Slot index 2, same steps as slot 0.
                if (ViewUtil.isNotFastClick()) {
                    switchpas(2, true);
                    head = 2;
                    if ("行程进行中".equals(base_title.getText().toString()) && pasmarker.size() != 0) {
                        ViewUtil.jumpPoint(aMap, pasmarker.get(head));
                        pasmarker.get(head).setToTop();
                    }
                }
                break;
            case R.id.imgv_4:
            case R.id.imgv_44:
                // Slot index 3, same steps as slot 0.
                if (ViewUtil.isNotFastClick()) {
                    switchpas(3, true);
                    head = 3;
                    if ("行程进行中".equals(base_title.getText().toString()) && pasmarker.size() != 0) {
                        ViewUtil.jumpPoint(aMap, pasmarker.get(head));
                        pasmarker.get(head).setToTop();
                    }
                }
                break;
            // This action is only visible in setUI's not-started branch.
            case R.id.base_tv_right:
                cancelDialog();
                break;
        }
    }

    @OnClick({R.id.btn_refused, R.id.btn_start, R.id.btn_end, R.id.imgv_phone})
    public void onViewClicked(View view) {
        // ButterKnife routes these four views to this method. Avatar and title-bar clicks go
        // through onClick instead.
        switch (view.getId()) {
            case R.id.btn_refused:
                // The order id comes from the route loaded at start. The order status comes from
                // the latest good poll; before one has answered it is not known and no order can
                // be refused. Both lists are read at the selected index head.
                refuseDialog(pas.get(head).getOrder_id(), lastStatus == null ? 0 : lastStatus.getData().getList().get(head).getOrder_status());
                break;
            case R.id.btn_start:
                // Nothing is sent until the driver confirms in the dialog.
                startDialog();
                break;
            case R.id.btn_end:
                endDialog();
                break;
            case R.id.imgv_phone:
                // CALL_PHONE is requested on every tap. phone holds the number of the passenger
                // last shown by switchpas, so the call goes to the selected passenger.
                RxPermissions rxPermission = new RxPermissions(this);
                rxPermission.requestEach(Manifest.permission.CALL_PHONE)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                // 用户已经同意该权限
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The grant is checked once more right before startActivity. If it
                                // is not granted, no call is started.
                                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                startActivity(intent);
                            }
                        });
                break;
        }
    }

    /**
     * position indexes both pas and the slot lists. With isclick false (the first fill after the
     * route load), every avatar, selected view and badge is hidden first. On later clicks the
     * badges keep what getstatus set. For example, three passengers with position 1 show avatars 0
     * and 2 and selected view 1, while slot 3 stays hidden from the reset.
     */
    private void switchpas(int position, boolean isclick) {
        if (!isclick) {
            for (int k = 0; k < 4; k++) {
                avatars.get(k).setVisibility(View.GONE);
                selectedAvatars.get(k).setVisibility(View.GONE);
                imgvDaos.get(k).setVisibility(View.GONE);
            }
        }
        for (int j = 0; j < pas.size(); j++) {
            // The selected passenger shows its view in selectedAvatars; every other passenger shows
            // its view in avatars.
            if (j == position) {
                avatars.get(j).setVisibility(View.GONE);
                selectedAvatars.get(j).setVisibility(View.VISIBLE);
            } else {
                avatars.get(j).setVisibility(View.VISIBLE);
                selectedAvatars.get(j).setVisibility(View.GONE);
            }
        }
        // The detail card below always shows pas at position.
        tvName.setText(pas.get(position).getNick_name());
        // Gender values 1 and 2 each pick an icon. Any other value keeps whichever icon is already
        // shown.
        if (pas.get(position).getGender() == 1) {
            imgvSex.setImageResource(R.mipmap.icon_boy);
        } else if (pas.get(position).getGender() == 2) {
            imgvSex.setImageResource(R.mipmap.icon_girl);
        }
        tvTime.setText(pas.get(position).getEstimate_depart_time());
        tvSeatcount.setText(pas.get(position).getPassenger_count());
        tvMoney.setText("预计" + pas.get(position).getEstimate_price() + "元");
        tvAddressstart.setText(pas.get(position).getEstimate_departure());
        // Each address line is limited to six ems wide.
        tvAddressstart.setMaxEms(6);
        tvAddressend.setText(pas.get(position).getEstimate_destination());
        tvAddressend.setMaxEms(6);
        // The number is a plus sign, then the area code, then the phone. Area code 86 with phone
        // 12345 gives +8612345, and the imgv_phone handler prefixes tel: to it.
        phone = "+" + pas.get(position).getArea_code() + pas.get(position).getPhone();

    }

    /**
     * Shows a two-action confirm dialog. Only the confirm action calls start().
     */
    private void startDialog() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("开始行程")
                .setMessage("确定立即出发，开始您的行程吗？")
                .addAction("取消", (dialog1, index) -> {
                    dialog1.dismiss();
                })
                .addAction("确定", (dialog1, index) -> {
                    dialog1.dismiss();
                    start();
                })
                .show();
    }

    /**
     * Asks for a reason. An empty entry shows a toast and keeps the dialog open. Only a non-empty
     * entry calls cancel() and closes the dialog.
     */
    private void cancelDialog() {
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("请输入取消原因").setPlaceholder("在此输入取消原因")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", (dialog1, index) -> dialog1.dismiss())
                .addAction("确定", (dialog1, index) -> {
                    CharSequence text = builder.getEditText().getText();
                    if (text != null && text.length() > 0) {
                        cancel(text.toString());
                        dialog1.dismiss();
                    } else {
                        Toast.makeText(this, "请填入取消原因", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
        // The title color is applied after show(), on the built dialog's title view.
        builder.getTitleView().setTextColor(getResources().getColor(R.color.blue_FF008CE6));
    }

    /**
     * Only the confirm action calls endroute().
     */
    private void endDialog() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("结束行程")
                .setMessage("确定立即立即结束您的行程吗？")
                .addAction("取消", (dialog1, index) -> {
                    dialog1.dismiss();
                })
                .addAction("确定", (dialog1, index) -> {
                    dialog1.dismiss();
                    endroute();
                })
                .show();
    }

    /**
     * status is the selected order's status. Any value other than 2 shows a toast and returns
     * without a dialog, for example 0 before the first good poll. As in cancelDialog, a non-empty
     * reason is required. refused() receives the order id passed in here.
     */
    private void refuseDialog(String orderid, int status) {
        ViseLog.d(status);
        if (status != 2) {
            // The toast is handed to NewToast together with the value 1000.
            NewToast.showMyToast(Toast.makeText(this, "当前状态不可拒载！", Toast.LENGTH_SHORT), 1000);
            return;
        }
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("为避免不必要的纠纷，拒载乘客需要合理的理由，请您填写：").setPlaceholder("填写拒载原因").setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", (dialog1, index) -> dialog1.dismiss())
                .addAction("确定", (dialog1, index) -> {
                    CharSequence text = builder.getEditText().getText();
                    if (text != null && text.length() > 0) {
                        refused(orderid, text.toString());
                        dialog1.dismiss();
                    } else {
                        Toast.makeText(this, "请输入拒载原因", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
        // The long title is allowed to wrap onto two lines.
        builder.getTitleView().setInputType(EditorInfo.TYPE_CLASS_TEXT);
        builder.getTitleView().setSingleLine(false);
        builder.getTitleView().setMaxLines(2);

    }

    /**
     * Called once from initViews and again on every 5 s tick. It stamps the ids into pasinfo,
     * which also holds the last fix from locationListener, and sends it. Results arrive on the
     * main thread.
     */
    private void getstatus() {
        pasinfo.setUser_id(userid);
        pasinfo.setPub_route_id(routeid);
        netService.getpasstatus(pasinfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PasStatusResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PasStatusResponse status) {
                        // For a non-null response, only codes 1 and 91000 are acted on. Any other
                        // code is dropped without a message.
                        if (status != null) {
                            if (status.getCode() == 1) {
                                // Only a good poll is kept. The refuse button reads it, together
                                // with pas, at the same index head.
                                lastStatus = status;
                                // Badges of slots the status list no longer reaches are hidden.
                                for (int pos = status.getData().getList().size(); pos < imgvDaos.size(); pos++) {
                                    imgvDaos.get(pos).setVisibility(View.GONE);
                                    imgvDaos.get(pos).setOnClickListener(null);
                                }
                                // Route statuses 1 and 2 only refresh badges. Statuses 3 and 9
                                // hand the ids to Finish_drvActivity with that status and close
                                // this screen.
                                switch (status.getData().getRoute_status()) {
                                    case 1:
                                        for (int pos = 0; pos < status.getData().getList().size(); pos++) {
                                            // Before the trip starts, a slot's badge is shown only
                                            // while reach_geton_point is 1.
                                            if (status.getData().getList().get(pos).getReach_geton_point() == 1) {
                                                imgvDaos.get(pos).setVisibility(View.VISIBLE);
                                                imgvDaos.get(pos).setOnClickListener(StartDrvActivity.this);
                                            } else {
                                                imgvDaos.get(pos).setVisibility(View.GONE);
                                            }
                                        }
                                        break;
                                    case 2:
                                        for (int pos = 0; pos < status.getData().getList().size(); pos++) {
                                            // Order status 2 shows the badge only when
                                            // reach_geton_point is 1, and otherwise leaves it as
                                            // it was. Statuses 9, 4 and 8 each set their own icon.
                                            // Status 1 changes nothing, and any other value hides
                                            // the badge.
                                            switch (status.getData().getList().get(pos).getOrder_status()) {
                                                case 2:
                                                    if (status.getData().getList().get(pos).getReach_geton_point() == 1) {
                                                        imgvDaos.get(pos).setVisibility(View.VISIBLE);
                                                        imgvDaos.get(pos).setOnClickListener(StartDrvActivity.this);
                                                    }
                                                    break;
                                                case 9:
                                                    imgvDaos.get(pos).setImageResource(R.mipmap.pro_icon_tip_del);
                                                    imgvDaos.get(pos).setVisibility(View.VISIBLE);
                                                    imgvDaos.get(pos).setOnClickListener(StartDrvActivity.this);
                                                    break;
                                                case 4:
                                                    imgvDaos.get(pos).setImageResource(R.mipmap.pro_icon_tip_pay);
                                                    imgvDaos.get(pos).setVisibility(View.VISIBLE);
                                                    imgvDaos.get(pos).setOnClickListener(StartDrvActivity.this);
                                                    break;
                                                case 8:
                                                    imgvDaos.get(pos).setImageResource(R.mipmap.pro_icon_tip_refuse);
                                                    imgvDaos.get(pos).setVisibility(View.VISIBLE);
                                                    imgvDaos.get(pos).setOnClickListener(StartDrvActivity.this);
                                                    break;
                                                case 1:
                                                    break;
                                                default:
                                                    imgvDaos.get(pos).setVisibility(View.GONE);
                                                    break;
                                            }
                                        }
                                        break;
                                    case 3://行程结束
                                        // Uses the same extras as endroute(). finish() closes this
                                        // screen, and its onDestroy then stops the poll.
                                        Intent intent = new Intent(StartDrvActivity.this, Finish_drvActivity.class);
                                        intent.putExtra("status", 3);
                                        intent.putExtra("userid", userid);
                                        intent.putExtra("pub_line_id", lineid);
                                        intent.putExtra("pub_route_id", routeid);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    case 9:
                                        // The same hand-off that cancel() makes after a successful
                                        // cancel.
                                        Intent intent1 = new Intent(StartDrvActivity.this, Finish_drvActivity.class);
                                        intent1.putExtra("status", 9);
                                        intent1.putExtra("userid", userid);
                                        intent1.putExtra("pub_line_id", lineid);
                                        intent1.putExtra("pub_route_id", routeid);
                                        startActivity(intent1);
                                        finish();
                                        break;
                                }
                                // While the route is in progress, marker i follows status list
                                // entry i. When the counts match, markers only move. Otherwise the
                                // old markers are removed and a marker is added for each entry.
                                if (status.getData().getRoute_status() == 2) {
                                    if (pasmarker.size() != status.getData().getList().size()) {
                                        for (Marker marker : pasmarker) {
                                            marker.remove();
                                        }
                                        pasmarker.clear();
                                    }
                                    for (int i = 0; i < status.getData().getList().size(); i++) {
                                        if (pasmarker.size() != status.getData().getList().size()) {
                                            // Example: entries go from 2 to 3. Both old markers
                                            // are removed, then i = 0, 1 and 2 each see fewer than
                                            // 3 markers and add one, ending with 3. When the
                                            // counts are already equal, every i takes the
                                            // setPosition branch instead.
                                            int position = i;
                                            // The marker starts with the default icon. The layout
                                            // is inflated detached and the avatar is loaded into
                                            // it. Once loaded, the view is drawn to a bitmap and
                                            // set as the marker's icon.
                                            View view = LayoutInflater.from(StartDrvActivity.this).inflate(R.layout.marker, null);
                                            ImageView imgv_marker = view.findViewById(R.id.imgv_marker);
                                            pasmarker.add(aMap.addMarker(new MarkerOptions().position(new LatLng(status.getData().getList().get(i).getLast_lat(), status.getData().getList().get(i).getLast_lon()))));

                                            Glide.with(StartDrvActivity.this).load(status.getData().getList().get(i).getHead_image_url()).apply(RequestOptions.circleCropTransform()).into(new DrawableImageViewTarget(imgv_marker) {
                                                @Override
                                                public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {//加载成功
                                                    super.onResourceReady(resource, transition);
                                                    // position was captured from i, so the icon goes to
                                                    // the marker added in this pass.
                                                    pasmarker.get(position).setIcon(BitmapDescriptorFactory.fromBitmap(ViewUtil.getViewBitmap(view)));
                                                }
                                            });
                                        } else {
                                            // The counts match, so only the position moves and the
                                            // icon stays.
                                            pasmarker.get(i).setPosition(new LatLng(status.getData().getList().get(i).getLast_lat(), status.getData().getList().get(i).getLast_lon()));
                                        }
                                    }
                                }
                            } else if (status.getCode() == 91000) {
                                // Code 91000 (logged in on another device) opens the re-login
                                // dialog, and stops location updates and the 5 s polling for the
                                // rest of this screen. Only a new screen starts polling again.
                                startActivity(new Intent(StartDrvActivity.this, BackDialogActivity.class));
                                if (locationClient != null) {
                                    locationClient.onDestroy();
                                }
                                // Clearing disposes the poll observer held in the composite, so no
                                // further ticks run for this screen.
                                mCompositeDisposable.clear();
                                if (disposableObserver != null) {
                                    disposableObserver.dispose();
                                }
                            }
                        } else {
                            // A null response shows a parse-error toast.
                            Toast.makeText(StartDrvActivity.this, "数据解析异常", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failed poll shows its own toast, so repeated failures bring one
                        // toast every 5 s.
                        ViseLog.d(e);
                        Toast.makeText(StartDrvActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Loads the route once. On code 1 it sets the buttons through setUI, draws the first line's
     * waypoints, adds start and end markers and frames both. It then stores pas and, for up to
     * four passengers, loads avatars, wires clicks and adds pickup and drop markers.
     */
    private void getdriverroute() {
        netService.getroute(userid, lineid, routeid, 1).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PubRouteResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PubRouteResponse routeResponse) {
                        if (routeResponse.getCode() == 1) {
                            setUI(routeResponse.getData().getRoute_status());
                            // Only pub_line_list entry 0 supplies waypoints.
                            for (int i = 0; i < routeResponse.getData().getPub_line_list().get(0).getWay_points_list().size(); i++) {
                                latLngs.add(new LatLng(routeResponse.getData().getPub_line_list().get(0).getWay_points_list().get(i).getLat()
                                        , routeResponse.getData().getPub_line_list().get(0).getWay_points_list().get(i).getLon()
                                ));
                            }
                            aMap.addPolyline(new PolylineOptions().addAll(latLngs).color(getResources().getColor(R.color.blue_B36D9DBC)).width(20f));
                            LatLng start = new LatLng(routeResponse.getData().getDep_latitude(), routeResponse.getData().getDep_longitude());
                            LatLng end = new LatLng(routeResponse.getData().getDest_latitude(), routeResponse.getData().getDest_longitude());
                            aMap.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_start)));
                            aMap.addMarker(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_end)));
                            // Frames start and end with 200 pixels of padding. AMapUtil.movecamera
                            // builds the bounds.
                            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(AMapUtil.movecamera(start, end), 200));
                            // From this point on, the click handlers can read pas.
                            pas = routeResponse.getData().getOrder_list();
                            // There are only four slots. With more than four passengers the screen
                            // shows a toast and fills nothing, although pas is already set.
                            if (pas.size() <= 4) {
                                for (int i = 0; i < pas.size(); i++) {
                                    // The same image goes into both views of slot i, with a
                                    // placeholder built from the nickname shown while it loads.
                                    Glide.with(StartDrvActivity.this).load(pas.get(i).getHead_image_url()).apply(RequestOptions.circleCropTransform()
                                            .placeholder(new AvatarPlaceholder(pas.get(i).getNick_name(), 40, "")).fitCenter()).into(avatars.get(i));
                                    Glide.with(StartDrvActivity.this).load(pas.get(i).getHead_image_url()).apply(RequestOptions.circleCropTransform()
                                            .placeholder(new AvatarPlaceholder(pas.get(i).getNick_name(), 40, "")).fitCenter()).into(selectedAvatars.get(i));
                                    // Only filled slots get listeners, so empty slots do not
                                    // respond to taps.
                                    avatars.get(i).setOnClickListener(StartDrvActivity.this);
                                    selectedAvatars.get(i).setOnClickListener(StartDrvActivity.this);
                                    // Each passenger gets a pickup marker and a drop marker at its
                                    // estimated coordinates.
                                    aMap.addMarker(new MarkerOptions().position(new LatLng(pas.get(i).getEstimate_dep_latitude(), pas.get(i).getEstimate_dep_longitude())).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_point_start)));
                                    aMap.addMarker(new MarkerOptions().position(new LatLng(pas.get(i).getEstimate_dest_latitude(), pas.get(i).getEstimate_dest_longitude())).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_point_end)));
                                }
                                // The first passenger is selected by default. isclick false resets
                                // all slots first.
                                if (pas.size() > 0) {
                                    switchpas(0, false);
                                    head = 0;
                                } else {
                                    // With no passengers, the passenger panel (R.id.include) and
                                    // the start button are hidden.
                                    Toast.makeText(StartDrvActivity.this, "当前行程没有乘客预订！", Toast.LENGTH_LONG).show();
                                    findViewById(R.id.include).setVisibility(View.GONE);
                                    btnStart.setVisibility(View.GONE);
                                }

                            } else {
                                Toast.makeText(StartDrvActivity.this, "乘客数异常", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Shows the server message. The load dialog then closes in onComplete.
                            Toast.makeText(StartDrvActivity.this, routeResponse.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(StartDrvActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        // The dialog is closed in both onError and onComplete, so it closes
                        // however the request ends.
                        DialogUtil.dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        DialogUtil.dismissLoadDialog();
                    }
                });

    }

    //开始行程
    private void start() {
        // onSubscribe opens a load dialog. On code 1, setUI applies the returned route status and
        // closes the dialog. On any other code the message is shown and onComplete closes the
        // dialog. The poll keeps running either way.
        netService.start(userid, lineid, routeid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PubRouteResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DialogUtil.showLoadDialog("正在开始行程。。。");
                    }

                    @Override
                    public void onNext(PubRouteResponse routeResponse) {
                        ViseLog.d(routeResponse.getMsg());
                        if (routeResponse.getCode() == 1) {
                            setUI(routeResponse.getData().getRoute_status());
                        } else {
                            Toast.makeText(StartDrvActivity.this, routeResponse.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(StartDrvActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        DialogUtil.dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        DialogUtil.dismissLoadDialog();
                    }
                });
    }

    //结束行程
    private void endroute() {
        // On code 1 it goes to Finish_drvActivity with status 3 and the ids. Otherwise it shows
        // the server message.
        netService.end(userid, lineid, routeid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PubRouteResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DialogUtil.showLoadDialog("正在结束行程。。。");
                    }

                    @Override
                    public void onNext(PubRouteResponse end) {
                        // The dialog is closed here because this observer's onComplete does
                        // nothing.
                        DialogUtil.dismissLoadDialog();
                        if (end != null) {
                            if (end.getCode() == 1) {
                                Intent intent = new Intent(StartDrvActivity.this, Finish_drvActivity.class);
                                intent.putExtra("status", 3);
                                intent.putExtra("userid", userid);
                                intent.putExtra("pub_line_id", lineid);
                                intent.putExtra("pub_route_id", routeid);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(StartDrvActivity.this, end.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(StartDrvActivity.this, "数据解析异常", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(StartDrvActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        DialogUtil.dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //取消行程
    private void cancel(String reason) {
        // Overwrites the reused request. On code 1 it goes to Finish_drvActivity with status 9.
        cancel.setCancel_reason(reason);
        cancel.setUser_id(userid);
        cancel.setPub_route_id(routeid);
        netService.cancel(cancel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DialogUtil.showLoadDialog("行程取消中。。。");
                    }

                    @Override
                    public void onNext(CommonResponse cancel) {
                        DialogUtil.dismissLoadDialog();
                        ViseLog.d(cancel.getMsg());
                        if (cancel.getCode() == 1) {
                            Intent intent = new Intent(StartDrvActivity.this, Finish_drvActivity.class);
                            intent.putExtra("status", 9);
                            intent.putExtra("userid", userid);
                            intent.putExtra("pub_line_id", lineid);
                            intent.putExtra("pub_route_id", routeid);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(StartDrvActivity.this, cancel.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(StartDrvActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        DialogUtil.dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //拒载
    private void refused(String orderid, String reason) {
        // A fresh request is built for each refusal. Success shows nothing here, and the screen
        // only changes through later polls.
        refuseRequest refuse = new refuseRequest();
        refuse.setOrder_id(orderid);
        refuse.setUser_id(userid);
        refuse.setRefuse_reason(reason);
        netService.refused(refuse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PubRouteResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DialogUtil.showLoadDialog("拒载处理中。。。");
                    }

                    @Override
                    public void onNext(PubRouteResponse routeResponse) {
                        // Only a code other than 1 is shown, as a toast.
                        if (routeResponse.getCode() != 1) {
                            NewToast.showMyToast(Toast.makeText(StartDrvActivity.this, routeResponse.getMsg(), Toast.LENGTH_SHORT), 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(StartDrvActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        DialogUtil.dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        DialogUtil.dismissLoadDialog();
                    }
                });
    }

    /**
     * Keeps the latest fix in pasinfo. Nothing is sent from here; the next getstatus call carries
     * the fix.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (loc != null) {
                // A fix that arrives before the map view exists is dropped.
                if (mMapView == null) {
                    return;
                }
                pasinfo.setLast_address(loc.getAddress());
                pasinfo.setLast_lat(loc.getLatitude());
                pasinfo.setLast_lon(loc.getLongitude());
            } else {
                ViseLog.d("定位失败");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view, the load dialog, the poll observer and the location client, in
        // that order.
        mMapView.onDestroy();
        DialogUtil.dismissLoadDialog();
        if (disposableObserver != null) {
            disposableObserver.dispose();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location stops while paused, but the poll keeps running, so polls keep sending the last
        // stored fix.
        mMapView.onPause();
        if (locationClient != null) {
            MapUtil.stopLocation(locationClient);
        }
    }

    //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the location updates that onPause stopped.
        mMapView.onResume();
        if (locationClient != null) {
            MapUtil.startLocation2(locationClient);
        }
    }

}
