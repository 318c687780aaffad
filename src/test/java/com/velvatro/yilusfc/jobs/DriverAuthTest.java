package com.velvatro.yilusfc.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velvatro.yilusfc.AppTest;
import com.velvatro.yilusfc.Fragment.Auth1_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Auth2_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Auth3_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Auth4_drv_Fragment;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.Html5Activity;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.activity_driver.AuthDrvActivity;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import backend.Server;
import backend.Trips;

import static com.velvatro.yilusfc.Rides.certify;
import static com.velvatro.yilusfc.Screens.app;
import static com.velvatro.yilusfc.Screens.click;
import static com.velvatro.yilusfc.Screens.dialog;
import static com.velvatro.yilusfc.Screens.follow;
import static com.velvatro.yilusfc.Screens.idle;
import static com.velvatro.yilusfc.Screens.leaveBeforeTheAnswer;
import static com.velvatro.yilusfc.Screens.login;
import static com.velvatro.yilusfc.Screens.page;
import static com.velvatro.yilusfc.Screens.register;
import static com.velvatro.yilusfc.Screens.setWheels;
import static com.velvatro.yilusfc.Screens.text;
import static com.velvatro.yilusfc.Screens.texts;
import static com.velvatro.yilusfc.Screens.toast;
import static com.velvatro.yilusfc.Screens.type;
import static com.velvatro.yilusfc.Screens.waitFor;
import static com.velvatro.yilusfc.Screens.changeAnswer;
import static com.velvatro.yilusfc.Screens.restore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car-owner certification from the car-owner tab: quick (plate, brand, colour) and full (photos). */
public class DriverAuthTest extends AppTest {

    @Test
    public void quickCertificationFromTheCarOwnerTabThenTheTabShowsTheCertifiedState() {
        MainActivity main = home("13600001001");
        AuthDrvActivity auth = openCertification(main);
        View page = page(auth, Auth1_drv_Fragment.class);
        assertEquals("车主认证", text(auth, R.id.base_tv_title));

        // the agreement page opens from the link
        page.findViewById(R.id.tv_pinche).performClick();
        Html5Activity agreement = follow(Html5Activity.class);
        assertEquals("拼车协议", text(agreement, R.id.base_tv_title));

        // the commit button stays off until the agreement is ticked; then each field is asked for
        assertTrue(!page.findViewById(R.id.btn_commit1).isEnabled());
        page.findViewById(R.id.cb_xieyi).performClick();
        page.findViewById(R.id.btn_commit1).performClick();
        toast("请输入车牌号！");
        type(page, R.id.et_carno, "A12345");
        page.findViewById(R.id.btn_commit1).performClick();
        toast("请输入车辆品牌！");
        type(page, R.id.et_carpalce, "大众 朗逸");
        page.findViewById(R.id.btn_commit1).performClick();
        toast("请选择车辆颜色！");

        // the colour menu offers the server's colours
        page.findViewById(R.id.tv_carcolor).performClick();
        assertTrue(texts(dialog()).containsAll(Arrays.asList("白色", "黑色", "银色")));
        click(dialog(), "白色");
        assertEquals("白色", text(page, R.id.tv_carcolor));
        page.findViewById(R.id.btn_commit1).performClick();

        MainActivity certified = follow(MainActivity.class);
        assertEquals(1, certified.getIntent().getIntExtra("authok", 0));
        assertTrue(auth.isFinishing());
        assertEquals(1, SharedPreferencesUtils.getParam(app(), "auth", -1));
        Trips.Cert record = store.trips.certs.get(certified.getIntent().getStringExtra("userid"));
        assertEquals("闽DA12345", record.vehicle_plate_number);
        assertEquals("大众 朗逸", record.vehicle_brand);
        assertEquals("白色", record.vehicle_color);
        // opened on the car-owner tab, which now offers a common route
        assertEquals(1, ((ViewPager) certified.findViewById(R.id.view_pager)).getCurrentItem());
        waitFor(() -> texts(certified.findViewById(R.id.view_pager)).contains("恭喜，您已通过车主认证"));
        assertTrue(texts(certified.findViewById(R.id.view_pager)).contains("添加常用出行"));
    }

