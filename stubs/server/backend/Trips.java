// Stand-in back end (see Server): the trip side's records and rules, shared by DriverApi and
// PassengerApi: car-owner certifications, common routes, trips published on dates, orders,
// matching, fares and positions.
package backend;

import com.velvatro.yilusfc.model.PointModel;
import com.velvatro.yilusfc.tools.DistanceHelper;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Server.ERR;
import static backend.Server.obj;

/**
 * A car owner's common route has up to 3 lines; publishing it on a date makes a {@link Trip} that
 * offers the chosen lines, until the first order fixes the line the owner drives. A passenger's
 * {@link Order} is one seat booking on one trip; the orders booked together (and the dates added
 * later) form a group.
 * <p>
 * Matching: a trip matches a passenger's request when it is published for the requested date, has
 * not started, has enough free seats, its owner is neither the passenger nor on a black list of
 * either, and one of its open lines lets the passenger get on within {@link #NEAR_M} of the
 * requested start and get off within {@link #NEAR_M} of the requested end, the getting-on place
 * coming before the getting-off place along the line. Places are the owner's boarding (drop-off)
 * points or sections; a line with none has its first (last) point. Distances are straight-line
 * distances by tools.DistanceHelper, as the app computes them.
 */
public class Trips {

    /** The farthest, in metres, a passenger's start or end may lie from where the owner lets them on or off. */
    public static final double NEAR_M = 3000;
    /** Two trips of one passenger clash when they leave on the same date less than this many minutes apart. */
    public static final int CLASH_MIN = 120;
    /** Fare per seat in yuan: a base plus a rate per km ridden along the owner's line. */
    public static final double FARE_BASE = 2, FARE_PER_KM = 0.6;
    /** Points for each paid order: to the owner (rule 1) and to the passenger (rule 2). */
    public static final int ORDER_POINTS = 10;
    /** The account-flow type of a fare paid from the balance (Store.balance subtracts every type but 0). */
    public static final int FLOW_FARE_PAID = 4;
    /** Extra dates can be booked from today up to this many days ahead (the app's trip-time picker). */
    public static final int BOOK_DAYS = 7;

    /** Order statuses, as the app reads them (1, taken by grabbing an order, has no caller here). */
    public static final int BOOKED = 0, STARTED = 2, UNPAID = 3, PAID = 4, REFUSED = 8, CANCELLED = 9;
    /** Trip statuses: waiting, under way, ended, cancelled. */
    public static final int WAITING = 1, UNDER_WAY = 2, ENDED = 3, CALLED_OFF = 9;

    /** A point as the app sends it. */
    public static class Pt {
        public String address;
        public double lat;
        public double lon;
    }

    /** A boarding (11) or drop-off (22) section of a line. */
    public static class Section {
        public int section_type;
        public int section_interval;
        public String departure;
        public double dep_latitude;
        public double dep_longitude;
        public String destination;
        public double dest_latitude;
        public double dest_longitude;
        public List<Pt> way_points_list = new ArrayList<>();
    }

    /** One line of a route: geton_type 1 points / 11 sections, getoff_type 2 points / 22 sections. */
    public static class Line {
        public String line_id;
        public String line_name;
        public String line_mile;
        public int geton_type;
        public int getoff_type;
        public List<Pt> geton_points_list = new ArrayList<>();
        public List<Pt> getoff_points_list = new ArrayList<>();
        public List<Section> section_list = new ArrayList<>();
        public List<Pt> way_points_list = new ArrayList<>();
    }

    /** A car owner's common route, kept as DrvRouteRequest sends it (an edit replaces it whole). */
    public static class Route {
        public String route_id;
        public String user_id;
        public String route_name;
        public String departure;
        public double dep_longitude;
        public double dep_latitude;
        public String destination;
        public double dest_longitude;
        public double dest_latitude;
        public String depart_begin_time;
        public String depart_end_time;
        public String seat_count;
        public List<Line> line_list = new ArrayList<>();
    }

    /** A route published on one date, keeping the route and lines as they were then. */
    public static class Trip {
        public String id;
        public Route route;
        public String date;
        public List<Line> lines;
        public int seats;
        public int status = WAITING;
    }

