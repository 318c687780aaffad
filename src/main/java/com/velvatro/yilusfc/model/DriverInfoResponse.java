/*
 * Holds the parsed result of a driver-profile request. An outer envelope with a numeric code and a
 * message wraps one DataBean. That DataBean carries the driver's profile values, a list of
 * preference entries typed as ExtraConfigPreferenceBean, and a list of the driver's current
 * routes. The classes have no logic: every getter returns the field as stored and every setter
 * overwrites it. Field and accessor names keep a snake_case spelling, so a mapper that binds by
 * field name depends on these exact spellings, and renaming one stops that value from being
 * filled.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Envelope of the response. No method relates code to data, so getData() returns whatever was set,
 * including null, whatever the code is.
 */
public class DriverInfoResponse {

    /**
     * Status number of the response. It has no initializer, so it reads 0 when never set.
     */
    private int code;
    private String msg;
    /**
     * Stays null until setData is called, so callers must null-check it before reading any profile
     * value.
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
     * Driver profile payload. Unlike DrvRouteResponse.DataBean, it does not implement
     * Serializable, so Java object serialization of it or of the envelope throws
     * NotSerializableException.
     */
    public static class DataBean {

        private String driver_id;
        private String head_image_url;
        private String nick_name;
        private int gender;
        private String industry_code;
        private String profession_name;
        /**
         * Counts and ratios such as this one are held as String, so no parsing, rounding or range
         * check happens here. A numeric consumer must parse the text itself and handle null or
         * non-numeric values.
         */
        private String travel_times;
        private String driver_thumbup;
        private String black_times;
        private String cancel_route_ratio;
        /**
         * The three flags are plain ints with no range enforced, and an unset flag reads as 0.
         */
        private int driver_flag;
        private int profession_flag;
        private int certification_flag;
        private String driver_me_times;
        private String driver_he_times;
        /**
         * Both lists default to null rather than to an empty list, so iterating them without a
         * null check throws NullPointerException when they were never set.
         */
        private List<ExtraConfigPreferenceBean> driver_preference_list;
        private List<DriverCurrentRouteListBean> driver_current_route_list;


        public String getDriver_id() {
            return driver_id;
        }

        public void setDriver_id(String driver_id) {
            this.driver_id = driver_id;
        }

        public String getHead_image_url() {
            return head_image_url;
        }

        public void setHead_image_url(String head_image_url) {
            this.head_image_url = head_image_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getIndustry_code() {
            return industry_code;
        }

        public void setIndustry_code(String industry_code) {
            this.industry_code = industry_code;
        }

        public String getProfession_name() {
            return profession_name;
        }

        public void setProfession_name(String profession_name) {
            this.profession_name = profession_name;
        }

        public String getTravel_times() {
            return travel_times;
        }

        public void setTravel_times(String travel_times) {
            this.travel_times = travel_times;
        }

        public String getDriver_thumbup() {
            return driver_thumbup;
        }

        public void setDriver_thumbup(String driver_thumbup) {
            this.driver_thumbup = driver_thumbup;
        }

        public String getBlack_times() {
            return black_times;
        }

        public void setBlack_times(String black_times) {
            this.black_times = black_times;
        }

        public String getCancel_route_ratio() {
            return cancel_route_ratio;
        }

        public void setCancel_route_ratio(String cancel_route_ratio) {
            this.cancel_route_ratio = cancel_route_ratio;
        }

        public int getDriver_flag() {
            return driver_flag;
        }

        public void setDriver_flag(int driver_flag) {
            this.driver_flag = driver_flag;
        }

        public int getProfession_flag() {
            return profession_flag;
        }

        public void setProfession_flag(int profession_flag) {
            this.profession_flag = profession_flag;
        }

        public int getCertification_flag() {
            return certification_flag;
        }

        public void setCertification_flag(int certification_flag) {
            this.certification_flag = certification_flag;
        }

        public String getDriver_me_times() {
            return driver_me_times;
        }

        public void setDriver_me_times(String driver_me_times) {
            this.driver_me_times = driver_me_times;
        }

        public String getDriver_he_times() {
            return driver_he_times;
        }

        public void setDriver_he_times(String driver_he_times) {
            this.driver_he_times = driver_he_times;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through the returned list
         * are visible through this bean.
         */
        public List<ExtraConfigPreferenceBean> getDriver_preference_list() {
            return driver_preference_list;
        }

        public void setDriver_preference_list(List<ExtraConfigPreferenceBean> driver_preference_list) {
            this.driver_preference_list = driver_preference_list;
        }

        public List<DriverCurrentRouteListBean> getDriver_current_route_list() {
            return driver_current_route_list;
        }

        public void setDriver_current_route_list(List<DriverCurrentRouteListBean> driver_current_route_list) {
            this.driver_current_route_list = driver_current_route_list;
        }

        /**
         * One current route of the driver. Coordinates are doubles that default to 0.0 when unset,
         * so an absent point cannot be told apart from a real 0,0 coordinate.
         */
        public static class DriverCurrentRouteListBean {

            private String route_id;
            private String route_name;
            private String departure;
            private double dep_longitude;
            private double dep_latitude;
            private String destination;
            private double dest_longitude;
            private double dest_latitude;
            /**
             * Departure time is kept as raw text, and no format is parsed or validated here.
             */
            private String depart_begin_time;
            /**
             * Here seat_count is an int, whereas DrvRouteRequest and DrvRouteResponse keep it as a
             * String, so moving the value between these classes needs an explicit conversion.
             */
            private int seat_count;
            /**
             * Null until set, like the parent's lists.
             */
            private List<String> short_wait_depart_date_list;

            public String getRoute_id() {
                return route_id;
            }

            public void setRoute_id(String route_id) {
                this.route_id = route_id;
            }

            public String getRoute_name() {
                return route_name;
            }

            public void setRoute_name(String route_name) {
                this.route_name = route_name;
            }

            public String getDeparture() {
                return departure;
            }

            public void setDeparture(String departure) {
                this.departure = departure;
            }

            public double getDep_longitude() {
                return dep_longitude;
            }

            public void setDep_longitude(double dep_longitude) {
                this.dep_longitude = dep_longitude;
            }

            public double getDep_latitude() {
                return dep_latitude;
            }

            public void setDep_latitude(double dep_latitude) {
                this.dep_latitude = dep_latitude;
            }

            public String getDestination() {
                return destination;
            }

            public void setDestination(String destination) {
                this.destination = destination;
            }

            public double getDest_longitude() {
                return dest_longitude;
            }

            public void setDest_longitude(double dest_longitude) {
                this.dest_longitude = dest_longitude;
            }

            public double getDest_latitude() {
                return dest_latitude;
            }

            public void setDest_latitude(double dest_latitude) {
                this.dest_latitude = dest_latitude;
            }

            public String getDepart_begin_time() {
                return depart_begin_time;
            }

            public void setDepart_begin_time(String depart_begin_time) {
                this.depart_begin_time = depart_begin_time;
            }

            public int getSeat_count() {
                return seat_count;
            }

            public void setSeat_count(int seat_count) {
                this.seat_count = seat_count;
            }

            public List<String> getShort_wait_depart_date_list() {
                return short_wait_depart_date_list;
            }

            public void setShort_wait_depart_date_list(List<String> short_wait_depart_date_list) {
                this.short_wait_depart_date_list = short_wait_depart_date_list;
            }
        }
    }
}
