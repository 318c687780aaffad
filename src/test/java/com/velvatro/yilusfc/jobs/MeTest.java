/*
 * Robolectric tests of the personal home page reached from MainActivity, its links, the profile
 * and its editor, the certification details and the white and black lists. Data is seeded through
 * the app's own API with the edit and upload helpers, then screens are opened with meHome or the
 * profile helper and checked against view text and the shared store. NATIVE graphics mode makes
 * Bitmap creation and compression produce real pixels, which the avatar test decodes again with
 * ImageIO. Some tests leave a screen before its answer arrives to check that a late reply is taken
 * by nothing.
 */
package com.velvatro.yilusfc.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.velvatro.yilusfc.AppTest;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.Html5Activity;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.activity_common.Me_AuthinformationActivity;
import com.velvatro.yilusfc.activity_common.Me_BWnamelistActivity;
import com.velvatro.yilusfc.activity_common.Me_BalanceActivity;
import com.velvatro.yilusfc.activity_common.Me_DataActivity;
import com.velvatro.yilusfc.activity_common.Me_DataEditActivity;
import com.velvatro.yilusfc.activity_common.Me_HomeActivity;
import com.velvatro.yilusfc.activity_common.Me_MytripActivity;
import com.velvatro.yilusfc.activity_common.Me_PointActivity;
import com.velvatro.yilusfc.activity_common.Me_RankActivity;
import com.velvatro.yilusfc.activity_common.PreferencesActivity;
import com.velvatro.yilusfc.activity_driver.AuthDrvActivity;
import com.velvatro.yilusfc.activity_set.Set_HomeActivity;
import com.velvatro.yilusfc.model.Drvcertification;
import com.velvatro.yilusfc.model.EditUser;
import com.velvatro.yilusfc.model.UploadRequest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static com.velvatro.yilusfc.Screens.api;
import static com.velvatro.yilusfc.Screens.app;
import static com.velvatro.yilusfc.Screens.click;
import static com.velvatro.yilusfc.Screens.dialog;
import static com.velvatro.yilusfc.Screens.follow;
import static com.velvatro.yilusfc.Screens.idle;
import static com.velvatro.yilusfc.Screens.longPress;
import static com.velvatro.yilusfc.Screens.main;
import static com.velvatro.yilusfc.Screens.meHome;
import static com.velvatro.yilusfc.Screens.opens;
import static com.velvatro.yilusfc.Screens.popup;
import static com.velvatro.yilusfc.Screens.rows;
import static com.velvatro.yilusfc.Screens.show;
import static com.velvatro.yilusfc.Screens.start;
import static com.velvatro.yilusfc.Screens.tap;
import static com.velvatro.yilusfc.Screens.text;
import static com.velvatro.yilusfc.Screens.toast;
import static com.velvatro.yilusfc.Screens.user;
import static com.velvatro.yilusfc.Screens.waitFor;
import static com.velvatro.yilusfc.Screens.leaveBeforeTheAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "me" jobs from MainActivity's "me" button: the personal home page and its links, the
 * profile, the certification details and the white and black lists.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTest extends AppTest {

    @Test
    public void homePageShowsTheUsersRecordsAndEachLinkOpensItsScreen() throws Exception {
        String me = user("小红", 2);
        edit(me, "industry_code", "IT");
        edit(me, "profession_name", "程序员");
        edit(me, "signature", "早出晚归");
        // this month's points: more than any other test's users get
        String rival = user("小明", 1);
        // 50000000 this month is far above other tests' users but below the rival's 60000000, so
        // this user ranks 2 with both point figures at 50000000.
        store.addPoints(me, 2, 50000000);
        store.addPoints(rival, 1, 60000000);

        Me_HomeActivity home = meHome(me);
        show(home, "me_home");
        assertEquals("小红", text(home, R.id.tv_name));
        assertEquals("IT", text(home, R.id.tv_industry));
        assertEquals("程序员", text(home, R.id.tv_profession));
        assertEquals("早出晚归", text(home, R.id.tv_signature));
        assertEquals("2", text(home, R.id.tv_paiming));
        assertEquals("50000000", text(home, R.id.tv_point));
        assertEquals("50000000", text(home, R.id.tv_allpoint));
        assertEquals("未认证", text(home, R.id.tv_car1));
        assertEquals("未认证", text(home, R.id.tv_id2));
        assertEquals("未认证", text(home, R.id.tv_job3));
        // nick name, gender, industry, profession, signature: 5 of 10 fields
        assertEquals("资料完善度仅50%", text(home, R.id.tv_wanshan));
        // The gender icon is checked by the resource the drawable was created from.
        assertEquals(R.mipmap.icon_girl, shadowOf(((ImageView) home.findViewById(R.id.imgv_sex)).getDrawable())
                .getCreatedFromResId());

        opens(home, R.id.ll_information, Me_DataActivity.class);
        opens(home, R.id.rl_point, Me_PointActivity.class);
        opens(home, R.id.rl_paiming, Me_RankActivity.class);
        opens(home, R.id.imgv_1, Me_MytripActivity.class);
        opens(home, R.id.imgv_2, Me_BalanceActivity.class);
        opens(home, R.id.imgv_3, PreferencesActivity.class);
        // The same list screen serves both lists, told apart by the type extra: 0 for the white
        // list, 1 for the black one.
        assertEquals(0, opens(home, R.id.imgv_4, Me_BWnamelistActivity.class).getIntExtra("type", -1));
        assertEquals(1, opens(home, R.id.imgv_5, Me_BWnamelistActivity.class).getIntExtra("type", -1));
        opens(home, R.id.imgv_6, Set_HomeActivity.class);
        opens(home, R.id.ll_car, AuthDrvActivity.class);
        // The help and points-rule links open the web screen with these relative URLs.
        assertEquals("resources/hot-question-zh-carsharing.jsp",
                opens(home, R.id.ll_kefu, Html5Activity.class).getStringExtra("url"));
        assertEquals("resources/integral-rule-zh-carsharing.html",
                opens(home, R.id.tv_rule, Html5Activity.class).getStringExtra("url"));
    }

    @Test
    public void theHomePageAndProfileLeftBeforeTheirAnswerTakeNone() throws Exception {
        String me = user("小周", 1);
        MainActivity main = main(me);
        // The home page is reached from MainActivity's "me" button and left before its load
        // answers. The profile is then started directly and left the same way.
        leaveBeforeTheAnswer(() -> {
            click(main.findViewById(R.id.imgv_me));
            return follow(Me_HomeActivity.class);
        });
        leaveBeforeTheAnswer(() -> start(Me_DataActivity.class, new Intent(app(), Me_DataActivity.class).putExtra("userid", me)));
    }

    @Test
    public void profileShowsTheFieldsAndAnAvatarFromCameraOrGalleryIsUploadedAndSaved() throws Exception {
        String me = user("小张", 1);
        edit(me, "age", "90后");
        edit(me, "company_name", "车行");
        edit(me, "hobby_list", "跑步|篮球");
        Me_DataActivity data = profile(me);
        assertEquals("小张", text(data, R.id.tv2));
        assertEquals("男", text(data, R.id.tv3));
        assertEquals("90后", text(data, R.id.tv4));
        // With no signature set, the profile shows this prompt text instead.
        assertEquals("留下一句酷酷的话", text(data, R.id.tv5));
        assertEquals("车行", text(data, R.id.tv7));
        assertEquals("跑步|篮球", text(data, R.id.tv10));
        // Camera and storage permissions are granted up front so the picture dialog can go
        // straight to the camera.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // the camera hands back a 640 x 480 picture: cropped square, compressed to 240 x 240
        data.findViewById(R.id.rl1).performClick();
        click(dialog(), "拍照");
        IntentForResult capture = shadowOf(data).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        shadowOf(data).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
        // The avatar is saved once the upload finishes and the profile field points at the
        // uploaded file's name.
        waitFor(() -> store.user(me).profile.get("head_image") != null);
        String first = store.user(me).profile.get("head_image");
        BufferedImage saved = ImageIO.read(new ByteArrayInputStream(store.files.get(first)));
        assertEquals(240, saved.getWidth());
        assertEquals(240, saved.getHeight());

        // the gallery hands back a picture's Uri
        Uri picked = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(data.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        data.findViewById(R.id.rl1).performClick();
        click(dialog(), "相册");
        IntentForResult pick = shadowOf(data).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(data).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A second upload gives a new file name, different from the camera one.
        waitFor(() -> !first.equals(store.user(me).profile.get("head_image")));
        assertTrue(store.files.containsKey(store.user(me).profile.get("head_image")));
        show(data, "me_data");
    }

    @Test
    public void aProfileRowOpensItsEditorWhichSavesTheField() {
        String me = user("老王", 1);
        Me_DataActivity data = profile(me);
        data.findViewById(R.id.rl2).performClick();
        Me_DataEditActivity editor = follow(Me_DataEditActivity.class);
        assertEquals("昵称", text(editor, R.id.base_tv_title));
        assertEquals("老王", text(editor, R.id.tv_edit));
        ((EditText) editor.findViewById(R.id.tv_edit)).setText("王师傅车队长");
        assertEquals("王师傅车队", text(editor, R.id.tv_edit));
        editor.findViewById(R.id.base_tv_right).performClick();
        waitFor(editor::isFinishing);
        assertEquals("王师傅车队", store.user(me).nick_name);
    }

    @Test
    public void theEditorRefusesAnEmptyValueAndAFourthHobbyListsSaveAtOnce() {
        String me = user("阿花", 1);
        Me_DataActivity data = profile(me);
        data.findViewById(R.id.rl2).performClick();
        Me_DataEditActivity nick = follow(Me_DataEditActivity.class);
        ((EditText) nick.findViewById(R.id.tv_edit)).setText("");
        nick.findViewById(R.id.base_tv_right).performClick();
        // An empty value is refused with a toast, and the editor stays open.
        toast("请完善信息！");
        assertFalse(nick.isFinishing());

        data.findViewById(R.id.rl3).performClick();
        Me_DataEditActivity gender = follow(Me_DataEditActivity.class);
        // The gender editor saves on a single tap: row 1 stores gender 2 and closes the editor.
        tap(gender.findViewById(R.id.lv_industry), 1);
        waitFor(gender::isFinishing);
        assertEquals(2, store.user(me).gender);

        data.findViewById(R.id.rl10).performClick();
        Me_DataEditActivity hobbies = follow(Me_DataEditActivity.class);
        // Four hobbies are tapped; the fourth is refused with a toast, so the first three are
        // saved, joined by "|".
        for (int i = 0; i < 4; i++) {
            tap(hobbies.findViewById(R.id.gv_hobby), i);
        }
        toast("最多只能选择3个爱好！");
        hobbies.findViewById(R.id.base_tv_right).performClick();
        waitFor(hobbies::isFinishing);
        assertEquals("运动|健身|跑步", store.user(me).profile.get("hobby_list"));
    }

    @Test
    public void aCertifiedCarOwnerSeesTheCertificationDetails() {
        String me = user("车主甲", 1);
        Drvcertification cert = new Drvcertification();
        cert.setUser_id(me);
        cert.setReal_name("张三");
        cert.setIdcard_number("350203199001011234");
        cert.setVehicle_plate_number("闽D12345");
        cert.setVehicle_owner("张三");
        cert.setVehicle_brand("丰田");
        cert.setVehicle_color("黑色");
        cert.setRegister_date("2018-05-01");
        cert.setDriving_license_photo(upload("driving"));
        cert.setVehicle_license_photo(upload("vehicle"));
        // Submitting the certification through the API must return code 1 before the home page
        // reads it.
        assertEquals(1, api().getAuth(cert).blockingFirst().getCode());

        Me_HomeActivity home = meHome(me);
        assertEquals("已认证", text(home, R.id.tv_car1));
        assertEquals("已认证", text(home, R.id.tv_id2));
        home.findViewById(R.id.ll_car).performClick();
        Me_AuthinformationActivity info = follow(Me_AuthinformationActivity.class);
        waitFor(() -> text(info, R.id.tv_carno).length() > 0);
        assertEquals("闽D12345", text(info, R.id.tv_carno));
        assertEquals("张三", text(info, R.id.tv_realname));
        assertEquals("350203199001011234", text(info, R.id.tv_IDcardno));
        // The brand and color are shown together, separated by ";".
        assertEquals("丰田;黑色", text(info, R.id.tv_place));
        assertEquals("2018-05-01", text(info, R.id.tv_regdate));
    }

    @Test
    public void whiteAndBlackListsShowTheirUsersAndALongPressDeletesOne() {
        String me = user("甲", 1);
        String liked = user("乙", 2);
        String blocked = user("丙", 1);
        edit(liked, "profession_name", "教师");
        // Relation 0 puts the user on the white list and 1 on the black list, matching the screens
        // opened below.
        store.setRelation(me, liked, 0);
        store.setRelation(me, blocked, 1);

        Me_HomeActivity home = meHome(me);
        home.findViewById(R.id.imgv_4).performClick();
        Me_BWnamelistActivity white = follow(Me_BWnamelistActivity.class);
        assertEquals("白名单", text(white, R.id.base_tv_title));
        ListView list = white.findViewById(R.id.lv_namelist);
        waitFor(() -> list.getAdapter() != null);
        // Each white-list row gives the name and profession; the blocked user, with no profession
        // set, gives only a name.
        assertEquals(Arrays.asList("乙", "教师"), rows(list));
        longPress(list, 0);
        click(popup(), "删除");
        toast("成功");
        waitFor(() -> list.getAdapter().getCount() == 0);
        // After deletion the store reports no relation, -1.
        assertEquals(-1, store.relation(me, liked));

        // Idling lets the delete finish before the black list is opened.
        idle();
        home.findViewById(R.id.imgv_5).performClick();
        Me_BWnamelistActivity black = follow(Me_BWnamelistActivity.class);
        assertEquals("黑名单", text(black, R.id.base_tv_title));
        ListView blackList = black.findViewById(R.id.lv_namelist);
        waitFor(() -> blackList.getAdapter() != null);
        assertEquals(Arrays.asList("丙"), rows(blackList));
    }

    // ---- helpers

    /** Sets a profile field through the app's API. */
    private static void edit(String userid, String field, String value) {
        EditUser e = new EditUser();
        e.setUser_id(userid);
        e.setField_name(field);
        e.setField_value(value);
        // Each field is set through the app's edit API, and the call must return code 1.
        assertEquals(1, api().EditUserInfo(e).blockingFirst().getCode());
    }

    /** A file uploaded through the app's API; returns its name on the server. */
    private static String upload(String name) {
        UploadRequest up = new UploadRequest();
        up.setCategory("photo");
        up.setFile_name(name + ".jpg");
        // The file's content is the name's own bytes in Base64 without line breaks; the returned
        // data is the name under which the server stored it.
        up.setFile_base64_str(android.util.Base64.encodeToString(name.getBytes(), android.util.Base64.NO_WRAP));
        return String.valueOf(api().upload(up).blockingFirst().getData());
    }

    /** The profile screen, from the home page's "edit" link. */
    private static Me_DataActivity profile(String userid) {
        meHome(userid).findViewById(R.id.ll_information).performClick();
        Me_DataActivity data = follow(Me_DataActivity.class);
        // The profile counts as loaded once the nick name row no longer shows the "请选择"
        // placeholder.
        waitFor(() -> !text(data, R.id.tv2).equals("请选择"));
        return data;
    }
}
