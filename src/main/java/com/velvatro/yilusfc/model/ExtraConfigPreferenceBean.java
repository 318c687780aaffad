/*
 * Describes one entry of DriverInfoResponse's driver_preference_list. It holds a key, a name, an
 * int value, an ordering field and an image URL, all stored and returned without processing.
 */
package com.velvatro.yilusfc.model;

public class ExtraConfigPreferenceBean {

    /**
     * The field and its two accessors share the spelling preferene_key, so a rename must change
     * all three together and still match the key in the data.
     */
    private String preferene_key;
    private String preference_name;
    /**
     * Plain int that defaults to 0 when unset.
     */
    private int preference_value;
    /**
     * field_order is a String, so comparing it with compareTo orders it lexically: "10" sorts
     * before "9".
     */
    private String field_order;
    private String preference_image_url;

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

    public String getField_order() {
        return field_order;
    }

    public void setField_order(String field_order) {
        this.field_order = field_order;
    }

    public String getPreference_image_url() {
        return preference_image_url;
    }

    public void setPreference_image_url(String preference_image_url) {
        this.preference_image_url = preference_image_url;
    }
}
