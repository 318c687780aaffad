/*
 * Final page of a driver's route form shown inside the host activity's ViewPager. It works on one
 * DrvRouteRequest shared with the other pages and edited in place. lazyLoad binds the views, draws
 * each line of the request on the map and registers for bus events; removeline takes Integer
 * events and drops a line. The Next and Save buttons check the form and call addroute, which posts
 * the request; issave then decides whether success opens RouteReleaseActivity or restarts
 * MainActivity. The lines list and the request's line list are kept index-aligned, because both
 * the list clicks and removeline address them by position.
 */
package com.velvatro.yilusfc.Fragment;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.bigkoo.pickerview.TimePickerView;
import com.eggsy.rxbus.RxBus;
import com.eggsy.rxbus.ThreadMode;
import com.eggsy.rxbus.annotation.EventSubscribe;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.View.MaxListView;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.activity_driver.RouteReleaseActivity;
import com.velvatro.yilusfc.adapter.RouteAdapter;
import com.velvatro.yilusfc.model.DrvRouteRequest;
import com.velvatro.yilusfc.model.DrvRouteResponse;
import com.velvatro.yilusfc.tools.AMapUtil;
import com.velvatro.yilusfc.tools.DialogUtil;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;
import com.velvatro.yilusfc.tools.TimeUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Customroute5_drv_Fragment extends LazyLoadFragment {
    private String title;

    private RouteAdapter routeAdapter;
    private AMap aMap;
    /**
     * One polyline per entry of drvroute.getLine_list(), in the same order, so that a list
     * position also picks its polyline.
     */
    private List<Polyline> lines;
    private APIService netService;
    private EditText et_tripname;
    /**
     * The request object handed in by getInstance; this page edits it in place and sends it as is.
     */
    private DrvRouteRequest drvroute;
    private TextView tv_time;
    private TextView tv_count;
    private ViewPager vp;
    private TimePickerDialog mDialogHourMinute;
    /**
     * Chooses the outcome of a successful addroute: false opens RouteReleaseActivity, true returns
     * to a new MainActivity.
     */
    private boolean issave = false;

    /**
     * Fields are set directly on the new instance; lazyLoad dereferences drvroute, aMap and
     * netService, so all three must be non-null.
     */
    public static Customroute5_drv_Fragment getInstance(String title, AMap aMap, APIService netService, DrvRouteRequest drvroute) {
        Customroute5_drv_Fragment sf = new Customroute5_drv_Fragment();
        sf.drvroute = drvroute;
        sf.aMap = aMap;
        sf.title = title;
        sf.netService = netService;
        return sf;
    }

    @Override
    protected int getLayout() {
        return R.layout.fr_customroute5_drv;
    }

    @Override
    protected void lazyLoad() {
        // Paired with RxBus.unRegister in onDestroyView; this is what lets removeline receive
        // events.
        RxBus.register(this);
        DialogUtil.createLoadDialog(getActivity());
        ((TextView) getActivity().findViewById(R.id.base_tv_title)).setText(title);
        getActivity().findViewById(R.id.base_tv_back).setVisibility(View.GONE);
        et_tripname = findViewById(R.id.et_tripname);
        et_tripname.setText(drvroute.getRoute_name());
        // The host's pager: tv_add jumps it to item 1, and removeline acts only while it shows
        // item 4.
        vp = getActivity().findViewById(R.id.vp_certification);
        MaxListView lv_trip = findViewById(R.id.lv_trip);
        routeAdapter = new RouteAdapter(getActivity(), drvroute.getLine_list());
        lv_trip.setAdapter(routeAdapter);
        lv_trip.setListViewHeight(350);
        // Highlights the clicked line's polyline in black and resets every other one to
        // translucent blue; this needs lines and the adapter's list in the same order.
        lv_trip.setOnItemClickListener((adapterView, view, position, id) -> {
            for (int i = 0; i < lines.size(); i++) {
                if (i == position) {
                    lines.get(i).setColor(getResources().getColor(R.color.black_000000));
                } else {
                    lines.get(i).setColor(getResources().getColor(R.color.blue_B36D9DBC));
                }
            }
        });
        Button btn_next = findViewById(R.id.btn_next);
        // Checks run in order: at least one line, a non-empty name, a chosen time. The name is
        // written into the request before its check, so an empty name is stored even when
        // rejected. issave is left as it is, so it is false unless a save is still pending.
        btn_next.setOnClickListener(view -> {
            if (drvroute.getLine_list().size() == 0) {
                NewToast.showMyToast(Toast.makeText(getActivity(), "至少设置1条线路！", Toast.LENGTH_SHORT), 1000);
            } else {
                drvroute.setRoute_name(et_tripname.getText().toString());
                if ("".equals(et_tripname.getText().toString())) {
                    NewToast.showMyToast(Toast.makeText(getActivity(), "请填写线路名称！", Toast.LENGTH_SHORT), 1000);
                    return;
                }
                if (drvroute.getDepart_begin_time() == null) {
                    NewToast.showMyToast(Toast.makeText(getActivity(), "请选择出行时间！", Toast.LENGTH_SHORT), 1000);
                    return;
                }
                DialogUtil.showLoadDialog("正在保存行程。。。");
                addroute();
            }
        });
        Button btn_save = findViewById(R.id.btn_save);
        // Same checks as Next, but issave is set so that success goes back to MainActivity.
        btn_save.setOnClickListener(view -> {
            if (drvroute.getLine_list().size() == 0) {
                NewToast.showMyToast(Toast.makeText(getActivity(), "至少设置1条线路！", Toast.LENGTH_SHORT), 1000);
            } else {
                drvroute.setRoute_name(et_tripname.getText().toString());
                if ("".equals(et_tripname.getText().toString())) {
                    NewToast.showMyToast(Toast.makeText(getActivity(), "请填写线路名称！", Toast.LENGTH_SHORT), 1000);
                    return;
                }
                if (drvroute.getDepart_begin_time() == null) {
                    NewToast.showMyToast(Toast.makeText(getActivity(), "请选择出行时间！", Toast.LENGTH_SHORT), 1000);
                    return;
                }
                // Set before the request. It is reset to false on an error, a refusal or an
                // unparsable response.
                issave = true;
                DialogUtil.showLoadDialog("正在保存行程。。。");
                addroute();
            }
        });

        TextView tv_add = findViewById(R.id.tv_add);
        tv_add.setOnClickListener(view -> {
            // Allows at most 3 lines: with 2 lines a third, empty LineListBean is appended and the
            // pager moves to item 1 so it can be edited; with 3 a toast is shown instead.
            if (drvroute.getLine_list().size() < 3) {
                drvroute.setPage(5);
                drvroute.getLine_list().add(new DrvRouteRequest.LineListBean());
                vp.setCurrentItem(1);
            } else {
                NewToast.showMyToast(Toast.makeText(getActivity(), "最多只能设置3条线路", Toast.LENGTH_SHORT), 1000);
            }
        });

        tv_time = findViewById(R.id.tv_time);
        // A time already in the request, for example from an earlier visit to this page, is shown
        // instead of the prompt.
        if (drvroute.getDepart_begin_time() == null) {
            tv_time.setText("请选择出行时间");
        } else {
            tv_time.setText(drvroute.getDepart_begin_time());
        }
        tv_time.setOnClickListener(view -> {
            // The flags show only hour and minute, the wheel starts at the current time, and the
            // chosen time is formatted once with TimeUtil.format2 into both the label and the
            // request.
            TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    tv_time.setText(TimeUtil.format2.format(date.getTime()));
                    drvroute.setDepart_begin_time(TimeUtil.format2.format(date.getTime()));
                }
            })
                    .setType(new boolean[]{false, false, false, true, true, false})// 年月日时分秒 的显示与否
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确定")//确认按钮文字
                    .setContentSize(17)//滚轮文字大小
                    .setTitleSize(15)//标题文字大小
                    .setTitleText("请选择出行时间")//标题文字
                    .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                    .isCyclic(false)//是否循环滚动
                    .setTitleColor(getResources().getColor(R.color.gray_666666))//标题文字颜色
                    .setSubmitColor(getResources().getColor(R.color.blue_FF008CE6))//确定按钮文字颜色
                    .setCancelColor(getResources().getColor(R.color.blue_FF008CE6))//取消按钮文字颜色
                    .setTitleBgColor(getResources().getColor(R.color.white_FFFFFFFF))//标题背景颜色
                    .setBgColor(getResources().getColor(R.color.white_FFFFFFFF))//滚轮背景颜色
                    .setTextColorCenter(getResources().getColor(R.color.blue_FF008CE6))//设置选中项文字颜色
                    .setTextColorOut(getResources().getColor(R.color.gray_999999))//设置没有被选中项文字的颜色
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .isDialog(false)//是否显示为对话框样式
                    .build();
            pvTime.setDate(Calendar.getInstance());
            pvTime.show();
        });

        tv_count = findViewById(R.id.tv_count);
        // When the request has no seat count, "4" is written into it, so the request always
        // carries a count after this page loads.
        if (drvroute.getSeat_count() != null) {
            tv_count.setText(drvroute.getSeat_count() + "人");
        } else {
            tv_count.setText("4人");
            drvroute.setSeat_count("4");
        }
        tv_count.setOnClickListener(view -> showMenuDialog());

        // Removes every overlay from the shared map, then redraws one polyline per line from its
        // way points; latLngs is cleared and refilled for each line.
        aMap.clear();
        List<LatLng> latLngs = new ArrayList<>();
        lines = new ArrayList<>();
        for (int i = 0; i < drvroute.getLine_list().size(); i++) {
            latLngs.clear();
            for (int j = 0; j < drvroute.getLine_list().get(i).getWay_points_list().size(); j++) {
                latLngs.add(new LatLng(drvroute.getLine_list().get(i).getWay_points_list().get(j).getLat(), drvroute.getLine_list().get(i).getWay_points_list().get(j).getLon()));
            }
            lines.add(aMap.addPolyline(new PolylineOptions()
                    .addAll(latLngs)
                    .color(getResources().getColor(R.color.blue_B36D9DBC))
                    .width(20)));
        }
        // Markers sit at departure and destination, and the camera fits the bounds built by
        // AMapUtil.movecamera with 200 of padding on each side.
        LatLng start = new LatLng(drvroute.getDep_latitude(), drvroute.getDep_longitude());
        LatLng end = new LatLng(drvroute.getDest_latitude(), drvroute.getDest_longitude());
        aMap.addMarker(new MarkerOptions().position(new LatLng(drvroute.getDep_latitude(), drvroute.getDep_longitude())).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_start)));
        aMap.addMarker(new MarkerOptions().position(new LatLng(drvroute.getDest_latitude(), drvroute.getDest_longitude())).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_end)));
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(AMapUtil.movecamera(start, end), 200));//第二个参数为四周留空宽度
    }

    /**
     * The menu index maps to the seat count as index + 1 in text: picking "2人" (index 1) stores
     * "2".
     */
    private void showMenuDialog() {
        String[] items = {"1人", "2人", "3人", "4人"};
        new QMUIDialog.MenuDialogBuilder(getActivity()).addItems(items, (dialog, which) -> {
            dialog.dismiss();
            tv_count.setText(items[which]);
            drvroute.setSeat_count(which + 1 + "");
        }).show();
    }

    /**
     * Runs the request on the io scheduler and handles the answer on the main thread; the loading
     * dialog shown by the caller is closed in onError, onComplete and on success.
     */
    private void addroute() {
        // The answer is dropped once this page's view is gone (the user left the screen).
        netService.addRouteByDriver(drvroute)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DrvRouteResponse>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<DrvRouteResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DrvRouteResponse addroute) {
                if (addroute != null) {
                    if (addroute.getCode() == 1) {
                        // The response data is handed to the next screen through
                        // RouteReleaseActivity's static field, and both branches pass the user id.
                        RouteReleaseActivity.drvroute = addroute.getData();
                        if (!issave) {
                            Intent intent = new Intent(getActivity(), RouteReleaseActivity.class);
                            intent.putExtra("userid", drvroute.getUser_id());
                            startActivity(intent);
                        } else {
                            // The save path closes MainActivity through its static method, sets
                            // the "driveradd" preference to 1 and starts a new MainActivity.
                            MainActivity.finishActivity();
                            Intent intent1 = new Intent(getActivity(), MainActivity.class);
                            intent1.putExtra("userid", drvroute.getUser_id());
                            SharedPreferencesUtils.setParam(getActivity(), "driveradd", 1);
                            startActivity(intent1);
                        }
                        DialogUtil.dismissLoadDialog();
                        // Either way the activity hosting this form is closed after success.
                        getActivity().finish();
                    } else {
                        // On a refusal the server's message is shown and issave is cleared, so a
                        // later Next goes to the release screen.
                        issave = false;
                        NewToast.showMyToast(Toast.makeText(getActivity(), addroute.getMsg(), Toast.LENGTH_SHORT), 1000);
                    }
                } else {
                    issave = false;
                    NewToast.showMyToast(Toast.makeText(getActivity(), "数据解析异常", Toast.LENGTH_SHORT), 1000);
                }
            }

            @Override
            public void onError(Throwable e) {
                ViseLog.d(e);
                // issave is cleared here as well, and the loading dialog is closed because
                // onComplete is not called after an error.
                issave = false;
                DialogUtil.dismissLoadDialog();
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
                DialogUtil.dismissLoadDialog();
            }
        });

    }

    /**
     * Called through the bus proxy on the main thread for each Integer posted. It acts only while
     * the pager shows item 4 and always keeps at least one line. With 3 lines and position 1,
     * index 1 is removed from the request, from the map and from lines, so the old index 2 becomes
     * 1 in all three.
     */
    @EventSubscribe(tmode = ThreadMode.MainThread)
    public void removeline(int position) {
        ViseLog.d(position);
        if (vp.getCurrentItem() == 4) {
            if (drvroute.getLine_list().size() == 1) {
                NewToast.showMyToast(Toast.makeText(getActivity(), "必须保留1条线路！", Toast.LENGTH_SHORT), 1000);
            } else {
                drvroute.getLine_list().remove(position);
                lines.get(position).remove();
                lines.remove(position);
                routeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering ends removeline deliveries and matches the register call in lazyLoad.
        super.onDestroyView();
        RxBus.unRegister(this);
    }
}
