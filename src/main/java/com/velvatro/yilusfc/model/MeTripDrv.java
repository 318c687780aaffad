/*
 * Models a paged response: an int code, a message and a DataBean that carries paging counters and
 * a list of ListBean entries, each holding its own list of nested OrderListBean entries. Callers
 * reach the innermost records by walking getData(), then getList(), then each entry's
 * getOrder_list(). Any link that was never set returns null, so each step needs a null check.
 * Every accessor stores or returns its field directly with no validation, copying or derived
 * values, and unlike MatchDataBean none of these classes implements Serializable.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * code and msg are kept exactly as received. The class gives no meaning to any code value, so
 * deciding the outcome from it is left to the caller.
 */
public class MeTripDrv {

    private int code;
    private String msg;
    /**
     * Defaults to null, and getData() returns null until setData runs.
     */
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

    /**
     * Static nested class, so its instances exist apart from any MeTripDrv and are attached only
     * through setData.
     */
    public static class DataBean {

        /**
         * The five paging ints are independent fields. Nothing recomputes pages from total and
         * pageSize or checks size against list.size(), so mismatched values are stored as given,
         * and each one reads 0 when never set.
         */
        private int pageNum;
        private int pageSize;
        private int size;
        private int total;
        private int pages;
        /**
         * Kept by reference: getList() returns the same List instance handed to setList, or null
         * if none was set.
         */
        private List<ListBean> list;

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry of the paged list. It pairs route fields with its own order_list, so a single
         * entry can carry several order records.
         */
        public static class ListBean {

            /**
             * The identifiers are Strings, so comparing two entries needs equals() rather than ==,
             * which compares references.
             */
            private String pub_route_id;
            private String pub_line_id;
            private String route_name;
            private String line_name;
            /**
             * The date and time fields are plain Strings and are never parsed here. Their format
             * is whatever the setter received, and any comparison between them is lexical unless
             * the caller parses them first.
             */
            private String depart_date;
            private String depart_begin_time;
            private String depart_end_time;
            private String departure;
            /**
             * Coordinates are doubles that default to 0.0. An unset value reads as 0.0 and cannot
             * be told apart from a real zero.
             */
            private double dep_longitude;
            private double dep_latitude;
            private String destination;
            private double dest_longitude;
            private double dest_latitude;
            /**
             * A String here but a double in MatchDataBean, so a value moved between the two needs
             * explicit parsing or formatting.
             */
            private String estimate_price;
            /**
             * An int with no range check; the class assigns no meaning to any value.
             */
            private int route_status;
            /**
             * Inside ListBean, the simple name OrderListBean resolves to the nested class below,
             * because a member type shadows the same-package top-level class of that name. Code
             * outside must write MeTripDrv.DataBean.ListBean.OrderListBean to get this one.
             */
            private List<OrderListBean> order_list;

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

            public String getRoute_name() {
                return route_name;
            }

            public void setRoute_name(String route_name) {
                this.route_name = route_name;
            }

            public String getLine_name() {
                return line_name;
            }

            public void setLine_name(String line_name) {
                this.line_name = line_name;
            }

            public String getDepart_date() {
                return depart_date;
            }

            public void setDepart_date(String depart_date) {
                this.depart_date = depart_date;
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

            public String getEstimate_price() {
                return estimate_price;
            }

            public void setEstimate_price(String estimate_price) {
                this.estimate_price = estimate_price;
            }

            public int getRoute_status() {
                return route_status;
            }

            public void setRoute_status(int route_status) {
                this.route_status = route_status;
            }

            /**
             * Returns the stored reference, or null if none was set. A for-each over it throws
             * NullPointerException for an entry whose list was never supplied.
             */
            public List<OrderListBean> getOrder_list() {
                return order_list;
            }

            public void setOrder_list(List<OrderListBean> order_list) {
                this.order_list = order_list;
            }

            /**
             * Not the top-level com.velvatro.yilusfc.model.OrderListBean. It has the same simple
             * name, but this nested type lacks passenger_id, gender, phone, area_code and the
             * thumb-up and white/black flags, and neither type can be assigned to the other. Code
             * that imports both has to name one by its full path.
             */
            public static class OrderListBean {

                /**
                 * The text fields default to null until their setters run.
                 */
                private String order_id;
                private String nick_name;
                private String head_image_url;
                /**
                 * passenger_count and estimate_price are Strings here, as they are in the
                 * top-level OrderListBean, so these two fields copy across without conversion.
                 */
                private String passenger_count;
                private String estimate_price;
                private String estimate_depart_date;
                private String estimate_depart_time;
                private String estimate_departure;
                /**
                 * The estimate_ coordinates are doubles, and unset ones read as 0.0.
                 */
                private double estimate_dep_longitude;
                private double estimate_dep_latitude;
                private String estimate_destination;
                private double estimate_dest_longitude;
                private double estimate_dest_latitude;
                /**
                 * A plain int; no constant or check in this class limits its values.
                 */
                private int order_status;

                public String getOrder_id() {
                    return order_id;
                }

                public void setOrder_id(String order_id) {
                    this.order_id = order_id;
                }

                /**
                 * The accessors follow a different order from the field declarations; that order
                 * has no effect on behaviour.
                 */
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

                public String getPassenger_count() {
                    return passenger_count;
                }

                public void setPassenger_count(String passenger_count) {
                    this.passenger_count = passenger_count;
                }

            }
        }
    }
}
