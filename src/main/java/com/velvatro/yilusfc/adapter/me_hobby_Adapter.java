/*
 * Shows departure dates as buttons in a grid from item_grid_date, styling each by its checked
 * flag: a blue frame and blue text when checked, the hobby frame and gray text otherwise. The flag
 * is read from the PasDateBean on every bind, so toggling a bean and calling notifyDataSetChanged
 * restyles its button. This adapter sets no click handling itself.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.PasDateBean;

import java.util.List;

public class me_hobby_Adapter extends BaseAdapter {
    /**
     * Each bean supplies the date text and the checked flag; the list is read live on every bind.
     */
    private List<PasDateBean> date;
    private Context context;
    public me_hobby_Adapter(Context context, List<PasDateBean> date) {
        this.date = date;
        this.context = context;
        }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public Object getItem(int position) {
        return date.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_date, null);
            holder.btn_date = convertView.findViewById(R.id.btn_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the background and the text color, so a recycled button never keeps
        // the previous date's style.
        if (date.get(position).isIscheck()){
            holder.btn_date.setBackground(context.getResources().getDrawable(R.drawable.kuang_blue));
            holder.btn_date.setTextColor(context.getResources().getColor(R.color.blue_FF008CE6));
        }else {
            holder.btn_date.setBackground(context.getResources().getDrawable(R.drawable.hobby_kuang));
            holder.btn_date.setTextColor(context.getResources().getColor(R.color.gray_999999));
        }
        holder.btn_date.setText(date.get(position).getDepart_date());
        return convertView;
        }

    public static class ViewHolder {
        Button btn_date;
        }
    }
