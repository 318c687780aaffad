package com.velvatro.yilusfc.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response to order creation, with code, msg and data. data and every list under it stay null
 * until set.
 */
public class CreateOrderResponse implements Serializable {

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

    /**
     * driver_thumbup and passenger_count are strings here but ints in AddTimeResponse.DataBean, so
     * code shared between the two needs a conversion.
     */
    public static class DataBean implements Serializable {

        private String driver_id;
        private String driver_name;
        private String driver_head_image;
        private String driver_area_code;
        private String driver_phone;
        private String driver_industry_code;
        private String driver_thumbup;
        private String passenger_count;
        private String estimate_depart_time;
        private String estimate_departure;
        private String estimate_destination;
        private List<DriverPreferenceListBean> driver_preference_list;
        /**
         * detail_list and total_detail_list hold the same element type but are independent fields.
         * Filling one leaves the other null.
         */
        private List<TotalDetailListBean> detail_list;
        /**
         * driver_depart_time is stored apart from estimate_depart_time, and neither is derived
         * from the other here.
         */
        private String driver_depart_time;

        /**
         * These flags and the gender are primitives, so an absent value reads as 0.
         */
        private int driver_gender;
        private int driver_profession_flag;
        private int driver_certification_flag;
        private String driver_profession_name;

        private List<TotalDetailListBean> total_detail_list;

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

        public String getDriver_head_image() {
            return driver_head_image;
        }

        public void setDriver_head_image(String driver_head_image) {
            this.driver_head_image = driver_head_image;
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

        public int getDriver_gender() {
            return driver_gender;
        }

        public void setDriver_gender(int driver_gender) {
            this.driver_gender = driver_gender;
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

        public String getDriver_thumbup() {
            return driver_thumbup;
        }

        public void setDriver_thumbup(String driver_thumbup) {
            this.driver_thumbup = driver_thumbup;
        }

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

        public String getEstimate_destination() {
            return estimate_destination;
        }

        public void setEstimate_destination(String estimate_destination) {
            this.estimate_destination = estimate_destination;
        }

        public List<DriverPreferenceListBean> getDriver_preference_list() {
            return driver_preference_list;
        }

        public void setDriver_preference_list(List<DriverPreferenceListBean> driver_preference_list) {
            this.driver_preference_list = driver_preference_list;
        }

        public List<TotalDetailListBean> getDetail_list() {
            return detail_list;
        }

        public void setDetail_list(List<TotalDetailListBean> detail_list) {
            this.detail_list = detail_list;
        }

        public String getDriver_depart_time() {
            return driver_depart_time;
        }

        public void setDriver_depart_time(String driver_depart_time) {
            this.driver_depart_time = driver_depart_time;
        }

        public List<TotalDetailListBean> getTotal_detail_list() {
            return total_detail_list;
        }

        public void setOtal_detail_list(List<TotalDetailListBean> total_detail_list) {
            this.total_detail_list = total_detail_list;
        }

        /**
         * This is a separate nested type with the same fields as the other responses' preference
         * beans. Lists of it are not assignable across those classes.
         */
        public static class DriverPreferenceListBean implements Serializable {

            private int field_order;
            private String preference_image_url;
            private String preference_name;
            private int preference_value;
            /**
             * The accessors repeat the "preferene_key" spelling. Keep the field, getter and setter
             * in step.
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
