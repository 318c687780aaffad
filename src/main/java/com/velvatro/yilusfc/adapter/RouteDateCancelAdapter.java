/*
 * Fills a grid of trip dates for selection. Each button shows the departure date, and for type 1
 * dates the passenger count and fixed text appear on a line above it. Only the ischeck flag
 * decides the final look: checked dates get a blue background with white text, unchecked ones a
 * framed background with gray text. Cells reuse the button through a holder of type
 * Date_pas_Adapter.ViewHolder kept in the tag, so every recycled view given to this adapter must
 * carry that holder type.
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

public class RouteDateCancelAdapter extends BaseAdapter {
    private List<TripDate.DataBean> date;
    private Context context;

    public RouteDateCancelAdapter(Context context, List<TripDate.DataBean> date) {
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
        Date_pas_Adapter.ViewHolder holder;
        if (convertView == null) {
            holder = new Date_pas_Adapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_date, null);//1、找到item的布局
            holder.btn_date = convertView.findViewById(R.id.btn_date);               //2、findViewById

            convertView.setTag(holder);    //设置一个标签
        } else {
            holder = (Date_pas_Adapter.ViewHolder) convertView.getTag();
        }
        if (date.get(position).getType()==1){
            holder.btn_date.setBackground(context.getResources().getDrawable(R.drawable.btn_blue));
            holder.btn_date.setTextColor(context.getResources().getColor(R.color.white_FFFFFFFF));
        }
        // For type 1 the label is the passenger count, the fixed text, a newline, then the date,
        // e.g. a count of 3 puts 3 and the text on the first line and the date on the second.
        if (date.get(position).getType()==1){
            holder.btn_date.setText(date.get(position).getPassenger_count()+"人预约\n"+date.get(position).getDepart_date());
        }else {
            holder.btn_date.setText(date.get(position).getDepart_date());
        }
        // Runs last on every bind, so it sets the final background and text color and clears any
        // style a recycled cell still had.
        if (date.get(position).isIscheck()){
            holder.btn_date.setBackground(context.getResources().getDrawable(R.drawable.btn_blue));
            holder.btn_date.setTextColor(context.getResources().getColor(R.color.white_FFFFFFFF));
        }else {
            holder.btn_date.setBackground(context.getResources().getDrawable(R.drawable.kuang));
            holder.btn_date.setTextColor(context.getResources().getColor(R.color.gray_999999));
        }

        return convertView;
    }
    public static class ViewHolder {
        Button btn_date;

    }
}
