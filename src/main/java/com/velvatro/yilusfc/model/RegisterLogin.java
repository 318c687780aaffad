/*
 * Carries the shared reply of the account calls: a status code and message around the user's id
 * and nick name, two route counters, an authentication status, and two "under way" records for an
 * order and a published route. Each nested bean is a plain holder with getters and setters.
 * Callers read the under-way records to decide whether something is still in progress, comparing
 * the id with "0" rather than testing for null.
 */
package com.velvatro.yilusfc.model;

/**
 * Response of login, register, resetPwd and sendVerifyCode. under_way_order and under_way_pub_route
 * are always sent, with id "0" when nothing is under way.
 */
public class RegisterLogin {

    /**
     * Defaults to 0 when absent, because it is a primitive.
     */
    private int code;
    private String msg;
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

    public static class DataBean {

        /**
         * Kept as a String even though it is an identifier, so it passes unchanged into request
         * bodies that also hold user_id as a String.
         */
        private String user_id;
        private String nick_name;
        /**
         * Both route counters are ints, so a missing key reads as 0 and cannot be told apart from
         * a real count of zero.
         */
        private int driver_added_route;
        private int passenger_added_route;
        /**
         * Null if the reply lacks an auth object, so check it before calling getAuth_status.
         */
        private AuthBean auth;
        /**
         * Always present, according to the class comment, so "nothing under way" shows up as
         * order_id "0" and not as a null bean.
         */
        private UnderWayOrderBean under_way_order;
        private UnderWayPubRouteBean under_way_pub_route;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public int getDriver_added_route() {
            return driver_added_route;
        }

        public void setDriver_added_route(int driver_added_route) {
            this.driver_added_route = driver_added_route;
        }

        public int getPassenger_added_route() {
            return passenger_added_route;
        }

        public void setPassenger_added_route(int passenger_added_route) {
            this.passenger_added_route = passenger_added_route;
        }

        public AuthBean getAuth() {
            return auth;
        }

        public void setAuth(AuthBean auth) {
            this.auth = auth;
        }

        public UnderWayOrderBean getUnder_way_order() {
            return under_way_order;
        }

        public void setUnder_way_order(UnderWayOrderBean under_way_order) {
            this.under_way_order = under_way_order;
        }

        public UnderWayPubRouteBean getUnder_way_pub_route() {
            return under_way_pub_route;
        }

        public void setUnder_way_pub_route(UnderWayPubRouteBean under_way_pub_route) {
            this.under_way_pub_route = under_way_pub_route;
        }

        public static class AuthBean {

            /**
             * Int status whose values are not defined in this class; an absent key reads as 0.
             */
            private int auth_status;

            public int getAuth_status() {
                return auth_status;
            }

            public void setAuth_status(int auth_status) {
                this.auth_status = auth_status;
            }
        }

        public static class UnderWayOrderBean {

            private String order_id;
            /**
             * Read together with order_id; when the id is "0" this status has no order to
             * describe.
             */
            private int order_status;

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public int getOrder_status() {
                return order_status;
            }

            public void setOrder_status(int order_status) {
                this.order_status = order_status;
            }
        }

        public static class UnderWayPubRouteBean {

            /**
             * Route and line ids travel as a pair, and the same pair appears in TripDate entries.
             */
            private String pub_route_id;
            private String pub_line_id;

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
        }
    }
}
