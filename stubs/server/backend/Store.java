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

    // ---- User-side records (MeApi, SettingsApi): bank cards, emergency contacts, common addresses,
    // search history and preferences, kept per user_id. The trip side may read the preferences.

    /** A bank card a user bound; card_type 101 debit, 102 credit. */
    public static class Card {
        public String user_id;
        public String card_no;
        public int card_type;
        public String belong_bank_name;
        public String card_holder;
        public String phone;
    }

    /** An emergency contact. */
    public static class Contact {
        public String id;
        public String user_id;
        public String contact_name;
        public String mobile_phone;
    }

    /** A common address (addr_type 1 home, 2 company) or a searched address (addr_type 0). */
    public static class Place {
        public String user_id;
        public int addr_type;
        public String name;
        public String detail;
        public double lat;
        public double lon;
    }

    public final java.util.List<Card> cards = new java.util.ArrayList<>();
    /** Cards waiting for the bank's SMS code, by the unique_code that preAddUserBankCard answered. */
    public final Map<String, Card> pendingCards = new HashMap<>();
    public final java.util.List<Contact> contacts = new java.util.ArrayList<>();
    public final java.util.List<Place> addresses = new java.util.ArrayList<>();
    /** Searched addresses, the latest first. */
    public final java.util.List<Place> history = new java.util.ArrayList<>();
    /** Preference values by user_id, then field_name (SetPreRequest); unset ones read their default. */
    public final Map<String, Map<String, String>> preferences = new HashMap<>();

    /** The driver's extra preferences offered: preferene_key, preference_name; icons under files/. */
    public static final String[][] EXTRA_PREFERENCES = {
            {"no_smoking", "车内禁烟"}, {"allow_pet", "可携带宠物"}, {"big_luggage", "可携带大件行李"}};

    /** Defaults of the passenger (same_gender_driver...) and driver (same_gender_passenger...) preferences. */
    private static final Map<String, String> PREFERENCE_DEFAULTS = new HashMap<>();

    static {
        for (String key : new String[]{"same_gender_driver", "have_profession", "auth_push_distance",
                "same_gender_passenger", "only_book_for_white", "seat_for_white"}) {
            PREFERENCE_DEFAULTS.put(key, "0");
        }
        PREFERENCE_DEFAULTS.put("order_limit", "4");
        for (String[] extra : EXTRA_PREFERENCES) {
            PREFERENCE_DEFAULTS.put(extra[0], "0");
        }
    }

    /** True when the field_name is a preference. */
    public static boolean isPreference(String key) {
        return PREFERENCE_DEFAULTS.containsKey(key);
    }

    /** The user's value of a preference, or its default. */
    public synchronized String preference(String userId, String key) {
        Map<String, String> own = preferences.get(userId);
        String value = own == null ? null : own.get(key);
        return value != null ? value : PREFERENCE_DEFAULTS.get(key);
    }

    public synchronized void setPreference(String userId, String key, String value) {
        preferences.computeIfAbsent(userId, k -> new HashMap<>()).put(key, value);
    }

    /** Removes the user and every record that belongs to them or names them. */
    public synchronized void removeUser(String userId) {
        users.remove(userId);
        relations.removeIf(r -> r.owner.equals(userId) || r.other.equals(userId));
        cards.removeIf(c -> c.user_id.equals(userId));
        pendingCards.values().removeIf(c -> c.user_id.equals(userId));
        contacts.removeIf(c -> c.user_id.equals(userId));
        addresses.removeIf(a -> a.user_id.equals(userId));
        history.removeIf(a -> a.user_id.equals(userId));
        preferences.remove(userId);
        trips.forget(userId);
    }

    /** Every user, in the order they registered. */
    public synchronized java.util.List<User> users() {
        return new java.util.ArrayList<>(users.values());
    }

    // ---- Trip-side records (DriverApi, PassengerApi): certifications, routes, trips, orders.
    public final Trips trips = new Trips(this);
}
