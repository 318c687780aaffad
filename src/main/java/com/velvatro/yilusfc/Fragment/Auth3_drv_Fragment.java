/*
 * Third page of a driver certification flow held in the host's ViewPager. It shows and edits the
 * vehicle owner, brand, colour and registration date in a Drvcertification object shared with the
 * host. It also takes a cropped photo of the vehicle licence and uploads it as Base64. The host
 * owns the certification object, the image path list and the pager; this fragment writes into
 * them, so the fourth page later reads what was entered here. Photo capture goes through a
 * TakePhoto instance wrapped by a permission proxy, so lifecycle callbacks and permission results
 * are forwarded to it.
 */
package com.velvatro.yilusfc.Fragment;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_driver.AuthDrvActivity;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.Drvcertification;
import com.velvatro.yilusfc.model.UploadRequest;
import com.velvatro.yilusfc.tools.DialogUtil;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.StrUtil;
import com.velvatro.yilusfc.tools.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Pass state only through getInstance. The fields are never put in a Bundle: a fragment the system
 * re-creates with the no-argument constructor takes them from its host in onCreate.
 */
@SuppressLint("ValidFragment")
public class Auth3_drv_Fragment extends LazyLoadFragment implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Created lazily by getTakePhoto; onCreate always calls that first, so the photo click
     * listener can use this field directly.
     */
    private TakePhoto takePhoto;
    /**
     * Kept only when a permission check answers WAIT, then handed back to PermissionManager in
     * onRequestPermissionsResult so the pending capture can go on.
     */
    private InvokeParam invokeParam;
    private String mTitle;
    /**
     * Local file paths shared with the host; index 1 is the vehicle licence captured here, and the
     * fourth page loads both index 0 and index 1.
     */
    private List<String> imgurl;
    private TextView tv_register_date;

    private ImageView imgv_card2;
    private TimePickerDialog mDialogYearMonthDay;
    private EditText et_vehicle_owner;
    private EditText et_vehicle_brand;
    private EditText et_vehicle_color;

    /**
     * The same object the host and the other pages hold, so edits made here reach the fourth page
     * without copying.
     */
    private Drvcertification drvcertification;
    private APIService netService;



    public static Auth3_drv_Fragment getInstance(String title, Drvcertification drvcertification, APIService netService, List<String> imgurl){
        Auth3_drv_Fragment sf = new Auth3_drv_Fragment();
        sf.mTitle = title;
        sf.drvcertification=drvcertification;
        sf.netService=netService;
        sf.imgurl=imgurl;
        return sf;
    }


    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // TakePhotoInvocationHandler wraps the implementation so each capture call first goes
            // through this fragment's invoke() for a permission check.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto store its own pending state in the same Bundle before the fragment's
        // state is written.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and crop results arrive at the fragment; TakePhoto needs them to finish the
        // capture and call takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so TakePhoto restores what onSaveInstanceState stored, and so
        // takePhoto is set before any click can use it.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Re-created by the system (after a rotation or a process restart): the host keeps what
        // getInstance was given.
        if (drvcertification == null) {
            AuthDrvActivity host = (AuthDrvActivity) getActivity();
            // Title index 2 matches this page's position in the pager.
            mTitle = host.mTitles[2];
            drvcertification = host.drvcertification;
            netService = host.createNetService(APIService.class);
            imgurl = host.imgurl;
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.fr_auth3_drv;
    }

    @Override
    protected void lazyLoad() {
        // The load dialog is created once here; takeSuccess later shows it for the upload and its
        // callbacks dismiss it.
        DialogUtil.createLoadDialog(getActivity());
        // The pager is in the host's layout, so this page moves between steps by setting its item
        // index directly.
        ViewPager vp = getActivity().findViewById(R.id.vp_certification);
        imgv_card2 = findViewById(R.id.imgv_card2);
        imgv_card2.setOnClickListener(view -> {
            // Each tap makes a new file under external storage "/temp", named by the current time
            // in milliseconds, so repeated captures do not overwrite each other.
            File file = new File(Environment.getExternalStorageDirectory(),
                    "/temp/"+System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists())file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);
            takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
        });
        // Index 1 is read only when the certification already holds a licence photo value,
        // restoring the preview when the page is loaded again.
        if(drvcertification.getVehicle_license_photo()!=null) Glide.with(getActivity()).load(new File(imgurl.get(1))).into(imgv_card2);

        TextView base_tv_title = getActivity().findViewById(R.id.base_tv_title);
        base_tv_title.setText(mTitle);
        TextView base_tv_right = getActivity().findViewById(R.id.base_tv_right);
        base_tv_right.setVisibility(View.GONE);
        TextView base_tv_back = getActivity().findViewById(R.id.base_tv_back);
        base_tv_back.setVisibility(View.VISIBLE);
        // Back returns to pager index 1, the previous step.
        base_tv_back.setOnClickListener(view -> vp.setCurrentItem(1));

        TextView tv_carno = findViewById(R.id.tv_carno);
        tv_carno.setText(drvcertification.getVehicle_plate_number());
        et_vehicle_owner = findViewById(R.id.et_vehicle_owner);
        // With no owner stored yet, the driver's real name is offered as the default owner.
        if(drvcertification.getVehicle_owner()==null) et_vehicle_owner.setText(drvcertification.getReal_name());
        else et_vehicle_owner.setText(drvcertification.getVehicle_owner());
        et_vehicle_brand = findViewById(R.id.et_vehicle_brand);
        et_vehicle_brand.setText(drvcertification.getVehicle_brand());
        et_vehicle_color = findViewById(R.id.et_vehicle_color);
        et_vehicle_color.setText(drvcertification.getVehicle_color());
        tv_register_date = findViewById(R.id.tv_register_date);
        // A null or empty date shows a hint asking for the date on the licence; the hint is
        // display text only and is never stored in the certification.
        if(drvcertification.getRegister_date()==null || drvcertification.getRegister_date().isEmpty()){
            tv_register_date.setText("请参照行驶证上注册日期填写");
        }else {
            tv_register_date.setText(drvcertification.getRegister_date());
        }

            tv_register_date.setOnClickListener(view -> {
                // 20 years: 20 × 365 × 86,400,000 = 630,720,000,000 ms.
                // The picker offers dates from then up to now.
                long twentyYears = 20L * 365 * 1000 * 60 * 60 * 24L;
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(System.currentTimeMillis() - twentyYears);
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(System.currentTimeMillis());
                TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {

                        // The picked date is written into the certification and shown on screen
                        // with the same TimeUtil.format1 pattern, so the label matches the stored
                        // value.
                        drvcertification.setRegister_date(TimeUtil.format1.format(date.getTime()));
                        tv_register_date.setText(TimeUtil.format1.format(date.getTime()));
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})// 默认全部显示
                        .setCancelText("取消")//取消按钮文字
                        .setSubmitText("确定")//确认按钮文字
                        .setContentSize(17)//滚轮文字大小
                        .setTitleSize(15)//标题文字大小
                        .setTitleText("请选择行驶证上的注册日期")//标题文字
                        .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(false)//是否循环滚动
                        .setTitleColor(getResources().getColor(R.color.gray_666666))//标题文字颜色
                        .setSubmitColor(getResources().getColor(R.color.blue_FF008CE6))//确定按钮文字颜色
                        .setCancelColor(getResources().getColor(R.color.blue_FF008CE6))//取消按钮文字颜色
                        .setTitleBgColor(getResources().getColor(R.color.white_FFFFFFFF))//标题背景颜色 Night mode
                        .setBgColor(getResources().getColor(R.color.white_FFFFFFFF))//滚轮背景颜色 Night mode
                        .setTextColorCenter(getResources().getColor(R.color.blue_FF008CE6)) //设置选中项的颜色
                        .setTextColorOut(getResources().getColor(R.color.gray_999999))//设置没有被选中项的颜色
                        .setRangDate(startDate, endDate)//起始终止年月日设定
                        .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                        .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                        .isDialog(false)//是否显示为对话框样式
                        .build();
                pvTime.setDate(Calendar.getInstance());//注：根据需求来决定是否使用该方法（一般是精确到秒的情况），此项可以在弹出选择器的时候重新设置当前时间，避免在初始化之后由于时间已经设定，导致选中时间与当前时间不匹配的问题。
                pvTime.show();
            });

        Button btn_nextstep = findViewById(R.id.btn_nextstep);
        btn_nextstep.setOnClickListener(view -> {
            // Checks run in order and only the first missing item is reported, e.g. an empty owner
            // and an empty brand show only the owner message.
            if("".equals(et_vehicle_owner.getText().toString())){
                NewToast.showMyToast(Toast.makeText(getActivity(), "请输入车辆所有人!", Toast.LENGTH_SHORT), 3000);
            }else if("".equals(et_vehicle_brand.getText().toString())){
                NewToast.showMyToast(Toast.makeText(getActivity(), "请输入车辆品牌!", Toast.LENGTH_SHORT), 3000);
            }else if("".equals(et_vehicle_color.getText().toString())){
                NewToast.showMyToast(Toast.makeText(getActivity(), "请输入车辆颜色!", Toast.LENGTH_SHORT), 3000);
            }else if(drvcertification.getRegister_date()==null){
                NewToast.showMyToast(Toast.makeText(getActivity(), "请设置行驶证注册日期", Toast.LENGTH_SHORT), 3000);
            }else if(drvcertification.getVehicle_license_photo()==null){
                NewToast.showMyToast(Toast.makeText(getActivity(), "请上传行驶证", Toast.LENGTH_SHORT), 3000);
            }else {
                // Only the owner is trimmed before storing; brand and colour are stored as typed.
                drvcertification.setVehicle_owner(et_vehicle_owner.getText().toString().trim());
                drvcertification.setVehicle_brand(et_vehicle_brand.getText().toString());
                drvcertification.setVehicle_color(et_vehicle_color.getText().toString());
                ViseLog.d(drvcertification);
                // Moves to the confirmation page at pager index 3.
                vp.setCurrentItem(3);
            }
        });
    }




    /**
     * The aspect ratio is X = 160, Y = 113 (about 1.42:1, wider than tall).
     */
    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setAspectX(160).setAspectY(113);
        // Cropping is left to the system crop activity instead of TakePhoto's built-in cropper.
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    @Override
    public void takeSuccess(TResult result) {
        UploadRequest uploadRequest = new UploadRequest();
        uploadRequest.setCategory("driverAuth");
        // An empty Observable completes right away on the main thread, so the Glide preview load
        // runs on the UI thread whatever thread delivered the result.
        Observable.empty().observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> Glide.with(getActivity()).load(new File(result.getImage().getOriginalPath())).into(imgv_card2)).subscribe();

        File file = new File(result.getImage().getOriginalPath());
        // Index 1 holds the vehicle licence: a retake replaces it. The list needs at least one entry already.
        if (imgurl.size() > 1) imgurl.set(1, result.getImage().getOriginalPath()); else imgurl.add(1, result.getImage().getOriginalPath());
        try {
            // StrUtil.getImageStr reads the file at its canonical path, and its string becomes the
            // request's file content.
            uploadRequest.setFile_base64_str(StrUtil.getImageStr(file.getCanonicalPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        uploadRequest.setFile_name(file.getName());
        // The dialog stays up for the whole upload and is dismissed in onError or onComplete.
        DialogUtil.showLoadDialog("证件上传中。。。");
        // The request runs on the io scheduler and its results arrive on the main thread; the
        // subscription is dropped when the view is destroyed, so no callback touches views that
        // are gone.
        netService.upload(uploadRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CommonResponse>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse commonResponse) {
                        // Code 1 means accepted: the returned data, cast to String, becomes the
                        // licence photo value that the next-step check needs. Any other code only
                        // shows the server's message.
                        if(commonResponse.getCode()==1){
                            Toast.makeText(getActivity(),commonResponse.getMsg(),Toast.LENGTH_LONG).show();
                            drvcertification.setVehicle_license_photo((String) commonResponse.getData());
                        }else{
                            NewToast.showMyToast(Toast.makeText(getActivity(), commonResponse.getMsg(), Toast.LENGTH_SHORT), 3000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed upload leaves the licence photo value unchanged, so the user
                        // must take the photo again.
                        ViseLog.d(e);
                        DialogUtil.dismissLoadDialog();
                        NewToast.showMyToast(Toast.makeText(getActivity(), "上传失败！请重新拍照上传", Toast.LENGTH_SHORT), 3000);
                    }

                    @Override
                    public void onComplete() {
                        DialogUtil.dismissLoadDialog();
                    }
                });

    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // PermissionManager checks the permissions the invoked method needs; WAIT means a runtime
        // request is now pending.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the grant results into a permission type, then resumes or drops the saved
        // invokeParam accordingly.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }
}
