/*
 * Lists historical trips, one row each, with the departure date and time, the start and end
 * addresses, and a status label chosen from the order status code. Rows come from item_metrip_pas
 * and reuse a ViewHolder from the view's tag. The adapter keeps the list it was given, so it shows
 * whatever that list holds when the list view rebinds.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.OrderLSResponse;

import java.util.List;

public class DriverInfoLsAdapter extends BaseAdapter {
    private List<OrderLSResponse.DataBean.ListBean> trip;//ls==>历史行程
    private Context context;

    public DriverInfoLsAdapter(Context context, List<OrderLSResponse.DataBean.ListBean> trip) {
        this.trip=trip;
        this.context=context;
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
        if (convertView == null){
            holder = new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_metrip_pas,null);
            holder.tv_datetime=convertView.findViewById(R.id.tv_datetime);

            holder.tv_addressstart=convertView.findViewById(R.id.tv_addressstart);
            holder.tv_addressend=convertView.findViewById(R.id.tv_addressend);

            holder.tv_status=convertView.findViewById(R.id.tv_status);

            convertView.setTag(holder);
        }else
            holder= (ViewHolder) convertView.getTag();

        // The estimated date and time are joined with four spaces, so "2" and "08:00" would show
        // as "2    08:00".
        holder.tv_datetime.setText(trip.get(position).getEstimate_depart_date()+"    "+trip.get(position).getEstimate_depart_time());
        holder.tv_addressstart.setText(trip.get(position).getEstimate_departure());
        holder.tv_addressend.setText(trip.get(position).getEstimate_destination());

        // Removes any compound drawable on the status view, including one declared in the layout,
        // before the text is chosen.
        holder.tv_status.setCompoundDrawables(null, null, null, null);
        // 0 is not started, 1 and 2 are both in progress, 3 awaits payment, 4 is finished, 8 was
        // refused and 9 was cancelled. Any other code sets no text, so a recycled row keeps its
        // earlier label.
        switch (trip.get(position).getOrder_status()) {
            case 0:
                holder.tv_status.setText("未开始");
                break;
            case 9:
                holder.tv_status.setText("已取消");
                break;
            case 8:
                holder.tv_status.setText("已拒载");
                break;
            case 1:
                holder.tv_status.setText("进行中");
                break;
            case 2:
                holder.tv_status.setText("进行中");
                break;
            case 3://待付款
                holder.tv_status.setText("待付款");
                break;
            case 4://已完成
                holder.tv_status.setText("已完成");
                break;
        }

        return convertView;
    }

    /**
     * Caches the four TextViews of one row so that recycled rows skip findViewById.
     */
    public static class ViewHolder{
        TextView tv_addressstart,tv_addressend,tv_status,tv_datetime;
    }
}
