/*
 * Lists a passenger's trip orders as item_metrip_pas rows showing the estimated departure date and
 * time, departure, destination and an order status label. Rows are reused through a ViewHolder
 * kept in the view tag, and each bind rewrites the text from the bean at that position.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.MeTripPas;

import java.util.List;

public class MeTrip_pasAdapter extends BaseAdapter {

    private List<MeTripPas.DataBean.ListBean> trip;
    private Context context;

    public MeTrip_pasAdapter(Context context, List<MeTripPas.DataBean.ListBean> trip) {
        this.trip = trip;
        this.context = context;
    }

    @Override
    public int getCount() {
        return trip.size();
    }

    @Override
    public Object getItem(int i) {
        return trip.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflation and lookups happen only for a new row; recycled rows take the holder from
        // their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_metrip_pas, null);
            holder.tv_datetime = convertView.findViewById(R.id.tv_datetime);
            holder.tv_addressstart = convertView.findViewById(R.id.tv_addressstart);
            holder.tv_addressend = convertView.findViewById(R.id.tv_addressend);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Estimated date and time share one label, four spaces apart.
        holder.tv_datetime.setText(trip.get(position).getEstimate_depart_date() + "    " +
                trip.get(position).getEstimate_depart_time());
        holder.tv_addressstart.setText(trip.get(position).getEstimate_departure());
        holder.tv_addressend.setText(trip.get(position).getEstimate_destination());
        // Order status 0 maps to not started, both 1 and 2 to in progress, 3 to awaiting payment,
        // 4 to completed, 8 to refused and 9 to cancelled. Other values set no text.
        switch (trip.get(position).getOrder_status()) {
            case 0:
                holder.tv_status.setText("未开始");
                break;
            case 1:
                holder.tv_status.setText("进行中");
                break;
            case 2:
                holder.tv_status.setText("进行中");
                break;
            case 3:
                holder.tv_status.setText("待付款");
                break;
            case 4:
                holder.tv_status.setText("已完成");
                break;
            case 8:
                holder.tv_status.setText("已拒载");
                break;
            case 9:
                holder.tv_status.setText("已取消");
                break;
        }


        return convertView;
    }

    /**
     * Holds the four text views of one row, looked up once per inflation.
     */
    public static class ViewHolder {
        TextView tv_datetime;
        TextView tv_addressstart;
        TextView tv_addressend;
        TextView tv_status;


    }
}
