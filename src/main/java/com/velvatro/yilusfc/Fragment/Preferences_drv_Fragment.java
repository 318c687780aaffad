/*
 * Lets a driver view and change ride preferences: two switches, two numeric choices picked from
 * menu dialogs, and a list of extra options. lazyLoad finds the views, registers with RxBus and
 * loads the current values once per view, then attaches listeners. Every change fills the single
 * shared setpre request with a field name and value and sends it through setpre(int, String),
 * whose number tells the callbacks which control to roll back on failure or update on success.
 * Extra options arrive as RxBus events handled by setpre(ExtraConfigPreferenceBean). onDestroyView
 * unregisters so the next view registers again.
 */
package com.velvatro.yilusfc.Fragment;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Switch;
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
import com.velvatro.yilusfc.adapter.PreferencesOtherAdapter;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.ExtraConfigPreferenceBean;
import com.velvatro.yilusfc.model.SetPreRequest;
import com.velvatro.yilusfc.model.UserPreferenceLsResponse;
import com.velvatro.yilusfc.tools.NewToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Preferences_drv_Fragment extends LazyLoadFragment {
    private APIService netService;
    private String userid;
    private Switch sw_drv1;
    private Switch sw_drv2;
    private TextView tv_pre1;
    private TextView tv_pre2;
    private ListView lv_other;
    /**
     * Starts as an empty bean and is replaced by the server's driver section on a successful load.
     */
    private UserPreferenceLsResponse.DataBean.DriverBean driverPre = new UserPreferenceLsResponse.DataBean.DriverBean();
    /**
     * One request object reused by every change. User id and identity type are set in lazyLoad,
     * and field name and value are set before each send, so a send carries whatever the last
     * handler wrote.
     */
    private SetPreRequest setpre = new SetPreRequest();
    private PreferencesOtherAdapter other;
    /** The extra preference being sent, flipped back when the change fails. */
    private ExtraConfigPreferenceBean extra;

    /**
     * The user id goes into the arguments Bundle, which the system keeps when it re-creates the
     * page (after a rotation or a process restart); onCreate reads it back.
     */
    public static Preferences_drv_Fragment getInstance(String userid, APIService netService) {

        Preferences_drv_Fragment sf = new Preferences_drv_Fragment();
        Bundle args = new Bundle();
        args.putString("userid", userid);
        sf.setArguments(args);
        sf.netService = netService;
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userid = getArguments().getString("userid");
        // A page the system re-created got no service from getInstance: it makes one as the host does.
        if (netService == null) {
            netService = ((BaseActivity) getActivity()).createNetService(APIService.class);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fr_preferences_drv;
    }

    /**
     * Counts lazyLoad runs so RxBus registration and the first fetch happen once for each view;
     * onDestroyView unregisters and resets it.
     */
    private int busRegisterCount=0;
    @Override
    protected void lazyLoad() {
        setpre.setUser_id(userid);
        setpre.setIdentity_type(2);
        sw_drv1 = findViewById(R.id.sw_drv1);
        sw_drv2 = findViewById(R.id.sw_drv2);
        tv_pre1 = findViewById(R.id.tv_pre1);
        tv_pre2 = findViewById(R.id.tv_pre2);
        // A second lazyLoad for the same view skips registering and fetching but still sets fresh
        // listeners on the views.
        if (busRegisterCount==0){
            RxBus.register(this);
            getPreference();
            busRegisterCount++;
        }


        // Each label only picks the field name here; the value comes from the menu dialog.
        tv_pre1.setOnClickListener(view -> {
            setpre.setField_name("order_limit");
            showMenuDialog1();
        });
        tv_pre2.setOnClickListener(view -> {
            setpre.setField_name("seat_for_white");
            showMenuDialog2();
        });
        // A switch sends 1 when checked and 0 when not. The first argument of setpre tells the
        // callbacks which control to roll back or update. Click listeners: loading the values or
        // rolling one back (setChecked) sends nothing.
        sw_drv1.setOnClickListener(view -> { boolean b = sw_drv1.isChecked();
            setpre.setField_name("same_gender_passenger");
            setpre.setField_value(String.valueOf(b ? 1 : 0));
            setpre(1,"");
        });
        sw_drv2.setOnClickListener(view -> { boolean b = sw_drv2.isChecked();
            setpre.setField_name("only_book_for_white");
            setpre.setField_value(String.valueOf(b ? 1 : 0));
            setpre(2,"");
        });
        lv_other = findViewById(R.id.lv_other);
    }

    private void showMenuDialog1() {
        // Choice index which maps to items[which]: picking the third entry sends "3" and, on
        // success, shows 3次.
        final String[] items = new String[]{"1", "2", "3","4"};
        new QMUIDialog.MenuDialogBuilder(getActivity())
                .addItems(items, (dialog1, which) -> {
                    // The dialog closes before the request, and the label changes only when the
                    // server answers with code 1.
                    dialog1.dismiss();
                    setpre.setField_value(items[which]);
                    setpre(4,items[which]);
                }).show();
    }
    private void showMenuDialog2() {
        // Starts at 0, unlike the order-limit menu, so index 0 sends "0" seats.
        final String[] items = new String[]{"0", "1", "2", "3","4"};
        new QMUIDialog.MenuDialogBuilder(getActivity())
                .addItems(items, (dialog1, which) -> {
                    dialog1.dismiss();
                    setpre.setField_value(items[which]);
                    setpre(5,items[which]);
                }).show();
    }
    /**
     * 获取偏好设置
     */
    public void getPreference() {
        // Fills all four controls and the extra list from one request; the reply is dropped once
        // the view is destroyed.
        netService.getPreferencels(userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UserPreferenceLsResponse>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new Observer<UserPreferenceLsResponse>() {
            @Override
            public void onError(Throwable e) {
                ViseLog.d(e);
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(UserPreferenceLsResponse preferenceLs) {
                // A code other than 1 leaves the views as they were and shows nothing; only a null
                // body or a network error shows a message.
                if (preferenceLs != null) {
                    if (preferenceLs.getCode() == 1) {
                        driverPre = preferenceLs.getData().getDriver();
                        // Any value other than 1 unchecks the switch.
                        if (driverPre.getSame_gender_passenger() == 1) {
                            sw_drv1.setChecked(true);
                        } else {
                            sw_drv1.setChecked(false);
                        }
                        if (driverPre.getOnly_book_for_white() == 1) {
                            sw_drv2.setChecked(true);
                        } else {
                            sw_drv2.setChecked(false);
                        }
                        tv_pre1.setText(driverPre.getOrder_limit() + "次");
                        tv_pre2.setText(driverPre.getSeat_for_white() + "座");
                        // A new adapter is built on each successful load; rollbacks for case 3
                        // redraw through it.
                        other = new PreferencesOtherAdapter(getActivity(), driverPre.getExtra_config_preference(),true);
                        lv_other.setAdapter(other);

                    }
                } else {
                    Toast.makeText(getActivity(), "数据解析异常", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * 设置偏好
     */
    private void setpre(int no,String value) {
        // no picks the follow-up. For 1 and 2 the matching switch is flipped back on failure, and
        // for 3 the extra preference is flipped back and the list redrawn on failure. For 4 and 5
        // the matching label is set on success. Failure here means a network error, a code other
        // than 1, or a null body.
        netService.setPreferencels(setpre).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CommonResponse>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new Observer<CommonResponse>() {
            @Override
            public void onError(Throwable e) {
                ViseLog.d(e);
                NewToast.showMyToast(Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG), 1000);
                // The click already toggled the switch, so flipping it once more restores the
                // state from before the click.
                if (no==1){
                    sw_drv1.setChecked(!sw_drv1.isChecked());
                }else if (no==2){
                    sw_drv2.setChecked(!sw_drv2.isChecked());
                }else if (no==3){
                    // The event handler already inverted the bean, so inverting again restores the
                    // earlier value: a 1 changed to 0 goes back to 1.
                    extra.setPreference_value(extra.getPreference_value()==1? 0: 1);
                    other.notifyDataSetChanged();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse pre) {
                // A null body is handled as a failure, with the same rollback as a bad code.
                if (pre != null) {
                    ViseLog.d(pre);
                    if (pre.getCode() == 1) {
                        NewToast.showMyToast(Toast.makeText(getActivity(), pre.getMsg(), Toast.LENGTH_LONG), 1000);
                        // Only the menu choices update their label here; the switches and extras
                        // already show the new state.
                        if (no==4){
                            tv_pre1.setText(value+"次");
                        }else if (no==5){
                            tv_pre2.setText(value+"座");
                        }
                    } else {
                        NewToast.showMyToast(Toast.makeText(getActivity(), pre.getMsg(), Toast.LENGTH_LONG), 1000);
                        if (no==1){
                            sw_drv1.setChecked(!sw_drv1.isChecked());
                        }else if (no==2){
                            sw_drv2.setChecked(!sw_drv2.isChecked());
                        }else if (no==3){
                            extra.setPreference_value(extra.getPreference_value()==1? 0: 1);
                            other.notifyDataSetChanged();
                        }
                    }
                } else {
                    NewToast.showMyToast(Toast.makeText(getActivity(), "数据解析异常", Toast.LENGTH_LONG), 1000);
                    if (no==1){
                        sw_drv1.setChecked(!sw_drv1.isChecked());
                    }else if (no==2){
                        sw_drv2.setChecked(!sw_drv2.isChecked());
                    }else if (no==3){
                        extra.setPreference_value(extra.getPreference_value()==1? 0: 1);
                        other.notifyDataSetChanged();
                    }
                }
            }
        });

    }
    /**
     * Runs on the main thread for each bus event while the page is registered.
     */
    @EventSubscribe(tmode = ThreadMode.MainThread)
    public void setpre(ExtraConfigPreferenceBean pre){
        // The bean's value is flipped before the request (1 becomes 0, anything else becomes 1),
        // and that new value is sent. The bean is kept in extra so a failure can flip it back.
        extra = pre;
        setpre.setField_name(pre.getPreferene_key());
        setpre.setField_value(String.valueOf(pre.getPreference_value()==1? 0: 1));
        pre.setPreference_value(pre.getPreference_value()==1? 0: 1);
        setpre(3, "");
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the count lets the next lazyLoad register again and fetch the values for the
        // new view.
        RxBus.unRegister(this);
        busRegisterCount = 0;
    }
}
