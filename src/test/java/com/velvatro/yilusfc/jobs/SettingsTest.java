package com.velvatro.yilusfc.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.ViewGroup;
import android.widget.TextView;
import com.velvatro.yilusfc.activity_common.LoginActivity;
import com.velvatro.yilusfc.activity_set.Safe_ChangePhoneActivity;
import com.velvatro.yilusfc.activity_set.Safe_ChangePwdActivity;
import com.velvatro.yilusfc.activity_set.Safe_DeleteActivity;
import com.velvatro.yilusfc.activity_set.Set_ContactAddActivity;
import com.velvatro.yilusfc.activity_set.Set_ContactListActivity;
import com.velvatro.yilusfc.activity_set.Set_SafeActivity;
import com.velvatro.yilusfc.tools.Encrypt;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;
import org.robolectric.shadows.ShadowDialog;
import java.time.Duration;
import java.util.Arrays;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.TestServer;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.activity_common.Me_HomeActivity;
import com.velvatro.yilusfc.activity_set.Set_AddCard1Activity;
import com.velvatro.yilusfc.activity_set.Set_AddCard2Activity;
import com.velvatro.yilusfc.activity_set.Set_CardListActivity;
import com.velvatro.yilusfc.activity_set.Set_HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.Store;

import static com.velvatro.yilusfc.Screens.app;
import static com.velvatro.yilusfc.Screens.follow;
import static com.velvatro.yilusfc.Screens.register;
import static com.velvatro.yilusfc.Screens.texts;
import static com.velvatro.yilusfc.Screens.toast;
import static com.velvatro.yilusfc.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings jobs (issue 9), through the real screens from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Store store;
    private String userid;

    @BeforeClass
    public static void server() {
        store = TestServer.start().store;
    }

    @Test
    public void addACardInTwoStepsThenUnbindIt() {
        Set_HomeActivity home = settings("13500090001");
        home.findViewById(R.id.tv_Bankcard).performClick();
        ActivityController<Set_CardListActivity> listScreen = open(Set_CardListActivity.class);
        Set_CardListActivity list = listScreen.get();
        list.findViewById(R.id.click_addclick).performClick();
        Set_AddCard1Activity step1 = follow(Set_AddCard1Activity.class);
        type(step1, R.id.et_cardno, "6222020200112233");
        step1.findViewById(R.id.rb_1).performClick();
        type(step1, R.id.et_cardname, "张三");
        type(step1, R.id.tv_IDcardno, "350203199001011234");
        type(step1, R.id.et_cardphonenum, "13500090001");
        step1.findViewById(R.id.btn_nextstep).performClick();
        Set_AddCard2Activity step2 = follow(Set_AddCard2Activity.class);
        String unique = step2.getIntent().getStringExtra("unique_code");
        type(step2, R.id.tv_smscode, store.code(unique));
        step2.findViewById(R.id.btn_addcard).performClick();
        waitFor(() -> step1.isFinishing() && step2.isFinishing());
        assertEquals(1, cards());

        listScreen.pause().resume();
        ListView lv = list.findViewById(R.id.lv_bankcard);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertTrue(texts(row(lv, 0)).contains("中国工商银行储蓄卡"));
        assertTrue(texts(row(lv, 0)).contains("(2233)"));

        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
        menuItem("删除");
        List<String> dialog = dialogTexts();
        assertTrue(dialog.contains("确定解绑：中国工商银行（2233）？"));
        dialogButton("确定");
        waitFor(() -> lv.getAdapter().getCount() == 0);
        assertEquals(0, cards());
    }

    @Test
    public void emergencyContactsAddListAndDelete() {
        Set_HomeActivity home = settings("13500090002");
        home.findViewById(R.id.tv_contact).performClick();
        ActivityController<Set_ContactListActivity> listScreen = open(Set_ContactListActivity.class);
        Set_ContactListActivity list = listScreen.get();
        list.findViewById(R.id.tv_addcontact).performClick();
        Set_ContactAddActivity add = follow(Set_ContactAddActivity.class);
        type(add, R.id.et_contactname, "李四");
        type(add, R.id.et_contactphone1, "1350009");
        add.findViewById(R.id.btn_nextstep).performClick();
        toast("请填写有效手机号！");
        type(add, R.id.et_contactphone1, "13500090102");
        add.findViewById(R.id.btn_nextstep).performClick();
        waitFor(add::isFinishing);
        synchronized (store) {
            assertTrue(store.contacts.stream().anyMatch(c -> c.user_id.equals(userid) && c.contact_name.equals("李四")));
        }

        listScreen.pause().resume();
        ListView lv = list.findViewById(R.id.lv_contact);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("李四", "13500090102"), texts(row(lv, 0)));
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
        menuItem("删除");
        waitFor(() -> lv.getAdapter().getCount() == 0);
        synchronized (store) {
            assertTrue(store.contacts.stream().noneMatch(c -> c.user_id.equals(userid)));
        }
    }

    @Test
    public void changePhoneWithTheSmsCodeSentToTheNewNumberEndsAtLogin() {
        Safe_ChangePhoneActivity screen = safe("13500090003", R.id.tv_changephone, Safe_ChangePhoneActivity.class);
        assertTrue(texts(screen.findViewById(android.R.id.content)).contains("13500090003"));
        type(screen, R.id.Ti_newphone, "13500090103");
        screen.findViewById(R.id.btn_validation).performClick();
        toast("短信验证码已发送\n请注意查收！");
        type(screen, R.id.Ti_validation, store.code("13500090103"));
        type(screen, R.id.Ti_password, "abc12345");
        screen.findViewById(R.id.btn_changephone).performClick();
        assertBackAtLogin(screen);
        assertEquals("13500090103", store.user(userid).phone);
    }

    @Test
    public void changePasswordChecksTheOldOneAndEndsAtLogin() {
        Safe_ChangePwdActivity screen = safe("13500090004", R.id.tv_changepwd, Safe_ChangePwdActivity.class);
        type(screen, R.id.Ti_oldpassword, "wrong123");
        type(screen, R.id.Ti_newpassword, "new12345");
        screen.findViewById(R.id.btn_reset).performClick();
        toast("原密码错误");
        type(screen, R.id.Ti_oldpassword, "abc12345");
        throttled();
        screen.findViewById(R.id.btn_reset).performClick();
        assertBackAtLogin(screen);
        assertEquals(Encrypt.string2MD5("new12345"), store.user(userid).user_pwd);
    }

    @Test
    public void deleteTheAccountWithThePasswordEndsAtLogin() {
        Safe_DeleteActivity screen = safe("13500090005", R.id.tv_remove, Safe_DeleteActivity.class);
        screen.findViewById(R.id.btn_delete).performClick();
        assertTrue(dialogTexts().contains("请输入密码"));
        dialogEdit().setText("abc12345");
        dialogButton("确定");
        assertBackAtLogin(screen);
        assertEquals(null, store.user(userid));
    }

    private long cards() {
        synchronized (store) {
            return store.cards.stream().filter(c -> c.user_id.equals(userid)).count();
        }
    }

    // ---- helpers

    /** Registers a user, opens MainActivity as login does, then "me" and its settings link. */
    private Set_HomeActivity settings(String phone) {
        userid = register(phone, "abc12345", "小陈", 1);
        // what LoginActivity saves
        SharedPreferencesUtils.setParam(app(), "phone", phone);
        SharedPreferencesUtils.setParam(app(), "first", false);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(app(), MainActivity.class).putExtra("userid", userid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.imgv_me).performClick();
        Me_HomeActivity me = follow(Me_HomeActivity.class);
        me.findViewById(R.id.imgv_6).performClick();
        return follow(Set_HomeActivity.class);
    }

    /** Settings, then its account security link, then the entry with the given id. */
    private <T extends Activity> T safe(String phone, int entry, Class<T> type) {
        settings(phone).findViewById(R.id.tv_safe).performClick();
        follow(Set_SafeActivity.class).findViewById(entry).performClick();
        return follow(type);
    }

    /** The logout sequence: preferences cleared but "first", LoginActivity started, every screen closed. */
    private static void assertBackAtLogin(Activity screen) {
        follow(LoginActivity.class);
        assertTrue(screen.isFinishing());
        assertEquals("", SharedPreferencesUtils.getParam(app(), "phone", ""));
        assertEquals(false, SharedPreferencesUtils.getParam(app(), "first", true));
    }

    private static EditText dialogEdit() {
        return (EditText) findType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
    }

    private static View findType(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits out RxView's throttleFirst(3 s) before the same button is clicked again (RxJava 1 reads the real clock). */
    private static void throttled() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Like Screens.follow, keeping the controller to resume the screen when the next one closes. */
    private static <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        EditText edit = view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view;
        edit.setText(text);
    }

    /** The list's row view at a position, laid out as the screen shows it. */
    private static View row(ListView lv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return lv.getAdapter().getView(position, null, lv);
    }

    private static void menuItem(String text) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        click(popup.getContentView(), text);
    }

    private static List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void dialogButton(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Clicks the view in the tree whose text is the given one. */
    private static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view \"" + text + "\" in " + texts(root));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
