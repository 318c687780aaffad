// Stand-in back end (see Server): the car-owner endpoints.
package backend;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static backend.Server.ERR;
import static backend.Server.obj;

/**
 * Certification (Store.User.auth_status: -1 none, 1 certified; a stand-in has no reviewer, so 0
 * waiting and 2 refused never arise), common routes, publishing them on dates, the trip itself
 * and rating the passengers. Records and rules are in {@link Trips}.
 */
public class DriverApi {

    static final String[] COLORS = {"白色", "黑色", "银色", "灰色", "红色", "蓝色", "黄色", "绿色", "棕色", "其他"};
    private static final Gson GSON = new Gson();

    public static void register(Server s) {
        Trips t = s.store.trips;

        s.form("busDriverAuth4tp/getVehicleColorList.do", r -> Arrays.asList(COLORS));

        // Quick certification with plate, brand and colour: certifies at once unless another
        // certified account holds the plate (10002: prove it with the documents); 10001 when
        // already certified.
        s.json("busDriverAuth4tp/quickAuth.do", r -> {
            Store.User u = t.user(r);
            Trips.Cert c = GSON.fromJson(r.body, Trips.Cert.class);
            if (u.auth_status == 1) {
                throw new Server.Fail(10001, "您已通过车主认证").with("data", obj("auth_status", u.auth_status));
            }
            require(c.vehicle_plate_number, "请输入车牌号！");
            require(c.vehicle_brand, "请输入车辆品牌！");
            require(c.vehicle_color, "请选择车辆颜色！");
            for (Trips.Cert other : t.certs.values()) {
                if (c.vehicle_plate_number.equals(other.vehicle_plate_number) && !other.user_id.equals(u.user_id)
                        && s.store.user(other.user_id).auth_status == 1) {
                    throw new Server.Fail(10002, "该车辆已由其他账号认证，请上传证件完成认证");
                }
            }
            return certify(t, u, c);
        });

        // Full certification: the ID card, the owner and the two licence photos, uploaded first.
        s.json("busDriverAuth4tp/submitAuth.do", r -> {
            Store.User u = t.user(r);
            Trips.Cert c = GSON.fromJson(r.body, Trips.Cert.class);
            require(c.real_name, "请输入姓名");
            require(c.idcard_number, "请检查身份证号是否正确");
            require(c.vehicle_plate_number, "请输入车牌号！");
            require(c.vehicle_owner, "请输入车辆所有人!");
            require(c.vehicle_brand, "请输入车辆品牌!");
            require(c.vehicle_color, "请输入车辆颜色!");
            require(c.register_date, "请设置行驶证注册日期");
            if (c.driving_license_photo == null || !s.store.files.containsKey(c.driving_license_photo)) {
                throw new Server.Fail(ERR, "请上传驾驶证");
            }
            if (c.vehicle_license_photo == null || !s.store.files.containsKey(c.vehicle_license_photo)) {
                throw new Server.Fail(ERR, "请上传行驶证");
            }
            return certify(t, u, c);
        });

        s.form("busDriverAuth4tp/getAuthRecord.do", r -> {
            Trips.Cert c = t.certs.get(t.user(r).user_id);
            if (c == null) {
                throw new Server.Fail(ERR, "暂无认证信息");
            }
            return obj("idcard_number", c.idcard_number, "real_name", c.real_name, "register_date", c.register_date,
                    "vehicle_brand", c.vehicle_brand, "vehicle_color", c.vehicle_color,
                    "vehicle_plate_number", c.vehicle_plate_number);
        });

        // A new common route, or (route_id given) an edited one replacing the old whole; trips
        // already published keep the route as it was.
        s.json("busRoute4tp/addRouteByDriver.do", r -> {
            Store.User u = t.user(r);
            if (u.auth_status != 1) {
                throw new Server.Fail(ERR, "请先完成车主认证");
            }
            Trips.Route route = GSON.fromJson(r.body, Trips.Route.class);
            require(route.route_name, "请填写线路名称！");
            require(route.depart_begin_time, "请选择出行时间！");
            if (route.line_list.isEmpty() || route.line_list.size() > 3) {
                throw new Server.Fail(ERR, route.line_list.isEmpty() ? "至少设置1条线路！" : "最多只能设置3条线路");
            }
            if (route.seat_count == null) {
                route.seat_count = "4";
            }
            if (!route.seat_count.matches("[1-9]")) {
                throw new Server.Fail(ERR, "座位数不正确");
            }
            if (route.route_id != null) {
                ownRoute(t, u, route.route_id);
            } else {
                route.route_id = s.store.newId("r");
            }
            for (Trips.Line line : route.line_list) {
                if (line.way_points_list.size() < 2) {
                    throw new Server.Fail(ERR, "请先进行线路规划！");
                }
                line.line_id = s.store.newId("l");
            }
            route.user_id = u.user_id;
            t.routes.put(route.route_id, route);
            u.driver_added_route = 1;
            return routeItem(t, route);
        });

        s.form("busRoute4tp/findDetailRoute.do", r -> ownRoute(t, t.user(r), r.str("route_id")));

        s.form("busRoute4tp/getDriverCommonRouteLs.do", r -> {
            String userId = t.user(r).user_id;
            List<Object> list = new ArrayList<>();
            for (Trips.Route route : t.routes.values()) {
                if (route.user_id.equals(userId)) {
                    list.add(routeItem(t, route));
                }
            }
            return list;
        });

        s.json("busRoute4tp/batchDeleteRoute.do", r -> {
            Store.User u = t.user(r);
            List<String> ids = r.list("route_id_list");
            for (String id : ids) {
                ownRoute(t, u, id);
            }
            for (String id : ids) {
                t.routes.remove(id);
            }
            return null;
        });

        // Publishes the route's chosen lines on each chosen date (today up to 30 days on); a date
        // that already has a trip of the route waiting or under way is left as it is.
        s.json("busRoute4tp/pubRoute.do", r -> {
            Store.User u = t.user(r);
            Trips.Route route = ownRoute(t, u, r.str("route_id"));
            List<Trips.Line> lines = new ArrayList<>();
            for (Trips.Line line : route.line_list) {
                if (r.list("line_id_list").contains(line.line_id)) {
                    lines.add(line);
                }
            }
            List<String> dates = r.list("date_list");
            if (dates.isEmpty() || lines.isEmpty()) {
                throw new Server.Fail(ERR, dates.isEmpty() ? "请选择发布日期" : "请选择线路");
            }
            for (String date : dates) {
                if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || date.compareTo(Trips.today()) < 0
                        || date.compareTo(Trips.dayAfter(30)) > 0) {
                    throw new Server.Fail(ERR, "只能发布今天起30天内的行程：" + date);
                }
            }
            for (String date : dates) {
                boolean published = false;
                for (Trips.Trip other : t.trips.values()) {
                    published |= other.route.route_id.equals(route.route_id) && other.date.equals(date)
                            && (other.status == Trips.WAITING || other.status == Trips.UNDER_WAY);
                }
                if (!published) {
                    Trips.Trip trip = new Trips.Trip();
                    trip.id = s.store.newId("p");
                    trip.route = route;
                    trip.date = date;
                    trip.lines = lines;
                    trip.seats = Integer.parseInt(route.seat_count);
                    t.trips.put(trip.id, trip);
                }
            }
            return null;
        });

