/*
 * Builds the body of a driver route submission. It holds top-level route fields (names, start and
 * end text with coordinates, a time window, seat count, user id and page number) plus a list of
 * lines. Each line nests boarding, alighting and way-point lists, and a list of sections that
 * carry their own endpoints and way points. Every list field starts as an empty ArrayList, so a
 * caller can append through a getter at once without creating lists first. The whole tree
 * implements Serializable, so for Java serialization to succeed the PointsListBean elements must
 * be serializable too.
 */
package com.velvatro.yilusfc.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Mutable request object filled through setters. Nothing here checks that the time window,
 * coordinates or seat count are consistent.
 */
public class DrvRouteRequest implements Serializable{

    private String route_id;
    private String route_name;
    private String departure;
    private String destination;
    private double dep_longitude;
    private double dep_latitude;
    private double dest_longitude;
    private double dest_latitude;
    /**
     * The begin and end of the departure window are unparsed strings, and nothing here checks that
     * begin comes before end.
     */
    private String depart_begin_time;
    private String depart_end_time;
    /**
     * Seat count is a String here, unlike the int in DriverInfoResponse's route list.
     */
    private String seat_count;
    private String user_id;
    /**
     * Paging index with no base stated here; it is 0 until set.
     */
    private int page;
    /**
     * Starts as an empty list, so getLine_list() returns null only after setLine_list(null) is
     * called.
     */
    private List<LineListBean> line_list =new ArrayList<>();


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

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getRoute_name() {
        return route_name;
    }

    public void setRoute_name(String route_name) {
        this.route_name = route_name;
    }

    public String getSeat_count() {
        return seat_count;
    }

    public void setSeat_count(String seat_count) {
        this.seat_count = seat_count;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns the live list, so adding LineListBean instances to the returned list puts them in
     * the request without calling the setter.
     */
    public List<LineListBean> getLine_list() {
        return line_list;
    }

    /**
     * Replaces the list reference entirely. Passing null discards the non-null default, and a
     * later getLine_list().add(...) then throws NullPointerException.
     */
    public void setLine_list(List<LineListBean> line_list) {
        this.line_list = line_list;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getRoute_id() {
        return route_id;
    }

    public void setRoute_id(String route_id) {
        this.route_id = route_id;
    }

    /**
     * One line of the route. The geton and getoff types are plain ints defaulting to 0, and the
     * four list fields start empty and are independent of one another.
     */
    public static class LineListBean implements Serializable {

        /**
         * Line length is kept as text, with no unit or numeric format enforced.
         */
        private String line_mile;
        private String line_name;
        private int getoff_type;
        private int geton_type;
        private List<PointsListBean> getoff_points_list = new ArrayList<>();
        private List<PointsListBean> geton_points_list = new ArrayList<>();
        private List<SectionListBean> section_list = new ArrayList<>();
        /**
         * This line-level way-point list is separate from each SectionListBean's own
         * way_points_list, so filling one does not fill the other.
         */
        private List<PointsListBean> way_points_list = new ArrayList<>();


        public int getGetoff_type() {
            return getoff_type;
        }

        public void setGetoff_type(int getoff_type) {
            this.getoff_type = getoff_type;
        }

        public int getGeton_type() {
            return geton_type;
        }

        public void setGeton_type(int geton_type) {
            this.geton_type = geton_type;
        }

        public String getLine_mile() {
            return line_mile;
        }

        public void setLine_mile(String line_mile) {
            this.line_mile = line_mile;
        }

        public String getLine_name() {
            return line_name;
        }

        public void setLine_name(String line_name) {
            this.line_name = line_name;
        }

        public List<PointsListBean> getGetoff_points_list() {
            return getoff_points_list;
        }

        public void setGetoff_points_list(List<PointsListBean> getoff_points_list) {
            this.getoff_points_list = getoff_points_list;
        }

        public List<PointsListBean> getGeton_points_list() {
            return geton_points_list;
        }

        public void setGeton_points_list(List<PointsListBean> geton_points_list) {
            this.geton_points_list = geton_points_list;
        }

        public List<SectionListBean> getSection_list() {
            return section_list;
        }

        public void setSection_list(List<SectionListBean> section_list) {
            this.section_list = section_list;
        }

        public List<PointsListBean> getWay_points_list() {
            return way_points_list;
        }

        public void setWay_points_list(List<PointsListBean> way_points_list) {
            this.way_points_list = way_points_list;
        }

        /**
         * A section inside a line, with its own start and end names and coordinates. section_type
         * and section_interval are ints with no range checked, and both default to 0.
         */
        public static class SectionListBean implements Serializable {

            private int section_type;
            private int section_interval;
            private double dep_latitude;
            private double dep_longitude;
            private String departure;
            private double dest_latitude;
            private double dest_longitude;
            private String destination;
            /**
             * Empty by default, so a section built without way points holds an empty list rather
             * than null.
             */
            private List<PointsListBean> way_points_list = new ArrayList<>();


            public int getSection_type() {
                return section_type;
            }

            public void setSection_type(int section_type) {
                this.section_type = section_type;
            }

            public int getSection_interval() {
                return section_interval;
            }

            public void setSection_interval(int section_interval) {
                this.section_interval = section_interval;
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

            public String getDeparture() {
                return departure;
            }

            public void setDeparture(String departure) {
                this.departure = departure;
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

            public String getDestination() {
                return destination;
            }

            public void setDestination(String destination) {
                this.destination = destination;
            }

            public List<PointsListBean> getWay_points_list() {
                return way_points_list;
            }

            public void setWay_points_list(List<PointsListBean> way_points_list) {
                this.way_points_list = way_points_list;
            }
        }
    }
}
