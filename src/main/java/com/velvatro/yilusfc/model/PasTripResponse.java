/*
 * Models one trip's full detail as a plain data holder: an outer code and msg envelope wraps a
 * DataBean, which nests two list types for route waypoints and driver preferences. DataBean mixes
 * several groups of values: the passenger's estimated trip, order and payment state, driver and
 * vehicle details, and a second set of route-line endpoints. There is no logic, validation or
 * conversion. Every accessor reads or writes one field directly, so each default and type choice
 * below reaches callers unchanged.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Getters and setters are the only members, so an object is usable in any order of calls; anything
 * not set keeps the Java default.
 */
public class PasTripResponse {

    /**
     * An int defaults to 0, so a response whose code was never set reads as 0 and can't be told
     * apart from a real 0.
     */
    private int code;
    /**
     * Stays null until setMsg is called; callers that show it need a null check.
     */
    private String msg;
    /**
     * Null until setData is called, so a chain like getData().getOrder_status() throws
     * NullPointerException on a response carrying no data.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds a single trip: the estimated ride, order state, driver and vehicle, and route line.
     * The field names are snake_case and each getter or setter repeats that spelling after get or
     * set.
     */
    public static class DataBean {

        /**
         * Kept as a String, so an id that begins with zeros keeps them.
         */
        private String passenger_id;
        /**
         * Stored as a String, unlike the int passenger_count in ReservationTrip. Arithmetic needs
         * parsing first, and Integer.parseInt("") or a null value throws.
         */
        private String passenger_count;
        /**
         * The date and the time are separate Strings. Joining them into one moment is left to
         * callers, and no format is fixed here.
         */
        private String estimate_depart_date;
        private String estimate_depart_time;
        /**
         * The estimated departure is an address text plus the two doubles below. The text and the
         * coordinates are independent fields with no check that they match.
         */
        private String estimate_departure;
        /**
         * An unset double reads 0.0, which is a real coordinate, so "not set" looks the same as a
         * point at 0, 0.
         */
        private double estimate_dep_longitude;
        private double estimate_dep_latitude;
        /**
         * The destination follows the same text plus longitude and latitude pattern as the
         * departure.
         */
        private String estimate_destination;
        private double estimate_dest_longitude;
        private double estimate_dest_latitude;
        /**
         * Prices are Strings so the exact text is kept. To compute with them, parse them, for
         * example new BigDecimal("12.50"). An empty or null value makes that throw.
         */
        private String estimate_price;
        /**
         * A second price String, separate from estimate_price. Nothing here relates the two
         * values.
         */
        private String share_price;
        private String order_note;
        /**
         * Order state as a plain int code whose values aren't defined in this class. It defaults
         * to 0 when unset.
         */
        private int order_status;
        /**
         * Payment state is also a bare int. Like the flags below, 0 is both the default and a
         * possible real value.
         */
        private int pay_state;
        /**
         * The thumbs-up, white and black list, profession and certification markers are ints, not
         * booleans, so callers compare against numbers and the class puts no limit on their range.
         */
        private int driver_thumbup_flag;
        private int passenger_thumbup_flag;
        private int passenger_white_driver;
        private int passenger_black_driver;
        private int driver_profession_flag;
        private int driver_certification_flag;
        /**
         * Driver identity and contact fields, all Strings that are null until set.
         */
        private String driver_id;
        private String driver_name;
        /**
         * The area code is held apart from driver_phone, so callers join the two themselves when a
         * full number is needed.
         */
        private String driver_area_code;
        private String driver_phone;
        private String driver_head_image;
        /**
         * Gender is an int code. The mapping from values to meanings lives outside this class.
         */
        private int driver_gender;
        private String driver_profession_name;
        private String driver_industry_code;
        /**
         * Vehicle details are free text with no format check here.
         */
        private String vehicle_brand;
        private String vehicle_plate_number;
        /**
         * The cancel reason is an int. Its accessors sit at the end of the class, away from its
         * declaration.
         */
        private int cancel_type;
        /**
         * A second pair of endpoints, line_*, stands beside the estimate_* ones. Nothing here ties
         * or checks the two pairs against each other.
         */
        private String line_departure;
        /**
         * Defaults to 0.0 like the estimate coordinates, so an unset line point reads as 0, 0.
         */
        private double line_dep_longitude;
        private double line_dep_latitude;
        private String line_destination;
        private double line_dest_longitude;
        private double line_dest_latitude;
        /**
         * Waypoints along the line, kept in list order. The list is null, not empty, until set.
         */
        private List<LineWayPointsListBean> line_way_points_list;

        /**
         * Null until set. Callers iterating it need a null check.
         */
        private List<DriverPreferenceListBean> driver_preference_list;

        /**
         * An int flag rather than a boolean, defaulting to 0.
         */
        private int is_later_7_day_all_book;

        public String getPassenger_id() {
            return passenger_id;
        }

