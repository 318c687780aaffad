/*
 * Holds the three values for adding a contact: the owning user's id and the contact's name and
 * mobile number. Each has plain accessors and no checks, so unset values stay null.
 */
package com.velvatro.yilusfc.model;

/**
 * Body of insertUserContact.
 */
public class AddContactRequest {

    private String user_id;
    private String contact_name;
    private String mobile_phone;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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
