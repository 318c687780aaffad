/*
 * Holds references to three Android views: an avatar view and two text views. It keeps those views
 * reachable for as long as this object is reachable.
 */
package com.velvatro.yilusfc.model;

import agency.tango.android.avatarview.views.AvatarView;

import android.widget.TextView;

public class trip_temp {
    /**
     * Null until setImg is called. There is no logic here to fill the view.
     */
    private AvatarView img;
    private TextView count;
    private TextView price;

    public AvatarView getImg() {
        return img;
    }

    public void setImg(AvatarView img) {
        this.img = img;
    }

    public TextView getCount() {
        return count;
    }

    public void setCount(TextView count) {
        this.count = count;
    }

    public TextView getPrice() {
        return price;
    }

    public void setPrice(TextView price) {
        this.price = price;
    }
}
