/*
 * Runs the app from its manifest launcher intent along two first-run paths and checks the texts
 * each screen shows. A fresh install, where the test saves nothing, goes from the welcome screen
 * through the guide to login. A run with a saved phone, hashed password and first set to false
 * logs in without any input and reaches the home screen with both tabs. Screens' start, follow and
 * show build each activity the app started, check its type and capture its texts. The steps share
 * only the shared preferences and sfcApplication's userid, and AppTest's close destroys the built
 * screens after each test.
 */
package com.velvatro.yilusfc;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.velvatro.yilusfc.Fragment.Main_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Main_pas_Fragment;
import com.velvatro.yilusfc.activity_common.GuideActivity;
import com.velvatro.yilusfc.activity_common.LoginActivity;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.activity_common.WelComeActivity;
import com.velvatro.yilusfc.application.sfcApplication;
import com.velvatro.yilusfc.tools.Encrypt;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.velvatro.yilusfc.Screens.follow;
import static com.velvatro.yilusfc.Screens.register;
import static com.velvatro.yilusfc.Screens.show;
import static com.velvatro.yilusfc.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does: Robolectric creates sfcApplication from the manifest, then the
 * manifest's launcher activity, against the stand-in server. Each first screen's texts are printed
 * and a screenshot is saved to target/screenshots/&lt;name&gt;.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void freshInstallGoesFromWelcomeThroughTheGuideToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof sfcApplication);

        WelComeActivity welcome = start(WelComeActivity.class, launcher(app));
        // With no saved login, the welcome screen finishes itself while start builds it, so the
        // next started activity must be the guide.
        assertTrue(welcome.isFinishing());
        GuideActivity guide = follow(GuideActivity.class);
        List<String> texts = show(guide, "guide");
        assertTrue(texts.contains("欢迎使用顺风车"));
        assertTrue(texts.contains("立即体验"));

        guide.findViewById(R.id.btn_enter).performClick();
        // The enter button stores first as false. The second test saves the same value itself so
        // that it skips the guide.
        assertEquals(false, SharedPreferencesUtils.getParam(app, "first", true));
        LoginActivity login = follow(LoginActivity.class);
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
        // The saved password is the string2MD5 hash, the same form register sent, so the silent
        // login sends what the server stored.
        String password = Encrypt.string2MD5(Screens.PASSWORD);
        String userid = register(phone, "小李", 1);
        // what LoginActivity saves after a login, and GuideActivity after the first run
        SharedPreferencesUtils.setParam(app, "phone", phone);
        SharedPreferencesUtils.setParam(app, "password", password);
        SharedPreferencesUtils.setParam(app, "first", false);

        WelComeActivity welcome = start(WelComeActivity.class, launcher(app));
        List<String> texts = show(welcome, "welcome");
        assertTrue(texts.contains("顺风车"));
        assertTrue(texts.contains("正在启动…"));
        // Moves the main looper's clock three seconds ahead so that timed work the welcome screen
        // posted runs. follow then waits for the started home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        MainActivity main = follow(MainActivity.class);
        // The user id reaches the home screen twice, as the intent extra and in sfcApplication,
        // and the nickname given at registration is saved under name.
        assertEquals(userid, main.getIntent().getStringExtra("userid"));
        assertEquals(userid, sfcApplication.getInstance().userid);
        assertEquals("小李", SharedPreferencesUtils.getParam(app, "name", ""));
        texts = show(main, "main");
        assertTrue(texts.contains("乘客"));
        assertTrue(texts.contains("车主"));
        // Reads the support fragment manager's fragments, so both tab pages must already be added
        // once the activity is set up.
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            pages.add(f.getClass());
        }
        assertTrue(pages.contains(Main_pas_Fragment.class));
        assertTrue(pages.contains(Main_drv_Fragment.class));
    }

    /** The manifest's launcher intent. */
    private static Intent launcher(Application app) {
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(intent);
        assertEquals(WelComeActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