        // The route's dates still to come: type 1 when passengers booked, with their seats.
        s.form("busRoute4tp/getWaitDepartDate.do", r -> {
            Store.User u = t.user(r);
            List<Object> list = new ArrayList<>();
            for (Trips.Trip trip : t.waiting(r.str("route_id"))) {
                if (trip.route.user_id.equals(u.user_id)) {
                    int seats = trip.seats - t.freeSeats(trip);
                    list.add(obj("pub_route_id", trip.id, "pub_line_id", t.shownLine(trip).line_id, "depart_date", trip.date,
                            "type", seats > 0 ? 1 : 0, "passenger_count", String.valueOf(seats)));
                }
            }
            return list;
        });

        // A published trip with one of its lines: the owner's trip screens and the passenger's
        // choice of where to get on and off.
        s.form("busRoute4tp/findDetailPubRoute.do", r -> {
            Store.User u = t.user(r);
            return tripDetail(t, u, t.trip(r.str("pub_route_id")), r.str("pub_line_id"), r.num("is_show_refuse_cancel_order") == 1);
        });

        // The owner's trips under way or leaving within 24 hours, with their passengers.
        s.form("busRoute4tp/getDriverTodayWaitTravelRoute.do", r -> {
            Store.User u = t.user(r);
            LocalDateTime until = LocalDateTime.now().plusHours(24);
            List<Trips.Trip> mine = new ArrayList<>();
            for (Trips.Trip trip : t.trips.values()) {
                if (trip.route.user_id.equals(u.user_id) && (trip.status == Trips.UNDER_WAY || trip.status == Trips.WAITING
                        && trip.date.compareTo(Trips.today()) >= 0 && !departs(trip).isAfter(until))) {
                    mine.add(trip);
                }
            }
            mine.sort((a, b) -> departs(a).compareTo(departs(b)));
            List<Object> list = new ArrayList<>();
            for (Trips.Trip trip : mine) {
                Trips.Route route = trip.route;
                Trips.Line line = t.shownLine(trip);
                List<Object> orders = new ArrayList<>();
                double total = 0;
                for (Trips.Order o : t.orders(trip)) {
                    if (Trips.active(o)) {
                        Store.User p = s.store.user(o.passenger);
                        orders.add(obj("head_image_url", t.head(p), "nick_name", p.nick_name,
                                "estimate_price", Trips.money(o.price), "passenger_count", String.valueOf(o.count)));
                        total += o.price;
                    }
                }
                list.add(obj("pub_route_id", trip.id, "pub_line_id", line.line_id, "route_name", route.route_name,
                        "line_name", line.line_name, "depart_begin_time", route.depart_begin_time, "depart_end_time", route.depart_end_time,
                        "departure", route.departure, "dep_longitude", route.dep_longitude, "dep_latitude", route.dep_latitude,
                        "destination", route.destination, "dest_longitude", route.dest_longitude, "dest_latitude", route.dest_latitude,
                        "estimate_price", Trips.money(total), "order_list", orders));
            }
            return list;
        });

