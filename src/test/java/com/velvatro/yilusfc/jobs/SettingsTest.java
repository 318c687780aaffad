/*
 * Drives the settings screens end to end, from MainActivity. Each test registers a new user under
 * its own phone number, saves the preferences that make MainActivity open as logged in, then
 * follows each screen the clicks open and types into its fields. It checks what the user sees
 * (toasts, field errors, dialog texts, list rows) and the records kept in the inherited store.
 * settings() sets userid and main, and cards(), assertBackAtLogin() and the store filters read
 * them, so each test must call settings() or safe() first. Replies arrive asynchronously, so
 * results are polled with waitFor rather than read straight after a click.
 */
package com.velvatro.yilusfc.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.yilusfc.AppTest;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.FavAddressActivity;
import com.velvatro.yilusfc.activity_common.LoginActivity;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.activity_common.Me_HomeActivity;
import com.velvatro.yilusfc.activity_common.SelectAddressActivity;
import com.velvatro.yilusfc.activity_passenger.Map_conditionsActivity;
import com.velvatro.yilusfc.activity_set.Safe_ChangePhoneActivity;
import com.velvatro.yilusfc.activity_set.Safe_ChangePwdActivity;
import com.velvatro.yilusfc.activity_set.Safe_DeleteActivity;
import com.velvatro.yilusfc.activity_set.Set_AddCard1Activity;
import com.velvatro.yilusfc.activity_set.Set_AddCard2Activity;
import com.velvatro.yilusfc.activity_set.Set_AddressActivity;
import com.velvatro.yilusfc.activity_set.Set_CardListActivity;
import com.velvatro.yilusfc.activity_set.Set_ContactAddActivity;
import com.velvatro.yilusfc.activity_set.Set_ContactListActivity;
import com.velvatro.yilusfc.activity_set.Set_HomeActivity;
import com.velvatro.yilusfc.activity_set.Set_SafeActivity;
import com.velvatro.yilusfc.tools.Encrypt;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;

import org.junit.Test;

import java.util.Arrays;

import static com.velvatro.yilusfc.Screens.PASSWORD;
import static com.velvatro.yilusfc.Screens.app;
import static com.velvatro.yilusfc.Screens.click;
import static com.velvatro.yilusfc.Screens.clickAgain;
import static com.velvatro.yilusfc.Screens.dialog;
import static com.velvatro.yilusfc.Screens.error;
import static com.velvatro.yilusfc.Screens.find;
import static com.velvatro.yilusfc.Screens.follow;
import static com.velvatro.yilusfc.Screens.idle;
import static com.velvatro.yilusfc.Screens.longPress;
import static com.velvatro.yilusfc.Screens.main;
import static com.velvatro.yilusfc.Screens.popup;
import static com.velvatro.yilusfc.Screens.register;
import static com.velvatro.yilusfc.Screens.returnTo;
import static com.velvatro.yilusfc.Screens.row;
import static com.velvatro.yilusfc.Screens.tap;
import static com.velvatro.yilusfc.Screens.text;
import static com.velvatro.yilusfc.Screens.texts;
import static com.velvatro.yilusfc.Screens.toast;
import static com.velvatro.yilusfc.Screens.type;
import static com.velvatro.yilusfc.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The settings jobs (issue 9), through the real screens from MainActivity against the stand-in server. */
public class SettingsTest extends AppTest {

    /**
     * Id returned by register for the current test's user; every store query below filters on it
     * so counts only see this user's records.
     */
    private String userid;
    /**
     * MainActivity opened by settings(); assertBackAtLogin requires it to be finishing after
     * logout, and the address test presses its travel button.
     */
    private MainActivity main;