        public void setPassenger_id(String passenger_id) {
            this.passenger_id = passenger_id;
        }

        public String getPassenger_count() {
            return passenger_count;
        }

        public void setPassenger_count(String passenger_count) {
            this.passenger_count = passenger_count;
        }

        public String getEstimate_depart_date() {
            return estimate_depart_date;
        }

        public void setEstimate_depart_date(String estimate_depart_date) {
            this.estimate_depart_date = estimate_depart_date;
        }

        public String getEstimate_depart_time() {
            return estimate_depart_time;
        }

        public void setEstimate_depart_time(String estimate_depart_time) {
            this.estimate_depart_time = estimate_depart_time;
        }

        public String getEstimate_departure() {
            return estimate_departure;
        }

        public void setEstimate_departure(String estimate_departure) {
            this.estimate_departure = estimate_departure;
        }

        public double getEstimate_dep_longitude() {
            return estimate_dep_longitude;
        }

        public void setEstimate_dep_longitude(double estimate_dep_longitude) {
            this.estimate_dep_longitude = estimate_dep_longitude;
        }

        public double getEstimate_dep_latitude() {
            return estimate_dep_latitude;
        }

        public void setEstimate_dep_latitude(double estimate_dep_latitude) {
            this.estimate_dep_latitude = estimate_dep_latitude;
        }

        public String getEstimate_destination() {
            return estimate_destination;
        }

        public void setEstimate_destination(String estimate_destination) {
            this.estimate_destination = estimate_destination;
        }

        public double getEstimate_dest_longitude() {
            return estimate_dest_longitude;
        }

        public void setEstimate_dest_longitude(double estimate_dest_longitude) {
            this.estimate_dest_longitude = estimate_dest_longitude;
        }

        public double getEstimate_dest_latitude() {
            return estimate_dest_latitude;
        }

        public void setEstimate_dest_latitude(double estimate_dest_latitude) {
            this.estimate_dest_latitude = estimate_dest_latitude;
        }

        public String getEstimate_price() {
            return estimate_price;
        }

        public void setEstimate_price(String estimate_price) {
            this.estimate_price = estimate_price;
        }

        public String getShare_price() {
            return share_price;
        }

        public void setShare_price(String share_price) {
            this.share_price = share_price;
        }

        public String getOrder_note() {
            return order_note;
        }

