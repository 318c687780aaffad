// Stand-in back end (see Server): the "me" endpoints.
package backend;

import static backend.Server.ERR;
import static backend.Server.obj;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Home page, profile and avatar upload, white/black lists, balance and withdrawal, points and the
 * monthly ranking, preferences. Everything is computed from the Store's records.
 */
public class MeApi {

    /** The profile fields EditUserInfo sets; each filled one is a tenth of the completeness. */
    static final String[] PROFILE_FIELDS = {"head_image", "nick_name", "gender", "age", "signature",
            "industry_code", "company_name", "profession_name", "hometown_code", "hobby_list"};
    private static final String MONTH = "yyyy-MM";
    /** Green, blue, orange: one per extra preference's placeholder icon. */
    private static final int[] ICON_COLOURS = {0x2E7D32, 0x1565C0, 0xEF6C00};

    public static void register(Server s) {
        Store st = s.store;
        for (int i = 0; i < Store.EXTRA_PREFERENCES.length; i++) {
            st.files.put(icon(Store.EXTRA_PREFERENCES[i][0]), png(ICON_COLOURS[i % ICON_COLOURS.length]));
        }

        s.form("busUser4tp/getHomepageInfo.do", r -> {
            Store.User u = st.trips.user(r);
            Map<String, Object> info = brief(st, u);
            info.put("signature", u.profile.get("signature"));
            String month = time(MONTH, System.currentTimeMillis());
            return obj("user_info", info, "driver_flag", u.auth_status == 1 ? 1 : 0,
                    "person_monthly_rank", String.valueOf(rank(st, u.user_id, month)),
                    "person_all_integral", String.valueOf(points(st, u.user_id, null)),
                    "person_monthly_integral", String.valueOf(points(st, u.user_id, month)),
                    "perfection_degree", perfection(u));
        });

        s.form("busUser4tp/getUserInfo.do", r -> {
            Store.User u = st.trips.user(r);
            Map<String, Object> info = brief(st, u);
            for (String field : new String[]{"age", "signature", "company_name", "hometown_code", "hobby_list"}) {
                info.put(field, u.profile.get(field));
            }
            return info;
        });

        s.json("busUser4tp/setUserInfo.do", r -> {
            Store.User u = st.trips.user(r);
            String name = r.str("field_name");
            String value = r.str("field_value");
            if (!java.util.Arrays.asList(PROFILE_FIELDS).contains(name)) {
                throw new Server.Fail(ERR, "参数错误");
            }
            if (value == null || value.isEmpty()) {
                throw new Server.Fail(ERR, "请完善信息！");
            }
            if ("head_image".equals(name) && !st.files.containsKey(value)) {
                throw new Server.Fail(ERR, "图片上传失败");
            }
            if ("gender".equals(name)) {
                if (!value.matches("[12]")) {
                    throw new Server.Fail(ERR, "参数错误");
                }
                u.gender = Integer.parseInt(value);
            } else if ("nick_name".equals(name)) {
                u.nick_name = value;
            } else {
                u.profile.put(name, value);
            }
            return null;
        });

        // data: the stored file's name, a JSON string
        s.json("multiMedia4tp/fileUploadByBase64Str.do", r -> {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(r.str("file_base64_str") == null ? "" : r.str("file_base64_str"));
            } catch (IllegalArgumentException e) {
                bytes = new byte[0];
            }
            if (bytes.length == 0) {
                throw new Server.Fail(ERR, "图片上传失败");
            }
            String given = r.str("file_name");
            String ext = given != null && given.lastIndexOf('.') >= 0 ? given.substring(given.lastIndexOf('.')) : "";
            String name = st.newId(r.str("category") == null ? "file" : r.str("category")) + ext;
            st.files.put(name, bytes);
            return name;
        });

        s.form("busUser4tp/getRelationUserLs.do", r -> {
            Store.User u = st.trips.user(r);
            int type = r.num("relation_type");
            List<Object> list = new ArrayList<>();
            for (Store.Relation rel : st.relations) {
                Store.User other = st.user(rel.other);
                if (rel.owner.equals(u.user_id) && rel.type == type && other != null) {
                    Map<String, Object> item = brief(st, other);
                    item.put("id", rel.id);
                    list.add(0, item);
                }
            }
            return list;
        });

        s.form("busUser4tp/delRelationUser.do", r -> {
            Store.User u = st.trips.user(r);
            String id = r.str("id");
            synchronized (st) {
                if (!st.relations.removeIf(rel -> rel.id.equals(id) && rel.owner.equals(u.user_id))) {
                    throw new Server.Fail(ERR, "该记录不存在");
                }
            }
            return null;
        });

