/*
 * Final confirmation step of the driver certification flow. It shows the values collected on
 * earlier pages from the shared Drvcertification, together with the local photos at imgurl indices
 * 0 and 1. It lets the user jump back to pager index 1 or 2 to edit, and submits once the
 * agreement box is ticked. Tapping a thumbnail shows it in the host's imgv_full and hides the
 * pager. On a successful submission with status 0, 1 or 2 it stores the status, starts
 * MainActivity with the user id, deletes both photo files and closes the host.
 */
package com.velvatro.yilusfc.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.Html5Activity;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.activity_driver.AuthDrvActivity;
import com.velvatro.yilusfc.model.DrvAuth;
import com.velvatro.yilusfc.model.Drvcertification;
import com.velvatro.yilusfc.tools.DialogUtil;
import com.velvatro.yilusfc.tools.FileUtil;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * Build this only through getInstance. Its fields are never saved in a Bundle: after the system
 * re-creates the fragment it takes them from its host in onCreate.
 */
@SuppressLint("ValidFragment")
public class Auth4_drv_Fragment extends LazyLoadFragment {


    private String mTitle;
    /**
     * The same path list the earlier pages fill; both index 0 and index 1 are read here, so both
     * must exist before this page loads.
     */
    private List<String> imgurl;
    /**
     * Passed to the new MainActivity after a successful submission; after re-creation it is read
     * from the host's "userid" intent extra.
     */
    private String userid;

    private ImageView imgv_full;
    private ImageView img1;
    private ImageView img2;
    private CheckBox cb_authrule;

    private Drvcertification drvcertification;
    private APIService netService;


