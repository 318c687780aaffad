package com.velvatro.yilusfc.API;

import com.velvatro.yilusfc.AppTest;
import com.velvatro.yilusfc.model.RegisterLogin;
import com.velvatro.yilusfc.model.RegisterRequest;
import com.velvatro.yilusfc.tools.Encrypt;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/** Register and log in through APIService against the stand-in server. */
public class AccountApiTest extends AppTest {

    private APIService api;

    @Before
    public void service() {
        api = HttpControl.getInstance(RuntimeEnvironment.getApplication()).createService(APIService.class);
    }

    private RegisterLogin register(String phone, String password) {
        assertEquals(1, api.getVerification("86", phone).blockingFirst().getCode());
        RegisterRequest reg = new RegisterRequest();
        reg.setArea_code("86");
        reg.setPhone(phone);
        reg.setVerify_code(store.code(phone));
        reg.setUser_pwd(Encrypt.string2MD5(password));
        reg.setNick_name("小王");
        reg.setGender(1);
        return api.getRegister(reg).blockingFirst();
    }

    @Test
    public void registerWithSmsCodeOnlyOncePerPhone() {
        String phone = "13800000001";
        assertEquals(0, (int) api.getisreg("86", phone).blockingFirst().getData());

        RegisterLogin login = register(phone, "abc12345");
        assertEquals(1, login.getCode());
        assertNotNull(login.getData().getUser_id());
        assertEquals("小王", login.getData().getNick_name());
        assertEquals("0", login.getData().getUnder_way_order().getOrder_id());
        assertEquals("0", login.getData().getUnder_way_pub_route().getPub_route_id());
        assertEquals(1, (int) api.getisreg("86", phone).blockingFirst().getData());

        RegisterLogin again = register(phone, "xyz12345");
        assertNotEquals(1, again.getCode());
        assertEquals("该手机号已注册，请直接登录！", again.getMsg());
    }

    @Test
    public void loginNeedsTheRightPassword() {
        String phone = "13800000002";
        String userId = register(phone, "abc12345").getData().getUser_id();

        RegisterLogin ok = api.getLogin(86, phone, Encrypt.string2MD5("abc12345"), "b_m1 28").blockingFirst();
        assertEquals(1, ok.getCode());
        assertEquals(userId, ok.getData().getUser_id());
        assertEquals(-1, ok.getData().getAuth().getAuth_status());

        RegisterLogin wrong = api.getLogin(86, phone, Encrypt.string2MD5("abc12346"), "b_m1 28").blockingFirst();
        assertNotEquals(1, wrong.getCode());
        assertEquals("手机号或密码错误", wrong.getMsg());
    }
}
