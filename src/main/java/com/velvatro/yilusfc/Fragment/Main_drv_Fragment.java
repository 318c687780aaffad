/*
 * Shows the driver's main page inside a ViewPager and picks one of several layouts from the
 * driver's auth status and the driveradd flag. For a fully set-up driver (auth 1, driveradd 1),
 * lazyLoad wires the buttons and loads two lists from netService: published routes through
 * getroute and upcoming trips through gettravel. Both lists reload again in onResume and after a
 * successful cancel. DrvTripdate events from RxBus reach startcancel, which stores the chosen
 * route and line ids in fields and opens a dialog. The dialog actions then call start or cancel,
 * which read those fields, so the ids must be set first. Every request is dropped when the view is
 * destroyed.
 */
package com.velvatro.yilusfc.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eggsy.rxbus.RxBus;
import com.eggsy.rxbus.ThreadMode;
import com.eggsy.rxbus.annotation.EventSubscribe;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.activity_common.PreferencesActivity;
import com.velvatro.yilusfc.activity_driver.AuthDrvActivity;
import com.velvatro.yilusfc.activity_driver.Map_RouteActivity;
import com.velvatro.yilusfc.activity_driver.RoutelistActivity;
import com.velvatro.yilusfc.activity_driver.StartDrvActivity;
import com.velvatro.yilusfc.adapter.TravelToday_drv_Adapter;
import com.velvatro.yilusfc.adapter.Travellist_drv_Adapter;
import com.velvatro.yilusfc.model.CancelRequest;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.DrvRouteGet;
import com.velvatro.yilusfc.model.DrvTripResponse;
import com.velvatro.yilusfc.model.DrvTripdate;
import com.velvatro.yilusfc.model.PubRouteResponse;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.ViewUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;

/**
 * The ValidFragment lint check is suppressed because this fragment is built through getInstance
 * and gets its values in an arguments Bundle, not through constructor arguments.
 */
@SuppressLint("ValidFragment")
public class Main_drv_Fragment extends LazyLoadFragment {
    private ViewPager vp;
    /**
     * Auth status: -1, 0, 1 and 2 select layouts in getLayout, and -2 only shows an error toast in
     * lazyLoad.
     */
    private int auth;
    private String userid;
    private String name;
    /**
     * routeid and lineid hold the trip last picked in startcancel. start and cancel send them, so
     * they are null until an event arrives.
     */
    private String routeid;
    private String lineid;
    private APIService netService;
    private TextView tv_manager;
    private TextView tv_name;
    private TextView tv_todaytrip;
    /**
     * With auth 1, a value of 0 picks the success layout and 1 picks the main layout that holds
     * the lists.
     */
    private int driveradd;
    private ListView lv_travel;
    private ListView lv_travelstart;
    private Travellist_drv_Adapter travel;
    private TravelToday_drv_Adapter tripadapter;
    /**
     * One request object, built in lazyLoad and refilled by each cancel call. It stays null unless
     * the driveradd 1 branch ran.
     */
    private CancelRequest cancel;
    /**
     * Keeps lazyLoad from registering with RxBus more than once for this instance.
     */
    private int busRegisterCount = 0;

    /**
     * Puts the values into the arguments Bundle, which the system keeps when it re-creates the page
     * (after a rotation or a process restart); onCreate reads them into the fields. auth selects the
     * layout and the branch taken in lazyLoad.
     */
    public static Main_drv_Fragment getInstance(int auth, String userid, APIService netService, int driveradd, String name) {
        Main_drv_Fragment sf = new Main_drv_Fragment();
        Bundle args = new Bundle();
        args.putInt("auth", auth);
        args.putString("userid", userid);
        args.putInt("driveradd", driveradd);
        args.putString("name", name);
        sf.setArguments(args);
        sf.netService = netService;
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        auth = getArguments().getInt("auth");
        userid = getArguments().getString("userid");
        driveradd = getArguments().getInt("driveradd");
        name = getArguments().getString("name");
        // A page the system re-created got no service from getInstance: it makes one as the host does.
        if (netService == null) {
            netService = ((BaseActivity) getActivity()).createNetService(APIService.class);
        }
    }

    @Override
    protected int getLayout() {
        // Example: auth 1 with driveradd 2 matches neither inner test, so it falls through to case
        // 2 and returns the failed layout. auth -2, or any other unlisted value, gets the default
        // fr_auth_no.
        switch (auth) {
            case -1:
                return R.layout.fr_auth_no;

            case 0:
                return R.layout.fr_auth_wait;
            case 1:
                if (driveradd == 0) {
                    return R.layout.fr_auth_success;
                } else {
                    if (driveradd == 1) {
                        return R.layout.fr_main_drv;
                    }

                }
            case 2:

                return R.layout.fr_auth_faild;
            default:
                return R.layout.fr_auth_no;
        }
    }

