/*
 * Drives the second page of the driver-certification pager, where a cropped photo of the driving
 * licence is taken and uploaded, and the name and ID number are collected. A tap on the image asks
 * TakePhoto to capture and crop into a new file. takeSuccess previews the photo, stores its local
 * path at index 0 of the shared imgurl list, and sends it as base64 through upload; the value the
 * server returns becomes the certification's driving-licence photo. TakePhoto relies on the
 * fragment forwarding its create, save-state, activity-result and permission-result calls, and
 * invoke keeps a call that is waiting for permission so it can resume afterwards.
 */
package com.velvatro.yilusfc.Fragment;

import android.annotation.SuppressLint;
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

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

@SuppressLint("ValidFragment")
public class Auth2_drv_Fragment extends LazyLoadFragment implements TakePhoto.TakeResultListener, InvokeListener {
    private String mTitle;
    private Drvcertification drvcertification;
    private APIService netService;
    /**
     * Created on first use by getTakePhoto. onCreate calls that first, so the image's click
     * listener can use this field directly.
     */
    private TakePhoto takePhoto;
    /**
     * Holds a call whose permission check returned WAIT, until onRequestPermissionsResult passes
     * it back.
     */
    private InvokeParam invokeParam;
    private ImageView imgv_card1;
    private List<String> imgurl;
    /**
     * imgurl is shared with the caller. Index 0 holds the driving licence's local photo path. A page
     * the system re-creates takes the values from its host in onCreate.
     */
    public static Auth2_drv_Fragment getInstance(String title, Drvcertification drvcertification,APIService netService,List<String> imgurl) {
        Auth2_drv_Fragment sf = new Auth2_drv_Fragment();
        sf.mTitle = title;
        sf.drvcertification=drvcertification;
        sf.netService=netService;
        sf.imgurl=imgurl;
        return sf;
    }
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The implementation is bound through TakePhotoInvocationHandler with this fragment as
            // its InvokeListener, so invoke is consulted for permissions.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto keep its pending capture state across re-creation.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Capture and crop results come back here, and TakePhoto then reports them through
        // takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Re-created by the system (after a rotation or a process restart): the host keeps what
        // getInstance was given.
        if (drvcertification == null) {
            AuthDrvActivity host = (AuthDrvActivity) getActivity();
            // Index 1, because this fragment is the pager's second page.
            mTitle = host.mTitles[1];
            drvcertification = host.drvcertification;
            netService = host.createNetService(APIService.class);
            // The host's list, so the path stored here is seen by the other pages.
            imgurl = host.imgurl;
        }
    }
    @Override
    protected int getLayout() {
        return R.layout.fr_auth2_drv;
    }

    @Override
    protected void lazyLoad() {
        DialogUtil.createLoadDialog(getActivity());
        ViewPager vp=getActivity().findViewById(R.id.vp_certification);
        TextView base_tv_title = getActivity().findViewById(R.id.base_tv_title);
        base_tv_title.setText(mTitle);
        TextView base_tv_right = getActivity().findViewById(R.id.base_tv_right);
        base_tv_right.setVisibility(View.GONE);
        TextView base_tv_back = getActivity().findViewById(R.id.base_tv_back);
        base_tv_back.setVisibility(View.VISIBLE);
        base_tv_back.setOnClickListener(view -> {
            getActivity().finish();
        });
        imgv_card1 = findViewById(R.id.imgv_card1);
        // A preview is shown only when the certification already holds an uploaded photo value;
        // the image itself is loaded from the local path at imgurl index 0.
        if(drvcertification.getDriving_license_photo()!=null){
            Glide.with(getActivity()).load(new File(imgurl.get(0))).into(imgv_card1);
        }
        imgv_card1.setOnClickListener(view -> {
            // Each tap uses a new file named by the current milliseconds under temp in external
            // storage, and the folder is created on first use.
            File file=new File(Environment.getExternalStorageDirectory(), "/temp/"+System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists())file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);
            takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
        });

        EditText et_name = findViewById(R.id.et_name);
        et_name.setText(drvcertification.getReal_name());
        EditText et_idcard = findViewById(R.id.et_idcard);
        et_idcard.setText(drvcertification.getIdcard_number());

        Button btn_nextstep = findViewById(R.id.btn_nextstep);
        btn_nextstep.setOnClickListener(view -> {
            // The checks run in order (ID format, then name, then photo), and the first one that
            // fails shows a toast and stops.
            if(!StrUtil.isIDCard(et_idcard.getText().toString())){
                NewToast.showMyToast(Toast.makeText(getActivity(), "请检查身份证号是否正确", Toast.LENGTH_SHORT),3000);
                return;
            }
            if("".equals(et_name.getText().toString())){
                NewToast.showMyToast(Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT),3000);
                return;
            }
            // This tests the server value set only after a successful upload, so a photo that was
            // taken but failed to upload still blocks the next step.
            if(drvcertification.getDriving_license_photo()==null){
                NewToast.showMyToast(Toast.makeText(getActivity(), "请上传驾驶证", Toast.LENGTH_SHORT),3000);
                return;
            }

            // The fields are stored only after every check passes, and then the pager moves to
            // page index 2.
            drvcertification.setIdcard_number(et_idcard.getText().toString());
            drvcertification.setReal_name(et_name.getText().toString());
            vp.setCurrentItem(2);
        });

    }
    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // The crop ratio is 160:113, and setWithOwnCrop(false) asks for an external crop tool
        // rather than TakePhoto's own.
        builder.setAspectX(160).setAspectY(113);
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    @Override
    public void takeSuccess(TResult result) {
        UploadRequest uploadRequest=new UploadRequest();
        uploadRequest.setCategory("driverAuth");
        // Observable.empty completes at once, so doOnComplete runs the Glide preview load on the
        // main thread.
        Observable.empty()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    Glide.with(getActivity()).load(new File(result.getImage().getOriginalPath())).into(imgv_card1);
                }).subscribe();
        File file=new File(result.getImage().getOriginalPath());
        // Index 0 holds the driving licence: a retake replaces it, so index 1 stays the vehicle licence.
        if (imgurl.isEmpty()) imgurl.add(result.getImage().getOriginalPath()); else imgurl.set(0, result.getImage().getOriginalPath());
        try {
            // If reading the image fails, the trace is printed and the upload still runs, with the
            // base64 field unset.
            uploadRequest.setFile_base64_str(StrUtil.getImageStr(file.getCanonicalPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        uploadRequest.setFile_name(file.getName());
        // This dialog is closed in onError or onComplete, not in onNext.
        DialogUtil.showLoadDialog("证件上传中。。。");
        netService.upload(uploadRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CommonResponse>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onNext(CommonResponse commonResponse) {
                // On code 1 the returned data, cast to String, becomes the photo value that the
                // next-step check needs. Any other code shows the server message and leaves the
                // photo value unchanged.
                if(commonResponse.getCode()==1){
                    Toast.makeText(getActivity(),commonResponse.getMsg(),Toast.LENGTH_LONG).show();
                    drvcertification.setDriving_license_photo((String) commonResponse.getData());
                }else{
                    NewToast.showMyToast(Toast.makeText(getActivity(), commonResponse.getMsg(), Toast.LENGTH_SHORT),1000);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The local path in imgurl has already been replaced, while the server-side photo
                // value keeps its earlier state.
                NewToast.showMyToast(Toast.makeText(getActivity(), "上传失败！请重新拍照上传", Toast.LENGTH_SHORT), 1000);
                DialogUtil.dismissLoadDialog();
                ViseLog.d(e);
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
        // checkPermission decides whether the call may proceed; WAIT means a permission request is
        // pending.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer is mapped to a permission type and handed, with the saved invokeParam, to
        // handlePermissionsResult so the held call can continue.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }
}