    @Test
    public void addACardInTwoStepsThenUnbindIt() {
        Set_HomeActivity home = settings("13500090001");
        home.findViewById(R.id.tv_Bankcard).performClick();
        Set_CardListActivity list = follow(Set_CardListActivity.class);
        list.findViewById(R.id.click_addclick).performClick();
        Set_AddCard1Activity step1 = follow(Set_AddCard1Activity.class);
        type(step1, R.id.et_cardno, "6222020200112233");
        step1.findViewById(R.id.rb_1).performClick();
        type(step1, R.id.et_cardname, "张三");
        type(step1, R.id.tv_IDcardno, "350203199001011234");
        type(step1, R.id.et_cardphonenum, "13500090001");
        step1.findViewById(R.id.btn_nextstep).performClick();
        Set_AddCard2Activity step2 = follow(Set_AddCard2Activity.class);
        // The second step is started with the unique_code extra, which store.code maps to the SMS
        // code issued for this binding, so the test can enter the right code without any message.
        String unique = step2.getIntent().getStringExtra("unique_code");
        type(step2, R.id.tv_smscode, store.code(unique));
        step2.findViewById(R.id.btn_addcard).performClick();
        // A successful binding closes both card steps, so the card count is checked only once both
        // are finishing.
        waitFor(() -> step1.isFinishing() && step2.isFinishing());
        assertEquals(1, cards());

        // The list screen must be back in front before its rows are read; its adapter may still be
        // null until the card list reply is handled, hence the null check in the wait.
        returnTo(list);
        ListView lv = list.findViewById(R.id.lv_bankcard);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertTrue(texts(row(lv, 0)).contains("中国工商银行储蓄卡"));
        // 2233 is the last four digits of the number typed in step one.
        assertTrue(texts(row(lv, 0)).contains("(2233)"));

        // Long-press opens a popup whose 删除 item asks for confirmation in a dialog naming the bank
        // and the last four digits; only 确定 unbinds.
        longPress(lv, 0);
        click(popup(), "删除");
        assertTrue(texts(dialog()).contains("确定解绑：中国工商银行（2233）？"));
        click(dialog(), "确定");
        waitFor(() -> lv.getAdapter().getCount() == 0);
        assertEquals(0, cards());
    }

    @Test
    public void emergencyContactsAddListAndDelete() {
        Set_HomeActivity home = settings("13500090002");
        home.findViewById(R.id.tv_contact).performClick();
        Set_ContactListActivity list = follow(Set_ContactListActivity.class);
        list.findViewById(R.id.tv_addcontact).performClick();
        Set_ContactAddActivity add = follow(Set_ContactAddActivity.class);
        type(add, R.id.et_contactname, "李四");
        // A seven-digit number is refused with a toast and the screen stays open, so the field is
        // corrected to eleven digits before the second try.
        type(add, R.id.et_contactphone1, "1350009");
        add.findViewById(R.id.btn_nextstep).performClick();
        toast("请填写有效手机号！");
        type(add, R.id.et_contactphone1, "13500090102");
        add.findViewById(R.id.btn_nextstep).performClick();
        waitFor(add::isFinishing);
        // The store's lists are read while holding its monitor, as every other read of them in
        // this class does.
        synchronized (store) {
            assertTrue(store.contacts.stream().anyMatch(c -> c.user_id.equals(userid) && c.contact_name.equals("李四")));
        }

        returnTo(list);
        ListView lv = list.findViewById(R.id.lv_contact);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // The row's texts are exactly the name and then the phone, in that order.
        assertEquals(Arrays.asList("李四", "13500090102"), texts(row(lv, 0)));
        longPress(lv, 0);
        click(popup(), "删除");
        waitFor(() -> lv.getAdapter().getCount() == 0);
        synchronized (store) {
            // noneMatch, not a count, so the check also fails if any other contact of this user
            // remains.
            assertTrue(store.contacts.stream().noneMatch(c -> c.user_id.equals(userid)));
        }
    }

    @Test
    public void changePhoneWithTheSmsCodeSentToTheNewNumberEndsAtLogin() {
        Safe_ChangePhoneActivity screen = safe("13500090003", R.id.tv_changephone, Safe_ChangePhoneActivity.class);
        // The screen shows the user's current number before the change.
        assertTrue(texts(screen.findViewById(android.R.id.content)).contains("13500090003"));
        type(screen, R.id.Ti_newphone, "13500090103");
        screen.findViewById(R.id.btn_validation).performClick();
        toast("短信验证码已发送\n请注意查收！");
        // The code is looked up by the new number, because the request went to that number rather
        // than the old one.
        type(screen, R.id.Ti_validation, store.code("13500090103"));
        type(screen, R.id.Ti_password, PASSWORD);
        screen.findViewById(R.id.btn_changephone).performClick();
        assertBackAtLogin(screen);
        // The change took effect on the user record, not just on the screen.
        assertEquals("13500090103", store.user(userid).phone);
    }

