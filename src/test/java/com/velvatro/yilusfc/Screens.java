package com.velvatro.yilusfc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.API.HttpControl;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.activity_common.Me_HomeActivity;
import com.velvatro.yilusfc.activity_common.SelectAddressActivity;
import com.velvatro.yilusfc.model.RegisterLogin;
import com.velvatro.yilusfc.model.RegisterRequest;
import com.velvatro.yilusfc.model.SelectAddress;
import com.velvatro.yilusfc.tools.Encrypt;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import backend.Server;

import io.reactivex.plugins.RxJavaPlugins;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: the app's API against the stand-in server (TestServer), users made
 * and logged in the way the app does it, waiting for server answers on the main looper, following
 * the activities the app starts (and destroying them after the test), and reading and using what a
 * screen shows.
 */
public final class Screens {

    /** Every test user's password. */
    public static final String PASSWORD = "abc12345";
    private static final int WAIT_SECONDS = 30;
    /** The screens start() built in this test. */
    private static final List<ActivityController<?>> BUILT = new ArrayList<>();
    /** The toasts toast() has seen in this test. */
    private static final Set<Toast> SEEN = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The clock of RxView's click throttle (throttleFirst on RxJava 1's computation scheduler). */
    private static final TestScheduler CLICKS = new TestScheduler();
    /** The server's own handlers of the paths that changeAnswer() changed in this test. */
    private static final Map<String, Server.Handler> CHANGED = new HashMap<>();
    private static int users;

    private Screens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static APIService api() {
        return HttpControl.getInstance(app()).createService(APIService.class);
    }

    /** Registers a user through the app's API (SMS code read from the server); returns its user_id. */
    public static String register(String phone, String nickName, int gender) {
        assertEquals(1, api().getVerification("86", phone).blockingFirst().getCode());
        RegisterRequest reg = new RegisterRequest();
        reg.setArea_code("86");
        reg.setPhone(phone);
        reg.setVerify_code(TestServer.start().store.code(phone));
        reg.setUser_pwd(Encrypt.string2MD5(PASSWORD));
        reg.setNick_name(nickName);
        reg.setGender(gender);
        return api().getRegister(reg).blockingFirst().getData().getUser_id();
    }

    /** A new user on a phone of its own (1350008xxxx); returns its user_id. */
    public static String user(String nickName, int gender) {
        return register(String.format("1350008%04d", ++users), nickName, gender);
    }

    /** The registered user logs in as LoginActivity does it (through the API, keeping what it keeps); returns the home screen. */
    public static MainActivity login(String phone) {
        RegisterLogin login = api().getLogin(86, phone, Encrypt.string2MD5(PASSWORD), "").blockingFirst();
        assertEquals(1, login.getCode());
        SharedPreferencesUtils.setParam(app(), "phone", phone);
        SharedPreferencesUtils.setParam(app(), "password", Encrypt.string2MD5(PASSWORD));
        SharedPreferencesUtils.setParam(app(), "driveradd", login.getData().getDriver_added_route());
        SharedPreferencesUtils.setParam(app(), "pasadd", login.getData().getPassenger_added_route());
        SharedPreferencesUtils.setParam(app(), "auth", login.getData().getAuth().getAuth_status());
        SharedPreferencesUtils.setParam(app(), "name", login.getData().getNick_name());
        return main(login.getData().getUser_id());
    }

    /** MainActivity as login starts it for the user, with the permissions it asks for granted. */
    public static MainActivity main(String userid) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        return start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("userid", userid));
    }

    /** The user's home screen, then its "me" button: the personal home page, loaded. */
    public static Me_HomeActivity meHome(String userid) {
        click(main(userid).findViewById(R.id.imgv_me));
        Me_HomeActivity home = follow(Me_HomeActivity.class);
        waitFor(() -> text(home, R.id.tv_name).length() > 0);
        return home;
    }

    /**
     * Runs the main looper until the condition holds (server answers arrive off the main thread,
     * some screens poll in real time); a condition that fails or throws has not held yet. The limit
     * is generous, as it only costs time on a failure.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(WAIT_SECONDS);
        Throwable last = null;
        do {
            idle();
            try {
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            } catch (Exception | AssertionError e) {
                last = e;
            }
        } while (System.nanoTime() < end);
        throw new AssertionError("condition not met in " + WAIT_SECONDS + " s", last);
    }

    /** Runs what the main looper has due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The intent of the activity that the app started next, once it has, checked to be of the type;
     * the platform's permission requests (screens asking for what is not granted) are passed over.
     */
    public static Intent started(Class<? extends Activity> type) {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            do {
                next[0] = shadowOf(app()).getNextStartedActivity();
            } while (next[0] != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()));
            return next[0] != null;
        });
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Builds the activity the app started next, as Android would, and returns it. */
    public static <T extends Activity> T follow(Class<T> type) {
        return start(type, started(type));
    }

    /**
     * Builds an activity from an intent, keeping it to be destroyed by close(), and runs the main
     * looper. RxView's click throttle in it runs on a clock that only clickAgain moves.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        RxJavaHooks.setOnComputationScheduler(scheduler -> CLICKS);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        BUILT.add(controller);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /** The user comes back to a screen that start() built (the one above it closed): pause, resume. */
    public static void returnTo(Activity activity) {
        built(activity).pause().resume();
    }

    /** The user leaves a screen that start() built: it is destroyed at once; the main looper does not run. */
    public static void leave(Activity activity) {
        built(activity).close();
    }

    /** The controller that start() built the screen with. */
    private static ActivityController<?> built(Activity activity) {
        for (ActivityController<?> controller : BUILT) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError(activity + " not built by start");
    }

    /**
     * The user leaves the screen that the step returns while the requests that the step sent are
     * under way: they go out only once the screen is destroyed (RxJava's io work waits for a test
     * clock), then the main looper runs what their answers bring, which must throw nothing (RxJava
     * hands what a callback throws to its error handler; on a device that ends the app).
     */
    public static void leaveBeforeTheAnswer(Callable<Activity> step) throws Exception {
        io.reactivex.schedulers.TestScheduler io = new io.reactivex.schedulers.TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        List<Throwable> thrown = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(thrown::add);
        leave(step.call());
        io.triggerActions();
        idle();
        RxJavaPlugins.reset();
        assertEquals(Collections.emptyList(), thrown);
    }

    /**
     * For this test, the server answers the path with what the change makes of the path's own
     * handler; close() puts the own one back.
     */
    public static void changeAnswer(String path, UnaryOperator<Server.Handler> change) {
        Server server = TestServer.start();
        Server.Handler own = server.handler(path);
        CHANGED.putIfAbsent(path, own);
        server.form(path, change.apply(own));
    }

    /** For this test, the server holds its answers on the path until the latch is counted down. */
    public static CountDownLatch hold(String path) {
        CountDownLatch go = new CountDownLatch(1);
        changeAnswer(path, own -> r -> {
            try {
                go.await(WAIT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return own.handle(r);
        });
        return go;
    }

    /**
     * The app's process dies in the background (the test clears what it kept in statics) and the
     * system restores the screen that start() built: a new one from its intent and the state it
     * saved, which crosses processes in a parcel.
     */
    public static <T extends Activity> T restore(T activity, Runnable dies) {
        ActivityController<?> controller = built(activity);
        Bundle saved = new Bundle();
        controller.pause().stop().saveInstanceState(saved).destroy();
        BUILT.remove(controller);
        dies.run();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle state = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        state.setClassLoader(activity.getClassLoader());
        @SuppressWarnings("unchecked")
        ActivityController<T> restored = Robolectric.buildActivity((Class<T>) activity.getClass(), activity.getIntent());
        BUILT.add(restored);
        T screen = restored.setup(state).get();
        idle();
        return screen;
    }

    /**
     * After each test (AppTest): destroys every screen the test built, last first, so that none stays
     * registered on the bus or keeps polling or locating, and lets the main looper run what that
     * leaves (ButterKnife's click guard comes back on); then puts back what a test may change in the
     * JVM: RxJava's schedulers and the location.
     */
    public static void close() {
        try {
            for (int i = BUILT.size() - 1; i >= 0; i--) {
                BUILT.get(i).close();
            }
            idle();
        } finally {
            BUILT.clear();
            SEEN.clear();
            CHANGED.forEach(TestServer.start()::form);
            CHANGED.clear();
            RxJavaHooks.reset();
            RxJavaPlugins.reset();
            System.clearProperty("amap.location");
        }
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

    /** Clicks a button whose clicks RxView throttles, once the throttle's window has passed on its clock. */
    public static void clickAgain(View button) {
        CLICKS.advanceTimeBy(3, TimeUnit.SECONDS);
        button.performClick();
    }

    /** Clicks the view and runs the main looper (ButterKnife takes the next click only after that). */
    public static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /** Clicks the shown view under root whose text is exactly this, once it shows. */
    public static void click(View root, String text) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()))) != null);
        click(found[0]);
    }

    /** Clicks the activity's view and returns the intent it started, checked to be of the screen. */
    public static Intent opens(Activity activity, int id, Class<? extends Activity> screen) {
        click(activity.findViewById(id));
        return started(screen);
    }

    /** The first shown view under root (root included) that matches, or null. */
    public static View find(View root, Predicate<View> match) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The field with the id under root: an EditText, or the one in a TextInputLayout. */
    private static EditText field(View root, int id) {
        View view = root.findViewById(id);
        return view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view;
    }

    public static void type(View root, int id, String text) {
        field(root, id).setText(text);
    }

    public static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** Types into the first field under root (a dialog's input). */
    public static void type(View root, String text) {
        EditText field = (EditText) find(root, v -> v instanceof EditText);
        assertNotNull("no field in " + texts(root), field);
        field.setText(text);
    }

    /** The text of the view with the id under root (of its field for a TextInputLayout). */
    public static String text(View root, int id) {
        View view = root.findViewById(id);
        return (view instanceof TextInputLayout ? field(root, id) : (TextView) view).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The error a TextInputLayout shows ("null" when none). */
    public static String error(Activity activity, int id) {
        return String.valueOf(((TextInputLayout) activity.findViewById(id)).getError());
    }

    /** The view of the latest dialog, which shows. */
    public static View dialog() {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The view of the latest popup menu. */
    public static View popup() {
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /** The view of the pager page (fragment) of that type, once there (a route's editor adds its pages when the route has loaded). */
    public static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        View[] page = new View[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    page[0] = f.getView();
                    return page[0] != null;
                }
            }
            return false;
        });
        return page[0];
    }

    /** The map of the screen's map view. */
    public static AMap map(Activity activity) {
        return mapView(activity).getMap();
    }

    private static MapView mapView(Activity activity) {
        return (MapView) ((ViewGroup) activity.findViewById(R.id.mapview)).getChildAt(0);
    }

    /** Where the screen's map shows the point, in the window's pixels. */
    public static PointF shown(Activity activity, LatLng point) {
        Point p = map(activity).getProjection().toScreenLocation(point);
        int[] at = new int[2];
        mapView(activity).getLocationInWindow(at);
        return new PointF(at[0] + p.x, at[1] + p.y);
    }

    /**
     * A finger, dispatched to the window, drags the map by dx, dy pixels from a spot that the pages
     * over the map leave free (a tenth in from its left, three tenths down), in a quick swipe.
     */
    public static void dragMap(Activity activity, float dx, float dy) {
        View view = mapView(activity);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 10f, y = at[1] + view.getHeight() * 3 / 10f;
        long down = SystemClock.uptimeMillis();
        touch(activity, down, down, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, down, down + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(activity, down, down + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(activity, down, down + 20, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    /** Drags the map so that it shows the point at its centre. */
    public static void dragMapTo(Activity activity, LatLng point) {
        PointF centre = shown(activity, map(activity).getCameraPosition().target);
        PointF p = shown(activity, point);
        dragMap(activity, centre.x - p.x, centre.y - p.y);
    }

    /** A finger, dispatched to the window, taps where the map shows the point. */
    public static void tapMap(Activity activity, LatLng point) {
        PointF p = shown(activity, point);
        long down = SystemClock.uptimeMillis();
        touch(activity, down, down, MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(activity, down, down + 50, MotionEvent.ACTION_UP, p.x, p.y);
        idle();
    }

    private static void touch(Activity activity, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The texts of every row of the list, through its adapter, in order. */
    public static List<String> rows(AbsListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** The row of the list at the position as the list laid it out, once it has (frames pass meanwhile). */
    public static View row(AbsListView list, int position) {
        int index = position - list.getFirstVisiblePosition();
        waitFor(() -> {
            if (list.getChildCount() <= index) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            return list.getChildCount() > index;
        });
        return list.getChildAt(index);
    }

    /** Taps the row of the list at the position. */
    public static void tap(AbsListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    /** Presses the row of the list at the position long. */
    public static void longPress(AbsListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        idle();
    }

    /**
     * In the address picker that the app opened, types the name and taps the first place offered,
     * typing it again while the history, which the picker loads as it opens, replaces the offers.
     */
    public static void pickPlace(String name) {
        SelectAddressActivity picker = follow(SelectAddressActivity.class);
        EditText input = picker.findViewById(R.id.et_address);
        AbsListView places = picker.findViewById(R.id.lv_address);
        waitFor(() -> {
            boolean shown = places.getCount() > 0 && name.equals(((SelectAddress) places.getItemAtPosition(0)).getName());
            if (!shown) {
                input.setText(name);
            }
            return shown;
        });
        tap(places, 0);
        assertTrue(picker.isFinishing());
    }

    /** Sets the picker's wheels under root, in order, to the values. */
    public static void setWheels(View root, int... values) {
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(root, wheels);
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
    }

    private static void wheels(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            wheels(((ViewGroup) view).getChildAt(i), wheels);
        }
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
