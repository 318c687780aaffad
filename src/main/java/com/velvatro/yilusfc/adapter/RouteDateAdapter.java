/*
 * Fills a grid of trip dates, each a button labelled with its departure date. Dates of type 1 get
 * an orange background and all others a blue one, with white text in both cases. Recycled cells
 * keep the button in a ViewHolder tag. Because background, color and text are all set on every
 * bind, no earlier date's look carries over.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.TripDate;

import java.util.List;

public class RouteDateAdapter extends BaseAdapter {
    private List<TripDate.DataBean> date;
    private Context context;

    public RouteDateAdapter(Context context, List<TripDate.DataBean> date) {
        this.date = date;
        this.context = context;
    }

    @Override
    public int getCount() {
        return date.size();
    }
    @Override
    public Object getItem(int i) {
        return date.get(i);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_date, null);//1、找到item的布局
            holder.btn_date = convertView.findViewById(R.id.btn_date);               //2、findViewById

            convertView.setTag(holder);    //设置一个标签
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only a type of exactly 1 picks orange; 0 or any other type falls through to blue.
        if (date.get(position).getType()==1){
            holder.btn_date.setBackground(context.getResources().getDrawable(R.drawable.orangebackground));
            holder.btn_date.setTextColor(context.getResources().getColor(R.color.white_FFFFFFFF));
        }else {
            holder.btn_date.setBackground(context.getResources().getDrawable(R.drawable.btn_blue));
            holder.btn_date.setTextColor(context.getResources().getColor(R.color.white_FFFFFFFF));
        }
        holder.btn_date.setText(date.get(position).getDepart_date());

        return convertView;
    }
    /**
     * Holds the single date button so rebinding a recycled cell avoids another lookup.
     */
    public static class ViewHolder {
        Button btn_date;

    }
}
