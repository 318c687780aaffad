/*
 * Holds one result as a serializable tree of beans. The outer object carries driver profile
 * fields, route and schedule identifiers, a price, departure and destination names with
 * coordinates, two nested point objects and a list of preference entries. Every accessor reads or
 * writes its field directly, with no validation, conversion or derived values, and references are
 * stored and returned as given. The three static nested classes are reached only through the outer
 * getters and setters. Writing an instance with Java serialization works only if every object it
 * reaches is serializable.
 */
package com.velvatro.yilusfc.model;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without a serialVersionUID, so the JVM computes one from the class's
 * fields and non-private methods. Adding, removing or retyping a field changes that value, and
 * streams written before the change then fail to read back with InvalidClassException.
 * Serialization also needs the List held in driver_preference_list, and its elements, to be
 * serializable; the nested classes here are.
 */
public class MatchDataBean implements Serializable{

    /**
     * Each String field starts as null and stays null until its setter runs; nothing in the class
     * substitutes a default value.
     */
    private String driver_head_image;
    private String driver_nick_name;
    /**
     * A primitive int, so a bean whose setter was never called reads back 0, and that cannot be
     * told apart from an explicit 0; the same holds for the two flag fields below.
     */
    private int driver_gender;
    private String driver_profession_name;
    private String driver_industry_code;
    private int driver_certification_flag;
    private int driver_profession_flag;
    /**
     * Held as a String, unlike the int flags above, so any counting or numeric comparison needs
     * parsing by the caller, and a non-numeric value fails there rather than here.
     */
    private String driver_thumbup;
    private String pub_route_id;
    private String pub_line_id;
    private String schedule_id;
    /**
     * A double here, whereas the price fields in MeTripDrv's ListBean and in both OrderListBean
     * types are Strings, so copying a price between them needs an explicit conversion in one
     * direction or the other.
     */
    private double estimate_price;
    private String depart_date;
    /**
     * The two point fields use distinct nested types with identical members. A MatchDepPointBean
     * cannot be passed where a MatchDestPointBean is expected, so code that handles both must
     * repeat its logic or copy the values field by field.
     */
    private MatchDepPointBean match_dep_point;
    private MatchDestPointBean match_dest_point;
    /**
     * departure, dep_longitude and dep_latitude are stored apart from match_dep_point, and no code
     * keeps the two sets of coordinates in agreement. Each setter changes only its own field.
     */
    private String departure;
    /**
     * An unset coordinate reads as 0.0, which is also a valid longitude or latitude, so a missing
     * value cannot be detected from the field alone.
     */
    private double dep_longitude;
    private double dep_latitude;
    private String destination;
    private double dest_longitude;
    private double dest_latitude;
    private String depart_begin_time;
    private String depart_end_time;
    private String passenger_count;
    /**
     * Null until setDriver_preference_list runs. Once set, the getter returns the same List
     * instance the setter received, so a change made through either side is seen by every holder
     * of this bean.
     */
    private List<DriverPreferenceListBean> driver_preference_list;

    public String getDriver_head_image() {
        return driver_head_image;
    }

    public void setDriver_head_image(String driver_head_image) {
        this.driver_head_image = driver_head_image;
    }

    public String getDriver_nick_name() {
        return driver_nick_name;
    }

    public void setDriver_nick_name(String driver_nick_name) {
        this.driver_nick_name = driver_nick_name;
    }

    public int getDriver_gender() {
        return driver_gender;
    }

    public void setDriver_gender(int driver_gender) {
        this.driver_gender = driver_gender;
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

    public int getDriver_certification_flag() {
        return driver_certification_flag;
    }

    public void setDriver_certification_flag(int driver_certification_flag) {
        this.driver_certification_flag = driver_certification_flag;
    }

    public int getDriver_profession_flag() {
        return driver_profession_flag;
    }

    public void setDriver_profession_flag(int driver_profession_flag) {
        this.driver_profession_flag = driver_profession_flag;
    }

    public String getDriver_thumbup() {
        return driver_thumbup;
    }

    public void setDriver_thumbup(String driver_thumbup) {
        this.driver_thumbup = driver_thumbup;
    }

    public String getPub_route_id() {
        return pub_route_id;
    }

    public void setPub_route_id(String pub_route_id) {
        this.pub_route_id = pub_route_id;
    }

    public String getPub_line_id() {
        return pub_line_id;
    }

    public void setPub_line_id(String pub_line_id) {
        this.pub_line_id = pub_line_id;
    }

    public String getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
    }

