// Stand-in back end (see Server): the passenger endpoints.
package backend;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Server.ERR;
import static backend.Server.obj;

/**
 * Matching car owners (the rule is on {@link Trips}), saved routes, booking seats on one or more
 * dates, following the trip, paying and rating the owner. Orders go 0 booked → 2 started (the
 * owner's start) → 3 to pay (the owner's end) → 4 paid, or → 8 refused by the owner, or → 9
 * cancelled (by the passenger, or by the owner calling the trip off).
 */
public class PassengerApi {

    private static final Gson GSON = new Gson();

    public static void register(Server s) {
        Trips t = s.store.trips;

        // Every request is kept as a saved route (the same start and end replace an earlier one);
        // 10003 when the passenger has a trip leaving near that time.
        s.json("busRoute4tp/matchRoute.do", r -> {
            Store.User u = t.user(r);
            Trips.PasRoute q = GSON.fromJson(r.body, Trips.PasRoute.class);
            int seats = seats(q.passenger_count);
            if (q.dest_latitude == 0 || q.dest_longitude == 0) {
                throw new Server.Fail(ERR, "请选择目的地");
            }
            if (q.depart_date == null || !q.depart_date.matches("\\d{4}-\\d{2}-\\d{2}")) {
                throw new Server.Fail(ERR, "请选择出行时间");
            }
            q.user_id = u.user_id;
            if (q.route_id == null || !t.pasRoutes.containsKey(q.route_id) || !t.pasRoutes.get(q.route_id).user_id.equals(u.user_id)) {
                q.route_id = null;
                for (Trips.PasRoute saved : t.pasRoutes.values()) {
                    if (saved.user_id.equals(u.user_id) && saved.dep_latitude == q.dep_latitude && saved.dep_longitude == q.dep_longitude
                            && saved.dest_latitude == q.dest_latitude && saved.dest_longitude == q.dest_longitude) {
                        q.route_id = saved.route_id;
                    }
                }
                if (q.route_id == null) {
                    q.route_id = s.store.newId("pr");
                }
            }
            t.pasRoutes.put(q.route_id, q);
            u.passenger_added_route = 1;
            Trips.Order clash = t.clash(u.user_id, q.depart_date, q.depart_time);
            if (clash != null) {
                throw new Server.Fail(10003, "行程冲突").with("extra_data", obj("estimate_depart_date", clash.trip.date,
                        "estimate_depart_time", clash.time, "estimate_departure", clash.from.address,
                        "estimate_destination", clash.to.address, "order_id", clash.id));
            }
            List<Object> list = new ArrayList<>();
            for (Trips.Match m : t.match(q, seats)) {
                Trips.Route route = m.trip.route;
                Map<String, Object> item = t.driver(t.owner(m.trip));
                item.putAll(obj("pub_route_id", m.trip.id, "pub_line_id", m.line.line_id, "schedule_id", route.route_id,
                        "estimate_price", Trips.fare(m.ride.mile, seats), "depart_date", m.trip.date,
                        "match_dep_point", spot(m.ride.on), "match_dest_point", spot(m.ride.off),
                        "departure", route.departure, "dep_longitude", route.dep_longitude, "dep_latitude", route.dep_latitude,
                        "destination", route.destination, "dest_longitude", route.dest_longitude, "dest_latitude", route.dest_latitude,
                        "depart_begin_time", route.depart_begin_time, "depart_end_time", route.depart_end_time,
                        "passenger_count", String.valueOf(seats)));
                list.add(item);
            }
            return list;
        });

        // Saved routes, dated for their next departure (today while its time is still ahead).
        s.form("busRoute4tp/getPassengerCommonRouteLs.do", r -> {
            Store.User u = t.user(r);
            java.time.LocalTime now = java.time.LocalTime.now();
            List<Object> list = new ArrayList<>();
            for (Trips.PasRoute q : t.pasRoutes.values()) {
                if (q.user_id.equals(u.user_id)) {
                    String next = Trips.minutes(q.depart_time) > now.getHour() * 60 + now.getMinute() ? Trips.today() : Trips.dayAfter(1);
                    list.add(obj("user_id", q.user_id, "route_id", q.route_id, "route_name", q.route_name,
                            "passenger_count", q.passenger_count, "depart_date", q.depart_date.compareTo(next) > 0 ? q.depart_date : next,
                            "depart_time", q.depart_time, "departure", q.departure, "dep_latitude", q.dep_latitude,
                            "dep_longitude", q.dep_longitude, "destination", q.destination,
                            "dest_latitude", q.dest_latitude, "dest_longitude", q.dest_longitude));
                }
            }
            return list;
        });

        s.form("busRoute4tp/deleteRoute.do", r -> {
            Trips.PasRoute q = t.pasRoutes.get(r.str("route_id"));
            if (q == null || !q.user_id.equals(t.user(r).user_id)) {
                throw new Server.Fail(ERR, "路线不存在");
            }
            t.pasRoutes.remove(q.route_id);
            return null;
        });

        // The matched trip's other dates within BOOK_DAYS: 1 bookable, 2 already booked.
        s.form("busOrder4tp/canAndHadBookDepartDate.do", r -> {
            Store.User u = t.user(r);
            Trips.Trip trip = t.trip(r.str("pub_route_id"));
            return dates(t, u.user_id, trip, t.line(trip, r.str("pub_line_id")), seats(r.str("passenger_count")), null);
        });

        // Books the matched trip and the same line on the extra dates, all or none.
        s.json("busOrder4tp/createOrder.do", r -> {
            Store.User u = t.user(r);
            Trips.Trip trip = t.trip(r.str("pub_route_id"));
            Trips.Line line = t.openLine(trip, r.str("pub_line_id"));
            int seats = seats(r.str("passenger_count"));
            if (line == null) {
                throw new Server.Fail(ERR, "该线路已不可预约");
            }
            if (r.dbl("estimate_dep_latitude") == 0 || r.dbl("estimate_dep_longitude") == 0) {
                throw new Server.Fail(ERR, "请设置上车位置！");
            }
            if (r.dbl("estimate_dest_latitude") == 0 || r.dbl("estimate_dest_longitude") == 0) {
                throw new Server.Fail(ERR, "请设置下车位置！");
            }
            Trips.Ride ride = Trips.ride(line, r.dbl("estimate_dep_latitude"), r.dbl("estimate_dep_longitude"),
                    r.dbl("estimate_dest_latitude"), r.dbl("estimate_dest_longitude"));
            if (ride == null) {
                throw new Server.Fail(ERR, "上下车位置不在车主的线路上");
            }
            Trips.Order base = new Trips.Order();
            base.passenger = u.user_id;
            base.line = line;
            base.count = seats;
            base.from = pt(r.str("estimate_departure"), r.dbl("estimate_dep_latitude"), r.dbl("estimate_dep_longitude"));
            base.to = pt(r.str("estimate_destination"), r.dbl("estimate_dest_latitude"), r.dbl("estimate_dest_longitude"));
            base.time = r.str("estimate_depart_time") == null ? trip.route.depart_begin_time : r.str("estimate_depart_time");
            base.mile = ride.mile;
            base.price = Trips.fare(ride.mile, seats);
            base.group = s.store.newId("g");
            List<Trips.Trip> targets = new ArrayList<>();
            targets.add(trip);
            for (String date : r.list("estimate_depart_date_list")) {
                Trips.Trip other = sameLine(t, trip, line, date);
                if (!targets.contains(other)) {
                    targets.add(other);
                }
            }
            return book(t, u, base, targets);
        });

        // Upcoming trips: the live orders from today on, one entry per booking group.
        s.form("busOrder4tp/getWaitTravelOrderLs.do", r -> {
            Store.User u = t.user(r);
            Map<String, List<Trips.Order>> groups = new LinkedHashMap<>();
            List<Trips.Order> mine = new ArrayList<>();
            for (Trips.Order o : t.orders.values()) {
                if (o.passenger.equals(u.user_id) && Trips.active(o) && o.trip.date.compareTo(Trips.today()) >= 0) {
                    mine.add(o);
                }
            }
            mine.sort((a, b) -> a.trip.date.compareTo(b.trip.date));
            for (Trips.Order o : mine) {
                groups.computeIfAbsent(o.group, g -> new ArrayList<>()).add(o);
            }
            List<Object> list = new ArrayList<>();
            for (List<Trips.Order> group : groups.values()) {
                Trips.Order o = group.get(0);
                Store.User d = t.owner(o.trip);
                list.add(obj("driver_name", d.nick_name, "driver_head_image", t.head(d), "estimate_depart_time", o.time,
                        "estimate_departure", o.from.address, "estimate_destination", o.to.address,
                        "detail_list", details(group), "total_detail_list", details(group)));
            }
            return list;
        });

        // The order and the dates it may add (its group's dates are 2).
        s.form("busOrder4tp/getInfo4BookAgain.do", r -> {
            Store.User u = t.user(r);
            Trips.Order o = myOrder(t, u, r.str("order_id"));
            Map<String, Object> base = t.driver(t.owner(o.trip));
            base.putAll(obj("estimate_dep_dest_mile", (int) Math.round(o.mile),
                    "estimate_dep_latitude", o.from.lat, "estimate_dep_longitude", o.from.lon, "estimate_departure", o.from.address,
                    "estimate_dest_latitude", o.to.lat, "estimate_dest_longitude", o.to.lon, "estimate_destination", o.to.address,
                    "estimate_depart_time", o.time, "estimate_price", Trips.money(o.price), "passenger_count", String.valueOf(o.count),
                    "pub_line_id", o.line.line_id, "pub_route_id", o.trip.id, "schedule_id", o.trip.route.route_id));
            return obj("base_info", base, "depart_date_list", dates(t, u.user_id, o.trip, o.line, o.count, o.group));
        });

        s.json("busOrder4tp/createOrderAgain.do", r -> {
            Store.User u = t.user(r);
            Trips.Order o = myOrder(t, u, r.str("order_id"));
            if (!Trips.active(o)) {
                throw new Server.Fail(ERR, "订单已结束");
            }
            List<Trips.Trip> targets = new ArrayList<>();
            for (String date : r.list("estimate_depart_date_list")) {
                Trips.Trip other = sameLine(t, o.trip, o.line, date);
                if (!targets.contains(other)) {
                    targets.add(other);
                }
            }
            if (targets.isEmpty()) {
                throw new Server.Fail(ERR, "请选择预约日期");
            }
            return book(t, u, o, targets);
        });

        // The order's state and the owner's last position (location_code 1 once reported).
        s.form("busOrder4tp/getOrderStatus.do", r -> {
            Trips.Order o = myOrder(t, t.user(r), r.str("order_id"));
            Store.User d = t.owner(o.trip);
            Trips.Pt at = t.positions.get(d.user_id);
            return obj("order_status", o.status, "reach_geton_point", o.reach, "driver_head_image_url", t.head(d),
                    "driver_pos", obj("last_lat", at == null ? 0 : at.lat, "last_lon", at == null ? 0 : at.lon,
                            "last_address", at == null ? "" : at.address, "location_code", at == null ? 0 : 1));
        });

        // The order with the owner, the car and the line (PasTripResponse).
        s.form("busOrder4tp/findDetailOrder.do", r -> {
            Store.User u = t.user(r);
            Trips.Order o = myOrder(t, u, r.str("order_id"));
            Trips.Route route = o.trip.route;
            Store.User d = t.owner(o.trip);
            boolean more = false;
            for (Object date : dates(t, u.user_id, o.trip, o.line, o.count, o.group)) {
                more |= Integer.valueOf(1).equals(((Map<?, ?>) date).get("type"));
            }
            Map<String, Object> data = t.driver(d);
            data.putAll(obj("driver_area_code", d.area_code, "driver_phone", d.phone,
                    "passenger_id", u.user_id, "passenger_count", String.valueOf(o.count),
                    "estimate_depart_date", o.trip.date, "estimate_depart_time", o.time,
                    "estimate_departure", o.from.address, "estimate_dep_longitude", o.from.lon, "estimate_dep_latitude", o.from.lat,
                    "estimate_destination", o.to.address, "estimate_dest_longitude", o.to.lon, "estimate_dest_latitude", o.to.lat,
                    "estimate_price", Trips.money(o.price), "share_price", Trips.money(o.price / o.count), "order_note", o.note,
                    "order_status", o.status, "pay_state", o.status == Trips.PAID ? 1 : 0, "cancel_type", o.cancel_type,
                    "driver_thumbup_flag", o.driver_thumbup_flag, "passenger_thumbup_flag", o.passenger_thumbup_flag,
                    "passenger_white_driver", s.store.relation(u.user_id, d.user_id) == 0 ? 1 : 0,
                    "passenger_black_driver", s.store.relation(u.user_id, d.user_id) == 1 ? 1 : 0,
                    "line_departure", route.departure, "line_dep_longitude", route.dep_longitude, "line_dep_latitude", route.dep_latitude,
                    "line_destination", route.destination, "line_dest_longitude", route.dest_longitude,
                    "line_dest_latitude", route.dest_latitude, "line_way_points_list", o.line.way_points_list,
                    "is_later_7_day_all_book", more ? 0 : 1));
            return data;
        });

        s.json("busUser4tp/uploadPosition.do", r -> {
            t.report(t.user(r).user_id, r.str("last_address"), r.dbl("last_lat"), r.dbl("last_lon"));
            return null;
        });

        s.json("busOrder4tp/reachGetonPoint.do", r -> {
            Store.User u = t.user(r);
            Trips.Order o = myOrder(t, u, r.str("order_id"));
            if (!Trips.active(o)) {
                throw new Server.Fail(ERR, "订单已结束");
            }
            t.report(u.user_id, r.str("last_address"), r.dbl("last_lat"), r.dbl("last_lon"));
            o.reach = 1;
            return null;
        });

        s.json("busOrder4tp/cancelOrder.do", r -> {
            Trips.Order o = myOrder(t, t.user(r), r.str("order_id"));
            if (!Trips.active(o)) {
                throw new Server.Fail(ERR, "订单已结束");
            }
            o.status = Trips.CANCELLED;
            o.cancel_type = 0;
            o.note = r.str("cancel_reason");
            t.clearUnderWay(o);
            return null;
        });
    }

