/*
 * Holds a response in three nested levels. The outer envelope has an int code, a message and one
 * DataBean. The DataBean holds a BaseInfoBean and a list of PasDateBean. The BaseInfoBean carries
 * line, route and schedule ids, estimated departure and destination points, distance, price,
 * driver profile fields and a list of DriverPreferenceListBean. Every class is a plain mutable
 * holder whose accessors read or write one field directly, with no validation, copying or derived
 * values. Callers reach a value by chaining getters, e.g.
 * getData().getBase_info().getEstimate_price(), and each step can return null when that level was
 * never set.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

public class AddTimeOrderResponse {

    /**
     * Primitive, so it reads 0 when never set; a caller cannot tell an absent code from an
     * explicit 0.
     */
    private int code;
    private String msg;
    /**
     * Null until setData is called, so every getter chain into the nested beans has to check it
     * first.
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
     * Static, so it can be constructed on its own with new AddTimeOrderResponse.DataBean() without
     * an enclosing AddTimeOrderResponse; the same holds for each nested bean below.
     */
    public static class DataBean {

        private BaseInfoBean base_info;
        /**
         * Null by default rather than an empty list.
         */
        private List<PasDateBean> depart_date_list;

        /**
         * Accessor names repeat the underscored field names, so under JavaBeans naming this
         * property is base_info; renaming the field or the accessor changes that name.
         */
        public BaseInfoBean getBase_info() {
            return base_info;
        }

        public void setBase_info(BaseInfoBean base_info) {
            this.base_info = base_info;
        }

        /**
         * Returns the stored list itself, not a copy, so adding to the result changes this bean.
         */
        public List<PasDateBean> getDepart_date_list() {
            return depart_date_list;
        }

        public void setDepart_date_list(List<PasDateBean> depart_date_list) {
            this.depart_date_list = depart_date_list;
        }

        /**
         * Flat record of one trip and its driver, with no nested objects apart from the preference
         * list. Numeric fields default to 0 or 0.0 and strings to null when nothing sets them.
         */
        public static class BaseInfoBean {

            private int driver_certification_flag;
            private int driver_gender;
            private String driver_head_image;
            private String driver_industry_code;
            private String driver_name;
            private int driver_profession_flag;
            private String driver_profession_name;
            private String driver_thumbup;
            /**
             * int here, while CreateOrder stores the same-named value as double; copying a
             * CreateOrder value such as 12.7 into this field needs an explicit cast, which
             * truncates it to 12.
             */
            private int estimate_dep_dest_mile;
            /**
             * A latitude or longitude of 0.0 is also the default, so an unset point and a point at
             * 0.0 look the same.
             */
            private double estimate_dep_latitude;
            private double estimate_dep_longitude;
            private String estimate_depart_time;
            private String estimate_departure;
            private String estimate_destination;
            private String estimate_price;
            /**
             * Kept as a String, whereas AddTimeResponse holds passenger_count as an int, so values
             * moving between them need Integer.parseInt or String.valueOf, e.g. "3" to 3.
             */
            private String passenger_count;
            private String pub_line_id;
            private String pub_route_id;
            private String schedule_id;
            /**
             * Null until set. Elements are this class's own nested DriverPreferenceListBean, a
             * type distinct from the same-named classes in AddTimeResponse and CreateOrderResponse
             * even though their fields match.
             */
            private List<DriverPreferenceListBean> driver_preference_list;

            public String getPassenger_count() {
                return passenger_count;
            }

            public void setPassenger_count(String passenger_count) {
                this.passenger_count = passenger_count;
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

            /**
             * Declared among the accessors instead of with the other fields; with no initializer,
             * its placement has no effect and it defaults to 0.0 like the rest.
             */
            private double estimate_dest_longitude;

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

            private double estimate_dest_latitude;


            public String getPub_route_id() {
                return pub_route_id;
            }

            public void setPub_route_id(String pub_route_id) {
                this.pub_route_id = pub_route_id;
            }

            public String getPub_line_id() {
                return pub_line_id;
            }

            public void setPub_line_id(String pub_line_id) {
                this.pub_line_id = pub_line_id;
            }

            public String getSchedule_id() {
                return schedule_id;
            }

            public void setSchedule_id(String schedule_id) {
                this.schedule_id = schedule_id;
            }

            public int getEstimate_dep_dest_mile() {
                return estimate_dep_dest_mile;
            }

            public void setEstimate_dep_dest_mile(int estimate_dep_dest_mile) {
                this.estimate_dep_dest_mile = estimate_dep_dest_mile;
            }

            public String getEstimate_price() {
                return estimate_price;
            }

            public void setEstimate_price(String estimate_price) {
                this.estimate_price = estimate_price;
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

            public String getDriver_name() {
                return driver_name;
            }

            public void setDriver_name(String driver_name) {
                this.driver_name = driver_name;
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

            public String getDriver_thumbup() {
                return driver_thumbup;
            }

            public void setDriver_thumbup(String driver_thumbup) {
                this.driver_thumbup = driver_thumbup;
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

            public List<DriverPreferenceListBean> getDriver_preference_list() {
                return driver_preference_list;
            }

            public void setDriver_preference_list(List<DriverPreferenceListBean> driver_preference_list) {
                this.driver_preference_list = driver_preference_list;
            }

            /**
             * Each entry pairs a key and display name with an int value, an image URL and an int
             * field_order. Nothing here sorts entries by field_order, so list order is whatever
             * order the setter received.
             */
            public static class DriverPreferenceListBean {

                private int field_order;
                private String preference_image_url;
                private String preference_name;
                private int preference_value;
                /**
                 * The accessors keep this exact spelling (getPreferene_key), so the bean property
                 * name is preferene_key.
                 */
                private String preferene_key;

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
        }

    }
}