    public static Auth4_drv_Fragment getInstance(String title, Drvcertification drvcertification, APIService netService, String userid, List<String> imgurl){
        Auth4_drv_Fragment sf = new Auth4_drv_Fragment();
        sf.mTitle = title;
        sf.drvcertification=drvcertification;
        sf.netService=netService;
        sf.userid=userid;
        sf.imgurl=imgurl;
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (after a rotation or a process restart): the host keeps what
        // getInstance was given.
        if (drvcertification == null) {
            AuthDrvActivity host = (AuthDrvActivity) getActivity();
            // Title index 3 matches this page's position in the pager.
            mTitle = host.mTitles[3];
            drvcertification = host.drvcertification;
            netService = host.createNetService(APIService.class);
            userid = host.getIntent().getStringExtra("userid");
            imgurl = host.imgurl;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fr_auth4_drv;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void lazyLoad() {
        // Created here, shown for the submit request and dismissed in onError or onComplete.
        DialogUtil.createLoadDialog(getActivity());
        ViewPager vp = getActivity().findViewById(R.id.vp_certification);
        TextView base_tv_title = getActivity().findViewById(R.id.base_tv_title);
        cb_authrule = findViewById(R.id.cb_authrule);

        base_tv_title.setText(mTitle);
        // imgv_full is in the host layout: thumbnails set it as a background while the pager is
        // hidden, and tapping it clears the image and shows the pager again.
        imgv_full = getActivity().findViewById(R.id.imgv_full);
        imgv_full.setOnClickListener(view -> {
            imgv_full.setBackground(null);
            vp.setVisibility(View.VISIBLE);
        });
        img1 = findViewById(R.id.imgv1);
        img1.setOnClickListener(view -> {
            // The thumbnail's current drawable is reused, so showing it full size needs no second
            // image load.
            imgv_full.setBackground(img1.getDrawable());
            vp.setVisibility(View.GONE);
        });
        img2 = findViewById(R.id.imgv2);
        img2.setOnClickListener(view -> {
            imgv_full.setBackground(img2.getDrawable());
            vp.setVisibility(View.GONE);
        });
        // Glide loads the photos straight from the local files the earlier pages saved.
        Glide.with(getActivity()).load(new File(imgurl.get(0))).into(img1);
        Glide.with(getActivity()).load(new File(imgurl.get(1))).into(img2);
        TextView base_tv_back = getActivity().findViewById(R.id.base_tv_back);
        // Back is hidden on this page; the right-side title action closes the whole flow instead.
        base_tv_back.setVisibility(View.GONE);

        TextView base_tv_right = getActivity().findViewById(R.id.base_tv_right);
        base_tv_right.setVisibility(View.VISIBLE);
            base_tv_right.setOnClickListener(view -> {
                // Closes the host; when the pager is still on this page, the temporary photo files
                // at indices 0 and 1 are deleted too.
                getActivity().finish();
                if(vp.getCurrentItem()==3){
                    FileUtil.delete(imgurl.get(0));
                    FileUtil.delete(imgurl.get(1));
                }
            });

        TextView tv_realname = findViewById(R.id.tv_realname);
        tv_realname.setText(drvcertification.getReal_name());
        TextView tv_idcard = findViewById(R.id.tv_idcard);
        tv_idcard.setText(drvcertification.getIdcard_number());
        TextView tv_carno = findViewById(R.id.tv_carno);
        tv_carno.setText(drvcertification.getVehicle_plate_number());
        TextView tv_owner = findViewById(R.id.tv_owner);
        tv_owner.setText(drvcertification.getVehicle_owner());
        TextView tv_bland = findViewById(R.id.tv_bland);
        tv_bland.setText(drvcertification.getVehicle_brand());
        TextView tv_registerdate = findViewById(R.id.tv_registerdate);
        tv_registerdate.setText(drvcertification.getRegister_date());
        TextView tv_color = findViewById(R.id.tv_color);
        tv_color.setText(drvcertification.getVehicle_color());
        TextView tv_pinche = findViewById(R.id.tv_pinche);
        tv_pinche.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tv_pinche.setOnClickListener(view -> {
            // Opens the bundled car-sharing agreement page in Html5Activity, titled with the
            // agreement name.
            Html5Activity.intentActivity(getActivity(), "resources/carsharing-agreement-zh-carsharing.html","拼车协议");
        });

        ImageView tv_edit1 = findViewById(R.id.tv_edit1);
        tv_edit1.setOnClickListener(view -> {
            // The edit icons jump back to pager index 1 or 2, the steps where the shown values
            // were entered.
            vp.setCurrentItem(1);
        });
        ImageView tv_edit2 = findViewById(R.id.tv_edit2);
        tv_edit2.setOnClickListener(view -> {
            vp.setCurrentItem(2);
        });
        Button btn_commit2 = findViewById(R.id.btn_commit2);
        btn_commit2.setOnClickListener(view -> {
            // Submission is blocked until the agreement checkbox is ticked.
            if (!cb_authrule.isChecked()) {
                NewToast.showMyToast(Toast.makeText(getActivity(), "请先阅读拼车协议！", Toast.LENGTH_SHORT), 3000);
            }else {
                DialogUtil.showLoadDialog("提交认证信息。。。");

                // The request runs on the io scheduler with results on the main thread, and it is
                // dropped when the view is destroyed.
                netService.getAuth(drvcertification).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .compose(this.<DrvAuth>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .subscribe(new Observer<DrvAuth>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(DrvAuth auth) {
                                if(auth.getCode()==1){
                                    // Statuses 0, 1 and 2 all take the same path; any other status
                                    // does nothing, leaving the user on this page.
                                    switch (auth.getData().getAuth_status()){
                                        case 0:
                                        case 1:
                                        case 2:
                                            // The returned status is stored under the "auth"
                                            // preference key.
                                            SharedPreferencesUtils.setParam(getActivity(), "auth", auth.getData().getAuth_status());
                                            // The running MainActivity is closed first, then a new
                                            // one is started with the user id and authok set to 1.
                                            MainActivity.finishActivity();
                                            Intent intent1 = new Intent(getActivity(),MainActivity.class);
                                            intent1.putExtra("userid", userid);
                                            intent1.putExtra("authok", 1);
                                            startActivity(intent1);
                                            // The photo files are deleted only after the new
                                            // activity has been started, just before the host
                                            // closes.
                                            FileUtil.delete(imgurl.get(0));
                                            FileUtil.delete(imgurl.get(1));
                                            getActivity().finish();
                                            break;
                                    }

                                }else if(auth.getCode()==0){
                                    // Code 0 shows the server's message; any other code is
                                    // ignored.
                                    NewToast.showMyToast(Toast.makeText(getActivity(), auth.getMsg(), Toast.LENGTH_SHORT), 3000);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // An error only dismisses the dialog; no message is shown.
                                DialogUtil.dismissLoadDialog();
                            }

                            @Override
                            public void onComplete() {
                                DialogUtil.dismissLoadDialog();
                            }
                        });
            }
        });
    }

}