        public void setOrder_note(String order_note) {
            this.order_note = order_note;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public int getPay_state() {
            return pay_state;
        }

        public void setPay_state(int pay_state) {
            this.pay_state = pay_state;
        }

        public int getDriver_thumbup_flag() {
            return driver_thumbup_flag;
        }

        public void setDriver_thumbup_flag(int driver_thumbup_flag) {
            this.driver_thumbup_flag = driver_thumbup_flag;
        }

        public int getPassenger_thumbup_flag() {
            return passenger_thumbup_flag;
        }

        public void setPassenger_thumbup_flag(int passenger_thumbup_flag) {
            this.passenger_thumbup_flag = passenger_thumbup_flag;
        }

        public int getPassenger_white_driver() {
            return passenger_white_driver;
        }

        public void setPassenger_white_driver(int passenger_white_driver) {
            this.passenger_white_driver = passenger_white_driver;
        }

        public int getPassenger_black_driver() {
            return passenger_black_driver;
        }

        public void setPassenger_black_driver(int passenger_black_driver) {
            this.passenger_black_driver = passenger_black_driver;
        }

        public int getDriver_profession_flag() {
            return driver_profession_flag;
        }

        public void setDriver_profession_flag(int driver_profession_flag) {
            this.driver_profession_flag = driver_profession_flag;
        }

        public int getDriver_certification_flag() {
            return driver_certification_flag;
        }

        public void setDriver_certification_flag(int driver_certification_flag) {
            this.driver_certification_flag = driver_certification_flag;
        }

        public String getDriver_id() {
            return driver_id;
        }

        public void setDriver_id(String driver_id) {
            this.driver_id = driver_id;
        }

        public String getDriver_name() {
            return driver_name;
        }

        public void setDriver_name(String driver_name) {
            this.driver_name = driver_name;
        }

        public String getDriver_area_code() {
            return driver_area_code;
        }

        public void setDriver_area_code(String driver_area_code) {
            this.driver_area_code = driver_area_code;
        }

        public String getDriver_phone() {
            return driver_phone;
        }

        public void setDriver_phone(String driver_phone) {
            this.driver_phone = driver_phone;
        }

        public String getDriver_head_image() {
            return driver_head_image;
        }

        public void setDriver_head_image(String driver_head_image) {
            this.driver_head_image = driver_head_image;
        }

        public int getDriver_gender() {
            return driver_gender;
        }

        public void setDriver_gender(int driver_gender) {
            this.driver_gender = driver_gender;
        }

        public String getDriver_profession_name() {
            return driver_profession_name;
        }

        public void setDriver_profession_name(String driver_profession_name) {
            this.driver_profession_name = driver_profession_name;
        }

        public String getDriver_industry_code() {
            return driver_industry_code;
        }

        public void setDriver_industry_code(String driver_industry_code) {
            this.driver_industry_code = driver_industry_code;
        }

        public String getVehicle_brand() {
            return vehicle_brand;
        }

        public void setVehicle_brand(String vehicle_brand) {
            this.vehicle_brand = vehicle_brand;
        }

        public String getVehicle_plate_number() {
            return vehicle_plate_number;
        }

        public void setVehicle_plate_number(String vehicle_plate_number) {
            this.vehicle_plate_number = vehicle_plate_number;
        }

        public String getLine_departure() {
            return line_departure;
        }

        public void setLine_departure(String line_departure) {
            this.line_departure = line_departure;
        }

        public double getLine_dep_longitude() {
            return line_dep_longitude;
        }

        public void setLine_dep_longitude(double line_dep_longitude) {
            this.line_dep_longitude = line_dep_longitude;
        }

        public double getLine_dep_latitude() {
            return line_dep_latitude;
        }

        public void setLine_dep_latitude(double line_dep_latitude) {
            this.line_dep_latitude = line_dep_latitude;
        }

        public String getLine_destination() {
            return line_destination;
        }

        public void setLine_destination(String line_destination) {
            this.line_destination = line_destination;
        }

        public double getLine_dest_longitude() {
            return line_dest_longitude;
        }

        public void setLine_dest_longitude(double line_dest_longitude) {
            this.line_dest_longitude = line_dest_longitude;
        }

        public double getLine_dest_latitude() {
            return line_dest_latitude;
        }

        public void setLine_dest_latitude(double line_dest_latitude) {
            this.line_dest_latitude = line_dest_latitude;
        }

        /**
         * Returns the stored list itself, so changes made through the returned list also change
         * what this object holds.
         */
        public List<LineWayPointsListBean> getLine_way_points_list() {
            return line_way_points_list;
        }

        public void setLine_way_points_list(List<LineWayPointsListBean> line_way_points_list) {
            this.line_way_points_list = line_way_points_list;
        }

        /**
         * Like the waypoint getter, this hands back the stored list reference rather than a copy.
         */
        public List<DriverPreferenceListBean> getDriver_preference_list() {
            return driver_preference_list;
        }

        public void setDriver_preference_list(List<DriverPreferenceListBean> driver_preference_list) {
            this.driver_preference_list = driver_preference_list;
        }

        public int getCancel_type() {
            return cancel_type;
        }

        public void setCancel_type(int cancel_type) {
            this.cancel_type = cancel_type;
        }

        public int getIs_later_7_day_all_book() {
            return is_later_7_day_all_book;
        }

        public void setIs_later_7_day_all_book(int is_later_7_day_all_book) {
            this.is_later_7_day_all_book = is_later_7_day_all_book;
        }

        /**
         * One driver preference entry: a key, a display name, an int value, a sort position and an
         * image URL. Nothing here sorts entries, so field_order must be applied by whoever shows
         * the list.
         */
        public static class DriverPreferenceListBean {

            /**
             * The field and both of its accessors spell the key as preferene_key. Code that maps
             * this entry by name must use that exact spelling.
             */
            private String preferene_key;
            private String preference_name;
            /**
             * An int value, defaulting to 0 when unset.
             */
            private int preference_value;
            /**
             * A sort key only. Two entries may share a value, since nothing here enforces
             * uniqueness.
             */
            private int field_order;
            private String preference_image_url;

            public String getPreferene_key() {
                return preferene_key;
            }

            public void setPreferene_key(String preferene_key) {
                this.preferene_key = preferene_key;
            }

            public String getPreference_name() {
                return preference_name;
            }

            public void setPreference_name(String preference_name) {
                this.preference_name = preference_name;
            }

            public int getPreference_value() {
                return preference_value;
            }

            public void setPreference_value(int preference_value) {
                this.preference_value = preference_value;
            }

            public int getField_order() {
                return field_order;
            }

            public void setField_order(int field_order) {
                this.field_order = field_order;
            }

            public String getPreference_image_url() {
                return preference_image_url;
            }

            public void setPreference_image_url(String preference_image_url) {
                this.preference_image_url = preference_image_url;
            }
        }

        /**
         * One waypoint: a longitude, a latitude and an address. The names are shorter than the
         * *_longitude fields in DataBean.
         */
        public static class LineWayPointsListBean {

            /**
             * Longitude is declared before latitude. Read carefully when passing the pair to APIs
             * that take latitude first; PointModel's constructor, for example, takes longitude
             * first.
             */
            private double lon;
            private double lat;
            private String address;

            public double getLon() {
                return lon;
            }

            public void setLon(double lon) {
                this.lon = lon;
            }

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }
        }
    }
}
