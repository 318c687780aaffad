/*
 * Shows one Button per PasDateBean with its departure date. The button's background and text color
 * depend on the bean's type and check flag. Rows come from item_grid_date and reuse a ViewHolder
 * stored in the view's tag when a recycled view is passed in.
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

public class Date_pas_Adapter extends BaseAdapter {
    private List<PasDateBean> date;
    private Context context;
    public Date_pas_Adapter(Context context, List<PasDateBean> date) {
        this.date=date;
        this.context=context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_grid_date,null);
            holder.btn_date=convertView.findViewById(R.id.btn_date);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }

        // Type 2 takes precedence, so a type 2 date shows btn_faild with white text even when
        // isIscheck is true. For any other type, checked dates show btn_blue with white text and
        // unchecked ones show kuang with gray_999999 text.
        if (date.get(position).getType() == 2) {//类型2显示灰色背景
            holder.btn_date.setBackground(context.getResources().getDrawable(R.drawable.btn_faild));
            holder.btn_date.setTextColor(context.getResources().getColor(R.color.white_FFFFFFFF));
        }else {
            // Both branches set the background and the text color, so a reused button never keeps
            // the previous date's style.
            if (date.get(position).isIscheck()) {//选中则蓝色
                holder.btn_date.setBackground(context.getResources().getDrawable(R.drawable.btn_blue));
                holder.btn_date.setTextColor(context.getResources().getColor(R.color.white_FFFFFFFF));
            } else {//否则灰色
                holder.btn_date.setBackground(context.getResources().getDrawable(R.drawable.kuang));
                holder.btn_date.setTextColor(context.getResources().getColor(R.color.gray_999999));
            }
        }

        // The date text is set for every row, after the styling.
        holder.btn_date.setText(date.get(position).getDepart_date());

        return convertView;
    }

    public static class ViewHolder{
        Button btn_date;
    }
}
