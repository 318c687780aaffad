/*
 * Holds a result code, a message and a nested DataBean with one certification record: ID number,
 * real name, registration date, and the vehicle's brand, colour and plate. Every record field is
 * text.
 */
package com.velvatro.yilusfc.model;

/**
 * Response of getAuthRecord: the driver certification shown as text.
 */
public class AuthinformationResponse {

    /**
     * An int that reads 0 when no code was set.
     */
    private int code;
    private String msg;
    /**
     * Null when no data was set, so callers should check code and data before reading the nested
     * fields.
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
     * A static nested class, so it can be created without an outer response object. All six fields
     * are plain strings, including register_date, which is kept as text and never parsed here.
     */
    public static class DataBean {

        private String idcard_number;
        private String real_name;
        private String register_date;
        private String vehicle_brand;
        private String vehicle_color;
        private String vehicle_plate_number;

        public String getIdcard_number() {
            return idcard_number;
        }

        public void setIdcard_number(String idcard_number) {
            this.idcard_number = idcard_number;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getRegister_date() {
            return register_date;
        }

        public void setRegister_date(String register_date) {
            this.register_date = register_date;
        }

        public String getVehicle_brand() {
            return vehicle_brand;
        }

        public void setVehicle_brand(String vehicle_brand) {
            this.vehicle_brand = vehicle_brand;
        }

        public String getVehicle_color() {
            return vehicle_color;
        }

        public void setVehicle_color(String vehicle_color) {
            this.vehicle_color = vehicle_color;
        }

        public String getVehicle_plate_number() {
            return vehicle_plate_number;
        }

        public void setVehicle_plate_number(String vehicle_plate_number) {
            this.vehicle_plate_number = vehicle_plate_number;
        }
    }
}
