package com.velvatro.yilusfc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.API.HttpControl;
import com.velvatro.yilusfc.model.RegisterRequest;
import com.velvatro.yilusfc.tools.Encrypt;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: the app's API against the stand-in server (TestServer), a user made
 * the way the app registers one, waiting for server answers on the main looper, following the
 * activities the app starts, and reading what a screen shows.
 */
public final class Screens {

    private Screens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static APIService api() {
        return HttpControl.getInstance(app()).createService(APIService.class);
    }

    /** Registers a user through the app's API (SMS code read from the server); returns its user_id. */
    public static String register(String phone, String password, String nickName, int gender) {
        assertEquals(1, api().getVerification("86", phone).blockingFirst().getCode());
        RegisterRequest reg = new RegisterRequest();
        reg.setArea_code("86");
        reg.setPhone(phone);
        reg.setVerify_code(TestServer.start().store.code(phone));
        reg.setUser_pwd(Encrypt.string2MD5(password));
        reg.setNick_name(nickName);
        reg.setGender(gender);
        return api().getRegister(reg).blockingFirst().getData().getUser_id();
    }

    /** Runs the main looper until the condition holds (server answers arrive off the main thread). */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in 5 s");
    }

    /** Builds the activity the app started next, as Android would, and returns it. */
    public static <T extends Activity> T follow(Class<T> type) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return start(type, next[0]);
    }

    /** Builds an activity from an intent and lets its first server answers arrive. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits for a toast with the text (NewToast shows it from a timer thread). */
    public static void toast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** The visible texts of the view tree, hints of text input layouts included, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** Prints the screen's texts and saves its screenshot to target/screenshots; returns the texts. */
    public static List<String> show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = texts(root);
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
