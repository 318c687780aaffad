// Stand-in back end (see Server): the passenger endpoints.
package backend;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
                throw new Server.Fail(10003, "您在该时间附近已有行程").with("extra_data", obj("estimate_depart_date", clash.trip.date,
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

        s.form("busOrder4tp/getOrderPayType.do", r -> obj("pay_type_list", Arrays.asList(
                obj("pay_type_key", 1, "pay_type_name", "微信支付", "pay_type_image_url", ""),
                obj("pay_type_key", 2, "pay_type_name", "支付宝支付", "pay_type_image_url", ""),
                obj("pay_type_key", 4, "pay_type_name", "余额支付", "pay_type_image_url", "")),
                "bank_card_list", t.cards(t.user(r))));

        // Balance pay: the pay password is the login password (both are the MD5 the app sends).
        // The fare leaves the passenger's balance (flow FLOW_FARE_PAID) and is the owner's income
        // (flow 0); both get points.
        s.form("busOrder4tp/balancePay.do", r -> {
            Store.User u = t.user(r);
            Trips.Order o = payable(t, u, r.str("order_id"));
            if (!u.user_pwd.equals(r.str("pay_pwd"))) {
                throw new Server.Fail(ERR, "支付密码错误");
            }
            if (s.store.balance(u.user_id) < o.price) {
                throw new Server.Fail(ERR, "余额不足");
            }
            String driverId = o.trip.route.user_id;
            s.store.addFlow(u.user_id, Trips.FLOW_FARE_PAID, o.price, null);
            s.store.addFlow(driverId, 0, o.price, null);
            s.store.addPoints(driverId, 1, Trips.ORDER_POINTS);
            s.store.addPoints(u.user_id, 2, Trips.ORDER_POINTS);
            o.status = Trips.PAID;
            t.clearUnderWay(o);
            return null;
        });

        // Card quick pay stands for a bank: the first step gives a reference (out_biz_no), the
        // second always answers unpaid.
        s.form("busOrder4tp/preQuickPay.do", r -> {
            Store.User u = t.user(r);
            Trips.Order o = payable(t, u, r.str("order_id"));
            boolean own = false;
            for (Store.Card c : MeApi.cards(s.store, u.user_id)) {
                own |= c.card_no.equals(r.str("card_no"));
            }
            if (!own) {
                throw new Server.Fail(ERR, "该银行卡不存在");
            }
            String ref = s.store.newId("biz");
            t.payRefs.put(ref, o);
            return ref;
        });

        s.form("busOrder4tp/quickPay.do", r -> {
            Trips.Order o = t.payRefs.get(r.str("out_biz_no"));
            if (o == null || !o.passenger.equals(t.user(r).user_id)) {
                throw new Server.Fail(ERR, "支付单号无效");
            }
            throw new Server.Fail(ERR, "银行未确认付款，订单未支付");
        });

        // WeChat (1) or Alipay (2) through the JuHe service: a token for its SDK, whose stand-in never pays.
        s.form("busOrder4tp/getPayToken.do", r -> {
            Trips.Order o = payable(t, t.user(r), r.str("order_id"));
            if (r.num("pay_type") != 1 && r.num("pay_type") != 2) {
                throw new Server.Fail(ERR, "不支持的支付方式");
            }
            String token = s.store.newId("tk");
            t.payRefs.put(token, o);
            return token;
        });

        // The passenger likes (1) or unlikes (0) the owner of an order.
        s.form("busOrder4tp/thumbupDriver.do", r -> {
            Trips.Order o = myOrder(t, t.user(r), r.str("order_id"));
            o.driver_thumbup_flag = r.num("thumbup_status") == 1 ? 1 : 0;
            return null;
        });

        s.form("busUser4tp/addOrDelDriver2White.do", r -> {
            t.relate(t.user(r).user_id, r.str("driver_id"), 0, r.num("oper_type"), r.num("force_add"));
            return null;
        });

        s.form("busUser4tp/addOrDelDriver2Black.do", r -> {
            t.relate(t.user(r).user_id, r.str("driver_id"), 1, r.num("oper_type"), r.num("force_add"));
            return null;
        });

        // The owner's profile as a passenger sees it, with the rides the two shared.
        s.form("busUser4tp/getDriverInfo.do", r -> {
            Store.User u = t.user(r);
            Store.User d = s.store.user(r.str("driver_id"));
            if (d == null) {
                throw new Server.Fail(ERR, "用户不存在");
            }
            int ended = 0;
            int calledOff = 0;
            for (Trips.Trip trip : t.trips.values()) {
                if (trip.route.user_id.equals(d.user_id)) {
                    ended += trip.status == Trips.ENDED ? 1 : 0;
                    calledOff += trip.status == Trips.CALLED_OFF ? 1 : 0;
                }
            }
            int blackTimes = 0;
            for (Store.Relation rel : s.store.relations) {
                blackTimes += rel.other.equals(d.user_id) && rel.type == 1 ? 1 : 0;
            }
            List<Object> routes = new ArrayList<>();
            for (Trips.Route route : t.routes.values()) {
                List<String> dates = new ArrayList<>();
                for (Trips.Trip trip : t.waiting(route.route_id)) {
                    dates.add(trip.date);
                }
                if (route.user_id.equals(d.user_id) && !dates.isEmpty()) {
                    routes.add(obj("route_id", route.route_id, "route_name", route.route_name, "departure", route.departure,
                            "dep_longitude", route.dep_longitude, "dep_latitude", route.dep_latitude, "destination", route.destination,
                            "dest_longitude", route.dest_longitude, "dest_latitude", route.dest_latitude,
                            "depart_begin_time", route.depart_begin_time, "seat_count", Integer.parseInt(route.seat_count),
                            "short_wait_depart_date_list", dates.subList(0, Math.min(3, dates.size()))));
                }
            }
            return obj("driver_id", d.user_id, "head_image_url", t.head(d), "nick_name", d.nick_name, "gender", d.gender,
                    "industry_code", Trips.profile(d, "industry_code"), "profession_name", Trips.profile(d, "profession_name"),
                    "travel_times", String.valueOf(ended), "driver_thumbup", String.valueOf(t.thumbups(d.user_id)),
                    "black_times", String.valueOf(blackTimes),
                    "cancel_route_ratio", String.valueOf(ended + calledOff == 0 ? 0 : Math.round(100.0 * calledOff / (ended + calledOff))),
                    "driver_flag", d.auth_status == 1 ? 1 : 0, "certification_flag", t.certified(d),
                    "profession_flag", t.professional(d),
                    "driver_me_times", String.valueOf(shared(t, d.user_id, u.user_id).size()),
                    "driver_he_times", String.valueOf(shared(t, u.user_id, d.user_id).size()),
                    "driver_preference_list", t.preferences(d), "driver_current_route_list", routes);
        });

        // The orders of one passenger with one owner, newest first, paged; for either of the two.
        s.form("busOrder4tp/orders4OneDriver.do", r -> {
            String me = t.user(r).user_id;
            String passenger = r.str("passenger_id");
            String driver = r.str("driver_id");
            if (!me.equals(passenger) && !me.equals(driver)) {
                throw new Server.Fail(ERR, "无权查看");
            }
            return obj("list", tripItems(Trips.page(shared(t, passenger, driver), r.num("pageNum"), r.num("pageSize"))));
        });

        // My trips as passenger, newest first, paged.
        s.form("busOrder4tp/passengerOrderLs.do", r -> {
            String me = t.user(r).user_id;
            List<Trips.Order> mine = new ArrayList<>();
            for (Trips.Order o : t.orders.values()) {
                if (o.passenger.equals(me)) {
                    mine.add(o);
                }
            }
            return obj("list", tripItems(Trips.page(newestFirst(mine), r.num("pageNum"), r.num("pageSize"))));
        });
    }

    /** The passenger's order that can be paid: under way or ended, not paid yet. */
    static Trips.Order payable(Trips t, Store.User u, String id) {
        Trips.Order o = myOrder(t, u, id);
        if (o.status != Trips.STARTED && o.status != Trips.UNPAID) {
            throw new Server.Fail(ERR, o.status == Trips.PAID ? "订单已支付" : "订单当前不可支付");
        }
        return o;
    }

    /** The orders of the passenger on the owner's trips, newest first. */
    static List<Trips.Order> shared(Trips t, String passenger, String driver) {
        List<Trips.Order> list = new ArrayList<>();
        for (Trips.Order o : t.orders.values()) {
            if (o.passenger.equals(passenger) && o.trip.route.user_id.equals(driver)) {
                list.add(o);
            }
        }
        return newestFirst(list);
    }

    static List<Trips.Order> newestFirst(List<Trips.Order> orders) {
        List<Trips.Order> list = new ArrayList<>(orders);
        Collections.reverse(list);
        list.sort((a, b) -> b.trip.date.compareTo(a.trip.date));
        return list;
    }

    static List<Object> tripItems(List<Trips.Order> orders) {
        List<Object> list = new ArrayList<>();
        for (Trips.Order o : orders) {
            list.add(obj("order_id", o.id, "order_status", o.status, "estimate_depart_date", o.trip.date,
                    "estimate_depart_time", o.time, "estimate_departure", o.from.address, "estimate_destination", o.to.address));
        }
        return list;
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
