/*
 * Collects the values of a driver certification. These are a user id, a real name and id-card
 * number, a driving licence photo, and the vehicle's plate, owner, brand, registration date,
 * licence photo and colour, plus an int plate colour. The class only stores and returns these
 * values and validates none of them. Because it implements Serializable, every field, identity
 * numbers included, is written when an instance is serialized.
 */
package com.velvatro.yilusfc.model;

import java.io.Serializable;

public class Drvcertification implements Serializable {

    private String user_id;
    private String vehicle_plate_number;
    private String real_name;
    private String idcard_number;
    /**
     * Photo fields are plain strings; this class neither loads nor checks what they refer to.
     */
    private String driving_license_photo;
    private String vehicle_owner;
    private String vehicle_brand;
    /**
     * Registration date is free text, and no date format is parsed or enforced.
     */
    private String register_date;
    private String vehicle_license_photo;
    /**
     * vehicle_color is a String while vehicle_plate_color is an int, so the two colours use
     * different representations.
     */
    private String vehicle_color;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getVehicle_plate_number() {
        return vehicle_plate_number;
    }

    public void setVehicle_plate_number(String vehicle_plate_number) {
        this.vehicle_plate_number = vehicle_plate_number;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getIdcard_number() {
        return idcard_number;
    }

    public void setIdcard_number(String idcard_number) {
        this.idcard_number = idcard_number;
    }

    public String getDriving_license_photo() {
        return driving_license_photo;
    }

    public void setDriving_license_photo(String driving_license_photo) {
        this.driving_license_photo = driving_license_photo;
    }

    public String getVehicle_owner() {
        return vehicle_owner;
    }

    public void setVehicle_owner(String vehicle_owner) {
        this.vehicle_owner = vehicle_owner;
    }

    public String getVehicle_brand() {
        return vehicle_brand;
    }

    public void setVehicle_brand(String vehicle_brand) {
        this.vehicle_brand = vehicle_brand;
    }

    public String getRegister_date() {
        return register_date;
    }

    public void setRegister_date(String register_date) {
        this.register_date = register_date;
    }

    public String getVehicle_license_photo() {
        return vehicle_license_photo;
    }

    public void setVehicle_license_photo(String vehicle_license_photo) {
        this.vehicle_license_photo = vehicle_license_photo;
    }

    public String getVehicle_color() {
        return vehicle_color;
    }

    public void setVehicle_color(String vehicle_color) {
        this.vehicle_color = vehicle_color;
    }

    public int getVehicle_plate_color() {
        return vehicle_plate_color;
    }

    public void setVehicle_plate_color(int vehicle_plate_color) {
        this.vehicle_plate_color = vehicle_plate_color;
    }

    /**
     * Declared after its accessors, which Java allows; it defaults to 0 when unset.
     */
    private int vehicle_plate_color;
}