        // Start, on the trip's date and with passengers: their orders go under way (2).
        s.form("busRoute4tp/startRoute.do", r -> {
            Store.User u = t.user(r);
            Trips.Trip trip = t.myTrip(u, r.str("pub_route_id"));
            if (trip.status == Trips.WAITING) {
                if (!trip.date.equals(Trips.today())) {
                    throw new Server.Fail(ERR, "只能在出发当天开始行程");
                }
                List<Trips.Order> booked = new ArrayList<>();
                for (Trips.Order o : t.orders(trip)) {
                    if (o.status == Trips.BOOKED) {
                        booked.add(o);
                    }
                }
                if (booked.isEmpty()) {
                    throw new Server.Fail(ERR, "该行程没有乘客预订，无法开始行程！");
                }
                trip.status = Trips.UNDER_WAY;
                for (Trips.Order o : booked) {
                    o.status = Trips.STARTED;
                    t.underWay(o);
                }
                u.under_way_pub_route_id = trip.id;
                u.under_way_pub_line_id = t.shownLine(trip).line_id;
            } else if (trip.status != Trips.UNDER_WAY) {
                throw new Server.Fail(ERR, "行程已结束或已取消");
            }
            return tripDetail(t, u, trip, r.str("pub_line_id"), true);
        });