        // The flow lists the types the app shows (0-3); a fare paid from the balance (Trips.FLOW_FARE_PAID)
        // counts in the balance only.
        s.form("busUser4tp/getUserBalance.do", r -> {
            Store.User u = st.trips.user(r);
            List<Object> flows = new ArrayList<>();
            for (Store.Flow f : st.flows) {
                if (f.user_id.equals(u.user_id) && f.type <= 3) {
                    flows.add(0, obj("transation_type", f.type, "transation_price", Trips.money(f.amount),
                            "oper_time", time("yyyy-MM-dd HH:mm", f.time)));
                }
            }
            return obj("balance", st.balance(u.user_id), "bind_withdraw_bankcard", cards(st, u.user_id).isEmpty() ? 0 : 1,
                    "user_account_flow_list", flows);
        });

        s.form("busUser4tp/getWithdrawFlow.do", r -> {
            Store.User u = st.trips.user(r);
            List<Object> list = new ArrayList<>();
            for (Store.Flow f : st.flows) {
                if (f.user_id.equals(u.user_id) && (f.type == 1 || f.type == 2)) {
                    list.add(0, obj("card_no", f.card_no, "trans_money", Trips.money(f.amount),
                            "oper_time", time("yyyy-MM-dd HH:mm", f.time)));
                }
            }
            return obj("list", Trips.page(list, r.num("pageNum"), r.num("pageSize")));
        });

        // A withdrawal of the balance to one of the user's cards: a flow of type 2, no fee; the bank
        // pays out on the next day.
        s.form("busUser4tp/applyWithdraw.do", r -> {
            Store.User u = st.trips.user(r);
            String cardNo = r.str("card_no");
            if (cards(st, u.user_id).stream().noneMatch(c -> c.card_no.equals(cardNo))) {
                throw new Server.Fail(ERR, "请选择提现银行卡！");
            }
            double amount;
            try {
                amount = Math.round(Double.parseDouble(r.str("trans_money")) * 100) / 100.0;
            } catch (RuntimeException e) {
                amount = 0;
            }
            double balance = st.balance(u.user_id);
            if (balance <= 0) {
                throw new Server.Fail(ERR, "你的余额为0，不能提现!");
            }
            if (!(amount > 0)) {
                throw new Server.Fail(ERR, "请输入正确的金额！");
            }
            if (amount > balance) {
                throw new Server.Fail(ERR, "提现金额不能大于余额！");
            }
            st.addFlow(u.user_id, 2, amount, cardNo);
            return obj("card_no", cardNo,
                    "estimate_fee_arrival_time", time("yyyy-MM-dd HH:mm", System.currentTimeMillis() + 24 * 3600 * 1000L),
                    "withdraw_fee", Trips.money(amount), "withdraw_commission_fee", Trips.money(0));
        });

        s.form("busUser4tp/getUserIntegral.do", r -> {
            Store.User u = st.trips.user(r);
            List<Object> list = new ArrayList<>();
            for (Store.Points p : st.points) {
                if (p.user_id.equals(u.user_id)) {
                    list.add(0, obj("rule_code", p.rule, "oper_time", time("yyyy-MM-dd HH:mm", p.time),
                            "rule_value", String.valueOf(p.value)));
                }
            }
            String month = time(MONTH, System.currentTimeMillis());
            return obj("person_all_integral", String.valueOf(points(st, u.user_id, null)),
                    "person_monely_integral", String.valueOf(points(st, u.user_id, month)),
                    "user_integrals_list", Trips.page(list, r.num("pageNum"), r.num("pageSize")));
        });

        // The month's TOP10 by points (users with points that month), and the user's own rank:
        // one more than the users with more points.
        s.form("busUser4tp/getIntegralRank.do", r -> {
            Store.User u = st.trips.user(r);
            String month = r.str("request_date");
            if (month == null || !month.matches("\\d{4}-\\d{2}")) {
                throw new Server.Fail(ERR, "参数错误");
            }
            List<Store.User> ranked = new ArrayList<>();
            for (Store.User other : st.users()) {
                if (points(st, other.user_id, month) > 0) {
                    ranked.add(other);
                }
            }
            ranked.sort((a, b) -> points(st, b.user_id, month) - points(st, a.user_id, month));
            List<Object> top = new ArrayList<>();
            for (Store.User other : ranked.subList(0, Math.min(10, ranked.size()))) {
                top.add(obj("nick_name", other.nick_name, "head_image_url", st.fileUrl(other.profile.get("head_image")),
                        "person_monthly_integral", String.valueOf(points(st, other.user_id, month))));
            }
            return obj("person_monthly_rank", String.valueOf(rank(st, u.user_id, month)),
                    "person_monthly_integral", String.valueOf(points(st, u.user_id, month)),
                    "user_integral_list", top);
        });