    /** A seat count "1".."4" (absent: 1). */
    static int seats(String count) {
        if (count == null) {
            return 1;
        }
        if (!count.matches("[1-4]")) {
            throw new Server.Fail(ERR, "乘车人数不正确");
        }
        return Integer.parseInt(count);
    }

    static Trips.Pt pt(String address, double lat, double lon) {
        Trips.Pt p = new Trips.Pt();
        p.address = address;
        p.lat = lat;
        p.lon = lon;
        return p;
    }

    static Object spot(Trips.Spot p) {
        return obj("lon", p.lon, "lat", p.lat, "point_seq", p.seq, "len", (double) Math.round(p.dis));
    }

    static Trips.Order myOrder(Trips t, Store.User u, String id) {
        Trips.Order o = t.order(u, id);
        if (!o.passenger.equals(u.user_id)) {
            throw new Server.Fail(ERR, "订单不存在");
        }
        return o;
    }

    /** The route's trip on the date that still offers the line. */
    static Trips.Trip sameLine(Trips t, Trips.Trip trip, Trips.Line line, String date) {
        for (Trips.Trip other : t.waiting(trip.route.route_id)) {
            if (other.date.equals(date) && t.openLine(other, line.line_id) != null) {
                return other;
            }
        }
        throw new Server.Fail(ERR, date + " 没有可预约的行程");
    }

