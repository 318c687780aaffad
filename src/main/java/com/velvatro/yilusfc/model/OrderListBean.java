/*
 * Holds one order record as a mutable bean: passenger identity and contact fields, an estimated
 * price, date, time and endpoints, an order status, four int flags, three boolean flags and a text
 * value. Every accessor reads or writes its field directly, with no checks or derived values.
 * gender, phone, the four int flags and buttontext are declared among the methods rather than at
 * the top, and Java gives the accessors the same behaviour either way. Unlike MatchDataBean, this
 * class does not implement Serializable.
 */
package com.velvatro.yilusfc.model;

public class OrderListBean {

    private String passenger_id;
    private String nick_name;
    private String head_image_url;
    private String passenger_count;
    private String estimate_price;
    private String estimate_depart_date;
    private String estimate_depart_time;
    private String estimate_departure;
    private double estimate_dep_longitude;
    private double estimate_dep_latitude;
    private String estimate_destination;
    private double estimate_dest_longitude;
    private double estimate_dest_latitude;
    private int order_status;
    /**
     * The three booleans default to false and use is-prefixed getters, the JavaBeans form for
     * boolean properties. Property names taken from the accessors therefore match the field names.
     */
    private boolean lahei;
    private boolean guanzhu;
    private boolean zan;
    /**
     * order_id has the same type here as in the nested MeTripDrv OrderListBean, so it copies
     * directly between the two.
     */
    private String order_id;
    private String area_code;

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    /**
     * phone is declared further down the class. This getter returns null until setPhone runs.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPassenger_id() {
        return passenger_id;
    }

    public void setPassenger_id(String passenger_id) {
        this.passenger_id = passenger_id;
    }

    public String getPassenger_count() {
        return passenger_count;
    }

    public void setPassenger_count(String passenger_count) {
        this.passenger_count = passenger_count;
    }

    /**
     * gender is an int and reads 0 when unset. MatchDataBean.driver_gender is also an int, so a
     * value passes between them without conversion.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    private int gender;
    private String phone;

    public int getDriver_thumbup_flag() {
        return driver_thumbup_flag;
    }

    public void setDriver_thumbup_flag(int driver_thumbup_flag) {
        this.driver_thumbup_flag = driver_thumbup_flag;
    }

    public int getPassenger_thumbup_flag() {
        return passenger_thumbup_flag;
    }

    public void setPassenger_thumbup_flag(int passenger_thumbup_flag) {
        this.passenger_thumbup_flag = passenger_thumbup_flag;
    }

    public int getDriver_white_passenger() {
        return driver_white_passenger;
    }

    public void setDriver_white_passenger(int driver_white_passenger) {
        this.driver_white_passenger = driver_white_passenger;
    }

    public int getDriver_black_passenger() {
        return driver_black_passenger;
    }

    public void setDriver_black_passenger(int driver_black_passenger) {
        this.driver_black_passenger = driver_black_passenger;
    }

    /**
     * These four int flags are separate from the three boolean fields above. The class never
     * updates one set from the other, so a caller that needs them to agree must set both.
     */
    private int driver_thumbup_flag;
    private int passenger_thumbup_flag;
    private int driver_white_passenger;
    private int driver_black_passenger;
    public String getEstimate_price() {
        return estimate_price;
    }

    public void setEstimate_price(String estimate_price) {
        this.estimate_price = estimate_price;
    }

    public String getEstimate_depart_date() {
        return estimate_depart_date;
    }

    public void setEstimate_depart_date(String estimate_depart_date) {
        this.estimate_depart_date = estimate_depart_date;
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

    public double getEstimate_dep_longitude() {
        return estimate_dep_longitude;
    }

    public void setEstimate_dep_longitude(double estimate_dep_longitude) {
        this.estimate_dep_longitude = estimate_dep_longitude;
    }

    public double getEstimate_dep_latitude() {
        return estimate_dep_latitude;
    }

    public void setEstimate_dep_latitude(double estimate_dep_latitude) {
        this.estimate_dep_latitude = estimate_dep_latitude;
    }

    public String getEstimate_destination() {
        return estimate_destination;
    }

    public void setEstimate_destination(String estimate_destination) {
        this.estimate_destination = estimate_destination;
    }

    public double getEstimate_dest_longitude() {
        return estimate_dest_longitude;
    }

    public void setEstimate_dest_longitude(double estimate_dest_longitude) {
        this.estimate_dest_longitude = estimate_dest_longitude;
    }

    public double getEstimate_dest_latitude() {
        return estimate_dest_latitude;
    }

    public void setEstimate_dest_latitude(double estimate_dest_latitude) {
        this.estimate_dest_latitude = estimate_dest_latitude;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    /**
     * A free-form String with no default; it stays null until setButtontext is called.
     */
    private String buttontext ;

    public String getButtontext() {
        return buttontext;
    }

    public void setButtontext(String buttontext) {
        this.buttontext = buttontext;
    }
    public boolean isZan() {
        return zan;
    }

    public void setZan(boolean zan) {
        this.zan = zan;
    }

    public boolean isGuanzhu() {
        return guanzhu;
    }

    public void setGuanzhu(boolean guanzhu) {
        this.guanzhu = guanzhu;
    }

    public boolean isLahei() {
        return lahei;
    }

    public void setLahei(boolean lahei) {
        this.lahei = lahei;
    }
}