    public static class Order {
        public String id;
        public String group;
        public String passenger;
        public Trip trip;
        public Line line;
        public int count;
        public Pt from;
        public Pt to;
        public String time;
        /** Metres ridden along the line, and the fare for all seats. */
        public double mile;
        public double price;
        public int status = BOOKED;
        public int reach;
        /** 1 when the owner cancelled the trip, 0 when the passenger cancelled. */
        public int cancel_type;
        /** The reason for a refusal or cancellation. */
        public String note;
        /** 1 once the passenger liked the owner / the owner liked the passenger for this order. */
        public int driver_thumbup_flag;
        public int passenger_thumbup_flag;
    }

    /** A passenger's saved route: a match request as Matching_pas sends it. */
    public static class PasRoute {
        public String route_id;
        public String user_id;
        public String route_name;
        public String passenger_count;
        public String depart_date;
        public String depart_time;
        public String departure;
        public double dep_latitude;
        public double dep_longitude;
        public String destination;
        public double dest_latitude;
        public double dest_longitude;
    }

    /** A car-owner certification as Drvcertification sends it; photos are upload file names. */
    public static class Cert {
        public String user_id;
        public String vehicle_plate_number;
        public int vehicle_plate_color;
        public String vehicle_brand;
        public String vehicle_color;
        public String real_name;
        public String idcard_number;
        public String driving_license_photo;
        public String vehicle_owner;
        public String register_date;
        public String vehicle_license_photo;
    }

    /** Where a point falls: the nearest spot, its distance, how far along the path and the nearest path point. */
    public static class Spot {
        public double lat;
        public double lon;
        public double dis;
        public double along;
        public int seq;
    }

    /** A passenger's ride on a line: where to get on and off (dis from the passenger's ends) and metres ridden. */
    public static class Ride {
        public Spot on;
        public Spot off;
        public double mile;
    }

    /** One match: the trip, the line and the ride on it, and whether the passenger white-listed the owner. */
    public static class Match {
        public Trip trip;
        public Line line;
        public Ride ride;
        public boolean white;
    }

    final Store store;
    public final Map<String, Cert> certs = new HashMap<>();
    public final Map<String, Route> routes = new LinkedHashMap<>();
    public final Map<String, Trip> trips = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, PasRoute> pasRoutes = new LinkedHashMap<>();
    /** Each user's last reported position. */
    final Map<String, Pt> positions = new HashMap<>();
    /** Card pay references (out_biz_no) and pay-service tokens, to their orders. */
    final Map<String, Order> payRefs = new HashMap<>();

    Trips(Store store) {
        this.store = store;
    }

    // ---- users and their records

    Store.User user(Req r) {
        Store.User u = store.user(r.str("user_id"));
        if (u == null) {
            throw new Server.Fail(ERR, "用户不存在");
        }
        return u;
    }

    Store.User owner(Trip t) {
        return store.user(t.route.user_id);
    }

    Trip trip(String id) {
        Trip t = id == null ? null : trips.get(id);
        if (t == null) {
            throw new Server.Fail(ERR, "行程不存在");
        }
        return t;
    }

    /** The user's own trip. */
    Trip myTrip(Store.User u, String id) {
        Trip t = trip(id);
        if (!t.route.user_id.equals(u.user_id)) {
            throw new Server.Fail(ERR, "行程不存在");
        }
        return t;
    }

    /** The order, when the user is its passenger or its trip's owner. */
    Order order(Store.User u, String id) {
        Order o = id == null ? null : orders.get(id);
        if (o == null || !o.passenger.equals(u.user_id) && !o.trip.route.user_id.equals(u.user_id)) {
            throw new Server.Fail(ERR, "订单不存在");
        }
        return o;
    }

    static boolean active(Order o) {
        return o.status == BOOKED || o.status == STARTED;
    }

