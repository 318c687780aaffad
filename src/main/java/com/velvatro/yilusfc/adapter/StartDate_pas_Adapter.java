/*
 * Fills a grid of estimated departure dates. Each cell is a TextView whose text TimeUtil.Day
 * builds from the parsed date's time in milliseconds and its format3 form. The ischeck flag picks
 * blue bold text for a selected date and gray plain text otherwise. TimeUtil.format1 must parse
 * the bean's date string. If it throws ParseException, the stack trace is printed and the cell
 * keeps whatever text it last showed.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.TotalDetailListBean;
import com.velvatro.yilusfc.tools.TimeUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class StartDate_pas_Adapter extends BaseAdapter {
    private List<TotalDetailListBean> datelist;

    private Context context;

    public StartDate_pas_Adapter(Context context, List<TotalDetailListBean> datelist) {
        this.datelist = datelist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datelist.size();
    }

    @Override
    public Object getItem(int i) {
        return datelist.get(i);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_startdate, null);//1、找到item的布局
            holder.tv_date = convertView.findViewById(R.id.tv_date);               //2、findViewById
            convertView.setTag(holder);    //设置一个标签
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // Color and weight are set before parsing, so they apply even when the date fails to
            // parse.
            if (datelist.get(position).isIscheck()==true){
                holder.tv_date.setTextColor(context.getResources().getColor(R.color.blue_FF008CE6));
                // Fake bold is added to the flags here and taken off again for an unchecked date,
                // as a row that showed a checked date may be bound again.
                holder.tv_date.setPaintFlags(holder.tv_date.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);// 设置粗体
            }else {
                holder.tv_date.setTextColor(context.getResources().getColor(R.color.gray_BBBBBB));
                holder.tv_date.setPaintFlags(holder.tv_date.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
            }
            // The string is parsed here for its milliseconds and parsed again on the next line so
            // that format3 can reformat it as TimeUtil.Day's second argument.
            Date date1=TimeUtil.format1.parse(datelist.get(position).getEstimate_depart_date());
            holder.tv_date.setText(TimeUtil.Day(date1.getTime(),TimeUtil.format3.format(TimeUtil.format1.parse(datelist.get(position).getEstimate_depart_date()))));
        } catch (ParseException e) {
            e.printStackTrace();
        }




        return convertView;
    }

    /**
     * Holds the date TextView so recycled cells skip findViewById.
     */
    public static class ViewHolder {
        TextView tv_date;


    }
}