        // End: the orders under way are to be paid (3).
        s.form("busRoute4tp/endRoute.do", r -> {
            Store.User u = t.user(r);
            Trips.Trip trip = t.myTrip(u, r.str("pub_route_id"));
            if (trip.status != Trips.UNDER_WAY) {
                throw new Server.Fail(ERR, "行程未开始");
            }
            trip.status = Trips.ENDED;
            for (Trips.Order o : t.orders(trip)) {
                if (o.status == Trips.STARTED) {
                    o.status = Trips.UNPAID;
                    t.underWay(o);
                }
            }
            u.under_way_pub_route_id = "0";
            u.under_way_pub_line_id = "0";
            return tripDetail(t, u, trip, r.str("pub_line_id"), true);
        });

        s.json("busRoute4tp/cancelRoute.do", r -> {
            Store.User u = t.user(r);
            cancelTrip(t, waitingTrip(t, u, r.str("pub_route_id")), r.str("cancel_reason"));
            return null;
        });

        s.json("busRoute4tp/refuseRoute.do", r -> {
            Store.User u = t.user(r);
            Trips.Order o = t.order(u, r.str("order_id"));
            if (!o.trip.route.user_id.equals(u.user_id) || o.status != Trips.STARTED) {
                throw new Server.Fail(ERR, "当前状态不可拒载！");
            }
            o.status = Trips.REFUSED;
            o.note = r.str("refuse_reason");
            t.clearUnderWay(o);
            return null;
        });

        // The owner's position in, the passengers' orders (in booking order) and positions out.
        s.json("busRoute4tp/getPassengerRealtimeInfo.do", r -> {
            Store.User u = t.user(r);
            Trips.Trip trip = t.myTrip(u, r.str("pub_route_id"));
            t.report(u.user_id, r.str("last_address"), r.dbl("last_lat"), r.dbl("last_lon"));
            List<Object> list = new ArrayList<>();
            for (Trips.Order o : t.orders(trip)) {
                Store.User p = s.store.user(o.passenger);
                Trips.Pt at = t.positions.get(p.user_id);
                list.add(obj("order_status", o.status, "reach_geton_point", o.reach, "head_image_url", t.head(p),
                        "last_lat", at == null ? 0 : at.lat, "last_lon", at == null ? 0 : at.lon));
            }
            return obj("route_status", trip.status, "list", list);
        });

        // The owner likes (1) or unlikes (0) the passenger of an order.
        s.form("busOrder4tp/thumbupPassenger.do", r -> {
            Store.User u = t.user(r);
            Trips.Order o = t.order(u, r.str("order_id"));
            if (!o.trip.route.user_id.equals(u.user_id)) {
                throw new Server.Fail(ERR, "订单不存在");
            }
            o.passenger_thumbup_flag = r.num("thumbup_status") == 1 ? 1 : 0;
            return null;
        });

        s.form("busUser4tp/addOrDelPassenger2White.do", r -> {
            t.relate(t.user(r).user_id, r.str("passenger_id"), 0, r.num("oper_type"), r.num("force_add"));
            return null;
        });

        s.form("busUser4tp/addOrDelPassenger2Black.do", r -> {
            t.relate(t.user(r).user_id, r.str("passenger_id"), 1, r.num("oper_type"), r.num("force_add"));
            return null;
        });

