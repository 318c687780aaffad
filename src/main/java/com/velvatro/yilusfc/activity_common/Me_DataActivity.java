/*
 * Shows the signed-in user's profile, reloads it from the server every time the screen resumes,
 * and lets the user change the avatar or open an editor for any other field. The avatar path runs
 * from the bottom sheet through TakePhoto, which captures or picks an image, then crops and
 * compresses it. takeSuccess then previews and uploads the image, and setuserinfo saves the
 * returned value as the head_image field before getdata refreshes the views. The other rows open
 * Me_DataEditActivity, and on return onResume calls getdata again. The shared state is the userid
 * from the launching intent, one reused EditUser request, a lazily created TakePhoto and the
 * InvokeParam held while a permission request is pending.
 */
package com.velvatro.yilusfc.activity_common;

import agency.tango.android.avatarview.AvatarPlaceholder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.EditUser;
import com.velvatro.yilusfc.model.UploadRequest;
import com.velvatro.yilusfc.model.UserInfoGet;
import com.velvatro.yilusfc.tools.DialogUtil;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;
import com.velvatro.yilusfc.tools.StrUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

/**
 * Implements TakePhoto's result listener and InvokeListener so that capture results and permission
 * checks come back to this activity.
 */
public class Me_DataActivity extends BaseActivity  implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * ButterKnife binds these views in initViews. Each text view keeps its layout placeholder
     * until getdata receives a non-null value, which also switches its text to the dark gray
     * colour.
     */
    @BindView(R.id.imgv_head)
    ImageView imgvHead;
    @BindView(R.id.tv2)
    TextView tvNickname;
    @BindView(R.id.tv3)
    TextView tvGender;
    @BindView(R.id.tv4)
    TextView tvAge;
    @BindView(R.id.tv5)
    TextView tvSignature;
    @BindView(R.id.tv6)
    TextView tvIndustry;
    @BindView(R.id.tv7)
    TextView tvCompany;
    @BindView(R.id.tv8)
    TextView tvProfession;
    @BindView(R.id.tv9)
    TextView tvHometown;
    @BindView(R.id.tv10)
    TextView tvHobby;
    private APIService netService;
    /**
     * Comes from the launching intent's "userid" extra. It is used for the profile lookup, and
     * every editor screen receives it.
     */
    private String userid;//	string	用户ID
    /**
     * A single request object reused for every avatar save. user_id is set once in initViews, and
     * field name and value are filled in just before each save.
     */
    private EditUser edit;
    /**
     * Created by getTakePhoto. The bottom-sheet listener reads the field directly, so it depends
     * on initViews having already created it.
     */
    private TakePhoto takePhoto;
    /**
     * Kept only when a permission check returns WAIT, so onRequestPermissionsResult can hand the
     * pending call back to TakePhoto.
     */
    private InvokeParam invokeParam;//获取权限使用


    @Override
    public int getLayout() {
        return R.layout.activity_medata;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        netService = createNetService(APIService.class);
        DialogUtil.createLoadDialog(this);
        // Binding has to happen before anything touches the bound views or the click handlers.
        ButterKnife.bind(this);
        base_title.setText("个人主页");
        userid = getIntent().getStringExtra("userid");

        edit=new EditUser();
        edit.setUser_id(userid);
        // Restores any TakePhoto state saved in onSaveInstanceState. It also creates the takePhoto
        // instance that the bottom sheet later uses.
        getTakePhoto().onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards camera, gallery and crop results to TakePhoto, which then calls takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves TakePhoto's state so a capture in progress survives the activity being recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    /**
     * 拍照
     */
    private void showSimpleBottomSheetGrid() {
        //弹出拍照窗口
        final QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(this);
        // The third argument is each item's tag, and the click listener reads it back: 0 means
        // camera and 1 means gallery.
        builder.addItem(R.mipmap.pro_pic_pop_icon_t, "拍照", 0, 0)
                .addItem(R.mipmap.pro_pic_pop_icon_p, "相册", 1, 0)
                .setOnSheetItemClickListener((dialog, itemView) -> {
                    dialog.dismiss();
                    int tag = (int) itemView.getTag();
                    // Builds a new output file under the temp folder of external storage, named
                    // after the current time in milliseconds, so each pick writes to a fresh file.
                    File file = new File(Environment.getExternalStorageDirectory(),
                            "/temp/" + System.currentTimeMillis() + ".jpg");
                    // Creates the temp folder the first time it is needed. The result of mkdirs is
                    // not checked.
                    if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                    Uri imageUri = Uri.fromFile(file);
                    // Applies the compression settings again before every pick, so each result is
                    // limited to 240 by 240.
                    configCompress(takePhoto);
                    // Any tag other than 0 or 1 closes the sheet without starting a capture.
                    switch (tag) {
                        case 0:
                            takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
                            break;
                        case 1:
                            takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
                            break;

                    }
                })
                .build()
                .show();
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // The implementation is bound through TakePhotoInvocationHandler with this activity as the
        // InvokeListener, so TakePhoto calls go through invoke for their permission check.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this,
                    this));
        }
        return takePhoto;
    }


    @OnClick({R.id.rl2,R.id.rl3,R.id.rl4,R.id.rl5,R.id.rl6,R.id.rl7,R.id.rl8,R.id.rl9,R.id.rl10,R.id.rl1})
    public void onViewClicked(View view) {
        // rl1 opens the avatar picker. rl2 to rl10 each open the editor with a type number equal
        // to the row's number, so field types run from 2 to 10.
        switch (view.getId()) {
            case R.id.rl1:
                showSimpleBottomSheetGrid();
                break;
            case R.id.rl2:
                // The editor gets the userid, a title, the field type and, for free-text fields, a
                // maximum length, here 5 characters for the nickname.
                Intent intent2=new Intent(Me_DataActivity.this,Me_DataEditActivity.class);
                intent2.putExtra("userid",userid);
                intent2.putExtra("title","昵称");
                // If the view still shows the "请选择" placeholder, no "data" extra is sent, so the
                // editor opens empty instead of holding the placeholder text.
                if(!"请选择".equals(tvNickname.getText().toString()))
                intent2.putExtra("data",tvNickname.getText().toString());
                intent2.putExtra("type",2);
                intent2.putExtra("length",5);
                startActivity(intent2);
                break;
            // Gender, age, industry, hometown and hobby send no current value and no length, only
            // the title and the type.
            case R.id.rl3:
                Intent intent3=new Intent(Me_DataActivity.this,Me_DataEditActivity.class);
                intent3.putExtra("userid",userid);
                intent3.putExtra("title","性别");
                intent3.putExtra("type",3);
                startActivity(intent3);
                break;
            case R.id.rl4:
                Intent intent4=new Intent(Me_DataActivity.this,Me_DataEditActivity.class);
                intent4.putExtra("userid",userid);
                intent4.putExtra("title","年龄");
                intent4.putExtra("type",4);
                startActivity(intent4);
                break;
            case R.id.rl5:
                Intent intent5=new Intent(Me_DataActivity.this,Me_DataEditActivity.class);
                intent5.putExtra("userid",userid);
                intent5.putExtra("title","签名");
                intent5.putExtra("type",5);
                // The signature's placeholder is "留下一句酷酷的话", so only a real signature is passed
                // on, together with a limit of 20.
                if(!"留下一句酷酷的话".equals(tvSignature.getText().toString()))
                intent5.putExtra("data",tvSignature.getText().toString());
                intent5.putExtra("length",20);
                startActivity(intent5);
                break;
            case R.id.rl6:
                Intent intent6=new Intent(Me_DataActivity.this,Me_DataEditActivity.class);
                intent6.putExtra("userid",userid);
                intent6.putExtra("title","行业");
                intent6.putExtra("type",6);
                startActivity(intent6);
                break;
            case R.id.rl7:
                Intent intent7=new Intent(Me_DataActivity.this,Me_DataEditActivity.class);
                intent7.putExtra("userid",userid);
                intent7.putExtra("title","公司");
                intent7.putExtra("type",7);
                // The company and profession rows use the same "请选择" check, with limits of 10 and
                // 6.
                if(!"请选择".equals(tvCompany.getText().toString()))
                    intent7.putExtra("data",tvCompany.getText().toString());
                intent7.putExtra("length",10);
                startActivity(intent7);
                break;
            case R.id.rl8:
                Intent intent8=new Intent(Me_DataActivity.this,Me_DataEditActivity.class);
                intent8.putExtra("userid",userid);
                intent8.putExtra("title","职业");
                if(!"请选择".equals(tvProfession.getText().toString()))
                intent8.putExtra("data",tvProfession.getText().toString());
                intent8.putExtra("type",8);
                intent8.putExtra("length",6);
                startActivity(intent8);
                break;
            case R.id.rl9:
                Intent intent9=new Intent(Me_DataActivity.this,Me_DataEditActivity.class);
                intent9.putExtra("userid",userid);
                intent9.putExtra("title","家乡");
                intent9.putExtra("type",9);
                startActivity(intent9);
                break;
            case R.id.rl10:
                Intent intent10=new Intent(Me_DataActivity.this,Me_DataEditActivity.class);
                intent10.putExtra("userid",userid);
                intent10.putExtra("title","爱好");
                intent10.putExtra("type",10);
                startActivity(intent10);
                break;

        }
    }

    /**
     * 配置压缩参数
     */
    private void configCompress(TakePhoto takePhoto) {
        // onEnableCompress is called twice, and the call at the end installs the Luban
        // configuration that actually applies.
        takePhoto.onEnableCompress(null, true);
        int maxHeight = 240;
        int maxWidth = 240;
        CompressConfig config;
        // Luban compression caps the image at 240 pixels in each dimension.
        LubanOptions option = new LubanOptions.Builder().setMaxHeight(maxHeight).setMaxWidth(maxWidth).create();
        config = CompressConfig.ofLuban(option);
        // Keeps only the compressed image and discards the raw one, so takeSuccess reads
        // getCompressPath.
        config.enableReserveRaw(false);
        takePhoto.onEnableCompress(config, true);
    }

    /**
     * 设置裁剪
     */
    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // An aspect of 240 to 240 gives a square crop, which matches the circular avatar.
        builder.setAspectX(240).setAspectY(240);
        // False means the system's crop app is used instead of TakePhoto's built-in cropper.
        builder.setWithOwnCrop(false);     // 是否使用 TakePhoto自带裁剪工具

        return builder.create();
    }

    /**
     * Fetches the profile for userid and copies each non-null field into its row. A null field
     * leaves that row's placeholder text and colour as they are.
     */
    private void getdata(){
        netService.getUserInfo(userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UserInfoGet>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<UserInfoGet>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UserInfoGet user) {


                        if (user != null) {
                            // A code of 1 means success. Any other code shows the server's message
                            // instead.
                            if (user.getCode() == 1) {
                                // The avatar is loaded only when a URL is present. While it loads,
                                // a placeholder generated from the nickname is shown, and the
                                // image is cropped to a circle.
                                if(user.getData().getHead_image_url()!=null){
                               Glide.with(Me_DataActivity.this)
                                        .load(user.getData().getHead_image_url())
                                        .apply(RequestOptions.circleCropTransform()
                                                .placeholder(new AvatarPlaceholder(user.getData().getNick_name(),40,""))
                                                .fitCenter())
                                        .into(imgvHead);}
                               if(user.getData().getNick_name()!=null){

                               tvNickname.setText(user.getData().getNick_name());
                                tvNickname.setTextColor(getResources().getColor(R.color.gray_333333));
                                   // Caches the nickname in shared preferences under "name"
                                   // whenever the server returns one.
                                   SharedPreferencesUtils.setParam(Me_DataActivity.this,"name",user.getData().getNick_name());
                                }
                                // A gender of 0 keeps the placeholder. 1 shows 男 and 2 shows 女,
                                // and any other value darkens the colour but keeps the old text.
                                if(user.getData().getGender()!=0){
                                    tvGender.setTextColor(getResources().getColor(R.color.gray_333333));
                                    if(user.getData().getGender()==1)
                                        tvGender.setText("男");
                                    if(user.getData().getGender()==2)
                                        tvGender.setText("女");
                                }
                                if(user.getData().getAge()!=null){
                                    tvAge.setText(user.getData().getAge());
                                    tvAge.setTextColor(getResources().getColor(R.color.gray_333333));
                                }

                                if(user.getData().getSignature()!=null){
                                    tvSignature.setText(user.getData().getSignature());
                                    tvSignature.setTextColor(getResources().getColor(R.color.gray_333333));
                                }
                                // Industry and hometown show the code strings exactly as the
                                // server returns them.
                                if(user.getData().getIndustry_code()!=null){
                                    tvIndustry.setText(user.getData().getIndustry_code());
                                    tvIndustry.setTextColor(getResources().getColor(R.color.gray_333333));
                                }
                                if(user.getData().getCompany_name()!=null){
                                    tvCompany.setText(user.getData().getCompany_name());
                                    tvCompany.setTextColor(getResources().getColor(R.color.gray_333333));
                                }
                                if(user.getData().getProfession_name()!=null){
                                    tvProfession.setText(user.getData().getProfession_name());
                                    tvProfession.setTextColor(getResources().getColor(R.color.gray_333333));
                                }
                                if(user.getData().getHometown_code()!=null){
                                    tvHometown.setText(user.getData().getHometown_code());
                                    tvHometown.setTextColor(getResources().getColor(R.color.gray_333333));
                                }

                                if(user.getData().getHobby_list()!=null){
                                    tvHobby.setText(user.getData().getHobby_list());
                                    tvHobby.setTextColor(getResources().getColor(R.color.gray_333333));
                                }

                            }
                            else {
                                NewToast.showMyToast(Toast.makeText(Me_DataActivity.this, user.getMsg(), Toast.LENGTH_SHORT), 1000);

                            }
                        } else {
                            // A null response is reported as a parse error rather than treated as
                            // empty data.
                            NewToast.showMyToast(Toast.makeText(Me_DataActivity.this, "数据解析异常", Toast.LENGTH_SHORT), 1000);

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures are logged, and their message is shown in a
                        // long toast.
                        ViseLog.d(e);
                        Toast.makeText(Me_DataActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the avatar change as a single-field edit. The value was placed in edit by takeSuccess
     * just before this call.
     */
    private void setuserinfo() {

        DialogUtil.createLoadDialog(this);
        DialogUtil.showLoadDialog("设置中。。。");
        // Only the field name is set here. The field value must already hold the uploaded result,
        // or the server receives whatever value was left from the previous save.
        edit.setField_name("head_image");
        netService.EditUserInfo(edit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse user) {


                        ViseLog.d(user);
                        if (user != null) {
                            if (user.getCode() == 1) {

                                NewToast.showMyToast(Toast.makeText(Me_DataActivity.this, user.getMsg(), Toast.LENGTH_SHORT), 1000);
                                // After a successful save the profile is fetched again, so the
                                // avatar shown comes from the server's URL and not from the local
                                // preview.
                                getdata();
                            } else {
                                NewToast.showMyToast(Toast.makeText(Me_DataActivity.this, user.getMsg(), Toast.LENGTH_SHORT), 1000);
                            }
                        } else {
                            NewToast.showMyToast(Toast.makeText(Me_DataActivity.this, "数据解析异常", Toast.LENGTH_SHORT), 1000);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(Me_DataActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        // The loading dialog is closed on error here, and on success in
                        // onComplete, which follows onNext.
                        DialogUtil.dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        DialogUtil.dismissLoadDialog();
                    }

                });
    }


    @Override
    public void takeSuccess(TResult result) {
        UploadRequest uploadRequest=new UploadRequest();
        uploadRequest.setCategory("headImage");

            // An empty Observable completes at once. observeOn makes doOnComplete run the Glide
            // preview on the main thread, whichever thread delivered this callback.
            Observable
                    .empty()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() -> {
                        Glide.with(this)
                                .load(new File(result.getImage().getCompressPath()))
                                .apply(RequestOptions.circleCropTransform())
                                .into(imgvHead);
                    })
                    .subscribe();

        File file=new File(result.getImage().getCompressPath());
        // If the path cannot be resolved, the stack trace is printed and the base64 string stays
        // unset, but the upload request is still sent.
        try {
            uploadRequest.setFile_base64_str(StrUtil.getImageStr(file.getCanonicalPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        uploadRequest.setFile_name(file.getName());
        netService.upload(uploadRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse commonResponse) {
                        // The server's message is shown for every upload response, whether it
                        // succeeded or failed.
                        Toast.makeText(Me_DataActivity.this,commonResponse.getMsg(),Toast.LENGTH_LONG).show();
                        // The upload result feeds the profile edit, so the avatar change is saved
                        // only after the upload succeeds.
                        if (commonResponse.getCode() == 1) {
                            // String concatenation turns the returned data into text. A null data
                            // value would become the string "null".
                            edit.setField_value(commonResponse.getData()+"");
                            setuserinfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Upload errors are only logged. No dialog is open on this path, so there
                        // is nothing to dismiss.
                        ViseLog.d(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Failed captures are only logged, and the user sees no message.
        ViseLog.d(msg);
    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // TakePhoto's proxy calls this before methods that need permissions. WAIT means a system
        // permission request is still outstanding.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the stored invokeParam back with the outcome, so a granted request can continue
        // the capture that was waiting.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first display and each return from the editor, so
        // edits made there show up here.
        getdata();
    }
}