    @Test
    public void changePasswordChecksTheOldOneAndEndsAtLogin() {
        Safe_ChangePwdActivity screen = safe("13500090004", R.id.tv_changepwd, Safe_ChangePwdActivity.class);
        type(screen, R.id.Ti_oldpassword, "wrong123");
        type(screen, R.id.Ti_newpassword, "new12345");
        screen.findViewById(R.id.btn_reset).performClick();
        // A wrong old password is refused with a toast and the screen stays open for a retry.
        toast("原密码错误");
        type(screen, R.id.Ti_oldpassword, PASSWORD);
        clickAgain(screen.findViewById(R.id.btn_reset));
        assertBackAtLogin(screen);
        // The store keeps the MD5 of the password as Encrypt.string2MD5 computes it, so the new
        // password is compared in that form.
        assertEquals(Encrypt.string2MD5("new12345"), store.user(userid).user_pwd);
    }

    @Test
    public void deleteTheAccountWithThePasswordEndsAtLogin() {
        Safe_DeleteActivity screen = safe("13500090005", R.id.tv_remove, Safe_DeleteActivity.class);
        screen.findViewById(R.id.btn_delete).performClick();
        // Deleting asks for the password in a dialog; type(dialog(), ...) fills that dialog's
        // input.
        assertTrue(texts(dialog()).contains("请输入密码"));
        type(dialog(), PASSWORD);
        click(dialog(), "确定");
        assertBackAtLogin(screen);
        // store.user gives null once the account is gone.
        assertEquals(null, store.user(userid));
    }

    @Test
    public void homeAndCompanyAddressFromInputTipsShownAgainOnReturn() {
        Set_HomeActivity home = settings("13500090006");
        home.findViewById(R.id.tv_address).performClick();
        Set_AddressActivity address = follow(Set_AddressActivity.class);
        address.findViewById(R.id.homeclick).performClick();
        FavAddressActivity fav = follow(FavAddressActivity.class);
        // The home entry opens FavAddressActivity with the home-address hint; the company entry
        // below opens the same screen.
        assertEquals("输入家庭地址", ((EditText) fav.findViewById(R.id.et_address)).getHint().toString());
        // Types 集美 and taps the offered row that shows 集美学村.
        pick(fav, "集美", "集美学村");
        waitFor(fav::isFinishing);
        assertEquals("集美学村", text(address, R.id.tv_homeaddress));
        address.findViewById(R.id.companyclick).performClick();
        fav = follow(FavAddressActivity.class);
        pick(fav, "软件园", "厦门软件园二期");
        waitFor(fav::isFinishing);
        synchronized (store) {
            // One saved record for home and one for company.
            assertEquals(2, store.addresses.stream().filter(a -> a.user_id.equals(userid)).count());
        }

        // Reopening from settings shows that the addresses come back from the server, not from the
        // closed screen's fields.
        address.finish();
        home.findViewById(R.id.tv_address).performClick();
        Set_AddressActivity again = follow(Set_AddressActivity.class);
        // shown once the server's list arrives
        waitFor(() -> "集美学村".equals(text(again, R.id.tv_homeaddress)));
        assertEquals("厦门软件园二期", text(again, R.id.tv_compamyaddress));
    }

    @Test
    public void pickAnAddressFromTipsHistoryAndHomeReachesTheAskingScreen() {
        // Only the registered user and main are needed here; the returned settings screen is not
        // used.
        settings("13500090007");
        main.findViewById(R.id.btn_travel).performClick();
        Map_conditionsActivity conditions = follow(Map_conditionsActivity.class);
        TextView start = conditions.findViewById(R.id.tv_startaddress);
        TextView end = conditions.findViewById(R.id.tv_endaddress);

        end.performClick();
        SelectAddressActivity picker = follow(SelectAddressActivity.class);
        // Opened from the end field, the picker shows this hint.
        assertEquals("你要去哪里", ((EditText) picker.findViewById(R.id.et_address)).getHint().toString());
        // With no home saved, the home entry opens FavAddressActivity instead of choosing an
        // address.
        picker.findViewById(R.id.ll_home).performClick();
        FavAddressActivity fav = follow(FavAddressActivity.class);
        pick(fav, "集美", "集美学村");
        waitFor(fav::isFinishing);
        assertEquals("集美学村", text(picker, R.id.tv_home));
        pick(picker, "中山", "中山公园");
        // Choosing an offered address closes the picker and fills the end field at once, so no
        // wait is needed; only the history record is saved asynchronously and polled below.
        assertTrue(picker.isFinishing());
        assertEquals("中山公园", end.getText().toString());
        waitFor(() -> {
            synchronized (store) {
                return store.history.stream().anyMatch(h -> h.user_id.equals(userid) && h.name.equals("中山公园"));
            }
        });

        start.performClick();
        picker = follow(SelectAddressActivity.class);
        ListView history = picker.findViewById(R.id.lv_address);
        waitFor(() -> history.getAdapter().getCount() == 1);
        // The history row shows the name and then a second text, 公园南路.
        assertEquals(Arrays.asList("中山公园", "公园南路"), texts(row(history, 0)));
        assertEquals("集美学村", text(picker, R.id.tv_home));
        // With a home now saved, the home entry closes the picker straight away with that address.
        picker.findViewById(R.id.ll_home).performClick();
        assertTrue(picker.isFinishing());
        // idle() lets queued main-looper work run, so the chosen address reaches the start field
        // before it is read.
        idle();
        assertEquals("集美学村", start.getText().toString());
    }

