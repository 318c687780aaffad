/*
 * Models a user's preference settings: a code and msg envelope around a DataBean with one driver
 * set and one passenger set, each a separate nested holder. Either part is null until set, so
 * callers check each one on its own. Values are bare ints and Strings with no range checks.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

public class UserPreferenceLsResponse {

    private int code;
    private String msg;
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

    public static class DataBean {

        /**
         * Both parts are optional in shape. One may be null while the other is present.
         */
        private DriverBean driver;
        private PassengerBean passenger;

        public PassengerBean getPassenger() {
            return passenger;
        }

        public void setPassenger(PassengerBean passenger) {
            this.passenger = passenger;
        }

        public DriverBean getDriver() {
            return driver;
        }

        public void setDriver(DriverBean driver) {
            this.driver = driver;
        }

        public static class DriverBean {

            /**
             * These two limits are Strings, not numbers, so parse them before comparing. Parsing
             * "" throws NumberFormatException.
             */
            private String order_limit;
            private String seat_for_white;
            /**
             * These are int flags rather than booleans, and both default to 0 when unset.
             */
            private int only_book_for_white;
            private int same_gender_passenger;
            /**
             * Null until set. The getter returns the stored list itself.
             */
            private List<ExtraConfigPreferenceBean> extra_config_preference;

            public int getSame_gender_passenger() {
                return same_gender_passenger;
            }

            public void setSame_gender_passenger(int same_gender_passenger) {
                this.same_gender_passenger = same_gender_passenger;
            }

            public String getOrder_limit() {
                return order_limit;
            }

            public void setOrder_limit(String order_limit) {
                this.order_limit = order_limit;
            }

            public String getSeat_for_white() {
                return seat_for_white;
            }

            public void setSeat_for_white(String seat_for_white) {
                this.seat_for_white = seat_for_white;
            }

            public int getOnly_book_for_white() {
                return only_book_for_white;
            }

            public void setOnly_book_for_white(int only_book_for_white) {
                this.only_book_for_white = only_book_for_white;
            }

            public List<ExtraConfigPreferenceBean> getExtra_config_preference() {
                return extra_config_preference;
            }

            public void setExtra_config_preference(List<ExtraConfigPreferenceBean> extra_config_preference) {
                this.extra_config_preference = extra_config_preference;
            }

        }

        public static class PassengerBean {

            /**
             * All three passenger settings are ints that default to 0, so an unset value reads the
             * same as a real 0.
             */
            private int have_profession;
            /**
             * A distance held as an int, so any fractional part is already gone by the time it is
             * stored here.
             */
            private int auth_push_distance;
            private int same_gender_driver;

            public int getSame_gender_driver() {
                return same_gender_driver;
            }

            public void setSame_gender_driver(int same_gender_driver) {
                this.same_gender_driver = same_gender_driver;
            }

            public int getHave_profession() {
                return have_profession;
            }

            public void setHave_profession(int have_profession) {
                this.have_profession = have_profession;
            }

            public int getAuth_push_distance() {
                return auth_push_distance;
            }

            public void setAuth_push_distance(int auth_push_distance) {
                this.auth_push_distance = auth_push_distance;
            }
        }
    }
}
