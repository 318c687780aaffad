package com.velvatro.yilusfc.model;

/**
 * A date offered for booking; the profile editor also keeps hobby labels in it.
 */
public class PasDateBean {

    private String depart_date;
    /**
     * 1 can be booked, 2 cannot.
     */
    private int type;
    /**
     * Client state only.
     */
    private boolean ischeck;

    public String getDepart_date() {
        return depart_date;
    }

    public void setDepart_date(String depart_date) {
        this.depart_date = depart_date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
