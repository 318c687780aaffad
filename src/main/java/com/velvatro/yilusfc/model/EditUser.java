/*
 * Holds a user id plus one field name and its value, both as strings, so each instance changes a
 * single field; nothing here checks the name or converts the value.
 */
package com.velvatro.yilusfc.model;

/**
 * Body of setUserInfo: one profile field and its new value.
 */
public class EditUser {

    private String user_id;
    private String field_name;
    private String field_value;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getField_name() {
        return field_name;
    }

    public void setField_name(String field_name) {
        this.field_name = field_name;
    }

    public String getField_value() {
        return field_value;
    }

    public void setField_value(String field_value) {
        this.field_value = field_value;
    }
}
