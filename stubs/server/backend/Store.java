// Stand-in back end (see Server): the records it keeps in memory.
package backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Everything the server remembers, in memory. Handlers run one at a time on the server's thread;
 * tests may read from theirs, so the methods are synchronized.
 */
public class Store {

    public static class User {
        public String user_id;
        public String area_code;
        public String phone;
        /** MD5 of the password, as the app sends it. */
        public String user_pwd;
        public String nick_name;
        public int gender;
        /** device_id of the last login; other devices get 91000. */
        public String device;
        /** -1 not certified, 0 waiting, 1 certified, 2 refused. */
        public int auth_status = -1;
        /** 1 once the user has a common route as driver / as passenger. */
        public int driver_added_route;
        public int passenger_added_route;
        /** The order and the published route under way, "0" for none; set by the groups that run them. */
        public String under_way_order_id = "0";
        public int under_way_order_status;
        public String under_way_pub_route_id = "0";
        public String under_way_pub_line_id = "0";
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private int lastId = 1000;

    /** A new id, unique across every kind of record: prefix + number. */
    public synchronized String newId(String prefix) {
        return prefix + (++lastId);
    }

    public synchronized User user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public synchronized User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User addUser(String areaCode, String phone, String pwd, String nickName, int gender) {
        User u = new User();
        u.user_id = newId("u");
        u.area_code = areaCode;
        u.phone = phone;
        u.user_pwd = pwd;
        u.nick_name = nickName;
        u.gender = gender;
        users.put(u.user_id, u);
        return u;
    }

    /** Makes and keeps a 4-digit SMS code for the phone, replacing any earlier one. */
    public synchronized String newCode(String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(phone, code);
        return code;
    }

    /** The code last sent to the phone, or null. */
    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    /** True when the code is the one sent to the phone; a code works once. */
    public synchronized boolean useCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }
}
