/*
 * Lists extra preference entries, each with a circular icon loaded by Glide, a name, and a switch
 * that is on when the entry's value is 1. The isshow flag given at construction decides for every
 * row whether the switch is visible or gone. Tapping a switch posts that row's
 * ExtraConfigPreferenceBean on RxBus so a subscriber can react. The adapter itself never changes
 * the bean's value.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.eggsy.rxbus.RxBus;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.ExtraConfigPreferenceBean;

import java.util.List;

public class PreferencesOtherAdapter extends BaseAdapter {
    private List<ExtraConfigPreferenceBean> Preference;
    private Context context;
    /**
     * Fixed for the adapter's life, since nothing here reassigns it; showing or hiding switches
     * takes a new adapter.
     */
    private boolean isshow;

    public PreferencesOtherAdapter(Context context, List<ExtraConfigPreferenceBean> Preference, boolean isshow) {
        this.Preference = Preference;
        this.context = context;
        this.isshow = isshow;

    }
    @Override
    public int getCount() {
        return Preference.size();
    }
    @Override
    public Object getItem(int i) {
        return Preference.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_preferencesother, null);//1、找到item的布局
            holder.imgv_mark = convertView.findViewById(R.id.imgv_mark);               //2、findViewById
            holder.tv_markname = convertView.findViewById(R.id.tv_markname);
            holder.sw_value = convertView.findViewById(R.id.sw_value);
            convertView.setTag(holder);    //设置一个标签
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row keeps its last visibility; GONE also gives up
        // the switch's space in the row.
        if (isshow==true){
            holder.sw_value.setVisibility(View.VISIBLE);
        }else {
            holder.sw_value.setVisibility(View.GONE);
        }

        holder.tv_markname.setText(Preference.get(position).getPreference_name());
        // Only a value of exactly 1 turns the switch on; 0 or any other value leaves it off.
        if (Preference.get(position).getPreference_value()==1){
            holder.sw_value.setChecked(true);
        }else {
            holder.sw_value.setChecked(false);
        }
        // circleCropTransform crops the loaded image to a circle, and loading into the same
        // ImageView replaces any earlier request a recycled row still had pending.
        Glide.with(context).load( Preference.get(position).getPreference_image_url()).apply(RequestOptions.circleCropTransform()).into(holder.imgv_mark);
        // A new listener is set on each bind so the posted bean matches the row's current
        // position. The bean is posted unchanged, so its value still reflects the state before the
        // tap.
        holder.sw_value.setOnClickListener(view -> {
            RxBus.post(Preference.get(position));
        });


        return convertView;
    }

    public static class ViewHolder {
        ImageView imgv_mark;
        TextView tv_markname;
        Switch sw_value;
    }
}
