package com.velvatro.yilusfc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.API.HttpControl;
import com.velvatro.yilusfc.Fragment.Main_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Main_pas_Fragment;
import com.velvatro.yilusfc.activity_common.GuideActivity;
import com.velvatro.yilusfc.activity_common.LoginActivity;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.activity_common.WelComeActivity;
import com.velvatro.yilusfc.application.sfcApplication;
import com.velvatro.yilusfc.model.RegisterRequest;
import com.velvatro.yilusfc.tools.Encrypt;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does: Robolectric creates sfcApplication from the manifest, then the
 * manifest's launcher activity, against the stand-in server. Each first screen's texts are printed
 * and a screenshot is saved to target/screenshots/&lt;name&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private static Server server;

    @BeforeClass
    public static void server() {
        server = TestServer.start();
    }

    @Test
    public void freshInstallGoesFromWelcomeThroughTheGuideToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof sfcApplication);

        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class, launcher(app)).setup().get();
        assertTrue(welcome.isFinishing());
        GuideActivity guide = follow(app, GuideActivity.class);
        List<String> texts = show(guide, "guide");
        assertTrue(texts.contains("欢迎使用顺风车"));
        assertTrue(texts.contains("立即体验"));

        guide.findViewById(R.id.btn_enter).performClick();
        assertEquals(false, SharedPreferencesUtils.getParam(app, "first", true));
        LoginActivity login = follow(app, LoginActivity.class);
        texts = show(login, "login");
        assertTrue(texts.contains("顺风车"));
        assertTrue(texts.contains("手机号"));
        assertTrue(texts.contains("密码"));
        assertTrue(texts.contains("登录"));
        assertTrue(texts.contains("注册新账号"));
    }

    @Test
    public void savedCredentialsLogInSilentlyAndOpenBothHomeTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "13900000077";
        String password = Encrypt.string2MD5("abc12345");
        APIService api = HttpControl.getInstance(app).createService(APIService.class);
        assertEquals(1, api.getVerification("86", phone).blockingFirst().getCode());
        RegisterRequest reg = new RegisterRequest();
        reg.setArea_code("86");
        reg.setPhone(phone);
        reg.setVerify_code(server.store.code(phone));
        reg.setUser_pwd(password);
        reg.setNick_name("小李");
        reg.setGender(1);
        String userid = api.getRegister(reg).blockingFirst().getData().getUser_id();
        // what LoginActivity saves after a login, and GuideActivity after the first run
        SharedPreferencesUtils.setParam(app, "phone", phone);
        SharedPreferencesUtils.setParam(app, "password", password);
        SharedPreferencesUtils.setParam(app, "first", false);

        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class, launcher(app)).setup().get();
        List<String> texts = show(welcome, "welcome");
        assertTrue(texts.contains("顺风车"));
        assertTrue(texts.contains("正在启动…"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // WelComeActivity logs in twice (the handler and checkupdate): the first MainActivity
        // start is followed.
        MainActivity main = follow(app, MainActivity.class);
        assertEquals(userid, main.getIntent().getStringExtra("userid"));
        assertEquals(userid, sfcApplication.getInstance().userid);
        assertEquals("小李", SharedPreferencesUtils.getParam(app, "name", ""));
        texts = show(main, "main");
        assertTrue(texts.contains("乘客"));
        assertTrue(texts.contains("车主"));
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            pages.add(f.getClass());
        }
        assertTrue(pages.contains(Main_pas_Fragment.class));
        assertTrue(pages.contains(Main_drv_Fragment.class));
    }

    /** The manifest's launcher intent. */
    private static Intent launcher(Application app) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(intent);
        assertEquals(WelComeActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the activity that the app started next (waiting for server answers), as Android would. */
    private static <T extends AppCompatActivity> T follow(Application app, Class<T> type) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Prints the screen's texts and saves its screenshot; returns the texts. */
    private static List<String> show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println(name + ": " + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/" + name + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            texts.add(((TextInputLayout) view).getHint().toString());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
