/*
 * Lists the lines of a route request, each row numbered from 1, showing the line name, with a
 * delete icon. Clicking the icon posts the row's zero-based position as an Integer on RxBus and
 * logs it. The adapter removes nothing itself, so whatever handles the event must change the list
 * and refresh. Views are reused through a ViewHolder stored in the tag.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eggsy.rxbus.RxBus;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.DrvRouteRequest;

import java.util.List;

public class RouteAdapter extends BaseAdapter {
    private List<DrvRouteRequest.LineListBean> line;
    private Context context;

    public RouteAdapter(Context context, List<DrvRouteRequest.LineListBean> line) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_addressname, null);//1、找到item的布局
            holder.addressname = convertView.findViewById(R.id.tv_addressname);               //2、findViewById
            holder.imgv_delete = convertView.findViewById(R.id.imgv_delete);
            holder.tv_addressid= convertView.findViewById(R.id.tv_addressid);
            convertView.setTag(holder);    //设置一个标签

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // The shown number is the position plus one, so the first row reads 1, and rows renumber
        // after a removal and refresh.
        holder.tv_addressid.setText(String.valueOf(position+1));
        holder.addressname.setText(line.get(position).getLine_name());
        // A fresh listener on each bind captures the current position, so a recycled row reports
        // its present index. The event carries only that index, so a subscriber must apply it to
        // the same list this adapter holds.
        holder.imgv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RxBus.post(position);
                ViseLog.d(position);
            }
        });

        return convertView;
    }


    public static class ViewHolder {
        TextView addressname;
        TextView tv_addressid;
        ImageView imgv_delete;

    }
}