        s.form("busUser4tp/getUserPreferenceLs.do", r -> {
            Store.User u = st.trips.user(r);
            String id = u.user_id;
            List<Object> extras = new ArrayList<>();
            for (int i = 0; i < Store.EXTRA_PREFERENCES.length; i++) {
                String key = Store.EXTRA_PREFERENCES[i][0];
                extras.add(obj("preferene_key", key, "preference_name", Store.EXTRA_PREFERENCES[i][1],
                        "preference_value", Integer.parseInt(st.preference(id, key)), "field_order", String.valueOf(i + 1),
                        "preference_image_url", st.fileUrl(icon(key))));
            }
            return obj("passenger", obj(
                    "have_profession", Integer.parseInt(st.preference(id, "have_profession")),
                    "auth_push_distance", Integer.parseInt(st.preference(id, "auth_push_distance")),
                    "same_gender_driver", Integer.parseInt(st.preference(id, "same_gender_driver"))),
                    "driver", obj(
                    "order_limit", st.preference(id, "order_limit"),
                    "seat_for_white", st.preference(id, "seat_for_white"),
                    "only_book_for_white", Integer.parseInt(st.preference(id, "only_book_for_white")),
                    "same_gender_passenger", Integer.parseInt(st.preference(id, "same_gender_passenger")),
                    "extra_config_preference", extras));
        });

        // identity_type 1 sets a passenger preference, 2 a driver one; switches take 0 or 1, order_limit
        // 1-4, seat_for_white 0-4, auth_push_distance a choice's position.
        s.json("busUser4tp/setUserPreference.do", r -> {
            Store.User u = st.trips.user(r);
            String key = r.str("field_name");
            String value = r.str("field_value");
            boolean passenger = "same_gender_driver".equals(key) || "have_profession".equals(key)
                    || "auth_push_distance".equals(key);
            String allowed = "order_limit".equals(key) ? "[1-4]" : "seat_for_white".equals(key) ? "[0-4]"
                    : "auth_push_distance".equals(key) ? "\\d" : "[01]";
            if (!Store.isPreference(key) || passenger != (r.num("identity_type") == 1)
                    || value == null || !value.matches(allowed)) {
                throw new Server.Fail(ERR, "参数错误");
            }
            st.setPreference(u.user_id, key, value);
            return null;
        });
    }

    /**
     * What the lists and pages show of a user: head image, name, gender, industry, profession and the
     * certification flags (identity is checked with the driver certification; no screen certifies a
     * profession).
     */
    public static Map<String, Object> brief(Store st, Store.User u) {
        return obj("head_image_url", st.fileUrl(u.profile.get("head_image")), "nick_name", u.nick_name,
                "gender", u.gender, "industry_code", u.profile.get("industry_code"),
                "profession_name", u.profile.get("profession_name"),
                "certification_flag", u.auth_status == 1 ? 1 : 0, "profession_flag", 0);
    }

    /** Per cent of the profile fields filled, in tens. */
    static int perfection(Store.User u) {
        int filled = 0;
        for (String field : PROFILE_FIELDS) {
            if ("nick_name".equals(field) ? u.nick_name != null && !u.nick_name.isEmpty()
                    : "gender".equals(field) ? u.gender != 0 : u.profile.get(field) != null) {
                filled++;
            }
        }
        return filled * 100 / PROFILE_FIELDS.length;
    }

    /** The user's points, in the month ("yyyy-MM") or all of them (null). */
    static int points(Store st, String userId, String month) {
        int sum = 0;
        synchronized (st) {
            for (Store.Points p : st.points) {
                if (p.user_id.equals(userId) && (month == null || month.equals(time(MONTH, p.time)))) {
                    sum += p.value;
                }
            }
        }
        return sum;
    }

    /** One more than the number of users with more points in the month. */
    static int rank(Store st, String userId, String month) {
        int own = points(st, userId, month);
        int rank = 1;
        for (Store.User other : st.users()) {
            if (points(st, other.user_id, month) > own) {
                rank++;
            }
        }
        return rank;
    }

    static List<Store.Card> cards(Store st, String userId) {
        List<Store.Card> list = new ArrayList<>();
        synchronized (st) {
            for (Store.Card c : st.cards) {
                if (c.user_id.equals(userId)) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    static String time(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** The file name of an extra preference's icon. */
    static String icon(String key) {
        return "pref_" + key + ".png";
    }

    /** A plain placeholder icon: a square of one colour. */
    private static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
