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
import android.widget.Toast;

import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.API.HttpControl;
import com.velvatro.yilusfc.model.RegisterRequest;
import com.velvatro.yilusfc.tools.Encrypt;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import rx.plugins.RxJavaHooks;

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

    private static final int WAIT_SECONDS = 30;
    /** The screens start() built in this test. */
    private static final List<ActivityController<?>> BUILT = new ArrayList<>();
    /** The toasts toast() has seen in this test. */
    private static final Set<Toast> SEEN = Collections.newSetFromMap(new IdentityHashMap<>());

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

    /**
     * Runs the main looper until the condition holds (server answers arrive off the main thread,
     * some screens poll in real time); the limit is generous, as it only costs time on a failure.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(WAIT_SECONDS);
        try {
            do {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            } while (System.nanoTime() < end);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in " + WAIT_SECONDS + " s");
    }

    /** Builds the activity the app started next, as Android would, and returns it. */
    public static <T extends Activity> T follow(Class<T> type) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return start(type, next[0]);
    }

    /** Builds an activity from an intent, keeping it to be destroyed by close(), and runs the main looper. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        BUILT.add(controller);
        T activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The user comes back to a screen that start() built (the one above it closed): pause, resume. */
    public static void returnTo(Activity activity) {
        for (ActivityController<?> controller : BUILT) {
            if (controller.get() == activity) {
                controller.pause().resume();
                return;
            }
        }
        fail(activity + " not built by start");
    }

    /**
     * After each test (AppTest): destroys every screen the test built, last first, so that none stays
     * registered on the bus or keeps polling or locating, and lets the main looper run what that
     * leaves (ButterKnife's click guard comes back on); then puts back what a test may change in the
     * JVM: RxJava's schedulers and the location.
     */
    public static void close() {
        for (int i = BUILT.size() - 1; i >= 0; i--) {
            BUILT.get(i).close();
        }
        BUILT.clear();
        SEEN.clear();
        shadowOf(Looper.getMainLooper()).idle();
        RxJavaHooks.reset();
        RxJavaPlugins.reset();
        System.clearProperty("amap.location");
    }

    /**
     * Waits for a toast with the text that an earlier call has not seen yet (the same message shown
     * again counts again). NewToast shows toasts from a timer thread, so the list is copied, not iterated.
     */
    public static void toast(String text) {
        waitFor(() -> {
            for (Object toast : shadowOf(app()).getShownToasts().toArray()) {
                if (toast != null && !SEEN.contains(toast)
                        && text.equals(ReflectionHelpers.getField(shadowOf((Toast) toast), "text"))) {
                    return SEEN.add((Toast) toast);
                }
            }
            return false;
        });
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