    @Override
    protected void lazyLoad() {
        // The pager belongs to the host activity, not to this fragment's view. onResume reads its
        // current page from here.
        vp = getActivity().findViewById(R.id.view_pager);
        // The registration lasts until onDestroy, so events still arrive while another pager page
        // is shown.
        if (busRegisterCount == 0) {
            RxBus.register(this);
            busRegisterCount++;
        }
        if (auth == 1) {
            Button btn_drvset = findViewById(R.id.btn_drvset);
            btn_drvset.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), PreferencesActivity.class);
                intent.putExtra("pretype", 1);
                intent.putExtra("userid", userid);
                startActivity(intent);
            });
            Button btn_addtravel = findViewById(R.id.btn_addtravel);
            btn_addtravel.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), Map_RouteActivity.class);
                intent.putExtra("userid", userid);
                startActivity(intent);
            });
            // Only the main layout has the list views and the counters, so the views, the cancel
            // request and the first loads are set up here alone.
            if (driveradd == 1) {
                tv_manager = findViewById(R.id.tv_manager);
                tv_name = findViewById(R.id.tv_name);
                tv_name.setText(name + ",你好！");
                tv_todaytrip = findViewById(R.id.tv_todaytrip);
                cancel = new CancelRequest();
                tv_manager.setOnClickListener(view -> {
                    Intent intent = new Intent(getActivity(), RoutelistActivity.class);
                    intent.putExtra("userid", userid);
                    startActivity(intent);
                });
                // The requests start before lv_travel and lv_travelstart are looked up. This works
                // because results are observed on the main thread, so no callback can run until
                // this call has finished the lookups.
                getroute();
                gettravel();
                lv_travel = findViewById(R.id.lv_travel);
                lv_travelstart = findViewById(R.id.lv_travelstart);
            }
        } else {
            // -1 and 2 both offer the register button that opens AuthDrvActivity. -2 shows only a
            // toast, and 0 sets nothing up.
            switch (auth) {
                case -1:
                case 2:
                    Button btn_drv_register = findViewById(R.id.btn_drv_register);
                    btn_drv_register.setOnClickListener(view -> {
                        Intent intent = new Intent(getActivity(), AuthDrvActivity.class);
                        intent.putExtra("userid", userid);
                        startActivity(intent);
                    });
                    break;
                case -2:
                    NewToast.showMyToast(Toast.makeText(getActivity(), "认证信息获取失败，请重新登录，或联系管理员！", Toast.LENGTH_SHORT), 1000);
                    break;
                default:
                    break;
            }
        }
    }

    private void getroute() {
        // Loads the driver's published routes. bindUntilEvent disposes the subscription when the
        // view is destroyed, so no callback runs after that.
        netService.getdrvRoute(userid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DrvRouteGet>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<DrvRouteGet>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DrvRouteGet route) {
                        ViseLog.d(route);
                        if (route.getCode() == 1) {
                            // The list is a static field on RoutelistActivity that the adapter is
                            // built over, so it is refilled in place. tv_manager shows the count:
                            // for example, 3 routes give 管理(3).
                            RoutelistActivity.list.clear();
                            RoutelistActivity.list.addAll(route.getData());
                            tv_manager.setText("管理(" + route.getData().size() + ")");
                            // The first successful response creates the adapter, and later
                            // responses only notify it and re-run the height helper.
                            if (travel != null) {
                                travel.notifyDataSetChanged();
                                ViewUtil.setListViewHeightBasedOnChildren(lv_travel);
                            } else {
                                travel = new Travellist_drv_Adapter(getActivity(), RoutelistActivity.list, 0, userid);
                                lv_travel.setAdapter(travel);
                                ViewUtil.setListViewHeightBasedOnChildren(lv_travel);
                            }
                        } else {
                            // Any code other than 1 shows the server's message instead of touching
                            // the list.
                            Toast.makeText(getActivity(), route.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void gettravel() {
        netService.gettripRoute(userid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DrvTripResponse>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<DrvTripResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DrvTripResponse trip) {
                        if (trip.getCode() == 1) {
                            // The heading text depends only on whether the list is empty. An
                            // adapter is still installed for an empty list, so a cancel that
                            // removes the last trip clears what is shown.
                            if (trip.getData().size() == 0) {
                                tv_todaytrip.setText("24小时内暂无出行程");
                            } else {
                                tv_todaytrip.setText("今日待出行");
                            }
                            // A new adapter is made on every response, unlike getroute, which
                            // reuses its adapter.
                            tripadapter = new TravelToday_drv_Adapter(getActivity(), trip.getData(), userid);
                            lv_travelstart.setAdapter(tripadapter);
                            ViewUtil.setListViewHeightBasedOnChildren(lv_travelstart);
                        } else {
                            Toast.makeText(getActivity(), trip.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void start() {
        // Sends the route and line picked in startcancel. StartDrvActivity opens only on code 1
        // with at least one passenger order; otherwise a toast gives the reason.
        netService.start(userid, lineid, routeid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<PubRouteResponse>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<PubRouteResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PubRouteResponse route) {
                        ViseLog.d(route.getMsg());
                        if (route.getCode() == 1) {
                            if (route.getData().getOrder_list().size() > 0) {
                                Intent intent = new Intent(getActivity(), StartDrvActivity.class);
                                intent.putExtra("userid", userid);
                                intent.putExtra("lineid", lineid);
                                intent.putExtra("routeid", routeid);
                                startActivity(intent);
                            } else {
                                NewToast.showMyToast(Toast.makeText(getActivity(), "该行程没有乘客预订，无法开始行程！！！", Toast.LENGTH_SHORT), 1000);
                            }
                        } else {
                            NewToast.showMyToast(Toast.makeText(getActivity(), route.getMsg(), Toast.LENGTH_SHORT), 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showEditTextDialog() {
        final QMUIDialog.EditTextDialogBuilder mBuilder = new QMUIDialog.EditTextDialogBuilder(getActivity());
        mBuilder.getEditText().setHintTextColor(getResources().getColor(R.color.gray_999999));
        // Any failure in setting the cursor is swallowed, and the default cursor stays.
        try {
            //这里就是用反射获取的属性
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            //设置属性访问权
            f.setAccessible(true);
            //设置光标样式
            f.set(mBuilder.getEditText(), R.drawable.cursorcolor);
        } catch (Exception ignored) {

        }
        mBuilder.setTitle("您的行程已有乘客预约同行，如需取消，请填写取消原因：")
                .setPlaceholder("请填写取消原因：")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    CharSequence text = mBuilder.getEditText().getText();
                    // An empty or missing reason keeps the dialog open and shows a prompt, so only
                    // non-empty text reaches cancel.
                    if (text != null && text.length() > 0) {
                        cancel(text.toString());
                        dialog.dismiss();

                    } else {
                        NewToast.showMyToast(Toast.makeText(getActivity(), "请填写取消原因", Toast.LENGTH_SHORT), 1000);
                    }
                }).show();
        // Lets the long title wrap onto a second line instead of being cut to one.
        mBuilder.getTitleView().setSingleLine(false);
        mBuilder.getTitleView().setMaxLines(2);
    }

    private void cancel(String reason) {
        // Overwrites the shared request's previous reason, user and route. routeid must already
        // have been set by startcancel.
        cancel.setCancel_reason(reason);
        cancel.setUser_id(userid);
        cancel.setPub_route_id(routeid);
        netService.cancel(cancel).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CommonResponse>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse cancel) {
                        ViseLog.d(cancel.getMsg());
                        // On success both lists reload, so the cancelled trip leaves them and the
                        // route count in tv_manager updates.
                        if (cancel.getCode() == 1) {
                            NewToast.showMyToast(Toast.makeText(getActivity(), cancel.getMsg(), Toast.LENGTH_SHORT), 1000);
                            gettravel();
                            getroute();

                        } else {
                            NewToast.showMyToast(Toast.makeText(getActivity(), cancel.getMsg(), Toast.LENGTH_SHORT), 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void startDialog() {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("开始行程")
                .setMessage("确定立即出发，开始您的行程吗？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    // start sends the routeid and lineid that startcancel stored before opening
                    // this dialog.
                    start();
                })
                .show();
    }

    private void cancelDialog() {

        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("取消行程")
                .setMessage("确定取消您的行程吗？" )
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    // This path is taken only for a trip with no passenger orders, so no reason is
                    // asked for and an empty string is sent.
                    cancel("");
                })
                .show();
    }


    /**
     * Runs on the main thread for each DrvTripdate posted on RxBus. The button text decides the
     * action: 开始出发 asks to start, 取消行程 asks to cancel, and any other text does nothing. Both paths
     * store the ids before the dialog opens, because the dialog actions read them later.
     */
    @EventSubscribe(tmode = ThreadMode.MainThread)
    public void startcancel(DrvTripdate trip) {
        ViseLog.d(trip);
        if ("开始出发".equals(trip.getBtntext())) {
            routeid = trip.getPub_route_id();
            lineid = trip.getPub_line_id();
            startDialog();
        } else if ("取消行程".equals(trip.getBtntext())) {
            routeid = trip.getPub_route_id();
            lineid = trip.getPub_line_id();
            // A trip with passenger orders needs a written reason, while one with none gets a
            // plain confirm dialog.
            if (trip.getOrder_list().size() > 0) {
                showEditTextDialog();
            } else {
                cancelDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the bus subscription that lazyLoad made, so events stop once the fragment is gone.
        RxBus.unRegister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // lv_travel is set only when lazyLoad took the main-layout branch, which also set vp. The
        // lists reload only while the pager shows index 1, so resuming on any other page sends no
        // requests.
        if (lv_travel != null) {
            if (vp.getCurrentItem() == 1) {
                getroute();
                gettravel();
            }
        }

    }
}
