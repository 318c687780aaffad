/*
 * Models a detailed route reply on three levels. The code and message wrap a DataBean with route
 * status, driver id, start and end coordinates, an order list and a list of PubLineListBean lines.
 * Each line has typed boarding and drop-off point lists, way points, and PubSectionListBean
 * sections with their own way points. Every class only stores values, so any list may be null or
 * empty and every int or double reads 0 when absent. Drawing the route means walking data, each
 * line and its point and section lists, checking each for null.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of findDetailPubRoute, startRoute, endRoute, refuseRoute and cancelOrder.
 */
public class PubRouteResponse {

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
         * This class does not define the values of the route status, and an absent value reads as
         * 0.
         */
        private int route_status;
        private String driver_id;
        /**
         * The start and end coordinates are primitive doubles, so a reply without them yields
         * pairs of 0.0 instead of null.
         */
        private double dep_latitude;
        private double dep_longitude;
        private double dest_latitude;
        private double dest_longitude;
        /**
         * The element type OrderListBean is declared outside this class, and the list is null
         * until set.
         */
        private List<OrderListBean> order_list;
        private List<PubLineListBean> pub_line_list;

        public int getRoute_status() {
            return route_status;
        }

        public void setRoute_status(int route_status) {
            this.route_status = route_status;
        }

        public String getDriver_id() {
            return driver_id;
        }

        public void setDriver_id(String driver_id) {
            this.driver_id = driver_id;
        }

        public double getDep_latitude() {
            return dep_latitude;
        }

        public void setDep_latitude(double dep_latitude) {
            this.dep_latitude = dep_latitude;
        }

        public double getDep_longitude() {
            return dep_longitude;
        }

        public void setDep_longitude(double dep_longitude) {
            this.dep_longitude = dep_longitude;
        }

        public double getDest_latitude() {
            return dest_latitude;
        }

        public void setDest_latitude(double dest_latitude) {
            this.dest_latitude = dest_latitude;
        }

        public double getDest_longitude() {
            return dest_longitude;
        }

        public void setDest_longitude(double dest_longitude) {
            this.dest_longitude = dest_longitude;
        }

        public List<OrderListBean> getOrder_list() {
            return order_list;
        }

        public void setOrder_list(List<OrderListBean> order_list) {
            this.order_list = order_list;
        }

        public List<PubLineListBean> getPub_line_list() {
            return pub_line_list;
        }

        public void setPub_line_list(List<PubLineListBean> pub_line_list) {
            this.pub_line_list = pub_line_list;
        }

        public static class PubLineListBean {

            /**
             * Boarding and drop-off each pair an int type with a point list; the meaning of the
             * type values is not defined here.
             */
            private int geton_type;
            private List<GetonPointsListBean> geton_points_list;
            private int getoff_type;
            /**
             * Drop-off points reuse GetonPointsListBean instead of a class of their own, so both
             * ends share one lat/lon shape and one loop can read either.
             */
            private List<GetonPointsListBean> getoff_points_list;
            private List<WayPointsListBean> way_points_list;
            /**
             * Sections split the line into typed stretches, each with its own way points, separate
             * from the line-level way_points_list above.
             */
            private List<PubSectionListBean> pub_section_list;

            public int getGeton_type() {
                return geton_type;
            }

            public void setGeton_type(int geton_type) {
                this.geton_type = geton_type;
            }

            public List<GetonPointsListBean> getGeton_points_list() {
                return geton_points_list;
            }

            public void setGeton_points_list(List<GetonPointsListBean> geton_points_list) {
                this.geton_points_list = geton_points_list;
            }

            public int getGetoff_type() {
                return getoff_type;
            }

            public void setGetoff_type(int getoff_type) {
                this.getoff_type = getoff_type;
            }

            public List<GetonPointsListBean> getGetoff_points_list() {
                return getoff_points_list;
            }

            public void setGetoff_points_list(List<GetonPointsListBean> getoff_points_list) {
                this.getoff_points_list = getoff_points_list;
            }

            public List<WayPointsListBean> getWay_points_list() {
                return way_points_list;
            }

            public void setWay_points_list(List<WayPointsListBean> way_points_list) {
                this.way_points_list = way_points_list;
            }

            public List<PubSectionListBean> getPub_section_list() {
                return pub_section_list;
            }

            public void setPub_section_list(List<PubSectionListBean> pub_section_list) {
                this.pub_section_list = pub_section_list;
            }

            /**
             * Holds a coordinate pair with no address text; both values default to 0.0.
             */
            public static class GetonPointsListBean {

                private double lat;
                private double lon;

                public double getLat() {
                    return lat;
                }

                public void setLat(double lat) {
                    this.lat = lat;
                }

                public double getLon() {
                    return lon;
                }

                public void setLon(double lon) {
                    this.lon = lon;
                }
            }

            /**
             * Has the same two fields as GetonPointsListBean but is a separate type, so a list of
             * one cannot be assigned to a list of the other without copying.
             */
            public static class WayPointsListBean {

                private double lat;
                private double lon;

                public double getLat() {
                    return lat;
                }

                public void setLat(double lat) {
                    this.lat = lat;
                }

                public double getLon() {
                    return lon;
                }

                public void setLon(double lon) {
                    this.lon = lon;
                }
            }

            /**
             * Holds one stretch of the line as a type code and the way points along it; those way
             * points use WayPointsListBean, the same type as the line-level list.
             */
            public static class PubSectionListBean {

                /**
                 * 11 boarding section, 22 drop-off section.
                 */
                private int section_type;
                private List<WayPointsListBean> way_points_list;

                public int getSection_type() {
                    return section_type;
                }

                public void setSection_type(int section_type) {
                    this.section_type = section_type;
                }

                /**
                 * This is null until set, so a caller drawing a section skips it when null or
                 * empty rather than drawing a path with no points.
                 */
                public List<WayPointsListBean> getWay_points_list() {
                    return way_points_list;
                }

                public void setWay_points_list(List<WayPointsListBean> way_points_list) {
                    this.way_points_list = way_points_list;
                }
            }
        }
    }
}
