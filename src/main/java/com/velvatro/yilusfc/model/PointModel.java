/*
 * Holds one geographic point with a distance, plus two int counters that callers set after
 * construction.
 */
package com.velvatro.yilusfc.model;

public class PointModel {

    /**
     * Both ints default to 0 until set, since the constructor leaves them alone.
     */
    private int index;
    private int nstep;

    public double longitude;  //经度
    public double latitude;   //纬度
    public double distance;
    /**
     * The only constructor takes longitude before latitude, so Java adds no no-argument
     * constructor.
     */
    public PointModel(double lng, double lat, double dis) {
        this.longitude = lng;
        this.latitude = lat;
        this.distance = dis;
    }

    public int getNstep() {
        return nstep;
    }

    public void setNstep(int nstep) {
        this.nstep = nstep;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
