/*
 * Drives the first page of the driver-certification pager, where the plate number, brand and
 * colour are collected and submitted through getQuickAuth. lazyLoad wires the views, starts
 * getcolorlist to fill the colour list, and enables the commit button only while the agreement box
 * is checked. showMenuDialog offers that list and records the chosen colour in both the label and
 * the shared Drvcertification. On a success code the page stores the auth status and restarts
 * MainActivity; code 10002 moves the pager to its second page.
 */
package com.velvatro.yilusfc.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.Html5Activity;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.activity_driver.AuthDrvActivity;
import com.velvatro.yilusfc.model.ColorResponse;
import com.velvatro.yilusfc.model.DrvAuth;
import com.velvatro.yilusfc.model.Drvcertification;
import com.velvatro.yilusfc.tools.DialogUtil;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class Auth1_drv_Fragment extends LazyLoadFragment {
    private String mTitle;
    private Drvcertification drvcertification;
    private APIService netService;
    private String userid;
    /**
     * Filled by getcolorlist and read by index in showMenuDialog; a successful load clears it
     * before refilling.
     */
    private List<String> colors=new ArrayList<>();
    /**
     * Kept as a field because showMenuDialog writes the chosen colour here, and commit treats the
     * text 请选择车辆颜色 as no colour chosen.
     */
    private TextView tv_carcolor;
    /**
     * Fields are set directly rather than through arguments; a page the system re-creates takes
     * them from its host in onCreate.
     */
    public static Auth1_drv_Fragment getInstance(String title,Drvcertification drvcertification,APIService netService,String userid) {
        Auth1_drv_Fragment sf = new Auth1_drv_Fragment();
        sf.mTitle = title;
        sf.drvcertification=drvcertification;
        sf.netService=netService;
        sf.userid=userid;
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (after a rotation or a process restart): the host keeps what
        // getInstance was given.
        if (drvcertification == null) {
            AuthDrvActivity host = (AuthDrvActivity) getActivity();
            // Index 0, because this fragment is the pager's first page.
            mTitle = host.mTitles[0];
            drvcertification = host.drvcertification;
            netService = host.createNetService(APIService.class);
            userid = host.getIntent().getStringExtra("userid");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fr_auth1_drv;
    }

    @Override
    protected void lazyLoad() {
        DialogUtil.createLoadDialog(getActivity());
        TextView base_tv_title = getActivity().findViewById(R.id.base_tv_title);
        base_tv_title.setText(mTitle);
        DialogUtil.createLoadDialog(getActivity());
        // The user id goes onto the shared certification before any submit can happen.
        drvcertification.setUser_id(userid);
        // The host's pager, used by the response handler to jump to page index 1.
        ViewPager vp=getActivity().findViewById(R.id.vp_certification);
        TextView base_tv_back = getActivity().findViewById(R.id.base_tv_back);
        // Back closes the whole host activity, not just this page.
        base_tv_back.setOnClickListener(view -> getActivity().finish());
        EditText et_carno = findViewById(R.id.et_carno);
        // The stored plate carries the prefix added on commit; the field shows only the rest.
        et_carno.setText(drvcertification.getVehicle_plate_number() == null ? null
                : drvcertification.getVehicle_plate_number().substring(2));
        EditText et_carpalce = findViewById(R.id.et_carpalce);
        et_carpalce.setText(drvcertification.getVehicle_brand());
        CheckBox cb_xieyi = findViewById(R.id.cb_xieyi);
        Button btn_commit1 = findViewById(R.id.btn_commit1);
        TextView tv_pinche=findViewById(R.id.tv_pinche);
        tv_pinche.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_pinche.setOnClickListener(view -> {
            Html5Activity.intentActivity(getActivity(),"resources/carsharing-agreement-zh-carsharing.html","拼车协议");
        });
        tv_carcolor=findViewById(R.id.tv_carcolor);
        tv_carcolor.setOnClickListener(view -> {
            showMenuDialog();
        });
        // The colour list is filled asynchronously. Until the first response arrives, the colour
        // menu opens with no items.
        getcolorlist();
        // checkedChanges emits the current state first, so the button starts grey and disabled
        // whenever the box is unchecked, and turns blue and enabled while it is checked.
        RxCompoundButton.checkedChanges(cb_xieyi).subscribe(aBoolean -> {
            btn_commit1.setEnabled(aBoolean);
            btn_commit1.setBackgroundResource(aBoolean?R.drawable.btn_blue:R.color.gray_C8C8C8);
        });
        btn_commit1.setOnClickListener(view -> {
            // The plate colour is set to the fixed value 1 on every commit, before validation.
            drvcertification.setVehicle_plate_color(1);
            // The checks run in order, and the first one that fails shows a toast and stops, so
            // nothing is sent. Only an empty field fails; text made of spaces passes.
            if("".equals(et_carno.getText().toString())){
                NewToast.showMyToast(Toast.makeText(getActivity(), "请输入车牌号！", Toast.LENGTH_SHORT),1000);
                return;
            }
            if("".equals(et_carpalce.getText().toString())){
                NewToast.showMyToast(Toast.makeText(getActivity(), "请输入车辆品牌！", Toast.LENGTH_SHORT),1000);
                return;
            }
            if("请选择车辆颜色".equals(tv_carcolor.getText().toString())){
                NewToast.showMyToast(Toast.makeText(getActivity(), "请选择车辆颜色！", Toast.LENGTH_SHORT),1000);
                return;
            }
            DialogUtil.showLoadDialog("车主认证审核中。。。");
            // The fixed two-character prefix is added here: input "12345" is stored as "闽D12345",
            // which substring(2) in lazyLoad turns back into "12345".
            drvcertification.setVehicle_plate_number("闽D"+et_carno.getText().toString());
            drvcertification.setVehicle_brand(et_carpalce.getText().toString());
            // Bound to DESTROY_VIEW, so a response arriving after the page's view is gone is
            // dropped.
            netService.getQuickAuth(drvcertification)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<DrvAuth>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(new Observer<DrvAuth>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(DrvAuth auth) {
                    DialogUtil.dismissLoadDialog();
                    // Codes 1 and 10001 save the auth status under "auth", close the running
                    // MainActivity through its static finishActivity, start a new one with userid
                    // and authok=1, and finish the host. Any code other than these and 10002 only
                    // closes the dialog and leaves the user on this page.
                    switch (auth.getCode()){
                        case 1:
                        case 10001:
                            SharedPreferencesUtils.setParam(Auth1_drv_Fragment.this.getActivity(),"auth",auth.getData().getAuth_status());
                            MainActivity.finishActivity();
                            Intent intent1 = new Intent(getActivity(), MainActivity.class);
                            intent1.putExtra("userid",Auth1_drv_Fragment.this.userid);
                            intent1.putExtra("authok",1);
                            startActivity(intent1);
                            getActivity().finish();
                            break;
                        case 10002:
                            vp.setCurrentItem(1);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onError(Throwable e) {
                  // On failure only the dialog is closed; the user gets no message.
                  DialogUtil.dismissLoadDialog();
                }

                @Override
                public void onComplete() {

                }
            });
        });
    }

    private void getcolorlist() {
        // The dialog opened here is closed in onNext or onError.
        DialogUtil.showLoadDialog("数据加载中。。。");
        netService.getcolorlist(userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ColorResponse>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<ColorResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ColorResponse color) {
                        DialogUtil.dismissLoadDialog();
                        // The list is refilled only when code is 1 (each showing of the page loads
                        // it again). Otherwise the server message is shown.
                        if(color.getCode()==1){
                            colors.clear();
                            colors.addAll(color.getData());
                        }else{
                            NewToast.showMyToast(Toast.makeText(getActivity(), color.getMsg(), Toast.LENGTH_SHORT),1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void showMenuDialog() {
        // items is copied from colors in the same order, so the index which of a tapped item also
        // picks the matching entry of colors.
        String[] items = colors.toArray(new String[colors.size()]);
        new QMUIDialog.MenuDialogBuilder(getActivity())
                .addItems(items, (dialog, which) -> {
                    dialog.dismiss();
                    // Changing the label away from the placeholder is what lets the commit check
                    // pass.
                    tv_carcolor.setText(colors.get(which));
                    drvcertification.setVehicle_color(colors.get(which));
                })
                .show();
    }
}