    public double getEstimate_price() {
        return estimate_price;
    }

    public void setEstimate_price(double estimate_price) {
        this.estimate_price = estimate_price;
    }

    public String getDepart_date() {
        return depart_date;
    }

    public void setDepart_date(String depart_date) {
        this.depart_date = depart_date;
    }

    /**
     * Returns null until setMatch_dep_point is called, so a chained call such as
     * getMatch_dep_point().getLat() on an unfilled bean throws NullPointerException.
     */
    public MatchDepPointBean getMatch_dep_point() {
        return match_dep_point;
    }

    public void setMatch_dep_point(MatchDepPointBean match_dep_point) {
        this.match_dep_point = match_dep_point;
    }

    public MatchDestPointBean getMatch_dest_point() {
        return match_dest_point;
    }

    public void setMatch_dest_point(MatchDestPointBean match_dest_point) {
        this.match_dest_point = match_dest_point;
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

    public String getDepart_end_time() {
        return depart_end_time;
    }

    public void setDepart_end_time(String depart_end_time) {
        this.depart_end_time = depart_end_time;
    }

    public String getPassenger_count() {
        return passenger_count;
    }

    public void setPassenger_count(String passenger_count) {
        this.passenger_count = passenger_count;
    }

    public List<DriverPreferenceListBean> getDriver_preference_list() {
        return driver_preference_list;
    }

    /**
     * Stores the caller's list without copying it. Passing null clears the field, and later reads
     * then return null.
     */
    public void setDriver_preference_list(List<DriverPreferenceListBean> driver_preference_list) {
        this.driver_preference_list = driver_preference_list;
    }

    /**
     * Static nested class, so it holds no reference to an enclosing MatchDataBean and can be
     * created on its own. It implements Serializable so that the outer bean can write its
     * match_dep_point field.
     */
    public static class MatchDepPointBean implements Serializable {

        private double lon;
        private double lat;
        /**
         * point_seq and len have no range checks, and both read 0 when never set.
         */
        private int point_seq;
        private double len;

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public int getPoint_seq() {
            return point_seq;
        }

        public void setPoint_seq(int point_seq) {
            this.point_seq = point_seq;
        }

        public double getLen() {
            return len;
        }

        public void setLen(double len) {
            this.len = len;
        }
    }

    /**
     * Has the same four members as MatchDepPointBean but is an unrelated type, so a change to one
     * class leaves the other as it was.
     */
    public static class MatchDestPointBean implements Serializable {

        private double lon;
        private double lat;
        private int point_seq;
        private double len;

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public int getPoint_seq() {
            return point_seq;
        }

        public void setPoint_seq(int point_seq) {
            this.point_seq = point_seq;
        }

        public double getLen() {
            return len;
        }

        public void setLen(double len) {
            this.len = len;
        }
    }

    /**
     * Implements Serializable so that serializing MatchDataBean can write each element of
     * driver_preference_list.
     */
    public static class DriverPreferenceListBean implements Serializable {

        /**
         * The accessor pair uses the same spelling as the field, so any lookup by property or
         * field name must use preferene_key exactly. Renaming only one of them breaks that match.
         */
        private String preferene_key;
        private String preference_name;
        /**
         * preference_value and field_order are ints with no range check. Nothing in the class
         * sorts entries by field_order, so the list keeps whatever order it was given.
         */
        private int preference_value;
        private int field_order;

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

        /**
         * Declared after the other members. Where a field is declared in Java has no effect on its
         * accessors, which behave like the rest.
         */
        private String preference_image_url;

        public String getPreference_image_url() {
            return preference_image_url;
        }

        public void setPreference_image_url(String preference_image_url) {
            this.preference_image_url = preference_image_url;
        }
    }
}