    @Test
    public void cardStepsCheckTheirFieldsAndShowTheServersRefusal() {
        settings("13500090008").findViewById(R.id.tv_Bankcard).performClick();
        follow(Set_CardListActivity.class).findViewById(R.id.click_addclick).performClick();
        Set_AddCard1Activity step1 = follow(Set_AddCard1Activity.class);
        View next = step1.findViewById(R.id.btn_nextstep);
        // Each press reports only the first missing field, in this order: card number, card type,
        // holder name, validity, security code.
        next.performClick();
        toast("请输入银行卡号！");
        type(step1, R.id.et_cardno, "4367420012345678");
        next.performClick();
        toast("请选择卡类型！");
        step1.findViewById(R.id.rb_2).performClick();
        // The second card type shows the ll_cardtype block, whose validity and security code
        // fields are then required, as the toasts below show.
        assertEquals(View.VISIBLE, step1.findViewById(R.id.ll_cardtype).getVisibility());
        next.performClick();
        toast("请输入持卡人姓名！");
        type(step1, R.id.et_cardname, "王五");
        type(step1, R.id.tv_IDcardno, "35020319900101123X");
        type(step1, R.id.et_cardphonenum, "13500090008");
        next.performClick();
        toast("请输入卡有效期!");
        step1.findViewById(R.id.tv_validity).performClick();
        // Confirming the validity dialog as it opens is enough to fill the date.
        click(dialog(), "确定");
        next.performClick();
        toast("请输入安全码！");
        type(step1, R.id.et_safeno, "123");
        next.performClick();
        Set_AddCard2Activity step2 = follow(Set_AddCard2Activity.class);
        step2.findViewById(R.id.btn_addcard).performClick();
        // An empty code is refused without leaving the screen.
        toast("请输入验证码");
        String code = store.code(step2.getIntent().getStringExtra("unique_code"));
        // Picks a code that surely differs from the one issued: 4321 if the issued code is 1234,
        // otherwise 1234.
        type(step2, R.id.tv_smscode, code.equals("1234") ? "4321" : "1234");
        step2.findViewById(R.id.btn_addcard).performClick();
        toast("验证码错误");
        assertEquals(0, cards());
        // A refused code binds no card and leaves both steps open.
        assertTrue(!step2.isFinishing() && !step1.isFinishing());
    }