    /**
     * The route's dates from today to BOOK_DAYS ahead that share the line: 2 when the passenger
     * (or, given a group, that group) holds a live order there, 1 when it can be booked; the
     * matched trip itself is left out when no group is given.
     */
    static List<Object> dates(Trips t, String passenger, Trips.Trip base, Trips.Line line, int seats, String group) {
        List<Object> list = new ArrayList<>();
        for (Trips.Trip trip : t.waiting(base.route.route_id)) {
            if (trip.date.compareTo(Trips.dayAfter(Trips.BOOK_DAYS)) > 0 || group == null && trip == base) {
                continue;
            }
            boolean had = false;
            for (Trips.Order o : t.orders(trip)) {
                had |= Trips.active(o) && o.passenger.equals(passenger) && (group == null || o.group.equals(group));
            }
            if (had) {
                list.add(obj("depart_date", trip.date, "type", 2));
            } else if (t.openLine(trip, line.line_id) != null && t.freeSeats(trip) >= seats && !t.booked(passenger, trip)) {
                list.add(obj("depart_date", trip.date, "type", 1));
            }
        }
        return list;
    }

    /** Books the trips like the base order (same group, places, seats and fare), or none if one can't be. */
    static Object book(Trips t, Store.User u, Trips.Order base, List<Trips.Trip> targets) {
        for (Trips.Trip trip : targets) {
            String owner = trip.route.user_id;
            if (trip.status != Trips.WAITING || trip.date.compareTo(Trips.today()) < 0) {
                throw new Server.Fail(ERR, trip.date + " 的行程已不可预约");
            }
            if (owner.equals(u.user_id) || t.store.blocked(u.user_id, owner)) {
                throw new Server.Fail(ERR, "不能预约该车主的行程");
            }
            if (t.booked(u.user_id, trip)) {
                throw new Server.Fail(ERR, trip.date + " 您已预约该行程");
            }
            if (t.freeSeats(trip) < base.count) {
                throw new Server.Fail(ERR, trip.date + " 座位不足");
            }
            if (t.clash(u.user_id, trip.date, base.time) != null) {
                throw new Server.Fail(ERR, trip.date + " 您已有相近时间的行程");
            }
        }
        List<Trips.Order> made = new ArrayList<>();
        for (Trips.Trip trip : targets) {
            Trips.Order o = new Trips.Order();
            o.id = t.store.newId("o");
            o.group = base.group;
            o.passenger = u.user_id;
            o.trip = trip;
            o.line = base.line;
            o.count = base.count;
            o.from = base.from;
            o.to = base.to;
            o.time = base.time;
            o.mile = base.mile;
            o.price = base.price;
            t.orders.put(o.id, o);
            made.add(o);
        }
        Trips.Order first = made.get(0);
        Store.User d = t.owner(first.trip);
        Map<String, Object> data = t.driver(d);
        data.putAll(obj("driver_area_code", d.area_code, "driver_phone", d.phone,
                "passenger_count", String.valueOf(first.count), "estimate_depart_time", first.time,
                "estimate_departure", first.from.address, "estimate_destination", first.to.address,
                "driver_depart_time", first.trip.route.depart_begin_time,
                "detail_list", details(made), "total_detail_list", details(t.group(first.group))));
        return data;
    }

    static List<Object> details(List<Trips.Order> orders) {
        List<Object> list = new ArrayList<>();
        for (Trips.Order o : orders) {
            list.add(obj("estimate_depart_date", o.trip.date, "order_id", o.id));
        }
        return list;
    }
}
