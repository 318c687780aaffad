// Stand-in back end (see Server): account endpoints.
package backend;

import static backend.Server.ERR;
import static backend.Server.obj;

/**
 * Phone check, SMS code (printed on the console in place of an SMS), register, login, password
 * reset and the app version.
 */
public class AccountApi {

    public static void register(Server s) {
        Store st = s.store;

        // data: 0 not registered, 1 registered
        s.form("busUser4tp/isRegisterMobile.do", r -> st.byPhone(r.str("phone")) == null ? 0 : 1);

        s.form("sms4tp/sendVerifyCode.do", r -> {
            String phone = r.str("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw new Server.Fail(ERR, "手机号码格式不正确");
            }
            System.out.println("[SMS] +" + r.str("area_code") + " " + phone + " 验证码: " + st.newCode(phone));
            return null;
        });

        s.json("busUser4tp/register.do", r -> {
            String phone = r.str("phone");
            if (st.byPhone(phone) != null) {
                throw new Server.Fail(ERR, "该手机号已注册，请直接登录！");
            }
            if (!st.useCode(phone, r.str("verify_code"))) {
                throw new Server.Fail(ERR, "验证码错误");
            }
            Store.User u = st.addUser(r.str("area_code"), phone, r.str("user_pwd"), r.str("nick_name"), r.num("gender"));
            u.device = r.device;
            return loginData(u);
        });

        s.form("busUser4tp/login.do", r -> {
            Store.User u = st.byPhone(r.str("phone"));
            if (u == null || !u.user_pwd.equals(r.str("user_pwd"))) {
                throw new Server.Fail(ERR, "手机号或密码错误");
            }
            u.device = r.device;
            return loginData(u);
        });

        s.form("busUser4tp/resetPwd.do", r -> {
            String phone = r.str("phone");
            Store.User u = st.byPhone(phone);
            if (u == null) {
                throw new Server.Fail(ERR, "该手机号未注册！");
            }
            if (!st.useCode(phone, r.str("verify_code"))) {
                throw new Server.Fail(ERR, "验证码错误");
            }
            u.user_pwd = r.str("user_pwd");
            return null;
        });

        s.form("busUser4tp/findLatestAppVersion.do", r -> null);
    }

    /** What login and register answer: the user, the certification and what is under way. */
    static Object loginData(Store.User u) {
        return obj("user_id", u.user_id, "nick_name", u.nick_name,
                "driver_added_route", u.driver_added_route, "passenger_added_route", u.passenger_added_route,
                "auth", obj("auth_status", u.auth_status),
                "under_way_order", obj("order_id", u.under_way_order_id, "order_status", u.under_way_order_status),
                "under_way_pub_route", obj("pub_route_id", u.under_way_pub_route_id, "pub_line_id", u.under_way_pub_line_id));
    }
}
