// Stand-in back end (see Server): the car-owner endpoints.
package backend;

import com.google.gson.Gson;

import java.util.Arrays;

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
