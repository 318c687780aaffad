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
        /** Profile fields as EditUserInfo sets them (field_name -> field_value), e.g. head_image. */
        public final Map<String, String> profile = new HashMap<>();
    }

    /** Uploaded files by name; the server serves them under files/. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Where files/ is served, set when the server starts. */
    public String fileBase = "";

    /** The URL of an uploaded file, "" for none. */
    public String fileUrl(String name) {
        return name == null || name.isEmpty() ? "" : fileBase + name;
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

    // ---- Records shared by the user-side groups (MeApi, SettingsApi) and the trip-side groups
    // (DriverApi, PassengerApi). The trip side writes them as trips run; the user side shows them.

    /** One entry of a user's white list (type 0) or black list (type 1) naming another user. */
    public static class Relation {
        public String id;
        public String owner;
        public String other;
        public int type;
        public long time;
    }

    /** One line of a user's account flow: 0 carpool income, 1 withdrawal, 2 balance withdrawal, 3 fee. */
    public static class Flow {
        public String user_id;
        public int type;
        /** Yuan, positive; the type tells income from withdrawal. */
        public double amount;
        public long time;
        public String card_no;
    }

    /** Points a user earned: rule 1 an order taken as driver, rule 2 an order paid as passenger. */
    public static class Points {
        public String user_id;
        public int rule;
        public int value;
        public long time;
    }

    public final java.util.List<Relation> relations = new java.util.ArrayList<>();
    public final java.util.List<Flow> flows = new java.util.ArrayList<>();
    public final java.util.List<Points> points = new java.util.ArrayList<>();

    /** The list (0 white, 1 black) that owner keeps other in, or -1. */
    public synchronized int relation(String owner, String other) {
        for (Relation r : relations) {
            if (r.owner.equals(owner) && r.other.equals(other)) {
                return r.type;
            }
        }
        return -1;
    }

    /** Puts other into owner's list of the type, taking it out of the other list. */
    public synchronized void setRelation(String owner, String other, int type) {
        removeRelation(owner, other);
        Relation r = new Relation();
        r.id = newId("rel");
        r.owner = owner;
        r.other = other;
        r.type = type;
        r.time = System.currentTimeMillis();
        relations.add(r);
    }

    public synchronized void removeRelation(String owner, String other) {
        for (java.util.Iterator<Relation> it = relations.iterator(); it.hasNext(); ) {
            Relation r = it.next();
            if (r.owner.equals(owner) && r.other.equals(other)) {
                it.remove();
            }
        }
    }

    /** True when either user has the other on a black list. */
    public synchronized boolean blocked(String a, String b) {
        return relation(a, b) == 1 || relation(b, a) == 1;
    }

    public synchronized void addFlow(String userId, int type, double amount, String cardNo) {
        Flow f = new Flow();
        f.user_id = userId;
        f.type = type;
        f.amount = amount;
        f.time = System.currentTimeMillis();
        f.card_no = cardNo;
        flows.add(f);
    }

    /** Income less everything withdrawn, from the flows. */
    public synchronized double balance(String userId) {
        double sum = 0;
        for (Flow f : flows) {
            if (f.user_id.equals(userId)) {
                sum += f.type == 0 ? f.amount : -f.amount;
            }
        }
        return Math.round(sum * 100) / 100.0;
    }

    public synchronized void addPoints(String userId, int rule, int value) {
        Points p = new Points();
        p.user_id = userId;
        p.rule = rule;
        p.value = value;
        p.time = System.currentTimeMillis();
        points.add(p);
    }

    // ---- Trip-side records (DriverApi, PassengerApi): certifications, routes, trips, orders.
    public final Trips trips = new Trips(this);
}