    @Test
    public void fullCertificationWithTheTwoLicencePhotosWhenThePlateIsTaken() {
        // another account holds the plate: quick certification leads to the documents
        certify(register("13600001002", "老王", 1), "闽DB6666");

        MainActivity main = home("13600001003");
        AuthDrvActivity auth = openCertification(main);
        ViewPager pager = auth.findViewById(R.id.vp_certification);
        View page = page(auth, Auth1_drv_Fragment.class);
        fillFirstPage(page, "B6666", "丰田 卡罗拉", "黑色");
        page.findViewById(R.id.btn_commit1).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);
        // back on the first page the plate shows without its prefix and each colour once; a second
        // commit sends the plate with one prefix
        pager.setCurrentItem(0);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("B6666", text(page, R.id.et_carno));
        page.findViewById(R.id.tv_carcolor).performClick();
        assertEquals(1, texts(dialog()).stream().filter("黑色"::equals).count());
        click(dialog(), "黑色");
        page.findViewById(R.id.btn_commit1).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);

        // driving licence page: the ID number is checked first, then the name, then the photo
        page = page(auth, Auth2_drv_Fragment.class);
        assertEquals("上传驾驶证", text(auth, R.id.base_tv_title));
        type(page, R.id.et_idcard, "110105194912310021");
        page.findViewById(R.id.btn_nextstep).performClick();
        toast("请检查身份证号是否正确");
        type(page, R.id.et_idcard, "11010519491231002X");
        page.findViewById(R.id.btn_nextstep).performClick();
        toast("请输入姓名");
        type(page, R.id.et_name, "王小明");
        page.findViewById(R.id.btn_nextstep).performClick();
        toast("请上传驾驶证");
        takePhoto(auth, page.findViewById(R.id.imgv_card1), Color.RED);
        page.findViewById(R.id.btn_nextstep).performClick();
        assertEquals(2, pager.getCurrentItem());

        // vehicle licence page: owner defaults to the name, brand and colour come from page one
        page = page(auth, Auth3_drv_Fragment.class);
        assertEquals("闽DB6666", text(page, R.id.tv_carno));
        assertEquals("王小明", text(page, R.id.et_vehicle_owner));
        assertEquals("黑色", text(page, R.id.et_vehicle_color));
        page.findViewById(R.id.btn_nextstep).performClick();
        toast("请设置行驶证注册日期");
        page.findViewById(R.id.tv_register_date).performClick();
        setWheels(dialog(), 2015, 6, 18);
        click(dialog(), "确定");
        assertEquals("2015-06-18", text(page, R.id.tv_register_date));
        page.findViewById(R.id.btn_nextstep).performClick();
        toast("请上传行驶证");
        // the system re-creates the screen (a rotation) while the camera is open: the photo reaches
        // the page, and the pages keep what was entered
        auth = takePhoto(auth, page.findViewById(R.id.imgv_card2), Color.BLUE, true);
        File vehicleLicence = newestPhoto();
        page = page(auth, Auth3_drv_Fragment.class);
        assertEquals("2015-06-18", text(page, R.id.tv_register_date));
        page.findViewById(R.id.btn_nextstep).performClick();
        ViewPager turned = auth.findViewById(R.id.vp_certification);
        assertEquals(3, turned.getCurrentItem());

        // the review page leads back to retake the driving licence; the vehicle licence stays second
        page(auth, Auth4_drv_Fragment.class).findViewById(R.id.tv_edit1).performClick();
        takePhoto(auth, page(auth, Auth2_drv_Fragment.class).findViewById(R.id.imgv_card1), Color.GREEN);
        page(auth, Auth2_drv_Fragment.class).findViewById(R.id.btn_nextstep).performClick();
        page(auth, Auth3_drv_Fragment.class).findViewById(R.id.btn_nextstep).performClick();
        assertEquals(3, turned.getCurrentItem());

        // review page: what was entered, and the agreement must be ticked
        page = page(auth, Auth4_drv_Fragment.class);
        List<String> review = texts(page);
        assertTrue(review.containsAll(Arrays.asList("王小明", "11010519491231002X", "闽DB6666", "丰田 卡罗拉",
                "黑色", "2015-06-18")));
        page.findViewById(R.id.btn_commit2).performClick();
        toast("请先阅读拼车协议！");
        page.findViewById(R.id.cb_authrule).performClick();
        page.findViewById(R.id.btn_commit2).performClick();

        MainActivity certified = follow(MainActivity.class);
        assertEquals(1, SharedPreferencesUtils.getParam(app(), "auth", -1));
        Trips.Cert record = store.trips.certs.get(certified.getIntent().getStringExtra("userid"));
        assertEquals("王小明", record.real_name);
        assertEquals("2015-06-18", record.register_date);
        // both photos reached the server, each under its own name
        assertTrue(store.files.containsKey(record.driving_license_photo));
        assertTrue(store.files.containsKey(record.vehicle_license_photo));
        assertTrue(!record.driving_license_photo.equals(record.vehicle_license_photo));
        // the local photos shown for review are deleted once submitted
        assertTrue(!vehicleLicence.exists());
        waitFor(() -> texts(certified.findViewById(R.id.view_pager)).contains("恭喜，您已通过车主认证"));
    }

    @Test
    public void leavingWhileTheCertificationOrAnUploadIsUnderWayTakesNoLateAnswer() throws Exception {
        MainActivity main = home("13600001004");
        AuthDrvActivity auth = openCertification(main);
        View page = page(auth, Auth1_drv_Fragment.class);
        fillFirstPage(page, "C7777", "大众", "白色");
        changeAnswer("busDriverAuth4tp/quickAuth.do", own -> r -> {
            throw new Server.Fail(10001, "您已通过车主认证").with("data", Server.obj("auth_status", 1));
        });
        leaveBeforeTheAnswer(() -> {
            page.findViewById(R.id.btn_commit1).performClick();
            return auth;
        });

        AuthDrvActivity again = openCertification(main);
        ((ViewPager) again.findViewById(R.id.vp_certification)).setCurrentItem(1);
        changeAnswer("multiMedia4tp/fileUploadByBase64Str.do", own -> r -> {
            throw new Server.Fail(0, "上传失败");
        });
        leaveBeforeTheAnswer(() -> {
            page(again, Auth2_drv_Fragment.class).findViewById(R.id.imgv_card1).performClick();
            shadowOf(again).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888)));
            idle();
            return again;
        });
    }

    // ---- helpers of this class

    /** The first page filled in with the plate, brand and colour, and the agreement ticked. */
    private static void fillFirstPage(View page, String plate, String brand, String colour) {
        type(page, R.id.et_carno, plate);
        type(page, R.id.et_carpalce, brand);
        page.findViewById(R.id.tv_carcolor).performClick();
        click(dialog(), colour);
        page.findViewById(R.id.cb_xieyi).performClick();
    }

    /** A registered user logged in on the home screen, with the camera granted too. */
    private static MainActivity home(String phone) {
        register(phone, "小陈", 1);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return login(phone);
    }

    private static AuthDrvActivity openCertification(MainActivity main) {
        click(main.findViewById(R.id.tl_sliding), "车主");
        waitFor(() -> texts(main.findViewById(R.id.view_pager)).contains("您还不是认证车主"));
        main.findViewById(R.id.btn_drv_register).performClick();
        AuthDrvActivity auth = follow(AuthDrvActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return auth;
    }

    /** Taps the photo, and the camera answers with a picture of one colour. */
    private static void takePhoto(Activity activity, View photo, int colour) {
        takePhoto(activity, photo, colour, false);
    }

    /**
     * As takePhoto; when turn, the system re-creates the screen (a rotation) while the camera is
     * open. Returns the screen that takes the picture.
     */
    private static <T extends Activity> T takePhoto(T activity, View photo, int colour, boolean turn) {
        photo.performClick();
        Intent capture = shadowOf(app()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        T answered = turn ? restore(activity, () -> { }) : activity;
        shadowOf(answered).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        toast("成功");
        return answered;
    }

    /** The photo file taken last (the files are named by the time they were taken). */
    private static File newestPhoto() {
        File newest = null;
        for (File f : new File(Environment.getExternalStorageDirectory(), "temp").listFiles()) {
            if (newest == null || f.getName().compareTo(newest.getName()) > 0) {
                newest = f;
            }
        }
        return newest;
    }
}