        // My trips as car owner, newest first, paged.
        s.form("busRoute4tp/driverRouteLs.do", r -> {
            Store.User u = t.user(r);
            List<Trips.Trip> mine = new ArrayList<>();
            for (Trips.Trip trip : t.trips.values()) {
                if (trip.route.user_id.equals(u.user_id)) {
                    mine.add(0, trip);
                }
            }
            mine.sort((a, b) -> departs(b).compareTo(departs(a)));
            int size = r.num("pageSize");
            List<Object> list = new ArrayList<>();
            for (Trips.Trip trip : Trips.page(mine, r.num("pageNum"), size)) {
                Trips.Route route = trip.route;
                Trips.Line line = t.shownLine(trip);
                List<Object> orders = new ArrayList<>();
                double total = 0;
                for (Trips.Order o : t.orders(trip)) {
                    Map<String, Object> item = orderItem(t, o);
                    item.keySet().retainAll(Arrays.asList("order_id", "nick_name", "head_image_url", "passenger_count", "estimate_price",
                            "estimate_depart_date", "estimate_depart_time", "estimate_departure", "estimate_dep_longitude",
                            "estimate_dep_latitude", "estimate_destination", "estimate_dest_longitude", "estimate_dest_latitude", "order_status"));
                    orders.add(item);
                    total += o.status == Trips.REFUSED || o.status == Trips.CANCELLED ? 0 : o.price;
                }
                list.add(obj("pub_route_id", trip.id, "pub_line_id", line.line_id, "route_name", route.route_name,
                        "line_name", line.line_name, "depart_date", trip.date, "depart_begin_time", route.depart_begin_time,
                        "depart_end_time", route.depart_end_time,
                        "departure", route.departure, "dep_longitude", route.dep_longitude, "dep_latitude", route.dep_latitude,
                        "destination", route.destination, "dest_longitude", route.dest_longitude, "dest_latitude", route.dest_latitude,
                        "estimate_price", Trips.money(total), "route_status", trip.status, "order_list", orders));
            }
            return obj("pageNum", Math.max(1, r.num("pageNum")), "pageSize", size, "size", list.size(), "total", mine.size(),
                    "pages", size <= 0 ? 0 : (mine.size() + size - 1) / size, "list", list);
        });

