/*
 * Shows route lines as rows with a name, a mileage with a km suffix, and a checkbox that mirrors
 * the line's ischeck flag. Rows reuse their views through a ViewHolder kept in the view tag. The
 * checkbox only reflects the model, because no listener is attached here. To change a selection,
 * code elsewhere must update ischeck on the bean and refresh the list.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.DrvRouteResponse;

import java.util.List;

public class ReleaseLineAdapter extends BaseAdapter {
    private List<DrvRouteResponse.DataBean.LineListBean> line;
    private Context context;

    public ReleaseLineAdapter(Context context, List<DrvRouteResponse.DataBean.LineListBean> line) {
        this.line = line;
        this.context = context;
    }

    @Override
    public int getCount() {
        return line.size();
    }
    @Override
    public Object getItem(int i) {
        return line.get(i);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_line, null);//1、找到item的布局
            holder.tv_line = convertView.findViewById(R.id.tv_line);               //2、findViewById
            holder.tv_distance = convertView.findViewById(R.id.tv_distance);
            holder.cb_line= convertView.findViewById(R.id.cb_line);

            convertView.setTag(holder);    //设置一个标签

        } else {

            holder = (ViewHolder) convertView.getTag();

        }
        holder.tv_line.setText(line.get(position).getLine_name());
        // The mileage is joined to the suffix, e.g. a mile value of 12 shows as 12km.
        holder.tv_distance.setText(line.get(position).getLine_mile()+"km");
        // Both branches set the box, so a recycled row never keeps the previous line's checked
        // state.
        if (line.get(position).isIscheck()){
            holder.cb_line.setChecked(true);
        }else {
            holder.cb_line.setChecked(false);
        }
        return convertView;
    }
    public static class ViewHolder {
        TextView tv_line;
        TextView tv_distance;
        CheckBox cb_line;

    }
}
