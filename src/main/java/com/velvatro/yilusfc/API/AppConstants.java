/*
 * Holds the server base addresses, client identifiers and relative page paths that other code
 * reads; both base addresses end with a slash.
 */
package com.velvatro.yilusfc.API;

public class AppConstants {
    //软件接口url
    public static final String URL_dev = "http://203.0.113.20:8183/car-sharing/";
    public static final String URL_test = "http://203.0.113.24:8180/car-sharing/";//测试

    static final String clientId = "android";
    static final String token = "YOUR_TOKEN";

    //h5的url
    public static final String rule = "resources/laws-zh-carsharing.html";
    public static final String kefu = "resources/hot-question-zh-carsharing.jsp";
    public static final String guide = "resources/user-guidance-zh-carsharing.html";
    public static final String pinche = "resources/carsharing-agreement-zh-carsharing.html";
    /**
     * Ends with an empty version query parameter, so a caller must append the version value after
     * it.
     */
    public static final String about = "resources/about-zh-carsharing.jsp?version=";
    public static final String yonghu = "resources/user-agreement-zh-carsharing.html";
    public static final String pointrule = "resources/integral-rule-zh-carsharing.html";
}
