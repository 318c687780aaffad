/*
 * Holds a result code, a message and a list of DataBean addresses, each with a type code, a text
 * and a latitude and longitude.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of getUserCommonAddress.
 */
public class HomeCompany {

    private int code;
    private String msg;
    /**
     * The list may hold no entries, or only one of the two types; nothing here requires both.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * addr_type defaults to 0, which is neither listed code, so an entry with no type set matches
     * neither home nor company.
     */
    public static class DataBean {

        /**
         * 1 home, 2 company.
         */
        private int addr_type;
        private String addr_desc;
        /**
         * Uses the same coordinate names as FavAddressRequest, so values carry over by name; both
         * read 0.0 when never set.
         */
        private double latitude;
        private double longitude;

        public int getAddr_type() {
            return addr_type;
        }

        public void setAddr_type(int addr_type) {
            this.addr_type = addr_type;
        }

        public String getAddr_desc() {
            return addr_desc;
        }

        public void setAddr_desc(String addr_desc) {
            this.addr_desc = addr_desc;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
