/*
 * Shows waypoint addresses in numbered rows that use the item_addressname layout, each with a
 * delete icon. A tap on the icon sends the zero-based row index as an Integer over RxBus and
 * changes nothing locally. The receiver has to remove the entry and refresh. A ViewHolder in the
 * row's tag saves repeated view lookups when rows are recycled.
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

public class RouteStrAdapter extends BaseAdapter {
    private List<PointsListBean> waypoint;
    private Context context;

    public RouteStrAdapter(Context context, List<PointsListBean> waypoint) {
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

        // Displays index plus one, e.g. the third row, at position 2, reads 3.
        holder.tv_addressid.setText(String.valueOf(position+1));
        holder.addressname.setText(waypoint.get(position).getAddress());
        // Rebound each time so the posted index is the row's current one; the receiver must apply
        // it to this adapter's list.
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