    @Test
    public void accountSecurityChecksAndRefusals() {
        settings("13500090009").findViewById(R.id.tv_safe).performClick();
        Set_SafeActivity safe = follow(Set_SafeActivity.class);
        safe.findViewById(R.id.tv_changephone).performClick();
        Safe_ChangePhoneActivity phone = follow(Safe_ChangePhoneActivity.class);
        type(phone, R.id.Ti_newphone, "1350009");
        type(phone, R.id.Ti_validation, "123");
        phone.findViewById(R.id.btn_validation).performClick();
        phone.findViewById(R.id.btn_changephone).performClick();
        // The seven-digit number and three-digit code are shown as field errors on the inputs, not
        // as toasts.
        assertEquals("请填写有效的手机号码!", error(phone, R.id.Ti_newphone));
        assertEquals("请检查验证码是否正确！", error(phone, R.id.Ti_validation));
        // The user's own registered number counts as taken, so asking for a code is refused; then
        // the wrong password is refused on submit.
        type(phone, R.id.Ti_newphone, "13500090009");
        type(phone, R.id.Ti_validation, "1234");
        type(phone, R.id.Ti_password, "wrong123");
        clickAgain(phone.findViewById(R.id.btn_validation));
        toast("该手机号已注册！");
        phone.findViewById(R.id.btn_changephone).performClick();
        toast("密码错误");
        phone.finish();

        safe.findViewById(R.id.tv_changepwd).performClick();
        Safe_ChangePwdActivity pwd = follow(Safe_ChangePwdActivity.class);
        type(pwd, R.id.Ti_oldpassword, PASSWORD);
        type(pwd, R.id.Ti_newpassword, "abc123");
        pwd.findViewById(R.id.btn_reset).performClick();
        // Six characters is under the 8 to 16 length limit.
        assertEquals("密码限制在8-16位!", error(pwd, R.id.Ti_newpassword));
        type(pwd, R.id.Ti_newpassword, "12345678");
        clickAgain(pwd.findViewById(R.id.btn_reset));
        // Eight characters pass the length check but all-digit passwords are refused.
        assertEquals("密码不能纯数字!", error(pwd, R.id.Ti_newpassword));
        pwd.finish();

        safe.findViewById(R.id.tv_remove).performClick();
        follow(Safe_DeleteActivity.class).findViewById(R.id.btn_delete).performClick();
        // Confirming with an empty password gives a toast, and the dialog is typed into again
        // afterwards.
        click(dialog(), "确定");
        toast("请输入密码");
        type(dialog(), "wrong123");
        click(dialog(), "确定");
        toast("密码错误");
        // After all the refusals above, the password and phone are unchanged.
        assertEquals(Encrypt.string2MD5(PASSWORD), store.user(userid).user_pwd);
        assertEquals("13500090009", store.user(userid).phone);
    }

    /**
     * Number of cards bound to the current user, counted under the store's monitor.
     */
    private long cards() {
        synchronized (store) {
            return store.cards.stream().filter(c -> c.user_id.equals(userid)).count();
        }
    }

    // ---- helpers

    /** Registers a user, opens MainActivity as login does, then "me" and its settings link. */
    private Set_HomeActivity settings(String phone) {
        // register gives the new user's id, which every later store query filters on.
        userid = register(phone, "小陈", 1);
        // what LoginActivity saves
        SharedPreferencesUtils.setParam(app(), "phone", phone);
        // Kept false here so assertBackAtLogin can check that logout leaves this key alone.
        SharedPreferencesUtils.setParam(app(), "first", false);
        // main(userid) opens MainActivity for this user; it is kept for the logout and travel
        // checks.
        main = main(userid);
        main.findViewById(R.id.imgv_me).performClick();
        // imgv_6 on the me screen leads to settings.
        follow(Me_HomeActivity.class).findViewById(R.id.imgv_6).performClick();
        return follow(Set_HomeActivity.class);
    }

    /** Settings, then its account security link, then the entry with the given id. */
    private <T extends Activity> T safe(String phone, int entry, Class<T> type) {
        settings(phone).findViewById(R.id.tv_safe).performClick();
        // entry is the id of the row on the account security screen; the screen it opens must be
        // of type T or follow fails.
        follow(Set_SafeActivity.class).findViewById(entry).performClick();
        return follow(type);
    }

    /** The logout sequence: preferences cleared but "first", LoginActivity started, every screen closed. */
    private void assertBackAtLogin(Activity screen) {
        // follow fails unless LoginActivity was started.
        follow(LoginActivity.class);
        assertTrue(screen.isFinishing() && main.isFinishing());
        // An empty string means the saved phone was cleared.
        assertEquals("", SharedPreferencesUtils.getParam(app(), "phone", ""));
        // The default is true, so reading false shows the key was kept, not removed.
        assertEquals(false, SharedPreferencesUtils.getParam(app(), "first", true));
    }

    /**
     * Types the text into the screen's address field and taps the row that shows the name, typing it
     * again while the history, which the screen loads as it opens, replaces the offers.
     */
    private static void pick(Activity screen, String text, String name) {
        // The one-element array lets the polling lambda hand the found row out, since a lambda can
        // only capture effectively final locals.
        ListView lv = screen.findViewById(R.id.lv_address);
        View[] row = new View[1];
        waitFor(() -> {
            // Only direct children of the list count as rows; if none shows the name yet, the text
            // is typed again so fresh offers replace the history that loaded when the screen
            // opened.
            if ((row[0] = find(lv, v -> v.getParent() == lv && texts(v).contains(name))) == null) {
                type(screen, R.id.et_address, text);
            }
            return row[0] != null;
        });
        // Taps by adapter position, taken from the row view that was found.
        tap(lv, lv.getPositionForView(row[0]));
    }
}
