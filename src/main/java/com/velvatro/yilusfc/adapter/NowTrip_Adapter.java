/*
 * Lists a driver's current routes as item_nowtrip rows, each showing the begin time, departure,
 * destination and a line of upcoming departure days. The days line is rebuilt on each bind from
 * the route's short wait depart date list through TimeUtil's formats and its Day helper.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.DriverInfoResponse;
import com.velvatro.yilusfc.tools.TimeUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class NowTrip_Adapter extends BaseAdapter {

    private List<DriverInfoResponse.DataBean.DriverCurrentRouteListBean> route;
    private Context context;

    public NowTrip_Adapter(Context context, List<DriverInfoResponse.DataBean.DriverCurrentRouteListBean> route) {
        this.route = route;
        this.context = context;
    }

    @Override
    public int getCount() {
        return route.size();
    }

    @Override
    public Object getItem(int position) {
        return route.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_nowtrip, null);
            holder.tv_datetime = convertView.findViewById(R.id.tv_datetime);
            holder.tv_addressstart = convertView.findViewById(R.id.tv_addressstart);
            holder.tv_addressend = convertView.findViewById(R.id.tv_addressend);
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_datetime.setText(route.get(position).getDepart_begin_time());
        holder.tv_addressstart.setText(route.get(position).getDeparture());
        holder.tv_addressend.setText(route.get(position).getDestination());

        // Each date string is parsed with format1. Its millis and a format3 rendering of the same
        // date go to TimeUtil.Day, and each result is followed by two spaces, so three dates give
        // three labels, each with two trailing spaces.
        StringBuilder date = new StringBuilder();
        for (int i = 0; i < route.get(position).getShort_wait_depart_date_list().size(); i++) {
            try {
                Date date1 = TimeUtil.format1.parse(route.get(position).getShort_wait_depart_date_list().get(i));
                date.append(TimeUtil.Day(date1.getTime(), TimeUtil.format3.format(TimeUtil.format1.parse(route.get(position).getShort_wait_depart_date_list().get(i)))));
                date.append("  ");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // An empty list leaves the builder empty, so the label is cleared rather than keeping a
        // recycled row's days.
        holder.tv_date.setText(date);
        return convertView;
    }

    /**
     * Holds one row's four labels, looked up once per inflation.
     */
    public static class ViewHolder {
        TextView tv_datetime;
        TextView tv_addressstart;
        TextView tv_addressend;
        TextView tv_date;


    }
}
