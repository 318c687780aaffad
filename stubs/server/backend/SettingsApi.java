// Stand-in back end (see Server): the settings endpoints.
package backend;

import static backend.Server.ERR;
import static backend.Server.obj;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bank cards (the bank's SMS code printed on the console in place of an SMS), common addresses,
 * search history, emergency contacts, change of phone and password, deleting the account.
 */
public class SettingsApi {

    /** Issuer prefixes of card numbers and their banks; other cards are named by the card network. */
    private static final String[][] BANKS = {{"622202", "中国工商银行"}, {"622848", "中国农业银行"},
            {"436742", "中国建设银行"}, {"622588", "招商银行"}};
    private static final int HISTORY_SIZE = 10;

    public static void register(Server s) {
        Store st = s.store;

        s.form("busUser4tp/getUserBankCard.do", r -> {
            List<Object> list = new ArrayList<>();
            for (Store.Card c : MeApi.cards(st, st.trips.user(r).user_id)) {
                list.add(obj("card_no", c.card_no, "belong_bank_name", c.belong_bank_name, "card_type", c.card_type));
            }
            return list;
        });

        s.form("busUser4tp/deleteUserBankCard.do", r -> {
            Store.User u = st.trips.user(r);
            synchronized (st) {
                if (!st.cards.removeIf(c -> c.user_id.equals(u.user_id) && c.card_no.equals(r.str("card_no")))) {
                    throw new Server.Fail(ERR, "该银行卡不存在");
                }
            }
            return null;
        });

        // data: the unique_code that addUserBankCard takes with the bank's SMS code, a JSON string
        s.json("busUser4tp/preAddUserBankCard.do", r -> {
            Store.User u = st.trips.user(r);
            Store.Card card = new Store.Card();
            card.user_id = u.user_id;
            card.card_no = r.str("card_no");
            card.card_type = r.num("card_type");
            card.card_holder = r.str("card_holder");
            card.phone = r.str("phone");
            check(card.card_no != null && card.card_no.matches("\\d{16,19}"), "银行卡号格式不正确");
            check(card.card_type == 101 || card.card_type == 102, "请选择卡类型！");
            check(card.card_holder != null && !card.card_holder.trim().isEmpty(), "请输入持卡人姓名！");
            String idCard = r.str("id_card");
            check(idCard != null && idCard.matches("\\d{15}|\\d{17}[\\dXx]"), "证件号码格式不正确");
            check(card.phone != null && card.phone.matches("1[3-9]\\d{9}"), "银行预留手机号格式不正确");
            if (card.card_type == 102) {
                check(valid(r.str("valid_date")), "卡有效期不正确");
                check(r.str("cvv") != null && r.str("cvv").matches("\\d{3}"), "安全码格式不正确");
            }
            check(MeApi.cards(st, u.user_id).stream().noneMatch(c -> c.card_no.equals(card.card_no)), "该银行卡已绑定！");
            card.belong_bank_name = "银联";
            for (String[] bank : BANKS) {
                if (card.card_no.startsWith(bank[0])) {
                    card.belong_bank_name = bank[1];
                }
            }
            String unique = st.newId("bind");
            synchronized (st) {
                st.pendingCards.put(unique, card);
            }
            System.out.println("[SMS] " + card.belong_bank_name + " " + card.phone + " 银行卡验证码: " + st.newCode(unique));
            return unique;
        });

        s.form("busUser4tp/addUserBankCard.do", r -> {
            Store.User u = st.trips.user(r);
            String unique = r.str("unique_code");
            synchronized (st) {
                Store.Card card = unique == null ? null : st.pendingCards.get(unique);
                check(card != null && card.user_id.equals(u.user_id), "验证码已失效，请重新获取");
                check(st.useCode(unique, r.str("sms_code")), "验证码错误");
                st.pendingCards.remove(unique);
                st.cards.add(card);
            }
            return null;
        });

        s.form("busUser4tp/getUserCommonAddress.do", r -> {
            Store.User u = st.trips.user(r);
            List<Object> list = new ArrayList<>();
            for (Store.Place a : st.addresses) {
                if (a.user_id.equals(u.user_id)) {
                    list.add(obj("addr_type", a.addr_type, "addr_desc", a.name, "latitude", a.lat, "longitude", a.lon));
                }
            }
            return list;
        });

        s.json("busUser4tp/setUserCommonAddress.do", r -> {
            Store.User u = st.trips.user(r);
            int type = r.num("addr_type");
            check(type == 1 || type == 2, "参数错误");
            check(r.str("addr_desc") != null && !r.str("addr_desc").isEmpty(), "请选择地址");
            synchronized (st) {
                st.addresses.removeIf(a -> a.user_id.equals(u.user_id) && a.addr_type == type);
                st.addresses.add(place(u.user_id, type, r.str("addr_desc"), null, r.dbl("latitude"), r.dbl("longitude")));
            }
            return null;
        });

        s.form("busOrder4tp/getHistSearchAddr.do", r -> {
            Store.User u = st.trips.user(r);
            List<Object> list = new ArrayList<>();
            for (Store.Place a : st.history) {
                if (a.user_id.equals(u.user_id)) {
                    list.add(obj("address", a.name, "detail_address", a.detail, "lat", a.lat, "lon", a.lon));
                }
            }
            return list;
        });

        // The address goes first in the user's history; an earlier search of it is dropped, and only
        // the latest HISTORY_SIZE stay.
        s.json("busOrder4tp/updateHistSearchAddr.do", r -> {
            Store.User u = st.trips.user(r);
            Store.Place p = place(u.user_id, 0, r.str("address"), r.str("detail_address"), r.dbl("lat"), r.dbl("lon"));
            check(p.name != null && !p.name.isEmpty(), "参数错误");
            synchronized (st) {
                st.history.removeIf(a -> a.user_id.equals(p.user_id) && a.name.equals(p.name)
                        && String.valueOf(a.detail).equals(String.valueOf(p.detail)));
                st.history.add(0, p);
                int kept = 0;
                for (java.util.Iterator<Store.Place> it = st.history.iterator(); it.hasNext(); ) {
                    if (it.next().user_id.equals(p.user_id) && ++kept > HISTORY_SIZE) {
                        it.remove();
                    }
                }
            }
            return null;
        });

        s.form("busUser4tp/getUserContact.do", r -> {
            Store.User u = st.trips.user(r);
            List<Object> list = new ArrayList<>();
            for (Store.Contact c : st.contacts) {
                if (c.user_id.equals(u.user_id)) {
                    list.add(obj("id", c.id, "contact_name", c.contact_name, "mobile_phone", c.mobile_phone));
                }
            }
            return list;
        });

        s.form("busUser4tp/delUserContact.do", r -> {
            Store.User u = st.trips.user(r);
            synchronized (st) {
                check(st.contacts.removeIf(c -> c.user_id.equals(u.user_id) && c.id.equals(r.str("id"))), "该联系人不存在");
            }
            return null;
        });

        s.json("busUser4tp/insertUserContact.do", r -> {
            Store.User u = st.trips.user(r);
            Store.Contact c = new Store.Contact();
            c.user_id = u.user_id;
            c.contact_name = r.str("contact_name");
            c.mobile_phone = r.str("mobile_phone");
            check(c.contact_name != null && !c.contact_name.isEmpty(), "请填写联系人姓名!");
            check(c.mobile_phone != null && c.mobile_phone.matches("1[3-9]\\d{9}"), "请填写有效手机号！");
            synchronized (st) {
                check(st.contacts.stream().noneMatch(o -> o.user_id.equals(u.user_id) && o.mobile_phone.equals(c.mobile_phone)),
                        "该联系人已添加！");
                c.id = st.newId("c");
                st.contacts.add(c);
            }
            return null;
        });

        s.form("busUser4tp/setUserPhone.do", r -> {
            Store.User u = st.trips.user(r);
            String phone = r.str("phone");
            check(u.user_pwd.equals(r.str("user_pwd")), "密码错误");
            check(phone != null && phone.matches("1[3-9]\\d{9}"), "请填写有效的手机号码!");
            check(st.byPhone(phone) == null, "该手机号已注册！");
            check(st.useCode(phone, r.str("verify_code")), "验证码错误");
            u.phone = phone;
            u.area_code = r.str("area_code");
            return null;
        });

        s.form("busUser4tp/setUserPwd.do", r -> {
            Store.User u = st.trips.user(r);
            check(u.user_pwd.equals(r.str("old_pwd")), "原密码错误");
            check(r.str("new_pwd") != null && !r.str("new_pwd").isEmpty(), "请输入新密码");
            u.user_pwd = r.str("new_pwd");
            return null;
        });

        s.form("busUser4tp/annul.do", r -> {
            Store.User u = st.trips.user(r);
            check(u.user_pwd.equals(r.str("user_pwd")), "密码错误");
            st.removeUser(u.user_id);
            return null;
        });
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Server.Fail(ERR, msg);
        }
    }

    /** A card validity "MMyy" that has not run out. */
    private static boolean valid(String mmyy) {
        if (mmyy == null || !mmyy.matches("(0[1-9]|1[0-2])\\d{2}")) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int year = 2000 + Integer.parseInt(mmyy.substring(2));
        int month = Integer.parseInt(mmyy.substring(0, 2));
        return year * 12 + month >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
    }

    private static Store.Place place(String userId, int type, String name, String detail, double lat, double lon) {
        Store.Place p = new Store.Place();
        p.user_id = userId;
        p.addr_type = type;
        p.name = name;
        p.detail = detail;
        p.lat = lat;
        p.lon = lon;
        return p;
    }
}
