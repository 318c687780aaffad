/*
 * Holds one contact's id, name and mobile number as strings, each with a plain getter and setter
 * and no checks on the values.
 */
package com.velvatro.yilusfc.model;

/**
 * One emergency contact; id is what delUserContact takes.
 */
public class ContactDateBean {

    private String id;
    private String contact_name;
    private String mobile_phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }
}
