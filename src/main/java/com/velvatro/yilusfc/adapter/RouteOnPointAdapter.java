/*
 * Lists route waypoints by address, numbered from 1, each with a delete icon. Tapping the icon
 * posts that row's zero-based position as an Integer on RxBus. Removing the point and refreshing
 * are left to whatever handles the event. Row views are reused through a ViewHolder kept in the
 * tag.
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
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.PointsListBean;

import java.util.List;

public class RouteOnPointAdapter extends BaseAdapter {
    private List<PointsListBean> waypoint;
    private Context context;

    public RouteOnPointAdapter(Context context, List<PointsListBean> waypoint) {
        this.waypoint = waypoint;
        this.context = context;
    }

    @Override
    public int getCount() {
        return waypoint.size();
    }
    @Override
    public Object getItem(int i) {
        return waypoint.get(i);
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

        // Position 0 shows as 1, so numbers follow the current list order and shift after a
        // removal and refresh.
        holder.tv_addressid.setText(String.valueOf(position+1));
        holder.addressname.setText(waypoint.get(position).getAddress());
        // The event holds only an index, so it matches the list only as it was when the row was
        // last bound.
        holder.imgv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RxBus.post(position);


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