        s.json("busRoute4tp/batchCancelRoute.do", r -> {
            Store.User u = t.user(r);
            List<Trips.Trip> cancelled = new ArrayList<>();
            for (String id : r.list("pub_route_id_list")) {
                cancelled.add(waitingTrip(t, u, id));
            }
            for (Trips.Trip trip : cancelled) {
                cancelTrip(t, trip, r.str("cancel_reason"));
            }
            return null;
        });
    }

    /** A passenger's order as the owner's screens read it (OrderListBean). */
    static Map<String, Object> orderItem(Trips t, Trips.Order o) {
        Store.User p = t.store.user(o.passenger);
        String owner = o.trip.route.user_id;
        return obj("order_id", o.id, "order_status", o.status, "passenger_id", p.user_id, "nick_name", p.nick_name,
                "head_image_url", t.head(p), "gender", p.gender, "area_code", p.area_code, "phone", p.phone,
                "passenger_count", String.valueOf(o.count), "estimate_price", Trips.money(o.price),
                "estimate_depart_date", o.trip.date, "estimate_depart_time", o.time,
                "estimate_departure", o.from.address, "estimate_dep_longitude", o.from.lon, "estimate_dep_latitude", o.from.lat,
                "estimate_destination", o.to.address, "estimate_dest_longitude", o.to.lon, "estimate_dest_latitude", o.to.lat,
                "driver_thumbup_flag", o.driver_thumbup_flag, "passenger_thumbup_flag", o.passenger_thumbup_flag,
                "driver_white_passenger", t.store.relation(owner, p.user_id) == 0 ? 1 : 0,
                "driver_black_passenger", t.store.relation(owner, p.user_id) == 1 ? 1 : 0);
    }

    /**
     * A trip with the asked line (PubRouteResponse): to its owner with its orders in booking order
     * (refused and cancelled ones too when asked), to others without orders.
     */
    static Object tripDetail(Trips t, Store.User u, Trips.Trip trip, String lineId, boolean all) {
        Trips.Line line = t.line(trip, lineId);
        List<Object> orders = new ArrayList<>();
        if (trip.route.user_id.equals(u.user_id)) {
            for (Trips.Order o : t.orders(trip)) {
                if (all || o.status != Trips.REFUSED && o.status != Trips.CANCELLED) {
                    orders.add(orderItem(t, o));
                }
            }
        }
        List<Object> sections = new ArrayList<>();
        for (Trips.Section section : line.section_list) {
            sections.add(obj("section_type", section.section_type, "way_points_list", section.way_points_list));
        }
        Object pubLine = obj("pub_line_id", line.line_id, "line_name", line.line_name,
                "geton_type", line.geton_type, "geton_points_list", line.geton_points_list,
                "getoff_type", line.getoff_type, "getoff_points_list", line.getoff_points_list,
                "way_points_list", line.way_points_list, "pub_section_list", sections);
        Trips.Route route = trip.route;
        return obj("route_status", trip.status, "driver_id", route.user_id,
                "dep_latitude", route.dep_latitude, "dep_longitude", route.dep_longitude,
                "dest_latitude", route.dest_latitude, "dest_longitude", route.dest_longitude,
                "order_list", orders, "pub_line_list", Collections.singletonList(pubLine));
    }

    static LocalDateTime departs(Trips.Trip trip) {
        return LocalDate.parse(trip.date).atStartOfDay().plusMinutes(Trips.minutes(trip.route.depart_begin_time));
    }

    /** What the route list, the publish screen and the owner's home show of a route. */
    static Object routeItem(Trips t, Trips.Route route) {
        List<String> dates = new ArrayList<>();
        for (Trips.Trip trip : t.waiting(route.route_id)) {
            dates.add(trip.date);
        }
        List<Object> lines = new ArrayList<>();
        for (Trips.Line line : route.line_list) {
            lines.add(obj("line_id", line.line_id, "line_name", line.line_name, "line_mile", line.line_mile));
        }
        return obj("route_id", route.route_id, "route_name", route.route_name,
                "departure", route.departure, "dep_longitude", route.dep_longitude, "dep_latitude", route.dep_latitude,
                "destination", route.destination, "dest_longitude", route.dest_longitude, "dest_latitude", route.dest_latitude,
                "depart_begin_time", route.depart_begin_time, "depart_end_time", route.depart_end_time,
                "seat_count", route.seat_count, "wait_depart_date_list", dates,
                "short_wait_depart_date_list", dates.subList(0, Math.min(3, dates.size())), "line_list", lines);
    }

    static Trips.Route ownRoute(Trips t, Store.User u, String routeId) {
        Trips.Route route = routeId == null ? null : t.routes.get(routeId);
        if (route == null || !route.user_id.equals(u.user_id)) {
            throw new Server.Fail(ERR, "路线不存在");
        }
        return route;
    }

    /** The owner's trip that has not started yet. */
    static Trips.Trip waitingTrip(Trips t, Store.User u, String id) {
        Trips.Trip trip = t.myTrip(u, id);
        if (trip.status != Trips.WAITING) {
            throw new Server.Fail(ERR, trip.status == Trips.UNDER_WAY ? "行程已开始，不能取消" : "行程已结束或已取消");
        }
        return trip;
    }

    /** The owner calls the trip off: its booked orders are cancelled by the owner, with the reason. */
    static void cancelTrip(Trips t, Trips.Trip trip, String reason) {
        trip.status = Trips.CALLED_OFF;
        for (Trips.Order o : t.orders(trip)) {
            if (o.status == Trips.BOOKED) {
                o.status = Trips.CANCELLED;
                o.cancel_type = 1;
                o.note = reason;
            }
        }
    }

    private static Object certify(Trips t, Store.User u, Trips.Cert c) {
        c.user_id = u.user_id;
        t.certs.put(u.user_id, c);
        u.auth_status = 1;
        return obj("auth_status", u.auth_status);
    }

    static void require(String value, String msg) {
        if (value == null || value.trim().isEmpty()) {
            throw new Server.Fail(ERR, msg);
        }
    }
}