    /** The trip's orders in booking order. */
    List<Order> orders(Trip t) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.trip == t) {
                list.add(o);
            }
        }
        return list;
    }

    int freeSeats(Trip t) {
        int taken = 0;
        for (Order o : orders(t)) {
            if (active(o)) {
                taken += o.count;
            }
        }
        return t.seats - taken;
    }

    /** The lines a passenger may still book: the line of the first live order, else all. */
    List<Line> openLines(Trip t) {
        for (Order o : orders(t)) {
            if (active(o)) {
                return Collections.singletonList(o.line);
            }
        }
        return t.lines;
    }

    /** The line a trip is shown with: the booked one, else the first. */
    Line shownLine(Trip t) {
        return openLines(t).get(0);
    }

    /** The trip's line with that id, if passengers may still book it. */
    Line openLine(Trip t, String lineId) {
        for (Line l : openLines(t)) {
            if (l.line_id.equals(lineId)) {
                return l;
            }
        }
        return null;
    }

    Line line(Trip t, String lineId) {
        for (Line l : t.lines) {
            if (l.line_id.equals(lineId)) {
                return l;
            }
        }
        throw new Server.Fail(ERR, "线路不存在");
    }

    /** The route's trips not yet started, from today on, by date. */
    List<Trip> waiting(String routeId) {
        List<Trip> list = new ArrayList<>();
        for (Trip t : trips.values()) {
            if (t.route.route_id.equals(routeId) && t.status == WAITING && t.date.compareTo(today()) >= 0) {
                list.add(t);
            }
        }
        list.sort((a, b) -> a.date.compareTo(b.date));
        return list;
    }

    /** The group's live orders by date. */
    List<Order> group(String group) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.group.equals(group) && active(o)) {
                list.add(o);
            }
        }
        list.sort((a, b) -> a.trip.date.compareTo(b.trip.date));
        return list;
    }

    /** The passenger's live order that leaves on the date less than CLASH_MIN from the time, or null. */
    Order clash(String passenger, String date, String time) {
        for (Order o : orders.values()) {
            if (o.passenger.equals(passenger) && active(o) && o.trip.date.equals(date)
                    && Math.abs(minutes(o.time) - minutes(time)) < CLASH_MIN) {
                return o;
            }
        }
        return null;
    }

    /** Whether the passenger already holds a live order on the trip. */
    boolean booked(String passenger, Trip t) {
        for (Order o : orders(t)) {
            if (active(o) && o.passenger.equals(passenger)) {
                return true;
            }
        }
        return false;
    }

    // ---- matching

    /** The trips that match the request, white-listed owners first, then by the distances to walk. */
    List<Match> match(PasRoute q, int seats) {
        List<Match> found = new ArrayList<>();
        for (Trip t : trips.values()) {
            String ownerId = t.route.user_id;
            if (!t.date.equals(q.depart_date) || t.status != WAITING || ownerId.equals(q.user_id)
                    || store.blocked(q.user_id, ownerId) || freeSeats(t) < seats || booked(q.user_id, t)) {
                continue;
            }
            Match best = null;
            for (Line l : openLines(t)) {
                Ride ride = ride(l, q.dep_latitude, q.dep_longitude, q.dest_latitude, q.dest_longitude);
                if (ride != null && (best == null || walk(ride) < walk(best.ride))) {
                    best = new Match();
                    best.trip = t;
                    best.line = l;
                    best.ride = ride;
                    best.white = store.relation(q.user_id, ownerId) == 0;
                }
            }
            if (best != null) {
                found.add(best);
            }
        }
        found.sort((a, b) -> a.white != b.white ? (a.white ? -1 : 1) : Double.compare(walk(a.ride), walk(b.ride)));
        return found;
    }

    private static double walk(Ride r) {
        return r.on.dis + r.off.dis;
    }

    /** The ride from near (depLat, depLon) to near (destLat, destLon) on the line, or null (see the class comment). */
    static Ride ride(Line l, double depLat, double depLon, double destLat, double destLon) {
        Spot on = place(l, true, depLat, depLon);
        Spot off = place(l, false, destLat, destLon);
        if (on == null || off == null || on.dis > NEAR_M || off.dis > NEAR_M) {
            return null;
        }
        Spot a = locate(l.way_points_list, on.lat, on.lon);
        Spot b = locate(l.way_points_list, off.lat, off.lon);
        if (a == null || b == null || a.along >= b.along) {
            return null;
        }
        on.seq = a.seq;
        off.seq = b.seq;
        Ride ride = new Ride();
        ride.on = on;
        ride.off = off;
        ride.mile = b.along - a.along;
        return ride;
    }

    /** The nearest place where the owner lets passengers get on (on) or off, to the point. */
    static Spot place(Line l, boolean on, double lat, double lon) {
        int sectionType = on ? 11 : 22;
        Spot best = null;
        if ((on ? l.geton_type : l.getoff_type) == sectionType) {
            for (Section s : l.section_list) {
                if (s.section_type == sectionType) {
                    best = nearer(best, locate(s.way_points_list, lat, lon));
                }
            }
            return best;
        }
        List<Pt> points = on ? l.geton_points_list : l.getoff_points_list;
        if (points.isEmpty() && !l.way_points_list.isEmpty()) {
            points = Collections.singletonList(l.way_points_list.get(on ? 0 : l.way_points_list.size() - 1));
        }
        for (Pt p : points) {
            best = nearer(best, locate(Collections.singletonList(p), lat, lon));
        }
        return best;
    }

    private static Spot nearer(Spot a, Spot b) {
        return a == null || b != null && b.dis < a.dis ? b : a;
    }

    /** Where the point falls on the path (null for an empty path). */
    static Spot locate(List<Pt> path, double lat, double lon) {
        if (path.isEmpty()) {
            return null;
        }
        Spot best = null;
        double along = 0;
        for (int i = 0; i < Math.max(1, path.size() - 1); i++) {
            Pt a = path.get(i);
            Pt b = path.get(Math.min(i + 1, path.size() - 1));
            PointModel p = DistanceHelper.pointToLine(a.lon, a.lat, b.lon, b.lat, lon, lat);
            if (best == null || p.distance < best.dis) {
                best = new Spot();
                best.lat = p.latitude;
                best.lon = p.longitude;
                best.dis = p.distance;
                double fromA = DistanceHelper.getDistance(a.lon, a.lat, p.longitude, p.latitude);
                best.along = along + fromA;
                best.seq = fromA <= DistanceHelper.getDistance(b.lon, b.lat, p.longitude, p.latitude) ? i : i + 1;
            }
            along += DistanceHelper.getDistance(a.lon, a.lat, b.lon, b.lat);
        }
        return best;
    }

    /** The fare in yuan for the seats over the metres ridden. */
    static double fare(double metres, int seats) {
        return round2((FARE_BASE + FARE_PER_KM * metres / 1000) * seats);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    // ---- dates

    static String today() {
        return LocalDate.now().toString();
    }

    static String dayAfter(int days) {
        return LocalDate.now().plusDays(days).toString();
    }

    /** Minutes since midnight of an "HH:mm" time, 0 when absent. */
    static int minutes(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        LocalTime t = LocalTime.parse(time.length() == 4 ? "0" + time : time);
        return t.getHour() * 60 + t.getMinute();
    }

    /** Keeps the user's reported position; 0, 0 is no position. */
    void report(String userId, String address, double lat, double lon) {
        if (lat != 0 || lon != 0) {
            Pt p = new Pt();
            p.address = address;
            p.lat = lat;
            p.lon = lon;
            positions.put(userId, p);
        }
    }

    /** Drops the records of a removed user, and every order on their trips or of theirs. */
    void forget(String userId) {
        certs.remove(userId);
        positions.remove(userId);
        routes.values().removeIf(r -> r.user_id.equals(userId));
        pasRoutes.values().removeIf(q -> q.user_id.equals(userId));
        for (java.util.Iterator<Order> it = orders.values().iterator(); it.hasNext(); ) {
            Order o = it.next();
            if (o.passenger.equals(userId) || o.trip.route.user_id.equals(userId)) {
                if (store.user(o.passenger) != null) {
                    clearUnderWay(o);
                }
                it.remove();
            }
        }
        trips.values().removeIf(t -> t.route.user_id.equals(userId));
        payRefs.values().removeIf(o -> !orders.containsKey(o.id));
    }

    // ---- under-way records that login reports

    void underWay(Order o) {
        Store.User u = store.user(o.passenger);
        u.under_way_order_id = o.id;
        u.under_way_order_status = o.status;
    }

    void clearUnderWay(Order o) {
        Store.User u = store.user(o.passenger);
        if (o.id.equals(u.under_way_order_id)) {
            u.under_way_order_id = "0";
            u.under_way_order_status = 0;
        }
    }

    // ---- white and black lists (type 0 white, 1 black)

    /** Adds other to owner's list (oper 1) or takes them off it (oper 0); 12000 when they are in the other list. */
    void relate(String owner, String other, int type, int oper, int forceAdd) {
        if (store.user(other) == null) {
            throw new Server.Fail(ERR, "用户不存在");
        }
        if (oper == 1) {
            if (store.relation(owner, other) == 1 - type && forceAdd != 1) {
                throw new Server.Fail(12000, type == 0 ? "该用户已在您的黑名单内" : "该用户已在您的白名单内");
            }
            store.setRelation(owner, other, type);
        } else if (store.relation(owner, other) == type) {
            store.removeRelation(owner, other);
        }
    }

    // ---- what the screens show of a user

    String head(Store.User u) {
        return store.fileUrl(u.profile.get("head_image"));
    }

    static String profile(Store.User u, String field) {
        String v = u.profile.get(field);
        return v == null ? "" : v;
    }

    /** Likes the owner got from passengers. */
    int thumbups(String driverId) {
        int n = 0;
        for (Order o : orders.values()) {
            if (o.driver_thumbup_flag == 1 && o.trip.route.user_id.equals(driverId)) {
                n++;
            }
        }
        return n;
    }

    /** The certification flags as the user side shows them (MeApi.brief). */
    int certified(Store.User u) {
        return (Integer) MeApi.brief(store, u).get("certification_flag");
    }

    int professional(Store.User u) {
        return (Integer) MeApi.brief(store, u).get("profession_flag");
    }

    /** The owner's preference icons: the extra preferences switched on (MeApi's preference list). */
    List<Object> preferences(Store.User driver) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < Store.EXTRA_PREFERENCES.length; i++) {
            String key = Store.EXTRA_PREFERENCES[i][0];
            if ("1".equals(store.preference(driver.user_id, key))) {
                list.add(obj("preferene_key", key, "preference_name", Store.EXTRA_PREFERENCES[i][1], "preference_value", 1,
                        "field_order", i + 1, "preference_image_url", store.fileUrl(MeApi.icon(key))));
            }
        }
        return list;
    }

    /** The user's bank cards for the cashier. */
    List<Object> cards(Store.User u) {
        List<Object> list = new ArrayList<>();
        for (Store.Card c : MeApi.cards(store, u.user_id)) {
            list.add(obj("card_no", c.card_no, "belong_bank_name", c.belong_bank_name, "card_head_image_url", "",
                    "card_type", c.card_type, "is_default", list.isEmpty() ? 1 : 0));
        }
        return list;
    }

    /** The owner's fields under the driver_* names that the order and match screens read (the phone only once booked). */
    Map<String, Object> driver(Store.User d) {
        Cert c = certs.get(d.user_id);
        return obj("driver_id", d.user_id, "driver_name", d.nick_name, "driver_nick_name", d.nick_name,
                "driver_head_image", head(d), "driver_gender", d.gender,
                "driver_industry_code", profile(d, "industry_code"), "driver_profession_name", profile(d, "profession_name"),
                "driver_certification_flag", certified(d), "driver_profession_flag", professional(d),
                "driver_thumbup", String.valueOf(thumbups(d.user_id)), "driver_preference_list", preferences(d),
                "vehicle_brand", c == null ? "" : c.vehicle_brand, "vehicle_plate_number", c == null ? "" : c.vehicle_plate_number);
    }

    /** One page (from 1) of the list. */
    static <T> List<T> page(List<T> all, int num, int size) {
        int from = Math.max(0, (Math.max(num, 1) - 1) * size);
        return size <= 0 || from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
